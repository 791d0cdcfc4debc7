package com.ibm.ccd.common.austinBeans;

import com.ibm.ccd.element.interfaces.ISpec;

/** The spec a user chose on a page, and the attribute group of it chosen (-1: the whole spec). */
public class SpecBean {

  private ISpec bean;
  private int attributeGroupId = -1;

  public SpecBean() {
  }

  public SpecBean(ISpec bean) {
    this.bean = bean;
  }

  public ISpec getBean() {
    return bean;
  }

  public void setBean(ISpec bean) {
    this.bean = bean;
  }

  public int getAttributeGroupId() {
    return attributeGroupId;
  }

  public void setAttributeGroupId(int attributeGroupId) {
    this.attributeGroupId = attributeGroupId;
  }
}
