/*
 * Renders one fixed help page of release notes inside the application's common page frame, all
 * within _jspService. The request first gets a session-scoped AustinContext, created on demand,
 * and is forwarded to the login page when that context's security context is not valid. Otherwise
 * a header phase checks page access, applies optional locale and look parameters, logs user
 * activity, and writes stylesheets, session-timeout scripts and a breadcrumb trail. A body phase
 * then writes either an access warning or the static notes, and a footer writes client and server
 * timing. A finally block closes performance-log sections, commits or rolls back the database
 * context and unregisters the thread; after it, a forward URL left on the context, if any,
 * redirects the request.
 */
package help;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.help.HelpTools;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

/**
 * Servlet for this single page. The container may run _jspService on one instance from many
 * threads at once, so the static fields below are shared by every request, and all per-request
 * state is held in locals of _jspService.
 */
public class help_release_notes_30 extends HttpJspBase {

	/**
	 * Page identifier passed to every AustinContext and ResourceList lookup in the request: page
	 * URL, page id, title, menu, access flags, activity log entry and performance labels. It is
	 * static and not final, so any change to it affects every request served by this class.
	 */
	static int subMenu = ResourceList.PAGE_OBJ_HELP_INTRO;
	static final String cvsHeader =
		"$Header: //depot/dev/release/5_3_2/main/public_html/help/help_release_notes_30.jsp#1 $";
	static final String cvsTagName = "$Name:  $";
    /**
     * Set once _jspx_init has returned. Being static, it is shared by all instances of the class.
     * _jspService reads it outside a lock and again inside one before calling _jspx_init.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }

  /**
   * Handles each request in one pass, with two early returns: the forward to the login page for an
   * invalid security context, and the forward to a pending forward URL near the end. The outer try
   * catches every Throwable, clears any buffered output and hands the throwable to the page
   * context. Its finally releases the page context on every path, both returns included. The inner
   * try/finally that closes performance and database work is entered only after the login check
   * has passed.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    // These start as null so the outer catch and finally can tell how far setup got. A failure
    // before getDefaultFactory leaves _jspxFactory null, so no release is attempted. A failure
    // before getOut leaves out null, so no buffer clear is attempted.
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;


    try {
      // Double-checked test: the unlocked read skips the lock once initialisation is done. The
      // second read inside the lock stops two threads that both saw false from each running
      // _jspx_init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // The response header declares ISO-8859-1 for all output of this page. The meta tag written
      // in the head prints Const.CHARSET_VALUE, so the two charsets come from different sources.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments are an empty error page URL string, a required session (so getSession below
      // returns one), an 8192-character output buffer and autoflush on. The buffer is what lets
      // the code later call out.clear() and then forward. That works only while nothing has been
      // flushed, which here means fewer than 8192 characters written so far; once the buffer has
      // flushed, JspWriter.clear() throws an IOException.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      // A session exists here because the page context was requested with one. It is locked below
      // while the shared context is looked up.
      session = pageContext.getSession();
      // All page text goes through this buffered writer. The clear calls made before each forward
      // depend on that buffering.
      out = pageContext.getOut();

      out.write("<!-- {COPYRIGHT-TOP} -\n");
      out.write("- Licensed Materials - Property of Example Corp.\n");
      out.write("- 5724-I68\n");
      out.write("-\n");
      out.write("- (C) Copyright Example Corp. 2000, 2006\n");
      out.write("-\n");
      out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
      out.write("- disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n");
      out.write("- {COPYRIGHT-END} -->\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");

	// Response headers can still be changed here, although text has already been written. That
	// text is only in the page buffer and has not yet been committed to the client.
	HTTPUtils.setHttpServletResponseHeadersForHTML(response);
	
      out.write("\n\n");
      out.write("\n\n\n");

// ctx will hold the session-scoped context. bCtxCreated is set when this request is the one that
// creates it.
AustinContext ctx = null;
boolean bCtxCreated = false;
// Locking on the session makes the lookup and the create-and-store one step. Two concurrent
// requests of the same session therefore cannot each create a context and have one overwrite the
// other. The context is stored under the name "ctx" in session scope and reused by later requests
// of that session.
synchronized (session) {
  ctx = (AustinContext)pageContext.getAttribute("ctx", pageContext.SESSION_SCOPE);
  if (ctx == null) {
    bCtxCreated = true;
    try {
      // Instantiates the class by name through this class's class loader. A missing class is
      // rethrown as InstantiationException with the original message. Any other failure becomes a
      // ServletException that keeps the cause. Either exception reaches the outer catch of
      // _jspService.
      ctx = (com.ibm.ccd.common.context.AustinContext)Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
    }
    catch (ClassNotFoundException exc) {
      throw new InstantiationException(exc.getMessage());
    }
    catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
    }
    // The context is stored only when newly created; an existing one is used as found.
    pageContext.setAttribute("ctx", ctx, pageContext.SESSION_SCOPE);
  }
}
      out.write("\n<html ");

// For a locale in a bidirectional region, the opening html tag gets dir="RTL". This check uses the
// locale held before any locale request parameter is applied. The head section below writes a
// second html tag from the locale in force at that later point.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
{

      out.write(" dir=\"RTL\" ");

}

      out.write(">\n");

// austinCtx is assigned only after the login check. showPerfPopup is set to true here and not
// changed afterwards.
AustinContext austinCtx = null;
boolean showPerfPopup = true;
// From here on, parameter reads (trigo_login, locale, display_look) and
// getRequestURI/getQueryString go through the FuzaoRequest wrapper. pageContext was created
// earlier and still holds the request it was given.
request = new FuzaoRequest(request);
// This is the trigo_login value after StringUtils.checkString with a null fallback. A non-null
// result makes the context re-read its state from this request before the security check. It also
// causes a return URL to be recorded if that check fails.
final String p_trigo_login = StringUtils.checkString(request.getParameter("trigo_login"), null);

if (null != p_trigo_login)
{
    ctx.initializeContextFromRequest(request);
}

// Users whose security context is not valid are sent to the login page. A return URL is kept only
// for the secure-invoker page or a request that carried trigo_login. It is the request URI, then
// "?", then the raw query string, for example /help/page.jsp?trigo_login=abc. In every other case
// null is stored, which clears any earlier forward URL.
if (!ctx.getSecurityContext().isValid())
{
    String p_url = (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != p_trigo_login) ?
                        new StringBuffer().append(request.getRequestURI()).append("?").append(request.getQueryString()).toString() : null;

    ctx.getGUIContext().setJSPForwardURL(p_url);

      out.write("\n");

// Discards the markup buffered so far (comment and html tag) so the login page's output is not
// preceded by it. The forward to the URL from Tools.getURL for PAGE_OBJ_ENTER_LOGIN happens before
// the inner try. As a result, no performance section or database cleanup runs for this request,
// while the outer finally still releases the page context.
out.clear();
pageContext.forward(new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());

    return;
}

// Same object as ctx. The inner try, its catch and its finally all refer to it by this name.
austinCtx = ctx;

try {
// Registers the current thread under this page's URL. The inner finally calls
// FuzaoThread.unregisterThread after database cleanup, so the pair brackets all page work,
// including the error path.
FuzaoThread.registerJSP(austinCtx.getPageURL(subMenu));
// Resets the performance log and opens the outermost "Page::" section. The inner finally closes it
// with a label built from the same prefix and page URL. The header and body sections open and
// close inside it.
austinCtx.getPerfLog().reset();
austinCtx.getPerfLog().begin(new StringBuffer().append("Page::").append(austinCtx.getPageURL(subMenu)).toString());

// True when this page is not one of the excluded special pages and the security context lacks the
// page's view action. That action's name is the page id plus "__view", for example
// "HELP_INTRO__view" for a page id HELP_INTRO. Despite the variable's name, true means access is
// missing.
boolean bValid = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE 
                  && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT 
                  && !austinCtx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(austinCtx.getPageId(subMenu)).append("__view").toString()))
                     && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
                     && subMenu != ResourceList.PAGE_OBJ_RENDERER 
                     && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP 
                     && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

// True when the page is flagged as Austin-only and the current context is not Austin.
boolean bAustinOnly = (austinCtx.getPageAustinOnlyFlag(subMenu) && !austinCtx.isAustin());

// Either denial marks the context invalid, except for page ids that start with "HELP_", which stay
// viewable; indexOf returns 0 only for that prefix match. The invalid flag is read when the body
// is chosen and reset there.
if ((bValid || bAustinOnly) && (austinCtx.getPageId(subMenu).indexOf("HELP_") != 0)) {
    austinCtx.setValid(false);
}

// Records this page as the current sub menu on the GUI context. That context belongs to the
// session-scoped ctx, so later requests of the session can see it.
austinCtx.getGUIContext().setCurrentSubMenu(subMenu);

// Company of the context, used as the activity-log company when the context is Austin.
int companyId = austinCtx.getCompanyId();

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("<!-- \n");
      out.write("-- Example Corp. Confidential\n");
      out.write("-- OCO Source Materials\n");
      out.write("-- 5724-I68.\n");
      out.write("-- (C) Copyright Example Corp. 2000, 2004 - All Rights Reserved.\n");
      out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
      out.write("-- restricted by GSA ADP Schedule Contract with Example Corp.\n");
      out.write("-->\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      // Shared script include loaded from a JSP URL, written before this page's own inline
      // scripts.
      out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
      out.write("\n");
      out.write("\n");


// Empty unless configuration key GB18030_enabled equals "on" (the default is "off"). When set, it
// holds a style attribute naming a font family, which is printed into the popup cell built by the
// client-side show function.
String styleFont = "";
if(Configuration.getValue("GB18030_enabled", "off").equals("on"))
    styleFont = "style=\"font-family:\u5b8b\u4f53-18030\"";


      // Client timestamp taken at parse time. It is assigned again a few lines down. The footer
      // script subtracts it from the time at which the footer runs to report client milliseconds.
      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      out.write("\n<script language=\"JavaScript\">\n");
      out.write("var pagectx = new Object();\n");
      // One popup object per page, created when this script runs and reused by every call to show.
      out.write("var oPopup = window.createPopup();\n");
      out.write("\n");
      // show(obj) displays the text of a select element's chosen option in the popup. It renders
      // once at zero width to read the content's scrollWidth, hides that measuring popup, then
      // shows it again at the mouse event's offsets with the measured width and a fixed height of
      // 25. A selectedIndex of -1 leaves the cell empty. topper2 holds offsetX and is passed as
      // the left position; lefter2 holds offsetY and is passed as the top.
      out.write("function show(obj)\n");
      out.write("{   \n");
      out.write("    \n");
      out.write("    var display='<table><tr><td nowrap ");
      out.print(styleFont);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n");
      out.write("\n");
      out.write("    var selectedIndex = obj.selectedIndex;\n");
      out.write("\n");
      out.write("    // If nothing is selected the index will be -1\n");
      out.write("    // which we don't want to attempt to retrieve the text for...\n");
      out.write("    if (selectedIndex >= 0)\n");
      out.write("    {\n");
      out.write("        display+=obj.options[obj.selectedIndex].text;\n");
      out.write("    }\n");
      out.write("\n");
      out.write("    display+='</td></tr></table>';\n");
      out.write("    oPopup.document.body.innerHTML =display; \n");
      out.write("    var popupBody = oPopup.document.body; \n");
      out.write("    // The following popup object is used only to detect what height the\n");
      out.write("    // displayed popup object should be using the scrollHeight property.\n");
      out.write("    // This is important because the size of the popup object varies\n");
      out.write("    // depending on the length of the definition text. This first\n");
      out.write("    // popup object is not seen by the user.\n");
      out.write("    oPopup.show(0, 0, 0, 25); \n");
      out.write("    var realWidth= popupBody.scrollWidth;\n");
      out.write("    // Hides the dimension detector popup object.\n");
      out.write("    oPopup.hide(); \n");
      out.write("    \n");
      out.write("    var lefter2 = event.offsetY+0;\n");
      out.write("    var topper2 = event.offsetX+0; \n");
      out.write("    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n");
      out.write("}\n");
      out.write("</script>\n");
      out.write("\n");
      out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");

// The footer calls stop and getDiff on this timer. The resulting server milliseconds are printed
// into sPerformance and passed to AustinPerformance.update for this page.
AustinTimer timer = new AustinTimer();
// A locale parameter such as "fr_CA_EURO" is split on underscores into language, country and
// variant, with any missing part left empty. "fr_CA" gives Locale("fr", "CA", "") and "fr" gives
// Locale("fr", "", ""). StringTokenizer drops empty tokens, so "_CA" yields language "CA"; tokens
// after the third are ignored. The locale is set on the session-scoped context, so it stays for
// later pages of the session.
if (null != request.getParameter("locale"))
{
    String locale = request.getParameter("locale");
    String locale_variant = "";
    String locale_country = "";
    String locale_language = "";

    StringTokenizer locale_stok = new StringTokenizer(locale, "_");

    if (locale_stok.hasMoreTokens())
    {
        locale_language = locale_stok.nextToken();
        if (locale_stok.hasMoreTokens())
        {
            locale_country = locale_stok.nextToken();
            if (locale_stok.hasMoreTokens())
            {
                locale_variant = locale_stok.nextToken();
            }
        }
    }

    austinCtx.getLocaleContext().setLocale(new Locale(locale_language, locale_country, locale_variant));
}

// Bit 0 of the log flag enables activity logging. Flag 3 gives 3 & 1 = 1, so a row is inserted;
// flag 2 gives 0, so none is. The row holds the user id, the company, this page and the current
// time. The company is the context's companyId for an Austin context and the security context's
// company otherwise.
if ((1 & austinCtx.getSecurityContext().getLogFlag()) == 1)
{
    int userId = austinCtx.getSecurityContext().getUserId();
    int logCompanyId = (austinCtx.isAustin() ? companyId : austinCtx.getSecurityContext().getCompanyId());
    GenSecLogUseractivityTable.insert(austinCtx, new GenSecLogUseractivity(userId, logCompanyId, subMenu, new Date()));
}

// Sets this page on the local context before any header markup is written.
austinCtx.getLocalContext().setPage(subMenu);

// Opens the header section. It is closed after the hidden pageId and pageStr inputs are written.
austinCtx.getPerfLog().begin(new StringBuffer().append("Page::Header::").append(austinCtx.getPageURL(subMenu)).toString());

// The look must be rebuilt before the stylesheet and bottom row are read from getLook further
// down. That ordering lets a display_look parameter change this very page as well as the stored
// GUI context.
if (null != request.getParameter("display_look"))
    austinCtx.getGUIContext().buildLook(request.getParameter("display_look"));

      // Second opening html tag. Its direction comes from the locale after any locale parameter
      // has been applied.
      out.write("\n\n<html ");

if (LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale()))
{

      out.write(" dir=\"RTL\" ");

}

      out.write(">\n<head>\n<title>");
      // Page title for this page, from Tools.displayTitle.
      out.print(Tools.displayTitle(austinCtx, subMenu));
      // Help and tab stylesheets are linked first, then the meta tag whose charset is printed from
      // Const.CHARSET_VALUE.
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(Const.CHARSET_VALUE);
      out.write("\">\n\n");
      // Head font markup from UtilBean, followed by the menu scripts and the two skin stylesheets.
      out.print(UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
      out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n");
      out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n");
      out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
      out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n");
      out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n");
      out.write("\n");
      out.write("<script>\n");
      out.write("function nyi() { alert('not yet implemented');}\n");
      // Menu defaults: the winxp skin file and 250 ms show and close delays apply to Menu objects
      // created later on the page.
      out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
      out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
      out.write("Menu.prototype.showTimeout = 250;\n");
      out.write("Menu.prototype.closeTimeout = 250;\n");
      out.write("</script>\n");
      out.write("\n");
      out.write("\n");

// Insert the CSS stylesheet of the current look

      out.write("\n\n");
      // Stylesheet markup of the current look and the application font, written after the fixed
      // links so they come after them in the head.
      out.print(austinCtx.getGUIContext().getLook().getStyleSheet());
      out.write("\n\n");
      out.print(UtilBean.getAppFont(austinCtx));
      out.write("\n\n");


// Session timeout in seconds from max_inactive_interval, with 1800 as the fallback given to
// StringUtils.checkInt. The warning comes one sixth of the timeout before expiry, using integer
// division. With 1800, the lead time is 300 s, the warning delay is (1800 - 300) * 1000 =
// 1,500,000 ms, and the message shows 300 / 60 = 5 minutes. With 100, the lead is 16, the delay is
// 84,000 ms, and the message shows 0 minutes.
final int TIMEOUT_FROM_CONFIG = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
final int WARNING_LEAD_TIME = (TIMEOUT_FROM_CONFIG / 6);

      out.write("\n<script language=\"JavaScript\">\n");
      out.write("\n");
      out.write("\n");
      // Records the client time of this page load. The timeout functions compare against
      // getLastPostTime, so the countdown is measured from that recorded time.
      out.write("    setLastPostTime();\n");
      // resetTrigoSessionIE4: if at least the warning delay has passed since the last post, it
      // asks the user. On OK it submits reset_session_form and schedules the next check a full
      // delay later; on Cancel no further check is scheduled. If less time has passed, it
      // reschedules for the remainder. With a 1,500,000 ms delay and 600,000 ms elapsed, the next
      // check runs 900,000 ms later.
      out.write("    function resetTrigoSessionIE4()\n");
      out.write("    {\n");
      out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
      out.write("        if (timeSinceLastPost >= ");
      out.print((TIMEOUT_FROM_CONFIG - WARNING_LEAD_TIME) * 1000);
      out.write(")\n");
      out.write("        {\n");
      out.write("            if (window.confirm(\"");
      // The message argument is the lead time in whole minutes as a string, for example "5" for
      // 300 seconds.
      out.print(austinCtx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { new StringBuffer().append(WARNING_LEAD_TIME / 60).append("").toString() }));
      out.write("\"))\n");
      out.write("            {\n");
      out.write("                var f = document.reset_session_form;\n");
      out.write("                f.submit();\n");
      out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((TIMEOUT_FROM_CONFIG - WARNING_LEAD_TIME) * 1000);
      out.write(");\n");
      out.write("            }\n");
      out.write("        }\n");
      out.write("        else\n");
      out.write("        {\n");
      out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((TIMEOUT_FROM_CONFIG - WARNING_LEAD_TIME) * 1000);
      out.write("-timeSinceLastPost);\n");
      out.write("        }\n");
      out.write("    }\n");
      out.write("\n");
      // resetTrigoSessionPopup uses the same timing as the IE4 variant. When the check is due, it
      // opens a 100 by 100 window centred on the available screen. It writes a form and a script
      // into that window, which ask the user, submit the form to /blank.jsp and ask the opener to
      // schedule the next check, then closes the window.
      out.write("    function resetTrigoSessionPopup(a) {\n");
      out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
      out.write("        if (timeSinceLastPost >= ");
      out.print((TIMEOUT_FROM_CONFIG - WARNING_LEAD_TIME) * 1000);
      out.write(")\n");
      out.write("        {\n");
      out.write("            h = 100;\n");
      out.write("            w = 100;\n");
      out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
      out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
      out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n");
      out.write("\n");
      out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
      out.write("            reset_session_window.document.writeln('<html><body>');\n");
      out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
      out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
      out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
      // The same timeout message is placed inside a double-quoted confirm argument within a
      // single-quoted writeln string, so it passes through two levels of script string.
      out.print(austinCtx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { new StringBuffer().append(WARNING_LEAD_TIME / 60).append("").toString() }));
      out.write("\"))');\n");
      out.write("            reset_session_window.document.writeln('    {');\n");
      out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
      // The popup's script calls opener.setTimeout, so the next check is scheduled in this page
      // rather than in the popup window that is closed right after.
      out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((TIMEOUT_FROM_CONFIG - WARNING_LEAD_TIME) * 1000);
      out.write(");');\n");
      out.write("            reset_session_window.document.writeln('    }');\n");
      // The closing script tag is written as <\/script> so the HTML parser does not end this
      // page's own script block at that point.
      out.write("            reset_session_window.document.writeln('<\\/script>');\n");
      out.write("            reset_session_window.document.writeln('</body></html>');\n");
      out.write("            reset_session_window.close();\n");
      out.write("        }\n");
      out.write("        else\n");
      out.write("        {\n");
      out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((TIMEOUT_FROM_CONFIG - WARNING_LEAD_TIME) * 1000);
      out.write("-timeSinceLastPost);\n");
      out.write("        }\n");
      out.write("    }\n");
      out.write("\n");
      // The client IE4 flag picks the mechanism: a hidden iframe plus form with
      // resetTrigoSessionIE4, or the popup window otherwise. In both cases the first check is
      // scheduled a full warning delay after this script runs.
      out.write("    if (IE4)\n");
      out.write("    {\n");
      // The iframe and form are written during parsing with document.writeln. The form uses GET
      // and targets the zero-size iframe, so submitting it leaves the visible page in place.
      out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
      out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
      out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
      out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((TIMEOUT_FROM_CONFIG - WARNING_LEAD_TIME) * 1000);
      out.write(");\n");
      out.write("    }\n");
      out.write("    else\n");
      out.write("    {\n");
      out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((TIMEOUT_FROM_CONFIG - WARNING_LEAD_TIME) * 1000);
      out.write(");\n");
      out.write("    }\n");
      out.write("</script>\n");
      out.write("\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
      out.write("\n");
      // Toolbar position script for this context, from UtilBean.
      out.print(UtilBean.getToolbarPos(austinCtx));
      out.write("\n");
      out.write("\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n");
      out.write("\n");
      out.write("<style type=\"text/css\">\n");
      out.write(".coolButton\t{width: 20; height: 20; margin: 1px;}\n");
      out.write("</style>\n");
      out.write("\n");
      out.write("</head>\n");
      out.write("\n");
      out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


// -------------------- BEGIN BUILDING NEW MENU TABLE -----------------------------
StringBuffer menuTable = new StringBuffer();
// Starts as the current page's cell: bold name with no link, at width 100% so it takes the
// remaining row space.
StringBuffer menuStr = new StringBuffer();

// Builds the breadcrumb trail from this page's menu. Each pass of the loop below moves to the
// parent and puts a linked cell plus a separator in front of what was built so far. For a chain
// Root, Help, Intro, the start holds [Intro] and the first pass gives [Help][sep][Intro]. The
// second pass reaches Root, which has no parent, so it is labelled by getName instead of
// getMainPageName, giving [Root][sep][Help][sep][Intro]. The loop stops at the first menu without
// a parent.
TopMenu2 nodeMenu2 = austinCtx.getMenu(subMenu);
// Colour scheme named by this page's menu; only its separator image is used here.
IColorScheme iScheme = austinCtx.getGUIContext().getColorScheme(nodeMenu2.getColorSchemeName());

menuTable.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
menuStr.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
menuStr.append("<b><font color='#111111'>");
menuStr.append(nodeMenu2.getMainPageName(austinCtx));
menuStr.append("</font></b></td>");

// loop through parent menus until root menu is found
while(nodeMenu2.getParentMenu()!= null) {
	nodeMenu2 = nodeMenu2.getParentMenu();
	String pageLabel =  (null == nodeMenu2.getParentMenu()) ? nodeMenu2.getName() : nodeMenu2.getMainPageName(austinCtx);

	// Keeps the trail built so far so it can be appended after the new ancestor's cell. This puts
	// ancestors to the left of their descendants.
	StringBuffer strbuf = menuStr;

	menuStr = new StringBuffer();
	menuStr.append("<td valign='middle' nowrap style='font-size:7pt'>");
	menuStr.append("<a target=rightframe href='"); 
	// Each ancestor links to the URL of its main page, opened in the frame named rightframe.
	menuStr.append(austinCtx.getPageURL(nodeMenu2.getMainPageId())); 
	menuStr.append("'>"); 
	menuStr.append("<b><font color='#111111'>"); 
	menuStr.append(pageLabel);
	menuStr.append("</font></b></a></td>");
	menuStr.append("<td valign='middle'>");
	menuStr.append(iScheme.getSeparatorImgTag(austinCtx));
	menuStr.append("</td>");
	menuStr.append(strbuf);
}
					
// Closes the single-row table. The result is injected into the parent window further down.
menuTable.append(menuStr);
menuTable.append("</tr></table>");

// ----------------------- END BUILDING NEW MENU TABLE ---------------------------       

      out.write("\n");
      out.write("\n");
      // Content container whose width uses an expression() style value that follows the body's
      // client width.
      out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n");
      out.write("\n");
      out.write("<script language='JavaScript'>\n");
      out.write("\n");
      // The bookmark variables are declared empty for every page. Only the submenu id is filled,
      // and only for pages that can be added or bookmarked.
      out.write("var page_bookmark_mylinks_extra = '';\n");
      out.write("var page_bookmark_mylinks_title = '';\n");
      out.write("var page_bookmark_mylinks_submenu_id = '';\n");
      out.write("var page_bookmark_mylinks_groupid = '';\n");

		// For pages flagged addable or bookmarkable, this builds an HTML link to the page, titled
		// with its page title. In client script, it passes that link and the numeric page id to
		// LastVisitedModule.instance.addLink, found at frame 0 of frame 0 of the top window's
		// frame 0. Each level is checked for null, so the call is skipped quietly when that frame
		// layout is absent. The link is escaped with escapeForJS because it sits in a
		// single-quoted script string.
		if (austinCtx.getPageAddFlag(subMenu) || austinCtx.getPageBookmarkableFlag(subMenu))
		{
			String strSubMenuName = new StringBuffer()
			.append("<a class=popupMenu target=rightframe href=\"")
			.append(austinCtx.getPageURL(subMenu))
			.append("\">")
			.append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">")
			.append(austinCtx.getPageTitle(subMenu))
			.append("</td>")
			.append("</a>").toString();
			
      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print(austinCtx.getPageId(subMenu));
      out.write("';\n");
      out.write("   var trigoframe = top.frames[0];\n");
      out.write("    if (trigoframe != null)\n");
      out.write("    {\n");
      out.write("        var contentframe = trigoframe.frames[0];\n");
      out.write("        if (contentframe != null)\n");
      out.write("        {\n");
      out.write("           var leftfrm = contentframe.frames[0];\n");
      out.write("           if (leftfrm != null\n");
      out.write("               && leftfrm.LastVisitedModule != null\n");
      out.write("               && leftfrm.LastVisitedModule.instance != null)\n");
      out.write("           {\n");
      out.write("               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
      out.write("', '");
      out.print(StringUtils.escapeForJS(strSubMenuName));
      out.write("');\n");
      out.write("           }\n");
      out.write("        }\n");
      out.write("    }\n");
		}
	
      out.write("\n\n");
      out.write("if (window.parent)\n");
      out.write("{\n");
      out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
      out.write("    {\n");
      // Writes the breadcrumb table into the parent window's path_of_active_page element when both
      // exist. menuTable is placed as-is inside a double-quoted script string.
      out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(menuTable.toString());
      out.write("\";\n");
      out.write("    }\n");
      out.write("}\n");
      out.write("\n");
      out.write("</script>\n");
      out.write("\n");

  // Hidden inputs give client script the numeric page id and its string form.
  out.println(new StringBuffer().append("<input type=hidden name=pageId value='").append(subMenu).append("'>").toString());
  out.println(new StringBuffer().append("<input type=hidden name=pageStr value='").append(austinCtx.getPageId(subMenu)).append("'>").toString());

// Closes the header section and opens the body section. The body section is closed after the
// if/else below, whichever branch runs.
austinCtx.getPerfLog().end(new StringBuffer().append("Page::Header::").append(austinCtx.getPageURL(subMenu)).toString());
 austinCtx.getPerfLog().begin(new StringBuffer().append("Page::Body::").append(austinCtx.getPageURL(subMenu)).toString());

// An invalid context, set by the access check above, gets a warning paragraph and a no-privilege
// message instead of the notes. setValid(true) afterwards is needed because the context lives in
// the session; without it, the flag would carry over to the next page that reads it.
if (!austinCtx.isValid())
{
  out.println(austinCtx.getGUIContext().getLook().startParagraph(subMenu, 
    austinCtx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), 
    -1));

  out.println(new StringBuffer().append(austinCtx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()).append("<br>").toString());

  out.println(austinCtx.getGUIContext().getLook().endParagraph());
  austinCtx.setValid(true);
}
else { 

      out.write("\n\n<script>\n");
      // Client object holding two localized messages, escaped with escapeForJS because each is
      // placed inside a double-quoted script string.
      out.write("function smartrenderer()\n");
      out.write("{\n");
      out.write("  this.SYNC_FAIL_JS = \"");
      out.print(StringUtils.escapeForJS(austinCtx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
      out.write("\";\n");
      out.write("  this.ITEM_MODIFIED_JS = \"");
      out.print(StringUtils.escapeForJS(austinCtx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
      out.write("\";\n");
      out.write("  return this;\n");
      out.write("}\n");
      out.write("\n");
      out.write("var  SMARTRENDERER = smartrenderer();\n");
      out.write("\n");
      out.write("//to indicate if current user is in bidi region. \n");
      // isBidiUser mirrors the server-side bidirectional-region check for the current locale.
      // ignoreLengthCheck is true only when Const.DEFAULT_LOCALE equals "ja_JP", a server-wide
      // setting rather than one of the current user.
      out.write("var isBidiUser = ");
      out.print( (LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale())) ? "true" : "false");
      out.write(";\n");
      out.write("\n");
      out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
      out.write("//input more chars and then convert them to the final string.\n");
      out.write("var ignoreLengthCheck = ");
      out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ?  "true" : "false");
      out.write(";\n");
      out.write("\n");
      out.write("</script>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n<script>\n");
      out.write("// check if string has a space in it!\n");
      out.write("// returns true if sText is a valid string\n");
      // isStringValid returns false for null or the empty string and true otherwise. search_text
      // upper-cases the input of search_form and submits it when valid, and shows an alert
      // otherwise. It returns false so a link's default navigation is cancelled.
      out.write("function isStringValid(sText) {\n");
      out.write("\tif (sText == null || sText == \"\")\n");
      out.write("        return false;\n");
      out.write("\n");
      out.write("    //    for (var i=0; i<sText.length; i++) {\n");
      out.write("    //        var c = sText.charAt(i);\n");
      out.write("    //        if (c == '')\n");
      out.write("    //            return false;\n");
      out.write("    //    }\n");
      out.write("    return true;\n");
      out.write("}\n");
      out.write("\n");
      out.write("function search_text() {\n");
      out.write("    var f = document.search_form;\n");
      out.write("    var text = f.input_text.value;\n");
      out.write("    if (isStringValid(text)) {\n");
      out.write("        f.input_text.value = text.toUpperCase();\n");
      out.write("        f.submit();\n");
      out.write("    }\n");
      out.write("    else {\n");
      out.write("        alert(\"Please provide a keyword to perform a search\");;\n");
      out.write("    }\n");
      out.write("    return false;\n");
      out.write("\n");
      out.write("}\n");
      out.write("</script>\n");
      out.write("\n");
      out.write("      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n");
      out.write("        <tr>\n");
      out.write("          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n");
      out.write("            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n");
      out.write("              <tr>\n");
      out.write("\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n");
      // The title bar text is the localized GENERAL_INFO_HELP_INTRO message.
      out.write("                <td valign='middle' span class='title' width='100%' height='41'><b>");
      out.print(austinCtx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n");
      out.write("                <td>\n");
      // The markup between this comment opener and its closer, including the search form, is sent
      // to the browser but not rendered. HelpTools.getURL for the form action is still evaluated
      // on every request.
      out.write("<!--\n");
      out.write("                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n");
      out.write("                  <tr>\n");
      out.write("                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n");
      out.write("                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n");
      out.write("                    <td valign='middle' width='10' nowrap>\n");
      out.write("                        <form name='search_form' method=post action='");
      out.print(HelpTools.getURL(austinCtx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n");
      out.write("                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n");
      out.write("                    </td>\n");
      out.write("                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n");
      out.write("\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n");
      out.write("                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n");
      out.write("                  </tr>\n");
      out.write("                </table>\n");
      out.write("\n");
      out.write("-->\n");
      out.write("                </td>\n");
      out.write("              </tr>\n");
      out.write("            </table>\n");
      out.write("<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n");
      out.write("          </td>\n");
      out.write("        </tr>\n");
      out.write("      </table>\n");
      out.write("<br>");
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
      out.write("  <tr>\n");
      out.write("    <td span class=\"body\">\n");
      out.write("    <br><br>\n");
      // Relative link back to the current release notes page.
      out.write("      <a href=help_release_notes.jsp>[Back to Current Release Notes]</a>\n");
      out.write("    </td>\n");
      out.write("  </tr>\n");
      out.write("  <tr>\n");
      out.write("    <td span class=\"subtitle\">\n");
      // Everything from this subtitle to the end of the enclosing table is constant HTML; nothing
      // in it depends on the request or the context.
      out.write("      <br><br><p>Enterprise Version 3.0 Release Notes</p>\n");
      out.write("    </td>\n");
      out.write("  </tr>\n");
      out.write("  <tr>\n");
      out.write("    <td span class=\"body\">\n");
      out.write("\n");
      out.write("<p>Last Updated: 12/14/01</p>\n");
      out.write("<p></p>\n");
      out.write("<p></p>\n");
      out.write("<p></p>\n");
      out.write("<p></p>\n");
      out.write("<p><b>Disclaimer</b><br>\n");
      out.write("  Contoso Software, Inc. disclaims all warranties or representations herein,\n");
      out.write("  whether express, implied or statutory, to the fullest extent permissible by\n");
      out.write("  law, including the implied warranties of title, fitness for a particular purpose,\n");
      out.write("  and merchantability.</p>\n");
      out.write("<p><b>Copyrights</b><br>\n");
      out.write("  Copyright &copy; 2001 Contoso Software, Inc. All rights reserved.</p>\n");
      out.write("<p>Information in this document is subject to change without notice. No part of\n");
      out.write("  this publication may be reproduced, stored in a retrieval system, or transmitted\n");
      out.write("  in any form or any mean electronic or mechanical, including photocopying and\n");
      out.write("  recording for any purpose other than the purchaser's use, without the written\n");
      out.write("  permission of<br>\n");
      out.write("  Contoso Software, Inc.</p>\n");
      out.write("<p><b>Contoso Software, Inc.<br>\n");
      out.write("  100 Example Road, Suite 1<br>\n");
      out.write("  Springfield, CA 00000<br>\n");
      out.write("  U.S.A.<br>\n");
      out.write("  www.vendor.example</b></p>\n");
      out.write("<p><b>Trademarks</b><br>\n");
      out.write("  Contoso, Contoso Enterprise, Contoso Content Suite, Contoso Commerce Suite, and Contoso\n");
      out.write("  Platform are trademarks or registered of Contoso Software, Inc. All other\n");
      out.write("  company and product names are trademarks or registered trademarks of their respective\n");
      out.write("  owners.<br>\n");
      out.write("  <br>\n");
      out.write("  <b><a name=\"top\"></a>Table of Contents</b></p>\n");
      // Table of contents: each entry links to a named anchor below. Each later section is
      // preceded by a [top] link back to the anchor named top written just above.
      out.write("<p><a href=\"#1\">1. OVERVIEW</a> <br>\n");
      out.write("  <a href=\"#11\">1.1 FOCUS OF RELEASE</a> <br>\n");
      out.write("  <a href=\"#2\">2. CONTOSO PLATFORM</a> <br>\n");
      out.write("  <a href=\"#21\">2.1 USER INTERFACE</a><br>\n");
      out.write("  <a href=\"#211\">2.1.1 Login Screen</a> <br>\n");
      out.write("  <a href=\"#212\">2.1.2 The Business Display Style</a> <br>\n");
      out.write("  <a href=\"#22\">2.2 LAYOUT CHANGES</a> <br>\n");
      out.write("  <a href=\"#23\">2.3 SPECIFICATION ENHANCEMENTS</a> <br>\n");
      out.write("  <a href=\"#231\">2.3.1 User Interface for Specs</a> <br>\n");
      out.write("  <a href=\"#232\">2.3.2 Specs Console Toolbar</a> <br>\n");
      out.write("  <a href=\"#233\">2.3.3 Import/Export for Specs</a> <br>\n");
      out.write("  <a href=\"#234\">2.3.4 New Types of Specifications</a> <br>\n");
      out.write("  <a href=\"#235\">2.3.5 Hierarchical Specs</a> <br>\n");
      out.write("  <a href=\"#236\">2.3.6 Deleting Specs</a> <br>\n");
      out.write("  <a href=\"#237\">2.3.7 Binary Data Type</a> <br>\n");
      out.write("  <a href=\"#238\">2.3.8 Sequence Data Type</a> <br>\n");
      out.write("  <a href=\"#239\">2.3.9 Lookup Table Data Type</a> <br>\n");
      out.write("  <a href=\"#2310\">2.3.10 Period Data Type</a> <br>\n");
      out.write("  <a href=\"#2311\">2.3.11 New Node Attributes</a> <br>\n");
      out.write("  <a href=\"#2312\">2.3.12 Validation Rule</a> <br>\n");
      out.write("  <a href=\"#2313\">2.3.13 Value Rule</a> <br>\n");
      out.write("  <a href=\"#2314\">2.3.14 Attribute Validation</a> <br>\n");
      out.write("  <a href=\"#24\">2.4 LOOKUP TABLES</a> <br>\n");
      out.write("  <a href=\"#25\">2.5 SCHEDULER AUTO-REFRESH</a> <br>\n");
      out.write("  <a href=\"#26\">2.6 SPEC TO SPEC MAPPING ENHANCEMENTS</a> <br>\n");
      out.write("  <a href=\"#27\">2.7 AUTHENTICATION AND AUTHORIZATION</a> <br>\n");
      out.write("  <a href=\"#28\">2.8 USER SETTINGS</a> <br>\n");
      out.write("  <a href=\"#29\">2.9 ORGANIZATION MANAGEMENT</a> <br>\n");
      out.write("  <a href=\"#210\">2.10 EVENT LOGGING</a> <br>\n");
      out.write("  <a href=\"#211\">2.11 SCRIPTLET EDITOR</a> <br>\n");
      out.write("  <a href=\"#212\">2.12 SCRIPTING OPERATIONS</a> <br>\n");
      out.write("  <a href=\"#213\">2.13 SCRIPT EDITING</a> <br>\n");
      out.write("  <a href=\"#214\">2.14 INPUT PARAMETERS FOR SCRIPTS</a> <br>\n");
      out.write("  <a href=\"#215\">2.15 SYNDICATION INFRASTRUCTURE</a> <br>\n");
      out.write("  <a href=\"#2151\">2.15.1 ASYNCHRONOUS FILE GENERATION AND SYNDICATION</a><br>\n");
      out.write("  <a href=\"#2152\">2.15.2 ALERTS/EVENTS ENHANCEMENT</a><br>\n");
      out.write("  <a href=\"#2153\">2.15.3 MANAGEMENT OF TEMPORARY FILES</a><br>\n");
      out.write("  <a href=\"#216\">2.16 HTTP POST AS A DISTRIBUTION TYPE</a> <br>\n");
      out.write("  <a href=\"#217\">2.17 DISTRIBUTION TYPE CUSTOM</a> <br>\n");
      out.write("  <a href=\"#218\">2.18 ATTRIBUTES FOR DISTRIBUTIONS</a> <br>\n");
      out.write("  <a href=\"#219>2.19 ONLINE HELP</a> <br>\n");
      out.write("  <a href=\"#220\">2.20 REPORTS INFRASTRUCTURE</a> <br>\n");
      out.write("  <a href=\"#221\">2.21 INTERNATIONALIZATION AND LOCALIZATION SUPPORT</a> <br>\n");
      out.write("  <a href=\"#222\">2.22 ACTIVITY LOG</a> <br>\n");
      out.write("  <a href=\"#3\">3. CATALOG AGGREGATION</a> <br>\n");
      out.write("  <a href=\"#31\">3.1 IMAGE FEED GENERALIZED TO BINARY FEED</a> <br>\n");
      out.write("  <a href=\"#32\">3.2 VIEWING A FILE IN THE RETRIEVED FILES LIST</a> <br>\n");
      out.write("  <a href=\"#33\">3.3 CATEGORY TREE AND ITEM-TO-CATEGORY-MAP AGGREGATIONS</a> <br>\n");
      out.write("  <a href=\"#34\">3.4 ERRORS AND WARNINGS</a> <br>\n");
      out.write("  <a href=\"#35\">3.5 GENERATION OF ERRORED-OUT LINES</a> <br>\n");
      out.write("  <a href=\"#4\">4. CATALOG MANAGEMENT</a> <br>\n");
      out.write("  <a href=\"#41\">4.1 CATALOG VIEWS</a> <br>\n");
      out.write("  <a href=\"#42\">4.2 CATALOG SCRIPTS</a> <br>\n");
      out.write("  <a href=\"#43\">4.3 CATALOG DIFFERENCES</a> <br>\n");
      out.write("  <a href=\"#44\">4.4 GENERALIZED LINKED CATALOGS</a> <br>\n");
      out.write("  <a href=\"#45\">4.5 CATALOG VERSIONS</a> <br>\n");
      out.write("  <a href=\"#46\">4.6 RICH ITEM DETAIL</a> <br>\n");
      out.write("  <a href=\"#47\">4.7 ENHANCEMENTS TO ITEM AND CATEGORY MANIPULATION</a> <br>\n");
      out.write("  <a href=\"#48\">4.8 CATEGORY CODES</a> <br>\n");
      out.write("  <a href=\"#49\">4.9 CATEGORY TREE ROLLBACK</a> <br>\n");
      out.write("  <a href=\"#410\">4.10 CATEGORY TREE DELETE</a> <br>\n");
      out.write("  <a href=\"#411\">4.11 CATALOG DELETE/ROLLBACK</a> <br>\n");
      out.write("  <a href=\"#412\">4.12 CATALOG UPDATE SCRIPT</a> <br>\n");
      out.write("  <a href=\"#413\">4.13 AGGREGATE UPDATE</a> <br>\n");
      out.write("  <a href=\"#414\">4.14 ENHANCED SEARCH FUNCTION</a> <br>\n");
      out.write("  <a href=\"#415\">4.15 BOOKMARK CATALOG SEARCH</a> <br>\n");
      out.write("  <a href=\"#5\">5. CATALOG SYNDICATION</a> <br>\n");
      out.write("  <a href=\"#51\">5.1 LOOKUP TABLE VERSION SELECTION</a> <br>\n");
      out.write("  <a href=\"#52\">5.2 CHARACTER SET SPECIFICATION FOR CATALOG SYNDICATION</a> <br>\n");
      out.write("  <a href=\"#6\">6. CHANGES IN SCRIPTING OPERATIONS</a> </p>\n");
      out.write("<p>&nbsp;</p>\n");
      out.write("<p><a name=\"1\"></a>1. Overview<br>\n");
      out.write("  The following release notes cover all feature enhancements that are shipped\n");
      out.write("  in 3.0, which are inclusive of changes in 2.2.2-2.3<br>\n");
      out.write("  Broadly, the enhancements are broken into the following areas:</p>\n");
      out.write("<ul>\n");
      out.write("  <li>Contoso Platform</li>\n");
      out.write("  <li>Catalog Aggregation</li>\n");
      out.write("  <li>Catalog Management</li>\n");
      out.write("  <li>Catalog Syndication<br>\n");
      out.write("  </li>\n");
      out.write("</ul>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"11\"></a>1.1 Focus of Release<br>\n");
      out.write("  Dramatic changes have been made since the release of Contoso Enterprise 2.0, February\n");
      out.write("  2001. Contoso's product information management capabilities are taken to the next\n");
      out.write("  level. The current addition of critical functionality to the Contoso platform\n");
      out.write("  positions Contoso as the best-of-breed product in enterprise product information\n");
      out.write("  management. <br>\n");
      out.write("</p>\n");
      out.write("<p>Enhancements that improve infrastructure support:</p>\n");
      out.write("<ul>\n");
      out.write("  <li>Reporting</li>\n");
      out.write("  <li>Organization modeling</li>\n");
      out.write("  <li>Attribute-level access control</li>\n");
      out.write("  <li>Hierarchical specifications, with grouped, multi-valued attributes</li>\n");
      out.write("</ul>\n");
      out.write("<p>Enhanced specifications to allow for richer content within Contoso<br>\n");
      out.write("  Catalog Enhancements to supplement management functionality of the Content Suite<br>\n");
      out.write("</p>\n");
      out.write("<ul>\n");
      out.write("  <li>Generalization of linked catalogs</li>\n");
      out.write("  <li>Item-to-item relationships (object-to-object mappings)</li>\n");
      out.write("  <li>Bulk Cloning</li>\n");
      out.write("  <li>Editing and adding of items<br>\n");
      out.write("  </li>\n");
      out.write("</ul>\n");
      out.write("<p>&nbsp;</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"2\"></a>2. Contoso Platform<br>\n");
      out.write("</p>\n");
      out.write("<p><a name=\"21\"></a>2.1 User Interface<br>\n");
      out.write("</p>\n");
      out.write("<p><a name=\"211\"></a>2.1.1 Login Screen<br>\n");
      out.write("  The login screen has been refined to the new Contoso design paradigm.<br>\n");
      out.write("</p>\n");
      // Figure images use paths relative to this page, under images/release3, with fixed pixel
      // sizes.
      out.write("<p><img src=\"images/release3/2-01.gif\" width=\"499\" height=\"429\"><br>\n");
      out.write("Figure 2.1: Contoso Login Screen</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"212\"></a>2.1.2 The Business Display Style<br>\n");
      out.write("  The Business display was developed to address the issues surrounding compliance\n");
      out.write("  with Netscape browsers. Using the other three display styles with Netscape may\n");
      out.write("  result in slow rendering and incorrect functionality. <br>\n");
      out.write("</p>\n");
      out.write("<p>NOTE: Currently, the business display style cannot be maximized.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-02.gif\" width=\"1042\" height=\"427\"><br>\n");
      out.write("Figure 2.2: The Four Contoso Display Styles</p>\n");
      out.write("<p><img src=\"images/release3/2-03.gif\" width=\"1255\" height=\"802\"><br>\n");
      out.write("Figure 2.3: Sample - Business Display Style</p>\n");
      out.write("<p>The Business Display Style positions the top-level modules as icons with the\n");
      out.write("  second level menu underneath. The overall layout is very similar to the other\n");
      out.write("  display styles.<br>\n");
      out.write("  NOTE: View the difference between the default and business styles in Figures\n");
      out.write("  2-3 and 2-4.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-04.gif\" width=\"1049\" height=\"49\"><br>\n");
      out.write("Figure 2.4: Forest Style Toolbar</p>\n");
      out.write("<p><img src=\"images/release3/2-05.gif\" width=\"473\" height=\"40\"><br>\n");
      out.write("Figure 2.5: Business Style Toolbar</p>\n");
      out.write("<p>In the Business Display's toolbar, position the mouse over the icon to view\n");
      out.write("  the icon's description. (Icons from left to right: Home, Aggregation, Content\n");
      out.write("  Management, Syndication, Order Management, Analysis and Management, Help, and\n");
      out.write("  Logout.)<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"22\"></a>2.2 Layout Changes<br>\n");
      out.write("  The following list shows the changes that were made to the layout/navigation\n");
      out.write("  from previous versions.<br>\n");
      out.write("</p>\n");
      // Two-column table mapping menu locations of the earlier layout to their locations in the
      // layout described here.
      out.write("<table width=\"100%\" border=\"1\">\n");
      out.write("  <tr>\n");
      out.write("    <td width=\"47%\">2.2</td>\n");
      out.write("    <td width=\"53%\">3.0</td>\n");
      out.write("  </tr>\n");
      out.write("  <tr>\n");
      out.write("    <td width=\"47%\">Admin - Users</td>\n");
      out.write("    <td width=\"53%\">Management - Organizations and Users</td>\n");
      out.write("  </tr>\n");
      out.write("  <tr>\n");
      out.write("    <td width=\"47%\">Admin - Distributions </td>\n");
      out.write("    <td width=\"53%\">Management - Queue Manager</td>\n");
      out.write("  </tr>\n");
      out.write("  <tr>\n");
      out.write("    <td width=\"47%\">Admin - Usage Reports</td>\n");
      out.write("    <td width=\"53%\">Management - Organization and Users - Activity Log</td>\n");
      out.write("  </tr>\n");
      out.write("  <tr>\n");
      out.write("    <td width=\"47%\">Home - Language</td>\n");
      out.write("    <td width=\"53%\">Management - Organization and Users - User Settings</td>\n");
      out.write("  </tr>\n");
      out.write("  <tr>\n");
      out.write("    <td width=\"47%\">Aggregation - Data Source</td>\n");
      out.write("    <td width=\"53%\">Console Management - Queue Manager</td>\n");
      out.write("  </tr>\n");
      out.write("</table>\n");
      out.write("<p><br>\n");
      out.write("  [<a href=\"#top\">top</a>]<br><br><a name=\"23\"></a>2.3 Specification Enhancements<br>\n");
      out.write("  The most prevalent change, in the new version of Contoso, has been with the use\n");
      out.write("  of creating and managing specifications. The following list summarizes these\n");
      out.write("  changes:</p>\n");
      out.write("<ul>\n");
      out.write("  <li>User interface for creating/editing/viewing specs</li>\n");
      out.write("  <li>Import/export for specifications</li>\n");
      out.write("  <li>New types of specifications</li>\n");
      out.write("  <li>Hierarchical specifications</li>\n");
      out.write("  <li>Multi-valued nodes</li>\n");
      out.write("  <li>Addition of new data types<br>\n");
      out.write("  </li>\n");
      out.write("</ul>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"231\"></a>2.3.1 User Interface for Specs<br>\n");
      out.write("  Previously, specs were edited in a popup window that was cumbersome to use.\n");
      out.write("  In the current release, spec editing and viewing has been moved to the main\n");
      out.write("  Contoso window with several enhancements. This improves the display and navigation\n");
      out.write("  of node attributes when editing specs.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-06.gif\" width=\"576\" height=\"356\"><br>\n");
      out.write("Figure 2.6: Spec Create/Edit Screen</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"232\"></a>2.3.2 Specs Console Toolbar<br>\n");
      out.write("  A new toolbar has been added to the Specs Console. This allows the view of different\n");
      out.write("  spec types and a selection to view them in alphabetical order. From the tool\n");
      out.write("  bar, selecting &quot;A&quot; would show all specs names starting with &quot;A&quot;.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-07.gif\" width=\"640\" height=\"57\"><br>\n");
      out.write("Figure 2.7: Spec Console Toolbar</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"233\"></a>2.3.3 Import/Export for Specs<br>\n");
      out.write("  Although spec import and export was available in 2.2, it was only accessible\n");
      out.write("  to Contoso administrators. This functionality is now available to the users of\n");
      out.write("  the Contoso application from the Specs Console. Select any number of specs using\n");
      out.write("  the checkboxes to the right of the spec name and select the Import Spec or Export\n");
      out.write("  Spec buttons. <br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-08.gif\" width=\"374\" height=\"141\"><br>\n");
      out.write("Figure 2.8: Spec Import/Export</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"234\"></a>2.3.4 New Types of Specifications<br>\n");
      out.write("  Four types of specifications have been added:</p>\n");
      out.write("<ul>\n");
      out.write("  <li>Organization Specs: Allows the user to build and maintain information about\n");
      out.write("    other organizations, which might be external trading partners or internal\n");
      out.write("    organizations. The attributes for these organizations conform to an Organization\n");
      out.write("    Specification</li>\n");
      out.write("  <li>Script Input Specs: Enhances the advantages of the scripting engine by allowing\n");
      out.write("    input parameters for scripts. These input parameters conform to a Script Input\n");
      out.write("    Specification.</li>\n");
      out.write("  <li>Lookup Specs: Input parameters conforms to a Lookup Specification</li>\n");
      out.write("  <li>Category Specs: Input parameters conform to a Category Specification<br>\n");
      out.write("  </li>\n");
      out.write("</ul>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"235\"></a>2.3.5 Hierarchical Specs<br>\n");
      out.write("  Previously, specs were a linear list of nodes, which could not be used to correctly\n");
      out.write("  capture more complicated structures for files, catalogs or destination formats.\n");
      out.write("  Also, nodes could not be grouped to create more advanced types such as a period\n");
      out.write("  (with both a starting and ending date). All of these issues have been addressed\n");
      out.write("  with the addition of hierarchical nodes within specs.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-09.gif\" width=\"262\" height=\"309\"><br>\n");
      out.write("Figure 2.9: Advanced Spec with Grouped Nodes</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"236\"></a>2.3.6 Deleting Specs<br>\n");
      out.write("  Specs and spec maps can now be deleted from their corresponding console if they\n");
      out.write("  are not being used by an aggregation, syndication, catalog, aggregate update,\n");
      out.write("  etc. An attempt to delete a spec or spec map that is in use will cause an error\n");
      out.write("  message.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"237\"></a>2.3.7 Binary Data Type<br>\n");
      out.write("  Besides the continued enhancements being made to support images in the product\n");
      out.write("  (i.e. tracking and syndicating changed images), Contoso can be used to manage\n");
      out.write("  other binary documents, such as PDF files. Currently, binary objects can be\n");
      out.write("  uploaded individually, as can be done in the item detail screen. <br>\n");
      out.write("</p>\n");
      out.write("<p>NOTE: Support for aggregation and syndication of binary objects will be added\n");
      out.write("  in future releases.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"238\"></a>2.3.8 Sequence Data Type<br>\n");
      out.write("  When an attribute is assigned the data type &quot;Increment Sequence By&quot;,\n");
      out.write("  an incremental value can be specified. This can be useful if the primary key\n");
      out.write("  of a catalog is made into a sequence.<br>\n");
      out.write("</p>\n");
      out.write("<p>The sequence data type has the following semantics:</p>\n");
      out.write("<ul>\n");
      out.write("  <li>Sequences are specific to catalog instances. Therefore, a newly created\n");
      out.write("    catalog's sequence attributes will default with the start value '1' and when\n");
      out.write("    the first item is added to a catalog, the sequence attributes will all take\n");
      out.write("    the value '1'. Specifying a Default value for the sequence start attribute\n");
      out.write("    at spec creation time can overwrite this start value.<br>\n");
      out.write("    (Note: Modifying this attribute after a catalog is created will not have any\n");
      out.write("    effect on existing catalogs, only on future ones that have that spec.)</li>\n");
      out.write("  <li>In the application GUI, item attributes of type sequence are not editable.\n");
      out.write("    When adding a new item, the appropriate sequence values are automatically\n");
      out.write("    generated by the system.</li>\n");
      out.write("  <li>When doing an aggregation, you should NOT map a file spec attribute to a\n");
      out.write("    catalog sequence attribute (except for primary key sequences). All non-primary\n");
      out.write("    key catalog attributes that are sequences will not receive a value through\n");
      out.write("    aggregation (they remain blank, as like any unmapped attribute). The exception\n");
      out.write("    is a catalog that has a sequence as a primary key. In this case the system\n");
      out.write("    will auto-generate the values for the keys. Also (to support updates and such),\n");
      out.write("    you CAN map a file spec attribute to the primary key of type sequence of the\n");
      out.write("    catalog. However, this is possible only to reference existing catalog items,\n");
      out.write("    and not to specify a new item, that is if no item is found for the sequence\n");
      out.write("    value mapped to the primary key, the aggregation will log an error.</li>\n");
      out.write("</ul>\n");
      out.write("<p><img src=\"images/release3/2-10.gif\" width=\"427\" height=\"547\"><br>\n");
      out.write("Figure 2.10: Sequence Data Type</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"239\"></a>2.3.9 Lookup Table Data Type<br>\n");
      out.write("  When creating a specification, you can now select a lookup table type, which\n");
      out.write("  is defined in the Lookup Table Specifications.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-11.gif\" width=\"446\" height=\"446\"><br>\n");
      out.write("Figure 2.11: Lookup Table Type</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"2310\"></a>2.3.10 Period Data Type<br>\n");
      out.write("  The new period data type can be used to implement such things as contract effective\n");
      out.write("  dates, or any other interval. The period type is a grouping of two date fields\n");
      out.write("  - START_DATE and END_DATE.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-12.gif\" width=\"245\" height=\"254\"><br>\n");
      out.write("Figure 2.12: Period Data Type</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"2311\"></a>2.3.11 New Node Attributes<br>\n");
      out.write("  Several new spec node attributes have been added to the drop-down menu selections.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-13.gif\" width=\"425\" height=\"369\"><br>\n");
      out.write("Figure 2.13: New Node Attributes</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"2312\"></a>2.3.12 Validation Rule<br>\n");
      out.write("  At the spec level, a rule can be specified to validate the value of an item's\n");
      out.write("  attribute before that value is saved to the db. An item will only be saved if\n");
      out.write("  all of the item's attributes validate. This validation process occurs whenever\n");
      out.write("  an item is added or saved (i.e. in aggregation, aggregate update, and modifying\n");
      out.write("  an item through the GUI.)<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-14.gif\" width=\"431\" height=\"269\"><br>\n");
      out.write("Figure 2.14: New Validation Rule</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"2313\"></a>2.3.13 Value Rule<br>\n");
      out.write("  Nodes of a spec can now be calculated by the system based on an expression entered\n");
      out.write("  by the user. For example, the catalog manager might want to set up a particular\n");
      out.write("  attribute (sale price) as a field that is calculated from two other fields (list\n");
      out.write("  price and discount).<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"2314\"></a>2.3.14 Attribute Validation<br>\n");
      out.write("  Validation rules can be established on attributes, which can be defined using\n");
      out.write("  the Validation Rule Editor.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-15.gif\" width=\"823\" height=\"604\"><br>\n");
      out.write("Figure 2.15: Value Rule Editor</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"24\"></a>2.4 Lookup Tables<br>\n");
      out.write("  The lookup tables in 2.2 were limited in the types of fields allowed both for\n");
      out.write("  lookup and the values that were returned. Also, other functions such as lookup\n");
      out.write("  table import, auto-calculation of lookup table values, and validation for lookup\n");
      out.write("  tables were not available. The absence of these functionalities has been addressed\n");
      out.write("  and now lookup tables are spec driven and share the same underlying implementation\n");
      out.write("  as catalogs.<br>\n");
      out.write("</p>\n");
      out.write("<p>Enhancements include the ability to:</p>\n");
      out.write("<ul>\n");
      out.write("  <li>Have multiple column lookup tables</li>\n");
      out.write("  <li>Edit lookup tables</li>\n");
      out.write("  <li>Import data into lookup tables</li>\n");
      out.write("  <li>Expose lookup table as a type for an item attribute</li>\n");
      out.write("  <li>Track versions of lookup tables<br>\n");
      out.write("  </li>\n");
      out.write("</ul>\n");
      out.write("<p>There are three types of lookup tables:<br>\n");
      out.write("  1. Number Range Key<br>\n");
      out.write("  2. Single String Key<br>\n");
      out.write("  3. String Range Key<br>\n");
      out.write("</p>\n");
      out.write("<p>The following screens show the lookup table console and the associated spec.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-16.gif\" width=\"469\" height=\"476\"><br>\n");
      out.write("Figure 2.16: Lookup Table Console</p>\n");
      out.write("<p><img src=\"images/release3/2-17.gif\" width=\"356\" height=\"392\"><br>\n");
      out.write("Figure 2.17: Lookup Table Spec</p>\n");
      out.write("<p>Similar to catalog aggregation, data can be imported into lookup tables from\n");
      out.write("  files or lookup tables can be edited in place.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-18.gif\" width=\"482\" height=\"238\"><br>\n");
      out.write("Figure 2.18: Lookup Table Import</p>\n");
      out.write("<p>The following screen shows the remaining steps in lookup table import. <br>\n");
      out.write("</p>\n");
      out.write("<p>NOTE: New features, such as the selection of a character set have been added\n");
      out.write("  to this screen. <br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-19.gif\" width=\"449\" height=\"384\"><br>\n");
      out.write("Figure 2.19: Lookup Table Import Steps Continued</p>\n");
      out.write("<p><img src=\"images/release3/2-20.gif\" width=\"610\" height=\"776\"><br>\n");
      out.write("Figure 2.20: Lookup Table Detail</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"25\"></a>2.5 Scheduler Auto-Refresh<br>\n");
      out.write("  The Scheduler Status page will now auto-refresh every few seconds instead of\n");
      out.write("  continually hitting the Refresh button.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"26\"></a>2.6 Spec to Spec Mapping Enhancements<br>\n");
      out.write("  The introduction of expressions in spec mappings has reduced the need for scripting\n");
      out.write("  in aggregation and syndication.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-21.gif\" width=\"688\" height=\"246\"><br>\n");
      out.write("Figure 2.21: Mapping Allows Expressions</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"27\"></a>2.7 Authentication and Authorization<br>\n");
      out.write("  The security infrastructure was enhanced to set the stage for more prevalent\n");
      out.write("  use of data access control. From the beginning, Contoso has supported functional\n");
      out.write("  authorization where users could be restricted to a certain set of actions. With\n");
      out.write("  2.2, Contoso added the concept of Access Control Lists (ACLs), which allowed the\n");
      out.write("  administrator to limit access to certain catalogs.<br>\n");
      out.write("</p>\n");
      out.write("<p>This functionality is now generalized as Access Control Groups (ACGs), which\n");
      out.write("  can now be extended to other types of objects besides catalogs. Access groups\n");
      out.write("  will allow the management and access control for the pages that Contoso customers\n");
      out.write("  can create while customizing Contoso. In future releases, Contoso will begin to\n");
      out.write("  support UI customization. <br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"28\"></a>2.8 User Settings<br>\n");
      out.write("  In previous releases, concepts such as the user's local time zone, the user's\n");
      out.write("  selected locale and the user's selected display look were specified in separate\n");
      out.write("  places. With the concept of user settings, all of the settings have been consolidated\n");
      out.write("  under User Settings (Available under Management - Organizations and Users -\n");
      out.write("  User Settings.)<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-22.gif\" width=\"469\" height=\"585\"><br>\n");
      out.write("Figure 2.22: User Settings</p>\n");
      out.write("<p>User Settings allow the user to set the number of rows that they want to see\n");
      out.write("  in a table (item sets, specs console, scripts console, alerts display, jobs\n");
      out.write("  console.) <br>\n");
      out.write("</p>\n");
      out.write("<p>NOTE: This does not affect bulk operations since in those cases the number\n");
      out.write("  of rows is set by the data, or is requested by the user.<br>\n");
      out.write("</p>\n");
      out.write("<p>The Timezone field from the User Profile screen has been eliminated, as well\n");
      out.write("  as the Home - Change Language screen.<br>\n");
      out.write("</p>\n");
      out.write("<p>The setting Email upon Alert allows a user to specify whether an email is to\n");
      out.write("  be sent when an alert occurs. It also allows the selection of alert recipients\n");
      out.write("  and whether the alert is received when logged into the product or proactively\n");
      out.write("  notified via email.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"29\"></a>2.9 Organization Management<br>\n");
      out.write("  A partial implementation of organization modeling and management is included\n");
      out.write("  in this release. This feature is planned to be included in all modules. Currently,\n");
      out.write("  organization types can be created and organizations are managed in a hierarchy,\n");
      out.write("  but links are not present to catalogs, aggregations, and syndications or to\n");
      out.write("  orders.<br>\n");
      out.write("</p>\n");
      out.write("<p>Linkages between organizations and authorization/access control, as well as\n");
      out.write("  integration with workflow are added functions. To support this organization\n");
      out.write("  infrastructure, organization specifications were added as another type of spec\n");
      out.write("  in the Spec Console. Organization specs drive the information that can be entered\n");
      out.write("  for an organization of a particular type.<br>\n");
      out.write("  Other infrastructure improvements made for an organization include, the association\n");
      out.write("  of images, users, and spec-driven attributes with specific organizations. These\n");
      out.write("  attributes are designed to include the organization-wide reports of an entity's\n");
      out.write("  interaction with the customer. <br>\n");
      out.write("</p>\n");
      out.write("<p>Infrastructure is present to make future changes such as grouping all potentially\n");
      out.write("  organization-specific attributes (i.e. aggregation/syndication location, PO's,\n");
      out.write("  etc) by organization, thereby making the interaction of a Contoso customer with\n");
      out.write("  its entities more intuitive and cohesive.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-23.gif\" width=\"674\" height=\"393\"><br>\n");
      out.write("Figure 2.23: Organization Type Details</p>\n");
      out.write("<p>An icon can also be uploaded for each organization. This icon will be used\n");
      out.write("  to display entities within the product linked to this organization.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-24.gif\" width=\"786\" height=\"263\"><br>\n");
      out.write("Figure 2.24: Organization Type Console</p>\n");
      out.write("<p><img src=\"images/release3/2-25.gif\" width=\"481\" height=\"207\"><br>\n");
      out.write("Figure 2.25: Organization Explorer</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"210\"></a>2.10 Event Logging<br>\n");
      out.write("  The events infrastructure enhancements include the ability for an administrator\n");
      out.write("  of a company to select the set of events that should be logged in the events\n");
      out.write("  table. Individual users can then select a subset of these administrator-approved\n");
      out.write("  events for viewing in their event calendar (optional module on a user's home\n");
      out.write("  page).<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-26.gif\" width=\"521\" height=\"675\"><br>\n");
      out.write("Figure 2.26: Admin Selection Of Logged Events</p>\n");
      out.write("<p><img src=\"images/release3/2-27.gif\" width=\"523\" height=\"656\"><br>\n");
      out.write("Figure 2.27: User Configuring Event Calendar</p>\n");
      out.write("<p><img src=\"images/release3/2-28.gif\" width=\"1068\" height=\"642\"><br>\n");
      out.write("Figure 2.28: User Viewing Event Calendar</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"211\"></a>2.11 Scriptlet Editor<br>\n");
      out.write("  The use of a scriptlet editor has been provided with a library of predefined\n");
      out.write("  expressions.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-29.gif\" width=\"632\" height=\"660\"><br>\n");
      out.write("Figure 2.29: Scriptlet Editor</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"212\"></a>2.12 Scripting Operations<br>\n");
      out.write("  Several new scripting operations were added and are now available in the new\n");
      out.write("  scriptlet editor, which includes the prototype and a brief comment about the\n");
      out.write("  operation.<br>\n");
      out.write("</p>\n");
      out.write("<p>VIEW SECTION 6 FOR A LIST OF MODIFIED, NEW AND REMOVED OPERATIONS.<br>\n");
      out.write("</p>\n");
      out.write("<p>Please note in particular scripting operations available for organization management,\n");
      out.write("  manipulation of catalogs, category trees, category tree to category tree maps,\n");
      out.write("  and catalog versions.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"213\"></a>2.13 Script Editing<br>\n");
      out.write("  Users of Internet Explorer can use a much fancier script editor available in\n");
      out.write("  the product. The parse tree of the script is highlighted and individual constructs\n");
      out.write("  can be edited.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-30.gif\" width=\"1061\" height=\"798\"><br>\n");
      out.write("Figure 2.30: Rich Script Editing</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"214\"></a>2.14 Input Parameters for Scripts<br>\n");
      out.write("  Users can create input parameters for scripts, defined in the Script Input Parameters\n");
      out.write("  Specification.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-31.gif\" width=\"512\" height=\"312\"><br>\n");
      out.write("Figure 2.31: Select or Edit Input Parameters</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"215\"></a>2.15 Syndication Infrastructure<br>\n");
      out.write("</p>\n");
      out.write("<p><a name=\"2151\"></a>2.15.1 Asynchronous File Generation and Syndication<br>\n");
      out.write("  Syndication file generation and file distribution are done asynchronously. For\n");
      out.write("  example, one or more files could be generated via syndication and placed in\n");
      out.write("  the Contoso ftp server. Then a second system can be notified to kick off a process\n");
      out.write("  to fetch the file from the Contoso ftp server. Upon distribution of a generated\n");
      out.write("  file to a specific destination (e.g. our ftp server), an alert is sent to the\n");
      out.write("  foreign http listener, which will in turn kick off a process to fetch the generated\n");
      out.write("  file from our ftp server. This is useful when http post is the only port open\n");
      out.write("  for transactions with the supplier. However, the file is large enough such that\n");
      out.write("  posting it takes too long, and ftp fetch would be a better approach and yet\n");
      out.write("  the entire process remains automated.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"2152\"></a>2.15.2 Alerts/Events Enhancement<br>\n");
      out.write("  A few events and alerts have been added to notify the completion of a document\n");
      out.write("  distribution (since syndication file generation and distribution are done asynchronously\n");
      out.write("  now.) This can be useful when multiple files are generated and then one notification\n");
      out.write("  might be sent to the receiving system via another mechanism such as an HTTP\n");
      out.write("  post.<br>\n");
      out.write("</p>\n");
      out.write("<p>Alerts are helpful in notifying the user whether the file was distributed successfully\n");
      out.write("  to a specific destination. Syndication completion will only indicate the successful\n");
      out.write("  completion of a file generation.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"2153\"></a>2.15.3 Management of Temporary Files<br>\n");
      out.write("  It is possible to specify certain files to be deleted after they have been syndicated.\n");
      out.write("  This is particularly applicable to image tar files that can be huge and need\n");
      out.write("  to be deleted right after syndication completes. <br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"216\"></a>2.16 HTTP Post as a Distribution Type<br>\n");
      out.write("  A new HTTP post distribution type has been added to allow the posting of documents\n");
      out.write("  to a URL.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-32.gif\" width=\"526\" height=\"297\"><br>\n");
      out.write("Figure 2.32: HTTP Post Distribution</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"217\"></a>2.17 Distribution Type Custom<br>\n");
      out.write("  Along with the HTTP Post distribution type mentioned above, a Custom distribution\n");
      out.write("  type has also been added. This allows the use of a script to solve such problems\n");
      out.write("  as generation of multiple files, and access to scripting operations such as\n");
      out.write("  sendFtp(). For example, the custom distribution type is being used to syndicate\n");
      out.write("  catalogs via webMethods.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-33.gif\" width=\"454\" height=\"219\"><br>\n");
      out.write("Figure 2.33: Distribution Type Custom</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"218\"></a>2.18 Attributes for Distributions<br>\n");
      out.write("  Attributes have been added for distributions for more complex syndication targets\n");
      out.write("  such as Ariba Catalog Upload (i.e. specifying a Network ID).<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-34.gif\" width=\"624\" height=\"436\"><br>\n");
      out.write("Figure 2.34: Attributes Of An Ariba Catalog Upload</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"219\"></a>2.19 Online Help<br>\n");
      out.write("  The online help content has been significantly expanded in release. To access\n");
      out.write("  the online help, click on the Help icon.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"220\"></a>2.20 Reports Infrastructure<br>\n");
      out.write("  The implementation of the reports infrastructure utilizes the power of the scripting\n");
      out.write("  engine and the enhancements of script input parameters. Custom reports can be\n");
      out.write("  developed in the field. These reports can then be scheduled to run periodically\n");
      out.write("  and distributed in a manner similar to catalog syndications.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/2-35.gif\" width=\"480\" height=\"222\"><br>\n");
      out.write("Figure 2.35: Report Creation</p>\n");
      out.write("<p><img src=\"images/release3/2-36.gif\" width=\"1068\" height=\"253\"><br>\n");
      out.write("Figure 2.36: Report Console</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"221\"></a>2.21 Internationalization and Localization Support<br>\n");
      out.write("  Enhancements for internationalization and localization are being developed for\n");
      out.write("  future releases of Contoso. Currently, the product includes a resource bundle\n");
      out.write("  for US English.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"222\"></a>2.22 Activity Log<br>\n");
      out.write("  Administrators have the ability to keep track of the user activity in the application.\n");
      out.write("  This is available under Admin - Organizations and Users - Activity Log.<br>\n");
      out.write("</p>\n");
      out.write("<p>Users who have access to this screen can:<br>\n");
      out.write("</p>\n");
      out.write("<ul>\n");
      out.write("  <li> View users that are logged in</li>\n");
      out.write("  <li>View an email to the logged in users, or all users</li>\n");
      out.write("  <li>Set email notification on for when a particular user logs in</li>\n");
      out.write("  <li>View a particular user's login sessions, the log of the pages that they\n");
      out.write("    have visited and a summary of the pages that they have visited</li>\n");
      out.write("  <li>Clear the logs</li>\n");
      out.write("</ul>\n");
      out.write("<p><img src=\"images/release3/2-37.gif\" width=\"1070\" height=\"517\"><br>\n");
      out.write("Figure 2.37: Activity Log</p>\n");
      out.write("<p><img src=\"images/release3/2-38.gif\" width=\"1066\" height=\"198\"><br>\n");
      out.write("Figure 2.38: Session Details For A User</p>\n");
      out.write("<p><img src=\"images/release3/2-39.gif\" width=\"639\" height=\"556\"><br>\n");
      out.write("Figure 2.39: Log Of Page Hits For A User</p>\n");
      out.write("<p><img src=\"images/release3/2-40.gif\" width=\"624\" height=\"524\"><br>\n");
      out.write("Figure 2.40: Summary Of Page Hits For A User</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"3\"></a>3. Catalog Aggregation<br>\n");
      out.write("</p>\n");
      out.write("<p><a name=\"31\"></a>3.1 Image Feed Generalized to Binary Feed<br>\n");
      out.write("  The image feed type is now generalized to binary feed for the aggregation and\n");
      out.write("  management of binary data. This includes PDF files and design documents in a\n");
      out.write("  variety of different formats.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"32\"></a>3.2 Viewing a File in the Retrieved Files List<br>\n");
      out.write("  A view button is provided to quickly look at the contents of a retrieved file\n");
      out.write("  in the aggregation console.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/3-01.gif\" width=\"643\" height=\"174\"><br>\n");
      out.write("Figure 3.1: Aggregation Consol");
      out.write("e With View Button</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"33\"></a>3.3 Category Tree and Item-To-Category-Map Aggregations<br>\n");
      out.write("  Category tree and ICM aggregations are significantly faster due to code optimizations.\n");
      out.write("  Sample benchmarks on loading the UNSPSC tree that used to take 8 minutes are\n");
      out.write("  now less than 3 minutes.<br>\n");
      out.write("</p>\n");
      out.write("<p>Technical Note: Users no longer need to call saveCategoryOperation() in aggregation\n");
      out.write("  scripts. All category modifications are committed automatically in aggregation.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"34\"></a>3.4 Errors and Warnings<br>\n");
      out.write("  Errors and warnings are no longer printed as XML records, but one per line in\n");
      out.write("  the error and warnings file. This improves the ability to diagnose a problem.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"35\"></a>3.5 Generation of Errored-Out Lines<br>\n");
      out.write("  One of the key features missed in 2.2 was the ability to separate the error\n");
      out.write("  and warning lines from the lines that were processed correctly. Now, the system\n");
      out.write("  generates a link to a file that contains all the lines that caused errors in\n");
      out.write("  the aggregation. The following screen shot shows an aggregation schedule job\n");
      out.write("  screen with the bottom link being the lines that caused errors. The user can\n");
      out.write("  save the file, fix any issues, and re-run the aggregation.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/3-02.gif\" width=\"1069\" height=\"782\"><br>\n");
      out.write("Figure 3.2: Aggregation Job Showing Link To Errored Out Lines</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"4\"></a>4. Catalog Management<br>\n");
      out.write("</p>\n");
      out.write("<p><a name=\"41\"></a>4.1 Catalog Views<br>\n");
      out.write("  One of the most important changes in the new release is the introduction of\n");
      out.write("  catalog views. </p>\n");
      out.write("<p>Two new concepts are added:<br>\n");
      out.write("</p>\n");
      out.write("<p>1. Provide the administrator the ability to limit access to certain attributes.\n");
      out.write("  This ability is restricted at the role level, and the administrator can decide\n");
      out.write("  whether users of a particular role have no access, view only access, or view\n");
      out.write("  plus edit access to attributes of an item.<br>\n");
      out.write("</p>\n");
      out.write("<p>2. Provide the individual user the ability to set views on the attributes that\n");
      out.write("  he has been allowed access to. The individual user can decide what attributes\n");
      out.write("  he wants to see in item detail; item popup, item list and bulk edit screens.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/4-01.gif\" width=\"544\" height=\"341\"><br>\n");
      out.write("Figure 4.1: Catalog Access Privilege Console</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"42\"></a>4.2 Catalog Scripts<br>\n");
      out.write("  The concept of catalog scripts has been introduced. A catalog script is a sequence\n");
      out.write("  of operations that the user specifies to be run at the time of item creation\n");
      out.write("  and edit. Catalog scripts provide another layer of functionality over the attribute\n");
      out.write("  level operations available via catalog specs. <br>\n");
      out.write("</p>\n");
      out.write("<p>Not only can the catalog manager specify validation patterns, validation rules\n");
      out.write("  and/or value rules for item attributes at the spec level, but also specify a\n");
      out.write("  script that is specific to a catalog for calculating attributes of an item,\n");
      out.write("  or performing other operations whenever an item is modified or added.<br>\n");
      out.write("</p>\n");
      out.write("<p>NOTE: There has been two catalog script types added: a Pre-Processing Script\n");
      out.write("  and Post-Processing Script. See Figure 4-2.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/4-02.gif\" width=\"506\" height=\"544\"><br>\n");
      out.write("Figure 4.2: Catalog Detail Screen Showing Option To Add Catalog Script</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"43\"></a>4.3 Catalog Differences<br>\n");
      out.write("  When selecting the type of differences, a new option Unchanged has been added\n");
      out.write("  to the popup. This covers all the items that have not changed between two catalog\n");
      out.write("  versions.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/4-03.gif\" width=\"679\" height=\"440\"><br>\n");
      out.write("Figure 4.3: New Unchanged Option In Catalog Differences</p>\n");
      out.write("<p>The results of the differences are displayed differently from before.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/4-04.gif\" width=\"455\" height=\"384\"><br>\n");
      out.write("Figure 4.4: Catalog Differences</p>\n");
      out.write("<p>The user can access the list of items added, deleted, modified and unchanged\n");
      out.write("  by clicking the view button.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"44\"></a>4.4 Generalized Linked Catalogs<br>\n");
      out.write("  The master-child concept in 2.2 has been replaced by the more generalized concept\n");
      out.write("  of linked catalogs. Now it is possible to link any two catalog specs via any\n");
      out.write("  attribute. This allows for multiple links and the modeling of more complicated\n");
      out.write("  relationships between catalogs than were allowed in the master-child concept\n");
      out.write("  of 2.2.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"45\"></a>4.5 Catalog Versions<br>\n");
      out.write("  In earlier releases, clicking the Attributes button from the catalog console\n");
      out.write("  accessed catalog versions. This functionality is the same, with the following\n");
      out.write("  two changes:<br>\n");
      out.write("</p>\n");
      out.write("<p>1. The version list does not include the number of items for each version for\n");
      out.write("  all versions.<br>\n");
      out.write("  2. Instead a Statistics button is available which displays more detailed information\n");
      out.write("  about a selected catalog version.</p>\n");
      out.write("<p><img src=\"images/release3/4-05.gif\" width=\"527\" height=\"494\"><br>\n");
      out.write("Figure 4.5: Catalog Version Summary</p>\n");
      out.write("<p><img src=\"images/release3/4-06.gif\" width=\"470\" height=\"84\"><br>\n");
      out.write("Figure 4.6: Status Details For A Particular Version</p>\n");
      out.write("<p>The more detailed information for a particular catalog version includes the\n");
      out.write("  total item count, the unassigned, and the assigned items for each of the category\n");
      out.write("  trees associated with the catalog.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"46\"></a>4.6 Rich Item Detail<br>\n");
      out.write("  Figures 4-7 and 4-8 display some of the richness now available in the item detail\n");
      out.write("  and other screens.<br>\n");
      out.write("</p>\n");
      out.write("<p>The first screen shows the concept of multiple valued attributes. For the item\n");
      out.write("  description, the spec specifies a minimum occurrence of three; so three values\n");
      out.write("  are available for input. Also, the Cost Table field is a grouped attribute made\n");
      out.write("  up of Buyer Category, Volume and Discount attributes.<br>\n");
      out.write("</p>\n");
      out.write("<p>The item detail screen now shows the parent nodes, as wide headers of a darker\n");
      out.write("  color, while all children of the group are bordered on the left by a bar of\n");
      out.write("  the same color but much narrower than before. This allows for specs that are\n");
      out.write("  7 or 8 levels deep that are still displayed on a page width of 1024 x 768.<br>\n");
      out.write("</p>\n");
      out.write("<p>NOTE: A Catalog item can be assigned as a unique key, which is unique to the\n");
      out.write("  specific catalog.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/4-07.gif\" width=\"396\" height=\"335\"><br>\n");
      out.write("Figure 4.7: Item Detail Showing Multi-Value Attributes and Grouped Attributes</p>\n");
      out.write("<p>NOTE: The display may look different depending on the selected specification.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/4-08.gif\" width=\"387\" height=\"384\"><br>\n");
      out.write("Figure 4.8: Item Detail Showing Period and Sequence Types</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"47\"></a>4.7 Enhancements to Item and Category Manipulation<br>\n");
      out.write("  Several enhancements have been made to the manipulation of items and categories.\n");
      out.write("  This includes bulk editing and adding of items, as well as cloning of individual\n");
      out.write("  and multiple items. Also, cloning of categories has been added.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"48\"></a>4.8 Category Codes<br>\n");
      out.write("  Contoso supports the concept of categories having separate category codes and\n");
      out.write("  display names. For example, the UNSPSC tree has categories that are accessed\n");
      out.write("  via their code, and not their display names.<br>\n");
      out.write("</p>\n");
      out.write("<p>Whether a category tree uses a code or not is specified at category tree creation\n");
      out.write("  time and cannot be changed thereafter.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/4-09.gif\" width=\"631\" height=\"225\"><br>\n");
      out.write("Figure 4.9: Category Tree Create and Option to Use Code</p>\n");
      out.write("<p><img src=\"images/release3/4-10.gif\" width=\"574\" height=\"462\"><br>\n");
      out.write("Figure 4.10: Category Tree With Category Code Turned On</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"49\"></a>4.9 Category Tree Rollback<br>\n");
      out.write("  Category trees can be rolled back to a particular version. If any category gets\n");
      out.write("  removed as a consequence of the rollback, items in that category are disassociated\n");
      out.write("  from the category. Category tree mappings are also affected similarly.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/4-11.gif\" width=\"406\" height=\"189\"><br>\n");
      out.write("Figure 4.11: Category Tree Console With Rollback/Delete</p>\n");
      out.write("<p><img src=\"images/release3/4-12.gif\" width=\"593\" height=\"332\"><br>\n");
      out.write("Figure 4.12: Category Tree Rollback Process</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"410\"></a>4.10 Category Tree Delete<br>\n");
      out.write("  Category trees can now be deleted in the product. A category tree that is the\n");
      out.write("  primary category tree of a catalog cannot be deleted. This delete will remove\n");
      out.write("  all feeds/syndications that use this tree. The delete operation will also delete\n");
      out.write("  any category tree to category tree mappings, as well as disassociate all item\n");
      out.write("  mappings to this category tree from catalogs where this category tree was a\n");
      out.write("  secondary category tree.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"411\"></a>4.11 Catalog Delete/Rollback<br>\n");
      out.write("  Catalog deletes and rollbacks will also lock all category trees associated with\n");
      out.write("  the catalog.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"412\"></a>4.12 Catalog Update Script<br>\n");
      out.write("  A catalog can now have a 'Catalog Update Script' as an attribute. When items\n");
      out.write("  are added/modified in the catalog, this script will be run on the set of items\n");
      out.write("  that have been added/modified. If the script modifies these items again, validation\n");
      out.write("  on the resulting values will be performed before the items are saved.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"413\"></a>4.13 Aggregate Update<br>\n");
      out.write("  Aggregate update is now script based. The aggregate update console has been\n");
      out.write("  changed to let you specify a script instead of an expression, and a step has\n");
      out.write("  been added to schedule the aggregate update.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"414\"></a>4.14 Enhanced Search Function<br>\n");
      out.write("  The search screen has been changed to allow users to save search parameters.\n");
      out.write("  When using the search screen from the catalog console, all the attributes of\n");
      out.write("  the catalog spec are viewable.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/4-13.gif\" width=\"771\" height=\"599\"><br>\n");
      out.write("Figure 4.13: Enhanced Search Function</p>\n");
      out.write("<p>Underneath these attributes, along with the search button, there is a text\n");
      out.write("  box labeled &quot;Name&quot; and a new button &quot;Save selected search parameters&quot;.\n");
      out.write("  If they enter a name in the text box and press the button, all attributes for\n");
      out.write("  which the &quot;Include&quot; checkbox is checked will be saved. The users can\n");
      out.write("  then go to the third step in the screen to select a set of saved search parameters.\n");
      out.write("  Once a particular set is selected, only the attributes saved in that set of\n");
      out.write("  search parameters is displayed on the screen.<br>\n");
      out.write("</p>\n");
      out.write("<p>Users can add more attributes to the search by selecting from the dropdowns\n");
      out.write("  for all attributes of the catalog selected and all catalogs linked to it. This\n");
      out.write("  is the case even when working with saved search parameters. Adding an attribute\n");
      out.write("  to the search criteria does not modify the saved search parameters unless the\n");
      out.write("  &quot;Save selected search parameters&quot; is pressed.<br>\n");
      out.write("</p>\n");
      out.write("<p>NOTE: If the name provided for the set of search parameters exists, its contents\n");
      out.write("  are updated with the current set.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"415\"></a>4.15 Bookmark Catalog Search<br>\n");
      out.write("  A search page can be book marked with and the selected catalog and search parameters\n");
      out.write("  remembered.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"5\"></a>5. Catalog Syndication<br>\n");
      out.write("  Several enhancements have been made to catalog syndication. Several of these\n");
      out.write("  improve the syndication of catalog differences.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/5-01.gif\" width=\"1066\" height=\"446\"><br>\n");
      out.write("Figure 5.1: Syndication Console</p>\n");
      out.write("<p>The new types of syndications are as follows:</p>\n");
      out.write("<ul>\n");
      out.write("  <li>All items of a particular version syndicated</li>\n");
      out.write("  <li>Item differences between two versions syndicated</li>\n");
      out.write("  <li>Item differences between current and last syndication</li>\n");
      out.write("  <li>All binary files syndicated</li>\n");
      out.write("  <li>Binary file updates between two versions syndicated</li>\n");
      out.write("  <li>Binary file updates between current and last syndication</li>\n");
      out.write("</ul>\n");
      out.write("<p><img src=\"images/release3/5-02.gif\" width=\"728\" height=\"397\"><br>\n");
      out.write("Figure 5.2: Different Types Of Syndications</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"51\"></a>5.1 Lookup Table Version Selection<br>\n");
      out.write("  When syndicating, different versions can be selected from a defined lookup table.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/5-03.gif\" width=\"835\" height=\"397\"><br>\n");
      out.write("Figure 5.3: Lookup Table Version</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br><a name=\"52\"></a>5.2 Character Set Specification for Catalog Syndication<br>\n");
      out.write("  A character set can be specified at the time of creating new catalog syndication.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release3/5-04.gif\" width=\"831\" height=\"477\"><br>\n");
      out.write("Figure 5.4: Character Set Selection</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br><br>\n");
      // Section 6 links to a PDF of scripting-operation changes, and the next paragraph links to a
      // PDF of the whole notes. Both paths are relative to this page.
      out.write("  <a name=\"414\"></a>6. Changes in Scripting Operations [<a href=\"ScriptOperationsv3.0.pdf\">PDF\n");
      out.write("  download</a>]<br>\n");
      out.write("</p>\n");
      out.write("<p><br> You can download the entire Release Notes 3.0 as a PDF document here [<a href=\"ReleaseNotesv3.0_2001Dec14.pdf\">PDF download</a>]<br>\n");
      out.write("</p>\n");
      out.write("\n");
      out.write("\n");
      // Links to the pages for older release notes, also given as relative paths.
      out.write("<br>\n<br>\n<a href=help_release_notes_23.jsp><b><i>Release Notes for v2.3</i></b></a>\n");
      out.write("<br>\n<a href=help_release_notes_22.jsp><b><i>Release Notes for v2.2</i></b></a>\n");
      out.write("<br>\n<a href=help_release_notes_214.jsp><b><i>Release Notes for v2.1.4</i></b></a>\n");
      out.write("<br>\n<a href=help_release_notes_21.jsp><b><i>Release Notes for v2.1</i></b></a>\n");
      out.write("<br>\n      </p>\n");
      out.write("\n");
      out.write("\n    </td>\n");
      out.write("  </tr>\n");
      out.write("</table>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n\n            <p>&nbsp;</p>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      // End of the notes branch. The footer below runs after either branch of the body choice.
      out.write("\n\n\n<!-- start footer -->\n\n");

}

// Closes the body section opened after the header.
austinCtx.getPerfLog().end(new StringBuffer().append("Page::Body::").append(austinCtx.getPageURL(subMenu)).toString());

      // Client timing: sPerformance gets the milliseconds between initialTime and the moment this
      // script runs, and the server line is appended next. For example, initialTime 1,000 and a
      // current time of 1,350 give "[Client (ms): 350]", followed by "[Server (ms): n]" from the
      // timer.
      out.write("\n\n<script>\n");
      out.write("if (null != initialTime)\n");
      out.write("{\n");
      out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
      out.write("}\n");

  // Stopping the timer, printing its difference and recording it for this page are wrapped so that
  // any Throwable is printed and dropped. A timing problem therefore cannot abort the rest of the
  // footer.
  try {
  timer.stop();
  out.println(new StringBuffer().append("sPerformance += \"[Server (ms): ").append(timer.getDiff()).append("]\";").toString());

  AustinPerformance.update(subMenu, timer.getDiff());
  }
  catch (Throwable e) { e.printStackTrace(); }

      // The alert that would show sPerformance is emitted commented out, so the value is kept only
      // in a client variable.
      out.write("\n// alert(sPerformance);\n");
      out.write("</script>\n");
      out.write("\n");
  // Bottom row markup from the current look, written before the body and html tags are closed.
  out.println(austinCtx.getGUIContext().getLook().displayBottomRow(subMenu));

      out.write("\n\n</body>\n");
      out.write("</html>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
}
catch (Throwable pe) {
  // Error path for anything thrown in the inner try. The redirect script sends the top window to
  // the static error page, with the user's LOCALE setting for DEFAULT_INSTANCE as its locale
  // parameter, or "" when there is none. This lookup runs before the inner try, so a failure here
  // escapes to the outer catch and no redirect is printed.
  String adminErrorLocale = StringUtils.checkString(austinCtx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
  String errorRedirector = "<script language=\"JavaScript\">\n" +
                           "top.document.location.href = \"" + Tools.getURL(austinCtx, ResourceList.PAGE_OBJ_STATIC_ERROR) +
                           "?locale=" + adminErrorLocale + "\"\n" +
                           "</script>\n";
  try {
    // Throwables of other types are logged with their stack trace to jsp.footer. AustinException
    // is not logged here.
    if (!(pe instanceof AustinException))
    {
        Logger.getLogger("jsp.footer").error("Not an AustinException", pe);
    }

    // The redirect is replaced by a stack-trace display only when configuration key
    // exception_visible is exactly "true" and the context is Austin.
    String displayError = Configuration.getValue("exception_visible", "");
    if ("true".equals(displayError) && austinCtx.isAustin()) {
      // The 1000 is only a starting capacity; the CharArrayWriter grows as needed. PrintWriter
      // writes straight through to it, so toString already holds the full trace before close is
      // called.
      CharArrayWriter charArray = new CharArrayWriter(1000);
      PrintWriter lPrint = new PrintWriter(charArray);
      pe.printStackTrace(lPrint);
      errorRedirector = UtilBean.showError(austinCtx, charArray.toString());
      lPrint.close();
    }
  }
  catch (Throwable t) { 

  }
  finally {
  	// Whatever happens above, one script is printed: the redirect, or the stack-trace display when
  	// the replacement succeeded. A failure inside the try is swallowed without logging.
  	out.println(errorRedirector);
  }
}
finally {
 // Runs after the page or its error path. Database cleanup comes first, then the outer performance
 // section is closed. A transaction is started so the performance-log dump can be committed, and
 // the dump returns a profile id. A commit ends the block; any Throwable rolls back the
 // transaction, is printed and logged, and cleanUp runs once more in the finally.
 try {
  austinCtx.getDBContext().cleanUp();
  austinCtx.getPerfLog().end(new StringBuffer().append("Page::").append(austinCtx.getPageURL(subMenu)).toString());
  austinCtx.getDBContext().useTransaction();
  int nCase1Id = austinCtx.getPerfLog().dump();
  try {
    // When the session holds PERF_POPUP, a result box with a Page Profile button is printed. The
    // button opens the profile analysis page with profile_id set to the dumped id, for example
    // ?profile_id=42. showPerfPopup is true on every path, so the session entry alone decides.
    // Failures here are logged and do not stop the commit that follows.
    Object action = austinCtx.getSessionContext().getFromSession("PERF_POPUP");
    if (action != null && showPerfPopup) {

      String profileMethodURL = new StringBuffer().append(Tools.getURL(austinCtx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(nCase1Id).toString();
      String performanceProfileLink = UtilBean.getSubmitButtonJS(austinCtx, "<b><u> Page Profile </u></b>", 
                     new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(profileMethodURL).append("'); return false;\"").toString(), false, null);
      out.println(UtilBean.showResult(austinCtx, 
                     new StringBuffer().append("Profile info for ").append(nCase1Id).append(" ready at ").append(performanceProfileLink).toString()));

    }
  }
  catch (Throwable t2) {
    Logger.getLogger("jsp.footer").error("Could not display popup", t2);
  }
  austinCtx.getDBContext().commit();
 }
 catch (Throwable t) {
  austinCtx.getDBContext().rollback();
  t.printStackTrace();
  Logger.getLogger("jsp.footer").error("Performance: rollback", t);
 }
 finally {
  austinCtx.getDBContext().cleanUp();
 }
 // Pairs with registerJSP at the start of the inner try. It follows a try with a catch for every
 // Throwable, so it runs unless the cleanUp in that try's finally throws.
 FuzaoThread.unregisterThread();
}

// A forward set on the GUI context takes over the response. Parameters from getJSPForwardParams
// are appended as a query string: the first entry gets "?", the rest get "&". For example, {a=1,
// b=2} gives "?a=1&b=2", in HashMap iteration order.
if ((null != ctx) && (null != ctx.getGUIContext()) && (ctx.getGUIContext().isJSPForwardSet()))
{
  StringBuffer queryString = new StringBuffer("");
  HashMap params = ctx.getGUIContext().getJSPForwardParams();
        
  if ((null != params) && (params.size() > 0))
  {
    int i = 0;
    Iterator keys = params.entrySet().iterator();
    String key = null;
    String value = null;

    while (keys.hasNext())
    {
      Map.Entry entry = (Map.Entry) keys.next();

      key = (String) entry.getKey();
      value = (String) entry.getValue();

      if (i == 0)
        queryString.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
      else
        queryString.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());

      i++;
    }
  }

  // The query string is encoded as UTF-8 bytes, and each byte is read back as one ISO-8859-1
  // character. So "é" becomes two characters, one per UTF-8 byte, while ASCII text is unchanged.
  String target = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(queryString.toString().getBytes("UTF-8"), "ISO8859-1")).toString();

  // Cleared before forwarding so the next request of the session does not forward again.
  ctx.getGUIContext().setJSPForwardURL(null);

  // Discards buffered output so the target page starts with an empty response body. The return
  // skips the trailing newlines below.
  out.clear();
  pageContext.forward(target);
  return;
}

      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
      // Catch-all for the whole request: buffered output is dropped, when a buffer exists, before
      // the throwable is handed to the page context for error handling.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context on every exit, including both forwards with their returns. The
      // release is reached only when the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
