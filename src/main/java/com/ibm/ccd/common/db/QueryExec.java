package com.ibm.ccd.common.db;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;

/** The queries of the pages; a method ending in Q returns the Query, to be run by execute. */
public class QueryExec {

  /** A table's maker of row objects out of the rows of a query (Query.execute). */
  public interface RowTable {
    Object[] fromRows(String[][] rows);
  }

  private static final String USERS = "SELECT u.scu_user_id, c.cmp_name, u.scu_log_flag, COALESCE(u.scu_email, ''),"
      + " u.scu_notify_email FROM tsec_scu_user u JOIN tsec_cmp_company c ON c.cmp_id = u.scu_company_id";

  /** The ids of the users with an open session (no logout recorded). */
  public static String[][] getLoggedinUsers(AustinContext ctx) throws SQLException {
    return ctx.getDBContext().executeQuery(
        "SELECT DISTINCT lot_user_id FROM tsec_lot_login_times WHERE lot_logout_time IS NULL");
  }

  /** The ids of the users of the company with an open session. */
  public static String[][] getLoggedinUsersCompany(AustinContext ctx, int companyId) throws SQLException {
    return ctx.getDBContext().executeQuery(
        "SELECT DISTINCT lot_user_id FROM tsec_lot_login_times WHERE lot_logout_time IS NULL AND lot_company_id = ?",
        companyId);
  }

  /** Every user: id, company name, log flag, e-mail, notify e-mail; by last name. */
  public static String[][] getAllUserOrderbyLastname(AustinContext ctx) throws SQLException {
    return ctx.getDBContext().executeQuery(USERS + " ORDER BY u.scu_last_name, u.scu_first_name, u.scu_user_id");
  }

  /** The users of the company, as getAllUserOrderbyLastname. */
  public static String[][] getCompanyUserOrderbyLastname(AustinContext ctx, int companyId) throws SQLException {
    return ctx.getDBContext().executeQuery(USERS + " WHERE u.scu_company_id = ?"
        + " ORDER BY u.scu_last_name, u.scu_first_name, u.scu_user_id", companyId);
  }

  /** Every user, as getAllUserOrderbyLastname, by company name. */
  public static String[][] getAllUserOrderbyCompany(AustinContext ctx) throws SQLException {
    return ctx.getDBContext().executeQuery(USERS + " ORDER BY c.cmp_name, u.scu_last_name, u.scu_user_id");
  }

  public static String[][] getCompanyUserOrderbyCompany(AustinContext ctx, int companyId) throws SQLException {
    return ctx.getDBContext().executeQuery(USERS + " WHERE u.scu_company_id = ?"
        + " ORDER BY c.cmp_name, u.scu_last_name, u.scu_user_id", companyId);
  }

  /** The pages the user visited: page id and hits, the most visited first. */
  public static String[][] getLogActivitySumm(AustinContext ctx, int userId) throws SQLException {
    return ctx.getDBContext().executeQuery("SELECT log_page_id, COUNT(*) FROM tsec_log_useractivity"
        + " WHERE log_user_id = ? GROUP BY log_page_id ORDER BY COUNT(*) DESC, log_page_id", userId);
  }

  /** The object groups a role grants actions in: (obg_id, obg_name), by id. */
  public static String[][] getOrmByRoleId(AustinContext ctx, int roleId, int companyId) throws SQLException {
    return ctx.getDBContext().executeQuery("SELECT DISTINCT g.obg_id, g.obg_name FROM tsec_roa_role_object_action a"
        + " JOIN tsec_obg_object_group g ON g.obg_id = a.roa_obg_id WHERE a.roa_role_id = ? AND g.obg_company_id = ?"
        + " ORDER BY g.obg_id", roleId, companyId);
  }

  /** A role's attributes whose names match the LIKE pattern (rows for GenSecRatRoleAttributesTable), by name. */
  public static Query getAllRoleLocalesQ(AustinContext ctx, int companyId, int roleId, String namePattern) {
    return new Query(ctx, "SELECT rat_name, rat_value FROM tsec_rat_role_attributes"
        + " WHERE rat_company_id = ? AND rat_role_id = ? AND rat_name LIKE ? ORDER BY rat_name", companyId, roleId, namePattern);
  }

  /** The path of the document of that id in the user's company. */
  public static Query getScriptNameFromIdQ(AustinContext ctx, Integer docId) {
    return new Query(ctx, "SELECT doc_path FROM tdoc_doc_document WHERE doc_id = ? AND doc_company_id = ?",
        docId, ctx.getCompanyId());
  }

  /** The id of the document at that path in the company. */
  public static Query getScriptIdFromNameQ(AustinContext ctx, int companyId, String path) {
    return new Query(ctx, "SELECT doc_id FROM tdoc_doc_document WHERE doc_company_id = ? AND doc_path = ?",
        companyId, path);
  }

  /** The names of the company's feeds that fetch from the data source. */
  public static String[][] getFeedsUsingDataSrc(AustinContext ctx, int companyId, int dataSrcId) throws SQLException {
    return ctx.getDBContext().executeQuery(
        "SELECT fee_name FROM tctg_fee_feed WHERE fee_company_id = ? AND fee_data_src_id = ? ORDER BY fee_name",
        companyId, dataSrcId);
  }

  /** The id of the user's company's web service of that name; ArrayIndexOutOfBoundsException when there is none. */
  public static int getWbsIdForWbsName(AustinContext ctx, String name) throws SQLException {
    return Integer.parseInt(ctx.getDBContext().executeQuery(
        "SELECT wbs_id FROM twbs_wbs_webservice WHERE wbs_company_id = ? AND wbs_name = ?", ctx.getCompanyId(), name)[0][0]);
  }

  /** The module windows the user keeps in the left pane (rows for GenPerLftLeftnavTable), in their order. */
  public static Query getLeftNavWindowsQ(AustinContext ctx, int companyId, int userId, int companyId2, int userId2) {
    return new Query(ctx, "SELECT lft_window_id, lft_module_moniker, lft_window_maximized, COALESCE(lft_module_state, '')"
        + " FROM tper_lft_leftnav WHERE lft_company_id = ? AND lft_user_id = ? ORDER BY lft_order, lft_window_id",
        companyId, userId);
  }

  /** Deletes the categories of every rule of the company's categorization map. */
  public static void delCmCategoriesByCategmapId(AustinContext ctx, int categmapId, int companyId) throws AustinException {
    SQLQuery.update(ctx, "DELETE FROM tctg_cmc_categmap_categories WHERE cmc_company_id = ? AND cmc_detail_id IN"
        + " (SELECT cmd_detail_id FROM tctg_cmd_categmap_detail WHERE cmd_company_id = ? AND cmd_categmap_id = ?)",
        companyId, companyId, categmapId);
  }
}
