package com.ibm.ccd.common.context.common;

/** The state of the request being served: its page. */
public class LocalContext {

  private int page = -1;

  public void setPage(int page) {
    this.page = page;
  }

  public int getPage() {
    return page;
  }
}
