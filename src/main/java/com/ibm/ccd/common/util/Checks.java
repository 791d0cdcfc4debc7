package com.ibm.ccd.common.util;

/**
 * Ids read from requests: checkXxxId gives the id of a parameter (the default value -1 when it is missing
 * or not a number); isXxxIdValid tells an id of a stored object from the default value.
 */
public class Checks {

  public static final int CATALOG_ID_DEFAULT_VALUE = -1;
  public static final int CATEGORY_ID_DEFAULT_VALUE = -1;
  public static final int SPEC_ID_DEFAULT_VALUE = -1;

  private static int check(String id) {
    return StringUtils.checkInt(id, -1);
  }

  private static boolean valid(int id) {
    return id > 0;
  }

  public static int checkCatalogId(String id) {
    return check(id);
  }

  public static boolean isCatalogIdValid(int id) {
    return valid(id);
  }

  public static boolean isCatalogIdValid(String id) {
    return valid(check(id));
  }

  public static int checkVersionId(String id) {
    return check(id);
  }

  public static int checkCategoryTreeId(String id) {
    return check(id);
  }

  public static boolean isCategoryTreeIdValid(int id) {
    return valid(id);
  }

  public static int checkCategoryId(String id) {
    return check(id);
  }

  public static boolean isCategoryIdValid(int id) {
    return valid(id);
  }

  public static int checkSelectionId(String id) {
    return check(id);
  }

  public static boolean isSelectionIdValid(int id) {
    return valid(id);
  }

  public static int checkSpecId(String id) {
    return check(id);
  }

  public static boolean isSpecIdValid(int id) {
    return valid(id);
  }

  public static int checkNodeId(String id) {
    return check(id);
  }

  public static int checkCatalogCatalogExportId(String id) {
    return check(id);
  }

  public static boolean isJobIdValid(int id) {
    return valid(id);
  }

  public static boolean isRequestIdValid(int id) {
    return valid(id);
  }
}
