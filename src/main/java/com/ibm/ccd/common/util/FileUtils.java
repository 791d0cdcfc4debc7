package com.ibm.ccd.common.util;

import java.io.File;
import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;

/** The files of the companies on the server's disk. */
public class FileUtils {

  /**
   * The directory of a company's files of that kind: &lt;supplier_base_dir&gt;/&lt;company code&gt;/&lt;dir&gt;, created
   * when missing. The setting supplier_base_dir defaults to public_html/suppliers/ under the install root.
   */
  public static String getDirOffSupplierBase(AustinContext ctx, int companyId, String dir) throws SQLException {
    String base = Configuration.getValue("supplier_base_dir",
        new File(Const.TOP, "public_html/suppliers").getPath());
    String[][] rows = ctx.getDBContext().executeQuery("SELECT cmp_code FROM tsec_cmp_company WHERE cmp_id = ?", companyId);
    if (rows.length == 0) throw new SQLException("no company of id " + companyId);
    File file = new File(new File(base, rows[0][0]), dir);
    file.mkdirs();
    return file.getPath() + File.separator;
  }
}
