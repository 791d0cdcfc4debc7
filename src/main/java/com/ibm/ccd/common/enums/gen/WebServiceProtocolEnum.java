package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;

/** The protocols a web service is offered over; db is the name a service's protocol is stored under. */
public class WebServiceProtocolEnum {

  public static final WebServiceProtocolEnum SOAP_HTTP_ENUM = new WebServiceProtocolEnum("SOAP_HTTP");

  public final String db;

  private WebServiceProtocolEnum(String db) {
    this.db = db;
  }

  /** A drop-down list of the protocols, named name, with value selected. */
  public static SelectInputCtrl newDropDown(AustinContext ctx, String name, String value) {
    return UtilBean.enumDropDownCtrl(ctx, name, "WEBSERVICEPROTOCOLENUM_ENUM_STR_", new String[] { SOAP_HTTP_ENUM.db }, value);
  }
}
