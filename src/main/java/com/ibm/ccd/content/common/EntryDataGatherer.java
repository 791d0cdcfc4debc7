package com.ibm.ccd.content.common;

/** Gathers the entries (items and categories) that a catalog explorer shows. */
public class EntryDataGatherer {

  /** The most items a search or a browse returns by default. */
  public static final int DEFAULT_MAX_ITEM_ROW_LIMIT = 5000;

  /** The most categories a search or a browse returns by default. */
  public static final int DEFAULT_MAX_CATEGORY_ROW_LIMIT = 1000;
}
