package com.ibm.ccd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ccd.common.locale.ResourceList;

import org.junit.BeforeClass;
import org.junit.Test;

/** Administration of users: their settings, cards and profiles, the users console, the company and its switch. */
public class AdminUsersTest {

  @BeforeClass
  public static void usersOfTwoCompanies() throws Exception {
    WebTestServer.sql("MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_username, scu_password, scu_first_name,"
        + " scu_last_name, scu_email, scu_phone) KEY (scu_user_id) VALUES (1001, 1, 'au_clerk', '" + PageFrameTest.sha256("clerk1")
        + "', 'Clara', 'Clerk', 'clara@example.org', '555-0101')");
    WebTestServer.sql("MERGE INTO tsec_cmp_company (cmp_id, cmp_code, cmp_name) KEY (cmp_id) VALUES (1001, 'au_corp', 'AU Corp')");
    WebTestServer.sql("MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_username, scu_password, scu_first_name,"
        + " scu_last_name) KEY (scu_user_id) VALUES (1002, 1001, 'au_buyer', 'x', 'Bert', 'Buyer')");
    WebTestServer.sql("MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (1001, 1)");
  }

  /** The settings form as a browser sends it: the table sizes, the default date input format and the given fields. */
  private static String[] settingsForm(String userId, String... fields) {
    String[] form = {"doit", "submit_edit", "user_id", userId, "ALERTS_DISPLAY", "20", "MULTI_EDIT", "20",
        "TEXTAREA_ROWS", "3", "TEXTAREA_COLS", "60", "dateinput_choice", "default_checked"};
    String[] all = java.util.Arrays.copyOf(form, form.length + fields.length);
    System.arraycopy(fields, 0, all, form.length, fields.length);
    return all;
  }

  private static WebTestServer.Browser admin() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    return browser;
  }

  @Test
  public void aSavedSettingIsShownOnTheNextView() throws Exception {
    WebTestServer.Browser browser = admin();
    String saved = browser.post("/administration/user_settings.jsp", settingsForm("1001", "timezone", "Asia/Tokyo",
        "dateoutput_choice", "user_select_checked", "output_user_select_format", "yyyy-MM-dd", "toolbar_pos", "bottom", "show_loading", "true"));
    assertTrue(saved, saved.contains("The changes have been saved.") && saved.contains("<td>Start page</td>"));
    String view = browser.get("/administration/user_settings.jsp?doit=view&user_id=1001");
    assertTrue(view, view.contains("<td>Time zone</td><td>(GMT+09:00) Asia/Tokyo</td>"));
    assertTrue(view, view.contains("<td>Toolbar position</td><td>bottom</td>") && view.contains("<td>Start page</td>"));
    assertTrue(view, view.contains("<td>Browsing between screens</td><td>true</td>"));
    assertEquals("yyyy-MM-dd", WebTestServer.query("SELECT ust_value FROM tsec_ust_user_setting WHERE ust_user_id = 1001"
        + " AND ust_name = 'DATETIMEOUTPUTFORMAT'"));
  }

  @Test
  public void aSettingForAUserThatDoesNotExistIsRefused() throws Exception {
    String html = admin().post("/administration/user_settings.jsp", settingsForm("1999", "timezone", "Asia/Tokyo",
        "dateoutput_choice", "default_checked"));
    assertTrue(html, html.contains("No user of that id was found in the database."));
    assertTrue(html, html.contains("The user settings could not be saved."));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tsec_ust_user_setting WHERE ust_user_id = 1999"));
  }

  @Test
  public void aUserWithoutTheUsersPrivilegeSavesItsOwnSettingsOnly() throws Exception {
    WebTestServer.sql("MERGE INTO tsec_rol_role (rol_id, rol_company_id, rol_name) KEY (rol_id) VALUES (1003, 1, 'au_settings')");
    WebTestServer.sql("MERGE INTO tsec_roa_role_object_action KEY (roa_role_id, roa_obg_id, roa_oac_id) VALUES (1003, 1, "
        + ResourceList.PAGE_OBJ_USER_SETTINGS + ")");
    WebTestServer.sql("MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_username, scu_password) KEY (scu_user_id)"
        + " VALUES (1003, 1, 'au_temp', '" + PageFrameTest.sha256("temp1") + "')");
    WebTestServer.sql("MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (1003, 1003)");
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.login("trigo", "au_temp", "temp1");
    browser.post("/administration/user_settings.jsp", settingsForm("1001", "timezone", "Europe/Paris",
        "dateoutput_choice", "default_checked"));
    assertEquals("Europe/Paris", WebTestServer.query("SELECT ust_value FROM tsec_ust_user_setting WHERE ust_user_id = 1003"
        + " AND ust_name = 'TIMEZONE'"));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tsec_ust_user_setting WHERE ust_user_id = 1001"
        + " AND ust_value = 'Europe/Paris'"));
  }

  @Test
  public void theUserCardShowsNamesAndContactData() throws Exception {
    String html = admin().get("/administration/user_brief_view.jsp?user_id=1001");
    assertTrue(html, html.contains("The screen below shows the information of Clara Clerk."));
    assertTrue(html, html.contains("<td>E-mail</td><td>clara@example.org</td>") && html.contains("<td>Phone</td><td>555-0101</td>"));
  }

  @Test
  public void theUsersConsoleDisablesAUserButNotItsOwn() throws Exception {
    WebTestServer.sql("UPDATE tsec_scu_user SET scu_enabled = 'Y' WHERE scu_user_id IN (1, 1001)");
    WebTestServer.Browser browser = admin();
    browser.post("/administration/sec_users.jsp", "doit", "disable_users", "user_chkbox", "1001#au_clerk");
    assertEquals("N", WebTestServer.query("SELECT scu_enabled FROM tsec_scu_user WHERE scu_user_id = 1001"));
    browser.post("/administration/sec_users.jsp", "doit", "disable_user", "userIDField", "1");
    assertEquals("Y", WebTestServer.query("SELECT scu_enabled FROM tsec_scu_user WHERE scu_user_id = 1"));
    WebTestServer.sql("UPDATE tsec_scu_user SET scu_enabled = 'Y' WHERE scu_user_id = 1001");
  }

  @Test
  public void myProfileSavesTheOwnProfileOnly() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.login("trigo", "au_clerk", "clerk1");
    browser.post("/administration/usr_profile.jsp", "doit", "save_usr_info", "userIDField", "1", "title", "Head clerk");
    assertEquals("Head clerk", WebTestServer.query("SELECT scu_title FROM tsec_scu_user WHERE scu_user_id = 1001"));
    assertEquals(null, WebTestServer.query("SELECT scu_title FROM tsec_scu_user WHERE scu_user_id = 1"));
  }

  @Test
  public void theCompanyKeepsItsLocalesAndCurrencySymbols() throws Exception {
    WebTestServer.Browser browser = admin();
    String html = browser.post("/administration/company_attributes.jsp", "doit", "submit_changes", "add_locale", "fr_FR",
        "new_currency", "EUR", "new_currency_symbol", "E", "currency_symbol_USD", "US$");
    assertTrue(html, html.contains("The attributes were saved successfully."));
    assertTrue(html, html.contains("(fr_FR)") && html.contains("name=\"currency_symbol_EUR\" value=\"E\""));
    assertEquals("US$", WebTestServer.query("SELECT cmc_symbol FROM tsec_cmc_company_currency WHERE cmc_company_id = 1"
        + " AND cmc_currency = 'USD'"));
    String refused = browser.post("/administration/company_attributes.jsp", "doit", "submit_changes",
        "delete_currency", "USD", "delete_locale", "fr_FR");
    assertTrue(refused, refused.contains("These currencies could not be deleted because locales of the company use them: USD"));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tsec_cml_company_locale WHERE cml_locale = 'fr_FR'"
        + " AND cml_company_id = 1"));
  }

  @Test
  public void theEffectiveCompanyChangesByCodeAndAnUnknownCodeIsRefused() throws Exception {
    WebTestServer.Browser browser = admin();
    String unknown = browser.post("/administration/adm_eff_company.jsp", "doit", "chg_eff", "req_eff_company_code", "au_none");
    assertTrue(unknown, unknown.contains("The effective company was not set: no company has that code."));
    String changed = browser.post("/administration/adm_eff_company.jsp", "doit", "chg_eff", "req_eff_company_code", "au_corp");
    assertTrue(changed, changed.contains("alert(\"The effective company is now AU Corp.\");"));
    String users = browser.get("/utils/select_user_ids.jsp");
    assertTrue(users, users.contains("value='1002|Bert Buyer'"));
    assertFalse(users, users.contains("Clara Clerk"));
  }
}
