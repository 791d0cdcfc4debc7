/*
 * Serves an HTML landing page for attribute groups. On each request it reuses or creates a context
 * bean kept in the session and forwards users without a valid login to the login page. It then
 * decides whether this page may be shown and writes a header with scripts, a session-timeout
 * warning and a breadcrumb path. The body shows a warning or one titled paragraph per sub-page the
 * user may view, then a back-link table and a timing footer. After the body an inner finally
 * closes performance logging and commits or rolls back the database context, and any forward URL
 * queued on the GUI context replaces the output.
 */
package pelbedex;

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
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.perf.common.AustinPerformance;

import java.beans.Beans;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class attribute_groups_parent extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {
	// Begin -- Configurable sections
	static int subMenu = ResourceList.PAGE_OBJ_ATTRIBUTE_GROUPS_PARENT;
	// End   -- Configurable sections

	private static boolean _jspx_inited = false;

	/**
	 * Empty hook, called once through the _jspx_inited flag.
	 */
	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
	}

	/**
	 * Writes the page in stages (login check, access decision, header, body, footer). Each stage
	 * reads and updates the session-scoped context, and a queued forward can replace everything
	 * written.
	 */
	public void _jspService(HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
			throws java.io.IOException, ServletException {
		javax.servlet.jsp.JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		javax.servlet.http.HttpSession session = null;
		javax.servlet.ServletContext application = null;
		javax.servlet.ServletConfig config = null;
		javax.servlet.jsp.JspWriter out = null;
		Object page = this;
		javax.servlet.jsp.JspWriter _jspx_out = null;
		java.util.Stack _jspx_tagStack = new java.util.Stack();
		try {
			// Checked again inside the lock so two first requests that race each other do not both
			// run the init hook.
			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			
			
			_jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// The page context gets an 8192-byte buffer with autoflush on and session access. The
			// later out.clear() calls only succeed while nothing has been flushed yet.
			pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write("<!---- Acme Confidential\n");
			out.write("-- OCO Source Materials\n");
			out.write("-- 5724-I68.\n");
			out.write("-- Â© Copyright Acme Ltd. 2000, 2007 - All Rights Reserved.\n");
			out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure\n");
			out.write(" -- restricted by GSA ADP Schedule Contract with Acme Ltd.\n");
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

					com.ibm.ccd.connectivity.common.HTTPUtils.setHttpServletResponseHeadersForHTML(response);
					
			out.write("\n\n");
			out.write("\n\n\n");

	com.ibm.ccd.common.context.AustinContext ctx = null;
	// Locking the session means concurrent requests from one session create at most one context
	// bean. A second request finds the bean that the first one stored.
	synchronized (session) {
		ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx",
				javax.servlet.jsp.PageContext.SESSION_SCOPE);
		if (ctx == null) {
			try {
				// The bean is built through the class loader of this class. A missing class
				// becomes an InstantiationException and any other failure becomes a
				// ServletException.
				ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(getClass().getClassLoader(),
						"com.ibm.ccd.common.context.AustinContext");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext",
						exc);
			}
			// Stored in session scope so later requests of the same session reuse the same
			// context, including its validity flag and any queued forward.
			pageContext.setAttribute("ctx", ctx, javax.servlet.jsp.PageContext.SESSION_SCOPE);
		}
	}
	
			out.write("\n<html ");

	// Right-to-left locales get dir="RTL" on the html tag. The same test is repeated for the
	// second html tag and for isBidiUser in the script.
	if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
		out.write(" dir=\"RTL\" ");
	}

			out.write(">\n");

	// Every later parameter read goes through this wrapper, not through the raw request.
	HttpServletRequest req = new FuzaoRequest(request);
	// Gates the profile-analysis button written in the final cleanup block.
	boolean showProfilePopup = true;

	/* persistent login feature */
	String sTrigoLogin = com.ibm.ccd.common.util.StringUtils.checkString(req.getParameter("trigo_login"), null);
	// A trigo_login parameter reinitializes the context from the request first. The separate if
	// that follows then checks validity against that fresh state.
	if (null != sTrigoLogin) {
		ctx.initializeContextFromRequest(req);
	} if (!ctx.getSecurityContext().isValid()) {
		/* check if this is a defched button invoker or trigo_login. If so, return after login. */
		String sForwardURL = null;
		// Only a secure-invoker page or a trigo_login request remembers its own URL so the user
		// can come back after login. For example, /p.jsp with query a=1 is stored as "/p.jsp?a=1";
		// otherwise null is stored.
		if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != sTrigoLogin) {
			sForwardURL = req.getRequestURI()+"?"+req.getQueryString();
		}
		ctx.getGUIContext().setJSPForwardURL(sForwardURL);

	
			out.write("\n");

				// Drops the buffered output so the forward starts clean. The return skips the
				// inner try, so no performance or database cleanup runs, but the outer finally
				// still releases the page context.
				out.clear();
				pageContext.forward((Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN))+"");
			
			return;
	}
	
	
		try {
	
			// Registration is undone by FuzaoThread.unregisterThread() in the inner finally. The
			// "Page::" performance entry begun here is ended in that same block.
			FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
			ctx.getPerfLog().reset();
			ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
			
	// Access is denied when the user lacks the "<pageId>__view" privilege. The no-privilege and
	// sign-out pages skip the check, and a few listed page ids are exempt from denial.
	boolean hasAccess = true;
	// check access for other pages except for sign_out and no_privilege
	if ((subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE)
		&& (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
			&& (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")))) {
	
		if ((subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) && 
	                (subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
	                (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
	                (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)) {
			hasAccess = false;
		}
	}

	// an austin-only page accessed from a non-austin session gets the "no access" page
	if ( ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin() ) {
		hasAccess = false;
	}

	// A refused page whose id starts with "HELP_" is still rendered. Otherwise the context is
	// marked invalid, which switches the body to the warning branch further down.
	if ((!hasAccess) && ( !ctx.getPageId(subMenu).startsWith("HELP_") ) ){
		ctx.setValid(false);
	}

	ctx.getGUIContext().setCurrentSubMenu(subMenu);
	// Company id of the context; activity logging uses it for Austin sessions.
	int iBPID = ctx.getCompanyId();
	
			out.write("\n\n");
			out.write("\n");
			out.write("\n");
			out.write(
					"<!-- \n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Ltd. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Acme Ltd.\n-->\n");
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
			out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>	\n\n");
			out.write("\n");
			out.write("\n");

	String strGB18030 = "";
	// Only the exact value "on" adds a font-family style to the popup cell in show(). The default
	// "off" or any other value leaves the style empty.
	String GB18030_enabled = com.ibm.ccd.common.util.Configuration.getValue("GB18030_enabled", "off");
	if ( GB18030_enabled.equals("on") ) {
		strGB18030 = "style=\"font-family:宋体-18030\"";
	}

			out.write("\n\n");
			// show(obj) displays the text of the selected option in a popup. It first shows the
			// popup at zero width to read the real scrollWidth, hides it, and then shows it at
			// that width next to the mouse.
			out.write(
					"<script>var initialTime = (new Date()).valueOf();</script>\n\n\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
			out.print(strGB18030);
			out.write(
					" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

	// Stopped in the footer, where its difference is printed as server time and passed to
	// AustinPerformance.
	com.ibm.ccd.perf.common.AustinTimer at = new com.ibm.ccd.perf.common.AustinTimer();

	// A locale parameter is split on underscores into language, country and variant. For example,
	// "en_US" gives ("en","US","") and "fr" gives ("fr","",""). StringTokenizer skips empty
	// tokens, so "_US" yields language "US".
	if ( null != req.getParameter("locale") ) {
		String locale = req.getParameter("locale");

		String country = "";
		String language = "";
		String variant = "";
		StringTokenizer st = new StringTokenizer(locale, "_");
		if ( st.hasMoreTokens() ) {
		    language = st.nextToken();
		    if ( st.hasMoreTokens() ) {
	        	country = st.nextToken();
	        	if ( st.hasMoreTokens() ) {
	        		variant = st.nextToken();
	        	}
		    }
		}
		ctx.getLocaleContext().setLocale(new Locale(language, country, variant));	
	}

	//add log info to backend
	//bit 0 represents whether obligatory action logging is ON/OFF for this user
    if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
        int userId = ctx.getSecurityContext().getUserId();
        // Austin sessions log the company id of the context, other sessions the company of the
        // security context.
        int companyId = ctx.isAustin() ? iBPID : ctx.getSecurityContext().getCompanyId();
        GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(userId, companyId, subMenu, new java.util.Date()));
    }

	ctx.getLocalContext().setPage(subMenu);
	// Header timing runs from here until the matching end, just before the body starts.
	ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

	// Look can be overridden with the display_look request parameter.
	if (null != req.getParameter("display_look")) {
		// The look must be rebuilt before getLook() supplies the style sheet below, so a
		// display_look parameter affects this same response.
		ctx.getGUIContext().buildLook(req.getParameter("display_look"));
	}

	
			out.write("\n\n");
			out.write("<html ");

	if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
		out.write(" dir=\"RTL\" ");
	}

			out.write(">\n");
			out.write("<head>\n");
			out.write("<title>");
			out.print(Tools.displayTitle(ctx, subMenu));
			out.write("</title>\n");
			out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
			out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
			out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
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

	// Session length in seconds, with 1800 as the fallback passed to checkInt. One sixth of it is
	// the warning lead time.
	int MAX_INACTIVE_INTERVAL = com.ibm.ccd.common.util.StringUtils.checkInt(com.ibm.ccd.common.util.Configuration.getValue("max_inactive_interval"),  1800);
	int FIVE_MINUTES = MAX_INACTIVE_INTERVAL/6;

			// Two variants reset the session. The IE4 one submits a form into a hidden iframe
			// after a confirm. The other opens a small popup that writes its own form and confirm.
			// Both resubmit to /blank.jsp and reschedule themselves. When the threshold is not yet
			// reached, they wait only for the remaining time.
			out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
			// Warning threshold in milliseconds. At 1800 s the lead is 300 s, the threshold is
			// (1800-300)*1000 = 1,500,000, and the message says 300/60 = 5 minutes. At 600 s the
			// lead is 100 s and integer division shows 1 minute.
			out.print( (MAX_INACTIVE_INTERVAL-FIVE_MINUTES)*1000 );
			out.write(")\n        {\n            if (window.confirm(\"");
			out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { FIVE_MINUTES/60+"" }));
			out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
			out.print( (MAX_INACTIVE_INTERVAL-FIVE_MINUTES)*1000 );
			out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
			out.print( (MAX_INACTIVE_INTERVAL-FIVE_MINUTES)*1000 );
			out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
			out.print( (MAX_INACTIVE_INTERVAL-FIVE_MINUTES)*1000 );
			out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
			out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { FIVE_MINUTES/60+"" }));
			out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
			out.print( (MAX_INACTIVE_INTERVAL-FIVE_MINUTES)*1000 );
			out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
			out.print( (MAX_INACTIVE_INTERVAL-FIVE_MINUTES)*1000 );
			out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
			out.print( (MAX_INACTIVE_INTERVAL-FIVE_MINUTES)*1000 );
			out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
			out.print( (MAX_INACTIVE_INTERVAL-FIVE_MINUTES)*1000 );
			out.write(");\n    }\n</script>\n\n");

    out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
    out.print(UtilBean.getToolbarPos(ctx));
	out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n");

			out.write("</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

	// Builds the breadcrumb from the current menu up to the root. Each ancestor is prepended, so
	// the final order runs from root to current page.
	StringBuffer sbPath = new StringBuffer();
    StringBuffer sbLevel = new StringBuffer();

    TopMenu2 currentTopMenu = ctx.getMenu(subMenu);
    // The color scheme of the starting menu supplies the separator image for every level.
    IColorScheme currentColorScheme = ctx.getGUIContext().getColorScheme(currentTopMenu.getColorSchemeName());

    sbPath.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

    // first iteration special handling
   	sbLevel.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	sbLevel.append("<b><font color='#111111'>");
	sbLevel.append(currentTopMenu.getMainPageName(ctx));
   	sbLevel.append("</font></b></td>");

    while (null != currentTopMenu.getParentMenu()) {
    	currentTopMenu = currentTopMenu.getParentMenu();

    	// The topmost ancestor is labelled with its menu name and intermediate ancestors with
    	// their main page name. For root R, parent A and current page C, the result is "R sep A
    	// sep C", with R and A as links.
    	String currentLabel = ((null == currentTopMenu.getParentMenu()) ?
    				currentTopMenu.getName() : currentTopMenu.getMainPageName(ctx)
    			);

    	// Prepending is done by starting a fresh buffer for the ancestor and appending the older
    	// levels after it.
    	StringBuffer sbOldLevel = sbLevel;
    	sbLevel = new StringBuffer();

    	sbLevel.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
    	sbLevel.append(ctx.getPageURL(currentTopMenu.getMainPageId()));
    	sbLevel.append("'><b><font color='#111111'>");
    	sbLevel.append(currentLabel);
    	sbLevel.append("</font></b></a></td>");
    	sbLevel.append("<td valign='middle'>"+currentColorScheme.getSeparatorImgTag(ctx)+"</td>");

    	sbLevel.append(sbOldLevel);
    }

    sbPath.append(sbLevel);
    
    sbPath.append("</tr></table>");

    
			// The bookmark variables default to empty strings. Only the page id is filled in
			// below, and only for pages that allow adding or bookmarking.
			out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '");
			out.write("';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

    // For addable or bookmarkable pages, an anchor-and-cell fragment for this page is escaped for
    // JavaScript. It is passed to addLink on LastVisitedModule, three frames deep from top, and
    // each frame is checked for null first.
    if ((ctx.getPageAddFlag(subMenu)) || (ctx.getPageBookmarkableFlag(subMenu))) {   

        StringBuffer sb = new StringBuffer();
        sb.append("<a class=popupMenu target=rightframe href=\"");
        sb.append(ctx.getPageURL(subMenu));
        sb.append("\">");
        sb.append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
        sb.append(ctx.getPageTitle(subMenu));
        sb.append("</td></a>");
        
			out.write("\n   page_bookmark_mylinks_submenu_id = '");
			out.print(ctx.getPageId(subMenu));
			out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
			out.write("', '");
			out.print( StringUtils.escapeForJS(sb.toString()	));
			out.write("');\n           }\n        }\n    }\n");
 
    }

			// The breadcrumb HTML is written into the parent window's path_of_active_page element,
			// if that element exists.
			out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
			out.print(sbPath.toString());
			out.write("\";\n    }\n}\n\n</script>\n\n");
			// Hidden inputs carry both the numeric page id and its string id.
			out.println("<input type=hidden name=pageId value='"+subMenu+"'>");
			out.println("<input type=hidden name=pageStr value='"+ctx.getPageId(subMenu)+"'>");
			ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
			ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

			// Invalid pages show only a privilege warning. The flag is reset to true afterwards
			// because the context lives in the session and would otherwise block the next page
			// too.
			if (!ctx.isValid()) {
				out.println(ctx.getGUIContext().getLook().startParagraph(subMenu
						, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString()
						, -1 ) );
				out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()+"<br>");
				out.println(ctx.getGUIContext().getLook().endParagraph());
				ctx.setValid(true);
			} else {
			
			// Exposes escaped messages for sync failures and modified items through SMARTRENDERER,
			// plus the bidi flag for client scripts.
			out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
			out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString())	);
			out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
			out.print( StringUtils.escapeForJS( ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString() )	);
			out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
			out.print(com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
			out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
			out.print(com.ibm.ccd.common.util.Const.DEFAULT_LOCALE.equals("ja_JP")? "true" : "false" );
			out.write(";\n\n</script>\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");

	// Built from the request here and rendered after the sub-page paragraphs.
	com.ibm.ccd.common.selectBeans.BackLink backLinkBean = new com.ibm.ccd.common.selectBeans.BackLink(req);

			out.write("\n");

	// Each sub-page paragraph appears only if the user holds that page's view privilege. The two
	// checks are independent, so none, one or both may appear.
	if (ctx.getSecurityContext().hasAccess( ObjectActionInfo.PAGE_OBJ_ATTRIBUTE_GROUP_CONSOLE__view)) {				

			out.write("\n");
			out.print(ctx.getGUIContext().getLook().startParagraph(
					ResourceList.PAGE_OBJ_ATTRIBUTE_GROUP_CONSOLE,
					ctx.getPageTitle(ResourceList.PAGE_OBJ_ATTRIBUTE_GROUP_CONSOLE),
					ResourceList.PAGE_OBJ_ATTRIBUTE_GROUP_CONSOLE, req));

			out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_ATTRIBUTE_GROUP_CONSOLE));
			out.write("\n");
			out.print(ctx.getGUIContext().getLook().endParagraph());
			out.write("\n");

	}

			out.write("\n");

	if (ctx.getSecurityContext().hasAccess( ObjectActionInfo.PAGE_OBJ_EDIT_ATTRIBUTE_GROUP__view)) {			

			out.write("\n");
			out.print(ctx.getGUIContext().getLook().startParagraph(
				ResourceList.PAGE_OBJ_EDIT_ATTRIBUTE_GROUP,
				ctx.getPageTitle(ResourceList.PAGE_OBJ_EDIT_ATTRIBUTE_GROUP),
				ResourceList.PAGE_OBJ_EDIT_ATTRIBUTE_GROUP,
				req));

			out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_EDIT_ATTRIBUTE_GROUP));
			out.write("\n");
			out.print(ctx.getGUIContext().getLook().endParagraph());
			out.write("\n");

	}

			out.write("\n");
			out.print( backLinkBean.displayBackTable(ctx)	);
			out.write("\n\n\n\n");

			out.write("\n\n\n<!-- start footer -->\n\n");

}  // end else ! ctx.isValid

			// Closes the body timing whether the warning or the normal body was written.
			ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

			// Client time is measured from initialTime, which is set in the head script, and the
			// server time is appended to it. With the alert commented out, sPerformance is only
			// built.
			out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

		// Any failure while stopping or recording the timer is printed and ignored so the footer
		// and closing tags are still written.
		try {
			at.stop();
			out.println("sPerformance += \"[Server (ms): "+at.getDiff()+"]\";");
			AustinPerformance.update(subMenu, at.getDiff());
		} catch (Throwable t) {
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
		} catch(Throwable ex) {
			// By default an error replaces the page with a script that sends the top window to the
			// static error page. The user's locale setting is passed along, or an empty string
			// when none is found.
			String errorScript = "";
			String ex_locale = com.ibm.ccd.common.util.StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"),"");
			String errorPage = "<script language=\"JavaScript\">\n" +
					"top.document.location.href = \""+(Tools.getURL(ctx,ResourceList.PAGE_OBJ_STATIC_ERROR))+"?locale="+ex_locale+"\"\n"
					+ "</script>\n";

			errorScript = errorPage;
			try {
				// Only throwables that are not AustinException are logged here.
				if (!(ex instanceof com.ibm.ccd.common.error.AustinException)) {
					Logger.getLogger("jsp.footer").error("Not an AustinException", ex);
				}

				// When exception_visible is "true" and the session is Austin, the full stack trace
				// is shown instead of the redirect.
				if ( "true".equals(com.ibm.ccd.common.util.Configuration.getValue("exception_visible", "")) && ctx.isAustin() ) {
					java.io.CharArrayWriter cw = new java.io.CharArrayWriter(1000);
					java.io.PrintWriter pw = new java.io.PrintWriter(cw);
					ex.printStackTrace(pw);
					String ex_msg = cw.toString();
					errorScript = UtilBean.showError(ctx, ex_msg);
					pw.close();
				}

			} catch (Throwable ex1) {
			
			} finally {
				out.println(errorScript);
			}
		} finally {
			// Runs after the body whether or not it threw. It ends the page timing and dumps the
			// profile between useTransaction and commit. Any failure in the block rolls back, and
			// cleanUp runs again in the inner finally.
			try {
				ctx.getDBContext().cleanUp();
				ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
				ctx.getDBContext().useTransaction();

				// The returned profile id is what the analysis link below points at.
				int profile_id = ctx.getPerfLog().dump();

				try {
					// Only sessions holding a PERF_POPUP attribute get a button that opens the
					// profile analysis page for this profile id. Errors here are logged without
					// aborting the commit.
					if ((ctx.getSessionContext().getFromSession("PERF_POPUP") != null) && showProfilePopup) {

						String profile_url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)
								+ "?profile_id=" + profile_id;

						String buttonJS = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",
								"onClick=\"openTrigoPopupWin('" + profile_url + "'); return false;\"", false, null);

						out.println(UtilBean.showResult(ctx, "Profile info for " + profile_id + " ready at " + buttonJS));
					}
				} catch (Throwable t) {
					Logger.getLogger("jsp.footer").error("Could not display popup", t);				
				}

				ctx.getDBContext().commit();
			} catch (Throwable ex) {
				ctx.getDBContext().rollback();
				ex.printStackTrace();
				Logger.getLogger("jsp.footer").error("Performance: rollback", ex);
			} finally {
				ctx.getDBContext().cleanUp();
			}
			// Pairs with registerJSP. Because it sits in the finally, the thread is unregistered
			// even after errors.
			FuzaoThread.unregisterThread();
		}
		
	
	if (null != ctx) {
	// Code run during rendering may queue a forward on the GUI context. It is carried out only
	// after cleanup and commit.
	if ((null != ctx.getGUIContext()) && (ctx.getGUIContext().isJSPForwardSet())) {
		StringBuffer forwardParams = new StringBuffer("");
		HashMap mParams = ctx.getGUIContext().getJSPForwardParams();
		if ((null != mParams) && (mParams.size() > 0)) {
			int iParamCount = 0;
			Set entries = mParams.entrySet();
			Iterator it = entries.iterator();
			while (it.hasNext()) {
				Map.Entry e = (Map.Entry)it.next();
				String key = (String)e.getKey();
				String value = (String)e.getValue();
				// The first parameter gets "?" and the rest get "&". A map of a=1 and b=2 becomes
				// "?a=1&b=2" or "?b=2&a=1", depending on HashMap iteration order.
				if (iParamCount == 0) {
					forwardParams.append("?"+key+"="+value+"");
				} else {
					forwardParams.append("&"+key+"="+value+"");					
				}
				iParamCount++;
			}
		}
		StringBuffer sbJSPForwardURL = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL());
		
		// Reads the UTF-8 bytes back as ISO-8859-1, so each byte becomes one character. A two-byte
		// "é" turns into two characters.
		forwardParams = new StringBuffer(new String(forwardParams.toString().getBytes("UTF-8"), "ISO8859-1"));
		
		sbJSPForwardURL.append(forwardParams);
		// Cleared before forwarding so a later request does not repeat the forward.
		ctx.getGUIContext().setJSPForwardURL(null);

				// clear() throws IOException once the 8192-byte buffer has been flushed; the outer
				// catch then passes it to handlePageException.
				out.clear();
				pageContext.forward(sbJSPForwardURL.toString()+"");
				return;
		}
	}

			out.write("\n");
			out.write("\n");
			out.write("\n");

		} catch (Throwable t) {
			// Unbuffered output is left alone. Otherwise pending output is dropped before the
			// container's error handling takes over.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) {
				pageContext.handlePageException(t);
				return;
			}
		} finally {
			// Releases any tags still on the stack and returns the page context to the factory on
			// every exit path, including the early returns.
			while (!_jspx_tagStack.empty())
				((javax.servlet.jsp.tagext.Tag) _jspx_tagStack.pop()).release();
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
