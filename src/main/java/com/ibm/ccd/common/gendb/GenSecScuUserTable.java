package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** The table tsec_scu_user. */
public class GenSecScuUserTable {

  /** The user of that id, null when there is none. */
  public static GenSecScuUser getById(AustinContext ctx, int userId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery(
        "SELECT scu_user_id, scu_company_id, scu_log_flag, scu_notify_email FROM tsec_scu_user WHERE scu_user_id = ?", userId);
    if (rows.length == 0) return null;
    GenSecScuUser user = new GenSecScuUser();
    user.setUserId(Integer.parseInt(rows[0][0]));
    user.setCompanyId(Integer.parseInt(rows[0][1]));
    user.setLogFlag(Integer.parseInt(rows[0][2]));
    user.setNotifyEmail(rows[0][3]);
    return user;
  }

  /** Gives every user the log flag of the row. */
  public static int setActivityLoggingForAll(AustinContext ctx, GenSecScuUser user) throws SQLException {
    return ctx.getDBContext().executeUpdate("UPDATE tsec_scu_user SET scu_log_flag = ?", user.getLogFlag());
  }

  /** Gives the users of the row's company its log flag. */
  public static int setActivityLoggingForCompany(AustinContext ctx, GenSecScuUser user) throws SQLException {
    return ctx.getDBContext().executeUpdate("UPDATE tsec_scu_user SET scu_log_flag = ? WHERE scu_company_id = ?",
        user.getLogFlag(), user.getCompanyId());
  }

  /** Gives the row's user its log flag; returns the count of rows changed. */
  public static int setActivityLogging(AustinContext ctx, GenSecScuUser user) throws SQLException {
    return ctx.getDBContext().executeUpdate("UPDATE tsec_scu_user SET scu_log_flag = ? WHERE scu_user_id = ?",
        user.getLogFlag(), user.getUserId());
  }

  /** Gives the row's user its notify e-mail; returns the count of rows changed. */
  public static int updNotifyEmail(AustinContext ctx, GenSecScuUser user) throws SQLException {
    return ctx.getDBContext().executeUpdate("UPDATE tsec_scu_user SET scu_notify_email = ? WHERE scu_user_id = ?",
        user.getNotifyEmail(), user.getUserId());
  }
}
