package com.ibm.ccd.common.security;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

import com.ibm.ccd.common.menu.TopMenu2;

/**
 * The actions that roles grant, an int each. Every page of the registry has a view action, named
 * PAGE_OBJ_&lt;page&gt;__view, whose id is the page id; the other actions are the constants below
 * (ids from 100001 on, kept once given).
 */
public class ObjectActionInfo {

  private static Map<String, Integer> actions;

  private static synchronized Map<String, Integer> actions() {
    if (actions == null) {
      Map<String, Integer> map = new TreeMap<>();
      for (TopMenu2 page : TopMenu2.getAll()) {
        String name = page.getPageId();
        map.put((name.startsWith("PAGE_OBJ_") ? name : "PAGE_OBJ_" + name) + "__view", page.getId());
      }
      for (Field f : ObjectActionInfo.class.getFields()) {
        if (f.getType() == int.class && Modifier.isStatic(f.getModifiers())) {
          try {
            map.put(f.getName(), f.getInt(null));
          } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
          }
        }
      }
      actions = map;
    }
    return actions;
  }

  /** The id of the action of that name, -1 when there is none. */
  public static int getObjectActionId(String name) {
    Integer id = actions().get(name);
    return id == null ? -1 : id;
  }

  /** Every action, by name. */
  public static Map<String, Integer> getAll() {
    return actions();
  }
}
