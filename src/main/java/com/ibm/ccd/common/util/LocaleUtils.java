package com.ibm.ccd.common.util;

import java.util.Locale;

/** Locale helpers. */
public class LocaleUtils {

  /** True for the languages written right to left (Arabic and Hebrew). */
  public static boolean isBidiRegion(Locale locale) {
    if (locale == null) return false;
    String language = locale.getLanguage();
    return "ar".equals(language) || "he".equals(language) || "iw".equals(language);
  }
}
