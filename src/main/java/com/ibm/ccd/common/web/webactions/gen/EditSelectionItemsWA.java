package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/** Opens a static selection to change its categories and items: the script function editSelectionItems(selection_id). */
public class EditSelectionItemsWA {

  private static final WebAction ACTION = new WebAction("editSelectionItems", ResourceList.PAGE_OBJ_CAT_BROWSE_SELECT,
      new String[] { "selection_id" },
      "<input type=hidden name=doit value=edit><input type=hidden name=sequence value=5>");

  /** The form, opening its page in this window, and its script function. */
  public static String getFormAndJS(AustinContext ctx, BackLink backLink) {
    return ACTION.getForm(ctx, backLink, null) + ACTION.getJSAction();
  }
}
