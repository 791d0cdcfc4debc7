package com.ibm.ccd.common.gendb;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.RecipientTypeEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;

/** The table tevt_act_actionables. The lists leave out the rows of the status given and show the newest first. */
public class GenEvtActActionablesTable {

  /**
   * The order of these columns is the order query reads: r[0] is act_id and r[7] is act_timestamp.
   */
  private static final String COLUMNS = "SELECT act_id, act_company_id, act_event_group_name, act_level,"
      + " act_desc_sub_id, act_text, act_status, act_timestamp FROM tevt_act_actionables";

  /**
   * where is pasted into the SQL. Values go in params, one for each ?, in the same order.
   */
  private static GenEvtActActionables[] query(AustinContext ctx, String where, Object... params) throws AustinException {
    try {
      List<GenEvtActActionables> rows = new ArrayList<>();
      for (String[] r : ctx.getDBContext().executeQuery(COLUMNS + " WHERE " + where
          + " ORDER BY act_timestamp DESC, act_id DESC", params)) {
        GenEvtActActionables row = new GenEvtActActionables();
        row.id = Integer.parseInt(r[0]);
        row.cmpId = Integer.parseInt(r[1]);
        row.eventGroupName = r[2];
        row.level = r[3];
        row.descSubId = Integer.parseInt(r[4]);
        row.text = r[5];
        row.status = r[6];
        row.timeStamp = ctx.getDateContext().dateFromDB(r[7]);
        rows.add(row);
      }
      return rows.toArray(new GenEvtActActionables[0]);
    } catch (SQLException e) {
      // The AustinException carries only the message text of the SQL error.
      throw new AustinException(e.getMessage());
    }
  }

  /** The recipient's actionables of an event group and level. */
  public static GenEvtActActionables[] getByRecipientGrpLvlStatus(AustinContext ctx, int cmpId, String recipientType,
      int recipientId, String group, String level, String status) throws AustinException {
    // Rows in the given status are left out, not selected.
    return query(ctx, "act_company_id = ? AND act_recipient_type = ? AND act_recipient_id = ? AND act_event_group_name = ?"
        + " AND act_level = ? AND act_status <> ?", cmpId, recipientType, recipientId, group, level, status);
  }

  /** The recipient's actionables of a type and an alert description. */
  public static GenEvtActActionables[] getByRecipientDescIdStatus(AustinContext ctx, int cmpId, String recipientType,
      int recipientId, String type, int descId, String status) throws AustinException {
    return query(ctx, "act_company_id = ? AND act_recipient_type = ? AND act_recipient_id = ? AND act_type = ?"
        + " AND act_desc_sub_id = ? AND act_status <> ?", cmpId, recipientType, recipientId, type, descId, status);
  }

  public static GenEvtActActionables[] getByRecipientStatus(AustinContext ctx, int cmpId, String recipientType,
      int recipientId, String status) throws AustinException {
    return query(ctx, "act_company_id = ? AND act_recipient_type = ? AND act_recipient_id = ? AND act_status <> ?",
        cmpId, recipientType, recipientId, status);
  }

  /** The actionable of that id sent to the user of the context; refused when there is none. */
  public static GenEvtActActionables getById(AustinContext ctx, int cmpId, int id) throws AustinException {
    // Only rows sent to the context's user match, so another user's id is reported just like a
    // missing one.
    GenEvtActActionables[] rows = query(ctx, "act_company_id = ? AND act_id = ? AND act_recipient_type = ?"
        + " AND act_recipient_id = ?", cmpId, id, RecipientTypeEnum.USER_ENUM.db, ctx.getSecurityContext().getUserId());
    if (rows.length == 0) {
      // The id is the argument of the message.
      throw new AustinException(ctx.getMessage(ResourceList.getId("GENDB_ERROR_NO_SUCH_ALERT"), new Object[] {id}));
    }
    return rows[0];
  }

  /** Stores the status of the row of that id and company sent to the user of the context. */
  public static void updStatusById(AustinContext ctx, GenEvtActActionables row) throws AustinException {
    try {
      // The WHERE clause also matches the recipient. An update of a row sent to another user
      // changes nothing and raises no error.
      ctx.getDBContext().executeUpdate("UPDATE tevt_act_actionables SET act_status = ? WHERE act_id = ? AND act_company_id = ?"
          + " AND act_recipient_type = ? AND act_recipient_id = ?", row.status, row.id, row.cmpId, RecipientTypeEnum.USER_ENUM.db,
          ctx.getSecurityContext().getUserId());
    } catch (SQLException e) {
      throw new AustinException(e.getMessage());
    }
  }
}
