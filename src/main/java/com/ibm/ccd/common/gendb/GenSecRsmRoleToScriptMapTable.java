/*
 * Lists the names of the custom-page scripts mapped to one role of one company.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** The table tsec_rsm_role_to_script_map. */
public class GenSecRsmRoleToScriptMapTable {

  /** The scripts the role of the company may run. */
  public static GenSecRsmRoleToScriptMap[] getByRoleId(AustinContext ctx, int companyId, int roleId) throws SQLException {
    // Both company and role must match and the names come back sorted; a role with no scripts
    // gives an empty array.
    String[][] rows = ctx.getDBContext().executeQuery("SELECT rsm_script_name FROM tsec_rsm_role_to_script_map"
        + " WHERE rsm_company_id = ? AND rsm_role_id = ? ORDER BY rsm_script_name", companyId, roleId);
    GenSecRsmRoleToScriptMap[] maps = new GenSecRsmRoleToScriptMap[rows.length];
    for (int i = 0; i < rows.length; i++) maps[i] = new GenSecRsmRoleToScriptMap(rows[i][0]);
    return maps;
  }
}
