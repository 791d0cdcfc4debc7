package com.ibm.ccd.common.context.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.AustinLocale;

/** The user's locale and the locales of the installation. */
public class LocaleContext {

  private final AustinContext ctx;
  private Locale locale = Locale.US;

  public LocaleContext(AustinContext ctx) {
    this.ctx = ctx;
  }

  public Locale getLocale() {
    return locale;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  /** The locales that the companies of the installation use. */
  public List getLocales() throws SQLException {
    List<AustinLocale> locales = new ArrayList<>();
    for (String[] row : ctx.getDBContext().executeQuery(
        "SELECT DISTINCT cml_locale FROM tsec_cml_company_locale ORDER BY cml_locale")) {
      locales.add(new AustinLocale(row[0]));
    }
    return locales;
  }
}
