package com.ibm.ccd.element.common;

import com.ibm.ccd.common.cache.ObjectCache;

/** The in-memory cache of specs. */
public class SpecLoader extends ObjectCache {

  private static final SpecLoader INSTANCE = new SpecLoader();

  private SpecLoader() {
    super(200);
  }

  public static SpecLoader getInstance() {
    return INSTANCE;
  }
}
