package com.ibm.ccd.customization.common;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;

/**
 * The parameters of a module instance of a user's personal page: each parameter its module takes
 * (tper_mpa_module_param) with the instance's value (tper_ipa_instance_param), else the module's default.
 */
public class EditParams {

  /** The module's name and a field per parameter; refused for an instance that is not on the user's pages. */
  public static String getScreenHTML(AustinContext ctx, int instanceId, int subMenu, int companyId, int userId)
      throws SQLException, AustinException {
    String[][] instance = ctx.getDBContext().executeQuery("SELECT m.mod_id, m.mod_name FROM tper_prf_preference p"
        + " JOIN tper_pag_page g ON g.pag_id = p.prf_page_id JOIN tper_mod_module m ON m.mod_id = p.prf_module_id"
        + " WHERE p.prf_instance_id = ? AND g.pag_company_id = ? AND g.pag_user_id = ?", instanceId, companyId, userId);
    if (instance.length == 0) throw new AustinException(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS));
    StringBuilder html = new StringBuilder();
    html.append("<script language='JavaScript'>function setupForSubmit() { return true; }</script>\n");
    html.append("<table border=0 cellspacing=0 cellpadding=2>\n<tr><td colspan=2><b>")
        .append(StringUtils.escapeForHTML(instance[0][1])).append("</b></td></tr>\n");
    for (String[] param : ctx.getDBContext().executeQuery("SELECT a.mpa_name, COALESCE(i.ipa_value, a.mpa_default)"
        + " FROM tper_mpa_module_param a LEFT JOIN tper_ipa_instance_param i ON i.ipa_instance_id = ? AND i.ipa_name = a.mpa_name"
        + " WHERE a.mpa_module_id = ? ORDER BY a.mpa_name", instanceId, Integer.parseInt(instance[0][0]))) {
      html.append("<tr><td>").append(StringUtils.escapeForHTML(param[0])).append("</td><td><input type=text class=form name=\"")
          .append(StringUtils.escapeForHTML(param[0])).append("\" value=\"").append(StringUtils.escapeForHTML(param[1]))
          .append("\"></td></tr>\n");
    }
    html.append("</table>");
    return html.toString();
  }
}
