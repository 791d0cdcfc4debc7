package com.ibm.ccd.common.security;

/** The kinds of object that object groups hold and roles grant actions on. */
public class ObjectTypeInfo {

  public static final int Catalog = 1;
  public static final int Hierarchy = 2;
  public static final int Selection = 3;

  private static final String[] NAMES = { null, "Catalog", "Hierarchy", "Selection" };

  /** The name of a kind of object. */
  public static String getObjectType(int type) {
    return type > 0 && type < NAMES.length ? NAMES[type] : null;
  }
}
