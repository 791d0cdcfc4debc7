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

  /** "true", "on", "yes" and "1" are true; null is the default. */
  public static boolean checkBoolean(String s, boolean defaultValue) {
    if (s == null) return defaultValue;
    String v = s.trim().toLowerCase();
    return v.equals("true") || v.equals("on") || v.equals("yes") || v.equals("1");
  }

  /** Every occurrence of a string replaced by another. */
  public static String replaceString(String s, String from, String to) {
    return s == null || from == null || from.isEmpty() ? s : s.replace(from, to == null ? "" : to);
  }

  /** Two parts of a path joined by one slash. */
  public static String concatPath(String first, String second) {
    if (isEmpty(first)) return second;
    if (isEmpty(second)) return first;
    boolean a = first.endsWith("/"), b = second.startsWith("/");
    return a && b ? first + second.substring(1) : a || b ? first + second : first + "/" + second;
  }

  /** The last part of a path. */
  public static String getNameFromPath(String path) {
    if (path == null) return null;
    int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return path.substring(i + 1);
  }

  /** A name made safe for a file: no path separators or characters that file systems refuse. */
  public static String escapeFileName(String name) {
    return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|]", "_");
  }

  /** The string with "<" written as an entity. */
  public static String getRidOfLessThan(String s) {
    return s == null ? null : s.replace("<", "&lt;");
  }

  /** A search string for a LIKE pattern in quotes: its quotes doubled, its wildcards kept. */
  public static String escapeSqlSearch(String s) {
    return s == null ? null : s.replace("'", "''");
  }

  /** HTML escaping that leaves white space as it is (for text areas). */
  public static String escapeForHTMLNoPreserve(String s) {
    return escapeForHTML(s);
  }

  /** The entities of escapeForHTML turned back into characters. */
  public static String unescapeEntities(String s) {
    if (s == null) return null;
    return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
  }

  /** The fields of a string split at a delimiter (empty fields kept). */
  public static String[] getFields(String s, String delimiter) {
    if (s == null) return new String[0];
    return s.split(java.util.regex.Pattern.quote(delimiter), -1);
  }

  /** Writes a script tag for each URL. */
  public static void writeScriptTags(java.io.Writer out, String[] urls) throws java.io.IOException {
    for (String url : urls) out.write("<script language=\"JavaScript\" src=\"" + url + "\"></script>\n");
  }
}
