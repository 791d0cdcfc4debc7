/*
 * Renders the parent page of the spec-map area as an HTML response: it signs the user in or
 * forwards to the login page, checks the view permission for the page id held in subMenu, and
 * writes a shared header with breadcrumb path, session-timeout warning script and bookmark hook.
 * The body lists the mapping-console and spec-map child pages the user may view, followed by a
 * back link, and a footer then reports client and server timing. The session-scoped AustinContext
 * ties every step together, and a finally block always cleans up the database context, commits or
 * rolls back, dumps the performance log and unregisters the thread before any pending forward.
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

public class spec_map_parent extends HttpJspBase {
	/**
	 * Page id passed to every context lookup in the request: URL, title, access check, activity
	 * log, breadcrumb and performance entries.
	 */
	static int subMenu = ResourceList.PAGE_OBJ_SPEC_MAP_PARENT; 
				



	/**
	 * Static flag read without a lock and set inside a synchronized block, so _jspx_init runs once
	 * even if the first requests arrive together.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	/**
	 * Handles one request; any Throwable that escapes the page is passed to handlePageException,
	 * and the page context is always released at the end.
	 */
	public void _jspService(HttpServletRequest request,HttpServletResponse response)
		throws IOException, ServletException  {

	JspFactory  _jspxFactory = null;
	PageContext pageContext = null;
	HttpSession session = null;
	JspWriter out = null;
	Stack _jspx_tagstack = new Stack();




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
			// Arguments are no error page, session required, an 8192-character output buffer and
			// auto-flush; the buffer lets out.clear() discard earlier output before a forward.
			pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();



out.write("<!---- Examplesoft Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- Â© Copyright Examplesoft Ltd. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n-->\n\n");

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
/* begin jsp page to enable authentication checking*/
AustinContext ctx=null;
boolean needToSignIn = false;

// Locking on the session keeps two concurrent requests in the same session from each creating and
// storing their own AustinContext.
synchronized(session) {
    ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null) {
        needToSignIn= true;
        try {
            ctx = (AustinContext)Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
        }
        // A new context is stored in session scope before sign-in, and needToSignIn records that
        // it was freshly created.
        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
}

out.write("\n<html ");
// Bidirectional-script locales get dir="RTL" on the html element; the same test is repeated for
// the second html tag and for the isBidiUser script flag.
if ( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ) { 

out.write(" dir=\"RTL\" ");
}
out.write( ">\n" );

/* end interface authentication block */
HttpServletRequest httpReq = new FuzaoRequest(request);
// Always true here; it only gates the profile popup written in the finally block.
boolean popupEnabled = true;

/* checkstring returns defaultStr if the object passed in is null */
String trigo_login = StringUtils.checkString(httpReq.getParameter("trigo_login"),null);
        
// A trigo_login parameter is present only on a sign-in submission, so only then is the context
// rebuilt from request values.
if (null != trigo_login) {
    ctx.initializeContextFromRequest(httpReq);
}

// Without a valid security context, the return URL is stored in the GUI context, buffered output
// is cleared and the request is forwarded to the login page; returning stops the rest of the page
// from rendering.
if (!ctx.getSecurityContext().isValid()) {
    String URL = null;
    // Cache the current RequestURI in context when the user should have a return to value
    if ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER)
        || (null != trigo_login)) {
        URL = httpReq.getRequestURI() + "?" + httpReq.getQueryString();
    }
    // save the requestURI into the context
    ctx.getGUIContext().setJSPForwardURL(URL);
	
	
out.write("\n");
        out.clear();
        pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");


return;
} 

/* end interface authentication block */


try {
    // Pairs with FuzaoThread.unregisterThread in the finally block, which runs however the page
    // ends.
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
    ctx.getPerfLog().reset();
    // The outer "Page::" entry stays open until the finally block, so it also covers header, body
    // and footer timing.
    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
    /* check authority on this subMenu */
    

    boolean hasAccess = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE)
            && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
            !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"));
   
    // Despite its name, this flag is true when access must be denied: the page is not the
    // no-privilege or sign-out page, the user lacks the "<pageId>__view" action, and the page is
    // none of the four exempt pages listed here.
    hasAccess = hasAccess 
                && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
                && (subMenu != ResourceList.PAGE_OBJ_RENDERER)
                && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
                && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

    // Austin-only pages are also denied to non-Austin users; a denied page is marked invalid
    // unless its page id starts with "HELP_" (indexOf returns 0), and the body then shows a
    // warning instead of content.
    hasAccess = hasAccess || (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin());
    
    // allow webhelp to flow thru
    if (hasAccess && (ctx.getPageId(subMenu).indexOf("HELP_") != 0)) ctx.setValid(false);
                    
    ctx.getGUIContext().setCurrentSubMenu(subMenu);
	
    // Captured once so the activity log for Austin users records the company they are working in.
    int companyId = ctx.getCompanyId();
    
out.write("\n\n");

out.write("\n");
out.write("\n");

/**
 * Header.
 * Provides a standard top section for the page.
 */

out.write("<!-- \n-- Examplesoft Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Examplesoft Ltd. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n-->\n");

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

	String GB18030_style = "";
	// When the configuration value is "on", this style attribute is injected into the table cell
	// of the popup built by the show() script below.
	if ( Configuration.getValue("GB18030_enabled","off").equals("on")){
		GB18030_style = "style=\"font-family:宋体-18030\"";
	}

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// show() puts the selected option's text in a popup, first showing it at 0,0 to measure
// scrollWidth, then reshowing it at that width near the mouse.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(GB18030_style);
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Started here and stopped in the footer; its difference is the server time reported to the page
// and to AustinPerformance.
AustinTimer timer = new AustinTimer();

// Splits the locale parameter on underscores into language, country and variant: "en_US" gives
// l="en", c="US", v="", and "en" leaves country and variant empty.
if (null != httpReq.getParameter("locale") )
{
    String theLocale = (String)httpReq.getParameter("locale");
    String c="", l="", v="";
    StringTokenizer st = new StringTokenizer(theLocale, "_");
    if (st.hasMoreTokens()) {    	
    	l = st.nextToken();
    	if (st.hasMoreTokens()) {
    		c = st.nextToken();
    		if (st.hasMoreTokens())
    	    	v = st.nextToken();
    		
    	}
    }
    
    ctx.getLocaleContext().setLocale(new Locale(l,c,v));
}


int logFlag = ctx.getSecurityContext().getLogFlag();
// Only the lowest bit enables activity logging: a logFlag of 3 gives 1 & 3 == 1 and logs, while 2
// does not.
if ( (1 & logFlag) == 1 )
{
    /* 
     * the GenSecLogUseractivity object's company_id is treated as if it
     * should show who "owns" that user, regardless of which company that user
     * is currently logged into.  for austin users we override that and log the
     * current company; for regular users the owner company is logged.
     */
    int user_id = ctx.getSecurityContext().getUserId();
	// Austin users are logged against the current company; other users against the company that
	// owns their account.
	int company_id = ctx.isAustin() 
		? companyId 
		: ctx.getSecurityContext().getCompanyId() ;
	GenSecLogUseractivity logthis = new GenSecLogUseractivity(user_id,
							company_id,
							subMenu,
							new Date() );
    GenSecLogUseractivityTable.insert(ctx,logthis);
} 

/* pass in current page that jsp script is to display */
ctx.getLocalContext().setPage( subMenu ); 

// Opens the header timing entry, which is closed just before the body entry begins.
ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
// support setting of display style
if (null != httpReq.getParameter("display_look") )
{
    // A display_look parameter rebuilds the look before its style sheet is written below.
    ctx.getGUIContext().buildLook((String)httpReq.getParameter("display_look"));
}

	out.write("\n\n<html ");
if ( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ) { 

	out.write(" dir=\"RTL\" ");
}
	out.write( ">\n<head>\n<title>");
	out.print( Tools.displayTitle(ctx,subMenu) );
	out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
	out.print( Const.CHARSET_VALUE);
	out.write("\">\n\n");
	out.print( UtilBean.getHeadFont() );
	out.write("\n<script src=\"/js/tools.js\"></script>\n\n");

out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
out.write("\n\n");
	out.print( ctx.getGUIContext().getLook().getStyleSheet() );
	out.write("\n\n");
	out.print( UtilBean.getAppFont(ctx) );
	out.write("\n\n");

// Warn of session timeout
int inactiveInterval = StringUtils.checkInt(
                                            Configuration.getValue("max_inactive_interval"),
                                            1800);
// Warning lead time is one sixth of the timeout: with the default 1800 seconds, warnInterval is
// 300, so the prompt fires after (1800-300)*1000 = 1500000 ms and the message states 300/60 = 5
// minutes.
int warnInterval = inactiveInterval/6;

out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
// The browser compares time since the last post against this millisecond threshold; when it is not
// yet reached, the script reschedules itself for the remaining time.
out.print((inactiveInterval-warnInterval)*1000);
out.write(")\n        {\n            if (window.confirm(\"");
// The message argument is the warning lead time in whole minutes, formed by integer division.
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,new Object[]{warnInterval/60+""}));
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((inactiveInterval-warnInterval)*1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
// The printed threshold is followed by "-timeSinceLastPost" in the script, so the browser computes
// the remaining delay itself.
out.print((inactiveInterval-warnInterval)*1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((inactiveInterval-warnInterval)*1000);
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,new Object[]{warnInterval/60+""}));
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((inactiveInterval-warnInterval)*1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((inactiveInterval-warnInterval)*1000);
// IE4 browsers reset the session by submitting a form into a hidden iframe; other browsers open a
// small popup that asks and submits the form.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((inactiveInterval-warnInterval)*1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((inactiveInterval-warnInterval)*1000);
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print( UtilBean.getToolbarPos(ctx) );
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


/**
 * Produce the formatted path of a page.
 */
StringBuffer path = new StringBuffer();
// Breadcrumb cells are built from the current page outward: each parent's cell and separator are
// placed in front of the cells gathered so far.
StringBuffer path2 = new StringBuffer();

TopMenu2 thisMenu = ctx.getMenu(subMenu); 
// The colour scheme named by the current page's menu supplies the separator image placed between
// breadcrumb cells.
IColorScheme sch = ctx.getGUIContext().getColorScheme(thisMenu.getColorSchemeName());
		
path.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

// append the last page from the menu selection
path2.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
path2.append("<b><font color='#111111'>");
// The current page's cell is plain bold text without a link; each parent cell links to that menu's
// main page in rightframe.
path2.append(thisMenu.getMainPageName(ctx));
path2.append("</font></b></td>");

// Loop prepending the parent menus
while (thisMenu.getParentMenu() != null) { 
	thisMenu = thisMenu.getParentMenu();
    StringBuffer path2tmp;
	
	// The top menu, which has no parent, is titled with its menu name; intermediate menus use
	// their main page name.
	String title = ((thisMenu.getParentMenu() == null) ? thisMenu.getName() : thisMenu.getMainPageName(ctx));
	
	// Keeps the cells built so far, starts a new buffer for the parent cell and separator, then
	// appends the old cells after them, so a chain Root > Mid > Page ends up in that order.
	path2tmp = path2;
	path2 = new StringBuffer();
	path2.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='"); 
	path2.append(ctx.getPageURL(thisMenu.getMainPageId()));
	path2.append("'>");
	path2.append("<b><font color='#111111'>");
	path2.append(title);
	path2.append("</font></b></a></td>");
	
	path2.append("<td valign='middle'>");
	path2.append(sch.getSeparatorImgTag(ctx));
	path2.append("</td>");
	
	path2.append(path2tmp);
} 
	
path.append(path2);
	
path.append("</tr></table>");



// These bookmark variables are declared empty so later scripts can read them even when the page is
// not bookmarkable.
out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");


// For pages flagged as addable or bookmarkable, the script passes the page id and a link built
// from its URL and title, escaped for JavaScript, to the left frame's LastVisitedModule, checking
// each nested frame for null first.
if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
    
    // Add page to the link
    String bookmark = new StringBuffer()
            .append("<a class=popupMenu target=rightframe href=\"")
            .append(ctx.getPageURL(subMenu))
            .append("\">")
            .append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">")
            .append(ctx.getPageTitle(subMenu))
            .append("</td></a>")
            .toString();
    out.write("\n   page_bookmark_mylinks_submenu_id = '");
    out.print(ctx.getPageId(subMenu));
    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
    out.print(subMenu);
    out.write("', '");
    out.print(StringUtils.escapeForJS(bookmark));
    out.write("');\n           }\n        }\n    }\n");
}


// The breadcrumb table replaces the contents of the parent window's path_of_active_page element
// when that element exists.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print( path.toString() );
out.write("\";\n    }\n}\n\n</script>\n\n");


// Hidden fields expose the numeric page id and its string id to page scripts and forms.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

    // A page marked invalid by the access check gets only a warning paragraph; its validity is
    // reset afterwards so the shared context is valid for later steps.
    if (!ctx.isValid())
    {
        out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(),-1));
        out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()+"<br>");
        out.println(ctx.getGUIContext().getLook().endParagraph());
        ctx.setValid(true); // we did flag this page as invalid above, reset it, so we can continue
    }
    else
    {

out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
// Messages are escaped for JavaScript because they are placed inside double-quoted script strings.
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true":"false");
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// Client-side length checks are switched off when the default locale is ja_JP, because that input
// method types extra characters before converting them.
out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true":"false");
out.write(";\n\n</script>\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
 // Built from the request now and rendered as the back-link table after the child-page entries.
 BackLink back_link = new BackLink(httpReq); 
out.write("\n");
	// Each child page appears only if the user holds its view action, shown as a paragraph with
	// its title and description.
	if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_MAPPING_CONSOLE__view)) { 
out.write("\n");
out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_MAPPING_CONSOLE, ctx.getPageTitle(ResourceList.PAGE_OBJ_MAPPING_CONSOLE), ResourceList.PAGE_OBJ_MAPPING_CONSOLE, httpReq) );
out.write("\n");
out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_MAPPING_CONSOLE) );
out.write("\n");
out.print( ctx.getGUIContext().getLook().endParagraph() );
out.write("\n");
	} 
out.write("\n");
	if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SPEC_MAP__view)) { 
out.write("\n");
out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_SPEC_MAP, ctx.getPageTitle(ResourceList.PAGE_OBJ_SPEC_MAP), ResourceList.PAGE_OBJ_SPEC_MAP, httpReq) );
out.write("\n");
out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_SPEC_MAP) );
out.write("\n");
out.print( ctx.getGUIContext().getLook().endParagraph() );
out.write("\n");
	} 
out.write("\n");

out.print( back_link.displayBackTable(ctx) );

out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");

/*
 *  Footer.
 *  This file is to provide a standard bottom section for all pages.
 */

out.write("\n\n\n<!-- start footer -->\n\n");
    }
ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

// Client time is measured from initialTime, set at the top of the header script, to the moment
// this footer script runs.
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

// Errors while stopping or recording the timer are printed and swallowed so the footer still
// completes.
try {   
        timer.stop();   
        out.println( "sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";" );
	// store the time on the main page so we display it later
	AustinPerformance.update(subMenu, timer.getDiff()); }
catch (Throwable t) {
t.printStackTrace();
}


out.write("\n// alert(sPerformance);\n</script>\n\n");
// Written outside the validity branch, so denied pages get the bottom row too.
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
catch (Throwable e) {
    
    // By default the error response is a script that sends the top window to the static error
    // page, with the user's locale setting or an empty string as the locale.
    String encoded_error = "";
    String forward_Url = 
        "<script language=\"JavaScript\">\n" +
        "top.document.location.href = \"" + 
        Tools.getURL(ctx,ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale="+StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"),"")+"\"\n" + 
        "</script>\n";

    try {
        if (!(e instanceof AustinException)) {
            Logger.getLogger("jsp.footer").error("Not an AustinException", e);
        } 
        
        
        // Only when exception_visible is "true" and the context is Austin is the redirect replaced
        // with a stack-trace display; any failure while building it leaves the redirect in place.
        if ( ("true".equals (Configuration.getValue ("exception_visible","")))
             && ( (ctx.isAustin()))
            ) {
            CharArrayWriter obufChars = new CharArrayWriter(1000);
            PrintWriter output = new PrintWriter (obufChars);
            e.printStackTrace (output);
            encoded_error = obufChars.toString();
            forward_Url = UtilBean.showError(ctx,encoded_error);
            output.close();
        }
    } catch (Throwable ex) {
        // failures while building the error display are ignored
    }
    finally {
    	// Runs even if building the error display failed, so some error response is always
    	// written.
    	out.println(forward_Url);
    }
    }
finally {
    // Runs after normal completion or after an error has been written, closing the outer page
    // timing and settling the database context.
    try {
    
    ctx.getDBContext().cleanUp();
    ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

    // The performance dump runs between useTransaction and commit, so database work it does
    // through the context is committed below or rolled back on failure.
    ctx.getDBContext().useTransaction();
	int profileNum = ctx.getPerfLog().dump();
        
    try{
    // The profile link is shown only when the session holds PERF_POPUP and popups are enabled; its
    // failure is logged without affecting the commit.
    if (((ctx.getSessionContext().getFromSession ("PERF_POPUP")) != null) && (popupEnabled)) {
                    
        /* set new url*/
        String showprofile_url
            = Tools.getURL(ctx,ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileNum;

            String showprofile_link = UtilBean.getSubmitButtonJS (ctx,
                                                                "<b><u> Page Profile </u></b>",
                                                                "onClick=\"openTrigoPopupWin('" + showprofile_url + "'); return false;\"",
                                                                false,
                                                                null);

	    String msg = "Profile info for " + profileNum + " ready at " + showprofile_link;
            out.println (UtilBean.showResult (ctx,msg));
            }
		}catch(Throwable e) {
			Logger.getLogger("jsp.footer").error("Could not display popup", e);
		}
   
	// Commit is reached only if cleanup, timing, dump and the popup block did not throw; otherwise
	// the catch rolls back.
	ctx.getDBContext().commit();
    		
	}
    catch(Throwable e) {
  	 ctx.getDBContext().rollback();
  	e.printStackTrace();
  	 Logger.getLogger("jsp.footer").error("Performance: rollback", e);
    }
    finally {
	// Cleans up again whether the commit succeeded or a rollback ran.
	ctx.getDBContext().cleanUp();
    }
    
    FuzaoThread.unregisterThread();
    }

// A forward requested through the GUI context during the page is carried out here, after cleanup,
// by building a query string from its parameters.
if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) 
{
    
	StringBuffer pathParams = new StringBuffer("");
	HashMap pathParamMap = ctx.getGUIContext().getJSPForwardParams();

	if (null != pathParamMap && pathParamMap.size() > 0) {
		int indx = 0;
		for (Iterator iter = pathParamMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();

			// The first entry starts the query with "?" and later ones add "&": entries a=1 and
			// b=2 give "?a=1&b=2", in the map's iteration order, with values not URL-encoded.
			if (indx == 0) {
				pathParams.append(
					  "?"
					+ entry.getKey() + "="
					+ entry.getValue() + ""
				);
			}
			else {
				pathParams.append(
					  "&" + entry.getKey() + "="
					+ entry.getValue() + ""
				);
			}
			indx++;
	   }
	 }
	
  // The query is encoded as UTF-8 and its bytes read back as ISO8859-1, so each byte becomes one
  // character of the forwarded URL.
  String url = ctx.getGUIContext().getJSPForwardURL()
  			   +  new String(pathParams.toString().getBytes("UTF-8"),"ISO8859-1");

		// Clearing the stored URL keeps a later request from repeating this forward, and clearing
		// output discards the page already written.
		ctx.getGUIContext().setJSPForwardURL(null);
		out.clear();
	  
		/* forward to the page under the url */
	   	pageContext.forward( url );
	   	return;
  	  } 
	
out.write("\n");
out.write("\n");
out.write("\n");
} catch (Throwable t) {
// Buffered output is discarded before the page context handles the exception.
if (out != null && out.getBufferSize() != 0)
out.clearBuffer();
if (pageContext != null) pageContext.handlePageException(t);
} finally {
while (!_jspx_tagstack.empty()) ((Tag)_jspx_tagstack.pop()).release();
// Returns the page context obtained at the start of the request to the factory.
if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
}
}
