package com.ibm.ccd.common.selectBeans;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.content.interfaces.ICatalog;

/** The choice of a catalog related to a catalog: the catalog itself first, then the others as SelectCtg lists them. */
public class SelectRelatedCtg extends SelectCtg {

  public SelectRelatedCtg(AustinContext ctx, ICatalog catalog, CatalogBean bean, Object securityObject) {
    super("select_related_ctg", ctx, bean, securityObject, catalog == null ? -1 : catalog.getId());
  }
}
