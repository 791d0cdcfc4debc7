package com.ibm.ccd.common.enums.gen;

/** The types of a spec node's values (its TYPE attribute); db is the name stored. */
public class BasicTypeEnum {

  /** A node that holds other nodes and no value. */
  public static final BasicTypeEnum GROUPING_ENUM = new BasicTypeEnum("GROUPING");

  public final String db;

  private BasicTypeEnum(String db) {
    this.db = db;
  }
}
