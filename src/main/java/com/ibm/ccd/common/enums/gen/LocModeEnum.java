package com.ibm.ccd.common.enums.gen;

/** How a distribution moves files; db is the type a distribution is stored under (tctg_dis_distribution.dis_type). */
public class LocModeEnum {

  /** Files come in by FTP: the distribution receives, it does not send. */
  public static final LocModeEnum INCOMING_FTP_ENUM = new LocModeEnum("INCOMING_FTP");

  public final String db;

  private LocModeEnum(String db) {
    this.db = db;
  }
}
