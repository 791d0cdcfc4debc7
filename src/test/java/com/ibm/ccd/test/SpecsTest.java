package com.ibm.ccd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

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
    String found = explore(browser, "doit", "SEARCH", "specSearchStr", "SPECSTEST PRODUCT", "nodeSearchStr", "SPECSTEST PRODUCT/SIZE/WIDTH",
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
}
