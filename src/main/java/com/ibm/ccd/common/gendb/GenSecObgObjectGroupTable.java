package com.ibm.ccd.common.gendb;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** The table tsec_obg_object_group. */
public class GenSecObgObjectGroupTable {

  /** The object group of that id, null when there is none. */
  public static GenSecObgObjectGroup getById(AustinContext ctx, int id) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT obg_name FROM tsec_obg_object_group WHERE obg_id = ?", id);
    return rows.length == 0 ? null : new GenSecObgObjectGroup(id, rows[0][0]);
  }

  /** The object groups of a company, by id. */
  public static GenSecObgObjectGroup[] getAll(AustinContext ctx, int companyId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery(
        "SELECT obg_id, obg_name FROM tsec_obg_object_group WHERE obg_company_id = ? ORDER BY obg_id", companyId);
    GenSecObgObjectGroup[] groups = new GenSecObgObjectGroup[rows.length];
    for (int i = 0; i < rows.length; i++) groups[i] = new GenSecObgObjectGroup(Integer.parseInt(rows[i][0]), rows[i][1]);
    return groups;
  }
}
