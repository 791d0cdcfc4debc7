package com.ibm.ccd.common.gendb;

/** A row of tsec_urm_user_role_map: a role a user has. */
public class GenSecUrmUserRoleMap {

  private final int userId;

  GenSecUrmUserRoleMap(int userId) {
    this.userId = userId;
  }

  public int getUserId() {
    return userId;
  }
}
