package com.ibm.ccd.common.security.ctrls;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.web.webobjects.controls.SelectIdCtrl;

/** Form controls of the users, roles and groups of the company. */
public class SecurityCtrls {

  /** A drop-down list of the company's users, led by "all" (-1). */
  public static SelectIdCtrl newDropDownUsers(AustinContext ctx, String name, int userId) throws SQLException {
    SelectIdCtrl ctrl = new SelectIdCtrl(name, userId);
    ctrl.addOption(-1, ctx.getMessage(ResourceList.GENERAL_INFO_ALL));
    for (String[] r : ctx.getDBContext().executeQuery("SELECT scu_user_id, scu_username FROM tsec_scu_user"
        + " WHERE scu_company_id = ? ORDER BY scu_username", ctx.getCompanyId())) {
      ctrl.addOption(Integer.parseInt(r[0]), r[1]);
    }
    return ctrl;
  }
}
