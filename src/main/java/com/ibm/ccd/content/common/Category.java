package com.ibm.ccd.content.common;

import com.ibm.ccd.content.interfaces.ICategory;

/** A category (tctg_cat_category) of a hierarchy. */
public class Category implements ICategory {

  private final int id;
  private final int parentId;
  private final String name;

  Category(String[] row) {
    this.id = Integer.parseInt(row[0]);
    this.parentId = row[1] == null ? -1 : Integer.parseInt(row[1]);
    this.name = row[2];
  }

  /** The columns a category is built from. */
  static final String COLUMNS = "cat_id, cat_parent_id, cat_name";

  /** Current rows only. */
  static final String CURRENT = "cat_next_version_id = 999999999";

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public int getParentId() {
    return parentId;
  }
}
