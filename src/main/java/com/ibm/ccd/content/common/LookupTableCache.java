/*
 * One shared cache of lookup tables, reached through getInstance; the constructor passes 100 to
 * ObjectCache.
 */
package com.ibm.ccd.content.common;

import com.ibm.ccd.common.cache.ObjectCache;

/** The in-memory cache of lookup tables. */
public class LookupTableCache extends ObjectCache {

  private static final LookupTableCache INSTANCE = new LookupTableCache();

  private LookupTableCache() {
    super(100);
  }

  public static LookupTableCache getInstance() {
    return INSTANCE;
  }
}
