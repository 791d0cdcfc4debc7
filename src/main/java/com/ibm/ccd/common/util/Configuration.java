package com.ibm.ccd.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of the installation, read from etc/common.properties under the install root.
 * A system property of the same name overrides a setting.
 */
public class Configuration {

  private static Properties properties;

  private static synchronized Properties properties() {
    if (properties == null) {
      Properties p = new Properties();
      File file = new File(new File(Const.TOP, "etc"), "common.properties");
      if (file.isFile()) {
        try (InputStream in = new FileInputStream(file)) {
          p.load(in);
        } catch (IOException e) {
          throw new IllegalStateException("cannot read " + file, e);
        }
      }
      properties = p;
    }
    return properties;
  }

  public static String getValue(String key) {
    return System.getProperty(key, properties().getProperty(key));
  }

  public static String getValue(String key, String defaultValue) {
    String value = getValue(key);
    return value == null ? defaultValue : value;
  }
}
