package com.ibm.ccd.common.austinBeans;

/** The catalog version a user chose on a page, kept in the session between requests. */
public class CatalogVersionBean {

  private int id = -1;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  /** The name shown for the version; no page reads it back. */
  public void setName(String name) {
  }
}
