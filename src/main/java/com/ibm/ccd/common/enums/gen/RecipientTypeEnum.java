package com.ibm.ccd.common.enums.gen;

/** Who an actionable is sent to; db is the value stored. */
public class RecipientTypeEnum {

  public static final RecipientTypeEnum USER_ENUM = new RecipientTypeEnum("USER");

  public final String db;

  private RecipientTypeEnum(String db) {
    this.db = db;
  }
}
