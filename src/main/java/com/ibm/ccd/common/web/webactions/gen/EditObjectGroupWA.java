package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/** Puts a selection into another access control group: the script function editObjectGroup(selection_id). */
public class EditObjectGroupWA {

  private static final WebAction ACTION = new WebAction("editObjectGroup", ResourceList.PAGE_OBJ_MAP_OBJECT_TO_ACCESS_CONTROL_GROUP,
      new String[] { "selection_id" },
      "");

  /** The form, opening its page in this window, and its script function. */
  public static String getFormAndJS(AustinContext ctx, BackLink backLink) {
    return ACTION.getForm(ctx, backLink, null) + ACTION.getJSAction();
  }
}
