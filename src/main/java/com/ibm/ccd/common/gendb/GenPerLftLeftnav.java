package com.ibm.ccd.common.gendb;

/** A row of tper_lft_leftnav: a module window a user keeps in the left pane. */
public class GenPerLftLeftnav {

  private final int windowId;
  private final String moduleMoniker;
  private final String windowMaximized;
  private final String moduleState;

  public GenPerLftLeftnav(int windowId, String moduleMoniker, String windowMaximized, String moduleState) {
    this.windowId = windowId;
    this.moduleMoniker = moduleMoniker;
    this.windowMaximized = windowMaximized;
    this.moduleState = moduleState;
  }

  public int getWindowId() {
    return windowId;
  }

  /** The kind of module and what it shows ("CatalogExplorer::" and a catalog's name...). */
  public String getModuleMoniker() {
    return moduleMoniker;
  }

  /** Y when the window is open, N when it is folded. */
  public String getWindowMaximized() {
    return windowMaximized;
  }

  /** What the module's script keeps of its state. */
  public String getModuleState() {
    return moduleState;
  }
}
