package com.ibm.ccd.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The script editor, custom pages and the custom-pages module. */
public class ScriptsTest {

  private static final String EDITOR = "/administration/edit_script.jsp";

  private static WebTestServer.Browser saveScript(String path, String content) throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    browser.post(EDITOR, "doit", "save", "script_path", path, "script_content", content);
    return browser;
  }

  @Test
  public void aSavedScriptWithASyntaxErrorShowsTheError() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    String html = browser.post(EDITOR, "doit", "save", "script_path", "/scripts/scriptstest_broken.js",
        "script_content", "var a = ;");
    assertTrue(html, html.contains("The changes have been saved."));
    assertTrue(html, html.contains("Syntax error in the script: line 1"));
    String opened = browser.get(EDITOR + "?script_path=/scripts/scriptstest_broken.js");
    assertTrue(opened, opened.contains(">var a = ;</textarea>"));
  }

  @Test
  public void aCustomPagePrintsItsParameter() throws Exception {
    WebTestServer.Browser browser = saveScript("/scripts/trigo_app/scriptstest_hello.js", "out.println('Hello ' + who);");
    String html = browser.get("/utils/custom_page.jsp?script_name=scriptstest_hello.js&who=World");
    assertTrue(html, html.contains("Hello World"));
  }

  @Test
  public void aCustomPageNameWithParentSegmentOrAMissingScriptIsRefused() throws Exception {
    WebTestServer.Browser browser = saveScript("/scripts/scriptstest_outside.js", "out.println('outside ran');");
    String up = browser.get("/utils/custom_page.jsp?script_name=../scriptstest_outside.js");
    assertFalse(up, up.contains("outside ran"));
    assertTrue(up, up.contains("The custom page needs a script name or script id."));
    String missing = browser.get("/utils/custom_page.jsp?script_name=scriptstest_none.js");
    assertTrue(missing, missing.contains("Error rendering the custom page."));
  }

  @Test
  public void theModuleListsTheCustomPagesTheUsersRolesMayRun() throws Exception {
    saveScript("/scripts/trigo_app/scriptstest_mapped.js", "out.println('m');");
    saveScript("/scripts/trigo_app/scriptstest_unmapped.js", "out.println('u');");
    WebTestServer.sql("MERGE INTO tsec_rol_role (rol_id, rol_company_id, rol_name) KEY (rol_id) VALUES (1100, 1, 'ScriptsTestRole')");
    WebTestServer.sql("MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_username, scu_password)"
        + " KEY (scu_user_id) VALUES (1100, 1, 'scriptstest', '" + PageFrameTest.sha256("scripts1") + "')");
    WebTestServer.sql("MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (1100, 1100)");
    WebTestServer.sql("MERGE INTO tsec_rsm_role_to_script_map KEY (rsm_company_id, rsm_role_id, rsm_script_name)"
        + " VALUES (1, 1100, 'scriptstest_mapped.js')");
    WebTestServer.Browser user = new WebTestServer.Browser();
    user.login("trigo", "scriptstest", "scripts1");
    String js = user.get("/js/uicomponents/modules/CustomPagesModule_dyn.jsp");
    assertTrue(js, js.contains("scriptstest_mapped.js"));
    assertFalse(js, js.contains("scriptstest_unmapped.js"));
    WebTestServer.Browser admin = new WebTestServer.Browser();
    admin.loginAsAdmin();
    String all = admin.get("/js/uicomponents/modules/CustomPagesModule_dyn.jsp");
    assertTrue(all, all.contains("scriptstest_mapped.js") && all.contains("scriptstest_unmapped.js"));
  }
}
