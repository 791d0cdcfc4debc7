/*
 * Serves the HTML page that hosts the lookup-table popup widget, using the session-scoped
 * AustinContext for security, locale, menus, performance logging and the database. _jspService
 * first gets or creates that context, sends users without a valid security context to the login
 * page, and checks the page's view permission. It then writes the header: a session-timeout
 * warning script, the breadcrumb path and bookmark hooks. The body is either an access warning or
 * the stand-alone widget. A finally block closes the performance log and commits or rolls back the
 * database work, and only after that is any pending forward stored on the GUI context carried out.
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

public class lkp_table_popup extends HttpJspBase {

    /**
     * Resource id for this page, used for every page lookup: URL, page id, title, menu, view
     * permission, activity log entry and performance labels.
     */
    static int subMenu = ResourceList.PAGE_OBJ_ITEM_DATA_ENTRY;
    Logger logger = Logger.getLogger("jsp.renderer");
    /**
     * Static, so _jspx_init runs at most once per class, guarded by the double check in
     * _jspService.
     */
    private static boolean _jspx_inited = false;

    /**
     * Left empty, so the one-time init step in _jspService only sets the flag.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Handles one request. If the context is not valid it forwards to login and returns. Otherwise
     * it renders inside a try whose catch writes an error redirect and whose finally settles the
     * performance log and the database. Any pending forward is processed last. The outermost catch
     * passes anything unhandled to the page context, and the outermost finally always releases tag
     * handlers and the page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        // Tag handlers on this stack are released in the outermost finally, whatever way the
        // method exits.
        Stack stack = new Stack();


        try {
            // Double-checked so that after the first request the flag is read without taking the
            // lock.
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
            // Session enabled, 8192-byte buffer, autoflush on. Output stays buffered, which lets
            // the out.clear() calls before each forward discard what was written so far.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n                                                            \n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n");
            // Disable browser caching
            response.setHeader("Pragma", "No-Cache");
            response.setDateHeader("Expires", 0);
            response.setHeader("Cache-Control", "no-Cache");
            out.write("\n\n");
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

            // Get AustinContext
            AustinContext ctx = null;
            boolean is_new;
            // Locked on the session so two concurrent requests of one session cannot each create a
            // context and overwrite each other's attribute.
            synchronized (session) {
                is_new = false;
                ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                if (ctx == null) {
                    is_new = true;
                    try {
                        // Instantiated through this class's loader. A failure here is rethrown and
                        // reaches the outermost catch, which hands it to handlePageException.
                        ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(),
                                "com.ibm.ccd.common.context.AustinContext");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " +
                                "com.ibm.ccd.common.context.AustinContext", exc);
                    }
                    // Stored back under "ctx" in session scope, so later requests in the session
                    // reuse the same context.
                    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\n<html ");
            // Bidirectional locales get dir="RTL" on the html element.
            if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
                out.write(" dir=\"RTL\" ");
            out.write(">\n");


            FuzaoRequest fr = new FuzaoRequest(request);
            boolean footerEnabled = true;

            // When trigo_login is present, the context is initialised from the request parameters
            // before the security check below.
            String trigo_login = StringUtils.checkString(fr.getParameter("trigo_login"), null);
            if (null != trigo_login) {
                ctx.initializeContextFromRequest(fr);
            }


            // Without a valid security context, the page forwards to login. The return URL
            // (request URI plus query string) is kept only for the secure-invoker page or a
            // trigo_login request; in every other case it is reset to null.
            if (!ctx.getSecurityContext().isValid()) {
                String originalURL = null;
                if ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != trigo_login)) {
                    originalURL = fr.getRequestURI() + "?" + fr.getQueryString();
                }
                ctx.getGUIContext().setJSPForwardURL(originalURL);
                out.write("\n");
                // Discards the buffered output, because a forward needs an uncommitted response.
                out.clear();
                pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
                // Returning here skips the rendering try and its finally, so the performance log
                // is never begun and the thread is never registered. Only the outermost finally
                // runs.
                return;
            }

            try {
                // Registers the thread for this page. The finally below unregisters it, so the two
                // stay paired.
                FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

                // initialize perflog and reset per-request data
                ctx.getPerfLog().reset();
                // Opens the whole-page timing section that the finally block ends.
                ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

                // True when the user lacks the "<pageId>__view" action and the page is none of the
                // listed exempt pages.
                boolean errorPage = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
                        (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
                        !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")) &&
                        (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) &&
                        (subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
                        (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
                        (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

                // Pages flagged as Austin-only are refused to contexts where isAustin() is false.
                boolean austinOnlyPage = (ctx.getPageAustinOnlyFlag(subMenu)) && !ctx.isAustin();

                // Check page authorization
                if ((errorPage || austinOnlyPage) &&
                        (ctx.getPageId(subMenu).indexOf("HELP_") != 0)) {
                    // Marking the context invalid does not stop rendering. It switches the body to
                    // a warning, and the flag is set back to true once that warning is written.
                    // Page ids starting with "HELP_" (indexOf == 0) are never refused.
                    ctx.setValid(false);
                }


                ctx.getGUIContext().setCurrentSubMenu(subMenu);
                // Company id used as the activity-log company when the context is an Austin
                // context.
                int cid = ctx.getCompanyId();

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
                String custom_css_class = "";
                // When GB18030 support is on, a custom font-family style attribute is inserted
                // into the popup cell of the script below.
                if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
                    custom_css_class = "style=\"font-family:宋体-18030\"";
                }
                out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");

                // Client script: show(obj) puts the selected option's text in a popup table. It
                // skips the text when selectedIndex is -1, shows the popup once at zero width to
                // read scrollWidth, hides it, then shows it at that width near the event offset.
                out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
                out.print(custom_css_class);
                out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
                // Measures server-side time for this request. It is stopped and read in the
                // profile block at the end of the body.
                AustinTimer atp = new AustinTimer();

                // locale parameter has the form language_country_variant
                if (null != fr.getParameter("locale")) {
                    // Parts are read only while tokens remain. "fr_CA" gives language "fr",
                    // country "CA" and variant "". "en" gives "en" with country and variant empty.
                    // StringTokenizer skips empty tokens, so "_CA" yields language "CA".
                    String j_locale = fr.getParameter("locale");
                    String l_language = "";
                    String l_country = "";
                    String l_variant = "";
                    StringTokenizer t = new StringTokenizer(j_locale, "_");
                    if (t.hasMoreTokens()) {
                        l_language = t.nextToken();
                        if (t.hasMoreTokens()) {
                            l_country = t.nextToken();
                            if (t.hasMoreTokens()) {
                                l_variant = t.nextToken();
                            }
                        }
                    }
                    ctx.getLocaleContext().setLocale(new Locale(l_language, l_country, l_variant));
                }

                // Only bit 0 of the log flag matters: a flag of 3 gives 3 & 1 = 1 and logs, a flag
                // of 2 gives 0 and does not. The logged company is cid for Austin contexts and the
                // security context's company otherwise.
                if (1 == (1 & ctx.getSecurityContext().getLogFlag())) {
                    int uid = ctx.getSecurityContext().getUserId();
                    int c_id = (ctx.isAustin()) ? (cid) : (ctx.getSecurityContext().getCompanyId());
                    GenSecLogUseractivityTable.insert(ctx,
                            new GenSecLogUseractivity(uid, c_id, subMenu, new Date()));
                }

                ctx.getLocalContext().setPage(subMenu);

                // Header timing section, ended just before the body section begins.
                ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

                // A display_look parameter rebuilds the GUI look before its style sheet is written
                // below.
                if (null != fr.getParameter("display_look")) {
                    ctx.getGUIContext().buildLook(fr.getParameter("display_look"));
                }

                out.write("\n\n<html ");
                if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
                    out.write(" dir=\"RTL\" ");
                out.write(">\n<head>\n<title>");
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

                // Seconds before the session expires, 1800 when the value is missing or not
                // numeric. With 1800, warn_delay is 300, the warning fires (1800 - 300) * 1000 =
                // 1,500,000 ms after the last post, and the message says 300 / 60 = 5 minutes.
                // Integer division means a timeout of 100 gives a warning of 16 s and a message of
                // 0 minutes.
                int timeout = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
                int warn_delay = timeout / 6;

                // Two client strategies follow. IE4 submits a form into a hidden iframe. Other
                // browsers open a small popup window that holds the form. In both, a timer that
                // fires early is re-armed for the remaining time (threshold minus
                // timeSinceLastPost), and a confirmed reset schedules the next full interval.
                out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                out.print((timeout - warn_delay) * 1000);
                out.write(")\n        {\n            if (window.confirm(\"");
                out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {"" + (warn_delay / 60)}));
                out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((timeout - warn_delay) * 1000);
                out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((timeout - warn_delay) * 1000);
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                out.print((timeout - warn_delay) * 1000);
                out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
                out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {"" + (warn_delay / 60)}));
                out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((timeout - warn_delay) * 1000);
                out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((timeout - warn_delay) * 1000);
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((timeout - warn_delay) * 1000);
                out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((timeout - warn_delay) * 1000);
                out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
                out.print(UtilBean.getToolbarPos(ctx));
                out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
                out.write("<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

                StringBuffer sb = new StringBuffer();
                StringBuffer sbElt = new StringBuffer();
                // Starts from this page's menu. Its name becomes the last, unlinked breadcrumb
                // cell with width 100%.
                TopMenu2 menu = ctx.getMenu(subMenu);
                IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(menu.getColorSchemeName());

                sb.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
                sbElt.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
                sbElt.append("<b><font color='#111111'>");
                sbElt.append(menu.getMainPageName(ctx));
                sbElt.append("</font></b></td>");

                // Each step up the parent chain puts that ancestor's linked cell and a separator
                // in front of the cells built so far. The root uses getName(), the others
                // getMainPageName(). For Root > Mid > Leaf, the result is Root, separator, Mid,
                // separator, Leaf.
                while (menu.getParentMenu() != null) {
                    menu = menu.getParentMenu();
                    String sMenuElt = (null == menu.getParentMenu()) ? (menu.getName()) : (menu.getMainPageName(ctx));
                    StringBuffer tmpElt = sbElt;
                    sbElt = new StringBuffer();
                    sbElt.append("<td valign='middle' nowrap style='font-size:7pt'>");
                    sbElt.append("<a target=rightframe href='");
                    sbElt.append(ctx.getPageURL(menu.getMainPageId()));
                    sbElt.append("'><b><font color='#111111'>");
                    sbElt.append(sMenuElt);
                    sbElt.append("</font></b></a></td>");
                    sbElt.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(ctx) + "</td>");
                    sbElt.append(tmpElt);
                }
                sb.append(sbElt);
                sb.append("</tr></table>");

                out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

                // Pages that can be added or bookmarked register a link with the left frame's
                // LastVisitedModule. The script first checks each nested frame and object for
                // null.
                if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
                    String sURL = ctx.getPageURL(subMenu);
                    String sHTMLText = "<a class=popupMenu target=rightframe href=\"" + sURL + "\">" + "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" + ctx.getPageTitle(subMenu) + "</td></a>";
                    out.write("\n   page_bookmark_mylinks_submenu_id = '");
                    out.print(ctx.getPageId(subMenu));
                    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
                    out.print(subMenu);
                    out.write("', '");
                    out.print(StringUtils.escapeForJS(sHTMLText));
                    out.write("');\n           }\n        }\n    }\n");
                }

                // The breadcrumb HTML replaces the content of the parent window's
                // path_of_active_page element, if that element exists.
                out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                out.print(sb.toString());
                out.write("\";\n    }\n}\n\n</script>\n\n");
                // Hidden fields give client code both the numeric page id and its string id.
                out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
                out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

                ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
                ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

                // execute rendering code
                if (!ctx.isValid()) {
                    // Access-denied branch: only the warning paragraph is written and the widget
                    // is not rendered.
                    out.println(ctx.getGUIContext().getLook().startParagraph(subMenu,
                            ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
                    out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
                    out.println(ctx.getGUIContext().getLook().endParagraph());
                    // Resets the flag so a refusal on this request does not carry over to the next
                    // request using the same context.
                    ctx.setValid(true);
                } else {

                    // Messages are escaped for JavaScript because they are written inside
                    // double-quoted string literals.
                    out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
                    out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
                    out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
                    out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
                    out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
                    out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
                    out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
                    // True only when the default locale is exactly "ja_JP", which turns off the
                    // client-side length check.
                    out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
                    out.write(";\n\n</script>\n");
                    out.write("\n<link rel=stylesheet href=\"/cynetra/data_entry.css\" type=\"text/css\">\n<script type=\"text/javascript\" src='/js/util/Runtime.js'></script>\n<script type=\"text/javascript\" src='/js/uicomponents/base.jsp'></script>\n<script src=\"/js/light_ui.js\"></script>\n<script src=\"/js/toggleEndDateWidget.js\"></script>\n\n");

                    out.write("\n");
                    String widgetSeqAttr = "lookup_table_popup_top_widget_seq";
                    // The session counter alternates between 0 and 1, and is 0 when it is missing
                    // or not numeric. A stored "0" gives lookId "LOOK0" and stores "1"; the next
                    // request gives "LOOK1" and stores "0". This gives consecutive popups distinct
                    // default names.
                    int widgetSequence = StringUtils.checkInt((String) ctx.getSessionContext().getFromSession(widgetSeqAttr), 0);
                    ctx.getSessionContext().saveIntoSession(widgetSeqAttr, "" + ((widgetSequence + 1) % 2));
                    String lookId = "LOOK" + widgetSequence;
                    String widgetContentPath = "content/LookupTablePopup";
                    // The widget home is the "name" parameter, or lookId when it is absent, joined
                    // under "/".
                    String widgetHome = StringUtils.concatPath("/", StringUtils.checkString(fr.getParameter("name"), lookId));
                    IStandAloneWidget standAloneWidget = ctx.getRenderingMgr().getNewStandAloneWidget(widgetContentPath, widgetHome, subMenu);
                    standAloneWidget.getRenderer().setDebug(false);
                    // The widget reads the request and writes its markup straight into the page's
                    // writer.
                    standAloneWidget.plug(fr, out);


                    out.write("\n<script src=\"/js/uicomponents/editors.js\"></script>\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n\n\n<!-- start footer -->\n\n");
                }

                ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

                // ------- Profile info ------------------------------------
                out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
                // Guarded so that a timing failure is only printed and the page still closes. The
                // output is, for example, sPerformance += "[Server (ms): 42]";.
                try {
                    atp.stop();
                    out.println("sPerformance += \"[Server (ms): " + atp.getDiff() + "]\";");
                    AustinPerformance.update(subMenu, atp.getDiff());
                } catch (Throwable t) {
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

            catch (Throwable t1) {
                // Any failure while rendering ends here. The default output is a script that sends
                // the top window to the static error page, carrying the user's locale setting for
                // DEFAULT_INSTANCE.
                String localeSetting = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                // redirect to the error page when an exception happens
                String forwardPage = "<script language=\"JavaScript\">\n" +
                        "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) +
                        "?locale=" + localeSetting + "\"\n" +
                        "</script>\n";
                try {
                    // Only exceptions that are not AustinException are logged here.
                    if (!(t1 instanceof AustinException)) {
                        Logger.getLogger("jsp.footer").error("Not an AustinException", t1);
                    }

                    String isExcVisible = Configuration.getValue("exception_visible", "");
                    // When exception_visible is "true" and the context is Austin, the stack trace
                    // is shown through showError instead of the redirect.
                    if ("true".equals(isExcVisible) && ctx.isAustin()) {
                        CharArrayWriter chat = new CharArrayWriter(1000);
                        PrintWriter pwrt = new PrintWriter(chat);
                        t1.printStackTrace(pwrt);

                        forwardPage = UtilBean.showError(ctx, chat.toString());
                        pwrt.close();
                    }
                } catch (Throwable e) {
                } finally {
                    // Written in a finally, so a failure while building the error output still
                    // sends whichever forwardPage value was last set.
                    out.println(forwardPage);
                }
            }

            // Use a finally block since rendering above may have thrown an exception
            finally {

                try {
                    // Database resources are cleaned up first. useTransaction then opens the
                    // transaction in which the performance log is dumped, and that transaction is
                    // committed or rolled back below.
                    ctx.getDBContext().cleanUp();

                    ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
                    ctx.getDBContext().useTransaction();
                    // The dump returns the profile id that the optional Page Profile link points
                    // to.
                    int profile_id = ctx.getPerfLog().dump();

                    try {
                        // The profile link is offered only when the session holds a PERF_POPUP
                        // entry. Errors here are logged but do not stop the commit.
                        if ((ctx.getSessionContext().getFromSession("PERF_POPUP") != null) &&
                                (true == footerEnabled)) {
                            String profileURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) +
                                    "?profile_id=" + profile_id;
                            String subText = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",
                                    "onClick=\"openTrigoPopupWin('" + profileURL + "'); return false;\"", false, null);
                            subText = "Profile info for " + profile_id + " ready at " + subText;
                            out.println(UtilBean.showResult(ctx, subText));
                        }
                    } catch (Throwable t) {
                        Logger l = Logger.getLogger("jsp.footer");
                        l.error("Could not display popup", t);
                    }

                    ctx.getDBContext().commit();
                } catch (Throwable t) {
                    // Any failure while dumping or committing rolls back the performance data.
                    // cleanUp runs either way.
                    ctx.getDBContext().rollback();
                    t.printStackTrace();
                    Logger.getLogger("jsp.footer").error("Performance: rollback", t);
                } finally {
                    ctx.getDBContext().cleanUp();
                }
                // Runs after the database work, paired with the registerJSP call made at the start
                // of rendering.
                FuzaoThread.unregisterThread();
            }

            if (null != ctx) {
                if (null != ctx.getGUIContext()) {
                    // Rendering code may have asked for a forward by setting a forward URL on the
                    // GUI context. It is processed here, after the database work is settled.
                    if (ctx.getGUIContext().isJSPForwardSet()) {
                        //Process FORWARD
                        StringBuffer forwardURI = new StringBuffer("");

                        //Append URL Parameters
                        HashMap forwardparams = ctx.getGUIContext().getJSPForwardParams();
                        if (null != forwardparams) {
                            if (forwardparams.size() > 0) {
                                int iForwardParams = 0;
                                Set keys = forwardparams.entrySet();
                                // The first entry gets "?" and the rest "&": {a=1, b=2} gives
                                // "?a=1&b=2", in the map's iteration order. Keys and values are
                                // appended as they are.
                                for (java.util.Iterator itrKeys = keys.iterator(); itrKeys.hasNext();) {
                                    Map.Entry entry = (Map.Entry) itrKeys.next();
                                    String key = (String) entry.getKey();
                                    String value = (String) entry.getValue();
                                    if (iForwardParams == 0) {
                                        forwardURI.append("?" + key + "=" + value + "");
                                    } else {
                                        forwardURI.append("&" + key + "=" + value + "");
                                    }

                                    iForwardParams++;
                                }
                            }
                        }

                        // The query string's UTF-8 bytes are read back as ISO-8859-1 characters,
                        // so each non-ASCII character becomes one character per byte; "é" becomes
                        // two.
                        String fURI = ctx.getGUIContext().getJSPForwardURL() + new String(forwardURI.toString().getBytes("UTF-8"), "ISO8859-1");

                        // Cleared so the same forward is not repeated on a later request.
                        ctx.getGUIContext().setJSPForwardURL(null);

                        // Drops the buffered page so the forward target writes the whole response.
                        out.clear();
                        pageContext.forward(fURI);
                        return;
                    }
                }
            }

            out.write("\n");

            out.write("\n");


            out.write("\n\n \n");
        } catch (Throwable t) {
            // Last resort for errors outside the inner handlers: buffered output is dropped and
            // the page context's error handling takes over.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null)
                pageContext.handlePageException(t);
        } finally {
            // Always runs, including after the login and pending-forward returns, so tag handlers
            // and the page context are released on every path.
            while (!stack.empty()) {
                ((Tag) stack.pop()).release();
            }
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }

}
