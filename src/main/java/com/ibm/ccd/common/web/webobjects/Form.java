package com.ibm.ccd.common.web.webobjects;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.controls.InputCtrl;

/** An HTML form of a page and the fields it checks before it is sent. */
public class Form {

  private final String name;
  private final List<InputCtrl> ctrls = new ArrayList<>();

  public Form(AustinContext ctx, String name) {
    this.name = name;
  }

  public void addCtrl(InputCtrl ctrl) {
    ctrls.add(ctrl);
  }

  /** The function validate_<form>() that returns what is wrong with the fields (empty when nothing is). */
  public String getJSValidationCode() {
    StringBuilder b = new StringBuilder("function validate_").append(name).append("()\n{\n  var f = document.forms['")
        .append(StringUtils.escapeForJS(name)).append("'];\n  var s = \"\";\n");
    for (InputCtrl ctrl : ctrls) b.append("  ").append(ctrl.getJSValidation());
    return b.append("  return s;\n}\n").toString();
  }
}
