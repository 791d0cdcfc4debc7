/*
 * Renders a console page that lists the current company's categorization maps as a table, and
 * deletes one map when the request posts back a delete action. All the work happens in one service
 * method. It first sets up the page context and finds or creates a session-scoped context, and it
 * forwards to the login page if that context is not logged in. It then checks page privileges and
 * writes the header: the session-timeout scripts, the breadcrumb and the bookmark link. After an
 * optional transactional delete, it writes the body: the table, the action buttons and the hidden
 * forms that post to the detail pages. A closing finally block cleans up the database context,
 * dumps the performance log and commits. If a forward URL was set, the request is then forwarded
 * with its parameters.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgCmdCategmapDetailTable;
import com.ibm.ccd.common.gendb.GenCtgCtmCategorizationMap;
import com.ibm.ccd.common.gendb.GenCtgCtmCategorizationMapTable;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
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
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * The static fields are shared by every request. subMenu is the page id used for privilege checks,
 * menu lookup, performance labels and activity logging. The action-code strings are both matched
 * on post-back and written into client script, so both sides always agree on their values.
 */
public class ctm_console extends HttpJspBase {

static int subMenu = ResourceList.PAGE_OBJ_CTM_CONSOLE;
/**
 * sDELE is compared with the doit parameter when this page receives its own delete post. sVIEW and
 * sEDIT are only written into the client script that posts to the detail page. sINSE goes into the
 * add form.
 */
static String sINSE = "inse_ctm";
static String sVIEW = "view_ctm";
static String sEDIT = "edit_ctm";
static String sDELE = "dele_ctm";

  /**
   * Static guard so that _jspx_init runs at most once across all instances, checked twice around a
   * lock at the start of each request.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty hook, so the init guard in the service method only sets the flag.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Handles one request end to end. The outer try hands any Throwable to handlePageException after
   * clearing the buffer. The outer finally always releases the page context, including after the
   * early returns taken for the login and JSP forwards.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    // Tags left on this stack are popped and released in the outer finally.
    Stack<Tag> _jspx_push_tags_stack = new Stack<Tag>();
    try {
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
       _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Asks for no error page, a session, an 8192-byte buffer and autoflush. The buffer is what
      // lets out.clear() before each forward discard the markup already written, provided it has
      // not yet been flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

    out.write("<!-- {COPYRIGHT-TOP} -\n" );
    out.write("- Licensed Materials - Property of Example Corp\n" );
    out.write("- 5724-I68\n" );
    out.write("-\n" );
    out.write("- (C) Copyright Example Corp. 2000, 2006\n" );
    out.write("-\n" );
    out.write("- US Government Users Restricted Rights - Use, duplication, or\n" );
    out.write("- disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" );
    out.write("- {COPYRIGHT-END} -->\n\n") ;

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
    out.write("\n");
    out.write("\n\n");
    out.write("\n\n\n");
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

    // set the standard HTML response headers
    HTTPUtils.setHttpServletResponseHeadersForHTML(response);

    out.write("\n\n");
    out.write("\n\n\n");

  AustinContext ctx = null;
  boolean init_ctx = false;

  // Locks on the session so that two concurrent requests from one session cannot each create a
  // context and overwrite the other's. The second request finds the attribute stored by the first.
  synchronized (session) {
  ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
  if ( ctx == null ) {
	    init_ctx=true;
	    try {
	      // Creates the context bean by class name through this class's loader. It is stored in
	      // session scope, so all later pages in the session share it.
	      ctx = (AustinContext)Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
	    } catch (ClassNotFoundException exc) {
	      throw new InstantiationException(exc.getMessage());
	    } catch (Exception exc) {
	      throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
	    }
	    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
  } 
  }
    out.write("\n<html ");
 // Adds dir="RTL" to the html element when the session locale is in a bidirectional region. The
 // same check repeats for the second html element further down.
 if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) 
		  {
          out.write(" dir=\"RTL\" ");
		  }
		
    out.write(">\n");

// Every parameter below is read through this wrapper rather than the raw request.
HttpServletRequest fRequest = new FuzaoRequest(request);
// p is never reassigned, so the profile link in the final block depends only on the session's
// PERF_POPUP entry.
boolean p = true;

// A non-empty trigo_login parameter fills the context from the request. It also decides whether
// the login page is given a URL to return to.
String fAction = StringUtils.checkString(fRequest.getParameter("trigo_login"), null);
if (null != fAction) {
    // fill in all the ctx data
    // from the passed request map
    ctx.initializeContextFromRequest(fRequest);
}

// When the session is not logged in, the request goes to the login page. fwd becomes the request
// URI plus "?" plus the query string only for the secure-invoker page or when trigo_login was
// sent. Otherwise it stays null and no return page is recorded.
if (!ctx.getSecurityContext().isValid()) {
    String fwd = null;
    if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != fAction) {
        // re-display this JSP after setting up the context
        fwd = new StringBuffer().append(fRequest.getRequestURI())
                  .append("?")
                  .append(fRequest.getQueryString())
                  .toString();
    }
    ctx.getGUIContext().setJSPForwardURL(fwd);
    
    out.write("\n");
    // Drops the buffered markup, the header comment and the opening html tag, so the forwarded
    // page starts from an empty body.
    out.clear();
    pageContext.forward(new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
    return;
}

try {

    // register this JSP with the current thread
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
    // performance logging
    ctx.getPerfLog().reset();
    // Starts the whole-page timer, which the finally block ends before dumping the log.
    ctx.getPerfLog().begin(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());

boolean valid = true;
// Access is denied when the role lacks the action id built as pageId + "__view" and subMenu is
// none of the listed exempt pages. For example, page id "CTM" needs the action "CTM__view".
if (    (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE)   &&
        (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)       &&
        (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString()))) &&
	(subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) &&
	(subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
	(subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
	(subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) ) {
    valid = false;
}

//only Austin users are allowed to see this page
if (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin()) {
    valid = false;
}

// Only pages whose id does not begin with "HELP_" are marked invalid (indexOf returns 0 only for
// that prefix). The flag is read when the body is chosen and reset there.
if (!valid && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
    ctx.setValid(false);
ctx.getGUIContext().setCurrentSubMenu(subMenu);

// Captured here because activity logging for Austin users records this company rather than the
// user's own.
int companyId = ctx.getCompanyId();

    out.write("\n\n");
    out.write("\n");
    out.write("\n");
    out.write("<!-- \n");
    out.write("-- Example Corp Confidential\n");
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

    out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");

    out.write("\n");
    out.write("\n");

String strStyle = "";
// When GB18030_enabled is "on", strStyle puts a font-family style on the cell of the client popup
// in show(). The default "off" leaves strStyle empty.
String codingSet = Configuration.getValue("GB18030_enabled", "off");
if (codingSet.equals("on"))
    strStyle = "style=\"font-family:宋体-18030\"";


    // Client-side start time. The closing script subtracts it to report client render time.
    out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
    out.write("\n<script language=\"JavaScript\">\n");
    out.write("var pagectx = new Object();\n");
    // show() sets the selected option's text into a popup. It first shows the popup at size zero
    // only to read its scrollWidth, then hides it and shows it again at that width near the event
    // offsets. With no selection (index -1) the cell stays empty.
    out.write("var oPopup = window.createPopup();\n");
    out.write("\n");
    out.write("function show(obj)\n");
    out.write("{   \n");
    out.write("    \n");
    out.write("    var display='<table><tr><td nowrap ");
    out.print(strStyle);
    out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n");
    out.write("    var selectedIndex = obj.selectedIndex;\n\n");
    out.write("    // If nothing is selected the index will be -1\n");
    out.write("    // which we don't want to attempt to retrieve the text for...\n");
    out.write("    if (selectedIndex >= 0)\n");
    out.write("    {\n");
    out.write("        display+=obj.options[obj.selectedIndex].text;\n");
    out.write("    }\n\n");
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
    out.write("</script>\n\n");
    out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");
 
String strTmpLocale = null;
// Server timer running from here until the end of the body. Its difference is written to
// sPerformance and passed to AustinPerformance.update.
AustinTimer timer = new AustinTimer();

//----------//
//  Locale
//----------//

if ((strTmpLocale = fRequest.getParameter("locale")) != null){
	
	String l = "";
	String c = "";
	String v = "";
	// Splits the locale parameter on "_" into language, country and variant, and ignores any
	// further tokens. "fr_CA" gives Locale("fr","CA",""), and "en" gives Locale("en","","").
	// StringTokenizer skips empty tokens, so "_US" yields language "US". The locale is set on the
	// session context, so later pages keep it.
	StringTokenizer tk = new StringTokenizer(strTmpLocale, "_");

	if (tk.hasMoreTokens()){
		l = tk.nextToken();
		if (tk.hasMoreTokens()){
			c = tk.nextToken();
			if (tk.hasMoreTokens()){
				v = tk.nextToken();
			}
		}
	}
	ctx.getLocaleContext().setLocale(new Locale(l, c, v));
}

  int log_flag = ctx.getSecurityContext().getLogFlag();

  // Only bit 0 of the log flag controls activity logging. A flag of 3 logs because 3&1 is 1, and a
  // flag of 2 does not.
  if ( (log_flag & 1) == 1) {
    // if log user_activity is set
    int userid = ctx.getSecurityContext().getUserId();
    // Austin users are logged against the company whose pages they are viewing, captured above.
    // Other users are logged against their own company.
    int page_comp_id = ( ctx.isAustin()) ? companyId : ctx.getSecurityContext().getCompanyId();
    GenSecLogUseractivity rec =
        new GenSecLogUseractivity(userid, page_comp_id, subMenu, new Date());
    GenSecLogUseractivityTable.insert(ctx, rec);
} 
ctx.getLocalContext().setPage(subMenu);
// Header timer, ended just before the body timer starts.
ctx.getPerfLog().begin(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());

// Are we changing the look of the Trigo world?
if(null != fRequest.getParameter("display_look"))
	ctx.getGUIContext().buildLook(fRequest.getParameter("display_look"));

    out.write("\n\n<html ");
 if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) 
	  {
      out.write(" dir=\"RTL\" ");
	  }
	
    out.write(">\n<head>\n<title>");
    out.print(Tools.displayTitle(ctx, subMenu));
    out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
    out.print(Const.CHARSET_VALUE);
    out.write("\">\n\n");
    out.print(UtilBean.getHeadFont());
    out.write("\n<script src=\"/js/tools.js\"></script>\n\n");

    out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\n");
    out.write("function nyi() { alert('not yet implemented');}\n");
    out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
    out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
    out.write("Menu.prototype.showTimeout = 250;\n");
    out.write("Menu.prototype.closeTimeout = 250;\n");
    out.write("</script>\n\n\n");
 

    out.write("\n\n");
    out.print(ctx.getGUIContext().getLook().getStyleSheet());
    out.write("\n\n");
    out.print(UtilBean.getAppFont(ctx));
    out.write("\n\n");
  // The session timeout falls back to 1800 seconds when max_inactive_interval is missing, and the
  // warning lead time is a sixth of it. For 1800 the lead is 300, so scripts prompt after
  // (1800-300)*1000 = 1500000 ms idle and the message shows 300/60 = 5 minutes. Integer division
  // truncates: 1000 gives 166, shown as 2 minutes.
  int trigoSessionTimeout =
      StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
  int trigoSessionExpirationWaitTime = trigoSessionTimeout / 6;
  

    out.write("\n");
    out.write("<script language=\"JavaScript\">\n");
    out.write("\n\n");
    out.write("    setLastPostTime();\n");
    // The timer callback compares idle time with the threshold. When the threshold is reached and
    // the user confirms, it submits the reset form into the hidden iframe and re-arms for a full
    // threshold. When the threshold is not reached, it re-arms for the remaining time, threshold
    // minus elapsed.
    out.write("    function resetTrigoSessionIE4()\n");
    out.write("    {\n");
    out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
    out.write("        if (timeSinceLastPost >= ");
    out.print((trigoSessionTimeout - trigoSessionExpirationWaitTime) * 1000);
    out.write(")\n");
    out.write("        {\n");
    out.write("            if (window.confirm(\"");
    out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{
        new StringBuffer().append(trigoSessionExpirationWaitTime/60).append("").toString()}));
    out.write("\"))\n");
    out.write("            {\n");
    out.write("                var f = document.reset_session_form;\n");
    out.write("                f.submit();\n");
    out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((trigoSessionTimeout - trigoSessionExpirationWaitTime) * 1000);
    out.write(");\n");
    out.write("            }\n"); 
    out.write("        }\n"); 
    out.write("        else\n");
    out.write("        {\n"); 
    out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((trigoSessionTimeout - trigoSessionExpirationWaitTime) * 1000);
    out.write("-timeSinceLastPost);\n"); 
    out.write("        }\n"); 
    out.write("    }\n");

//////////////////////////////////////////////////////////////////////////////
//
// This code is executed periodically to show a prompt asking the user
// to reset their trigo session if they've been away from the Web site
// long enough for the session to be in danger of expiring
//
//  1. We calculate how long the user has been away from the web site.
//  2. If the user has been idle for more than a threshhold amount of time
//     then an alert is generated indicating how long they've been away,
//     and a form is submitted if the user acknowledges the alert.
//
//////////////////////////////////////////////////////////////////////////////

    out.write("\n");
    // The same check for other browsers, done through a 100x100 window centred with
    // (avail-size)/2. A form and a confirm script are written into that window. On confirmation
    // the form is submitted and the next check is scheduled through opener, since the window
    // belongs to a different document.
    out.write("    function resetTrigoSessionPopup(a) {\n");
    out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
    out.write("        if (timeSinceLastPost >= ");
    out.print((trigoSessionTimeout - trigoSessionExpirationWaitTime) * 1000);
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
    out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{
        new StringBuffer().append(trigoSessionExpirationWaitTime/60).append("").toString()}));
    out.write("\"))');\n");
    out.write("            reset_session_window.document.writeln('    {');\n");
    out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
    out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((trigoSessionTimeout - trigoSessionExpirationWaitTime) * 1000);
    out.write(");');\n");
    out.write("            reset_session_window.document.writeln('    }');\n");
    out.write("            reset_session_window.document.writeln('<\\/script>');\n");
    out.write("            reset_session_window.document.writeln('</body></html>');\n");
    out.write("            reset_session_window.close();\n");
    out.write("        }\n");
    out.write("        else\n");
    out.write("        {\n");
    out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((trigoSessionTimeout - trigoSessionExpirationWaitTime) * 1000);
    out.write("-timeSinceLastPost);\n");
    out.write("        }\n");
    out.write("    }\n");
    out.write("\n");
    // Browsers where IE4 is true get the hidden iframe and the reset form that
    // resetTrigoSessionIE4 submits. All others use the popup variant. Both are first armed for the
    // full threshold.
    out.write("    if (IE4)\n");
    out.write("    {\n");
    out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
    out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
    out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
    out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((trigoSessionTimeout - trigoSessionExpirationWaitTime) * 1000);
    out.write(");\n");
    out.write("    }\n");
    out.write("    else\n");
    out.write("    {\n");
    out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((trigoSessionTimeout - trigoSessionExpirationWaitTime) * 1000);
    out.write(");\n");
    out.write("    }\n");
    out.write("</script>\n\n");
    out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
    out.print(UtilBean.getToolbarPos(ctx));
    out.write("\n\n");
    out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n");
 

    out.write("\n");
    out.write("<style type=\"text/css\">\n");
    out.write(".coolButton\t{width: 20; height: 20; margin: 1px;}\n");
    out.write("</style>\n");
    out.write("\n</head>\n\n");
    out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

  //// Collect pageStack and put information into trigoframe
  StringBuffer buf_1 = new StringBuffer();
  StringBuffer buf_2 = new StringBuffer();

 
  TopMenu2 menu = ctx.getMenu(subMenu);
  // The colour scheme of the starting menu supplies every separator image, even for parent menus.
  IColorScheme color_scheme = ctx.getGUIContext().getColorScheme(menu.getColorSchemeName());

  buf_1.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

  buf_2.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
  buf_2.append("<b><font color='#111111'>"); // Color is alaways dark
  buf_2.append(menu.getMainPageName(ctx));
  buf_2.append("</font></b></td>");
  

  while(null != menu.getParentMenu()) {
  
	menu = menu.getParentMenu();

    String menu_label = ( null == menu.getParentMenu() ) ?
      menu.getName() : menu.getMainPageName(ctx);

    // Swaps buffers so the parent's cell is written first and the text gathered so far follows it.
    StringBuffer tmp_buf = buf_2;
    buf_2 = new StringBuffer();
    buf_2.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
    buf_2.append(ctx.getPageURL(menu.getMainPageId()));
    buf_2.append("'><b><font color='#111111'>"); // Color is always dark
    buf_2.append(menu_label);
    buf_2.append("</font></b></a></td>");
    buf_2.append(new StringBuffer().append("<td valign='middle'>").append(color_scheme.getSeparatorImgTag(ctx)).append("</td>").toString());
    buf_2.append(tmp_buf);
  }

  // Wraps the breadcrumb cells in a single-row table. The script below inserts it into the parent
  // document's path_of_active_page element as a double-quoted literal, so the markup uses single
  // quotes.
  buf_1.append(buf_2);

  buf_1.append("</tr></table>");


    out.write("\n\n");
    out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n");
    out.write("\n");
    out.write("<script language='JavaScript'>\n");
    out.write("\n");
    out.write("var page_bookmark_mylinks_extra = '';\n");
    out.write("var page_bookmark_mylinks_title = '';\n");
    out.write("var page_bookmark_mylinks_submenu_id = '';\n");
    out.write("var page_bookmark_mylinks_groupid = '';\n");
// For addable or bookmarkable pages, registers a link with LastVisitedModule in the left frame.
// The script reaches it through top.frames[0].frames[0].frames[0] and checks each step for null,
// so a missing frame just skips the call. The link markup is escaped for the single-quoted JS
// literal.
if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu) ) {

  String mylinks_options;
  mylinks_options  =
    new StringBuffer().append("<a class=popupMenu target=rightframe href=\"").append(ctx.getPageURL(subMenu)).append("\">")
    .append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">")
    .append(ctx.getPageTitle(subMenu))
    .append("</td></a>").toString();
	
    out.write("\n");
    out.write("   page_bookmark_mylinks_submenu_id = '");
    out.print(ctx.getPageId(subMenu));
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
    out.print(StringUtils.escapeForJS(mylinks_options));
    out.write("');\n");
    out.write("           }\n");
    out.write("        }\n");
    out.write("    }\n");
 } 
    out.write("\n");
    out.write("\n");
    out.write("if (window.parent)\n");
    out.write("{\n");
    out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
    out.write("    {\n");
    out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
    out.print(buf_1.toString());
    out.write("\";\n");
    out.write("    }\n");
    out.write("}\n");
    out.write("\n");
    out.write("</script>\n\n");
 

// Exposes the numeric and string page ids as hidden inputs for client script.
out.println(new StringBuffer().append("<input type=hidden name=pageId value='").append(subMenu).append("'>").toString());
out.println(new StringBuffer().append("<input type=hidden name=pageStr value='").append(ctx.getPageId(subMenu)).append("'>").toString());
ctx.getPerfLog().end(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());
ctx.getPerfLog().begin(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());

  // A page marked invalid shows only a privilege warning in place of the console. The flag is then
  // reset on the session context so the next page starts valid.
  if (!ctx.isValid()) {
    out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
    out.println( 
      new StringBuffer().append(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString())
      .append("<br>").toString());
    out.println(
      ctx.getGUIContext().getLook().endParagraph());
    ctx.setValid(true);
  } else {

    out.write("\n\n<script>\n");
    out.write("function smartrenderer()\n");
    out.write("{\n");
    out.write("  this.SYNC_FAIL_JS = \"");
    out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
    out.write("\";\n");
    out.write("  this.ITEM_MODIFIED_JS = \"");
    out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
    out.write("\";\n");
    out.write("  return this;\n");
    out.write("}\n");
    out.write("\n");
    out.write("var  SMARTRENDERER = smartrenderer();\n");
    out.write("\n");
    out.write("//to indicate if current user is in bidi region. \n");
    out.write("var isBidiUser = ");
    out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
    out.write(";\n");
    out.write("\n");
    out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
    out.write("//input more chars and then convert them to the final string.\n");
    out.write("var ignoreLengthCheck = ");
    // Client length checks are skipped only when the default locale is exactly "ja_JP".
    out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
    out.write(";\n");
    out.write("\n");
    out.write("</script>\n");
 /*===== SERVER SIDE ===== */
    out.write("\n\n<script language=\"JavaScript\">\n");
    // specViewForm and submit_category_tree_edit_form fill and submit view_spec_form and
    // edit_category_tree_form, which are written further down. The table links call them with the
    // spec or tree id.
    out.write("function specViewForm(sel)\n");
    out.write("{\n");
    out.write("    var f = document.view_spec_form;\n");
    out.write("    f.specid.value = sel;\n");
    out.write("    f.submit();\n");
    out.write("    return true;\n");
    out.write("}\n");
    out.write("\n");
    out.write("function submit_category_tree_edit_form(id)\n");
    out.write("{\n");
    out.write("    var f = document.edit_category_tree_form;\n");
    out.write("    f.ctr_id.value = id;\n");
    out.write("    f.submit();\n");
    out.write("}\n");
    out.write("\n");
    out.write("</script>\n\n");
 
// A missing doit becomes "". A missing or non-numeric ctm_id becomes -1, which means no map was
// chosen.
String doit = StringUtils.checkString(fRequest.getParameter("doit"), "");
int ctm_id = StringUtils.checkInt(fRequest.getParameter("ctm_id"), -1);

//------------------------------------------------------------------
// delete the selected categorization map
//------------------------------------------------------------------
if (sDELE.equals(doit) && (ctm_id != -1) &&
    ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(ctx.getPageId(ResourceList.PAGE_OBJ_CTM_DETAIL)).append("__view").toString()))) {
    // Removes the map's category assignments, then its detail rows, then the map itself, all in
    // one transaction. An AustinException rolls all three back and shows the failure. Any other
    // Throwable reaches the page-level catch below.
    ctx.getDBContext().useTransaction();
    try {
        QueryExec.delCmCategoriesByCategmapId(ctx, ctm_id, ctx.getCompanyId());
		GenCtgCmdCategmapDetailTable.delByMapId(ctx,ctx.getCompanyId(),ctm_id);
        GenCtgCtmCategorizationMapTable.delByCategoryMapId(ctx, ctx.getCompanyId(), ctm_id);
        ctx.getDBContext().commit();
        out.println(
            UtilBean.showResult(ctx, 
        		ctx.getMessage(ResourceList.CATALOG_INFO_CATEGORIZATION_MAP_DEL_SUCCESS).toString()));
        
    } catch (AustinException ex) {
        ctx.getDBContext().rollback();
        out.println(
            UtilBean.showError(ctx,
            	ctx.getMessage(ResourceList.CATALOG_INFO_CATEGORIZATION_MAP_DEL_FAIL).toString(), 
                ex));
    }
}

// set up back link processing
BackLink bl = new BackLink(fRequest);
// new_bl adds this console to the back-link chain. Every form below embeds it so the target pages
// can return here, while bl (the incoming chain) feeds the back button.
BackLink new_bl = bl.addNewLink( 
	Tools.getURL(ctx, subMenu),
	ctx.getMessage(ResourceList.CATALOG_INFO_CATEGORIZATION_MAP_CONSOLE).toString(), "");

// Buttons in order: back and new. View, edit and delete are added only when maps exist.
ButtonList bl_vector = new ButtonList();
bl_vector.addButton(ctx, bl);
bl_vector.addButton( UtilBean.getSubmitButton(ctx, 
	ctx.getImage(ResourceList.COMMON_IMAGE_NEW_BUTTON_LONG),
	ctx.getMessage(ResourceList.CATALOG_INFO_CATEGORIZATION_MAP_NEW).toString(),
	"add_categorization_map_form", true,
	ctx.getMessage(ResourceList.CATALOG_INFO_BUTTON_STRING_NEW).toString()));

HashMap<String, String> priv_info = new HashMap<String,String>();
GenCtgCtmCategorizationMap [] ccm = GenCtgCtmCategorizationMapTable.
		getByCompanyId(ctx, ctx.getCompanyId());

// With no maps, only a not-found message is written and the selection form is not opened.
if ( ccm.length < 1 ) {
	out.println(ctx.getMessage(ResourceList.CATALOG_INFO_CATEGORIZATION_MAP_NOT_FOUND).toString()); 
} else { 	
	out.println("<form method='post' name='ctm_sel_form'>");
		ctx.getSecurityContext().
			hasAccess(ObjectActionInfo.PAGE_OBJ_EDIT_ACCESS_CONTROL_GROUP__view);

		int colCount = 0;
				
		// The array first holds the header labels passed to TableBean. Each row loop then
		// overwrites it with cell markup before addRow.
		String[] columnNames = new String[4];
		int y = 0;
		columnNames[y++] = "";
		columnNames[y++] = "Name";
		columnNames[y++] = "File Spec";
		columnNames[y++] = "Hierarchy";
		colCount = columnNames.length;
		
		TableBean tb =new TableBean (fRequest,ctx, subMenu, 
				ctx.getMessage(ResourceList.CATALOG_INFO_HIERARCHY_MAP_CONSOLE).toString(),
				colCount, columnNames, /*def_attrs*/null, ""); 
    for(int i = 0; i < ccm.length; i++) {
	    int x = 0;
		// Each radio's value is the map id. submit_action_form reads the checked radio and
		// do_submit copies its value into ctm_id.
		columnNames[x++] = new StringBuffer().append("<input type=radio name=radio_ctm_id value='").append(ccm[i].getCategmapId()).append("'>").toString();
		columnNames[x++] = StringUtils.escapeForHTML(ccm[i].getCategmapName());
		int spec_id = ccm[i].getFilespecId();
		// The spec name is HTML-escaped and the link calls specViewForm with the numeric spec id.
		columnNames[x++] = new StringBuffer().append("<a href='' onclick='specViewForm(").append(spec_id).append("); return false'>")
				.append(StringUtils.escapeForHTML(ctx.getCatalogMgr().getSpecNameById(spec_id))).append("</a>").toString();
		int cat_tree_id = ccm[i].getCattreeId();
		// Links the tree name to submit_category_tree_edit_form, passing the tree id as a quoted
		// string.
		columnNames[x++] = new StringBuffer().append("<a href='' onClick='submit_category_tree_edit_form(\"").append(cat_tree_id).append("\"); return false;'>")
			.append(ctx.getCatalogMgr().getCategoryTreeNameById(cat_tree_id)).append("</a>").toString();
		
	tb.addRow(columnNames);
    }
	    out.println(tb.displayTable());

    // add a view button
    bl_vector.addButton( UtilBean.getSubmitButtonJS(ctx, 
	    ctx.getImage(ResourceList.COMMON_IMAGE_VIEW_BUTTON_LONG),
	    ctx.getMessage(ResourceList.CATALOG_INFO_VIEW_CATEGORIZATION).toString(), 
	    new StringBuffer().append("onClick='submit_action_form(\"").append(sVIEW).append("\"); return false'").toString(),
	    true, 
	    ctx.getMessage(ResourceList.CATALOG_INFO_BUTTON_STRING_VIEW).toString()));
	    // add an edit button 
  
    bl_vector.addButton( UtilBean.getSubmitButtonJS(ctx, 
	    ctx.getImage(ResourceList.COMMON_IMAGE_EDIT_BUTTON_LONG),
	    ctx.getMessage(ResourceList.CATALOG_INFO_EDIT_CATEGORIZATION).toString(), 
	    new StringBuffer().append("onClick='submit_action_form(\"").append(sEDIT).append("\"); return false'").toString(),
	    true, 
	    ctx.getMessage(ResourceList.CATALOG_INFO_BUTTON_STRING_EDIT).toString()));
	    // add a delete button 
  
    bl_vector.addButton( UtilBean.getSubmitButtonJS(ctx, 
	    ctx.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON_LONG),
	    ctx.getMessage(ResourceList.CATALOG_INFO_DELETE_CATEGORIZATION).toString(), 
	    new StringBuffer().append("onClick='submit_action_form(\"").append(sDELE).append("\"); return false'").toString(),
	    true, 
	    ctx.getMessage(ResourceList.CATALOG_INFO_BUTTON_STRING_DELETE).toString()));
	    
    bl_vector.addSpace();	    
} 

    out.write('\n');
    out.print( new_bl.getIntoForm() );
    // Closes ctm_sel_form with the doit and ctm_id fields that submit_lookup and do_submit fill
    // before posting.
    out.write("\n<input type=hidden name=doit>\n<input type=hidden name=ctm_id>\n</form>\n\n<p>\n\n");
    out.print( bl_vector);
    // The add form posts doit=sINSE to the detail page.
    out.write("\n\n<form method=\"post\" name=add_categorization_map_form action=\"");
    out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_CTM_DETAIL));
    out.write("\" onsubmit='return true'>\n");
    out.print( new_bl.getIntoForm() );
    out.write("\n<input type=hidden name=doit value='");
    out.print(sINSE);
    out.write("'>\n</form>\n\n<form method=\"post\" name=view_categorization_map_form action='");
    out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_CTM_DETAIL));
    out.write("'>\n  <input type=hidden name=doit value='view'>\n  <input type=hidden name=specid value=\"\">\n  <input type=hidden name=def_attrs value=\"\">\n  ");
    out.print( new_bl.getIntoForm() );
    out.write("\n</form>\n\n<form method=\"post\" name=view_spec_form action='");
    out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_SPEC_TREE));
    out.write("'>\n  <input type=hidden name=doit value='view'>\n  <input type=hidden name=specid value=\"\">\n  ");
    out.print( new_bl.getIntoForm() );
    out.write("\n</form>\n\n<form method=\"post\" name=edit_category_tree_form action=\"");
    out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_CATEGORY_TREE_DETAIL));
    out.write("\" onsubmit='return true;'>\n<input type=hidden name=doit value=\"edit\">\n<input type=hidden name=ctr_id value=\"\">\n<input type=hidden name=ctr_version value=\"");
    out.print(999999999);
    out.write("\">\n");
    out.print( new_bl.getIntoForm() );
    out.write("\n</form>\n\n<script language=\"JavaScript\">\n\n");
    // submit_lookup needs a selected map. Type 0 posts "buil_lkp" and any other type posts
    // "load_lkp", together with the map id, to the lookup-table page.
    out.write("function submit_lookup (type)\n");
    out.write("{\n\n");
    out.write("    var f = document.ctm_sel_form;\n");
    out.write("    var sel_radio = get_selected_radio(f.radio_ctm_id);\n\n");
    out.write("    if (sel_radio == null)\n");
    out.write("    {\n");
    out.write("        showError('You must select a categorization map.');\n");
    out.write("        return;\n");
    out.write("    }\n");
    out.write("    if (type == 0)\n");
    out.write("    {\n");
    out.write("        f.doit.value = \"buil_lkp\";\n");
    out.write("    }\n");
    out.write("    else\n");
    out.write("    {\n");
    out.write("        f.doit.value = \"load_lkp\";\n");
    out.write("    }\n\n");
    out.write("    f.ctm_id.value = sel_radio.value;\n");
    out.write("    f.action='");
    out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_CTM_LKP_TABLE));
    out.write("';\n\n");
    out.write("    f.submit();\n\n");
    out.write("}\n\n");
    // View and edit post their codes to the detail page. Delete posts back to this console, so the
    // delete branch above runs. It sets sBackLink to the current link and asks for confirmation
    // first, and cancelling aborts the submit. Unknown types only show an alert.
    out.write("function do_submit(type, ctm_id)\n");
    out.write("{\n");
    out.write("    var f = document.ctm_sel_form;\n");
    out.write("    f.doit.value = '';\n");
    out.write("    f.ctm_id.value = ctm_id;\n");
    out.write("\n");
    out.write("    if (type == '");
    out.print(sVIEW);
    out.write("')\n");
    out.write("    {\n");
    out.write("        f.doit.value = '");
    out.print(sVIEW);
    out.write("';\n");
    out.write("        f.action = '");
    out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_CTM_DETAIL));
    out.write("';\n");
    out.write("    }\n");
    out.write("    else if (type == '");
    out.print(sEDIT);
    out.write("')\n");
    out.write("    {\n");
    out.write("        f.doit.value = '");
    out.print(sEDIT);
    out.write("';\n");
    out.write("        f.action = '");
    out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_CTM_DETAIL));
    out.write("';\n");
    out.write("    }\n");
    out.write("    else if (type == '");
    out.print(sDELE);
    out.write("')\n");
    out.write("    {\n");
    out.write("        f.doit.value = '");
    out.print(sDELE);
    out.write("'\n");
    out.write("        f.sBackLink.value = '");
    out.print(bl.getCurrent());
    out.write("';\n");
    out.write("        f.action = '");
    out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_CTM_CONSOLE));
    out.write("';\n");
    out.write("        if (!confirm(\"Are you sure you want to delete the selected categorization map ?\"))\n");
    out.write("            return;\n");
    out.write("    }\n");
    out.write("    else\n");
    out.write("    {\n");
    out.write("        alert (\"invalid type: \" + type);\n");
    out.write("        return;\n");
    out.write("    }\n");
    out.write("\n");
    out.write("    f.submit();\n");
    out.write("}\n");
    out.write("\n");
    out.write("// checkbox related stuff\n");
    // Requires a checked radio and shows the localized error otherwise. It then passes the
    // selected map id to do_submit.
    out.write("function submit_action_form(type)\n");
    out.write("{\n");
    out.write("    var f = document.ctm_sel_form;\n");
    out.write("    var sel_radio = get_selected_radio(f.radio_ctm_id);\n");
    out.write("\n");
    out.write("    if (sel_radio == null)\n");
    out.write("    {\n");
    out.write("        showError('");
    out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_ERROR_SELECT_CATEGORIZATION_MAP).toString()));
    out.write("');\n");
    out.write("        return;\n");
    out.write("    }\n");
    out.write("\n");
    out.write("    do_submit(type, sel_radio.value);\n");
    out.write("}\n");
    out.write("\n");
    // Writes one case per priv_info entry, returning its value for its key, and returns "" for
    // every other id.
    out.write("function getCtgPrivs(ctg_id)\n");
    out.write("{\n");
    out.write("    switch (ctg_id)\n");
    out.write("    {\n");
for (String ctg_key: priv_info.keySet())
	out.println(
new StringBuffer().append("        case \"").append(ctg_key).append("\":\n")
	.append("            return \"").append(priv_info.get(ctg_key)).append("\";")
	.toString());
    out.write("\n");
    out.write("        default:\n");
    out.write("            return \"\";\n");
    out.write("    }\n");
    out.write("}\n");
    out.write("\n");
    out.write("</script>\n");
    out.write("\n");
    out.print( TableBean.displayForm(ctx,fRequest,subMenu));
    out.write("\n\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n\n\n<!-- start footer -->\n\n");
}
// Ends the body timer, started after the header.
ctx.getPerfLog().end(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());

out.write("\n");
out.write("\n");
out.write("<script>\n");
out.write("if (null != initialTime)\n");
out.write("{\n");
out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
out.write("}\n");
 

  // Stops the server timer and reports it both to the page script and to AustinPerformance. Any
  // failure is only printed, so the page still completes.
  try {
    timer.stop();
        out.println(new StringBuffer().append("sPerformance += \"[Server (ms): ").append(timer.getDiff()).append("]\";").toString());

    // record the server time for this page
    AustinPerformance.update(subMenu, timer.getDiff());
  } catch (Throwable pt) {
    pt.printStackTrace();
}
 

    out.write("\n");
    out.write("// alert(sPerformance);\n");
    out.write("</script>\n");
    out.write("\n");

// The look writes the bottom row before the closing body tag.
out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));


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
catch (Throwable t) {
  // Any Throwable from the page body is turned into a script that sends the top window to the
  // static error page, passing the user's locale setting as the locale parameter.
  String sLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
  String redirect_script =
             new StringBuffer().append("<script language=\"JavaScript\">\n")
                 .append("top.document.location.href = \"")
                 .append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR))
                 .append("?locale=")
                 .append(sLocale)
                 .append("\"\n")
                 .append("</script>\n")
                 .toString();

  try {

    // Only non-AustinException failures are logged here.
    if (!(t instanceof AustinException)) {
    	Logger.getLogger("jsp.footer").error("Not an AustinException", t);
    }

    // When exception_visible is "true" and the user is an Austin user, the redirect is replaced
    // with the stack trace rendered through showError.
    if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
      CharArrayWriter msg = new CharArrayWriter(1000);
      PrintWriter pw = new PrintWriter(msg);
      t.printStackTrace(pw);
      redirect_script = UtilBean.showError(ctx, msg.toString());
          pw.close();
    }

  } catch (Throwable t2) {

  } finally {

    // The finally block writes the script even if logging or formatting above failed, because
    // those failures are swallowed.
    out.println(redirect_script);
  }

} finally {

  // Ends the page timer and dumps the performance log inside a transaction, which yields a profile
  // id. It optionally shows a profile link, then commits. Any failure rolls back and is logged,
  // and cleanUp runs again either way.
  try {
    ctx.getDBContext().cleanUp();
    ctx.getPerfLog().end(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());

    // Always use transactions with regards to this page
    ctx.getDBContext().useTransaction();

    int profile_id = ctx.getPerfLog().dump();

    // show a link to the page profile when performance popups are enabled
    try {
     
         // The link appears only when the session holds PERF_POPUP. It opens the profile analysis
         // page for the id just dumped.
         if (null != ctx.getSessionContext().getFromSession("PERF_POPUP") && p) {
        String perf_str =
            new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS))
                  .append("?profile_id=")
                  .append(profile_id)
                  .toString();

        String perf_script =
            UtilBean.getSubmitButtonJS(ctx, 
	    	"<b><u> Page Profile </u></b>",
	    	new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(perf_str).append("'); return false;\"").toString(),
	    	false,
                null);

        out.println(UtilBean.showResult(ctx, 
	    	new StringBuffer().append("Profile info for ").append(profile_id).append(" ready at ").append(perf_script).toString()));
	
      } 
    } catch (Throwable popup_t) {
               Logger.getLogger("jsp.footer").error("Could not display popup", popup_t);
    }

    ctx.getDBContext().commit();

  } catch (Throwable commit_t) {
    ctx.getDBContext().rollback();
    commit_t.printStackTrace();
    Logger.getLogger("jsp.footer").error("Performance: rollback", commit_t);

  } finally {
    ctx.getDBContext().cleanUp();
  }
// Runs on every path through the inner try, undoing the registration made at its start.
FuzaoThread.unregisterThread(); }

// Applies any forward set during the page. Parameters are appended as "?k=v" for the first entry
// and "&k=v" for the rest, so {a=1, b=2} gives "?a=1&b=2" in HashMap iteration order, without URL
// encoding.
if(null != ctx &&
       null != ctx.getGUIContext() &&
       ctx.getGUIContext().isJSPForwardSet()) {

    StringBuffer arglist =
        new StringBuffer("");

    HashMap h = ctx.getGUIContext().getJSPForwardParams();
    if (null != h && h.size() > 0) {
        int idx = 0;
        Iterator i = h.entrySet().iterator();
        while(i.hasNext()) {
            Map.Entry oneEntry = (Map.Entry)i.next();

            String key = (String)oneEntry.getKey();
            String value = (String)(oneEntry.getValue());

            if(idx == 0)
                arglist.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
            else
                arglist.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());

            idx++;
        }
    }

    // Re-reads the UTF-8 bytes of the query as ISO8859-1, so each non-ASCII character becomes one
    // char per UTF-8 byte, for example two for "é".
    String dest = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(arglist.toString().getBytes("UTF-8"), "ISO8859-1")).toString();

    // Clears the URL so a later request in the session is not forwarded again.
    ctx.getGUIContext().setJSPForwardURL(null);
    
    out.clear();
    pageContext.forward(dest);
    return;
}

    out.write("\n");
    out.write("\n");
    out.write("\n");
  } catch (Throwable t) {
    // Discards any buffered partial page before the container's exception handling writes its own
    // response.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    // Releases any tags left on the stack and returns the page context to the factory on every
    // exit path.
    while (!_jspx_push_tags_stack.empty())
      _jspx_push_tags_stack.pop().release();
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}
}
