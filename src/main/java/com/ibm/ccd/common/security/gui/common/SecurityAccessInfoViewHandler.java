package com.ibm.ccd.common.security.gui.common;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecOacObjectAction;
import com.ibm.ccd.common.gendb.GenSecRolRole;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.StringUtils;

/**
 * Saves the access privileges of a role that the check boxes of SecurityAccessInfoView carry: the role then grants
 * exactly the checked actions in the object group and the checked page views system wide. Needs the action
 * Security__modify_roles_access; a role that grants Admin__access is not changed.
 */
public class SecurityAccessInfoViewHandler {

  private static final SecurityAccessInfoViewHandler INSTANCE = new SecurityAccessInfoViewHandler();

  public static SecurityAccessInfoViewHandler getInstance() {
    return INSTANCE;
  }

  /** argv: the request, doit, role id, object group id; returns the message for the user. */
  public String handleSecurityAccessInfo(AustinContext ctx, Object[] argv) throws SQLException, AustinException {
    HttpServletRequest request = (HttpServletRequest) argv[0];
    int roleId = (Integer) argv[2];
    int groupId = (Integer) argv[3];
    GenSecRolRole role = ctx.getSecurityContext().getRoleInfo(roleId);
    if (role == null || ctx.getDBContext().executeQuery("SELECT 1 FROM tsec_obg_object_group WHERE obg_id = ? AND"
        + " obg_company_id = ?", groupId, ctx.getCompanyId()).length == 0) {
      throw new AustinException("no role " + roleId + " or object group " + groupId + " in company " + ctx.getCompanyId());
    }
    if (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.Security__modify_roles_access)
        || ctx.getSecurityContext().hasAccessToObjectActionForRole(roleId, ObjectActionInfo.Admin__access)) {
      return ctx.getMessage(ResourceList.getId("SECURITY_ERROR_PRIVILEGES_NOT_CHANGED"), new Object[] {StringUtils.escapeForHTML(role.getRoleName())});
    }
    int systemGroupId = ctx.getSecurityContext().getDefaultObjectGroupId();
    ctx.getDBContext().useTransaction();
    try {
      for (GenSecOacObjectAction action : SecurityAccessInfoView.getActions(ctx)) {
        int group = action.getName().startsWith(SecurityAccessInfoView.PAGE_ACTION) ? systemGroupId : groupId;
        ctx.getDBContext().executeUpdate("DELETE FROM tsec_roa_role_object_action WHERE roa_role_id = ? AND roa_obg_id = ?"
            + " AND roa_oac_id = ?", roleId, group, action.getId());
        if ("on".equals(request.getParameter(SecurityAccessInfoView.getCheckBoxName(action.getName(), group)))) {
          ctx.getDBContext().executeUpdate("INSERT INTO tsec_roa_role_object_action (roa_role_id, roa_obg_id, roa_oac_id)"
              + " VALUES (?, ?, ?)", roleId, group, action.getId());
        }
      }
      ctx.getDBContext().commit();
      ctx.getSecurityContext().getAccessCache().flushCache();
    } finally {
      ctx.getDBContext().rollback();
    }
    return ctx.getMessage(ResourceList.getId("SECURITY_INFO_PRIVILEGES_SAVED"), new Object[] {StringUtils.escapeForHTML(role.getRoleName())});
  }
}
