/*
 * Turns a code such as fr_CA into a Locale, taking the language before the first underscore and
 * the country after it.
 */
package com.ibm.ccd.common.locale;

import java.util.Locale;

/** A locale that the installation supports. */
public class AustinLocale {

  private final Locale locale;

  public AustinLocale(String code) {
    String[] parts = code.split("_");
    // Only two parts are read: "de" gets an empty country and ja_JP_JP loses its variant.
    this.locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
  }

  public Locale getLocale() {
    return locale;
  }

  public String toString() {
    return locale.toString();
  }
}
