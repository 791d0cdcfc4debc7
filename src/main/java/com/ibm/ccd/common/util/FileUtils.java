package com.ibm.ccd.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;

/** Files of the installation: the companies' directories under the install root, downloads and moves. */
public class FileUtils {

  /**
   * The directory of the company (setting supplier_base_dir under the install root, then the company's
   * code) and, below it, the sub-directory; created when missing. The path ends with a slash.
   */
  public static String getDirOffSupplierBase(AustinContext ctx, int companyId, String subDir)
      throws SQLException, AustinException {
    String[][] code = ctx.getDBContext().executeQuery("SELECT cmp_code FROM tsec_cmp_company WHERE cmp_id = ?", companyId);
    if (code.length == 0) throw new AustinException("no company " + companyId);
    File base = new File(Const.TOP, Configuration.getValue("supplier_base_dir", "public_html/suppliers"));
    File dir = new File(new File(base, code[0][0]), subDir == null ? "" : subDir);
    dir.mkdirs();
    return dir.getPath() + File.separator;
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
