package com.ibm.ccd.common.web.webobjects;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

/** An HTML form of a page, by name, and the input controls it holds. */
public class Form {

  private final String name;
  private final List<Object> ctrls = new ArrayList<>();

  public Form(AustinContext ctx, String name) {
    this.name = name;
  }

  public void addCtrl(Object ctrl) {
    ctrls.add(ctrl);
  }
}
