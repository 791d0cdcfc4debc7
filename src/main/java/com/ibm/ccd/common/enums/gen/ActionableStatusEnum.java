package com.ibm.ccd.common.enums.gen;

/** The status of an actionable (an alert or task of a user); db is the value stored. */
public class ActionableStatusEnum {

  public static final ActionableStatusEnum DELETED_ENUM = new ActionableStatusEnum("DELETED");

  public final String db;

  private ActionableStatusEnum(String db) {
    this.db = db;
  }
}
