package com.ibm.ccd.common.enums.gen;

/** The types of the services of the installation, as the admin service registry names them. */
public class AdminSvcTypeEnum {

  public static final AdminSvcTypeEnum APPSVR_ENUM = new AdminSvcTypeEnum("appsvr");

  private final String name;

  private AdminSvcTypeEnum(String name) {
    this.name = name;
  }

  /** The name of the type in the registry. */
  public String getNonLocalizedString() {
    return name;
  }
}
