package com.ibm.ccd.common.util;

/** The ids that requests carry: parsed to an int, -1 when a parameter is missing or not a number. */
public class Checks {

  public static int checkUserId(String id) {
    return StringUtils.checkInt(id, -1);
  }

  public static int checkRoleId(String id) {
    return StringUtils.checkInt(id, -1);
  }

  public static int checkObjectGroupId(String id) {
    return StringUtils.checkInt(id, -1);
  }

  /** Ids of the database are never negative. */
  public static boolean isRoleIdValid(int id) {
    return id >= 0;
  }

  public static boolean isObjectGroupIdValid(int id) {
    return id >= 0;
  }
}
