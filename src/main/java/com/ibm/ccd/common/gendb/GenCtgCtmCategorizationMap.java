package com.ibm.ccd.common.gendb;

/**
 * A row of tctg_ctm_categorization_map: a categorization map, which puts the records of a file (file spec)
 * into categories of a hierarchy by rules over their attributes (default ones: deffile_attr, '|' separated
 * node ids).
 */
public class GenCtgCtmCategorizationMap {

  private final int companyId;
  private final int categmapId;
  private final String categmapName;
  private final int filespecId;
  private final int cattreeId;
  private final String deffileAttr;
  private final int status;

  public GenCtgCtmCategorizationMap(int companyId, int categmapId, String categmapName, int filespecId, int cattreeId,
      String deffileAttr, int status) {
    this.companyId = companyId;
    this.categmapId = categmapId;
    this.categmapName = categmapName;
    this.filespecId = filespecId;
    this.cattreeId = cattreeId;
    this.deffileAttr = deffileAttr;
    this.status = status;
  }

  public int getCompanyId() {
    return companyId;
  }

  public int getCategmapId() {
    return categmapId;
  }

  public String getCategmapName() {
    return categmapName;
  }

  public int getFilespecId() {
    return filespecId;
  }

  public int getCattreeId() {
    return cattreeId;
  }

  public String getDeffileAttr() {
    return deffileAttr;
  }

  /** 1: the map is in use. */
  public int getStatus() {
    return status;
  }
}
