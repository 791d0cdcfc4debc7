package com.ibm.ccd.common.austinBeans;

/** The kind of object (ObjectTypeInfo.getObjectType) a user chose on a page; no page reads it back. */
public class ObjectTypeBean {

  public void setBean(String bean) {
  }
}
