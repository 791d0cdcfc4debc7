/*
 * Renders the selective-import page for a logged-in user. It first sets up the session-scoped
 * AustinContext and checks login and page privilege. It then writes the shared header: scripts,
 * the session-timeout keep-alive and the breadcrumb path. In the body it processes the upload,
 * copies a ZIP document from the document store into an import directory, unzips it and parses its
 * control file. Each object type named in that file becomes a checkable row. The perf log is
 * opened for the page, header and body and closed in the finally blocks. A forward URL set on the
 * GUI context during the request is followed after the output is written.
 */
package fendefen;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.DirectoriesEnum;
import com.ibm.ccd.common.enums.gen.DocAttrsEnum;
import com.ibm.ccd.common.enums.gen.ExportTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.screen.UploadHandler;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.AustinTokenizer;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FileUtils;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.Feed;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.docstore.interfaces.IDoc;
import com.ibm.ccd.envexpimp.view.ImpExpExplorer;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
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

/**
 * Servlet for this page; the request-independent state it holds is the page key and a one-time
 * init flag.
 */
public class import_obj_types extends HttpJspBase {


    /**
     * Page key for this servlet. The ctx calls below use it to look up the page URL, id, title,
     * menu and perf labels, and the access checks compare it against other page constants.
     */
    static int subMenu = ResourceList.PAGE_OBJ_SELECTIVE_IMPORT;
    /**
     * Static flag read and set under a double-checked lock, so _jspx_init runs once before the
     * first request is served.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }
    /**
     * Writes the whole page through a buffered JspWriter. Any Throwable that escapes the inner
     * handling clears the buffer and goes to handlePageException. The final block releases pushed
     * tags and the page context on every path.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {


        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        // Tag objects pushed here are popped and released in the outermost finally.
        Stack _jspxTagObjects = new Stack();


        try {
            if ( !_jspx_inited ) {
                synchronized( this ) {
                    if ( !_jspx_inited ) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html; charset=UTF-8");
            // Requests a session, an 8192-character buffer and autoflush; the session obtained
            // next must be non-null because the code below synchronizes on it.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
    out.write("\r\n\r\n");
    out.write("\r\n\r\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n\n");

    // The response is still buffered at this point, so headers can still be set even though blank
    // lines were already written.
    HTTPUtils.setHttpServletResponseHeadersForHTML(response);

    out.write("\n\n");
    out.write("\n\n\n");

AustinContext ctx = null;
// Locking the session keeps two concurrent requests of the same session from each creating and
// storing a separate AustinContext.
synchronized (session)
{
    ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null){
	    try {
		// Creates the context by class name with this class's loader. A missing class becomes an
		// InstantiationException, and any other failure is wrapped in a ServletException.
		ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
	    } catch (ClassNotFoundException exc) {
		throw new InstantiationException(exc.getMessage());
	    } catch (Exception exc) {
		throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
	    }
	    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
}

    out.write("\n");
    out.write("<html ");

// Bidi locales such as right-to-left languages get dir="RTL" on the html element.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { 
    out.write(" dir=\"RTL\" ");
} 

    out.write(">\n");


    // Every parameter read below goes through this wrapper rather than the raw request.
    HttpServletRequest request_ = new FuzaoRequest(request);
    boolean bShowPerformance = true;

    // A trigo_login parameter, when present, makes the context initialize itself from the request
    // before the login check.
    String trigo_login = StringUtils.checkString(request_.getParameter("trigo_login"), null);

    if (null != trigo_login)
        ctx.initializeContextFromRequest(request_);
    
    // The return URL is kept only when the page is the secure invoker or the request carries
    // trigo_login. Otherwise null is stored, and the login page gets no forward target. Clearing
    // the buffer before the forward drops the blank lines already written, and the return skips
    // the page body.
    if (!ctx.getSecurityContext().isValid())
    {
        // Constructs a proper return if the user hasn't logged in yet

        String queryString = subMenu != ResourceList.PAGE_OBJ_SECURE_INVOKER 
                             && null == trigo_login 
            ? null
            : request_.getRequestURI()+ "?" + request_.getQueryString();

        ctx.getGUIContext().setJSPForwardURL(queryString);

        out.write("\n");
        _jspx_out.clear();
        pageContext.forward( Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
        return;
    }

   try
    {
   // Registration is undone by unregisterThread in the finally block near the end.
   FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

   // The log is reset first so this request's profile holds only its own entries; the "Page::"
   // section opened here is closed in the finally block.
   ctx.getPerfLog().reset();
   ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
   
    // Access is granted by the page's view action, whose name is the page id plus "__view" (for a
    // page id "X" the action is "X__view"), or by the page being one of the listed exempt pages.
    boolean bValid = subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE
                     || subMenu == ResourceList.PAGE_OBJ_SIGN_OUT
                     || (ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view")) 
                        || subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
                        || subMenu == ResourceList.PAGE_OBJ_RENDERER
                        || subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP);

    // A page flagged for Austin only is blocked for non-Austin users. Pages whose id starts with
    // "HELP_" are never marked invalid, because indexOf must return 0 for that prefix.
    boolean bAustinOnly = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin());
    //help pages are never marked invalid
    if (   (!bValid || bAustinOnly)
        && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
    {
        // The invalid flag is read when the body starts. There it replaces the body with a
        // privilege warning and is reset to true.
        ctx.setValid(false);
    }
    ctx.getGUIContext().setCurrentSubMenu(subMenu);
    // Captured once here and reused when logging user activity for Austin users.
    int compId = ctx.getCompanyId();

    out.write("\n\n");
    out.write("\n");
    out.write("\r\n");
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

String  fontStyle = "";
// With GB18030_enabled set to "on", an inline font-family style is added to the tooltip cell of
// the show() popup; the default is "off".
if(Configuration.getValue("GB18030_enabled","off").equals("on")){
  fontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
}

    out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
    // show(obj) renders the selected option's text in a popup. It shows the popup once to measure
    // scrollWidth, hides it, and then reopens it at that width near the mouse.
    out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
    out.print( fontStyle );
    out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

   // Server-side timer for this request; it is stopped before the footer script and its difference
   // is reported as server milliseconds.
   AustinTimer timer = new AustinTimer();
   // Splits the locale parameter on "_" into language, country and variant, ignoring any fourth
   // token. For example, "fr_CA" gives Locale("fr", "CA", ""). An empty parameter yields no tokens
   // and an all-empty Locale.
   if(null != request_.getParameter("locale")){
    String inCountry = "";
    String inVariant = "";
    String inLanguage = "";
    String inLocale = request_.getParameter("locale");
    StringTokenizer st = new StringTokenizer(inLocale, "_");
    if (st.hasMoreTokens()){
        inLanguage = st.nextToken();
        if (st.hasMoreTokens()){
            inCountry = st.nextToken();
            if (st.hasMoreTokens()){
                inVariant = st.nextToken();
            }
        }
    }
    ctx.getLocaleContext().setLocale(new Locale(inLanguage, inCountry, inVariant));
   }
   

   // Only the lowest bit of the log flag enables activity logging. For example, a flag of 3 logs
   // (3 & 1 = 1), while a flag of 2 does not.
   if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
       int nId = ctx.getSecurityContext().getUserId();
       // Austin users are logged under the context's current company; other users are logged under
       // their own security company.
       int comp_id = ctx.isAustin() ? compId : ctx.getSecurityContext().getCompanyId();
       GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(nId, comp_id, subMenu, new Date()));
   }

    ctx.getLocalContext().setPage(subMenu);


    ctx.getPerfLog().begin("Page::Header" + "::" + ctx.getPageURL(subMenu));

    // The look is rebuilt before the header reads its stylesheet and paragraph helpers.
    if (null != request_.getParameter("display_look"))
        ctx.getGUIContext().buildLook(request_.getParameter("display_look"));


    out.write("\n\n<html ");

if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { 
    out.write(" dir=\"RTL\" ");
} 

    out.write(">\n<head>\n<title>");
    out.print(Tools.displayTitle(ctx, subMenu));
    out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
    out.print(Const.CHARSET_VALUE);
    out.write("\">\n\n");
    out.print( UtilBean.getHeadFont() );
    out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
    out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
    out.write("\n\n");
    out.print(ctx.getGUIContext().getLook().getStyleSheet());
    out.write("\n\n");
    out.print( UtilBean.getAppFont(ctx) );
    out.write("\n\n");

    // The timeout defaults to 1800 seconds, and the warning margin is one sixth of it. For 1800
    // the margin is 300, the scripts fire after (1800-300)*1000 = 1500000 ms, and the message
    // shows 300/60 = 5 minutes. Integer division truncates, so a timeout of 1000 gives a margin of
    // 166 and shows 2 minutes.
    int session_timeout       = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
    int session_timeout_delta = session_timeout/6;

    // IE4 browsers submit a hidden form into a hidden iframe to keep the session alive. Other
    // browsers open a small popup that asks the user and then submits. When it is too early to
    // ask, each function reschedules itself for the remaining time.
    out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out.print(( (session_timeout - session_timeout_delta) * 1000) );
    out.write(")\n        {\n            if (window.confirm(\"");
    out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{new StringBuffer().append(session_timeout_delta/60).append("").toString()}) );
    out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print(( (session_timeout - session_timeout_delta) * 1000) );
    out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print(( (session_timeout - session_timeout_delta) * 1000) );
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
    out.print(( (session_timeout - session_timeout_delta) * 1000) );
    out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
    out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{new StringBuffer().append(session_timeout_delta/60).append("").toString()}) );
    out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print(( (session_timeout - session_timeout_delta) * 1000) );
    out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print(( (session_timeout - session_timeout_delta) * 1000) );
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
    out.print(( (session_timeout - session_timeout_delta) * 1000) );
    out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
    out.print(( (session_timeout - session_timeout_delta) * 1000) );
    out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
     out.print(UtilBean.getToolbarPos(ctx));
    out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    // Builds the breadcrumb by walking up the parent menus and prepending each ancestor. For a
    // chain root A, then B, then current C, the result is link A, separator, link B, separator,
    // and bold unlinked C.
    StringBuffer buffPathAuxTags = new StringBuffer("");
    StringBuffer buffPath = new StringBuffer("");
    TopMenu2 menu = ctx.getMenu(subMenu);
    IColorScheme scheme = ctx.getGUIContext().getColorScheme(menu.getColorSchemeName());

    buffPathAuxTags.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
    buffPath.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    buffPath.append("<b><font color='#111111'>");
    buffPath.append(menu.getMainPageName(ctx));
    buffPath.append("</font></b></td>");

    while (menu.getParentMenu() != null)
    {
        menu = menu.getParentMenu();
        // The root menu shows its own name; intermediate menus show their main page name.
        String strName = null == menu.getParentMenu() ? menu.getName() : menu.getMainPageName(ctx);

        // prev holds the cells built so far, so the new ancestor cell and its separator go in
        // front of them.
        StringBuffer prev = buffPath;
        buffPath = new StringBuffer("");
        buffPath.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
        buffPath.append(ctx.getPageURL(menu.getMainPageId()));
        buffPath.append("'><b><font color='#111111'>");
        buffPath.append(strName);
        buffPath.append("</font></b></a></td>");
        buffPath.append("<td valign='middle'>" + scheme.getSeparatorImgTag(ctx) + "</td>");
        buffPath.append(prev);
    }

    buffPathAuxTags.append(buffPath);

    buffPathAuxTags.append("</tr></table>");

    out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");


    // Only pages flagged as addable or bookmarkable register a link with the left frame's
    // LastVisitedModule. The script also checks that each frame in the chain exists before calling
    // it.
    if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
    {
        // generate html content for saving bookmark to mylinks
        String oldContent = new StringBuffer("<a class=popupMenu target=rightframe href=\"").append(ctx.getPageURL(subMenu)).append("\">")
            .append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">")
            .append(ctx.getPageTitle(subMenu))
            .append("</td></a>")
            .toString();

        out.write("\n   page_bookmark_mylinks_submenu_id = '");
    out.print( ctx.getPageId(subMenu) );
    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
    out.print( subMenu );
    out.write("', '");
    out.print(StringUtils.escapeForJS(oldContent));
    out.write("');\n           }\n        }\n    }\n");

    }

    // The breadcrumb HTML is injected into the parent document's path_of_active_page element, when
    // that element exists.
    out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
    out.print(buffPathAuxTags.toString());
    out.write("\";\n    }\n}\n\n</script>\n\n");

    // Hidden fields expose the numeric page key and the page id string to client scripts.
    out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
    out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

    // Closes the header perf section and opens the body section, which is closed after the body
    // branch.
    ctx.getPerfLog().end("Page::Header" + "::" + ctx.getPageURL(subMenu));

    ctx.getPerfLog().begin("Page::Body" + "::" + ctx.getPageURL(subMenu));

    // Starts generating HTML code for the content

    if (!ctx.isValid())
    {
	// Warning branch for pages marked invalid above; resetting valid keeps the flag from carrying
	// into later requests on the same context.
	out.println(ctx.getGUIContext().getLook().startParagraph(subMenu,ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
        out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()+"<br>");
	out.println(ctx.getGUIContext().getLook().endParagraph());
        ctx.setValid(true);
    }
    else
    {

    // Messages are escaped for JavaScript before being placed inside double-quoted string
    // literals.
    out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
    out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
    out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
    out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
    out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
    out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
    out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
    // Client-side length checks are turned off only when the default locale is exactly "ja_JP".
    out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ?"true":"false");
    out.write(";\n\n</script>\n");
    out.write("\r\n");
    out.write("\r\n\r\n<head>\r\n<title>");
    out.print(ctx.getMessage(ResourceList.ENVEXPIMP_INFO_SELECTIVE_IMPORT));
    out.write("</title>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\r\n<link rel=stylesheet href=\"/css/imp_exp_style.css\" type=\"text/css\">\r\n<script src='/js/includefiles/js/selectiveImporterExporter_jsp_include.jsp'> </script>\r\n<script >\r\n\tvar serverFile = \"import_obj_types_helper.jsp\";\t\r\n</script>\r\n<script type=\"text/javascript\" src=\"selimpexp.js\"></script> \r\n</head>\r\n");


    // Parses the multipart upload; the handler's results are read back through its getters and
    // fields below.
    UploadHandler uploadHandler = new UploadHandler(ctx);
    uploadHandler.processRequest(request_);

    String fileName = uploadHandler.getDisplayFileName();

    String docStorePath = UploadHandler.getDocStorePathForFeed(fileName);
	docStorePath = UploadHandler.getDocStorePathForFeedFile(fileName,docStorePath,ctx)[0];
    String fileDownloadName = null;

    // The document is looked up by the handler's own docStorePath field.
    String s = uploadHandler.docStorePath;

    IDoc doc = ctx.getDocStoreMgr().get(s);

    // A non-empty permission attribute is a "|"-separated list of user ids. For non-Austin users,
    // it restricts access to those ids. For example, "12|57" with user 57 passes on the second
    // token, and the loop stops at the first match.
    String sDocPermission = doc.getAttribute(DocAttrsEnum.DOCUMENT_PERMISSION_ENUM);

    boolean bValidCompany  = true;

    if (sDocPermission != null && !ctx.isAustin() && !"".equals(sDocPermission))
    {
        bValidCompany = false;
        AustinTokenizer st = new AustinTokenizer(sDocPermission, '|');
        int nUserId = ctx.getSecurityContext().getUserId();
        while (!bValidCompany && st.hasMoreTokens())
        {
            String sToken = st.nextToken();
            if (Integer.toString(nUserId).equals(sToken))
                bValidCompany = true;
        }
    }

    // The document's object group id scopes the DocStore view check; bVisible stays false unless
    // the permission test above passed.
    int nDocId = doc.getObjectGroupId();
    boolean bVisible = false;

    if (bValidCompany)
    {
        //  verify view access
        bVisible = ctx.getSecurityContext().hasAccess(ObjectActionInfo.DocStore__view_files,nDocId);

    }

    if (bVisible){

        String ctx_contype = doc.getAttribute(DocAttrsEnum.CONTENT_TYPE_ENUM.db);

        String sCtxContype = StringUtils.checkString(ctx_contype,"-1");
        sCtxContype = StringUtils.checkString(doc.getAttribute(DocAttrsEnum.CHARSET_ENUM.db), Const.CHARSET_VALUE);


        int nCompanyId = ctx.getSecurityContext().getCompanyId();



        // A missing or unparsable FEED_ID gives -1, and in that case the feed type name is the
        // empty string.
        int feedId = StringUtils.checkInt(doc.getAttribute("FEED_ID"), -1);
        String feedTypeName = (feedId == -1 ? "" : StringUtils.checkString(Feed.getFeedTypeById(ctx, nCompanyId, feedId), ""));

        String docPath = doc.getPath();
        // The name is upper-cased so the extension test below matches ".zip" in any case.
        String fileFullName = StringUtils.getNameFromPath(docPath);

        String strUpperCase = fileFullName.toUpperCase();

        String fileName2Download = "";


	// Only ZIP documents are copied out. The target directory is the company tmp path cut just
	// before "tmp_files", plus "envexpimp/". For example, "/d/7/tmp_files/" with "env.zip" becomes
	// "/d/7/envexpimp/" plus the escaped "ENV.ZIP". The document is deleted from the store once
	// downloaded. A tmp path without "tmp_files" makes substring throw, which leads to the error
	// page.
	if (strUpperCase.endsWith(".ZIP")){

	    strUpperCase.substring(strUpperCase.length()-4);

	    String  pathTmp = FileUtils.getDirOffSupplierBase(ctx, nCompanyId,  DirectoriesEnum.TMP_DIR_ENUM.str);
	    fileName2Download =  StringUtils.escapeFileName(strUpperCase);
	    String dirUnzip = new StringBuffer().append(pathTmp.substring(0,pathTmp.lastIndexOf("tmp_files"))).append("envexpimp/").toString();
	    fileDownloadName = new StringBuffer().append(dirUnzip).append(fileName2Download).toString();
	    ctx.getDocStoreMgr().download(doc, fileDownloadName);
  	    ctx.getDocStoreMgr().delete(s);
	}
    }   



    out.write("\r\n\t\t\t");
 
 String[] arrResults = new String[2];
    String comments = null;
    String fileObjNames =null;
    Map mapObjectId = new HashMap();

    // The explorer is stored in the session so later requests in the same session can reach this
    // import state.
    ImpExpExplorer impExp = new ImpExpExplorer(ctx,"IMPORT");
    session.setAttribute("IMP_EXPLORER", impExp);

    //Unzip the uploaded file into a directory named after it.
    String uploadedFileName = fileDownloadName;
    // saveDir is the download path without its extension, for example "/d/7/envexpimp/ENV.ZIP"
    // becomes "/d/7/envexpimp/ENV". It stays null when the name has no dot. When no ZIP was
    // copied, fileDownloadName is null, lastIndexOf throws, and the error page is shown.
    String saveDir = null; 

    int seprateDotIndex = uploadedFileName.lastIndexOf('.');

    if (-1 != seprateDotIndex){
       saveDir = uploadedFileName.substring(0, seprateDotIndex);
    }
    
 
    String[] retArray = impExp.unZip (uploadedFileName);
  

    // Only the first element of the unzip result is kept.
    String unZippedFileName = retArray[0];
    // The control file is expected inside the unzipped directory, for example
    // "/d/7/envexpimp/ENV/ImportEnvControl.xml".
    String controFileName = new StringBuffer().append(saveDir).append("/").append("ImportEnvControl.xml").toString(); 
	
    // Maps each export type's db name to an ArrayList of entries found in the control file; types
    // absent from the file have no key.
    HashMap controlInfoMap = impExp.parseControlFile(saveDir, controFileName);

    String[] dbNames = ExportTypeEnum.getDbNames();


    // The hidden count is the total number of export types, not the number of rows shown.
    out.write("\r\n<body>\r\n<input type=\"hidden\" name=\"fileName\" value=\"");
    out.print( fileDownloadName );
    out.write("\" />\r\n<input type=\"hidden\" name=\"totalWPCObjects\" value=\"");
    out.print( ExportTypeEnum.getDbNames().length );
    out.write("\" />\r\n<form method=post name=\"myform\" enctype='multipart/form-data' >\r\n<input type=hidden name=\"ACTION\" value=\"\">\r\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"borderbox\">\r\n  <tr>    \r\n\t    <td class=\"table_title\"><span class=\"table_title_icon\">&nbsp;</span>&nbsp;");
    out.print(ctx.getMessage(ResourceList.ENVEXPIMP_INFO_SELECT_OBJECT_TYPES_AND_OBJECTS_FOR_IMPORT));
    out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"table_toolbar\"><input class=\"form_button back_btn\" type=\"button\" name=\"back\" onClick=\"window.location='import_file_upload.jsp';\" value=\"");
    out.print(ctx.getMessage(ResourceList.ENVEXPIMP_INFO_BACK_TO_UPLOAD));
    out.write("\">&nbsp;<div class=\"btn_separator\"></div>&nbsp;<input class=\"form_button update_btn\" type=\"button\" name=\"update\" onClick=\"javascript:saveTypeList()\" value=\"");
    out.print(ctx.getMessage(ResourceList.ENVEXPIMP_INFO_UPDATE_TYPE_LIST));
    out.write("\">&nbsp;&nbsp;<input class=\"form_button zip_btn\" type=\"button\" name=\"gen\" onClick=\"javascript:createZipFile()\" value=\"");
    out.print(ctx.getMessage(ResourceList.ENVEXPIMP_INFO_GENERATE_ZIP));
    out.write("\">&nbsp;<div class=\"btn_separator\"></div>&nbsp;<input class=\"form_button save_btn\" type=\"button\" name=\"save\" onClick=\"javascript:saveSelection()\" value=\"");
    out.print(ctx.getMessage(ResourceList.ENVEXPIMP_INFO_SAVE_SELECTION));
    out.write("\"></td>\r\n  </tr>\r\n  <tr>\r\n  \t<td>\r\n\t\t\t\t<div id='Status' ><div class='successRow'>&nbsp;");
    out.print(ctx.getMessage(ResourceList.ENVEXPIMP_INFO_FILE_UPLOAD_SUCCESSFULL));
    out.write("&nbsp;</div>\r\n\t\t\t\t</div>\r\n\r\n\t</td>\r\n  </tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t\t<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\r\n\t\t\t<tr>\r\n\t\t\t<td class=\"border_right\" valign=\"top\">\r\n\t\t\t<table border=\"0\" cellspacing=\"0\" cellpadding=\"2\">\r\n\t\t\t<tr>\r\n\t\t\t<td>\r\n\r\n\t\t\t<table name=\"typeTable\">\r\n\t\t\t<tr class=\"tablerowodd\">\r\n\t\t\t<td class=\"tableheader\"><input  type=\"checkbox\" id=\"TYPE_CHECK\" value=\"\" checked  onclick=\"javascript:masterCheckBoxChanged(this, 'TYPE', null)\"></td>\r\n\t\t\t<td class=\"tableheader\">");
    out.print(ctx.getMessage(ResourceList.ENVEXPIMP_INFO_OBJECT_TYPE));
    out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t");

	// Rows are written only for types present in the control map. Striping counts rendered rows
	// only, starting odd. If only the first and third types are present, they get tableRowOdd and
	// tableRowEven.
	int i=0;
	boolean even = false;
	String class_;
	for (;i<dbNames.length;i++){

	    String dbName = ExportTypeEnum.dbNames[i];
		        
	    ArrayList infoList = (ArrayList)controlInfoMap.get(dbName);

	    if (infoList != null){

		String objectType = null;


		if (even){
		    class_="'tableRowEven'";
		    even=false;
		}else{
		    class_="'tableRowOdd'";
		    even=true;
		}
	
    out.write("\r\n\t\t\t<tr class=");
    out.print(class_ );
    out.write("  id=\"");
    out.print( new StringBuffer().append(dbName).append("_ROW").toString() );
    out.write("\">\r\n\t\t\t <td><input type=\"checkbox\" id=\"");
    out.print(new StringBuffer().append(dbName).append("_CHECK_TYPE").toString());
    out.write("\" name=\"TYPE\" value=\"");
    out.print( dbName );
    // Each shown type defaults to the IMPORT action through a hidden input named after its db
    // name.
    out.write("\" checked onclick=\"javascript:typeListChkChanged(this)\">\r\n\t\t\t</td>\r\n\t\t\t<input type=hidden id=\"");
    out.print(new StringBuffer().append(dbName).append("_SELECT").toString());
    out.write("\"   name=\"");
    out.print( dbName );
    out.write("\" value=\"IMPORT\">\r\n\t\t\t\t<td class=\"tablecell\">\r\n\t\t\t\t\t");
 
			// Company attributes and my settings are listed as plain text with no drill-down.
			// Every other type links to displayObjectNames, which fills the ObjectNames div.
			if(ExportTypeEnum.COMPANYATTR_ENUM.db.equals(dbName) || ExportTypeEnum.MYSETTINGS_ENUM.db.equals(dbName)) {
			
    out.write("\r\n\t\t\t\t\t\t");
    out.print(  impExp.getTranslatedObjectType(dbNames[i]) );
    out.write("\r\n\t\t\t\t\t");
 
			}else{
		
    out.write("\r\n\t\t\t\t\t<a href=\"javascript:displayObjectNames('");
    out.print(  dbNames[i] );
    out.write("')\" \r\n\t\t\t\t\tonClick=\"javascript:lastTypeClicked('");
    out.print(  dbNames[i] );
    out.write("')\">\r\n\t\t\t\t\t");
    out.print(  impExp.getTranslatedObjectType(dbNames[i]) );
    out.write("\r\n\t\t\t\t\t</a>\r\n\t\t\t\t\t");
 }
  
    out.write("\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t\t");

	 }//end if
    }//end for
 
    out.write("\t\t\t\t\t\t\r\n\t\t\t</td>\r\n\t\t\t</table>\r\n\t\t\t<td class=\"table_divider\">");
    out.print(  ctx.getImage(ResourceList.ADMINISTRATION_IMAGE_FORWARD_ICON) );
    out.write("</td>\r\n\t\t\t<td class=\"tablecell\"><div id='ObjectNames'></div></td>\r\n\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\t\t\r\n\t</tr>\r\n\r\n  <tr>\r\n\r\n\t<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\r\n\t  <tr>\r\n\t\t<td class=\"tablecontent_padded\" width=\"100%\" valign=\"top\">&nbsp;</td>\r\n\t\t<td valign=\"top\">\r\n\t\t\t<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"3\">\r\n\t\t\t <tr>\r\n \t\t\t\t<td class=\"tablecell\"><div id='CREATEZIP'></div></td>\r\n\t\t\t\t<td class=\"tablecell\"><div id='START_SCHEDULER'></div></td>\r\n\t\t\t  </tr>\r\n\t\t\t</table>\r\n\r\n\t\t</td>\r\n\t  </tr>\r\n\t</table>\r\n\t</td>\r\n  </tr>\r\n</table>\r\n</form>\r\n<form method=post name=reload_table_form action='javascript:getNextPage()'>\r\n\t\t <input type=hidden name='reload' value='true'>\r\n\t\t  <input type=hidden name='table_sort_order'>\r\n\t\t  <input type=hidden name='table_sort_column'>\r\n\t\t  <input type=hidden name='table_start_at_row'>\r\n\t\t</form>\r\n<!--\r\nKEY TO FEEDBACK CSS CLASS NAMES:\r\n* infoRow: Informational neutral feedback (processing, or instructions, etc.)\r\n* successRow: Action successful feedback (save worked, or file loaded, etc.)\r\n* failureRow: Action in error feedback (upload failed, or did not save, etc.)\r\n* warningRow: Alert for user (conflicts encountered, etc.)\r\n-->\r\n</body>\r\n\r\n\r\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n\n\n<!-- start footer -->\n\n");
 }

   // Body perf section ends here whether the invalid warning or the import form was written.
   ctx.getPerfLog().end("Page::Body" + "::" + ctx.getPageURL(subMenu));


    out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

    // Timer errors are printed and swallowed so the footer script is still completed.
    try
    {
   // Stops the timer
   timer.stop();

   out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
   // Records this page's server time in the per-page performance statistics.
   AustinPerformance.update(subMenu, timer.getDiff());
   }
   catch(Throwable t0)
    {
   t0.printStackTrace();
   }


    out.write("\n// alert(sPerformance);\n</script>\n\n");

    // Displays bottom row if the current menu state requires it
    out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));
    out.write("\n\n</body>\n</html>\n");
    out.write("\n");
out.write("\r\n");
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
} // end of try block 
	catch (Throwable e)
        {
        // Any failure in the page is replaced by a script that sends the top window to the static
        // error page, passing the user's locale setting.
        String locale = StringUtils.checkString(
                ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE")
                ,"");
	    //If there is any error, just refresh the whole frame with the default error page
	    
	    StringBuffer strbuffScript = new StringBuffer("<script language=\"JavaScript\">\n");

	    strbuffScript.append("top.document.location.href = \"");
	    strbuffScript.append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR));
	    strbuffScript.append("?locale="+locale).append("\"\n");
	    
	    strbuffScript.append("</script>\n");
	    String sScriptToRun = strbuffScript.toString();

	    try
	    {
	    // Only exceptions that are not AustinException are logged here.
	    if (!(e instanceof com.ibm.ccd.common.error.AustinException)){
		com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Not an AustinException",e);
	    }

	    // When exception_visible is "true" and the user is an Austin user, the stack trace is
	    // shown instead of the redirect. Errors while building it are swallowed, and the inner
	    // finally still prints whichever script was chosen.
	    if ("true".equals(com.ibm.ccd.common.util.Configuration.getValue("exception_visible","")) && ctx.isAustin()){

		CharArrayWriter ca = new CharArrayWriter(1000);
		PrintWriter pw = new PrintWriter(ca);
		e.printStackTrace(pw);
		
		sScriptToRun = UtilBean.showError(ctx, ca.toString());
		pw.close();
	    }
	    }
	    catch(Throwable t0)
	    {
	    }
	    finally
	    {
		out.println(sScriptToRun);
	    }
	}
	finally {
		// Start a new transaction so the perf log can be dumped even after a failure
		try {
		    // Cleans up the page's DB context before opening a fresh transaction, so the perf log
		    // can be dumped after a failure. The "Page::" section opened at the start is closed
		    // here.
		    ctx.getDBContext().cleanUp();
    			ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
		    ctx.getDBContext().useTransaction();
		    // The dump returns a profile id, which the popup link passes as the profile_id
		    // parameter.
		    int profile_id = ctx.getPerfLog().dump();

		    // Display popup window for PageProfileAnalysis
		    try{
			// The profile link appears only when PERF_POPUP is in the session; bShowPerformance is
			// set true above and not changed.
			if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && bShowPerformance){
			    StringBuffer strbuffURL = new StringBuffer();

			    strbuffURL.append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(profile_id);


			    String strProfileURL = strbuffURL.toString();
			    String strButton = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(strProfileURL).append("'); return false;\"").toString(), false, null);

			    out.println(UtilBean.showResult(ctx, new StringBuffer().append("Profile info for ").append(profile_id).append(" ready at ").append(strButton).toString()));
			}
		    }
		    catch(Throwable t1){
    			com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Could not display popup",t1);
		    }
		    // Commit on success, rollback and log on any failure, and cleanUp in every case.
		    ctx.getDBContext().commit();
		} catch (Throwable t){
    		    ctx.getDBContext().rollback();
		    t.printStackTrace();
    		    com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Performance: rollback",t);
		} finally{
		    ctx.getDBContext().cleanUp();
		}
        // Pairs with registerJSP near the start of the page.
        FuzaoThread.unregisterThread();
	}

	// A forward URL set during the request is followed after output. The parameters are joined
	// into a query string: the first is prefixed "?", the rest "&". For example, {a=1, b=2} gives
	// "?a=1&b=2", in HashMap iteration order.
	if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()){

	    StringBuffer strbuffParams = new StringBuffer("");

	    HashMap ht = ctx.getGUIContext().getJSPForwardParams();

	    if (null != ht && ht.size() > 0){
		Iterator it = ht.entrySet().iterator();
		int i = 0;
		while (it.hasNext())
		{
		    Map.Entry param = (Map.Entry)it.next();
		    String key   = (String)param.getKey();
		    String value = (String)param.getValue();
		    if (i == 0){
			strbuffParams.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
		    }
		    else{
			strbuffParams.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
		    }

		    i++;
		}
	    }
	    	    
	    // The query string's UTF-8 bytes are re-read as ISO8859-1, one character per byte. The
	    // forward URL is cleared so it is not reused, and the buffer is cleared before forwarding.
	    String sURL = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(strbuffParams.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
	    ctx.getGUIContext().setJSPForwardURL(null);
	    _jspx_out.clear();
	    pageContext.forward( sURL );
	    return;
	}
	
    out.write("\n");
    out.write("\n");
    } catch( Throwable e ) {
        // Discards buffered output before the container renders the error.
        if( out != null && out.getBufferSize() != 0 )
            out.clearBuffer();
        if( pageContext != null )
            pageContext.handlePageException( e );
    } finally {
        // Releases any pushed tags, and then the page context, even when a forward or return ended
        // the page early.
        while (!_jspxTagObjects.empty())
            ((Tag) _jspxTagObjects.pop()).release();
        if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
    }
    }
    }
