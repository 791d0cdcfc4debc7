/*
 * Renders the activity-log parent page of the administration area as one HTML response. The page
 * is a hub that links to the log main page, the log viewer and the login-history view, and each
 * link appears only when the user holds that page's view permission. A request first gets or
 * creates the session-scoped context bean, may log in from a passed login id, and forwards to the
 * login page when the security context is not valid. Otherwise it checks page access, records user
 * activity and performance timings, and writes the head with its session-timeout scripts and
 * breadcrumb path, then the body and the footer. The outer finally cleans up and commits the
 * database context and the performance log. A forward URL set on the GUI context during rendering
 * is followed only after that cleanup.
 */
package administration;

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

/**
 * Each request runs through _jspService. The only state held by the class is the page id in
 * subMenu and the one-time init flag; every other value lives in locals or in the session context.
 */
public class  activitylog_parent extends HttpJspBase
{

    /**
     * Page id used for every lookup on the context: the access checks, title, URL, breadcrumb
     * menu, activity-log row and performance section names all derive from it.
     */
    static int subMenu = ResourceList.PAGE_OBJ_ADM_ALG_PARENT;

    /**
     * Empty hook, called once before the first request is served.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    /**
     * Set once _jspx_init has run; it is tested without a lock and then again under a lock on this
     * instance.
     */
    private static boolean _jspx_inited = false;

    /**
     * Writes the page for one request and returns early after a forward to the login page or to a
     * GUI-context forward URL. Any Throwable that escapes the main body goes to
     * handlePageException after the buffer is cleared.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        // Tag handlers pushed here are released in the outer finally. Nothing in this method
        // pushes onto it, so that loop finds it empty.
        Stack _jspx_push_stack = new Stack();

        try {
            // The unlocked read skips the lock once init has happened. The second test inside the
            // lock stops two concurrent first requests from both running _jspx_init.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Set before the page context is created, so the writer it supplies uses this content
            // type and charset.
            response.setContentType( "text/html;charset=ISO-8859-1" );        

            // Requests a session, an 8192-character buffer and auto-flush. The buffer is what lets
            // the later clear() calls discard text before a forward, provided it has not been
            // flushed yet.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();


            out.write( "<!---- Acme Software Confidential\n" +
"-- OCO Source Materials\n" +
"-- 5724-I68.\n" +
"-- \u00c2\u00a9 Copyright Acme Software 2000, 2007 - All Rights Reserved.\n" +
"-- US Government Users Restricted Rights - Use, duplication or disclosure\n" +
" -- restricted by GSA ADP Schedule Contract with Acme Software\n" +
"-->\n" +
"\n" );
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
// Response headers are set here, before any buffered body text could be flushed to the client.
HTTPUtils.setHttpServletResponseHeadersForHTML(response);
out.write("\n\n");
out.write("\n\n\n");

	// the session scoped context bean
	AustinContext ctx = null;
	// Locking the session makes the lookup and the creation one step. Concurrent requests in one
	// session therefore share a single context bean instead of each storing its own.
	synchronized (session) {
		ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
		if (ctx == null) {
			try {
				ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
			} catch (ClassNotFoundException exc) {
				// A missing class is rethrown as an InstantiationException, and any other failure
				// becomes a ServletException carrying the cause. The outer catch hands both to
				// handlePageException.
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
			}
			pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
		}
	}

out.write("\n");
out.write("<html ");
 // The html element gets dir=RTL when the user's locale is in a bidirectional region.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { 
out.write(" dir=\"RTL\" ");
 }
out.write(">\n");


/* 
	Process a login passed in with the request. If the user is not logged in,
	forward to the login page.
*/

	HttpServletRequest sreq = new FuzaoRequest( request );
	// Read only in the finally block. It stays true, so the profile link there depends only on the
	// PERF_POPUP session value.
	boolean showPerfPopup = true;

	// login id passed in the request, or null
	String passInLoginId = com.ibm.ccd.common.util.StringUtils.checkString(sreq.getParameter("trigo_login"),null);
	// A non-null trigo_login parameter makes the context initialize itself from the request before
	// the validity check below, so a login passed in the URL can take effect on this same request.
	if( null != passInLoginId ) {
		ctx.initializeContextFromRequest(sreq);
	}

	if (!ctx.getSecurityContext().isValid())
	{
		String strURL = null;
		// A return URL is kept only for the secure-invoker page or when a login id was passed.
		// Otherwise strURL stays null and the login page gets no page to return to.
		if ((subMenu!=ResourceList.PAGE_OBJ_SECURE_INVOKER) && (passInLoginId==null))
		{
			// just show login
		}
		else
		{	
			// otherwise, come back to the requested page after login
			StringBuffer strTemp = new StringBuffer();
			// The URL is rebuilt from the request URI, a '?' and the raw query string, so the
			// parameters, trigo_login included, are sent again after login.
			strTemp.append(sreq.getRequestURI());
			strTemp.append("?");
			strTemp.append(sreq.getQueryString());
			strURL = strTemp.toString();
		}

		ctx.getGUIContext().setJSPForwardURL( strURL );
		out.write("\n");
		// Buffered output is discarded before the forward, so the login page writes the whole
		// response.
		out.clear();
		pageContext.forward( "" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN ) + "" );

		// Nothing else runs for this request. The performance log, database cleanup and thread
		// unregistering all sit inside the try that starts below.
		return;
	}

try{

	// Registers the current thread under this page's URL. The unregisterThread call at the end of
	// the finally block below undoes it.
	com.ibm.ccd.common.util.FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

	// initialize performance data capture
	ctx.getPerfLog().reset();
	// Opens the outer timing section 'Page::<url>' on a freshly reset log. The Header and Body
	// sections nest inside it, and it is closed in the finally block just before the log is
	// dumped.
	ctx.getPerfLog().begin( "Page::" + ctx.getPageURL(subMenu) );

	boolean isValid = true;

	// Access fails when the user lacks the action formed from the page id plus '__view', unless
	// subMenu is one of the listed exempt pages.
	if (
			(subMenu!=ResourceList.PAGE_OBJ_NO_PRIVILEGE)
			&& (subMenu!=ResourceList.PAGE_OBJ_SIGN_OUT)
			&& (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view") ) )
			&& (subMenu!=ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
			&& (subMenu!=ResourceList.PAGE_OBJ_RENDERER)
			&& (subMenu!=ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
			&& (subMenu!=ResourceList.PAGE_OBJ_SIGN_OUT)
		)
	{
		isValid = false;
	}
	
	// A page flagged isAustin-only is also refused when the context's isAustin() is false.
	if( (ctx.getPageAustinOnlyFlag(subMenu)) && (!( ctx.isAustin() ))) {
		isValid = false;
	}

	// The indexOf test is true when the id does not start with HELP_, so a help page is never
	// marked invalid even without access. The body block reads the flag and shows a warning
	// instead of the page content.
	if( (!isValid) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0) ) {
		ctx.setValid(false);
	}

	ctx.getGUIContext().setCurrentSubMenu(subMenu);
	// Captured before the locale and logging steps. It becomes the activity-log company when
	// isAustin() is true.
	int explicitCpnyId = ctx.getCompanyId();

out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("<!-- \n");
out.write("-- Acme Software Confidential\n");
out.write("-- OCO Source Materials\n");
out.write("-- 5724-I68.\n");
out.write("-- (C) Copyright Acme Software 2000, 2004 - All Rights Reserved.\n");
out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
out.write("-- restricted by GSA ADP Schedule Contract with Acme Software\n");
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
out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
out.write("\n");
out.write("\n");

	// optional GB18030 font for the popup
	String gb18030EnableFont = "";
	// The font style is added to the popup cell only when GB18030_enabled is exactly 'on'. With
	// the default 'off' the attribute stays empty.
	if (Configuration.getValue("GB18030_enabled", "off").equals("on")){
		gb18030EnableFont = "style=\"font-family:\u5b8b\u4f53-18030\"";
	}

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// show(obj) puts the selected option's text of a select element into a popup. It first shows the
// popup hidden at zero size to measure its width, then shows it at the event offset with that
// width.
out.write("\n" +
"<script language=\"JavaScript\">\n" +
"var pagectx = new Object();\n" +
"var oPopup = window.createPopup();\n" +
"\n" +
"function show(obj)\n" +
"{   \n" +
"    \n" +
"    var display='<table><tr><td nowrap ");
out.print( gb18030EnableFont );
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n" +
"\n" +
"    var selectedIndex = obj.selectedIndex;\n" +
"\n" +
"    // If nothing is selected the index will be -1\n" +
"    // which we don't want to attempt to retrieve the text for...\n" +
"    if (selectedIndex >= 0)\n" +
"    {\n" +
"        display+=obj.options[obj.selectedIndex].text;\n" +
"    }\n" +
"\n" +
"    display+='</td></tr></table>';\n" +
"    oPopup.document.body.innerHTML =display; \n" +
"    var popupBody = oPopup.document.body; \n" +
"    // The following popup object is used only to detect what height the\n" +
"    // displayed popup object should be using the scrollHeight property.\n" +
"    // This is important because the size of the popup object varies\n" +
"    // depending on the length of the definition text. This first\n" +
"    // popup object is not seen by the user.\n" +
"    oPopup.show(0, 0, 0, 25); \n" +
"    var realWidth= popupBody.scrollWidth;\n" +
"    // Hides the dimension detector popup object.\n" +
"    oPopup.hide(); \n" +
"    \n" +
"    var lefter2 = event.offsetY+0;\n" +
"    var topper2 = event.offsetX+0; \n" +
"    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n" +
"}\n" +
"</script>\n" +
"\n" +
"<script>var initialTime = (new Date()).valueOf();</script>\n");


	// Created here and stopped in the footer script, so the server time it reports covers the
	// header and body rendering.
	AustinTimer headerTimer = new AustinTimer();

	// handle the locale setting for trigo application
	if (null != sreq.getParameter("locale")) {
		String tmpLocale = sreq.getParameter("locale");
		String sLanguage = "";
		String sCountry = "";
		String sVariant = "";
		// The locale parameter is split on underscores into at most three parts. 'en_US' gives
		// language en, country US and an empty variant, while 'fr' gives only a language. Tokens
		// after the third are ignored.
		StringTokenizer tokens = new StringTokenizer(tmpLocale, "_");

		if (tokens.hasMoreTokens()){
			sLanguage = tokens.nextToken();
			if (tokens.hasMoreTokens()){
				sCountry = tokens.nextToken();
				if (tokens.hasMoreTokens()) { 
					sVariant = tokens.nextToken();
				}
			}
		}
		ctx.getLocaleContext().setLocale(new Locale(sLanguage, sCountry, sVariant));
	}

    // Only bit 0 of the log flag turns on activity logging. A flag of 3 logs (3 & 1 = 1); a flag
    // of 2 does not (2 & 1 = 0).
    if ( (ctx.getSecurityContext().getLogFlag() & 1) == 1 ) {

        // log the user activity for this page
        int userId = ctx.getSecurityContext().getUserId();
        int cpnyId;
        // isAustin() contexts record the company taken earlier from the context; other contexts
        // record the company of the security context.
        if (ctx.isAustin()) cpnyId = explicitCpnyId;
        else cpnyId = ctx.getSecurityContext().getCompanyId();
        // One row per page view, holding the user, the company, the page id and the current time,
        // written through the request context.
        GenSecLogUseractivity log = new GenSecLogUseractivity(userId,cpnyId,subMenu,new Date());
        GenSecLogUseractivityTable.insert(ctx, log);

    }

	// tell the data layer the current page id
	ctx.getLocalContext().setPage(subMenu);	

	ctx.getPerfLog().begin("Page::Header::"+ctx.getPageURL(subMenu));

	if (null!=sreq.getParameter("display_look"))
	{
		// A display_look parameter rebuilds the GUI look before the style sheet, title and
		// paragraphs below are rendered from it.
		ctx.getGUIContext().buildLook(sreq.getParameter("display_look"));
	}

out.write("\n");
out.write("\n");
out.write("<html ");
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { 
out.write(" dir=\"RTL\" ");
 }
out.write(">\n");
out.write("<head>\n");
out.write("<title>");
out.print( Tools.displayTitle(ctx, subMenu ) );
out.write("</title>\n");
out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print( Const.CHARSET_VALUE );
out.write("\">\n");
out.write("\n");
out.print( UtilBean.getHeadFont() );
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
out.write("\n\n");

out.write("\n\n");
out.print( ctx.getGUIContext().getLook().getStyleSheet() );
out.write("\n\n");
out.print( UtilBean.getAppFont(ctx) );
out.write("\n\n");

	// idle timeout of the session
	int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 60*30);
	
	// With the default of 60*30 = 1800 seconds the step is 300. The scripts warn once 1800-300 =
	// 1500 seconds (1,500,000 ms) have passed since the last post, and the message reports 300/60
	// = 5 minutes.
	int sessionIdleTimeoutStep = maxInactiveInterval/6;

out.write("\n");
out.write("<script language=\"JavaScript\">\n");
out.write("\n");
out.write("\n");
out.write("    setLastPostTime();\n");
out.write("    function resetTrigoSessionIE4()\n");
out.write("    {\n");
out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
out.write("        if (timeSinceLastPost >= ");
// Threshold in milliseconds. The same expression is repeated in every timer below.
out.print( (maxInactiveInterval-sessionIdleTimeoutStep)*1000 );
out.write(")\n");
out.write("        {\n");
out.write("            if (window.confirm(\"");
out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {""+sessionIdleTimeoutStep/60}) );
out.write("\"))\n");
out.write("            {\n");
out.write("                var f = document.reset_session_form;\n");
out.write("                f.submit();\n");
out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (maxInactiveInterval-sessionIdleTimeoutStep)*1000 );
out.write(");\n");
out.write("            }\n");
out.write("        }\n");
out.write("        else\n");
out.write("        {\n");
out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (maxInactiveInterval-sessionIdleTimeoutStep)*1000 );
out.write("-timeSinceLastPost);\n");
out.write("        }\n");
out.write("    }\n");
out.write("\n");
out.write("    function resetTrigoSessionPopup(a) {\n");
out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
out.write("        if (timeSinceLastPost >= ");
out.print( (maxInactiveInterval-sessionIdleTimeoutStep)*1000 );
out.write(")\n");
out.write("        {\n");
out.write("            h = 100;\n");
out.write("            w = 100;\n");
out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n");
out.write("\n");
out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
out.write("            reset_session_window.document.writeln('<html><body>');\n");
out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {""+sessionIdleTimeoutStep/60}) );
out.write("\"))');\n");
out.write("            reset_session_window.document.writeln('    {');\n");
out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (maxInactiveInterval-sessionIdleTimeoutStep)*1000 );
out.write(");');\n");
out.write("            reset_session_window.document.writeln('    }');\n");
out.write("            reset_session_window.document.writeln('<\\/script>');\n");
out.write("            reset_session_window.document.writeln('</body></html>');\n");
out.write("            reset_session_window.close();\n");
out.write("        }\n");
out.write("        else\n");
out.write("        {\n");
out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (maxInactiveInterval-sessionIdleTimeoutStep)*1000 );
out.write("-timeSinceLastPost);\n");
out.write("        }\n");
out.write("    }\n");
out.write("\n");
// IE4 browsers get a hidden iframe and a form whose submit refreshes the session. Other browsers
// use a small popup window that writes its own form and confirm script.
out.write("    if (IE4)\n");
out.write("    {\n");
out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (maxInactiveInterval-sessionIdleTimeoutStep)*1000 );
out.write(");\n");
out.write("    }\n");
out.write("    else\n");
out.write("    {\n");
out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (maxInactiveInterval-sessionIdleTimeoutStep)*1000 );
out.write(");\n");
out.write("    }\n");
out.write("</script>\n");
out.write("\n");
out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
out.write("\n");
out.print( UtilBean.getToolbarPos(ctx) );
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


	StringBuffer pathHtml = new StringBuffer();

	StringBuffer crumbHtml = new StringBuffer();

	// Menu of this page. Its color scheme supplies the separator image placed between crumbs.
	TopMenu2 crumbMenu = ctx.getMenu(subMenu);
	IColorScheme gdsColorScheme = ctx.getGUIContext().getColorScheme(crumbMenu.getColorSchemeName());

	pathHtml.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

	// add the current page
	crumbHtml.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	crumbHtml.append("<b><font color='#111111'>");
	crumbHtml.append(crumbMenu.getMainPageName(ctx));
	crumbHtml.append("</font></b></td>");


	// Walks up the parent chain and prepends each ancestor, so the path reads from the top down to
	// the current page. For top > middle > current, the first pass yields middle, separator,
	// current and the second yields top, separator, middle, separator, current. Ancestors are
	// links into rightframe; the current page is plain bold text.
	while (crumbMenu.getParentMenu()!=null)
	{
		crumbMenu = crumbMenu.getParentMenu();

		String pageName = null;
		// The root menu shows its module name instead of a main page name.
		if (null == crumbMenu.getParentMenu()) // this is the top level, give back the module name
		{
	       pageName = crumbMenu.getName();
		}
		else // we are traversing through parent menus, give back the main page name
		{
		   pageName = crumbMenu.getMainPageName(ctx);
		}

		// Prepending works by starting a new buffer and appending the saved one after the new
		// cell.
		StringBuffer savedCrumbHtml = crumbHtml;
		crumbHtml = new StringBuffer();
		crumbHtml.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
		crumbHtml.append(ctx.getPageURL(crumbMenu.getMainPageId()));
		crumbHtml.append("'><b><font color='#111111'>");
		crumbHtml.append(pageName);
		crumbHtml.append("</font></b></a></td>");

		crumbHtml.append("<td valign='middle'>" + gdsColorScheme.getSeparatorImgTag(ctx) + "</td>");

		crumbHtml.append(savedCrumbHtml);
	} // while (crumbMenu.getParentMenu()!=null)

	pathHtml.append(crumbHtml);
	pathHtml.append("</tr></table>");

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

	// Pages that can be added or bookmarked register a link with the left frame's
	// LastVisitedModule, but only if that nested frame and object exist.
	if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
	{
		String linktitle = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">"
						+ "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">"  
						+ ctx.getPageTitle(subMenu) + "</td></a>";

out.write("\n");
out.write("   page_bookmark_mylinks_submenu_id = '");
out.print( ctx.getPageId(subMenu) );
out.write("';\n");
out.write("   var trigoframe = top.frames[0];\n");
out.write("    if (trigoframe != null)\n");
out.write("    {\n");
out.write("        var contentframe = trigoframe.frames[0];\n");
out.write("        if (contentframe != null)\n");
out.write("        {\n");
out.write("           var leftfrm = contentframe.frames[0];\n");
out.write("           if (leftfrm != null\n");
out.write("               && leftfrm.LastVisitedModule != null\n");
out.write("               && leftfrm.LastVisitedModule.instance != null)\n");
out.write("           {\n");
out.write("               leftfrm.LastVisitedModule.instance.addLink('");
out.print( subMenu );
out.write("', '");
// The title holds quotes and markup, so it is escaped for the single-quoted script string.
out.print( StringUtils.escapeForJS(linktitle) );
out.write("');\n");
out.write("           }\n");
out.write("        }\n");
out.write("    }\n");

	}

out.write("\n");
out.write("\n");
out.write("if (window.parent)\n");
out.write("{\n");
out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
out.write("    {\n");
out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
// The breadcrumb table replaces the content of the parent document's path_of_active_page element
// when that element exists.
out.print( pathHtml.toString() );
out.write("\";\n");
out.write("    }\n");
out.write("}\n");
out.write("\n");
out.write("</script>\n");
out.write("\n");

    // Hidden fields carry the numeric page id and its string id.
    out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
    out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

ctx.getPerfLog().end("Page::Header::"+ctx.getPageURL(subMenu));

ctx.getPerfLog().begin("Page::Body::"+ctx.getPageURL(subMenu));
	/* Validation Code Block */{

		// The flag was set false earlier when access failed, and here the warning replaces the
		// links. Resetting it keeps the session-scoped context from carrying the invalid state
		// into later requests.
		if( !ctx.isValid() ) {

			out.println(ctx.getGUIContext().getLook().startParagraph( subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(),  -1));
			out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
			out.println(ctx.getGUIContext().getLook().endParagraph());


			// show the footer !
			ctx.setValid(true);
		}
		else {
			
out.write("\n");
out.write("\n");
out.write("<script>\n");
out.write("function smartrenderer()\n");
out.write("{\n");
out.write("  this.SYNC_FAIL_JS = \"");
out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()) );
out.write("\";\n");
out.write("  this.ITEM_MODIFIED_JS = \"");
out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()) );
out.write("\";\n");
out.write("  return this;\n");
out.write("}\n");
out.write("\n");
out.write("var  SMARTRENDERER = smartrenderer();\n");
out.write("\n");
out.write("//to indicate if current user is in bidi region. \n");
out.write("var isBidiUser = ");
out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true":"false" );
out.write(";\n");
out.write("\n");
out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
out.write("//input more chars and then convert them to the final string.\n");
out.write("var ignoreLengthCheck = ");
// True only when the default locale constant is exactly ja_JP.
out.print( Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false" );
out.write(";\n");
out.write("\n");
out.write("</script>\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");

	// Built from the request and rendered as the back table after the links.
	BackLink backLink = new BackLink(sreq);

out.write("\n");
	// Each of the three sections (log main page, log viewer, login history view) is shown with its
	// title and description only if the user holds that page's view action.
	if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_ALG_MAIN__view)) {
out.write("\n");
out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_ADM_ALG_MAIN, ctx.getPageTitle(ResourceList.PAGE_OBJ_ADM_ALG_MAIN), ResourceList.PAGE_OBJ_ADM_ALG_MAIN, sreq) );
out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_ADM_ALG_MAIN) );
out.write("\n");
out.print( ctx.getGUIContext().getLook().endParagraph() );
out.write("\n");
	}
out.write("\n");
	if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_ALG_VIEWLOG__view)) {
out.write("\n");
out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_ADM_ALG_VIEWLOG, ctx.getPageTitle(ResourceList.PAGE_OBJ_ADM_ALG_VIEWLOG), ResourceList.PAGE_OBJ_ADM_ALG_VIEWLOG, sreq) );
out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_ADM_ALG_VIEWLOG) );
out.write("\n");
out.print( ctx.getGUIContext().getLook().endParagraph() );
out.write("\n");
	}
out.write("\n");
	if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_LOGIN_HISTORY_VIEW__view)) {
out.write("\n");
out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_ADM_LOGIN_HISTORY_VIEW, ctx.getPageTitle(ResourceList.PAGE_OBJ_ADM_LOGIN_HISTORY_VIEW), ResourceList.PAGE_OBJ_ADM_LOGIN_HISTORY_VIEW, sreq) );
out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_ADM_LOGIN_HISTORY_VIEW) );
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
 } // end of the else tail; 
	}

// Closes the Body section, which was opened after the header was written.
ctx.getPerfLog().end("Page::Body::"+ctx.getPageURL(subMenu));

out.write("\n");
out.write("\n");
out.write("<script>\n");
// initialTime is set by the script at the top of the page, so this measures client time since
// then.
out.write("if (null != initialTime)\n");
out.write("{\n");
out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
out.write("}\n");

	try
	{
		// Throwables from stopping the timer, printing the server time or updating the per-page
		// statistics are printed and swallowed, so the bottom row still renders.
		headerTimer.stop();
		out.println("sPerformance += \"[Server (ms): " + (headerTimer.getDiff()) + "]\";");
		// update the performance data
		AustinPerformance.update(subMenu, headerTimer.getDiff());
	}
	catch (Throwable t)
	{
		t.printStackTrace();
	}

out.write("\n");
out.write("// alert(sPerformance);\n");
out.write("</script>\n");
out.write("\n");

	out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));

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
	catch(Throwable e)
	{
		// The locale user setting (looked up with DEFAULT_INSTANCE), or an empty string via
		// checkString, becomes the locale parameter of the static error page URL. The script moves
		// the top window to that URL.
		String host = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue( UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
		String fowardStr = "<script language=\"JavaScript\">\n" 
					+ "top.document.location.href = \"" 
					+ Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) 
					+ "?locale=" + host + "\"\n" 
					+ "</script>\n";
		try
		{
			// Only throwables that are not AustinException are logged here.
			if (!(e instanceof AustinException)) 
			{
				Logger.getLogger("jsp.footer").error("Not an AustinException", e); 
			}	

			// display exception detail info if exception_visible is true
			if ("true".equals(Configuration.getValue("exception_visible", ""))&& ctx.isAustin())
			{
				// When exception_visible is 'true' and isAustin() holds, the stack trace is
				// rendered as an error block instead of the redirect script.
				CharArrayWriter cw = new CharArrayWriter(1000);
				PrintWriter pw = new PrintWriter(cw);

				e.printStackTrace(pw);
				fowardStr = com.ibm.ccd.common.jspTools.UtilBean.showError(ctx, cw.toString());
				pw.close();
			}
		} 
		catch (Throwable tt)
		{
			// ignored; the error output is written below
		}
		finally
		{
			// Whichever text was chosen, the redirect or the error block, is printed even if
			// building the error block threw.
			out.println(fowardStr);
		}

	}
	finally
	{
		/* CLEANUP PERFORMANCE LOG */
		try
		{
			// clean up the database context
			ctx.getDBContext().cleanUp();
			// perform dump
			ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
			// The order matters: the database context is cleaned, the outer timing section closed,
			// a transaction opened and then the log dumped. The dump is then committed below, or
			// rolled back if any step throws.
			ctx.getDBContext().useTransaction();
			// The dump returns the profile id used in the analysis link.
			int profileId = ctx.getPerfLog().dump();

			try
			{
				// launch the popdown window if activated via the session variable
				if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && showPerfPopup)
				{
					// For example, profile 42 gives the analysis page URL followed by
					// ?profile_id=42, opened by the button in a popup window.
					String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS ) + "?profile_id="+profileId;

					String onclick="onClick=\"openTrigoPopupWin('"+url+"'); return false;\"";
					String profileLink = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", onclick, false, null);

					String profileInfo = "Profile info for "+profileId+" ready at "
							+ profileLink;

					out.println(UtilBean.showResult(ctx, profileInfo));
				}
			}
			catch (Throwable ex)
			{
				Logger.getLogger("jsp.footer").error("Could not display popup", ex);
			}

			// commit data to database
			ctx.getDBContext().commit();
		}
		catch (Throwable e)
		{
			// do a rollback
			ctx.getDBContext().rollback();
			// The rollback runs before logging, so the failure is recorded after the transaction
			// is undone.
			e.printStackTrace();
			Logger.getLogger("jsp.footer").error("Performance: rollback", e);
		}
		finally
		{
			// Runs after either the commit or the rollback, so the database context is cleaned up
			// on both paths.
			ctx.getDBContext().cleanUp();
		}


		// Counterpart of registerJSP at the start of the page.
		com.ibm.ccd.common.util.FuzaoThread.unregisterThread();

	} // end of finally;

	// always making sure we cleanup the jsp forward...
	if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
	{
		// A forward URL set during rendering is followed only now, after the database work and
		// thread unregistering above.
		String params = "";
		StringBuffer strTemp = new StringBuffer("");

		HashMap theParams = ctx.getGUIContext().getJSPForwardParams();
		if (theParams != null && theParams.size() > 0)
		{
			int count = 0;
			for (Iterator it = theParams.entrySet().iterator(); it.hasNext(); count++)
			{
				Map.Entry en = (Map.Entry)it.next();
				String key = (String)en.getKey();
				String value = (String)en.getValue();
				// The first entry is prefixed with '?' and the rest with '&'. {a=1, b=2} gives
				// ?a=1&b=2, in HashMap iteration order, with keys and values appended unencoded.
				if (count == 0)
				{
					strTemp.append("?"+ key + "=" + value + "");
				}
				else
				{
					strTemp.append("&"+ key + "=" + value + "");
				}
			}
		}

		// re-read the UTF-8 bytes of the parameters as ISO8859-1
		byte[] bytes = strTemp.toString().getBytes("UTF-8");
		// Each non-ASCII character turns into one character per UTF-8 byte. For example, é (two
		// bytes) becomes two characters in the forward string.
		params = new String(bytes, "ISO8859-1");	

		String fowardStr = ctx.getGUIContext().getJSPForwardURL() + params ;
		// Cleared before forwarding, so the session-scoped context does not forward again on a
		// later request.
		ctx.getGUIContext().setJSPForwardURL(null);
		// Discards buffered page output so the forward target writes the response. The return then
		// skips the trailing writes.
		out.clear(); //force a clear
		pageContext.forward(fowardStr);
		return;
	}
	out.write("\n");
	out.write("\n");
	out.write("\n");
} catch (Throwable t) {
	// Any failure, a failed forward included, clears the buffer if there is one and passes the
	// throwable to the container's page-exception handling.
	if (out != null && out.getBufferSize() != 0) out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
} finally {
 while (!_jspx_push_stack.isEmpty()) {
 	((Tag)_jspx_push_stack.pop()).release();
 }
// The page context is always given back to the factory, even after a forward or an error.
if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);

}

}
}
