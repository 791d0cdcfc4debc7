package com.ibm.ccd.common.selectBeans;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.austinBeans.CategoryTreeBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.content.common.Catalog;

/**
 * The choice of a hierarchy of the company on which the user has the action of the security object; after
 * a catalog choice, the catalog's primary hierarchy comes first; after another hierarchy choice, any
 * hierarchy but that one.
 */
public class SelectCategoryTree extends SelectListBean {

  private final AustinContext ctx;
  private final CategoryTreeBean bean;
  private final CatalogBean catalog;
  private final CategoryTreeBean other;
  private final Object securityObject;

  public SelectCategoryTree(AustinContext ctx, CategoryTreeBean bean, Object securityObject) {
    this(ctx, bean, null, null, securityObject, "select_ctr");
  }

  public SelectCategoryTree(AustinContext ctx, CategoryTreeBean bean, CatalogBean catalog, Object securityObject) {
    this(ctx, bean, catalog, null, securityObject, "select_ctr");
  }

  public SelectCategoryTree(AustinContext ctx, CategoryTreeBean bean, Object securityObject, String name) {
    this(ctx, bean, null, null, securityObject, name);
  }

  public SelectCategoryTree(AustinContext ctx, CategoryTreeBean bean, CategoryTreeBean other, Object securityObject, String name) {
    this(ctx, bean, null, other, securityObject, name);
  }

  private SelectCategoryTree(AustinContext ctx, CategoryTreeBean bean, CatalogBean catalog, CategoryTreeBean other,
      Object securityObject, String name) {
    super(name);
    this.ctx = ctx;
    this.bean = bean;
    this.catalog = catalog;
    this.other = other;
    this.securityObject = securityObject;
  }

  public String getLabel() {
    return ctx.getMessage(ResourceList.GENERAL_INFO_HIERARCHY);
  }

  protected String[][] getOptions() throws AustinException {
    // -1 matches no hierarchy, so without a catalog choice no hierarchy is moved to the front.
    int primary = -1;
    if (catalog != null && catalog.getBean() instanceof Catalog) primary = ((Catalog) catalog.getBean()).getCategoryTreeId();
    // ctr_id <> ? leaves out the other choice's hierarchy; -1 leaves out nothing. The CASE puts
    // the primary hierarchy first and the rest by name. Options.withAccess then keeps only those
    // the user may use.
    return Options.withAccess(ctx, securityObject, SQLQuery.rows(ctx, "SELECT ctr_id, ctr_name, ctr_obg_id FROM tctg_ctr_category_tree"
        + " WHERE ctr_company_id = ? AND ctr_id <> ? ORDER BY CASE WHEN ctr_id = ? THEN 0 ELSE 1 END, ctr_name",
        ctx.getCompanyId(), other == null || other.getBean() == null ? -1 : other.getBean().getId(), primary));
  }

  protected String getSelectedValue() {
    return bean.getBean() == null ? null : String.valueOf(bean.getBean().getId());
  }

  protected void select(String value) throws AustinException {
    // Only a value among the listed options is taken. Any other value leaves the choice unchanged.
    for (String[] option : getOptions()) {
      if (option[0].equals(value)) {
        bean.setBean(ctx.getCatalogMgr().getCategoryTreeById(Integer.parseInt(value)));
        return;
      }
    }
  }
}
