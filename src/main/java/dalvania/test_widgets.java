/*
 * Renders one stand-alone widget, picked by the "type" and "name" request parameters, inside the
 * standard page header and footer. A session-scoped AustinContext is fetched or created first and
 * carries locale, security, GUI, DB and performance-log state through the whole request. If its
 * security context is not valid the request is forwarded to the login page. Otherwise the page
 * checks access, writes the header scripts (session keep-alive prompt, breadcrumb path, bookmark
 * link), and then writes the widget or a privilege warning. Nested finally blocks close the
 * performance log, commit or roll back, and unregister the thread. Last, any JSP forward URL set
 * during the request is followed.
 */
package dalvania;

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

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class test_widgets extends HttpJspBase {
      /**
       * Page id of this page; it keys the page URL, the "__view" access check, the performance
       * labels, the activity log entry and the breadcrumb menu.
       */
      static int subMenu = ResourceList.PAGE_OBJ_TEST_WIDGETS;
      Logger     logger  = Logger.getLogger("jsp.renderer");
      /**
       * Set once after _jspx_init has run; it is tested again inside the lock so that concurrent
       * first requests run the init body only once.
       */
      private static boolean _jspx_inited = false;

      /**
       * Empty init hook, called once before the first request is served.
       */
      public final void _jspx_init() throws JspException {
      }

      /**
       * Serves one request by writing the whole page into the buffered JspWriter; every exception
       * that escapes the inner blocks is passed to handlePageException, and the page context is
       * always released.
       */
      public void _jspService(HttpServletRequest fuzaoRequest, HttpServletResponse response)
                  throws IOException, ServletException {
            JspFactory _jspxFactory = null;
            PageContext pageContext = null;
            HttpSession session = null;
            ServletContext application = null;
            ServletConfig config = null;
            JspWriter out = null;
            Object page = this;
            JspWriter _jspx_out = null;
            // Any tags left on this stack are popped and released in the final finally block.
            Stack _jspx_tagPool = new Stack();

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
            // Passes no error page, asks for a session, and sets an 8192-char autoflushing buffer;
            // the out.clear() calls before each forward only work while that buffer has not yet
            // been flushed to the client.
            pageContext = _jspxFactory.getPageContext(this, fuzaoRequest, response, "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Examplesoft\n- 5724-I68\n-\n- (C) Copyright Examplesoft 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n- {COPYRIGHT-END} -->\n\n");
out.write("\n");
out.write("\n");
out.write("\n");

out.write("\n");
out.write("\n\n");

response.setHeader("Pragma", "No-Cache");
// A zero date puts Expires in the past, so caches treat the page as stale at once.
response.setDateHeader("Expires", 0); // prevents caching at the proxy server
response.setHeader("Cache-Control", "no-Cache"); // HTTP 1.1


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

   // Adds the library's own HTML response headers after the no-cache headers above.
   HTTPUtils.setHttpServletResponseHeadersForHTML(response);

out.write("\n\n");
out.write("\n\n\n");


   AustinContext austinCtx = null;
   
   // Locking on the session stops two concurrent requests in the same session from each creating a
   // context, which would let one overwrite the other.
   synchronized (session)
   {
      austinCtx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
      if (austinCtx == null)
      {
         try { 
             // Loads the context class by name through this class's loader; both catch clauses
             // rethrow, so a failure here reaches the outer catch and handlePageException.
             austinCtx = (AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
             
         } catch (ClassNotFoundException exc) {
             throw new InstantiationException(exc.getMessage());
         } catch (Exception exc) {
             throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
         }

         // Stored in session scope, so later requests in the same session reuse this context and
         // its state.
         pageContext.setAttribute("ctx", austinCtx, PageContext.SESSION_SCOPE);
      }
   }

out.write("\n<html ");
// Locales in a bidirectional region get dir="RTL" on the html element.
if(LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale())){
out.write(" dir=\"RTL\" ");
}
out.write(">\n");


  
   // All parameter reads below go through this wrapper instead of the raw servlet request.
   FuzaoRequest request = new FuzaoRequest(fuzaoRequest);
   // Never changed in this page, so the profile link in the footer depends only on the PERF_POPUP
   // session entry.
   boolean showProfilePopup = true;
   // Reads the login parameter with null as the fallback; a non-null value also makes the login
   // redirect keep this URL.
   String sKeegan = StringUtils.checkString(request.getParameter("trigo_login"), null);
   if (null != sKeegan)
   {
      // A login parameter re-initialises the session context from the request parameters before
      // the validity check that follows.
      austinCtx.initializeContextFromRequest(request);
   }

   
   // Check whether a user is logged in the Austin user session object.
   // If the user is not logged in, redirect to the login page.
   if (!austinCtx.getSecurityContext().isValid() )
   {
       // check if this JSP should have JSP forwarding on successful login.
       String forward = null;
       // Only the secure-invoker page or a request that carried a login parameter keeps its own
       // URL and query for after login; in every other case null is stored, clearing any earlier
       // forward target.
       if ( ResourceList.PAGE_OBJ_SECURE_INVOKER == subMenu || null != sKeegan )
       {
           forward = request.getRequestURI() + "?" + request.getQueryString();
       }
       
       austinCtx.getGUIContext().setJSPForwardURL(forward); 
out.write("\n");
// Discards the buffered output written so far, because a forward needs an uncommitted response.
out.clear();
pageContext.forward("" + Tools.getURL(austinCtx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
return;

   } else {

      try
      {
         // Ties this thread to the page URL; FuzaoThread.unregisterThread in the finally block
         // undoes it.
         FuzaoThread.registerJSP(austinCtx.getPageURL(subMenu));

         // Clears entries left from earlier requests in this session, then opens the outer
         // "Page::" timer that the finally block ends.
         austinCtx.getPerfLog().reset();
         austinCtx.getPerfLog().begin("Page::" + austinCtx.getPageURL(subMenu));

   
         // security check
         boolean invalidSession = (
            subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
            subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
            !austinCtx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(austinCtx.getPageId(subMenu)+"__view")) &&
            subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
            subMenu != ResourceList.PAGE_OBJ_RENDERER &&
            subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
            subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
            );
   
         // Pages flagged as Austin-only are refused for contexts where isAustin() is false.
         boolean invalidInternalCompany = (austinCtx.getPageAustinOnlyFlag(subMenu) && !austinCtx.isAustin());
      
         // indexOf(...) != 0 means the page id does not start with "HELP_", so help pages are
         // never marked invalid; marking the context invalid still lets the header render, and the
         // body branch below then shows the warning.
         if((invalidSession || invalidInternalCompany) &&
            austinCtx.getPageId(subMenu).indexOf("HELP_") != 0 )
         {
            austinCtx.setValid(false);
         }
         
         // Records this page as the current sub-menu in the GUI context.
         austinCtx.getGUIContext().setCurrentSubMenu(subMenu);
         // Read here so the activity log below can file the visit under the page's company.
         int companyId = austinCtx.getCompanyId();

out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("<!-- \n-- Examplesoft Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Examplesoft 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Examplesoft.\n-->\n");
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

   // With "GB18030_enabled" unset the default "off" applies and the popup cell gets no extra font
   // style.
   String fontStyle="";
   if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
   {
       fontStyle="style=\"font-family:宋体-18030\"";
   }

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// Emits a client-side show(obj) that shows the selected option's text in a popup, first sized
// invisibly to measure its width.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
 out.print( fontStyle ); 
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n");
out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");


    // Times server-side work up to the footer, where it is stopped and reported.
    AustinTimer austinTimer = new AustinTimer();

    // Splits the locale parameter on "_" into at most language, country and variant; for example
    // "fr_CA" gives language "fr", country "CA" and an empty variant, and any tokens past the
    // third are ignored.
    if (null != request.getParameter("locale"))
    {
        String sLocaleStr = request.getParameter("locale");

        String sLanguage = "";
        String sCountry = "";
        String sVariant = "";

        // parse the locale
        StringTokenizer sScan = new StringTokenizer(sLocaleStr, "_");
        if (sScan.hasMoreTokens())
        {
            // Language
            sLanguage = sScan.nextToken();

            if (sScan.hasMoreTokens())
            {   
                // Country
                sCountry  = sScan.nextToken();

                if (sScan.hasMoreTokens())
                {
                    // Variant
                    sVariant = sScan.nextToken();
                }
            }
        }
    
        austinCtx.getLocaleContext().setLocale(new Locale(sLanguage, sCountry, sVariant));
    }
      
    // Only bit 0 of the log flag turns on activity logging: a flag of 3 gives 3 & 1 = 1 and logs,
    // while a flag of 2 gives 0 and does not.
    if ((1 & austinCtx.getSecurityContext().getLogFlag()) == 1) {
        // record the user's page visit in the activity log
        int userId = austinCtx.getSecurityContext().getUserId(); 
        int internalCompanyId = -1;
        // For isAustin contexts the visit is filed under the company id read above; otherwise it
        // is filed under the user's own company from the security context.
        if (austinCtx.isAustin()) 
        {
            internalCompanyId = companyId; 
        } 
        else 
        { 
            internalCompanyId = austinCtx.getSecurityContext().getCompanyId(); 
        } 
        GenSecLogUseractivityTable.insert(austinCtx, new GenSecLogUseractivity(userId, 
                                                                               internalCompanyId, 
                                                                               subMenu, 
                                                                               new Date())); 
    }

    austinCtx.getLocalContext().setPage(subMenu);

    // Header timer, ended once the hidden page-id inputs have been written.
    austinCtx.getPerfLog().begin("Page::Header::" + austinCtx.getPageURL(subMenu));

    // A display_look parameter rebuilds the look before its stylesheet is printed further down.
    if (null != request.getParameter("display_look"))
    {
      austinCtx.getGUIContext().buildLook(request.getParameter("display_look"));
    }

out.write("\n\n<html ");
if(LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale())){
out.write(" dir=\"RTL\" ");
}
out.write(">\n<head>\n<title>");
out.print( Tools.displayTitle(austinCtx, subMenu) );
out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print( Const.CHARSET_VALUE );
out.write("\">\n\n");

out.print( UtilBean.getHeadFont() );

out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n");
out.write("<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
out.write("\n\n");
out.print( austinCtx.getGUIContext().getLook().getStyleSheet() );
out.write("\n\n");
out.print( UtilBean.getAppFont(austinCtx) );
out.write("\n\n");

  // Keep-alive period in seconds, 1800 when the setting is missing or unparsable, and the prompt
  // lead time is one sixth of it: 1800 gives 300, so the prompt fires after (1800 - 300) * 1000 =
  // 1,500,000 ms and the message shows 300 / 60 = 5 minutes (integer division, so 100 would show
  // 1).
  int keepAliveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
  int blankInterval = keepAliveInterval/6;

// Emitted script: when the time since the last post reaches the threshold, the user is asked to
// confirm, and a form posted to /blank.jsp keeps the server session alive; otherwise the check is
// rescheduled for the remaining time.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print( (keepAliveInterval-blankInterval)*1000 );
out.write(")\n        {\n            if (window.confirm(\"");
out.print( austinCtx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(blankInterval/60) + ""}) );
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (keepAliveInterval-blankInterval)*1000 );
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (keepAliveInterval-blankInterval)*1000 );
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print( (keepAliveInterval-blankInterval)*1000 );
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print( austinCtx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(blankInterval/60) + ""}) );
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (keepAliveInterval-blankInterval)*1000 );
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (keepAliveInterval-blankInterval)*1000 );
// The IE4 path posts through a hidden iframe and form; other browsers get a tiny popup window that
// writes and submits its own form.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (keepAliveInterval-blankInterval)*1000 );
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (keepAliveInterval-blankInterval)*1000 );
out.write(");\n    }\n</script>\n\n");
out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");

out.print( UtilBean.getToolbarPos(austinCtx) );

out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


// Builds the breadcrumb: sbPath starts with the current page's cell, and each step up the parent
// chain prepends a linked cell and a separator, so with C under B under A the result reads A,
// separator, B, separator, C.
StringBuffer sbPath = new StringBuffer();
StringBuffer sb = new StringBuffer();
TopMenu2 theSelectedMenu = austinCtx.getMenu(subMenu);
// The colour scheme comes from the page's own menu before the loop reassigns theSelectedMenu, and
// every separator image comes from it.
IColorScheme cs = austinCtx.getGUIContext().getColorScheme(theSelectedMenu.getColorSchemeName());

sb.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");


sbPath.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
sbPath.append("<b><font color='#111111'>");
sbPath.append(theSelectedMenu.getMainPageName(austinCtx));
sbPath.append("</font></b></td>");

while (theSelectedMenu.getParentMenu() != null) 
{
        theSelectedMenu = theSelectedMenu.getParentMenu();
        // The top menu, which has no parent, shows getName(); intermediate menus show their main
        // page name.
        String parentName = (theSelectedMenu.getParentMenu() == null ? theSelectedMenu.getName() : theSelectedMenu.getMainPageName(austinCtx));
        
        StringBuffer temp = sbPath;
        sbPath = new StringBuffer();
        
        sbPath.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
        sbPath.append(austinCtx.getPageURL(theSelectedMenu.getMainPageId()));
        sbPath.append("'><b><font color='#111111'>");
        sbPath.append(parentName);
        sbPath.append("</font></b></a></td>");
        sbPath.append("<td valign='middle'>" + cs.getSeparatorImgTag(austinCtx) + "</td>"); 
        sbPath.append(temp);
}

sb.append(sbPath);
sb.append("</tr></table>");

out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
// Bookmark variables start empty; page_bookmark_mylinks_submenu_id is filled in only for add or
// bookmarkable pages.
out.write("<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");


      // Only pages flagged as addable or bookmarkable push a link into the left frame's
      // last-visited list, reached through three nested frames with each one checked for null.
      if ( austinCtx.getPageAddFlag(subMenu) || 
           austinCtx.getPageBookmarkableFlag(subMenu) ) 
      {
         // Link markup for the last-visited list; it is escaped for JavaScript before being placed
         // in the single-quoted addLink argument.
         String sOnClick = "<a class=popupMenu target=rightframe href=\"" + 
                                 austinCtx.getPageURL(subMenu) + 
                                 "\">" +
                                 "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" + 
                                 austinCtx.getPageTitle(subMenu) + 
                                 "</td></a>";
         
out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print( austinCtx.getPageId(subMenu) );
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print( subMenu );
out.write("', '");
out.print( StringUtils.escapeForJS(sOnClick) );
out.write("');\n           }\n        }\n    }\n");

         
      }
      

// Puts the breadcrumb table into the parent document's path_of_active_page element, if the parent
// has one.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print( sb.toString() );
out.write("\";\n    }\n}\n\n</script>\n\n");

         // Hidden inputs expose both the numeric page id and its string id to client script.
         out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
         out.println("<input type=hidden name=pageStr value='" + austinCtx.getPageId(subMenu) + "'>");

         austinCtx.getPerfLog().end("Page::Header::" + austinCtx.getPageURL(subMenu));
         austinCtx.getPerfLog().begin("Page::Body::" + austinCtx.getPageURL(subMenu));

         // report a missing access privilege instead of the page body
         if (!austinCtx.isValid())
         {
            out.println(austinCtx.getGUIContext().getLook().startParagraph(subMenu, austinCtx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
            out.println(austinCtx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
            out.println(austinCtx.getGUIContext().getLook().endParagraph());
            austinCtx.setValid(true);
         }
         else
         {

// Defines client-side localized messages escaped for JavaScript, the bidi flag, and
// ignoreLengthCheck, which is true only when the default locale is "ja_JP".
out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print( StringUtils.escapeForJS(austinCtx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()) );
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print( StringUtils.escapeForJS(austinCtx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()) );
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print( LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale())?"true":"false" );
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
out.print( Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false" );
out.write(";\n\n</script>\n");

out.write("\n\n");


// Beginning of test code.

out.write("\n");

   // Raw widget type; the name parameter falls back to "" and is joined onto "/" by concatPath to
   // form the widget id.
   String sType = request.getParameter("type");
   String sId = StringUtils.checkString(request.getParameter("name"), "");
   sId = StringUtils.concatPath("/", sId);
   // A null result means the rendering manager made no widget for this type, and the else branch
   // reports it.
   IStandAloneWidget oWidget  = austinCtx.getRenderingMgr().getNewStandAloneWidget(sType, sId, subMenu);
   
   {
      if (oWidget != null)
      {
         // Debug output is turned off before plug writes the widget through the same JspWriter.
         oWidget.getRenderer().setDebug(false);
         oWidget.plug(request, out);
      }	   
      else
      {
	      // String.valueOf turns a missing type into "null", and "&" is replaced first so the
	      // entities added later are not escaped again: "<a&b>" becomes "&lt;a&amp;b&gt;".
	      out.write(austinCtx.getMessage(ResourceList.RENDER_INFO_INVALID_WIDGET_TYPE).toString()
	                + String.valueOf(sType).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
      }
   }

// End of test code.

out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n\n<!-- start footer -->\n\n");

         } /* perform the menu access check */

         // Closes the body timer opened after the header.
         austinCtx.getPerfLog().end("Page::Body::" + austinCtx.getPageURL(subMenu));

out.write("\n\n");
// Client script measures load time from initialTime; the server time is appended to the same
// sPerformance string.
out.write("<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

// Wrapped so that a failure to stop or record the timer prints a stack trace without aborting the
// footer.
try {
   austinTimer.stop();
   out.println("sPerformance += \"[Server (ms): " + austinTimer.getDiff() + "]\";");

   // update_application_performance
   AustinPerformance.update(subMenu, austinTimer.getDiff());
} catch (Throwable t) {
   t.printStackTrace();
}
out.write("\n// alert(sPerformance);\n</script>\n\n");

       	// The look renders the page's bottom row before the closing tags.
       	out.println(austinCtx.getGUIContext().getLook().displayBottomRow(subMenu));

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
      catch (Throwable t)
      {
        
        // The user's locale setting, or "" if none, is passed to the static error page that the
        // redirect script loads.
        String sLocale = StringUtils.checkString(austinCtx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        String toDisplay = "<script language=\"JavaScript\">\n" +
            "top.document.location.href = \"" +Tools.getURL(austinCtx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + sLocale + "\"\n" +
            "</script>\n";
        try
        {
           // AustinException failures are not logged here; every other Throwable is logged with
           // its stack trace.
           if (!(t instanceof AustinException))
           {
              Logger.getLogger("jsp.footer").error("Not an AustinException", t);
           }

           // Only when exception_visible is "true" and the context isAustin is the redirect
           // replaced by an error report containing the stack trace.
           if ("true".equals(Configuration.getValue("exception_visible", "")) &&
               austinCtx.isAustin())
           {
              CharArrayWriter caw = new CharArrayWriter(1000);
              PrintWriter pw = new PrintWriter(caw);
              t.printStackTrace(pw);
   
              String report = UtilBean.showError(austinCtx, caw.toString());
              toDisplay = report;
              pw.close();
           }
        }
        catch (Throwable tt)
        {
        	
        }
        finally
        {
           // Runs even if building the report failed, so the user always gets either the redirect
           // script or the report.
           out.println(toDisplay);
        }
      }
      finally
      {
         try {
            // Cleans up the DB context, ends the outer page timer, then runs the performance-log
            // dump in a transaction, which is committed on success and rolled back on failure.
            austinCtx.getDBContext().cleanUp();
            austinCtx.getPerfLog().end("Page::" + austinCtx.getPageURL(subMenu));

            austinCtx.getDBContext().useTransaction();
            // The dump's return value is used as the profile id in the link below.
            int totalPerf = austinCtx.getPerfLog().dump();
            try {
               // The profile link appears only when the session holds a PERF_POPUP entry; a
               // failure here is logged and does not undo the commit that follows.
               if (austinCtx.getSessionContext().getFromSession("PERF_POPUP") != null &&
            	   showProfilePopup)
               {
               	  String fullURL = Tools.getURL(austinCtx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + totalPerf;

               	  String onClick = "onClick=\"openTrigoPopupWin('" + fullURL + "'); return false;\"";
                  String msg = UtilBean.getSubmitButtonJS(austinCtx, "<b><u> Page Profile </u></b>", onClick, false,  null);
                  out.println(UtilBean.showResult(austinCtx, "Profile info for " + totalPerf + " ready at " + msg));
               }
            } catch (Throwable e){
            	Logger.getLogger("jsp.footer").error("Could not display popup", e);
            }
            austinCtx.getDBContext().commit();
         } catch (Throwable t){
         	austinCtx.getDBContext().rollback();
         	t.printStackTrace();
         	Logger.getLogger("jsp.footer").error("Performance: rollback", t);
         } finally {
            // Cleans up again whether the commit or the rollback ran.
            austinCtx.getDBContext().cleanUp();
         }
         // Pairs with registerJSP above, so the thread is released on every path through the try.
         FuzaoThread.unregisterThread();
      }
   }
   
   // Something during this request, such as the widget, may have set a JSP forward URL; it is
   // followed here after the page body has been written.
   if (null != austinCtx && null != austinCtx.getGUIContext() && 
   	   austinCtx.getGUIContext().isJSPForwardSet())
   {
      StringBuffer buf = new StringBuffer("");
   
      HashMap params = austinCtx.getGUIContext().getJSPForwardParams();
      
      if (null != params && params.size() > 0)
      {
          Set set = params.entrySet();
          Iterator iter = set.iterator(); 
          int paramCount=0;
          
          while(iter.hasNext()) 
          {
             Map.Entry entry = (Map.Entry)iter.next(); 
             String key = (String)entry.getKey(); 
             String value = (String)entry.getValue(); 

             
             // The first parameter opens the query with "?" and the rest add "&": {a=1, b=2} gives
             // "?a=1&b=2", in whatever order the HashMap returns.
             if (paramCount==0)
             {
                buf.append("?" + key + "=" + value +  "");
             }
             else
             {
                buf.append("&" + key + "=" + value +  "");
             }
             ++paramCount;
          }
      }
      
      // Re-encode the UTF-8 bytes of the query string as ISO8859-1 characters.
      
      String forward = austinCtx.getGUIContext().getJSPForwardURL();
      // Each UTF-8 byte becomes one ISO-8859-1 char, so a two-byte character such as "é" turns
      // into two chars.
      String tmpS = new String(buf.toString().getBytes("UTF-8"), "ISO8859-1"); 
      
      // Cleared so the same forward does not fire again on a later request in this session.
      austinCtx.getGUIContext().setJSPForwardURL(null);
      forward = forward + tmpS;
      
      
// Drops the page already buffered, which only works while the 8192-char buffer has not been
// flushed.
out.clear();
pageContext.forward(forward);
return;

   }

out.write("\n");
out.write("\n");
out.write("\n\n\n");

      }
    catch (Throwable t) {
      // Buffered output is cleared before the page context handles the exception.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    }
    finally {
      while (!_jspx_tagPool.empty()) {
        ((Tag)_jspx_tagPool.pop()).release();
      }
      // Returns the page context to the factory on every path, including the early returns after
      // the forwards.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

}
