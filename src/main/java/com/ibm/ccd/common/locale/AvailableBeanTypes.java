package com.ibm.ccd.common.locale;

import com.ibm.ccd.common.context.AustinContext;

/** What the session beans of a page stand for (a report script, a report name...), with their labels. */
public class AvailableBeanTypes {

  public static final int TYPE_REPORT_TYPE = 1;
  public static final int TYPE_REPORT_NAME = 2;

  private static final String[] LABELS = {null, "AVAILABLEBEANTYPES_INFO_REPORT_TYPE", "AVAILABLEBEANTYPES_INFO_REPORT_NAME"};

  /** The label of a bean of that type in the user's language. */
  public static String getLabel(AustinContext ctx, int type) {
    return ctx.getMessage(ResourceList.getId(LABELS[type]));
  }
}
