package com.ibm.ccd.common.audit;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

/** An entry of the audit log: an event that a user's action fired (tevt_evq_event_queue), when, with its description. */
public class AuditLog {

  private static final long DAY = 24L * 60 * 60 * 1000;

  private final int userId;
  private final String eventName;
  private final String description;
  private final String timestamp;

  private AuditLog(int userId, String eventName, String description, String timestamp) {
    this.userId = userId;
    this.eventName = eventName;
    this.description = description;
    this.timestamp = timestamp;
  }

  /**
   * The company's audit rows from the moment from up to a day after the moment to (so to names a day that is
   * included), oldest first; a userId of -1 takes every user, null eventNames every event.
   */
  public static AuditLog[] getAuditLogs(AustinContext ctx, int companyId, int userId, String[] eventNames, Date from,
      Date to) throws SQLException {
    StringBuilder sql = new StringBuilder("SELECT evq_user_id, evq_event_name, evq_description, evq_timestamp"
        + " FROM tevt_evq_event_queue WHERE evq_company_id = ? AND evq_timestamp >= ? AND evq_timestamp < ?");
    List<Object> params = new ArrayList<>(List.of(companyId, from, new Date(to.getTime() + DAY)));
    if (userId != -1) {
      sql.append(" AND evq_user_id = ?");
      params.add(userId);
    }
    if (eventNames != null) {
      sql.append(" AND evq_event_name IN (").append(eventNames.length == 0 ? "NULL" : "?" + ", ?".repeat(eventNames.length - 1)).append(")");
      params.addAll(List.of(eventNames));
    }
    sql.append(" ORDER BY evq_timestamp, evq_id");
    List<AuditLog> logs = new ArrayList<>();
    for (String[] r : ctx.getDBContext().executeQuery(sql.toString(), params.toArray())) {
      logs.add(new AuditLog(Integer.parseInt(r[0]), r[1], r[2], r[3]));
    }
    return logs.toArray(new AuditLog[0]);
  }

  public int getUserId() {
    return userId;
  }

  public String getEventName() {
    return eventName;
  }

  public String getDescription() {
    return description;
  }

  /** When the event was fired, as the database writes a timestamp. */
  public String getTimestamp() {
    return timestamp;
  }
}
