package com.ibm.ccd.common.gendb;

/** A row of tctg_sel_selection: a selection of items of a catalog version; the pages read its name. */
public class GenCtgSelSelection {

  private final String selectionName;

  /** The row's columns; the name alone is kept. */
  public GenCtgSelSelection(int companyId, int catalogId, int versionId, String selectionName, int id, String type,
      int categoryTreeId, String deleted, int objectGroupId) {
    this.selectionName = selectionName;
  }

  public String getSelectionName() {
    return selectionName;
  }
}
