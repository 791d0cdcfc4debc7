/*
 * Serves the detail page for one categorization map: it makes sure the session has a context,
 * sends users who are not logged in to the login page, checks the page privilege, and writes the
 * shared page header (menus, breadcrumb, session-timeout script). It then handles this page's own
 * requests. "submit_ctm" creates or replaces the map row in one transaction, and the delete code
 * removes one rule's category links and then the rule. The map and its rules are then shown either
 * as read-only tables with New, Edit and Delete buttons or as an input form in insert mode. Hidden
 * forms and client scripts send rule edits and inserts to the rule-detail page and deletions back
 * here. Nested finally blocks close the performance log, clean up the database connection,
 * unregister the thread and carry out any forward that was recorded in the GUI context.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.SpecTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgCmcCategmapCategories;
import com.ibm.ccd.common.gendb.GenCtgCmcCategmapCategoriesTable;
import com.ibm.ccd.common.gendb.GenCtgCmdCategmapDetail;
import com.ibm.ccd.common.gendb.GenCtgCmdCategmapDetailTable;
import com.ibm.ccd.common.gendb.GenCtgCtmCategorizationMap;
import com.ibm.ccd.common.gendb.GenCtgCtmCategorizationMapTable;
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
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.controls.CatalogCtrls;
import com.ibm.ccd.content.controls.SpecsCtrl;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.element.interfaces.ISpec;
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
 * One servlet instance serves every request for this page. Per-request state lives in locals and
 * in the session-scoped context, never in instance fields, apart from the one-time init flag.
 */
public class ctm_detail extends HttpJspBase {
    /**
     * Page id passed to nearly every context lookup below: the page URL, title, menu, privilege
     * id, performance-log labels and the user-activity log row.
     */
    static int subMenu = ResourceList.PAGE_OBJ_CTM_DETAIL;

    static final String cvsHeader = "$" + "Header: " + "//depot/dev/release/5_3_2/main/public_html/cynetra/ctm_detail.jsp#2 $";
    static final String cvsTagName = "$" + "Name$";
    /**
     * Action codes shared by server and browser. rEDIT and rDELE are printed into do_submit's
     * comparisons and into the doit field, and rDELE is matched again on the server when the form
     * comes back. rINSE is sent to the rule-detail page by the add_new_rule form.
     */
    static String rEDIT     = "edit_cmd";
    static String rDELE     = "dele_cmd";
    static String rINSE     = "inse_cmd";

    /**
     * Guards _jspx_init so it runs at most once per servlet instance. The check is repeated inside
     * the lock so two first requests cannot both run it.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Stack _jspx_seenTags = new Stack();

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
            // The arguments are: no error page URL, a session required (the context bean is
            // session-scoped), an 8192-character output buffer, and autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
        			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            // Writes a licence notice as an HTML comment at the top of every response, ahead of
            // any page content.
            out.write("<!-- {COPYRIGHT-TOP} -\n");
            out.write("- Licensed Materials - Property of Acme Ltd.\n");
            out.write("- 5724-I68\n");
            out.write("-\n");
            out.write("- (C) Copyright Acme Ltd. 2000, 2006\n");
            out.write("-\n");
            out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
            out.write("- disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n");
            out.write("- {COPYRIGHT-END} -->\n");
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
        out.write("\n\n");
        out.write("\n\n");
        out.write("\n");
        out.write("\n\n\n");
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

// Sets the shared response headers for HTML pages before any page markup depends on them.
HTTPUtils.setHttpServletResponseHeadersForHTML(response);

        out.write("\n\n");
        out.write("\n\n\n");
        AustinContext austinContext = null;
        // Locks on the session so that two simultaneous requests in one session cannot each create
        // and store a separate context. The first request creates the "ctx" bean and later ones
        // reuse it.
        synchronized (session) {
            austinContext=(com.ibm.ccd.common.context.AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
            if (austinContext == null){
                try {
                    austinContext = (com.ibm.ccd.common.context.AustinContext)Beans.instantiate(getClass().getClassLoader(),"com.ibm.ccd.common.context.AustinContext");
                }
                catch (ClassNotFoundException exc) {
                    // Instantiation failures are turned into exceptions that reach the outer
                    // catch, which passes them to the container's page-exception handling.
                    throw new InstantiationException(exc.getMessage());
                }
                catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
                }
                pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
            }
        }
        out.write("\n");
        out.write("<html ");

	// Right-to-left locales get dir="RTL" on the html element, and the same check is repeated for
	// the second html tag further down.
	if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) {
		out.write(" dir=\"RTL\" ");
	}

        out.write(">\n");

    // Every later parameter read goes through this wrapper rather than the raw request.
    // showProfile stays true in this method and is only read when deciding whether to offer the
    // profile popup.
    HttpServletRequest fuzaoRequest = new FuzaoRequest(request);
    boolean showProfile = true;
    
    // check login parameter
    String sTrigoLogin = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null);
    // When a trigo_login parameter is present, the context is initialised from the request
    // parameters before the login check, so a request that carries credentials can pass the check
    // in the same round trip.
    if (null != sTrigoLogin) {
        // intialize context from req parameters
        austinContext.initializeContextFromRequest(fuzaoRequest);
    }
    
    // Not logged in: the page remembers where to come back to, throws away what has been written
    // so far, and forwards to the login page.
    if(!austinContext.getSecurityContext().isValid())
    {
        String sForwardURL = null;
        // if we are redirecting for the SECURE_INVOKER or trigo_login is included, add it as an argument to url
        if ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != sTrigoLogin)) {
           // The full URI and query string are kept only for the secure-invoker page or a
           // trigo_login request. Otherwise the forward URL is set to null, which clears any
           // earlier value.
           sForwardURL = fuzaoRequest.getRequestURI() + "?" + fuzaoRequest.getQueryString();
        }
        austinContext.getGUIContext().setJSPForwardURL(sForwardURL); 

        out.write("\n");
        // Clearing the buffer drops the notice already written, so the forward starts with an
        // uncommitted response. The return that follows still passes through the outer finally,
        // which releases the page context.
        out.clear();
        pageContext.forward(new String(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN)+""));
        return;
    }else
    {
		try {
			// Ties the current thread to this page's URL for the rest of the request. The
			// outermost finally of this branch undoes it with unregisterThread.
			FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
		    austinContext.getPerfLog().reset();
			
		    // Opens the whole-page timing entry. It is closed in the finally block after the body,
		    // so it is ended even when rendering throws.
		    austinContext.getPerfLog().begin("Page::" + austinContext.getPageURL(subMenu));

			// check page access privilege
			boolean bHasAccess = true;
			// Access is denied only if the page is not on the exempt list and the user lacks the
			// "<pageId>__view" action. For example, a page id of "X" is checked against the action
			// id for "X__view".
			if(subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
			   subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
			   !austinContext.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu) + "__view")) &&
			   subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
			   subMenu != ResourceList.PAGE_OBJ_RENDERER &&
			   subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
			   subMenu != ResourceList.PAGE_OBJ_SIGN_OUT){ 
			   
				bHasAccess = false;  
			}
			// Pages flagged for Austin users only are refused to everyone else, even if they hold
			// the view privilege.
			boolean isAustinOnlyAccessUnallowed = 
				(austinContext.getPageAustinOnlyFlag(subMenu))
				&& 
				(!(austinContext.isAustin()));
			// The page id must start with "HELP_" (indexOf returns 0) to be exempt. Any other
			// refused page is only marked invalid here, and the body branch further down prints
			// the no-privilege warning in place of the content.
			if ((!bHasAccess || isAustinOnlyAccessUnallowed)&&
			  (austinContext.getPageId(subMenu).indexOf("HELP_") != 0)){ austinContext.setValid(false); }

	        austinContext.getGUIContext().setCurrentSubMenu(subMenu);
			// Company id of the current context. The activity log uses it for Austin users.
			int companyId = austinContext.getCompanyId();

        out.write("\n\n");
        out.write("\n");
        out.write("\n");
        out.write("<!-- \n");
        out.write("-- Acme Ltd. Confidential\n");
        out.write("-- OCO Source Materials\n");
        out.write("-- 5724-I68.\n");
        out.write("-- (C) Copyright Acme Ltd. 2000, 2004 - All Rights Reserved.\n");
        out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
        out.write("-- restricted by GSA ADP Schedule Contract with Acme Ltd.\n");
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
        out.write("\n");
        out.write("\n");
        // Shared script include for the page tools, loaded before the inline scripts that follow.
        out.write("<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");


String fontStyle = "";
// When the GB18030 setting is "on", the popup cells written by show() get a specific font-family.
// Otherwise fontStyle is empty and adds nothing to the markup.
if(com.ibm.ccd.common.util.Configuration.getValue("GB18030_enabled", "off").equals("on")){
    fontStyle = "style=\"font-family:\u5B8B\u4F53-18030\"";
}

        out.write("\n");
        out.write("\n");
        // The browser records its start time so the footer script can report client render time.
        // The identical assignment a few lines further down replaces this value.
        out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");
        out.write("\n");
        out.write("\n");
        out.write("<script language=\"JavaScript\">\n");
        out.write("var pagectx = new Object();\n");
        out.write("var oPopup = window.createPopup();\n");
        out.write("\n");
        // Client helper that shows the selected option's full text in a popup next to a drop-down.
        // The popup is first shown at zero size only to measure its scroll width, then hidden and
        // shown again at that width near the pointer.
        out.write("function show(obj)\n");
        out.write("{   \n");
        out.write("    \n");
        out.write("    var display='<table><tr><td nowrap ");
        out.print(fontStyle);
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
        out.write("</script>\n");
        out.write("\n");
        out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");
// Server-side timer that starts before most of the page work. The footer stops it and reports the
// elapsed milliseconds to the page and to the performance statistics.
AustinTimer timer = new AustinTimer();

	// determine locale and set it
	if ( null != fuzaoRequest.getParameter("locale") ) {
		String locale_str = fuzaoRequest.getParameter("locale");
		String country = "";
		String variant = "";
		String language = "";
 
		StringTokenizer st = new StringTokenizer(locale_str, "_");
 
		if ( st.hasMoreTokens() ) {
			language = st.nextToken();
 
			if ( st.hasMoreTokens() ) {
				country = st.nextToken();
 
				if ( st.hasMoreTokens() ) {
					variant = st.nextToken();
	 
				}
			}
		}
 	
		austinContext.getLocaleContext().setLocale(new Locale(language,country,variant));
	}

	// submenu/page access logging here
    if ((1 & austinContext.getSecurityContext().getLogFlag()) == 1)
   {
        int iUserId = austinContext.getSecurityContext().getUserId();
        // Austin users are logged against the company of the current context. All other users are
        // logged against the company in their security context.
        int iResEnt = 
			austinContext.isAustin() 
			? companyId : austinContext.getSecurityContext().getCompanyId();

        // write INFO to LogUseractivity table
        GenSecLogUseractivityTable.insert(austinContext, new GenSecLogUseractivity(iUserId, iResEnt, subMenu, new Date()));
    }
	// Records this page as the current one in the local context before the header and body are
	// drawn.
	austinContext.getLocalContext().setPage(subMenu);

// Times the header section separately. The matching end is just before the body timing begins.
austinContext.getPerfLog().begin("Page::Header::" + austinContext.getPageURL(subMenu));

	// apply the requested look before drawing menus
	if (null != fuzaoRequest.getParameter("display_look")) {
		austinContext.getGUIContext().buildLook(fuzaoRequest.getParameter("display_look"));
	}

        out.write("\n\n");
        out.write("<html ");

	if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) {
		out.write(" dir=\"RTL\" ");
	}

        out.write(">\n");
        out.write("<head>\n");
        out.write("<title>");
        out.print(Tools.displayTitle(austinContext, subMenu));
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
        out.print(austinContext.getGUIContext().getLook().getStyleSheet());
        out.write("\n");
        out.write("\n");
        out.print(UtilBean.getAppFont(austinContext));
        out.write("\n");
        out.write("\n");

    // Timeout in seconds, 1800 when the setting is missing or not a number, with a warning window
    // of one sixth of it. With 1800, the warning is 300, the script timers fire after
    // (1800-300)*1000 = 1,500,000 ms (25 minutes), and the message shows 300/60 = 5 minutes.
    int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800 /* 30 minutes */);  
    int sessionWarnInterval = maxInactiveInterval/6;  

        out.write("\n");
        out.write("<script language=\"JavaScript\">\n");
        out.write("\n");
        out.write("\n");
        // Stores the time of this page load. Both reset functions measure the time since the last
        // post from this value.
        out.write("    setLastPostTime();\n");
        // Called by a timer. Once the threshold has passed, it asks the user and, on confirmation,
        // submits the hidden reset form and re-arms itself. If called early, it waits only for the
        // remaining time.
        out.write("    function resetTrigoSessionIE4()\n");
        out.write("    {\n");
        out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
        out.write("        if (timeSinceLastPost >= ");
        out.print((maxInactiveInterval - sessionWarnInterval) * 1000);
        out.write(")\n");
        out.write("        {\n");
        out.write("            if (window.confirm(\"");
        out.print(austinContext.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(sessionWarnInterval/60) + ""}));
        out.write("\"))\n");
        out.write("            {\n");
        out.write("                var f = document.reset_session_form;\n");
        out.write("                f.submit();\n");
        out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print((maxInactiveInterval - sessionWarnInterval) * 1000);
        out.write(");\n");
        out.write("            }\n");
        out.write("        }\n");
        out.write("        else\n");
        out.write("        {\n");
        out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print((maxInactiveInterval - sessionWarnInterval) * 1000);
        // The remaining delay is the threshold minus the time already elapsed. For example,
        // 1,500,000 minus 600,000 ms elapsed re-arms the check in 900,000 ms.
        out.write("-timeSinceLastPost);\n");
        out.write("        }\n");
        out.write("    }\n");
        out.write("\n");
        // Used when IE4 is false. Once the threshold has passed, it opens a 100x100 centred popup
        // and writes into it a reset form and a confirm script that submits that form.
        out.write("    function resetTrigoSessionPopup(a) {\n");
        out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
        out.write("        if (timeSinceLastPost >= ");
        out.print((maxInactiveInterval - sessionWarnInterval) * 1000);
        out.write(")\n");
        out.write("        {\n");
        out.write("            h = 100;\n");
        out.write("            w = 100;\n");
        out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
        out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
        out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n");
        out.write("\n");
        out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
        out.write("            reset_session_window.document.writeln('<html><body>');\n");
        out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
        out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
        out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
        out.print(austinContext.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(sessionWarnInterval/60) + ""}));
        out.write("\"))');\n");
        out.write("            reset_session_window.document.writeln('    {');\n");
        out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
        out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print((maxInactiveInterval - sessionWarnInterval) * 1000);
        out.write(");');\n");
        out.write("            reset_session_window.document.writeln('    }');\n");
        out.write("            reset_session_window.document.writeln('<\\/script>');\n");
        out.write("            reset_session_window.document.writeln('</body></html>');\n");
        out.write("            reset_session_window.close();\n");
        out.write("        }\n");
        out.write("        else\n");
        out.write("        {\n");
        out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print((maxInactiveInterval - sessionWarnInterval) * 1000);
        out.write("-timeSinceLastPost);\n");
        out.write("        }\n");
        out.write("    }\n");
        out.write("\n");
        // IE4 pages get a hidden iframe and a form aimed at it for session resets. Other browsers
        // use the popup variant. Both first fire after the same threshold.
        out.write("    if (IE4)\n");
        out.write("    {\n");
        out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
        out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
        out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
        out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print((maxInactiveInterval - sessionWarnInterval) * 1000);
        out.write(");\n");
        out.write("    }\n");
        out.write("    else\n");
        out.write("    {\n");
        out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print((maxInactiveInterval - sessionWarnInterval) * 1000);
        out.write(");\n");
        out.write("    }\n");
        out.write("</script>\n");
        out.write("\n");
        out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
        out.write("\n");
        out.print(UtilBean.getToolbarPos(austinContext));
        out.write("\n");
        out.write("\n");
        out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n");
        out.write("\n");
        out.write("<style type=\"text/css\">\n");
        out.write(".coolButton\t{width: 20; height: 20; margin: 1px;}\n");
        out.write("</style>\n");
        out.write("\n");
        out.write("</head>\n");
        out.write("\n");
        out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    // Breadcrumb construction: q starts with the current page's name as the last cell. Each pass
    // of the loop puts an ancestor's link and a separator in front of what was built so far.
    TopMenu2 topMenu; IColorScheme color; 
    
    StringBuffer p = new StringBuffer();
    StringBuffer q = new StringBuffer();

    topMenu = austinContext.getMenu(subMenu);
    color = austinContext.getGUIContext().getColorScheme(topMenu.getColorSchemeName());
    p.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
    q.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    q.append("<b><font color='#111111'>");
    q.append(topMenu.getMainPageName(austinContext));
    q.append("</font></b></td>");
    // For page C under B under A, the first pass gives "B link, separator, C". The second pass
    // reaches A, which has no parent, so its plain name is used, and q becomes "A, separator, B,
    // separator, C".
    while( topMenu.getParentMenu() != null ) {
        topMenu = topMenu.getParentMenu();
        String name = null == topMenu.getParentMenu() ? topMenu.getName() : topMenu.getMainPageName(austinContext);
        StringBuffer temp = q;
        q = new StringBuffer();
        q.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
        q.append(austinContext.getPageURL(topMenu.getMainPageId()));
        q.append("'><b><font color='#111111'>");
        q.append(name);
        q.append("</font></b></a></td>");
        q.append("<td valign='middle'>" + color.getSeparatorImgTag(austinContext) + "</td>");
        q.append(temp);
    }
    p.append(q);
    p.append("</tr></table>");

        out.write("\n");
        out.write("\n");
        out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n");
        out.write("\n");
        out.write("<script language='JavaScript'>\n");
        out.write("\n");
        out.write("var page_bookmark_mylinks_extra = '';\n");
        out.write("var page_bookmark_mylinks_title = '';\n");
        out.write("var page_bookmark_mylinks_submenu_id = '';\n");
        out.write("var page_bookmark_mylinks_groupid = '';\n");

  // Pages that can be added or bookmarked register a link with the left frame's recently-visited
  // list. This happens only if the nested frames and that object exist when the script runs.
  if (austinContext.getPageAddFlag(subMenu) || austinContext.getPageBookmarkableFlag(subMenu)) {
    String pLink = "<a class=popupMenu target=rightframe href=\"" + austinContext.getPageURL(subMenu) + "\">" + "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" + austinContext.getPageTitle(subMenu) + "</td></a>";

        out.write("\n");
        out.write("   page_bookmark_mylinks_submenu_id = '");
        out.print(austinContext.getPageId(subMenu));
        out.write("';\n");
        out.write("   var trigoframe = top.frames[0];\n");
        out.write("    if (trigoframe != null)\n");
        out.write("    {\n");
        out.write("        var contentframe = trigoframe.frames[0];\n");
        out.write("        if (contentframe != null)\n");
        out.write("        {\n");
        out.write("           var leftfrm = contentframe.frames[0];\n");
        out.write("           if (leftfrm != null\n");
        out.write("               && leftfrm.LastVisitedModule != null\n");
        out.write("               && leftfrm.LastVisitedModule.instance != null)\n");
        out.write("           {\n");
        out.write("               leftfrm.LastVisitedModule.instance.addLink('");
        out.print(subMenu);
        out.write("', '");
        // The anchor markup contains double quotes, so it is escaped before it goes inside the
        // single-quoted JavaScript string.
        String tempLink = StringUtils.escapeForJS(pLink); // to escape special character " in javascript
        out.print(tempLink);
        out.write("');\n");
        out.write("           }\n");
        out.write("        }\n");
        out.write("    }\n");

  }

        out.write("\n");
        out.write("\n");
        // Puts the breadcrumb table into the parent document's "path_of_active_page" element, if
        // that element exists.
        out.write("if (window.parent)\n");
        out.write("{\n");
        out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
        out.write("    {\n");
        out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
        out.print(p.toString());
        out.write("\";\n");
        out.write("    }\n");
        out.write("}\n");
        out.write("\n");
        out.write("</script>\n");
        out.write("\n");

	// Hidden fields with the numeric and string page id for the scripts and forms on this page.
	out.println("<input type=hidden name=pageId value='" + subMenu +"'>");
	out.println("<input type=hidden name=pageStr value='" + austinContext.getPageId(subMenu) +"'>");

austinContext.getPerfLog().end("Page::Header::" + austinContext.getPageURL(subMenu));
austinContext.getPerfLog().begin("Page::Body::" + austinContext.getPageURL(subMenu));

// A refused page shows only the warning. Setting the context valid again afterwards means the next
// request starts from a valid state and is checked afresh.
if ( !austinContext.isValid() ) {
        out.println(austinContext.getGUIContext().getLook().startParagraph(subMenu, austinContext.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
        out.println(austinContext.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
        out.println(austinContext.getGUIContext().getLook().endParagraph());
	austinContext.setValid(true);	
}else{


        out.write("\n");
        out.write("\n");
        out.write("<script>\n");
        // Passes localised, JS-escaped messages to client code through the global SMARTRENDERER
        // object.
        out.write("function smartrenderer()\n");
        out.write("{\n");
        out.write("  this.SYNC_FAIL_JS = \"");
        out.print(StringUtils.escapeForJS(austinContext.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
        out.write("\";\n");
        out.write("  this.ITEM_MODIFIED_JS = \"");
        out.print(StringUtils.escapeForJS(austinContext.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
        out.write("\";\n");
        out.write("  return this;\n");
        out.write("}\n");
        out.write("\n");
        out.write("var  SMARTRENDERER = smartrenderer();\n");
        out.write("\n");
        out.write("//to indicate if current user is in bidi region. \n");
        out.write("var isBidiUser = ");
        out.print( LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()) ? "true" : "false");
        out.write(";\n");
        out.write("\n");
        out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
        out.write("//input more chars and then convert them to the final string.\n");
        out.write("var ignoreLengthCheck = ");
        // The client-side length check is switched off only when the default locale is exactly
        // "ja_JP".
        out.print(Const.DEFAULT_LOCALE.equals("ja_JP")? "true" : "false");
        out.write(";\n");
        out.write("\n");
        out.write("</script>\n");
        out.write("\n\n\n");

    // Request state for this page. Missing or non-numeric ids become -1 and missing strings become
    // "". For example, a first visit without ctm_id gives ctmId = -1.
    String doit = StringUtils.checkString(fuzaoRequest.getParameter("doit"), "");
    int ctmId = StringUtils.checkInt(fuzaoRequest.getParameter("ctm_id"), -1);
    int cmdId = StringUtils.checkInt(fuzaoRequest.getParameter("cmd_id"), -1);
    int fileSpecId = StringUtils.checkInt(fuzaoRequest.getParameter("file_spec_id"), -1);
    int catTreeId = StringUtils.checkInt(fuzaoRequest.getParameter("cat_tree_id"), -1);
    String fileAttribute = StringUtils.checkString(fuzaoRequest.getParameter("file_attribute"), "");
    String name = StringUtils.checkString(fuzaoRequest.getParameter("ctm_map_name"), ""); 

    // Saves the map in one transaction. A new map (ctmId -1) takes the next sequence value, and an
    // existing map has its row deleted and reinserted under the same id, so the save is a full
    // replace.
    if( "submit_ctm".equals(doit) ) {
        austinContext.getDBContext().useTransaction();
        try {   
            if (ctmId == -1) {
                ctmId = GenCtgCtmCategorizationMapTable.getSequence(austinContext);
            } else {
                // remove the old map entry
                GenCtgCtmCategorizationMapTable.delByCategoryMapId(austinContext, austinContext.getCompanyId(), ctmId);
                
            }
            
            // Commas in the file attribute list are stored as "|". For example, "3,7" is stored as
            // "3|7".
            GenCtgCtmCategorizationMapTable.insertAll(austinContext, new GenCtgCtmCategorizationMap(austinContext.getCompanyId(), ctmId, 
                                                            name, fileSpecId, catTreeId, fileAttribute.replace(',', '|'), 1));   
            
            austinContext.getDBContext().commit();

            out.println(UtilBean.showResult(austinContext, austinContext.getMessage(ResourceList.CATEGORY_INFO_CAT_MAP_SUCCESS_ADD_UPDATE).toString()));
            // After a successful save the page continues in edit mode for the same ctmId. On
            // failure doit stays "submit_ctm", so neither editOK nor insertMode is set further
            // down.
            doit = "edit_ctm";
        } catch (Exception ae) {
            austinContext.getDBContext().rollback();
            out.println(UtilBean.showError(austinContext, austinContext.getMessage(ResourceList.CATEGORY_INFO_INSERT_UPDATE_FOR_CATEGORY_MAP_FAIL, new Object[] {name}).toString(), ae));
        }
    }
    
    //
    // Delete rule
    //
    
    if( rDELE.equals(doit) && cmdId != -1) {
        // Deletes one rule: its category links first, then the detail row, committed together.
        // Only AustinException is rolled back here, and other errors reach the page-level error
        // handler.
        austinContext.getDBContext().useTransaction();

        try {  
            GenCtgCmcCategmapCategoriesTable.delByDetailId(austinContext, austinContext.getCompanyId(), cmdId);
            
            GenCtgCmdCategmapDetailTable.delByDetailId(austinContext, austinContext.getCompanyId(), cmdId);

            austinContext.getDBContext().commit();
            
            // After the delete, the page shows the map in edit mode again, so the rule list is
            // reloaded without the deleted row.
            doit = "edit_ctm";
        } catch (AustinException ae) {
            austinContext.getDBContext().rollback();
            out.println(UtilBean.showError(austinContext, austinContext.getMessage(ResourceList.CATALOG_ERROR_COULD_NOT_DEL_CATEGORIZATION_DETAIL).toString(), ae));
        }
    }           
    
    // Backlinks
    BackLink link = new BackLink(fuzaoRequest);
    ButtonList buttons = new ButtonList();
    buttons.addButton(austinContext, link);
    
    BackLink link1;
    
    // Adds this page to the chain as "map detail in edit mode" for the current ctmId and cmdId.
    // The rule-detail page can use it to return to this map's rule list.
    link1 = link.addNewLink(Tools.getURL(austinContext, subMenu), 
        austinContext.getMessage(ResourceList.CATEGORY_INFO_CATEGORY_MAP_DETAIL).toString(), "<input type=hidden name=doit value=edit_ctm>" +
                    "<input type=hidden name=ctm_id value=" + ctmId + ">" +
                    "<input type=hidden name=cmd_id value=" + cmdId + ">");

    // "edit_ctm" enables the rule buttons and "inse_ctm" also switches to the entry form. A plain
    // view (doit "") sets neither, so no New, Edit or Delete buttons are added.
    boolean editOK = "edit_ctm".equals(doit) || "inse_ctm".equals(doit);
    boolean insertMode = "inse_ctm".equals(doit);
    
    //
    // Print selection form
    //
    out.println("<form method=post name=cmd_sel_form action='" + Tools.getURL(austinContext, subMenu) + "'>");
    
    // Except when inserting, the stored map row replaces the values from the request. Tree, spec,
    // attribute and name therefore always come from the database in view and edit modes.
    if( !"inse_ctm".equals(doit) ) { // let us load up the form if we are not inserting...
        GenCtgCtmCategorizationMap ctm = 
            GenCtgCtmCategorizationMapTable.getByCategoryMapId(austinContext, austinContext.getCompanyId(), ctmId);
        catTreeId = ctm.getCattreeId();
        fileSpecId = ctm.getFilespecId();
        fileAttribute = StringUtils.checkString(ctm.getDeffileAttr(), "");
        name = ctm.getCategmapName();
    } 
    
    // Two-column property table: editable inputs in insert mode, plain names otherwise. The name
    // is HTML-escaped because it goes inside a quoted value attribute.
    TableBean tb = new TableBean(fuzaoRequest, austinContext, subMenu, austinContext.getMessage(ResourceList.CATEGORY_INFO_CATEGORIZATION_MAP).toString(), 2, null, null, "");
    String[] cols = new String[2];
    String[] buttonsCols = new String[1];
    
    cols[0] = "Map Name";
    cols[1] = insertMode ? "<input type='text' name='ctm_map_name' size=40 value='" + StringUtils.escapeForHTML(name) + "'>" : name;
    tb.addRow(cols);
    
    cols[0] = "File Specification";
    // In insert mode this offers a selector limited to file specifications and preselects the
    // current id. Otherwise it shows the spec name for that id.
    cols[1] = insertMode ? new SpecsCtrl(austinContext, "file_spec_id", fileSpecId + "", SpecTypeEnum.FILE_SPEC_ENUM, false).toString() :
    									   austinContext.getCatalogMgr().getSpecNameById(fileSpecId);
    tb.addRow(cols);

    cols[0] = "Hierarchy";
    cols[1] = insertMode ? CatalogCtrls.newDropDownCategoryTrees(austinContext, "cat_tree_id", catTreeId).toString() : austinContext.getCatalogMgr().getCategoryTreeNameById(catTreeId);
    tb.addRow(cols);

    // In insert mode, the commit button runs update_ctm on the client, which checks that a name is
    // present before it submits.
    if( insertMode ) {
        buttonsCols[0] = "<center>" + UtilBean.getSubmitButtonJS(austinContext, austinContext.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON), "onclick='update_ctm(); return false'", true, null) + "</center>";
        tb.addRow(buttonsCols, new String[] {"colspan=2"});    	
    }
    
    out.println(tb.displayTable() + "<br><br>");

    // Loads the rules of the map. This also runs in insert mode, where ctmId may still be -1.
    GenCtgCmdCategmapDetail[] cmds = GenCtgCmdCategmapDetailTable.getByMapId(austinContext, austinContext.getCompanyId(), ctmId);
    
    // The rule tables, rule buttons, hidden state fields and end of the selection form are written
    // only outside insert mode.
    if (!insertMode) {
        // output rules table
        if (cmds.length < 1) {
            out.println("No mapping rules found.<br><br>");
        } else {
            // A map with a default file attribute uses four columns. A map without one uses five,
            // with an extra column listing each rule's own file attributes by name.
            if (!"".equals(fileAttribute)) {
                String col_w []  = new String[4];
                cols = col_w;
                
                // populate column titles
                int col=0;
                // The untitled first column holds the radio buttons that select a rule.
                cols[col++] = "";           
                cols[col++] = "Regular Expression";
                cols[col++] = "Expression";
                cols[col++] = "Categories Mapped To";
                
                // create table plus the first row which is a list title
                TableBean tebe = new TableBean(fuzaoRequest, austinContext, subMenu, austinContext.getMessage(ResourceList.CATEGORY_INFO_MAPPING_DETAILS).toString(), cols.length, cols, null, "");
                
                // add all categorization map details (one per row)
                for (int sh = 0; sh < cmds.length; sh++) {
                    int nextCol = 0;
                    // The radio value is the rule's detail id. submit_action_form reads the
                    // selected one and do_submit copies it into cmd_id.
                    cols[nextCol++] = "<input type=radio name=radio_cmd_id value='"+ 
                                          cmds[sh].getDetailId() + "'>";
                    
                        
                    cols[nextCol++] = cmds[sh].getIsregexp();               
                    cols[nextCol++] = cmds[sh].getExpression();             
                    
                    // entry mapped categories
                    GenCtgCmcCategmapCategories[] cmcs = GenCtgCmcCategmapCategoriesTable.
                        getByDetailId(austinContext, austinContext.getCompanyId(), cmds[sh].getDetailId());
                    
                    // A rule that maps to no categories shows the "none selected" message in place
                    // of a list.
                    if (cmcs.length < 1) {
                        cols[nextCol] = austinContext.getMessage(ResourceList.SELECTBEANS_INFO_NONE_SELECTED).toString();
                    } else {        
                        // ok, got the categories, format them into a list...
                        TableBean catTable = new TableBean(null, austinContext, subMenu, "", 1, null, null);
                        catTable.setType(1);
                        
                        int catId;
						// Category ids are turned into names through the map's tree, loaded from
						// catTreeId. Each name becomes one row of a one-column inner table.
						ICategoryTree catTree = austinContext.getCatalogMgr().getCategoryTreeById(catTreeId);
                        for (int i = 0; i < cmcs.length; i++) {
                            catId = cmcs[i].getCategoryId();
                            catTable.addRow(new String[] {catTree.getCategory(catId).getName()});        
                        }
                        cols[nextCol] = catTable.displayTable();
                    } 
                    tebe.addRow(cols);
                }
                out.println(tebe.displayTable() );
            } else {
                String col_w []  = new String[5];
                cols = col_w;
                
                // populate column titles
                int col=0;
                cols[col++] = "";           
                cols[col++] = austinContext.getMessage(ResourceList.CATEGORY_INFO_FILE_ATTRIBUTE).toString();
                cols[col++] = austinContext.getMessage(ResourceList.CATEGORY_INFO_REGEXP).toString();
                cols[col++] = austinContext.getMessage(ResourceList.CATEGORY_INFO_KEY_WORDS).toString();
                cols[col++] = austinContext.getMessage(ResourceList.CATEGORY_INFO_CATEGORIES_MAPPED_TO).toString();
                
                // create table plus the first row which is a list title
                TableBean tebe = new TableBean(fuzaoRequest, austinContext, subMenu, austinContext.getMessage(ResourceList.CATEGORY_INFO_MAPPING_DETAILS).toString(), cols.length, cols, null, "");
                
                // add all categorization map details (one per row)
                for (int sh = 0; sh < cmds.length; sh++) {
                    int nextCol = 0;
                    cols[nextCol++] = "<input type=radio name=radio_cmd_id value='"+ 
                                          cmds[sh].getDetailId() + "'>";
                    
                    // A rule's file attributes are stored as "|"-separated node indices. For
                    // example, "2|5" lists the names of spec nodes 2 and 5. An empty value shows
                    // "none selected", and a non-numeric token makes parseInt throw, which ends in
                    // the page error handler.
                    StringTokenizer st = new StringTokenizer(cmds[sh].getFileAttr(), "|");
                    if (!st.hasMoreTokens()) {
                        cols[nextCol++] = austinContext.getMessage(ResourceList.GENERAL_INFO_NONE_SELECTED).toString();
                    } else {
                        int idx;
                        TableBean fileAttrTable = new TableBean(null, austinContext, subMenu, "", 1, null, null);
                        fileAttrTable.setType(1);
                        
                        // Node names are resolved in the map's file spec, loaded once for each
                        // rule that has attributes.
                        ISpec spec = austinContext.getCatalogMgr().getSpecById(fileSpecId);
                        
                        while (st.hasMoreTokens()) {                    
                            idx = Integer.parseInt(st.nextToken());
                            fileAttrTable.addRow(new String[] {spec.getINode(idx).getName()});
                        }
                        cols[nextCol++] = fileAttrTable.displayTable(); 
                    }               
                        
                    cols[nextCol++] = cmds[sh].getIsregexp();               
                    cols[nextCol++] = cmds[sh].getExpression();             
                    
                    // entry mapped categories
                    GenCtgCmcCategmapCategories[] cmcs = GenCtgCmcCategmapCategoriesTable.
                        getByDetailId(austinContext, austinContext.getCompanyId(), cmds[sh].getDetailId());
                    
                    if (cmcs.length < 1) {
                        cols[nextCol] = austinContext.getMessage(ResourceList.SELECTBEANS_INFO_NONE_SELECTED).toString();
                    } else {        
                        // ok, got the categories, format them into a list...
                        TableBean catTable = new TableBean(null, austinContext, subMenu, "", 1, null, null);
                        catTable.setType(1);

                        int catId;
						ICategoryTree catTree = austinContext.getCatalogMgr().getCategoryTreeById(catTreeId);
                        for (int i = 0; i < cmcs.length; i++) {
                            catId = cmcs[i].getCategoryId();
                            catTable.addRow(new String[] {catTree.getCategory(catId).getName()});        
                        }
                        cols[nextCol] = catTable.displayTable();
                    } 
                    tebe.addRow(cols);
                }
                out.println(tebe.displayTable() + "<br><br>");
            }
        }

	    // Edit mode always gets a New button that submits the add_new_rule form. Edit and Delete
	    // are added only if at least one rule exists for a radio button to select.
	    if (editOK) {
	        buttons.addButton(UtilBean.getSubmitButton(austinContext, 
	            austinContext.getImage(ResourceList.COMMON_IMAGE_NEW_BUTTON_LONG),
	            austinContext.getMessage(ResourceList.CATEGORY_INFO_CREATE_NEW_RULE).toString(), "add_new_rule", true, 
	            austinContext.getMessage(ResourceList.CATALOG_INFO_BUTTON_STRING_NEW).toString()));
	        
	        if (cmds.length > 0) {
	            buttons.addButton(UtilBean.getSubmitButtonJS(austinContext, 
	                    austinContext.getImage(ResourceList.COMMON_IMAGE_EDIT_BUTTON_LONG),
	                    austinContext.getMessage(ResourceList.CATEGORY_INFO_EDIT_SELECTED_RULE).toString(), 
	                    "onClick='submit_action_form(\"" + rEDIT + "\"); return false'", true, 
	                    austinContext.getMessage(ResourceList.CATALOG_INFO_BUTTON_STRING_EDIT).toString() ));
	            
	            
	            buttons.addButton(UtilBean.getSubmitButtonJS(austinContext, 
	                    austinContext.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON_LONG),
	                    austinContext.getMessage(ResourceList.CATEGORY_INFO_DELETE_SELECTED_RULE).toString(),
	                    "onClick='submit_action_form(\"" + rDELE + "\"); return false'", true, 
	                    austinContext.getMessage(ResourceList.CATALOG_INFO_BUTTON_STRING_DELETE).toString() ));
	        }       
	    }       

        // insert/edit existing ctm hiding fields
        out.write("\n\n<input type=hidden name=doit>\n");
        out.write("<input type=hidden name=cmd_id>\n");
        out.write("<input type=hidden name=ctm_id value='" + ctmId + "'>\n");
        out.write("<input type=hidden name=cat_tree_id value='" + catTreeId + "'>\n");
        out.write("<input type=hidden name=file_spec_id value='" + fileSpecId + "'>\n");
        out.write("<input type=hidden name=file_attribute value='" + fileAttribute + "'>\n");
        // The back-link fields are written into the form. update_ctm and do_submit assign
        // f.sBackLink, so the form needs that field.
        out.print(link.getIntoForm());
        out.write("\n</form>\n");
        // The button bar is printed after the form closes. Its script buttons reach the form by
        // name.
        out.print(buttons);
        out.write("\n");
    }

        out.write("\n");
        out.write("\n");
        out.write("<p>\n");
        out.write("\n");
        // Form that starts a new rule on the rule-detail page. It carries the insert code, the
        // map's ids and default attributes, and link1's back-link fields so that page can return
        // here in edit mode.
        out.write("<form method=\"post\" name=add_new_rule action=\"");
        out.print(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_CTM_RULE_DETAIL));
        out.write("\" onsubmit='return true'>\n");
        out.write("<input type=hidden name=doit value='");
        out.print(rINSE);
        out.write("'>\n");
        out.write("<input type=hidden name=ctm_id value='");
        out.print(ctmId);
        out.write("'>\n");
        out.write("<input type=hidden name=cat_tree_id value='");
        out.print(catTreeId);
        out.write("'>\n");
        out.write("<input type=hidden name=file_spec_id value='");
        out.print(fileSpecId);
        out.write("'>\n");
        out.write("<input type=hidden name=file_attribute value='");
        out.print(StringUtils.escapeForHTML(fileAttribute));
        out.write("'>\n");
        out.print(link1.getIntoForm());
        out.write("\n");
        out.write("</form>\n");
        out.write("\n");
        out.write("<script language=\"JavaScript\">\n");
        out.write("// checkbox related stuff\n");
        // Without a selected radio button nothing is submitted and an error is shown.
        // get_selected_radio is not defined here and comes from the shared scripts.
        out.write("function submit_action_form(type)\n");
        out.write("{\n");
        out.write("    var f = document.cmd_sel_form;\n");
        out.write("    var sel_radio = get_selected_radio(f.radio_cmd_id);\n");
        out.write("    if (sel_radio == null)\n");
        out.write("    {\n");
        out.write("        showError('You must select a categorization mapping detail.');\n");
        out.write("        return;\n");
        out.write("    }\n");
        out.write("    do_submit(type, sel_radio.value);\n");
        out.write("}\n");
        out.write("\n");
        // Sets doit to "submit_ctm", sets the back link to the current entry, and refuses an empty
        // name. The ctm_map_name field is only written in insert mode.
        out.write("function update_ctm()\n");
        out.write("{\n");
        out.write("    var f = document.cmd_sel_form;\n");
        out.write("    f.doit.value='submit_ctm';\n");
        out.write("    f.sBackLink.value = '");
        out.print(link.getCurrent());
        out.write("';\n");
        out.write("    if (f.ctm_map_name.value == \"\")\n");
        out.write("    {\n");
        out.write("        showError('");
        out.print(austinContext.getMessage(ResourceList.CATEGORY_ERROR_MUST_ENTER_NAME_FOR_CATEGORY_MAPPING).toString());
        out.write("');\n");
        out.write("        return;\n");
        out.write("    }\n");
        out.write("    f.submit();\n");
        out.write("}\n");
        out.write("\n");
        // Edit sends the rule to the rule-detail page with link1 as the back link. Delete posts
        // back to this page with rDELE after a confirm, and the server acts only when cmd_id is
        // not -1.
        out.write("function do_submit(type, cmd_id)\n");
        out.write("{\n");
        out.write("    var f = document.cmd_sel_form;\n");
        out.write("    f.cmd_id.value = cmd_id;\n");
        out.write("\n");
        out.write("    if (type == '");
        out.print(rEDIT);
        out.write("')\n");
        out.write("    {\n");
        out.write("        f.doit.value ='");
        out.print(rEDIT);
        out.write("';\n");
        out.write("        f.sBackLink.value = '");
        out.print(link1.getCurrent());
        out.write("';\n");
        out.write("        f.action = '");
        out.print(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_CTM_RULE_DETAIL));
        out.write("';\n");
        out.write("    }\n");
        out.write("    else if (type == '");
        out.print(rDELE);
        out.write("')\n");
        out.write("    {\n");
        out.write("        f.doit.value ='");
        out.print(rDELE);
        out.write("';\n");
        out.write("        f.action = '");
        out.print(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_CTM_DETAIL));
        out.write("';\n");
        out.write("        f.sBackLink.value = '");
        out.print(link.getCurrent());
        out.write("';\n");
        out.write("        if (!confirm('");
        out.print(austinContext.getMessage(ResourceList.CATEGORY_INFO_SURE_WANT_TO_DELETE_SELECTED_RULE).toString());
        out.write("'))\n");
        out.write("            return;\n");
        out.write("    }\n");
        out.write("    else\n");
        out.write("    {\n");
        out.write("        alert (\"invalid type: \" + type);\n");
        out.write("        return;\n");
        out.write("    }\n");
        out.write("    f.submit();\n");
        out.write("}\n");
        out.write("\n");
        out.write("</script>\n");
        out.write("\n");
        // Appends the shared form that TableBean provides for this page, after the page-specific
        // forms and scripts.
        out.print(TableBean.displayForm(austinContext, fuzaoRequest, subMenu));
        out.write("\n\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n\n\n<!-- start footer -->\n\n");
}

// Closes the body timing entry whether the content or the no-privilege warning was shown.
austinContext.getPerfLog().end("Page::Body::" + austinContext.getPageURL(subMenu));


        out.write("\n");
        out.write("\n");
        out.write("<script>\n");
        // Computes client time from initialTime and appends the server time, so both figures end
        // up in sPerformance.
        out.write("if (null != initialTime)\n");
        out.write("{\n");
        out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
        out.write("}\n");

try
{
    // Stops the server timer and records its value in the page's performance statistics. Any
    // failure is only printed, so the footer and closing tags are still written.
    timer.stop();
    out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
    AustinPerformance.update(subMenu, timer.getDiff());
}
catch(Throwable tTimer)
{
    tTimer.printStackTrace();
}

        out.write("\n");
        out.write("// alert(sPerformance);\n");
        out.write("</script>\n");
        out.write("\n");
        // Bottom row of the current look, after the timing script and before the body closes.
        out.println(austinContext.getGUIContext().getLook().displayBottomRow(subMenu));
        out.write("\n");
        out.write("\n");
        out.write("</body>\n");
        out.write("</html>\n");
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
	        // The default error response is a script that moves the top window to the static error
	        // page, passing the user's locale setting or an empty value.
	        String sLocale = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"),"");
	        String sErrorDialog = new StringBuffer()
	          .append("<script language=\"JavaScript\">\ntop.document.location.href = \"")
	          .append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR))
	          .append("?locale=" + sLocale + "\"\n")
	          .append("</script>\n")
	          .toString();
	        try {
              // Only exceptions that are not AustinException are logged here.
              if(!(t instanceof com.ibm.ccd.common.error.AustinException)) {
                Logger.getLogger("jsp.footer").error("Not an AustinException", t);
              }
              // When the exception_visible setting is "true" and the user is an Austin user, the
              // stack trace is shown as an HTML error in place of the redirect.
              if ("true".equals(com.ibm.ccd.common.util.Configuration.getValue("exception_visible", "")) && austinContext.isAustin()) {
                    // transform the exception into HTML and show it in the error div
                    CharArrayWriter caw = new CharArrayWriter(1000);
                    PrintWriter pw = new PrintWriter(caw);
                    t.printStackTrace(pw);
                    sErrorDialog = UtilBean.showError(austinContext, caw.toString());
                    pw.close();
              }  
            } 
            catch (Throwable tTmp) { } 
            finally { 
                // Failures while building the error view are ignored, and whichever dialog was
                // built is always printed.
                out.println(sErrorDialog); 
            }
          } 
          finally {
              // Runs after every outcome of the page body. It cleans up the request's database
              // work, ends the page timing, then stores the performance log in a new transaction
              // and commits it.
              try { 
                  austinContext.getDBContext().cleanUp();
              austinContext.getPerfLog().end("Page::" + austinContext.getPageURL(subMenu));
              austinContext.getDBContext().useTransaction();
              // dump returns the id of the stored profile. It is offered as a popup link only when
              // the session holds "PERF_POPUP".
              int profileId = austinContext.getPerfLog().dump();  
              try {
                  if ( austinContext.getSessionContext().getFromSession("PERF_POPUP") != null && showProfile ) {
                  String url = com.ibm.ccd.common.menu.Tools.getURL(austinContext, com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" 
                                                                                       + String.valueOf(profileId);
                  String linkToPopup = UtilBean.getSubmitButtonJS(austinContext, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
                  out.println(UtilBean.showResult(austinContext, "Profile info for " + String.valueOf(profileId) + " ready at " + linkToPopup));
                } 
              }
              catch(Throwable tPopup) {Logger.getLogger("jsp.footer").error("Could not display popup", tPopup);}  
              austinContext.getDBContext().commit();
              }
              catch(Throwable tDBCleanup) {
              	// If storing the profile fails, that transaction is rolled back and logged. The
              	// inner finally cleans up the connection either way.
              	austinContext.getDBContext().rollback();
                tDBCleanup.printStackTrace();
                Logger.getLogger("jsp.footer").error("Performance: rollback", tDBCleanup);
              }
              finally {austinContext.getDBContext().cleanUp();}
                  // Unregisters the thread registered at the start of the request, even after
                  // errors.
                  FuzaoThread.unregisterThread();
          }
        // Any forward recorded in the GUI context while this request ran is carried out here,
        // after cleanup, with the stored parameters added as a query string.
        if( null != austinContext && null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet() )
        {
            // forward to next jsp
            StringBuffer sbParams = new StringBuffer("");
            HashMap hmForward = austinContext.getGUIContext().getJSPForwardParams(); 
            if ((null != hmForward) && (hmForward.size() > 0))
            {
                // add parameters
                Iterator it = hmForward.entrySet().iterator();
                int iCount = 0;
                while(it.hasNext())
                {
                    Map.Entry pairs = (Map.Entry)it.next();
                    String sKey = (String)pairs.getKey();
                    String sValue = (String)pairs.getValue();        
    
                    // The first pair is joined with "?" and later ones with "&". For example,
                    // {a=1, b=2} gives "?a=1&b=2", in the map's iteration order.
                    if( iCount == 0)
                        sbParams.append(new StringBuffer().append("?").append(sKey).append("=").append(sValue).append("").toString());
                    else
                        sbParams.append(new StringBuffer().append("&").append(sKey).append("=").append(sValue).append("").toString());
                    iCount++;
                }            
            }
            // append parameters and redirect
            String sForwardURL = new StringBuffer().append(austinContext.getGUIContext().getJSPForwardURL()).append(new String(sbParams.toString().getBytes("UTF-8"),"ISO8859-1")).toString(); 

            // reset that forward info
            austinContext.getGUIContext().setJSPForwardURL(null); 

            out.clear();
            pageContext.forward(sForwardURL);
            return;
        }
    } 

        out.write("\n");
        out.write("\n");
        out.write("\n");
        } catch (Throwable t) {
          // Errors outside the inner handler discard any buffered output and are passed to the
          // container's page-exception handling.
          if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
          if (pageContext != null) pageContext.handlePageException(t);
        } finally {
          while (!_jspx_seenTags.empty()) {
            ((Tag)_jspx_seenTags.pop()).release();
          }
          // Releases the page context on every exit path, including the early return after the
          // login forward.
          if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
      }
    }
