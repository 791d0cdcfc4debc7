/*
 * Carries one role: a new role starts with ids of -1 and is filled through the setters before
 * GenSecRolRoleTable.insertAll, while a loaded role comes from the row constructor.
 */
package com.ibm.ccd.common.gendb;

/** A row of tsec_rol_role: a role of a company. */
public class GenSecRolRole {

  /**
   * -1 marks an id not yet assigned, for example before the caller sets one taken from
   * GenSecRolRoleTable.getSequence.
   */
  private int roleId = -1;
  private int companyId = -1;
  private String roleName;
  private String roleDesc;

  public GenSecRolRole() {
  }

  /**
   * The row order follows GenSecRolRoleTable.COLUMNS: id, company id, name, description.
   */
  GenSecRolRole(String[] row) {
    roleId = Integer.parseInt(row[0]);
    companyId = Integer.parseInt(row[1]);
    roleName = row[2];
    roleDesc = row[3];
  }

  public int getRoleId() {
    return roleId;
  }

  public void setRoleId(int roleId) {
    this.roleId = roleId;
  }

  public int getCompanyId() {
    return companyId;
  }

  public void setCompanyId(int companyId) {
    this.companyId = companyId;
  }

  public String getRoleName() {
    return roleName;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

  public String getRoleDesc() {
    return roleDesc;
  }

  public void setRoleDesc(String roleDesc) {
    this.roleDesc = roleDesc;
  }
}
