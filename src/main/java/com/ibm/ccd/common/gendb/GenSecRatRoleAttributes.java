package com.ibm.ccd.common.gendb;

/** A row of tsec_rat_role_attributes: a named value of a role. */
public class GenSecRatRoleAttributes {

  private final String name;
  private final String attrValue;

  GenSecRatRoleAttributes(String name, String attrValue) {
    this.name = name;
    this.attrValue = attrValue;
  }

  public String getName() {
    return name;
  }

  public String getAttrValue() {
    return attrValue;
  }
}
