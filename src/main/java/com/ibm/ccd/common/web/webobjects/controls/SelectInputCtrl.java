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
  private final java.util.Set<String> chosen = new java.util.HashSet<>();
  private int size;
  private boolean sorted;
  private int style;
  private String width;
  private String id;
  private String selectStr = "";
  private boolean displayNoOptionsMessage;

  /** A list that is not required starts with an empty choice; a multiple one lets several be chosen. */
  public SelectInputCtrl(AustinContext ctx, String name, String[] labels, String[] values, boolean required,
      boolean multiple) {
    super(ctx, name);
    this.labels = labels;
    this.values = values;
    this.required = required;
    this.multiple = multiple;
  }

  /** A list of values, each its own label, that starts with an empty choice; id is the element's id. */
  public SelectInputCtrl(AustinContext ctx, String name, String[] values, String id) {
    this(ctx, name, values, values, false, false);
    this.id = id;
  }

  /** The text of the empty choice at the top. */
  public void setSelectStr(String selectStr) {
    this.selectStr = selectStr;
  }

  /** True: an empty list says there is nothing to choose. */
  public void setDisplayNoOptionsMessage(boolean displayNoOptionsMessage) {
    this.displayNoOptionsMessage = displayNoOptionsMessage;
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

  /** The values chosen when the list is shown. */
  public void init(String[] chosenValues) {
    chosen.addAll(java.util.Arrays.asList(chosenValues));
  }

  /** The number of rows shown. */
  public void setSize(int size) {
    this.size = size;
  }

  /** True: the choices are shown in the order of their labels. */
  public void setSorted(boolean sorted) {
    this.sorted = sorted;
  }

  /** 2: a list in which several choices can be made. */
  public void setStyle(int style) {
    this.style = style;
  }

  public void setWidth(String width) {
    this.width = width;
  }

  /** The script expression that reaches the list in its form. */
  public String getJSHandle() {
    return "document.getElementsByName('" + StringUtils.escapeForJS(name) + "')[0]";
  }

  public String toString() {
    StringBuilder b = new StringBuilder("<select name=\"").append(StringUtils.escapeForHTML(name)).append('"');
    if (id != null) b.append(" id=\"").append(StringUtils.escapeForHTML(id)).append('"');
    if (multiple || style == 2) b.append(" multiple");
    if (size > 0) b.append(" size=").append(size);
    if (width != null) b.append(" style=\"width:").append(StringUtils.escapeForHTML(width.replace(" ", ""))).append('"');
    for (Map.Entry<String, String> p : properties.entrySet()) {
      b.append(' ').append(p.getKey()).append("=\"").append(StringUtils.escapeForHTML(p.getValue())).append('"');
    }
    for (String js : scripts.values()) b.append(js);
    b.append('>');
    String empty = values.length == 0 && displayNoOptionsMessage
        ? ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.getId("GENERAL_INFO_NO_OPTIONS_AVAILABLE")) : selectStr;
    if (!required) b.append("<option value=\"\">").append(StringUtils.escapeForHTML(empty)).append("</option>");
    Integer[] order = new Integer[values.length];
    for (int i = 0; i < order.length; i++) order[i] = i;
    if (sorted) java.util.Arrays.sort(order, java.util.Comparator.comparing(i -> labels[i]));
    for (int i : order) {
      b.append("<option value=\"").append(StringUtils.escapeForHTML(values[i])).append('"')
          .append(values[i].equals(value) || chosen.contains(values[i]) ? " selected" : "").append('>')
          .append(StringUtils.escapeForHTML(labels[i])).append("</option>");
    }
    return b.append("</select>").toString();
  }
}
