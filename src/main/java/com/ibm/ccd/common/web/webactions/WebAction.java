package com.ibm.ccd.common.web.webactions;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.selectBeans.BackLink;

/**
 * An action a page offers through a hidden form that opens another page: the script function of the
 * action's name takes the values of the form's fields, in order, and submits the form.
 */
public class WebAction {

  private final String name;
  private final int pageId;
  private final String[] fields;
  private final String fixedFields;

  public WebAction(String name, int pageId, String[] fields, String fixedFields) {
    this.name = name;
    this.pageId = pageId;
    this.fields = fields;
    this.fixedFields = fixedFields;
  }

  /** The hidden form, opening its page in the target frame (none: this window). */
  public String getForm(AustinContext ctx, BackLink backLink, String target) {
    StringBuilder b = new StringBuilder("<form method=post name=").append(name).append("_form action=\"")
        .append(Tools.getURL(ctx, pageId)).append('"').append(target == null ? "" : " target=\"" + target + "\"").append('>');
    for (String field : fields) b.append("<input type=hidden name=").append(field).append('>');
    b.append(fixedFields);
    if (backLink != null) b.append(backLink.getIntoForm());
    return b.append("</form>\n").toString();
  }

  /** The script function that fills in the form and submits it. */
  public String getJSAction() {
    StringBuilder b = new StringBuilder("<script language=\"JavaScript\">\nfunction ").append(name).append('(')
        .append(String.join(", ", fields)).append(")\n{\n    var f = document.").append(name).append("_form;\n");
    for (String field : fields) b.append("    f.").append(field).append(".value = ").append(field).append(";\n");
    return b.append("    f.submit();\n}\n</script>\n").toString();
  }
}
