package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/** Shows the card of a user named in a data entry screen: the script function modifyUserInDataEntryScreen(user_id). */
public class ModifyUserInDataEntryScreenWA {

  private static final WebAction ACTION = new WebAction("modifyUserInDataEntryScreen", ResourceList.PAGE_OBJ_USER_BRIEF_VIEW,
      new String[] { "user_id" },
      "");

  public static String getForm(AustinContext ctx, BackLink backLink, String target) {
    return ACTION.getForm(ctx, backLink, target);
  }

  public static String getJSAction() {
    return ACTION.getJSAction();
  }
}
