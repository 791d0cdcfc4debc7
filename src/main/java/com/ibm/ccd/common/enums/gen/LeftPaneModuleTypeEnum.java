package com.ibm.ccd.common.enums.gen;

/** The kinds of module window of the left pane; db is the moniker a kept window starts with. */
public class LeftPaneModuleTypeEnum {

  public static final LeftPaneModuleTypeEnum CATALOGEXPLORER_ENUM = new LeftPaneModuleTypeEnum("CatalogExplorer");
  public static final LeftPaneModuleTypeEnum CATEGORYTREEEXPLORER_ENUM = new LeftPaneModuleTypeEnum("CategoryTreeExplorer");
  public static final LeftPaneModuleTypeEnum COLAREAEXPLORER_ENUM = new LeftPaneModuleTypeEnum("ColAreaExplorer");
  public static final LeftPaneModuleTypeEnum CUSTOMPAGES_ENUM = new LeftPaneModuleTypeEnum("CustomPagesModule");

  private static final LeftPaneModuleTypeEnum[] ENUMS =
      { CATALOGEXPLORER_ENUM, CATEGORYTREEEXPLORER_ENUM, COLAREAEXPLORER_ENUM, CUSTOMPAGES_ENUM };

  public final String db;

  private LeftPaneModuleTypeEnum(String db) {
    this.db = db;
  }

  public static LeftPaneModuleTypeEnum[] getEnums() {
    return ENUMS.clone();
  }
}
