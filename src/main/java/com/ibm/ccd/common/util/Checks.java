package com.ibm.ccd.common.util;

/** Checks of the ids that requests carry: an id is a number; a missing or malformed one is -1. */
public class Checks {

  private static int checkId(String id) {
    return StringUtils.checkInt(id, -1);
  }

  public static int checkDataSourceId(String id) {
    return checkId(id);
  }

  public static int checkFeedId(String id) {
    return checkId(id);
  }

  public static int checkJobId(String id) {
    return checkId(id);
  }

  public static int checkActionableId(String id) {
    return checkId(id);
  }

  public static int checkAlertDescId(String id) {
    return checkId(id);
  }

  public static int checkReportInstanceId(String id) {
    return checkId(id);
  }

  public static int checkUserId(String id) {
    return checkId(id);
  }

  public static int checkRoleId(String id) {
    return checkId(id);
  }

  public static int checkObjectGroupId(String id) {
    return checkId(id);
  }

  /** True for an id a personal page may have (the ids start at 1). */
  public static boolean isPageIdValid(int pageId) {
    return pageId > 0;
  }

  /** Alert descriptions are numbered from 1. */
  public static boolean isAlertDescIdValid(int id) {
    return id > 0;
  }

  /** Ids of the database are never negative. */
  public static boolean isRoleIdValid(int id) {
    return id >= 0;
  }

  public static boolean isObjectGroupIdValid(int id) {
    return id >= 0;
  }
}
