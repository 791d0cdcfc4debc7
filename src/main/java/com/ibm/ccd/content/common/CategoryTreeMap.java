/*
 * Loads every stored pair of source and destination category for one pair of hierarchies into a
 * map keyed by source category id, at construction time. Readers get the keys and each source's
 * destination list from that map. setMappings replaces one source category's rows first in the
 * table and then in the map, so the map only matches the table for changes made through this
 * object.
 */
package com.ibm.ccd.content.common;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.util.MultiTypeList;
import com.ibm.ccd.content.interfaces.ICategory;
import com.ibm.ccd.content.interfaces.ICategoryTreeMap;

/** The stored map (tctg_chm_category_tree_map) of a source hierarchy's categories to a destination hierarchy. */
public class CategoryTreeMap implements ICategoryTreeMap {

  private final AustinContext ctx;
  private final int srcId;
  private final int dstId;
  /**
   * Source category id to its destination ids; keys sort ascending through the TreeMap and each
   * list keeps the ORDER BY order.
   */
  private final Map<Integer, MultiTypeList> mappings = new TreeMap<>();

  CategoryTreeMap(AustinContext ctx, int srcId, int dstId) throws AustinException {
    this.ctx = ctx;
    this.srcId = srcId;
    this.dstId = dstId;
    for (String[] row : SQLQuery.rows(ctx, "SELECT chm_src_category_id, chm_dst_category_id FROM tctg_chm_category_tree_map"
        + " WHERE chm_src_ctr_id = ? AND chm_dst_ctr_id = ? ORDER BY chm_src_category_id, chm_dst_category_id", srcId, dstId)) {
      // A source category with several rows ends up with one list holding all of its destinations.
      mappings.computeIfAbsent(Integer.valueOf(row[0]), k -> new MultiTypeList()).addInt(Integer.parseInt(row[1]));
    }
  }

  public int getSrcId() {
    return srcId;
  }

  public int getDstId() {
    return dstId;
  }

  public Set getSrcCategoryIdSet() {
    // This is the map's own key set, so later setMappings calls show through it.
    return mappings.keySet();
  }

  public MultiTypeList getDstCategoryIdList(int srcCategoryId) {
    // Gives null for a source category with no mapping.
    return mappings.get(srcCategoryId);
  }

  public void setMappings(ICategory src, List dstCategories) throws AustinException {
    // The source category's existing rows toward the destination hierarchy are removed before the
    // new ones are written.
    SQLQuery.update(ctx, "DELETE FROM tctg_chm_category_tree_map WHERE chm_src_category_id = ? AND chm_dst_ctr_id = ?",
        src.getId(), dstId);
    MultiTypeList dst = new MultiTypeList();
    for (Iterator it = dstCategories.iterator(); it.hasNext();) {
      ICategory category = (ICategory) it.next();
      // Null entries are skipped: they are neither stored nor added to the list.
      if (category == null) continue;
      SQLQuery.update(ctx, "MERGE INTO tctg_chm_category_tree_map (chm_src_ctr_id, chm_src_category_id, chm_dst_ctr_id,"
          + " chm_dst_category_id) KEY (chm_src_category_id, chm_dst_category_id) VALUES (?, ?, ?, ?)",
          srcId, src.getId(), dstId, category.getId());
      dst.addInt(category.getId());
    }
    // An empty or all-null list drops the source from the map, so getDstCategoryIdList then
    // returns null, as the table now has no rows for it.
    if (dst.size() == 0) mappings.remove(src.getId());
    else mappings.put(src.getId(), dst);
  }
}
