package com.ibm.ccd.common.selectBeans;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.content.interfaces.ICatalog;

/**
 * The choice of a catalog related to a catalog: the catalog itself first, then the other catalogs of the
 * company on which the user has the action of the security object.
 */
public class SelectRelatedCtg extends SelectListBean {

  private final AustinContext ctx;
  private final ICatalog catalog;
  private final CatalogBean bean;
  private final Object securityObject;

  public SelectRelatedCtg(AustinContext ctx, ICatalog catalog, CatalogBean bean, Object securityObject) {
    super("select_related_ctg");
    this.ctx = ctx;
    this.catalog = catalog;
    this.bean = bean;
    this.securityObject = securityObject;
  }

  public String getLabel() {
    return ctx.getMessage(ResourceList.GENERAL_INFO_CATALOG);
  }

  protected String[][] getOptions() throws AustinException {
    return Options.withAccess(ctx, securityObject, SQLQuery.rows(ctx, "SELECT ctg_id, ctg_name, ctg_obg_id FROM tctg_ctg_catalog"
        + " WHERE ctg_company_id = ? ORDER BY CASE WHEN ctg_id = ? THEN 0 ELSE 1 END, ctg_name", ctx.getCompanyId(),
        catalog == null ? -1 : catalog.getId()));
  }

  protected String getSelectedValue() {
    return bean.getBean() == null ? null : String.valueOf(bean.getBean().getId());
  }

  protected void select(String value) throws AustinException {
    bean.setBean(ctx.getCatalogMgr().getCatalogById(Integer.parseInt(value)));
  }
}
