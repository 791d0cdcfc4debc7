/*
 * Serves the lookup parent page as HTML. It first loads or creates the session's AustinContext,
 * and forwards users whose security context is invalid to the login page. Otherwise it renders a
 * header (title, styles, a session-timeout script and a breadcrumb path), a body listing the
 * lookup subpages the user may view, and a timing footer. The context carries state between these
 * steps: the valid flag set by the access check chooses between the body and a warning, and a
 * forward URL held in the GUI context can redirect the response once rendering ends. Perf-log
 * sections are begun and ended in pairs with matching names, and the closing finally block dumps
 * the log, commits or rolls back the DB context and unregisters the thread.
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

public class lkp_parent extends HttpJspBase
    
{

    /**
     * Page id of this page, used throughout for the title, access checks, perf-log names, activity
     * logging and breadcrumb lookup.
     */
    static int     subMenu = ResourceList.PAGE_OBJ_LKP_PARENT;

    
    public final void _jspx_init() throws JspException
    {
    }
    /**
     * Static flag, so _jspx_init runs at most once per loaded class; it is read outside the lock
     * for speed and checked again inside it.
     */
    private static boolean _jspx_inited = false;

    public lkp_parent()
    {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Stack _jspx_iTagStack = new Stack();
        try
        {
            if (!_jspx_inited)
            {
                synchronized (this)
                {
                    // The second check stops two threads that both passed the outer test from each
                    // running _jspx_init.
                    if (!_jspx_inited)
                    {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // The content type is set before getPageContext obtains the writer, so the response
            // charset is fixed first.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Requests a session-backed page context with an 8192-byte autoflushed buffer; the
            // later out.clear() calls rely on output still being in this buffer.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<!---- Northwind Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c2\u00a9 Copyright Northwind Ltd. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Northwind Ltd.\n-->\n\n");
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
            
    HTTPUtils.setHttpServletResponseHeadersForHTML(response);

            out.write("\n\n");
            out.write("\n\n\n");

    AustinContext ctx = null;

    // Locking on the session means concurrent requests of one session share a single AustinContext
    // instead of each creating and storing its own.
    synchronized (session) {
	ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
	if (ctx == null) {    
	    try {
		ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
	    }
	    catch (ClassNotFoundException exc) {
		// This exception propagates to the outermost catch, which hands it to handlePageException.
		throw new InstantiationException(exc.getMessage());
	    }
	    catch (Exception exc) {
		throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
	    }    
            // Stored in session scope so later requests and other pages in the same session find
            // this context.
            pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
    }

            out.write("\n<html ");

                 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { 
            out.write(" dir=\"RTL\" ");
 } 
            out.write(">\n");

// All request parameters below are read through this wrapper, not through the raw request.
HttpServletRequest fuz_req = new FuzaoRequest(request);
// Stays true in this method; the perf popup in the finally block is therefore gated only by the
// PERF_POPUP session attribute.
boolean enabledPerfPopUp = true;
// The fallback passed to checkString is null, and only a non-null result makes the context
// initialize itself from the request.
String trigo_login = StringUtils.checkString(fuz_req.getParameter("trigo_login"), null);
// Contextual information may be passed from external application 
// in a parameter with keyword trigo_login.
if (null != trigo_login) {
    ctx.initializeContextFromRequest(fuz_req);
}
if (!ctx.getSecurityContext().isValid()) {
    String forwardURL = null;
    
    // The return URL is kept only for the secure invoker page or a trigo_login request; in every
    // other case null is stored, clearing any earlier value.
    if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigo_login) {
        forwardURL = new StringBuffer().append(fuz_req.getRequestURI()).append("?").append(fuz_req.getQueryString()).toString();
    }
    
    // The login page can read this URL from the GUI context to send the user back after signing
    // in.
    ctx.getGUIContext().setJSPForwardURL(forwardURL);
    out.write("\n");
if (true) {
  // Discards the buffered page output so the login page's output replaces it; this only works
  // while nothing has been flushed yet.
  out.clear();
  pageContext.forward(new StringBuffer()
	.append(Tools.getURL(ctx,ResourceList.PAGE_OBJ_ENTER_LOGIN))
	.append("").toString());
  return;
}

}
else {

try {

// Paired with FuzaoThread.unregisterThread at the end of the finally block below.
FuzaoThread.registerJSP ((ctx.getPageURL(subMenu)));
// Resetting clears entries from earlier requests on this session-scoped log, so the dump at the
// end covers only this page.
ctx.getPerfLog().reset();
ctx.getPerfLog().begin ("Page::"+ctx.getPageURL(subMenu));;

// security check
boolean hasAccess = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
              subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
              !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")));

// These pages are okay even though no permission record 
// exists for them

 if (subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY ||
    subMenu == ResourceList.PAGE_OBJ_RENDERER ||
    subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP ||
    subMenu == ResourceList.PAGE_OBJ_SIGN_OUT) {
    
   // For the listed exempt pages the missing-right result is cleared, so they are never marked
   // invalid by this check.
   hasAccess = false;
 }

// True when the page is flagged for Austin users only and the current user is not one.
boolean isAustin = (ctx.getPageAustinOnlyFlag(subMenu) &&
             !ctx.isAustin());

// Pages whose id starts with "HELP_" stay valid either way. An invalid context later makes the
// body show the warning paragraph instead of the page content.
if ((hasAccess || isAustin) && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
    ctx.setValid(false);
}

ctx.getGUIContext().setCurrentSubMenu(subMenu);

// Company id of the context, logged as the customer for Austin users in the activity log below.
int lCompanyId = ctx.getCompanyId();

            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("<!-- \n-- Northwind Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Northwind Ltd. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Northwind Ltd.\n-->\n");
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

//if GB18030 is supported
String extendedFontCode = "";
// Only the exact value "on" enables the extended font; a missing key falls back to "off".
String gb18030EnabledValue = Configuration.getValue("GB18030_enabled", "off");
if (gb18030EnabledValue.equals("on") ) {
   // This style attribute is inserted into the table cell of the selection popup script written
   // below.
   extendedFontCode = "style=\"font-family:\u5b8b\u4f53-18030\"";
}

 
            out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
            // show(obj) renders the selected option's text in a popup: it first shows a hidden
            // probe popup to measure the text width, then shows the real one at the event offset.
            out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
            out.print( extendedFontCode );
            out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n");
            out.write("\n<script>var initialTime = (new Date()).valueOf();</script>\n");

   // Measures server-side rendering time; it is stopped in the footer and its difference printed
   // into sPerformance and passed to AustinPerformance.update.
   AustinTimer timer = new AustinTimer();

        
if (null != fuz_req.getParameter("locale")) {

    // locale parameter has the form language_country_variant
    String localeParam = fuz_req.getParameter("locale");
    String country = "";
    String language = "";
    String variant = "";
    // StringTokenizer skips empty tokens, so "en_US" gives language "en", country "US", variant
    // "", while "en__X" gives country "X" instead of a variant.
    StringTokenizer st = new StringTokenizer(localeParam, "_");
    if (st.hasMoreTokens()) {
        language = st.nextToken();
        if (st.hasMoreTokens()) {
            country = st.nextToken();
            if (st.hasMoreTokens()) {
                variant = st.nextToken();
            }
        }
    }
    // Set before the title and messages are rendered, so everything on this response already uses
    // the new locale.
    ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
}

int accessLogFlag = ctx.getSecurityContext().getLogFlag();

// Only the lowest bit of the log flag controls activity logging: a flag of 3 logs the visit, a
// flag of 2 does not.
if(( 1 & accessLogFlag) == 1)
{
  int acitivityUserId = ctx.getSecurityContext().getUserId();
  int acitivityCustUserId = lCompanyId;
  // Users who are not Austin users are logged under the company of their security context instead
  // of the context's company id.
  if (! ctx.isAustin()) { acitivityCustUserId = ctx.getSecurityContext().getCompanyId();
  }    
  GenSecLogUseractivityTable.insert(ctx,
                          new GenSecLogUseractivity(
                      acitivityUserId,
                      acitivityCustUserId,
                      subMenu,
                      new Date()));
}
    // store current page in Local context
ctx.getLocalContext().setPage(subMenu);

// Closed by the matching Page::Header end call after the hidden inputs; the names must match
// exactly.
ctx.getPerfLog().begin ("Page::Header::"+ctx.getPageURL(subMenu));;

if (null != fuz_req.getParameter("display_look")) {
  // Done before the look's stylesheet is printed below, so the requested look already applies to
  // this page.
  ctx.getGUIContext().buildLook(fuz_req.getParameter("display_look"));
} 
 
            out.write("\n\n<html ");
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { 
            out.write(" dir=\"RTL\" ");
 } 
            out.write(">\n<head>\n<title>");
            out.print(Tools.displayTitle(ctx, subMenu ));
            out.write("</title>\n");
            out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
            out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
            out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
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

    // With the default of 1800 s, warningTime is 300 s and every timer below fires after (1800 -
    // 300) * 1000 = 1500000 ms, while the message shows 300 / 60 = 5 minutes.
    int maxInactive = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);  // def 30*60 (half an hour)
    int warningTime = maxInactive / 6; // in seconds

            // Each reset function checks the time since the last post; past the threshold it asks
            // the user and submits an empty form to keep the session alive, otherwise it
            // reschedules itself for the remaining time.
            out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            out.print((maxInactive - warningTime) * 1000);
            out.write(")\n        {\n            if (window.confirm(\"");
            out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,  new Object[]{new StringBuffer().append(warningTime / 60).append("").toString()}));
            out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print((maxInactive - warningTime) * 1000);
            out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print((maxInactive - warningTime) * 1000);
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            out.print((maxInactive - warningTime) * 1000);
            out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
            out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,  new Object[]{new StringBuffer().append(warningTime / 60).append("").toString()}));
            out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print((maxInactive - warningTime) * 1000);
            out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print((maxInactive - warningTime) * 1000);
            // IE4 browsers get a hidden iframe plus a form targeting it; other browsers use a
            // small popup window that writes and submits its own form.
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print((maxInactive - warningTime) * 1000);
            out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print((maxInactive - warningTime) * 1000);
            out.write(");\n    }\n</script>\n\n");
            out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
            out.print(UtilBean.getToolbarPos(ctx));
            out.write("\n\n");
            out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
            out.write("<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n");
            out.write("</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

        // ------------------- Print Current Location Path -----------------

        StringBuffer mainTable = new StringBuffer();
        
        StringBuffer positionBuffer = new StringBuffer();

        // Menu entry of this page; its color scheme is fetched before the loop below replaces
        // master, so the separators use this page's scheme.
        TopMenu2 master = ctx.getMenu(subMenu);
        IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(master.getColorSchemeName());
    
        mainTable.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

        // position: title of the current page
        positionBuffer.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
        // The current page's title comes last in the path and is not a link.
        positionBuffer.append("<b><font color='#111111'>");
        positionBuffer.append(master.getMainPageName(ctx));
        positionBuffer.append("</font></b></td>");

        // prepend a link for each parent menu
        while (null != master.getParentMenu())
        {
            // Each pass moves one level up and prepends that level's link and a separator to what
            // was built so far. For a chain Root > Lookups > this page the result is Root link,
            // separator, Lookups link, separator, title.
            master = master.getParentMenu();

            // The topmost menu, which has no parent, shows its menu name; every other level shows
            // its main page name.
            String caption = null == master.getParentMenu() 
                             ? master.getName() 
                             : master.getMainPageName(ctx);

            StringBuffer oldPositionBuffer = positionBuffer;
            positionBuffer = new StringBuffer();
            positionBuffer.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='" + ctx.getPageURL(master.getMainPageId()) + "'>"
                                  + "<b><font color='#111111'>" + caption + "</font></b></a></td>");
            positionBuffer.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(ctx) + "</td>");
            positionBuffer.append(oldPositionBuffer);
        }

        mainTable.append(positionBuffer);
        mainTable.append("</tr></table>");
        
     
            out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
        // Only addable or bookmarkable pages are added to the left frame's last-visited list, and
        // only when that frame nesting and its LastVisitedModule instance exist.
        if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
            String menuLink = new StringBuffer().append("<a class=popupMenu target=rightframe href=\"").append(ctx.getPageURL(subMenu)).append("\">").append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">").append(ctx.getPageTitle(subMenu)).append("</td></a>").toString();            
     
            out.write("\n   page_bookmark_mylinks_submenu_id = '");
            out.print(ctx.getPageId(subMenu));
            out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
        out.print(subMenu);
        out.write("', '");
        // The link markup contains quotes, so it is escaped before being placed inside the
        // single-quoted JS string.
        out.print(StringUtils.escapeForJS(menuLink));
        out.write("');\n           }\n        }\n    }\n");
        }
     
            out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
            // The path markup uses single-quoted attributes so that it can sit inside this
            // double-quoted JS string and replace the parent's path_of_active_page content.
            out.print(mainTable.toString());
            out.write("\";\n    }\n}\n\n</script>\n\n");
        

            // Hidden inputs expose both the numeric page id and the page id string to scripts on
            // the page.
            out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
            out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
    
            ctx.getPerfLog().end ("Page::Header::"+ctx.getPageURL(subMenu));;
            ctx.getPerfLog().begin ("Page::Body::"+ctx.getPageURL(subMenu));;

            // Set invalid by the access check above: the warning replaces the whole page body, and
            // the flag is restored so the next request on this session context is checked afresh.
            if (!ctx.isValid()) { 
            out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
            out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
            out.println(ctx.getGUIContext().getLook().endParagraph());
            ctx.setValid(true);  
            } else {
 
            out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
            out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
            out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
            out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
            out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
            out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
            out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
            out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");    
            out.write(";\n\n</script>\n");

//*******************
// PAGE STARTS HERE 
//*******************

BackLink back_link = new BackLink(fuz_req);

                              
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
// Each lookup subpage gets a titled paragraph with its description only when the user holds that
// page's view right; without any such right only the back link remains.
if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_LKP_MAIN__view)) { 
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_LKP_MAIN, ctx.getPageTitle(ResourceList.PAGE_OBJ_LKP_MAIN), ResourceList.PAGE_OBJ_LKP_MAIN,fuz_req));
            out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_LKP_MAIN));
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().endParagraph());
            out.write("\n"); 
 }
            out.write("\n");
if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_LKP_ADD__view)) { 
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_LKP_ADD, ctx.getPageTitle(ResourceList.PAGE_OBJ_LKP_ADD), ResourceList.PAGE_OBJ_LKP_ADD,fuz_req));
            out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_LKP_ADD));
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().endParagraph());
            out.write("\n"); 
 }
            out.write("\n");
if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_LKP_TABLE_POPUP__view)) { 
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_LKP_TABLE_POPUP, ctx.getPageTitle(ResourceList.PAGE_OBJ_LKP_TABLE_POPUP), ResourceList.PAGE_OBJ_LKP_TABLE_POPUP,fuz_req));
            out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_LKP_TABLE_POPUP));
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().endParagraph());
            out.write("\n"); 
 }
            out.write("\n");
if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_LKP_IMPORT_RES__view)) { 
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_LKP_IMPORT_RES, ctx.getPageTitle(ResourceList.PAGE_OBJ_LKP_IMPORT_RES), ResourceList.PAGE_OBJ_LKP_IMPORT_RES,fuz_req));
            out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_LKP_IMPORT_RES));
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().endParagraph());
            out.write("\n"); 
 }
            out.write("\n");
            // The back link is built from this request by BackLink and shown below the sections,
            // whatever rights the user has.
            out.print(back_link.displayBackTable(ctx));
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n\n<!-- start footer -->\n\n");
}
            ctx.getPerfLog().end ("Page::Body::"+ctx.getPageURL(subMenu));;
            out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

        
        // Timing failures are printed and swallowed so that the footer and bottom row are still
        // written.
        try
        {
            timer.stop();
            out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
            AustinPerformance.update(subMenu, timer.getDiff());
        }
        catch (Throwable ignored)
        {
           ignored.printStackTrace();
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
    catch (Throwable ex) {
        // Builds a script that sends the top window to the static error page, passing the user's
        // locale setting (empty when none) as the locale parameter.
        String Locale_lang = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE") , "");
        String error_info = new StringBuffer()
	.append("<script language=\"JavaScript\">\ntop.document.location.href = \"")
	.append(Tools.getURL(ctx,ResourceList.PAGE_OBJ_STATIC_ERROR))
	.append("?locale=")
	.append(Locale_lang)
	.append("\"\n")
	.append("</script>\n").toString();

        try {
          // AustinException is treated as expected; any other throwable is logged with its stack
          // trace.
          if (!(ex instanceof AustinException)) {
        	Logger.getLogger("jsp.footer").error("Not an AustinException", ex);
          }  
	  // Only when exception_visible is exactly "true" and the user is an Austin user does the
	  // stack trace replace the redirect script on the page.
	  if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
	    CharArrayWriter writer_ch = new CharArrayWriter(1000);
	    PrintWriter writer_pw = new PrintWriter(writer_ch);
	    ex.printStackTrace(writer_pw);
	    error_info = UtilBean.showError(ctx, writer_ch.toString());
	    writer_pw.close();
	  } 
        } 
        catch (Throwable ignored) {
        } 
        finally {
          // Printed in finally, so the redirect or the trace is written even if logging or
          // formatting the trace fails.
          out.println(error_info);
        }
   }
 finally { // PERF
    
    try {
        // The DB context is cleaned before ending the page timer and opening a transaction for the
        // perf-log dump, which returns the stored profile id.
        ctx.getDBContext().cleanUp();
        ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
        ctx.getDBContext().useTransaction();
        int profileId = ctx.getPerfLog().dump();
        try{
            // The profile link is shown only when PERF_POPUP is in the session; failures here are
            // logged and do not stop the commit below.
            if( ctx.getSessionContext().getFromSession("PERF_POPUP") != null && enabledPerfPopUp ) {
                String profileLink = new StringBuffer()
                .append(Tools.getURL(ctx,ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS))
                .append("?profile_id=")
                .append(profileId).toString();
                String dispLink = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",
                                    new StringBuffer()
                                    .append("onClick=\"openTrigoPopupWin('")
                                    .append(profileLink)
                                    .append("'); return false;\"").toString(),false, null);
                String msg = new StringBuffer()
                .append("Profile info for ")
                .append(profileId)
                .append(" ready at ")
                .append(dispLink)
                .toString();
                out.println(UtilBean.showResult(ctx, msg));
            }
        }
        catch(Throwable ex) {        //***always trying to display performance info, shouldn't affect other page if fail
            Logger.getLogger("jsp.footer").error("Could not display popup", ex);
        }
        // Commits the dumped perf data; any failure in this block rolls back instead, and cleanUp
        // runs in either case.
        ctx.getDBContext().commit();
    } catch (Throwable e) {
        ctx.getDBContext().rollback();
        e.printStackTrace();
        Logger.getLogger("jsp.footer").error("Performance: rollback", e);
    } finally {
        ctx.getDBContext().cleanUp();
    }
    //reset thread name
    FuzaoThread.unregisterThread();
  } 

}
// Runs after the page body once a forward URL has been set in the GUI context; the
// invalid-security path never reaches this point, because it returns after forwarding to login.
if (null != ctx && null != ctx.getGUIContext() 
    && ctx.getGUIContext().isJSPForwardSet()) {
    
    StringBuffer jspForwardParams = new StringBuffer("");
    HashMap params = ctx.getGUIContext().getJSPForwardParams();
    if (null != params && params.size() > 0) {
        int counter = 0;
        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry)it.next();
            String key = (String)pairs.getKey();
            String value = (String)pairs.getValue();
            // The first entry is joined with "?" and later ones with "&": {id=5, mode=x} gives
            // "?id=5&mode=x", in the map's iteration order.
            if (counter == 0) {
                jspForwardParams.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
            }
            else {
                jspForwardParams.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
            }
            counter++;
        }
    }
    // Each UTF-8 byte of the query becomes one ISO-8859-1 character before it is appended to the
    // stored forward URL.
    String forwardURL = new StringBuffer()
        .append(ctx.getGUIContext().getJSPForwardURL())
        .append(new String(jspForwardParams.toString().getBytes("UTF-8"), "ISO8859-1"))
        .toString();
     
    // Cleared before forwarding so the next request on this session does not forward again.
    ctx.getGUIContext().setJSPForwardURL(null);
if (true) {
  out.clear();
  pageContext.forward(forwardURL);
  return;
}
}

            out.write("\n");
            out.write("\n");
            out.write("\n");
        } catch (Throwable t) {
            // Buffered partial output is dropped before the page context handles the error, so the
            // error output is not mixed with a half-rendered page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            while (!_jspx_iTagStack.empty()) ((Tag) _jspx_iTagStack.pop()).release();
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    
}
