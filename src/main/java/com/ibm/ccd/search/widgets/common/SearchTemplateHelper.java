/*
 * Handles one request of the search template page and writes its HTML. handleRequest first applies
 * the delete or save named by doit. It then always renders the template table and the new-template
 * form, so result and error messages print above them. A saved template keeps its chosen node ids
 * in one string with '|' around each id, and the table splits that string to look up each node's
 * name. Templates and catalog options appear only when the security context grants list access to
 * the catalog's object group.
 */
package com.ibm.ccd.search.widgets.common;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.StringUtils;

/**
 * The search templates of the company (tctg_stp_search_template): which attributes of a catalog's primary
 * spec its search form offers. The page lists them (delete: doit=delete, stp_id) and makes new ones: a
 * name, a catalog (ctg_id) and the attributes checked (node_id), stored by doit=save.
 */
public class SearchTemplateHelper {

  public static void handleRequest(AustinContext ctx, int subMenu, HttpServletRequest request, JspWriter out)
      throws IOException, AustinException {
    // Missing parameters become empty strings, and the name is trimmed before every check and
    // insert.
    String doit = StringUtils.checkString(request.getParameter("doit"), "");
    String name = StringUtils.checkString(request.getParameter("name"), "").trim();
    int ctgId = Checks.checkCatalogId(request.getParameter("ctg_id"));
    if ("delete".equals(doit)) {
      // The company condition means an id belonging to another company deletes nothing.
      SQLQuery.update(ctx, "DELETE FROM tctg_stp_search_template WHERE stp_id = ? AND stp_company_id = ?",
          StringUtils.checkInt(request.getParameter("stp_id"), -1), ctx.getCompanyId());
    } else if ("save".equals(doit)) {
      String[] nodes = request.getParameterValues("node_id");
      // Saving needs a non-empty name, at least one checked attribute and a catalog id Checks
      // accepts. With nothing checked the browser sends no node_id, so the values are null.
      if (name.isEmpty() || nodes == null || !Checks.isCatalogIdValid(ctgId)) {
        out.println(UtilBean.showError(ctx, text(ctx, "SEARCH_TEMPLATE_ERROR_NAME_CATALOG_ATTRIBUTES")));
      } else if (SQLQuery.rows(ctx, "SELECT 1 FROM tctg_stp_search_template WHERE stp_company_id = ? AND stp_name = ?",
          ctx.getCompanyId(), name).length > 0) {
        out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.getId("SEARCH_TEMPLATE_ERROR_NAME_TAKEN"),
            new Object[] { StringUtils.escapeForHTML(name) })));
      } else {
        StringBuilder ids = new StringBuilder();
        // Each id is checked and prefixed with '|', then a final '|' closes the string: nodes 12
        // and 40 give "|12|40|".
        for (String node : nodes) ids.append('|').append(Checks.checkNodeId(node));
        SQLQuery.insert(ctx, "INSERT INTO tctg_stp_search_template (stp_company_id, stp_name, stp_ctg_id, stp_node_ids)"
            + " VALUES (?, ?, ?, ?)", ctx.getCompanyId(), name, ctgId, ids.append('|').toString());
        out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.getId("SEARCH_TEMPLATE_INFO_SAVED"),
            new Object[] { StringUtils.escapeForHTML(name) })));
        // Clears the name only after a successful save, so the form starts empty then but refills
        // the typed name after an error.
        name = "";
      }
    }
    // Runs after any save or delete so the table already reflects the change.
    displayTemplates(ctx, subMenu, request, out);
    displayNewTemplateForm(ctx, subMenu, out, name, ctgId);
  }

  private static String text(AustinContext ctx, String key) {
    return ctx.getMessage(ResourceList.getId(key));
  }

  /** The attributes (id, leaf name) of the catalog's primary spec that a search can use. */
  private static String[][] attributes(AustinContext ctx, int ctgId) throws AustinException {
    // Keeps node, hierarchy-link and node-attribute rows whose next version id is 999999999. It
    // drops ROOTNODE nodes and nodes with a TYPE attribute of GROUPING, and orders the rest by
    // noh_order.
    return SQLQuery.rows(ctx, "SELECT nod_id, nod_name FROM tctg_ctg_catalog JOIN nod ON nod_spec_id = ctg_spec_id"
        + " JOIN noh ON noh_child_node_id = nod_id AND noh_next_version_id = 999999999 WHERE ctg_id = ? AND ctg_company_id = ?"
        + " AND nod_next_version_id = 999999999 AND nod_type <> 'ROOTNODE' AND NOT EXISTS (SELECT 1 FROM noa WHERE"
        + " noa_node_id = nod_id AND noa_name = 'TYPE' AND noa_value = 'GROUPING' AND noa_next_version_id = 999999999)"
        + " ORDER BY noh_order", ctgId, ctx.getCompanyId());
  }

  private static void displayTemplates(AustinContext ctx, int subMenu, HttpServletRequest request, JspWriter out)
      throws IOException, AustinException {
    String[] headers = { text(ctx, "CONSOLE_INFO_NAME"), ctx.getMessage(ResourceList.GENERAL_INFO_CATALOG),
        text(ctx, "SEARCH_TEMPLATE_INFO_ATTRIBUTES"), text(ctx, "CONSOLE_INFO_ACTIONS") };
    TableBean table = new TableBean(request, ctx, subMenu, ctx.getPageTitle(subMenu), headers.length, headers, null);
    table.setMsgIfEmpty(text(ctx, "SEARCH_TEMPLATE_INFO_NONE"));
    for (String[] t : SQLQuery.rows(ctx, "SELECT stp_id, stp_name, ctg_name, stp_node_ids, ctg_obg_id FROM tctg_stp_search_template"
        + " JOIN tctg_ctg_catalog ON ctg_id = stp_ctg_id WHERE stp_company_id = ? ORDER BY UPPER(stp_name)", ctx.getCompanyId())) {
      // Rows whose catalog's object group the user cannot list are left out entirely.
      if (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.Catalog__list, Integer.parseInt(t[4]))) continue;
      StringBuilder names = new StringBuilder();
      for (String id : StringUtils.getFields(t[3], "|")) {
        // The leading and trailing bars produce empty fields, which are skipped.
        if (id.isEmpty()) continue;
        // One query per stored id. Ids with no nod row are dropped silently from the list.
        String[][] node = SQLQuery.rows(ctx, "SELECT nod_name FROM nod WHERE nod_id = ?", Integer.parseInt(id));
        if (node.length > 0) names.append(names.length() > 0 ? ", " : "").append(StringUtils.escapeForHTML(leaf(node[0][0])));
      }
      // Each row gets its own form posting doit=delete with the row's id. The id comes from the
      // database, so it is written unquoted.
      String delete = "<form method=post action=\"" + Tools.getURL(ctx, subMenu) + "\" style=\"display:inline\">"
          + "<input type=hidden name=doit value=delete><input type=hidden name=stp_id value=" + t[0] + "><input type=submit value=\""
          + ctx.getImageAlt(ResourceList.COMMON_IMAGE_DELETE_BUTTON_LONG) + "\"></form>";
      table.addRow(new Object[] { StringUtils.escapeForHTML(t[1]), StringUtils.escapeForHTML(t[2]), names.toString(), delete });
    }
    out.println(table.displayTable());
  }

  private static String leaf(String path) {
    // Text after the last '/', or the whole string when there is none, since lastIndexOf gives -1:
    // "Product/Price" gives "Price".
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /** The form of a new template: name, catalog and, once a catalog is chosen, its attributes. */
  private static void displayNewTemplateForm(AustinContext ctx, int subMenu, JspWriter out, String name, int ctgId)
      throws IOException, AustinException {
    out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, text(ctx, "SEARCH_TEMPLATE_INFO_NEW"), -1));
    out.println("<form method=post name=search_template_form action=\"" + Tools.getURL(ctx, subMenu) + "\">");
    out.println("<input type=hidden name=doit value=\"\">");
    out.println(text(ctx, "CONSOLE_INFO_NAME") + " <input type=text name=name value=\"" + StringUtils.escapeForHTML(name) + "\"><br>");
    // Choosing a catalog submits the form with doit empty. handleRequest then changes nothing and
    // redraws the form with that catalog and the typed name.
    out.println(ctx.getMessage(ResourceList.GENERAL_INFO_CATALOG) + " <select name=ctg_id onchange=\"this.form.submit()\">"
        + "<option value=\"\"></option>");
    for (String[] c : SQLQuery.rows(ctx, "SELECT ctg_id, ctg_name, ctg_obg_id FROM tctg_ctg_catalog WHERE ctg_company_id = ?"
        + " ORDER BY ctg_name", ctx.getCompanyId())) {
      if (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.Catalog__list, Integer.parseInt(c[2]))) continue;
      // Compares ids as strings to mark the current catalog.
      out.println("<option value=\"" + c[0] + "\"" + (c[0].equals(String.valueOf(ctgId)) ? " selected" : "") + ">"
          + StringUtils.escapeForHTML(c[1]) + "</option>");
    }
    out.println("</select><br>");
    // Attribute checkboxes and the commit button appear only once an accepted catalog is chosen.
    if (Checks.isCatalogIdValid(ctgId)) {
      for (String[] a : attributes(ctx, ctgId)) {
        out.println("<input type=checkbox name=node_id value=" + a[0] + ">" + StringUtils.escapeForHTML(leaf(a[1])) + "<br>");
      }
      // The button sets doit to save before submitting, which handleRequest needs to store the
      // template.
      out.println(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON),
          "onclick=\"var f = document.search_template_form; f.doit.value = 'save'; f.submit(); return false;\"", true));
    }
    out.println("</form>");
    out.println(ctx.getGUIContext().getLook().endParagraph());
  }
}
