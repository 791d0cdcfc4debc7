package com.ibm.ccd.common.gendb;

/** A row of tsec_cma_cap_role_object_map: a catalog or hierarchy a role has access privileges on. */
public class GenSecCmaCapRoleObjectMap {

  private final int roleId;
  private final int objectType;

  GenSecCmaCapRoleObjectMap(int roleId, int objectType) {
    this.roleId = roleId;
    this.objectType = objectType;
  }

  public int getRoleId() {
    return roleId;
  }

  /** An ObjectTypeInfo constant. */
  public int getObjectType() {
    return objectType;
  }

}
