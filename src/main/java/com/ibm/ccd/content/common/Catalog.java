/*
 * Holds one catalog row, read in the column order of COLUMNS, together with the version at which
 * it is viewed. Questions about its hierarchy and whether it may change go through the catalog
 * manager of the context it was built with.
 */
package com.ibm.ccd.content.common;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICategoryTree;

/** A catalog (tctg_ctg_catalog) seen at one of its versions. */
public class Catalog implements ICatalog {

  private final AustinContext ctx;
  private final int id;
  private final String name;
  private final String type;
  private final int specId;
  private final int categoryTreeId;
  private final int objectGroupId;
  private final int versionId;

  /**
   * The row must follow COLUMNS: id, name, type, spec id, hierarchy id, object group id. A numeric
   * column that does not hold a number throws NumberFormatException.
   */
  Catalog(AustinContext ctx, String[] row, int versionId) {
    this.ctx = ctx;
    this.id = Integer.parseInt(row[0]);
    this.name = row[1];
    this.type = row[2];
    this.specId = Integer.parseInt(row[3]);
    this.categoryTreeId = Integer.parseInt(row[4]);
    this.objectGroupId = Integer.parseInt(row[5]);
    this.versionId = versionId;
  }

  /** The columns a catalog is built from. */
  static final String COLUMNS = "ctg_id, ctg_name, ctg_type, ctg_spec_id, ctg_ctr_id, ctg_obg_id";

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public int getVersionId() {
    return versionId;
  }

  public int getObjectGroupId() {
    return objectGroupId;
  }

  /** The catalog's primary spec. */
  public int getSpecId() {
    return specId;
  }

  /** The id of the catalog's primary hierarchy, -1 when it has none. */
  public int getCategoryTreeId() {
    return categoryTreeId;
  }

  public ICategoryTree getCategoryTree(int categoryTreeId) throws AustinException {
    // When Checks does not accept the given id as a hierarchy id, the catalog's primary hierarchy
    // is used instead.
    return ctx.getCatalogMgr().getCategoryTreeById(
        Checks.isCategoryTreeIdValid(categoryTreeId) ? categoryTreeId : this.categoryTreeId);
  }

  public boolean isModifiable() throws AustinException {
    // Only the catalog seen at its current version may be changed; a view of an older version is
    // read-only.
    return versionId == ctx.getCatalogMgr().getCurrentVersionId(id);
  }

  public boolean isLookupTable() {
    return "LOOKUP_TABLE".equals(type);
  }

  public String toString() {
    return name;
  }
}
