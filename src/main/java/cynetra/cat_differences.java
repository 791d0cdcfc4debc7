/*
 * Renders the catalog differences page. It first sets up a session-scoped AustinContext and checks
 * login and page access, then writes the common header, the session-timeout scripts and the
 * breadcrumb. A four-step SelectBeanManager then collects a catalog, a first version, a second
 * version and the difference types. When every step is complete, the catalog manager supplies the
 * differences between the two versions, and the page prints one summary row per chosen type with a
 * count and a preview button. A preview post names one type in diff_type_to_display, and that
 * type's items are then listed through ItemSetView. After the body, the perf log is committed or
 * rolled back through the DB context, and the request may forward to a URL recorded in the GUI
 * context.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.austinBeans.CatalogVersionBean;
import com.ibm.ccd.common.austinBeans.DiffTypeBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.DiffTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.selectBeans.ISelectBean;
import com.ibm.ccd.common.selectBeans.SelectBeanManager;
import com.ibm.ccd.common.selectBeans.SelectCtg;
import com.ibm.ccd.common.selectBeans.SelectCtgVersion;
import com.ibm.ccd.common.selectBeans.SelectDiffType;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.SessionBeanBasket;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.common.ItemDataSource;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICatalogDifferences;
import com.ibm.ccd.content.view.ItemAction;
import com.ibm.ccd.content.view.ItemSetView;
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

public class cat_differences extends HttpJspBase {
    /**
     * Page identifier that keys most of this page: menu entry, title, URL, page id string, access
     * checks, activity logging and performance timer names.
     */
    static int subMenu = ResourceList.PAGE_OBJ_CAT_DIFFERENCES;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/cynetra/cat_differences.jsp#3 $";
    static final String cvsTagName = "$Name:  $";

    public cat_differences() {
    }

    /**
     * Becomes true once _jspx_init has run; being static, it is shared by every instance of this
     * page class.
     */
    private static boolean _jspx_inited = false;

    /**
     * Does no work in this class; _jspService calls it once, guarded by _jspx_inited.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    // escapes a request value that is written into an HTML attribute
    private static String escapeHtmlAttribute(String value)
    {
        // A null value yields the four letters null, the same text string concatenation gives, so
        // a missing parameter still produces a quoted attribute value.
        if (value == null)
            return "null";
        // Sized to the input; each escaped character expands to four to six characters, so the
        // buffer grows as needed.
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // One pass over the characters, so nothing is escaped twice within a call: a"b<c
            // becomes a&quot;b&lt;c, while input already holding &amp; becomes &amp;amp;.
            switch (c)
            {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Handles each request in a fixed order: one-time init, page context setup, session context
     * lookup, login check, then the labeled page_body block that renders the page, then an
     * optional forward recorded in the GUI context. Any Throwable escaping all of that goes to the
     * page context's exception handling, and the page context is released at the end.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {

        // Declared null before the try so the outer catch and finally can test whether setup got
        // far enough to clear the buffer or release the page context.
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;

            JspWriter out = null;

        // Tags pushed here are released in the outer finally; this page pushes none, so that loop
        // finds the stack empty.
        Stack tagStack = new Stack();

        try {
            // Double-checked guard: the inner test stops a thread that waited on the lock from
            // running _jspx_init again after another thread has finished it.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Set before anything is written, so this page's response goes out as ISO-8859-1 text.
            response.setContentType("text/html;charset=ISO-8859-1");

            // Arguments request no error page URL, a session, an 8192-character buffer and
            // auto-flush; out.clear() before a forward can only discard output that is still in
            // that buffer.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            // A session always exists here because getPageContext was asked to create one; it
            // serves as the lock for context creation below.
            session = pageContext.getSession();
            out = pageContext.getOut();
            // Static markup and blank lines are copied straight into the buffered writer; they
            // carry no logic.
            out.write("<!-- {COPYRIGHT-TOP} -\n");
            out.write("- Licensed Materials - Property of Examplesoft\n");
            out.write("- 5724-I68\n");
            out.write("-\n");
            out.write("- (C) Copyright Examplesoft 2000, 2006\n");
            out.write("-\n");
            out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
            out.write("- disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n");
            out.write("- {COPYRIGHT-END} -->\n\n");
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
            out.write("\r\n");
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

    // Filled in below from the session; declared here so the page_body catch and finally and the
    // forward step can reach it.
    AustinContext ctx = null;
    // Gates the profile popup in the page_body finally, together with the PERF_POPUP session
    // entry; nothing in this page sets it to false.
    boolean popup_perf_stats = true;


            out.write("\n\n");
            out.write("\n\n");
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
  // create Austin Bean
  synchronized (session) {
  // Locking on the session gives concurrent requests from one user a single AustinContext: the
  // first request creates it and stores it in session scope, and later ones reuse it.
  ctx = 
					(AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
				if (ctx == null){
					try {
						// Loaded through this page's class loader; a missing class is rethrown as
						// InstantiationException and any other failure as ServletException, and
						// both end in the outer handler.
						ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
					}
					pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
  }
 
            out.write("\n<html ");

    // Right-to-left locales get dir=RTL on the html element.
    if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
        out.write(" dir=\"RTL\" ");
    }
    
            out.write(">\n");
 
  // Every parameter read after this point goes through the FuzaoRequest wrapper, not the raw
  // request.
  HttpServletRequest httpRequest = new FuzaoRequest(request);
  boolean is_login_request = false;
  // When checkString yields a value for trigo_login, the request counts as a login post and the
  // security context is re-initialised from it.
  String login = StringUtils.checkString(httpRequest.getParameter("trigo_login"), null);
  if (null != login)
  {
      is_login_request = true;
      ctx.initializeContextFromRequest(httpRequest);
  }

  // if its invalid, go back to login
  if (!ctx.getSecurityContext().isValid())
  {
      // forward back to login if necessary
      String sPostLoginURL = null;
      // what page do we show after they've logged in
      // If the user is trying to load the select object page
      // or is logging in set the query string so they get sent
      // back to next page when they log in otherwise don't
      // worry about it to prevent recur. posts
      if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || is_login_request)
      {
          sPostLoginURL = httpRequest.getRequestURI() + "?" + httpRequest.getQueryString();
      }

      // Stored on the GUI context of the session-wide ctx, so it outlives this request; a null
      // here replaces any earlier target.
      ctx.getGUIContext().setJSPForwardURL(sPostLoginURL);
      out.write("\n");
      // Buffered output is dropped so the login page starts with an empty response; the return
      // skips page_body, so its perf and thread cleanup do not run for this request.
      out.clear();
      pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
      return;
  }

  // Labeled so the deleted-catalog path can break out early; its catch writes an error redirect,
  // and its finally handles the perf log, DB cleanup and thread unregistration.
  page_body: try {
    // Registers this page with the current thread; the page_body finally calls unregisterThread.
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu) );
    // The perf log is reset for each request; the Page:: timer begun here is ended in the
    // page_body finally just before the log is dumped.
    ctx.getPerfLog().reset();
    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
    // Access is granted outright for a few listed pages, or otherwise when the user holds the
    // page's <pageId>__view object action.
    boolean is_allowed =
          subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_NO_PRIVILEGE ||
          subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SIGN_OUT ||
          ctx.getSecurityContext().hasAccess(
            ObjectActionInfo.getObjectActionId(
              ctx.getPageId(subMenu) + "__view"
            )
          ) ||
          // add company under Administration>Effective User can be display to all user
          subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ADM_EFF_COMPANY ||
          // renderer cant be available any logged in user
          subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_RENDERER ||
          // not matter what you can to go there and see workflow steps
          subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP||
           // everyone is allowed to sign out at anytime
          subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SIGN_OUT;
    // make sure pages that are for Austin use only are only accessed by
    // an austin user
    boolean is_proper_user = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin() ? false : true;
    // Denial does not stop the request; setValid(false) makes the body branch print a no-privilege
    // warning instead of the page content.
    if (!is_allowed || !is_proper_user)
    {
      // Help's don't have object_action settings.  This is because even the adhoc ones that they have
      // set up need the menu there so the saved query links show up.  Help just assumes that
      // if the user is logged in then they can view the help for a particular page.
      if (ctx.getPageId(subMenu).indexOf("HELP_") != 0 )
        ctx.setValid(false);
    }
    ctx.getGUIContext().setCurrentSubMenu(subMenu);
    // Company id captured once; activity logging uses it for Austin users.
    int current_compid = ctx.getCompanyId();

            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("<!-- \n");
            out.write("-- Examplesoft Confidential\n");
            out.write("-- OCO Source Materials\n");
            out.write("-- 5724-I68.\n");
            out.write("-- (C) Copyright Examplesoft 2000, 2004 - All Rights Reserved.\n");
            out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
            out.write("-- restricted by GSA ADP Schedule Contract with Examplesoft.\n");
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
            out.write("\n\n");
            out.write("<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t");
            out.write("\n\n");
            out.write("\n");
            out.write("\n");

            // font style used when GB18030 is enabled
            String sFontStyle = "";
            // With GB18030 on, this inline font style is spliced into the popup markup of the
            // show() script below; otherwise the empty string adds nothing.
            if(Configuration.getValue("GB18030_enabled", "off").equals("on")) 
                sFontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"" ;
            
            out.write("\n\n");
            // initialTime is taken in the browser, and the footer script subtracts it to report
            // client render time.
            out.write("<script>var initialTime = (new Date()).valueOf();</script>");
            out.write("\n\n");
            out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
            out.print(sFontStyle);
            out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n");
            out.write("\n");
            out.write("<script>var initialTime = (new Date()).valueOf();</script>");
            out.write("\n");

  // Started before the locale and header work and stopped in the footer, so the reported server
  // time covers nearly the whole page.
  AustinTimer austinTimer = new AustinTimer();

  // see if they pass in a locale
 if (null != httpRequest.getParameter("locale"))
 {
    // Splits on underscores into at most three parts: fr_CA_X gives language fr, country CA and
    // variant X; en gives en with an empty country and variant.
    String localeparam = httpRequest.getParameter("locale");
    String language = "";
    String country = "";
    String variant = "";
    StringTokenizer st = new StringTokenizer(localeparam, "_");
    if (st.hasMoreTokens())
    {
      language = st.nextToken();
      if (st.hasMoreTokens())
      {
          country = st.nextToken();
          if (st.hasMoreTokens())
              variant = st.nextToken();
      }
    }
    ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
  }
  // Bit 0 of the log flag turns activity logging on: a flag of 3 logs this view, a flag of 2 does
  // not.
  if ( (1 & ctx.getSecurityContext().getLogFlag()) == 1){
      int e2mUserID = ctx.getSecurityContext().getUserId();
      int e2mCompID = 0;
      // Austin users are logged under the context's current company, all others under the company
      // in their security context.
      if (ctx.isAustin())
          e2mCompID = current_compid;
      else
          e2mCompID = ctx.getSecurityContext().getCompanyId();
      Date now = new Date();
      GenSecLogUseractivity e2mLog = new GenSecLogUseractivity( e2mUserID, e2mCompID, subMenu, now );
      // One row per page view, holding user, company, page id and the current time.
      GenSecLogUseractivityTable.insert(ctx, e2mLog);
  }

  // Page::Header timing starts here and ends just before the body timer begins.
  ctx.getLocalContext().setPage(subMenu);
  ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
  // make sure any look changes are saved
  if(null != httpRequest.getParameter("display_look"))
  {
      // Applied before any look-based markup (stylesheet, scroller, bottom row) is written for
      // this request.
      ctx.getGUIContext().buildLook(httpRequest.getParameter("display_look"));
  }

            out.write("\n\n<html ");

        if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
            out.write(" dir=\"RTL\" ");
        }
        
            out.write(">\n<head>\n<title>");
            out.print( Tools.displayTitle(ctx, subMenu));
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

    // Session timeout in seconds, with 1800 as the fallback passed to checkInt; the warning window
    // is one sixth of it.
    int timeout = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"),  1800);
    // With 1800: the warning is 300 s, so the scripts fire after (1800 - 300) * 1000 = 1,500,000
    // ms, and the message quotes 300 / 60 = 5 minutes.
    int timeout_warning = timeout / 6;
    
            // Two timer scripts are emitted. IE4 posts a form in a hidden frame; other browsers
            // open a small popup holding the confirm prompt. Either one submits to /blank.jsp when
            // the user agrees and then rearms itself; if less time has passed since the last post,
            // it reschedules for the remainder.
            out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            out.print((timeout - timeout_warning) * 1000);
            out.write(")\n        {\n            if (window.confirm(\"");
            out.print( ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { ((timeout_warning/60)+"") }));
            out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print((timeout - timeout_warning) * 1000);
            out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print((timeout - timeout_warning) * 1000);
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            out.print((timeout - timeout_warning) * 1000);
            out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
            out.print( ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { ((timeout_warning/60)+"") }));
            out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print((timeout - timeout_warning) * 1000);
            out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print((timeout - timeout_warning) * 1000);
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print((timeout - timeout_warning) * 1000);
            out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print((timeout - timeout_warning) * 1000);
            out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
            out.print(UtilBean.getToolbarPos(ctx));
            out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

  // The breadcrumb is built right to left: pageStr starts with the current page as plain bold
  // text, and each parent is put in front as a link plus a separator.
  StringBuffer menuStr = new StringBuffer();
  StringBuffer pageStr = new StringBuffer();
  TopMenu2 submmenu = null;
  IColorScheme scheme = null;

  // Menu node for this page; its color scheme supplies the separator image used between crumbs.
  submmenu = ctx.getMenu(subMenu);
  // get the correct color scheme
  scheme = ctx.getGUIContext().getColorScheme( submmenu.getColorSchemeName() );
  
  menuStr.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
  pageStr.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
  // add the page name as the last item with out a link to it
  pageStr.append("<b><font color='#111111'>").append(submmenu.getMainPageName(ctx)).append("</font></b></td>");

  // Walks up to the root. For Home > Catalog > Differences the result is link(Home) sep
  // link(Catalog) sep Differences. The topmost menu uses getName(), and lower menus use their main
  // page name.
  while( submmenu.getParentMenu() != null)
  {
      // move up one level
      submmenu = submmenu.getParentMenu();

      // the last item we act differnately, if it is the top
      // label ( ie.. Home ) then we will not have a target pulled from 
      // the urls hash

     String submenuLabel = null == submmenu.getParentMenu() ? submmenu.getName() : submmenu.getMainPageName(ctx);
      // Keeping the previous buffer and appending it after the new parent cell is what places
      // parents in front.
      StringBuffer prevMenu = pageStr;
      pageStr = new StringBuffer();
      pageStr.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
      pageStr.append(ctx.getPageURL(submmenu.getMainPageId()));
      pageStr.append("'><b><font color='#111111'>");
      pageStr.append(submenuLabel);
      pageStr.append("</font></b></a></td>");

      // add separators
      String toAdd = "<td valign='middle'>" + scheme.getSeparatorImgTag(ctx) + "</td>";
      pageStr.append(toAdd);
      pageStr.append(prevMenu);
  }

  // add in menu
  menuStr.append(pageStr);
  menuStr.append("</tr></table>");

            out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
        
  // Bookmark markup is built only for pages flagged addable or bookmarkable. It is passed,
  // JS-escaped, to the left frame's LastVisitedModule when that frame chain exists.
  String link = null;
  // only pages that can be added or bookmarked get a link
  if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
      link = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) +
          "\">" +
          "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" +
          ctx.getPageTitle(subMenu) + "</td></a>";
    
            out.write("\n   page_bookmark_mylinks_submenu_id = '");
            out.print(ctx.getPageId(subMenu));
            out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
            out.print(subMenu);
            out.write("', '");
            out.print(StringUtils.escapeForJS(link));
            out.write("');\n           }\n        }\n    }\n");
 
  }
  
            out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
            // The breadcrumb table is placed in a JavaScript string and set as the innerHTML of
            // path_of_active_page in the parent window, when that element exists.
            out.print(menuStr.toString());
            out.write("\";\n    }\n}\n\n</script>\n\n");
 
// Page id and page id string are written as hidden inputs after the header script.
out.println("<input type=hidden name=pageId value='"+subMenu+"'>");
out.println("<input type=hidden name=pageStr value='"+ctx.getPageId(subMenu)+"'>");


        // The header timer closes and the body timer opens.
        ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
        ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

        // ctx lives for the whole session, so its valid flag is reset after the warning; otherwise
        // the next page in the session would show the warning too.
        if (!ctx.isValid()) {
	  out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
	  out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
	  out.println(ctx.getGUIContext().getLook().endParagraph());
	  ctx.setValid(true);
        } else {

            // Messages used by the item list scripts are escaped for JavaScript string literals.
            out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
            out.print(StringUtils.escapeForJS(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
            out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
            out.print(StringUtils.escapeForJS(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
            out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
            out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
            out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
            // Client-side length checks are switched off when the default locale is ja_JP.
            out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
            out.write(";\n\n</script>\n");
            out.write("\n");
            // Client helpers for the item list. Selected items travel as a pipe-delimited list of
            // id_version values held in action_items_form and merged with the checkbox states on
            // each call. Each action copies that list into the form it submits.
            out.write("\n<script language='JavaScript'>\n\n//return list of id_version, separated by |\n//-> id1_version1|id2_version2|id3_version3|...\nfunction getListOfItems() {\n    var f = document.itm_list_form;\n    var g = document.action_items_form;\n    var cb = f.itm_chkbox;\n    var length = (cb ? getLength(cb) : 0);\n    var itm_ids = g.pipe_delim_item_ids.value;\n    for (var i = 0; i < length; i++) {\n        var chkbox = getObject(cb, length, i);\n        if (chkbox.checked) {\n            itm_ids = addToDelimited(itm_ids, chkbox.value);\n        }\n        else {\n            itm_ids = deleteFromDelimited(itm_ids, chkbox.value);\n        }\n    }\n    return itm_ids;\n}\n\nfunction check_selected_items() {\n    var s = getListOfItems();\n    if (s == '') {\n        showError('");
            out.print(StringUtils.escapeForJS(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.CATEGORY_ERROR_SELECT_ATLEAST_ONE_ITEM)));
            out.write("');\n    }\n    return s;\n}\n\n// submit rm\nfunction submit_rm_items_form() {\n    var ids = check_selected_items();\n    if (ids != '') {\n        var f = document.action_items_form;\n        f.action_doit.value = 'rm_items';\n        f.pipe_delim_item_ids.value = ids;\n        var msg = '");
            out.print(StringUtils.escapeForJS(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ITEM_INFO_DELETE_SELECTED_ITEMS_ORNOT)));
            // Move, copy and recategorize open a category picker window. postRes, given the chosen
            // categories, closes it, asks for confirmation and submits action_items_form with the
            // matching action_doit and category ids.
            out.write("';\n        if (confirm(msg)) {\n            f.submit();\n        }\n    }\n}\n\n// submit bulk edit\nfunction submit_bulk_edit_items_form() {\n    var ids = check_selected_items();\n    if (ids != '') {\n        var f = document.bulk_edit_item_form;\n        f.pipe_delim_item_ids.value = ids;\n        if (null != document.edit_form && document.edit_form.edit_option.checked)\n            f.doit.value='bulk_edit_icm';\n        else\n            f.doit.value='bulk_edit';\n\n        f.submit();\n    }\n}\n\nfunction submit_bulk_clone_items_form() {\n    var ids = check_selected_items();\n    if (ids != '') {\n        var f = document.bulk_edit_item_form;\n        f.pipe_delim_item_ids.value = ids;\n        if (null != document.clone_form && document.clone_form.clone_option.checked)\n            f.doit.value='bulk_clone_icm';\n        else\n            f.doit.value='bulk_clone';\n        f.submit();\n    }\n}\n\nfunction submit_bulk_add_items_form() {\n    var f = document.bulk_edit_item_form;\n    var g = document.add_form;\n    f.pipe_delim_item_ids.value = 0;\n    f.items_to_add.value = g.add_option.value;\n    f.doit.value = 'bulk_add';\n    f.submit();\n}\n\nfunction submit_category_tree_edit_form()\n{\n    var f = document.category_tree_id_form;\n    var g = document.edit_category_tree_form;\n    var valueList = getSelectedValue(f.category_tree_id).value;\n    var valueArray = new Array();\n    valueArray = valueList.split('|');\n    g.ctr_id.value = valueArray[0];\n    g.submit();\n}\n\n// submit mv/cp\nfunction submit_mv_cp_items_form(sAction) {\n    var ids = check_selected_items();\n    var f = document.category_tree_id_form;\n    var g = document.action_items_form;\n    if (ids != '') {\n        action_name = sAction;\n        var ctr_id = getSelectedValue(f.category_tree_id).value;\n        g.category_tree_id.value = ctr_id;\n        openSelectCategoryWindow(ctr_id);\n    }\n}\n\n\nfunction submit_save_selections_form(allowAppend) {\n    var ids = check_selected_items();\n\n    var append_selection_form = document.append_selection_form;\n    var f = document.category_tree_id_form;\n    var g = document.action_items_form;\n    var h = document.save_as_static_selection_form;\n\n    if(allowAppend)\n    {\n      var appendCB = append_selection_form.checkForAppend;\n      if(null != appendCB && appendCB.checked)\n      {\n          var selectionIndex = append_selection_form.selectionDropDown.selectedIndex;\n\n          h.selection_id.value = append_selection_form.selectionDropDown[selectionIndex].value;\n          h.doit.value = 'append';\n      }\n    }\n\n    if (ids != '') {\n        var valueList = getSelectedValue(f.category_tree_id).value;\n        var valueArray = new Array();\n        valueArray = valueList.split('|');\n        h.catalog_id.value = g.catalog_id.value;\n        h.category_tree_id.value = valueArray[0];\n        h.version_id.value = g.version_id.value;\n        h.selected_item_ids.value = ids;\n        h.submit();\n    }\n}\n\n// submit edit/view\nfunction submit_edit_view_item_form(doit, item_id, version_id) {\n    var f = document.view_edit_item_form;\n    f.doit.value = doit;\n    f.item_id.value = item_id;\n    f.version_id.value = version_id;\n    f.submit();\n}\n\n// js for category selection\nvar select_categories_window = null;\nvar action_name = null;\n\nfunction openSelectCategoryWindow(dst_ctr_id)\n{\n   select_categories_window = openTrigoPopupWin('");
            out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_SELECT_MKT_CATEGORY));
            out.write("?dst_ctr_id=' + dst_ctr_id);\n}\n\nfunction closeWin()\n{\n    if (select_categories_window != null && !select_categories_window.closed)\n    {\n        select_categories_window.close();\n    }\n}\n\nfunction postRes(src_id, dst_category_ids)\n{\n    closeWin();\n    var ids = check_selected_items();\n    if (ids == '')\n        return;\n\n    //quit if its a copy and empty, 'cos it doesn't do anything then!\n    if ((dst_category_ids == '') && (action_name == 'copy')) {\n        alert(\"");
            out.print(StringUtils.escapeForJS(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ITEM_INFO_NO_CATEGORIES_SELECTED)));
            out.write("\");\n        return;\n    }\n    var msg;\n    if ((dst_category_ids == '') && (action_name == 'move'))\n    {\n        msg = \"");
            out.print(StringUtils.escapeForJS(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ITEM_INFO_UNCATEGORIZE_ITEMS_IN_HIERARCHY)));
            out.write("\";\n    }\n    else if (action_name == 'copy')\n    {\n        msg = \"");
            out.print(StringUtils.escapeForJS(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ITEM_INFO_COPY_SELECTED_ITEMS)));
            out.write("\";\n    }\n    else if (action_name == 'move')\n    {\n        msg = \"");
            out.print(StringUtils.escapeForJS(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ITEM_INFO_MOVE_SELECTED_ITEMS)));
            out.write("\";\n    }\n    else if (action_name == 'recategorize')\n    {\n        msg = \"");
            out.print(StringUtils.escapeForJS(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ITEM_INFO_RECATEGORIZE_SELECTED_ITEMS)));
            out.write("\";\n    }\n    else\n    {\n        //should not enter this block\n        msg = 'Are you sure you want to ' + action_name + ' the selected item(s) ?';\n    }\n    if (confirm(msg)) {\n        var f = document.action_items_form;\n        f.pipe_delim_item_ids.value = ids;\n        if (action_name == 'copy')\n            f.action_doit.value = 'cp_items';\n        else if (action_name == 'move')\n            f.action_doit.value = 'mv_items';\n        else if (action_name == 'recategorize')\n            f.action_doit.value = 'recategorize_items';\n        else {\n            showError('Invalid operation \\\"' + action_name + '\\\"');\n                return;\n        }\n        f.category_id_list.value = dst_category_ids;\n        f.submit();\n    }\n}\n\nfunction check_bulk_edit_form(doit)\n{\n    var f = document.itm_list_form;\n    f.doit.value = doit;\n    if(f.onsubmit())\n        f.submit();\n}\n\nfunction check_bulk_add_form()\n{\n    var f = document.itm_list_form;\n    f.doit.value = 'bulk_add_submit';\n    f.pipe_delim_item_ids.value = '';\n\n    var checkboxes = f.itm_chkbox;\n\n    var length = getLength(checkboxes);\n    var errStr = '';\n\n    errStr += required_checkbox_validator(checkboxes, \"");
            out.print(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ITEM_INFO_SELECT_ITEM_TO_ADD).toString());
            out.write("\");\n\n    for (var i = 0; i < length; i++)\n    {\n        var obj = getObject(checkboxes,length, i);\n        if(obj.checked) {\n            errStr += check_item_by_row(i+1);\n        }\n    }\n\n    if(errStr == '')\n        f.submit();\n    else\n        showFormError(errStr);\n\n    return false;\n}\n\nfunction check_bulk_clone_form(doit)\n{\n    var f = document.itm_list_form;\n    f.doit.value = doit;\n\n    if(f.onsubmit())\n        f.submit();\n}\n\n</script>\n");
            out.write("\n\n");
            // Preview buttons call this function, which stores the chosen difference type's db
            // name and posts view_item_list_of_diff_type_form, written further down.
            out.write("\n\n\n    <script language=\"JavaScript\">\nfunction submit_view_item_list_of_diff_type_form(diff_type_to_display)\n{\n    var f = document.view_item_list_of_diff_type_form;\n    f.diff_type_to_display.value = diff_type_to_display;\n    f.submit();\n}\n</script>\n\n\n");
    
 // Beans from SessionBeanBasket hold the catalog, the two versions (WHICHBEAN_ONE and
 // WHICHBEAN_TWO) and the chosen difference types. The select beans are built on them, and later
 // code reads their chosen values.
 CatalogBean catalogBeanOne = SessionBeanBasket.getCtg(ctx);
 CatalogVersionBean catalogVersionBeanOne = SessionBeanBasket.getCtgVer(ctx,AvailableBeanTypes.WHICHBEAN_ONE);
 CatalogVersionBean catalogVersionBeanTwo = SessionBeanBasket.getCtgVer(ctx,AvailableBeanTypes.WHICHBEAN_TWO);
 DiffTypeBean diffTypeBean = SessionBeanBasket.getDiffType(ctx);

 // get select bean security objects
 Object val = ctx.getSecurityContext().getSelectBeanSecurityObject(ObjectActionInfo.Catalog__differences);
 SelectCtg           info00    = new SelectCtg           ( ctx,catalogBeanOne,val);
 SelectCtgVersion    info10    = new SelectCtgVersion    ( ctx,catalogBeanOne,catalogVersionBeanOne);
 SelectCtgVersion    info20    = new SelectCtgVersion    ( ctx,catalogBeanOne,catalogVersionBeanTwo, catalogVersionBeanOne);
 SelectDiffType    info30    = new SelectDiffType    ( ctx, diffTypeBean, true);

 // Stacked Based
 ISelectBean [] beans                 = { 
  info00 ,  // all catalogs
  info10 ,  // 1st in-play version that user selects
  info20 , // 2nd in-play version that user selects
  info30 
 }; 
 // SETUP SELECT MANAGER
 SelectBeanManager select_bean_mgr = new SelectBeanManager( ctx,httpRequest, subMenu,ctx.getMessage(ResourceList.CATALOG_INFO_DIFFERENCES).toString(), "",false,beans);

 // catalog
 int catid = Checks.checkCatalogId(httpRequest.getParameter("catalog_id"));
 try {
  // A valid catalog_id skips catalog selection, but only while the sequence is below 2, so an
  // already advanced sequence is left as it is.
  if (Checks.isCatalogIdValid(catid) && select_bean_mgr.getSequence() < 2) {
   ICatalog catBean = ctx.getCatalogMgr().getCatalogById(catid);
   catalogBeanOne.setBean(catBean);
   select_bean_mgr.setSequence(2);
  }
 }
 catch (AustinException e) {
  // A failed lookup for the given id prints the deleted-catalog message with that id and a back
  // button. break page_body then skips the rest of the body, including the footer, while the
  // finally blocks still run.
  out.println(UtilBean.showError(ctx,
   ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.CATALOG_INFO_CATALOG_WITH_ID_DELETED,
    new Object[] {new Integer(catid).toString()}).toString()));
  BackLink bl = new BackLink(httpRequest);
  
  ButtonList buttons = new ButtonList();
  buttons.addButton(ctx, bl);
  out.println(ctx.getGUIContext().getLook().getScroller(subMenu, buttons));
  
            out.write("\r\n");
out.print(buttons);
            out.write("\r\n");

    break page_body;
  }

  
  ButtonList buttons = new ButtonList();
  // allow backlink
  BackLink backlink = new BackLink(httpRequest);
  // get catlaog and select security
  ICatalog catalog = catalogBeanOne.getBean();
  // With no catalog chosen yet, the object group falls back to 0 for the view-items check.
  int objectGroupId = (catalog != null) ? catalog.getObjectGroupId() : 0;
  boolean iBool_User_Allowed = ctx.getSecurityContext().hasAccess( com.ibm.ccd.common.security.ObjectActionInfo.Catalog__view_items, objectGroupId);
  iBool_User_Allowed = true;

  // check for catalog differences privilege
  if(select_bean_mgr.getSequence() >= 2) {
   // From sequence 2 on, a catalog is set, and access to Catalog__differences in its object group
   // decides whether anything is rendered.
   objectGroupId = catalog.getObjectGroupId();
   if (!ctx.getSecurityContext().hasAccess( com.ibm.ccd.common.security.ObjectActionInfo.Catalog__differences, objectGroupId))
    iBool_User_Allowed = false;
  }

  // Without the differences privilege only a message is shown; the back button and footer still
  // follow.
  if (iBool_User_Allowed == false ) 
  {
  out.println( 
  UtilBean.showResult(ctx,ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.CATALOG_INFO_DO_NOT_HAVE_PRIVILEGE_CATALOG_DIFFERENCES).toString()));
  }
  else {
            out.write("\n\n        ");
            // The manager writes the selection controls for its current step.
            out.print(select_bean_mgr.render(subMenu,"" + ctx.getMessage(ResourceList.CATALOG_INFO_CATALOG_DIFFERENCES) + "", ""));
            out.write("\n\n        ");

    // The summary and the item list appear only after every selection step is complete.
    if (select_bean_mgr.isComplete()) {
        ICatalog cat = catalogBeanOne.getBean();
        int catalog_version_id_one = catalogVersionBeanOne.getId();
        int catalog_version_id_two = catalogVersionBeanTwo.getId();
        String diff_type_ids = diffTypeBean.diff_type_ids;
        
        // Differences are requested with version two passed before version one; every count and
        // item map below comes from this one object.
        ICatalogDifferences icd_two =ctx.getCatalogMgr().getCatalogDifferences(cat, catalogVersionBeanTwo, catalogVersionBeanOne);
        
        // diff_type_ids either equals the ALL value, which turns on all four rows, or holds db
        // names. Each type is on when its db name occurs anywhere in that string (indexOf >= 0).
        boolean view_all_diff_types = diff_type_ids.equals(DiffTypeEnum.ALL_ENUM.db);
        // check to see if this diff type is chosen
        boolean view_added_diff = view_all_diff_types || diff_type_ids.indexOf(DiffTypeEnum.getEnumFromIntValue(0).db) >= 0;
        boolean view_deleted_diff = view_all_diff_types || diff_type_ids.indexOf(DiffTypeEnum.getEnumFromIntValue(1).db) >= 0;
        boolean view_modified_diff = view_all_diff_types || diff_type_ids.indexOf(DiffTypeEnum.getEnumFromIntValue(2).db) >= 0;
        boolean view_unchanged_diff = view_all_diff_types || diff_type_ids.indexOf(DiffTypeEnum.getEnumFromIntValue(3).db) >= 0;
        Map diff_ids_map = new HashMap();
        // Only a preview post sets diff_type_to_display; if getEnumFromDbName returns null for it,
        // the item list stays hidden.
        String diff_type_to_display = StringUtils.checkString(httpRequest.getParameter("diff_type_to_display"), null);
        DiffTypeEnum diff_type_enum_to_display = DiffTypeEnum.getEnumFromDbName(diff_type_to_display);
        boolean display_items_list_of_diff_type =diff_type_enum_to_display != null;
        if (null != diff_type_to_display && display_items_list_of_diff_type){
            /*
                ItemSetView lists the items of the catalog version held by the ICatalog object,
                so the catalog is reloaded at the version matching the chosen diff type:
                deleted items use catalog_version_id_two, the other types catalog_version_id_one.
            */
            if(diff_type_enum_to_display.num == 1) {
                cat = ctx.getCatalogMgr().getCatalogByIdVersion(cat.getId(),catalog_version_id_two);
                catalogBeanOne.setBean(cat);
            } else {
                cat = ctx.getCatalogMgr().getCatalogByIdVersion(cat.getId(),catalog_version_id_one);
                catalogBeanOne.setBean(cat);
            }
        }
        boolean view_updated_added_diff = false;
        boolean view_updated_deleted_diff = false;
        boolean view_updated_modified_diff = false;
        boolean view_updated_unchanged_diff = false; 

        out.println("<br>");
        // Header row of the summary table; each enabled type below adds one row with its label,
        // its count and a preview button.
        out.println("<table cellspacing='1' cellpadding='0' border='0' bgcolor='" + ctx.getGUIContext().getLook().getTableBackGroundColor() + "'><tr><td>");	
        out.println("<table cellspacing='0' cellpadding='2' border='0' width='100%' height='20'><tr><td align='left'>");	
        out.println("<font color='#ffffff' size='2'><b>" + ctx.getMessage(ResourceList.CATALOG_INFO_DIFFERENCES_SUMMARY) + "</b></font>");	
        out.println("</td></tr></table>");
        out.println("</td></tr>");
        // added 
        if (view_added_diff) {
            // Only the type named by diff_type_to_display, here num 0, loads its items into
            // diff_ids_map; counts are fetched for every shown row. A type left out of
            // diff_type_ids gets no row and loads no items, even when previewed.
            if(display_items_list_of_diff_type && diff_type_enum_to_display.num == 0)
                diff_ids_map = icd_two.getItems(ctx, DiffTypeEnum.ADDED_ENUM);
            int count = icd_two.getItemsCount(ctx, DiffTypeEnum.ADDED_ENUM);
            out.println("<tr><td><table border='0' bgcolor='#c4c4c4' cellpadding='3' cellspacing='0' width='100%'>");
            out.println("<tr><td nowrap width='100%'><p><b>" + ctx.getMessage(ResourceList.CATALOG_INFO_NUMBER_ADDED) + " </b></td>" + 
                        "<td nowrap align='right'><b>&nbsp;&nbsp;&nbsp;" + count + "</b></td>");
            // preview button at the end 
            out.println("<td align='right'>" + UtilBean.getSubmitButtonJS(ctx,ctx.getImage(ResourceList.COMMON_IMAGE_PREVIEW_BUTTON),
                "onClick='submit_view_item_list_of_diff_type_form(\"" + DiffTypeEnum.ADDED_ENUM.db + "\"); return false'",
                true,null) + "</td></tr></table></td></tr>");	
        }
            
        // deleted
        if (view_deleted_diff) {
            // Same pattern for num 1, whose items are listed against the catalog reloaded at
            // version two.
            if(display_items_list_of_diff_type && diff_type_enum_to_display.num == 1)
                diff_ids_map = icd_two.getItems(ctx, DiffTypeEnum.DELETED_ENUM);
            int count = icd_two.getItemsCount(ctx, DiffTypeEnum.DELETED_ENUM);
            out.println("<tr><td><table border='0' bgcolor='#c4c4c4' cellpadding='3' cellspacing='0' width='100%'>");
            out.println("<tr><td nowrap width='100%'><p><b>" + ctx.getMessage(ResourceList.CATALOG_INFO_NUMBER_DELETED) + " </b></td>" + 
                        "<td nowrap align='right'><b>&nbsp;&nbsp;&nbsp;" + count + "</b></td>");
            // preview button at the end 
            out.println("<td align='right'>" + UtilBean.getSubmitButtonJS(ctx,ctx.getImage(ResourceList.COMMON_IMAGE_PREVIEW_BUTTON), 
                "onClick='submit_view_item_list_of_diff_type_form(\"" + DiffTypeEnum.DELETED_ENUM.db + "\"); return false'",
                true,null) + "</td></tr></table></td></tr>");	

        }
            
        // modified
        if (view_modified_diff) { 
            // num 2 is the only type for which displayItemListAttributes receives true in its num
            // == 2 argument, alongside catalog_version_id_two.
            if(display_items_list_of_diff_type && diff_type_enum_to_display.num == 2)
                diff_ids_map = icd_two.getItems(ctx, DiffTypeEnum.MODIFIED_ENUM);
            int count = icd_two.getItemsCount(ctx, DiffTypeEnum.MODIFIED_ENUM);
            out.println("<tr><td><table border='0' bgcolor='#c4c4c4' cellpadding='3' cellspacing='0' width='100%'>");
            out.println("<tr><td nowrap width='100%'><p><b>" + ctx.getMessage(ResourceList.CATALOG_INFO_NUMBER_MODIFIED) + " </b></td>" + 
                        "<td nowrap align='right'><b>&nbsp;&nbsp;&nbsp;" + count + "</b></td>");
            // preview button at the end 
            out.println("<td align='right'>" + UtilBean.getSubmitButtonJS(ctx,ctx.getImage(ResourceList.COMMON_IMAGE_PREVIEW_BUTTON),
                "onClick='submit_view_item_list_of_diff_type_form(\"" + DiffTypeEnum.MODIFIED_ENUM.db + "\"); return false'",
                true,null) + "</td></tr></table></td></tr>");	
        }
            
        // unchanged
        if (view_unchanged_diff) { 
            // num 3 rows follow the same pattern.
            if(display_items_list_of_diff_type && diff_type_enum_to_display.num == 3)
                diff_ids_map = icd_two.getItems(ctx, DiffTypeEnum.UNCHANGED_ENUM);
            int count = icd_two.getItemsCount(ctx, DiffTypeEnum.UNCHANGED_ENUM);
            out.println("<tr><td><table border='0' bgcolor='#c4c4c4' cellpadding='3' cellspacing='0' width='100%'>");
            out.println("<tr><td nowrap width='100%'><p><b>" + ctx.getMessage(ResourceList.CATALOG_INFO_NUMBER_UNCHANGED) + " </b></td>" + 
                        "<td nowrap align='right'><b>&nbsp;&nbsp;&nbsp;" + count + "</b></td>");
            out.println("<td align='right'>" + UtilBean.getSubmitButtonJS(ctx,ctx.getImage(ResourceList.COMMON_IMAGE_PREVIEW_BUTTON),
                "onClick='submit_view_item_list_of_diff_type_form(\"" + DiffTypeEnum.UNCHANGED_ENUM.db + "\"); return false'",
                true,null) + "</td></tr></table></td></tr>");	
        }
        out.println("</table>");
        
        // Hidden inputs that rebuild the selection on the next post. sequence is beans.length + 1
        // = 5, one past the four steps. The three diff type values are escaped for quoted
        // attributes, and a null one is written as the text null.
        String select_params = "<input type=hidden name=sequence value='" + (beans.length+1) + "'>" +
            "<input type=hidden name=diff_type_names value='" + escapeHtmlAttribute(httpRequest.getParameter("diff_type_names")) + "'>" +
            "<input type=hidden name=diff_type_ids value='" + escapeHtmlAttribute(httpRequest.getParameter("diff_type_ids")) + "'>" + 
            "<input type=hidden name=diff_type_to_display value='" + escapeHtmlAttribute(diff_type_to_display) + "'>";
        
        // The back link is registered with this page's URL and the same hidden inputs, so going
        // back returns to these selections.
        backlink.addNewLink(Tools.getURL(ctx, subMenu), ctx.getMessage(ResourceList.CATALOG_INFO_CATALOG_DIFFERENCES).toString(), select_params);	
        // for multiple invokes
        out.println("<p>" + ItemAction.doAction(httpRequest,ctx));
        
        // catalog items scrolled view
        if(diff_ids_map != null && diff_ids_map.size() > 0) {
            // Map keys are Integer item ids; they are copied into an int array in the map's
            // iteration order.
            int [] keys = new int[diff_ids_map.size()];
            int i = 0;
            for(Iterator it=diff_ids_map.keySet().iterator(); it.hasNext(); i++){
                keys[i] = ((Integer)it.next()).intValue();
            }
            ItemDataSource ids = null;
            // Below 1000 ids the data source is built from the key array; at 1000 or more the ids
            // come from an item set the catalog manager builds for those keys.
            if (diff_ids_map.size() < 1000) {
                ids = new ItemDataSource(ctx,cat, keys);
            } else {
                ids = new ItemDataSource(ctx, cat,
                ctx.getCatalogMgr()
                    .getItemSet(cat, keys, false)
                    .getIdSource().getIds());
            }
            
            // return the index of the first row we're going to display
            if (ids.size()!= 0) {
                String catalogName        = "";
                // repaginate_start_at_row is zero-based and defaults to 0. A non-numeric value
                // makes parseInt throw, and the page_body catch turns that into the error
                // redirect.
                String repag_start_at_str = StringUtils.checkString(httpRequest.getParameter("repaginate_start_at_row"), "0");
                int totalitems            = ids.size();
                int idx1                  = (totalitems==0)? 0 : (Integer.parseInt(repag_start_at_str)+1);
                int d                     = ItemSetView.getPageSize(ctx,cat);
                // idx1 and idx2 are the one-based first and last rows shown. With 120 items and a
                // page size of 50, start 0 gives 1-50 and start 100 gives 101-120.
                int idx2                  = idx1 + ((totalitems - idx1< d) ? (totalitems - idx1) : d-1);
  
                // A start past the end drops idx2 below idx1; start 150 of 120 gives 151 and 120,
                // so the range resets to the first page, 1-50.
                if (idx2 < idx1) {
                    idx1 = 1;
                    idx2 = (d < totalitems) ? d : totalitems;
                }
                // diff_type_enum_to_display cannot be null here: diff_ids_map is replaced only
                // inside branches that need the display flag set.
                String catName = diff_type_enum_to_display.toString(ctx);
                String countlabel = " (" + idx1 + "-" + idx2 + " of " + totalitems + ")";
                // Heading such as the type name followed by Items (1-50 of 120).
                catalogName = catName + " Items" + countlabel;     
                // Buffers for displayItemListAttributes to fill; add_on_hidden_inputs starts with
                // select_params, so the selection inputs are part of the list's hidden inputs.
                StringBuffer add_on_hidden_inputs = new StringBuffer(select_params);
                StringBuffer items_scrolled_view = new StringBuffer();
                StringBuffer javascriptBuffer = new StringBuffer();
                StringBuffer jsItemLists = new StringBuffer();
                boolean iBool_User_Allowed_CanModifyItems = false;
                boolean iBool_User_Allowed_CanDeleteItems = false;
                boolean iBool_User_Allowed_General = false;
                boolean isModifiable    = cat.isModifiable();

                // For regular catalogs, modify or delete rights set the matching flag only when
                // the catalog is modifiable, and otherwise still allow viewing; view rights alone
                // allow viewing. Lookup tables get modify and delete when modifiable and always
                // allow viewing.
                if(!cat.isLookupTable()) {
                    // check to allow modify and deleting items
                    if(ctx.getSecurityContext().hasAccess(com.ibm.ccd.common.security.ObjectActionInfo.Catalog__modify_items, cat.getObjectGroupId())) {
                        if(isModifiable)
                            iBool_User_Allowed_CanModifyItems = true;
                        else 
                            iBool_User_Allowed_General =  true;
                    }

                    if(ctx.getSecurityContext().hasAccess(com.ibm.ccd.common.security.ObjectActionInfo.Catalog__delete_items, cat.getObjectGroupId())) {
                        if(isModifiable)
                            iBool_User_Allowed_CanDeleteItems = true;
                        else 
                            iBool_User_Allowed_General =  true;
                    }

                    // check to allow viewing items
                    if( ctx.getSecurityContext().hasAccess( com.ibm.ccd.common.security.ObjectActionInfo.Catalog__view_items,cat.getObjectGroupId())) {
                        iBool_User_Allowed_General = true;
                    }
                } else {  // catalog is lookup table
                    if(isModifiable)  // can modify and delete in-play version of lookup table
                        iBool_User_Allowed_CanModifyItems = iBool_User_Allowed_CanDeleteItems= true;

                    iBool_User_Allowed_General = true;  // allowed to see items list
                }

                boolean isDiffTypePage = true;
                // Fills the list markup, its scripts and the item-list JavaScript into the
                // buffers; isDiffTypePage marks the call as coming from this page.
                ItemSetView.displayItemListAttributes(
                    httpRequest, cat,null, ctx, ids, null, subMenu, catalogName, iBool_User_Allowed_General, 
                    iBool_User_Allowed_CanModifyItems, iBool_User_Allowed_CanDeleteItems, isDiffTypePage,false,
                    diff_type_enum_to_display.num == 2, catalog_version_id_two,null,buttons, 
                    items_scrolled_view, javascriptBuffer,
                    add_on_hidden_inputs, jsItemLists);

                // The buffers are printed after the call returns, with jsItemLists in its own
                // script element.
                out.println(items_scrolled_view);
                out.println(javascriptBuffer);
                out.println("<script language='JavaScript'>");
                out.println(jsItemLists);
                out.println("</script>");
            }
        }
            
            // Posts back to this page with the selection inputs and the back link's fields; the
            // preview buttons submit it.
            out.write("\n            <form method=post name=view_item_list_of_diff_type_form action=\"");
            out.print( Tools.getURL(ctx, ResourceList.PAGE_OBJ_CAT_DIFFERENCES) );
            out.write("\">\n            ");
            out.print(select_params);
            out.write("\n            ");
            out.print(backlink.getIntoForm());
            out.write("\n            </form>\n");
}
      }
      // The back button is added last, then the scroller and the buttons are written; this also
      // runs for users without the differences privilege.
      buttons.addButton(ctx, backlink);
      out.println(ctx.getGUIContext().getLook().getScroller(subMenu, buttons));
      out.println(buttons.toString());
            out.write("\n\n<script language=\"JavaScript\">\n\nfunction submit_view_item_list_of_diff_type_form(diff_type_to_display)\n{\n    var f = document.view_item_list_of_diff_type_form;\n    f.diff_type_to_display.value = diff_type_to_display;\n    f.submit();\n}\n\n</script>\n\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n\n<!-- start footer -->\n\n");
        }

        // The body timer ends here; the Page:: timer is ended in the finally.
        ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

            // sPerformance starts with client time measured from initialTime; server time from
            // austinTimer is appended below.
            out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

        try
        {
            // Failures while stopping or recording the timer are only printed, so they never abort
            // the footer.
            austinTimer.stop();
            out.println("sPerformance += \"[Server (ms): "
             + austinTimer.getDiff() + "]\";");
            // Server time in milliseconds is also recorded against this page id.
            AustinPerformance.update(subMenu, austinTimer.getDiff());
        }
        catch(Throwable tt)
        {
            tt.printStackTrace();
        }
        
            out.write("\n// alert(sPerformance);\n</script>\n\n");
            // The bottom row and closing tags end the normal page.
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
	catch (Throwable t)
	{
		// The user's locale setting, or an empty string, is passed on to the static error page.
		String localeCtxValue = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");

		// By default the result is a script that sends the whole window to the static error page.
		String results = "" +
		"<script language=\"JavaScript\">\n" +
		"top.document.location.href = \"" +
		Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + localeCtxValue + "\"\n" +
		"</script>\n";
		try
		{
			// AustinExceptions are not logged here; any other Throwable is logged with its stack.
			if( !( t instanceof AustinException) )
				Logger.getLogger("jsp.footer").error("Not an AustinException", t);

			String producePopup = Configuration.getValue("exception_visible", "");
			// With exception_visible set to true and an Austin user, the stack trace is shown in
			// place of the redirect.
			if( "true".equals(producePopup) && ctx.isAustin() )
			{
				// print stack in pop-up window
				CharArrayWriter caw = new CharArrayWriter(1000);
				PrintWriter pw = new PrintWriter(caw);
				t.printStackTrace(pw);

				results = UtilBean.showError(ctx,caw.toString());
				pw.close();
			}
		} catch(Throwable ignore) {
			;
		} finally {
			// Errors while building the error output are swallowed, and whatever results holds is
			// still printed.
			out.println(results);
		}
	}
	finally
	{
        // PERFORMANCE
        try   
        {
            // The DB context is cleaned, the Page:: timer ended and a transaction started before
            // dump() stores the log; commit keeps it, and any failure rolls it back.
            ctx.getDBContext().cleanUp();
            ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
            ctx.getDBContext().useTransaction();
            // dump regardless ( without committing it will have no effect )
            int id = ctx.getPerfLog().dump();
			try
			{
                // do we show the popup or just add to the DB.
                if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null
                    && popup_perf_stats)
                {
                    // A Page Profile button opening the profile analysis page for the dumped id,
                    // shown only when the session holds PERF_POPUP.
                    String ret = UtilBean.getSubmitButtonJS(ctx,
						"<b><u> Page Profile </u></b>",
                        "onClick=\"openTrigoPopupWin('"
                        + Tools.getURL(ctx,ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + id + "'); return false;\"",
                        false, null
                    );

                    out.println(UtilBean.showResult(ctx, "Profile info for " + id + " ready at " + ret));
                }
			}
			catch (Throwable ie)
			{
                // failing to show the popup must not break the page
                Logger.getLogger("jsp.footer").error("Could not display popup", ie);
			}
            ctx.getDBContext().commit();
        }
        catch (Throwable ttt)
        {
            // Rollback covers failures in dump, the popup step's logging or commit; cleanUp runs
            // after either outcome.
            ctx.getDBContext().rollback();
            ttt.printStackTrace();
            Logger.getLogger("jsp.footer").error("Performance: rollback", ttt);
        } finally {
            ctx.getDBContext().cleanUp();
        }
    		// Pairs with registerJSP at the start of page_body.
    		FuzaoThread.unregisterThread();
    }
  // see if we can forward
  if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
  {
      // Forward parameters become a query string, the first pair after ? and the rest after &; a=1
      // and b=2 give ?a=1&b=2, in the map's iteration order. Keys and values are appended as they
      // are.
      StringBuffer forwardParams = new StringBuffer("");
      HashMap params = ctx.getGUIContext().getJSPForwardParams();
      if (null != params && params.size() > 0)
      {
          int count = 0;
          String key = "";
          String value = "";
          for (Iterator i=params.entrySet().iterator(); i.hasNext();)
          {
              Map.Entry parameter = (Map.Entry)i.next();
              key = (String)parameter.getKey();
              value = (String)parameter.getValue();
              if (count == 0)
              {
                  forwardParams.append( "?" + key + "=" + value + "" );
              }
              else
              {
                  forwardParams.append( "&" + key + "=" + value + "" );
              }
              count++;
          }
      }

      String forwardURL = ctx.getGUIContext().getJSPForwardURL();
      // Each byte of the UTF-8 encoding becomes one ISO-8859-1 character, so a two-byte character
      // such as é becomes two characters in the forwarded URL.
      String fullURL = forwardURL + new String(forwardParams.toString().getBytes("UTF-8"), "ISO8859-1");
      // clear the forward so it is not applied again
      ctx.getGUIContext().setJSPForwardURL(null);
      
      // Output written so far is dropped; under the JSP API, clear() throws if the 8192-character
      // buffer has already been flushed.
      out.clear();

      pageContext.forward(fullURL);
      return;
  }
	
            out.write("\n");
            out.write("\n");
            out.write("\n");
    }
    catch( Throwable t )
    {    
    		// Last-resort handling: any unflushed output is cleared and the page context's error
    		// handling takes over.
    		if( out != null && out.getBufferSize() != 0 )
        		out.clearBuffer();
    		if( pageContext != null )
        		pageContext.handlePageException(t);
    }
    finally {
    		// Releases any pushed tags, then returns the page context to the factory.
    		while( !tagStack.empty() )
    			((Tag)tagStack.pop()).release();
        if( _jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
    }
}
