package com.ibm.ccd.common.web.webobjects.controls;

import com.ibm.ccd.common.context.AustinContext;

/** A drop-down list of values with their labels; the selected value is marked. */
public class SelectInputCtrl extends InputCtrl {

  private final String[] values;
  private final String[] labels;
  private final String selected;
  private final String extra;
  private final boolean addEmpty;

  /** extra: more attributes of the select tag; addEmpty: a first, empty choice. */
  public SelectInputCtrl(AustinContext ctx, String name, String[] values, String[] labels, String selected, String extra,
      boolean addEmpty) {
    super(ctx, name);
    this.values = values;
    this.labels = labels;
    this.selected = selected;
    this.extra = extra;
    this.addEmpty = addEmpty;
  }

  public String toString() {
    StringBuilder b = new StringBuilder("<select class=\"form\" name=\"").append(attr(name)).append('"');
    if (extra != null && !extra.isEmpty()) b.append(' ').append(extra);
    b.append('>');
    if (addEmpty) b.append("<option value=\"\"></option>");
    for (int i = 0; i < values.length; i++) {
      b.append("<option value=\"").append(attr(values[i])).append('"').append(values[i].equals(selected) ? " selected" : "")
          .append('>').append(attr(labels[i])).append("</option>");
    }
    return b.append("</select>").toString();
  }
}
