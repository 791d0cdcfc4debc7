package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.Query;
import com.ibm.ccd.common.error.AustinException;

/** The table tsec_obg_object_group. */
public class GenSecObgObjectGroupTable {

  /** The object group of that id, null when there is none. */
  public static GenSecObgObjectGroup getById(AustinContext ctx, int id) throws AustinException {
    String[][] rows = Query.rows(ctx, "SELECT obg_id, obg_company_id, obg_name FROM tsec_obg_object_group WHERE obg_id = ?", id);
    return rows.length == 0 ? null : row(rows[0]);
  }

  /** The object groups of a company, by name. */
  public static GenSecObgObjectGroup[] getAll(AustinContext ctx, int companyId) throws AustinException {
    String[][] rows = Query.rows(ctx, "SELECT obg_id, obg_company_id, obg_name FROM tsec_obg_object_group"
        + " WHERE obg_company_id = ? ORDER BY obg_name", companyId);
    GenSecObgObjectGroup[] groups = new GenSecObgObjectGroup[rows.length];
    for (int i = 0; i < rows.length; i++) groups[i] = row(rows[i]);
    return groups;
  }

  private static GenSecObgObjectGroup row(String[] r) {
    return new GenSecObgObjectGroup(Integer.parseInt(r[0]), Integer.parseInt(r[1]), r[2]);
  }
}
