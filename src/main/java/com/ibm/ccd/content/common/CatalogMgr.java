package com.ibm.ccd.content.common;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** The catalogs (tctg_ctg_catalog) and hierarchies (tctg_ctr_category_tree) of the user's company. */
public class CatalogMgr {

  private final AustinContext ctx;

  public CatalogMgr(AustinContext ctx) {
    this.ctx = ctx;
  }

  /** The name of a catalog, null when there is none of that id. */
  public String getCatalogNameById(int catalogId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT ctg_name FROM tctg_ctg_catalog WHERE ctg_id = ?", catalogId);
    return rows.length == 0 ? null : rows[0][0];
  }

  /** The name of a hierarchy, null when there is none of that id. */
  public String getCategoryTreeNameById(int categoryTreeId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT ctr_name FROM tctg_ctr_category_tree WHERE ctr_id = ?", categoryTreeId);
    return rows.length == 0 ? null : rows[0][0];
  }
}
