/*
 * Stores and reads categorization maps: getSequence hands out a new map id, insertAll writes a map
 * with that id, and the getters read one map or all of a company's maps. Every SELECT and the
 * INSERT share COLUMNS, so the parsing in rows depends on its order.
 */
package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;

/** The table tctg_ctm_categorization_map. */
public class GenCtgCtmCategorizationMapTable {

  /**
   * The order of these columns is the order insertAll binds its values in and the order rows
   * parses them in; changing one means changing all three.
   */
  private static final String COLUMNS = "ctm_company_id, ctm_categmap_id, ctm_categmap_name, ctm_filespec_id, ctm_cattree_id,"
      + " ctm_deffile_attr, ctm_status";

  /** A new map id. */
  public static int getSequence(AustinContext ctx) throws AustinException {
    // Takes the first column of the first row of the sequence query as the new id.
    return Integer.parseInt(SQLQuery.rows(ctx, "SELECT NEXT VALUE FOR tctg_ctm_seq")[0][0]);
  }

  public static void insertAll(AustinContext ctx, GenCtgCtmCategorizationMap map) throws AustinException {
    // The seven values are bound in the order of COLUMNS.
    SQLQuery.update(ctx, "INSERT INTO tctg_ctm_categorization_map (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?)",
        map.getCompanyId(), map.getCategmapId(), map.getCategmapName(), map.getFilespecId(), map.getCattreeId(),
        map.getDeffileAttr(), map.getStatus());
  }

  public static void delByCategoryMapId(AustinContext ctx, int companyId, int categmapId) throws AustinException {
    // Deletes only the map row, not the map's rules or their categories.
    SQLQuery.update(ctx, "DELETE FROM tctg_ctm_categorization_map WHERE ctm_company_id = ? AND ctm_categmap_id = ?",
        companyId, categmapId);
  }

  /** The map of the company of that id, null when there is none. */
  public static GenCtgCtmCategorizationMap getByCategoryMapId(AustinContext ctx, int companyId, int categmapId)
      throws AustinException {
    GenCtgCtmCategorizationMap[] maps = rows(SQLQuery.rows(ctx, "SELECT " + COLUMNS + " FROM tctg_ctm_categorization_map"
        + " WHERE ctm_company_id = ? AND ctm_categmap_id = ?", companyId, categmapId));
    // Returns the first row, or null when the company has no map of that id.
    return maps.length == 0 ? null : maps[0];
  }

  /** The maps of the company, by name. */
  public static GenCtgCtmCategorizationMap[] getByCompanyId(AustinContext ctx, int companyId) throws AustinException {
    // An empty array when the company has no maps; the maps are sorted by name.
    return rows(SQLQuery.rows(ctx, "SELECT " + COLUMNS + " FROM tctg_ctm_categorization_map WHERE ctm_company_id = ?"
        + " ORDER BY ctm_categmap_name", companyId));
  }

  private static GenCtgCtmCategorizationMap[] rows(String[][] rows) {
    GenCtgCtmCategorizationMap[] maps = new GenCtgCtmCategorizationMap[rows.length];
    for (int i = 0; i < rows.length; i++) {
      String[] r = rows[i];
      // The numeric columns are parsed with Integer.parseInt, so a null in any of them throws
      // NumberFormatException, whereas deffile_attr is passed as it stands and may be null.
      maps[i] = new GenCtgCtmCategorizationMap(Integer.parseInt(r[0]), Integer.parseInt(r[1]), r[2], Integer.parseInt(r[3]),
          Integer.parseInt(r[4]), r[5], Integer.parseInt(r[6]));
    }
    return maps;
  }
}
