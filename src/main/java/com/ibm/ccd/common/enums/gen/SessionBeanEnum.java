package com.ibm.ccd.common.enums.gen;

/** The kinds of object a view belongs to; db is the name the object's kind is stored under. */
public class SessionBeanEnum {

  /** A catalog. */
  public static final SessionBeanEnum CTG_ENUM = new SessionBeanEnum("CTG");

  public final String db;

  private SessionBeanEnum(String db) {
    this.db = db;
  }
}
