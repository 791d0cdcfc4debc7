/*
 * Lists, for the primary spec of the chosen catalog, one option for the whole spec and one for
 * each company attribute group that holds attributes of that spec. The choice is written into the
 * spec bean. select sets the spec again and stores a group id or -1. getSelectedValue rebuilds the
 * S or G value from that bean, so the bean is the only state this choice keeps.
 */
package com.ibm.ccd.common.selectBeans;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.austinBeans.CategoryTreeBean;
import com.ibm.ccd.common.austinBeans.SpecBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.content.common.Catalog;
import com.ibm.ccd.element.common.Spec;

/**
 * The choice of the attributes of the chosen catalog to pick from: its primary spec whole (S&lt;spec id&gt;) or
 * an attribute group holding attributes of it (G&lt;group id&gt;).
 */
public class SelectCtgRelatedAttributeGroup extends SelectListBean {

  private final AustinContext ctx;
  private final CatalogBean catalog;
  private final SpecBean bean;

  public SelectCtgRelatedAttributeGroup(AustinContext ctx, CatalogBean catalog, CategoryTreeBean tree, SpecBean bean,
      Object securityObject, int attrGroupType) {
    super("select_attr_group");
    this.ctx = ctx;
    this.catalog = catalog;
    this.bean = bean;
  }

  public String getLabel() {
    return ctx.getMessage(ResourceList.getId("SELECTBEANS_INFO_ATTRIBUTE_GROUP"));
  }

  private int specId() {
    // When the catalog bean does not hold a Catalog, -1 is used as the spec id.
    return catalog.getBean() instanceof Catalog ? ((Catalog) catalog.getBean()).getSpecId() : -1;
  }

  protected String[][] getOptions() throws AustinException {
    List<String[]> options = new ArrayList<>();
    String[][] spec = SQLQuery.rows(ctx, "SELECT spc_name FROM spc WHERE spc_id = ?", specId());
    // With no spec row there is no whole-spec option, so no attribute groups are offered either.
    if (spec.length == 0) return new String[0][];
    options.add(new String[] { "S" + specId(), spec[0][0] });
    // A group is kept only if agd links it to this spec. Groups are sorted by name and come after
    // the spec option, which is added first.
    for (String[] group : SQLQuery.rows(ctx, "SELECT agr_attr_group_id, agr_attr_group_name FROM agr WHERE agr_company_id = ?"
        + " AND EXISTS (SELECT 1 FROM agd WHERE agd_attr_group_id = agr_attr_group_id AND agd_spec_id = ?)"
        + " ORDER BY agr_attr_group_name", ctx.getCompanyId(), specId())) {
      options.add(new String[] { "G" + group[0], group[1] });
    }
    return options.toArray(new String[0][]);
  }

  protected String getSelectedValue() {
    if (bean.getBean() == null) return null;
    // A negative group id means the whole spec was chosen. For example, spec 12 gives "S12" with
    // group -1 and "G5" with group 5.
    return bean.getAttributeGroupId() < 0 ? "S" + bean.getBean().getId() : "G" + bean.getAttributeGroupId();
  }

  protected void select(String value) throws AustinException {
    // The spec always comes from the catalog, not from the posted value, so an "S" value only
    // resets the group to -1. "G5" sets group 5.
    bean.setBean(Spec.getById(ctx, specId()));
    bean.setAttributeGroupId(value.startsWith("G") ? Integer.parseInt(value.substring(1)) : -1);
  }
}
