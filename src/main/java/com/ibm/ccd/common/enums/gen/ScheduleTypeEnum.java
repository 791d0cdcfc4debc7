package com.ibm.ccd.common.enums.gen;

/** When a schedule runs its job; db is the name a schedule's type is stored under. */
public class ScheduleTypeEnum {

  public static final ScheduleTypeEnum IMMEDIATE_ENUM = new ScheduleTypeEnum("IMMEDIATE");

  public final String db;

  private ScheduleTypeEnum(String db) {
    this.db = db;
  }
}
