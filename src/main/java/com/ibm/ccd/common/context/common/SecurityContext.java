package com.ibm.ccd.common.context.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.ibm.ccd.common.cache.ObjectCache;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecRolRole;
import com.ibm.ccd.common.gendb.GenSecUrmUserRoleMapTable;
import com.ibm.ccd.common.gendb.GenSecRolRoleTable;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.gendb.GenSecScuUserTable;
import com.ibm.ccd.common.locale.AustinLocale;
import com.ibm.ccd.common.security.interfaces.IUserData;
import com.ibm.ccd.element.interfaces.ICache;

/**
 * Who is logged in: the user, the company (and the effective company a vendor user works in), the
 * actions the user's roles grant and the user's settings.
 */
public class SecurityContext {

  private final AustinContext ctx;
  private boolean valid;
  private int userId = -1;
  private String username;
  private int companyId = -1;
  private String companyCode;
  private int effCompanyId = -1;
  private int logFlag;
  private final ObjectCache roleCache = new ObjectCache(100);
  private final ObjectCache accessCache = new ObjectCache(1000);

  public SecurityContext(AustinContext ctx) {
    this.ctx = ctx;
  }

  /** The stored form of a password. */
  public static String hashPassword(String password) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Logs the user in when the password and company match an enabled user; else logs out. */
  public void validate(String username, String password, String companyCode) throws SQLException {
    valid = false;
    userId = -1;
    try {
      String[][] rows = ctx.getDBContext().executeQuery(
          "SELECT u.scu_user_id, u.scu_password, c.cmp_id, u.scu_log_flag FROM tsec_scu_user u"
              + " JOIN tsec_cmp_company c ON c.cmp_id = u.scu_company_id"
              + " WHERE u.scu_username = ? AND c.cmp_code = ? AND u.scu_enabled = 'Y'",
          username, companyCode);
      if (rows.length == 1 && password != null && hashPassword(password).equals(rows[0][1])) {
        userId = Integer.parseInt(rows[0][0]);
        companyId = Integer.parseInt(rows[0][2]);
        effCompanyId = companyId;
        logFlag = Integer.parseInt(rows[0][3]);
        this.username = username;
        this.companyCode = companyCode;
        valid = true;
      }
    } finally {
      ctx.getDBContext().cleanUp();
    }
  }

  /** Logs in as the enabled user of that company without a password: for the server's own requests. */
  public void validateUser(String username, String companyCode) throws SQLException {
    valid = false;
    userId = -1;
    String[][] rows = ctx.getDBContext().executeQuery(
        "SELECT u.scu_user_id, c.cmp_id, u.scu_log_flag FROM tsec_scu_user u JOIN tsec_cmp_company c ON c.cmp_id = u.scu_company_id"
            + " WHERE u.scu_username = ? AND c.cmp_code = ? AND u.scu_enabled = 'Y'", username, companyCode);
    if (rows.length == 1) {
      userId = Integer.parseInt(rows[0][0]);
      companyId = Integer.parseInt(rows[0][1]);
      effCompanyId = companyId;
      logFlag = Integer.parseInt(rows[0][2]);
      this.username = username;
      this.companyCode = companyCode;
      valid = true;
    }
  }

  public boolean isValid() {
    return valid;
  }

  public int getUserId() {
    return userId;
  }

  public String getUsername() {
    return username;
  }

  public int getCompanyId() {
    return companyId;
  }

  public String getCompanyCode() {
    return companyCode;
  }

  /** A value of the user's row, null when nobody is logged in. */
  private String userValue(String column) {
    if (!valid) return null;
    try {
      String[][] rows = ctx.getDBContext().executeQuery("SELECT " + column + " FROM tsec_scu_user WHERE scu_user_id = ?", userId);
      return rows.length == 0 ? null : rows[0][0];
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  private String companyName(int companyId) {
    try {
      String[][] rows = ctx.getDBContext().executeQuery("SELECT cmp_name FROM tsec_cmp_company WHERE cmp_id = ?", companyId);
      return rows.length == 0 ? null : rows[0][0];
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  public String getFirstName() {
    return userValue("scu_first_name");
  }

  public String getLastName() {
    return userValue("scu_last_name");
  }

  /** Y when the user's names come from the LDAP directory. */
  public String getLdapFlag() {
    return userValue("scu_ldap_flag");
  }

  public String getCompanyName() {
    return companyName(companyId);
  }

  /** The company the user works in: the own one, or the one a vendor user changed to. */
  public int getEffCmpId() {
    return effCompanyId;
  }

  /** The name of the company the user works in. */
  public String getEffCmpName() throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT cmp_name FROM tsec_cmp_company WHERE cmp_id = ?", effCompanyId);
    return rows.length == 0 ? null : rows[0][0];
  }

  /** A vendor user works in the company of that code from now on; false when that cannot be. */
  public boolean setEffCmpUsingCode(String code) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT cmp_id FROM tsec_cmp_company WHERE cmp_code = ?", code);
    if (rows.length != 1 || !ctx.isAustin()) return false;
    effCompanyId = Integer.parseInt(rows[0][0]);
    return true;
  }

  /** The locales of the company the user works in. */
  public List<Locale> getCompanyLocales() throws SQLException {
    List<Locale> locales = new ArrayList<>();
    for (String[] row : ctx.getDBContext().executeQuery(
        "SELECT cml_locale FROM tsec_cml_company_locale WHERE cml_company_id = ? ORDER BY cml_locale", effCompanyId)) {
      locales.add(new AustinLocale(row[0]).getLocale());
    }
    return locales;
  }

  /** The first object group of the company the user works in, -1 when it has none. */
  public int getDefaultObjectGroupId() throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery(
        "SELECT MIN(obg_id) FROM tsec_obg_object_group WHERE obg_company_id = ?", effCompanyId);
    return rows[0][0] == null ? -1 : Integer.parseInt(rows[0][0]);
  }

  /** Bit 1: the user's page visits are logged. */
  public int getLogFlag() {
    return logFlag;
  }

  /** True when one of the user's roles grants the action. */
  public boolean hasAccess(int actionId) {
    if (!valid) return false;
    try {
      return ctx.getDBContext().executeQuery(
          "SELECT 1 FROM tsec_urm_user_role_map m JOIN tsec_roa_role_object_action a ON a.roa_role_id = m.urm_role_id"
              + " WHERE m.urm_user_id = ? AND a.roa_oac_id = ? LIMIT 1", userId, actionId).length > 0;
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The users of a company, by username. */
  public GenSecScuUser[] getUsersInCompany(int companyId) throws SQLException {
    return GenSecScuUserTable.getByCompanyOrderedUsername(ctx, companyId);
  }

  /** The roles of a company, by name. */
  public GenSecRolRole[] getAllRolesForCompany(int companyId) throws SQLException {
    return GenSecRolRoleTable.getByCompanyOrderedName(ctx, companyId);
  }

  /** How many users have the role. */
  public int getNumberOfUsersForRole(int roleId) throws SQLException {
    return GenSecUrmUserRoleMapTable.getByRole(ctx, roleId).length;
  }

  /** The role of that id of the company the user works in, null when it has none of that id. */
  public GenSecRolRole getRoleInfo(int roleId) throws SQLException {
    GenSecRolRole role = GenSecRolRoleTable.getById(ctx, roleId);
    return role == null || role.getCompanyId() != effCompanyId ? null : role;
  }

  /** Saves the name and description of a role of the company the user works in. */
  public void updateRole(GenSecRolRole role) throws SQLException, AustinException {
    if (ctx.getDBContext().executeUpdate("UPDATE tsec_rol_role SET rol_name = ?, rol_description = ? WHERE rol_id = ?"
        + " AND rol_company_id = ?", role.getRoleName(), role.getRoleDesc(), role.getRoleId(), effCompanyId) != 1) {
      throw new AustinException("no role " + role.getRoleId() + " in company " + effCompanyId);
    }
  }

  /** Deletes a role of the company the user works in, with its attributes. */
  public void deleteRole(GenSecRolRole role) throws SQLException, AustinException {
    if (ctx.getDBContext().executeUpdate("DELETE FROM tsec_rol_role WHERE rol_id = ? AND rol_company_id = ?",
        role.getRoleId(), effCompanyId) != 1) {
      throw new AustinException("no role " + role.getRoleId() + " in company " + effCompanyId);
    }
    ctx.getDBContext().executeUpdate("DELETE FROM tsec_rat_role_attributes WHERE rat_role_id = ?", role.getRoleId());
    roleCache.flushCache();
    accessCache.flushCache();
  }

  /** Withdraws every action the role grants; the role must be one of the company's. */
  public void removeObjectActionsForRole(int companyId, int roleId) throws SQLException {
    ctx.getDBContext().executeUpdate("DELETE FROM tsec_roa_role_object_action WHERE roa_role_id = ? AND roa_role_id IN"
        + " (SELECT rol_id FROM tsec_rol_role WHERE rol_company_id = ?)", roleId, companyId);
    accessCache.flushCache();
  }

  /** Takes the role away from the user. */
  public void deleteUserRole(int userId, int roleId) throws SQLException {
    ctx.getDBContext().executeUpdate("DELETE FROM tsec_urm_user_role_map WHERE urm_user_id = ? AND urm_role_id = ?"
        + " AND urm_role_id IN (SELECT rol_id FROM tsec_rol_role WHERE rol_company_id = ?)", userId, roleId, effCompanyId);
    roleCache.flushCache();
  }

  /** The card of a user of the company the user works in. */
  public IUserData getUserProfile(int userId) throws SQLException, AustinException {
    GenSecScuUser user = GenSecScuUserTable.getById(ctx, userId);
    if (user == null || user.getCompanyId() != effCompanyId) throw new AustinException("no user " + userId + " in company " + effCompanyId);
    return user;
  }

  /** True when one of the user's roles grants the action in that object group. */
  public boolean hasAccess(int actionId, int objectGroupId) {
    if (!valid) return false;
    try {
      return ctx.getDBContext().executeQuery(
          "SELECT 1 FROM tsec_urm_user_role_map m JOIN tsec_roa_role_object_action a ON a.roa_role_id = m.urm_role_id"
              + " WHERE m.urm_user_id = ? AND a.roa_oac_id = ? AND a.roa_obg_id = ? LIMIT 1", userId, actionId,
          objectGroupId).length > 0;
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The roles of the user in the company, kept in the role cache. */
  public GenSecRolRole[] getRolesForUser(int userId, int companyId) {
    String key = userId + ":" + companyId;
    GenSecRolRole[] roles = (GenSecRolRole[]) roleCache.get(key);
    if (roles != null) return roles;
    try {
      String[][] rows = ctx.getDBContext().executeQuery("SELECT r.rol_id, r.rol_name FROM tsec_urm_user_role_map m"
          + " JOIN tsec_rol_role r ON r.rol_id = m.urm_role_id WHERE m.urm_user_id = ? AND r.rol_company_id = ?"
          + " ORDER BY r.rol_name", userId, companyId);
      roles = new GenSecRolRole[rows.length];
      StringBuilder names = new StringBuilder();
      for (int i = 0; i < rows.length; i++) {
        roles[i] = new GenSecRolRole();
        roles[i].setRoleId(Integer.parseInt(rows[i][0]));
        roles[i].setRoleName(rows[i][1]);
        names.append(i > 0 ? ", " : "").append(rows[i][1]);
      }
      roleCache.put(key, names.toString(), roles);
      return roles;
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  /** True when the role grants the action (in any object group); the answers are kept in the access cache. */
  public boolean hasAccessToObjectActionForRole(int roleId, int actionId) {
    String key = roleId + ":" + actionId;
    Boolean granted = (Boolean) accessCache.get(key);
    if (granted != null) return granted;
    try {
      String[][] rows = ctx.getDBContext().executeQuery("SELECT r.rol_name, a.oac_name, (SELECT COUNT(*)"
          + " FROM tsec_roa_role_object_action WHERE roa_role_id = r.rol_id AND roa_oac_id = a.oac_id)"
          + " FROM tsec_rol_role r, tsec_oac_object_action a WHERE r.rol_id = ? AND a.oac_id = ?", roleId, actionId);
      granted = rows.length == 1 && !"0".equals(rows[0][2]);
      if (rows.length == 1) accessCache.put(key, rows[0][0] + ": " + rows[0][1], granted);
      return granted;
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The ids (Integer) of the object groups in which one of the user's roles grants the action. */
  public java.util.List getObjectGroupsWithObjectAction(int actionId) {
    java.util.List<Integer> groups = new java.util.ArrayList<>();
    if (!valid) return groups;
    try {
      for (String[] row : ctx.getDBContext().executeQuery("SELECT DISTINCT a.roa_obg_id FROM tsec_urm_user_role_map m"
          + " JOIN tsec_roa_role_object_action a ON a.roa_role_id = m.urm_role_id WHERE m.urm_user_id = ? AND a.roa_oac_id = ?"
          + " ORDER BY a.roa_obg_id", userId, actionId)) {
        groups.add(Integer.valueOf(row[0]));
      }
      return groups;
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  /** What the select beans of a page filter their lists by: the action the user needs on an object to see it listed. */
  public Object getSelectBeanSecurityObject(int actionId) {
    return Integer.valueOf(actionId);
  }

  /** True when the user has the company's Admin role. */
  public boolean isAdmin() {
    for (GenSecRolRole role : getRolesForUser(userId, companyId)) {
      if ("Admin".equals(role.getRoleName())) return true;
    }
    return false;
  }

  /** The roles of users looked up in this session. */
  public ICache getRoleCache() {
    return roleCache;
  }

  /** The actions of roles looked up in this session. */
  public ICache getAccessCache() {
    return accessCache;
  }

  /** The user's value of a setting instance, null when the user has none. */
  public String getUserSettingValue(String name, String instance) {
    if (!valid) return null;
    try {
      String[][] rows = ctx.getDBContext().executeQuery(
          "SELECT ust_value FROM tsec_ust_user_setting WHERE ust_user_id = ? AND ust_name = ? AND ust_instance = ?",
          userId, name, instance);
      return rows.length == 0 ? null : rows[0][0];
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Sets the user's value of a setting instance. */
  public void setUserSettingValue(String name, String instance, String value) throws SQLException {
    ctx.getDBContext().executeUpdate("MERGE INTO tsec_ust_user_setting (ust_user_id, ust_name, ust_instance, ust_value)"
        + " KEY (ust_user_id, ust_name, ust_instance) VALUES (?, ?, ?, ?)", userId, name, instance, value);
  }

  public void deleteUserSetting(String name, String instance) throws SQLException {
    ctx.getDBContext().executeUpdate("DELETE FROM tsec_ust_user_setting WHERE ust_user_id = ? AND ust_name = ?"
        + " AND ust_instance = ?", userId, name, instance);
  }

  /** Another user's value of a setting instance, null when the user has none; the user must be of the company. */
  public String directGetUserSettingValue(int otherUserId, String name, String instance) throws SQLException, AustinException {
    checkCompanyUser(otherUserId);
    String[][] rows = ctx.getDBContext().executeQuery(
        "SELECT ust_value FROM tsec_ust_user_setting WHERE ust_user_id = ? AND ust_name = ? AND ust_instance = ?",
        otherUserId, name, instance);
    return rows.length == 0 ? null : rows[0][0];
  }

  /** Sets another user's value of a setting instance; the user must be of the company. */
  public void directSetUserSettingValue(int otherUserId, String name, String instance, String value)
      throws SQLException, AustinException {
    checkCompanyUser(otherUserId);
    ctx.getDBContext().executeUpdate("MERGE INTO tsec_ust_user_setting (ust_user_id, ust_name, ust_instance, ust_value)"
        + " KEY (ust_user_id, ust_name, ust_instance) VALUES (?, ?, ?, ?)", otherUserId, name, instance, value);
  }

  public void directDeleteUserSetting(int otherUserId, String name, String instance) throws SQLException, AustinException {
    checkCompanyUser(otherUserId);
    ctx.getDBContext().executeUpdate("DELETE FROM tsec_ust_user_setting WHERE ust_user_id = ? AND ust_name = ?"
        + " AND ust_instance = ?", otherUserId, name, instance);
  }

  /** Refuses a user that is not one of the company the user works in. */
  private void checkCompanyUser(int otherUserId) throws SQLException, AustinException {
    if (ctx.getDBContext().executeQuery("SELECT 1 FROM tsec_scu_user WHERE scu_user_id = ? AND scu_company_id = ?",
        otherUserId, effCompanyId).length == 0) {
      throw new AustinException("no user " + otherUserId + " in company " + effCompanyId);
    }
  }
}
