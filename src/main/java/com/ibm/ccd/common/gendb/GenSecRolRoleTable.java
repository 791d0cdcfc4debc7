package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** The table tsec_rol_role. */
public class GenSecRolRoleTable {

  static final String COLUMNS = "SELECT rol_id, rol_company_id, rol_name, rol_description FROM tsec_rol_role";

  /** The role of that id, null when there is none. */
  public static GenSecRolRole getById(AustinContext ctx, int roleId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery(COLUMNS + " WHERE rol_id = ?", roleId);
    return rows.length == 0 ? null : new GenSecRolRole(rows[0]);
  }

  /** The roles of a company by name. */
  public static GenSecRolRole[] getByCompanyOrderedName(AustinContext ctx, int companyId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery(COLUMNS + " WHERE rol_company_id = ? ORDER BY rol_name", companyId);
    GenSecRolRole[] roles = new GenSecRolRole[rows.length];
    for (int i = 0; i < rows.length; i++) roles[i] = new GenSecRolRole(rows[i]);
    return roles;
  }

  /** The company's role of that name, null when there is none. */
  public static GenSecRolRole getByRoleName(AustinContext ctx, String name, int companyId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery(COLUMNS + " WHERE rol_name = ? AND rol_company_id = ?", name, companyId);
    return rows.length == 0 ? null : new GenSecRolRole(rows[0]);
  }

  /** The id the next new role takes. */
  public static int getSequence(AustinContext ctx) throws SQLException {
    return Integer.parseInt(ctx.getDBContext().executeQuery("SELECT COALESCE(MAX(rol_id), 0) + 1 FROM tsec_rol_role")[0][0]);
  }

  /** Inserts the role with its id. */
  public static void insertAll(AustinContext ctx, GenSecRolRole role) throws SQLException {
    ctx.getDBContext().executeUpdate(
        "INSERT INTO tsec_rol_role (rol_id, rol_company_id, rol_name, rol_description) VALUES (?, ?, ?, ?)",
        role.getRoleId(), role.getCompanyId(), role.getRoleName(), role.getRoleDesc());
  }
}
