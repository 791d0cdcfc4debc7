package com.ibm.ccd.common.enums.gen;

import java.util.ArrayList;
import java.util.List;

/**
 * The types of objects of a company's environment that are exported and imported; db is the name a type is
 * stored and written under. dbNames lists the types whose objects the database holds, in export order.
 */
public class ExportTypeEnum {

  private static final List<String> ALL = new ArrayList<>();

  public static final ExportTypeEnum COMPANYATTR_ENUM = new ExportTypeEnum("COMPANY_ATTRIBUTES", true);
  public static final ExportTypeEnum MYSETTINGS_ENUM = new ExportTypeEnum("MY_SETTINGS", true);
  public static final ExportTypeEnum ROLES_ENUM = new ExportTypeEnum("ROLES", true);
  public static final ExportTypeEnum USERS_ENUM = new ExportTypeEnum("USERS", true);
  public static final ExportTypeEnum DOCSTORE_ENUM = new ExportTypeEnum("DOC_STORE", true);
  public static final ExportTypeEnum HIERARCHY_ENUM = new ExportTypeEnum("HIERARCHY", true);
  public static final ExportTypeEnum CATALOG_ENUM = new ExportTypeEnum("CATALOG", true);
  public static final ExportTypeEnum DATASOURCES_ENUM = new ExportTypeEnum("DATA_SOURCES", true);
  public static final ExportTypeEnum FEEDS_ENUM = new ExportTypeEnum("FEEDS", true);
  public static final ExportTypeEnum QUEUES_ENUM = new ExportTypeEnum("QUEUES", true);
  public static final ExportTypeEnum WORKFLOWS_ENUM = new ExportTypeEnum("WORKFLOWS", true);
  public static final ExportTypeEnum JOBS_ENUM = new ExportTypeEnum("JOBS", true);
  /** Maps between hierarchies: no table holds them yet, so the type is not in dbNames. */
  public static final ExportTypeEnum HIERARCHYMAPS_ENUM = new ExportTypeEnum("HIERARCHY_MAPS", false);

  public static final String[] dbNames = ALL.toArray(new String[0]);

  public final String db;

  private ExportTypeEnum(String db, boolean stored) {
    this.db = db;
    if (stored) ALL.add(db);
  }

  public static String[] getDbNames() {
    return dbNames;
  }
}
