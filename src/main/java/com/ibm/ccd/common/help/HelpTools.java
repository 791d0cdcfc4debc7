package com.ibm.ccd.common.help;

import com.ibm.ccd.common.context.AustinContext;

/** Links to the help pages (HELP_SYSTEM_* page ids). */
public class HelpTools {

  public static String getURL(AustinContext ctx, int helpId) {
    return ctx.getPageURL(helpId);
  }

  /** A link with that text to a help page. */
  public static String getLink(AustinContext ctx, int helpId, String text) {
    return "<a href=\"" + getURL(ctx, helpId) + "\" target=\"help_window\">" + text + "</a>";
  }
}
