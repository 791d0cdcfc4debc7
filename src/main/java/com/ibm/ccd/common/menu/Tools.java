package com.ibm.ccd.common.menu;

import com.ibm.ccd.common.context.AustinContext;

/** Page links. */
public class Tools {

  /** The URL of a page id. */
  public static String getURL(AustinContext ctx, int pageId) {
    return ctx.getPageURL(pageId);
  }

  /** The window title of a page. */
  public static String displayTitle(AustinContext ctx, int pageId) {
    return ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ADMINISTRATION_INFO_WPC_TITLE) + " - "
        + ctx.getPageTitle(pageId);
  }
}
