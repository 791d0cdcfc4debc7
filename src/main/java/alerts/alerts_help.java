/*
 * Serves the help page for the alerts area. It first makes sure a session-scoped context exists
 * and sends a request with an invalid security context to the login page. Otherwise it checks page
 * access, optionally applies a locale from the request, logs user activity, and writes the header,
 * breadcrumb path and session-timeout script. It then writes up to three help paragraphs, each
 * gated by its own view permission. A performance log brackets the whole page and its header and
 * body sections and is dumped and committed in a finally block. When the GUI context holds a
 * forward URL at the end, the request is forwarded there with the stored parameters appended.
 */
package alerts;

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

public class alerts_help extends HttpJspBase
{

  /**
   * Page id behind every per-page lookup here: URL, page id string, title, access check,
   * performance labels and the activity record. It is static, so all requests share it.
   */
  static int subMenu = ResourceList.PAGE_OBJ_ALERTS;
 /**
  * Guards the one-time call to _jspx_init; it is read once outside the lock and again inside it,
  * so concurrent first requests run the init only once.
  */
 private static boolean _jspx_inited = false;

  /**
   * Empty; it is called once, before the first request is rendered.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Each step writes into the page buffer, so the early forwards can still discard output with
   * out.clear(). The performance, thread and database cleanup in the inner finally runs before the
   * final forward decision, and the page context is released in the outer finally.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;

    PageContext pageContext = null;
    HttpSession session = null;
    PageContext _jspx_page_context = null;
    JspWriter out = null;

    AustinContext ctx = null;
    // Any Tag left on this stack is released in the outer finally.
    Stack _jspx_scriptStack = new Stack();



    try {
      // Double-checked: the second test inside the lock stops a thread that waited on the lock
      // from initialising again.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
              _jspx_init();

              _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type is set before the page context hands out its writer, so the writer uses
      // this charset.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments request a session, an 8192-byte buffer and autoflush. The buffer is what
      // lets out.clear() drop written text before a forward, as long as it has not been flushed
      // yet.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      
      out.write("<!---- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c2\u00a9 Copyright IBM Corp. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n\n");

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

   // Headers can still be set here because the markup written so far is only buffered.
   HTTPUtils.setHttpServletResponseHeadersForHTML(response);
   
      out.write("\n\n");

      out.write("\n\n\n");

  // Locking on the session stops two concurrent requests of one session from each creating and
  // storing their own context.
  synchronized(session) {
    ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null){   
	try {
	  // The context is created reflectively through this class's loader. A missing class becomes
	  // an InstantiationException, and any other failure becomes a ServletException; both reach
	  // the outer catch.
	  ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
	} catch (ClassNotFoundException exc) {
	  throw new InstantiationException(exc.getMessage());
	} catch (Exception exc) {
	  throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
	}
	pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
  }

      out.write("\n<html ");

// A locale in a bidirectional region marks the document right-to-left.
if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {

      out.write(" dir=\"RTL\" ");

}

      out.write(">\n");

  
    FuzaoRequest TRIGO_REQUEST = new FuzaoRequest(request);
    boolean popupProfileAnalysis = true;

    //check whether there is enter-login request. If yes, initialize user's context
    String enterVersionEndianString 
          = StringUtils.checkString(TRIGO_REQUEST.getParameter("trigo_login"),null);
    // A login request carries trigo_login; when checkString yields a non-null value, the context
    // is initialised from this request before its validity is tested.
    if (null != enterVersionEndianString){
 	ctx.initializeContextFromRequest(TRIGO_REQUEST);  
    }

    // Without a valid security context the page forwards to the login page. The current URI and
    // query are stored as the later forward target only for the secure-invoker page or a login
    // request. In every other case null is stored, which clears any earlier target.
    if (!ctx.getSecurityContext().isValid()) {
        String url = null;
        if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != enterVersionEndianString) {
            url = TRIGO_REQUEST.getRequestURI() + "?" + TRIGO_REQUEST.getQueryString();
        }
        ctx.getGUIContext().setJSPForwardURL(url);
        out.write("\n");

 // Discards the buffered markup so the forward can start a fresh response.
 out.clear();
    pageContext.forward("" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)+"");
    // Returning here still runs the outer finally, which releases the page context.
    return;
  

    } else {

      try{
        // Registers the thread for this page; the matching unregister call follows the database
        // cleanup further down.
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        // The log is reset before the outer "Page::" section begins, so the dump at the end covers
        // only this request. The section is closed in the inner finally.
        ctx.getPerfLog().reset();
        ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));
    
          // check whether the user has access to the object
        boolean true_check_access 
                = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
                  (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) && 
                  !ctx.getSecurityContext().hasAccess(
                       ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")
                  ) && 
                  (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) && 
                  (subMenu != ResourceList.PAGE_OBJ_RENDERER) && 
                  (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
		  (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

         // check whether AUSTIN page and set valid to be false, if only AUSTIN users can access
         boolean true_check_austin_flag = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
         // The access flag is true only when the user lacks the "__view" action for this page and
         // the page is none of the exempted ones. The second flag is true for a page limited to
         // isAustin() users when the current user is not one. A page id beginning with "HELP_" is
         // never marked invalid. An invalid mark does not stop rendering: the body prints a
         // warning instead of its content.
         if ((true_check_access || true_check_austin_flag) 
                       && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
            ctx.setValid(false);
         }
    
    ctx.getGUIContext().setCurrentSubMenu(subMenu);    


    // Used as the company of the activity record when ctx.isAustin() is true.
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

	// With GB18030_enabled set to "on", an inline font style is added to the popup cell built by
	// the script below; otherwise nothing is inserted.
	String fontStyle = "";
        if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
           fontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
        }
 
      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");

      // The client function show(obj) puts the selected option's text into a popup. It shows the
      // popup once at zero width to read its scrollWidth, hides it, then shows it again with that
      // width at the event offsets.
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print(fontStyle);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

  // Stopped near the end of the page; its difference is reported as the server time.
  AustinTimer timer = new AustinTimer();
  // The parameter is split on "_" into language, country and variant. "fr_CA" gives fr and CA;
  // "en_US_POSIX" adds the variant POSIX; "de" sets only the language; a fourth token is ignored.
  // An empty value yields no tokens, so all three parts stay "".
  if (null != TRIGO_REQUEST.getParameter("locale")) {
    String string = TRIGO_REQUEST.getParameter("locale");
    String lcountry = "";
    String llanguage = "";
    String lvariant = "";
    String delimeter = "_";
    StringTokenizer st = new java.util.StringTokenizer(string, delimeter);
    if(st.hasMoreTokens())    {
         llanguage = st.nextToken();
         if (st.hasMoreTokens())    {
             lcountry = st.nextToken();
           if (st.hasMoreTokens()) lvariant = st.nextToken();
         }
    }

    ctx.getLocaleContext().setLocale(new Locale(llanguage, lcountry, lvariant));
  }

  // Only bit 0 of the log flag matters: a flag of 3 logs the visit (3 & 1 == 1), a flag of 2 does
  // not.
  boolean needToBeLogged = (1 & ctx.getSecurityContext().getLogFlag()) == 1;
  if (needToBeLogged) {
      int userId = ctx.getSecurityContext().getUserId();
      // For an isAustin() user the record takes the context's company id; otherwise it takes the
      // company from the security context.
      int cid    = ctx.isAustin() 
                     ? companyId : ctx.getSecurityContext().getCompanyId();
      Date d = new Date();

      GenSecLogUseractivity log_ua = new GenSecLogUseractivity(userId, cid, subMenu, d);
      GenSecLogUseractivityTable.insert(ctx, log_ua);
  }
  
  // Records this page on the local context.
  ctx.getLocalContext().setPage(subMenu);

  // The header section is closed after the hidden page-id inputs are written.
  ctx.getPerfLog().begin("Page::Header::"+ctx.getPageURL(subMenu));

  // A display_look parameter rebuilds the look before its stylesheet is printed further down.
  if (null != TRIGO_REQUEST.getParameter("display_look")) {
    ctx.getGUIContext().buildLook(TRIGO_REQUEST.getParameter("display_look"));
  }

    
      out.write("\n\n<html ");

if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {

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

  // Session length in seconds, with 1800 passed to checkInt as the fallback. One sixth of it
  // becomes the warning lead time. For 1800 that is 300 seconds, so the client timer fires after
  // (1800 - 300) * 1000 = 1500000 ms, and the message shows 300 / 60 = 5 minutes.
  int maxInactiveIntervalInSeconds 
	  = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"),1800);
  int secondsToClose = maxInactiveIntervalInSeconds / 6;

      // The client timer compares the time since the last post with the threshold. Once past it,
      // it asks the user, submits a form to /blank.jsp if they confirm, and re-arms itself.
      // Otherwise it re-arms for the remaining time. IE4 uses a hidden iframe as the form target;
      // other browsers use a small popup window that is closed right away.
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((maxInactiveIntervalInSeconds - secondsToClose) * 1000);
      out.write(")\n        {\n            if (window.confirm(\"");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{new StringBuffer().append(secondsToClose/60).append("").toString()}));
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((maxInactiveIntervalInSeconds - secondsToClose) * 1000);
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((maxInactiveIntervalInSeconds - secondsToClose) * 1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((maxInactiveIntervalInSeconds - secondsToClose) * 1000);
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{new StringBuffer().append(secondsToClose/60).append("").toString()}));
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((maxInactiveIntervalInSeconds - secondsToClose) * 1000);
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((maxInactiveIntervalInSeconds - secondsToClose) * 1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((maxInactiveIntervalInSeconds - secondsToClose) * 1000);
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((maxInactiveIntervalInSeconds - secondsToClose) * 1000);
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print(UtilBean.getToolbarPos(ctx));
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

  // The breadcrumb starts with the current page's main page name as its last cell, with no link.
  StringBuffer path_of_active_page = new StringBuffer();
  StringBuffer current_path = new StringBuffer();
  TopMenu2 top = ctx.getMenu(subMenu);
  IColorScheme look = null;
  // The colour scheme is taken from this page's own menu before the loop walks upward, so every
  // separator uses this scheme.
  look = ctx.getGUIContext().getColorScheme(top.getColorSchemeName());
  path_of_active_page.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
  
  current_path.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
  current_path.append("<b><font color='#111111'>");
  current_path.append(top.getMainPageName(ctx));
  current_path.append("</font></b></td>");

  // prepend each parent menu, so the path reads from the root down to this page
  while (top.getParentMenu() != null) {
     // Each step moves to the parent and prepends a link cell plus a separator before the cells
     // built so far. The top menu, which has no parent, is labelled with getName(); the others use
     // their main page name. For page C under B under root A, the cells read A, B, C.
     top = top.getParentMenu();
     String label = null == top.getParentMenu() ? top.getName() : top.getMainPageName(ctx);

     StringBuffer tmp = current_path; current_path = new StringBuffer();
     current_path.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='" + ctx.getPageURL(top.getMainPageId()) + "'><b><font color='#111111'>" + label + "</font></b></a></td>");
     current_path.append("<td valign='middle'>"+look.getSeparatorImgTag(ctx)+"</td>");
     current_path.append(tmp);
  }

  path_of_active_page.append(current_path);
  path_of_active_page.append("</tr></table>");

      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>");

      out.write("\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

   // For a page that can be added or bookmarked, the script walks three levels of frames from the
   // top window. It calls addLink on the left frame's last-visited module when every level exists,
   // passing the page number and the JS-escaped link HTML.
   if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
      String actionScript = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">";
   
      String bookmark_html = actionScript + 
         "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">"
                            + ctx.getPageTitle(subMenu) + "</td></a>";

      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print(ctx.getPageId(subMenu));
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
      out.write("', '");
      out.print(StringUtils.escapeForJS(bookmark_html));
      out.write("');\n           }\n        }\n    }\n");

}

      // The breadcrumb table is copied into the parent window's path_of_active_page element, if
      // that element exists.
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(path_of_active_page.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");

// Hidden inputs carry the numeric page id and its string id.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");

    out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
    
ctx.getPerfLog().end("Page::Header::"+ctx.getPageURL(subMenu));
// The body section is closed after the back-link table or the warning.
ctx.getPerfLog().begin("Page::Body::"+ctx.getPageURL(subMenu));

// When the access checks above marked the context invalid, only a warning paragraph is shown. The
// flag is then reset to valid so it does not carry over to the next request on this session's
// context.
if (!ctx.isValid())  {
    out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
    out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
    out.println(ctx.getGUIContext().getLook().endParagraph());

    ctx.setValid(true);

} else {

      // Defines a client object holding two localized messages, escaped for JavaScript string
      // literals, for use by later scripts.
      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
      out.write(";\n\n</script>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");

// Built from the request; its back table is printed after the help paragraphs.
BackLink link = new BackLink(TRIGO_REQUEST);

      out.write("\n");

// Each of the three help paragraphs is shown only when the user has that target page's view
// action. It shows that page's title and description, so zero to three paragraphs may appear.
if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SHOW_ALERT_SUBS__view)) {

      out.write("\n");
      out.print( ctx.getGUIContext().getLook().startParagraph(
                    ResourceList.PAGE_OBJ_SHOW_ALERT_SUBS, 
                    ctx.getPageTitle(ResourceList.PAGE_OBJ_SHOW_ALERT_SUBS), 
                    ResourceList.PAGE_OBJ_SHOW_ALERT_SUBS, TRIGO_REQUEST
                  ) 
      );
      out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_SHOW_ALERT_SUBS) );
      out.write("\n");
      out.print( ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");

}

      out.write("\n");

if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SUBSCRIBE_ALERTS__view)) {

      out.write("\n");
      out.print( ctx.getGUIContext().getLook().startParagraph(
                    ResourceList.PAGE_OBJ_SUBSCRIBE_ALERTS, 
                    ctx.getPageTitle(ResourceList.PAGE_OBJ_SUBSCRIBE_ALERTS), 
                    ResourceList.PAGE_OBJ_SUBSCRIBE_ALERTS, TRIGO_REQUEST
                  ) 
      );
      out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_SUBSCRIBE_ALERTS) );
      out.write("\n");
      out.print( ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");

}

      out.write("\n");

if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ALERTS_DISPLAY__view)) {

      out.write("\n");
      out.print( ctx.getGUIContext().getLook().startParagraph(
                    ResourceList.PAGE_OBJ_ALERTS_DISPLAY, 
                    ctx.getPageTitle(ResourceList.PAGE_OBJ_ALERTS_DISPLAY), 
                    ResourceList.PAGE_OBJ_ALERTS_DISPLAY, TRIGO_REQUEST
                  ) 
      );
      out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_ALERTS_DISPLAY) );
      out.write("\n");
      out.print( ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");

}

      out.write("\n");
      out.print( link.displayBackTable(ctx));
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n<!-- start footer -->\n\n");

} //end of else of if (!ctx.isValid())

ctx.getPerfLog().end("Page::Body::"+ctx.getPageURL(subMenu));

      // Client time is measured from initialTime, set in the page head, to this point in the
      // document.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

  // Timing problems are caught here so they cannot reach the body's error handler; the stack trace
  // is printed and rendering goes on.
  try {
    timer.stop();
    out.println("sPerformance += \"[Server (ms): "+timer.getDiff()+"]\";");
    // Records this request's server time against the page id.
    AustinPerformance.update(subMenu, timer.getDiff());
  } catch (Throwable ignore) {
    ignore.printStackTrace();
  }

      out.write("\n// alert(sPerformance);\n</script>\n\n");

   // The look's bottom row for this page closes the visible content.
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
	   
    }catch (Throwable ex){

        // Any failure in the body ends here. The default output is a script that sends the top
        // window to the static error page, with the user's default locale setting as a parameter.
        // Exceptions that are not an AustinException are also logged.
        String html="";
        String defaultUserLocale=StringUtils.checkString(
                ctx.getSecurityContext().
                    getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db
                                                , "DEFAULT_INSTANCE") , "");
        String redirect_string = new StringBuffer().
            append("<script language=\"JavaScript\">\ntop.document.location.href = \"").
            append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)).
            append("?locale=").append(defaultUserLocale).append("\"\n").
            append("</script>\n").toString();
        try {
          if (!(ex instanceof AustinException))
             Logger.getLogger("jsp.footer").error("Not an AustinException", ex);   
          // Only when exception_visible is "true" and ctx.isAustin() holds is the stack trace
          // shown inline instead of the redirect.
          if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
             // Collects the stack trace as text for showError.
             CharArrayWriter cw = new CharArrayWriter(1000); PrintWriter pw = new PrintWriter(cw);
             ex.printStackTrace(pw);
             html = UtilBean.showError(ctx, cw.toString());
             pw.close();
          } else
             html = redirect_string;
        } catch (Throwable ex2){
            // fall back to the redirect to the error page
            html = redirect_string;
        } finally {
             // Writes whichever of the two outputs was chosen, even when choosing one failed.
             out.println(html);
        }

 } finally { 

    // The DB context is cleaned up, and the outer "Page::" section is closed. The log is then
    // dumped inside a transaction, which is committed on success and rolled back on any failure. A
    // final cleanup runs after either outcome.
    try {
          ctx.getDBContext().cleanUp();
          ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));

	  ctx.getDBContext().useTransaction();
	  // dump() returns the profile id used in the profile link below.
	  int performanceId = ctx.getPerfLog().dump();
	  try {
	    // The profile link is shown only when the session holds PERF_POPUP; popupProfileAnalysis
	    // is set to true at the start of the request.
	    if ((null!=ctx.getSessionContext().getFromSession("PERF_POPUP")) && popupProfileAnalysis) {
		String URL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + 
			     "?profile_id="+performanceId;	
		String message = "Profile info for " + performanceId +" ready at "+ 
		                 UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", 
		                                            "onClick=\"openTrigoPopupWin('"+URL+"'); return false;\"", false, null);
		out.println(UtilBean.showResult(ctx, message));
            }
	  } catch(Throwable ex2){
		// A failure to show the link is logged but does not roll back the dump.
		Logger.getLogger("jsp.footer").error("Could not display popup", ex2);
	  }      
          ctx.getDBContext().commit();
    } catch(Throwable ex1) {
           ctx.getDBContext().rollback();
           ex1.printStackTrace();
          Logger.getLogger("jsp.footer").error("Performance: rollback", ex1);
    } finally {
          ctx.getDBContext().cleanUp();
    }
    // Pairs with registerJSP at the start of the body.
    FuzaoThread.unregisterThread();
  
 } //finally

//Forward logic
   if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
      // The stored parameters become a query string: the first entry is prefixed with "?" and the
      // rest with "&". For a=1 and b=2 this gives "?a=1&b=2", though HashMap order is not fixed.
      StringBuffer qs = new StringBuffer("");
      HashMap smap = ctx.getGUIContext().getJSPForwardParams();
      if (null != smap && smap.size() > 0) {
         Iterator i = smap.entrySet().iterator();
         int counter = 0;
         while ( i.hasNext() ) {
            Map.Entry m = (Map.Entry)i.next();
            String key = (String)m.getKey();
            String val = (String)m.getValue();
            // in first loop, use ?param=value, after use &param=value
            if (counter == 0) {
                qs.append("?" + key + "=" + val + "");
            } else {
                qs.append("&" + key + "=" + val + "");
            }
            counter ++;
         } //while
      } //if
 
      // The query is encoded as UTF-8 bytes and read back as ISO8859-1, so each byte becomes one
      // character; "é" becomes two. The URL is cleared before the forward, so a later request will
      // not forward again.
      String param = ctx.getGUIContext().getJSPForwardURL() + 
                     new String(qs.toString().getBytes("UTF-8"), "ISO8859-1");
      ctx.getGUIContext().setJSPForwardURL(null);
      // Page output is discarded so only the forward target writes the response.
      out.clear();
      pageContext.forward(param);
      return;
   }

} //end of else of if (!ctx.getSecurityContext().isValid())

      out.write("\n");
      out.write("\n");
      out.write("\n");
  } catch (Throwable t) {
    // Unflushed output is dropped before the container's error handling renders the exception.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    while(!_jspx_scriptStack.empty()) ((Tag)_jspx_scriptStack.pop()).release();
    // Releases the page context whatever path the request took, including the early returns.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
  }
}
}
