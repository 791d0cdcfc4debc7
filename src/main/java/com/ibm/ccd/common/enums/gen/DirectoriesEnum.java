package com.ibm.ccd.common.enums.gen;

/** Folders of the document store; str is the folder's path, ending with a slash. */
public class DirectoriesEnum {

  /** The custom-page scripts. */
  public static final DirectoriesEnum TRIGO_APP_SCRIPTS_DIR_ENUM = new DirectoriesEnum("scripts/trigo_app/");

  public final String str;

  private DirectoriesEnum(String str) {
    this.str = str;
  }
}
