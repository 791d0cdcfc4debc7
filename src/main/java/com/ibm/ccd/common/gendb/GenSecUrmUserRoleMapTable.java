/*
 * Lists the ids of the users who hold a role, read from tsec_urm_user_role_map.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** The table tsec_urm_user_role_map. */
public class GenSecUrmUserRoleMapTable {

  /** The users that have the role. */
  public static GenSecUrmUserRoleMap[] getByRole(AustinContext ctx, int roleId) throws SQLException {
    // The query filters by role alone, not by company, and sorts by user id; a role with no users
    // gives an empty array.
    String[][] rows = ctx.getDBContext().executeQuery(
        "SELECT urm_user_id FROM tsec_urm_user_role_map WHERE urm_role_id = ? ORDER BY urm_user_id", roleId);
    GenSecUrmUserRoleMap[] maps = new GenSecUrmUserRoleMap[rows.length];
    for (int i = 0; i < rows.length; i++) maps[i] = new GenSecUrmUserRoleMap(Integer.parseInt(rows[i][0]));
    return maps;
  }
}
