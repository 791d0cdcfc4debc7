package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;

/** The display styles; db is the name a look is stored and requested under. */
public class LookEnum {

  public static final LookEnum PROF_LOOK_ENUM = new LookEnum("prof");

  public final String db;

  private LookEnum(String db) {
    this.db = db;
  }

  /** The name of the look in the user's language. */
  public String toString(AustinContext ctx) {
    return ctx.getMessage(ResourceList.getId("LOOKENUM_ENUM_STR_" + db.toUpperCase()));
  }
}
