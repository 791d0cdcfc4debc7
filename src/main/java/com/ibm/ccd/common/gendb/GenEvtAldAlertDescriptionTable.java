/*
 * Loads one alert description of the context's company by id, and raises an AustinException both
 * when no row matches and when the query fails.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;

/** The table tevt_ald_alert_description. */
public class GenEvtAldAlertDescriptionTable {

  /** The description of that id in the user's company; refused when there is none. */
  public static GenEvtAldAlertDescription getById(AustinContext ctx, int id) throws AustinException {
    try {
      // Filtering on ctx.getCompanyId() keeps out another company's description even when its id
      // is known.
      String[][] rows = ctx.getDBContext().executeQuery("SELECT ald_event_name, ald_alert_description, ald_condition"
          + " FROM tevt_ald_alert_description WHERE ald_id = ? AND ald_company_id = ?", id, ctx.getCompanyId());
      if (rows.length == 0) {
        // The localized message takes the id as its only argument.
        throw new AustinException(ctx.getMessage(ResourceList.getId("GENDB_ERROR_NO_SUCH_ALERT_DESCRIPTION"), new Object[] {id}));
      }
      GenEvtAldAlertDescription row = new GenEvtAldAlertDescription();
      row.eventName = rows[0][0];
      row.alertDescription = rows[0][1];
      row.condition = rows[0][2];
      return row;
    } catch (SQLException e) {
      // Only the SQL error's message is carried into the AustinException.
      throw new AustinException(e.getMessage());
    }
  }
}
