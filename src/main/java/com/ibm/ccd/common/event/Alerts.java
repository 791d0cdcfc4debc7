package com.ibm.ccd.common.event;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;

/** Alerts: what users are told when the events they subscribed to are fired. */
public class Alerts {

  /** The condition of an alert (name=value pairs separated by '|') for a page, one pair a line. */
  public static String displayCondition(AustinContext ctx, String condition) {
    if (StringUtils.isEmpty(condition)) return ctx.getMessage(ResourceList.ALERTS_INFO_NONE_AVAILABLE);
    StringBuilder b = new StringBuilder();
    for (String pair : StringUtils.getFields(condition, "|")) {
      int eq = pair.indexOf('=');
      if (b.length() > 0) b.append("<br>");
      b.append(StringUtils.escapeForHTML(eq < 0 ? pair : pair.substring(0, eq) + " = " + pair.substring(eq + 1)));
    }
    return b.toString();
  }
}
