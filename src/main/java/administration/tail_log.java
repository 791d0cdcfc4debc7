/*
 * Builds an administration page that lists the log files under the logs folder of the configured
 * top directory and offers a form that opens a tail view of the chosen file in a popup window. A
 * request first gets or creates the session-scoped AustinContext and forwards to the login page if
 * its security context is invalid. Otherwise it checks page access and may switch the locale,
 * record user activity, emit the page header with a session time-out script and a breadcrumb, and
 * then print either an access warning or the log listing. The listing scans the logs folder, then
 * one level of subdirectories (skipping one ending in "db_pool"), groups file names per directory
 * in a map and prints them sorted by directory path. A footer reports timing, an error handler
 * redirects or shows the stack trace, a finally block dumps the performance log inside a
 * commit/rollback, and a pending forward URL set on the GUI context is followed last.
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
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class tail_log extends HttpJspBase {
    /**
     * Page constant that ties this class to the context: it selects the page URL, page id, menu,
     * access check, activity record and performance entry. Being static, it is shared by every
     * request.
     */
    static int subMenu = ResourceList.PAGE_OBJ_TAIL_LOG;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/administration/tail_log.jsp#2 $";
    static final String cvsTagName = "$Name$";

    /**
     * Guards the single call to _jspx_init; the flag is static, so the hook runs once for the
     * class, not once per instance.
     */
    static private boolean _jspx_inited = false;

    /**
     * Empty hook, so the one-time initialisation in _jspService does nothing beyond setting the
     * flag.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Serves one request: any Throwable that escapes the page body reaches the outer catch and
     * goes to handlePageException, and the outer finally always releases the page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse  response)
        throws IOException, ServletException {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter	out = null;

        AustinTimer timer;

        // Drained in the outer finally block, which calls release() on each Tag still on it.
        java.util.Stack _jspx_tagstack = new java.util.Stack();

        try {
            // Double-checked test: the flag is read without a lock and read again under the
            // instance lock, so concurrent first requests call _jspx_init only once.
            if (!_jspx_inited) {
                synchronized(this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Requests a session and an 8192-character buffer with autoflush. The buffer matters
            // because out.clear() before each forward below only succeeds while nothing has been
            // flushed to the client yet.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Northwind\n- 5724-I68\n-\n- (C) Copyright Northwind Ltd. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n- {COPYRIGHT-END} -->\n\n");

out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n");
out.write("\n");
out.write("\n\n\n");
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


// the session-scoped context is looked up and created under the session lock
AustinContext austinContext;
synchronized(session) {
   austinContext = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
   if (austinContext == null){
       try {
           austinContext = (AustinContext)Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
       }
       catch (ClassNotFoundException exc) {
           // A missing class is rethrown as InstantiationException; it is not a ServletException,
           // so it reaches the outer catch and handlePageException.
           throw new InstantiationException(exc.getMessage());
       }
       catch (Exception exc) {
           throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
       }
       // Storing the bean under "ctx" in session scope lets later requests in the same session
       // find it instead of creating another.
       pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
   }
}

out.write("\n<html ");

         // For a bidirectional locale the html element gets dir="RTL"; the same test is repeated
         // for the second html tag written with the header.
         if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) {

        out.write(" dir=\"RTL\" ");

        }
        
out.write(">\n");

   // Every parameter read from here on goes through this wrapper rather than the raw request.
   final HttpServletRequest fuzaoRequest = new FuzaoRequest(request);

   // indicate if we need profiling info
   boolean bDumpPerformance = true;

   // initialize context
   // check if user signed in
   String trigo_login = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"),null);
   // The context is re-initialised from the request only when a trigo_login parameter is present;
   // otherwise the existing session state decides whether the user counts as signed in.
   if (null != trigo_login) {
      austinContext.initializeContextFromRequest(fuzaoRequest);
   }

   if (!austinContext.getSecurityContext().isValid()) {
      String sURL = null;
      // The return URL is kept only for the secure invoker page or a login attempt; e.g. "/a/b"
      // with query "trigo_login=x" gives "/a/b?trigo_login=x". In all other cases sURL stays null,
      // which clears any earlier forward URL.
      if (ResourceList.PAGE_OBJ_SECURE_INVOKER == subMenu || null != trigo_login) {
            sURL = new StringBuffer().append(fuzaoRequest.getRequestURI()).append("?").append(fuzaoRequest.getQueryString()).toString();
      }
      austinContext.getGUIContext().setJSPForwardURL(sURL);

out.write("\n");
out.clear();
   pageContext.forward(new StringBuffer().append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
   return;

   } else {
      // Its catch replaces the page with an error redirect or a stack trace, and its finally
      // always cleans up the database context, closes the performance log and unregisters the
      // thread registered here.
      try {
          FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
          // The log is reset before the top-level "Page::" section begins; the matching end call
          // is in the finally block, so the section closes even when the page fails.
          austinContext.getPerfLog().reset();
          austinContext.getPerfLog().begin(new StringBuffer().append("Page::").append(austinContext.getPageURL(subMenu)).toString());

          //Check for page access permission.
          boolean bNoPageAccess = ( (subMenu!=ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
                                    (subMenu!=ResourceList.PAGE_OBJ_SIGN_OUT)  &&
                                    (!austinContext.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(austinContext.getPageId(subMenu)).append("__view").toString())))
                                    &&(subMenu!=ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
                                    &&(subMenu!=ResourceList.PAGE_OBJ_RENDERER)
                                    &&(subMenu!=ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
                                    &&(subMenu!=ResourceList.PAGE_OBJ_SIGN_OUT)
                                  );
          // True when the page carries the Austin-only flag and austinContext.isAustin() is false.
          boolean bPageAustinOnly = ( (austinContext.getPageAustinOnlyFlag(subMenu)) &&
                                    !(austinContext.isAustin())
                                  );

          // without access the page shows a warning instead of its body
          if (bNoPageAccess || bPageAustinOnly) {
             // indexOf(...) != 0 means the page id does not start with "HELP_", so help pages stay
             // usable even without access.
             if (austinContext.getPageId(subMenu).indexOf("HELP_")!=0){
                // An invalid context makes the body section print a warning instead of the
                // listing; that section sets the flag back to true so it does not carry over into
                // the next request on this context.
                austinContext.setValid(false);
             }
          }



           austinContext.getGUIContext().setCurrentSubMenu(subMenu);


// Used as the company for the activity record when the user is an Austin user.
int companyId = austinContext.getCompanyId();

out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("<!-- \n-- Northwind Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Northwind Ltd. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Northwind Ltd.\n-->\n");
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

      String fontName = "";
      // With GB18030 disabled (the default "off"), fontName stays empty and the popup cell below
      // gets no extra font style.
      if (Configuration.getValue("GB18030_enabled","off").equals("on")) {
         fontName = "style=\"font-family:\u5b8b\u4f53-18030\"";
      }

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print( fontName );
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Started after login and access handling, so the server time reported in the footer covers only
// the header and body.
timer = new AustinTimer();


   // switch the locale when one is requested, e.g. "en_US"
   if (null != fuzaoRequest.getParameter("locale")) {
       String inputLocale = fuzaoRequest.getParameter("locale");
       String country = "";
       String lang = "";
       String variance = "";
       // Splits on "_" into at most three parts: "en_US" gives lang "en", country "US" and an
       // empty variant. StringTokenizer skips empty tokens, so "en__X" gives country "X", and an
       // empty parameter yields Locale("", "", "").
       StringTokenizer localetoken = new StringTokenizer(inputLocale,"_");
       if (localetoken.hasMoreTokens()) {
          lang = localetoken.nextToken();
          if (localetoken.hasMoreTokens()) {
             country = localetoken.nextToken();
             if (localetoken.hasMoreTokens()) {
                variance = localetoken.nextToken();
             }
          }
       }
       
       // The locale is set on the locale context of the session-scoped context rather than on the
       // request.
       austinContext.getLocaleContext().setLocale(new Locale(lang,country,variance));
   }


   // Bit 0 of the log flag switches activity logging on: a flag of 3 gives 3 & 1 == 1 and logs,
   // while 2 gives 0 and skips.
   if ((1 & austinContext.getSecurityContext().getLogFlag()) == 1) {
      int iUserId =  austinContext.getSecurityContext().getUserId();
      // Austin users are recorded under the context's company id, other users under the company of
      // their security context.
      int iCompanyId = austinContext.isAustin() ? companyId : austinContext.getSecurityContext().getCompanyId();

      // Each logged visit stores user, company, this page constant and the current time.
      GenSecLogUseractivityTable.insert(austinContext,
                                        new GenSecLogUseractivity(iUserId,
                                                                  iCompanyId,
                                                                  subMenu,
                                                                  new Date()));
   }


austinContext.getLocalContext().setPage(subMenu);
// Opens the "Page::Header::" section, which is closed right after the hidden page-id inputs are
// written.
austinContext.getPerfLog().begin(new StringBuffer().append("Page::Header::").append(austinContext.getPageURL(subMenu)).toString());


       // A new look was indicated, so build it
       if (null != fuzaoRequest.getParameter("display_look")) {
           austinContext.getGUIContext().buildLook(fuzaoRequest.getParameter("display_look"));
       }
       


out.write("\n\n<html ");

 if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) {

out.write(" dir=\"RTL\" ");

}

out.write(">\n<head>\n<title>");
out.print( Tools.displayTitle(austinContext, subMenu) );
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


// session time-out warning, shown a sixth of the interval before expiry
int timeout = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800 );
// With the default 1800 seconds, warningTime is 300, so the scripts below fire after (1800 - 300)
// * 1000 = 1500000 ms and the message says 300 / 60 = 5 minutes. The division is integer, so a
// 100-second timeout gives a 16-second warning shown as 0 minutes.
int warningTime = (timeout)/6;

// Emitted script: once the time since the last post reaches the threshold, the user is asked to
// confirm and a form submitted to /blank.jsp renews the session; otherwise the check is
// rescheduled for the remaining time. IE4 uses a hidden iframe form, and other browsers use a
// small popup window.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print( (timeout - warningTime)*1000 );
out.write(")\n        {\n            if (window.confirm(\"");
// The message argument is the warning time in whole minutes, converted to a string.
out.print( austinContext.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {new StringBuffer().append((warningTime/60)).append("").toString()}) );
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (timeout - warningTime)*1000 );
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (timeout - warningTime)*1000 );
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print( (timeout - warningTime)*1000 );
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print( austinContext.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {new StringBuffer().append((warningTime/60)).append("").toString()}) );
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (timeout - warningTime)*1000 );
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (timeout - warningTime)*1000 );
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (timeout - warningTime)*1000 );
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (timeout - warningTime)*1000 );
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print( UtilBean.getToolbarPos(austinContext) );
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

            
StringBuffer htmlTableBuffer = new StringBuffer();
StringBuffer menuPathBuffer = new StringBuffer();
// The breadcrumb starts at this page's own menu and then climbs through getParentMenu().
TopMenu2 iterMenu = austinContext.getMenu(subMenu);

IColorScheme colorScheme = austinContext.getGUIContext().getColorScheme(iterMenu.getColorSchemeName());
htmlTableBuffer.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");                
menuPathBuffer.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
//for the first one, it is the page itself, for the later, it is the parent page.

menuPathBuffer.append("<b><font color='#111111'>");

// The current page is the last cell, in plain bold text with no link.
menuPathBuffer.append(iterMenu.getMainPageName(austinContext));
menuPathBuffer.append("</font></b></td>");


// Each step wraps the existing buffer: a new buffer gets the parent's link and a separator, and
// then the old content. For menu C under B under A, the path becomes A, separator, B, separator,
// C. The topmost menu, which has no parent, shows getName() instead of its main page name.
while(iterMenu.getParentMenu() != null) {
   iterMenu = iterMenu.getParentMenu();
   String parentPageName = null == iterMenu.getParentMenu() ? iterMenu.getName() : 
                                                                             iterMenu.getMainPageName(austinContext);
   StringBuffer tmpMenuPathBuffer = menuPathBuffer;
   menuPathBuffer = new StringBuffer();
   //for all parent menu, display them as clickable buttons.
   menuPathBuffer.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
   menuPathBuffer.append(austinContext.getPageURL(iterMenu.getMainPageId()));
   menuPathBuffer.append("'><b><font color='#111111'>");
   menuPathBuffer.append(parentPageName);
   menuPathBuffer.append("</font></b></a></td>");
   menuPathBuffer.append(new StringBuffer().append("<td valign='middle'>").append(colorScheme.getSeparatorImgTag(austinContext)).append("</td>").toString()); 
   menuPathBuffer.append(tmpMenuPathBuffer);
}

// The finished one-row table is inserted into the parent window's path_of_active_page element by
// the script below.
htmlTableBuffer.append(menuPathBuffer);
htmlTableBuffer.append("</tr></table>");


out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");



   // For addable or bookmarkable pages, a link to this page is built and handed to the left
   // frame's LastVisitedModule through addLink. The frame lookups guard against each missing frame
   // or object, and escapeForJS is needed because the markup sits inside a single-quoted script
   // string.
   if (austinContext.getPageAddFlag(subMenu) || austinContext.getPageBookmarkableFlag(subMenu)) {
      String sQuota = "\"";
      StringBuffer output = new StringBuffer();  
         output.append("<a class=popupMenu target=rightframe href=").append(sQuota).append(austinContext.getPageURL(subMenu)).append(sQuota);
         output.append("><td onMouseOver=this.style.backgroundColor=");

         output.append(sQuota).append("e4e4e4").append(sQuota).append(" onMouseOut=this.style.backgroundColor=").append(sQuota).append(sQuota).append(">").append(austinContext.getPageTitle(subMenu)).append("</td></a>");


      String sLinkText = output.toString();

      
out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print( austinContext.getPageId(subMenu) );
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print( subMenu );
out.write("', '");
out.print( StringUtils.escapeForJS(sLinkText) );
out.write("');\n           }\n        }\n    }\n");

   }


out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print( htmlTableBuffer.toString() );
out.write("\";\n    }\n}\n\n</script>\n\n");

// The numeric page constant and the string page id are both written as hidden inputs so scripts on
// the page can read either.
out.println(new StringBuffer().append("<input type=hidden name=pageId value='").append(subMenu).append("'>").toString());
out.println(new StringBuffer().append("<input type=hidden name=pageStr value='").append(austinContext.getPageId(subMenu)).append("'>").toString());

austinContext.getPerfLog().end(new StringBuffer().append("Page::Header::").append(austinContext.getPageURL(subMenu)).toString());
// The "Page::Body::" section is ended after both the warning and the listing branches, so it times
// whichever one runs.
austinContext.getPerfLog().begin(new StringBuffer().append("Page::Body::").append(austinContext.getPageURL(subMenu)).toString());

   // check whether access to this page is valid
   if (!austinContext.isValid()) {

out.println(austinContext.getGUIContext().getLook().startParagraph(
               subMenu,
               austinContext.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(),
            -1));
out.println(new StringBuffer().append(austinContext.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()).append("<br>").toString());
out.println(austinContext.getGUIContext().getLook().endParagraph());

      // Restores validity after the warning so the next page served with this session context
      // starts valid.
      austinContext.setValid(true);
   } else {

out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print( StringUtils.escapeForJS(austinContext.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()) );
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print( StringUtils.escapeForJS(austinContext.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()) );
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print( LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()) ? "true" : "false" );
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// Client-side length checks are switched off only when the default locale is exactly "ja_JP".
out.print( Const.DEFAULT_LOCALE.equals("ja_JP")? "true" : "false" );
out.write(";\n\n</script>\n");

       // The trailing slash lets a subdirectory name be appended directly, e.g. TOP + "/logs/" +
       // "sub".
       String strPath = new StringBuffer().append(Const.TOP).append("/logs/").toString();
       // Collects a localized error text from each failing stage; if it is non-empty after the
       // form, it is printed in italics.
       String message = "";


out.write("\n\n");


File log = new File(strPath);


// openTailWin opens a window only when none is open or the last one was closed, passing the
// checked radio's path, num_lines and the entire_file checkbox state in the URL. The submit button
// calls it and returns false, so the form itself is not posted.
out.write("\n\n<script language=\"JavaScript\">\nvar win_tail_log = null;\n\nfunction openTailWin() {\n    if (win_tail_log == null || win_tail_log.closed)\n    {\n        var f = document.tailLog;\n        win_tail_log = window.open(\"");
out.print( Tools.getURL(austinContext, ResourceList.PAGE_OBJ_PROC_TAIL) );
out.write("?filename=\" + get_selected_radio(f.filename).value + \"&num_lines=\" + f.num_lines.value + \"&entire_file=\" + f.entire_file.checked, \"\", \"width=800,height=400,resizable=yes,scrollbars=yes\");\n        win_tail_log.focus();\n    }\n}\n\nfunction closeWin() {\n    if (win_tail_log != null && !win_tail_log.closed)\n        win_tail_log.close();\n}\n\n</script>\n<form method=\"post\"  name=\"tailLog\" action=\"");
out.print( Tools.getURL(austinContext, ResourceList.PAGE_OBJ_PROC_TAIL) );
out.write("\" onsubmit='return true'>\n<b><font size=3>");
out.print( austinContext.getMessage(ResourceList.ADMINISTRATION_INFO_LOG_DIRECTORY_LISTING).toString());
out.write("</font></b>\n<br><br>\n<table width=\"100%\" border=0 cellspacing=0 cellpadding=0>\n\n");

      
      try {
        ArrayList dirs = new ArrayList();  //subdirectories of the log directory

        // Orders by toString(), which for File is the path string, so entries sort
        // lexicographically and case-sensitively; e.g. "B.log" comes before "a.log".
        class StringComparator implements Comparator {
            public int compare(Object obj1, Object obj2) {
               return obj1.toString().compareTo(obj2.toString());
            }
            public boolean equals(Object obj) {
               return obj.toString() == this.toString(); 
            }
        }
        Comparator c = new StringComparator();
        
        HashMap filesFound = new HashMap();  //directory -> names of the files in it
        
        // First pass: regular files directly in the logs folder go into the map under that
        // folder's path, and every other entry is kept as a subdirectory name.
        try {
           // listFiles() returns null when the path is not a readable directory; Arrays.sort then
           // throws, the catch below adds the "could not retrieve" message, and no subdirectories
           // are collected.
           File[] files = log.listFiles();
           Arrays.sort(files, c);

           for (int k = 0; k<files.length; k++) {
             if(files[k].isFile()==true){
               String logFileName = files[k].getName();
               // The list is fetched, created when absent and put back under the same key, and the
               // contains check keeps each name once per directory.
               ArrayList filelist = (ArrayList) filesFound.get(log.toString());
               if (null == filelist) {
                 filelist = new ArrayList();
               }
               if (!filelist.contains(logFileName)) {
                 filelist.add(logFileName);
               }
               filesFound.put(log.toString(), filelist);
             }

             // subdirectories are scanned in the second pass
             else {
               dirs.add(files[k].getName());
           }

          } // end of for loop
        } catch( Exception e) 
           { message = new StringBuffer().append(message).append(austinContext.getMessage(ResourceList.ADMINISTRATION_INFO_COULD_NOT_RETRIEVE_LOG_INFO).toString()).toString(); }
       
          try {
            for (int i = 0; i < dirs.size(); i++) {

              // Only one level is scanned: entries inside a subdirectory are kept only when they
              // are regular files, so deeper folders never appear.
              File subDir = new File(new StringBuffer().append(strPath).append(dirs.get(i)).toString());
              // the db_pool directory is not listed
              if (!subDir.toString().endsWith("db_pool")) {
              // One subdirectory that cannot be listed ends the whole second pass, because the
              // single catch below wraps the loop over all of them.
              File subFiles[] = subDir.listFiles();
              Arrays.sort(subFiles, c);
              for (int k = 0; k < subFiles.length; k++) {
                if (subFiles[k].isFile() == true) {
                  String logFileName = subFiles[k].getName();
                  ArrayList filelist = (ArrayList) filesFound.get(subDir.toString());
                  if (null == filelist) {
                    filelist = new ArrayList();
                  }
                  if (!filelist.contains(logFileName)) {
                    filelist.add(logFileName);
                  }
                  filesFound.put(subDir.toString(), filelist);
                }
              }
              }
            }
          }
          catch( Exception e) 
             { message = new StringBuffer().append(message).append(austinContext.getMessage(ResourceList.ADMINISTRATION_INFO_COULD_NOT_RETRIEVE_DB_POOL_INFO).toString()).toString(); 
             }
            // Sorting the keys puts the logs folder before its subdirectories, since "/x/logs" is
            // a prefix of "/x/logs/sub" and sorts first.
            TreeSet locations = new TreeSet(filesFound.keySet());

            Iterator iterator = locations.iterator(); 
            while (iterator.hasNext()) {
               String location = (String)iterator.next();
               if (location==null){
                 continue;
              }
              ArrayList files = (ArrayList) filesFound.get(location);
              if (files==null){
                 continue;
              }
              // Each location that is still a directory gets a grey header row spanning the four
              // columns.
              if (new File(location).isDirectory()) {
                 out.println(new StringBuffer().append("<tr bgcolor='#d4d4d4'><td colspan='4'><b>").append(location).append("</b></td></tr>").toString());
              }
              for (int i=0; i<files.size(); i++) {
                 String logFile = (String) files.get(i);

                 File f = new File(location, logFile);
                 // Files are checked again because one may have been removed between the scan and
                 // rendering; such a file is silently left out.
                 if (f.isFile()) {
                    Date dml = new Date(f.lastModified());
                    String s = austinContext.getDateContext().formatDateAsUserSpecified(dml, true);
                    StringBuffer sb = new StringBuffer();
                    sb.append("<tr><td width='200'> ").append(f.getName()).append("</td>").toString();
                    sb.append("<td width='180'> ").append(s).append("</td>").toString();
                    sb.append("<td width='100'>&nbsp;&nbsp;&nbsp; ").append(f.length()).append(" ").append(austinContext.getMessage(ResourceList.GENERAL_INFO_BYTES).toString()).append("</td><td>").toString();

                    // Every radio is written checked; in one radio group the browser keeps only
                    // the last one checked, so the last listed file starts selected.
                    sb.append(" <input name='filename' checked type='radio' value=");

                    // The value is the full path (directory, separator, name), which openTailWin
                    // passes on as the filename parameter.
                    sb.append("'").append(location).append(File.separator).append(logFile).append("'").toString();
                    sb.append("></td></tr>").toString();
                    out.println(sb.toString());
                 }
              }
           }


      } catch(Exception e)  {
         // Reached for failures outside the two inner scans, e.g. while rendering the rows; rows
         // already written stay on the page.
         out.println("Error rendering logs page; <br> Please view log files directly.");
         message = new StringBuffer().append(message).append(austinContext.getMessage(ResourceList.ADMINISTRATION_INFO_ERROR_RETRIEVING_LOG_DATA).toString()).toString();
         
      }


out.write("\n\n</table>\n\n\n<table border=0 cellspacing=0 cellpadding=0><tr>\n<td nowrap>");
out.print( austinContext.getMessage(ResourceList.ADMINISTRATION_INFO_ENTIRE_LOG_FILE).toString() );
out.write("</td>\n<td><input type=\"checkbox\" name=\"entire_file\"></td>\n<td nowrap>");
out.print( austinContext.getMessage(ResourceList.ADMINISTRATION_INFO_NUMBER_OF_LINES).toString() );
// Defaults the tail view to 500 lines unless the whole-file checkbox is ticked.
out.write("</td>\n<td><input name=\"num_lines\" size=\"10\" value=\"500\"></td>\n<td>");
out.print(    UtilBean.getSubmitButtonJS(austinContext, 
                                                      austinContext.getMap(ResourceList.COMMON_MAP_SUBMIT), 
                                                      austinContext.getMessage(ResourceList.ADMINISTRATION_INFO_VIEW_LOGS).toString(), 
                                                      "onClick='openTailWin(); return false'",
                                                      true,
                                                      null));

out.write("\n</td>\n</tr>\n</form>\n</table>\n\n");

       // A non-empty message means at least one stage failed; each failure's text is appended in
       // the order the stages ran.
       if(!"".equals(message))
          out.println(new StringBuffer().append("<br> <br> <i> ").append(message).append("</i>").toString());


out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n\n<!-- start footer -->\n\n");

   }



austinContext.getPerfLog().end(new StringBuffer().append("Page::Body::").append(austinContext.getPageURL(subMenu)).toString());


// Client time is measured from the initialTime variable written into the head; the server part is
// appended from the timer below.
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

   // A timing failure is printed and swallowed so it cannot break the rest of the footer.
   try {
       timer.stop();
       out.println(new StringBuffer().append("sPerformance += \"[Server (ms): ").append(timer.getDiff()).append("]\";").toString());
       // Records this page's server time under its page constant.
       AustinPerformance.update(subMenu, timer.getDiff());
   } catch (Throwable e) { e.printStackTrace(); }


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


      } catch (Throwable ex) {
         // Falls back to an empty string, so the error page URL then ends in "?locale=".
         String user_locale = StringUtils.checkString(
            austinContext.getSecurityContext().getUserSettingValue(
               UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
         // By default the page is replaced by a script that sends the top window to the static
         // error page.
         String info = new StringBuffer().append("<script language=\"JavaScript\">\n" +
                              "top.document.location.href = \"").append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR)).append("?locale=").append(user_locale).append("\"\n").append(
                              "</script>\n").toString();
         try {
             // Exceptions that are not AustinException are also written to the "jsp.footer"
             // logger.
             if (!(ex instanceof AustinException)) {
                Logger.getLogger("jsp.footer").error("Not an AustinException", ex);
             }
             
             // The full stack trace replaces the redirect only when the "exception_visible"
             // setting is "true" and the user is an Austin user.
             if ("true".equals(Configuration.getValue("exception_visible", "")) &&
                 (austinContext.isAustin())) {
                CharArrayWriter caw = new CharArrayWriter(1000);
                PrintWriter pw = new PrintWriter(caw);
                ex.printStackTrace(pw);
                info = UtilBean.showError(austinContext, caw.toString());
                pw.close();
             }
         } catch (Throwable ex2) {
         } finally {
             out.println(info);
         }
      } finally {
         // Order matters: the context is cleaned up, the top-level perf section is closed, and the
         // log is dumped inside a transaction that is committed on success and rolled back on any
         // failure. cleanUp runs again in every case.
         try {
            austinContext.getDBContext().cleanUp();
            austinContext.getPerfLog().end(new StringBuffer().append("Page::").append(austinContext.getPageURL(subMenu)).toString());

            austinContext.getDBContext().useTransaction();
            // The returned id is used in the profile-analysis link below.
            int profileId = austinContext.getPerfLog().dump(); // info for profile

            try {
               // show URL with profile id
               if (null != austinContext.getSessionContext().getFromSession("PERF_POPUP") && bDumpPerformance) {
                  String click = new StringBuffer().append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(profileId).toString();
                  String link = UtilBean.getSubmitButtonJS(austinContext, "<b><u> Page Profile </u></b>", new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(click).append("'); return false;\"").toString(), false, null);
                  out.println(UtilBean.showResult(austinContext, new StringBuffer().append("Profile info for ").append(profileId).append(" ready at ").append(link).toString()));
               }
            } catch (Throwable e) {
               Logger.getLogger("jsp.footer").error("Could not display popup", e);
            }

            austinContext.getDBContext().commit();
         } catch (Throwable ex2) {
            austinContext.getDBContext().rollback();
            ex2.printStackTrace();
            Logger.getLogger("jsp.footer").error("Performance: rollback", ex2);
         } finally {
            austinContext.getDBContext().cleanUp();
         }

         // Pairs with registerJSP at the start of the inner try and runs however the body ended.
         FuzaoThread.unregisterThread();
     }
   }


   // Reached after the body or the error handler, but not after the login forward, which returns
   // earlier.
   if (null != austinContext && null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet()) {
      // Parameters are joined as a query string: the first gets "?", the rest "&", e.g. {a=1, b=2}
      // gives "?a=1&b=2" in HashMap iteration order, which is not fixed.
      StringBuffer sParamBuffer = new StringBuffer("");
      HashMap sParams = austinContext.getGUIContext().getJSPForwardParams();
      if ((null != sParams) && (sParams.size()>0)) {
         int iTempCount = 0;
         Iterator paramIter= sParams.entrySet().iterator();
         while (paramIter.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) paramIter.next();
            String sParamName = (String) mapEntry.getKey();
            String sParamValue = (String) mapEntry.getValue();
            if (iTempCount==0) {
               sParamBuffer.append(new StringBuffer().append("?").append(sParamName).append("=").append(sParamValue).append("").toString());
            } else {
               sParamBuffer.append(new StringBuffer().append("&").append(sParamName).append("=").append(sParamValue).append("").toString());
            }
            iTempCount++;
         }
      }
      // The query string's UTF-8 bytes are read back as ISO-8859-1, so each non-ASCII character
      // becomes one character per UTF-8 byte; e.g. "é" turns into two characters.
      String sURL = new StringBuffer().append(austinContext.getGUIContext().getJSPForwardURL()).append(new String(sParamBuffer.toString().getBytes("UTF-8"),"ISO8859-1")).toString();

      // Clearing the URL keeps the forward from repeating on the next request that uses this
      // context.
      austinContext.getGUIContext().setJSPForwardURL(null);

// Buffered page output is dropped before forwarding; this only works while the 8192-character
// buffer has not been flushed.
out.clear();
   pageContext.forward(sURL);
   return;

   }


out.write("\n");
out.write("\n");
out.write("\n");


           return;
        } catch (Throwable t) {
            // Unflushed output is discarded so the exception handler starts from a clean buffer.
            if (out != null && out.getBufferSize() != 0){
                out.clearBuffer();
            }
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Tags still on the stack are released before the page context is returned to the
            // factory.
            while (!_jspx_tagstack.empty()) {
                ((Tag)_jspx_tagstack.pop()).release();
            }
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

}
