package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/** Lists the items of a catalog in a category: the script function catItemList(ctg_id, cat_id). */
public class CatItemListWA {

  private static final WebAction ACTION = new WebAction("catItemList", ResourceList.PAGE_OBJ_CAT_ITEM_LIST,
      new String[] { "ctg_id", "cat_id" },
      "");

  public static String getForm(AustinContext ctx, BackLink backLink, String target) {
    return ACTION.getForm(ctx, backLink, target);
  }

  public static String getJSAction() {
    return ACTION.getJSAction();
  }
}
