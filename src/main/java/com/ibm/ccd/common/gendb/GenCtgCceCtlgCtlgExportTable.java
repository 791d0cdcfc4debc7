package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;

/** The table tctg_cce_ctlg_ctlg_export. */
public class GenCtgCceCtlgCtlgExportTable {

  /** The columns an export row is made of, in the order of fromRows. */
  public static final String COLUMNS = "cce_id, cce_name, cce_type, cce_src_catalog_id, cce_src_selection_id, cce_src_version_id,"
      + " cce_spec_map_id, cce_dest_catalog_id, cce_script_path, cce_params_doc_path, cce_job_id, cce_request_id";

  /** The export of the company of that id, null when there is none. */
  public static GenCtgCceCtlgCtlgExport getById(AustinContext ctx, int companyId, int id) throws AustinException {
    GenCtgCceCtlgCtlgExport[] rows = fromRows(SQLQuery.rows(ctx, "SELECT " + COLUMNS + " FROM tctg_cce_ctlg_ctlg_export"
        + " WHERE cce_company_id = ? AND cce_id = ?", companyId, id));
    return rows.length == 0 ? null : rows[0];
  }

  /** The exports of rows of COLUMNS. */
  public static GenCtgCceCtlgCtlgExport[] fromRows(String[][] rows) {
    GenCtgCceCtlgCtlgExport[] exports = new GenCtgCceCtlgCtlgExport[rows.length];
    for (int i = 0; i < rows.length; i++) {
      String[] r = rows[i];
      exports[i] = new GenCtgCceCtlgCtlgExport(Integer.parseInt(r[0]), r[1], r[2], Integer.parseInt(r[3]), Integer.parseInt(r[4]),
          Integer.parseInt(r[5]), Integer.parseInt(r[6]), Integer.parseInt(r[7]), r[8], r[9], Integer.parseInt(r[10]),
          Integer.parseInt(r[11]));
    }
    return exports;
  }
}
