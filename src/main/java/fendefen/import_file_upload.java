/*
 * Renders the selective-import upload page. It finds or creates the session's AustinContext and
 * forwards users whose security context is invalid to the login page. Otherwise it writes the page
 * header, a breadcrumb path, session-timeout scripts and a multipart form that posts a .zip file
 * to import_obj_types.jsp. The shared context carries state between these steps: the privilege
 * check sets its validity flag, which decides whether the body shows the form or a warning, and
 * its perf log and DB context are opened early and closed in finally blocks. An exception in the
 * page body becomes a script that sends the top window to the static error page, and a forward URL
 * left in the GUI context replaces the output after cleanup.
 */
package fendefen;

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

/**
 * Servlet whose single request entry point is _jspService; the static subMenu value fixes which
 * page id the shared login, privilege, logging, header and perf code below works on.
 */
public class import_file_upload extends HttpJspBase {


  //%%SUBMENU = import_file_upload.jsp
  static int subMenu = ResourceList.PAGE_OBJ_SELECTIVE_IMPORT;
  
  /**
   * Static flag shared by every instance of this class; it is set under the instance lock in
   * _jspService so that _jspx_init is run before the first request is served.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty one-time initialisation hook; _jspService calls it once, guarded by _jspx_inited.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Runs login, privilege, header, body and footer steps in that order, and releases the page
   * context in its final finally block on every exit, including the early login return.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

  JspFactory _jspxFactory = null;
  PageContext pageContext = null;
  HttpSession session = null;
  JspWriter out = null;
  Object page = this;
  JspWriter _jspx_out = null;
  PageContext _jspx_page_context = null;


  // Stack of tag handlers; each one left here is released in the outer finally block.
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
    response.setContentType("text/html; charset=UTF-8");
    // Requests a session (true) and an 8192-char buffer with autoflush; the forwards below call
    // out.clear(), which only works while this buffer has not been flushed.
    pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
    _jspx_page_context = pageContext;
    pageContext.getServletContext();
    pageContext.getServletConfig();
    session = pageContext.getSession();
    out = pageContext.getOut();
    _jspx_out = out;


/****************************************************************************
 *                                                                          *
 * Name         : import_file_upload.jsp                                    *
 *                                                                          *
 * Description  : import file container upload file                         *  
 *      - This is called to open the file upload container.                 *
 *                                                                          *
 ***************************************************************************/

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

   // Applies the shared HTML response headers while output is still buffered, so headers can still
   // be changed.
   HTTPUtils.setHttpServletResponseHeadersForHTML(response);

    out.write("\n\n");
    out.write("\n\n\n");

  AustinContext ctx = null;

  boolean authenticatedWithThisPage = false;

  int perfPopupEnabled = 1;

  // Locking the session stops two concurrent requests of one session from each creating and
  // storing their own AustinContext; the first creates it and later ones reuse the stored one.
  synchronized( session )
  {
    ctx = (AustinContext)_jspx_page_context.getAttribute("ctx",PageContext.SESSION_SCOPE);
    if( (ctx == null) )
    {
      authenticatedWithThisPage = true;

      try {
      ctx =
        (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
      }
      catch( ClassNotFoundException exc ) {
      // A missing class surfaces as InstantiationException and any other creation failure as
      // ServletException; both reach the outer catch and handlePageException.
      throw new InstantiationException(exc.getMessage());
      }
      catch( Exception exc ) {
      throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
      }


      // Stored in session scope so that later pages of the same session find this same context.
      _jspx_page_context.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }

  }

    out.write("\n<html ");

   // For bidi-region locales the html element gets dir="RTL" so the layout is mirrored.
   if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
   {
      out.write(" dir=\"RTL\" ");
   }

    out.write(">\n");


  HttpServletRequest wrappedRequest = new FuzaoRequest( request );

  String doLogin = null;

  // When a trigo_login value is present, the context re-reads its login data from the request; the
  // same value decides below whether a return URL is kept.
  doLogin = StringUtils.checkString(wrappedRequest.getParameter("trigo_login"),null);

    if( null != doLogin ){
        ctx.initializeContextFromRequest( wrappedRequest );
    }

  // Invalid security context: store where to come back to, discard buffered output and forward to
  // the login page; the return skips the rest, but the outer finally still releases the page
  // context.
  if ( !ctx.getSecurityContext().isValid() )
  {
    // page to return to after login
    String returnPage = ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != doLogin))
      ? (wrappedRequest.getRequestURI() + "?" + wrappedRequest.getQueryString()) : null;

    // returnPage is the request URI plus query string only for the secure-invoker page or when
    // trigo_login was sent; otherwise null is stored and there is no return target.
    ctx.getGUIContext().setJSPForwardURL(returnPage);
    out.write("\n");
   out.clear();_jspx_page_context.forward( new StringBuffer().append(	Tools.getURL( ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN ))
			.append("").toString() );return;

  }

try {

  // Registered here and unregistered at the end of the matching finally block, so each path out of
  // the page body undoes it.
  FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

  // The perf log is reset per request; the Page:: section opened here is closed in the finally
  // block before dump, with the Header and Body sections nested inside it.
  ctx.getPerfLog().reset();
  ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));

  // True only when this page is none of the exempt pages listed and the user lacks the view action
  // built from the page id plus "__view".
  boolean noPrivilege = ((subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE)&&
	                       (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)&&
					   !ctx.getSecurityContext().hasAccess( ObjectActionInfo.getObjectActionId("" +
                                                                 ctx.getPageId(subMenu)+"__view" )  ) &&
                                       (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)&&
                                       (subMenu != ResourceList.PAGE_OBJ_RENDERER)&&
                                       (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)&&
					(subMenu != ResourceList.PAGE_OBJ_SIGN_OUT));

  // Pages flagged Austin-only are also refused when the context's isAustin() is false.
  boolean askedByPageOnlyForAustin = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

  // Either refusal marks the context invalid, except for pages whose id starts with HELP_ (indexOf
  // == 0); the body step then prints a warning instead of the form.
  if( (noPrivilege || askedByPageOnlyForAustin) &&  ctx.getPageId(subMenu).indexOf("HELP_") != 0 ){
     ctx.setValid( false );
  }

  ctx.getGUIContext().setCurrentSubMenu(subMenu);

  // Captured once here and used as the activity-log company when the context isAustin().
  final int companyId = ctx.getCompanyId();

    out.write("\n\n");
    out.write("\n");
    out.write("\n");
    out.write("<!-- \n-- Example Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Example Corp.\n-->\n");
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

String gbFontStyle = "";
// With GB18030_enabled set to "on", the popup table cell written below gets an extra font-family
// style; otherwise gbFontStyle stays empty and adds nothing.
if( Configuration.getValue("GB18030_enabled","off").equals("on") ) {
    gbFontStyle = "style=\"font-family:宋体-18030\"";
}

    out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
    // Client-side show(obj) puts the selected option's text in a popup: it first shows it at zero
    // width to read scrollWidth, hides it, then shows it at that width at the mouse offset.
    out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
    out.print(gbFontStyle);
    out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

  // Server-side timer; it is stopped in the footer, where its difference is written into
  // sPerformance.
  AustinTimer tmr = new AustinTimer();

	// A locale value such as fr_CA splits on '_' into language fr, country CA and an empty vendor;
	// tokens past the third are ignored, and an empty value gives a Locale with all three parts
	// empty.
	if (null != wrappedRequest.getParameter("locale"))
	{
		String locale = wrappedRequest.getParameter("locale");
                String language = "", country = "", vendor = "";

		StringTokenizer st = new StringTokenizer( locale, "_" );

		if (st.hasMoreTokens())
		{
			language = st.nextToken();

			if (st.hasMoreTokens())
			{
				country = st.nextToken();

				if (st.hasMoreTokens())
				{
					vendor = st.nextToken();
				}
			}
		}

		ctx.getLocaleContext().setLocale( new Locale( language, country, vendor ) );
	}

    // Only bit 0 of the log flag enables activity logging: a flag of 3 logs (3 & 1 = 1), a flag of
    // 2 does not (2 & 1 = 0).
    if( (1 & ctx.getSecurityContext().getLogFlag()) == 1 ) {

		int uid = ctx.getSecurityContext().getUserId();
		// Austin contexts log against the companyId captured above; other contexts use the
		// security context's company.
		int compId = ctx.isAustin() ? companyId :ctx.getSecurityContext().getCompanyId();
		GenSecLogUseractivity aLog =
		new GenSecLogUseractivity(uid,
				compId,
				subMenu,
				new Date() );

		GenSecLogUseractivityTable.insert( ctx, aLog );
    }

  ctx.getLocalContext().setPage( subMenu );

	ctx.getPerfLog().begin("Page::Header::"+ctx.getPageURL(subMenu));

	// A display_look parameter rebuilds the look before its stylesheet is written into the head
	// below.
	if (null != wrappedRequest.getParameter("display_look"))
	{
		ctx.getGUIContext().buildLook(wrappedRequest.getParameter("display_look"));
	}

    out.write("\n\n<html ");

   if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
   {
      out.write(" dir=\"RTL\" ");
   }

    out.write(">\n<head>\n<title>");
    out.print(Tools.displayTitle(ctx,subMenu));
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

int refreshInterval;
// checkInt gets 1800 as its default; the warning fires one sixth of the interval before expiry, so
// 1800 gives refreshInterval 300, timers of (1800 - 300) * 1000 = 1500000 ms, and 300 / 60 = 5 as
// the message argument.
int maxInactive = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"),1800);

                
		refreshInterval = maxInactive / 6;
                

    // The script compares the time since the last post with that threshold; once it is reached it
    // asks the user and, on confirm, submits reset_session_form and rearms the timer, otherwise it
    // waits only for the remaining time.
    out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out.print((maxInactive - refreshInterval) * 1000);
    out.write(")\n        {\n            if (window.confirm(\"");
    out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {""+(refreshInterval / 60)}));
    out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((maxInactive - refreshInterval) * 1000);
    out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((maxInactive - refreshInterval) * 1000);
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out.print((maxInactive - refreshInterval) * 1000);
    // The popup variant opens a small window that holds its own reset form to /blank.jsp and
    // rearms the opener's timer after the user confirms.
    out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
    out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {""+(refreshInterval / 60)}));
    out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((maxInactive - refreshInterval) * 1000);
    out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((maxInactive - refreshInterval) * 1000);
    // When IE4 is set, a hidden iframe is the target of the reset form instead of a popup window.
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((maxInactive - refreshInterval) * 1000);
    out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((maxInactive - refreshInterval) * 1000);
    out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
    out.print(UtilBean.getToolbarPos(ctx));
    out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


// build the breadcrumb path of the active page, from the top menu down

StringBuffer pathHTML = new StringBuffer();
StringBuffer prevPathHTML = new StringBuffer();

// Walks from this page's menu up through getParentMenu, putting each parent in front as a link
// plus separator; for menus A > B > C the row reads link A, separator, link B, separator, then
// bold unlinked C.
TopMenu2 submenu = ctx.getMenu(subMenu);
TopMenu2 parent;

// The separator image comes from the colour scheme of the starting menu and is reused for every
// level.
IColorScheme colorscheme = ctx.getGUIContext().getColorScheme(submenu.getColorSchemeName());

pathHTML.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
prevPathHTML.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
prevPathHTML.append("<b><font color='#111111'>");
prevPathHTML.append(submenu.getMainPageName(ctx));
prevPathHTML.append("</font></b></td>");

while ((parent = submenu.getParentMenu()) != null)
{
    submenu = parent;

    // The topmost menu (no parent of its own) shows getName; inner levels show their main page
    // name.
    String pageName = (parent.getParentMenu() == null)?parent.getName():parent.getMainPageName(ctx);

    // The new cell and separator go into a fresh buffer and the earlier path is appended after
    // them, so the root ends up first.
    StringBuffer tmpStr = prevPathHTML;
    prevPathHTML = new StringBuffer();
    prevPathHTML.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
    prevPathHTML.append(ctx.getPageURL(parent.getMainPageId()));
    prevPathHTML.append("'><b><font color='#111111'>");
    prevPathHTML.append(pageName);
    prevPathHTML.append("</font></b></a></td>");
    prevPathHTML.append("<td valign='middle'>" + colorscheme.getSeparatorImgTag(ctx) + "</td>");

    prevPathHTML.append(tmpStr);
}

pathHTML.append(prevPathHTML);

pathHTML.append("</tr></table>");


    out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

String pageLink;
// Only addable or bookmarkable pages register a link, and only when
// top.frames[0].frames[0].frames[0] and its LastVisitedModule instance exist.
if( (ctx.getPageAddFlag(subMenu)) ||
    (ctx.getPageBookmarkableFlag(subMenu))
){
                pageLink = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">" +
                            "<td " +
                            "onMouseOver=this.style.backgroundColor=\"e4e4e4\" " +
                            "onMouseOut=this.style.backgroundColor=\"\">" +
                            ctx.getPageTitle(subMenu) +
                            "</td></a>";

    out.write("\n   page_bookmark_mylinks_submenu_id = '");
    out.print(ctx.getPageId(subMenu));
    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
    out.print(subMenu );
    out.write("', '");
    // escapeForJS keeps the link HTML valid inside the single-quoted JavaScript string.
    out.print(StringUtils.escapeForJS(pageLink));
    out.write("');\n           }\n        }\n    }\n");

}

    out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
    // The breadcrumb table replaces the contents of the parent document's path_of_active_page
    // element, when that element exists.
    out.print(pathHTML.toString());
    out.write("\";\n    }\n}\n\n</script>\n\n");


// Hidden inputs expose the numeric page id and its string id to page scripts.
out.println( "<input type=hidden name=pageId value='" + subMenu + "'>");
out.println( "<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

	ctx.getPerfLog().end("Page::Header::"+ctx.getPageURL(subMenu));

	ctx.getPerfLog().begin("Page::Body::"+ctx.getPageURL(subMenu));

	// Invalid context from the privilege check: show a warning paragraph instead of the form, then
	// set valid back to true so the flag affects only this response.
	if( !ctx.isValid() ){
        out.println( ctx.getGUIContext().getLook().startParagraph(subMenu,  ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(),-1));

		out.println( ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()
                                        + "<br>");
		out.println( ctx.getGUIContext().getLook().endParagraph() );

		ctx.setValid( true );


	}
	else {

    out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
    out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
    out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
    out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
    out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
    out.print( (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) ? "true" : "false");
    out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
    out.print( (Const.DEFAULT_LOCALE.equals("ja_JP")) ? "true" : "false");
    out.write(";\n\n</script>\n");
    out.write("\n");
    out.write("\n<html>\n<head>\n<title>");
    out.print(ctx.getMessage(ResourceList.ENVEXPIMP_INFO_SELECTIVE_IMPORT_UPLOAD_FILE_TITLE));
    // check_upload_file blocks submit when the file field is missing or empty and accepts only
    // names whose last four characters, lower-cased, are ".zip": report.ZIP passes, while
    // data.zipx or an empty value shows the IMPEXP_ERROR_ZIP_FILE message.
    out.write("</title>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n<link rel=stylesheet href=\"/css/imp_exp_style.css\" type=\"text/css\">\n<script>\nfunction check_upload_file() {\n\tif(document.getElementById('file')){\n\t\tif(document.getElementById('file').value == \"\" ){\n\t\t\t\tshowFormError('");
    out.print(ctx.getMessage(ResourceList.IMPEXP_ERROR_ZIP_FILE).toString());
    out.write("');\n\t\t\t\treturn false;\n\t\t} else {\n\t\t\tvar fileName = document.getElementById('file').value;\n\t\t\tvar name = fileName.substring(fileName.length-4).toLowerCase();\n\t\t\tif(name == \".zip\"){\n\t\t\t\treturn true\n\t\t\t} else {\n\t\t\t\tshowFormError('");
    out.print(ctx.getMessage(ResourceList.IMPEXP_ERROR_ZIP_FILE).toString());
    // multipart/form-data is needed for the browser to send the chosen file's content with the
    // post to import_obj_types.jsp.
    out.write("');\n\t\t\t\treturn false;\n\t\t\t}\n\t\t}\n\t}\n\treturn false;\n}\n</script>\n</head>\n<body>\n<form method=post name=\"myform\" action=\"import_obj_types.jsp\" enctype='multipart/form-data'\nonsubmit='return check_upload_file()'>\n<input type=hidden name=\"ACTION\" value=\"\">\n<input type=hidden name=\"ACTION\" value=\"\">\n\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"borderbox\">\n  <tr>\n    <td class=\"table_title\"><span class=\"table_title_icon\">&nbsp;</span>&nbsp;");
    out.print(ctx.getMessage(ResourceList.ENVEXPIMP_INFO_IMPORT_FILE));
    out.write("</td>\n  </tr>\n   <tr>\n    <td class=\"table_toolbar\">\n\t ");
    // Button markup comes from UtilBean with the selective-import upload map and is tied to the
    // form named myform.
    out.print(UtilBean.getSubmitButton(ctx, ctx.getMap(ResourceList.ENVEXPIMP_MAP_SELECTIVE_IMPORT_UPLOAD),"myform", true));
    out.write("\n\t</td>\n  </tr>\n  <tr>\n\t    <td class=\"tablecontent_padded\">&nbsp;<em>");
    out.print(ctx.getMessage(ResourceList.ENVEXPIMP_INFO_SELECT_FILE_TO_UPLOAD_TO_DOCSTORE));
    out.write("</em>&nbsp;<input id=\"file\" type=\"file\" name=\"fileName\" class=\"form\" size=\"40\"></td>\n  </tr>\n\n</table>\n</form>\n</body>\n<html>\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n\n\n<!-- start footer -->\n\n");

	}

// Closes the Body section on both the warning branch and the form branch.
ctx.getPerfLog().end("Page::Body::"+ctx.getPageURL(subMenu));

    out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
 // Appends the server time to the client-time script; any failure while stopping or recording the
 // timer is printed and ignored so the footer still renders.
 try{		tmr.stop();
		out.println("sPerformance += \"[Server (ms): "+tmr.getDiff()+"]\";");
		AustinPerformance.update(subMenu,tmr.getDiff());
	} catch (Throwable t) { t.printStackTrace(); }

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
 } catch (Throwable t) { 
 // redirect to the static error page
 String strLocaleForURL = StringUtils.checkString(
	 ctx.getSecurityContext().getUserSettingValue(
	 UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"),"");
 // Default error output is a script that moves the top window to the static error page, passing
 // the user's locale setting, or an empty string when there is none.
 String sHTML = 
 "<script language=\"JavaScript\">\n"+
 "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + strLocaleForURL + "\"\n"+
 "</script>\n";
 
 try {
	// Throwables that are not AustinException are logged to jsp.footer before the error output is
	// chosen.
	if (!(t instanceof AustinException))
	{
	    Logger.getLogger("jsp.footer").error("Not an AustinException", t);
	}

    /*
    * if enabled in config
    */
   if ("true".equals(Configuration.getValue("exception_visible","")) &&
           ctx.isAustin())
	{
       // Only when exception_visible is exactly "true" and the context isAustin() is the stack
       // trace, captured through a CharArrayWriter, shown instead of the redirect script.
       CharArrayWriter cwriter = new CharArrayWriter(1000);
       PrintWriter pwriter = new PrintWriter(cwriter);
       t.printStackTrace(pwriter);

       sHTML = UtilBean.showError(ctx, cwriter.toString());
	   pwriter.close();
	}
 } catch (Throwable t1) {
	 
  } 
 finally {

    // Printed in finally, so the redirect script is still written when building the stack-trace
    // view fails.
    out.println(sHTML);
 }
 } finally {
	 try {
        // Cleans up the DB context, closes the Page:: perf section, then dumps the perf log inside
        // a transaction that is committed, or rolled back on any failure, with a final cleanup
        // either way.
        ctx.getDBContext().cleanUp();
        ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));

        ctx.getDBContext().useTransaction();
        // dump returns the profile id used in the optional Page Profile link.
        int profile_id = ctx.getPerfLog().dump();
        try{
            // Performance popup
            if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null &&
                    perfPopupEnabled != 0)
            {
                // The profile link appears only when the PERF_POPUP session attribute is set and
                // perfPopupEnabled (1 here) is non-zero; errors while building it are logged and
                // do not stop the commit.
                String profileURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profile_id;
                String link = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + profileURL + "'); return false;\"", false, null);
                out.println(UtilBean.showResult(ctx,"Profile info for " + profile_id + " ready at " + link));
            }
        }
        catch(Throwable tx){
                Logger.getLogger("jsp.footer").error("Could not display popup",tx);
        }
        ctx.getDBContext().commit();
		 }
	 catch (Throwable ibmExc) {
		 ctx.getDBContext().rollback();
		 ibmExc.printStackTrace();
	         Logger.getLogger("jsp.footer").error("Performance: rollback",ibmExc);
    }
	finally {
        ctx.getDBContext().cleanUp();
	} 
    FuzaoThread.unregisterThread();
 }

    // A forward URL set on the GUI context replaces the rendered output; it is cleared before
    // forwarding so that a later request does not repeat it.
    if( null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
        StringBuffer urlParams = new StringBuffer( "" );
        HashMap paramsHashMap = ctx.getGUIContext().getJSPForwardParams();

        if( null != paramsHashMap && paramsHashMap.size() > 0 ) {

            int i = 0;
            // Pairs are joined in HashMap iteration order, which is unspecified: {a=1, b=2} may
            // give ?a=1&b=2 or ?b=2&a=1, and the counter i picks '?' for the first pair and '&'
            // for the rest.
            for (Iterator paramIter = paramsHashMap.entrySet().iterator(); paramIter.hasNext(); i++) {
                Map.Entry entry = (Map.Entry)paramIter.next();
                String key = (String)entry.getKey();
                String value = (String)entry.getValue();
                if( 0 == i ) {
                    // set the first parameter with '?'
                    urlParams.append( new StringBuffer().append("?")
                     .append(key)
                     .append("=")
                     .append(value)
                     .append("").toString() );
                } else {
                    urlParams.append( new StringBuffer().append("&")
                     .append(key)
                     .append("=")
                     .append(value)
                     .append("").toString() );
                }
            }
        }

        // The parameter string is re-encoded by reading its UTF-8 bytes as ISO-8859-1, one char
        // per byte, so a two-byte character becomes two chars.
        String newURL = ctx.getGUIContext().getJSPForwardURL() + new String(urlParams.toString().getBytes("UTF-8"),"ISO8859-1");
        ctx.getGUIContext().setJSPForwardURL(null);
        // Buffered output must be discarded before forward; clear throws if the buffer was already
        // flushed.
        out.clear();
        pageContext.forward(newURL);
        return;
    }

    out.write("\n");
    out.write("\n");

  } catch (Throwable t) {
    // For any unhandled throwable, drop the buffered output, then hand the throwable to the page
    // context's error handling.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    // Runs on every exit, including the early login return: it releases pooled tags and the page
    // context.
    while (!_jspx_tagPool.empty())
      ((Tag)_jspx_tagPool.pop()).release();
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
  }
}
