package com.ibm.ccd.common.util;

import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

/** Lists as delimited strings. */
public class DelimitedStringTools {

  /** The values separated by commas. */
  public static String buildCSV(List values) {
    StringBuilder b = new StringBuilder();
    for (Object v : values) b.append(b.length() == 0 ? "" : ",").append(v);
    return b.toString();
  }

  /** The numbers of a delimited string; parts that are not numbers are skipped. */
  public static MultiTypeList delimStringToIntArrayList(String s, String delimiter) {
    MultiTypeList list = new MultiTypeList();
    if (s == null) return list;
    StringTokenizer st = new StringTokenizer(s, delimiter);
    while (st.hasMoreTokens()) {
      String token = st.nextToken().trim();
      if (token.matches("-?\\d+")) list.addInt(Integer.parseInt(token));
    }
    return list;
  }

  /** The values joined by the delimiter; null when there is none. */
  public static String arrayListToDelim(Collection values, String delimiter) {
    if (values == null || values.isEmpty()) return null;
    StringBuilder b = new StringBuilder();
    for (Object value : values) b.append(b.length() == 0 ? "" : delimiter).append(value);
    return b.toString();
  }
}
