/*
 * Renders a workflow-performer picker: one multi-select list of the current company's users and
 * one of its roles, with the chosen entries handed back to the window that opened the page. All
 * the work happens in one request handler. It gets or creates the session-scoped AustinContext and
 * forwards to the login page when the security context is invalid. It then checks page access,
 * writes the head scripts and a breadcrumb path, and builds both lists, preselecting entries named
 * in the "ids" parameter. A performance log and the database context are opened around the page
 * and closed in a final block. Failures become an error-page redirect script, and any forward
 * queued in the GUI context is followed at the end.
 */
package alretec;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecRolRole;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.AustinTokenizer;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.web.webobjects.Form;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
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

/**
 * Page servlet whose behaviour lives entirely in _jspService; its static fields are shared by
 * every request that reaches this page.
 */
public class select_performers extends HttpJspBase {
    /**
     * Every lookup of page URL, page id, title, menu, access flags and the activity-log row is
     * keyed by this value, so the page identifies itself only through it.
     */
    static int subMenu = ResourceList.PAGE_OBJ_SELECT_PERFORMERS;
	static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/alretec/select_performers.jsp#1 $";
	static final String cvsTagName = "$Name:  $";
	/**
	 * Set once the init hook has run, so later requests skip the synchronized block.
	 */
	private static boolean _jspx_inited = false;

	/**
	 * Init hook with an empty body; the guard in _jspService calls it once before the first
	 * request is served.
	 */
	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
	}

	// Escapes text for use inside an HTML attribute value
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The input length is only a starting capacity; the buffer grows when an entity replaces a
		// single character.
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '\'':
				escaped.append("&#39;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Two nested try blocks shape the flow. The outer one hands any Throwable to
	 * handlePageException and always releases the page context. The inner one covers the page
	 * body: it writes an error script on failure and always cleans up the database context, the
	 * perf log and the thread registration.
	 */
	public void _jspService(HttpServletRequest Request, HttpServletResponse Response) throws java.io.IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		JspWriter out = null;

        // Always true, so whether the profile link appears depends only on the PERF_POPUP session
        // entry.
        boolean showPerfPopup = true;
		
        // Nothing in this method pushes onto this stack, so the release loop in the outer final
        // block finds it empty.
        Stack __stackTemp = new Stack();

		try {
			// Double-checked test: the unsynchronized check skips locking once init has run, and
			// the re-check inside the lock stops two first requests from both running init.
			if (_jspx_inited == false) {
				synchronized (this) {
					if (_jspx_inited == false) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			// The content type and charset are set before any output is written, so the page
			// writer encodes in ISO-8859-1.
			Response.setContentType("text/html;charset=ISO-8859-1");
			// The page context asks for a session and for an 8192-character autoflush buffer. That
			// buffer is what lets out.clear() discard already written markup before a forward, as
			// long as it has not been flushed yet.
			pageContext = _jspxFactory.getPageContext(this, Request, Response, "", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

			out.write("<!-- {COPYRIGHT-TOP} -\n");
			out.write("- Licensed Materials - Property of ExampleCo\n");
			out.write("- 5724-I68\n");
			out.write("-\n");
			out.write("- (C) Copyright ExampleCo 2000, 2006\n");
			out.write("-\n");
			out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
			out.write("- disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n");
			out.write("- {COPYRIGHT-END} -->\n\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n\n");
			out.write("\n");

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
			// Response headers for HTML are set through HTTPUtils before the page body is written.
			HTTPUtils.setHttpServletResponseHeadersForHTML(Response);
			out.write("\n\n");
			out.write("\n\n\n");
			Object __tempObj = null;
			int __tempInt = 0;
			com.ibm.ccd.common.context.AustinContext ctx = null;
			// Locking on the session makes concurrent requests from one session share a single
			// AustinContext; without it, each could create and store its own and one would
			// overwrite the other.
			synchronized (session) {
				ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
				if (ctx == null) {
					__tempInt = 1;
					try {
						// The context is created through its no-arg constructor with this page's
						// class loader. A missing class becomes an InstantiationException and any
						// other failure is wrapped in a ServletException; both reach the outer
						// catch.
						ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
					}
					pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
				}
			}
			// The opening html tag gets dir="RTL" when the context locale is a bidi region; the
			// tag is written again after the locale parameter has been applied.
			out.write("\n<html ");
			if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
				out.write(" dir=\"RTL\" ");
			}
			out.write(">\n");

			// Wrap the request for parameter access
			HttpServletRequest zrequest = new FuzaoRequest(Request);

			// When trigo_login is present, after checkString with a null fallback, the context is
			// initialized from the request's parameters before the validity check below.
			String trigoLogin = com.ibm.ccd.common.util.StringUtils.checkString(zrequest.getParameter("trigo_login"), null);

			if (null != trigoLogin) {
				ctx.initializeContextFromRequest(zrequest);
			}

			// For an invalid security context the page forwards to the login page. A return URL is
			// kept only for the secure-invoker page or when trigo_login was given; otherwise null
			// is stored. For example, a request for /p.jsp?trigo_login=x stores
			// "/p.jsp?trigo_login=x". out.clear() drops the buffered html tag so the login page
			// starts clean.
			if (!ctx.getSecurityContext().isValid()) {
				String jspForwardURL = null;

				if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoLogin) {
					jspForwardURL = zrequest.getRequestURI() + "?" + zrequest.getQueryString();
				}

				ctx.getGUIContext().setJSPForwardURL(jspForwardURL);

				out.write("\n");
				out.clear();
				pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
				// Returning here skips the inner try, so neither the thread registration nor the
				// perf log has been started yet.
				return;
			}

			try {

				// Registration is paired with unregisterThread at the end of the inner final
				// block, which runs on every exit from the try that follows.
				FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

				// The log is reset and the "Page::" section begun here, and that section is ended
				// in the final block. The Header and Body sections below nest inside it.
				ctx.getPerfLog().reset();
				ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

				// True only when the page is not one of the listed exempt pages and the user lacks
				// the view action built from the page id; for page id "X" the action name checked
				// is "X__view".
				boolean showInvalid = ((subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) && (!ctx.getSecurityContext().hasAccess(ObjectActionInfo
						.getObjectActionId(ctx.getPageId(subMenu) + "__view")) && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY && (subMenu != ResourceList.PAGE_OBJ_RENDERER) && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT))));
				// True when the page is flagged for Austin users only and the current user is not
				// one.
				boolean austinOnly = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin());

				// Page ids starting with "HELP_" are never marked invalid. Marking the context
				// invalid does not stop the header from rendering; the body branch later shows a
				// warning instead of the form.
				if ((showInvalid || austinOnly) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
					ctx.setValid(false);

				ctx.getGUIContext().setCurrentSubMenu(subMenu);

				int companyId = ctx.getCompanyId();

				out.write("\n\n");
				out.write("\n");
				out.write("\n");
				out.write("<!-- \n-- ExampleCo Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright ExampleCo 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with ExampleCo.\n-->\n");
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
				out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
				out.write("\n");
				out.write("\n");

				String strStyle = "";
				// With GB18030_enabled set to "on", a font-family style is inlined into the popup
				// cell markup; the default "off" leaves the style empty.
				if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
					strStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
				}

				out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
				out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
				out.print(strStyle);
				out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

				// The timer is stopped after the body, and its difference is written into the
				// client sPerformance string and passed to AustinPerformance.update for this page.
				AustinTimer timer = new AustinTimer();

				String locale = "";

				// The locale parameter is split on "_" into at most language, country and variant,
				// and missing parts stay empty. "fr_CA" gives ("fr","CA",""), "de" gives
				// ("de","",""), and tokens after the third are ignored. The new locale drives the
				// messages and the bidi check for the rest of the page.
				if (null != zrequest.getParameter("locale")) {
					locale = zrequest.getParameter("locale");
					String lang = "", country = "", variant = "";
					StringTokenizer st = new StringTokenizer(locale, "_");
					if (st.hasMoreTokens()) {
						lang = st.nextToken();
						if (st.hasMoreTokens()) {
							country = st.nextToken();
							if (st.hasMoreTokens())
								variant = st.nextToken();
						}
					}
					ctx.getLocaleContext().setLocale(new java.util.Locale(lang, country, variant));
				}

				// Log user activity
				if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
					// Bit 1 of the log flag enables this, so a flag of 3 logs and 2 does not.
					// Austin users are logged under the current company, other users under their
					// own company.
					int userId = ctx.getSecurityContext().getUserId();
					int usercompanyId = (ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId());

					com.ibm.ccd.common.gendb.GenSecLogUseractivityTable.insert(ctx, new com.ibm.ccd.common.gendb.GenSecLogUseractivity(userId, usercompanyId, subMenu, (new Date())));
				}

				ctx.getLocalContext().setPage(subMenu);

				ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
				// The look has to be rebuilt before the stylesheet, paragraphs and bottom row
				// below read it through getLook().
				if (null != zrequest.getParameter("display_look")) {
					ctx.getGUIContext().buildLook(zrequest.getParameter("display_look"));
				}
				out.write("\n\n<html ");
				if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
					out.write(" dir=\"RTL\" ");
				}
				out.write(">\n<head>\n<title>");
				out.print(Tools.displayTitle(ctx, subMenu));
				out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
				out.print(Const.CHARSET_VALUE);
				out.write("\">\n\n");
				out.print(UtilBean.getHeadFont());
				out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
				out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
				out.write("\n\n");
				
				out.print(ctx.getGUIContext().getLook().getStyleSheet());
				
				out.write("\n\n");
				out.print(UtilBean.getAppFont(ctx));
				out.write("\n\n");
				
				// max_inactive_interval is read in seconds with 1800 as fallback, and the warning
				// period is one sixth of it by integer division. For 3600 the warning period is
				// 600, the script timers fire at (3600-600)*1000 = 3000000 ms, and the message
				// shows 600/60 = 10 minutes.
				int session_timeout = com.ibm.ccd.common.util.StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
				int session_timeout_warn_period = session_timeout / 6; // warn 5 minutes before when max_inactive_interval=30 minutes

				// Two client paths keep the session alive. IE4 submits a form into a hidden
				// iframe; other browsers open a small window that writes and submits its own form.
				// Each re-arms its timer with the threshold minus the time since the last post.
				out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
				out.print((session_timeout - session_timeout_warn_period) * 1000);
				out.write(")\n        {\n            if (window.confirm(\"");
				out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { "" + session_timeout_warn_period / 60 }));
				out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
				out.print((session_timeout - session_timeout_warn_period) * 1000);
				out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
				out.print((session_timeout - session_timeout_warn_period) * 1000);
				out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
				out.print((session_timeout - session_timeout_warn_period) * 1000);
				out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
				out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { "" + session_timeout_warn_period / 60 }));
				out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
				out.print((session_timeout - session_timeout_warn_period) * 1000);
				out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
				out.print((session_timeout - session_timeout_warn_period) * 1000);
				out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
				out.print((session_timeout - session_timeout_warn_period) * 1000);
				out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
				out.print((session_timeout - session_timeout_warn_period) * 1000);
				out.write(");\n    }\n</script>\n\n");
				out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
				out.print(UtilBean.getToolbarPos(ctx));
				out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
				
				// The breadcrumb starts as the current menu's main page name in bold without a
				// link. Walking up the parent chain, each ancestor gets a link cell and a
				// separator placed in front of the cells built so far, so the root ends up first
				// and the current page last. For a chain Root > Admin > Page the cells read Root,
				// separator, Admin, separator, Page, with the first two linked.
				StringBuffer path = new StringBuffer();
				StringBuffer pathLinks = new StringBuffer();
				TopMenu2 currentMenu = ctx.getMenu(subMenu);
				IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(currentMenu.getColorSchemeName());

				path.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
				pathLinks.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
				pathLinks.append("<b><font color='#111111'>");
				pathLinks.append(currentMenu.getMainPageName(ctx));
				pathLinks.append("</font></b></td>");

				while (currentMenu.getParentMenu() != null) {
					currentMenu = currentMenu.getParentMenu();

					// The top-level menu, which has no parent, shows its menu name; intermediate
					// menus show their main page name.
					String pageName = null == currentMenu.getParentMenu() ? currentMenu.getName() : currentMenu.getMainPageName(ctx);

					// StringBuffer cannot prepend, so the earlier cells are held aside, a new
					// buffer is started with the ancestor's cells, and the earlier cells are
					// appended after them.
					StringBuffer tempPathLinks = pathLinks;
					pathLinks = new StringBuffer();

					// Attributes in the path use single quotes because the whole table is printed
					// inside a double-quoted JavaScript string literal below.
					pathLinks.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
					pathLinks.append(ctx.getPageURL(currentMenu.getMainPageId()));
					pathLinks.append("'><b><font color='#111111'>");
					pathLinks.append(pageName);
					pathLinks.append("</font></b></a></td>");
					pathLinks.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(ctx) + "</td>");
					pathLinks.append(tempPathLinks);
				}

				path.append(pathLinks);
				path.append("</tr></table>");

				// end path ****//
				out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

				//insert into mylinks
				if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
					String link = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">" + "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" + ctx.getPageTitle(subMenu) + "</td></a>";
					out.write("\n   page_bookmark_mylinks_submenu_id = '");
					out.print(ctx.getPageId(subMenu));
					out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
					out.print(subMenu);
					out.write("', '");
					out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(link));
					out.write("');\n           }\n        }\n    }\n");

				}

				out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
				out.print(path.toString());
				out.write("\";\n    }\n}\n\n</script>\n\n");	
				// Both the numeric page number and the string page id are written as hidden
				// inputs.
				out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
				out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

				// The Header section ends and the Body section begins; both are timed inside the
				// outer "Page::" section.
				ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
				ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

				// When the context was marked invalid above, only a warning paragraph is shown.
				// setValid(true) then resets the flag so it does not carry into later requests
				// that share this session context.
				if (!ctx.isValid()) {
					out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
					out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
					out.println(ctx.getGUIContext().getLook().endParagraph());
					ctx.setValid(true);
				} else {

					// Localized sync-failure and item-modified messages are escaped for JavaScript
					// and stored on a SMARTRENDERER object for client scripts.
					out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
					out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
					out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
					out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
					out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");

					out.print((com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) ? "true" : "false");

					out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
					// The flag follows Const.DEFAULT_LOCALE rather than the user's locale context.
					out.print((Const.DEFAULT_LOCALE.equals("ja_JP")) ? "true" : "false");
					out.write(";\n\n</script>\n");

					// The client handler joins selected option values and option texts with "*",
					// users first and then roles, and appends a bracketed localized type to each
					// name. If the messages read "[", "User", "Role" and "]", picking user_5
					// "jdoe" and role_2 "Buyers" gives ids "user_5*role_2" and names "jdoe
					// [User]*Buyers [Role]". The ids use the same "*" and prefix scheme that this
					// page parses from its "ids" parameter.
					out.write("\n\n<script language='JavaScript'>\n\n    function isHere() {\n        if (opener == null || opener.closed)\n            return false;\n        return true;\n    }\n\nfunction check_list_appr_form() {\n    var f = document.list_appr_form;\n    var res_ids = \"\";\n    var res_names = \"\";\n    var first = true;\n\n    var users = f.user_performers;\n    var roles = f.role_performers;\n    var first = true;\n    for (var i=0; i<users.length; i++) {\n        if (users.options[i].selected) {\n            var name = users.options[i].text;\n            var id = users.options[i].value;\n            if (!first) {\n                res_ids += \"*\";\n                res_names += \"*\";\n            }\n            res_ids += \"\" + id + \"\";\n            res_names += \"\" + name + \" \"\n            \t+ \"");
					out.print(ctx.getMessage(ResourceList.WIDGETS_INFO_LEFT_SQUARE_BRACKET).toString());
					out.write("\" \n            \t+ \"");
					out.print(ctx.getMessage(ResourceList.WORKFLOW_INFO_USER_TYPE).toString());
					out.write("\"\n            \t+ \"");
					out.print(ctx.getMessage(ResourceList.WIDGETS_INFO_RIGHT_SQUARE_BRACKET).toString());
					out.write("\"; \n            first = false;\n        }\n    }\n    for (var i=0; i<roles.length; i++) {\n        if (roles.options[i].selected) {\n            var name = roles.options[i].text;\n            var id = roles.options[i].value;\n            if (!first) {\n                res_ids += \"*\";\n                res_names += \"*\";\n            }\n            res_ids += \"\" + id + \"\";\n            res_names += \"\" + name + \" \"\n            \t+ \"");
					out.print(ctx.getMessage(ResourceList.WIDGETS_INFO_LEFT_SQUARE_BRACKET).toString());
					out.write("\" \n            \t+ \"");
					out.print(ctx.getMessage(ResourceList.GENERAL_INFO_ROLE).toString());
					out.write("\"\n            \t+ \"");
					out.print(ctx.getMessage(ResourceList.WIDGETS_INFO_RIGHT_SQUARE_BRACKET).toString());
					// The form's onsubmit returns the handler's false, so the browser never posts
					// the form; the result goes to opener.postPerfRes instead.
					out.write("\";             \n            first = false;\n        }\n    }\n\n    returnToParent(res_ids, res_names);\n    return false;\n}\n\n    function returnToParent(res_ids, res_names) {\n        if (!isHere())\n            alert(\"Source window closed. Operation canceled\");\n        else\n        {\n            opener.postPerfRes(res_ids, res_names);\n        }\n    }\n\n</script>\n\n<form method=post name=list_appr_form onsubmit='return check_list_appr_form()'>\n");
					out.print(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.WORKFLOW_INFO_SELECT_PERFORMERS).toString(), -1));
					out.write("\n<input type=hidden name=step value='");
					// The step value is echoed through escapeHtml because it sits inside a
					// single-quoted attribute.
					out.print(escapeHtml(com.ibm.ccd.common.util.StringUtils.checkString(zrequest.getParameter("step"))));
					out.write("'>\n\n");
					// The back link is built from the request and added before the submit button,
					// so it comes first in the button list.
					BackLink backLink = new BackLink(zrequest);

					ButtonList buttonList = new ButtonList();
					buttonList.addButton(ctx, backLink);

					Form form = new Form(ctx, "list_appr_form");

					// Both lists are limited to the context's current company.
					GenSecScuUser[] allUsers = ctx.getSecurityContext().getUsersInCompany(ctx.getCompanyId());
					GenSecRolRole[] allRoles = ctx.getSecurityContext().getAllRolesForCompany(ctx.getCompanyId());

					// Tokens are split on '*' and empty ones are skipped. A token containing
					// "user_" anywhere goes into h and one containing "role_" into r, and only key
					// presence is used later. For example, "user_5*role_2*" gives h {user_5} and r
					// {role_2}.
					String performers = com.ibm.ccd.common.util.StringUtils.checkString(zrequest.getParameter("ids"));
					AustinTokenizer st = new AustinTokenizer(performers, '*');

					HashMap h = new HashMap();
					HashMap r = new HashMap();

					while (st.hasMoreTokens()) {
						String nameid = st.nextToken();
						if (null == nameid || nameid.equals("")) {
							continue;
						}
						int pos = 0;
						if (nameid.indexOf("user_") >= 0) {
							h.put(nameid, "");
						}
						if (nameid.indexOf("role_") >= 0) {
							r.put(nameid, "");
						}
					}

					String[] selectBeanValues = new String[allUsers.length];
					String[] selectBeanLabels = new String[allUsers.length];

					// Maps username to option value for users named in ids; its values become the
					// initial selection of the user list.
					HashMap placeHolder = new HashMap();

					if (allUsers != null) {
						selectBeanValues = new String[allUsers.length];
						selectBeanLabels = new String[allUsers.length];

						for (int i = 0; i < allUsers.length; i++) {
							GenSecScuUser curUser = allUsers[i];

							// The match uses the id from the company user record, and it happens
							// before any LDAP refresh replaces curUser.
							if (h.containsKey("user_" + curUser.getUserId() + "")) {
								placeHolder.put(curUser.getUsername(), "user_" + curUser.getUserId() + "");
							}

							// Users flagged "Y" are refreshed through the LDAP manager before
							// labelling, so the name fields come from the returned object.
							String ldapFlag = curUser.getLdapFlag();
							if (ldapFlag != null && ldapFlag.equals("Y")) {
								curUser = ctx.getLDAPMgr().populateLDAPUserData(curUser);
							}

							// The label carries "(first, last)" only when both names are non-null
							// and non-empty, for example "jdoe (Jane, Doe)"; otherwise it is the
							// username alone.
							if (curUser.getFirstName() != null && curUser.getLastName() != null
									&& !curUser.getFirstName().equals("") && !curUser.getLastName().equals("")) {
								selectBeanLabels[i] = curUser.getUsername() + " (" + curUser.getFirstName() + ", " + curUser.getLastName() + ")";
							} else {
								selectBeanLabels[i] = curUser.getUsername();
							}
							// The value has the form "user_<id>", matching what the ids parser and
							// the client handler expect.
							selectBeanValues[i] = "" + "user_" + curUser.getUserId() + "";
						}
					}

					// The control name "user_performers" must match the f.user_performers
					// reference in the client handler.
					SelectInputCtrl selectBean = UtilBean.dropDownCtrl(ctx, "user_performers", selectBeanValues, selectBeanLabels, "", "", false);
					form.addCtrl(selectBean);

					// These are the "user_<id>" values that appeared in ids and belong to a listed
					// user; ids naming unknown users are dropped here.
					String[] keys = (String[]) placeHolder.values().toArray(new String[0]);

					// set defaults
					selectBean.init(keys);
					selectBean.setSize(10);
					selectBean.setSorted(true);
					selectBean.setStyle(2);
					selectBean.setWidth("300 px ");
					selectBean.getJSHandle();

					// A fresh map keeps role preselections separate from the user keys collected
					// above.
					placeHolder = new HashMap();
					if (allRoles != null) {
						selectBeanValues = new String[allRoles.length];
						selectBeanLabels = new String[allRoles.length];

						for (int i = 0; i < allRoles.length; i++) {
							GenSecRolRole curRole = allRoles[i];
							String selectString = "";

							//use role name as key
							if (r.containsKey("role_" + curRole.getRoleId() + "")) {
								placeHolder.put(curRole.getRoleName(), "role_" + curRole.getRoleId() + "");
							}

							// The count picks the message: 1 uses the singular message, 0 the
							// no-users message, and any other count the plural one. For 4 the
							// label becomes "Name (" plus the plural message with "4" plus ")".
							int numberOfUsers = ctx.getSecurityContext().getNumberOfUsersForRole(curRole.getRoleId());
							String usersString = ctx.getMessage(ResourceList.CONSOLE_INFO_USERS, new Object[] { String.valueOf(numberOfUsers) });

							if (numberOfUsers == 1) {
								usersString = ctx.getMessage(ResourceList.CONSOLE_INFO_USER1, new Object[] { String.valueOf(numberOfUsers) });
							} else if (numberOfUsers == 0) {
								usersString = ctx.getMessage(ResourceList.SECURITY_INFO_NO_USERS);
							}

							selectBeanLabels[i] = curRole.getRoleName() + " (" + usersString + ")";
							// Role values use "role_<id>", the prefix the ids parser routes into
							// r.
							selectBeanValues[i] = "" + "role_" + curRole.getRoleId() + "";
						}
					}

					// The control name "role_performers" matches f.role_performers in the client
					// handler.
					SelectInputCtrl selectBean2 = UtilBean.dropDownCtrl(ctx, "role_performers", selectBeanValues, selectBeanLabels, "", "", false);
					form.addCtrl(selectBean2);

					keys = (String[]) placeHolder.values().toArray(new String[0]);

					// set defaults
					selectBean2.init(keys);
					selectBean2.setSize(10);
					selectBean2.setSorted(true);
					selectBean2.setStyle(2);
					selectBean2.setWidth("300 px ");
					selectBean2.getJSHandle();

					String[] headings = new String[] { ctx.getMessage(ResourceList.WORKFLOW_INFO_SELECT_USERS).toString(), ctx.getMessage(ResourceList.WORKFLOW_INFO_SELECT_ROLES).toString() };

					// A two-column table is headed by the localized select-users and select-roles
					// captions, and its single row holds the rendered markup of both controls.
					TableBean table = new TableBean(zrequest, ctx, subMenu, null, 2, headings, null, "");
					String[] cols = new String[2];

					cols[0] = selectBean.toString();
					cols[1] = selectBean2.toString();

					table.addRow(cols);

					out.println(table.displayTable());

					// The submit button is tied to list_appr_form by name and added after the back
					// link.
					buttonList.addButton(UtilBean.getSubmitButton(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON), "list_appr_form", true, null));

					out.write("\n\n<br>\n");
					out.print(ctx.getGUIContext().getLook().endParagraph());
					out.write("\n</form>\n");
					// The scroller and the button list are printed after the form is closed.
					out.print(ctx.getGUIContext().getLook().getScroller(subMenu, buttonList));
					out.write("\n");
					out.print(buttonList);
					out.write("\n");
					out.write("\n");
					out.write("\n");
					out.write("\n");
					out.write("\n\n\n<!-- start footer -->\n\n");
				}

				// The Body section ends here. The client script then computes load time from
				// initialTime, and the server time is appended. A failure while stopping or
				// reporting the timer is caught, so the bottom row and closing tags are still
				// written.
				ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
				out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
				try {
					timer.stop();
					out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
					AustinPerformance.update(subMenu, timer.getDiff());
				} catch (Throwable t) {
					t.printStackTrace();
				}
				out.write("\n// alert(sPerformance);\n</script>\n\n");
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
			} catch (Throwable exe2) {
				// The default response is a script sending the top window to the static error
				// page, using the user's locale setting with "" as fallback. When
				// exception_visible is "true" and the user is an Austin user, the stack trace is
				// shown instead through showError. Errors that are not AustinExceptions are
				// logged. Any failure while building the message is swallowed, and the final block
				// prints whatever show holds.
				String locale = com.ibm.ccd.common.util.StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
				String show = "<script language=\"JavaScript\">\n" + "top.document.location.href = \"" + com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + locale + "\"\n" + "</script>\n";
				try {
					if (!(exe2 instanceof AustinException))
						Logger.getLogger("jsp.footer").error("Not an AustinException", exe2);

					if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
						CharArrayWriter cw = new CharArrayWriter(1000);
						PrintWriter pw = new PrintWriter(cw);
						exe2.printStackTrace(pw);
						String errMsg = cw.toString();
						show = UtilBean.showError(ctx, errMsg);
						pw.close();
					}
				} catch (Throwable t) {
				} finally {
					out.println(show);
				}
			} finally {
				// The order of steps matters. The DB context is cleaned up, the outer perf section
				// is ended so the dump includes it, and a transaction is started. dump() runs
				// inside that transaction, so whatever it writes through the DB context is
				// committed or rolled back with it. A failure rolls back and is logged, and
				// cleanUp always runs afterwards.
				try {
					ctx.getDBContext().cleanUp();

					ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

					ctx.getDBContext().useTransaction();

					int profileId = ctx.getPerfLog().dump();
					try {

						// Any non-null PERF_POPUP session entry makes the page print a button that
						// opens the profile analysis page for the dumped profile id.
						if (null != ctx.getSessionContext().getFromSession("PERF_POPUP") && showPerfPopup) // developer wants to see perf popup
						{
							String url = com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId;
							String javascript = "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"";
							String perf_link = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", javascript, false, null);

							out.println(UtilBean.showResult(ctx, "Profile info for " + profileId + " ready at " + perf_link));
						}
					} catch (Throwable t) {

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

				// Runs after every exit from the inner try, including the error path, undoing the
				// registration made before it.
				FuzaoThread.unregisterThread();
			}

			// A forward queued in the GUI context is followed after cleanup. Its parameters are
			// appended as "?k=v" and then "&k=v" in HashMap iteration order, which is unspecified,
			// so {a=1,b=2} can yield "?a=1&b=2" or "?b=2&a=1".
			if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
				StringBuffer jspForwardParameters = new StringBuffer("");
				HashMap jspForwardParams = ctx.getGUIContext().getJSPForwardParams();
				if (null != jspForwardParams && jspForwardParams.size() > (int) 0) {
					int counter = (int) 0;
					for (Iterator keyValueIter = (Iterator) jspForwardParams.entrySet().iterator(); keyValueIter.hasNext();) {
						Map.Entry keyValuePair = (Map.Entry) keyValueIter.next();
						String param = (String) keyValuePair.getKey();
						String paramValue = (String) keyValuePair.getValue();
						if (counter == 0) {
							jspForwardParameters.append("?" + param + "=" + paramValue + "");
						} else {
							jspForwardParameters.append("&" + param + "=" + paramValue + "");
						}
						counter++;
					}
				}

				// The parameter string is re-read byte by byte: its UTF-8 bytes are decoded as
				// ISO8859-1, so each non-ASCII character becomes one character per UTF-8 byte. For
				// example, "é" becomes two characters.
				String forwardURL = ctx.getGUIContext().getJSPForwardURL() + new String(jspForwardParameters.toString().getBytes("UTF-8"), "ISO8859-1");
				// The stored URL is cleared before forwarding, so a later request sharing this
				// context does not forward again.
				ctx.getGUIContext().setJSPForwardURL(null);

				// Buffered page output is discarded before the forward. JspWriter.clear() throws
				// if the buffer has already been flushed, and that exception reaches the outer
				// catch.
				out.clear();
				pageContext.forward(forwardURL);
				return;
			}
			out.write("\n");
			out.write("\n");
			out.write("\n");

		} catch (Throwable ex) {
			// Buffered output is dropped when a buffer is in use, so the error page handled by the
			// page context is not mixed with partial markup.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(ex);
		} finally {
			// Releases any tag handlers left on the stack, then returns the page context to the
			// factory whenever one was obtained.
			while (!__stackTemp.empty())
				((javax.servlet.jsp.tagext.Tag) __stackTemp.pop()).release();
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
