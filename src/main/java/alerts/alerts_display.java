/*
 * Serves the alert listing page for the signed-in user, writing HTML and script straight to the
 * page writer from _jspService. Each request takes the session's context bean, creating it under
 * the session lock if it is absent. It forwards to login when the security context is invalid, and
 * marks the page invalid when view access is missing. A header follows, with a session-timeout
 * script and a breadcrumb path; then, on a delete post, the checked alerts get deleted status in
 * one transaction before the list is queried by group and level, by description id or unfiltered
 * and rendered into a paged table. formatName maps event group names onto message keys for that
 * table, and the finally blocks close the performance log and database context before any forward
 * URL stored in the GUI context is followed.
 */
package alerts;

import com.ibm.ccd.common.enums.gen.ActionableStatusEnum;
import com.ibm.ccd.common.enums.gen.ActionableTypeEnum;
import com.ibm.ccd.common.enums.gen.AlertLevelEnum;
import com.ibm.ccd.common.enums.gen.RecipientTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenEvtActActionables;
import com.ibm.ccd.common.gendb.GenEvtActActionablesTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.StringUtils;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Page for the alert listing table.
 *
 */
public class alerts_display extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {

    // begin [methods]
    
    
    public String formatName(String sInputString) {
        // Upper-cases the input and copies each non-blank char, turning a run of blanks between
        // words into one underscore; trailing blanks are dropped. For "Data  Import " the result
        // is "DATA_IMPORT": after "DATA" the two blanks only set the flag, 'I' appends '_' and
        // clears it, and the last blank has nothing after it. A null input throws
        // NullPointerException here.
        StringBuffer sFormattedName = new StringBuffer(sInputString.length() + 1);
        String sUpperCaseInputString = sInputString.toUpperCase();          
        
        // bBlanksEncountered records that a blank was seen since the last underscore;
        // bFirstCharFound stays true until the first non-blank is copied, so no underscore can
        // come before the first copied char.
        boolean bBlanksEncountered = false;
        boolean bFirstCharFound = true;
        
        int iStringLength = sUpperCaseInputString.length();
        
        
        for(int i = 0; i < iStringLength; i++) {   
            char curChar;
            if((curChar = sUpperCaseInputString.charAt(i)) == ' ')
                bBlanksEncountered = true;
            else {    
                // An underscore is written only once per run of blanks, because the flag is
                // cleared right after it.
                if(bBlanksEncountered && !bFirstCharFound) {
                    sFormattedName.append('_');
                    bBlanksEncountered = false;
                }
                bFirstCharFound = false;
                sFormattedName.append(curChar);
            }
        }
    
        return sFormattedName.toString();
    }
    
    // end [methods]

    static int subMenu = ResourceList.PAGE_OBJ_ALERTS_DISPLAY;

    // begin [cvs header]
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/alerts/alerts_display.jsp#2 $";
    // end [cvs header]

    // begin [cvs tag]
    static final String cvsTagName = "$Name$";
    // end [cvs tag]

    // initializes the web component when it is first loaded
    private static boolean _jspx_inited = false;
    /**
     * Empty init hook; the service method calls it once, guarded by _jspx_inited.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    // main method which handles client request
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws java.io.IOException, ServletException {
        // These start as null so the outer catch and finally blocks can tell which page objects
        // were obtained before a failure.
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
    Stack _jspx_tagStack = new Stack();
        
        
        // The flag is tested again inside the lock, so only one request runs _jspx_init and later
        // requests skip the synchronized block.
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
            // The content type is set before getPageContext obtains the writer, so the charset
            // applies to all page output.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Asks for a page context with session support, an 8192-char buffer and auto-flush;
            // the buffer is what lets out.clear() discard output before a forward.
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
            out.write("\n\n\n\n\n");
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
    // Sets the HTML response headers while the output is still buffered.
    com.ibm.ccd.connectivity.common.HTTPUtils.setHttpServletResponseHeadersForHTML(response);
            out.write("\n\n");
            out.write("\n\n\n");
            {
			    Boolean okToViewNow = null;
			    boolean beanCreated = false;
			    com.ibm.ccd.common.context.AustinContext ctx = null;
			    // Locking the session stops two concurrent requests of one session from each
			    // creating and storing their own context bean under the shared "ctx" attribute.
			    synchronized (session) {
			        ctx = (com.ibm.ccd.common.context.AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
			        if (ctx == null){
			            beanCreated = true;
                        try {
                            // Beans.instantiate loads the class through this page's class loader;
                            // a failure becomes an InstantiationException or a ServletException,
                            // both handled by the outer catch.
                            ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                        } catch (ClassNotFoundException exc) {
                            throw new InstantiationException(exc.getMessage());
                        } catch(Exception exc) {
                            throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
                        }
			            pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
			        }
			    }
			    out.write("\n");
    // The dir attribute is written only for locales that LocaleUtils reports as bidirectional.
    out.write("<html ");if(com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {out.write(" dir=\"RTL\" ");}out.write(">\n");
// Every parameter read below goes through this wrapper rather than the raw request.
javax.servlet.http.HttpServletRequest fuzao_request = new com.ibm.ccd.common.appsvr.current.context.FuzaoRequest(request);
boolean usePerfPopupForAdmin = true;

// When a trigo_login parameter is present, the context initializes itself from the request before
// the security check below.
String trigoLogin = com.ibm.ccd.common.util.StringUtils.checkString(fuzao_request.getParameter("trigo_login"), null);
if(null != trigoLogin) {
    ctx.initializeContextFromRequest(fuzao_request);
}

if(!ctx.getSecurityContext().isValid())
{
    // The original URL is kept only for the secure invoker page or a trigo_login request; subMenu
    // is the alerts page, so only the second case can apply here, and otherwise null is stored.
    String origURL = (subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoLogin) ? fuzao_request.getRequestURI() + "?" + fuzao_request.getQueryString() : null;
    ctx.getGUIContext().setJSPForwardURL(origURL);
    out.write("\n");
    // Clearing the buffer throws away everything written so far before the forward, and return
    // stops the page so no body is rendered for an invalid session.
    out.clear();
    pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(ctx, com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
    return;
}

try {
    // Registers this thread under the page URL; FuzaoThread.unregisterThread in the finally block
    // below undoes it.
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

    // The perf log is reset per request; the "Page::" section opened here is closed in the finally
    // block, with Header and Body sections nested inside it.
    ctx.getPerfLog().reset();
    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

    // security is true when the user lacks the page's "__view" action and the page is none of the
    // listed exempt pages.
    boolean security = (subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SIGN_OUT && !ctx.getSecurityContext().hasAccess(com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")) && subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ADM_EFF_COMPANY && subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_RENDERER && subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP && subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SIGN_OUT);
    // de marks a page flagged for isAustin contexts only when the current context is not one.
    boolean de = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
    // Page ids starting with "HELP_" are never marked invalid; otherwise either flag clears ctx
    // validity, which the body check further down turns into a warning in place of the alert list.
    if ((security || de) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0))
        ctx.setValid(false);


    // Records this page as the current submenu in the GUI context before the header is built.
    ctx.getGUIContext().setCurrentSubMenu(subMenu);

    int cmpId = ctx.getCompanyId();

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

// When the GB18030_enabled setting is "on" (default "off"), a fixed font-family style is put into
// the popup cell markup written below; otherwise an empty string is printed there.
String dynStrictStyle = "";
if(com.ibm.ccd.common.util.Configuration.getValue("GB18030_enabled", "off").equals("on"))
    dynStrictStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";

        out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
        // show(obj) puts the selected option's text of obj in a popup, first showing it at zero
        // size to read its scroll width and then again at that width beside the element.
        out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
        out.print( dynStrictStyle );
        out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n");
        out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

        // The server timer starts here; the footer script stops it, prints its difference and
        // records it for this page.
        com.ibm.ccd.perf.common.AustinTimer _t = new com.ibm.ccd.perf.common.AustinTimer();

// begin [logic:present code]

if (null != fuzao_request.getParameter("locale")) {
    // A locale parameter such as "fr_CA" gives language "fr", country "CA" and an empty variant,
    // and "de" gives only a language. StringTokenizer skips empty tokens, so "_CA" yields language
    // "CA".
    String localeS = fuzao_request.getParameter("locale");
    String country = "";
    String language = "";
    String variant = "";

    java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(localeS, "_");
    if (tokenizer.hasMoreTokens()) {
        language = tokenizer.nextToken();
        if (tokenizer.hasMoreTokens()) {
            country = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) {
                variant = tokenizer.nextToken();
            }
        }
    }
    // The locale is set on the session-scoped context, so later output in this request uses it.
    ctx.getLocaleContext().setLocale(new java.util.Locale(language, country, variant));
}

// Bit 1 of the log flag turns on activity logging: one row per page view with user, company, page
// id and the current time.
if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
    int userId = ctx.getSecurityContext().getUserId();
    // For isAustin contexts the company from ctx.getCompanyId() is logged, otherwise the security
    // context's company.
    int companyLoginId = (ctx.isAustin()) ? cmpId : ctx.getSecurityContext().getCompanyId();
    com.ibm.ccd.common.gendb.GenSecLogUseractivityTable.insert(ctx, new com.ibm.ccd.common.gendb.GenSecLogUseractivity(userId, companyLoginId, subMenu, new java.util.Date()));
}
// Marks this page in the local context before the header section begins.
ctx.getLocalContext().setPage(subMenu);
ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

// A display_look parameter rebuilds the GUI look before the style sheet below is taken from it.
if (null != fuzao_request.getParameter("display_look")) {
    ctx.getGUIContext().buildLook(fuzao_request.getParameter("display_look"));
} 
// end [logic:present code]
        out.write("\n\n<html ");if(com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {out.write(" dir=\"RTL\" ");}out.write(">\n<head>\n<title>");
        out.print( com.ibm.ccd.common.menu.Tools.displayTitle(ctx, subMenu) );
        out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
        out.print( com.ibm.ccd.common.util.Const.CHARSET_VALUE );
        out.write("\">\n\n");
        out.print( com.ibm.ccd.common.jspTools.UtilBean.getHeadFont() );
        out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
        out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
        out.write("\n\n");
        // The style sheet comes from the current look, so a display_look change above shows up on
        // this same response.
        out.print( ctx.getGUIContext().getLook().getStyleSheet() );
        out.write("\n\n");
        out.print( com.ibm.ccd.common.jspTools.UtilBean.getAppFont(ctx) );
        out.write("\n\n");

// Session length in seconds from the max_inactive_interval setting, falling back to 1800.
int MAX_INACTIVE_INTERVAL = com.ibm.ccd.common.util.StringUtils.checkInt(com.ibm.ccd.common.util.Configuration.getValue("max_inactive_interval"), 1800);

int warning_time = MAX_INACTIVE_INTERVAL/6; // warn user a sixth of the interval before timeout
    
        out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
        // With 1800 the warning time is 300 seconds, so every timer here is (1800-300)*1000 =
        // 1500000 ms and the message shows 300/60 = 5 minutes; integer division means an interval
        // under 360 shows 0 minutes.
        out.print( (MAX_INACTIVE_INTERVAL-warning_time)*1000 );
        // When the time since the last post reaches the threshold, a confirm asks to extend the
        // session and submits reset_session_form; otherwise the timer is re-armed for the
        // remaining time.
        out.write(")\n        {\n            if (window.confirm(\"");
        out.print( ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{Long.toString(warning_time/60)}) );
        out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print( (MAX_INACTIVE_INTERVAL-warning_time)*1000 );
        out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print( (MAX_INACTIVE_INTERVAL-warning_time)*1000 );
        out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
        out.print( (MAX_INACTIVE_INTERVAL-warning_time)*1000 );
        // Browsers other than IE4 get the confirm and the reset form in a small popup window
        // written on the fly, which re-arms the timer in its opener.
        out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
        out.print( ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{Long.toString(warning_time/60)}) );
        out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print( (MAX_INACTIVE_INTERVAL-warning_time)*1000 );
        out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print( (MAX_INACTIVE_INTERVAL-warning_time)*1000 );
        // IE4 uses a hidden iframe as the reset form's target in place of a popup.
        out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print( (MAX_INACTIVE_INTERVAL-warning_time)*1000 );
        out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print( (MAX_INACTIVE_INTERVAL-warning_time)*1000 );
        out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
        // Toolbar position script from UtilBean, written before dockbar.js is loaded.
        out.print( com.ibm.ccd.common.jspTools.UtilBean.getToolbarPos(ctx) );
        out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    // Page Title
    // ----------
    StringBuffer sbPageTitle = new StringBuffer();
    StringBuffer sbNavPath = new StringBuffer();

    // Page Menu

    TopMenu2 menu = ctx.getMenu( subMenu );

    // The color scheme comes from the current menu and supplies the separator image between
    // breadcrumb entries.
    IColorScheme colors = ctx.getGUIContext().getColorScheme(menu.getColorSchemeName());

        sbPageTitle.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
        // display menu link
        sbNavPath.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");

        sbNavPath.append("<b><font color='#111111'>");
        sbNavPath.append(menu.getMainPageName(ctx));
        sbNavPath.append("</font></b></td>");

        // Walks up the menu parents, each time starting a new buffer with the parent's link and a
        // separator and then appending the old path, so the path reads from the root to this page.
        // For menus A > B > C with C current, the loop prepends B's main page link, then A's name,
        // giving A, separator, B, separator, C.
        while(menu.getParentMenu() != null)
        {
            menu = menu.getParentMenu();


            // The top-level menu shows its name, all others their main page name.
            String menuName  = (null == menu.getParentMenu()) ?
                menu.getName() : menu.getMainPageName(ctx);

            // The old buffer is kept so it can be appended after the new prefix.
            StringBuffer oldNavPath = sbNavPath;
            sbNavPath = new StringBuffer();

            // display "name >" titles above
            sbNavPath.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
            sbNavPath.append(ctx.getPageURL(menu.getMainPageId()));
            sbNavPath.append("'><b><font color='#111111'>");
            sbNavPath.append(menuName);
            sbNavPath.append("</font></b></a></td>");
            sbNavPath.append("<td valign='middle'>");
            sbNavPath.append(colors.getSeparatorImgTag(ctx));
            sbNavPath.append("</td>");

            sbNavPath.append(oldNavPath);
        }

        sbPageTitle.append(sbNavPath);
        sbPageTitle.append("</tr></table>");

        out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

// Only addable or bookmarkable pages emit script that adds a link to this page to the left frame's
// LastVisitedModule, and only when those frames and that object exist.
if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
{
    // Bookmark linking
    StringBuffer bookmarkLinkBuffer = new StringBuffer();
    bookmarkLinkBuffer.append("<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">");
    bookmarkLinkBuffer.append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
    bookmarkLinkBuffer.append(ctx.getPageTitle(subMenu));
    bookmarkLinkBuffer.append("</td></a>");

    out.write("\n   page_bookmark_mylinks_submenu_id = '");
    out.print( ctx.getPageId(subMenu) );
    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
    out.print( subMenu );
    out.write("', '");
    // The link HTML is escaped for a JavaScript string literal before it is embedded in the
    // addLink call.
    out.print( com.ibm.ccd.common.util.StringUtils.escapeForJS(bookmarkLinkBuffer.toString()));
    out.write("');\n           }\n        }\n    }\n");
} // if the page is bookmarkable
        // Copies the breadcrumb HTML into the parent window's path_of_active_page element, if that
        // element exists.
        out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
        out.print( sbPageTitle.toString() );
        out.write("\";\n    }\n}\n\n</script>\n\n");
        // Page number and page id are written as hidden inputs for scripts on the page.
        out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
        out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

// Closes the header perf section and opens the body one, which is closed after the isValid branch
// on either path.
ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu)); //header
ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu)); //body

 // When the access check above cleared validity, only a warning paragraph is shown, and validity
 // is set back to true on the session-scoped context.
 if (!ctx.isValid()) {
        out.println(ctx.getGUIContext().getLook().startParagraph (subMenu, 
                   ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_WARNING).toString(), 
                   -1));
        out.println(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
        out.println(ctx.getGUIContext().getLook().endParagraph());
        ctx.setValid(true);
    } else { 
            // valid
        out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
        // smartrenderer exposes two localized messages, escaped for JS strings, through
        // SMARTRENDERER.
        out.print( com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()) );
        out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
        out.print( com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()) );
        out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
        out.print( com.ibm.ccd.common.util.LocaleUtils.isBidiRegion( ctx.getLocaleContext().getLocale()) ? "true" : "false" );
        out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
        // ignoreLengthCheck is true only when the default locale constant equals "ja_JP".
        out.print( com.ibm.ccd.common.util.Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false" );
        out.write(";\n\n</script>\n");
    // delete_alert submits the form that wraps the table; detail_alert(id) puts the id in the
    // detail form's hidden alert_id field and posts it.
    out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n<script src=\"/js/tools.js\"></script>\n<script language=\"JavaScript\">\n\nfunction delete_alert()\n{\n    var f = document.delete_alert_form;\n    f.submit();\n    return true;\n}\n\nfunction detail_alert(id)\n{\n    var f = document.detail_alert_form;\n    f.alert_id.value = id;\n    f.submit();\n    return true;\n}\n\n</script>\n");
    out.write("\n\n");


    BackLink bl = new BackLink(fuzao_request);
    // bl_detail adds a link back to this page to the incoming back links and is embedded in the
    // detail and document forms below.
    BackLink bl_detail = bl.addNewLink(Tools.getURL(ctx, subMenu), 
             ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.ALERTS_INFO_ALERTS_DISPLAY), "");
    // "-1" stands for an absent parameter; the query choice below tests level and group against
    // it.
    String doit = StringUtils.checkString(fuzao_request.getParameter("doit"), "-1");
    String level = StringUtils.checkString(fuzao_request.getParameter("alert_level"), "-1");
    String groupId = StringUtils.checkString(fuzao_request.getParameter("alert_group_id"), "-1");
    // Whether textId can be used is decided by isAlertDescIdValid before the query.
    int textId = com.ibm.ccd.common.util.Checks.checkAlertDescId(fuzao_request.getParameter("alert_desc_id"));
    String[] del_set = fuzao_request.getParameterValues("del_ids");
    // The button list starts with an entry built from the incoming back link; the delete button is
    // added later only when rows exist.
    ButtonList bl_main = new ButtonList();
    bl_main.addButton(ctx, bl);

    // begin [alert delete]
    if (doit.equals("delete_alert")) 
    {
        try 
        {
            // All status updates share one transaction: committed once after the loop, rolled back
            // on AustinException. Other exception types are not caught here and reach the
            // page-wide handler.
            ctx.getDBContext().useTransaction();

            if (del_set != null && del_set.length > 0) 
            {
                for (int i=0; i<del_set.length; i++) 
                {
                    // Each checked id becomes an update that sets the deleted status, scoped to
                    // the current company id.
                    GenEvtActActionables alerts_data = new GenEvtActActionables();
                    alerts_data.setStatus( ActionableStatusEnum.DELETED_ENUM.db );
                    alerts_data.setCmpId( ctx.getCompanyId() );
                    alerts_data.setId( Checks.checkActionableId(del_set[i]) );
                    GenEvtActActionablesTable.updStatusById( ctx, alerts_data );
                }

                ctx.getDBContext().commit();
                // Two or more ids use the plural message with the count, so three ids give a
                // message carrying "3"; a single id uses the singular message.
                if (del_set.length > 1)
                    out.println(UtilBean.showResult(ctx, 
                            ctx.getMessage(
                ResourceList.ALERTS_INFO_ALERTS_WERE_DELETED, 
                new Object[] { String.valueOf( del_set.length ) })));
                else
                    out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.ALERTS_INFO_ONE_ALERT_WAS_DELETED)));
            }
            else
            {
                // A delete post with no checked boxes only shows this message and makes no
                // updates.
                out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.ALERT_ERROR_CHECKED_WILL_BE_DELETED)));
            }
        }
        catch (AustinException ex) 
        {
            // The rollback undoes the updates made so far in this transaction, and the error is
            // shown inline above the list.
            ctx.getDBContext().rollback();
            out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.ALERT_ERROR_DELETING_ALERT), ex));
        }
    }
    // end [alert delete]

    // begin [alert display]
        // Table Display
        String select = UtilBean.getAllCheckBox("", "del_ids");
		System.out.println(select);

        // Five column headers; the last is the select-all checkbox markup for the del_ids boxes,
        // and r below is sized to match.
        String hd[] = new String[]
        {
            ctx.getMessage(ResourceList.ALERTS_INFO_LEVEL),
            ctx.getMessage(ResourceList.ALERTS_INFO_GROUP),
            ctx.getMessage(ResourceList.GENERAL_INFO_DATE),
            ctx.getMessage(ResourceList.ALERTS_INFO_ALERT_DESCRIPTION),
            select
        };
        // The table takes the wrapped request and subMenu, and hd.length sets its column count.
        TableBean tb = new TableBean(fuzao_request, ctx, subMenu, ctx.getMessage(ResourceList.ALERTS_INFO_CURRENT_RESULTS), hd.length, hd, null, "");				
        // begin [table size code]
        String perpage = ctx.getSecurityContext().getUserSettingValue
        (com.ibm.ccd.common.enums.gen.UserSettingEnum.TABLE_ROWS_PER_PAGE_ENUM.db, 
                com.ibm.ccd.common.enums.gen.TableRowsPerPageEnum.ALERTS_DISPLAY_ENUM.db);

            // Rows per page comes from the user's setting, else the ALERTS_DISPLAY configuration
            // value with default "20".
            if (null == perpage) 
            {
                perpage = com.ibm.ccd.common.util.Configuration.getValue(com.ibm.ccd.common.enums.gen.TableRowsPerPageEnum.ALERTS_DISPLAY_ENUM.db, "20");
            }
            int pageSize;
            try
            {
                pageSize = Integer.parseInt(perpage);
            }
            catch (Exception e)
            {
                // Text that doesn't parse becomes -1 so it falls into the fallback below, just as
                // zero or a negative value does; "abc" and "0" both give 20.
                pageSize = -1;
            }
            if (pageSize <= 0) 
                pageSize = Integer.parseInt("20");

            tb.setPageSize(pageSize);
        //end [table size code]

        HashMap altMap = new HashMap(4);
        altMap.put((String)"err", (String)"alert_error_new_icon.gif");
        altMap.put((String)"inf", (String)"alert_info_new_icon.gif");
        altMap.put((String)"sys", (String)"alert_system_new_icon.gif");
        altMap.put((String)"war", (String)"alert_warning_new_icon.gif");

        String data;
        String r[] = new String[hd.length];	
        // Alerts are looked up for this user as a user-type recipient within the effective company
        // from the security context.
        int userId = ctx.getSecurityContext().getUserId();
        int effCmpId = ctx.getSecurityContext().getEffCmpId();

        // The delete form wraps the table so its del_ids checkboxes are submitted; the hidden doit
        // value routes the post into the delete branch, and level and group go along so the same
        // filter applies after deleting.
        out.write("\n    <form method=post name=delete_alert_form action='");
        out.print( Tools.getURL( ctx, ResourceList.PAGE_OBJ_ALERTS_DISPLAY ) );
        out.write("'>\n<input type=hidden name=doit value=delete_alert>\n<input type=hidden name=alert_level value=\"");
        // & is replaced first so the entities made by the later replacements are not escaped
        // again: a<b becomes a&lt;b, not a&amp;lt;b.
        out.print( level.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") );
        out.write("\">\n<input type=hidden name=alert_group_id value=\"");
        out.print( groupId.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") );
        out.write("\">\n");
        out.print( bl.getIntoForm() );
        out.write("\n");

        try
        {
            GenEvtActActionables[] alerts;

            // Filter precedence: level and group together come first, then a valid description id,
            // else every alert for the user; a level without a group falls through to the later
            // cases. Each query also gets the deleted status code.
            if (!level.equals("-1") && !groupId.equals("-1")) 
            {
                alerts = GenEvtActActionablesTable.getByRecipientGrpLvlStatus( ctx, effCmpId, RecipientTypeEnum.USER_ENUM.db, userId, 
                        groupId, level, ActionableStatusEnum.DELETED_ENUM.db);
            }
            else if (Checks.isAlertDescIdValid(textId))
            {
                alerts = GenEvtActActionablesTable.getByRecipientDescIdStatus( ctx, effCmpId, RecipientTypeEnum.USER_ENUM.db, userId,
                        ActionableTypeEnum.TRIGO_EVENT_ALERT_ENUM.db, textId, ActionableStatusEnum.DELETED_ENUM.db);
            }
            else
            {
                alerts = GenEvtActActionablesTable.getByRecipientStatus( ctx, effCmpId, RecipientTypeEnum.USER_ENUM.db, userId, 
                        ActionableStatusEnum.DELETED_ENUM.db);
            }

            // A null or empty result prints a message, and no table, closing form tag or delete
            // button is written.
            if (alerts == null || alerts.length == 0) 
            {
                out.println( ctx.getMessage(ResourceList.ALERTS_INFO_NO_ALERTS_FOUND) );
            }
            else 
            {
                for (int i = 0; i < alerts.length; i++)
                {					
                    GenEvtActActionables alert_data = alerts[i];

                    // The level is upper-cased before comparing with the enum codes, so its stored
                    // case does not matter.
                    if (alert_data.getLevel().toUpperCase().equals(AlertLevelEnum.ERROR_ENUM.db))
                        r[0] = "<center>" + ctx.getImageString(ResourceList.ALERTS_IMAGE_ALERT_ERROR_NEW_ICON, "center", 0) + "</center>";
                    else if (alert_data.getLevel().toUpperCase().equals(AlertLevelEnum.INFORMATION_ENUM.db)) 
                        r[0] = "<center>" + ctx.getImageString(ResourceList.ALERTS_IMAGE_ALERT_INFO_NEW_ICON, "center", 0) + "</center>";
                    else if (alert_data.getLevel().toUpperCase().equals(AlertLevelEnum.SYSTEM_ENUM.db)) 
                        r[0] = "<center>" + ctx.getImageString(ResourceList.ALERTS_IMAGE_ALERT_SYSTEM_ICON, "center", 0) + "</center>";
                    else if (alert_data.getLevel().toUpperCase().equals(AlertLevelEnum.WARNING_ENUM.db)) 
                        r[0] = "<center>" + ctx.getImageString(ResourceList.ALERTS_IMAGE_ALERT_WARNING_ICON, "center", 0) + "</center>";

                    data = alert_data.getEventGroupName();
                    String x = "";
                    
                    try 
                    {
                        // The group name is prefixed with EVENT_GROUP_INFO_ and run through
                        // formatName to form a message key: "Data Import" gives
                        // EVENT_GROUP_INFO_DATA_IMPORT. If the lookup throws, the raw group name
                        // stays in data.
                        x = ctx.getMessage(ResourceList.getId(formatName("EVENT_GROUP_INFO_" + data)));
                        data = x;
                    } 
                    catch (Exception e) 
                    {}

                    r[1] = data;
                    // The timestamp is formatted in the date format the user chose.
                    r[2] = ctx.getDateContext().formatDateAsUserSpecified(alert_data.getTimeStamp(), true);

                    // String.valueOf turns a null text into "null", and the text is HTML-escaped,
                    // & first, before it becomes the link label; the empty href with return false
                    // keeps the click from navigating.
                    String alertText = String.valueOf(alert_data.getText()).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
                    data = "<a href=\"\" onclick='detail_alert(" + alert_data.getId() + "); return false'>" + alertText + "</a>";
                    r[3] = data;

                    // The checkbox value is the alert id, which the delete branch reads back from
                    // del_ids.
                    data = "<center><input type=\"checkbox\" name=\"del_ids\" value=\"" + alert_data.getId() + "\"></center>";
                    r[4] = data;

                    // The same r array is filled again for each alert before it is added.
                    tb.addRow(r);
                }

                // The table and the closing form tag are written only when there are rows.
                out.println(tb.displayTable());
                out.println("</form>");

                // The delete button's onclick calls delete_alert, which submits the form around
                // the table.
                bl_main.addButton(UtilBean.getSubmitButtonJS(ctx, 
                            ctx.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON), 
                            "onclick='delete_alert(); return false'", true, null));
            }
        }
        catch (Exception ex) 
        {
            // Any error while querying or rendering the list is shown inline rather than reaching
            // the page-wide handler.
            out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.ALERT_ERROR_RETRIEVING_ALERT), ex));
        }
        // end [alert display]
        // begin [create buttons]
        out.write("\n<p>\n");
        // Prints the button list: the back link entry and, when rows exist, the delete button.
        out.print( bl_main.toString() );
        // Hidden detail form posted by detail_alert; bl_detail is embedded so the detail page
        // receives the back links.
        out.write("\n\n<form method=post name=detail_alert_form action='");
        out.print( Tools.getURL( ctx, ResourceList.PAGE_OBJ_ALERT_DETAIL ) );
        out.write("'>\n<input type=hidden name=alert_id>\n");
        out.print( bl_detail.getIntoForm() );
        out.write("\n</form>\n\n<form method=post name=sel_file_form action='");
        // sel_file_form posts a docstore_selected_path to the document view page, also carrying
        // bl_detail.
        out.print( Tools.getURL( ctx, ResourceList.PAGE_OBJ_ADM_VIEW_DOCUMENT ) );
        out.write("' onsubmit='return true'>\n<input type=hidden name=docstore_selected_path>\n");
        out.print( bl_detail.getIntoForm() );
        out.write("\n</form>\n\n\n");

    // end [create buttons]

    out.print( TableBean.displayForm( ctx, fuzao_request, subMenu ) );
    out.write("\n\n");
        out.write("\n"); 
        out.write("\n");
        out.write("\n");

        out.write("\n\n\n<!-- start footer -->\n\n");
 } // end 'isValid'
        ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu)); // body

        // The client-side script measures elapsed ms since initialTime; the server ms is appended
        // below.
        out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
// Timer failures are printed and swallowed so the footer still renders.
try {
    _t.stop();
    out.println("sPerformance += \"[Server (ms): " + _t.getDiff() + "]\";");
    com.ibm.ccd.perf.common.AustinPerformance.update(subMenu, _t.getDiff()); 
} catch (Throwable e) {
    e.printStackTrace();
}
        out.write("\n// alert(sPerformance);\n</script>\n\n");
// The bottom row comes from the current look.
out.println(ctx.getGUIContext().getLook().displayBottomRow( subMenu ));

//footer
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
    } catch (Throwable athrowable) {
        // On any throwable the user's locale setting is passed to the static error page, and the
        // response gets a script that sends the top window there.
        String errorLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        String errMsg = "<script language=\"JavaScript\">\n"
            + "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale="+errorLocale+"\"\n"
            + "</script>\n";

        try
        {
            // Only throwables that are not AustinException are logged here.
            if (!(athrowable instanceof AustinException))
                Logger.getLogger("jsp.footer").error("Not an AustinException", athrowable);

            // The stack trace replaces the redirect script only when the exception_visible setting
            // is "true" and ctx.isAustin(); errors while building it are ignored so the original
            // error still gets a response.
            if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
            {
                CharArrayWriter car = new CharArrayWriter(1000);
                PrintWriter pw = new PrintWriter(car);
                athrowable.printStackTrace(pw);
                errMsg = UtilBean.showError(ctx, car.toString());
                pw.close();
            }
        }
        catch (Throwable _t)
        {
        } // do nothing here - we are already in a bad state

        // Writes either the redirect script or the stack trace, whichever errMsg holds.
        out.println(errMsg);
    } finally {
        try
        {
            // Runs on normal and error paths: cleans up the database context, then closes the
            // "Page::" section opened at the start.
            ctx.getDBContext().cleanUp();

            ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

            // The perf dump runs in its own transaction; dump returns a profile id n, so n = 42
            // gives a link ending "?profile_id=42".
            ctx.getDBContext().useTransaction();
            int n= ctx.getPerfLog().dump();
            try
            {
                // The profile link is shown only when the session holds PERF_POPUP;
                // usePerfPopupForAdmin is set to true at the top.
                if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && usePerfPopupForAdmin)
                {
                    String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + n;
                    String msg = "Page Profile";
                    out.println(UtilBean.showResult(ctx, "Profile info for " + (n) + " ready at "
                    + UtilBean.getSubmitButtonJS(ctx, "<b><u> " + msg + " </u></b>",
                                     "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null)));
                }
            }
            catch (Throwable _tr)
            {
                Logger.getLogger("jsp.footer").error("Could not display popup", _tr);
            }

            // Commits the perf rows; any failure in this block rolls back and is logged, and
            // cleanUp runs in either case.
            ctx.getDBContext().commit();
        }
        catch (Throwable error)
        {
            ctx.getDBContext().rollback();
            error.printStackTrace();
            Logger.getLogger("jsp.footer").error("Performance: rollback", error);
        }
        finally
        {
            ctx.getDBContext().cleanUp();
        }

// Unregisters the thread registered before the page body, on the error path as well.
FuzaoThread.unregisterThread();
}

// see if this is a forward, and if so, do it
if (null != ctx && 
                null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
    // Get the params and hook up the url...
    StringBuffer fwdQueryStr = new StringBuffer("");
    // Parameters are joined as ?k1=v1&k2=v2 in HashMap iteration order, which is unspecified; keys
    // and values are appended as given.
    HashMap fwdQueryParams = ctx.getGUIContext().getJSPForwardParams();
    String fwdStr = "";
    if (null != fwdQueryParams && (fwdQueryParams.size() > 0)) {
        int ii = 0;
        Set fwds = fwdQueryParams.entrySet();
        Iterator fwdIterator = fwds.iterator(); 
        while (fwdIterator.hasNext()) {    
            Map.Entry fwdEntry = (Map.Entry)fwdIterator.next();
            String fwdKey = (String)fwdEntry.getKey();
            String fwdValue = (String)fwdEntry.getValue();
            if (ii == 0)
                fwdQueryStr.append("?" + fwdKey + "=" + fwdValue + "");
            else
                fwdQueryStr.append("&" + fwdKey + "=" + fwdValue + "");
            ii++;
        }
    }
    // The query string is encoded to UTF-8 and the bytes are read back as ISO-8859-1, one char per
    // byte, so "é" becomes two chars for the bytes 0xC3 and 0xA9.
    fwdStr = ctx.getGUIContext().getJSPForwardURL() + new String(fwdQueryStr.toString().getBytes("UTF-8"), "ISO8859-1");
    // The forward URL is cleared so a later page does not follow it again, and the buffer is
    // emptied because forward needs an uncommitted response.
    ctx.getGUIContext().setJSPForwardURL(null);
    out.clear();
    pageContext.forward(fwdStr);
    return;
} //about to redirect


        out.write("\n");
        out.write("\n");
        out.write("\n");

    }
} catch (Throwable t) {
    // Page-level handler: unflushed output is discarded when there is a buffer, then
    // handlePageException takes over.
    if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
} finally {
    // Any pushed tags are released, then the page context is returned to the factory, whatever
    // happened above.
    while (!_jspx_tagStack.empty()) {
        ((Tag) _jspx_tagStack.pop()).release();
    }
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
}

}
