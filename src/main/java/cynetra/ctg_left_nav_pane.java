/*
 * Renders the left navigation pane of a framed HTML page for the current session. The single
 * _jspService method gets the session-scoped AustinContext, creating it if absent, and
 * re-initializes it from the request when a trigo_login parameter is present. An invalid security
 * context forwards to the login page, and missing view access forwards to the no-privilege page.
 * Otherwise it writes the head and script includes, a header naming the user and company, a module
 * selector, and a script that rebuilds the user's saved module windows from the database. A
 * finally block closes the performance log, commits or rolls back the DB context and unregisters
 * the thread, then any forward URL left in the GUI context is followed.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.LeftPaneModuleTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenPerLftLeftnav;
import com.ibm.ccd.common.gendb.GenPerLftLeftnavTable;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webactions.gen.CatItemListWA;
import com.ibm.ccd.common.web.webactions.gen.CategoryDataEntryWA;
import com.ibm.ccd.common.web.webactions.gen.EditCategoryInDataEntryScreenWA;
import com.ibm.ccd.common.web.webactions.gen.EditCategoryWA;
import com.ibm.ccd.common.web.webactions.gen.ModifyItemInDataEntryScreenWA;
import com.ibm.ccd.common.web.webactions.gen.ModifyItemWA;
import com.ibm.ccd.common.web.webactions.gen.ModifyUserInDataEntryScreenWA;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.modules.common.LeftPane;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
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

/**
 * Servlet page whose whole request handling lives in _jspService; it keeps no per-request state in
 * fields.
 */
public class ctg_left_nav_pane extends HttpJspBase {
    
    /**
     * Page constant used for the page URL, the page id in the view-access check, the title, the
     * form action and the performance-log label; it is static, so every request shares it.
     */
    static int subMenu = ResourceList.PAGE_OBJ_CTG_LEFT_NAV_PANE;

    
    /**
     * One-time initialization guard shared by all instances, flipped the first time _jspService
     * runs.
     */
    static private boolean _jspx_inited = false;

    /**
     * Empty init hook, so the guard above only records that initialization happened.
     */
    public final void _jspx_init() throws JspException {}
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        // Drained in the outer finally, which calls release on every Tag still on the stack.
        Stack tagStack = new Stack();

        try {
            // Double-checked test: the unsynchronized read skips the lock on later requests, and
            // the re-check inside the lock keeps two first requests from both running the init
            // hook.
            if (!_jspx_inited) {
              synchronized (this) {
                if (!_jspx_inited) {
                  _jspx_init();
                  _jspx_inited = true;
                }
              }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Content type is set before the page context is created so the writer it hands out
            // uses this charset.
            response.setContentType("text/html;charset=ISO-8859-1");
            
            // Arguments are servlet, request, response, error page URL, needs-session, buffer size
            // and autoflush; the 8192-character buffer is what lets the later out.clear() calls
            // discard output before a forward, which only works while nothing has been flushed
            // yet.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

out.write("<!-- {COPYRIGHT-TOP} -\n");
out.write("- Licensed Materials - Property of Examplesoft\n");
out.write("- 5724-I68\n");
out.write("-\n");
out.write("- (C) Copyright Examplesoft 2000, 2006\n");
out.write("-\n");
out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
out.write("- disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n");
out.write("- {COPYRIGHT-END} -->\n");
out.write("\n");
out.write("\n");
out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");



// Response headers for HTML are set through HTTPUtils before the rest of the body is written.
HTTPUtils.setHttpServletResponseHeadersForHTML(response);




out.write("\n\n\n\n\n");
 
AustinContext ctx;
// Locking on the session means two concurrent requests of one session cannot each create and store
// their own context; the second one finds the bean the first stored.
synchronized(session) {
    ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if(ctx == null) {
      try {
        // Beans.instantiate uses this page's class loader to build the bean from the named class.
        ctx = (AustinContext)
        Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
      }
      catch (ClassNotFoundException exc) {
        // Both failures leave this block through the outer catch, which clears the buffer and
        // passes them to handlePageException.
        throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
      }
      // Stored in session scope under "ctx", so later requests and other pages of the same session
      // reuse this context.
      pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
	 }
}


out.write("\n");
out.write("<html ");
// Right-to-left pages get dir="RTL" when the context's locale belongs to a bidirectional region.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
out.write(" dir=\"RTL\" ");
}
out.write(">\n");



    // parse the get string into parms and add them to ctx.
    HttpServletRequest fuzreq = new FuzaoRequest(request);

    // Always true here; it only gates the performance popup in the final block.
    boolean enablePerf = true;

    // A non-null value means a login attempt, so the context is re-initialized from this request
    // before the security check below reads it.
    String login_parameter = StringUtils.checkString(fuzreq.getParameter("trigo_login"), null);
    if ( null != login_parameter )
        ctx.initializeContextFromRequest(fuzreq);

    if (!ctx.getSecurityContext().isValid()) {

        String redirectURL = null;
        // graf is true only when this page's constant equals the secure-invoker page constant.
        boolean graf = (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER);
        // For a login attempt or the secure invoker, the current URI and query string are kept,
        // e.g. "/p.jsp" with "a=1" gives "/p.jsp?a=1"; otherwise null is stored, clearing any
        // earlier forward URL.
        if ( graf || (null != login_parameter) ) {
            StringBuffer sb = new StringBuffer();

            sb.append(fuzreq.getRequestURI()).append("?").append(fuzreq.getQueryString());

            redirectURL = sb.toString();
        }

        ctx.getGUIContext().setJSPForwardURL( redirectURL );
        
out.write("\n");
 // The buffered output must be discarded before forwarding; return then skips all rendering, and
 // only the outer finally still runs.
 out.clear(); 
        pageContext.forward("" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
        return;


    } else {
        try {
            // Registration is paired with unregisterThread in the finally block, so every
            // authorized request that gets this far is unregistered again.
            FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
            // The log is reset and a span labelled "Page::" plus the page URL is opened; the
            // finally block ends the span with the same label and dumps it.
            ctx.getPerfLog().reset();
            ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));        
            // Access is denied only when the user lacks the "<page id>__view" action and the page
            // is none of the exempt pages, since all terms are joined with AND; for page id P the
            // action checked is "P__view".
            boolean no_access = ( (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
                                  (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
                                  (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"))) &&
                                  (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) &&
                                  (subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
                                  (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
                                  (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT));   
            boolean austin_only = ctx.getPageAustinOnlyFlag(subMenu);
            // A page flagged as Austin-only is also denied outside an Austin context, while page
            // ids that begin with "HELP_" (indexOf equal to 0) are never denied.
            if ((no_access || (austin_only && !ctx.isAustin())) &&
                (ctx.getPageId(subMenu).indexOf("HELP_") != 0)) {
                // The context is marked invalid and any buffered output dropped before forwarding
                // to the no-privilege page.
                ctx.setValid(false);
                out.clear();
                pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
                return;
            }
            // The GUI context records this page as the current sub menu.
            ctx.getGUIContext().setCurrentSubMenu(subMenu);
            ctx.getCompanyId();




out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n");
out.write("\n\n");

            // Any Throwable thrown while rendering the body lands in the catch below, which
            // replaces the rest of the page with an error script but still lets the closing html
            // tag be written.
            try {
     
    // If the parameter doesn't exist, ctx already has locale from session.
    if(null != fuzreq.getParameter("language")) {
        String languageParameter = fuzreq.getParameter("language");
        String country = "";
        String language = "";
        String variant = "";
        // The value is split on "_" into language, country and variant: "fr_CA" gives fr, CA and
        // ""; "en_US_POSIX" adds variant POSIX; a fourth token is ignored, and StringTokenizer
        // skips empty tokens, so "_CA" gives language "CA".
        StringTokenizer st = new StringTokenizer(languageParameter, "_");
        if(st.hasMoreTokens()) {
            language = st.nextToken();
            if(st.hasMoreTokens()) {
                country = st.nextToken();
                if(st.hasMoreTokens()) {
                    variant = st.nextToken();
                }
            }
        }
        Locale langLocale = new Locale(language, country, variant);
        // Because the context is session scoped, the chosen locale stays in effect for later
        // requests that omit the parameter.
        ctx.getLocaleContext().setLocale(langLocale);
    }

 
out.write("\n\n");

out.write("<html ");
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
out.write(" dir=\"RTL\" ");
}
out.write(">\n<head>\n<title>");
// The title comes from Tools.displayTitle for this page's constant.
out.print(Tools.displayTitle(ctx, subMenu));
out.write("</title>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE);
out.write("\">\n");
out.print(UtilBean.getHeadFont());
out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n<script src=\"/js/tools.js\"></script>\n\n");

out.write("\n<script>\n");

// Client script: left_frame_col keeps the parent frameset's column sizes, toggleContents(false)
// saves them and collapses the left column to "0,*", toggleContents(true) restores them, and each
// call flips toggle.
out.write("var left_frame_col = parent.document.all.top_frameset.cols;\n");
out.write("var toggle = false;\n\n");
 
// Hide the left hand frame instead of the table of contents ...

out.write("function toggleContents(bool)\n");
out.write("{\n");
out.write("    if (bool)\n");
out.write("        parent.document.all.top_frameset.cols = left_frame_col; // Display the table of contents\n");
out.write("    else\n");
out.write("    {\n");
out.write("        left_frame_col = parent.document.all.top_frameset.cols;\n");
out.write("        parent.document.all.top_frameset.cols = \"0,*\";\n");
out.write("    }\n");
out.write("    // Hide the table of contents\n");
out.write("    //(\"<td><a href='' onclick='toggleContents(toggle); return false;'><img src='/images/newlook/toggle_left_nav_bar.gif' height=18 width=7 border='0'></a></td>\");\n");
out.write("    toggle = !toggle;\n");
out.write("}\n"); 
out.write("</script>\n");

out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n");
out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n");
out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n");
out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n");

out.write("<script>\n");


out.write("function nyi() { alert('not yet implemented');}\n");
// Menus use the winxp skin and wait 250 ms before opening or closing a submenu.
out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
out.write("Menu.prototype.showTimeout = 250;\n");
out.write("Menu.prototype.closeTimeout = 250;\n");
out.write("</script>\n\n\n");



out.write("\n\n");
// Look-specific stylesheet and application font follow the fixed includes so they apply after
// them.
out.print(ctx.getGUIContext().getLook().getStyleSheet());
out.write("\n\n");
out.print(UtilBean.getAppFont(ctx));
out.write("\n\n");
out.write("</head>\n");
// On resize the navigation div's horizontal overflow is reset to auto whenever something has
// changed it.
out.write("<body bgcolor=\"#ffffff\" onload='doInitialStuff()' leftmargin=0 rightmargin=0 topmargin=0 bottommargin=0 marginwidth=0 marginheight=0 onresize=\"if(document.all.catnavdiv.style.overflowX !=  'auto')document.all.catnavdiv.style.overflowX = 'auto';\">\n");
out.write("<table border=0 cellspacing=0 cellpadding=0 width='100%' height='100%'>\n");
out.write("<tr>\n");
out.write("<td height=18 width=100%>\n\n");

out.write("<table border=0 cellspacing=0 cellpadding=0 width=100%>\n");
out.write("<td height=18 width=100% bgcolor='c4c4c4' align=right>\n\n");

 
{
	String buffer = "";
	// The header cell shows "first last @ company"; every value is HTML-escaped before it is
	// appended.
	String ldapFlagValue=ctx.getSecurityContext().getLdapFlag();
	StringBuffer loggedinuser = new StringBuffer(); 

	loggedinuser.append("<table border='0' cellspacing='0' cellpadding='0' width='100%'>"); 
	loggedinuser.append(" <tr>");
	loggedinuser.append( "<td nowrap align='left'>&nbsp;&nbsp;<font size='1' color='333333'><b>"); 

	// With the LDAP flag "Y", names come from the LDAP manager for the user id, and both must be
	// non-empty, otherwise the username is shown instead.
	if((ldapFlagValue != null) && (ldapFlagValue.equals("Y"))){
		int usrId = ctx.getSecurityContext().getUserId();
		String lFirstName = ctx.getLDAPMgr().populateLDAPUserData(usrId).getFirstName();
		String lLastName = ctx.getLDAPMgr().populateLDAPUserData(usrId).getLastName();
		if( (lFirstName != null) && (!lFirstName.equals("")) && (lLastName != null) && (!lLastName.equals(""))){
	 	    loggedinuser.append(StringUtils.escapeForHTML(lFirstName)+ " ") ;
	 	    loggedinuser.append(StringUtils.escapeForHTML(lLastName));
		}
		else{
			loggedinuser.append(StringUtils.escapeForHTML(ctx.getSecurityContext().getUsername()));
		}
	} else {
		// Without LDAP the security context's names are used as they are, so empty names leave
		// just the separating space.
		loggedinuser.append(StringUtils.escapeForHTML(ctx.getSecurityContext().getFirstName())+ " ") ;
    	loggedinuser.append(StringUtils.escapeForHTML(ctx.getSecurityContext().getLastName()));
	}

    loggedinuser.append("&nbsp;@&nbsp;");

	// In an Austin context the effective company name becomes a link that opens the
	// PAGE_OBJ_ADM_EFF_COMPANY page in the right frame; other users see the plain company name.
	if(ctx.isAustin()) {
		loggedinuser.append( "<a target=rightframe href=" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) + ">");
		loggedinuser.append("" + StringUtils.escapeForHTML(ctx.getSecurityContext().getEffCmpName()));
                loggedinuser.append("</a>");
    }
	else {
		loggedinuser.append(StringUtils.escapeForHTML(ctx.getSecurityContext().getCompanyName()));
    }

    loggedinuser.append("          </b></font></td>");
 
	loggedinuser.append("</tr></table>"); 
	
	buffer +=loggedinuser.toString();
	out.write("" + buffer + "\n\n\n");
}


out.write("\n\n");
out.write("</td></tr></table>\n\n");
out.write("</td>\n");
out.write("</tr><tr>\n");
out.write("<td bgcolor=000000></td>\n");
out.write("</tr>\n\n");

out.write("\n<script language=\"JavaScript\">\n");
// Global pagectx object is declared before the included scripts load.
out.write("    var pagectx = new Object();\n");
out.write("</script>\n\n");

out.write("<tr bgcolor='#d4d4d4'><td>\n");

out.write("\n\n");
out.write("\n\n<script>\n");

out.write("var GB18030_enabled='");
// The configured value, "off" when unset, is written into a JavaScript string literal.
out.print(Configuration.getValue("GB18030_enabled", "off"));
out.write("';\n");
out.write("//to pass this setting to AttributePicker.js\n");
out.write("</script>\n\n");
out.write("<script src=\"/js/includefiles/cynetra/ctg_left_nav_pane_jsp_include.jsp\" ></script>\n");
out.write("\n");
 // Logger used below when a catalog named in a saved module window cannot be found.
 Logger logg = Logger.getLogger("jsp.ctg_left_nav_pane"); 
out.write("\n\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/rightpane_jsp_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/menu_jsp_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/ccdTree_js_include.jsp\" ></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/utils_js_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/Module_js_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/LeftPaneModuleWindow_js_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/bookMarks_js_include.jsp\" ></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/selectionsModule_jsp_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/lastVisitedModule_js_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/alertsModule_js_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/customPages_jsp_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/catalogExplorer_jsp_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/LeftPaneCatalogExplorer_jsp_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/catalogExplorerNode_jsp_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/organizationExplorer_jsp_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/categoryTreeExplorer_jsp_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/DataModelSearchForm_js_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/AttributePicker_js_include.jsp\"></script>\n");
out.write("<script src=\"/js/includefiles/js/HierarchyListView_js_include.jsp\"></script>\n");
out.write("<!--i18n_end                            -->\n\n");
out.write("<script language=\"JavaScript\" src=\"/js/rightpane.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/menu.jsp\"></script>\n\n");
out.write("<script language=\"JavaScript\" src=\"/js/util/Runtime.js\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/modules/utils.js\"></script>\n");
out.write("<script type=\"text/javascript\" src='/js/uicomponents/base.jsp'></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/ccdTree.js\"></script>\n\n");
out.write("<script src=\"/js/includefiles/js/XmlHttpExecutor_js_include.jsp\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/util/XmlHttpExecutor.js\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/gen/rpc/default.js\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/gen/leftpane/default.js\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/uicomponents/modules/Module.js\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/modules/HierarchyListView.js\"></script>\n\n");
out.write("<script language=\"JavaScript\" src=\"/js/DataModelSearchForm.js\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/AttributePicker.js\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/catalogExplorerNode.jsp\"></script>\n\n");

out.write("\n<script src=\"/js/includefiles/js/AttributePicker_js_include.jsp\"></script>\n");
out.write("<script src=\"/js/includefiles/js/SpecExplorer_js_include.jsp\"></script>\n");
out.write("<script src=\"/js/includefiles/js/SpecBrowser_js_include.jsp\"></script>\n");
out.write("<script src=\"/js/includefiles/js/SpecTreeNode_js_include.jsp\"></script>\n");
out.write("<script src=\"/js/includefiles/js/ColAreaExplorer_js_include.jsp\"></script>\n");
out.write("");
out.write("\n\n");
	// Every left-pane module type contributes its own script includes, so a new enum value pulls
	// in its scripts without changes here.
	LeftPaneModuleTypeEnum[] moduleEnums = LeftPaneModuleTypeEnum.getEnums();
	for (int i = 0; i < moduleEnums.length; i++) {
        StringUtils.writeScriptTags(out, LeftPane.getScriptIncludesFor(moduleEnums[i]));
    }

out.write("\n\n\n");
out.write("<script language=\"JavaScript\" src=\"/js/leftpane/LeftPaneCatalogExplorer.jsp\"></script>\n\n\n");
out.write("<script language=\"JavaScript\" src=\"/js/SpecBrowser.js\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/SpecTreeNode.js\"></script>\n\n");
out.write("<script language=\"JavaScript\" src=\"/js/DataModelSearchFormLeftNav.js\"></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/util/Utils.js\"></script>\n");
out.write("<script src=\"/js/includefiles/js/framework_js_include.jsp\" ></script>\n");
out.write("<script language=\"JavaScript\" src=\"/js/leftpane/framework.js\"></script>\n\n");
out.write("<!--i18n_begin 2004-07-24-->\n");
out.write("<script src=\"/js/includefiles/js/DataModelSearchFormLeftNav_js_include.jsp\" ></script>\n");
out.write("<script src=\"/js/includefiles/js/docStoreExplorer_jsp_include.jsp\" ></script>\n");
out.write("<script src=\"/js/includefiles/js/ResultPager_js_include.jsp\" ></script>\n");
out.write("<!--i18n_end-->\n");
out.write("<script>\n");
out.write("CATALOGEXPLORER.LOCALE ='");
// Locale string is JavaScript-escaped because it is placed inside a quoted literal.
out.print(StringUtils.escapeForJS(ctx.getLocaleContext().getLocale().toString()));
out.write("';\n");
out.write("</script>\n\n\n\n");

// Module selector starts with the options in Const.JAVA_LANG_STRING_EMPTY_ARRAY and shows no "no
// options" message; its options come from the refreshModuleList call written after the form.
SelectInputCtrl selectModuleCtrl = new SelectInputCtrl(ctx, "selectModuleCtrl", Const.JAVA_LANG_STRING_EMPTY_ARRAY, "module_list");
selectModuleCtrl.setSelectStr("" + (String)ctx.getMessage(ResourceList.GENERAL_INFO_SELECT_MODULE, null) + "");
selectModuleCtrl.setDisplayNoOptionsMessage(false);

// Localized labels are wrapped in single quotes because they are passed as JavaScript string
// arguments to renderJSButton.
String addConf = "'" + ((String)ctx.getMessage(ResourceList.CATEGORY_INFO_ADD_MODULE_LEFT_PANE)) + "'";
String refreshConf = "'" + ((String)ctx.getMessage(ResourceList.GENERAL_INFO_REFRESH_MODULE)) + "'";

// The add button passes the selector's current value to leftPaneInst.addModule; returning false
// stops the link from navigating.
String addButton = "<script>renderJSButton('<img src=\"/images/menu/leftnav_module_add.gif\" width=\"14\" height=\"14\" border=\"0\">', " +
                   addConf + ", 'onClick=\"leftPaneInst.addModule(LeftPane.getSelectModuleCtrl().value); return false;\"', 12, 'module_button', 'module_button_over', 'module_button_down');</script>";

String refreshButton = "<script>renderJSButton('<img src=\"/images/menu/leftnav_module_refresh.gif\" width=\"14\" height=\"14\" border=\"0\">'," +
                       refreshConf + ", 'onClick=\"leftPaneInst.refreshModuleList(); return false;\"', 12, 'module_button', 'module_button_over', 'module_button_down');</script>";

out.write("\n\n");
out.write("</td></tr>\n\n");
out.write("<tr><td style='border-bottom:1px solid #BBCCDD;'>\n");
out.write("   <table border='0' cellspacing='0' cellpadding='1' width='100%' bgcolor='#466480' style='border-bottom:1px solid #000000;'>\n");
out.write("     <tr valign='top'>\n");
// Form posts back to this same page's URL with doit set to "select_ctg".
out.write("       <form method='post' name='ctg_left_nav_pane_ctg_choose_form' action='");
out.print(Tools.getURL(ctx, subMenu));
out.write("' onsubmit='return true;'>\n");
out.write("       <input type=hidden name=doit value=\"select_ctg\">\n");
out.write("       <td align='left' valign='middle'><div id='moduleList'>");
out.print(selectModuleCtrl.toString());
out.write("</div></td>\n");
out.write("       <td align='left' valign='middle'>");
out.print(addButton);
out.write("</td>\n");
out.write("       <td align='left' valign='middle' width='100%'>");
out.print(refreshButton);
out.write("</td>\n");
out.write("       </form>\n");
out.write("       <script>\n");
// Runs inline right after the form so the selector is already in the document when the module list
// is refreshed.
out.write("           leftPaneInst.refreshModuleList();\n");
out.write("       </script>\n");
out.write("    </tr>\n");
out.write("  </table>\n");
out.write("</td></tr>\n\n<tr><td valign='top' height='100%'>\n\n");
out.write("<script>\n");
out.write("var dragObject = null;\n");
out.write("</script>\n\n");

// Hidden overlay divs used while dragging; targetShadow's drop handler asks for confirmation with
// localized text and then moves catToMove from its parent into the drop target.
out.write("<div style=\"position:absolute; display:none; filter:progid:DXImageTransform.Microsoft.Alpha(opacity=30)\"  id='dragContent'></div>\n\n");
out.write("<div style=\"border:0px; padding:0px;margin:0px;position:absolute; display:none; filter:progid:DXImageTransform.Microsoft.Alpha(opacity=50); background-color:rgb(168,170,181);z-index:99;\" id='shadow'>\n");
out.write("</div>\n\n");
out.write("<div ondrop=\"var n = this.srcElement; if(confirm('");
out.print(((String)ctx.getMessage(ResourceList.CATEGORY_INFO_WANT_TO_MOVE_CATEGORY)).toString());
out.write("'+catToMove.name+'");
out.print(((String)ctx.getMessage(ResourceList.CATEGORY_INFO_INTO)).toString());
out.write("'+n.name+'] ?')){n.tree.ctgExplorer.moveCategory(catToMove,catToMove.parent,n);}\" ondragenter=\"this.moved = false; window.event.returnValue=false;window.event.dataTransfer.effectAllowed='move';\" ondragover=\"window.event.returnValue=false;window.event.dataTransfer.effectAllowed='move';\" ondragleave=\"if(!this.moved){this.style.display='none';}\" style=\"border:0px; padding:0px;margin:0px;position:absolute; display:none; filter:progid:DXImageTransform.Microsoft.Alpha(opacity=50); background-color:rgb(168,170,181);z-index:99;\" id='targetShadow'>\n");
// catnavdiv is the scrolling container the module windows are rendered into; its width tracks the
// body width through a CSS expression.
out.write("</div>\n\n\n<div class='leftpanediv' id='catnavdiv' style='width:expression(document.body.clientWidth); height:100%; overflow:auto;'>\n");
out.write("</div>\n\n\n\n\n<!-- RENDER LAST SAVED  -->\n");


	int compId = ctx.getCompanyId();
    int userId = ctx.getSecurityContext().getUserId();

	// Saved module windows for this company and user, each id passed twice as the query takes
	// them.
	GenPerLftLeftnav[] windows = (GenPerLftLeftnav[]) QueryExec.getLeftNavWindowsQ( ctx, compId, userId, compId, userId).execute(GenPerLftLeftnavTable.inst());
	// Writes one JavaScript array of ModuleInfo(title, window id, maximized, state); with no
	// allowed rows the call becomes createModuleWindows([]).
	out.write("<script>leftPaneInst.createModuleWindows([\n");

	boolean first = true;
	for (int i = 0; i < windows.length; ++i) {
		String title = windows[i].getModuleMoniker();
        String window_maximized;
        // Only the exact value "Y" maps to true; any other value, including "y", gives false.
        if(windows[i].getWindowMaximized().equals("Y")) {
            window_maximized = "true";
        } else {
            window_maximized = "false";
        }

        int window_id = windows[i].getWindowId();
        String module_state = windows[i].getModuleState();
        
        String catalogExplorerPrefix = "CatalogExplorer::";

        boolean allowModule = false;
        
        // Catalog explorer modules are named "CatalogExplorer::<catalog>", so
        // "CatalogExplorer::Shoes" looks up catalog "Shoes"; every other module is allowed without
        // a check.
        if(title.startsWith(catalogExplorerPrefix)) {
            String catalogName = title.substring(catalogExplorerPrefix.length());
            
            // check catalog list view access before allowing it
            ICatalog catalog = null;
            try {
                catalog = ctx.getCatalogMgr().getCatalogByName(catalogName);
            } catch(AustinException e) {
                e.printStackTrace();
                logg.error("couldn't find catalog [" + catalogName + "]");
            }
            // The module is shown only when the catalog exists and the user has list access to the
            // catalog's object group.
            if(catalog != null && ctx.getSecurityContext().hasAccess(ObjectActionInfo.Catalog__list, catalog.getObjectGroupId())) {
                allowModule = true;       
            }
        } else {
            allowModule = true;
        }
        
        if(allowModule) {
            // first decides the separator, so two allowed rows yield "new ModuleInfo('A', 3, true,
            // 's'), new ModuleInfo('B', 4, false, '')"; title and state are JavaScript-escaped.
            out.write("" + (first?"":", ") + "new ModuleInfo('" + StringUtils.escapeForJS(title) + "', " + window_id + ", " + window_maximized + ", '" + StringUtils.escapeForJS(module_state) + "')" + "");
    		first = false;
        }
	}
    
	out.write("]);</script>\n");



out.write("\n\n\n\n</td></tr>\n\n");
out.write("<!--  end module section -->\n\n");


out.write("\n");
out.write("\n");
out.write("\n\n");
out.write("\n");
out.write("\n\n");
// Each web action writes a form targeting the right frame plus its JavaScript action, so left-pane
// scripts can open those screens in the right frame.
out.print(ModifyUserInDataEntryScreenWA.getForm(ctx, null, "rightframe"));
out.write("\n");
out.print(ModifyUserInDataEntryScreenWA.getJSAction());
out.write("\n\n");
out.print(ModifyItemWA.getForm(ctx, null, "rightframe"));
out.write("\n");
out.print(ModifyItemWA.getJSAction());
out.write("\n\n");
out.print(ModifyItemInDataEntryScreenWA.getForm(ctx, null, "rightframe"));
out.write("\n");
out.print(ModifyItemInDataEntryScreenWA.getJSAction());
out.write("\n\n\n");
out.print(EditCategoryWA.getForm(ctx, null, "rightframe"));
out.write("\n");
out.print(EditCategoryWA.getJSAction());
out.write("\n\n");
out.print(EditCategoryInDataEntryScreenWA.getForm(ctx, null, "rightframe"));
out.write("\n");
out.print(EditCategoryInDataEntryScreenWA.getJSAction());
out.write("\n\n");
out.print(CatItemListWA.getForm(ctx, null, "rightframe"));
out.write("\n");
out.print(CatItemListWA.getJSAction());
out.write("\n\n");
out.print(CategoryDataEntryWA.getForm(ctx, null, "rightframe"));
out.write("\n");
out.print(CategoryDataEntryWA.getJSAction());
out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n");
out.write("\n\n</td></tr>\n");
out.write("</table>\n");
out.write("</body>\n\n");
out.write("");

            } catch (Throwable t) {        
                // Default error output is a script that sends the top window to the static error
                // page; it is printed in the finally below even if building the alternative fails.
                String string1 = "<script language=\"JavaScript\">\n" + "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) +"\"\n" + "</script>\n";
                try {
                    // Errors that are not AustinException are logged with their stack trace.
                    if (!(t instanceof AustinException)) {
                        Logger.getLogger("jsp.footer").error("Not an AustinException", t);
                    }

                    // When exception_visible is "true" and the context is Austin, the redirect is
                    // replaced by the stack trace rendered through UtilBean.showError.
                    if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
                        CharArrayWriter error_cw = new CharArrayWriter(1000);
                        PrintWriter pw = new PrintWriter(error_cw);
                        t.printStackTrace(pw);
                        String msg = error_cw.toString();
                        string1 = UtilBean.showError(ctx, msg);
                        pw.close();
                    }

                } catch (Throwable ex) {
                    // If we got an exception something is really hosed so
                    // just use string1
                } finally {
                    out.println(string1);
                }
            }

// Written after the inner try, so the page is closed even when rendering stopped early.
out.write("\n\n</html>\n");
out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n");

        } catch (Throwable t) {
            // error page is shown in the user's configured locale
            String userLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            // Same error handling as the inner catch, but the error page URL carries the user's
            // locale setting, or an empty value when none is set.
            String string1 = "<script language=\"JavaScript\">\n" + "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + userLocale + "\"\n" + "</script>\n";
            try {
                if (!(t instanceof AustinException)) {
                    Logger.getLogger("jsp.footer").error("Not an AustinException", t);
                }

                if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
                    CharArrayWriter error_cw = new CharArrayWriter(1000);
                    PrintWriter pw = new PrintWriter(error_cw);
                    t.printStackTrace(pw);
                    String msg = error_cw.toString();
                    string1 = UtilBean.showError(ctx, msg);
                    pw.close();
                }

            } catch (Throwable ex) {
                // If we got an exception something is really hosed so
                // just use string1
            } finally {
                out.println(string1);
            }
        } finally {
            // Order matters: cleanup, close the performance span, open a transaction, dump the log
            // to get a report id, optionally show the popup, then commit; any failure rolls back,
            // and cleanup runs again in the finally.
            try {
                ctx.getDBContext().cleanUp();
                ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
                ctx.getDBContext().useTransaction();
                int perf_report_id = ctx.getPerfLog().dump(); // use try...catch!
                try {
                    // The popup appears only when PERF_POPUP is in the session; report 42, for
                    // example, links to the analysis page with "?profile_id=42".
                    if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && enablePerf) {
                        String perf_popup_url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS);
                        perf_popup_url += "?profile_id=" + perf_report_id;
                        out.println(UtilBean.showResult(ctx, "Profile info for " + perf_report_id + " ready at " + UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + perf_popup_url + "'); return false;\"", false, null)));
                    }
                } catch (Throwable t) {                    
                    Logger.getLogger("jsp.footer").error("Could not display popup", t);
                }

                ctx.getDBContext().commit(); // use try...catch!
            } catch (Throwable t) {
                ctx.getDBContext().rollback();
                t.printStackTrace();
                Logger.getLogger("jsp.footer").error("Performance: rollback", t);
            } finally {
                ctx.getDBContext().cleanUp();
            }
            // Pairs with registerJSP above and runs after the DB context has been cleaned up.
            FuzaoThread.unregisterThread();
        }
    }  // end if valid ...


    if (null != ctx) {

        if (null != ctx.getGUIContext()) {
            // A forward URL left in the GUI context by code run during this request is followed
            // after rendering.
            if (ctx.getGUIContext().isJSPForwardSet()) {
                
                // Parameters are joined in HashMap iteration order, which is unspecified: the
                // first gets "?" and the rest "&", so {a=1, b=2} may become "?a=1&b=2" or
                // "?b=2&a=1"; keys and values are appended as they are.
                StringBuffer outParms = new StringBuffer("");
                HashMap parms = ctx.getGUIContext().getJSPForwardParams();
                if ( null != parms && parms.size() > 0 ) {
                    
                    Set entrySet = parms.entrySet();
                    Iterator parmEntriesIter = entrySet.iterator();
                    int pcount = 0;
                    while( parmEntriesIter.hasNext() ) {

                        Map.Entry parmEntry = (Map.Entry) parmEntriesIter.next();
                        String key = (String) parmEntry.getKey();
                        String value = (String) parmEntry.getValue();

                        if ( 0 == pcount )
                            outParms.append("?" + key + "=" + value + "");
                        else
                            outParms.append("&" + key + "=" + value + "");
                        pcount++;

                    } // end sets
                    
                } // end paramaters
                
                // The query is turned into UTF-8 bytes and each byte read back as one ISO-8859-1
                // character, so a two-byte character such as "é" becomes two characters.
                String jspFwdURL = ctx.getGUIContext().getJSPForwardURL() + new String(outParms.toString().getBytes("UTF-8"), "ISO8859-1");

                // Cleared before forwarding so the same session does not forward again on its next
                // request.
                ctx.getGUIContext().setJSPForwardURL(null);

                // Clearing works only while the rendered page has not yet been flushed from the
                // 8192-character buffer; otherwise it throws and the outer catch handles the
                // error.
                out.clear();
                pageContext.forward(jspFwdURL);
                return;

            }
        }
    }

out.write("\n");
out.write("\n");
out.write("\n\n");
} catch (Throwable t) {
      // Partial output is dropped before handlePageException takes over the response.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!tagStack.empty()) ((Tag)tagStack.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
