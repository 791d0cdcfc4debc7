/*
 * Maps the request names the spec explorer's service receives to fixed constants, each with a
 * number. getEnumFromDbName is the only lookup and walks ENUMS, so a constant left out of that
 * array can never be found by name.
 */
package com.ibm.ccd.common.enums.gen;

/** The requests of the spec explorer's service (doit=db); num is what the service does. */
public class SpecExplorerServerEnum {

  public static final SpecExplorerServerEnum SEARCH_ENUM = new SpecExplorerServerEnum(0, "SEARCH");
  public static final SpecExplorerServerEnum GET_CHILDREN_ENUM = new SpecExplorerServerEnum(1, "GET_CHILDREN");
  public static final SpecExplorerServerEnum DYNAMIC_SELECTION_BROWSE_ENUM = new SpecExplorerServerEnum(2, "DYNAMIC_SELECTION_BROWSE");
  public static final SpecExplorerServerEnum GET_ATTRIBUTE_GROUP_SPECS_ENUM = new SpecExplorerServerEnum(3, "GET_ATTRIBUTE_GROUP_SPECS");
  public static final SpecExplorerServerEnum GET_ATTRIBUTE_GROUP_CHILDREN_ENUM =
      new SpecExplorerServerEnum(4, "GET_ATTRIBUTE_GROUP_CHILDREN");
  public static final SpecExplorerServerEnum GET_COMPANY_LOCALES_ENUM = new SpecExplorerServerEnum(5, "GET_COMPANY_LOCALES");
  public static final SpecExplorerServerEnum COMMIT_ENUM = new SpecExplorerServerEnum(6, "COMMIT");
  /**
   * The numbering skips 7, because no constant carries it. From here on a constant's num is one
   * more than its position in ENUMS.
   */
  public static final SpecExplorerServerEnum DELETE_NODE_ENUM = new SpecExplorerServerEnum(8, "DELETE_NODE");
  public static final SpecExplorerServerEnum MOVE_NODE_UP_ENUM = new SpecExplorerServerEnum(9, "MOVE_NODE_UP");
  public static final SpecExplorerServerEnum MOVE_NODE_DOWN_ENUM = new SpecExplorerServerEnum(10, "MOVE_NODE_DOWN");
  public static final SpecExplorerServerEnum MOVE_NODE_BEFORE_ENUM = new SpecExplorerServerEnum(11, "MOVE_NODE_BEFORE");

  /**
   * The listing order only sets the search order; the names are all different, so at most one
   * constant matches.
   */
  private static final SpecExplorerServerEnum[] ENUMS = { SEARCH_ENUM, GET_CHILDREN_ENUM, DYNAMIC_SELECTION_BROWSE_ENUM,
      GET_ATTRIBUTE_GROUP_SPECS_ENUM, GET_ATTRIBUTE_GROUP_CHILDREN_ENUM, GET_COMPANY_LOCALES_ENUM, COMMIT_ENUM, DELETE_NODE_ENUM,
      MOVE_NODE_UP_ENUM, MOVE_NODE_DOWN_ENUM, MOVE_NODE_BEFORE_ENUM };

  public final int num;
  public final String db;

  private SpecExplorerServerEnum(int num, String db) {
    this.num = num;
    this.db = db;
  }

  /** The request of that name, null for none. */
  public static SpecExplorerServerEnum getEnumFromDbName(String db) {
    // The match on db is exact and case-sensitive, so "commit" or a null name yields null, and
    // callers must handle an unknown request.
    for (SpecExplorerServerEnum e : ENUMS) if (e.db.equals(db)) return e;
    return null;
  }
}
