package com.ibm.ccd.common.util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.AustinLocale;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.web.webobjects.Form;
import com.ibm.ccd.common.web.webobjects.controls.TextInputCtrl;

/**
 * Locale helpers: the locales of a company (tsec_cml_company_locale) and its currency symbols
 * (tsec_cmc_company_currency), the locales a role may see (role attributes ROLE_LOCALES...) and the locales a user
 * restricts the display to.
 */
public class LocaleUtils {

  /** The field of the locales a user selects (a multiple select). */
  static final String SELECTED_LOCALES = "selected_locales";

  /** True for the languages written right to left (Arabic and Hebrew). */
  public static boolean isBidiRegion(Locale locale) {
    if (locale == null) return false;
    String language = locale.getLanguage();
    return "ar".equals(language) || "he".equals(language) || "iw".equals(language);
  }

  /** The locales as a comma separated string (en_US,de_DE). */
  public static String getCSVLocaleStringForLocales(List<Locale> locales) {
    StringBuilder b = new StringBuilder();
    for (Locale locale : locales) b.append(b.length() == 0 ? "" : ",").append(locale);
    return b.toString();
  }

  /** The locales selected in the request's select of selectLocalesForUserSetting (comma separated), null for none. */
  public static String getSelectedLocales(HttpServletRequest request) {
    String[] values = request.getParameterValues(SELECTED_LOCALES);
    return values == null ? null : String.join(",", values);
  }

  /** The names of the locales of a comma separated string; all locales when it is empty. */
  public static String viewLocalesForUserSetting(AustinContext ctx, String locales) {
    if (StringUtils.isEmpty(locales)) return ctx.getMessage(ResourceList.SECURITY_INFO_ALL_AVAILABLE_LOCALES);
    StringBuilder b = new StringBuilder();
    for (String code : locales.split(",")) {
      b.append(b.length() == 0 ? "" : ", ").append(StringUtils.escapeForHTML(
          new AustinLocale(code).getLocale().getDisplayName(ctx.getLocaleContext().getLocale())));
    }
    return b.toString();
  }

  /** A multiple select of the company's locales with those of the comma separated string selected. */
  public static String selectLocalesForUserSetting(AustinContext ctx, String formName, String locales) throws SQLException {
    List<String> selected = StringUtils.isEmpty(locales) ? new ArrayList<>() : Arrays.asList(locales.split(","));
    StringBuilder b = new StringBuilder("<select class=\"form\" multiple size=4 name=" + SELECTED_LOCALES + ">");
    for (Locale locale : ctx.getSecurityContext().getCompanyLocales()) {
      b.append("<option value=\"").append(locale).append('"').append(selected.contains(locale.toString()) ? " selected" : "")
          .append('>').append(StringUtils.escapeForHTML(locale.getDisplayName(ctx.getLocaleContext().getLocale())))
          .append("</option>");
    }
    return b.append("</select>").toString();
  }

  /**
   * Sets the locales (comma separated) a role may see: for every object when objectKey is null, else for one
   * catalog (CATALOG_&lt;id&gt;) or hierarchy (CATEGORY_TREE_&lt;id&gt;).
   */
  public static void setRoleLocales(AustinContext ctx, int roleId, String locales, String objectKey) throws SQLException {
    ctx.getDBContext().executeUpdate("MERGE INTO tsec_rat_role_attributes (rat_role_id, rat_company_id, rat_name, rat_value)"
        + " KEY (rat_role_id, rat_name) VALUES (?, ?, ?, ?)", roleId, ctx.getCompanyId(),
        objectKey == null ? "ROLE_LOCALES" : "ROLE_LOCALES_" + objectKey, locales);
  }

  /** Deletes the role's locale mapping of that name (ROLE_LOCALES_...). */
  public static void deleteRoleLocales(AustinContext ctx, int roleId, String name) throws SQLException {
    ctx.getDBContext().executeUpdate("DELETE FROM tsec_rat_role_attributes WHERE rat_role_id = ? AND rat_company_id = ?"
        + " AND rat_name = ?", roleId, ctx.getCompanyId(), name);
  }

  /** The company's locales, each with a check box to remove it, and a drop-down to add one (add_locale). */
  public static TableBean displayLocalizationTable(AustinContext ctx, HttpServletRequest request, Form form)
      throws SQLException {
    Locale ui = ctx.getLocaleContext().getLocale();
    TableBean table = new TableBean(request, ctx, ctx.getGUIContext().getCurrentSubMenu(), text(ctx, "COMPANY_INFO_LOCALES"), 2,
        new String[] {text(ctx, "COMPANY_INFO_LOCALE"), text(ctx, "COMPANY_INFO_DELETE")}, null);
    List<String> codes = new ArrayList<>();
    for (Locale locale : ctx.getSecurityContext().getCompanyLocales()) {
      codes.add(locale.toString());
      table.addRow(new String[] {StringUtils.escapeForHTML(locale.getDisplayName(ui)) + " (" + locale + ")",
          "<input type=checkbox name=delete_locale value=\"" + locale + "\">"});
    }
    TreeMap<String, String> others = new TreeMap<>();
    for (Locale locale : Locale.getAvailableLocales()) {
      if (!locale.getCountry().isEmpty() && locale.getVariant().isEmpty() && locale.getScript().isEmpty()
          && !codes.contains(locale.toString())) {
        others.put(locale.getDisplayName(ui) + " (" + locale + ")", locale.toString());
      }
    }
    table.addRow(new String[] {text(ctx, "COMPANY_INFO_ADD_LOCALE") + " " + UtilBean.dropDown(ctx, "add_locale",
        others.values().toArray(new String[0]), others.keySet().toArray(new String[0]), "", "", true), "&nbsp;"});
    return table;
  }

  /** Removes the company's locales checked in delete_locale (never the last one) and adds add_locale. */
  public static void handleLocalizationTable(AustinContext ctx, HttpServletRequest request) throws SQLException {
    int companyId = ctx.getCompanyId();
    String add = request.getParameter("add_locale");
    if (!StringUtils.isEmpty(add) && Arrays.asList(Locale.getAvailableLocales()).contains(new AustinLocale(add).getLocale())) {
      ctx.getDBContext().executeUpdate("MERGE INTO tsec_cml_company_locale (cml_company_id, cml_locale) KEY (cml_company_id,"
          + " cml_locale) VALUES (?, ?)", companyId, add);
    }
    String[] deleted = request.getParameterValues("delete_locale");
    for (int i = 0; deleted != null && i < deleted.length; i++) {
      if (ctx.getSecurityContext().getCompanyLocales().size() > 1) {
        ctx.getDBContext().executeUpdate("DELETE FROM tsec_cml_company_locale WHERE cml_company_id = ? AND cml_locale = ?",
            companyId, deleted[i]);
      }
    }
  }

  /** The company's currencies with their symbols (currency_symbol_&lt;code&gt;), check boxes to remove them and a row to add one. */
  public static TableBean displayCurrencySymbolTable(AustinContext ctx, HttpServletRequest request, Form form)
      throws SQLException {
    Locale ui = ctx.getLocaleContext().getLocale();
    String symbolLabel = text(ctx, "COMPANY_INFO_SYMBOL");
    TableBean table = new TableBean(request, ctx, ctx.getGUIContext().getCurrentSubMenu(), text(ctx, "COMPANY_INFO_CURRENCY_SYMBOLS"),
        3, new String[] {text(ctx, "COMPANY_INFO_CURRENCY"), symbolLabel, text(ctx, "COMPANY_INFO_DELETE")}, null);
    List<String> codes = new ArrayList<>();
    for (String[] row : ctx.getDBContext().executeQuery("SELECT cmc_currency, cmc_symbol FROM tsec_cmc_company_currency"
        + " WHERE cmc_company_id = ? ORDER BY cmc_currency", ctx.getCompanyId())) {
      codes.add(row[0]);
      TextInputCtrl symbol = new TextInputCtrl(ctx, "currency_symbol_" + row[0], row[1], 8);
      symbol.setMaxLength(16, symbolLabel + " " + row[0]);
      form.addCtrl(symbol);
      table.addRow(new String[] {StringUtils.escapeForHTML(Currency.getInstance(row[0]).getDisplayName(ui)) + " (" + row[0] + ")",
          symbol.toString(), "<input type=checkbox name=delete_currency value=\"" + row[0] + "\">"});
    }
    TreeMap<String, String> others = new TreeMap<>();
    for (Currency currency : Currency.getAvailableCurrencies()) {
      if (!codes.contains(currency.getCurrencyCode())) {
        others.put(currency.getDisplayName(ui) + " (" + currency.getCurrencyCode() + ")", currency.getCurrencyCode());
      }
    }
    TextInputCtrl newSymbol = new TextInputCtrl(ctx, "new_currency_symbol", "", 8);
    newSymbol.setMaxLength(16, symbolLabel);
    form.addCtrl(newSymbol);
    table.addRow(new String[] {text(ctx, "COMPANY_INFO_ADD_CURRENCY") + " " + UtilBean.dropDown(ctx, "new_currency",
        others.values().toArray(new String[0]), others.keySet().toArray(new String[0]), "", "", true), newSymbol.toString(), "&nbsp;"});
    return table;
  }

  /**
   * Saves the symbols of the company's currencies, removes those checked in delete_currency and adds new_currency
   * with new_currency_symbol. A currency of one of the company's locales is not removed: returns the codes of those
   * (comma separated), else CURRENCY_SAVE_SUCCESS.
   */
  public static String handleCurrencyTable(AustinContext ctx, HttpServletRequest request) throws SQLException {
    int companyId = ctx.getCompanyId();
    for (String[] row : ctx.getDBContext().executeQuery(
        "SELECT cmc_currency FROM tsec_cmc_company_currency WHERE cmc_company_id = ?", companyId)) {
      String symbol = request.getParameter("currency_symbol_" + row[0]);
      if (!StringUtils.isEmpty(symbol) && symbol.length() <= 16) {
        ctx.getDBContext().executeUpdate("UPDATE tsec_cmc_company_currency SET cmc_symbol = ? WHERE cmc_company_id = ?"
            + " AND cmc_currency = ?", symbol, companyId, row[0]);
      }
    }
    String add = request.getParameter("new_currency");
    String addSymbol = request.getParameter("new_currency_symbol");
    if (!StringUtils.isEmpty(add) && !StringUtils.isEmpty(addSymbol) && addSymbol.length() <= 16 && isCurrencyCode(add)) {
      ctx.getDBContext().executeUpdate("MERGE INTO tsec_cmc_company_currency (cmc_company_id, cmc_currency, cmc_symbol)"
          + " KEY (cmc_company_id, cmc_currency) VALUES (?, ?, ?)", companyId, add, addSymbol);
    }
    List<String> inUse = new ArrayList<>();
    for (Locale locale : ctx.getSecurityContext().getCompanyLocales()) {
      try {
        Currency currency = Currency.getInstance(locale);
        if (currency != null) inUse.add(currency.getCurrencyCode());
      } catch (IllegalArgumentException e) {
        // a locale without a country has no currency
      }
    }
    List<String> refused = new ArrayList<>();
    String[] deleted = request.getParameterValues("delete_currency");
    for (int i = 0; deleted != null && i < deleted.length; i++) {
      if (inUse.contains(deleted[i])) {
        refused.add(deleted[i]);
      } else {
        ctx.getDBContext().executeUpdate("DELETE FROM tsec_cmc_company_currency WHERE cmc_company_id = ? AND cmc_currency = ?",
            companyId, deleted[i]);
      }
    }
    return refused.isEmpty() ? "CURRENCY_SAVE_SUCCESS" : String.join(",", refused);
  }

  private static boolean isCurrencyCode(String code) {
    for (Currency currency : Currency.getAvailableCurrencies()) {
      if (currency.getCurrencyCode().equals(code)) return true;
    }
    return false;
  }

  private static String text(AustinContext ctx, String key) {
    return ctx.getMessage(ResourceList.getId(key));
  }
}
