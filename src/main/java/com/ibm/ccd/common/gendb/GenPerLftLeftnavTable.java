package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.QueryExec;

/** The table tper_lft_leftnav; its rows are read from those of QueryExec.getLeftNavWindowsQ. */
public class GenPerLftLeftnavTable implements QueryExec.RowTable {

  private static final GenPerLftLeftnavTable INSTANCE = new GenPerLftLeftnavTable();

  public static GenPerLftLeftnavTable inst() {
    return INSTANCE;
  }

  /** Rows {window id, moniker, maximized, state}. */
  public Object[] fromRows(String[][] rows) {
    GenPerLftLeftnav[] windows = new GenPerLftLeftnav[rows.length];
    for (int i = 0; i < rows.length; i++) {
      windows[i] = new GenPerLftLeftnav(Integer.parseInt(rows[i][0]), rows[i][1], rows[i][2], rows[i][3]);
    }
    return windows;
  }
}
