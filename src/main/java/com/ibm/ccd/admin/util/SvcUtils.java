package com.ibm.ccd.admin.util;

import java.io.File;

import com.ibm.ccd.common.util.Const;

/** Files of the installation. */
public class SvcUtils {

  /** The URL of an image of the public_html/images/menu folder under the install root, null when absent. */
  public static String getFilePathAndNameInImagesMenuDir(String name) {
    File file = new File(Const.TOP, "public_html/images/menu/" + name);
    return file.isFile() ? "/images/menu/" + name : null;
  }

  /** The path of the file of that name in the etc folder under the install root. */
  public static String findFileInEtc(String name) {
    return new File(new File(Const.TOP, "etc"), name).getPath();
  }
}
