package com.ibm.ccd.content.common;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.content.interfaces.ICatalog;

/** Items of a catalog, by id, read page by page. */
public class ItemDataSource {

  private final AustinContext ctx;
  private final int[] ids;

  public ItemDataSource(AustinContext ctx, ICatalog catalog, int[] ids) {
    this.ctx = ctx;
    this.ids = ids.clone();
  }

  public int size() {
    return ids.length;
  }

  /** The source of the ids of the items: this one. */
  public ItemDataSource getIdSource() {
    return this;
  }

  public int[] getIds() {
    return ids.clone();
  }

  /** Id and primary key of the items from start (0 the first) up to end, end excluded. */
  public String[][] getItems(int start, int end) throws AustinException {
    String[][] items = new String[Math.max(0, Math.min(end, ids.length) - start)][];
    for (int i = 0; i < items.length; i++) {
      String[][] rows = SQLQuery.rows(ctx, "SELECT itm_id, itm_primary_key FROM tctg_itm_item WHERE itm_id = ?", ids[start + i]);
      items[i] = rows.length == 0 ? new String[] { "" + ids[start + i], "" } : rows[0];
    }
    return items;
  }
}
