package com.ibm.ccd.content.view;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICategoryTree;

/** Counts of the tree views of catalogs and hierarchies. */
public class TrigoTreeView {

  /** The pseudo category of the items in no category of the hierarchy. */
  public static final int UNASSIGNED = -3;

  /**
   * The number of items of the catalog at the version in the category (its own items, not those of the
   * categories below); for -3, the items in no category of the hierarchy.
   */
  public static int getItemsCountForCategory(AustinContext ctx, ICategoryTree tree, ICatalog catalog, int categoryId,
      int versionId, Object filter) throws AustinException {
    String item = "itm_ctg_id = ? AND itm_version_id <= ? AND itm_next_version_id >= ?";
    String mapped = "icm_item_id = itm_id AND icm_version_id <= ? AND icm_next_version_id >= ?";
    String[][] rows = categoryId == UNASSIGNED
        ? SQLQuery.rows(ctx, "SELECT COUNT(*) FROM tctg_itm_item WHERE " + item + " AND NOT EXISTS (SELECT 1 FROM"
            + " tctg_icm_item_category_map, tctg_cat_category WHERE " + mapped + " AND cat_id = icm_category_id AND cat_ctr_id = ?"
            + " AND cat_next_version_id = 999999999)", catalog.getId(), versionId, versionId, versionId, versionId, tree.getId())
        : SQLQuery.rows(ctx, "SELECT COUNT(*) FROM tctg_itm_item WHERE " + item + " AND EXISTS (SELECT 1 FROM"
            + " tctg_icm_item_category_map WHERE " + mapped + " AND icm_category_id = ?)", catalog.getId(), versionId, versionId,
            versionId, versionId, categoryId);
    return Integer.parseInt(rows[0][0]);
  }
}
