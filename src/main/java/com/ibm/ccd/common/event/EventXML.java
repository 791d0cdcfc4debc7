package com.ibm.ccd.common.event;

/**
 * The events of the product, grouped: each event has a name (stored with the event), a group and the message
 * key of its description; each group a name, a short name (for form fields) and the message key of its title.
 */
public class EventXML {

  public static final String[] groups = {"Import", "Export", "Product Manager", "Workflow", "Util"};
  public static final String[] groupsAbbr = {"imp", "exp", "pm", "wfl", "utl"};
  public static final String[] groupsIndex = {"EVENT_GROUP_INFO_IMPORT", "EVENT_GROUP_INFO_EXPORT",
      "EVENT_GROUP_INFO_PRODUCT_MANAGER", "EVENT_GROUP_INFO_WORKFLOW", "EVENT_GROUP_INFO_UTIL"};

  public static final int DB_TO_MKT = 0;
  public static final int CATEGORY_TREE_MAP_MODIFIED = 1;
  public static final int ROLE_ADDED = 2;
  public static final int ROLE_MODIFIED = 3;
  public static final int ROLE_DELETED = 4;
  public static final int ROLE_OBGS_DELETED = 5;

  public static final String[] eventName = {"DB_TO_MKT", "CATEGORY_TREE_MAP_MODIFIED", "ROLE_ADDED", "ROLE_MODIFIED",
      "ROLE_DELETED", "ROLE_OBGS_DELETED"};
  public static final String[] eventGroup = {"Export", "Product Manager", "Util", "Util", "Util", "Util"};
  public static final String[] eventDesc = {"EVENT_DESC_DB_TO_MKT", "EVENT_DESC_CATEGORY_TREE_MAP_MODIFIED",
      "EVENT_DESC_ROLE_ADDED", "EVENT_DESC_ROLE_MODIFIED", "EVENT_DESC_ROLE_DELETED", "EVENT_DESC_ROLE_OBGS_DELETED"};

  /** The index of the event of that name, -1 when there is none. */
  public static int getEventId(String name) {
    for (int i = 0; i < eventName.length; i++) {
      if (eventName[i].equals(name)) return i;
    }
    return -1;
  }
}
