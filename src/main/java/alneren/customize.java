/*
 * Renders the module-customization page for a signed-in user and posts the user's edits to the
 * save-customize page. It fetches or creates a session-scoped context that carries locale,
 * security, look, perf log and database state, and every later step reads or updates it. The page
 * sends users without a valid security context to login and checks view access. It then writes the
 * header, a breadcrumb path, a session-keepalive script and a form whose client script compares
 * the module list with its state at load time. Afterwards the perf log is saved in a transaction,
 * the thread is unregistered, and any forward URL set on the context is followed.
 */
package alneren;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.customization.common.CustomizePage;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * Page servlet whose work all happens in _jspService; per-request state lives in locals, and only
 * the static fields are shared across requests.
 */
public class customize extends HttpJspBase {

    /**
     * Page constant that keys the URL, title, access check, perf-log names, activity log and
     * current sub-menu for this page.
     */
    static int    subMenu = ResourceList.PAGE_OBJ_CUSTOMIZE;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/alneren/customize.jsp#1 $";
    static final String cvsTagName = "$Name:  $";

    public customize( ) {
    }

    /**
     * Static guard for the double-checked initialisation at the top of _jspService, so _jspx_init
     * runs once per loaded class.
     */
    private static boolean _jspx_inited = false;

    /**
     * Initialisation hook with no work to do; it is still called once through the guard.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Replaces the five HTML-special characters with entities and copies every other character
     * unchanged, e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null text throws
     * NullPointerException on text.length(). The buffer starts at the input length and grows as
     * entities lengthen the output.
     */
    private static String escapeHtml(String text) {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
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
     * Handles one request from start to finish: setup, login check, header, body, error output,
     * perf-log transaction, then an optional forward. Every Throwable not caught inside ends up in
     * the outer catch, which passes it to handlePageException.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        // Holds tag handlers that the outer finally releases in LIFO order.
        Stack _jspx_stack = new Stack();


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
            // Set before the page context creates its writer, so the output is encoded as
            // ISO-8859-1.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Requests a session, an 8192-byte buffer and autoflush. The buffer is what lets
            // out.clear() drop written output before a forward, and that only works while nothing
            // has been flushed yet.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

// Writes a license notice as an HTML comment at the top of the output.
out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");

out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n");
out.write("\n");
out.write("\n\n\n");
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

        AustinContext ctx = null;
        

// Locking on the session means two concurrent requests in one session cannot each create and store
// their own context. The session is non-null because the page context was created with a session.
synchronized (session)
{
    
    ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx",PageContext.SESSION_SCOPE);

    if (ctx== null ) {
        
        try {
            // A ClassNotFoundException becomes a java.lang.InstantiationException and any other
            // failure becomes a ServletException. Both reach the outer catch, since this method
            // declares neither exception.
            ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
        }
        
        // Stored in session scope, so later requests in the same session reuse this context and
        // its locale, look and security state.
        pageContext.setAttribute("ctx",ctx,PageContext.SESSION_SCOPE);

    }
}

out.write("\n<html ");
// Bidi locales get a right-to-left html element.
if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {out.write(" dir=\"RTL\" "); }
out.write(">\n");

    // All parameter reads below go through this wrapper rather than the raw request.
    HttpServletRequest fuzao_request = new com.ibm.ccd.common.appsvr.current.context.FuzaoRequest(request);
    // Gates the performance-profile popup that the footer writes in the finally block.
    boolean view = true;        // enables the profile popup in the footer
    String trigo_login = (String) com.ibm.ccd.common.util.StringUtils.checkString ( fuzao_request.getParameter("trigo_login"), null );
    // A trigo_login parameter makes the context re-read its login data from this request before
    // validity is checked.
    if ( null != trigo_login ) ctx.initializeContextFromRequest( fuzao_request );    
    if ( ! ctx.getSecurityContext().isValid() ){
        // The return URL is kept only for the secure-invoker page or a trigo_login request.
        // Otherwise null is stored, so after login the user is not sent back here.
        String newUri =(( subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER ) ||
                        (null != trigo_login) )?
                       (fuzao_request.getRequestURI() + "?" + fuzao_request.getQueryString()):null;
        ctx.getGUIContext().setJSPForwardURL(newUri);
        out.write("\n");
      ;
        // Drops buffered output so the forward can replace the response. The return that follows
        // still runs the outer finally, which releases the page context.
        out.clear();
        pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL( ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN ) + "");
        return;
    }
    try {
    // Paired with FuzaoThread.unregisterThread in the finally block, so the registration is undone
    // even when the body throws.
    com.ibm.ccd.common.util.FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
    // Resets the perf log and opens the whole-page section that the finally block closes before
    // dumping the log.
    ctx.getPerfLog().reset();
    ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));
    
        boolean excep = false;                                             
        // When this page-specific flag is set, only a context whose isAustin() is true may view
        // the page.
        boolean pageSpecificAccessLevel = ctx.getPageAustinOnlyFlag(subMenu);
        // Access is denied only when the user lacks the "<pageId>__view" permission and the page
        // is not one of the listed exempt pages.
        boolean noAccess = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE)
              && ( subMenu != ResourceList.PAGE_OBJ_SIGN_OUT ) 
              && ! ctx.getSecurityContext().hasAccess( ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"))
              && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
              && (subMenu != ResourceList.PAGE_OBJ_RENDERER)
              && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
              && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);
        excep = excep || ((pageSpecificAccessLevel) && (! ctx.isAustin()));
        
        // Pages whose id starts with "HELP_" are never marked invalid. For example,
        // "HELP_X".indexOf("HELP_") is 0, so the test fails and the context stays valid.
        if ((noAccess || excep) && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
            // Makes the body print a privilege warning instead of the form; the body sets the flag
            // back to true so it does not stick to the session context.
            ctx.setValid(false);
        }

        ctx.getGUIContext().setCurrentSubMenu(subMenu);
        // Captured before the body runs; the activity log uses it as the company id when
        // isAustin() is true.
        int originalCompanyId = ctx.getCompanyId();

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


    String style = "";
    // The style applies only when GB18030_enabled is exactly "on"; the default "off" leaves it
    // empty.
    if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
    {
        style = "style=\"font-family:\u5b8b\u4f53-18030\"";    
    }

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// Client function show(obj) pops up the selected option's text in a styled table. It sizes the
// popup by showing it once hidden to read scrollWidth, then shows it at the event offset.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");

  out.print(style);

out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n");
out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");

// Its stop and getDiff after the body give the server time in milliseconds, which is printed into
// the page and passed to AustinPerformance.
AustinTimer timer = new AustinTimer();

        
        // Splits a locale parameter of the form language_COUNTRY_variant on underscores. "fr_CA"
        // gives Locale("fr","CA",""), "de" gives Locale("de","",""), and tokens after the third
        // are ignored. The locale is stored on the session context, so it holds for later requests
        // too.
        if (null != fuzao_request.getParameter("locale")) {
            String locale = fuzao_request.getParameter("locale");
            String country = "";
            String language = "";
            String variant = "";
            StringTokenizer tokenizer = new StringTokenizer(locale, "_");
            if (tokenizer.hasMoreTokens()) {
                language = tokenizer.nextToken();
                if (tokenizer.hasMoreTokens()) {
                    country = tokenizer.nextToken();
                    if (tokenizer.hasMoreTokens()) {
                        variant = tokenizer.nextToken();
                    }
                }
            }
            ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
        }
        // Bit 0 of the log flag turns on activity logging; a flag of 3 logs, a flag of 2 does not.
        if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
            int user_id = ctx.getSecurityContext().getUserId();
            // When isAustin() is true, the row records the company id captured before the body
            // instead of the security context's company id.
            int cpy_id = (ctx.isAustin())?originalCompanyId:ctx.getSecurityContext().getCompanyId();
            GenSecLogUseractivity item = new GenSecLogUseractivity(user_id, cpy_id,  subMenu, new java.util.Date());
            GenSecLogUseractivityTable.insert(ctx, item);
        }
        ctx.getLocalContext().setPage(subMenu);
        // The header section closes right after the hidden pageId and pageStr inputs, and the body
        // section opens at that point.
        ctx.getPerfLog().begin("Page::Header::"+ctx.getPageURL(subMenu));
        // Rebuilds the look from the display_look parameter before its stylesheet is printed
        // below.
        if (null != fuzao_request.getParameter("display_look")){
            ctx.getGUIContext().buildLook(fuzao_request.getParameter("display_look"));
        }
        

out.write("\n\n<html ");
if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {out.write(" dir=\"RTL\" "); }
out.write(">\n<head>\n<title>");
out.print(com.ibm.ccd.common.menu.Tools.displayTitle(ctx, subMenu));
out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE);
out.write("\">\n\n");
out.print(UtilBean.getHeadFont() );

out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
out.write("\n\n");
out.print(ctx.getGUIContext().getLook().getStyleSheet());
out.write("\n\n");
out.print( UtilBean.getAppFont(ctx)  );
out.write("\n\n");


    // Timeout in seconds, 1800 by default, with a warning window of one sixth of it. For 1800 that
    // window is 300, so the script warns after (1800-300)*1000 = 1500000 ms and the message names
    // 300/60 = 5 minutes. Integer division truncates: 1000 gives 166 and 2 minutes.
    int sessionTimeout = StringUtils .checkInt(com.ibm.ccd.common.util.Configuration.getValue("max_inactive_interval"), 1800);
    int refreshInterval = sessionTimeout / 6;

// IE4 submits a hidden form to /blank.jsp inside an invisible iframe; other browsers open a small
// popup that asks for confirmation and submits the same form. Both versions re-arm the timer with
// the time remaining since the last post.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print( (sessionTimeout - refreshInterval) * 1000 );
out.write(")\n        {\n            if (window.confirm(\"");
out.print( ctx.getMessage( ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {refreshInterval / 60 + ""  }) );
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (sessionTimeout - refreshInterval) * 1000 );
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (sessionTimeout - refreshInterval) * 1000 );
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print( (sessionTimeout - refreshInterval) * 1000 );
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print( ctx.getMessage( ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {refreshInterval / 60 + ""  }) );
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (sessionTimeout - refreshInterval) * 1000 );
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (sessionTimeout - refreshInterval) * 1000 );
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (sessionTimeout - refreshInterval) * 1000 );
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (sessionTimeout - refreshInterval) * 1000 );
out.write(");\n    }\n</script>\n\n");
out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print( UtilBean.getToolbarPos( ctx) );
out.write("\n\n");
out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
out.write("<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n");
out.write("</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    // Builds the breadcrumb from the current menu up through its parents. Each parent adds its
    // link and a separator in front of the list built so far.
    StringBuffer pagePath = new StringBuffer();
    StringBuffer menuLinks = new StringBuffer();
    com.ibm.ccd.common.menu.TopMenu2 menu = ctx.getMenu(subMenu);
    com.ibm.ccd.common.menu.interfaces.IColorScheme colorScheme = ctx.getGUIContext().getColorScheme( menu.getColorSchemeName() );
    pagePath.append( "<table cellspacing=0 cellpadding=1 border=0> <tr> " );
    menuLinks.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    menuLinks.append("<b><font color='#111111'>");
    menuLinks.append(menu.getMainPageName(ctx));
    menuLinks.append("</font></b></td>");
    // build the path of the current page from its parent menus
    
    while ( menu.getParentMenu() != null ) {
    	menu = menu.getParentMenu();
        // For a chain A > B > C with C current, B uses getMainPageName and A, having no parent,
        // uses getName, which gives A sep B sep C.
        String parentPageName = (null==menu.getParentMenu())?menu.getName():menu.getMainPageName(ctx);
        StringBuffer prevList = menuLinks;
        menuLinks = new StringBuffer();
        menuLinks.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
        menuLinks.append(ctx.getPageURL( menu.getMainPageId() ));
        menuLinks.append("'><b><font color='#111111'>");
        menuLinks.append(parentPageName);
        menuLinks.append("</font></b></a></td>");
        menuLinks.append( "<td valign='middle'>" + colorScheme.getSeparatorImgTag(ctx)+"</td>");
        menuLinks.append(prevList);
    }
    
    pagePath.append(menuLinks);
    pagePath.append("</tr></table>");

out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

// For pages that can be added or bookmarked, a link is pushed into the left frame's
// LastVisitedModule list. This happens only when every nested frame exists.
if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))   {
   
   //use the page title as page bookmark title
   String add_text = "<a class=popupMenu target=rightframe href=\""+ ctx.getPageURL(subMenu) + "\">"+
                             "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" + ctx.getPageTitle(subMenu) +
                             "</td></a>";

out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(ctx.getPageId(subMenu));
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
out.write("', '");
// The link HTML is escaped for a single-quoted JavaScript string literal.
out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(add_text));
out.write("');\n           }\n        }\n    }\n");

}

// Puts the breadcrumb into the parent document's path_of_active_page element, if that element
// exists.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print(pagePath.toString() );
out.write("\";\n    }\n}\n\n</script>\n\n");


out.println("<input type=hidden name=pageId value='" + subMenu + "'>");

out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
        ctx.getPerfLog().end("Page::Header::"+ctx.getPageURL(subMenu));
        ctx.getPerfLog().begin("Page::Body::"+ctx.getPageURL(subMenu));
        // An invalid context shows a privilege warning instead of the form, then resets validity
        // for the next request.
        if (!ctx.isValid()) {
            out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
            out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>");
            out.println(ctx.getGUIContext().getLook().endParagraph());
            ctx.setValid(true);
         } else {

out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print( (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false")); 
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// Client-side length checks are turned off only when the default locale is "ja_JP".
out.print( (Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false")); 
out.write(";\n\n</script>\n");
out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n<script src=\"/js/includefiles/alneren/customize_jsp_include.jsp\"></script>\n<script src=\"/js/includefiles/js/perSelectListPlay_js_include.jsp\" ></script>\n");
out.write("\n\n");
out.write("<script language='JavaScript' src=\"/js/perSelectListPlay.js\"></script>\n\n");



       
        // A missing or invalid page_id falls back to 0, and an id that Checks.isPageIdValid
        // rejects is also set to 0.
        int page_id = StringUtils.checkInt( fuzao_request.getParameter("page_id"), 0 );
        String strError = StringUtils.checkString( fuzao_request.getParameter("errorMsg"), "" );

        if ( !Checks.isPageIdValid( page_id ) ) page_id = 0;

        // Any errorMsg parameter is shown HTML-escaped at the top of the body.
        if ( !"".equals( strError.toString() ) ) out.println( UtilBean.showError( ctx, escapeHtml( strError.toString() ) ) );

        



// deletePage empties the user list and then runs the form's onsubmit, so setupForSubmit sees an
// empty list and sets delete_page to 1. validateForm rejects more than 5 modules; with 7 it asks
// the user to remove 7-5 = 2. setupForSubmit compares the list with ulorig. With orig [a,b] and
// current [b,c], remove is "a", move is "0,b" (new index, value) and add is "c,1" (value, index).
out.write("\n\n<script language='JavaScript'>\n    // confirm that the user really wants to delete the page; if so, delete all module instances from user list and submit the form\n    function deletePage() {\n        var formObj = document.per_form;\n        \n        //i18n_begin\n        //if (confirm(\"\\n\"+CUSTOMIZATION_INFO_CONFIRM_DELETE_PAGE_JS+\"\\n\")) {\n\t\tif (confirm(\"\\n\"+CUSTOMIZE.CONFIRM_DELETE_PAGE_JS+\"\\n\")) {\n        //i18n_end\n            removeAll(formObj.userList);\n            if (formObj.onsubmit() == true) {\n                formObj.submit();\n            }\n        }\n    }\n\n    // validate that the user is not attempting to insert more than the max number of allowed module instances per page\n    function validateForm() {\n        var formObj = document.per_form;\n        var numOfModules = formObj.userList.length;\n\n        if ( numOfModules > ");
out.print( 5 );
out.write(" ) {\n\t\t\t\t\t\tshowFormError(\"\"\n\t\t\t\t\t\t\t\t\t\t\t\t+ \"");
out.print( ctx.getMessage( ResourceList.CUSTOMIZATION_ERROR_ATTEMPTING_TO_INSERT ) );
out.write("\" + numOfModules \n\t\t\t\t\t\t\t\t\t\t\t\t+ \"");
out.print( ctx.getMessage( ResourceList.CUSTOMIZATION_INFO_NO_OF_MODULE_INSTANCES_ON_PAGE ) );
out.write("\" \n\t\t\t\t\t\t\t\t\t\t\t\t+ ");
out.print( 5 );
out.write(" + \"\\n\"\n\t\t\t\t\t\t\t\t\t\t\t\t+ \"");
out.print( ctx.getMessage( ResourceList.CUSTOMIZATION_INFO_PLEASE_REMOVE ) );
out.write("\" \n\t\t\t\t\t\t\t\t\t\t\t\t+ (numOfModules - ");
out.print( 5 );
out.write(") \n\t\t\t\t\t\t\t\t\t\t\t\t+ \"");
out.print( ctx.getMessage( ResourceList.CUSTOMIZATION_INFO_INSTANCES_FROM_SELECTION_LIST ) );
out.write("\"\n\t\t\t\t\t\t);\n\n\t\n            return false;\n        }\n        return true;\n    }\n\n    // This will setup strings to send back to the server, to tell it which modules have been added and removed by the user\n    function setupForSubmit() {\n        var formObj = document.per_form;\n\n        var al = new Array(formObj.availableList.length);\n        var ul = new Array(formObj.userList.length);\n        var remove = new Array();\n        var move = new Array();\n        var add = new Array();\n        var found = new Boolean();\n\n        for (i=0; i < formObj.availableList.length; i++) {\n            al[i] = formObj.availableList.options[i].value;\n        }\n        for (i=0; i < formObj.userList.length; i++) {\n            ul[i] = formObj.userList.options[i].value;\n        }\n\n        // create array of prf_instance_id rows to remove from the database for the user + page\n        for (i=0; i < ulorig.length; i++) {\n            found = false;\n            for (j=0; j < ul.length; j++) {\n                if (ulorig[i] == ul[j]) {\n                    found = true;\n                }\n            }\n            if (found == false) {\n                remove[remove.length] = ulorig[i];\n            }\n        }\n\n        // create array of (prf_module_id + prf_order) pairs to add to the database for the user + page\n        for (j=0; j < ul.length; j++) {\n            found = false;\n            for (i=0; i < ulorig.length; i++) {\n                if (ul[j] == ulorig[i]) {\n                    found = true;\n                    // hey now ! the user kept this module's instance ... however did the order on the page change ? (prf_order + prf_instance_id) pairs\n                    if (j != i) {\n                        move[move.length] = j;\n                        move[move.length] = ul[j];\n                    }\n                }\n            }\n            if (found == false) {\n                // (prf_module_id + prf_order) pairs\n                add[add.length] = ul[j];\n                add[add.length] = j;\n            }\n        }\n\n        // delete the whole page if the userList is empty !\n        if (formObj.userList.length == 0) {\n            formObj.delete_page.value = \"1\";\n        }\n\n        formObj.remove.value = remove.toString();\n        formObj.move.value = move.toString();\n        formObj.add.value = add.toString();\n\n        return true;\n    }\n</script>\n\n<form method=\"post\" name=\"per_form\" action=\"");
// onSubmit runs validateForm first, so setupForSubmit is skipped when too many modules are
// selected.
out.print( Tools.getURL( ctx, ResourceList.PAGE_OBJ_SAVE_CUSTOMIZE ) );
out.write("\" onSubmit='return (validateForm() && setupForSubmit())'>\n    <input type=\"hidden\" name=\"page_id\" value=\"");
out.print( page_id );
out.write("\">\n    <input type=\"hidden\" name=\"remove\" value=\"\">\n    <input type=\"hidden\" name=\"move\" value=\"\">\n    <input type=\"hidden\" name=\"add\" value=\"\">\n    <input type=\"hidden\" name=\"delete_page\" value=\"0\">\n    <p>\n        ");
 // Writes the available and user selection lists that the form's scripts read as availableList and
 // userList.
 out.println( CustomizePage.getScreenHTML(fuzao_request, ctx, page_id, subMenu, ctx.getCompanyId(), ctx.getSecurityContext().getUserId() ) );
// The original lists are captured only after the form HTML is written, because the script reads
// the rendered select elements.
out.write("\n    </p>\n</form>\n<br>\n\n<script language='JavaScript'>\n    // setup variables upon load, that will be used for calculations upon the form's submission\n    var formObj = document.per_form;\n    var alorig = new Array(formObj.availableList.length);\n    var ulorig = new Array(formObj.userList.length);\n\n    for (i=0; i < formObj.availableList.length; i++) {\n        alorig[i] = formObj.availableList.options[i].value;\n    }\n    for (i=0; i < formObj.userList.length; i++) {\n        ulorig[i] = formObj.userList.options[i].value;\n    }\n</script>\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n\n<!-- start footer -->\n\n");
        }
        ctx.getPerfLog().end("Page::Body::"+ctx.getPageURL(subMenu));

out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");


// A failing timer is caught so the footer and bottom row are still written.
try {
    timer.stop();
    out.println("sPerformance += \"[Server (ms): "+ timer.getDiff()+"]\";");
    AustinPerformance.update(subMenu, timer.getDiff());
}
catch ( Throwable t )
{
    t.printStackTrace();
    
}
	



out.write("\n// alert(sPerformance);\n</script>\n\n");

        
    


    out.println(ctx.getGUIContext().getLook().displayBottomRow( subMenu ));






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

    } catch (Throwable t){

		         
		         // Reads the user's locale setting, or "" if none, to pass to the static error
		         // page.
		         String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE" ), "");

		         // By default the error output is a script that sends the top window to the static
		         // error page.
		         String errorOutput = "<script language=\"JavaScript\">\n"
			         + "top.document.location.href = \""
			         + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + locale +"\"\n"
			         + "</script>\n";
				 
				 try{					
					
					// Exceptions that are not AustinException are logged before the error output
					// is built.
					if (!(t instanceof AustinException) ) {
						Logger.getLogger("jsp.footer").error("Not an AustinException", t);
					}
					
					String propShow = Configuration.getValue("exception_visible", "");
					// The stack trace replaces the redirect only when exception_visible is "true"
					// and ctx.isAustin() is true.
					if ("true".equals(propShow)&& ctx.isAustin()){
						CharArrayWriter cw = new CharArrayWriter( 1000 );
						PrintWriter printWriter = new PrintWriter( cw );
						t.printStackTrace(printWriter);
						errorOutput = UtilBean.showError(ctx, cw.toString());
						printWriter.close();
					}
				} catch (Throwable e) {
				/* failures while building the error output are ignored */
				} finally {
					// Runs whether or not building the output failed, so one of the two error
					// outputs is always printed.
					out.println(errorOutput);
				}
               

	         } finally {

	                // Closes the page section, dumps the perf log inside a transaction and commits
	                // it. Any failure rolls back, and cleanUp runs on every path. A failure in the
	                // profile popup is only logged and does not stop the commit.
	                try{
			          
         	         	 ctx.getDBContext().cleanUp(); 
         	         	 ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));          
                 	 ctx.getDBContext().useTransaction();   // Here we actually use the ctx variable to write to the DB.         
                 	 int profileId = ctx.getPerfLog().dump();

                 	 try {
                 	 	// The profile popup appears only when the session holds PERF_POPUP and
                 	 	// view is true.
                 	 	if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null  && view) {
                 	 		String show_profile_url = com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId;
                 	 		String title = "<b><u> Page Profile </u></b>";
                 	 		String show_profile = UtilBean.getSubmitButtonJS(ctx, title, "onClick=\"openTrigoPopupWin('" + show_profile_url + "'); return false;\"", false, null);
                 	 		out.println(UtilBean.showResult( ctx, "Profile info for " + profileId + " ready at " + show_profile ));
                 	 	}
                 	 } catch (Throwable t2) {
                 	 	Logger.getLogger("jsp.footer").error("Could not display popup", t2 );
                 	 }
                 	 ctx.getDBContext().commit();
                }catch (Throwable t3) {
                 	 ctx.getDBContext().rollback();
                 	 t3.printStackTrace();
                 	 Logger.getLogger("jsp.footer").error("Performance: rollback", t3);
                } finally {
                 	 ctx.getDBContext().cleanUp();
                }
               	//unregister thread from FuzaoThread.
			    FuzaoThread.unregisterThread();
	         }

            // After the page is done, a forward URL set on the GUI context during the request is
            // followed.
            if ( null != ctx &&
            	 null != ctx.getGUIContext() &&
            	 ctx.getGUIContext().isJSPForwardSet() ) {

            	 StringBuffer addPageParam = new StringBuffer("");
            	 HashMap urlParams = ctx.getGUIContext().getJSPForwardParams();
            	 // Parameters are joined with "?" before the first and "&" before the rest, e.g.
            	 // {a=1,b=2} gives ?a=1&b=2. The order follows HashMap iteration, which is
            	 // unspecified.
            	 if ((null != urlParams) && (urlParams.size() > 0 ) ) {
            	 	 int count=0;
            	 	 Set set =urlParams.entrySet();
            	 	 java.util.Iterator iter = set.iterator();
            	 	 String paramName = null, paramValue=null;
            	 	 while( iter.hasNext() ) {
            	 	 	Map.Entry item = (Map.Entry)iter.next();
            	 	 	paramName = (String)item.getKey();
            	 	 	paramValue = (String)item.getValue();
            	 	 	if ( 0 == count ) {
            	 	 	    addPageParam.append("?" + paramName + "=" + paramValue + "");
            	 	 	} else {
            	 	 		addPageParam.append("&" + paramName + "=" + paramValue +"");
            	 	 	}
            	 	 	count++;
            	 	 }
            	 }
   
            	 StringBuffer jspURL = new StringBuffer("");
            	 // the UTF-8 bytes of the parameters are passed on as ISO8859-1 characters
            	 jspURL.append(ctx.getGUIContext().getJSPForwardURL() + new String(addPageParam.toString().getBytes("UTF-8"), "ISO8859-1"));

            	 // Clearing the forward URL stops the next request in this session from forwarding
            	 // again.
            	 ctx.getGUIContext().setJSPForwardURL( null );
            	 // Drops buffered output before forwarding; the forward needs a response that has
            	 // not yet been committed.
            	 out.clear();
             	 pageContext.forward(jspURL.toString());
            	 return;
            }

out.write("\n");
out.write("\n");
out.write("\n");
    } catch (Throwable t) {
        // Clears any buffered partial output before passing the Throwable to handlePageException.
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
        while (!_jspx_stack.empty()) ((Tag)_jspx_stack.pop()).release();
        // Returns the page context to the factory on every path, including the early returns after
        // a forward.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
}
}
