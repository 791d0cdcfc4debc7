/*
 * Reads and deletes the categories of one categorization rule, identified by the rule's detail id
 * within a company.
 */
package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;

/** The table tctg_cmc_categmap_categories. */
public class GenCtgCmcCategmapCategoriesTable {

  /** The categories of a rule. */
  public static GenCtgCmcCategmapCategories[] getByDetailId(AustinContext ctx, int companyId, int detailId)
      throws AustinException {
    // The categories come back sorted by category id, and an unknown rule gives an empty array.
    String[][] rows = SQLQuery.rows(ctx, "SELECT cmc_category_id FROM tctg_cmc_categmap_categories WHERE cmc_company_id = ?"
        + " AND cmc_detail_id = ? ORDER BY cmc_category_id", companyId, detailId);
    GenCtgCmcCategmapCategories[] categories = new GenCtgCmcCategmapCategories[rows.length];
    for (int i = 0; i < rows.length; i++) categories[i] = new GenCtgCmcCategmapCategories(Integer.parseInt(rows[i][0]));
    return categories;
  }

  public static void delByDetailId(AustinContext ctx, int companyId, int detailId) throws AustinException {
    // Removes every category of the rule in one statement; the rule's own row is left in place.
    SQLQuery.update(ctx, "DELETE FROM tctg_cmc_categmap_categories WHERE cmc_company_id = ? AND cmc_detail_id = ?",
        companyId, detailId);
  }
}
