package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.selectBeans.BackLink;

/** The web action that opens the spec editor on a new spec: its hidden form and the script newSpec() that posts it. */
public class NewSpecWA {

  /** The form carries the back link; with newWindow the editor opens in a window of its own. */
  public static String getFormAndJS(AustinContext ctx, BackLink backLink, boolean newWindow) {
    return "<form method=post name=new_spec_form action=\"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_SPEC_TREE) + "\""
        + (newWindow ? " target=_blank" : "") + "><input type=hidden name=doit value=new>" + backLink.getIntoForm()
        + "</form>\n<script>function newSpec() { document.new_spec_form.submit(); }</script>";
  }
}
