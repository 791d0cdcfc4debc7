package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;

/** The table tctg_sel_selection. */
public class GenCtgSelSelectionTable {

  /** The id of no selection. */
  public static final int SELECTION_ID_DEFAULT_VALUE = -1;

  /** The selection of the company of that id, null when there is none. */
  public static GenCtgSelSelection getById(AustinContext ctx, int companyId, int id) throws AustinException {
    String[][] rows = SQLQuery.rows(ctx, "SELECT sel_name FROM tctg_sel_selection WHERE sel_id = ? AND sel_company_id = ?",
        id, companyId);
    return rows.length == 0 ? null : new GenCtgSelSelection(companyId, -1, -1, rows[0][0], id, null, -1, null, -1);
  }
}
