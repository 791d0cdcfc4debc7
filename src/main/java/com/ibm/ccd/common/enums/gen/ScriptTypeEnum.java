package com.ibm.ccd.common.enums.gen;

/** The kinds of scripts; each kind is kept in a folder of the document store. */
public class ScriptTypeEnum {

  /** Custom-page scripts. */
  public static final ScriptTypeEnum TRIGO_APP_ENUM = new ScriptTypeEnum(DirectoriesEnum.TRIGO_APP_SCRIPTS_DIR_ENUM);

  /** Report scripts. */
  public static final ScriptTypeEnum REPORT_ENUM = new ScriptTypeEnum(DirectoriesEnum.REPORT_SCRIPTS_DIR_ENUM);

  /** Catalog-to-catalog export scripts. */
  public static final ScriptTypeEnum CTG_EXPORT_ENUM = new ScriptTypeEnum(DirectoriesEnum.CTG_EXPORT_SCRIPTS_DIR_ENUM);

  /** The folder of the document store that holds the scripts of this kind. */
  public final DirectoriesEnum dir;

  private ScriptTypeEnum(DirectoriesEnum dir) {
    this.dir = dir;
  }
}
