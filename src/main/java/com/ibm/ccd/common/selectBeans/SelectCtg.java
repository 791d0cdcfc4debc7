package com.ibm.ccd.common.selectBeans;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;

/**
 * The choice of a catalog of the company on which the user has the action of the security object; until one is
 * chosen, the first listed is.
 */
public class SelectCtg extends SelectListBean {

  private final AustinContext ctx;
  private final CatalogBean bean;
  private final Object securityObject;

  public SelectCtg(AustinContext ctx, CatalogBean bean, Object securityObject) throws AustinException {
    super("select_ctg");
    this.ctx = ctx;
    this.bean = bean;
    this.securityObject = securityObject;
    String[][] options = bean.getBean() == null ? getOptions() : new String[0][];
    if (options.length > 0) select(options[0][0]);
  }

  public String getLabel() {
    return ctx.getMessage(ResourceList.GENERAL_INFO_CATALOG);
  }

  protected String[][] getOptions() throws AustinException {
    return Options.withAccess(ctx, securityObject, SQLQuery.rows(ctx, "SELECT ctg_id, ctg_name, ctg_obg_id FROM tctg_ctg_catalog"
        + " WHERE ctg_company_id = ? ORDER BY ctg_name", ctx.getCompanyId()));
  }

  protected String getSelectedValue() {
    return bean.getBean() == null ? null : String.valueOf(bean.getBean().getId());
  }

  protected void select(String value) throws AustinException {
    bean.setBean(ctx.getCatalogMgr().getCatalogById(Integer.parseInt(value)));
  }
}
