package com.ibm.ccd.common.enums.gen;

/** The attributes of a spec (tctg_spa_spec_attribute); db is the name stored. */
public class CommonAttributesEnum {

  /** The id of the node that makes the primary key. */
  public static final CommonAttributesEnum PRIMARY_KEY_ENUM = new CommonAttributesEnum("PRIMARY_KEY");

  public final String db;

  private CommonAttributesEnum(String db) {
    this.db = db;
  }
}
