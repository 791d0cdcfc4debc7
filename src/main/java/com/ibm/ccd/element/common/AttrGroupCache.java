/*
 * Holds one shared attribute-group cache, created when the class loads, passing 100 to
 * ObjectCache's constructor.
 */
package com.ibm.ccd.element.common;

import com.ibm.ccd.common.cache.ObjectCache;

/** The in-memory cache of attribute groups. */
public class AttrGroupCache extends ObjectCache {

  private static final AttrGroupCache INSTANCE = new AttrGroupCache();

  private AttrGroupCache() {
    super(100);
  }

  public static AttrGroupCache getInstance() {
    return INSTANCE;
  }
}
