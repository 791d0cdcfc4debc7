package com.ibm.ccd.common.austinBeans;

/** An object a page works on for the length of one request only. */
public class UniqueBean {

  private Object bean;

  public UniqueBean(Object bean) {
    this.bean = bean;
  }

  public Object getBean() {
    return bean;
  }

  public void setBean(Object bean) {
    this.bean = bean;
  }
}
