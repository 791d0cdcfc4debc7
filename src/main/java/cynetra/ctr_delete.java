/*
 * Renders the page for deleting a category hierarchy. It runs in two steps: the user first picks a
 * hierarchy and sees a warning with a delete button, then confirms, and the page schedules an
 * immediate background job instead of deleting inline. Each request follows the same frame. It
 * loads or creates the per-session context and sends users without a valid login to the login
 * page. It then checks page access, writes the shared header, menu path and session-timeout
 * scripts, and writes either an access warning or the delete body. It ends with timing output, a
 * database commit or rollback, and an optional forward the context may have queued.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.austinBeans.CategoryTreeBean;
import com.ibm.ccd.common.austinBeans.UniqueBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.ExecutableEnum;
import com.ibm.ccd.common.enums.gen.ScheduleTypeEnum;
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
import com.ibm.ccd.common.selectBeans.ISelectBean;
import com.ibm.ccd.common.selectBeans.SelectBeanManager;
import com.ibm.ccd.common.selectBeans.SelectCategoryTree;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.SessionBeanBasket;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.util.common.Attributes;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ccd.scheduler.common.Job;
import com.ibm.ccd.scheduler.common.Schedule;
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
 * Servlet for the hierarchy delete page; all of its work happens in _jspService, with no
 * per-request state kept in fields.
 */
public class ctr_delete extends HttpJspBase
{

    ///// INITIALISATION  VARIABLES /////
    static int subMenu = ResourceList.PAGE_OBJ_CTR_DELETE;
    /**
     * Logs failures to load the chosen hierarchy, under the logger name shown.
     */
    static Logger logger = Logger.getLogger("jsp.ctr_delete");

    /**
     * Static flag for the double-checked one-time _jspx_init call; _jspx_init itself does nothing
     * here.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }
    /**
     * Writes the whole response and can stop early with a forward to the login page or to a queued
     * URL. Any Throwable that escapes is handed to the page context's exception handling.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
    		throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        Stack _iterationStack = new Stack();

	AustinContext ctx = null;

        try {
            // The unsynchronized check skips the lock on most requests; the second check inside
            // the lock keeps two threads from both running init.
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
            // Arguments: no error page, a session is required, an 8192-byte buffer and auto-flush.
            // The buffer is what lets out.clear() drop output before the later forwards.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            HttpSession session = pageContext.getSession();
            out = pageContext.getOut();

  out.write("\n\n");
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
  out.write("\n\n\n");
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

   // Locking on the session makes the lookup and creation one step, so two parallel requests in
   // the same session can't each create and store their own context.
   synchronized (session)
   {
	ctx = (AustinContext) pageContext.getAttribute("ctx", 
								  PageContext.SESSION_SCOPE);
	if (null == ctx)
	{
		try
		{
			// Created only when the session has no "ctx" attribute yet; a ClassNotFoundException
			// is rethrown as InstantiationException, and any other failure becomes a
			// ServletException.
			ctx = (AustinContext) Beans.instantiate((this.getClass().getClassLoader()), "com.ibm.ccd.common.context.AustinContext");
		}
		catch (ClassNotFoundException exc)
		{
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc)
		{
			throw new ServletException(" Cannot create bean of class "+"com.ibm.ccd.common.context.AustinContext", exc);
		}
		// Stored at session scope so later pages in the same session reuse this context.
		pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
	}
   }

  out.write("\n<html ");

    if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
    {
        out.write(" dir=\"RTL\" ");
    }

  out.write(">\n");

    // Every later read of request parameters goes through this wrapper.
    request = new FuzaoRequest(request);

    boolean profilePopupAllowed = true;
    // A trigo_login parameter marks a request arriving straight from sign-on, so the session
    // context is filled from the request before the security check.
    String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
    if (null != trigoLogin)
    {
        // following code merges context created for signon and for this page
        ctx.initializeContextFromRequest(request);
    }
    // Users without a valid security context are forwarded to the login page, and nothing below
    // runs for them.
    if (!ctx.getSecurityContext().isValid())
    {
        // redirect user to login page BUT generate forward url only IF given page is auth page or invoker
        String forwardUrl = null;
        // A return URL is kept only for the invoker page or a sign-on request; for this page, with
        // no trigo_login, forwardUrl stays null, so the forward URL is cleared.
        if ( (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != trigoLogin))
        {
            forwardUrl = request.getRequestURI() + "?" + request.getQueryString();
        }
        // Clearing the output first drops what the buffer holds, so the forward sends only the
        // login page.
        ctx.getGUIContext().setJSPForwardURL(forwardUrl);
        out.write("\n");
        {  out.clear();pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN));return;
 }
    }
    else
    {
    // Declared outside the try so the finally block can store the id returned by the performance
    // log dump.
    int profileId = 0;
    try
    {
        // Marks this thread as serving the page; the finally block below undoes this with
        // unregisterThread.
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

	       // Starts the page-wide timing entry, which the finally block closes before dumping the
	       // log.
	       ctx.getPerfLog().reset();
	       ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

	      // found is true when the user lacks the view right for this page, except for the
	      // no-privilege and sign-out pages and the listed exempt pages. It means "access denied",
	      // not "page found".
	      boolean found = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
            (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
            !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"));

	// exceptions (logic) for ADM object
	found = found && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY);
	found = found && (subMenu != ResourceList.PAGE_OBJ_RENDERER);
	found = found && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP);
	found = found && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;

	// An Austin-only page viewed outside Austin is also denied. Either denial marks the context
	// invalid unless the page id starts with "HELP_" (indexOf returns 0 only for that prefix).
	boolean austinOnlyError = ctx.getPageAustinOnlyFlag(subMenu)  && !ctx.isAustin();
    // help pages are never marked invalid
    if ((found == true || austinOnlyError) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0))
	{
  	    // The flag is read before the body is written: the page then shows a privilege warning
  	    // instead of the delete form and sets the flag back to true.
  	    ctx.setValid(false);
	}

	// Records this page as the current submenu and reads the company id used for the activity log
	// below.
	ctx.getGUIContext().setCurrentSubMenu(subMenu);
	int companyId = ctx.getCompanyId();

  out.write("\n\n");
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
  out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
  out.write("\n");
  out.write("\n");

	// for GB18030
	String fontStyle = "";
	// With GB18030 support set to "on" in the configuration, the popup script's cell gets a
	// font-family style; otherwise fontStyle stays empty and adds nothing.
	if ( Configuration.getValue("GB18030_enabled", "off").equals("on") )
	{
		fontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
	}

  out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
  // Emits a client-side show(obj) function that displays a select box's chosen text in a popup. It
  // first shows the popup at zero width to measure the text's scrollWidth, then shows it again at
  // that width.
  out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
  out.print(fontStyle);
  out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

	// 日付・時刻のSAVE
    AustinTimer timer = new AustinTimer();

    // override the locale context from the request
        if ( null != request.getParameter("locale") ) 
        {
            // locale = language + "_" + country + "_" + variant
            String locale = request.getParameter("locale");
            String country = "";
            String language = "";
            String variant = "" ;
            // Splits the locale parameter on "_": "en_US" gives language en, country US and an
            // empty variant, while "fr" gives only the language. An empty parameter yields no
            // tokens, so all three parts stay "".
            StringTokenizer st = new StringTokenizer(locale,"_");
            if (st.hasMoreTokens())
            {
               language = st.nextToken();
               if (st.hasMoreTokens())
               {
                  country = st.nextToken() ;
                  if (st.hasMoreTokens())
                     variant = st.nextToken() ;
               }
            }
            Locale empty_locale = new Locale(language, country, variant);
            // The locale override lasts beyond this request, because it changes the session's
            // locale context.
            ctx.getLocaleContext().setLocale(empty_locale);
        }
          
	// ユーザーがもつログフラグが1ならばヒットログ格納
	if ( ( (1 & ctx.getSecurityContext().getLogFlag()) == 1 ) )
	{
		// A hit is logged only when bit 0 of the user's log flag is set: flag 3 gives 3 & 1 = 1
		// and logs, while flag 2 gives 0 and does not.
		int user_id = ctx.getSecurityContext().getUserId();
		// Austin users are logged under the context's current company; others are logged under
		// their own security-context company.
		int eff_company_id = ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();

		GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(user_id, eff_company_id, subMenu, new Date()));
	}

	ctx.getLocalContext().setPage(subMenu);
	// Times the header separately; this entry ends just before the body timing starts.
	ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

    if (null != request.getParameter("display_look"))
    {
        // A display_look parameter rebuilds the look, which in turn supplies the style sheet,
        // scroller and bottom row used below.
        ctx.getGUIContext().buildLook(request.getParameter("display_look"));
    }


  out.write("\n\n<html ");

    if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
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

// Load the custom style sheet after the standard ones

String styleSheetHref = ctx.getGUIContext().getLook().getStyleSheet();

  out.write("\n\n");
  out.print(styleSheetHref);
  out.write("\n\n");
  out.print(UtilBean.getAppFont(ctx));
  out.write("\n\n");

        // Falls back to 1800 seconds when max_inactive_interval is missing or not an integer.
        int inactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
        // The warning comes one sixth of the interval before expiry: 1800 / 6 = 300 seconds.
        int preNotify = inactiveInterval / 6;

  out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
  // Milliseconds until the warning: (1800 - 300) * 1000 = 1,500,000, or 25 minutes. The client
  // checks the time since the last post against this value and reschedules itself for the
  // remaining time.
  out.print((inactiveInterval-preNotify)*1000);
  out.write(")\n        {\n            if (window.confirm(\"");
  // The minutes left are shown by integer division, 300 / 60 = 5; an interval under 360 seconds
  // gives a preNotify under 60, so it shows 0.
  out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
				new Object[] { String.valueOf(preNotify/60) }
				));
  out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
  out.print((inactiveInterval-preNotify)*1000);
  out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
  out.print((inactiveInterval-preNotify)*1000);
  out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
  out.print((inactiveInterval-preNotify)*1000);
  out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
  out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
				new Object[] { String.valueOf(preNotify/60) }
				));
  out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
  out.print((inactiveInterval-preNotify)*1000);
  out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
  out.print((inactiveInterval-preNotify)*1000);
  // Under IE4 a hidden iframe and form are written into the page to reset the session in place;
  // other browsers open a small popup window that asks the user and posts the same form.
  out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
  out.print((inactiveInterval-preNotify)*1000);
  out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
  out.print((inactiveInterval-preNotify)*1000);
  out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
  out.print(UtilBean.getToolbarPos(ctx));
  out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n");
  out.write("</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

	// breadcrumb path of the current page, from the top menu down
	StringBuffer sbPathWrapper = new StringBuffer();
	// The path is built from the innermost page outward: each parent's cells go in front of the
	// text built so far, so the finished row reads from the top menu down to this page.
	StringBuffer sbPathMain = new StringBuffer();
	TopMenu2 myMenu = ctx.getMenu(subMenu);
	IColorScheme cs = ctx.getGUIContext().getColorScheme(myMenu.getColorSchemeName());
	sbPathWrapper.append("<table ");
	sbPathWrapper.append("cellspacing=0 cellpadding=1 border=0");
	sbPathWrapper.append("> ");
	sbPathWrapper.append("<tr> ");
	sbPathMain.append("<td ");
                    sbPathMain.append("valign='middle' nowrap ");
        sbPathMain.append("style='font-size:7pt' width='100%'");
	sbPathMain.append(">");
      sbPathMain.append("<b>");
    sbPathMain.append("<font ");
    sbPathMain.append("color='#111111'");
    sbPathMain.append(">");
	sbPathMain.append(myMenu.getMainPageName(ctx));
	sbPathMain.append("</font>");
    sbPathMain.append("</b>");
	sbPathMain.append("</td>");
	// Example for menus A > B > current C: after the first pass the row is "B link, separator, C";
	// after the second it is "A link, separator, B link, separator, C".
	while (null != myMenu.getParentMenu())
	{
		myMenu = myMenu.getParentMenu();
		// The top-level menu, the one with no parent, shows its own name; every other level shows
		// its main page's name.
		String pageName = (null == myMenu.getParentMenu()) ? myMenu.getName() : myMenu.getMainPageName(ctx);
		// The finished text is kept aside and appended after the new parent cell and separator.
		StringBuffer sbPrevious = sbPathMain;
		sbPathMain = new StringBuffer();

		sbPathMain.append("<td ");
                        sbPathMain.append("valign='middle' nowrap ");
		sbPathMain.append("style='font-size:7pt'");
        sbPathMain.append(">");
        sbPathMain.append("<a target=rightframe href='");
        sbPathMain.append(ctx.getPageURL(myMenu.getMainPageId()));
        sbPathMain.append("'>");
		sbPathMain.append("<b>");
                        sbPathMain.append("<font ");
                          sbPathMain.append("color='#111111'");
                        sbPathMain.append(">");
                                sbPathMain.append(pageName);
                       sbPathMain.append("</font>");
			            sbPathMain.append("</b>");
                      sbPathMain.append("</a>");
                 sbPathMain.append("</td>");

		sbPathMain.append("<td ");
                   sbPathMain.append("valign='middle'");
            sbPathMain.append(">");
                sbPathMain.append(cs.getSeparatorImgTag(ctx));
        sbPathMain.append("</td>");

		sbPathMain.append(sbPrevious);

	}
	// The finished row goes into the table that is later placed into the parent frame's path
	// element.
	sbPathWrapper.append(sbPathMain);
	sbPathWrapper.append("</tr>");
	sbPathWrapper.append("</table>");


  out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
 // Pages that can be added or bookmarked register a link with the left frame's last-visited
 // module, but only if the frames and that module exist on the client.
 if(ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
   {
		String linkContents = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">" + "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" + ctx.getPageTitle(subMenu) + "</td></a>";
 
  out.write("\n   page_bookmark_mylinks_submenu_id = '");
  out.print(ctx.getPageId(subMenu));
  out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
  out.print(subMenu);
  out.write("', '");
  // The link HTML is escaped so it can sit inside a single-quoted JavaScript string argument.
  out.print(StringUtils.escapeForJS(linkContents));
  out.write("');\n           }\n        }\n    }\n");
 }
  out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
  // Writes the breadcrumb table into the parent window's "path_of_active_page" element when that
  // element exists.
  out.print(sbPathWrapper.toString());
  out.write("\";\n    }\n}\n\n</script>\n\n");


			// Hidden fields carry the numeric page id and its string id.
			String tempDebug = "<input type=hidden name=pageId value='" + subMenu + "'>";
			out.println(tempDebug);
			tempDebug = "<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>";
			out.println(tempDebug);

	 ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
	 ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
	
	// An invalid context gets only the privilege warning, and the flag is reset so the next page
	// starts out valid.
	if (!ctx.isValid())
	{
		out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
		out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
		out.println(ctx.getGUIContext().getLook().endParagraph());
		ctx.setValid(true);
	}

	else //ctx.isValid()
	{
	// for smart renderer

  out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
  // The messages are escaped so they fit inside the double-quoted JavaScript strings of the
  // client-side renderer object.
  out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
  out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
  out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
  out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
  out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
  out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
  // Client-side length checks are turned off when the default locale is "ja_JP".
  out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
  out.write(";\n\n</script>\n");

  // submit_delete_ctr_form asks for confirmation and submits delete_ctr_form only if the user
  // agrees; otherwise it shows a cancelled alert. submit_schedule_information_form posts a
  // schedule id to the schedule popup.
  out.write("\n\n\n<script language=\"JavaScript\">\n\nfunction submit_schedule_information_form(id)\n{\n    var f = document.schedule_information_form;\n    f.sch_id.value = id;\n    f.submit();\n    return true;\n}\n\n\nfunction submit_delete_ctr_form()\n{\n    var f = document.delete_ctr_form;\n\n\tvar msg = '");
  out.print(ctx.getJavaScriptMessage(ResourceList.CATEGORY_INFO_DELETE_SELECTED_HIERARCHY));
  out.write("';\n    if (confirm(msg))\n    {\n        f.submit();\n    }\n    else\n    {\n\n\t\talert('");
  out.print(ctx.getJavaScriptMessage(ResourceList.CATEGORY_INFO_DELETE_OPERATION_CANCELLED));
  out.write("');\n    }\n}\n\n</script>\n\n");


	// The hierarchy bean lives in the session basket, so the selection made on an earlier request
	// is still held when the confirming post arrives.
	CategoryTreeBean catTree = SessionBeanBasket.getCatTree(ctx);
	ICategoryTree categoryTree = catTree.getBean();
	UniqueBean uniqueCatTree = new UniqueBean(categoryTree);

	// The parsed ctr_id is tested for validity below; only a valid id loads a hierarchy and moves
	// to the confirm step.
	int ctrId = Checks.checkCategoryTreeId(request.getParameter("ctr_id"));

	BackLink mainBackLink = new BackLink(request);
	ButtonList jspButtons = new ButtonList();

	BackLink backLink = null;
	// Adds a link back to this page with the delete paragraph title; backLink is used by the
	// schedule information form.
	backLink = mainBackLink.addNewLink(Tools.getURL(ctx, subMenu),
	ctx.getMessage(ResourceList.CATEGORY_INFO_HIERARCHY_DELETE), // paragraph
	"");

	ISelectBean[] selectBeans;
	SelectCategoryTree selectCategoryTree;
	// The selector is given the object for the Hierarchy__delete action, so the choice it offers
	// is tied to delete rights.
	Object secObj = ctx.getSecurityContext().getSelectBeanSecurityObject( ObjectActionInfo.Hierarchy__delete);
	selectCategoryTree = new SelectCategoryTree( ctx, catTree, secObj);
	selectBeans = new ISelectBean[1];
	selectBeans[0] = selectCategoryTree;

	SelectBeanManager selectBeanMgr;

	/////////////////////////////////////////
	boolean noError = true;
	selectBeanMgr = null;
	try
	{
		// The manager drives the select-then-act flow for the single hierarchy selector, and
		// search is switched off.
		selectBeanMgr = new SelectBeanManager(
												ctx,
												request,
												subMenu,
												" " + ctx.getMessage(ResourceList.CATEGORY_INFO_HIERARCHY_DELETE),
												"", // back button param
												false, // want search
												selectBeans);
	jspButtons.addButton(ctx, mainBackLink);

	// With a valid id, the hierarchy is loaded and put into both the session bean and the unique
	// bean, and the flow jumps to step 2 (the confirm view).
	if (Checks.isCategoryTreeIdValid(ctrId))
	{
		categoryTree = ctx.getCatalogMgr().getCategoryTreeById(ctrId);

		catTree.setBean(categoryTree);
		uniqueCatTree.setBean(categoryTree);
		selectBeanMgr.setSequence(2);
    }

  }
  catch (AustinException aex)
  {
     // error - category ID is invalid
    noError = false;
    // A failure to load or build the selection leaves noError false, so only the "no longer
    // exists" message is shown, with no form.
    logger.error("Error when deleting category " + ctrId + ", exception " + aex);
    out.println(ctx.getMessage(ResourceList.CATEGORY_INFO_HIERARCHY_NO_LONGER_EXISTS));
  }

  // Reads the tree back from the session bean, so the later steps use the hierarchy that was
  // loaded above or, if none was, the one held from an earlier request.
  categoryTree = catTree.getBean();

  if (noError)
  {


  out.write("\n\n");
  // Writes the selector UI for the current step, with the prompt to choose a hierarchy.
  out.print(selectBeanMgr.render(subMenu, ctx.getMessage(ResourceList.CATEGORY_INFO_CHOOSE_HIERARCHY_TO_DELETE), ""));
  out.write("\n\n");


	// Step 2 checks delete rights on the hierarchy's object group, then whether it can be deleted.
	// Only when both pass does it show the caution note and the delete button.
	if (selectBeanMgr.getSequence() == 2)
	{
		 // display item name

		int  objectGroupId = categoryTree.getObjectGroupId();

		if ( !ctx.getSecurityContext().hasAccess( ObjectActionInfo.Hierarchy__delete, objectGroupId ))
		{
			out.println(UtilBean.showError(ctx, ctx.getJavaScriptMessage( ResourceList.CATEGORY_INFO_OPERATION_NOT_PERMITTED )));
		}
		else
		{
			// check if it is possible to delete the category
			String msg = categoryTree.checkIfCanDelete(1);
			// checkIfCanDelete returns a message when deletion is blocked and null when it is
			// allowed; a non-null message is shown as a warning and no button is added.
			if (null != msg)
			{
				// we cannot delete
				out.println(UtilBean.displayHTMLWarningWithIcon(msg, ctx));
			}
			else
			{
				out.println(UtilBean.displayHTMLWarningWithIcon(ctx.getMessage(ResourceList.CATEGORY_INFO_CAUTION_NOTE_FOR_DELETE, new Object[] { categoryTree.getName() }), ctx));

				// The button does not submit straight away: it calls submit_delete_ctr_form, which
				// asks for confirmation first.
				jspButtons.addButton(UtilBean.getSubmitButtonJS(
							ctx,
							ctx.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON_LONG),
							"onClick='submit_delete_ctr_form(); return false'",
							true, ctx.getMessage(ResourceList.CATALOG_INFO_BUTTON_STRING_DELETE)));
			}
		}
	}
	else if (selectBeanMgr.getSequence() == 5)
	{
		 // schedule the deletion
		int  objectGroupId = categoryTree.getObjectGroupId();
		// Step 5 comes from the confirmed delete form, which posts a hidden sequence value of 5.
		// Rights and deletability are checked again here before anything is scheduled.
		String msg = null;
		if ( !ctx.getSecurityContext().hasAccess( ObjectActionInfo.Hierarchy__delete, objectGroupId ))
		{
			out.println(UtilBean.showError(ctx, ctx.getJavaScriptMessage( ResourceList.CATEGORY_INFO_OPERATION_NOT_PERMITTED )));
		}
		else if ( null != (msg = categoryTree.checkIfCanDelete(1)) )
		{
	     	out.println(UtilBean.displayHTMLWarningWithIcon( msg, ctx ));
		}
		else
		{
			try
			{
				// schedule
				int user_id = ctx.getSecurityContext().getUserId();
				// The job is of the CTR_DELETE type, and its only parameter is the hierarchy id.
				ExecutableEnum mudo = ExecutableEnum.CTR_DELETE_ENUM;

				Attributes params = new Attributes();
				params.addToValues("ctr_id", categoryTree.getId());

				// we create the Job & Schedule, passing the user ID, the type of job and any attributes
        Job job = new Job ( ctx, mudo,
                ctx.getMessage(ResourceList.CATEGORY_INFO_DELETING) + " <b>" +
        categoryTree.getName(),  user_id, ctx.getSecurityContext().getEffCmpId(), params, 'N');

        // An immediate schedule; -1 is passed as the first number in place of an existing schedule
        // id.
        Schedule schedule = new Schedule(ctx, -1, ctx.getMessage(ResourceList.CATEGORY_INFO_HIERARCHY_DELETE), ScheduleTypeEnum.IMMEDIATE_ENUM);

        // we then add the Schedule to the Job
        job.addSchedule (schedule);
        // Saving the job stores the schedule attached to it; the schedule id read next is placed
        // in the result link.
        job.insertToDb();
        String schId = "" + schedule.getScheduleId();

        // The button sends the parent window to the schedule popup page for the new schedule id.
        String submitButton = UtilBean.getSubmitButtonJS(ctx,
                ctx.getImage ( ResourceList.COMMON_IMAGE_SCHEDULE_VIEW),
                "onClick=\"parent.location='" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_SCHEDULE_POPUP)+ "?sch_id=" + schId + "'; return false;\"", true, null);

        out.println ( UtilBean.showResult ( ctx,
                ctx.getMessage(ResourceList.CATEGORY_INFO_HIERARCHY_DELETE_HAS_BEEN_SCHEDULED, new Object[] { submitButton } )));

			}
			catch (AustinException ie)
			{
				// A failure while building or saving the job shows an error message instead of the
				// scheduled result.
				out.println(UtilBean.showError(ctx, ctx.getJavaScriptMessage(ResourceList.CATEGORY_INFO_FAILED_TO_SCHEDULE_HIERARCHY_DELETE)));
			}
		}
	}

  // The form posts back to this page with sequence 5, which is the confirm step, and carries the
  // main back link.
  out.write("\n<form method='post' name='delete_ctr_form' action=\"");
  out.print(Tools.getURL(ctx, subMenu));
  out.write("\">\n<input type='hidden' name='sequence' value='5'>\n");
  out.print(mainBackLink.getIntoForm());
  // Posts the sch_id value filled in by submit_schedule_information_form, together with the
  // delete-page back link.
  out.write("\n</form>\n\n\n<form method=post name=schedule_information_form action='");
  out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_SCHEDULE_POPUP));
  out.write(" '>\n<input type=hidden name=sch_id>\n");
  out.print(backLink.getIntoForm());
  out.write("\n</form>\n\n");

	}  // end if noError

    // The scroller gets all buttons gathered so far: the back link, plus the delete button when
    // step 2 allows it.
    out.println(ctx.getGUIContext().getLook().getScroller(subMenu, jspButtons));

  out.write("\n\n");
  out.print(jspButtons);
  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n\n\n<!-- start footer -->\n\n");

	} //end ctx.isValid()

	 // Closes the body timing entry; this runs after both the warning branch and the normal
	 // branch.
	 ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

  out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

	// 上記SAVEされた日付・時刻から差を取る
	try
	{
	    // Server time is measured from the timer created before the locale handling. Any error
	    // here is only printed, so the page still finishes.
	    timer.stop();
	    out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]"+"\";");
        // Sends the server time to the per-page performance statistics, keyed by page id.
        AustinPerformance.update(subMenu, timer.getDiff());
	}
	catch (Throwable th) {th.printStackTrace();}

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

    }
    catch (Throwable local_exception)
    {
        // The user's locale setting is read for the error page URL; checkString turns a missing
        // value into "".
        String localeStr = StringUtils.
            checkString (ctx.getSecurityContext ().getUserSettingValue( UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        String invokerError = "<script language=\"JavaScript\">\n"
            + "top.document.location.href = \""
            + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)
            + "?locale="+ localeStr + "\"\n"
            + "</script>\n";

        try
        {
           // Only non-Austin exceptions are logged here, with their stack trace.
           if (!(local_exception instanceof AustinException ))
           {
              Logger.getLogger("jsp.footer").error ("Not an AustinException", local_exception);
           }

            // When exception_visible is "true" and the user is an Austin user, the stack trace is
            // shown in place of the redirect script.
            if ( "true".equals(Configuration.getValue ("exception_visible","")) &&
                    ctx.isAustin() )
            {
               CharArrayWriter chrW = new CharArrayWriter(1000);
               PrintWriter wr = new PrintWriter (chrW);
               local_exception.printStackTrace(wr);
               invokerError = UtilBean.showError ( ctx, chrW.toString() );
               wr.close();
            }
        }
        catch (Throwable local_exception2 ) {}
        finally
        {
            // Runs even if building the error output failed, so the client gets at least the
            // redirect script.
            out.println (invokerError);
        }
    }
    finally
    {
		try
		{
			// Cleans up the database context first, then ends the page timing and dumps the
			// performance log inside a transaction, which yields profileId.
			ctx.getDBContext().cleanUp();

			ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
	        ctx.getDBContext().useTransaction();
	        profileId = ctx.getPerfLog().dump();

        	try
        	{
                // When the session holds PERF_POPUP, a link to the profile analysis page for the
                // dumped profile id is shown; failures here are only logged.
                if (ctx.getSessionContext().getFromSession( "PERF_POPUP" ) != null && profilePopupAllowed) {
            		String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS);
            		url += "?profile_id=" + profileId;
            		String link = UtilBean.getSubmitButtonJS( ctx, "<b><u> Page Profile </u></b>",  "onClick=\"openTrigoPopupWin('" + url+ "'); return false;\"", false, null);
                    out.println ( UtilBean.showResult ( ctx, "Profile info for "+profileId+" ready at " +  link ));
                }
        	}
        	catch (Throwable ignoredException)
        	{
                // the profile popup is optional, failures are only logged
                Logger.getLogger("jsp.footer").error("Could not display popup", ignoredException);
            }
            // Commits the performance data; any failure in this block rolls back instead and is
            // logged.
            ctx.getDBContext().commit();
        }
        catch (Throwable exc)
        {
            ctx.getDBContext().rollback();
            exc.printStackTrace();
            Logger.getLogger("jsp.footer").error("Performance: rollback", exc);
        }
        finally
        {
            // The database context is cleaned up again whether the commit or the rollback ran.
            ctx.getDBContext().cleanUp();
        }

        // Ends the thread registration made at the start of the request.
        FuzaoThread.unregisterThread();

    }
    // Code run during the request may have queued a forward in the GUI context; it is carried out
    // here, after the database work has finished.
    if ((ctx != null) && (ctx.getGUIContext() != null) && ctx.getGUIContext().isJSPForwardSet())
    {
        String newURL = ctx.getGUIContext().getJSPForwardURL();
        StringBuffer params = new StringBuffer("");
        HashMap hashMap = ctx.getGUIContext().getJSPForwardParams();
        if ((hashMap != null) && (hashMap.size() > 0))
        {
            int i = 0;
            Iterator entries = hashMap.entrySet().iterator();
            while (entries.hasNext())
            {
                Map.Entry thisEntry = (Map.Entry) entries.next();
                String key = (String)thisEntry.getKey();
                String value = (String)thisEntry.getValue();
                if (i == 0)
                {
                    // The first entry opens the query with "?" and the rest join with "&": {a=1,
                    // b=2} becomes "?a=1&b=2", in the map's iteration order.
                    params.append("?" + key + "=" + value + "");
                }
                else
                {
                    params.append("&" + key + "=" + value + "");
                }
                i++;
            }
        }
        // The UTF-8 bytes of the query are read back as ISO-8859-1, so each byte becomes one
        // character in the forward URL.
        String forwardUrl = newURL + new String(params.toString().getBytes("UTF-8"), "ISO8859-1");
        // The queued URL is cleared so a later page does not forward again, and the buffered
        // output is dropped before the forward.
        ctx.getGUIContext().setJSPForwardURL(null);
        out.clear();
        {  pageContext.forward(forwardUrl);return;
 }
    }

  out.write("\n");
  out.write("\n");
  out.write("\n");

    }
} catch (Throwable t) {
    // Drops any buffered partial output before the page context's exception handling takes over.
    if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
} finally {
    // Releases any pushed tags and then the page context, whether the request ended normally, by
    // forward or by exception.
    while (!_iterationStack.empty())
        ((Tag)_iterationStack.pop()).release();
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
}

}
