package com.ibm.ccd.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ibm.ccd.common.context.AustinContext;

/** Keeps, for each thread serving a page, the page it serves and the user's context that serves it. */
public class FuzaoThread {

  private static final Map<Thread, String> JSPS = new ConcurrentHashMap<>();
  private static final Map<Thread, AustinContext> CONTEXTS = new ConcurrentHashMap<>();

  public static void registerJSP(String jsp) {
    JSPS.put(Thread.currentThread(), jsp == null ? "" : jsp);
  }

  public static void registerContext(AustinContext ctx) {
    CONTEXTS.put(Thread.currentThread(), ctx);
  }

  /** The context serving the current thread's page, null when there is none. */
  public static AustinContext getContext() {
    return CONTEXTS.get(Thread.currentThread());
  }

  public static void unregisterThread() {
    JSPS.remove(Thread.currentThread());
    CONTEXTS.remove(Thread.currentThread());
  }
}
