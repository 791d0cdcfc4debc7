package com.ibm.ccd.content.interfaces;

import com.ibm.ccd.common.error.AustinException;

/** A catalog seen at one of its versions. */
public interface ICatalog {

  int getId();

  String getName();

  /** The version the catalog is seen at. */
  int getVersionId();

  int getObjectGroupId();

  /** A hierarchy the catalog's items are categorized in; an id that is not valid gives the primary one. */
  ICategoryTree getCategoryTree(int categoryTreeId) throws AustinException;

  /** True at the version in play, the one whose items can be changed. */
  boolean isModifiable() throws AustinException;

  boolean isLookupTable();
}
