package com.ibm.ccd.content.common;

import com.ibm.ccd.common.enums.gen.CatalogViewEnum;

/** A sub-view (tab) of a catalog view: the screen it is for and, for an item's location, the hierarchy. */
public class CtgSubView {

  private final CatalogViewEnum type;
  private final int categoryTreeId;

  public CtgSubView(CatalogViewEnum type, int categoryTreeId) {
    this.type = type;
    this.categoryTreeId = categoryTreeId;
  }

  CatalogViewEnum getType() {
    return type;
  }

  int getCategoryTreeId() {
    return categoryTreeId;
  }
}
