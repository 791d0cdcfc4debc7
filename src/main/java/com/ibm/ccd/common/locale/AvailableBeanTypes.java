package com.ibm.ccd.common.locale;

import com.ibm.ccd.common.context.AustinContext;

/** The names that tell apart session beans of one kind used twice on a page, and what a bean stands for. */
public class AvailableBeanTypes {

  public static final String WHICHBEAN_ONE = "one";
  public static final String WHICHBEAN_TWO = "two";
  public static final String WHICHBEAN_FROM = "from";
  public static final String WHICHBEAN_TO = "to";
  public static final String TYPE_HIERARCHY = "hierarchy";
  public static final String TYPE_REPORT_TYPE = "report_type";
  public static final String TYPE_REPORT_NAME = "report_name";

  /** The label of a bean that stands for that type, in the user's language; the type itself when it has none. */
  public static String getLabel(AustinContext ctx, String type) {
    if (TYPE_REPORT_TYPE.equals(type)) return ctx.getMessage(ResourceList.getId("AVAILABLEBEANTYPES_INFO_REPORT_TYPE"));
    if (TYPE_REPORT_NAME.equals(type)) return ctx.getMessage(ResourceList.getId("AVAILABLEBEANTYPES_INFO_REPORT_NAME"));
    return type;
  }
}
