/*
 * Serves an administration page that lists the performance tools the signed-in user may view, and
 * times its own rendering. Each request first fetches or creates a session-scoped AustinContext,
 * forwards to the login page if its security context is invalid, and then registers the page with
 * the current thread and opens a "Page::" performance trace. It then writes the header (session
 * keep-alive scripts and a breadcrumb of parent menus), the body (one paragraph per permitted
 * tool, or a warning when access is missing) and a footer that reports client and server timing. A
 * finally block closes the trace, dumps the profile in its own database transaction and
 * unregisters the thread. Any pending JSP forward stored in the GUI context is then followed, and
 * failures reach pageContext.handlePageException.
 */
package fenrera;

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

public class admin_perf_main extends HttpJspBase
{
    /**
     * Page id used for every URL lookup, access check, perf-log label, activity-log record and
     * performance update below; it is a static constant, so each comparison against other page ids
     * always has the same outcome.
     */
    static int subMenu = ResourceList.PAGE_OBJ_ADM_PERF_MAIN;

    public admin_perf_main( ) {
    }

    /**
     * Set only after _jspx_init has run; _jspService tests it before and again inside the lock so
     * that concurrent first requests do not both run the initialisation.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has an empty body; it is reached only through the initialisation guard at the start of
     * _jspService.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * The order of steps matters: the context must exist before the login check, the login forward
     * must happen before anything is flushed, and the perf-log begin/end pairs for Page, Header
     * and Body must nest. The inner finally closes the outermost pair on every path that got past
     * the login check.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Stack stack = new Stack();


        try {
            // Double-checked test: the unsynchronised read skips the lock on later requests, and
            // the second read inside the lock stops a thread that was waiting from initialising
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
            // Set before the page context is created, so the writer it hands out encodes
            // ISO-8859-1.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments mean: no error page, a session is needed, an 8192-char buffer and
            // auto-flush. Because output is buffered, out.clear() can still discard the markup
            // written so far when the page later forwards.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

 out.write("<!---- Contoso Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c2\u00a9 Copyright Contoso Ltd. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Contoso Ltd.\n-->\n\n");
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

        String forwardUrl = null;
        AustinContext checkckctx = null;

 // Headers are set here while the response is still uncommitted; only buffered output has been
 // written so far.
 HTTPUtils.setHttpServletResponseHeadersForHTML(response);
 out.write("\n\n");
 out.write("\n\n\n");

    AustinContext ctx = null;
    boolean isNewObj = false;
    // Locking the session keeps two parallel requests of the same session from each creating and
    // storing their own AustinContext.
    synchronized (session) {
         ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);

        if (ctx == null){
            isNewObj = true;
            try
                    {
                 // Created through the page's own class loader; any failure other than a missing
                 // class is wrapped in a ServletException naming the bean class.
                 ctx = (AustinContext)Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
            }
           catch (ClassNotFoundException exc) {
           throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc)
         {
          throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
         }
         // Stored in session scope, so later requests in this session reuse the same context,
         // including its locale, validity flag and forward URL.
         pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
       }
    }
    
 out.write("\n<html ");
 // Marks the document right-to-left when the context's locale is in a bidi region; the locale used
 // is the one held before any "locale" parameter of this request is applied.
 if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ) { 
 out.write(" dir=\"RTL\" ");
 }
 out.write(">\n");

// <!-- ---- wrap the request

	request = new FuzaoRequest(request);

	// Never changed in this method, so only the PERF_POPUP session value decides whether the
	// profile button is shown in the finally block.
	int langCookieIndex = 1;

// <!-- ---- initialize ctx from the request if trigo_login exists
 
if(null != (StringUtils.checkString(request.getParameter("trigo_login"),null))) { 
  // A non-empty trigo_login parameter lets the context initialise itself from this request before
  // the validity test, so a login submission can pass the check in the same request.
  ctx.initializeContextFromRequest(request);
 } 
 // Without a valid security context no page content is produced; the request goes to the login
 // page instead.
 if (!(ctx.getSecurityContext().isValid()))
{
    //	    Set url for forwarding/redirecting
    String redirectUrl = null;
    // For the secure invoker or a login request, come back to the requested url after login.

    if(((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != StringUtils.checkString(request.getParameter("trigo_login"),null)))){ 
   // Only for the secure-invoker page or a login request is the requested URL kept, e.g. URI
   // "/a.jsp" with query "x=1" gives "/a.jsp?x=1"; otherwise redirectUrl stays null and clears any
   // stored forward URL.
   redirectUrl = request.getRequestURI() + "?" + request.getQueryString();
 } 
    
ctx.getGUIContext().setJSPForwardURL(redirectUrl);
 out.write("\n");
 // clear() drops the buffered markup so the forward can proceed, and return skips the rest. The
 // inner try has not started yet, so no perf-log end, DB cleanup or thread unregister runs for
 // this path, but the outer finally still releases the page context.
 out.clear(); pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + ""); return; 
 }
        try
        {
            // <!-- ---- register this jsp with the current thread

	String url = ctx.getPageURL(subMenu);
	// Paired with FuzaoThread.unregisterThread in the inner finally, which runs however the page
	// body ends.
	FuzaoThread.registerJSP(url);

            // <!-- ---- start performance trace

    	ctx.getPerfLog().reset();
    	// The matching end for this label runs in the inner finally, after the Header and Body
    	// sections have been closed.
    	ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

 // checkckctx is non-null only when the page is none of the listed exempt pages and the user lacks
 // the "<pageId>__view" action; e.g. a page id "X" is checked as "X__view".
 if (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&       
        subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
        !(ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")))&&
        subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
        subMenu != ResourceList.PAGE_OBJ_RENDERER &&
        subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
        subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
        {
            checkckctx = ctx;
        }
        else
            checkckctx = null;

                // True only for pages flagged for Austin contexts when the current context is not
                // one.
                boolean austinOnly = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
                if (checkckctx != null || austinOnly)
             
{                if (!(ctx.getPageId(subMenu).indexOf("HELP_") == 0))
                    {
                        ctx.setValid(false);
                    }
}

            ctx.getGUIContext().setCurrentSubMenu(subMenu);
 
    // Read once here and reused as the logged company when the context is an Austin context.
    int companyId = ctx.getCompanyId();

 out.write("\n\n");
 out.write("\n");
 out.write("\n");
 out.write("<!-- \n");
 out.write("-- Contoso Confidential\n");
 out.write("-- OCO Source Materials\n");
 out.write("-- 5724-I68.\n");
 out.write("-- (C) Copyright Contoso Ltd. 2000, 2004 - All Rights Reserved.\n");
 out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
 out.write("-- restricted by GSA ADP Schedule Contract with Contoso Ltd.\n");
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
 out.write("\n\n");
 out.write("<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
 out.write("\n");
 out.write("\n");

String m_strGB18030FontStyle = "";
// The Chinese font style is added only when the configuration value is exactly "on"; the default
// "off" leaves it empty, so the popup cell has no extra font.
if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
    m_strGB18030FontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";

 out.write("\n\n");
 out.write("<script>var initialTime = (new Date()).valueOf();</script>\n\n");
 out.write("\n<script language=\"JavaScript\">\n");
 out.write("var pagectx = new Object();\n");
 out.write("var oPopup = window.createPopup();\n");
 out.write("\n");
 out.write("function show(obj)\n");
 out.write("{   \n");
 out.write("    \n");
 // The font style, possibly empty, is spliced into the cell tag of the popup that shows the text
 // of the selected option of a list.
 out.write("    var display='<table><tr><td nowrap ");
 out.print(m_strGB18030FontStyle);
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
 out.write("</script>\n\n");
 // initialTime is assigned again here, and the footer script measures client time from this later
 // value.
 out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");
 out.write("\n");

    // Server side timing of the page
    AustinTimer timer = new AustinTimer();

    StringTokenizer st = null;

    if (request.getParameter("locale")!=null)
    {
        String strLocale = request.getParameter("locale");
        String strCountry = "";
        String strLang = "";
        String strVariant = "";

        // Splits "lang_country_variant" on underscores, e.g. "fr_CA" gives fr/CA/"" and "de" gives
        // de/""/"". An empty value leaves all three empty, and any fourth token is ignored.
        st = new StringTokenizer(strLocale, "_");
        if (st.hasMoreTokens())
        {
            strLang = st.nextToken();
            if (st.hasMoreTokens())
            {
                strCountry = st.nextToken();
                if (st.hasMoreTokens()){
                    strVariant = st.nextToken();
                }
            }
        }

        // The locale is stored in the session-scoped context, so it stays in effect for later
        // requests, and the second html tag and all messages below already use it.
        ctx.getLocaleContext().setLocale(new Locale(strLang,strCountry,strVariant));
    }

    // Activity is logged only when bit 0x0001 of the user's log flag is set. An Austin context
    // logs the context's company id, any other context the security context's company id.
    if ((0x0001 & ctx.getSecurityContext().getLogFlag()) == 0x0001)
    {
        int userId = ctx.getSecurityContext().getUserId();
        int logCompanyId = (ctx.isAustin())? companyId : ctx.getSecurityContext().getCompanyId();
        GenSecLogUseractivity log = new
            GenSecLogUseractivity(userId,logCompanyId,subMenu,new Date());
        GenSecLogUseractivityTable.insert(ctx, log);
    }

	ctx.getLocalContext().setPage( subMenu );
    // Header timing section; it is closed just before the body section begins.
    ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

            if (request.getParameter("display_look") != null)
            {
                // Applied before getLook() is read for the stylesheet below, so the requested look
                // already affects this page.
                ctx.getGUIContext().buildLook(request.getParameter("display_look"));
            }
 out.write("\n");
 out.write("\n");
 out.write("<html ");
 if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ) { 
 out.write(" dir=\"RTL\" ");
 }
 out.write(">\n");
 out.write("<head>\n");
 out.write("<title>");
 out.print(Tools.displayTitle(ctx, subMenu));
 out.write("</title>\n");
 out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
 out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
 out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
 out.print(Const.CHARSET_VALUE);
 out.write("\">\n");
 out.write("\n");
 out.print(UtilBean.getHeadFont());
 out.write("\n");
 out.write("<script src=\"/js/tools.js\"></script>\n");
 out.write("\n");
 out.write("\n");
 out.write("<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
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
 out.print(ctx.getGUIContext().getLook().getStyleSheet());
 out.write("\n");
 out.write("\n");
 out.print(UtilBean.getAppFont(ctx));
 out.write("\n");
 out.write("\n");

 // Timeout defaults to 1800 s when the configuration value is missing or not numeric; the warning
 // fires after five sixths of it. With 1800, iTimer is 300, the script threshold is 1,500,000 ms
 // and the message gets "5" minutes; with 1000, integer division gives 166 and "2".
 int iMaxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"),1800);
 int iTimer = iMaxInactiveInterval/6;
 out.write("\n<script language=\"JavaScript\">\n\n\n");
 out.write("    setLastPostTime();\n");
 // Once the threshold has passed, this asks the user and, if they confirm, submits a hidden form
 // into the hidden iframe and waits a full period again. Before that, it re-arms for just the
 // remaining time.
 out.write("    function resetTrigoSessionIE4()\n");
 out.write("    {\n");
 out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
 out.write("        if (timeSinceLastPost >= ");
 out.print((iMaxInactiveInterval-iTimer)*1000);
 out.write(")\n");
 out.write("        {\n");
 out.write("            if (window.confirm(\"");
 out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { iTimer/60+"" } ));
 out.write("\"))\n");
 out.write("            {\n");
 out.write("                var f = document.reset_session_form;\n");
 out.write("                f.submit();\n");
 out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print((iMaxInactiveInterval-iTimer)*1000);
 out.write(");\n");
 out.write("            }\n");
 out.write("        }\n");
 out.write("        else\n");
 out.write("        {\n");
 out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print((iMaxInactiveInterval-iTimer)*1000);
 out.write("-timeSinceLastPost);\n");
 out.write("        }\n");
 out.write("    }\n");
 out.write("\n");
 // The non-IE4 variant writes the confirm-and-submit form into a small centred popup window
 // instead of a hidden iframe, and then closes that window.
 out.write("    function resetTrigoSessionPopup(a) {\n");
 out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
 out.write("        if (timeSinceLastPost >= ");
 out.print((iMaxInactiveInterval-iTimer)*1000);
 out.write(")\n");
 out.write("        {\n");

 out.write("            h = 100;\n");
 out.write("            w = 100;\n");
 out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
 out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
 out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n");

 out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
 out.write("            reset_session_window.document.writeln('<html><body>');\n");
 out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
 out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
 out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
 out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { iTimer/60+"" } ));
 out.write("\"))');\n");
 out.write("            reset_session_window.document.writeln('    {');\n");
 out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
 out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print((iMaxInactiveInterval-iTimer)*1000);
 out.write(");');\n");
 out.write("            reset_session_window.document.writeln('    }');\n");
 out.write("            reset_session_window.document.writeln('<\\/script>');\n");
 out.write("            reset_session_window.document.writeln('</body></html>');\n");
 out.write("            reset_session_window.close();\n");
 out.write("        }\n");
 out.write("        else\n");
 out.write("        {\n");
 out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print((iMaxInactiveInterval-iTimer)*1000);
 out.write("-timeSinceLastPost);\n");
 out.write("        }\n");
 out.write("    }\n");
 out.write("\n");
 // IE4 browsers get the hidden iframe and form written into the page; both branches first fire
 // after the threshold.
 out.write("    if (IE4)\n");
 out.write("    {\n");
 out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
 out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
 out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
 out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print((iMaxInactiveInterval-iTimer)*1000);
 out.write(");\n");
 out.write("    }\n");
 out.write("    else\n");
 out.write("    {\n");
 out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print((iMaxInactiveInterval-iTimer)*1000);
 out.write(");\n");
 out.write("    }\n");
 out.write("</script>\n\n");
 out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
 out.print(UtilBean.getToolbarPos(ctx));
 out.write("\n\n");
 out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
 out.write("<style type=\"text/css\">\n");
 out.write(".coolButton\t{width: 20; height: 20; margin: 1px;}\n");
 out.write("</style>\n\n");
 out.write("</head>\n\n");
 out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
 
    StringBuffer buf = new StringBuffer();
    StringBuffer tmp = new StringBuffer();

    TopMenu2 _menu = ctx.getMenu(subMenu);
    // The scheme is chosen by the current menu's colour-scheme name, and it only supplies the
    // separator images between breadcrumb cells.
    IColorScheme scheme = ctx.getGUIContext().getColorScheme(_menu.getColorSchemeName());

    // calculate the string which represents the path of the active page.
    String strMenuName;

    // buf ends up as a single table row whose outermost ancestor menu comes first and whose
    // current page comes last, in bold and without a link.
    buf.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

    // Add the current page cell
    tmp.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    tmp.append("<b><font color='#111111'>");
    tmp.append(_menu.getMainPageName(ctx));
    tmp.append("</font></b></td>");

    // Add the other menu cells
    while (_menu.getParentMenu() != null)
    {
        // Each step builds a linked cell and separator for the parent and puts the previously
        // built cells after them. For a chain Root > Admin > Perf the result is
        // [Root][sep][Admin][sep][Perf]. A menu with no parent shows getName(); the other menus
        // show their main page name.
        _menu = _menu.getParentMenu();
        if (_menu.getParentMenu() == null)
        {
            strMenuName = _menu.getName();
        }
        else
        {
            strMenuName = _menu.getMainPageName(ctx);
        }

        StringBuffer prev = tmp;

        tmp = new StringBuffer();
        tmp.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
        tmp.append(ctx.getPageURL(_menu.getMainPageId()));
        tmp.append("'><b><font color='#111111'>");
        tmp.append(strMenuName);
        tmp.append("</font></b></a></td>");

        tmp.append("<td valign='middle'>").append(scheme.getSeparatorImgTag(ctx)).append("</td>");

        tmp.append(prev);
    }
    buf.append(tmp);
    buf.append("</tr></table>");
 out.write("\n\n");
 out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
 out.write("<script language='JavaScript'>\n\n");
 out.write("var page_bookmark_mylinks_extra = '';\n");
 out.write("var page_bookmark_mylinks_title = '';\n");
 out.write("var page_bookmark_mylinks_submenu_id = '';\n");
 out.write("var page_bookmark_mylinks_groupid = '';\n");

    if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
    {
        // The link markup is escaped for JavaScript before it is embedded in the quoted addLink
        // argument below.
        String m_strLink =
            "<a class=popupMenu target=rightframe href=\"" +
	        ctx.getPageURL(subMenu) + "\">" +
            "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" +
	        ctx.getPageTitle(subMenu) +
	        "</td></a>";
 // Sets the page's bookmark id and, only when the frame chain top.frames[0].frames[0].frames[0]
 // and its LastVisitedModule.instance all exist, adds this page to that module's links.
 out.print(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("\n   page_bookmark_mylinks_submenu_id = '").append(ctx.getPageId(subMenu)).append("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('").append(subMenu).append("', '").toString()).append(StringUtils.escapeForJS(m_strLink)).append("');\n           }\n        }\n    }\n").toString()));
    }
 out.write("\n\n");
 out.write("if (window.parent)\n");
 out.write("{\n");
 out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
 out.write("    {\n");
 out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
 // The breadcrumb is pasted into a double-quoted script literal; its own literal attributes use
 // single quotes so they do not end that string.
 out.print(buf.toString());
 out.write("\";\n");
 out.write("    }\n");
 out.write("}\n\n");
 out.write("</script>\n\n");

    // Both hidden inputs carry the page identity, the numeric subMenu and its string page id.
    out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
        out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

    // Header timing is closed here and body timing opened, so the two sections do not overlap in
    // the perf log.
    ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));

    ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
    
 // Invalid means the access or Austin-only check above failed. The flag is reset to true after the
 // warning because the context is shared by the session and would otherwise blank later pages.
 if(!ctx.isValid()) { 
 out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1)); 
 out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()+"<br>"); 
 out.println(ctx.getGUIContext().getLook().endParagraph()); 
 ctx.setValid(true); 
 } else { 
 out.write("\n\n");
 out.write("<script>\n");
 out.write("function smartrenderer()\n");
 out.write("{\n");
 out.write("  this.SYNC_FAIL_JS = \"");
 out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
 out.write("\";\n");
 out.write("  this.ITEM_MODIFIED_JS = \"");
 out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
 out.write("\";\n");
 out.write("  return this;\n");
 out.write("}\n\n");
 out.write("var  SMARTRENDERER = smartrenderer();\n\n");
 out.write("//to indicate if current user is in bidi region. \n");
 out.write("var isBidiUser = ");
 out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
 out.write(";\n\n");
 out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
 out.write("//input more chars and then convert them to the final string.\n");
 out.write("var ignoreLengthCheck = ");
 // The flag depends only on the server's default locale, not on the user's locale.
 out.print(Const.DEFAULT_LOCALE.equals("ja_JP")?  "true" : "false");
 out.write(";\n\n");
 out.write("</script>\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");

// Built from the wrapped request and rendered as the back table after the tool sections.
BackLink backLink = new BackLink(request);

 out.write("\n");
 // Each of the four tool sections is written only when the user has view access to that page, as a
 // paragraph with the page's title and description. A user with none of these rights sees only the
 // back table.
 if(ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_PERF_PROFILE__view)) { 
 out.write("\n");
 out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_ADM_PERF_PROFILE, ctx.getPageTitle(ResourceList.PAGE_OBJ_ADM_PERF_PROFILE), ResourceList.PAGE_OBJ_ADM_PERF_PROFILE, request)); 
 out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_ADM_PERF_PROFILE));
 out.write("\n");
 out.print(ctx.getGUIContext().getLook().endParagraph()); 
 out.write("\n");
 } 
 out.write("\n");
 if(ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_PERF_INFO__view)) { 
 out.write("\n");
 out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_ADM_PERF_INFO, ctx.getPageTitle(ResourceList.PAGE_OBJ_ADM_PERF_INFO), ResourceList.PAGE_OBJ_ADM_PERF_INFO, request)); 
 out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_ADM_PERF_INFO));
 out.write("\n");
 out.print(ctx.getGUIContext().getLook().endParagraph()); 
 out.write("\n");
 } 
 out.write("\n");
 if(ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_DB_PERF_INFO__view)) { 
 out.write("\n");
 out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_ADM_DB_PERF_INFO, ctx.getPageTitle(ResourceList.PAGE_OBJ_ADM_DB_PERF_INFO), ResourceList.PAGE_OBJ_ADM_DB_PERF_INFO, request)); 
 out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_ADM_DB_PERF_INFO));
 out.write("\n");
 out.print(ctx.getGUIContext().getLook().endParagraph()); 
 out.write("\n");
 } 
 out.write("\n");
 if(ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SPEC_CACHE__view)) { 
 out.write("\n");
 out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_SPEC_CACHE, ctx.getPageTitle(ResourceList.PAGE_OBJ_SPEC_CACHE), ResourceList.PAGE_OBJ_SPEC_CACHE, request)); 
 out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_SPEC_CACHE));
 out.write("\n");
 out.print(ctx.getGUIContext().getLook().endParagraph()); 
 out.write("\n");
 } 
 out.write("\n");
 out.print(backLink.displayBackTable(ctx));
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n\n\n<!-- start footer -->\n\n");
 }
// Runs on both the warning branch and the content branch, so the Body section is always closed
// before the footer.
ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
 out.write("\n\n<script>\n");
 out.write("if (null != initialTime)\n");
 out.write("{\n");
 out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
 out.write("}\n");

    // Update performance information
    try
    {
        timer.stop();
        // The same server time goes to the client-side summary string and to
        // AustinPerformance.update for this page id. Any failure is only printed, so timing
        // problems never stop the page.
        out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
        AustinPerformance.update(subMenu, timer.getDiff());
	}
    catch (Throwable t)
    {
        t.printStackTrace();
    }
 out.write("\n");
 out.write("// alert(sPerformance);\n");
 out.write("</script>\n\n");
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
catch (Throwable th)
{
// On any failure inside the page, the default output is a script that sends the top window to the
// static error page, passing the user's locale setting or an empty string.
String _trigoLocale =StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
String _trigoErrorHandle =
            "<script language=\"JavaScript\">\n" +
            "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) +
            "?locale=" + _trigoLocale + "\"\n" +
            "</script>\n";

try 
{  	        
	        // Only failures that are not AustinException are written to the "jsp.footer" logger
	        // with their stack trace.
	        if(!(th instanceof AustinException)) {
	            Logger.getLogger("jsp.footer").error("Not an AustinException", th);
	        }
                // With exception_visible set to "true" and an Austin context, the stack trace is
                // shown through showError instead of the redirect script.
                if ("true".equals( Configuration.getValue("exception_visible", "")) &&
                    ctx.isAustin())
                {
                    CharArrayWriter cw = new CharArrayWriter(1000);
                    PrintWriter w = new PrintWriter(cw);
                    th.printStackTrace(w);
                    _trigoErrorHandle = UtilBean.showError(ctx, cw.toString());
                    w.close();
                }
            }
            catch (Throwable t)
            {
            }
            finally
            {
                // Because the block above swallows its own failures, the chosen error output is
                // always printed.
                out.println(_trigoErrorHandle);
            } 
 } finally 
 { 
 try 
 { 
	 // The page's database state is cleaned before the trace is closed and the profile is dumped
	 // in its own transaction, which is then committed, or rolled back on failure.
	 ctx.getDBContext().cleanUp();
	
		ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
		
	 ctx.getDBContext().useTransaction();
	 // dump() returns the id of the stored profile, which the optional popup button below links
	 // to.
	 int _profileId = ctx.getPerfLog().dump();
	
	 try 
	 { 
	
		// Shown only when the session holds PERF_POPUP; e.g. profile id 42 gives a button that
		// opens the analysis page with "?profile_id=42".
		if ((ctx.getSessionContext().getFromSession("PERF_POPUP") != null) && langCookieIndex != 0) 
		{ 
		    String link = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id="+ _profileId;
		    StringBuffer profileButton = new StringBuffer();
		    profileButton.append("onClick=\"openTrigoPopupWin('");
		    profileButton.append(link);
		    profileButton.append("'); return false;\"");
		    
		    String strProfileResult = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",profileButton.toString(), false, null);
			out.println(UtilBean.showResult (ctx,"Profile info for "+_profileId+" ready at "+strProfileResult)); 
		} 
	 } 
	 catch(Throwable att)
	 {
	 	// A failure while showing the button is only logged, so the commit below still runs.
	 	Logger.getLogger("jsp.footer").error("Could not display popup", att);
	 }
	
	 ctx.getDBContext().commit();
 } 
 catch (Throwable th) 
 { 
	 ctx.getDBContext().rollback();
	 th.printStackTrace(); 
	 Logger.getLogger("jsp.footer").error("Performance: rollback", th); 
 } 
 finally 
 { 
	 // Runs after commit or rollback alike, leaving the context without database state for the
	 // next request.
	 ctx.getDBContext().cleanUp();
 }
 // Undoes registerJSP for this thread whether the page finished, failed or handled its error.
 FuzaoThread.unregisterThread();
}
// A forward can be requested through the GUI context by code run during the page; it replaces
// whatever was rendered.
if(null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
{
    StringBuffer paramBuffer = new StringBuffer(""); 
    HashMap forwardParams = ctx.getGUIContext().getJSPForwardParams();
    if(null != forwardParams && forwardParams.size() > 0)
    {
            int paramCount = 0;
            Iterator iter  = forwardParams.entrySet().iterator();
            while (iter.hasNext()) 
            {
                Map.Entry entry = (Map.Entry)iter.next();
                String key = (String)entry.getKey();
                String val = (String)entry.getValue();
                if(paramCount == 0)
                {
                    // The first pair is prefixed with "?" and the rest with "&"; e.g. {a=1, b=2}
                    // gives "?a=1&b=2", in the HashMap's iteration order.
                    paramBuffer.append("?" + key + "=" + val + "");
                }
                else
                {
                    paramBuffer.append("&" + key + "=" + val + "");
                }
                paramCount++;
            }
    }
    // The query string is turned into UTF-8 bytes and read back as ISO8859-1, one char per byte,
    // so a non-ASCII character becomes several chars in the forward URL.
    forwardUrl = ctx.getGUIContext().getJSPForwardURL() + new String(paramBuffer.toString().getBytes("UTF-8"), "ISO8859-1");
    // Cleared before forwarding so that the next request of the session does not forward again.
    ctx.getGUIContext().setJSPForwardURL(null);
    out.clear(); pageContext.forward(forwardUrl); return; 
 }
 out.write("\n");
 out.write("\n");
 out.write("\n");
}
catch (Throwable t) {
// The buffer is cleared only when output is buffered, so the error page does not follow partial
// markup.
if (out != null && out.getBufferSize() != 0) {
                    out.clearBuffer();
}
if (pageContext != null) pageContext.handlePageException(t);
} finally {
            // Releases any tag handlers left on the stack and then returns the page context to the
            // factory; this runs on every path, including the early login forward.
            while(!stack.empty()) {
                Tag t = (Tag) stack.pop();
                t.release();
            }
	if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
}
}
