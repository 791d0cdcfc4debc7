package com.ibm.ccd.content.controls;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;

/** Form controls over the catalog domain. */
public class CatalogCtrls {

  /** A drop-down list of the company's hierarchies by name, with the one of that id chosen. */
  public static SelectInputCtrl newDropDownCategoryTrees(AustinContext ctx, String name, int selectedId) throws AustinException {
    String[][] rows = SQLQuery.rows(ctx, "SELECT ctr_id, ctr_name FROM tctg_ctr_category_tree WHERE ctr_company_id = ?"
        + " ORDER BY ctr_name", ctx.getCompanyId());
    String[] values = new String[rows.length];
    String[] labels = new String[rows.length];
    for (int i = 0; i < rows.length; i++) {
      values[i] = rows[i][0];
      labels[i] = rows[i][1];
    }
    SelectInputCtrl ctrl = new SelectInputCtrl(ctx, name, labels, values, true, false);
    ctrl.setValue(String.valueOf(selectedId));
    return ctrl;
  }
}
