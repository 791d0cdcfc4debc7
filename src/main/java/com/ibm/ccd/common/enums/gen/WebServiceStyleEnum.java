package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;

/** The SOAP styles of a web service; db is the name a service's style is stored under. */
public class WebServiceStyleEnum {

  public static final WebServiceStyleEnum SOAP_STYLE_DOCUMENT_LITERAL_ENUM = new WebServiceStyleEnum("DOCUMENT_LITERAL");
  public static final WebServiceStyleEnum SOAP_STYLE_RPC_ENCODED_ENUM = new WebServiceStyleEnum("RPC_ENCODED");

  public final String db;

  private WebServiceStyleEnum(String db) {
    this.db = db;
  }

  /** A drop-down list of the styles, named name, with value selected. */
  public static SelectInputCtrl newDropDown(AustinContext ctx, String name, String value) {
    return UtilBean.enumDropDownCtrl(ctx, name, "WEBSERVICESTYLEENUM_ENUM_STR_",
        new String[] { SOAP_STYLE_DOCUMENT_LITERAL_ENUM.db, SOAP_STYLE_RPC_ENCODED_ENUM.db }, value);
  }
}
