package com.ibm.ccd.common.enums.gen;

/** The kinds of spec (spc_type); db is the name stored. */
public class SpecTypeEnum {

  /** The spec of the records of a file (imports, categorization maps). */
  public static final SpecTypeEnum FILE_SPEC_ENUM = new SpecTypeEnum("FILE_SPEC");

  public final String db;

  private SpecTypeEnum(String db) {
    this.db = db;
  }
}
