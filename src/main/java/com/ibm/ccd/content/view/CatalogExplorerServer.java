package com.ibm.ccd.content.view;

/** The catalog explorer's service: what it shows of categories. */
public class CatalogExplorerServer {

  /** False: the category nodes show how many items they hold. */
  public static final boolean CATEGORY_ITEM_COUNT_FEATURE_DISABLED = false;
}
