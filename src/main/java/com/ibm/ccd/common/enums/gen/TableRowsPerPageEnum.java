package com.ibm.ccd.common.enums.gen;

/**
 * The tables whose rows per page a user sets (user setting TABLE_ROWS_PER_PAGE); db is the setting's instance
 * and the name of the installation's default (etc/common.properties).
 */
public class TableRowsPerPageEnum {

  public static final TableRowsPerPageEnum ALERTS_DISPLAY_ENUM = new TableRowsPerPageEnum("ALERTS_DISPLAY");

  public final String db;

  private TableRowsPerPageEnum(String db) {
    this.db = db;
  }
}
