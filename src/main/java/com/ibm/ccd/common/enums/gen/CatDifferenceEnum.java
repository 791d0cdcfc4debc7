package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;

/** What a catalog difference report shows: the items in no category, the items of the hierarchy. */
public class CatDifferenceEnum {

  public static final CatDifferenceEnum UNASSIGNED_ITEMS_ENUM = new CatDifferenceEnum(0, "UNASSIGNED_ITEMS");
  public static final CatDifferenceEnum CATEGORIZED_ITEMS_ENUM = new CatDifferenceEnum(1, "CATEGORIZED_ITEMS");

  private static final CatDifferenceEnum[] ENUMS = { UNASSIGNED_ITEMS_ENUM, CATEGORIZED_ITEMS_ENUM };

  public final int num;
  public final String db;

  private CatDifferenceEnum(int num, String db) {
    this.num = num;
    this.db = db;
  }

  public static CatDifferenceEnum getEnumFromIntValue(int num) {
    for (CatDifferenceEnum e : ENUMS) if (e.num == num) return e;
    return null;
  }

  /** The name in the user's language. */
  public String toString(AustinContext ctx) {
    return ctx.getMessage(ResourceList.getId("CATDIFFERENCEENUM_ENUM_STR_" + db));
  }
}
