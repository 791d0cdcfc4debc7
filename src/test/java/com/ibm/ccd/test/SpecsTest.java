package com.ibm.ccd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import com.ibm.ccd.common.locale.ResourceList;

import org.junit.BeforeClass;
import org.junit.Test;

/** Specs, attribute groups, categorization maps and catalog exports. */
public class SpecsTest {

  /** Spec 8101 (root 8201; a, b, c below it, in that order) and attribute group 8301. */
  @BeforeClass
  public static void specRows() throws Exception {
    WebTestServer.sql("MERGE INTO tctg_spc_spec (spc_id, spc_company_id, spc_name, spc_type) KEY (spc_id)"
        + " VALUES (8101, 1, 'SpecsTest Spec', 'FILE_SPEC')");
    WebTestServer.sql("MERGE INTO tctg_nod_node (nod_id, nod_spec_id, nod_name, nod_type) KEY (nod_id) VALUES"
        + " (8201, 8101, 'SpecsTest Spec', 'ROOTNODE'), (8202, 8101, 'SpecsTest Spec/a', 'NODE'),"
        + " (8203, 8101, 'SpecsTest Spec/b', 'NODE'), (8204, 8101, 'SpecsTest Spec/c', 'NODE')");
    WebTestServer.sql("DELETE FROM tctg_noh_node_hierarchy WHERE noh_spec_id = 8101");
    WebTestServer.sql("INSERT INTO tctg_noh_node_hierarchy (noh_spec_id, noh_parent_node_id, noh_child_node_id, noh_order)"
        + " VALUES (8101, 8201, 8202, 0), (8101, 8201, 8203, 1), (8101, 8201, 8204, 2)");
    WebTestServer.sql("DELETE FROM tctg_noa_node_attribute WHERE noa_spec_id = 8101");
    WebTestServer.sql("INSERT INTO tctg_noa_node_attribute (noa_node_id, noa_spec_id, noa_name, noa_value)"
        + " VALUES (8202, 8101, 'TYPE', 'STRING'), (8203, 8101, 'TYPE', 'STRING'), (8204, 8101, 'TYPE', 'STRING')");
    WebTestServer.sql("MERGE INTO tctg_agr_attribute_group (agr_attr_group_id, agr_company_id, agr_attr_group_name)"
        + " KEY (agr_attr_group_id) VALUES (8301, 1, 'SpecsTest Group')");
  }

  static WebTestServer.Browser admin() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    return browser;
  }

  static String explore(WebTestServer.Browser browser, String... nameValues) throws Exception {
    return browser.post("/cynetra/specExplorerServer.jsp", nameValues);
  }

  @Test
  public void menusLinkTheSubPagesTheUserMayView() throws Exception {
    WebTestServer.Browser browser = admin();
    String specs = browser.get("/cynetra/cat_spec.jsp");
    assertTrue(specs, specs.contains("<a href=\"/cynetra/import_spec.jsp\">Import Spec</a>"));
    String maps = browser.get("/cynetra/spec_map_parent.jsp");
    assertTrue(maps, maps.contains(">Mapping Console</th>"));
    String groups = browser.get("/pelbedex/attribute_groups_parent.jsp");
    assertTrue(groups, groups.contains(">Attribute Group Console</th>"));
  }

  @Test
  public void anImportedSchemaIsFoundBySearch() throws Exception {
    String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='product'><xs:complexType>"
        + "<xs:sequence><xs:element name='sku' type='xs:string'/><xs:element name='size'><xs:complexType><xs:sequence>"
        + "<xs:element name='width' type='xs:decimal'/></xs:sequence></xs:complexType></xs:element></xs:sequence>"
        + "</xs:complexType></xs:element></xs:schema>";
    WebTestServer.Browser browser = admin();
    String html = browser.upload("/cynetra/import_spec.jsp", "file", "specstest_product.xsd", xsd.getBytes(StandardCharsets.UTF_8),
        "doit", "import", "filetype", "XSD", "specname", "SpecsTest Product", "spectype", "FILE_SPEC", "primary_key_path", "sku");
    assertTrue(html, html.contains("The spec was uploaded from the file"));
    String found = explore(browser, "doit", "SEARCH", "specSearchStr", "SPECSTEST PROD%", "nodeSearchStr", "%/SIZE/WID%",
        "start", "0", "maxResults", "10");
    assertTrue(found, found.matches("(?s).*<spec id=\"\\d+\" rootNodeId=\"\\d+\" name=\"SpecsTest Product\">.*"));
    assertTrue(found, found.matches("(?s).*<node id=\"\\d+\" specId=\"\\d+\">SpecsTest Product/size/width</node>.*"));
    assertEquals("NUMBER", WebTestServer.query("SELECT noa_value FROM noa JOIN nod ON nod_id = noa_node_id"
        + " WHERE nod_name = 'SpecsTest Product/size/width' AND noa_name = 'TYPE'"));
  }

  @Test
  public void aMalformedUploadIsRefused() throws Exception {
    String html = admin().upload("/cynetra/import_spec.jsp", "file", "specstest_broken.xml", "<product><sku>".getBytes(StandardCharsets.UTF_8),
        "doit", "import", "filetype", "XML", "specname", "SpecsTest Broken", "spectype", "FILE_SPEC");
    assertTrue(html, html.contains("The spec could not be uploaded."));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM spc WHERE spc_name = 'SpecsTest Broken'"));
  }

  @Test
  public void aNodeMovedUpComesBeforeItsFormerPredecessor() throws Exception {
    WebTestServer.Browser browser = admin();
    String moved = explore(browser, "doit", "MOVE_NODE_UP", "specId", "8101", "nodeId", "8204");
    assertTrue(moved, moved.contains("<result>The node c was moved up.</result>"));
    String children = explore(browser, "doit", "GET_CHILDREN", "specId", "8101", "nodeId", "rootNode");
    assertTrue(children, children.matches("(?s).*>a</node>\\s*<node id=\"8204\"[^>]*>c</node>\\s*<node id=\"8203\"[^>]*>b</node>.*"));
  }

  @Test
  public void anUnknownSpecIdAnswersAnError() throws Exception {
    String xml = explore(admin(), "doit", "DELETE_NODE", "specId", "99999", "nodeId", "1");
    assertTrue(xml, xml.contains("<error>The data could not be retrieved.</error>"));
  }

  @Test
  public void aStaticAttributeSelectionAddedToAGroupIsListed() throws Exception {
    String xml = admin().post("/cynetra/attributeGroupServer.jsp", "doit", "ADD", "attr_group_id", "8301",
        "attribute_selection", "<attributeSelection type='static'><spec id='8101'><node id='8202'/></spec></attributeSelection>",
        "spec_start", "0", "spec_max_res", "10", "node_start", "0", "node_max_res", "10");
    assertTrue(xml, xml.contains("<spec id=\"8101\" />") && xml.contains("<spec id=\"8101\" dynamic=\"false\">SpecsTest Spec</spec>"));
    assertTrue(xml, xml.contains("<node id=\"8202\" dynamic=\"false\">SpecsTest Spec/a</node>"));
  }

  @Test
  public void theDistributionPopupListsGroupsAndOutgoingDistributions() throws Exception {
    WebTestServer.sql("MERGE INTO tctg_dis_distribution (dis_id, dis_company_id, dis_name, dis_type) KEY (dis_id)"
        + " VALUES (8401, 1, 'SpecsTest Mail', 'EMAIL'), (8402, 1, 'SpecsTest Inbox', 'INCOMING_FTP')");
    WebTestServer.sql("MERGE INTO tctg_dgr_distribution_group (dgr_id, dgr_company_id, dgr_name) KEY (dgr_id)"
        + " VALUES (8501, 1, 'SpecsTest Group')");
    String html = admin().get("/cynetra/select_distribution.jsp");
    assertTrue(html, html.contains("value='G8501|SpecsTest Group'") && html.contains("value='8401|SpecsTest Mail'"));
    assertTrue(html, !html.contains("SpecsTest Inbox"));
  }

  @Test
  public void aCategorizationMapAndItsRuleAreMadeShownAndDeleted() throws Exception {
    WebTestServer.sql("MERGE INTO tctg_ctr_category_tree (ctr_id, ctr_company_id, ctr_name) KEY (ctr_id) VALUES (8601, 1, 'SpecsTest Tree')");
    WebTestServer.sql("MERGE INTO tctg_cat_category (cat_id, cat_ctr_id, cat_parent_id, cat_name) KEY (cat_id)"
        + " VALUES (8611, 8601, NULL, 'SpecsTest Tree'), (8612, 8601, 8611, 'Tools')");
    WebTestServer.Browser browser = admin();
    String saved = browser.post("/cynetra/ctm_detail.jsp", "doit", "submit_ctm", "ctm_map_name", "SpecsTest Map",
        "file_spec_id", "8101", "cat_tree_id", "8601", "file_attribute", "8202");
    assertTrue(saved, saved.contains("The categorization map was saved.") && saved.contains("<td>SpecsTest Map</td>"));
    String ctmId = WebTestServer.query("SELECT ctm_categmap_id FROM tctg_ctm_categorization_map WHERE ctm_categmap_name = 'SpecsTest Map'");
    WebTestServer.sql("INSERT INTO tctg_cmd_categmap_detail (cmd_company_id, cmd_detail_id, cmd_categmap_id, cmd_isregexp, cmd_expression)"
        + " VALUES (1, 8701, " + ctmId + ", 'Y', 'hammer.*')");
    WebTestServer.sql("INSERT INTO tctg_cmc_categmap_categories (cmc_company_id, cmc_detail_id, cmc_category_id) VALUES (1, 8701, 8612)");
    String rules = browser.post("/cynetra/ctm_detail.jsp", "doit", "edit_ctm", "ctm_id", ctmId);
    assertTrue(rules, rules.contains("<td>Y</td><td>hammer.*</td>") && rules.contains("Tools"));
    String noRule = browser.post("/cynetra/ctm_detail.jsp", "doit", "dele_cmd", "ctm_id", ctmId, "cmd_id", "8701");
    assertTrue(noRule, noRule.contains("No mapping rules found."));
    assertTrue(browser.get("/cynetra/ctm_console.jsp").contains("SpecsTest Map"));
    // a role that only views the console does not delete
    WebTestServer.sql("MERGE INTO tsec_rol_role (rol_id, rol_company_id, rol_name) KEY (rol_id) VALUES (8121, 1, 'SpecsTest map viewer')");
    WebTestServer.sql("MERGE INTO tsec_roa_role_object_action KEY (roa_role_id, roa_obg_id, roa_oac_id)"
        + " VALUES (8121, 1, " + ResourceList.PAGE_OBJ_CTM_CONSOLE + ")");
    WebTestServer.sql("MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_username, scu_password) KEY (scu_user_id)"
        + " VALUES (8121, 1, 'mapviewer', '" + PageFrameTest.sha256("mapviewer1") + "')");
    WebTestServer.sql("MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (8121, 8121)");
    WebTestServer.Browser viewer = new WebTestServer.Browser();
    viewer.login("trigo", "mapviewer", "mapviewer1");
    String kept = viewer.post("/cynetra/ctm_console.jsp", "doit", "dele_ctm", "ctm_id", ctmId);
    assertTrue(kept, kept.contains("SpecsTest Map") && !kept.contains("The categorization map was deleted."));
    String deleted = browser.post("/cynetra/ctm_console.jsp", "doit", "dele_ctm", "ctm_id", ctmId);
    assertTrue(deleted, deleted.contains("The categorization map was deleted.") && !deleted.contains("SpecsTest Map"));
  }

  @Test
  public void aCatalogRelatedAttributeIsPickedThroughCatalogHierarchyAndGroup() throws Exception {
    WebTestServer.sql("MERGE INTO tctg_ctg_catalog (ctg_id, ctg_company_id, ctg_name, ctg_spec_id) KEY (ctg_id)"
        + " VALUES (8801, 1, 'SpecsTest Catalog', 8101)");
    WebTestServer.sql("MERGE INTO tctg_ctr_category_tree (ctr_id, ctr_company_id, ctr_name) KEY (ctr_id) VALUES (8602, 1, 'SpecsTest Picks')");
    WebTestServer.Browser browser = admin();
    String page = "/cynetra/select_spec_attrib.jsp";
    browser.post(page, "source_ctg_id", "8801");
    browser.post(page, "doit", "select_related_ctg", "select_related_ctg", "8801");
    browser.post(page, "doit", "select_ctr", "select_ctr", "8602");
    String attributes = browser.post(page, "doit", "select_attr_group", "select_attr_group", "S8101");
    assertTrue(attributes, attributes.contains("<option value=\"8801@@8602@@8101@@8203@@SpecsTest Spec/b\">SpecsTest Spec/b</option>"));
    String picked = browser.post(page, "doit", "sel_attr_csa", "sel_attr_csa", "8801@@8602@@8101@@8203@@SpecsTest Spec/b");
    assertTrue(picked, picked.contains("var flat_csa = '8801||8602||8101||8203||SpecsTest Spec\\u002fb';")
        && picked.contains("var csa_name = 'SpecsTest Spec\\u002fb';"));
  }

  @Test
  public void anExportRunsOnceANewRequestAndAJobThenIsDeleted() throws Exception {
    WebTestServer.sql("MERGE INTO tctg_ctg_catalog (ctg_id, ctg_company_id, ctg_name) KEY (ctg_id)"
        + " VALUES (8811, 1, 'SpecsTest Source'), (8812, 1, 'SpecsTest Target')");
    WebTestServer.sql("MERGE INTO tapp_req_request (req_id, req_company_id, req_requester_id, req_status) KEY (req_id)"
        + " VALUES (8951, 1, 1, 'APPROVED')");
    WebTestServer.sql("MERGE INTO tctg_cce_ctlg_ctlg_export (cce_id, cce_company_id, cce_name, cce_type, cce_src_catalog_id,"
        + " cce_dest_catalog_id, cce_request_id) KEY (cce_id) VALUES (8901, 1, 'SpecsTest Export', 'ITEM_ALL', 8811, 8812, 8951),"
        + " (8902, 1, 'SpecsTest Old Export', 'ITEM_ALL', 8811, 8812, -1)");
    WebTestServer.Browser browser = admin();
    String page = "/cynetra/catalog_to_catalog_export_console.jsp";
    String list = browser.get(page);
    assertTrue(list, list.contains("<td align=left>SpecsTest Export</td><td>SpecsTest Source: Entire catalog</td>"));
    String run = browser.post(page, "doit", "go_sel", "exp_checkbox", "8901", "magic_number", "8901-1");
    assertTrue(run, run.contains("The job was scheduled to run now."));
    assertEquals("NEW", WebTestServer.query("SELECT req_status FROM tapp_req_request WHERE req_id = 8951"));
    String schedules = "SELECT COUNT(*) FROM tsch_sch_schedule JOIN tctg_cce_ctlg_ctlg_export ON sch_job_id = cce_job_id"
        + " JOIN tsch_job_job ON job_id = cce_job_id WHERE cce_id = 8901 AND job_executable = 'CTG_EXPORT'";
    assertEquals("1", WebTestServer.query(schedules));
    String again = browser.post(page, "doit", "go_sel", "exp_checkbox", "8901", "magic_number", "8901-1");
    assertTrue(again, !again.contains("The job was scheduled to run now."));
    assertEquals("1", WebTestServer.query(schedules));
    String deleted = browser.post(page, "doit", "rm_sel", "exp_checkbox", "8902");
    assertTrue(deleted, deleted.contains("The export was deleted.") && !deleted.contains("SpecsTest Old Export"));
  }
}
