package com.ibm.ccd.content.view;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.DelimitedStringTools;
import com.ibm.ccd.common.util.MultiTypeList;
import com.ibm.ccd.content.interfaces.ICatalog;

/** The actions on the items checked in a list of items (ItemSetView's action_items_form). */
public class ItemAction {

  /**
   * Runs the action of the request: action_doit=rm_items deletes the items of pipe_delim_item_ids from the
   * version in play of the catalog ctg_id (they stay in its earlier versions). Returns the result to show,
   * empty when there was no action.
   */
  public static String doAction(HttpServletRequest request, AustinContext ctx) throws AustinException {
    // Any other action_doit, or none, returns an empty string and touches nothing.
    if (!"rm_items".equals(request.getParameter("action_doit"))) return "";
    ICatalog catalog = ctx.getCatalogMgr().getCatalogById(Checks.checkCatalogId(request.getParameter("ctg_id")));
    // The user needs the delete_items right on the catalog's object group, and the catalog must be
    // modifiable.
    if (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.Catalog__delete_items, catalog.getObjectGroupId())
        || !catalog.isModifiable()) {
      return UtilBean.showError(ctx, ctx.getMessage(ResourceList.CATEGORY_INFO_OPERATION_NOT_PERMITTED));
    }
    // A catalog at version 7 writes 6 here: the rows stay in versions up to 6.
    int closed = catalog.getVersionId() - 1;
    int count = 0;
    MultiTypeList ids = DelimitedStringTools.delimStringToIntArrayList(request.getParameter("pipe_delim_item_ids"), "|");
    for (MultiTypeList.IteratorInt it = ids.iteratorInt(); it.hasNext();) {
      int id = it.next();
      // Only rows of this catalog that are still at 999999999 change. An id of another catalog, an
      // id given twice or an item deleted already updates nothing, and its details and category
      // links are left alone.
      int updated = SQLQuery.update(ctx, "UPDATE tctg_itm_item SET itm_next_version_id = ? WHERE itm_id = ? AND itm_ctg_id = ?"
          + " AND itm_next_version_id = 999999999", closed, id, catalog.getId());
      if (updated == 0) continue;
      count += updated;
      SQLQuery.update(ctx, "UPDATE tctg_itd_item_detail SET itd_next_version_id = ? WHERE itd_item_id = ?"
          + " AND itd_next_version_id = 999999999", closed, id);
      SQLQuery.update(ctx, "UPDATE tctg_icm_item_category_map SET icm_next_version_id = ? WHERE icm_item_id = ?"
          + " AND icm_next_version_id = 999999999", closed, id);
    }
    // count holds the items actually closed, not the number of ids sent.
    return UtilBean.showResult(ctx, ctx.getMessage(ResourceList.getId("ITEM_INFO_ITEMS_DELETED"), new Object[] { count }));
  }
}
