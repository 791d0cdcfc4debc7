package com.ibm.ccd.common.security.interfaces;

/** What a user's card shows: names, contact data and, for users of an LDAP directory, their entry. */
public interface IUserData {

  String getUsername();

  String getFirstName();

  String getLastName();

  String getUserTitle();

  String getUserEmail();

  String getUserAddress();

  String getUserPhone();

  String getUserFax();

  /** "Y" for a user of an LDAP directory. */
  String getLdapFlag();

  String getLdapEntryDn();

  String getLdapServerUrl();
}
