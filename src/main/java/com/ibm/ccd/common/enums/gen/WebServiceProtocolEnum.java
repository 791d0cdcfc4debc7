package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;

/** The protocols a web service is offered over; db is the name a service's protocol is stored under. */
public class WebServiceProtocolEnum {

  public static final WebServiceProtocolEnum SOAP_HTTP_ENUM = new WebServiceProtocolEnum("SOAP_HTTP");

  private static final WebServiceProtocolEnum[] ALL = { SOAP_HTTP_ENUM };

  public final String db;

  private WebServiceProtocolEnum(String db) {
    this.db = db;
  }

  /** A drop-down list of the protocols, named name, with value selected. */
  public static SelectInputCtrl newDropDown(AustinContext ctx, String name, String value) {
    String[] labels = new String[ALL.length];
    String[] values = new String[ALL.length];
    for (int i = 0; i < ALL.length; i++) {
      values[i] = ALL[i].db;
      labels[i] = ctx.getMessage(ResourceList.getId("WEBSERVICEPROTOCOLENUM_ENUM_STR_" + ALL[i].db));
    }
    SelectInputCtrl ctrl = new SelectInputCtrl(ctx, name, labels, values, true, false);
    ctrl.setValue(value);
    return ctrl;
  }
}
