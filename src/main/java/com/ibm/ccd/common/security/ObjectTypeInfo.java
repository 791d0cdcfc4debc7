package com.ibm.ccd.common.security;

/** The types of the objects that access privileges and locale restrictions apply to. */
public class ObjectTypeInfo {

  public static final int Catalog = 1;
  public static final int Hierarchy = 2;
}
