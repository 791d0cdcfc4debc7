/*
 * Renders an administration help page that lists links to the scripts console and the script
 * sandbox, showing each one only when the signed-in user has view access to it. Each request runs
 * through _jspService. It fetches or creates the session-scoped AustinContext and forwards to the
 * login page when the security context is invalid. Otherwise it checks page privileges, logs user
 * activity, and writes the head, the session-timeout script, the breadcrumb trail, the body and
 * the footer into the buffered JspWriter. Perf-log sections wrap the header, the body and the
 * whole page, and a finally block cleans up and commits the database context. A forward URL stored
 * on the GUI context, when set, then replaces the rendered output.
 */
package administration;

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

public class scripts_help extends HttpJspBase {
	/**
	 * Page constant for this help page. Every lookup of page id, URL, title, menu, flags and perf
	 * labels below passes it, and it is also the page number written to the activity log and to
	 * the hidden pageId field.
	 */
	static int subMenu = ResourceList.PAGE_OBJ_SCRIPTS_PAGES;

    public scripts_help() {
    }

    /**
     * Checked at the start of _jspService, once outside and once inside the lock, so a thread that
     * passed the first check cannot run _jspx_init again after another thread has already done it.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    /**
     * Output goes to the page context's buffered writer, so anything written before a forward can
     * still be discarded with out.clear(). A Throwable escaping the inner blocks reaches the outer
     * catch, which clears the buffer and passes it to handlePageException.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

	JspFactory _jspxFactory = null;
	PageContext pageContext = null;
	HttpSession session = null;
	JspWriter out = null;
	Stack tagStack = new Stack();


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
	    // The content type is set before the page context and its writer are created. The meta tag
	    // in the head declares Const.CHARSET_VALUE separately.
	    response.setContentType("text/html;charset=ISO-8859-1");
	    // The arguments ask for a session and an 8192-character buffer that flushes automatically
	    // when full; the empty string means no error page URL.
	    pageContext = _jspxFactory.getPageContext(this, request, response,
	    			"", true, 8192, true);
	    pageContext.getServletContext();
	    pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();

	    
	    out.write("<!---- Acme Confidential\n");
	    out.write("-- OCO Source Materials\n");
	    out.write("-- 5724-I68.\n");
	    out.write("-- Â© Copyright Acme Ltd. 2000, 2007 - All Rights Reserved.\n");
	    out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure\n");
	    out.write(" -- restricted by GSA ADP Schedule Contract with Acme Ltd.\n");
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
	    out.write("\n\n");

	HTTPUtils.setHttpServletResponseHeadersForHTML(response);

	    out.write("\n\n");
	    out.write("\n\n\n");

	    AustinContext austinCtx = null;
	    // Locking on the session keeps two concurrent requests from one user from each creating a
	    // context and overwriting the other's "ctx" attribute.
	    synchronized (session) {
		austinCtx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
		if (austinCtx == null){
		    try {
			Object _jspx_new_austinCtx = 
			    Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
			austinCtx = (AustinContext) _jspx_new_austinCtx;
		    } catch (ClassNotFoundException exc) {
			// A missing class surfaces as InstantiationException and any other instantiation
			// failure as ServletException; both fall to the outer catch and handlePageException.
			throw new InstantiationException(exc.getMessage());
		    } catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
		    }
		    pageContext.setAttribute("ctx", austinCtx, PageContext.SESSION_SCOPE);
		}
	    }

	    out.write("\n");
	    out.write("<html ");

    // Bidi locales get dir="RTL" on the html element. The same test is repeated for the second
    // html tag and for the isBidiUser script flag.
    if (LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale())) {
    	out.write(" dir=\"RTL\" ");
    }

	    out.write(">\n");


	HttpServletRequest httpReq = new FuzaoRequest(request);

	boolean showPerf = true;
    String strLogin = StringUtils.checkString(httpReq.getParameter("trigo_login"), null);

    // A request carrying trigo_login initializes the context from its parameters before the
    // validity test, so the test below sees the result of that login.
    if (null != strLogin) {
    	austinCtx.initializeContextFromRequest(httpReq);
    }

    if (!(austinCtx.getSecurityContext().isValid())) {
        String originalURL = null;
        // The return URL (request URI plus query string) is kept only when this page is the secure
        // invoker or a login parameter was sent; otherwise null is stored as the forward URL.
        if (subMenu != ResourceList.PAGE_OBJ_SECURE_INVOKER &&
                strLogin == null) {
            originalURL = null;
        } else {
            originalURL = new StringBuffer().append(httpReq.getRequestURI()).append("?").append(
                    httpReq.getQueryString()).toString();
        }

        austinCtx.getGUIContext().setJSPForwardURL(originalURL);
        
	    out.write("\n");
	    // Discards the buffered header text so the forward starts from an empty response. This
	    // return comes before FuzaoThread.registerJSP, so this path never reaches the inner
	    // finally and leaves nothing registered to undo.
	    out.clear();
	    pageContext.forward(new StringBuffer().append(Tools.getURL(austinCtx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
	    
	    return;
    }

    // Everything from thread registration on runs inside this try. Its finally then cleans up the
    // database context, closes the whole-page perf section and unregisters the thread even when
    // rendering throws.
    try {
        // The perf log is reset before the whole-page section opens; that section is ended in the
        // finally below.
        FuzaoThread.registerJSP(austinCtx.getPageURL(subMenu));
    	austinCtx.getPerfLog().reset();
    	austinCtx.getPerfLog().begin("Page::" + austinCtx.getPageURL(subMenu));

        // The view right is looked up by the action id formed from the page id plus "__view". When
        // it is missing, only pages outside the exempt list below are marked as lacking privilege.
        boolean noPrivilege = false;
        // no view access counts as missing privilege, except on the exempt system pages
        if (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
            subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
            !austinCtx.getSecurityContext().
                hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(austinCtx.getPageId(subMenu)).append("__view").toString()))) {

            if ((subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) &&
                (subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
                (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
                (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)) {
                noPrivilege = true;
            }
        }

        boolean austinOnly = false;
        // A page flagged as restricted to Austin users is refused to anyone for whom isAustin() is
        // false.
        if (austinCtx.getPageAustinOnlyFlag(subMenu) && (!austinCtx.isAustin())) {
            austinOnly = true;
        }

        // Page ids starting with "HELP_" are never blocked. indexOf(...) != 0 means the prefix is
        // absent or occurs later; for example "ADM_HELP_X" gives 4 and is still blocked. Marking
        // the context invalid does not stop rendering; it switches the body to the warning
        // paragraph further down.
        if ((noPrivilege || austinOnly) && austinCtx.getPageId(subMenu).indexOf("HELP_") != 0) {
            //render the error page
            austinCtx.setValid(false);
        }

        // Stores this page as the current submenu before the header is built. activeCompanyId is
        // kept for the activity log entry below.
        austinCtx.getGUIContext().setCurrentSubMenu(subMenu);
        int activeCompanyId = austinCtx.getCompanyId();

	    out.write("\n\n");
	    out.write("\n");
	    out.write("\n");
	    out.write("<!-- \n");
	    out.write("-- Acme Confidential\n");
	    out.write("-- OCO Source Materials\n");
	    out.write("-- 5724-I68.\n");
	    out.write("-- (C) Copyright Acme Ltd. 2000, 2004 - All Rights Reserved.\n");
	    out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
	    out.write("-- restricted by GSA ADP Schedule Contract with Acme Ltd.\n");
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
	    out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
	    out.write("\n");
	    out.write("\n");

 // When the GB18030_enabled setting is "on" (default "off"), the popup cell in show() gets a font
 // style attribute; otherwise an empty string is printed in its place.
 String style = "";
         if (Configuration.getValue("GB18030_enabled","off").equals("on"))
         {
             style="style=\"font-family:宋体-18030\"";
         }
             
	    out.write("\n");
	    // The footer script subtracts the last value assigned to initialTime from the current time
	    // to report client-side milliseconds.
	    out.write("\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
	    out.write("\n<script language=\"JavaScript\">\n");
	    out.write("var pagectx = new Object();\n");
	    // A single popup object is shared by every call of show(), which renders the selected
	    // option's text in it at the mouse position.
	    out.write("var oPopup = window.createPopup();\n");
	    out.write("\n");
	    out.write("function show(obj)\n");
	    out.write("{   \n");
	    out.write("    \n");
	    out.write("    var display='<table><tr><td nowrap ");
	    out.print(style);
	    out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n");
	    out.write("\n");
	    out.write("    var selectedIndex = obj.selectedIndex;\n");
	    out.write("\n");
	    out.write("    // If nothing is selected the index will be -1\n");
	    out.write("    // which we don't want to attempt to retrieve the text for...\n");
	    out.write("    if (selectedIndex >= 0)\n");
	    out.write("    {\n");
	    out.write("        display+=obj.options[obj.selectedIndex].text;\n");
	    out.write("    }\n");
	    out.write("\n");
	    out.write("    display+='</td></tr></table>';\n");
	    out.write("    oPopup.document.body.innerHTML =display; \n");
	    out.write("    var popupBody = oPopup.document.body; \n");
	    out.write("    // The following popup object is used only to detect what height the\n");
	    out.write("    // displayed popup object should be using the scrollHeight property.\n");
	    out.write("    // This is important because the size of the popup object varies\n");
	    out.write("    // depending on the length of the definition text. This first\n");
	    out.write("    // popup object is not seen by the user.\n");
	    out.write("    oPopup.show(0, 0, 0, 25); \n");
	    out.write("    var realWidth= popupBody.scrollWidth;\n");
	    out.write("    // Hides the dimension detector popup object.\n");
	    out.write("    oPopup.hide(); \n");
	    out.write("    \n");
	    out.write("    var lefter2 = event.offsetY+0;\n");
	    out.write("    var topper2 = event.offsetX+0; \n");
	    out.write("    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n");
	    out.write("}\n");
	    out.write("</script>\n");
	    out.write("\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Timer stopped in the footer. Its difference is printed as the server time in sPerformance and
// passed to AustinPerformance.update.
AustinTimer at = new AustinTimer();

    String qsLocale = null;
    if (null != httpReq.getParameter("locale")) {
        qsLocale = httpReq.getParameter("locale");
    }
    if (null != qsLocale) {
        String lang = "";
        String country = "";
        String variant = "";
        // Splits the locale string on underscores into up to three parts; for example "fr_CA"
        // gives language "fr", country "CA" and variant "". StringTokenizer skips empty tokens, so
        // "_CA" yields language "CA" and no country, and tokens beyond the third are ignored.
        StringTokenizer st = new StringTokenizer(qsLocale, "_");
        if (st.hasMoreTokens()) {
            lang = st.nextToken();
            if (st.hasMoreTokens()) {
                country = st.nextToken();
                if (st.hasMoreTokens()) {
                    variant = st.nextToken();
                }
            }
        }
        Locale newLocale = new Locale(lang, country, variant);
        // The locale is set before the title and messages are produced, so this request already
        // renders in it. Because the context lives in the session, later requests keep it.
        austinCtx.getLocaleContext().setLocale(newLocale);
    }

    // Only bit 0 of the log flag enables activity logging; for example a flag of 3 logs and 2 does
    // not.
    if ((1 & austinCtx.getSecurityContext().getLogFlag()) == 1) {
        int logUserId = austinCtx.getSecurityContext().getUserId();
        // Austin users are logged against the company they are currently working in, and others
        // against their own security-context company.
        int logCompanyId = austinCtx.isAustin()
                           ? activeCompanyId
                           : austinCtx.getSecurityContext().getCompanyId();
        GenSecLogUseractivityTable.insert(austinCtx,
                                          new GenSecLogUseractivity(logUserId,
                logCompanyId, subMenu, new Date()));
    }

    austinCtx.getLocalContext().setPage(subMenu);
	// Opens the header perf section, which is closed after the hidden fields are written and nests
	// inside the whole-page section.
	austinCtx.getPerfLog().begin("Page::Header::" + austinCtx.getPageURL(subMenu));
	
    // A display_look parameter rebuilds the look before its style sheet is printed below, so the
    // new look already applies to this page.
    if (null != httpReq.getParameter("display_look")) {
        austinCtx.getGUIContext().buildLook(httpReq.getParameter("display_look"));
    }
	    out.write("\n");
	    out.write("\n");
	    out.write("<html ");
 if (LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale())) { 
	    out.write(" dir=\"RTL\" ");
} 
	    out.write(">\n");
	    out.write("<head>\n");
	    out.write("<title>");
	    out.print(Tools.displayTitle(austinCtx,subMenu));
	    out.write("</title>\n");
	    out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
	    out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
	    out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
	    out.print(Const.CHARSET_VALUE);
	    out.write("\">\n");
	    out.write("\n");
	    out.print(UtilBean.getHeadFont());
	    out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
	    out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
	    out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n");
	    out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n");
	    out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
	    out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n");
	    out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n");
	    out.write("\n");
	    out.write("<script>\n");
	    out.write("function nyi() { alert('not yet implemented');}\n");
	    out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
	    out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
	    out.write("Menu.prototype.showTimeout = 250;\n");
	    out.write("Menu.prototype.closeTimeout = 250;\n");
	    out.write("</script>\n");
	    out.write("\n");
	    out.write("\n");
	    out.write("\n");
	    out.write("\n");
	    out.print(austinCtx.getGUIContext().getLook().getStyleSheet());
	    out.write("\n");
	    out.write("\n");
	    out.print(UtilBean.getAppFont(austinCtx));
	    out.write("\n");
	    out.write("\n");
	    
    // Session length in seconds comes from max_inactive_interval, 1800 by default, and warn_period
    // is a sixth of it by integer division. With 1800, warn_period is 300, the scripts check after
    // (1800-300)*1000 = 1,500,000 ms, and the message says 300/60 = 5 minutes. With 1000,
    // warn_period is 166 and the message says 2 minutes.
    int interval= StringUtils.checkInt(Configuration.getValue("max_inactive_interval"),1800);
    // seconds before the session expires at which the user is warned
    int warn_period = interval/6;

	    out.write("\n");
	    // IE4 browsers get a hidden iframe and form that the confirm dialog resubmits; other
	    // browsers open a small popup window that writes its own form and confirm. Each timer
	    // fires after interval minus warn period. If a post happened more recently than that, the
	    // timer is rescheduled for the remaining milliseconds instead of asking.
	    out.write("<script language=\"JavaScript\">\n");
	    out.write("\n");
	    out.write("\n");
	    out.write("    setLastPostTime();\n");
	    out.write("    function resetTrigoSessionIE4()\n");
	    out.write("    {\n");
	    out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
	    out.write("        if (timeSinceLastPost >= ");
	    out.print((interval - warn_period) * 1000);
	    out.write(")\n");
	    out.write("        {\n");
	    out.write("            if (window.confirm(\"");
	    out.print(austinCtx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { new StringBuffer().append(warn_period/60).append("").toString()}));
	    out.write("\"))\n");
	    out.write("            {\n");
	    out.write("                var f = document.reset_session_form;\n");
	    out.write("                f.submit();\n");
	    out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
	    out.print((interval - warn_period) * 1000);
	    out.write(");\n");
	    out.write("            }\n");
	    out.write("        }\n");
	    out.write("        else\n");
	    out.write("        {\n");
	    out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
	    out.print((interval - warn_period) * 1000);
	    out.write("-timeSinceLastPost);\n");
	    out.write("        }\n");
	    out.write("    }\n");
	    out.write("\n");
	    out.write("    function resetTrigoSessionPopup(a) {\n");
	    out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
	    out.write("        if (timeSinceLastPost >= ");
	    out.print((interval - warn_period) * 1000);
	    out.write(")\n");
	    out.write("        {\n");
	    out.write("            h = 100;\n");
	    out.write("            w = 100;\n");
	    out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
	    out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
	    out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n");
	    out.write("\n");
	    out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
	    out.write("            reset_session_window.document.writeln('<html><body>');\n");
	    out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
	    out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
	    out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
	    out.print(austinCtx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { new StringBuffer().append(warn_period/60).append("").toString()}));
	    out.write("\"))');\n");
	    out.write("            reset_session_window.document.writeln('    {');\n");
	    out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
	    out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
	    out.print((interval - warn_period) * 1000);
	    out.write(");');\n");
	    out.write("            reset_session_window.document.writeln('    }');\n");
	    out.write("            reset_session_window.document.writeln('<\\/script>');\n");
	    out.write("            reset_session_window.document.writeln('</body></html>');\n");
	    out.write("            reset_session_window.close();\n");
	    out.write("        }\n");
	    out.write("        else\n");
	    out.write("        {\n");
	    out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
	    out.print((interval - warn_period) * 1000);
	    out.write("-timeSinceLastPost);\n");
	    out.write("        }\n");
	    out.write("    }\n");
	    out.write("\n");
	    out.write("    if (IE4)\n");
	    out.write("    {\n");
	    out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
	    out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
	    out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
	    out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
	    out.print((interval - warn_period) * 1000);
	    out.write(");\n");
	    out.write("    }\n");
	    out.write("    else\n");
	    out.write("    {\n");
	    out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
	    out.print((interval - warn_period) * 1000);
	    out.write(");\n");
	    out.write("    }\n");
	    out.write("</script>\n");
	    out.write("\n");
	    out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
	    out.write("\n");
	    out.print(UtilBean.getToolbarPos(austinCtx));
	    out.write("\n");
	    out.write("\n");
	    out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n");
	    out.write("\n");
	    out.write("<style type=\"text/css\">\n");
	    out.write(".coolButton\t{width: 20; height: 20; margin: 1px;}\n");
	    out.write("</style>\n");
	    out.write("\n");
	    out.write("</head>\n");
	    out.write("\n");
	    out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


    StringBuffer breadCrumbs = new StringBuffer();
    StringBuffer finalBreadCrumbs = new StringBuffer();
    // The breadcrumb trail is built by walking from this page's menu up through its parents; cs
    // supplies the separator image placed between crumbs.
    TopMenu2 menu = austinCtx.getMenu(subMenu);
    IColorScheme cs = austinCtx.getGUIContext().getColorScheme(menu.getColorSchemeName());
    breadCrumbs.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
    // The current page becomes the last crumb: unlinked, bold, and filling the remaining width.
    finalBreadCrumbs.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    finalBreadCrumbs.append("<b><font color='#111111'>");
    finalBreadCrumbs.append(menu.getMainPageName(austinCtx));
    finalBreadCrumbs.append("</font></b></td>");

    // prepend one linked crumb per parent menu
    while (menu.getParentMenu() != null) {
        menu = menu.getParentMenu();
        String sTemp;
        // The topmost menu is labelled with its name, and intermediate menus with their main page
        // name.
        if (null == menu.getParentMenu())
            sTemp = menu.getName();
        else
            sTemp = menu.getMainPageName(austinCtx);
        // Each pass wraps the trail built so far, so crumbs end up root first. For menus A > B > C
        // the result is A, separator, B, separator, C, with only A and B linked into rightframe.
        StringBuffer previousCrumbs = finalBreadCrumbs;
        finalBreadCrumbs = new StringBuffer();
        finalBreadCrumbs.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
        finalBreadCrumbs.append(austinCtx.getPageURL(menu.getMainPageId()));
        finalBreadCrumbs.append("'><b><font color='#111111'>");
        finalBreadCrumbs.append(sTemp);
        finalBreadCrumbs.append("</font></b></a></td>");
        finalBreadCrumbs.append("<td valign='middle'>"+cs.getSeparatorImgTag(austinCtx)+"</td>");
        finalBreadCrumbs.append(previousCrumbs);
    }
    breadCrumbs.append(finalBreadCrumbs);
    breadCrumbs.append("</tr></table>");

	    out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

    // Pages that can be added or bookmarked register themselves in the left frame's
    // LastVisitedModule list. Each frame lookup is null-checked, so outside that frame layout
    // nothing happens.
    if (austinCtx.getPageAddFlag(subMenu) || austinCtx.getPageBookmarkableFlag(subMenu)) {
    	String linkTitle = "<a class=popupMenu target=rightframe href=\"" + austinCtx.getPageURL(subMenu) + "\">";
    	linkTitle += "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">";
    	linkTitle += austinCtx.getPageTitle(subMenu);
    	linkTitle += "</td></a>";

	    out.write("\n   page_bookmark_mylinks_submenu_id = '");
	    out.print(austinCtx.getPageId(subMenu));
	    out.write("';\n");
	    out.write("   var trigoframe = top.frames[0];\n");
	    out.write("    if (trigoframe != null)\n");
	    out.write("    {\n");
	    out.write("        var contentframe = trigoframe.frames[0];\n");
	    out.write("        if (contentframe != null)\n");
	    out.write("        {\n");
	    out.write("           var leftfrm = contentframe.frames[0];\n");
	    out.write("           if (leftfrm != null\n");
	    out.write("               && leftfrm.LastVisitedModule != null\n");
	    out.write("               && leftfrm.LastVisitedModule.instance != null)\n");
	    out.write("           {\n");
	    out.write("               leftfrm.LastVisitedModule.instance.addLink('");
	    out.print(subMenu);
	    out.write("', '");
	    // linkTitle holds double quotes and markup, so it is escaped before being placed inside
	    // the single-quoted JS argument.
	    out.print(StringUtils.escapeForJS(linkTitle));
	    out.write("');\n");
	    out.write("           }\n");
	    out.write("        }\n");
	    out.write("    }\n");
    }
	    out.write("\n");
	    out.write("\n");
	    out.write("if (window.parent)\n");
	    out.write("{\n");
	    out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
	    out.write("    {\n");
	    // The crumb markup built above uses single-quoted attributes, so it can sit inside this
	    // double-quoted JS string. It replaces the parent's path_of_active_page element content
	    // when that element exists.
	    out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
	    out.print(breadCrumbs.toString());
	    out.write("\";\n");
	    out.write("    }\n");
	    out.write("}\n");
	    out.write("\n");
	    out.write("</script>\n");
	    out.write("\n");
	    // The numeric page constant and the page id string are both exposed as hidden fields.
	    out.println( new StringBuffer().append("<input type=hidden name=pageId value='").append(subMenu).append("'>").toString());
	    out.println(new StringBuffer().append("<input type=hidden name=pageStr value='").append(austinCtx.getPageId(subMenu)).append("'>").toString());
	
	austinCtx.getPerfLog().end("Page::Header::" + austinCtx.getPageURL(subMenu));
	austinCtx.getPerfLog().begin("Page::Body::" + austinCtx.getPageURL(subMenu));
	
	
    // The context was marked invalid by the privilege check above, so the body shows only the
    // warning and privilege message. Setting it valid again afterwards keeps the next page
    // rendered with this session context from showing the warning too.
    if (!austinCtx.isValid()) {
        //render the error page
        out.println(austinCtx.getGUIContext().getLook().startParagraph(subMenu, austinCtx.getMessage(
                ResourceList.ADMIN_INFO_WARNING).toString(),
        		-1));
        out.println(new StringBuffer().append(austinCtx.getMessage(
                ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()).append("<br>").toString());
        out.println(austinCtx.getGUIContext().getLook().endParagraph());
        austinCtx.setValid(true); // set the context to valid again
    } else {
	    out.write("\n");
	    out.write("\n");
	    out.write("<script>\n");
	    out.write("function smartrenderer()\n");
	    out.write("{\n");
	    out.write("  this.SYNC_FAIL_JS = \"");
	    out.print(StringUtils.escapeForJS(austinCtx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
	    out.write("\";\n");
	    out.write("  this.ITEM_MODIFIED_JS = \"");
	    out.print(StringUtils.escapeForJS(austinCtx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
	    out.write("\";\n");
	    out.write("  return this;\n");
	    out.write("}\n");
	    out.write("\n");
	    out.write("var  SMARTRENDERER = smartrenderer();\n");
	    out.write("\n");
	    out.write("//to indicate if current user is in bidi region. \n");
	    out.write("var isBidiUser = ");
	    out.print(LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale())? "true":"false");
	    out.write(";\n");
	    out.write("\n");
	    out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
	    out.write("//input more chars and then convert them to the final string.\n");
	    out.write("var ignoreLengthCheck = ");
	    // Client-side length checks are switched off only when the default locale is exactly
	    // "ja_JP".
	    out.print(Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
	    out.write(";\n");
	    out.write("\n");
	    out.write("</script>\n");
	    out.write("\n");
	    out.write("\n");
	    out.write("\n");
	    out.write("\n");
	    out.write("\n");
	    out.write("\n");
 // The BackLink is built from the request and rendered as the back table after the link
 // paragraphs.
 BackLink backLink = new BackLink(httpReq);
	    out.write("\n");
	// Each link paragraph, with its title and description, is written only when the user holds
	// view access to the linked page. A user with neither right sees just the back table.
	if(austinCtx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SCRIPTS_CONSOLE__view)){
	    out.write("\n");
	    out.print(austinCtx.getGUIContext().getLook().startParagraph(
	    	ResourceList.PAGE_OBJ_SCRIPTS_CONSOLE, austinCtx.getPageTitle(ResourceList.PAGE_OBJ_SCRIPTS_CONSOLE)
	    	, ResourceList.PAGE_OBJ_SCRIPTS_CONSOLE, httpReq));
	    out.print(austinCtx.getPageDescription(ResourceList.PAGE_OBJ_SCRIPTS_CONSOLE));
	    out.write("\n");
	    out.print(austinCtx.getGUIContext().getLook().endParagraph());
	    out.write("\n");
	}
	    out.write("\n");
	if(austinCtx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_SCRIPT_SANDBOX__view)){
	    out.write("\n");
	    out.print(austinCtx.getGUIContext().getLook().startParagraph(
	    	ResourceList.PAGE_OBJ_ADM_SCRIPT_SANDBOX, austinCtx.getPageTitle(ResourceList.PAGE_OBJ_ADM_SCRIPT_SANDBOX)
	    	, ResourceList.PAGE_OBJ_ADM_SCRIPT_SANDBOX, httpReq));
	    out.print(austinCtx.getPageDescription(ResourceList.PAGE_OBJ_ADM_SCRIPT_SANDBOX));
	    out.write("\n");
	    out.print(austinCtx.getGUIContext().getLook().endParagraph());
	    out.write("\n");
	}
	    out.write("\n");
	    out.print(backLink.displayBackTable(austinCtx));
	    out.write("\n");
	    out.write("\n");
	    out.write("\n");
	    out.write("\n");
	    out.write("\n\n\n<!-- start footer -->\n\n");
    }

		// The body section ends here whether the body held the links or the warning.
		austinCtx.getPerfLog().end("Page::Body::" + austinCtx.getPageURL(subMenu));
	
	    out.write("\n");
	    out.write("\n");
	    out.write("<script>\n");
	    out.write("if (null != initialTime)\n");
	    out.write("{\n");
	    out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
	    out.write("}\n");
	
	// Timing failures are printed and swallowed so they never break the footer. The server time is
	// appended after the client time already held in sPerformance.
	try {
		at.stop();
	    out.println(new StringBuffer().append("sPerformance += \"[Server (ms): ").append(at.getDiff()).append("]\";").toString());

        AustinPerformance.update(subMenu, at.getDiff());
	} catch (Throwable t) {
		t.printStackTrace();
	}
	
	    out.write("\n");
	    out.write("// alert(sPerformance);\n");
	    out.write("</script>\n");
	    out.write("\n");
	    out.println(austinCtx.getGUIContext().getLook().displayBottomRow(subMenu));
	    out.write("\n");
	    out.write("\n");
	    out.write("</body>\n");
	    out.write("</html>\n");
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
	    out.write("\n");
    }
    catch(Throwable e)
    {
	    // The error redirect carries the user's locale setting, with null replaced by an empty
	    // string, as the locale parameter of the static error page. The script moves the top
	    // window, not just this frame.
	    String loc = austinCtx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE");
        loc = StringUtils.checkString(loc, "");
        // The plain redirect script is built first, so it is what gets printed when anything in
        // the detailed path below fails.
        String errorScr = new StringBuffer().append("<script language=\"JavaScript\">\n").
                          append("top.document.location.href = \"").
                          append(Tools.getURL(austinCtx,ResourceList.PAGE_OBJ_STATIC_ERROR)).
                          append("?locale=").
                          append(loc).append("\"\n").
                          append("</script>\n").
                          toString();
        // failures while building the detailed error are swallowed so that
        // the plain error script is still printed

        try {
        	//we are comparing to an austin exception but might not have one.
        	if (!(e instanceof AustinException)) {
        		Logger.getLogger("jsp.footer").error("Not an AustinException", e);
        	}

        	// Only when exception_visible is "true" and the user is an Austin user is the redirect
        	// replaced by UtilBean.showError with the full stack trace; everyone else gets only
        	// the redirect.
        	if("true".equals(Configuration.getValue("exception_visible","")) &&
        			austinCtx.isAustin())
                //if the toggle is set then we will want to retrieve the exception so we can report
                //otherwise we return out the error and wipe the exception
            {
                CharArrayWriter caw = new CharArrayWriter(1000);
                PrintWriter pw = new PrintWriter(caw);
                e.printStackTrace(pw);
                errorScr = UtilBean.showError(austinCtx, caw.toString());
                pw.close();
            }
        } catch (Throwable throwable)
        {
        } finally
        {
            // The finally prints whichever script errorScr holds, even after a failure in logging
            // or trace capture.
            out.println(errorScr);
        }
        
    }
    finally
    {
        try
        {
            // The steps between useTransaction and commit either all reach commit or, on any
            // throw, end in rollback. cleanUp runs again in the inner finally either way.
            austinCtx.getDBContext().cleanUp();
        	austinCtx.getPerfLog().end("Page::" + austinCtx.getPageURL(subMenu));
        	austinCtx.getDBContext().useTransaction();

            // dump returns the id of the stored perf log, which becomes the profile_id in the link
            // below.
            int logId = austinCtx.getPerfLog().dump();

            try
            {
                // show a link to the page profile when performance popups are enabled
                if(austinCtx.getSessionContext().getFromSession("PERF_POPUP") != null && showPerf)
                {
                    // The link opens the profile analysis page for this dump's id in a popup. A
                    // failure here is only logged and does not prevent the commit.
                    String perfWindow = new StringBuffer().append(Tools.getURL(austinCtx,
                            ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).
                            append("?profile_id=").append(logId).
                            toString();
                    String button = UtilBean.getSubmitButtonJS(austinCtx, "<b><u> Page Profile </u></b>",
                            new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(perfWindow).append("'); return false;\"").
                            toString(), false, null);
                    out.println(UtilBean.showResult(austinCtx, "Profile info for "
                            + logId + " ready at " + button));
                }
            } catch (Throwable tp) {
            	Logger.getLogger("jsp.footer").error("Could not display popup", tp);
            }
            austinCtx.getDBContext().commit();
        } catch (Throwable t)
        {
            austinCtx.getDBContext().rollback();
            t.printStackTrace();
		    Logger.getLogger("jsp.footer").error("Performance: rollback", t);
        }
        finally
        {
            austinCtx.getDBContext().cleanUp();
		}
        // Unregisters the thread registered at the start of the inner try. It runs after the
        // database cleanup.
        FuzaoThread.unregisterThread();
    }

	    		// A forward URL set on the GUI context during rendering replaces the rendered
	    		// page. Its parameters are appended as a query string, the URL is cleared from the
	    		// context so later requests do not forward again, and the buffer is dropped before
	    		// forwarding.
	    		if (austinCtx != null && austinCtx.getGUIContext() != null && austinCtx.getGUIContext().isJSPForwardSet())
		        {
	    			StringBuffer addOnStr = new StringBuffer("");
	        	    HashMap params = austinCtx.getGUIContext().getJSPForwardParams();

	        	    if (params != null && params.size() > 0)
	        		{
	        	    	Set set = params.entrySet();
	                    Iterator it = set.iterator();
	                    int mapCnt = 0;
	                    String mapName = "";
	                    String mapValue = "";
	        	    	while (it.hasNext()) {
	        	    	    Map.Entry me = (Map.Entry)it.next();
	        	    	    mapName = (String)me.getKey();
	        	    	    mapValue = (String)me.getValue();
	        	    	    // The first entry is prefixed with "?" and the rest with "&". For
	        	    	    // {a=1, b=2} this gives "?a=1&b=2", in HashMap iteration order rather
	        	    	    // than insertion order.
	        	    	    if(mapCnt == 0)
	        	    	    {
	        	    	    	addOnStr.append(new StringBuffer().append("?").append(mapName).append("=").append(mapValue).append("").toString());
	        	    	    } else {
	        	    	    	addOnStr.append(new StringBuffer().append("&").append(mapName).append("=").append(mapValue).append("").toString());
	        	    	    }
	        	    	    mapCnt++;
	        	    	}
	        	    }
	        	    String newURL = new StringBuffer().append(austinCtx.getGUIContext().getJSPForwardURL()).
	        	    	    		  append(new String(addOnStr.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
	        	    austinCtx.getGUIContext().setJSPForwardURL(null);

	        	    out.clear();
	        	    pageContext.forward(newURL);

	        	    return;
		        }

	    out.write("\n");
	    out.write("\n");
	    out.write("\n");
    } catch (Throwable t) {

   		// Clears anything buffered so the page exception handler starts from empty output, then
   		// passes the Throwable to handlePageException.
   		if (out != null && out.getBufferSize() != 0)
   			out.clearBuffer();
  		if (pageContext != null) pageContext.handlePageException(t);
   	    } finally {
		while (!tagStack.empty()) {
		    ((Tag) tagStack.pop()).release();
		}
		// Returns the page context to the factory on every exit, including the early return after
		// the login forward.
		if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	    }
    }
}
