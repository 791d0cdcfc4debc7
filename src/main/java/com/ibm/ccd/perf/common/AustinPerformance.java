package com.ibm.ccd.perf.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Server time spent per page: hits and total milliseconds, per page id. */
public class AustinPerformance {

  private static final Map<Integer, long[]> PAGES = new ConcurrentHashMap<>();

  public static void update(int pageId, long millis) {
    long[] stat = PAGES.computeIfAbsent(pageId, k -> new long[2]);
    synchronized (stat) {
      stat[0]++;
      stat[1] += millis;
    }
  }
}
