package com.ibm.ccd.common.util;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.selectBeans.BackLink;

/** The buttons of a page, shown in a row. */
public class ButtonList {

  private final List<String> buttons = new ArrayList<>();

  public void addButton(String button) {
    buttons.add(button);
  }

  /** A button back to the last page of the way back (none when the way back is empty). */
  public void addButton(AustinContext ctx, BackLink backLink) {
    if (backLink.getLast() != null) buttons.add(backLink.displayBackButton(ctx));
  }

  /** A gap between the buttons before and those after. */
  public void addSpace() {
    buttons.add("&nbsp;");
  }

  public void addFirstButton(String button) {
    buttons.add(0, button);
  }

  public String display() {
    return toString();
  }

  public String toString() {
    StringBuilder b = new StringBuilder("<table class=\"buttonList\"><tr>");
    for (String button : buttons) b.append("<td>").append(button).append("</td>");
    return b.append("</tr></table>").toString();
  }
}
