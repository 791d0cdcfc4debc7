package com.ibm.ccd.common.util;

import java.util.List;

/** Lists as delimited strings. */
public class DelimitedStringTools {

  /** The values separated by commas. */
  public static String buildCSV(List values) {
    StringBuilder b = new StringBuilder();
    for (Object v : values) b.append(b.length() == 0 ? "" : ",").append(v);
    return b.toString();
  }
}
