package com.ibm.ccd.content.common;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICategoryTree;

/** A hierarchy related to a catalog: one in which the catalog's items are located. */
public class RelationContainer {

  private final AustinContext ctx;
  private final int categoryTreeId;

  private RelationContainer(AustinContext ctx, int categoryTreeId) {
    this.ctx = ctx;
    this.categoryTreeId = categoryTreeId;
  }

  /** The hierarchies related to the catalog: its primary hierarchy (ctg_ctr_id), when it still exists. */
  public static RelationContainer[] getByCtg(AustinContext ctx, ICatalog catalog) throws AustinException {
    // This is an inner join. When ctg_ctr_id names no hierarchy of the user's company, the result
    // is an empty array, not null.
    String[][] rows = SQLQuery.rows(ctx, "SELECT ctr_id FROM tctg_ctg_catalog JOIN tctg_ctr_category_tree ON ctr_id = ctg_ctr_id"
        + " WHERE ctg_id = ? AND ctr_company_id = ?", catalog.getId(), ctx.getCompanyId());
    RelationContainer[] containers = new RelationContainer[rows.length];
    for (int i = 0; i < rows.length; i++) containers[i] = new RelationContainer(ctx, Integer.parseInt(rows[i][0]));
    return containers;
  }

  public ICategoryTree getHierarchy() throws AustinException {
    // The hierarchy is fetched through the catalog manager on every call; nothing is kept here.
    return ctx.getCatalogMgr().getCategoryTreeById(categoryTreeId);
  }
}
