/*
 * Serves the item workflow step page. It first makes sure a session-scoped AustinContext exists,
 * and it sends a caller whose security context is invalid to the login page. Otherwise it writes
 * an HTML page with head scripts, session-timeout prompts, a breadcrumb path and a stand-alone
 * widget built from the "content/WorkflowStepScreen" spec. Request parameters can change the
 * locale, display look, widget instance name and bookmark group. A finally block closes the
 * performance timing, cleans up and commits or rolls back the context's database work, and
 * unregisters the thread. After that, a forward URL stored on the GUI context replaces the page
 * with a forward.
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
import com.ibm.ccd.element.common.SpecLoader;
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
 * Workflow step rendering page
 */
public class item_workflow_step extends HttpJspBase {
  /**
   * Page id used for every per-page lookup below: URL, page id string, menu, access flags,
   * activity log entry and performance keys.
   */
  static int subMenu = ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP;

  Logger logger = Logger.getLogger ("jsp.renderer");

  /**
   * Static flag, so _jspx_init runs once for the class rather than once per instance.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * Request path: get or create the context, check security, render the header and body, run the
   * finally cleanup, then apply any pending forward. Any Throwable that escapes reaches the outer
   * catch, which hands it to the page context.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;

    JspWriter out = null;

    // Tag handlers left on this stack are released in the outermost finally, even when rendering
    // fails.
    Stack __tagStack_ = new Stack();

    try {
      if (!_jspx_inited) {
        synchronized (this) {
          // Tested again inside the lock so that two first requests racing past the outer test
          // still call _jspx_init only once.
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Joins the session, uses an 8192-character output buffer and flushes automatically. Because
      // output is buffered, later code can clear it before forwarding.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n                                           \n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      response.setHeader("Pragma","No-Cache");
      response.setDateHeader("Expires", 0);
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
	Object __obj = null;
	int tmpInt=0;
// Locking the session keeps two concurrent requests of one session from each creating a separate
// context bean.
synchronized (session) {
	__obj = pageContext.getAttribute("ctx",PageContext.SESSION_SCOPE);
	if (__obj == null) {
	tmpInt=1;
		try {
		__obj = Beans.instantiate(this.getClass().getClassLoader(),
		"com.ibm.ccd.common.context.AustinContext");
		} catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class "+"com.ibm.ccd.common.context.AustinContext" + "",exc);
		}
	// Stored in session scope, so later requests in the session get this same context, including
	// its validity flag and forward URL.
	pageContext.setAttribute("ctx",__obj,PageContext.SESSION_SCOPE);
	}
}
AustinContext ctx = (AustinContext)__obj;
      out.write("\n<html ");
      // Right-to-left direction is set when the context locale belongs to a bidi region.
      if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
        out.write(" dir=\"RTL\" ");
      }
      out.write(">\n");

  // Every request parameter below is read through this wrapper rather than the raw request.
  HttpServletRequest fuzaoRequest = new FuzaoRequest (request);
  boolean showProfile = true;
  String trigoLogin = StringUtils.checkString (fuzaoRequest.getParameter ("trigo_login"), null);
  // When trigo_login is present, the context is rebuilt from the request before the security
  // check. A login passed on the URL therefore counts for this request.
  if (null != trigoLogin) {
    ctx.initializeContextFromRequest (fuzaoRequest);
  }
  if( !ctx.getSecurityContext().isValid()) {
    // Return user to "good" page
    String jspRelURLWithQueryStr = ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != trigoLogin)) ? (fuzaoRequest.getRequestURI() + "?" + fuzaoRequest.getQueryString()) : null;
    // While subMenu keeps its initial value, the URL is kept only when trigo_login was given, and
    // then it includes the query string. Otherwise null is stored, which clears any earlier
    // forward URL.
    ctx.getGUIContext ().setJSPForwardURL (jspRelURLWithQueryStr);
    out.write("\n");
out.clear();
  pageContext.forward("" +  Tools.getURL (ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
  return;
    } else {
      try {
        // Paired with FuzaoThread.unregisterThread in the finally block, which runs on every exit
        // from this try.
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        // Resets the context's perf log and opens the whole-page timer that the finally block
        // ends.
        ctx.getPerfLog().reset();
        ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
      // While subMenu holds PAGE_OBJ_ITEM_WORKFLOW_STEP, the term subMenu !=
      // PAGE_OBJ_ITEM_WORKFLOW_STEP is false, so invalid is false. Only invalidAustin can then
      // mark the context invalid.
      boolean invalid = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT && !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")) && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY && subMenu != ResourceList.PAGE_OBJ_RENDERER && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;

      boolean invalidAustin = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
      // Page ids that start with "HELP_" are never marked invalid. Any other start, including an
      // id where "HELP_" appears later, can be.
      if ((invalid || invalidAustin) && (ctx.getPageId(subMenu).indexOf("HELP_")!=0)) {
        ctx.setValid(false);
      }
      ctx.getGUIContext().setCurrentSubMenu(subMenu);
      // Read once here and used as the logged company when the user is an Austin user.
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
 
	String cssStyle = "";
	
	// Defaults to "off". Only the exact value "on" adds a GB18030 font family to the tooltip cell
	// built in the script below.
	if (Configuration.getValue ("GB18030_enabled", "off").equals ("on")) {
		cssStyle = "style=\"font-family:宋体-18030\"";
	}

      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // The script's show() fills a popup with the selected option's text. It opens the popup once
      // at zero width to measure scrollWidth, hides it, then reopens it at the mouse offset with
      // the measured width.
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print(cssStyle);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
// Server-side timer for this page, stopped just before the client script prints the server time.
AustinTimer __perfLog = new AustinTimer();

     // Parses "language_country_variant". For "fr_CA", language is "fr", country is "CA" and
     // variant stays "". An empty value gives no tokens, so all three parts stay "".
     if(null!= fuzaoRequest.getParameter("locale")){
	String userLocale =  fuzaoRequest.getParameter("locale");
	 String language="",country="",variant="";
	 StringTokenizer stLanguage;

		stLanguage = new StringTokenizer(userLocale,"_");
		if(stLanguage.hasMoreTokens())
			{
			language = stLanguage.nextToken();
			if(stLanguage.hasMoreTokens())
			{
			country = stLanguage.nextToken();
			if(stLanguage.hasMoreTokens())
				variant = stLanguage.nextToken();
			}
			}
		// The locale is set on the context before any localized text below is produced, so the
		// rest of the page uses it.
		Locale locale1 = new Locale(language , country , variant);
		ctx.getLocaleContext().setLocale(locale1);
	
		}


	// Only the lowest bit of the log flag matters. A flag of 3 logs (3 & 1 = 1), and a flag of 2
	// does not.
	if((1 & ctx.getSecurityContext().getLogFlag())==1) {
	  int lg_userId = ctx.getSecurityContext().getUserId();
	  // Austin users are logged under the context company, and all other users under their own
	  // security-context company.
	  int lg_companyId = ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();
	  Date dt_current = new Date();

	  GenSecLogUseractivity logEntity = new GenSecLogUseractivity(lg_userId , lg_companyId , subMenu , dt_current);
	  GenSecLogUseractivityTable.insert(ctx,logEntity);
	}
// Records this page as the context's current page.
ctx.getLocalContext().setPage(subMenu);
// Header timer, ended just before the body timer starts.
ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
        // An optional display_look parameter rebuilds the look before its stylesheet and paragraph
        // helpers are used below.
        if ( null != fuzaoRequest.getParameter("display_look") ) {
          ctx.getGUIContext().buildLook(fuzaoRequest.getParameter("display_look"));
        }
        
      out.write("\n\n<html ");
      if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
        out.write(" dir=\"RTL\" ");
      }
      out.write(">\n<head>\n<title>");
      out.print( Tools.displayTitle(ctx, subMenu) );
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print( Const.CHARSET_VALUE );
      out.write("\">\n\n");
      out.print(UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
      out.write("\n\n");
      out.print(ctx.getGUIContext().getLook().getStyleSheet());
      out.write("\n\n");
      out.print(UtilBean.getAppFont(ctx));
      out.write("\n\n");

  /*------------------------------------------------------------------------*/
  int iMaxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"),1800);

  // Start checking when five-sixth of iMaxInactiveInterval has passed.
  int inactiveFrame = (iMaxInactiveInterval / 6);
  /*------------------------------------------------------------------------*/


      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      // With the default max_inactive_interval of 1800 seconds, inactiveFrame is 300. The prompt
      // threshold is (1800 - 300) * 1000 = 1,500,000 ms, and the message reports 300 / 60 = 5
      // minutes.
      out.print(( (iMaxInactiveInterval - inactiveFrame) * 1000 ));
      out.write(")\n        {\n            if (window.confirm(\"");
      // The minute count uses integer division, so an inactiveFrame below 60 seconds is shown as 0
      // minutes.
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{Integer.toString(inactiveFrame / 60)}));
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print(( (iMaxInactiveInterval - inactiveFrame) * 1000 ));
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print(( (iMaxInactiveInterval - inactiveFrame) * 1000 ));
      // When the threshold has not been reached, the script waits only the remaining time, the
      // threshold minus the time since the last post.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print(( (iMaxInactiveInterval - inactiveFrame) * 1000 ));
      // Browsers other than IE4 get a small centered popup window. It writes its own confirm
      // prompt and reset form, submits the form to /blank.jsp on confirmation, and asks the opener
      // to schedule the next check.
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{Integer.toString(inactiveFrame / 60)}));
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print(( (iMaxInactiveInterval - inactiveFrame) * 1000 ));
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print(( (iMaxInactiveInterval - inactiveFrame) * 1000 ));
      // Under IE4 the reset form posts into a zero-size hidden iframe, so confirming does not
      // leave the current page.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print(( (iMaxInactiveInterval - inactiveFrame) * 1000 ));
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print(( (iMaxInactiveInterval - inactiveFrame) * 1000 ));
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print(UtilBean.getToolbarPos(ctx));
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

StringBuffer strBufferToWrite = new StringBuffer();
StringBuffer strBufferForMenu = new StringBuffer();
// The current page's menu starts the breadcrumb. The loop below walks its parents up to the root.
TopMenu2 topMenu = ctx.getMenu(subMenu);
// Taken from the current page's menu before the loop reassigns topMenu, so every separator uses
// this one scheme.
IColorScheme scheme  = ctx.getGUIContext().getColorScheme( topMenu.getColorSchemeName() );
strBufferToWrite.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
strBufferForMenu.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
strBufferForMenu.append("<b><font color='#111111'>");
strBufferForMenu.append(topMenu.getMainPageName(ctx));
strBufferForMenu.append("</font></b></td>");

// Each pass prepends the parent as a link plus a separator. For a page C under B under A, the
// result is "C", then "B > C", then "A > B > C". Only C, the current page, is not a link.
while (topMenu.getParentMenu() != null) {

    topMenu = topMenu.getParentMenu();
    // A menu with no parent, the root, is labelled with getName. Every other menu is labelled with
    // its main page name.
    String menuName = null == topMenu.getParentMenu() ? topMenu.getName() : topMenu.getMainPageName(ctx);
    StringBuffer strForTemp = strBufferForMenu;
    strBufferForMenu = new StringBuffer();

    strBufferForMenu.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
    strBufferForMenu.append(ctx.getPageURL(topMenu.getMainPageId()));
    strBufferForMenu.append("'><b><font color='#111111'>");
    strBufferForMenu.append(menuName);
    strBufferForMenu.append("</font></b></a></td>");


    strBufferForMenu.append("<td valign='middle'>" + scheme.getSeparatorImgTag(ctx) + "</td>");

    // The older text is appended after the new link, which is what puts ancestors to the left.
    strBufferForMenu.append(strForTemp);

}

strBufferToWrite.append(strBufferForMenu);
strBufferToWrite.append("</tr></table>");

      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

      // Only addable or bookmarkable pages register themselves with the left frame's
      // LastVisitedModule. Each frame level is null-checked first, so pages shown outside the
      // frameset skip this step.
      if( ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
        String theLink = "<a class=popupMenu target=rightframe href=\""+
          ctx.getPageURL(subMenu) + "\">" +
          "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">"+
          ctx.getPageTitle(subMenu) + "</td></a>";
      
      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print( ctx.getPageId(subMenu) );
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
      out.write("', '");
      // Escaped because the link HTML is placed inside a single-quoted JavaScript string.
      out.print( StringUtils.escapeForJS(theLink) );
      out.write("');\n           }\n        }\n    }\n");

      }    
      // Copies the breadcrumb HTML into the parent window's path_of_active_page element, if that
      // element exists.
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print( strBufferToWrite.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");
// Hidden fields carrying both the numeric page id and its string form.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
      // An invalid context gets a warning paragraph instead of the widget.
      if( ctx.isValid() ) { 

      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()) );
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()) );
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false" );
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // True only when the default locale is exactly "ja_JP". The client script then skips its
      // input length check.
      out.print(Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
      out.write(";\n\n</script>\n");
      out.write("\n<script language=\"JavaScript\" src=\"/js/includefiles/js/textarea_htc_include.jsp\"></script>\n<link rel=stylesheet href=\"/cynetra/data_entry.css\" type=\"text/css\">\n\n<!-- WPC00018764 jc abstractbuttonwidget.js (used for menus in workflow step such\nas hierarchy button) needs abstractbuttonwidget_js_include.jsp to be here.  See \ncynetra/item_data_entry.jsp -->\n<script src=\"/js/includefiles/cynetra/data_entry_exit_js_include.jsp\" ></script>\n<script src=\"/js/includefiles/dalvania/abstractbuttonwidget_js_include.jsp\"></script>\n<script type=\"text/javascript\" src='/js/util/Runtime.js'></script>\n<script type=\"text/javascript\" src='/js/modules/utils.js'></script>\n<script type=\"text/javascript\" src='/js/tabs.js'></script>\n<script type=\"text/javascript\" src='/js/uicomponents/base.jsp'></script>\n<script src=\"/js/light_ui.js\"></script>\n<script src=\"/js/light_ui_location.js\"></script>\n<script src=\"/js/toggleAttributeOptionsWidget.js\"></script>\n<script src=\"/js/toggleEndDateWidget.js\"></script>\n");
      out.write("\n");

  // alternates between 0 and 1 on each request so the widget instance name changes
  final String ITEM_WORKFLOW_STEP_TOP_WIDGET_SEQ = "item_workflow_step_top_widget_seq";
  
  // A missing or non-numeric session value counts as 0. Storing (n + 1) % 2 gives 0, 1, 0, and so
  // on, so instance names go ITEMWFL0, ITEMWFL1, ITEMWFL0.
  int n = StringUtils.checkInt((String)ctx.getSessionContext().getFromSession(ITEM_WORKFLOW_STEP_TOP_WIDGET_SEQ), 0);  
  ctx.getSessionContext().saveIntoSession(ITEM_WORKFLOW_STEP_TOP_WIDGET_SEQ, "" + (n + 1) % 2);


  // perform SpecLoader prefetch
  SpecLoader.preFetchCachedSpecCurrentVersionIds(ctx);


  //////////////////////////////////////////////////
  //     Render stand alone widget     //
  //////////////////////////////////////////////////
  String itemWorkflowStepInstanceName = "ITEMWFL" + n;


  // Spec that defines the widget's screen, passed with the instance id and page id to the
  // rendering manager.
  String itemWorkflowStepSpecName =  "content/WorkflowStepScreen";
  String itemWorkflowStepInstanceId =
    StringUtils.concatPath("/", StringUtils.checkString(fuzaoRequest.getParameter("name"),
                                itemWorkflowStepInstanceName));
  // the "name" request parameter if given, otherwise the sequenced instance name

  IStandAloneWidget standAloneWidget = ctx.getRenderingMgr().getNewStandAloneWidget(itemWorkflowStepSpecName,
                                                                    itemWorkflowStepInstanceId,
                                                                    subMenu);

  standAloneWidget.getRenderer().setDebug(false);

  // The widget reads its inputs from the wrapped request and writes its HTML straight into this
  // page's output.
  standAloneWidget.plug( fuzaoRequest, out );


      out.write("\n<script>\npage_bookmark_mylinks_groupid = ");
      String groupId = fuzaoRequest.getParameter("group_id");
      // An absent group_id becomes the JavaScript literal null. Otherwise the value is escaped and
      // quoted.
      out.print( null == groupId ? "null" : "\"" + StringUtils.escapeForJS(groupId) + "\"" );
      out.write(";\n</script>\n<script src=\"/js/uicomponents/editors.js\"></script>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n<!-- start footer -->\n\n");
 } else { 

 // Warning paragraph shown instead of the widget when the context was marked invalid.
 out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
 out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
 out.println(ctx.getGUIContext().getLook().endParagraph()); 
 // Because the context lives in the session, resetting the flag keeps the next request from
 // showing the warning again.
 ctx.setValid(true);
 }
  // Closes the body timer opened after the header, on both the valid and the invalid path.
  ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
 
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
// Any failure in timing or reporting is printed and ignored, so the footer and closing tags are
// still written.
try {
  __perfLog.stop();
  out.println ("sPerformance += \"[Server (ms): " + __perfLog.getDiff() + "]\";");
  AustinPerformance.update(subMenu, __perfLog.getDiff());
} catch(Throwable t) {t.printStackTrace();}
      out.write("\n// alert(sPerformance);\n</script>\n\n");
 

 // Bottom row supplied by the current look for this page.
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
 } catch (Throwable err) { 
   // Falls back to "" when the user has no locale setting, so the error URL then ends with
   // "?locale=".
   String userLocale = StringUtils.checkString( ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE") , "");

   // By default the browser's top window is sent to the static error page with the user's locale.
   String defaultPageToShow = "<script language=\"JavaScript\">\n" +
                              "top.document.location.href = \"" +
                              Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) +
			      "?locale=" + userLocale + "\"\n" +
                              "</script>\n";
   try {
     // Only exceptions that are not AustinException are logged here.
     if (!(err instanceof AustinException)) {
        Logger.getLogger("jsp.footer").error("Not an AustinException", err);
     }
     // Only when exception_visible is exactly "true" and the user is an Austin user is the
     // redirect replaced with a page showing the stack trace.
     if("true".equals(Configuration.getValue("exception_visible",""))) {

       if(ctx.isAustin()){
          CharArrayWriter caw = new CharArrayWriter(1000);
          java.io.PrintWriter writer = new PrintWriter(caw);
          err.printStackTrace(writer);
          String strDebug = caw.toString();
          defaultPageToShow = UtilBean.showError(ctx,strDebug);
          writer.close();
        }
     }
   } catch (Throwable justInCase) {

   } finally {
   // In a finally block, so the redirect or trace page is written even if building the trace
   // failed.
   out.println(defaultPageToShow);

  }
 } finally { 
   try {
      // Runs on every exit from the page body, whether normal, exceptional or through a return.
      // The database context is cleaned up before the page timer is closed and the perf log is
      // written.
      ctx.getDBContext().cleanUp();
      ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
      ctx.getDBContext().useTransaction();
      // The id returned when the perf log is written is what the profile link below points at.
      int profileId = ctx.getPerfLog().dump();
      try {
        // The profile link is shown only when the session holds PERF_POPUP. showProfile is set
        // true at the start and never changed. A failure here is logged and does not block the
        // commit.
        if((ctx.getSessionContext().getFromSession("PERF_POPUP") != null)
              && (showProfile)){
          String url = Tools.getURL( ctx,
            ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId;
          String openWinHref = "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"";
          String profileButton = UtilBean.getSubmitButtonJS( ctx, "<b><u>"
            + " Page Profile </u></b>", openWinHref, false, null);
          out.println(UtilBean.showResult( ctx, "Profile info for " + profileId + " ready at " + profileButton));
        }
      } catch(Throwable t) {
        Logger.getLogger("jsp.footer").error("Could not display popup",t);
      }

      // Commits the work done since useTransaction, including the perf log just written.
      ctx.getDBContext().commit();
   } catch (Throwable err) {
     // Any failure in this cleanup rolls the database context back instead of committing.
     ctx.getDBContext().rollback();
     err.printStackTrace();
     Logger.getLogger("jsp.footer").error("Performance: rollback",err);
   } finally {
     // Cleans up again whether the commit succeeded or the rollback ran.
     ctx.getDBContext().cleanUp();
   }
   // Called outside the cleanup try, so it runs even when the commit or rollback failed.
   FuzaoThread.unregisterThread();
 } } 
//to forward after any processing
      if (null != ctx && null != ctx.getGUIContext () && ctx.getGUIContext ().isJSPForwardSet ()) {
        String queryStr = "";
        // Parameters are appended in HashMap iteration order. The first is prefixed with "?" and
        // each later one with "&". For {a=1, b=2} the result is "?a=1&b=2", in whatever order the
        // map yields.
        HashMap paramsHashMap = ctx.getGUIContext ().getJSPForwardParams ();
        if (null != paramsHashMap) {
          if (paramsHashMap.size () > 0) {
            Iterator paramsIter = paramsHashMap.entrySet ().iterator ();
  
            Map.Entry paramItem = null;
            String paramName = null;
            String paramValue = null;
  
            int i = 0;
            while (paramsIter.hasNext ()) {
              paramItem = (Map.Entry) (paramsIter.next ());
              paramName = (String) (paramItem.getKey ());
              paramValue = (String) (paramItem.getValue ());
  
              if (0 == i)
                queryStr = queryStr + "?" + paramName + "=" + paramValue + "";
              else
                queryStr = queryStr + "&" + paramName + "=" + paramValue + "";
              ++i;
            }
          }
        }

        // The query string's UTF-8 bytes are read back as ISO8859-1, one character per byte. For
        // example, "é" becomes the two bytes 0xC3 0xA9, which read back as "Ã©".
        String forwardURL = ctx.getGUIContext ().getJSPForwardURL ()
                                + new String(queryStr.getBytes("UTF-8"), "ISO8859-1");

        // Cleared before forwarding. The context lives in the session, so a stale URL would
        // otherwise forward the next request too.
        ctx.getGUIContext ().setJSPForwardURL (null);
		out.clear();
  pageContext.forward(forwardURL);
  return;

      }
      out.write("\n");
      out.write("\n");
      out.write("\n");
 } catch (Throwable t) {
     // Pending page output is discarded before the error page is produced, so partial HTML does
     // not come before it.
     if (out != null && out.getBufferSize() != 0)
	  out.clearBuffer();
     if (pageContext != null) pageContext.handlePageException(t);
   } finally {
     // Releases any tag handlers still on the stack, then returns the page context to the factory,
     // whatever the outcome.
     while (!__tagStack_.empty()) {
       ((Tag)__tagStack_.pop()).release();
     }
     if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
   }
  }
}
