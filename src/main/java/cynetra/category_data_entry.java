/*
 * Serves the category data entry screen as one HTML response. `_jspService` first loads or creates
 * the session's `AustinContext`. Without a valid login it forwards to the login page; otherwise it
 * checks page access, writes the header, session-timeout scripts and breadcrumb, then hands the
 * body to a stand-alone rendering widget. Performance sections begin and end in pairs on the
 * context's perf log, and the database context is cleaned up, committed or rolled back in the
 * finally block. A forward URL left set on the GUI context is followed only after all of that.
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
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;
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

/**
 * Servlet class whose one request handler renders the whole page; its state is limited to the page
 * identifier, a logger and the one-time init flag.
 */
public class category_data_entry extends HttpJspBase {


    /**
     * Page identifier passed to every context lookup below: page URL, page id, title, menu, flags,
     * activity log and performance statistics.
     */
    static int subMenu = ResourceList.PAGE_OBJ_CATEGORY_DATA_ENTRY;
  
    Logger logger =
        Logger.getLogger("jsp.renderer");
    static int SEQ = 1000000;
    /**
     * Guards `_jspx_init` so it runs once per class; it is read outside and again inside a
     * synchronized block.
     */
    private static boolean _jspx_inited = false;


  public final void _jspx_init() throws JspException {

  }

  /**
   * Builds the response in order: context, login gate, access flags, header, body, footer,
   * transaction finish, optional forward. Any `Throwable` that escapes goes to the page context's
   * exception handling.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;


    Stack _jspx_tagPool = new Stack();
    try {
      // The flag is checked twice, once outside and once inside the lock, so concurrent first
      // requests run init only once while later requests skip the lock.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // The declared charset is ISO-8859-1, while a later meta tag prints `Const.CHARSET_VALUE`
      // into the page head.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments are: no error page URL, session required, an 8192-character buffer, and
      // autoflush on. The buffer is what lets the later `out.clear()` calls discard output before
      // a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Example Vendor\n- 5724-I68\n-\n- (C) Copyright Example Vendor 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n- {COPYRIGHT-END} -->\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");

        // Three headers tell browsers and proxies not to cache the page, so every visit re-runs
        // the access checks.
        response.setHeader("Pragma","No-Cache");
        response.setDateHeader("Expires",0);
        response.setHeader("Cache-Control","no-Cache");
       
      out.write("\n\n");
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
      HTTPUtils.setHttpServletResponseHeadersForHTML(response);
      out.write("\n\n");
      out.write("\n\n\n");
      AustinContext ctx = null;
      // Locking on the session stops two concurrent requests of one user from each creating and
      // storing a separate context.
      synchronized (session) {
        ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null){
          try {
            ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(),
                    "com.ibm.ccd.common.context.AustinContext");
          } catch (ClassNotFoundException exc) {
            // A missing class surfaces as an `InstantiationException`; any other creation failure
            // is wrapped in a `ServletException` with a fixed message.
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
          }
          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\n<html ");
      // Bidi locales get `dir="RTL"` on the html element; the same test is repeated when the head
      // is written.
      if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
      out.write(" dir=\"RTL\" ");
      }
      out.write(">\n");

        // Every parameter and URI read after this point goes through `request2`, not the raw
        // request.
        HttpServletRequest request2 = new FuzaoRequest(request);
      
		boolean showProfile = true;
		// `sTrigoLogin` is non-null only when a `trigo_login` parameter is sent, and that is the
		// only case where the context is re-initialised from the request.
		String  sTrigoLogin = StringUtils.checkString(request2.getParameter("trigo_login"), null);

 		if (null != sTrigoLogin) {
			ctx.initializeContextFromRequest(request2);
		}
		
		
		
		// Without a valid security context the page never renders; it records where to come back
		// to and forwards to the login page.
		if (!ctx.getSecurityContext().isValid()) {
			// remember the requested page only for the secure invoker or an explicit login request
			if(subMenu != ResourceList.PAGE_OBJ_SECURE_INVOKER && null == sTrigoLogin){
				sTrigoLogin = null;
			}
			else{
				sTrigoLogin = request2.getRequestURI() + "?" + request2.getQueryString();
			}
			
   
            // The URL stored here is what a later request reads back to return the user to this
            // page after login.
            ctx.getGUIContext().setJSPForwardURL(sTrigoLogin);
			
			
      out.write("\n");
      // Clearing the buffer first drops the markup already written, so only the login page's
      // output reaches the client.
      out.clear();
      pageContext.forward(
	    	    		 
                 new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
      return;

   
		}



      {
        try {

           // Registers this thread under the page URL; the outer finally unregisters it on every
           // path through the try.
           FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
           ctx.getPerfLog().reset();    
           // Opens the outer performance section; the first finally block closes it, then dumps
           // the log.
           ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
              
			// check if current user has VIEW access to this page
			boolean hasAccess = true;
			// Access is denied only when the page lacks the `<pageId>__view` action and is none of
			// the exempt pages (no-privilege, sign-out, effective company, renderer, workflow
			// step).
			if(subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE 
				&& subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
				&& !ctx.getSecurityContext().hasAccess(
				ObjectActionInfo.getObjectActionId(		     
				 new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString()  
                ))
				&& subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
				&& subMenu != ResourceList.PAGE_OBJ_RENDERER
				&& subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
				&& subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
			)
			{
				hasAccess = false;
			}
			
			//access to an script is restricted to austin users, the current user has no privilege
			boolean scriptAccessDenied = (
				(ctx.getPageAustinOnlyFlag(subMenu)) && (!ctx.isAustin())
				);
            

            // Help pages, whose id starts with `HELP_`, are never invalidated. For other pages,
            // failing either check marks the context invalid, which later swaps the body for a
            // warning.
            if ((!hasAccess || scriptAccessDenied) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
            {
                ctx.setValid(false);
            }
            
            ctx.getGUIContext().setCurrentSubMenu(subMenu);
    		// get current company id initially
		    int compId = ctx.getCompanyId();
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("<!-- \n-- Example Vendor Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Vendor 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Example Vendor.\n-->\n");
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

	String fontfamily_style = "";
	// Only when `GB18030_enabled` is `on` does the popup cell get a GB18030 font-family style;
	// otherwise an empty string is printed into it.
	if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
	{
		fontfamily_style = "style=\"font-family:宋体-18030\"";
   	}

      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // Emits a `show(obj)` script that pops up the selected option text of a list. It shows the
      // popup once at zero size to measure its scroll width, then re-shows it at the event
      // position.
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print( fontfamily_style );
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

    // The server-side timer starts here; it is stopped in the footer, and its difference is
    // printed to the client and recorded per page.
    AustinTimer myTimer = new AustinTimer();

    // set the defaule locale
    String qk_locale = request2.getParameter("locale");
    // A `locale` parameter is split on underscores into language, country and variant. For
    // example, `en_US` gives language `en`, country `US` and an empty variant, and `de` gives only
    // a language.
    if (null != qk_locale) {
        String country = "";
        String variant = "";
        String language = "";
        StringTokenizer tokenizer2 = new StringTokenizer(qk_locale, "_");
        if (tokenizer2.hasMoreTokens()) {
            language = tokenizer2.nextToken();
            if (tokenizer2.hasMoreTokens()) {
                country = tokenizer2.nextToken();
                if (tokenizer2.hasMoreTokens())
                    variant = tokenizer2.nextToken();
            }
        }
        ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
    }
		
		
	
		// Activity is logged only when bit 0 of the log flag is set: a flag of 3 gives `3 & 1 = 1`
		// and logs, while 2 gives 0 and skips.
		if((ctx.getSecurityContext().getLogFlag()& 0x01 ) == 1){
			int isawuser = ctx.getSecurityContext().getUserId();
			// Austin users are logged under the company id read at page start; other users are
			// logged under their security context's company.
			int comp_id = ctx.isAustin()? compId : ctx.getSecurityContext().getCompanyId();
			GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(
											isawuser, comp_id, subMenu, new Date()));
	}
		

        ctx.getLocalContext().setPage(subMenu);        

    // The header section is timed separately and closed after the hidden inputs are written.
    ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

    // A `display_look` parameter rebuilds the GUI look before its style sheet is printed into the
    // head.
    if (null != request2.getParameter("display_look")) {
            ctx.getGUIContext().buildLook(request2.getParameter("display_look"));
    }
    out.write("\n\n<html ");
    if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
    out.write(" dir=\"RTL\" ");
    }
    out.write(">\n<head>\n<title>");
    out.print( Tools.displayTitle(ctx, subMenu) );
    out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
    out.print( Const.CHARSET_VALUE );
    out.write("\">\n\n");
    out.print( UtilBean.getHeadFont() );
    out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
    out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
    out.write("\n\n");
    out.print( ctx.getGUIContext().getLook().getStyleSheet() );
    out.write("\n\n");
    out.print( UtilBean.getAppFont(ctx) );
    out.write("\n\n");

  // The timeout defaults to 30*60 = 1800 seconds when unset or invalid, with a warning one sixth
  // earlier. With 1800, the warning is 300 s, scripts fire after (1800-300)*1000 = 1500000 ms, and
  // the message reports 300/60 = 5 minutes.
  int idleTimeout = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 30*60);
  int warnBeforeTimeout = (idleTimeout/6);
  

    // Two client paths keep the session alive. IE4 uses a confirm plus a hidden-frame form submit;
    // other browsers get a small popup holding the same confirm and form. Both reschedule
    // themselves for the remaining time when the last post was recent.
    out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out.print( (idleTimeout-warnBeforeTimeout)*1000 );
    out.write(")\n        {\n            if (window.confirm(\"");
    // The message argument is the warning period in whole minutes, because integer division
    // truncates, for example 299/60 = 4.
    out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
                    new Object[]{(new StringBuffer().append((warnBeforeTimeout/60)).append("").toString())}) );
    out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print( (idleTimeout-warnBeforeTimeout)*1000 );
    out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print( (idleTimeout-warnBeforeTimeout)*1000 );
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out.print( (idleTimeout-warnBeforeTimeout)*1000 );
    out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
    out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
                    new Object[]{(new StringBuffer().append((warnBeforeTimeout/60)).append("").toString())}) );
    out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print( (idleTimeout-warnBeforeTimeout)*1000 );
    out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print( (idleTimeout-warnBeforeTimeout)*1000 );
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print( (idleTimeout-warnBeforeTimeout)*1000 );
    out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print( (idleTimeout-warnBeforeTimeout)*1000 );
    out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
    out.print( UtilBean.getToolbarPos(ctx) );
    out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    // Builds the breadcrumb table that a script later writes into the parent frame's
    // `path_of_active_page` element.
    StringBuffer path_to_active_page = new StringBuffer();
    StringBuffer path_to_active_page_delay = new StringBuffer();
    // The current page's menu decides the color scheme, and that scheme supplies the separator
    // image between breadcrumb entries.
    TopMenu2 crtmnu = ctx.getMenu(subMenu);
    IColorScheme scheme = ctx.getGUIContext().getColorScheme(crtmnu.getColorSchemeName());

    path_to_active_page.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
    // Note that with this as it's in order AFTER the following code this
    // will end up being in reverse order so we will rebuild it in reverse
    // order...
    path_to_active_page_delay.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    path_to_active_page_delay.append("<b><font color='#111111'>");
    path_to_active_page_delay.append(crtmnu.getMainPageName(ctx));
    path_to_active_page_delay.append("</font></b></td>");

    // Walks up the parent menus and prepends each one. For the chain C under B under A, the result
    // reads A, separator, B, separator, C, with only C unlinked and bold.
    while(crtmnu.getParentMenu() != null) 
    {
        TopMenu2 parentMenu = crtmnu.getParentMenu();
        crtmnu = parentMenu;

        // The top menu, which has no parent, shows its own name; intermediate menus show their
        // main page name.
        String pageName = null == crtmnu.getParentMenu() ? crtmnu.getName() : 
                                                           crtmnu.getMainPageName(ctx);

        // The old buffer is saved and a new one started, so each ancestor's cell lands in front of
        // everything built so far.
        StringBuffer tmpBuf = path_to_active_page_delay;
        path_to_active_page_delay = new StringBuffer();

        path_to_active_page_delay.append("<td valign='middle' nowrap style='font-size:7pt'>");

        path_to_active_page_delay.append("<a target=rightframe href='");
        path_to_active_page_delay.append(ctx.getPageURL(crtmnu.getMainPageId()));
        path_to_active_page_delay.append("'>");

        path_to_active_page_delay.append("<b><font color='#111111'>");
        path_to_active_page_delay.append(pageName);
        path_to_active_page_delay.append("</font></b></a>");

        path_to_active_page_delay.append("</td>");
        
        path_to_active_page_delay.append("<td valign='middle'>").append(scheme.getSeparatorImgTag(ctx)).append("</td>");

        path_to_active_page_delay.append(tmpBuf);
    }
    
    // The outer buffer already holds the table and row opening, so the reversed cells are appended
    // inside them.
    path_to_active_page.append(path_to_active_page_delay);

    path_to_active_page.append("</tr>");

    path_to_active_page.append("</table>");
   

    out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
 
    // Pages that are addable or bookmarkable record their id for the bookmark script. They also
    // try to add a link to the left frame's last-visited module, found through nested frames and
    // skipped when any frame is missing.
    if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
        String link = new StringBuffer().append("<a class=popupMenu target=rightframe href=\"").append(ctx.getPageURL(subMenu)).append("\">").append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">").append(ctx.getPageTitle(subMenu)).append("</td></a>").toString();
        out.write("\n   page_bookmark_mylinks_submenu_id = '");
        out.print( ctx.getPageId(subMenu) );
        out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
        out.print( subMenu );
        out.write("', '");
        // The link HTML contains quotes, so it is escaped before being placed inside a
        // single-quoted JavaScript string.
        out.print( StringUtils.escapeForJS(link) );
        out.write("');\n           }\n        }\n    }\n");

    }
    
 
    // The breadcrumb is printed raw into a double-quoted script string, and its markup uses only
    // single quotes.
    out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
    out.print( path_to_active_page.toString() );
    out.write("\";\n    }\n}\n\n</script>\n\n");
 
  // Hidden inputs carry both the numeric page identifier and its string page id for client
  // scripts.
  out.println("<input type=hidden name=pageId value='" +subMenu+ "'>");
  out.println("<input type=hidden name=pageStr value='" +ctx.getPageId(subMenu)+ "'>");
  ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
  ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

// An invalid context (denied access or Austin-only page) gets a warning paragraph instead of the
// widget, and the flag is then set valid again for later rendering.
if (!ctx.isValid()) {
  out.println( ctx.getGUIContext().getLook().startParagraph(subMenu, 
                        ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(),
                        -1));
  out.println((new StringBuffer().append(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()).append("<br>").toString()));
  out.println( ctx.getGUIContext().getLook().endParagraph());

  // the user have no privilege to access current page
  // it has been set false by the beginning of this if section
  // now reset it as true so the jsp page after this block
  // can render some other modules--note the error message
  // will definitely be diaplayed out above. 
  ctx.setValid(true);
  
} else {

    // Exposes localized sync-fail and item-modified messages to client scripts through a
    // `SMARTRENDERER` object, escaped for JavaScript strings.
    out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
    out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()) );
    out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
    out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()) );
    out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
    out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true":"false" );
    out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
    // Client-side length checks are switched off only when the default locale is `ja_JP`.
    out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true":"false" );
    out.write(";\n\n</script>\n");
    out.write("\n<script language=\"JavaScript\" src=\"/js/includefiles/js/textarea_htc_include.jsp\"></script>\n<link rel=stylesheet href=\"/cynetra/data_entry.css\" type=\"text/css\">\n");
    out.write("\n\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("<!--i18n_end                            -->\n\n");
    out.write("<script src=\"/js/includefiles/dalvania/smartrenderer_js_include.jsp\" ></script>\n");
    out.write("<script src=\"/js/includefiles/cynetra/data_entry_exit_js_include.jsp\" ></script>\n<script src=\"/js/includefiles/dalvania/abstractbuttonwidget_js_include.jsp\"></script>\n");
    out.write("<script src=\"/js/includefiles/cynetra/categorypicker_js_include.jsp\" ></script>\n");
    out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/menu_jsp_include.jsp\"></script>\n");
    out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/catalogExplorer_jsp_include.jsp\"></script>\n");
    out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/LeftPaneCatalogExplorer_jsp_include.jsp\"></script>\n");
    out.write("<script type=\"text/javascript\" src='/js/util/Runtime.js'></script>\n<script type=\"text/javascript\" src='/js/uicomponents/base.jsp'></script>\n<script src=\"/js/light_ui.js\"></script>\n<script src=\"/js/toggleAttributeOptionsWidget.js\"></script>\n<script src=\"/js/toggleEndDateWidget.js\"></script>\n\n\n\n");
    out.write("\n");
    out.write("\n");


    // Alternates the widget name between two values per session. With no stored value it uses
    // `CATEGORY0` and stores 1; the next request uses `CATEGORY1` and stores 0.
    String useWidgetKey = "category_data_entry_top_widget_seq";
    int useWidgetId = StringUtils.checkInt((String)ctx.getSessionContext().
                                    getFromSession(useWidgetKey), 0);
    String originalWidgetName = "CATEGORY"+useWidgetId;
    // Modulo 2 keeps the stored id at 0 or 1 whatever value was read.
    useWidgetId = (useWidgetId+1)%2;
    ctx.getSessionContext().saveIntoSession(useWidgetKey, 
    new StringBuffer().append("").append(useWidgetId).toString()); //toggle the widget serial id.
    
    //now load the widget
    String widgetName = StringUtils.concatPath("/", 
                            StringUtils.checkString(request2.getParameter("name"),originalWidgetName ));
    // A `name` request parameter overrides the alternating name; either way the name is joined
    // onto `/` before use as the widget name.
    String widgetTemplate = "content/CategoryDataEntryScreen";

    // The widget is created from a fixed template under the chosen name and writes its output into
    // the same page writer.
    IStandAloneWidget standAloneWidget = ctx.getRenderingMgr().getNewStandAloneWidget(widgetTemplate, widgetName, subMenu);
    standAloneWidget.getRenderer().setDebug(false);
    // Plugging passes the wrapped request and the writer, so the widget's markup appears at this
    // point of the body.
    standAloneWidget.plug(request2, out);

    out.write("\n<script>\npage_bookmark_mylinks_groupid = ");
    // only a plain number may be written into the script
    String groupId = request2.getParameter("group_id");
    // `group_id` goes into script unquoted, so only an optional minus sign followed by digits is
    // written. For example `42` or `-7` pass, and `abc` or an absent parameter becomes `null`.
    out.print( groupId != null && groupId.matches("-?\\d+") ? groupId : "null" );
    out.write(";\n</script>\n<script src=\"/js/uicomponents/editors.js\"></script>\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n\n\n<!-- start footer -->\n\n");

}

    // Closes the body section opened after the header; this happens for both the warning and the
    // widget branch.
    ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
  
    out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

    	// Failures while stopping or recording the timer are printed and ignored, so the footer is
    	// still written.
    	try {
            myTimer.stop();
            out.println("sPerformance += \"[Server (ms): " + myTimer.getDiff() + "]\";");
            // Records the server time in milliseconds against this page identifier.
            AustinPerformance.update(subMenu, myTimer.getDiff());

        } catch (Throwable e) {

            e.printStackTrace();
           
        }
    
    out.write("\n// alert(sPerformance);\n</script>\n\n");

	// The look's bottom row is written after the performance script and before the closing body
	// tag.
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

          // On any failure the page falls back to a script that sends the top window to the static
          // error page. The user's `DEFAULT_INSTANCE` locale setting is passed there, or an empty
          // value when unset.
          String url = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,
                                               "DEFAULT_INSTANCE"), ""  );
          String sError = 
              new StringBuffer().append("<script language=\"JavaScript\">\n")                      
                      .append("top.document.location.href = \"")
                      .append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR))
                      .append("?locale=").append(url).append("\"\n")
                      .append("</script>\n").toString();  
         
          try {
              
              // Non-`AustinException` failures are logged with their stack trace under
              // `jsp.footer`.
              if (!(e instanceof AustinException)) {
                  Logger.getLogger("jsp.footer").error("Not an AustinException", e);
              }
              
              // Only when `exception_visible` is `true` and the user is an Austin user is the
              // redirect replaced by a page showing the full stack trace.
              if ("true".equals(Configuration.getValue("exception_visible","")) && ctx.isAustin())
              { 
                int MAX_STACK_TRACE_SIZE = 1000;
                // 1000 is only the writer's starting capacity; longer traces grow the buffer, so
                // the trace is not cut short.
                CharArrayWriter c = new CharArrayWriter(MAX_STACK_TRACE_SIZE);
                PrintWriter ps = new PrintWriter(c);    
                e.printStackTrace(ps);
               
                sError = UtilBean.showError(ctx, c.toString());
                ps.close();
              }
          } 
          catch (Throwable excep) { 
              // very bad. meta errors
          }
          finally {
              // Runs even if building the detailed error fails, so the client always receives
              // either the redirect or the trace.
              out.println(sError);
          }
      }
        finally {
          // Runs after success or error. It closes the outer performance section, dumps the perf
          // log inside a transaction, and commits, or rolls back on failure.
          try {
            // Cleaning the DB context before `useTransaction` releases resources the page left
            // open before the perf dump starts its own transaction.
            ctx.getDBContext().cleanUp();
            ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
            ctx.getDBContext().useTransaction();      
            // The dump's return value is used as the profile id in the analysis link below.
            int result = ctx.getPerfLog().dump();
            
            try {
                // show popup only if we're told to...
                Object om = ctx.getSessionContext().getFromSession("PERF_POPUP");
                // The profile link appears only when the session holds a `PERF_POPUP` value;
                // `showProfile` is true on every path.
                if (om != null && showProfile) {
                    String url = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(result).toString();
                    String url2 = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",
                                new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(url).append("'); return false;\"").toString(), false, null);
                    out.println(UtilBean.showResult(ctx, new StringBuffer().append("Profile info for ").append(result).append(" ready at ").append(url2).toString()));
                }
            } catch (Throwable e) {
                Logger.getLogger("jsp.footer").error("Could not display popup", e);
            }            
            
            ctx.getDBContext().commit();
          } 
          catch (Throwable e) {
              // Any failure in cleanup, perf dump, popup or commit rolls back the transaction and
              // is logged; the inner finally still cleans up the DB context.
              ctx.getDBContext().rollback();
              
            e.printStackTrace();
            Logger.getLogger("jsp.footer").error("Performance: rollback", e);
          } finally {
            ctx.getDBContext().cleanUp();
          }
          // Unregisters the thread registered at page start, whether the page succeeded or failed.
          FuzaoThread.unregisterThread();
        }
      }

          
		
            // write out forward command, if necessary 
            if (null != ctx && null != ctx.getGUIContext()
	    		  && ctx.getGUIContext().isJSPForwardSet() ) {
	    		  // When a forward URL is set on the GUI context, its parameters are built into a
	    		  // query string in the map's iteration order. For example, entries a=1 and b=2
	    		  // give `?a=1&b=2`; names and values are appended without URL encoding.
	    		  StringBuffer sbParam = new StringBuffer("");
    		  HashMap h = ctx.getGUIContext().getJSPForwardParams();
    		  if (null != h && h.size() > 0) {
    			  Set st = h.entrySet();
    			  int cnt = 0;
    			  for (Iterator iter = st.iterator();
    				iter.hasNext(); ) {
    				  Map.Entry e = (Map.Entry)iter.next();
    				  String name = (String)e.getKey();
    				  String value = (String)e.getValue();
    				  
    				  // Only the first parameter gets `?`; every later one is joined with `&`.
    				  if (0 == cnt) {
    					  
                          
                          sbParam.append(new StringBuffer().append("?").append(name).append("=").append(value).append("").toString());

                          
    				  }
    				  else {
    					  
                          
                          sbParam.append(new StringBuffer().append("&").append(name).append("=").append(value).append("").toString());
                          

    					  
    				  }
    				  cnt++;
    			  }
    		  }
    		  // The query string is encoded as UTF-8 and each byte is read back as one ISO-8859-1
    		  // character. A two-byte character such as é therefore becomes two characters in the
    		  // forward URL.
    		  String jspForwardURL = 
                 new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(
             new String(sbParam.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
                



    		  // clean up forward URI
    		  ctx.getGUIContext().setJSPForwardURL(null);
                

    		  
    		  // write out forward command
			 out.clear();
             // The stored URL is cleared and the buffer discarded first, so the forward happens
             // once and the target's output alone reaches the client.
             pageContext.forward(jspForwardURL);
             return;
    		  
    	  }

      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
	  // Buffered output is cleared only when buffering is on, then the page context handles the
	  // exception, which may show an error page.
	  if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Pooled tags are released and the page context returned to the factory on every exit,
      // including the early forwards.
      while (!_jspx_tagPool.empty())
          ((Tag) _jspx_tagPool.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
