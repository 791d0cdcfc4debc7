/*
 * Names the in-memory caches as fixed constants, each with a number, a request name and a message
 * id for its display name. The lookup and both array builders walk the private ALL array, so its
 * order fixes the order callers see.
 */
package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;

/** The in-memory caches; num is the cache's number, db its name in requests. */
public class ObjectCacheType {

  public static final ObjectCacheType SPEC_ENUM = new ObjectCacheType(0, "SPEC", ResourceList.SPEC_INFO_SPEC_CACHE);
  public static final ObjectCacheType LOOKUP_TABLE_ENUM =
      new ObjectCacheType(1, "LOOKUP_TABLE", ResourceList.SPEC_INFO_LOOKUP_TABLE_CACHE);
  public static final ObjectCacheType ROLE_ENUM = new ObjectCacheType(2, "ROLE", ResourceList.SPEC_INFO_ROLE_CACHE);
  public static final ObjectCacheType ACCESS_ENUM = new ObjectCacheType(3, "ACCESS", ResourceList.SPEC_INFO_ACCESS_CACHE);
  public static final ObjectCacheType ATTR_GROUP_ENUM =
      new ObjectCacheType(4, "ATTR_GROUP", ResourceList.SPEC_INFO_ATTRIBUTE_COLLECTIONS_CACHE);
  public static final ObjectCacheType WSDL_ENUM = new ObjectCacheType(5, "WSDL", ResourceList.SPEC_INFO_WSDL_CACHE);
  public static final ObjectCacheType WORKFLOW_QUERY_ENUM =
      new ObjectCacheType(6, "WORKFLOW_QUERY", ResourceList.SPEC_INFO_WORKFLOW_DEFINITION_CACHE);
  public static final ObjectCacheType SCRIPT_ENUM = new ObjectCacheType(7, "SCRIPT", ResourceList.SPEC_INFO_SCRIPT_CACHE);

  /**
   * This order is the index order of getDbNames and getStrValues, and each constant's num equals
   * its position here, from 0 for SPEC to 7 for SCRIPT.
   */
  private static final ObjectCacheType[] ALL = {SPEC_ENUM, LOOKUP_TABLE_ENUM, ROLE_ENUM, ACCESS_ENUM, ATTR_GROUP_ENUM,
      WSDL_ENUM, WORKFLOW_QUERY_ENUM, SCRIPT_ENUM};

  public final int num;
  public final String db;
  /**
   * Holds a ResourceList id directly, so toString needs no key built from db.
   */
  private final int messageId;

  private ObjectCacheType(int num, String db, int messageId) {
    this.num = num;
    this.db = db;
    this.messageId = messageId;
  }

  /** The cache of that name, null when there is none. */
  public static ObjectCacheType getEnumFromDbName(String db) {
    // The match is exact and case-sensitive, so "spec" or a null name gives null.
    for (ObjectCacheType t : ALL) {
      if (t.db.equals(db)) return t;
    }
    return null;
  }

  /** The cache's name in the user's language. */
  public String toString(AustinContext ctx) {
    return ctx.getMessage(messageId);
  }

  /** The names of the caches in the user's language, in the order of getDbNames. */
  public static String[] getStrValues(AustinContext ctx) {
    String[] values = new String[ALL.length];
    // Index i here and in getDbNames name the same cache; for example, index 4 holds ATTR_GROUP's
    // localized name.
    for (int i = 0; i < ALL.length; i++) values[i] = ALL[i].toString(ctx);
    return values;
  }

  public static String[] getDbNames() {
    // Builds a new array on each call, so a caller can change it without touching ALL.
    String[] names = new String[ALL.length];
    for (int i = 0; i < ALL.length; i++) names[i] = ALL[i].db;
    return names;
  }
}
