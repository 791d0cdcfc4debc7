/*
 * Keeps objects under string keys in one map; a save under a used key replaces the old object.
 */
package com.ibm.ccd.common.context.common;

import java.util.HashMap;
import java.util.Map;

/** Objects a user's pages keep between requests. */
public class SessionContext {

  private final Map<String, Object> values = new HashMap<>();

  public Object getFromSession(String key) {
    // Null for a key never saved.
    return values.get(key);
  }

  public void saveIntoSession(String key, Object value) {
    values.put(key, value);
  }
}
