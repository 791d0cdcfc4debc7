package com.ibm.ccd.envexpimp.view;

/** An object listed for export or import: its name, its action (null: the type's default) and whether it is chosen. */
public class ObjNameModeAndStatus {

  private final Object objName;
  private final String actionMode;
  private final boolean status;

  public ObjNameModeAndStatus(Object objName, String actionMode, boolean status) {
    this.objName = objName;
    this.actionMode = actionMode;
    this.status = status;
  }

  public Object getObjName() {
    return objName;
  }

  public String getActionMode() {
    return actionMode;
  }

  public boolean getStatus() {
    return status;
  }
}
