package com.ibm.ccd.common.context.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.ibm.ccd.common.logger.Logger;

/** The timings of the sections of one page request; dump writes them to the perf log. */
public class PerfLog {

  private static final AtomicInteger PROFILES = new AtomicInteger();

  private final Map<String, Long> started = new HashMap<>();
  private final List<String> done = new ArrayList<>();

  public void reset() {
    started.clear();
    done.clear();
  }

  public void begin(String section) {
    started.put(section, System.currentTimeMillis());
  }

  public void end(String section) {
    Long start = started.remove(section);
    if (start != null) done.add(section + "=" + (System.currentTimeMillis() - start) + "ms");
  }

  /** Writes the timings of the request to the perf log; returns the profile's id. */
  public int dump() {
    int id = PROFILES.incrementAndGet();
    Logger.getLogger("perf").info("profile " + id + ": " + String.join(", ", done));
    reset();
    return id;
  }
}
