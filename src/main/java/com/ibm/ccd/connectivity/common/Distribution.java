package com.ibm.ccd.connectivity.common;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/**
 * A distribution of a company (tctg_dis_distribution): where the output of exports and reports goes. A page
 * keeps the one its user chose in the session (id -1 while none is chosen).
 */
public class Distribution {

  private int distributionId = -1;
  private String distributionName;
  private String distributionType;

  public Distribution() {
  }

  /** The company's distributions by name. */
  public static Distribution[] getByCompany(AustinContext ctx, int companyId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT dis_id, dis_name, dis_type FROM tctg_dis_distribution"
        + " WHERE dis_company_id = ? ORDER BY dis_name", companyId);
    Distribution[] distributions = new Distribution[rows.length];
    for (int i = 0; i < rows.length; i++) {
      distributions[i] = new Distribution();
      distributions[i].distributionId = Integer.parseInt(rows[i][0]);
      distributions[i].distributionName = rows[i][1];
      distributions[i].distributionType = rows[i][2];
    }
    return distributions;
  }

  /** This one becomes the distribution chosen. */
  public void setDistribution(Distribution chosen) {
    distributionId = chosen.distributionId;
    distributionName = chosen.distributionName;
    distributionType = chosen.distributionType;
  }

  public int getDistributionId() {
    return distributionId;
  }

  public String getDistributionName() {
    return distributionName;
  }

  public String getDistributionType() {
    return distributionType;
  }
}
