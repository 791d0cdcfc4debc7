/*
 * Renders the page where a signed-in user sets the effective organization by typing its code, and
 * applies that change when the page's own form is posted back. A request first gets or creates the
 * session's AustinContext, and is forwarded to the login page if the security context is not
 * valid. Otherwise a guarded block runs in this order: page-access check, the optional
 * organization change, header and session-timeout script, breadcrumb path, body form and footer.
 * Its finally block always commits or rolls back the context's database work, dumps the
 * performance log and unregisters the thread. After that, any forward URL stored in the GUI
 * context is carried out.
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
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

/**
 * Page that lets the user set the effective organization by its code.
 */
public class adm_eff_company extends HttpJspBase {

  /**
   * Page id used for every lookup here: title, URL, menu, access check, activity log and timing.
   * Because it equals PAGE_OBJ_ADM_EFF_COMPANY, the access test below never sets pageException
   * from missing view rights.
   */
  static int subMenu = com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ADM_EFF_COMPANY;

  static final String cvsHeader =
"$Header: //depot/dev/release/5_3_2/main/public_html/administration/adm_eff_company.jsp#1 $";

  static final String cvsTagName =
"$Name:  $";

  /**
   * Guards the one-time _jspx_init call in _jspService; it is checked once outside and once inside
   * the lock, so only the first request runs the init.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;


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
      // Opens a page context with session support, an 8192-character output buffer and auto-flush.
      // Output stays in that buffer until it fills, so the later out.clear() calls can still
      // discard markup before a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!-- {COPYRIGHT-TOP} -\n");
      out.write("- Licensed Materials - Property of IBM\n");
      out.write("- 5724-I68\n");
      out.write("-\n");
      out.write("- (C) Copyright IBM Corp. 2000, 2006\n");
      out.write("-\n");
      out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
      out.write("- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n");
      out.write("- {COPYRIGHT-END} -->\n");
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
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");

  // Sets the HTML response headers through HTTPUtils before any more markup is written to the
  // buffer.
  HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");
      out.write("\n\n\n");

	Object fuzaoCtxVersion = null;
	//to calculate server side performance
	AustinTimer jspTimer;

	AustinContext ctx = null;
	boolean contextException = false;
	// Locking on the session means two requests in the same session cannot each create their own
	// AustinContext; the second one finds the bean the first one stored in session scope.
	synchronized( session )
	{
		ctx = (com.ibm.ccd.common.context.AustinContext)pageContext.getAttribute("ctx",javax.servlet.jsp.PageContext.SESSION_SCOPE);
		if (ctx == null)
		{
			contextException = true;
			try
			{
				// Only runs when no "ctx" attribute exists yet. A class-loading failure becomes an
				// InstantiationException and any other failure becomes a ServletException, so the
				// page stops before it uses a null context.
				ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
			}
			catch (ClassNotFoundException exc)
			{
			    throw new InstantiationException(exc.getMessage());
			}
			catch (Exception exc)
			{
			    throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
			}
			pageContext.setAttribute("ctx", ctx, javax.servlet.jsp.PageContext.SESSION_SCOPE);
		}
	}

      out.write("\n<html ");

	// Bidi-region locales get dir="RTL" on the html element so the page lays out right to left.
	if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {

      out.write(" dir=\"RTL\" ");

	}

      out.write(">\n");

   // Later parameter reads and URI lookups go through this wrapper rather than the raw request.
   FuzaoRequest fuzaoRequest = new FuzaoRequest ((HttpServletRequest) request);

	boolean got_popup;
	got_popup = true;

	// A non-null trigo_login value means this request carries its own login data, so the context
	// is re-initialized from the request before validity is checked.
	String trigoLogin = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null);

	if (null != trigoLogin)
	{
		ctx.initializeContextFromRequest((HttpServletRequest) fuzaoRequest);
	}

	// Unauthenticated users never reach the page body: they are forwarded to the login page and
	// the method returns.
	if (!ctx.getSecurityContext().isValid())
	{
                String newJspForwardUrl = null;

                // Remember the requested page for the secure invoker or an explicit login
                if ((subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SECURE_INVOKER)
                    || (null != trigoLogin))
                {
                    // Rebuilds the requested URL as URI + "?" + query string so that login can
                    // return here. With this page's subMenu, only a trigo_login request takes this
                    // branch.
                    newJspForwardUrl =
                        new StringBuffer().append(fuzaoRequest.getRequestURI()).append("?").append(fuzaoRequest.getQueryString()).toString();
                }

                // Stores the return URL, or null when neither condition held, in the GUI context.
                ctx.getGUIContext().setJSPForwardURL(newJspForwardUrl);

		
      out.write("\n");
      // Clears the buffered markup first, because a forward must start from an uncommitted, empty
      // response. The return below skips the guarded block, so no performance or database cleanup
      // runs for this path.
      out.clear();
      pageContext.forward(new StringBuffer()
				.append(Tools.getURL(ctx, com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
      return;
	}

		try
		{		
		    // Registration here is paired with FuzaoThread.unregisterThread in the finally block,
		    // so the thread is unregistered even when rendering throws.
		    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

			// Clears the request's performance log and opens the outer "Page::" section, which the
			// finally block closes just before dump().
			ctx.getPerfLog().reset();
			ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

			boolean pageException = false;

			// Missing view access counts against the page only when subMenu is none of the listed
			// exempt pages. Since subMenu is the effective-company page, this condition is always
			// false here.
			if ( (subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
					 (subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SIGN_OUT) &&
					 (! ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId( ctx.getPageId(subMenu) + "__view"))) &&
					 (subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) && // everyone has access to select effective company
     				     (subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_RENDERER) && // everyone has access to the render page
					 (subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) && // everyone has access to the item workflow step page
					 (subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SIGN_OUT))
			{
				pageException = true;
			}
			// A page flagged Austin-only is refused to any context where isAustin() is false.
			if (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin())
			{
				pageException = true;
			}

			// A refused page marks the context invalid, except pages whose id starts with "HELP_".
			// The body later shows a warning instead of the form for an invalid context, then sets
			// the context valid again.
			if( pageException && ctx.getPageId( subMenu ).indexOf("HELP_") != 0 )
				ctx.setValid(false);

			//record this in ctx. Toolbar menu will do it's work based on this.

			ctx.getGUIContext().setCurrentSubMenu(subMenu);

        	// Starts as the context's company id and is replaced by the new effective company id
        	// only after a successful change. The access log uses it for Austin users.
        	int companyId = ctx.getCompanyId() ;

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
 
int effChanged = 0;

// Defaults to "-1" when the parameter is absent, so the equals test below needs no null check.
String doit = StringUtils.checkString(fuzaoRequest.getParameter("doit"), "-1");

if (doit.equals("chg_eff"))
{
	// The submitted code is handed to the security context, which reports success as a boolean.
	String effCode = StringUtils.checkString(fuzaoRequest.getParameter("req_eff_company_code"), "-1");

	// On success the context is cleaned as for a new user before the new effective company id is
	// read. effChanged = 1 then selects the success alert in the body.
	if (ctx.getSecurityContext().setEffCmpUsingCode(effCode) )
	{
                ctx.cleanContextForNewUser();
		companyId = ctx.getSecurityContext().getEffCmpId();
		effChanged = 1;
	}
}

      out.write("\n\n");
      out.write("<!-- \n");
      out.write("-- IBM Confidential\n");
      out.write("-- OCO Source Materials\n");
      out.write("-- 5724-I68.\n");
      out.write("-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n");
      out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
      out.write("-- restricted by GSA ADP Schedule Contract with IBM Corp.\n");
      out.write("-->\n");
      out.write("");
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
//Include .js file for popup 
      out.write("\n");
      out.write("\n");

	String fontStyle = "";
	// When the GB18030_enabled setting is "on", a font style is added to the popup cell built by
	// the show() script below; otherwise fontStyle stays empty.
	if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
		fontStyle = "style=\"font-family:宋体-18030\"";

      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      out.write("\n<script language=\"JavaScript\">\n");
      out.write("var pagectx = new Object();\n");
      out.write("var oPopup = window.createPopup();\n");
      out.write("\n");
      out.write("function show(obj)\n");
      out.write("{   \n");
      out.write("    \n");
      out.write("    var display='<table><tr><td nowrap ");
      out.print(fontStyle);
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
      out.write("    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n");
      out.write("}\n");
      out.write("</script>\n");
      out.write("\n");
      out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");

	// Server time is measured from here, so the work above (login forwarding, access check,
	// organization change) is not part of the reported figure.
	jspTimer = new AustinTimer();

	if (null != fuzaoRequest.getParameter("locale"))
	{
		String l = fuzaoRequest.getParameter("locale");
	    String language = "";
	    String country = "";
	    String variant = "";
	    // Splits a locale parameter on underscores into up to three parts. For example "en_US"
	    // gives language "en", country "US" and variant "". A plain "fr" leaves both country and
	    // variant empty.
	    StringTokenizer tok = new StringTokenizer(l, "_");
	    if (tok.hasMoreTokens())
		{
			language = tok.nextToken();
			if (tok.hasMoreTokens())
			{
				country = tok.nextToken();
				if (tok.hasMoreTokens())
				{
					variant = tok.nextToken();
				}
			}
		}

		ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
	}

	// Log access
	if ((ctx.getSecurityContext().getLogFlag() & 1) == 1)
	{
		GenSecLogUseractivity logEntry;
        int userId = ctx.getSecurityContext().getUserId();
		// Austin users are logged under companyId, which may already be the newly set effective
		// company; other users are logged under their own company id.
		int companyId1 = ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();

     	logEntry = new GenSecLogUseractivity(userId, companyId1, subMenu, new Date());

		GenSecLogUseractivityTable.insert(ctx, logEntry);
	}
 	
        // Set the page number AFTER the user has been validated
         ctx.getLocalContext().setPage(subMenu);

   // Opens the header timing section; it is closed just before the body section begins.
   ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

        //
        // Set a new dynamic look if we've been passed one temporarily
        //
        if (null != fuzaoRequest.getParameter("display_look"))
        {
            ctx.getGUIContext().buildLook(fuzaoRequest.getParameter("display_look"));
        }


      out.write("\n\n<html ");

	if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {

      out.write(" dir=\"RTL\" ");

	}

      out.write(">\n<head>\n<title>");
      out.print(Tools.displayTitle(ctx, subMenu));
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(Const.CHARSET_VALUE);
      out.write("\">\n\n");
      out.print(UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\n");
      out.write("function nyi() { alert('not yet implemented');}\n");
      out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
      out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
      out.write("Menu.prototype.showTimeout = 250;\n");
      out.write("Menu.prototype.closeTimeout = 250;\n");
      out.write("</script>\n\n\n");
      out.write("\n\n");
      out.print(ctx.getGUIContext().getLook().getStyleSheet());
      out.write("\n\n");
      out.print(UtilBean.getAppFont(ctx));
      out.write("\n\n");
 

	// The session timeout in seconds, taken from max_inactive_interval, or 1800 when the value is
	// missing or not a number.
	int timeout = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);

	// Integer division: with 1800 this gives 300, so the warning window is one sixth of the
	// timeout.
	int msecsbeforewarning = timeout/6;

      out.write("\n<script language=\"JavaScript\">\n\n");
      out.write("\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      // The client delay in milliseconds before the timeout warning: (1800 - 300) * 1000 =
      // 1500000, or 25 minutes with the default.
      out.print((timeout - msecsbeforewarning)*1000);
      out.write(")\n        {\n            if (window.confirm(\"");
      // The message argument is the warning window in minutes: 300 / 60 = 5.
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { ((msecsbeforewarning / 60) + "") }));
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((timeout - msecsbeforewarning)*1000);
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((timeout - msecsbeforewarning)*1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((timeout - msecsbeforewarning)*1000);
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { ((msecsbeforewarning / 60) + "") }));
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((timeout - msecsbeforewarning)*1000);
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((timeout - msecsbeforewarning)*1000);
      // IE4 browsers reset the session through a hidden iframe and form. Other browsers open a
      // small popup that asks and submits the reset form. Both re-arm the timer with the same
      // delay.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((timeout - msecsbeforewarning)*1000);
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((timeout - msecsbeforewarning)*1000);
      out.write(");\n    }\n");
      out.write("</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print(UtilBean.getToolbarPos(ctx));
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
 
	// Compute top box with path
	StringBuffer pathOfActivePage = new StringBuffer();
	// tmp holds the breadcrumb cells. It starts with the active page's name in bold, and the loop
	// then prepends each ancestor.
	StringBuffer tmp = new StringBuffer();

	TopMenu2 nextMenu = ctx.getMenu(subMenu);
	// The color scheme is taken from the active page's menu before the loop walks upward, so every
	// separator image uses that scheme.
	IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(nextMenu.getColorSchemeName());
	pathOfActivePage.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
	tmp.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	tmp.append("<b><font color='#111111'>");
	tmp.append(nextMenu.getMainPageName(ctx));
	tmp.append("</font></b></td>");

	// Each pass prepends a linked parent cell and a separator in front of what was built so far.
	// For a chain C under B under A, the result reads A, separator, B, separator, C. The root menu
	// shows getName(); other menus show their main page name.
	while (nextMenu.getParentMenu() != null )
	{
		nextMenu = nextMenu.getParentMenu();
		String pathname = null == nextMenu.getParentMenu() ? nextMenu.getName() : nextMenu.getMainPageName(ctx);
		StringBuffer existing = tmp;
		tmp = new StringBuffer();
		tmp.append("<td valign='middle' nowrap style='font-size:7pt'>");
		tmp.append("<a target=rightframe href='");
		tmp.append(ctx.getPageURL(nextMenu.getMainPageId()));
		tmp.append("'>");
		tmp.append("<b><font color='#111111'>");
		tmp.append(pathname);
		tmp.append("</font></b>");
		tmp.append("</a>");
		tmp.append("</td>");
		tmp.append("<td valign='middle'>"+ colorScheme.getSeparatorImgTag(ctx) +"</td>");
		tmp.append(existing);
	}
		
	pathOfActivePage.append(tmp);
	pathOfActivePage.append("</tr></table>");

      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n");
      out.write("\n<script language='JavaScript'>\n");
      out.write("\n");
      out.write("var page_bookmark_mylinks_extra = '';\n");
      out.write("var page_bookmark_mylinks_title = '';\n");
      out.write("var page_bookmark_mylinks_submenu_id = '';\n");
      out.write("var page_bookmark_mylinks_groupid = '';\n");

   // A bookmark link is registered with the left frame's LastVisitedModule only for pages flagged
   // as addable or bookmarkable.
   if(ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
	String a_href = new StringBuffer()
					.append("<a class=popupMenu target=rightframe href=\"")
					.append(ctx.getPageURL(subMenu))
					.append("\">")
					.toString();

	String menuitem = new StringBuffer()
					.append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\"")
					.append(" onMouseOut=this.style.backgroundColor=\"\">")
					.append(ctx.getPageTitle(subMenu))
					.append("</td></a>")
					.toString();

	String bookmark = new StringBuffer(a_href).append(menuitem).toString();
	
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
      // The link markup is escaped for JavaScript because it sits inside a single-quoted script
      // string.
      out.print(StringUtils.escapeForJS(bookmark));
      out.write("');\n");
      out.write("           }\n");
      out.write("        }\n");
      out.write("    }\n");
 } 
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      // The breadcrumb markup is written straight into a double-quoted script string. Its
      // attributes use single quotes so they do not end that string.
      out.print(pathOfActivePage.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");
 

	// Hidden inputs telling the form which page is currently shown.
	out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
	out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

 // Closes the header timing section and opens the body section, which is closed after the body or
 // warning is rendered.
 ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
 ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

	
				// An invalid context shows a warning instead of the form. Setting it valid again
				// lets the footer still print the right menu.
				if (!ctx.isValid())
				{
					out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
					out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
					out.println(ctx.getGUIContext().getLook().endParagraph());

                    //set the context valid so the footer will still print right menu
                    ctx.setValid(true);
				}
				else
				{

      out.write("\n\n<script>\n");
      out.write("function smartrenderer()\n");
      out.write("{\n");
      out.write("  this.SYNC_FAIL_JS = \"");
      // Localized messages are escaped for JavaScript before they are put into the SMARTRENDERER
      // object.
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
      out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
      out.write(";\n");
      out.write("\n");
      out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
      out.write("//input more chars and then convert them to the final string.\n");
      out.write("var ignoreLengthCheck = ");
      // The flag depends only on the server's default locale, not on the user's locale.
      out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
      out.write(";\n");
      out.write("\n");
      out.write("</script>\n");
      out.write("");
      out.write("\n\n");
 // The result is reported only on a post-back. After a successful change, an alert names the new
 // organization and the top frame is reloaded; a failed change shows an error block.
 if (doit.equals("chg_eff")) {
				if (effChanged != 0)
				{
					out.println("<script>");
					out.println("alert(\"" + ctx.getMessage(ResourceList.ADMIN_INFO_EFFECTIVE_COMPANY_SET_CORRECTLY, 
																														 new Object[] { ctx.getSecurityContext().getEffCmpName()}).toString()+"\");");
					out.println("top.frames[0].trigoReload();");
					out.println("</script>");
				}
				else 
				{
					out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.ADMIN_INFO_EFFECTIVE_COMPANY_NOT_SET_CORRECTLY).toString()));
				}
			}
 
      out.write("\n\n");
      out.print(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_EFFECTIVE_ORGANIZATION_SELECTOR).toString(), -1));
      out.write("\n\n");
      out.print(ctx.getMessage(ResourceList.ADMIN_INFO_SET_EFFECTIVE_ORGANIZATION_HERE).toString());
      out.write("\n");
	// The form posts back to this same page with doit=chg_eff, which triggers the change step near
	// the top of the guarded block.
	String formUrl = Tools.getURL(ctx, com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ADM_EFF_COMPANY);
      out.write("\n<form method=post name=\"chg_eff_form\" action=\"");
      out.print(formUrl);
      out.write("\" onsubmit='return true'>\n");
      out.write("<input type=hidden name=doit value=chg_eff>\n");
      out.write("<table border=0><tr>\n");
      out.write("<td>");
      out.print(ctx.getMessage(ResourceList.ADMIN_INFO_SET_ORGANIZATION_TO).toString());
      out.write(":&nbsp;</td>\n");
      // A password-type input, so the typed organization code is masked on screen.
      out.write("<td><input type=password name=req_eff_company_code size=20></td>\n");
      out.write("<td><center> ");
      out.print(UtilBean.getSubmitButton(ctx, ctx.getMap(ResourceList.COMMON_MAP_CHANGE), "chg_eff_form", true));
      out.write("</center></td>\n");
      out.write("</tr></table>\n");
      out.write("</form>\n\n");
      out.print(ctx.getGUIContext().getLook().endParagraph());
      out.write("\n\n");
 
//====================================
//	include the footer of MainFRM and exception handling
//====================================

      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n<!-- start footer -->\n\n");
				}

 ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu)); 

      out.write("\n\n<script>\n");
      out.write("if (null != initialTime)\n");
      out.write("{\n");
      out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
      out.write("}\n");
 
	// The timer stop and the statistics update are wrapped so that a failure there only prints a
	// stack trace and does not stop the footer.
	try {
           jspTimer.stop(); 
           out.println("sPerformance += \"[Server (ms): "
              + jspTimer.getDiff() + "]\";");
      // Adds this request's server time to the page-level statistics kept for subMenu.
      AustinPerformance.update(subMenu, jspTimer.getDiff());
 } catch (Throwable e) {
		e.printStackTrace();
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

		} // try to print the page.
		catch (Throwable e) 
		{					

       // The user's locale setting, or an empty string, is passed to the static error page so it
       // can be shown in the user's language.
       String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
       
			 // By default the error output is a script that sends the whole window to the static
			 // error page.
			 String autoUrl = "<script language=\"JavaScript\">\n"
											  +	"top.document.location.href = \"" 
											  + Tools.getURL(ctx, com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_STATIC_ERROR)
												+ "?locale=" + locale+ "\"\n"
												+ "</script>\n";
				try
				{
						// Only exceptions that are not AustinException are logged here.
						if (!(e instanceof AustinException))
						{			
								Logger.getLogger( "jsp.footer" ).error("Not an AustinException", e);
						}
						// Only when exception_visible is "true" and the context is Austin is the
						// redirect replaced by the full stack trace shown as an error block.
						if ("true".equals(Configuration.getValue("exception_visible", "")) &&
								ctx.isAustin())
						{
							CharArrayWriter car = new CharArrayWriter(1000);
							PrintWriter pw = new PrintWriter(car);
							e.printStackTrace(pw);
							autoUrl = UtilBean.showError(ctx, car.toString());
							pw.close();
						}
			  }
				catch (Throwable rt)
				{
					// do nothing;
				}
				finally 
				{
					// Printed from finally, so either the redirect or the stack trace is written
					// even if building the trace fails.
					out.println(autoUrl);
				}
			} // catch something else
			finally
			{
	
	try
	{
		// Cleans up the database context before the outer performance section is closed and a
		// transaction is started. dump() then returns the id of the saved profile.
		ctx.getDBContext().cleanUp();

		ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
		ctx.getDBContext().useTransaction();
		int perfid = ctx.getPerfLog().dump();
		try
		{
		// Display popup if in session
		if (null != ctx.getSessionContext().getFromSession("PERF_POPUP") && got_popup)
		{
        	String url =
        	new StringBuffer().append(Tools.getURL(ctx,com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS))
        		.append("?profile_id=").append(perfid).toString();

        	String anchor = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",
        										new StringBuffer()

        											.append("onClick=\"openTrigoPopupWin('")
        			                            	.append(url)
        			                            	.append("'); return false;\"")
        			                            	.toString(), false, null);

        	out.println(UtilBean.showResult(ctx, new StringBuffer()
        		   						        .append("Profile info for ")
        					                    .append(perfid).append(" ready at ")
        					                    .append(anchor).toString()));
		}

		}
		catch (Throwable e)
		{
			Logger.getLogger( "jsp.footer" ).error("Could not display popup", e);
		}

		ctx.getDBContext().commit();

	}
	catch ( Throwable de )
	{
		// Any failure in the cleanup, dump or commit rolls back the transaction. The database
		// context is cleaned again in finally either way.
		ctx.getDBContext().rollback();
		de.printStackTrace();
		Logger.getLogger("jsp.footer").error("Performance: rollback", de);
	}
	finally
	{
		ctx.getDBContext().cleanUp();
	}

				FuzaoThread.unregisterThread();
			}

				  //-----------------------------------------------------------------------------------
				  // Now check to see if we had stored some information in the context during this
				  // page refresh. If we did then it means that we need to perform a dispatch/redirect
				  // or whatever to another page. This allows the jsp code to be shorter.
				  //-----------------------------------------------------------------------------------
				  if ( (null != ctx) &&
				  	   (null != ctx.getGUIContext()) &&
				  	   ctx.getGUIContext().isJSPForwardSet() )
				  {
				  	String forwardUrl;
				  	int pIdx = 0;
				  	
				  	StringBuffer urlParamsSB = new StringBuffer("");
				  	HashMap params = ctx.getGUIContext().getJSPForwardParams();
				  	if ( (null != params) && (params.size() > 0) )
				  	{
				  		// The first parameter is joined with "?" and later ones with "&", so {a=1,
				  		// b=2} gives "?a=1&b=2". Because params is a HashMap, the order of the
				  		// pairs is not fixed.
				  		for (Map.Entry e : (Set<Map.Entry>) params.entrySet())
				  		{
				  			String key   = (String) e.getKey();
				  			String value = (String) e.getValue();
				  			if ( 0 == pIdx++ )
				  			{
				  				urlParamsSB.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
				  			} 
				  			else 
				  			{
				  				urlParamsSB.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
				  			}
				  		}
				  	}
			
				  	forwardUrl = new StringBuffer()
				  		    .append(ctx.getGUIContext().getJSPForwardURL())
				  		    .append(new String(urlParamsSB.toString().getBytes("UTF-8"), "ISO8859-1")).toString();

				  	// The stored URL is reset so the next request through this context does not
				  	// forward again.
				  	ctx.getGUIContext().setJSPForwardURL(null); // clean up

      // The page markup already in the buffer is discarded so the forward can take place.
      out.clear();
      pageContext.forward(forwardUrl);
      return;
				   }
				   
      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
      // Output not yet sent is cleared before the page context handles the exception, so a
      // half-written page is not mixed with the error output.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Always returns the page context to the factory, including after the early return on the
      // login forward.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
