package com.ibm.ccd.common.enums.gen;

/** The fields of a data source; db is the name a field is read under (DataSourceBean.get). */
public class DataSourceEnum {

  public static final DataSourceEnum SOURCE_NAME_ENUM = new DataSourceEnum("SOURCE_NAME");
  public static final DataSourceEnum SOURCE_TYPE_ENUM = new DataSourceEnum("SOURCE_TYPE");

  public final String db;

  private DataSourceEnum(String db) {
    this.db = db;
  }
}
