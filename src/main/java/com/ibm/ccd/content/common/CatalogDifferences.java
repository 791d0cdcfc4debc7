/*
 * Finds the items of one catalog that differ between two of its versions by building an SQL
 * condition on item rows and their detail rows. getItems and getItemsCount share that condition,
 * so for the same kind of difference they cover the same rows.
 */
package com.ibm.ccd.content.common;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.enums.gen.DiffTypeEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICatalogDifferences;

/**
 * The items of a catalog added, deleted, modified (an attribute value differs) or unchanged from one
 * version ("from") to another ("to").
 */
public class CatalogDifferences implements ICatalogDifferences {

  private final ICatalog catalog;
  private final int from;
  private final int to;

  CatalogDifferences(ICatalog catalog, int from, int to) {
    this.catalog = catalog;
    this.from = from;
    this.to = to;
  }

  private static String alive(String abbr, String version) {
    // A row is alive at a version when that version lies in its range. For example, a row with
    // version_id 3 and next_version_id 5 is alive at versions 3, 4 and 5.
    return "(" + abbr + "_version_id <= " + version + " AND " + abbr + "_next_version_id >= " + version + ")";
  }

  /** The condition on an item row (and ? ? ? ? for the versions) of that kind of difference. */
  private String condition(DiffTypeEnum type) {
    // An item counts as changed when one of its detail rows is alive at one version but not at the
    // other, meaning an attribute value was added, removed or replaced.
    String changed = "EXISTS (SELECT 1 FROM tctg_itd_item_detail WHERE itd_item_id = itm_id AND " + alive("itd", from + "")
        + " <> " + alive("itd", to + "") + ")";
    switch (type.num) {
      case 0: return alive("itm", to + "") + " AND NOT " + alive("itm", from + "");
      case 1: return alive("itm", from + "") + " AND NOT " + alive("itm", to + "");
      case 2: return alive("itm", from + "") + " AND " + alive("itm", to + "") + " AND " + changed;
      case 3: return alive("itm", from + "") + " AND " + alive("itm", to + "") + " AND NOT " + changed;
      // Any other kind of difference takes every item that is alive at either version.
      default: return "(" + alive("itm", from + "") + " OR " + alive("itm", to + "") + ")";
    }
  }

  public Map getItems(AustinContext ctx, DiffTypeEnum type) throws AustinException {
    Map<Integer, String> items = new LinkedHashMap<>();
    for (String[] row : SQLQuery.rows(ctx, "SELECT itm_id, itm_primary_key FROM tctg_itm_item WHERE itm_ctg_id = ? AND "
        + condition(type) + " ORDER BY itm_primary_key, itm_id", catalog.getId())) {
      items.put(Integer.valueOf(row[0]), row[1]);
    }
    return items;
  }

  public int getItemsCount(AustinContext ctx, DiffTypeEnum type) throws AustinException {
    return Integer.parseInt(SQLQuery.rows(ctx, "SELECT COUNT(*) FROM tctg_itm_item WHERE itm_ctg_id = ? AND " + condition(type),
        catalog.getId())[0][0]);
  }
}
