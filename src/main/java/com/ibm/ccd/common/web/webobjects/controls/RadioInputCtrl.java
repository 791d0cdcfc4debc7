package com.ibm.ccd.common.web.webobjects.controls;

import com.ibm.ccd.common.context.AustinContext;

/** A radio button of a group (its name) with its value. */
public class RadioInputCtrl extends InputCtrl {

  private final String value;
  private final boolean checked;

  public RadioInputCtrl(AustinContext ctx, String name, String value, boolean checked) {
    super(ctx, name);
    this.value = value;
    this.checked = checked;
  }

  public String toString() {
    return "<input type=radio name=\"" + attr(name) + "\" value=\"" + attr(value) + "\"" + (checked ? " checked" : "") + ">";
  }
}
