/*
 * Renders the schedule section's top page as a servlet page. It first makes sure a session-wide
 * context exists and sends users whose security context is invalid to the login page. Otherwise it
 * checks page privilege, applies optional locale and look parameters, logs user activity and
 * writes the HTML head with session-timeout scripts and a breadcrumb path. It then lists links to
 * the job console, entry-processor-run and schedule-status pages the user may view. Timing runs in
 * nested performance-log sections ("Page::", then Header and Body); the inner finally cleans up
 * the DB context, stores the log and unregisters the thread before any requested forward replaces
 * the buffered output.
 */
package elnerex;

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

public class schedule_top extends HttpJspBase {

    /**
     * Page identifier behind every page lookup here: URL, id, title, privilege check, activity log
     * row, menu and performance statistics. It is static, so all requests share it.
     */
    static int subMenu = ResourceList.PAGE_OBJ_SCHEDULE_MAIN_PAGE;
    /**
     * Guards the single call to _jspx_init; checked twice around a lock on this instance so only
     * the first request pays for the synchronization.
     */
    private static boolean _jspx_inited = false;

    /**
     * Initialization hook with an empty body, run at most once before the first request is
     * rendered.
     */
    public final void _jspx_init() throws JspException {
      }

    /**
     * Handles one request: all HTML goes through the page context's buffered writer, so the
     * forwards below can still discard what was written as long as the buffer has not flushed.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Object page = this;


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
            // The content type is set before the page context obtains the writer, so the writer
            // uses ISO-8859-1.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The page joins the session, uses an 8192-char buffer and autoflush; out.clear()
            // before a forward can only remove what is still in that buffer.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

      out.write("<!---- Sample Ltd. Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c2\u00a9 Copyright Sample Ltd. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Sample Ltd.\n-->\n\n");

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

      // Response headers must be set while nothing has been flushed yet, which is why this runs
      // before any real content.
      HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");

      out.write("\n\n\n");

  AustinContext ctx = null;

  // Locking on the session makes the look-up-or-create step atomic, so two concurrent requests of
  // one session cannot each build and store their own context.
  synchronized (session) {
    ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null){
      try {
        // The context is created through the page class's own loader. Either failure is rethrown
        // and reaches the outer catch, which passes it to handlePageException.
        ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
      }
      catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
      }
      catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
      }
      // Stored in session scope so later pages of the same session find this context instead of
      // creating a new one.
      pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }

  }

      out.write("\n<html ");
 // A bidi-region locale makes the whole document right-to-left.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){ 
      out.write(" dir=\"RTL\" ");
 } 
      out.write(">\n");

  // From here on every parameter read goes through the wrapper instead of the container's request.
  request = new FuzaoRequest( request );
  // Later combined with the PERF_POPUP session flag to decide whether the profile link is shown;
  // nothing below resets it.
  boolean bLogin = true;

  // checkString falls back to null here, and that null is what marks the parameter as absent.
  String trigoLogin = StringUtils.checkString( request.getParameter("trigo_login"), null );

  if ( null != trigoLogin ){
    // A login request carries its credentials in the request, so the context is filled from it
    // before the validity check below.
    ctx.initializeContextFromRequest( request );
  }


  //**********************************
  //check authentication
  //**********************************
  if (!ctx.getSecurityContext().isValid()) {
    String returnURL = null;
    if( subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER ||
	(null != trigoLogin ) ) {
      // Rebuilds the address of this very request so login can return here, e.g.
      // /x.jsp?trigo_login=1; for other requests returnURL stays null and clears any stored
      // forward address.
      returnURL = new StringBuffer().append( request.getRequestURI() ).append("?").append( request.getQueryString() ).toString();
    }

    ctx.getGUIContext().setJSPForwardURL ( returnURL );
    
      out.write("\n");
      // Forwarding needs an empty buffer; no performance section or DB work has started yet, so
      // returning without the cleanup below leaves nothing open.
      out.clear();// clean output buffer before forward
      pageContext.forward(new StringBuffer().append( Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
      return;

  }
  else
  {
    try {
      //**********************************
      //REGISTER THE PAGE AND START THE PERFORMANCE LOG
      //**********************************
      FuzaoThread.registerJSP ( ctx.getPageURL(subMenu) );

      // The reset drops entries left from an earlier page of this session before the outer
      // "Page::" section opens; it is closed in the finally block.
      ctx.getPerfLog().reset();
      ctx.getPerfLog().begin( new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString() );


      //**********************************
      //CHECK IF THE USER CAN ACCESS THE PAGE
      //**********************************
      boolean bNeedPrivilegeToDisplay = (
		subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
		&& subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
		&& ! ctx.getSecurityContext().hasAccess( ObjectActionInfo.getObjectActionId(  new StringBuffer().append( ctx.getPageId(subMenu)).append("__view").toString() )) 
		&& subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
		&& subMenu != ResourceList.PAGE_OBJ_RENDERER
		&& subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
		&& subMenu != ResourceList.PAGE_OBJ_SIGN_OUT );

       //**********************************
       //CHECK IF THE PAGE CAN BE DISPLAYED FOR AUSTIN ONLY
       //**********************************
       boolean bAustinOnly = (ctx.getPageAustinOnlyFlag(subMenu) && ! ctx.isAustin());

       // The privilege flag is set when the user lacks the "<pageId>__view" action and the page is
       // none of the exempt ones; the Austin-only flag is set when the page is marked so and the
       // user is not Austin. Either marks the context invalid, which turns the body into a warning
       // further down.
       if (bNeedPrivilegeToDisplay || bAustinOnly)  {
         // indexOf(...) != 0 only tests for a prefix: an id such as "HELP_SCHEDULE" keeps the
         // context valid, while "X_HELP_" does not.
         if (ctx.getPageId(subMenu).indexOf("HELP_") != 0) {     // only mark the context invalid if the page is not a HELP page 
	   ctx.setValid(false);
	 }
       }
      //**********************************
      //SET THE PAGE
      //**********************************
      ctx.getGUIContext().setCurrentSubMenu(subMenu);


      // Captured here because the activity log uses it as the company for Austin users.
      int companyId = ctx.getCompanyId();

      out.write("\n\n");

      out.write("\n");

      out.write("\n");

      out.write("<!-- \n-- Sample Ltd. Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Sample Ltd. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Sample Ltd.\n-->\n");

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

     // Stays empty unless configuration key GB18030_enabled is "on" (default "off"); it is then
     // printed into the table cell of the option popup script below.
     String font_style = "";     
     if (Configuration.getValue("GB18030_enabled","off").equals("on")) {
       font_style = "style=\"font-family:宋体-18030\"";
     }
        

      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");

      // The script shows the text of a select's current option in a popup, first showing it at
      // zero width to measure scrollWidth and then at the event offsets.
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print( font_style );
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n");

      out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");

// Measures server time for this page; it is stopped at the end of the body and the difference
// feeds the page's performance statistics.
AustinTimer at = new AustinTimer();

  // The parameter is split on "_" into language, country and variant, e.g. "en_US" gives
  // ("en","US",""), "fr" gives ("fr","",""). StringTokenizer skips empty tokens, so "_US" yields
  // language "US".
  if (null != request.getParameter("locale"))
    {
      String s = request.getParameter("locale");
      String l = "";
      String c = "";
      String v = "";
      StringTokenizer st = new StringTokenizer(s,"_");
      if (st.hasMoreTokens()) {
        l = st.nextToken();
        if (st.hasMoreTokens()) {
          c = st.nextToken();
          if (st.hasMoreTokens()) {
            v = st.nextToken();
          }
        }
      }
      // Setting the locale before any message lookup makes the title, timeout prompt and other
      // texts below appear in the requested language.
      ctx.getLocaleContext().setLocale(new Locale(l,c,v));
    }

// bit 1 of the log flag turns on user activity logging
 if ( (1 &(ctx.getSecurityContext().getLogFlag())) == 1 )

{
//log into the database: GEN_SEC_LOGUSERACTIVITY
int userId = ctx.getSecurityContext().getUserId();
// Austin users are logged under the context's company from above; everyone else under the company
// of their security context.
int logCompanyId = 0; 
if (ctx.isAustin()) {
logCompanyId = companyId; }
else {
logCompanyId = ctx.getSecurityContext().getCompanyId(); } 
// One row per rendered page: user, company, page id and current time.
GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(userId, logCompanyId, subMenu, new Date()));
}

//***********************************************************************
//SET THE LOCAL CONTEXT VARIABLES
//***********************************************************************
ctx.getLocalContext().setPage(subMenu);

      // Header section, closed once the hidden page-id fields are written.
      ctx.getPerfLog().begin( new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString() );

// The look must be rebuilt before its style sheet is printed below, or the old look would be
// rendered.
if (null != request.getParameter("display_look"))
{
  ctx.getGUIContext().buildLook( request.getParameter("display_look") );
}

      out.write("\n\n<html ");
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){ 
      out.write(" dir=\"RTL\" ");
 } 
      // The title comes from the page id, so it follows the locale chosen above.
      out.write(">\n<head>\n<title>");
      out.print( Tools.displayTitle( ctx, subMenu ));
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print( Const.CHARSET_VALUE );
      out.write("\">\n\n");
      out.print( UtilBean.getHeadFont() );
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");

      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");

      out.write("\n\n");
      out.print( ctx.getGUIContext().getLook().getStyleSheet() );
      out.write("\n\n");
      out.print(UtilBean.getAppFont(ctx) );
      out.write("\n\n");
 // Values are seconds: the warning fires after five sixths of the interval. With the default 1800,
 // incr is 300, the threshold is (1800-300)*1000 = 1,500,000 ms and the prompt names incr/60 = 5
 // minutes.
 int inactiveInterval = 
              StringUtils.checkInt( Configuration.getValue("max_inactive_interval"), 1800 );
   int incr = inactiveInterval/6; 

      // The IE4 variant compares the time since the last post with the threshold. Once it is
      // passed, and the user confirms, it submits the hidden reset form and re-arms itself;
      // otherwise it waits for the time still remaining.
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (inactiveInterval-incr)*1000 );
      out.write(")\n        {\n            if (window.confirm(\"");
      out.print( ctx.getMessage( com.ibm.ccd.common.locale.ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {""+(incr/60)}) );
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (inactiveInterval-incr)*1000 );
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (inactiveInterval-incr)*1000 );
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (inactiveInterval-incr)*1000 );
      // The non-IE variant writes a small centred window holding the reset form and the confirm
      // prompt, and closes it right after writing.
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print( ctx.getMessage( com.ibm.ccd.common.locale.ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {""+(incr/60)}) );
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (inactiveInterval-incr)*1000 );
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (inactiveInterval-incr)*1000 );
      // IE4 gets a hidden iframe as target of the reset form; each browser starts its timer with
      // the same threshold.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (inactiveInterval-incr)*1000 );
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (inactiveInterval-incr)*1000 );
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      // The toolbar position has to be emitted before dockbar.js is loaded.
      out.print(UtilBean.getToolbarPos(ctx));
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

// The path is built by prepending: it starts with the current page's name and adds each parent
// with a link and separator in front. For root R, child C and page P this gives R › C › P.
StringBuffer pathToCurrentPage = new StringBuffer();
StringBuffer path = new StringBuffer();
TopMenu2 _menu = ctx.getMenu(subMenu);
// The menu's color scheme supplies the separator image placed between path entries.
IColorScheme cs = ctx.getGUIContext().getColorScheme( _menu.getColorSchemeName() );
pathToCurrentPage.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
path.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
path.append("<b><font color='#111111'>");
path.append( _menu.getMainPageName(ctx) );
path.append("</font></b></td>");
while (_menu.getParentMenu() != null)
{
  _menu = _menu.getParentMenu();
  // Only the root menu is shown by its own name; every other level shows the name of its main
  // page.
  String name = null == _menu.getParentMenu()?
    _menu.getName():
    _menu.getMainPageName(ctx);
  // The path so far is kept in r and appended after the new parent's cell, which places each
  // parent in front.
  StringBuffer r = path;
  path = new StringBuffer();

  path.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
  path.append( ctx.getPageURL(_menu.getMainPageId()) );
  path.append("'><b><font color='#111111'>");
  path.append(name);
  path.append("</font></b></a></td>");
  path.append(  new StringBuffer().append("<td valign='middle'>").append (cs.getSeparatorImgTag(ctx)).append("</td>").toString() );
  path.append(r);
}
pathToCurrentPage.append(path);
pathToCurrentPage.append("</tr></table>");

      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

// For addable or bookmarkable pages the page is offered to the last-visited list of the left
// frame, reached through three nested frames[0] steps that are each null-checked.
if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
{
  // (char)34 is a double quote, wrapping the page URL in the href attribute.
  String pageUrl = (new StringBuffer()).append("<a class=popupMenu target=rightframe href=").append( String.valueOf((char)34) ).append( ctx.getPageURL(subMenu) ).append( String.valueOf((char)34) ).append(">").append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">").append(ctx.getPageTitle(subMenu)).append("</td></a>").toString();

      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print( ctx.getPageId(subMenu) );
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(  subMenu  );
      out.write("', '");
      // The link markup is escaped for JavaScript because it is placed inside a single-quoted
      // script string.
      out.print(  StringUtils.escapeForJS( pageUrl )  );
      out.write("');\n           }\n        }\n    }\n");

}

      // The path markup uses single-quoted attributes so it can sit inside this double-quoted
      // script string in the parent document.
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print( pathToCurrentPage.toString() );
      out.write("\";\n    }\n}\n\n</script>\n\n");

         // Both forms of the page id, the number and the string, are written as hidden fields.
         out.println( "<input type=hidden name=pageId value='" + subMenu + "'>" );
         out.println( new StringBuffer().append("<input type=hidden name=pageStr value='").append(ctx.getPageId(subMenu)).append("'>").toString() );

      ctx.getPerfLog().end( new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString() );

//*******************************************************
//display body
//*******************************************************
      ctx.getPerfLog().begin( new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString() );


      // An invalid context shows only a privilege warning; valid is set back to true so the flag
      // affects just this one render.
      if( !ctx.isValid() )
{
  out.println( ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
  out.println( new StringBuffer().append(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()).append("<br>").toString());
  out.println( ctx.getGUIContext().getLook().endParagraph());
  ctx.setValid(true);
}
else
{

      // Localized messages are escaped for JavaScript before being placed in the SMARTRENDERER
      // object's string fields.
      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print( StringUtils.escapeForJS( ctx.getMessage( ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL ).toString()) );
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print( StringUtils.escapeForJS( ctx.getMessage( ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED ).toString()) );
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())?"true":"false" );
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      out.print( Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false" );
      out.write(";\n\n</script>\n");

      out.write("\n");

      out.write("\n");

      out.write("\n");

      out.write("\n");

      out.write("\n");

      out.write("\n");

// Built from the request here and shown after the section links.
BackLink _backlink = new BackLink(request);

      out.write("\n");

// Each of the three section links is shown only if the user has that page's view action; each is a
// paragraph with the page title and its description.
if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_JOB_CONSOLE__view) ){

      out.write("\n");
 out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_JOB_CONSOLE, ctx.getPageTitle(ResourceList.PAGE_OBJ_JOB_CONSOLE), ResourceList.PAGE_OBJ_JOB_CONSOLE, request) ); 
 out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_JOB_CONSOLE)  );

      out.write("\n");
 out.print(ctx.getGUIContext().getLook().endParagraph() ); 

      out.write("\n");
 } 

      out.write("\n");
// Same pattern for the entry processor runs page.
if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ENTRY_PROCESSOR_RUNS__view) ){

      out.write("\n");
 out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_ENTRY_PROCESSOR_RUNS, ctx.getPageTitle(ResourceList.PAGE_OBJ_ENTRY_PROCESSOR_RUNS), ResourceList.PAGE_OBJ_ENTRY_PROCESSOR_RUNS, request) ); 
 out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_ENTRY_PROCESSOR_RUNS)  );

      out.write("\n");
 out.print(ctx.getGUIContext().getLook().endParagraph() ); 

      out.write("\n");
 } 

      out.write("\n");
// Same pattern for the schedule status page.
if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SCH_SCHEDULE_STATUS__view) ){

      out.write("\n");
 out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_SCH_SCHEDULE_STATUS, ctx.getPageTitle(ResourceList.PAGE_OBJ_SCH_SCHEDULE_STATUS), ResourceList.PAGE_OBJ_SCH_SCHEDULE_STATUS, request) ); 
 out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_SCH_SCHEDULE_STATUS)  );

      out.write("\n");
 out.print(ctx.getGUIContext().getLook().endParagraph() ); 

      out.write("\n");
 } 

      out.write("\n");
      out.print(_backlink.displayBackTable(ctx));
      out.write("\n");

      out.write("\n");

      out.write("\n");

      out.write("\n");

      out.write("\n\n\n<!-- start footer -->\n\n");
}

      // Closes the Body section opened above.
      ctx.getPerfLog().end( new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString() );

      // Client time counts from the initialTime set in the head scripts; the server time is added
      // right after.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

try
{
    // Failures while stopping or reporting the timer are only printed, so they cannot abort the
    // page.
    at.stop();
    out.println( new StringBuffer().append("sPerformance += \"[Server (ms): ").append(at.getDiff()).append("]\";").toString() );
    AustinPerformance.update(subMenu, at.getDiff());
}
catch (Throwable t)
{t.printStackTrace ();
}

      out.write("\n// alert(sPerformance);\n</script>\n\n");
      // The bottom row belongs to the look and is written inside the body before it closes.
      out.println( ctx.getGUIContext().getLook().displayBottomRow(subMenu) );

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
  catch( Throwable e )
  {
    //redirect to the static error page, or show the stack trace to Austin users when exception_visible is on
    String errorString = "<script language=\"JavaScript\">\n" +
                         "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue( UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "") + "\"\n" +
                         "</script>\n";
    // The default output is a script sending the top window to the static error page with the
    // user's locale setting; a stack trace replaces it only for Austin users when
    // exception_visible is "true".
    try {
      // Non-Austin exceptions are logged before the error output is built.
      if (!(e instanceof AustinException)) {
        Logger.getLogger( "jsp.footer").error("Not an AustinException", e);
      }
      if ( "true".equals(Configuration.getValue("exception_visible","")) &&
           ctx.isAustin() ){
        CharArrayWriter charArrayWriter = new CharArrayWriter(1000);
        PrintWriter printWriter = new PrintWriter(charArrayWriter);
        e.printStackTrace(printWriter);
        // The trace is written to memory first so it can be shown through the look's error markup.
        errorString = UtilBean.showError( ctx, charArrayWriter.toString());
        printWriter.close();
      }
    }
    catch (Throwable t) {
      //Dont worry that we couldn't write this out.
    }
    finally {
      //print out errorString anyway
      out.println( errorString );
    }
  }
  finally
  {

    //********************************************
    //finish DB context and performance log
    //********************************************

    try
    {
      // The DB context is cleaned before the outer "Page::" section closes; the log is then stored
      // inside a transaction, and dump returns the profile id used for the popup link.
      ctx.getDBContext().cleanUp();
      ctx.getPerfLog().end( new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString() );
      ctx.getDBContext().useTransaction();
      int inId = ctx.getPerfLog().dump();
      try {
        // The profile link shows only when the session holds PERF_POPUP; a failure here is logged
        // and does not stop the commit.
        if( null!=ctx.getSessionContext().getFromSession( "PERF_POPUP" ) && bLogin ){
          String popUpMessage = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(inId).toString();
          popUpMessage = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(popUpMessage).append("'); return false;\"").toString(), false, null);
          popUpMessage = new StringBuffer().append("Profile info for ").append(inId).append(" ready at ").append(popUpMessage).toString();
          popUpMessage = UtilBean.showResult(ctx, popUpMessage);
          out.println(popUpMessage);
        }
      } catch (Throwable tt) {
        Logger.getLogger("jsp.footer").error("Could not display popup", tt);
      }
      // The stored profile is committed; any earlier throwable rolls it back and is logged, and
      // cleanUp runs in both cases.
      ctx.getDBContext().commit();
    }
    catch (Throwable ex)
    {

      ctx.getDBContext().rollback();
      ex.printStackTrace();

      Logger.getLogger("jsp.footer").error("Performance: rollback", ex);
    }
    finally
    {

      ctx.getDBContext().cleanUp();
    }
    
    // Runs after the DB cleanup, also when the page failed.
    FuzaoThread.unregisterThread();
  }
  // A forward requested during rendering replaces all output produced so far.
  if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet() ){
    StringBuffer nvp = new StringBuffer("");
    HashMap _nvp = ctx.getGUIContext().getJSPForwardParams();
    if (null != _nvp && _nvp.size() > 0 ){
      int i=0;
      // The parameters become a query string, the first with "?" and the rest with "&": {a=1, b=2}
      // gives "?a=1&b=2", in the HashMap's iteration order.
      for (Map.Entry me : (Set<Map.Entry>) _nvp.entrySet()) {
        String name = (String)me.getKey();
        String value = (String)me.getValue();
        if (i == 0) {
          nvp.append( new StringBuffer().append("?").append(name).append("=").append(value).append("").toString() );
        } else {
          nvp.append( new StringBuffer().append("&").append(name).append("=").append(value).append("").toString() );
        }
        i++;
      }
    }
    // Converting from UTF-8 to ISO8859-1
    String forwardURI = new StringBuffer().append (ctx.getGUIContext().getJSPForwardURL()).append (new String(nvp.toString().getBytes("UTF-8"),"ISO8859-1")).toString();
    // Cleared first so later requests of the session do not forward again.
    ctx.getGUIContext().setJSPForwardURL ( null );
    out.clear();// clean output buffer before forward
    pageContext.forward(forwardURI);
    return;

  }

      out.write("\n");

      out.write("\n");

      out.write("\n");

}

    } catch (Throwable t) {
      // Any output still buffered is dropped before the page context handles the throwable.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released on every path, including the early returns before a forward.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
