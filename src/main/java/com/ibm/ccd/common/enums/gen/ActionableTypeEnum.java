package com.ibm.ccd.common.enums.gen;

/** The kinds of actionables (alerts and tasks of users); db is the value stored. */
public class ActionableTypeEnum {

  public static final ActionableTypeEnum TRIGO_EVENT_ALERT_ENUM = new ActionableTypeEnum("TRIGO_EVENT_ALERT");

  public final String db;

  private ActionableTypeEnum(String db) {
    this.db = db;
  }
}
