package com.ibm.ccd.console.item;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.enums.gen.SelectionTypeEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.console.interfaces.IConsole;

/**
 * The selections of the user's company whose catalogs the user may list: name, type, catalog, version,
 * hierarchy and access control group, with the actions edit, preview and delete (the page's script
 * functions). A request doit=del_sel deletes the selection of selection_id first.
 */
public class ItemSelectionConsole implements IConsole {

  private final AustinContext ctx;
  private final HttpServletRequest request;
  private final JspWriter out;
  private final int subMenu;
  private String result = "";

  public ItemSelectionConsole(AustinContext ctx, HttpServletRequest request, JspWriter out, int subMenu)
      throws AustinException {
    this.ctx = ctx;
    this.request = request;
    this.out = out;
    this.subMenu = subMenu;
    // The delete runs only for doit=del_sel with a valid selection id; any other request just
    // lists.
    int selectionId = Checks.checkSelectionId(request.getParameter("selection_id"));
    if ("del_sel".equals(request.getParameter("doit")) && Checks.isSelectionIdValid(selectionId)) {
      // This lookup yields no row for a selection of another company or one already deleted. In
      // that case nothing is deleted and no message is shown. The catalog's object group decides
      // access.
      String[][] rows = SQLQuery.rows(ctx, "SELECT sel_name, ctg_obg_id FROM tctg_sel_selection JOIN tctg_ctg_catalog ON ctg_id = sel_ctg_id"
          + " WHERE sel_id = ? AND sel_company_id = ? AND sel_deleted = 'N'", selectionId, ctx.getCompanyId());
      if (rows.length > 0
          && ctx.getSecurityContext().hasAccess(ObjectActionInfo.Catalog__list, Integer.parseInt(rows[0][1]))) {
        // The row is only marked 'Y'. The listing reads only rows marked 'N', so the selection
        // disappears from it.
        SQLQuery.update(ctx, "UPDATE tctg_sel_selection SET sel_deleted = 'Y' WHERE sel_id = ?", selectionId);
        // The name is escaped because the message is written into the page as HTML.
        result = UtilBean.showResult(ctx, ctx.getMessage(ResourceList.getId("CATALOG_INFO_SELECTION_DELETED"),
            new Object[] { StringUtils.escapeForHTML(rows[0][0]) }));
      }
    }
  }

  public void startTableForm() throws IOException {
    // result stays empty unless the constructor deleted a selection.
    out.println(result);
    out.println("<form method=post name=selections_console_form action=\"" + Tools.getURL(ctx, subMenu) + "\">");
  }

  public void display() throws IOException, AustinException {
    // The headers are in the same order as the cells of each addRow below.
    String[] headers = { text("CONSOLE_INFO_NAME"), text("CONSOLE_INFO_TYPE"), ctx.getMessage(ResourceList.GENERAL_INFO_CATALOG),
        ctx.getMessage(ResourceList.GENERAL_INFO_VERSION), ctx.getMessage(ResourceList.CONSOLE_INFO_HIERARCHY),
        text("GENERAL_INFO_ACCESS_CONTROL_GROUP"), text("CONSOLE_INFO_ACTIONS") };
    TableBean table = new TableBean(request, ctx, subMenu, ctx.getMessage(ResourceList.ITEM_INFO_SELECTION_CONSOLE),
        headers.length, headers, null);
    table.setMsgIfEmpty(text("CATALOG_INFO_NO_SELECTIONS_FOUND"));
    // Version, hierarchy and access control group are left joins, so a missing one shows as an
    // empty cell. Rows are sorted by name, ignoring case. r[9] is the catalog's object group, used
    // for the access check.
    String[][] rows = SQLQuery.rows(ctx, "SELECT sel_id, sel_name, sel_type, ctg_id, ctg_name, sel_version_id,"
        + " COALESCE(ver_name, ''), COALESCE(ctr_name, ''), COALESCE(obg_name, ''), ctg_obg_id FROM tctg_sel_selection"
        + " JOIN tctg_ctg_catalog ON ctg_id = sel_ctg_id LEFT JOIN tctg_ver_version ON ver_id = sel_version_id"
        + " LEFT JOIN tctg_ctr_category_tree ON ctr_id = sel_ctr_id LEFT JOIN tsec_obg_object_group ON obg_id = sel_obg_id"
        + " WHERE sel_company_id = ? AND sel_deleted = 'N' ORDER BY UPPER(sel_name)", ctx.getCompanyId());
    for (String[] r : rows) {
      // Selections of catalogs the user may not list are left out of the table.
      if (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.Catalog__list, Integer.parseInt(r[9]))) continue;
      StringBuilder actions = new StringBuilder();
      // Only static selections get the edit button. The script receives type, selection id,
      // catalog id and version id, in that order.
      if (SelectionTypeEnum.STATICSELECTION_ENUM.db.equals(r[2])) {
        actions.append(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_EDIT_BUTTON),
            "onclick=\"submitSelectionsForm('edit', '" + r[2] + "', '" + r[0] + "', '" + r[3] + "', '" + r[5] + "'); return false\"",
            true)).append(' ');
      }
      actions.append(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_PREVIEW_BUTTON),
          "onclick=\"catPreviewForm('" + r[0] + "'); return false\"", true)).append(' ');
      actions.append(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON_LONG),
          "onclick=\"submitSelectionDelete('" + r[0] + "'); return false\"", true));
      // The type's label comes from a resource key built from the stored type value.
      table.addRow(new Object[] { StringUtils.escapeForHTML(r[1]), text("SELECTIONTYPEENUM_ENUM_STR_" + r[2]),
          StringUtils.escapeForHTML(r[4]), StringUtils.escapeForHTML(r[6]), StringUtils.escapeForHTML(r[7]),
          StringUtils.escapeForHTML(r[8]), actions.toString() });
    }
    out.println(table.displayTable());
  }

  private String text(String key) {
    return ctx.getMessage(ResourceList.getId(key));
  }

  public void endTableForm() throws IOException {
    out.println("</form>");
  }

  public String getBackLinkParameters() {
    return "";
  }

  public void displayReloadForm() throws IOException {
    out.println("<form method=post name=reload_console_form action=\"" + Tools.getURL(ctx, subMenu) + "\"></form>");
  }
}
