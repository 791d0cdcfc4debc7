/*
 * Keeps the chosen category ids and item ids of a hand-picked selection in two insertion-ordered
 * sets, filled from tctg_sem_selection_member by getById or changed in memory by the add and
 * remove methods. Nothing is written until toDB, which inserts or updates the selection row and
 * then rewrites the member rows from the sets. getManuallySelectedCategoryItemIdsForDisplay groups
 * the single items by the categories of the selection's hierarchy that they are in at the
 * catalog's version.
 */
package com.ibm.ccd.content.common;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.enums.gen.SelectionTypeEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.MultiTypeList;
import com.ibm.ccd.content.interfaces.ICatalog;

/**
 * A selection whose items are picked by hand: the items of chosen categories (tctg_sem_selection_member type C)
 * and single items (type I).
 */
public class StaticSelection extends Selection {

  /** The pseudo category of the items in no category of the hierarchy. */
  static final int UNASSIGNED = -3;

  /**
   * A LinkedHashSet ignores a duplicate id and keeps the order of first addition, which is the
   * order toDB writes the members in.
   */
  private final Set<Integer> categoryIds = new LinkedHashSet<>();
  private final Set<Integer> itemIds = new LinkedHashSet<>();

  StaticSelection(AustinContext ctx, ICatalog catalog, int id, String name) {
    super(ctx, catalog, id);
    // The name is set here because the Selection constructor takes none.
    this.name = name;
  }

  /** The static selection of that id. */
  public static StaticSelection getById(AustinContext ctx, int id) throws AustinException {
    // Only live (sel_deleted 'N') static selections of the current company match; anything else is
    // reported as no matching selection.
    String[][] rows = SQLQuery.rows(ctx, "SELECT sel_ctg_id, sel_version_id, sel_name, sel_ctr_id, sel_obg_id FROM tctg_sel_selection"
        + " WHERE sel_id = ? AND sel_company_id = ? AND sel_type = ? AND sel_deleted = 'N'",
        id, ctx.getCompanyId(), SelectionTypeEnum.STATICSELECTION_ENUM.db);
    if (rows.length == 0) throw new AustinException(ctx.getMessage(ResourceList.CATALOG_ERROR_NO_MATCHING_SELECTION));
    String[] r = rows[0];
    // The catalog is opened at the stored version; getCatalogByIdVersion turns a negative version
    // into the catalog's latest one.
    ICatalog catalog = ctx.getCatalogMgr().getCatalogByIdVersion(Integer.parseInt(r[0]), Integer.parseInt(r[1]));
    StaticSelection selection = new StaticSelection(ctx, catalog, id, r[2]);
    selection.categoryTree = catalog.getCategoryTree(Integer.parseInt(r[3]));
    selection.objectGroupId = Integer.parseInt(r[4]);
    for (String[] m : SQLQuery.rows(ctx, "SELECT sem_type, sem_member_id FROM tctg_sem_selection_member WHERE sem_sel_id = ?"
        + " ORDER BY sem_member_id", id)) {
      ("C".equals(m[0]) ? selection.categoryIds : selection.itemIds).add(Integer.valueOf(m[1]));
    }
    return selection;
  }

  public MultiTypeList getCategoryIds() {
    // Each call builds a new list, so changing it does not change the selection.
    return list(categoryIds);
  }

  private static MultiTypeList list(Set<Integer> ids) {
    MultiTypeList list = new MultiTypeList();
    for (int id : ids) list.addInt(id);
    return list;
  }

  public void addCategoryId(int categoryId) {
    categoryIds.add(categoryId);
  }

  public void removeCategoryId(int categoryId) {
    categoryIds.remove(categoryId);
  }

  public void addCategoryIds(MultiTypeList ids) {
    for (MultiTypeList.IteratorInt it = ids.iteratorInt(); it.hasNext();) categoryIds.add(it.next());
  }

  public void removeCategoryIds(MultiTypeList ids) {
    for (MultiTypeList.IteratorInt it = ids.iteratorInt(); it.hasNext();) categoryIds.remove(it.next());
  }

  public void addItemId(int itemId) {
    itemIds.add(itemId);
  }

  public void removeItemId(int itemId) {
    itemIds.remove(itemId);
  }

  public void addItemIds(MultiTypeList ids) {
    for (MultiTypeList.IteratorInt it = ids.iteratorInt(); it.hasNext();) itemIds.add(it.next());
  }

  /** Empties the selection. */
  public void unselectEntries() {
    categoryIds.clear();
    itemIds.clear();
  }

  /**
   * The items picked one by one, by the category of the selection's hierarchy they are in (its id as a
   * string; -3 for the items in none): their ids in a string "|id|id".
   */
  public HashMap getManuallySelectedCategoryItemIdsForDisplay() throws AustinException {
    HashMap<String, String> byCategory = new HashMap<>();
    // Goes through getCategoryTree, so with no hierarchy set the catalog's default one is used.
    int ctrId = getCategoryTree().getId();
    for (int itemId : itemIds) {
      // An item counts in a category when its map row's version range covers the catalog's version
      // and the category row is current.
      String[][] cats = SQLQuery.rows(ctx, "SELECT icm_category_id FROM tctg_icm_item_category_map, tctg_cat_category"
          + " WHERE icm_item_id = ? AND cat_id = icm_category_id AND cat_ctr_id = ? AND icm_version_id <= ?"
          + " AND icm_next_version_id >= ? AND " + Category.CURRENT, itemId, ctrId, catalog.getVersionId(), catalog.getVersionId());
      // An item in no such category is filed under "-3".
      if (cats.length == 0) cats = new String[][] { { String.valueOf(UNASSIGNED) } };
      // merge appends to any earlier string: items 5 and 7 both in category 12 give "12" mapped to
      // "|5|7", and an item in two categories appears under both.
      for (String[] cat : cats) byCategory.merge(cat[0], "|" + itemId, String::concat);
    }
    return byCategory;
  }

  /** Stores the selection and its members; a new selection gets its id. */
  public void toDB() throws AustinException {
    // The name is checked before anything is written, so a missing or empty name leaves the
    // database untouched.
    if (name == null || name.isEmpty()) throw new AustinException(ctx.getMessage(ResourceList.CATEGORY_ERROR_NO_SELECTION_NAME));
    int ctrId = getCategoryTree().getId();
    // A negative id marks a selection not yet stored; keeping the inserted id makes a second toDB
    // call update that row instead of inserting again.
    if (id < 0) {
      id = SQLQuery.insert(ctx, "INSERT INTO tctg_sel_selection (sel_company_id, sel_ctg_id, sel_version_id, sel_name, sel_type,"
          + " sel_ctr_id, sel_obg_id) VALUES (?, ?, ?, ?, ?, ?, ?)", ctx.getCompanyId(), catalog.getId(),
          catalog.getVersionId(), name, SelectionTypeEnum.STATICSELECTION_ENUM.db, ctrId, objectGroupId);
    } else {
      SQLQuery.update(ctx, "UPDATE tctg_sel_selection SET sel_name = ?, sel_ctr_id = ?, sel_obg_id = ? WHERE sel_id = ?",
          name, ctrId, objectGroupId, id);
      // Old members are deleted so the rewritten rows match the sets exactly, including removals
      // made since loading.
      SQLQuery.update(ctx, "DELETE FROM tctg_sem_selection_member WHERE sem_sel_id = ?", id);
    }
    Map<String, Set<Integer>> members = new HashMap<>();
    members.put("C", categoryIds);
    members.put("I", itemIds);
    for (Map.Entry<String, Set<Integer>> e : members.entrySet()) {
      // One insert per member, all under the id settled above.
      for (int memberId : e.getValue()) {
        SQLQuery.update(ctx, "INSERT INTO tctg_sem_selection_member (sem_sel_id, sem_type, sem_member_id) VALUES (?, ?, ?)",
            id, e.getKey(), memberId);
      }
    }
  }
}
