package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;

/** The kinds of difference of an item between two catalog versions; db is the letter a kind is chosen by. */
public class DiffTypeEnum {

  public static final DiffTypeEnum ADDED_ENUM = new DiffTypeEnum(0, "A");
  public static final DiffTypeEnum DELETED_ENUM = new DiffTypeEnum(1, "D");
  public static final DiffTypeEnum MODIFIED_ENUM = new DiffTypeEnum(2, "M");
  public static final DiffTypeEnum UNCHANGED_ENUM = new DiffTypeEnum(3, "U");
  /** Every kind. */
  public static final DiffTypeEnum ALL_ENUM = new DiffTypeEnum(4, "ALL");

  private static final DiffTypeEnum[] ENUMS = { ADDED_ENUM, DELETED_ENUM, MODIFIED_ENUM, UNCHANGED_ENUM, ALL_ENUM };

  public final int num;
  public final String db;

  private DiffTypeEnum(int num, String db) {
    this.num = num;
    this.db = db;
  }

  public static DiffTypeEnum getEnumFromIntValue(int num) {
    for (DiffTypeEnum e : ENUMS) if (e.num == num) return e;
    return null;
  }

  /** The kind of that db name, null for none. */
  public static DiffTypeEnum getEnumFromDbName(String db) {
    for (DiffTypeEnum e : ENUMS) if (e.db.equals(db)) return e;
    return null;
  }

  /** The name of the kind in the user's language. */
  public String toString(AustinContext ctx) {
    return ctx.getMessage(ResourceList.getId("DIFFTYPEENUM_ENUM_STR_" + db));
  }
}
