package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** The table tsec_scu_user. */
public class GenSecScuUserTable {

  static final String COLUMNS = "SELECT scu_user_id, scu_company_id, scu_username, scu_first_name, scu_last_name,"
      + " scu_email, scu_enabled, scu_title, scu_address, scu_phone, scu_fax, scu_ldap_flag, scu_ldap_entry_dn,"
      + " scu_ldap_server_url, scu_log_flag, scu_notify_email FROM tsec_scu_user";

  /** The user of that id, null when there is none. */
  public static GenSecScuUser getById(AustinContext ctx, int userId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery(COLUMNS + " WHERE scu_user_id = ?", userId);
    return rows.length == 0 ? null : new GenSecScuUser(rows[0]);
  }

  /** The users of a company by username. */
  public static GenSecScuUser[] getByCompanyOrderedUsername(AustinContext ctx, int companyId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery(
        COLUMNS + " WHERE scu_company_id = ? ORDER BY scu_username", companyId);
    GenSecScuUser[] users = new GenSecScuUser[rows.length];
    for (int i = 0; i < rows.length; i++) users[i] = new GenSecScuUser(rows[i]);
    return users;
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
