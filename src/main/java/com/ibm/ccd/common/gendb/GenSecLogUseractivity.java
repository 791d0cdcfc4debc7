/*
 * Holds one page visit and does not change after it is built; GenSecLogUseractivityTable writes it
 * in insert and builds it in getByUser, where the user id comes from the query argument and not
 * from a column.
 */
package com.ibm.ccd.common.gendb;

import java.util.Date;

/** A row of tsec_log_useractivity: a page a user visited. */
public class GenSecLogUseractivity {

  private final int userId;
  private final int companyId;
  private final int pageId;
  private final Date date;

  public GenSecLogUseractivity(int userId, int companyId, int pageId, Date date) {
    this.userId = userId;
    this.companyId = companyId;
    this.pageId = pageId;
    this.date = date;
  }

  public int getUserId() {
    return userId;
  }

  public int getCompanyId() {
    return companyId;
  }

  public int getPageId() {
    return pageId;
  }

  public Date getDate() {
    return date;
  }
}
