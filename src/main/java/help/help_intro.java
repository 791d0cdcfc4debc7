/*
 * Renders the help introduction page as a JSP servlet. Each request fetches or creates the
 * session-scoped AustinContext (ctx) and forwards users without a valid security context to the
 * login page. Otherwise it writes the HTML head (title, stylesheets, session keep-alive script and
 * breadcrumb path), then either a privilege warning or the introduction text, then the footer. A
 * perf-log entry is begun before rendering, and a finally block ends and dumps it while committing
 * or rolling back the DB context. After rendering, a forward URL left on ctx's GUI context
 * replaces the buffered output with a forward to that URL.
 */
package help;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class help_intro extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase 
{
    /**
     * Page id that drives the title, access check, perf-log labels, activity log entry and
     * breadcrumb lookup below; it is static and not final, so every request of this page reads the
     * same shared value.
     */
    static int subMenu  = ResourceList.PAGE_OBJ_HELP_INTRO;

    /* Version Control */
    static final String cvsHeader  = "$Header: //depot/dev/release/5_3_2/main/public_html/help/help_intro.jsp#2 $";
    static final String cvsTagName = "$Name$";

	/**
	 * Static flag, so the init hook runs once for the class and not once per request.
	 */
	private static boolean _jspx_inited = false;

	/**
	 * Empty hook, called at most once by the guarded block at the start of _jspService.
	 */
	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
	}

	/**
	 * Handles one request: sets up the page context and writer, resolves ctx, authenticates,
	 * writes the page inside a try whose finally does the perf and DB bookkeeping, then forwards
	 * or finishes; the outer catch and finally handle any failure and release the page context.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws java.io.IOException, ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		javax.servlet.http.HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		JspWriter _jspx_out = null;

		// Each tag left on this stack is released, last pushed first, in the outer finally block.
		Stack<Tag> fuzaoTagStack = new Stack<Tag>();

		try
		{
			// The unsynchronized check skips the lock on ordinary requests; the second check
			// inside the lock stops a thread that waited on the lock from running the init a
			// second time.
			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			// Set before the page context creates its writer, because a response writer's
			// character encoding is fixed once the writer has been obtained.
			response.setContentType("text/html;charset=ISO-8859-1");
			// Arguments: no error page, a session is needed, an 8192-char buffer, and auto-flush
			// on; each later out.clear() before a forward only works while the output written so
			// far is still in this buffer and has not been flushed.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					"", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Sample Vendor\n- 5724-I68\n-\n- (C) Copyright Sample Vendor 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n- {COPYRIGHT-END} -->\n\n\n");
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
			HTTPUtils.setHttpServletResponseHeadersForHTML(response);
			out.write("\n\n");
			out.write("\n\n\n");
			com.ibm.ccd.common.context.AustinContext ctx = null;
			// Locking on the session stops two concurrent requests of one session from each
			// creating a context and one overwriting the other's in session scope.
			synchronized (session) {
				ctx = (com.ibm.ccd.common.context.AustinContext) pageContext
				.getAttribute("ctx", PageContext.SESSION_SCOPE);
				if (ctx == null) {
					/* ----  jsp:useBean (null) ---- */
					com.ibm.ccd.common.context.AustinContext beanInstance = null;
					try {
						// Creates the context bean by class name through this class's loader, as
						// jsp:useBean does when no bean is present.
						beanInstance = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans
						.instantiate((getClass().getClassLoader()),
								"com.ibm.ccd.common.context.AustinContext");
					}
					catch (ClassNotFoundException exc) {
						// Thrown inside the outer try, so the outer catch passes it to
						// handlePageException.
						throw new InstantiationException(exc.getMessage());
					}
					catch (Exception exc) {
						throw new ServletException(
								" Cannot create bean of class com.ibm.ccd.common.context.AustinContext",
								exc);
					}
					// Stored in session scope so later requests of this session reuse the same
					// context with its login, locale and valid flag.
					pageContext.setAttribute("ctx", beanInstance,
							PageContext.SESSION_SCOPE);
					ctx = beanInstance;
				}
			}
			out.write("\n<html ");
			// Right-to-left locales get dir="RTL" on the html element.
			if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx
					.getLocaleContext().getLocale())) {
				out.write(" dir=\"RTL\" ");
			}
			out.write(">\n");
			// Every request parameter read below goes through this wrapper and not through the raw
			// request.
			HttpServletRequest newRequest = new FuzaoRequest(request);

			// Fixed to true here, so only the PERF_POPUP session entry in the finally block
			// decides whether the profile link is shown.
			boolean performProfiling = true;

			/*------------------------------------
			- Trigo Login
			-------------------------------------*/
			String trigoLogin = com.ibm.ccd.common.util.StringUtils
			.checkString(newRequest.getParameter("trigo_login"),
					null);
			// A request carrying trigo_login initializes the context from its own parameters
			// before the validity check below, so that one request can establish the login.
			if (null != trigoLogin) {
				ctx.initializeContextFromRequest(newRequest);
			}
			// No valid security context means the page must not render. The request URI plus query
			// string is kept as the return target only for the secure-invoker page or a
			// trigo_login request; for example "/x.jsp" with query "trigo_login=1" gives
			// "/x.jsp?trigo_login=1". Any other case stores null.
			if (!ctx.getSecurityContext().isValid()) {
				/* Only requests made by the Secure Invoker or with a trigo login
				 * are forwarded back to the requested page after login.
				 */
				String forwardURL = (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER ||
						null != trigoLogin) ? (newRequest.getRequestURI() + "?"
								+ newRequest.getQueryString())
								: null;
								ctx.getGUIContext().setJSPForwardURL(forwardURL);
								out.write("\n");
								// Discards the html tag already buffered so that only the login
								// page's output reaches the client. The return skips the inner
								// try, so the perf and DB finally block never runs for this path.
								out.clear();
								pageContext.forward(Tools.getURL(ctx,
										ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
								return;
			}
			else {
				/*------------------------------------
				- Fuzao Request
				-------------------------------------*/
				try {
					String fileName= ctx.getPageURL(subMenu);
					// Registered here and undone by FuzaoThread.unregisterThread in the inner
					// finally block.
					FuzaoThread.registerJSP(fileName);

					// The reset clears entries left on the session's perf log by earlier requests;
					// the matching end for this "Page::" entry is in the finally block, before the
					// dump.
					ctx.getPerfLog().reset();
					ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

					// Set when the user lacks the "<pageId>__view" action and the page is none of
					// the exempt pages listed; for example, an id "X" looks up the action
					// "X__view".
					boolean throwError = false;
					// check if this page is accessible
					if ((subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE)
							&& (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
							&& (!ctx.getSecurityContext().hasAccess(com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view")))
							&& (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY )
							&& (subMenu != ResourceList.PAGE_OBJ_RENDERER
									&& subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
									&& subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) )
					{
						throwError = true;
					}

					// check for Austin only pages
					if (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin()) {
						// Pages flagged Austin-only are blocked for any context where isAustin()
						// is false, whatever the privileges.
						throwError = true;
					}

					// Help pages are shown even without privilege; other pages
					// clear the valid flag so the warning is displayed instead.
					if (throwError && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
						ctx.setValid(false);
					}

					// Recorded on the GUI context so later code reading the current sub menu sees
					// this page.
					ctx.getGUIContext().setCurrentSubMenu(subMenu);

					// Read once here; the activity log below uses it when the context is Austin.
					int iUserCompanyId = ctx.getCompanyId();
					/*------------------------------------
					- Include TopTabBar
					-------------------------------------*/
					out.write("\n\n");
					out.write("\n");
					out.write("\n");
					out.write("<!-- \n-- Sample Vendor Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Sample Vendor 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Sample Vendor.\n-->\n");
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
					// Include Tools JS
					out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
					out.write("\n");
					out.write("\n");
					// Stays empty unless the GB18030_enabled setting is exactly "on" (default
					// "off").
					String sCustomStyle = "";
					if (com.ibm.ccd.common.util.Configuration.getValue(
							"GB18030_enabled", "off").equals("on")) {
						sCustomStyle = "style=\"font-family:宋体-18030\"";
					}
					out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
					// To display tooltips for names having size more
					// than the one specified.
					out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
					// Printed inside the JavaScript string that builds the tooltip cell, so when
					// the GB18030 font is set the tooltip cell gets that inline font-family.
					out.print(sCustomStyle);
					out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
					// Timing starts here and stops in the performance diagnostic near the end, so
					// the reported server time covers only the work from this point on.
					com.ibm.ccd.perf.common.AustinTimer timer = new com.ibm.ccd.perf.common.AustinTimer();
					/*------------------------------------
					- Save Locale
					-------------------------------------*/
					if (null != newRequest.getParameter("locale")) {
						// Splits on "_" into language, country and variant: "fr_CA" gives
						// ("fr","CA",""), "de" gives ("de","",""), "a_b_c_d" ignores "d", and
						// since StringTokenizer skips empty tokens, "_US" gives language "US". An
						// empty value yields Locale("","","").
						String string = newRequest
						.getParameter("locale");
						String country = "";
						String language = "";
						String variant = "";

						StringTokenizer st = new StringTokenizer(string,"_");
						if(st.hasMoreTokens()) {
							language = (String)st.nextToken();
							if(st.hasMoreTokens()) {
								country = (String)st.nextToken();
								if(st.hasMoreTokens()){
									variant = (String)st.nextToken();
								}
							}
						}
						// Set before the head is written, so the bidi check for the second html
						// tag below already sees the new locale.
						ctx.getLocaleContext().setLocale(
								new Locale(language, country, variant));
					}

					/*------------------------------------
					- Set access log
					-------------------------------------*/
					if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
						int userId = ctx.getSecurityContext().getUserId();
						// Austin contexts log under the company id read earlier from ctx; others
						// use the security context's company.
						int companyId = ctx.isAustin() ? iUserCompanyId : ctx
								.getSecurityContext().getCompanyId();
								GenSecLogUseractivityTable.insert(
										ctx,
										new GenSecLogUseractivity(userId, companyId, subMenu,
												new java.util.Date()));
					}

					/*------------------------------------
					- UserActivity
					-------------------------------------*/
					ctx.getLocalContext().setPage(subMenu);

					/*------------------------------------
					- Header
					-------------------------------------*/
					ctx.getPerfLog().begin(
							"Page::Header::" + ctx.getPageURL(subMenu));
					// Check for display look
					if (null != newRequest.getParameter("display_look")) {
						// Rebuilt before the stylesheet of the current look is printed below, so a
						// display_look parameter takes effect on this same page.
						ctx.getGUIContext().buildLook(
								newRequest.getParameter("display_look"));
					}
					out.write("\n\n<html ");
					if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx
							.getLocaleContext().getLocale())) {
						out.write(" dir=\"RTL\" ");
					}
					out.write(">\n<head>\n<title>");
					out.print(Tools.displayTitle(ctx, subMenu));
					out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
					out.print(com.ibm.ccd.common.util.Const.CHARSET_VALUE);
					out.write("\">\n\n");
					out.print(UtilBean.getHeadFont());
					out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
					out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
					out.write("\n\n");
					out.print(ctx.getGUIContext().getLook().getStyleSheet());
					out.write("\n\n");
					out.print(UtilBean.getAppFont(ctx));
					out.write("\n\n");
					// Session timeout in seconds, with 1800 when the setting is absent or not an
					// integer. One sixth of it is the warning lead: 1800 gives resetInterval 300,
					// so the scripts warn after (1800-300)*1000 = 1,500,000 ms and the message
					// reads "5" minutes. With 100, resetInterval is 16, the warning comes at
					// 84,000 ms and integer division shows "0".
					int maxInactiveInterval = com.ibm.ccd.common.util.StringUtils
							.checkInt(com.ibm.ccd.common.util.Configuration
									.getValue("max_inactive_interval"),
									1800);
					int resetInterval = maxInactiveInterval / 6;
					out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
					// Each timer delay in this script uses this same (maxInactiveInterval -
					// resetInterval) * 1000 milliseconds.
					out.print((maxInactiveInterval - resetInterval) * 1000);
					out.write(")\n        {\n            if (window.confirm(\"");
					out.print(ctx.getMessage(
							ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
							new Object[] {
									resetInterval / 60 + ""}));
					out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
					out.print((maxInactiveInterval - resetInterval) * 1000);
					out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
					out.print((maxInactiveInterval - resetInterval) * 1000);
					out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
					out.print((maxInactiveInterval - resetInterval) * 1000);
					out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
					out.print(ctx.getMessage(
							ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
							new Object[] {
									resetInterval / 60 + ""}));
					out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
					out.print((maxInactiveInterval - resetInterval) * 1000);
					out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
					out.print((maxInactiveInterval - resetInterval) * 1000);
					out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
					out.print((maxInactiveInterval - resetInterval) * 1000);
					out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
					out.print((maxInactiveInterval - resetInterval) * 1000);
					out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
					out.print(UtilBean.getToolbarPos(ctx));
					out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
					// The breadcrumb starts with the current page's main page name as a bold,
					// unlinked cell; each pass of the loop below prepends one ancestor.
					StringBuffer strPath = new StringBuffer();
					StringBuffer strAhref = new StringBuffer();
					TopMenu2 pageMenu = ctx.getMenu(subMenu);
					IColorScheme scheme = ctx.getGUIContext()
					.getColorScheme(pageMenu.getColorSchemeName());
					strPath.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
					strAhref.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
					strAhref.append("<b><font color='#111111'>");
					strAhref.append(pageMenu.getMainPageName(ctx));
					strAhref.append("</font></b></td>");
					// Walks up the menu chain. For C with parent B whose parent A is top level,
					// the result reads A (its own name, linked) > B (its main page name, linked) >
					// C, with a separator image between cells.
					while (pageMenu.getParentMenu() != null) {
						pageMenu = pageMenu.getParentMenu();

						// The top-level menu shows its own name instead
						// of the name of its main page.
						String pageMenuName = null == pageMenu
						.getParentMenu() ? pageMenu.getName()
								: pageMenu.getMainPageName(ctx);
								// The cells built so far are held aside so the new ancestor cell
								// and separator go in front of them.
								StringBuffer tempStrAHref = strAhref;
								strAhref = new StringBuffer();
								strAhref.append("<td valign='middle' nowrap style='font-size:7pt'>");
								strAhref.append("<a target=rightframe href='");
								strAhref.append(ctx.getPageURL(pageMenu.getMainPageId()));
								strAhref.append("'><b><font color='#111111'>");
								strAhref.append(pageMenuName);
								strAhref.append("</font></b></a></td>");
								strAhref.append(new StringBuffer()
								.append("<td valign='middle'>")
								.append(scheme.getSeparatorImgTag(ctx))
								.append("</td>").toString());
								strAhref.append(tempStrAHref);
					}

					// strPath's own markup uses only single-quoted attributes, so it can be placed
					// inside the double-quoted JavaScript string printed further down.
					strPath.append(strAhref);
					strPath.append("</tr></table>");
					out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
					// Addable or bookmarkable pages register a link with the left frame's
					// LastVisitedModule. The script reaches that frame through
					// top.frames[0].frames[0].frames[0], and each step is null-checked, so the
					// page still loads outside that frameset.
					if (ctx.getPageAddFlag(subMenu)
							|| ctx.getPageBookmarkableFlag(subMenu)) {
						String link = new StringBuffer().append(
								"<a class=popupMenu target=rightframe href=\"").append(
										ctx.getPageURL(subMenu)).append("\">").append(
												"<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">").append(
														ctx.getPageTitle(subMenu)).append("</td>")
														.append("</a>").toString();
						out.write("\n   page_bookmark_mylinks_submenu_id = '");
						out.print(ctx.getPageId(subMenu));
						out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
						out.print(subMenu);
						out.write("', '");
						// Escaped because the link markup is placed inside a single-quoted
						// JavaScript argument.
						out.print(com.ibm.ccd.common.util.StringUtils
								.escapeForJS(link));
						out.write("');\n           }\n        }\n    }\n");
					}
					// Copies the breadcrumb into the parent document's path_of_active_page
					// element, and only when both the parent window and that element exist.
					out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
					out.print(strPath.toString());
					out.write("\";\n    }\n}\n\n</script>\n\n");
					// Hidden fields carry both the numeric page id and its string id in the page
					// markup.
					out.println("<input type=hidden name=pageId value='"
							+ subMenu + "'>");
					out.println("<input type=hidden name=pageStr value='"
							+ ctx.getPageId(subMenu) + "'>");
					// Closes the header timing entry opened before the look was built.
					ctx.getPerfLog().end(
							"Page::Header::" + ctx.getPageURL(subMenu));

					/*------------------------------------
					- Body
					-------------------------------------*/
					ctx.getPerfLog().begin(
							"Page::Body::" + ctx.getPageURL(subMenu));
					// Invalid means the access checks above cleared the flag. Because ctx lives in
					// session scope, the flag is set back to true after the warning, so the next
					// page of the session is not shown the warning too.
					if (!ctx.isValid()) {
						out.println(ctx.getGUIContext().getLook()
								.startParagraph(
										subMenu,
										ctx
										.getMessage(
												ResourceList.ADMIN_INFO_WARNING)
												.toString(),
												-1));
						out.println(ctx.getMessage(
								ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)
								.toString()
								+ "<br>");
						out.println(ctx.getGUIContext().getLook()
								.endParagraph());
						ctx.setValid(true);
					}
					else {
						// Each message is escaped for JavaScript because it is printed inside a
						// double-quoted script string.
						out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
						out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx
								.getMessage(
										ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL)
										.toString()));
						out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
						out
						.print(com.ibm.ccd.common.util.StringUtils
								.escapeForJS(ctx
										.getMessage(
												ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED)
												.toString()));
						out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
						// Uses the locale possibly changed by the locale parameter earlier in this
						// request.
						out.print(com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx
								.getLocaleContext().getLocale()) ? "true"
										: "false");
						out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
						// True only when the configured default locale is exactly "ja_JP".
						out.print(com.ibm.ccd.common.util.Const.DEFAULT_LOCALE
								.equals("ja_JP") ? "true" : "false");
						out.write(";\n\n</script>\n");
						out.write("\n");
						out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
						out.print(ctx.getMessage(
								ResourceList.GENERAL_INFO_HELP_INTRO)
								.toString());
						out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
						out.print(com.ibm.ccd.common.help.HelpTools.getURL(ctx,
								ResourceList.HELP_SYSTEM_HELP_SEARCH));
						out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
						out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n\t  <p>");
						out.print(ctx.getMessage(
								ResourceList.GENERAL_INFO_HELP_WEBSPHERE)
								.toString());
						out.write("</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n        <br>\n\t\t");
						out.print(ctx.getMessage(
								ResourceList.GENERAL_INFO_COMPLETE_DOCUMENT)
								.toString());
						out
						.write("\n\n\t\t<br><br>\n\t\t\t<b><a href=\"#\" onclick=\"window.open('http://library.example/wpc/','WPCHelp');\">http://library.example/wpc/</a></b>\n        <br>\n        <br>\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
						out.write("\n\n\n<!-- start footer -->\n\n");
					}
					// Ends the body timing entry on both branches, the warning and the normal
					// content.
					ctx.getPerfLog().end(
							"Page::Body::" + ctx.getPageURL(subMenu));

					/*----------------------------
					  Performance diagnostic
					-----------------------------*/
					out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
					// Any failure while stopping the timer or updating statistics is only printed,
					// so the bottom row and the closing tags below are still written.
					try {
						timer.stop();
						out.println("sPerformance += \"[Server (ms): "
								+ timer.getDiff() + "]\";");
						// Records this page's server time, in milliseconds per the label above, in
						// the performance statistics kept per page id.
						AustinPerformance.update(subMenu, timer.getDiff());
					}
					catch (Throwable t) {
						t.printStackTrace();
					}
					out.write("\n// alert(sPerformance);\n</script>\n\n");
					/*------------------------------------
					- Finalize Body
					-------------------------------------*/
					out.println(ctx.getGUIContext().getLook().displayBottomRow(
							subMenu));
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
				}
				catch (Throwable t) {
					// Any failure while rendering ends up here. The user's locale setting (default
					// "") is kept so the static error page opens in that locale.
					String locale = com.ibm.ccd.common.util.StringUtils
					.checkString(ctx.getSecurityContext().getUserSettingValue(
							UserSettingEnum.LOCALE_ENUM.db,
					"DEFAULT_INSTANCE"), "");
					// Default reply is a script that sends the whole browser window (top) to the
					// static error page.
					String sMsg = "<script language=\"JavaScript\">\n"
						+ "top.document.location.href = \""
						+ Tools.getURL(ctx,
								ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale="
								+ locale + "\"\n" + "</script>\n";
					try {
						// if this NOT an AustinException we want to log it....
						if (!(t instanceof com.ibm.ccd.common.error.AustinException)) {
							Logger
							.getLogger("jsp.footer")
							.error(
									"Not an AustinException",
									t);
						}

						// The stack trace replaces the redirect script only when exception_visible
						// is "true" and the context is Austin.
						if ("true".equals(com.ibm.ccd.common.util.Configuration
								.getValue("exception_visible", ""))
										&& ctx.isAustin()) {
							// Initial capacity only; the writer grows to hold a trace of any
							// length.
							CharArrayWriter caw = new CharArrayWriter(1000);
							PrintWriter pw = new PrintWriter(caw);
							t.printStackTrace(pw);
							sMsg = UtilBean.showError(ctx, caw.toString());
							pw.close();
						}

					}
					catch (Throwable t2) {}
					finally {
						// In the finally block, so the redirect or trace message is printed even
						// if logging or building the trace fails.
						out.println(sMsg);
					}
				}
				finally {
					try {
						// Cleans up first and then starts a transaction, so the perf dump's
						// database work falls inside the transaction that the commit or the
						// rollback below ends.
						ctx.getDBContext().cleanUp();
						// Ending the page entry before the dump puts the whole page timing into
						// the dumped profile.
						ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
						ctx.getDBContext().useTransaction();
						int profile_id = ctx.getPerfLog().dump();

						try {
							// A PERF_POPUP entry in the session adds a button that opens the
							// profile analysis for the id just dumped.
							if (null != ctx.getSessionContext()
									.getFromSession("PERF_POPUP")
									&& performProfiling) {
								String profileURL = Tools
								.getURL(ctx,
										ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)
										+ "?profile_id=" + profile_id;
								String js = UtilBean
								.getSubmitButtonJS(
										ctx,
										"<b><u> Page Profile </u></b>",
										"onClick=\"openTrigoPopupWin('"
										+ profileURL
										+ "'); return false;\"",
										false,
										null);
								out
								.println(UtilBean
										.showResult(
												ctx,
												"Profile info for "
												+ profile_id
												+ " ready at " + js));
							}
						}
						catch (Throwable t) {
							// A failure building the profile link is only logged, so the commit
							// below still runs.
							Logger.getLogger("jsp.footer").error(
							"Could not display popup", t);
						}

						ctx.getDBContext().commit();
					}
					catch (Throwable t) {
						// Any failure in cleanup, dump or commit rolls back the transaction;
						// cleanUp in the finally block runs in every case.
						ctx.getDBContext().rollback();
						t.printStackTrace();
						Logger.getLogger("jsp.footer").error(
						"Performance: rollback", t);
					}
					finally {
						ctx.getDBContext().cleanUp();
					}

					// Pairs with FuzaoThread.registerJSP at the start of the inner try.
					FuzaoThread.unregisterThread();
				} //End of try block which includes FuzaoThread.registerJSP for profiling
				// Page code or any call made during rendering may have asked for a forward through
				// the GUI context; the forward is done here, after the DB bookkeeping.
				if (null != ctx && null != ctx.getGUIContext()
						&& ctx.getGUIContext().isJSPForwardSet()) {
					StringBuffer params = new StringBuffer("");
					HashMap forwardParams = ctx.getGUIContext()
					.getJSPForwardParams();
					if (null != forwardParams
							&& forwardParams.size() > 0) {
						Set entrySet = forwardParams.entrySet();
						Iterator it = entrySet.iterator();
						Map.Entry me = null;
						String key = null;
						String value = null;
						int pos = 0;
						// The first entry gets "?" and each later one "&": {a=1, b=2} gives
						// "?a=1&b=2", in HashMap iteration order. Keys and values are appended as
						// they are.
						while (it.hasNext()) {
							me = (Map.Entry) it.next();
							key = (String) me.getKey();
							value = (String) me.getValue();
							if (pos == 0) {
								params.append("?" + key + "="
										+ value + "");
							}
							else {
								params.append("&" + key + "="
										+ value + "");
							}
							pos++;
						}
					}
					// The query's UTF-8 bytes are read back as ISO-8859-1, one char per byte: "é",
					// two bytes in UTF-8, becomes the two chars "Ã©".
					String fwdUrl = ctx.getGUIContext()
					.getJSPForwardURL()
					+ new String(params.toString().getBytes(
							"UTF-8"), "ISO8859-1");
					// Cleared so a later request of this session does not forward again.
					ctx.getGUIContext().setJSPForwardURL(null);
					// Discards the rendered page so that only the forward target's output is sent.
					out.clear();
					pageContext.forward(fwdUrl);
				}
				else {
					out.write("\n");
					out.write("\n");
					out.write("\n");
				}
			}
		}
		catch (Throwable t) {
			// Clears buffered output so the error handling writes a fresh response. pageContext is
			// still null only if the failure came before getPageContext returned.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		}
		finally {
			while ( !fuzaoTagStack.empty() ) ((Tag)fuzaoTagStack.pop()).release();
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
