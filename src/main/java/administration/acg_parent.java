/*
 * Renders an administration page that lists, as titled paragraphs, up to four access-control-group
 * pages the user may view, inside a shared header and footer. Every request works through a
 * session-scoped AustinContext bean: a user without a valid security context is forwarded to the
 * login page. Otherwise the page registers with the thread, checks view access, logs the visit
 * when the user's log flag bit is set, and writes head, breadcrumb, timeout script, body and
 * timing footer. Performance segments open and close in pairs on the context's perf log, and the
 * finally block commits and cleans up the database context before any stored forward URL is
 * followed.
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

public class acg_parent extends HttpJspBase {

  /* ---------- Constants ---------- */

  static int subMenu  = ResourceList.PAGE_OBJ_ACG_PARENT;

  /**
   * Shared by all instances and checked twice around a lock on this instance, so _jspx_init runs
   * once before the first request is served.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty one-time setup hook, called under the lock in _jspService while _jspx_inited is still
   * false.
   */
  public final void _jspx_init() throws JspException {

  }

  /**
   * Serves one request. If the security context is invalid, the only outcome is a forward to the
   * login page. Otherwise the whole page is written inside a try whose catch replaces it with an
   * error script and whose finally commits the database work. After that, a forward stored on the
   * GUI context can replace the buffered output.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;

	// Tag handlers pushed here are released in the outer finally, even when the page fails.
	Stack _jspx_tags = new Stack();


    try {
      // Double-checked flag: the second test inside the lock keeps two first requests from both
      // running _jspx_init.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();

	  // Set before the page context and writer are obtained, so the writer uses this content type
	  // and charset.
	  response.setContentType( "text/html;charset=ISO-8859-1" );
	  // Arguments: no error page URL, a session is required, an 8192-character buffer, and
	  // auto-flush on. out.clear() before each forward only works while output still fits in this
	  // buffer.
	  pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
	  pageContext.getServletContext();
	  pageContext.getServletConfig();
	  session = pageContext.getSession();
	  out = pageContext.getOut();





      out.write("<!---- Acme Confidential\n");
      out.write("-- OCO Source Materials\n");
      out.write("-- 5724-I68.\n");
      out.write("-- \u00c2\u00a9 Copyright Acme Ltd. 2000, 2007 - All Rights Reserved.\n");
      out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Acme Ltd.\n");
      out.write("-->\n\n");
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

	  // Response headers must be set before any buffered output is flushed to the client.
	  HTTPUtils.setHttpServletResponseHeadersForHTML(response); 

      out.write("\n\n");
      out.write("\n\n\n");

	  // session-scoped context bean
	  AustinContext ctx;
	  // Locking on the session means two concurrent requests of the same session cannot each
	  // create and store their own context bean; the second one finds the first bean.
	  synchronized (session) {
	    ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
	    if (ctx == null) {
	      try {
	        // Created by class name through Beans.instantiate when the session has no "ctx"
	        // attribute yet, then stored in session scope for later requests.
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
// Right-to-left locales get dir="RTL" on the html element.
if ( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ) {
      out.write(" dir=\"RTL\" ");
} 
      out.write(">\n");

	  // Parameter reads below go through this wrapper, not the raw request.
	  HttpServletRequest fuzaoRequest = new FuzaoRequest(request);
	  boolean validContext = true; // assume valid context
	  String temp = null;
	  String target;
	  
	  // handle login request
	  temp = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"),null);
	  // Login initialization runs before the validity test below, so a login request can make the
	  // security context valid in the same request.
	  if (null != temp) {
		ctx.initializeContextFromRequest(fuzaoRequest);
	  }

	  // if SecurityContext is not valid invoke Login Page
	  if( !ctx.getSecurityContext().isValid() ) {

		// The return address is kept only for the secure-invoker page or a login request. In all
		// other cases null is stored, so no forward is followed after login.
		if( subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER
		    ||
		    null != temp) {
		  // The return address is rebuilt from the URI plus query string, for example "/x.jsp"
		  // with "a=1" gives "/x.jsp?a=1".
		  target = fuzaoRequest.getRequestURI() + "?" + fuzaoRequest.getQueryString();
		} else {
		  target = null;		
		}
		ctx.getGUIContext().setJSPForwardURL(target);
		// validContext stays false here, but this branch ends with the forward and skips the whole
		// page body.
		validContext = false;

      out.write("\n");
 
		// Discards the comment and html tag already buffered so the forward starts from an empty
		// response.
		out.clear();
		pageContext.forward( Tools.getURL(ctx,ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");

	} else {

		try { 

		  // Paired with FuzaoThread.unregisterThread at the end of the finally block below.
		  FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
		  // start new performance log  
		  ctx.getPerfLog().reset();
		  // Opens the outer "Page::" segment, closed in the finally block just before the perf log
		  // is dumped.
		  ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
		  // validate page for user
		  // assume valid context (user)
		  validContext = true;
		  // Pages NO_PRIVILEGE and SIGN_OUT are always valid. Every other page needs the object
		  // action "<pageId>__view", for example a page id of "X" is checked as "X__view".
		  validContext = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
		    ? ctx.getSecurityContext().hasAccess( ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view"))
		    : true;
		
		  // The four pages listed here skip the plain access-failure rule below but are still
		  // subject to the Austin-only rule.
		  boolean on_license_page = (subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) 
		    || (subMenu == ResourceList.PAGE_OBJ_RENDERER) 
		    || (subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
			|| (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT)
			;

          /* HELP_ pages override the valid flag. */

		  // mark context invalid when access is missing or the page is Austin-only without an Austin login
		  if ( (   (!validContext && !on_license_page)
                || (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin())
                ) && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
		    // The context is marked invalid when view access is missing on a page outside that
		    // list, or when an Austin-only page is opened without an Austin login. Page ids that
		    // start with "HELP_" are never marked, because indexOf returns 0 only for that prefix.
		    ctx.setValid(false);
		  }

		  ctx.getGUIContext().setCurrentSubMenu(subMenu);
 	      // Read here and used later as the company of the activity-log row when the user has an
 	      // Austin login.
 	      int company_id = ctx.getCompanyId();
 	       	 	   
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("<!-- \n");
      out.write("-- Acme Confidential\n");
      out.write("-- OCO Source Materials\n");
      out.write("-- 5724-I68.\n");
      out.write("-- (C) Copyright Acme Ltd. 2000, 2004 - All Rights Reserved.\n");
      out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
      out.write("-- restricted by GSA ADP Schedule Contract with Acme Ltd.\n");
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
      out.write("\n\n");
      out.write("<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
      out.write("\n");
      out.write("\n");

    // Empty unless the configuration value GB18030_enabled is "on" (default "off"). When set, it
    // adds a GB18030 font family to the popup cell that show() builds.
    String font_style="";
    if(Configuration.getValue("GB18030_enabled","off").equals("on")){
		font_style = "style=\"font-family:\u5b8b\u4f53-18030\"";
	}


      // Browser-side start time. The footer subtracts it from the time at page end to report
      // client milliseconds.
      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      out.write("\n<script language=\"JavaScript\">\n");
      out.write("var pagectx = new Object();\n");
      out.write("var oPopup = window.createPopup();\n\n");
      out.write("function show(obj)\n");
      out.write("{   \n");
      out.write("    \n");
      // show() first displays the popup at zero size to measure the text width, hides it, then
      // shows it at the event offsets with that width and a height of 25.
      out.write("    var display='<table><tr><td nowrap ");
      out.print(font_style );
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; ");
      out.write("BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; ");
      out.write("FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, ");
      out.write("StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); ");
      out.write("LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid; ");
      out.write(" PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; ");
      out.write("\"/>';     \n\n");
      out.write("    var selectedIndex = obj.selectedIndex;\n\n");
      out.write("    // If nothing is selected the index will be -1\n");
      out.write("    // which we don't want to attempt to retrieve the text for...\n");
      out.write("    if (selectedIndex >= 0)\n");
      out.write("    {\n");
      out.write("        display+=obj.options[obj.selectedIndex].text;\n");
      out.write("    }\n\n");
      out.write("    display+='</td></tr></table>';\n");
      out.write("    oPopup.document.body.innerHTML =display; \n");
      out.write("    var popupBody = oPopup.document.body; \n");
      out.write("    // The following popup object is used only to detect what height the\n");
      out.write("    // displayed popup object should be using the scrollHeight property.\n");
      out.write("    // This is important because the size of the popup object varies\n");
      out.write("    // depending on the length of the definition text. This first\n");
      out.write("    // popup object is not seen by the user.\n");
      out.write("    oPopup.show(0, 0, 0, 25); \n");
      out.write("    var realWidth= popupBody.scrollWidth;\n");
      out.write("    // Hides the dimension detector popup object.\n");
      out.write("    oPopup.hide(); \n");
      out.write("    \n");
      out.write("    var lefter2 = event.offsetY+0;\n");
      out.write("    var topper2 = event.offsetX+0; \n");
      out.write("    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n");
      out.write("}\n");
      out.write("</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

	// set performance log
	AustinTimer at = new AustinTimer();
		   	   
       // Splits a "locale" parameter on "_" into language, country and variant. "en_US" gives
       // ("en","US",""), "fr" gives ("fr","",""), and tokens after the third are ignored.
       if ( null != fuzaoRequest.getParameter("locale")) {
		 String localeparam = fuzaoRequest.getParameter("locale");
		 String language="";
		 StringTokenizer st = new StringTokenizer(localeparam,"_"); 
		 String vCountry="",vVariant="";
		 if (st.hasMoreTokens()) {
		   language=st.nextToken();
		   if (st.hasMoreTokens()) {
	  	     vCountry=st.nextToken();
		     if (st.hasMoreTokens()) {
		     	vVariant=st.nextToken();
		     }
		   }
		 }
		 // Stored on the locale context so the user's chosen locale applies from here on, even if
		 // the session locale changes later.
		 Locale myLocale =  new Locale(language, vCountry, vVariant);
		 // this is to force user's selected locale to take effect for later cases that session's locale is changed during GUI runtime.
		 ctx.getLocaleContext().setLocale(myLocale);
       }

	 // log page access when the user's log flag is set
	 int supermask = 1;
     // Only bit 0 of the log flag matters: a flag of 3 gives 3 & 1 = 1 and logs the visit, while a
     // flag of 2 gives 0 and does not.
     int mygroupid = ctx.getSecurityContext().getLogFlag();
	 if( (supermask & mygroupid) == supermask ) {
	   // User activity is written into the database table 
	   // SEC_LOG_USERACTIVITY.
	   int logUserId = ctx.getSecurityContext().getUserId();
	   // log activity
	   int loggedInCompanyId;
	   // With an Austin login the row records the context's company id read earlier; otherwise it
	   // records the security context's own company.
	   if( ctx.isAustin() ) {
	  	 loggedInCompanyId = company_id;
	   } else {
	  	 loggedInCompanyId = ctx.getSecurityContext().getCompanyId();
	   }
       // One row per logged page view: user, company, this page's id, and the current time.
       GenSecLogUseractivityTable.insert( ctx, new GenSecLogUseractivity( logUserId, loggedInCompanyId, subMenu, new Date () ) );
	 }

	// record current page
	ctx.getLocalContext().setPage(subMenu); 

	// The header segment opened here is closed just before the body segment begins.
	ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
	
	// Must run before getLook().getStyleSheet() is printed below, so a requested look already
	// applies to this response.
	if( fuzaoRequest.getParameter("display_look") != null) {
	  ctx.getGUIContext().buildLook( fuzaoRequest.getParameter("display_look") );
	}

 	   
      out.write("\n\n<html ");
if ( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ) {
      out.write(" dir=\"RTL\" ");
} 
      out.write(">\n");
      out.write("<head>\n");
      out.write("<title>");
      // The title comes from the page id, not from request data.
      out.print(Tools.displayTitle(ctx,subMenu) );
      out.write("</title>\n");
      out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
      out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
      out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(Const.CHARSET_VALUE );
      out.write("\">\n\n");
      out.print(UtilBean.getHeadFont() );
      out.write("\n");
      out.write("<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n");
      out.write("<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
      out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n");
      out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n");
      out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
      out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n");
      out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n");
      out.write("<script>\n");
      out.write("function nyi() { alert('not yet implemented');}\n");
      out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
      out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
      out.write("Menu.prototype.showTimeout = 250;\n");
      out.write("Menu.prototype.closeTimeout = 250;\n");
      out.write("</script>\n\n\n");
      out.write("\n\n");
      out.print(ctx.getGUIContext().getLook().getStyleSheet() );
      out.write("\n\n");
      out.print(UtilBean.getAppFont(ctx) );
      out.write("\n\n");
if (true) {

// Session timeout in seconds, 1800 in the default case.
int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"),1800);
// The warning comes one sixth of the timeout early. With 1800 seconds, warnBefore is 300, so the
// script checks after (1800-300)*1000 = 1,500,000 ms, which is 25 minutes.
int warnBefore = maxInactiveInterval/6;

      out.write("\n");
      out.write("<script language=\"JavaScript\">\n\n");
      out.write("\n");
      out.write("    setLastPostTime();\n");
      out.write("    function resetTrigoSessionIE4()\n");
      out.write("    {\n");
      out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
      out.write("        if (timeSinceLastPost >= ");
      // The threshold is compared against milliseconds since the last post. If the time has not
      // been reached, the timer is rescheduled for the remaining difference.
      out.print((maxInactiveInterval-warnBefore)*1000 );
      out.write(")\n");
      out.write("        {\n");
      out.write("            if (window.confirm(\"");
      // The message argument is the warning lead time in whole minutes as a string, for example
      // 300/60 gives "5".
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {warnBefore/60+""}));
      out.write("\"))\n");
      out.write("            {\n");
      out.write("                var f = document.reset_session_form;\n");
      out.write("                f.submit();\n");
      out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((maxInactiveInterval-warnBefore)*1000);
      out.write(");\n");
      out.write("            }\n");
      out.write("        }\n");
      out.write("        else\n");
      out.write("        {\n");
      out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((maxInactiveInterval-warnBefore)*1000);
      out.write("-timeSinceLastPost);\n");
      out.write("        }\n");
      out.write("    }\n\n");
      out.write("    function resetTrigoSessionPopup(a)");
      out.write(" {\n");
      out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
      out.write("        if (timeSinceLastPost >= ");
      out.print((maxInactiveInterval-warnBefore)*1000);
      out.write(")\n");
      out.write("        {\n");
      out.write("            h = 100;\n");
      out.write("            w = 100;\n");
      out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
      out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
      out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n");
      out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
      out.write("            reset_session_window.document.writeln('<html><body>');\n");
      out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
      out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
      out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {warnBefore/60+""}));
      out.write("\"))');\n");
      out.write("            reset_session_window.document.writeln('    {');\n");
      out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
      out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((maxInactiveInterval-warnBefore)*1000);
      out.write(");');\n");
      out.write("            reset_session_window.document.writeln('    }');\n");
      out.write("            reset_session_window.document.writeln('<\\/script>');\n");
      out.write("            reset_session_window.document.writeln('</body></html>');\n");
      out.write("            reset_session_window.close();\n");
      out.write("        }\n");
      out.write("        else\n");
      out.write("        {\n");
      out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((maxInactiveInterval-warnBefore)*1000);
      out.write("-timeSinceLastPost);\n");
      out.write("        }\n");
      out.write("    }\n\n");
      // IE4 browsers keep the session alive by submitting a form into a hidden iframe. Other
      // browsers open a small popup window that asks and submits the form.
      out.write("    if (IE4)\n");
      out.write("    {\n");
      out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
      out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
      out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
      out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((maxInactiveInterval-warnBefore)*1000);
      out.write(");\n");
      out.write("    }\n");
      out.write("    else\n");
      out.write("    {\n");
      out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((maxInactiveInterval-warnBefore)*1000);
      out.write(");\n");
      out.write("    }\n");
      out.write("</script>\n\n");
} 
      out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      // The toolbar position markup comes from the context and goes into the head, before the body
      // starts.
      out.print(UtilBean.getToolbarPos(ctx) );
      out.write("\n\n");
      out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
      out.write("<style type=\"text/css\">\n");
      out.write(".coolButton\t{width: 20; height: 20; margin: 1px;}\n");
      out.write("</style>\n\n");
      out.write("</head>\n\n");
      out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    // content collects the full breadcrumb table. menuLinks holds the cells built so far, from the
    // current page up to the root menu.
    StringBuffer content = new StringBuffer(); 
    StringBuffer menuLinks = new StringBuffer(); //for appending modules and horizontal links
    
	TopMenu2 topMenu = ctx.getMenu(subMenu);
	// Taken from the current page's menu before the loop reassigns topMenu, so every separator
	// uses this page's color scheme.
	IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(topMenu.getColorSchemeName());
	
	//display path of page	
	content.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
    //Show only title
    menuLinks.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    // The current page is the last crumb. It is plain bold text with no link and takes the
    // remaining width.
    menuLinks.append("<b><font color='#111111'>");
    menuLinks.append(topMenu.getMainPageName(ctx));
    menuLinks.append("</font></b></td>");
	
	TopMenu2 parent;
	// Each pass wraps the cells built so far with the parent's link and a separator in front of
	// them. Page C under B under root A gives: link A, separator, link B, separator, C.
	while ((parent = topMenu.getParentMenu()) != null) {
      // The top-level menu shows its menu name. Any other parent shows the name of its main page.
      String parentName = (parent.getParentMenu() == null) ? parent.getName() 
          : parent.getMainPageName(ctx);

      // topMenu moves up before the link is built, so the href below points to the parent's main
      // page.
      topMenu = parent;
      StringBuffer previousContent = menuLinks;

	  menuLinks = new StringBuffer();
      menuLinks.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
      menuLinks.append(ctx.getPageURL(topMenu.getMainPageId()));
      menuLinks.append("'><b><font color='#111111'>");
      menuLinks.append(parentName);
      menuLinks.append("</font></b></a></td>");
      menuLinks.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(ctx) + "</td>");
      // Earlier cells are appended after the new link, which keeps the order root first and
      // current page last.
      menuLinks.append(previousContent);
	}
	
	content.append(menuLinks); // at this point menuLinks contains horizontal links
	content.append("</tr></table>");
    
      out.write("\n\n");
      // Attributes in the breadcrumb markup use single quotes so the markup can sit inside the
      // double-quoted script string written below.
      out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
      out.write("<script language='JavaScript'>\n\n");
      out.write("var page_bookmark_mylinks_extra = '';\n");
      out.write("var page_bookmark_mylinks_title = '';\n");
      out.write("var page_bookmark_mylinks_submenu_id = '';\n");
      out.write("var page_bookmark_mylinks_groupid = '';\n");

    // register bookmarkable pages with the last-visited-module list in the left frame
	if( (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) ) {
      // Only added-to-menu or bookmarkable pages get a label, which goes into the left frame's
      // last-visited list.
      StringBuffer label = new StringBuffer();
	  label.append("<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">");
	  label.append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
	  label.append(ctx.getPageTitle(subMenu));
	  label.append("</td></a>");
      
      out.write("\n");
      // The script-side id is the page id string, while addLink below is keyed by the numeric page
      // id.
      out.write("   page_bookmark_mylinks_submenu_id = '");
      out.print(ctx.getPageId(subMenu) );
      out.write("';\n");
      // Walks top.frames[0].frames[0].frames[0] and calls addLink only if each frame and the
      // LastVisitedModule instance exist, so other frame layouts are skipped without error.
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
      out.print(subMenu );
      out.write("', '");
      // The label is HTML with double quotes, escaped for JavaScript so it fits inside the
      // single-quoted argument.
      out.print(StringUtils.escapeForJS(label.toString()) );
      out.write("');\n");
      out.write("           }\n");
      out.write("        }\n");
      out.write("    }\n");

	}

      out.write("\n\n");
      // Puts the breadcrumb into the parent window's path_of_active_page element when that element
      // exists.
      out.write("if (window.parent)\n");
      out.write("{\n");
      out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
      out.write("    {\n");
      out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(content.toString());
      out.write("\";\n");
      out.write("    }\n");
      out.write("}\n\n");
      out.write("</script>\n\n");

		// invisible controls
        out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
		// Hidden fields carry the numeric page id and its string id.
		out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

		// Closes the header segment and opens the body segment, closed after the body on both the
		// valid and the invalid path.
		ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
		ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

		// An invalid context shows only a warning paragraph in place of the page content. The flag
		// is then set back to true so the next page starts valid.
		if( !ctx.isValid() ) {
			out.println(ctx.getGUIContext().getLook().startParagraph(subMenu,
									ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(),
									-1) );
			out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
			out.println(ctx.getGUIContext().getLook().endParagraph());
			ctx.setValid(true);
		} else {

      out.write("\n\n");
      out.write("<script>\n");
      out.write("function smartrenderer()\n");
      out.write("{\n");
      out.write("  this.SYNC_FAIL_JS = \"");
      // Messages are escaped for JavaScript because they are embedded in double-quoted string
      // literals.
      out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()) );
      out.write("\";\n");
      out.write("  this.ITEM_MODIFIED_JS = \"");
      out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()) );
      out.write("\";\n");
      out.write("  return this;\n");
      out.write("}\n\n");
      out.write("var  SMARTRENDERER = smartrenderer();\n\n");
      out.write("//to indicate if current user is in bidi region. \n");
      out.write("var isBidiUser = ");
      out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
      out.write(";\n\n");
      out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
      out.write("//input more chars and then convert them to the final string.\n");
      out.write("var ignoreLengthCheck = ");
      // The flag depends on the server's default locale, not on the user's locale.
      out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
      out.write(";\n\n");
      out.write("</script>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
 
	  // Built from the wrapped request and rendered as the back-link table after the sections.
	  BackLink backLink = new BackLink( fuzaoRequest );    

      out.write("\n");
// Each of the four sections below is shown only when the user has view access to that page. It
// prints the page's title paragraph, its description, and the paragraph end.
if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_MAP_OBJECT_TO_ACCESS_CONTROL_GROUP__view)) {
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_MAP_OBJECT_TO_ACCESS_CONTROL_GROUP, ctx.getPageTitle(ResourceList.PAGE_OBJ_MAP_OBJECT_TO_ACCESS_CONTROL_GROUP), ResourceList.PAGE_OBJ_MAP_OBJECT_TO_ACCESS_CONTROL_GROUP, fuzaoRequest));
      out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_MAP_OBJECT_TO_ACCESS_CONTROL_GROUP));
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");
}
      out.write("\n");
if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ACCESS_CONTROL_GROUP_CONSOLE__view)) {
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_ACCESS_CONTROL_GROUP_CONSOLE, ctx.getPageTitle(ResourceList.PAGE_OBJ_ACCESS_CONTROL_GROUP_CONSOLE), ResourceList.PAGE_OBJ_ACCESS_CONTROL_GROUP_CONSOLE, fuzaoRequest));
      out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_ACCESS_CONTROL_GROUP_CONSOLE));
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");
}
      out.write("\n");
if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_EDIT_ACCESS_CONTROL_GROUP__view)) {
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_EDIT_ACCESS_CONTROL_GROUP, ctx.getPageTitle(ResourceList.PAGE_OBJ_EDIT_ACCESS_CONTROL_GROUP), ResourceList.PAGE_OBJ_EDIT_ACCESS_CONTROL_GROUP, fuzaoRequest));
      out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_EDIT_ACCESS_CONTROL_GROUP));
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");
}
      out.write("\n");
if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_EDIT_SYSTEM_WIDE_ACCESS__view)) {
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_EDIT_SYSTEM_WIDE_ACCESS, ctx.getPageTitle(ResourceList.PAGE_OBJ_EDIT_SYSTEM_WIDE_ACCESS), ResourceList.PAGE_OBJ_EDIT_SYSTEM_WIDE_ACCESS, fuzaoRequest));
      out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_EDIT_SYSTEM_WIDE_ACCESS));
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");
}
      out.write("\n");
      out.print(backLink.displayBackTable(ctx) );
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n<!-- start footer -->\n\n");

 }  //end if
 	// Reached on both the valid and the invalid path, so the body segment always closes here.
 	ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
 	 	      
      out.write("\n\n<script>\n");
      out.write("if (null != initialTime)\n");
      out.write("{\n");
      // Client time is the page-end time minus initialTime, in milliseconds.
      out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
      out.write("}\n");

	try {
		// Server time counts from the timer created after the script header to this point. The
		// same difference is printed and added to this page's performance statistics.
		at.stop();
		out.println("sPerformance += \"[Server (ms): " + at.getDiff() +"]\";");

		// update page performance stats
		AustinPerformance.update(subMenu, at.getDiff());
	}
	catch(Throwable e) {
		// Any timing failure is only printed, so the footer and bottom row are still written.
		e.printStackTrace();
	}

      out.write("\n");
      out.write("// alert(sPerformance);\n");
      out.write("</script>\n\n");

	// bottom row of the page
	out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));

      out.write("\n\n</body>\n");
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
	  // Read before anything else so the error page keeps the user's locale. An empty string is
	  // used when no setting is found.
	  String localeString = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
	  // The default error output is a script that sends the top window to the static error page
	  // with ?locale=<setting>.
	  String errorMessage = "<script language=\"JavaScript\">\n" + 
	                        "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + localeString + "\"\n" +
						    "</script>\n";
      try {
		 // AustinException is left out of the log, while any other throwable is logged as an error
		 // with its stack.
		 if (!(e instanceof AustinException)) {
			Logger.getLogger("jsp.footer").error("Not an AustinException",e);
		 }

		 // display error page depending on config settings
         if("true".equals(Configuration.getValue("exception_visible","")) && ctx.isAustin()) {
		   // Only when the exception_visible setting is "true" and the user has an Austin login is
		   // the redirect replaced by the stack trace shown through showError.
		   CharArrayWriter w = new CharArrayWriter(1000);
		   PrintWriter pw = new PrintWriter(w);
		   e.printStackTrace(pw);
   		   errorMessage = UtilBean.showError(ctx,w.toString());
		   pw.close();
		 }
      } catch (Throwable e1) {
      } finally {
		// Written in finally, so a failure while logging or formatting still sends the redirect
		// script.
		out.println(errorMessage);
      }
	} finally {
	  // cleanup of page and close connections for database and html output.
	  try {
 		 // The first cleanUp runs before the transaction is reopened. The perf dump and commit
 		 // below then use a fresh transaction.
 		 ctx.getDBContext().cleanUp();
 		 ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

		 ctx.getDBContext().useTransaction();

 		 // dump returns the id of the stored profile. The id is used in the link to the profile
 		 // analysis page.
 		 int profileId = ctx.getPerfLog().dump();
		 try {
		   // The profile link is shown only when the session holds a PERF_POPUP entry. A failure
		   // here is logged and does not stop the commit.
		   if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && (1 == 1)) {
		     String url = Tools.getURL(ctx,ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId;
		     String value = "<b><u> Page Profile </u></b>";
	         String function = "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"";
			 value = UtilBean.getSubmitButtonJS(ctx,value,function,false,null);
		     out.println(UtilBean.showResult(ctx, "Profile info for " + profileId + " ready at " + value));
		   }
		 } catch (Throwable e) {
		   Logger.getLogger("jsp.footer").error("Could not display popup",e);
		 }
 		 // If commit or any earlier step in this try fails, the work is rolled back and logged.
 		 // cleanUp runs either way.
 		 ctx.getDBContext().commit();
	  } catch (Throwable e2) {
		ctx.getDBContext().rollback();
		e2.printStackTrace();
		
		Logger.getLogger("jsp.footer").error("Performance: rollback",e2);
	  } finally {
		// always close connections and cleanup
 		ctx.getDBContext().cleanUp();
	  }
	  // Runs after the database cleanup. It ends the registration made by registerJSP before the
	  // page was built.
	  FuzaoThread.unregisterThread();
	} // end finally
	
    // test if page should be forwarded to another page.
	if (null == ctx || null == ctx.getGUIContext() || !ctx.getGUIContext().isJSPForwardSet()) {
	  
      // When no forward URL is set, only blank lines are added and the page output stands.
      out.write("\n");
      out.write("\n");
      out.write("\n");
 
	}
	else {
               
		  // create forward url
		  StringBuffer forwardURLParam = new StringBuffer("");
		  // Each entry becomes a query parameter: the first uses "?" and the rest use "&". For
		  // example, {a=1, b=2} gives "?a=1&b=2", in the map's iteration order.
		  HashMap forwardparams = ctx.getGUIContext().getJSPForwardParams();
		  if (null != forwardparams && forwardparams.size() > 0) {
          // add input parameters
			Iterator key = forwardparams.entrySet().iterator();
			int i = 0;
			while (key.hasNext()) {
				Map.Entry _key = (Map.Entry)key.next();
				String _keyName = (String)_key.getKey();
				String _value = (String)_key.getValue();
				if (i == 0)
				  forwardURLParam.append("?"+_keyName +"="+ _value +"");
				else
				  forwardURLParam.append("&"+_keyName +"="+ _value +"");
				i++;
			}// end while
		  }// end if			
	      // The query string's UTF-8 bytes are read back as ISO-8859-1, so each byte becomes one
	      // character of the URL.
	      String forwardURL = ctx.getGUIContext().getJSPForwardURL() + new String(forwardURLParam.toString().getBytes("UTF-8"), "ISO8859-1");

		  // reset forward url
		  ctx.getGUIContext().setJSPForwardURL(null);

		// discard the buffered output and forward to the URL above
          out.clear();
		// The forward URL is cleared on the context before forwarding, so a later request in this
		// session does not forward again.
		pageContext.forward( forwardURL );
 }

 	}  //endif

    } catch (Throwable t) {
      // The buffer is emptied first so handlePageException starts from a clean response.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on every path. It returns the page context to the factory and releases any tag
      // handlers still on the stack.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      while (!_jspx_tags.empty())
        ((Tag) _jspx_tags.pop()).release();
    }
  }
}
