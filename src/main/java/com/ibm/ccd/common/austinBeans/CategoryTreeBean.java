package com.ibm.ccd.common.austinBeans;

import com.ibm.ccd.content.interfaces.ICategoryTree;

/** The hierarchy a user chose on a page, kept in the session between requests. */
public class CategoryTreeBean {

  private ICategoryTree bean;

  public ICategoryTree getBean() {
    return bean;
  }

  public void setBean(ICategoryTree bean) {
    this.bean = bean;
  }
}
