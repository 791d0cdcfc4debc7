package com.ibm.ccd.common.util;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.MessageBundle;

/** The legend of the images of a table: each image with what it means, in rows of some columns. */
public class Legend {

  private final String[] texts;
  private final MessageBundle.Image[] images;
  private final int columns;

  public Legend(AustinContext ctx, String[] texts, MessageBundle.Image[] images, int columns, int subMenu) {
    this.texts = texts.clone();
    this.images = images.clone();
    this.columns = Math.max(1, columns);
  }

  public String toString() {
    StringBuilder b = new StringBuilder("<table class=\"legend\"><tr>");
    for (int i = 0; i < images.length; i++) {
      if (i > 0 && i % columns == 0) b.append("</tr><tr>");
      b.append("<td>").append(images[i]).append(' ').append(StringUtils.escapeForHTML(texts[i])).append("</td>");
    }
    return b.append("</tr></table>").toString();
  }
}
