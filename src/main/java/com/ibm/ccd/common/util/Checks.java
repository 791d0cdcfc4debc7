/*
 * Turns id parameters of requests into ints and tests ints for validity. Every checkXxxId method
 * goes through checkId, which hands StringUtils.checkInt -1 as the fallback for a missing or
 * non-numeric id. The isXxxValid tests then split at that value: most accept 0 and above, so -1
 * fails; page and alert description ids must be at least 1.
 */
package com.ibm.ccd.common.util;

/** Checks of the ids that requests carry: an id is a number; a missing or malformed one is -1. */
public class Checks {

  /**
   * These defaults equal the -1 fallback of checkId, so an id read from a missing parameter
   * compares equal to them.
   */
  public static final int CATALOG_ID_DEFAULT_VALUE = -1;
  public static final int CATEGORY_ID_DEFAULT_VALUE = -1;
  public static final int SPEC_ID_DEFAULT_VALUE = -1;

  /**
   * Shared by all checkXxxId methods; the fallback must stay below the lowest id any isXxxValid
   * test accepts, or a bad parameter would pass as valid.
   */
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
    // Unlike most tests here, 0 is refused as well as -1.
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

  public static int checkCatalogId(String id) {
    return checkId(id);
  }

  public static boolean isCatalogIdValid(int id) {
    return id >= 0;
  }

  /**
   * "abc" gives -1 and so false; "0" gives 0 and so true.
   */
  public static boolean isCatalogIdValid(String id) {
    return isCatalogIdValid(checkId(id));
  }

  public static int checkVersionId(String id) {
    return checkId(id);
  }

  public static int checkCategoryTreeId(String id) {
    return checkId(id);
  }

  public static boolean isCategoryTreeIdValid(int id) {
    return id >= 0;
  }

  public static int checkCategoryId(String id) {
    return checkId(id);
  }

  public static boolean isCategoryIdValid(int id) {
    return id >= 0;
  }

  public static int checkSelectionId(String id) {
    return checkId(id);
  }

  public static boolean isSelectionIdValid(int id) {
    return id >= 0;
  }

  public static int checkSpecId(String id) {
    return checkId(id);
  }

  public static boolean isSpecIdValid(int id) {
    return id >= 0;
  }

  public static int checkNodeId(String id) {
    return checkId(id);
  }

  public static int checkCatalogCatalogExportId(String id) {
    return checkId(id);
  }

  public static boolean isJobIdValid(int id) {
    return id >= 0;
  }

  public static boolean isRequestIdValid(int id) {
    return id >= 0;
  }
}
