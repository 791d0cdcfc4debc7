package com.ibm.ccd.common.selectBeans;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.austinBeans.InputParamsDocBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;

/**
 * A name typed in a text field (for a document of input parameters). A name that is empty or holds one of the
 * refused characters is not taken. The page stores a name it takes into the bean; until then it is the
 * element value.
 */
public class SelectTextFieldBean implements ISelectBean {

  private final AustinContext ctx;
  private final InputParamsDocBean bean;
  private final String name;
  private final String refused;
  private String value;
  private boolean wasRefused;

  public SelectTextFieldBean(AustinContext ctx, InputParamsDocBean bean, String name, String refused) {
    this.ctx = ctx;
    this.bean = bean;
    this.name = name;
    this.refused = refused;
  }

  public String getSelectBeanString() {
    return name;
  }

  public String getLabel() {
    return AvailableBeanTypes.getLabel(ctx, bean.getType());
  }

  /** The name this request typed, else the bean's name. */
  public String getElementValue() {
    return value != null ? value : bean.getName();
  }

  public String renderInput() {
    String field = "<input type=text name=\"" + name + "\" value=\"" + StringUtils.escapeForHTML(StringUtils.checkString(
        getElementValue())) + "\">";
    if (!wasRefused) return field;
    return field + " " + ctx.getMessage(ResourceList.getId("SELECTBEANS_ERROR_REFUSED_CHARACTERS"),
        new Object[] {StringUtils.escapeForHTML(refused)});
  }

  public void select(HttpServletRequest request) {
    String typed = StringUtils.checkString(request.getParameter(name)).trim();
    wasRefused = typed.isEmpty() || typed.chars().anyMatch(c -> refused.indexOf(c) >= 0);
    if (!wasRefused) value = typed;
  }

  public String getSelectedDisplay() {
    return wasRefused || StringUtils.isEmpty(getElementValue()) ? null : getElementValue();
  }
}
