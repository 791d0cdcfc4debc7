package com.ibm.ccd.common.security.gui.common;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.gendb.GenSecOacObjectAction;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.menu.TopMenu2;

/**
 * The access privileges of a role: the actions on objects it grants in an object group (group specific) and the
 * pages it may view (system wide, kept in the company's default object group). Each is a check box named
 * obg_cb_&lt;group id&gt;_&lt;action name&gt;, disabled when the role is only viewed.
 */
public class SecurityAccessInfoView {

  private static final SecurityAccessInfoView INSTANCE = new SecurityAccessInfoView();

  public static SecurityAccessInfoView getInstance() {
    return INSTANCE;
  }

  /** The page views' action names start with this. */
  static final String PAGE_ACTION = "PAGE_OBJ_";

  static String getCheckBoxName(String actionName, int groupId) {
    return "obg_cb_" + groupId + "_" + actionName;
  }

  /** Every action, by name. */
  static GenSecOacObjectAction[] getActions(AustinContext ctx) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT oac_id, oac_name FROM tsec_oac_object_action ORDER BY oac_name");
    GenSecOacObjectAction[] actions = new GenSecOacObjectAction[rows.length];
    for (int i = 0; i < rows.length; i++) actions[i] = new GenSecOacObjectAction(Integer.parseInt(rows[i][0]), rows[i][1]);
    return actions;
  }

  /** The ids of the actions the role grants in the object group. */
  static Set<Integer> getGranted(AustinContext ctx, int roleId, int groupId) throws SQLException {
    Set<Integer> granted = new HashSet<>();
    for (String[] row : ctx.getDBContext().executeQuery(
        "SELECT roa_oac_id FROM tsec_roa_role_object_action WHERE roa_role_id = ? AND roa_obg_id = ?", roleId, groupId)) {
      granted.add(Integer.parseInt(row[0]));
    }
    return granted;
  }

  /** args: doit, role id, object group id, the group specific table, the system wide table (both filled here). */
  public void getView(AustinContext ctx, Object[] args) throws SQLException {
    String doit = (String) args[0];
    int roleId = (Integer) args[1];
    int groupId = (Integer) args[2];
    TableBean detail = (TableBean) args[3];
    TableBean overall = (TableBean) args[4];
    boolean readOnly = "view_role".equals(doit) || "delete_role".equals(doit) || "ok_delete_role".equals(doit);
    int systemGroupId = ctx.getSecurityContext().getDefaultObjectGroupId();
    Set<Integer> grantedInGroup = getGranted(ctx, roleId, groupId);
    Set<Integer> grantedSystemWide = getGranted(ctx, roleId, systemGroupId);
    for (GenSecOacObjectAction action : getActions(ctx)) {
      boolean page = action.getName().startsWith(PAGE_ACTION);
      boolean granted = (page ? grantedSystemWide : grantedInGroup).contains(action.getId());
      String box = "<input type=checkbox name=\"" + getCheckBoxName(action.getName(), page ? systemGroupId : groupId) + "\""
          + (granted ? " checked" : "") + (readOnly ? " disabled" : "") + ">";
      if (page) {
        overall.addRow(new String[] {box, TopMenu2.get(action.getId()).getTitle()});
      } else {
        detail.addRow(new String[] {box, action.getName()});
      }
    }
  }
}
