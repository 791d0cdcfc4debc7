package com.ibm.ccd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Selective export and import of a company's environment. */
public class EnvironmentTest {

  @BeforeClass
  public static void rows() throws Exception {
    // two exporters with the Admin role (id 1) of trigo (a choice is kept per user), and two catalogs
    String password = PageFrameTest.sha256("envexporter1");
    WebTestServer.sql("MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_username, scu_password) KEY (scu_user_id)"
        + " VALUES (1400, 1, 'envexporter', '" + password + "'), (1401, 1, 'envexporter2', '" + password + "')");
    WebTestServer.sql("MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (1400, 1), (1401, 1)");
    WebTestServer.sql("MERGE INTO tctg_ctg_catalog (ctg_id, ctg_company_id, ctg_name) KEY (ctg_id) VALUES (1400, 1, 'EnvTest Cat A'), (1401, 1, 'EnvTest Cat B')");
  }

  private static String ajax(WebTestServer.Browser b, String action, String... params) throws Exception {
    String[] all = new String[params.length + 2];
    all[0] = "ACTION";
    all[1] = action;
    System.arraycopy(params, 0, all, 2, params.length);
    return b.post("/fendefen/selective_exporter.jsp", all);
  }

  @Test
  public void aSavedSelectionOfOneTypeGoesIntoTheExportScript() throws Exception {
    WebTestServer.Browser b = new WebTestServer.Browser();
    b.login("trigo", "envexporter", "envexporter1");
    String page = b.get("/fendefen/selective_exporter.jsp");
    assertTrue(page, page.contains("id=\"CATALOG_SELECT_TYPE\"") && page.contains("displayObjectNames( \"CATALOG\")'> Catalogs</A>"));
    String objects = ajax(b, "GETOBJECTS", "OBJECTTYPE", "CATALOG");
    assertTrue(objects, objects.contains("value='EnvTest Cat A'  checked") && objects.contains("value='EnvTest Cat B'  checked"));
    String saved = ajax(b, "SAVESELECTION", "USERSELECTION", "EnvTest+Cat+A=CREATE");
    assertTrue(saved, saved.contains("Catalogs: The selected object names were saved."));
    assertTrue(ajax(b, "GETOBJECTS", "OBJECTTYPE", "CATALOG").contains("value='EnvTest Cat B'  />"));
    String script = ajax(b, "GENERATESCRIPT");
    assertTrue(script, script.contains("envObjList.addObjectByNameToExport(\"EnvTest Cat A\", \"CATALOG\", \"CREATE\");"));
    assertFalse(script, script.contains("EnvTest Cat B"));
    assertTrue(script, script.contains("envObjList.addObjectByNameToExport(\"envexporter\", \"USERS\", \"CREATE_OR_UPDATE\");"));
  }

  @Test
  public void theObjectsThatChosenObjectsRequireAreListed() throws Exception {
    WebTestServer.Browser b = new WebTestServer.Browser();
    b.login("trigo", "envexporter2", "envexporter1");
    b.get("/fendefen/selective_exporter.jsp");
    String saved = ajax(b, "SAVETYPESELECTION", "USERSELECTION", "USERS=CREATE_OR_UPDATE&CATALOG=CREATE");
    assertTrue(saved, saved.contains("The type selection was saved."));
    String html = ajax(b, "CHECKDEPENDENCIES");
    assertTrue(html, html.contains("Users &nbsp; envexporter2 &nbsp; requires:") && html.contains("Roles: &nbspAdmin<br>"));
    ajax(b, "SAVETYPESELECTION", "USERSELECTION", "USERS=CREATE_OR_UPDATE&ROLES=UPDATE");
    assertTrue(ajax(b, "CHECKDEPENDENCIES").contains("The selected objects require no other objects."));
  }

  @Test
  public void aTypeSelectionWithAnActionTheTypeDoesNotTakeIsRefused() throws Exception {
    WebTestServer.Browser b = new WebTestServer.Browser();
    b.loginAsAdmin();
    b.get("/fendefen/selective_exporter.jsp");
    String html = ajax(b, "SAVETYPESELECTION", "USERSELECTION", "MY_SETTINGS=DELETE");
    assertTrue(html, html.contains("The type selection could not be saved."));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tenv_ets_type_selection WHERE ets_user_id = 1"));
  }
}
