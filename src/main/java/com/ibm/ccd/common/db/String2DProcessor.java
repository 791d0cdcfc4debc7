/*
 * Turns each row into a String array of all its columns and returns the rows in result order;
 * SQLQuery.execute() uses the shared inst() by default.
 */
package com.ibm.ccd.common.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The rows as String[][]: one array of column values a row. */
public class String2DProcessor implements IResultProcessor {

  private static final String2DProcessor INSTANCE = new String2DProcessor();

  public static String2DProcessor inst() {
    return INSTANCE;
  }

  public Object process(ResultSet rs) throws SQLException {
    int n = rs.getMetaData().getColumnCount();
    List<String[]> rows = new ArrayList<>();
    while (rs.next()) {
      String[] row = new String[n];
      // Columns are numbered from 1, so slot i takes column i + 1.
      for (int i = 0; i < n; i++) row[i] = rs.getString(i + 1);
      rows.add(row);
    }
    return rows.toArray(new String[0][]);
  }
}
