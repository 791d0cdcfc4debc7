package com.ibm.ccd.services.spell;

import java.util.Locale;

/** A lexicon (dictionary) of the spell engine, for one locale. */
public class CCDLexicon {

  private final Locale locale;

  public CCDLexicon(Locale locale) {
    this.locale = locale;
  }

  public Locale getLocale() {
    return locale;
  }
}
