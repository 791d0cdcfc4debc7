/*
 * Holds a selection's id, name, catalog, hierarchy and object group in memory and reads nothing
 * from the database itself; StaticSelection adds its members and storage on top of these fields.
 */
package com.ibm.ccd.content.common;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.interfaces.ISelection;

/** A selection (tctg_sel_selection) of items of a catalog version, browsed through a hierarchy. */
public class Selection implements ISelection {

  protected final AustinContext ctx;
  protected int id;
  protected String name;
  protected final ICatalog catalog;
  protected ICategoryTree categoryTree;
  /**
   * The object group is 1 until it is set.
   */
  protected int objectGroupId = 1;

  public Selection(AustinContext ctx, ICatalog catalog, int id) {
    this.ctx = ctx;
    this.catalog = catalog;
    // The catalog may be null, as CatalogMgr.getSelectionByName passes; getContainer then returns
    // null.
    this.id = id;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** The catalog whose items are selected. */
  public ICatalog getContainer() {
    return catalog;
  }

  public ICategoryTree getCategoryTree() throws AustinException {
    // With no hierarchy set, the catalog's getCategoryTree(-1) is asked on every call and its
    // result is not kept.
    return categoryTree == null ? catalog.getCategoryTree(-1) : categoryTree;
  }

  public void setCategoryTree(ICategoryTree categoryTree) {
    this.categoryTree = categoryTree;
  }

  public int getObjectGroupId() {
    return objectGroupId;
  }

  public void setObjectGroupId(int objectGroupId) {
    this.objectGroupId = objectGroupId;
  }
}
