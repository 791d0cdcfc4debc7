package com.ibm.ccd.common.gendb;

/** A row of tsec_urm_user_role_map: a role a user has. */
public class GenSecUrmUserRoleMap {

  private final int userId;
  private final int roleId;

  GenSecUrmUserRoleMap(int userId, int roleId) {
    this.userId = userId;
    this.roleId = roleId;
  }

  public int getUserId() {
    return userId;
  }

  public int getRoleId() {
    return roleId;
  }
}
