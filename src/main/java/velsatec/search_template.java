/*
 * Serves the search-template page as an HTML response: it fetches or creates a session-scoped
 * AustinContext, sends users without a valid security context to the login page, marks the page
 * invalid when the view privilege or the Austin-only rule fails, and then writes the head, a
 * session-timeout script, a breadcrumb trail and the body, handing the form itself to
 * SearchTemplateHelper. Nested timers on the context's performance log wrap the page, header and
 * body. Any failure in rendering becomes a redirect script or a stack trace. A finally block
 * commits or rolls back the performance-log transaction and unregisters the thread before any
 * forward URL stored on the GUI context is followed.
 */
package velsatec;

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
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ccd.search.widgets.common.SearchTemplateHelper;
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
 * Page servlet whose per-request state all lives in locals of _jspService; the only shared state
 * is the static page id, logger and init flag.
 */
public class search_template extends HttpJspBase  {
	/**
	 * Page id passed to every context lookup (URL, id, title, menu, flags) and recorded in the
	 * activity log and timing statistics, so changing it retargets the whole page.
	 */
	static int subMenu = ResourceList.PAGE_OBJ_SEARCH_TEMPLATE;
	static Logger logger = Logger.getLogger("jsp.attr_group_create");

    // CVS versioning information.  Do not remove!!
    final static String cvsHeader = "$Header: //depot/dev/main/src/java/com/ibm/ccd/element/jsp/attribute_group.jsp#5 $";
    final static String cvsTagName = "$Name:  $";

	/**
	 * Records that _jspx_init has run; read twice around a lock on this servlet in _jspService.
	 */
	private static boolean _jspx_inited = false;
	/**
	 * Empty one-time init hook, so the flag only records that the hook was called.
	 */
	public final void _jspx_init() throws JspException {
	}
	/**
	 * Builds the response top to bottom; any Throwable not caught by the inner handlers clears the
	 * buffered output and is passed to pageContext.handlePageException.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// Declared variables
		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		javax.servlet.ServletContext application = null;
		javax.servlet.ServletConfig config = null;
		HttpSession session = null;
		JspWriter out = null;
		Object page = this;
		Object exception = null;
		// Tag handlers on this stack are released in the outer finally block.
		Stack _jspx_iutags = new Stack();
		try {
			// The unlocked test skips the lock once init has run; the second test inside the lock
			// stops two threads that both saw false from both running init.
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
			// Session enabled, an 8192-char buffer and autoflush; the buffer is what lets
			// out.clear() before the forwards discard markup already written.
			pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
				out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n ");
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
				// Locking on the session stops two concurrent requests of one session from both
				// finding no "ctx" and creating two context beans; scope 3 is
				// PageContext.SESSION_SCOPE.
				synchronized (session) {
					ctx = (AustinContext) pageContext.getAttribute("ctx", 3);
					if (ctx == null) {
						try {
							// A missing class is rethrown as InstantiationException and any other
							// failure is wrapped in a ServletException; both reach the outer
							// catch.
							ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
						} catch (ClassNotFoundException exc) {
							throw new InstantiationException(exc.getMessage());
						} catch (Exception exc) {
							throw new javax.servlet.ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
						}
						pageContext.setAttribute("ctx", ctx, 3);
					}
				}

				out.write("\n<html ");

				// Bidi-region locales get a right-to-left document direction.
				if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
					out.write(" dir=\"RTL\" ");
				};
				out.write(">\n");

				// wrap request
				HttpServletRequest fwr = new FuzaoRequest(request);

				// set to 0 to suppress the page profile popup
				int iGeneratePageProfileFlag = 1;

				// see if we just submitted the login form
				String sLoginSubmitId = StringUtils.checkString(fwr.getParameter("trigo_login"), null);

				// initialize context if we just did a login
				if (null != sLoginSubmitId)
				{
					// Runs before the validity check so that a login posted with this request can
					// make the security context valid on the same request.
					ctx.initializeContextFromRequest(fwr);
				}

				// check access
				if (!ctx.getSecurityContext().isValid())
				{
					// on forced logout (timeout) or login we store last page visited
				    String sRequestURI = null;
					// Only the secure-invoker page or a login submit stores URI plus "?" plus
					// query string as the return target; otherwise null is stored, which clears
					// any earlier target.
					if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER
						|| null != sLoginSubmitId)
					{
						// save the last page visited so we can be sent there after login
						sRequestURI = new StringBuffer().append
							(fwr.getRequestURI())
							.append("?")
							.append(fwr.getQueryString()).toString();
					}

					ctx.getGUIContext().setJSPForwardURL(sRequestURI);
					out.write("\n");
					// Discards the buffered markup, including the html tag, so the login page
					// starts a clean response; the return still runs the outer finally that
					// releases the page context.
					out.clear();
					pageContext.forward(new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
				    return;
				}

				// Everything from here through the footer is covered by the error handler and by
				// the finally that commits the performance log and unregisters the thread.
				try
				{
					// register JSP thread in a thread safe way for logging;
					// we will unregister in the finally block
					FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

					// performance logging: reset
					ctx.getPerfLog().reset();
					// This "Page::" entry is ended in the finally block, so it times header, body
					// and any error output.
					ctx.getPerfLog().begin(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());

				// check authorization and special exceptions
				boolean bValid = true;
				// Access is denied only when the user lacks the action named page id plus "__view"
				// (for page id P, "P__view") and the page is not one of the exempt pages listed.
				if ((subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE)
					&& (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
					&& !(ctx.getSecurityContext().hasAccess
								(ObjectActionInfo.getObjectActionId
									(new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString())))
					&& (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
					&& (subMenu != ResourceList.PAGE_OBJ_RENDERER)
					&& (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
					&& (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
					)
				{
					bValid = false;
				}

				// check if this is an Austin only page and the company is not Austin
                boolean isAustinOnlyPage = ctx.getPageAustinOnlyFlag(subMenu);
                // Austin-only pages are invalid for any other company, whatever the user's
                // privileges.
                if (isAustinOnlyPage && !ctx.isAustin())
                {
                    bValid = false;
                }

                // if invalid mark the header; in any except help subsection
                if ( 	(!bValid)
                    	&& (ctx.getPageId(subMenu).indexOf("HELP_") != 0)
                	)
	                {
	                	ctx.setValid(bValid);
	                }

				// set current submenu
				ctx.getGUIContext().setCurrentSubMenu(subMenu);
				// Read once here; the activity log below records it for Austin sessions.
				int cid = ctx.getCompanyId(); // needed for perf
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
				String strFont = "";
				// When GB18030_enabled is "on" the popup cell gets an inline font style; otherwise
				// strFont stays empty and the cell has no extra style.
				if (Configuration.getValue("GB18030_enabled","off").equals("on"))
					strFont = "style=\"font-family:宋体-18030\"";
				out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
				// Client script whose show(obj) renders the selected option's text in a popup,
				// first showing it hidden at size zero to measure scrollWidth, then at the event
				// offset with that width.
				out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
				out.print(strFont);
				out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

				
				// Stopped in the footer; its getDiff is the server time sent to the client and
				// passed to AustinPerformance.
				AustinTimer timer2 = new AustinTimer();

				// if "?locale=xx_yy_ZZ" is defined as part of the URL, use that value as the locale
			    if (null != fwr.getParameter("locale")) {
					String sOldLocale = fwr.getParameter("locale");
					String sCountry = "";
					String sVariant = "";
					String sLanguage = "";

					// Splits on "_" into up to three tokens, with missing parts left as "";
					// "fr_CA" gives Locale("fr","CA",""). StringTokenizer skips empty tokens, so
					// "en__X" gives language "en" and country "X", and tokens after the third are
					// ignored.
					StringTokenizer st = new StringTokenizer(sOldLocale,"_");
					if (st.hasMoreTokens()) {
						sLanguage = st.nextToken();
						if (st.hasMoreTokens()) {
							sCountry = st.nextToken();
							if (st.hasMoreTokens()) {
								sVariant = st.nextToken();
							}
						}
					}

					ctx.getLocaleContext().setLocale(new Locale(sLanguage, sCountry, sVariant));
				}

				// log user activity
				if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
					int iUserId = ctx.getSecurityContext().getUserId();
					int iCompanyId;
					// Austin sessions record the company id read from ctx; any other session
					// records the security context's company.
					if (ctx.isAustin()) {
						iCompanyId = cid;
					} else {
						iCompanyId = ctx.getSecurityContext().getCompanyId();
					}
					GenSecLogUseractivity log = new GenSecLogUseractivity(iUserId, iCompanyId, subMenu, new Date());
					// Runs before the page body is rendered, so a database failure here goes to
					// the error handler instead of the page.
					GenSecLogUseractivityTable.insert(ctx, log);
				}

				// context for translation
				ctx.getLocalContext().setPage(subMenu);

				// performance logging
				ctx.getPerfLog().begin(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());

				// set look
				if (null != fwr.getParameter("display_look")) {
					// Must precede the stylesheet output below, which reads getLook() and so picks
					// up the rebuilt look.
					ctx.getGUIContext().buildLook(fwr.getParameter("display_look"));
				}
				out.write("\n\n<html ");

				if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
					out.write(" dir=\"RTL\" ");
				};
				out.write(">\n<head>\n<title>");
				out.print( Tools.displayTitle(ctx, subMenu) );
				out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
				out.print( Const.CHARSET_VALUE );
				out.write("\">\n\n");
				out.print( UtilBean.getHeadFont() );
				out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
				out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
				out.write("\n\n");
				out.print( ctx.getGUIContext().getLook().getStyleSheet() );
				out.write("\n\n");
				out.print( UtilBean.getAppFont(ctx) );
				out.write("\n\n");


        // Number of seconds of inactivity (max_inactive_interval, default 1800) after which no post is allowed
        int maxInactiveInterval = StringUtils.checkInt( Configuration.getValue("max_inactive_interval"), 1800 );

        // The user is warned one sixth of max_inactive_interval before the session times out
        int warning_interval = maxInactiveInterval/6;

out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
 // Threshold and timer period in milliseconds: 1000*(1800-300) = 1,500,000 ms, or 25 minutes,
 // after the last post. Products above Integer.MAX_VALUE wrap, which happens for intervals beyond
 // about 2,147,483 seconds.
 out.print(1000*(maxInactiveInterval-warning_interval) );
out.write(")\n        {\n            if (window.confirm(\"");
// warning_interval/60 gives whole minutes, so 300 seconds prints as "5" in the timeout message.
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{new StringBuffer().append(warning_interval/60).append("").toString()}) );
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print(1000*(maxInactiveInterval-warning_interval) );
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print(1000*(maxInactiveInterval-warning_interval) );
// When the threshold has not been reached, both functions reschedule themselves for the remaining
// time (threshold minus time since last post).
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
 out.print(1000*(maxInactiveInterval-warning_interval) );
// Outside IE4 a small centred popup writes its own confirm and reset form, submits if confirmed,
// asks its opener to schedule the next check, and closes itself.
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{new StringBuffer().append(warning_interval/60).append("").toString()}) );
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print(1000*(maxInactiveInterval-warning_interval) );
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print(1000*(maxInactiveInterval-warning_interval) );
// IE4 gets a hidden iframe as the target of the reset form, so confirming submits in the
// background without leaving the page.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print(1000*(maxInactiveInterval-warning_interval) );
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print(1000*(maxInactiveInterval-warning_interval) );
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos(ctx));
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

				// build top menu data
				StringBuffer sbTopMenu = new StringBuffer();
				StringBuffer sbMenuItems = new StringBuffer();

				// The page's menu node; the colour scheme it names supplies the separator image
				// used between breadcrumb cells.
				TopMenu2 tmTopMenu = ctx.getMenu(subMenu);
				IColorScheme icsColorScheme = ctx.getGUIContext().getColorScheme(tmTopMenu.getColorSchemeName());

				sbTopMenu.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
				sbMenuItems.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
				sbMenuItems.append("<b><font color='#111111'>");
				sbMenuItems.append(tmTopMenu.getMainPageName(ctx));
				sbMenuItems.append("</font></b></td>");

				StringBuffer sbTemp;
				String sMenuItemName;

				// Builds the trail from the current page up to the root by putting each parent
				// cell in front of the cells built so far: page C under B under A gives "A > B >
				// C". The root shows its name, inner nodes show their main page name linked to
				// their main page, and the current page is bold without a link.
				while (tmTopMenu.getParentMenu() != null) {
					tmTopMenu = tmTopMenu.getParentMenu();

					sMenuItemName = (tmTopMenu.getParentMenu() == null)
										? tmTopMenu.getName()
										: tmTopMenu.getMainPageName(ctx);

					// Holds the cells built so far so a fresh buffer can start with the parent
					// cell and a separator, then append them.
					sbTemp = sbMenuItems;

					sbMenuItems = new StringBuffer();
					sbMenuItems.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
					sbMenuItems.append(ctx.getPageURL(tmTopMenu.getMainPageId()));
					sbMenuItems.append("'><b><font color='#111111'>");
					sbMenuItems.append(sMenuItemName);
					sbMenuItems.append("</font></b></a></td>");
					sbMenuItems.append(new StringBuffer().append("<td valign='middle'>").append(icsColorScheme.getSeparatorImgTag(ctx)).append("</td>").toString());
					sbMenuItems.append(sbTemp);
				}

				// The finished trail is written by the script below into the parent document's
				// path_of_active_page element, if one exists.
				sbTopMenu.append(sbMenuItems);
				sbTopMenu.append("</tr></table>");
				out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

			// Addable or bookmarkable pages register a link to themselves with the left frame's
			// LastVisitedModule, when that frame chain exists.
			if (

				ctx.getPageAddFlag(subMenu)
					|| ctx.getPageBookmarkableFlag(subMenu)
			)
			{
				String sPopupMenu = new StringBuffer().append("<a class=popupMenu target=rightframe href=\"").append(ctx.getPageURL(subMenu)).append("\">").append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">").append(ctx.getPageTitle(subMenu)).append("</td></a>").toString();
				out.write("\n   page_bookmark_mylinks_submenu_id = '");
 out.print(ctx.getPageId(subMenu)  );
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
out.write("', '");
// Escaped because the markup is placed inside a single-quoted JavaScript string.
out.print( StringUtils.escapeForJS(sPopupMenu));
out.write("');\n           }\n        }\n    }\n");
}
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
 out.print( sbTopMenu.toString() );
out.write("\";\n    }\n}\n\n</script>\n\n");

				// Hidden fields carry both the numeric page id and its string id to client code.
				out.println(new StringBuffer().append("<input type=hidden name=pageId value='").append(subMenu).append("'>").toString());
				out.println(new StringBuffer().append("<input type=hidden name=pageStr value='").append(ctx.getPageId(subMenu)).append("'>").toString());
				// Performance logging
				ctx.getPerfLog().end(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());
				ctx.getPerfLog().begin(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());
				// An invalid page shows only the privilege warning, skipping the search-template
				// body, and resets the flag so the next request starts out valid.
				if (!ctx.isValid())
				{
					// display message for access violation
					out.println(ctx.getGUIContext().getLook().startParagraph(subMenu
						, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
					out.println(new StringBuffer().append(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()).append("<br>").toString());
					out.println(ctx.getGUIContext().getLook().endParagraph());

					// reset validity flag
					ctx.setValid(true);
				}
				else
				{
				out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
 out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
 out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
 out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())? "true":"false"); 
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
 // True only when the configured default locale is exactly "ja_JP".
 out.print(com.ibm.ccd.common.util.Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false"); 
out.write(";\n\n</script>\n");
{
			out.write("\n\n<script language='JavaScript' src=\"/js/perSelectListPlay.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
			out.print( ctx.getGUIContext().getLook().getStyleSheet() );
			out.write("\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n\n<script>\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n</script>\n\n<script>\nvar GB18030_enabled='");
 // Passes the GB18030 setting to the attribute picker scripts as a string.
 out.print(Configuration.getValue("GB18030_enabled","off")); 
out.write("';\n//to pass this setting to AttributePicker.js\n</script>\n\n<script language=\"JavaScript\" src=\"/js/includefiles/js/AttributePicker_js_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/AttributeGroup_js_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/DataModelSearchForm_js_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/DataModelSearchFormLeftNav_js_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/search_template_jsp_include.jsp\"></script>\n\n<script src=\"/js/tools.js\"></script>\n<script language=\"JavaScript\" src=\"/js/modules/utils.js\"></script>\n<script language=\"JavaScript\" src=\"/js/util/Runtime.js\"></script>\n<script language=\"JavaScript\" src=\"/js/uicomponents/base.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/uicomponents/modules/Module.js\"></script>\n<script language=\"JavaScript\" src=\"/js/AttributePicker.js\"></script>\n<script language=\"JavaScript\" src=\"/js/AttributeGroup.js\"></script>\n<script language=\"JavaScript\" src=\"/js/DataModelSearchForm.js\"></script>\n<script language=\"JavaScript\" src=\"/js/DataModelSearchFormLeftNav.js\"></script>\n\n");

				// The page's own content: the helper writes the search-template form from the
				// context, page id and wrapped request into out, and any exception it throws
				// reaches the error handler.
				SearchTemplateHelper.handleRequest(ctx, subMenu, fwr, out);

				out.write("\n\n");
				out.write("\n");
				out.write("\n");
				out.write("\n");
				out.write("\n\n\n<!-- start footer -->\n\n");

}
				}
				// Reached after both branches, but an exception skips it and goes straight to the
				// catch.
				ctx.getPerfLog().end(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());
				out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

				try {
					timer2.stop();
					// Appends server time to the client timing string; failures here are only
					// printed and do not stop the footer.
					out.println(new StringBuffer().append("sPerformance += \"[Server (ms): ").append(timer2.getDiff()).append("]\";").toString());

					// Records this request's server time against the page id.
					AustinPerformance.update(subMenu, timer2.getDiff());
				}
				catch (Throwable e) {
					e.printStackTrace();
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
				}
				catch (Throwable e)
				{
					// redirect to the static error page in the user's locale
					String sLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
					String sErrorOutput = new StringBuffer().append("<script language=\"JavaScript\">\ntop.document.location.href = \"").append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)).append("?locale=").append(sLocale).append("\"\n").append("</script>\n").toString();
					try
					{
						// Exceptions other than AustinException are also logged with their stack
						// trace.
						if (!(e instanceof AustinException))
						{
							Logger.getLogger("jsp.footer").error("Not an AustinException", e);
						}
						// show the stack trace instead when configured and the company is Austin
						if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
						{
							CharArrayWriter caw = new CharArrayWriter(1000);
							PrintWriter pw = new PrintWriter(caw);
							e.printStackTrace(pw);
							sErrorOutput = UtilBean.showError(ctx, caw.toString());
							pw.close();
						}
					}
					catch (Throwable e1)
					{
					}
					finally
					{
						out.println(sErrorOutput);
					}
				}
				finally
				{
					try
					{
						// Order matters: clean up, end the outer timer, open a transaction, dump
						// the log to get a profile id, then commit; any failure rolls back, and
						// cleanUp runs again in either case.
						ctx.getDBContext().cleanUp();
						ctx.getPerfLog().end(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());
						ctx.getDBContext().useTransaction();
						int iProfileId = ctx.getPerfLog().dump();
						try
						{
							// The profile link appears only when the session holds PERF_POPUP and
							// the page flag is non-zero; a failure here is logged but does not
							// stop the commit.
							if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && iGeneratePageProfileFlag != 0)
							{
								String sProfileURL = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(iProfileId).toString();
								String sProfileButton = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(sProfileURL).append("'); return false;\"").toString(), false, null);
								out.println(UtilBean.showResult(ctx, new StringBuffer().append("Profile info for ").append(iProfileId).append(" ready at ").append(sProfileButton).toString()));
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
						ctx.getDBContext().cleanUp();
					}
					// Runs on success and on error alike, matching the registerJSP call at the
					// start of the inner try.
					FuzaoThread.unregisterThread();
				}
			
			// Handled after the finally, so the performance log is committed before forwarding to
			// any URL the page body set on the GUI context.
			if ( null!=ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
				StringBuffer _sFWDParams = new StringBuffer("");
				HashMap paramsMap = ctx.getGUIContext().getJSPForwardParams();
				// Parameters are joined with "?" before the first and "&" before the rest: {a=1,
				// b=2} gives "?a=1&b=2", in HashMap iteration order.
				if (null != paramsMap && paramsMap.size() > 0) {
					int iIndex = 0;
					for(Map.Entry<String, String> ent:(Set<Map.Entry<String, String>>)paramsMap.entrySet()) {
						String key = ent.getKey();
						String value = ent.getValue();
						if (iIndex == 0) {
							_sFWDParams.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
						}
						else {
							_sFWDParams.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
						}
						iIndex++;
					}
				}
				// The query string's UTF-8 bytes are read back as ISO8859-1, so ASCII is unchanged
				// and each non-ASCII character becomes one character per byte; "é" becomes two
				// characters.
				String sForwardURL = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(_sFWDParams.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
				// Cleared so a later request using the same session context does not forward
				// again.
				ctx.getGUIContext().setJSPForwardURL(null);
				// Drops the buffered page so the forward target starts with a clean response.
				out.clear();
				pageContext.forward(sForwardURL);
				return;
			}

				out.write("\n");
				out.write("\n");
				out.write("\n");
		} catch (Throwable t) {
			// Clears buffered output only when the writer is buffered, then lets the container
			// handle the error.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			// Always releases pushed tag handlers and returns the page context to the factory,
			// including after the early returns for the forwards.
			while (!_jspx_iutags.empty())
				((Tag) _jspx_iutags.pop()).release();
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
