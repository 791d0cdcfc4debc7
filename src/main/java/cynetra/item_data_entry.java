/*
 * Renders the item data entry page as a servlet: it turns off caching, gets or creates the
 * session-scoped context, sends users without a valid security context to the login page, checks
 * this page's view right, and then writes the HTML head, the session-timeout scripts and the
 * breadcrumb path. The body is either a no-privilege warning or the stand-alone item widget.
 * Perf-log sections are opened and closed in matching begin/end pairs, and the server time is also
 * appended to a client-side performance string. Once the body has started, a finally block cleans
 * up the database context and commits or rolls it back, and only after that is a pending forward
 * URL from the GUI context acted on. Errors in the body become a script that sends the top window
 * to the static error page.
 */
package cynetra;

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
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;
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
 * Apart from the page id, a logger and the init flag, all state lives in locals of the service
 * method and in the session-scoped context object.
 */
public class item_data_entry extends HttpJspBase {


    /**
     * Page id behind every lookup below: title, URL, access check, menu, activity log, perf
     * statistics and widget creation. Being static, it is shared by all instances.
     */
    static int subMenu = ResourceList.PAGE_OBJ_ITEM_DATA_ENTRY ;
	Logger logger  = Logger.getLogger("jsp.renderer");
    /**
     * Set after the first request has run the init hook. It is checked both outside and inside the
     * synchronized block, so later requests skip the lock.
     */
    private static boolean _jspx_inited = false;

    /**
     * Init hook, run once before the first request is served; its body is empty.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Serves each request. The outer catch clears buffered output and hands any Throwable to the
     * page context's exception handler. The outer finally releases queued tag handlers and then
     * the page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Object page = this;

        // Tag handlers pushed here are popped and released in the outer finally.
        Stack fragmentRecycler = new java.util.Stack();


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
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments mean no error page URL, a session required, an 8192-byte buffer and
            // auto-flush. The buffer is what lets out.clear() drop already written text before the
            // login and GUI forwards, as long as it has not filled and flushed.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<!-- {COPYRIGHT-TOP} -\n");
            out.write("- Licensed Materials - Property of Acme\n");
            out.write("- 5724-I68\n");
            out.write("-\n");
            out.write("- (C) Copyright Acme 2000, 2006\n");
            out.write("-\n");
            out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
            out.write("- disclosure restricted by GSA ADP Schedule Contract with Acme.\n");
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
            response.setHeader("Pragma","No-Cache");
            response.setDateHeader("Expires",0);
            response.setHeader("Cache-Control","no-Cache");
            out.write("\n\n");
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
            AustinContext ctx = null;
            // Locking on the session keeps two concurrent requests of one session from each
            // creating and storing their own context.
            synchronized (session) {
                ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                if (ctx == null){
                    try {
                        // Created through java.beans.Beans with this servlet's class loader. A
                        // missing class becomes an InstantiationException and any other failure a
                        // ServletException.
                        ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
                    }
                    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\n<html ");

			// Right-to-left locales get dir="RTL" on the html element.
			if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
			    out.write(" dir=\"RTL\" ");
			}
			
            out.write(">\n");
 
    // Every parameter read below goes through this wrapper. Forwards still use the page context
    // built on the original request.
    HttpServletRequest req = new FuzaoRequest(request);

    boolean popupAllowed = true;
    // When trigo_login is present, the context is initialised from this request before the
    // validity check below reads it.
    final String trigoLogin = StringUtils.checkString(req.getParameter("trigo_login"), null);
    if (null != trigoLogin) {
            ctx.initializeContextFromRequest(req);
    }

    // Without a valid security context the page is not rendered: text buffered so far is cleared
    // and the request is forwarded to the login page.
    if (!ctx.getSecurityContext().isValid())
    {
        StringBuffer forward = null;
        // A return URL (request URI, "?" and query string) is kept only for the secure invoker
        // page or for a request carrying trigo_login. Otherwise the stored forward URL is reset to
        // null.
        if (subMenu != ResourceList.PAGE_OBJ_SECURE_INVOKER && null == trigoLogin) {
            forward = null;
        } else {
            forward = new StringBuffer().append(req.getRequestURI()).append("?").append(req.getQueryString());
        }
        ctx.getGUIContext().setJSPForwardURL(null == forward ? null : forward.toString());
            

            out.write("\n");
            out.clear();       
            pageContext.forward(new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
        return;
    }
        try
        {
            // Pairs with FuzaoThread.unregisterThread() after the finally block of this try.
            FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
            ctx.getPerfLog().reset();
            // The log is reset and the outer Page:: section begun. Its end call sits in the
            // finally block, so the timing also covers error paths.
            ctx.getPerfLog().begin(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());
            final boolean isLogin = (subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE) ||
                                    (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT);
            // Access is refused only when this is not a login page, the user lacks the object
            // action named by the page id plus "__view" (page id X gives X__view), and the page is
            // none of the four exempt pages listed.
            final boolean noAccess = !isLogin
                && (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString())))
                && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
                && subMenu != ResourceList.PAGE_OBJ_RENDERER
                && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
                && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;
            final boolean austinOnly = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
            // Refusal does not stop rendering. It only marks the context invalid, which later
            // swaps the widget for a warning. Austin-only pages are refused to non-austin
            // contexts, and page ids starting with HELP_ are never marked.
            if ((noAccess || austinOnly) && !ctx.getPageId(subMenu).startsWith("HELP_")) {
                ctx.setValid(false);
            }
            ctx.getGUIContext().setCurrentSubMenu(subMenu);
            // Used as the activity-log company when the context is austin.
            int iss_co_id = ctx.getCompanyId();
    

            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("<!-- \n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Acme.\n-->\n");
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
 
    String fontStyle = "";
    // The style is set only when GB18030_enabled is exactly "on", with "off" as the default. It is
    // printed into the table cell that show() builds below.
    if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
        fontStyle = "style=\"font-family:宋体-18030\""; // use for display Chinese characters only.
    }

            out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
            // show() puts the selected option's text into a popup anchored to the select element.
            // When nothing is selected the popup is an empty box.
            out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(fontStyle);
            out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

    // Server-side timer, stopped near the footer. Its difference is the Server (ms) figure.
    final AustinTimer timer = new AustinTimer();
    // A locale parameter such as "en_US" is split on underscores into language "en", country "US"
    // and variant "". Missing parts stay empty strings, and tokens after the third are not read.
    if (null != req.getParameter("locale")) {
        final String locale = req.getParameter("locale");
        String language = "";
        String country = "";
        String variant = "";
        StringTokenizer st = new StringTokenizer(locale, "_");
        if (st.hasMoreTokens()) { language = st.nextToken();
            if (st.hasMoreTokens()) { country = st.nextToken();
                if (st.hasMoreTokens()) { variant = st.nextToken(); }
            }
        }
        // The locale is set before the title and messages below are produced.
        ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
    }
    // Only bit 0 of the log flag matters: a flag of 3 logs this page view, and 2 does not. An
    // austin context logs the company id read above, otherwise the security context's company id
    // is used.
    if ((1 & ctx.getSecurityContext().getLogFlag())==1) {
        int logUserId = ctx.getSecurityContext().getUserId();
        int logCoId = ctx.isAustin() ? iss_co_id : ctx.getSecurityContext().getCompanyId();
        GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(logUserId, logCoId, subMenu, new Date()));
    }
    // Records this page in the local context, then opens the Page::Header:: section, which is
    // closed after the hidden inputs.
    ctx.getLocalContext().setPage(subMenu);
    ctx.getPerfLog().begin(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());

    // display_look is applied before the head is written, so the stylesheet and bottom row below
    // come from the new look.
    if (null != req.getParameter("display_look")) {
        ctx.getGUIContext().buildLook(req.getParameter("display_look"));
    }

            out.write("\n\n<html ");

			if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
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
 // warn before the session times out
    String sMaxInactive = Configuration.getValue("max_inactive_interval");
    // Read in seconds, with 1800 passed as the default value.
    int maxInactiveInterval = StringUtils.checkInt(sMaxInactive, 1800);
    // one sixth of the max inactive interval
    int intervalToResetSession = maxInactiveInterval / 6;

            // With 1800 seconds the one-sixth interval is 300, so every threshold and first delay
            // below is (1800 - 300) * 1000 = 1,500,000 ms, and the message says 300 / 60 = 5
            // minutes. Each check measures the time since the last post. Below the threshold it
            // re-arms itself for the remaining threshold minus elapsed. At or past it, it asks the
            // user and, on confirmation, submits a form aimed at /blank.jsp.
            out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((maxInactiveInterval - intervalToResetSession)*1000);
            out.write(")\n        {\n            if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{intervalToResetSession/60 + ""}));
            out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - intervalToResetSession)*1000);
            out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - intervalToResetSession)*1000);
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((maxInactiveInterval - intervalToResetSession)*1000);
            out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{intervalToResetSession/60 + ""}));
            out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - intervalToResetSession)*1000);
            out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - intervalToResetSession)*1000);
            // IE4 submits the reset form into a hidden zero-size iframe. Other browsers write the
            // confirm and the form into a small centred popup window.
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - intervalToResetSession)*1000);
            out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - intervalToResetSession)*1000);
            out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos(ctx));
            out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
    // build the path of links from the top menu down to the current page
    StringBuffer subMenuPath = new StringBuffer("");
    StringBuffer subMenuLink = new StringBuffer("");
    // The current page's menu starts the path. Its own name is plain bold text with no link, and
    // it takes the remaining width.
    TopMenu2 otherMenu = ctx.getMenu(subMenu);
    boolean fSubMenu = true;
    fSubMenu = (null != otherMenu.getParentMenu());
    // The color scheme comes from the current page's menu, so every separator in the path uses it.
    IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(otherMenu.getColorSchemeName());
	subMenuPath.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
	subMenuLink.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	subMenuLink.append("<b><font color='#111111'>");
	subMenuLink.append(otherMenu.getMainPageName(ctx));
    subMenuLink.append("</font></b></td>");
   	
	if (fSubMenu) {
		// Walking up the parents, each parent's link and a separator are put in front of the text
		// built so far, so the row reads from the top down. For A > B > C with C current, the loop
		// adds B and then A, giving A, separator, B, separator, C.
		while (otherMenu.getParentMenu()!=null) {	
            otherMenu = otherMenu.getParentMenu();
            // The topmost menu shows its name; any menu between shows its main page name.
            String otherMenuName = null == otherMenu.getParentMenu() ? otherMenu.getName() : otherMenu.getMainPageName(ctx);
            StringBuffer subMenuLink1 = subMenuLink;
			subMenuLink = new StringBuffer();
			subMenuLink.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
			subMenuLink.append(ctx.getPageURL(otherMenu.getMainPageId()));
			subMenuLink.append("'><b><font color='#111111'>");
			subMenuLink.append(otherMenuName );
			subMenuLink.append("</font></b></a></td>");
			subMenuLink.append("<td valign='middle'>").append(colorScheme.getSeparatorImgTag(ctx)).append("</td>");
			subMenuLink.append(subMenuLink1);
		} 
	}
	subMenuPath.append(subMenuLink);
	subMenuPath.append("</tr></table>");

            out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

    // the link is only offered for addable or bookmarkable pages
    if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
        // The anchor wraps the page title for the left frame's link list. It is JS-escaped before
        // being printed into the script.
        String bookmarkLinkHTML = new StringBuffer().append("<a class=popupMenu target=rightframe href=\"").append(ctx.getPageURL(subMenu))
                             .append("\">")
                             .append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">")
                             .append(ctx.getPageTitle(subMenu)).append("</td></a>").toString();

            out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(ctx.getPageId(subMenu));
            // The script walks top.frames[0].frames[0].frames[0] and calls
            // LastVisitedModule.instance.addLink with the numeric page id and the link HTML. It
            // does nothing when any step is missing.
            out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
            out.write("', '");
out.print(StringUtils.escapeForJS(bookmarkLinkHTML));
            out.write("');\n           }\n        }\n    }\n");
}
    // update the path of the current active submenu
            out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
 // Printed unescaped inside a double-quoted JS string. The markup built above uses single-quoted
 // attributes, and a double quote in it would end the string.
 out.print(subMenuPath.toString()); 
            out.write("\";\n    }\n}\n\n</script>\n\n");
out.println(new StringBuffer().append("<input type=hidden name=pageId value='").append(subMenu).append("'>").toString());
out.println(new StringBuffer().append("<input type=hidden name=pageStr value='").append(ctx.getPageId(subMenu)).append("'>").toString());
            // Closes the header section and opens the body section. The body section ends after
            // the if/else whichever branch ran.
            ctx.getPerfLog().end(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());
            ctx.getPerfLog().begin(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());
        // An invalid context, as set by the access check above, replaces the widget with a warning
        // paragraph. The flag is then reset to valid on the session-scoped context.
        if (!ctx.isValid()) {      
out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
out.println(new StringBuffer().append(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()).append("<br>").toString());
out.println(ctx.getGUIContext().getLook().endParagraph());
            ctx.setValid(true);
        }
        else {

            out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
 out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString())); 
            out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
 out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString())); 
            // isBidiUser and ignoreLengthCheck are printed as JS literals. ignoreLengthCheck is
            // true only when the default locale equals "ja_JP".
            out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print((LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))?"true":"false");
            out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true":"false");
            out.write(";\n\n</script>\n");
            out.write("\n<script language=\"JavaScript\" src=\"/js/includefiles/js/textarea_htc_include.jsp\"></script>\n<link rel=stylesheet href=\"/cynetra/data_entry.css\" type=\"text/css\">\n<script>var start = (new Date()).getTime();</script>\n");
            out.write("\n<script src=\"/js/includefiles/cynetra/data_entry_exit_js_include.jsp\"></script>\n<script src=\"/js/includefiles/dalvania/abstractbuttonwidget_js_include.jsp\"></script>\n<script src=\"/js/includefiles/cynetra/categorypicker_js_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/menu_jsp_include.jsp\"></script>\n<script type=\"text/javascript\" src='/js/util/Runtime.js'></script>\n<script type=\"text/javascript\" src='/js/modules/utils.js'></script>\n<script type=\"text/javascript\" src='/js/tabs.js'></script>\n<script type=\"text/javascript\" src='/js/uicomponents/base.jsp'></script>\n<script src=\"/js/light_ui.js\"></script>\n<script src=\"/js/light_ui_location.js\"></script>\n<script src=\"/js/toggleAttributeOptionsWidget.js\"></script>\n<script src=\"/js/toggleEndDateWidget.js\"></script>\n\n");
            out.write("\n\n");
            out.write("\n");

            // the widget name alternates between two values within a session

            String scopeName = "item_data_entry_top_widget_seq";

            // With nothing stored, 0 is passed as the default: this request uses ITEM0 and stores
            // 1, the next uses ITEM1 and stores 0, and so on.
            int scopeSeq = StringUtils.checkInt((String)ctx.getSessionContext().getFromSession(scopeName),0);

            ctx.getSessionContext().saveIntoSession(scopeName, ""+((scopeSeq+1)%2));

            String widgetNameString = "ITEM"+scopeSeq;
            String jsResourceString = "content/ItemDataEntryScreen";
        
            // A name parameter replaces the alternating name. Either way it goes through
            // concatPath with "/" to form the widget's path.
            String visualWidgetName = StringUtils.concatPath("/", StringUtils.checkString(req.getParameter("name"), widgetNameString));

            // The widget comes from the content/ItemDataEntryScreen resource for this page id,
            // with debug output off. plug() then writes it to the page, given the wrapped request
            // and the page writer.
            IStandAloneWidget item = ctx.getRenderingMgr().getNewStandAloneWidget(jsResourceString, visualWidgetName, subMenu);
            item.getRenderer().setDebug(false);

            item.plug(req, out);
        

            out.write("\n<script>\npage_bookmark_mylinks_groupid = ");
            // group_id becomes a quoted, JS-escaped string, or the JS literal null when absent, so
            // the script can tell the two apart.
            String groupId = req.getParameter("group_id");
            if (null == groupId) {
out.print("null");
            } else {
out.print(new StringBuffer().append("\"").append(StringUtils.escapeForJS(groupId)).append("\"").toString());
            }
            out.write(";\n</script>\n<script src=\"/js/uicomponents/editors.js\"></script>\n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n\n<!-- start footer -->\n\n");
}
    ctx.getPerfLog().end(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());

            // Client time runs from initialTime, set at the top of the page, to when this script
            // runs.
            out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

    // Timing failures are only printed to standard error, so they never reach the error handler
    // below. The same difference goes into the page and into the per-page statistics.
    try {
        timer.stop();
        out.println(new StringBuffer().append("sPerformance += \"[Server (ms): ").append(timer.getDiff()).append("]\";").toString());
        AustinPerformance.update(subMenu, timer.getDiff());
    } catch (Throwable noperf) {
        noperf.printStackTrace();
    }

            out.write("\n// alert(sPerformance);\n</script>\n\n");
out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));
            out.write("\n\n</body>\n</html>\n");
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
            out.write("\n");
            out.write("\n\n");
            out.write("\n");
    }
    catch (Throwable e) {
        // display error message
  // find the user's preferred language
            String userLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
            // Default error output: a script that sends the top window to the static error page,
            // with the user's locale setting or an empty value when none is set.
            String errorStr = "<script language=\"JavaScript\">\ntop.document.location.href = \""+ Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)+ "?locale="+userLocale+"\"\n" +
                              "</script>\n";
            try {
                // AustinException is not logged here; any other Throwable is logged with its stack
                // trace.
                if (!(e instanceof AustinException)) {
                    Logger.getLogger("jsp.footer").error("Not an AustinException", e);
                }
                String exception_visible = Configuration.getValue("exception_visible", "");
                // The stack trace is shown in the page instead only when exception_visible is
                // "true" and the context is austin.
                if ("true".equals(exception_visible) && ctx.isAustin()) {
                    CharArrayWriter wr = new CharArrayWriter(1000);
                    PrintWriter pw = new PrintWriter(wr);
                    e.printStackTrace(pw);
                    errorStr = UtilBean.showError(ctx, wr.toString());
                    pw.close();
                }
            }
            catch (Throwable th) {
                // never mind nested error ...
            }
            finally {
                // Printed from finally, so the redirect script still goes out when building the
                // detailed output fails.
                out.println(errorStr);
            }
    }
        finally {
            try {
                // The order matters: clean up, end the Page:: section, start a transaction, then
                // dump the perf log. dump() runs between useTransaction() and the commit or
                // rollback, and its returned id feeds the profile link.
                ctx.getDBContext().cleanUp();
                ctx.getPerfLog().end(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());
                ctx.getDBContext().useTransaction();
                int pid = ctx.getPerfLog().dump();
                try {
                    Object perfDebug = ctx.getSessionContext().getFromSession("PERF_POPUP");
                    // Any non-null PERF_POPUP session value adds a Page Profile link that opens
                    // the profile analysis page for the dumped id. popupAllowed stays true
                    // throughout this method.
                    if (perfDebug!=null && popupAllowed) {
                        String sb = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(pid).toString();
                        String linkURLS = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(sb).append("'); return false;\"").toString(), false, null);
                        out.println(UtilBean.showResult(ctx,new StringBuffer().append("Profile info for ").append(pid).append(" ready at ").append(linkURLS).toString()));
                    }
                } catch (Throwable th) {
                    Logger.getLogger("jsp.footer").error("Could not display popup", th);
                }
                ctx.getDBContext().commit();
            } catch (Throwable th) {
                // Any failure in the cleanup, dump or popup output rolls back, then the context is
                // cleaned up again in the finally.
                ctx.getDBContext().rollback();
                th.printStackTrace();
                Logger.getLogger("jsp.footer").error("Performance: rollback", th);
            } finally {
                ctx.getDBContext().cleanUp();
            }
            FuzaoThread.unregisterThread();
        }


    // forward to the URL set in the GUI context, if any; this has to stay last in the page
    if (null != ctx) {
        // The forward happens only after the body and the database cleanup. Parameters {a=1, b=2}
        // become "?a=1&b=2": the first gets "?" and the rest "&", in the map's iteration order,
        // with values added as they stand.
        if (null != ctx.getGUIContext()) {
            if (ctx.getGUIContext().isJSPForwardSet()) {
                StringBuffer b = new StringBuffer("");
                HashMap p = ctx.getGUIContext().getJSPForwardParams();
                if ((null != p) && (p.size()>0)) {
                    int count = 0;
                    for (Map.Entry e : (Set<Map.Entry>) p.entrySet()) {
                        String key = (String) e.getKey();
                        String value = (String) e.getValue();
                        if (count == 0) {
                            b.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
                        } else {
                            b.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
                        }
                        count++;
                    }
                }
                // The query text is encoded as UTF-8 and the bytes reread as ISO8859-1, one char
                // per byte, so é becomes the two chars Ã©.
                String jspForward = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(b.toString().getBytes("UTF-8"),"ISO8859-1")).toString();
                // Cleared so the stored URL is used for a single forward.
                ctx.getGUIContext().setJSPForwardURL(null);


            // Buffered page output is dropped so the target's response replaces it. The return
            // skips the trailing writes.
            out.clear();       
            pageContext.forward(jspForward);
            return;
            }
        }
    }


            out.write("\n");
            out.write("\n");
            out.write("\n");
        } catch (Throwable t) {
            // Clears buffered output only when the writer buffers, then lets the page context's
            // exception handler produce the response.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {

            // Queued tag handlers are released before the page context is handed back to the
            // factory.
            while (!fragmentRecycler.empty())
                ((Tag)fragmentRecycler.pop()).release();
            if(_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
