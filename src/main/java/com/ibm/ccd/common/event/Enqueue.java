package com.ibm.ccd.common.event;

import java.sql.SQLException;
import java.util.Date;

import com.ibm.ccd.common.context.AustinContext;

/** Puts the events that happen on the event queue (tevt_evq_event_queue), for alerts and the audit log. */
public class Enqueue {

  public static void enQueueRoleAdded(AustinContext ctx, String description, String roleName) {
    enQueue(ctx, EventXML.ROLE_ADDED, description, roleName);
  }

  public static void enQueueRoleModified(AustinContext ctx, String description, String roleName) {
    enQueue(ctx, EventXML.ROLE_MODIFIED, description, roleName);
  }

  public static void enQueueRoleDeleted(AustinContext ctx, String description, String roleName) {
    enQueue(ctx, EventXML.ROLE_DELETED, description, roleName);
  }

  /** The role's access privileges in every object group were withdrawn. */
  public static void enQueueRoleObgsDeleted(AustinContext ctx, String description, String roleName) {
    enQueue(ctx, EventXML.ROLE_OBGS_DELETED, description, roleName);
  }

  /** A category of the source hierarchy was mapped to other categories of the destination hierarchy. */
  public static void enQueueCategoryTreeMapModified(AustinContext ctx, String description, String srcCtrId, String dstCtrId,
      String srcName, String dstName, String srcCategoryId) {
    enQueue(ctx, EventXML.CATEGORY_TREE_MAP_MODIFIED, description + ": " + srcName + " > " + dstName, srcName);
  }

  private static void enQueue(AustinContext ctx, int event, String description, String objectName) {
    try {
      ctx.getDBContext().executeUpdate("INSERT INTO tevt_evq_event_queue (evq_company_id, evq_user_id, evq_event_name,"
          + " evq_object_name, evq_description, evq_timestamp) VALUES (?, ?, ?, ?, ?, ?)", ctx.getCompanyId(),
          ctx.getSecurityContext().getUserId(), EventXML.eventName[event], objectName, description, new Date());
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }
}
