package com.ibm.ccd.common.util;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;

/** Queries over the categories of hierarchies. */
public class CallDebrisMethods {

  /**
   * The categories below a category of a hierarchy at a version, at every depth: {parent id, id, name}
   * each, the upper levels first.
   */
  public static String[][] getChiBelowCatId(AustinContext ctx, int companyId, int ctrId, int versionId, int nextVersionId,
      int companyId2, int ctrId2, int categoryId, int versionId2, int nextVersionId2) throws AustinException {
    String current = "cat_ctr_id = ? AND cat_version_id <= ? AND cat_next_version_id >= ?";
    return SQLQuery.rows(ctx, "WITH RECURSIVE below(parent_id, id, name, depth) AS (SELECT cat_parent_id, cat_id, cat_name, 1"
        + " FROM tctg_cat_category WHERE cat_parent_id = ? AND " + current + " UNION ALL SELECT c.cat_parent_id, c.cat_id,"
        + " c.cat_name, b.depth + 1 FROM tctg_cat_category c JOIN below b ON c.cat_parent_id = b.id WHERE c." + current.replace(" AND ", " AND c.")
        + ") SELECT parent_id, id, name FROM below ORDER BY depth, name", categoryId, ctrId, versionId, nextVersionId, ctrId2,
        versionId2, nextVersionId2);
  }
}
