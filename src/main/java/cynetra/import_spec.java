/*
 * Serves a page that uploads spec files through a multipart form and imports each one into the
 * database, wrapped in the standard page frame of header, breadcrumb and footer. A session-scoped
 * context bean is fetched or created first. If its security context is invalid, the request is
 * forwarded to the login page. Otherwise the page checks access, emits the header scripts and the
 * session-timeout keep-alive JavaScript, and then either shows a privilege warning or runs the
 * import, giving each uploaded file its own transaction. A footer records timings and dumps the
 * performance log in a separate transaction, and a forward URL left on the GUI context finally
 * redirects the request.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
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
import com.ibm.ccd.common.util.MultipartRequest;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.impexp.XMLDBBridgeFactory;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

import org.apache.jasper.runtime.JspException;

public class import_spec extends HttpJspBase {

	/**
	 * Page id that drives every per-page lookup below: URL, title, "<pageId>__view" access check,
	 * menu, activity log row and performance labels.
	 */
	static int subMenu = ResourceList.PAGE_OBJ_IMPORT_SPEC;

	/**
	 * Receives the full exception when importing an uploaded file fails; the user only sees a
	 * generic error message.
	 */
	static Logger logger = Logger.getLogger("jsp.import_spec");

	static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/cynetra/import_spec.jsp#2 $";

	static final String cvsTagName = "$Name:  $";

	public import_spec() {
	}

	/**
	 * Static, so one flag is shared by every instance; the double-checked block in _jspService
	 * makes _jspx_init run once.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
			throws java.io.IOException, ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		JspWriter _jspx_out = null;
		// Tag handlers left on this stack are popped and released in the outermost finally block.
		Stack _jspx_bodyContext = new Stack();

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
			// The content type is set before the page context is created, so the writer is built
			// for ISO-8859-1.
			response.setContentType("text/html;charset=ISO-8859-1");
			// Requests a session and an 8192-byte autoflushing buffer; the out.clear() calls
			// before each forward rely on output still sitting in this buffer.
			pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;
			out
					.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Example Corp\n- 5724-I68\n-\n- (C) Copyright Example Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n- {COPYRIGHT-END} -->\n\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n\n\n");
			out.write("\n");
			out.write("\n\n");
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
			// creating and storing their own context bean.
			synchronized (session) {
				ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx",
						javax.servlet.jsp.PageContext.SESSION_SCOPE);
				if (ctx == null) {
					try {
						// A ClassNotFoundException is rethrown as InstantiationException and any
						// other failure is wrapped in ServletException; both reach the outer catch
						// and handlePageException.
						ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans
								.instantiate(this.getClass().getClassLoader(),
										"com.ibm.ccd.common.context.AustinContext");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(
								" Cannot create bean of class com.ibm.ccd.common.context.AustinContext",
								exc);
					}
					// Stored in session scope, so later requests in the same session reuse this
					// context, including its validity flag and forward URL.
					pageContext
							.setAttribute("ctx", ctx, javax.servlet.jsp.PageContext.SESSION_SCOPE);
				}
			}
			out.write("\n<html ");
			if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
				out.write(" dir=\"RTL\" ");
			out.write(">\n");
			// From here on every parameter read, including the multipart parsing below, goes
			// through this wrapper.
			request = new FuzaoRequest(request);
			final boolean DEFAULT_FLAG_PERF_POPUP = true;
			boolean perf_popup_enabled = DEFAULT_FLAG_PERF_POPUP;
			// If a trigo_login parameter is present, the context is initialised from the request,
			// and the URL is also kept for the return trip after login.
			String use_default = StringUtils.checkString(request.getParameter("trigo_login"), null);
			if (null != use_default) {
				ctx.initializeContextFromRequest(request);
			}
			if (!ctx.getSecurityContext().isValid()) {
				// The return URL is kept only for the secure invoker page or when trigo_login was
				// given; for example "/x.jsp?trigo_login=1&a=b" is saved whole, otherwise null is
				// stored.
				String JSPForwardURL = (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != use_default) ? (request
						.getRequestURI()
						+ "?" + request.getQueryString())
						: null;
				ctx.getGUIContext().setJSPForwardURL(JSPForwardURL);
				out.write("\n");
				// Discards the buffered markup so the forward to the login page is allowed.
				out.clear();
				pageContext
						.forward(new StringBuffer()
								.append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN))
								.append("").toString());
				// Skips the whole page body; the outer finally still releases the page context.
				return;
			} else {
				try {
					// Pairs with FuzaoThread.unregisterThread() at the end of the inner finally,
					// which runs on both success and failure.
					FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
					// The "Page::" label opened here must match the one closed in the inner
					// finally before the log is dumped.
					ctx.getPerfLog().reset();
					ctx.getPerfLog().begin(
							new StringBuffer().append("Page::").append(
									ctx.getPageURL(subMenu)).toString());
					// True only when the user lacks the "<pageId>__view" action and the page is
					// not one of the listed exempt pages.
					boolean noAccess = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
							&& subMenu != ResourceList.PAGE_OBJ_SIGN_OUT && !ctx
							.getSecurityContext().hasAccess(
									ObjectActionInfo.getObjectActionId(new StringBuffer().append(
											ctx.getPageId(subMenu)).append("__view").toString()))
							&& subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
							&& subMenu != ResourceList.PAGE_OBJ_RENDERER
							&& subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
							&& subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;
					// check this page is only accessible by Austin users
					boolean austinOnly = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
					// indexOf("HELP_") != 0 means the page id does not start with "HELP_", so an
					// id such as "HELP_IMPORT" is never invalidated; setValid(false) makes the
					// body show the privilege warning instead of the upload handling.
					if ((noAccess || austinOnly)
							&& (ctx.getPageId(subMenu).indexOf("HELP_") != 0)) {
						// we only care about access for real pages, not help pages
						ctx.setValid(false);
					}
					ctx.getGUIContext().setCurrentSubMenu(subMenu);
					int companyId = ctx.getCompanyId();
					out.write("\n\n");
					out.write("\n");
					out.write("\n");
					out.write("<!-- \n-- Example Corp Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Example Corp.\n-->\n");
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
					out.write(
							"\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
					out.write("\n");
					out.write("\n");

					String CJKstyle = "";
					// The flag defaults to "off"; when it is "on", the CJK font style is printed
					// into the popup table cell of the show() script.
					if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
						// generally, we implement 
						// GB18030 font but limit it to SONG.
						CJKstyle = "style=\"font-family:宋体-18030\"";
					}

					out.write(
							"\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
					out.write(
							"\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
					out.print(CJKstyle);
					out.write(
							" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
					// Starts the server-side timer that the footer stops and reports as "[Server
					// (ms): ...]".
					AustinTimer timer = new AustinTimer();
					String locale = null;
					// Splits the locale parameter on "_": "fr_CA" gives language "fr", country
					// "CA", variant ""; "en" gives ("en","",""); tokens after the third are
					// ignored.
					if (null != (locale = request.getParameter("locale"))) {
						String language = "";
						String country = "";
						String variant = "";
						StringTokenizer st = new StringTokenizer(locale, "_");
						if (st.hasMoreTokens()) {
							language = st.nextToken();
							if (st.hasMoreTokens()) {
								country = st.nextToken();
								if (st.hasMoreTokens()) {
									variant = st.nextToken();
								}
							}
						}
						ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
					}
					// Only bit 0 of the log flag enables activity logging: a flag of 3 logs a row,
					// a flag of 2 does not.
					if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
						int uid = ctx.getSecurityContext().getUserId();
						// Austin users are logged against the context's company id, other users
						// against their security context's company id.
						int cid = ctx.isAustin() ? companyId : ctx.getSecurityContext()
								.getCompanyId();
						GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(uid, cid,
								subMenu, new Date()));
					}
					ctx.getLocalContext().setPage(subMenu);
					ctx.getPerfLog().begin(
							new StringBuffer().append("Page::Header::").append(
									ctx.getPageURL(subMenu)).toString());
					// Rebuilding the look here, before the header is written, means the stylesheet
					// printed below already reflects the requested look.
					if (null != request.getParameter("display_look"))
						ctx.getGUIContext().buildLook(request.getParameter("display_look"));
					out.write("\n\n<html ");
					if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
						out.write(" dir=\"RTL\" ");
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
					// Timeout in seconds, falling back to 30*60 = 1800. The margin is one sixth,
					// 300, so the client warns after (1800-300)*1000 = 1,500,000 ms and the
					// message gets 300/60 = 5 minutes.
					final int MAX_INACTIVE_INTERVAL = StringUtils.checkInt(Configuration
							.getValue("max_inactive_interval"), 30 * 60);
					final int TIME_MARGIN = MAX_INACTIVE_INTERVAL / 6;

					// IE4 browsers resubmit a hidden form into an invisible iframe. Other browsers
					// open a small popup that asks for confirmation and submits a form to
					// /blank.jsp. Either way, when the threshold is not reached yet, the check is
					// rescheduled for the threshold minus the time since the last post.
					out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
					out.print((MAX_INACTIVE_INTERVAL - TIME_MARGIN) * 1000);
					out.write(")\n        {\n            if (window.confirm(\"");
					out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
							new Object[] { new StringBuffer().append(TIME_MARGIN / 60).append("")
									.toString() }));
					out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
					out.print((MAX_INACTIVE_INTERVAL - TIME_MARGIN) * 1000);
					out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
					out.print((MAX_INACTIVE_INTERVAL - TIME_MARGIN) * 1000);
					out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
					out.print((MAX_INACTIVE_INTERVAL - TIME_MARGIN) * 1000);
					out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
					out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
							new Object[] { new StringBuffer().append(TIME_MARGIN / 60).append("")
									.toString() }));
					out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
					out.print((MAX_INACTIVE_INTERVAL - TIME_MARGIN) * 1000);
					out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
					out.print((MAX_INACTIVE_INTERVAL - TIME_MARGIN) * 1000);
					out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
					out.print((MAX_INACTIVE_INTERVAL - TIME_MARGIN) * 1000);
					out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
					out.print((MAX_INACTIVE_INTERVAL - TIME_MARGIN) * 1000);
					out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
					out.print(UtilBean.getToolbarPos(ctx));
					out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
					StringBuffer menuStr = new StringBuffer();
					StringBuffer sb = new StringBuffer();
					// The breadcrumb starts from the current page's menu and walks up its parent
					// chain; the color scheme of that starting menu supplies every separator
					// image.
					TopMenu2 menu = ctx.getMenu(subMenu);
					IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(
							menu.getColorSchemeName());
					menuStr.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
					sb.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>")
							.append("<b><font color='#111111'>").append(
									menu.getMainPageName(ctx)).append("</font></b></td>");
					// prepend each parent menu as a link, so the path reads from the root down
					while (menu.getParentMenu() != null) {
						menu = menu.getParentMenu();
						// The root menu is labelled by its name; intermediate menus are labelled
						// by their main page name.
						String label = (null == menu.getParentMenu()) ? menu.getName() : menu
								.getMainPageName(ctx);
						// The path built so far becomes the tail, and the parent's link plus a
						// separator is put in front of it. For menus A > B > C this yields
						// "A-link, separator, B-link, separator, C in bold".
						StringBuffer childPath = sb;
						sb = new StringBuffer();
						sb
								.append(
										"<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='")
								.append(ctx.getPageURL(menu.getMainPageId())).append(
										"'><b><font color='#111111'>").append(label).append(
										"</font></b></a></td>");
						sb.append(new StringBuffer().append("<td valign='middle'>").append(
								colorScheme.getSeparatorImgTag(ctx)).append("</td>")
								.toString());
						sb.append(childPath);
					}
					menuStr.append(sb);
					menuStr.append("</tr></table>");
					out
							.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
					// The bookmark link is registered only for pages flagged as addable or
					// bookmarkable, and only if the frame chain and the left frame's
					// LastVisitedModule instance exist; the link HTML is escaped to fit a
					// JavaScript string literal.
					if (ctx.getPageAddFlag(subMenu)
							|| ctx.getPageBookmarkableFlag(subMenu)) {
						String link = new StringBuffer().append(
								"<a class=popupMenu target=rightframe href=\"").append(
								ctx.getPageURL(subMenu)).append("\">").append(
								"<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">")
								.append(ctx.getPageTitle(subMenu)).append("</td>")
								.append("</a>").toString();
						out.write("\n   page_bookmark_mylinks_submenu_id = '");
						out.print(ctx.getPageId(subMenu));
						out
								.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
						out.print(subMenu);
						out.write("', '");
						out.print(StringUtils.escapeForJS(link));
						out
								.write("');\n           }\n        }\n    }\n");
					}
					// Writes the breadcrumb into the parent frame's "path_of_active_page" element,
					// but only when that element exists.
					out
							.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
					out.print(menuStr.toString());
					out.write("\";\n    }\n}\n\n</script>\n\n");
					// Hidden inputs expose both the numeric page id and its string id to the
					// page's scripts.
					out.println(new StringBuffer().append(
							"<input type=hidden name=pageId value='").append(subMenu).append("'>")
							.toString());
					out.println(new StringBuffer()
							.append("<input type=hidden name=pageStr value='").append(
									ctx.getPageId(subMenu)).append("'>").toString());
					// Closes the header timing section and opens the body section, which is closed
					// after the body on both branches.
					ctx.getPerfLog().end(
							new StringBuffer().append("Page::Header::").append(
									ctx.getPageURL(subMenu)).toString());
					ctx.getPerfLog().begin(
							new StringBuffer().append("Page::Body::").append(
									ctx.getPageURL(subMenu)).toString());
					// Because the context lives in the session, the flag is reset to true after
					// the warning so it does not carry over into the next request.
					if (!ctx.isValid()) {
						out.println(ctx.getGUIContext().getLook().startParagraph(subMenu,
								ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
						out
								.println(new StringBuffer()
										.append(
												ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)
														.toString()).append("<br>").toString());
						out.println(ctx.getGUIContext().getLook().endParagraph());
						ctx.setValid(true);
					}
					else {

						out
								.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
						out.print(StringUtils.escapeForJS(ctx.getMessage(
								ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
						out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
						out.print(StringUtils.escapeForJS(ctx.getMessage(
								ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
						out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
						out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true"
								: "false");
						out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
						out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
						out.write(";\n\n</script>\n");

						out.write("\n\n");

						// Uploaded files are stored in the temp directory under the effective
						// company's supplier base directory.
						String tmpDirPattern = com.ibm.ccd.common.util.FileUtils
								.getDirOffSupplierBase(ctx, ctx.getSecurityContext()
										.getEffCmpId(),
										com.ibm.ccd.common.enums.gen.DirectoriesEnum.TMP_DIR_ENUM.str);

						// The body is parsed as multipart, so the form fields (doit, filetype,
						// specname and so on) are read from multi rather than from the request.
						MultipartRequest multi = new MultipartRequest(request, ctx, tmpDirPattern);
						// Defaults to "-1"; only the value "import" triggers the import, any other
						// value renders just the paragraph frame.
						String doit = StringUtils.checkString(multi.getParameter("doit"), "-1");

						out
								.println(ctx.getGUIContext().getLook().startParagraph(subMenu,
										ctx
												.getMessage(ResourceList.FILE_INFO_UPLOAD_OF_A_SPEC_XML_XSD),
										-1));

						if ("import".equals(doit)) {
							// Each uploaded file gets its own transaction, so a failure rolls back
							// only that file and the loop moves on to the next.
							java.util.Enumeration files = multi.getFileNames();
							while (files.hasMoreElements()) {
								String name = (String) files.nextElement();
								String filename = multi.getFilesystemName(name);
								String type = multi.getContentType(name);
								java.io.File f = multi.getFile(name);
								// Fields with no stored file are skipped without opening a
								// transaction.
								if (f != null) {
									// start transaction
									ctx.getDBContext().useTransaction();

									String originalPath = f.getPath();
									try {

										// The form fields choose and configure the bridge that
										// reads the uploaded file at its server path, and toDB()
										// writes it within the transaction opened above.
										XMLDBBridgeFactory.getBridge(ctx, originalPath,
												multi.getParameter("filetype"),
												multi.getParameter("specname"), multi
														.getParameter("spectype"), multi
														.getParameter("primary_key_path"),
												multi.getParameter("maxancestors"), multi
														.getParameter("toplevelnamespace"),
												multi.getParameter("toplevelname"),
												multi.getParameter("archived_filename")).toDB();

										// commit transaction
										ctx.getDBContext().commit();
										// The success message shows the server-side path of the
										// stored upload, not the client's file name.
										out.println(UtilBean.showResult(ctx, new StringBuffer()
												.append(
														ctx
																.getMessage(ResourceList.FILE_INFO_SPEC_WAS_UPLOADED_FROM_FILE))
												.append(" ").append(originalPath).append("<br>")
												.toString()));
									} catch (com.ibm.ccd.common.error.AustinException ae) {
										// Both catch branches behave the same way: log the cause,
										// roll back this file's transaction and show the generic
										// upload error.
										logger.error("Exception occur : ", ae);
										ctx.getDBContext().rollback();
										out
												.println(UtilBean
														.showError(
																ctx,
																ctx
																		.getMessage(ResourceList.FILE_ERROR_ERROR_UPLOADING_THE_SPEC)));

									} catch (Exception e) {
										logger.error("Exception occur : ", e);
										ctx.getDBContext().rollback();
										out
												.println(UtilBean
														.showError(
																ctx,
																ctx
																		.getMessage(ResourceList.FILE_ERROR_ERROR_UPLOADING_THE_SPEC)));

									} finally {
										// Runs after either the commit or the rollback, so the
										// next file starts from a clean database context.
										ctx.getDBContext().cleanUp();
									}
								}

							}

						}

						out.println(ctx.getGUIContext().getLook().endParagraph());
						out.write("\n");

						out.write("\n");
						out.write("\n");
						out.write("\n");
						out.write("\n\n\n<!-- start footer -->\n\n");
					}
					ctx.getPerfLog().end(
							new StringBuffer().append("Page::Body::").append(
									ctx.getPageURL(subMenu)).toString());
					// The client script measures milliseconds since the initialTime stamp written
					// in the header and appends the server time measured by the timer.
					out
							.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
					// Any timer or statistics failure is only printed, so the footer and bottom
					// row are still written.
					try {
						timer.stop();
						out.println(new StringBuffer().append("sPerformance += \"[Server (ms): ")
								.append(timer.getDiff()).append("]\";").toString());
						// Feeds this page's server time into the global per-page performance
						// statistics.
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
				} catch (Throwable t) {
					// For any failure inside the page, the default response is a script that sends
					// the top window to the static error page with a locale value taken from the
					// user's settings, or an empty one.
					String errorURL = StringUtils.checkString(ctx.getSecurityContext()
							.getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,
									"DEFAULT_INSTANCE"), "");
					String forwardCode = new StringBuffer().append(
							"<script language=\"JavaScript\">\ntop.document.location.href = \"")
							.append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR))
							.append("?locale=").append(errorURL).append("\"\n").append(
									"</script>\n").toString();
					try {
						// AustinException failures are not logged here; every other throwable is
						// logged to "jsp.footer".
						if (!(t instanceof AustinException)) {
							Logger.getLogger("jsp.footer").error("Not an AustinException", t);
						}
						// Only when exception_visible is "true" and the user is an Austin user is
						// the redirect script replaced by the printed stack trace.
						boolean austin_version = "true".equals(Configuration.getValue(
								"exception_visible", "")) && ctx.isAustin();
						if (austin_version) {
							java.io.CharArrayWriter exception = new java.io.CharArrayWriter(1000);
							PrintWriter pWriter = new java.io.PrintWriter(exception);
							t.printStackTrace(pWriter);
							forwardCode = UtilBean.showError(ctx, exception.toString());
							pWriter.close();
						}
					} catch (Throwable justCatchIt) {
					} finally {
						out.println(forwardCode);
					}
				} finally {
					// Runs on success and on failure: cleans up the page's database work, closes
					// the "Page::" timing, and dumps the log in a fresh transaction.
					try {
						ctx.getDBContext().cleanUp();
						ctx.getPerfLog().end(
								new StringBuffer().append("Page::").append(
										ctx.getPageURL(subMenu)).toString());
						// A separate transaction lets the profile dump commit no matter how the
						// page's own work ended.
						ctx.getDBContext().useTransaction();
						int profile_id = ctx.getPerfLog().dump();
						try {
							// A profile link is shown only when the PERF_POPUP session attribute
							// is set; perf_popup_enabled is always true here.
							if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null
									&& perf_popup_enabled) {
								String url;
								url = new StringBuffer().append(
										Tools.getURL(ctx,
												ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS))
										.append("?profile_id=").append(profile_id).toString();
								String wlink = UtilBean.getSubmitButtonJS(ctx,
										"<b><u> Page Profile </u></b>",
										new StringBuffer().append("onClick=\"openTrigoPopupWin('")
												.append(url).append("'); return false;\"")
												.toString(), false, null);
								out
										.println(UtilBean.showResult(ctx, new StringBuffer().append(
												"Profile info for ").append(profile_id).append(
												" ready at ").append(wlink).toString()));
							}
						} catch (Throwable t) {
							Logger.getLogger("jsp.footer").error("Could not display popup", t);
						}
						ctx.getDBContext().commit();
					} catch (Throwable t) {
						// A failed dump or link display rolls back only the dump transaction and
						// is logged, without reaching the user.
						ctx.getDBContext().rollback();
						t.printStackTrace();
						Logger.getLogger("jsp.footer").error("Performance: rollback", t);
					} finally {
						ctx.getDBContext().cleanUp();
					}
					FuzaoThread.unregisterThread();
				}
			}
			// A forward URL left on the GUI context while the page ran turns the response into a
			// forward once the page has been rendered.
			if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
				StringBuffer redirectParams = new StringBuffer("");
				HashMap params = ctx.getGUIContext().getJSPForwardParams();
				if (null != params && params.size() > 0) {
					int i = 0;
					// The first entry is prefixed with "?" and the rest with "&", so {a=1, b=2}
					// becomes "?a=1&b=2" in HashMap iteration order; keys and values are appended
					// as they are.
					for (Iterator iter = params.entrySet().iterator(); iter.hasNext(); i++) {
						Map.Entry mapEntry = (Map.Entry) iter.next();
						String key = (String) mapEntry.getKey();
						String value = (String) mapEntry.getValue();
						if (i == 0) {
							redirectParams.append(new StringBuffer().append("?").append(key)
									.append("=").append(value).append("").toString());
						}
						else {
							redirectParams.append(new StringBuffer().append("&").append(key)
									.append("=").append(value).append("").toString());
						}
					}
				}
				// The parameter string is encoded as UTF-8 and the bytes are read back as
				// ISO8859-1, so each non-ASCII character becomes one character per UTF-8 byte; for
				// example "é" turns into two characters.
				String forwardUrl = new StringBuffer()
						.append(ctx.getGUIContext().getJSPForwardURL()).append(
								new String(redirectParams.toString().getBytes("UTF-8"),
										"ISO8859-1")).toString();
				// Clearing the stored URL keeps the next request in this session from forwarding
				// again.
				ctx.getGUIContext().setJSPForwardURL(null);
				out.clear();
				pageContext.forward(forwardUrl);
			}
			else {
				out.write("\n");
				out.write("\n");
				out.write("\n");
			}
		} catch (Throwable t) {
			// Buffered page output is discarded so the error handling does not start with half a
			// page.
			if ((out != null) && (out.getBufferSize() != 0)) {
				out.clearBuffer();
			}
			if (pageContext != null) {
				pageContext.handlePageException(t);
			}
		} finally {
			while (!_jspx_bodyContext.empty()) {
				javax.servlet.jsp.tagext.Tag th;
				th = (javax.servlet.jsp.tagext.Tag) _jspx_bodyContext.pop();
				th.release();
			}

			if (_jspxFactory != null) {
				// Runs on every path, including the early return after the login forward.
				_jspxFactory.releasePageContext(pageContext);
			}
		}
	}
}
