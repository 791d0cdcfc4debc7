/*
 * Serves an HTML page on which a company administrator picks which calendar event types are
 * recorded for the company, and saves that choice when the form posts back to the same page. Each
 * request runs through _jspService: it finds or creates the session's AustinContext, forwards to
 * the login page when the security context is invalid, marks the context invalid when the page's
 * view right is missing, then writes the head, breadcrumb path and session-timeout script. When
 * doit equals submit_pref, the checked boxes of every event group are gathered and stored through
 * EventsCalendar.setCompanyPreference in a transaction, and the form is then rebuilt from
 * getCompanyPreference. Once the rights check starts, any failure in the page turns into a
 * redirect to the static error page, and a finally block cleans up the database context, dumps the
 * perf log and unregisters the thread before any pending forward is followed.
 */
package administration;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.event.EventXML;
import com.ibm.ccd.common.event.EventsCalendar;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.ButtonList;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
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

public class cal_company_preference extends HttpJspBase
{
    /**
     * Page constant that keys every lookup on this page (page id, URL, title, menu, rights, audit,
     * perf labels) and is compared with the special page constants in the login and rights checks.
     */
    static int subMenu = ResourceList.PAGE_OBJ_CAL_COMPANY_PREFERENCE;

    static final String cvsHeader =
        "$Header: //depot/dev/release/5_3_2/main/public_html/administration/cal_company_preference.jsp#1 $";
    static final String cvsTagName = "$Name:  $";

    private static boolean _jspx_inited = false;

    /*--------------------------------------------------*/
    /*  _jspx_init()                                    */
    public final void _jspx_init() throws JspException
    {
    }

    /*--------------------------------------------------*/
    /*  _jspService()                                   */
    public  void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException
    {
        JspFactory          _jspxFactory = null;
        PageContext         pageContext = null;
        HttpSession         session = null;
        JspWriter           out = null;
        Stack               _jspx_atBeginStack = new Stack();

        try
        {
            /* ------------------------------------------------------------------------- */
            /*  _jspx_init                                                               */
            if (_jspx_inited == false) {
                synchronized (this) {
                    // Tested again inside the lock so that two requests arriving together run
                    // _jspx_init only once; the flag is static, so it covers every instance of the
                    // class.
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            /* ------------------------------------------------------------------------- */
            _jspxFactory = JspFactory.getDefaultFactory();
            // The charset has to be set before the page writer is obtained, because the servlet
            // API ignores a charset change once the writer exists.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The page gets a session and an 8192-char buffer with autoflush; the later
            // out.clear() calls before a forward only succeed while nothing has been flushed yet.
            pageContext = _jspxFactory.getPageContext(this,request,response,"",true,8192,true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\n\n");

    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n\n");

    out.write("\n");

    out.write("\n\n");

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
    com.ibm.ccd.common.context.AustinContext austinCtx = null;
    // Locking on the session keeps two parallel requests of one user from each creating a context,
    // where the second would overwrite the "ctx" attribute stored by the first.
    synchronized (session)
    {
        austinCtx = (AustinContext) pageContext.getAttribute("ctx",PageContext.SESSION_SCOPE);

        if (austinCtx == null)
        {
            try
            {
                austinCtx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
            }
            catch (ClassNotFoundException exc)
            {
                // Either failure leaves no context stored; the exception reaches the outer catch,
                // which hands it to handlePageException.
                throw new InstantiationException(exc.getMessage());
            }
            catch (Exception exc)
            {
                throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
            }
            pageContext.setAttribute("ctx", austinCtx, PageContext.SESSION_SCOPE);
        }
    }

    out.write("\n");
    out.write("<html ");
    // Right-to-left regions get dir="RTL" on the html tag, using the locale the context had before
    // any locale parameter of this request is applied.
    if (LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale()))
    {
      out.write(" dir=\"RTL\" ");
    }
    out.write(">\n");
    // All request parameters below are read through this wrapper rather than the raw request.
    FuzaoRequest fzrequest = new FuzaoRequest(request);
    // Stays 1 for the whole request, so in the finally block the profile link depends only on the
    // PERF_POPUP session entry.
    int performance = 1; 
    // When trigo_login is present the context initializes itself from the request before validity
    // is checked, and the full request URL is kept as the return address.
    String trigoLogin = StringUtils.checkString(fzrequest.getParameter("trigo_login"),null);
    if (null != trigoLogin)
    {
        austinCtx.initializeContextFromRequest(fzrequest);
    }
    if (!austinCtx.getSecurityContext().isValid())
    {
        String returnURL = null;
        // A return URL is recorded only for the secure-invoker page or a trigo_login request; in
        // every other case setJSPForwardURL receives null.
        if(subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoLogin)
        {
            returnURL = fzrequest.getRequestURI() + "?" + fzrequest.getQueryString();
        }
        austinCtx.getGUIContext().setJSPForwardURL(returnURL);
        out.write("\n");
        // Clearing drops the html tag already buffered so the forward starts from an empty
        // response; returning here skips the finally cleanup below, since its try has not begun.
        out.clear();
        pageContext.forward(Tools.getURL(austinCtx,ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
        return;
    }

    /***************************************************************************
     *      Check for any necessary rights
     ***************************************************************************/
    try
    {
         // Paired with FuzaoThread.unregisterThread in the finally block, which runs however the
         // page body ends.
         FuzaoThread.registerJSP(austinCtx.getPageURL(subMenu));
         
         // The reset starts a fresh perf log for this request; the "Page::" section opened here is
         // closed in the finally block, and the Header and Body sections nest inside it.
         austinCtx.getPerfLog().reset();
         austinCtx.getPerfLog().begin("Page::"+austinCtx.getPageURL(subMenu));
         /* --------------------------------------------------------------- */
         boolean samplePage = (subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE ||
                  subMenu == ResourceList.PAGE_OBJ_SIGN_OUT ||
                  austinCtx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(austinCtx.getPageId(subMenu)+"__" + "view")) ||
                  subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY ||
                  subMenu == ResourceList.PAGE_OBJ_RENDERER ||
                  subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP ||
                  subMenu == ResourceList.PAGE_OBJ_SIGN_OUT) == false;
         // Pages flagged Austin-only are refused to contexts that are not Austin.
         boolean wrongCompany = (austinCtx.getPageAustinOnlyFlag(subMenu) == true && austinCtx.isAustin() == false);
         // Page ids starting with "HELP_" are never blocked; for others, setValid(false) only
         // marks the context, and the body later shows a warning instead of the form.
         if ((samplePage == true || wrongCompany == true) && austinCtx.getPageId(subMenu).indexOf("HELP_") != 0)
         {
             austinCtx.setValid(false);
         }
	 austinCtx.getGUIContext().setCurrentSubMenu(subMenu);
         // Read before the audit step, where it becomes the logged company for Austin contexts.
         int rootCompanyId = austinCtx.getCompanyId();
    out.write("\n\n");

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

    out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");

    out.write("\n");

    out.write("\n");
     // Stays empty unless GB18030_enabled is configured as "on", which adds a font-family style to
     // the popup cell in show().
     String gb18030Style = "";
    out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");

    out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    ");
 
        // The setting defaults to "off" when it is not configured.
        if(Configuration.getValue("GB18030_enabled", "off").equals("on"))
        {
            gb18030Style = "style=\"font-family:\u5b8b\u4f53-18030\"";
        }
    out.write("\n    var display='<table><tr><td nowrap ");
    out.print(gb18030Style);
    out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
// The server time printed in the footer script and passed to AustinPerformance.update comes from
// this timer through stop and getDiff.
AustinTimer tsT = new AustinTimer();


        // A locale parameter is split on "_" into language, country and variant; "en_US" gives
        // Locale("en","US",""), "fr" gives Locale("fr","",""), and a value with no tokens gives
        // all three parts empty.
        if (null != fzrequest.getParameter("locale"))
        {
            String locale = fzrequest.getParameter("locale");
            String lang = "";
            String country = "";
            String var = "";
            StringTokenizer tokenizer = new StringTokenizer(locale,"_");
            if (tokenizer.hasMoreTokens())
            {
                lang = tokenizer.nextToken();
                if (tokenizer.hasMoreTokens())
                {
                    country = tokenizer.nextToken();
                    if (tokenizer.hasMoreTokens())
                    {
                        var = tokenizer.nextToken();
                    }
                }
            }
            Locale new_locale = new Locale(lang,country,var);
            // Set on the locale context of the session's context object, so the title, messages
            // and the second html tag below use the new locale.
            austinCtx.getLocaleContext().setLocale(new_locale);
        }
 
         // Audit log user activity for this page.
         if ((austinCtx.getSecurityContext().getLogFlag() & (int)1) == 1)
         {
             int userId = austinCtx.getSecurityContext().getUserId();
             int companyId = austinCtx.isAustin() ? rootCompanyId : austinCtx.getSecurityContext().getCompanyId();
             GenSecLogUseractivityTable.insert(austinCtx, new GenSecLogUseractivity(userId, companyId, subMenu, new Date()));
         }

         austinCtx.getLocalContext().setPage(subMenu);
         austinCtx.getPerfLog().begin("Page::Header::"+austinCtx.getPageURL(subMenu));
         /* --------------------------------------------------------------- */
 if (null != fzrequest.getParameter("display_look"))
 {
     austinCtx.getGUIContext().buildLook(fzrequest.getParameter("display_look"));
 }
    out.write("\n\n");

    out.write("<html ");
    if (LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale()))
    {
      out.write(" dir=\"RTL\" ");
    }
    out.write(">\n<head>\n<title>");
    out.print(Tools.displayTitle(austinCtx, subMenu));
    out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
    out.print(Const.CHARSET_VALUE);
    out.write("\">\n\n");
    out.print(UtilBean.getHeadFont());

    out.write("\n<script src=\"/js/tools.js\"></script>\n\n");

    out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");

    out.write("\n\n");
    out.print(austinCtx.getGUIContext().getLook().getStyleSheet());
    out.write("\n\n");
    out.print(UtilBean.getAppFont(austinCtx));
    out.write("\n\n");

    // Seconds of allowed inactivity, 1800 when the setting is missing or not a number; the warning
    // comes one sixth earlier, so with 1800 the warning is 300 s, every timer gets (1800-300)*1000
    // = 1500000 ms, and the message shows 300/60 = 5 minutes.
    int max_inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"),1800);
    int warning_time = max_inactive_interval/6;

    out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    // The script compares the time since the last post with this threshold; when it has not been
    // reached the timer is scheduled again for the remaining difference instead of the full
    // interval.
    out.print((max_inactive_interval-warning_time)*1000);
    out.write(")\n        {\n            if (window.confirm(\"");
    out.print(austinCtx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,new Object[]{(warning_time/60)+""}));
    out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((max_inactive_interval-warning_time)*1000);
    out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((max_inactive_interval-warning_time)*1000);
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out.print((max_inactive_interval-warning_time)*1000);
    out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
    out.print(austinCtx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,new Object[]{(warning_time/60)+""}));
    out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((max_inactive_interval-warning_time)*1000);
    out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((max_inactive_interval-warning_time)*1000);
    // IE4 browsers reset the session through a form in a hidden iframe; other browsers open a
    // small popup window that holds the confirm prompt and the reset form.
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print((max_inactive_interval-warning_time)*1000);
    out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print((max_inactive_interval-warning_time)*1000);
    out.write(");\n    }\n</script>\n\n");

    out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
    out.print(UtilBean.getToolbarPos(austinCtx));
    out.write("\n\n");

    out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n");

    out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

        // Builds the breadcrumb path from the current menu up to its root: the current page is
        // plain bold text and each ancestor is prepended as a link with a separator image.
        StringBuffer pageResult;
        StringBuffer pageBuf = new StringBuffer();
        TopMenu2 topMenu = austinCtx.getMenu(subMenu);
        IColorScheme colorScheme = austinCtx.getGUIContext().getColorScheme(topMenu.getColorSchemeName());
        pageResult = new StringBuffer();
        pageResult.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
        pageBuf.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
        pageBuf.append("<b><font color='#111111'>");
        pageBuf.append(topMenu.getMainPageName(austinCtx));
        pageBuf.append("</font></b></td>");
        
        // Each pass wraps the previous buffer, so for page C under B under root A the result is
        // "A-link sep B-link sep C"; only the root uses getName, the others use their main page
        // name.
        while (topMenu.getParentMenu() != null) {
            String menuName = null;
            topMenu = topMenu.getParentMenu();
            if (topMenu.getParentMenu() == null) {
                menuName = topMenu.getName();
            } else {
                menuName = topMenu.getMainPageName(austinCtx);
            }
            StringBuffer previousPageBuf = pageBuf;
            pageBuf = new StringBuffer();
            pageBuf.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
            pageBuf.append(austinCtx.getPageURL(topMenu.getMainPageId()));
            pageBuf.append("'><b><font color='#111111'>");
            pageBuf.append(menuName);
            pageBuf.append("</font></b></a></td>");
            pageBuf.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(austinCtx) +  "</td>");
            pageBuf.append(previousPageBuf);
        }
        
        // The finished path is later written into a double-quoted JavaScript string that replaces
        // the parent window's path_of_active_page element.
        pageResult.append(pageBuf);
        pageResult.append("</tr></table>");
    out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

String pageBookmarkable = "";

// Pages that can be added or bookmarked register a link in the left frame's LastVisitedModule; the
// script checks each frame level for null because the page may not be shown inside the usual
// frameset.
if ( austinCtx.getPageAddFlag(subMenu) || austinCtx.getPageBookmarkableFlag(subMenu) )
{
    StringBuffer pageTitleSb = new StringBuffer();
    pageTitleSb.append("<a class=popupMenu target=rightframe href=\"");
    pageTitleSb.append(austinCtx.getPageURL(subMenu));
    pageTitleSb.append("\">");
    pageTitleSb.append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
    pageTitleSb.append(austinCtx.getPageTitle(subMenu));
    pageTitleSb.append("</td></a>");

    pageBookmarkable = pageTitleSb.toString();

    out.write("\n   page_bookmark_mylinks_submenu_id = '");
    out.print(austinCtx.getPageId(subMenu));
    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
    out.print(subMenu);
    out.write("', '");
    // The link HTML is escaped for a single-quoted JavaScript string because it contains quotes
    // and the page title.
    out.print(StringUtils.escapeForJS(pageBookmarkable));
    out.write("');\n           }\n        }\n    }\n");

}
    out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
    out.print(pageResult.toString());
    out.write("\";\n    }\n}\n\n</script>\n\n");

// Numeric and string page ids are written as hidden inputs.
out.println( new StringBuffer().append("<input type=hidden name=pageId value='").append(subMenu).append("'>").toString());
out.println( new StringBuffer().append("<input type=hidden name=pageStr value='").append(austinCtx.getPageId(subMenu)).append("'>").toString());

         /* --------------------------------------------------------------- */
         austinCtx.getPerfLog().end("Page::Header::"+austinCtx.getPageURL(subMenu));
         austinCtx.getPerfLog().begin("Page::Body::"+austinCtx.getPageURL(subMenu));
         /* --------------------------------------------------------------- */

        if (new Boolean(austinCtx.isValid()).booleanValue() == false)
        {

    out.println(austinCtx.getGUIContext().getLook().
                startParagraph(subMenu,austinCtx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(),-1));
    out.println(austinCtx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
    out.println(austinCtx.getGUIContext().getLook().endParagraph());
    austinCtx.setValid(true);

        } else {                   /* user is valid */
    out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
    out.print(StringUtils.escapeForJS(austinCtx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
    out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
    out.print(StringUtils.escapeForJS(austinCtx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
    out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
    out.print(LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale())?"true":"false");
    out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
    // Client-side length checks are turned off only when the default locale string is exactly
    // "ja_JP".
    out.print(Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
    out.write(";\n\n</script>\n");
    // submitSelection posts calendar_cmp_pref_form, which carries the hidden doit field that
    // triggers the save on the next request.
    out.write("\n\n<script language='JavaScript'>\n    function submitSelection() {\n\n        var f = document.calendar_cmp_pref_form;\n        f.submit();\n\n    }\n\n</script>\n\n");


        // Saving happens before the form is built, so after a post the checkboxes show the state
        // just stored.
        String isSubmitted = StringUtils.checkString(fzrequest.getParameter("doit"));

        if ("submit_pref".equals(isSubmitted)) {

            // Checkboxes of group i are all named groupsAbbr[i]+"_events"; getParameterValues
            // returns null for a group with no box checked, so such groups add nothing.
            int eventCount = EventXML.groups.length;
            ArrayList allSelectedEvents = new ArrayList();

            for (int i=0; i<eventCount; i++) {

                String[] selectedEvents;
                selectedEvents = fzrequest.getParameterValues(EventXML.groupsAbbr[i]+"_events");
                if (null != selectedEvents) {
                    for (int j=0; j<selectedEvents.length; j++) {
                        allSelectedEvents.add(selectedEvents[j]);
                    }
                }

            }

            // All groups end up in one flat array; if nothing is checked anywhere,
            // setCompanyPreference receives an empty array.
            String[] selectedEvents = new String [allSelectedEvents.size()];

            for (int i=0; i<allSelectedEvents.size(); i++) {
                selectedEvents[i] = (String) allSelectedEvents.get(i);
            }

            // Runs in its own transaction; an AustinException rolls it back and shows an error
            // while the form is still drawn, while any other Throwable reaches the page-level
            // catch and the error redirect.
            try {
                austinCtx.getDBContext().useTransaction();
                EventsCalendar eventsCalendar = new EventsCalendar(austinCtx,subMenu);
                eventsCalendar.setCompanyPreference(selectedEvents);
                austinCtx.getDBContext().commit();
                out.println(UtilBean.showResult(austinCtx,austinCtx.getMessage(ResourceList.EVENTS_INFO_EVENTS_SELECTION_SAVED).toString()));
            } catch (AustinException exc) {
                austinCtx.getDBContext().rollback();
                out.println(UtilBean.showError(austinCtx,austinCtx.getMessage(ResourceList.EVENTS_ERROR_PROBLEM_SELECTING_EVENTS).toString()));
            }

        }

    out.write("\n\n<form method=post name=calendar_cmp_pref_form action=\"");
    out.print(Tools.getURL(austinCtx,subMenu));
    out.write("\">\n");
    out.print(austinCtx.getGUIContext().getLook().startParagraph(subMenu,austinCtx.getMessage(ResourceList.EVENTS_INFO_SELECT_EVENT_TYPES).toString(),-1));
    out.write("\n\n");


            // The stored preference list is copied into a set so each event's checked state is a
            // single lookup.
            EventsCalendar eventsCalendar = new EventsCalendar(austinCtx,subMenu);
            ArrayList                   mySelections;
            mySelections = eventsCalendar.getCompanyPreference();
            HashSet                     mySelSet = new HashSet();

            for (int i=0; i<mySelections.size(); i++) {
                mySelSet.add(mySelections.get(i));
            }


            // For each group every event is scanned; an event is shown only when it belongs to
            // that group and is not in EventsCalendar.non_fired_events, among the other
            // conditions.
            for (int g=0; g<EventXML.groups.length; g++) {

                int    cellCount = 0;
                // The group header is written once, just before the first event shown for the
                // group; a group with no shown events writes nothing, and its table is closed only
                // if it was opened.
                boolean rendered = true;

                for (int i=0; i<EventXML.eventGroup.length; i++) {
                    if (EventXML.eventGroup[i].equals(EventXML.groups[g]) &&
                            !EventsCalendar.non_fired_events.contains(EventXML.eventName[i]) &&
                            EventXML.groups[g] != austinCtx.getMessage(ResourceList.WORKFLOW_INFO_WORKFLOW).toString()) {
                        if (rendered) {
                            // The select-all label is chosen by the group's index key; a group
                            // whose key matches none of the five gets no select-all checkbox but
                            // still gets its table.
                            if ("EVENT_GROUP_INFO_IMPORT".equals(EventXML.groupsIndex[g])) {
                                out.println(UtilBean.getAllCheckBox("&nbsp;&nbsp;<b>" + austinCtx.getMessage(ResourceList.EVENTS_INFO_SELECT_ALL_IMPORT_EVENTS).toString() + "</b>",EventXML.groupsAbbr[g]+"_events"));
                            } else if ("EVENT_GROUP_INFO_EXPORT".equals(EventXML.groupsIndex[g])) {
                                out.println(UtilBean.getAllCheckBox("&nbsp;&nbsp;<b>" + austinCtx.getMessage(ResourceList.EVENTS_INFO_SELECT_ALL_EXPORT_EVENTS).toString() + "</b>",EventXML.groupsAbbr[g]+"_events"));
                            } else if ("EVENT_GROUP_INFO_PRODUCT_MANAGER".equals(EventXML.groupsIndex[g])) {
                                out.println(UtilBean.getAllCheckBox("&nbsp;&nbsp;<b>" + austinCtx.getMessage(ResourceList.EVENTS_INFO_SELECT_ALL_PRODUCT_MANAGER_EVENTS).toString() + "</b>",EventXML.groupsAbbr[g]+"_events"));
                            } else if ("EVENT_GROUP_INFO_WORKFLOW".equals(EventXML.groupsIndex[g])) {
                                out.println(UtilBean.getAllCheckBox("&nbsp;&nbsp;<b>" + austinCtx.getMessage(ResourceList.EVENTS_INFO_SELECT_ALL_WORKFLOW_EVENTS).toString() + "</b>",EventXML.groupsAbbr[g]+"_events"));
                            } else if ("EVENT_GROUP_INFO_UTIL".equals(EventXML.groupsIndex[g])) {
                                out.println(UtilBean.getAllCheckBox("&nbsp;&nbsp;<b>" + austinCtx.getMessage(ResourceList.EVENTS_INFO_SELECT_ALL_UTIL_EVENTS).toString() + "</b>",EventXML.groupsAbbr[g]+"_events"));
                            }
                            out.println("<br>");
                            out.println("<table cellpadding=0 cellspacing=0 border=0>"
                                        +"<tr>"
                                        +"<td colspan='4'><hr></td></tr>");
                            rendered = false;
                        }   /* end if rendered */
                        // Two events share a row: even counts open a row and odd counts close it,
                        // so with three events cells 0 and 1 fill the first row and cell 2 starts
                        // a second row that the closing table tag ends.
                        if (cellCount % 2 == 0) {
                            out.println("<tr>");
                        }

                        // The checkbox name and value match what the save step reads, so a checked
                        // box posts its event name under its group's parameter.
                        if (mySelSet.contains(EventXML.eventName[i])) {
                            out.println("<td bgcolor='#c4c4c4'><input type=checkbox name=" + EventXML.groupsAbbr[g] + "_events " +
                                        "value=" + EventXML.eventName[i] + " checked></td><td bgcolor='#c4c4c4' width=240>&nbsp;" + austinCtx.getMessage(ResourceList.getId(EventXML.eventDesc[i])).toString() + "</td>");
                        } else {
                            out.println("<td bgcolor='#c4c4c4'><input type=checkbox name=" + EventXML.groupsAbbr[g] + "_events " +
                                        "value=" + EventXML.eventName[i] + "></td><td bgcolor='#c4c4c4' width=240>&nbsp;" + austinCtx.getMessage(ResourceList.getId(EventXML.eventDesc[i])).toString() + "</td>");
                        }
                        if (cellCount % 2 == 1) {
                            out.println("</tr>");
                        }
                        cellCount ++;
                    }   /* end if eventGroup[i]... */
                }       /* end for eventGroup.length               */
        
                if (rendered == false) {
                    out.println("</table><br>");
                }
            }


    // Every post from this form carries doit=submit_pref, so any submit saves the selection.
    out.write("\n<input type=hidden name=doit value='submit_pref'>\n");

    out.print(austinCtx.getGUIContext().getLook().endParagraph());

    out.write("\n<br>\n\n");

    ButtonList buttonList = new ButtonList();
    // The commit button calls submitSelection and returns false, so the form is posted only once
    // by the script.
    buttonList.addButton(UtilBean.getSubmitButtonJS(austinCtx,austinCtx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON),"onclick='submitSelection();return false'",true,null));
    out.println(austinCtx.getGUIContext().getLook().getScroller(subMenu,buttonList));
    out.println(buttonList.toString());

    out.write("\n\n");

    out.write("\n");

    out.write("\n");

    out.write("\n");

    out.write("\n\n\n<!-- start footer -->\n\n");

        }                         /* end if user is valid */

         /* --------------------------------------------------------------- */
         austinCtx.getPerfLog().end("Page::Body::"+austinCtx.getPageURL(subMenu));
         /* --------------------------------------------------------------- */
    out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
         try
         {
             // Timing errors are caught and printed so that they never replace the page with the
             // error redirect.
             tsT.stop();
             out.println("sPerformance += \"[Server (ms): " + tsT.getDiff() + "]\";");
             // Records this page's server time under its page constant.
             AustinPerformance.update(subMenu, tsT.getDiff());
         }
         catch (Throwable ts)
         {
             ts.printStackTrace();
         }
    out.write("\n// alert(sPerformance);\n</script>\n\n");
    out.println(austinCtx.getGUIContext().getLook().displayBottomRow(subMenu));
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
         catch (Throwable tt)
         {
             /* --------------------------------------------------------------- */
             String forwardString = "<script language=\"JavaScript\">\n" +
                 "top.document.location.href = \"" + Tools.getURL(austinCtx,ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale="  +
                 StringUtils.checkString(austinCtx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"),"")
                 + "\"\n" +
                 "</script>\n";

             try
             {
                 // Errors that are not AustinException are logged with their stack trace before
                 // the redirect is written.
                 if (!(tt instanceof AustinException))
                 {
                     Logger logger = Logger.getLogger("jsp.footer");
                     logger.error("Not an AustinException",tt);
                 }

                 // Only when exception_visible is configured as "true" and the context is Austin
                 // is the stack trace shown on the page instead of the redirect script.
                 if ("true".equals(Configuration.getValue("exception_visible","")))
                 {
                     if (austinCtx.isAustin())
                     {
                         CharArrayWriter caw = new CharArrayWriter(1000);
                         PrintWriter pw = new PrintWriter(caw);
                         tt.printStackTrace(pw);
                         forwardString = UtilBean.showError(austinCtx,caw.toString());
                         pw.close();
                     }
                 }
             }
             catch (Throwable t)
             {
                 // exception in exception handler
             }
             finally
             {
                 // Printed whatever happened in the handler above, so the user always gets either
                 // the redirect script or the trace.
                 out.println(forwardString);
             }

         }
         finally
         {
             try
             {
                 // The database context is cleaned up first, then a new transaction is opened so
                 // the perf log dump can be written and committed.
                 austinCtx.getDBContext().cleanUp();
                 austinCtx.getPerfLog().end("Page::"+austinCtx.getPageURL(subMenu));
                 austinCtx.getDBContext().useTransaction();
                 // The dump returns the profile id that the optional profile link points to.
                 int profile_id = austinCtx.getPerfLog().dump();
                 try
                 {
                     if (austinCtx.getSessionContext().getFromSession("PERF_POPUP") != null )
                     {
                         if (performance != 0)
                         {
                             String popurl = Tools.getURL(austinCtx,ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profile_id;
                             String tempButton = UtilBean.getSubmitButtonJS(austinCtx,"<b><u> Page Profile </u></b>","onClick=\"openTrigoPopupWin('" + popurl + "'); return false;\"",false,null);
                             out.println(UtilBean.showResult(austinCtx,"Profile info for " + profile_id + " ready at " + tempButton));
                         }
                     }
                 }
                 catch (Throwable ttt)
                 {
                     Logger.getLogger("jsp.footer").error("Could not display popup",ttt);
                 }
                 austinCtx.getDBContext().commit();
             }
             catch (Throwable ttt)
             {
                 // A failure while dumping or showing the link rolls back the perf transaction,
                 // and the inner finally cleans up the database context either way.
                 austinCtx.getDBContext().rollback();
                 ttt.printStackTrace();
                 Logger.getLogger("jsp.footer").error("Performance: rollback",ttt);
             }
             finally {
                 austinCtx.getDBContext().cleanUp();
             }
             /* unregister this thread */
             FuzaoThread.unregisterThread();
         }
        // Page code may have asked for a forward through the GUI context; the parameters are
        // appended as "?k=v" for the first and "&k=v" for the rest, so {a=1, b=2} becomes
        // "?a=1&b=2" in the map's iteration order.
        if (austinCtx != null && austinCtx.getGUIContext() != null && austinCtx.getGUIContext().isJSPForwardSet())
        {
            StringBuffer additionalParams = new StringBuffer("");
            HashMap jspForwardParams = austinCtx.getGUIContext().getJSPForwardParams();
            if ( jspForwardParams != null && jspForwardParams.size() > 0 )
            {
                int i = 0;                
                for (Iterator iter = jspForwardParams.entrySet().iterator(); iter.hasNext(); )
                {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String keyval = (String) entry.getKey();
                    String valval = (String) entry.getValue();
                    i++;
                    if (i == 1)
                    {
                        additionalParams.append("?" + keyval + "=" + valval + "");
                    }
                    else
                    {
                        additionalParams.append("&" + keyval + "=" + valval + "");
                    }
                }                
            }
            
            String toURL = austinCtx.getGUIContext().getJSPForwardURL();
            // The UTF-8 bytes of the query are read back as ISO8859-1, so each byte becomes one
            // char; an "é" becomes two chars in the URL.
            toURL = toURL + (new String((additionalParams.toString()).getBytes("UTF-8"), "ISO8859-1"));
            // The forward URL is cleared before forwarding so it is followed only once.
            austinCtx.getGUIContext().setJSPForwardURL(null);

            out.clear();
            pageContext.forward(toURL);
            return;
        }
    out.write("\n");

    out.write("\n");

    out.write("\n");

    }   /* end try */
         catch (Throwable t)
         {
             // A buffered writer is emptied so the page error handler does not follow partial page
             // output.
             if (out != null && out.getBufferSize() != 0)
             {
                 out.clearBuffer();
             }
             if (pageContext != null)
             {
                 pageContext.handlePageException(t);
             }
         }
     finally {
         // Any tags still on the stack are released, then the page context is returned to the
         // factory, whether the request ended normally or with an error.
         while ( !_jspx_atBeginStack.empty() ) {
           ( (Tag)_jspx_atBeginStack.pop()).release();
         }
         if (_jspxFactory != null) {
           _jspxFactory.releasePageContext(pageContext);
         }
     }
  }
}
