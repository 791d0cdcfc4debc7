package com.ibm.ccd.common.gendb;

/** A row of tsec_rol_role: a role of a company. */
public class GenSecRolRole {

  private int roleId;
  private String roleName;

  public int getRoleId() {
    return roleId;
  }

  public void setRoleId(int roleId) {
    this.roleId = roleId;
  }

  public String getRoleName() {
    return roleName;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }
}
