package com.ibm.ccd.common.util.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.ccd.common.util.interfaces.IAttributes;

/** Named values, kept in the order they were added. */
public class Attributes implements IAttributes {

  private final Map<String, String> values = new LinkedHashMap<>();

  public void addToValues(String name, Object value) {
    values.put(name, String.valueOf(value));
  }

  public String getValue(String name) {
    return values.get(name);
  }

  public String flatten() {
    StringBuilder b = new StringBuilder();
    try {
      for (Map.Entry<String, String> e : values.entrySet()) {
        if (b.length() > 0) b.append('&');
        b.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
      }
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
    return b.toString();
  }

  /** The attributes of a flattened string. */
  public static Attributes unflatten(String flat) {
    Attributes a = new Attributes();
    if (flat == null || flat.isEmpty()) return a;
    try {
      for (String pair : flat.split("&")) {
        int i = pair.indexOf('=');
        a.values.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
      }
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
    return a;
  }
}
