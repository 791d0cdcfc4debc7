package com.ibm.ccd.common.austinBeans;

import com.ibm.ccd.common.context.AustinContext;

/** The document of input parameters a user names on a page for a script, kept in the session. */
public class InputParamsDocBean {

  private String type;
  private ScriptBean script;
  private String name;
  private int inputSpecId = -1;

  /** What the document is for (an AvailableBeanTypes type). */
  public void setType(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }

  /** The script whose input parameters the document holds. */
  public void setForScript(AustinContext ctx, ScriptBean script) {
    this.script = script;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setInputSpecId(int inputSpecId) {
    this.inputSpecId = inputSpecId;
  }
}
