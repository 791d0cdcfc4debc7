package com.ibm.ccd.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The data-entry screens and the widget renderer. */
public class DataEntryTest {

  @BeforeClass
  public static void entries() throws Exception {
    WebTestServer.sql("MERGE INTO twfl_wfl_workflow (wfl_id, wfl_company_id, wfl_name) KEY (wfl_id) VALUES (1210, 1, 'Entry flow')");
    WebTestServer.sql("MERGE INTO twfl_wst_workflow_step (wst_id, wst_wfl_id, wst_name, wst_type, wst_description)"
        + " KEY (wst_id) VALUES (1211, 1210, 'Enrich', 'MODIFY', 'Fill in the prices')");
  }

  @Test
  public void testWidgetsRendersANewWidgetOfTheEntryTheRequestNames() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    String html = browser.get("/dalvania/test_widgets.jsp?type=content/WorkflowStepScreen&name=T1&wfl_step_id=1211");
    assertTrue(html, html.contains("id=\"/T1\"") && html.contains("value=\"1211\""));
    assertTrue(html, html.contains("<td>Entry flow</td>") && html.contains("<td>Fill in the prices</td>"));
  }

  @Test
  public void testWidgetsWithAnUnknownTypeShowsTheInvalidWidgetMessage() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    String html = browser.get("/dalvania/test_widgets.jsp?type=content/NoSuchScreen&name=T2");
    assertTrue(html, html.contains("Invalid widget type: content/NoSuchScreen"));
  }

  @Test
  public void rendererShowsAnExistingWidgetUntilItIsFreed() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    browser.get("/dalvania/test_widgets.jsp?type=content/WorkflowStepScreen&name=R1&wfl_step_id=1211");
    String shown = browser.get("/dalvania/renderer.jsp?type=content/WorkflowStepScreen&name=R1");
    assertTrue(shown, shown.contains("id=\"/R1\"") && shown.contains("<td>Enrich</td>"));
    browser.get("/dalvania/renderer.jsp?type=content/WorkflowStepScreen&name=R1&freetopwidget=true");
    String freed = browser.get("/dalvania/renderer.jsp?type=content/WorkflowStepScreen&name=R1");
    assertFalse(freed, freed.contains("standalone_widget"));
  }

  @Test
  public void renderingUtilsWritesTheAttributeMenuScript() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    String js = browser.get("/dalvania/renderingutils.jsp");
    assertTrue(js, js.contains("AttrOptions.showMenu ="));
    assertTrue(js, js.contains("base = \"/cynetra/item_data_entry.jsp\";") && js.contains("alt='Help link'"));
  }
}
