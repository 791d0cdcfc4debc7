/*
 * Serves the staging area parent page. Each request finds or creates the per-session AustinContext
 * and forwards users who are not logged in to the login page. It then checks page access and
 * renders an HTML page whose body holds a titled section for the staging area console and one for
 * staging area creation, each shown only to users with view access to that page. Around the body
 * it writes a header with scripts, styles, a session keepalive and a breadcrumb built from the
 * menu tree, and a footer with client and server timings. The context carries state between steps:
 * a failed access check marks it invalid so the body shows a warning instead, and a forward URL on
 * its GUI context makes the page forward there after rendering. Performance logs are begun and
 * ended in matching pairs, and the database context is committed or rolled back and cleaned up
 * whether or not rendering failed.
 */
package dalvetix;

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
 * Serves one page through _jspService. Apart from the static page id and the init flag, all state
 * lives in locals, the session-scoped context and the page context, so one instance can serve
 * concurrent requests.
 */
public class staging_area_parent extends HttpJspBase {

    /**
     * Page id of this page. It drives the view-access and Austin-only checks, activity logging,
     * performance labels, the title, the breadcrumb start and the hidden pageId field. It is
     * static and not final, so changing it affects every request.
     */
    static int subMenu = ResourceList.PAGE_OBJ_STAGING_AREA_PARENT;
    /**
     * Set once _jspx_init has run. It is checked both before and inside the lock on this instance,
     * so concurrent first requests run the init only once.
     */
    private static boolean _jspx_inited = false;

    /**
     * One-time setup hook, called from _jspService under the lock guarded by _jspx_inited.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Handles every request: session context lookup, login redirect, access checks, rendering,
     * error output, database and performance cleanup, and an optional forward. Control leaves
     * early through break, which still runs the outer finally that releases the page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Object page = this;

        Stack _jspx_iContext = new Stack();
        // The do-while(false) gives break a target so the page can stop after a forward. The loop
        // body never repeats, and the try inside still runs its finally on the way out.
        do {
            {
                try {
                    // Double-checked, so the lock is only taken while the first initialization has
                    // not finished.
                    if (!_jspx_inited) {
                        synchronized (this) {
                            if (!_jspx_inited) {
                                _jspx_init();
                                _jspx_inited = true;
                            }
                        }
                    }
                    _jspxFactory = JspFactory.getDefaultFactory();
                    // Declares the response as HTML in ISO-8859-1 before any output is written.
                    response.setContentType("text/html;charset=ISO-8859-1");
                    // Arguments: no error page URL, a session is required, an 8192-character
                    // buffer and auto-flush. The buffer is what lets out.clear() later discard
                    // already written output before a forward, as long as nothing has been flushed
                    // yet.
                    pageContext = _jspxFactory.getPageContext(
                            this, request, response, "", true, 8192, true);
                    pageContext.getServletContext();
                    pageContext.getServletConfig();
                    // Never null here because the page context was requested with a session. The
                    // session object serves as the lock for context creation below.
                    session = pageContext.getSession();
                    out = pageContext.getOut();

                    // Fixed licence banner, written as an HTML comment at the very top of the
                    // response.
                    out.write("<!---- IBM Confidential\n");
                    out.write("-- OCO Source Materials\n");
                    out.write("-- 5724-I68.\n");
                    out.write("-- \u00c2\u00a9 Copyright IBM Corp. 2000, 2007 - All Rights Reserved.\n");
                    out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure\n");
                    out.write(" -- restricted by GSA ADP Schedule Contract with IBM Corp.\n");
                    out.write("-->\n\n");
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
                    // The shared helper sets the HTML-related response headers before the page
                    // markup proper begins.
                    HTTPUtils.setHttpServletResponseHeadersForHTML(response);
                    out.write("\n\n");
                    out.write("\n\n\n");

                    Object cookies [] = null;
                    AustinContext ctx = null;
                    boolean isNew = false;

                        // Locking on the session stops two concurrent requests of the same session
                        // from each creating and storing a context. The second request finds the
                        // one the first stored.
                        synchronized (session) {
                            // The context is kept in session scope under the name ctx, so later
                            // requests of this session that read the same attribute reuse it,
                            // including its locale, look and validity flag.
                            ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                            if (ctx == null) {
                                isNew = true;
                                try {
                                    // Created through java.beans.Beans with this class's loader. A
                                    // missing class becomes an InstantiationException and any
                                    // other failure a ServletException; both reach the outer catch
                                    // and the page exception handler.
                                    ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                                } catch (ClassNotFoundException exc) {
                                    throw new InstantiationException(exc.getMessage());
                                } catch (Exception exc) {
                                    throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
                                }
                                pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                            }
                        }

                    out.write("\n<html ");
                    // dir=RTL is added only when LocaleUtils reports the context's locale as a
                    // bidi region.
                    if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                        out.write(" dir=\"RTL\" ");
                    }
                    out.write(">\n");

                    // Let's check authentication
                    HttpServletRequest callbackrequest = new FuzaoRequest(request);
                    // Never changed in this method, so the profile popup in the final block
                    // depends only on the PERF_POPUP session entry.
                    boolean ccdAllowPerformance = true;
                    // A trigo_login parameter makes the context initialize itself from the wrapped
                    // request. This happens before validity is checked, so its effect is seen by
                    // the check that follows.
                    String trigoLogin = StringUtils.checkString(callbackrequest.getParameter("trigo_login"), null);
                    if (null != trigoLogin) {
                        ctx.initializeContextFromRequest(callbackrequest);
                    }
                    // An invalid security context means the user is not logged in. The page stores
                    // where to return to, drops its buffered output and forwards to the login page
                    // without rendering anything else.
                    if (!ctx.getSecurityContext().isValid()) {
                        // Perform the login
                        String retUrl = null;

                        // Because subMenu is this page's id, the return URL stays null unless the
                        // request carried trigo_login or the id equals the secure invoker page.
                        // Otherwise it is the request URI followed by ? and the raw query string.
                        if ((subMenu != ResourceList.PAGE_OBJ_SECURE_INVOKER) && (null == trigoLogin)) {
                            // Don't set the return url. The page that will be returned to will be
                            // page that gets called once authentication is successful.
                        } else {
                            retUrl = new StringBuffer().append(callbackrequest.getRequestURI()).
                                    append("?").append(callbackrequest.getQueryString()).toString();

                        }
                        // Replaces any forward URL on the GUI context with the return URL, which
                        // may be null.
                        ctx.getGUIContext().setJSPForwardURL(retUrl);
                        // whatever is on the output buffer now should be discarded since we are going
                        // to bail out
                        out.write("\n");
                        // Discards the banner and opening html tag already buffered, so the login
                        // page's output is not mixed with this page's.
                        out.clear();
                        // A server-side forward to the URL Tools.getURL gives for the login page;
                        // the browser is not redirected.
                        pageContext.forward(new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
                        // Leaves the do-while, and the outer finally still releases the page
                        // context. The database cleanup, performance end and thread unregister in
                        // the inner finally do not run, because that try has not been entered yet.
                        break;
                    }
                    //continue with page processing after successful login
                    try {

                        // Registers this page's URL for the current thread.
                        // FuzaoThread.unregisterThread after the inner finally undoes it once
                        // rendering and cleanup are over.
                        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
                        //reset the performance log
                        ctx.getPerfLog().reset();
                        //start the performance log for the page
                        ctx.getPerfLog().begin(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());
                        //Check for security for the page. Security is handled at 2 levels:
                        //if a person does not have access to the security id for the
                        //page, then the page is not shown. Otherwise, the page is shown
                        //but individual fields and instances may not be shown to the user
                        //if he does not have the right to see them.

                        //determine if the person has view access to the page.
                        boolean bAccessDenied = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
                                && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
                                && !ctx.getSecurityContext().hasAccess(
                                ObjectActionInfo.getObjectActionId(new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString()))
                                // special handling of these pages is required
                                // because the parent page may not have access, but the child does
                                && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
                                && subMenu != ResourceList.PAGE_OBJ_RENDERER
                                && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
                                && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;
                        //check if this page is only for austin employees.
                        boolean bAustinOnlyDenied = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

                        // Access is denied when the user lacks the action named by the page id
                        // plus __view, unless the page is the no-privilege, sign-out,
                        // effective-company, renderer or workflow-step page. Austin-only pages are
                        // also denied to users who are not Austin. A denial does not stop
                        // rendering; it only marks the context invalid, which later swaps the body
                        // for a warning.
                        if (bAccessDenied || bAustinOnlyDenied) {
                            // indexOf equal to 0 means the page id starts with HELP_, so such help
                            // pages are never invalidated. Any other id is, including one that
                            // contains HELP_ later on.
                            if (ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
                                ctx.setValid(false);
                            }
                        }
                        //indicate the currently visited page.
                        ctx.getGUIContext().setCurrentSubMenu(subMenu);

                        //determine what company we are looking at
                        int iCompanyId = ctx.getCompanyId();

                        out.write("\n\n");
                        out.write("\n");
                        out.write("\n");
                        out.write("<!-- \n");
                        out.write("-- IBM Confidential\n");
                        out.write("-- OCO Source Materials\n");
                        out.write("-- 5724-I68.\n");
                        out.write("-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n");
                        out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
                        out.write("-- restricted by GSA ADP Schedule Contract with IBM Corp.\n");
                        out.write("-->\n");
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
                        // Shared tool scripts load before the page scripts that follow.
                        out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
                        out.write("\n");
                        out.write("\n");

                        String fontstyle = "";
                        // Only the exact value on enables the GB18030 font, and a missing setting
                        // reads as off. The style is spliced into the table cell that the show()
                        // script builds.
                        String GB18030 = Configuration.getValue("GB18030_enabled", "off");

                        if (GB18030.equals("on")) {
                            fontstyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
                        }

                        out.write("\n\n");
                        // initialTime is assigned again further down. The later value is the one
                        // the footer script uses for client-side elapsed time.
                        out.write("<script>var initialTime = (new Date()).valueOf();</script>");
                        out.write("\n\n");
                        // show(obj) pops up the selected option's full text next to a select box.
                        // A first hidden show measures the needed width; when nothing is selected,
                        // selectedIndex is -1 and the popup stays empty.
                        out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
                        out.print(fontstyle);
                        out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n");
                        out.write("<script>var initialTime = (new Date()).valueOf();</script>");
                        out.write("\n");
                        // The server-side timer starts here and is stopped in the footer. The
                        // reported server time therefore covers header and body rendering, but not
                        // the login check or the final cleanup.
                        AustinTimer timeWrapHeader = new AustinTimer();
                        //set the locale of the user if specified through the
                        //locale request parameter.

                        if (null != callbackrequest.getParameter("locale")) {
                            // The locale parameter is split on underscores into language, country
                            // and variant, with missing parts left empty. For example, fr_CA gives
                            // language fr and country CA, en gives only a language, and an empty
                            // value gives an empty Locale. Tokens after the third are ignored.
                            String locale = callbackrequest.getParameter("locale");
                            StringTokenizer st = new StringTokenizer(locale, "_");
                            String country = "", language = "", variant = "";
                            if (st.hasMoreTokens()) {
                                language = st.nextToken();
                                if (st.hasMoreTokens()) {
                                    country = st.nextToken();
                                    if (st.hasMoreTokens()) {
                                        variant = st.nextToken();
                                    }
                                }
                            }
                            // Set before the title and messages are produced, so this response
                            // already renders in the new locale. The context is session-scoped, so
                            // the locale stays for later requests too.
                            ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
                        }

                        //=============================================
                        //check if this person's activity is to be logged
                        //=============================================
                        if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
                            //log the visit of this account
                            int iUserId = ctx.getSecurityContext().getUserId();
                            // Only bit 0 of the log flag turns logging on: flag 3 logs, flag 2
                            // does not. Austin users are logged against the company they are
                            // viewing, other users against their own security context's company.
                            // Each row stores this page id and the current time.
                            int iCompanyId2 = ctx.isAustin() ? iCompanyId : ctx.getSecurityContext().getCompanyId();
                            GenSecLogUseractivity ua = new GenSecLogUseractivity(iUserId, iCompanyId2, subMenu, new Date());
                            GenSecLogUseractivityTable.insert(ctx, ua);
                        }
                        // Records this page id on the local context.
                        ctx.getLocalContext().setPage(subMenu);
                        //log access to this page
                        ctx.getPerfLog().begin(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());
                        // A display_look parameter rebuilds the look before its style sheet is
                        // printed below, so the change already applies to this response.
                        if (null != callbackrequest.getParameter("display_look")) {
                            ctx.getGUIContext().buildLook(callbackrequest.getParameter("display_look"));
                        }

                        out.write("\n\n<html ");
                        if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                            out.write(" dir=\"RTL\" ");
                        }
                        out.write(">\n<head>\n<title>");
                        // The page title comes from the page id through Tools.displayTitle.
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
                        // Session length in seconds from max_inactive_interval, with 1800 passed
                        // as the fallback. A sixth of it is the warning lead time. For 1800,
                        // resetInterval is 300, so the client timers fire after (1800 - 300) *
                        // 1000 = 1500000 ms, or 25 minutes, and the message shows 300 / 60 = 5
                        // minutes.
                        int timeOut = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
                        int resetInterval = timeOut / 6; //every sixth of the whole session time
                        // If no post happened within the delay, the client script asks the user
                        // and submits a form to /blank.jsp to keep the session alive, then
                        // schedules itself again. Otherwise it waits only the remaining time.
                        out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                        out.print((timeOut - resetInterval) * 1000);
                        out.write(")\n        {\n            if (window.confirm(\"");
                        // The message argument is the lead time in whole minutes. Integer division
                        // drops the seconds, so a 100-second lead shows 1.
                        out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{new StringBuffer().append(resetInterval / 60).append("").toString()}));
                        out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
                        out.print((timeOut - resetInterval) * 1000);
                        out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
                        out.print((timeOut - resetInterval) * 1000);
                        out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                        out.print((timeOut - resetInterval) * 1000);
                        // The non-IE4 variant opens a small centered popup that holds the form and
                        // the confirm prompt, then closes it.
                        out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
                        out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{new StringBuffer().append(resetInterval / 60).append("").toString()}));
                        out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
                        out.print((timeOut - resetInterval) * 1000);
                        out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
                        out.print((timeOut - resetInterval) * 1000);
                        // On IE4 the form targets a zero-sized iframe, so the keepalive request
                        // does not replace the page. Other browsers use the popup variant.
                        out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
                        out.print((timeOut - resetInterval) * 1000);
                        out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
                        out.print((timeOut - resetInterval) * 1000);
                        out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
                        // Toolbar position markup comes from UtilBean for this context.
                        out.print(UtilBean.getToolbarPos(ctx));
                        out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

                        // BEGIN BREADCRUMB //
                        StringBuffer breadCrumbTable = new StringBuffer();
                        // The breadcrumb is built from right to left. The current page's cell
                        // comes first, unlinked and 100% wide. Each pass of the loop then puts a
                        // linked cell and a separator for the next ancestor in front of what
                        // exists so far.
                        StringBuffer breadCrumbCells = new StringBuffer();
                        TopMenu2 tm = ctx.getMenu(subMenu);
                        // The color scheme of the current page's menu supplies the separator image
                        // placed between all cells.
                        IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(tm.getColorSchemeName());
                        breadCrumbTable.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

                        breadCrumbCells.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
                        breadCrumbCells.append("<b><font color='#111111'>");
                        breadCrumbCells.append(tm.getMainPageName(ctx));
                        breadCrumbCells.append("</font></b></td>");

                        // Example with menu C inside B inside A: the cells start as [C]; tm=B
                        // gives [B][sep][C]; tm=A gives [A][sep][B][sep][C]. The loop then stops
                        // because A has no parent.
                        while (tm.getParentMenu() != null) {
                            tm = tm.getParentMenu();
                            // The top menu shows its own name, while every other ancestor shows
                            // the name of its main page.
                            String menuName = tm.getParentMenu() == null ? tm.getName() : tm.getMainPageName(ctx);
                            // Keeps the cells built so far, so they can be appended after the new
                            // ancestor's link and separator.
                            StringBuffer tmpCell = breadCrumbCells;
                            breadCrumbCells = new StringBuffer();
                            breadCrumbCells.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
                            breadCrumbCells.append(ctx.getPageURL(tm.getMainPageId()));
                            breadCrumbCells.append("'><b><font color='#111111'>");
                            breadCrumbCells.append(menuName);
                            breadCrumbCells.append("</font></b></a></td>");
                            breadCrumbCells.append(new StringBuffer().append("<td valign='middle'>").append(colorScheme.getSeparatorImgTag(ctx)).append("</td>").toString());
                            breadCrumbCells.append(tmpCell);

                        }
                        breadCrumbTable.append(breadCrumbCells);
                        breadCrumbTable.append("</tr></table>");
                        // END BREADCRUMB //
                        out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

                        // Addable or bookmarkable pages add themselves to the left frame's
                        // last-visited list. The script walks top.frames[0].frames[0].frames[0]
                        // and calls addLink only if each frame and the LastVisitedModule instance
                        // exist.
                        if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
                            // Bookmark the page
                            String page_bookmark_mylinks_title = new StringBuffer().append("<a class=popupMenu target=rightframe href=\"").append(ctx.getPageURL(subMenu)).append("\">").append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">").append(ctx.getPageTitle(subMenu)).append("</td></a>").toString();

                            out.write("\n   page_bookmark_mylinks_submenu_id = '");
                            out.print(ctx.getPageId(subMenu));
                            out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
                            out.print(subMenu);
                            out.write("', '");
                            // The link markup contains quotes and tags, so it is escaped for
                            // JavaScript before being placed in the single-quoted argument.
                            out.print(StringUtils.escapeForJS(page_bookmark_mylinks_title));
                            out.write("');\n           }\n        }\n    }\n");

                        }

                        // The breadcrumb HTML goes into the parent window's path_of_active_page
                        // element when one exists. Its fixed markup uses single-quoted attributes
                        // so it can sit inside the double-quoted script string.
                        out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                        out.print(breadCrumbTable.toString());
                        out.write("\";\n    }\n}\n\n</script>\n\n");

                        // Hidden fields put the numeric page id and the page's string id into the
                        // markup.
                        out.println(new StringBuffer().append("<input type=hidden name=pageId value='").append(subMenu).append("'>").toString());
                        out.println(new StringBuffer().append("<input type=hidden name=pageStr value='").append(ctx.getPageId(subMenu)).append("'>").toString());
                        // Closes the header timing begun before the display_look check, using the
                        // same label built the same way.
                        ctx.getPerfLog().end(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());

                        ctx.getPerfLog().begin(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());

                        //Begin display the contents of the page
                        //if the context is no longer valid, then we are not going to
                        //display any other page content.
                        if (!ctx.isValid()) {
                            // The context is invalid, either from the access check above or left
                            // that way by earlier code. Only a warning paragraph is shown, and the
                            // valid flag is then set back to true so the next page the user opens
                            // is not blocked too.
                            out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
                            out.println(new StringBuffer().append(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()).append("<br>").toString());
                            out.println(ctx.getGUIContext().getLook().endParagraph());
                            //reset the context valid flag for the next request, otherwise
                            //all the other pages will not be accessible.
                            ctx.setValid(true);
                        } else {
                            // smartrenderer gives client scripts localized messages, escaped for
                            // use in JavaScript strings.
                            out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
                            out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
                            out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
                            out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
                            out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
                            out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
                            out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
                            // Client-side length checks are turned off only when the default
                            // locale is exactly ja_JP.
                            out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
                            out.write(";\n\n</script>\n");
                            out.write("\n\n\n\n\n\n");

                            // Built from the wrapped request; its back-navigation table is printed
                            // after the sections.
                            BackLink bl = new BackLink(callbackrequest);

                            out.write("\n");

                            // Each section appears only for users with view access to that page,
                            // as a titled paragraph from the look with the page description as its
                            // body. A user with neither right sees only the back table.
                            if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_STAGING_AREA_CONSOLE__view)) {

                                out.write("\n");
                                out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_STAGING_AREA_CONSOLE, ctx.getPageTitle(ResourceList.PAGE_OBJ_STAGING_AREA_CONSOLE), ResourceList.PAGE_OBJ_STAGING_AREA_CONSOLE, callbackrequest));
                                out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_STAGING_AREA_CONSOLE));
                                out.write("\n");
                                out.print(ctx.getGUIContext().getLook().endParagraph());
                                out.write("\n");
                            }
                            out.write("\n");
                            if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_STAGING_AREA_CREATE__view)) {

                                out.write("\n");
                                out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_STAGING_AREA_CREATE, ctx.getPageTitle(ResourceList.PAGE_OBJ_STAGING_AREA_CREATE), ResourceList.PAGE_OBJ_STAGING_AREA_CREATE, callbackrequest));
                                out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_STAGING_AREA_CREATE));
                                out.write("\n");
                                out.print(ctx.getGUIContext().getLook().endParagraph());
                                out.write("\n");
                            }
                            out.write("\n");
                            // The back table ends the body, whichever sections were shown.
                            out.print(bl.displayBackTable(ctx));
                            out.write("\n\n\n\n\n\n\n<!-- start footer -->\n\n");
                        }
                        //stop the log for the body
                        ctx.getPerfLog().end(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());
                        // The client time runs from the last initialTime assignment to this
                        // script's run. The server time is appended after the timer is stopped.
                        out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
                        // Failures while stopping the timer or recording the time are printed and
                        // ignored, so the footer is still written.
                        try {
                            timeWrapHeader.stop();

                            out.println(new StringBuffer().append("sPerformance += \"[Server (ms): ").append(timeWrapHeader.getDiff()).append("]\";").toString());
                            // The server time is also recorded per page id in AustinPerformance.
                            AustinPerformance.update(subMenu, timeWrapHeader.getDiff());
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                        out.write("\n// alert(sPerformance);\n</script>\n\n");
                        // The bottom row from the look closes the visible page before the body
                        // ends.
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
                    } catch (Throwable e) {

                        //There has been some exception that was thrown while trying to render the page
                        //At this point, we catch that exception and show an error or we redirect
                        //to the error page depending on value of exception_visible param in properties

                        String userLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(
                                UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                        // Default error output: a script that sends the top window to the static
                        // error page, passing the user's stored locale setting or an empty locale
                        // when none is stored.
                        String staticErrorPage = new StringBuffer().append(
                                "<script language=\"JavaScript\">\n").append("top.document.location.href = \"").
                                append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)).append(
                                "?locale=").append(userLocale).append("\"\n").append("</script>\n").toString();

                        try {
                            // Only exceptions that are not AustinException are logged here.
                            if (!(e instanceof AustinException)) {
                                Logger.getLogger("jsp.footer").error("Not an AustinException", e);
                            }
                            String exceptionVisible = Configuration.getValue("exception_visible", "");
                            // Only when exception_visible is exactly true and the user is an
                            // Austin user does the stack trace replace the redirect script.
                            if ("true".equals(exceptionVisible) && ctx.isAustin()) {

                                // only show the error real details if exception_visible is true and the user is an Austin Employee
                                int buffeSize = 1000;
                                // This is only the initial capacity; CharArrayWriter grows as the
                                // trace needs.
                                CharArrayWriter cw = new CharArrayWriter(buffeSize);
                                PrintWriter pw = new PrintWriter(cw);
                                e.printStackTrace(pw);
                                staticErrorPage = UtilBean.showError(ctx, cw.toString());
                                pw.close();
                            }
                        } catch (Throwable t) {
                        } finally {
                            // Runs even if building the detailed output failed (the empty catch
                            // swallows that failure), so the redirect script is written in that
                            // case.
                            out.println(staticErrorPage);
                        }
                    } finally {
                        // Resources are cleaned up here even when rendering failed; the nested
                        // try/catch keeps failures here from escaping.
                        try {
                            //make sure we close the connection.
                            ctx.getDBContext().cleanUp();
                            // Ends the whole-page timing begun right after registerJSP, after the
                            // first connection cleanup.
                            ctx.getPerfLog().end(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());
                            // A transaction is opened before the performance log is dumped. The
                            // commit or rollback below ends it.
                            ctx.getDBContext().useTransaction();
                            // The returned id becomes the profile_id in the popup link below.
                            int pageId = ctx.getPerfLog().dump();

                            try {
                                // The profile link appears only when the session holds a
                                // PERF_POPUP entry. A failure here is logged and does not prevent
                                // the commit.
                                if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && ccdAllowPerformance) {
                                    String PROFILE_POPUP_PAGE
                                            = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append(
                                            "?profile_id=").append(pageId).toString();
                                    String profileLink = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",
                                            new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(PROFILE_POPUP_PAGE).append("'); return false;\"").toString(), false, null);
                                    out.println(UtilBean.showResult(ctx, new StringBuffer().append("Profile info for ").append(pageId).append(" ready at ").append(profileLink).toString()));
                                }
                            } catch (Throwable t) {
                                Logger l = Logger.getLogger("jsp.footer");
                                l.error("Could not display popup", t);
                            }
                            // Commits the work done since useTransaction, including the dump.
                            ctx.getDBContext().commit();
                        } catch (Throwable t) {
                              // Any failure from cleanup through commit is rolled back and logged.
                              // The final cleanUp runs either way.
                              ctx.getDBContext().rollback();
                            t.printStackTrace();
                            Logger l = Logger.getLogger("jsp.footer");
                            l.error("Performance: rollback", t);
                        } finally {
                            ctx.getDBContext().cleanUp();
                        }
                        // Undoes registerJSP once commit or rollback and cleanup have run.
                        FuzaoThread.unregisterThread();
                    }

                    // After rendering, a forward URL on the GUI context, set by this request or an
                    // earlier one, sends the request there instead. The login path never gets here
                    // because it has already left the loop.
                    if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
                        StringBuffer queryStr = new StringBuffer("");
                        HashMap forwardParams = ctx.getGUIContext().getJSPForwardParams();
                        // Parameters are joined in map iteration order, first with ? and then with
                        // &, without escaping: {a=1, b=2} can give ?a=1&b=2. An empty or null map
                        // adds nothing.
                        if (null != forwardParams && forwardParams.size() > 0) {
                            boolean isfirst = true;
                            Set set = forwardParams.entrySet();
                            Iterator i = set.iterator();
                            while (i.hasNext()) {
                                Map.Entry me = (Map.Entry) i.next();
                                String key = (String) me.getKey();
                                String value = (String) me.getValue();
                                if (isfirst) {
                                    queryStr.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
                                    isfirst = false;
                                } else {
                                    queryStr.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
                                }

                            }
                        }
                        // The query string's UTF-8 bytes are read back as ISO-8859-1, so each
                        // non-ASCII character becomes one character per byte; é, for example,
                        // turns into two characters. ASCII text is unchanged.
                        String returnURL = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).
                                append(new String(queryStr.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
                        // Cleared so that later requests of the session do not forward again.
                        ctx.getGUIContext().setJSPForwardURL(null);
                        //forward to the page that we should return to after login
                        // whatever is on the output buffer now should be discarded since we are going
                        // to bail out
                        out.clear();
                        // Buffered page output is dropped before forwarding. If the buffer has
                        // already been flushed, clear throws and the outer catch handles the
                        // exception.
                        pageContext.forward(returnURL);
                        // Leaves the do-while; the outer finally still releases the page context.
                        break;
                    }

                    out.write("\n");
                    out.write("\n");
                    out.write("\n");

                } catch (Throwable t) {
                    // Buffered output from the failed request is dropped before the error is
                    // handed on, but only when the writer is buffered.
                    if (out != null && out.getBufferSize() != 0) {
                        out.clearBuffer();
                    }

                    // The throwable is passed on only when a page context exists.
                    if (pageContext != null) {
                        pageContext.handlePageException(t);
                    }
                } finally {
                    while (!_jspx_iContext.empty()) {
                        Tag tag = (Tag) _jspx_iContext.pop();
                        tag.release();
                    }

                    // Returns the page context to the factory on every path, including the breaks
                    // after a forward.
                    if (_jspxFactory != null) {
                        _jspxFactory.releasePageContext(pageContext);
                    }
                }

                return;
            }
        } while (false);

    }


}
