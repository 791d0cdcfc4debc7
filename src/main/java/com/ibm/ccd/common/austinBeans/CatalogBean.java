package com.ibm.ccd.common.austinBeans;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.content.interfaces.ICatalog;

/** The catalog a user chose on a page, kept in the session between requests. */
public class CatalogBean {

  private ICatalog bean;

  public CatalogBean() {
  }

  public CatalogBean(AustinContext ctx, ICatalog bean) {
    this.bean = bean;
  }

  public ICatalog getBean() {
    return bean;
  }

  public void setBean(ICatalog bean) {
    this.bean = bean;
  }
}
