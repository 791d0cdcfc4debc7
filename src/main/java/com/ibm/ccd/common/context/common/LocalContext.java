package com.ibm.ccd.common.context.common;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.FuzaoThread;

/** The state of the request being served: its page. */
public class LocalContext {

  private final AustinContext ctx;
  private int page = -1;

  public LocalContext(AustinContext ctx) {
    this.ctx = ctx;
  }

  /** The page being served; the context serves the current thread from now on (FuzaoThread.getContext). */
  public void setPage(int page) {
    this.page = page;
    FuzaoThread.registerContext(ctx);
  }

  public int getPage() {
    return page;
  }
}
