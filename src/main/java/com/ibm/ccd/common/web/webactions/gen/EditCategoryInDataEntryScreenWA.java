package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/** Opens a category in the data entry screen of a group of entries: the script function editCategoryInDataEntryScreen(ctr_id, cat_id, group_id). */
public class EditCategoryInDataEntryScreenWA {

  private static final WebAction ACTION = new WebAction("editCategoryInDataEntryScreen", ResourceList.PAGE_OBJ_CATEGORY_DATA_ENTRY,
      new String[] { "ctr_id", "cat_id", "group_id" },
      "");

  public static String getForm(AustinContext ctx, BackLink backLink, String target) {
    return ACTION.getForm(ctx, backLink, target);
  }

  public static String getJSAction() {
    return ACTION.getJSAction();
  }
}
