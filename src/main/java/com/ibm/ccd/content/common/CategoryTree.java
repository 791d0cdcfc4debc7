/*
 * Wraps one hierarchy row (id, name, object group) and reads its categories from tctg_cat_category
 * on each call, never caching them. Every category query filters on this hierarchy's id and on
 * Category.CURRENT, so only rows whose next version is 999999999 count, which is also the version
 * getVersionId reports. checkIfCanDelete looks for catalogs and then live selections that still
 * use the hierarchy, and getCategoryTreeMap loads the stored map from this hierarchy to another
 * one.
 */
package com.ibm.ccd.content.common;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.content.interfaces.ICategory;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.interfaces.ICategoryTreeMap;

/** A hierarchy (tctg_ctr_category_tree) and its current categories. */
public class CategoryTree implements ICategoryTree {

  /** The version of the current rows. */
  public static final int CURRENT_VERSION = 999999999;

  private final AustinContext ctx;
  private final int id;
  private final String name;
  private final int objectGroupId;

  /**
   * The row must follow COLUMNS order: id, name, object group id; a null or non-numeric id or
   * group makes parseInt throw NumberFormatException.
   */
  CategoryTree(AustinContext ctx, String[] row) {
    this.ctx = ctx;
    this.id = Integer.parseInt(row[0]);
    this.name = row[1];
    this.objectGroupId = Integer.parseInt(row[2]);
  }

  /** The columns a hierarchy is built from. */
  static final String COLUMNS = "ctr_id, ctr_name, ctr_obg_id";

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public int getVersionId() {
    return CURRENT_VERSION;
  }

  public int getObjectGroupId() {
    return objectGroupId;
  }

  public ICategory getRootCategory() throws AustinException {
    // The root is the current category with no parent; if several match, the first row returned is
    // used.
    String[][] rows = SQLQuery.rows(ctx, "SELECT " + Category.COLUMNS + " FROM tctg_cat_category WHERE cat_ctr_id = ?"
        + " AND cat_parent_id IS NULL AND " + Category.CURRENT, id);
    // A hierarchy without a current root is reported with the same message as a hierarchy that no
    // longer exists.
    if (rows.length == 0) throw new AustinException(ctx.getMessage(ResourceList.CATEGORY_INFO_HIERARCHY_NO_LONGER_EXISTS));
    return new Category(rows[0]);
  }

  public ICategory getCategory(int categoryId) throws AustinException {
    String[][] rows = SQLQuery.rows(ctx, "SELECT " + Category.COLUMNS + " FROM tctg_cat_category WHERE cat_ctr_id = ?"
        + " AND cat_id = ? AND " + Category.CURRENT, id, categoryId);
    // Unlike getRootCategory, a missing or non-current category gives null rather than an error.
    return rows.length == 0 ? null : new Category(rows[0]);
  }

  /**
   * Returns a message naming the first user in alphabetical order, or null when nothing blocks
   * deletion; a catalog blocks at any level, a live selection only when level is 1 or more.
   * Example: level 0 with one selection and no catalog gives null.
   */
  public String checkIfCanDelete(int level) throws AustinException {
    String[][] catalogs = SQLQuery.rows(ctx, "SELECT ctg_name FROM tctg_ctg_catalog WHERE ctg_ctr_id = ? ORDER BY ctg_name", id);
    if (catalogs.length > 0) {
      return ctx.getMessage(ResourceList.getId("CATEGORY_ERROR_HIERARCHY_USED_BY_CATALOG"), new Object[] { name, catalogs[0][0] });
    }
    String[][] selections = SQLQuery.rows(ctx, "SELECT sel_name FROM tctg_sel_selection WHERE sel_ctr_id = ?"
        + " AND sel_deleted = 'N' ORDER BY sel_name", id);
    if (level >= 1 && selections.length > 0) {
      return ctx.getMessage(ResourceList.getId("CATEGORY_ERROR_HIERARCHY_USED_BY_SELECTION"), new Object[] { name, selections[0][0] });
    }
    return null;
  }

  public ICategoryTreeMap getCategoryTreeMap(ICategoryTree destination) throws AustinException {
    // The map reads all its stored pairs as it is built.
    return new CategoryTreeMap(ctx, id, destination.getId());
  }
}
