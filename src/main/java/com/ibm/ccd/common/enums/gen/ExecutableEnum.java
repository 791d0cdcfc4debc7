package com.ibm.ccd.common.enums.gen;

/** What a job runs; db is the name a job's type is stored under. */
public class ExecutableEnum {

  public static final ExecutableEnum CTR_DELETE_ENUM = new ExecutableEnum("CTR_DELETE");
  /** A catalog-to-catalog export (parameter cce_id). */
  public static final ExecutableEnum CTG_EXPORT_ENUM = new ExecutableEnum("CTG_EXPORT");

  public final String db;

  private ExecutableEnum(String db) {
    this.db = db;
  }
}
