package com.ibm.ccd.common.selectBeans;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.util.StringUtils;

/** A choice among a list of options (a drop-down list whose field is named after the choice). */
public abstract class SelectListBean implements ISelectBean {

  private final String name;

  protected SelectListBean(String name) {
    this.name = name;
  }

  public String getSelectBeanString() {
    return name;
  }

  /** The options: each {value, text}. */
  protected abstract String[][] getOptions() throws AustinException;

  /** The value chosen, null while nothing is chosen. */
  protected abstract String getSelectedValue();

  /** Takes the option of that value. */
  protected abstract void select(String value) throws AustinException;

  public String renderInput() throws AustinException {
    StringBuilder b = new StringBuilder("<select name=\"" + name + "\">");
    for (String[] option : getOptions()) {
      b.append("<option value=\"").append(StringUtils.escapeForHTML(option[0])).append('"')
          .append(option[0].equals(getSelectedValue()) ? " selected" : "").append('>')
          .append(StringUtils.escapeForHTML(option[1])).append("</option>");
    }
    return b.append("</select>").toString();
  }

  public void select(HttpServletRequest request) throws AustinException {
    String value = request.getParameter(name);
    if (value != null) select(value);
  }

  public String getSelectedDisplay() throws AustinException {
    String value = getSelectedValue();
    if (value == null) return null;
    for (String[] option : getOptions()) {
      if (option[0].equals(value)) return option[1];
    }
    return null;
  }
}
