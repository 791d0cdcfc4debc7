/*
 * Renders a page where a logged-in user picks a display look, wrapped in the application's
 * standard header and footer. _jspService gets or creates the session's context bean and forwards
 * to the login page when its security context is not valid. It then checks view privilege and
 * applies optional locale and display_look parameters before writing the head, session-timeout
 * scripts and breadcrumb. The body is either a no-privilege warning or the look choice built by
 * displayLookInTR, which needs initJsp to have stored the context first. The finally block closes
 * timing, commits or rolls back the DB context and unregisters the thread, and any forward
 * requested on the GUI context is performed after it.
 */
package utils;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.LookEnum;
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

/**
 * The container calls _jspService once per request; m_ctx is instance state that initJsp sets
 * during a request and displayLookInTR reads afterwards.
 */
public class change_look extends HttpJspBase {

    /**
     * Static flag checked before and inside synchronized(this), so _jspx_init runs at most once
     * even if the first requests arrive together; the init body is empty.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }

	/**
	 * Page object id for this page, used as the key for its URL, id, title, menu, access checks,
	 * activity log rows, performance records and the hidden pageId field.
	 */
	static int subMenu=ResourceList.PAGE_OBJ_CHANGE_LOOK;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/utils/change_look.jsp#2 $";
	static final String cvsTagName  = "$Name:  $";

    /**
     * Null until initJsp runs; displayLookInTR dereferences it outside its try block, so calling
     * that method first throws NullPointerException.
     */
    AustinContext  m_ctx = null;

    /**
     * Only stores ctx; request and out are not used.
     */
    void initJsp(HttpServletRequest request, AustinContext ctx, JspWriter out)
    {
        m_ctx    = ctx;
    }

    /**
     * Builds one 50%-wide table cell for a look option plus a 20-pixel spacer cell: a paragraph
     * titled with a link, a 160x120 thumbnail link and a bold title link followed by smallText.
     * Every link calls submit_change_look_form with lookName. Arguments go into the HTML as given,
     * and lookName sits inside a double-quoted JavaScript string literal.
     */
    String displayLookInTR(String lookName, String linkText, String boldTitle,
        String smallText, String imgSrc)
    {
        StringBuffer retVal = new StringBuffer();
        boolean checked = false;
        try
        {
            // Any exception here, for example when no look is set, leaves checked false, so the
            // option is drawn without the checked attribute.
            checked = lookName.equals(m_ctx.getGUIContext().getLook().getName());
        }
        catch (Exception ex)
        {
            // ignore
        }

        retVal.append("<td width='50%'>\n");
        // The paragraph title is the look link wrapped in the current look's font colour; subMenu
        // is passed as both the first and the last argument of startParagraph.
        retVal.append(m_ctx.getGUIContext().getLook().startParagraph(subMenu, "<font color='"+
            m_ctx.getGUIContext().getLook().getFontColor()+
            "'>"+
            "<a href='#' onclick='submit_change_look_form(\""+
            lookName+"\"); return false' "+
            (checked ?  "checked" :  "") + ">"+ linkText+"</a></font>", subMenu));
        retVal.append("<table border=0>\n");
        retVal.append("<tr>\n");
        retVal.append("<td>");
        retVal.append("<a href='#' onclick='submit_change_look_form(\""+
            lookName+"\"); return false' ");
        retVal.append(checked ?  "checked" :  "");
        // imgSrc is written without quotes into the src attribute, so it must not contain spaces.
        retVal.append(">\n<img src="+imgSrc+" width='160' height='120' border='0'>\n");
        retVal.append("</a></td>\n");
        retVal.append("<td>\n");
        retVal.append("<a href='#' onclick='submit_change_look_form(\""+
            lookName+"\"); return false' "+(checked ?  "checked" :  "")+">");
        retVal.append(boldTitle+"</a><b> : </b>"+smallText);
        retVal.append("</td>\n");
        retVal.append("</tr>\n");
        retVal.append("</table>\n");
        // Closes the paragraph that startParagraph opened on the same look object at the top of
        // the cell.
        retVal.append(m_ctx.getGUIContext().getLook().endParagraph());
        retVal.append("   <p></td>\n");
        retVal.append("<td width='20'><img src='/images/newlook/spacer.gif' border='0' width='20' height='1' align='top'></td>\n");
        return retVal.toString();
    }

	/**
	 * The outer try sends any Throwable to handlePageException after clearing the buffer, and its
	 * finally releases the page context even after the early returns for login and forwards.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException {

        JspFactory        _jspxFactory   = null;
        PageContext       pageContext    = null;
        HttpSession       session        = null;
        JspWriter         out            = null;
        // Any Tag objects on this stack are released in reverse order in the outer finally.
        Stack tags = new Stack();


		try {

			if (_jspx_inited == false) {
				synchronized (this) {
					if (_jspx_inited == false) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			// Set before the page context is created, so the writer obtained from it uses this
			// character set.
			response.setContentType("text/html;charset=ISO-8859-1");
			// Requests a session, an 8192-character buffer and auto-flush. The out.clear() calls
			// before later forwards only succeed while nothing has been flushed yet.
			pageContext = _jspxFactory.getPageContext(this, request, response,
						"", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			 out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n");
 out.write("\n");
 out.write("\n");
 out.write("\n\n");
 out.write("\n\n");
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
	// one context bean per session, created on first use
	synchronized (session) {
		// The session lock stops two concurrent requests of one session from each creating a bean.
		// Both creation failures thrown below are caught by the outer catch and passed to
		// handlePageException.
		ctx = (AustinContext) pageContext.getAttribute("ctx",
			PageContext.SESSION_SCOPE);
		if (ctx == null ){
		try {
			ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
		}
		catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
			throw new ServletException (" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);	}

		pageContext.setAttribute("ctx",
			ctx, PageContext.SESSION_SCOPE);
		}
	}
 out.write("\n<html ");
 // Bidi locales get a right-to-left document direction.
 if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ){ 
 out.write(" dir=\"RTL\" ");
 } 
 out.write(">\n");

    // All request parameters below are read through this wrapper rather than the raw request.
    HttpServletRequest ffRequest = new FuzaoRequest(request);
    // Never reassigned in this page, so only the PERF_POPUP session entry decides whether the
    // profile popup appears in the finally block.
    boolean showProfilePopup = true;


    String trigoLogin = StringUtils.checkString(ffRequest.getParameter("trigo_login"), null);
    // A trigo_login parameter makes the context initialize itself from this request before the
    // validity check below.
    if (null != trigoLogin)
    {
        ctx.initializeContextFromRequest(ffRequest);
    }

    // user not logged in
    if (!ctx.getSecurityContext().isValid())
    {
        // remember the URL to return to, if any
        String jspForwardURL = 	((ResourceList.PAGE_OBJ_SECURE_INVOKER == subMenu) || (null != trigoLogin)) ? 
								ffRequest.getRequestURI() + "?" + ffRequest.getQueryString() : null;
        // The return URL is kept only when this page is the secure invoker or trigo_login was
        // given. For example, a request with query trigo_login=x&a=1 stores the URI followed by
        // ?trigo_login=x&a=1; otherwise null is stored.
        ctx.getGUIContext().setJSPForwardURL(jspForwardURL);

 out.write("\n");

        // Drops the buffered html tag and other output so the login page renders alone. The return
        // comes before the inner try, so the DB cleanup and thread unregistering in its finally do
        // not run for this path.
        out.clear(); 
        pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
        return;
    }


    try
    {
        // Registration here is undone by unregisterThread in the finally block. The Page:: timing
        // begun here is ended there, so it covers header, body and error handling.
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        ctx.getPerfLog().reset(); 
        ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));        

        // no view privilege for this page, apart from the always allowed ones
        boolean denied =  (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
                          (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
                          (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"))) &&
                          (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) && 
                          (subMenu != ResourceList.PAGE_OBJ_RENDERER) && 
                          (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
                          (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

        boolean austinOnly = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

        // denied is true only when subMenu is none of the exempt pages and the user lacks the
        // action id formed from the page id plus "__view" (page id ABC checks ABC__view).
        // austinOnly is true when the page carries that flag and the context is not an Austin one.
        // Either marks the context invalid unless the page id starts with HELP_ (indexOf returns
        // 0), and the body then prints a warning.
        if (denied || austinOnly)
        {
            // help pages stay accessible
            if (ctx.getPageId(subMenu).indexOf("HELP_") != 0)
            ctx.setValid( false );
        }

        ctx.getGUIContext().setCurrentSubMenu(subMenu); 
        // coid is used later as the logged company for Austin users.
        int coid = ctx.getCompanyId();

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
        // Defaults to "off" when not configured. Only "on" makes FONT_STL a style attribute naming
        // the GB18030 font, which is printed into the popup cell of the show() script; otherwise
        // the cell gets no extra style.
        String GB18030_enabled = Configuration.getValue("GB18030_enabled", "off");
        String GB18030_FONT = "\u5B8B\u4F53-18030";
        String GB18030_FONT_STL = "font-family:" + GB18030_FONT;
        String FONT_STL = "";
        if (GB18030_enabled.equals("on"))
        { 	
            FONT_STL = "style=\"" + GB18030_FONT_STL + "\"";
        }

 out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
 out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
 out.print(FONT_STL); 
 out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
 
            // Stopped in the footer, where its getDiff is written to the page and passed to
            // AustinPerformance.
            AustinTimer timer = new AustinTimer();

// a "locale" parameter of the form language_country_variant switches the user's locale
if (null != ffRequest.getParameter("locale")) {
	String localeStr = ffRequest.getParameter("locale");
	String language = "", country = "", variant = "";
	// For example, "fr_CA" gives language fr, country CA and an empty variant, and "de" gives only
	// a language. Tokens after the third are ignored, and an empty value yields a Locale of three
	// empty strings. This happens before the head is written, so the title and messages use the
	// new locale.
	StringTokenizer st = new StringTokenizer(localeStr, "_");
	if (st.hasMoreTokens()) {
		language = st.nextToken();
		if (st.hasMoreTokens()) {
			country = st.nextToken();
			if (st.hasMoreTokens()) {
				variant = st.nextToken();
			}
		}
	}
	ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
}

    // lowest bit of the log flag: record page visits in the database
    if ((1 & ctx.getSecurityContext().getLogFlag()) == 1)
    {
        // A log flag of 3 gives 3 & 1 = 1 and logs the visit; 2 gives 0 and skips it. Austin users
        // are logged under the context company, and others under their security context's company.
        int sub_menu = subMenu;
        int logCoid = -1;
        int userId = ctx.getSecurityContext().getUserId();
        if (ctx.isAustin())
        {
            logCoid = coid;
        }
        else
        {
            logCoid = ctx.getSecurityContext().getCompanyId();
        }
        
        GenSecLogUseractivity toInsert = new GenSecLogUseractivity(userId, logCoid, sub_menu, new Date());
        // The row is written before any body output; a failure here jumps to the catch that emits
        // the error-page redirect script.
        GenSecLogUseractivityTable.insert(ctx, toInsert);

    }

    ctx.getLocalContext().setPage(subMenu);
    // Paired with the Page::Header:: end after the breadcrumb and hidden fields.
    ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

    if (null != ffRequest.getParameter("display_look"))
    {
        // The look is rebuilt before the title and stylesheet are written, so this response
        // already renders in the requested look.
        ctx.getGUIContext().buildLook(ffRequest.getParameter("display_look"));
    }

 out.write("\n\n<html ");
 if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ){ 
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
 out.print( ctx.getGUIContext().getLook().getStyleSheet() ); 
 out.write("\n\n");
 out.print(UtilBean.getAppFont(ctx)); 
 out.write("\n\n");

    // session timeout in seconds; the user is warned a sixth of it before expiry
    int max_inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
    // With the default 1800 seconds, redirect_at is 300. The scripts check after (1800 - 300) *
    // 1000 = 1,500,000 ms, and the message shows 300/60 = 5 minutes. Integer division means an
    // interval of 100 gives redirect_at 16 and a message of 0 minutes.
    int redirect_at = max_inactive_interval/6;

 // When the time since the last post reaches the threshold, the script asks for confirmation,
 // submits reset_session_form to /blank.jsp to keep the session alive and reschedules itself.
 // Otherwise it waits only for the remaining time. The localized message is printed inside a
 // double-quoted JavaScript string.
 out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
 out.print((max_inactive_interval - redirect_at)*1000); 
 out.write(")\n        {\n            if (window.confirm(\"");
 out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{redirect_at/60 + ""})); 
 out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print((max_inactive_interval - redirect_at)*1000); 
 out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print((max_inactive_interval - redirect_at)*1000); 
 out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
 out.print((max_inactive_interval - redirect_at)*1000); 
 // The popup variant builds the same confirm-and-submit logic inside a small window opened at the
 // screen centre, then closes that window.
 out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
 out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{redirect_at/60 + ""})); 
 out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print((max_inactive_interval - redirect_at)*1000); 
 out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print((max_inactive_interval - redirect_at)*1000); 
 // The IE4 branch writes a hidden iframe as the reset form's target, so the keep-alive request
 // does not replace the page.
 out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print((max_inactive_interval - redirect_at)*1000); 
 out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print((max_inactive_interval - redirect_at)*1000); 
 out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
 out.print(UtilBean.getToolbarPos(ctx)); 
 out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

// breadcrumb path from the top menu down to the current page
StringBuffer div = new StringBuffer();
StringBuffer sb = new StringBuffer();
// myMenu starts at this page's menu, and its colour scheme supplies the separator image between
// crumbs.
TopMenu2 myMenu = ctx.getMenu(subMenu);
IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(myMenu.getColorSchemeName());

div.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
sb.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
sb.append("<b><font color='#111111'>");
sb.append(myMenu.getMainPageName(ctx));
sb.append("</font></b></td>");



// Each step up the parent chain prepends a link cell and a separator to the crumbs built so far.
// Current menu C under B under A ends as A-link, separator, B-link, separator, C-name. The top
// menu shows getName and the others their main page name. The loop ends only when a parent is
// null.
while (myMenu.getParentMenu() != null)
{
    myMenu = myMenu.getParentMenu();
    String menuName = (null == myMenu.getParentMenu()) ? myMenu.getName() : myMenu.getMainPageName(ctx);
    StringBuffer rest = sb;
    sb = new StringBuffer();
    sb.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
    sb.append(ctx.getPageURL(myMenu.getMainPageId()));
    sb.append("'><b><font color='#111111'>");
    sb.append(menuName);
    sb.append("</font></b></a></td>");
    sb.append("<td valign='middle'>"+colorScheme.getSeparatorImgTag(ctx)+"</td>");
    sb.append(rest);
}
// The crumbs use only single quotes, because the markup is printed into a double-quoted JavaScript
// string and set as innerHTML of the parent document's path_of_active_page element.
div.append(sb);
div.append("</tr></table>");


 out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

 // Addable or bookmarkable pages register a link cell with the left frame's LastVisitedModule,
 // reached through top.frames[0].frames[0].frames[0] with each level null-checked. The page id is
 // stored in page_bookmark_mylinks_submenu_id.
 if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) { 
            String contextInfoStr = new StringBuffer().append("<a class=popupMenu target=rightframe href=\"").append(ctx.getPageURL(subMenu)).append("\">").append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">").append(ctx.getPageTitle(subMenu)).append("</td></a>").toString();

            String bookmark_tab_object_link = contextInfoStr;


 out.write("\n   page_bookmark_mylinks_submenu_id = '");
 out.print(ctx.getPageId(subMenu)); 
 out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
 out.print(subMenu); 
 out.write("', '");
 out.print(StringUtils.escapeForJS(bookmark_tab_object_link)); 
 out.write("');\n           }\n        }\n    }\n");
 } 
 out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
 out.print(div.toString()); 
 out.write("\";\n    }\n}\n\n</script>\n\n");
 // These hidden inputs are printed outside any form element.
 out.println("<input type=hidden name=pageId value='"+subMenu+"'>");
        out.println("<input type=hidden name=pageStr value='"+ctx.getPageId(subMenu)+"'>");

    // Header timing ends here, and the body timing begun next is ended after both branches of the
    // validity check.
    ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
    ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
    // An invalid context from the privilege check prints only a warning. The flag is then reset,
    // because the context bean lives in the session and the next page would otherwise also be
    // refused.
    if (! ctx.isValid())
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
 out.print( (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))?"true" : "false"); 
 out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
 // ignoreLengthCheck is true only when the default locale is ja_JP.
 out.print( (Const.DEFAULT_LOCALE.equals("ja_JP"))?"true" : "false"); 
 out.write(";\n\n</script>\n");
 out.write("\n\n\n");
 out.write("\n\n");
 // Must run before displayLookInTR below, which reads m_ctx.
 initJsp(ffRequest, ctx, out); 
 // submit_change_look_form puts the chosen look into the hidden display_look field and posts
 // change_look_form. The first empty form only wraps the layout table.
 out.write("\n\n<script language=\"JavaScript\">\n\nfunction changeColor(obj, bg)\n{\n        obj.bgColor = bg;\n}\n\nfunction submit_change_look_form(look)\n{\n    var f = document.change_look_form;\n    f.display_look.value = look;\n    f.submit();\n}\n</script>\n\n<form>\n<table border=0>\n<tr>\n    ");
 // Only one look option is rendered, using the enum's db value as lookName and its localized
 // string as link text; the title and description are fixed English text.
 out.print(displayLookInTR(LookEnum.PROF_LOOK_ENUM.db, LookEnum.PROF_LOOK_ENUM.toString(ctx), "<b>The Trigo Business Display Style</b>", "with simpler color schemes, newly introduced rollover icons, and better Netscape 4x rendering. Features independent scrolling layers and static navigational/functional button lists for more convenient movement through the application.", "/images/newlook/prof_look_snap.gif")); 
 out.write("\n    ");
 out.write("\n</tr>\n<!-- <tr> -->\n    ");
 out.write("\n<!-- </tr> -->\n</table>\n</form>\n\n<form method=post name=change_look_form action=\"");
 // The chosen look is posted to the home page URL rather than back to this page.
 out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_MY_HOME)); 
 out.write("\" onsubmit='return true'>\n<input type=hidden name=display_look>\n</form>\n\n\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n\n\n<!-- start footer -->\n\n");
    }

    ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
 // The client time is measured from initialTime, which is set at the top of the page.
 out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
    // Failures while stopping or reporting the timer are only printed, so the footer is still
    // written.
    try
    {
        timer.stop();
        out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
        AustinPerformance.update(subMenu, timer.getDiff());
    }
    catch (Throwable e)
    {
        e.printStackTrace();
    }
 out.write("\n// alert(sPerformance);\n</script>\n\n");
 // Writes the look's bottom row for this page before the closing body and html tags.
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
    catch(Throwable e)
    {
        // display_look here holds the user's LOCALE setting for DEFAULT_INSTANCE and becomes the
        // locale parameter of the static error page URL. The script sends the top window there.
        String display_look = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");

        String errorMsg = "<script language=\"JavaScript\">\ntop.document.location.href = \""+Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)+"?locale="+display_look+"\"\n" +
            "</script>\n";
        try
        {
            // Only throwables that are not AustinException are logged.
            if (! (e instanceof AustinException))
            {
                    Logger.getLogger("jsp.footer").error("Not an AustinException", e);
            }

            // When exception_visible is "true" and the context is Austin, the redirect is replaced
            // by the stack trace shown through UtilBean.showError.
            if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
            {
                CharArrayWriter cW = new CharArrayWriter(1000);
                PrintWriter p = new PrintWriter(cW);
                e.printStackTrace(p);
                errorMsg = UtilBean.showError(ctx, cW.toString());
                p.close();
            }        
       }
       catch (Throwable et)
       {

       }
    out.println(errorMsg);
}
    finally
    {
        try
        {
            // The order is: cleanUp, end the Page:: timing, useTransaction, dump the perf log,
            // then commit. The dump and popup work falls within that commit, or within the
            // rollback if anything throws.
            ctx.getDBContext().cleanUp();

            ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu)); 
            ctx.getDBContext().useTransaction();
            int iProfileId = ctx.getPerfLog().dump();
            try
            {
                // The popup needs a PERF_POPUP session entry. It links to the profile analysis
                // page with the dumped id; for example, id 42 gives ?profile_id=42.
                if (null != ctx.getSessionContext().getFromSession("PERF_POPUP") && showProfilePopup)
                {
                    String sProfileURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)
                        + "?profile_id=" + iProfileId;

                    out.println(UtilBean.showResult(ctx, "Profile info for "+ iProfileId + " ready at "  +  
                                                        UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", 
                                                            "onClick=\"openTrigoPopupWin('"+sProfileURL+"'); return false;\"", 
                                                            false, null
                                                            )
                                                       ));
                } 
            }
            catch (Throwable e)
            {
                Logger.getLogger("jsp.footer").error("Could not display popup", e);
            }

            ctx.getDBContext().commit();
        }
        catch (Throwable e)
        {
            ctx.getDBContext().rollback();
            e.printStackTrace();
            Logger.getLogger("jsp.footer").error("Performance: rollback", e);
        }
        finally
        {
            // cleanUp runs again whether the commit succeeded or the rollback ran.
            ctx.getDBContext().cleanUp();
        }
        // Pairs with registerJSP; it runs on both normal and error paths once the inner try was
        // entered.
        FuzaoThread.unregisterThread();
    }  

	// a page may request a forward; its parameters are appended as the query string
	if ( null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet() ) {
		StringBuffer queryString = new StringBuffer("");
		HashMap m_JSPForwardProperties = ctx.getGUIContext().getJSPForwardParams();
		// Entries become "?name=value" for the first and "&name=value" for the rest, so {id=5,
		// m=x} gives ?id=5&m=x in the map's iteration order. Values are appended as they are.
		if (null != m_JSPForwardProperties && m_JSPForwardProperties.size() > 0){
			int idx = 0;
			Iterator jspForwardPropIter = m_JSPForwardProperties.entrySet().iterator();
			while ( jspForwardPropIter.hasNext() ){
				String nameStr = "", valueStr = "";
				Map.Entry entry = (Map.Entry)jspForwardPropIter.next();
				nameStr = (String)entry.getKey();
				valueStr = (String)entry.getValue();
				if ( 0 == idx )
					queryString.append("?" + nameStr + "=" + valueStr + "");
				else
					queryString.append("&" + nameStr + "=" + valueStr + "");
				idx++;
			}
		}
		// The query string is encoded as UTF-8 bytes and read back as ISO8859-1. ASCII text is
		// unchanged, and each non-ASCII character becomes one character per UTF-8 byte.
		String forwardURL = ctx.getGUIContext().getJSPForwardURL() + (new String(queryString.toString().getBytes("UTF-8"), "ISO8859-1"));
		// Clearing the stored URL stops the session's next request from forwarding again.
		ctx.getGUIContext().setJSPForwardURL(null);
		// Buffered page output is discarded so only the target page reaches the client; this needs
		// the buffer not to have been flushed.
		out.clear();
		pageContext.forward(forwardURL);
		return;
	}
 out.write("\n");
 out.write("\n");
 out.write("\n");

        }
		catch( Throwable t) {
			// A zero-size buffer cannot be cleared, so clearing is skipped in that case before the
			// page-exception handler takes over.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		}
        finally {
			// Runs after every path, including the early returns, so the page context is always
			// handed back to the factory.
			while (!tags.empty())
				  ((Tag)tags.pop()).release();
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
