package com.ibm.ccd.test;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Specs, attribute groups, categorization maps and catalog exports. */
public class SpecsTest {

  @Test
  public void menusLinkTheSubPagesTheUserMayView() throws Exception {
    WebTestServer.Browser browser = new WebTestServer.Browser();
    browser.loginAsAdmin();
    String specs = browser.get("/cynetra/cat_spec.jsp");
    assertTrue(specs, specs.contains("<a href=\"/cynetra/import_spec.jsp\">Import Spec</a>"));
    String maps = browser.get("/cynetra/spec_map_parent.jsp");
    assertTrue(maps, maps.contains(">Mapping Console</th>"));
    String groups = browser.get("/pelbedex/attribute_groups_parent.jsp");
    assertTrue(groups, groups.contains(">Attribute Group Console</th>"));
  }
}
