/*
 * Renders the warning page shown when a signed-in user may not view a page, and runs the request
 * lifecycle around it. _jspService finds or creates a session-scoped AustinContext and forwards
 * users without a valid security context to the login page. For everyone else it writes a header
 * (locale, title, styles, session-timeout script, breadcrumb, bookmark script), a warning body and
 * a timing footer, all driven by that shared context. A finally block then cleans up and commits
 * or rolls back the context's database work and unregisters the thread. Afterwards, a forward URL
 * stored in the GUI context replaces the output with a forward.
 */
package utils;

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

public class noPrivilege extends HttpJspBase
{

  /**
   * Page id for this page, used to look up the menu, title, page URL, access flags, performance
   * labels and the activity-log entry. Nothing in this class reassigns it.
   */
  static int subMenu=ResourceList.PAGE_OBJ_NO_PRIVILEGE;
  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/utils/noPrivilege.jsp#1 $";
  static final String cvsTagName= "$Name$";


  /**
   * Set once _jspx_init has run; checked before and inside the lock in _jspService so that init
   * runs once per class.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException
  {
  }

  /**
   * Produces the whole response for one request. It takes one of three exits: a forward to the
   * login page, a forward to a stored forward URL, or the rendered page. Page-level failures go to
   * the page context's exception handling.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;
    Stack _jspx_TagNameStack=new Stack();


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
      // Output goes to an 8192-character buffer, so the later out.clear() and forward calls work
      // only while less than a buffer's worth has been flushed to the client.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                    "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

 out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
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

  AustinContext austinContext;
  austinContext = null;
  
  // Locking the session means two concurrent requests from one session cannot both find no context
  // and each create their own.
  synchronized(session)
  {
    // Scope 3 is session scope, so one AustinContext is shared by every page request of the
    // session under the key "ctx".
    austinContext = (AustinContext) pageContext.getAttribute("ctx", 3);
    if (austinContext == null)
    {
      try 
      {
        austinContext = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
      }
      catch (ClassNotFoundException e)
      {
        throw new InstantiationException(e.getMessage());
      }
      catch (Exception e)
      {
        throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", e);
      }
      // Storing the new bean in the session makes later requests reuse it instead of creating
      // another.
      pageContext.setAttribute("ctx", austinContext, 3);
    }
  }

out.write("\n");
out.write("<html ");

  // Right-to-left locales get dir="RTL" on the html element; the same check is repeated for the
  // second html tag written in the header.
  if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()))
  {

out.write(" dir=\"RTL\" ");

  }

out.write(">\n");

  FuzaoRequest fuzaoRequest = new FuzaoRequest(request);
  // Only read when the profile popup is considered in the finally block; nothing here sets it to
  // false.
  boolean displayProfileReportPopup = true;

  // If trigo_login is passed into request, the context is (re)initialized from the request.
  String trigo_login = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null);
  // A trigo_login parameter reinitialises the shared context from the request before the security
  // check below, so that check sees the state built from it.
  if (null != trigo_login)
  {
    austinContext.initializeContextFromRequest(fuzaoRequest);
  }

  // Without a valid security context nothing of the page body is written: the user is sent to the
  // login page instead.
  if (!austinContext.getSecurityContext().isValid())
  {
    String jsp_forward_url = null;

    // Coming from the secure invoker, or with a trigo_login token but no logged in user:
    // keep the requested URL so the user is sent there after signing in.
    boolean setUpForward = ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != trigo_login));
    if (setUpForward)
    {
      // The URL is rebuilt from request URI plus query string, for example /a.jsp and x=1 give
      // /a.jsp?x=1.
      jsp_forward_url = fuzaoRequest.getRequestURI() + "?" + fuzaoRequest.getQueryString();
    }
    // Setting null when no forward is wanted also clears any forward URL left in the context from
    // an earlier request.
    austinContext.getGUIContext().setJSPForwardURL(jsp_forward_url);

out.write("\n");
// Clearing the buffer drops the markup written so far so the forward can start a fresh response.
out.clear();
pageContext.forward(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "" );
// Returning right after the forward skips the rest of the page; the outer finally still releases
// the page context.
return;

  }
  else // the user is logged in
  {
    try
    {
      // Register the current thread as being JSP processing...
      FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));

      // The performance log is reset per request. Its "Page::" section opened here is closed in
      // the finally block, with Header and Body sections nested inside.
      austinContext.getPerfLog().reset();
      austinContext.getPerfLog().begin("Page::" + austinContext.getPageURL(subMenu));

      // A true value here means access is refused. With subMenu at its declared value
      // PAGE_OBJ_NO_PRIVILEGE, the first comparison is false, so && stops there, hasAccess is not
      // called, and the result is false.
      boolean bAccess = ((subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
                         (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
                         !austinContext.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu) + "__view")) &&
                         (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) &&
                         (subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
                         (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
                         (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
                        );

      //Reject access if the page requires Austin.
      bAccess = bAccess || (austinContext.getPageAustinOnlyFlag(subMenu) && !austinContext.isAustin());
      //Allow access to Help pages in another company.
      if (bAccess && austinContext.getPageId(subMenu).indexOf("HELP_") != 0)
      {
          austinContext.setValid(false);
      }

      // Recorded in the GUI context before any header markup that reads the current sub-menu.
      austinContext.getGUIContext().setCurrentSubMenu(subMenu);

      int companyId = austinContext.getCompanyId();

out.write("\n\n");
out.write("\n");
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
out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
out.write("\n");
out.write("\n");
            String gb18030_extra = "";
            // Only the exact value "on" enables the extra font style; a missing setting defaults
            // to "off".
            if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
                gb18030_extra = "style=\"font-family:宋体-18030\"";

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// The client-side show() function writes the selected option's text into a popup. It sizes the
// popup by showing it once at 0 width to read scrollWidth, then shows it again at that width.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print( gb18030_extra );
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

    // After the body, this timer is stopped and its difference is printed as the server time and
    // passed to AustinPerformance.update.
    AustinTimer timerObj = new AustinTimer();

		// apply a locale passed as language_country_variant
		String locale = fuzaoRequest.getParameter("locale");
		if (null != locale)
		{
			String country = "";
			String language = "";
			String variant = "";

			// StringTokenizer skips empty tokens, so "en_US_POSIX" gives ("en","US","POSIX"), "fr"
			// gives ("fr","",""), and "_US" gives language "US".
			StringTokenizer st = new StringTokenizer(locale, "_");
			if (st.hasMoreTokens())
			{
				language = st.nextToken();
				if (st.hasMoreTokens())
				{
					country = st.nextToken();
					if (st.hasMoreTokens())
					{
						variant = st.nextToken();
					}
				}
			}
			// The new locale is stored in the shared context, so it stays in effect for later
			// requests of the session too.
			austinContext.getLocaleContext().setLocale(new Locale(language, country, variant));
		}

		// Log the page access if the user logging feature is turned on.
		// bit 1 turns on page logging
		if ((1 & austinContext.getSecurityContext().getLogFlag()) == 1)
		{
			// Each logged row carries user id, company id, page id and the current time.
			int effectiveUserId = austinContext.getSecurityContext().getUserId();
			// An Austin context logs the company from getCompanyId(); any other context logs the
			// security context's own company.
			int effectiveCompanyId = (austinContext.isAustin()) ? (companyId) : (austinContext.getSecurityContext().getCompanyId());
			GenSecLogUseractivityTable.insert(austinContext, new GenSecLogUseractivity(effectiveUserId,
                                                                                         	   effectiveCompanyId,
                                                                                         	   subMenu,
                                                                                         	   new Date())
                                             );

		}

		// Marks this page as the current page in the local context before the header uses it.
		austinContext.getLocalContext().setPage(subMenu);

		austinContext.getPerfLog().begin("Page::Header::" + austinContext.getPageURL(subMenu));

// apply a look requested through the display_look parameter
if (null != fuzaoRequest.getParameter("display_look"))
{
    // A display_look parameter rebuilds the look before the stylesheet and other look output below
    // are written.
    austinContext.getGUIContext().buildLook(fuzaoRequest.getParameter("display_look"));
}

out.write("\n\n<html ");

	if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()))
	{

out.write(" dir=\"RTL\" ");

	}

out.write(">\n<head>\n<title>");
out.print( Tools.displayTitle(austinContext, subMenu));
out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print( Const.CHARSET_VALUE );
out.write("\">\n\n");
out.print( UtilBean.getHeadFont() );
out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");

out.write("\n\n");
out.print( austinContext.getGUIContext().getLook().getStyleSheet() );
out.write("\n\n");
out.print( UtilBean.getAppFont(austinContext) );
out.write("\n\n");

// Session timeout warning script.
// Session timeout from max_inactive_interval, defaulting to 30 minutes.
int timeout = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), (30 * 60)); //in seconds
// warn one sixth of the timeout before the session expires
int warningMargin = timeout / 6; // in seconds

// The script reads the time since the last post. Once the warning point has passed, it asks the
// user and submits a reset form to renew the session. Otherwise it re-arms its timer for the
// remaining milliseconds.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print( (timeout - warningMargin) * 1000 );
out.write(")\n        {\n            if (window.confirm(\"");
out.print( austinContext.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {String.valueOf(warningMargin/60)}) );
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (timeout - warningMargin) * 1000 );
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (timeout - warningMargin) * 1000 );
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print( (timeout - warningMargin) * 1000 );
// The non-IE4 path cannot hold a hidden frame, so it opens a small popup, writes a confirm script
// and a reset form into it, and closes it.
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print( austinContext.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {String.valueOf(warningMargin/60)}) );
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (timeout - warningMargin) * 1000 );
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (timeout - warningMargin) * 1000 );
// On IE4 the reset form targets a hidden zero-size iframe, so submitting it does not navigate the
// page.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (timeout - warningMargin) * 1000 );
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (timeout - warningMargin) * 1000 );
out.write(");\n    }\n</script>\n");
out.write("\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print( UtilBean.getToolbarPos(austinContext) );
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n");
out.write("\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n");
out.write("\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    StringBuffer path_of_page = new StringBuffer();
    StringBuffer path_of_page_str = new StringBuffer();
    // Starts from this page's menu; the loop below walks its parent menus to build the breadcrumb.
    TopMenu2 m = austinContext.getMenu(subMenu);

    IColorScheme colorScheme = austinContext.getGUIContext().getColorScheme(m.getColorSchemeName());

    path_of_page.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

    // The current page is the rightmost cell, shown bold and without a link.
    path_of_page_str.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    path_of_page_str.append("<b><font color='#111111'>");
    path_of_page_str.append(m.getMainPageName(austinContext));
    path_of_page_str.append("</font></b></td>");

    // Prepend each parent menu, followed by a separator image, to the page path
    while (m.getParentMenu() != null)
    {
        m = m.getParentMenu();

            // the top-level menu shows its name, the others their main page name
            String theStr = (m.getParentMenu() == null ? m.getName() : m.getMainPageName(austinContext));

            StringBuffer current = path_of_page_str;

            path_of_page_str = new StringBuffer();
            // for back Navigation
            path_of_page_str.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='" + austinContext.getPageURL(m.getMainPageId()) + "'><b><font color='#111111'>" + theStr + "</font></b></a></td>");
            path_of_page_str.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(austinContext) + "</td>");
            path_of_page_str.append(current);
    }

    path_of_page.append(path_of_page_str);

    path_of_page.append("</tr></table>");

// frame content

out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

            // Only pages flagged as addable or bookmarkable register a link in the left frame's
            // recently visited list.
            if (austinContext.getPageAddFlag(subMenu) || austinContext.getPageBookmarkableFlag(subMenu))
            {
                // add the bookmark data to the last visited links of the left frame, if present

                String bookmark_js = "<a class=popupMenu target=rightframe href=\"" + austinContext.getPageURL(subMenu) + "\">" +
                                "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" +
                                austinContext.getPageTitle(subMenu) + "</td></a>";

out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print( austinContext.getPageId(subMenu) );
// The script walks top.frames[0].frames[0].frames[0] and adds the link only when every frame and
// the LastVisitedModule instance exist, so the page also works outside that frame layout.
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print( subMenu );
out.write("', '");
// escapeForJS lets the anchor markup sit inside a single-quoted JavaScript string.
out.print( StringUtils.escapeForJS(bookmark_js) );
out.write("');\n           }\n        }\n    }\n");

			}

// Puts the breadcrumb table into the parent window's path_of_active_page element, when the parent
// has one.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print( path_of_page.toString() );
out.write("\";\n    }\n}\n\n</script>\n\n");


			// Exposes the numeric page id and its string id as hidden inputs.
			out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
			out.println("<input type=hidden name=pageStr value='" + austinContext.getPageId(subMenu) + "'>");

			austinContext.getPerfLog().end("Page::Header::" + austinContext.getPageURL(subMenu));
			austinContext.getPerfLog().begin("Page::Body::" + austinContext.getPageURL(subMenu));

    // The context was marked invalid above, which selects the localized warning.
    if (!austinContext.isValid())
    {
        out.println(austinContext.getGUIContext().getLook().startParagraph(subMenu, austinContext.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
        out.println(austinContext.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
        out.println(austinContext.getGUIContext().getLook().endParagraph());
        // The context lives in the session, so the flag is reset here; otherwise the next page
        // using it would still see it as invalid.
        austinContext.setValid(true);
    }
    else
    {

// When the context is valid, the smartrenderer messages and client flags are written and a fixed
// English warning is shown.
out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print( StringUtils.escapeForJS(austinContext.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()) );
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print( StringUtils.escapeForJS(austinContext.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()) );
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print( (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) ? "true" : "false" );
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// Client-side length checks are skipped only when the default locale is ja_JP.
out.print( (Const.DEFAULT_LOCALE.equals("ja_JP")) ? "true" : "false" );
out.write(";\n\n</script>\n");
out.write("\n");
out.print( austinContext.getGUIContext().getLook().startParagraph(subMenu, "Warning", -1) );
out.write("\nYou do not have privilege to access this page.<br>\n");
out.print( austinContext.getGUIContext().getLook().endParagraph() );
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n\n<!-- start footer -->\n\n");

    }
	  austinContext.getPerfLog().end("Page::Body::" + austinContext.getPageURL(subMenu));

// The client time is measured from initialTime, set by the scripts near the top, to this point in
// the page.
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

  try
  {
      // Timing failures are only printed, so the footer is still written.
      timerObj.stop();
      out.println("sPerformance += \"[Server (ms): " + timerObj.getDiff() + "]\";");
      AustinPerformance.update(subMenu, timerObj.getDiff());
  }
  catch (Throwable e0)
  {
      e0.printStackTrace();
  }

out.write("\n// alert(sPerformance);\n</script>\n\n");
out.println(austinContext.getGUIContext().getLook().displayBottomRow(subMenu));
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
    catch (Throwable e)
    {
        // The user's locale setting is read here so the error page can open in that locale; null
        // becomes an empty string.
        String e1 = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        // By default the error output is a script that sends the top window to the static error
        // page.
        String Jstr0 = "<script language=\"JavaScript\">\n" +
											"top.document.location.href = \"" + Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + e1 + "\"\n" +
										 "</script>\n";
        try
		{
            if (! (e instanceof AustinException))
            {
                // Exceptions other than AustinException are logged before the error output is
                // written.
                Logger.getLogger("jsp.footer").error("Not an AustinException", e);
            }

            // Only when exception_visible is "true" and the context is Austin is the redirect
            // replaced by the stack trace display.
            if ("true".equals(Configuration.getValue("exception_visible", "")) && austinContext.isAustin())
            {
                CharArrayWriter errCaw = new CharArrayWriter(1000);
                PrintWriter errPw = new PrintWriter(errCaw);
                e.printStackTrace(errPw);
                Jstr0 = UtilBean.showError(austinContext, errCaw.toString());
                errPw.close();
            }
            }
            catch (Throwable t)
            {
            }
            finally
            {
                // Written in finally, so the redirect script or error display is printed even when
                // building it fails.
                out.println(Jstr0);
            }
        }
        finally
        {
             try
             {
              // Cleans up the database context before the page's performance section is closed and
              // dumped.
              austinContext.getDBContext().cleanUp();

              austinContext.getPerfLog().end("Page::" + austinContext.getPageURL(subMenu));

              // The performance dump runs inside a transaction, which the commit below completes.
              austinContext.getDBContext().useTransaction();

              // dump returns the id of the stored profile, used for the link to the profile
              // analysis page.
              int profile_id = austinContext.getPerfLog().dump();

            try
            {
                // The profile link is shown only when the session has a PERF_POPUP attribute. A
                // failure here is logged and does not block the commit.
                if (null != austinContext.getSessionContext().getFromSession("PERF_POPUP") && displayProfileReportPopup)
                {
                    String jsp_str = "<b><u> Page Profile </u></b>";
                    String link_str = Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) +
                                           "?profile_id=" + profile_id;
                    String js = "onClick=\"openTrigoPopupWin('" + link_str + "'); return false;\"";
                    String str = "Profile info for " + profile_id + " ready at " + UtilBean.getSubmitButtonJS(austinContext, jsp_str, js, false, null);
                    out.println(UtilBean.showResult(austinContext, str));
                }
            }
            catch (Throwable t1)
            {
                Logger.getLogger("jsp.footer").error("Could not display popup", t1);
            }
             austinContext.getDBContext().commit();
            }
          catch (Throwable e1)
          {
           // A failure anywhere from cleanup to commit rolls back the transaction and is logged
           // under jsp.footer.
           austinContext.getDBContext().rollback();
           e1.printStackTrace();
           Logger.getLogger("jsp.footer").error("Performance: rollback" ,e1);
          }
        finally
        {
         // Cleanup runs again whether the commit succeeded or the rollback ran.
         austinContext.getDBContext().cleanUp();
        }
        // Ends the registration made by FuzaoThread.registerJSP, after the database work is done.
        FuzaoThread.unregisterThread();
     } // finally
   } // logged in
    // A forward URL stored in the GUI context during the request replaces this page's output with
    // a forward to that URL.
    if(austinContext != null && austinContext.getGUIContext() != null &&
        austinContext.getGUIContext().isJSPForwardSet())
    {
			StringBuffer parameter = new StringBuffer("");
			HashMap params = austinContext.getGUIContext().getJSPForwardParams();
			if (null != params && params.size() > 0)
			{
				Iterator itor = params.entrySet().iterator();
				int i = 0;
				while (itor.hasNext())
				{
					Map.Entry entry = (Map.Entry)itor.next();
					String key = (String)entry.getKey();
					String val = (String)entry.getValue();
					// The first parameter starts with "?" and each later one with "&", for example
					// {a=1, b=2} gives ?a=1&b=2 in map iteration order. Keys and values are
					// appended as they are.
					if (i == 0)
					{
						parameter.append("?" + key + "=" + val + "");
					}
					else
					{
						parameter.append("&" + key + "=" + val + "");
					}
					++i;
				}
			}
        // The parameter bytes are encoded as UTF-8 and read back as ISO8859-1, so each UTF-8 byte
        // becomes one character; "é" becomes two characters.
        String jsp_forward_url = austinContext.getGUIContext().getJSPForwardURL()
                                        + new String(parameter.toString().getBytes("UTF-8"), "ISO8859-1");
        // The stored URL is cleared so the next request from this session does not forward again.
        austinContext.getGUIContext().setJSPForwardURL(null);
out.clear();
pageContext.forward(jsp_forward_url + "" );
return;

    }

 out.write("\n");
 out.write("\n");
 out.write("\n");
}
catch( Throwable __ex )
{
    // Any output already buffered is dropped before the exception is passed to the page context's
    // handler.
    if ((out != null) && (out.getBufferSize() != 0))
         out.clearBuffer();
    if (pageContext != null)
         pageContext.handlePageException(__ex);
}
finally
{
while( !_jspx_TagNameStack.empty() )
{
((Tag)_jspx_TagNameStack.pop()).release();
}
// Releases the page context on every path, including after a forward and return.
if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
  }
}
