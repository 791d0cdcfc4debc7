package com.ibm.ccd.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Workflows and collaboration areas. */
public class WorkflowTest {

  @BeforeClass
  public static void workflowWithSteps() throws Exception {
    WebTestServer.sql("MERGE INTO twfl_wfl_workflow (wfl_id, wfl_company_id, wfl_name) KEY (wfl_id) VALUES (1000, 1, 'Review')");
    WebTestServer.sql("MERGE INTO twfl_wst_workflow_step (wst_id, wst_wfl_id, wst_name, wst_type, wst_description)"
        + " KEY (wst_id) VALUES (1000, 1000, 'Approve', 'AND_APPROVAL', 'Approvers sign off')");
    WebTestServer.sql("MERGE INTO tsec_rol_role (rol_id, rol_company_id, rol_name) KEY (rol_id) VALUES (1000, 1, 'Reviewers')");
    WebTestServer.sql("MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (1, 1000)");
  }

  @Test
  public void menusListTheCollaborationAndWorkflowPages() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    String coll = browser.get("/alretec/colltop.jsp");
    assertTrue(coll, coll.contains("Lists the collaboration areas and the entries waiting in their steps."));
    String wfl = browser.get("/alretec/wfltop.jsp");
    assertTrue(wfl, wfl.contains("Creates and modifies workflows: their steps, exit values and transitions."));
  }

  @Test
  public void stepsHelpNamesEachStepTypeAndItsExitValues() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    String html = browser.get("/alretec/steps_help.jsp");
    assertTrue(html, html.contains("The entries enter the workflow here.") && html.contains("Timeout"));
  }

  @Test
  public void approversAreChosenAmongTheCompanysUsersAndRoles() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    String html = browser.get("/alretec/select_approvers.jsp?step=Approve&ids=1");
    assertTrue(html, html.contains("Select the approvers"));
    assertTrue(html, html.contains("name=cb_appr_user value=user_'1|Admin' checked>"));
    assertTrue(html, html.contains("name=cb_appr_role value=role_'1|Admin' checked>"));
  }

  @Test
  public void performersAreChosenAmongTheCompanysUsersAndRoles() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    String html = browser.get("/alretec/select_performers.jsp?ids=user_1*role_1000");
    assertTrue(html, html.contains("<option value=\"user_1\" selected>Admin (Admin, Trigo)</option>"));
    assertTrue(html, html.contains("<option value=\"role_1000\" selected>Reviewers (1 user)</option>"));
  }

  @Test
  public void workflowServerTellsWhetherAStepNameIsTaken() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    String taken = browser.get("/alretec/WorkflowServer.jsp?wfl_id=1000&wfl_step_name=Approve");
    assertTrue(taken, taken.contains("<hasDuplicateName><![CDATA[Yes]]></hasDuplicateName>"));
    String free = browser.get("/alretec/WorkflowServer.jsp?wfl_id=1000&wfl_step_name=Publish");
    assertTrue(free, free.contains("<hasDuplicateName><![CDATA[No]]></hasDuplicateName>"));
  }

  @Test
  public void theDiagramSavedIsShownOnTheNextEdit() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    browser.get("/alretec/WorkflowServer.jsp?wfl_id=1000&wfl_step_name=Approve");
    String before = browser.get("/alretec/edit_gui.jsp?doit=edit_wfl");
    assertTrue(before, before.contains("build_big_table(10,5);") && before.contains("name: \"Approve\""));
    String saved = browser.post("/alretec/edit_gui.jsp", "doit", "save_wfl", "wfl_html", "<table id=big_table><tr><td>Approve</td></tr></table>");
    assertTrue(saved, saved.contains("window.close()"));
    String after = browser.get("/alretec/edit_gui.jsp?doit=edit_wfl");
    assertTrue(after, after.contains("<table id=big_table><tr><td>Approve</td></tr></table>"));
    assertFalse(after, after.contains("build_big_table(10,5);"));
  }
}
