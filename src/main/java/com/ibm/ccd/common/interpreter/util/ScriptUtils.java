package com.ibm.ccd.common.interpreter.util;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;

import com.ibm.ccd.common.logger.Logger;

/** Helpers for the objects handed to a running script. */
public class ScriptUtils {

  /**
   * A writer into the buffer; each line it flushes also goes to the script log, labelled with the title
   * and the name of what runs the script.
   */
  public static PrintWriter getPrintWriter(StringBuffer buffer, String title, String name) {
    return new PrintWriter(new Writer() {
      private int logged;

      public void write(char[] chars, int off, int len) {
        buffer.append(chars, off, len);
      }

      public void flush() {
        if (buffer.length() > logged) {
          Logger.getLogger("script").info(title + " - " + name + ": " + buffer.substring(logged).trim());
          logged = buffer.length();
        }
      }

      public void close() {
        flush();
      }
    }, true);
  }

  /** The values by their index ("0", "1", ...). */
  public static HashMap buildHashMapFromArray(String[] values) {
    HashMap map = new HashMap();
    for (int i = 0; i < values.length; i++) map.put(String.valueOf(i), values[i]);
    return map;
  }
}
