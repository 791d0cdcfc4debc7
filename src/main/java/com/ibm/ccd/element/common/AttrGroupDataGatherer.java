package com.ibm.ccd.element.common;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;

/**
 * Adds attributes to attribute groups and removes them: what was added goes to tctg_agn_attribute_group_node
 * (a node 'Y', a whole spec 'R'), the nodes it brings (a node with the nodes below it, a spec's nodes) to
 * tctg_agd_attribute_group_detail.
 */
public class AttrGroupDataGatherer {

  private final AustinContext ctx;

  public AttrGroupDataGatherer(AustinContext ctx) {
    this.ctx = ctx;
  }

  /** Adds the nodes of a static selection. */
  public void add(int attrGroupId, StaticAttributeSelection selection) throws AustinException {
    for (SpecNodeId node : selection.getSpecNodeIds()) addNode(attrGroupId, node);
  }

  /** Adds the nodes of a selection; returns the spec id and node id of the first one. */
  public int[] add(int attrGroupId, AttributeSelection selection) throws AustinException {
    for (SpecNodeId node : selection.getSpecNodeIds()) addNode(attrGroupId, node);
    // The selection must hold at least one node. With none, get(0) throws after nothing was added.
    SpecNodeId first = selection.getSpecNodeIds().get(0);
    return new int[] { first.getSpecId(), first.getNodeId() };
  }

  /** Adds the specs of the selection whole; returns the id of the first one. */
  public int addDynamicSpecs(int attrGroupId, AttributeSelection selection) throws AustinException {
    for (int specId : selection.getSpecIds()) {
      // Only the spec's current root is used. A spec without one throws, while the specs before it
      // in the loop are already stored.
      String[][] root = SQLQuery.rows(ctx, "SELECT nod_id FROM nod WHERE nod_spec_id = ? AND nod_type = 'ROOTNODE'"
          + " AND nod_next_version_id = 999999999", specId);
      if (root.length == 0) throw new AustinException("no spec " + specId);
      // Deleting first means adding a spec again replaces its rows rather than duplicating them.
      // This also drops that spec's 'Y' rows in this group.
      SQLQuery.update(ctx, "DELETE FROM tctg_agn_attribute_group_node WHERE agn_attr_group_id = ? AND agn_spec_id = ?",
          attrGroupId, specId);
      SQLQuery.update(ctx, "INSERT INTO tctg_agn_attribute_group_node (agn_attr_group_id, agn_spec_id, agn_node_id, agn_included)"
          + " VALUES (?, ?, ?, 'R')", attrGroupId, specId, Integer.parseInt(root[0][0]));
      // Every current node of the spec except the root gets a detail row.
      addDetails(attrGroupId, specId, "SELECT nod_id FROM nod WHERE nod_spec_id = ? AND nod_type <> 'ROOTNODE'"
          + " AND nod_next_version_id = 999999999", specId);
    }
    // Same rule as add: an empty list of spec ids throws here.
    return selection.getSpecIds().get(0);
  }

  private void addNode(int attrGroupId, SpecNodeId node) throws AustinException {
    // nod_name holds the node's full path, as Spec stores it. The node must be current and belong
    // to the given spec, or the add fails.
    String[][] path = SQLQuery.rows(ctx, "SELECT nod_name FROM nod WHERE nod_id = ? AND nod_spec_id = ?"
        + " AND nod_next_version_id = 999999999", node.getNodeId(), node.getSpecId());
    if (path.length == 0) throw new AustinException("no node " + node.getNodeId() + " in spec " + node.getSpecId());
    // Adding a node again replaces its 'Y' row.
    SQLQuery.update(ctx, "DELETE FROM tctg_agn_attribute_group_node WHERE agn_attr_group_id = ? AND agn_node_id = ?",
        attrGroupId, node.getNodeId());
    SQLQuery.update(ctx, "INSERT INTO tctg_agn_attribute_group_node (agn_attr_group_id, agn_spec_id, agn_node_id, agn_included)"
        + " VALUES (?, ?, ?, 'Y')", attrGroupId, node.getSpecId(), node.getNodeId());
    // The details cover the node itself and every current node whose path starts with its path
    // plus "/".
    addDetails(attrGroupId, node.getSpecId(), "SELECT nod_id FROM nod WHERE nod_spec_id = ? AND (nod_id = ? OR nod_name LIKE ?)"
        + " AND nod_next_version_id = 999999999", node.getSpecId(), node.getNodeId(), below(path[0][0]));
  }

  /**
   * Backslashes, % and _ in the path get a backslash prefix, and /% is appended. For example,
   * "Shirt/a_b" gives "Shirt/a\_b/%": the paths below that node, not the node itself.
   */
  private static String below(String path) {
    return path.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%";
  }

  private void addDetails(int attrGroupId, int specId, String nodes, Object... params) throws AustinException {
    for (String[] node : SQLQuery.rows(ctx, nodes, params)) {
      // MERGE is keyed on group and node, so a node brought by two additions keeps a single detail
      // row.
      SQLQuery.update(ctx, "MERGE INTO tctg_agd_attribute_group_detail (agd_attr_group_id, agd_spec_id, agd_node_id)"
          + " KEY (agd_attr_group_id, agd_node_id) VALUES (?, ?, ?)", attrGroupId, specId, Integer.parseInt(node[0]));
    }
  }

  /** Removes the nodes of a static selection, with the nodes below them. */
  public void remove(int attrGroupId, StaticAttributeSelection selection) throws AustinException {
    for (SpecNodeId node : selection.getSpecNodeIds()) removeNode(attrGroupId, node);
  }

  /** Removes the nodes of a selection; a selection of whole specs removes all that the specs brought. */
  public void remove(int attrGroupId, AttributeSelection selection) throws AustinException {
    // A selection holding any single node is removed node by node. Only a selection of whole specs
    // removes by spec.
    if (!selection.isSpecOnly()) {
      for (SpecNodeId node : selection.getSpecNodeIds()) removeNode(attrGroupId, node);
      return;
    }
    // Both the spec's node rows and all its details in the group are deleted, whether they came
    // from 'R' or 'Y' additions.
    for (int specId : selection.getSpecIds()) {
      SQLQuery.update(ctx, "DELETE FROM tctg_agn_attribute_group_node WHERE agn_attr_group_id = ? AND agn_spec_id = ?",
          attrGroupId, specId);
      SQLQuery.update(ctx, "DELETE FROM tctg_agd_attribute_group_detail WHERE agd_attr_group_id = ? AND agd_spec_id = ?",
          attrGroupId, specId);
    }
  }

  private void removeNode(int attrGroupId, SpecNodeId node) throws AustinException {
    // This lookup is not limited to the given spec; the subquery below is.
    String[][] path = SQLQuery.rows(ctx, "SELECT nod_name FROM nod WHERE nod_id = ?"
        + " AND nod_next_version_id = 999999999", node.getNodeId());
    SQLQuery.update(ctx, "DELETE FROM tctg_agn_attribute_group_node WHERE agn_attr_group_id = ? AND agn_node_id = ?",
        attrGroupId, node.getNodeId());
    // Details of the node and everything below it are removed, even those another added node also
    // brought. The 'Y' rows of such other nodes stay.
    SQLQuery.update(ctx, "DELETE FROM tctg_agd_attribute_group_detail WHERE agd_attr_group_id = ? AND agd_node_id IN"
        + " (SELECT nod_id FROM nod WHERE nod_spec_id = ? AND (nod_id = ? OR nod_name LIKE ?))", attrGroupId, node.getSpecId(),
        node.getNodeId(), path.length == 0 ? "" : below(path[0][0]));
  }
}
