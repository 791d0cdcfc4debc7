/*
 * Serves the page where a signed-in user maps the categories of one category tree (the source)
 * onto those of another (the destination). Each request makes sure a session-scoped context bean
 * exists, checks login and page rights, and writes a shared header with a session-timeout script
 * and a breadcrumb path. It then writes either a no-privilege warning or the mapping body. In the
 * body, two select beans pick the trees, and on "edit" or a destination choice the tree map and a
 * table from source id to pipe-joined destination ids are built and saved in the session under
 * "CategoryTreeMap" and "ExtraAttribs", where later refocus and submit_map requests read them
 * back. On submit_map both trees are locked and one source category's mappings are stored, then
 * committed or rolled back. A timing footer follows, and cleanup and any pending forward run after
 * the body.
 */
package cynetra;

import com.ibm.ccd.common.austinBeans.CategoryTreeBean;
import com.ibm.ccd.common.enums.gen.LockObjectEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.event.Enqueue;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.CategoryTreeView;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.selectBeans.ISelectBean;
import com.ibm.ccd.common.selectBeans.SelectBeanManager;
import com.ibm.ccd.common.selectBeans.SelectCategoryTree;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.MultiTypeList;
import com.ibm.ccd.common.util.SessionBeanBasket;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.interfaces.ICategoryTreeMap;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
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

/**
 * Page servlet whose whole job is done in _jspService, which the container calls once per request;
 * apart from the two static fields below, every value lives in locals or in the session context.
 */
public class cat_map_cat_generic extends HttpJspBase
{
  /**
   * Page constant used everywhere the page identifies itself: its URL and id, the "<pageId>__view"
   * rights check, the access-log row, the perf-log labels and the form action. Because it is not
   * PAGE_OBJ_SECURE_INVOKER, the login redirect keeps a return URL only when trigo_login was sent.
   */
  static int subMenu = ResourceList.PAGE_OBJ_CAT_MAP_CAT_GENERIC;

    /**
     * Guards the one-time call to _jspx_init: it is tested once without a lock and again inside
     * synchronized(this), so threads that see false on a first request queue at the lock and only
     * the first one in runs the init and sets it.
     */
    private static boolean _jspx_inited = false;

    /**
     * Init hook with nothing to set up; it exists so the guarded first-request call has a target.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException
    {
    }

    /**
     * Order matters here: page context, context bean, login check, rights check, header, body,
     * footer, cleanup in finally, then any pending forward. Throwables from the header and body go
     * to the inner catch, which turns them into an error redirect script; anything thrown outside
     * that reaches the outer catch and handlePageException.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
    {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;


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
            response.setContentType("text/html;charset=ISO-8859-1");
            // The page context asks for a session, an 8192-character buffer and autoFlush. Both
            // out.clear() calls before a forward rely on the output still sitting in this buffer,
            // because once autoFlush has sent part of it to the client, clear() throws
            // IOException.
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
out.write("\n");
out.write("\n\n");
out.write("\n\n");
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
// Sets the HTML response headers while all output is still buffered, so they go out before any
// body bytes.
HTTPUtils.setHttpServletResponseHeadersForHTML(response);
out.write("\n\n");
out.write("\n\n\n");

    com.ibm.ccd.common.context.AustinContext ctx= null;

    // Locking on the session makes two concurrent requests of one session agree on a single
    // context: the second thread waits, finds the bean the first one stored, and skips creating
    // its own.
    synchronized (session) {
      ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
      if (ctx == null) {
    try {
        // Beans.instantiate loads the context class through this servlet's class loader. Any
        // failure is thrown as an exception that the outer catch hands to handlePageException.
        ctx = (com.ibm.ccd.common.context.AustinContext)
        Beans.instantiate(
                    this.getClass().getClassLoader(),
                    "com.ibm.ccd.common.context.AustinContext");
    } catch (ClassNotFoundException cnfe) {
        throw new InstantiationException(cnfe.getMessage());
    } catch (Exception e) {
        throw new ServletException
        (" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", e);
    }
        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
      }
    }
    out.write("\n<html ");


		// Bidi-region locales get an RTL direction on the html tag; the same check is repeated on
		// the second html tag written further down.
		if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
			out.write(" dir=\"RTL\" ");

    out.write(">\n");


    // Every request parameter from here on is read through this wrapper rather than the raw
    // request.
    HttpServletRequest ia = new com.ibm.ccd.common.appsvr.current.context.FuzaoRequest(request);

    boolean showProfile = true;

    // A trigo_login parameter means the request carries login data, so the context is initialised
    // from the request before validity is tested below.
    String trigo_login = com.ibm.ccd.common.util.StringUtils.checkString(ia.getParameter("trigo_login"),null);
    if (null != trigo_login)
    {
        ctx.initializeContextFromRequest(ia);
    }

    // For an invalid security context, a return URL is stored and the request is forwarded to the
    // login page. For this page the URL is built only when trigo_login was sent; otherwise null is
    // stored as the forward URL.
    if (!ctx.getSecurityContext().isValid())
    {
        String thisPage = null;
        if (ResourceList.PAGE_OBJ_SECURE_INVOKER == subMenu || null != trigo_login)
        {
          thisPage = new StringBuffer().append(ia.getRequestURI()).append("?").append(ia.getQueryString()).toString();
        }

        ctx.getGUIContext().setJSPForwardURL(thisPage);

        out.write("\n");
        // Discards whatever is buffered so the login page starts with an empty response, and the
        // return stops this page from writing anything more.
        out.clear();
pageContext.forward(new StringBuffer().append(com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
        return;
    }
    // Stays true unless the rights check or the Austin-only check below turns it off; it only ever
    // moves from true to false.
    boolean valid = true;

    try
    {
        // Registers the page with the current thread and opens the outer "Page::" perf span. The
        // finally block at the end closes that span and unregisters the thread.
        com.ibm.ccd.common.util.FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        ctx.getPerfLog().reset();
        ctx.getPerfLog().begin(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());

        

    // The view right is looked up as the page id followed by "__view". Four pages are exempt from
    // losing validity, and the no-privilege and sign-out pages skip the check altogether.
    if (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
    {
        if (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString())))
        {
            if (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
               && subMenu != ResourceList.PAGE_OBJ_RENDERER
               && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
               && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
                valid = false;
        }
    }
    // Pages flagged Austin-only are invalid for any context where isAustin() is false.
    if (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin())
    {
        valid = false;
    }

    // indexOf("HELP_") == 0 means the id starts with "HELP_", so help pages are never marked
    // invalid. The flag set here is read when the body starts, which shows the warning and then
    // resets it to true.
    if (!valid && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
        ctx.setValid(false);

    ctx.getGUIContext().setCurrentSubMenu(subMenu);
    // The company id is captured now; the access log uses it only when isAustin() is true.
    int sCompanyId = ctx.getCompanyId();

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

    // The font style stays empty unless GB18030_enabled is "on" (the default is "off"). When set,
    // it is written into the tooltip cell of the show() popup below.
    String chFontStyleTxt = "";

    if (com.ibm.ccd.common.util.Configuration.getValue("GB18030_enabled", "off").equals("on"))
    {
        chFontStyleTxt = "style=\"font-family:宋体-18030\"";
    }

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// show() puts the selected option's text into a popup. A first, unseen show at width 0 measures
// scrollWidth, and the second show uses that width at the mouse offset.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(chFontStyleTxt);
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

   // start the performance timer  
    com.ibm.ccd.perf.common.AustinTimer timer = new com.ibm.ccd.perf.common.AustinTimer();
   
    // These stay null unless a locale parameter is present, in which case all three start as ""
    // and are filled in from its tokens.
    String country = null;
    String language = null;
    String variant = null;
    
    // The locale is split on "_". For example "fr_CA" gives language "fr", country "CA" and
    // variant "", while "de" gives ("de", "", ""). The resulting Locale is stored on the
    // session-held context, so it lasts for later pages too.
    if (null != ia.getParameter("locale"))
    {
        String locale = ia.getParameter("locale");
        country = "";
        language = "";
        variant = "";

        // parse the locale
        StringTokenizer st = new StringTokenizer(locale, "_");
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
        ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
        
    }
    // Update access log table.
    int log = ctx.getSecurityContext().getLogFlag();
    // Bit 0 of the log flag turns on access logging. A flag of 3 gives 1 & 3 = 1 and logs; a flag
    // of 2 gives 0 and does not.
    if ((1 & log) == 1)
    {
        int userId =ctx.getSecurityContext().getUserId();
        int companyId;
        // Austin contexts log the company captured earlier from ctx.getCompanyId(); all others log
        // the security context's company.
        if (ctx.isAustin())
			companyId = sCompanyId;
		else
			companyId=ctx.getSecurityContext().getCompanyId();        	
        
        // Writes one row per page view, holding user, company, page constant and current time.
        GenSecLogUseractivityTable.insert(ctx,new GenSecLogUseractivity
							(userId,companyId,subMenu,new Date()));
    }

    // Records the page in the local context and opens the header perf span. A display_look
    // parameter rebuilds the look before its stylesheet is written into the head.
    ctx.getLocalContext().setPage(subMenu);
    ctx.getPerfLog().begin(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());
    String display_look = ia.getParameter("display_look");
    if (null != display_look) ctx.getGUIContext().buildLook(ia.getParameter("display_look"));

out.write("\n\n<html ");


		if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
			out.write(" dir=\"RTL\" ");

out.write(">\n<head>\n<title>");
out.print(com.ibm.ccd.common.menu.Tools.displayTitle(ctx,subMenu));
out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(com.ibm.ccd.common.util.Const.CHARSET_VALUE);
out.write("\">\n\n");
out.print(com.ibm.ccd.common.jspTools.UtilBean.getHeadFont());
out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
out.write("\n\n");
out.print(ctx.getGUIContext().getLook().getStyleSheet());
out.write("\n\n");
out.print(com.ibm.ccd.common.jspTools.UtilBean.getAppFont(ctx));
out.write("\n\n");


    // the session warning is shown one sixth of the inactive interval before it expires
    int iMaxInactiveInterval = com.ibm.ccd.common.util.StringUtils.checkInt(com.ibm.ccd.common.util.Configuration.getValue("max_inactive_interval"), 1800);
    // Integer division sets the warning lead time. With the default of 1800 s, the lead is 300 s,
    // the timers fire at (1800-300)*1000 = 1,500,000 ms and the message shows 300/60 = 5 minutes.
    // With 1000 s the lead is 166 s and the message shows 2 minutes.
    int iAlertTimeInSeconds = iMaxInactiveInterval/6;

// Each timer checks the time since the last post. Once that reaches the threshold, the user is
// asked to confirm and a form is posted to /blank.jsp to keep the session alive; before that, the
// timer reschedules for the remaining milliseconds. IE4 posts through a hidden iframe, while other
// browsers open a small popup that holds the form.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((iMaxInactiveInterval-iAlertTimeInSeconds)*1000);
out.write(")\n        {\n            if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
        new Object[] {new StringBuffer().append(iAlertTimeInSeconds/60).append("").toString()}));
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((iMaxInactiveInterval-iAlertTimeInSeconds)*1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((iMaxInactiveInterval-iAlertTimeInSeconds)*1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((iMaxInactiveInterval-iAlertTimeInSeconds)*1000);
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
        new Object[] {new StringBuffer().append(iAlertTimeInSeconds/60).append("").toString()}));
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((iMaxInactiveInterval-iAlertTimeInSeconds)*1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((iMaxInactiveInterval-iAlertTimeInSeconds)*1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((iMaxInactiveInterval-iAlertTimeInSeconds)*1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((iMaxInactiveInterval-iAlertTimeInSeconds)*1000);
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(com.ibm.ccd.common.jspTools.UtilBean.getToolbarPos(ctx));
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


// Build the path of the active page: parent menus first, the current page last.
	StringBuffer s = new StringBuffer();

	StringBuffer subs = new StringBuffer();

	// The breadcrumb starts from this page's menu, and the color scheme named by that menu
	// supplies the separator image.
	TopMenu2 tm = ctx.getMenu(subMenu);

	IColorScheme cs = ctx.getGUIContext().getColorScheme(tm.getColorSchemeName());
	s.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
	subs.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");

	subs.append("<b><font color='#111111'>");
	subs.append(tm.getMainPageName(ctx));
	subs.append("</font></b></td>");

	// Each step up the parent chain prepends a link plus a separator. For page C under B under
	// top-level A, the first pass adds B's main page name and the second adds A's plain name,
	// because A has no parent, giving "A > B > C" with only C unlinked.
	while (tm.getParentMenu() != null)
	{
            tm = tm.getParentMenu();

            String mpn;
            if (null == tm.getParentMenu())
            {
                mpn = tm.getName();
            }
            else
            {
                mpn = tm.getMainPageName(ctx);
            }

            // Prepending works by swapping buffers: tmp keeps the existing tail, and a fresh
            // buffer gets the new cell and then that tail.
            StringBuffer tmp = subs;
            subs = new StringBuffer();
            subs.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
            subs.append(ctx.getPageURL(tm.getMainPageId()));
            subs.append("'><b><font color='#111111'>");
            subs.append(mpn);
            subs.append("</font></b></a></td>");
            subs.append(new StringBuffer().append("<td valign='middle'>").append(cs.getSeparatorImgTag(ctx)).append("</td>").toString());
            subs.append(tmp);
        }
        // The finished table is later written, unescaped, into the parent window's
        // path_of_active_page element, if that element exists.
        s.append(subs);

        s.append("</tr></table>");

out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

    // Only pages flagged addable or bookmarkable register a link with the left frame's
    // LastVisitedModule. The link HTML is escaped for JavaScript before it goes into the script
    // string.
    if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
    {
    
        String buttonDraw = new StringBuffer().append("<a class=popupMenu target=rightframe href=\"").append(ctx.getPageURL(subMenu)).append("\">").append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">").append(ctx.getPageTitle(subMenu)).append("</td></a>").toString();
    
out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(ctx.getPageId(subMenu));
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
out.write("', '");
out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(buttonDraw));
out.write("');\n           }\n        }\n    }\n");

   }

out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print(s.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");
    // These hidden inputs carry the page constant and page id but sit outside any form.
    out.println(new StringBuffer().append("<input type=hidden name=pageId value='").append(subMenu).append("'>").toString());
    out.println(new StringBuffer().append("<input type=hidden name=pageStr value='").append(ctx.getPageId(subMenu)).append("'>").toString());
    // Closes the header perf span and opens the body span, which is closed after the body.
    ctx.getPerfLog().end(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());
    ctx.getPerfLog().begin(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());

    // An invalid context gets only a warning paragraph. Resetting the flag to true here means the
    // next page the session requests starts valid again.
    if (!ctx.isValid())
    {
        out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
        out.println(new StringBuffer().append(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()).append("<br>").toString());
        out.println(ctx.getGUIContext().getLook().endParagraph());
        ctx.setValid(true);
    }
    else
    {

out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print(com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true":"false");
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
out.print(com.ibm.ccd.common.util.Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
out.write(";\n\n</script>\n");
out.write("\n\n<script src=\"/js/tree.js\"></script>\n\n");

    // The two tree beans come from the session basket, one for "from" and one for "to". The second
    // select bean is also given the source bean, and each select bean is keyed by a hierarchy type
    // string plus its which-bean value.
    CategoryTreeBean ctb = SessionBeanBasket.getCatTree(ctx, AvailableBeanTypes.WHICHBEAN_FROM);
    CategoryTreeBean ctb2 = SessionBeanBasket.getCatTree(ctx, AvailableBeanTypes.WHICHBEAN_TO);
    Object whichObj = ctx.getSecurityContext().getSelectBeanSecurityObject(ObjectActionInfo.Hierarchy__view_hierarchy_nodes);
    SelectCategoryTree sct = new SelectCategoryTree(ctx, ctb, whichObj, new StringBuffer().append(AvailableBeanTypes.TYPE_HIERARCHY).append(" ").append(AvailableBeanTypes.WHICHBEAN_FROM).toString());
    SelectCategoryTree sct2 = new SelectCategoryTree(ctx, ctb2, ctb, whichObj, new StringBuffer().append(AvailableBeanTypes.TYPE_HIERARCHY).append(" ").append(AvailableBeanTypes.WHICHBEAN_TO).toString());
    ISelectBean [] selectBeansArray = { sct, sct2 };
    // The manager runs the select-bean steps and renders them. Step 3 is the mapping step, which
    // is set here when a map is built and tested before the body is drawn.
    SelectBeanManager manager = new SelectBeanManager(ctx, ia, subMenu, new StringBuffer().append(ctx.getMessage(ResourceList.HIERARCHY_INFO_MAPPING).toString()).append(" ").toString(), "", false, selectBeansArray);
    ICategoryTree src = ctb.getBean();
    ICategoryTree dst = ctb2.getBean();
    // On refocus and submit_map requests the map and id table are the ones an earlier edit saved
    // in the session; this request rebuilds them only in the branch below.
    ICategoryTreeMap ctm = (ICategoryTreeMap) ctx.getSessionContext().getFromSession("CategoryTreeMap");
    HashMap hm = (HashMap) ctx.getSessionContext().getFromSession("ExtraAttribs"); // srcid->list
    // A missing doit becomes "-1", which matches none of the branches, so only the select beans
    // render.
    String doit = com.ibm.ccd.common.util.StringUtils.checkString(ia.getParameter("doit"), "-1");
    int src_ctr_id = Checks.checkCategoryTreeId(ia.getParameter("src_ctr_id"));
    int dst_ctr_id = Checks.checkCategoryTreeId(ia.getParameter("dst_ctr_id"));

    BackLink backLink = new BackLink(ia);
    ButtonList backButtons = new ButtonList();

    // on "edit" with valid tree ids, switch both select beans to the requested trees
    if (doit.equals("edit") 
        && Checks.isCategoryTreeIdValid(src_ctr_id)
        && Checks.isCategoryTreeIdValid(dst_ctr_id)
        )
    {
        // Assigning through both the bean and the local src/dst makes the map built just below use
        // the requested trees instead of the beans' earlier ones.
        ctb.setBean(src = ctx.getCatalogMgr().getCategoryTreeById(src_ctr_id));
        ctb2.setBean(dst = ctx.getCatalogMgr().getCategoryTreeById(dst_ctr_id));
    }
    
    // The map is rebuilt either on "edit" or when doit equals the "to" select bean's string, that
    // is, right after a destination tree is picked.
    if (doit.equals("edit") || doit.equals(sct2.getSelectBeanString()))
    {
        ctm = src.getCategoryTreeMap(dst);
        ctx.getSessionContext().saveIntoSession("CategoryTreeMap", ctm);
        hm = new HashMap();
        // Turns the map into a table keyed by source id as a decimal string, whose value is a
        // one-element list holding "|d1|d2…". For example, source 12 mapped to 40 and 41 gives
        // "12" -> ["|40|41"]. Sources with no destinations are left out.
        Iterator iter = ctm.getSrcCategoryIdSet().iterator();
        while (iter.hasNext())
        {
            Integer key = (Integer) iter.next();
            int srcid  = Checks.checkCategoryId(key.toString());
            MultiTypeList mtl = ctm.getDstCategoryIdList(srcid);
            if (mtl == null || mtl.size() == 0)
                continue;
            StringBuffer dstIds = new StringBuffer();
            for (int i=0; i<mtl.size(); ++i)
                dstIds.append(new StringBuffer().append("|").append(mtl.getInt(i)).toString());
            ArrayList al = new ArrayList();
            al.add(dstIds.toString());
            hm.put(Integer.toString(srcid), al);
        }
        ctx.getSessionContext().saveIntoSession("ExtraAttribs", hm);
        manager.setSequence(3);
    }

out.write("\n\n\n\n\n");
out.print(manager.render(subMenu, ctx.getMessage(ResourceList.HIERARCHY_INFO_CHOOSE_TWO_HIERARCHIES).toString(), ""));
out.write("\n\n\n\n\n");
    // The mapping body appears only when the manager is at step 3.
    if (manager.isCurrentSequence(3))
    {

        if (doit.equals("submit_map"))
        {
            try
            {
                // Master locks are taken on the source tree and then the destination tree. If
                // either is refused, an AustinException leads to a rollback and the save-error
                // message.
                if (!ctx.getLockMgr().acquireMasterLock(LockObjectEnum.CATEGORY_TREE_ENUM, ctm.getSrcId()))
                {
                    throw new AustinException(ctx.getMessage(ResourceList.CATEGORY_ERROR_TREE_ALREADY_IN_USE, null));
                }

                if (!ctx.getLockMgr().acquireMasterLock(LockObjectEnum.CATEGORY_TREE_ENUM, ctm.getDstId()))
                {
                    throw new AustinException(ctx.getMessage(ResourceList.CATEGORY_ERROR_TREE_ALREADY_IN_USE, null));
                }

                // update_src_id and dst_ids are filled by the page's postRes() script. If the id
                // is not valid, no mapping changes, but the commit and the success message still
                // run.
                int update_src_id = Checks.checkCategoryId(ia.getParameter("update_src_id"));
                String s_dsts = com.ibm.ccd.common.util.StringUtils.checkString(ia.getParameter("dst_ids"), "");
                if (Checks.isCategoryIdValid(update_src_id))
                {
                    ArrayList al = new ArrayList();
                    al.add(s_dsts);
                    // Updates hm for this source, so the drill-down written below shows the new
                    // destination ids on this same response.
                    hm.put(new StringBuffer().append("").append(update_src_id).toString(), al);
                    // "|40|41" splits into "40" and "41" because StringTokenizer skips empty
                    // tokens. An empty dst_ids gives an empty list, which is still passed to
                    // setMappings.
                    StringTokenizer st = new StringTokenizer(s_dsts, "|");
                    ArrayList dst_cn_list = new ArrayList();
                    while (st.hasMoreTokens())
                    {
                        dst_cn_list.add(dst.getCategory(Checks.checkCategoryId(st.nextToken())));
                    }
                    ctm.setMappings(src.getCategory(update_src_id), dst_cn_list);

                    // Queues a map-modified event carrying both tree ids and names and the changed
                    // source category id, all as strings.
                    Enqueue.enQueueCategoryTreeMapModified(ctx, ctx.getMessage(ResourceList.HIERARCHY_INFO_HIERARCHY_MAP_MODIFIED).toString(), new StringBuffer().append(src.getId()).append("").toString(), new StringBuffer().append(dst.getId()).append("").toString(), src.getName(), dst.getName(), new StringBuffer().append(update_src_id).append("").toString());

                }
                // The commit happens only when both locks were granted and the update did not
                // throw; both catch blocks roll back and show the same save-error message with the
                // exception.
                ctx.getDBContext().commit();
                out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.HIERARCHY_INFO_MAPPING_WAS_SUCCESSFULLY_SAVED).toString()));
            }
            catch (AustinException e)
            {
                ctx.getDBContext().rollback();
                out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.HIERARCHY_ERROR_ERROR_SAVE_MAP).toString(), e));
            }
            catch (Exception e)
            {
                ctx.getDBContext().rollback();
                out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.HIERARCHY_ERROR_ERROR_SAVE_MAP).toString(), e));
            }
        }

        // Get list of visible categories
        String refocus_ids = com.ibm.ccd.common.util.StringUtils.checkString(ia.getParameter("refocus_ids"), new StringBuffer().append(src.getRootCategory().getId()).append("").toString());

        // Get the categoryId that the tree was refocused on -
        // if selected, it gets labeled with an anchor
        String recenter_on = com.ibm.ccd.common.util.StringUtils.checkString(ia.getParameter("recenter_on"), new StringBuffer().append(src.getRootCategory().getId()).append("").toString());

        // Splits the pipe list of expanded ids into an array sized by countTokens, so next_free
        // ends at the array length. For example "1|5|9" gives ["1","5","9"], and the default of
        // the root id alone expands only the root.
        StringTokenizer st = new StringTokenizer(refocus_ids, "|");
        String[] a_refocus_ids = new String[st.countTokens()];
        int next_free = 0;
        if (st.hasMoreTokens())
        {
            while (st.hasMoreTokens())
            {
                a_refocus_ids[next_free] = st.nextToken();
                ++next_free;
            }
        }


// In the client script, each CatNode registers itself in cnList by id. Its toString draws the map
// icon link only for nodes with parents, which excludes the root, and picks the "exists" icon when
// dst_ids is non-empty.
out.write("\n\n\n\n<script language=\"JavaScript\">\n\n//================================================================================\n//\n// CatNode\n//\n//================================================================================\n\nvar cnList = new Array();\nvar no_map = \"");
out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getImage(ResourceList.CATALOG_IMAGE_CATEGORY_MAPPING_POPUP).toString(26, 20, "absmiddle")));
out.write("\";\nvar map_exists = \"");
out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getImage(ResourceList.CATALOG_IMAGE_CATEGORY_MAPPING_EXISTS_POPUP).toString(26, 20, "absmiddle")));
out.write("\";\n\n\nfunction CatNode_toString()\n{\n    var s = \"\"\n        + \"&nbsp; \" + this.name + (this.isLocalized && !this.hasLocalizedName ? \"<font color=red>&nbsp;*</font>\": \"\");\n\n\n    s += \"&nbsp;\";\n    if  (this.parents.length != 0)\n    {\n        s += \"<a href='' onclick='openMapWin(\\\"\" + this.id + \"\\\",\\\"\" + this.dst_ids + \"\\\"); return false;'>\";\n        if (this.dst_ids == \"\")\n        {\n            s+= no_map + \"</a>\";\n        }\n        else\n        {\n            s+= map_exists + \"</a>\";\n        }\n    }\n    return s;\n}\n\n/**\n * Who cares about the isLatest?\n */\nfunction CatNode(flattened_attribs)\n{\n    var attribs_array = unflattenAttribs(flattened_attribs);\n\n    this.id               = attribs_array[\"id\"];\n    this.name             = attribs_array[\"name\"];\n    this.hasChildren      = attribs_array[\"hasChildren\"];\n    this.isLatest         = attribs_array[\"isLatest\"];\n    this.isLocalized      = attribs_array[\"isLocalized\"];\n    this.hasLocalizedName = attribs_array[\"hasLocalizedName\"];\n    this.dst_ids          = attribs_array[\"dst_ids\"];\n\n    cnList[this.id] = this;\n\n    if (this.id == ");
// only a numeric id may go into the script unquoted
out.print(recenter_on.matches("\\d+") ? recenter_on : "null");
// openMapWin opens the category picker with the source id, its current dst ids and the destination
// tree id. postRes receives the choice, fills update_src_id and dst_ids, and submits with
// doit=submit_map.
out.write(")\n        this.name = \"<a name=selected_category></a>\" + this.name;\n\n    this.dst_ids = (this.dst_ids == null ? \"\" : this.dst_ids);\n\n    this.parents    = new Array();\n    this.children   = new Array();\n    this.addChild   = Node_addChild;\n    this.toString   = CatNode_toString;\n    this.isLatest = (\"true\" == this.isLatest);\n    this.hasChildren = (\"true\" == this.hasChildren);\n    this.isLocalized = (\"true\" == this.isLocalized);\n    this.hasLocalizedName = (\"true\" == this.hasLocalizedName);\n}\n\nvar window_dst_categories = null;\n\nfunction openMapWin(id, dst_ids)\n{\n        window_dst_categories = openTrigoPopupWin(\n                                        '");
out.print(com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_SELECT_MKT_CATEGORY));
out.write("?src_id=' + id\n                                        + '&dst_ids=' + dst_ids +'&dst_ctr_id=' + ");
out.print(dst.getId());
// Clicking a node that has loaded children collapses it by removing it and all its descendants
// from refocus_ids; any other node is added. The #selected_category anchor then scrolls back to
// the recentred node.
out.write(" + \"&ignoreItemsOnlyOnLeaf=true\");\n}\n\nfunction closeWin()\n{\n    if (window_dst_categories != null && !window_dst_categories.closed)\n    {\n        window_dst_categories.close();\n    }\n}\n\nfunction postRes(src_id, dst_ids)\n{\n    closeWin();\n    var f = document.category_to_category_map;\n    f.dst_ids.value = dst_ids;\n    f.update_src_id.value = src_id;\n\n    f.doit.value = \"submit_map\";\n    f.submit();\n}\n\n\nfunction submit_refocus_form_blindly(cnId)\n{\n    var f = document.category_to_category_map;\n    f.refocus_ids.value = cnId;\n    f.doit.value = \"refocus\";\n    f.recenter_on.value = cnId;\n    f.action=\"");
out.print(com.ibm.ccd.common.menu.Tools.getURL(ctx, subMenu));
out.write("#selected_category\";\n    f.submit();\n}\n\nfunction submit_refocus_form(cnId)\n{\n    var cn = cnList[cnId];\n    var f = document.category_to_category_map;\n    f.doit.value = \"refocus\";\n    f.recenter_on.value = cnId;\n    if (cn.hasChildren && (cn.children.length != 0))\n        deleteFromList(cnId);\n    else\n        addToList(cnId);\n    f.submit();\n}\n\n\n\nfunction addToList(cnId)\n{\n    var f = document.category_to_category_map;\n    var refocus_ids = f.refocus_ids.value;\n    f.refocus_ids.value = addToDelimited(refocus_ids, cnId);\n    f.action=\"");
out.print(com.ibm.ccd.common.menu.Tools.getURL(ctx, subMenu));
out.write("#selected_category\";\n}\n\n\n\nfunction deleteFromList(cnId)\n{\n    var f = document.category_to_category_map;\n    var refocus_ids = f.refocus_ids.value;\n    f.refocus_ids.value = deleteFromDelimited(refocus_ids, cnId);\n\n    var cn = cnList[cnId];\n    for (var i = 0; i < cn.children.length; ++i)\n    {\n        deleteFromList(cn.children[i].id);\n    }\n    f.action='");
out.print(com.ibm.ccd.common.menu.Tools.getURL(ctx, subMenu));
out.write("#selected_category';\n}\n\n</script>\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
// The paragraph title names the source tree.
out.print(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.HIERARCHY_INFO_HIERARCHY_MAP_FOR, new Object[] { src.getName() }), -1));
out.write("\n");
out.write("\n\n");
out.print(ctx.getGUIContext().getLook().endParagraph());
out.write("\n\n<p>\n<form method=post name=category_to_category_map action=\"");
out.print(com.ibm.ccd.common.menu.Tools.getURL(ctx, subMenu));
// The form posts doit, sequence, update_src_id and dst_ids. The script functions set doit,
// update_src_id and dst_ids before each submit, and closeWin() shuts the picker on any submit.
out.write("\" onsubmit='closeWin(); return true'>\n<input type=hidden name=doit value=\"refocus\">\n<input type=hidden name=sequence value=3>\n<input type=hidden name=update_src_id>\n<input type=hidden name=dst_ids>\n\n");
out.println("<script language=\"JavaScript\">");
// The script written here must define cnroot, which the following document.write expands from the
// expanded ids, the id table and the destination tree.
out.println(CategoryTreeView.displayDrillDown(ctx,src, a_refocus_ids,hm,dst));
out.write("\ndocument.write(\"<table cellspacing=0 cellpadding=0 border=0>\");\ndocument.write(displayDrillDownNode(cnroot, \"\", true, true));\ndocument.write(\"</table>\");\n</script>\n<input type=hidden name=refocus_ids value=\"");
// Escapes HTML with the ampersand first, so the entities added later are not escaped again. For
// example "a&<" becomes "a&amp;&lt;".
out.print(refocus_ids.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;"));
out.write("\">\n<input type=hidden name=src_ctr_id value=");
// The tree ids go back with every post so the next request knows which trees are being mapped.
out.print(src.getId());
out.write(">\n<input type=hidden name=dst_ctr_id value=");
out.print(dst.getId());
out.write(">\n<input type=hidden name=recenter_on>\n    ");
out.print(backLink.getIntoForm());
out.write("\n<p>\n\n");
    out.println("</form>");
out.write("\n\n<br>\n<p>\n\n");
    out.println(ctx.getGUIContext().getLook().getScroller(subMenu, backButtons));
out.write("\n\n");
 } 
    // The back button is added for every valid page, whichever step the manager is on.
    backButtons.addButton(ctx, backLink);
    out.println(backButtons);

out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n\n<!-- start footer -->\n\n");
 }
    // Closes the body perf span opened after the header.
    ctx.getPerfLog().end(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());
    out.write("\n\n<script>\n");
out.write("if (null != initialTime)\n");
out.write("{\n");
// Client time is the milliseconds since the last initialTime set in the page's scripts.
out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
out.write("}\n");

        // The server time from the timer is appended to the script and recorded per page. Any
        // Throwable here is only printed, so a timing failure never reaches the error redirect.
        try {
            timer.stop();
            out.println(new StringBuffer().append("sPerformance += \"[Server (ms): ").append(timer.getDiff()).append("]\";").toString());
            com.ibm.ccd.perf.common.AustinPerformance.update(subMenu,timer.getDiff());
        } catch (Throwable ex) {ex.printStackTrace();}

out.write("\n// alert(sPerformance);\n</script>\n\n");

    // Writes the look's bottom row for this page before the closing tags.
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
                String userloc = com.ibm.ccd.common.util.StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                String s = new StringBuffer().append("<script language=\"JavaScript\">\ntop.document.location.href = \"").append(com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)).append("?locale=").append(userloc).append("\"\n").append("</script>\n").toString();

                 try {
                    // Only exceptions that are not AustinExceptions are logged here.
                    if (!(e instanceof com.ibm.ccd.common.error.AustinException))
                        Logger.getLogger("jsp.footer").error("Not an AustinException", e);
                    String sVisible = com.ibm.ccd.common.util.Configuration.getValue("exception_visible", "");
                    if ("true".equals(sVisible) && ctx.isAustin())
                    {
                        CharArrayWriter caw = new CharArrayWriter(1000);
                        PrintWriter pw = new PrintWriter(caw);
                        e.printStackTrace(pw);
                        s = UtilBean.showError(ctx, caw.toString());
                        pw.close();
                    }
                } catch (Throwable t){} finally {
                    out.println(s);
                }
    } finally {
        // Cleanup order: clean up the DB context, close the outer perf span, switch the DB context
        // to useTransaction, and dump the perf log. Then a profile link is shown when PERF_POPUP
        // is in the session, and finally a commit. Any failure rolls back, and cleanUp runs again
        // in the inner finally.
        try {
            ctx.getDBContext().cleanUp();
            ctx.getPerfLog().end(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());
            ctx.getDBContext().useTransaction();
          
            // The dump returns the profile id, which becomes the profile_id parameter of the
            // analysis page link.
            int cb = ctx.getPerfLog().dump();
            try
            {
                Object sp = ctx.getSessionContext().getFromSession("PERF_POPUP");
                if (null != sp && showProfile)
                {
                    String s = new StringBuffer().append(com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(cb).toString();
                    out.println(UtilBean.showResult(ctx, new StringBuffer().append("Profile info for ").append(cb).append(" ready at ").append(UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(s).append("'); return false;\"").toString(), false, null)).toString()));
                }
            }
            catch (Throwable t)
            {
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
        // Pairs with the registerJSP call made at the start of the page.
        com.ibm.ccd.common.util.FuzaoThread.unregisterThread();
    }
    // if a forward URL was set, forward now.
    if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet ()==true)
    {
        // Add any parameter saved in the context to the forwardJsp
        StringBuffer parameters= new StringBuffer("");
        // Saved parameters are joined with "?" before the first and "&" before the rest. For
        // example {a=1, b=2} gives "?a=1&b=2", in HashMap iteration order. Keys and values are
        // appended as they are.
        HashMap params=ctx.getGUIContext().getJSPForwardParams();
        if(null != params && params.size()>0)
        {
        int count=0;
        for (Iterator iter = params.entrySet().iterator(); iter.hasNext();)
        {
           Map.Entry entry = (Map.Entry) iter.next();
           String key=(String) entry.getKey();
           String value=(String) entry.getValue();         
           if(count==0) parameters.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
           else parameters.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
           count++;
        }
        
        }
        // if the parameters contain two-byte chars, pass them on in their UTF-8 form.
        String justForwardJsp = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(parameters.toString().getBytes("UTF-8"),"ISO8859-1")).toString();
        // The forward URL is cleared before forwarding, so later requests on this session context
        // do not forward again.
        ctx.getGUIContext().setJSPForwardURL(null);
        // Discards buffered page output so the forward target writes into an empty response.
        out.clear();
        
     
        pageContext.forward(justForwardJsp);
        return;
    }

    out.write("\n");
out.write("\n");
out.write("\n");
} catch (Throwable t) {
// Any Throwable left over has its buffered output dropped before the container's page-exception
// handling. The finally always releases the page context obtained at the start.
if (out != null && out.getBufferSize() != 0)
out.clearBuffer();
if (pageContext != null) pageContext.handlePageException(t);
} finally {
if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
}


    
}
