package com.ibm.ccd.common.gendb;

/** A row of tctg_dso_data_source: a data source of a company, its name and its type (protocol). */
public class GenCtgDsoDataSource {

  private final int id;
  private final int companyId;
  private final String name;
  private final String protocolId;

  public GenCtgDsoDataSource(int id, int companyId, String name, String protocolId) {
    this.id = id;
    this.companyId = companyId;
    this.name = name;
    this.protocolId = protocolId;
  }

  public int getId() {
    return id;
  }

  public int getCompanyId() {
    return companyId;
  }

  public String getName() {
    return name;
  }

  /** The db name of the source's DataSourceTypeEnum. */
  public String getProtocolId() {
    return protocolId;
  }
}
