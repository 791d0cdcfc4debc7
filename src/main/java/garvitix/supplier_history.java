/*
 * Serves the supplier history page: it reads the per-session context, sends users who are not
 * logged in to the login page, and writes a header with a breadcrumb path and a session keep-alive
 * script. It then writes an event-selection form and, depending on the "doit" parameter, an events
 * calendar or a summary for the chosen month and year. The one AustinContext stored in session
 * scope carries security, GUI, locale, DB and performance-log state through every step. If the
 * body fails, an error script is written instead. A finally block always closes the performance
 * log and the DB transaction. Last, any forward URL left in the GUI context is followed, with its
 * parameters appended.
 */
package garvitix;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.event.EventXML;
import com.ibm.ccd.common.event.EventsCalendar;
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
import com.ibm.ccd.common.util.ButtonList;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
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

/**
 * Servlet for one page; the fixed subMenu id below drives every access check, page URL, title, log
 * entry and performance record it produces.
 */
public class supplier_history extends HttpJspBase {
	
    /**
     * Page id used for every lookup on ctx, so the whole page is keyed to the supplier history
     * entry.
     */
    static int subMenu = ResourceList.PAGE_OBJ_SUPPLIER_HISTORY; 

	public supplier_history( ) {
	}
	/**
	 * Set once by the double-checked block in _jspService, so _jspx_init runs a single time even
	 * with concurrent first requests.
	 */
	private static boolean _jspx_inited = false;
	public final void _jspx_init() throws JspException {
	}

  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/garvitix/supplier_history.jsp#1 $";
  static final String cvsTagName = "$Name:  $";
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    Object page = null;
    Object config = null;
    Object exception = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    _jspx_out = null;
    page = this;
    javax.servlet.ServletContext application = null;
    Stack _jspx_tagstack = new Stack();
    
    try {
      if (!_jspx_inited) {
        synchronized (this) {
          if(!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before the page context is created, so the writer obtained from it encodes in
      // ISO-8859-1.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Requests a session and an 8192-byte auto-flushing buffer; while output is still buffered,
      // out.clear() can discard it before a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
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
out.write("\n\n\n");
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write("\n\n");

    HTTPUtils.setHttpServletResponseHeadersForHTML(response);

out.write("\n\n");

out.write("\n\n\n");

AustinContext ctx = null;
boolean _jspx_eflag = false;
// Locking on the session keeps two parallel requests of one session from each creating and storing
// their own context.
synchronized(session) {
  ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
  // Only the first request of a session builds the context bean; every later request reuses the
  // stored instance.
  if (ctx == null){
	  _jspx_eflag = true;
    try {
      ctx = (AustinContext) Beans.instantiate(( this).getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
    }
    catch (ClassNotFoundException exc) {
      throw new InstantiationException(exc.getMessage());
    }
    catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
	}
    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
  }
}
out.write("\n<html ");
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
out.write(" dir=\"RTL\" ");
}
out.write(">\n");

// All request parameters below are read through this wrapper rather than the raw request.
HttpServletRequest _fuzaoRequest = new FuzaoRequest(request);
int count = 1; 


// A present trigo_login parameter makes the context reinitialise itself from this request before
// the security check.
String trigoLoginField=StringUtils.checkString(_fuzaoRequest.getParameter("trigo_login"), null); 
if (null != trigoLoginField)
{
    ctx.initializeContextFromRequest(_fuzaoRequest);
}
if (!ctx.getSecurityContext().isValid())
{
    // A return URL of the current URI plus query string is kept only for the secure invoker page
    // or when trigo_login was sent; otherwise null is stored.
    String jspForwardURL =  (subMenu != ResourceList.PAGE_OBJ_SECURE_INVOKER && null==trigoLoginField  ? null :  _fuzaoRequest.getRequestURI() + "?" + _fuzaoRequest.getQueryString());
    ctx.getGUIContext().setJSPForwardURL(jspForwardURL);
out.write("\n");
// Clears what is buffered so far, because a forward needs an uncommitted response; the return
// stops the rest of the page.
out.clear();
pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
return; 
}

// The body runs in this try: its catch writes an error script in place of the page, and its
// finally always closes the performance log and DB work.
try{

    // Registers the thread under this page's URL; it is unregistered at the end of the finally
    // block below.
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
    ctx.getPerfLog().reset();
    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

// Access is denied when the user lacks the "<pageId>__view" action and the page is not one of the
// listed exempt pages.
boolean pageAccessDenied =
    subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && 
    subMenu != ResourceList.PAGE_OBJ_SIGN_OUT && 
    !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"))&& 
    subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
    subMenu != ResourceList.PAGE_OBJ_RENDERER &&
    subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP && 
    subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;
    
boolean pageAustinOnly =
    ctx.getPageAustinOnlyFlag(subMenu) &&
    !ctx.isAustin();
	
// A denied page is not stopped here: the context is only marked invalid, and the body later prints
// a warning instead of the content. Page ids starting with "HELP_" (indexOf == 0) are never
// invalidated.
if ((pageAccessDenied || pageAustinOnly))
{
    if (ctx.getPageId(subMenu).indexOf("HELP_") != 0)
        ctx.setValid(false);
}
ctx.getGUIContext().setCurrentSubMenu(subMenu);

int currentCompanyId = ctx.getCompanyId();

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

// When GB18030_enabled is "on", this style attribute goes into the popup cell of the show() script
// below; otherwise an empty string is printed.
String gb18030="";
if (Configuration.getValue("GB18030_enabled", "off").equals("on")){
  gb18030="style=\"font-family:\u5b8b\u4f53-18030\"";
}

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// show() puts the selected option's text into a popup, first shown at zero size to measure its
// scrollWidth, then hidden and shown again at the event offset with that width; a selectedIndex of
// -1 leaves the cell empty.
out.write("\n<script language=\"JavaScript\">\n" +
"var pagectx = new Object();\n" +
"var oPopup = window.createPopup();\n" +
"\n" +
"function show(obj)\n" +
"{   \n" +
"    \n" +
"    var display='<table><tr><td nowrap ");
out.print(gb18030);
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n" +
"\n" +
"    var selectedIndex = obj.selectedIndex;\n" +
"\n" +
"    // If nothing is selected the index will be -1\n" +
"    // which we don't want to attempt to retrieve the text for...\n" +
"    if (selectedIndex >= 0)\n" +
"    {\n" +
"        display+=obj.options[obj.selectedIndex].text;\n" +
"    }\n" +
"\n" +
"    display+='</td></tr></table>';\n" +
"    oPopup.document.body.innerHTML =display; \n" +
"    var popupBody = oPopup.document.body; \n" +
"    // The following popup object is used only to detect what height the\n" +
"    // displayed popup object should be using the scrollHeight property.\n" +
"    // This is important because the size of the popup object varies\n" +
"    // depending on the length of the definition text. This first\n" +
"    // popup object is not seen by the user.\n" +
"    oPopup.show(0, 0, 0, 25); \n" +
"    var realWidth= popupBody.scrollWidth;\n" +
"    // Hides the dimension detector popup object.\n" +
"    oPopup.hide(); \n" +
"    \n" +
"    var lefter2 = event.offsetY+0;\n" +
"    var topper2 = event.offsetX+0; \n" +
"    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n" +
"}\n" +
"</script>\n" +
"\n");
out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");

	// Timer starts here and is stopped in the footer script, where its difference is reported as
	// server milliseconds.
	AustinTimer timer = new AustinTimer(); 
	String locale_param = _fuzaoRequest.getParameter("locale");
	if (null != locale_param)
	{
		String language = "";
		String country = "";
		String variant = "";

		// Splits on "_" into at most three parts: "fr_CA" gives language "fr", country "CA" and
		// variant ""; a value with no tokens gives an all-empty Locale.
		StringTokenizer tokenizer = new StringTokenizer(locale_param, "_");

		
		if (tokenizer.hasMoreTokens())
		{
			language = tokenizer.nextToken();

			
			if (tokenizer.hasMoreTokens())
			{
				country = tokenizer.nextToken();

				
				if (tokenizer.hasMoreTokens())
					variant = tokenizer.nextToken();
			}
		}

		ctx.getLocaleContext().setLocale(new Locale(language, country, variant));

	}

	// Only bit 0 of the log flag counts: a flag of 3 records this visit, a flag of 2 does not.
	if ((1 & ctx.getSecurityContext().getLogFlag()) == 1)
	{
		int userId = ctx.getSecurityContext().getUserId();
		int log_company_id = currentCompanyId;
		// Non-Austin users are logged against their own security company id rather than the
		// context's current company.
		if (!ctx.isAustin())
		{
			 log_company_id = ctx.getSecurityContext().getCompanyId();
		}
		
		
		GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(userId, log_company_id, subMenu, new Date()));
	}

	
	ctx.getLocalContext().setPage(subMenu);
	ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

	// When display_look is given, the GUI look is rebuilt from it before the header and stylesheet
	// are written.
	String display_look_param = _fuzaoRequest.getParameter("display_look");
	if (null != display_look_param)
	{
		ctx.getGUIContext().buildLook(display_look_param);
	}

out.write("\n\n<html ");
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
out.write(" dir=\"RTL\" ");
}
out.write(">\n<head>\n");
out.write("<title>");
out.print(Tools.displayTitle(ctx, subMenu));
out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE);
out.write("\">\n\n");
out.print(UtilBean.getHeadFont());
out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n");
out.write("<script>\n" +
"function nyi() { alert('not yet implemented');}\n" +
"Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n" +
"//Menu.prototype.mouseHoverDisabled = true;\n" +
"Menu.prototype.showTimeout = 250;\n" +
"Menu.prototype.closeTimeout = 250;\n" +
"</script>\n\n\n");
out.write("\n\n");
out.print(ctx.getGUIContext().getLook().getStyleSheet());
out.write("\n\n");
out.print(UtilBean.getAppFont(ctx));
out.write("\n\n");
 
// Session timeout in seconds, 1800 when unset or not a number; the warning comes one sixth
// earlier, so 1800 gives time_to_refresh 300.
int max_inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
int time_to_refresh = max_inactive_interval / 6;
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
// Threshold in milliseconds: (1800 - 300) * 1000 = 1500000, i.e. the warning appears after 25 idle
// minutes.
out.print((max_inactive_interval - time_to_refresh) * 1000);
out.write(")\n        {\n            if (window.confirm(\"");
// Minutes left shown in the message: 300 / 60 = 5, using integer division.
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{time_to_refresh/60 + ""}));
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((max_inactive_interval - time_to_refresh) * 1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((max_inactive_interval - time_to_refresh) * 1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((max_inactive_interval - time_to_refresh) * 1000);
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{time_to_refresh/60 + ""}));
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((max_inactive_interval - time_to_refresh) * 1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((max_inactive_interval - time_to_refresh) * 1000);
// IE4 browsers submit the reset form into a hidden iframe; other browsers open a small popup that
// writes and submits its own form, then rearm the timer on the opener.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((max_inactive_interval - time_to_refresh) * 1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((max_inactive_interval - time_to_refresh) * 1000);
out.write(");\n    }\n</script>\n\n");
out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos(ctx));
out.write("\n\n");
out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
out.write("<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

	// SMailAllStr holds the finished breadcrumb table; SMailPathStr collects its cells, starting
	// with the current page as bold unlinked text.
	StringBuffer SMailAllStr = new StringBuffer();
	StringBuffer SMailPathStr = new StringBuffer();
	TopMenu2 tempMenu = ctx.getMenu(subMenu);
	IColorScheme pathColorScheme = ctx.getGUIContext().getColorScheme(tempMenu.getColorSchemeName());
	SMailAllStr.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
	SMailPathStr.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	SMailPathStr.append("<b><font color='#111111'>");
	SMailPathStr.append(tempMenu.getMainPageName(ctx));
	SMailPathStr.append("</font></b></td>");
	// walk up the menu tree, prepending each parent to the path
	while (null != tempMenu.getParentMenu())
	{
		tempMenu = tempMenu.getParentMenu();
		// The topmost menu shows its name, every middle menu its main page name; each becomes a
		// link to that menu's main page.
		String stemp = null == tempMenu.getParentMenu() ? tempMenu.getName() : tempMenu.getMainPageName(ctx);
		// Each parent is prepended by starting a new buffer and appending the old one after the
		// new link and separator, so a chain Root > Group > Page renders left to right as Root,
		// Group, Page.
		StringBuffer previousPathStr = SMailPathStr;
		SMailPathStr = new StringBuffer();
		SMailPathStr.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
		SMailPathStr.append(ctx.getPageURL(tempMenu.getMainPageId()));
		SMailPathStr.append("'><b><font color='#111111'>");
		SMailPathStr.append(stemp);
		SMailPathStr.append("</font></b></a></td>");
		SMailPathStr.append("<td valign='middle'>" + pathColorScheme.getSeparatorImgTag(ctx) + "</td>");
		SMailPathStr.append(previousPathStr);
	}
	SMailAllStr.append(SMailPathStr);
	SMailAllStr.append("</tr></table>");
	// Still empty when printed into page_bookmark_mylinks_extra just below; the link markup
	// assigned later is used only in the addLink call.
	String myLinksHTML = 	"";

out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");

out.write("<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '");
out.print(myLinksHTML);
out.write("';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

	// Addable or bookmarkable pages register a link with the left frame's LastVisitedModule; each
	// frame along top.frames[0].frames[0].frames[0] is null-checked first.
	if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
	{
	  myLinksHTML = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">" +
		  "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" +
		  ctx.getPageTitle(subMenu) + "</td></a>";
	    out.write("\n   page_bookmark_mylinks_submenu_id = '");
	    out.print(ctx.getPageId(subMenu));
	    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
	    out.print(subMenu);
	    out.write("', '");
	    out.print(StringUtils.escapeForJS(myLinksHTML));
	    out.write("');\n           }\n        }\n    }\n");
	}

// Writes the breadcrumb table into the parent window's path_of_active_page element, if that
// element exists.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print(SMailAllStr.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");

out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));



// When the access checks above marked the context invalid, only the warning is shown. The flag is
// then set back to true so the next request starts valid.
if (!ctx.isValid())
{
	out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
	out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()+"<br>");
	out.println(ctx.getGUIContext().getLook().endParagraph());
	ctx.setValid(true);
} // end if(!ctx.isValid)
else
{

out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print((LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))?"true":"false");
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
out.write(";\n\n</script>\n");
out.write("\n\n");


BackLink backLink = new BackLink(_fuzaoRequest);

// doit defaults to -1, meaning nothing was requested yet; month and year default to 0 when absent
// or not numeric.
int doIt = StringUtils.checkInt(_fuzaoRequest.getParameter("doit"), -1);
int Month = StringUtils.checkInt(_fuzaoRequest.getParameter("month"), 0);
int Year = StringUtils.checkInt(_fuzaoRequest.getParameter("year"), 0);

// no request yet: default to the current month
if (doIt == -1)		
{
	// Calendar.MONTH is zero-based, so January gives 0; this value is passed on unchanged to
	// EventsCalendar.
	Calendar C = new GregorianCalendar();
	Month = C.get(Calendar.MONTH);
	Year = C.get(Calendar.YEAR);                                    
}

Set AllEnabledEvents = new HashSet();
java.util.List AllEnabledEventsList = new ArrayList();
                               
//build the event list.
for (int i = 0; i<EventXML.groups.length; i++)
{
    String[] events = _fuzaoRequest.getParameterValues(EventXML.groupsAbbr[i] + "_events");
    if (null != events)
    {
        for (int j=0; j < events.length; j++)
        {
            AllEnabledEvents.add(events[j]);
            AllEnabledEventsList.add(events[j]);
        }
    }
}

// The form posts back to this same page, so the selections, doit, month and year come back as
// request parameters.
out.println("<form method='post' action=" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_SUPPLIER_HISTORY) + " name=month_detail onsubmit='return setupForSubmit()'>");

EventsCalendar eventsCalendar = 
    new EventsCalendar(ctx, subMenu, Month, Year);    
// Builds the selection form from the enabled events, passing doIt along with the form name.
out.println(eventsCalendar.getUserEventsSelectionForm(AllEnabledEvents, "month_detail", doIt));


ButtonList buttonList = new ButtonList ();
buttonList.addButton(
    UtilBean.getSubmitButton(ctx,
      ctx.getImage(ResourceList.COMMON_IMAGE_SEARCH_BUTTON), 
      "month_detail", true, null));

out.println(ctx.getGUIContext().getLook().getScroller(subMenu, buttonList));
out.println(buttonList.toString());

// doit 1 shows the events calendar and doit 3 the summary table; -1, 0 and any other value show
// only the selection form.
if (doIt > 0)
{
	if (doIt == 1)
	{
		
		out.println(eventsCalendar.displayEventsCalendar(AllEnabledEventsList));
	}
	else
	if (doIt == 3)
	{
		
		out.println(eventsCalendar.getCalendarTableSummary(true,doIt, AllEnabledEventsList));
	}
}

out.write("\n\n");

out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n\n<!-- start footer -->\n\n");


} // end if(!ctx.isValid())

ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

// The client time is measured from initialTime, set near the top of the page, to the point where
// this script runs.
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
 
// A failure while stopping the timer or updating the performance statistics is only printed, so it
// does not replace the page with the error script.
try
{ 

        timer.stop();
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
	// Falls back to an empty string when the user's locale setting is missing, which gives a
	// "?locale=" query with no value.
	String defaultLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
	// The default reaction is a script that moves the top window to the static error page.
	String errorScript = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) +
		"?locale=" + defaultLocale + "\"\n" + "</script>\n";
	try
	{
		// Only exceptions that are not AustinException are written to the jsp.footer log.
		if (!(t instanceof AustinException))
		{
			Logger.getLogger("jsp.footer").error("Not an AustinException", t);
		}
		// show the stack trace instead of redirecting, when configured
		if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
		{
			// For Austin users with exception_visible set to "true", the stack trace is captured
			// into a string and shown in place of the redirect script.
			CharArrayWriter stackTraceChars = new CharArrayWriter(1000);
			PrintWriter stackTraceWriter = new PrintWriter(stackTraceChars);
			t.printStackTrace(stackTraceWriter);
			errorScript = UtilBean.showError(ctx, stackTraceChars.toString());
			stackTraceWriter.close();
		}
	}
	catch(Throwable ignored)
	{
	}
	finally
	{
		// Runs even if the handling above fails, so the response always gets either the redirect
		// script or the stack trace display.
		out.println(errorScript);
	}
}
finally
{
    // Order matters: cleanUp, end the page timer, start a transaction, dump the log, then commit;
    // any failure rolls back, and cleanUp runs again in every case.
    try
    {
       ctx.getDBContext().cleanUp();
	   ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
      ctx.getDBContext().useTransaction();
      
	  // records this page's performance log
	  int perf_id = ctx.getPerfLog().dump();
	  
		try
		{
			// The profile link is shown only when PERF_POPUP is set in the session; count is
			// always 1 here, so that part of the test always passes.
			if ((ctx.getSessionContext().getFromSession("PERF_POPUP") != null) && count != 0)
			{
			    String jspString = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) +
			    	"?profile_id=" + perf_id;
			    String perfProfileLink = UtilBean.getSubmitButtonJS(ctx, "<b><u> "+"Page Profile"+" </u></b>", 
			            "onClick=\"openTrigoPopupWin('" + jspString + "'); return false;\"", false, null);
			    out.println(UtilBean.showResult(ctx, "Profile info for "+ perf_id+" ready at " + perfProfileLink));
			}
		}
		catch(Throwable rescueThrowable1)
		{ 
			// A failure building the profile link is logged but does not prevent the commit that
			// follows.
			Logger.getLogger("jsp.footer").error("Could not display popup", rescueThrowable1);
		}
		
	  ctx.getDBContext().commit();
    }
    catch(Throwable rescueThrowable)
    {
      ctx.getDBContext().rollback();
	  rescueThrowable.printStackTrace();
        Logger.getLogger("jsp.footer").error("Performance: rollback", rescueThrowable);
    }
    finally
    {
       ctx.getDBContext().cleanUp();
	} 
	// Runs after the DB cleanup whether the body succeeded or failed.
	FuzaoThread.unregisterThread();
}  


	// Reached after the page is written; a forward URL stored in the GUI context during this
	// request replaces all of that output.
	if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
	{
		String jspForwardURL = null; 
		StringBuffer params = new StringBuffer("");
		HashMap paramMap = ctx.getGUIContext().getJSPForwardParams();
		if (null != paramMap && paramMap.size() > 0)
		{
			int k = 0;
			Set paramEntrySet = paramMap.entrySet();
			String key = null;
			String value = null;
			for (Iterator it = paramEntrySet.iterator(); it.hasNext();)
			{
				Map.Entry paramEntry = (Map.Entry) it.next();
				key = (String) paramEntry.getKey();
				value = (String) paramEntry.getValue();

				// The first pair is joined with "?" and every later one with "&": {a=1, b=2} gives
				// "?a=1&b=2", in HashMap iteration order.
				if (k == 0)
				{
					params.append(("?" + key + "=" + value + ""));
				}
				else
				{
					params.append(("&" + key + "=" + value + ""));
				}
                
                k++;
			}

		}

		// The query is encoded as UTF-8 bytes and read back one byte per char, so a non-ASCII "é"
		// becomes two ISO-8859-1 characters.
		jspForwardURL = ctx.getGUIContext().getJSPForwardURL() + new String(params.toString().getBytes("UTF-8"), "ISO8859-1");

		
		// Clears the stored URL so the next request does not forward again.
		ctx.getGUIContext().setJSPForwardURL(null);
out.clear();
pageContext.forward(jspForwardURL);
return; 
	}

out.write("\n");
out.write("\n");
out.write("\n");
	
}catch(Throwable t){
    // Discards any buffered partial output before the container's error handling takes over.
    if (out!=null && out.getBufferSize()!=0)
		out.clearBuffer();
    if (pageContext != null)
		pageContext.handlePageException(t);
}  finally {
    while (!_jspx_tagstack.isEmpty()) ((Tag)_jspx_tagstack.pop()).release();
    if (_jspxFactory != null)
		_jspxFactory.releasePageContext(pageContext);
  }

  }
}
