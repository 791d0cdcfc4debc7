package com.ibm.ccd.common.gendb;

/** A row of tsec_scu_user: a user of a company. */
public class GenSecScuUser {

  private int userId = -1;
  private int companyId = -1;
  private int logFlag;
  private String notifyEmail;

  public int getUserId() {
    return userId;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public int getCompanyId() {
    return companyId;
  }

  public void setCompanyId(int companyId) {
    this.companyId = companyId;
  }

  /** Bit 1: the user's page visits are logged; bit 2: they are notified. */
  public int getLogFlag() {
    return logFlag;
  }

  public void setLogFlag(int logFlag) {
    this.logFlag = logFlag;
  }

  /** The address that gets the notifications of the user's activity. */
  public String getNotifyEmail() {
    return notifyEmail;
  }

  public void setNotifyEmail(String notifyEmail) {
    this.notifyEmail = notifyEmail;
  }
}
