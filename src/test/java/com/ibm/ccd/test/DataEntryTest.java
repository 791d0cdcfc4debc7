package com.ibm.ccd.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The data-entry screens and the widget renderer. */
public class DataEntryTest {

  /**
   * Every fixture row goes in with MERGE ... KEY, so running the class again on the same database
   * updates these ids rather than adding duplicates.
   */
  @BeforeClass
  public static void entries() throws Exception {
    WebTestServer.sql("MERGE INTO twfl_wfl_workflow (wfl_id, wfl_company_id, wfl_name) KEY (wfl_id) VALUES (1210, 1, 'Entry flow')");
    WebTestServer.sql("MERGE INTO twfl_wst_workflow_step (wst_id, wst_wfl_id, wst_name, wst_type, wst_description)"
        + " KEY (wst_id) VALUES (1211, 1210, 'Enrich', 'MODIFY', 'Fill in the prices')");
    WebTestServer.sql("MERGE INTO twfl_sap_step_at_path (sap_id, sap_wfl_id, sap_path, sap_wst_id) KEY (sap_id) VALUES (1212, 1210, 'Enrich', 1211)");
    // The area ties workflow 1210 to catalog 1230, so the workflow-step page can name both the
    // area and its step.
    WebTestServer.sql("MERGE INTO twfl_cla_collaboration_area (cla_id, cla_company_id, cla_name, cla_wfl_id, cla_ctg_id) KEY (cla_id)"
        + " VALUES (1213, 1, 'DataEntryTest Area', 1210, 1230)");
    WebTestServer.sql("MERGE INTO tctg_spc_spec (spc_id, spc_company_id, spc_name, spc_type) KEY (spc_id) VALUES (1250, 1, 'DataEntryTest Spec', 'PRIMARY_SPEC')");
    WebTestServer.sql("MERGE INTO tctg_nod_node (nod_id, nod_spec_id, nod_name, nod_type) KEY (nod_id)"
        + " VALUES (1251, 1250, 'DataEntryTest Spec/Name', 'NODE'), (1252, 1250, 'DataEntryTest Spec/Price', 'NODE')");
    WebTestServer.sql("MERGE INTO tctg_ctr_category_tree (ctr_id, ctr_company_id, ctr_name) KEY (ctr_id) VALUES (1220, 1, 'DataEntryTest Tree')");
    WebTestServer.sql("MERGE INTO tctg_cat_category (cat_id, cat_ctr_id, cat_parent_id, cat_name) KEY (cat_id)"
        + " VALUES (1221, 1220, NULL, 'DataEntryTest Tree'), (1222, 1220, 1221, 'Garden'), (1223, 1220, 1222, 'Tools')");
    // 1231 is the lookup table that the popup test lists. 1230 is an ordinary catalog that the
    // popup must not list.
    WebTestServer.sql("MERGE INTO tctg_ctg_catalog (ctg_id, ctg_company_id, ctg_name, ctg_type, ctg_ctr_id) KEY (ctg_id)"
        + " VALUES (1230, 1, 'DataEntryTest Shop', 'CATALOG', 1220), (1231, 1, 'DataEntryTest Units', 'LOOKUP_TABLE', -1)");
    WebTestServer.sql("MERGE INTO tctg_itm_item (itm_id, itm_ctg_id, itm_primary_key) KEY (itm_id)"
        + " VALUES (1240, 1230, 'RAKE-7'), (1241, 1231, 'KG'), (1242, 1231, 'CM')");
    // Item details are plain INSERTs with no key to merge on. Deleting first keeps a rerun from
    // doubling the detail rows that the entry pages show.
    WebTestServer.sql("DELETE FROM tctg_itd_item_detail WHERE itd_item_id BETWEEN 1240 AND 1242");
    // The lookup rows hold their values under node 1, not under a node of the spec.
    WebTestServer.sql("INSERT INTO tctg_itd_item_detail (itd_item_id, itd_node_id, itd_value) VALUES (1240, 1251, 'Steel rake'),"
        + " (1240, 1252, '12.50'), (1241, 1, 'Kilogram'), (1242, 1, 'Centimetre')");
  }

  @Test
  public void itemDataEntryShowsTheValuesOfTheItem() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    // The item is asked for together with its own catalog. The page must show the catalog name,
    // the key, and one row per spec node with its value.
    String html = browser.get("/cynetra/item_data_entry.jsp?doit=modify_item_in_data_entry&item_id=1240&catalog_id=1230");
    assertTrue(html, html.contains("<td>DataEntryTest Shop</td>") && html.contains("<td>RAKE-7</td>"));
    assertTrue(html, html.contains("<tr><td>DataEntryTest Spec/Name</td><td>Steel rake</td></tr>"));
    assertTrue(html, html.contains("<tr><td>DataEntryTest Spec/Price</td><td>12.50</td></tr>"));
  }

  @Test
  public void itemDataEntryOfAnItemThatDoesNotExistSaysSo() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    // Item 1249 is never inserted, and no catalog_id is sent.
    String html = browser.get("/cynetra/item_data_entry.jsp?item_id=1249");
    assertTrue(html, html.contains("No items or categories were found."));
  }

  @Test
  public void categoryDataEntryShowsTheCategoryAndItsPath() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    // The path is built from the root category down: DataEntryTest Tree/Garden/Tools.
    String html = browser.get("/cynetra/category_data_entry.jsp?doit=view_category&category_id=1223&ctr_id=1220");
    assertTrue(html, html.contains("<td>Tools</td>") && html.contains("<td>DataEntryTest Tree/Garden/Tools</td>"));
  }

  @Test
  public void lookupTablePopupListsTheRowsOfALookupTableOnly() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    String html = browser.get("/cynetra/lkp_table_popup.jsp?catalog_id=1231");
    assertTrue(html, html.contains("<tr><td>CM</td><td>Centimetre</td></tr>") && html.contains("<td>Kilogram</td>"));
    // The popup is pointed at a CATALOG rather than a LOOKUP_TABLE, so it must show the not-found
    // text and none of that catalog's items.
    String catalog = browser.get("/cynetra/lkp_table_popup.jsp?catalog_id=1230");
    assertTrue(catalog, catalog.contains("No items or categories were found.") && !catalog.contains("RAKE-7"));
  }

  @Test
  public void testWidgetsRendersANewWidgetOfTheEntryTheRequestNames() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    // wfl_step_id is the step-at-path id 1212, not the step id 1211. The widget must still show
    // the workflow name and the step description.
    String html = browser.get("/dalvania/test_widgets.jsp?type=content/WorkflowStepScreen&name=T1&wfl_step_id=1212");
    // The new widget's element id is "/" followed by the requested name.
    assertTrue(html, html.contains("id=\"/T1\"") && html.contains("value=\"1212\""));
    assertTrue(html, html.contains("<td>Entry flow</td>") && html.contains("<td>Fill in the prices</td>"));
  }

  @Test
  public void itemWorkflowStepShowsTheStepOfTheCollaborationArea() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    String html = browser.get("/cynetra/item_workflow_step.jsp?doit=edit_col_area_items&ca_id=1213&wfl_step_id=1212");
    assertTrue(html, html.contains("<td>DataEntryTest Area</td>") && html.contains("<td>Enrich</td>"));
  }

  @Test
  public void testWidgetsWithAnUnknownTypeShowsTheInvalidWidgetMessage() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    // The type names no screen, so the page echoes it in the invalid-type message.
    String html = browser.get("/dalvania/test_widgets.jsp?type=content/NoSuchScreen&name=T2");
    assertTrue(html, html.contains("Invalid widget type: content/NoSuchScreen"));
  }

  @Test
  public void rendererShowsAnExistingWidgetUntilItIsFreed() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    // The renderer only shows a widget that already exists, so R1 is created through test_widgets
    // first.
    browser.get("/dalvania/test_widgets.jsp?type=content/WorkflowStepScreen&name=R1&wfl_step_id=1212");
    String shown = browser.get("/dalvania/renderer.jsp?type=content/WorkflowStepScreen&name=R1");
    assertTrue(shown, shown.contains("id=\"/R1\"") && shown.contains("<td>Enrich</td>"));
    // freetopwidget drops R1, so the next render of that name no longer finds a standalone widget.
    browser.get("/dalvania/renderer.jsp?type=content/WorkflowStepScreen&name=R1&freetopwidget=true");
    String freed = browser.get("/dalvania/renderer.jsp?type=content/WorkflowStepScreen&name=R1");
    assertFalse(freed, freed.contains("standalone_widget"));
  }

  @Test
  public void renderingUtilsWritesTheAttributeMenuScript() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    // The script must hold the attribute-menu function and links back to the item data-entry page.
    String js = browser.get("/dalvania/renderingutils.jsp");
    assertTrue(js, js.contains("AttrOptions.showMenu ="));
    assertTrue(js, js.contains("base = \"/cynetra/item_data_entry.jsp\";") && js.contains("alt='Help link'"));
  }
}
