package com.ibm.ccd.common.util;

/** Fixed values of the installation. */
public class Const {

  /** The character set of every page. */
  public static final String CHARSET_VALUE = "UTF-8";

  /** The locale used when a user has none. */
  public static final String DEFAULT_LOCALE = "en_US";

  /** An empty String array, for List.toArray. */
  public static final String[] JAVA_LANG_STRING_EMPTY_ARRAY = new String[0];

  /** The install root: the system property TOP, else the working directory. */
  public static final String TOP = System.getProperty("TOP", System.getProperty("user.dir"));
}
