/*
 * Renders the data source console page for the current company and can delete one data source
 * along with the feeds that use it. A session-scoped AustinContext is created once per session and
 * carries the security, locale, GUI, database and performance-log state that every step reads. A
 * request without a valid login is forwarded to the login page. Otherwise the page header,
 * session-timeout scripts and breadcrumb are written first, then a delete runs in one transaction
 * when doit=delete_data_src is posted, then the refreshed list is shown with edit and delete
 * buttons and the forms those buttons submit. Any failure during rendering becomes an error
 * redirect script, a finally block always closes the performance log and database work, and a
 * pending forward URL set during rendering is honoured last.
 */
package dalvetix;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.DataSourceTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgDsoDataSource;
import com.ibm.ccd.common.gendb.GenCtgDsoDataSourceTable;
import com.ibm.ccd.common.gendb.GenCtgFeeFeed;
import com.ibm.ccd.common.gendb.GenCtgFeeFeedTable;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.Feed;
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
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

/**
 * Servlet page with a single request handler; per-request data lives in locals, and the static
 * fields are the only state shared across requests.
 */
public class data_src_console extends HttpJspBase {


  /**
   * Page object id used for the menu lookup, the view-permission id, page URLs, activity logging
   * and the performance timer labels; it is static and not final, so every request and instance
   * reads the same value.
   */
  static int subMenu = ResourceList.PAGE_OBJ_DATA_SRC_CONSOLE;
  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/dalvetix/data_src_console.jsp#3 $";
  static final String cvsTagName = "$Name:  $";

  /**
   * Static guard for the one-time call to _jspx_init, checked before and inside a lock in
   * _jspService.
   */
  private static boolean _jspx_inited = false;

  /**
   * Replaces the five HTML-special characters with entities so names from the database or the
   * request can go into element text and quoted attributes; null yields an empty string. Example:
   * O'Neil & <x> becomes O&#39;Neil &amp; &lt;x&gt;. The initial capacity is only a size hint, and
   * the buffer grows as entities lengthen the text.
   */
  private static String escapeHtml(String s) {
    if (s == null) return "";
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Intentionally empty; it is invoked once, under the guard in _jspService.
   */
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;


    try {
      // The first check avoids taking a lock on every request, and the second, inside the lock,
      // stops two threads that both saw false from running init twice; the lock is on this
      // instance while the flag is static.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type is set before the page context is obtained so the writer encodes as
      // ISO-8859-1.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Session enabled, an 8192-character buffer and autoflush on; the buffer is what lets
      // out.clear() later discard already written markup before a forward, as long as nothing has
      // been flushed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
      
  HTTPUtils.setHttpServletResponseHeadersForHTML(response); 



      out.write('\n');
      out.write('\n');
      out.write('\n');

  // Locking on the session keeps two concurrent requests of one session from each creating and
  // storing a separate context; later requests reuse the stored one.
  AustinContext ctx = null;
  synchronized(session)
  {  
      if ( (ctx = (AustinContext)pageContext.getAttribute("ctx",PageContext.SESSION_SCOPE)) == null)
      {
          try
          {
              // Creates the context through its no-argument constructor using this class's loader;
              // a missing class becomes an InstantiationException and any other failure a
              // ServletException, both handled by the outermost catch.
              ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
          }
          catch (ClassNotFoundException exc)
          {
              throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc)
          {
              throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
          }
          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
      }
  }
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write("<html ");
 // Right-to-left pages get dir=RTL on the html element when the session locale is in a bidi
 // region.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { 
      out.write(" dir=\"RTL\" ");
 } 
      out.write(">\n");

// All parameter reads below go through this wrapper rather than the raw request.
FuzaoRequest fuz_request = new FuzaoRequest(request);

// Always true here; it only gates the performance-profile popup in the final block.
boolean perf_flag = true;
// A trigo_login parameter, with null as the fallback when absent, means a login request, and the
// context is reinitialized from it before validity is checked.
String trigo_login = StringUtils.checkString(fuz_request.getParameter("trigo_login"), null);
if (null != trigo_login) {
    ctx.initializeContextFromRequest(fuz_request);
}

// Without a valid login the page forwards to the login page; the context stores the URL to return
// to, and null clears any earlier one.
if (!ctx.getSecurityContext().isValid()) {
    String page_url = null;
    // Remember the requested page only for the secure invoker or an explicit login.
    if (!(subMenu != ResourceList.PAGE_OBJ_SECURE_INVOKER &&
        null == trigo_login)) {
        // Example: a request to /dalvetix/data_src_console.jsp with query a=1 stores
        // /dalvetix/data_src_console.jsp?a=1.
        page_url = fuz_request.getRequestURI() + "?"
                 + fuz_request.getQueryString();
    }
    ctx.getGUIContext().setJSPForwardURL(page_url);
    out.write('\n');
    // Clearing the buffer drops the html tag and blank lines written so far so the forward starts
    // with an empty response; the return skips the inner try, so its finally does not run, while
    // the outer finally still releases the page context.
    out.clear();
    pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
    return;
}

// The inner try covers the whole page: its catch writes an error redirect, and its finally ends
// the page timer, commits or rolls back the performance dump, cleans up the database context and
// unregisters the thread.
try {
    // Registration here is paired with unregisterThread at the end of the finally block, and the
    // Page:: timer begun below is ended there with the same label.
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
    ctx.getPerfLog().reset();
    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
    // True when the user lacks the action named by the page id plus __view and the page is not one
    // of the listed exempt pages; for a page id P the checked action is P__view.
    boolean deniedAccess = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
                           subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
                           !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")) &&
                           subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
                           subMenu != ResourceList.PAGE_OBJ_RENDERER &&
                           subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
                           subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;
    // Pages flagged as Austin-only are denied to users for whom ctx.isAustin() is false.
    boolean deniedAustinAccess = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
    // Page ids starting with HELP_ are never invalidated; for others, invalidating the context
    // makes the body show a no-privilege warning instead of the console, while the header is still
    // written.
    if ((deniedAccess || deniedAustinAccess) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0))
        ctx.setValid(false);
    ctx.getGUIContext().setCurrentSubMenu(subMenu);

    // Kept for the activity log entry, where Austin users record this company rather than the one
    // in their security context.
    int company_id = ctx.getCompanyId();

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
      out.write('\n');
      out.write('\n');

  String fontStyle = "";
  // With GB18030_enabled set to on, the style attribute with a configured font family is inserted
  // into the popup cell markup of the show() script; the default off leaves it empty.
  if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
      fontStyle="style=\"font-family:宋体-18030\"";

      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // show() writes the selected option's text into a popup, shows it once at 25 pixels height
      // to read its scroll width, hides it, and then shows it at the event offset with that width.
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(fontStyle);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Starts the server-side timer whose difference is stopped and reported after the body.
AustinTimer austin_timer = new AustinTimer();


    // The locale parameter is split on underscores into at most three parts: fr_CA gives language
    // fr, country CA and an empty variant, de gives only a language, tokens after the third are
    // ignored, and an empty value yields a locale with all three parts empty.
    if (fuz_request.getParameter("locale") != null)
    {
        String l = fuz_request.getParameter("locale");
        String language = "";
        String country = "";
        String variant = "";

        StringTokenizer st = new StringTokenizer(l,"_");
        if (st.hasMoreTokens())
        {
            language = st.nextToken();
            if (st.hasMoreTokens())
            {
                country = st.nextToken();
                if (st.hasMoreTokens())
                {
                    variant = st.nextToken();
                }
            }
        }
        ctx.getLocaleContext().setLocale(new Locale(language,country,variant));
    }

    // Bit 0 of the user's log flag turns on activity logging, which inserts one row per page view
    // with user, company, page and current time.
    if ((0x1 & ctx.getSecurityContext().getLogFlag()) == 0x1)
    {
        int user_id = ctx.getSecurityContext().getUserId();
        int comp_id = (ctx.isAustin() ? company_id : ctx.getSecurityContext().getCompanyId());
        GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(user_id, comp_id, subMenu, new Date()));
    }

    // The header timer begun here ends after the breadcrumb and hidden inputs are written.
    ctx.getLocalContext().setPage(subMenu);
    ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

    // A display_look parameter rebuilds the GUI look before its stylesheet is printed further
    // down.
    if (null != fuz_request.getParameter("display_look"))
    {
        ctx.getGUIContext().buildLook(fuz_request.getParameter("display_look"));
    }

      out.write("\n\n<html ");
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { 
      out.write(" dir=\"RTL\" ");
 } 
      out.write(">\n<head>\n<title>");
      out.print(Tools.displayTitle(ctx, subMenu));
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(Const.CHARSET_VALUE);
      out.write("\">\n\n");
      out.print(UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");

String windowsXPLook = "winxp";

      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/");
      out.print(windowsXPLook);
      out.write(".css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/");
      out.print(windowsXPLook);
      out.write(".css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
      out.write('\n');
      out.write('\n');
      out.print(ctx.getGUIContext().getLook().getStyleSheet());
      out.write("\n\n");
      out.print(UtilBean.getAppFont(ctx));
      out.write('\n');
      out.write('\n');

// get the max inactive interval, the warning time, display the script
int max_inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800); //default is 30 minutes
int seconds_for_warning = max_inactive_interval/6; 

      // Two timeout handlers: the IE4 one confirms and submits a hidden form into a hidden iframe,
      // and the other opens a small popup that writes and submits the same form. If a timer fires
      // before the threshold, each reschedules itself for the remaining time, threshold minus time
      // since the last post.
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((max_inactive_interval - seconds_for_warning) * 1000);
      out.write(")\n        {\n            if (window.confirm(\"");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
                            new Object[]{ ((seconds_for_warning / 60) + "") } ));
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval - seconds_for_warning) * 1000);
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval - seconds_for_warning) * 1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((max_inactive_interval - seconds_for_warning) * 1000);
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
                            new Object[]{ ((seconds_for_warning / 60) + "") } ));
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval - seconds_for_warning) * 1000);
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval - seconds_for_warning) * 1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval - seconds_for_warning) * 1000);
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval - seconds_for_warning) * 1000);
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print(UtilBean.getToolbarPos(ctx));
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


    // Process breadcrumb path.
    StringBuffer page_path_html = new StringBuffer();
    StringBuffer temp_buf = new StringBuffer();

    TopMenu2 menu = ctx.getMenu(subMenu);
    IColorScheme scheme = ctx.getGUIContext().getColorScheme(menu.getColorSchemeName());

    page_path_html.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
    temp_buf.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    temp_buf.append("<b><font color='#111111'>");
    temp_buf.append(menu.getMainPageName(ctx));
    temp_buf.append("</font></b></td>");

    while (menu.getParentMenu() != null)
    {
        menu = menu.getParentMenu();
        String title;
        // The top-level menu is labelled with its menu name; intermediate menus use their main
        // page name.
        if (null == menu.getParentMenu())
            title = menu.getName();
        else
            title = menu.getMainPageName(ctx);

        // The cells built so far are kept so they can be appended after the new parent cell.
        StringBuffer temp_buf_salvage = temp_buf;

        temp_buf = new StringBuffer();
        temp_buf.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
        temp_buf.append(ctx.getPageURL(menu.getMainPageId()));
        temp_buf.append("'><b><font color='#111111'>");
        temp_buf.append(title );
        temp_buf.append("</font></b></a></td>");
        temp_buf.append("<td valign='middle'>" + scheme.getSeparatorImgTag(ctx) + "</td>");
        temp_buf.append(temp_buf_salvage);
    }
    // The finished table is written into the parent frame's path_of_active_page element by the
    // script below; the markup uses only single quotes so it fits inside that script's
    // double-quoted string.
    page_path_html.append(temp_buf);
    page_path_html.append("</tr></table>");

      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

    // MyLinks Popup menu.
    if ( ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu) )
    {
        String urlLink = new StringBuffer()
        .append("<a class=popupMenu target=rightframe href=\"")
        .append(ctx.getPageURL(subMenu))
        .append("\">")
        .append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">")
        .append(ctx.getPageTitle(subMenu))
        .append("</td></a>").toString();


        out.write("\n   page_bookmark_mylinks_submenu_id = '");
        out.print(ctx.getPageId(subMenu));
        out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
        out.print(subMenu);
        out.write("', '");
        out.print(StringUtils.escapeForJS(urlLink));
        out.write("');\n           }\n        }\n    }\n");

    }

      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(page_path_html.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");

// Hidden inputs carry the numeric page id and its string id.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

    ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));

    ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

    // When access was denied above, a warning paragraph replaces the console; resetting the flag
    // matters because the context lives in the session and would otherwise deny the next page too.
    if (!ctx.isValid())
    {
	    out.println(ctx.getGUIContext().getLook().startParagraph(subMenu,
    	                                  ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(),
        	                              -1));
        out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
	    out.println(ctx.getGUIContext().getLook().endParagraph());
	    ctx.setValid(true);
    }
    else
    {

      out.write("\n\n");
      // Localized messages for client scripts are escaped for double-quoted JavaScript strings.
      out.write("<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // Client-side length checks are switched off only when the default locale is ja_JP.
      out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
      out.write(";\n\n</script>\n");
      // delete_data_src fills the hidden delete form, formats the confirmation with the name as
      // its first argument and submits only if confirmed; edit_data_src sets source_id and submits
      // the edit form.
      out.write("\n\n\n\n<script language=\"JavaScript\">\n\nfunction delete_data_src(data_src_id, data_src_name)\n{\n    var f = document.delete_data_src_form;\n    f.data_src_id.value = data_src_id;\n    f.data_src_name.value = data_src_name;\n\n    /*fixMock P16239_comment_out by jdoe 2004-12-22\n    var msg = \"");
      out.print(ctx.getMessage(ResourceList.DATASOURCE_INFO_SURE_DELETE_DATASOURCE).toString());
      out.write("\" +\" '\" + data_src_name + \"'?\";\n    */\n    //fixMock P16239_begin by jdoe 2004-12-22 \n    var args=new Array();\n    args[0]=data_src_name;\n    var msg = formatMessage(\"");
      out.print(ctx.getMessage(ResourceList.DATASOURCE_INFO_SURE_DELETE_DATASOURCE));
      out.write("\",args);\n    //fixMock_end\n\n    if (confirm(msg))\n        f.submit();\n\n    return true;\n}\n\nfunction edit_data_src(data_src_id)\n{\n    var f = document.edit_data_src_form;\n    f.source_id.value= data_src_id;\n    f.submit();\n    return true;\n}\n\n</script>\n\n\n\n\n");


    // The button list is printed after the table; the back link, pointing at this console with its
    // title, is embedded into each form through getIntoForm.
    ButtonList bList = new ButtonList();
    BackLink bl = new BackLink(fuz_request).
      addNewLink(Tools.getURL(ctx, subMenu), " " +
      ctx.getMessage(ResourceList.DATASOURCE_INFO_DATA_SOURCE_CONSOLE).toString(), "");

    // A missing doit becomes an empty string, so a plain visit performs no action; the id is read
    // through Checks.checkDataSourceId.
    String doit = StringUtils.checkString(fuz_request.getParameter("doit"), "");
    int data_src_id = Checks.checkDataSourceId(fuz_request.getParameter("data_src_id"));
    String data_src_name = StringUtils.checkString(fuz_request.getParameter("data_src_name"), "");

    // The feeds and the data source are deleted inside one transaction, so all of them commit
    // together or all roll back.
    if (doit.equals("delete_data_src"))
    {
        ctx.getDBContext().useTransaction();
        try
        {
            // Delete the feeds that use this data source.
            GenCtgFeeFeed[] feeds = GenCtgFeeFeedTable.getByDataSrcId(ctx, ctx.getCompanyId(),data_src_id);
            int i;
            for (i = 0; i < feeds.length; i++)
            {
                Feed.deleteById(ctx, feeds[i].getFeedId());
            }

            // Delete data source.
            GenCtgDsoDataSourceTable.delById(ctx,data_src_id);
            ctx.getDBContext().commit();
            // The data source name came from the request, so it is HTML-escaped before going into
            // the message.
            out.println(UtilBean.showResult(ctx,
               ctx.getMessage(ResourceList.DATASOURCE_INFO_DATA_SOURCE_DELETED,new Object[]{escapeHtml(data_src_name)}).toString()));
        }
        catch (Exception e)
        {
            // A failed delete is undone and shown; the list below is shown unchanged.
            ctx.getDBContext().rollback();
            out.println(UtilBean.showError(ctx,
               ctx.getMessage(ResourceList.DATASOURCE_ERROR_DATA_SOURCE_NOT_DELETED,new Object[]{escapeHtml(data_src_name)}).toString(), e));
        }
    }

    // The list is fetched after any delete, so a successfully deleted data source no longer
    // appears.
    GenCtgDsoDataSource[] dataList = GenCtgDsoDataSourceTable.getDataSourcesList(ctx, ctx.getCompanyId());

    if (dataList.length != 0)
    {
        // The array first supplies the column titles and is then reused for every row's cells,
        // with all four entries overwritten before each addRow.
        String[] headers =
        {
            ctx.getMessage(ResourceList.CONSOLE_INFO_NAME).toString(),
            ctx.getMessage(ResourceList.GENERAL_INFO_TYPE).toString(),
            ctx.getMessage(ResourceList.DATASOURCE_INFO_USED_BY).toString(),
            ctx.getMessage(ResourceList.CATALOG_INFO_ACTION).toString()
        };

        TableBean table = new TableBean(fuz_request, ctx, subMenu,
            ctx.getMessage(ResourceList.DATASOURCE_INFO_DATE_SOURCE_CONSOLE).toString(),
            headers.length, headers, null, "");
        // Sorting is enabled for the name and type columns, and rows sort by name by default.
        table.setSortColumns(new boolean[] {true, true});
        table.setConfigurable(true);
        table.setDefaultSortColumn(0);

        for(int i=0; i<dataList.length;i++)
        {
            // A data source whose protocol id equals the staging-area enum value is shown as plain
            // text with an empty action cell, so it cannot be edited or deleted from this page.
            boolean staging_area = DataSourceTypeEnum.STAGING_AREA_ENUM.db.equals(dataList[i].getProtocolId());
            String edit_action = "onClick='edit_data_src(" + dataList[i].getId() + ");return false;'";
            // The name is escaped for JavaScript first and for HTML second, because the browser
            // decodes entities in the onClick attribute before running the script inside it.
            String delete_action = "onClick='delete_data_src(" + dataList[i].getId() + ", \"" + escapeHtml(StringUtils.escapeForJS(dataList[i].getName())) + "\");return false;'";

            if (staging_area)
            {
                headers[0] = escapeHtml(dataList[i].getName());
            }
            else
            {
                headers[0] = "<a href=\"javascript:edit_data_src(" + dataList[i].getId() + ")\">" + escapeHtml(dataList[i].getName()) + "</a>";
            }

            // The type column shows the localized name of the protocol's enum value.
            headers[1] = DataSourceTypeEnum.getEnumFromDbName(dataList[i].getProtocolId()).toString(ctx);
            // The first column of each feed row using this data source is listed, one name per
            // line.
            String[][] feeds = QueryExec.getFeedsUsingDataSrc(ctx, ctx.getCompanyId(), dataList[i].getId());
            StringBuffer str = new StringBuffer(64);
            int j;
            for (j = 0; j < feeds.length; j++)
            {
                str.append(escapeHtml(feeds[j][0].toString()) + "<br>");
            }
            headers[2] = str.toString();

            // The action cell is an empty row for staging areas and holds edit and delete buttons
            // otherwise.
            headers[headers.length-1] = "<table><tr>"

                + (staging_area

                ? ""
                : "<td>" + UtilBean.getSubmitButtonJS(ctx,
                    ctx.getImage(ResourceList.COMMON_IMAGE_EDIT_BUTTON),
                    edit_action, true, null) + "</td>"

                 + "<td>" + UtilBean.getSubmitButtonJS(ctx,
                    ctx.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON),
                    delete_action, true, null) + "</td>" )

                 + "</tr></table>";
            table.addRow(headers);
        }
        out.println( table.displayTable() +"<p>");
    }
    else
    {
        // With no data sources, a one-column table without request state displays only the
        // empty-list message.
        TableBean table = new TableBean (null, ctx, subMenu,
        ctx.getMessage(ResourceList.DATASOURCE_INFO_DATA_SOURCES_CONSOLE).toString(),
        1, null, null);
        String noDatasouces = ctx.getMessage(ResourceList.DATASOURCE_INFO_NO_DATA_SOURCES).toString();

        table.setMsgIfEmpty(noDatasouces);
        out.println( table.displayTable() + "<p>");
    }

      out.write("\n\n");

        // The New button submits the add_new_data_source form below to the create page with
        // doit=new_source.
        bList.addButton(UtilBean.getSubmitButton(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_NEW_BUTTON_LONG),
            ctx.getMessage(ResourceList.WIDGETS_INFO_CREATE_NEW_DATA_SOURCE), "add_new_data_source", true,
            ctx.getMessage(ResourceList.CATALOG_INFO_BUTTON_STRING_NEW).toString()));
    
      out.write("\n\n");
      out.println(ctx.getGUIContext().getLook().getScroller(subMenu, bList));
      out.write("\n\n");
      out.print(bList);
      out.write("\n\n                    <form method=\"post\" name=add_new_data_source action=\"");
      out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_DATA_SOURCE_CREATE));
      out.write("\" onsubmit='return true'>\n                    <input type=hidden name=doit value='new_source'>\n                    ");
      out.print(bl.getIntoForm());
      // This form posts back to the console with doit=delete_data_src and is the request that
      // triggers the delete branch above; its two fields are filled by delete_data_src.
      out.write("\n                    </form>\n\n\n                    <form method=post name=delete_data_src_form action='");
      out.print(Tools.getURL(ctx, subMenu));
      out.write("'>\n                    <input type=hidden name=doit value='delete_data_src' >\n                    <input type=hidden name=data_src_id>\n                    <input type=hidden name=data_src_name>\n                    ");
      out.print(bl.getIntoForm());
      // Editing goes to the create page with doit=edit_source and the id in source_id.
      out.write("\n                    </form>\n\n                    <form method=post name=edit_data_src_form action=\"");
      out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_DATA_SOURCE_CREATE));
      out.write("\" onsubmit='return true'>\n                    <input type=hidden name=doit value='edit_source' >\n                    <input type=hidden name=source_id>\n                    ");
      out.print(bl.getIntoForm());
      out.write("\n                    </form>\n\n                    ");
      // Writes the table's own form for this page so that sorting and configuration choices can be
      // posted.
      out.print(TableBean.displayForm(ctx, fuz_request, subMenu));
      out.write("\n\n                    ");
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write("\n\n\n<!-- start footer -->\n\n");
}

    // Ends the body timer for both the warning branch and the console branch.
    ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

      // Client time is measured from the initialTime set in the head, and the server time from the
      // timer is appended after it.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");


    // Timer or performance-log failures are caught so the page still finishes; only a stack trace
    // is printed.
    try
    {
        austin_timer.stop();
        out.println( "sPerformance += \"[Server (ms): " + austin_timer.getDiff() + "]\";");

        // Update the performance log
        AustinPerformance.update(subMenu, austin_timer.getDiff());
    }
    catch(Throwable e)
    {
        // If there's a problem, don't take down the page.
        // Just log the error and continue.
        e.printStackTrace();
    }

      out.write("\n// alert(sPerformance);\n</script>\n\n");
      out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));
      out.write("\n\n</body>\n</html>\n");
      out.write('\n');
      out.write("\n                    ");
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

}
catch (Throwable t)
{
    // The user's locale setting is passed to the static error page, which the script opens in the
    // top frame.
    String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
    String redirectScript = new StringBuffer()
                     .append("<script language=\"JavaScript\">\n")
                     .append("top.document.location.href = \"")
                     .append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR))
                     .append("?locale=").append(locale).append("\"\n")
                     .append("</script>\n")
                     .toString();

    try
    {
        // Errors that are not AustinException are logged under jsp.footer before the redirect is
        // written.
        if (!(t instanceof AustinException))
            Logger.getLogger("jsp.footer").error("Not an AustinException", t);

        // Only when exception_visible is true and the user is an Austin user is the redirect
        // replaced by an error box containing the stack trace.
        boolean exceptionVisible = "true".equals(Configuration.getValue("exception_visible", ""));

        if (exceptionVisible && ctx.isAustin())
        {
            CharArrayWriter cw = new CharArrayWriter(1000);
            PrintWriter pw = new PrintWriter(cw);
            t.printStackTrace(pw);

            redirectScript = UtilBean.showError(ctx, cw.toString());

            pw.close();
        }
    }
    catch(Throwable tt)
    {
    }
    finally
    {
        // The finally block guarantees some output: the redirect, or the stack-trace box if
        // building it succeeded.
        out.println(redirectScript);
    }
}
finally
{
    try
    {
        // The request's database work is cleaned up first, then a new transaction records the
        // performance dump, which returns the profile id; that transaction is committed, rolled
        // back on failure, and always cleaned up.
        ctx.getDBContext().cleanUp();
        ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
        ctx.getDBContext().useTransaction();
        int _profile_id = ctx.getPerfLog().dump();
        try
        {
            // The profile link appears only when the session holds PERF_POPUP; it opens the
            // profile analysis page for this dump's id.
            if ((null != ctx.getSessionContext().getFromSession("PERF_POPUP")) && perf_flag)
            {
                String href = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + _profile_id;
                String atag = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + href + "'); return false;\"",false,null);

                out.println(UtilBean.showResult(ctx,
                "Profile info for " + _profile_id + " ready at " +
                atag));
            }
        }
        catch(Throwable t)
        {
            Logger l = Logger.getLogger("jsp.footer");
            l.error("Could not display popup", t);
        }

        ctx.getDBContext().commit();
    }
    catch (Throwable tt)
    {
        ctx.getDBContext().rollback();
        tt.printStackTrace();

        Logger l = Logger.getLogger("jsp.footer");
        l.error("Performance: rollback", tt);
    }
    finally
    {
        ctx.getDBContext().cleanUp();
    }

    // Paired with registerJSP at the start of the inner try.
    FuzaoThread.unregisterThread();
}

// A forward URL set on the GUI context during rendering is followed now; the login forward above
// returns before reaching this point.
if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
{
    StringBuffer params = new StringBuffer("");
    HashMap p_list = ctx.getGUIContext().getJSPForwardParams();
    if (null != p_list && p_list.size() > 0) {
        // The first parameter is prefixed with ? and the rest with &; a map of a=1 and b=2 gives
        // ?a=1&b=2, in the map's iteration order.
        int count = 0;
        Set entries = p_list.entrySet();
        for (Iterator it = entries.iterator(); it.hasNext(); ++count) {
            Map.Entry entry = (Map.Entry)it.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (count == 0) {
                params.append("?" + key + "=" + value + "");
            } else {
                params.append("&" + key + "=" + value + "");
            }
        }
    }

    // UTF-8 bytes are reread as ISO8859-1, one character per byte, so é, which is two UTF-8 bytes,
    // becomes two characters in the forwarded URL.
    String query_string = new String(params.toString().getBytes("UTF-8"), "ISO8859-1");
    String page_url = ctx.getGUIContext().getJSPForwardURL() + query_string;
    // Cleared before forwarding so that the next request in the same session does not forward
    // again.
    ctx.getGUIContext().setJSPForwardURL(null);
    // JspWriter.clear throws IOException if part of the buffer was already flushed, and that
    // exception then reaches the outer handler.
    out.clear();
    pageContext.forward(page_url);
    return;
}

      out.write('\n');
      out.write('\n');
      out.write("\n\n");


    } catch (Throwable t) {
      // Buffered output is discarded before the page exception handler runs, and the page context
      // is released in every case, including after the early return for login.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
