/*
 * Renders a custom page. It makes sure a session-scoped AustinContext exists and sends users
 * without a valid security context to the login page. For other users it writes an HTML shell
 * (header, session-timeout script, breadcrumb, footer) around the output of a script loaded from
 * the docstore. The script is chosen by the script_id parameter, looked up in the database, or
 * else by script_name under the app scripts directory, and it runs with the request, context,
 * writer and request parameters in its object map. Performance-log sections wrap the whole page,
 * the header and the body, and the finally block dumps the log and commits or rolls back the
 * database context. If the GUI context holds a forward URL after rendering, the buffered output is
 * discarded and the request is forwarded there with the stored parameters.
 */
package utils;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.DirectoriesEnum;
import com.ibm.ccd.common.enums.gen.ScriptContextEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.interpreter.engine.Script;
import com.ibm.ccd.common.interpreter.util.ScriptUtils;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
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
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

public class custom_page extends HttpJspBase 
{
  /**
   * Page id passed to every context lookup in this class: page URL, page id string, menu, flags,
   * title, performance keys and the activity log.
   */
  static int subMenu = ResourceList.PAGE_OBJ_CUSTOM_PAGE;
  static Logger logger = Logger.getLogger("jsp.custom_page");

  public custom_page( ) {
  }
  /**
   * Guards the one-time call to _jspx_init at the start of _jspService.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * Splits the name on both forward and back slashes and reports whether any segment, trimmed, is
   * exactly "..". For example, "reports/../x" and "a\\ .. \\b" give true, while "a..b" gives false
   * because that segment is not ".." on its own.
   */
  private static boolean hasParentSegment(String name) {
    for (String part : name.split("[/\\\\]")) {
      if ("..".equals(part.trim())) {
        return true;
      }
    }
    return false;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;


    try {
      // The check is repeated inside the lock so that two threads arriving together call
      // _jspx_init only once.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=UTF-8");
      // Buffered output of 8192 characters with autoflush; the buffer is what lets the later
      // out.clear() calls discard written HTML before a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Acme\n- 5724-I68\n-\n- (C) Copyright Acme Ltd. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n- {COPYRIGHT-END} -->\n\n\n");

out.write("\n");

out.write("\n");

out.write("\n");

out.write("\n");

out.write("\n");

out.write("\n\n");

out.write("\n");

out.write("\n\n");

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

AustinContext ctx = null;

      // Locking on the session means concurrent requests from one session cannot each create their
      // own context; the first request stores the bean and later ones reuse it.
      synchronized (session) {
        ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null){
          try {
            ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
          } catch (ClassNotFoundException exc) {
            // A missing class is rethrown as InstantiationException; any other failure becomes a
            // ServletException that keeps the cause.
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
          }
          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
      }
out.write("\n<html ");

 // Right-to-left layout is emitted when the context locale is in a bidi region.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) 
{ 

out.write(" dir=\"RTL\" ");

} 

out.write(">\n");

HttpServletRequest servletRequest = new FuzaoRequest(request);
boolean bPopUpPerformanceLog = true;

// A non-empty trigo_login parameter makes the context initialize itself from the request before
// the validity check below.
String trigoLogin = StringUtils.checkString(servletRequest.getParameter("trigo_login"), null);
if ( null != trigoLogin )
  ctx.initializeContextFromRequest(servletRequest);

if ( !ctx.getSecurityContext().isValid() )
{  
  // The original URI and query string are stored as the forward URL only for the secure-invoker
  // page or when trigo_login was given; otherwise the stored URL is set to null.
  String forwardURL = (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != trigoLogin) ? servletRequest.getRequestURI() + "?" + servletRequest.getQueryString() : null;
  ctx.getGUIContext().setJSPForwardURL (forwardURL);
  
 
out.write("\n");
 // Clearing the buffer drops the HTML already written, so the forward to the login page starts
 // from an empty response.
 out.clear();
 pageContext.forward(new String( Tools.getURL(ctx,ResourceList.PAGE_OBJ_ENTER_LOGIN)+"")); 

} 
 else 
{

try
{
  // FuzaoThread will take care of the thread local variables it needs...
  FuzaoThread.registerJSP( ctx.getPageURL( subMenu ) );

  // reset the performance log
  ctx.getPerfLog().reset();
  // Opens the page-wide performance section; the matching end call is in the finally block further
  // down, so the section is closed even when rendering throws.
  ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));

  // True only when the page is none of the excluded pages and the security context lacks access to
  // the object action "<pageId>__view".
  boolean bNoAccess = ( subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT 
                        && !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view")) ) 
                      &&  subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
		      &&  subMenu != ResourceList.PAGE_OBJ_RENDERER
                      &&  subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
                      &&  subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;           
                  
  // Pages flagged as Austin-only are also denied when the context is not an Austin context.
  boolean bAustinNoAccess = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
  
  if (bNoAccess || bAustinNoAccess) 
  { 
    // Denied pages whose id starts with "HELP_" keep the context valid. For any other denied page
    // the context is marked invalid, and the body then shows a warning in place of the script.
    if (ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
      ctx.setValid(false); 
    }
  }

  ctx.getGUIContext().setCurrentSubMenu(subMenu);

  // Session company id; the activity log below uses it in place of the user's own company when the
  // context is an Austin context.
  int sesCompanyId = ctx.getCompanyId();

out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("<!-- \n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Ltd. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Acme Ltd.\n-->\n");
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
out.write("<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
out.write("\n");
out.write("\n");

String extraFontStyle = "";

// When the GB18030_enabled setting is "on", the popup cell in the script below gets an extra
// font-family style; otherwise the empty string adds nothing.
if (com.ibm.ccd.common.util.Configuration.getValue("GB18030_enabled", "off").equals("on"))
  extraFontStyle = "style=\"font-family:宋体-18030\"";

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// Client-side popup that shows the full text of a select's chosen option. It is drawn once at zero
// position to measure its width and then shown again at the mouse offset.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(extraFontStyle);
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

  // Server-side timer for this page; it is stopped after the body is written and its difference is
  // reported as the server time.
  AustinTimer timer = new AustinTimer();

  // Use the locale passed in the request, if any, given as language_country_variant.
  if ( null != servletRequest.getParameter("locale") )
  {
    // The locale parameter is split on "_" into language, country and variant. "fr_CA" gives
    // ("fr", "CA", ""), and "en" gives ("en", "", ""). StringTokenizer skips empty tokens, so
    // "_CA" gives language "CA".
    String deviceLocaleName = servletRequest.getParameter("locale");
    java.util.StringTokenizer st = new java.util.StringTokenizer(deviceLocaleName, "_");

    String sLang = "";
    String sCountry = "";
    String sVariant = "";

    if ( st.hasMoreTokens() )
    {
      sLang = st.nextToken();
      if ( st.hasMoreTokens() )
      {
        sCountry = st.nextToken();
        if ( st.hasMoreTokens() )
          sVariant = st.nextToken();
      }
    }

    ctx.getLocaleContext().setLocale(new java.util.Locale(sLang, sCountry, sVariant));
  }

  // log the user activity for each new page
  if ( (1 & ctx.getSecurityContext().getLogFlag()) == 1 )
  {
    // Runs only when the lowest bit of the user's log flag is set, and writes one activity row
    // (user, company, page id, current time) per page request.
    int userId = ctx.getSecurityContext().getUserId();            
    int userCompanyId = ctx.isAustin() ? sesCompanyId : ctx.getSecurityContext().getCompanyId();      
    GenSecLogUseractivityTable.insert( ctx, new GenSecLogUseractivity(userId, userCompanyId, subMenu, new Date()));
  }

  // Records the page in the local context and opens the header performance section, which is
  // closed just before the body starts.
  ctx.getLocalContext().setPage(subMenu);
  ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

  // rebuild the look from the request, if one is given
  if ( null != servletRequest.getParameter("display_look") )
    ctx.getGUIContext().buildLook(servletRequest.getParameter("display_look")) ;

out.write("\n\n<html ");

 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) 
{ 

out.write(" dir=\"RTL\" ");

} 

out.write(">\n<head>\n<title>");
// Page title as resolved for this page id.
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

  // Emit time out part. The warning comes one sixth of the inactive interval
  // before the end of the session.

  int nConfigInactiveInterval = StringUtils.checkInt(
                                    com.ibm.ccd.common.util.Configuration.getValue("max_inactive_interval"), 1800);
  // With the default of 1800 seconds, the warning lead is 1800 / 6 = 300 seconds and nTimeOut is
  // 1500. The scripts therefore check after 1,500,000 ms, and the message shows 300 / 60 = 5
  // minutes. A non-numeric setting falls back to 1800.
  int nLastPostToTimeout = nConfigInactiveInterval / 6;
  int nTimeOut = nConfigInactiveInterval - nLastPostToTimeout;

out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
// The client compares the milliseconds since the last post against nTimeOut in milliseconds; when
// the threshold is not reached yet, it reschedules for the remaining time.
out.print((nTimeOut) * 1000);
out.write(")\n        {\n            if (window.confirm(\"");
// The minute count is integer division of the warning lead, so leads under 60 seconds show 0.
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{nLastPostToTimeout / 60 + ""}));
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((nTimeOut) * 1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((nTimeOut) * 1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((nTimeOut) * 1000);
// The popup variant writes a small window holding a reset form and a confirm prompt. On
// confirmation that window submits the form and reschedules the check on its opener.
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{nLastPostToTimeout / 60 + ""}));
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((nTimeOut) * 1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((nTimeOut) * 1000);
// IE4 clients use a hidden iframe as the target of the reset form; other clients use the popup
// variant.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((nTimeOut) * 1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((nTimeOut) * 1000);
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos(ctx));
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

                StringBuffer currentPageParent = new StringBuffer();
                StringBuffer strBuffTemp = new StringBuffer();

                // The breadcrumb is built from the current page upward, prepending each ancestor.
                // For a page C under B under top menu A, the first pass gives [B][sep][C] and the
                // second gives [A][sep][B][sep][C].
                TopMenu2 currMenu = ctx.getMenu(subMenu);
                IColorScheme currCS = ctx.getGUIContext().getColorScheme(currMenu.getColorSchemeName());            

                currentPageParent.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
                strBuffTemp.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
                strBuffTemp.append("<b><font color='#111111'>"); 
                strBuffTemp.append(currMenu.getMainPageName(ctx));
                strBuffTemp.append("</font></b></td>");
                while ( currMenu.getParentMenu() != null)
                {
                    currMenu = currMenu.getParentMenu();            

                    // Intermediate menus show their main page name, and the top menu, which has no
                    // parent, shows its own name.
                    String topMenuName = null != currMenu.getParentMenu() ? 
                                         currMenu.getMainPageName(ctx) : currMenu.getName();

                    // The previous cells are kept in tmp and appended after the new ancestor cell
                    // and separator, which is what puts ancestors to the left.
                    StringBuffer tmp = strBuffTemp;
                    strBuffTemp = new StringBuffer();

                    strBuffTemp.append("<td valign='middle' nowrap style='font-size:7pt'>");
                    strBuffTemp.append("<a target=rightframe href='"+ctx.getPageURL(currMenu.getMainPageId())+"'>");
                    strBuffTemp.append("<b><font color='#111111'>");
                    strBuffTemp.append(topMenuName);
                    strBuffTemp.append("</font></b>");
                    strBuffTemp.append("</a></td>");
                    strBuffTemp.append("<td valign='middle'>"+currCS.getSeparatorImgTag(ctx)+"</td>");
                    strBuffTemp.append(tmp);
                }
                currentPageParent.append(strBuffTemp);
                currentPageParent.append("</tr></table>");

// Bookmark variables are declared empty here; the block below sets only the submenu id.
out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

  // add pages and bookmarkable pages go into the last visited links of the left frame
  if (ctx.getPageAddFlag(subMenu)
      || ctx.getPageBookmarkableFlag(subMenu))
  {   
    // obtain the display name of the link
    String trName = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">"
                  + "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" 
                  + ctx.getPageTitle(subMenu) + "</td></a>";

// For add or bookmarkable pages, a link to this page is passed to the left frame's
// LastVisitedModule. The call is made only if the frame chain top.frames[0].frames[0].frames[0]
// and that module instance exist. The link HTML is escaped for a JavaScript string.
out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(ctx.getPageId(subMenu));
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
out.write("', '");
out.print(StringUtils.escapeForJS(trName));
out.write("');\n           }\n        }\n    }\n");

   }

out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
// Puts the breadcrumb table into the parent document's path_of_active_page element, when the
// parent has one.
out.print(currentPageParent.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");
// Hidden fields carry both the numeric page id and its string id.
out.println("<input type=hidden name=pageId value='"+subMenu+"'>");
 out.println("<input type=hidden name=pageStr value='"+ctx.getPageId(subMenu)+"'>");

  ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
  ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

  // warn if the user may not access this page
  if (!ctx.isValid())
  {
    // An invalid context gets a warning paragraph in place of the script output. It is then marked
    // valid again, so the session-scoped flag does not carry over to later requests.
    out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
    out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()+"<br>");
    out.println(ctx.getGUIContext().getLook().endParagraph());
    ctx.setValid(true);
  }
  else
  {
    
// Localized messages are escaped for JavaScript and exposed to the page through the SMARTRENDERER
// object.
out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false" );
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// Client-side length checks are skipped when the default locale is ja_JP.
out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false" );
out.write(";\n\n</script>\n");

out.write("\n\n");


String scriptName = StringUtils.checkString(servletRequest.getParameter("script_name"), null);
String scriptId = StringUtils.checkString(servletRequest.getParameter("script_id"), null);

String sql = null;
// A non-empty script_id takes precedence over script_name. A script_name is used only if no
// segment of it is "..", and it is prefixed with the app scripts directory. With neither
// parameter, sql stays null and the missing-information message is shown.
if ( scriptId == null || "".equals(scriptId) ) {
  if ( scriptName != null && !hasParentSegment(scriptName) ) {
    sql = DirectoriesEnum.TRIGO_APP_SCRIPTS_DIR_ENUM.str + scriptName;
  }
} else {
  // The id is parsed with new Integer, so a non-numeric script_id throws here, outside the inner
  // try. That exception reaches the outer Throwable handler and the error redirect.
  Object scriptObj = QueryExec.getScriptNameFromIdQ( ctx, new Integer(scriptId) ).execute();
  sql = ((String [][])scriptObj)[0][0];
}

if ( sql != null ) {
  try {
    // Loads the script at the resolved docstore path; when it returns null, nothing is rendered
    // and no message is shown.
    Script s = Script.getScriptFromDocstore( ctx, null, sql, true );
    if ( s != null ) {

      HashMap objectMap = new HashMap();
      objectMap.put(ScriptContextEnum.HTTP_REQUEST_ENUM.db, servletRequest );      
      objectMap.put(ScriptContextEnum.CTX_ENUM.db, ctx );
      // The script writes into the page through an autoflushing PrintWriter over the same
      // JspWriter.
      objectMap.put(ScriptContextEnum.OUT_ENUM.db, new PrintWriter(out, true) );
      // A single buffer-backed writer receives both error and warning output from the script.
      PrintWriter pw = ScriptUtils.getPrintWriter(new StringBuffer(), "Custom Page", "Name of page" );      
      objectMap.put(ScriptContextEnum.ERR_ENUM.db, pw);
      objectMap.put(ScriptContextEnum.WRN_ENUM.db, pw);

      // request properties made available to the script
      objectMap.put("remote_addr",  servletRequest.getRemoteAddr());
      objectMap.put("remote_host",  servletRequest.getRemoteAddr());
      objectMap.put("scheme",       servletRequest.getScheme());
      objectMap.put("protocol",     servletRequest.getProtocol());
      objectMap.put("is_secure",    servletRequest.isSecure());
      
      // build HashMap to hold parameters and then set as scalar into ScriptContext
      HashMap requestMap = new HashMap();      
      Enumeration e = servletRequest.getParameterNames();
      while ( e.hasMoreElements() ) {
        String paramName = (String)e.nextElement();
        String [] values = servletRequest.getParameterValues(paramName);
      
        Object val = null;
        // A parameter with one value is passed as a string; with several values, it is passed as
        // the map that ScriptUtils builds from the array.
        if ( values.length == 1 ) {
          val = values[0];
        } else {
          val = ScriptUtils.buildHashMapFromArray(values);
        }
        requestMap.put(paramName, val );

        // Parameters are also exposed as top-level names, but never replace an entry already in
        // the map, such as the context, the writers or the connection details.
        if ( !objectMap.containsKey(paramName) ) {
          objectMap.put( paramName, val );
        }
      }      
      objectMap.put(ScriptContextEnum.HTTP_RESPONSE_ENUM.db, response );      
      objectMap.put(ScriptContextEnum.REQUEST_ENUM.db, requestMap );
      objectMap.put(ScriptContextEnum.HTTP_REQUEST_ENUM.db, servletRequest );

      // Runs the script under the name "Custom Page Script" with the assembled object map.
      s.run( ctx, "Custom Page Script", objectMap );      
    }    
  } catch ( Exception excp) {
    // Any failure while loading or running the script is logged and shown as a render-error
    // message; the rest of the page still completes.
    logger.error( "Error in rendering the custom page", excp );
    out.println( UtilBean.showResult(ctx, ctx.getMessage(ResourceList.CUSTOMIZATION_INFO_ERROR_RENDER_CUSTOM_PAGE)));
  }
} else {
  out.println( UtilBean.showResult(ctx, ctx.getMessage(ResourceList.CUSTOMIZATION_INFO_MISSING_INFO_FOR_CUSTOM_PAGE)));
}
 
out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n\n<!-- start footer -->\n\n");

  }
  // Closes the body performance section whether or not the context was valid.
  ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

// Client time is measured from the initialTime variable set near the top of the page to the moment
// this script runs.
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

  try
  {
    // Failures while stopping the timer or updating the performance statistics are printed and
    // otherwise ignored, so the footer still renders.
    timer.stop();
    out.println("sPerformance += \"[Server (ms): "+timer.getDiff()+"]\";");
 
    AustinPerformance.update(subMenu, timer.getDiff());
  }
  catch (Throwable ig)
  {
    ig.printStackTrace();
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
catch (Throwable e)
{
  // The error page is reached by a client-side redirect carrying the user's locale setting; an
  // empty setting gives an empty locale parameter.
  String errorStr = StringUtils.checkString( ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
  String redir = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" +  errorStr + "\"\n" + "</script>\n";
  try
  {
    // Exceptions other than AustinException are also logged under jsp.footer.
    if ( !(e instanceof AustinException) ) Logger.getLogger("jsp.footer").error("Not an AustinException", e);
    // When exception_visible is "true" and the context is an Austin context, the stack trace is
    // shown in place of the redirect.
    if ("true".equals(com.ibm.ccd.common.util.Configuration.getValue("exception_visible", "")) &&
        ctx.isAustin()) {
      CharArrayWriter buffer = new CharArrayWriter(1000);
      PrintWriter writer = new PrintWriter(buffer);
      e.printStackTrace(writer);
      redir = UtilBean.showError(ctx, buffer.toString());
      writer.close();
    }    
  }
  catch (Throwable ig){
  }
  finally
  {
    // Printed from a finally block, so either the redirect or the stack trace is written even if
    // building the trace fails.
    out.println(redir);
  }
}
finally
{
  try
  {
    // Releases database resources, closes the page performance section and then opens a
    // transaction for dumping the performance log.
    ctx.getDBContext().cleanUp();

    ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
  
    ctx.getDBContext().useTransaction();
    // The number returned by dump is used as the profile id in the analysis link below.
    int dbNo = ctx.getPerfLog().dump();
  
    try
    {
      // The profile link is shown only when the session holds PERF_POPUP; a failure here is logged
      // and does not stop the commit.
      if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && bPopUpPerformanceLog)
      {
        String sURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) +
                      "?profile_id=" + dbNo;
  
        String sItemTemplateTag = "<b><u> Page Profile </u></b>";
        String sItemTemplate = UtilBean.getSubmitButtonJS(
          ctx, sItemTemplateTag, "onClick=\"openTrigoPopupWin('" + sURL + "'); return false;\"", false, null);
    
        out.println(UtilBean.showResult(ctx, "Profile info for " + dbNo + " ready at " + sItemTemplate));
      }
    }
    catch (Throwable ig)
    {
      Logger.getLogger("jsp.footer").error("Could not display popup", ig);
    }
  
    ctx.getDBContext().commit();
  }
  catch (Throwable th)
  {
    // If dumping or committing fails, the transaction is rolled back and the error is logged.
    ctx.getDBContext().rollback();
    th.printStackTrace();
    Logger.getLogger("jsp.footer").error("Performance: rollback", th);
  }
  finally
  {
    // Database resources are released again whatever happened above.
    ctx.getDBContext().cleanUp();
  }

  // Pairs with registerJSP at the start of the page and runs after both normal and failed
  // rendering.
  FuzaoThread.unregisterThread();
}

// A forward URL set during rendering takes priority over the normal end of the page.
if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
{
  StringBuffer params = new StringBuffer("");
  HashMap guiParams = ctx.getGUIContext().getJSPForwardParams();
  if (null != guiParams && guiParams.size() > 0)
  {
    // The first parameter is joined with "?" and the rest with "&", in the map's iteration order;
    // values are appended as they are, with no URL encoding.
    int x = 0;
    for (Iterator i = guiParams.entrySet().iterator(); i.hasNext() ; )
    {
      Map.Entry thisEntry = (Map.Entry) i.next();
      String key = (String) thisEntry.getKey();
      String value = (String) thisEntry.getValue();
      if (x == 0)
        params.append("?" +key+ "=" +value+ "");
      else
        params.append("&" +key+ "=" +value+ "");
      x++;
    }
  }

  // the parameters are passed on as their UTF-8 bytes read as ISO8859-1
  String sUrl = ctx.getGUIContext().getJSPForwardURL() +  new String(params.toString().getBytes("UTF-8"), "ISO8859-1");

  // The forward URL is cleared before forwarding so that a later request of the same session does
  // not forward again.
  ctx.getGUIContext().setJSPForwardURL(null);

  // Discards the page already written so the target page produces the whole response.
  out.clear();
  pageContext.forward(sUrl);
}
else
{

out.write("\n");
out.write("\n");
out.write("\n");
 }}  

    } catch (Throwable t) {
      // Uncaught errors drop any buffered output before the page context handles the exception.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released on every path once the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
