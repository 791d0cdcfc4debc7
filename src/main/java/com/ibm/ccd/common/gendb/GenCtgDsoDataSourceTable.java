package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** The table tctg_dso_data_source. */
public class GenCtgDsoDataSourceTable {

  private static final String COLUMNS = "SELECT dso_id, dso_company_id, dso_name, dso_protocol_id FROM tctg_dso_data_source";

  /** The data sources of the company, by name. */
  public static GenCtgDsoDataSource[] getDataSourcesList(AustinContext ctx, int companyId) throws SQLException {
    return rows(ctx.getDBContext().executeQuery(COLUMNS + " WHERE dso_company_id = ? ORDER BY dso_name", companyId));
  }

  /** The data source of that id, null when there is none. */
  public static GenCtgDsoDataSource getById(AustinContext ctx, int id) throws SQLException {
    GenCtgDsoDataSource[] rows = rows(ctx.getDBContext().executeQuery(COLUMNS + " WHERE dso_id = ?", id));
    return rows.length == 0 ? null : rows[0];
  }

  /** Deletes the data source of that id in the user's company. */
  public static void delById(AustinContext ctx, int id) throws SQLException {
    ctx.getDBContext().executeUpdate("DELETE FROM tctg_dso_data_source WHERE dso_id = ? AND dso_company_id = ?", id,
        ctx.getCompanyId());
  }

  private static GenCtgDsoDataSource[] rows(String[][] rows) {
    GenCtgDsoDataSource[] sources = new GenCtgDsoDataSource[rows.length];
    for (int i = 0; i < rows.length; i++) {
      sources[i] = new GenCtgDsoDataSource(Integer.parseInt(rows[i][0]), Integer.parseInt(rows[i][1]), rows[i][2], rows[i][3]);
    }
    return sources;
  }
}
