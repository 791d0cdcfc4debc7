package com.ibm.ccd.common.util;

/** Checks of the ids that requests carry. */
public class Checks {

  /** True for an id a personal page may have (the ids start at 1). */
  public static boolean isPageIdValid(int pageId) {
    return pageId > 0;
  }
}
