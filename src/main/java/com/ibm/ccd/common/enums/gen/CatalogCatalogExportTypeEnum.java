package com.ibm.ccd.common.enums.gen;

/** What a catalog-to-catalog export sends; db is the type an export is stored under. */
public class CatalogCatalogExportTypeEnum {

  /** Every item of the selection. */
  public static final CatalogCatalogExportTypeEnum ITEM_ALL_ENUM = new CatalogCatalogExportTypeEnum(0, "ITEM_ALL");
  /** The items that differ between two versions. */
  public static final CatalogCatalogExportTypeEnum ITEM_DIFF_VERSIONS_ENUM = new CatalogCatalogExportTypeEnum(1, "ITEM_DIFF_VERSIONS");
  /** The items changed since the last export. */
  public static final CatalogCatalogExportTypeEnum ITEM_DIFF_LASTSYN_ENUM = new CatalogCatalogExportTypeEnum(2, "ITEM_DIFF_LASTSYN");

  private static final CatalogCatalogExportTypeEnum[] ENUMS = { ITEM_ALL_ENUM, ITEM_DIFF_VERSIONS_ENUM, ITEM_DIFF_LASTSYN_ENUM };

  public final int num;
  public final String db;

  private CatalogCatalogExportTypeEnum(int num, String db) {
    this.num = num;
    this.db = db;
  }

  /** The type of that name, null for none. */
  public static CatalogCatalogExportTypeEnum getEnumFromDbName(String db) {
    for (CatalogCatalogExportTypeEnum e : ENUMS) if (e.db.equals(db)) return e;
    return null;
  }
}
