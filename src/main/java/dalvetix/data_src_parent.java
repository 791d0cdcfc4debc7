/*
 * Renders the HTML page for the data source parent area, driven by a per-session AustinContext
 * that is loaded or created under the session lock. Users without a valid login are forwarded to
 * the login page. Users who lack view access get a warning body instead of content; otherwise they
 * see description paragraphs for the data source console and data source creation pages they may
 * view. Perf-log spans wrap the page, header and body, and the inner finally block ends them,
 * commits or rolls back the database context and unregisters the thread. A forward URL left
 * pending on the GUI context is followed only after all of that.
 */
package dalvetix;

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
import java.net.URLEncoder;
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

public class data_src_parent extends HttpJspBase {

	/**
	 * Identifies this page in every ctx lookup (URL, id, title, flags, menu, perf stats); it is
	 * static, so all requests share the same value.
	 */
	static int subMenu = ResourceList.PAGE_OBJ_DATA_SRC_PARENT;
	/**
	 * Guards the one-time _jspx_init call in _jspService; it is read once without the lock and
	 * checked again inside it.
	 */
	private static boolean _jspx_inited = false;

	/**
	 * Has an empty body, but _jspService still calls it once, the first time it runs.
	 */
	public final void _jspx_init() throws JspException {
	}

	/**
	 * Runs the whole request: it sets up the page context, then hands off to login, renders, or
	 * forwards. The outer handlers route any throwable to the page context and always release it.
	 */
	public void _jspService(HttpServletRequest req, HttpServletResponse acthttpres)
		throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pc = null;
		HttpSession session = null;
		javax.servlet.ServletContext application = null;
		javax.servlet.ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		JspWriter _jspx_out = null;

	   Stack _jsp_IncludeStack = new Stack();
 
		try {
			// Double-checked: the outer test avoids locking on every request, and the inner test
			// stops a second thread that was waiting on the lock from running init again.
			if (!_jspx_inited) {
					synchronized (this) {
						if (!_jspx_inited) {
							_jspx_init();
							_jspx_inited = true;
						}
					}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			acthttpres.setContentType("text/html;charset=ISO-8859-1");
			// Requests a page context with a session, an 8192-character buffer and autoflush.
			// Because of the buffer, out.clear() before a forward can still discard markup already
			// written.
			pc = _jspxFactory.getPageContext(this, req, acthttpres, "", true, 8192, true);
			application = pc.getServletContext();
			config = pc.getServletConfig();			
			session = pc.getSession();

			out = pc.getOut();

out.write("<!---- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c2\u00a9 Copyright Acme Inc. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Acme Inc.\n-->\n\n");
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

    HTTPUtils.setHttpServletResponseHeadersForHTML(acthttpres);

out.write("\n\n");
out.write("\n\n\n");

    AustinContext ctx = null;
    boolean ignore_load_error = false;

    // Locking on the session keeps two concurrent requests from one session from each creating a
    // context. The first stores it under "ctx" in session scope, and later requests reuse that
    // object.
    synchronized (session)
    {
        ctx = (AustinContext)pc.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null)
        {
            ignore_load_error = true;
            try
            {
                // Creates a fresh context with this page's class loader when the session holds
                // none yet.
                ctx = (AustinContext)Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");

            }
            catch (ClassNotFoundException e)
            {
                // A missing class is rethrown as InstantiationException; any other failure is
                // wrapped in a ServletException that names the class.
                throw new InstantiationException(e.getMessage());
            }
            catch (Exception e)
            {
                throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", e);
            }

            pc.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
    }
out.write("\n<html ");

// Right-to-left locales get dir="RTL" on the html element; the same test is repeated for the
// second html tag below.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
{
out.write(" dir=\"RTL\" ");

}

out.write(">\n");

// if this parameter exists we know we've been redirected here from the login page
HttpServletRequest fuzao_req = new FuzaoRequest(req);
boolean is_perf_popup = true;
String trigo_login = StringUtils.checkString(fuzao_req.getParameter("trigo_login"), null);

if (null != trigo_login) {
    // Reloads the session context from this request only when the login marker parameter is
    // present.
    ctx.initializeContextFromRequest(fuzao_req);
}

// Without a valid security context nothing else renders. Only the secure-invoker page or a request
// carrying trigo_login records its own URI and query as the return target; otherwise null is
// stored. For this page, whose subMenu is the data source parent, only trigo_login can set it.
if (!ctx.getSecurityContext().isValid()) {
    String return_url = null;

    // remember where to return after login
    if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigo_login) {
        return_url = fuzao_req.getRequestURI() + "?" + fuzao_req.getQueryString();
    }

    ctx.getGUIContext().setJSPForwardURL(return_url);

out.write("\n");
 // Clearing the buffer drops the html prefix already written, so the login page's output is sent
 // alone. The return skips the inner try, so no perf span or DB work has started yet.
 out.clear();pc.forward( Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)+ "");
return;
}

try {

// Ties the page URL to the current thread; the matching unregisterThread call sits at the end of
// the inner finally block.
FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

// The reset discards any spans left from an earlier request in this session. The "Page::" span
// opened here is ended in the inner finally block.
ctx.getPerfLog().reset();
ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

// Access fails only when all of these hold: the page is neither the no-privilege nor the sign-out
// page, the user lacks the "<pageId>__view" action, and the page is not one of the listed exempt
// pages.
boolean bNoAccess = ((subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)) &&
            !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")) &&
            // just pass the check for below pages
            (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) &&
            (subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
            (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
            (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

// True only when the page is flagged as restricted and the context's isAustin() is false; the
// ternary just yields that condition.
boolean bAustinOnly = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin())? true: false;

// Page ids starting with "HELP_" (indexOf returns 0) are never marked invalid. Marking the context
// invalid does not stop rendering; the body branch below prints a warning instead.
if ( ( bNoAccess || bAustinOnly ) && ctx.getPageId(subMenu).indexOf("HELP_") != 0 ) {
    ctx.setValid( false );
}

ctx.getGUIContext().setCurrentSubMenu(subMenu);
int company_id = ctx.getCompanyId();

out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("<!-- \n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Inc. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Acme Inc.\n-->\n");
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

String gb18030support = "";

// With the "GB18030_enabled" setting at "on" the tooltip cell gets a GB18030 font style; the
// default "off" leaves the attribute empty.
if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
    gb18030support = "style=\"font-family:宋体-18030\"";
}

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// Opens the script for the select-box tooltip popup; the gb18030support style is spliced into its
// table cell.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(gb18030support);
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

    // start performance timing
AustinTimer timer = new AustinTimer();

    // Handle locale in the URL 
    if (null != fuzao_req.getParameter("locale"))
    {
        String country  = "";
        String variant = "";
        String language = "";

        // Splits the locale parameter on "_" into language, country and variant. For example,
        // "fr_CA" gives ("fr","CA",""), "de" gives ("de","",""), and any token after the third is
        // ignored.
        StringTokenizer st = new StringTokenizer( fuzao_req.getParameter("locale"), "_" );
        if ( st.hasMoreTokens() )
        {
            language = st.nextToken();
            if ( st.hasMoreTokens() )
            {
                country = st.nextToken();
                if ( st.hasMoreTokens() )
                {
                    variant = st.nextToken();
                }
            }
        }
        ctx.getLocaleContext().setLocale(new Locale( language, country, variant) );
    }
    // Bit 0 of the log flag turns on activity logging: a flag of 3 logs, a flag of 2 does not. One
    // row records the user, company, page id and current time.
    if ((1 & ctx.getSecurityContext().getLogFlag()) == 1)
    {
        int user_id = ctx.getSecurityContext().getUserId();
        // if we're viewing a page in our account     
        int log_company_id = (ctx.isAustin()) ? company_id : ctx.getSecurityContext().getCompanyId();
        // The logged company is the context's current company when isAustin() holds, and otherwise
        // the user's own company from the security context.
        GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(user_id, log_company_id, subMenu, new Date()) );
    }

    ctx.getLocalContext().setPage(subMenu);

    // Opens the header span, which is ended after the hidden page-id inputs are written.
    ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

    // allow look of page to be change with the URL param
    if  (null != fuzao_req.getParameter("display_look"))
    {
        // Must run before the look's stylesheet is printed in the head below, or the page would
        // still use the old look.
        ctx.getGUIContext().buildLook(fuzao_req.getParameter("display_look"));
    }

out.write("\n\n<html ");

if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
{
out.write(" dir=\"RTL\" ");

}

out.write(">\n<head>\n<title>");
out.print( Tools.displayTitle(ctx, subMenu));
out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print( Const.CHARSET_VALUE);
out.write("\">\n\n");
out.print( UtilBean.getHeadFont());
out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
out.write("\n\n");
out.print( ctx.getGUIContext().getLook().getStyleSheet() );
out.write("\n\n");
out.print( UtilBean.getAppFont(ctx) );
out.write("\n\n");

    // session time-out warning script
    int interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
    // The warning fires one sixth of the interval before timeout. With the default 1800 s,
    // duration is 300, the timers are (1800-300)*1000 = 1500000 ms and the message shows 300/60 =
    // 5 minutes. Integer division means an interval under 360 shows 0 minutes.
    int duration = interval / 6;
// When IE4 is set, confirming posts a hidden form into an invisible iframe to keep the session
// alive; other browsers open a small popup that writes and submits the same form. If the time is
// not yet up, each function reschedules itself for the remaining milliseconds.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print( (interval-duration)*1000  );
out.write(")\n        {\n            if (window.confirm(\"");
out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{duration/60+""}) );
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (interval-duration)*1000 );
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (interval-duration)*1000 );
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print( (interval-duration)*1000 );
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{duration/60+""}) );
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (interval-duration)*1000 );
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (interval-duration)*1000 );
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (interval-duration)*1000 );
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (interval-duration)*1000 );
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print( UtilBean.getToolbarPos(ctx));
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    // toptable holds the breadcrumb row; txt holds its cells, with the current page's unlinked
    // name first.
    StringBuffer toptable = new StringBuffer();
    StringBuffer txt      = new StringBuffer();



    TopMenu2 menuobj = ctx.getMenu(subMenu);

    IColorScheme colorScheme = ctx.getGUIContext().getColorScheme( menuobj.getColorSchemeName() );

    toptable.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

    txt.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    txt.append("<b><font color='#111111'>");
    txt.append(menuobj.getMainPageName(ctx));
    txt.append("</font></b></td>");

    // Walks up to the root menu and prepends a linked cell plus a separator for each ancestor in
    // front of the text so far. For a page under parent A under root R, the result reads R,
    // separator, A, separator, current page. The root shows getName(); other ancestors show
    // getMainPageName(ctx).
    while (menuobj.getParentMenu() != null) {
        menuobj = menuobj.getParentMenu();

        String menuname = (null == menuobj.getParentMenu()) ? menuobj.getName() : menuobj.getMainPageName(ctx);

        // Keeps the cells built so far so they can be appended after the new ancestor cell, which
        // puts that cell in front of them.
        StringBuffer pre = txt;

        txt = new StringBuffer();
        txt.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
        txt.append(ctx.getPageURL(menuobj.getMainPageId()));
        txt.append("'><b><font color='#111111'>");
        txt.append(menuname);
        txt.append("</font></b></a></td>");
        txt.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(ctx) + "</td>");
        txt.append(pre);

    }
    toptable.append(txt);
    toptable.append("</tr></table>");

out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

    // Addable or bookmarkable pages hand the left frame's LastVisitedModule a link to this page.
    // Each frame level is null-checked, so pages shown outside that frame layout skip it silently.
    if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
    {
    String bookmarkLink = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">" +"<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" + ctx.getPageTitle(subMenu) + "</td>" + "</a>";
out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print( ctx.getPageId(subMenu) );
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print( subMenu );
out.write("', '");
// The link is escaped for JS because it is placed inside a single-quoted string literal.
out.print( StringUtils.escapeForJS(bookmarkLink) );
out.write("');\n           }\n        }\n    }\n");

    }

out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
// Puts the breadcrumb table into the parent window's path_of_active_page element, if that element
// exists.
out.print( toptable.toString() );
out.write("\";\n    }\n}\n\n</script>\n\n");

    // Hidden inputs carry both the numeric page id and its string id.
    out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
    out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

    ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));

    ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

    // When the access checks above marked the context invalid, the body shows only the warning and
    // the no-privilege message. Validity is then restored, so the flag does not carry over to the
    // next request that shares this session context.
    if (!ctx.isValid())
    {
        out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
        out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
        out.println(ctx.getGUIContext().getLook().endParagraph());
        ctx.setValid(true);
    }
    else
    {

// Exposes localized, JS-escaped messages and two client flags. ignoreLengthCheck is true only when
// the default locale is exactly "ja_JP".
out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()) );
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()) );
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print( (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))? "true" : "false");
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
out.print( (Const.DEFAULT_LOCALE.equals("ja_JP"))? "true" : "false");
out.write(";\n\n</script>\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");

// Built from the request and rendered after both description paragraphs.
BackLink backLink = new BackLink(fuzao_req);

out.write("\n");
 
	// Page description for the data source console

	if ( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_DATA_SRC_CONSOLE__view) ) {
	
out.write("\n");
// Shown only if the user may view the console page. Its id, title and id again go to
// startParagraph along with the request.
out.print( ctx.getGUIContext().getLook().startParagraph( ResourceList.PAGE_OBJ_DATA_SRC_CONSOLE, ctx.getPageTitle( ResourceList.PAGE_OBJ_DATA_SRC_CONSOLE ),  ResourceList.PAGE_OBJ_DATA_SRC_CONSOLE, fuzao_req));
out.print( ctx.getPageDescription( ResourceList.PAGE_OBJ_DATA_SRC_CONSOLE ));
out.write("\n");
out.print( ctx.getGUIContext().getLook().endParagraph());
out.write("\n");
}

out.write("\n");
 	
	// Page description for data source creation

	if ( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_DATA_SOURCE_CREATE__view) ) {
	
out.write("\n");
// The same pattern as above, gated on view access to the data source creation page.
out.print( ctx.getGUIContext().getLook().startParagraph( ResourceList.PAGE_OBJ_DATA_SOURCE_CREATE, ctx.getPageTitle( ResourceList.PAGE_OBJ_DATA_SOURCE_CREATE ),  ResourceList.PAGE_OBJ_DATA_SOURCE_CREATE, fuzao_req));
out.print( ctx.getPageDescription( ResourceList.PAGE_OBJ_DATA_SOURCE_CREATE ));
out.write("\n");
out.print( ctx.getGUIContext().getLook().endParagraph());
out.write("\n");
}

out.write("\n");
out.print(backLink.displayBackTable(ctx));
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n\n<!-- start footer -->\n\n");
}
    // Ends the body span on both the warning and the content branch.
    ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
// The client part measures milliseconds since the initialTime value set in the head. The server
// part below appends the elapsed server time.
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

    try {
        // Catching Throwable keeps a timing or stats failure from reaching the error redirect
        // below. The elapsed time is both printed and recorded per page through
        // AustinPerformance.update.
        timer.stop();
        out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
        AustinPerformance.update(subMenu, timer.getDiff());
    } catch (Throwable tt) {
        tt.printStackTrace();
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

}
catch (Throwable e)
{
    //report any exceptions
    String locale = StringUtils.checkString( ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE" ), "" );
    // The default response is a script that sends the top window to the static error page. It
    // passes the user's locale setting URL-encoded as UTF-8, or "" when none is set.
    String strJS = "<script language=\"JavaScript\">\n" +

        "top.document.location.href = \"" +

        Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR ) +

        "?locale=" + URLEncoder.encode(locale, "UTF-8") +  "\"\n" +

        "</script>\n";

    try
    {
        // Only throwables other than AustinException are logged, under "jsp.footer".
        if ( !(e instanceof AustinException ) )
            Logger.getLogger("jsp.footer").error("Not an AustinException", e );
        // Only when "exception_visible" is "true" and the context's isAustin() holds is the stack
        // trace shown through showError instead of the redirect.
        if ( "true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
            CharArrayWriter charWriter = new CharArrayWriter( 1000 );
            PrintWriter printWriter    = new PrintWriter( charWriter );

            e.printStackTrace( printWriter );
            strJS = UtilBean.showError(ctx, charWriter.toString() );
            printWriter.close();
        }
    }
    catch (Throwable t2)
    {
    }
    finally
    {
        // Always prints the script. Any failure while building the trace is swallowed, so the user
        // still gets the redirect.
        out.println( strJS );
    }
}
finally
{
    // Order matters: the first cleanUp runs, the page span is ended, a transaction is opened so
    // dump() can store the perf log and return its profile id, then the popup link is written and
    // the work is committed. Any failure rolls back, and cleanUp always runs last.
    try {
        ctx.getDBContext().cleanUp();
        ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
        ctx.getDBContext().useTransaction();
        int profileId = ctx.getPerfLog().dump();
        try {
            // The profile link appears only when the session holds "PERF_POPUP". Its own failures
            // are logged and do not undo the commit.
            if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null &&
                    is_perf_popup) {
                //show a link on page
                String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) +
                             "?profile_id=" + profileId ;
                String res = "<b><u> Page Profile </u></b>";
                res = UtilBean.getSubmitButtonJS(ctx, res, "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
                res = "Profile info for " + profileId + " ready at " + res;
                out.println(UtilBean.showResult(ctx, res));
            }
        } catch (Throwable t) {
            Logger.getLogger("jsp.footer").error("Could not display popup", t);
        }
        ctx.getDBContext().commit();
    }
    catch (Throwable e)
    {
        ctx.getDBContext().rollback();
        e.printStackTrace();
        Logger.getLogger("jsp.footer").error("Performance: rollback", e);
    }
    finally
    {
        ctx.getDBContext().cleanUp();
    }
    // Pairs with registerJSP above and runs after all DB work for the page.
    FuzaoThread.unregisterThread();
}

    // Runs after rendering and cleanup, so a forward requested during rendering replaces the
    // buffered page.
    if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
    {
        StringBuffer argstr = new StringBuffer("");
        HashMap args = ctx.getGUIContext().getJSPForwardParams();
        if (null != args && args.size() > 0) {
            // i marks the first entry, so parameters join as "?a=1&b=2". HashMap iteration order
            // is unspecified, so the parameter order may vary.
            int i = 0;
            for (Iterator it = args.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                if (i == 0) {
                    argstr.append("?" + key + "=" + val + "");
                } else {
                    argstr.append("&" + key + "=" + val + "");
                }
                i++;
            }
        }
        // The query is encoded as UTF-8 bytes and read back as ISO8859-1 characters, so a
        // non-ASCII character such as "é" becomes two characters, one per UTF-8 byte.
        String forwardURL = ctx.getGUIContext().getJSPForwardURL() +  new String(argstr.toString().getBytes("UTF-8"), "ISO8859-1");
        // clear forward
        ctx.getGUIContext().setJSPForwardURL(null);
        out.clear();
        pc.forward(forwardURL);
        return;
    }

out.write("\n");
out.write("\n");
out.write("\n");

} catch (Throwable t) {
// Drops any buffered output, then lets the page context handle the throwable.
if (out != null && out.getBufferSize() != 0)
out.clearBuffer();
if (pc != null) pc.handlePageException(t);
}
finally {
   // Releases any tags left on the include stack, then returns the page context to the factory.
   while (!_jsp_IncludeStack.empty())
       ( (Tag) _jsp_IncludeStack.pop() ).release();
if (_jspxFactory != null)
_jspxFactory.releasePageContext(pc);
}}}
