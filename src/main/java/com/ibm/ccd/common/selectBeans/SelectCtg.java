package com.ibm.ccd.common.selectBeans;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;

/**
 * The choice of a catalog of the company on which the user has the action of the security object, by name;
 * the catalog of id firstId (SelectRelatedCtg's own) comes first. Until a catalog is chosen, SelectCtg takes the
 * first listed.
 */
public class SelectCtg extends SelectListBean {

  private final AustinContext ctx;
  private final CatalogBean bean;
  private final Object securityObject;
  private final int firstId;

  public SelectCtg(AustinContext ctx, CatalogBean bean, Object securityObject) throws AustinException {
    this("select_ctg", ctx, bean, securityObject, -1);
    // The options are read only when nothing is chosen yet, and then the first one listed is
    // taken.
    String[][] options = bean.getBean() == null ? getOptions() : new String[0][];
    // Without any accessible catalog, nothing is chosen.
    if (options.length > 0) select(options[0][0]);
  }

  SelectCtg(String name, AustinContext ctx, CatalogBean bean, Object securityObject, int firstId) {
    super(name);
    this.ctx = ctx;
    this.bean = bean;
    this.securityObject = securityObject;
    this.firstId = firstId;
  }

  public String getLabel() {
    return ctx.getMessage(ResourceList.GENERAL_INFO_CATALOG);
  }

  protected String[][] getOptions() throws AustinException {
    return Options.withAccess(ctx, securityObject, SQLQuery.rows(ctx, "SELECT ctg_id, ctg_name, ctg_obg_id FROM tctg_ctg_catalog"
        + " WHERE ctg_company_id = ? ORDER BY CASE WHEN ctg_id = ? THEN 0 ELSE 1 END, ctg_name", ctx.getCompanyId(),
        firstId));
  }

  protected String getSelectedValue() {
    return bean.getBean() == null ? null : String.valueOf(bean.getBean().getId());
  }

  protected void select(String value) throws AustinException {
    // Only a value among the listed options is taken. Any other value leaves the choice unchanged.
    for (String[] option : getOptions()) {
      if (option[0].equals(value)) {
        bean.setBean(ctx.getCatalogMgr().getCatalogById(Integer.parseInt(value)));
        return;
      }
    }
  }
}
