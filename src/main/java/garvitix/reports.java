/*
 * Builds the reports landing page as a servlet that writes HTML and script directly to the JSP
 * writer. Each request gets a context bean from the session, or creates one there, and sends users
 * without a valid security context to the login page. It then checks view access for this page and
 * writes a head with menus, a session-timeout script and a breadcrumb path. The body holds one
 * block for each report-related page the user may view. Timers bracket the whole page, the header
 * and the body, and a finally block cleans up the database context and dumps the performance log.
 * If a forward URL was set on the GUI context during rendering, the buffered output is thrown away
 * and the request is forwarded there.
 */
package garvitix;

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
 * Servlet whose single request method renders the whole page. Every page-specific lookup is keyed
 * by the static subMenu id.
 */
public class reports extends HttpJspBase {

    /**
     * Page id used for the page URL, page id string, title, menu, flags, activity log and timing
     * below. Changing it changes which page this servlet checks access for and presents as.
     */
    static int subMenu = ResourceList.PAGE_OBJ_REPORTS;

 /**
  * Set once, after _jspx_init has run. It is read first without a lock and again inside
  * synchronized(this), so only the first request pays for the lock.
  */
 private static boolean _jspx_inited = false;

 public final void _jspx_init() throws JspException {
 }

   /**
    * Runs once per request. The outer catch at 613 hands any throwable to the page context's
    * exception handling, and the finally at 617 always releases the page context.
    */
   public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;
    Object exception = null;
    // Tag handlers on this stack are released in the outer finally, even when the request fails.
    Stack _jspx_iterTags = new Stack();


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
      // Asks for a session, an 8192-character buffer and autoflush. The clear calls at 152 and 606
      // can only discard output while nothing has been flushed yet, so the forwards there depend
      // on the page staying within this buffer until that point.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!---- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c2\u00a9 Copyright Acme Corp. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Acme Corp.\n-->\n\n");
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

      HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");
      out.write("\n\n\n");

AustinContext austinContext = null;
String contextName ="ctx";
int setAtt = 0;
// Locking on the session stops two concurrent requests in one session from each creating a context
// and storing a different one under "ctx".
synchronized(session) {
    if (((austinContext = (AustinContext)pageContext.getAttribute(contextName, PageContext.SESSION_SCOPE)) == null)){ 
	   setAtt = 1;
 		try {
                    // The bean is created through Beans.instantiate with this class's class
                    // loader, then stored in session scope at 119. Later requests in the same
                    // session therefore reuse it, along with any state set on it.
                    austinContext = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(),"com.ibm.ccd.common.context.AustinContext"); 
    	 		    } catch (ClassNotFoundException exc) {
       				// Both failure paths end in the outer catch at 613, which passes them to
       				// handlePageException.
       				throw new InstantiationException(exc.getMessage());
     			      } catch (Exception exc) {
         			throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
     			      }   
	   pageContext.setAttribute(contextName, austinContext, PageContext.SESSION_SCOPE);  
	}
}

      out.write("\n<html ");
// Adds right-to-left direction to the html element when the context's locale is a bidi region.
if(LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())){
      out.write(" dir=\"RTL\" ");
}
      out.write(">\n");

  // All request parameters below are read through this wrapper, not the raw request. addContext is
  // never changed in this method, so the check at 554 depends only on the PERF_POPUP session
  // value.
  HttpServletRequest fRequest = new FuzaoRequest(request);
  int addContext= 1;

  // If trigo_login is set, initialize the context from the request
  String trigoLogin = StringUtils.checkString( fRequest.getParameter("trigo_login"), null);
  // An explicit login request refreshes the session context from the request before the validity
  // check at 139. A valid login in the same request can therefore render the page directly.
  if (null != trigoLogin) {
      austinContext.initializeContextFromRequest( fRequest );
  }


// Without a valid security context, the page sends the request on to the login page and ends.
if (!austinContext.getSecurityContext().isValid()) {

 String url = null;

 // Remember the requested URL only for the secure invoker or an explicit login
 if ( subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoLogin ) {
     url = new StringBuffer().append(fRequest.getRequestURI()).append("?").append(fRequest.getQueryString()).toString();
 }

 austinContext.getGUIContext().setJSPForwardURL( url );

     out.write("\n");

      // Drops the markup buffered so far, such as the opening html tag, so only the login page
      // reaches the client.
      out.clear();
      pageContext.forward( new StringBuffer().append( Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString() );
// Ends the request after the forward. The outer finally still releases the page context.
if (true) return;

}

// Page body. If anything in it throws, the catch at 517 writes an error redirect. The finally at
// 543 always cleans up the database context and the performance log.
try {

    // Paired with unregisterThread at 578, which runs in the finally block, so the registration is
    // removed on error too.
    FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));

    // Reset the performance stats
    austinContext.getPerfLog().reset();
    // Opens the "Page::" timer that is closed at 547. The reset first drops entries left over from
    // earlier requests in this session.
    austinContext.getPerfLog().begin( new StringBuffer().append("Page::").append(austinContext.getPageURL( subMenu )).toString());

    /*
        Main logic to access each page
    */

     int setInvalidFlag = 0;
     if (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
	&& subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) {
         if (!austinContext.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(austinContext.getPageId(subMenu)).append("__view").toString())))
            {
		setInvalidFlag = 1;
	        }
	        if (subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
		|| subMenu == ResourceList.PAGE_OBJ_RENDERER
                || subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP             
		|| subMenu == ResourceList.PAGE_OBJ_SIGN_OUT)
		setInvalidFlag = 0;
	    }

          // The Austin-only check comes after the exemptions, so it marks an Austin-only page
          // invalid for a non-Austin user even if that page is on the exemption list.
          if (austinContext.getPageAustinOnlyFlag(subMenu) && !austinContext.isAustin())
		setInvalidFlag = 1;

    // An index of 0 means the page id starts with "HELP_", so help pages are never marked invalid.
    // The invalid state is read at 378 to show a warning instead of the body.
    if (setInvalidFlag == 1
	&& austinContext.getPageId( subMenu ).indexOf("HELP_") != 0) {
        austinContext.setValid( false );
    }


    austinContext.getGUIContext().setCurrentSubMenu( subMenu );
    // Captured before the activity log, which records it for Austin users.
    int currentCompanyId = austinContext.getCompanyId();

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("<!-- \n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Acme Corp.\n-->\n");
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
 String rightFontStyle="";
  // The font style is only added when the GB18030_enabled setting is exactly "on". With the
  // default "off" it stays empty and prints nothing into the popup cell.
  if(Configuration.getValue("GB18030_enabled","off").equals("on")){
    rightFontStyle="style=\"font-family:\u5B8B\u4F53-18030\"";
  } 
      // Client start time for the render time computed at 489. It is assigned again at the end of
      // the next script block, and that later assignment is the one measured from.
      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // The show function puts the selected option text of a select element into a popup table. A
      // select with no selection (index -1) gives an empty cell. It shows the popup at zero size
      // to read scrollWidth, hides it, then shows it at that width at the event offset.
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print(rightFontStyle);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

  // Server-side timer, stopped at 491. Its difference is both written to the client script and
  // recorded per page.
  AustinTimer timer = new AustinTimer();

  // Splits the locale parameter on underscores into language, country and variant. "en_US" gives
  // ("en","US",""), and "fr" gives ("fr","",""). Tokens after the third are ignored.
  // StringTokenizer skips empty tokens, so "_US" gives language "US".
  if (null != fRequest.getParameter("locale")) {
    String locale = fRequest.getParameter("locale");
    String country = "";
    String language = "";
    String variant = "";

    StringTokenizer tokenizer = new StringTokenizer(locale, "_");
    if (tokenizer.hasMoreTokens()) {
        language = tokenizer.nextToken();
        if (tokenizer.hasMoreTokens()) {
            country = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) {
                variant = tokenizer.nextToken();
            }
        }
    }
    austinContext.getLocaleContext().setLocale( new Locale(language, country, variant) );
  }

// Logging user activity
  if ((1  & austinContext.getSecurityContext().getLogFlag()) == 1){
	int uid =  austinContext.getSecurityContext().getUserId();
	int currentCid = currentCompanyId;
	if (!austinContext.isAustin())
	    currentCid = austinContext.getSecurityContext().getCompanyId();
	GenSecLogUseractivityTable.insert( austinContext, new GenSecLogUseractivity( uid, currentCid, subMenu, new Date()));
     }

  austinContext.getLocalContext().setPage( subMenu );

  // Header timer, closed at 374.
  austinContext.getPerfLog().begin( new StringBuffer().append("Page::Header::").append(austinContext.getPageURL( subMenu )).toString());

  // Rebuilds the look before getLook is used for the stylesheet at 277 and for the paragraphs
  // further down.
  if (null != fRequest.getParameter("display_look")) { 
      austinContext.getGUIContext().buildLook( fRequest.getParameter("display_look") );
  }

      out.write("\n\n<html ");
if(LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())){
      out.write(" dir=\"RTL\" ");
}
      out.write(">\n<head>\n<title>");
      out.print( Tools.displayTitle( austinContext, subMenu ) );
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(Const.CHARSET_VALUE);
      out.write("\">\n\n");
      out.print( UtilBean.getHeadFont() );
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
      out.write("\n\n");
      out.print( austinContext.getGUIContext().getLook().getStyleSheet() );
      out.write("\n\n");
      out.print( UtilBean.getAppFont(austinContext) );
      out.write("\n\n");

    // Defaults to 1800 seconds when the setting is missing or not a number. The check interval is
    // one sixth of that: 300 seconds for the default.
    int maxInactiveSecs = StringUtils.checkInt( Configuration.getValue("max_inactive_interval"), 1800);

    int checkInterval = maxInactiveSecs / 6;

      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      // The warning fires after (maxInactiveSecs - checkInterval) * 1000 milliseconds. With 1800
      // that is 1500 * 1000 = 1,500,000 ms, or 25 minutes. The product is computed in int, so
      // settings above roughly 2.5 million seconds overflow.
      out.print( (maxInactiveSecs-checkInterval) * 1000 );
      out.write(")\n        {\n            if (window.confirm(\"");
      // The message argument is checkInterval / 60 in whole minutes: 5 for the default. A setting
      // of 100 seconds gives a check interval of 16 seconds and shows 0.
      out.print( austinContext.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {new StringBuffer().append(checkInterval/60).append("").toString()}));
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveSecs-checkInterval) * 1000 );
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveSecs-checkInterval) * 1000 );
      // If less time has passed since the last post, the script re-arms the timer for the
      // remaining time. Otherwise it opens a small centered window and writes into it a form
      // posting to /blank.jsp and a confirm script. That script submits the form and re-arms the
      // opener's timer before the window is closed.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (maxInactiveSecs-checkInterval) * 1000 );
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print( austinContext.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {new StringBuffer().append(checkInterval/60).append("").toString()}));
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveSecs-checkInterval) * 1000 );
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveSecs-checkInterval) * 1000 );
      // Browsers flagged IE4 use a hidden iframe as the target of the reset form instead of a
      // popup window. Either way, the first check is scheduled after the full warning delay.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (maxInactiveSecs-checkInterval) * 1000 );
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (maxInactiveSecs-checkInterval) * 1000 );
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print( UtilBean.getToolbarPos( austinContext ) );
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

  // Builds the breadcrumb from the current page up to the root menu. Each parent's cell is put in
  // front of what was built so far. For a page under menu B under root menu A, the result is A
  // link, separator, B link, separator, unlinked current page name. The root uses its own name,
  // and other levels use their main page name.
  StringBuffer sPath = new StringBuffer();
  StringBuffer parentName = new StringBuffer();

  TopMenu2 parentTopMenu = austinContext.getMenu(subMenu);
  // The color scheme comes from the current page's menu, and its separator image is used at every
  // level of the path.
  IColorScheme colorScheme = austinContext.getGUIContext().getColorScheme(parentTopMenu.getColorSchemeName());

  sPath.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

  parentName.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");

  parentName.append("<b><font color='#111111'>");
	parentName.append(parentTopMenu.getMainPageName(austinContext));
	parentName.append("</font></b></td>");

  // Prepend each parent menu to the breadcrumb path
  while (parentTopMenu.getParentMenu() != null) {

    parentTopMenu = parentTopMenu.getParentMenu();

    String menuName = (null == parentTopMenu.getParentMenu()) ? parentTopMenu.getName()
	                  : parentTopMenu.getMainPageName(austinContext);
    // Keeps the cells built so far, so the new parent cell and its separator can be written before
    // them.
    StringBuffer tmpSt = parentName;
    parentName = new StringBuffer();

    parentName.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
    parentName.append(austinContext.getPageURL(parentTopMenu.getMainPageId()));
    parentName.append("'>");
    parentName.append("<b><font color='#111111'>");
    parentName.append(menuName);
    parentName.append("</font></b></a></td>");

    parentName.append( new StringBuffer().append("<td valign='middle'>").append(colorScheme.getSeparatorImgTag(austinContext)).append("</td>").toString());

    parentName.append(tmpSt);
  }
  sPath.append(parentName);

  sPath.append("</tr></table>");

      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

// Only pages flagged as addable or bookmarkable register a link with the left frame's last-visited
// list. The markup is escaped because it goes inside a single-quoted script string. A missing
// frame or list object skips the call without an error.
if (austinContext.getPageAddFlag(subMenu) || austinContext.getPageBookmarkableFlag(subMenu)) {
    String page_bookmark_mylinks_extra
	= new StringBuffer().append("<a class=popupMenu target=rightframe href=\"").append(
	           austinContext.getPageURL(subMenu)).append("\">").append(
			"<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">").append(
				austinContext.getPageTitle(subMenu)
				).append("</td></a>").toString();


      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print( austinContext.getPageId(subMenu) );
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print( subMenu );
      out.write("', '");
      out.print(StringUtils.escapeForJS(page_bookmark_mylinks_extra));
      out.write("');\n           }\n        }\n    }\n");
}

      // The breadcrumb markup uses single-quoted attributes so it can sit inside this
      // double-quoted script string. It is written only when the parent document has a
      // path_of_active_page element.
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(sPath.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");
// The page is exposed both as its numeric id and as its string id.
out.println(new StringBuffer().append("<input type=hidden name=pageId value='" ).append(subMenu ).append("'>").toString());
out.println(new StringBuffer().append("<input type=hidden name=pageStr value='" ).append(austinContext.getPageId(subMenu )).append("'>").toString());
 austinContext.getPerfLog().end( new StringBuffer().append("Page::Header::").append(austinContext.getPageURL( subMenu )).toString());
 austinContext.getPerfLog().begin( new StringBuffer().append("Page::Body::").append(austinContext.getPageURL( subMenu )).toString());


    // Shows a warning instead of the body. The flag is then set back to true because the context
    // lives in the session, and otherwise the next page in the session would also show the
    // warning.
    if (!austinContext.isValid()) {

out.println(austinContext.getGUIContext().getLook().startParagraph(subMenu,austinContext.getMessage(ResourceList.ADMIN_INFO_WARNING ).toString(),-1));
out.println(new StringBuffer().append(austinContext.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS ).toString()).append("<br>").toString());
out.println(austinContext.getGUIContext().getLook().endParagraph());
	    austinContext.setValid(true);

    } else {

      // Puts localized sync-failure and item-modified messages, escaped for script strings, on a
      // global object for client scripts.
      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print(StringUtils.escapeForJS(austinContext.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print(StringUtils.escapeForJS(austinContext.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print(LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())?"true":"false");
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// This depends on the server's default locale constant, not on the locale chosen at 228.
out.print(Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
      out.write(";\n\n</script>\n");

      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");

  // Link handler
 BackLink backLink=new BackLink(fRequest);
      out.write("\n");

// PAGE_OBJ_REPORT_CONSOLE
if (austinContext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_REPORT_CONSOLE__view )){
      out.write("\n");

// startParagraph receives the page id, the page title and the page id again, plus the request.
out.print(austinContext.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_REPORT_CONSOLE, austinContext.getPageTitle(ResourceList.PAGE_OBJ_REPORT_CONSOLE ),ResourceList.PAGE_OBJ_REPORT_CONSOLE,fRequest));

out.print(austinContext.getPageDescription(ResourceList.PAGE_OBJ_REPORT_CONSOLE ));
      out.write("\n");

out.print(austinContext.getGUIContext().getLook().endParagraph());
      out.write("\n");
     }
      out.write("\n");

// PAGE_OBJ_REPORT_DEF
if (austinContext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_REPORT_DEF__view )){
      out.write("\n");

out.print(austinContext.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_REPORT_DEF, austinContext.getPageTitle(ResourceList.PAGE_OBJ_REPORT_DEF ),ResourceList.PAGE_OBJ_REPORT_DEF,fRequest));

out.print(austinContext.getPageDescription(ResourceList.PAGE_OBJ_REPORT_DEF ));
      out.write("\n");

out.print(austinContext.getGUIContext().getLook().endParagraph());
      out.write("\n");
     }
      out.write("\n");

// PAGE_OBJ_REPORT_VIEW
if (austinContext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_REPORT_VIEW__view )){
      out.write("\n");

out.print(austinContext.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_REPORT_VIEW, austinContext.getPageTitle(ResourceList.PAGE_OBJ_REPORT_VIEW ),ResourceList.PAGE_OBJ_REPORT_VIEW,fRequest));

out.print(austinContext.getPageDescription(ResourceList.PAGE_OBJ_REPORT_VIEW ));
      out.write("\n");

out.print(austinContext.getGUIContext().getLook().endParagraph());
      out.write("\n");
     }
      out.write("\n");

// PAGE_OBJ_USER_DEFINED_LOGS_CONSOLE
if (austinContext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_USER_DEFINED_LOGS_CONSOLE__view )){
      out.write("\n");

out.print(austinContext.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_USER_DEFINED_LOGS_CONSOLE, austinContext.getPageTitle(ResourceList.PAGE_OBJ_USER_DEFINED_LOGS_CONSOLE ),ResourceList.PAGE_OBJ_USER_DEFINED_LOGS_CONSOLE,fRequest));

out.print(austinContext.getPageDescription(ResourceList.PAGE_OBJ_USER_DEFINED_LOGS_CONSOLE ));
      out.write("\n");

out.print(austinContext.getGUIContext().getLook().endParagraph());
      out.write("\n");
     }
      out.write("\n");

// PAGE_OBJ_SUPPLIER_HISTORY
if (austinContext.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SUPPLIER_HISTORY__view )){
      out.write("\n");

out.print(austinContext.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_SUPPLIER_HISTORY, austinContext.getPageTitle(ResourceList.PAGE_OBJ_SUPPLIER_HISTORY ),ResourceList.PAGE_OBJ_SUPPLIER_HISTORY,fRequest));

out.print(austinContext.getPageDescription(ResourceList.PAGE_OBJ_SUPPLIER_HISTORY ));
      out.write("\n");

out.print(austinContext.getGUIContext().getLook().endParagraph());
      out.write("\n");
     }
      out.write("\n");

      out.print(backLink.displayBackTable( austinContext ));
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n<!-- start footer -->\n\n");

     }

  // The body timer is closed outside the valid/invalid branch, so it ends for the warning page
  // too.
  austinContext.getPerfLog().end( new StringBuffer().append("Page::Body::").append(austinContext.getPageURL( subMenu )).toString());

      // sPerformance holds the client time, and the line written at 492 appends the server time to
      // it.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
// Failures while timing are only printed here, so they cannot reach the catch at 517 and replace
// the finished page with the error redirect.
try {
                timer.stop();
		out.println(new StringBuffer().append("sPerformance += \"[Server (ms): " ).append(timer.getDiff() ).append("]\";").toString());
                AustinPerformance.update(subMenu, timer.getDiff());

	    } catch (Throwable t) {
	    t.printStackTrace();
           }

      out.write("\n// alert(sPerformance);\n</script>\n\n");

  out.println( austinContext.getGUIContext().getLook().displayBottomRow(subMenu));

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
} catch (Throwable t) {
    String defaultLocale = StringUtils.checkString( austinContext.getSecurityContext().getUserSettingValue( UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
    String content = (new StringBuffer().append("<script language=\"JavaScript\">\n")
		.append("top.document.location.href = \"")
		.append(Tools.getURL(austinContext,ResourceList.PAGE_OBJ_STATIC_ERROR)).append("?locale=").append(defaultLocale).append("\"\n")
		.append("</script>\n").toString() );
    try {
	    // Only non-AustinException throwables are logged here.
	    if (!(t instanceof AustinException)) {
		Logger.getLogger("jsp.footer").error("Not an AustinException", t);
	    }

           // Only when the exception_visible setting is "true" and the user is Austin does the
           // stack trace replace the redirect, formatted by showError.
           if ("true".equals( Configuration.getValue("exception_visible", "")) && austinContext.isAustin() ) {

	    CharArrayWriter charWriter = new CharArrayWriter(1000);
	    PrintWriter writer = new PrintWriter(charWriter);
            t.printStackTrace(writer);
    	    content = UtilBean.showError( austinContext, charWriter.toString());
            writer.close();

           }
	} catch (Throwable e) {
	} finally  {
	   // Appended after whatever the page had already written. The buffer is not cleared here.
	   out.println( content );
        }
 }
finally
{
   try 
   {           
       // The first cleanUp ends the page's database work before useTransaction. The performance
       // dump at 550 is then committed at 564 or rolled back at 569.
       austinContext.getDBContext().cleanUp();
       austinContext.getPerfLog().end(new StringBuffer().append("Page::").append(austinContext.getPageURL(subMenu)).toString());
       austinContext.getDBContext().useTransaction();

       // The returned profile id is used only in the optional profile link below.
       int perfProfileId= austinContext.getPerfLog().dump();
	
        try {
       	// The link appears only while the PERF_POPUP session value is set. It opens the profile
       	// analysis page for this profile id. A failure here is only logged, so the commit still
       	// runs.
       	if (austinContext.getSessionContext().getFromSession("PERF_POPUP") != null 
           		&& addContext ==1){
		String url=new StringBuffer().append(Tools.getURL(austinContext,ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) ).append("?profile_id=").append(perfProfileId).toString();
      		String info=UtilBean.getSubmitButtonJS( austinContext, "<b><u> Page Profile </u></b>", new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(url).append("'); return false;\"").toString(), false, null );
	
		out.println(UtilBean.showResult(austinContext, new StringBuffer().append("Profile info for " ).append(perfProfileId ).append(" ready at ").append(info).toString()));
	    	}
	  } catch (Throwable e) {
 	Logger.getLogger("jsp.footer").error("Could not display popup", e);
          }

       austinContext.getDBContext().commit();
   }
   catch (Throwable t)
   {       

       // Any failure in cleanup, timing, the dump or the commit rolls back and is logged rather
       // than rethrown.
       austinContext.getDBContext().rollback();
       t.printStackTrace();
       Logger.getLogger("jsp.footer").error("Performance: rollback", t);
   }
   finally
   {
      // Runs on both paths, after commit or rollback.
      austinContext.getDBContext().cleanUp();
   }

    // Reached after the cleanup block on both success and error, because every throwable above is
    // caught.
    FuzaoThread.unregisterThread();

}

    // A forward URL set on the GUI context during rendering turns the whole page into a forward.
    // The path at 148 does not reach here because it returns at 154.
    if (null != austinContext && null != austinContext.getGUIContext() &&
        austinContext.getGUIContext().isJSPForwardSet()) {

	StringBuffer params = new StringBuffer("");
        HashMap<String, String> forwardParams = austinContext.getGUIContext().getJSPForwardParams();
	if (null != forwardParams && forwardParams.size() > 0) {
           // if params have been set, tack them onto the end
           int counter = 0;
           for (Map.Entry<String, String> entry : forwardParams.entrySet()) {
		String key = entry.getKey();
                String value = entry.getValue();
                if (0 == counter) {
                    params.append( new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
                } else {
                    params.append( new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
                }
                ++counter;
           }
	}

// Parameters are passed on as UTF-8 bytes read as ISO8859-1
	String sURL = new StringBuffer().append(austinContext.getGUIContext().getJSPForwardURL()).append(new String(params.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
	// Cleared because the context is session-scoped, and a stored URL would otherwise forward the
	// next page in the session too.
	austinContext.getGUIContext().setJSPForwardURL( null );

      // Discards the rendered page, which only works if the buffer has not been flushed.
      out.clear();
      pageContext.forward( sURL);
      return;
     }
      out.write("\n");
      out.write("\n");
      out.write("\n");
  } catch (Throwable t) {
    // Drops any partial output before the page context's exception handling runs.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    // Always releases pending tag handlers and the page context, including after the returns at
    // 154 and 608.
    while (!_jspx_iterTags.empty() )
      ((Tag) _jspx_iterTags.pop()).release();
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
 }
}
