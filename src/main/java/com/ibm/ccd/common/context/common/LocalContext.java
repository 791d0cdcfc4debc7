package com.ibm.ccd.common.context.common;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.FuzaoThread;

/** The state of the request being served. */
public class LocalContext {

  private final AustinContext ctx;

  public LocalContext(AustinContext ctx) {
    this.ctx = ctx;
  }

  /** A page begins: the context serves the current thread from now on (FuzaoThread.getContext). */
  public void setPage(int page) {
    FuzaoThread.registerContext(ctx);
  }
}
