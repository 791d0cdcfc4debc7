/*
 * Serves an HTML page for editing the parameters of one instance, and keeps a shared AustinContext
 * in the HTTP session across requests. The page gets or creates that context, sends users with an
 * invalid security context to the login page, and checks the view privilege for the page id that
 * subMenu selects. It then writes a header with session-timeout scripts and a breadcrumb path,
 * followed by a form whose fields EditParams.getScreenHTML supplies and which posts to the
 * save-parameters page. A finally block ends the performance log, commits or rolls back the
 * database context and unregisters the thread. A forward URL set in the GUI context during the
 * request then replaces the whole output with a forward.
 */
package alneren;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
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
import com.ibm.ccd.customization.common.EditParams;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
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
 * One instance serves every request, so all per-request data lives in locals of _jspService. Only
 * the static fields below are shared between requests.
 */
public class edit_params extends HttpJspBase {
/**
 * Selects this page in every context lookup: URL, page id, menu, access flags, activity log and
 * the performance statistics.
 */
static int subMenu = ResourceList.PAGE_OBJ_EDIT_PARAMS;
static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/alneren/edit_params.jsp#1 $";
static final String cvsTagName = "$Name:  $";
    /**
     * Becomes true after the first request has run _jspx_init, which does nothing here.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }
    /**
     * Runs the whole request: context setup, security checks, header, body, footer, database
     * cleanup and an optional forward. The outer catch hands any escaping Throwable to the page
     * context, and the outer finally releases tags and the page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        Object page = this;
        // Tags pushed onto this stack are released in the outer finally block.
        Stack _jspx_resourceStack = new Stack();

    try {
        // The flag is checked again inside the lock, so two concurrent first requests cannot both
        // run the init step.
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
        // Arguments are no error page URL, a session that is required, an 8192-character buffer
        // and autoflush. The later out.clear() calls before each forward only work while nothing
        // has been flushed from this buffer.
        pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
        pageContext.getServletContext();
        pageContext.getServletConfig();
        HttpSession session = pageContext.getSession();
        out = pageContext.getOut();
 out.write("<!-- {COPYRIGHT-TOP} -\n"); 
 out.write("- Licensed Materials - Property of ExampleCo\n"); 
 out.write("- 5724-I68\n"); 
 out.write("-\n"); 
 out.write("- (C) Copyright ExampleCo 2000, 2006\n"); 
 out.write("-\n"); 
 out.write("- US Government Users Restricted Rights - Use, duplication, or\n"); 
 out.write("- disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n"); 
 out.write("- {COPYRIGHT-END} -->\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n\n");
 out.write("\n");
 out.write("\n\n\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n\n");

// Sets the HTML response headers through HTTPUtils before any body content leaves the buffer.
HTTPUtils.setHttpServletResponseHeadersForHTML(response);

 out.write("\n\n");
 out.write("\n\n\n");

// Get Austin context.
AustinContext austinContext = null;
// Locking the session means two concurrent requests in the same session find or create one shared
// context, not two.
synchronized (session)
{
	austinContext = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
	if (austinContext == null)
	{
		try {
			// Creates the context by class name with this class's loader. A missing class surfaces
			// as InstantiationException and any other failure as a ServletException; both reach
			// the outer catch.
			austinContext = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
		} catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
		}
		// Stored in session scope under "ctx", so the next request in this session takes the
		// branch above that finds it.
		pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
	}
}

 out.write("\n");
 out.write("<html ");
 // Bidi locales get dir="RTL" on the html element; the same test repeats for the second html tag
 // and the isBidiUser script variable.
 out.write( LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()) ? " dir=\"RTL\" " : "" );
 out.write(">\n");


// Every later request.getParameter call goes through this wrapper, not the container's request.
request = new FuzaoRequest(request);
// Always true here; the performance popup in the finally block also needs the session attribute
// PERF_POPUP.
boolean showPerfPopup = true;
//initialize the AustinContext from the request when a trigo_login parameter is given.
String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
// Initializing the context from the request happens before the validity test below, so a request
// that carries trigo_login can become valid in the same call.
if (null != trigoLogin) {
	austinContext.initializeContextFromRequest(request);
}
// if the security context is not valid, redirect
if (!austinContext.getSecurityContext().isValid())
{
    //save off the current request
	String JSPForwardURL = subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoLogin
							 ? (request.getRequestURI() + "?" + request.getQueryString())
							: null;
	// The URL is kept only for the secure invoker page or a trigo_login request. For example,
	// /p?trigo_login=x stores "/p?trigo_login=x"; every other case stores null.
	austinContext.getGUIContext().setJSPForwardURL(JSPForwardURL);
	out.write("\n");
 	// Discards everything buffered so far, so the login page's output is not preceded by this
 	// page's header.
 	out.clear();
	String __url = Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN)+"" ;
	pageContext.forward(__url);
 	// Returning here skips the inner try, so no perf log, database cleanup or thread unregistering
 	// runs. Only the outer finally releases the page context.
 	return;
}

try
{
// Paired with FuzaoThread.unregisterThread in the finally block below, which runs on both success
// and failure of the page body.
FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
austinContext.getPerfLog().reset();
// The "Page::" segment opened here is closed in the finally block. The header and body segments
// nest inside it.
austinContext.getPerfLog().begin("Page::" + austinContext.getPageURL(subMenu));

// check whether the user may view this page
boolean noAccess = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
		&& subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
		&& !austinContext.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu) + "__view"))
		&& subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
		&& subMenu != ResourceList.PAGE_OBJ_RENDERER
		&& subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
		&& subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;
// Pages flagged Austin-only are denied to any user whose context is not Austin.
boolean austinOnlyDenied = austinContext.getPageAustinOnlyFlag(subMenu) && !austinContext.isAustin();
// Page ids starting with "HELP_" are never marked invalid. Otherwise either failed check clears
// the valid flag, which later swaps the form for a warning.
if ((noAccess || austinOnlyDenied) && austinContext.getPageId(subMenu).indexOf("HELP_") != 0) {
	austinContext.setValid(false);
}

austinContext.getGUIContext().setCurrentSubMenu(subMenu);
// Captured before the page body runs; the activity log uses it for Austin users.
int tempCompanyId = austinContext.getCompanyId();

 out.write("\n\n");
 out.write("\n");
 out.write("\n");
 out.write("<!-- \n");
 out.write("-- ExampleCo Confidential\n");
 out.write("-- OCO Source Materials\n");
 out.write("-- 5724-I68.\n");
 out.write("-- (C) Copyright ExampleCo 2000, 2004 - All Rights Reserved.\n");
 out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
 out.write("-- restricted by GSA ADP Schedule Contract with ExampleCo.\n");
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
 out.write("\n");
 out.write("\n");
 out.write("<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");

String fontsize = "";
// Only when GB18030_enabled is "on" does the popup cell below get a font-family style; otherwise
// an empty string is printed.
if (Configuration.getValue("GB18030_enabled", "off").equals("on")) { 
fontsize = "style=\"font-family:\u5b8b\u4f53-18030\"";
}

 out.write("\n");
 out.write("\n");
 out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");
 out.write("\n");
 out.write("\n");
 out.write("<script language=\"JavaScript\">\n");
 out.write("var pagectx = new Object();\n");
 out.write("var oPopup = window.createPopup();\n");
 out.write("\n");
 out.write("function show(obj)\n");
 out.write("{   \n");
 out.write("    \n");
 // The optional font style attribute from above is spliced into the popup's table cell.
 out.write("    var display='<table><tr><td nowrap ");
 out.print( fontsize );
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

  // Metric - Initialize Timer.
  AustinTimer austinTimer = new AustinTimer();

// Set the locale from the locale parameter (language_country_variant)
if (null != request.getParameter("locale")) {
	// Splits the locale parameter on "_" into at most three parts. "en_US" gives
	// Locale("en","US",""), "fr" gives Locale("fr","",""), and tokens after the third are ignored.
	StringTokenizer st = new StringTokenizer(request.getParameter("locale"), "_");
	String lang1 = "";
	String lang2 = "";
	String lang3 = "";
	if (st.hasMoreTokens()) {
		lang1 = st.nextToken();
		if (st.hasMoreTokens()) {
			lang2 = st.nextToken();
			if (st.hasMoreTokens()) {
				lang3 = st.nextToken();
			}
		}
	}
	austinContext.getLocaleContext().setLocale(new Locale(lang1, lang2, lang3));
}

// Handle Logging of Page Activity if flagged...
if ( (1 & austinContext.getSecurityContext().getLogFlag()) == 1 )
{
	// Bit 1 of the log flag enables activity logging: a flag of 3 logs, a flag of 2 does not. The
	// row records the user id, a company id, this page and the current time.
	int workspaceID = austinContext.getSecurityContext().getUserId();
	// Austin users are logged under the context company captured earlier; other users are logged
	// under their security context's company.
	int logCompanyId = austinContext.isAustin() ? tempCompanyId : austinContext.getSecurityContext().getCompanyId();
	GenSecLogUseractivityTable.insert(austinContext, new GenSecLogUseractivity(workspaceID, logCompanyId, subMenu, new Date()));
}

// Records this page as the current page in the local context.
austinContext.getLocalContext().setPage(subMenu);

// Opens the header timing segment, closed before the body segment begins.
austinContext.getPerfLog().begin("Page::Header::" + austinContext.getPageURL(subMenu));

// Build new look.
if (null != request.getParameter("display_look")) {
	// Rebuilds the GUI look from display_look only when that parameter is present; the look then
	// supplies the style sheet, paragraphs and bottom row below.
	austinContext.getGUIContext().buildLook(request.getParameter("display_look"));
}

 out.write("\n");
 out.write("\n");
 out.write("<html ");
 out.write( LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()) ? " dir=\"RTL\" " : "" );
 out.write(">\n");
 out.write("<head>\n");
 out.write("<title>");
 // The title comes from Tools.displayTitle for this page.
 out.print( Tools.displayTitle(austinContext, subMenu) );
 out.write("</title>\n");
 out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
 out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
 out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
 out.print( Const.CHARSET_VALUE );
 out.write("\">\n");
 out.write("\n");
 out.print(UtilBean.getHeadFont());
 out.write("\n");
 out.write("<script src=\"/js/tools.js\"></script>\n");
 out.write("\n");
 out.write("\n");
 out.write("<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
 out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n");
 out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n");
 out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
 out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n");
 out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n");
 out.write("\n");
 out.write("<script>\n");
 out.write("function nyi() { alert('not yet implemented');}\n");
 out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
 out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
 out.write("Menu.prototype.showTimeout = 250;\n");
 out.write("Menu.prototype.closeTimeout = 250;\n");
 out.write("</script>\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.print(austinContext.getGUIContext().getLook().getStyleSheet());
 out.write("\n");
 out.write("\n");
 out.print(UtilBean.getAppFont(austinContext));
 out.write("\n");
 out.write("\n");

// read the maximum time between each user operation and display a "re-activate session" message if there is no op within 5/6 of the total time
int timeOut = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"),1800); // default: 30 mins
// Integer division. With 1800, delta is 300, the warning fires after (1800-300)*1000 = 1,500,000
// ms, and the message shows 300/60 = 5 minutes. With 100, delta is 16 and the message shows 0.
int delta = timeOut/6; // one sixth of the timeout
 out.write("\n");
 out.write("<script language=\"JavaScript\">\n");
 out.write("\n");
 out.write("\n");
 out.write("    setLastPostTime();\n");
 out.write("    function resetTrigoSessionIE4()\n");
 out.write("    {\n");
 out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
 out.write("        if (timeSinceLastPost >= ");
 // The same threshold in milliseconds is printed into every timer and comparison of both reset
 // functions.
 out.print((timeOut-delta)*1000 );
 out.write(")\n");
 out.write("        {\n");
 out.write("            if (window.confirm(\"");
 out.print( austinContext.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{(delta/60)+""}) );
 out.write("\"))\n");
 out.write("            {\n");
 out.write("                var f = document.reset_session_form;\n");
 out.write("                f.submit();\n");
 out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print( (timeOut-delta)*1000 );
 out.write(");\n");
 out.write("            }\n");
 out.write("        }\n");
 out.write("        else\n");
 out.write("        {\n");
 out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print( (timeOut-delta)*1000 );
 // When the threshold has not yet passed, the timer is rescheduled for only the remaining time,
 // threshold minus the time since the last post.
 out.write("-timeSinceLastPost);\n");
 out.write("        }\n");
 out.write("    }\n");
 out.write("\n");
 out.write("    function resetTrigoSessionPopup(a) {\n");
 out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
 out.write("        if (timeSinceLastPost >= ");
 out.print( (timeOut-delta)*1000 );
 out.write(")\n");
 out.write("        {\n");
 out.write("            h = 100;\n");
 out.write("            w = 100;\n");
 out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
 out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
 out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n");
 out.write("\n");
 // Browsers other than IE4 get a small popup window that holds the confirm prompt and a form.
 // Submitting the form sends a request to /blank.jsp and rearms the timer in the opener.
 out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
 out.write("            reset_session_window.document.writeln('<html><body>');\n");
 out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
 out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
 out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
 out.print( austinContext.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{(delta/60)+""}) );
 out.write("\"))');\n");
 out.write("            reset_session_window.document.writeln('    {');\n");
 out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
 out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print( (timeOut-delta)*1000 );
 out.write(");');\n");
 out.write("            reset_session_window.document.writeln('    }');\n");
 out.write("            reset_session_window.document.writeln('<\\/script>');\n");
 out.write("            reset_session_window.document.writeln('</body></html>');\n");
 out.write("            reset_session_window.close();\n");
 out.write("        }\n");
 out.write("        else\n");
 out.write("        {\n");
 out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print( (timeOut-delta)*1000 );
 out.write("-timeSinceLastPost);\n");
 out.write("        }\n");
 out.write("    }\n");
 out.write("\n");
 // IE4 gets a hidden iframe and a form that targets it, so the reset request does not navigate
 // this page away.
 out.write("    if (IE4)\n");
 out.write("    {\n");
 out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
 out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
 out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
 out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print( (timeOut-delta)*1000 );
 out.write(");\n");
 out.write("    }\n");
 out.write("    else\n");
 out.write("    {\n");
 out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print( (timeOut-delta)*1000 );
 out.write(");\n");
 out.write("    }\n");
 out.write("</script>\n");
 out.write("\n");
 out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
 out.write("\n");
 out.print(UtilBean.getToolbarPos(austinContext));
 out.write("\n");
 out.write("\n");
 out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n");
 out.write("\n");
 out.write("<style type=\"text/css\">\n");
 out.write(".coolButton\t{width: 20; height: 20; margin: 1px;}\n");
 out.write("</style>\n");
 out.write("\n");
 out.write("</head>\n");
 out.write("\n");
 out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

StringBuffer acdMain = new StringBuffer ();
StringBuffer acdMain2 = new StringBuffer ();

// Builds the breadcrumb from this page's menu up through its parent menus.
TopMenu2 tm = austinContext.getMenu(subMenu);
// The separator images between breadcrumb entries come from the menu's color scheme.
IColorScheme PathList_color = austinContext.getGUIContext().getColorScheme(tm.getColorSchemeName());
acdMain.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

// The current page is the rightmost cell: unlinked, bold and 100% wide.
acdMain2.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
                    acdMain2.append("<b><font color='#111111'>");
                    acdMain2.append( tm.getMainPageName(austinContext));
                    acdMain2.append("</font></b></td>");

      // Each pass wraps the previous cells: a new buffer gets the parent's link and a separator,
      // then the old buffer. For page C under B under A, the first pass gives "B > C" and the
      // second "A > B > C".
      while (tm.getParentMenu() != null)
{
		tm = tm.getParentMenu();
		// The top menu, which has no parent, shows its own name; every other ancestor shows its
		// main page name.
		String pageTitle = tm.getParentMenu() == null
		                     ? tm.getName()
		                     : tm.getMainPageName(austinContext);

		StringBuffer acdMain3 = acdMain2;
		acdMain2 = new StringBuffer ();
        acdMain2.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
                    acdMain2.append( austinContext.getPageURL(tm.getMainPageId()));
                    acdMain2.append("'><b><font color='#111111'>");
                    acdMain2.append( pageTitle);
                    acdMain2.append("</font></b></a></td>");

        acdMain2.append("<td valign='middle'>");
                    acdMain2.append(PathList_color.getSeparatorImgTag(austinContext));
                    acdMain2.append("</td>");

			acdMain2.append	(acdMain3);
}
// The finished cells are placed inside the single-row table opened above.
acdMain.append(acdMain2);
acdMain.append("</tr></table>");
 out.write("\n");
 out.write("\n");
 out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n");
 out.write("\n");
 out.write("<script language='JavaScript'>\n");
 out.write("\n");
 out.write("var page_bookmark_mylinks_extra = '';\n");
 out.write("var page_bookmark_mylinks_title = '';\n");
 out.write("var page_bookmark_mylinks_submenu_id = '';\n");
 out.write("var page_bookmark_mylinks_groupid = '';\n");

// Only addable or bookmarkable pages register a link with the LastVisitedModule of the nested
// frame top.frames[0].frames[0].frames[0], when every frame and object in that chain exists.
if (austinContext.getPageAddFlag(subMenu) || austinContext.getPageBookmarkableFlag(subMenu)) {
	// Add to MyLinks
	StringBuffer acdtemp = new StringBuffer();
	// The anchor markup built here is passed through escapeForJS because it is printed inside a
	// single-quoted JavaScript string.
	acdtemp.append("<a class=popupMenu target=rightframe href=\"")
                .append(austinContext.getPageURL(subMenu)).append("\">")
            .append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">")
        .append(austinContext.getPageTitle(subMenu)).append("</td>")
            .append("</a>");

 out.write("\n");
 out.write("   page_bookmark_mylinks_submenu_id = '");
 out.print( austinContext.getPageId(subMenu) );
 out.write("';\n");
 out.write("   var trigoframe = top.frames[");
 out.print( 0 );
 out.write("];\n");
 out.write("    if (trigoframe != null)\n");
 out.write("    {\n");
 out.write("        var contentframe = trigoframe.frames[");
 out.print( 0 );
 out.write("];\n");
 out.write("        if (contentframe != null)\n");
 out.write("        {\n");
 out.write("           var leftfrm = contentframe.frames[");
 out.print( 0 );
 out.write("];\n");
 out.write("           if (leftfrm != null\n");
 out.write("               && leftfrm.LastVisitedModule != null\n");
 out.write("               && leftfrm.LastVisitedModule.instance != null)\n");
 out.write("           {\n");
 out.write("               leftfrm.LastVisitedModule.instance.addLink('");
 out.print(subMenu);
 out.write("', '");
 out.print(StringUtils.escapeForJS(acdtemp.toString()));
 out.write("');\n");
 out.write("           }\n");
 out.write("        }\n");
 out.write("    }\n");
} // end javascript
 out.write("\n");
 out.write("\n");
 out.write("if (window.parent)\n");
 out.write("{\n");
 out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
 out.write("    {\n");
 out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
 // The breadcrumb table replaces the contents of the parent document's path_of_active_page element
 // when that element exists.
 out.print(acdMain.toString());
 out.write("\";\n");
 out.write("    }\n");
 out.write("}\n");
 out.write("\n");
 out.write("</script>\n");
 out.write("\n");
// These hidden fields carry the numeric page id and its string id.
out
.println("<input type=hidden name=pageId value='" + subMenu + "'>"
);
out
.println("<input type=hidden name=pageStr value='" + austinContext.getPageId(subMenu) + "'>"
);
// Closes the header timing segment and opens the body segment, which ends after the form.
austinContext.getPerfLog()
						.end("Page::Header::" + austinContext.getPageURL(subMenu));

austinContext.getPerfLog()
						.begin("Page::Body::" + austinContext.getPageURL(subMenu));
// An invalid context shows only the warning paragraph. Setting valid back to true keeps the denial
// from carrying over to the next page served with this session's context.
if (!austinContext.isValid()) { 
out
.println(  austinContext.getGUIContext().getLook().startParagraph(subMenu, austinContext.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1)
);
out
.println(  austinContext.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()+"<br>"
);
out
.println(  austinContext.getGUIContext().getLook().endParagraph()
);
austinContext.setValid(true); 
} else { 
 out.write("\n");
 out.write("\n");
 out.write("<script>\n");
 out.write("function smartrenderer()\n");
 out.write("{\n");
 // Messages are escaped with escapeForJS because they land inside double-quoted JavaScript
 // strings.
 out.write("  this.SYNC_FAIL_JS = \"");
 out.print( StringUtils.escapeForJS(austinContext.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()) );
 out.write("\";\n");
 out.write("  this.ITEM_MODIFIED_JS = \"");
 out.print( StringUtils.escapeForJS(austinContext.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()) );
 out.write("\";\n");
 out.write("  return this;\n");
 out.write("}\n");
 out.write("\n");
 out.write("var  SMARTRENDERER = smartrenderer();\n");
 out.write("\n");
 out.write("//to indicate if current user is in bidi region. \n");
 out.write("var isBidiUser = ");
 out.print( LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()) ? "true" : "false" );
 out.write(";\n");
 out.write("\n");
 out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
 out.write("//input more chars and then convert them to the final string.\n");
 out.write("var ignoreLengthCheck = ");
 // The length check is skipped client-side only when the default locale constant equals "ja_JP".
 out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false" );
 out.write(";\n");
 out.write("\n");
 out.write("</script>\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");

// page_id stays a string and defaults to "0"; instance_id is parsed with 0 as the fallback passed
// to checkInt.
String pageIdStr = StringUtils.checkString(request.getParameter("page_id"), "0");
int instanceId = StringUtils.checkInt(request.getParameter("instance_id"),0);

 out.write("\n");
 out.write("\n");
 // The form posts to the save-parameters page, and setupForSubmit decides whether it is sent.
 out.write("<form method=\"post\" name=\"per_form\" action=\"");
 out.print( Tools.getURL(austinContext, ResourceList.PAGE_OBJ_SAVE_PARAMS) );
 out.write("\" onSubmit='return setupForSubmit()'>\n");
 // In the escaping below, & is replaced first so the entities produced by the later replacements
 // are not escaped again. For example, a"b becomes a&quot;b, not a&amp;quot;b.
 out.write("    <input type=\"hidden\" name=\"__page_id__\" value=\"");
 // escape the request value for the HTML attribute
 out.print( String.valueOf(pageIdStr).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") );
 out.write("\">\n");
 out.write("    <input type=\"hidden\" name=\"__instance_id__\" value=\"");
 // instanceId is an int, so it is printed without escaping.
 out.print( instanceId );
 out.write("\">\n");
 out.write("    <p>\n");
 out.write("        <table border=0 valign=top cellspacing=0 cellpadding=2 width='100%'>\n");
 out.write("        <tr><td align=center>\n");
 out.write("\n");
 out.write("        ");

// Any Exception from building the fields or the button becomes a result message, and the rest of
// the page still renders. Because both calls share this try, the submit button is left out when
// the fields fail.
try
{
	// The field markup comes from EditParams for this instance, page, company and user.
	out.println(EditParams.getScreenHTML(austinContext, instanceId, subMenu, austinContext.getCompanyId(), austinContext.getSecurityContext().getUserId()));

 out.write("\n");
 out.write("\n");
 out.write("                </td></tr>\n");
 out.write("                <tr><td align=center>\n");
 out.write("\n");
 out.write("        ");
out
.println(UtilBean.getSubmitButton(austinContext, austinContext.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON), "per_form", true, null)
);
}
catch(Exception e)
{ // we dont want to kill the page
	out.println( UtilBean.showResult(austinContext, ""+e));
}
 out.write("\n");
 out.write("\n");
 out.write("        </td></tr>\n");
 out.write("        </table>\n");
 out.write("    </p>\n");
 out.write("</form>\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("<!-- start footer -->\n");
 out.write("\n");
} // end if, use a complex if block to allow a default message to be displayed for invalid access
// Closes the body timing segment on both the valid and the denied path.
austinContext.getPerfLog().end("Page::Body::" + austinContext.getPageURL(subMenu));

 out.write("\n");
 out.write("\n");
 out.write("<script>\n");
 out.write("if (null != initialTime)\n");
 out.write("{\n");
 out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
 out.write("}\n");

try
{
	// Stops the server timer, appends the server time to the client-side sPerformance string and
	// records it per page. Any Throwable here is only printed, so the footer still renders.
	austinTimer.stop();
	out.println("sPerformance += \"[Server (ms): " + austinTimer.getDiff() + "]\";");
	AustinPerformance.update(subMenu, austinTimer.getDiff());
} catch (Throwable t) {
	t.printStackTrace();
}

 out.write("\n");
 out.write("// alert(sPerformance);\n");
 out.write("</script>\n");
 out.write("\n");
out
.println(austinContext.getGUIContext().getLook().displayBottomRow(subMenu)
);
 out.write("\n");
 out.write("\n");
 out.write("</body>\n");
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
 catch (Throwable t)
 {

		// Reached when anything in the page body throws. The user's locale setting is read so the
		// static error page opens in that locale.
		String localeInPage = StringUtils.checkString ( austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");

		// By default the error output is a script that sends the top window to the static error
		// page.
		String errMsg = "<script language=\"JavaScript\">\n" +
								 "top.document.location.href = \"" + Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + localeInPage + "\"\n" +
								"</script>\n";
		try {
			// AustinException is not logged here; every other Throwable is logged under
			// jsp.footer.
			if (!(t instanceof AustinException))
				Logger.getLogger("jsp.footer").error("Not an AustinException",t);
			// Only when exception_visible is "true" and the user is Austin is the redirect
			// replaced by the stack trace shown inline.
			if ("true".equals(Configuration.getValue("exception_visible", "")) && austinContext.isAustin())
			{
				CharArrayWriter cr = new CharArrayWriter(1000);
				PrintWriter pr = new PrintWriter(cr);
				t.printStackTrace(pr);
				errMsg = UtilBean.showError(austinContext,cr.toString());
				pr.close();
			}
		} catch (Throwable t2) {
		} finally {
			// Runs even if logging or showError throws (t2 is dropped), so some error output is
			// always written.
			out.println(errMsg);
		}
	} finally {
		// The order matters. The perf log is dumped between useTransaction and commit, so whatever
		// the dump writes through the database context is committed on success or rolled back with
		// the rest on failure. cleanUp runs before and, through the finally, after.
		try {
			austinContext.getDBContext().cleanUp();
			austinContext.getPerfLog().end("Page::" + austinContext.getPageURL(subMenu));
			austinContext.getDBContext().useTransaction();
			// dump returns the profile id that the optional popup link points to.
			int perfId = austinContext.getPerfLog().dump(); // if we need to show perf popup
		   	try {

		   		// The profile link appears only when the session holds PERF_POPUP; failures here
		   		// are logged and do not stop the commit.
		   		if((null != austinContext.getSessionContext().getFromSession("PERF_POPUP")) && showPerfPopup) {
					String perfLink = Tools.getURL(austinContext,ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS);
					perfLink = perfLink + "?profile_id=" + perfId;
					String button = UtilBean.getSubmitButtonJS(austinContext, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + perfLink + "'); return false;\"", false, null);
					out.println(UtilBean.showResult(austinContext, "Profile info for " + perfId + " ready at " + button ));
				}
	    	} catch (Throwable t) {
				Logger.getLogger("jsp.footer").error("Could not display popup",t);
			}
			austinContext.getDBContext().commit();
		} catch (Throwable t) {
			austinContext.getDBContext().rollback();
			t.printStackTrace();
			Logger.getLogger("jsp.footer").error("Performance: rollback",t);
		} finally {
			austinContext.getDBContext().cleanUp();
		}
		// Unregisters the thread after the database cleanup, whether the page body succeeded or
		// failed.
		FuzaoThread.unregisterThread(); // deregister thread
	}

		// A forward URL set in the GUI context during this request, by the page body or by code it
		// calls, makes the page forward instead of sending what it rendered.
		if ( (null != austinContext) && (null != austinContext.getGUIContext()) && (austinContext.getGUIContext().isJSPForwardSet()) )
		{
				StringBuffer paramListStr = new StringBuffer("");
				HashMap paramList = austinContext.getGUIContext().getJSPForwardParams();
				
				if((null != paramList) && (paramList.size() > 0))
				{
					// The first entry is joined with "?" and every later one with "&"; {a=1, b=2}
					// gives "?a=1&b=2" in the HashMap's iteration order.
					int cnt = 0;
				
					for (Object item : paramList.entrySet())
					{
		 				Map.Entry entry = (Map.Entry) item;
		 				String fieldName = (String) entry.getKey();
		 				String fieldValue = (String) entry.getValue();

		 				if (cnt == 0)
		 				{
							paramListStr.append("?"+ fieldName + "=" + fieldValue+ "");
						}
						else
						{
							paramListStr.append("&"+ fieldName + "=" + fieldValue+ "");
						}
						cnt++;
 					}
				}	
				
				// The query part is encoded as UTF-8 and the bytes are read back as ISO-8859-1, so
				// each non-ASCII character becomes one character per UTF-8 byte; "é" becomes two
				// characters.
				String redirectURL = austinContext.getGUIContext().getJSPForwardURL() + new String(paramListStr.toString().getBytes("UTF-8"), "ISO8859-1" ) ; 
				
				// clear the URL.
				austinContext.getGUIContext().setJSPForwardURL(null);
// The forward URL was cleared just above so it is not reused on a later request. clear() drops the
// whole rendered page and only works while none of it has been flushed; otherwise the IOException
// reaches the outer catch.
out.clear();
pageContext.forward(redirectURL);
 return;
		}
		
 out.write("\n");
 out.write("\n");
 out.write("\n");

	} catch (Throwable __t) { // handles JspException
		// Any remaining buffered output is discarded before the page context handles the
		// exception.
		if ( out != null && out.getBufferSize() != 0)
                        out.clearBuffer();
                if (pageContext != null) pageContext.handlePageException(__t);

		} finally {
			// Releases any pushed tags, then returns the page context to the factory; this also
			// runs after both early returns.
			while (!_jspx_resourceStack.empty())
				((Tag) _jspx_resourceStack.pop()).release();
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
