/*
 * Renders the HTML detail view of one alert, an actionable event record picked by the alert_id
 * request parameter. _jspService first finds or creates the session-scoped AustinContext and
 * forwards to the login page when its security context is invalid. It then checks view access, may
 * switch the locale, logs user activity, and writes the header, the breadcrumb path and the
 * session-timeout script. The body loads the actionable row, its alert description and the
 * matching event name and group, fills a two-column TableBean, and prints it with back links and a
 * hidden form. A finally block cleans up the database context, closes and stores the performance
 * profile, commits or rolls back, and unregisters the thread, after which a pending forward URL in
 * the GUI context replaces the buffered output.
 */
package alerts;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.AlertLevelEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.event.Alerts;
import com.ibm.ccd.common.event.EventXML;
import com.ibm.ccd.common.gendb.GenEvtActActionables;
import com.ibm.ccd.common.gendb.GenEvtActActionablesTable;
import com.ibm.ccd.common.gendb.GenEvtAldAlertDescription;
import com.ibm.ccd.common.gendb.GenEvtAldAlertDescriptionTable;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

/**
 * Its only state is the static page id and a once-only init flag; all per-request data lives in
 * local variables of _jspService and in the session-scoped context object.
 */
public class alert_detail extends HttpJspBase {


    /**
     * Page id of this view: every lookup of URL, title, page id string, menu and access right is
     * keyed on it, and it is stored as the current submenu and page in the context. It is static
     * and not final, so assigning it changes every request served by this class.
     */
    static int subMenu = ResourceList.PAGE_OBJ_ALERT_DETAIL;

    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/alerts/alert_detail.jsp#2 $";
    static final String cvsTagName = "$Name$";

    /**
     * Set once the first request has run _jspx_init; it is tested both before and after taking the
     * lock on this instance so that concurrent first requests call init only once.
     */
    private static boolean _jspx_inited = false;

    /**
     * One-time initialization hook, called from the first request; it has no body.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Output goes to a buffered JspWriter (8192 bytes, auto-flush on). This is what lets the later
     * out.clear() calls throw away markup already written before a forward, which works only while
     * nothing has been flushed to the client yet.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        // Declared before the try so the outer catch and finally can test them for null when setup
        // fails early.
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Object page = this;

        try {
            // Double test: the unlocked check skips the lock on every later request, and the
            // locked check stops a second thread that waited on the lock from running init again.
            if (!_jspx_inited) {
              synchronized (this) {
                if (!_jspx_inited) {
                  _jspx_init();
                  _jspx_inited = true;
                }
              }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Set before the page context hands out its writer, so the charset applies to
            // everything written below.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments: no error page, session required, 8192-byte buffer, auto-flush on; the
            // session and writer used below come from this context.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            // Static markup and blank lines; these writes carry no logic and only shape the page
            // text.
            out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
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
            out.write("\n\n\n");
            out.write("\n\n");
            out.write("\n");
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

            // ensure response headers are set
            HTTPUtils.setHttpServletResponseHeadersForHTML(response);

            out.write("\n\n");
            out.write("\n\n\n");
            Object wayDone = null;
                                com.ibm.ccd.common.context.AustinContext ctx = null;
                                // Locking the session makes the lookup and the creation of the
                                // context one step, so two concurrent requests of the same session
                                // end up sharing one AustinContext rather than each storing its
                                // own.
                                synchronized (session) {
                                    ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                                    if (ctx == null){   
                                        try {
                                            // Created by class name through java.beans.Beans with
                                            // this servlet's class loader, then stored in session
                                            // scope so later pages of the session reuse the same
                                            // context.
                                            ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                                        }
                                        catch (ClassNotFoundException exc) {
                                            // A missing class is rethrown as
                                            // InstantiationException and any other creation
                                            // failure as ServletException; both land in the outer
                                            // catch and go to page-exception handling.
                                            throw new InstantiationException(exc.getMessage());
                                        }
                                        catch (Exception exc) {
                                            throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
                                        }
                                        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                                    }
                                }
            out.write("\n<html ");
            // Right-to-left locales get dir=RTL on the html element. This test uses the locale as
            // it was before any locale parameter below is applied.
            if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
            {
        out.write(" dir=\"RTL\" ");
            }
            out.write(">\n");

            // Wraps the raw request; every later parameter read in this method goes through this
            // wrapper.
            FuzaoRequest req = new FuzaoRequest (request);

            /**
             * Whether the performance profile popup may be shown
             */
            boolean showPerfProfile = true;

            // to start session and authenticate
            String login = StringUtils.checkString(req.getParameter("trigo_login"), null);

            // When trigo_login is present, the context is initialized from the request before the
            // validity check below, so a login request can be authenticated and served in the same
            // call.
            if (null != login)
            {
                ctx.initializeContextFromRequest(req);
            }

            // Unauthenticated branch: store a return URL, forward to the login page and stop. The
            // URL is rebuilt from the request URI plus query string only for the secure-invoker
            // page or when a login parameter was sent; otherwise null is stored.
            if (!ctx.getSecurityContext().isValid())
            {
                // Apply forward only to secure invokers and login
                String forwardUrl = (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != login)
                   ? new StringBuffer().append(req.getRequestURI()).append("?").append(req.getQueryString()).toString()
                   : null;

                // remember the requested URL and forward to the login page
                ctx.getGUIContext().setJSPForwardURL( forwardUrl );
                out.write("\n");
                // Drops the buffered markup so the forward starts from an empty response.
                out.clear();
                pageContext.forward(new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
                // Returning here leaves before the inner try, so neither its finally (database
                // cleanup, thread unregister) nor the forwarding block below runs for this
                // request.
                return;
            }

            try {
                // Registers the current thread under this page URL; the matching
                // FuzaoThread.unregisterThread call is the last step of the finally block below.
                FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

                // Init thread and profiles for this page
                AustinContext austinContext = ctx;
                // Resets the per-request performance log and opens the outer Page:: section, which
                // the finally block closes before dumping the log.
                austinContext.getPerfLog().reset();
                austinContext.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));

                // Denied when the user lacks the object action named after the page id plus
                // "__view" (for a page id P the action is P__view), unless the page is the
                // no-privilege or sign-out page or one of the exempt ids listed after the check.
                boolean denyAccess =
                    subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
                    && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
                    && !ctx.getSecurityContext().hasAccess(
                        ObjectActionInfo.getObjectActionId(new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString()))
                    // These pages are exempt from the view access check
                    && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
                    && subMenu != ResourceList.PAGE_OBJ_RENDERER
                    && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
                    && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
                    ;

                // Second denial reason: the page is flagged as Austin-only but the current context
                // is not an Austin one.
                boolean denyAccess2 = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

                // Mark the context invalid if the user lacks view access or the page is
                // Austin-only on a non-Austin platform, except for help pages
                if ( (denyAccess || denyAccess2) && ctx.getPageId(subMenu).indexOf("HELP_")!=0 ) {
                    // A denial only marks the context invalid. The header is still written, and
                    // the body then shows the no-privilege warning instead of the alert.
                    // indexOf(...)!=0 exempts every page id that starts with HELP_.
                    ctx.setValid(false);
                }

                // Recorded in the GUI context so menu rendering knows which submenu is active.
                ctx.getGUIContext().setCurrentSubMenu(subMenu);

                // Current company id; used below as the activity-log company when the context is
                // Austin.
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

                // To display characters properly according to the locale such as Chinese (GB18030) in JavaScript popup window (when hovering the mouse)
                String page_LocalePopName = ""; //style attribute for the popup cell, empty unless GB18030 is enabled.
                // Only the exact value "on" adds the font style. With the default "off" or any
                // other value, page_LocalePopName stays empty and the popup cell gets no extra
                // attribute.
                if ( Configuration.getValue("GB18030_enabled", "off").equals("on") )
                {
                    page_LocalePopName = "style=\"font-family:\u5b8b\u4f53-18030\"";
                }

                out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
                // Client-side show(obj) puts the selected option text of a select element into a
                // popup, measuring its width with a hidden first show. The server only injects the
                // optional font style into the cell's attributes.
                out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
                out.print(page_LocalePopName);
                out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

                /*
                 * Establish Austin tracing
                 */
                AustinTimer austinTiming = new AustinTimer();
                // A locale parameter is split on underscores into language, country and variant,
                // and missing parts stay empty. For example "de_CH" gives Locale("de", "CH", ""),
                // "de" gives Locale("de", "", ""), and any tokens after the third are ignored.
                if (null != req.getParameter("locale"))
                {
                    String newLocaleName = req.getParameter("locale");
                    String language = "";
                    String country = "";
                    String variant = "";
                    StringTokenizer st = new StringTokenizer(newLocaleName, "_");
                    if (st.hasMoreTokens())
                    {
                        language = st.nextToken();
                        if (st.hasMoreTokens())
                        {
                            country = st.nextToken();
                            if (st.hasMoreTokens())
                            {
                                variant = st.nextToken();
                            }
                        }
                    }
                    // Stored in the session's locale context, so it also applies to later pages;
                    // the second html tag below and the isBidiUser flag already use the new
                    // locale, but the first html tag was written with the old one.
                    ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
                }
                // Logging user activity
                if (((1 & ctx.getSecurityContext().getLogFlag()) == 1))
                {
                    // Reached only when bit 0 of the user's log flag is set: flag 5 (binary 101)
                    // logs, flag 4 (binary 100) does not. Each page view inserts one activity row
                    // with user, company, page id and the current time.
                    int lUserId = ctx.getSecurityContext().getUserId();
                    // Austin contexts log under the current company id; all others log under the
                    // company of the signed-in user.
                    int lCompanyId = ctx.isAustin() ? companyId: ctx.getSecurityContext().getCompanyId();
                    GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(lUserId, lCompanyId, subMenu, new Date()));
                }

                // Important so we remember what page we served.
                ctx.getLocalContext().setPage(subMenu);

                // Header section of the perf log; it is closed once the hidden page id fields have
                // been written.
                ctx.getPerfLog().begin("Page::Header::"+ctx.getPageURL(subMenu));

                // A display_look parameter rebuilds the GUI look before any look-dependent markup
                // is produced, such as the style sheet, paragraphs and bottom row.
                String display_look = req.getParameter("display_look");
                if (null != display_look)
                {
                    ctx.getGUIContext().buildLook(req.getParameter("display_look"));
                }

                // A second html element and the head follow; title, style sheet and fonts all come
                // from the context for this page id.
                out.write("\n\n<html ");
                if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
                {
            out.write(" dir=\"RTL\" ");
                }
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

                /**
                 * Warn the user before the session times out:
                 *   the warning is given when 1/6th of the maximum idle time is left.
                 */

                final int MAX_SESSION_IDLE_SECONDS = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
                // The warning step is one sixth of the idle limit. With the 1800 s default it is
                // 300 s, so the script fires after 1500 s (1500000 ms) and the message says 300/60
                // = 5 minutes. Integer division truncates: a 1000 s limit gives a 166 s step and a
                // 2-minute message.
                final int SESSION_WARNING_STEP = MAX_SESSION_IDLE_SECONDS/6;

                // The emitted script reschedules itself. Once the time since the last post reaches
                // the threshold, it asks the user and, on confirmation, submits a form to keep the
                // session alive; before that, it waits for the threshold minus the elapsed time.
                out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                out.print((MAX_SESSION_IDLE_SECONDS - SESSION_WARNING_STEP)  * 1000);
                out.write(")\n        {\n            if (window.confirm(\"");
                out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{(SESSION_WARNING_STEP/60) + ""}));
                out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((MAX_SESSION_IDLE_SECONDS - SESSION_WARNING_STEP)  * 1000);
                out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((MAX_SESSION_IDLE_SECONDS - SESSION_WARNING_STEP)  * 1000);
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                out.print((MAX_SESSION_IDLE_SECONDS - SESSION_WARNING_STEP)  * 1000);
                // This variant shows the confirmation in a small centered popup window, which
                // submits its own form and rearms the timer in its opener.
                out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
                out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{(SESSION_WARNING_STEP/60) + ""}));
                out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((MAX_SESSION_IDLE_SECONDS - SESSION_WARNING_STEP)  * 1000);
                out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((MAX_SESSION_IDLE_SECONDS - SESSION_WARNING_STEP) * 1000);
                // IE4 gets a hidden iframe plus a form that targets it; every other browser uses
                // the popup variant.
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((MAX_SESSION_IDLE_SECONDS - SESSION_WARNING_STEP) * 1000);
                out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((MAX_SESSION_IDLE_SECONDS - SESSION_WARNING_STEP) * 1000);
                out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
                out.print(UtilBean.getToolbarPos(ctx));
                out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

                // Build the HTML for the path of the active page
                StringBuffer pathHtml = new StringBuffer();
                // pathHtmlPart holds the breadcrumb cells built so far, starting with the
                // unlinked, full-width name of the current page.
                StringBuffer pathHtmlPart = new StringBuffer();
                TopMenu2 mainMenu = ctx.getMenu(subMenu);
                IColorScheme lookandfeel = ctx.getGUIContext().getColorScheme(mainMenu.getColorSchemeName());
                pathHtml.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

                pathHtmlPart.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
                pathHtmlPart.append("<b><font color='#111111'>");
                pathHtmlPart.append(mainMenu.getMainPageName(ctx));
                pathHtmlPart.append("</font></b>");
                pathHtmlPart.append("</td>");
                // Walks from the current menu up to the root. Each step puts a linked parent cell
                // and a separator in front of the cells gathered so far, so the root ends up
                // leftmost and the current page rightmost.
                while (mainMenu.getParentMenu() != null) {
                    mainMenu = mainMenu.getParentMenu();
                    // The topmost menu shows its own name and intermediate menus show their main
                    // page name. For menus Root > A > current, the cells read Root, separator, A,
                    // separator, current.
                    String name = (null == mainMenu.getParentMenu()) ? mainMenu.getName() : mainMenu.getMainPageName(ctx);

                    // The earlier cells are kept aside so they can be appended after the new
                    // parent cell.
                    StringBuffer tmpPathHtmlPart = pathHtmlPart;
                    pathHtmlPart = new StringBuffer();
                    pathHtmlPart.append("<td valign='middle' nowrap style='font-size:7pt'>");
                    pathHtmlPart.append("<a target=rightframe href='");
                    pathHtmlPart.append(ctx.getPageURL(mainMenu.getMainPageId()));
                    pathHtmlPart.append("'>");
                    pathHtmlPart.append("<b><font color='#111111'>");
                    pathHtmlPart.append(name);
                    pathHtmlPart.append("</font></b>");
                    pathHtmlPart.append("</a></td>");

                    pathHtmlPart.append("<td valign='middle'>");
                    pathHtmlPart.append(lookandfeel.getSeparatorImgTag(ctx));
                    pathHtmlPart.append("</td>");
                    pathHtmlPart.append(tmpPathHtmlPart);
                }

                // The finished table is written below into the parent frame's path_of_active_page
                // element. Its attributes use single quotes so it fits inside that double-quoted
                // script string.
                pathHtml.append(pathHtmlPart);
                pathHtml.append("</tr></table>");

                out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

                // "Remember this page" feature for myLinks
                if (ctx.getPageAddFlag(subMenu)
                    || ctx.getPageBookmarkableFlag(subMenu))
                {
                    // Pages flagged as addable or bookmarkable push a link into the left frame's
                    // LastVisitedModule list. The link markup is escaped for a JavaScript string
                    // literal before it is embedded.
                    String display = new StringBuffer("<a class=popupMenu target=rightframe href=\"").append(ctx.getPageURL(subMenu)).append("\">").append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">").append(ctx.getPageTitle(subMenu)).append("</td></a>").toString();

                    out.write("\n   page_bookmark_mylinks_submenu_id = '");
                    out.print(ctx.getPageId(subMenu));
                    // Each frame level is checked for null, so the script does nothing when the
                    // page is not loaded inside the expected frame set.
                    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
                    out.print(subMenu);
                    out.write("', '");
                    out.print(StringUtils.escapeForJS(display));
                    out.write("');\n           }\n        }\n    }\n");
                }

                out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                out.print(pathHtml.toString());
                out.write("\";\n    }\n}\n\n</script>\n\n");

                // Store pageId and pageStr in a hidden field.
                // This hidden field can be used later on when we need to know the
                // pageId or pageStr for the current JSP page.
                out.println(new StringBuffer("<input type=hidden name=pageId value='").append(subMenu).append("'>").toString());
                out.println(new StringBuffer("<input type=hidden name=pageStr value='").append(ctx.getPageId(subMenu)).append("'>").toString());

                // Ends the header section; the body section opens next and closes after the footer
                // marker.
                ctx.getPerfLog().end("Page::Header::"+ctx.getPageURL(subMenu));

                ctx.getPerfLog().begin("Page::Body::"+ctx.getPageURL(subMenu));

                // The context was set invalid by the access checks above. This branch shows the
                // warning paragraph, reads no alert data, and resets the flag so the next page
                // starts as valid.
                if (!ctx.isValid())
                {
                    out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
                    out.println(new StringBuffer().append(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()).append("<br>").toString());
                    out.println(ctx.getGUIContext().getLook().endParagraph());
                    // reset the validity flag
                    ctx.setValid(true);
                }
                else
                {
                    // Declared before the business block; both back links are assigned before any
                    // lookup can throw, because they are printed after the lookup's catch block.
                    BackLink backLink = null;
                    BackLink backLink2 = null;
                    int selectedCompany = 0;
                    int actionableId = 0;
                    int eventId = 0;
                    GenEvtActActionables actionable = null;
                    GenEvtAldAlertDescription aldAlertDescr = null;
                    String systemEventName = null;
                    String systemEventGroup = null;
                    TableBean alertTable = null;

        out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
        // Localized messages are escaped for JavaScript string literals before being embedded in
        // the smartrenderer object.
        out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
        out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
        out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
        out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
        out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
        out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
        // Depends only on the configured default locale being ja_JP, not on the locale of the
        // current user.
        out.print(Const.DEFAULT_LOCALE.equals("ja_JP")? "true" : "false" );
        out.write(";\n\n</script>\n");
        out.write("\n\n\n");

                    //////////////////////////////////////////////////////////////////////////////
                    // BUSINESS LOGIC start
                    /////////////////////////////////////////////////////////////////////

            // Contains the image to use when the cell's value is a specific text value.
            
            HashMap alertImageMapping = new HashMap();
            alertImageMapping.put(AlertLevelEnum.ERROR_ENUM.db,"alert_error_icon.gif");
            alertImageMapping.put(AlertLevelEnum.INFORMATION_ENUM.db,"alert_info_icon.gif");
            alertImageMapping.put(AlertLevelEnum.SYSTEM_ENUM.db,"alert_system_icon.gif");
            alertImageMapping.put(AlertLevelEnum.WARNING_ENUM.db, "alert_warning_icon.gif");

            // Create the back link
            backLink = new BackLink(req);
            // The checked id is used both in the back-link hidden field and for the row lookup
            // below.
            actionableId = Checks.checkActionableId(req.getParameter("alert_id"));
            // pass alert_id as a hidden field instead of in the query string
            backLink2 = backLink.addNewLink(Tools.getURL(ctx, subMenu), ctx.getMessage(ResourceList.ALERTS_INFO_ALERT_DETAIL).toString(),
            new StringBuffer("<input type=hidden name=alert_id value=").append(actionableId).append(">").toString());

            selectedCompany = ctx.getSecurityContext().getEffCmpId();

            try
            {
                // Returns the relevant action record.
                actionable = GenEvtActActionablesTable.getById(ctx, ctx.getCompanyId(), actionableId);

                aldAlertDescr = GenEvtAldAlertDescriptionTable.getById(ctx, actionable.getDescSubId());


                // Get the system event/alert information for the current company and actionable.
                eventId = EventXML.getEventId(aldAlertDescr.getEventName());
                // -1 means the event name is not known to EventXML and shows a none-available
                // message; otherwise the eventDesc entry at that index names the message resource.
                if (eventId == -1)
                {
                    systemEventName = ctx.getMessage(ResourceList.ALERTS_INFO_NONE_AVAILABLE).toString();
                }
                else
                {
                    systemEventName = ctx.getMessage(ResourceList.getId(EventXML.eventDesc[eventId])).toString();
                }

                // table to display alert

                alertTable = new TableBean(req, ctx, subMenu,
                                           aldAlertDescr.getAlertDescription(),
                                           2, null, null, "");

                // localize the event group name if it is a known group
                String eventGroupName = actionable.getEventGroupName();
                // Starts as the raw group name and is replaced by the localized name of the first
                // EventXML.groups entry equal to it, using the same index in groupsIndex; both
                // arrays must stay parallel.
                systemEventGroup = eventGroupName;
                for (int i = 0; i < EventXML.groups.length; i++)
                {
                    if (eventGroupName.equals(EventXML.groups[i]))
                    {
                        systemEventGroup = ctx.getMessage(ResourceList.getId(EventXML.groupsIndex[i])).toString();
                        break;
                    }
                }
                // Table rows, in order: group name with the alert's time stamp in the user's date
                // format, a level/description header, the level icon with the event name, the
                // alert conditions, and the event message text.
                alertTable.addRow(new String[] {
                                             new StringBuffer("<b><font size=3>").append(systemEventGroup).append("</font></b>").toString(),
                                             ctx.getDateContext().formatDateAsUserSpecified(actionable.getTimeStamp(), true)
                                         });

                // Add the header row for level and description

                alertTable.addRow(new String[] {
                                             ctx.getMessage(ResourceList.ALERTS_INFO_LEVEL).toString(),
                                             ctx.getMessage(ResourceList.ALERTS_INFO_SYSTEM_DESCRIPTION).toString()
                                         });

                // Add the level icon and event name to the table.
                String imageStr = null;
                // The stored level is upper-cased before it is compared with the enum db values,
                // so stored case does not matter; exactly one branch picks the icon image.
                if (actionable.getLevel().toUpperCase().equals(AlertLevelEnum.ERROR_ENUM.db))
                {
                    imageStr = ctx.getImageString(ResourceList.ALERTS_IMAGE_ALERT_ERROR_NEW_ICON,  "center",0);
                }
                else if (actionable.getLevel().toUpperCase().equals(AlertLevelEnum.INFORMATION_ENUM.db))
                {
                    imageStr = ctx.getImageString(ResourceList.ALERTS_IMAGE_ALERT_INFO_NEW_ICON,  "center",0);
                }
                else if (actionable.getLevel().toUpperCase().equals(AlertLevelEnum.SYSTEM_ENUM.db))
                {
                    imageStr = ctx.getImageString(ResourceList.ALERTS_IMAGE_ALERT_SYSTEM_ICON, "center",0);
                }
                else if (actionable.getLevel().toUpperCase().equals(AlertLevelEnum.WARNING_ENUM.db))
                {
                    imageStr = ctx.getImageString(ResourceList.ALERTS_IMAGE_ALERT_WARNING_ICON, "center",0);
                }

                alertTable.addRow(new String[] {
                        new StringBuffer("<center>").append(imageStr).append("</center>").toString(),
                        new StringBuffer("<b><font>").append(systemEventName).append("</font></b>").toString()});

                // Add the alert conditions to the table.
                alertTable.addRow(new String[] {
                                             ctx.getMessage(ResourceList.ALERTS_INFO_ALERT_CONDITIONS).toString(),
                                              Alerts.displayCondition(ctx,aldAlertDescr.getCondition()).toString()
                                         });

                // The event message text of the actionable is placed in the row as it is stored.
                alertTable.addRow(new String[] {
                                             ctx.getMessage(ResourceList.ALERTS_INFO_EVENT_MESSAGE).toString(),
                                             actionable.getText()
                                         });

                // Print the table.
                out.println(alertTable.displayTable());

            }
            catch (AustinException exc)
            {
                // Only the table is replaced by this error; the back links and forms below are
                // still written.
                out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.ALERT_ERROR_RETRIEVING_ALERT).toString(), exc));
            }

                    // Back to main menu Link
                    out.write("\n\n");
                    // Back-link table, then the TableBean form for this page, then sel_file_form,
                    // which posts to the document viewer with backLink2's fields so the viewer can
                    // link back here.
                    out.print(backLink.displayBackTable(ctx));
                    out.write("\n");
                    out.print(TableBean.displayForm(ctx,req,subMenu));
                    out.write("\n\n<form method=post name=sel_file_form action='");
                    out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_VIEW_DOCUMENT));
                    out.write("' onsubmit='return true'>\n<input type=hidden name=docstore_selected_path>\n");
                    out.print( backLink2.getIntoForm() );
                    out.write("\n</form>\n\n");

                    //////////////////////////////////////////////////
                    // HTML page body end

                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n\n\n<!-- start footer -->\n\n");

                }

                // Closes the body section; with the denied branch this section holds only the
                // warning paragraph.
                ctx.getPerfLog().end("Page::Body::"+ctx.getPageURL(subMenu));

        // Client time is measured from initialTime, set by script at the page start. Server time
        // comes from austinTiming, which started after the access checks.
        out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
        try
        {
            // send tracing info to client
            austinTiming.stop();
            // Any failure while timing is only printed to stderr, so it never breaks the page
            // output.
            out.println(new StringBuffer("sPerformance += \"[Server (ms): ").append(austinTiming.getDiff()).append("]\";").toString());
            // save data for statistical purposes
            AustinPerformance.update(subMenu, austinTiming.getDiff());
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
        out.write("\n// alert(sPerformance);\n</script>\n\n");
            // The look's bottom row closes the visible page before the body and html end tags.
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
            catch (Throwable e) {
                // Default to static page
                String localeInSession = new StringBuffer(StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue( UserSettingEnum.LOCALE_ENUM.db,
                                                                                                                               "DEFAULT_INSTANCE"), "")).append("").toString();

                // Fallback for any failure in the page work: a script that sends the top window to
                // the static error page, passing the user's LOCALE setting for DEFAULT_INSTANCE as
                // the locale parameter.
                String errMsg = new StringBuffer("<script language=\"JavaScript\">\ntop.document.location.href = \"").append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)).append("").append("?locale=").append(localeInSession).append("\"\n").append("</script>\n").toString();

                try
                {

                    // AustinException failures are not logged here; every other Throwable is
                    // logged under jsp.footer.
                    if (!(e instanceof AustinException))
                    {

                        Logger.getLogger("jsp.footer").error("Not an AustinException", e);
                    }

                    String exceptionVisible = Configuration.getValue("exception_visible", "");
                    // Only when exception_visible is exactly "true" and the context is Austin is
                    // the stack trace shown in an error box instead of the redirect script.
                    if ("true".equals(exceptionVisible) && ctx.isAustin())
                    {
                        CharArrayWriter charArrayWriter = new CharArrayWriter(1000);
                        PrintWriter printWriter = new PrintWriter(charArrayWriter);
                        e.printStackTrace(printWriter);
                        String stackTrace = charArrayWriter.toString();
                        errMsg = UtilBean.showError(ctx, stackTrace);
                        printWriter.close();
                    }

                }
                catch (Throwable ex)
                {
                }
                finally
                {
                    // Printed in finally, so the redirect script still reaches the client when
                    // building the stack-trace box throws.
                    out.println(errMsg);
                }
            }
            finally
            {


                try
                {

                    // The page's database work is cleaned up first. Then the outer perf section is
                    // closed and the log is dumped inside a new transaction, which is committed on
                    // success and rolled back on failure; cleanUp runs once more in the finally.
                    ctx.getDBContext().cleanUp();

                    ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
                    ctx.getDBContext().useTransaction();

                    // dump returns the id of the stored profile, which becomes the profile_id of
                    // the analysis link.
                    int profile_id = ctx.getPerfLog().dump();

                    try
                    {
                        // The link appears only while PERF_POPUP is set in the session;
                        // showPerfProfile stays true on this page.
                        if ((ctx.getSessionContext().getFromSession("PERF_POPUP") != null) && showPerfProfile)
                        {
                            String url = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(profile_id).toString();

                            String link = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",new StringBuffer("onClick=\"openTrigoPopupWin('").append(url).append("'); return false;\"").toString(), false, null);

                            out.println(UtilBean.showResult(ctx, new StringBuffer("Profile info for ").append(profile_id).append(" ready at ").append(link).toString()));
                        }

                    }
                    catch (Throwable e)
                    {
                        // A popup failure is only logged and does not stop the commit that
                        // follows.
                        Logger.getLogger("jsp.footer").error("Could not display popup", e);
                    }


                    ctx.getDBContext().commit();
                }
                catch (Throwable e)
                {
                    // Any failure in cleanup, dump or commit rolls back the performance
                    // transaction; cleanUp in the finally still runs.
                    ctx.getDBContext().rollback();

                    e.printStackTrace();
                    Logger.getLogger("jsp.footer").error("Performance: rollback", e);
                }
                finally {
                    ctx.getDBContext().cleanUp();
                }

                /**
                 * Always do this last
                 */
                FuzaoThread.unregisterThread();

            }

            /**
             * <JSP FORWARDING>
             */
            if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
            {
                // Some component may have stored a forward URL in the GUI context during this
                // request. Its parameters become a query string, the first after "?" and the rest
                // after "&": a=1 and b=2 give ?a=1&b=2, in the HashMap's iteration order.
                StringBuffer paramString = new StringBuffer("");
                HashMap params = ctx.getGUIContext().getJSPForwardParams();
                if (null != params && params.size() > 0)
                {
                    int i = 0;
                    Iterator param_set = params.entrySet().iterator();
                    while (param_set.hasNext())
                    {
                        Map.Entry param = (Map.Entry)param_set.next();
                        String paramName = (String)param.getKey();
                        String paramValue = (String)param.getValue();
                        if (i == 0)
                        {
                            paramString.append(new StringBuffer("?").append(paramName).append("=").append(paramValue).append("").toString());
                        }
                        else
                        {
                            paramString.append(new StringBuffer("&").append(paramName).append("=").append(paramValue).append("").toString());
                        }
                        i++;
                    }
                }
                // The query string's UTF-8 bytes are reread as ISO8859-1, so each non-ASCII
                // character becomes one char per UTF-8 byte (a two-byte character gives two
                // chars).
                String forwardUrl = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(paramString.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
                // clear the stored forward URL before forwarding
                ctx.getGUIContext().setJSPForwardURL(null);
                // Clear buffer
                out.clear();
                // The forward happens after the finally block, so cleanup, commit and thread
                // unregistering have already run. The stored URL is cleared so the next page does
                // not forward again, and return skips the trailing markup.
                pageContext.forward(forwardUrl);
                return;
            }
            /**
             * </JSP FORWARDING>
             */


            out.write("\n");
            out.write("\n");
            out.write("\n");
        } catch (Throwable t) {
            // An unhandled failure clears any buffered output and goes to the container's
            // page-exception handling; the finally releases the page context whether or not setup
            // got that far.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

}
