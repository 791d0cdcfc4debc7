package com.ibm.ccd.common.context.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;

import com.ibm.ccd.common.cache.ObjectCache;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.gendb.GenSecRolRole;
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

  /** The company the user works in: the own one, or the one a vendor user changed to. */
  public int getEffCmpId() {
    return effCompanyId;
  }

  /** A vendor user works in the company of that code from now on. */
  public void setEffCmpUsingCode(String code) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT cmp_id FROM tsec_cmp_company WHERE cmp_code = ?", code);
    if (rows.length == 1 && ctx.isAustin()) effCompanyId = Integer.parseInt(rows[0][0]);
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
}
