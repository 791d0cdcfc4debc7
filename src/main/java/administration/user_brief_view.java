/*
 * Serves a read-only HTML page that shows one user's profile fields, chosen by the user_id request
 * parameter, inside the application's framed menu layout. All the work happens in _jspService, in
 * a fixed order. It fetches or creates the session-scoped context bean and forwards to the login
 * page when the security context is invalid. It then checks page access, logs the view, and writes
 * the head with the session-timeout script and breadcrumb. After that it writes either a
 * no-privilege warning or the user table, and finally the footer timing. A Throwable during
 * rendering becomes a script that sends the browser to an error page, and a finally block ends the
 * performance log, commits or rolls back the database context and unregisters the thread before
 * any forward URL left on the GUI context is followed.
 */
package administration;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.interfaces.IUserData;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Keeps only static page-wide state; each request is handled entirely inside _jspService, so
 * nothing per-request is stored in fields.
 */
public class user_brief_view extends HttpJspBase {


    /**
     * The page constant that every context lookup in this page is keyed on: URL, page id, menu,
     * access check, activity-log row, flags and performance statistics. Changing it changes which
     * page all of those resolve to.
     */
    static int subMenu = com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_USER_BRIEF_VIEW;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/administration/user_brief_view.jsp#2 $";
    static final String cvsTagName = "$Name:  $";
    /**
     * Guards the one-time call to _jspx_init; it is set only inside the double-checked block at
     * the start of _jspService.
     */
    private static boolean _jspx_inited = false;

    /**
     * Initialisation hook run once before the first request; it does no work here.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    /**
     * Builds an escaped copy in a single pass, so an ampersand produced by an entity is never
     * escaped again. Example: O'Neil <a&b> becomes O&#39;Neil &lt;a&amp;b&gt;. A null input is
     * returned as null rather than an empty string.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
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
     * Renders the whole page for one request. Any Throwable that escapes the inner handling clears
     * the unflushed buffer and goes to handlePageException, and the outer finally always releases
     * the page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws java.io.IOException, ServletException {
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Object page = this;

        // The outer finally pops and releases every tag handler left on this stack.
        Stack _jspx_iHandlerClass = new Stack();
        try {
            // Double-checked so that concurrent first requests run _jspx_init only once; the
            // second check inside the lock stops a thread that waited on the lock from running it
            // again.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // The content type is set before the page context and writer are obtained, so the
            // writer is created for this charset.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The page context is created with a session, an 8192-byte buffer and auto-flush. The
            // buffering is what lets out.clear() discard already written markup before a forward,
            // as long as the buffer has not yet been flushed.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n"); out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\r\n");
            out.write("\r\n\n");
            out.write("\n\n");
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
            com.ibm.ccd.connectivity.common.HTTPUtils.setHttpServletResponseHeadersForHTML(response);
            out.write("\n\n");
            out.write("\n\n\n");
            com.ibm.ccd.common.context.AustinContext ctx = null;
            java.lang.Object _jspx_page_2 = null;
            int _jspx_eval__jspx_page_2 = 0;
            // Locking on the session keeps two concurrent requests of the same session from each
            // creating a context bean. The first request instantiates AustinContext and stores it
            // in session scope, and later requests reuse that instance with all its state.
            synchronized (session) {
                ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                if (ctx == null) {
                    _jspx_eval__jspx_page_2 = 1;
                    try {
                        ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                    } catch (java.lang.ClassNotFoundException exc) {
                        // A missing class is rethrown as InstantiationException, and a failing
                        // constructor is wrapped in ServletException. Both reach the outer catch
                        // and handlePageException.
                        throw new java.lang.InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
                    }
                    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                }
            }
            // Right-to-left direction is emitted only for bidi locales, using the locale the
            // context holds before any locale parameter of this request is applied.
            out.write("\n<html ");
            if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                out.write(" dir=\"RTL\" ");
            }
            out.write(">\n");
            // From here on, every request parameter is read through this wrapper instead of the
            // raw request.
            HttpServletRequest gatewayRequest = new FuzaoRequest(request);
            // Never reassigned, so whether the profile message appears in the footer depends only
            // on the PERF_POPUP session attribute.
            boolean atOnce = true;
            // trigoLogin holds the trigo_login parameter, with null as the fallback given to
            // checkString. When it is present, the context is initialised from this request before
            // the validity check, so a login carried in the parameters can make the session valid
            // in the same request.
            String trigoLogin = com.ibm.ccd.common.util.StringUtils.checkString(gatewayRequest.getParameter("trigo_login"), null);
            if (null != trigoLogin) {
                ctx.initializeContextFromRequest(gatewayRequest);
            }
            // An invalid session is sent to the login page. For the secure-invoker page, or when a
            // trigo_login parameter was sent, the current URI and query are stored as the forward
            // URL so the login page can return here; otherwise any stored forward URL is cleared.
            // Example: a request to this page with ?user_id=5&trigo_login=1 stores the page URI
            // followed by ?user_id=5&trigo_login=1.
            if (!ctx.getSecurityContext().isValid()) {
                String redirectTo;
                if (subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoLogin) {
                    redirectTo = gatewayRequest.getRequestURI() + "?" + gatewayRequest.getQueryString();
                } else {
                    redirectTo = null;
                }
                ctx.getGUIContext().setJSPForwardURL(redirectTo);
                out.write("\n");
                // The buffered header output must be discarded before forwarding. The return
                // happens before the thread is registered and before the inner try starts, so no
                // performance or database cleanup is needed; the outer finally still releases the
                // page context.
                out.clear();
                pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(ctx, com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
                return;
            }
            try {
                // Registers this thread under the page URL; unregisterThread at the end of the
                // finally block undoes it.
                FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
                // The performance log is reset so that it holds only this request. The Page
                // section opened here is ended in the finally block just before the log is dumped.
                ctx.getPerfLog().reset();
                ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
                // Access is granted when subMenu equals one of the listed page constants, or when
                // the security context grants the action named by the page id followed by __view.
                boolean accessible = subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_NO_PRIVILEGE
                        || subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SIGN_OUT
                        || ctx.getSecurityContext().hasAccess(
                        com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionId(
                                ctx.getPageId(subMenu) + "__view"))
                        || subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
                        || subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_RENDERER
                        || subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
                        || subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SIGN_OUT;
                // A page flagged for isAustin() contexts is refused to any context where
                // isAustin() is false.
                boolean austinOnly = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
                // help pages (ids starting with HELP_) stay viewable
                if ((!accessible || austinOnly) && (0 != ctx.getPageId(subMenu).indexOf("HELP_"))) {
                    // Marking the context invalid does not stop rendering. The head and breadcrumb
                    // are still written, and the body branch then shows the no-privilege warning
                    // instead of the user table.
                    ctx.setValid(false);
                }

                ctx.getGUIContext().setCurrentSubMenu(subMenu);
                // The context's company id is kept here so the activity log can use it when
                // isAustin() is true.
                int rightBottomFrmLink = ctx.getCompanyId();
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
                out.write("\n\n");
                out.write("<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
                out.write("\n");
                out.write("\n");
                // form_inputEx stays empty unless the GB18030_enabled setting is exactly on
                // (default off). When it is on, a style attribute with a fixed font family is
                // written into the popup cell markup of the show script.
                String form_inputEx = "";
                if (com.ibm.ccd.common.util.Configuration.getValue(
                        "GB18030_enabled",
                        "off").equals(
                        "on")) {
                    form_inputEx = "style=\"font-family:" + "\u5b8b\u4f53-18030" + "\"";
                }
                out.write("\n\n");
                out.write("<script>var initialTime = (new Date()).valueOf();</script>\n\n");
                // The client-side show function displays the selected option's text in a popup. It
                // first shows the popup at zero size only to measure its scrollWidth, then shows
                // it again at the mouse offset with that width. A selectedIndex of -1 leaves the
                // cell empty.
                out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
                out.print(form_inputEx);
                out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

                // Started here to measure server time; the footer stops it, prints the difference
                // in milliseconds and records it in the page performance statistics.
                com.ibm.ccd.perf.common.AustinTimer timer = new com.ibm.ccd.perf.common.AustinTimer();
                // The locale parameter is split on underscores into language, country and variant.
                // Example: fr_CA gives Locale(fr, CA, empty) and en gives Locale(en, empty,
                // empty). StringTokenizer skips empty tokens, so _US gives language US with no
                // country, and tokens past the third are ignored.
                if (null != gatewayRequest.getParameter("locale")) {
                    String languageParam = gatewayRequest.getParameter("locale");
                    String variantleVariant = "";
                    String country = "";
                    String language = "";
                    java.util.StringTokenizer st = new java.util.StringTokenizer(languageParam, "_");
                    if (st.hasMoreTokens()) {
                        language = st.nextToken();
                        if (st.hasMoreTokens()) {
                            country = st.nextToken();
                            if (st.hasMoreTokens()) {
                                variantleVariant = st.nextToken();
                            }
                        }
                    }
                    // The locale is stored on the session's context, so it also applies to later
                    // pages of the session, not just this one.
                    ctx.getLocaleContext().setLocale(new Locale(language, country, variantleVariant));
                }
                // Only the lowest bit of the log flag turns on activity logging. Each view then
                // inserts one row with user id, company id, page constant and the current time.
                if (0x1 == (0x1 & ctx.getSecurityContext().getLogFlag())) {
                    int userId = ctx.getSecurityContext().getUserId();
                    // With isAustin() the context's company id is logged; otherwise the company of
                    // the logged-in user is logged.
                    int currCompanyId = ctx.isAustin() ? rightBottomFrmLink : ctx.getSecurityContext().getCompanyId();
                    GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(
                            userId, currCompanyId, subMenu, new Date()));
                }
                // Records this page as the current page on the local context before the header is
                // written.
                ctx.getLocalContext().setPage(subMenu);
                // Opens the header timing section, which is closed after the hidden page-id inputs
                // are written.
                ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
                // A display_look parameter rebuilds the look before any look-based output, so the
                // stylesheet, paragraphs and bottom row all use the new look.
                if (null != gatewayRequest.getParameter("display_look")) {
                    ctx.getGUIContext().buildLook(gatewayRequest.getParameter("display_look"));
                }
                out.write("\n\n<html ");
                if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                    out.write(" dir=\"RTL\" ");
                }
                out.write(">\n<head>\n<title>");
                out.print(com.ibm.ccd.common.menu.Tools.displayTitle(ctx, subMenu));
                out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
                out.print(com.ibm.ccd.common.util.Const.CHARSET_VALUE);
                out.write("\">\n\n");
                out.print(UtilBean.getHeadFont());
                out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
                out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
                out.write("\n\n");
                out.print(ctx.getGUIContext().getLook().getStyleSheet());
                out.write("\n\n");
                out.print(UtilBean.getAppFont(ctx));
                out.write("\n\n");
                // The session lifetime is read in seconds from the max_inactive_interval setting,
                // falling back to 1800 when checkInt cannot use the configured value.
                int maxInactiveInterval = com.ibm.ccd.common.util.StringUtils.checkInt(com.ibm.ccd.common.util.Configuration.getValue(
                        "max_inactive_interval"), 1800);
                // warn the user one sixth of the session lifetime before it expires
                int timeToWarn = maxInactiveInterval / 6;
                // Two client timers implement the warning. The IE4 variant submits a form into a
                // hidden iframe when the user confirms, while the other variant opens a small
                // popup that writes and submits its own form. When the threshold has not been
                // reached, each variant re-arms itself for the remaining time, that is the
                // threshold minus the time since the last post.
                out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                out.print((maxInactiveInterval - timeToWarn) * 1000);
                out.write(")\n        {\n            if (window.confirm(\"");
                out.print(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
                        new Object[]{timeToWarn / 60 + ""}));
                // After a confirmed reset, the timer is re-armed for the full threshold, because
                // the submit counts as a new post.
                out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((maxInactiveInterval - timeToWarn) * 1000);
                out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((maxInactiveInterval - timeToWarn) * 1000);
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                out.print((maxInactiveInterval - timeToWarn) * 1000);
                out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
                out.print(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
                        new Object[]{timeToWarn / 60 + ""}));
                out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((maxInactiveInterval - timeToWarn) * 1000);
                out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((maxInactiveInterval - timeToWarn) * 1000);
                // The IE4 branch writes the hidden iframe and the form it targets before arming
                // the first timer, because resetTrigoSessionIE4 submits
                // document.reset_session_form.
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((maxInactiveInterval - timeToWarn) * 1000);
                out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((maxInactiveInterval - timeToWarn) * 1000);
                out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
                out.print(UtilBean.getToolbarPos(ctx));
                out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
                // Builds the breadcrumb by prepending. bot starts as the current page's unlinked
                // bold name, and each parent menu wraps it with a linked cell and a separator in
                // front. The top-most menu is labelled by getName and the others by their main
                // page name. Example: page C under B under A yields A-link, separator, B-link,
                // separator, C.
                StringBuffer root = new StringBuffer();
                StringBuffer bot = new StringBuffer();
                TopMenu2 top = ctx.getMenu(subMenu);
                // The colour scheme of the page's own menu supplies the separator image used
                // between breadcrumb cells.
                IColorScheme cs = ctx.getGUIContext().getColorScheme(top.getColorSchemeName());
                root.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
                bot.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
                bot.append("<b><font color='#111111'>");
                bot.append(top.getMainPageName(ctx));
                bot.append("</font></b></td>");
                while (top.getParentMenu() != null) {
                    top = top.getParentMenu();
                    String topLabel = top.getParentMenu() == null ? top.getName() : top.getMainPageName(ctx);
                    // The old row is kept so it can be appended after the new parent cell, which
                    // puts parents to the left of their children.
                    StringBuffer bot2 = bot;
                    bot = new StringBuffer();
                    bot.append("<td valign='middle' nowrap style='font-size:7pt'>");
                    bot.append("<a target=rightframe href='" + ctx.getPageURL(top.getMainPageId()) + "'>");
                    bot.append("<b><font color='#111111'>");
                    bot.append(topLabel);
                    bot.append("</font></b></a></td>");
                    bot.append("<td valign='middle'>" + cs.getSeparatorImgTag(ctx) + "</td>");
                    bot.append(bot2);
                }
                root.append(bot);
                root.append("</tr></table>");
                out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
                // For pages that can be added or bookmarked, the script adds a link to this page
                // to the last-visited list in the left frame. Every frame and object on the path
                // is null-checked, so nothing happens when the page is not inside the expected
                // frame set. The link markup passes through escapeForJS because it is placed
                // inside a single-quoted script string.
                if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
                    String html_str = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">" +
                            "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">"
                            + ctx.getPageTitle(subMenu) + "</td></a>";
                    out.write("\n   page_bookmark_mylinks_submenu_id = '");
                    out.print(ctx.getPageId(subMenu));
                    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
                    out.print(subMenu);
                    out.write("', '");
                    out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(html_str));
                    out.write("');\n           }\n        }\n    }\n");
                }
                // The breadcrumb table replaces the contents of the parent window's
                // path_of_active_page element, if there is one; the table markup uses
                // single-quoted attributes because it sits inside a double-quoted script string.
                out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                out.print(root.toString());
                out.write("\";\n    }\n}\n\n</script>\n\n");
                // Hidden inputs expose both the numeric page constant and the string page id to
                // client scripts.
                out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
                out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
                ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
                ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
                // A context marked invalid by the access check gets only a warning paragraph. The
                // flag is set back to true here so the shared session context does not carry the
                // refusal over to the next page.
                if (!ctx.isValid()) {
                    out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_WARNING).toString(), -1));
                    out.println(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
                    out.println(ctx.getGUIContext().getLook().endParagraph());
                    ctx.setValid(true);
                } else {
                    // Defines client-side message constants for rendering scripts, each escaped
                    // for use inside a double-quoted script string.
                    out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
                    out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(
                            com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
                    out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
                    out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(
                            com.ibm.ccd.common.locale.ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
                    out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
                    out.print((com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false"));
                    out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
                    // ignoreLengthCheck is true only when the configured default locale is exactly
                    // ja_JP.
                    out.print((com.ibm.ccd.common.util.Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false"));
                    out.write(";\n\n</script>\n");
                    out.write("\n\n\n");
                    // colNames, userDBColNames and colContents are parallel arrays of ten entries.
                    // Index i of each describes the same field, so the getter order below must
                    // match, and the LDAP filter is keyed on the userDBColNames entry.
                    String colNames[] = {
                            ctx.getMessage(ResourceList.GENERAL_INFO_LAST_NAME).toString(),
                            ctx.getMessage(ResourceList.GENERAL_INFO_FIRST_NAME).toString(),
                            ctx.getMessage(ResourceList.GENERAL_INFO_USER_NAME).toString(),
                            ctx.getMessage(ResourceList.GENERAL_INFO_TITLE).toString(),
                            ctx.getMessage(ResourceList.GENERAL_INFO_EMAIL).toString(),
                            ctx.getMessage(ResourceList.GENERAL_INFO_ADDRESS).toString(),
                            ctx.getMessage(ResourceList.GENERAL_INFO_PHONE).toString(),
                            ctx.getMessage(ResourceList.GENERAL_INFO_FAX).toString(),
                            ctx.getMessage(ResourceList.GENERAL_INFO_ENTRY_DN).toString(),
                            ctx.getMessage(ResourceList.GENERAL_INFO_LDAP_URL).toString(),
                    };
                    String userDBColNames[] = {"last_name", "first_name", "user_name", "title", "email", "address", "phone", "fax", "entryDN", "ldap_url"};
                    // Holds the label cell and value cell of one table row; it is refilled for
                    // each row before addRow.
                    String content[] = new String[2];
                    // The user shown comes from the user_id parameter, passed through checkUserId.
                    // If getUserProfile returns null, the first getter throws
                    // NullPointerException, which the catch turns into the error-page script.
                    final int id = Checks.checkUserId(gatewayRequest.getParameter("user_id"));
                    String colContents[] = new String[userDBColNames.length];
                    IUserData user = ctx.getSecurityContext().getUserProfile(id);
                    // The back link, built from the current request, is the only button on this
                    // page.
                    BackLink back = new BackLink(gatewayRequest);
                    ButtonList buttonList = new ButtonList();
                    buttonList.addButton(ctx, back);
                    // Every profile value is HTML-escaped before it goes into table cells; a null
                    // value stays null.
                    colContents[0] = escapeHtml(user.getLastName());
                    colContents[1] = escapeHtml(user.getFirstName());
                    colContents[2] = escapeHtml(user.getUsername());
                    colContents[3] = escapeHtml(user.getUserTitle());
                    colContents[4] = escapeHtml(user.getUserEmail());
                    colContents[5] = escapeHtml(user.getUserAddress());
                    colContents[6] = escapeHtml(user.getUserPhone());
                    colContents[7] = escapeHtml(user.getUserFax());
                    colContents[8] = escapeHtml(user.getLdapEntryDn());
                    colContents[9] = escapeHtml(user.getLdapServerUrl());
                    String ldapFlag = user.getLdapFlag();
                    out.write("\r\n");
                    out.print(buttonList);
                    out.write("\n");
                    // The intro paragraph passes the escaped first and last names as arguments to
                    // the localized message.
                    out.println(ctx.getGUIContext().getLook().displayParagraph(subMenu,
                            ctx.getMessage(ResourceList.GENERAL_INFO_USER_INFORMATION).toString(),
                            "" + ctx.getMessage(ResourceList.SCHEDULER_INFO_SCREEN_BELOW, new Object[]
                                    {
                                            escapeHtml(user.getFirstName()),
                                            escapeHtml(user.getLastName())
                                    }).toString() + ""));
                    // The table has two columns: field label and value.
                    TableBean table = new TableBean(gatewayRequest, ctx, subMenu,
                            ctx.getMessage(ResourceList.GENERAL_INFO_USER_INFORMATION).toString(),
                            2, null, null, "");
                    // With ldapFlag exactly Y (case-sensitive) all ten rows are added. Otherwise,
                    // including when ldapFlag is null, the entryDN and ldap_url rows are skipped
                    // and eight rows remain.
                    for (int i = 0; i < userDBColNames.length; i++) {
                        // LDAP rows are shown only for LDAP users
                        if (userDBColNames[i].equals("entryDN") || userDBColNames[i].equals("ldap_url")) {
                            if ((null != ldapFlag) && (ldapFlag.equals("Y"))) {
                                content[0] = colNames[i];
                                content[1] = colContents[i];
                                table.addRow(content);
                            }
                        } else {
                            content[0] = colNames[i];
                            content[1] = colContents[i];
                            table.addRow(content);
                        }
                    }
                    out.println(table.displayTable());
                    out.write("\n\n<p>\n\n\n\n");
                    out.print(TableBean.displayForm(ctx, gatewayRequest, subMenu));
                    out.write("\n\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n\n\n<!-- start footer -->\n\n");
                }
                // Closes the body timing section on both the warning path and the table path.
                ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
                out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
                // Timing runs in its own try, so a failure there only prints a stack trace and the
                // footer is still written.
                try {
                    timer.stop();
                    out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
                    com.ibm.ccd.perf.common.AustinPerformance.update(subMenu, timer.getDiff());
                } catch (Throwable th) {
                    th.printStackTrace();//continue, not a fatal error
                }
                out.write("\n// alert(sPerformance);\n</script>\n\n");
                // The look's bottom row ends the page body; the closing body and html tags follow.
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
                out.write("\n\n");
                out.write("\n");
            } catch (Throwable th) {
                String locale = com.ibm.ccd.common.util.StringUtils.checkString(
                        ctx.getSecurityContext().getUserSettingValue(
                                com.ibm.ccd.common.enums.gen.UserSettingEnum.LOCALE_ENUM.db,
                                "DEFAULT_INSTANCE"),
                        "");
                String errorHandlerUrl = "<script language=\"JavaScript\">\n" +
                        "top.document.location.href = \"" + com.ibm.ccd.common.menu.Tools.getURL(
                        ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + locale + "\"\n" +
                        "</script>\n";
                try {
                    // Only throwables that are not AustinException are logged here.
                    if (!(th instanceof AustinException)) {
                        com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Not an AustinException", th);
                    }
                    // Only when exception_visible is exactly true and isAustin() holds is the
                    // redirect replaced by a page showing the stack trace.
                    if ("true".equals(
                            com.ibm.ccd.common.util.Configuration.getValue("exception_visible", "")) &&
                            (ctx.isAustin())) {
                        // The stack trace is written into an in-memory buffer so it can be passed
                        // to showError as a string.
                        CharArrayWriter caw = new CharArrayWriter(1000);
                        PrintWriter pw = new PrintWriter(caw);
                        th.printStackTrace(pw);
                        errorHandlerUrl = UtilBean.showError(ctx, caw.toString());
                        pw.close();
                    }
                } catch (Throwable uncaught) {
                    // failures while preparing the error output are ignored
                }
                finally {
                    // Runs even when preparing the error output failed, so the redirect script
                    // built above is still printed in that case.
                    out.println(errorHandlerUrl);
                }
            }
            finally {
                // Cleanup order matters. The database context is cleaned, the Page timing section
                // is closed, and a transaction is opened before the log is dumped, so commit
                // covers the dump. Any failure in this sequence rolls back and is logged, cleanUp
                // runs in every case, and the thread is unregistered afterwards.
                try {
                    ctx.getDBContext().cleanUp();
                    ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
                    ctx.getDBContext().useTransaction();
                    // The dump returns the profile id that the performance popup links to.
                    int profileId = ctx.getPerfLog().dump();
                    try {
                        // The profile link is shown only while the session holds a PERF_POPUP
                        // attribute. Failures while building it are logged and do not prevent the
                        // commit.
                        if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null) {
                            if (atOnce) {
                                // Example: profile id 42 gives the profile analysis page URL
                                // followed by ?profile_id=42.
                                String profileUrl = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId;
                                String onClick = "onClick=\"openTrigoPopupWin('" + profileUrl + "'); return false;\"";
                                String buttonStr = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", onClick, false, null);
                                out.println(UtilBean.showResult(ctx, "Profile info for " + profileId + " ready at " + buttonStr));
                            }
                        }
                    } catch (Throwable uncaught) {
                        com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Could not display popup", uncaught);
                    }
                    ctx.getDBContext().commit();
                } catch (Throwable ex) {
                    ctx.getDBContext().rollback();
                    ex.printStackTrace();
                    com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Performance: rollback", ex);
                }
                finally {
                    ctx.getDBContext().cleanUp();
                }
                FuzaoThread.unregisterThread();
            }
            // Follows a forward URL that was set on the GUI context during this request.
            // Parameters are appended unencoded, the first with ? and the rest with &; for example
            // a=1 and b=2 give ?a=1&b=2, in HashMap iteration order. This block runs after the
            // error handler as well, so a forward still happens after a caught error.
            if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
                StringBuffer forwardUrlStr = new StringBuffer("");
                String forwardUrl;
                java.util.HashMap forwardParams = ctx.getGUIContext().getJSPForwardParams();
                if (null != forwardParams && forwardParams.size() > 0) {
                    int cnt = 0;
                    for (java.util.Iterator iter = forwardParams.entrySet().iterator(); iter.hasNext();) {
                        java.util.Map.Entry entry = (java.util.Map.Entry) iter.next();
                        String paramId = (String) entry.getKey();
                        String paramVal = (String) entry.getValue();
                        if (0 == cnt) {
                            forwardUrlStr.append("?" + paramId + "=" + paramVal + "");
                        } else {
                            forwardUrlStr.append("&" + paramId + "=" + paramVal + "");
                        }
                        cnt++;
                    }
                }
                // Each character of the query part is turned into its UTF-8 bytes, and each byte
                // is read back as one ISO-8859-1 character. ASCII is unchanged, while a character
                // such as é becomes two characters.
                forwardUrl = ctx.getGUIContext().getJSPForwardURL() + new String(forwardUrlStr.toString().getBytes("UTF-8"), "ISO8859-1");
                // The stored URL is cleared before forwarding so the session's context does not
                // forward again on its next page.
                ctx.getGUIContext().setJSPForwardURL(null);
                out.clear();
                pageContext.forward(forwardUrl);
                return;
            }
            out.write("\n");
            out.write("\n");
            out.write("\n");
        } catch (Throwable t) {
            // Unflushed output is discarded only when the writer is buffered; the page exception
            // handler then produces the response.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Tag handlers are released and the page context is returned to the factory whether
            // the page completed, forwarded or failed.
            while (!_jspx_iHandlerClass.empty()) {
                ((Tag) _jspx_iHandlerClass.pop()).release();
            }
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
