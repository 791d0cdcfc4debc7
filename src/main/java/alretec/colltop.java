/*
 * Renders the collaboration top page for a signed-in user. It finds or creates the per-session
 * AustinContext and sends users who are not signed in to the login page. It then writes the HTML
 * head, the session keep-alive scripts, a breadcrumb path and a body with the collaboration
 * console and area setup sections the user may view. Failed page access marks ctx invalid, so a
 * warning replaces the body. Header and body timings go to the context's perf log, any Throwable
 * while rendering becomes a script that moves the top window to a static error page, and a finally
 * block saves the perf log and cleans up the DB context. After that, a forward URL stored in the
 * GUI context takes over the response.
 */
package alretec;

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

public class colltop extends HttpJspBase {

  /**
   * Page id used for every page-specific lookup below: URL, title, id string, access check, menu,
   * activity log and performance record.
   */
  static int subMenu = ResourceList.PAGE_OBJ_COLLABORATION_TOP;
  /**
   * Guards the one-time call to _jspx_init; it is checked once outside and once inside
   * synchronized(this), so concurrent first requests run the init only once.
   */
  private static boolean _jspx_inited = false;

  /* invoked once from _jspService() */
  public final void _jspx_init() throws JspException {
  }

   /**
    * Handles one request. The outer catch clears buffered output and passes any uncaught Throwable
    * to handlePageException. Its finally releases any pushed tags and the page context, and it
    * runs on every path, including the early returns after a forward.
    */
   public void _jspService(HttpServletRequest request, HttpServletResponse response)
   		throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		JspWriter out = null;
		final Stack _jspx_TagStack = new Stack();

    try {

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
      // Asks for a session, an 8192-char buffer and autoFlush. The forwards below call
      // out.clear(), which under the JSP rules throws IOException once the buffer has already been
      // flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);

			pageContext.getServletContext();
			pageContext.getServletConfig();
			session = pageContext.getSession();
      out = pageContext.getOut();

        out.write("<!---- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c2\u00a9 Copyright Acme Corp. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Acme Corp.\n-->\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
          HTTPUtils.setHttpServletResponseHeadersForHTML(response);

        out.write("\n\n");
        out.write("\n\n\n");

        AustinContext  austinCtx = null;
        // Create bean
        synchronized (session) {
          austinCtx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
          if (austinCtx== null){
            try {
              // When no "ctx" attribute exists yet, a new context is created through the class
              // loader and stored in session scope. A missing class becomes an
              // InstantiationException, and any other failure is wrapped in a ServletException.
              austinCtx = (AustinContext) Beans.instantiate (this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
            }
            catch (ClassNotFoundException exc) {
              throw new InstantiationException(exc.getMessage());
            }
            catch (Exception exc) {
              throw new ServletException (" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
            }
            pageContext.setAttribute("ctx", austinCtx, PageContext.SESSION_SCOPE);
          }
        }
        AustinContext ctx = austinCtx;

        out.write("\n<html ");

        // Users in a bidi region get dir="RTL" on the html tag; the same check repeats for the
        // second html tag at 297.
        if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){

        out.write(" dir=\"RTL\" ");

        }

        out.write(">\n");

        // All later parameter reads go through this wrapped request rather than the raw one.
        HttpServletRequest fzr = new FuzaoRequest(request);
        String trigoLogin = null;

        // controls the page profile popup in the footer
        boolean PERF_POPUP_ENABLED = true;

        // A trigo_login parameter marks a login entry; checkString yields null when it is absent,
        // and then no initialization from the request happens.
        trigoLogin = StringUtils.checkString(fzr.getParameter("trigo_login"), null);
        if (null != trigoLogin)
        {
          // This is an entry point of login, some initialization code is needed.
          ctx.initializeContextFromRequest(fzr);
        }

        // Trigo not signed in
        if (! ctx.getSecurityContext().isValid())
        {
            // The return address is kept only for the secure invoker page or a login entry; for
            // example "/p.jsp" with query "trigo_login=1" stores "/p.jsp?trigo_login=1". Otherwise
            // null is stored.
            String forwardUrl = (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoLogin) ?
                             fzr.getRequestURI() + "?" + fzr.getQueryString() : null;
            ctx.getGUIContext().setJSPForwardURL(forwardUrl);

        out.write("\n");

          // Drops what has been written so far and forwards to the login page. The return leaves
          // before the inner try, so its perf log and DB cleanup in the finally block do not run
          // on this path.
          out.clear();
          pageContext.forward (Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)+"");

        return;
        }

        try
        {
          // Paired with FuzaoThread.unregisterThread in the finally block below, which runs
          // however rendering ends.
          FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

          // For performance profiling, it is necessary to reset the log
          ctx.getPerfLog().reset();

          ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

          // Access holds for the no-privilege and sign-out pages, or when the user has the
          // "<pageId>__view" action; the next check grants it outright for four more pages.
          boolean hasAccess = false;
          if (subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE||
              subMenu == ResourceList.PAGE_OBJ_SIGN_OUT           ||
              ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")) ) {
              hasAccess = true;
          }
          if ((subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) ||
              (subMenu == ResourceList.PAGE_OBJ_RENDERER) ||
              (subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) ||
              (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT)) {
              hasAccess = true;
          }


          // True when the page is flagged for Austin users only and the current user is not one.
          boolean pageAustinOnly = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

          // indexOf != 0 means the page id does not start with "HELP_", so help pages are never
          // invalidated. An invalid ctx makes the body at 550 show a warning instead.
          if ( (!hasAccess || pageAustinOnly) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
          {
            ctx.setValid(false);
          }
          ctx.getGUIContext().setCurrentSubMenu(subMenu);

          // Read before a locale change and used by the activity log for Austin users.
          int companyId = ctx.getCompanyId();

        out.write("\n\n");
        out.write("\n");
        out.write("\n");
        out.write("<!-- \n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Acme Corp.\n-->\n");
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
        out.write('\n');
        out.write('\n');

String gb18030_pre_style = "";
// With GB18030_enabled set to "on" (default "off"), the popup cell in show() gets an extra
// font-family style; otherwise an empty string is inserted there.
if(Configuration.getValue("GB18030_enabled","off").equals("on")) {
        gb18030_pre_style = "style=\"font-family:\u5b8b\u4f53-18030\"";
}

        out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
        out.write("\n");
        // Client script: show(obj) displays the selected option's full text in an IE window popup.
        // It first shows the popup at zero size to measure scrollWidth, then shows it at that
        // width next to the mouse.
        out.write("<script language=\"JavaScript\">\n");
        out.write("var pagectx = new Object();\n");
        out.write("var oPopup = window.createPopup();\n");
        out.write("\n");
        out.write("function show(obj)\n");
        out.write("{   \n");
        out.write("    \n");
        out.write("    var display='<table><tr><td nowrap ");
        out.print(gb18030_pre_style);
        out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n");
        out.write("\n");
        out.write("    var selectedIndex = obj.selectedIndex;\n");
        out.write("\n");
        out.write("    // If nothing is selected the index will be -1\n");
        out.write("    // which we don't want to attempt to retrieve the text for...\n");
        out.write("    if (selectedIndex >= 0)\n");
        out.write("    {\n");
        out.write("        display+=obj.options[obj.selectedIndex].text;\n");
        out.write("    }\n");
        out.write("\n");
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
        // createPopup's show takes x then y, so despite their names topper2 carries event.offsetX
        // and lefter2 carries event.offsetY.
        out.write("    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n");
        out.write("}\n");
        out.write("</script>\n");

      out.write("\n<script>var initialTime = (new Date()).valueOf();</script>\n");


    // Server time is measured from here to the footer at 637, so the login and access checks above
    // are not included.
    AustinTimer timer = new AustinTimer();

	
	
	// Splits the locale parameter on "_" into language, country and variant. "fr_CA" gives
	// ("fr","CA",""), "de" gives ("de","",""), and because StringTokenizer merges adjacent
	// delimiters, "en__X" gives country "X".
	if(null != fzr.getParameter("locale")){
		String temp = fzr.getParameter("locale");
		String lang = "";
		String cntr = "";
		String vari = "";
		StringTokenizer st = new StringTokenizer(temp,"_");
		if(st.hasMoreTokens()){
			lang = st.nextToken();
			if(st.hasMoreTokens()){
			cntr = st.nextToken();
				if(st.hasMoreTokens())
					vari = st.nextToken();
			}
		}
		Locale locale = new Locale(lang,cntr,vari);
		ctx.getLocaleContext().setLocale(locale);
	}

    // Bit 0 of the log flag turns on one user-activity row per page view. Austin users are logged
    // under the context company, others under their own security company.
    if ((1 & ctx.getSecurityContext().getLogFlag())==1) {
      int userId = ctx.getSecurityContext().getUserId();
      int logCompanyId = ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();
      GenSecLogUseractivityTable.insert(ctx,new GenSecLogUseractivity(
        userId,
        logCompanyId,
        subMenu,
        new Date()));
    }

        ctx.getLocalContext().setPage(subMenu);

        // Header timing opens here and closes at 547, before the body timing starts.
        ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
        // A display_look parameter rebuilds the look before its stylesheet is printed at 338, so
        // the new look applies to this page.
        if (null != fzr.getParameter("display_look"))
        {
          ctx.getGUIContext().buildLook(fzr.getParameter("display_look"));
        }

        out.write("\n\n<html ");

        if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){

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
        out.print(Const.CHARSET_VALUE);
        out.write("\">\n");
        out.write("\n");
        out.print(UtilBean.getHeadFont());
        out.write("\n");

        out.write("<script src=\"/js/tools.js\"></script>\n\n");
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
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.print(ctx.getGUIContext().getLook().getStyleSheet());
        out.write("\n\n");
        out.print(UtilBean.getAppFont(ctx));
        out.write("\n\n");


	// Session keep-alive timing in seconds, default 1800. The prompt fires after (max - max/6)
	// seconds: for 1800, updateTime is 300, the threshold is 1500000 ms, and the message is given
	// 300/60 = "5".
	int maxInactiveTime = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
	int updateTime = maxInactiveTime / 6;

        out.write("\n");
        out.write("<script language=\"JavaScript\">\n");
        out.write("\n");
        out.write("\n");
        out.write("    setLastPostTime();\n");
        // IE4 path: once the threshold has passed since the last post, a confirm submits the
        // hidden form written at 417 into the hidden iframe and reschedules itself; otherwise it
        // waits only the remaining time.
        out.write("    function resetTrigoSessionIE4()\n");
        out.write("    {\n");
        out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
        out.write("        if (timeSinceLastPost >= ");
        out.print((maxInactiveTime - updateTime) * 1000);
        out.write(")\n");
        out.write("        {\n");
        out.write("            if (window.confirm(\"");
        out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{(updateTime/60)+""}));
        out.write("\"))\n");
        out.write("            {\n");
        out.write("                var f = document.reset_session_form;\n");
        out.write("                f.submit();\n");
        out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print((maxInactiveTime - updateTime) * 1000);
        out.write(");\n");
        out.write("            }\n");
        out.write("        }\n");
        out.write("        else\n");
        out.write("        {\n");
        out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print((maxInactiveTime - updateTime) * 1000);
        out.write("-timeSinceLastPost);\n");
        out.write("        }\n");
        out.write("    }\n");
        out.write("\n");
        // Non-IE path: opens a small window, writes a form and a confirm script into it that
        // submits to /blank.jsp, and reschedules the check in the opener.
        out.write("    function resetTrigoSessionPopup(a) {\n");
        out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
        out.write("        if (timeSinceLastPost >= ");
        out.print((maxInactiveTime - updateTime) * 1000);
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
        out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{(updateTime/60)+""}));
        out.write("\"))');\n");
        out.write("            reset_session_window.document.writeln('    {');\n");
        out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
        out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print((maxInactiveTime - updateTime) * 1000);
        out.write(");');\n");
        out.write("            reset_session_window.document.writeln('    }');\n");
        out.write("            reset_session_window.document.writeln('<\\/script>');\n");
        out.write("            reset_session_window.document.writeln('</body></html>');\n");
        out.write("            reset_session_window.close();\n");
        out.write("        }\n");
        out.write("        else\n");
        out.write("        {\n");
        out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print((maxInactiveTime - updateTime) * 1000);
        out.write("-timeSinceLastPost);\n");
        out.write("        }\n");
        out.write("    }\n");
        out.write("\n");
        // Chooses which of the two checks to schedule first, depending on the IE4 variable from
        // the included scripts.
        out.write("    if (IE4)\n");
        out.write("    {\n");
        out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
        out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
        out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
        out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print((maxInactiveTime - updateTime) * 1000);
        out.write(");\n");
        out.write("    }\n");
        out.write("    else\n");
        out.write("    {\n");
        out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print((maxInactiveTime - updateTime) * 1000);
        out.write(");\n");
        out.write("    }\n");
        out.write("</script>\n");
        out.write("\n");
        out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
        out.write("\n");
        out.print(UtilBean.getToolbarPos(ctx));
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


	// The breadcrumb is built from the current menu up to the top. backLeft starts with the
	// current page name in bold, and each loop step puts a link cell and a separator in front of
	// it.
	StringBuffer pageTitlePath = new StringBuffer();
	StringBuffer backLeft = new StringBuffer();

  	TopMenu2 parent = ctx.getMenu(subMenu);
  	IColorScheme colorScheme =
  	  ctx.getGUIContext().getColorScheme(parent.getColorSchemeName());
  	pageTitlePath.append(
		"<table cellspacing=0 cellpadding=1 border=0> <tr> ");

	String link=null;

	backLeft.append(	"<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	backLeft.append("<b><font color='#111111'>" +  parent.getMainPageName(ctx) + "</font></b></td>");

	// build the path from the current page up to the top level menu
	while (parent.getParentMenu() != null) {
                 parent = parent.getParentMenu();
                 // The top-level menu shows its name, and intermediate menus show their main page
                 // name; for C under B under A the result reads A > B > C, with A and B as links.
                 if (parent.getParentMenu() == null) {
                   // top level parent
            	   link = parent.getName();
                 }
                 else {
            	   link = parent.getMainPageName(ctx);
             }

    	// Swaps buffers so the new cell goes in front of the path built so far.
    	StringBuffer tmp = backLeft;
    	backLeft = new StringBuffer();
      backLeft.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='" + ctx.getPageURL(parent.getMainPageId()));
      backLeft.append("'><b><font color='#111111'>" + link + "</font></b></a></td>");
      backLeft.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(ctx) + "</td>");
      backLeft.append(tmp);

	}
	pageTitlePath.append(backLeft);
	pageTitlePath.append("</tr></table>");

        out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n");
        out.write("\n");
        out.write("<script language='JavaScript'>\n");
        out.write("\n");
        // Reset to empty strings first, so pages that are neither addable nor bookmarkable leave
        // them empty.
        out.write("var page_bookmark_mylinks_extra = '';\n");
        out.write("var page_bookmark_mylinks_title = '';\n");
        out.write("var page_bookmark_mylinks_submenu_id = '';\n");
        out.write("var page_bookmark_mylinks_groupid = '';\n");

// For addable or bookmarkable pages, builds a link to this page and hands it to
// LastVisitedModule.instance.addLink in the nested frame top.frames[0].frames[0].frames[0]. The
// call is made only when each frame level and the instance exist.
if(austinCtx.getPageAddFlag(subMenu) || austinCtx.getPageBookmarkableFlag(subMenu)){
	String link2=null;
	StringBuffer bookMark=new StringBuffer();
	link2= new StringBuffer().append("<a class=popupMenu target=rightframe href=\"").append(austinCtx.getPageURL(subMenu)).append("\">").toString();
	bookMark.append(link2).
		 append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
	bookMark.append(austinCtx.getPageTitle(subMenu)).append("</td></a>");

	// link is reused for the bookmark HTML; it is escaped for JS because it goes inside the
	// single-quoted argument at 520.
	link = StringUtils.escapeForJS(bookMark.toString());

        out.write("\n   page_bookmark_mylinks_submenu_id = '");
        out.print(austinCtx.getPageId(subMenu));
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
        out.print(link);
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
        // Puts the breadcrumb into the parent window's path_of_active_page element. The
        // breadcrumb's own attributes use single quotes, which lets them sit inside this
        // double-quoted JS string.
        out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
        out.print(pageTitlePath.toString());
        out.write("\";\n");
        out.write("    }\n");
        out.write("}\n");
        out.write("\n");
        out.write("</script>\n");
        out.write("\n");
 
		// Hidden fields with the numeric page id and the string page id.
		out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
		out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
	

        ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
        ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

	// An invalid ctx shows only the no-privilege warning. The flag is then set back to true
	// because ctx lives in the session and would otherwise block the next page too.
	if(!ctx.isValid()){
		// no privilege for this page: show a warning instead of the body
		out.println(ctx.getGUIContext().getLook().startParagraph(subMenu,
				ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
		out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
		out.println(ctx.getGUIContext().getLook().endParagraph());
		ctx.setValid(true);
	} else {

        out.write("\n\n<script>\n");
        out.write("function smartrenderer()\n");
        out.write("{\n");
        out.write("  this.SYNC_FAIL_JS = \"");
        // Messages are escaped for JS because they go inside double-quoted script strings.
        out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
        out.write("\";\n");
        out.write("  this.ITEM_MODIFIED_JS = \"");
        out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
        out.write("\";\n");
        out.write("  return this;\n");
        out.write("}\n");
        out.write("\n");
        out.write("var  SMARTRENDERER = smartrenderer();\n");
        out.write("\n");
        out.write("//to indicate if current user is in bidi region. \n");
        out.write("var isBidiUser = ");
        out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())?"true":"false");
        out.write(";\n");
        out.write("\n");
        out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
        out.write("//input more chars and then convert them to the final string.\n");
        out.write("var ignoreLengthCheck = ");
        // Client-side length checks are skipped only when the default locale is exactly "ja_JP".
        out.print(Const.DEFAULT_LOCALE.equals("ja_JP")? "true" : "false");
        out.write(";\n");
        out.write("\n");
        out.write("</script>\n");

        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');

// Built from the request and shown after the sections at 619.
BackLink backLink = new BackLink(fzr);

        out.write('\n');
 // Each section appears only if the user has that page's view action, so the body can list both
 // sections, one, or none.
 if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_COLLABORATION_CONSOLE__view)) { 
        out.write('\n');
        out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_COLLABORATION_CONSOLE,
                                       ctx.getPageTitle(ResourceList.PAGE_OBJ_COLLABORATION_CONSOLE),
                                       ResourceList.PAGE_OBJ_COLLABORATION_CONSOLE,fzr));
        out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_COLLABORATION_CONSOLE));
        out.write('\n');
        out.print(ctx.getGUIContext().getLook().endParagraph());
        out.write('\n');
 } 
        out.write('\n');
 if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_COLLABORATION_AREA_SETUP__view)) { 
        out.write('\n');
        out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_COLLABORATION_AREA_SETUP,
                                       ctx.getPageTitle(ResourceList.PAGE_OBJ_COLLABORATION_AREA_SETUP),
                                       ResourceList.PAGE_OBJ_COLLABORATION_AREA_SETUP,fzr));
        out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_COLLABORATION_AREA_SETUP));
        out.write('\n');
        out.print(ctx.getGUIContext().getLook().endParagraph());
        out.write('\n');
 } 

        out.write('\n');
        out.print( backLink.displayBackTable(ctx) );
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');

        out.write("\n\n\n<!-- start footer -->\n\n");
		
		}
        // Runs for both the warning and the normal body, so the body timing always closes when
        // rendering succeeds.
        ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

  // Client time is measured from the initialTime set in the head scripts, and server time is
  // appended from the timer. A timer or performance failure is only printed, so the footer still
  // renders.
  out.write("\n\n<script>\n");
  out.write("if (null != initialTime)\n");
  out.write("{\n");
  out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
  out.write("}\n");

  try{
    timer.stop();
    out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";" );
    // Records this page's server time against its page id.
    AustinPerformance.update(subMenu,timer.getDiff());
  }
  catch(Throwable t){
    t.printStackTrace();
  }

  out.write("\n// alert(sPerformance);\n");
  out.write("</script>\n\n");

        out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));


        out.write("\n\n</body>\n</html>\n");
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write('\n');
        out.write("\n\n");
        out.write("\n");
        } catch (Throwable t) {

        // handle all kinds of exceptions

        String localeStr = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        // Error handling: the static error page URL takes the user's locale setting (empty when
        // unset). It is wrapped in a script that sets top.document.location.href, so the whole
        // frameset leaves, not just this frame.
        String page =
        Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR);

        String errorPageURL = new StringBuffer().append("<script language=\"JavaScript\">\ntop.document.location.href = \"").append(page).append("?locale=").append(localeStr).append("\"\n").append("</script>\n").toString();

        try{
          // AustinException is not logged here; any other Throwable goes to the jsp.footer logger.
          if (!(t instanceof AustinException)){
            Logger.getLogger("jsp.footer").error("Not an AustinException", t);
          }
          // Only with exception_visible set to "true" and an Austin user is the stack trace shown
          // in place of the redirect script.
          if("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
            CharArrayWriter car = new CharArrayWriter(1000);
            PrintWriter pw = new PrintWriter(car);
            t.printStackTrace(pw);
            errorPageURL = UtilBean.showError(ctx, car.toString());
            pw.close();
          }
        } catch(Throwable t2){}
        finally{
          // Whatever is in errorPageURL is written, even if logging or building the trace failed,
          // because the inner catch swallows those errors.
          out.println(errorPageURL);
        }

        } finally {

        try
        {
          // Cleans the DB context, ends the whole-page timing, then uses a transaction for the
          // perf-log dump. It commits on success, rolls back on any failure, and always cleans up
          // again.
          ctx.getDBContext().cleanUp();

          ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

          ctx.getDBContext().useTransaction();
          // The dump's id feeds the optional profile link below.
          int profileId = ctx.getPerfLog().dump();
          try{
            // The profile link appears only when the session holds a PERF_POPUP entry and the
            // local flag is on; a failure here is logged and does not roll back the dump.
            if ((null != ctx.getSessionContext().getFromSession("PERF_POPUP"))&& PERF_POPUP_ENABLED)
            {
              String url = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(profileId).toString();
              String link1=UtilBean.getSubmitButtonJS(ctx,"<b><u> Page Profile </u></b>",
                                 "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"",
                                 false,null);
              out.println(UtilBean.showResult(ctx,"Profile info for " + profileId +
	        " ready at " +  link1));
            }
       } catch(Throwable t)
       {
           Logger.getLogger("jsp.footer")
           .error("Could not display popup", t);
             
       }
        ctx.getDBContext().commit();
      } catch (Throwable t)
        {
        ctx.getDBContext().rollback();
        t.printStackTrace();
        Logger.getLogger("jsp.footer").error("Performance: rollback", t);
        }
       finally
        {
        ctx.getDBContext().cleanUp();
        }

        // Pairs with registerJSP at 153.
        FuzaoThread.unregisterThread();

        }

		// are we supposed to forward?
		if (null != ctx &&
			null !=	ctx.getGUIContext() &&
			ctx.getGUIContext().isJSPForwardSet()) {
			// get the params // first will be "?" second will "&"
			StringBuffer forwardParams = new StringBuffer("");
			// Builds the query string from the stored forward parameters: the first pair gets "?",
			// the rest "&". For example {a=1,b=2} gives "?a=1&b=2", in whatever order the HashMap
			// iterates.
			HashMap hs = ctx.getGUIContext().getJSPForwardParams();
			if (null != hs && hs.size() > 0) {
				int _count = 0;

				for (Map.Entry mEntry : (Set<Map.Entry>) hs.entrySet()) {
					String _key		= (String)mEntry.getKey();
					String _value	= (String)mEntry.getValue();
					if (_count == 0) {
						forwardParams.append("?" + _key + "=" + _value + "");
					} else {
						forwardParams.append("&" + _key + "=" + _value + "");
					}
					_count++;
				}
			}
      // Re-reads the UTF-8 bytes as ISO8859-1, one char per byte, so a non-ASCII character such as
      // "é" becomes two chars.
      String temp = new String(forwardParams.toString().getBytes("UTF-8"),"ISO8859-1");
			String forwardUrl = ctx.getGUIContext().
											getJSPForwardURL()+temp;
			// reset them
			ctx.getGUIContext().setJSPForwardURL(null);

			// The stored URL is cleared before forwarding, so the next request of this session
			// does not forward again; buffered output is dropped so only the target's output is
			// sent.
			out.clear();
			pageContext.forward(forwardUrl);

        return;
		}

        out.write("\n");
        out.write("\n");
        out.write("\n");
      
    } catch (Throwable t) {
    	// Unbuffered writers report size 0 and are not cleared; the page context then handles the
    	// error if it was obtained.
    	if (out != null && out.getBufferSize() != 0) {
             out.clearBuffer();
    			}
			if (pageContext != null) { pageContext.handlePageException(t); }
    } finally {
			while(!_jspx_TagStack.empty()) ((Tag)_jspx_TagStack.pop()).release();
			// Hands the page context back to the factory; it is skipped if the factory call never
			// happened.
			if (_jspxFactory != null)  _jspxFactory.releasePageContext(pageContext);
    }
  }
}
