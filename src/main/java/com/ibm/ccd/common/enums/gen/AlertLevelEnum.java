package com.ibm.ccd.common.enums.gen;

/** The level of an alert; db is the value stored. */
public class AlertLevelEnum {

  public static final AlertLevelEnum ERROR_ENUM = new AlertLevelEnum("ERROR");
  public static final AlertLevelEnum INFORMATION_ENUM = new AlertLevelEnum("INFORMATION");
  public static final AlertLevelEnum SYSTEM_ENUM = new AlertLevelEnum("SYSTEM");
  public static final AlertLevelEnum WARNING_ENUM = new AlertLevelEnum("WARNING");

  public final String db;

  private AlertLevelEnum(String db) {
    this.db = db;
  }
}
