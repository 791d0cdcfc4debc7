/*
 * Renders an HTML page listing the signed-in user's past and current login sessions on
 * application-server services, with login time, logout time, logout status, session length in
 * minutes and service name. The session-scoped AustinContext carries security, locale, GUI,
 * database and performance-log state through every step. A request without a valid security
 * context is forwarded to the login page. Otherwise the page checks view access, writes the head
 * (title, scripts, session-timeout warning, breadcrumb), then queries the login-times table into a
 * TableBean, and writes a timing footer. Cleanup always commits or rolls back the database work,
 * and a pending JSP forward is issued last.
 */
package administration;

import com.ibm.ccd.admin.util.RMIUtils;
import com.ibm.ccd.admin.util.SvcProxy;
import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.AdminSvcTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.gendb.GenSecLotLoginTimes;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.DelimitedStringTools;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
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
 * login_history_view.
 * <FONT SIZE="-1"><B>JSP Revision:
 * $Header: //depot/dev/release/5_3_2/main/public_html/administration/login_history_view.jsp#2 $ </B></FONT>
 */
public class login_history_view extends HttpJspBase
{

  /**
   * The submenu.
   */
   static int subMenu  = ResourceList.PAGE_OBJ_ADM_LOGIN_HISTORY_VIEW;
   static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/administration/login_history_view.jsp#2 $";
   static final String cvsTagName= "$Name$";

  /**
   * Set to true after the first call to _jspx_init. It is static, so it is shared by every
   * instance loaded from this class.
   */
  private static boolean _jspx_inited = false;

    /**
     * init _jspx_init
     */
    public final void _jspx_init() throws JspException {
    }

  /**
   * Produces the whole page for one request. Content is written to the page context's buffered
   * JspWriter, and any Throwable that escapes the inner handlers is passed to the page context's
   * exception handling.
   */
  public void _jspService(HttpServletRequest request,HttpServletResponse response)
	throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		JspWriter out = null;
		Stack  _jspx_TagStack = new Stack();

	// The outer try guarantees that the finally block releases tag handlers and returns the page
	// context to the factory, whatever happens below.
	try {
		// The flag is checked once without the lock and again inside it, so _jspx_init runs a
		// single time even when first requests arrive concurrently.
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
		// Arguments: no error page URL, a session is required, an 8192-character buffer, and
		// autoFlush on. Because of the buffer, out.clear() before a forward works as long as less
		// than that much has been written.
		pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
		pageContext.getServletContext();
		pageContext.getServletConfig();
		HttpSession session = pageContext.getSession();
		out = pageContext.getOut();
		out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n\n");
	out.write("\n\n");
	out.write("\n\n");
	out.write("\n");
	out.write("\n\n\n\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n\n");
	// Response headers can still be set here because the text written so far is held in the page
	// buffer and has not been committed.
	HTTPUtils.setHttpServletResponseHeadersForHTML(response);
	out.write("\n\n");
	out.write("\n\n\n");

	AustinContext ctx = null;
	// Locking on the session makes concurrent requests from the same browser session share one
	// context instead of each creating and storing its own.
	synchronized (session) {
		ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
		if (ctx == null){
			try {
				// Creates the context through the JavaBeans API with this class's loader. A
				// missing class becomes an InstantiationException, and any other failure becomes a
				// ServletException.
				ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
			}
			pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
		}}
	out.write("\n<html ");
		// For bidirectional-script locales the html element gets dir="RTL", so the page lays out
		// right to left.
		if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
		out.write(" dir=\"RTL\" ");
		}
		out.write(">\n");

	// Every request parameter below is read through this wrapper, not through the raw request.
	final HttpServletRequest fuzaoRequest = new FuzaoRequest(request);
	// Constant true. It lets the performance-profile link in the cleanup block appear whenever the
	// PERF_POPUP session attribute is present.
	final boolean popPerfPopup = true;
	// When a trigo_login parameter arrives, the context is rebuilt from the request, which can
	// make an invalid security context valid before the check below.
	final String trigoLogin = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null);
	if(null != trigoLogin){
		ctx.initializeContextFromRequest(fuzaoRequest);
	} // if context is not valid send to login page
	// No valid login: the page remembers where to return and forwards to the login page instead of
	// rendering.
	if (!ctx.getSecurityContext().isValid()){
		String returnURL = null;
		// With subMenu at its initial value, only a trigo_login request records a return URL.
		// Otherwise null is stored, so no stale forward URL from an earlier page is kept.
		if(ResourceList.PAGE_OBJ_SECURE_INVOKER == subMenu || null != trigoLogin){
			returnURL = new StringBuffer().append(fuzaoRequest.getRequestURI()).append("?").append(fuzaoRequest.getQueryString()).toString();
		}
		ctx.getGUIContext().setJSPForwardURL(returnURL);
		out.write("\n");
		// Discards the buffered output so the forward can take place. The return skips all
		// rendering and the cleanup block.
		out.clear();
        pageContext.forward(new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
		return;
	}else{
		try{
			// Registers the page with the current thread. The matching
			// FuzaoThread.unregisterThread call runs in the finally block near the end.
			FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
			// The log is reset so that only this request is measured. The "Page::" section opened
			// here is closed in the cleanup block just before the log is dumped.
			ctx.getPerfLog().reset();
			ctx.getPerfLog().begin(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());
			// checking if the user has view access on the page
			boolean no_access = false;
			// View rights are looked up as an action named after the page id plus "__view". For
			// example, a page id of X is checked as "X__view". The no-privilege, sign-out,
			// effective-company, renderer and workflow-step pages are exempt.
			if(subMenu!=ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu!=ResourceList.PAGE_OBJ_SIGN_OUT  && !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString()))
			   && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
			   && subMenu != ResourceList.PAGE_OBJ_RENDERER
			   && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
			   && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
			) no_access=true;
			// A page flagged as restricted to isAustin contexts is also refused to other users.
			boolean austinOnlyGiven = ctx.getPageAustinOnlyFlag(subMenu);
			boolean austinOnly = false;
			if(austinOnlyGiven && ! ctx.isAustin())austinOnly=true;
			// Pages whose id starts with "HELP_" stay visible. For other refused pages, marking
			// the context invalid does not stop processing; the body below shows a privilege
			// warning in place of the data.
			if ((no_access|| austinOnly) && ctx.getPageId(subMenu).indexOf("HELP_")!=0){
				ctx.setValid(false);
			}
			ctx.getGUIContext().setCurrentSubMenu(subMenu);
			// Read now so the activity log below can record it when the context isAustin.
			int companyId = ctx.getCompanyId();
			out.write("\n\n");
			out.write("\n");
			out.write("\n");
			out.write("<!-- \n");
			out.write("-- IBM Confidential\n");
			out.write("-- OCO Source Materials\n");
			out.write("-- 5724-I68.\n");
			out.write("-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n");
			out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
			out.write("-- restricted by GSA ADP Schedule Contract with IBM Corp.\n");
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
// When the GB18030_enabled setting is "on", the popup cell in show() gets a GB18030 font style.
// Otherwise the style is empty.
String fontStyle = "";
if(Configuration.getValue("GB18030_enabled", "off").equals("on"))
{
	fontStyle ="style=\"font-family:\u5b8b\u4f53-18030\"";
}
			out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
			out.write("\n<script language=\"JavaScript\">\n");
			out.write("var pagectx = new Object();\n");
			// show(obj) displays the selected option's text of a select element in a popup. It
			// first shows an invisible 0-width popup to measure scrollWidth, then re-shows it at
			// the event offset with that width.
			out.write("var oPopup = window.createPopup();\n\n");
			out.write("function show(obj)\n");
			out.write("{   \n");
			out.write("    \n");
			out.write("    var display='<table><tr><td nowrap ");
			out.print(fontStyle );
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
			// initialTime is assigned a second time. This later value is the one the footer uses
			// to compute client time.
			out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");

// The server time reported in the footer is measured from this point, not from the start of the
// request.
AustinTimer austinTimer = new AustinTimer();

// A "locale" parameter is split on underscores into language, country and variant. For example,
// "fr_CA_X" gives ("fr","CA","X") and "de" gives ("de","",""). Tokens after the third are ignored.
if (null != fuzaoRequest.getParameter("locale")){
	String locale = fuzaoRequest.getParameter("locale");
	StringTokenizer stok = new StringTokenizer(locale,"_");
	String country="";
	String lang="";
	String var="";
	if(stok.hasMoreTokens()){
		lang = stok.nextToken();
		if(stok.hasMoreTokens()){
			country = stok.nextToken();
			if(stok.hasMoreTokens()){
			var=stok.nextToken();
			}
		}
	}
	ctx.getLocaleContext().setLocale(new Locale(lang,country,var));
}
// Only bit 0 of the log flag controls activity logging. For example, a flag of 3 gives 3&1=1, so
// the visit is logged, while 2 gives 0, so nothing is logged.
if ((1 & ctx.getSecurityContext().getLogFlag()) == 1){ // activity logging enabled
  GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(
      ctx.getSecurityContext().getUserId(),ctx.isAustin()?companyId:ctx.getSecurityContext().getCompanyId(),subMenu, new Date()));
}
ctx.getLocalContext().setPage(subMenu);
// Opens the header timing section, which is closed after the hidden inputs are written.
ctx.getPerfLog().begin(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());
// rebuild the look if a display look was requested

if (null != fuzaoRequest.getParameter("display_look")) {
	// A display_look parameter rebuilds the GUI look before its style sheet is printed into the
	// head below.
	ctx.getGUIContext().buildLook(fuzaoRequest.getParameter("display_look"));
}
			// A second html start tag, again with RTL for bidi locales, begins the document head.
			out.write("\n\n<html ");
		if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
		out.write(" dir=\"RTL\" ");
		}
		out.write(">\n<head>\n");
		out.write("<title>");
		out.print(Tools.displayTitle(ctx, subMenu));
		out.write("</title>\n");
		out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
		out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
		out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
		out.print(Const.CHARSET_VALUE);
		out.write("\">\n\n");
		out.print(UtilBean.getHeadFont());
		out.write("\n");
		out.write("<script src=\"/js/tools.js\"></script>\n\n");
		out.write("\n");
		out.write("<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
		out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n");
		out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n");
		out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
		out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n");
		out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n");
		out.write("<script>\n");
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

// the client warns about the session timeout a sixth of max_inactive_interval before it expires
// and lets the user reset the session

int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"),1800);
int warningInterval = maxInactiveInterval/6;


			out.write("\n<script language=\"JavaScript\">\n\n\n");
			out.write("    setLastPostTime();\n");
			out.write("    function resetTrigoSessionIE4()\n");
			out.write("    {\n");
			out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
			// Once the time since the last post reaches the threshold, the user is asked to
			// confirm. Submitting reset_session_form into the hidden frame re-arms the full timer.
			out.write("        if (timeSinceLastPost >= ");
			out.print((maxInactiveInterval-warningInterval)*1000);
			out.write(")\n");
			out.write("        {\n");
			out.write("            if (window.confirm(\"");
			out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(warningInterval/60)+""}));
			out.write("\"))\n");
			out.write("            {\n");
			out.write("                var f = document.reset_session_form;\n");
			out.write("                f.submit();\n");
			out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
			out.print((maxInactiveInterval-warningInterval)*1000);
			out.write(");\n");
			out.write("            }\n");
			out.write("        }\n");
			out.write("        else\n");
			out.write("        {\n");
			out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
			out.print((maxInactiveInterval-warningInterval)*1000);
			// The printed threshold is followed by the text "-timeSinceLastPost", so the browser
			// waits only for the remaining time, e.g. 1,500,000 - 400,000 = 1,100,000 ms.
			out.write("-timeSinceLastPost);\n");
			out.write("        }\n");
			out.write("    }\n\n");
			// Variant for browsers other than IE4. It opens a small centered popup window, writes
			// a form posting to /blank.jsp plus the confirm script into it, and the popup re-arms
			// the opener's timer after a reset.
			out.write("    function resetTrigoSessionPopup(a) {\n");
			out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
			out.write("        if (timeSinceLastPost >= ");
			out.print((maxInactiveInterval-warningInterval)*1000);
			out.write(")\n");
			out.write("        {\n");
			out.write("            h = 100;\n");
			out.write("            w = 100;\n");
			out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
			out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
			out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n");
			out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
			out.write("            reset_session_window.document.writeln('<html><body>');\n");
			out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
			out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
			out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
			out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(warningInterval/60)+""}));
			out.write("\"))');\n");
			out.write("            reset_session_window.document.writeln('    {');\n");
			out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
			out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
			out.print((maxInactiveInterval-warningInterval)*1000);
			out.write(");');\n");
			out.write("            reset_session_window.document.writeln('    }');\n");
			out.write("            reset_session_window.document.writeln('<\\/script>');\n");
			out.write("            reset_session_window.document.writeln('</body></html>');\n");
			out.write("            reset_session_window.close();\n");
			out.write("        }\n");
			out.write("        else\n");
			out.write("        {\n");
			out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
			out.print((maxInactiveInterval-warningInterval)*1000);
			out.write("-timeSinceLastPost);\n");
			out.write("        }\n");
			out.write("    }\n\n");
			// IE4 gets a zero-size iframe that receives the reset form's GET. Other browsers use
			// the popup variant. Both start their first timer at the full threshold.
			out.write("    if (IE4)\n");
			out.write("    {\n");
			out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
			out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
			out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
			out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
			out.print((maxInactiveInterval-warningInterval)*1000);
			out.write(");\n");
			out.write("    }\n");
			out.write("    else\n");
			out.write("    {\n");
			out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
			out.print((maxInactiveInterval-warningInterval)*1000);
			out.write(");\n");
			out.write("    }\n");
			out.write("</script>\n\n");
			out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
			out.print(UtilBean.getToolbarPos(ctx));
			out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
			out.write("<style type=\"text/css\">\n");
			out.write(".coolButton\t{width: 20; height: 20; margin: 1px;}\n");
			out.write("</style>\n\n");
			out.write("</head>\n\n");
			out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

			// The breadcrumb cells are built into globalNavFullPath. defaultGlobalNavFullPath
			// wraps them in a table for the parent frame.
			StringBuffer defaultGlobalNavFullPath = new StringBuffer();
			StringBuffer globalNavFullPath = new StringBuffer();

			// build the breadcrumb path from the current menu up to the top menu
            TopMenu2 subMenuObj = ctx.getMenu(subMenu);
			// The separator images between breadcrumb entries come from the color scheme of the
			// current page's menu.
			IColorScheme sch = ctx.getGUIContext().getColorScheme(subMenuObj.getColorSchemeName());
			defaultGlobalNavFullPath.append( "<table cellspacing=0 cellpadding=1 border=0> <tr> " );
		    globalNavFullPath.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
		    globalNavFullPath.append("<b><font color='#111111'>");
			globalNavFullPath.append(subMenuObj.getMainPageName(ctx));
			globalNavFullPath.append("</font></b></td>");
			// Walking up the parents prepends a linked cell and a separator for each ancestor. For
			// a menu C under B under A, the result reads A › B › C with C bold and unlinked. The
			// root uses getName, and other ancestors use their main page name.
			while (subMenuObj.getParentMenu() != null){
				subMenuObj = subMenuObj.getParentMenu();
				String titleTmp = (null == (subMenuObj.getParentMenu())? subMenuObj.getName() : subMenuObj.getMainPageName(ctx));
				// Prepending is done by starting a new buffer, writing the ancestor's cell, and
				// appending the old buffer after it.
				StringBuffer globalNavFullPathTmp = globalNavFullPath;
				globalNavFullPath = new StringBuffer();
	 			globalNavFullPath.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
	 			globalNavFullPath.append(ctx.getPageURL(subMenuObj.getMainPageId()));
	 			globalNavFullPath.append("'><b><font color='#111111'>");
			    globalNavFullPath.append(titleTmp);
		 		globalNavFullPath.append("</font></b></a></td>");
				globalNavFullPath.append(new StringBuffer().append("<td valign='middle'>").append(sch.getSeparatorImgTag(ctx)).append("</td>").toString());
				globalNavFullPath.append(globalNavFullPathTmp);
			}
			defaultGlobalNavFullPath.append(globalNavFullPath);
			defaultGlobalNavFullPath.append("</tr></table>");
			out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
			out.write("<script language='JavaScript'>\n\n");
			out.write("var page_bookmark_mylinks_extra = '';\n");
			out.write("var page_bookmark_mylinks_title = '';\n");
			out.write("var page_bookmark_mylinks_submenu_id = '';\n");
			out.write("var page_bookmark_mylinks_groupid = '';\n");
// For pages that can be added or bookmarked, the script registers a link to this page with the
// LastVisitedModule of the left frame nested under top.frames[0]. Every frame along that path is
// checked for null first.
if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
	String submitButtonJS = new StringBuffer().append("<a class=popupMenu target=rightframe href=\"").append(ctx.getPageURL(subMenu)).append("\">").append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">").append(ctx.getPageTitle(subMenu)).append("</td></a>").toString();
			out.write("\n   page_bookmark_mylinks_submenu_id = '");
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
			// The anchor HTML is JS-escaped because it is placed inside a single-quoted JavaScript
			// string.
			out.print(StringUtils.escapeForJS(submitButtonJS));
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
			// Places the breadcrumb table in the parent document's path_of_active_page element,
			// when that element exists.
			out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
			out.print(defaultGlobalNavFullPath.toString());
			out.write("\";\n");
			out.write("    }\n");
			out.write("}\n\n");
			out.write("</script>\n\n");

        // Hidden fields expose the numeric page id and its string id to the page's scripts and
        // forms.
        out.println(new StringBuffer().append("<input type=hidden name=pageId value='").append(subMenu).append("'>").toString());
        out.println(new StringBuffer().append("<input type=hidden name=pageStr value='").append(ctx.getPageId(subMenu)).append("'>").toString());

			ctx.getPerfLog().end(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());
			ctx.getPerfLog().begin(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());

			// A refused page shows a warning paragraph and skips the history data. Resetting
			// validity afterwards lets the footer and cleanup run normally.
			if (!ctx.isValid()){
                out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
                out.println(new StringBuffer().append(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()).append("<br>").toString());
				out.println(ctx.getGUIContext().getLook().endParagraph());
                ctx.setValid(true); // since we've handled this error, we dont want to break the page
            }else{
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
			out.write("}\n\n");
			out.write("var  SMARTRENDERER = smartrenderer();\n\n");
			out.write("//to indicate if current user is in bidi region. \n");
			out.write("var isBidiUser = ");
			out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false" );
			out.write(";\n\n");
			out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
			out.write("//input more chars and then convert them to the final string.\n");
			out.write("var ignoreLengthCheck = ");
			// The client-side length check is turned off when the default locale is ja_JP.
			out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false" );
			out.write(";\n\n");
			out.write("</script>\n");
			out.write("\n\n\n\n\n");

int userId = ctx.getSecurityContext().getUserId();
String companyCode = ctx.getSecurityContext().getCompanyCode();
// The same array first supplies the five column titles to TableBean. It is then refilled in place,
// in the same column order, for every row before addRow.
String[] headers = {ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_LOGIN_TIME).toString(),
                    ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_LOGOUT_TIME).toString(),
                    ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_LOGOUT_STATUS).toString(),
                    ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_SESSION_LENGTH).toString(),
                    ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_SERVICE_NAME).toString()};
// The table title shows the user's display name and the company code of the security context.
TableBean table = new TableBean(null,ctx, subMenu, ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_LOGIN_HISTORY_FOR, new Object[] {UtilBean.displayUser(ctx, userId), companyCode}).toString(),
                                3, headers, null);
// get all services known to RMIUtils
ArrayList svcFullNames = RMIUtils.findSvcFullNames();
ArrayList svcFullNamesList = new ArrayList(svcFullNames.size());
// keep only the application server services, quoted for the SQL list
for(int i = 0; i < svcFullNames.size(); i++){
   String svcFullName = (String) svcFullNames.get(i);
   SvcProxy aSvcProxy = new SvcProxy(svcFullName);
   // Only services whose type equals the application-server type's non-localized string are kept.
   // Each name is wrapped in single quotes, e.g. appsvr1 becomes 'appsvr1', ready for the SQL IN
   // list.
   if (AdminSvcTypeEnum.APPSVR_ENUM.getNonLocalizedString().equals(aSvcProxy.getType())){
       svcFullNamesList.add(new StringBuffer().append("'").append(svcFullName).append("'").toString());
   }
}
String svcNamesInList = DelimitedStringTools.buildCSV(svcFullNamesList);
// The column order here sets the indices read below: 0 session id, 1 user id, 2 company id, 3
// login time, 4 logout time, 5 logout method, 6 service name. Rows are limited to the signed-in
// user and the security context's company.
String query = new StringBuffer().append("\nselect lot_session_id,\n       lot_user_id,\n       lot_company_id,\n       lot_login_time,\n       lot_logout_time,\n       lot_logout_method,\n       lot_service_name\nfrom tsec_lot_login_times\nwhere lot_service_name in (").append(svcNamesInList).append(")\nand lot_user_id = ").append(userId).append("\nand lot_company_id = ").append(ctx.getSecurityContext().getCompanyId()).toString();
String[][] list = ctx.getDBContext().executeQuery(query);
for (int i = 0; i < list.length; i++){
  // Numeric columns fall back to -1 when checkInt cannot read them. Both time columns are
  // converted with the date context's dateFromDB.
  GenSecLotLoginTimes genSecLotLoginTimes = new GenSecLotLoginTimes(StringUtils.checkInt(list[i][0], -1),
                                                                    StringUtils.checkInt(list[i][1],-1),
                                                                    StringUtils.checkInt(list[i][2],-1),
                                                                    ctx.getDateContext().dateFromDB(list[i][3]),
                                                                    ctx.getDateContext().dateFromDB(list[i][4]),
                                                                    list[i][5], list[i][6]);
  // count walks the five columns in header order, so each branch below must fill exactly one cell.
  int count = 0;
  // login time
  Date loginTime = genSecLotLoginTimes.getLoginTime();
  headers[count++] = ctx.getDateContext().formatDateAsUserSpecified(loginTime, true);
  // logout time
  Date logoutTime = genSecLotLoginTimes.getLogoutTime();
  // A missing logout time means the session has not ended. It shows a centered dash, and the
  // status and length cells below treat it as still logged in.
  headers[count++] = (null == logoutTime)? "<center>-</center>" : ctx.getDateContext().formatDateAsUserSpecified(logoutTime, true);
  // logout status
  if(null == logoutTime){
      headers[count++] = ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_STILL_LOGGED_IN).toString();
  }else{
      String logoutMethod = genSecLotLoginTimes.getLogoutMethod();
      // The method code picks the status text: "T" is a session timeout, "U" a manual user logout,
      // and any other code a system error.
      if(logoutMethod.equals("T")){
          headers[count++] = ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_SESSION_TIMEOUT).toString();
      }else if(logoutMethod.equals("U")){
          headers[count++] = ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_MANUAL_USER_LOGOUT).toString();
      }else{
          headers[count++] = ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_SYSTEM_ERROR).toString();
      }
  }
  // session length in mins.
  if(null == logoutTime){
      // An open session shows whole minutes since login with a trailing "+". For example, 125,000
      // ms gives 125000/60000 = 2, shown as "2+".
      long currentLoggedInSessionLength = new Date().getTime() - loginTime.getTime();
      headers[count++] = (currentLoggedInSessionLength/(1000 * 60)) +"+"; //if its null we have to indicate that we are still logged in.
  }else{
      // A closed session shows whole minutes between login and logout, truncated. For example,
      // 5,400,000 ms gives 90, and 119,999 ms gives 1.
      long sessionLength =  (logoutTime.getTime() - loginTime.getTime());
      headers[count++] = new StringBuffer().append("").append(sessionLength/(1000 * 60)).toString();
  }
  // appsvr name
  String serviceName = genSecLotLoginTimes.getServiceName();
  headers[count++] = serviceName;
  table.addRow(headers);
}
// With no rows, a localized "empty history" message replaces the table.
if (list.length > 0){
    out.println(table.displayTable());
}else{
    out.println(ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_LOGIN_HISTORY_EMPTY).toString());
}
      			out.write("\n");
      			out.write("\n");
      			out.write("\n");
      			out.write("\n");
      			out.write("\n\n\n<!-- start footer -->\n\n");
			}// end of context valid case
// Closes the body timing section. It is reached on both the data path and the privilege-warning
// path.
ctx.getPerfLog().end(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());

      			out.write("\n\n<script>\n");
      			// Client time is measured from the later initialTime assignment to the moment this
      			// footer script runs.
      			out.write("if (null != initialTime)\n");
      			out.write("{\n");
      			out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
      			out.write("}\n");


		// Stops the timer, writes the server time into sPerformance, and records it per page. Any
		// failure here is only printed, so it cannot take the page into the error branch.
		try{
			austinTimer.stop();
			out.println(new StringBuffer().append("sPerformance += \"[Server (ms): ").append(austinTimer.getDiff()).append("]\";").toString());
			AustinPerformance.update(subMenu, austinTimer.getDiff());
		}catch(Throwable t){
		t.printStackTrace();
		}



      			out.write("\n");
      			out.write("// alert(sPerformance);\n");
      			out.write("</script>\n\n");

		// The look's bottom row closes the page layout before the body and html tags end.
		out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));

      			out.write("\n\n</body>\n</html>\n");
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
		} catch (Throwable exc) {
			// Rendering failed. The default error output is a script that sends the top window to
			// the static error page, passing the user's stored locale setting ("" when it is
			// missing).
			String language = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
		String filledErrorPage = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)+ "?locale=" + language + "\"\n" + "</script>\n";
			try {

				// Exceptions other than AustinException are also logged with their stack trace.
				if (!(exc instanceof AustinException))Logger.getLogger("jsp.footer").error("Not an AustinException", exc);
				String ExceptionVisible = Configuration.getValue("exception_visible", "");
				// Only when exception_visible is "true" and the context isAustin is the stack
				// trace rendered on the page in place of the redirect script. Whichever text
				// results is printed in the finally block.
				if("true".equals(ExceptionVisible) && ctx.isAustin()){
					CharArrayWriter sw = new CharArrayWriter(1000);
					PrintWriter pw = new PrintWriter(sw);
					exc.printStackTrace(pw);
					filledErrorPage = UtilBean.showError(ctx, sw.toString());
					pw.close();
				}
			} catch(Throwable t) {
				// if not able to print the exception to the screen
			} finally {
				//fire this error directly in JS
				out.println(filledErrorPage);
			}
		} finally {
		// Runs after success or failure. It cleans up database state, closes the "Page::" timing
		// section, and dumps the log, which returns the profile id used below. It then commits, or
		// rolls back if any of this throws, and always cleans up again.
		try { //the last line at the end of the page
			ctx.getDBContext().cleanUp();
			ctx.getPerfLog().end(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());
			ctx.getDBContext().useTransaction();
			int profId = ctx.getPerfLog().dump();
			try {
			// pop up profile page, if flag is set
			if ((null != ctx.getSessionContext().getFromSession("PERF_POPUP")) && (popPerfPopup)){
				String  ProfAnalPage = new StringBuffer()
	                .append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS))
					.append("?profile_id=")
					.append(profId)
					.toString();

					String link = UtilBean.getSubmitButtonJS(ctx,"<b><u> Page Profile </u></b>","onClick=\"openTrigoPopupWin('" + ProfAnalPage +"'); return false;\"",false,null);
					link = new StringBuffer().append("Profile info for ").append(profId).append(" ready at ").append(link).toString();
				out.println(UtilBean.showResult(ctx,link));
			}

		} catch(Throwable t) {
			// A failure building the profile link is logged and does not stop the commit below.
			Logger.getLogger("jsp.footer").error("Could not display popup", t);
		}
			ctx.getDBContext().commit();
		} catch (Throwable t) {
			ctx.getDBContext().rollback();
			t.printStackTrace();
			Logger.getLogger("jsp.footer").error("Performance: rollback", t);
		} finally {
			ctx.getDBContext().cleanUp();
		}
		  // Balances the registerJSP call made when rendering began.
		  FuzaoThread.unregisterThread();
		}
		// only forward from here, after everything is done
		if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()){
			StringBuffer jspForwardQueryParams = new StringBuffer("");
			HashMap tempForwardList = ctx.getGUIContext().getJSPForwardParams();
			if (null != tempForwardList && tempForwardList.size() > 0){
				int k = 0;
				Set fwdEntries = tempForwardList.entrySet();
				Map.Entry fwdEntry = null;
				String paramName = null;
				String paramValue = null;
				// The parameter map is turned into a query string, "?" before the first entry and
				// "&" before the rest, e.g. ?a=1&b=2. The order follows the HashMap's iteration
				// order. Names and values are appended without URL encoding.
				for (Iterator j = fwdEntries.iterator(); j.hasNext();k++){
					fwdEntry = (Map.Entry) j.next();
					paramName= (String)fwdEntry.getKey();
					paramValue= (String)fwdEntry.getValue();
					if (k == 0){
						jspForwardQueryParams.append(new StringBuffer().append("?").append(paramName).append("=").append(paramValue).append("").toString());
					}else{
						jspForwardQueryParams.append(new StringBuffer().append("&").append(paramName).append("=").append(paramValue).append("").toString());
					}

				}
			}
			// The query string's UTF-8 bytes are reread as ISO8859-1 characters, one character per
			// byte. For example, "é" (two UTF-8 bytes) becomes two characters.
			String jspForwardURL = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(jspForwardQueryParams.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
			// The forward URL is cleared so later requests on this context do not forward again.
			ctx.getGUIContext().setJSPForwardURL(null);
			// Buffered page output is discarded so the forward target renders alone.
			out.clear();
        pageContext.forward(jspForwardURL);
			return;
		}
	}
		out.write("\n");
		out.write("\n");
		out.write("\n");
	} catch (Throwable t) {
		// Whatever is still in the buffer is dropped before the page context's exception handling
		// takes over.
		if (out != null && out.getBufferSize() != 0)
			out.clearBuffer();
		if (pageContext != null) pageContext.handlePageException(t);
	} finally {
		// Any tag handlers left on the stack are released before the page context returns to the
		// factory.
		while(!_jspx_TagStack.empty())
			((Tag)_jspx_TagStack.pop()).release();
		if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
}
}
