package com.ibm.ccd.content.controls;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.enums.gen.SpecTypeEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;

/** A drop-down list of the company's specs of a type, by name. */
public class SpecsCtrl {

  private final SelectInputCtrl ctrl;

  /** The list (field name) with the spec of the selected id chosen; required: no empty choice. */
  public SpecsCtrl(AustinContext ctx, String name, String selected, SpecTypeEnum type, boolean required) throws AustinException {
    String[][] rows = SQLQuery.rows(ctx, "SELECT spc_id, spc_name FROM spc WHERE spc_company_id = ? AND spc_type = ?"
        + " ORDER BY spc_name", ctx.getCompanyId(), type.db);
    String[] values = new String[rows.length];
    String[] labels = new String[rows.length];
    for (int i = 0; i < rows.length; i++) {
      values[i] = rows[i][0];
      labels[i] = rows[i][1];
    }
    ctrl = new SelectInputCtrl(ctx, name, labels, values, required, false);
    ctrl.setValue(selected);
  }

  public String toString() {
    return ctrl.toString();
  }
}
