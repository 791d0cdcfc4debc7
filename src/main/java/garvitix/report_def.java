/*
 * Serves the report-creation page: it finds or creates a session-wide context and sends users with
 * an invalid security context to the login page. Otherwise it writes a full HTML page with header
 * scripts, a breadcrumb path and a form that collects a report type, a name and a distribution.
 * The form's inputs are bound to a script bean, an input-parameters bean and a distribution from
 * SessionBeanBasket. Once the SelectBeanManager reports every input complete, a report instance is
 * inserted inside a database transaction. Timings go to the context's performance log, and a
 * finally block cleans up the database context, unregisters the thread and then follows any
 * pending forward URL.
 */
package garvitix;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.austinBeans.InputParamsDocBean;
import com.ibm.ccd.common.austinBeans.ScriptBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenRptRpiReportInstance;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.selectBeans.ISelectBean;
import com.ibm.ccd.common.selectBeans.SelectBeanManager;
import com.ibm.ccd.common.selectBeans.SelectDistribution;
import com.ibm.ccd.common.selectBeans.SelectScript;
import com.ibm.ccd.common.selectBeans.SelectTextFieldBean;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.SessionBeanBasket;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.Distribution;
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

/**
 * A servlet whose single request handler, _jspService, writes markup and script text directly to
 * the page writer, mixing it with Java logic that reads and updates the shared context.
 */
public class report_def extends HttpJspBase {

    /**
     * Identifies this page in every context lookup: page URL, page id, menu, view permission,
     * activity logging and performance statistics. Every request reads this one static value.
     */
    static int subMenu = ResourceList.PAGE_OBJ_REPORT_DEF;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/garvitix/report_def.jsp#2 $";
    static final String cvsTagName = "$Name:  $";

    /**
     * Guarded by the double-checked lock below, so _jspx_init runs once per servlet instance; the
     * init method has an empty body, so the flag only prevents repeat calls.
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
        Object page = this;

        // Nothing is pushed onto this stack in the code here, so the release loop in the outer
        // finally finds it empty.
        Stack JspTags = new Stack();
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
            response.setContentType("text/html;charset=ISO-8859-1");
            // The page context is created with a session, an 8192-character buffer and auto-flush.
            // The buffer matters because out.clear() before each forward can discard written text
            // only while none of it has been flushed.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

      // These writes emit only newlines, which appear as whitespace at the top of the response.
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
      out.write("\n\n");
      out.write("\n\n\n");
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


// Setting response headers for HTML pages.
HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");
      out.write("\n\n\n");

AustinContext context = null;
boolean contextWasCreatedLocally = false;

// Synchronize access on the session so that just one request sets the context up.
synchronized(session) {
	// The context lives in session scope under "ctx", so every request in the same session shares
	// one instance.
	context = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
	if (context == null) {
		contextWasCreatedLocally=true;
		try {
			Class object = getClass();
			// Beans.instantiate builds the context by class name with this class's loader. A
			// missing class becomes an InstantiationException and any other failure a
			// ServletException with the cause attached. Either one reaches the outer catch, which
			// passes it to handlePageException.
			context = (AustinContext) Beans.instantiate(object.getClassLoader(), AustinContext.class.getName());
		} catch (ClassNotFoundException exception) {
			throw new InstantiationException(exception.getMessage());
		} catch (Exception exception) {
			throw new ServletException(" Cannot create bean of class " + AustinContext.class.getName(), exception);
		}
		// The context is stored while the session lock is still held, so a second request entering
		// the block finds it and does not create another.
		pageContext.setAttribute("ctx", context, PageContext.SESSION_SCOPE);
	}
}

      out.write("\n<html ");
 // For bidirectional-script locales the html element gets dir="RTL"; the same test is repeated for
 // the second html tag written with the page header.
 if(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())){ 
      out.write(" dir=\"RTL\" ");
 } 
      out.write(">\n");

// Every later parameter read goes through this FuzaoRequest wrapper rather than the raw request.
HttpServletRequest httpRequest = new FuzaoRequest(request);
// checked in the finally block before offering the page profile popup
int commonShutdownTagPerf = 1;

// trigoLogin is non-null only when trigo_login yields a value; the context is then re-initialized
// from the request before its validity is checked.
String trigoLogin = StringUtils.checkString(httpRequest.getParameter("trigo_login"), null);
if (null != trigoLogin) {
	context.initializeContextFromRequest(httpRequest);
}

// verify validity of context/user/etc
if (!context.getSecurityContext().isValid()) {

	String JSPForwardHack = null;
	// A return URL is kept only for the secure-invoker page or a trigo_login request. For a
	// request to /a/page.jsp with query x=1 it becomes "/a/page.jsp?x=1". Otherwise null is
	// stored, which clears any earlier target.
	if( subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoLogin ) {
		JSPForwardHack = new StringBuffer().append(httpRequest.getRequestURI()).append("?").append(httpRequest.getQueryString()).toString();
	}

	context.getGUIContext().setJSPForwardURL( JSPForwardHack );

      out.write("\n");
 // Discards the buffered html tag so the forward to the login page can proceed. The return happens
 // before the inner try, so no thread registration or performance logging has started; only the
 // outer finally runs.
 out.clear(); 
	pageContext.forward(new StringBuffer().append(Tools.getURL(context, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString()); 
    return;
}

// Everything from here to the matching finally runs with the page registered on FuzaoThread. The
// finally unregisters it and ends the "Page::" timing, so registration and the timing start must
// stay first.
try {
    /* don't start until context is valid */
	FuzaoThread.registerJSP( context.getPageURL(subMenu) );
	// Reset first so the log holds only this request's entries; the matching end call for "Page::"
	// is in the finally block.
	context.getPerfLog().reset();
	context.getPerfLog().begin(new StringBuffer().append("Page::").append(context.getPageURL(subMenu)).toString());

	int companyId;

	// check for authorization (all jsp files except logoff and after successful login)
boolean user_not_valid = subMenu!=ResourceList.PAGE_OBJ_NO_PRIVILEGE	&& 
						 subMenu!=ResourceList.PAGE_OBJ_SIGN_OUT && 
						 !context.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(context.getPageId(subMenu)).append("__view").toString())) && 
						 subMenu!=ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
						 subMenu!=ResourceList.PAGE_OBJ_RENDERER && 
						 subMenu!=ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
						 subMenu!=ResourceList.PAGE_OBJ_SIGN_OUT;

	// True when the page is flagged for isAustin users only and the current user is not one.
	boolean austin_only = context.getPageAustinOnlyFlag(subMenu) &&
						  !context.isAustin();

	// Pages whose id starts with "HELP_" are never invalidated. An invalid context does not stop
	// rendering: the body later shows a warning in place of the form.
	if( (user_not_valid || austin_only) && context.getPageId(subMenu).indexOf("HELP_")!=0 ) {
		context.setValid(false);
	}

	context.getGUIContext().setCurrentSubMenu(subMenu);

	/* passed initial login stuff - get current information */
    companyId = context.getCompanyId();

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

	String styleCode = "";

	// styleCode stays empty unless the GB18030_enabled setting is "on" (default "off"). It then
	// holds a font-family attribute that is inserted into the popup cell of show() below.
	if(Configuration.getValue("GB18030_enabled", "off").equals("on")) {
		styleCode  = "style=\"font-family:\u5B8B\u4F53-18030\"";
	}  
	
      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      out.write("\n<script language=\"JavaScript\">\n");
      out.write("var pagectx = new Object();\n");
      out.write("var oPopup = window.createPopup();\n");
      out.write("\n");
      // show(obj) fills a popup with the selected option's text, or just the empty cell when the
      // index is -1. It shows the popup once at zero width to measure scrollWidth, hides it, then
      // shows it at the event's offsetX, offsetY with the measured width and a height of 25. It
      // depends on window.createPopup, which only some browsers provide.
      out.write("function show(obj)\n");
      out.write("{   \n");
      out.write("    \n");
      out.write("    var display='<table><tr><td nowrap ");
      out.print(styleCode);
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


// Server-side timer covering the rest of the page; it is stopped in the footer script, where its
// difference is printed and recorded.
AustinTimer timer = new AustinTimer(); 

	// The locale parameter is split on "_": "fr_CA" gives language fr, country CA and variant "".
	// StringTokenizer skips empty tokens, so "fr__X" gives country X, and an empty value yields
	// Locale("", "", "").
	if (null != httpRequest.getParameter("locale")) {
		String locale = httpRequest.getParameter("locale");
		String language ="";
		String country = "";
		String variant = "";
		
		StringTokenizer st = new StringTokenizer(locale,"_");
		if(st.hasMoreTokens()){
			language = st.nextToken();
			if(st.hasMoreTokens()){
				country = st.nextToken();
				if(st.hasMoreTokens()){
					variant = st.nextToken();
				}
			}
		}

		 context.getLocaleContext().setLocale(new Locale(language,country,variant));
	}
	
	// log the page visit if user activity logging is enabled
	if ((1 & context.getSecurityContext().getLogFlag()) == 1) {
		int tmpUserId    = context.getSecurityContext().getUserId();
		// isAustin users are logged under the context's current company; other users under the
		// company of their own security context.
		int tmpCompanyId = context.isAustin() ? companyId : context.getSecurityContext().getCompanyId();
		

		GenSecLogUseractivity useractivity = new GenSecLogUseractivity(tmpUserId, tmpCompanyId, subMenu, new Date());

		GenSecLogUseractivityTable.insert(context,useractivity);	
    }

	// The header timing begun here is ended just before the body timing begins.
	context.getLocalContext().setPage(subMenu);
	context.getPerfLog().begin(new StringBuffer().append("Page::Header::").append(context.getPageURL(subMenu)).toString());
	// A display_look parameter rebuilds the look before its style sheet is printed further down
	// the header.
	if (null != httpRequest.getParameter("display_look")) {
		context.getGUIContext().buildLook(httpRequest.getParameter("display_look"));
	}


      out.write("\n\n<html ");
 if(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())){ 
      out.write(" dir=\"RTL\" ");
 } 
      out.write(">\n<head>\n");
      out.write("<title>");
      out.print(Tools.displayTitle(context, subMenu));
      out.write("</title>\n");
      out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
      out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
      out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(Const.CHARSET_VALUE);
      out.write("\">\n\n");
      out.print(UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\n");
      out.write("function nyi() { alert('not yet implemented');}\n");
      out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
      out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
      out.write("Menu.prototype.showTimeout = 250;\n");
      out.write("Menu.prototype.closeTimeout = 250;\n");
      out.write("</script>\n\n\n");
      out.write("\n\n");
      out.print(context.getGUIContext().getLook().getStyleSheet());
      out.write("\n\n");
      out.print(UtilBean.getAppFont(context));
      out.write("\n\n");

	/* session timeout warning */
	int max_inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
	int reset_interval = max_inactive_interval / 6;
	
      out.write("\n<script language=\"JavaScript\">\n");
      out.write("\n");
      out.write("\n");
      // When the client-side IE4 flag is set, the warning submits a form into a hidden iframe;
      // otherwise it opens a small popup window that holds the form. Both submit to /blank.jsp to
      // keep the session alive. If too little time has passed since the last post, the timer is
      // re-armed for the remaining time, the threshold minus the elapsed time.
      out.write("    setLastPostTime();\n");
      out.write("    function resetTrigoSessionIE4()\n");
      out.write("    {\n");
      out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
      out.write("        if (timeSinceLastPost >= ");
      out.print((max_inactive_interval-reset_interval)*1000);
      out.write(")\n");
      out.write("        {\n");
      out.write("            if (window.confirm(\"");
      out.print(context.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { ((reset_interval/60) + "") }));
      out.write("\"))\n");
      out.write("            {\n");
      out.write("                var f = document.reset_session_form;\n");
      out.write("                f.submit();\n");
      out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval-reset_interval)*1000);
      out.write(");\n");
      out.write("            }\n");
      out.write("        }\n");
      out.write("        else\n");
      out.write("        {\n");
      out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval-reset_interval)*1000);
      out.write("-timeSinceLastPost);\n");
      out.write("        }\n");
      out.write("    }\n");
      out.write("\n");
      out.write("    function resetTrigoSessionPopup(a) {\n");
      out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
      out.write("        if (timeSinceLastPost >= ");
      out.print((max_inactive_interval-reset_interval)*1000);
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
      out.print(context.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { ((reset_interval/60) + "") }));
      out.write("\"))');\n");
      out.write("            reset_session_window.document.writeln('    {');\n");
      out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
      out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval-reset_interval)*1000);
      out.write(");');\n");
      out.write("            reset_session_window.document.writeln('    }');\n");
      out.write("            reset_session_window.document.writeln('<\\/script>');\n");
      out.write("            reset_session_window.document.writeln('</body></html>');\n");
      out.write("            reset_session_window.close();\n");
      out.write("        }\n");
      out.write("        else\n");
      out.write("        {\n");
      out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval-reset_interval)*1000);
      out.write("-timeSinceLastPost);\n");
      out.write("        }\n");
      out.write("    }\n");
      out.write("\n");
      out.write("    if (IE4)\n");
      out.write("    {\n");
      out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
      out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
      out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
      out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((max_inactive_interval-reset_interval)*1000);
      out.write(");\n");
      out.write("    }\n");
      out.write("    else\n");
      out.write("    {\n");
      out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((max_inactive_interval-reset_interval)*1000);
      out.write(");\n");
      out.write("    }\n");
      out.write("</script>\n");
      out.write("\n");
      out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
      out.write("\n");
      out.print(UtilBean.getToolbarPos(context));
      out.write("\n\n");
      out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n");
      out.write("\n<style type=\"text/css\">\n");
      out.write(".coolButton\t{width: 20; height: 20; margin: 1px;}\n");
      out.write("</style>\n\n</head>\n\n");
      out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
 // Builds the breadcrumb. It starts with the current menu's main page name, bold and unlinked, in
 // a full-width cell. Each pass up the parent chain puts a linked cell and a separator in front of
 // what was built so far. For current C, parent B and root A: after one pass [B][sep][C], after
 // two [A][sep][B][sep][C]. The root shows getName(); the others show their main page name.
 StringBuffer path = new StringBuffer();
													  StringBuffer path2 = new StringBuffer();
													  String elementName = "";
													  TopMenu2 topMenu2 = context.getMenu(subMenu);

													  // The color scheme comes from the starting menu and
													  // is used for every separator, even as topMenu2
													  // moves up the chain.
													  IColorScheme topScheme = context.getGUIContext().getColorScheme(topMenu2.getColorSchemeName());

													  // build the breadcrumb path from the current page up to the top menu
													  path.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

													  path2.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
													  path2.append("<b><font color='#111111'>");
													  path2.append(topMenu2.getMainPageName(context));
													  path2.append("</font></b></td>");
													  while(topMenu2.getParentMenu() != null) {
													  	topMenu2 = topMenu2.getParentMenu();
													  	elementName = (null == topMenu2.getParentMenu()) ? 
													  			topMenu2.getName() : 
													  			topMenu2.getMainPageName(context);

													  	StringBuffer tempBuff = path2;
													  	path2 = new StringBuffer();

													  	// set up the link style for our top level menu entry	
													  	path2.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
													 	path2.append(context.getPageURL(topMenu2.getMainPageId()));
													 	path2.append("'><b><font color='#111111'>");
													  	path2.append(elementName);
													  	path2.append("</font></b></a></td>");

													  	path2.append(new StringBuffer().append("<td valign='middle'>").append(topScheme.getSeparatorImgTag(context)).append("</td>").toString());

													  	path2.append(tempBuff);
													  }

													  path.append(path2);
													  path.append("</tr></table>");

      // The div's width is a CSS expression bound to the body's client width.
      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth);");
      out.write(" height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
      out.write("<script language='JavaScript'>\n\n");
      out.write("var page_bookmark_mylinks_extra = '';\n");
      out.write("var page_bookmark_mylinks_title = '';\n");
      out.write("var page_bookmark_mylinks_submenu_id = '';\n");
      out.write("var page_bookmark_mylinks_groupid = '';\n");
   // For addable or bookmarkable pages the page id is stored in a script variable. If the frame
   // chain top.frames[0].frames[0].frames[0] exposes LastVisitedModule.instance, a link to this
   // page is added. escapeForJS keeps the link markup intact inside the single-quoted literal.
   if (context.getPageAddFlag(subMenu) 
        || context.getPageBookmarkableFlag(subMenu))
     {   
      out.write("\n");
      out.write("   page_bookmark_mylinks_submenu_id = '");
      out.print(context.getPageId(subMenu));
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
      out.print(StringUtils.escapeForJS( new StringBuffer().append("<a class=popupMenu target=rightframe href=\"").append(context.getPageURL(subMenu)).append("\">").append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">").append(context.getPageTitle(subMenu)).append("</td></a>").toString() ));
      out.write("');\n");
      out.write("           }\n");
      out.write("        }\n");
      out.write("    }\n");
 }
  
      out.write("\n\n");
      // Copies the breadcrumb into the parent document's path_of_active_page element. The literal
      // parts of the breadcrumb use only single quotes, which keeps them intact inside this
      // double-quoted script string.
      out.write("if (window.parent)\n");
      out.write("{\n");
      out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
      out.write("    {\n");
      out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(path.toString());
      out.write("\";\n");
      out.write("    }\n");
      out.write("}\n\n");
      out.write("</script>\n\n");

    out.println("<input type=hidden name=pageId value='"+ subMenu+ "'>");
    out.println("<input type=hidden name=pageStr value='"+ context.getPageId(subMenu) + "'>");
		context.getPerfLog().end(new StringBuffer().append("Page::Header::").append(context.getPageURL(subMenu)).toString());
		context.getPerfLog().begin(new StringBuffer().append("Page::Body::").append(context.getPageURL(subMenu)).toString());

				// An invalid context shows a privilege warning in place of the form.
				// setValid(true) then restores the flag, so the next request is judged afresh by
				// the checks above.
				if (!context.isValid()) {
					out.println(context.getGUIContext().getLook().startParagraph(subMenu,context.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(),-1));
					out.println(context.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
					out.println(context.getGUIContext().getLook().endParagraph());
					context.setValid(true);	
				} else {

      out.write("\n\n<script>\n");
      out.write("function smartrenderer()\n");
      out.write("{\n");
      out.write("  this.SYNC_FAIL_JS = \"");
      out.print(StringUtils.escapeForJS( context.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString() ));
      out.write("\";\n");
      out.write("  this.ITEM_MODIFIED_JS = \"");
      out.print(StringUtils.escapeForJS( context.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString() ));
      out.write("\";\n");
      out.write("  return this;\n");
      out.write("}\n\n");
      out.write("var  SMARTRENDERER = smartrenderer();\n\n");
      out.write("//to indicate if current user is in bidi region. \n");
      out.write("var isBidiUser = ");
      out.print(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale()) ? "true" : "false");
      out.write(";\n\n");
      out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
      out.write("//input more chars and then convert them to the final string.\n");
      out.write("var ignoreLengthCheck = ");
      // Client-side length checks are switched off only when the default locale is exactly
      // "ja_JP".
      out.print(Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
      out.write(";\n\n");
      out.write("</script>\n");
      out.write("\n\n");
			// doit defaults to "edit_report". Only "new_report" changes anything here: it clears
			// the name held by the parameters bean.
			String doIt = StringUtils.checkString(httpRequest.getParameter("doit"), "edit_report");
			BackLink backLink = new BackLink(httpRequest);
			// The back link points at this page's own URL and is labelled with the create-report
			// title.
			backLink.addNewLink(Tools.getURL(context, subMenu), context.getMessage(ResourceList.REPORT_INFO_CREATE_REPORT).toString(), "");
			
			//////////////////
			// Process the report creation information
			ScriptBean script = SessionBeanBasket.getScriptBean(context, 17);
			InputParamsDocBean params = SessionBeanBasket.getInputParamsDocBean(context);
			Distribution distribution = SessionBeanBasket.getDistribution(context);

			// Report Input Element Beans
			SelectScript selScript = new SelectScript(context, script,1);
			SelectTextFieldBean name = new SelectTextFieldBean(context, params, "sel_params_doc_name", "'\"<>/");
			SelectDistribution selDist = new SelectDistribution(context, distribution);
			// Type tags are assigned before params is linked to the chosen script with
			// setForScript.
			script.setType(AvailableBeanTypes.TYPE_REPORT_TYPE);
			params.setType(AvailableBeanTypes.TYPE_REPORT_NAME);
			params.setForScript(context,script);
			
			// Report Beans
			ISelectBean[] inputBeans = { selScript, name, selDist };
			// The order of inputBeans is the order the manager presents them: report type, then
			// name, then distribution.
			SelectBeanManager sbm = new SelectBeanManager(context, httpRequest, subMenu, context.getMessage(ResourceList.REPORT_INFO_CREATE_REPORT).toString(), "", false, inputBeans);

			if ("new_report".equals(doIt)) {
				params.setName("");
			}

			// Checks
			if (sbm.isBeanSelected(name)) {
				// Slashes are stripped before the lookup, so "Q1/Sales" is checked and stored as
				// "Q1Sales". A duplicate sets the manager's sequence to 2 and shows an error, and
				// params keeps its previous name.
				String modifiedString = StringUtils.replaceString(name.getElementValue(), "/", "");
				if (context.getReportMgr().getReportByName(modifiedString) != null) {
					sbm.setSequence(2);
					out.println(UtilBean.showError(context, context.getMessage(ResourceList.REPORTS_ERROR_REPORT_NAME_ALREADY_EXISTS).toString()));
				} else {
					params.setName(StringUtils.replaceString(name.getElementValue(), "/", ""));
					params.setInputSpecId(script.getInputSpecId());
				}
			}

			// When every input is complete, the report instance, with its parameters and
			// distribution, is inserted in one transaction. Any exception rolls it back, logs it
			// and shows a failure message; the form is still rendered afterwards.
			if (sbm.isComplete()) {
				context.getDBContext().useTransaction();
				try {
					GenRptRpiReportInstance rpi = new GenRptRpiReportInstance(context.getCompanyId(),-1,script.getName(),params.getName(), distribution.getDistributionId(), -1);
					context.getReportMgr().buildReport(rpi).insert();			// Insert report with associated parameters & distribution
					context.getDBContext().commit();
					out.println(UtilBean.showResult(context, context.getMessage(ResourceList.REPORT_INFO_REPORT_CREATED).toString()));
				} catch (Exception e) {
					context.getDBContext().rollback();
					Logger.getLogger("jsp.report_def").error("report_def: Could not insert report!!!:", e );
					out.println(UtilBean.showResult(context, context.getMessage(ResourceList.REPORTS_ERROR_FAILED_CREATING_REPORT).toString()));
				}
			}

      out.write("\n\n");
      // Rendered after processing, so an error or result message written above appears before the
      // form.
      out.print(sbm.render(subMenu, context.getMessage(ResourceList.REPORT_INFO_CREATE_REPORT).toString(), ""));
      out.write("\n\n");
      out.print(backLink.displayBackTable(context));
      out.write("\n<p>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n<!-- start footer -->\n\n");
} 
		// Ends the body timing on both branches, the privilege warning and the form.
		context.getPerfLog().end(new StringBuffer().append("Page::Body::").append(context.getPageURL(subMenu)).toString());

      out.write("\n\n<script>\n");
      // The client time is the milliseconds since initialTime was set in the header. A failure
      // while reading the server timer is only printed, and the page continues.
      out.write("if (null != initialTime)\n");
      out.write("{\n");
      out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
      out.write("}\n");
 try {
	timer.stop(); 
      out.println("sPerformance += \"[Server (ms): "+ timer.getDiff()+ "]\";");
      AustinPerformance.update(subMenu, timer.getDiff());
} catch (Throwable e) {
	e.printStackTrace();
}
      out.write("\n");
      out.write("// alert(sPerformance);\n");
      out.write("</script>\n\n");
      out.println(context.getGUIContext().getLook().displayBottomRow(subMenu));
      out.write("\n\n</body>\n");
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

	}  catch(Throwable e) {

      	String preferredLocale = null;
      	preferredLocale = StringUtils.checkString(context.getSecurityContext().getUserSettingValue(
                UserSettingEnum.LOCALE_ENUM.db,
                "DEFAULT_INSTANCE"), "");

      	String returnURL = new StringBuffer().append("<script language=\"JavaScript\">\n").append("top.document.location.href = \"").append(Tools.getURL(context, ResourceList.PAGE_OBJ_STATIC_ERROR)).append("?locale=").append(preferredLocale).append("\"\n").append("</script>\n").toString();
      	try {
			if (!(e instanceof AustinException)) {
				Logger.getLogger("jsp.footer").error("Not an AustinException", e);
			}

			/* HAVE A SWITCH TO TURN ON/OFF DETAILS OF ERROR PAGE */
			if ("true".equals(Configuration.getValue("exception_visible", "")) &&
				context.isAustin() ) 
			{
				// 1000 is only the initial capacity; the writer grows to hold the full trace.
				CharArrayWriter trace = new CharArrayWriter(1000);
				PrintWriter err = new PrintWriter(trace);
				e.printStackTrace(err);				
				returnURL = UtilBean.showError(context, trace.toString());
				err.close();
			}
			
      	} catch (Throwable ex) {
		// ignore; the error page script is written below regardless
      	} finally {			
			out.println(returnURL);
		}
	} finally {

      // Cleans up the page's database work before starting a separate transaction for dumping the
      // performance log. dump() returns the profile id used in the popup link.
      // commonShutdownTagPerf is set to 1 above and not changed in the code here. Any failure
      // rolls back and is logged, and cleanUp runs again in every case.
      try {
			context.getDBContext().cleanUp();

			context.getPerfLog().end(new StringBuffer().append("Page::").append(context.getPageURL(subMenu)).toString());
			context.getDBContext().useTransaction();
			int		 profileId = context.getPerfLog().dump();
			try {
				if( context.getSessionContext().getFromSession("PERF_POPUP") != null && commonShutdownTagPerf == 1) {
					String url = new StringBuffer().append(Tools.getURL(context, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(profileId).toString();
					String link = UtilBean.getSubmitButtonJS(context, "<b><u> Page Profile </u></b>", new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(url).append("'); return false;\"").toString(), false, null);
					out.println(UtilBean.showResult(context,new StringBuffer().append("Profile info for ").append(profileId).append(" ready at ").append( link ).toString() ) );
				} 
			} catch (Throwable e) {
				Logger.getLogger("jsp.footer").error("Could not display popup", e);
			}
			context.getDBContext().commit();
      } catch(Throwable e) {			
      	context.getDBContext().rollback();
      	e.printStackTrace();
			Logger.getLogger("jsp.footer").error("Performance: rollback", e);
      } finally {
      	context.getDBContext().cleanUp();
    	}
	// Pairs with registerJSP at the start of the inner try and runs however the page body ended.
	FuzaoThread.unregisterThread();
}

								// Follows a forward target set on the GUI context during the page.
								// Parameters join as "?k=v", then "&k=v": {a=1, b=2} gives
								// "?a=1&b=2", in HashMap iteration order. The query's UTF-8 bytes
								// are reread as ISO8859-1, one char per byte, so "é" becomes two
								// chars. The target is cleared first so it is followed once, and
								// out.clear drops the whole page, which works only while the
								// buffer is unflushed.
								if( context != null && null != context.getGUIContext() && context.getGUIContext().isJSPForwardSet() ) {
									StringBuffer forwardParamStr=new StringBuffer("");
									HashMap params_hash=context.getGUIContext().getJSPForwardParams();
									if(params_hash!=null && params_hash.size()>0) {
										int count= 0;
										for (Map.Entry m : (Set<Map.Entry>) params_hash.entrySet()) {
											String key = (String)m.getKey();
											String value = (String)m.getValue();
											if(count==0) {
												forwardParamStr.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
											} else {
												forwardParamStr.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
											}
											count++;
										}
									}
									String forward_url = new StringBuffer().append(context.getGUIContext().getJSPForwardURL()).append(new String(forwardParamStr.toString().getBytes("UTF-8"),"ISO8859-1")).toString();
									context.getGUIContext().setJSPForwardURL(null);
 out.clear(); 
	pageContext.forward(forward_url); 
 return;
							}

      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch( Throwable t ) {
      // Unflushed output is discarded before handlePageException takes over. The finally always
      // releases the page context, whether the page succeeded, forwarded or failed.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while( !JspTags.empty() ) { ((Tag)JspTags.pop()).release(); }
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

}
