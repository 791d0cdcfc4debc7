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
   * B (deleted in v2), C and E (added in v2), D (a value modified in v2); its spec 7601 with attributes sku and color.
   */
  @BeforeClass
  public static void catalogRows() throws Exception {
    WebTestServer.sql("MERGE INTO tctg_ctr_category_tree (ctr_id, ctr_company_id, ctr_name) KEY (ctr_id)"
        + " VALUES (7101, 1, 'CatalogsTest Tree'), (7102, 1, 'CatalogsTest Colors')");
    WebTestServer.sql("MERGE INTO tctg_cat_category (cat_id, cat_ctr_id, cat_parent_id, cat_name) KEY (cat_id) VALUES"
        + " (7201, 7101, NULL, 'CatalogsTest Tree'), (7202, 7101, 7201, 'Shoes'), (7203, 7101, 7201, 'Hats'),"
        + " (7204, 7101, 7202, 'Boots'), (7211, 7102, NULL, 'CatalogsTest Colors'), (7212, 7102, 7211, 'Red'),"
        + " (7213, 7102, 7211, 'Blue')");
    WebTestServer.sql("MERGE INTO tctg_ctg_catalog (ctg_id, ctg_company_id, ctg_name, ctg_ctr_id, ctg_spec_id) KEY (ctg_id)"
        + " VALUES (7101, 1, 'CatalogsTest Shop', 7102, 7601)");
    WebTestServer.sql("MERGE INTO tctg_spc_spec (spc_id, spc_company_id, spc_name, spc_type) KEY (spc_id)"
        + " VALUES (7601, 1, 'CatalogsTest Spec', 'PRIMARY_SPEC')");
    WebTestServer.sql("MERGE INTO tctg_nod_node (nod_id, nod_spec_id, nod_name, nod_type) KEY (nod_id) VALUES"
        + " (7701, 7601, 'CatalogsTest Spec', 'ROOTNODE'), (7702, 7601, 'CatalogsTest Spec/sku', 'NODE'),"
        + " (7703, 7601, 'CatalogsTest Spec/color', 'NODE')");
    WebTestServer.sql("DELETE FROM tctg_noh_node_hierarchy WHERE noh_spec_id = 7601");
    WebTestServer.sql("INSERT INTO tctg_noh_node_hierarchy (noh_spec_id, noh_parent_node_id, noh_child_node_id, noh_order)"
        + " VALUES (7601, 7701, 7702, 0), (7601, 7701, 7703, 1)");
    WebTestServer.sql("MERGE INTO tctg_ver_version (ver_id, ver_ctg_id, ver_name) KEY (ver_id)"
        + " VALUES (7301, 7101, 'v1'), (7302, 7101, 'v2')");
    WebTestServer.sql("MERGE INTO tctg_itm_item (itm_id, itm_ctg_id, itm_primary_key, itm_version_id, itm_next_version_id)"
        + " KEY (itm_id) VALUES (7401, 7101, 'A', 0, 999999999), (7402, 7101, 'B', 0, 7301), (7403, 7101, 'C', 7302, 999999999),"
        + " (7404, 7101, 'D', 0, 999999999), (7405, 7101, 'E', 7302, 999999999)");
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
  public void theLeftPaneShowsTheUserAndTheKeptWindowsOfListableCatalogs() throws Exception {
    WebTestServer.sql("DELETE FROM tper_lft_leftnav WHERE lft_user_id = 1");
    WebTestServer.sql("INSERT INTO tper_lft_leftnav (lft_company_id, lft_user_id, lft_module_moniker, lft_window_maximized,"
        + " lft_module_state, lft_order) VALUES (1, 1, 'CatalogExplorer::CatalogsTest Shop', 'Y', 'open', 1),"
        + " (1, 1, 'CatalogExplorer::CatalogsTest Gone', 'N', '', 2)");
    String html = admin().get("/cynetra/ctg_left_nav_pane.jsp");
    assertTrue(html, html.contains("<b>Admin Trigo&nbsp;@&nbsp;"));
    assertTrue(html, html.matches("(?s).*createModuleWindows\\(\\[\\s*new ModuleInfo\\('CatalogExplorer::CatalogsTest Shop',"
        + " \\d+, true, 'open'\\)\\]\\).*"));
    WebTestServer.sql("MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_username, scu_password, scu_first_name,"
        + " scu_last_name) KEY (scu_user_id) VALUES (7901, 1, 'leftpane', '" + PageFrameTest.sha256("leftpane1") + "', 'Bo & Al', 'Lee')");
    WebTestServer.sql("MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (7901, 1)");
    WebTestServer.Browser named = new WebTestServer.Browser();
    named.login("trigo", "leftpane", "leftpane1");
    String pane = named.get("/cynetra/ctg_left_nav_pane.jsp");
    assertTrue(pane, pane.contains("<b>Bo &amp; Al Lee&nbsp;@&nbsp;"));
  }

  /** Picks catalog 7101, its version v2, the default access control group and hierarchy 7102 for a new selection. */
  private static WebTestServer.Browser newSelection() throws Exception {
    WebTestServer.Browser browser = admin();
    String[][] choices = { { "select_ctg", "7101" }, { "select_ctg_version", "7302" }, { "select_obg", "1" },
        { "select_ctr", "7102" } };
    for (String[] choice : choices) browser.post("/cynetra/cat_browse_select.jsp", "doit", choice[0], choice[0], choice[1]);
    return browser;
  }

  @Test
  public void aSavedStaticSelectionIsListedInTheConsole() throws Exception {
    String saved = newSelection().post("/cynetra/cat_browse_select.jsp", "doit", "save", "sequence", "5",
        "selection_name", "CatalogsTest Red", "action", "add", "cat_id", "7212", "added_item_ids", "|7403", "removed_item_ids", "");
    assertTrue(saved, saved.contains("The selection was saved."));
    assertTrue(saved, saved.contains("new CatNode('id=7212&name=Red&hasChildren=false&isLatest=true&isLocalized=false"
        + "&hasLocalizedName=false&dst_ids=&type=category', 'true', '')"));
    assertEquals("C7212 I7403", WebTestServer.query("SELECT GROUP_CONCAT(sem_type || sem_member_id ORDER BY sem_type SEPARATOR ' ')"
        + " FROM tctg_sem_selection_member JOIN tctg_sel_selection ON sel_id = sem_sel_id WHERE sel_name = 'CatalogsTest Red'"));
    WebTestServer.Browser browser = admin();
    String console = browser.get("/cynetra/selections_console.jsp");
    assertTrue(console, console.contains("<td>CatalogsTest Red</td><td>Static selection</td><td>CatalogsTest Shop</td><td>v2</td>"
        + "<td>CatalogsTest Colors</td><td>Default</td>"));
    String id = WebTestServer.query("SELECT sel_id FROM tctg_sel_selection WHERE sel_name = 'CatalogsTest Red'");
    String deleted = browser.post("/cynetra/selections_console.jsp", "doit", "del_sel", "selection_id", id);
    assertTrue(deleted, deleted.contains("The selection CatalogsTest Red was deleted.") && !deleted.contains("<td>CatalogsTest Red</td>"));
  }

  @Test
  public void aTakenSelectionNameIsRefused() throws Exception {
    WebTestServer.sql("MERGE INTO tctg_sel_selection (sel_id, sel_company_id, sel_ctg_id, sel_name, sel_type) KEY (sel_id)"
        + " VALUES (7501, 1, 7101, 'CatalogsTest Taken', 'STATIC')");
    String html = newSelection().post("/cynetra/cat_browse_select.jsp", "doit", "save", "sequence", "5",
        "selection_name", "CatalogsTest Taken", "action", "none", "cat_id", "");
    assertTrue(html, html.contains("A selection named CatalogsTest Taken exists already."));
    assertEquals("1", WebTestServer.query("SELECT COUNT(*) FROM tctg_sel_selection WHERE sel_name = 'CatalogsTest Taken'"));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tctg_sel_selection WHERE COALESCE(sel_name, '') = ''"));
  }

  @Test
  public void theDifferencesOfTwoVersionsAreCountedAndListedByKind() throws Exception {
    WebTestServer.Browser browser = admin();
    String first = browser.get("/cynetra/cat_differences.jsp");
    assertTrue(first, first.contains("<select name=\"select_ctg\">") && first.contains(">CatalogsTest Shop</option>"));
    browser.post("/cynetra/cat_differences.jsp", "catalog_id", "7101");
    browser.post("/cynetra/cat_differences.jsp", "doit", "select_ctg_version", "select_ctg_version", "7302");
    browser.post("/cynetra/cat_differences.jsp", "doit", "select_ctg_version_2", "select_ctg_version_2", "7301");
    String counts = browser.post("/cynetra/cat_differences.jsp", "doit", "select_diff_type");
    String[][] kinds = { { "added", "2" }, { "deleted", "1" }, { "modified", "1" }, { "unchanged", "1" } };
    for (String[] kind : kinds) {
      assertTrue(counts, counts.contains("<b>Items " + kind[0] + " </b></td><td nowrap align='right'><b>&nbsp;&nbsp;&nbsp;" + kind[1] + "</b>"));
    }
    String modified = browser.post("/cynetra/cat_differences.jsp", "sequence", "5", "diff_type_to_display", "M");
    assertTrue(modified, modified.contains("Modified Items (1-1 of 1)")
        && modified.contains("<input type=checkbox name=itm_chkbox value='7404'></td><td>7404</td><td>D</td>"));
  }

  @Test
  public void aSearchTemplateOfCatalogAttributesIsSavedAndListed() throws Exception {
    WebTestServer.Browser browser = admin();
    String form = browser.post("/velsatec/search_template.jsp", "ctg_id", "7101");
    assertTrue(form, form.contains("<input type=checkbox name=node_id value=7703>color<br>"));
    String saved = browser.post("/velsatec/search_template.jsp", "doit", "save", "name", "CatalogsTest Colors", "ctg_id", "7101",
        "node_id", "7703");
    assertTrue(saved, saved.contains("The search template CatalogsTest Colors was saved.")
        && saved.contains("<td>CatalogsTest Colors</td><td>CatalogsTest Shop</td><td>color</td>"));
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
  public void aSavedCategoryMapIsShownAgain() throws Exception {
    WebTestServer.Browser browser = admin();
    browser.post("/cynetra/cat_map_cat_generic.jsp", "doit", "edit", "src_ctr_id", "7101", "dst_ctr_id", "7102");
    String saved = browser.post("/cynetra/cat_map_cat_generic.jsp", "doit", "submit_map", "sequence", "3",
        "update_src_id", "7203", "dst_ids", "|7212|7213");
    assertTrue(saved, saved.contains("The mapping was saved."));
    String again = admin().post("/cynetra/cat_map_cat_generic.jsp", "doit", "edit", "src_ctr_id", "7101", "dst_ctr_id", "7102");
    assertTrue(again, again.contains("var cn7203 = new CatNode('id=7203&name=Hats&hasChildren=false&isLatest=true"
        + "&isLocalized=false&hasLocalizedName=false&dst_ids=%7C7212%7C7213&type=category');"));
  }

  @Test
  public void aHierarchyThatACatalogUsesCannotBeDeleted() throws Exception {
    String html = admin().post("/cynetra/ctr_delete.jsp", "ctr_id", "7102");
    assertTrue(html, html.contains("cannot be deleted: it is the primary hierarchy of the catalog CatalogsTest Shop"));
    assertEquals("0", WebTestServer.query("SELECT COUNT(*) FROM tsch_job_job WHERE job_params = 'ctr_id=7102'"));
  }
}
