package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** The table tsec_cvi_ctg_view. */
public class GenSecCviCtgViewTable {

  /** The views of the company's object of that id and type (SessionBeanEnum db name), by name. */
  public static GenSecCviCtgView[] getByCmpObject(AustinContext ctx, int companyId, int objectId, String objectType)
      throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT cvi_view_id, cvi_view_name FROM tsec_cvi_ctg_view"
        + " WHERE cvi_company_id = ? AND cvi_object_id = ? AND cvi_object_type = ? ORDER BY cvi_view_name",
        companyId, objectId, objectType);
    GenSecCviCtgView[] views = new GenSecCviCtgView[rows.length];
    for (int i = 0; i < rows.length; i++) views[i] = new GenSecCviCtgView(Integer.parseInt(rows[i][0]), rows[i][1]);
    return views;
  }
}
