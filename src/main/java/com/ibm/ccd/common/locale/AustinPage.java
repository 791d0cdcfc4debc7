package com.ibm.ccd.common.locale;

import com.ibm.ccd.common.menu.TopMenu2;

/** A page of the registry as a link: its symbolic id (PAGE_OBJ_...) and its URL. */
public class AustinPage {

  private final TopMenu2 page;

  public AustinPage(TopMenu2 page) {
    this.page = page;
  }

  public String getId() {
    return page.getPageId();
  }

  public String getURL() {
    return page.getURL();
  }
}
