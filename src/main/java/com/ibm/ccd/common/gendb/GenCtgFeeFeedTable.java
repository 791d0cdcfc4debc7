/*
 * Reads tctg_fee_feed rows into GenCtgFeeFeed objects, either by feed id or by company and data
 * source; both queries share COLUMNS and the private rows parser, which reads columns 0 to 2 in
 * that order.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** The table tctg_fee_feed. */
public class GenCtgFeeFeedTable {

  /**
   * COALESCE turns a null file spec or job into -1, so Integer.parseInt in rows always gets a
   * number; callers read -1 as no file spec or no job.
   */
  private static final String COLUMNS =
      "SELECT fee_id, COALESCE(fee_file_spec_id, -1), COALESCE(fee_job_id, -1) FROM tctg_fee_feed";

  /** The feed of that id. */
  public static GenCtgFeeFeed getById(AustinContext ctx, int feedId) throws SQLException {
    GenCtgFeeFeed[] rows = rows(ctx.getDBContext().executeQuery(COLUMNS + " WHERE fee_id = ?", feedId));
    // Unlike the lookups that return null, a missing feed becomes an SQLException that carries its
    // id.
    if (rows.length == 0) throw new SQLException("no feed " + feedId);
    return rows[0];
  }

  /** The feeds of the company that fetch from the data source. */
  public static GenCtgFeeFeed[] getByDataSrcId(AustinContext ctx, int companyId, int dataSrcId) throws SQLException {
    return rows(ctx.getDBContext().executeQuery(COLUMNS + " WHERE fee_company_id = ? AND fee_data_src_id = ? ORDER BY fee_name",
        companyId, dataSrcId));
  }

  private static GenCtgFeeFeed[] rows(String[][] rows) {
    GenCtgFeeFeed[] feeds = new GenCtgFeeFeed[rows.length];
    for (int i = 0; i < rows.length; i++) {
      feeds[i] = new GenCtgFeeFeed(Integer.parseInt(rows[i][0]), Integer.parseInt(rows[i][1]), Integer.parseInt(rows[i][2]));
    }
    return feeds;
  }
}
