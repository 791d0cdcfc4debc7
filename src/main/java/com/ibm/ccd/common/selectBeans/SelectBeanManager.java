package com.ibm.ccd.common.selectBeans;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.StringUtils;

/**
 * A page's chain of choices, made one after the other. The sequence is the number (from 1) of the choice
 * to make next; beans.length + 1 when all are made. A request carries the sequence in the field
 * "sequence"; a choice's form posts doit=the choice's name, which takes the choice and moves to the next (a
 * choice the bean does not take stays the one to make).
 */
public class SelectBeanManager {

  private final AustinContext ctx;
  private final int subMenu;
  private final ISelectBean[] beans;
  private int sequence;
  private ISelectBean selected;

  public SelectBeanManager(AustinContext ctx, HttpServletRequest request, int subMenu, String title, String backParam,
      boolean wantSearch, ISelectBean[] beans) throws AustinException {
    this.ctx = ctx;
    this.subMenu = subMenu;
    this.beans = beans;
    sequence = Math.max(1, StringUtils.checkInt(request.getParameter("sequence"), 1));
    String doit = request.getParameter("doit");
    for (int i = 0; i < beans.length; i++) {
      if (beans[i].getSelectBeanString().equals(doit)) {
        beans[i].select(request);
        if (beans[i].getSelectedDisplay() != null) selected = beans[i];
        sequence = selected == beans[i] ? i + 2 : i + 1;
      }
    }
  }

  /** True when this request made that choice. */
  public boolean isBeanSelected(ISelectBean bean) {
    return bean == selected;
  }

  public int getSequence() {
    return sequence;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  public boolean isCurrentSequence(int sequence) {
    return this.sequence == sequence;
  }

  /** True when every choice is made. */
  public boolean isComplete() {
    return sequence > beans.length;
  }

  /** The choices made (each with a button to change it) and the form of the next choice. */
  public String render(int subMenu, String title, String extra) throws AustinException {
    String url = Tools.getURL(ctx, this.subMenu);
    StringBuilder b = new StringBuilder(ctx.getGUIContext().getLook().startParagraph(subMenu, title, -1));
    b.append("<table class=\"selectBeans\">");
    for (int i = 0; i < beans.length && i < sequence; i++) {
      String form = "select_bean_form_" + i;
      b.append("<tr><td><b>").append(beans[i].getLabel()).append("</b></td><td>");
      b.append("<form method=post name=").append(form).append(" action=\"").append(url).append("\">");
      if (i < sequence - 1) {
        b.append(StringUtils.escapeForHTML(StringUtils.checkString(beans[i].getSelectedDisplay(), "")));
        b.append("<input type=hidden name=sequence value=").append(i + 1).append("> ");
        b.append(UtilBean.getSubmitButton(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_EDIT_BUTTON), form, true));
      } else {
        b.append("<input type=hidden name=doit value=\"").append(StringUtils.escapeForHTML(beans[i].getSelectBeanString()))
            .append("\">").append(beans[i].renderInput()).append(' ');
        b.append(UtilBean.getSubmitButton(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_GO_BUTTON), form, true));
      }
      b.append("</form></td></tr>");
    }
    b.append("</table>").append(extra == null ? "" : extra);
    return b.append(ctx.getGUIContext().getLook().endParagraph()).toString();
  }
}
