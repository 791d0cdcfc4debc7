package com.ibm.ccd.common.util;

/** Checks of the ids that requests carry. */
public class Checks {

  /** The user id of the string; -1 for null or an empty string. A string that is no number is refused. */
  public static int checkUserId(String id) {
    return checkId(id, "user id");
  }

  private static int checkId(String id, String what) {
    if (id == null || id.trim().isEmpty()) return -1;
    try {
      return Integer.parseInt(id.trim());
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("not a " + what + ": " + id);
    }
  }
}
