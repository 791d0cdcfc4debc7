package com.ibm.ccd.connectivity.common;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenWbsWbsWebserviceTable;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.connectivity.soap.SoapEngine;
import com.ibm.ccd.docstore.interfaces.IDoc;

/**
 * A web service of a company (twbs_wbs_webservice): implemented by a Java class or by a script, offered
 * over a protocol in a SOAP style. Its WSDL, WSDD and script are documents of the document store; a
 * deployed service is deployed to the SOAP engine when saved. Services are read and saved in the context of
 * the user whose page is being served (getContextForWebServices).
 */
public class WebService {

  private static final String COLUMNS = "SELECT wbs_id, wbs_name, wbs_implclass, wbs_desc, wbs_protocol, wbs_style,"
      + " wbs_store_incoming, wbs_store_outgoing, wbs_deployed, wbs_auth_required, wbs_skip_request_validation,"
      + " wbs_skip_response_validation FROM twbs_wbs_webservice";

  private final AustinContext ctx;
  private int id = GenWbsWbsWebserviceTable.ID_DEFAULT_VALUE;
  private String savedName;
  private String name;
  private String implclass;
  private String desc;
  private String protocol;
  private String style;
  private boolean storeIncoming;
  private boolean storeOutgoing;
  private boolean deployed;
  private boolean authRequired;
  private boolean skipRequestValidation;
  private boolean skipResponseValidation;

  private WebService(AustinContext ctx) {
    this.ctx = ctx;
  }

  /** The context of the user whose page is being served; AustinException when there is none. */
  public static AustinContext getContextForWebServices() throws AustinException {
    AustinContext ctx = FuzaoThread.getContext();
    if (ctx == null) throw new AustinException("No user context for web services on this thread.");
    return ctx;
  }

  /** A new web service of the user's company, stored by save. */
  public static WebService createWebService(String name, String implclass, String desc, String protocol, String style,
      boolean storeIncoming, boolean storeOutgoing, boolean deployed, Boolean authRequired,
      boolean skipRequestValidation, boolean skipResponseValidation) throws AustinException {
    WebService svc = new WebService(getContextForWebServices());
    svc.name = name;
    svc.implclass = implclass;
    svc.desc = desc;
    svc.protocol = protocol;
    svc.style = style;
    svc.storeIncoming = storeIncoming;
    svc.storeOutgoing = storeOutgoing;
    svc.deployed = deployed;
    svc.authRequired = authRequired.booleanValue();
    svc.skipRequestValidation = skipRequestValidation;
    svc.skipResponseValidation = skipResponseValidation;
    return svc;
  }

  /** The web service of that id in the user's company, null when there is none. */
  public static WebService getWebServiceById(int id) throws AustinException, SQLException {
    AustinContext ctx = getContextForWebServices();
    String[][] rows = ctx.getDBContext().executeQuery(COLUMNS + " WHERE wbs_id = ? AND wbs_company_id = ?", id,
        ctx.getCompanyId());
    if (rows.length == 0) return null;
    String[] r = rows[0];
    WebService svc = new WebService(ctx);
    svc.id = Integer.parseInt(r[0]);
    svc.savedName = r[1];
    svc.name = r[1];
    svc.implclass = r[2];
    svc.desc = r[3];
    svc.protocol = r[4];
    svc.style = r[5];
    svc.storeIncoming = "Y".equals(r[6]);
    svc.storeOutgoing = "Y".equals(r[7]);
    svc.deployed = "Y".equals(r[8]);
    svc.authRequired = "Y".equals(r[9]);
    svc.skipRequestValidation = "Y".equals(r[10]);
    svc.skipResponseValidation = "Y".equals(r[11]);
    return svc;
  }

  /** Refuses a WSDL document that is not well-formed XML; an empty one is no document. */
  public static void _validateWSDL(String wsdl) throws AustinException {
    check("WSDL", wsdl);
  }

  /** Refuses a deployment descriptor of the service that is not well-formed XML; an empty one is no document. */
  public static void _validateWSDD(String wsdd, String name, String implclass, String style) throws AustinException {
    check("WSDD of the web service " + name, wsdd);
  }

  private static void check(String what, String document) throws AustinException {
    if (document == null || document.trim().isEmpty()) return;
    try {
      SoapEngine.checkXml(document);
    } catch (IllegalArgumentException e) {
      throw new AustinException("The " + what + " document is not well-formed XML: " + e.getMessage());
    }
  }

  /**
   * Stores the service (a new one gets its id); a name another service of the company has is refused. Unless
   * skipDeploy, the SOAP engine then deploys the service with its WSDD, or undeploys it when it is not deployed.
   */
  public void save(boolean skipDeploy) throws AustinException, SQLException {
    if (ctx.getDBContext().executeQuery("SELECT 1 FROM twbs_wbs_webservice WHERE wbs_company_id = ? AND wbs_name = ?"
        + " AND wbs_id <> ?", ctx.getCompanyId(), name, id).length > 0) {
      throw new AustinException("A web service named " + name + " exists already.");
    }
    Object[] values = { name, implclass, desc, protocol, style, flag(storeIncoming), flag(storeOutgoing), flag(deployed),
        flag(authRequired), flag(skipRequestValidation), flag(skipResponseValidation) };
    String columns = "wbs_name, wbs_implclass, wbs_desc, wbs_protocol, wbs_style, wbs_store_incoming, wbs_store_outgoing,"
        + " wbs_deployed, wbs_auth_required, wbs_skip_request_validation, wbs_skip_response_validation";
    if (id == GenWbsWbsWebserviceTable.ID_DEFAULT_VALUE) {
      Object[] params = new Object[values.length + 1];
      params[0] = ctx.getCompanyId();
      System.arraycopy(values, 0, params, 1, values.length);
      id = ctx.getDBContext().executeInsert("INSERT INTO twbs_wbs_webservice (wbs_company_id, " + columns + ")"
          + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", params);
    } else {
      Object[] params = new Object[values.length + 1];
      System.arraycopy(values, 0, params, 0, values.length);
      params[values.length] = id;
      ctx.getDBContext().executeUpdate("UPDATE twbs_wbs_webservice SET (" + columns + ") ="
          + " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) WHERE wbs_id = ?", params);
    }
    if (skipDeploy) return;
    if (savedName != null && !savedName.equals(name)) SoapEngine.undeploy(savedName);
    if (deployed) {
      IDoc wsdd = ctx.getDocStoreMgr().get(getWsddDocPath());
      SoapEngine.deploy(name, wsdd == null ? "" : wsdd.getContent());
    } else {
      SoapEngine.undeploy(name);
    }
    savedName = name;
  }

  private static String flag(boolean on) {
    return on ? "Y" : "N";
  }

  public int getId() {
    return id;
  }

  /** The document store path of the implementation script. */
  public String getImplScriptPath() {
    return "webservices/" + name + "/implementation.js";
  }

  public String getWsdlDocPath() {
    return "webservices/" + name + "/service.wsdl";
  }

  public String getWsddDocPath() {
    return "webservices/" + name + "/deploy.wsdd";
  }

  /** The URL under which the SOAP engine serves the service. */
  public String getUrl() {
    return SoapEngine.getServiceURL(name);
  }

  public String getWsdlUrl() {
    return getUrl() + "?wsdl";
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getImplclass() {
    return implclass;
  }

  public void setImplclass(String implclass) {
    this.implclass = implclass;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getProtocol() {
    return protocol;
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  public String getStyle() {
    return style;
  }

  public void setStyle(String style) {
    this.style = style;
  }

  public boolean getStoreIncoming() {
    return storeIncoming;
  }

  public void setStoreIncoming(boolean storeIncoming) {
    this.storeIncoming = storeIncoming;
  }

  public boolean getStoreOutgoing() {
    return storeOutgoing;
  }

  public void setStoreOutgoing(boolean storeOutgoing) {
    this.storeOutgoing = storeOutgoing;
  }

  public boolean isDeployed() {
    return deployed;
  }

  public void setDeployed(boolean deployed) {
    this.deployed = deployed;
  }

  public boolean isAuthRequired() {
    return authRequired;
  }

  public void setAuthRequired(boolean authRequired) {
    this.authRequired = authRequired;
  }

  public boolean getSkipRequestValidation() {
    return skipRequestValidation;
  }

  public void setSkipRequestValidation(boolean skipRequestValidation) {
    this.skipRequestValidation = skipRequestValidation;
  }

  public boolean getSkipResponseValidation() {
    return skipResponseValidation;
  }

  public void setSkipResponseValidation(boolean skipResponseValidation) {
    this.skipResponseValidation = skipResponseValidation;
  }
}
