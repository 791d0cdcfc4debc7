package com.ibm.ccd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.ibm.ccd.common.locale.ResourceList;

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
    // an importer whose role opens the import pages but does not let it view documents
    WebTestServer.sql("MERGE INTO tsec_rol_role (rol_id, rol_company_id, rol_name) KEY (rol_id) VALUES (1410, 1, 'EnvTest importer')");
    WebTestServer.sql("MERGE INTO tsec_roa_role_object_action KEY (roa_role_id, roa_obg_id, roa_oac_id)"
        + " VALUES (1410, 1, " + ResourceList.PAGE_OBJ_SELECTIVE_IMPORT + ")");
    WebTestServer.sql("MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_username, scu_password) KEY (scu_user_id)"
        + " VALUES (1410, 1, 'envimporter', '" + password + "')");
    WebTestServer.sql("MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (1410, 1410)");
  }

  /** An environment archive: its control file (with a DTD the archive does not hold) names a catalog, a role and an object of no known type. */
  private static byte[] archive() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry("ImportEnvControl.xml"));
      zip.write(("<!DOCTYPE ImportEnvControl SYSTEM 'ImportEnvControl.dtd'><ImportEnvControl><Object type='CATALOG' action='CREATE' file='CATALOG/c.xml'>EnvTest Cat C</Object>"
          + "<Object type='ROLES' action='UPDATE'>EnvTest role</Object><Object type='NO_SUCH_TYPE'>x</Object>"
          + "</ImportEnvControl>").getBytes(StandardCharsets.UTF_8));
      zip.putNextEntry(new ZipEntry("CATALOG/c.xml"));
      zip.write("<Catalog/>".getBytes(StandardCharsets.UTF_8));
    }
    return bytes.toByteArray();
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

  @Test
  public void anUploadedArchiveListsTheTypesOfItsControlFile() throws Exception {
    WebTestServer.Browser b = new WebTestServer.Browser();
    b.loginAsAdmin();
    assertTrue(b.get("/fendefen/import_file_upload.jsp").contains("action=\"import_obj_types.jsp\" enctype='multipart/form-data'"));
    String html = b.upload("/fendefen/import_obj_types.jsp", "fileName", "envtest.zip", archive());
    assertTrue(html, html.contains("The file was uploaded."));
    assertTrue(html, html.contains("id=\"CATALOG_ROW\"") && html.contains("id=\"ROLES_ROW\""));
    assertFalse(html, html.contains("id=\"USERS_ROW\"") || html.contains("NO_SUCH_TYPE"));
    assertTrue(new File("public_html/suppliers/trigo/envexpimp/ENVTEST/CATALOG/c.xml").isFile());
    assertEquals(null, WebTestServer.query("SELECT doc_id FROM tdoc_doc_document WHERE doc_path = '/feed_files/envtest.zip'"));
  }

  @Test
  public void anArchiveTheUserMayNotViewIsRefused() throws Exception {
    WebTestServer.Browser b = new WebTestServer.Browser();
    b.login("trigo", "envimporter", "envexporter1");
    b.get("/fendefen/import_file_upload.jsp");
    String html = b.upload("/fendefen/import_obj_types.jsp", "fileName", "envtest_refused.zip", archive());
    assertTrue(html, html.contains("top.document.location.href = \"/utils/show_error.jsp?locale="));
    assertFalse(html, html.contains("The file was uploaded."));
    assertFalse(new File("public_html/suppliers/trigo/envexpimp/ENVTEST_REFUSED").exists());
  }
}
