package com.ibm.ccd.common.context.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.stream.Collectors;

import com.ibm.ccd.common.db.IQuery;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.db.String2DProcessor;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;

/**
 * The database of a user's context: one connection at a time, opened on first use and closed by cleanUp.
 * The database (setting db_url) is created from schema.sql and data.sql when it is new.
 */
public class DBContext {

  /**
   * Shared by all contexts. Once one connection has prepared the database, later connections of
   * this class skip prepare.
   */
  private static boolean ready;

  private Connection connection;

  /**
   * Synchronized so that two contexts opening their first connections together do not both create
   * the schema.
   */
  private static synchronized void prepare(Connection c) throws SQLException {
    if (ready) return;
    try (ResultSet rs = c.getMetaData().getTables(null, null, "TSEC_CMP_COMPANY", null)) {
      // The database counts as new when the company table is missing. Only then are schema.sql and
      // data.sql run.
      boolean isNew = !rs.next();
      if (isNew) runScript(c, "/schema.sql");
      // The object actions are merged at every first preparation, so an existing database also
      // gets the actions ObjectActionInfo lists. They are written after schema.sql creates the
      // table and before data.sql runs.
      try (PreparedStatement ps = c.prepareStatement(
          "MERGE INTO tsec_oac_object_action (oac_id, oac_name) KEY (oac_id) VALUES (?, ?)")) {
        for (Map.Entry<String, Integer> action : ObjectActionInfo.getAll().entrySet()) {
          ps.setInt(1, action.getValue());
          ps.setString(2, action.getKey());
          ps.addBatch();
        }
        ps.executeBatch();
      }
      if (isNew) runScript(c, "/data.sql");
    }
    ready = true;
  }

  private static void runScript(Connection c, String resource) throws SQLException {
    String script;
    try (InputStream in = DBContext.class.getResourceAsStream(resource)) {
      // A line whose first non-blank text is "--" is dropped before splitting, so a semicolon in
      // such a comment does not cut a statement.
      script = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).lines()
          .filter(l -> !l.trim().startsWith("--")).collect(Collectors.joining("\n"));
    } catch (IOException e) {
      throw new SQLException("cannot read " + resource, e);
    }
    try (Statement s = c.createStatement()) {
      // A statement ends only at a semicolon followed by a line break; a semicolon inside a line
      // stays part of the statement. Blank pieces are skipped.
      for (String sql : script.split(";\\s*\n")) {
        if (!sql.trim().isEmpty()) s.execute(sql);
      }
    }
  }

  /** The open connection, opened when there is none. */
  public Connection getConnection() throws SQLException {
    // A closed connection is replaced by a new one; prepare returns at once after the first time.
    if (connection == null || connection.isClosed()) {
      connection = DriverManager.getConnection(Configuration.getValue("db_url"),
          Configuration.getValue("db_username", "sa"), Configuration.getValue("db_password", ""));
      prepare(connection);
    }
    return connection;
  }

  /** What follows runs in one transaction, up to commit or rollback. */
  public void useTransaction() {
    try {
      getConnection().setAutoCommit(false);
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  public void commit() {
    try {
      // Commit and rollback turn auto-commit back on, so each useTransaction covers one
      // transaction only. Without an open transaction they do nothing.
      if (connection != null && !connection.getAutoCommit()) {
        connection.commit();
        connection.setAutoCommit(true);
      }
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  public void rollback() {
    try {
      if (connection != null && !connection.isClosed() && !connection.getAutoCommit()) {
        connection.rollback();
        connection.setAutoCommit(true);
      }
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Closes the connection; an open transaction is rolled back. */
  public void cleanUp() {
    if (connection == null) return;
    try {
      // A failed rollback is ignored so that the close below still runs.
      rollback();
    } catch (IllegalStateException e) {
      // the connection is closed below either way
    }
    try {
      connection.close();
    } catch (SQLException e) {
      // the connection is gone either way
    }
    connection = null;
  }

  /** Runs an update with its parameters; returns the count of rows changed. */
  public int executeUpdate(String sql, Object... params) throws SQLException {
    try (PreparedStatement ps = prepare(sql, params)) {
      return ps.executeUpdate();
    }
  }

  /** Runs an insert with its parameters; returns the generated key. */
  public int executeInsert(String sql, Object... params) throws SQLException {
    try (PreparedStatement ps = getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
      bind(ps, params);
      ps.executeUpdate();
      try (ResultSet rs = ps.getGeneratedKeys()) {
        // -1 when the driver returns no generated key.
        return rs.next() ? rs.getInt(1) : -1;
      }
    }
  }

  /** A query in SQL, to be run, counted, ordered or cut to a range of rows. */
  public IQuery newQuery(String sql) {
    return new SQLQuery(this, sql);
  }

  /** Runs a query; each row is an array of its columns as strings. */
  public String[][] executeQuery(String sql, Object... params) throws SQLException {
    try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
      return (String[][]) String2DProcessor.inst().process(rs);
    }
  }

  private PreparedStatement prepare(String sql, Object[] params) throws SQLException {
    PreparedStatement ps = getConnection().prepareStatement(sql);
    bind(ps, params);
    return ps;
  }

  private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
    for (int i = 0; i < params.length; i++) {
      Object p = params[i];
      // A java.util.Date is bound as a Timestamp so its time of day is kept. Parameters are
      // numbered from 1.
      ps.setObject(i + 1, p instanceof java.util.Date ? new java.sql.Timestamp(((java.util.Date) p).getTime()) : p);
    }
  }
}
