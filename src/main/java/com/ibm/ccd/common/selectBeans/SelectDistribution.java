/*
 * Offers the company's distributions as a drop-down list and writes the picked one into the
 * Distribution passed in. getOptions and select each fetch the list again. A SQLException becomes
 * an AustinException that carries only its message.
 */
package com.ibm.ccd.common.selectBeans;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.connectivity.common.Distribution;

/** The choice of a distribution of the company. */
public class SelectDistribution extends SelectListBean {

  private final AustinContext ctx;
  private final Distribution bean;

  public SelectDistribution(AustinContext ctx, Distribution bean) {
    super("select_distribution");
    this.ctx = ctx;
    this.bean = bean;
  }

  public String getLabel() {
    return ctx.getMessage(ResourceList.getId("SELECTBEANS_INFO_DISTRIBUTION"));
  }

  private Distribution[] distributions() throws AustinException {
    try {
      return Distribution.getByCompany(ctx, ctx.getCompanyId());
    } catch (SQLException e) {
      throw new AustinException(e.getMessage());
    }
  }

  protected String[][] getOptions() throws AustinException {
    Distribution[] distributions = distributions();
    String[][] options = new String[distributions.length][];
    for (int i = 0; i < distributions.length; i++) {
      options[i] = new String[] {String.valueOf(distributions[i].getDistributionId()), distributions[i].getDistributionName()};
    }
    return options;
  }

  protected String getSelectedValue() {
    // A negative id means nothing is chosen yet, which makes getSelectedDisplay return null.
    return bean.getDistributionId() < 0 ? null : String.valueOf(bean.getDistributionId());
  }

  protected void select(String value) throws AustinException {
    for (Distribution d : distributions()) {
      // A value that matches no distribution leaves the bean unchanged; the loop goes through the
      // whole list rather than stopping at a match.
      if (String.valueOf(d.getDistributionId()).equals(value)) bean.setDistribution(d);
    }
  }
}
