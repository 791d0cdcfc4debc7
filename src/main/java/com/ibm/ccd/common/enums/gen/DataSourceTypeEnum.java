package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;

/** Where a data source takes its files from; db is the name a data source's type is stored under. */
public class DataSourceTypeEnum {

  public static final DataSourceTypeEnum DOC_STORE_ENUM = new DataSourceTypeEnum("DOC_STORE");
  public static final DataSourceTypeEnum PULL_FTP_ENUM = new DataSourceTypeEnum("PULL_FTP");
  public static final DataSourceTypeEnum PUSH_WWW_ENUM = new DataSourceTypeEnum("PUSH_WWW");
  public static final DataSourceTypeEnum STAGING_AREA_ENUM = new DataSourceTypeEnum("STAGING_AREA");

  private static final DataSourceTypeEnum[] ALL = { DOC_STORE_ENUM, PULL_FTP_ENUM, PUSH_WWW_ENUM, STAGING_AREA_ENUM };

  public final String db;

  private DataSourceTypeEnum(String db) {
    this.db = db;
  }

  /** The type stored under that name, null when there is none. */
  public static DataSourceTypeEnum getEnumFromDbName(String db) {
    for (DataSourceTypeEnum type : ALL) {
      if (type.db.equals(db)) return type;
    }
    return null;
  }

  /** The name of the type in the user's language. */
  public String toString(AustinContext ctx) {
    return ctx.getMessage(ResourceList.getId("DATASOURCETYPEENUM_ENUM_STR_" + db));
  }
}
