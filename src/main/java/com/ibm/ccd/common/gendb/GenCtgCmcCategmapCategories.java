package com.ibm.ccd.common.gendb;

/** A row of tctg_cmc_categmap_categories: a category a rule of a categorization map puts records into. */
public class GenCtgCmcCategmapCategories {

  private final int categoryId;

  public GenCtgCmcCategmapCategories(int categoryId) {
    this.categoryId = categoryId;
  }

  public int getCategoryId() {
    return categoryId;
  }
}
