package com.ibm.ccd.common.enums.gen;

/** The kinds of object that can be locked; db is the table whose row is locked, key its id column. */
public class LockObjectEnum {

  public static final LockObjectEnum CATEGORY_TREE_ENUM = new LockObjectEnum("tctg_ctr_category_tree", "ctr_id");

  public final String db;
  public final String key;

  private LockObjectEnum(String db, String key) {
    this.db = db;
    this.key = key;
  }
}
