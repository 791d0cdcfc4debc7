/*
 * Renders the page for editing a static selection of catalog categories and items, and saves
 * changes to it. Each request reuses the session's AustinContext. Users who are not signed in are
 * forwarded to the login page, and the page privilege is checked. The page header, breadcrumb and
 * session-timeout scripts are written next. A SelectBeanManager then leads the user through
 * catalog, version, object group and category tree choices held in session beans. The doit
 * parameter selects the action: new and append create and save a selection, edit and refocus load
 * one, and get_recursive, save and clear_selection change it and store it in a transaction. The
 * session map "ExtraAttribs" records which categories are checked and which items were picked by
 * hand, and it drives the drill-down tree. A finally block ends timing, dumps the performance log,
 * cleans up the database context and may forward to a queued URL.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.austinBeans.SelectionBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgCatCategoryTable;
import com.ibm.ccd.common.gendb.GenCtgSelSelectionTable;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroup;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroupTable;
import com.ibm.ccd.common.jspTools.CategoryTreeView;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.security.ObjectTypeInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.selectBeans.ISelectBean;
import com.ibm.ccd.common.selectBeans.SelectBeanManager;
import com.ibm.ccd.common.selectBeans.SelectCategoryTree;
import com.ibm.ccd.common.selectBeans.SelectCtg;
import com.ibm.ccd.common.selectBeans.SelectCtgVersion;
import com.ibm.ccd.common.selectBeans.SelectObjectGroup;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.CallDebrisMethods;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.DelimitedStringTools;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.MultiTypeList;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.util.common.Attributes;
import com.ibm.ccd.common.util.interfaces.IAttributes;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.common.Selection;
import com.ibm.ccd.content.common.StaticSelection;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.interfaces.ISelection;
import com.ibm.ccd.content.view.CatalogExplorerServer;
import com.ibm.ccd.content.view.TrigoTreeView;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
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

/**
 * Page servlet whose whole response comes from _jspService. The static subMenu value tells the
 * context which page it is serving.
 */
public class cat_browse_select extends HttpJspBase 
{
  /**
   * Page identifier passed to nearly every context call on this page: URLs, page ids, titles,
   * privilege checks, menus, activity logging and performance timing.
   */
  static int subMenu = ResourceList.PAGE_OBJ_CAT_BROWSE_SELECT;
  public cat_browse_select( ) {
  }
  /**
   * Guards the one-time call to _jspx_init. Once set, later requests skip the synchronized block.
   */
  private static boolean _jspx_inited = false;
  /**
   * Initialization hook called once, before the first request is served. It has no body.
   */
  public final void _jspx_init() throws JspException {
  }
  /**
   * Writes the whole HTML response. The outer try releases the page context in its finally. The
   * inner try around the page body reports errors as a redirect script and then ends timing,
   * database work and thread registration, whether or not the body failed.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    // Stack of tag handlers that are released one by one in the outer finally.
    Stack _jspx_bodyTags = new Stack();


    try {
      // Double-checked flag: the unsynchronized read keeps the lock off the common path, and the
      // second read inside the lock stops two first requests from both running init.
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
      // Creates the page context with session support, an 8192-character output buffer and
      // auto-flush. The session, application, config and writer used below all come from it.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<!-- {COPYRIGHT-TOP} -\n");
      out.write("- Licensed Materials - Property of Example Vendor\n");
      out.write("- 5724-I68\n");
      out.write("-\n");
      out.write("- (C) Copyright Example Vendor 2000, 2006\n");
      out.write("-\n");
      out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
      out.write("- disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n");
      out.write("- {COPYRIGHT-END} -->\n");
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
      // Sets the standard HTML response headers before any real content is sent.
      HTTPUtils.setHttpServletResponseHeadersForHTML(response);
      out.write("\n\n");
      out.write("\n\n\n");

  // i_1 is set to 1 only when this request has to create the context bean itself.
  Object e_1 = null;
  int i_1 = 0;
  AustinContext ctx = null;

    // Locks on the session so that two parallel requests from one session cannot each create and
    // store a separate AustinContext.
    synchronized (session) {
      ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
      if (ctx == null){
        i_1 = 1;
        try {
          // Creates the bean with this page's class loader. The class-not-found case is rethrown
          // as InstantiationException, and any other failure is wrapped in ServletException.
          ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        }
        catch (ClassNotFoundException exc) {
          throw new InstantiationException(exc.getMessage());
        }
        catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
        }
        // Stored in session scope, so every later page in the same session finds and reuses this
        // context.
        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
      }
    }
      out.write("\n<html ");
      // Adds dir="RTL" only when the user's locale is in a bidirectional region. Otherwise nothing
      // is added to the tag.
      out.write(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())?" dir=\"RTL\" ":"");
      out.write(">\n");

      // All later parameter reads go through this wrapper, not the raw request.
      HttpServletRequest req = new FuzaoRequest(request);
    boolean showProfile = true;
    // A non-empty trigo_login parameter makes the context set itself up from the request before
    // the authentication check below. Without the parameter the context is used as the session
    // left it.
    String linker = StringUtils.checkString(req.getParameter("trigo_login"), null);
    if (null != linker) ctx.initializeContextFromRequest(req);
    // first check to make sure user has been authenticated.
    if( !ctx.getSecurityContext().isValid() ) {
      // Stays null unless one of the two conditions below holds, and the null is still stored as
      // the forward URL.
      String returnURL = null;

      // save request for JSP if required
      if (subMenu==ResourceList.PAGE_OBJ_SECURE_INVOKER || null != linker) {
        returnURL = req.getRequestURI() + "?" + req.getQueryString();
      }

      ctx.getGUIContext().setJSPForwardURL(returnURL);
      out.write("\n");
      // Clears buffered output before forwarding, because a forward fails once the response has
      // been committed.
      out.clear();
      pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
      // Processing stops after the forward. The login page now owns the response.
      if (true) {
        return;
      }
    }
    // Wrap everything in a try-catch block so that
    // errors are reported and the context is cleaned up.
    try {

      // Registers the current thread under this page's URL. The finally at the end of the body
      // unregisters it.
      FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

      // Start counting the time
      ctx.getPerfLog().reset();
      ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

      // Check whether the security context allows access to this page.
      boolean requestDenied = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
                              (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
                              !ctx.getSecurityContext().hasAccess(
                                       ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"));

      // A further set of pages is exempt from the view check, so requestDenied can only stay true
      // for pages outside that list.
      requestDenied = requestDenied
                      && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
                      && subMenu != ResourceList.PAGE_OBJ_RENDERER
                      && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
                      && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;

      // Pages flagged as Austin-only are blocked for any context where isAustin() is false,
      // whatever the privileges.
      boolean austinOnly = ctx.getPageAustinOnlyFlag(subMenu)
                           && !ctx.isAustin();
      boolean havePrivilege = !requestDenied && !austinOnly;
      // A page id that starts with HELP_ keeps a valid context even without privilege. Any other
      // denied page marks the context invalid, so the body shows a warning and not the editor.
      if (!havePrivilege &&
          ctx.getPageId(subMenu).indexOf("HELP_")!=0)
      {                          // help pages stay accessible without the view privilege
        ctx.setValid(false);
      }
      ctx.getGUIContext().setCurrentSubMenu(subMenu);

      // Kept for the activity log. An Austin user's log entries are grouped under this company,
      // not under the user's own company.
      int company_id = ctx.getCompanyId();


      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("<!-- \n-- Example Vendor Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Vendor 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Example Vendor.\n-->\n");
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

	// When GB18030 support is on, the popup cells below get a font-family override. Otherwise
	// fontStyle stays empty and adds nothing.
	String fontStyle = "";
	if (Configuration.getValue("GB18030_enabled","off").equals("on"))
		fontStyle="style=\"font-family:\u5b8b\u4f53-18030\"";

      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // The show() script shows the full text of a select box's chosen option in a popup. It first
      // shows the popup at zero width to measure scrollWidth, then reopens it at the measured
      // width beside the mouse.
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print( fontStyle );
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n");
      out.write("\n<script>var initialTime = (new Date()).valueOf();</script>\n");

      // Measures server time for this request. It is stopped in the footer, and the difference
      // goes both into the page script and into AustinPerformance.
      AustinTimer timer = new AustinTimer();

      // optional locale override, given as language_country_variant
      if ( null != req.getParameter("locale"))
      {
        String lcString = req.getParameter("locale");
        String lc1 = "";
        String lc2 ="";
        String lc3 ="";
             
	StringTokenizer st = new StringTokenizer(lcString, "_");
	if (st.hasMoreTokens())
	{
	  lc1 = st.nextToken();
	  if (st.hasMoreTokens())
	  {
	    lc2 = st.nextToken();
	    if (st.hasMoreTokens())
              lc3 = st.nextToken();
          }
        }
        ctx.getLocaleContext().setLocale(new java.util.Locale(lc1,lc2,lc3));
      }

      // Only the lowest bit of the log flag is tested. A flag of 3 or 1 writes a user-activity row
      // for this page; a flag of 2 or 0 does not.
      if ((1 & ctx.getSecurityContext().getLogFlag()) ==
              1) {
        //if first bit is one, write out to useractivity log...
        int userId = ctx.getSecurityContext().getUserId();
        // An Austin user's activity is logged under the company in the current context, and any
        // other user's under the company in their security context.
        int loggroupId = ctx.isAustin() ? company_id : ctx.getSecurityContext().getCompanyId();
        GenSecLogUseractivityTable.insert(ctx,
                                          new GenSecLogUseractivity(userId,
                                              loggroupId,
                                              subMenu,
                                              new Date()));
      }

      // store current view page in AustinContext
      ctx.getLocalContext().setPage(subMenu);
      // Opens the header timing span. It is closed just before the body span opens, so header and
      // body times are logged apart.
      ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

      // Support for resetting the default look
      if (null != req.getParameter("display_look"))
        ctx.getGUIContext().buildLook(req.getParameter("display_look"));

      out.write("\n\n<html ");
      out.write(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())?" dir=\"RTL\" ":"");
      out.write(">\n<head>\n<title>");
      // The title and the head content come from the context for this page, so they follow the
      // user's locale and look.
      out.print( Tools.displayTitle(ctx, subMenu) );
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print( Const.CHARSET_VALUE );
      out.write("\">\n\n");
      out.print( UtilBean.getHeadFont() );
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
      out.write("\n\n");
      out.print( ctx.getGUIContext().getLook().getStyleSheet() );
      out.write("\n\n");
      out.print( UtilBean.getAppFont(ctx) );
      out.write("\n\n");

    // The session-timeout warning starts from the configured max_inactive_interval, in seconds. It
    // falls back to 1800 when the value is missing or not a number.
    int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800); // max_inactive_interval in second, default is 30 minutes.
    // With the default of 1800 seconds, warnTimeout is 300. Client timers then fire after
    // 1000*(1800-300) = 1,500,000 ms (25 minutes), and the message offers 300/60 = 5 minutes.
    int warnTimeout = maxInactiveInterval / 6; // warn time is the interval before session time out
  
      // resetTrigoSessionIE4 checks the time since the last post. Once the threshold has passed,
      // and the user confirms, it submits a hidden form to /blank.jsp to keep the server session
      // alive and reschedules itself. Before the threshold it waits only for the time remaining.
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( 1000*(maxInactiveInterval-warnTimeout) );
      out.write(")\n        {\n            if (window.confirm(\"");
      out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {warnTimeout/60+""} ));
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( 1000*(maxInactiveInterval-warnTimeout) );
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( 1000*(maxInactiveInterval-warnTimeout) );
      // The non-IE4 variant opens a small popup that writes its own keep-alive form and confirm
      // dialog. The popup then schedules the next check on its opener window.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( 1000*(maxInactiveInterval-warnTimeout) );
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {warnTimeout/60+""}) );
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( 1000*(maxInactiveInterval-warnTimeout) );
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( 1000*(maxInactiveInterval-warnTimeout) );
      // IE4 browsers get a hidden iframe as the target of the keep-alive form, so submitting it
      // does not replace this page. Other browsers use the popup variant instead.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( 1000*(maxInactiveInterval-warnTimeout) );
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( 1000*(maxInactiveInterval-warnTimeout) );
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print( UtilBean.getToolbarPos(ctx) );
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
 
  // Builds the breadcrumb shown in the parent frame. The current page's name goes in without a
  // link, and each ancestor menu is added in front of it with a link and a separator.
  StringBuffer path_str = new StringBuffer();
  StringBuffer curr_menu_str = new StringBuffer();

  TopMenu2 mnu = ctx.getMenu(subMenu);
  IColorScheme colors = ctx.getGUIContext().getColorScheme( mnu.getColorSchemeName() );
  path_str.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

  curr_menu_str.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
  curr_menu_str.append("<b><font color='#111111'>");
  curr_menu_str.append(mnu.getMainPageName(ctx));
  curr_menu_str.append("</font></b></td>");

  // Walks up to the root menu. The top-level menu shows its own name, and each lower ancestor
  // shows the name of its main page.
  while (mnu.getParentMenu() != null) {

    mnu = mnu.getParentMenu();
    // For a chain Root > A > current page, the result reads Root, separator, A, separator, current
    // page. Root and A link to their main pages in rightframe.
    String disp = mnu.getParentMenu() == null ? mnu.getName() : mnu.getMainPageName(ctx);

    StringBuffer new_curr_menu_str = new StringBuffer();

    new_curr_menu_str.append("<td valign='middle' nowrap style='font-size:7pt'>");
    new_curr_menu_str.append("<a target=rightframe href='");
    new_curr_menu_str.append(ctx.getPageURL(mnu.getMainPageId()));
    new_curr_menu_str.append("'><b><font color='#111111'>");
    new_curr_menu_str.append(disp);
    new_curr_menu_str.append("</font></b></a></td>");

    new_curr_menu_str.append( "<td valign='middle'>" +
                              colors.getSeparatorImgTag(ctx) +
                              "</td>"
          );
    // Adds what has been built so far after the new ancestor cell, so the breadcrumb reads from
    // root to current page.
    new_curr_menu_str.append(curr_menu_str);

    curr_menu_str = new_curr_menu_str;
  }

  path_str.append(curr_menu_str);
  path_str.append("</tr></table>");

      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
  
            // Only pages that are addable or bookmarkable are offered to the left frame's
            // LastVisitedModule. That module is reached through three nested frames, and each one
            // is null-checked in the script.
            if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
            {
              // Link markup for the recently-visited list. It is escaped for JavaScript when it is
              // written into the addLink call below.
              String tempstr = "<a class=popupMenu target=rightframe href=\"" +
                               ctx.getPageURL(subMenu) +
                               "\">" +
                               "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" " +
                               "onMouseOut=this.style.backgroundColor=\"\">" +
                               ctx.getPageTitle(subMenu) +
                               "</td></a>";
      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print(ctx.getPageId(subMenu));
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
      out.write("', '");
      out.print(StringUtils.escapeForJS(tempstr));
      out.write("');\n           }\n        }\n    }\n");

            }
      // The breadcrumb markup uses single-quoted attributes because it is written into this
      // double-quoted JavaScript string literal.
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(path_str.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");
      // Hidden fields with the numeric page id and its string form, for scripts on the page.
      out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
      out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

      ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
      ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

      // A context marked invalid by the privilege check gets a warning in place of the body. The
      // flag is then reset to valid, so the next request starts clean.
      if (!ctx.isValid()) {
        out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
        out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() +
                    "<br>");
        out.println(ctx.getGUIContext().getLook().endParagraph());
        ctx.setValid(true);
      }
      else {

      // Script strings for sync-failure and item-modified messages, escaped because they sit in
      // double-quoted JavaScript literals.
      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print(StringUtils.escapeForJS( ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString() ));
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print(StringUtils.escapeForJS( ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString() ));
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print( (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))?"true":"false" );
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // The client-side length check is switched off only when the default locale is exactly
      // ja_JP.
      out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false" );
      out.write(";\n\n</script>\n");
      out.write("\n\n\n");

// These beans live in the session. Catalog, version, tree, selection and object group choices
// therefore carry over from one post to the next until a later branch replaces them.
com.ibm.ccd.common.austinBeans.CatalogBean ctg_bean = com.ibm.ccd.common.util.SessionBeanBasket.getCtg(ctx);
com.ibm.ccd.common.austinBeans.CatalogVersionBean catalog_version_bean = com.ibm.ccd.common.util.SessionBeanBasket.getCtgVer(ctx);

com.ibm.ccd.common.austinBeans.CategoryTreeBean cat_bean = com.ibm.ccd.common.util.SessionBeanBasket.getCatTree(ctx);
// The selection being edited is kept under the key static_sel_gui_edit. A new, unsaved selection
// exists only there and has no database row.
SelectionBean selection_bean = com.ibm.ccd.common.util.SessionBeanBasket.getSelectionBean(ctx, "static_sel_gui_edit");

com.ibm.ccd.common.austinBeans.ObjectGroupBean objectGroupBean = com.ibm.ccd.common.util.SessionBeanBasket.getObgBean(ctx);
com.ibm.ccd.common.austinBeans.ObjectTypeBean objectTypeBean = com.ibm.ccd.common.util.SessionBeanBasket.getObtBean(ctx);

// Sets the object type to Selection, so the object-group chooser works with selection groups.
objectTypeBean.setBean(ObjectTypeInfo.getObjectType(ObjectTypeInfo.Selection));

// Security objects for the catalog-list and hierarchy-list actions. They are passed to the catalog
// and tree choosers below.
Object obAction = ctx.getSecurityContext()
		.getSelectBeanSecurityObject(
								com.ibm.ccd.common.security.ObjectActionInfo.Catalog__list);

Object got = ctx.getSecurityContext()
		.getSelectBeanSecurityObject(
								com.ibm.ccd.common.security.ObjectActionInfo.Hierarchy__list);

// The four choosers are handed to the manager in the order catalog, version, object group,
// category tree.
SelectCtg selectCat = new SelectCtg(ctx, ctg_bean,obAction);
SelectCtgVersion selectCatVer = new SelectCtgVersion(ctx, ctg_bean);
SelectCategoryTree selectTree = new SelectCategoryTree(ctx, cat_bean, ctg_bean,got);
SelectObjectGroup selectObjectGroup = new SelectObjectGroup(ctx,objectGroupBean,objectTypeBean);

ISelectBean [] beans = new ISelectBean[] {selectCat,selectCatVer,selectObjectGroup,selectTree};

// The manager reads the request to work out which chooser step is current. That step number is
// what later tests with getSequence and isCurrentSequence check.
SelectBeanManager selectTreeBeanManager = new SelectBeanManager(ctx, req, subMenu, ctx.getMessage(ResourceList.CATALOG_INFO_SELECTION_EDITOR).toString(),
                             "" ,false, beans);

// doit selects the action for this request. The default "-1" matches none of the literal actions
// tested below.
String doit = StringUtils.checkString(req.getParameter("doit"), "-1");

String selection_name = StringUtils.checkString(req.getParameter("selection_name"), "");
// Kept as a request attribute so the name field can fall back to it when selection_name has been
// reset to an empty value.
req.setAttribute("selection_name", selection_name);

int lSelectionId = Checks.checkSelectionId(req.getParameter("selection_id"));

// Stays -1 unless a selection is loaded in the edit branch. A value of -1 is what the
// SelectionMembers privilege check receives for a new selection.
int selection_group_id = -1; //considering selection group id invalid...
//check if there is history, otherwise clean up selections...
BackLink history = new BackLink(req);

// Maps a category id, as a string, to a list. Index 0 holds "true" when the category is checked,
// or "". Index 1, when present, holds that category's hand-picked item ids. The drill-down tree
// and the unassigned row read it.
HashMap extraDisplayInfo = (HashMap)ctx.getSessionContext().getFromSession("ExtraAttribs");
ICatalog ctg = ctg_bean.getBean();
ICategoryTree ctr = cat_bean.getBean();

ButtonList buttonList = new ButtonList();

// new and append need a valid catalog_id. The catalog version, its category tree and the catalog's
// object group are loaded from the posted ids into the session beans first.
if ((doit.equals("new") || doit.equals("append"))
      && Checks.isCatalogIdValid(req.getParameter("catalog_id"))) {
  ctg = ctx.getCatalogMgr().getCatalogByIdVersion(
          Checks.checkCatalogId(req.getParameter("catalog_id")), Checks.checkVersionId(req.getParameter("version_id")));
  ctg_bean.setBean(ctg);
  ctr = ctg.getCategoryTree(Checks.checkCategoryTreeId(req.getParameter("category_tree_id")));
  cat_bean.setBean(ctr);
 
  // Keeps the version bean's id and display name in step with the catalog just loaded.
  catalog_version_bean.setId(ctg.getVersionId());
  catalog_version_bean.setName(
    ctx.getCatalogMgr().getVersionDisplayName(ctg, ctg.getVersionId()));
  
  GenSecObgObjectGroup objectGroup = GenSecObgObjectGroupTable.getById (ctx, ctg.getObjectGroupId());
  objectGroupBean.setBean(objectGroup);
  objectGroupBean.setName(objectGroup.getName());
  
  StaticSelection created_selection = null;

  //should we append to an existing selection or create a new one...
  if (doit.equals("append"))
    created_selection = StaticSelection.getById(ctx, lSelectionId);
  //try to build selection with auto_name we know.
  else
    created_selection =
            ctx.getCatalogMgr().buildStaticSelection(ctg, ctx.getMessage(
                    ResourceList.CATALOG_INFO_MANUAL_SELECTION_AT,
                    new Object[]{ctx.getDateContext().
                            formatDateAsUserSpecified(new Date(), true)
                            }).toString());

  //if selection returned is not null, then fill in data, save it
  if (created_selection != null) {
    // The posted item ids are pipe-delimited. For example, "12|40" adds items 12 and 40 to the
    // selection.
    created_selection.setCategoryTree(ctr);
    //adds the added items ...
    created_selection.addItemIds(DelimitedStringTools.
                                 delimStringToIntArrayList(req.
            getParameter("selected_item_ids"), "|"));
            
    created_selection.setObjectGroupId(objectGroupBean.getBean().getId());
    
    try {
      
      // The save runs in its own transaction: it commits on success and rolls back on any failure.
      // Either way the code below still switches to edit mode with the in-memory selection.
      ctx.getDBContext().useTransaction();
      //save it into the db...
      created_selection.toDB();
      ctx.getDBContext().commit();
      out.println(UtilBean.showResultWithLink(ctx, ResourceList.
                                              CATALOG_INFO_SELECTION_SAVED, 
                                              ResourceList.
                                              PAGE_OBJ_SELECTIONS_CONSOLE, 
                                              ResourceList.
                                              GENERAL_INFO_CONSOLE_FOR_DETAILS1));
    }

    catch (AustinException dbEx) {
      ctx.getDBContext().rollback();
      out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.
              CATALOG_ERROR_PROBLEM_SAVING).toString(),
                              dbEx));
    }
    catch (Throwable dbEx) {
      ctx.getDBContext().rollback();
      out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.
              CATALOG_ERROR_PROBLEM_SAVING_SEL).toString(),
                                     dbEx));
    }
    // Takes the id the save gave the selection. The edit branch below then reloads the selection
    // from the database when that id is 0 or more, and otherwise uses the session bean set next.
    lSelectionId = created_selection.getId();
    //have a new Selection so update accordingly...
    selection_bean.setBean(created_selection);
    //set up extraDisplayInfo
    extraDisplayInfo = new HashMap();
    // Starts an empty display map for the new selection. The edit branch below fills it from the
    // selection again.
    ctx.getSessionContext().saveIntoSession("ExtraAttribs",
                                    extraDisplayInfo);

    // Moves the manager to step 5, which is the step the editor section below checks for.
    selectTreeBeanManager.setSequence(5); //enabled renderable....

    //now go into edit mode and update above with catId...
    doit = "edit";
  } //end if created_selection !=null
  else {
	  // No selection could be built or found, so an error is shown and doit stays new or append.
	  out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.CATALOG_ERROR_NO_MATCHING_SELECTION).toString()));
  }
}
//if we have catalogId and have an edit or refocus,
//then we need to figure out what category_root and selection group really is..

StaticSelection lSelection = null;
// edit and refocus both load the selection's state into the session beans and rebuild the display
// map.
if (doit.equals("edit") || doit.equals("refocus")) {
  //check if we should check db for selection or use static session
  //versus between new selection /or pulling up existing one...
  if (lSelectionId >= 0) {
    try {
      lSelection = StaticSelection.getById(ctx, lSelectionId);
    }                                            catch (AustinException ex) {
      out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.CATALOG_ERROR_ERROR_RETREIVING_SELECTION).toString(),
                              ex));
      // Returning here skips the rest of the body and the footer. The finally below still ends
      // timing and cleans up the database context.
      return;
    }
  } else {
    //get bean
    lSelection = (StaticSelection) selection_bean.getBean();
  } //end lSelection Id <0

  //update data to handle edit from the db
  selection_name = lSelection.getName();
  selection_group_id = lSelection.getObjectGroupId();
  ctg = (ICatalog)lSelection.getContainer();
  ctg_bean.setBean(ctg);
  cat_bean.setBean(lSelection.getCategoryTree());
  
  catalog_version_bean.setId(ctg.getVersionId());
  catalog_version_bean.setName(
    ctx.getCatalogMgr().getVersionDisplayName(ctg, ctg.getVersionId()));
  
  selectTreeBeanManager.setSequence(5); //enabled renderable....
  
  GenSecObgObjectGroup objectGroup = GenSecObgObjectGroupTable.getById (ctx, lSelection.getObjectGroupId());
  objectGroupBean.setBean(objectGroup);
  objectGroupBean.setName(objectGroup.getName());
  
  selection_bean.setBean(lSelection);
  // Rebuilds the display map from the selection. Each selected category id maps to ["true"].
  extraDisplayInfo = new HashMap();
  ctx.getSessionContext().saveIntoSession("ExtraAttribs",
                                  extraDisplayInfo);
  MultiTypeList.IteratorInt itr = lSelection.getCategoryIds().iteratorInt();
  while (itr.hasNext()){
  	int ctrId = itr.next();
    ArrayList alTemp = new ArrayList();
    alTemp.add("true");
    extraDisplayInfo.put(Integer.toString(ctrId), alTemp );
  }
  //now need to put the items listed in there as well...
  HashMap temp = lSelection.getManuallySelectedCategoryItemIdsForDisplay();
  String key;
  ArrayList alTemp;
  Iterator it = temp.keySet().iterator();
  while (it.hasNext()){
    key = (String) it.next();
    alTemp = (ArrayList) extraDisplayInfo.get(key);
    if (alTemp ==null) {
      alTemp = new ArrayList(2);
      extraDisplayInfo.put(key,alTemp);
    }
    if (alTemp.size() ==0)
      alTemp.add("");
    //need to get pipe delimited string from items in tmp and put in display
    Object items = temp.get(key);
    alTemp.add(items);
  }
}

//show error message with appologies...
boolean permissionStatus=true;


// check privilege if we are displaying categories and items (sequence >=3)
//now have ctg... check other perms too...
if (selectTreeBeanManager.getSequence() >= 3) {
  int object_id = ctg.getObjectGroupId();
  System.out.println("ctg is [" + ctg + "]");
  //show error.
if( !ctx.getSecurityContext().hasAccess(ObjectActionInfo.Catalog__view_items, object_id) &&
      !ctx.getSecurityContext().hasAccess(
              ObjectActionInfo.SelectionMembers__view_items, selection_group_id))
    permissionStatus = false;
}
// Without either privilege, only a message naming the catalog is shown, and no chooser or editor
// is rendered.
if (!permissionStatus)
  out.println(UtilBean.showResult(ctx,
                                  ctx.getMessage(ResourceList.CATALOG_INFO_DO_NOT_PREVILEGE_SELECTION, new Object[] {ctg.getName()}).toString()));
else { //Security is ok!
     //doing things after selecting catalogBean from drop down..
  
  if ( doit.equals(selectTree.getSelectBeanString()) ){
    StaticSelection tmpSel = ctx.getCatalogMgr().buildStaticSelection(ctg_bean.getBean(),"");
    tmpSel.setCategoryTree(cat_bean.getBean());
    selection_bean.setBean(tmpSel);
    extraDisplayInfo = new HashMap();
    ctx.getSessionContext().saveIntoSession("ExtraAttribs",
                                  extraDisplayInfo);
  }
  
  out.write("\n\n        ");

            // Renders the chooser steps. The manager decides how far the user has got through
            // them.
            out.print(selectTreeBeanManager.render(subMenu, ctx.getMessage(ResourceList.CATALOG_INFO_CATALOG_SELECTION_EDITOR).toString(), ""));
  
  out.write("\n\n        ");

            //we are doing something...
            //show the add item browser if we have a catalog and are ok
            if (selectTreeBeanManager.isCurrentSequence(5)) {

    ICatalog lCatBean = ctg_bean.getBean();
    ICategoryTree lCatTreeBean = cat_bean.getBean();

    StaticSelection lSelectionBean = (StaticSelection)
                                     selection_bean.getBean();
    //make sure we have the object_group_id set for this selection...
    lSelectionBean.setObjectGroupId(objectGroupBean.getBean().getId());

    //doing something like a save, save the selection
    if (doit.equals("get_recursive") || doit.equals("save") || doit.equals("clear_selection") ) {
      try {
        // Wrapping this in a transaction
        ctx.getDBContext().useTransaction();
        //checks to see if there is a selection with this name.  If so, it
        //outputs an error and reuses the old name.  Cant save over a
        //selection.
        ISelection existing_selection = ctx.getCatalogMgr().getSelectionByName(selection_name);
        if (existing_selection != null && existing_selection.getId() != lSelectionBean.getId()) {
          out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.
              CATALOG_INFO_SELECTION_ALREADY_EXISTS, 
              new Object[] {selection_name}).toString()));
          selection_name = lSelectionBean.getName();
        } else {
        	lSelectionBean.setName(selection_name);
      }

        String extended_message="";

        // get_recursive applies a category and all categories under it. Column 1 of each returned
        // row holds a child category id, and the chosen category itself is added last. For
        // category 5 with children 6 and 7 the list is 6, 7, 5.
        if (doit.equals("get_recursive")) {
          String recursive_category_selection = StringUtils.checkString(
                  req.getParameter("recursive_category_selection"), "on");
          int int_tmp_cat_id = StringUtils.checkInt(
                  req.getParameter("cat_id"),
                  GenCtgCatCategoryTable.ID_DEFAULT_VALUE);
          // An invalid or missing cat_id skips the recursive action but still saves the selection.
          if (Checks.isCategoryIdValid(int_tmp_cat_id)) {
            String[][] tmp_cat = CallDebrisMethods.getChiBelowCatId(ctx,
                    ctx.getCompanyId(),
                    lCatTreeBean.getId(),
                    lCatTreeBean.getVersionId(),
                    lCatTreeBean.getVersionId(),
                    ctx.getCompanyId(),
                    lCatTreeBean.getId(),
                    int_tmp_cat_id,
                    lCatTreeBean.getVersionId(),
                    lCatTreeBean.getVersionId());
                    MultiTypeList tmpMultList = new MultiTypeList();
                    for (int i=0;i<tmp_cat.length;i++){
                      tmpMultList.addInt( Integer.parseInt(tmp_cat[i][1] ));
                    }
                    //also add self in
                    tmpMultList.addInt(int_tmp_cat_id);
                    // A missing recursive_category_selection parameter counts as "on", so the
                    // subtree is added.
                    if ("on".equals(recursive_category_selection)) {
                      lSelectionBean.addCategoryIds(tmpMultList);
                      extended_message = ctx.getMessage(ResourceList.CATEGORY_INFO_CHOSEN_CATEGORIES_ADDED_SELECTION_SAVED).toString();
                      MultiTypeList.IteratorInt it = tmpMultList.iteratorInt();
                      ArrayList alTemp;
                      String tmpStrKey;
                      while (it.hasNext()){
                        tmpStrKey = Integer.toString( it.next());
                        alTemp = (ArrayList) extraDisplayInfo.get(tmpStrKey);
                        if (alTemp == null)
                          extraDisplayInfo.put(tmpStrKey, alTemp = new ArrayList());
                        // Only the flag slot at index 0 is set, so any item ids at index 1 are
                        // kept.
                        if (alTemp.size() ==0){
                        	alTemp.add("true");
                        } else {
                          //isselected..
                        	alTemp.set(0,"true");
                        }
                      }
                    } else {
                      // Removing clears the flag of each category in the subtree. Categories
                      // missing from the display map are skipped.
                      lSelectionBean.removeCategoryIds(tmpMultList);
                      extended_message = ctx.getMessage(ResourceList.CATEGORY_INFO_CHOSEN_CATEGORIES_REMOVED_SELECTION_SAVED).toString();
                      MultiTypeList.IteratorInt it = tmpMultList.iteratorInt();
                      ArrayList alTemp;
                      while (it.hasNext()){
                        alTemp = (ArrayList) extraDisplayInfo.get(Integer.toString( it.next()) );
                        if (alTemp == null) continue;
                        //turn off selection edit...
                        alTemp.set(0,"");
                      }
                    }
                  } //end if is ctr bean

                }
                
				// Clearing removes every entry from the selection and empties the display map, so
				// nothing shows as checked.
				if (doit.equals("clear_selection")) {
					lSelectionBean.unselectEntries();
					extended_message = ctx.getMessage(ResourceList.CATALOG_INFO_SELECTION_SAVED_EMPTIED).toString();
					extraDisplayInfo.clear();
				}
                
                // save applies one category action and then item changes. The popup's diff sends
                // removed_item_ids and added_item_ids, and removals run first, so an id in both
                // lists ends up added.
                if (doit.equals("save"))
                {
                  String action_str,catid_str;

                  action_str = req.getParameter("action");
                  catid_str = req.getParameter("cat_id");

                  // cat_id comes from the form. It is set by checking a category, or by posting
                  // item changes for that category.
                  int catid = Checks.checkCategoryId(catid_str);

                  //add...
                  if (action_str.equals("remove"))
                    lSelectionBean.removeCategoryId(catid);
                  else if (action_str.equals("add"))
                    lSelectionBean.addCategoryId(catid);

                  //handle manually selected item ids....
                  MultiTypeList t_ids = DelimitedStringTools.delimStringToIntArrayList(req.getParameter("removed_item_ids"),"|");
                  //remove em one by one..
                  MultiTypeList.IteratorInt itr = t_ids.iteratorInt();
                  while(itr.hasNext())
                    lSelectionBean.removeItemId( itr.next());
                    
                  //now add the newly chosen item ids
                  t_ids = DelimitedStringTools.delimStringToIntArrayList(req.getParameter("added_item_ids"),"|");
                  //not in there so add em..
                  itr = t_ids.iteratorInt();
                  while(itr.hasNext())
                    lSelectionBean.addItemId( itr.next());

                  extended_message = ctx.getMessage(ResourceList.CATALOG_INFO_SELECTION_SAVED_SUCCESSFULLY).toString();

                }
                // All three actions store the selection and commit here, and the result message
                // links to the selections console.
                lSelectionBean.toDB();
                ctx.getDBContext().commit();
                out.println(UtilBean.showResultWithLink(ctx, extended_message, 
                  ResourceList.PAGE_OBJ_SELECTIONS_CONSOLE,
                  ResourceList.CATALOG_INFO_SELECTION_SAVED_GO));
                // The saved id goes into the hidden selection_id fields, so the next post and the
                // preview form both address the stored selection.
                lSelectionId = lSelectionBean.getId();
                //reset extra display data
                extraDisplayInfo.clear();
                ctx.getSessionContext().saveIntoSession("ExtraAttribs", extraDisplayInfo);
                
                MultiTypeList.IteratorInt it = lSelectionBean.getCategoryIds().iteratorInt();
                String tmpStrKey;
                ArrayList alTemp;
                while (it.hasNext()){
                  tmpStrKey = Integer.toString( it.next());
                  alTemp = new ArrayList();
                  alTemp.add("true"); //selected...
                  extraDisplayInfo.put( tmpStrKey, alTemp); 
                }
                
                //now need to put the items listed in there as well...
                HashMap temp = lSelectionBean.getManuallySelectedCategoryItemIdsForDisplay();
                String key;
                Iterator keyIt = temp.keySet().iterator();
                while (keyIt.hasNext()){
                  key = (String) keyIt.next();
                  alTemp = (ArrayList) extraDisplayInfo.get(key);
                  if (alTemp ==null) {
                    alTemp = new ArrayList(2);
                    extraDisplayInfo.put(key,alTemp);
                  }
                  if (alTemp.size() ==0) 
                    alTemp.add("");
                  //need to get a pipe delimited string from items in tmp and put in display
                  Object items = temp.get(key);
                  alTemp.add(items);
                }
                
              } catch (AustinException ex) {
                ctx.getDBContext().rollback();
                out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.CATALOG_ERROR_PROBLEM_SAVING).toString(),
                                               ex));
              }  catch (Throwable twoOne) {
                ctx.getDBContext().rollback();
                out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.CATALOG_ERROR_PROBLEM_SAVING_SEL).toString(),
                                               twoOne));
              } 
            } //end save
            
            // count unassigned items
            String unassignedItemCount;
               // The unassigned-items count moves between posts in a hidden field. It is worked
               // out only when the field is missing or -1, and becomes "0" when the item-count
               // feature is disabled.
               unassignedItemCount = "" + StringUtils.checkInt(req.getParameter("unassigned_item_count"), -1);
            if ("-1".equals( unassignedItemCount ) && !CatalogExplorerServer.CATEGORY_ITEM_COUNT_FEATURE_DISABLED )
            {
			    	   // -3 is the id this page uses for the unassigned-items row.
			    	   unassignedItemCount = ""+TrigoTreeView.getItemsCountForCategory(ctx, lCatTreeBean, lCatBean, -3, lCatBean.getVersionId(), null);
			} else if ("-1".equals( unassignedItemCount )) {
				unassignedItemCount="0";
			}
            //tree ids to expand and the category to center on
            String refocus_ids = StringUtils.checkString(req.getParameter(
                    "refocus_ids"), lCatTreeBean.getRootCategory().getId() + "");
            String recenter_on = "" + StringUtils.checkInt(req.getParameter(
                    "recenter_on"), lCatTreeBean.getRootCategory().getId());
            //strings are a pipe delim list of ints...

            StringTokenizer st = new StringTokenizer(refocus_ids, "|");
            String temp[] = new String[st.countTokens()];
            int temp_index = 0;
            if (st.hasMoreTokens()) {
              while (st.hasMoreTokens()) {
                temp[temp_index] = st.nextToken();
                temp_index++;
              }
            }

            //link back to views the list of selections browser..
            BackLink list_juggler = history.addNewLink(Tools.getURL(ctx, 
                subMenu) + "#selected_category", ctx.getMessage(ResourceList.CATALOG_INFO_BASIC_SELECTION_EDITOR).toString(),
                "<input type=hidden name=doit value=edit>" +
                "<input type=hidden name=recenter_on value=" + recenter_on +
                ">" +
                "<input type=hidden name=sequence value=5>" +
                "<input type=hidden name=selection_id value=" +
                lSelectionId + ">" +
                "<input type=hidden name=refocus_ids value='" + escapeHtmlAttribute(refocus_ids) +
                "'>" +
                "<input type=hidden name=unassigned_item_count value=" + unassignedItemCount + ">");

            out.write("\n\n                ");
 // Heading for the hierarchy section, naming the catalog.
 out.print(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.CATALOG_INFO_HIERARCHY_FOR_CATALOG, new Object[] {lCatBean.getName()} ).toString(), -1)); 
            out.write("\n                <table border='0' cellspacing='0' cellpadding='1'><tr><td style='padding-left:3px'>\n                                        ");
            out.print( ctx.getMessage(ResourceList.CATEGORY_INFO_SELECT_CATEGORY_BY_CLICKING).toString() ); 
            out.write("\n                </td></tr></table>\n                ");
            out.print( ctx.getGUIContext().getLook().endParagraph() );
            // Client-side tree node. toString draws a checkbox that saves on click, then the
            // category name. The unassigned row shows plain text, and the recentered node gets the
            // selected_category anchor.
            out.write("\n\n                <script src=\"/js/tree.js\"></script>\n                <script language=\"JavaScript\">\n                //================================================================================\n                //\n                // CatNode\n                //\n                //================================================================================\n\n                var cnList = new Array();\n\n\n            function CatNode_toString()\n            {\n                var s = \"\";\n\n                //display check box and action upon clicking it...\n                s +=  \"\"\n                    + \"\"\n                    + \"<input type=checkbox \" + (this.selected ? \"CHECKED \" : \"\") + \" onclick='select_category(\" + this.id + \", this.checked); return true;' >\";\n\n                //if we clicked on a category, then lets recenter the page on it...\n                //choosing a category for further actions a`la cat_category.jsp\n                if (this.id == ");
            out.print( -3 );
            out.write(")\n                {\n                    s += this.name;\n                }\n                else if (this.id == ");
            out.print( recenter_on );
            out.write(")\n                {\n                    s += \"<a name=selected_category href='' onclick='choose_category_for_recursive_action(\\\"\" + this.id + \"\\\"); return false;'>\"\n                        + this.name + \"</a> \";\n                }\n                else\n                {\n                    s += \"<a href='' onclick='choose_category_for_recursive_action(\\\"\" + this.id + \"\\\"); return false;'>\"\n                        + this.name + \"</a> \";\n                }\n\n                if (this.nbItems != \"0\")\n                {\n                    if (this.dstItemIds != \"\")\n                    {\n                        s += \"\"\n                            + \"&nbsp<a href='' \"\n                            + \"onclick='choose_items_for_category(\\\"\" + this.id + \"\\\", \\\"\"+this.dstItemIds+\"\\\"); return false;'>\"\n                            + \"<font color=red>\";\n                        if (this.nbItems == 1)\n                        {\n                            s += \" ");
            out.print( ctx.getMessage(ResourceList.CATALOG_INFO_ONE_ITEM) );
            out.write("</font></a>\";\n                        }\n                        else\n                        {\n                            var msg = \" ");
            out.print( ctx.getMessage(ResourceList.CATALOG_INFO_MULTI_ITEMS) );
            out.write("]</font></a>\";\n                            var args = new Array();\n                            args[0] = this.nbItems;\n                            s += formatMessage(msg, args);\n                        }\n                    }\n                    else\n                    {\n                        s += \"\"\n                            + \"&nbsp<a href='' \"\n                            + \"onclick='choose_items_for_category(\\\"\" + this.id + \"\\\"); return false;'>\";\n\n                        if (this.nbItems == 1)\n                        {\n                            s += \" ");
            out.print( ctx.getMessage(ResourceList.CATALOG_INFO_ONE_ITEM) );
            out.write("</a>\";\n                        }\n                        else\n                        {\n                            var msg = \" ");
            out.print( ctx.getMessage(ResourceList.CATALOG_INFO_MULTI_ITEMS) );
            // The CatNode constructor reads the flattened attribute string that CategoryTreeView
            // writes. choose_items_for_category opens the item-list popup with the tree, version,
            // catalog and the node's current item ids.
            out.write("</a>\";\n                            var args = new Array();\n                            args[0] = this.nbItems;\n                            s += formatMessage(msg, args);\n                        }\n                    }\n                }\n                return s;\n            }\n\n\n            //ze grand javascript function we use as an object to print out the tree structure\n            //ze signature of this should match what CategoryTreeView spits out\n            function CatNode(flattened_attribs, manuallySelected, dstItemIds)\n            {\n                var attribs_array = unflattenAttribs(flattened_attribs);\n\n                this.id               = attribs_array[\"id\"];\n                this.name             = attribs_array[\"name\"];\n                this.hasChildren      = attribs_array[\"hasChildren\"];\n                this.isLatest         = attribs_array[\"isLatest\"];\n                this.isLocalized      = attribs_array[\"isLocalized\"];\n                this.hasLocalizedName = attribs_array[\"hasLocalizedName\"];\n                this.dst_ids          = attribs_array[\"dst_ids\"];\n\n                cnList[this.id] = this;\n\n                var f = document.browse_select_form;\n                this.selected = ((manuallySelected != null) && (\"true\" == manuallySelected));\n                this.dstItemIds = (dstItemIds == null ? \"\" : dstItemIds);\n                this.nbItems = 0;\n\n                this.parents = new Array();\n                this.children = new Array();\n                this.addChild = Node_addChild;\n                this.toString = CatNode_toString;\n                this.isLatest = (\"true\" == this.isLatest);\n                this.hasChildren = (\"true\" == this.hasChildren);\n                this.isLocalized = (\"true\" == this.isLocalized);\n                this.hasLocalizedName = (\"true\" == this.hasLocalizedName);\n            }\n\n\n            var window_cat_item_list_popup = null;\n\n            // pop up individual item chooser, we send it ALL item ids chosen (via individual or via categories) to paint a correct picture\n            // the pop up is standard cat_item_list.jsp, just returns the list of item ids chosen in the end and the src category\n            function choose_items_for_category(id, selectedItemIds)\n            {\n                var cn = cnList[id];\n                window_cat_item_list_popup = openTrigoPopupWin(\n                                                     '");
            out.print( Tools.getURL(ctx, ResourceList.PAGE_OBJ_CAT_ITEM_LIST_POPUP));
            out.write("?'\n                                                     + 'selected_category=' + id\n                                                     + \"&ctr_id=");
            out.print( lCatTreeBean.getId());
            out.write("&version_id=");
            out.print( lCatTreeBean.getVersionId());
            out.write("&ctg_id=");
            out.print( lCatBean.getId());
            // postRes compares the popup's result with the node's earlier ids. For before "1|2"
            // and after "2|3" it sends removed "|1" and added "|3", then posts a save for that
            // category.
            out.write("&pipe_delim_item_ids=\"+selectedItemIds);\n            }\n\n            //close ze result window\n            function closeWin()\n            {\n                if (window_cat_item_list_popup != null && !window_cat_item_list_popup.closed)\n                {\n                    window_cat_item_list_popup.close();\n                }\n            }\n\n            function postRes(src_id, selected_item_ids)\n            {\n                var f = document.browse_select_form;\n                var cn = cnList[src_id];\n                var sDelimRemovedIds = \"\";\n                var sDelimAddedIds = \"\";\n                var dstItemIds = cn.dstItemIds;\n                var lIdsBefore = (dstItemIds != null ? dstItemIds.split(\"|\") : \"\");\n                var lIdsAfter = selected_item_ids.split(\"|\");\n\n                for (var i = 0; i < lIdsBefore.length; ++i)\n                {\n                    if (!existsInArray(lIdsAfter, lIdsBefore[i]))\n                    {\n                        if(lIdsBefore[i] && lIdsBefore[i] != 'undefined')\n                        {\n                            sDelimRemovedIds += \"|\" + lIdsBefore[i];\n                        }\n                    }\n                }\n\n                for (var i = 0; i < lIdsAfter.length; ++i)\n                {\n                    if (!existsInArray(lIdsBefore, lIdsAfter[i]))\n                    {\n\n                        if(lIdsAfter[i] && lIdsAfter[i] != 'undefined')\n                        {\n                            sDelimAddedIds += \"|\" + lIdsAfter[i];\n                        }\n                    }\n                }\n\n                closeWin();\n                f.doit.value = \"save\";\n                f.added_item_ids.value = sDelimAddedIds;\n                f.removed_item_ids.value = sDelimRemovedIds;\n                f.cat_id.value = src_id;\n                check_and_submit_browse_select_form();\n            }\n\n\n            //what we do when a category is checked\n            //if it has items, then we need to refresh so that we can correctly show\n            function select_category(id, state)\n            {\n                if (state == null)\n                    state = true;\n\n                var f = document.browse_select_form;\n                if (state)\n                {\n                    f.action.value = \"add\";\n                }\n                else\n                {\n                    f.action.value = \"remove\";\n                }\n\n                f.doit.value = \"save\";\n                f.cat_id.value = id;\n                f.recenter_on.value = id;\n                check_and_submit_browse_select_form();\n            }\n\n\n            //what we do when a category is selected for recursive ops\n            function choose_category_for_recursive_action(id)\n            {\n                var f = document.browse_select_form;\n                f.cat_id.value = id;\n                var cn = cnList[id];\n                f.cat_name.value=cn.name;\n            }\n\n            //submit ze above\n            function submit_get_recursive()\n            {\n                var f = document.browse_select_form;\n                if (f.cat_id.value == '')\n                {\n                    showError('");
            out.print( ctx.getMessage(ResourceList.CATEGORY_ERROR_CHOOSE_CATEGORY).toString() );
            out.write("');\n                    return;\n                }\n                f.doit.value=\"get_recursive\";\n                check_and_submit_browse_select_form();\n            }\n\n\n            // for emptying selection.\n            function submit_reset_entries()\n            {\n                var f = document.browse_select_form;\n                f.doit.value = 'clear_selection';\n                check_and_submit_browse_select_form();\n                return false;\n            }\n\n            //save the selection, but check the name before doing so!\n            function check_and_submit_browse_select_form()\n            {\n                var f = document.browse_select_form;\n                var s = \"\";\n                s += checkInvalidString(f.selection_name, '");
            out.print( ctx.getMessage(ResourceList.CATALOG_INFO_SEL_NAME).toString() );
            // submit_refocus_form collapses an expanded node, along with all its descendants, or
            // expands a closed one. It does this by editing refocus_ids before posting refocus.
            out.write("', null, null, true);\n                if (s != \"\")\n                {\n                    showFormError(s);\n                    return;\n                }\n                f.submit();\n            }\n\n\n\n            //-------------------------------\n            // Drill down category tree stuff\n            //-------------------------------\n            function submit_refocus_form(cnId)\n            {\n                var cn = cnList[cnId];\n                var f = document.browse_select_form;\n                f.doit.value = \"refocus\";\n                f.recenter_on.value = cnId;\n                if (cn.hasChildren && (cn.children.length != 0))\n                    deleteFromList(cnId);\n                else\n                    addToList(cnId);\n                f.submit();\n            }\n\n\n\n            function addToList(cnId)\n            {\n                var f = document.browse_select_form;\n                var refocus_ids = f.refocus_ids.value;\n                f.refocus_ids.value = addToDelimited(refocus_ids, cnId);\n            }\n\n\n\n            function deleteFromList(cnId)\n            {\n                var f = document.browse_select_form;\n                var refocus_ids = f.refocus_ids.value;\n                f.refocus_ids.value = deleteFromDelimited(refocus_ids, cnId);\n\n                var cn = cnList[cnId];\n                for (var i = 0; i < cn.children.length; ++i)\n                {\n                    deleteFromList(cn.children[i].id);\n                }\n            }\n\n            //----------------------------\n            // end drill down category tree stuff\n            //---------------------------\n            </script>\n\n            <!-- the main form for refocus...  etc -->\n                                                <script>\n                                                        function bsf_submit(obj)\n                                                        {\n                                                                if(trimSpaces(obj.selection_name.value)== '')\n                                                                {\n                                                                        showError(\"");
            out.print(ctx.getMessage(ResourceList.CATEGORY_ERROR_NO_SELECTION_NAME).toString());
            // The form posts back to this page and jumps to the selected_category anchor.
            // bsf_submit rejects an empty or blank name.
            out.write("\");\n                                                                        return false;\n                                                                }\n                                                                else\n                                                                {\n                                                                        return check_and_submit_browse_select_form();\n                                                                }\n                                                        }\n                                                </script>\n            <form method=post action=");
            out.print( Tools.getURL(ctx,ResourceList.PAGE_OBJ_CAT_BROWSE_SELECT) );
            out.write("#selected_category name=browse_select_form onsubmit=\"return bsf_submit(this)\">\n\n            <table width='100%' cellspacing='0' cellpadding='2' border='0' bgcolor='#e4e4e4' style='border:1px solid #949494;'><tr><td nowrap>\n            <b>");
            out.print( ctx.getMessage(ResourceList.CATALOG_INFO_ENTER_SELECTION_NAME).toString() );
            out.write("</b></td><td width='100%'>\n            <input type='text' size='50' name='selection_name' value='");
            // The posted name is escaped for the quoted value attribute. When it is null or empty,
            // the request attribute stored earlier is used.
            out.print( escapeHtmlAttribute( selection_name!=null && selection_name!="" ? selection_name : StringUtils.checkString( (String) req.getAttribute("selection_name"), "")));
            out.write("'>\n            </td></tr></table>\n            <p>\n            <input type=hidden name=selection_id value='");
            out.print( lSelectionId );
            out.write("'>\n            <input type=hidden name=recenter_on value='");
            out.print( recenter_on );
            // These hidden fields carry the editor's state between posts. doit defaults to save
            // and sequence to 5, and the scripts fill cat_id, action and the item lists before
            // submitting.
            out.write("'>\n            <input type=hidden name=cat_id>\n            <input type=hidden name=added_item_ids>\n            <input type=hidden name=removed_item_ids>\n            <input type=hidden name=action>\n            <input type=hidden name=refocus_ids value=");
            out.print( "'" + escapeHtmlAttribute(refocus_ids) + "'" );
            out.write(">\n            <input type=hidden name=doit value=save>\n            <input type=hidden name=sequence value=5>\n            <input type=hidden name=unassigned_item_count value='");
            out.print( unassignedItemCount );
            out.write("'>\n            ");
            // Writes the back-link history into the form, so the next post can still offer the
            // back button.
            out.print( history.getIntoForm() );
            out.write("\n\n            ");

            // Produces script that builds the tree nodes, including cnroot, which is used below.
            // It expands the ids in temp and takes checked flags and item ids from
            // extraDisplayInfo.
            String tmp_body = CategoryTreeView.displayDrillDown(ctx, new Selection (ctx,
                                                             lCatBean, 
                                                             GenCtgSelSelectionTable.SELECTION_ID_DEFAULT_VALUE),
                                                             lCatTreeBean, 
                                                             temp,
                                                             Checks.CATEGORY_ID_DEFAULT_VALUE,
                                                             false, 
                                                             extraDisplayInfo, 
                                                             null, 
                                                             false);

            out.write("\n\n            <script language=\"JavaScript\">\n\n            ");
            out.print( tmp_body );
            out.write("\n            document.write(\"<table cellspacing=0 cellpadding=0 border=0>\");\n            document.write(\"<tr><td bgcolor='#d4d4d4'><b>\" + '");
            out.print(ctx.getMessage(ResourceList.CONSOLE_INFO_HIERARCHY).toString());
            out.write("'+ \"</b></td></tr>\");\n            document.write(displayDrillDownNode(cnroot, \"\", true, true));\n\n            ");

            //now print out the unassigned row as well...
            //for displaying selection values..
            String printableStr = "";
            String printableStr2 = "";
            if (null != extraDisplayInfo.get(Integer.toString(-3))) {
              ArrayList addData = (ArrayList) extraDisplayInfo.get(Integer.toString(-3));
              if (addData.size() >0 )
                printableStr = (String)addData.get(0);
              if (addData.size() >1 )
                printableStr2 = (String)addData.get(1);
            } 
            // Builds the same flattened attribute form that CatNode's constructor unflattens, with
            // id -3 and the localized unassigned-items name.
            IAttributes t = new Attributes();
            t.addToValues("id", -3); // pseudo category id for unassigned items
            t.addToValues("name", ctx.getMessage(ResourceList.HIERARCHY_INFO_UNASSIGNED_ITEMS).toString());
            t.addToValues("hasChildren", "false");
            t.addToValues("isLatest", "false");            
            t.addToValues("isTreeLocalized", "false");
            t.addToValues("hasLocalizedName", "false");
            t.addToValues("dst_ids", "");
            t.addToValues("type", "category");
            // Escaped because it goes inside a single-quoted JavaScript string.
            String tmp= StringUtils.escapeForJS(t.flatten());

            out.write("\n\n            var unAssedCat =  new tree.CatNode('");
            out.print( tmp );
            out.write("',  '");
            out.print( printableStr );
            out.write("', '");
            out.print( printableStr2 );
            out.write("');\n            unAssedCat.nbItems = ");
            out.print( unassignedItemCount );
            out.write(";\n\n            var t = \"\" + \"<tr><td bgcolor='#d4d4d4'><b>\" + '");
            out.print( ctx.getMessage(ResourceList.CATALOG_INFO_UNASSIGNED_ITEMS_LABEL).toString() );
            out.write("' + \"</b></td></tr>\";\n            document.write(\"<tr><td>&nbsp;</td></tr>\");\n            document.write(t);\n            document.write(\"<tr><td>\" + unAssedCat.toString() + \"</td></tr>\");\n            document.write(\"<tr><td>&nbsp;</td></tr>\");\n            document.write(\"</table>\");\n\n            //----------------------------\n            // end drill down category tree stuff\n            //---------------------------\n            </script>\n\n<p>\n");

            // Column widths for the four-column table ("30", "*") and alignment values for the
            // last two.
            java.lang.String[] sArrCols = { "30", "*", //col width
                                            "50", "50", //td align values
                                           };
            TableBean t_bean = new TableBean(null, ctx, subMenu, 
                                             null, 4,
                                             null, sArrCols, "width='100%'");

            // One row: an icon, a read-only field that choose_category_for_recursive_action fills,
            // on/off radios for adding or removing the subtree, and a Go button that calls
            // submit_get_recursive.
            String[] tRow = new String[4];
            tRow[0] = "<img src='/images/newlook/catalog_arrow_icon.gif'>";
            tRow[1] = "" + ctx.getMessage(ResourceList.CATEGORY_INFO_CLICK_ON_THE_CATEGORY_NAME).toString() + "<br><input type='text' class='form' style='background-color:#f0f0f0; font-weight:bold; color:#646464;' name='cat_name' size='40' onfocus='blur()'>" + "";
            tRow[2] = "<input type=radio name=recursive_category_selection value=on CHECKED>" + ctx.getMessage(ResourceList.CATEGORY_INFO_ON_LABEL).toString() + "<input type=radio name=recursive_category_selection value=off>" + ctx.getMessage(ResourceList.CATEGORY_INFO_OFF_LABEL).toString() + "";
            tRow[3] = UtilBean.getSubmitButtonJS(ctx,
                                                 ctx.getImage(ResourceList.COMMON_IMAGE_GO_BUTTON),
                                                 "onclick='submit_get_recursive(); return false;'",
                                                 true, null);
            t_bean.addRow(tRow);
            out.println(t_bean.displayTable());
 
            // cpf_submit stops the preview while selection_id still equals the default id, meaning
            // no selection has been created yet.
            out.write("\n</form>\n<script>\nfunction cpf_submit(obj)\n{\n        if(obj.selection_id.value=='");
            out.print( GenCtgSelSelectionTable.SELECTION_ID_DEFAULT_VALUE );
            out.write("')\n        {\n                showError(\"");
            out.print(ctx.getMessage(ResourceList.CATEGORY_ERROR_NO_SELECTION_CREATED).toString());
            out.write("\");\n                return false;\n        }\n        else\n        {\n                return true;\n        }\n}\n</script>\n<form method=\"post\" action=\"");
            // The preview form carries the selection id and the return link built above.
            out.print( Tools.getURL(ctx, ResourceList.PAGE_OBJ_CAT_PREVIEW_SELECT) );
            out.write("\" name=cat_preview_form onsubmit=\"return cpf_submit(this)\">\n    <input type=hidden name=selection_id value='");
            out.print( lSelectionId );
            out.write("'>\n    ");
            out.print( list_juggler.getIntoForm() );
            out.write("\n</form>\n\n\n");

            // Buttons in this order: back (from the history), commit (submits the editor form),
            // unselect all (calls submit_reset_entries) and preview.
            buttonList.addButton(ctx, history);


            buttonList.addButton(UtilBean.getSubmitButton(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON), 
                "browse_select_form", true, null));
            buttonList.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_UNSELECT_ALL_BUTTON), 
                "onclick='submit_reset_entries(); return false;'", true, null));
            buttonList.addButton(UtilBean.getSubmitButton(ctx, ctx.getMap(ResourceList.CATALOG_MAP_PREVIEW_CURRENT_SELECTION), 
                "cat_preview_form", true));

            

            out.write("\n\n\n");

          } //end show selection list if found.

        } // end if permission ok

      // Written after any body. When step 5 was not reached, buttonList is still empty.
      out.println(ctx.getGUIContext().getLook().getScroller(subMenu, buttonList));
      out.println(buttonList.toString());
      
 
      out.write("\n\n");
    
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n<!-- start footer -->\n\n");
      }
      // Closes the body timing span opened after the header.
      ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
      

      
      // Client load time is measured from initialTime, set near the top of the page. Server time
      // is added next.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

        
        // A failure while stopping or recording the timer only prints its stack trace, so the
        // footer is still written.
        try {
        timer.stop();
        out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
        AustinPerformance.update(subMenu, timer.getDiff());
        }
        catch (Throwable t) {
         t.printStackTrace();
         }
          
      out.write("\n// alert(sPerformance);\n</script>\n\n");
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
  catch (Throwable exc) {
    String userLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
    String errorOutput = "<script language=\"JavaScript\">\ntop.document.location.href = \"" +
                         Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) +
                         "?locale=" + userLocale + "\"\n" + "</script>\n";
    try {
      // Only errors that are not AustinException are logged here.
      if (!(exc instanceof AustinException)) {
        Logger.getLogger("jsp.footer").error("Not an AustinException", exc);
      }
      // the stack trace replaces the error page redirect when exception_visible is on
      if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
        CharArrayWriter traceBuffer = new CharArrayWriter(1000);
        PrintWriter traceWriter = new PrintWriter(traceBuffer);
        exc.printStackTrace(traceWriter);
        errorOutput = UtilBean.showError(ctx, traceBuffer.toString());
        traceWriter.close();
      }
    } catch (Throwable ignored) {
    } finally {
      // Printed in a finally, so the redirect or trace is sent even when building the trace fails.
      out.println(errorOutput);
    }
   } finally {
    // Cleans up the body's database state and closes the "Page::" span. It then opens a new
    // transaction just to store the performance log, whose id is used for the optional profile
    // link.
    try {
    ctx.getDBContext().cleanUp();
    ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
    ctx.getDBContext().useTransaction();
    int perf_id = ctx.getPerfLog().dump();
    try {
      // The profile link appears only when the session holds PERF_POPUP. Errors while building it
      // are logged and do not stop the commit.
      if ((ctx.getSessionContext().getFromSession("PERF_POPUP") != null)
          &&showProfile) {
        String lURL_To_Profile = Tools.getURL(ctx,
                                              ResourceList.
                                              PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS);
        lURL_To_Profile += "?profile_id=" + perf_id;
        String link = UtilBean.getSubmitButtonJS(ctx,
            "<b><u> Page Profile </u></b>",
                                                 "onClick=\"openTrigoPopupWin(\'" +
                                                 lURL_To_Profile + "\'); return false;\"",
                                                 false, null);
        out.println(UtilBean.showResult(ctx, "Profile info for " + perf_id +
                                        " ready at " + link));
      }
    }
    catch (Throwable t) {
      Logger.getLogger("jsp.footer").
          error("Could not display popup", t);
    }

    ctx.getDBContext().commit();
    } catch (Throwable t2) {
        // If storing the log fails, that transaction is rolled back. The second cleanUp in the
        // finally runs whether the commit or the rollback happened.
        ctx.getDBContext().rollback();
        t2.printStackTrace();
        Logger.getLogger("jsp.footer").error("Performance: rollback", t2);
      } finally {
        ctx.getDBContext().cleanUp();
      }

    // Ends the thread registration made at the start of the body.
    FuzaoThread.unregisterThread();

    }
      // Another step may have queued a forward. Its parameters are joined into a query string, so
      // {a=1, b=2} gives "?a=1&b=2", in HashMap iteration order.
      if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
        StringBuffer replacedData = new StringBuffer("");
        HashMap pNVPair = ctx.getGUIContext().getJSPForwardParams();
        if (null != pNVPair && pNVPair.size() > 0) {
          int count_ = 0;
          Iterator ii = ((pNVPair.entrySet())).iterator();
          while(ii.hasNext() ) {
              Map.Entry entry = (Map.Entry)ii.next();
              String strKey = (String) entry.getKey();
              String strValue = (String) entry.getValue();
              if (count_ ==0 )
                replacedData.append("?" + strKey + "=" + strValue + "");
              else
                replacedData.append("&" + strKey + "=" + strValue + "");
              ++count_;
          }
        }
        // Turns the query into UTF-8 bytes and reads those bytes back as ISO8859-1 characters
        // before forwarding.
        String jspForwardURL = ctx.getGUIContext().getJSPForwardURL() + (new String(replacedData.toString().getBytes("UTF-8"), "ISO8859-1") );
        // Clears the queued URL so later pages do not forward again, and clears the output so the
        // forward can take place.
        ctx.getGUIContext().setJSPForwardURL(null);
        out.clear();
        pageContext.forward(jspForwardURL);
        return;
      } else { 

      out.write("\n");
      out.write("\n");
      out.write("\n\n\n\n");
      }
    }
  catch (Throwable exc) {
     // Errors outside the inner handling, such as failures in the forward or the setup, drop the
     // buffered output and go to the container's page-exception handling.
     out = _jspx_out;
    if (out != null && out.getBufferSize() != 0) out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(exc);
  }
  finally {
    while(!_jspx_bodyTags.empty()) ((Tag) _jspx_bodyTags.pop()).release();
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
  }

  // escapes text for a quoted HTML attribute value
  private static String escapeHtmlAttribute(String value) {
    // Escapes &, <, >, double and single quotes, so the result is safe to place in a value
    // attribute quoted either way. A null value returns null. For example, a'b&c becomes
    // a&#39;b&amp;c.
    if (value == null) {
      return null;
    }
    // Capacity starts at the input length, which is enough when nothing needs escaping.
    StringBuffer escaped = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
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
}
