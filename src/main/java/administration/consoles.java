/*
 * Renders the administration console index page. It first resolves the session-scoped
 * AustinContext and sends users without a valid security context to the login page. It then checks
 * view access for this page and writes the HTML head, a session-timeout reminder script, the
 * breadcrumb path and the list of console links, where getConsoleSubMenu emits a list item only
 * when the user holds that page's "__view" action. A performance log brackets the whole page, its
 * header and its body, and is dumped in a fresh transaction in a finally block; when rendering
 * throws, an error script redirects to a static error page. If a forward URL was stored in the GUI
 * context during the request, the page ends with a server-side forward that carries its parameters
 * as a query string.
 */
package administration;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.AustinPage;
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
 * Page servlet whose request entry point is _jspService; the two getConsoleSubMenu helpers are
 * called only from the body section of that method.
 */
public class consoles   extends HttpJspBase 
{
/**
 * Page object id of this page; the security checks, perf-log labels, menu lookup, activity-log row
 * and hidden fields in _jspService are all keyed on it.
 */
static int subMenu = ResourceList.PAGE_OBJ_CONSOLES;

static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/administration/consoles.jsp#1 $";
static final String cvsTagName = "$Name:  $";



	//---------------------------------------------------
	// Returns string buffer with a link for a given page
	//---------------------------------------------------
	StringBuffer getConsoleSubMenu(AustinContext ctx, int page_id)
		throws AustinException
	{
		// Delegates with the page's localized title as the link caption, so callers pass their own
		// caption only when the title isn't wanted, as the alerts, jobs, reports, users and roles
		// entries below do.
		return getConsoleSubMenu(ctx, page_id, ctx.getPageTitle(page_id));
	}

	//------------------------------------------------------------------------------------
	// Returns string buffer for a link with a given page and given caption for that link
	//------------------------------------------------------------------------------------
	StringBuffer getConsoleSubMenu(AustinContext ctx, int page_id, String name)
		throws AustinException
	{
		// An empty buffer is returned when the user lacks access, so printing it writes nothing
		// and the console list simply omits that entry.
		StringBuffer sb = new StringBuffer(200);

		// Access is checked against the action id formed from the page id plus "__view"; a page id
		// "X" is checked as action "X__view".
		AustinPage p = ctx.getPage(page_id);

		// only show subpage if privileged
		if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(p.getId()+"__view")))
		{			
			sb.append("<li><a href='");
			sb.append(p.getURL());
			sb.append("'>");
			sb.append(name);
			sb.append("</a></li>");
		}
		
		return sb;
	}

    /**
     * Guards the one-time _jspx_init call; it is tested before and again inside synchronized(this)
     * in _jspService.
     */
    private static boolean _jspx_inited = false;

  /**
   * Empty hook, invoked before the first request is served.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Handles each request: builds a page context with a session and an 8192-character buffer, then
   * runs the page body. Any Throwable that escapes the inner handlers clears the buffer and goes
   * to handlePageException, and the page context is released on every exit.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;

    Stack _jspx_fp_0 = new Stack();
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
        // The out.clear() calls before each pageContext.forward depend on this buffering, since a
        // forward needs a response that has not yet been committed.
        pageContext = _jspxFactory.getPageContext(this, request, response,
        			"", true, 8192, true);
        pageContext.getServletContext();
        pageContext.getServletConfig();
        session = pageContext.getSession();
        out = pageContext.getOut();


            out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Acme Vendor\n- 5724-I68\n-\n- (C) Copyright Acme Vendor 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n- {COPYRIGHT-END} -->\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n");
            out.write("\n");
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
            HTTPUtils.setHttpServletResponseHeadersForHTML(response);
            out.write("\n\n");
              out.write("\n\n\n");
        AustinContext ctx;
          // The context is stored in the session under "ctx" and shared by every page of that
          // session; the lock on the session makes the lookup and possible creation one step, so
          // concurrent requests do not each store their own instance.
          synchronized(session){
            ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
            if (ctx  == null){
              try {
                // Created with Beans.instantiate and this class's loader when the session has none
                // yet; a missing class is rethrown as InstantiationException and any other failure
                // as a ServletException.
                ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
              } catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
              } catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
              }
              pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
            }
          }
              out.write("\n<html ");
      // The html tag gets dir="RTL" for bidirectional locales; the same test is repeated before
      // the header's own html tag further down.
      if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
      {
              out.write(" dir=\"RTL\" ");
      }
              out.write(">\n");
	// Wraps the request in FuzaoRequest; every later parameter read in this page goes through the
	// wrapper.
	HttpServletRequest customRequest = new FuzaoRequest(request);
	boolean bShowProfilePopup = true;

	// A trigo_login parameter requests auto-login: the context is initialized from the request,
	// and if it is still invalid afterwards the full request URL is kept so that login can return
	// to it.
	String sAutoLoginId = StringUtils.checkString(customRequest.getParameter("trigo_login"),null);
	if (null != sAutoLoginId){
		ctx.initializeContextFromRequest(customRequest);
	}
	if (!ctx.getSecurityContext().isValid())
	{
		// require serialized url
		String url = 
		   ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != sAutoLoginId)) ? (customRequest.getRequestURI() + "?" + customRequest.getQueryString()) : null;
		// Only the secure-invoker page or an auto-login request keeps its URI and query string for
		// after login; for this page the stored URL is null unless trigo_login was sent.
		ctx.getGUIContext().setJSPForwardURL(url);

              out.write("\n");
// Buffered output is discarded before forwarding to the login page, and the return skips all
// rendering; the outer finally still releases the page context.
out.clear();                 pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
        return;
	}

	try
	{
		// From here the page is registered with FuzaoThread and the perf log is restarted; the
		// matching end, dump and unregisterThread calls run in this try's finally.
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        ctx.getPerfLog().reset();
        ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

		// Blocked means the user lacks the "__view" action for this page, while exempted pages
		// such as sign-out or no-privilege are shown anyway. An Austin-only page requested from a
		// non-Austin context is refused regardless of access.
		boolean atmpt_unathrz_blocked = !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view"));
		boolean atmpt_unathrz_exempted = (
						subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE
						|| subMenu == ResourceList.PAGE_OBJ_SIGN_OUT
						|| subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
						|| subMenu == ResourceList.PAGE_OBJ_RENDERER
						|| subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
						|| subMenu == ResourceList.PAGE_OBJ_SIGN_OUT); 
		boolean non_austin_attempted_austin_only = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
		
		//
		// a page the user may not view is marked invalid, so that the
		// no-privilege message is shown instead of its content
		// 
		if (((atmpt_unathrz_blocked && !atmpt_unathrz_exempted) || non_austin_attempted_austin_only) )
		{
			// help pages stay viewable
			if (ctx.getPageId(subMenu).indexOf("HELP_") != 0)
			{
				// An invalid context makes the body section print the no-privilege warning instead
				// of the console list; page ids that begin with "HELP_" (indexOf returns 0) are
				// never marked invalid.
				ctx.setValid(false);
			}
		}

		// Records this page as the current submenu; nCompanyId is kept for the activity-log row
		// written below.
		ctx.getGUIContext().setCurrentSubMenu(subMenu);
		int nCompanyId = ctx.getCompanyId();

/**************************************** Request processing section ***************************/
              out.write("\n\n");
              out.write("\n");
              out.write("\n");
              out.write("<!-- \n-- Acme Vendor Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Vendor 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Acme Vendor.\n-->\n");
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

	String styleForGB18030_enabled = "";
	// When the GB18030_enabled setting is "on", the tooltip cell in the show() script gets a
	// GB18030 font-family style; otherwise an empty attribute string is printed.
	if ((Configuration.getValue("GB18030_enabled", "off")).equals("on")){
		styleForGB18030_enabled = "style=\"font-family:宋体-18030\"";
	}

              out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
              // The client-side show() draws the selected option's text in a popup. It first shows
              // the popup at zero width only to measure scrollWidth, then shows it again at that
              // width beside the select box.
              out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
              out.print(styleForGB18030_enabled);
              out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

	// Read at the footer after stop(); its difference is written into the client performance
	// script and recorded per page by AustinPerformance.update.
	AustinTimer timer = new AustinTimer();

	// support locale requests, of the correct form
	String sLocale = customRequest.getParameter("locale");
    // A locale parameter is split on underscores into language, country and variant, with missing
    // parts left empty. "en_US" gives Locale("en","US",""), "de" gives Locale("de","",""), and
    // tokens past the third are ignored. Because the locale is set on the session-scoped context,
    // later pages keep it.
    if (null != sLocale)
    {
		String sLanguage = "";
		String sCountry = "";
		String sVariant = "";
		
        StringTokenizer  tk = new java.util.StringTokenizer (sLocale, "_");
		if (tk.hasMoreTokens())
		{
			sLanguage = tk.nextToken();
			if (tk.hasMoreTokens())
			{
				sCountry = tk.nextToken();
                if (tk.hasMoreTokens())
				{
					sVariant = tk.nextToken();
				}
			}
		}
		ctx.getLocaleContext().setLocale(new Locale(sLanguage, sCountry, sVariant));
    } 


	// Activity logging follows bit 0 of the user's log flag: a flag of 3 logs (3 & 1 = 1) and a
	// flag of 2 does not. Austin contexts log under the selected company id, all others under the
	// user's own company.
	if ((1 & ctx.getSecurityContext().getLogFlag()) == 1 ){
		int iUser = ctx.getSecurityContext().getUserId();
		int iCompanyId = (ctx.isAustin() ? nCompanyId : ctx.getSecurityContext().getCompanyId());
		GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(iUser, iCompanyId, subMenu, new Date()));
	}

	ctx.getLocalContext().setPage(subMenu);

	// Header timing begins here and ends once the hidden page fields have been written.
	ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

	// A display_look parameter rebuilds the GUI look before its stylesheet, paragraph markup and
	// bottom row are used below.
	if (null != customRequest.getParameter("display_look"))
		ctx.getGUIContext().buildLook(customRequest.getParameter("display_look"));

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
              out.write("\n\n");
              out.print(ctx.getGUIContext().getLook().getStyleSheet());
              out.write("\n\n");
              out.print(UtilBean.getAppFont(ctx));
              out.write("\n\n");

    // Session timeout is in seconds, with 1800 used when max_inactive_interval isn't an int, and
    // the reminder fires one sixth before expiry. With 1800, remind_sec is 300, the scripts wait
    // (1800-300)*1000 = 1,500,000 ms, and the message shows 300/60 = 5 minutes.
    int session_timeout = StringUtils.checkInt( Configuration.getValue("max_inactive_interval"), 30*60 );
    int remind_sec = session_timeout/6;

              // Both reminder functions compare the time since the last post with that threshold.
              // Once it is reached they ask the user and submit reset_session_form to /blank.jsp
              // to touch the session; otherwise they reschedule themselves for the remaining time.
              // IE4 targets a hidden iframe, while other browsers use a short-lived popup window.
              out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
              out.print((session_timeout - remind_sec) * 1000 );
              out.write(")\n        {\n            if (window.confirm(\"");
              out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{remind_sec / 60 +""}));
              out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
              out.print((session_timeout - remind_sec) * 1000 );
              out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
              out.print((session_timeout - remind_sec) * 1000 );
              out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
              out.print((session_timeout - remind_sec) * 1000 );
              out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
              out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{remind_sec / 60 +""}));
              out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
              out.print((session_timeout - remind_sec) * 1000 );
              out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
              out.print((session_timeout - remind_sec) * 1000 );
              out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
              out.print((session_timeout - remind_sec) * 1000 );
              out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
              out.print((session_timeout - remind_sec) * 1000 );
              out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
              out.print(UtilBean.getToolbarPos(ctx));
              out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

// provide a tree view of the menu info for the content pane
StringBuffer sb = new StringBuffer();
StringBuffer temp = new StringBuffer();
// The breadcrumb starts from this page's menu, whose color scheme supplies the separator image.
TopMenu2 sm_tm = ctx.getMenu(subMenu);
IColorScheme cs = ctx.getGUIContext().getColorScheme(sm_tm.getColorSchemeName());


sb.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

	temp.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");

// display main page link first 
	temp.append("<b><font color='#111111'>");
	// The innermost cell holds the current menu's main page name, bold and unlinked, and stays the
	// last cell in the row.
	temp.append(sm_tm.getMainPageName(ctx));
	temp.append("</font></b></td>");

	// Each step up the parent chain prepends a linked cell and a separator before what was built
	// so far, so the row reads from the root. For menus A > B > C with this page under C, the row
	// is A link, separator, B link, separator, C in bold. The root shows its own name; the others
	// show their main page name.
	while(sm_tm.getParentMenu()!=null)
	{
		sm_tm = sm_tm.getParentMenu();
	
		String tmln = 	(null == sm_tm.getParentMenu() ) ?
						 sm_tm.getName(): sm_tm.getMainPageName(ctx);
		StringBuffer temp2 = temp;
		temp = new StringBuffer();

		temp.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
		temp.append(ctx.getPageURL(sm_tm.getMainPageId()));
		temp.append("'><b><font color='#111111'>");
		temp.append(tmln);
		temp.append("</font></b></a></td>");
		
		temp.append("<td valign='middle'>" + cs.getSeparatorImgTag(ctx) + "</td>");
		temp.append(temp2);
			
	}

	sb.append(temp);

sb.append("</tr></table>");

              out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

// Only addable or bookmarkable pages publish themselves: the script walks
// top.frames[0].frames[0].frames[0] and, if that frame has a LastVisitedModule instance, adds a
// link for this page. The link HTML is escaped so it can be embedded in the JavaScript string.
if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu) )
{
	String mylinks_link = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">" +
			"<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" +
			ctx.getPageTitle(subMenu) + "</td></a>";

              out.write("\n   page_bookmark_mylinks_submenu_id = '");
              out.print(ctx.getPageId(subMenu));
              out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
              out.print(subMenu);
              out.write("', '");
              out.print(StringUtils.escapeForJS(mylinks_link));
              out.write("');\n           }\n        }\n    }\n");
}
              // The breadcrumb HTML is written into the parent document's path_of_active_page
              // element when that element exists.
              out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
              out.print(sb.toString());
              out.write("\";\n    }\n}\n\n</script>\n\n");
 // Hidden fields carry the numeric page object id and its string page id.
 out.println("<input type=hidden name=pageId value='" + subMenu + "'>"); 
 out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>"); 

	ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));

	ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

	// display an error message if the logged on user does not have valid page access
	if (!ctx.isValid())
	{
      // An invalid context shows only the warning paragraph. Resetting valid to true matters
      // because the context is session-scoped and would otherwise leave the next page of the
      // session invalid as well.
      out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
      out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)+"<br>");
      out.println(ctx.getGUIContext().getLook().endParagraph());
	  ctx.setValid(true);
	}
	else
	{

              // The localized sync-fail and item-modified messages are exposed, escaped for
              // JavaScript, on SMARTRENDERER. The isBidiUser and ignoreLengthCheck flags come from
              // the user's locale and from whether the default locale is ja_JP.
              out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
              out.print (StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
              out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
              out.print (StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
              out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
              out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())? "true": "false");
              out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
              out.print(Const.DEFAULT_LOCALE.equals("ja_JP")? "true": "false");
              out.write(";\n\n</script>\n");
              out.write("\n");
              out.write("\n\n");

	// begin page code here
      out.print(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.GENERAL_INFO_CONSOLES).toString(), -1));
      out.write("\n");
      // Each getConsoleSubMenu call prints a list item only for a page the user may view, so the p
      // separators between groups stay even when every entry in a group is hidden.
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SELECT_CONSOLE).toString() );
      out.write("\n<p>\n<ul>\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_COLLABORATION_CONSOLE)); 
      out.write("\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_WORKFLOW_CONSOLE)); 
      out.write("\n<p>\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_CTG_CONSOLE));
      out.write("\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_SELECTIONS_CONSOLE)); 
      out.write("\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_DATA_SRC_CONSOLE)); 
      out.write("\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_STAGING_AREA_CONSOLE)); 
      out.write("\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_DISTRIBUTION_TABLE)); 
      out.write("\n<p>\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_CATEGORY_TREE_CONSOLE)); 
      out.write("\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_CONSOLE)); 
      out.write("\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_SPECS_CONSOLE));
      out.write("\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_MAPPING_CONSOLE));
      out.write("\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_ATTRIBUTE_GROUP_CONSOLE));
      out.write("\n<p>\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_FEEDS_MAIN));
      out.write("\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_SYNDICATION_MAIN));
      out.write("\n<p>\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_SCRIPTS_CONSOLE));
      out.write("\n");
      // These five entries pass their own localized caption instead of the page title.
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_SHOW_ALERT_SUBS, ctx.getMessage(ResourceList.ALERTS_INFO_ALERTS_CONSOLE).toString()));
      out.write("\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_JOB_CONSOLE, ctx.getMessage(ResourceList.SCHEDULER_INFO_JOBS_SCHEDULE).toString()));
      out.write("\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_REPORT_CONSOLE, ctx.getMessage(ResourceList.REPORT_INFO_REPORT_CONSOLE).toString()));
      out.write("\n<p>\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_ADM_SEC_USERS, ctx.getMessage(ResourceList.GENERAL_INFO_USER_CONSOLE).toString())); 
      out.write("\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_ADM_SEC_ROLES, ctx.getMessage(ResourceList.GENERAL_INFO_ROLE_CONSOLE).toString()));
      out.write("\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_ACCESS_CONTROL_GROUP_CONSOLE));
      out.write("\n");
      out.print(getConsoleSubMenu(ctx, ResourceList.PAGE_OBJ_CTG_ACCESS_CONSOLE));
      out.write("\n\n\n</ul>\n");
      out.print(ctx.getGUIContext().getLook().endParagraph());
      out.write("\n\n");
 // end of Page subMenu specific code 
              out.write("\n");
              out.write("\n");
              out.write("\n");
              out.write("\n\n\n<!-- start footer -->\n\n");

	}


	// Closes the body timing that was opened before the validity check, on both the warning path
	// and the normal path.
	ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

              out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
// The client script measures load time from initialTime, and the server time from the stopped
// timer is appended to it. Any failure while timing is printed and does not abort the footer.
try {
	timer.stop();
	out.println ("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");

	// 1. update the perf profile info, page by page base
	AustinPerformance.update(subMenu, timer.getDiff());
} catch (Throwable t) {
	t.printStackTrace();
}
              out.write("\n// alert(sPerformance);\n</script>\n\n");

	// The look's bottom row for this page closes the body content.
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
  } catch (Throwable e) {
          // On the error path, the user's locale setting, or an empty string, goes onto the static
          // error page URL. The script sets top.document.location so the whole frameset leaves,
          // not just this frame.
          String sLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
          String sScript = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + sLocale + "\"\n</script>\n";
  try
  {
		// Only exceptions that are not AustinException are logged to jsp.footer.
		if (!(e instanceof AustinException))
			Logger.getLogger("jsp.footer").error("Not an AustinException", e);

		// With exception_visible set to "true" and an Austin context, the redirect script is
		// replaced by the stack trace rendered through UtilBean.showError.
		if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
		{
			CharArrayWriter caw = new CharArrayWriter(1000);
			PrintWriter pw = new PrintWriter(caw);
			e.printStackTrace(pw);

			sScript = UtilBean.showError(ctx, caw.toString());
			pw.close();
		}
  }
  catch (Throwable tt) {
  }
  finally
  {
		// send the script that takes the user to the static error page
		out.println(sScript);
  }
  } finally {
      try
      {
		// Runs whether the body finished or threw. It cleans up the database context, ends the
		// whole-page perf entry, then dumps the perf log in a new transaction; dump returns the
		// profile id that the popup link uses.
		ctx.getDBContext().cleanUp();
		ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

		// make sure to use a new transaction
		ctx.getDBContext().useTransaction();
		int nProfileId = ctx.getPerfLog().dump();
 
		try
		{
			// When the session holds PERF_POPUP, a button linking to the profile analysis page for
			// that id is printed. A failure here is only logged, so the commit below still runs.
			if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && bShowProfilePopup )
			{ 
				String sPopupLink = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + nProfileId;
				String sHyperlink = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",
							"onClick=\"openTrigoPopupWin('" + sPopupLink + "'); return false;\"", false, null);

				out.println (UtilBean.showResult(ctx, "Profile info for " + nProfileId + " ready at " +sHyperlink));
			}
		}
		catch (Throwable t)
		{
			Logger.getLogger("jsp.footer").error("Could not display popup", t);
		}

		// close transaction
		ctx.getDBContext().commit();
      }  
      catch (Throwable t)		// don't let error go unnoticed
	  {
			// Any failure in cleanup, dump or commit rolls the transaction back; the cleanUp in
			// finally runs either way.
			ctx.getDBContext().rollback();
			t.printStackTrace();
			Logger.getLogger("jsp.footer").error("Performance: rollback", t);
      }
	  finally
	  {
			ctx.getDBContext().cleanUp();
	  }

	// Unregisters the thread that was registered at the start of the try.
	FuzaoThread.unregisterThread();
	}

	if (null != ctx && null != ctx.getGUIContext())
	{	
		// A forward URL set in the GUI context during the request takes over. Its parameters are
		// appended as a query string, the first with "?" and the rest with "&", so {a=1, b=2}
		// gives "?a=1&b=2" in HashMap iteration order.
		if (ctx.getGUIContext().isJSPForwardSet())
		{
			StringBuffer buff = new StringBuffer("");
			HashMap fwdParams = ctx.getGUIContext().getJSPForwardParams();

			if ((null != fwdParams) && (fwdParams.size() > 0))
			{
				int paramIdx = 0;
				for (Map.Entry entry : (Set<Map.Entry>) fwdParams.entrySet())
				{
					String sKey = (String) entry.getKey();
					String sValue = (String) entry.getValue();

					if (paramIdx == 0)
						buff.append("?" + sKey + "=" + sValue + "");
					else
						buff.append("&" + sKey + "=" + sValue + "");

					paramIdx++;
				}
			}
			// The query string's UTF-8 bytes are read back as one ISO-8859-1 char per byte, so a
			// two-byte UTF-8 character becomes two chars. The URL is then cleared so that a later
			// request in the same session does not forward again.
			String resultURL = ctx.getGUIContext().getJSPForwardURL() + new String(buff.toString().getBytes("UTF-8"), "ISO8859-1");
			ctx.getGUIContext().setJSPForwardURL(null);

// Buffered output is discarded and the request forwarded; the return skips the trailing writes.
out.clear();             pageContext.forward(resultURL);

return;
		}
	}

              out.write("\n");
              out.write("\n");
              out.write("\n");

    } catch (Throwable e) {
            // Pending buffered output is dropped before handlePageException reports the error.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null) pageContext.handlePageException(e);
    } finally {
        // Tag handlers held on _jspx_fp_0 are released and the page context is returned to the
        // factory on every exit, including the early returns after a forward.
        while(!_jspx_fp_0.empty()) {
            ((Tag) _jspx_fp_0.pop()).release();
        }
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

}
