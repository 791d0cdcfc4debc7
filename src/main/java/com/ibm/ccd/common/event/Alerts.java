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

  /**
   * The alert icon when the company has an alert on the event whose condition holds the pair name=value (an
   * alert without a condition holds every pair); empty otherwise.
   */
  public static String checkAlert(AustinContext ctx, String eventName, String name, String value) throws java.sql.SQLException {
    for (String[] alert : ctx.getDBContext().executeQuery("SELECT COALESCE(ald_condition, '') FROM tevt_ald_alert_description"
        + " WHERE ald_company_id = ? AND ald_event_name = ?", ctx.getCompanyId(), eventName)) {
      if (alert[0].isEmpty() || java.util.Arrays.asList(StringUtils.getFields(alert[0], "|")).contains(name + "=" + value)) {
        return ctx.getImageString(ResourceList.ALERTS_IMAGE_ALERT_INFO_NEW_ICON, "absmiddle", 0);
      }
    }
    return "";
  }
}
