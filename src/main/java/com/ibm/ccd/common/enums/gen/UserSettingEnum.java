package com.ibm.ccd.common.enums.gen;

/** The user settings; db is the name a setting is stored under. */
public class UserSettingEnum {

  public static final UserSettingEnum LOCALE_ENUM = new UserSettingEnum("LOCALE");
  public static final UserSettingEnum TRIGO_APPLICATIONS_AS_START_PAGE_ENUM = new UserSettingEnum("TRIGO_APPLICATIONS_AS_START_PAGE");

  public final String db;

  private UserSettingEnum(String db) {
    this.db = db;
  }
}
