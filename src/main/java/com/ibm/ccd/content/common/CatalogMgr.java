package com.ibm.ccd.content.common;

import java.sql.SQLException;

import com.ibm.ccd.common.austinBeans.CatalogVersionBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.IQuery;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.enums.gen.SelectionTypeEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgCceCtlgCtlgExportTable;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICatalogDifferences;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.interfaces.ISelection;
import com.ibm.ccd.element.common.Spec;
import com.ibm.ccd.element.interfaces.IMutableSpec;
import com.ibm.ccd.element.interfaces.ISpec;

/**
 * The catalogs (tctg_ctg_catalog), their versions (tctg_ver_version), hierarchies (tctg_ctr_category_tree)
 * and selections (tctg_sel_selection) of the user's company.
 */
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

  /** The catalog of the company at its version in play. */
  public ICatalog getCatalogById(int catalogId) throws AustinException {
    return getCatalogByIdVersion(catalogId, getCurrentVersionId(catalogId));
  }

  /** The catalog of the company seen at a version; an error when there is no such catalog. */
  public ICatalog getCatalogByIdVersion(int catalogId, int versionId) throws AustinException {
    String[][] rows = SQLQuery.rows(ctx, "SELECT " + Catalog.COLUMNS + " FROM tctg_ctg_catalog WHERE ctg_id = ? AND ctg_company_id = ?",
        catalogId, ctx.getCompanyId());
    if (rows.length == 0) {
      throw new AustinException(ctx.getMessage(ResourceList.CATALOG_INFO_CATALOG_WITH_ID_DELETED, new Object[] { "" + catalogId }));
    }
    return new Catalog(ctx, rows[0], versionId < 0 ? getCurrentVersionId(catalogId) : versionId);
  }

  /** The catalog of the company of that name at its version in play, null when there is none. */
  public ICatalog getCatalogByName(String name) throws AustinException {
    String[][] rows = SQLQuery.rows(ctx, "SELECT ctg_id FROM tctg_ctg_catalog WHERE ctg_name = ? AND ctg_company_id = ?",
        name, ctx.getCompanyId());
    return rows.length == 0 ? null : getCatalogById(Integer.parseInt(rows[0][0]));
  }

  /** The version in play of a catalog: its latest version (999999999 for a catalog without versions). */
  public int getCurrentVersionId(int catalogId) throws AustinException {
    String[][] rows = SQLQuery.rows(ctx, "SELECT MAX(ver_id) FROM tctg_ver_version WHERE ver_ctg_id = ?", catalogId);
    return rows[0][0] == null ? CategoryTree.CURRENT_VERSION : Integer.parseInt(rows[0][0]);
  }

  /** The name of a version of the catalog; empty when the catalog has no such version. */
  public String getVersionDisplayName(ICatalog catalog, int versionId) throws AustinException {
    String[][] rows = SQLQuery.rows(ctx, "SELECT ver_name FROM tctg_ver_version WHERE ver_id = ? AND ver_ctg_id = ?",
        versionId, catalog.getId());
    return rows.length == 0 ? "" : rows[0][0];
  }

  /** The hierarchy of the company; an error when there is no such hierarchy. */
  public ICategoryTree getCategoryTreeById(int categoryTreeId) throws AustinException {
    String[][] rows = SQLQuery.rows(ctx, "SELECT " + CategoryTree.COLUMNS + " FROM tctg_ctr_category_tree WHERE ctr_id = ?"
        + " AND ctr_company_id = ?", categoryTreeId, ctx.getCompanyId());
    if (rows.length == 0) throw new AustinException(ctx.getMessage(ResourceList.CATEGORY_INFO_HIERARCHY_NO_LONGER_EXISTS));
    return new CategoryTree(ctx, rows[0]);
  }

  /** A new, empty static selection of the catalog's version; null when the name is taken. */
  public StaticSelection buildStaticSelection(ICatalog catalog, String name) throws AustinException {
    return !name.isEmpty() && getSelectionByName(name) != null ? null : new StaticSelection(ctx, catalog, -1, name);
  }

  /** The selection of the company of that name, null when there is none. */
  public ISelection getSelectionByName(String name) throws AustinException {
    String[][] rows = SQLQuery.rows(ctx, "SELECT sel_id, sel_type FROM tctg_sel_selection WHERE sel_name = ? AND sel_company_id = ?"
        + " AND sel_deleted = 'N'", name, ctx.getCompanyId());
    if (rows.length == 0) return null;
    int id = Integer.parseInt(rows[0][0]);
    if (SelectionTypeEnum.STATICSELECTION_ENUM.db.equals(rows[0][1])) return StaticSelection.getById(ctx, id);
    Selection selection = new Selection(ctx, null, id);
    selection.setName(name);
    return selection;
  }

  /** The differences of the catalog's items from the version "two" to the version "one". */
  public ICatalogDifferences getCatalogDifferences(ICatalog catalog, CatalogVersionBean two, CatalogVersionBean one) {
    return new CatalogDifferences(catalog, two.getId(), one.getId());
  }

  /** The items of those ids of the catalog at its version. */
  public ItemDataSource getItemSet(ICatalog catalog, int[] itemIds, boolean sorted) throws AustinException {
    return new ItemDataSource(ctx, catalog, itemIds);
  }

  /** The spec of the company of that id, with its current nodes; an error when there is none. */
  public ISpec getSpecById(int specId) throws AustinException {
    return Spec.getById(ctx, specId);
  }

  /** The spec of that id, to be changed and stored again. */
  public IMutableSpec getMutableSpecById(int specId) throws AustinException {
    return Spec.getById(ctx, specId);
  }

  /** The name of a spec of the company, null when there is none of that id. */
  public String getSpecNameById(int specId) throws AustinException {
    String[][] rows = SQLQuery.rows(ctx, "SELECT spc_name FROM spc WHERE spc_id = ? AND spc_company_id = ?", specId, ctx.getCompanyId());
    return rows.length == 0 ? null : rows[0][0];
  }

  /**
   * The catalog-to-catalog exports of the company (GenCtgCceCtlgCtlgExportTable.COLUMNS), by name, whose source
   * catalogs are in the object groups listed (ids separated by commas); all of them for an administrator.
   */
  public static IQuery getExportAccessibleQ(AustinContext ctx, int companyId, String groups, boolean isAdmin) {
    return new SQLQuery(ctx.getDBContext(), "SELECT " + GenCtgCceCtlgCtlgExportTable.COLUMNS + " FROM tctg_cce_ctlg_ctlg_export"
        + " JOIN tctg_ctg_catalog ON ctg_id = cce_src_catalog_id WHERE cce_company_id = ?" + inGroups(groups, isAdmin)
        + " ORDER BY cce_name", companyId);
  }

  /** The exports of getExportAccessibleQ whose source is the catalog of that id. */
  public static IQuery getExportAccessibleCtgIdQ(AustinContext ctx, int companyId, int catalogId, String groups, boolean isAdmin) {
    return new SQLQuery(ctx.getDBContext(), "SELECT " + GenCtgCceCtlgCtlgExportTable.COLUMNS + " FROM tctg_cce_ctlg_ctlg_export"
        + " JOIN tctg_ctg_catalog ON ctg_id = cce_src_catalog_id WHERE cce_company_id = ? AND cce_src_catalog_id = ?"
        + inGroups(groups, isAdmin) + " ORDER BY cce_name", companyId, catalogId);
  }

  private static String inGroups(String groups, boolean isAdmin) {
    if (isAdmin) return "";
    return " AND ctg_obg_id IN (" + (groups != null && groups.matches("-?\\d+(,-?\\d+)*") ? groups : "-1") + ")";
  }
}
