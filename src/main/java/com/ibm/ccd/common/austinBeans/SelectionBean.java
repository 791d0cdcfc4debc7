package com.ibm.ccd.common.austinBeans;

import com.ibm.ccd.content.interfaces.ISelection;

/** The selection a user chose on a page, kept in the session between requests. */
public class SelectionBean {

  private ISelection bean;

  public ISelection getBean() {
    return bean;
  }

  public void setBean(ISelection bean) {
    this.bean = bean;
  }
}
