/*
 * Writes, lists and deletes a user's page-visit rows in tsec_log_useractivity; getByUser turns
 * each result row into a GenSecLogUseractivity.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;
import java.sql.Timestamp;

import com.ibm.ccd.common.context.AustinContext;

/** The table tsec_log_useractivity. */
public class GenSecLogUseractivityTable {

  /**
   * Writes the row's four fields; the log_id column is not set here.
   */
  public static void insert(AustinContext ctx, GenSecLogUseractivity row) throws SQLException {
    ctx.getDBContext().executeUpdate(
        "INSERT INTO tsec_log_useractivity (log_user_id, log_company_id, log_page_id, log_date) VALUES (?, ?, ?, ?)",
        row.getUserId(), row.getCompanyId(), row.getPageId(), row.getDate());
  }

  /** The pages the user visited, the latest first. */
  public static GenSecLogUseractivity[] getByUser(AustinContext ctx, int userId) throws SQLException {
    // log_id DESC orders visits that share a log_date, so two visits in the same second keep a
    // fixed order, highest id first.
    String[][] rows = ctx.getDBContext().executeQuery("SELECT log_company_id, log_page_id, log_date"
        + " FROM tsec_log_useractivity WHERE log_user_id = ? ORDER BY log_date DESC, log_id DESC", userId);
    GenSecLogUseractivity[] logs = new GenSecLogUseractivity[rows.length];
    for (int i = 0; i < rows.length; i++) {
      // The date text goes through Timestamp.valueOf, so it must be in the yyyy-mm-dd hh:mm:ss[.f]
      // form or an IllegalArgumentException is thrown.
      logs[i] = new GenSecLogUseractivity(userId, Integer.parseInt(rows[i][0]), Integer.parseInt(rows[i][1]),
          new java.util.Date(Timestamp.valueOf(rows[i][2]).getTime()));
    }
    return logs;
  }

  /** Deletes the user's log. */
  public static int delByUser(AustinContext ctx, int userId) throws SQLException {
    // Returns the count that executeUpdate reports for the delete.
    return ctx.getDBContext().executeUpdate("DELETE FROM tsec_log_useractivity WHERE log_user_id = ?", userId);
  }
}
