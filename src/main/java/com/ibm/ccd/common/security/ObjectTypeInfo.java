package com.ibm.ccd.common.security;

/** The types of the objects that access privileges and locale restrictions apply to. */
public class ObjectTypeInfo {

  public static final int Catalog = 1;
  public static final int Hierarchy = 2;
  public static final int Selection = 3;

  private static final String[] NAMES = { null, "Catalog", "Hierarchy", "Selection" };

  /** The name of a type. */
  public static String getObjectType(int type) {
    return type > 0 && type < NAMES.length ? NAMES[type] : null;
  }
}
