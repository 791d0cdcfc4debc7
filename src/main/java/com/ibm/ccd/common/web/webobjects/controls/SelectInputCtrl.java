package com.ibm.ccd.common.web.webobjects.controls;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;

/** A drop-down list (select) of a form: labels shown for values, the selected value and extra attributes. */
public class SelectInputCtrl extends InputCtrl {

  private final String[] labels;
  private final String[] values;
  private final boolean required;
  private final boolean multiple;
  private final Map<String, String> properties = new LinkedHashMap<>();
  private final Map<Integer, String> scripts = new LinkedHashMap<>();
  private String value;

  /** A list that is not required starts with an empty choice; a multiple one lets several be chosen. */
  public SelectInputCtrl(AustinContext ctx, String name, String[] labels, String[] values, boolean required,
      boolean multiple) {
    super(ctx, name);
    this.labels = labels;
    this.values = values;
    this.required = required;
    this.multiple = multiple;
  }

  /** An attribute of the select tag (onchange, class...). */
  public void setProperty(String property, String value) {
    properties.put(property, value);
  }

  /** Script attributes written into the tag as given (" onchange=..."); a later one of the same key replaces it. */
  public void setJs(int key, String js) {
    scripts.put(key, js);
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String toString() {
    StringBuilder b = new StringBuilder("<select name=\"").append(StringUtils.escapeForHTML(name)).append('"');
    if (multiple) b.append(" multiple");
    for (Map.Entry<String, String> p : properties.entrySet()) {
      b.append(' ').append(p.getKey()).append("=\"").append(StringUtils.escapeForHTML(p.getValue())).append('"');
    }
    for (String js : scripts.values()) b.append(js);
    b.append('>');
    if (!required) b.append("<option value=\"\"></option>");
    for (int i = 0; i < values.length; i++) {
      b.append("<option value=\"").append(StringUtils.escapeForHTML(values[i])).append('"')
          .append(values[i].equals(value) ? " selected" : "").append('>')
          .append(StringUtils.escapeForHTML(labels[i])).append("</option>");
    }
    return b.append("</select>").toString();
  }
}
