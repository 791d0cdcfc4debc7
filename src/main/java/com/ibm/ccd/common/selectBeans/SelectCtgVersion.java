/*
 * Lists the versions of the chosen catalog, highest id first, and records the picked one in a
 * version bean. Without a bean argument, the session's version bean is used. Passing a second bean
 * gives this choice a distinct field name and leaves that bean's version out of the list. Only the
 * choice made without a second bean replaces the catalog bean with the catalog at the chosen
 * version.
 */
package com.ibm.ccd.common.selectBeans;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.austinBeans.CatalogVersionBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.SessionBeanBasket;

/**
 * The choice of a version of the chosen catalog; with another version bean, a second version other than
 * the one chosen there. Choosing a version sees the catalog at that version.
 */
public class SelectCtgVersion extends SelectListBean {

  private final AustinContext ctx;
  private final CatalogBean catalog;
  private final CatalogVersionBean bean;
  private final CatalogVersionBean other;

  public SelectCtgVersion(AustinContext ctx, CatalogBean catalog) {
    this(ctx, catalog, SessionBeanBasket.getCtgVer(ctx));
  }

  public SelectCtgVersion(AustinContext ctx, CatalogBean catalog, CatalogVersionBean bean) {
    this(ctx, catalog, bean, null);
  }

  public SelectCtgVersion(AustinContext ctx, CatalogBean catalog, CatalogVersionBean bean, CatalogVersionBean other) {
    // The distinct name lets both version choices sit on one page and lets SelectBeanManager match
    // doit to the right one.
    super(other == null ? "select_ctg_version" : "select_ctg_version_2");
    this.ctx = ctx;
    this.catalog = catalog;
    this.bean = bean;
    this.other = other;
  }

  public String getLabel() {
    return ctx.getMessage(ResourceList.GENERAL_INFO_VERSION);
  }

  protected String[][] getOptions() throws AustinException {
    if (catalog.getBean() == null) return new String[0][];
    return SQLQuery.rows(ctx, "SELECT ver_id, ver_name FROM tctg_ver_version WHERE ver_ctg_id = ? AND ver_id <> ?"
        + " ORDER BY ver_id DESC", catalog.getBean().getId(), other == null ? -1 : other.getId());
  }

  protected String getSelectedValue() {
    // Until a version is picked, the bean id is negative and the catalog's own version shows as
    // selected. For example, bean -1 with the catalog at version 4 gives "4"; with no catalog the
    // value is null.
    int id = catalog.getBean() == null ? -1 : bean.getId() < 0 ? catalog.getBean().getVersionId() : bean.getId();
    return id < 0 ? null : String.valueOf(id);
  }

  protected void select(String value) throws AustinException {
    int versionId = Integer.parseInt(value);
    bean.setId(versionId);
    bean.setName(ctx.getCatalogMgr().getVersionDisplayName(catalog.getBean(), versionId));
    // The second choice only records its version, so the catalog bean keeps the version picked by
    // the first choice.
    if (other == null) catalog.setBean(ctx.getCatalogMgr().getCatalogByIdVersion(catalog.getBean().getId(), versionId));
  }
}
