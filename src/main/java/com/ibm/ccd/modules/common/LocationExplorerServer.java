package com.ibm.ccd.modules.common;

import java.sql.SQLException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.IItem;
import com.ibm.ccd.workflow.interfaces.IWorkflowStep;

/** The server side of the explorer of an item's locations (its categories in the hierarchies). */
public class LocationExplorerServer {

  /** The availability of a hierarchy in a step that lets its performers change an entry's location there. */
  private static final String EDITABLE = "EDITABLE";

  /** The item the request names (itmId) in the catalog it names (ctgId), null when the catalog has no such item. */
  public static IItem getItem(AustinContext ctx, HttpServletRequest request) throws AustinException {
    int itemId = StringUtils.checkInt(request.getParameter("itmId"), -1);
    ICatalog catalog = ctx.getCatalogMgr().getCatalogById(StringUtils.checkInt(request.getParameter("ctgId"), -1));
    String[][] rows = SQLQuery.rows(ctx, "SELECT itm_id FROM tctg_itm_item WHERE itm_id = ? AND itm_ctg_id = ?"
        + " AND itm_version_id <= ? AND itm_next_version_id >= ?", itemId, catalog.getId(), catalog.getVersionId(),
        catalog.getVersionId());
    if (rows.length == 0) return null;
    return new IItem() {
      public ICatalog getCatalog() {
        return catalog;
      }
    };
  }

  /**
   * Whether an item's location in the hierarchy can be changed: the catalog must be seen at its version in
   * play and, in a workflow step, the step must make the hierarchy EDITABLE.
   */
  public static boolean canModifyAvailability(AustinContext ctx, ICatalog catalog, int categoryTreeId, IWorkflowStep step)
      throws AustinException, SQLException {
    if (!catalog.isModifiable()) return false;
    if (step == null) return true;
    Map<String, String> availabilities = step.getLocationHierarchyAvailabilities();
    return EDITABLE.equals(availabilities.get(String.valueOf(categoryTreeId)));
  }
}
