// Stands in for the spell engine (the lexicons installed with the server): it has one lexicon for each
// locale that the companies of the installation use (tsec_cml_company_locale).
package com.ibm.ccd.services.spell.engine;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.common.DBContext;

/** The spell engine's installed lexicons. */
public class SpellEngine {

  /** The locales (language_COUNTRY) of the installed lexicons, in order. */
  public static List<String> getLexiconLocales() throws SQLException {
    DBContext db = new DBContext();
    try {
      List<String> locales = new ArrayList<>();
      for (String[] row : db.executeQuery("SELECT DISTINCT cml_locale FROM tsec_cml_company_locale ORDER BY cml_locale")) {
        locales.add(row[0]);
      }
      return locales;
    } finally {
      db.cleanUp();
    }
  }
}
