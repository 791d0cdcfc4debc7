package com.ibm.ccd.common.db;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** Queries of the pages that read no row class: each answers rows of columns as strings. */
public class QueryExec {

  /** The names of the company's feeds that fetch from the data source. */
  public static String[][] getFeedsUsingDataSrc(AustinContext ctx, int companyId, int dataSrcId) throws SQLException {
    return ctx.getDBContext().executeQuery(
        "SELECT fee_name FROM tctg_fee_feed WHERE fee_company_id = ? AND fee_data_src_id = ? ORDER BY fee_name",
        companyId, dataSrcId);
  }
}
