package com.ibm.ccd.common.web.webobjects.controls;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;

/** A text field; with a maximum length, longer values are refused by the form's validation. */
public class TextInputCtrl extends InputCtrl {

  private final String value;
  private final int size;
  private int maxLength = -1;
  private String label;

  public TextInputCtrl(AustinContext ctx, String name, String value, int size) {
    super(ctx, name);
    this.value = value;
    this.size = size;
  }

  /** The longest value the field takes, named by its label in the validation message. */
  public void setMaxLength(int maxLength, String label) {
    this.maxLength = maxLength;
    this.label = label;
  }

  public String getJSValidation() {
    if (maxLength < 0) return "";
    return "if (f.elements['" + StringUtils.escapeForJS(name) + "'].value.length > " + maxLength + ") s += \""
        + StringUtils.escapeForJS(label) + ": " + maxLength + "\\n\";\n";
  }

  public String toString() {
    return "<input class=\"form\" type=text name=\"" + attr(name) + "\" value=\"" + attr(value) + "\" size=" + size
        + (maxLength < 0 ? "" : " maxlength=" + maxLength) + ">";
  }
}
