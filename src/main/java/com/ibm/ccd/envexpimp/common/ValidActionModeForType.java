package com.ibm.ccd.envexpimp.common;

import com.ibm.ccd.common.enums.gen.ExportTypeEnum;

/** The actions an import may take on the objects of each type; the first is the default. */
public class ValidActionModeForType {

  private static final String[] ALL = { "CREATE_OR_UPDATE", "CREATE", "UPDATE", "DELETE" };
  private static final String[] NO_DELETE = { "CREATE_OR_UPDATE", "CREATE", "UPDATE" };
  private static final String[] UPDATE_ONLY = { "UPDATE" };

  public static String[] getValidModesForType(String type) {
    if (ExportTypeEnum.COMPANYATTR_ENUM.db.equals(type) || ExportTypeEnum.MYSETTINGS_ENUM.db.equals(type)) {
      return UPDATE_ONLY;
    }
    if (ExportTypeEnum.DOCSTORE_ENUM.db.equals(type) || ExportTypeEnum.JOBS_ENUM.db.equals(type)) {
      return NO_DELETE;
    }
    return ALL;
  }
}
