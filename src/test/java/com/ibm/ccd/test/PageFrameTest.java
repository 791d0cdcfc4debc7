package com.ibm.ccd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Logging in and out, and the frame that every page shares. */
public class PageFrameTest {

  /**
   * Role 900 grants no actions. The viewer's log flag of 1 makes its page visits logged.
   */
  @BeforeClass
  public static void viewerWithoutPrivileges() throws Exception {
    WebTestServer.sql("MERGE INTO tsec_rol_role (rol_id, rol_company_id, rol_name) KEY (rol_id) VALUES (900, 1, 'Nothing')");
    WebTestServer.sql("MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_username, scu_password, scu_log_flag)"
        + " KEY (scu_user_id) VALUES (900, 1, 'viewer', '" + sha256("viewer1") + "', 1)");
    WebTestServer.sql("MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (900, 900)");
  }

  /**
   * Lower-case hex of the SHA-256 of the UTF-8 bytes, which is the form these fixtures store in
   * scu_password. EnvironmentTest uses it as well.
   */
  static String sha256(String s) throws Exception {
    StringBuilder hex = new StringBuilder();
    for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) {
      // %02x keeps leading zeros, so 0x0a gives "0a" and the 32 digest bytes always give 64
      // characters.
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }

  @Test
  public void loginLandsOnTheApplicationFrameset() throws Exception {
    String html = new WebTestServer.Browser().loginAsAdmin();
    assertTrue(html, html.contains("<FRAMESET") && html.contains("src='/cynetra/ctg_left_nav_pane.jsp'"));
    assertTrue(html, html.contains("name=\"rightframe\" src='/site_map.jsp'"));
  }

  @Test
  public void wrongPasswordIsRefused() throws Exception {
    String wrongPassword = new WebTestServer.Browser().login("trigo", "Admin", "nope");
    assertTrue(wrongPassword, wrongPassword.contains("Invalid username, password or company code."));
  }

  @Test
  public void aPageBeforeLoginShowsTheLoginScreenAndAfterLoginItself() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    String before = browser.get("/site_map.jsp");
    assertTrue(before, before.contains("name=chk_login_form"));
    browser.loginAsAdmin();
    String after = browser.get("/site_map.jsp");
    assertTrue(after, after.contains("new PageNode(n7, \"<a href='/site_map.jsp'>My Home</a>\")"));
  }

  @Test
  public void aRoleWithoutTheViewActionGetsTheNoPrivilegeWarning() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.login("trigo", "viewer", "viewer1");
    String html = browser.get("/site_map.jsp");
    assertTrue(html, html.contains("You do not have the privilege to access this page."));
    assertFalse(html, html.contains("new PageNode"));
    String picker = browser.get("/cynetra/select_spec_attrib.jsp");
    assertTrue(picker, picker.contains("You do not have the privilege to access this page."));
  }

  @Test
  public void pageVisitsAreLoggedWhenTheUsersLogFlagIsSet() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.login("trigo", "viewer", "viewer1");
    // The count is taken after login, so only the one visit below is counted.
    String before = WebTestServer.query("SELECT COUNT(*) FROM tsec_log_useractivity WHERE log_user_id = 900");
    browser.get("/utils/noPrivilege.jsp");
    assertEquals(Integer.parseInt(before) + 1,
        Integer.parseInt(WebTestServer.query("SELECT COUNT(*) FROM tsec_log_useractivity WHERE log_user_id = 900")));
  }

  @Test
  public void signOutEndsTheSessionAndRecordsTheLogout() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.login("trigo", "viewer", "viewer1");
    browser.get("/utils/signout.jsp");
    // Signing out answers with a redirect to /index.html, not with a page.
    assertEquals(302, browser.status);
    assertEquals("/index.html", browser.location);
    String html = browser.get("/site_map.jsp");
    assertTrue(html, html.contains("name=chk_login_form"));
    // The newest session row of user 900 must record logout method "U".
    assertEquals("U", WebTestServer.query("SELECT lot_logout_method FROM tsec_lot_login_times WHERE lot_user_id = 900"
        + " ORDER BY lot_session_id DESC LIMIT 1"));
  }

  @Test
  public void aLookOfNoKnownNameTakesTheDefaultLook() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    // The posted look is no known name and holds a quote and a tag. The page must fall back to
    // prof_look.css and must not echo it.
    String html = browser.post("/utils/change_look.jsp", "display_look", "x\"><b>");
    assertTrue(html, html.contains("href=\"/css/prof_look.css\"") && !html.contains("x\"><b>"));
  }
}
