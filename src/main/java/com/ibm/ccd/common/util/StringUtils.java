package com.ibm.ccd.common.util;

/** String helpers of the pages. */
public class StringUtils {

  public static String checkString(String s) {
    return checkString(s, "");
  }

  /** The string, or the default when it is null. */
  public static String checkString(String s, String defaultValue) {
    return s == null ? defaultValue : s;
  }

  /** The string as an int, or the default when it is null or not a number. */
  public static int checkInt(String s, int defaultValue) {
    if (s == null) return defaultValue;
    try {
      return Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static String escapeForHTML(String s) {
    if (s == null) return "";
    StringBuilder b = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      switch (c) {
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '&': b.append("&amp;"); break;
        case '"': b.append("&quot;"); break;
        case '\'': b.append("&#39;"); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }

  /** The string made safe inside a JavaScript string literal. */
  public static String escapeForJS(String s) {
    if (s == null) return "";
    StringBuilder b = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      switch (c) {
        case '\\': b.append("\\\\"); break;
        case '"': b.append("\\\""); break;
        case '\'': b.append("\\'"); break;
        case '\n': b.append("\\n"); break;
        case '\r': b.append("\\r"); break;
        case '/': b.append("\\/"); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }
}
