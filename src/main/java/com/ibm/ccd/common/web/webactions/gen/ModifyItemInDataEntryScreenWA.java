package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/** Opens an item in the data entry screen of a group of entries: the script function modifyItemInDataEntryScreen(ctg_id, item_id, group_id). */
public class ModifyItemInDataEntryScreenWA {

  private static final WebAction ACTION = new WebAction("modifyItemInDataEntryScreen", ResourceList.PAGE_OBJ_ITEM_DATA_ENTRY,
      new String[] { "ctg_id", "item_id", "group_id" },
      "");

  public static String getForm(AustinContext ctx, BackLink backLink, String target) {
    return ACTION.getForm(ctx, backLink, target);
  }

  public static String getJSAction() {
    return ACTION.getJSAction();
  }
}
