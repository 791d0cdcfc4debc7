package com.ibm.ccd.common.austinBeans;

import com.ibm.ccd.common.gendb.GenSecObgObjectGroup;

/** The object group a user chose on a page, kept in the session between requests. */
public class ObjectGroupBean {

  private GenSecObgObjectGroup bean;

  public GenSecObgObjectGroup getBean() {
    return bean;
  }

  public void setBean(GenSecObgObjectGroup bean) {
    this.bean = bean;
  }

  /** The name shown for the choice; no page reads it back. */
  public void setName(String name) {
  }
}
