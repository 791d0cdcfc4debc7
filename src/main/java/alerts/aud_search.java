/*
 * Serves an audit-log search page: it finds or creates the session's AustinContext, forwards to
 * the login page when the security context is invalid, checks view access, and writes the common
 * header with a breadcrumb path and session-timeout scripts. When the view is allowed, it renders
 * a search form with user and date-range fields; when the form comes back with
 * doit=srch_audit_log, it queries the audit logs and lists them in a table. The session-scoped
 * AustinContext carries security, locale, GUI, performance-log and DB state through every step,
 * and all parameters are read through a FuzaoRequest wrapper. After rendering, a finally block
 * cleans up the DB context, ends and dumps the performance log inside its own commit or rollback,
 * and unregisters the thread. Only after that does it forward to any URL left pending on the GUI
 * context.
 */
package alerts;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.audit.AuditLog;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.interfaces.IDateContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.event.EventXML;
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
import com.ibm.ccd.common.security.ctrls.SecurityCtrls;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.controls.DateInputCtrl;
import com.ibm.ccd.common.web.webobjects.controls.SelectIdCtrl;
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

public class aud_search extends HttpJspBase {

	/**
	 * Page identifier from ResourceList. It keys this page's URL, page id, menu, access check,
	 * activity-log entry and performance-log labels. It is static, so every request and instance
	 * shares it.
	 */
	static int subMenu = ResourceList.PAGE_OBJ_AUD_SEARCH;
	static final String cvsHeader="$Header: //depot/dev/release/5_3_2/main/public_html/alerts/aud_search.jsp#3 $";
	static final String cvsTagName="$Name:  $";

    /**
     * Records that _jspx_init has run. It is static, so the first request to get through the
     * synchronized double check sets it for every instance.
     */
    private static boolean _jspx_inited = false;

    /**
     * Does nothing, so the init guard in _jspService only records that this call happened.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Replaces each of the five HTML-special characters with its entity and copies every other
     * character as is; null comes back as null. For example, a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;. The result-table description cell uses it so that free text from the log
     * cannot add markup.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        // The buffer starts at the input length and grows as entities, which are longer than one
        // character, are appended.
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
     * Handles one request from start to finish; the outer catch hands any escaping Throwable to
     * the page context's error handling.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        // Holds tag handlers for the outer finally, which pops and releases each of them.
        Stack _jspx_tagPool = new Stack ();

        try {
            // Double-checked guard, so only the first request runs _jspx_init while later requests
            // skip the lock.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }

            _jspxFactory = JspFactory.getDefaultFactory();
            // The content type is set before the page context and writer exist, so it applies to
            // everything written.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments ask for no error page, a session, an 8192-character buffer and
            // autoflush. Buffering is what lets the later out.clear() calls drop the markup
            // already written before a forward, as long as the buffer has not yet been flushed.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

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
            out.write("\n\n");
            out.write("\n\n\n");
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
            HTTPUtils.setHttpServletResponseHeadersForHTML(response);
            out.write("\n\n");
            out.write("\n\n\n");

AustinContext austinContext = null; 
// Locking on the session stops two requests of the same session from each creating a separate
// context and overwriting the other's "ctx" attribute.
synchronized (session) {
    austinContext = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (austinContext == null){
        try {
            austinContext = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        } catch (ClassNotFoundException exc) {
            // Either failure is thrown inside the outer try, so it reaches the catch that calls
            // handlePageException.
            throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
        }
        pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
    }
}


            out.write("\n<html ");
 // Locales in a bidi region get a right-to-left html element.
 if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()) ) {
          
            out.write(" dir=\"RTL\" ");
 }
            out.write(">\n");

// Every later parameter read goes through this wrapper rather than the raw request.
HttpServletRequest fwReq = new FuzaoRequest(request);
boolean bShowPerf = true;
String sTrigoLogin = StringUtils.checkString(fwReq.getParameter("trigo_login"),null);

// If we were just submitted via the login screen, let's initialize the
// auhtentication mechanism's context
//
if (null != sTrigoLogin)
{
    // A login submission fills the context from the request before the validity check below, so a
    // successful login continues straight into the page.
    austinContext.initializeContextFromRequest(fwReq);
}

// With no valid security context, the user is sent to the login page and nothing else on this page
// runs.
if (!austinContext.getSecurityContext().isValid())
{
    String redirectURL = null;

    // For the secure invoker page or a submitted login form, set the
    // return url so we can get back to the calling page after a
    // successful login.
    //
    if (ResourceList.PAGE_OBJ_SECURE_INVOKER == subMenu || null != sTrigoLogin)
    {
        // The return URL is kept only for the secure-invoker page or a login submission. In every
        // other case null is stored, which clears any earlier return URL.
        redirectURL = fwReq.getRequestURI() + "?"
            + fwReq.getQueryString();
    }

    // The return url is stored in the austinContext object.
    //
    austinContext.getGUIContext().setJSPForwardURL(redirectURL);

    
            out.write("\n");
 
               // Fwd to login page.
            
            out.clear();
            // Clearing the buffer drops the markup written so far, so the forwarded login page
            // starts clean. Returning here also skips the inner try, so no performance or DB
            // cleanup runs for this request; the outer finally still releases the page context.
            pageContext.forward(new StringBuffer().append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
            return;
}

        try
        {
            // Registration is paired with FuzaoThread.unregisterThread in the finally block below,
            // which runs even when the page body fails.
            FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));

            // Starts a fresh performance log for this request; the matching end("Page::" + url)
            // runs in the finally block before the log is dumped.
            austinContext.getPerfLog().reset();
            austinContext.getPerfLog().begin("Page::" + austinContext.getPageURL(subMenu));

            boolean      bPageFailed = false;

            // Security:
            //
            if (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
                subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
                !austinContext.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu) + "__view"))) {
                if (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
                    subMenu != ResourceList.PAGE_OBJ_RENDERER &&
                    subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP  &&
                    subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) {
                    bPageFailed = true;
                }
            }

            boolean      bTrigonomiesOnly = false;

            // A page flagged Austin-only also fails when the current user is not an Austin user.
            if (austinContext.getPageAustinOnlyFlag(subMenu)) {
                if (!austinContext.isAustin()) {
                    bTrigonomiesOnly = true;
                }
            }

            // A page the user may not view is marked invalid,
            // unless it is a help page.
            //
            if ((bPageFailed || bTrigonomiesOnly) && austinContext.getPageId(subMenu).indexOf("HELP_") != 0) {
               austinContext.setValid(false);
            }

            austinContext.getGUIContext().setCurrentSubMenu(subMenu);

            // The selected company id; the activity log uses it for Austin users.
            int      nCompanyId = austinContext.getCompanyId();

            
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

	String outXMLStyle = "";
	// Only the setting GB18030_enabled=on adds a font style to the popup cell in show(); the
	// setting defaults to off.
	if ( (Configuration.getValue("GB18030_enabled", "off")).equals("on")) {
		outXMLStyle= "style=\"font-family:宋体-18030\"";
	}

            out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
            // show() writes the selected option's text into a popup. It first shows the popup at
            // zero width to read the real scrollWidth, then hides it and shows it again at the
            // mouse offset with that width.
            out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
            out.print(outXMLStyle);
            out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");


// Server-side timer for this page; it is stopped in the footer to report and record the server
// time.
AustinTimer at = new AustinTimer();
// A locale parameter is split on underscores into language, country and variant, and any missing
// part stays empty. For example, fr_CA gives new Locale("fr","CA",""). The context lives in the
// session, so the change lasts for later pages too.
if ( null != fwReq.getParameter("locale") )	// Locale can be set in the URL
{
	String locale = fwReq.getParameter("locale");
	String l="";
   	String c="";
   	String v="";
   	StringTokenizer st=new StringTokenizer(locale,"_");
   	if ( st.hasMoreTokens() )
   	{
   		l=st.nextToken();
   		if ( st.hasMoreTokens() )
   		{
   			c=st.nextToken();
   			if ( st.hasMoreTokens() )
   			{
   				v=st.nextToken();
   			}
   		}
   	}
   	austinContext.getLocaleContext().setLocale(new Locale(l,c,v));
}

// Bit 0 of the log flag turns on activity logging. A flag of 3 gives 3 & 1 = 1 and logs; a flag of
// 2 gives 0 and skips.
if ( (1 & austinContext.getSecurityContext().getLogFlag()) == 1 )
{
    int nUserId = austinContext.getSecurityContext().getUserId();
    // Austin users are logged against the selected company, all other users against the company of
    // their own security context.
    int nCompanyId1 = (austinContext.isAustin() ? nCompanyId : austinContext.getSecurityContext().getCompanyId());
    GenSecLogUseractivityTable.insert(austinContext, new GenSecLogUseractivity(nUserId, nCompanyId1, subMenu, new Date()));
}

// Records this page as the current page in the local context.
austinContext.getLocalContext().setPage(subMenu);

// Times the header section; the matching end comes right after the hidden page-id inputs.
austinContext.getPerfLog().begin("Page::Header::" + austinContext.getPageURL(subMenu));

// The look is rebuilt before its stylesheet is written below, so a new display_look takes effect
// on this same response.
if (null!=fwReq.getParameter("display_look"))
{
	austinContext.getGUIContext().buildLook(fwReq.getParameter("display_look"));
}

            out.write("\n\n<html ");
 if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()) ) {
            out.write(" dir=\"RTL\" ");
 }
            out.write(">\n<head>\n<title>");
            out.print( Tools.displayTitle(austinContext, subMenu) );
            out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
            out.print(Const.CHARSET_VALUE);
            out.write("\">\n\n");
            out.print(UtilBean.getHeadFont());
            out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
            out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
            out.write("\n\n");
            out.print( austinContext.getGUIContext().getLook().getStyleSheet() );
            out.write("\n\n");
            out.print( UtilBean.getAppFont(austinContext) );
            out.write("\n\n");
 
	// The session timeout is read in seconds and defaults to 1800 when checkInt rejects the
	// setting. The reminder is one sixth of it. With 1800, the reminder is 300, the warning fires
	// (1800 - 300) * 1000 = 1,500,000 ms after the last post, and the message says 300 / 60 = 5
	// minutes.
	int maxIntervalSecond = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"),30*60);
	int reminderIntervalSecond = maxIntervalSecond / 6;
		
            // Both script paths compare the time since the last post with the warning delay. Once
            // it is reached they ask the user, and on confirmation they submit a form to
            // /blank.jsp, through a hidden frame on IE4 or a small popup window elsewhere, to keep
            // the session alive. Otherwise they wait for the remaining time.
            out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            out.print( (maxIntervalSecond-reminderIntervalSecond)*1000 );
            out.write(")\n        {\n            if (window.confirm(\"");
            out.print( austinContext.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,new Object[] {(reminderIntervalSecond/60) + ""}) );
            out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print( (maxIntervalSecond-reminderIntervalSecond)*1000 );
            out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print( (maxIntervalSecond-reminderIntervalSecond)*1000 );
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            out.print( (maxIntervalSecond-reminderIntervalSecond)*1000 );
            out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
            out.print( austinContext.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,new Object[] {(reminderIntervalSecond/60) + ""}) );
            out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print( (maxIntervalSecond-reminderIntervalSecond)*1000 );
            out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print( (maxIntervalSecond-reminderIntervalSecond)*1000 );
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print( (maxIntervalSecond-reminderIntervalSecond)*1000 );
            out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print( (maxIntervalSecond-reminderIntervalSecond)*1000 );
            out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
            out.print( UtilBean.getToolbarPos(austinContext) );
            out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
 

// Builds the breadcrumb. buf2 starts with the current page's name as plain text, and each parent
// menu's linked cell and separator are put in front of it, so the cells read from the root down.
// With module M, tab T and this page P, the result is M, separator, T, separator, P.
StringBuffer buf1 = new StringBuffer();
StringBuffer buf2 = new StringBuffer();
TopMenu2 m = austinContext.getMenu(subMenu);
// The separator images use the colour scheme of the page's own menu, which is looked up before m
// is moved up the tree.
IColorScheme colorScheme = austinContext.getGUIContext().getColorScheme(m.getColorSchemeName());

buf1.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

String smString;
buf2.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
buf2.append("<b><font color='#111111'>");
buf2.append(m.getMainPageName(austinContext));
buf2.append("</font></b></td>");

// The walk stops at the root menu, the one without a parent.
while (m.getParentMenu() != null)  {

        m = m.getParentMenu();

        // The root menu shows its module name, while other ancestors show their main page name;
        // both link to the ancestor's main page.
        if (m.getParentMenu() == null) {
                // just text for the module
                smString = m.getName();
        } else {

                // link for the sub-tab
                smString = m.getMainPageName(austinContext);
        }
        // prepend the parent's cell to the path built so far
        StringBuffer prevBuf = buf2;
        // A new buffer takes the parent cell first and then the path built so far, which keeps the
        // root-first order.
        buf2 = new StringBuffer();
        buf2.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
        buf2.append( austinContext.getPageURL(m.getMainPageId()) );
        buf2.append("'><b><font color='#111111'>");
        buf2.append(smString);
        buf2.append("</font></b></a></td>");
        buf2.append( "<td valign='middle'>" + colorScheme.getSeparatorImgTag(austinContext) + "</td>");
        buf2.append(prevBuf);
}

buf1.append(buf2);
buf1.append("</tr></table>");

            out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

   // Pages that can be added or bookmarked register a link with the
   // last visited module list of the left frame.

   if ( austinContext.getPageAddFlag(subMenu) || austinContext.getPageBookmarkableFlag(subMenu) ) 
   {
       // Link registered with the left frame's last-visited-module list. The script walks
       // top.frames[0].frames[0].frames[0] and checks each level, and LastVisitedModule.instance,
       // for null before calling addLink.
       String link = "<a class=popupMenu target=rightframe href=\"" + austinContext.getPageURL(subMenu) + "\">"
                   +  "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">"
                   + austinContext.getPageTitle(subMenu) + "</td></a>";
            
   
            out.write("\n   page_bookmark_mylinks_submenu_id = '");
            out.print( austinContext.getPageId(subMenu) );
            out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
            out.print( subMenu );
            out.write("', '");
            out.print(StringUtils.escapeForJS( link ));
            out.write("');\n           }\n        }\n    }\n");
   } 
            out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
            // The breadcrumb table replaces the contents of the parent document's
            // path_of_active_page element, when that element exists.
            out.print( buf1.toString() );
            out.write("\";\n    }\n}\n\n</script>\n\n");

// Hidden inputs carry both the numeric page id and the string page id.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>"); 
out.println("<input type=hidden name=pageStr value='" + austinContext.getPageId(subMenu) + "'>"); 

austinContext.getPerfLog().end("Page::Header::" + austinContext.getPageURL(subMenu));
austinContext.getPerfLog().begin("Page::Body::" + austinContext.getPageURL(subMenu));

            // When the access checks marked the context invalid, only a warning is shown and the
            // search form is not rendered. Setting the context valid again lets the next request
            // be checked from scratch.
            if (!austinContext.isValid()) {
               out.println(austinContext.getGUIContext().getLook().startParagraph(subMenu,austinContext.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(),-1));
               out.println(austinContext.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
               out.println(austinContext.getGUIContext().getLook().endParagraph());
               austinContext.setValid(true);
            }
            else {
               
            // Messages for the script are escaped for JavaScript string literals.
            out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
            out.print( StringUtils.escapeForJS(austinContext.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
            out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
            out.print( StringUtils.escapeForJS(austinContext.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
            out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
            out.print( LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()) ? "true" : "false" );
            out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
            // ignoreLengthCheck is true only when the default locale is ja_JP.
            out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
            out.write(";\n\n</script>\n");
            // check_srch_form checks both date fields client-side and submits only when both
            // checks return an empty error string; otherwise it shows the errors and returns
            // false.
            out.write("\n\n<script type=\"text/javascript\" src='/js/util/Runtime.js'></script>\n<script type=\"text/javascript\" src='/js/modules/utils.js'></script>\n<script type=\"text/javascript\" src='/js/uicomponents/base.jsp'></script>\n<script src=\"/js/light_ui.js\"></script>\n<script src=\"/js/light_ui_location.js\"></script>\n<script src=\"/js/uicomponents/editors.js\"></script>\n<script>Editor.writeFrames();</script>\n\n\n\n<script language=\"JavaScript\">\nfunction check_srch_form()\n{\n    var f = document.srch_audit_events_form;\n    var s = \"\"\n        + checkDate(f, \"srch_from_date\", \"\", \"date from\")\n        + checkDate(f, \"srch_to_date\", \"\", \"date to\");\n    if (s == \"\")\n    {\n        f.submit();\n        return true;\n    }\n    showFormError(s);\n    return false;\n}\n\n</script>\n\n");

    // Parameter defaults: doit and evt_list fall back to "-1", the user id to -1 and the dates to
    // an empty string.
    String doit = StringUtils.checkString(fwReq.getParameter("doit"), "-1");
    int srch_userid = StringUtils.checkInt(fwReq.getParameter("srch_userid"), -1);
    String srch_event_name = StringUtils.checkString(fwReq.getParameter("srch_event_name"), "-1");
    String srch_evt_list = StringUtils.checkString(fwReq.getParameter("evt_list"), "-1");
    String date_from = StringUtils.checkString(fwReq.getParameter("srch_from_date"), "");
    String date_to = StringUtils.checkString(fwReq.getParameter("srch_to_date"), "");
    String auditId[] = new String[0];
    String error = "";

    //parse date from
    Date fromDate = null;
    Date toDate = null;

    // The two dates are parsed separately, so both error lines can build up in error, each ending
    // in a newline. Format 2 matches the format given to the date controls below.
    boolean dateError = false;
    try {
        // An empty field gives a null date, which means that end of the range is left open.
        fromDate = (date_from.length() == 0) ?  null : DateInputCtrl.parseDate(austinContext, 2, date_from);
    } catch (AustinException exc) {
        dateError = true;
        error = error + "- 'date from' is not valid\n";
    }
    //parse date to
   try {
        toDate   = (date_to.length() == 0)   ?  null : DateInputCtrl.parseDate(austinContext, 2, date_to);
    } catch (AustinException exc) {
        dateError = true;
        error = error + "- 'date to' is not valid\n";
    }


            out.write("\n\n\n\n\n");
            // The form posts back to this page, and the hidden doit value tells the next request
            // that a search was submitted.
            out.write("\n<form method=post name=srch_audit_events_form action=\"");
            out.print( Tools.getURL(austinContext, subMenu) );
            out.write("\">\n<input type=hidden name=doit value=srch_audit_log>\n<input type=hidden name=sBackLink value=\"aud\">\n");

    // build the search table

	TableBean table = new TableBean(fwReq, austinContext, subMenu,austinContext.getMessage(ResourceList.EVENTS_INFO_AUDIT_LOG_SEARCH).toString(),2,null, null,"");
    String args[] = new String[1];
    String search_args[] = new String[2];
    // Attribute for the button row so its single cell spans both columns of the two-column table.
    String search_atts[] = {"colspan=2"};
    //print the user menu
    search_args[0] = austinContext.getMessage(ResourceList.DISTRIBUTION_INFO_USER).toString();

    // The user drop-down preselects the submitted user; its getId() later supplies the user filter
    // for the query.
    SelectIdCtrl sidc = SecurityCtrls.newDropDownUsers(austinContext, "srch_userid", srch_userid);
    search_args[1] = sidc.toString();
    table.addRow(search_args);

    search_args[0] = austinContext.getMessage(ResourceList.SCHEDULER_INFO_DATE_FROM).toString();
    // The date controls are filled with the parsed dates, so valid submitted values reappear; an
    // empty or unparseable field gets null.
    search_args[1] = new StringBuffer().append(new DateInputCtrl(austinContext, "srch_from_date", fromDate, 2)).append("").toString();
    table.addRow(search_args);

    search_args[0] = austinContext.getMessage(ResourceList.SCHEDULER_INFO_DATE_TO).toString();
    search_args[1] = new StringBuffer().append(new DateInputCtrl(austinContext, "srch_to_date", toDate, 2)).append("").toString();
    table.addRow(search_args);

            // The button calls check_srch_form and returns false, so the browser submits only
            // through that function's f.submit().
            args[0] = new StringBuffer().append("<center>").append( UtilBean.getSubmitButtonJS(austinContext, austinContext.getImage(ResourceList.COMMON_IMAGE_SEARCH_BUTTON), "onclick='check_srch_form() ; return false'", true, null) ).append("</center>").toString();
    table.addRow(args, search_atts);

            out.println( table.displayTable() );
            out.write("\n\n</form>\n<p>\n");

    // fetch the audit data from the database
    if (doit.equals("srch_audit_log")) {
    	// Any date parse error shows the collected messages and skips the query.
    	if (dateError) {
    		out.println(UtilBean.showFormError(error));
    	} else {    	
    		IDateContext dateContext = austinContext.getDateContext();
    		Date currentDate, current;
    	    // A missing start date becomes 01-01-2000 and a missing end date becomes now, so an
    	    // empty form searches the whole range.
    	    if (fromDate == null){
    	    	currentDate = dateContext.parseCurrentDate("01-01-2000");
    		} else {
    			currentDate = fromDate;
    		}
    		if (toDate == null){
    		    current = new Date();
    		} else {
    			current = toDate;
    		}
    		
    		//adjust for the time
            Date currentDateJava = dateContext.addDateForJava(currentDate);
            Date currentJava = dateContext.addDateForJava(current);
            
    		// A start after the end only adds a message; the query below still runs with that
    		// range.
    		if (currentDateJava.compareTo(currentJava) > 0) {
    			out.println( UtilBean.showResult(austinContext, austinContext.getMessage(ResourceList.GENERAL_INFO_FROM_GREATER_THAN_TO)) );
    		}
    		
    		int userId = sidc.getId();
            String[] evts = fwReq.getParameterValues("auditCheckBox");
            String[] eventNames = null;

            // When evt_list is "All" in any case, or missing ("-1"), eventNames stays null and no
            // event filter is applied. Otherwise commas and single quotes become spaces before
            // splitting, so 'A','B' yields ["A","B"].
            if (!srch_evt_list.equalsIgnoreCase("All") && !srch_evt_list.equals("-1"))  {
                StringTokenizer st = new StringTokenizer(srch_evt_list.replace(',', ' ').replace('\'', ' '), " ");
                // countTokens is called before any token is taken, so the array is exactly as long
                // as the fill loop needs.
                eventNames = new String[st.countTokens()];
                int i = 0;
                while (st.hasMoreTokens()) {
                	eventNames[i++] = st.nextToken();
                }                            
            }

            // The query is limited to the context's current company, the chosen user, the event
            // names and the adjusted date range.
            AuditLog auditLogs[] = AuditLog.getAuditLogs(austinContext, austinContext.getCompanyId(), userId, eventNames, currentDateJava, currentJava);
            
    		// A null result and an empty array both show the no-events message.
    		if (auditLogs == null || auditLogs.length == 0) {
    			out.println( UtilBean.showResult(austinContext, austinContext.getMessage(ResourceList.EVENTS_INFO_NO_EVENTS_FOUND).toString()) );
    		} else {
    			String[] headers = {austinContext.getMessage(ResourceList.AUSTINBEANS_INFO_DATE).toString(),austinContext.getMessage(ResourceList.GENERAL_INFO_USER_NAME).toString(),austinContext.getMessage(ResourceList.EVENTS_INFO_EVENT_NAME).toString(),austinContext.getMessage(ResourceList.GENERAL_INFO_DESCRIPTION).toString()};
    			TableBean table1 = new TableBean(fwReq, austinContext, subMenu,austinContext.getMessage(ResourceList.SYNDICATION_INFO_SEARCH_RESULTS).toString(),headers.length, headers, null,"");
    			String[] tables = {"", "", "", ""};

    		    for (int i = 0; i < auditLogs.length; i++){
    		    	// The stored timestamp is converted from its database form, then formatted
    		    	// with the user's date setting.
    		    	Date date = austinContext.getDateContext().dateFromDB(auditLogs[i].getTimestamp());

    		    	tables[0] = austinContext.getDateContext().formatDateAsUserSpecified(date,true);
    		        tables[1] = UtilBean.displayUser(austinContext, auditLogs[i].getUserId(), null, null, fwReq);
    		        // The event name is mapped to its event id, then to that event's description
    		        // key, and the description key to a localized message.
    		        tables[2] = austinContext.getMessage(ResourceList.getId(EventXML.eventDesc[EventXML.getEventId(auditLogs[i].getEventName())])).toString();
    		        // The description is free text placed in an HTML cell, so it is escaped first.
    		        tables[3] = escapeHtml(auditLogs[i].getDescription());
    		        
    		    	// Each row gets a fresh array of empty CSS class names, one per header.
    		    	String[] classes = new String[headers.length];
    		        classes[0] = classes[1] = classes[2] = classes[3] = "";
    		        
    		        table1.addRow(tables, classes);
    		    }

    			out.println( table1.displayTable() );
    		}    		
    	}
    }

            out.write("\n\n</a>\n<p>\n\n");
            out.print(TableBean.displayForm(austinContext, fwReq, subMenu, true));
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n\n<!-- start footer -->\n\n");
 }

// Closes the body timing section opened after the header.
austinContext.getPerfLog().end("Page::Body::" + austinContext.getPageURL(subMenu));


            // Client time is measured from initialTime, which is set near the top of the page, to
            // this script.
            out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

            try
            {
                // Stops the server timer, writes its elapsed milliseconds into the script and
                // records them for this page. Any failure is printed and ignored, so the footer is
                // still written.
                at.stop();
                out.println("sPerformance += \"[Server (ms): " + at.getDiff() + "]\";");
                
                // Set profile data...
                //
                AustinPerformance.update(subMenu, at.getDiff());
            }
            catch(Throwable er)
            {
                er.printStackTrace();
            }
            
            out.write("\n// alert(sPerformance);\n</script>\n\n");
            out.println( austinContext.getGUIContext().getLook().displayBottomRow(subMenu) );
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
        catch(Throwable t)
        {
            // Any failure while building the page is replaced by a script that sends the top
            // window to the static error page, passing the user's locale setting or an empty
            // string.
            String sLocale = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            String sError = "<script language=\"JavaScript\">\ntop.document.location.href = \""
                          + Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR)
                          + "?locale=" + sLocale + "\"\n" + "</script>\n";
            try
            {
                // AustinException failures are not logged here; every other Throwable is logged
                // with its stack.
                if (!(t instanceof AustinException))
                {
                    Logger.getLogger("jsp.footer").error("Not an AustinException", t);
                }
                // The stack trace is shown in the page instead of the redirect only when
                // exception_visible is "true" and the user is an Austin user.
                if ("true".equals(Configuration.getValue("exception_visible", "")) && austinContext.isAustin())
                {
                    CharArrayWriter caw = new CharArrayWriter(1000);
                    PrintWriter pw = new PrintWriter(caw);
                    t.printStackTrace(pw);
                    sError = UtilBean.showError(austinContext, caw.toString());
                    pw.close();
                }
            }
            catch(Throwable t2)
            {
            }
            finally
            {
                // The message is printed even when building it failed, in which case the redirect
                // script is printed.
                out.println(sError);
            }
        }
        finally
        {
            try
            {
                // The page's DB work is cleaned up first. A transaction is then opened so that
                // dumping the performance log and the commit below form one unit; any failure
                // rolls it back, and cleanUp runs again at the end in every case.
                austinContext.getDBContext().cleanUp();
                austinContext.getPerfLog().end("Page::" + austinContext.getPageURL(subMenu));
                austinContext.getDBContext().useTransaction();
                // The profile id from the dump is used in the profile-analysis link below.
                int nProfileId = austinContext.getPerfLog().dump();
                try
                {
                    // The profile link appears only when the session holds a PERF_POPUP entry. A
                    // failure here is logged and does not stop the commit.
                    if (austinContext.getSessionContext().getFromSession("PERF_POPUP") != null && bShowPerf)
                    {
                        String sProfileURL = Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)
                                           + "?profile_id=" + nProfileId;
                        String sButton = UtilBean.getSubmitButtonJS(austinContext, "<b><u> Page Profile </u></b>",
                                "onClick=\"openTrigoPopupWin('" + sProfileURL + "'); return false;\"", false, null);
                        out.println(UtilBean.showResult(austinContext, "Profile info for " + nProfileId + " ready at " + sButton));
                    }
                }
                catch(Throwable t)
                {
                    Logger.getLogger("jsp.footer").error("Could not display popup", t);
                }
                austinContext.getDBContext().commit();
            }
            catch(Throwable t)
            {
                austinContext.getDBContext().rollback();
                t.printStackTrace();
                Logger.getLogger("jsp.footer").error("Performance: rollback", t);
            }
            finally
            {
                austinContext.getDBContext().cleanUp();
            }
            // Ends the thread registration made before the page body, after all DB work for the
            // request is done.
            FuzaoThread.unregisterThread();
        }

        // Forward to a page requested through the GUI context, if any.
        if (null != austinContext && null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet())
        {
            StringBuffer sbParams = new StringBuffer("");
            HashMap forwardParams = austinContext.getGUIContext().getJSPForwardParams();
            if (null != forwardParams && forwardParams.size() > 0)
            {
                int nParam = 0;
                for (Map.Entry entry : (Set<Map.Entry>) forwardParams.entrySet())
                {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    if (nParam == 0)
                    {
                        sbParams.append("?" + key + "=" + value + "");
                    }
                    else
                    {
                        sbParams.append("&" + key + "=" + value + "");
                    }
                    nParam++;
                }
            }
            // The parameter string is encoded as UTF-8 and the bytes are read back as ISO8859-1,
            // so each UTF-8 byte becomes one character; é becomes the two characters Ã©.
            String sForwardURL = austinContext.getGUIContext().getJSPForwardURL()
                               + new String(sbParams.toString().getBytes("UTF-8"), "ISO8859-1");
            // The pending URL is cleared before forwarding, so it is used for only one request.
            austinContext.getGUIContext().setJSPForwardURL(null);
            out.clear();
            pageContext.forward(sForwardURL);
            return;
        }
            out.write("\n");
            out.write("\n");
            out.write("\n");
        }
        catch(Throwable t)
        {
            // The buffer is cleared only when the writer is buffered, and the error goes to the
            // page context's handler.
            if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        }
        finally
        {
            // Runs on every exit, including both forwards: it releases any pooled tags and returns
            // the page context to the factory.
            while (!_jspx_tagPool.empty()) {
                ((Tag) _jspx_tagPool.pop()).release();
            }
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
