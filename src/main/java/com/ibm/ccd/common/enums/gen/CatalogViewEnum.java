package com.ibm.ccd.common.enums.gen;

/** The screens a catalog view has a sub-view (tab) for; db is the name a sub-view's type is stored under. */
public class CatalogViewEnum {

  /** The attributes of an item's location in a hierarchy. */
  public static final CatalogViewEnum ITEM_LOCATION_ENUM = new CatalogViewEnum("ITEM_LOCATION");

  public final String db;

  private CatalogViewEnum(String db) {
    this.db = db;
  }
}
