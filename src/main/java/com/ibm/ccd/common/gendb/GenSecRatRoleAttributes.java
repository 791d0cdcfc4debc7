package com.ibm.ccd.common.gendb;

/** A row of tsec_rat_role_attributes: a named value of a role. */
public class GenSecRatRoleAttributes {

  private final int roleId;
  private final String name;
  private final String attrValue;

  GenSecRatRoleAttributes(int roleId, String name, String attrValue) {
    this.roleId = roleId;
    this.name = name;
    this.attrValue = attrValue;
  }

  public int getRoleId() {
    return roleId;
  }

  public String getName() {
    return name;
  }

  public String getAttrValue() {
    return attrValue;
  }
}
