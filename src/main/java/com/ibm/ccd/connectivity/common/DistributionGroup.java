/*
 * Reads the distribution groups of the user's effective company as id-and-name pairs that never
 * change, built only by getByCompany in the order of their names.
 */
package com.ibm.ccd.connectivity.common;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** A group of distributions of a company (tctg_dgr_distribution_group; its members in tctg_dgm_distribution_group_member). */
public class DistributionGroup {

  private final int distributionGroupId;
  private final String distributionGroupName;

  /**
   * Private, so every instance comes from a row that getByCompany read.
   */
  private DistributionGroup(int distributionGroupId, String distributionGroupName) {
    this.distributionGroupId = distributionGroupId;
    this.distributionGroupName = distributionGroupName;
  }

  /** The groups of the company the user works in, by name. */
  public static DistributionGroup[] getByCompany(AustinContext ctx) throws SQLException {
    // The company is the effective one that the security context gives, not one the caller passes
    // in as Distribution.getByCompany takes it.
    String[][] rows = ctx.getDBContext().executeQuery("SELECT dgr_id, dgr_name FROM tctg_dgr_distribution_group"
        + " WHERE dgr_company_id = ? ORDER BY dgr_name", ctx.getSecurityContext().getEffCmpId());
    DistributionGroup[] groups = new DistributionGroup[rows.length];
    for (int i = 0; i < rows.length; i++) groups[i] = new DistributionGroup(Integer.parseInt(rows[i][0]), rows[i][1]);
    return groups;
  }

  public int getDistributionGroupId() {
    return distributionGroupId;
  }

  public String getDistributionGroupName() {
    return distributionGroupName;
  }
}
