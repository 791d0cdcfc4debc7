package com.ibm.ccd.common.util;

/** Builders of the SQL queries over specs and attribute groups (the short names spc, nod, noa, noh, agn, agd). */
public class SQLConstJava {

  private static final String CURRENT = "999999999";

  private static String quote(String s) {
    return s == null ? "" : s.replace("'", "''");
  }

  /**
   * The nodes (path, id, TYPE) right below a node of a spec, found by the node's path: the spec of the node of
   * that id, the paths one level below the path.
   */
  public static String specExplorerServerDynamicSelectionBrowseNodeQuery(String nodeId, String nodePath) {
    String path = StringUtils.escapeSqlSearch(StringUtils.checkString(nodePath)).replace("\\", "\\\\").replace("%", "\\%")
        .replace("_", "\\_");
    return "SELECT nod_name, nod_id, noa_value FROM nod, noa WHERE nod_spec_id = (SELECT nod_spec_id FROM nod WHERE nod_id = "
        + StringUtils.checkInt(nodeId, -1) + ") AND nod_name LIKE '" + path + "/%' AND nod_name NOT LIKE '" + path + "/%/%'"
        + " AND nod_next_version_id = " + CURRENT + " AND noa_node_id = nod_id AND noa_name = 'TYPE'"
        + " AND noa_next_version_id = " + CURRENT + " ORDER BY nod_name";
  }

  /** The nodes (id, name, spec name, spec id) below a node of a spec that are not groupings. */
  public static String specExplorerServerSearchQuery(int specId, int nodeId) {
    return "SELECT n.nod_id, n.nod_name, spc_name, spc_id FROM nod n, spc, noa, nod above WHERE above.nod_id = " + nodeId
        + " AND n.nod_spec_id = above.nod_spec_id AND n.nod_name LIKE REPLACE(REPLACE(above.nod_name, '%', '\\%'), '_', '\\_')"
        + " || '/%' AND n.nod_next_version_id = " + CURRENT + " AND spc_id = n.nod_spec_id AND spc_id = " + specId
        + " AND noa_node_id = n.nod_id AND noa_name = 'TYPE' AND noa_value != 'GROUPING' AND noa_next_version_id = " + CURRENT;
  }

  /**
   * The FROM clause over the tree of nodes (noh), the nodes (nod) and their TYPE attribute (alias noa_type), with
   * more tables after a comma; withLocalized joins the LOCALIZED attribute (alias noa_localized) when there is one.
   */
  public static String attributeSelectionGetNodesQueryStrGetFromSubClause(String moreTables, String moreJoins,
      boolean withSpec, boolean withLocalized) {
    return " FROM noh, nod" + (withSpec ? ", spc" : "") + (moreTables == null ? "" : ", " + moreTables) + ", noa noa_type"
        + (withLocalized ? " LEFT OUTER JOIN noa noa_localized ON noa_localized.noa_node_id = noa_type.noa_node_id"
            + " AND noa_localized.noa_name = 'LOCALIZED'" : "")
        + (moreJoins == null ? "" : " " + moreJoins) + " ";
  }

  /** The condition that keeps the current LOCALIZED attribute of the FROM clause (or none). */
  public static String attributeSelectionGetNodesQueryStrGetWhereClauseJoins1() {
    return " AND (noa_localized.noa_next_version_id IS NULL OR noa_localized.noa_next_version_id = " + CURRENT + ")";
  }

  /**
   * The nodes of a spec in an attribute group at a version (name, id, L for a node added by itself or D for one
   * there because its whole spec is, order in its parent), without the nodes the excluded flag marks.
   */
  public static String attributeGroupServerGetAttrsForSpecQuery(int specId, int attrGroupId, int version, String excluded) {
    String atVersion = " AND agn_version_id <= " + version + " AND agn_next_version_id >= " + version;
    return "SELECT nod_name, nod_id, CASE WHEN EXISTS (SELECT 1 FROM agn WHERE agn_attr_group_id = " + attrGroupId
        + " AND agn_node_id = nod_id AND agn_included = 'Y'" + atVersion + ") THEN 'L' ELSE 'D' END, noh_order"
        + " FROM agd, nod, noh WHERE agd_attr_group_id = " + attrGroupId + " AND agd_spec_id = " + specId
        + " AND nod_id = agd_node_id AND nod_next_version_id = " + CURRENT + " AND noh_child_node_id = nod_id"
        + " AND noh_next_version_id = " + CURRENT + " AND NOT EXISTS (SELECT 1 FROM agn WHERE agn_attr_group_id = "
        + attrGroupId + " AND agn_node_id = nod_id AND agn_included = '" + quote(excluded) + "'" + atVersion + ")";
  }
}
