package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.QueryExec;

/** The table tsec_rat_role_attributes: makes rows (name, value) of a query into row objects. */
public class GenSecRatRoleAttributesTable implements QueryExec.RowTable {

  private static final GenSecRatRoleAttributesTable INSTANCE = new GenSecRatRoleAttributesTable();

  public static GenSecRatRoleAttributesTable inst() {
    return INSTANCE;
  }

  public Object[] fromRows(String[][] rows) {
    GenSecRatRoleAttributes[] attributes = new GenSecRatRoleAttributes[rows.length];
    for (int i = 0; i < rows.length; i++) attributes[i] = new GenSecRatRoleAttributes(rows[i][0], rows[i][1]);
    return attributes;
  }
}
