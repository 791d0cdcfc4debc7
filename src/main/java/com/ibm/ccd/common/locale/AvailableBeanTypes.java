package com.ibm.ccd.common.locale;

/** The names that tell apart session beans of one kind used twice on a page. */
public class AvailableBeanTypes {

  public static final String WHICHBEAN_ONE = "one";
  public static final String WHICHBEAN_TWO = "two";
  public static final String WHICHBEAN_FROM = "from";
  public static final String WHICHBEAN_TO = "to";
  public static final String TYPE_HIERARCHY = "hierarchy";
}
