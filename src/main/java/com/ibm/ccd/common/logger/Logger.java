/*
 * Each logger holds only its name; each message becomes one line of time, level, name and text,
 * plus any stack trace, and the file is reopened for appending on every call.
 */
package com.ibm.ccd.common.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.ibm.ccd.common.util.Const;

/** A named logger; all loggers write to logs/ccd.log under the install root. */
public class Logger {

  private final String name;

  private Logger(String name) {
    this.name = name;
  }

  public static Logger getLogger(String name) {
    return new Logger(name);
  }

  public void debug(String message) {
    write("DEBUG", message, null);
  }

  public void debug(String message, Throwable t) {
    write("DEBUG", message, t);
  }

  public void info(String message) {
    write("INFO", message, null);
  }

  public void warn(String message) {
    write("WARN", message, null);
  }

  public void error(String message) {
    write("ERROR", message, null);
  }

  public void error(String message, Throwable t) {
    write("ERROR", message, t);
  }

  private void write(String level, String message, Throwable t) {
    File dir = new File(Const.TOP, "logs");
    dir.mkdirs();
    // Locking on the class stops entries from different threads and loggers from interleaving in
    // the file they all share, including multi-line stack traces.
    synchronized (Logger.class) {
      try (PrintWriter w = new PrintWriter(new FileWriter(new File(dir, "ccd.log"), true))) {
        w.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date()) + " " + level + " ["
            + name + "] " + message);
        if (t != null) t.printStackTrace(w);
      } catch (IOException e) {
        // If the file cannot be opened for appending, the line goes to standard error instead,
        // without its timestamp or stack trace.
        System.err.println(level + " [" + name + "] " + message);
      }
    }
  }
}
