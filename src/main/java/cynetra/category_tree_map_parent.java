/*
 * Renders one menu page (the page id held in subMenu) as HTML, using a context object kept in the
 * HTTP session. The request first gets or creates that context and forwards to the login page when
 * the session is not valid. It then checks the user's view privilege, which only sets a validity
 * flag, and writes a header with the session-timeout scripts and a breadcrumb trail built from the
 * menu's parent chain. The body shows either a warning or up to three linked sections, each
 * guarded by its own view privilege, then a footer with timings. Cleanup ends the performance log,
 * commits or rolls back its database work, and may forward to a URL stored in the context.
 */
package cynetra;

import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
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

/**
 * Keeps no per-request data in instance fields; each request's state lives in local variables of
 * _jspService or in the session-scoped context, so concurrent requests do not share it through
 * this object.
 */
public class category_tree_map_parent extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {
  
    
  /**
   * Empty one-time initialisation hook; _jspService runs it once, before the first request is
   * handled, under the double-checked flag below.
   */
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException { }
  
  
  /**
   * Page id that every lookup below is keyed by: title, URL, page id string, access check,
   * performance log labels, activity log and the menu trail.
   */
  static int  subMenu =  com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_PARENT;

  /**
   * Set to true only after _jspx_init has run, so later requests skip both the check and the lock.
   */
  private static boolean _jspx_inited = false;
  
  /**
   * Handles one request. Output goes to a buffered writer so that the two forward paths can
   * discard what was written before forwarding. The outer catch turns any escaping error into a
   * page exception, and the outer finally releases the page context on every path, including the
   * early returns.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    
    // Popped and released in the outer finally on every path.
    Stack tagStack = new Stack();

    try {
      // The first test skips locking once init is done. The second test, inside the lock, stops
      // two threads that both passed the first test from running init twice.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Asks for a session-enabled page context with an 8192-character auto-flushing buffer. Both
      // out.clear() calls before a forward depend on this buffer not having been flushed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);

      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      

// Emits the notice as an HTML comment at the very top of the response.
out.write("<!---- Example Vendor Confidential\n");
out.write("-- OCO Source Materials\n");
out.write("-- 5724-I68.\n");
out.write("-- \u00c2\u00a9 Copyright Example Vendor 2000, 2007 - All Rights Reserved.\n");
out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure\n");
out.write(" -- restricted by GSA ADP Schedule Contract with Example Vendor.\n");
out.write("-->\n\n");

// Stays empty unless the GB18030 setting is on; it is inserted into the cell of the option popup
// script.
String fontStyle = "";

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
	/* Set the HTML response headers. */
			HTTPUtils.setHttpServletResponseHeadersForHTML(response);
    out.write("\n\n");
    out.write("\n\n\n");
    
	// Set to 1 only when this request had to create a new context.
	int contextCreatedNow = 0;
	
	com.ibm.ccd.common.context.AustinContext ctx = null;
	// Locks on the session so that two concurrent requests of the same session cannot each create
	// a context and overwrite one another's.
	synchronized (session) {
		ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
		if (ctx == null) {
		
			contextCreatedNow = 1;
			
				try {
		            // Builds the context by class name through the bean loader, using this class's
		            // class loader.
		            ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
		        } catch (ClassNotFoundException exc) {
		            // A missing class is reported as an instantiation failure; any other creation
		            // error is wrapped in a ServletException naming the bean class.
		            throw new InstantiationException(exc.getMessage());
		        } catch (Exception exc) {
		            throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
		        }
			
			
			// Stored in session scope, so later requests in this session reuse the same context
			// and its state.
			pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
			
		}
	}
    out.write("\n<html ");
    
	// Bidi locales get right-to-left text direction on the html element.
	if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
    out.write(" dir=\"RTL\" ");
    
	}

    out.write(">\n");
    
	com.ibm.ccd.common.appsvr.current.context.FuzaoRequest fuzaoReq = new com.ibm.ccd.common.appsvr.current.context.FuzaoRequest(request);
	//if this is part 2 of log in process, move on.
	boolean traceLoginActivity = true;
	// Null when the request did not come from the login step; only then is the context re-read
	// from the request below.
	String sTrigoLogin = com.ibm.ccd.common.util.StringUtils.checkString(fuzaoReq.getParameter("trigo_login"), null);
	//if we come from the login page, initialize the context
	if (null != sTrigoLogin) {
		ctx.initializeContextFromRequest(fuzaoReq);
	}
	   
	//need to validate session and role, send to login page if not.
	if (! ctx.getSecurityContext().isValid()) {
	   String strBackURL = null;

	   if ( (subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SECURE_INVOKER) ||
	        (sTrigoLogin != null) )
	    strBackURL = (new StringBuffer(256))
	      .append( fuzaoReq.getRequestURI() )
	      .append("?")
	      .append( fuzaoReq.getQueryString() ).toString();

	   // Stored in the session-scoped context, so the URL outlives this forwarded request.
	   ctx.getGUIContext().setJSPForwardURL(strBackURL);
    out.write("\n");
    
	   // Discards the html tag already written; forwarding needs a response that has not been
	   // committed, which holds because the buffer has not been flushed.
	   out.clear(); //clear buffer to allow to forward.
       // redirect to the log in page.
       pageContext.forward((new StringBuffer(256))
	       .append( com.ibm.ccd.common.menu.Tools.getURL(ctx, com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ENTER_LOGIN) )
	       .append("")
	       .toString());
	   
	    	// Returning still runs the outer finally, which releases the page context.
	    	return;
	}
	
    /*
	Make sure the page doesn't NPE. If it does, gracefully exit to the StaticError page
    */
    try
    {
		// start trace the whole page as performance log 
		com.ibm.ccd.common.util.FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
		// The log is reset and the whole-page entry opened here; the matching end is in the
		// cleanup finally, so it is closed even after an exception.
		ctx.getPerfLog().reset();
		ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));

		//check to display the page
		boolean sendmsg = false;
	   	// Builds the action name from the page id plus "__view"; for example, a page id FOO is
	   	// checked as FOO__view. The no-privilege and sign-out pages skip this check.
	   	if (subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SIGN_OUT) {
			if(!ctx.getSecurityContext().hasAccess(
			com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"))) {
				sendmsg = true;
			}
		}
		/* Always allow the company administration page */
		if(subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) sendmsg = false;
		
		/* Let all users view the renderer page */
		if(subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_RENDERER) sendmsg = false;

		/* Let user view the workflow step page directly */
		if(subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) sendmsg = false;
		if  (subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SIGN_OUT) sendmsg = false;
		
	   	//check if its austin only and that we are authorized.
	   boolean isAccesible = false;
	   // False only when the page is flagged for Austin users and the current user is not one.
	   isAccesible = ((ctx.getPageAustinOnlyFlag(subMenu)) && !ctx.isAustin()) ? false : true; 
	   
	   // Pages whose id starts with HELP_ are never blocked. Marking the context invalid does not
	   // stop rendering; the body step later shows a warning instead of the content.
	   if (((sendmsg == true) || (isAccesible == false)) && !ctx.getPageId(subMenu).startsWith("HELP_")) {
	   
		ctx.setValid(false);
	  } 

	  //set current menu for later reference.
	  ctx.getGUIContext().setCurrentSubMenu(subMenu);

/* Get company info */
	int companyId = ctx.getCompanyId();
	
    out.write("\n\n");
    out.write("\n");
    out.write("\n");
    out.write("<!-- \n");
    out.write("-- Example Vendor Confidential\n");
    out.write("-- OCO Source Materials\n");
    out.write("-- 5724-I68.\n");
    out.write("-- (C) Copyright Example Vendor 2000, 2004 - All Rights Reserved.\n");
    out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
    out.write("-- restricted by GSA ADP Schedule Contract with Example Vendor.\n");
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
    
	// Only the exact value "on" enables the special font style; the default is "off".
	if (Configuration.getValue("GB18030_enabled","off").equals("on"))
	{
		fontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
	}

    // Client start time, used by the footer script to report client-side milliseconds; it is
    // reassigned after the popup script below.
    out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
    out.write("\n<script language=\"JavaScript\">\n");
    out.write("var pagectx = new Object();\n");
    // The popup shows the full text of a select's chosen option. It is first shown at zero width
    // to measure scrollWidth, then hidden and shown again at that width next to the mouse
    // position.
    out.write("var oPopup = window.createPopup();\n\n");
    out.write("function show(obj)\n");
    out.write("{   \n");
    out.write("    \n");
    out.write("    var display='<table><tr><td nowrap ");
    out.print(fontStyle);
    out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';");
    out.write("     \n\n");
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
    out.write("</script>\n\n");
    out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");
    
		AustinTimer austinTimer = new AustinTimer();
	
		// Splits the locale parameter on underscores into language, country and variant. For
		// example, "fr_CA" gives ("fr","CA",""), "en" gives ("en","",""), and any fourth token is
		// ignored.
		if(null != fuzaoReq.getParameter("locale")){
			String sLocale = fuzaoReq.getParameter("locale");
			String country = "";
			String language = "";
			String variant = "";
			StringTokenizer st = new StringTokenizer(sLocale, "_");
			if(st.hasMoreTokens()){
				language = (String)st.nextToken();
				if(st.hasMoreTokens()){
					country = (String)st.nextToken();
					if(st.hasMoreTokens()){
						variant = (String)st.nextToken();
					}
				}
			}
			ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
		}
		
		// Bit 0 of the log flag turns on activity logging. Austin users are logged under the
		// context's company id, and others under their security context's company.
		if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
			int userId = ctx.getSecurityContext().getUserId();
			int cid = (ctx.isAustin()) ? companyId : ctx.getSecurityContext().getCompanyId();
			com.ibm.ccd.common.gendb.GenSecLogUseractivityTable.insert(
				ctx,
				new com.ibm.ccd.common.gendb.GenSecLogUseractivity(userId, cid, subMenu, new java.util.Date())
			);
		}

		/* Save this page the way we entered it. */
		ctx.getLocalContext().setPage(subMenu);
			
		// Header timing, ended after the hidden inputs are written.
		ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
    
		// A display_look parameter rebuilds the look before the style sheet is taken from it
		// below.
		if(null != fuzaoReq.getParameter("display_look"))
		{
			ctx.getGUIContext().buildLook(fuzaoReq.getParameter("display_look"));
		}
	
	
    out.write("\n\n<html ");
    
	if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
    out.write(" dir=\"RTL\" ");
    
	}

    out.write(">\n<head>\n<title>");
    out.print(Tools.displayTitle(ctx,subMenu));
    out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
    out.print(Const.CHARSET_VALUE);
    out.write("\">\n\n");
    out.print(UtilBean.getHeadFont());
    out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
    out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
    out.write("\n\n");
    out.print( ctx.getGUIContext().getLook().getStyleSheet() );
    out.write("\n\n");
    out.print( UtilBean.getAppFont(ctx) );
    out.write("\n\n");
// calculate session timeout
	int inactiveTimeout = StringUtils.checkInt(
	com.ibm.ccd.common.util.Configuration.getValue("max_inactive_interval"), 1800);
	int showConfirmTimeout = (int)(inactiveTimeout / 6);

    out.write("\n");
    out.write("<script language=\"JavaScript\">\n");
    out.write("\n\n");
    // Both functions rearm themselves. If the threshold has passed, they ask the user and submit a
    // request to keep the session alive. Otherwise they wait only the remaining time, which is the
    // threshold minus the time since the last post.
    out.write("    setLastPostTime();\n");
    out.write("    function resetTrigoSessionIE4()\n");
    out.write("    {\n");
    out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
    out.write("        if (timeSinceLastPost >= ");
    out.print( (inactiveTimeout - showConfirmTimeout) * 1000 );
    out.write(")\n");
    out.write("        {\n");
    out.write("            if (window.confirm(\"");
    out.print(ctx.getMessage(
		com.ibm.ccd.common.locale.ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
		new Object[] { ((showConfirmTimeout / 60)+"") }
		));
    out.write("\"))\n");
    out.write("            {\n");
    out.write("                var f = document.reset_session_form;\n");
    out.write("                f.submit();\n");
    out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print( (inactiveTimeout - showConfirmTimeout) * 1000 );
    out.write(");\n");
    out.write("            }\n");
    out.write("        }\n");
    out.write("        else\n");
    out.write("        {\n");
    out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print( (inactiveTimeout - showConfirmTimeout) * 1000 );
    out.write("-timeSinceLastPost);\n");
    out.write("        }\n");
    out.write("    }\n\n");
    out.write("    function resetTrigoSessionPopup(a) {\n");
    out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
    out.write("        if (timeSinceLastPost >= ");
    out.print( (inactiveTimeout - showConfirmTimeout) * 1000 );
    out.write(")\n");
    out.write("        {\n");
    out.write("            h = 100;\n");
    out.write("            w = 100;\n");
    out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
    out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
    out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n");
    // For non-IE4 browsers, a small popup window is written on the fly; its own script asks for
    // confirmation, submits the keep-alive form and rearms the timer in the opener.
    out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
    out.write("            reset_session_window.document.writeln('<html><body>');\n");
    out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
    out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
    out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
    out.print(ctx.getMessage(
		com.ibm.ccd.common.locale.ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
		new Object[] { ((showConfirmTimeout / 60)+"") }
		));
    out.write("\"))');\n");
    out.write("            reset_session_window.document.writeln('    {');\n");
    out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
    out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print( (inactiveTimeout - showConfirmTimeout) * 1000 );
    out.write(");');\n");
    out.write("            reset_session_window.document.writeln('    }');\n");
    out.write("            reset_session_window.document.writeln('<\\/script>');\n");
    out.write("            reset_session_window.document.writeln('</body></html>');\n");
    out.write("            reset_session_window.close();\n");
    out.write("        }\n");
    out.write("        else\n");
    out.write("        {\n");
    out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print( (inactiveTimeout - showConfirmTimeout) * 1000 );
    out.write("-timeSinceLastPost);\n");
    out.write("        }\n");
    out.write("    }\n\n");
    // IE4 submits the keep-alive form into a hidden zero-size iframe instead of opening a popup.
    out.write("    if (IE4)\n");
    out.write("    {\n");
    out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
    out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
    out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
    out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print( (inactiveTimeout - showConfirmTimeout) * 1000 );
    out.write(");\n");
    out.write("    }\n");
    out.write("    else\n");
    out.write("    {\n");
    out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print( (inactiveTimeout - showConfirmTimeout) * 1000 );
    out.write(");\n");
    out.write("    }\n");
    out.write("</script>\n\n");
    out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
    out.print(UtilBean.getToolbarPos(ctx));
    out.write("\n\n");
    out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
    out.write("<style type=\"text/css\">\n");
    out.write(".coolButton\t{width: 20; height: 20; margin: 1px;}\n");
    out.write("</style>\n\n");
    out.write("</head>\n\n");
    out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
    
	// links wraps the trail in a table row; allLinks holds the cells, built from right to left.
	StringBuffer links = new StringBuffer();
	StringBuffer allLinks = new StringBuffer();
	
	TopMenu2 currentMenu = ctx.getMenu(subMenu);
	IColorScheme tcs = ctx.getGUIContext().getColorScheme(
	currentMenu.getColorSchemeName());
	links.append( "<table cellspacing=0 cellpadding=1 border=0> <tr> " );
	// The current page is the rightmost cell, plain bold text rather than a link, at 100% width.
	allLinks.append( "<td valign='middle' nowrap style='font-size:7pt' width='100%'>" );
	allLinks.append( "<b><font color='#111111'>" );
	allLinks.append( currentMenu.getMainPageName(ctx) );
	allLinks.append( "</font></b></td>" );
			
	// We're going to create another link to the left of you each time.
	while(true)
	{
		currentMenu = currentMenu.getParentMenu();
		if (null == currentMenu)
			break;

		// The topmost menu is labelled with its own name, and every other ancestor with its main
		// page name.
		String curName = (
		(null == currentMenu.getParentMenu()) ? currentMenu.getName() : currentMenu.getMainPageName(ctx) );

		// Swaps in a fresh buffer so the new cells can be written first and the earlier cells
		// appended after them.
		StringBuffer tmp = allLinks;
		allLinks = new StringBuffer();
		allLinks.append( "<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='" );
		allLinks.append( ctx.getPageURL( currentMenu.getMainPageId() ) );
		allLinks.append( "'>" );
		allLinks.append( "<b><font color='#111111'>" );
		allLinks.append( curName );
		allLinks.append( "</font></b></a></td>" );
		allLinks.append( 
			"<td valign='middle'>" + tcs.getSeparatorImgTag(ctx) + "</td>");
		allLinks.append( tmp );

	} 
	
	links.append( allLinks );
	links.append( "</tr></table>" );

    out.write("\n\n");
    out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
    out.write("<script language='JavaScript'>\n\n");
    out.write("var page_bookmark_mylinks_extra = '';\n");
    out.write("var page_bookmark_mylinks_title = '';\n");
    out.write("var page_bookmark_mylinks_submenu_id = '';\n");
    out.write("var page_bookmark_mylinks_groupid = '';\n");
    
	// Only addable or bookmarkable pages are reported to the left frame's last-visited list. The
	// script checks each nested frame and the list object for null before calling addLink.
	if( (ctx.getPageAddFlag(subMenu)) || (ctx.getPageBookmarkableFlag(subMenu)) ) {
		
		// This HTML is escaped for a JavaScript string before it is written into the addLink call.
		String pageLink = (new StringBuffer(256))
			.append("<a class=popupMenu target=rightframe href=\"")
			.append(ctx.getPageURL(subMenu))
			.append("\">")
			.append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">")
			.append(ctx.getPageTitle(subMenu))
			.append("</td></a>").toString();	
    out.write("\n   page_bookmark_mylinks_submenu_id = '");
    out.print(ctx.getPageId(subMenu));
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
    out.print(subMenu);
    out.write("', '");
    out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(pageLink));
    out.write("');\n");
    out.write("           }\n");
    out.write("        }\n");
    out.write("    }\n");
    
    	} 
    
    out.write("\n\n");
    out.write("if (window.parent)\n");
    out.write("{\n");
    out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
    out.write("    {\n");
    // The trail is placed into the parent document's path_of_active_page element, if that element
    // exists. The attributes built above use single quotes, which lets them sit inside this
    // double-quoted string.
    out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
    out.print( links.toString() );
    out.write("\";\n");
    out.write("    }\n");
    out.write("}\n\n");
    out.write("</script>\n\n");
    // Exposes the numeric page id and its string id as hidden fields.
    out.println( "<input type=hidden name=pageId value='" + subMenu + "'>" );
    out.println( "<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>" );
    
		ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
		ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
		
		//If valid still, display page. else, whatever set our msg to will be displayed so nothing else to show
		if (!ctx.isValid()) {
		  out.println( ctx.getGUIContext().getLook().startParagraph( 
  		   subMenu
	       , ctx.getMessage( com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_WARNING ).toString()
	       , -1
	     ));

		  out.println( (new StringBuffer())
		      .append( ctx.getMessage( com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS ).toString() ) 
		      .append("<br>")
		      .toString());
		      
		  out.println( ctx.getGUIContext().getLook().endParagraph() );
		  ctx.setValid(true);
		} else {
		
    out.write("\n\n<script>\n");
    out.write("function smartrenderer()\n");
    out.write("{\n");
    // Messages are escaped for JavaScript because they are placed inside double-quoted script
    // strings.
    out.write("  this.SYNC_FAIL_JS = \"");
    out.print(StringUtils.escapeForJS(ctx.getMessage(
	com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
    out.write("\";\n");
    out.write("  this.ITEM_MODIFIED_JS = \"");
    out.print(StringUtils.escapeForJS(ctx.getMessage(
	com.ibm.ccd.common.locale.ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
    out.write("\";\n");
    out.write("  return this;\n");
    out.write("}\n\n");
    out.write("var  SMARTRENDERER = smartrenderer();\n\n");
    out.write("//to indicate if current user is in bidi region. \n");
    out.write("var isBidiUser = ");
    out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
    out.write(";\n\n");
    out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
    out.write("//input more chars and then convert them to the final string.\n");
    out.write("var ignoreLengthCheck = ");
    // True only when the default locale is ja_JP; the client then skips its input length checks.
    out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
    out.write(";\n\n");
    out.write("</script>\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    
	// Built from the request and written after the sections as a back link table.
	BackLink backLink = new BackLink(fuzaoReq);
	
    out.write("\n");
    
	// Each of the three sections is written only when the user may view its target page, and shows
	// that page's title and description. With none of the privileges, only the back link appears.
	if (ctx.getSecurityContext().hasAccess(com.ibm.ccd.common.security.ObjectActionInfo.PAGE_OBJ_CATEGORY_TREE_MAP_CONSOLE__view)) {
    out.write("\n");
    out.print(ctx.getGUIContext().getLook().startParagraph(
	com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_CONSOLE,
	ctx.getPageTitle(com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_CONSOLE),
	com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_CONSOLE, fuzaoReq));
    out.print(ctx.getPageDescription(com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_CONSOLE) );
    out.write("\n");
    out.print(ctx.getGUIContext().getLook().endParagraph());
    out.write("\n");
}
    out.write("\n");
    
	if (ctx.getSecurityContext().hasAccess(com.ibm.ccd.common.security.ObjectActionInfo.PAGE_OBJ_CAT_MAP_CAT_GENERIC__view)) {
    out.write("\n");
    out.print(ctx.getGUIContext().getLook().startParagraph(
	com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_CAT_MAP_CAT_GENERIC,
	ctx.getPageTitle(com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_CAT_MAP_CAT_GENERIC),
	com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_CAT_MAP_CAT_GENERIC, fuzaoReq));
    out.print(ctx.getPageDescription(com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_CAT_MAP_CAT_GENERIC) );
    out.write("\n");
    out.print(ctx.getGUIContext().getLook().endParagraph());
    out.write("\n");
}
    out.write("\n");
    
	if (ctx.getSecurityContext().hasAccess(com.ibm.ccd.common.security.ObjectActionInfo.PAGE_OBJ_LOAD_CCM_MAP__view)) {
    out.write("\n");
    out.print(ctx.getGUIContext().getLook().startParagraph(
	com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_LOAD_CCM_MAP,
	ctx.getPageTitle(com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_LOAD_CCM_MAP),
	com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_LOAD_CCM_MAP, fuzaoReq));
    out.print(ctx.getPageDescription(com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_LOAD_CCM_MAP) );
    out.write("\n");
    out.print(ctx.getGUIContext().getLook().endParagraph());
    out.write("\n");
}
    out.write("\n");
    out.print(backLink.displayBackTable(ctx));
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n\n\n");
    out.write("<!-- start footer -->\n\n");
    
		}

	    // Closes the body timing entry opened before the validity check.
	    ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

		//Load the tracing information from our ctx into javascript in the browser for debugging
    out.write("\n\n<script>\n");
    out.write("if (null != initialTime)\n");
    out.write("{\n");
    out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
    out.write("}\n");
    
	// Server time counts from the timer's creation after the popup script, not from the start of
	// the request. Errors here are printed and swallowed, so the rest of the footer is still
	// written.
	try {
		austinTimer.stop();
		out.println("sPerformance += \"[Server (ms): " + austinTimer.getDiff() + "]\";");
		
		AustinPerformance.update(subMenu,austinTimer.getDiff());
	}catch(Throwable t) {
		
		t.printStackTrace();
	}

    out.write("\n");
    out.write("// alert(sPerformance);\n");
    out.write("</script>\n\n");
    // The look's bottom row closes the visible page before the body and html end tags.
    out.println( ctx.getGUIContext().getLook().displayBottomRow(subMenu) );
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
    /*
	Got an exception. Handle it.
    */
    catch(Throwable caught)
    {
        // Uses the user's locale setting, or an empty string, for the error page URL. The locale
        // is URL-encoded as UTF-8.
        String localeValue = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,
            "DEFAULT_INSTANCE"), "");


		// The default error output is a script that moves the top window to the static error page.
		String errString =
            "<script language=\"JavaScript\">\n" +
            "top.document.location.href = \"" +
			com.ibm.ccd.common.menu.Tools.getURL(ctx, com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_STATIC_ERROR) +
            "?locale=" + java.net.URLEncoder.encode(localeValue, "UTF-8") +
			"\"\n" +
            "</script>\n";
    	try
    	{
            if (!(caught instanceof AustinException))
            {
                // Errors of any type other than AustinException are logged with their stack trace.
                Logger.getLogger("jsp.footer").error("Not an AustinException", caught);
            }

			// Only when exception_visible is exactly "true" and the user is an Austin user is the
			// redirect replaced by the formatted stack trace.
			boolean errorFooter = "true".equals(Configuration.getValue("exception_visible", ""));

		    if (errorFooter && ctx.isAustin())
		    {
		        // The stack trace is collected into an in-memory buffer so that UtilBean can show
		        // it as page text.
		        CharArrayWriter caw = new CharArrayWriter(1000);
		        PrintWriter pw = new PrintWriter(caw);

		        caught.printStackTrace(pw);
		        errString = UtilBean.showError(ctx, caw.toString());
		        pw.close();

		    }
    	}
        catch(Throwable ignore)
        {
        }
    	finally
    	{
    		// Written in a finally block, so either the redirect or the trace is printed even if
    		// the code above fails; that failure is swallowed.
    		out.println(errString);
    	}
    } //end catch
    finally
    {
		/*
		Add performance profile link.
		*/
		try
		{

			// Cleans up the database context before the performance log is ended and dumped in a
			// new transaction. That transaction is committed, or rolled back if any step fails,
			// and cleanup runs again in every case.
			ctx.getDBContext().cleanUp();
			ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
			ctx.getDBContext().useTransaction();
			
			// The dump returns the profile id used in the analysis link below.
			int profileId = ctx.getPerfLog().dump();

			try
			{
				// Check user preference for the performance profile popup
				Object sPopup = ctx.getSessionContext().getFromSession("PERF_POPUP");

				// traceLoginActivity is true throughout, so any non-null PERF_POPUP session value
				// shows the profile link.
				if ( (null != sPopup) && traceLoginActivity )
				{
					String link = Tools.getURL(ctx, com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId;
					
					String fLink = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "" +
							"onClick=\"openTrigoPopupWin('" + link + "'); return false;\"", false, null);

					out.println(
						UtilBean.showResult(ctx, "Profile info for " + profileId + " ready at " + fLink)
					);
				}
			}
			catch (Throwable t)
			{
				// A failure to show the link is logged and does not stop the commit.
				Logger.getLogger("jsp.footer").error("Could not display popup", t);
			}

			ctx.getDBContext().commit();
		}
		catch (Throwable err)
		{
			ctx.getDBContext().rollback();
			err.printStackTrace();
			Logger.getLogger("jsp.footer").error("Performance: rollback", err);
		}
		finally
		{
			ctx.getDBContext().cleanUp();
		}
		// Undoes the thread registration made at the start of the page, after all database work.
		com.ibm.ccd.common.util.FuzaoThread.unregisterThread();		
    }
	
	/* forward to the stored URL if one was set */
	if ((null != ctx) && (null != ctx.getGUIContext()) && (ctx.getGUIContext().isJSPForwardSet())) {
	
		// The first parameter is prefixed with "?" and the rest with "&". For example, a=1 and b=2
		// give "?a=1&b=2", in HashMap iteration order. Keys and values are appended as stored.
		StringBuffer params = new StringBuffer("");
		HashMap hmParams = ctx.getGUIContext().getJSPForwardParams();
		if ((null != hmParams) && (hmParams.size() > 0))
		{
			Set keys = ((HashMap)hmParams).entrySet();
            int count = 0;
            Iterator iterator = keys.iterator();
            while(iterator.hasNext()) {
	            Map.Entry entry = (Map.Entry)iterator.next();

	            String key = (String)entry.getKey();
	            String value = (String)entry.getValue();
			
				if (0 == count) {
					params.append( (new StringBuffer(256))
					       .append("?")
			                       .append(key)
        			               .append("=")
                			       .append(value)
					       .append("").toString());
   				} else {
					params.append( (new StringBuffer(256))
					       .append("&")
			                       .append(key)
        			               .append("=")
                			       .append(value)
					       .append("").toString());

	    			}
		    		count++;	    
			}

		}


	       // The parameter text is re-read as ISO8859-1 after encoding as UTF-8, so each non-ASCII
	       // character becomes one character per UTF-8 byte; for example, é becomes two
	       // characters.
	       String url = (new StringBuffer(256))
		       .append(ctx.getGUIContext().getJSPForwardURL())
		       .append(
		       	new String(params.toString().getBytes("UTF-8"), "ISO8859-1")
		       ).toString();
	       // The stored URL is cleared before forwarding, so a later request does not forward
	       // again.
	       ctx.getGUIContext().setJSPForwardURL(null);

	       // Forwarding requires that nothing has been flushed yet; out.clear() discards
	       // everything the page has written.
	       out.clear(); //clear buffer to allow to forward.
	       // redirect to the stored page.
	       pageContext.forward(url);
	    	return;
	}

    out.write("\n");
    out.write("\n");
    out.write("\n");

    } catch (Throwable t) {
      // Any error that escapes the page is passed to the page context's handler, after any
      // buffered partial output is discarded.
      if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while(!tagStack.empty()) {
        ((Tag) tagStack.pop()).release();
      }
      // Releases the page context on every path, including both early returns after a forward.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
    
}
