package com.ibm.ccd.common.db;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** A prepared query of QueryExec: its SQL and parameters, run in the context's database by execute. */
public class Query {

  private final AustinContext ctx;
  private final String sql;
  private final Object[] params;

  public Query(AustinContext ctx, String sql, Object... params) {
    this.ctx = ctx;
    this.sql = sql;
    this.params = params;
  }

  /** The rows (String[][]), each an array of its columns as strings. */
  public Object execute() throws SQLException {
    return ctx.getDBContext().executeQuery(sql, params);
  }

  /** The rows as the table's row objects. */
  public Object[] execute(QueryExec.RowTable table) throws SQLException {
    return table.fromRows(ctx.getDBContext().executeQuery(sql, params));
  }
}
