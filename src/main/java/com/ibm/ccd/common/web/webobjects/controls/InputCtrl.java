package com.ibm.ccd.common.web.webobjects.controls;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;

/** An input field of a form; toString is its HTML. */
public abstract class InputCtrl {

  protected final AustinContext ctx;
  protected final String name;

  protected InputCtrl(AustinContext ctx, String name) {
    this.ctx = ctx;
    this.name = name;
  }

  /** JavaScript that adds to the string s what is wrong with the field of form f; empty when nothing is checked. */
  public String getJSValidation() {
    return "";
  }

  protected static String attr(String s) {
    return StringUtils.escapeForHTML(s);
  }
}
