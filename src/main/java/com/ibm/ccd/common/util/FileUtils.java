package com.ibm.ccd.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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

  /**
   * The URL path of that directory of the company: /suppliers/&lt;company code&gt;/&lt;dir&gt;, which the web
   * server serves from public_html under the install root.
   */
  public static String getWebDirOffSupplierBase(AustinContext ctx, int companyId, String dir) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT cmp_code FROM tsec_cmp_company WHERE cmp_id = ?", companyId);
    if (rows.length == 0) throw new SQLException("no company of id " + companyId);
    return "/suppliers/" + rows[0][0] + "/" + dir;
  }

  /** The pattern with ${n} replaced by the first number for which no file exists. */
  public static String getUniqueFileName(AustinContext ctx, String pattern) {
    for (int n = 0; ; n++) {
      String name = pattern.replace("${n}", String.valueOf(n));
      if (!new File(name).exists()) return name;
    }
  }

  /** Writes what the URL answers to the file. */
  public static void downloadFile(URL url, String path) throws IOException {
    File file = new File(path);
    if (file.getParentFile() != null) file.getParentFile().mkdirs();
    try (InputStream in = url.openStream()) {
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /** Moves a file (also across file systems); returns the bytes moved, 0 when the move failed. */
  public static long moveFile(String from, String to) {
    try {
      long size = new File(from).length();
      Files.move(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
      return size;
    } catch (IOException e) {
      return 0;
    }
  }
}
