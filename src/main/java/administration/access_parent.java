/*
 * Renders an administration page, identified by subMenu, that offers up to four access-related
 * sections, and shows each one only when the user holds its view permission. A request first takes
 * the session's AustinContext, creating it if absent. It forwards to the login page when the
 * security context is invalid, and otherwise checks page access. It then writes the head, with its
 * session-timeout scripts and breadcrumb, then the body, then a footer that reports timing. A
 * finally block closes the performance log and commits or rolls back the database context. After
 * that, any forward URL queued in the GUI context is followed. The session-scoped context is the
 * state shared by every step.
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
 * Servlet for this page; all of its work happens in _jspService, once per request.
 */
public class access_parent
        extends HttpJspBase {
  /**
   * Page identifier passed to every context lookup below: page URL, title, page id, permissions,
   * menu and performance labels. It is static, so every instance of the class shares it.
   */
  static int subMenu = ResourceList.PAGE_OBJ_ACCESS_PARENT;
  /**
   * Static guard so _jspx_init runs once per loaded class, not once per request.
   */
  private static boolean _jspx_inited = false;

  /**
   * Initialization hook run once, before the first request is served; its body is empty.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Runs in this order: init guard, page context, session context, login check, access check,
   * header, body, footer, then performance commit and any queued forward. Any Throwable that
   * escapes is cleared from the buffer and passed to the page context's exception handling.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

    // These start as null so the outer catch and finally blocks can tell how far setup got before
    // a failure.
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;

    // Every Tag left on this stack is released in the outer finally, most recent first.
    Stack _whale_stack_of_tag_instances_ = new Stack();

    try {

      // Double-checked locking: the unsynchronized test skips the lock once init has run, and the
      // second test inside the lock stops two threads from both calling _jspx_init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type is set before the page context is created, so the writer it supplies
      // encodes in ISO-8859-1.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments ask for a session, an 8192-character buffer and autoflush. out.clear()
      // before each forward below only succeeds while nothing has yet been flushed from that
      // buffer; if it has, JspWriter.clear throws IOException.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      // getSession here returns a session, because the page context was created with session
      // support enabled.
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!---- Acme Confidential\n"
              + "-- OCO Source Materials\n"
              + "-- 5724-I68.\n"
              + "-- \u00c2\u00a9 Copyright Acme Corp. 2000, 2007 - All Rights Reserved.\n"
              + "-- US Government Users Restricted Rights - Use, duplication or disclosure\n"
              + " -- restricted by GSA ADP Schedule Contract with Acme Corp.\n"
              + "-->\n"
              + "\n");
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

      // Response headers can still be changed at this point, because the output so far is only
      // blank lines held in the buffer.
      HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");
      out.write("\n\n\n");

      AustinContext ctx = null;
      // Locking on the session keeps two concurrent requests of the same session from each
      // creating and storing a separate context; the lookup and the store happen under the same
      // lock.
      synchronized (session) {
        ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null) {
          {
            try {
              // A missing class is rethrown as InstantiationException; any other failure is
              // wrapped in a ServletException. Either one reaches the outer catch.
              ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
            } catch (ClassNotFoundException exc) {
              throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
              throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
            }
          }
          // The new context is stored under "ctx" in session scope, so later requests from this
          // session reuse it.
          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
      }

      out.write("\n");
      out.write("<html ");

      // Bidi locales get dir="RTL" on the root element, so the browser lays the page out right to
      // left.
      if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {

        out.write(" dir=\"RTL\" ");

      }

      out.write(">\n");

      // All later parameter and URI reads go through this FuzaoRequest wrapper, not through the
      // raw request.
      HttpServletRequest as_request = new FuzaoRequest(request);

      // Together with the PERF_POPUP session attribute, this gates the profile link written in the
      // finally block.
      boolean popupDebug = true;

      // recreate context if redirected from login
      String fromLogin = StringUtils.checkString(as_request.getParameter("trigo_login"), null);
      // A non-null trigo_login parameter marks a return from the login page, so the context is
      // rebuilt from this request before validity is checked.
      if (null != fromLogin) {
        ctx.initializeContextFromRequest(as_request);
      }

      // if user is invalid, prompt login page.
      if (!ctx.getSecurityContext().isValid()) {
        String forwardURL = null;

        // return here after login only for the secure invoker or a fresh login
        if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != fromLogin) {
          // For example, a request to /page.jsp?a=1 stores "/page.jsp?a=1". In every other case
          // forwardURL stays null, and setting null clears any earlier target.
          forwardURL = as_request.getRequestURI() + "?" + as_request.getQueryString();
        }
        ctx.getGUIContext().setJSPForwardURL(forwardURL);

        out.write("\n");
        // The buffered output is discarded so that the forward can replace the whole response.
        out.clear();
        pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");

        // The inner try block has not started yet, so none of its performance and thread cleanup
        // runs on this path. The outer finally still releases the page context.
        return;
      }

      // Becomes false when the view check fails for a page that has no exemption, or when the page
      // is restricted to Austin users and this user is not one.
      boolean allowApplicableReq = true;
      try {
        // This registration is paired with FuzaoThread.unregisterThread at the end of the inner
        // finally.
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        //Reset and begin the perf log
        ctx.getPerfLog().reset();
        // This outer page timer is closed by the end call in the finally block, with the same
        // "Page::" label.
        ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

        // The no-privilege and sign-out pages skip the view permission check entirely.
        boolean allowNoReq = (subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE) || (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT);

        // The permission name is the page id plus "__view"; it is only checked when the page has
        // no exemption.
        boolean before = !allowNoReq && !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"));
        if (before) {
          // These four pages keep allowApplicableReq true even when the view permission is
          // missing.
          if (subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) {
            // do nothing
          } else if (subMenu == ResourceList.PAGE_OBJ_RENDERER) {
            //do nothing
          } else if (subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) {
            //do nothing
          } else if (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT) {
            //do nothing
          } else {
            allowApplicableReq = false;
          }
        }

        if (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin()) {
          allowApplicableReq = false;
        }

        // The context is marked invalid unless the page id starts with "HELP_" (indexOf != 0 means
        // the prefix is absent). While it is invalid, the body prints a warning in place of the
        // page content.
        if (!allowApplicableReq && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
          ctx.setValid(false);
        }
        ctx.getGUIContext().setCurrentSubMenu(subMenu);
        // Read once here; for Austin users it becomes the company recorded in the activity log.
        int companyId = ctx.getCompanyId();


        out.write("\n\n");
        out.write("\n");
        out.write("\n");
        out.write("<!-- \n");
        out.write("-- Acme Confidential\n");
        out.write("-- OCO Source Materials\n");
        out.write("-- 5724-I68.\n");
        out.write("-- (C) Copyright Acme Corp. 2000, 2004 - All Rights Reserved.\n");
        out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
        out.write("-- restricted by GSA ADP Schedule Contract with Acme Corp.\n");
        out.write("-->\n");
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

        String spc = "";
        // When the GB18030_enabled setting is "on", spc adds a font-family style to the popup cell
        // in show(). Otherwise it stays empty and adds nothing.
        if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
          spc = "style=\"font-family:宋体-18030\"";
        }

        out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");

        // show(obj) displays the text of the selected option in an IE window.createPopup popup; a
        // first show at width 0 measures scrollWidth, and a second show uses that width.
        out.write("\n<script language=\"JavaScript\">\n");
        out.write("var pagectx = new Object();\n");
        out.write("var oPopup = window.createPopup();\n");
        out.write("\n");
        out.write("function show(obj)\n");
        out.write("{   \n");
        out.write("    \n");
        out.write("    var display='<table><tr><td nowrap ");
        out.print(spc);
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
        out.write("</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
        StringBuffer sb = null;

        // This timer runs until at.stop() in the footer, and its difference is reported as the
        // server time in milliseconds.
        AustinTimer at = new AustinTimer();

        // The locale parameter is split on "_" into at most three parts: "fr_CA" gives
        // ("fr","CA",""), "de" gives ("de","",""), and any fourth token is ignored.
        if (null != as_request.getParameter("locale")) {
          String loc = as_request.getParameter("locale");
          String lang = "";
          String country = "";
          String variant = "";
          StringTokenizer t = new StringTokenizer(loc, "_");
          if (t.hasMoreTokens()) {
            lang = t.nextToken();
            if (t.hasMoreTokens()) {
              country = t.nextToken();
              if (t.hasMoreTokens()) {
                variant = t.nextToken();
              }
            }
          }

          ctx.getLocaleContext().setLocale(new Locale(lang, country, variant));
        }

        // Bit 0 of the log flag turns on activity logging. A row with user, company, page and the
        // current time is inserted for each request to this page.
        if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
          int aUserId = ctx.getSecurityContext().getUserId();
          // Austin users are logged under the context's current company; all other users are
          // logged under their own security-context company.
          int aCompanyId = ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();
          GenSecLogUseractivity var = new GenSecLogUseractivity(aUserId, aCompanyId, subMenu, new Date());
          GenSecLogUseractivityTable.insert(ctx, var);
        }
        ctx.getLocalContext().setPage(subMenu);
        // The header timer opened here is closed just before the body timer starts.
        ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
        // A display_look parameter rebuilds the GUI look before any of its stylesheet or paragraph
        // markup is written.
        if (null != as_request.getParameter("display_look")) {
          ctx.getGUIContext().buildLook(as_request.getParameter("display_look"));
        }

        // The head holds the title, the stylesheets, the menu scripts and the charset meta tag,
        // which uses Const.CHARSET_VALUE.
        out.write("\n\n<html ");
        if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
          out.write(" dir=\"RTL\" ");
        }
        out.write(">\n<head>\n");
        out.write("<title>");
        out.print(Tools.displayTitle(ctx, subMenu));
        out.write("</title>\n");
        out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
        out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
        out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
        out.print(Const.CHARSET_VALUE);
        out.write("\">\n");
        out.write("\n");
        out.print(UtilBean.getHeadFont());
        out.write("\n");
        out.write("<script src=\"/js/tools.js\"></script>\n");
        out.write("\n");
        out.write("\n");
        out.write("<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
        out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n");
        out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n");
        out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
        out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n");
        out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n");
        out.write("\n");
        out.write("<script>\n");
        out.write("function nyi() { alert('not yet implemented');}\n");
        out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
        out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
        out.write("Menu.prototype.showTimeout = 250;\n");
        out.write("Menu.prototype.closeTimeout = 250;\n");
        out.write("</script>\n");
        out.write("\n\n");
        out.write("\n\n");
        out.print(ctx.getGUIContext().getLook().getStyleSheet());
        out.write("\n\n");
        out.print(UtilBean.getAppFont(ctx));
        out.write("\n\n");
        // The session length in seconds comes from max_inactive_interval, and defaults to 1800
        // when the value is absent or not an integer.
        int ext_auth_max_inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
        // seconds before the session timeout at which the user is prompted
        int interval_before_end = ext_auth_max_inactive_interval / 6;
        out.write("\n");
        out.write("<script language=\"JavaScript\">\n");
        out.write("\n");
        out.write("\n");
        out.write("    setLastPostTime();\n");
        // The IE4 variant asks to extend the session once the threshold has passed. On confirm it
        // submits the hidden form and re-arms the timer. Before the threshold, it re-arms itself
        // only for the time that remains.
        out.write("    function resetTrigoSessionIE4()\n");
        out.write("    {\n");
        out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
        out.write("        if (timeSinceLastPost >= ");
        // With the default of 1800, interval_before_end is 300. The prompt threshold is then
        // (1800-300)*1000 = 1,500,000 ms, and the message shows 300/60 = 5 minutes. The integer
        // division rounds down, so an interval of 100 gives 16 seconds and a message of 0 minutes.
        out.print((ext_auth_max_inactive_interval - interval_before_end) * 1000);
        out.write(")\n");
        out.write("        {\n");
        out.write("            if (window.confirm(\"");
        out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{interval_before_end / 60 + ""}));
        out.write("\"))\n");
        out.write("            {\n");
        out.write("                var f = document.reset_session_form;\n");
        out.write("                f.submit();\n");
        out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print((ext_auth_max_inactive_interval - interval_before_end) * 1000);
        out.write(");\n");
        out.write("            }\n");
        out.write("        }\n");
        out.write("        else\n");
        out.write("        {\n");
        out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print((ext_auth_max_inactive_interval - interval_before_end) * 1000);
        out.write("-timeSinceLastPost);\n");
        out.write("        }\n");
        out.write("    }\n");
        out.write("\n");
        // The non-IE4 variant writes a small popup window holding the confirm prompt and the form,
        // in place of the hidden iframe.
        out.write("    function resetTrigoSessionPopup(a) {\n");
        out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
        out.write("        if (timeSinceLastPost >= ");
        out.print((ext_auth_max_inactive_interval - interval_before_end) * 1000);
        out.write(")\n");
        out.write("        {\n");
        out.write("            h = 100;\n");
        out.write("            w = 100;\n");
        out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
        out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
        out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n");
        out.write("\n");
        out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
        out.write("            reset_session_window.document.writeln('<html><body>');\n");
        out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
        out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
        out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
        out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{interval_before_end / 60 + ""}));
        out.write("\"))');\n");
        out.write("            reset_session_window.document.writeln('    {');\n");
        out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
        out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print((ext_auth_max_inactive_interval - interval_before_end) * 1000);
        out.write(");');\n");
        out.write("            reset_session_window.document.writeln('    }');\n");
        out.write("            reset_session_window.document.writeln('<\\/script>');\n");
        out.write("            reset_session_window.document.writeln('</body></html>');\n");
        out.write("            reset_session_window.close();\n");
        out.write("        }\n");
        out.write("        else\n");
        out.write("        {\n");
        out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print((ext_auth_max_inactive_interval - interval_before_end) * 1000);
        out.write("-timeSinceLastPost);\n");
        out.write("        }\n");
        out.write("    }\n");
        out.write("\n");
        // The IE4 branch writes the hidden iframe, and the form that targets it, before starting
        // its timer. Both branches first fire at the same threshold.
        out.write("    if (IE4)\n");
        out.write("    {\n");
        out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
        out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
        out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
        out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print((ext_auth_max_inactive_interval - interval_before_end) * 1000);
        out.write(");\n");
        out.write("    }\n");
        out.write("    else\n");
        out.write("    {\n");
        out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print((ext_auth_max_inactive_interval - interval_before_end) * 1000);
        out.write(");\n");
        out.write("    }\n");
        out.write("</script>\n");
        out.write("\n");
        out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
        out.write("\n");
        out.print(UtilBean.getToolbarPos(ctx));
        out.write("\n");
        out.write("\n");
        out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n");
        out.write("\n");
        out.write("<style type=\"text/css\">\n");
        out.write(".coolButton\t{width: 20; height: 20; margin: 1px;}\n");
        out.write("</style>\n");
        out.write("\n</head>\n");
        out.write("\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

        // The breadcrumb starts as a bold, unlinked cell naming the current page's main page.
        StringBuffer menuMarkup = new StringBuffer();
        StringBuffer sCell = new StringBuffer();
        TopMenu2 ptm = ctx.getMenu(subMenu);
        // The color scheme named by the current menu supplies the separator image put between
        // breadcrumb cells.
        IColorScheme cs = ctx.getGUIContext().getColorScheme(ptm.getColorSchemeName());

        menuMarkup.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

        sCell.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
        sCell.append("<b><font color='#111111'>");
        sCell.append(ptm.getMainPageName(ctx));
        sCell.append("</font></b></td>");

        // Each parent menu is placed in front of the cells built so far, as a link cell followed
        // by a separator cell. For menus A > B > C, the result reads A, sep, B, sep, C. The
        // topmost menu shows its own name, and the others show their main page name.
        while (ptm.getParentMenu() != null) {
          ptm = ptm.getParentMenu();

          String sMenuName = (ptm.getParentMenu() == null) ? ptm.getName() : ptm.getMainPageName(ctx);
          StringBuffer stmp = sCell;
          sCell = new StringBuffer();
          sCell.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
          sCell.append(ctx.getPageURL(ptm.getMainPageId()));
          sCell.append("'><b><font color='#111111'>");
          sCell.append(sMenuName);
          sCell.append("</font></b></a></td>");
          sCell.append("<td valign='middle'>" + cs.getSeparatorImgTag(ctx) + "</td>");
          sCell.append(stmp);
        }

        menuMarkup.append(sCell);

        menuMarkup.append("</tr></table>");
        out.write("\n");
        out.write("\n");
        out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>");
        out.write("\n");
        out.write("\n");
        out.write("<script language='JavaScript'>\n");
        out.write("\n");
        out.write("var page_bookmark_mylinks_extra = '';\n");
        out.write("var page_bookmark_mylinks_title = '';\n");
        out.write("var page_bookmark_mylinks_submenu_id = '';\n");
        out.write("var page_bookmark_mylinks_groupid = '';\n");

        //check if this is the page to be bookmarkable or not
        if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
          sb = new StringBuffer("<a class=popupMenu target=rightframe href=\"")
                  .append(ctx.getPageURL(subMenu))
                  .append("\">")
                  .append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">")
                  .append(ctx.getPageTitle(subMenu)).append("</td></a>");

          out.write("\n");
          out.write("   page_bookmark_mylinks_submenu_id = '");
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
          // The link markup is escaped for JavaScript because it is placed inside a single-quoted
          // script string.
          out.print(StringUtils.escapeForJS(sb.toString()));
          out.write("');\n");
          out.write("           }\n");
          out.write("        }\n");
          out.write("    }\n");
        }
        out.write("\n");
        // The breadcrumb table is pushed into the parent window's path_of_active_page element when
        // that element exists.
        out.write("\nif (window.parent)\n");
        out.write("{\n");
        out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
        out.write("    {\n");
        out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
        out.print(menuMarkup.toString());
        out.write("\";\n");
        out.write("    }\n");
        out.write("}\n");
        out.write("\n");
        out.write("</script>\n");
        out.write("\n");
        // The hidden fields carry both forms of the page identity: the numeric subMenu and the
        // string page id.
        sb = new StringBuffer("<input type=hidden name=pageId value='").append(subMenu).append("'>");
        out.println(sb.toString());
        sb = new StringBuffer("<input type=hidden name=pageStr value='").append(ctx.getPageId(subMenu)).append("'>");
        out.println(sb.toString());
        // This closes the header timer opened at the start of the head.
        ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
        ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
        // An invalid context gets only a warning paragraph. Validity is then set back to true, so
        // the next request in this session starts valid again.
        if (!ctx.isValid()) {
          out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
          sb = new StringBuffer(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()).append("<br>");
          out.println(sb.toString());
          out.println(ctx.getGUIContext().getLook().endParagraph());
          ctx.setValid(true);
        } else {
          // The renderer messages are escaped for JavaScript because they are placed inside
          // double-quoted script strings.
          out.write("\n\n<script>\n");
          out.write("function smartrenderer()\n");
          out.write("{\n");
          out.write("  this.SYNC_FAIL_JS = \"");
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
          // ignoreLengthCheck is true only when the default locale string is exactly "ja_JP".
          out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
          out.write(";\n");
          out.write("\n");
          out.write("</script>\n");

          out.write("\n");
          out.write("\n");
          out.write("\n");
          out.write("\n");
          out.write("\n");
          out.write("\n");

          // The back link is built from the request here and rendered after the sections.
          BackLink refLink = new BackLink(as_request);

          out.write("\n");
          // Each of the four sections is a paragraph holding its page title and description, gated
          // on its own view permission. A user with none of the four permissions sees only the
          // back link.
          if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CTG_ACCESS_CONSOLE__view)) {
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_CTG_ACCESS_CONSOLE, ctx.getPageTitle(ResourceList.PAGE_OBJ_CTG_ACCESS_CONSOLE), ResourceList.PAGE_OBJ_CTG_ACCESS_CONSOLE, as_request));
            out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_CTG_ACCESS_CONSOLE));
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().endParagraph());
            out.write("\n");
          }
          out.write("\n");
          if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CTG_ACCESS_PRV__view)) {
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_CTG_ACCESS_PRV, ctx.getPageTitle(ResourceList.PAGE_OBJ_CTG_ACCESS_PRV), ResourceList.PAGE_OBJ_CTG_ACCESS_PRV, as_request));
            out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_CTG_ACCESS_PRV));
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().endParagraph());
            out.write("\n");
          }
          out.write("\n");
          if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CTR_ACCESS_CONSOLE__view)) {
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_CTR_ACCESS_CONSOLE, ctx.getPageTitle(ResourceList.PAGE_OBJ_CTR_ACCESS_CONSOLE), ResourceList.PAGE_OBJ_CTR_ACCESS_CONSOLE, as_request));
            out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_CTR_ACCESS_CONSOLE));
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().endParagraph());
            out.write("\n");
          }
          out.write("\n");
          if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CTR_ACCESS_PRV__view)) {
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_CTR_ACCESS_PRV, ctx.getPageTitle(ResourceList.PAGE_OBJ_CTR_ACCESS_PRV), ResourceList.PAGE_OBJ_CTR_ACCESS_PRV, as_request));
            out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_CTR_ACCESS_PRV));
            out.write("\n");
            out.print(ctx.getGUIContext().getLook().endParagraph());
            out.write("\n");
          }
          out.write("\n");

          // back button
          out.print(refLink.displayBackTable(ctx));

          out.write("\n");
          out.write("\n");
          out.write("\n");
          out.write("\n");

          out.write("\n\n\n<!-- start footer -->\n\n");
        }
        // This closes the body timer, on both the warning path and the normal path.
        ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

        // The client time is measured from initialTime, which the earlier script sets near the top
        // of the page.
        out.write("\n\n<script>\n");
        out.write("if (null != initialTime)\n");
        out.write("{\n");
        out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
        out.write("}\n");


        // Timing failures are printed and swallowed, so the bottom row and the closing tags are
        // still written. AustinPerformance records this page's server time.
        try {
          at.stop();
          out.println(new StringBuffer().append("sPerformance += \"[Server (ms): ").append(at.getDiff()).append("]\";").toString());
          AustinPerformance.update(subMenu, at.getDiff());
        } catch (Throwable t) {
          t.printStackTrace();
        }

        out.write("\n");
        out.write("// alert(sPerformance);\n");
        out.write("</script>\n\n");

        out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));

        out.write("\n\n");
        out.write("</body>\n");
        out.write("</html>\n");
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
        String userLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        String errorMarkup = new StringBuffer()
                .append("<script language=\"JavaScript\">\ntop.document.location.href = \"")
                .append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR))
                .append("?locale=").append(userLocale).append("\"\n")
                .append("</script>\n")
                .toString();
        try {
          if (!(t instanceof AustinException)) {
            Logger.getLogger("jsp.footer").error("Not an AustinException", t);
          }
          // show the stack trace instead of redirecting when configured to
          if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
            CharArrayWriter traceBuffer = new CharArrayWriter(1000);
            PrintWriter traceWriter = new PrintWriter(traceBuffer);
            t.printStackTrace(traceWriter);
            errorMarkup = UtilBean.showError(ctx, traceBuffer.toString());
            traceWriter.close();
          }
        } catch (Throwable ignored) {
        } finally {
          out.println(errorMarkup);
        }
      } finally {
        try {
          // The DB context is cleaned up before the performance log is ended and dumped inside a
          // transaction. dump returns the profile id used in the popup link.
          ctx.getDBContext().cleanUp();
          ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
          ctx.getDBContext().useTransaction();
          int profileId = ctx.getPerfLog().dump();
          try {
            // The profile link appears only when the session holds PERF_POPUP. A failure here is
            // logged without stopping the commit that follows.
            if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && popupDebug) {
              String profileUrl = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId;
              String submitButtonJS = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",
                      "onClick=\"openTrigoPopupWin('" + profileUrl + "'); return false;\"", false, null);
              out.println(UtilBean.showResult(ctx, "Profile info for " + profileId + " ready at " + submitButtonJS));
            }
          } catch (Throwable t) {
            Logger.getLogger("jsp.footer").error("Could not display popup", t);
          }
          ctx.getDBContext().commit();
        } catch (Throwable t) {
          // If the performance write fails it is rolled back, and cleanUp runs in every case.
          ctx.getDBContext().rollback();
          t.printStackTrace();
          Logger.getLogger("jsp.footer").error("Performance: rollback", t);
        } finally {
          ctx.getDBContext().cleanUp();
        }
        FuzaoThread.unregisterThread();
      }

      // The forward runs after all cleanup, only when a forward URL was queued in the GUI context
      // during this request.
      if (ctx != null && ctx.getGUIContext() != null && ctx.getGUIContext().isJSPForwardSet()) {
        StringBuffer forwardUrl = new StringBuffer("");
        HashMap paramMap = ctx.getGUIContext().getJSPForwardParams();
        if (null != paramMap && paramMap.size() > 0) {
          int count = 0;
          // The query string starts with "?" and continues with "&": {a=1, b=2} gives "?a=1&b=2",
          // in whatever order the HashMap iterates.
          for (java.util.Iterator iter = paramMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            String thisKey = (String) entry.getKey();
            String thisVal = (String) entry.getValue();
            if (count == 0) {
              String newUrl = new StringBuffer().append("?").append(thisKey).append("=").append(thisVal).append("").toString();
              forwardUrl.append(newUrl);
            } else {
              String newUrl = new StringBuffer().append("&").append(thisKey).append("=").append(thisVal).append("").toString();
              forwardUrl.append(newUrl);
            }

            count++;
          }
        }
        // The UTF-8 bytes are read back as ISO8859-1 characters, one character per byte, so "é"
        // becomes the two characters "Ã©". The result is appended to the queued URL.
        forwardUrl = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(forwardUrl.toString().getBytes("UTF-8"), "ISO8859-1"));
        // The queued URL is cleared so that a later request does not forward again.
        ctx.getGUIContext().setJSPForwardURL(null);

        out.clear();
        pageContext.forward(forwardUrl.toString());

        return;
      }

      out.write("\n");
      out.write("\n");
      out.write("\n");

    } catch (Throwable ex) {
      // Whatever is still buffered is discarded, so that the page context can produce an error
      // response in place of partial page output.
      if (out != null && out.getBufferSize() != 0) {
        out.clearBuffer();
      }
      if (pageContext != null) {
        pageContext.handlePageException(ex);
      }
    } finally {
      // In the outer finally, every Tag still on the stack is released, then the page context is
      // returned to the factory if it was created.
      while (!_whale_stack_of_tag_instances_.empty()) {
        ((Tag) _whale_stack_of_tag_instances_.pop()).release();
      }

      if (_jspxFactory != null) {
        _jspxFactory.releasePageContext(pageContext);
      }
    }
  }

}
