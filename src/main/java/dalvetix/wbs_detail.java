/*
 * Renders the web service detail page: a form for adding, viewing or editing a web service record,
 * its flags, and the implementation script, WSDL and WSDD documents kept in the document store.
 * Each request runs through _jspService, which reuses a session-scoped AustinContext, forwards
 * users without a valid security context to the login page, checks the page privilege and writes a
 * common header with a client-side session-timeout script and a breadcrumb path. The doit
 * parameter then picks the branch: a submit compiles any script, creates or updates the service in
 * one transaction and stores its documents, while add, view and edit prepare the values the form
 * shows. The form, its buttons and the client-side toggle scripts follow, and a footer records
 * timings, commits the performance log, releases the database context and performs any pending JSP
 * forward.
 */
package dalvetix;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.enums.gen.WebServiceProtocolEnum;
import com.ibm.ccd.common.enums.gen.WebServiceStyleEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.gendb.GenWbsWbsWebserviceTable;
import com.ibm.ccd.common.interpreter.engine.ScriptCache;
import com.ibm.ccd.common.interpreter.engine.ScriptError;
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
import com.ibm.ccd.common.web.webactions.gen.NewSpecWA;
import com.ibm.ccd.common.web.webobjects.Form;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.connectivity.common.WebService;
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

///////////////////////////////////////////////////////////////////////////////////
// Defines the web service detail form.
//
///////////////////////////////////////////////////////////////////////////////////

public class wbs_detail extends HttpJspBase {


  /**
   * Page constant that keys every per-page lookup below: page URL and id, the view privilege, the
   * Austin-only flag, the menu, the activity log row and the timing records.
   */
  static int     subMenu = ResourceList.PAGE_OBJ_WBS_DETAIL;

  /**
   * Set to true after the first call to _jspx_init, so later requests skip the synchronized block.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty body; it is still run exactly once through the guarded block at the start of
   * _jspService.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Handles one request end to end. Any Throwable that escapes the page body reaches the outer
   * catch, which clears buffered output and hands the error to handlePageException; the outer
   * finally always releases pooled tags and the page context.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;


    Stack              _jspx_TagPool = new Stack();


  try {
    // The unsynchronized check spares each later request from taking the lock, and the second
    // check inside the lock keeps two first requests from both running _jspx_init.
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
    // Arguments request a session, an 8192-byte output buffer and autoflush. The buffer is what
    // lets the page set headers and call out.clear() before a forward after text has already been
    // written; once the buffer has been flushed, JspWriter.clear throws IOException instead.
    pageContext = _jspxFactory.getPageContext(this, request, response,	"", true, 8192, true);
    pageContext.getServletContext();
    pageContext.getServletConfig();
    session = pageContext.getSession();
    out = pageContext.getOut();
 out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Acme\n- 5724-I68\n-\n- (C) Copyright Acme Ltd. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n- {COPYRIGHT-END} -->\n\r\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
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
 out.write("\r\n\r\n");
 out.write("\r\n\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n\n");

// Headers can still be set here because the text written above is only held in the unflushed
// buffer.
HTTPUtils.setHttpServletResponseHeadersForHTML(response);

 out.write("\n\n");
AustinContext ctx;
 out.write("\n\n\n");

boolean bean_new_ctx = false;
// Locking on the session makes the lookup and creation of the context atomic per session, so two
// concurrent requests of one session cannot each create and store a separate AustinContext.
synchronized (session) {
	ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
	if (ctx == null){
		bean_new_ctx = true;
		try {
			// Creates the context by class name with this page's class loader. A missing class is
			// rethrown as InstantiationException and any other failure is wrapped in
			// ServletException; both end in the outer catch and handlePageException.
			ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
		}
		catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                }
		catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
                }
		// Session scope means later pages of the same session share this context, including its
		// security, locale and GUI state.
		pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
	}
}

 out.write("\n<html ");
// A locale in a bidirectional region adds dir="RTL" to the html element; the same check is
// repeated when the header writes its own html element further down.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
 out.write(" dir=\"RTL\" ");
}
 out.write(">\n");

    // All later parameter reads go through this wrapper rather than the raw request.
    HttpServletRequest req = new FuzaoRequest(request);

	// Never changed in this method, so the profile popup in the footer depends only on the
	// PERF_POPUP session entry.
	boolean perfPopupCapable = true;
        // Assigned only inside the activity-logging branch.
        int userId;

	 // Null is the fallback value, so the later null tests decide whether this request carries a
	 // login.
	 String trigo_login = StringUtils.checkString(req.getParameter("trigo_login"), null);

        // If trigo_login, initialize the context
         if (trigo_login != null){
         // Runs before the validity check below, so a request carrying trigo_login can set up the
         // context and then pass that check in the same request.
         ctx.initializeContextFromRequest(req);
         }

	/* Check that session user is valid
	 */

	if (ctx.getSecurityContext().isValid() == false) {

		// Stays null unless this is the secure-invoker page or a trigo_login request; storing null
		// clears any forward URL left from earlier.
		String return_url = null;
		if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || trigo_login != null) {
		   // Rebuilds the requested URI and query string so that the login page can send the user
		   // back to this exact request.
		   return_url = req.getRequestURI()+"?"+req.getQueryString();
		}

		ctx.getGUIContext().setJSPForwardURL(return_url);  // may be null
 out.write("\n");
 // Discards everything buffered so far; a forward needs a response that has not been committed.
 out.clear();
pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
 // Ends the request here so none of the page is rendered for an invalid session.
 return;
	}

// Any Throwable from here on is caught by the handler that writes the error script, and the
// finally that follows always cleans up the database context, closes the performance log and
// unregisters the thread.
try {

	/*
	 *   control security
	 * - if user wants to see no privilege page (can always see it)
	 * - if user wants to view this page and has no privilege
	 * - if this page is only viewable by austin users
	 */
        // register the JSP with the current thread
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

	// Clears the previous request's log and opens the outer "Page::" section; the footer's finally
	// closes it, and the header and body sections are nested inside it.
	ctx.getPerfLog().reset();
	ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
	// True when this is neither the no-privilege nor the sign-out page and the user lacks the view
	// action, whose name is the page id plus "__view"; for a page id WBS_DETAIL the checked action
	// is WBS_DETAIL__view.
	boolean error = ((subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)) &&
                     (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view")));

	// pages that need no privilege check
	error = error && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) &&
                     (subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
                     (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
                     (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

	boolean austinError = false;

	// Set when the page is flagged Austin-only and the current user is not an Austin user.
	if (ctx.getPageAustinOnlyFlag(subMenu) == true && ctx.isAustin() == false) {
	   	 austinError = true;
	}

        // allow anyone to see help pages
        if ( (error == true || austinError == true) &&
             ( ctx.getPageId(subMenu).indexOf("HELP_") != 0 )  // actually: returns 0 if matches
        ) {
          // Marking the context invalid does not stop rendering: the body later shows a warning in
          // place of the form and then sets the context valid again.
          ctx.setValid(false);
        }

	ctx.getGUIContext().setCurrentSubMenu(subMenu);

	// Used as the logged company id when the user is an Austin user.
	int companyId = ctx.getCompanyId();

 out.write("\n\n");
 out.write("\n");
 out.write("\n");
 out.write("<!-- \n-- Acme Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Acme Ltd. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Acme Ltd.\n-->\n");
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

                // Check for GB18030 related font
                String fontStyle = "";
                // The GB18030_enabled setting defaults to "off"; only "on" puts a font-family
                // style attribute into the popup markup written by the show() script.
                if( Configuration.getValue("GB18030_enabled", "off").equals("on") ) {
                   fontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
                }

 out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
 out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
// The style attribute is inserted into the JavaScript string literal that show() uses as the
// opening tag of its popup cell.
out.print(fontStyle);
 out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
// variable for clean header block
AustinTimer timer = new AustinTimer();

//
//  Retrieve the required information
//

if (req.getParameter("locale") != null) {
	// The locale parameter is split on underscores into language, country and variant: "en_US"
	// gives en, US and an empty variant, "fr" gives only a language, and tokens past the third are
	// ignored.
	String locale = req.getParameter("locale");
	String country = "";
	String variant = "";
	String lang    = "";
	StringTokenizer st = new StringTokenizer(locale, "_");
	if (st.hasMoreTokens()) {
            lang = st.nextToken();
            if (st.hasMoreTokens()) {
                country = st.nextToken();
                if (st.hasMoreTokens()) {
                    variant = st.nextToken();
                }
            }
	}
	// The new locale is stored in the session context, so it also applies to later pages of the
	// session, not just this one.
	ctx.getLocaleContext().setLocale(new Locale(lang, country, variant));
}

//check if need to log
	if((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
		userId = ctx.getSecurityContext().getUserId();
		// Austin users are logged against the company selected in the context, other users against
		// the company in their security context.
		int logCompanyId = ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();
		// One activity row per page view, holding user, company, page constant and the current
		// time.
		GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(userId,
				logCompanyId, subMenu, new Date()));
	}

    // this is the page that has been asked
    ctx.getLocalContext().setPage(subMenu);

	// Opens the header timing section, closed after the hidden page inputs are written.
	ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

	if (req.getParameter("display_look") != null) {
	  // A display_look parameter rebuilds the look before any of it is used, so this request's
	  // stylesheet and paragraph markup already follow the new look.
	  ctx.getGUIContext().buildLook(req.getParameter("display_look"));
	}
 out.write("\n\n<html ");
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
 out.write(" dir=\"RTL\" ");
}
 out.write(">\n");
 out.write("<head>\n<title>");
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

// time the session out client side
int timeout_seconds = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 30*60);
// One sixth of the server timeout, in seconds, is the warning margin: with the default 1800
// seconds the margin is 300, the client checks after (1800 - 300) * 1000 = 1,500,000 ms, and the
// prompt names 300 / 60 = 5 minutes.
int reset_seconds = timeout_seconds/6;

 out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
// Each timer uses the same threshold in milliseconds; the else branches subtract the time since
// the last post, so the next check fires just as the threshold is reached.
out.print((timeout_seconds - reset_seconds)*1000);
 out.write(")\n        {\n            if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,new Object[]{(reset_seconds/60)+""}));
 out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((timeout_seconds - reset_seconds)*1000);
 out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((timeout_seconds - reset_seconds)*1000);
 out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((timeout_seconds - reset_seconds)*1000);
 // The non-IE4 path opens a small window holding its own form that submits to /blank.jsp, which is
 // what extends the server session once the user confirms.
 out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,new Object[]{(reset_seconds/60)+""}));
 out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((timeout_seconds - reset_seconds)*1000);
 out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((timeout_seconds - reset_seconds)*1000);
 // The IE4 path writes a zero-size iframe and a form that targets it, so the reset submit happens
 // without navigating the current page.
 out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((timeout_seconds - reset_seconds)*1000);
 out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((timeout_seconds - reset_seconds)*1000);
 out.write(");\n    }\n</script>\n\n");
 out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos(ctx));
 out.write("\n\n");
 out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
 out.write("<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
// manage path_of_active_page
StringBuffer activePageSB = new StringBuffer();
// Holds the breadcrumb cells; it is rebuilt on each step up the menu tree so that parents end up
// in front of children.
StringBuffer pathSB = new StringBuffer();

TopMenu2 topMenu = ctx.getMenu(subMenu);
// The color scheme named by the current menu supplies the separator image placed between
// breadcrumb cells.
IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(topMenu.getColorSchemeName());

activePageSB.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

// The current page's own cell is added first, unlinked and 100% wide, so it stays the last cell
// after parents are prepended.
pathSB.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
pathSB.append("<b><font color='#111111'>");
pathSB.append(topMenu.getMainPageName(ctx));
pathSB.append("</font></b></td>");

// Walks up to the root menu, prepending a linked cell and a separator each step. For page C under
// B under root A the result is A, separator, B, separator, C; only the root uses getName, the
// others their main page name.
while (topMenu.getParentMenu() != null) {
   topMenu = topMenu.getParentMenu();
   String heading = ((topMenu.getParentMenu() == null) ? topMenu.getName() : topMenu.getMainPageName(ctx));
   // Prepending is done by starting a fresh buffer for the new cell and separator and appending
   // the previous cells after them.
   StringBuffer temp = pathSB;
   pathSB = new StringBuffer();
   pathSB.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
   pathSB.append(ctx.getPageURL(topMenu.getMainPageId()));
   pathSB.append("'><b><font color='#111111'>");
   pathSB.append(heading);
   pathSB.append("</font></b></a></td>");
   pathSB.append(  "<td valign='middle'>" +
                   colorScheme.getSeparatorImgTag(ctx) +
                   "</td>" );
   pathSB.append(temp);
}

 // The complete breadcrumb row is later written into the parent window's path_of_active_page
 // element.
 activePageSB.append(pathSB);
 activePageSB.append("</tr></table>");

 out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

   /*
    * Add the page to the last visited links if it can be added or bookmarked
    */

   if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {

      // Builds the link-cell markup handed to the last-visited list; it is escaped for JavaScript
      // before being put into the addLink call.
      StringBuffer add = new StringBuffer();
      add.append("<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">");

      //title
      add.append("<td " +
                 "onMouseOver=this.style.backgroundColor=\"e4e4e4\" " +
                 "onMouseOut=this.style.backgroundColor=\"\">");
      add.append(ctx.getPageTitle(subMenu));
      add.append("</td></a>");


 out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(ctx.getPageId(subMenu));
 // The script walks three levels of frames and calls addLink only when each frame and
 // LastVisitedModule.instance exist; any missing piece means the link is silently not added.
 out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
 out.write("', '");
out.print(StringUtils.escapeForJS(add.toString()));
 out.write("');\n           }\n        }\n    }\n");
}
 out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
// The breadcrumb markup goes inside a double-quoted JavaScript string, and its own attributes use
// single quotes so they do not end that string.
out.print(activePageSB.toString());
 out.write("\";\n    }\n}\n\n</script>\n\n");

 // Exposes the numeric page constant and the page id string as hidden inputs.
 out.println("<input type=hidden name=pageId value='" +  subMenu + "'>");
 out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

		// Closes the header timing section and, on the next line, opens the body section, which is
		// closed after the page body is written.
		ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));

		ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

		// For an invalid context only a warning paragraph is shown. Resetting it to valid matters
		// because the context lives in the session and would otherwise stay invalid for later
		// pages.
		if (ctx.isValid() == false) {
			out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
			out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
			out.println(ctx.getGUIContext().getLook().endParagraph());
			ctx.setValid(true); // allow access
		}
		else {
 out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
 out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
 out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
 out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// The client length check is turned off only when the default locale is exactly ja_JP.
out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
 out.write(";\n\n</script>\n");
 out.write("\n\n");
 out.write("\n\n");

AustinContext wsctx = null;

// The web service context is unavailable if it fails to load or its classes are missing
try {
    // Any of the three caught failures leaves the web service context null, and the page then
    // shows only the configuration message instead of the form.
    wsctx = WebService.getContextForWebServices();
    } catch (AustinException e) {
       wsctx = null;
    } catch (NoClassDefFoundError ncdfe) {
       wsctx = null;
    } catch (ExceptionInInitializerError eie) {
       wsctx = null;
    }

if (wsctx == null) {

 out.println(ctx.getMessage(ResourceList.WBS_INFO_NEED_TO_CONFIG_SOAP));
 } else {

String docstore_doc_path;

WebService svc = null;

// The doit parameter defaults to "add"; the values handled are add, view, edit, submit_add and
// submit_edit. editMode is taken before action is rewritten, so only an incoming "view" gives a
// read-only page.
String action = StringUtils.checkString( req.getParameter("doit"), "add");
boolean editMode = !"view".equals(action);

// The table default id serves as the no-id marker: it triggers a lookup by name on submit and is
// what the button check after the table compares against.
int wbsId = StringUtils.checkInt( req.getParameter("wbsId"), GenWbsWbsWebserviceTable.ID_DEFAULT_VALUE);
String wbsName = StringUtils.checkString( req.getParameter("wbsName"), GenWbsWbsWebserviceTable.NAME_DEFAULT_VALUE);
String wbsImplclass = StringUtils.checkString( req.getParameter("wbsImplclass"), GenWbsWbsWebserviceTable.IMPLCLASS_DEFAULT_VALUE);
String wbsDesc = StringUtils.checkString( req.getParameter("wbsDesc"), GenWbsWbsWebserviceTable.DESC_DEFAULT_VALUE);
String wbsProtocol = StringUtils.checkString( req.getParameter("wbsProtocol"), GenWbsWbsWebserviceTable.PROTOCOL_DEFAULT_VALUE);
String wbsStyle = StringUtils.checkString( req.getParameter("wbsStyle"), GenWbsWbsWebserviceTable.STYLE_DEFAULT_VALUE);
String wbsStoreIncoming = StringUtils.checkString( req.getParameter("wbsStoreIncoming"), GenWbsWbsWebserviceTable.STORE_INCOMING_DEFAULT_VALUE);
String wbsStoreOutgoing = StringUtils.checkString( req.getParameter("wbsStoreOutgoing"), GenWbsWbsWebserviceTable.STORE_OUTGOING_DEFAULT_VALUE);
String wbsDeployed = StringUtils.checkString( req.getParameter("wbsDeployed"), GenWbsWbsWebserviceTable.DEPLOYED_DEFAULT_VALUE);
// The flag fields arrive as browser checkbox values, which are sent as "on" when checked and
// omitted otherwise, hence the "on" comparisons when saving.
String wbsAuthed = StringUtils.checkString( req.getParameter("wbsAuthed"), "");
String wbsImplScript = StringUtils.checkString( req.getParameter("wbsImplScript"), "");

String wbsWsdlDoc = StringUtils.checkString( req.getParameter("wbsWsdlDoc"), "");
String wbsWsddDoc = StringUtils.checkString( req.getParameter("wbsWsddDoc"), "");
String wbsSkipRequestValidation = StringUtils.checkString( req.getParameter("wbsSkipRequestValidation"), GenWbsWbsWebserviceTable.SKIP_REQUEST_VALIDATION_DEFAULT_VALUE);
String wbsSkipResponseValidation = StringUtils.checkString( req.getParameter("wbsSkipResponseValidation"), GenWbsWbsWebserviceTable.SKIP_RESPONSE_VALIDATION_DEFAULT_VALUE);

// Finish collecting parms here

BackLink backlink = new BackLink(req);

ButtonList buttonList = new ButtonList();
// The back button is always the first button, ahead of the save and help buttons added after the
// table.
buttonList.addFirstButton(backlink.displayBackButton(ctx));

// Submit branch; after a successful save action becomes submit_edit, so the form written below
// posts later changes as edits of the saved service.
if ("submit_edit".equals(action) || "submit_add".equals(action)) {

    // compile the script if one was provided
    // if an error occurs write the errors and display
    // the html form. if no error occurs proceed with
    // the add/edit actions.
    boolean hasCompileErrors = false;
    if (!(wbsImplScript == "")) {
        ArrayList scriptCompileErrors = new ArrayList();
        try {
            // A failed build is signaled by AustinException, and the ScriptError entries collected
            // in scriptCompileErrors are joined with newlines into the error message.
            ScriptCache.getInstance().buildScript(ctx, wbsImplScript, false, scriptCompileErrors, null, false);
        } catch (AustinException e) {

            hasCompileErrors = true;

            String errorMsg = "";
            ScriptError[] errors = (ScriptError[]) scriptCompileErrors.toArray(new ScriptError[0]);

            for (int i=0; i<errors.length-1; i++) {
                if (i>0) errorMsg += "\n";
                errorMsg += errors[i];
            }

            // Display the script compilation
            out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.INTERPRETER_ERROR_SYNTAX_ERROR, new Object[] { errorMsg })));
        }
    }


    try {
        if (!hasCompileErrors) {
            // Opens the transaction covering service creation or update, the document-store writes
            // and the save; it is committed only after all of them succeed.
            wsctx.getDBContext().useTransaction();
            if ("submit_add".equals(action)) {
                // Each "on" checkbox becomes true; the authentication flag is passed as a Boolean
                // object.
                svc = WebService.createWebService(wbsName,wbsImplclass,wbsDesc,wbsProtocol,wbsStyle,"on".equals(wbsStoreIncoming),"on".equals(wbsStoreOutgoing),"on".equals(wbsDeployed),new Boolean("on".equals(wbsAuthed)), "on".equals(wbsSkipRequestValidation), "on".equals(wbsSkipResponseValidation));
            } else {
                // If we don't have a wbsId get it from the name
                if (wbsId == GenWbsWbsWebserviceTable.ID_DEFAULT_VALUE) {
                  try {
                    wbsId = QueryExec.getWbsIdForWbsName(wsctx, wbsName);
                  } catch (ArrayIndexOutOfBoundsException aiib) {
                    throw new AustinException("Error: Could not find web service '" + wbsName + "'");
                  }
                }
                // An existing service gets every field overwritten from the posted values,
                // including flags whose checkboxes were left unchecked, which become false.
                svc = WebService.getWebServiceById(wbsId);
                if (svc == null) {
                    throw new AustinException("Error: Could not find web service to edit.");
                }
                svc.setName(wbsName);
                svc.setImplclass(wbsImplclass);
                svc.setDesc(wbsDesc);
                svc.setProtocol(wbsProtocol);
                svc.setStyle(wbsStyle);
                svc.setStoreIncoming("on".equals(wbsStoreIncoming));
                svc.setStoreOutgoing("on".equals(wbsStoreOutgoing));
                svc.setDeployed("on".equals(wbsDeployed));
                svc.setAuthRequired("on".equals(wbsAuthed));
                svc.setSkipRequestValidation("on".equals(wbsSkipRequestValidation));
                svc.setSkipResponseValidation("on".equals(wbsSkipResponseValidation));
            }


            // Validate the WSDL document, then put the implementation script and the WSDL into the docstore.
            WebService._validateWSDL(wbsWsdlDoc);
            // The WSDL is validated before this first write; the implementation script and WSDL
            // are then stored under paths the service object supplies.
            wsctx.getDocStoreMgr().create(svc.getImplScriptPath(), false).setContent(wbsImplScript);
            wsctx.getDocStoreMgr().create(svc.getWsdlDocPath(), false).setContent(wbsWsdlDoc);

            // Validate the WSDD document and put it into the docstore.
            WebService._validateWSDD(wbsWsddDoc, wbsName, wbsImplclass, wbsStyle);
            // The WSDD is validated only after the script and WSDL writes, so a bad WSDD throws
            // inside the same transaction block and ends in the rollback below.
            wsctx.getDocStoreMgr().create(svc.getWsddDocPath(), false).setContent(wbsWsddDoc);

            // The service is saved last, after all three documents are stored.
            svc.save(false);

            // Commit happens before the success message, so the message is shown only for
            // committed changes.
            wsctx.getDBContext().commit();

            if ("submit_add".equals(action))
              out.println(UtilBean.showResult(ctx,ctx.getMessage(ResourceList.WBS_INFO_SUCCESSFULLY_ADDED, new Object[] { wbsName} )));
            else
              out.println(UtilBean.showResult(ctx,ctx.getMessage(ResourceList.WBS_INFO_SUCCESSFULLY_SAVED, new Object[] { wbsName} )));

        } // hasCompileErrors
        // Switch to edit mode only once the service has been saved
        if (!hasCompileErrors) action = "submit_edit";


    } catch (AustinException e2) {
        // Any AustinException from the block, including validation and lookup errors, rolls the
        // transaction back and shows the cause.
        wsctx.getDBContext().rollback();
        out.println(UtilBean.showError(ctx,ctx.getMessage(ResourceList.WBS_ERROR_UNABLE_TO_SAVE_WEB_SERVICE), e2));
        // A service still carrying the default id was created but never saved, so it is dropped
        // and the form does not show a URL or documents for a record that does not exist.
        if ((svc != null) && (svc.getId() == GenWbsWbsWebserviceTable.ID_DEFAULT_VALUE)) {
            svc = null; // Because actually the submit failed
        }
    }
}
else {
  // "add" turns into submit_add with an empty form; "view" and "edit" load the stored service; any
  // other doit value leaves svc null and shows no error.
  if ("add".equals(action))
    action = "submit_add";
  else if ("view".equals(action) || "edit".equals(action)) {
   svc = WebService.getWebServiceById( wbsId );

  if (svc == null) {
     out.println(UtilBean.showError( ctx,ctx.getMessage( ResourceList.WBS_ERROR_WEB_SERVICE_NOT_FOUND_IN_DATABASE) ));
  }
  else {
    // Copies the stored values over the parameter defaults so the form shows the saved record.
    wbsName = svc.getName();
    wbsImplclass = svc.getImplclass();
    wbsDesc = svc.getDesc();
    String wbsURL = svc.getUrl();
    String wsdlUrl = svc.getWsdlUrl();
    wbsProtocol = svc.getProtocol();
    wbsStyle = svc.getStyle();
    wbsStoreIncoming = svc.getStoreIncoming()?"Y":"N";
    wbsStoreOutgoing = svc.getStoreOutgoing()?"Y":"N";
    wbsDeployed = svc.isDeployed()?"Y":"N";
    wbsAuthed = svc.isAuthRequired()?"Y":"N";
    wbsSkipRequestValidation = svc.getSkipRequestValidation()?"Y":"N";
    wbsSkipResponseValidation = svc.getSkipResponseValidation()?"Y":"N";
    // "edit" becomes submit_edit so the next post updates this record; "view" is left as is and
    // renders read-only.
    if ("edit".equals(action))
      action = "submit_edit";
  }

  }
}

// Collects the drop-down controls created for the form below.
Form f = new Form(ctx, "wbs_detail_form");

if (editMode) {
  out.println(NewSpecWA.getFormAndJS(ctx, backlink, true));

  // The form posts back to this page; its hidden doit field carries the already rewritten action
  // and its hidden wbsId field the current id.
  out.println("<form method='post' name='wbs_detail_form' action='" +
            Tools.getURL(ctx, subMenu) + "'>");

  out.println( "<input type=hidden name=doit value='" + StringUtils.escapeForHTML(action) + "'>" +
               "<input type=hidden name=wbsId value='" + wbsId + "'>" +
               backlink.getIntoForm() );
}

// A two-column table: labels go in the first column and values or inputs in the second, with the
// first column set to noWrap through the options array.
TableBean table = new TableBean(req, ctx, subMenu, ctx.getMessage(ResourceList.WBS_INFO_WEB_SERVICE_DETAIL),
                                  2, null, null, "");


String[] oneCol = new String[1];
String[] v = new String[2];
String[] o = { "noWrap", null };

v[0] = ctx.getMessage(ResourceList.WBS_INFO_WEB_SERVICE_NAME);
// Edit mode escapes the name for the value attribute; view mode prints the name as it is.
v[1] = editMode?("<input type='text' name='wbsName' size=60 value='"+StringUtils.escapeForHTML(wbsName)+"'>"):wbsName;
table.addRow( v, o);

v[0] = ctx.getMessage( ResourceList.WBS_INFO_DESCRIPTION );
if (editMode)
  v[1] = "<textarea name='wbsDesc' cols=60 rows=5 >"+StringUtils.getRidOfLessThan(wbsDesc)+"</textarea>";
else
  v[1] = wbsDesc;
table.addRow(v, o);

v[0] = ctx.getMessage( ResourceList.WBS_INFO_PROTOCOL );
if (editMode) {
  // The drop-down preselects the current protocol and is registered with the form object.
  SelectInputCtrl protocolDropDown = WebServiceProtocolEnum.newDropDown(ctx, "wbsProtocol", wbsProtocol);
  f.addCtrl(protocolDropDown);
  v[1] = protocolDropDown.toString();
} else {
  v[1] = wbsProtocol;
}
table.addRow(v, o);

v[0] = ctx.getMessage(ResourceList.WBS_INFO_STYLE);
if (editMode) {
  SelectInputCtrl styleDropDown = WebServiceStyleEnum.newDropDown(ctx, "wbsStyle", wbsStyle);
  // onchange handler of the style drop down
  styleDropDown.setJs(65789, " onchange=toggleValidationSwitches(this)");
  f.addCtrl(styleDropDown);
  v[1] = styleDropDown.toString();
} else {
  v[1] = wbsStyle;
}
table.addRow(v, o);

// Empty when there is no service, as in add mode or after a failed first submit.
String wbsURL = (svc != null)?svc.getUrl():"";
v[0] = ctx.getMessage(ResourceList.WBS_INFO_URL);
v[1] = wbsURL;
table.addRow(v, o);


String wsdlUrl = ((svc != null)?svc.getWsdlUrl():"");
v[0] = ctx.getMessage(ResourceList.WBS_INFO_WSDL_URL);
String tempURL = (svc != null)?svc.getWsdlUrl():"";
// A deployed service gets its WSDL URL as a clickable link that opens it in a new window;
// otherwise the URL is shown as plain text.
v[1] = ((svc != null) && svc.isDeployed()) ? "<a onclick='window.open(\""+tempURL+"\")' style='cursor:hand;text-decoration:underline' scrollbars='yes'"
                                             +"resizable='yes' menubar='no' toolbars='no' directories='no' height='750' width='980'>"+tempURL+"</a>" : wsdlUrl ;
table.addRow(v, o);

docstore_doc_path = (svc != null)?svc.getWsdlDocPath():null;

v[0] = ctx.getMessage(ResourceList.WBS_INFO_WSDL);
// A posted WSDL takes priority; it is read from the document store only when the request carried
// none, so a failed submit shows what the user typed.
if (wbsWsdlDoc.equals("")) {
    wbsWsdlDoc = (docstore_doc_path != null) ? ((wsctx.getDocStoreMgr().get(docstore_doc_path)).getContent()) : "";

}
if (editMode) {
 v[1] = "<textarea name='wbsWsdlDoc' cols=100 rows=20 >"+StringUtils.escapeForHTMLNoPreserve(wbsWsdlDoc)+"</textarea>";
} else {
 // View mode shows a link to the document viewer for the stored path instead of the document text.
 v[1] = (docstore_doc_path == null) ? ctx.getMessage(ResourceList.WBS_INFO_NONE) : "<a href=\"/evlabex/adm_view_document_content.jsp?docstore_selected_path=" + docstore_doc_path + "&doit=browse\">" + ctx.getMessage(ResourceList.WBS_INFO_VIEW_WSDL_DOCUMENT) + "</a>";
}
table.addRow(v, o);

boolean implIsScript;

// An empty implementation class means a script implementation, which decides the checked radio
// button and which DIVs start visible.
implIsScript = (wbsImplclass.length() == 0);

v[0] = ctx.getMessage(ResourceList.WBS_INFO_WEBSERVICE_IMPLEMENTATION);
// The script radio button comes first, which toggleValidationSwitches depends on when it reads
// wbsImpl[0].
v[1] = "<input onpropertychange='toggle_script_elements(this)' type='radio' name='wbsImpl' "+(implIsScript?"checked ":" ")+(editMode ? "" : "disabled") + " value='script'> "+
       ctx.getMessage(ResourceList.WBS_INFO_SCRIPT)+" "+
       "<input onpropertychange='toggle_java_elements(this)' type='radio' name='wbsImpl' "+(implIsScript?" ":"checked ")+(editMode ? "" : "disabled")+" value='java'> "+
       ctx.getMessage(ResourceList.WBS_INFO_JAVA);
table.addRow(v, o);

// Two label DIVs, only one visible at a time: the class and WSDD labels for Java, the script label
// for a script implementation.
v[0] = "<DIV id='implClassLabel' style='height:100%;padding-top:5;display: "+((implIsScript)?"none":"block")+"'>"+"<SPAN>"+ctx.getMessage(ResourceList.WBS_INFO_IMPLCLASS) +"<SPAN>"
        +"<P><P><SPAN>"+ctx.getMessage(ResourceList.WBS_INFO_WSDD)+"</SPAN></DIV>"+
        "<DIV id='implScriptLabel' style='display: "+((implIsScript)?"block":"none")+"'><SPAN>"+ctx.getMessage(ResourceList.WBS_INFO_IMPLEMENTATION_SCRIPT) +"</SPAN></DIV>";

String wsdd_doc_path = (svc != null)?svc.getWsddDocPath():null;
if (wbsWsddDoc.equals("")) {
    // Same priority as for the WSDL: posted WSDD text wins, and the stored document is read only
    // when none was posted.
    wbsWsddDoc = (wsdd_doc_path != null) ? ((wsctx.getDocStoreMgr().get(wsdd_doc_path)).getContent()) : "";
}
String impl_script_path = (svc != null)?svc.getImplScriptPath():null;
if (wbsImplScript.equals("")) {
    // Same rule for the implementation script.
    wbsImplScript = (impl_script_path != null) ? ((wsctx.getDocStoreMgr().get(impl_script_path)).getContent()) : "";
}

// The Java DIV holds both the class name and the WSDD document.
v[1] = "<DIV id='implClass' style='display: "+((implIsScript) ? "none":"block")+"'>";

if (editMode) {
  v[1] += "<input type='text' name='wbsImplclass' size=60 value='"+StringUtils.escapeForHTML(wbsImplclass)+"' > <BR>";
  v[1] += "<textarea name='wbsWsddDoc' cols=100 rows=20 >"+StringUtils.escapeForHTMLNoPreserve(wbsWsddDoc)+"</textarea>";
}
else {
    v[1] += wbsImplclass +"<BR>";
    v[1] += (wsdd_doc_path == null) ? ctx.getMessage(ResourceList.WBS_INFO_NONE) : ("<a href=\"/evlabex/adm_view_document_content.jsp?docstore_selected_path=" + wsdd_doc_path + "&doit=browse\">" + ctx.getMessage( ResourceList.WBS_INFO_VIEW_WSDD_DOCUMENT ) + "</a>");
  }

v[1] += "</DIV>";

// Implementation script
v[1] += "<DIV id='implScript' style='display: "+((implIsScript) ? "block":"none")+"'>";

if (editMode) {
 v[1] += "<textarea name='wbsImplScript' id='wbsImplScript' cols=100 rows=20 >"+StringUtils.escapeForHTMLNoPreserve(wbsImplScript)+"</textarea>";
}
else {
    // View mode shows the literal "None" when there is no stored script path.
    v[1] += (impl_script_path == null) ? ("None") : ("<a href=\"/evlabex/adm_view_document_content.jsp?docstore_selected_path=" + impl_script_path + "&doit=browse\">" + ctx.getMessage( ResourceList.WBS_INFO_VIEW_IMPLEMENTATION_SCRIPT ) + "</a>");
  }
v[1] += "</DIV>";

// End of implementation script

table.addRow(v, o);


// The checkboxes reflect the stored service, not posted values, and are all unchecked when there
// is no service.
boolean onOff = (svc != null)?svc.getStoreIncoming():false;
v[0] = ctx.getMessage(ResourceList.WBS_INFO_STORE_REQUESTS);
v[1] = "<input type='checkbox' name='wbsStoreIncoming' "+(onOff?"checked":"")+" readonly='"+(editMode?"false":"true")+"'>";
table.addRow(v, o);


onOff = (svc != null)?svc.getStoreOutgoing():false;
v[0] = ctx.getMessage(ResourceList.WBS_INFO_STORE_REPLIES);
v[1] = "<input type='checkbox' name='wbsStoreOutgoing'"+(onOff?"checked":"")+" readonly='"+(editMode?"false":"true")+"'>";
table.addRow(v, o);


onOff = (svc != null)?svc.isDeployed():false;
v[0] = ctx.getMessage(ResourceList.WBS_INFO_DEPLOYED);
v[1] = "<input type='checkbox' name='wbsDeployed' "+(onOff?"checked":"")+" readonly='"+(editMode?"false":"true") + "'>";
table.addRow(v, o);

onOff = (svc != null)?svc.isAuthRequired():false;
v[0] = ctx.getMessage(ResourceList.WBS_INFO_AUTHED);
v[1] = "<input type='checkbox' name='wbsAuthed' "+(onOff?"checked":"")+" readonly='"+(editMode?"false":"true") + "'>";
table.addRow(v);

// RPC here means a non-empty style other than document-literal; an empty style counts as not RPC.
boolean isRPC = (!wbsStyle.equals("")) && (!wbsStyle.equals(WebServiceStyleEnum.SOAP_STYLE_DOCUMENT_LITERAL_ENUM.db));

// The skip-validation rows start visible only for a non-RPC style with a script implementation:
// RPC gives none, document-literal with a script gives block, document-literal with Java gives
// none.
String disabledSkipValidationSwitch = (isRPC)?"none":(implIsScript)?"block":"none";

v[0] = "<DIV id='skipRequestValidationLabel' style='display: "+disabledSkipValidationSwitch+"'>";
v[0] += ctx.getMessage(ResourceList.WBS_INFO_SKIP_REQUEST_VALIDATION);
v[0] += "</DIV>";

onOff = (svc != null)?svc.getSkipRequestValidation():false;
v[1] = "<DIV id='skipRequestValidation' style='display: "+disabledSkipValidationSwitch+"'>";
v[1] += "<input type='checkbox' name='wbsSkipRequestValidation' ";
v[1] +=(onOff?"checked":"")+" readonly='"+(editMode?"false":"true")+"'>";
v[1] += "</DIV>";
table.addRow(v);

v[0] = "<DIV id='skipResponseValidationLabel' style='display: "+disabledSkipValidationSwitch+"'>";
v[0] += ctx.getMessage(ResourceList.WBS_INFO_SKIP_RESPONSE_VALIDATION);
v[0] += "</DIV>";

onOff = (svc != null)?svc.getSkipResponseValidation():false;
v[1] = "<DIV id='skipResponseValidation' style='display: "+disabledSkipValidationSwitch+"'>";
v[1] += "<input type='checkbox' name='wbsSkipResponseValidation' "+(onOff?"checked":"")+" readonly='"+(editMode?"false":"true")+"'>";
v[1] += "</DIV>";
table.addRow(v);

// The whole detail table is written here, inside the form opened above in edit mode.
out.println(table.displayTable());

out.println( "<br><br></form>");

if (editMode) {
  // The save button calls submit_wbs_detail_form, which checks the name field on the client and
  // submits only when that check returns no message.
  buttonList.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON),
                 ctx.getMessage(ResourceList.WBS_INFO_SAVE_WEB_SERVICE),
                 "onclick='submit_wbs_detail_form(); return false'",true,null));
}

if (wbsId != GenWbsWbsWebserviceTable.ID_DEFAULT_VALUE) {

    }

// The help button opens the web service help page in a new window and returns false so no form is
// submitted.
buttonList.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.NEWLOOK_IMAGE_PRODUCT_HELP_ICON_SIMPLE),
               ctx.getMessage(ResourceList.WBS_INFO_HELP_ON_WEB_SERVICES),
               "onclick='window.open(\""+"/help/wbs_help.jsp"+"\", \"\", \"width=900, height=700,resizable=yes,scrollbars=yes\"); return false;'\n",true,null));

// The scroller receives the button list before the list itself is written out.
out.println(ctx.getGUIContext().getLook().getScroller(subMenu, buttonList));
out.println(  buttonList.toString() );

 out.write("\n\n<form method='post' name='wbs_transaction_list_form' action='");
// A second form posts the current service id to the transaction console, with a back link that
// returns to this detail page.
out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_TRANSACTION_CONSOLE));
 out.write("'>\n<input type=hidden name=wbs_id value='");
out.print(wbsId);
 out.write("'>\n");
out.print( backlink.addNewLink(Tools.getURL(ctx, subMenu), ctx.getMessage(ResourceList.WBS_INFO_WBS_DETAIL),
                              "<input type=hidden name=wbsId value='" + wbsId + "'>" ).getIntoForm()
);
 out.write("\n</form>\n\n\n<script language=\"JavaScript\">\n\n\nfunction submit_wbs_detail_form()\n{\n    var f = document.wbs_detail_form;\n    var s = checkText(f.wbsName, \"");
out.print( ctx.getMessage( ResourceList.WBS_INFO_WBS_NAME ));
 // Showing the script elements also shows the skip-validation switches unless the style field
 // holds the RPC-encoded value.
 out.write("\");\n\n    if(s != \"\")\n    {\n        showError(s);\n        return;\n    }\n    f.submit();\n}\n\nfunction submit_wbs_message_list_form()\n{\n    var f = document.wbs_message_list_form;\n\n    f.submit();\n\n}\n\nfunction toggle_script_elements(ele)\n{\n  if (ele.checked)\n  {\n    document.all(\"implScriptLabel\").style.display=\"block\";\n    document.all(\"implScript\").style.display=\"block\";\n \n\n    if(document.all(\"wbsStyle\").value != '");
out.print(WebServiceStyleEnum.SOAP_STYLE_RPC_ENCODED_ENUM.db);
 // Switching to Java always hides the skip-validation switches.
 out.write("'){\n     document.all(\"skipRequestValidationLabel\").style.display=\"block\";\n     document.all(\"skipRequestValidation\").style.display=\"block\";\n     document.all(\"skipResponseValidationLabel\").style.display=\"block\";\n     document.all(\"skipResponseValidation\").style.display=\"block\";\n    }\n  }\n  else\n  {\n    document.all(\"implScriptLabel\").style.display=\"none\";\n    document.all(\"implScript\").style.display=\"none\";\n  }\n}\n\nfunction toggle_java_elements(ele)\n{\n  //alert(\"toggle java \"+ele.value  +\"checked  \"+ele.checked);\n  if (ele.checked)\n  {\n    document.all(\"implClassLabel\").style.display=\"block\";\n    document.all(\"implClass\").style.display=\"block\";\n    document.all(\"skipRequestValidationLabel\").style.display=\"none\";\n    document.all(\"skipRequestValidation\").style.display=\"none\";\n    document.all(\"skipResponseValidationLabel\").style.display=\"none\";\n    document.all(\"skipResponseValidation\").style.display=\"none\";\n  }\n  else\n  {\n    document.all(\"implClassLabel\").style.display=\"none\";\n    document.all(\"implClass\").style.display=\"none\";\n  }\n  //alert(document.all(\"implClassLabel\").style.display);\n  //alert(document.all(\"implClass\").style.display);\n}\n\nfunction toggleValidationSwitches(ele)\n{\n   if(ele.value == '");
out.print(WebServiceStyleEnum.SOAP_STYLE_RPC_ENCODED_ENUM.db);
 // Switching to RPC-encoded always hides the switches; any other style shows them only when the
 // script radio button is checked.
 out.write("'){\n    document.all(\"skipRequestValidationLabel\").style.display=\"none\";\n    document.all(\"skipRequestValidation\").style.display=\"none\";\n    document.all(\"skipResponseValidationLabel\").style.display=\"none\";\n    document.all(\"skipResponseValidation\").style.display=\"none\";\n   }\n   else\n   {\n    if(document.all(\"wbsImpl\")[0].checked){\n     document.all(\"skipRequestValidationLabel\").style.display=\"block\";\n     document.all(\"skipRequestValidation\").style.display=\"block\";\n     document.all(\"skipResponseValidationLabel\").style.display=\"block\";\n     document.all(\"skipResponseValidation\").style.display=\"block\";\n    }\n   }\n}\n</script>\n");
 } // end of web service context check
 out.write("\n\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n\n\n<!-- start footer -->\n\n");

}

		// Closes the body timing section opened after the header.
		ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

 // Client time is measured from the initialTime value that the header script set when the page
 // began loading.
 out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

// Stops the server-side timer, writes its milliseconds into the client script and records them for
// this page; any failure is only printed, so the footer is still written.
try {
	timer.stop();
	out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");

        // record the page timing
        AustinPerformance.update(subMenu,timer.getDiff());

}
catch (Throwable t) {
	t.printStackTrace();
}

 out.write("\n// alert(sPerformance);\n</script>\n\n");
// The look's bottom row is written after the timing script, before the body and html elements are
// closed.
out.println( ctx.getGUIContext().getLook().displayBottomRow(subMenu) );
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
	// t can be any throwable, not only an AustinException

    String str_locale = StringUtils.checkString(
	   ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");

    // The default error output is a script that sends the whole window to the static error page
    // with the user's locale setting.
    String defaultScript_out = "<script language=\"JavaScript\">\n" +
    "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) +
    "?locale=" + str_locale + "\"\n" +
    "</script>\n";

    // Replaced by a printed stack trace only when exception_visible is "true" and the user is an
    // Austin user.
    String error_out = defaultScript_out;
    try {

	// AustinException is the expected error type; any other Throwable is also logged.
	if (!(t instanceof AustinException)) {
		// an error that was not thrown on purpose is unexpected, so log it
		Logger.getLogger("jsp.footer").error("Not an AustinException", t);
	}


        if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {

          // The stack trace is collected into an in-memory character buffer and shown through
          // showError.
          CharArrayWriter car = new CharArrayWriter(1000);
          PrintWriter pw = new PrintWriter(car);
          t.printStackTrace(pw);
          error_out = UtilBean.showError(ctx,car.toString());
          pw.close();
        }

    }
	catch (Throwable prob) { }
    finally {
			// Written whatever happened while building it, so the user gets either the stack trace
			// or the redirect script.
			out.println(error_out);
    }
} finally
{
  // Cleans up the page's database work, closes the outer timing section and dumps the performance
  // log in a new transaction that is committed, or rolled back if any step fails.
  try {
       ctx.getDBContext().cleanUp();

       ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
       ctx.getDBContext().useTransaction();

       // The dump returns the profile id used in the optional profile popup link.
       int pid = ctx.getPerfLog().dump();

       try {
           // The profile link is offered only when the session holds a PERF_POPUP entry; a failure
           // here is logged without affecting the commit.
           if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && perfPopupCapable) {
                String urlpop = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + pid;
                String btnSubmit = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + urlpop + "'); return false;\"", false, null);
                out.println(UtilBean.showResult(ctx, "Profile info for " + pid + " ready at " + btnSubmit));
          }
      }

      catch (Throwable t3) {
          Logger.getLogger("jsp.footer").error("Could not display popup", t3 );
      }

      ctx.getDBContext().commit();
  }
  catch (Throwable t2) {
         ctx.getDBContext().rollback();
         t2.printStackTrace();
         Logger.getLogger("jsp.footer").error("Performance: rollback", t2 );
  }
  finally {
         // Runs after either the commit or the rollback, so the database context is released in
         // both cases.
         ctx.getDBContext().cleanUp();
  }

  // Pairs with registerJSP at the start of the page body.
  FuzaoThread.unregisterThread();

}

// Code run during the page can request a forward; it is performed here, after the cleanup above.
if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
  StringBuffer queryString = new StringBuffer("");
  // create the jsp forward context
  HashMap ht = ctx.getGUIContext().getJSPForwardParams();
  // create the url with parameters
  if (null != ht && ht.size() > 0)
  {
    // Builds the query string from the forward parameters: the first entry gets "?" and later ones
    // "&", so {a=1, b=2} can give "?a=1&b=2", in HashMap iteration order.
    Set set = ht.entrySet();
    Iterator i = set.iterator();
    int entryCount = 0;
    while (i.hasNext())
    {
      Map.Entry me = (Map.Entry)i.next();
      String parmName = (String)me.getKey();
      String parmValue = (String)me.getValue();
      if(entryCount == 0) {
        queryString.append(new StringBuffer().append("?").append(parmName).append("=").append(parmValue).append("").toString());
      } else {
        queryString.append(new StringBuffer().append("&").append(parmName).append("=").append(parmValue).append("").toString());
      }
      entryCount++;
    }
  }

  // The query string's UTF-8 bytes are read back as ISO8859-1, one character per byte, so a
  // two-byte UTF-8 character becomes two characters.
  String completeURL = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(queryString.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
  // forward only once: reset the JSP forward URL
  ctx.getGUIContext().setJSPForwardURL(null);
  // Drops the buffered page before forwarding; if output was already flushed, clear throws
  // IOException and the outer catch handles it.
  out.clear();
pageContext.forward(completeURL);
 return;
}

 out.write("\n");
 out.write("\n");
 out.write("\n");
    } catch (Throwable t) {
      // Clears any buffered partial page before handlePageException reports the error.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases any tags left in the pool and returns the page context to the factory on every
      // exit path.
      while (!_jspx_TagPool.empty())
        ((Tag) _jspx_TagPool.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
