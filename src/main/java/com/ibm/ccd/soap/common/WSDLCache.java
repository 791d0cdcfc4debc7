package com.ibm.ccd.soap.common;

import com.ibm.ccd.common.cache.ObjectCache;

/** The in-memory cache of the WSDL documents of the web services. */
public class WSDLCache extends ObjectCache {

  private static final WSDLCache INSTANCE = new WSDLCache();

  private WSDLCache() {
    super(50);
  }

  public static WSDLCache getInstance() {
    return INSTANCE;
  }
}
