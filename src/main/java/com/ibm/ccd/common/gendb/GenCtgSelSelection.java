package com.ibm.ccd.common.gendb;

/** A row of tctg_sel_selection: a selection of items of a catalog version. */
public class GenCtgSelSelection {

  private final int companyId;
  private final int catalogId;
  private final int versionId;
  private final String selectionName;
  private final int id;
  private final String type;
  private final int categoryTreeId;
  private final int objectGroupId;

  public GenCtgSelSelection(int companyId, int catalogId, int versionId, String selectionName, int id, String type,
      int categoryTreeId, String deleted, int objectGroupId) {
    this.companyId = companyId;
    this.catalogId = catalogId;
    this.versionId = versionId;
    this.selectionName = selectionName;
    this.id = id;
    this.type = type;
    this.categoryTreeId = categoryTreeId;
    this.objectGroupId = objectGroupId;
  }

  public int getCompanyId() {
    return companyId;
  }

  public int getCatalogId() {
    return catalogId;
  }

  public int getVersionId() {
    return versionId;
  }

  public String getSelectionName() {
    return selectionName;
  }

  public int getId() {
    return id;
  }

  /** SelectionTypeEnum db name. */
  public String getType() {
    return type;
  }

  public int getCategoryTreeId() {
    return categoryTreeId;
  }

  public int getObjectGroupId() {
    return objectGroupId;
  }
}
