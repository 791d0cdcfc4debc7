package com.ibm.ccd.content.view;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.content.common.ItemDataSource;
import com.ibm.ccd.content.interfaces.ICatalog;

/**
 * A page of a list of items: the form itm_list_form with a check box itm_chkbox a row, and the form
 * action_items_form (action_doit, pipe_delim_item_ids) that the page's scripts submit for an action on the
 * items checked.
 */
public class ItemSetView {

  /** The rows of a page of items: the user's setting, 20 without one. */
  public static int getPageSize(AustinContext ctx, ICatalog catalog) {
    return Math.max(1, StringUtils.checkInt(
        ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.TABLE_ROWS_PER_PAGE_ENUM.db, "DEFAULT_INSTANCE"), 20));
  }

  /**
   * Writes the page of the items (from the request's repaginate_start_at_row) into the view, its forms'
   * scripts into js and the ids of the items shown into jsItemLists; with the right to delete, the delete
   * button goes into the buttons.
   */
  public static void displayItemListAttributes(HttpServletRequest request, ICatalog catalog, Object view2, AustinContext ctx,
      ItemDataSource items, Object filter, int subMenu, String title, boolean canView, boolean canModify, boolean canDelete,
      boolean isDiffTypePage, boolean showCategories, boolean showModified, int otherVersionId, Object attributes,
      ButtonList buttons, StringBuffer view, StringBuffer js, StringBuffer hiddenInputs, StringBuffer jsItemLists)
      throws AustinException {
    if (!canView) return;
    int start = Math.max(0, StringUtils.checkInt(request.getParameter("repaginate_start_at_row"), 0));
    int size = getPageSize(ctx, catalog);
    String[][] rows = items.getItems(start, start + size);
    boolean checkable = canModify || canDelete;
    String[] headers = { "", ctx.getMessage(ResourceList.getId("ITEM_INFO_ITEM_ID")),
        ctx.getMessage(ResourceList.getId("ITEM_INFO_PRIMARY_KEY")) };
    TableBean table = new TableBean(request, ctx, subMenu, title, headers.length, headers, null);
    jsItemLists.append("var itemIds = new Array(");
    for (int i = 0; i < rows.length; i++) {
      table.addRow(new Object[] { checkable ? "<input type=checkbox name=itm_chkbox value='" + rows[i][0] + "'>" : "",
          rows[i][0], StringUtils.escapeForHTML(rows[i][1]) });
      jsItemLists.append(i > 0 ? ", " : "").append(rows[i][0]);
    }
    jsItemLists.append(");\n");
    String url = Tools.getURL(ctx, subMenu);
    view.append("<form method=post name=itm_list_form action=\"").append(url).append("\">").append(table.displayTable())
        .append(hiddenInputs).append("<input type=hidden name=repaginate_start_at_row value=").append(start).append(">")
        .append("</form>\n");
    view.append("<form method=post name=action_items_form action=\"").append(url).append("\">")
        .append("<input type=hidden name=action_doit><input type=hidden name=pipe_delim_item_ids>")
        .append("<input type=hidden name=ctg_id value=").append(catalog.getId()).append('>').append(hiddenInputs)
        .append("</form>\n");
    if (start + size < items.size()) {
      js.append("<script language='JavaScript'>\nfunction next_items_page()\n{\n    var f = document.itm_list_form;\n")
          .append("    f.repaginate_start_at_row.value = ").append(start + size).append(";\n    f.submit();\n}\n</script>\n");
      buttons.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.getId("COMMON_IMAGE_NEXT_BUTTON")),
          "onclick='next_items_page(); return false;'", true));
    }
    if (canDelete) {
      buttons.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON_LONG),
          "onclick='submit_rm_items_form(); return false;'", true));
    }
  }
}
