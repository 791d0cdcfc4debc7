/*
 * Serves a static release-notes help page inside the application's framed UI. Each request first
 * gets or creates the session-scoped AustinContext and sends users without a valid security
 * context to the login page. It then checks page access, logs the hit, applies any locale and look
 * parameters, and writes the head, session-timeout scripts, breadcrumb and body. A perf log and a
 * page timer span the header and body, and a finally block closes the perf entry, commits or rolls
 * back the database context and unregisters the thread. Errors become a redirect script (or a
 * stack trace when enabled), and a forward URL set on the GUI context is followed after that
 * cleanup.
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
 * Renders the help page with the version 2.2 release notes.
 */
public class help_release_notes_22 extends HttpJspBase {

	/**
	 * Page object id that every context lookup on this page is keyed by: URL, page id, title,
	 * menu, perf labels and the access check all pass this value.
	 */
	static int subMenu = ResourceList.PAGE_OBJ_HELP_INTRO;
	static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/help_release_notes_22.jsp#1 $";
	static final String cvsTagName = "$Name:  $";

	public final void _jspx_init() throws JspException {
		}
	
/**
 * Guards the single call to _jspx_init; the flag is tested again inside the lock so that
 * concurrent first requests run the init only once.
 */
private static boolean _jspx_inited = false;
	
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {
		
		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		JspWriter out = null;
		Object page = this;
		
		// Tag handlers pushed here are released in the outermost finally; nothing in this method
		// pushes onto it.
		Stack _jspx_iHelperStack = new Stack();
		
		try {
		// First request only: the second check inside the synchronized block stops a second thread
		// that waited on the lock from running the init again.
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
		// Asks for an HTTP session and an 8192-character output buffer with auto-flush; the
		// out.clear() calls before each forward depend on nothing having been flushed from this
		// buffer yet.
		pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
		pageContext.getServletContext();
		pageContext.getServletConfig();
		// The page context was created with a session, so session is non-null and can serve as the
		// lock object below.
		session = pageContext.getSession();
		out = pageContext.getOut();
		
		out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Examplesoft\n- 5724-I68\n-\n- (C) Copyright Examplesoft 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n- {COPYRIGHT-END} -->\n\n");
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
	HTTPUtils.setHttpServletResponseHeadersForHTML(response);
out.write("\n\n");
out.write("\n\n\n");
	
	AustinContext ctx = null;
	// Locking on the session stops two concurrent requests from the same user from each creating
	// their own context, so one AustinContext is stored per session under the "ctx" attribute.
	synchronized (session) {
		ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
		if (ctx == null) {
			try {
				ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
				} catch (ClassNotFoundException exc) {
					// Inside the outer try, so this exception, like the ServletException below,
					// ends up in handlePageException.
					throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
						}
			pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
			}
		}

	out.write("\n<html ");
// The dir attribute makes the browser lay the page out right to left when the context locale is in
// a bidi region.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
 out.write(" dir=\"RTL\" ");
}
out.write(">\n");

	// From here on, request parameters and the URI are read through this wrapper, including the
	// login, locale and display_look parameters.
	request = new FuzaoRequest(request);
	
	int perf_popup_enabled = 1; //set to 0 to disable the popup
	String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"),null);
	
	// A trigo_login parameter that yields a non-null value makes the context rebuild itself from
	// the request before the validity check below, so a login carried in the URL can make the
	// security context valid.
	if (trigoLogin != null) {
		ctx.initializeContextFromRequest(request);
		}
	
	// check security context is valid otherwise get user to login
	if (!ctx.getSecurityContext().isValid()) {
		String originalURL = null;
		// The current URL, with its query string, is remembered for after login only for the
		// secure invoker page or when a login parameter was sent; otherwise null is stored, which
		// clears any earlier forward target.
		if ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || trigoLogin != null) {
			originalURL = request.getRequestURI() + "?" + request.getQueryString();
		}
		ctx.getGUIContext().setJSPForwardURL(originalURL);
	out.write("\n");
	// Buffered markup is dropped so that the login page starts with an empty response, and the
	// return stops this page from rendering anything further.
	out.clear();
	pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)+"" );
	return;
	} else {
	try {
		// Paired with FuzaoThread.unregisterThread in the finally block further down, which runs
		// however the try ends.
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
		boolean unAuthorisedAccess = false;
		// The perf log is reset per request and opens a "Page::" entry that the finally block
		// closes; the header and body entries are nested inside it.
		ctx.getPerfLog().reset();
		ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
		// The page is unauthorised only if it is neither the no-privilege nor the sign-out page,
		// the user lacks the "<pageId>__view" action, and it is not one of the listed exempt
		// pages; all three must hold.
		if (!(((subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE) || (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT))) && (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view") ))  && (!((subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)|| (subMenu == ResourceList.PAGE_OBJ_RENDERER) || (subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) || (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT) ))) unAuthorisedAccess = true;
		// Pages flagged for Austin-only use are also refused when the context is not Austin.
		boolean IllegalByFlag = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin(); 
		// The indexOf check exempts only page ids that start with "HELP_"; an id such as
		// "ADM_HELP_X" gives a nonzero index and can still be marked invalid, which later shows
		// the warning instead of the body.
		if ((unAuthorisedAccess || IllegalByFlag) && (ctx.getPageId(subMenu).indexOf("HELP_")!=0)) ctx.setValid(false); //display help pages regardless
		ctx.getGUIContext().setCurrentSubMenu(subMenu);
		// Read once here; the hit log below uses it for Austin users and the security context's
		// company id for everyone else.
		int companyId = ctx.getCompanyId();

out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("<!-- \n-- Examplesoft Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Examplesoft 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Examplesoft.\n-->\n");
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


	String useGB18030Font = "";
	String GB18030_enabled = Configuration.getValue("GB18030_enabled", "off");
	// Only the exact value "on" turns this on; the style string is then printed into the popup
	// cell markup of the show() script below, and otherwise an empty string is printed there.
	if (GB18030_enabled.equals("on"))useGB18030Font = "style=\"font-family:\u5b8b\u4f53-18030\""; 

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// The client-side show() function renders the selected option text of a select element in a popup;
// it shows the popup once at a fixed size to measure scrollWidth, then shows it again at the mouse
// offset with that width.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print( useGB18030Font);
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

		// Started before the header work; stopped at the end of the body to report and record the
		// server time for this page.
		AustinTimer pageTimer = new AustinTimer();

				String language = "";
				String country = "";
				String variant = "";

				// A locale parameter replaces the context locale for this session. For example,
				// "fr_CA" gives language "fr", country "CA" and variant "", while "de" gives
				// language "de" with empty country and variant.
				if ((null != request.getParameter("locale"))) {
						String urlParamLocale = request.getParameter("locale");
							// StringTokenizer skips empty tokens, so "_US" yields language "US"
							// rather than an empty language.
							StringTokenizer st = new StringTokenizer(urlParamLocale,"_");
							if (st.hasMoreTokens()) {
									language = st.nextToken();
							if (st.hasMoreTokens()) {
							 country = st.nextToken();
							if (st.hasMoreTokens()) {
							 variant = st.nextToken();
									}
								}
							}
							ctx.getLocaleContext().setLocale(new Locale(language,country,variant));
				}
	
		// log a page hit

		if ((ctx.getSecurityContext().getLogFlag() & 1) == 1) {
			int userId = ctx.getSecurityContext().getUserId();
			// Austin users are logged under the context's current company id, and all other users
			// under the company of their security context.
			int companyIdToBeUsed = ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();
			// Only bit 1 of the log flag controls hit logging: a flag of 3 logs a row, while 2
			// does not.
			GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(userId, companyIdToBeUsed, subMenu, new Date()));
		}	

		// Recorded before the header is built, so header helpers that read the local context see
		// this page.
		ctx.getLocalContext().setPage(subMenu); 
		ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
		
		if (null != request.getParameter("display_look")) {
		// build the requested display look
		ctx.getGUIContext().buildLook(request.getParameter("display_look"));
		}

// The direction rule is the same as the one applied to the first html tag.
out.write("\n\n<html ");
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
 out.write(" dir=\"RTL\" ");
}
out.write(">\n<head>\n<title>");
out.print( Tools.displayTitle(ctx, subMenu) );
out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print( Const.CHARSET_VALUE );
out.write("\">\n\n");
out.print( UtilBean.getHeadFont() );
out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
out.write("\n\n");
// The stylesheet comes from the current look, which display_look may just have rebuilt.
out.print( ctx.getGUIContext().getLook().getStyleSheet());
out.write("\n\n");
out.print( UtilBean.getAppFont(ctx));
out.write("\n\n");


	// session time out feature
	int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
	//potential popup a sixth of the interval before time out
	int timeBeforePopUp = maxInactiveInterval / 6;

// The timeout scripts warn one sixth of the interval before expiry. With the default of 1800
// seconds, timeBeforePopUp is 300, every timer below is (1800 - 300) * 1000 = 1500000 ms, and the
// message argument is 300 / 60 = 5.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
// The check compares elapsed milliseconds since the last post with the same threshold that is used
// for the timers.
out.print( (maxInactiveInterval - timeBeforePopUp) * 1000);
out.write(")\n        {\n            if (window.confirm(\"");
out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {timeBeforePopUp/60 + ""} ) );
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (maxInactiveInterval - timeBeforePopUp) * 1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (maxInactiveInterval - timeBeforePopUp) * 1000);
// When the threshold has not been reached, the timer is rescheduled for the remaining time, so the
// check runs again when the threshold is due.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print( (maxInactiveInterval - timeBeforePopUp) * 1000);
// On other browsers a small centred window is opened and given a form that submits to /blank.jsp,
// and its confirm handler re-arms the timer on the opener window.
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {timeBeforePopUp/60 + ""} ) );
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (maxInactiveInterval - timeBeforePopUp) * 1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (maxInactiveInterval - timeBeforePopUp) * 1000);
// The IE4 branch writes a hidden iframe and a GET form that targets it, so confirming the prompt
// sends a request in the background without leaving the page.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (maxInactiveInterval - timeBeforePopUp) * 1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (maxInactiveInterval - timeBeforePopUp) * 1000);
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print( UtilBean.getToolbarPos(ctx));
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");



// Holds the breadcrumb table that is later written into the parent frame's path_of_active_page
// element.
StringBuffer htmlBuffer = new StringBuffer();

{
	// Each level up is prepended in front of what is already built. For menus C, whose parent is
	// B, whose parent is root A: C's cell comes first, then B link, separator, C, and finally A
	// link, separator, B link, separator, C.
	StringBuffer rightHtml = new StringBuffer();//stack-like structure to facilitate output
	TopMenu2 topMenu = ctx.getMenu(subMenu);
	IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(topMenu.getColorSchemeName());
	htmlBuffer.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
	rightHtml.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	rightHtml.append("<b><font color='#111111'>");
	rightHtml.append(topMenu.getMainPageName(ctx));
	rightHtml.append("</font></b></td>");
	while(topMenu.getParentMenu() != null) {
		topMenu = topMenu.getParentMenu();
		String topMenuName;                                 
		// The root menu shows its own name; every level between the root and the current page
		// shows its main page name.
		if(topMenu.getParentMenu() == null) topMenuName = topMenu.getName();
		else                                topMenuName = topMenu.getMainPageName(ctx);
		// tmpHtml keeps the cells built so far, so that they are appended after the new parent
		// cell and separator.
		StringBuffer tmpHtml = rightHtml; rightHtml = new StringBuffer();
		rightHtml.append("<td valign='middle' nowrap style='font-size:7pt'>");
		rightHtml.append("<a target=rightframe href='");
		rightHtml.append(ctx.getPageURL(topMenu.getMainPageId()));
	    rightHtml.append("'><b><font color='#111111'>");
		rightHtml.append(topMenuName);
		rightHtml.append("</font></b></a>");
		rightHtml.append("</td>");
		rightHtml.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(ctx) + "</td>");
		rightHtml.append(tmpHtml);
	}
	htmlBuffer.append(rightHtml);
	htmlBuffer.append("</tr></table>");
}


out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

   // Only pages flagged as addable or bookmarkable set the bookmark id and push a link into the
   // left frame's last-visited list.
   if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
   {
      String linkHTML =
            "<a class=popupMenu target=rightframe href=\"" +
              ctx.getPageURL(subMenu) + "\">" +
            "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" " +
              "onMouseOut=this.style.backgroundColor=\"\">" +
            ctx.getPageTitle(subMenu) +
            "</td></a>";
   	//set the variables for bookmark extra
	

out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print( ctx.getPageId(subMenu));
// The client script walks top.frames[0].frames[0].frames[0] and checks each level for null, so the
// link is added only when that frame nesting and LastVisitedModule.instance exist.
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print( subMenu);
out.write("', '");
// linkHTML contains quotes and HTML, so it is escaped for the single-quoted JavaScript string
// argument.
out.print( StringUtils.escapeForJS(linkHTML));
out.write("');\n           }\n        }\n    }\n");

   }

// The parent document is updated only if it has an element with this id, so the breadcrumb does
// nothing when the page is opened outside that frameset.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print( htmlBuffer.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");
 
	// Page number and page id are emitted as hidden inputs after the header script.
	out.println("<input type=hidden name=pageId value='" + subMenu +"'>");
	out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) +"'>");

	// Closes the header perf entry and opens the body entry, which is closed after the body
	// whichever branch below runs.
	ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
	ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

	
	
	// When the access check marked the context invalid, a warning paragraph is shown instead of
	// the page body.
	if (!ctx.isValid()) {//usual user invalidity
		out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
		out.println(  ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
		out.println(ctx.getGUIContext().getLook().endParagraph());
		// The context lives in the session, so the flag is set back to valid here; without this
		// reset, the next page in the same session would also show the warning.
		ctx.setValid(true);
	} else  {

out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
// Localized messages are escaped for use inside the double-quoted JavaScript string literals.
out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()) );
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()) );
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false" );
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// True only when the default locale is exactly "ja_JP".
out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false" );
out.write(";\n\n</script>\n");




out.write("\n");
out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
// The title bar shows the localized help intro message.
out.print( ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString() );
out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
out.print( HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH) );
out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");




// The page body: static release-notes markup, with links back to the current notes and to older
// release notes pages.
out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"body\">\n    <br><br>\n      <a href=help_release_notes.jsp>[Back to Current Release Notes]</a>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"subtitle\">\n      <br><br><p>Trigo Enterprise Version 2.2 Release Notes</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br>\nWe are pleased to introduce Trigo Enterprise version 2.2. This document contains\ninformation about new features introduced in this release.\n<br>\n<br>\n<b><u>New Features in Trigo Enterprise Version 2.2</u></b>\n<br>\n<br>\nSeveral new features and enhancements have been introduced with the release\n  of Trigo Enterprise version 2.2. These additions include support for international\n  character sets, automation of catalog syndications and order status updates\n  to Ariba, enhanced multi-level searches and improved image management capabilities.\n  Catalog and item browsing have been optimized to improve performance relative\n  to previous versions of the product.\n<br>\n<br>\n<b><i>*New* - International Character Set Support</i></b><br>\nTrigo Enterprise products support extended character sets as required by certain\n  non-US and multi-national suppliers. This release introduces the ability to\n  manage and exchange content based on all characters supported by the Unicode\n  standard. Users of Trigo applications are hence able to enter data, as well\n  as aggregate and syndicate in a variety of languages such as Japanese, which\n  are based on non-ASCII characters.\n<br>\n<br>\n<b><i>*Enhanced* - Content Management</i></b><br><br>\n<b>Searches and advanced selections.&nbsp</b>\nSearch capabilities have been enhanced to\n  enable searches that commence at any level in the catalog hierarchy, and include\n  results from all descendants of the specified category. Similarly, advanced\n  item selections have been enhanced with the same capability to perform flexible,\n  multi-level operations.\n<br>\n<br>\n<b>Image Management.&nbsp;</b>\nNew features have been incorporated to simplify the management\n  of images within the Trigo application suites. Images may be uploaded directly\n  from the item detail screen. This simplifies the process of uploading and relating\n  images to catalog items.<br>\n  Users may syndicate only new and modified images in a catalog to improve application\n  performance and minimize the impact on the network traffic. To further simplify\n  management of images associated with a catalog, they may be grouped automatically\n  during syndication to into a .tar file.\n<br>\n<br>\n<b>Look Up Tables.&nbsp;</b>\nLook up tables are used to store relationships and conversion\n  factors that are relevant across several items. This release introduces the\n  ability to edit look up tables directly, whereas previous versions only enabled\n  updates to look up tables via the aggregation feature. <br>\n  Look up tables may now also have a variable number of columns. This enables\n  efficient and intuitive organization of look up values and conversions. <br>\n  Further, attributes of an item may be linked to values derived from multiple\n  columns in a look up table. This feature enables certain data to be maintained\n  centrally in look up tables while enabling links and views of joined data at\n  the item level.\n<br>\n<br>\n<b><i>*Enhanced* - Syndication</i></b><br><br>\n<b>Automated Uploads to Ariba.&nbsp;</b>\nAutomated Uploads to Ariba. Trigo Enterprise release 2.2 capitalizes on new\n  capabilities in Ariba applications that enable automated receipt of supplier\n  catalogs as opposed to requiring manual catalog uploads. The Trigo syndication\n  suite has hence been enhanced to enable automated syndication of catalogs from\n  Trigo Enterprise to the Ariba system.\n<br>\n<br>\n<b><i>*Enhanced* - Order Gateway</i></b><br><br>\nWith this release, order status may now be provided back to Ariba in a streamlined\n  manner. When an order's status is modified in Trigo Enterprise, Ariba may be\n  updated with this status at the Trigo user's initiation through the P.O. export\n  screen.\n\n<br>\n<br>\n<br>\n<a href=help_release_notes_214.jsp><b><i>Release Notes for v2.1.4</i></b></a>\n<br>\n<a href=help_release_notes_21.jsp><b><i>Release Notes for v2.1</i></b></a>\n<br>\n      </p>\n    </td>\n  </tr>\n</table>\n\n");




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

} // end ok to render

		// Reached from both the warning and the normal body branch.
		ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
		
	out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
	// Timer and perf-statistics errors are caught here so that the bottom row and closing tags are
	// still written.
	try {
		pageTimer.stop();
		// Adds the server time to the client-side sPerformance string started just above, and
		// records it for this page in the performance statistics.
		out.println("sPerformance += \"[Server (ms): " + pageTimer.getDiff() + "]\";");
		AustinPerformance.update(subMenu, pageTimer.getDiff());
	}
	catch(Throwable t) {
		t.printStackTrace();
	}
	out.write("\n// alert(sPerformance);\n</script>\n\n");

	// The bottom row from the current look closes the visible page before the final body and html
	// tags.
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
		// A user setting for the locale is used when present, otherwise an empty string, and is
		// passed to the static error page as its locale parameter.
		String druserLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
		// The default output is a script that sends the whole top window to the static error page,
		// rather than showing an error inside this frame.
		String message = "<script language=\"JavaScript\">\n" + "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + druserLocale + "\"\n" + "</script>\n";
		try {
		// handling AustinException and exception redirection
		if (!(t instanceof AustinException)) {
			// Only exceptions that are not AustinException are logged here.
			Logger.getLogger("jsp.footer").error("Not an AustinException", t);
}
			// The stack trace is shown on the page only when the exception_visible setting is
			// exactly "true" and the context is Austin; it then replaces the redirect script.
			boolean exception_visible = "true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin();
			if (exception_visible) {
				CharArrayWriter error = new CharArrayWriter(1000);
				PrintWriter ss = new PrintWriter(error);
				t.printStackTrace(ss);
				ss.close();
				message = UtilBean.showError(ctx, error.toString());
		}
} catch (Throwable tt) {
	;
	} finally {
		// In finally, so whichever message was built last is printed even if logging or formatting
		// the trace threw.
		out.println(message);
	}
} finally {
		try {
			// Cleanup runs first, then the outer perf entry is closed and a transaction is started
			// so that the dump below can be committed or rolled back.
			ctx.getDBContext().cleanUp();
			ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
			ctx.getDBContext().useTransaction();
			// The dump returns a profile id, which the popup below links to.
			int id = ctx.getPerfLog().dump();
		
	try {
				// The popup is shown only when the session holds a PERF_POPUP entry and
				// perf_popup_enabled is still 1; setting the local flag to 0 turns it off for
				// every user.
				if (ctx.getSessionContext().getFromSession("PERF_POPUP")!=null && perf_popup_enabled == 1) {
				// popup perf analysis info
				String code = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + id;
				code = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + code + "'); return false;\"", false, null);
				out.println(UtilBean.showResult(ctx, "Profile info for " + id + " ready at " + code));
			}
	
			}
	catch (Throwable t) {
		// A failure to show the popup is only logged, so the commit below still runs.
		Logger.getLogger("jsp.footer").error("Could not display popup", t);
}
			// Commit happens only when the cleanup, the dump and the popup block finished without
			// an uncaught error; otherwise the catch rolls back.
			ctx.getDBContext().commit();
	
	}
	catch (Throwable t) {
	ctx.getDBContext().rollback();
			t.printStackTrace();
		Logger.getLogger("jsp.footer").error("Performance: rollback", t);
}
		finally {
			// Runs after either the commit or the rollback.
			ctx.getDBContext().cleanUp();
				}

			// Matches the registerJSP call made when the page started rendering.
			FuzaoThread.unregisterThread();

}
	
		
	// forward if required
	if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
		// set all forward parameters as request parameters
		StringBuffer forwardParamsBuffer = new StringBuffer("");
		// Forward parameters set on the GUI context are turned into a query string. For example,
		// entries a=1 and b=2 give "?a=1&b=2", in the map's iteration order, with keys and values
		// not URL-encoded.
		HashMap forwardParams = ctx.getGUIContext().getJSPForwardParams();
		if (null != forwardParams && forwardParams.size() > 0) {
			Iterator paramEntries = forwardParams.entrySet().iterator();
			int i = 0;
			while (paramEntries.hasNext()) {
				Map.Entry thisParamEntry = (Map.Entry)paramEntries.next();
				String keyObject = (String)thisParamEntry.getKey();
				String valueObject = (String)thisParamEntry.getValue();
				// The counter makes the first parameter start with "?" and each later one with
				// "&".
				if (i == 0) {
					forwardParamsBuffer.append( "?" + keyObject + "=" + valueObject +"" );
				}
				else {
					forwardParamsBuffer.append( "&" + keyObject + "=" + valueObject +"" );
				}
				i++;
				}
			}
			// The query string is turned into UTF-8 bytes and then read back as ISO-8859-1, so
			// each byte becomes one char of the URL string that is forwarded.
			String URLToForward = ctx.getGUIContext().getJSPForwardURL() + new String(forwardParamsBuffer.toString().getBytes("UTF-8"),"ISO8859-1");
			// Clearing the stored URL stops later requests in the same session from following this
			// forward again.
			ctx.getGUIContext().setJSPForwardURL(null);
			// Discards the rendered page so that the forward target writes the response; this
			// works only while the buffer is unflushed.
			out.clear();
	pageContext.forward(URLToForward);
		return;
	}

	} // if valid

out.write("\n");
out.write("\n");
out.write("\n");
} catch( Throwable t  ) {
		// Any uncaught error drops the buffered output, if there is a buffer, before the page
		// context handles the exception.
		if (out != null && out.getBufferSize()!=0) out.clearBuffer();
		if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			while (!_jspx_iHelperStack.empty()) ((Tag) _jspx_iHelperStack.pop()).release();
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
			}
		}
	}
