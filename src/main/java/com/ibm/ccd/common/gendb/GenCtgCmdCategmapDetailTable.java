/*
 * Reads the rules of one categorization map within a company and deletes either all of a map's
 * rules or a single rule.
 */
package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;

/** The table tctg_cmd_categmap_detail. */
public class GenCtgCmdCategmapDetailTable {

  /** The rules of a map, in the order they were made. */
  public static GenCtgCmdCategmapDetail[] getByMapId(AustinContext ctx, int companyId, int categmapId) throws AustinException {
    // COALESCE turns a missing file attribute into an empty string, so the details built here
    // never hold a null file attribute. The rules are sorted by detail id.
    String[][] rows = SQLQuery.rows(ctx, "SELECT cmd_detail_id, COALESCE(cmd_file_attr, ''), cmd_isregexp, cmd_expression"
        + " FROM tctg_cmd_categmap_detail WHERE cmd_company_id = ? AND cmd_categmap_id = ? ORDER BY cmd_detail_id",
        companyId, categmapId);
    GenCtgCmdCategmapDetail[] details = new GenCtgCmdCategmapDetail[rows.length];
    for (int i = 0; i < rows.length; i++) {
      details[i] = new GenCtgCmdCategmapDetail(Integer.parseInt(rows[i][0]), rows[i][1], rows[i][2], rows[i][3]);
    }
    return details;
  }

  public static void delByMapId(AustinContext ctx, int companyId, int categmapId) throws AustinException {
    // Deletes only the rule rows; their categories are in tctg_cmc_categmap_categories, which
    // GenCtgCmcCategmapCategoriesTable.delByDetailId clears rule by rule.
    SQLQuery.update(ctx, "DELETE FROM tctg_cmd_categmap_detail WHERE cmd_company_id = ? AND cmd_categmap_id = ?",
        companyId, categmapId);
  }

  public static void delByDetailId(AustinContext ctx, int companyId, int detailId) throws AustinException {
    // Deletes one rule of the company, whatever map it belongs to.
    SQLQuery.update(ctx, "DELETE FROM tctg_cmd_categmap_detail WHERE cmd_company_id = ? AND cmd_detail_id = ?",
        companyId, detailId);
  }
}
