package com.ibm.ccd.common.context;

import java.sql.SQLException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.common.DBContext;
import com.ibm.ccd.common.context.common.DateContext;
import com.ibm.ccd.common.context.common.GUIContext;
import com.ibm.ccd.common.context.common.LocalContext;
import com.ibm.ccd.common.context.common.LocaleContext;
import com.ibm.ccd.common.context.common.PerfLog;
import com.ibm.ccd.common.context.common.SecurityContext;
import com.ibm.ccd.common.context.common.SessionContext;
import com.ibm.ccd.common.context.interfaces.IDateContext;
import com.ibm.ccd.common.ldap.LDAPMgr;
import com.ibm.ccd.common.locale.AustinPage;
import com.ibm.ccd.common.locale.MessageBundle;
import com.ibm.ccd.common.lock.LockMgr;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.content.common.CatalogMgr;
import com.ibm.ccd.content.common.CtgViewMgr;
import com.ibm.ccd.docstore.common.DocStoreMgr;
import com.ibm.ccd.rendering.common.RenderingMgr;
import com.ibm.ccd.report.common.ReportMgr;
import com.ibm.ccd.workflow.common.WorkflowMgr;

/** A user's session: who is logged in, what the user sees, the database and the page registry. */
public class AustinContext {

  /** The company of the product's vendor: its users are "Austin" users. */
  public static final String AUSTIN_COMPANY_CODE = "trigo";

  private final SecurityContext securityContext = new SecurityContext(this);
  private final GUIContext guiContext = new GUIContext(this);
  private final LocaleContext localeContext = new LocaleContext(this);
  private final DBContext dbContext = new DBContext();
  private final PerfLog perfLog = new PerfLog();
  private SessionContext sessionContext = new SessionContext();
  private final LocalContext localContext = new LocalContext(this);
  private final DateContext dateContext = new DateContext(this);
  private final RenderingMgr renderingMgr = new RenderingMgr(this);
  private boolean valid = true;

  public AustinContext() {
  }

  public SecurityContext getSecurityContext() {
    return securityContext;
  }

  public GUIContext getGUIContext() {
    return guiContext;
  }

  public LocaleContext getLocaleContext() {
    return localeContext;
  }

  public DBContext getDBContext() {
    return dbContext;
  }

  public PerfLog getPerfLog() {
    return perfLog;
  }

  public SessionContext getSessionContext() {
    return sessionContext;
  }

  public LocalContext getLocalContext() {
    return localContext;
  }

  public CatalogMgr getCatalogMgr() {
    return new CatalogMgr(this);
  }

  /** The catalog views of the company. */
  public CtgViewMgr getCtgViewMgr() {
    return new CtgViewMgr(this);
  }

  public WorkflowMgr getWorkflowMgr() {
    return new WorkflowMgr(this);
  }

  public ReportMgr getReportMgr() {
    return new ReportMgr(this);
  }

  public DocStoreMgr getDocStoreMgr() {
    return new DocStoreMgr(this);
  }

  public LockMgr getLockMgr() {
    return new LockMgr(this);
  }

  /** The LDAP directory of the users whose LDAP flag is Y. */
  public LDAPMgr getLDAPMgr() {
    return new LDAPMgr(this);
  }

  /** The rendering engine's widgets of this session. */
  public RenderingMgr getRenderingMgr() {
    return renderingMgr;
  }

  public IDateContext getDateContext() {
    return dateContext;
  }

  /** A new context logged in as that user of that company (for requests that carry no session). */
  public static AustinContext getInitializedContext(String companyCode, String username) throws SQLException {
    AustinContext ctx = new AustinContext();
    ctx.securityContext.validateUser(username, companyCode);
    return ctx;
  }

  /** Logs in with the username, password and company_code parameters of the request. */
  public void initializeContextFromRequest(HttpServletRequest request) throws SQLException {
    securityContext.validate(request.getParameter("username"), request.getParameter("password"),
        request.getParameter("company_code"));
  }

  /** True for a logged-in user of the vendor's company. */
  public boolean isAustin() {
    return securityContext.isValid() && AUSTIN_COMPANY_CODE.equals(securityContext.getCompanyCode());
  }

  /** Forgets what the pages kept for the user's former company (after a change of the effective company). */
  public void cleanContextForNewUser() {
    sessionContext = new SessionContext();
  }

  /** False while the current page is refused to the user. */
  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  /** The company the user works in. */
  public int getCompanyId() {
    return securityContext.getEffCmpId();
  }

  public String getPageURL(int pageId) {
    return TopMenu2.get(pageId).getURL();
  }

  /** The symbolic name of a page id (PAGE_OBJ_...). */
  public String getPageId(int pageId) {
    return TopMenu2.get(pageId).getPageId();
  }

  public String getPageName(int pageId) {
    return TopMenu2.get(pageId).getName();
  }

  public String getPageTitle(int pageId) {
    return TopMenu2.get(pageId).getTitle();
  }

  public String getPageDescription(int pageId) {
    return TopMenu2.get(pageId).getDescription();
  }

  public boolean getPageAustinOnlyFlag(int pageId) {
    return TopMenu2.get(pageId).hasFlag('U');
  }

  public boolean getPageAddFlag(int pageId) {
    return TopMenu2.get(pageId).hasFlag('A');
  }

  public boolean getPageBookmarkableFlag(int pageId) {
    return TopMenu2.get(pageId).hasFlag('B');
  }

  public TopMenu2 getMenu(int pageId) {
    return TopMenu2.get(pageId);
  }

  public AustinPage getPage(int pageId) {
    return new AustinPage(TopMenu2.get(pageId));
  }

  public String getMessage(int id) {
    return MessageBundle.getMessage(id, localeContext.getLocale(), null);
  }

  public String getMessage(int id, Object[] args) {
    return MessageBundle.getMessage(id, localeContext.getLocale(), args);
  }

  public String getMessageByIdAndLocale(int id, Locale locale) {
    return MessageBundle.getMessage(id, locale, null);
  }

  /** The message made safe inside a JavaScript string literal. */
  public String getJavaScriptMessage(int id) {
    return StringUtils.escapeForJS(getMessage(id));
  }

  public MessageBundle.Image getImage(int id) {
    return new MessageBundle.Image(id, localeContext.getLocale());
  }

  /** The label of a *_MAP_* text (a text button). */
  public String getMap(int id) {
    return getMessage(id);
  }

  public String getImageAlt(int id) {
    return getImage(id).getLabel();
  }

  public String getImageSrc(int id) {
    return getImage(id).getSrc();
  }

  public String getImageString(int id, String align, int border) {
    return getImage(id).toString(-1, -1, align, border);
  }

  public String getImageString(int id, String alt) {
    return getImage(id).toString(alt, -1, -1, null, 0);
  }

  public String getImageString(int id, int width, int height, String align) {
    return getImage(id).toString(width, height, align);
  }

  public String getImageString(int id, String alt, int width, int height, String align, int border) {
    return getImage(id).toString(alt, width, height, align, border);
  }
}
