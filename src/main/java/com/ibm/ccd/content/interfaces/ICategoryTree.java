package com.ibm.ccd.content.interfaces;

import com.ibm.ccd.common.error.AustinException;

/** A hierarchy of categories. */
public interface ICategoryTree {

  int getId();

  String getName();

  int getVersionId();

  int getObjectGroupId();

  ICategory getRootCategory() throws AustinException;

  /** The category of that id in this hierarchy, null when there is none. */
  ICategory getCategory(int categoryId) throws AustinException;

  /** Why the hierarchy cannot be deleted, null when it can; level 1 checks the catalogs and selections using it. */
  String checkIfCanDelete(int level) throws AustinException;

  /** The map of this hierarchy's categories to the categories of the destination hierarchy. */
  ICategoryTreeMap getCategoryTreeMap(ICategoryTree destination) throws AustinException;
}
