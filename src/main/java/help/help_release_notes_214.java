/*
 * Serves a static release-notes help page inside the application's framed UI. One request method
 * does the whole job in order. It fetches or creates the session-scoped context and sends sessions
 * without a valid login to the login page. It then checks page access, writes the shared header
 * (session keep-alive script, breadcrumb path, bookmark hook) and the fixed notes body or an
 * access warning. Last comes the footer with timings. A finally block always cleans up the
 * database context, dumps the performance log and commits or rolls back, and a pending forward URL
 * stored in the GUI context is honoured last.
 */
package help;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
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
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Servlet that writes one page. All per-request state lives in locals or in the session-scoped
 * context, so the only shared instance state is the init flag below.
 */
public class help_release_notes_214 extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {
  /**
   * Page identifier passed to every context lookup on this page: title, URL, page id, menu, access
   * check, activity log and performance labels.
   */
  static int subMenu = com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_HELP_INTRO;
  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/help_release_notes_214.jsp#1 $";
  static final String cvsTagName = "$Name:  $";
  public help_release_notes_214( ) {
  }

  /**
   * Static, so the empty init hook runs once per loaded class, not once per request.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  /**
   * Output goes through a buffered JspWriter. That lets the login redirect, the error handler and
   * the final forward discard what was already written. Any Throwable that escapes the inner
   * handlers reaches the outer catch and goes to handlePageException.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
	throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    java.util.Stack _jspx_IncludeStack = new java.util.Stack();

    try {
      // Double-checked flag: the unsynchronized test skips the lock once init has run. The test
      // inside the lock stops two first requests from both running init.
      if (!_jspx_inited) {
        synchronized(this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
  	  }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments are no error page, session required, an 8192-char buffer and auto-flush. Because
      // a session is required, the session used in the synchronized block below exists.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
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

	  // Response headers are set before any body is flushed. With an 8192-char buffer, the short
	  // output written so far has not been committed yet.
	  HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");
      out.write("\n\n\n");
      com.ibm.ccd.common.context.AustinContext ctx = null;
      // Locking on the session makes the look-up-or-create atomic. Without it, two parallel
      // requests in one session could each build a context, and one would overwrite the other.
      synchronized (session) {
        ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null){
          try {
            ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
          } catch (ClassNotFoundException c) {
            throw new InstantiationException(c.getMessage());
          } catch (Exception exc) {
            throw new ServletException (" Cannot create bean of class "+"com.ibm.ccd.common.context.AustinContext", exc);
          }
          // The context is stored at session scope, so every later request and page in the session
          // shares the same instance and its flags, such as valid and the forward URL.
          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\n<html ");
      // Right-to-left direction is chosen from the context locale, not from the request headers.
      if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
      out.write(" dir=\"RTL\" ");
      }
      out.write(">\n");

	// Every parameter read below goes through this wrapper rather than the raw request.
	HttpServletRequest req = new FuzaoRequest(request);
    // Never changed on this page, so showing the profile link depends only on the session
    // attribute checked in the finally block.
    boolean bShowProfile = true;


	// When trigo_login is present, the context is rebuilt from the request before the validity
	// check. A login form can therefore post straight to this page.
	String cTrigoLogin = com.ibm.ccd.common.util.StringUtils.checkString(req.getParameter ("trigo_login"), null);
	if (null != cTrigoLogin) {	// a login request: re-initialize the context from it
		ctx.initializeContextFromRequest (req);
	}

	
	// An invalid security context means no usable login. The page writes nothing further and hands
	// over to the login page.
	if (!ctx.getSecurityContext().isValid()) {
		String redirectURL = null;
        // The current URI and query are stored as the post-login target only for the
        // secure-invoker page or an explicit login attempt. In every other case null is stored,
        // which clears any earlier target.
        if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != cTrigoLogin) {
		// remember the requested page with all its parameters
			redirectURL = new StringBuffer().append(req.getRequestURI()).append("?").append(req.getQueryString()).toString();
		}
		ctx.getGUIContext().setJSPForwardURL(redirectURL);

      out.write("\n");

		// Clearing drops the buffered output so the forward can run before the response is
		// committed.
		out.clear();		
		pageContext.forward(new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());

      // The return happens before the inner try, so the cleanup and thread-unregister in its
      // finally never run. Registration below has also not happened yet.
      return;
	}
	try {
		// Registration here is undone by unregisterThread at the end of the finally block, whether
		// the page succeeds or fails.
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
		ctx.getPerfLog().reset();
		// Resets the performance log and opens the whole-page timer. The same "Page::" label must
		// be passed to end() in the finally block for the pair to match.
		ctx.getPerfLog().begin(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());
		// check authorization
	boolean valid = 
		subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
	     && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT 
		 && !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId (new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString())) 
		 && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
		 && subMenu != ResourceList.PAGE_OBJ_RENDERER
		 && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
		 && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT 
		 ;
	// The boolean just above is true when this page is not on the exempt list and the user lacks
	// its "<pageId>__view" action. bLimitedAccess is true when the page is flagged Austin-only and
	// the context is not Austin.
	boolean bLimitedAccess = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
		// indexOf == 0 means the page id starts with "HELP_". Such pages render normally even
		// without access, and any other page marks the context invalid so the body shows a warning
		// instead.
		if ((valid || bLimitedAccess) && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
			// Unless it is a help page, mark the context as invalid so a warning is shown
			ctx.setValid(false);
			
		}

	// Records this page as the current submenu in the GUI context.
	ctx.getGUIContext().setCurrentSubMenu(subMenu);			


	// Read once here and used again in the activity log.
	int companyId = ctx.getCompanyId();

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("<!-- \n-- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n");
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

			// The extra font-family style applies only when the GB18030_enabled setting is exactly
			// "on". Otherwise an empty string is printed into the popup markup.
			String style = "";
			if (Configuration.getValue ("GB18030_enabled", "off").equals("on"))
				style = "style=\"font-family:\u5b8b\u4f53-18030\"";
		
			out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
			out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print( style);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Created before the locale handling and header output. The server time reported in the footer
// therefore covers nearly the whole page build.
AustinTimer localTimer = new AustinTimer();

			// The locale parameter is split on "_" into up to three parts. "en_US" gives language
			// en, country US and an empty third part. "fr" gives only a language, and tokens past
			// the third are ignored.
			if (null != req.getParameter ("locale")) {
				String cIp = req.getParameter ("locale");
				java.util.StringTokenizer st = new java.util.StringTokenizer (cIp, "_");
				String cLang = "";
				String cCountry = "";
				String cTimeZone = "";
				if (st.hasMoreTokens()) {
					cLang = (String) st.nextToken();
					if (st.hasMoreTokens()) {
						cCountry = (String) st.nextToken();
						if (st.hasMoreTokens()) {
							cTimeZone = (String) st.nextToken();
						}
					}
				}
				// The third token, named cTimeZone here, is passed as the Locale variant. It is
				// set on the session context, so it holds for later pages too.
				Locale loc = new Locale (cLang, cCountry, cTimeZone);
				ctx.getLocaleContext().setLocale (loc);
			}		

			// Only bit 0 of the log flag controls activity logging. A flag of 3 gives 3 & 1 = 1
			// and logs, while a flag of 2 gives 0 and does not.
			if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
				int nUserId = ctx.getSecurityContext().getUserId();
				// Austin users are logged against the context company, and other users against the
				// company of their own login.
				int nCompanyId = ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();
				GenSecLogUseractivity la = new GenSecLogUseractivity(nUserId, nCompanyId, subMenu, new Date());
			 	GenSecLogUseractivityTable.insert (ctx, la);
			}

			// Sets this page in the local context.
			ctx.getLocalContext().setPage (subMenu);

		// start bottomline presentation in the log

			ctx.getPerfLog ().begin(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());

		//
		// MENU -- GUI -- GUI -- GUI -- GUI -- GUI -- GUI -- GUI -- GUI -- GUI -- GUI -- GUI -- GUI -- GUI -- GUI -- GUI 
		//


	if (null != req.getParameter("display_look")) {
		// A display_look parameter rebuilds the look before getLook() below writes its stylesheet.
		ctx.getGUIContext().buildLook (req.getParameter("display_look"));
	}

      out.write("\n\n<html ");
      if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
      out.write(" dir=\"RTL\" ");
      }
      out.write(">\n<head>\n<title>");
      out.print( Tools.displayTitle(ctx, subMenu));
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print( com.ibm.ccd.common.util.Const.CHARSET_VALUE);
      out.write("\">\n\n");
      out.print( UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
      out.write('\n');
      out.write('\n');
      out.print( ctx.getGUIContext().getLook().getStyleSheet());
      out.write('\n');
      out.write('\n');
      out.print( UtilBean.getAppFont(ctx));
      out.write('\n');
      out.write('\n');


	// Reads the session timeout in seconds from max_inactive_interval, using 1800 when the value
	// is absent or not an int.
	int refresh_time = com.ibm.ccd.common.util.StringUtils.checkInt (com.ibm.ccd.common.util.Configuration.getValue ("max_inactive_interval"), 1800);
	int refresh_margin;
	// Warning margin of one sixth. With 1800 s it is 300 s, so the script warns after (1800 - 300)
	// * 1000 = 1,500,000 ms without a post.
	refresh_margin = refresh_time/6;

      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      // Printed in milliseconds because the script compares it with Date().valueOf() differences.
      out.print( ((refresh_time-refresh_margin)*1000));
      out.write(")\n        {\n            if (window.confirm(\"");
      // The margin is given in whole minutes by integer division: 300 / 60 = 5. A margin under 60
      // s shows 0.
      out.print( ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object [] {new StringBuffer().append(refresh_margin/60).append("").toString()}));
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( ((refresh_time-refresh_margin)*1000));
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( ((refresh_time-refresh_margin)*1000) );
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( ((refresh_time-refresh_margin)*1000));
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print( ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object [] {new StringBuffer().append(refresh_margin/60).append("").toString()}));
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( ((refresh_time-refresh_margin)*1000));
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( ((refresh_time-refresh_margin)*1000));
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( ((refresh_time-refresh_margin)*1000));
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( ((refresh_time-refresh_margin)*1000));
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print( UtilBean.getToolbarPos(ctx));
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

		//
		// MENU PATH
 		//
		StringBuffer mainPath = new StringBuffer ();
		StringBuffer linkStr = new StringBuffer ();
		// Menu node for this page. Its color scheme supplies the separator image between path
		// entries.
		TopMenu2 tMenu = ctx.getMenu (subMenu);
		IColorScheme localColorScheme = ctx.getGUIContext().getColorScheme(tMenu.getColorSchemeName());

		mainPath.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
		linkStr.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
			linkStr.append("<b><font color='#111111'>") ;
		linkStr.append(tMenu.getMainPageName (ctx));
		linkStr.append("</font></b></td>");

		// Walks up to the root, wrapping the path built so far after each ancestor's link and
		// separator. The result reads root first and ends with the current page name as bold text
		// with no link.
		while (tMenu.getParentMenu() != null) {
			tMenu = tMenu.getParentMenu();
			// The root shows its menu name, and every ancestor below it shows its main page name.
			String name = (null == tMenu.getParentMenu()) ? tMenu.getName() : tMenu.getMainPageName(ctx);
			StringBuffer curLink = linkStr;
			linkStr = new StringBuffer ();

			linkStr.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
			linkStr.append(ctx.getPageURL(tMenu.getMainPageId()));
			linkStr.append("'><b><font color='#111111'>");
			linkStr.append (name);
			linkStr.append("</font></b></a></td>");
			linkStr.append(new StringBuffer().append("<td valign='middle'>").append(localColorScheme.getSeparatorImgTag(ctx)).append("</td>").toString());
			// Appending the older path after the new cell is what puts each higher ancestor in
			// front.
			linkStr.append (curLink);
		}
			mainPath.append(linkStr);
		mainPath.append ("</tr></table>");

      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

	// Only pages flagged addable or bookmarkable offer themselves to the left frame's last-visited
	// list.
	if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
		String pageStr = new StringBuffer()
			.append("<a class=popupMenu target=rightframe href=\"").append(ctx.getPageURL(subMenu)).append("\">")
			.append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">")
			.append(ctx.getPageTitle(subMenu))
			.append("</td></a>").toString();

      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print( ctx.getPageId(subMenu));
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print( subMenu);
      out.write("', '");
      // The link markup is escaped because it is placed inside a single-quoted script string.
      out.print( com.ibm.ccd.common.util.StringUtils.escapeForJS(pageStr));
      out.write("');\n           }\n        }\n    }\n");

	}

      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      // The path markup uses single-quoted attributes, so it can sit inside this double-quoted
      // script string. It replaces the parent window's active-page path element if one exists.
      out.print( mainPath.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");
// Hidden fields carry both the numeric page id and its string id.
out.println (new StringBuffer().append("<input type=hidden name=pageId value='").append(subMenu).append("'>").toString());
out.println (new StringBuffer().append("<input type=hidden name=pageStr value='").append(ctx.getPageId(subMenu)).append("'>").toString());
			// Closes the header timer opened with the same label before the menu output.
			ctx.getPerfLog ().end(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());

// start bottomline presentation in the log

			ctx.getPerfLog ().begin (new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());

	// False here when the access check above marked the context invalid, or when it was left
	// invalid in the session before this request.
	if (!ctx.isValid()) {
out.println (ctx.getGUIContext().getLook().startParagraph (subMenu, 
		ctx.getMessage (com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_WARNING).toString(), -1));		
		out.println(new StringBuffer().append(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()).append("<br>").toString());
out.println (ctx.getGUIContext().getLook().endParagraph());
		// Resetting the session-scoped flag shows the warning only once, so the next page does not
		// repeat it.
		ctx.setValid(true);
	} else {

      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print( com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print( com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // The script flag is true only when the default locale constant is "ja_JP".
      out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
      out.write(";\n\n</script>\n");
      out.write('\n');

      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      out.print( ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      out.print( HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      // Fixed release-notes content with in-page anchors, a link back to the current notes and a
      // link to an older release's notes.
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"body\">\n    <br><br>\n      <a href=help_release_notes.jsp>[Back to Current Release Notes]</a>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"subtitle\">\n      <br><br><p>Trigo Enterprise Version 2.1.4 Release Notes</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br>\nWe\nare pleased to introduce Trigo Enterprise version 2.1.4. This document contains\ninformation about new features introduced in this release, as well as\nadditional notes to assist with ongoing use of the application.\n<br>\n<br>\n<b>Table of Contents</b><br>\n<ul>\n<li><a href=#new_features>New Features in Trigo Enterprise Version 2.1.4</a>\n<li><a href=#notes>Additional Notes</a>\n</ul>\n<br>\n<b><a name=\"new_features\"></a><u>New Features in Trigo Enterprise Version 2.1.4</u></b>\n<br>\n<br>\nNew\nfeatures in Trigo Enterprise v2.1.4 include implementation of data encryption\nfor secure connections to the application, support for purchase order\nattachments, and enhanced company activity history reporting.\n<br>\n<br>\n<b><i>*New* - Secured Communications</i></b><br>\nIn this release, user connections and transactions via HTTP and FTP with Trigo\nApplications are encrypted using the SSL protocol for secure communication over\nthe network. This enhancement to the application does not alter any functional\nflows that existed previously in the product.\n<br>\n<br>\n<b><i>*New* - Purchase Order Attachments</i></b><br>\nPurchase order attachments may\nbe received from CommerceOne into the Trigo Application. These attachments may\nbe viewed in the purchase order detail screen, and may also be exported from\nthe application.\n<br>\n<br>\n<b><i>*Enhanced* - Company Activity History</i></b><br>\nThe Company Activity History feature has been enhanced to incorporate over 40 types of events.\nAdministrators may select events that are of general interest to all users.\nIndividual users may also select and view a subset of these events in the\nAnalysis | Company Activity screen.\n<br>\n<br>\n<br>\n<b><a name=\"notes\"></a><u>Additional Notes</u></b>\n<br>\n<br>\n<b><i>Uploading Images</i></b><br>\nImage feeds are not fully automated in the 2.1.4 release. In the interim, before this enhancement is made,\nplease contact customer support for assistance with uploading images.\n<br>\n<br>\n<br>\n<a href=help_release_notes_21.jsp><b><i>Release Notes for v2.1</i></b></a>\n<br>\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
 
	} 
	
	// Matches the body timer opened before the validity check and covers the warning branch as
	// well as the notes branch.
	ctx.getPerfLog ().end(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());
 

      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

try { 
 // The server time is appended to the client timing line. It is guarded so a timer failure only
 // prints a stack trace and the page still finishes.
 localTimer.stop ();
 out.println (new StringBuffer().append("sPerformance += \"[Server (ms): ").append(localTimer.getDiff()).append("]\";").toString());
 // Records the same measured time against this page id.
 AustinPerformance.update(subMenu, localTimer.getDiff());
} catch (Throwable th) {
  th.printStackTrace();
}

      out.write("\n// alert(sPerformance);\n</script>\n\n");
out.println (ctx.getGUIContext().getLook().displayBottomRow (subMenu));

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
}catch (Throwable exc) {
	// Reads the user's locale setting, with "" as the default, so the static error page can load
	// in that locale.
	String userLocale = com.ibm.ccd.common.util.StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
	String pageURL = Tools.getURL (ctx, ResourceList.PAGE_OBJ_STATIC_ERROR);
	// The default error output is a script that sends the top window to the static error page, for
	// example errorURL?locale=de_DE.
	String s = new StringBuffer().append("<script language=\"JavaScript\">\n").append("top.document.location.href = \"").append(pageURL).append("?locale=").append(userLocale).append("\"\n").append("</script>\n").toString();
	try {
	// Application exceptions are not logged here. Only other Throwables go to the jsp.footer
	// logger.
	if (!(exc instanceof AustinException))
		Logger.getLogger("jsp.footer").error("Not an AustinException", exc);			
	// The stack trace is shown in the page instead of the redirect only when exception_visible is
	// "true" and the context is Austin.
	if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
		CharArrayWriter c = new CharArrayWriter (1000);
		PrintWriter p = new PrintWriter (c);
		exc.printStackTrace (p);
		s = UtilBean.showError (ctx, c.toString());
		p.close();
	 }
	} catch (Throwable ignored) {
		// ignore
	} finally {
	// In a finally block, so some error output is written even when logging or trace formatting
	// throws.
	out.println (s);
	}
} finally {
	try {
			// Runs on success, on error and on the no-access path past the inner try. It opens a
			// fixed sequence: clean up, close the page timer, dump, show the profile link, commit.
			ctx.getDBContext().cleanUp();
			// Closes the whole-page timer opened right after thread registration, using the same
			// label.
			ctx.getPerfLog ().end(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());
			ctx.getDBContext().useTransaction();
			// The dump returns an id, and the profile analysis link below uses it as profile_id.
			int j = ctx.getPerfLog ().dump ();
			try {

				// The profile link is shown only when the session holds a PERF_POPUP entry. A
				// failure here is logged and does not stop the commit.
				if (((Object) (ctx.getSessionContext().getFromSession("PERF_POPUP")))!= null && bShowProfile) {
					String url = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(j).toString();						
					String openProfileLink  = UtilBean.getSubmitButtonJS (ctx, "<b><u> Page Profile </u></b>", new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(url).append("'); return false;\"").toString(), false, null);
					out.println (UtilBean.showResult (ctx, new StringBuffer().append("Profile info for ").append(j).append(" ready at ").append(openProfileLink).toString()));
				}
			} catch (Throwable dump) {
				Logger.getLogger("jsp.footer").error("Could not display popup", dump);
			}
			// Commit comes after the dump and profile output. A Throwable anywhere in this
			// sequence skips it and rolls back instead.
			ctx.getDBContext().commit();
		} catch (Throwable th) {
			// Any failure in the cleanup, dump or commit sequence rolls the database context back
			// and is logged.
			ctx.getDBContext().rollback();
  th.printStackTrace();
			Logger.getLogger ("jsp.footer").error ("Performance: rollback", th);
		} finally {
			// Cleaned up again on every path, after commit or rollback.
			ctx.getDBContext().cleanUp();
		}
					// Undoes the registerJSP call made before the access check.
					FuzaoThread.unregisterThread();
	} // end finally

	// A forward URL set during rendering, for example by the context, replaces this page's output
	// after cleanup.
	if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {

		StringBuffer cParams = new StringBuffer ("");

		HashMap map = ctx.getGUIContext().getJSPForwardParams();

		if (null != map && map.size() > 0) {
			int i = 0;
			// The first entry gets "?" and the rest get "&", so {a=1, b=2} becomes "?a=1&b=2".
			// Order follows HashMap iteration, and names and values are not URL-encoded.
			for (java.util.Iterator iter = map.entrySet().iterator(); iter.hasNext(); i++) {
				Map.Entry e = (Map.Entry) iter.next();
				String cName = (String)e.getKey();
				String cVal  = (String)e.getValue();

				if (i == 0)
					cParams.append (new StringBuffer().append("?").append(cName).append("=").append(cVal).append("").toString());
				else
					cParams.append (new StringBuffer().append("&").append(cName).append("=").append(cVal).append("").toString());
			}
		}

		// The parameter string is turned into UTF-8 bytes and read back as ISO-8859-1, one char
		// per byte. Any non-ASCII character becomes several chars, matching the page charset.
		String cJSPForwardURL = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String (cParams.toString().getBytes ("UTF-8"), "ISO8859-1")).toString();

		// The URL is cleared before forwarding because the context lives in the session. Otherwise
		// the next page would forward again.
		ctx.getGUIContext().setJSPForwardURL(null);

		// Drops the buffered page output so only the forward target's response is sent.
		out.clear();		
		pageContext.forward(cJSPForwardURL);

	} else {
      out.write("\n");
      out.write("\n");
      out.write("\n");
 }	
    } catch (Throwable t) {
      // Anything escaping the page logic, including a failed forward, discards buffered output and
      // goes to the container's page-exception handling.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Pops and releases any tags left on the include stack.
      while (!_jspx_IncludeStack.empty()) {
       ((Tag)_jspx_IncludeStack.pop()).release();
      }
      // The page context is returned to the factory on every path, including the early login
      // forward.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
