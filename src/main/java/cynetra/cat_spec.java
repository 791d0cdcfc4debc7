/*
 * Serves one page, whose id is held in subMenu, as HTML: a header, a body of up to five paragraphs
 * describing spec-related pages, and a footer with timings. A session-scoped context object drives
 * every step, from the login check, access rights, locale and look to the menus, the database
 * context and the performance log. An unauthenticated request is forwarded to the login page
 * before anything else runs. Otherwise the rendering runs inside a try block: failures are turned
 * into an error script, and the finally block always closes the performance log and commits or
 * rolls back the database context. After that, a pending forward URL stored in the context can
 * still replace the page.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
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

import java.io.CharArrayWriter;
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

/**
 * Servlet page whose behaviour is keyed entirely by the static subMenu id. That id is used for the
 * URL, title, access action, activity log and performance labels.
 */
public class cat_spec extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase
{
    /**
     * Page id used for every per-page lookup on ctx. The access check, the exempt-page list and
     * the HELP_ prefix test all compare against it.
     */
    static int subMenu = ResourceList.PAGE_OBJ_CAT_SPEC;



    /**
     * Becomes true once the first request has run _jspx_init. It is tested twice around a lock, so
     * later requests skip the synchronized block.
     */
    private static boolean _jspx_inited = false;

    /**
     * One-time initialization hook with an empty body. The flag above therefore only records that
     * the hook has been called.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException
    {
    }

    /**
     * Renders the page into a buffered JspWriter taken from the page context. It returns early in
     * two cases: forwarding to login when the security context is invalid, and forwarding to a
     * stored URL after rendering. Any Throwable that escapes is cleared from the buffer and handed
     * to handlePageException.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
              throws java.io.IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        Object page = null;
        Object config = null;
        JspWriter out = null;
        cat_spec _jspx_page_pageJava = this;


        Object exception = null;

        // Any Tag left on this stack is released in the outer finally block before the page
        // context is returned to the factory.
        Stack _jspx_tagPool = new Stack();

        try {
            // Double-checked so that only the first concurrent request pays for the lock. The
            // inner test stops a second thread from running init again after waiting on the lock.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // The content type is set before getPageContext, because the writer obtained from the
            // page context is created after this call.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments are no error page, session required, an 8192-byte buffer and
            // auto-flush. The later out.clear() calls before forwarding only work while this
            // buffer has not been flushed; once it has, clear throws IOException, which lands in
            // the outer catch.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session   = pageContext.getSession();
            out  = pageContext.getOut();
            out.write("<!---- Example Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- \u00c2\u00a9 Copyright Example Corp. 2000, 2007 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n -- restricted by GSA ADP Schedule Contract with Example Corp.\n-->\n\n");




    
    
    
                
                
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

            com.ibm.ccd.common.context.AustinContext ctx = null;
        // Locking on the session makes two concurrent requests of one session see a single
        // context: the second waits and then finds the bean the first one stored.
        Object __jsp_x_synch_obj = session;
        boolean __jsp_created = false;

        synchronized(__jsp_x_synch_obj) {

            // beans
             ctx = null;
            // The context lives in session scope, so state such as the valid flag, the forward URL
            // and the locale carries over between requests of the same session.
            ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
            if (ctx == null) {
                __jsp_created = true;
                try {
                    // ClassNotFoundException is rethrown as InstantiationException, and other
                    // failures are wrapped in ServletException. Both are caught by the outer catch
                    // and go to handlePageException.
                    ctx = (com.ibm.ccd.common.context.AustinContext)java.beans.Beans.instantiate( this.getClass().getClassLoader() , "com.ibm.ccd.common.context.AustinContext");
                } catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                } catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
                }
                // The new context is stored before the lock is released, so it is created at most
                // once per session.
                pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
            }
        }


                                out.write("\n<html ");

                                        // Right-to-left direction is emitted only when the context
                                        // locale is a bidi region. The same test is repeated for
                                        // the second html tag further down.
                                        if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
                                        {
                                        
                                out.write(" dir=\"RTL\" ");

                                        }
                                        
                                out.write(">\n");


// Every later parameter read goes through this wrapper rather than the raw request.
FuzaoRequest new_request = new FuzaoRequest(request);

    
    // Always true here, so the profile popup in the finally block depends only on the PERF_POPUP
    // session attribute.
    boolean isProfileEnabled =  true;

    
    // A request carrying trigo_login re-initializes the context from its parameters before the
    // validity check below, so a login form post can make the security context valid within this
    // same request.
    String trigo_login = StringUtils.checkString(new_request.getParameter("trigo_login"),  null);
    if( null != trigo_login )
    {
        ctx.initializeContextFromRequest(new_request);
    }

    // Unauthenticated path. A return URL is remembered, the buffered output is discarded and the
    // request is forwarded to the login page. The return skips registration, the performance log
    // and the finally cleanup, none of which has started yet.
    if (!ctx.getSecurityContext().isValid())
    {
        // Logic here is when not login, the request is not from login.jsp thru posting form,
        // should not ask to send the request URL
        String url2Send = null;
        if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER  || null != trigo_login)
        {
            // For example, URI /a.jsp with query x=1 gives "/a.jsp?x=1". The URL is only kept for
            // the secure-invoker page or a login post; otherwise null is stored.
            url2Send = new_request.getRequestURI() + "?" + new_request.getQueryString();
        } 
        ctx.getGUIContext().setJSPForwardURL(url2Send);
         
        out.write("\n");
        out.clear();

            pageContext.forward("" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
        
        return;
    }
    // Main rendering block. Its catch writes an error redirect script, and its finally closes the
    // performance log and settles the database transaction for every outcome.
    try {

        
    // Registers the page URL for the current thread. It is paired with unregisterThread after the
    // finally block below.
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
    

    // Reset before begin, so the profile dumped in the finally block holds only this request's
    // sections. The "Page::" section is ended there.
    ctx.getPerfLog().reset();
    
    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));


    // Denied only when the page is not one of the exempt ids and the user lacks the view action
    // named after the page id. For example, page id "X" checks the action id of "X__view".
    boolean accessDenied =  subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE 
                                    && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT 
                                    && !ctx.getSecurityContext().hasAccess(
                                    ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")) 
                                    && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY 
                                    && subMenu != ResourceList.PAGE_OBJ_RENDERER 
                                    && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
                                    && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;



    // Pages flagged as austin-only are refused to any context for which isAustin() is false.
    boolean austinOnly = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
    // indexOf("HELP_") != 0 exempts page ids that start with HELP_. For example, "HELP_A" gives 0
    // and is never invalidated, while "A_HELP_" gives 2 and can be.
    if ((accessDenied || austinOnly) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
    {
                // Clearing the valid flag does not stop the header from rendering. It makes the
                // body branch print the no-privilege warning instead of the content.
                ctx.setValid(false);
    }
    

    ctx.getGUIContext().setCurrentSubMenu(subMenu);
    // Captured before the logging step, which uses it for austin contexts in place of the security
    // context's company.
    int originalCompanyId = ctx.getCompanyId();

    
                out.write("\n\n");
                out.write("\n");
                out.write("\n");
                out.write("<!-- \n-- Example Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Example Corp.\n-->\n");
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

  // The font style is added only when the setting is exactly "on". The default "off" and any other
  // value leave gb18030_font empty.
  String allow_unicode = com.ibm.ccd.common.util.Configuration.getValue("GB18030_enabled", "off");
  String gb18030_font = "";

  if (allow_unicode.equals("on"))
  {
     gb18030_font = "style=\"font-family:\u5b8b\u4f53-18030\"";  	//GB18030 support
  }

                out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
                // show(obj) puts the selected option's text into a popup. It first shows the popup
                // at zero size, off-screen, to read scrollWidth, then hides it and shows it again
                // with that width at the event offsets. A selectedIndex of -1 yields an empty
                // cell.
                out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
                      out.print(gb18030_font);
                      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Server-side timer for this page. It is stopped in the footer, where its difference is printed as
// server milliseconds and recorded against subMenu.
AustinTimer zzzub = new AustinTimer();
   

    
    // The locale parameter is split on underscores into at most language, country and variant. For
    // example, "fr_CA" gives ("fr", "CA", ""), "en" gives ("en", "", ""), and tokens after the
    // third are ignored. The result replaces the session's locale for this and later requests.
    if(null != new_request.getParameter("locale")) {
        String sLocale = (String) new_request.getParameter("locale");
        String language = "";
        String country  = "";
        String variant  = "";
        
        StringTokenizer st = new StringTokenizer (sLocale, "_");
        if(st.hasMoreTokens()){
            language       = st.nextToken();  
            if (st.hasMoreTokens()){
                country = st.nextToken();
                if (st.hasMoreTokens()){
                   variant = st.nextToken();
                }
            }
        }
        
        ctx.getLocaleContext().setLocale(new Locale(language,country, variant)) ;
       
    }
    
   
    // Only bit 0 of the log flag matters. For example, flag 3 gives 3&1 = 1 and is logged, while
    // flag 2 gives 0 and is not.
    int flag = ctx.getSecurityContext().getLogFlag() & 1;
    if (flag == 1)
    {
        int userId    = ctx.getSecurityContext().getUserId();
        // Austin contexts log the company id read before any later steps; others log the security
        // context's own company.
        int companyId = (ctx.isAustin()) ? originalCompanyId : ctx.getSecurityContext().getCompanyId();
        GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(userId, companyId, subMenu, new Date()));
    }
    ctx.getLocalContext().setPage(subMenu);

    ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

    // The look is rebuilt before its stylesheet is printed below, so a display_look parameter
    // takes effect on this very response.
    if (null != new_request.getParameter("display_look"))
    {
        ctx.getGUIContext().buildLook( new_request.getParameter("display_look"));
    }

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

  // The timeout defaults to 1800 seconds when the setting is absent or unusable, and the warning
  // comes one sixth before it. For example, 1800 gives a warning interval of 300, a timer of
  // (1800-300)*1000 = 1500000 ms, and a message of 300/60 = 5 minutes. Integer division means a
  // value of 100 gives 16, 84000 ms and "0" minutes.
  int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);     // 1800 = 30 minutes
  int warningInterval = (int)(maxInactiveInterval / 6);

                // The IE4 branch submits a hidden form in an iframe to refresh the session, while
                // other browsers get a small popup window that asks and submits. Both re-arm their
                // timer, either with the full interval or with the time still remaining since the
                // last post.
                out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                      out.print((maxInactiveInterval - warningInterval) * 1000);
                out.write(")\n        {\n            if (window.confirm(\"");
                      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,new Object[] {(warningInterval / 60)+""}));
                out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
                      out.print((maxInactiveInterval - warningInterval) * 1000);
                out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
                      out.print((maxInactiveInterval - warningInterval) * 1000);
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                      out.print((maxInactiveInterval - warningInterval) * 1000);
                out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
                      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,new Object[] {(warningInterval / 60)+""}));
                out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
                      out.print((maxInactiveInterval - warningInterval) * 1000);
                out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
                      out.print((maxInactiveInterval - warningInterval) * 1000);
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
                      out.print((maxInactiveInterval - warningInterval) * 1000);
                out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
                      out.print((maxInactiveInterval - warningInterval) * 1000);
                out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
                      out.print(UtilBean.getToolbarPos(ctx));
                out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

  // pageSummary becomes the breadcrumb table; temp collects its cells, starting with the current
  // page's bold, unlinked name.
  StringBuffer pageSummary = new StringBuffer();
  StringBuffer temp = new StringBuffer();

  TopMenu2 topMenu = ctx.getMenu(subMenu);
  // The color scheme comes from the current page's menu before the loop walks upward. Every
  // separator therefore uses that one scheme.
  IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(topMenu.getColorSchemeName());

  pageSummary.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

  temp.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
  temp.append("<b><font color='#111111'>");
  temp.append(topMenu.getMainPageName(ctx));
  temp.append("</font></b></td>");

  // prepend one linked cell per parent menu to build the breadcrumb path
  while( topMenu.getParentMenu() != null )
  {
      // Each pass moves one level up and prepends that ancestor's linked cell and a separator
      // before the cells gathered so far. For example, menus A > B > C with C current end as A,
      // sep, B, sep, C.
      topMenu =  topMenu.getParentMenu();

      String label = "";
      // The topmost ancestor is labelled with its menu name; intermediate ones use their main page
      // name.
      if (null ==  topMenu.getParentMenu())
      {
          label = topMenu.getName();
      }
      else
      {
          label = topMenu.getMainPageName(ctx);
      }

      // The cells built so far are held aside so they can be appended after the new ancestor cell.
      // This is what makes the order run from the root down.
      StringBuffer newtemp = temp;
      temp = new StringBuffer();
      temp.append("<td valign='middle' nowrap style='font-size:7pt'>");

  {

        temp.append("<a target=rightframe href='");
        temp.append(ctx.getPageURL(topMenu.getMainPageId()));
        temp.append("'>");
        
        temp.append("<b><font color='#111111'>");
        temp.append(label);
        temp.append("</font></b></a></td>");
  }

      temp.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(ctx) + "</td>");
      temp.append(newtemp);
  }

  pageSummary.append(temp);
  pageSummary.append("</tr></table>");

    
                out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

    // The page is offered to the left frame's last-visited list only if it is addable or
    // bookmarkable. The script checks each nested frame and object for null, so a missing frame
    // simply skips the call.
    if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
    {
        String bookmarkLink = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">" +
                "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" + 
                ctx.getPageTitle(subMenu) + "</td></a>";
                out.write("\n   page_bookmark_mylinks_submenu_id = '");
                      out.print(ctx.getPageId(subMenu));
                out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
                      out.print(subMenu);
                out.write("', '");
                      // Escaped because the link HTML is embedded in a single-quoted JavaScript
                      // string literal.
                      out.print(StringUtils.escapeForJS(bookmarkLink));
                out.write("');\n           }\n        }\n    }\n");
    }

                // The breadcrumb replaces the parent document's path_of_active_page element when
                // that element exists. Its HTML uses single-quoted attributes so that it sits
                // inside this double-quoted JavaScript string.
                out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                      out.print(pageSummary.toString());
                out.write("\";\n    }\n}\n\n</script>\n\n");

                // Both forms of the page id are written: the numeric subMenu and the string id.
                out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
                out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

    
    ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
    ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

    // An invalid context prints the no-privilege warning in place of the body. It then resets
    // valid to true, because the session-scoped context would otherwise keep refusing later pages.
    if (!ctx.isValid())
    {
        out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
        out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
        out.println(ctx.getGUIContext().getLook().endParagraph());
        ctx.setValid(true);
    }
    else
    {

                out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
                      out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
                out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
                      out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
                out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
                      // Client script receives the same bidi test that chose the RTL direction
                      // attribute.
                      out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())? "true": "false");
                out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
                      // Client-side length checks are turned off only when the default locale is
                      // exactly ja_JP.
                      out.print(Const.DEFAULT_LOCALE.equals("ja_JP")? "true": "false");
                out.write(";\n\n</script>\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");

// Built from the wrapped request; its back table is printed after the paragraphs.
BackLink cat_specLink = new BackLink(new_request);

                out.write("\n");
                  // Each of the five paragraphs that follow is independent and appears only if the
                  // user has that page's view action. A user with none of them sees only the back
                  // table.
                  if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SPECS_CONSOLE__view))
                { 
                out.write("\n");
                out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_SPECS_CONSOLE, ctx.getPageTitle(ResourceList.PAGE_OBJ_SPECS_CONSOLE), ResourceList.PAGE_OBJ_SPECS_CONSOLE, new_request ) );
                out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_SPECS_CONSOLE));
                out.write("\n");
                out.print( ctx.getGUIContext().getLook().endParagraph());
                out.write("\n");
                  } 
                out.write("\n");
                  if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SPEC_TREE__view))
                { 
                out.write("\n");
                out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_SPEC_TREE, ctx.getPageTitle(ResourceList.PAGE_OBJ_SPEC_TREE), ResourceList.PAGE_OBJ_SPEC_TREE, new_request ) );
                out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_SPEC_TREE));
                out.write("\n");
                out.print( ctx.getGUIContext().getLook().endParagraph());
                out.write("\n");
                  } 
                out.write("\n");
                  if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_IMPORT_SPEC__view))
                { 
                out.write("\n");
                out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_IMPORT_SPEC, ctx.getPageTitle(ResourceList.PAGE_OBJ_IMPORT_SPEC), ResourceList.PAGE_OBJ_IMPORT_SPEC, new_request ) );
                out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_IMPORT_SPEC));
                out.write("\n");
                out.print( ctx.getGUIContext().getLook().endParagraph());
                out.write("\n");
                  } 
                out.write("\n");
                  if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_IMPEXP_SPEC__view))
                { 
                out.write("\n");
                out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_IMPEXP_SPEC, ctx.getPageTitle(ResourceList.PAGE_OBJ_IMPEXP_SPEC), ResourceList.PAGE_OBJ_IMPEXP_SPEC, new_request ) );
                out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_IMPEXP_SPEC));
                out.write("\n");
                out.print( ctx.getGUIContext().getLook().endParagraph());
                out.write("\n");
                  } 
                out.write("\n");
                  if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SPEC_MAP_PARENT__view))
                { 
                out.write("\n");
                out.print( ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_SPEC_MAP_PARENT, ctx.getPageTitle(ResourceList.PAGE_OBJ_SPEC_MAP_PARENT), ResourceList.PAGE_OBJ_SPEC_MAP_PARENT, new_request ) );
                out.print( ctx.getPageDescription(ResourceList.PAGE_OBJ_SPEC_MAP_PARENT));
                out.write("\n");
                out.print( ctx.getGUIContext().getLook().endParagraph());
                out.write("\n");
                  } 
                out.write("\n");
                out.print(cat_specLink.displayBackTable(ctx));
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n\n\n<!-- start footer -->\n\n");

    }

    // Closes the body section opened after the header; it is skipped if rendering threw before
    // reaching here.
    ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

                out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");


    // Timing is isolated in its own try, so a failure here only prints a stack trace and does not
    // trigger the error redirect.
    try {
        zzzub.stop();
        out.println( "sPerformance += \"[Server (ms): " + zzzub.getDiff() + "]\";");
        AustinPerformance.update(subMenu, zzzub.getDiff());
    } catch (Throwable t) {
        t.printStackTrace();
    }


                out.write("\n// alert(sPerformance);\n</script>\n\n");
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

    } catch (Throwable t) {
        // The default output on failure is a script that sends the top window to the static error
        // page, passing the user's locale setting, or an empty string, as a query parameter.
        String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        String error_msg = "<script language=\"JavaScript\">\n"
                         + "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + locale + "\"\n"
                         + "</script>\n";
        try {
            // AustinException is not logged here; every other Throwable is logged under
            // jsp.footer.
            if (!( t instanceof AustinException))
            {
                Logger.getLogger("jsp.footer").error("Not an AustinException", t);
            }


            // The stack trace replaces the redirect script only when exception_visible is exactly
            // "true" and the context is austin.
            if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
            {
                CharArrayWriter cw = new CharArrayWriter(1000);
                PrintWriter pw = new PrintWriter(cw);
                t.printStackTrace(pw);
                error_msg = UtilBean.showError(ctx, cw.toString());
                pw.close();
            }
        } catch (Throwable ttt) {
            // ignore exceptions in exception handling code
        } finally {
            // Printed in a finally block, so the redirect script still goes out even if logging or
            // formatting the trace threw; those errors are dropped.
            out.println(error_msg);
        } 
    } finally {
        try {
            // Runs for normal, error and early-exit paths after the main try. The steps are: clean
            // up the database context, end the "Page::" section, start a transaction, dump the
            // performance log to obtain its profile id, optionally show the popup, then commit.
            // Any failure rolls back, and cleanUp runs again in the inner finally.
            ctx.getDBContext().cleanUp();
            ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

            ctx.getDBContext().useTransaction();
            int profileId = ctx.getPerfLog().dump();
            try {
                // The profile link appears only when the session holds PERF_POPUP. A failure while
                // building it is logged and does not prevent the commit.
                if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && isProfileEnabled)
                {
                    String gotoURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)+"?profile_id=" + profileId;
                    String strJavaScript = "onClick=\"openTrigoPopupWin('" + gotoURL + "'); return false;\"";
                    String showResultInfo = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", strJavaScript, false, null);
                    out.println(UtilBean.showResult(ctx, "Profile info for " + profileId + " ready at " + showResultInfo));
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

    // Pairs with registerJSP above and runs after the database work has been settled.
    FuzaoThread.unregisterThread();
    }

    // A forward URL set while this page rendered takes over the response. Its parameters become a
    // query string; for example, {a=1, b=2} gives "?a=1&b=2", with the order following HashMap
    // iteration.
    if ( null != ctx 
            && null != ctx.getGUIContext() 
            && ctx.getGUIContext().isJSPForwardSet() )
    {
        StringBuilder params = new StringBuilder( "");
        HashMap forwardParams = ctx.getGUIContext().getJSPForwardParams();
        if( null != forwardParams && forwardParams.size() > 0 ) {
            int fwdParaCnt = 0;
            Iterator it = forwardParams.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry)it.next();
                String para_key = (String) pairs.getKey();
                String para_value = (String) pairs.getValue();
                if ( fwdParaCnt == 0 )
                    params.append( "?" + para_key + "=" + para_value + "");
                else
                    params.append( "&" + para_key + "=" + para_value + "");
                fwdParaCnt ++;
            }
        }
       // The query text is encoded as UTF-8 bytes and decoded as ISO-8859-1, so each non-ASCII
       // character becomes one character per UTF-8 byte; for example, é becomes two characters.
       // The URL is cleared first so the next request in the session does not forward again. The
       // buffered page is then discarded.
       String forwardURL =  ctx.getGUIContext().getJSPForwardURL() + new String( params.toString().getBytes("UTF-8"), "ISO8859-1");   
                ctx.getGUIContext().setJSPForwardURL(null);
        out.clear();
        pageContext.forward(forwardURL);
        return;
      }

                out.write("\n");
                out.write("\n");
                out.write("\n");
    } catch (Throwable t) {
        // Discards any buffered partial page before handlePageException writes its own output.
        if (out != null && out.getBufferSize() != 0)
        {
            out.clearBuffer();
        }
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
        // Runs for every outcome, including both early returns: pooled tags are released first,
        // then the page context is returned to the factory.
        while (!_jspx_tagPool.empty()) {
           ((Tag)_jspx_tagPool.pop()).release();
        }
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
    }
}
