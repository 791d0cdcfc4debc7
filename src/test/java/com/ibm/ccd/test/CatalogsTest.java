package com.ibm.ccd.test;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Catalogs, selections, hierarchies and their maps, and the left pane. */
public class CatalogsTest {

  @Test
  public void menusLinkTheSubPagesTheUserMayView() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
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
}
