/*
 * Offers the attributes of the spec held in the spec bean as a drop-down list, narrowed to the
 * bean's attribute group when it has one. The choice is kept only as the posted string. getOptions
 * queries the spec's nodes, leaving out the root node and nodes whose TYPE attribute is GROUPING.
 * It wraps each node in a CategorySpecAttrib built from the chosen catalog, the tree (or -1) and
 * the spec. The flattened form of that object becomes the option value.
 */
package com.ibm.ccd.common.selectBeans;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.austinBeans.CategoryTreeBean;
import com.ibm.ccd.common.austinBeans.SpecBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.element.common.CategorySpecAttrib;

/**
 * The choice of an attribute of the chosen spec (or attribute group of it): the field sel_attr_csa takes the
 * attribute flattened (CategorySpecAttrib, its "||" written "@@").
 */
public class SelectCtgRelatedAttr extends SelectListBean {

  private final AustinContext ctx;
  private final CatalogBean catalog;
  private final CategoryTreeBean tree;
  private final SpecBean spec;
  private String selected;

  public SelectCtgRelatedAttr(AustinContext ctx, CatalogBean catalog, CategoryTreeBean tree, SpecBean spec, Object securityObject) {
    super("sel_attr_csa");
    this.ctx = ctx;
    this.catalog = catalog;
    this.tree = tree;
    this.spec = spec;
  }

  public String getLabel() {
    return ctx.getMessage(ResourceList.getId("SELECTBEANS_INFO_ATTRIBUTE"));
  }

  protected String[][] getOptions() throws AustinException {
    // Without a chosen spec or catalog there are no options, so getSelectedDisplay finds no match
    // and returns null.
    if (spec.getBean() == null || catalog.getBean() == null) return new String[0][];
    int specId = spec.getBean().getId();
    int group = spec.getAttributeGroupId();
    // The group id is bound twice. A negative group, meaning the whole spec, makes the first test
    // true and skips the group check; otherwise only nodes that agd lists for that group pass.
    String[][] nodes = SQLQuery.rows(ctx, "SELECT nod_id, nod_name FROM nod WHERE nod_spec_id = ? AND nod_type <> 'ROOTNODE'"
        + " AND nod_next_version_id = 999999999 AND NOT EXISTS (SELECT 1 FROM noa WHERE noa_node_id = nod_id AND noa_name = 'TYPE'"
        + " AND noa_value = 'GROUPING' AND noa_next_version_id = 999999999) AND (? < 0 OR EXISTS (SELECT 1 FROM agd"
        + " WHERE agd_attr_group_id = ? AND agd_node_id = nod_id)) ORDER BY nod_name", specId, group, group);
    String[][] options = new String[nodes.length][];
    for (int i = 0; i < nodes.length; i++) {
      CategorySpecAttrib attribute = new CategorySpecAttrib(catalog.getBean().getId(),
          tree.getBean() == null ? -1 : tree.getBean().getId(), specId, Integer.parseInt(nodes[i][0]), nodes[i][1]);
      // The option value holds "@@" in place of "||", and select stores the posted string
      // unchanged, so the stored value keeps the "@@" form.
      options[i] = new String[] { attribute.flatten().replace("||", "@@"), nodes[i][1] };
    }
    return options;
  }

  protected String getSelectedValue() {
    return selected;
  }

  protected void select(String value) {
    // Only this bean keeps the value; no catalog, tree or spec bean is updated.
    selected = value;
  }
}
