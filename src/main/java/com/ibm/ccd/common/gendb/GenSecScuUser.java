package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.security.interfaces.IUserData;

/** A row of tsec_scu_user: a user of a company. */
public class GenSecScuUser implements IUserData {

  private int userId = -1;
  private int companyId = -1;
  private String username;
  private String firstName;
  private String lastName;
  private String email;
  private String enabled;
  private String title;
  private String address;
  private String phone;
  private String fax;
  private String ldapFlag;
  private String ldapEntryDn;
  private String ldapServerUrl;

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
    enabled = row[6];
    title = row[7];
    address = row[8];
    phone = row[9];
    fax = row[10];
    ldapFlag = row[11];
    ldapEntryDn = row[12];
    ldapServerUrl = row[13];
  }

  public int getUserId() {
    return userId;
  }

  public int getCompanyId() {
    return companyId;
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

  /** "Y" while the user may log in. */
  public String getEnabled() {
    return enabled;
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
