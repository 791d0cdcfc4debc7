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
    String[][] rows = SQLQuery.rows(ctx, "SELECT sel_ctg_id, sel_version_id, sel_name, sel_type, sel_ctr_id, sel_deleted,"
        + " sel_obg_id FROM tctg_sel_selection WHERE sel_id = ? AND sel_company_id = ?", id, companyId);
    if (rows.length == 0) return null;
    String[] r = rows[0];
    return new GenCtgSelSelection(companyId, Integer.parseInt(r[0]), Integer.parseInt(r[1]), r[2], id, r[3],
        Integer.parseInt(r[4]), r[5], Integer.parseInt(r[6]));
  }
}
