package com.ibm.ccd.common.security.gui;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.common.SecurityContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.StringUtils;

/**
 * The actions of the user view on a user of the company (userIDField): usr_profile and view_user put the user's card
 * in the request attribute userData; save_usr_info and modify_usr_profile save the names and contact data of the
 * request; reset_password sets new_password; add_new_user creates the user username (password, names, email).
 * The result is the request attribute showMessage.
 */
public class UserView {

  private static final String[] PROFILE_FIELDS = {"first_name", "last_name", "email", "title", "address", "phone", "fax"};

  /** The user the request is about: the page's attribute userIDField (the own user on "my profile"), else the parameter. */
  static int userId(HttpServletRequest request) {
    Object attribute = request.getAttribute("userIDField");
    return Checks.checkUserId(attribute != null ? attribute.toString() : request.getParameter("userIDField"));
  }

  /** The action: the parameter doit, else the page's attribute doit. */
  static String doit(HttpServletRequest request) {
    return StringUtils.checkString(request.getParameter("doit"), StringUtils.checkString((String) request.getAttribute("doit"), ""));
  }

  public void doAction(HttpServletRequest request, AustinContext ctx) throws SQLException, AustinException {
    if (!ctx.isValid()) return;
    String doit = doit(request);
    int userId = userId(request);
    String message;
    if ("add_new_user".equals(doit)) {
      request.setAttribute("showMessage", addUser(request, ctx));
      return;
    } else if ("usr_profile".equals(doit) || "view_user".equals(doit)) {
      request.setAttribute("userData", ctx.getSecurityContext().getUserProfile(userId));
      return;
    } else if ("save_usr_info".equals(doit) || "modify_usr_profile".equals(doit)) {
      ctx.getSecurityContext().getUserProfile(userId);
      for (int i = 0; i < PROFILE_FIELDS.length; i++) {
        String value = request.getParameter(PROFILE_FIELDS[i]);
        if (value != null) {
          ctx.getDBContext().executeUpdate("UPDATE tsec_scu_user SET scu_" + PROFILE_FIELDS[i] + " = ? WHERE scu_user_id = ?",
              value, userId);
        }
      }
      message = ctx.getMessage(ResourceList.GENERAL_INFO_CHANGES_SAVED);
    } else if ("reset_password".equals(doit)) {
      ctx.getSecurityContext().getUserProfile(userId);
      String password = request.getParameter("new_password");
      if (StringUtils.isEmpty(password)) {
        request.setAttribute("showMessage", UtilBean.showError(ctx, ctx.getMessage(ResourceList.getId("USERS_ERROR_NO_NAME_OR_PASSWORD"))));
        return;
      }
      ctx.getDBContext().executeUpdate("UPDATE tsec_scu_user SET scu_password = ? WHERE scu_user_id = ?",
          SecurityContext.hashPassword(password), userId);
      message = ctx.getMessage(ResourceList.GENERAL_INFO_CHANGES_SAVED);
    } else {
      return;
    }
    request.setAttribute("showMessage", UtilBean.showResult(ctx, message));
  }

  /** Creates the user; a username the company has already or an empty username or password is refused. */
  private String addUser(HttpServletRequest request, AustinContext ctx) throws SQLException {
    String username = StringUtils.checkString(request.getParameter("username"), "").trim();
    String password = request.getParameter("password");
    if (username.isEmpty() || StringUtils.isEmpty(password)) {
      return UtilBean.showError(ctx, ctx.getMessage(ResourceList.getId("USERS_ERROR_NO_NAME_OR_PASSWORD")));
    }
    if (ctx.getDBContext().executeQuery("SELECT 1 FROM tsec_scu_user WHERE scu_company_id = ? AND scu_username = ?",
        ctx.getCompanyId(), username).length > 0) {
      return UtilBean.showError(ctx, ctx.getMessage(ResourceList.getId("USERS_ERROR_USERNAME_EXISTS"),
          new Object[] {StringUtils.escapeForHTML(username)}));
    }
    ctx.getDBContext().executeUpdate("INSERT INTO tsec_scu_user (scu_company_id, scu_username, scu_password, scu_first_name,"
        + " scu_last_name, scu_email) VALUES (?, ?, ?, ?, ?, ?)", ctx.getCompanyId(), username,
        SecurityContext.hashPassword(password), request.getParameter("first_name"), request.getParameter("last_name"),
        request.getParameter("email"));
    return UtilBean.showResult(ctx, ctx.getMessage(ResourceList.getId("USERS_INFO_ADDED"),
        new Object[] {StringUtils.escapeForHTML(username)}));
  }
}
