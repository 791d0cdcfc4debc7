/*
 * Renders an HTML page that shows the statistics and contents of one selectable object cache, and
 * can flush that cache. A session-scoped AustinContext is fetched or created first. If the
 * security context is invalid, the request is forwarded to the login page. Otherwise the page
 * checks view access, then writes header scripts, a breadcrumb path, the cache table and a footer
 * with timing data. The cache_type and doit parameters are posted back to this same page by the
 * form's scripts, and a finally block ends the performance log, commits or rolls back the database
 * context and unregisters the thread before any stored forward URL is followed.
 */
package pelbedex;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.cache.WorkflowQueryCacheManager;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.ObjectCacheType;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.interpreter.engine.ScriptCache;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.common.LookupTableCache;
import com.ibm.ccd.element.common.AttrGroupCache;
import com.ibm.ccd.element.common.SpecLoader;
import com.ibm.ccd.element.interfaces.ICache;
import com.ibm.ccd.element.interfaces.ICacheable;
import com.ibm.ccd.element.interfaces.IVersioned;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ccd.soap.common.WSDLCache;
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
 * Page servlet built on HttpJspBase. All work happens per request in _jspService, and subMenu
 * fixes which page id the context helpers (titles, URLs, access checks, perf labels) resolve
 * against.
 */
public class spec_cache extends HttpJspBase {


    /**
     * Page id for this screen. It is passed to nearly every ctx page lookup, the perf log labels,
     * the user-activity record and the hidden pageId input, so changing it changes which access
     * right and URL the page uses.
     */
    static int  subMenu = ResourceList.PAGE_OBJ_SPEC_CACHE;
    Logger  logger = Logger.getLogger("jsp.subspec_popup");

    /**
     * Set once, under a lock on the servlet instance, after _jspx_init has run. Because it is
     * static, it is shared by every instance of this class.
     */
    private static boolean _jspx_inited = false;

    /**
     * Called at most once, before the first request, from the guarded block in _jspService. Its
     * body is empty, so that block only sets the flag.
     */
    public final void _jspx_init() throws JspException {
    }


    /**
     * Handles one request by writing the whole page to the buffered JspWriter. Any Throwable not
     * caught inside clears the buffer and goes to pageContext.handlePageException, and tag and
     * page-context release run in the last finally whatever happens.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
                throws IOException, ServletException {

	JspFactory _jspxFactory = null;
	PageContext pageContext = null;
	HttpSession session = null;
	JspWriter out = null;
	Object page = this;
	Object _jspx_out = null;
        Stack _jspx_tags = new Stack();


        try {
            // Double-checked test: the unsynchronized read skips the lock on later requests, and
            // the second read inside the lock stops two simultaneous first requests from both
            // running init.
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
            // The session is enabled, the buffer is 8192 chars and autoflush is on. The later
            // out.clear() calls before a forward rely on this buffer still holding everything
            // written so far.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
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
            HTTPUtils.setHttpServletResponseHeadersForHTML(response);
            out.write("\n\n");
            out.write("\n\n\n");
            TableBean tableBean = null;
            AustinContext  ctx = null;
            // Locking the session stops two concurrent requests from the same session from each
            // creating and storing their own context. The first request creates the bean and later
            // ones reuse the stored one.
            synchronized (session) {
                ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                if (ctx == null){

                    try {
                        Object beanx = Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                        ctx = (AustinContext)beanx;
                    } catch (ClassNotFoundException exc) {
                        // ClassNotFoundException is rethrown as InstantiationException and any
                        // other failure as ServletException. Both escape to the outer Throwable
                        // handler.
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException (" Cannot create bean of class com.ibm.ccd.common.context.AustinContext" , exc);
                    }
                    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\n<html ");

			// Right-to-left direction is written when the context locale is a bidi region. The
			// same test is repeated for the second html tag further down.
			if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
			{
				out.write(" dir=\"RTL\" ");
			}
		
            out.write(">\n");


    HttpServletRequest  frpageRequest = new FuzaoRequest(request);
    boolean popupAllowed = true;

    // When trigo_login is sent, the context is re-initialized from this request before the
    // validity check, so the check below sees whatever that initialization set.
    String  trigoLogin = StringUtils.checkString(frpageRequest.getParameter("trigo_login"), null);
    if (null != (trigoLogin))
     { 
        ctx.initializeContextFromRequest(frpageRequest);
    	}         
     
    // Without a valid security context the page forwards to the login page and returns. The inner
    // try, its perf log entries and its finally block are never entered in that case.
    if (!ctx.getSecurityContext().isValid())
     { 
        String  jspForwardURL = null;
        // The current URI plus query string is kept as the forward URL only for the secure-invoker
        // page or a trigo_login request. In every other case null is stored, which clears any
        // earlier URL.
        if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != (trigoLogin))
         { 
            jspForwardURL = new StringBuffer().append(frpageRequest.getRequestURI()).append("?").append(frpageRequest.getQueryString()).toString();
        	}         
        ctx.getGUIContext().setJSPForwardURL(jspForwardURL);
        out.write("\n");


            // Discards what has been buffered so far, so the forward can replace the response.
            out.clear();
                pageContext.forward(
                     new StringBuffer().append( Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString()
                );
            
        
            return;
        }         
     
    try
     { 
        // This registration is paired with FuzaoThread.unregisterThread in the finally block
        // below, which runs however this try ends.
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        // The perf log is reset on each request. The "Page::" entry opened here is closed in the
        // finally block, and the header and body entries are opened and closed inside it further
        // down.
        ctx.getPerfLog().reset();
        ctx.getPerfLog().begin(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());
        // True only when the page is none of the listed exempt pages and the user lacks the
        // "<pageId>__view" action. For example, a page whose id is X needs access to the action
        // X__view.
        boolean noPrivilege =
            (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE)
            && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
            && !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString() ))
            && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
            && (subMenu != ResourceList.PAGE_OBJ_RENDERER)
            && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
            && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
            ;

        boolean austinOnly = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
        // indexOf(...) == 0 means the page id starts with HELP_, so help pages stay valid even
        // without the privilege. The false flag is read when the body is rendered and makes it
        // print a warning instead of the cache data.
        if ((noPrivilege || austinOnly) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
         { 
            ctx.setValid(false);
        	}         
        ctx.getGUIContext().setCurrentSubMenu(subMenu);
        // Kept for the activity record below, where it replaces the security context's company id
        // when ctx.isAustin() is true.
        int companyId = ctx.getCompanyId();
        out.write("\n\n");
        out.write("\n");
        out.write("\n");
        out.write("<!-- \n-- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n");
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

    String gb18030Encoding = "";
    // The font-family style is printed into the popup cell markup of the show() script only when
    // GB18030_enabled is "on"; otherwise an empty string is printed.
    if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
        gb18030Encoding = "style=\"font-family:\u5b8b\u4f53-18030\"";
    }

	
        // initialTime is read by the footer script to compute the client-side load time.
        out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
        out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
        out.print(gb18030Encoding);
        out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

    // Started here and stopped in the footer. Its difference is printed as the server time and
    // passed to AustinPerformance.update.
    AustinTimer austinTimer = new AustinTimer();


            // Splits the locale parameter on underscores into language, country and variant. For
            // "en_US" this gives language "en", country "US" and variant "", and an empty value
            // gives a locale with all three parts empty.
            if (null != (frpageRequest.getParameter("locale"))) {
                String   l = frpageRequest.getParameter("locale");
                String   country = "";
                String   language = "";
                String   variant = "";
                StringTokenizer stokenizer = new StringTokenizer(l, "_");
                
                if (stokenizer.hasMoreTokens()) {
                    language = stokenizer.nextToken();
                
                    if (stokenizer.hasMoreTokens()) {
                        country = stokenizer.nextToken();
                   
                      if (stokenizer.hasMoreTokens()) {
                          variant = stokenizer.nextToken();
                      }
                  }
                }
                ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
            }
            // A user-activity row is inserted only when bit 0 of the log flag is set. It records
            // the user, the company, this page id and the current time.
            if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
                int   userId = ctx.getSecurityContext().getUserId();
                int   myCompanyId = ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();
                GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(userId, myCompanyId, subMenu, new Date()));
            }
            ctx.getLocalContext().setPage(subMenu);
                // Header timing entry, closed after the hidden inputs are written.
                ctx.getPerfLog().begin(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());
            // When display_look is given, the GUI look is rebuilt from it before that look's style
            // sheet is written below.
            if (null != (frpageRequest.getParameter("display_look"))) { 
                ctx.getGUIContext().buildLook(frpageRequest.getParameter("display_look"));
            }

        
       
            out.write("\n\n<html ");

			if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
			{
				out.write(" dir=\"RTL\" ");
			}
		
            out.write(">\n<head>\n<title>");
            out.print(Tools.displayTitle(ctx, subMenu) );
            out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
            out.print( Const.CHARSET_VALUE);
            out.write("\">\n\n");
            out.print( UtilBean.getHeadFont());
            out.write("\n<script src=\"/js/tools.js\"></script>\n\n");


out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
out.write("\n\n");
            out.print(ctx.getGUIContext().getLook().getStyleSheet());
            out.write("\n\n");
            out.print(UtilBean.getAppFont(ctx));
            out.write("\n\n");

// define session expiry time (in seconds)
int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800); //default is 30 minutes
// One sixth of the timeout is the warning lead. With the default 1800 seconds this is 300, so the
// scripts prompt after (1800 - 300) * 1000 = 1500000 ms and the message says 300 / 60 = 5 minutes.
// A configured value below 6 gives 0, so the prompt comes only at the full timeout.
int wannaGoTime = maxInactiveInterval / 6;

// Each timer function compares the time since the last post with the same threshold. If it is
// reached, it asks to reset the session by submitting a form to /blank.jsp and rearms the timer;
// otherwise it rearms for the remaining time. IE4 uses a hidden iframe form, and other browsers
// use a temporary popup window.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((maxInactiveInterval - wannaGoTime)*1000);
out.write(")\n        {\n            if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(wannaGoTime / 60) + ""}));
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - wannaGoTime)*1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - wannaGoTime)*1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((maxInactiveInterval - wannaGoTime)*1000);
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(wannaGoTime / 60) + ""}));
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - wannaGoTime)*1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - wannaGoTime)*1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - wannaGoTime)*1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - wannaGoTime)*1000);
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print( UtilBean.getToolbarPos(ctx));
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    // pathBuffer holds the finished breadcrumb table. sbPath is rebuilt on each parent step, and
    // sbTemp keeps the part built so far.
    StringBuffer  pathBuffer = new StringBuffer();
    StringBuffer  sbTemp;
    StringBuffer  sbPath = new StringBuffer();
    TopMenu2 thisMenu =  ctx.getMenu(subMenu);
    // The color scheme of this page's menu supplies the separator image placed between breadcrumb
    // entries.
    IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(thisMenu.getColorSchemeName());

    pathBuffer.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
    sbPath.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    sbPath.append("<b><font color='#111111'>");
    sbPath.append(thisMenu.getMainPageName(ctx));

    sbPath.append("</font></b></td>");
     
       // if there is parent menu
       while (thisMenu.getParentMenu() != null)
       {
           // Each parent is prepended to the path. For menus A > B > C the path starts as "C",
           // becomes "B-link, separator, C", then "A-link, separator, B-link, separator, C". The
           // outermost menu, which has no parent, is labelled with getName; the others use their
           // main page name.
           thisMenu = thisMenu.getParentMenu();
           String  parentLabel = (null == thisMenu.getParentMenu()) ? thisMenu.getName() : thisMenu.getMainPageName(ctx);
           sbTemp = sbPath;
           sbPath = new StringBuffer();
           sbPath.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
           sbPath.append(ctx.getPageURL(thisMenu.getMainPageId()));
           sbPath.append("'><b><font color='#111111'>");
           sbPath.append(parentLabel);
           sbPath.append("</font></b></a></td>");
   	
           sbPath.append(new StringBuffer().append("<td valign='middle'>").append( colorScheme.getSeparatorImgTag(ctx)).append("</td>").toString());
           sbPath.append(sbTemp);
       }
       pathBuffer.append(sbPath);
       pathBuffer.append("</tr></table>");
    	

out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");


    // For addable or bookmarkable pages, the script registers a link to this page with the left
    // frame's LastVisitedModule. It walks top.frames[0].frames[0].frames[0] and stops quietly when
    // any frame or object is missing.
    if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
    {
         String  link =  new StringBuffer().append("<a class=popupMenu target=rightframe href=\"").append(ctx.getPageURL(subMenu)).append("\">").append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">").append(ctx.getPageTitle(subMenu)).append("</td></a>").toString();
        out.write("\n   page_bookmark_mylinks_submenu_id = '");
        out.print(ctx.getPageId(subMenu));
        out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
        out.print( subMenu );
        out.write("', '");
        out.print( StringUtils.escapeForJS(link));
        out.write("');\n           }\n        }\n    }\n");

    }

        
// The breadcrumb HTML is written into the parent window's path_of_active_page element when that
// element exists.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print(pathBuffer.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");
// Hidden fields carrying the numeric page id and its string id.
out.println(new StringBuffer().append("<input type=hidden name=pageId value='").append(subMenu).append("'>").toString());
out.println(new StringBuffer().append("<input type=hidden name=pageStr value='").append(ctx.getPageId(subMenu)).append("'>").toString());
            ctx.getPerfLog().end(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());
            ctx.getPerfLog().begin(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());
            // Set false by the privilege check above, in which case the warning replaces the cache
            // view. The flag is then reset because the context lives in the session and would
            // otherwise mark later requests invalid.
            if (!ctx.isValid()) {
                out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1 ));
                out.println(new StringBuffer().append(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()).append("<br>").toString());
                out.println( ctx.getGUIContext().getLook().endParagraph());
                ctx.setValid(true);
            } else {
                
        out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())?"true":"false");
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
out.print(Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
out.write(";\n\n</script>\n");
// The form posts back to this page. Its doit and cache_type fields are set by flushCache,
// refreshDisplay and displayCache below before submitting.
out.write("\n<form method=post name=spec_cache_form action='");
out.print( Tools.getURL(ctx, ResourceList.PAGE_OBJ_SPEC_CACHE) );
out.write("'>\n    <input type=hidden name=doit value=''>\n    <input type=hidden name=cache_type value='");
// JspWriter.print of a null String writes "null", so when the parameter is missing the field holds
// "null" and that text is posted back on the next submit.
String cacheTypeParam = frpageRequest.getParameter("cache_type");
// escaped because the value is echoed into an HTML attribute
out.print(cacheTypeParam == null ? null : cacheTypeParam.replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;"));
out.write("'>\n</form>\n\n\n<script language=\"JavaScript\">\n    function flushCache()\n    {\n        var formObj = document.spec_cache_form;\n        formObj.doit.value = 'flush_cache';\n        formObj.submit();\n        return true;\n    }\n\n    function refreshDisplay()\n    {\n        var formObj = document.spec_cache_form;\n        formObj.doit.value = '';\n        formObj.submit();\n        return true;\n    }\n\nfunction displayCache(val)\n{\n    var formObj = document.spec_cache_form;\n    formObj.doit.value = '';\n    formObj.cache_type.value = val;\n    formObj.submit();\n    return true;\n}\n\n</script>\n\n\n");

    String  doit = frpageRequest.getParameter("doit");
    // When the lookup returns null, as for a missing or unrecognised cache_type, the spec cache is
    // used.
    ObjectCacheType cacheType = ObjectCacheType.getEnumFromDbName(frpageRequest.getParameter("cache_type"));    
    if (cacheType == null) cacheType = ObjectCacheType.SPEC_ENUM;

    // declare cache object 
    Object cacheObj = null;
    // declare cache description
    String  cacheDesc = null;

out.write("\n\n");






    // Three switches assign cacheObj and cacheDesc in turn, and cases 0 to 4 get the same values
    // from each. If num matches no case in any switch, cacheObj stays null and the ICache casts
    // below throw, ending in the outer Throwable handler.
    switch (cacheType.num)
    {
        case 0:
            cacheObj = SpecLoader.getInstance();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_SPEC_CACHE).toString();
        break;
        case 1:
            cacheObj = LookupTableCache.getInstance();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_LOOKUP_TABLE_CACHE).toString();
        break;
        case 2:
            cacheObj = ctx.getSecurityContext().getRoleCache();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_ROLE_CACHE).toString();
        break;
        case 3:
            cacheObj = ctx.getSecurityContext().getAccessCache();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_ACCESS_CACHE).toString();
        break;
        case 4:
            cacheObj = AttrGroupCache.getInstance();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_ATTRIBUTE_COLLECTIONS_CACHE).toString();
        break;        
    }    




    switch (cacheType.num)
    {
        case 0:
            cacheObj = SpecLoader.getInstance();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_SPEC_CACHE).toString();
        break;
        case 1:
            cacheObj = LookupTableCache.getInstance();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_LOOKUP_TABLE_CACHE).toString();
        break;
        case 2:
            cacheObj = ctx.getSecurityContext().getRoleCache();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_ROLE_CACHE).toString();
        break;
        case 3:
            cacheObj = ctx.getSecurityContext().getAccessCache();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_ACCESS_CACHE).toString();
        break;
        case 4:
            cacheObj = AttrGroupCache.getInstance();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_ATTRIBUTE_COLLECTIONS_CACHE).toString();
        break;        
        // Case 5 is assigned only in this switch and survives the next one, which has no case 5.
        case 5:
            cacheObj = WSDLCache.getInstance();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_WSDL_CACHE).toString();
        break;        
    }   



    switch (cacheType.num)
    {
        case 0:
            cacheObj = SpecLoader.getInstance();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_SPEC_CACHE).toString();
        break;
        case 1:
            cacheObj = LookupTableCache.getInstance();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_LOOKUP_TABLE_CACHE).toString();
        break;
        case 2:
            cacheObj = ctx.getSecurityContext().getRoleCache();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_ROLE_CACHE).toString();
        break;
        case 3:
            cacheObj = ctx.getSecurityContext().getAccessCache();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_ACCESS_CACHE).toString();
        break;
        case 4:
            cacheObj = AttrGroupCache.getInstance();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_ATTRIBUTE_COLLECTIONS_CACHE).toString();
        break;        
        // Cases 6 and 7 are assigned only in this last switch.
        case 6:
            cacheObj = WorkflowQueryCacheManager.getInstance();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_WORKFLOW_DEFINITION_CACHE).toString();
        break;        
        case 7:            
            cacheObj = ScriptCache.getInstance();
            cacheDesc = ctx.getMessage(ResourceList.SPEC_INFO_SCRIPT_CACHE).toString();
        break;        
    }   


    // The flush happens before the statistics are read, so the counts shown reflect the cache
    // after the flush.
    if ("flush_cache".equals(doit))
    {
        ((ICache) cacheObj).flushCache();
    }

    ButtonList buttonList = new ButtonList();

    // get information on the cache
    int maxCacheSize = ((ICache) cacheObj).getCacheSize();
    int currentCacheSize = ((ICache) cacheObj).getCachedObjectCount();
    long cacheHits = ((ICache) cacheObj).getCacheHits();
    long cacheRequests = ((ICache) cacheObj).getCacheRequests();
    // hits * 100 is computed as a long before the double division, then rounded. For example, 37
    // hits of 50 requests give 3700 / 50.0 = 74.0, shown as 74%; with 0 requests, 0 / 0.0 is NaN
    // and Math.round returns 0.
    long cacheHitPercentage = Math.round(
            (cacheHits * 100) / (double)cacheRequests);

out.write("\n<br>\n");
out.print(ctx.getMessage(ResourceList.SPEC_INFO_RECENT_OBJ_TOP_LIST).toString());
out.write("<br>\n");
out.print(ctx.getMessage(ResourceList.SPEC_INFO_OBJ_CACHE).toString());
out.write("<b>");
out.print(currentCacheSize);
out.write("</b><br>\n");
out.print(ctx.getMessage(ResourceList.SPEC_INFO_MAX_CACHE).toString());
out.write("<b>");
out.print(maxCacheSize);
out.write("</b><br>\n");
out.print(ctx.getMessage(ResourceList.SPEC_INFO_CACHE_HITS).toString());
out.write("<b>");
out.print(cacheHits);
out.write("</b><br>\n");
out.print(ctx.getMessage(ResourceList.SPEC_INFO_CACHE_REQ).toString());
out.write("<b>");
out.print(cacheRequests);
out.write("</b><br>\n");
out.print(ctx.getMessage(ResourceList.SPEC_INFO_CACHE_HIT_PERCENTAGE).toString());
out.write("\n<b>");
out.print(cacheHitPercentage);
out.write("%</b><br><br>\n<hr>\n\n");
// Failures while listing the cache are caught here, so an error message replaces the table while
// the buttons and footer still render.
try
{
    // get the list of cached objects 
    ICacheable[] objects = ((ICache) cacheObj).getCachedObjects();

    // header of the table
    String[] header = new String[] {"   ", ctx.getMessage(ResourceList.GENERAL_INFO_NAME).toString(), ctx.getMessage(ResourceList.GENERAL_INFO_VERSION).toString()};
    // Width 40 is given for the row-number column, and null for the name and version columns.
    String[] size = new String[] {"40", null, null};

    tableBean = new TableBean(frpageRequest, ctx, subMenu, cacheDesc, header.length, header, size, "");

    // A null array and an empty one get different messages: the first says the content is not
    // available, the second that the cache is empty.
    if (null != (objects))
    {
        tableBean.setMsgIfEmpty(ctx.getMessage(ResourceList.SPEC_INFO_CACHE_EMPTY).toString());
    }
    else
    {
        tableBean.setMsgIfEmpty(ctx.getMessage(ResourceList.SPEC_INFO_CONTENT_NOT_AVLBL).toString());
    }
    tableBean.setPageSize(25);

    // go through and display the list of cached objects.
    if (null != (objects))
    {
        // Walks the array backwards, so its last element is shown first. With 3 objects, i = 2, 1,
        // 0 gives row numbers 1, 2, 3.
        for (int i=objects.length-1 ; i >= 0; i--)
        {
            ICacheable object = objects[i];

            // create one row
            header[0] = new StringBuffer().append(objects.length - i).append("").toString();
            header[1] = object.getName(); 
            // The version column is filled only for IVersioned objects and left empty for others.
            header[2] = (object instanceof IVersioned) ? new StringBuffer().append(((IVersioned)object).getVersionId() ).append("").toString() : "";

            tableBean.addRow(header);
        } // end of list of objects
    }
    // display the information on the list of cached objects
    out.println(tableBean.displayTable());

    // generate closing form tags
    out.println(TableBean.displayForm(ctx, frpageRequest, subMenu));
}
catch (Exception e)
{
    e.printStackTrace();
    // The message includes the cache type's localized name and the exception text.
    out.println(ctx.getMessage(ResourceList.SPEC_ERROR_ERROR_CACHE_INFO, new Object[] {cacheType.toString(ctx), e.toString()}).toString());
}

	String refreshEvent = "onclick='refreshDisplay(); return false'";
	String flushCacheEvent = "onclick='flushCache(); return false'";
	String selectShowCache = "displayCache(this.value); return false";

	// The dropdown lists every cache type by display name, with db names as the values. Choosing
	// one calls displayCache, which posts the new cache_type with doit cleared, and setValue marks
	// the current type as selected.
	SelectInputCtrl selectCtrl = new SelectInputCtrl(ctx, "selectCache", ObjectCacheType.getStrValues(ctx), 
						ObjectCacheType.getDbNames(), true, false);	 	
	selectCtrl.setProperty("onchange", selectShowCache);
	selectCtrl.setValue(cacheType.db);

	// Refresh resubmits without an action, while flush sets doit to flush_cache. The third entry
	// embeds the dropdown's HTML inside a localized message.
	buttonList.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_REFRESH), ctx.getMessage(ResourceList.GENERAL_INFO_REFRESH).toString(), refreshEvent, true, null));
	buttonList.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getMessage(ResourceList.SPEC_INFO_FLUSH_CACHE).toString(), flushCacheEvent, true, null));
	buttonList.addButton(ctx.getMessage(ResourceList.SPEC_INFO_DISPLAY_CACHE, new Object[] {selectCtrl.toString()}).toString());

	out.write("\n\n");
	out.print(ctx.getGUIContext().getLook().getScroller(subMenu, buttonList));
	out.write("\n");
	out.print(buttonList.display());
	out.write("\n\n\n");

        
	out.write("\n");
	out.write("\n");
	out.write("\n");
        
	out.write("\n\n\n<!-- start footer -->\n\n");

            }
            // Closes the body timing entry. It is reached both when the cache view was shown and
            // when the privilege warning was.
            ctx.getPerfLog().end(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());        


	
	// The footer script computes the client time from initialTime and then appends the server time
	// printed below.
	out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");


        // Errors from the timer or the performance update are only printed, so they cannot replace
        // the page with the error redirect.
        try 
        {
            austinTimer.stop();
            out.println(new StringBuffer().append("sPerformance += \"[Server (ms): ").append(austinTimer.getDiff()).append("]\";").toString());
            AustinPerformance.update(subMenu, austinTimer.getDiff());
        }
        catch (Throwable e)
        {
            e.printStackTrace();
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
        catch (Throwable t)
         { 
            // The default error output redirects the top window to the static error page, passing
            // the user's default-instance locale setting, or an empty string when checkString
            // finds none.
            String  errorJs = "";
            String  deflocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            errorJs = new StringBuffer().append("<script language=\"JavaScript\">\ntop.document.location.href = \"").append(Tools.getURL(ctx,ResourceList.PAGE_OBJ_STATIC_ERROR )).append("?locale=").append(deflocale).append("\"\n").append("</script>\n").toString();
            try
            {

                 // Throwables that are not AustinException are also logged with their stack trace.
                 if (!(t instanceof AustinException))
                 { 
                    Logger.getLogger("jsp.footer").error("Not an AustinException", t);
                	}         
                // When exception_visible is "true" and ctx.isAustin() holds, the redirect is
                // replaced by the stack trace rendered through UtilBean.showError.
                if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
                 { 
                    CharArrayWriter caw = new CharArrayWriter(1000);
                    PrintWriter pw = new PrintWriter(caw);
                    t.printStackTrace(pw);
                    errorJs = UtilBean.showError(ctx, caw.toString());
                    pw.close();
                	}         
            }
            catch (Throwable th)
             {                    
           }
            finally 
            {
                // Printed from finally, so the last value assigned to errorJs is written even if
                // building the trace failed.
                out.println( errorJs);
            }
        }
        finally 
        {
            // Cleanup runs in this order: clean up the DB context, close the page perf entry,
            // switch to transaction use, dump the log to get its id, optionally show the profile
            // link, then commit. Any failure rolls back, and cleanUp runs once more at the end
            // either way.
            try 
            {
                ctx.getDBContext().cleanUp();
                ctx.getPerfLog().end(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());
                ctx.getDBContext().useTransaction();
                // The id returned by the dump becomes the profile_id of the profile analysis link.
                int  pageId = ctx.getPerfLog().dump();
                
                try 
                {
                    // The link is shown only when PERF_POPUP is in the session; popupAllowed is
                    // set true and never changed on this page.
                    if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && popupAllowed)
                    {
                        String  sUrl = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(pageId).toString();
                        String  sButton = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", new StringBuffer().append("onClick=\"").append("openTrigoPopupWin(").append("'").append(sUrl).append("'").append("); return false;").append("\"").toString(), false, null);
                        out.println((UtilBean.showResult(ctx, new StringBuffer().append("Profile info for ").append(pageId).append(" ready at ").append(sButton).toString())));
                    }
                }
                catch (Throwable th)
                { 
                   // A failure here is only logged and does not stop the commit that follows.
                   Logger.getLogger("jsp.footer").error("Could not display popup", th);
                }
                 
                ctx.getDBContext().commit();
            } 
            catch (Throwable t)
            {
                ctx.getDBContext().rollback();
                t.printStackTrace();
                Logger.getLogger("jsp.footer").error("Performance: rollback", t);
            }
            finally
            {
                ctx.getDBContext().cleanUp();
            }
            // Unregistered after the database work, so the thread stays registered for the whole
            // request.
            FuzaoThread.unregisterThread();   
        }
        
       
            // Runs after cleanup. A forward URL left on the GUI context sends the request on, with
            // the stored parameters appended.
            if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
                StringBuffer forwardParamsBfr = new StringBuffer("");
                HashMap forwardParams = ctx.getGUIContext().getJSPForwardParams();


                if ( null != forwardParams && forwardParams.size() >0) {
                    int index = 0;
                    for (Iterator itr = ((Set) forwardParams.entrySet()).iterator();
                            itr.hasNext(); index++) {
                        Map.Entry entry = (Map.Entry) itr.next();
                        String key = (String) entry.getKey();
                        String value = (String) entry.getValue();
                    

                        // The first parameter gets a "?" prefix and the rest get "&". For example,
                        // {a=1, b=2} in iteration order yields "?a=1&b=2", with keys and values
                        // appended as they are.
                        if (index == 0) {
                            forwardParamsBfr.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
                        } else {
                            forwardParamsBfr.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
                        }
                    }
                } 
                    // The parameter string is encoded as UTF-8 and those bytes are read back as
                    // ISO8859-1, so each non-ASCII character becomes one char per UTF-8 byte; for
                    // example, "é" becomes two chars. The base URL itself is not converted.
                    String    forward = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(forwardParamsBfr.toString().getBytes("UTF-8"),"ISO8859-1")).toString();
                                    // The stored URL is cleared before forwarding, so a later
                                    // request on this session's context does not forward again.
                                    ctx.getGUIContext().setJSPForwardURL(null);

            
            out.clear();
                pageContext.forward(forward);
            
        
                    return;
                        }
            out.write("\n");
            out.write("\n");
            out.write("\n\n\n");
        } catch (Throwable t) {
            // When the writer has a buffer, its content is dropped before the page exception
            // handler produces the error output.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            while (!_jspx_tags.empty())
                ((Tag) _jspx_tags.pop()).release();
            // Returns the page context to the factory whether the request ended normally, by
            // forward or by exception.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }

    }
}
