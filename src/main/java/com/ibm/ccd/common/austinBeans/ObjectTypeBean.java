package com.ibm.ccd.common.austinBeans;

/** The kind of object (ObjectTypeInfo.getObjectType) a user chose on a page, kept in the session between requests. */
public class ObjectTypeBean {

  private String bean;

  public String getBean() {
    return bean;
  }

  public void setBean(String bean) {
    this.bean = bean;
  }
}
