package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/** Opens the data entry screen of a new category below a category: the script function categoryDataEntry(ctr_id, cat_id). */
public class CategoryDataEntryWA {

  private static final WebAction ACTION = new WebAction("categoryDataEntry", ResourceList.PAGE_OBJ_CATEGORY_DATA_ENTRY,
      new String[] { "ctr_id", "cat_id" },
      "<input type=hidden name=doit value=new>");

  public static String getForm(AustinContext ctx, BackLink backLink, String target) {
    return ACTION.getForm(ctx, backLink, target);
  }

  public static String getJSAction() {
    return ACTION.getJSAction();
  }
}
