package com.ibm.ccd.common.austinBeans;

/** An object a page works on for the length of one request only; no page reads it back. */
public class UniqueBean {

  public UniqueBean(Object bean) {
  }

  public void setBean(Object bean) {
  }
}
