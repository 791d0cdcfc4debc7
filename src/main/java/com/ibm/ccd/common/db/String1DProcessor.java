/*
 * Collects the first column of every row as a string, with SQL NULL kept as null, into an array in
 * row order; inst() returns one shared instance, which holds no state.
 */
package com.ibm.ccd.common.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The first column of the rows as String[]. */
public class String1DProcessor implements IResultProcessor {

  private static final String1DProcessor INSTANCE = new String1DProcessor();

  public static String1DProcessor inst() {
    return INSTANCE;
  }

  public Object process(ResultSet rs) throws SQLException {
    List<String> values = new ArrayList<>();
    while (rs.next()) values.add(rs.getString(1));
    return values.toArray(new String[0]);
  }
}
