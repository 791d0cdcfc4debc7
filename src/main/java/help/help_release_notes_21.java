/*
 * Serves a help page showing the release notes of an earlier release inside the application's
 * framed layout. A single service method loads or creates the session-scoped context and sends
 * requests without a valid security context to the login page. It then checks view privileges,
 * logs user activity, and writes the header: scripts, a session keepalive and a breadcrumb path.
 * The static notes body and a timing footer follow. A finally block closes the nested
 * performance-log sections and commits or rolls back database work, and only after that cleanup is
 * a forward requested through the GUI context carried out.
 */
package help;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.help.HelpTools;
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

public class help_release_notes_21 extends HttpJspBase {

    /**
     * Page identifier that every context lookup in this page is keyed by: the page id, URL, title,
     * menu, privileges, activity logging and the performance statistics update.
     */
    static int subMenu = ResourceList.PAGE_OBJ_HELP_INTRO;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/help_release_notes_21.jsp#1 $";
    static final String cvsTagName = "$Name:  $";
  /**
   * Shared by all instances because it is static. It guards the one-time call to the empty init
   * hook in the service method.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * Handles every request for the page. Output goes through a JspWriter with an 8192-character
   * buffer, so a login redirect or a late forward can still clear it. Any uncaught Throwable ends
   * in handlePageException, and the page context is always released.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    Object page = this;
    JspWriter out = null;

    Stack _jspx_iterationTags = new Stack();
    try {
      // Double-checked flag: the unsynchronized test skips locking once initialization has run,
      // and the test inside the lock stops two first requests from both calling the init hook.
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
      // The arguments are no error page URL, a required session, an 8192-character buffer and
      // autoflush on. The session fetched next is therefore never absent for a normal request.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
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

      // Response headers have to be set here, before the buffer can fill and commit the response.
      HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");
      out.write("\n\n\n");


      AustinContext ctx = null;
      // Locking on the session keeps two concurrent requests of one session from each creating and
      // storing a separate context. Whichever enters first stores its context, and the other then
      // finds it.
      synchronized(session) {
        ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null) {
            {
              try {
                  // Creates the context reflectively through the page's class loader. The
                  // exceptions thrown here are not handled locally; the outermost catch passes
                  // them to handlePageException.
                  ctx = (AustinContext) Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
              } catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
              } catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
              }
            }
          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\n<html ");

        // Bidi locales get dir="RTL" on the html element so the browser lays the page out right to
        // left.
        if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
            out.write(" dir=\"RTL\" ");
        }

      out.write(">\n");


      // Every later parameter read goes through this wrapper rather than the raw request. The raw
      // request is still what the page context uses for forwarding.
      HttpServletRequest req = new FuzaoRequest(request);

      // A trigo_login parameter lets a user who arrives directly from an email link
      // initialize the page security context without logging in first.
      boolean showProfilePopup = true;
      // If trigo_login yields a non-null value, the context is first filled from the request. That
      // can make the validity check below pass without the login page. The same value also decides
      // whether the return URL is kept.
      String trigo_login_value = StringUtils.checkString(req.getParameter("trigo_login"), null);
      if (null != trigo_login_value) {
        ctx.initializeContextFromRequest(req);
      }
      

      // Begin Security/Privileges/Out-render/Timing calculation logic
      if (!ctx.getSecurityContext().isValid()) {
            // The return URL is kept only for the secure-invoker page or when trigo_login was
            // given; otherwise null is stored. Example: a request for /help/x.jsp?a=1 with
            // trigo_login keeps "/help/x.jsp?a=1&trigo_login=...". The buffer is cleared before
            // forwarding so no partial HTML precedes the login page.
            String url = (ResourceList.PAGE_OBJ_SECURE_INVOKER!=subMenu && null==trigo_login_value)? null : req.getRequestURI()+"?"+req.getQueryString();
            ctx.getGUIContext().setJSPForwardURL(url);
            out.write("\n");
            out.clear();
            pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
            return;
      }
      try {
        // Registers the page URL with the thread. The unregisterThread call in the outer finally
        // undoes this on every path that gets this far.
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
          int userId = 0;
          int logCompanyId = 0;
          int companyId = 0;
          // Resetting clears entries left on the session-scoped log by an earlier request. The
          // "Page::" section begun here is ended in the finally block.
          ctx.getPerfLog().reset();
          ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
          int validAccessFlag = 1;
        
          // Privilege check against the "<pageId>__view" action. A missing privilege clears the
          // flag, except for the effective-company, renderer and workflow-step pages, which always
          // keep access.
          if (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) {
            if(!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view")))
              validAccessFlag = 0;
            if(subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
              validAccessFlag = 1;
            if(subMenu == ResourceList.PAGE_OBJ_RENDERER)
              validAccessFlag = 1;
            if(subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
              validAccessFlag = 1;    
             if(subMenu == ResourceList.PAGE_OBJ_SIGN_OUT)
              validAccessFlag = 1;    
          }
          int austinFlag = 0;
          // austinFlag marks a page flagged Austin-only that is being viewed from a non-Austin
          // context.
          if(ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin()) {
            austinFlag = 1;
          }
          // A failed check only marks the context invalid; rendering goes on and the body check
          // shows a warning instead of content. Page ids starting with "HELP_" are exempt: for
          // "HELP_INTRO" indexOf returns 0, so the condition is false.
          if ((validAccessFlag == 0 || austinFlag == 1) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
            ctx.setValid(false);
          
        ctx.getGUIContext().setCurrentSubMenu(subMenu);

          // Kept as the company to log for Austin contexts when user activity is recorded below.
          companyId = ctx.getCompanyId();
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
              // With GB18030_enabled set to "on", a font-family style attribute is written into
              // the popup markup of the show() script. Any other value, or no setting, leaves it
              // empty.
              String styleValue = "";
              if (Configuration.getValue("GB18030_enabled","off").equals("on")) {
                styleValue = "style=\"font-family:\u5b8b\u4f53-18030\"";
              }
        
      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // show() writes the selected option's text into an off-screen popup. It shows that popup
      // briefly to read scrollWidth, hides it, and re-shows it at the event offset with the
      // measured width. A selectedIndex of -1 leaves only the empty table.
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print(styleValue);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
      // The stop and getDiff calls in the footer report this timer's value as the server time in
      // milliseconds.
      AustinTimer timer = new AustinTimer();
                      // A locale parameter replaces the session's locale for this and later
                      // requests, since the context lives in the session. It is split on "_" into
                      // language, country and variant; "fr_CA" gives Locale("fr","CA",""), and
                      // "de" gives Locale("de","","").
                      if (null != req.getParameter("locale")) {
                          String locStr = req.getParameter("locale");
                          String LCountry = "";
                          String LLanguage = "";
                          String LVariant = "";
                          StringTokenizer tokenizer = new StringTokenizer(locStr, "_");
                          if (tokenizer.hasMoreTokens()) {
                              LLanguage = tokenizer.nextToken();
                              if (tokenizer.hasMoreTokens()) {
                                  LCountry = tokenizer.nextToken();
                                  if (tokenizer.hasMoreTokens()) {
                                      LVariant = tokenizer.nextToken();
                                  }
                              }
                          }
                          Locale l = new Locale(LLanguage, LCountry, LVariant);
                          ctx.getLocaleContext().setLocale(l);
                      }
                  
                // Only bit 0 of the log flag turns activity logging on. A flag of 3 logs because 3
                // & 1 = 1; a flag of 2 does not because 2 & 1 = 0.
                if( ((1)  & ctx.getSecurityContext().getLogFlag())==1 ) {
                  userId = ctx.getSecurityContext().getUserId();
                  if(ctx.isAustin()) {
                    logCompanyId = companyId;
                  } else {
                    logCompanyId = ctx.getSecurityContext().getCompanyId();
                  }
                  // Records one activity row: user, company, this page id and the current time.
                  // Austin contexts log the context's company and others log the security
                  // context's company.
                  GenSecLogUseractivityTable.insert( ctx, new GenSecLogUseractivity( userId, logCompanyId, subMenu, new Date()));
               }
        
                   ctx.getLocalContext().setPage(subMenu);
        
                      ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
                   // A display_look parameter rebuilds the look before the stylesheet, and later
                   // the paragraph and bottom-row markup, are taken from it.
                   if(null != req.getParameter("display_look")) {
                      ctx.getGUIContext().buildLook(req.getParameter("display_look"));
                   }
        
      out.write("\n\n<html ");

        if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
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
      out.write("\">\n\n");
            out.print(UtilBean.getHeadFont());
        
      out.write("\n");
      out.write("<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
      out.write("\n\n");
              out.print(ctx.getGUIContext().getLook().getStyleSheet());
          
      out.write("\n\n");
              out.print(UtilBean.getAppFont(ctx));
          
      out.write("\n\n");
         // The idle timeout is in seconds and defaults to 1800. resetSession is one sixth of it,
         // so the keepalive prompt comes that much before expiry. With 1800, resetSession is 300,
         // every timer below gets (1800-300)*1000 = 1500000 ms (25 minutes), and the message
         // argument is 300/60 = 5.
         int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);   //30 minutes
         int resetSession = maxInactiveInterval/6;     // We subtract this to adjust the session reset time so that we don't reset the session during the final moment
      // resetTrigoSessionIE4 re-checks the time since the last post. Once the threshold is reached
      // it asks the user and submits the hidden reset form, then re-arms itself; otherwise it
      // waits for the remaining time.
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
          out.print( ((maxInactiveInterval-resetSession)*1000)); 
      out.write(")\n        {\n            if (window.confirm(\"");
            out.print(ctx.getMessage( ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{""+resetSession/60}));
          
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
          out.print(((maxInactiveInterval-resetSession)*1000));
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
          out.print( ((maxInactiveInterval-resetSession)*1000));
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
          out.print( ((maxInactiveInterval-resetSession)*1000));
      // On the popup path, a small centered window is opened. Its own confirm script submits the
      // reset form to /blank.jsp and re-arms the opener's timer, then the window is closed.
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
            out.print(ctx.getMessage( ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{""+resetSession/60}));
          
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
          out.print( ((maxInactiveInterval-resetSession)*1000));
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
          out.print( ((maxInactiveInterval-resetSession)*1000));
      // The IE4 branch writes a hidden iframe and a form that targets it, so the reset request
      // goes there without leaving the page. Other browsers use the popup-window version.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
          out.print( ((maxInactiveInterval-resetSession)*1000));
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
          out.print( ((maxInactiveInterval-resetSession)*1000));
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
                out.print(UtilBean.getToolbarPos(ctx));
            
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
              // Build the breadcrumb path from the current menu up to its root menu
              TopMenu2 Mymenu;
              // The breadcrumb is built from the current menu up through its parents. Each step
              // wraps the text built so far: a new link cell and separator go in front, then the
              // earlier cells are appended.
              Mymenu = ctx.getMenu(subMenu);
              IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(Mymenu.getColorSchemeName());
              StringBuffer path_front_item_html = new StringBuffer();
              StringBuffer path_back_item_html = new StringBuffer();
              String path_label;
              StringBuffer tmp_path;
              path_front_item_html.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
              path_back_item_html.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
              path_back_item_html.append("<b><font color='#111111'>");
              path_label=Mymenu.getMainPageName(ctx);
              path_back_item_html.append(path_label);
              path_back_item_html.append("</font></b></td>");
              
              // Example chain C, then parent B, then root A: the text starts as C's label. B adds
              // "link(B) sep" before it. A, which has no parent, uses getName instead of its main
              // page name and gives "link(A) sep link(B) sep C". Only the current page's own cell
              // has no link and takes the remaining width.
              while (Mymenu.getParentMenu() != null) {
                  Mymenu = Mymenu.getParentMenu();
                  if(Mymenu.getParentMenu() == null) path_label = Mymenu.getName();
                  else path_label = Mymenu.getMainPageName(ctx);
                  
                  tmp_path = path_back_item_html;
                  path_back_item_html = new StringBuffer();
                  // back item
                  path_back_item_html.append("<td valign='middle' nowrap style='font-size:7pt'>");
                  path_back_item_html.append("<a target=rightframe href='");
                  path_back_item_html.append(ctx.getPageURL(Mymenu.getMainPageId()));
                  path_back_item_html.append("'><b><font color='#111111'>");
                  path_back_item_html.append(path_label);
                  path_back_item_html.append("</font></b></a></td>");
                  // separator item
                   path_back_item_html.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(ctx) + "</td>");
                  path_back_item_html.append(tmp_path);
              }
              
                path_front_item_html.append(path_back_item_html);
                path_front_item_html.append("</tr></table>");
                StringBuffer path_html = path_front_item_html;
              
      out.write("\n\n");
      out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
                // Addable or bookmarkable pages push a link into the left frame's
                // LastVisitedModule. The script walks top.frames[0].frames[0].frames[0] and
                // quietly does nothing if any frame or the module instance is missing.
                if(ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
                  String _url = ctx.getPageURL(subMenu);
                  String title = ctx.getPageTitle(subMenu);
                  String tmp_html = "<a class=popupMenu target=rightframe href=\""+_url+"\">";
                  tmp_html += "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">"+title+"</td>";
                  tmp_html += "</a>";
            
      out.write("\n   page_bookmark_mylinks_submenu_id = '");
        out.print(ctx.getPageId(subMenu));
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
        out.print(subMenu);
      out.write("', '");
        // The link markup is escaped for JS because it is placed inside a single-quoted string
        // argument of addLink.
        out.print(StringUtils.escapeForJS(tmp_html));
      out.write("');\n           }\n        }\n    }\n");
              }
              
      // Puts the finished breadcrumb into the parent window's path_of_active_page element, if the
      // parent has one.
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
        out.print(path_html.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");
            // The hidden fields expose both the numeric page id and its string id to client
            // scripts.
            out.println("<input type=hidden name=pageId value='"+subMenu+"'>");
            out.println("<input type=hidden name=pageStr value='"+ctx.getPageId(subMenu)+"'>");
            // The header section closes here so the body section starting next is timed on its
            // own.
            ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
            ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
            
            // An invalid context gets a no-privilege warning instead of the body. The flag is set
            // back to true because the context is shared by the session; otherwise the next page
            // would also show the warning.
            if(!ctx.isValid()) {
                  out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(),-1));
                  out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()+"<br>");
                  out.println(ctx.getGUIContext().getLook().endParagraph());
                  ctx.setValid(true);
            } else {
        
      // Page-level script constants: messages escaped for JS, whether the user's locale is bidi,
      // and ignoreLengthCheck, which is true only when the default locale is "ja_JP".
      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
         out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
         out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
        out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
         out.print((Const.DEFAULT_LOCALE.equals("ja_JP")) ? "true" : "false");
      out.write(";\n\n</script>\n");
      out.write("\n");
      // search_text() upper-cases the keyword before submitting, and alerts when it is null or
      // empty. The form it uses sits inside an HTML comment in the header markup below, so the
      // browser never renders it.
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
                    // The header title is the localized help-intro message.
                    out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
                  
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      // Static release-notes body with in-page anchors for its table of contents and links back to
      // the current release notes page.
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"body\">\n    <br><br>\n      <a href=help_release_notes.jsp>[Back to Current Release Notes]</a>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"subtitle\">\n      <br><br><p>Norvale Enterprise Version 2.1 Release Notes</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br>\nWe are pleased to introduce Norvale Enterprise version 2.1, a powerful solution for managing and optimizing on-line sales channels.\nThis document contains information about new features introduced in this release, as well as additional notes to assist with ongoing\nuse of the application.\n<br>\n<br>\n<b>Table of Contents</b><br>\n<ul>\n<li><a href=#new_features>New Features in Norvale Enterprise Version 2.1</a>\n<li><a href=#plat_reqs>Platform Requirements</a>\n<li><a href=#limitations>Known Limitations</a>\n<li><a href=#notes>Additional Notes</a>\n</ul>\n<br>\n<b><a name=\"new_features\"></a><u>New Features in Norvale Enterprise Version 2.1</u></b>\n<br>\n<br>\nNorvale Enterprise v2.1 delivers several enhancements primarily focused on improving overall performance across the application.\nThis release also contains enhancements of existing functionality including Content Management, Aggregation, Syndication, Online Help,\nand Security Administration. The major enhancements and defect fixes introduced in this release are:\n<br>\n<br>\n<b><i>Performance and Scalability</i></b><br>\nSeveral changes have been incorporated into the Norvale Enterprise infrastructure to improve the performance of key areas of the product.\nAreas of focus include Aggregation, Syndication, Aggregate Update, and Searches. In addition, several key components have been optimized\nto improve the overall performance of functionality across all modules of the application.\n<br>\n<br>\n<b><i>Content Management</i></b><br>\nSeveral enhancements related to category-specific attributes have been introduced with this release. Within Norvale Content Management,\nitems inherit a set of attributes based on their association with a given catalog. In addition, an item may inherit category specific\nattributes beyond the catalog attributes, based on the item's category within that catalog. The capability to handle these attributes\nhas been enhanced in several ways in this release.\n<ul>\n<li>Parametric searches may be performed based on category-specific attributes.\n<li>When re-categorizing items and categories, they are automatically updated to reflect the appropriate category-specific attributes.\n<li>Selections (for syndication) may be defined based on category-specific attributes.\n<li>Bulk updates may be executed on category-specific attributes using Aggregate Update capabilities.\n</ul>\n<b><i>Data Security</i></b><br>\nAccess Control Lists (ACL) have been introduced to support data security within Norvale Enterprise. This new feature enables flexible\nand granular control of users' access to catalogs. Access privileges may be defined that grant or restrict specific users' ability\nto delete, edit, view items, and search any given catalog. This feature does not preempt existing catalogs.\n<br>\n<br>\n<b><i>Online Documentation</i></b><br>\nThis release includes online documentation in the form of help files to guide usage of key product features. Product areas covered\ninclude Content Management (incl. categorization and category-specific attributes), Syndication, Aggregation, Administration, and\nOrder Gateway.\n<br>\n<br>\n<br>\n<br>\n<b><a name=\"plat_reqs\"></a><u>Platform Requirements</u></b>\n<br>\n<br>\nThis section is intended to assist you in planning enterprise access to Norvale's hosted solution.\n<br>\n<br>\n<b><i>Client Requirements</i></b><br>\nRelease 2.1 is certified for Microsoft Internet Explorer 5.0 SP1 and higher. The client system and hardware requirements are directly\nrelated to the requirements of the web browser as described at\n<a href=\"http://www.microsoft.com/Windows/IE/TechInfo/default.asp\">http://www.microsoft.com/Windows/IE/TechInfo/default.asp</a> for IE.\n<br>\n<br>\n<b><i>Network Requirements</i></b><br>\nThe network requirements for client access to the web server are as follows:\n<ul>\n<li>Local Area Network bandwidth requirement: 10 Mbps (100Mbps recommended)\n<li>Wide Area Network bandwidth requirement: 256Kbps (T1 recommended)\n</ul>\n<br>\n<br>\n<b><a name=\"limitations\"></a><u>Known Limitations</u></b>\n<br>\n<br>\n<b><i>Rolling Back Catalogs</i></b><br>\nIf both a catalog and its associated catalog spec are modified, a subsequent rollback of the catalog will not contain attributes\nthat were deleted from the catalog spec. It is advisable to avoid susceptibility to this situation by matching a single catalog to\na catalog spec.\n<br>\n<br>\n<br>\n<br>\n<b><a name=\"notes\"></a><u>Additional Notes</u></b>\n<br>\n<br>\n<b><i>Access Control Lists (ACL)</i></b><br>\nThe access control list feature does not preempt existing catalogs. A default control list will apply to all catalogs created\nbefore the upgrade. This access control list will grant the privileges as offered prior to the upgrade.\n<br>\n<br>\nNote that this capability does not exist for other objects such as purchase orders and specs.\n<br>\n<br>\n<b><i>Data Feeds</i></b><br>\nDatabase data sources are not supported for aggregation feeds in this release.\n<br>\n<br>\n<b><i>User Tutorials</i></b><br>\nUser Tutorials covering some of the new features in this release are available to customers. These tutorials can be downloaded\nby FTP from customer accounts at www.vendor.example.\n      </p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <a href=help_release_notes.jsp>[Back to Current Release Notes]</a>\n    <br><br>\n    </td>\n  </tr>\n</table>\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n\n            <p>&nbsp;</p>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n<!-- start footer -->\n\n");
            }
            
          // Closes the body timing section; this runs on both the warning path and the content
          // path.
          ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
          
      // The client time is the gap between the initialTime set early in the page and the moment
      // this script runs.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
        // Timer and statistics failures are caught here and only printed, so the footer script and
        // bottom row are still written.
        try {
            timer.stop();
            out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
            AustinPerformance.update(subMenu, timer.getDiff());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        
      out.write("\n");
      out.write("// alert(sPerformance);\n");
      out.write("</script>\n\n");
              // The bottom row markup comes from the current look, so a look changed by
              // display_look applies here as well.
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
        catch (Throwable e) {
            // Any failure while rendering the page becomes a script that sends the top window to
            // the static error page, with the user's locale setting as a parameter.
            String localeStr = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            String redirectOnError = "" + "<script language=\"JavaScript\">\n" +
                "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + localeStr + "\"\n" +
                "</script>\n";

            try {
                // Only failures that are not AustinException are logged as errors here.
                if (!(e instanceof AustinException)) {
                    Logger.getLogger("jsp.footer").error("Not an AustinException", e);
                }
                // When exception_visible is "true" and the context is Austin, the redirect script
                // is replaced by a stack-trace display. The inner finally still prints whichever
                // markup was ready, even if building the trace failed.
                if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
                    CharArrayWriter cw = new CharArrayWriter(1000);
                    PrintWriter pw = new PrintWriter(cw);
                    e.printStackTrace(pw);
                    String trace = cw.toString();
                    redirectOnError = UtilBean.showError(ctx, trace);
                    pw.close();
                }
            } catch (Throwable t) {
            } finally {
                out.println(redirectOnError);
            }
        }
        finally {
            // Cleanup order: clean the DB context, close the "Page::" section, open a transaction,
            // and dump the performance log to get a profile id. If the session holds PERF_POPUP, a
            // button to the profile analysis page follows, and then the work is committed.
            try {
                // clean context dbc
                ctx.getDBContext().cleanUp();
                // stop timer
                ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
                ctx.getDBContext().useTransaction();
                int profileId = ctx.getPerfLog().dump();
                // A failing profile button is only logged, so it cannot stop the commit that
                // follows.
                try {
                    if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && showProfilePopup) {
                        String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId;
                        out.println(UtilBean.showResult(ctx, "Profile info for " + profileId + " ready at " + UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null)));
                    }
                }
                catch (Throwable t) {
                    Logger.getLogger("jsp.footer").error("Could not display popup", t);
                }
                ctx.getDBContext().commit();
            } catch (Throwable e) {
                ctx.getDBContext().rollback();
                e.printStackTrace();
                Logger.getLogger("jsp.footer").error("Performance: rollback", e);
            } finally {
                ctx.getDBContext().cleanUp();
            }
            // Pairs with the registerJSP call made before rendering. It runs whether rendering
            // succeeded or failed.
            FuzaoThread.unregisterThread();
        }
                // If Out-render in the page has been set, foward to abstract custom subMenu
                if(null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet() ) {
                    StringBuffer forwardParamsStr = new StringBuffer("");
                    HashMap params = ctx.getGUIContext().getJSPForwardParams();
                    // Parameters are joined in the map's iteration order: the first gets "?" and
                    // the rest "&". Example: {a=1, b=2} could give "?a=1&b=2". Keys and values are
                    // added without URL encoding.
                    if(null != params && params.size()>0 ) {
                        int i = 0;
                        Set entries = params.entrySet();
                        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            String key = (String)entry.getKey();
                            String value = (String)entry.getValue();
                            if(i==0) {
                                forwardParamsStr.append("?"+key+"="+value+"");
                            } else {
                                forwardParamsStr.append("&"+key+"="+value+"");
                            }
                            i++;
                        }
                        
                    }

                    // The query string is turned into UTF-8 bytes and read back as ISO-8859-1.
                    // Each non-ASCII character therefore becomes one character per UTF-8 byte; "é"
                    // becomes two characters.
                    String forwardURL = ctx.getGUIContext().getJSPForwardURL()+(new String(forwardParamsStr.toString().getBytes("UTF-8"), "ISO8859-1"));
                    // Clearing the stored forward URL keeps the session-scoped context from
                    // forwarding again on the next request.
                    ctx.getGUIContext().setJSPForwardURL(null);
                    out.clear();
                    pageContext.forward(forwardURL);
                    return;
                }
      out.write("\n");
      out.write("\n");
      out.write("\n");
      } catch (Throwable t) {
        // Discards whatever is still buffered, so the error page output does not follow part of
        // this page's HTML.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      } finally {
        while (!_jspx_iterationTags.empty()) {
          ((Tag)_jspx_iterationTags.pop()).release();
        }
        // Releases the page context obtained at the start, including on the login-redirect and
        // forward paths that return early.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
  }
}
