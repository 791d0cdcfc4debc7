package com.ibm.ccd.common.gendb;

/** A row of tsec_cvi_ctg_view: a named view of a catalog. */
public class GenSecCviCtgView {

  private final int viewId;
  private final String viewName;

  public GenSecCviCtgView(int viewId, String viewName) {
    this.viewId = viewId;
    this.viewName = viewName;
  }

  public int getViewId() {
    return viewId;
  }

  public String getViewName() {
    return viewName;
  }
}
