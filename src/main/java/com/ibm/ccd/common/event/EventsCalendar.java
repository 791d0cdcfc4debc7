package com.ibm.ccd.common.event;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;

/** The calendar of the events of the user's company: the event types it tracks (tevt_ecp_event_company_pref). */
public class EventsCalendar {

  /** Events that are recorded but never shown on a calendar. */
  public static final Set non_fired_events = Collections.unmodifiableSet(new HashSet<String>());

  private final AustinContext ctx;

  public EventsCalendar(AustinContext ctx, int subMenu) {
    this.ctx = ctx;
  }

  /** The names of the events the company tracks. */
  public ArrayList getCompanyPreference() throws SQLException {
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
      for (String name : eventNames) {
        if (EventXML.getEventId(name) < 0) throw new AustinException("unknown event " + name);
      }
      ctx.getDBContext().executeUpdate("DELETE FROM tevt_ecp_event_company_pref WHERE ecp_company_id = ?", ctx.getCompanyId());
      for (String name : new HashSet<>(java.util.Arrays.asList(eventNames))) {
        ctx.getDBContext().executeUpdate("INSERT INTO tevt_ecp_event_company_pref (ecp_company_id, ecp_event_name) VALUES (?, ?)",
            ctx.getCompanyId(), name);
      }
    } catch (SQLException e) {
      throw new AustinException(e.getMessage());
    }
  }
}
