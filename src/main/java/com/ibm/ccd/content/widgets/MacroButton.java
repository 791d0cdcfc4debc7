package com.ibm.ccd.content.widgets;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.DocAttrsEnum;
import com.ibm.ccd.content.interfaces.ICatalog;

/** The scripts that an entry's buttons run (entry previews): documents of a folder of the document store. */
public class MacroButton {

  /**
   * Reads the company's scripts of a folder: scriptMap gets each one's path and the id of the catalog it is
   * for (its ATTR_SCRIPT_CATALOG_ID attribute, empty for every catalog), mappedScripts the paths of those
   * that are for one catalog.
   */
  public static void getScripts(AustinContext ctx, List<String> mappedScripts, Map<String, String> scriptMap, String dirName)
      throws SQLException {
    String folder = "/" + dirName;
    String[][] rows = ctx.getDBContext().executeQuery("SELECT doc_path, dat_value FROM tdoc_doc_document"
        + " LEFT JOIN tdoc_dat_doc_attribute ON dat_doc_id = doc_id AND dat_name = ?"
        + " WHERE doc_company_id = ? AND LEFT(doc_path, ?) = ? ORDER BY doc_path",
        DocAttrsEnum.ATTR_SCRIPT_CATALOG_ID_ENUM.db, ctx.getCompanyId(), folder.length(), folder);
    for (String[] row : rows) {
      String catalogId = row[1] == null ? "" : row[1].trim();
      scriptMap.put(row[0], catalogId);
      if (!catalogId.isEmpty()) mappedScripts.add(row[0]);
    }
  }

  /**
   * Puts into pathNames the path and name (below the folder) of each script read by getScripts that the
   * catalog's entries can use: the ones for that catalog and the ones for every catalog.
   */
  public static void getDocPaths(AustinContext ctx, ICatalog catalog, String dirName, Map<String, String> pathNames,
      List<String> mappedScripts, Map<String, String> scriptMap) {
    String folder = "/" + dirName;
    for (Map.Entry<String, String> script : scriptMap.entrySet()) {
      String path = script.getKey();
      if (path.startsWith(folder)
          && (!mappedScripts.contains(path) || script.getValue().equals(String.valueOf(catalog.getId())))) {
        pathNames.put(path, path.substring(folder.length()));
      }
    }
  }
}
