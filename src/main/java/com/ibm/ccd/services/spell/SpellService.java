package com.ibm.ccd.services.spell;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.locale.AustinLocale;
import com.ibm.ccd.services.spell.engine.SpellEngine;

/** The spell check service of the pages, on top of the spell engine. */
public class SpellService {

  /** The lexicons (CCDLexicon) of the spell engine. */
  public static List getLexiconList() throws SQLException {
    List<CCDLexicon> lexicons = new ArrayList<>();
    for (String locale : SpellEngine.getLexiconLocales()) lexicons.add(new CCDLexicon(new AustinLocale(locale).getLocale()));
    return lexicons;
  }
}
