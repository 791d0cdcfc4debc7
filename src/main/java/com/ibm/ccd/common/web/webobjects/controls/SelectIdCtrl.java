package com.ibm.ccd.common.web.webobjects.controls;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.ccd.common.util.StringUtils;

/** A drop-down list of ids by label, with the id that is selected. */
public class SelectIdCtrl {

  private final String name;
  private final Map<Integer, String> options = new LinkedHashMap<>();
  private int id;

  public SelectIdCtrl(String name, int id) {
    this.name = name;
    this.id = id;
  }

  public void addOption(int optionId, String label) {
    options.put(optionId, label);
  }

  /** The selected id; an id that is not an option selects the first option. */
  public int getId() {
    if (!options.containsKey(id) && !options.isEmpty()) id = options.keySet().iterator().next();
    return id;
  }

  public String toString() {
    int selected = getId();
    StringBuilder b = new StringBuilder("<select name=\"").append(name).append("\">");
    for (Map.Entry<Integer, String> o : options.entrySet()) {
      b.append("<option value=\"").append(o.getKey()).append(o.getKey() == selected ? "\" selected>" : "\">")
          .append(StringUtils.escapeForHTML(o.getValue())).append("</option>");
    }
    return b.append("</select>").toString();
  }
}
