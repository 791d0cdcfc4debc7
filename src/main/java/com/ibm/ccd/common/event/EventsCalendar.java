/*
 * Builds the events pages of the user's company from two tables: tevt_ecp_event_company_pref,
 * whose rows setCompanyPreference replaces and getCompanyPreference reads, and
 * tevt_evq_event_queue, read through AuditLog. The selection form lists each event of EventXML by
 * group as a checkbox; the chosen event names then go to displayEventsCalendar or
 * getCalendarTableSummary. Both views start from countByDay, which counts the month's logged
 * events per day and name. Month, year, sub-menu and context are fixed at construction, so each
 * month needs its own instance.
 */
package com.ibm.ccd.common.event;

import java.sql.SQLException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ibm.ccd.common.audit.AuditLog;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;

/**
 * The calendar of the events of the user's company: the event types it tracks (tevt_ecp_event_company_pref), and
 * the events of a month (tevt_evq_event_queue) as a calendar or a summary, with the form that selects them.
 */
public class EventsCalendar {

  /** Events that are recorded but never shown on a calendar. */
  public static final Set non_fired_events = Collections.unmodifiableSet(new HashSet<String>());

  /**
   * Every query is scoped to this context's company, and every label comes from its messages and
   * locale.
   */
  private final AustinContext ctx;
  private final int subMenu;
  /**
   * Zero-based, as Calendar.MONTH is: 0 is January and 11 is December.
   */
  private final int month;
  private final int year;

  /** The calendar of the current month. */
  public EventsCalendar(AustinContext ctx, int subMenu) {
    this(ctx, subMenu, Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.YEAR));
  }

  /** The calendar of a month (0: January) of a year. */
  public EventsCalendar(AustinContext ctx, int subMenu, int month, int year) {
    this.ctx = ctx;
    this.subMenu = subMenu;
    this.month = month;
    this.year = year;
  }

  /** The names of the events the company tracks. */
  public ArrayList getCompanyPreference() throws SQLException {
    // The names come back sorted by name, because the query orders them.
    ArrayList<String> names = new ArrayList<>();
    for (String[] row : ctx.getDBContext().executeQuery(
        "SELECT ecp_event_name FROM tevt_ecp_event_company_pref WHERE ecp_company_id = ? ORDER BY ecp_event_name",
        ctx.getCompanyId())) {
      names.add(row[0]);
    }
    return names;
  }

  /** The company tracks these events from now on; an unknown event name is refused. */
  public void setCompanyPreference(String[] eventNames) throws AustinException {
    try {
      // Every name is checked before anything is deleted, so one unknown name leaves the stored
      // preferences as they were.
      for (String name : eventNames) {
        if (EventXML.getEventId(name) < 0) throw new AustinException("unknown event " + name);
      }
      ctx.getDBContext().executeUpdate("DELETE FROM tevt_ecp_event_company_pref WHERE ecp_company_id = ?", ctx.getCompanyId());
      // The HashSet drops repeated names, so a name given twice is inserted only once.
      for (String name : new HashSet<>(java.util.Arrays.asList(eventNames))) {
        ctx.getDBContext().executeUpdate("INSERT INTO tevt_ecp_event_company_pref (ecp_company_id, ecp_event_name) VALUES (?, ?)",
            ctx.getCompanyId(), name);
      }
    } catch (SQLException e) {
      // Only the SQL error's message is carried into the AustinException.
      throw new AustinException(e.getMessage());
    }
  }

  private String text(String key) {
    // Turns a message key into its id and then into the user's text.
    return ctx.getMessage(ResourceList.getId(key));
  }

  private String monthTitle() {
    // Takes the month name in the user's locale from the zero-based month, e.g. month 0 and year Y
    // give the January name followed by " Y".
    return new DateFormatSymbols(ctx.getLocaleContext().getLocale()).getMonths()[month] + " " + year;
  }

  /**
   * The fields of the form formName: month, year, the view (doit 1: calendar, 3: summary) and the logged events
   * by group; the selected events are ticked, or the company's ones before the first request (doIt -1).
   */
  public String getUserEventsSelectionForm(Set selected, String formName, int doIt) throws SQLException {
    Set shown = selected;
    // Before the first request (doIt -1) with nothing selected, the company's tracked events are
    // ticked instead.
    if (doIt == -1 && selected.isEmpty()) shown = new HashSet(getCompanyPreference());
    StringBuilder b = new StringBuilder();
    // The script lets the form submit only when a checkbox whose name ends in "_events" is ticked;
    // those are the names the group checkboxes below get. Otherwise it shows the localized prompt
    // and returns false.
    b.append("<script>function setupForSubmit() { var f = document.").append(formName)
        .append("; for (var i = 0; i < f.elements.length; i++) { var e = f.elements[i];")
        .append(" if (e.type == 'checkbox' && /_events$/.test(e.name) && e.checked) return true; }")
        .append(" alert(\"").append(StringUtils.escapeForJS(text("EVENTS_CALENDAR_JAVASCRIPT_SELECT_AN_EVENT")))
        .append("\"); return false; }</script>");
    b.append(ctx.getGUIContext().getLook().startParagraph(subMenu, monthTitle(), -1));
    b.append(text("EVENTS_CALENDAR_INFO_MONTH")).append(" <select name=month>");
    String[] months = new DateFormatSymbols(ctx.getLocaleContext().getLocale()).getMonths();
    for (int m = 0; m < 12; m++) {
      b.append("<option value=").append(m).append(m == month ? " selected>" : ">").append(months[m]).append("</option>");
    }
    b.append("</select> ").append(text("EVENTS_CALENDAR_INFO_YEAR")).append(" <select name=year>");
    int now = Calendar.getInstance().get(Calendar.YEAR);
    // The years run from five years back to next year, widened to include the shown year; if the
    // current year is N and the calendar shows N-8, the options run from N-8 to N+1.
    for (int y = Math.min(year, now - 5); y <= Math.max(year, now + 1); y++) {
      b.append("<option value=").append(y).append(y == year ? " selected>" : ">").append(y).append("</option>");
    }
    b.append("</select><br>");
    // The calendar view is checked for every doIt except 3, so -1 and 1 both select it.
    b.append("<input type=radio name=doit value=1").append(doIt == 3 ? "" : " checked").append("> ")
        .append(text("EVENTS_CALENDAR_INFO_SHOW_CALENDAR"));
    b.append(" <input type=radio name=doit value=3").append(doIt == 3 ? " checked" : "").append("> ")
        .append(text("EVENTS_CALENDAR_INFO_SHOW_SUMMARY")).append("<br>");
    for (int g = 0; g < EventXML.groups.length; g++) {
      StringBuilder boxes = new StringBuilder();
      for (int i = 0; i < EventXML.eventName.length; i++) {
        String name = EventXML.eventName[i];
        // Skips events of other groups and those in non_fired_events.
        if (!EventXML.eventGroup[i].equals(EventXML.groups[g]) || non_fired_events.contains(name)) continue;
        boxes.append("<input type=checkbox name=").append(EventXML.groupsAbbr[g]).append("_events value=").append(name)
            .append(shown.contains(name) ? " checked> " : "> ").append(text(EventXML.eventDesc[i])).append("<br>");
      }
      // A group without any checkbox is left out, heading included; with the tables shown, Import
      // and Workflow have no events.
      if (boxes.length() == 0) continue;
      // All of a group's checkboxes share the field name abbreviation + "_events", which is also
      // the name passed to getAllCheckBox.
      b.append("<p>").append(UtilBean.getAllCheckBox("<b>" + text(EventXML.groupsIndex[g]) + "</b> ",
          EventXML.groupsAbbr[g] + "_events")).append("<br>").append(boxes);
    }
    return b.append(ctx.getGUIContext().getLook().endParagraph()).toString();
  }

  /** Counts of the events of the month: day of month -> event name -> count. */
  private Map<Integer, Map<String, Integer>> countByDay(List events) throws SQLException {
    Calendar c = Calendar.getInstance();
    c.clear();
    // clear() removes the time of day, so the range runs from the first day of the month at
    // midnight to the last day at midnight.
    c.set(year, month, 1);
    java.util.Date first = c.getTime();
    c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
    Map<Integer, Map<String, Integer>> counts = new HashMap<>();
    // The events list must hold only Strings, or toArray into a String[] throws
    // ArrayStoreException.
    String[] names = (String[]) events.toArray(new String[0]);
    for (AuditLog log : AuditLog.getAuditLogs(ctx, ctx.getCompanyId(), -1, names, first, c.getTime())) {
      // Reuses the calendar to find each log's day of month; getTime already produced new Date
      // objects for the range, so they are not changed.
      c.setTime(ctx.getDateContext().dateFromDB(log.getTimestamp()));
      counts.computeIfAbsent(c.get(Calendar.DAY_OF_MONTH), d -> new HashMap<>()).merge(log.getEventName(), 1, Integer::sum);
    }
    return counts;
  }

  /** The month as a calendar whose days list how often each of the events was fired. */
  public String displayEventsCalendar(List events) throws SQLException {
    Map<Integer, Map<String, Integer>> counts = countByDay(events);
    // A calendar in the user's locale supplies the locale's first day of the week.
    Calendar c = Calendar.getInstance(ctx.getLocaleContext().getLocale());
    c.clear();
    c.set(year, month, 1);
    String[] weekdays = new DateFormatSymbols(ctx.getLocaleContext().getLocale()).getShortWeekdays();
    StringBuilder b = new StringBuilder("<table class=\"eventsCalendar\" border=1 cellspacing=0 cellpadding=3 width=\"100%\">");
    b.append("<tr><th colspan=7>").append(monthTitle()).append("</th></tr><tr>");
    // Short weekday names are indexed 1 to 7 from Sunday; starting at the first day of the week,
    // e.g. Monday (2), i 0 gives index 2 and i 6 gives index 1, Sunday.
    for (int i = 0; i < 7; i++) b.append("<th>").append(weekdays[(c.getFirstDayOfWeek() - 1 + i) % 7 + 1]).append("</th>");
    b.append("</tr><tr>");
    // Empty cells before day 1: a month starting on a Wednesday (4) with Monday (2) as first day
    // gives (4 - 2 + 7) % 7 = 2.
    int lead = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
    for (int i = 0; i < lead; i++) b.append("<td>&nbsp;</td>");
    int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
    for (int day = 1; day <= days; day++) {
      // A row ends after every seventh cell; with lead 2, day 6 is the first day where (2 + 6 - 1)
      // % 7 == 0, so it starts the second row.
      if (day > 1 && (lead + day - 1) % 7 == 0) b.append("</tr><tr>");
      b.append("<td valign=top><b>").append(day).append("</b>");
      Map<String, Integer> ofDay = counts.getOrDefault(day, Collections.emptyMap());
      for (Object event : events) {
        Integer n = ofDay.get(event);
        int id = EventXML.getEventId((String) event);
        // Only events fired that day and known to EventXML are listed, in the order of the events
        // list.
        if (n != null && id >= 0) b.append("<br>").append(text(EventXML.eventDesc[id])).append(" (").append(n).append(")");
      }
      b.append("</td>");
    }
    // Fills the last row: with lead 3 and 30 days, (3 + 30) % 7 = 5, so two cells are added to
    // make 35; when the total is a multiple of 7 nothing is added.
    for (int i = (lead + days) % 7; i > 0 && i < 7; i++) b.append("<td>&nbsp;</td>");
    return b.append("</tr></table>").toString();
  }

  /**
   * The month's count of each of the events, in a table; allEvents lists the events that were not fired too.
   * doIt is the view the page shows.
   */
  public String getCalendarTableSummary(boolean allEvents, int doIt, List events) throws SQLException {
    Map<String, Integer> totals = new HashMap<>();
    // Adds up each event's daily counts into a total for the month.
    for (Map<String, Integer> ofDay : countByDay(events).values()) ofDay.forEach((e, n) -> totals.merge(e, n, Integer::sum));
    String[] headers = {text("EVENTS_CALENDAR_INFO_GROUP"), ctx.getMessage(ResourceList.EVENTS_INFO_EVENT_NAME),
        text("EVENTS_CALENDAR_INFO_COUNT")};
    TableBean table = new TableBean(null, ctx, subMenu, monthTitle(), headers.length, headers, null, "summary" + doIt);
    for (Object event : events) {
      int id = EventXML.getEventId((String) event);
      int n = totals.getOrDefault(event, 0);
      // Skips names unknown to EventXML, and events never fired unless allEvents asks for them
      // with a count of 0.
      if (id < 0 || (n == 0 && !allEvents)) continue;
      // Finds the group's index by matching the event's group name in groups; every group name in
      // eventGroup appears there.
      int g = java.util.Arrays.asList(EventXML.groups).indexOf(EventXML.eventGroup[id]);
      table.addRow(new String[] {text(EventXML.groupsIndex[g]), text(EventXML.eventDesc[id]), String.valueOf(n)});
    }
    table.setMsgIfEmpty(ctx.getMessage(ResourceList.EVENTS_INFO_NO_EVENTS_FOUND));
    return table.displayTable();
  }
}
