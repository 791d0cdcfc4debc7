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

  /**
   * A catalog with a hierarchy and an item, one without a hierarchy; a collaboration area on the first whose
   * step (MODIFY) lets its performers only see the item's location; two catalog views, one of them the step's.
   */
  @BeforeClass
  public static void collaborationAreaOnACatalog() throws Exception {
    WebTestServer.sql("MERGE INTO tctg_ctr_category_tree (ctr_id, ctr_company_id, ctr_name) KEY (ctr_id) VALUES (1900, 1, 'Wfl Shoe Types')");
    WebTestServer.sql("MERGE INTO tctg_ctg_catalog (ctg_id, ctg_company_id, ctg_name, ctg_ctr_id) KEY (ctg_id)"
        + " VALUES (1900, 1, 'Wfl Shoes', 1900), (1901, 1, 'Wfl Loose', -1)");
    WebTestServer.sql("MERGE INTO tctg_itm_item (itm_id, itm_ctg_id, itm_primary_key) KEY (itm_id) VALUES (1900, 1900, 'WFL-SH-1')");
    WebTestServer.sql("MERGE INTO twfl_wfl_workflow (wfl_id, wfl_company_id, wfl_name) KEY (wfl_id) VALUES (1900, 1, 'Wfl Enrich')");
    WebTestServer.sql("MERGE INTO twfl_wst_workflow_step (wst_id, wst_wfl_id, wst_name, wst_type) KEY (wst_id) VALUES (1900, 1900, 'Edit', 'MODIFY')");
    WebTestServer.sql("MERGE INTO twfl_sap_step_at_path KEY (sap_id) VALUES (1900, 1900, 'Edit', 1900)");
    WebTestServer.sql("MERGE INTO twfl_cla_collaboration_area KEY (cla_id) VALUES (1900, 1, 'Wfl Shoe Area', 1900, 1900)");
    WebTestServer.sql("MERGE INTO twfl_sla_step_location_availability KEY (sla_wst_id, sla_ctr_id) VALUES (1900, 1900, 'VIEWABLE')");
    WebTestServer.sql("MERGE INTO tsec_cvi_ctg_view KEY (cvi_view_id) VALUES (1900, 1, 1900, 'CTG', 'Buyers', 'Y'),"
        + " (1901, 1, 1900, 'CTG', 'Wfl Shoe Area::Edit', 'N')");
    WebTestServer.sql("MERGE INTO tsec_cvs_ctg_sub_view KEY (cvs_view_id, cvs_type, cvs_ctr_id) VALUES (1901, 'ITEM_LOCATION', 1900)");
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
    assertTrue(html, html.contains("name=cb_appr value='user_1|Admin' checked>"));
    assertTrue(html, html.contains("name=cb_appr value='role_1|Admin' checked>"));
    int start = html.indexOf("function isHere()");
    String script = html.substring(start, html.indexOf("</script>", start));
    try (org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter()) {
      cx.compileString(script, "select_approvers", 1, null);
    }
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

  @Test
  public void theEntryExplorerOfAStepShowsTheCatalogViewsWithTheStepsOneSelected() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    String item = browser.get("/cynetra/item_data_entry.jsp?item_id=1900");
    assertTrue(item, item.contains("<td>WFL-SH-1</td>"));
    String html = browser.get("/cynetra/entry_data_explorer.jsp?ctgId=1900&stepId=1900&caId=1900&ctrId=1900");
    assertTrue(html, html.contains("var views = [['System default', '-1'],['Buyers','1900'],['Wfl Shoe Area::Edit','1901']];"
        + " var selViewId = '1901';"));
    assertTrue(html, html.contains("'content\\/ItemDataEntryScreen!\\/ITEM0'"));
  }

  @Test
  public void theEntryExplorerOpenedFromAStepScreenFindsItsLocationWidget() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    browser.get("/cynetra/item_workflow_step.jsp?wfl_step_id=1900&ca_id=1900");
    String html = browser.get("/cynetra/entry_data_explorer.jsp?ctgId=1900&stepId=1900&caId=1900&ctrId=1900");
    assertTrue(html, html.contains("'content\\/WorkflowStepScreen!\\/ITEMWFL"));
  }

  @Test
  public void theLocationExplorerOffersTheCatalogsHierarchyEditableOutsideTheStepOnly() throws Exception {
    WebTestServer.sql("MERGE INTO tdoc_doc_document (doc_company_id, doc_path, doc_obg_id, doc_last_modified) KEY (doc_company_id, doc_path)"
        + " VALUES (1, '/scripts/entry_preview/Wfl shoe card', 1, NOW())");
    WebTestServer.sql("MERGE INTO tdoc_dat_doc_attribute KEY (dat_doc_id, dat_name) SELECT doc_id, 'SCRIPT_CATALOG_ID', '1900'"
        + " FROM tdoc_doc_document WHERE doc_path = '/scripts/entry_preview/Wfl shoe card'");
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    String html = browser.get("/cynetra/relation_data_explorer.jsp?itmId=1900&ctgId=1900");
    assertTrue(html, html.contains("var trees = [[1900,'Wfl Shoe Types', true]];"));
    assertTrue(html, html.contains("['Wfl shoe card','\\/scripts\\/entry_preview\\/Wfl shoe card']"));
    String inStep = browser.get("/cynetra/relation_data_explorer.jsp?itmId=1900&ctgId=1900&stepId=1900&caId=1900");
    assertTrue(inStep, inStep.contains("var trees = [[1900,'Wfl Shoe Types', false]];"));
  }

  @Test
  public void theLocationExplorerSaysWhenTheCatalogHasNoHierarchy() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    String html = browser.get("/cynetra/relation_data_explorer.jsp?itmId=1900&ctgId=1901");
    assertTrue(html, html.contains("The catalog Wfl Loose has no hierarchy its items can be located in."));
  }
}
