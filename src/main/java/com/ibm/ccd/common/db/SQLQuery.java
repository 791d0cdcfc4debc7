/*
 * Holds SQL text, its positional parameters and an optional ORDER BY clause, and runs them through
 * a PreparedStatement on the DBContext connection, with an IResultProcessor shaping the rows. Each
 * derived query builds a new SQLQuery over the same parameter array and leaves this one unchanged.
 * The static helpers run one-off statements for an AustinContext, and every SQLException is
 * rethrown through error().
 */
package com.ibm.ccd.common.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.common.DBContext;
import com.ibm.ccd.common.error.AustinException;

/**
 * A query in SQL with its parameters, run on the connection of a user's database context, and the
 * queries derived from it; errors of the database come as AustinException.
 */
public class SQLQuery implements IQuery {

  private final DBContext db;
  private final String sql;
  /**
   * Null means unordered; text() adds it after ORDER BY.
   */
  private final String orderBy;
  private final Object[] params;

  public SQLQuery(DBContext db, String sql, Object... params) {
    this(db, sql, null, params);
  }

  private SQLQuery(DBContext db, String sql, String orderBy, Object[] params) {
    this.db = db;
    this.sql = sql;
    this.orderBy = orderBy;
    this.params = params;
  }

  /** The rows of a query as strings. */
  public static String[][] rows(AustinContext ctx, String sql, Object... params) throws AustinException {
    return (String[][]) new SQLQuery(ctx.getDBContext(), sql, params).execute();
  }

  /** Runs an update; returns the count of rows changed. */
  public static int update(AustinContext ctx, String sql, Object... params) throws AustinException {
    try {
      return ctx.getDBContext().executeUpdate(sql, params);
    } catch (SQLException e) {
      throw error(e);
    }
  }

  /** Runs an insert; returns the generated key. */
  public static int insert(AustinContext ctx, String sql, Object... params) throws AustinException {
    try {
      return ctx.getDBContext().executeInsert(sql, params);
    } catch (SQLException e) {
      throw error(e);
    }
  }

  /** The database error as an error of the product. */
  public static AustinException error(SQLException e) {
    AustinException a = new AustinException(e.getMessage());
    a.initCause(e);
    return a;
  }

  private String text() {
    return orderBy == null ? sql : sql + " ORDER BY " + orderBy;
  }

  public Object execute() throws AustinException {
    return execute(String2DProcessor.inst());
  }

  public Object execute(IResultProcessor processor) throws AustinException {
    try (PreparedStatement ps = db.getConnection().prepareStatement(text())) {
      // Placeholders are numbered from 1, so params[i] fills placeholder i + 1.
      for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
      try (ResultSet rs = ps.executeQuery()) {
        return processor.process(rs);
      }
    } catch (SQLException e) {
      throw error(e);
    }
  }

  public IQuery getCountQuery() {
    // Wraps the unordered sql as an aliased derived table, since ordering does not change the
    // count.
    return new SQLQuery(db, "SELECT COUNT(*) FROM (" + sql + ") q_count", null, params);
  }

  public IQuery getOrderByQuery(int column, boolean ascending) {
    // ORDER BY takes 1-based column positions, so (2, false) gives "3 DESC"; any earlier orderBy
    // is replaced.
    return new SQLQuery(db, sql, (column + 1) + (ascending ? " ASC" : " DESC"), params);
  }

  public IQuery getOrderByQuery(String expression, boolean ascending) {
    return new SQLQuery(db, sql, expression + (ascending ? " ASC" : " DESC"), params);
  }

  public IQuery getRangeQuery(int start, int end) {
    // Pages the ordered text; start 10 and end 25 give OFFSET 10 ROWS FETCH NEXT 15 ROWS ONLY, and
    // an end below start fetches 0 rows.
    return new SQLQuery(db, text() + " OFFSET " + start + " ROWS FETCH NEXT " + Math.max(0, end - start) + " ROWS ONLY",
        null, params);
  }

  public IQuery getRowNumberQuery(String[] columns, String condition) {
    // Numbers the rows in this query's order, or by the given columns when it has none; the -1
    // makes rn 0-based, and condition picks the rows whose rn is returned.
    String order = orderBy == null ? String.join(", ", columns) : orderBy;
    return new SQLQuery(db, "SELECT rn FROM (SELECT q_row.*, ROW_NUMBER() OVER (ORDER BY " + order + ") - 1 AS rn FROM ("
        + sql + ") q_row) q_numbered WHERE " + condition, null, params);
  }
}
