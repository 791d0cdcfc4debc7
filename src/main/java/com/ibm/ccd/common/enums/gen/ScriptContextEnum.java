package com.ibm.ccd.common.enums.gen;

/** The objects a running script sees; db is the name of the script variable. */
public class ScriptContextEnum {

  public static final ScriptContextEnum CTX_ENUM = new ScriptContextEnum("ctx");
  /** Where the script writes its errors. */
  public static final ScriptContextEnum ERR_ENUM = new ScriptContextEnum("err");
  public static final ScriptContextEnum HTTP_REQUEST_ENUM = new ScriptContextEnum("http_request");
  public static final ScriptContextEnum HTTP_RESPONSE_ENUM = new ScriptContextEnum("http_response");
  /** Where the script writes its output. */
  public static final ScriptContextEnum OUT_ENUM = new ScriptContextEnum("out");
  /** The request's parameters by name. */
  public static final ScriptContextEnum REQUEST_ENUM = new ScriptContextEnum("request");
  /** Where the script writes its warnings. */
  public static final ScriptContextEnum WRN_ENUM = new ScriptContextEnum("wrn");

  public final String db;

  private ScriptContextEnum(String db) {
    this.db = db;
  }
}
