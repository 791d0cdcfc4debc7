/*
 * Serves an HTML page that lists up to eight other pages, each as a titled paragraph with its
 * description, and shows each only when the user has view access to it, followed by a back link.
 * _jspService reuses or creates the session's AustinContext and forwards to the login page when
 * its security context is invalid. Otherwise it writes a head with session-timeout scripts, a
 * breadcrumb trail and the permitted sections, or a no-privilege warning in their place. Perf-log
 * labels bracket the whole page, the header and the body, and the finally block cleans up and
 * commits the perf dump. Last, a forward URL set on the GUI context during rendering replaces the
 * page's output.
 */
package cynetra;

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
import com.ibm.ccd.common.selectBeans.BackLink;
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

public class cat_content extends HttpJspBase {

	/**
	 * Identifier of this page. It is used for the title, URL, access checks, perf-log labels, the
	 * user-activity record and the hidden pageId field.
	 */
	static int subMenu = ResourceList.PAGE_OBJ_CAT_CONTENT;
	/**
	 * Set after the first request has run _jspx_init, so later requests skip the lock below.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	/**
	 * Each step writes into the page context's buffered writer. A login forward or a later JSP
	 * forward clears that buffer first, so only the target's output reaches the client.
	 */
	public void _jspService(final HttpServletRequest request, final HttpServletResponse response)throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		JspWriter out = null;
		final Object page = this;
		JspWriter _jspx_out = null;
		final Stack _jspx_tags = new Stack();

		try {
			// The flag is checked, then rechecked under the lock, so concurrent first requests
			// don't both run _jspx_init.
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
			// Sessions are enabled, the buffer is 8192 characters and autoflush is on. session is
			// read from this page context and locked just below.
			pageContext = _jspxFactory.getPageContext(this, request, response,"", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;
out.write("<!---- Example Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- Â© Copyright Example Corp. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Example Corp.\n-->\n\n");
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
HTTPUtils.setHttpServletResponseHeadersForHTML(((HttpServletResponse)response));
out.write("\n\n");
out.write("\n\n\n");
    AustinContext ctx = null;
    boolean _jspx_th_jsp_useBean_0_reused = false;
    // Locking the session means two concurrent requests in the same session can't each create and
    // store a separate context. The first one stores the bean under "ctx" in session scope, and
    // later requests reuse it.
    synchronized (session) {
        ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null){
            _jspx_th_jsp_useBean_0_reused = false;
            try {
	            ctx = (AustinContext) Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
            }
            catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
            }
            catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
            }
            pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
        else
            _jspx_th_jsp_useBean_0_reused = true;
    }
out.write("\n<html ");
if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
out.write(" dir=\"RTL\" ");
out.write(">\n");
// All later parameter and URL reads go through this wrapper rather than the raw request.
HttpServletRequest wrapper = new FuzaoRequest(request);
boolean enableStackDump = true;
// When trigo_login is present, the context is initialized from the request before the validity
// check, so that check sees whatever this initialization sets.
String trigoLogin = StringUtils.checkString(wrapper.getParameter("trigo_login"), null);
if( null != trigoLogin ) {
	ctx.initializeContextFromRequest( wrapper );
}//end if
boolean needToLogin = !ctx.getSecurityContext().isValid();
if (needToLogin) {
	String currentURL = null;
	// The return URL is kept only for the secure-invoker page or a trigo_login request; otherwise
	// a null forward URL is stored. For example, URI "/a.jsp" with query "x=1" gives "/a.jsp?x=1".
	if ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != trigoLogin)) {
		currentURL = wrapper.getRequestURI() + "?" + wrapper.getQueryString();
	}
	ctx.getGUIContext().setJSPForwardURL(currentURL);
	out.write("\n");
	String loginURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN);
		// Buffered output is discarded so the forward can replace it, and the return skips all
		// rendering; the outer finally still releases the page context.
		out.clear();
pageContext.forward(loginURL + "");
	return;
}
try {
// Paired with FuzaoThread.unregisterThread in the finally block below, which runs on success and
// on failure.
FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
ctx.getPerfLog().reset();
ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
// The flag is true when the page is not the no-privilege or sign-out page and the user lacks the
// "<pageId>__view" action. The following lines clear it for four more exempt pages.
boolean securityNeedsChecking = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
	&& !ctx.getSecurityContext().hasAccess(
	ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)
		+ "__view"));
securityNeedsChecking &= subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY;
securityNeedsChecking &= subMenu != ResourceList.PAGE_OBJ_RENDERER;
securityNeedsChecking &= subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP;
securityNeedsChecking &= subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;
// A page flagged as Austin-only also fails the check for a context where isAustin() is false.
boolean austinOverrideCheck = ctx.getPageAustinOnlyFlag(subMenu)
		&& !ctx.isAustin();
if ((securityNeedsChecking || austinOverrideCheck)
		&& ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
	ctx.setValid(false);
}
ctx.getGUIContext().setCurrentSubMenu(subMenu);
int currentCompanyId = ctx.getCompanyId();
out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("<!-- \n-- Example Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Example Corp.\n-->\n");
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
String GB18030String = "";
// Only the exact value "on" adds the font-family style; the default "off" leaves the popup cell's
// style unchanged.
if(Configuration.getValue("GB18030_enabled", "off").equals("on"))
GB18030String = "style=\"font-family:宋体-18030\"";
out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
	out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(GB18030String);
	out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
// Measures server time from here until the footer script, where the difference is printed and
// recorded.
AustinTimer timer = new AustinTimer();
	// The locale parameter is split on "_" into language, country and variant, in that order. For
	// example, "fr_CA_X" gives Locale("fr","CA","X"), while "de" gives Locale("de","",""). Tokens
	// after the third are ignored.
	if (null != wrapper.getParameter("locale")) {
		String str = wrapper.getParameter("locale");
		String country = "";
		String variant = "";
		String language = "";
		StringTokenizer st = new StringTokenizer(str, "_");
		if (st.hasMoreTokens()) {
			language = st.nextToken();
			if (st.hasMoreTokens()) {
				country = st.nextToken();
				if (st.hasMoreTokens()) {
					variant = st.nextToken();
				}
			}
		}
		ctx.getLocaleContext().setLocale(
			new Locale(language, country, variant));
	}	
	// Only the lowest bit of the log flag enables activity logging. For example, flag 3 logs and
	// flag 2 does not.
	if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
		int logUserId = ctx.getSecurityContext().getUserId();
		int logCompanyId = -1;
		// An Austin context records the current company id read earlier; other users record their
		// security context's own company.
		if (ctx.isAustin()) {
			logCompanyId = currentCompanyId;
		} else {
			logCompanyId = ctx.getSecurityContext().getCompanyId();
		}
		GenSecLogUseractivity dsec = new GenSecLogUseractivity(
			logUserId, logCompanyId, subMenu, new Date());
		GenSecLogUseractivityTable.insert(ctx, dsec);
	}
	ctx.getLocalContext().setPage(subMenu);
ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
if (null != wrapper.getParameter("display_look")) {
	ctx.getGUIContext().buildLook(
		wrapper.getParameter("display_look"));
}
out.write("\n\n<html ");
if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
out.write(" dir=\"RTL\" ");
out.write(">\n<head>\n<title>");
out.print( Tools.displayTitle(ctx, subMenu) );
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
// The value is used as seconds, with a default of 1800. One sixth of it is the warning lead, and
// the browser timers get milliseconds. For example, 1800 gives minutes_to_warn 300, a timer of
// (1800-300)*1000 = 1,500,000 ms, and 300/60 = 5 passed to the timeout message.
int max_inactive_interval = 
	StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
int minutes_to_warn = max_inactive_interval / 6;
// Both script variants compare the time since the last post against the same threshold. They
// either ask the user to reset the session by submitting a form to /blank.jsp, or re-arm the timer
// for the remaining time.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((max_inactive_interval - minutes_to_warn) * 1000);
out.write(")\n        {\n            if (window.confirm(\"");
out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{minutes_to_warn / 60 + ""}) );
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((max_inactive_interval - minutes_to_warn) * 1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((max_inactive_interval - minutes_to_warn) * 1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((max_inactive_interval - minutes_to_warn) * 1000);
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{minutes_to_warn / 60 + ""}) );
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((max_inactive_interval - minutes_to_warn) * 1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((max_inactive_interval - minutes_to_warn) * 1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((max_inactive_interval - minutes_to_warn) * 1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((max_inactive_interval - minutes_to_warn) * 1000);
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos(ctx));
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
// The trail is built from the current menu upward, and each parent is put in front of what is
// already built. For menus A > B > C, the result is link A, separator, link B, separator, then
// bold C at full width.
StringBuffer breadCrumbs = null;
StringBuffer nextLevel = new StringBuffer();
breadCrumbs = new StringBuffer();
TopMenu2 crumbMenu = ctx.getMenu(subMenu);
IColorScheme scheme = ctx.getGUIContext().getColorScheme(crumbMenu.getColorSchemeName());
breadCrumbs.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
nextLevel.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
nextLevel.append("<b><font color='#111111'>");
nextLevel.append(crumbMenu.getMainPageName(ctx));
nextLevel.append("</font></b></td>");
while (crumbMenu.getParentMenu() != null) {
	crumbMenu = crumbMenu.getParentMenu();
	String label = null;
	// The root menu, which has no parent, is labelled by its name; every other ancestor is
	// labelled by its main page name.
	if (null == crumbMenu.getParentMenu())
		label = crumbMenu.getName();
	else
		label = crumbMenu.getMainPageName(ctx);
	// The previous cells are kept in temp and appended after the new link and separator, which
	// puts ancestors first.
	StringBuffer temp = nextLevel;
	nextLevel = new StringBuffer();
	nextLevel.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
	nextLevel.append(ctx.getPageURL(crumbMenu.getMainPageId()));
	nextLevel.append("'><b><font color='#111111'>");
	nextLevel.append(label);
	nextLevel.append("</font></b></a></td>");
	nextLevel.append("<td valign='middle'>" + scheme.getSeparatorImgTag(ctx) + "</td>");
	nextLevel.append(temp);
}
breadCrumbs.append(nextLevel);
breadCrumbs.append("</tr></table>");
out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
// Only addable or bookmarkable pages register a link. The script adds it to the left frame's
// LastVisitedModule only when every nested frame and that object exist.
if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
	String url = ctx.getPageURL(subMenu);	
	String link = 
		"<a class=popupMenu target=rightframe href=\"" + 
			url + "\">" + 
			"<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" + 
			ctx.getPageTitle(subMenu) + "</td></a>";
out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(ctx.getPageId(subMenu));
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
out.write("', '");
out.print(StringUtils.escapeForJS(link));
out.write("');\n           }\n        }\n    }\n");
}
// The trail is written straight into the parent window's path_of_active_page element. Its HTML
// uses single quotes, which keeps it inside this double-quoted JavaScript string.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print(breadCrumbs.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");
// Two hidden fields carry the numeric page id and its string id.
out.println("<input type=hidden name=pageId value='"+ subMenu +"'>");
out.println("<input type=hidden name=pageStr value='"+ ctx.getPageId(subMenu) +"'>");
// The header label ends here and the body label begins. Both are matched with the begin and end
// calls at the page's start and in the finally block.
ctx.getPerfLog().end(
	"Page::Header::" + ctx.getPageURL(subMenu));
ctx.getPerfLog().begin(
	"Page::Body::" + ctx.getPageURL(subMenu));
// An invalid context, set by the access check above, shows a warning paragraph in place of the
// body. The flag is reset to true so the session's shared context starts valid on the next page.
if (!ctx.isValid()) {
out.println(ctx.getGUIContext().getLook().startParagraph(subMenu,
	ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
out.println("" + ctx.getMessage(
	ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()
	+ "<br>");
out.println(ctx.getGUIContext().getLook().endParagraph());
ctx.setValid(true);
} else {
out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
	out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()) );
	out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
	out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()) );
	out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())?"true":"false" );
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true":"false");
out.write(";\n\n</script>\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
// Built from the wrapped request before the sections and displayed after them.
BackLink backLink = new BackLink(wrapper);
out.write("\n");
// Each of the eight sections follows the same pattern, printed only when the user has that page's
// __view action. The paragraph is started with the page's id, title and the request, then filled
// with the page description.
if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CATEGORY_TREE_CONSOLE__view) )
{
out.write("\n");
out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_CATEGORY_TREE_CONSOLE, ctx.getPageTitle(ResourceList.PAGE_OBJ_CATEGORY_TREE_CONSOLE), ResourceList.PAGE_OBJ_CATEGORY_TREE_CONSOLE, wrapper) );
out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_CATEGORY_TREE_CONSOLE) );
out.write("\n");
out.print( ctx.getGUIContext().getLook().endParagraph() );
out.write("\n");
}
out.write("\n");
if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CTR_CREATE__view) )
{
out.write("\n");
out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_CTR_CREATE, ctx.getPageTitle(ResourceList.PAGE_OBJ_CTR_CREATE), ResourceList.PAGE_OBJ_CTR_CREATE, wrapper) );
out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_CTR_CREATE) );
out.write("\n");
out.print( ctx.getGUIContext().getLook().endParagraph() );
out.write("\n");
}
out.write("\n");
if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CTR_ROLLBACK__view) )
{
out.write("\n");
out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_CTR_ROLLBACK, ctx.getPageTitle(ResourceList.PAGE_OBJ_CTR_ROLLBACK), ResourceList.PAGE_OBJ_CTR_ROLLBACK, wrapper) );
out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_CTR_ROLLBACK) );
out.write("\n");
out.print( ctx.getGUIContext().getLook().endParagraph() );
out.write("\n");
}
out.write("\n");
if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CTR_DELETE__view) )
{
out.write("\n");
out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_CTR_DELETE, ctx.getPageTitle(ResourceList.PAGE_OBJ_CTR_DELETE), ResourceList.PAGE_OBJ_CTR_DELETE, wrapper) );
out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_CTR_DELETE) );
out.write("\n");
out.print( ctx.getGUIContext().getLook().endParagraph() );
out.write("\n");
}
out.write("\n");
if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CATEGORY_TREE_DETAIL__view) )
{
out.write("\n");
out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_CATEGORY_TREE_DETAIL, ctx.getPageTitle(ResourceList.PAGE_OBJ_CATEGORY_TREE_DETAIL), ResourceList.PAGE_OBJ_CATEGORY_TREE_DETAIL, wrapper) );
out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_CATEGORY_TREE_DETAIL) );
out.write("\n");
out.print( ctx.getGUIContext().getLook().endParagraph() );
out.write("\n");
}
out.write("\n");
if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SELECT_MKT_CATEGORY__view) )
{
out.write("\n");
out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_SELECT_MKT_CATEGORY, ctx.getPageTitle(ResourceList.PAGE_OBJ_SELECT_MKT_CATEGORY), ResourceList.PAGE_OBJ_SELECT_MKT_CATEGORY, wrapper) );
out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_SELECT_MKT_CATEGORY) );
out.write("\n");
out.print( ctx.getGUIContext().getLook().endParagraph() );
out.write("\n");
}
out.write("\n");
if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SELECT_SPEC_ATTRIB__view) )
{
out.write("\n");
out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_SELECT_SPEC_ATTRIB, ctx.getPageTitle(ResourceList.PAGE_OBJ_SELECT_SPEC_ATTRIB), ResourceList.PAGE_OBJ_SELECT_SPEC_ATTRIB, wrapper) );
out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_SELECT_SPEC_ATTRIB) );
out.write("\n");
out.print( ctx.getGUIContext().getLook().endParagraph() );
out.write("\n");
}
out.write("\n");
if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CATEGORY_TREE_MAP_PARENT__view) )
{
out.write("\n");
out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_PARENT, ctx.getPageTitle(ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_PARENT), ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_PARENT, wrapper) );
out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_PARENT) );
out.write("\n");
out.print( ctx.getGUIContext().getLook().endParagraph() );
out.write("\n");
}
out.write("\n");
out.print( backLink.displayBackTable(ctx) );
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n\n<!-- start footer -->\n\n");
}
ctx.getPerfLog().end(
	"Page::Body::" + ctx.getPageURL(subMenu));
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
// A failure while timing or recording is only printed. This keeps the footer script and bottom row
// from being skipped.
try {
	timer.stop();
	// Appends the server time to the client-side sPerformance string, so both figures end up in
	// that one variable.
	out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
	AustinPerformance.update( subMenu, timer.getDiff() );
} catch (Throwable t) {
	t.printStackTrace();
}
out.write("\n// alert(sPerformance);\n</script>\n\n");
out.println(ctx.getGUIContext().getLook()
	.displayBottomRow(subMenu));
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
		// Redirect to the static error page, or show the stack trace when configured to
		String errorLocale = StringUtils.checkString(ctx.getSecurityContext()
			.getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
		// By default the error output redirects the top window to the static error page, passing
		// the user's locale setting. The setting is read under "DEFAULT_INSTANCE", and checkString
		// falls back to "" for it.
		String errorHtml = "<script language=\"JavaScript\">\ntop.document.location.href = \""
			+ Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)
			+ "?locale=" + errorLocale + "\"\n" + "</script>\n";
		try {
			// Non-AustinException errors are logged with their stack trace before the page decides
			// what to show.
			if (!(t instanceof AustinException)) {
				Logger.getLogger("jsp.footer").error("Not an AustinException", t);
			}
			// Only when exception_visible is exactly "true" and the context is Austin does the
			// page show the stack trace instead of redirecting.
			if ("true".equals(Configuration.getValue("exception_visible", ""))
					&& ctx.isAustin()) {
				CharArrayWriter traceBuffer = new CharArrayWriter(1000);
				PrintWriter traceWriter = new PrintWriter(traceBuffer);
				t.printStackTrace(traceWriter);
				errorHtml = UtilBean.showError(ctx, traceBuffer.toString());
				traceWriter.close();
			}
		} catch (Throwable ignored) {
		} finally {
			// The finally clause prints whichever HTML was chosen, even if building the trace
			// failed and the inner catch swallowed that failure.
			out.println(errorHtml);
		}
	}
	finally {
		try {
			// The perf log is dumped inside a transaction that is committed on success and rolled
			// back on any failure. cleanUp runs again in the inner finally whichever way that
			// goes.
			ctx.getDBContext().cleanUp();
	ctx.getPerfLog().end(
			"Page::" + (ctx.getPageURL(subMenu)));
	ctx.getDBContext().useTransaction();
	// The returned id is the profile id used to build the analysis link below.
	int perfId = ctx.getPerfLog().dump();
	try {
		// The profile link is shown only when the session holds a PERF_POPUP entry. A failure here
		// is logged and does not prevent the commit.
		if (ctx.getSessionContext().getFromSession(
				"PERF_POPUP") != null && enableStackDump) {
			String url = 
				Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)
					+ "?profile_id=" + perfId;
			String html = "<b><u> Page Profile </u></b>";
			html = 
				UtilBean.getSubmitButtonJS(ctx, html,
					"onClick=\"openTrigoPopupWin('" + url
						+ "'); return false;\"", false, null);
			html = "Profile info for " + perfId + " ready at " + html;
			html = UtilBean.showResult(ctx, html);
			out.println(html);
		}
	} catch (Throwable t) {
		Logger.getLogger("jsp.footer").error("Could not display popup", t);
	}
	ctx.getDBContext().commit();
} catch (Throwable t) {
	ctx.getDBContext().rollback();
	t.printStackTrace();
	Logger.getLogger("jsp.footer").error("Performance: rollback",t);
} finally {
	ctx.getDBContext().cleanUp();
}
		// Runs after the database cleanup and commit, on both the normal and the error path.
		FuzaoThread.unregisterThread();
	}

	// Forward to a URL requested while rendering, appending its parameters
	if (null != ctx && (null != ctx.getGUIContext()) &&
		ctx.getGUIContext().isJSPForwardSet()) {
		// Parameters are joined in the map's iteration order, with "?" before the first and "&"
		// before the rest. For example, {a=1, b=2} can give "?a=1&b=2". An empty or null map
		// leaves the query empty.
		StringBuffer forwardQuery = new StringBuffer("");
		HashMap forwardParams = ctx.getGUIContext().getJSPForwardParams();
		if ((null != forwardParams) && (forwardParams.size() > 0)) {
			int i = 0;
			Set entries = forwardParams.entrySet();
			Iterator entriesIt = entries.iterator();
			while (entriesIt.hasNext()) {
				Map.Entry me = (Map.Entry)entriesIt.next();
				String key = (String)me.getKey();
				String value = (String)me.getValue();
				if (0 == i) {
					forwardQuery.append("?" + key + "=" + value + "");
				} else {
					forwardQuery.append("&" + key + "=" + value + "");
				}
				i++;
			}
		}
		// The query's UTF-8 bytes are re-read as ISO-8859-1, one character per byte. A non-ASCII
		// character therefore becomes several characters in the forward URL.
		String forwardURL = 
		ctx.getGUIContext().getJSPForwardURL() + 
			new String(forwardQuery.toString().getBytes("UTF-8"),"ISO8859-1");
		// Clearing the stored URL stops a later page using the same session context from
		// forwarding again.
		ctx.getGUIContext().setJSPForwardURL(null);
		out.clear();
		pageContext.forward(forwardURL);
		return;
	}

out.write("\n");
out.write("\n");
out.write("\n");
		} catch (Throwable t) {
			// Restores the original writer, discards any buffered output if the writer buffers,
			// and hands the error to the page context's exception handling.
			out = _jspx_out;
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			while (!_jspx_tags.empty()) ((Tag) _jspx_tags.pop()).release();
			// Releasing the page context here means every path returns it to the factory,
			// including the early login and forward returns.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
