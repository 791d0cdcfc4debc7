/*
 * Renders the company-attributes administration page, where a company's localization and
 * currency-symbol tables are shown and saved. The session-scoped AustinContext is fetched or
 * created first, and requests without a valid security context are forwarded to the login page.
 * Otherwise the page checks access and writes the HTML head, session-timeout scripts and
 * breadcrumb trail, then either a no-privilege warning or the edit form. A post with
 * doit=submit_changes saves the currency table and then the localization table before both are
 * redrawn. A finally block then closes performance logging and commits or rolls back the database
 * context, and a forward URL set on the GUI context during the request replaces the output.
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
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.Form;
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
 * Servlet whose whole response is produced by _jspService; across requests it keeps only the
 * static page id subMenu and the static init flag.
 */
public class company_attributes extends HttpJspBase {


    /**
     * Page id passed to every ctx lookup in this class: URL, page id string, title, menu, access
     * flags, activity log, forms and performance metrics.
     */
    static int subMenu = ResourceList.PAGE_OBJ_ADM_COMPANY_ATTRIBUTES;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/administration/company_attributes.jsp#2 $";
    static final String cvsTagName = "$Name$";

    /**
     * Works in stages that share the local ctx and out: context setup, login gate, access check,
     * header, body, footer, database and performance cleanup, and an optional forward. Exceptions
     * from rendering are caught inside and turned into an error script, so only setup and forward
     * failures reach the outer catch.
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
        JspWriter _jspx_out = null;

        AustinContext ctx = null;
        // Tags pushed on this stack are released in the outermost finally, whatever path the
        // request takes.
        Stack _jspx_resourceInjectionStack = new Stack();
        try {





            try {
                // The flag is checked again under the lock so that a request which waited for the
                // lock does not run _jspx_init a second time.
                if (_jspx_inited == false) {
                    synchronized (this) {
                        if (_jspx_inited == false) {
                            _jspx_init();
                            _jspx_inited = true;
                        }
                    }
                }
                _jspxFactory = JspFactory.getDefaultFactory();
                // Set before the page context and writer are obtained, so the writer uses this
                // charset; the meta tag written later takes its charset from Const.CHARSET_VALUE
                // instead.
                response.setContentType("text/html;charset=ISO-8859-1");

                // Arguments give no error page, a session, an 8192-character buffer and autoflush;
                // out.clear() before a forward works only while nothing has been flushed from this
                // buffer.
                pageContext = _jspxFactory.getPageContext(this, request, response,
                        "", true, 8192, true);
                application = pageContext.getServletContext();
                config = pageContext.getServletConfig();
                session = pageContext.getSession();
                out = pageContext.getOut();
                _jspx_out = out;

                out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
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
                java.lang.Object objectOnSession = null;
                boolean created = false;
                // Locking the session stops two concurrent requests from one session from each
                // creating and storing a separate context.
                synchronized (session) {
                    AustinContext oldbean = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                    if (oldbean == null) {
                        created = true;
                        try {
                            AustinContext newbean = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                            ctx = newbean;
                        } catch (ClassNotFoundException exc) {
                            // Both failures leave this block and reach the outer catch, which
                            // clears the buffer and hands them to handlePageException.
                            throw new InstantiationException(exc.getMessage());
                        } catch (Exception exc) {
                            throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
                        }
                        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                    } else {
                        ctx = oldbean;
                    }
                }


                out.write("\n<html ");
                // For bidi locales the page direction is right to left; the same test is repeated
                // for the second html tag and the isBidiUser script flag.
                if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                    out.write(" dir=\"RTL\" ");
                }
                out.write(">\n");

                // All later parameter reads go through this wrapper rather than the raw request;
                // allow_profile_popup stays true here, so only the PERF_POPUP session entry
                // decides the profile link.
                HttpServletRequest req = new FuzaoRequest(request);
                boolean allow_profile_popup = true;

                // A trigo_login parameter makes the context initialize itself from the request
                // before validity is checked, so the same request can both log in and view the
                // page.
                String trigoLogin = StringUtils.checkString(req.getParameter("trigo_login"), null);
                if (null != trigoLogin) {
                    ctx.initializeContextFromRequest(req);
                }

                // A continue URL is kept only for the secure invoker page or a trigo_login
                // request; in every other case the stored forward URL is set to null, so login
                // does not return here.
                if (!ctx.getSecurityContext().isValid()) {
                    String cURL = null;
                    if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER ||
                            null != trigoLogin) {
                        //set the continue URL
                        cURL = req.getRequestURI() + "?" + req.getQueryString();
                    }

                    //set the return URL in the context to return-to after login
                    ctx.getGUIContext().setJSPForwardURL(cURL);

                    //forward to the login page after clearing the output buffer
                    out.write("\n");
                    // Clearing drops everything buffered so far, because a forward fails once any
                    // of the response has been committed.
                    out.clear();
                    pageContext.forward(new StringBuffer()
                            .append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN))
                            .append("")
                            .toString());

                    // Returning skips the page body and its finally block, but the outermost
                    // finally still releases the page context.
                    return;
                }

                try {
                    // Registration is paired with FuzaoThread.unregisterThread at the end of the
                    // matching finally block.
                    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

                    // The log is reset so it holds only this request; the outer Page:: section
                    // ends in the finally block, with Header and Body sections nested inside it.
                    ctx.getPerfLog().reset();
                    ctx.getPerfLog().begin(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());

                    // access control
                    boolean accessDenied = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
                            (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
                            (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer()
                                    .append(ctx.getPageId(subMenu))
                                    .append("__view")
                                    .toString()))) &&
                            (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) && (subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
                            (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

                    // check to make sure that this is not an austin only admin page
                    boolean accessDeniedAustin = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

                    // If access denied for page, set ctx validity to false, becuase the
                    // specific action related to access control wont have access to this and
                    // it will use ctx validity for jsp redirection

                    if (accessDenied || accessDeniedAustin) {

                        // Help pages are exempt so the invoker is not asked to sign out
                        if (ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
                            // The request is not stopped here: the body later tests ctx.isValid()
                            // and prints the no-privilege warning instead of the form. Access is
                            // denied when the user lacks the "<pageId>__view" action or the page
                            // is flagged ctx.isAustin()-only and the user is not; a page id
                            // starting with HELP_ is exempt.
                            ctx.setValid(false);
                        }
                    }

                    // compID holds the context's company id and is used below for the activity log
                    // when ctx.isAustin() is true.
                    ctx.getGUIContext().setCurrentSubMenu(subMenu);
                    int compID = ctx.getCompanyId();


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
                    // Left empty unless GB18030_enabled is "on"; when set, the font style is
                    // inserted into the popup cell built by the show() script.
                    String fontStyleString = "";
                    if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
                        fontStyleString = "style=\"font-family:宋体-18030\"";
                    }

                    out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
                    // show(obj) draws the selected option's text in a popup: it is first shown at
                    // zero size only to read scrollWidth, then hidden and shown again at the event
                    // offset with that width and a height of 25.
                    out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
                    out.print(fontStyleString);
                    out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

                    // Server time printed in the footer is measured from here, so context setup
                    // and the login and access checks above are not counted.
                    AustinTimer timer = new AustinTimer();
                    // a "locale" parameter of the form language_country_variant overrides the session locale
                    if (null != req.getParameter("locale")) {
                        String parLocale = req.getParameter("locale");
                        String parCountry = "";
                        String parLanguage = "";
                        String parVariant = "";
                        // Tokens fill language, country and variant in that order: "fr_CA" gives
                        // Locale("fr","CA",""), "de" gives Locale("de","",""), and in "a_b_c_d"
                        // the fourth token is ignored.
                        StringTokenizer st = new StringTokenizer(parLocale, "_");
                        if (st.hasMoreTokens()) {
                            parLanguage = st.nextToken();
                            if (st.hasMoreTokens()) {
                                parCountry = st.nextToken();
                                if (st.hasMoreTokens()) {
                                    parVariant = st.nextToken();
                                }
                            }
                        }
                        // Stored on the session's locale context, so the override also holds for
                        // later requests that carry no locale parameter.
                        ctx.getLocaleContext().setLocale(new Locale(parLanguage, parCountry, parVariant));
                    }

                    // Only bit 0 of the log flag turns on activity logging: a flag of 3 gives 1
                    // and a row is inserted, a flag of 2 gives 0 and nothing is logged.
                    int __x = 1 & ctx.getSecurityContext().getLogFlag();
                    if (__x == 1) {
                        int __userId = ctx.getSecurityContext().getUserId();
                        // ctx.isAustin() users are logged under the context's company id, the
                        // company they are working in; other users under their own
                        // security-context company id.
                        int __companyId = ctx.isAustin() ? compID : ctx.getSecurityContext().getCompanyId();
                        GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(__userId, __companyId, subMenu, new Date()));
                    }

                    ctx.getLocalContext().setPage(subMenu);
                    // The Header section is ended after the hidden page-id inputs are written,
                    // just before the Body section begins.
                    ctx.getPerfLog().begin(new StringBuffer()
                            .append("Page::Header::")
                            .append(ctx.getPageURL(subMenu))
                            .toString());

                    // A display_look parameter rebuilds the look before it is used for the style
                    // sheet, paragraphs, scroller and bottom row below.
                    if (null != req.getParameter("display_look")) {
                        ctx.getGUIContext().buildLook(req.getParameter("display_look"));
                    }


                    out.write("\n\n<html ");
                    if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                        out.write(" dir=\"RTL\" ");
                    }
                    out.write(">\n<head>\n<title>");
                    // The title, font, style sheet and toolbar position all come from ctx and
                    // UtilBean, so this page's head follows the current look and locale.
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

                    String maxInactiveIntervalStr = Configuration.getValue("max_inactive_interval");
                    // The configured value is in seconds and falls back to 30 * 60 when missing or
                    // not a number. With 1800, sessionWarnStep is 300, the warning fires after
                    // (1800 - 300) * 1000 = 1,500,000 ms, and the message shows 300 / 60 = 5
                    // minutes; integer division turns 100 into a step of 16 and a message of 0
                    // minutes.
                    int maxInactiveInterval = StringUtils.checkInt(maxInactiveIntervalStr, 30 * 60);
                    int sessionWarnStep = maxInactiveInterval / 6;

                    // resetTrigoSessionIE4 checks the time since the last post: at or past the
                    // threshold it asks the user and submits the hidden reset form to blank.jsp,
                    // then schedules itself again; otherwise it waits only for the remaining time.
                    out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                    out.print((maxInactiveInterval-sessionWarnStep)*1000);
                    out.write(")\n        {\n            if (window.confirm(\"");
                    out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
                            new Object[]
                                    {
                                            new StringBuffer().append(sessionWarnStep / 60).append("").toString()
                                    }
                    ));
                    out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
                    out.print((maxInactiveInterval-sessionWarnStep)*1000);
                    out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
                    out.print((maxInactiveInterval-sessionWarnStep)*1000);
                    // The non-IE4 variant writes the confirm prompt and reset form into a small
                    // popup window, which submits the form and reschedules the check on its
                    // opener.
                    out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                    out.print((maxInactiveInterval-sessionWarnStep)*1000);
                    out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
                    out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
                            new Object[]
                                    {
                                            new StringBuffer().append(sessionWarnStep / 60).append("").toString()
                                    }
                    ));
                    out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
                    out.print((maxInactiveInterval-sessionWarnStep)*1000);
                    out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
                    out.print((maxInactiveInterval-sessionWarnStep)*1000);
                    // IE4 browsers get a hidden iframe as the target of the reset form so the
                    // session can be kept alive without opening a window; all others use the popup
                    // variant.
                    out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
                    out.print((maxInactiveInterval-sessionWarnStep)*1000);
                    out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
                    out.print((maxInactiveInterval-sessionWarnStep)*1000);
                    out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
                    out.print(UtilBean.getToolbarPos(ctx));
                    out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

                    // The breadcrumb starts with the current page's name in bold, then walks up
                    // the parent chain and puts a linked cell and a separator image in front of
                    // what was built so far. For Root > Admin > this page the result reads
                    // [Root][sep][Admin][sep][this page], and only the top menu uses getName
                    // instead of getMainPageName.
                    StringBuffer MAIN_PAGE_TEMP = new StringBuffer();
                    StringBuffer SUB_PAGE_TEMP = new StringBuffer();
                    TopMenu2 mCur = ctx.getMenu(subMenu);
                    IColorScheme _color_scheme = ctx.getGUIContext().getColorScheme(mCur.getColorSchemeName());

                    MAIN_PAGE_TEMP.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

                    SUB_PAGE_TEMP.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
                    SUB_PAGE_TEMP.append("<b><font color='#111111'>");
                    SUB_PAGE_TEMP.append(mCur.getMainPageName(ctx));
                    SUB_PAGE_TEMP.append("</font></b></td>");
                    while (mCur.getParentMenu() != null) {
                        mCur = mCur.getParentMenu();
                        String szM = null == mCur.getParentMenu() ? mCur.getName() : mCur.getMainPageName(ctx);
                        // The previous buffer is kept so the new parent cell can be written first
                        // and the earlier trail appended after it, which puts ancestors on the
                        // left.
                        final StringBuffer SUB_PAGE_TEMP_2ND_LAST = SUB_PAGE_TEMP;
                        SUB_PAGE_TEMP = new StringBuffer();

                        SUB_PAGE_TEMP.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
                        SUB_PAGE_TEMP.append(ctx.getPageURL(mCur.getMainPageId()));
                        SUB_PAGE_TEMP.append("'><b><font color='#111111'>");
                        SUB_PAGE_TEMP.append(szM);
                        SUB_PAGE_TEMP.append("</font></b></a></td>");
                        SUB_PAGE_TEMP.append(new StringBuffer().append("<td valign='middle'>").append(_color_scheme.getSeparatorImgTag(ctx)).append("</td>").toString());
                        SUB_PAGE_TEMP.append(SUB_PAGE_TEMP_2ND_LAST);
                    }

                    // The finished table is written into the parent window's path_of_active_page
                    // element by the script below, if that element exists.
                    MAIN_PAGE_TEMP.append(SUB_PAGE_TEMP);


                    MAIN_PAGE_TEMP.append("</tr></table>");



                    out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
                    // Pages flagged as addable or bookmarkable register a link with the left
                    // frame's LastVisitedModule; the frame chain is tested at each level, so the
                    // script does nothing outside the expected frameset.
                    if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
                        String szHtml = new StringBuffer().append("<a class=popupMenu target=rightframe href=\"").append(ctx.getPageURL(subMenu)).append("\">").append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">").append(ctx.getPageTitle(subMenu)).append("</td></a>").toString();

                        out.write("\n   page_bookmark_mylinks_submenu_id = '");
                        out.print(ctx.getPageId(subMenu));
                        out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
                        out.print(subMenu);
                        out.write("', '");
                        // The link markup is escaped because it is placed inside a single-quoted
                        // JavaScript string.
                        out.print(StringUtils.escapeForJS(szHtml));
                        out.write("');\n           }\n        }\n    }\n");
                    }
                    out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                    out.print(MAIN_PAGE_TEMP.toString());
                    out.write("\";\n    }\n}\n\n</script>\n\n");

                    // Hidden inputs carry the numeric page id and its string id into the page for
                    // client scripts.
                    out.println(new StringBuffer()
                            .append("<input type=hidden name=pageId value='")
                            .append(subMenu)
                            .append("'>").toString());
                    out.println(new StringBuffer()
                            .append("<input type=hidden name=pageStr value='")
                            .append(ctx.getPageId(subMenu))
                            .append("'>").toString());

                    // Header timing ends here and body timing begins, so the two sections split at
                    // the start of the page content.
                    ctx.getPerfLog().end(new StringBuffer()
                            .append("Page::Header::")
                            .append(ctx.getPageURL(subMenu))
                            .toString());

                    ctx.getPerfLog().begin(new StringBuffer()
                            .append("Page::Body::")
                            .append(ctx.getPageURL(subMenu))
                            .toString());

                    // Denied access was recorded by clearing validity earlier; the warning is
                    // printed in place of the form and validity is set back to true so the flag
                    // does not carry over to the session's next request.
                    if (!ctx.isValid()) {
                        out.println(ctx.getGUIContext().getLook().startParagraph(
                                subMenu,
                                ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(),
                                -1));
                        out.println(new StringBuffer()
                                .append(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString())
                                .append("<br>").toString());
                        out.println(ctx.getGUIContext().getLook().endParagraph());
                        ctx.setValid(true); //reset the flag for other instances
                    } else {
                        out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
                        // Both messages are escaped because they are placed inside double-quoted
                        // JavaScript strings.
                        out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
                        out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
                        out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
                        out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
                        out.print(  LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
                        out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
                        // Client-side length checks are skipped only when the default locale is
                        // ja_JP.
                        out.print(Const.DEFAULT_LOCALE.equals("ja_JP")? "true" : "false" );
                        out.write(";\n\n</script>\n");

                        out.write("\n\n<!--i18n_begin-->\n");
                        // submit_edit_company_attributes sets doit to submit_changes and submits;
                        // the form's onsubmit returns false, so this function is the only way it
                        // is posted.
                        out.write("\n\n<script src=\"/js/includefiles/js/perSelectListPlay_js_include.jsp\"></script>\n<!--i18n_end-->\n\n<script language='JavaScript' src=\"/js/perSelectListPlay.js\"></script>\n\n\n<script language=\"JavaScript\">\nfunction submit_edit_company_attributes()\n{\n    var f = document.edit_company_attributes;\n\n    f.doit.value = \"submit_changes\";\n    f.submit();\n\n}\n\n</script>\n");


                        // doit defaults to the empty string, so a first visit with no doit only
                        // displays the tables.
                        String doit = StringUtils.checkString(req.getParameter("doit"),"");
                        StringUtils.checkString(req.getParameter("qq"), "");
                        String formName = "edit_company_attributes";
                        BackLink backLink = new BackLink(req);

                        // The button list holds a back link and a save button whose onClick calls
                        // submit_ plus formName, e.g. submit_edit_company_attributes, which must
                        // match the script function name above.
                        ButtonList buttonList = new ButtonList();
                        buttonList.addButton(ctx, backLink);
                        buttonList.addButton(UtilBean.getSubmitButtonJS(ctx,
                                ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON),
                                ctx.getMessage(ResourceList.GENERAL_INFO_SAVE_CHANGES),
                                new StringBuffer().append("onClick='submit_")
                                        .append(formName)
                                        .append("(); return false'").toString(), true, null));

                        out.write("\n<form method=post name='");
                        out.print(formName);
                        out.write("' action='");
                        // The form posts back to this page's own URL, so saving and redisplay
                        // happen in the same request.
                        out.print(Tools.getURL(ctx, subMenu));
                        out.write("' onsubmit='return false'>\n<input type=hidden name=doit >\n");
                        // Currencies are saved first; any result other than CURRENCY_SAVE_SUCCESS
                        // is shown as a message with that value, but processing goes on, the
                        // localization table is still saved and the success message is printed as
                        // well.
                        if ("submit_changes".equals(doit)) {
                            String cErr = LocaleUtils.handleCurrencyTable(ctx, req);
                            if (!"CURRENCY_SAVE_SUCCESS".equals(cErr)) {
                                out.println(UtilBean.showResult(ctx,
                                         ctx.getMessage(ResourceList.GENERAL_INFO_CURRENCY_COULD_NOT_DELETED,new Object[]{cErr})));
                                //TODO: What should be done here when saving currencies fail?
                            }
                            LocaleUtils.handleLocalizationTable(ctx, req);
                            out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.GENERAL_INFO_ATTRIBUTES_SAVED_SUCCESSFULLY)));
                        }

                        // Both display tables are built on this Form, and its validation script is
                        // written only after them.
                        Form form = new Form(ctx, formName);
                        out.println(ctx.getGUIContext().getLook().startParagraph(
                                subMenu,
                                ctx.getMessage(ResourceList.GENERAL_INFO_COMPANY_SETUP),
                                -1));
                        // The tables are built after any save above, so they show the values as
                        // they stand after the save.
                        out.println(LocaleUtils.displayLocalizationTable(ctx, req, form).displayTable());
                        out.println(LocaleUtils.displayCurrencySymbolTable(ctx, req, form).displayTable());

                        out.println(ctx.getGUIContext().getLook().endParagraph());
                        out.println("<script language=\"JavaScript\">\n");
                        out.println(form.getJSValidationCode());
                        out.println("</script>\n");

                        // The scroller and button list are written inside the form so the save
                        // button's onClick can reach submit_edit_company_attributes and the form
                        // fields.
                        out.println(ctx.getGUIContext().getLook().getScroller(subMenu,buttonList));
                        out.println(buttonList.toString());
                        out.write("\n\n</form>\n");
                        out.write("\n");
                        out.write("\n");
                        out.write("\n");
                        out.write("\n\n\n<!-- start footer -->\n\n");
                    }

                    // Ends the Body section whether the warning or the form was written.
                    ctx.getPerfLog().end(new StringBuffer()
                            .append("Page::Body::")
                            .append(ctx.getPageURL(subMenu))
                            .toString());


                    // Client time is measured from the initialTime variable set near the top of
                    // the page; the server figure is appended to sPerformance below.
                    out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
                    // Timer and metrics errors are only printed so the footer and closing tags are
                    // still written.
                    try {
                        timer.stop();
                        out.println(
                                new StringBuffer().append("sPerformance += \"[Server (ms): ").append(timer.getDiff()).append("]\";").toString());
                        // update the performance metrics
                        AustinPerformance.update(subMenu, timer.getDiff());
                    } catch (java.lang.Throwable t) {
                        t.printStackTrace();
                    }
                    out.write("\n// alert(sPerformance);\n</script>\n\n");
                    // The bottom row comes from the current look and is followed by the closing
                    // body and html tags.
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
                } catch (java.lang.Throwable t) {
                    // The error output is a script that sends the top window to the static error
                    // page with the user's LOCALE setting, or "DEFAULT_INSTANCE" when unset, as
                    // the locale parameter.
                    String cErr = StringUtils.checkString(
                            ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                    String szErrOut =
                            new StringBuffer().append("<script language=\"JavaScript\">\n")
                                    .append("top.document.location.href = \"")
                                    .append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR))
                                    .append("?locale=")
                                    .append(cErr)
                                    .append("\"\n")
                                    .append("</script>\n")
                                    .toString();
                    try {
                        // Only exceptions that are not AustinException are logged here.
                        if (!(t instanceof AustinException)) {
                            Logger.getLogger("jsp.footer").error("Not an AustinException", t);
                        }

                        // A stack trace replaces the redirect script only when exception_visible
                        // is "true" and ctx.isAustin() is true.
                        if ("true".equals(Configuration.getValue("exception_visible", "")) &&
                                ctx.isAustin()) {
                            // The trace is printed into a character buffer so it can be passed to
                            // showError as a string.
                            CharArrayWriter tb = new CharArrayWriter(1000);
                            PrintWriter pw = new PrintWriter(tb);
                            t.printStackTrace(pw);
                            szErrOut = UtilBean.showError(ctx, tb.toString());
                            pw.close();
                        }
                    } catch (Throwable e) {
                    } finally {
                        // Any failure while logging or building the trace is swallowed, and the
                        // finally block still writes whichever error output was built.
                        out.println(szErrOut);
                    }

                } finally {
                    // Runs after success or failure: the database context is cleaned up, the outer
                    // Page:: section is closed, a transaction is started for dump, and the
                    // transaction is committed after the optional profile link. Any error here
                    // rolls back, and cleanUp runs again at the end.
                    try {
                        ctx.getDBContext().cleanUp();

                        ctx.getPerfLog().end(new StringBuffer()
                                .append("Page::")
                                .append(ctx.getPageURL(subMenu)).toString());

                        ctx.getDBContext().useTransaction();
                        // dump the collected profile info
                        int id = ctx.getPerfLog().dump();
                        try {
                            // With PERF_POPUP in the session, a link opens the profile analysis
                            // page for the id returned by dump, for example profile_id=42.
                            if (null != ctx.getSessionContext().getFromSession("PERF_POPUP") &&
                                    allow_profile_popup) {
                                String szAction = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS))
                                        .append("?profile_id=")
                                        .append(id)
                                        .toString();
                                String popup = UtilBean.getSubmitButtonJS(ctx,
                                        new StringBuffer().append("<b><u>")
                                                .append(" Page Profile ")
                                                .append("</u></b>").toString(),
                                        new StringBuffer().append("onClick=\"openTrigoPopupWin('")
                                                .append(szAction)
                                                .append("'); return false;\"")
                                                .toString(),
                                        false, null);
                                out.println(UtilBean.showResult(ctx, new StringBuffer()
                                        .append("Profile info for ").append(id)
                                        .append(" ready at ").append(popup).toString()));
                            }
                        } catch (Throwable t2) {
                            // can not throw exception at this stage
                            Logger.getLogger("jsp.footer").error("Could not display popup", t2);
                        }

                        ctx.getDBContext().commit();

                    } catch (java.lang.Throwable t1) {
                        ctx.getDBContext().rollback();
                        t1.printStackTrace();
                        Logger.getLogger("jsp.footer").error("Performance: rollback", t1);
                    } finally {
                        ctx.getDBContext().cleanUp();
                    }
                    // Ends the registration made at the start of the body, after the database work
                    // is finished.
                    FuzaoThread.unregisterThread();
                }

                // A forward URL set on the GUI context during this request replaces the rendered
                // output; its parameters are joined in the map's iteration order, first with "?"
                // then with "&", so {a=1, b=2} may become "?a=1&b=2".
                if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
                    StringBuffer szParams = new StringBuffer("");
                    HashMap newParams = ctx.getGUIContext().getJSPForwardParams();
                    if (null != newParams && newParams.size()>0) {
                        int iCnt = 0;
                        for (Map.Entry entry : (Set<Map.Entry>) newParams.entrySet()) {
                            String key = (String)entry.getKey();
                            String val = (String)entry.getValue();
                            if (iCnt==0)
                                szParams.append(new StringBuffer().append("?").append(key).append("=").append(val).append("").toString());
                            else
                                szParams.append(new StringBuffer().append("&").append(key).append("=").append(val).append("").toString());
                            iCnt=iCnt+1;
                        }
                    }
                    // Ensure destination is correctly encoded
                    String forwardTo = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL())
                            .append(new String(szParams.toString().getBytes("UTF-8"), "ISO8859-1"))
                            .toString();

                    // The URL is cleared so the session's next request does not forward again, and
                    // the buffer is cleared because a forward cannot follow committed output.
                    ctx.getGUIContext().setJSPForwardURL(null);
                    out.clear();
                    pageContext.forward(forwardTo);
                    return;
                }

                out.write("\n");
                out.write("\n");
                out.write("\n                                                            \n");
            } catch (Throwable t) {
                // Errors that escape the page logic drop any buffered output before the
                // container's page exception handling takes over.
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                if (pageContext != null) {
                    pageContext.handlePageException(t);
                }
            }
        } finally {
            // Runs for every outcome, including the early returns for login and forward, so tags
            // and the page context are always given back.
            while (!_jspx_resourceInjectionStack.empty()) {
                ((Tag) _jspx_resourceInjectionStack.pop()).release();
            }

            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }

    }

    /**
     * Static, so one initialization covers all instances of this class.
     */
    private static boolean _jspx_inited = false;

    /**
     * Called at most once per class by the double-checked block at the start of _jspService; it
     * does nothing.
     */
    public final void _jspx_init() throws JspException {
    }
}
