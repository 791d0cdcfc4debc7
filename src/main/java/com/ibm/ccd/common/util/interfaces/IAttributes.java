package com.ibm.ccd.common.util.interfaces;

/** Named values. */
public interface IAttributes {

  void addToValues(String name, Object value);

  /** The values in one string: name=value pairs, URL-encoded, joined by &amp;. */
  String flatten();
}
