package com.ibm.ccd.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps, for each thread serving a page, the page it serves. */
public class FuzaoThread {

  private static final Map<Thread, String> JSPS = new ConcurrentHashMap<>();

  public static void registerJSP(String jsp) {
    JSPS.put(Thread.currentThread(), jsp == null ? "" : jsp);
  }

  public static void unregisterThread() {
    JSPS.remove(Thread.currentThread());
  }
}
