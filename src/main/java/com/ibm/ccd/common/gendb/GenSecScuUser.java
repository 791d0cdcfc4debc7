/*
 * Holds one user row, either loaded through the row constructor from a GenSecScuUserTable query or
 * built empty and filled through the setters. The update methods of GenSecScuUserTable read only a
 * few fields: setActivityLoggingForCompany uses the log flag and company id, while
 * setActivityLogging and updNotifyEmail use the user id, so a row holding just those fields is
 * enough for them.
 */
package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.security.interfaces.IUserData;

/** A row of tsec_scu_user: a user of a company. */
public class GenSecScuUser implements IUserData {

  /**
   * -1 is the id of a row that was not loaded from the table.
   */
  private int userId = -1;
  private int companyId = -1;
  private String username;
  private String firstName;
  private String lastName;
  private String email;
  private String title;
  private String address;
  private String phone;
  private String fax;
  private String ldapFlag;
  private String ldapEntryDn;
  private String ldapServerUrl;
  private int logFlag;
  private String notifyEmail;

  public GenSecScuUser() {
  }

  /** The row of a query of GenSecScuUserTable.COLUMNS. */
  GenSecScuUser(String[] row) {
    userId = Integer.parseInt(row[0]);
    companyId = Integer.parseInt(row[1]);
    username = row[2];
    firstName = row[3];
    lastName = row[4];
    email = row[5];
    // Index 6 is scu_enabled in COLUMNS and is not read, so the title is at index 7 and each later
    // field sits one index past its place in this field list.
    title = row[7];
    address = row[8];
    phone = row[9];
    fax = row[10];
    ldapFlag = row[11];
    ldapEntryDn = row[12];
    ldapServerUrl = row[13];
    // The log flag text must parse as an int, or Integer.parseInt throws NumberFormatException.
    logFlag = Integer.parseInt(row[14]);
    notifyEmail = row[15];
  }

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

  public String getUsername() {
    return username;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getUserEmail() {
    return email;
  }

  public String getUserTitle() {
    return title;
  }

  public String getUserAddress() {
    return address;
  }

  public String getUserPhone() {
    return phone;
  }

  public String getUserFax() {
    return fax;
  }

  public String getLdapFlag() {
    return ldapFlag;
  }

  public String getLdapEntryDn() {
    return ldapEntryDn;
  }

  public String getLdapServerUrl() {
    return ldapServerUrl;
  }
}
