/*
 * Defines each user setting as a fixed constant that holds the name it is stored under, and turns
 * that name into a display label through the message resources. The private constructor leaves
 * these constants as the only instances, so two references to the same setting are ==. The class
 * has no lookup from a name back to a constant and no list of all settings.
 */
package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;

/** The user settings; db is the name a setting is stored under. */
public class UserSettingEnum {

  /**
   * Each db string does two jobs: it is the stored name and, through toString, the suffix of the
   * message key, so renaming it changes both.
   */
  public static final UserSettingEnum ALERT_EMAIL_NOTIFY_ENUM = new UserSettingEnum("ALERT_EMAIL_NOTIFY");
  public static final UserSettingEnum ALWAYS_DISPLAY_HELP_TEXT_ENUM = new UserSettingEnum("ALWAYS_DISPLAY_HELP_TEXT");
  public static final UserSettingEnum ATTRIB_DISPLAY_TYPE_ENUM = new UserSettingEnum("ATTRIB_DISPLAY_TYPE");
  public static final UserSettingEnum BASE_FONT_SIZE_ENUM = new UserSettingEnum("BASE_FONT_SIZE");
  public static final UserSettingEnum CATEGORY_SEARCH_ATTRIBUTE_ENUM = new UserSettingEnum("CATEGORY_SEARCH_ATTRIBUTE");
  public static final UserSettingEnum DATAENTRY_SAVE_THRESHOLD_ENUM = new UserSettingEnum("DATAENTRY_SAVE_THRESHOLD");
  public static final UserSettingEnum DATAENTRY_SYNC_THRESHOLD_ENUM = new UserSettingEnum("DATAENTRY_SYNC_THRESHOLD");
  public static final UserSettingEnum DATETIMEINPUTFORMAT_ENUM = new UserSettingEnum("DATETIMEINPUTFORMAT");
  public static final UserSettingEnum DATETIMEOUTPUTFORMAT_ENUM = new UserSettingEnum("DATETIMEOUTPUTFORMAT");
  public static final UserSettingEnum GROUPED_ATTRIBUTE_DISPLAY_ENUM = new UserSettingEnum("GROUPED_ATTRIBUTE_DISPLAY");
  public static final UserSettingEnum HIDE_LEFT_NAV_PANE_ENUM = new UserSettingEnum("HIDE_LEFT_NAV_PANE");
  public static final UserSettingEnum ITEM_CATEGORY_DISPLAY_LOCALE_ENUM = new UserSettingEnum("ITEM_CATEGORY_DISPLAY_LOCALE");
  public static final UserSettingEnum ITEM_SEARCH_ATTRIBUTE_ENUM = new UserSettingEnum("ITEM_SEARCH_ATTRIBUTE");
  public static final UserSettingEnum LAST_SAVED_CATEGORY_TREE_ENUM = new UserSettingEnum("LAST_SAVED_CATEGORY_TREE");
  public static final UserSettingEnum LOCALE_ENUM = new UserSettingEnum("LOCALE");
  /**
   * Names are kept exactly as written, THRESHHOLD included; a respelled name would be a different
   * stored name and a different message key.
   */
  public static final UserSettingEnum MULTIEDIT_DROPDOWN_THRESHHOLD_ENUM = new UserSettingEnum("MULTIEDIT_DROPDOWN_THRESHHOLD");
  public static final UserSettingEnum MULTIEDIT_SORT_IN_PAGE_ENUM = new UserSettingEnum("MULTIEDIT_SORT_IN_PAGE");
  public static final UserSettingEnum MULTIVALUED_ATTRIBUTE_DISPLAY_ENUM = new UserSettingEnum("MULTIVALUED_ATTRIBUTE_DISPLAY");
  public static final UserSettingEnum REMEMBERED_CATEGORY_TREE_ID_ENUM = new UserSettingEnum("REMEMBERED_CATEGORY_TREE_ID");
  public static final UserSettingEnum RESTRICT_ITEM_CATEGORY_DISPLAY_TO_SELECTED_LOCALE_ENUM = new UserSettingEnum("RESTRICT_ITEM_CATEGORY_DISPLAY_TO_SELECTED_LOCALE");
  public static final UserSettingEnum SEARCH_RESULT_REPORT_THRESHHOLD_ENUM = new UserSettingEnum("SEARCH_RESULT_REPORT_THRESHHOLD");
  public static final UserSettingEnum SHOW_CATEGORY_SPECS_MULTI_EDIT_ENUM = new UserSettingEnum("SHOW_CATEGORY_SPECS_MULTI_EDIT");
  public static final UserSettingEnum SHOW_DISPLAY_ATTRIBUTE_MULTI_EDIT_ENUM = new UserSettingEnum("SHOW_DISPLAY_ATTRIBUTE_MULTI_EDIT");
  public static final UserSettingEnum SHOW_HIERARCHY_MAPPINGS_MULTI_EDIT_ENUM = new UserSettingEnum("SHOW_HIERARCHY_MAPPINGS_MULTI_EDIT");
  public static final UserSettingEnum SHOW_LOADING_ENUM = new UserSettingEnum("SHOW_LOADING");
  public static final UserSettingEnum SHOW_LOCK_ICON_ON_CONSOLES_ENUM = new UserSettingEnum("SHOW_LOCK_ICON_ON_CONSOLES");
  public static final UserSettingEnum SHOW_UOM_BROWSER_ENUM = new UserSettingEnum("SHOW_UOM_BROWSER");
  public static final UserSettingEnum SINGLEEDIT_RENDER_ATTR_OPTIONS_BUTTONS_ENUM = new UserSettingEnum("SINGLEEDIT_RENDER_ATTR_OPTIONS_BUTTONS");
  public static final UserSettingEnum SINGLE_EDIT_COMMON_ATTRIBUTES_DEFAULT_PRESENTATION_ENUM = new UserSettingEnum("SINGLE_EDIT_COMMON_ATTRIBUTES_DEFAULT_PRESENTATION");
  public static final UserSettingEnum SINGLE_EDIT_MAPPED_HIERARCHY_NODES_DEFAULT_PRESENTATION_ENUM = new UserSettingEnum("SINGLE_EDIT_MAPPED_HIERARCHY_NODES_DEFAULT_PRESENTATION");
  public static final UserSettingEnum SORT_ITEM_LIST_BY_DEFAULT_ENUM = new UserSettingEnum("SORT_ITEM_LIST_BY_DEFAULT");
  public static final UserSettingEnum SPEC_ATTRIBUTE_DISPLAY_ENUM = new UserSettingEnum("SPEC_ATTRIBUTE_DISPLAY");
  public static final UserSettingEnum SPEC_DISPLAY_FANCY_ENUM = new UserSettingEnum("SPEC_DISPLAY_FANCY");
  public static final UserSettingEnum SPEC_DISPLAY_TYPE_ENUM = new UserSettingEnum("SPEC_DISPLAY_TYPE");
  /**
   * TableRowsPerPageEnum describes its db names (ALERTS_DISPLAY, MULTI_EDIT, TEXTAREA_ROWS,
   * TEXTAREA_COLS) as instances of this setting, so it has a value per table.
   */
  public static final UserSettingEnum TABLE_ROWS_PER_PAGE_ENUM = new UserSettingEnum("TABLE_ROWS_PER_PAGE");
  public static final UserSettingEnum TEXT_FIELD_THRESHHOLD_ENUM = new UserSettingEnum("TEXT_FIELD_THRESHHOLD");
  /**
   * TimezoneEnum lists the zone ids a user can choose; its getEnumFromDbName maps a null or
   * unknown id to the server's zone.
   */
  public static final UserSettingEnum TIMEZONE_ENUM = new UserSettingEnum("TIMEZONE");
  public static final UserSettingEnum TOOLBAR_POS_ENUM = new UserSettingEnum("TOOLBAR_POS");
  public static final UserSettingEnum TRIGO_APPLICATIONS_AS_START_PAGE_ENUM = new UserSettingEnum("TRIGO_APPLICATIONS_AS_START_PAGE");
  public static final UserSettingEnum USE_DATA_ENTRY_ENUM = new UserSettingEnum("USE_DATA_ENTRY");
  public static final UserSettingEnum USE_ONE_ITEM_LIST_ENUM = new UserSettingEnum("USE_ONE_ITEM_LIST");

  /**
   * It is set once in the constructor and is public final, so callers read it directly; it is not
   * null for any constant here.
   */
  public final String db;

  /**
   * The constructor is private, so a new setting can only be added as a constant in this class.
   */
  private UserSettingEnum(String db) {
    this.db = db;
  }

  /** The name of the setting in the user's language. */
  public String toString(AustinContext ctx) {
    // Builds the key from db; for example, LOCALE_ENUM looks up "USERSETTINGENUM_ENUM_STR_LOCALE",
    // and ResourceList.getId turns that key into the id that ctx.getMessage resolves in the user's
    // language. Unlike ObjectCacheType, no message id is kept per constant, so a new setting needs
    // a matching message key.
    return ctx.getMessage(ResourceList.getId("USERSETTINGENUM_ENUM_STR_" + db));
  }
}
