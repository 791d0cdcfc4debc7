package com.ibm.ccd.common.enums.gen;

/**
 * Folders of the document store, and folders of a company's files on disk (under the supplier base
 * directory); str is the folder's path, ending with a slash.
 */
public class DirectoriesEnum {

  /** The custom-page scripts. */
  public static final DirectoriesEnum TRIGO_APP_SCRIPTS_DIR_ENUM = new DirectoriesEnum("scripts/trigo_app/");

  /** The entry preview scripts. */
  public static final DirectoriesEnum ENTRY_PREVIEW_SCRIPTS_DIR_ENUM = new DirectoriesEnum("scripts/entry_preview/");

  /** The report scripts. */
  public static final DirectoriesEnum REPORT_SCRIPTS_DIR_ENUM = new DirectoriesEnum("scripts/report/");

  /** The catalog-to-catalog export scripts. */
  public static final DirectoriesEnum CTG_EXPORT_SCRIPTS_DIR_ENUM = new DirectoriesEnum("scripts/ctg_export/");

  /** The input parameters of the reports, a document per report. */
  public static final DirectoriesEnum REPORT_PARAMS_DIR_ENUM = new DirectoriesEnum("params/report/");

  /** The output of the reports' runs. */
  public static final DirectoriesEnum REPORTS_DIR_ENUM = new DirectoriesEnum("reports/");

  /** Temporary files of the company, on disk. */
  public static final DirectoriesEnum TMP_DIR_ENUM = new DirectoriesEnum("tmp_files/");

  public final String str;

  private DirectoriesEnum(String str) {
    this.str = str;
  }
}
