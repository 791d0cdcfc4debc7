/*
 * Serves the user and organization administration landing page as a JSP servlet. It loads or
 * creates the session-scoped AustinContext and sends users without a valid security context to the
 * login page. It then checks view privilege and writes an HTML page whose body holds one titled
 * paragraph for each of seven admin pages the user may view. Perf-log timing, optional activity
 * logging and a session-timeout warning script surround the body, and a finally block always
 * cleans up the DB context and unregisters the thread. All of this sits in a do/while(false) block
 * so that a forward can break out and skip the output that would follow it.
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

public class adm_org_user extends HttpJspBase {

  /**
   * Page id of this page. The privilege check, the perf-log keys, the activity-log row, the
   * breadcrumb and the hidden pageId field all use it. It is static, so every request shares it.
   */
  static
  int subMenu = ResourceList.PAGE_OBJ_ADM_ORG_USER;
  /**
   * Flipped to true by the double-checked block in _jspService, so _jspx_init runs only the first
   * time through.
   */
  private static boolean _jspx_inited = false;

  /**
   * One-time setup hook. Its body is empty, so the init block in _jspService only flips the flag.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Order of work: set up the page context, get the session bean, check login and privilege, write
   * the header and body, then in finally write perf data and commit or roll back the DB context,
   * and last honour any pending forward.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;


  Stack _jspx_TagStack = new Stack();


    try {
      // Double-checked: the unsynchronized test skips the lock once init is done, and the second
      // test inside the lock stops two first requests from both running _jspx_init.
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
      // Session enabled, with an 8192-character buffer and autoflush. Output stays buffered until
      // then, so out.clear() can still discard it before the forwards below; a forward after the
      // response is committed would fail.
      pageContext = _jspxFactory.getPageContext(this, request, response, "",true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!---- Example Vendor Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- Â© Copyright Example Vendor Inc. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n-->\n\n");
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

      // the context bean lives in the session scope
      AustinContext ctx;
      // Locking the session means two concurrent requests from one user cannot each create a
      // context, which would leave one of them working on an instance the other then replaces.
      synchronized (session) {
        ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null) {
          try {
            // Beans.instantiate needs a public no-argument constructor. A missing class becomes
            // InstantiationException, and any other failure becomes a ServletException that
            // carries the cause.
            ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
          }
          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
      }

      // Runs exactly once. It exists so that each forward can use break to skip everything that
      // would otherwise be written after it.
      do {
      out.write("\n<html ");
 // Right-to-left direction for locales that LocaleUtils reports as bidi regions. The same test
 // repeats for the second html tag and for the isBidiUser script flag.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { out.write(" dir=\"RTL\" "); } 
      out.write(">\n");

// All later parameter reads go through this wrapper rather than the raw request.
HttpServletRequest httpRequest = new FuzaoRequest(request);
boolean showPerfPopup = true;
// Any value of trigo_login, even one that checkString keeps, makes the context re-initialize
// itself from the request before validity is tested.
String sLogin = StringUtils.checkString(httpRequest.getParameter("trigo_login"), null);
if (null != sLogin)
{
    ctx.initializeContextFromRequest(httpRequest);
}

// With no valid security context the page writes no body. It records where to return, forwards to
// the login page and breaks out of the do block.
if (!ctx.getSecurityContext().isValid())
{
    // if secure invoker page or incoming login - save where we came from to allow forwarding after login
    String jspForwardURL = null;
    // A return URL is kept only for an incoming login or for the secure invoker page. Otherwise
    // null is stored, which clears any earlier target.
    if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER
        || null != sLogin)
    {
        jspForwardURL = new StringBuffer().append(httpRequest.getRequestURI()).append("?").append(httpRequest.getQueryString()).toString();
    }
    ctx.getGUIContext().setJSPForwardURL(jspForwardURL);

      out.write("\n");
      // Drops the bytes already buffered, the html tag among them, so that only the login page
      // reaches the client.
      out.clear();
      pageContext.forward(new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
      break;
}

// The catch below turns any failure in the page into an error footer. The finally always closes
// the perf entry and the DB context, even after such a failure.
try
{
    // Registers this thread under the page URL. FuzaoThread.unregisterThread at the end of the
    // finally block undoes it.
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
    // Resets the perf log for each request, then opens the outer Page:: entry that the finally
    // block closes.
    ctx.getPerfLog().reset();
    ctx.getPerfLog().begin(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());
    boolean bnoValidPriv = false;
    // The hasAccess call runs only when the two tests before it pass, because && short-circuits.
    // Access to the action named pageId + "__view" is needed unless the page is one of the listed
    // exempt pages.
    if (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
        subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
        !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString())) && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
        subMenu != ResourceList.PAGE_OBJ_RENDERER &&
        subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
        subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
        bnoValidPriv = true;

    boolean austinOnly = ctx.getPageAustinOnlyFlag(subMenu);
    boolean austinUser = ctx.isAustin();
    // True only for a page flagged as restricted to Austin users when the current user is not one.
    boolean notForAustinOnly = austinOnly && !austinUser;
    if (bnoValidPriv || notForAustinOnly)
    {
        // Pages whose id starts with HELP_ stay valid even without privilege. Any other page is
        // marked invalid, so the body writes a warning in place of its content.
        if (ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
            ctx.setValid(false);
        }
    }
    ctx.getGUIContext().setCurrentSubMenu(subMenu);
    // Read once here. The activity log uses it as the company for Austin users.
    int companyId = ctx.getCompanyId();
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("<!-- \n-- Example Vendor Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Vendor Inc. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n-->\n");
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

String s_style="";

// When GB18030_enabled is "on", the popup table cell below gets an inline font-family style. With
// any other value or no value, s_style stays empty.
boolean bGB18030Enabled = Configuration.getValue("GB18030_enabled", "off").equals("on") ? true : false;
if (bGB18030Enabled)
{
    s_style="style=\"font-family:宋体-18030\"";
}

      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // Client-side tooltip that shows the selected option's text of a select box. It shows the
      // popup once at zero size to measure scrollWidth, then shows it again at that width.
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print( s_style );
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

  AustinTimer timer = new AustinTimer();
  // Splits the locale parameter on underscores into language, country and variant. For example
  // "fr_CA" gives fr, CA and an empty variant. Tokens after the third are ignored, and an empty
  // value yields an empty Locale.
  if (null != httpRequest.getParameter("locale"))
  {
    String localeString = httpRequest.getParameter("locale");
    String country = "";
    String language = "";
    String variant = "";

    StringTokenizer stk = new StringTokenizer(localeString, "_");
    if (stk.hasMoreTokens()) {
       language = stk.nextToken();
       if (stk.hasMoreTokens()) {
           country = stk.nextToken();
           if (stk.hasMoreTokens()) {
               variant = stk.nextToken();
           }
       }
    }
    Locale locale = new Locale(language, country, variant);
    ctx.getLocaleContext().setLocale(locale);
  }

  // Bit 0 of the log flag turns on per-page activity logging. Each request with the bit set
  // inserts one row of user, company, page id and time.
  if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
     int userId = ctx.getSecurityContext().getUserId();
     // Austin users are logged against the context's company id; other users against the company
     // in their security context.
     int logCompanyId = ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();
     GenSecLogUseractivityTable.insert(ctx,
     new GenSecLogUseractivity(userId, logCompanyId, subMenu, new Date()));
  }
  ctx.getLocalContext().setPage(subMenu);

  ctx.getPerfLog().begin(new StringBuffer()
      .append("Page::Header::")
      .append(ctx.getPageURL(subMenu))
      .toString());

  // A display_look parameter rebuilds the look before the style sheet of that look is written
  // below.
  String display_look = httpRequest.getParameter("display_look");
  if (null != display_look)
  {
    ctx.getGUIContext().buildLook(display_look);
  }

      out.write("\n\n<html ");
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { out.write(" dir=\"RTL\" "); } 
      out.write(">\n<head>\n<title>");
      out.print( Tools.displayTitle(ctx, subMenu) );
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print( Const.CHARSET_VALUE );
      out.write("\">\n\n");
      out.print( UtilBean.getHeadFont() );
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n");
      out.write("<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
      out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n");
      out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n");
      out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
      out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n");
      out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");

      out.write("\n\n");
      out.print( ctx.getGUIContext().getLook().getStyleSheet() );
      out.write("\n\n");
      out.print( UtilBean.getAppFont(ctx) );
      out.write("\n\n");

// Session length in seconds, 1800 if the setting is absent or not a number. A warning window of
// one sixth is kept: with 1800 the warning is 300 seconds, so the timer fires after 1500 seconds.
int nSessionCheckInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
int nWarningTime = nSessionCheckInterval/6;

      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      // Converted to milliseconds for the JavaScript timers: (1800 - 300) * 1000 = 1500000.
      out.print( (nSessionCheckInterval - nWarningTime) * 1000 );
      out.write(")\n        {\n            if (window.confirm(\"");
      // Minutes shown in the message use integer division, so 300 seconds shows 5. A warning under
      // 60 seconds shows 0.
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(nWarningTime/60) + ""} ));
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (nSessionCheckInterval - nWarningTime) * 1000 );
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (nSessionCheckInterval - nWarningTime) * 1000 );
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (nSessionCheckInterval - nWarningTime) * 1000 );
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { (nWarningTime/60) + ""}) );
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (nSessionCheckInterval - nWarningTime) * 1000 );
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (nSessionCheckInterval - nWarningTime) * 1000 );
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (nSessionCheckInterval - nWarningTime) * 1000 );
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (nSessionCheckInterval - nWarningTime) * 1000 );
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print( UtilBean.getToolbarPos(ctx) );
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

// Build the breadcrumb path of the current page
StringBuffer sPathContent = new StringBuffer();
// Holds the breadcrumb cells. The current page's own name, unlinked and set to width 100%, goes
// last. Each parent then gets prepended in front of it.
StringBuffer sContentCell = new StringBuffer();
// get the menu from the topmenu class
TopMenu2 tMenu = ctx.getMenu(subMenu);
IColorScheme ics = ctx.getGUIContext().getColorScheme(tMenu.getColorSchemeName());

sPathContent.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

sContentCell.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
sContentCell.append("<b><font color='#111111'>");
sContentCell.append(tMenu.getMainPageName(ctx));
sContentCell.append("</font></b></td>");

// Walks up the menu tree. For root R above parent A above current C, the first pass gives
// [A][sep][C] and the second gives [R][sep][A][sep][C].
while(tMenu.getParentMenu() != null)
{
   // Get parent data
   tMenu = tMenu.getParentMenu();
   // The topmost menu, the one with no parent, is labelled by getName. Every lower ancestor uses
   // the name of its main page.
   String sName = (null == tMenu.getParentMenu()) ? tMenu.getName() : tMenu.getMainPageName(ctx);

   // Build Current menu table
   StringBuffer sTmp = sContentCell;
   sContentCell = new StringBuffer();
   sContentCell.append("<td valign='middle' nowrap style='font-size:7pt'>");
   sContentCell.append("<a target=rightframe href='");
   sContentCell.append(ctx.getPageURL(tMenu.getMainPageId()));
   sContentCell.append("'>");

   sContentCell.append("<b><font color='#111111'>");

   sContentCell.append(sName);
   sContentCell.append("</font></b></a></td>");
   sContentCell.append("<td valign='middle'>");
   sContentCell.append(ics.getSeparatorImgTag(ctx));
   sContentCell.append("</td>");
   // Appending the old cells after the new one is what prepends the parent, so the order reads
   // from root to current page.
   sContentCell.append(sTmp);
}

sPathContent.append(sContentCell);
sPathContent.append("</tr></table>");



      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

// For pages that can be added or bookmarked, a script registers a link with the left frame's
// LastVisitedModule. Every frame and property on the path is null-checked first, so it does
// nothing when the frame layout differs.
if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
{
    String sHref_Html_code="<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">" +
        "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" +
        ctx.getPageTitle(subMenu) + "</td></a>";

      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print( ctx.getPageId(subMenu) );
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print( subMenu );
      out.write("', '");
      // The link HTML holds quotes, so it is escaped for the single-quoted JavaScript string it is
      // placed in.
      out.print( StringUtils.escapeForJS(sHref_Html_code) );
      out.write("');\n           }\n        }\n    }\n");

    }

      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      // The breadcrumb HTML uses only single-quoted attributes, so it can sit inside this
      // double-quoted JavaScript string literal.
      out.print( sPathContent.toString() );
      out.write("\";\n    }\n}\n\n</script>\n\n");



// Page id as a number and as a string, written into the body.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");


         // Closes the Page::Header:: entry opened before the head section. Its key must match the
         // begin call exactly.
         ctx.getPerfLog().end(new StringBuffer()
           .append("Page::Header::")
           .append(ctx.getPageURL(subMenu))
           .toString());


   ctx.getPerfLog().begin(new StringBuffer()
       .append("Page::Body::")
       .append(ctx.getPageURL(subMenu))
       .toString());
  // The invalid flag was set by the privilege check above. The page writes a warning paragraph
  // only, then sets valid back to true so later pages in this session are not blocked by it.
  if (!ctx.isValid())
  {
      out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
      out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
      out.println(ctx.getGUIContext().getLook().endParagraph());

     // change back the valid status for this session
     ctx.setValid(true);

  }
  else
  {

      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()) );
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()) );
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false" );
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // True only when the default locale constant equals ja_JP.
      out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false" );
      out.write(";\n\n</script>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");

// Built from the wrapped request; it writes the back-link table at the end of the body.
BackLink backbean = new BackLink(httpRequest);

      out.write("\n");

  // Each of the seven paragraphs follows the same pattern. A paragraph is written only if the user
  // holds the view action of that page, and it shows the page's title and description.
  if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_DISPLAY_USERS__view))
  {

      out.write("\n");
      out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_ADM_DISPLAY_USERS, ctx.getPageTitle(ResourceList.PAGE_OBJ_ADM_DISPLAY_USERS), ResourceList.PAGE_OBJ_ADM_DISPLAY_USERS, httpRequest));
      out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_ADM_DISPLAY_USERS));
      out.write("\n");
      out.print( ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");

   }

      out.write("\n");

    if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_SEC_ROLES__view))
    {

      out.write("\n");
      out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_ADM_SEC_ROLES, ctx.getPageTitle(ResourceList.PAGE_OBJ_ADM_SEC_ROLES), ResourceList.PAGE_OBJ_ADM_SEC_ROLES, httpRequest));
      out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_ADM_SEC_ROLES));
      out.write("\n");
      out.print( ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");

    }

      out.write("\n");

    if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_COMPANY_ATTRIBUTES__view))
    {

      out.write("\n");
      out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_ADM_COMPANY_ATTRIBUTES, ctx.getPageTitle(ResourceList.PAGE_OBJ_ADM_COMPANY_ATTRIBUTES), ResourceList.PAGE_OBJ_ADM_COMPANY_ATTRIBUTES, httpRequest));
      out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_ADM_COMPANY_ATTRIBUTES));
      out.write("\n");
      out.print( ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");

    }

      out.write("\n");

    if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ACG_PARENT__view))
    {

      out.write("\n");
      out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_ACG_PARENT, ctx.getPageTitle(ResourceList.PAGE_OBJ_ACG_PARENT), ResourceList.PAGE_OBJ_ACG_PARENT, httpRequest));
      out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_ACG_PARENT));
      out.write("\n");
      out.print( ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");

    }

      out.write("\n");

    if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ACCESS_PARENT__view))
    {

      out.write("\n");
      out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_ACCESS_PARENT, ctx.getPageTitle(ResourceList.PAGE_OBJ_ACCESS_PARENT), ResourceList.PAGE_OBJ_ACCESS_PARENT, httpRequest));
      out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_ACCESS_PARENT));
      out.write("\n");
      out.print( ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");

    }

      out.write("\n");

    if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_ALG_PARENT__view))
    {

      out.write("\n");
      out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_ADM_ALG_PARENT, ctx.getPageTitle(ResourceList.PAGE_OBJ_ADM_ALG_PARENT), ResourceList.PAGE_OBJ_ADM_ALG_PARENT, httpRequest));
      out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_ADM_ALG_PARENT));
      out.write("\n");
      out.print( ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");

    }

      out.write("\n");

    if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CAL_COMPANY_PREFERENCE__view))
    {

      out.write("\n");
      out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_CAL_COMPANY_PREFERENCE, ctx.getPageTitle(ResourceList.PAGE_OBJ_CAL_COMPANY_PREFERENCE), ResourceList.PAGE_OBJ_CAL_COMPANY_PREFERENCE, httpRequest));
      out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_CAL_COMPANY_PREFERENCE));
      out.write("\n");
      out.print( ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");

    }

      out.write("\n");

    if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SITE_MAP__view))
    {

      out.write("\n");
      out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_SITE_MAP, ctx.getPageTitle(ResourceList.PAGE_OBJ_SITE_MAP), ResourceList.PAGE_OBJ_SITE_MAP, httpRequest));
      out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_SITE_MAP));
      out.write("\n");
      out.print( ctx.getGUIContext().getLook().endParagraph());
      out.write("\n");

    }

      out.write("\n");
      // Back-link table written after all the paragraphs.
      out.print( backbean.displayBackTable(ctx) );
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n<!-- start footer -->\n\n");

  }

   // Closes the Page::Body:: entry. This runs for both the warning and the normal body.
   ctx.getPerfLog().end(new StringBuffer()
       .append("Page::Body::")
       .append(ctx.getPageURL(subMenu))
       .toString());

      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

 // Any failure here is printed and swallowed, so a timing problem cannot cause the error-page
 // redirect.
 try
 {
    timer.stop();
      // Server time in milliseconds, added to the client figure in the script's sPerformance
      // string.
      out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
     AustinPerformance.update(subMenu, timer.getDiff());
 }
 catch(Throwable t)
 {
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
 catch(Throwable t)
 {
   // Fallback footer: a script that sends the top window to the static error page, passing the
   // user's locale setting, or an empty value if none.
   String localePart = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
   String footer_str = "<script language=\"JavaScript\">\n" +
                       "top.document.location.href = \"" +
                       Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" +
                       localePart + "\"\n" +
                       "</script>\n";
   try
   {
       // AustinException is not logged here; every other Throwable is logged under jsp.footer with
       // its stack trace.
       if (!(t instanceof AustinException))
           Logger.getLogger("jsp.footer").error("Not an AustinException", t);

       // Only when exception_visible is "true" and the user is an Austin user does the footer show
       // the stack trace in place of the redirect.
       if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) // debug
       {
           CharArrayWriter cs = new CharArrayWriter(1000);
           PrintWriter print = new PrintWriter(cs);

           t.printStackTrace(print);
           footer_str = UtilBean.showError(ctx, cs.toString());

           print.close();
       }
   }
   catch(Throwable tt)
   {
       // DO NOTHING.
   }
   finally
   {
       // Runs even if logging or formatting failed, so the client always gets either the redirect
       // or the trace.
       out.println(footer_str);
   }
 }
 finally
 {
   try
   {
        // Cleans up before the perf dump, which then works in its own transaction on the DB
        // context.
        ctx.getDBContext().cleanUp();

        ctx.getPerfLog().end(new StringBuffer()
        .append("Page::")
        .append(ctx.getPageURL(subMenu))
        .toString());

        // The dump runs inside this transaction and returns the profile id that the popup link
        // uses.
        ctx.getDBContext().useTransaction();
        int profile_id = ctx.getPerfLog().dump();
        try
        {
          // Shown only when PERF_POPUP is set in the session. showPerfPopup is never changed from
          // true in this method.
          if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null  && showPerfPopup)
          {
            String sPopupURL = new StringBuffer()
                  .append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS))
                  .append("?profile_id=")
                  .append(profile_id)
                  .toString();
            String link = UtilBean.getSubmitButtonJS(ctx,
                                  "<b><u> Page Profile </u></b>",
                                  new StringBuffer()
                                        .append("onClick=\"openTrigoPopupWin('")
                                        .append(sPopupURL)
                                        .append("'); return false;\"")
                                        .toString(),
                                  false, null);
            out.println(UtilBean.showResult(ctx,
                                    new StringBuffer()
                                        .append("Profile info for ").append(profile_id).append(" ready at ")
                                        .append(link)
                                        .toString()));
          }
        }
        catch(Throwable ignored) { Logger.getLogger("jsp.footer").error("Could not display popup", ignored); }
        // Commits the perf dump. Any failure in the steps above goes to the rollback instead.
        ctx.getDBContext().commit();
   }
   catch(Throwable t2)
   {
     // Rollback plus logging; cleanUp in the next finally runs either way.
     ctx.getDBContext().rollback();
     t2.printStackTrace();
     Logger.getLogger("jsp.footer").error("Performance: rollback", t2);
   }
   finally
   {
     ctx.getDBContext().cleanUp();
   }
   // Undoes the registerJSP call made at the start of the page.
   FuzaoThread.unregisterThread();
 }

  // Page code may have set a forward URL during the request. If it did, the output is dropped and
  // the request goes there with its stored parameters.
  if(null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
  {
    StringBuffer sParams = new StringBuffer("");
    HashMap hmParams = ctx.getGUIContext().getJSPForwardParams();
    if (null != hmParams && hmParams.size() > 0)
    {
         int i = 0;
         for (Iterator iterator = hmParams.entrySet().iterator(); iterator.hasNext(); )
         {
             Map.Entry entry = (Map.Entry)iterator.next();
             String sKey = (String)entry.getKey();
             String sValue = (String)entry.getValue();


             // The first parameter starts with ? and the rest with &. For example {a=1, b=2} gives
             // ?a=1&b=2, though HashMap iteration order is not fixed.
             if (i == 0)
             {
                sParams.append(new StringBuffer().append("?").append(sKey).append("=").append(sValue).append("").toString());
             }
             else
             {
                sParams.append(new StringBuffer().append("&").append(sKey).append("=").append(sValue).append("").toString());
             }
             i++;
         }
    }


    // Only the query part is re-encoded: its UTF-8 bytes are read back as ISO8859-1, one character
    // per byte. So é becomes two characters, while ASCII text stays the same.
    String sURL = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(sParams.toString().getBytes("UTF-8"), "ISO8859-1")).toString();

    //clear the url after trying to forward
    ctx.getGUIContext().setJSPForwardURL(null);

      // Drops the rendered page so that only the forward target's output reaches the client.
      out.clear();
      pageContext.forward(sURL);
      break;
  }

      out.write("\n");
      out.write("\n");
      out.write("\n");

      } while (false);

    } catch (Throwable t) {
      // A page-level failure discards any buffered output, then lets handlePageException pick the
      // error handling.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases any tag handlers still on the stack.
      while (!_jspx_TagStack.empty())
        ((Tag)_jspx_TagStack.pop()).release();
      // Returns the page context to the factory, which runs after both success and failure.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
