package com.ibm.ccd.connectivity.common;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.gendb.GenCtgFeeFeed;
import com.ibm.ccd.common.gendb.GenCtgFeeFeedTable;

/** A feed: an import of files from a data source (tctg_fee_feed), run by its job. */
public class Feed {

  /** Deletes the feed of the user's company, with its job and the job's schedules. */
  public static void deleteById(AustinContext ctx, int feedId) throws SQLException {
    GenCtgFeeFeed feed = GenCtgFeeFeedTable.getById(ctx, feedId);
    ctx.getDBContext().executeUpdate("DELETE FROM tctg_fee_feed WHERE fee_id = ? AND fee_company_id = ?", feedId,
        ctx.getCompanyId());
    ctx.getDBContext().executeUpdate("DELETE FROM tsch_sch_schedule WHERE sch_job_id = ?", feed.getJobId());
    ctx.getDBContext().executeUpdate("DELETE FROM tsch_job_job WHERE job_id = ? AND job_company_id = ?", feed.getJobId(),
        ctx.getCompanyId());
  }

  /** The type of a feed of the company, null when the company has no feed of that id. */
  public static String getFeedTypeById(AustinContext ctx, int companyId, int feedId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT fee_type FROM tctg_fee_feed WHERE fee_id = ? AND fee_company_id = ?",
        feedId, companyId);
    return rows.length == 0 ? null : rows[0][0];
  }
}
