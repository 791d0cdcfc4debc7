package com.ibm.ccd.common.jspTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.util.common.Attributes;
import com.ibm.ccd.content.common.Selection;
import com.ibm.ccd.content.interfaces.ICategory;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.view.TrigoTreeView;

/**
 * The drill-down view of a hierarchy, as the script that builds its nodes for the page's CatNode objects:
 * each shown category "var cn&lt;id&gt; = new CatNode(...)" added to its parent; the root is also cnroot. The categories shown are the root's children and the children of the categories to expand.
 */
public class CategoryTreeView {

  /**
   * The view for choosing a selection's categories and items: each node gets the flattened attributes of
   * its category, then the extra display values of its id (selected "true"; the ids of its items picked
   * one by one), and the count of the selection's catalog's items in it.
   */
  public static String displayDrillDown(AustinContext ctx, Selection selection, ICategoryTree tree, String[] expand,
      int centerCategoryId, boolean showItems, HashMap extra, Object filter, boolean readOnly) throws AustinException {
    StringBuilder b = new StringBuilder();
    walk(ctx, tree, expand, (category, children) -> {
      List values = extra == null ? null : (List) extra.get(String.valueOf(category.getId()));
      String var = var(category);
      b.append("var ").append(var).append(" = new CatNode('").append(StringUtils.escapeForJS(flatten(category, children, "")))
          .append("', '").append(StringUtils.escapeForJS(value(values, 0))).append("', '")
          .append(StringUtils.escapeForJS(value(values, 1))).append("');\n");
      link(b, category);
      b.append(var).append(".nbItems = ").append(TrigoTreeView.getItemsCountForCategory(ctx, tree, selection.getContainer(),
          category.getId(), selection.getContainer().getVersionId(), null)).append(";\n");
    });
    return b.toString();
  }

  /** The view of a hierarchy map: each node of the source hierarchy gets its destination ids ("|id|id") of the map. */
  public static String displayDrillDown(AustinContext ctx, ICategoryTree src, String[] expand, HashMap map, ICategoryTree dst)
      throws AustinException {
    StringBuilder b = new StringBuilder();
    walk(ctx, src, expand, (category, children) -> {
      List values = map == null ? null : (List) map.get(String.valueOf(category.getId()));
      String var = var(category);
      b.append("var ").append(var).append(" = new CatNode('")
          .append(StringUtils.escapeForJS(flatten(category, children, value(values, 0)))).append("');\n");
      link(b, category);
    });
    return b.toString();
  }

  private interface Visitor {
    void visit(ICategory category, int children) throws AustinException;
  }

  /** Visits the root, then the categories shown, each after its parent. */
  private static void walk(AustinContext ctx, ICategoryTree tree, String[] expand, Visitor visitor) throws AustinException {
    List<String> open = new ArrayList<>(Arrays.asList(expand == null ? new String[0] : expand));
    ICategory root = tree.getRootCategory();
    open.add(String.valueOf(root.getId()));
    List<ICategory> queue = new ArrayList<>();
    queue.add(root);
    while (!queue.isEmpty()) {
      ICategory category = queue.remove(0);
      String[][] rows = SQLQuery.rows(ctx, "SELECT cat_id FROM tctg_cat_category WHERE cat_ctr_id = ? AND cat_parent_id = ?"
          + " AND cat_next_version_id = 999999999 ORDER BY cat_name, cat_id", tree.getId(), category.getId());
      visitor.visit(category, rows.length);
      if (!open.contains(String.valueOf(category.getId()))) continue;
      for (String[] row : rows) queue.add(tree.getCategory(Integer.parseInt(row[0])));
    }
  }

  private static String var(ICategory category) {
    return var(category.getId());
  }

  private static String var(int id) {
    return "cn" + id;
  }

  /** Adds the node to its parent's children; the root node is cnroot too. */
  private static void link(StringBuilder b, ICategory category) {
    if (category.getParentId() < 0) b.append("var cnroot = ").append(var(category)).append(";\n");
    else b.append(var(category.getParentId())).append(".addChild(").append(var(category)).append(");\n");
  }

  private static String value(List values, int i) {
    return values == null || values.size() <= i || values.get(i) == null ? "" : values.get(i).toString();
  }

  /** The attributes of a node, flattened. */
  private static String flatten(ICategory category, int children, String dstIds) {
    Attributes a = new Attributes();
    a.addToValues("id", category.getId());
    a.addToValues("name", category.getName());
    a.addToValues("hasChildren", children > 0);
    a.addToValues("isLatest", true);
    a.addToValues("isLocalized", false);
    a.addToValues("hasLocalizedName", false);
    a.addToValues("dst_ids", dstIds);
    a.addToValues("type", "category");
    return a.flatten();
  }
}
