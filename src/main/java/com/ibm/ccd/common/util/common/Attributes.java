/*
 * Collects name/value pairs in the order they were first added and flattens them into a URL query
 * string, for example a=1&b=x+y.
 */
package com.ibm.ccd.common.util.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.ccd.common.util.interfaces.IAttributes;

/** Named values, kept in the order they were added. */
public class Attributes implements IAttributes {

  private final Map<String, String> values = new LinkedHashMap<>();

  public void addToValues(String name, Object value) {
    // A null value is stored as the string "null". Adding a name again replaces its value but
    // keeps its first position.
    values.put(name, String.valueOf(value));
  }

  public String flatten() {
    StringBuilder b = new StringBuilder();
    try {
      for (Map.Entry<String, String> e : values.entrySet()) {
        if (b.length() > 0) b.append('&');
        b.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
      }
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this branch is not reached in practice.
      throw new IllegalStateException(e);
    }
    return b.toString();
  }
}
