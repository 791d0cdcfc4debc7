package com.ibm.ccd.common.util;

/** Ids read from requests: a positive number, else -1. */
public class Checks {

  private static int checkId(String value) {
    int id = StringUtils.checkInt(value, -1);
    return id > 0 ? id : -1;
  }

  public static int checkActionableId(String value) {
    return checkId(value);
  }

  public static int checkAlertDescId(String value) {
    return checkId(value);
  }

  public static boolean isAlertDescIdValid(int id) {
    return id > 0;
  }

  public static int checkReportInstanceId(String value) {
    return checkId(value);
  }
}
