/*
 * Renders an administration page listing one user's page visits, either as one row per visit or,
 * when summary=1, as hit counts per page with a red bar scaled to the first row. The request
 * handler gets or creates the session's AustinContext and forwards unauthenticated requests to the
 * login page. Otherwise it checks page access, may record this visit in the activity log, and
 * writes the head with session-timeout scripts and a breadcrumb path, then the body. A catch on
 * the body writes a script that sends the browser to the static error page; its finally dumps the
 * performance log in a committed transaction and unregisters the thread. A forward URL left on the
 * GUI context is then followed with its queued parameters.
 */
package administration;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Checks;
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
 * Shows the pages a user visited, either as a list or as a hit summary.
 * Sends the browser to the static error page when an exception occurs.
 */

public class activitylog_view extends HttpJspBase {

	/**
	 * Page identifier used for every context lookup here: URL, title, page id, menu, access check
	 * and log entry. It is static, so all requests share the same value.
	 */
	static int subMenu = ResourceList.PAGE_OBJ_ADM_ALG_VIEWLOG;
	static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/administration/activitylog_view.jsp#1 $";
	static final String cvsTagName = "$Name$";
	/**
	 * Static flag read in the double-checked block at the start of each request, so _jspx_init
	 * runs once per loaded class rather than once per request.
	 */
	private static boolean _jspx_inited = false;

public final void _jspx_init() throws JspException {
	}

/**
 * Per-request entry point. Any Throwable that escapes the inner handling reaches the outer catch,
 * which clears the buffer and hands it to the page context's exception handling. The outer finally
 * always releases the page context.
 */
public void _jspService(HttpServletRequest request, HttpServletResponse response)
         throws IOException, ServletException {
  JspFactory _jspxFactory = null;
  PageContext pageContext = null;
  HttpSession session = null;
  JspWriter out = null;
  Object page = this;
  Stack _jspx_tagPool = new Stack();


try {
	if (!_jspx_inited) {
	  synchronized (this) {
	    // The flag is tested again inside the lock so only the first request to reach this point
	    // calls _jspx_init, even when several requests arrive together.
	    if (!_jspx_inited) {
		_jspx_init();
		_jspx_inited = true;
	    }
	  }
	}
	_jspxFactory = JspFactory.getDefaultFactory();
	response.setContentType("text/html;charset=ISO-8859-1");
	// Arguments are: no error page (""), a session is required, an 8192-byte buffer and autoflush.
	// The unflushed buffer is what lets out.clear() discard earlier output before the two forwards
	// further down.
	pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
	pageContext.getServletContext();
	pageContext.getServletConfig();
	session = pageContext.getSession();
	out = pageContext.getOut();

	out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Acme\n- 5724-I68\n-\n- (C) Copyright Acme Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n- {COPYRIGHT-END} -->\n\n");

	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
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

    HTTPUtils.setHttpServletResponseHeadersForHTML(response);
  
	out.write("\n\n");
	out.write("\n\n\n");
		 {
			AustinContext ctx = null;
			boolean ptcreate = false;
			// Locking the session means two concurrent requests from one session cannot each
			// create a context. The second one finds the attribute stored by the first.
			synchronized (session)
			{
				ctx = (AustinContext)pageContext.getAttribute ("ctx", PageContext.SESSION_SCOPE);
				if (ctx == null){
					ptcreate = true;	
					try {
						// A missing class is rethrown as InstantiationException and any other
						// failure as ServletException. Both leave through the outer catch.
						ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
					}
					pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
				}
			}

	out.write("\n<html ");

	// Bidi locales get dir="RTL" on the html element so the browser lays the page out right to
	// left.
	if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
	{
		out.write(" dir=\"RTL\" ");
	}

	out.write(">\n");

// All parameter reads below go through this wrapper rather than the raw request.
HttpServletRequest req = new FuzaoRequest(request);

// Never changed here, so the profile popup in the final cleanup depends only on the PERF_POPUP
// session entry.
boolean profilePopup = true;
String sPageLink = null;
		
// With a null default, a request without trigo_login leaves sTrigoLogin null and is not treated as
// a login.
String sTrigoLogin = StringUtils.checkString(req.getParameter("trigo_login"), null);
if (null != sTrigoLogin)
{
	// a login request initializes the context from its parameters
	ctx.initializeContextFromRequest(req);
}


// An invalid security context ends the request with a forward to the login page. A return URL is
// stored only for login requests or the secure-invoker page. Otherwise null is stored, so no
// earlier forward target survives.
if(ctx.getSecurityContext().isValid() == false)
{
	// remember the requested page for login requests and the secure invoker
	if(subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER
		|| null != sTrigoLogin)
	{
		// The URI and raw query string are joined with "?". For a query user_id=5 the stored link
		// ends in "?user_id=5".
		sPageLink = req.getRequestURI() + "?" + req.getQueryString();
	}
	
	ctx.getGUIContext().setJSPForwardURL(sPageLink);

	out.write("\n");
	 out.clear(); 
	
	pageContext.forward(
		Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)
		+ "");
	
	return;
}
else
{
	// Covers the whole page body. Its catch turns a failure into an error redirect script, and its
	// finally always commits or rolls back the performance dump and unregisters the thread.
	try {

	// Pairs with FuzaoThread.unregisterThread in the finally below, which runs whether or not the
	// page succeeds.
	FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
	
	ctx.getPerfLog().reset();
	// The outer "Page::" section is ended in the finally, so its timing covers the page even when
	// the body throws.
	ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));


	// Access is granted for the no-privilege and sign-out pages, for a few fixed pages, or when
	// the user holds the view action named after the page id. For a page id X that action is
	// "X__view".
	boolean bNoAccess = !(
		(subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE || subMenu == ResourceList.PAGE_OBJ_SIGN_OUT)
	  ||	
		(
	
			ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view"))
			||
			(subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
			||
			(subMenu == ResourceList.PAGE_OBJ_RENDERER)
			||
			(subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
			||
			(subMenu == ResourceList.PAGE_OBJ_SIGN_OUT)
		)
	  );

	// The page is refused when it carries the restricted flag and the context's isAustin() is
	// false.
	boolean bAustinOnly = (ctx.getPageAustinOnlyFlag(subMenu)) && (!ctx.isAustin());

	// help pages are never refused
	if((bNoAccess || bAustinOnly) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
	{
		ctx.setValid(false);
	}

	ctx.getGUIContext().setCurrentSubMenu(subMenu);


	// Used as the company of the activity-log entry when the context's isAustin() is true.
	int iCompanyId = ctx.getCompanyId();
	

	out.write("\n\n");
	out.write("\n");
	out.write("\n");
	out.write("<!-- \n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Acme Corp.\n-->\n");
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

String fontStyle = "";
// Off unless GB18030_enabled is exactly "on". The style is placed only into the popup cell written
// by the show() script below.
if(Configuration.getValue("GB18030_enabled", "off").equals("on"))
	fontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";

	out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
	// show(obj) puts the selected option text into a popup. It first opens the popup at zero size
	// to read its scrollWidth, then reopens it at the event offsets with that width.
	out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
	out.print(fontStyle);
	out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Stopped in the footer. Its difference is sent to the client as server time and passed to
// AustinPerformance for this page.
AustinTimer timer = new AustinTimer();

// for locale
if(null != req.getParameter("locale"))
{
    String language = "";
    String country = "";
    String variant = "";
    String langCountryVar = req.getParameter("locale");
    // StringTokenizer skips empty tokens. "fr_CA" gives language fr and country CA, "en" gives
    // only a language, and "_US" gives language "US" with no country.
    StringTokenizer localeToken = new StringTokenizer(langCountryVar, "_");
    
    if(localeToken.hasMoreTokens())
    {
    	language = localeToken.nextToken();
    
	    if(localeToken.hasMoreTokens())
		{
		    country = localeToken.nextToken();
		    
		    if(localeToken.hasMoreTokens())
		    {
		    	variant = localeToken.nextToken();	    		    	
		    }			
		}  
	}
	ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
}

// LogFlag bit 1 -> log user activity
if((1 & ctx.getSecurityContext().getLogFlag()) == 1)
{
	int iUserIdOfReport = ( ctx.getSecurityContext().getUserId() );
	// When isAustin() is true, the entry uses the context company id; otherwise it uses the
	// security context's own company.
	int iCompanyIdOfReport = ( ctx.isAustin()  ) ?
							iCompanyId 
							: ctx.getSecurityContext().getCompanyId();
	
	GenSecLogUseractivity uactivity = new GenSecLogUseractivity(iUserIdOfReport, iCompanyIdOfReport, subMenu, new Date());
	GenSecLogUseractivityTable.insert(ctx, uactivity);

}

ctx.getLocalContext().setPage(subMenu);
 
ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

// The look must be rebuilt before the head is written, because its stylesheet is printed a few
// lines below.
if(null != req.getParameter("display_look"))
{
	ctx.getGUIContext().buildLook(req.getParameter("display_look"));
}

	out.write("\n\n<html ");

	if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
	{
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

// Seconds, defaulting to 1800 when the setting is missing or not an integer. With 1800, warning is
// 300, the scripts fire after (1800-300)*1000 = 1500000 ms, and the message shows 300/60 = 5
// minutes. Integer division makes a timeout below 360 show 0 minutes.
int timeout = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
int warning = timeout/6; // the warning shows a sixth of the timeout before the session expires

	// Each script checks the time since the last post. Past the threshold, a confirmed prompt
	// submits a form to /blank.jsp and re-arms the timer for the full interval. Otherwise the
	// check is rescheduled for the threshold minus the elapsed time. IE4 uses a hidden iframe
	// form; other browsers use a small popup window.
	out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
	out.print((timeout-warning)*1000);
	out.write(")\n        {\n            if (window.confirm(\"");
	out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{(warning/60)+""}));
	out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((timeout-warning)*1000);
	out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((timeout-warning)*1000);
	out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
	out.print((timeout-warning)*1000);
	out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
	out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{(warning/60)+""}));
	out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((timeout-warning)*1000);
	out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((timeout-warning)*1000);
	out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((timeout-warning)*1000);
	out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((timeout-warning)*1000);
	out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
	out.print(UtilBean.getToolbarPos(ctx));
	out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

//set page Id of path
StringBuffer sPath = new StringBuffer();
// The breadcrumb is built from the current menu up to the root. Each step puts a new linked
// segment and separator before everything built so far, so the result reads root first. For menus
// A > B > C with C current: "C", then "B | C", then "A | B | C". Only C is unlinked and takes the
// full width.
StringBuffer sPathSeg = new StringBuffer();
TopMenu2 ctxMenu = ctx.getMenu(subMenu);
// The current menu's color scheme supplies the separator image for every segment, including those
// of parent menus.
IColorScheme cs = (IColorScheme)ctx.getGUIContext().getColorScheme(ctxMenu.getColorSchemeName());

sPath.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

sPathSeg.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
sPathSeg.append("<b><font color='#111111'>");
sPathSeg.append(ctxMenu.getMainPageName(ctx));
sPathSeg.append("</font></b></td>");

while(ctxMenu.getParentMenu() != null)
{
	ctxMenu = ctxMenu.getParentMenu();	
	
	// The root menu is labelled with its own name; intermediate menus use their main page name.
	String sPageName = (null == ctxMenu.getParentMenu()) ? ctxMenu.getName() : ctxMenu.getMainPageName(ctx);
	
	StringBuffer sPathSegOld = sPathSeg;
	
	sPathSeg = new StringBuffer();
	sPathSeg.append("<td valign='middle' nowrap style='font-size:7pt'>");
	sPathSeg.append("<a target=rightframe href='"+ ctx.getPageURL(ctxMenu.getMainPageId()) + "'>");
	sPathSeg.append("<b><font color='#111111'>"+ sPageName +"</font></b></a></td>");
	sPathSeg.append("<td valign='middle'>"
		+ cs.getSeparatorImgTag(ctx)
		+ "</td>"
	);	
	sPathSeg.append(sPathSegOld);
}

sPath.append(sPathSeg);
sPath.append("</tr></table>");

	out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
	
	
    //Add the link to the last visited pages in the left frame
    if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
	{
		String s =
		"<a class=popupMenu target=rightframe href=\"" +
		ctx.getPageURL(subMenu) + "\">" +
		"<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" +
		ctx.getPageTitle(subMenu) +
		"</td></a>";


	out.write("\n   page_bookmark_mylinks_submenu_id = '");
	out.print( ctx.getPageId(subMenu));
	out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
	out.print( subMenu);
	out.write("', '");
	// The link HTML goes inside a single-quoted JavaScript string, so it is escaped for JS first.
	out.print( StringUtils.escapeForJS(s) );
	out.write("');\n           }\n        }\n    }\n");

	}

	out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
	// The finished path replaces the contents of the parent window's path_of_active_page element
	// when that element exists.
	out.print( sPath.toString() );
	out.write("\";\n    }\n}\n\n</script>\n\n");
 out.println ("<input type=hidden name=pageId value='"+subMenu+"'>");
 out.println ("<input type=hidden name=pageStr value='"+ctx.getPageId(subMenu)+"'>");

	// The header section ends here and the body section begins. The body section is ended only if
	// the body finishes without throwing.
	ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
	
ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

// Begin Loading Page
if(ctx.isValid() == false)
{
	out.println(ctx.getGUIContext().getLook().startParagraph(subMenu,ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
	out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
	out.println(ctx.getGUIContext().getLook().endParagraph());

	ctx.setValid(true);
}
else	
{
	out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
	out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
	out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
	out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
	out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
	out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true":"false");
	out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
	out.print(  Const.DEFAULT_LOCALE.equals("ja_JP") ? "true":"false");
	out.write(";\n\n</script>\n");
	out.write("\n\n<p>\n");

// Only summary=1 selects the summary; a missing or other value gives the visit list because
// checkInt falls back to 0.
boolean bByLog = 1 == StringUtils.checkInt(req.getParameter("summary"), 0);
int iID = Checks.checkUserId(req.getParameter("user_id"));

if(!bByLog)
{
	// List mode writes one row per log entry: the date formatted per the user's settings, then the
	// page. A page id of -1 shows "?"; any other id shows the page name followed by its URL in
	// parentheses. The row values are written into the header array and passed to addRow for each
	// entry.
	GenSecLogUseractivity[] aLogs = GenSecLogUseractivityTable.getByUser(ctx, iID);		
					
	String [] sHeader = new String[2];
	sHeader[0] = ctx.getMessage(ResourceList.AUSTINBEANS_INFO_DATE).toString();
	sHeader[1] = ctx.getMessage(ResourceList.PERFORMANCE_INFO_PG).toString();
	String sTitle =ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_PAGES_VISITED_BY, new Object[]{UtilBean.displayUser(ctx, iID)}).toString();	

	TableBean showLogs =  new TableBean(req,ctx, subMenu, sTitle, 2,
		sHeader,
		null,
		"");	

	// A null or empty result prints the no-history message instead of a table.
	if(null != aLogs && aLogs.length > 0)
	{
		for(int i = 0; i < aLogs.length; ++i)
		{	
			int iPageId = aLogs[i].getPageId();
			String sPageText = iPageId  == -1 ? "?" : ctx.getPageName(iPageId) + " (" + ctx.getPageURL(iPageId) + ")";
			sHeader[0] = ctx.getDateContext().formatDateAsUserSpecified((aLogs[i].getDate()), true);
			sHeader[1] = sPageText;
			showLogs.addRow(sHeader);
		}

		out.println (showLogs.displayTable());
	}
	else
	{
		out.println(ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_NO_PAGES_IN_HISTORY).toString());
	}
}	
else
{
	int iMaxCnt = 1;
	// Each row holds a page id and a hit count as strings. An unparsable id becomes -1 and shows
	// "?"; an unparsable count becomes 1.
	String[][] sFinal = QueryExec.getLogActivitySumm(ctx, iID);

	String [] sSummHeader = new String[3];
	sSummHeader[0] = ctx.getMessage(ResourceList.PERFORMANCE_INFO_PG).toString();
	sSummHeader[1] = ctx.getMessage(ResourceList.PERFORMANCE_INFO_HITS).toString();
	sSummHeader[2] = "";
	String sTitle =ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_SUMMARY_FOR, new Object[]{UtilBean.displayUser(ctx, iID)}).toString();	
	TableBean showLogsSumm = new TableBean(req,ctx, subMenu, sTitle, 3,
		sSummHeader,
		null,
		"");	

	if(null != sFinal && sFinal.length > 0)
	{
		for(int i = 0; i < sFinal.length; ++i)
		{
			int iPageId = StringUtils.checkInt(sFinal[i][0], -1);
			String sPageText = iPageId  == -1 ? "?" : ctx.getPageName(iPageId) + " (" + ctx.getPageURL(iPageId) + ")";
			int iHits = StringUtils.checkInt(sFinal[i][1], 1);

			// the bars are scaled to the hits of the first row
			if(i == 0)
				iMaxCnt = iHits;
			
			sSummHeader[0] = sPageText;
			sSummHeader[1] = iHits + "";
			// The bar width is hits*100 divided by the first row's hits, using integer division.
			// With 40 hits in the first row, a row with 10 hits gets width 25 and one with 7 gets
			// 17. A row with more hits than the first is wider than 100.
			sSummHeader[2] = "<table><tr valign=center><td "
			+ "bgcolor=red"
			+ "><img src='/images/newlook/spacer.gif' height=12 width="
			+ ((iHits*100)/iMaxCnt)
			+ "></td><td></td></tr></table>";
		
			showLogsSumm.addRow(sSummHeader);
		}

		out.println (showLogsSumm.displayTable());
	}
	else
	{
		out.println(ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_NO_PAGES_IN_HISTORY).toString());
	}
}

	out.write("\n</p>\n<p>\n</p>\n\n\n\n");
	// Written whether or not any rows exist, after both the list and the summary branches.
	out.print(TableBean.displayForm(ctx, req, subMenu));
	out.write("\n\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n\n\n<!-- start footer -->\n\n");
}
		
ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

	// The client time is measured from initialTime, set near the start of the head; the server
	// time is appended on the next lines.
	out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

// A failure while stopping the timer or reporting only prints a stack trace, so the footer and
// bottom row are still written.
try {
	timer.stop();
	out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
	AustinPerformance.update(subMenu, timer.getDiff());
}
catch(Throwable t)
{
	t.printStackTrace();
}

	out.write("\n// alert(sPerformance);\n</script>\n\n");
	
	out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));
	out.write("\n\n");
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
   catch(Throwable e) {
   	
   	// The user's LOCALE setting, or "" when absent, is carried to the static error page as the
   	// locale parameter.
   	String locale = StringUtils.checkString(
		ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,
		"DEFAULT_INSTANCE"), "");
	
   	// Built before the inner try, so the redirect is printed from the finally even if the logging
   	// or debug steps throw.
   	String sError = 
   	"<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + locale + "\"\n" +
   	"</script>\n";

	try {
	
	// Errors that are not AustinException are logged to the jsp.footer logger with their stack
	// trace.
	if(!(e instanceof AustinException ))
	{
		Logger.getLogger("jsp.footer").error("Not an AustinException", e);
	}
	
	String sDebug = Configuration.getValue("exception_visible", "");	
	
	// Only when exception_visible is exactly "true" and isAustin() is true is the stack trace
	// shown in place of the redirect. In that case the browser stays on this page.
	if(("true".equals(sDebug)) && ctx.isAustin())
	{
		CharArrayWriter myCharArrayWriter = new CharArrayWriter(1000);
		PrintWriter myPrintWriter = new PrintWriter(myCharArrayWriter);
		e.printStackTrace(myPrintWriter);
		sError = UtilBean.showError(ctx, myCharArrayWriter.toString());
		myPrintWriter.close();
	}
	
	}
	catch(Throwable ee)
	{
	}
	finally
	{
		out.println(sError);
	}

  }
  finally {	
	
	try {
		// The order is: clean up, end the page timing, open a transaction, dump the performance
		// log to get a profile id, show the popup, and commit. Any failure rolls back, and cleanUp
		// runs again in the finally either way.
		ctx.getDBContext().cleanUp();
		
		ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

		ctx.getDBContext().useTransaction();
		// The returned id identifies the stored profile and is placed in the profile analysis link
		// below.
		int profile_id = ctx.getPerfLog().dump();
		
		try
		{
			// A PERF_POPUP session entry adds a message with a button that opens the profile
			// analysis page for this profile id. A failure here is logged without undoing the
			// dump.
			if((ctx.getSessionContext().getFromSession("PERF_POPUP")!=null) && (profilePopup)) 
			{
				String sProfileURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profile_id;
				String sCompleteButton = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + sProfileURL + "'); return false;\"", false, null);
				out.println(UtilBean.showResult(ctx, "Profile info for " + profile_id + " ready at " + sCompleteButton));
			}
		
		}
		catch(Throwable t)
		{
			Logger.getLogger("jsp.footer").error("Could not display popup", t);
		}
	
		ctx.getDBContext().commit();
	} 	
	catch(Throwable t)
	{
		ctx.getDBContext().rollback();
	 	t.printStackTrace(); 	
	 	Logger.getLogger("jsp.footer").error("Performance: rollback", t);
	}
	finally
	{
		ctx.getDBContext().cleanUp();
	}

	// Runs after the database cleanup on every path that reached the inner try.
	FuzaoThread.unregisterThread();		
   }
// Reached only after the body and its cleanup complete, so a forward requested during the page
// replaces the output already rendered.
if(null != ctx 
	&& null != ctx.getGUIContext() 
	&& ctx.getGUIContext().isJSPForwardSet())
{
	
	StringBuffer sbQuery = new StringBuffer("");
	HashMap htQueryParams = ctx.getGUIContext().getJSPForwardParams();

	if(null != htQueryParams && htQueryParams.size() > 0)
	{
		Iterator itQueryParams = htQueryParams.entrySet().iterator();
		int i = 0;

		while(itQueryParams.hasNext())
		{
			Map.Entry nextQueryParam = (Map.Entry) itQueryParams.next();
			String sKey = (String)nextQueryParam.getKey();
			String sValue = (String) nextQueryParam.getValue();

			if(i == 0)
			{
				// The first parameter starts with "?" and the rest with "&". HashMap order decides
				// the sequence, so {a=1, b=2} may give "?a=1&b=2" or "?b=2&a=1".
				sbQuery.append("?" + sKey + "=" + sValue + "");
			}
			else
			{
				sbQuery.append("&" + sKey + "=" + sValue + "");
			}

			++i;
		}
	}

	// The query's UTF-8 bytes are read back as ISO-8859-1, one character per byte, so a character
	// that takes two UTF-8 bytes becomes two characters.
	String sForwardURL = ctx.getGUIContext().getJSPForwardURL() + new String(sbQuery.toString().getBytes("UTF-8"), "ISO8859-1");
	// Cleared before forwarding so the next request from this session does not forward again.
	ctx.getGUIContext().setJSPForwardURL(null);
	
	 // Discards the rendered page so only the forward target's output is sent.
	 out.clear(); 
	
	pageContext.forward(
		sForwardURL);
	
	return;
}
out.write("\n");
out.write("\n");
out.write("\n");

		}
		}
	} catch (Throwable t) {
		// The buffer is cleared only when output is buffered, then the page context handles the
		// error.
		if (out != null && out.getBufferSize() != 0)
	            out.clearBuffer();
		if (pageContext != null)
			pageContext.handlePageException(t);
	} finally {
	  while (! _jspx_tagPool.empty()) ((Tag)_jspx_tagPool.pop()).release();

		// Runs on every path, including both forwards that return early, so the page context is
		// always handed back to the factory.
		if (_jspxFactory != null)
			_jspxFactory.releasePageContext(pageContext);
	}
}
}
