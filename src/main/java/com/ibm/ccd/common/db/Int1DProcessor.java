/*
 * Collects the first column of every row as an int, with SQL NULL read as 0, then copies the
 * values into an int array sized to the row count; inst() returns one shared instance, which holds
 * no state.
 */
package com.ibm.ccd.common.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The first column of the rows as int[]. */
public class Int1DProcessor implements IResultProcessor {

  private static final Int1DProcessor INSTANCE = new Int1DProcessor();

  public static Int1DProcessor inst() {
    return INSTANCE;
  }

  public Object process(ResultSet rs) throws SQLException {
    List<Integer> values = new ArrayList<>();
    while (rs.next()) values.add(rs.getInt(1));
    int[] ints = new int[values.size()];
    for (int i = 0; i < ints.length; i++) ints[i] = values.get(i);
    return ints;
  }
}
