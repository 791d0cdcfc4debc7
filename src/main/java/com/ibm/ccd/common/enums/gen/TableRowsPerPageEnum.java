package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;

/**
 * The tables whose rows per page (and text area sizes) a user sets: db is the instance of the user setting
 * TABLE_ROWS_PER_PAGE (and the setting of the installation that gives the default).
 */
public class TableRowsPerPageEnum {

  public static final TableRowsPerPageEnum ALERTS_DISPLAY_ENUM = new TableRowsPerPageEnum("ALERTS_DISPLAY");
  public static final TableRowsPerPageEnum MULTI_EDIT_ENUM = new TableRowsPerPageEnum("MULTI_EDIT");
  public static final TableRowsPerPageEnum TEXTAREA_ROWS_ENUM = new TableRowsPerPageEnum("TEXTAREA_ROWS");
  public static final TableRowsPerPageEnum TEXTAREA_COLS_ENUM = new TableRowsPerPageEnum("TEXTAREA_COLS");

  private static final TableRowsPerPageEnum[] ALL = {ALERTS_DISPLAY_ENUM, MULTI_EDIT_ENUM, TEXTAREA_ROWS_ENUM, TEXTAREA_COLS_ENUM};

  public static final String[] dbNames = new String[ALL.length];

  static {
    for (int i = 0; i < ALL.length; i++) dbNames[i] = ALL[i].db;
  }

  public final String db;

  private TableRowsPerPageEnum(String db) {
    this.db = db;
  }

  /** The value of that db name, null when there is none. */
  public static TableRowsPerPageEnum getEnumFromDbName(String db) {
    for (TableRowsPerPageEnum e : ALL) {
      if (e.db.equals(db)) return e;
    }
    return null;
  }

  /** The name of the table in the user's language. */
  public String toString(AustinContext ctx) {
    return ctx.getMessage(ResourceList.getId("TABLEROWSPERPAGEENUM_ENUM_STR_" + db));
  }
}
