/*
 * Renders the feed fetch page as a JSP servlet. It checks the session login and the page view
 * right, then writes the page head and breadcrumb. The body then depends on the feed's data source
 * type: a document store or pull FTP source gets an immediate job scheduled in a database
 * transaction, a web push source gets a file upload form, and any other type gets an error
 * message. One session-scoped AustinContext carries login, locale, menu, database transaction and
 * performance log state through every step. The finally blocks close the performance log, commit
 * or roll back its dump, and release the page context. A pending JSP forward set on the context is
 * followed after the page is written.
 */
package dalvetix;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.austinBeans.DataSourceBean;
import com.ibm.ccd.common.enums.gen.DataSourceEnum;
import com.ibm.ccd.common.enums.gen.DataSourceTypeEnum;
import com.ibm.ccd.common.enums.gen.ScheduleTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgFeeFeedTable;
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
import com.ibm.ccd.scheduler.common.Job;
import com.ibm.ccd.scheduler.common.Schedule;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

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
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class feed_fetch_handler extends HttpJspBase
{
    /**
     * Page constant for this page; every URL, title, access, menu and performance lookup below is
     * keyed by it.
     */
    static int subMenu = ResourceList.PAGE_OBJ_FEED_FETCH_HANDLER;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/dalvetix/feed_fetch_handler.jsp#2 $";
    static final String cvsTagName = "$Name:  $";
    /**
     * Shared by all requests to this class, so the empty init hook runs at most once, under the
     * lock below.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException
    {
    }
    /**
     * Writes the whole response for one request; each exit path, including the early forwards,
     * passes through the outer finally that releases the page context.
     */
    public void _jspService(HttpServletRequest request,HttpServletResponse response) throws IOException,ServletException
    {
      JspFactory _jspxFactory = null;
      javax.servlet.jsp.PageContext pageContext = null;
      javax.servlet.http.HttpSession session = null;
      JspWriter out = null;
      JspWriter _jspx_out = null;
      Stack _jspx_TagStack = new Stack();
      try {
        // The flag is tested again inside the lock so two requests arriving together do not both
        // run the init hook.
        if (!_jspx_inited) {
          synchronized(this) {
            if (!_jspx_inited) {
              _jspx_init();
              _jspx_inited = true;
            }
          }
        }
        _jspxFactory = JspFactory.getDefaultFactory();
        response.setContentType("text/html;charset=ISO-8859-1");
        // Asks for a session, an 8192-byte buffer and autoflush; the forwards below clear this
        // buffer first, which only works while nothing has been flushed yet.
        pageContext = _jspxFactory.getPageContext(this,request,response,"",true,8192,true);
        pageContext.getServletContext();
        pageContext.getServletConfig();
        session = pageContext.getSession();
        out = pageContext.getOut();
        _jspx_out = out;
        out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Example Corp\n- 5724-I68\n-\n- (C) Copyright Example Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n- {COPYRIGHT-END} -->\n\n");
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
        out.write("\n");
        out.write("\n\n");
        out.write("\n");
        out.write("\n\n");
        out.write("\n");
        out.write("\n\n\n\n");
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
        com.ibm.ccd.common.context.AustinContext ctx = null;
	// Locking on the session makes concurrent requests of one session see a single AustinContext,
	// created here on first use and stored in session scope under "ctx".
	synchronized (session)
	{

		
	    ctx = (com.ibm.ccd.common.context.AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
	    if (ctx == null)
	    {
		try{
			ctx = (com.ibm.ccd.common.context.AustinContext)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
		}catch (ClassNotFoundException exc){
			throw new InstantiationException(exc.getMessage());
		}catch (Exception exc) {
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

	// All parameters below are read through this FuzaoRequest wrapper, not the raw request.
	HttpServletRequest req = (HttpServletRequest)new FuzaoRequest(request);

	boolean truth = true;
  	String _trigo_login = StringUtils.checkString(req.getParameter("trigo_login"), null);
	// A trigo_login parameter means this request carries login data, so the context is filled from
	// it before the validity check.
	if (null != _trigo_login) 
	{
          ctx.initializeContextFromRequest(req);
	}
	
	// Without a valid security context the page is not rendered. A return URL is kept only for the
	// secure invoker page or a login request, the buffer is cleared and the request goes to the
	// login page.
	if (!(ctx.getSecurityContext().isValid()))
	{
		String reqString = (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER
			|| null != _trigo_login) ? req.getRequestURI() + "?" + req.getQueryString() : null;
		ctx.getGUIContext().setJSPForwardURL(reqString);

out.write("\n");

		out.clear();
        	pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
		return;
	}
	else
	{
	try
	{
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

		ctx.getPerfLog().reset();
		ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
		// Viewing is allowed for a few fixed pages or when the user holds the "<pageId>__view"
		// action. For a page id of FEED_FETCH, for example, the action looked up is
		// FEED_FETCH__view.
		boolean canView = 
			subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE 
			|| subMenu == ResourceList.PAGE_OBJ_SIGN_OUT
			|| ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")) 
			|| subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
			|| subMenu == ResourceList.PAGE_OBJ_RENDERER
			|| subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
			|| subMenu == ResourceList.PAGE_OBJ_SIGN_OUT;
		boolean inaccessible = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
		// A page without view right, or one flagged for Austin only when the context is not
		// Austin, marks the context invalid. HELP_ pages are exempt. The body section then shows
		// the no-privilege message in place of the feed content.
		if (!canView || inaccessible)
		{
			if (!ctx.getPageId(subMenu).startsWith("HELP_")){			
				ctx.setValid(false);
			}
		}
		ctx.getGUIContext().setCurrentSubMenu(subMenu);
                // Company id taken before the body runs; it is used for the activity log company
                // when the context is Austin, and for loading the data source bean.
                int austinContextThreadIn = ctx.getCompanyId();

out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("<!-- \n-- Example Corp Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Example Corp.\n-->\n");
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
out.write("<script src=\"/js/includefiles/js/"+"tools_js_include.jsp\"></script>\t");
out.write("\n\n");
out.write("\n");
out.write("\n");
 // With GB18030_enabled set to "on" in the configuration, this style attribute is placed on the
 // popup cell in the script below; otherwise it is empty.
 String wa = ""; 
		String gb18030Enabled = Configuration.getValue("GB18030_enabled","off");
		if(gb18030Enabled.equals("on")) 
		wa = "style=\"font-family:\u5b8b\u4f53-18030\""; 
out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
out.write("\n");
out.write("<script language=\"JavaScript\">\n");
// show(obj) fills a popup with the text of the selected option. It opens the popup once at zero
// width to read scrollWidth, then shows it again at the pointer with that width.
out.write("var pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(wa);
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}");
out.write("\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

    // Server-side timer started here and stopped near the footer; the time between is printed into
    // sPerformance and recorded for this page.
    AustinTimer at = new AustinTimer();
    if(null != req.getParameter("locale"))
    {
        String lc = req.getParameter("locale");
        String lang = "";
        String country = "";
        String variant = "";

        // Splits the locale parameter on underscores into language, country and variant, with any
        // missing part left empty. "fr_CA" gives Locale("fr","CA",""), "de" gives
        // Locale("de","",""), and tokens after the third are ignored.
        StringTokenizer st = new StringTokenizer(lc,"_");

        if(st.hasMoreTokens())
        {
            lang = st.nextToken();

            if(st.hasMoreTokens())
            {
                country = st.nextToken();

                if(st.hasMoreTokens())
                {
                    variant = st.nextToken();
                }
            }
        }

        ctx.getLocaleContext().setLocale(new Locale(lang,country,variant));
    }

    // Only bit 1 of the log flag turns on activity logging; a flag of 3 gives 3 & 1 = 1 and logs,
    // a flag of 2 gives 0 and does not.
    if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) 
    {
        int pageId= subMenu;
        int sUserId= ctx.getSecurityContext().getUserId();
        // Austin contexts log against the company captured earlier; other users log against their
        // own security context company.
        int sCompanyId= (ctx.isAustin()) ? austinContextThreadIn : ctx.getSecurityContext().getCompanyId();
        GenSecLogUseractivityTable.insert(ctx,new GenSecLogUseractivity(sUserId, sCompanyId, pageId, new Date()));
    }

    ctx.getLocalContext().setPage(subMenu);

	// Header timing is ended once the hidden page inputs are written, and the body timing starts
	// right after it.
	ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

        if (null != req.getParameter("display_look")) {
            ctx.getGUIContext().buildLook(req.getParameter("display_look"));
        }

out.write("\n\n<html ");
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
out.write(" dir=\"RTL\" ");
}
out.write(">\n<head>");

boolean isBidiUser = LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale());

out.write("\n<title>");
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
 // Session timeout in seconds, with 30*60 = 1800 passed as the default. The warning lead is a
 // sixth of it: 1800/6 = 300 seconds. The timers fire after (1800 - 300) * 1000 = 1,500,000 ms,
 // and the message gets 300/60 = 5 as its minutes argument.
 int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 30*60);
                            int timeoutWarnSec = maxInactiveInterval/6;
// Each client timer checks the time since the last post. Past the threshold it asks the user and,
// on confirm, submits a reset form and rearms. Before the threshold it rearms for only the
// remaining time. IE4 uses a hidden iframe form, and other browsers use a small popup window.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((maxInactiveInterval - timeoutWarnSec) * 1000);
out.write(")\n        {\n            if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(timeoutWarnSec/60) + ""}));
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - timeoutWarnSec) * 1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - timeoutWarnSec) * 1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((maxInactiveInterval - timeoutWarnSec) * 1000);
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(timeoutWarnSec/60) + ""}));
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - timeoutWarnSec) * 1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - timeoutWarnSec) * 1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - timeoutWarnSec) * 1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - timeoutWarnSec) * 1000);
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos(ctx));
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

// Builds the breadcrumb from the current menu up to its root. Each parent's link and a separator
// are placed in front of the cells built so far, so a chain C under B under A renders as A,
// separator, B, separator, C. Only the current page is plain bold text.
StringBuffer html = new StringBuffer();
StringBuffer sub = new StringBuffer();
TopMenu2 top = ctx.getMenu(subMenu);
IColorScheme scheme = ctx.getGUIContext().getColorScheme(top.getColorSchemeName());
    
html.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
sub.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
sub.append("<b><font color='#111111'>");
sub.append(top.getMainPageName(ctx));
sub.append("</font></b></td>");
while (top.getParentMenu() != null) 
{
    top = top.getParentMenu();
    // The root menu shows its own name, while inner menus show their main page name.
    String strName = null == top.getParentMenu() ? top.getName() : top.getMainPageName(ctx);
    StringBuffer tempSub = sub;
    sub = new StringBuffer();
    sub.append("<td valign='middle' nowrap style='font-size:7pt'>");
    sub.append("<a target=rightframe href='");
    sub.append(ctx.getPageURL(top.getMainPageId()));
    sub.append("'><b><font color='#111111'>");
    sub.append(strName);
    sub.append("</font></b></a></td>");
    // Attributes use single quotes because this markup is written into a double-quoted JavaScript
    // string further down.
    sub.append("<td valign='middle'>" + scheme.getSeparatorImgTag(ctx)  + "</td>");
    sub.append(tempSub);
}

html.append(sub);
html.append("</tr></table>");

out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

    // Pages flagged as addable or bookmarkable pass their id and a JS-escaped popup link to the
    // left frame's LastVisitedModule. Each frame level is checked for null first, since the page
    // may be opened outside the frameset.
    if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) 
    {
        String link ="<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">" + 
			"<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" + 
			ctx.getPageTitle(subMenu) + "</td></a>";

out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print( ctx.getPageId(subMenu));
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
out.write("', '");
out.print(StringUtils.escapeForJS(link));
out.write("');\n           }\n        }\n    }\n");

    }

out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print(html.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");


    // Hidden inputs carrying the numeric page constant and its string page id.
    out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
    out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

	ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));

	ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
    	// Set invalid by the access check above: the warning paragraph replaces the body, and the
    	// flag is reset to true so later pages of this session start valid.
    	if (!ctx.isValid())
	{
            out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
            out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
            out.println(ctx.getGUIContext().getLook().endParagraph());
            ctx.setValid(true);
	}
        else
	{

out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print(isBidiUser?"true":"false");
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = "+(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true": "false")+";\n\n</script>\n");
out.write("\n\n<script language=\"JavaScript\">\nfunction check_status_form(id) {\n    document.status_sch_form.sch_id.value = id;\n    document.status_sch_form.submit();\n    return true;\n}\nfunction check_upload_file() {\n\n    var s = \"\";\n    var f = document.upload_file;\n\n    s += checkText(f.file, \"");
out.print(ctx.getMessage(ResourceList.FILE_INFO_FILE).toString());
out.write("\");\n\n    if (s == \"\") {\n        return true;\n    } else {\n        showFormError(s);\n        return false;\n    }\n\n}\n</script>\n");


            // The return link points to the feeds main page labelled as the import console; it is
            // embedded in both forms below, and the back table is drawn at the end of the body.
            BackLink backLink = new BackLink(req);
            BackLink returnLink = backLink.addNewLink(Tools.getURL(ctx, ResourceList.PAGE_OBJ_FEEDS_MAIN), " " + ctx.getMessage(ResourceList.FILE_INFO_IMPORT_CONSOLE).toString(), "");

            StringUtils.checkString(req.getParameter("doit"), "-1");
            // Feed, data source and job ids come from request parameters through the Checks
            // helpers. The feed name defaults to "-1" and is HTML-escaped because it is printed
            // into paragraph titles.
            int feedId = com.ibm.ccd.common.util.Checks.checkFeedId(req.getParameter("feed_id"));
            String feedName = StringUtils.escapeForHTML(StringUtils.checkString(req.getParameter("feed_name"), "-1"));
            int dsId = com.ibm.ccd.common.util.Checks.checkDataSourceId(req.getParameter("ds_id"));
	    int jobId = com.ibm.ccd.common.util.Checks.checkJobId(req.getParameter("job_id"));

            // File spec of the feed, needed only as a hidden field in the web push upload form.
            int fileSpecId = GenCtgFeeFeedTable.getById(ctx, feedId).getFileSpecId();

            /* ************************ lets check if this is a doc store or WWW push. The others are currently not supported ************************ */
            DataSourceBean dbn = new com.ibm.ccd.common.austinBeans.DataSourceBean(ctx,austinContextThreadIn);
            try {
                dbn.getById(dsId);
            } catch (Exception e) {
                out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.DATASOURCE_INFO_ERROR_RETRIEVING_INFORMATION_ABOUT_THE_DATA_SOURCE).toString()));
            }
            // The data source type chooses the branch below. Document store and pull FTP schedule
            // a job, web push shows an upload form, and every other type gets an error.
            String sourceType = dbn.get(DataSourceEnum.SOURCE_TYPE_ENUM.db);
            String sourceName = dbn.get(DataSourceEnum.SOURCE_NAME_ENUM.db);
            //lets figure out where the fetch is coming from
                if(sourceType.equals(DataSourceTypeEnum.DOC_STORE_ENUM.db) || sourceType.equals(DataSourceTypeEnum.PULL_FTP_ENUM.db)){

                out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, feedName + ": " + sourceName + ctx.getMessage(ResourceList.FILE_INFO_FETCH_FROM_DOCUMENT_STORE).toString(), -1));        
                // Adding the immediate schedule and inserting the job share one transaction. Any
                // exception rolls both back and shows an error, and cleanUp runs in every case.
                ctx.getDBContext().useTransaction();
                try {
                    //schedule this as an immediate job
                    Job job = Job.getById(ctx,jobId);
                    Schedule sch = new Schedule(ctx, -1, ctx.getMessage(ResourceList.FILE_INFO_AUTOMATIC_FETCH).toString(), ScheduleTypeEnum.IMMEDIATE_ENUM);            
                    job.addSchedule(sch);
                    job.insertToDb();            
                    ctx.getDBContext().commit();
                    // The success message wraps a link that calls check_status_form with the new
                    // schedule id. That script fills the status_sch_form written after these
                    // branches and submits it to the schedule popup page.
                    out.println(ctx.getMessage(ResourceList.FILE_INFO_FEED_FETCH_HAS_BEEN_SCHEDULED_FOR_AN_IMMEDIATE_FETCH,
                                             new Object[] {"/b", 
                                                           " <a href='' onClick='check_status_form(\"" + sch.getScheduleId() + "\");  return false'>", 
                                                           "</a>"}).toString());
                                           
                }
                catch (Exception e) {
                    ctx.getDBContext().rollback();    
                    out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.FILE_ERROR_COULD_NOT_SCHEDULE_JOB_FOR_RUNNING_IMMEDIATELY).toString()));
                }
                finally {
                    ctx.getDBContext().cleanUp();
                }
                out.println(ctx.getGUIContext().getLook().endParagraph());
            }
            //www push
            else if (sourceType.equals(DataSourceTypeEnum.PUSH_WWW_ENUM.db)){

out.write("\n\n\n");
// Upload form posting the file as multipart data to the web push processing page.
// check_upload_file stops the submit and shows an error when the file field fails checkText.
out.print(ctx.getGUIContext().getLook().startParagraph(subMenu, feedName + ":" + ctx.getMessage(ResourceList.FILE_INFO_MANUAL_WEB_BROWSER_CONTENT_PUSH, new Object[]{sourceName}).toString() , -1));
out.write("\n<form method=post name=\"upload_file\" action=\"");
out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_FETCH_PROCESS_PUSH_WWW));
out.write("\" enctype='multipart/form-data' onsubmit='return check_upload_file()'>\n   <table border=0>\n      <tr>\n         <td colspan=2>");
out.print(ctx.getMessage(ResourceList.FILE_INFO_SELECT_THE_FILE_TO_UPLOAD_THEN_PRESS_UPLOAD).toString());
out.write("</td>\n      </tr>\n      <tr>\n         <td>");
out.print(ctx.getMessage(ResourceList.FILE_INFO_FILE).toString());
out.write("</td>\n         <td><input type=file name=file>  </td>\n      </tr>\n   </table>\n   <input type=hidden name=doit value=\"upload_file\">\n   <input type=hidden name=file_spec_id value=\"");
out.print(fileSpecId);
out.write("\">\n   <input type=hidden name=feed_id value=\"");
out.print(feedId);
out.write("\">\n   ");
out.print(returnLink.getIntoForm());
out.write("\n   ");
out.print(UtilBean.getSubmitButton(ctx,ctx.getMap(ResourceList.CATALOG_MAP_UPLOAD),"upload_file",true));
out.write("\n</form>\n");
out.print(ctx.getGUIContext().getLook().endParagraph());
out.write("\n\n");
            }
            else {
                out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.FILE_ERROR_CURRENTLY_THIS_FEED_IS_NOT_SUPPORTED).toString()));
            }
        


// Written on every body path so the schedule status link from the job branch always has a form to
// submit.
out.write("\n\n<form method=post name=\"status_sch_form\" action=\"");
out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_SCHEDULE_POPUP));
out.write("\" onsubmit='return true'>\n<input type=hidden name=sch_id value=\"\">\n");
out.print(returnLink.getIntoForm());
out.write("\n</form>\n\n");
out.print(backLink.displayBackTable(ctx));
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n\n<!-- start footer -->\n\n");

	}


	ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

    // The timer stop and report are wrapped so a failure here only prints a stack trace and does
    // not abort the footer.
    try {
        at.stop();
        out.println("sPerformance += \"[Server (ms): " + at.getDiff() + "]\";" );
        AustinPerformance.update(subMenu, at.getDiff());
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

	} // catch exceptions and show the static error page.
	catch (final Throwable th)
	{
		// Any throwable from the page body ends here. The default response is a script that moves
		// the top window to the static error page, passing the user's locale setting.
		String defaultLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
		String js = "<script language=\"JavaScript\">\n"+
			"top.document.location.href = \"" + 
			Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + 
			"?locale=" + defaultLocale + 
			"\"\n" + 
			"</script>\n";
		try
		{
			// Only exceptions that are not AustinException are logged here.
			if (!(th instanceof AustinException)) 
			{
				Logger.getLogger("jsp.footer").error("Not an AustinException" , th);
			}
			// When exception_visible is "true" and the context is Austin, the redirect script is
			// replaced by the stack trace shown as an error. The inner catch ignores failures, and
			// the finally prints whichever text is set.
			if ("true".equals(Configuration.getValue("exception_visible","")) && ctx.isAustin())
			{
				CharArrayWriter chw = new CharArrayWriter(1000);
				PrintWriter pw = new PrintWriter(chw);
				th.printStackTrace(pw);
				js = UtilBean.showError(ctx, chw.toString());
				pw.close();
			}
		}   
		catch (Throwable e) 
		{ 
			// do nothing ...
		}
		finally 
		{				
			out.println(js);
		}
	}
	finally 
	{
		try 
		{
			// Closes the page transaction, ends the whole-page timing and dumps the performance
			// log in a fresh transaction. The dump returns a profile id, which the PERF_POPUP
			// session flag turns into a link to the profile analysis page.
			ctx.getDBContext().cleanUp();
			ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
			ctx.getDBContext().useTransaction();
			int profileId = ctx.getPerfLog().dump();
			
			try 
			{
				Object perfPopup = ctx.getSessionContext().getFromSession("PERF_POPUP");
				if (null != perfPopup && truth)
				{
					String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?" + "profile_id" + "=" + profileId;
					String link = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
					out.println(UtilBean.showResult(ctx, "Profile info for " + profileId +  " ready at " + link));
				}
			}
			catch (Throwable t) 
			{
				Logger.getLogger("jsp.footer").error("Could not display popup" , t);
			}			

			// The commit covers the performance dump; any failure in this block rolls back and
			// logs, and cleanUp always runs afterwards.
			ctx.getDBContext().commit();
		}
		catch (Throwable th)
		{
			ctx.getDBContext().rollback();
			th.printStackTrace();
			Logger.getLogger("jsp.footer").error("Performance: rollback" , th);
		}
		finally 
		{
			ctx.getDBContext().cleanUp();
		}
		// Unregisters this thread in every case, pairing with the registerJSP call at the start of
		// the body.
		FuzaoThread.unregisterThread();
	}
	}
        // A forward URL set on the GUI context during the request is followed after the page is
        // written; the output so far is cleared, so only the forwarded page reaches the client.
        if (null != ctx && 
            null != ctx.getGUIContext() && 
            ctx.getGUIContext().isJSPForwardSet()) 
        {

            // Appends the forward parameters as a query string in HashMap iteration order. {a=1,
            // b=2} can give "?a=1&b=2"; an empty or null map adds nothing.
            StringBuffer appender = new StringBuffer("");
            HashMap jspForwardParams = ctx.getGUIContext().getJSPForwardParams();
            if (null != jspForwardParams && jspForwardParams.size() > 0)
            {
               int index = 0; 
               Set es = jspForwardParams.entrySet();
               for (Iterator i = es.iterator(); i.hasNext();)
               {
                    Map.Entry entry = (Map.Entry)i.next();
                    String key = (String)entry.getKey();
                    String value = (String)entry.getValue();

                    if (index == 0) 
                    {
                        appender.append("?" + key + "=" + value + "");
                    }
                    else
                    {
                        appender.append("&" + key + "=" + value + "");
                    }    
                    index++;
               }
            }
	    // The query text is encoded as UTF-8 and the bytes read back as ISO8859-1, one char per
	    // byte, so "é" becomes two chars. The stored URL is cleared so the forward happens once.
	    String greatAppender = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(appender.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
            ctx.getGUIContext().setJSPForwardURL(null);

            out.clear();
            pageContext.forward(greatAppender);
            return;
        }

out.write("\n");
out.write("\n");
out.write("\n");
      } catch (Throwable t) {
        // Unhandled errors reset the buffered output and go to the container's page exception
        // handling; the finally releases leftover tags and the page context.
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      } finally {
        while (!_jspx_TagStack.empty())
          ((Tag) _jspx_TagStack.pop()).release();
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
    }
}
