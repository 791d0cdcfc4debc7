/*
 * Applies the user-table action named by doit to users of the current company and leaves a summary
 * in the request for the page. It first collects the target ids, either one id from the
 * single-user field or the leading id of each checked box. For each id it reads the username
 * limited to the company and refuses ids it cannot act on. It then either deletes the user's rows
 * or sets the enabled flag. The names it changed and the ids it refused become a result message
 * and an error message.
 */
package com.ibm.ccd.common.security.gui;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.StringUtils;

/**
 * The actions of the users table on the users of the company: enable_user(s), disable_user(s), ok_delete_user and
 * delete_users. One user is userIDField, several are the user_chkbox values (id#name). The own user is never
 * disabled or deleted. The result is the request attribute showMessage.
 */
public class UsersTable {

  public void doAction(HttpServletRequest request, AustinContext ctx) throws SQLException {
    // With an invalid context the request is left untouched, so no showMessage attribute is set at
    // all.
    if (!ctx.isValid()) return;
    String doit = UserView.doit(request);
    boolean one = "enable_user".equals(doit) || "disable_user".equals(doit) || "ok_delete_user".equals(doit);
    boolean many = "enable_users".equals(doit) || "disable_users".equals(doit) || "delete_users".equals(doit);
    // Any other doit value returns before anything is read or written, and showMessage is not set
    // either.
    if (!one && !many) return;
    List<Integer> ids = new ArrayList<>();
    if (one) {
      ids.add(UserView.userId(request));
    } else {
      String[] boxes = request.getParameterValues("user_chkbox");
      // Only the token before the first "#" is checked as the id. A missing user_chkbox parameter
      // leaves the list empty, which ends with an empty showMessage.
      for (int i = 0; boxes != null && i < boxes.length; i++) ids.add(Checks.checkUserId(new StringTokenizer(boxes[i], "#").nextToken()));
    }
    List<String> done = new ArrayList<>();
    List<String> refused = new ArrayList<>();
    // Both ok_delete_user and delete_users contain "delete"; otherwise the "enable" prefix chooses
    // between enabling and disabling.
    boolean delete = doit.contains("delete");
    for (int userId : ids) {
      String[][] rows = ctx.getDBContext().executeQuery("SELECT scu_username FROM tsec_scu_user WHERE scu_user_id = ?"
          + " AND scu_company_id = ?", userId, ctx.getCompanyId());
      // The company-limited select also acts as a guard: an id outside the company returns no row
      // and is refused. The caller's own id is refused for disable or delete. For example, caller
      // 7 disabling ids 7 and 9 refuses 7 and disables 9.
      if (rows.length == 0 || (userId == ctx.getSecurityContext().getUserId() && !doit.startsWith("enable"))) {
        refused.add(String.valueOf(userId));
        continue;
      }
      if (delete) {
        // The role-map and setting rows of the user are removed before the user row itself.
        ctx.getDBContext().executeUpdate("DELETE FROM tsec_urm_user_role_map WHERE urm_user_id = ?", userId);
        ctx.getDBContext().executeUpdate("DELETE FROM tsec_ust_user_setting WHERE ust_user_id = ?", userId);
        ctx.getDBContext().executeUpdate("DELETE FROM tsec_scu_user WHERE scu_user_id = ?", userId);
      } else {
        ctx.getDBContext().executeUpdate("UPDATE tsec_scu_user SET scu_enabled = ? WHERE scu_user_id = ?",
            doit.startsWith("enable") ? "Y" : "N", userId);
      }
      // Usernames are HTML-escaped because they are joined into markup shown on the page.
      done.add(StringUtils.escapeForHTML(rows[0][0]));
    }
    String key = delete ? "USERS_INFO_DELETED" : doit.startsWith("enable") ? "USERS_INFO_ENABLED" : "USERS_INFO_DISABLED";
    // When nothing was changed there is no result block, so only the error part, or an empty
    // string, remains.
    String message = done.isEmpty() ? "" : UtilBean.showResult(ctx, ctx.getMessage(ResourceList.getId(key),
        new Object[] {String.join(", ", done)}));
    if (!refused.isEmpty()) {
      message += UtilBean.showError(ctx, ctx.getMessage(ResourceList.getId("USERS_ERROR_NOT_CHANGED"),
          new Object[] {String.join(", ", refused)}));
    }
    request.setAttribute("showMessage", message);
  }
}
