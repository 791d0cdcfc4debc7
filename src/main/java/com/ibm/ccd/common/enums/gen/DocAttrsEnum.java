package com.ibm.ccd.common.enums.gen;

/** The attributes a document of the document store may have; db is the name it is stored under. */
public class DocAttrsEnum {

  public static final DocAttrsEnum ATTR_SCRIPT_INPUT_SPEC_ID_ENUM = new DocAttrsEnum("SCRIPT_INPUT_SPEC_ID");
  /** The id of the catalog an entry preview script is for; none: every catalog. */
  public static final DocAttrsEnum ATTR_SCRIPT_CATALOG_ID_ENUM = new DocAttrsEnum("SCRIPT_CATALOG_ID");
  public static final DocAttrsEnum CHARSET_ENUM = new DocAttrsEnum("CHARSET");
  public static final DocAttrsEnum CONTENT_TYPE_ENUM = new DocAttrsEnum("CONTENT_TYPE");
  /**
   * The ids of the users who may view the document, separated by '|'; empty: every user (vendor users may view
   * every document).
   */
  public static final DocAttrsEnum DOCUMENT_PERMISSION_ENUM = new DocAttrsEnum("DOCUMENT_PERMISSION");

  public final String db;

  private DocAttrsEnum(String db) {
    this.db = db;
  }
}
