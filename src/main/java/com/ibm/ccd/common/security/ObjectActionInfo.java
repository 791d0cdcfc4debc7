/*
 * Builds one lookup from action name to int id. It joins the view action of each page in the
 * registry with every public static int constant of this class. The map is built lazily on the
 * first lookup, under the class lock, first from TopMenu2's page list and then by reflection over
 * these fields. It is then cached for the life of the class and never rebuilt. Lookups by name and
 * the full listing both read that cached map.
 */
package com.ibm.ccd.common.security;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.TopMenu2;

/**
 * The actions that roles grant, an int each. Every page of the registry has a view action, named
 * PAGE_OBJ_&lt;page&gt;__view, whose id is the page id; the other actions are the constants below
 * (ids from 100001 on, kept once given).
 */
public class ObjectActionInfo {

  /**
   * Each view constant holds the ResourceList id of its page. A registry page with no constant
   * here still gets its view action from the map, so this list need not name every page.
   */
  public static final int PAGE_OBJ_ACCESS_CONTROL_GROUP_CONSOLE__view = ResourceList.PAGE_OBJ_ACCESS_CONTROL_GROUP_CONSOLE;
  public static final int PAGE_OBJ_ACCESS_PARENT__view = ResourceList.PAGE_OBJ_ACCESS_PARENT;
  public static final int PAGE_OBJ_ACG_PARENT__view = ResourceList.PAGE_OBJ_ACG_PARENT;
  public static final int PAGE_OBJ_ADM_ALG_MAIN__view = ResourceList.PAGE_OBJ_ADM_ALG_MAIN;
  public static final int PAGE_OBJ_ADM_ALG_PARENT__view = ResourceList.PAGE_OBJ_ADM_ALG_PARENT;
  public static final int PAGE_OBJ_ADM_ALG_VIEWLOG__view = ResourceList.PAGE_OBJ_ADM_ALG_VIEWLOG;
  public static final int PAGE_OBJ_ADM_COMPANY_ATTRIBUTES__view = ResourceList.PAGE_OBJ_ADM_COMPANY_ATTRIBUTES;
  public static final int PAGE_OBJ_ADM_DB_PERF_INFO__view = ResourceList.PAGE_OBJ_ADM_DB_PERF_INFO;
  public static final int PAGE_OBJ_ADM_DISPLAY_USERS__view = ResourceList.PAGE_OBJ_ADM_DISPLAY_USERS;
  public static final int PAGE_OBJ_ADM_LOGIN_HISTORY_VIEW__view = ResourceList.PAGE_OBJ_ADM_LOGIN_HISTORY_VIEW;
  public static final int PAGE_OBJ_ADM_PERF_INFO__view = ResourceList.PAGE_OBJ_ADM_PERF_INFO;
  public static final int PAGE_OBJ_ADM_PERF_PROFILE__view = ResourceList.PAGE_OBJ_ADM_PERF_PROFILE;
  public static final int PAGE_OBJ_ADM_SCRIPT_SANDBOX__view = ResourceList.PAGE_OBJ_ADM_SCRIPT_SANDBOX;
  public static final int PAGE_OBJ_ADM_SEC_ROLES__view = ResourceList.PAGE_OBJ_ADM_SEC_ROLES;
  public static final int PAGE_OBJ_ALERTS_DISPLAY__view = ResourceList.PAGE_OBJ_ALERTS_DISPLAY;
  public static final int PAGE_OBJ_ATTRIBUTE_GROUP_CONSOLE__view = ResourceList.PAGE_OBJ_ATTRIBUTE_GROUP_CONSOLE;
  public static final int PAGE_OBJ_CAL_COMPANY_PREFERENCE__view = ResourceList.PAGE_OBJ_CAL_COMPANY_PREFERENCE;
  public static final int PAGE_OBJ_CATALOG_DETAIL__view = ResourceList.PAGE_OBJ_CATALOG_DETAIL;
  public static final int PAGE_OBJ_CATALOG_TO_CATALOG_EXPORT_MAIN__view = ResourceList.PAGE_OBJ_CATALOG_TO_CATALOG_EXPORT_MAIN;
  public static final int PAGE_OBJ_CATEGORY_TREE_CONSOLE__view = ResourceList.PAGE_OBJ_CATEGORY_TREE_CONSOLE;
  public static final int PAGE_OBJ_CATEGORY_TREE_DETAIL__view = ResourceList.PAGE_OBJ_CATEGORY_TREE_DETAIL;
  public static final int PAGE_OBJ_CATEGORY_TREE_MAP_CONSOLE__view = ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_CONSOLE;
  public static final int PAGE_OBJ_CATEGORY_TREE_MAP_PARENT__view = ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_PARENT;
  public static final int PAGE_OBJ_CAT_BROWSE_SELECT__view = ResourceList.PAGE_OBJ_CAT_BROWSE_SELECT;
  public static final int PAGE_OBJ_CAT_CREATE__view = ResourceList.PAGE_OBJ_CAT_CREATE;
  public static final int PAGE_OBJ_CAT_DELETE__view = ResourceList.PAGE_OBJ_CAT_DELETE;
  public static final int PAGE_OBJ_CAT_DIFFERENCES__view = ResourceList.PAGE_OBJ_CAT_DIFFERENCES;
  public static final int PAGE_OBJ_CAT_MAP_CAT_GENERIC__view = ResourceList.PAGE_OBJ_CAT_MAP_CAT_GENERIC;
  public static final int PAGE_OBJ_CAT_PREVIEW_SELECT__view = ResourceList.PAGE_OBJ_CAT_PREVIEW_SELECT;
  public static final int PAGE_OBJ_CAT_ROLLBACK__view = ResourceList.PAGE_OBJ_CAT_ROLLBACK;
  public static final int PAGE_OBJ_CAT_RUN_PREVIEW_SCRIPT__view = ResourceList.PAGE_OBJ_CAT_RUN_PREVIEW_SCRIPT;
  public static final int PAGE_OBJ_CAT_USER_DEFINED_LOGS__view = ResourceList.PAGE_OBJ_CAT_USER_DEFINED_LOGS;
  public static final int PAGE_OBJ_COLLABORATION_AREA_SETUP__view = ResourceList.PAGE_OBJ_COLLABORATION_AREA_SETUP;
  public static final int PAGE_OBJ_COLLABORATION_CONSOLE__view = ResourceList.PAGE_OBJ_COLLABORATION_CONSOLE;
  public static final int PAGE_OBJ_CTG_ACCESS_CONSOLE__view = ResourceList.PAGE_OBJ_CTG_ACCESS_CONSOLE;
  public static final int PAGE_OBJ_CTG_ACCESS_PRV__view = ResourceList.PAGE_OBJ_CTG_ACCESS_PRV;
  public static final int PAGE_OBJ_CTG_CONSOLE__view = ResourceList.PAGE_OBJ_CTG_CONSOLE;
  public static final int PAGE_OBJ_CTG_TAB_VIEW__view = ResourceList.PAGE_OBJ_CTG_TAB_VIEW;
  public static final int PAGE_OBJ_CTG_VIEW__view = ResourceList.PAGE_OBJ_CTG_VIEW;
  public static final int PAGE_OBJ_CTR_ACCESS_CONSOLE__view = ResourceList.PAGE_OBJ_CTR_ACCESS_CONSOLE;
  public static final int PAGE_OBJ_CTR_ACCESS_PRV__view = ResourceList.PAGE_OBJ_CTR_ACCESS_PRV;
  public static final int PAGE_OBJ_CTR_CREATE__view = ResourceList.PAGE_OBJ_CTR_CREATE;
  public static final int PAGE_OBJ_CTR_DELETE__view = ResourceList.PAGE_OBJ_CTR_DELETE;
  public static final int PAGE_OBJ_CTR_ROLLBACK__view = ResourceList.PAGE_OBJ_CTR_ROLLBACK;
  public static final int PAGE_OBJ_CTR_VIEW__view = ResourceList.PAGE_OBJ_CTR_VIEW;
  public static final int PAGE_OBJ_DATA_SOURCE_CREATE__view = ResourceList.PAGE_OBJ_DATA_SOURCE_CREATE;
  public static final int PAGE_OBJ_DATA_SRC_CONSOLE__view = ResourceList.PAGE_OBJ_DATA_SRC_CONSOLE;
  public static final int PAGE_OBJ_DISTRIBUTION_GROUP__view = ResourceList.PAGE_OBJ_DISTRIBUTION_GROUP;
  public static final int PAGE_OBJ_DISTRIBUTION_TABLE__view = ResourceList.PAGE_OBJ_DISTRIBUTION_TABLE;
  public static final int PAGE_OBJ_DISTRIBUTION__view = ResourceList.PAGE_OBJ_DISTRIBUTION;
  public static final int PAGE_OBJ_EDIT_ACCESS_CONTROL_GROUP__view = ResourceList.PAGE_OBJ_EDIT_ACCESS_CONTROL_GROUP;
  public static final int PAGE_OBJ_EDIT_ATTRIBUTE_GROUP__view = ResourceList.PAGE_OBJ_EDIT_ATTRIBUTE_GROUP;
  public static final int PAGE_OBJ_EDIT_SYSTEM_WIDE_ACCESS__view = ResourceList.PAGE_OBJ_EDIT_SYSTEM_WIDE_ACCESS;
  public static final int PAGE_OBJ_ENTRY_PROCESSOR_RUNS__view = ResourceList.PAGE_OBJ_ENTRY_PROCESSOR_RUNS;
  public static final int PAGE_OBJ_EXPRESSION_EDITOR__view = ResourceList.PAGE_OBJ_EXPRESSION_EDITOR;
  public static final int PAGE_OBJ_IMPEXP_SPEC__view = ResourceList.PAGE_OBJ_IMPEXP_SPEC;
  public static final int PAGE_OBJ_IMPORT_SPEC__view = ResourceList.PAGE_OBJ_IMPORT_SPEC;
  public static final int PAGE_OBJ_ITEM_LOCATION_ATTRIBUTES__view = ResourceList.PAGE_OBJ_ITEM_LOCATION_ATTRIBUTES;
  public static final int PAGE_OBJ_ITEM_WORKFLOW_STEP__view = ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP;
  public static final int PAGE_OBJ_JOB_CONSOLE__view = ResourceList.PAGE_OBJ_JOB_CONSOLE;
  public static final int PAGE_OBJ_LKP_ADD__view = ResourceList.PAGE_OBJ_LKP_ADD;
  public static final int PAGE_OBJ_LKP_IMPORT_RES__view = ResourceList.PAGE_OBJ_LKP_IMPORT_RES;
  public static final int PAGE_OBJ_LKP_MAIN__view = ResourceList.PAGE_OBJ_LKP_MAIN;
  public static final int PAGE_OBJ_LKP_TABLE_POPUP__view = ResourceList.PAGE_OBJ_LKP_TABLE_POPUP;
  public static final int PAGE_OBJ_LOAD_CCM_MAP__view = ResourceList.PAGE_OBJ_LOAD_CCM_MAP;
  public static final int PAGE_OBJ_MAPPING_CONSOLE__view = ResourceList.PAGE_OBJ_MAPPING_CONSOLE;
  public static final int PAGE_OBJ_MAP_OBJECT_TO_ACCESS_CONTROL_GROUP__view = ResourceList.PAGE_OBJ_MAP_OBJECT_TO_ACCESS_CONTROL_GROUP;
  public static final int PAGE_OBJ_RELATION_CTG_CREATE__view = ResourceList.PAGE_OBJ_RELATION_CTG_CREATE;
  public static final int PAGE_OBJ_REPORT_CONSOLE__view = ResourceList.PAGE_OBJ_REPORT_CONSOLE;
  public static final int PAGE_OBJ_REPORT_DEF__view = ResourceList.PAGE_OBJ_REPORT_DEF;
  public static final int PAGE_OBJ_REPORT_VIEW__view = ResourceList.PAGE_OBJ_REPORT_VIEW;
  public static final int PAGE_OBJ_SCH_SCHEDULE_STATUS__view = ResourceList.PAGE_OBJ_SCH_SCHEDULE_STATUS;
  public static final int PAGE_OBJ_SCRIPTS_CONSOLE__view = ResourceList.PAGE_OBJ_SCRIPTS_CONSOLE;
  public static final int PAGE_OBJ_SELECTIONS_CONSOLE__view = ResourceList.PAGE_OBJ_SELECTIONS_CONSOLE;
  public static final int PAGE_OBJ_SELECT_MKT_CATEGORY__view = ResourceList.PAGE_OBJ_SELECT_MKT_CATEGORY;
  public static final int PAGE_OBJ_SELECT_SPEC_ATTRIB__view = ResourceList.PAGE_OBJ_SELECT_SPEC_ATTRIB;
  public static final int PAGE_OBJ_SHOW_ALERT_SUBS__view = ResourceList.PAGE_OBJ_SHOW_ALERT_SUBS;
  public static final int PAGE_OBJ_SITE_MAP__view = ResourceList.PAGE_OBJ_SITE_MAP;
  public static final int PAGE_OBJ_SPECS_CONSOLE__view = ResourceList.PAGE_OBJ_SPECS_CONSOLE;
  public static final int PAGE_OBJ_SPEC_CACHE__view = ResourceList.PAGE_OBJ_SPEC_CACHE;
  public static final int PAGE_OBJ_SPEC_MAP_PARENT__view = ResourceList.PAGE_OBJ_SPEC_MAP_PARENT;
  public static final int PAGE_OBJ_SPEC_MAP__view = ResourceList.PAGE_OBJ_SPEC_MAP;
  public static final int PAGE_OBJ_SPEC_TREE__view = ResourceList.PAGE_OBJ_SPEC_TREE;
  public static final int PAGE_OBJ_STAGING_AREA_CONSOLE__view = ResourceList.PAGE_OBJ_STAGING_AREA_CONSOLE;
  public static final int PAGE_OBJ_STAGING_AREA_CREATE__view = ResourceList.PAGE_OBJ_STAGING_AREA_CREATE;
  public static final int PAGE_OBJ_SUBSCRIBE_ALERTS__view = ResourceList.PAGE_OBJ_SUBSCRIBE_ALERTS;
  public static final int PAGE_OBJ_SUPPLIER_HISTORY__view = ResourceList.PAGE_OBJ_SUPPLIER_HISTORY;
  public static final int PAGE_OBJ_USER_DEFINED_LOGS_CONSOLE__view = ResourceList.PAGE_OBJ_USER_DEFINED_LOGS_CONSOLE;
  public static final int PAGE_OBJ_VALIDATION_RULE_EDITOR__view = ResourceList.PAGE_OBJ_VALIDATION_RULE_EDITOR;
  public static final int PAGE_OBJ_WORKFLOW_CONSOLE__view = ResourceList.PAGE_OBJ_WORKFLOW_CONSOLE;
  /**
   * Adding a view constant needs no other change: the reflection pass in actions() picks up any
   * public static int field under its own name.
   */
  public static final int PAGE_OBJ_WORKFLOW_SETUP__view = ResourceList.PAGE_OBJ_WORKFLOW_SETUP;

  /**
   * These actions join the map under their field names as they stand, so Catalog__export resolves
   * to 100004; renaming a field changes the name callers must look up.
   */
  public static final int Admin__access = 100001;
  public static final int Catalog__delete_items = 100002;
  public static final int Catalog__differences = 100003;
  public static final int Catalog__export = 100004;
  public static final int Catalog__list = 100005;
  public static final int Catalog__modify_items = 100006;
  public static final int Catalog__view_items = 100007;
  public static final int DocStore__view_files = 100008;
  public static final int Hierarchy__delete = 100009;
  public static final int Hierarchy__list = 100010;
  public static final int Hierarchy__view_hierarchy_nodes = 100011;
  public static final int Security__modify_roles_access = 100012;
  public static final int SelectionMembers__view_items = 100013;
  /**
   * The reflection pass skips any field that is not both static and of type int, so a new action
   * must be declared public static int like these to be found.
   */
  public static final int Spec__modify_spec = 100014;

  /**
   * Null until the first call of actions(). After that, every caller gets the same map, which is
   * never rebuilt, so later changes to the page list are not seen.
   */
  private static Map<String, Integer> actions;

  /**
   * Synchronized on the class, so only one thread builds the map and later readers see it whole.
   * Every lookup takes this lock, even after the map exists.
   */
  private static synchronized Map<String, Integer> actions() {
    if (actions == null) {
      // A TreeMap orders names by character code, capitals first. Admin__access, Catalog__ names,
      // DocStore__view_files and Hierarchy__ names sort before the PAGE_OBJ_ names, and
      // Security__, SelectionMembers__ and Spec__ names after them; getAll iterates in this order.
      Map<String, Integer> map = new TreeMap<>();
      // TopMenu2.getAll reads pages.txt on first use. If that throws, actions stays null and the
      // next lookup tries again.
      for (TopMenu2 page : TopMenu2.getAll()) {
        String name = page.getPageId();
        // The PAGE_OBJ_ prefix is added only when the page id lacks it, then __view is appended.
        // Page ids SITE_MAP and PAGE_OBJ_SITE_MAP both give PAGE_OBJ_SITE_MAP__view. If the
        // registry holds both, the page read later from pages.txt wins.
        map.put((name.startsWith("PAGE_OBJ_") ? name : "PAGE_OBJ_" + name) + "__view", page.getId());
      }
      // getFields lists only public fields, so the private map field is not among them. Fields are
      // put after the pages, so where a name is in both, the constant's value replaces the page's
      // id.
      for (Field f : ObjectActionInfo.class.getFields()) {
        // Keeps only static fields of primitive int, the kind getInt(null) reads without an
        // instance; a field declared Integer or long is not counted.
        if (f.getType() == int.class && Modifier.isStatic(f.getModifiers())) {
          try {
            map.put(f.getName(), f.getInt(null));
          } catch (IllegalAccessException e) {
            // The fields read are public, so getInt has access to them. The checked exception is
            // rethrown unchecked, before the map is stored.
            throw new IllegalStateException(e);
          }
        }
      }
      // Stored only once both passes have finished, so a failure part way never leaves a
      // half-built map for later callers.
      actions = map;
    }
    return actions;
  }

  /** The id of the action of that name, -1 when there is none. */
  public static int getObjectActionId(String name) {
    // Names must match exactly, case included. A null name throws NullPointerException from the
    // TreeMap rather than returning -1.
    Integer id = actions().get(name);
    // -1 marks a missing name. Registry pages never carry a negative id, since TopMenu2 rejects
    // those when reading pages.txt.
    return id == null ? -1 : id;
  }

  /** Every action, by name. */
  public static Map<String, Integer> getAll() {
    // Returns the cached map itself, not a copy, in name order; it is the same instance
    // getObjectActionId reads.
    return actions();
  }
}
