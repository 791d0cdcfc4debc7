/*
 * Renders a site map page for a signed-in user: one tree of page links per top-level tab (home,
 * content management, connectivity, setup and admin), holding only the pages the session's
 * security context lets the user view. _jspService fetches or creates the session's AustinContext
 * and forwards to the login page when its security context is invalid. It then writes the header,
 * the session-timeout script, the breadcrumb and finally the tree body. The static helpers
 * checkIfViewable and checkIfViewableTop decide whether a node appears, and displayIfViewable and
 * displayIfViewableTop turn each visible page into a JavaScript statement that builds a PageNode
 * under a named parent variable, so a parent must always be written before its children. Timing,
 * activity logging and database cleanup wrap the rendering, and a forward URL stored in the GUI
 * context is followed once the page has been rendered.
 */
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
 * Site map for an Austin Installation.
 */
public class site_map_default extends HttpJspBase {

    /**
     * Page id this page renders as. It drives the title, the breadcrumb, the perf-log keys, the
     * activity-log row, the hidden pageId field and the access check that can switch the body to
     * the no-privilege warning. The field is static and not final, so its value is shared by every
     * request served by this class.
     */
    static int subMenu = ResourceList.PAGE_OBJ_SITE_MAP;

    /**
     * This method checks all the security access control data to see if a page
     * should be viewable by the current user.
     */

    static boolean checkIfViewable(AustinContext austinContext, int pageId) {
        // The page counts as hidden when the security context lacks the object action made from
        // the page's string id followed by "__view". No prefix is added here: a page whose
        // getPageId returns "CATALOG" is checked against "CATALOG__view". checkIfViewableTop adds
        // a "PAGE_OBJ_" prefix instead.
        boolean hiddenPage = (!austinContext.getSecurityContext()
                .hasAccess(
                        ObjectActionInfo.getObjectActionId(austinContext
                                .getPageId(pageId)
                                + "__view")));
        // if the page is austin only, and you're not austin, you cannot access it
        boolean cannotAccessAustinPage = (austinContext
                .getPageAustinOnlyFlag(pageId) && !austinContext.isAustin());

        // True only when neither rule hides the page. An austin-only page therefore needs both the
        // view action and ctx.isAustin() to appear in the tree.
        return !(hiddenPage || cannotAccessAustinPage);
    }

    /**
     * This top level version of the user permissions check will not look to see
     * if the page can be viewed by austin employees only.
     */
    static boolean checkIfViewableTop(AustinContext aclc, int pt) {
        // The action id is "PAGE_OBJ_" + page id + "__view", so a tab whose id string is "SETUP"
        // is checked against "PAGE_OBJ_SETUP__view". Only this access test decides the result.
        boolean pageNotViewable = !aclc.getSecurityContext().hasAccess(
                ObjectActionInfo.getObjectActionId("PAGE_OBJ_"
                        + aclc.getPageId(pt) + "__view"));
        return (!pageNotViewable);
    }

    /**
     * Emits the root statement of one tab's tree. The label is the page name of pageId, which
     * callers pass as a layout tab, while the link target is the URL of pageId2, so the heading
     * opens a concrete page. Nothing is checked here; callers test checkIfViewableTop first. A
     * null parentId is concatenated as the text "null", which gives the browser-side PageNode a
     * null parent and makes the node a root.
     */
    static String displayIfViewableTop(AustinContext context, int pageId,
            int pageId2, String name, String parentId) {
        StringBuffer result = new StringBuffer();
        // Example: name "n7", parentId null, URL "/home.jsp" and page name "Home" produce the line
        // var n7 = new PageNode(null, "<a href='/home.jsp'>Home</a>") followed by a newline.
        result.append("var " + name + " = new PageNode(" + parentId + ", "
                + "\"" + "<a href='" + context.getPageURL(pageId2) + "'>"
                + context.getPageName(pageId) + "</a>\")\n");
        return result.toString();
    }

    /**
     * Emits the statement for one non-root node, titled with getPageTitle rather than getPageName.
     * parentId must be the variable name of a node already written on the page, or the browser
     * script refers to an undeclared variable. The nested if blocks in _jspService keep this true
     * by writing children only inside their parent's branch.
     */
    static String displayIfViewable(AustinContext context, int pageId,
            String name, String parentId) {
        StringBuffer result = new StringBuffer();
        // Pages whose add flag is set become links; the rest appear as plain text, keeping their
        // place in the tree without being openable from here. Example: name "n15_7", parent "n15",
        // title "Reports" and no add flag give var n15_7 = new PageNode(n15, "Reports").
        if (context.getPageAddFlag(pageId)) {
            result.append("var " + name + " = new PageNode(" + parentId + ", "
                    + "\"" + "<a href='" + context.getPageURL(pageId) + "'>"
                    + context.getPageTitle(pageId) + "</a>\")\n");
        } else {
            result.append("var " + name + " = new PageNode(" + parentId
                    + ", " + "\"" + context.getPageTitle(pageId) + "\")\n");
        }
        return result.toString();
    }

    /**
     * Guards the one-time _jspx_init call at the start of _jspService. It is static, so every
     * instance of the class reads the same flag.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    /**
     * Handles every request for the page, in a fixed order. It obtains the page context and
     * writer, then the session context, then makes the login check whose forward needs an
     * unflushed buffer. Next come the header, body and footer, inside a try whose finally always
     * closes the perf log and the database work. Any stored JSP forward runs only after that. A
     * Throwable escaping all of this is passed to the page context's error handling once the
     * buffer is cleared.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        // Declared before the outer try so the catch and finally blocks can reach them; each stays
        // null until assigned, which is why the cleanup code tests for null before use.
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        AustinContext ctx = null;
        // Tag handlers on this stack are popped and released, newest first, in the outer finally.
        Stack tagStack = new Stack();

        try {
            // Double-checked: the outer test skips the lock once initialization is done, and the
            // inner test stops a thread that waited on the lock from calling _jspx_init a second
            // time.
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
            // Standard JspFactory arguments: no error page URL, the page takes part in the HTTP
            // session, an 8192-character buffer and autoflush. Because output is buffered, the
            // out.clear() before the early login forward can still discard what was written, as
            // long as less than a bufferful has gone out.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            // The session is non-null here because the page context was requested with session
            // participation. The synchronized block below locks on it.
            session = pageContext.getSession();
            // All page output goes through this buffered JspWriter; the clear and clearBuffer
            // calls further down depend on that buffer.
            out = pageContext.getOut();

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
            // Called while only newline characters sit in the buffer, so the response is not yet
            // committed and its headers can still be changed.
            HTTPUtils.setHttpServletResponseHeadersForHTML(response);

            out.write("\n\n");
            out.write("\n\n\n");

            // Locking the session makes the look-up-or-create step atomic per session. Two
            // concurrent first requests therefore share one AustinContext instead of each storing
            // its own under "ctx".
            synchronized (session) {
                ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                if (ctx == null) {
                    try {
                        // Beans.instantiate, using this class's loader, creates a fresh context. A
                        // missing class is rethrown as InstantiationException and any other
                        // failure as ServletException; both end in the outer catch.
                        ctx = (AustinContext) Beans.instantiate(getClass().getClassLoader(),
                                "com.ibm.ccd.common.context.AustinContext");
                    } catch (ClassNotFoundException e) {
                        throw new InstantiationException(e.getMessage());
                    } catch (Exception e) {
                        throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", e);
                    }
                    // Stored in session scope, so later requests in the same session reuse this
                    // context along with its security, GUI, locale and perf-log state.
                    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                }
            }

            out.write("\n<html ");
            // Locales that LocaleUtils reports as bidi get dir="RTL" on the html element so the
            // page lays out right to left. This uses the locale held before any locale parameter
            // is applied below.
            if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                out.write(" dir=\"RTL\" ");
            }
            out.write(">\n");

            // Every parameter read below goes through this wrapper, not the raw request.
            HttpServletRequest requestWrapper = new FuzaoRequest(request);
            boolean isPopupAllowed = true;
            // With a null default, an absent trigo_login parameter stays null, so the test below
            // amounts to whether the parameter was sent.
            String trigo_login = StringUtils.checkString(requestWrapper.getParameter("trigo_login"), null);
            if (null != trigo_login) {
                // The context is initialized from the request before the validity check, so that
                // initialization can change whether the request is sent to the login page.
                ctx.initializeContextFromRequest(requestWrapper);
            }
            if (!ctx.getSecurityContext().isValid()) {
                // A return URL is kept only for the secure invoker page or for a request carrying
                // trigo_login. subMenu is the site map here, so only trigo_login keeps it.
                // Example: URI /p with query trigo_login=1 stores "/p?trigo_login=1". In every
                // other case null is stored, replacing any earlier forward URL.
                String qs = ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigo_login)
                        ? (requestWrapper.getRequestURI() + "?" + requestWrapper.getQueryString()) : null);
                ctx.getGUIContext().setJSPForwardURL(qs);
                out.write("\n");
                // Discards the buffered output. The forward needs an uncommitted response, which
                // holds here because only a few characters have entered the 8192-character buffer.
                out.clear();
                pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
                // Returning here skips the thread registration and the perf-log and database
                // finally block below, since neither has started. The outer finally still releases
                // the page context.
                return;
            }
            try {
                // Registered here and unregistered at the end of the matching finally block, so
                // every path past the login check pairs the two calls.
                FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
                // Reset before begin so entries from an earlier request in this session do not mix
                // into this page's profile. The matching end for the "Page::" entry sits in the
                // finally block.
                ctx.getPerfLog().reset(); // clear the performance log for this page
                ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
                // The page is hidden unless the user holds "<page id>__view", but the
                // no-privilege, sign-out, effective company, renderer and item workflow step pages
                // are exempt whatever the access. The site map is not among the exempt pages, so a
                // user without its view action is marked hidden.
                boolean hiddenPage = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
                        && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
                        && !ctx.getSecurityContext()
                                .hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"))
                        && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
                        && subMenu != ResourceList.PAGE_OBJ_RENDERER
                        && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
                        && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);
                // The same austin-only rule as checkIfViewable, applied to this page.
                boolean cannotAccessAustinPage = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin());
                // Marking the context invalid does not stop rendering; it only switches the body
                // further down to the no-privilege warning. Page ids starting with "HELP_" are
                // left valid even when hidden.
                if (hiddenPage || cannotAccessAustinPage) {
                    // help pages stay accessible
                    if (ctx.getPageId(subMenu).indexOf("HELP_") != 0)
                        ctx.setValid(false);
                }
                // Records this page as the current submenu in the session's GUI context, which
                // outlives the request.
                ctx.getGUIContext().setCurrentSubMenu(subMenu);
                // Read once here; the activity log uses it when the user is an austin user.
                int ccId = ctx.getCompanyId();

                out.write("\n\n");
                out.write("\n");
                out.write("\n");
                out.write("<!-- \n-- Northwind Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Northwind Ltd. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Northwind Ltd.\n-->\n");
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

                // font style used when GB18030 is enabled
                String simpChinSTuff = "";
                // Only the exact value "on" enables this, and a missing key falls back to "off".
                // The style string is printed into the popup cell markup of show() below; when
                // empty, nothing extra is emitted.
                if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
                    simpChinSTuff = "style=\"font-family:宋体-18030\"";
                }

                // initialTime is assigned again at the end of the next script block. The footer
                // script subtracts whichever assignment ran last from the current time to report
                // client milliseconds.
                out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
                // show(obj) writes the selected option's text into the popup and shows it once at
                // zero width, only to read its scrollWidth. It then reopens the popup at the event
                // offset with that width and a fixed height of 25. A selectedIndex of -1 leaves
                // the cell empty. oPopup is created once per page and reused by every call.
                out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
                out.print(simpChinSTuff);
                out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

                // The timer is stopped in the footer, and its getDiff value is what the page
                // reports as server milliseconds and records per page.
                AustinTimer timer = new AustinTimer();
                String locale = null;
                // handle locale request
                if (null != requestWrapper.getParameter("locale")) {
                    locale = requestWrapper.getParameter("locale");

                    String country = "";
                    String language = "";
                    String variant = "";
                    // Splits on underscores into at most three parts, taken as language, country
                    // and variant in that order; further tokens are ignored. Example: "en_US"
                    // gives Locale("en", "US", ""), "fr" gives Locale("fr", "", ""), and an empty
                    // value yields no tokens and so Locale("", "", "").
                    StringTokenizer st = new StringTokenizer(locale, "_");
                    if (st.hasMoreTokens()) {
                        language = st.nextToken();
                        if (st.hasMoreTokens()) {
                            country = st.nextToken();
                            if (st.hasMoreTokens()) {
                                variant = st.nextToken();
                            }
                        }
                    }

                    // Set on the session's locale context, so the choice persists for later
                    // requests. The html tag written above used the previous locale, while the one
                    // written in the header below uses this one.
                    ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
                }
                // Bit 0 of the log flag turns activity logging on: a flag of 3 logs and a flag of
                // 2 does not.
                if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
                    int userId = ctx.getSecurityContext().getUserId();

                    // either the current company id (Austin user)
                    // or the secondary user's company id
                    int cid = (ctx.isAustin() ? ccId : ctx.getSecurityContext().getCompanyId());

                    // One row per page view, holding the user id, the chosen company id, this page
                    // id and the current time.
                    GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(userId, cid, subMenu, new Date()));
                }
                ctx.getLocalContext().setPage(subMenu);
                // Header timing nests inside the "Page::" entry begun earlier and ends just before
                // the body starts.
                ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

                // An optional display_look parameter rebuilds the session's look before anything
                // that prints through getLook() runs, so the style sheet and paragraphs below
                // already reflect it.
                if (null != requestWrapper.getParameter("display_look")) {
                    ctx.getGUIContext().buildLook(requestWrapper.getParameter("display_look"));
                }

                // A second html element, opened after the locale parameter has been applied, so
                // its dir attribute follows any newly chosen locale.
                out.write("\n\n<html ");
                if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                    out.write(" dir=\"RTL\" ");
                }
                out.write(">\n<head>\n<title>");
                // The title comes from this page's id through Tools.displayTitle, not from
                // anything in the request.
                out.print(Tools.displayTitle(ctx, subMenu));
                out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
                out.print(Const.CHARSET_VALUE);
                out.write("\">\n\n");
                out.print(UtilBean.getHeadFont());
                out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
                out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
                out.write("\n\n");
                // The look's style sheet is printed after the fixed menu style sheets, so its
                // rules come later in the cascade.
                out.print(ctx.getGUIContext().getLook().getStyleSheet());
                out.write("\n\n");
                out.print(UtilBean.getAppFont(ctx));
                out.write("\n\n");

                // Session length in seconds from max_inactive_interval, with 1800 as the default.
                // Every timer value in the script below is derived from it.
                int SESSION_LIMIT = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);

                // the session warning is shown this many seconds before the limit
                int WARN_MINUTES = SESSION_LIMIT / 6;

                out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                // The check interval in milliseconds is (SESSION_LIMIT - WARN_MINUTES) * 1000.
                // With the default 1800 this is (1800 - 300) * 1000 = 1500000, so the user is
                // asked 25 minutes after the last post. The product fits an int only while
                // SESSION_LIMIT - WARN_MINUTES stays below about 2147483 seconds.
                out.print((SESSION_LIMIT - WARN_MINUTES) * 1000);
                out.write(")\n        {\n            if (window.confirm(\"");
                // The message argument is WARN_MINUTES / 60 in integer division: 300 seconds shows
                // "5", while a limit of 1000 gives 1000 / 6 = 166 and 166 / 60 = 2.
                out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
                        new Object[] { (WARN_MINUTES / 60) + "" }));
                // On confirmation, the reset form is submitted into the hidden iframe written
                // further down and the check is rearmed for a full interval. When the user
                // cancels, no further check is scheduled by this function.
                out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((SESSION_LIMIT - WARN_MINUTES) * 1000);
                out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
                // When the check fires early, it is rearmed for the remaining time, the interval
                // minus timeSinceLastPost. Example: 1500000 - 600000 = 900000 ms when ten minutes
                // have passed since the last post.
                out.print((SESSION_LIMIT - WARN_MINUTES) * 1000);
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                out.print((SESSION_LIMIT - WARN_MINUTES) * 1000);
                // The popup variant opens a centered 100 by 100 window and writes into it a reset
                // form and a script that asks for confirmation. If confirmed, that script submits
                // the form and schedules the next check on its opener window.
                out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
                out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
                        new Object[] { (WARN_MINUTES / 60) + "" }));
                out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((SESSION_LIMIT - WARN_MINUTES) * 1000);
                out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((SESSION_LIMIT - WARN_MINUTES) * 1000);
                // Browsers where IE4 is true get a hidden iframe and an in-page form that targets
                // it; the rest use the popup variant. Both variants run their first check one full
                // interval after the page loads.
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((SESSION_LIMIT - WARN_MINUTES) * 1000);
                out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((SESSION_LIMIT - WARN_MINUTES) * 1000);
                out.write(");\n    }\n</script>\n\n");
                out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
                // Toolbar position markup for this context is printed between the coolbuttons and
                // dockbar scripts.
                out.print(UtilBean.getToolbarPos(ctx));
                out.write("\n\n");
                out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
                out.write("<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n");
                // The body disables scrolling and calls doInitialStuff on load; the page content
                // sits in contentDiv below.
                out.write("\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

                // The breadcrumb uses two buffers: the outer table wrapper and the row cells. The
                // loop below rebuilds the row cells by prepending as it walks up the menu tree.
                StringBuffer path_of_active_page_html = new StringBuffer();
                StringBuffer path_of_active_page_html_inner = new StringBuffer();

                TopMenu2 parent_menu = ctx.getMenu(subMenu);
                // The color scheme of the current page's menu supplies the separator image placed
                // between breadcrumb cells.
                IColorScheme scheme = ctx.getGUIContext().getColorScheme(parent_menu.getColorSchemeName());

                path_of_active_page_html.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
                path_of_active_page_html_inner.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
                path_of_active_page_html_inner.append("<b><font color='#111111'>");
                // The current page's own cell is bold plain text rather than a link, and it takes
                // the remaining width of the row.
                path_of_active_page_html_inner.append(parent_menu.getMainPageName(ctx));
                path_of_active_page_html_inner.append("</font></b></td>");
                // Walks from the current menu up to the root, each step putting a linked cell and
                // a separator in front of what was built so far. The root menu is labelled with
                // getName; intermediate menus use their main page name. For the chain Root >
                // Catalogs > Current the row reads: Root link, separator, Catalogs link,
                // separator, Current text.
                while (null != parent_menu.getParentMenu()) {
                    parent_menu = parent_menu.getParentMenu();
                    String theName = (null == parent_menu.getParentMenu() ? parent_menu.getName() : parent_menu.getMainPageName(ctx));

                    // prev_text keeps the cells built so far. A new buffer is started so the
                    // ancestor's cell goes first, and prev_text is appended after it.
                    StringBuffer prev_text = path_of_active_page_html_inner;
                    path_of_active_page_html_inner = new StringBuffer();
                    path_of_active_page_html_inner.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
                    // Each ancestor links to its main page and opens in the frame named
                    // rightframe.
                    path_of_active_page_html_inner.append(ctx.getPageURL(parent_menu.getMainPageId()));
                    path_of_active_page_html_inner.append("'><b><font color='#111111'>");
                    path_of_active_page_html_inner.append(theName);
                    path_of_active_page_html_inner.append("</font></b></a></td>");
                    path_of_active_page_html_inner.append(""
                            + "<td valign='middle'>" + scheme.getSeparatorImgTag(ctx) + "</td>");
                    path_of_active_page_html_inner.append(prev_text);
                }
                path_of_active_page_html.append(path_of_active_page_html_inner);
                path_of_active_page_html.append("</tr></table>");

                out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
                out.write("<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

                // Pages that are addable or bookmarkable register a link with the
                // last-visited-module list in the left frame. Other pages leave
                // page_bookmark_mylinks_submenu_id empty.
                if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
                    // link registered with the last visited module list
                    String tHref = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">";

                    // The link markup is passed through escapeForJS below because it is placed
                    // inside a single-quoted JavaScript string argument of addLink.
                    String mylink = tHref
                            + "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">"
                            + ctx.getPageTitle(subMenu) + "</td></a>";

                    out.write("\n   page_bookmark_mylinks_submenu_id = '");
                    out.print(ctx.getPageId(subMenu));
                    // The frame path top.frames[0].frames[0].frames[0] is tested one level at a
                    // time, so the call is skipped without error when the page sits outside that
                    // frameset or the module list object is absent.
                    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
                    out.print(subMenu);
                    out.write("', '");
                    out.print(StringUtils.escapeForJS(mylink));
                    out.write("');\n           }\n        }\n    }\n");
                }
                // Writes the breadcrumb into the parent document's path_of_active_page element,
                // only when there is a parent window and that element exists in it.
                out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                out.print(path_of_active_page_html.toString());
                out.write("\";\n    }\n}\n\n");
                out.write("</script>\n\n");

                // The numeric page id and its string form are both written as hidden inputs.
                out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
                out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

                // Header timing ends and body timing starts. The body entry is closed after the
                // validity branch below, whichever branch runs.
                ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
                ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

                // The invalid flag set by the access check is used up here: the warning replaces
                // the whole tree, and the flag is reset so the session context starts valid on the
                // next page.
                if (!ctx.isValid()) {
                    out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
                    out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
                    out.println(ctx.getGUIContext().getLook().endParagraph());
                    ctx.setValid(true);
                } else {
                    // The body starts here

                    out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
                    // Messages are escaped for JavaScript because they land inside double-quoted
                    // string literals in smartrenderer.
                    out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
                    out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
                    out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
                    out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
                    // Uses the session's current locale, which includes any locale parameter
                    // applied in this request.
                    out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
                    out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
                    // Compared against the default locale constant, not the user's locale, so
                    // every user gets the same value.
                    out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
                    out.write(";\n\n</script>\n");
                    out.write("\n");
                    // A PageNode attaches itself to its parent through addChild when constructed,
                    // and its toString prefixes a non-breaking space. Node_addChild and IMG_ITEM
                    // are not defined in this block, which is why /js/tree.js is loaded just
                    // before it.
                    out.write("\n<script src=\"/js/tree.js\"></script>\n<script>\nfunction PageNode(parentNode, name)\n{\n    this.name = name;\n    this.parents = new Array();\n    this.children = new Array();\n    this.addChild = Node_addChild;\n    this.toString = PageNode_toString;\n    this.pic = IMG_ITEM;\n    if (parentNode)\n        parentNode.addChild(this);\n}\n\nfunction PageNode_toString()\n{\n    return \"&nbsp;\" + this.name;\n}\n</script>\n");

                    // Home
                    if (checkIfViewableTop(ctx, ResourceList.DEFAULT_LAYOUT_HOME_TAB)) {
                        // Every tab section follows one pattern: open a script and declare the
                        // root and its visible descendants as global JavaScript variables. Then
                        // close the script, open a look paragraph titled with the tab name, and
                        // document.write the root through displayNode. The variables must be
                        // global because the later script block reads them. The tab test uses
                        // checkIfViewableTop, which skips the austin-only rule; every node beneath
                        // uses checkIfViewable.
                        out.println("<script>");

                        // Home root n7, labelled with the home tab's name and linking to My Home.
                        // A child's name is its parent's name plus _1, _3, _5 and so on. Every
                        // node is a global variable, so a new entry needs a name unique across the
                        // whole page.
                        out.println(displayIfViewableTop(ctx,
                                ResourceList.DEFAULT_LAYOUT_HOME_TAB,
                                ResourceList.PAGE_OBJ_MY_HOME, "n7", null));

                        // My Home is both the root's link target and its first child, and each has
                        // its own visibility rule.
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_MY_HOME)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_MY_HOME, "n7_1", "n7"));
                        }

                        // The six entries under the task list, n7_3_1 to n7_3_11, are written only
                        // inside this branch. A user who cannot view the task list never sees
                        // them, even with access to each of those pages.
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_MY_TASKLIST)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_MY_TASKLIST, "n7_3", "n7"));

                            // children of the above
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CUSTOMIZE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CUSTOMIZE, "n7_3_1", "n7_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SAVE_CUSTOMIZE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SAVE_CUSTOMIZE, "n7_3_3", "n7_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_EDIT_PARAMS)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_EDIT_PARAMS, "n7_3_5", "n7_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SAVE_PARAMS)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SAVE_PARAMS, "n7_3_7", "n7_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_REQUEST_DETAIL)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_REQUEST_DETAIL, "n7_3_9", "n7_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ALERT_ACTIONABLES)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ALERT_ACTIONABLES, "n7_3_11", "n7_3"));
                            }
                        }

                        // From here the home children resume at n7_5, continuing the odd-numbered
                        // sequence under n7.
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CUSTOM_PAGE)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_CUSTOM_PAGE, "n7_5", "n7"));
                        }
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_USER_SETTINGS)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_USER_SETTINGS, "n7_7", "n7"));
                        }
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_USER_VIEW)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_ADM_USER_VIEW, "n7_9", "n7"));
                        }
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CONFIGURE_TABLE)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_CONFIGURE_TABLE, "n7_11", "n7"));
                        }
                        // Sign-out appears only when checkIfViewable passes, even though the
                        // page-level access check exempts it.
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SIGN_OUT)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_SIGN_OUT, "n7_13", "n7"));
                        }
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_HELP_INTRO)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_HELP_INTRO, "n7_15", "n7"));
                        }

                        out.write("\n</script>\n");
                        // The home paragraph uses My Home as its page ids and the home tab's name
                        // as its heading.
                        out.print(ctx.getGUIContext().getLook().startParagraph(
                                ResourceList.PAGE_OBJ_MY_HOME, ctx.getPageName(
                                        ResourceList.DEFAULT_LAYOUT_HOME_TAB),
                                ResourceList.PAGE_OBJ_MY_HOME, null, true));
                        // displayNode receives n7, declared in the preceding script block of this
                        // same branch, so the variable exists whenever this line is emitted.
                        out.write("\n<script>\ndocument.write(\"<table cellspacing=0 cellpadding=0 border=0>\")\ndocument.write(displayNode(n7, \"\", true, true))\ndocument.write(\"</table><P>\")\n</script>\n");
                        out.print(ctx.getGUIContext().getLook().endParagraph());
                        out.write("\n");
                    }

                    // Content management
                    if (checkIfViewableTop(ctx, ResourceList.DEFAULT_LAYOUT_CONTENT_MGMT)) {
                        // Content management root n15, labelled with the content tab and linking
                        // to the catalog console. It holds five subtrees: catalogs n15_1, category
                        // n15_3, selections n15_5, reports n15_7 and lookup tables n15_9.
                        out.println("<script>");

                        out.println(displayIfViewableTop(ctx,
                                ResourceList.DEFAULT_LAYOUT_CONTENT_MGMT,
                                ResourceList.PAGE_OBJ_CTG_CONSOLE, "n15", null));

                        // Catalogs
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CATALOG_PARENT)) {
                            // Every catalog entry below, down to n15_1_27_3, depends on this
                            // parent check.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_CATALOG_PARENT, "n15_1", "n15"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CTG_CONSOLE)) {
                                // The catalog console is both the root link target and a leaf
                                // here. The root only needs the tab's action, while this leaf
                                // needs the console's own view action.
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CTG_CONSOLE, "n15_1_1", "n15_1"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_CREATE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CAT_CREATE, "n15_1_3", "n15_1"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ITEM_LOCATION_ATTRIBUTES)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ITEM_LOCATION_ATTRIBUTES, "n15_1_5", "n15_1"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_RELATION_CTG_CREATE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_RELATION_CTG_CREATE, "n15_1_7", "n15_1"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CTG_TAB_VIEW)) {
                                // Thirteen item-level pages, n15_1_9_1 to n15_1_9_25, hang under
                                // the catalog tab view and drop out together when that page is not
                                // viewable.
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CTG_TAB_VIEW, "n15_1_9", "n15_1"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ITEM_ROLLBACK)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ITEM_ROLLBACK, "n15_1_9_1", "n15_1_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_ITEM_LIST)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CAT_ITEM_LIST, "n15_1_9_3", "n15_1_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ITEM_LIST_POPUP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ITEM_LIST_POPUP, "n15_1_9_5", "n15_1_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_ADD_MOD_ITEM)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CAT_ADD_MOD_ITEM, "n15_1_9_7", "n15_1_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ITEM_DATA_ENTRY)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ITEM_DATA_ENTRY, "n15_1_9_9", "n15_1_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_DATA_ENTRY_VIEW_SEARCH)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_DATA_ENTRY_VIEW_SEARCH, "n15_1_9_11", "n15_1_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_DATA_ENTRY_VALIDATION)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_DATA_ENTRY_VALIDATION, "n15_1_9_13", "n15_1_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CATEGORY_DATA_ENTRY)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CATEGORY_DATA_ENTRY, "n15_1_9_15", "n15_1_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_BULK_EDIT)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CAT_BULK_EDIT, "n15_1_9_17", "n15_1_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_IMAGE_UPLOADER)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_IMAGE_UPLOADER, "n15_1_9_19", "n15_1_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ENTRY_PREVIEW)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ENTRY_PREVIEW, "n15_1_9_21", "n15_1_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SHOW_INHERITANCE_PATHS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SHOW_INHERITANCE_PATHS, "n15_1_9_23", "n15_1_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SHOW_INHERITANCE_ENTRIES)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SHOW_INHERITANCE_ENTRIES, "n15_1_9_25", "n15_1_9"));
                                }
                            }

                            // Back at the catalog level, the siblings of the tab view resume at
                            // n15_1_11.
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_ROLLBACK)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CAT_ROLLBACK, "n15_1_11", "n15_1"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CTG_VIEW)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CTG_VIEW, "n15_1_13", "n15_1"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CTR_VIEW)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CTR_VIEW, "n15_1_15", "n15_1"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CATALOG_DETAIL)) {
                                // Preview, version statistics and location inheritance setup,
                                // n15_1_17_1 to n15_1_17_5, need catalog detail to be viewable as
                                // well as the catalog parent.
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CATALOG_DETAIL, "n15_1_17", "n15_1"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CONTAINER_PREVIEW)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CONTAINER_PREVIEW, "n15_1_17_1", "n15_1_17"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CATALOG_VERSION_STATISTICS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CATALOG_VERSION_STATISTICS, "n15_1_17_3", "n15_1_17"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_LOC_INH_SETUP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_LOC_INH_SETUP, "n15_1_17_5", "n15_1_17"));
                                }
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_DIFFERENCES)) {
                                // Item differences, selecting difference items and selecting
                                // difference type sit under catalog differences, n15_1_19.
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CAT_DIFFERENCES, "n15_1_19", "n15_1"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_ITEM_DIFFERENCES)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CAT_ITEM_DIFFERENCES, "n15_1_19_1", "n15_1_19"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SELECT_DIFF_CAT_ITEMS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SELECT_DIFF_CAT_ITEMS, "n15_1_19_3", "n15_1_19"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SELECT_DIFF_TYPE)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SELECT_DIFF_TYPE, "n15_1_19_5", "n15_1_19"));
                                }
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_DELETE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CAT_DELETE, "n15_1_21", "n15_1"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_USER_DEFINED_LOGS)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CAT_USER_DEFINED_LOGS, "n15_1_23", "n15_1"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_RUN_PREVIEW_SCRIPT)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CAT_RUN_PREVIEW_SCRIPT, "n15_1_25", "n15_1"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CATALOG_TO_CATALOG_EXPORT_MAIN)) {
                                // The export console and new-export entries are children of the
                                // catalog-to-catalog export main page, n15_1_27.
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CATALOG_TO_CATALOG_EXPORT_MAIN, "n15_1_27", "n15_1"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CATALOG_TO_CATALOG_EXPORT_CONSOLE)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CATALOG_TO_CATALOG_EXPORT_CONSOLE, "n15_1_27_1", "n15_1_27"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_NEW_CATALOG_TO_CATALOG_EXPORT)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_NEW_CATALOG_TO_CATALOG_EXPORT, "n15_1_27_3", "n15_1_27"));
                                }
                            }
                        }

                        // Category
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_CONTENT)) {
                            // Category subtree n15_3. The three map pages under n15_3_15 need the
                            // tab, this page and the category tree map parent all to be viewable.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_CAT_CONTENT, "n15_3", "n15"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CATEGORY_TREE_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CATEGORY_TREE_CONSOLE, "n15_3_1", "n15_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CTR_CREATE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CTR_CREATE, "n15_3_3", "n15_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CTR_ROLLBACK)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CTR_ROLLBACK, "n15_3_5", "n15_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CTR_DELETE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CTR_DELETE, "n15_3_7", "n15_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CATEGORY_TREE_DETAIL)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CATEGORY_TREE_DETAIL, "n15_3_9", "n15_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SELECT_MKT_CATEGORY)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SELECT_MKT_CATEGORY, "n15_3_11", "n15_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SELECT_SPEC_ATTRIB)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SELECT_SPEC_ATTRIB, "n15_3_13", "n15_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_PARENT)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_PARENT, "n15_3_15", "n15_3"));

                                // children of the above
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_CONSOLE)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CATEGORY_TREE_MAP_CONSOLE, "n15_3_15_1", "n15_3_15"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_MAP_CAT_GENERIC)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CAT_MAP_CAT_GENERIC, "n15_3_15_3", "n15_3_15"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_LOAD_CCM_MAP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_LOAD_CCM_MAP, "n15_3_15_5", "n15_3_15"));
                                }
                            }
                        }

                        // Selections
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SELECTIONS_PARENT)) {
                            // Selections subtree n15_5. The two popups under n15_5_5 additionally
                            // need the catalog browse selection page.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_SELECTIONS_PARENT, "n15_5", "n15"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SELECTIONS_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SELECTIONS_CONSOLE, "n15_5_1", "n15_5"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_PREVIEW_SELECT)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CAT_PREVIEW_SELECT, "n15_5_3", "n15_5"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_BROWSE_SELECT)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CAT_BROWSE_SELECT, "n15_5_5", "n15_5"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_ITEM_LIST_POPUP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CAT_ITEM_LIST_POPUP, "n15_5_5_1", "n15_5_5"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_BROWSE_SELECT_POPUP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CAT_BROWSE_SELECT_POPUP, "n15_5_5_3", "n15_5_5"));
                                }
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_EXPRESSION_EDITOR)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_EXPRESSION_EDITOR, "n15_5_7", "n15_5"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_VALIDATION_RULE_EDITOR)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_VALIDATION_RULE_EDITOR, "n15_5_9", "n15_5"));
                            }
                        }

                        // Reports
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_REPORTS)) {
                            // Reports subtree n15_7. The user-defined log pages are nested one
                            // level deeper under the logs console, n15_7_7.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_REPORTS, "n15_7", "n15"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_REPORT_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_REPORT_CONSOLE, "n15_7_1", "n15_7"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_REPORT_DEF)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_REPORT_DEF, "n15_7_3", "n15_7"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_REPORT_VIEW)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_REPORT_VIEW, "n15_7_5", "n15_7"));
                            }

                            // User Defined Logs
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_USER_DEFINED_LOGS_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_USER_DEFINED_LOGS_CONSOLE, "n15_7_7", "n15_7"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_USER_DEFINED_LOGS_DETAIL)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_USER_DEFINED_LOGS_DETAIL, "n15_7_7_1", "n15_7_7"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_USER_DEFINED_LOGS_FOR_ENTRY)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_USER_DEFINED_LOGS_FOR_ENTRY, "n15_7_7_3", "n15_7_7"));
                                }
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SUPPLIER_HISTORY)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SUPPLIER_HISTORY, "n15_7_9", "n15_7"));
                            }
                        }

                        // Lookup Table
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_LKP_PARENT)) {
                            // Lookup table subtree n15_9; all four children are leaves.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_LKP_PARENT, "n15_9", "n15"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_LKP_MAIN)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_LKP_MAIN, "n15_9_1", "n15_9"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_LKP_ADD)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_LKP_ADD, "n15_9_3", "n15_9"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_LKP_TABLE_POPUP)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_LKP_TABLE_POPUP, "n15_9_5", "n15_9"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_LKP_IMPORT_RES)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_LKP_IMPORT_RES, "n15_9_7", "n15_9"));
                            }
                        }

                        // Closes the declaration script before the paragraph. The content tree is
                        // written under the content tab's name, with the catalog console as the
                        // paragraph's page ids.
                        out.write("\n</script>\n");
                        out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_CTG_CONSOLE, ctx.getPageName(ResourceList.DEFAULT_LAYOUT_CONTENT_MGMT), ResourceList.PAGE_OBJ_CTG_CONSOLE, null, true));
                        out.write("\n<script>\ndocument.write(\"<table cellspacing=0 cellpadding=0 border=0>\")\ndocument.write(displayNode(n15, \"\", true, true))\ndocument.write(\"</table><P>\")\n</script>\n");
                        out.print(ctx.getGUIContext().getLook().endParagraph());
                        out.write("\n");
                    }

                    // Connectivity
                    if (checkIfViewableTop(ctx, ResourceList.DEFAULT_LAYOUT_CONNECTIVITY)) {
                        // Connectivity root n23, labelled with the connectivity tab and linking to
                        // the feeds main page.
                        out.println("<script>");

                        out.println(displayIfViewableTop(ctx,
                                ResourceList.DEFAULT_LAYOUT_CONNECTIVITY,
                                ResourceList.PAGE_OBJ_FEEDS_MAIN, "n23", null));

                        // Feeds main is both the root's link target and its first child; the
                        // import-side pages are nested under n23_1.
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_FEEDS_MAIN)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_FEEDS_MAIN, "n23_1", "n23"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_IMPORT_CENTER)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_IMPORT_CENTER, "n23_1_1", "n23_1"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADD_NEW_FEED)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ADD_NEW_FEED, "n23_1_3", "n23_1"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_FEED_FETCH_HANDLER)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_FEED_FETCH_HANDLER, "n23_1_5", "n23_1"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_FETCH_PROCESS_PUSH_WWW)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_FETCH_PROCESS_PUSH_WWW, "n23_1_7", "n23_1"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_LOAD_PROCESS)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_LOAD_PROCESS, "n23_1_9", "n23_1"));
                            }
                        }
                        // Syndication subtree n23_3 holds the export center and the marketplace
                        // upload page.
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SYNDICATION_MAIN)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_SYNDICATION_MAIN, "n23_3", "n23"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_EXPORT_CENTER)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_EXPORT_CENTER, "n23_3_1", "n23_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_CTG_TO_MKT_UPLOAD)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CAT_CTG_TO_MKT_UPLOAD, "n23_3_3", "n23_3"));
                            }
                        }

                        // Collaboration
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_COLLABORATION_TOP)) {
                            // Collaboration subtree n23_5. The item differences and area info
                            // pages nest under the collaboration console.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_COLLABORATION_TOP, "n23_5", "n23"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_COLLABORATION_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_COLLABORATION_CONSOLE, "n23_5_1", "n23_5"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_COL_AREA_ITEM_DIFFERENCES)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_COL_AREA_ITEM_DIFFERENCES, "n23_5_1_1", "n23_5_1"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_COL_AREA_INFO)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_COL_AREA_INFO, "n23_5_1_3", "n23_5_1"));
                                }
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_COLLABORATION_AREA_SETUP)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_COLLABORATION_AREA_SETUP, "n23_5_3", "n23_5"));
                            }
                        }

                        // Queue Manager
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_QUEUE_TOP)) {
                            // Queue manager subtree n23_7. Its deepest node, n23_7_5_1_1, appears
                            // only when the queue top, queue detail, message list and message type
                            // detail checks all pass, after the tab check.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_QUEUE_TOP, "n23_7", "n23"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_QUEUE_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_QUEUE_CONSOLE, "n23_7_1", "n23_7"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_MESSAGE_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_MESSAGE_CONSOLE, "n23_7_3", "n23_7"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_QUEUE_DETAIL)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_QUEUE_DETAIL, "n23_7_5", "n23_7"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_QUEUE_MSG_LIST)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_QUEUE_MSG_LIST, "n23_7_5_1", "n23_7_5"));

                                    if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_QUEUE_MSG_TYPE_DETAIL)) {
                                        out.println(displayIfViewable(ctx,
                                                ResourceList.PAGE_OBJ_QUEUE_MSG_TYPE_DETAIL, "n23_7_5_1_1", "n23_7_5_1"));
                                    }
                                }
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_INVOKE_QUEUE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_INVOKE_QUEUE, "n23_7_7", "n23_7"));
                            }
                        }

                        // Web services subtree n23_9, made of three leaves.
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_WBS_TOP)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_WBS_TOP, "n23_9", "n23"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_WBS_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_WBS_CONSOLE, "n23_9_1", "n23_9"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_TRANSACTION_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_TRANSACTION_CONSOLE, "n23_9_3", "n23_9"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_WBS_DETAIL)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_WBS_DETAIL, "n23_9_5", "n23_9"));
                            }
                        }

                        // Document store subtree n23_11. Input parameter editing, n23_11_1_1, sits
                        // under script editing; the invoker pages are leaves.
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_BROWSE_DOCSTORE)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_ADM_BROWSE_DOCSTORE, "n23_11", "n23"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_EDIT_SCRIPT)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_EDIT_SCRIPT, "n23_11_1", "n23_11"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_EDIT_INPUT_PARAMS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_EDIT_INPUT_PARAMS, "n23_11_1_1", "n23_11_1"));
                                }
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_EDIT_DOC_ACCESS)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_EDIT_DOC_ACCESS, "n23_11_3", "n23_11"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_EDIT_SUBSCRIPT)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_EDIT_SUBSCRIPT, "n23_11_5", "n23_11"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_VIEW_DOCUMENT)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ADM_VIEW_DOCUMENT, "n23_11_7", "n23_11"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_VIEW_DOCUMENT_CONTENT)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ADM_VIEW_DOCUMENT_CONTENT, "n23_11_9", "n23_11"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_INVALIDATE_SCRIPT)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ADM_INVALIDATE_SCRIPT, "n23_11_11", "n23_11"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_INVOKER)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_INVOKER, "n23_11_13", "n23_11"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SECURE_INVOKER)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SECURE_INVOKER, "n23_11_15", "n23_11"));
                            }
                        }

                        // Data sources
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_DATA_SRC_PARENT)) {
                            // Data sources subtree n23_13, with the console and the create page.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_DATA_SRC_PARENT, "n23_13", "n23"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_DATA_SRC_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_DATA_SRC_CONSOLE, "n23_13_1", "n23_13"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_DATA_SOURCE_CREATE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_DATA_SOURCE_CREATE, "n23_13_3", "n23_13"));
                            }
                        }

                        // Distribution
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_DISTRIBUTION_PARENT)) {
                            // Distribution subtree n23_15. Selecting a distribution nests under
                            // the distribution page.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_DISTRIBUTION_PARENT, "n23_15", "n23"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_DISTRIBUTION_TABLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_DISTRIBUTION_TABLE, "n23_15_1", "n23_15"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_DISTRIBUTION)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_DISTRIBUTION, "n23_15_3", "n23_15"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SELECT_DISTRIBUTION)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SELECT_DISTRIBUTION, "n23_15_3_1", "n23_15_3"));
                                }
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_DISTRIBUTION_GROUP)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_DISTRIBUTION_GROUP, "n23_15_5", "n23_15"));
                            }
                        }

                        // Generated files is a single leaf directly under the connectivity root.
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_GENERATED_FILES)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_GENERATED_FILES, "n23_17", "n23"));
                        }

                        out.write("\n</script>\n");
                        out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_FEEDS_MAIN, ctx.getPageName(ResourceList.DEFAULT_LAYOUT_CONNECTIVITY), ResourceList.PAGE_OBJ_FEEDS_MAIN, null, true));
                        // Same table-and-displayNode output as the other tabs, written as separate
                        // calls and applied to n23.
                        out.write("\n<script>\ndocument.write(\"<table cellspacing=0 cellpadding=0 border=0>\")\n");
                        out.write("document.write(displayNode(n23, \"\", true, true))\n");
                        out.write("document.write(\"</table><P>\")\n");
                        out.write("</script>\n");
                        out.print(ctx.getGUIContext().getLook().endParagraph());
                        out.write("\n");
                    }

                    // Setup
                    if (checkIfViewableTop(ctx, ResourceList.DEFAULT_LAYOUT_SETUP)) {
                        // Setup root n31, labelled with the setup tab and linking to the job
                        // console. It is the largest tree, with subtrees n31_1 to n31_15.
                        out.println("<script>");

                        out.println(displayIfViewableTop(ctx,
                                ResourceList.DEFAULT_LAYOUT_SETUP,
                                ResourceList.PAGE_OBJ_JOB_CONSOLE, "n31", null));

                        // Schedules
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SCHEDULE_MAIN_PAGE)) {
                            // Schedules subtree n31_1. The job console appears here as a child
                            // even though it is also the root's link target.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_SCHEDULE_MAIN_PAGE, "n31_1", "n31"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_JOB_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_JOB_CONSOLE, "n31_1_1", "n31_1"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_JOB_DETAILS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_JOB_DETAILS, "n31_1_1_1", "n31_1_1"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SCH_SCHEDULE_MAIN)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SCH_SCHEDULE_MAIN, "n31_1_1_3", "n31_1_1"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SCHEDULE_POPUP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SCHEDULE_POPUP, "n31_1_1_5", "n31_1_1"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_COMPLETE_STATUS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_COMPLETE_STATUS, "n31_1_1_7", "n31_1_1"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_UPDATE_SCHEDULE)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_UPDATE_SCHEDULE, "n31_1_1_9", "n31_1_1"));
                                }
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ENTRY_PROCESSOR_RUNS)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ENTRY_PROCESSOR_RUNS, "n31_1_3", "n31_1"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SCH_SCHEDULE_STATUS)) {
                                // Six schedule run pages, n31_1_5_1 to n31_1_5_11, depend on the
                                // schedule status page.
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SCH_SCHEDULE_STATUS, "n31_1_5", "n31_1"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SCHEDULE_RUN_INFO)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SCHEDULE_RUN_INFO, "n31_1_5_1", "n31_1_5"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SCHEDULE_RUN_PERF_INFO)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SCHEDULE_RUN_PERF_INFO, "n31_1_5_3", "n31_1_5"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SCHEDULE_RUN_DEBUG_INFO)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SCHEDULE_RUN_DEBUG_INFO, "n31_1_5_5", "n31_1_5"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SCHEDULE_RUN_PROGRESS_INFO)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SCHEDULE_RUN_PROGRESS_INFO, "n31_1_5_7", "n31_1_5"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SCHEDULE_RUN_PROGRESS_COMPARE)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SCHEDULE_RUN_PROGRESS_COMPARE, "n31_1_5_9", "n31_1_5"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SCHEDULE_STOP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SCHEDULE_STOP, "n31_1_5_11", "n31_1_5"));
                                }
                            }
                        }

                        // Specs
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAT_SPEC)) {
                            // Specs subtree n31_3. Spec tree editing carries six child pages and
                            // spec mapping two.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_CAT_SPEC, "n31_3", "n31"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SPECS_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SPECS_CONSOLE, "n31_3_1", "n31_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SPEC_TREE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SPEC_TREE, "n31_3_3", "n31_3"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ENTER_SPEC_TO_DB)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ENTER_SPEC_TO_DB, "n31_3_3_1", "n31_3_3"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SPEC_ENUM_POPUP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SPEC_ENUM_POPUP, "n31_3_3_3", "n31_3_3"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SUB_SPEC_POPUP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SUB_SPEC_POPUP, "n31_3_3_5", "n31_3_3"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SUBNODE_SPEC_ASSOCIATIONS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SUBNODE_SPEC_ASSOCIATIONS, "n31_3_3_7", "n31_3_3"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_NODE_GROUP_ASSOCIATIONS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_NODE_GROUP_ASSOCIATIONS, "n31_3_3_9", "n31_3_3"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_NODE_TAB_TABULAR_ASSOCIATIONS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_NODE_TAB_TABULAR_ASSOCIATIONS, "n31_3_3_11", "n31_3_3"));
                                }
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_IMPORT_SPEC)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_IMPORT_SPEC, "n31_3_5", "n31_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_IMPEXP_SPEC)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_IMPEXP_SPEC, "n31_3_7", "n31_3"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SPEC_MAP_PARENT)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SPEC_MAP_PARENT, "n31_3_9", "n31_3"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_MAPPING_CONSOLE)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_MAPPING_CONSOLE, "n31_3_9_1", "n31_3_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SPEC_MAP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SPEC_MAP, "n31_3_9_3", "n31_3_9"));
                                }
                            }
                        }

                        // Attribute groups
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ATTRIBUTE_GROUPS_PARENT)) {
                            // Attribute groups subtree n31_5, with two leaves.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_ATTRIBUTE_GROUPS_PARENT, "n31_5", "n31"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ATTRIBUTE_GROUP_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ATTRIBUTE_GROUP_CONSOLE, "n31_5_1", "n31_5"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_EDIT_ATTRIBUTE_GROUP)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_EDIT_ATTRIBUTE_GROUP, "n31_5_3", "n31_5"));
                            }
                        }

                        // Scripts
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SCRIPTS_PAGES)) {
                            // Scripts subtree n31_7: the scripts console and the script sandbox.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_SCRIPTS_PAGES, "n31_7", "n31"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SCRIPTS_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SCRIPTS_CONSOLE, "n31_7_1", "n31_7"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_SCRIPT_SANDBOX)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ADM_SCRIPT_SANDBOX, "n31_7_3", "n31_7"));
                            }
                        }

                        // Organization and users
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_ORG_USER)) {
                            // Organization and users subtree n31_9. Users, roles, access control
                            // groups, access, alert generation, calendar and site map pages all
                            // nest under it, so lacking this one page hides all of them.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_ADM_ORG_USER, "n31_9", "n31"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_DISPLAY_USERS)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ADM_DISPLAY_USERS, "n31_9_1", "n31_9"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_SEC_USER_ROLE_MAP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ADM_SEC_USER_ROLE_MAP, "n31_9_1_1", "n31_9_1"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_USR_PROFILE)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ADM_USR_PROFILE, "n31_9_1_3", "n31_9_1"));

                                    // User brief view, n31_9_1_3_1, needs the tab, org and users,
                                    // display users and user profile all to be viewable.
                                    if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_USER_BRIEF_VIEW)) {
                                        out.println(displayIfViewable(ctx,
                                                ResourceList.PAGE_OBJ_USER_BRIEF_VIEW, "n31_9_1_3_1", "n31_9_1_3"));
                                    }
                                }
                            }

                            // Roles
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_SEC_ROLES)) {
                                // Roles subtree n31_9_3 with six role-related leaves.
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ADM_SEC_ROLES, "n31_9_3", "n31_9"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_DISPLAY_USERS_FOR_ROLE)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ADM_DISPLAY_USERS_FOR_ROLE, "n31_9_3_1", "n31_9_3"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ROLE_SECURITY_ACCESS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ROLE_SECURITY_ACCESS, "n31_9_3_3", "n31_9_3"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_EDIT_SCREEN_ACCESS_POPUP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_EDIT_SCREEN_ACCESS_POPUP, "n31_9_3_5", "n31_9_3"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_ROLE_CONTROLLER)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ADM_ROLE_CONTROLLER, "n31_9_3_7", "n31_9_3"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ROLE_TO_SCRIPT_MAP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ROLE_TO_SCRIPT_MAP, "n31_9_3_9", "n31_9_3"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_MAP_CONTAINER_TO_LOCALES)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_MAP_CONTAINER_TO_LOCALES, "n31_9_3_11", "n31_9_3"));
                                }
                            }

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_COMPANY_ATTRIBUTES)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ADM_COMPANY_ATTRIBUTES, "n31_9_5", "n31_9"));
                            }

                            // ACG
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ACG_PARENT)) {
                                // Access control group subtree n31_9_7 with four leaves.
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ACG_PARENT, "n31_9_7", "n31_9"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_MAP_OBJECT_TO_ACCESS_CONTROL_GROUP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_MAP_OBJECT_TO_ACCESS_CONTROL_GROUP, "n31_9_7_1", "n31_9_7"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ACCESS_CONTROL_GROUP_CONSOLE)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ACCESS_CONTROL_GROUP_CONSOLE, "n31_9_7_3", "n31_9_7"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_EDIT_ACCESS_CONTROL_GROUP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_EDIT_ACCESS_CONTROL_GROUP, "n31_9_7_5", "n31_9_7"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_EDIT_SYSTEM_WIDE_ACCESS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_EDIT_SYSTEM_WIDE_ACCESS, "n31_9_7_7", "n31_9_7"));
                                }
                            }

                            // Access
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ACCESS_PARENT)) {
                                // Catalog and container access pages, n31_9_9_1 to n31_9_9_7.
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ACCESS_PARENT, "n31_9_9", "n31_9"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CTG_ACCESS_CONSOLE)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CTG_ACCESS_CONSOLE, "n31_9_9_1", "n31_9_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CTG_ACCESS_PRV)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CTG_ACCESS_PRV, "n31_9_9_3", "n31_9_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CTR_ACCESS_CONSOLE)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CTR_ACCESS_CONSOLE, "n31_9_9_5", "n31_9_9"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CTR_ACCESS_PRV)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CTR_ACCESS_PRV, "n31_9_9_7", "n31_9_9"));
                                }
                            }

                            // Alert Generation
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_ALG_PARENT)) {
                                // Alert generation subtree n31_9_11, which also holds the login
                                // history view.
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ADM_ALG_PARENT, "n31_9_11", "n31_9"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_ALG_MAIN)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ADM_ALG_MAIN, "n31_9_11_1", "n31_9_11"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_ALG_VIEWLOG)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ADM_ALG_VIEWLOG, "n31_9_11_3", "n31_9_11"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_LOGIN_HISTORY_VIEW)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ADM_LOGIN_HISTORY_VIEW, "n31_9_11_5", "n31_9_11"));
                                }
                            }

                            // Calendar
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CAL_COMPANY_PREFERENCE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_CAL_COMPANY_PREFERENCE, "n31_9_13", "n31_9"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_EVENT_DETAILS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_EVENT_DETAILS, "n31_9_13_1", "n31_9_13"));
                                }
                            }

                            // Site Map
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SITE_MAP)) {
                                // This page lists itself at n31_9_15 through the same
                                // checkIfViewable rule used for every other node.
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SITE_MAP, "n31_9_15", "n31_9"));

                                // The no-privilege and renderer pages are exempt from the
                                // page-level access check in this method, yet here they still need
                                // their own view action to appear.
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_NO_PRIVILEGE)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_NO_PRIVILEGE, "n31_9_15_1", "n31_9_15"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_RENDERER)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_RENDERER, "n31_9_15_3", "n31_9_15"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SEARCH_TEMPLATE)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SEARCH_TEMPLATE, "n31_9_15_5", "n31_9_15"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_TEST_WIDGETS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_TEST_WIDGETS, "n31_9_15_7", "n31_9_15"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CONSOLES)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CONSOLES, "n31_9_15_9", "n31_9_15"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_CHANGE_LOOK)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_CHANGE_LOOK, "n31_9_15_11", "n31_9_15"));
                                }
                            }
                        }

                        // Alerts
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ALERTS)) {
                            // Alerts subtree n31_11. Each of its three children has one nested
                            // detail or selection page.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_ALERTS, "n31_11", "n31"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SHOW_ALERT_SUBS)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SHOW_ALERT_SUBS, "n31_11_1", "n31_11"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ALERT_SUB_DETAIL)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ALERT_SUB_DETAIL, "n31_11_1_1", "n31_11_1"));
                                }
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SUBSCRIBE_ALERTS)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SUBSCRIBE_ALERTS, "n31_11_3", "n31_11"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SELECT_USER_IDS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SELECT_USER_IDS, "n31_11_3_1", "n31_11_3"));
                                }
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ALERTS_DISPLAY)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ALERTS_DISPLAY, "n31_11_5", "n31_11"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ALERT_DETAIL)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ALERT_DETAIL, "n31_11_5_1", "n31_11_5"));
                                }
                            }
                        }

                        // Staging areas
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_STAGING_AREA_PARENT)) {
                            // Staging areas subtree n31_13, with the console and the create page.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_STAGING_AREA_PARENT, "n31_13", "n31"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_STAGING_AREA_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_STAGING_AREA_CONSOLE, "n31_13_1", "n31_13"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_STAGING_AREA_CREATE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_STAGING_AREA_CREATE, "n31_13_3", "n31_13"));
                            }
                        }

                        // Workflows
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_WFL_TOP)) {
                            // Workflows subtree n31_15. Eight workflow editing and viewing pages
                            // nest under the workflow console.
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_WFL_TOP, "n31_15", "n31"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_WORKFLOW_CONSOLE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_WORKFLOW_CONSOLE, "n31_15_1", "n31_15"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_WORKFLOW_STEP_SETUP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_WORKFLOW_STEP_SETUP, "n31_15_1_1", "n31_15_1"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SELECT_PERFORMERS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SELECT_PERFORMERS, "n31_15_1_3", "n31_15_1"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SELECT_ATTR_GROUPS_FOR_WFL_STEP)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_SELECT_ATTR_GROUPS_FOR_WFL_STEP, "n31_15_1_5", "n31_15_1"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_WFL_STEP_VIEW)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_WFL_STEP_VIEW, "n31_15_1_7", "n31_15_1"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_DISPLAY_WFL_NODES)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_DISPLAY_WFL_NODES, "n31_15_1_9", "n31_15_1"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADD_NEXT_STEPS_FOR_WFL_EXIT_VALUES)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ADD_NEXT_STEPS_FOR_WFL_EXIT_VALUES, "n31_15_1_11", "n31_15_1"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_WORKFLOW_EDIT_GUI)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_WORKFLOW_EDIT_GUI, "n31_15_1_13", "n31_15_1"));
                                }
                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_WORKFLOW_VIEW_GUI)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_WORKFLOW_VIEW_GUI, "n31_15_1_15", "n31_15_1"));
                                }
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_WORKFLOW_SETUP)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_WORKFLOW_SETUP, "n31_15_3", "n31_15"));
                            }
                            // The item workflow step page, also exempt from the page-level check,
                            // is listed as a leaf of the workflows subtree.
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP, "n31_15_5", "n31_15"));
                            }
                        }

                        out.write("\n</script>\n");
                        out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_JOB_CONSOLE, ctx.getPageName(ResourceList.DEFAULT_LAYOUT_SETUP), ResourceList.PAGE_OBJ_JOB_CONSOLE, null, true));
                        out.write("\n<script>\ndocument.write(\"<table cellspacing=0 cellpadding=0 border=0>\")\n");
                        out.write("document.write(displayNode(n31, \"\", true, true))\n");
                        out.write("document.write(\"</table><P>\")\n");
                        out.write("</script>\n");
                        out.print(ctx.getGUIContext().getLook().endParagraph());
                        out.write("\n");
                    }

                    // Admin
                    if (checkIfViewableTop(ctx, ResourceList.DEFAULT_LAYOUT_ADMIN_TAB)) {
                        // Admin root n39, labelled with the admin tab and linking to the
                        // performance main page.
                        out.println("<script>");

                        out.println(displayIfViewableTop(ctx,
                                ResourceList.DEFAULT_LAYOUT_ADMIN_TAB,
                                ResourceList.PAGE_OBJ_ADM_PERF_MAIN, "n39", null));

                        // Audit search comes first under the admin root. It is a leaf, unlike the
                        // database query detail that follows.
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_AUD_SEARCH)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_AUD_SEARCH, "n39_1", "n39"));
                        }
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_DB_QUERY_DETAIL)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_ADM_DB_QUERY_DETAIL, "n39_3", "n39"));

                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ANALYZE_DB)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ANALYZE_DB, "n39_3_1", "n39_3"));
                            }
                        }
                        // Performance subtree n39_5. Profile analysis, n39_5_1_1, is the same page
                        // that the profile link in the finally block opens.
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_PERF_MAIN)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_ADM_PERF_MAIN, "n39_5", "n39"));

                            // children of the above
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ADM_PERF_PROFILE, "n39_5_1", "n39_5"));

                                if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)) {
                                    out.println(displayIfViewable(ctx,
                                            ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS, "n39_5_1_1", "n39_5_1"));
                                }
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_PERF_INFO)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ADM_PERF_INFO, "n39_5_3", "n39_5"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_DB_PERF_INFO)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_ADM_DB_PERF_INFO, "n39_5_5", "n39_5"));
                            }
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SPEC_CACHE)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_SPEC_CACHE, "n39_5_7", "n39_5"));
                            }
                        }
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_CFG_PROPERTIES)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_ADM_CFG_PROPERTIES, "n39_7", "n39"));
                        }
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_TAIL_LOG)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_TAIL_LOG, "n39_9", "n39"));

                            // Process tail nests under the log tail page, n39_9.
                            if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_PROC_TAIL)) {
                                out.println(displayIfViewable(ctx,
                                        ResourceList.PAGE_OBJ_PROC_TAIL, "n39_9_1", "n39_9"));
                            }
                        }
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_SYSTEM_STATUS)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_ADM_SYSTEM_STATUS, "n39_11", "n39"));
                        }
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_IMPORT_ENV_MAIN)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_IMPORT_ENV_MAIN, "n39_13", "n39"));
                        }
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SELECTIVE_EXPORT)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_SELECTIVE_EXPORT, "n39_15", "n39"));
                        }
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_SELECTIVE_IMPORT)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_SELECTIVE_IMPORT, "n39_17", "n39"));
                        }
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_FETCH_EXECUTE)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_FETCH_EXECUTE, "n39_19", "n39"));
                        }
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_BLOB_SIZE_DIST)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_ADM_BLOB_SIZE_DIST, "n39_21", "n39"));
                        }
                        // The effective company page is exempt from the page-level check yet
                        // listed here only with its view action.
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_ADM_EFF_COMPANY, "n39_23", "n39"));
                        }
                        if (checkIfViewable(ctx, ResourceList.PAGE_OBJ_WIDGETS_UNIT_TESTS)) {
                            out.println(displayIfViewable(ctx,
                                    ResourceList.PAGE_OBJ_WIDGETS_UNIT_TESTS, "n39_25", "n39"));
                        }

                        // Closes the admin declarations; the tree is written under the admin tab's
                        // name with the performance main page as the paragraph's page ids.
                        out.write("\n</script>\n");
                        out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_ADM_PERF_MAIN, ctx.getPageName(ResourceList.DEFAULT_LAYOUT_ADMIN_TAB), ResourceList.PAGE_OBJ_ADM_PERF_MAIN, null, true));
                        out.write("\n<script>\ndocument.write(\"<table cellspacing=0 cellpadding=0 border=0>\")\n");
                        out.write("document.write(displayNode(n39, \"\", true, true))\n");
                        out.write("document.write(\"</table><P>\")\n");
                        out.write("</script>\n");
                        out.print(ctx.getGUIContext().getLook().endParagraph());
                        out.write("\n");
                    }
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n\n\n<!-- start footer -->\n\n");
                }
                // Body timing ends here on both the warning branch and the tree branch.
                ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

                // sPerformance starts with the client time and is extended with the server time
                // below. The alert that shows it is commented out in the emitted script, so the
                // value is only kept in the page.
                out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

                // Timing is best effort: any failure while stopping or recording the timer is
                // printed and swallowed, so the footer and closing tags are still written.
                try {
                    timer.stop();
                    out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
                    // The same server time is recorded per page id through AustinPerformance,
                    // keyed by subMenu.
                    AustinPerformance.update(subMenu, timer.getDiff());
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                out.write("\n// alert(sPerformance);\n</script>\n\n");
                // The look's bottom row for this page is written just before </body>.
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
                // Any failure while rendering lands here, possibly with part of the page already
                // written. ctx is non-null because the login check used it. The user's locale
                // setting for DEFAULT_INSTANCE, or an empty string, goes onto the static error
                // page URL, e.g. ?locale=en_US. The script redirects the top window rather than
                // this frame.
                String userLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                String postHeaderScript = "<script language=\"JavaScript\">\n"
                        + "top.document.location.href = \"" + (Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR))
                        + "?locale=" + userLocale + "\"\n"
                        + "</script>\n";
                try {
                    // AustinException failures are not logged here; every other Throwable is
                    // logged under jsp.footer with its stack trace.
                    if (!(t instanceof AustinException)) {
                        Logger.getLogger("jsp.footer").error("Not an AustinException", t);
                    }
                    // Only when exception_visible is exactly "true" and the user is an austin user
                    // is the redirect replaced by a rendered stack trace. The trace is captured in
                    // a CharArrayWriter that starts at 1000 characters and grows as needed.
                    if (Configuration.getValue("exception_visible", "").equals("true") && ctx.isAustin()) {
                        CharArrayWriter ca = new CharArrayWriter(1000);
                        PrintWriter pw = new PrintWriter(ca);
                        t.printStackTrace(pw);
                        postHeaderScript = UtilBean.showError(ctx, ca.toString());
                        pw.close();
                    }
                } catch (Throwable innerException) {
                } finally {
                    // Printed in finally, so the redirect or the trace is written even if logging
                    // or trace capture fails; such failures are swallowed by the empty catch.
                    out.println(postHeaderScript);
                }
            } finally {
                // Record the performance data no matter what else happens.
                try {
                    // This finally runs after success and after a caught render failure alike. It
                    // frees JDBC resources, closes the "Page::" perf entry, starts a transaction
                    // and dumps the perf log, which returns a profile id. It then shows the
                    // optional profile link and commits; any failure rolls back, and cleanUp runs
                    // once more in the inner finally.
                    ctx.getDBContext().cleanUp(); // frees JDBC resources.
                    ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
                    // dump runs between useTransaction and commit, so whatever database work it
                    // performs is committed together, or rolled back on failure.
                    ctx.getDBContext().useTransaction();
                    int pr = ctx.getPerfLog().dump();
                    try {
                        // The profile link is shown only when the session holds a PERF_POPUP
                        // entry; isPopupAllowed is true throughout this method. The link opens
                        // profile analysis with the dumped id, e.g. profile_id=42 for a dump
                        // returning 42.
                        if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null
                                && isPopupAllowed) {
                            String access_url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + pr;
                            String submit_link = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",
                                    "onClick=\"openTrigoPopupWin('" + access_url + "'); return false;\"",
                                    false, null);
                            out.println(UtilBean.showResult(ctx, "Profile info for " + pr + " ready at " + submit_link));
                        }
                    } catch (Throwable t1) {
                        // A failure while building the link is logged, but the commit that follows
                        // still runs.
                        Logger.getLogger("jsp.footer").error("Could not display popup", t1);
                    }
                    ctx.getDBContext().commit();
                } catch (Throwable pt) {
                    // The rollback undoes the transaction started by useTransaction; the error is
                    // both printed and logged.
                    ctx.getDBContext().rollback(); // undo any resource mutation
                    pt.printStackTrace();
                    Logger.getLogger("jsp.footer").error("Performance: rollback", pt);
                } finally {
                    ctx.getDBContext().cleanUp(); // frees JDBC resources.
                }
                // Pairs with the registration made before rendering; it runs after the database
                // cleanup on success and on render failure.
                FuzaoThread.unregisterThread(); // unregister current jsp
            }

            // A forward requested during rendering and stored in the session's GUI context is
            // followed now, after all output and database work. The null checks cover a ctx that
            // was never assigned.
            if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
                StringBuffer sFwdParams = new StringBuffer("");
                HashMap hParams = ctx.getGUIContext().getJSPForwardParams();
                if (null != hParams && hParams.size() > 0) {
                    String tempKey = "";
                    String tempVal = "";
                    int counter = 0;
                    // Builds the query string from the stored parameters, with '?' before the
                    // first pair and '&' before the rest. Keys and values are appended without URL
                    // encoding, in HashMap iteration order, so {id=5, mode=edit} can give either
                    // ?id=5&mode=edit or ?mode=edit&id=5.
                    for (java.util.Iterator iter = hParams.entrySet().iterator(); iter.hasNext(); counter++) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        tempKey = (String) entry.getKey();
                        tempVal = (String) entry.getValue();
                        if (counter == 0) {
                            sFwdParams.append("?" + tempKey + "=" + tempVal + "");
                        } else {
                            sFwdParams.append("&" + tempKey + "=" + tempVal + "");
                        }
                    }
                }
                // The parameter text is encoded as UTF-8 and the bytes are read back as
                // ISO-8859-1, one character per byte. ASCII text passes unchanged, while a
                // character such as é, two bytes in UTF-8, becomes two characters in the forward
                // URL.
                String locationUrl = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(sFwdParams.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
                // Cleared before forwarding so the session-scoped GUI context does not forward
                // again on a later request.
                ctx.getGUIContext().setJSPForwardURL(null);
                // Clears the page output so only the target's output is sent; the forward needs a
                // response that has not been committed.
                out.clear();
                pageContext.forward(locationUrl);
                return;
            }

            out.write("\n");
            out.write("\n");
            out.write("\n");
        } catch (Throwable t) {
            // The buffer is cleared only when the writer is buffered, then the page context
            // applies its error handling. When the failure came before pageContext existed,
            // nothing further is done with it here.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null) {
                pageContext.handlePageException(t);
            }
        } finally {
            // Pops and releases each tag handler on the stack, newest first.
            while (!tagStack.empty()) {
                ((Tag) tagStack.pop()).release();
            }
            // Returns the page context to the factory on every path, including the early login
            // forward and the stored-forward return.
            if (_jspxFactory != null) {
                _jspxFactory.releasePageContext(pageContext);
            }
        }
    }
}
