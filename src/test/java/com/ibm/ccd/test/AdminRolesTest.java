package com.ibm.ccd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Administration of roles and their privileges, the administration menus, the consoles and the company calendar. */
public class AdminRolesTest {

  @BeforeClass
  public static void roleWithAUser() throws Exception {
    WebTestServer.sql("MERGE INTO tsec_rol_role (rol_id, rol_company_id, rol_name, rol_description) KEY (rol_id)"
        + " VALUES (1010, 1, 'ar_staffed', 'Has a user')");
    WebTestServer.sql("MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_username, scu_password) KEY (scu_user_id)"
        + " VALUES (1010, 1, 'ar_member', 'x')");
    WebTestServer.sql("MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (1010, 1010)");
  }

  private static WebTestServer.Browser admin() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    return browser;
  }

  @Test
  public void aRoleIsCreatedWithItsPrivilegesShownAndDeleted() throws Exception {
    WebTestServer.Browser browser = admin();
    String added = browser.post("/administration/role_security_access.jsp", "doit", "add_new_role", "roleIDField", "-1",
        "mRoleName", "ar_editors", "mRoleDesc", "Edit catalogs", "obg_cb_1_Catalog__export", "on");
    assertTrue(added, added.contains("The new role ar_editors was added."));
    String id = WebTestServer.query("SELECT rol_id FROM tsec_rol_role WHERE rol_name = 'ar_editors'");
    String view = browser.post("/administration/role_security_access.jsp", "doit", "view_role", "roleIDField", id, "obg_id", "1");
    assertTrue(view, view.contains("Role information for ar_editors") && view.contains("<td>Edit catalogs</td>"));
    assertTrue(view, view.contains("name=\"obg_cb_1_Catalog__export\" checked disabled"));
    String deleted = browser.post("/administration/role_security_access.jsp", "doit", "ok_delete_role", "roleIDField", id,
        "roleNameField", "ar_editors");
    assertTrue(deleted, deleted.contains("Deleted the role ar_editors."));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tsec_rol_role WHERE rol_name = 'ar_editors'"));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tsec_roa_role_object_action WHERE roa_role_id = " + id));
  }

  @Test
  public void aRoleThatUsersHaveIsNotDeleted() throws Exception {
    String html = admin().post("/administration/role_security_access.jsp", "doit", "ok_delete_role", "roleIDField", "1010",
        "roleNameField", "ar_staffed");
    assertTrue(html, html.contains("The role ar_staffed cannot be deleted while users have it:"));
    assertEquals("1", WebTestServer.query("SELECT COUNT(*) FROM tsec_rol_role WHERE rol_id = 1010"));
  }

  @Test
  public void aRoleNameWithQuotesAndMarkupIsShownAsWritten() throws Exception {
    WebTestServer.sql("MERGE INTO tsec_rol_role (rol_id, rol_company_id, rol_name, rol_description) KEY (rol_id)"
        + " VALUES (1012, 1, 'ar_sales \"east\" & <west>', 'Sales''s role')");
    String html = admin().post("/administration/role_security_access.jsp", "doit", "edit_role", "roleIDField", "1012", "obg_id", "1",
        "roleNameField", "ar_sales \"east\" & <west>");
    assertTrue(html, html.contains("name=mRoleName value = \"ar_sales &quot;east&quot; &amp; &lt;west&gt;\""));
    assertTrue(html, html.contains("name=roleNameField value='ar_sales &quot;east&quot; &amp; &lt;west&gt;'"));
    assertTrue(html, html.contains("name=role_desc value='Sales&#39;s role'"));
    assertTrue(html, html.contains("ok_edit_role_privileges_form(\"1012\", \"ar_sales \\&quot;east\\&quot; &amp; &lt;west&gt;\", \"1\")"));
  }

  @Test
  public void aFailedDeletionOrSaveIsReportedAsSuch() throws Exception {
    WebTestServer.Browser browser = admin();
    String deleted = browser.post("/administration/role_security_access.jsp", "doit", "ok_delete_role", "roleIDField", "1099",
        "roleNameField", "ar_gone");
    assertTrue(deleted, deleted.contains("There was a problem deleting the role ar_gone."));
    assertFalse(deleted, deleted.contains("Deleted the role ar_gone."));
    WebTestServer.sql("MERGE INTO tsec_rol_role (rol_id, rol_company_id, rol_name) KEY (rol_id) VALUES (1013, 1, 'ar_spare')");
    String bulk = browser.post("/administration/role_security_access.jsp", "doit", "delete_roles", "role_chkbox",
        "1099#ar_gone|1013#ar_spare");
    assertTrue(bulk, bulk.contains("There was a problem deleting the role ar_gone.<br>The roles were deleted."));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tsec_rol_role WHERE rol_id = 1013"));
    String saved = browser.post("/administration/role_security_access.jsp", "doit", "ok_edit_role", "roleIDField", "1010",
        "obg_id", "1099");
    assertTrue(saved, saved.contains("There was a problem saving the access privileges of role ar_staffed"));
  }

  @Test
  public void theRoleControllerTakesTheRoleAwayFromTheCheckedUsers() throws Exception {
    WebTestServer.sql("MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (1010, 1011)");
    WebTestServer.sql("MERGE INTO tsec_rol_role (rol_id, rol_company_id, rol_name) KEY (rol_id) VALUES (1011, 1, 'ar_temp')");
    admin().post("/administration/role_controller.jsp", "doit", "delete_users_for_role", "role_id", "1011",
        "user_chkbox", "1010#ar_member");
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tsec_urm_user_role_map WHERE urm_role_id = 1011"));
    assertEquals("1", WebTestServer.query("SELECT COUNT(*) FROM tsec_urm_user_role_map WHERE urm_role_id = 1010"));
  }

  @Test
  public void theAdministrationMenusListTheirPages() throws Exception {
    WebTestServer.Browser browser = admin();
    String org = browser.get("/administration/adm_org_user.jsp");
    assertTrue(org, org.contains("<a href=\"/administration/company_attributes.jsp\">Company Attributes</a>"));
    assertTrue(org, org.contains("Create, modify and delete the roles of the company and the privileges they grant."));
    String access = browser.get("/administration/access_parent.jsp");
    assertTrue(access, access.contains("Catalog Access Preview") && access.contains("The access privileges of the roles on hierarchies."));
    String acg = browser.get("/administration/acg_parent.jsp");
    assertTrue(acg, acg.contains("Edit System Wide Access") && acg.contains("Put objects into access control groups."));
    String consoles = browser.get("/administration/consoles.jsp");
    assertTrue(consoles, consoles.contains("<li><a href='/administration/sec_users.jsp'>User Console</a></li>"));
  }

  @Test
  public void theCompanyCalendarTracksTheChosenEvents() throws Exception {
    WebTestServer.Browser browser = admin();
    String saved = browser.post("/administration/cal_company_preference.jsp", "doit", "submit_pref",
        "utl_events", "ROLE_DELETED", "exp_events", "DB_TO_MKT");
    assertTrue(saved, saved.contains("The selection of events was saved."));
    String html = browser.get("/administration/cal_company_preference.jsp");
    assertTrue(html, html.contains("name=utl_events value=ROLE_DELETED checked>"));
    assertFalse(html, html.contains("name=utl_events value=ROLE_ADDED checked>"));
    String refused = browser.post("/administration/cal_company_preference.jsp", "doit", "submit_pref", "utl_events", "NO_EVENT");
    assertTrue(refused, refused.contains("There was a problem saving the selected events."));
  }
}
