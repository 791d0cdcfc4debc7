package com.ibm.ccd.element.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.element.interfaces.IMutableNode;
import com.ibm.ccd.element.interfaces.IMutableSpec;
import com.ibm.ccd.element.interfaces.INode;

/**
 * A spec (tctg_spc_spec) with its current nodes (tctg_nod_node, their attributes in tctg_noa_node_attribute,
 * their tree in tctg_noh_node_hierarchy). A new spec is built node by node and stored whole by toDB; a
 * stored one keeps its node removals and moves until toDB.
 */
public class Spec implements IMutableSpec {

  private final AustinContext ctx;
  private int id;
  private final String name;
  private final String type;
  private final String fileType;
  private final Node root;
  /**
   * Keyed by node id; nodes not yet stored get negative keys from addNode. Insertion order is
   * kept, so getNodeByPath returns the first node with a matching path.
   */
  private final Map<Integer, Node> byId = new LinkedHashMap<>();
  /**
   * Removed nodes and reordered parents are held until toDB stores them, then cleared.
   */
  private final Set<Node> removed = new HashSet<>();
  private final Set<Node> reordered = new HashSet<>();
  private String primaryKeyPath;

  /** A new spec of the company, with its root node. */
  public Spec(AustinContext ctx, String name, String type, String fileType) {
    this.ctx = ctx;
    // An id of -1 marks a spec not yet stored; toDB then inserts it whole.
    this.id = -1;
    this.name = name;
    this.type = type;
    this.fileType = fileType;
    // The root's path is the spec's name; every other path starts with it.
    this.root = new Node(this, -1, name, "ROOTNODE", null);
  }

  private Spec(AustinContext ctx, int id, String name, String type, String fileType, Node root) {
    this.ctx = ctx;
    this.id = id;
    this.name = name;
    this.type = type;
    this.fileType = fileType;
    this.root = root;
  }

  /** The spec of the company of that id, its current nodes; an error when there is none. */
  public static Spec getById(AustinContext ctx, int specId) throws AustinException {
    String[][] spec = SQLQuery.rows(ctx, "SELECT spc_name, spc_type, spc_file_type FROM spc WHERE spc_id = ? AND spc_company_id = ?",
        specId, ctx.getCompanyId());
    if (spec.length == 0) {
      throw new AustinException(ctx.getMessage(ResourceList.getId("SPEC_ERROR_NO_SUCH_SPEC"), new Object[] { "" + specId }));
    }
    String[][] roots = SQLQuery.rows(ctx, "SELECT nod_id, nod_name FROM nod WHERE nod_spec_id = ? AND nod_type = 'ROOTNODE'"
        + " AND nod_next_version_id = 999999999", specId);
    // With no current root, the root gets id -1 and the spec's name, and children are looked up
    // under parent -1.
    Node root = roots.length == 0 ? new Node(null, -1, spec[0][0], "ROOTNODE", null)
        : new Node(null, Integer.parseInt(roots[0][0]), roots[0][1], "ROOTNODE", null);
    Spec loaded = new Spec(ctx, specId, spec[0][0], spec[0][1], spec[0][2], root);
    // The root is built before its spec exists, so its spec is set here.
    root.spec = loaded;
    loaded.byId.put(root.getId(), root);
    List<Node> parents = new ArrayList<>();
    parents.add(root);
    // The tree is loaded breadth first, one query per node, with each parent's children in
    // noh_order.
    while (!parents.isEmpty()) {
      Node parent = parents.remove(0);
      for (String[] r : SQLQuery.rows(ctx, "SELECT nod_id, nod_name, nod_type FROM noh JOIN nod ON nod_id = noh_child_node_id"
          + " WHERE noh_spec_id = ? AND noh_parent_node_id = ? AND noh_next_version_id = 999999999"
          + " AND nod_next_version_id = 999999999 ORDER BY noh_order", specId, parent.getId())) {
        Node child = new Node(loaded, Integer.parseInt(r[0]), r[1], r[2], parent);
        parent.children.add(child);
        loaded.byId.put(child.getId(), child);
        parents.add(child);
      }
    }
    return loaded;
  }

  public int getId() {
    return id;
  }

  public Node getRoot() {
    return root;
  }

  public INode getINode(int nodeId) {
    return byId.get(nodeId);
  }

  /** The node of that path, null when there is none. */
  public Node getNodeByPath(String path) {
    for (Node node : byId.values()) {
      if (node.getPath().equals(path)) return node;
    }
    return null;
  }

  /** The node whose path makes the spec's primary key (stored as the spec attribute PRIMARY_KEY). */
  public void setPrimaryKeyPath(String path) {
    primaryKeyPath = path;
  }

  /** A new node below the parent, with its attributes (TYPE...), stored by toDB. */
  public Node addNode(Node parent, String leafName, Map<String, String> attributes) {
    // The path is the parent's path plus "/" plus the leaf name: parent "Shirt" and leaf "size"
    // give "Shirt/size". The node's id stays -1 until insertNode.
    Node node = new Node(this, -1, parent.getPath() + "/" + leafName, "NODE", parent);
    node.attributes.putAll(attributes);
    parent.children.add(node);
    // Every put adds a new key, so the size only grows and these keys never repeat. With three
    // entries, the key is -4.
    byId.put(-1 - byId.size(), node);
    return node;
  }

  public void removeNode(String path) {
    Node node = getNodeByPath(path);
    // An unknown path and the root are ignored.
    if (node == null || node == root) return;
    node.parent.children.remove(node);
    // The whole subtree is marked; toDB deletes each stored node of it.
    collect(node, removed);
  }

  private static void collect(Node node, Set<Node> into) {
    into.add(node);
    for (Node child : node.children) collect(child, into);
  }

  void reordered(Node parent) {
    reordered.add(parent);
  }

  public int toDB(int mode) throws AustinException {
    // A new spec is inserted whole. For a stored spec, only removals and moves are written.
    if (id < 0) return insert();
    int changes = 0;
    for (Node node : removed) {
      // Nodes that were never stored have no rows to delete.
      if (node.getId() < 0) continue;
      // Hierarchy rows go first, then attributes, then the node row. Only node rows count as
      // changes.
      SQLQuery.update(ctx, "DELETE FROM tctg_noh_node_hierarchy WHERE noh_spec_id = ? AND (noh_child_node_id = ?"
          + " OR noh_parent_node_id = ?)", id, node.getId(), node.getId());
      SQLQuery.update(ctx, "DELETE FROM tctg_noa_node_attribute WHERE noa_node_id = ?", node.getId());
      changes += SQLQuery.update(ctx, "DELETE FROM tctg_nod_node WHERE nod_id = ?", node.getId());
    }
    for (Node parent : reordered) {
      for (int i = 0; i < parent.children.size(); i++) {
        Node child = parent.children.get(i);
        // The child's row is deleted under any parent and then inserted under its current one. A
        // node moved between parents thus keeps one hierarchy row, with noh_order set to its index
        // from 0.
        SQLQuery.update(ctx, "DELETE FROM tctg_noh_node_hierarchy WHERE noh_spec_id = ? AND noh_child_node_id = ?", id, child.getId());
        SQLQuery.update(ctx, "INSERT INTO tctg_noh_node_hierarchy (noh_spec_id, noh_parent_node_id, noh_child_node_id, noh_order)"
            + " VALUES (?, ?, ?, ?)", id, parent.getId(), child.getId(), i);
        // Each child of a reordered parent counts once, even if its place did not change.
        changes += renamePaths(child);
      }
    }
    // Cleared so that a second toDB does not repeat these changes.
    removed.clear();
    reordered.clear();
    return changes;
  }

  /** Stores the paths that a move changed; returns 1 when the node's own place changed its path or order. */
  private int renamePaths(Node node) throws AustinException {
    // Moving "S/a/x" under "S/b" gives "S/b/x", and its child "S/a/x/y" becomes "S/b/x/y".
    String path = node.parent.getPath() + "/" + node.getName();
    if (!path.equals(node.path)) {
      node.path = path;
      SQLQuery.update(ctx, "UPDATE tctg_nod_node SET nod_name = ? WHERE nod_id = ?", path, node.getId());
      // Children are renamed only when their parent's path changed.
      for (Node child : node.children) renamePaths(child);
    }
    // This always returns 1; counts from the recursive calls are not added.
    return 1;
  }

  /** Stores a new spec of the company: the spec, its nodes, their attributes and tree, its primary key. */
  private int insert() throws AustinException {
    // Spec names are unique within a company; this is checked before any row is written.
    if (SQLQuery.rows(ctx, "SELECT 1 FROM spc WHERE spc_company_id = ? AND spc_name = ?", ctx.getCompanyId(), name).length > 0) {
      throw new AustinException(ctx.getMessage(ResourceList.getId("SPEC_ERROR_NAME_TAKEN"), new Object[] { name }));
    }
    id = SQLQuery.insert(ctx, "INSERT INTO tctg_spc_spec (spc_company_id, spc_name, spc_type, spc_file_type) VALUES (?, ?, ?, ?)",
        ctx.getCompanyId(), name, type, fileType);
    int count = insertNode(root, 0);
    // primaryKeyPath is relative to the spec's name: "id" finds "Shirt/id". An unknown path stores
    // no key.
    Node key = primaryKeyPath == null ? null : getNodeByPath(name + "/" + primaryKeyPath);
    if (key != null) {
      SQLQuery.update(ctx, "INSERT INTO tctg_spa_spec_attribute (spa_spec_id, spa_name, spa_value) VALUES (?, 'PRIMARY_KEY', ?)",
          id, "" + key.getId());
    }
    return count;
  }

  private int insertNode(Node node, int order) throws AustinException {
    // Parents are inserted before their children, so node.parent.getId() already holds a stored
    // id.
    node.id = SQLQuery.insert(ctx, "INSERT INTO tctg_nod_node (nod_spec_id, nod_name, nod_type) VALUES (?, ?, ?)",
        id, node.getPath(), node.nodeType);
    byId.put(node.id, node);
    if (node.parent != null) {
      SQLQuery.update(ctx, "INSERT INTO tctg_noh_node_hierarchy (noh_spec_id, noh_parent_node_id, noh_child_node_id, noh_order)"
          + " VALUES (?, ?, ?, ?)", id, node.parent.getId(), node.id, order);
    }
    for (Map.Entry<String, String> a : node.attributes.entrySet()) {
      SQLQuery.update(ctx, "INSERT INTO tctg_noa_node_attribute (noa_node_id, noa_spec_id, noa_name, noa_value) VALUES (?, ?, ?, ?)",
          node.id, id, a.getKey(), a.getValue());
    }
    int count = 1;
    // The count includes the node itself, so a spec with just a root returns 1.
    for (int i = 0; i < node.children.size(); i++) count += insertNode(node.children.get(i), i);
    return count;
  }

  /** A node of the spec. */
  public static class Node implements IMutableNode {

    private Spec spec;
    private int id;
    private String path;
    private final String nodeType;
    private Node parent;
    private final List<Node> children = new ArrayList<>();
    private final Map<String, String> attributes = new LinkedHashMap<>();

    Node(Spec spec, int id, String path, String nodeType, Node parent) {
      this.spec = spec;
      this.id = id;
      this.path = path;
      this.nodeType = nodeType;
      this.parent = parent;
    }

    public int getId() {
      return id;
    }

    public String getName() {
      // A path without '/', such as the root's, is its own name.
      return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
      return path;
    }

    public void moveUp() {
      int i = parent.children.indexOf(this);
      // A negative index (not found) and 0 (already first) both leave the order unchanged.
      if (i <= 0) return;
      parent.children.set(i, parent.children.get(i - 1));
      parent.children.set(i - 1, this);
      spec.reordered(parent);
    }

    public void moveDown() {
      int i = parent.children.indexOf(this);
      if (i < 0 || i >= parent.children.size() - 1) return;
      parent.children.set(i, parent.children.get(i + 1));
      parent.children.set(i + 1, this);
      spec.reordered(parent);
    }

    public void moveBefore(IMutableNode other) {
      Node target = (Node) other;
      // Moving before the root is ignored, as is moving before a node in this node's own subtree,
      // which would cut the subtree off the tree.
      if (target == this || target.parent == null || isAbove(target)) return;
      parent.children.remove(this);
      spec.reordered(parent);
      parent = target.parent;
      // The target's index is taken after this node was removed, so a move within the same parent
      // lands just before the target. The path is updated only in toDB.
      parent.children.add(parent.children.indexOf(target), this);
      spec.reordered(parent);
    }

    private boolean isAbove(Node node) {
      for (Node n = node; n != null; n = n.parent) {
        if (n == this) return true;
      }
      return false;
    }
  }
}
