package com.ibm.ccd.common.gendb;

/** The table tctg_ctr_category_tree: the hierarchies. */
public class GenCtgCtrCategoryTreeTable {

  /** The id of no hierarchy. */
  public static final int ID_DEFAULT_VALUE = -1;
}
