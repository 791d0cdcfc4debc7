package com.ibm.ccd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Catalogs, selections, hierarchies and their maps, and the left pane. */
public class CatalogsTest {

  /**
   * Hierarchy 7101 (root 7201, Shoes 7202 with Boots 7204, Hats 7203), hierarchy 7102 (root 7211, Red 7212,
   * Blue 7213) that catalog 7101 uses; the catalog's versions v1 7301 and v2 7302; items A (both versions),
   * B (deleted in v2), C (added in v2), D (a value modified in v2).
   */
  @BeforeClass
  public static void catalogRows() throws Exception {
    WebTestServer.sql("MERGE INTO tctg_ctr_category_tree (ctr_id, ctr_company_id, ctr_name) KEY (ctr_id)"
        + " VALUES (7101, 1, 'CatalogsTest Tree'), (7102, 1, 'CatalogsTest Colors')");
    WebTestServer.sql("MERGE INTO tctg_cat_category (cat_id, cat_ctr_id, cat_parent_id, cat_name) KEY (cat_id) VALUES"
        + " (7201, 7101, NULL, 'CatalogsTest Tree'), (7202, 7101, 7201, 'Shoes'), (7203, 7101, 7201, 'Hats'),"
        + " (7204, 7101, 7202, 'Boots'), (7211, 7102, NULL, 'CatalogsTest Colors'), (7212, 7102, 7211, 'Red'),"
        + " (7213, 7102, 7211, 'Blue')");
    WebTestServer.sql("MERGE INTO tctg_ctg_catalog (ctg_id, ctg_company_id, ctg_name, ctg_ctr_id) KEY (ctg_id)"
        + " VALUES (7101, 1, 'CatalogsTest Shop', 7102)");
    WebTestServer.sql("MERGE INTO tctg_ver_version (ver_id, ver_ctg_id, ver_name) KEY (ver_id)"
        + " VALUES (7301, 7101, 'v1'), (7302, 7101, 'v2')");
    WebTestServer.sql("MERGE INTO tctg_itm_item (itm_id, itm_ctg_id, itm_primary_key, itm_version_id, itm_next_version_id)"
        + " KEY (itm_id) VALUES (7401, 7101, 'A', 0, 999999999), (7402, 7101, 'B', 0, 7301), (7403, 7101, 'C', 7302, 999999999),"
        + " (7404, 7101, 'D', 0, 999999999)");
    WebTestServer.sql("DELETE FROM tctg_itd_item_detail WHERE itd_item_id BETWEEN 7401 AND 7404");
    WebTestServer.sql("INSERT INTO tctg_itd_item_detail (itd_item_id, itd_node_id, itd_value, itd_version_id, itd_next_version_id)"
        + " VALUES (7404, 1, 'x', 0, 7301), (7404, 1, 'y', 7302, 999999999), (7401, 1, 'z', 0, 999999999)");
    WebTestServer.sql("DELETE FROM tctg_icm_item_category_map WHERE icm_item_id BETWEEN 7401 AND 7404");
    WebTestServer.sql("INSERT INTO tctg_icm_item_category_map (icm_item_id, icm_category_id) VALUES (7401, 7212), (7404, 7213)");
  }

  static WebTestServer.Browser admin() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    return browser;
  }

  @Test
  public void menusLinkTheSubPagesTheUserMayView() throws Exception {
    WebTestServer.Browser browser = admin();
    String catalogs = browser.get("/cynetra/cat_parent.jsp");
    assertTrue(catalogs, catalogs.contains("<a href=\"/cynetra/cat_differences.jsp\">Catalog Differences</a>"));
    String content = browser.get("/cynetra/cat_content.jsp");
    assertTrue(content, content.contains("<a href=\"/cynetra/ctr_delete.jsp\">Hierarchy Delete</a>"));
    String selections = browser.get("/cynetra/selections_parent.jsp");
    assertTrue(selections, selections.contains("<a href=\"/cynetra/selections_console.jsp\">Selections Console</a>"));
    String maps = browser.get("/cynetra/category_tree_map_parent.jsp");
    assertTrue(maps, maps.contains("<a href=\"/cynetra/cat_map_cat_generic.jsp\">Catalog Map Catalog Generic</a>"));
    String lookups = browser.get("/cynetra/lkp_parent.jsp");
    assertTrue(lookups, lookups.contains(">Lookup Table Main</th>"));
  }

  @Test
  public void differenceTypePopupsListTheKinds() throws Exception {
    WebTestServer.Browser browser = admin();
    String types = browser.get("/cynetra/select_diff_type.jsp");
    assertTrue(types, types.contains("name=cb_diff_type value='M|Modified'>Modified"));
    String items = browser.get("/utils/select_diff_cat_items.jsp");
    assertTrue(items, items.contains("name=cb_diff_cat_items value='0|0'>Items in no category"));
  }

  @Test
  public void deletingAHierarchyStoresAnImmediateJob() throws Exception {
    WebTestServer.Browser browser = admin();
    String warning = browser.post("/cynetra/ctr_delete.jsp", "doit", "select_ctr", "select_ctr", "7101");
    assertTrue(warning, warning.contains("Caution: deleting the hierarchy CatalogsTest Tree"));
    String done = browser.post("/cynetra/ctr_delete.jsp", "sequence", "5");
    assertTrue(done, done.contains("The hierarchy delete has been scheduled."));
    assertEquals("IMMEDIATE", WebTestServer.query("SELECT sch_type FROM tsch_job_job JOIN tsch_sch_schedule ON sch_job_id = job_id"
        + " WHERE job_executable = 'CTR_DELETE' AND job_params = 'ctr_id=7101'"));
  }

  @Test
  public void aHierarchyThatACatalogUsesCannotBeDeleted() throws Exception {
    String html = admin().post("/cynetra/ctr_delete.jsp", "ctr_id", "7102");
    assertTrue(html, html.contains("cannot be deleted: it is the primary hierarchy of the catalog CatalogsTest Shop"));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tsch_job_job WHERE job_params = 'ctr_id=7102'"));
  }
}
