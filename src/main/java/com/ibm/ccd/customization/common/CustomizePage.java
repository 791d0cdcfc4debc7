package com.ibm.ccd.customization.common;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;

/**
 * The customize screen of a personal page (tper_pag_page): the modules that may be added (tper_mod_module)
 * and the module instances of the page in their order (tper_prf_preference). A module's option value is m
 * and its id, an instance's its instance id; a double click moves an option to the other list.
 */
public class CustomizePage {

  /** The name of the user's page of that id, null when the user has no such page. */
  static String getPageName(AustinContext ctx, int pageId, int companyId, int userId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT pag_name FROM tper_pag_page WHERE pag_id = ?"
        + " AND pag_company_id = ? AND pag_user_id = ?", pageId, companyId, userId);
    return rows.length == 0 ? null : rows[0][0];
  }

  /** The page name field, the two lists, and the save and delete buttons of the form per_form. */
  public static String getScreenHTML(HttpServletRequest request, AustinContext ctx, int pageId, int subMenu,
      int companyId, int userId) throws SQLException {
    String pageName = getPageName(ctx, pageId, companyId, userId);
    String move = " ondblclick=\"var o=this.options[this.selectedIndex];if(o)this.form.elements[this.name=='availableList'"
        + "?'userList':'availableList'].appendChild(o);\"";
    StringBuilder html = new StringBuilder();
    html.append("<table border=0 cellspacing=0 cellpadding=4>\n<tr><td colspan=2>")
        .append(ctx.getMessage(ResourceList.GENERAL_INFO_MY_PAGE)).append(": <input type=text class=form name=\"page_name\" value=\"")
        .append(StringUtils.escapeForHTML(pageName == null ? ctx.getMessage(ResourceList.GENERAL_INFO_MY_PAGE) : pageName))
        .append("\"></td></tr>\n<tr><td><b>").append(ctx.getMessage(ResourceList.GENERAL_INFO_SELECT_MODULE))
        .append("</b><br><select name=\"availableList\" size=10 class=form").append(move).append(">\n");
    for (String[] module : ctx.getDBContext().executeQuery("SELECT mod_id, mod_name FROM tper_mod_module ORDER BY mod_name")) {
      html.append("<option value=\"m").append(module[0]).append("\">").append(StringUtils.escapeForHTML(module[1])).append("</option>\n");
    }
    html.append("</select></td>\n<td><b>").append(ctx.getMessage(ResourceList.GENERAL_INFO_MY_PAGE))
        .append("</b><br><select name=\"userList\" size=10 class=form").append(move).append(">\n");
    if (pageName != null) {
      for (String[] instance : ctx.getDBContext().executeQuery("SELECT p.prf_instance_id, m.mod_name FROM tper_prf_preference p"
          + " JOIN tper_mod_module m ON m.mod_id = p.prf_module_id WHERE p.prf_page_id = ? ORDER BY p.prf_order", pageId)) {
        html.append("<option value=\"").append(instance[0]).append("\">").append(StringUtils.escapeForHTML(instance[1]))
            .append("</option>\n");
      }
    }
    html.append("</select></td></tr>\n<tr><td colspan=2>")
        .append(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON),
            "onclick='if (document.per_form.onsubmit()) document.per_form.submit(); return false;'", true))
        .append(' ')
        .append(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON),
            "onclick='deletePage(); return false;'", pageName != null))
        .append("</td></tr>\n</table>");
    return html.toString();
  }
}
