package com.ibm.ccd.common.enums.gen;

/** The directories of a company's files under the supplier base directory; str is the directory's name. */
public class DirectoriesEnum {

  /** Temporary files of the company. */
  public static final DirectoriesEnum TMP_DIR_ENUM = new DirectoriesEnum("tmp_files/");

  public final String str;

  private DirectoriesEnum(String str) {
    this.str = str;
  }
}
