// Stands in for the LDAP directory that holds the names of the users whose LDAP flag is Y: this stand-in
// directory holds the names of the product's own user rows.
package com.ibm.ccd.common.ldap;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** The users' entries of the LDAP directory. */
public class LDAPMgr {

  private final AustinContext ctx;

  public LDAPMgr(AustinContext ctx) {
    this.ctx = ctx;
  }

  /** The directory entry of a user. */
  public UserData populateLDAPUserData(int userId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery(
        "SELECT scu_first_name, scu_last_name FROM tsec_scu_user WHERE scu_user_id = ?", userId);
    return rows.length == 0 ? new UserData(null, null) : new UserData(rows[0][0], rows[0][1]);
  }

  /** The user row with the names of its directory entry: this directory's entries are the user rows themselves. */
  public com.ibm.ccd.common.gendb.GenSecScuUser populateLDAPUserData(com.ibm.ccd.common.gendb.GenSecScuUser user) {
    return user;
  }

  /** A user's entry: the names. */
  public static class UserData {

    private final String firstName;
    private final String lastName;

    UserData(String firstName, String lastName) {
      this.firstName = firstName;
      this.lastName = lastName;
    }

    public String getFirstName() {
      return firstName;
    }

    public String getLastName() {
      return lastName;
    }
  }
}
