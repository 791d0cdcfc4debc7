package com.ibm.ccd.common.gendb;

/** A row of tctg_cmc_categmap_categories: a category a rule of a categorization map puts records into. */
public class GenCtgCmcCategmapCategories {

  private final int detailId;
  private final int categoryId;

  public GenCtgCmcCategmapCategories(int detailId, int categoryId) {
    this.detailId = detailId;
    this.categoryId = categoryId;
  }

  public int getDetailId() {
    return detailId;
  }

  public int getCategoryId() {
    return categoryId;
  }
}
