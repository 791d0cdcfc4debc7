/*
 * Counts a role's rows in tsec_cma_cap_role_object_map and returns that many map objects.
 */
package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** The table tsec_cma_cap_role_object_map. */
public class GenSecCmaCapRoleObjectMapTable {

  /** The objects the role is mapped to. */
  public static GenSecCmaCapRoleObjectMap[] getByRole(AustinContext ctx, int roleId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery(
        "SELECT cma_id FROM tsec_cma_cap_role_object_map WHERE cma_role_id = ?", roleId);
    GenSecCmaCapRoleObjectMap[] maps = new GenSecCmaCapRoleObjectMap[rows.length];
    // The cma_id values are not passed on, so only the row count shapes the result; a role with no
    // rows gives an empty array.
    for (int i = 0; i < rows.length; i++) maps[i] = new GenSecCmaCapRoleObjectMap();
    return maps;
  }
}
