package com.ibm.ccd.common.gendb;

/**
 * A row of trpt_rpi_report_instance: a report of a company, by name, with its report script, the document of
 * its input parameters (named as the report), its distribution and its job (-1: none yet).
 */
public class GenRptRpiReportInstance {

  private final int companyId;
  private final String scriptName;
  private final String name;
  private final int distributionId;
  private final int jobId;

  public GenRptRpiReportInstance(int companyId, int id, String scriptName, String name, int distributionId, int jobId) {
    this.companyId = companyId;
    this.scriptName = scriptName;
    this.name = name;
    this.distributionId = distributionId;
    this.jobId = jobId;
  }

  public int getCompanyId() {
    return companyId;
  }

  public String getScriptName() {
    return scriptName;
  }

  public String getName() {
    return name;
  }

  public int getDistributionId() {
    return distributionId;
  }

  public int getJobId() {
    return jobId;
  }
}
