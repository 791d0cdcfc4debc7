package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;

/** The SOAP styles of a web service; db is the name a service's style is stored under. */
public class WebServiceStyleEnum {

  public static final WebServiceStyleEnum SOAP_STYLE_DOCUMENT_LITERAL_ENUM = new WebServiceStyleEnum("DOCUMENT_LITERAL");
  public static final WebServiceStyleEnum SOAP_STYLE_RPC_ENCODED_ENUM = new WebServiceStyleEnum("RPC_ENCODED");

  private static final WebServiceStyleEnum[] ALL = { SOAP_STYLE_DOCUMENT_LITERAL_ENUM, SOAP_STYLE_RPC_ENCODED_ENUM };

  public final String db;

  private WebServiceStyleEnum(String db) {
    this.db = db;
  }

  /** A drop-down list of the styles, named name, with value selected. */
  public static SelectInputCtrl newDropDown(AustinContext ctx, String name, String value) {
    String[] labels = new String[ALL.length];
    String[] values = new String[ALL.length];
    for (int i = 0; i < ALL.length; i++) {
      values[i] = ALL[i].db;
      labels[i] = ctx.getMessage(ResourceList.getId("WEBSERVICESTYLEENUM_ENUM_STR_" + ALL[i].db));
    }
    SelectInputCtrl ctrl = new SelectInputCtrl(ctx, name, labels, values, true, false);
    ctrl.setValue(value);
    return ctrl;
  }
}
