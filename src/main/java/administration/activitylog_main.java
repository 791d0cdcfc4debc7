/*
 * Serves the activity-log administration page as one servlet request handler. It gets or creates
 * the session's AustinContext and sends users without a valid security context to the login page.
 * It then checks view access for the page held in subMenu and writes the shared header, breadcrumb
 * and session-timeout scripts. In the body it first applies any posted changes (log flags, notify
 * flags, log deletion, notification emails), each in its own database transaction, then renders a
 * user table and a form for mailing a message to all or to logged-in users. Perf-log entries
 * opened along the way are closed and dumped in the final block, and a forward URL set on the GUI
 * context replaces the output with a forward.
 */
package administration;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.gendb.GenSecScuUserTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.EmailNotification;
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
import java.net.URLEncoder;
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
 * Per-request state lives in locals and in the session's AustinContext; the static fields hold the
 * page id, the one-time init flag and two constant strings.
 */
public class activitylog_main extends HttpJspBase {

    /**
     * Page id of this page. It selects the menu, the view-access check, the activity-log row, the
     * perf-log labels and the URLs this page posts and links back to. Being static and not final,
     * a change affects every request.
     */
    static int subMenu = ResourceList.PAGE_OBJ_ADM_ALG_MAIN;

    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/administration/activitylog_main.jsp#1 $";

    static final String cvsTagName = "$Name:  $";

    /**
     * Read outside the lock in _jspService and checked again inside it, so concurrent first
     * requests run _jspx_init only once.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has nothing to set up; _jspService still calls it once before setting _jspx_inited.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Runs the whole page in order: setup, login and access checks, header, body actions and
     * tables, footer, perf dump, then an optional forward. Once the login check passes, the inner
     * finally cleans the DB context and unregisters the thread whether or not rendering failed.
     * The outer catch hands any escaping Throwable to pageContext.handlePageException, and the
     * outer finally releases the page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        // Nothing in this method pushes onto this stack, but the outer finally still drains it.
        Stack _jspx_tagstack = new Stack();

        try {
            // Double-checked test on _jspx_inited: the unlocked read skips the lock on most
            // requests, and the locked read stops two first requests from both running init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Set before getPageContext and before any output is written.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments mean no error page URL, a required session, an 8192-character buffer and
            // auto-flush on. Because output is buffered, the later out.clear() calls can drop
            // markup already written before forwarding.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            // Non-null because the page context was created with a session required.
            session = pageContext.getSession();
            out = pageContext.getOut();

            // Fixed leading markup and blank lines. They only reach the buffer here and are
            // dropped if the request is forwarded to login.
            out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n\n\n\n");
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write("\n\n");
            // Output so far is still in the buffer, so response headers can still be set at this
            // point.
            HTTPUtils.setHttpServletResponseHeadersForHTML(response);
            out.write("\n\n");
            out.write('\n');
            out.write('\n');
            out.write('\n');
            AustinContext ctx = null;
            // Locks the session so two concurrent requests of one session cannot each create and
            // store their own AustinContext; the lookup and the store happen under the same lock.
            synchronized (session) {
                ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                if (ctx == null) {
                    try {
                        // A new context is created only on the session's first visit. A missing
                        // class becomes InstantiationException and any other failure a
                        // ServletException; both reach the outer catch.
                        ctx = (AustinContext) Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
                    }
                    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\n<html ");
            // Right-to-left direction for bidi locales; the same test is repeated for the second
            // html tag written with the header.
            if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                out.write(" dir=\"RTL\" ");
            }
            out.write(">\n");
            // From here on request refers to the FuzaoRequest wrapper, so every later getParameter
            // call goes through it.
            request = new FuzaoRequest(request);
            // Never changes, so only the PERF_POPUP session entry decides whether the profile link
            // is shown in the final block.
            boolean isPopup = true;
            // A non-null trigo_login makes the context initialize itself from this request before
            // the security check. It also makes the login forward remember this page's URL.
            String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
                if (null != trigoLogin) {
                    ctx.initializeContextFromRequest(request);
                }
                // Users without a valid security context go to login. The current URI and query
                // string are kept as the return target only for the secure-invoker page or a
                // trigo_login request; otherwise the target is set to null.
                if (!ctx.getSecurityContext().isValid()) {
                    String url = ((subMenu == (ResourceList.PAGE_OBJ_SECURE_INVOKER)) || (null != trigoLogin)) ? (request.getRequestURI() + "?" + request.getQueryString()) : null;
                    ctx.getGUIContext().setJSPForwardURL(url);
                    out.write('\n');
                    // Drops the buffered markup so only the login page's output reaches the
                    // client. The return skips the try below, so no perf entry or thread
                    // registration is left open.
                    out.clear();
                    pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
                    return;
                }
                try {
                    // Registration here pairs with FuzaoThread.unregisterThread in the finally
                    // below. The perf log is reset so this request's timings start empty, and the
                    // Page:: entry opened next is ended in that same finally.
                    com.ibm.ccd.common.util.FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
                    ctx.getPerfLog().reset();
                    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
                    // Access is denied unless the page is the no-privilege or sign-out page, or
                    // the user holds the action named page id plus '__view'; for page id X that is
                    // 'X__view'. The four checks below then lift the denial for the listed page
                    // ids.
                    boolean accessDenied = !((subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE) || (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT) || ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__" + "view")));
                    if (subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) accessDenied = false;
                    if (subMenu == ResourceList.PAGE_OBJ_RENDERER) accessDenied = false;
                    if (subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) accessDenied = false;
                    if (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT) accessDenied = false;
                    // True when the page's getPageAustinOnlyFlag is set and ctx.isAustin() is
                    // false.
                    boolean austinOnly = (ctx.getPageAustinOnlyFlag(subMenu)) && (!ctx.isAustin());
                    // Page ids starting with HELP_ (indexOf returns 0) are never marked invalid. A
                    // denial only marks ctx invalid; the body then shows a warning instead of the
                    // page content.
                    if ((accessDenied || austinOnly) && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
                        ctx.setValid(false);
                    }
                    ctx.getGUIContext().setCurrentSubMenu(subMenu);
                    // Kept for the activity-log insert below, which uses it for isAustin contexts.
                    int companyId = ctx.getCompanyId();
                    out.write("\n\n");
                    out.write('\n');
                    // do_submit points frmMain back at this page and submits only after a confirm.
                    // Each Get*CheckBoxes helper returns an array whether the name matches several
                    // checkboxes, one or none, so each Check*All function can loop over any count.
                    out.write("\n\n<script language=\"JavaScript\">\n\nfunction do_submit()\n{\n   var f = document.frmMain;\n   f.action= '");
                    out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_ALG_MAIN));
                    out.write("';\n   if ( !confirm(\"");
                    out.print(ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_SEND_NOTIFICATION).toString());
                    out.write("\") ) return;\n   f.submit();\n}\n\nfunction GetCheckBoxes(f)\n{\n    var aCbs;\n\n    if (f[\"cb\"] && f[\"cb\"].length)\n    {\n        aCbs = f[\"cb\"];\n    }\n    else\n    {\n        aCbs = new Array();\n        if (f[\"cb\"])\n        {\n            aCbs[0] = f[\"cb\"];\n        }\n    }\n\n    return aCbs;\n}\n\nfunction GetDelCheckBoxes(f)\n{\n    var aCbs;\n\n    if (f[\"del_cb\"] && f[\"del_cb\"].length)\n    {\n        aCbs = f[\"del_cb\"];\n    }\n    else\n    {\n        aCbs = new Array();\n        if (f[\"del_cb\"])\n        {\n            aCbs[0] = f[\"del_cb\"];\n        }\n    }\n\n    return aCbs;\n}\n\n\nfunction GetNfyCheckBoxes(f)\n{\n    var aCbs;\n\n    if (f[\"nfy_cb\"] && f[\"nfy_cb\"].length)\n    {\n        aCbs = f[\"nfy_cb\"];\n    }\n    else\n    {\n        aCbs = new Array();\n        if (f[\"nfy_cb\"])\n        {\n            aCbs[0] = f[\"nfy_cb\"];\n        }\n    }\n\n    return aCbs;\n}\n\nfunction GetUpdateNfyEmailCheckBoxes(f)\n{\n    var aCbs;\n\n    if (f[\"upd_nfy_cb\"] && f[\"upd_nfy_cb\"].length)\n    {\n        aCbs = f[\"upd_nfy_cb\"];\n    }\n    else\n    {\n        aCbs = new Array();\n        if (f[\"upd_nfy_cb\"])\n        {\n            aCbs[0] = f[\"upd_nfy_cb\"];\n        }\n    }\n\n    return aCbs;\n}\n\nfunction CheckAll(f)\n{\n    var aCbs = GetCheckBoxes(f);\n\n    for (var i = 0; i < aCbs.length; i++)\n    {\n        aCbs[i].checked = f.cbMaster.checked;\n    }\n}\n\nfunction CheckDelAll(f)\n{\n    var delCbs = GetDelCheckBoxes(f);\n    for ( var i = 0; i < delCbs.length; i++)\n    {\n        delCbs[i].checked = f.delMaster.checked;\n    }\n}\n\n\nfunction CheckNotifyAll(f)\n{\n    var aCbs = GetNfyCheckBoxes(f);\n\n    for (var i = 0; i < aCbs.length; i++)\n    {\n        aCbs[i].checked = f.notifyMaster.checked;\n    }\n}\n\nfunction CheckUpdateNotifyEmailAll(f)\n{\n    var aCbs = GetUpdateNfyEmailCheckBoxes(f);\n\n    for (var i = 0; i < aCbs.length; i++)\n    {\n        aCbs[i].checked = f.updateNotifyEmailMaster.checked;\n    }\n}\n\n</script>\n\n");
                    out.write("<!-- \n-- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n");
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
                    out.write('\n');
                    out.write('\n');
                    // Stays empty unless the GB18030_enabled setting is 'on', in which case the
                    // popup cell gets a font-family style.
                    String popupStyle = "";
                    if (Configuration.getValue("GB18030_enabled", "off").equals("on")) popupStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
                    out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
                    out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
                    out.print(popupStyle);
                    out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
                    // Server-side timer. It is stopped in the footer, and its difference is
                    // printed as the Server (ms) figure and passed to AustinPerformance.update.
                    AustinTimer perf = new AustinTimer();
                    // A locale parameter replaces the context's locale. It is split on '_' into at
                    // most language, country and variant: 'en_US' gives ('en', 'US', ''), 'de'
                    // gives ('de', '', ''), and tokens past the third are ignored.
                    if (null != request.getParameter("locale")) {
                        String localeStr = request.getParameter("locale");
                        String language = "";
                        String country = "";
                        String variant = "";
                        StringTokenizer st = new StringTokenizer(localeStr, "_");
                        if (st.hasMoreTokens()) {
                            language = st.nextToken();
                            if (st.hasMoreTokens()) {
                                country = st.nextToken();
                                if (st.hasMoreTokens()) {
                                    variant = st.nextToken();
                                }
                            }
                        }
                        ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
                    }
                    // bit 1 of the log flag enables page activity logging
                    if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
                        // Each view of this page while the user's log bit is set writes one
                        // activity row with user id, company, page id and the current time.
                        int userId = ctx.getSecurityContext().getUserId();
                        // isAustin contexts log under ctx.getCompanyId(); all others log under the
                        // security context's company.
                        int logCompanyId = (ctx.isAustin()) ? companyId : ctx.getSecurityContext().getCompanyId();
                        GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(userId, logCompanyId, subMenu, new Date()));
                    }
                    // Records the current page, then opens the Page::Header:: perf entry that is
                    // closed after the hidden page inputs.
                    ctx.getLocalContext().setPage(subMenu);
                    ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
                    // The look is rebuilt before its stylesheet is printed further down, so a new
                    // display_look already applies to this response.
                    if (null != request.getParameter("display_look")) ctx.getGUIContext().buildLook(request.getParameter("display_look"));
                    out.write("\n\n<html ");
                    if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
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
    // Session length in seconds, with 1800 as checkInt's default. The warning fires one sixth
    // before expiry. With 1800, beforeResetTimePeriod is 300, the scripts fire at (1800-300)*1000
    // = 1500000 ms, and the message reports 300/60 = 5 minutes.
    int trigoHttpSessionInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
    int beforeResetTimePeriod = trigoHttpSessionInterval / 6;
    // Once the time since the last post reaches the threshold, resetTrigoSessionIE4 asks the user
    // and submits the hidden reset form to /blank.jsp. Otherwise it re-arms for the remaining
    // time. resetTrigoSessionPopup does the same through a small popup window.
    out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out.print((trigoHttpSessionInterval - beforeResetTimePeriod) * 1000);
    out.write(")\n        {\n            if (window.confirm(\"");
    out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{(beforeResetTimePeriod / 60) + ""}));
    out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((trigoHttpSessionInterval - beforeResetTimePeriod) * 1000);
    out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((trigoHttpSessionInterval - beforeResetTimePeriod) * 1000);
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out.print((trigoHttpSessionInterval - beforeResetTimePeriod) * 1000);
    out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
    out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{(beforeResetTimePeriod / 60) + ""}));
    out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((trigoHttpSessionInterval - beforeResetTimePeriod) * 1000);
    out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((trigoHttpSessionInterval - beforeResetTimePeriod) * 1000);
    // IE4 browsers get a hidden iframe and reset form written into the page; all other browsers
    // use the popup path.
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((trigoHttpSessionInterval - beforeResetTimePeriod) * 1000);
    out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((trigoHttpSessionInterval - beforeResetTimePeriod) * 1000);
    out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
    out.print(UtilBean.getToolbarPos(ctx));
    out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
                    // The breadcrumb is built right to left. rightStr starts as the current page
                    // name, and each parent found is put in front as a link followed by a
                    // separator cell.
                    StringBuffer leftStr = new StringBuffer();
                    StringBuffer rightStr = new StringBuffer();
                    String cunSubMenuName = "";
                    TopMenu2 menu1 = ctx.getMenu(subMenu);
                    IColorScheme cs = ctx.getGUIContext().getColorScheme(menu1.getColorSchemeName());
                    leftStr.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
                    rightStr.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
                    rightStr.append("<b><font color='#111111'>");
                    rightStr.append(menu1.getMainPageName(ctx));
                    rightStr.append("</font></b></td>");
                    StringBuffer temp;
                    // walk up the menu tree, prepending each parent to the breadcrumb
                    while (null != menu1.getParentMenu()) {
                        menu1 = menu1.getParentMenu();
                        // The root menu shows getName() and every other ancestor its main page
                        // name. For a chain Root, Admin, this page, the loop runs twice and yields
                        // Root, separator, Admin, separator, page name, with links on the first
                        // two.
                        if (null == menu1.getParentMenu()) cunSubMenuName = menu1.getName(); else cunSubMenuName = menu1.getMainPageName(ctx);
                        // Swapping buffers this way puts the new cell before everything built so
                        // far.
                        temp = rightStr;
                        rightStr = new StringBuffer();
                        rightStr.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
                        rightStr.append(ctx.getPageURL(menu1.getMainPageId()));
                        rightStr.append("'><b><font color='#111111'>");
                        rightStr.append(cunSubMenuName);
                        rightStr.append("</font></b></a></td>");
                        rightStr.append("<td valign='middle'>" + cs.getSeparatorImgTag(ctx) + "</td>");
                        rightStr.append(temp);
                    }
                    leftStr.append(rightStr);
                    leftStr.append("</tr></table>");
                    out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
                    // Pages with the add or bookmarkable flag register a link in the left frame's
                    // LastVisitedModule if the nested frames and that object exist. str is
                    // JS-escaped because it is printed inside a quoted string.
                    if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
                        String str = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">" + "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" " + "onMouseOut=this.style.backgroundColor=\"\">" + ctx.getPageTitle(subMenu) + "</td></a>";
                        out.write("\n   page_bookmark_mylinks_submenu_id = '");
                        out.print(ctx.getPageId(subMenu));
                        out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
                        out.print(subMenu);
                        out.write("', '");
                        out.print(StringUtils.escapeForJS(str));
                        out.write("');\n           }\n        }\n    }\n");
                    }
                    // Puts the breadcrumb into the parent window's path_of_active_page element
                    // when the parent and that element exist.
                    out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                    out.print(leftStr.toString());
                    out.write("\";\n    }\n}\n\n</script>\n\n");
                    // Page id as a number and as its string id, written before frmMain and so
                    // outside any form.
                    out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
                    out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
                    ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
                    ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
                    // An invalid ctx here means the access check above failed. A warning paragraph
                    // replaces the page body, and the flag is set back to true so the context does
                    // not stay invalid for the next request.
                    if (!ctx.isValid()) {
                        out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
                        out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
                        out.println(ctx.getGUIContext().getLook().endParagraph());
                        ctx.setValid(true);
                    } else {
                        // Localized sync-fail and item-modified messages are JS-escaped into the
                        // SMARTRENDERER object for client scripts.
                        out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
                        out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
                        out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
                        out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
                        out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
                        out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
                        out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
                        out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
                        out.write(";\n\n</script>\n");
                        out.write('\n');
                        // Set only by the update and notify branches, so deleting logs or updating
                        // emails alone shows no saved notice.
                        boolean saved = false;
                        // frmMain always posts its hidden update, notify, delete and update_emails
                        // fields, so every submit of it runs all four branches below and the
                        // checkboxes decide what changes. Here every user's log flag is first
                        // written as 0 (all users for isAustin contexts, this company's
                        // otherwise), then flag 1 is written for each checked cb id.
                        if (null != request.getParameter("update")) {
                            String[] logEnabledCb = request.getParameterValues("cb");
                            GenSecScuUser user = new GenSecScuUser();
                            // The commit comes only after every checked id succeeds. A 0 return
                            // throws AustinException before the commit, and the exception goes to
                            // the catch further down.
                            ctx.getDBContext().useTransaction();
                            user.setLogFlag(0);
                            user.setCompanyId(ctx.getCompanyId());
                            if (ctx.isAustin()) GenSecScuUserTable.setActivityLoggingForAll(ctx, user); else GenSecScuUserTable.setActivityLoggingForCompany(ctx, user);
                            if (null != logEnabledCb) {
                                int src_cb_len = logEnabledCb.length;
                                for (int i = 0; i < src_cb_len; ++i) {
                                    user.setLogFlag(1);
                                    user.setUserId(Checks.checkUserId(logEnabledCb[i]));
                                    int ret = GenSecScuUserTable.setActivityLogging(ctx, user);
                                    if (0 == ret) {
                                        throw new AustinException(ctx.getMessage(ResourceList.ADMIN_ERROR_GENERIC_ERROR, null));
                                    }
                                }
                            }
                            ctx.getDBContext().commit();
                            saved = true;
                        }
                        // Runs after the update branch has committed, so getById reads flags
                        // already rewritten there. Each checked, existing user gets 3 OR its
                        // stored flag, so a stored 4 becomes 7. Ids with no user row are skipped,
                        // and unchecked notify boxes are not written by this branch.
                        if (null != request.getParameter("notify")) {
                            GenSecScuUser user = new GenSecScuUser();
                            String entityId = null;
                            String[] nfy_cb = request.getParameterValues("nfy_cb");
                            ctx.getDBContext().useTransaction();
                            if (null != nfy_cb) {
                                int nfy_cb_len = nfy_cb.length;
                                for (int i = 0; i < nfy_cb_len; ++i) {
                                    GenSecScuUser user2 = GenSecScuUserTable.getById(ctx, Checks.checkUserId(nfy_cb[i]));
                                    if (null != user2) {
                                        // notification needs page logging too, so set bits 1 and 2
                                        user.setLogFlag(3 | user2.getLogFlag());
                                        user.setUserId(Checks.checkUserId(nfy_cb[i]));
                                        int ret = GenSecScuUserTable.setActivityLogging(ctx, user);
                                        if (0 == ret) {
                                            throw new AustinException(ctx.getMessage(ResourceList.ADMIN_ERROR_GENERIC_ERROR, null));
                                        }
                                    }
                                }
                            }
                            ctx.getDBContext().commit();
                            saved = true;
                        }
                        // Deletes the activity-log rows of each checked del_cb user; this branch
                        // does not touch log flags.
                        if (null != request.getParameter("delete")) {
                            String[] del_cb = request.getParameterValues("del_cb");
                            ctx.getDBContext().useTransaction();
                            if (null != del_cb) {
                                int del_cb_len = del_cb.length;
                                for (int j = 0; j < del_cb_len; ++j) GenSecLogUseractivityTable.delByUser(ctx, Checks.checkUserId(del_cb[j]));
                            }
                            ctx.getDBContext().commit();
                        }
                        // For each checked upd_nfy_cb id, the address is read from the text field
                        // named notify_email_ plus that id, so id 42 reads notify_email_42. A
                        // missing field skips the id, and a 0 update count aborts before the
                        // commit.
                        if (null != request.getParameter("update_emails")) {
                            GenSecScuUser user = new GenSecScuUser();
                            String[] ute_cb = request.getParameterValues("upd_nfy_cb");
                            ctx.getDBContext().useTransaction();
                            if (null != ute_cb) {
                                int ute_cb_len = ute_cb.length;
                                for (int j = 0; j < ute_cb_len; ++j) {
                                    String email = request.getParameter("notify_email_" + Checks.checkUserId(ute_cb[j]));
                                    if (null != email) {
                                        user.setUserId(Checks.checkUserId(ute_cb[j]));
                                        user.setNotifyEmail(email);
                                        int ret = GenSecScuUserTable.updNotifyEmail(ctx, user);
                                        if (0 == ret) throw new AustinException(ctx.getMessage(ResourceList.ADMIN_ERROR_GENERIC_ERROR, null));
                                    }
                                }
                            }
                            ctx.getDBContext().commit();
                        }
                        // The saved notice appears above the table once either flag branch has
                        // committed.
                        if (saved) out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_CHANGES_HAVE_BEEN_SAVED).toString()));
                        out.write("\n\n");
                        out.print(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_ACTIVITY_LOG).toString(), -1));
                        out.write('\n');
                        out.print(ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_ACTIVITY_LOG_DESCRIPTION).toString());
                        out.write('\n');
                        out.print(ctx.getGUIContext().getLook().endParagraph());
                        // frmMain posts back to this page, and its hidden fields drive the four
                        // branches above.
                        out.write("\n\n<form method=post name=\"frmMain\" action=\"");
                        out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_ALG_MAIN));
                        out.write("\" onsubmit=\"return true\">\n<input type=hidden name=update>\n<input type=hidden name=notify>\n<input type=hidden name=delete>\n<input type=hidden name=update_emails>\n");
                        // 'lastname' is the default. Any other value, such as 'company' from the
                        // company header link, selects company ordering.
                        String order_by = StringUtils.checkString(request.getParameter("order_by"), "lastname");
                        String[][] companyUsers = null;
                        String[][] loggedInUsers = null;
                        int[] checkLoggedInUsers = null;
                        int usersPerCompany = 9;
                        // isAustin contexts see every logged-in user, others only their own
                        // company's; the user list below is split the same way.
                        if (ctx.isAustin()) loggedInUsers = QueryExec.getLoggedinUsers(ctx); else {
                            loggedInUsers = QueryExec.getLoggedinUsersCompany(ctx, ctx.getCompanyId());
                        }
                        // Column 0 of each logged-in row is a user id, converted to int here for
                        // the active check in each table row.
                        checkLoggedInUsers = new int[loggedInUsers.length];
                        if (null != loggedInUsers && loggedInUsers.length > 0) {
                            for (int i = 0; i < loggedInUsers.length; i++) {
                                checkLoggedInUsers[i] = Checks.checkUserId(loggedInUsers[i][0]);
                            }
                        }
                        if (order_by.equals("lastname")) {
                            if (ctx.isAustin()) {
                                companyUsers = QueryExec.getAllUserOrderbyLastname(ctx);
                            } else {
                                companyUsers = QueryExec.getCompanyUserOrderbyLastname(ctx, ctx.getCompanyId());
                            }
                        } else {
                            if (ctx.isAustin()) {
                                companyUsers = QueryExec.getAllUserOrderbyCompany(ctx);
                            } else {
                                companyUsers = QueryExec.getCompanyUserOrderbyCompany(ctx, ctx.getCompanyId());
                            }
                        }
                        // Eight column headers. The same array is then reused as the row buffer,
                        // with k running 0 to 7 in the same column order.
                        String[] headers = { "", "<A HREF='" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_ALG_MAIN) + "?order_by=lastname' TITLE='" + ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_SORT_BY_LAST_NAME).toString() + "'>" + ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_USER).toString() + "</A>", "<A HREF='" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_ALG_MAIN) + "?order_by=company' TITLE = '" + ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_SORT_BY_COMPANY_NAME).toString() + "'>" + ctx.getMessage(ResourceList.PERFORMANCE_INFO_COMPANY).toString() + "</A>", ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_PAGES_VISITED).toString(), "<input type=checkbox name='cbMaster' onclick=javascript:CheckAll(this.form)> " + ctx.getMessage(ResourceList.CONSOLE_INFO_LOG_LABEL).toString(), "<input type=checkbox name='notifyMaster' onclick=javascript:CheckNotifyAll(this.form)> " + ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_NOTIFY).toString(), "<input type=checkbox name='delMaster' onclick=javascript:CheckDelAll(this.form)> " + ctx.getMessage(ResourceList.CATALOG_JAVASCRIPT_DELETE).toString(), "<input type=checkbox name='updateNotifyEmailMaster' onclick=javascript:CheckUpdateNotifyEmailAll(this.form)> " + ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_UPDATE_NOTIFICATION_EMAIL).toString() };
                        String logged_users = new String("");
                        // 'All' or 'Logged' from the radio buttons of the notify table. It is read
                        // here because recipients are gathered while the table rows are built.
                        String EMAIL_USER = request.getParameter("EmailUser");
                        TableBean tb = new TableBean(null, ctx, subMenu, ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_USERS_MONITORED).toString(), usersPerCompany, headers, null, "");
                        if (null != companyUsers && companyUsers.length > 0) {
                            // Each companyUsers row is read as [0] user id, [1] company name, [2]
                            // log flag, [3] address used for the message, [4] notification address
                            // shown in the text field.
                            for (int i = 0; i < companyUsers.length; ++i) {
                                // With 0 as checkInt's default, a flag that cannot be read leaves
                                // the log and notify boxes unchecked.
                                int user_log_flag = StringUtils.checkInt(companyUsers[i][2], 0);
                                int userid = Checks.checkUserId(companyUsers[i][0]);
                                String company_nm = companyUsers[i][1];
                                int k = 0;
                                // Column 0 shows the active image if the id is among the logged-in
                                // users, else a blank. With 'Logged', the address is appended once
                                // per match, so an id listed twice is added twice.
                                headers[k] = " ";
                                for (int j = 0; j < checkLoggedInUsers.length; j++) {
                                    if (userid == checkLoggedInUsers[j]) {
                                        headers[k] = ctx.getImage(ResourceList.COMMON_IMAGE_ACTIVE_BUTTON).toString(-1, -1, "absmiddle");
                                        if (EMAIL_USER != null && EMAIL_USER.equalsIgnoreCase("Logged")) {
                                            // Recipients build up as ';'-prefixed entries:
                                            // addresses a and b give ';a;b'. An empty string means
                                            // nobody was chosen, and no mail is sent.
                                            logged_users = logged_users + ";" + companyUsers[i][3];
                                        }
                                    }
                                }
                                if (EMAIL_USER != null && EMAIL_USER.equalsIgnoreCase("All")) {
                                    logged_users = logged_users + ";" + companyUsers[i][3];
                                }
                                // Moves past column 0, which the loop above wrote at index k
                                // without advancing it.
                                k++;
                                headers[k++] = UtilBean.displayUser(ctx, userid);
                                headers[k++] = StringUtils.escapeForHTML(company_nm);
                                // Links to the login history (company name URL-encoded in
                                // Const.CHARSET_VALUE, with null treated as empty), to the full
                                // activity log, and to its summary (summary=1) for this user.
                                headers[k++] = "<A HREF='" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_LOGIN_HISTORY_VIEW) + "?user_id=" + userid + "&company_name=" + URLEncoder.encode(StringUtils.checkString(company_nm, ""), Const.CHARSET_VALUE) + "'>" + ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_SESSIONS).toString() + "</A>" + ctx.getMessage(ResourceList.CATALOG_INFO_COMMA).toString() + "<A HREF='" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_ALG_VIEWLOG) + "?user_id=" + userid + "'>" + ctx.getMessage(ResourceList.CONSOLE_INFO_LOG_LABEL).toString() + "</A>" + ctx.getMessage(ResourceList.CATALOG_INFO_COMMA).toString() + "<A HREF='" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_ALG_VIEWLOG) + "?summary=1&user_id=" + userid + "'>" + ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_SUMMARY).toString() + "</A>";
                                // The log box is checked when bit 1 is set; the notify box only
                                // when bits 1 and 2 are both set. Flag 1 checks log only, 3 checks
                                // both, and 2 checks neither.
                                headers[k++] = "<input type=checkbox name=cb value=" + userid + " " + ((1 == (user_log_flag & 1)) ? "CHECKED" : "") + ">";
                                headers[k++] = "<input type=checkbox name=nfy_cb value=" + userid + " " + ((3 == (user_log_flag & 3)) ? "CHECKED" : "") + ">";
                                headers[k++] = "<input type=checkbox name=del_cb value=" + userid + " >";
                                // The text field's name carries the user id, so the update_emails
                                // branch can pair each checked box with its address.
                                headers[k++] = "<input type=checkbox name=upd_nfy_cb value=" + userid + " > &nbsp;" + "<input class=\"form\" type=text name=notify_email_" + userid + " value='" + StringUtils.escapeForHTML(companyUsers[i][4]) + "'" + " size=40>";
                                tb.addRow(headers);
                            }
                        }
                        out.println(tb.displayTable());
                        out.write("\n\n<p>\n");
                        out.print(UtilBean.getSubmitButton(ctx, ctx.getMap(ResourceList.ADMINISTRATION_MAP_UPDATE_TEXT), "frmMain", true));
                        out.write("\n<p>\n");
                        String sMessage = "";
                        String sSubject = "";
                        // The message textarea is inside frmMain, so any submit of it sends a
                        // message value, possibly empty. Mail goes out only when EmailUser
                        // gathered recipients above, using the first subject and message values.
                        if (null != request.getParameterValues("message")) {
                            sMessage = (request.getParameterValues("message"))[0];
                            if (null != request.getParameterValues("subject")) sSubject = (request.getParameterValues("subject"))[0];
                            if (!logged_users.equals("")) {
                                // sendNotification's boolean picks the success notice or the error
                                // notice.
                                if (EmailNotification.sendNotification(ctx, sMessage, logged_users, sSubject)) {
                                    out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_EMAIL_SENT_SUCCESSFULLY).toString()));
                                } else {
                                    out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.GENERIC_ERROR_ERROR_SENDING_EMAIL).toString()));
                                }
                            }
                        }
                        out.write("\n\n\n");
                        String[] emailHeader = { "", "" };
                        // Notify table: subject field, message textarea, and the two EmailUser
                        // radios that choose recipients on the next post.
                        TableBean tb2 = new TableBean(request, ctx, subMenu, ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_NOTIFY_USERS).toString(), 2, null, emailHeader, "");
                        String[] dataRow = new String[2];
                        String[] align = { "nowrap", "" };
                        dataRow[0] = ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_SUBJECT).toString();
                        dataRow[1] = "<input class=\"form\" type=text name=subject size=64 maxlength=256>";
                        tb2.addRow(dataRow, align);
                        String[] dataRow2 = new String[2];
                        int[] align2 = { 1, 2 };
                        dataRow2[0] = ctx.getMessage(ResourceList.QUEUE_INFO_MESSAGE).toString();
                        dataRow2[1] = "<textarea name=message cols=50 rows=10 wrap=soft></textarea>";
                        tb2.addRow(dataRow2, align2);
                        String[] dataRow3 = new String[2];
                        int[] align3 = { 1, 2 };
                        dataRow3[0] = "<input type=radio name=EmailUser value=All>";
                        dataRow3[1] = ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_SEND_MESSAGE_TO_ALL_USERS).toString();
                        tb2.addRow(dataRow3, align3);
                        String[] dataRow4 = new String[2];
                        int[] align4 = { 1, 2 };
                        dataRow4[0] = "<input type=radio name=EmailUser value=Logged>";
                        dataRow4[1] = ctx.getMessage(ResourceList.ACTIVITYLOG_INFO_SEND_MESSAGE_TO_CURRENT_USERS).toString();
                        tb2.addRow(dataRow4, align4);
                        out.println(tb2.displayTable());
                        out.write("\n\n</form>\n\n");
                        // The send button is written after the closing form tag. It reaches
                        // frmMain through do_submit, which finds the form by name and submits only
                        // after the confirm.
                        out.print(UtilBean.getSubmitButtonJS(ctx, ctx.getMap(ResourceList.COMMON_MAP_SEND), "onclick='do_submit(); return false'", true));
                        out.write("\n\n");
                        out.print(TableBean.displayForm(ctx, request, subMenu));
                        out.write("\n\n");
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write("\n\n\n<!-- start footer -->\n\n");
                    }
                    ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
                    // Client time is measured from initialTime, set in the header script; the
                    // server figure is appended below.
                    out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
                    // Timer and statistics failures are only printed, so the footer and closing
                    // tags are still written.
                    try {
                        perf.stop();
                        out.println("sPerformance += \"[Server (ms): " + perf.getDiff() + "]\";");
                        AustinPerformance.update(subMenu, perf.getDiff());
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    out.write("\n// alert(sPerformance);\n</script>\n\n");
                    out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));
                    out.write("\n\n</body>\n</html>\n");
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write('\n');
                    out.write("\n\n");
                    out.write('\n');
                } catch (Throwable t) {
                    // Any Throwable from the checks, actions or rendering lands here. The default
                    // output is a script that sends the top window to the static error page,
                    // passing the user's locale setting.
                    String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                    String sRet = "<script language=\"JavaScript\">\n" + "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + locale + "\"\n" + "</script>\n";
                    try {
                        // Failures other than AustinException are logged to jsp.footer. When
                        // exception_visible is 'true' and ctx.isAustin() holds, the stack trace is
                        // shown instead of the redirect script.
                        if (!(t instanceof AustinException)) Logger.getLogger("jsp.footer").error("Not an AustinException", t);
                        if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
                            CharArrayWriter writer = new CharArrayWriter(1000);
                            PrintWriter pw = new PrintWriter(writer);
                            t.printStackTrace(pw);
                            sRet = UtilBean.showError(ctx, writer.toString());
                            pw.close();
                        }
                    } catch (Throwable t1) {
                    } finally {
                        out.println(sRet);
                    }
                } finally {
                    // Cleans up the request's DB context, then closes the Page:: perf entry and
                    // stores the perf log in its own transaction. The id returned by dump feeds
                    // the optional profile link. Any failure rolls back, and the second cleanUp
                    // runs either way.
                    try {
                        ctx.getDBContext().cleanUp();
                        ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
                        ctx.getDBContext().useTransaction();
                        int profileId = ctx.getPerfLog().dump();
                        try {
                            // Shown only when the session holds PERF_POPUP. A display failure is
                            // logged and does not stop the commit.
                            if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && isPopup) {
                                String profileUrl = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId;
                                String profileButton = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + profileUrl + "'); return false;\"", false, null);
                                out.println(UtilBean.showResult(ctx, "Profile info for " + profileId + " ready at " + profileButton));
                            }
                        } catch (Throwable t) {
                            Logger.getLogger("jsp.footer").error("Could not display popup", t);
                        }
                        ctx.getDBContext().commit();
                    } catch (Throwable t) {
                        ctx.getDBContext().rollback();
                        t.printStackTrace();
                        Logger.getLogger("jsp.footer").error("Performance: rollback", t);
                    } finally {
                        ctx.getDBContext().cleanUp();
                    }
                    // Pairs with registerJSP above and runs whether the page succeeded or not.
                    FuzaoThread.unregisterThread();
                }
                // Runs after rendering. If any step set a forward URL on the GUI context, the page
                // output is dropped and the request is forwarded there.
                if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
                    String param = "";
                    StringBuffer pb = new StringBuffer(param);
                    int parmNum = 0;
                    HashMap hm = ctx.getGUIContext().getJSPForwardParams();
                    // Parameters are joined into a query string in the map's iteration order,
                    // values as they are: {a=1, b=2} gives '?a=1&b=2'.
                    if (null != hm && hm.size() > 0) {
                        for (Map.Entry mapEntry : (Set<Map.Entry>) hm.entrySet()) {
                            String key = (String) mapEntry.getKey();
                            String value = (String) mapEntry.getValue();
                            if (parmNum == 0) pb.append("?" + key + "=" + value + ""); else pb.append("&" + key + "=" + value + "");
                            parmNum++;
                        }
                    }
                    // The query's UTF-8 bytes are read back as ISO8859-1, one char per byte, so a
                    // two-byte character such as é becomes two chars.
                    String urlString = ctx.getGUIContext().getJSPForwardURL() + new String(pb.toString().getBytes("UTF-8"), "ISO8859-1");
                    // Cleared before forwarding so a later request of this session does not
                    // forward again.
                    ctx.getGUIContext().setJSPForwardURL(null);
                    out.clear();
                    pageContext.forward(urlString);
                    return;
                }
                out.write('\n');
                out.write('\n');
                out.write('\n');
        } catch (Throwable t) {
            // When the writer has a buffer, its contents are discarded before the page-exception
            // handler writes its output.
            if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            while (!_jspx_tagstack.empty()) ((Tag) _jspx_tagstack.pop()).release();
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
