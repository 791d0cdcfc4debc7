package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;

/** The table tctg_obm_object_map. */
public class GenCtgObmObjectMapTable {

  /** The map of the company of that id seen between the two versions, null when there is none. */
  public static GenCtgObmObjectMap getByIdVersion(AustinContext ctx, int companyId, int id, int versionId, int nextVersionId)
      throws AustinException {
    String[][] rows = SQLQuery.rows(ctx, "SELECT obm_src_object_id FROM tctg_obm_object_map"
        + " WHERE obm_company_id = ? AND obm_id = ? AND obm_version_id <= ? AND obm_next_version_id >= ?",
        companyId, id, versionId, nextVersionId);
    return rows.length == 0 ? null : new GenCtgObmObjectMap(Integer.parseInt(rows[0][0]));
  }
}
