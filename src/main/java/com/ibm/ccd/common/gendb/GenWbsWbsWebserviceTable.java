/*
 * Holds the values a new row of the web service table starts with: no id yet (-1), empty name,
 * implementation class and description, SOAP over HTTP in document/literal style, and all five Y/N
 * flags off.
 */
package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.enums.gen.WebServiceProtocolEnum;
import com.ibm.ccd.common.enums.gen.WebServiceStyleEnum;

/** The table twbs_wbs_webservice: the default values of its columns (flags are Y or N). */
public class GenWbsWbsWebserviceTable {

  public static final int ID_DEFAULT_VALUE = -1;
  public static final String NAME_DEFAULT_VALUE = "";
  public static final String IMPLCLASS_DEFAULT_VALUE = "";
  public static final String DESC_DEFAULT_VALUE = "";
  /**
   * The default is the enum constant's db text, so it matches what the protocol column stores; the
   * style default on the next line is built the same way.
   */
  public static final String PROTOCOL_DEFAULT_VALUE = WebServiceProtocolEnum.SOAP_HTTP_ENUM.db;
  public static final String STYLE_DEFAULT_VALUE = WebServiceStyleEnum.SOAP_STYLE_DOCUMENT_LITERAL_ENUM.db;
  public static final String STORE_INCOMING_DEFAULT_VALUE = "N";
  public static final String STORE_OUTGOING_DEFAULT_VALUE = "N";
  public static final String DEPLOYED_DEFAULT_VALUE = "N";
  public static final String SKIP_REQUEST_VALIDATION_DEFAULT_VALUE = "N";
  public static final String SKIP_RESPONSE_VALIDATION_DEFAULT_VALUE = "N";
}
