package cynetra;

import java.sql.ResultSet;
import java.sql.SQLException;

import com.ibm.ccd.common.db.IResultProcessor;
import com.ibm.ccd.common.db.String2DProcessor;
import com.ibm.ccd.common.gendb.GenCtgCceCtlgCtlgExportTable;

/**
 * Turns the rows of the catalog export console's query (GenCtgCceCtlgCtlgExportTable.COLUMNS), already
 * limited to the catalogs on which the user has the console's action, into the exports the console lists.
 */
public class CatalogToCatalogExportConsoleClosure implements IResultProcessor {

  public CatalogToCatalogExportConsoleClosure(catalog_to_catalog_export_console page, int objectActionId) {
  }

  public Object process(ResultSet rs) throws SQLException {
    return GenCtgCceCtlgCtlgExportTable.fromRows((String[][]) String2DProcessor.inst().process(rs));
  }
}
