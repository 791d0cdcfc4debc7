package com.ibm.ccd.common.enums.gen;

/** The kinds of selection; db is the name a selection's type is stored under. */
public class SelectionTypeEnum {

  /** Categories and items picked by hand. */
  public static final SelectionTypeEnum STATICSELECTION_ENUM = new SelectionTypeEnum("STATIC");
  /** Every item of the catalog. */
  public static final SelectionTypeEnum ENTIRECATALOG_ENUM = new SelectionTypeEnum("ENTIRECATALOG");

  public final String db;

  private SelectionTypeEnum(String db) {
    this.db = db;
  }
}
