package com.ibm.ccd.common.util;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;

/** Values a user's pages keep in the session from one request to the next (a page's last magic number...). */
public class PersistUtils {

  private static String key(Object scope, String name) {
    return "PersistUtils." + (scope == null ? "" : scope + ".") + name;
  }

  /** The value kept under the name (in the scope; null: the session's), null when none. */
  public static String getParameter(HttpServletRequest request, AustinContext ctx, Object scope, String name) {
    return (String) ctx.getSessionContext().getFromSession(key(scope, name));
  }

  public static void saveParameter(AustinContext ctx, Object scope, String name, String value) {
    ctx.getSessionContext().saveIntoSession(key(scope, name), value);
  }
}
