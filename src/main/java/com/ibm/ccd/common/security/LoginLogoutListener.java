/*
 * Logs each session in tsec_lot_login_times. Binding the listener to a session inserts the login
 * row and keeps what the insert returns. Unbinding updates the row with that id, so valueBound
 * must have run on the same instance first.
 */
package com.ibm.ccd.common.security;

import java.sql.SQLException;
import java.util.Date;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.util.Configuration;

/**
 * Records a login session in tsec_lot_login_times: the login when the listener is stored in the session,
 * the logout when the session ends (method U: the user signed out, T: the session timed out).
 */
public class LoginLogoutListener implements HttpSessionBindingListener {

  private final AustinContext ctx;
  /**
   * Stays -1 if the insert fails, and the logout update then uses -1 as the session id.
   */
  private int sessionId = -1;
  /**
   * Unless this is set to true before the session is unbound, the logout is recorded as T.
   */
  private boolean loggedOutManually;

  public LoginLogoutListener(AustinContext ctx) {
    this.ctx = ctx;
  }

  public void setUserLoggedOutManually(boolean manually) {
    loggedOutManually = manually;
  }

  public void valueBound(HttpSessionBindingEvent event) {
    try {
      sessionId = ctx.getDBContext().executeInsert(
          "INSERT INTO tsec_lot_login_times (lot_user_id, lot_company_id, lot_login_time, lot_service_name)"
              + " VALUES (?, ?, ?, ?)",
          ctx.getSecurityContext().getUserId(), ctx.getSecurityContext().getCompanyId(), new Date(),
          Configuration.getValue("appsvr_name", "appsvr"));
    } catch (SQLException e) {
      // Failures are logged, not thrown, so a failed record does not stop the login or logout.
      Logger.getLogger("security").error("cannot record the login", e);
    } finally {
      ctx.getDBContext().cleanUp();
    }
  }

  public void valueUnbound(HttpSessionBindingEvent event) {
    try {
      ctx.getDBContext().executeUpdate(
          "UPDATE tsec_lot_login_times SET lot_logout_time = ?, lot_logout_method = ? WHERE lot_session_id = ?",
          new Date(), loggedOutManually ? "U" : "T", sessionId);
    } catch (SQLException e) {
      Logger.getLogger("security").error("cannot record the logout", e);
    } finally {
      ctx.getDBContext().cleanUp();
    }
  }
}
