/*
 * Serves a help page that shows fixed release-notes content inside the application's standard page
 * frame. The single request handler, _jspService, works through one sequence: it creates or reuses
 * a session-scoped AustinContext, sends users with an invalid security context to the login page,
 * and checks page privileges. It then writes the head markup, the session-timeout scripts, the
 * breadcrumb path and the body, and ends with footer timing scripts. All shared state goes through
 * that context: its perf log, GUI context (look, forward URL), locale, security and DB contexts.
 * Perf sections open and close as nested page, header and body pairs. DB cleanup and the
 * perf-profile commit run in a finally block, and any forward requested during processing runs
 * only after that cleanup.
 */
package help;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.help.HelpTools;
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
 * Every step happens in _jspService. The static fields below are shared by all requests this class
 * serves and hold no per-request data.
 */
public class help_release_notes_31 extends HttpJspBase
    {


  /**
   * Page identifier passed to every context lookup on this page: title, URL, page id, flags, menu
   * tree, perf labels and the activity log. Because it is static, every request and instance sees
   * the same value. Its value also decides which login and privilege exceptions below apply.
   */
  static int subMenu = ResourceList.PAGE_OBJ_HELP_INTRO;



static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/help_release_notes_31.jsp#1 $";
static final String cvsTagName = "$Name:  $";
/**
 * Static flag read once before taking a lock on this instance and once again inside it, so later
 * requests skip the init call without locking.
 */
private static boolean _jspx_inited = false;
/**
 * Empty init hook; calling it only leads to the flag being set.
 */
public final void _jspx_init() throws JspException {}
 public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
            // Declared outside the try so the outer catch and finally blocks can still use them
            // when an early step fails; each stays null until assigned, which is why those blocks
            // test for null.
            JspFactory _jspxFactory = null;
            PageContext pageContext = null;
            HttpSession session = null;
            JspWriter out = null;
            // Holds tag handlers for the outermost finally block, which pops and releases each
            // remaining entry whether the page ends normally, by forward or by exception.
            Stack _jspx_nvp = new Stack(); 
            try {
                // Lock-free check first; the second check inside the synchronized block stops two
                // requests that both saw false from running the init body twice on the same
                // instance.
                if (!_jspx_inited) {
            synchronized (this) {
                if (!_jspx_inited) {
                    _jspx_init();
                    _jspx_inited = true;
                }
            }
        }
                _jspxFactory = JspFactory.getDefaultFactory();
                // Content type is set before the page context and writer are obtained, so the
                // writer picks up this charset.
                response.setContentType("text/html;charset=ISO-8859-1");
                // Trailing arguments are: no error page URL, session required, an 8192-character
                // output buffer, and auto-flush on. The buffer lets the out.clear() calls before a
                // forward discard text already written.
                pageContext = _jspxFactory.getPageContext(this, request, response,
            		"", true, 8192, true);
                pageContext.getServletContext();
                pageContext.getServletConfig();
                // Cannot be null because the page context was created with a session required; the
                // context lookup below locks on this object.
                session = pageContext.getSession();
                out = pageContext.getOut();

      out.write("<!-- {COPYRIGHT-TOP} -\n");
      out.write("- Licensed Materials - Property of IBM\n");
      out.write("- 5724-I68\n");
      out.write("-\n");
      out.write("- (C) Copyright IBM Corp. 2000, 2006\n");
      out.write("-\n");
      out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
      out.write("- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n");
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
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");

	// Headers only take effect while the response is uncommitted; the text written so far is far
	// below the 8192-character buffer, so nothing has been sent yet.
	HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");

AustinContext ctx = null;
// Locking on the session makes two concurrent requests from one browser session share one context
// instead of each creating its own and overwriting the other.
synchronized (session)
{
   // The context lives in session scope, so locale, GUI look, forward URL and security state carry
   // over from page to page for the same user.
   ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);	
	if (ctx == null) 
	{ 
		try {
			// java.beans.Beans creates the context through this servlet's class loader by class
			// name, which needs a public no-argument constructor.
			ctx = (AustinContext) Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
		}
		catch (ClassNotFoundException exc) {
			// Both failure paths leave the session without a context; the exception travels to the
			// outermost catch, which hands it to handlePageException.
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
		}
		// Storing the new context at once, still under the session lock, means the next request in
		// this session finds it at the lookup above.
		pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
	}
}


      out.write("\n");
      out.write("<html ");

		// Right-to-left regions get dir="RTL" on the html element so the browser mirrors the
		// layout. The check reads the locale the context held before any locale parameter on this
		// request is applied further down.
		if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
		{
			out.write(" dir=\"RTL\" ");
		}
		
      out.write(">\n");

   // Together with a PERF_POPUP session entry, this flag decides in the final cleanup block
   // whether a link to the page's perf profile is shown.
   boolean print_perf = true;

	// check if user logging in from Login Page, if so initialize the context
	HttpServletRequest request1 = new FuzaoRequest(request);
	// A null sLogin means this request did not come from the login form, so the existing context
	// is used as it stands.
	String	sLogin = StringUtils.checkString(request1.getParameter("trigo_login"), null);

	if (null != sLogin)
	{
		// Rebuilds the context from the wrapped request when the login parameter is present. This
		// must run before the validity check below, so a fresh login can turn an invalid security
		// context into a valid one.
		ctx.initializeContextFromRequest(request1); 
	}
	

	// LOGIN HANDLING
	if (!ctx.getSecurityContext().isValid())
	{
		// Stays null unless the current address should be remembered, so after login the user
		// lands on the default page rather than back here.
		String sURI = null;
		// Only the secure-invoker page, or a request carrying the login parameter, records its own
		// address for after login. For this page's subMenu the address is recorded only in the
		// login-parameter case.
		if (ResourceList.PAGE_OBJ_SECURE_INVOKER == subMenu || null != sLogin)
		{
			// Rebuilds the address the user asked for, for example /help/page.jsp plus "?" plus
			// a=1 gives /help/page.jsp?a=1.
			sURI = request1.getRequestURI() + "?" + request1.getQueryString();
		}
		// Stored on the GUI context, which is session scoped, so the login page can send the user
		// on once the credentials are accepted.
		ctx.getGUIContext().setJSPForwardURL(sURI);

		if (true)
		{
		     out.write("\n");

			out.clear();
			pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + (("")));
			// Returning here skips the inner try, so its DB cleanup and thread unregistering are
			// not reached; the outer finally still releases the page context.
			return;
		}
	}
	
	try // guarantees that the DB context is cleaned up
	{
		// Registers this thread under the page URL. The inner try's finally block calls
		// FuzaoThread.unregisterThread to undo it, whether the page succeeds or throws.
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
		// Clearing the perf log first keeps timings from an earlier page in this session out of
		// this page's profile; the "Page::" section opened next is closed in the finally block.
		ctx.getPerfLog().reset();
             	ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
		// True only when the user lacks the "<pageId>__view" action and the page is none of the
		// listed exempt pages. For example, a page whose id is HELP_X needs the action
		// "HELP_X__view".
		boolean bNoPrivileges = 
				subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE 
			  && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
			  && !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"))          // no context
			  && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY   // no context
			  && subMenu != ResourceList.PAGE_OBJ_RENDERER // public pages without context
			  && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP // public pages without context
			  && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT; // no context
		// Pages flagged as reserved count as denied whenever the context does not report
		// isAustin().
		boolean bTrigoPage = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
			
		// Either denial marks the context invalid only for pages whose id does not begin with
		// "HELP_" (indexOf returns 0 only for that prefix); the body section then shows a warning
		// instead of the content.
		if (bNoPrivileges || bTrigoPage)
		{
			if (ctx.getPageId(subMenu).indexOf("HELP_") != 0)
			{             
         		   ctx.setValid(false);
        		}
		}

		// Records the page in the session GUI context, so menu rendering and later pages know
		// which submenu is current.
		ctx.getGUIContext().setCurrentSubMenu(subMenu);
		
		// Read here, before the activity-log block, which uses it as the company id when the
		// context reports isAustin().
		int cid = ctx.getCompanyId();

      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("<!-- \n");
      out.write("-- IBM Confidential\n");
      out.write("-- OCO Source Materials\n");
      out.write("-- 5724-I68.\n");
      out.write("-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n");
      out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
      out.write("-- restricted by GSA ADP Schedule Contract with IBM Corp.\n");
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
      // Loads the shared client script helpers before any inline script on this page calls them.
      out.write("<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
		
	// Empty unless the GB18030_enabled setting is exactly "on"; any other value, or a missing one
	// (which falls back to "off"), leaves the popup cell with no extra font style.
	String sFontStyle = "";
	if (Configuration.getValue("GB18030_enabled", "off").equals("on")){
		sFontStyle = "style=\"font-family:宋体-18030\"";
	}

      out.write("\n");
      out.write("\n");
      // Browser-side start time; the footer script subtracts it from the time at that point to
      // report client render time in milliseconds.
      out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");
      out.write("\n");
      out.write("\n");
      out.write("<script language=\"JavaScript\">\n");
      out.write("var pagectx = new Object();\n");
      out.write("var oPopup = window.createPopup();\n");
      out.write("\n");
      // Shows a select element's chosen option text in a floating popup. When nothing is selected
      // (index -1) the popup shows an empty cell instead of failing.
      out.write("function show(obj)\n");
      out.write("{   \n");
      out.write("    \n");
      out.write("    var display='<table><tr><td nowrap ");
      out.print(sFontStyle);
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
      // Showing the popup first at zero width lets the browser lay out the text, so scrollWidth
      // gives the width needed before the popup is hidden again.
      out.write("    oPopup.show(0, 0, 0, 25); \n");
      out.write("    var realWidth= popupBody.scrollWidth;\n");
      out.write("    // Hides the dimension detector popup object.\n");
      out.write("    oPopup.hide(); \n");
      out.write("    \n");
      out.write("    var lefter2 = event.offsetY+0;\n");
      out.write("    var topper2 = event.offsetX+0; \n");
      // The second show uses the measured width with a fixed height of 25 and places the popup at
      // the mouse offsets from the triggering event.
      out.write("    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n");
      out.write("}\n");
      out.write("</script>\n");
      out.write("\n");
      out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");

	Locale locale = null;
	AustinTimer	timer = new AustinTimer();
	// Only a request with a locale parameter changes the session locale; without it the locale
	// stored in the context stays as it was.
	if ( null != request1.getParameter("locale"))
	{
		String sLocale = request1.getParameter("locale");
		String sCountry = "";
		String sLang = "";
		String sVariant = "";
		// Splits the value on underscores into at most language, country and variant. For example
		// "fr_CA" gives fr, CA and an empty variant, and "en" gives only the language; any further
		// tokens are ignored.
		StringTokenizer	st = new StringTokenizer(sLocale,"_");
		if (st.hasMoreTokens())
		{
			sLang = st.nextToken();
			if (st.hasMoreTokens())
			{
				sCountry = st.nextToken();
				if (st.hasMoreTokens())
				{
					sVariant = st.nextToken();
				}
			}
		}

		// Locale accepts empty strings for the missing parts. An empty parameter produces no
		// tokens, so all three parts stay empty.
		locale = new Locale(sLang,sCountry,sVariant);
		// Stored in the session context, so the chosen locale applies to this page's messages and
		// to later pages until another locale parameter arrives.
		ctx.getLocaleContext().setLocale(locale);
		
	}

	// Only the lowest bit of the log flag enables activity logging: a flag of 3 logs (3 & 1 = 1),
	// while 2 does not (2 & 1 = 0).
	if ((1 & ctx.getSecurityContext().getLogFlag()) == 1)
	{
		int userid = ctx.getSecurityContext().getUserId();
		// When the context reports isAustin(), the row uses the context company id read earlier;
		// otherwise it uses the company id from the security context.
		int cid2 = ctx.isAustin() ? cid : ctx.getSecurityContext().getCompanyId();
		
		// Inserts one user-activity row with the user, company, page and current time. It runs
		// inside the inner try, so a failure here leads to the error redirect script.
		GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(userid, cid2, subMenu, new Date()));
	}

	// Records the current page in the local context before the header is built from it.
	ctx.getLocalContext().setPage(subMenu);
			

   // Opens the header timing section; it is closed after the hidden pageId and pageStr inputs,
   // nested inside the "Page::" section.
   ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

	// A display_look parameter rebuilds the GUI look before any look-based output (stylesheet,
	// paragraphs, bottom row) is produced.
	if( null != request1.getParameter("display_look") )
	{
		ctx.getGUIContext().buildLook(request1.getParameter("display_look"));
	}

      out.write("\n");
      out.write("\n");
      out.write("<html ");

		if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
		{
			out.write(" dir=\"RTL\" ");
		}
		
      out.write(">\n");
      out.write("<head>\n");
      out.write("<title>");
      // Title text comes from the page identifier, so it follows the context's locale.
      out.print(Tools.displayTitle(ctx, subMenu));
      out.write("</title>\n");
      out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
      out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
      out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      // The declared charset comes from a shared constant rather than from the content type set on
      // the response.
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
      // Stylesheet markup comes from the look, so a display_look parameter on this request already
      // affects it.
      out.print(ctx.getGUIContext().getLook().getStyleSheet());
      out.write("\n");
      out.write("\n");
      out.print(UtilBean.getAppFont(ctx));
      out.write("\n");
      out.write("\n");

	// Session lifetime in seconds from configuration, with 1800 passed as the fallback.
	int l_iCTSecondsBeforeTimeOut = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
	// Warning lead time is one sixth of the lifetime. With 1800 s the prompt comes 300 s (5
	// minutes) before expiry, so each timer below uses (1800 - 300) * 1000 = 1500000 ms.
	int l_iCTSecondsBeforePrompt = l_iCTSecondsBeforeTimeOut / 6;

      out.write("\n");
      out.write("<script language=\"JavaScript\">\n");
      out.write("\n");
      out.write("\n");
      // Marks page load as the last server contact; the reset functions measure elapsed time from
      // this mark.
      out.write("    setLastPostTime();\n");
      out.write("    function resetTrigoSessionIE4()\n");
      out.write("    {\n");
      out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
      // The prompt fires only once at least lifetime minus lead time has passed since the last
      // post, 1500000 ms with the default settings.
      out.write("        if (timeSinceLastPost >= ");
      out.print((l_iCTSecondsBeforeTimeOut - l_iCTSecondsBeforePrompt) * 1000);
      out.write(")\n");
      out.write("        {\n");
      out.write("            if (window.confirm(\"");
      // The minutes in the message are the lead time divided by 60 using integer division, so 300
      // s shows as 5 and 299 s would show as 4.
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { "" + (l_iCTSecondsBeforePrompt / 60) } ));
      out.write("\"))\n");
      out.write("            {\n");
      // Submitting the hidden form (written in the IE4 branch below) contacts the server to keep
      // the session alive, then re-arms the check for a full interval.
      out.write("                var f = document.reset_session_form;\n");
      out.write("                f.submit();\n");
      out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((l_iCTSecondsBeforeTimeOut - l_iCTSecondsBeforePrompt) * 1000);
      out.write(");\n");
      out.write("            }\n");
      out.write("        }\n");
      out.write("        else\n");
      out.write("        {\n");
      // When called too early, the timer is re-armed for only the remaining time, the full
      // interval minus the time already elapsed.
      out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((l_iCTSecondsBeforeTimeOut - l_iCTSecondsBeforePrompt) * 1000);
      out.write("-timeSinceLastPost);\n");
      out.write("        }\n");
      out.write("    }\n");
      out.write("\n");
      out.write("    function resetTrigoSessionPopup(a) {\n");
      out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
      out.write("        if (timeSinceLastPost >= ");
      out.print((l_iCTSecondsBeforeTimeOut - l_iCTSecondsBeforePrompt) * 1000);
      out.write(")\n");
      out.write("        {\n");
      // Places a 100 by 100 window in the middle of the screen, or at 0 when the screen size is
      // not reported, before writing a confirm script and reset form into it.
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
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { "" + (l_iCTSecondsBeforePrompt / 60) } ));
      out.write("\"))');\n");
      out.write("            reset_session_window.document.writeln('    {');\n");
      out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
      out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((l_iCTSecondsBeforeTimeOut - l_iCTSecondsBeforePrompt) * 1000);
      out.write(");');\n");
      out.write("            reset_session_window.document.writeln('    }');\n");
      out.write("            reset_session_window.document.writeln('<\\/script>');\n");
      out.write("            reset_session_window.document.writeln('</body></html>');\n");
      out.write("            reset_session_window.close();\n");
      out.write("        }\n");
      out.write("        else\n");
      out.write("        {\n");
      out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((l_iCTSecondsBeforeTimeOut - l_iCTSecondsBeforePrompt) * 1000);
      out.write("-timeSinceLastPost);\n");
      out.write("        }\n");
      out.write("    }\n");
      out.write("\n");
      // When the IE4 flag is true, the keep-alive form is written into the page, targeting a
      // zero-size hidden iframe so submitting it does not navigate away; other browsers use the
      // popup window path instead.
      out.write("    if (IE4)\n");
      out.write("    {\n");
      out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
      out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
      out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
      out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((l_iCTSecondsBeforeTimeOut - l_iCTSecondsBeforePrompt) * 1000);
      out.write(");\n");
      out.write("    }\n");
      out.write("    else\n");
      out.write("    {\n");
      // Both branches start the first check one full interval after load, matching the threshold
      // used inside the functions.
      out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((l_iCTSecondsBeforeTimeOut - l_iCTSecondsBeforePrompt) * 1000);
      out.write(");\n");
      out.write("    }\n");
      out.write("</script>\n");
      out.write("\n");
      out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
      out.write("\n");
      // Toolbar position markup comes from the context, so it can differ per user.
      out.print(UtilBean.getToolbarPos(ctx));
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

	// The breadcrumb is built from right to left: html starts as the current page's plain cell,
	// and each parent found is placed in front of it.
	StringBuffer html = new StringBuffer();
	StringBuffer sPathHtml = new StringBuffer();
	TopMenu2 parMenu = ctx.getMenu(subMenu);
	// The separator images between crumbs come from the color scheme named by the current page's
	// menu.
	IColorScheme colorScheme = ctx.getGUIContext().getColorScheme( parMenu.getColorSchemeName() );

	sPathHtml.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

	
	html.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	html.append("<b><font color='#111111'>");
	html.append( parMenu.getMainPageName(ctx) );
	html.append("</font></b></td>");	
		
	// For each of the page's parents, prepend a link to its name
	while ( (parMenu.getParentMenu() != null) )
	{
		// Walks up one level; the loop stops when a menu has no parent.
		parMenu = parMenu.getParentMenu();
		// The top-level menu shows its own name, while middle levels show their main page name.
		String curMenu = null == parMenu.getParentMenu() ? parMenu.getName() : parMenu.getMainPageName(ctx);
	
		// Keeping the old buffer and starting a new one lets the parent's link and separator be
		// written first and the earlier crumbs appended after them. For a page C under B under A
		// this gives A > B > C.
		StringBuffer sTemp = html;
		html = new StringBuffer();
		
		html.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
		html.append(ctx.getPageURL(parMenu.getMainPageId()));
		html.append("'><b><font color='#111111'>");
		html.append(curMenu);
		html.append("</font></b></a></td>");	
		// Each separator sits just after a parent's link, so n levels above the page produce n
		// separators.
		html.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(ctx) + "</td>");
		html.append(sTemp);
	}

	// The finished cells are wrapped in a single-row table that the script below places into the
	// parent frame's path element.
	sPathHtml.append(html);
	sPathHtml.append("</tr></table>");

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

	// Pages that can be added or bookmarked report themselves to the left frame's last-visited
	// list; other pages skip this block.
	if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
	{
		// The link text is the page title and the link opens the page URL in rightframe; the
		// markup is escaped for JavaScript where it is written out.
		String sHtml = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">" + 
		"<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" + ctx.getPageTitle(subMenu) + "</td></a>";
		

      out.write("\n");
      out.write("   page_bookmark_mylinks_submenu_id = '");
      out.print( ctx.getPageId(subMenu) );
      out.write("';\n");
      // Each step down the frame hierarchy (top, its first frame, that frame's first frame) is
      // null-checked, so the script fails silently when the page is not inside the expected
      // frameset.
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
      // The numeric subMenu identifies the link, so opening the same page again refers to the same
      // id.
      out.write("               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
      out.write("', '");
      out.print(  StringUtils.escapeForJS(sHtml)  );
      out.write("');\n");
      out.write("           }\n");
      out.write("        }\n");
      out.write("    }\n");

	}

      out.write("\n");
      out.write("\n");
      // Writes the breadcrumb into the parent window's path_of_active_page element only when both
      // the parent and the element exist.
      out.write("if (window.parent)\n");
      out.write("{\n");
      out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
      out.write("    {\n");
      out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(sPathHtml.toString());
      out.write("\";\n");
      out.write("    }\n");
      out.write("}\n");
      out.write("\n");
      out.write("</script>\n");
      out.write("\n");

       // Hidden fields carry both the numeric page id and its string form for scripts on the page.
       out.println("<input type=hidden name=pageId value='" + subMenu +"'>");
	out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) +"'>");

	// Closes the header section opened earlier; the body section starts right after with the same
	// page URL in its label.
	ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));

	// START PAGE CONTENT
	ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
	
	// Invalid here means the privilege check above denied the page; the user sees a warning
	// paragraph instead of the content.
	if( !ctx.isValid() ) 
	{
		out.println( ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1) );
		out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
		out.println( ctx.getGUIContext().getLook().endParagraph());
		// Resetting validity after the warning keeps the denial from carrying over in the session
		// to the next page the user opens.
		ctx.setValid(true);
	}
	else
	{
		// Localized error texts for client scripts are collected first, so they can be escaped for
		// JavaScript when written into the SMARTRENDERER object.
		StringBuffer sSpecialCharsErrorJS = new StringBuffer();

		sSpecialCharsErrorJS.append( ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString() );

		StringBuffer sSpecialCharsErrorJSItemMod = new StringBuffer();

		sSpecialCharsErrorJSItemMod.append( ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString() );

      out.write("\n");
      out.write("\n");
      out.write("<script>\n");
      out.write("function smartrenderer()\n");
      out.write("{\n");
      // Escaping keeps quotes or line breaks in the localized text from ending the JavaScript
      // string literal.
      out.write("  this.SYNC_FAIL_JS = \"");
      out.print(StringUtils.escapeForJS(sSpecialCharsErrorJS.toString()));
      out.write("\";\n");
      out.write("  this.ITEM_MODIFIED_JS = \"");
      out.print(StringUtils.escapeForJS(sSpecialCharsErrorJSItemMod.toString()));
      out.write("\";\n");
      out.write("  return this;\n");
      out.write("}\n");
      out.write("\n");
      out.write("var  SMARTRENDERER = smartrenderer();\n");
      out.write("\n");
      out.write("//to indicate if current user is in bidi region. \n");
      out.write("var isBidiUser = ");
      // Exposes the same right-to-left check used for the html element to client scripts.
      out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
      out.write(";\n");
      out.write("\n");
      out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
      out.write("//input more chars and then convert them to the final string.\n");
      out.write("var ignoreLengthCheck = ");
      // The flag depends only on the server's default locale constant, not on the user's locale.
      out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
      out.write(";\n");
      out.write("\n");
      out.write("</script>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("<script>\n");
      out.write("// check if string has a space in it!\n");
      out.write("// returns true if sText is a valid string\n");
      // Returns false for null or the empty string; any other text, spaces included, counts as
      // valid.
      out.write("function isStringValid(sText) {\n");
      out.write("\tif (sText == null || sText == \"\")\n");
      out.write("        return false;\n");
      out.write("\n");
      out.write("    //    for (var i=0; i<sText.length; i++) {\n");
      out.write("    //        var c = sText.charAt(i);\n");
      out.write("    //        if (c == '')\n");
      out.write("    //            return false;\n");
      out.write("    //    }\n");
      out.write("    return true;\n");
      out.write("}\n");
      out.write("\n");
      // Sends the keyword in upper case, or alerts when it is empty; it returns false so a link's
      // default navigation does not follow.
      out.write("function search_text() {\n");
      out.write("    var f = document.search_form;\n");
      out.write("    var text = f.input_text.value;\n");
      out.write("    if (isStringValid(text)) {\n");
      out.write("        f.input_text.value = text.toUpperCase();\n");
      out.write("        f.submit();\n");
      out.write("    }\n");
      out.write("    else {\n");
      out.write("        alert(\"Please provide a keyword to perform a search\");;\n");
      out.write("    }\n");
      out.write("    return false;\n");
      out.write("\n");
      out.write("}\n");
      out.write("</script>\n");
      out.write("\n");
      out.write("      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n");
      out.write("        <tr>\n");
      out.write("          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n");
      out.write("            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n");
      out.write("              <tr>\n");
      out.write("\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n");
      out.write("                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // The banner heading is a localized message, so it follows the session locale.
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n");
      out.write("                <td>\n");
      // Everything from here to the closing marker is an HTML comment, so the browser shows no
      // release-notes link or search box.
      out.write("<!--\n");
      out.write("                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n");
      out.write("                  <tr>\n");
      out.write("                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n");
      out.write("                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n");
      out.write("                    <td valign='middle' width='10' nowrap>\n");
      out.write("                        <form name='search_form' method=post action='");
      out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n");
      out.write("                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n");
      out.write("                    </td>\n");
      out.write("                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n");
      out.write("\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n");
      out.write("                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n");
      out.write("                  </tr>\n");
      out.write("                </table>\n");
      out.write("\n");
      out.write("-->\n");
      out.write("                </td>\n");
      out.write("              </tr>\n");
      out.write("            </table>\n");
      out.write("<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n");
      out.write("          </td>\n");
      out.write("        </tr>\n");
      out.write("      </table>\n");
      out.write("<br>");
      out.write("\n");
      out.write("\n");
      // From here to the end of the valid branch the body is fixed markup with no server values,
      // so editing it cannot affect the context or the session.
      out.write("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
      out.write("  <tr>\n");
      out.write("    <td span class=\"subtitle\">\n");
      out.write("      <br><br><p>Enterprise Version 3.1 Release Notes</p>\n");
      out.write("    </td>\n");
      out.write("  </tr>\n");
      out.write("  <tr>\n");
      out.write("    <td span class=\"body\">\n");
      out.write("\n");
      out.write("<p>Last Updated: 03/11/02</p>\n");
      out.write("<p></p>\n");
      out.write("<p></p>\n");
      out.write("<p></p>\n");
      out.write("<p>DISCLAIMER<br>\n");
      out.write("  Trigo Technologies, Inc. disclaims all warranties or representations herein,\n");
      out.write("  whether express, implied or statutory, to the fullest extent permissible by\n");
      out.write("  law, including the implied warranties of title, fitness for a particular purpose\n");
      out.write("  and merchantability.</p>\n");
      out.write("<p>COPYRIGHTS<br>\n");
      out.write("  Copyright &atilde; 2002 Trigo Technologies, Inc. All rights reserved.</p>\n");
      out.write("<p>Information in this document is subject to change without notice. No part of\n");
      out.write("  this publication may be reproduced, stored in a retrieval system, or transmitted\n");
      out.write("  in any form or any mean electronic or mechanical, including photocopying and\n");
      out.write("  recording for any purpose other than the purchaser's use, without the written\n");
      out.write("  permission of<br>\n");
      out.write("  Trigo Technologies, Inc.</p>\n");
      out.write("<p>Trigo Technologies, Inc.<br>\n");
      out.write("  100 Example Road, Suite 1<br>\n");
      out.write("  Springfield, CA 00000<br>\n");
      out.write("  U.S.A.<br>\n");
      out.write("  www.vendor.example</p>\n");
      out.write("<p>TRADEMARKS<br>\n");
      out.write("  Trigo, Trigo Enterprise, Trigo Content Suite, Trigo Commerce Suite, and Trigo\n");
      out.write("  Platform are trademarks or registered of Trigo Technologies, Inc. All other\n");
      out.write("  company and product names are trademarks or registered trademarks of their respective\n");
      out.write("  owners.<br>\n");
      out.write("  <br>\n");
      out.write("    <a name=\"top\"></a>\n");
      out.write("  Table of Contents</p>\n");
      // Each contents entry links to an <A NAME> anchor of the same number further down; new
      // sections need both the link and the anchor.
      out.write("<p>1.  <A HREF=#1>Overview </A><br>\n");
      out.write("2.   <A HREF=#2>New features </A><br>\n");
      out.write("2.1 <A HREF=#2.1>Script Libraries </A><br>\n");
      out.write("2.2 <A HREF=#2.2>ACGs Extended to Purchase Orders </A><br>\n");
      out.write("2.3 <A HREF=#2.3>ACG Related Script Operations </A><br>\n");
      out.write("2.4 <A HREF=#2.4>ACGs Extended to Document Store </A><br>\n");
      out.write("2.5 <A HREF=#2.5>Spec Map Screen Change </A><br>\n");
      out.write("2.6 <A HREF=#2.6>Timeout Warning </A><br>\n");
      out.write("2.7 <A HREF=#2.7>Manual Updating of PO Line Item Status </A><br>\n");
      out.write("2.8 <A HREF=#2.8>Improved Order Gateway Search Interface </A><br>\n");
      out.write("2.9 <A HREF=#2.9>Non-Editable Scripts </A><br>\n");
      out.write("2.10 <A HREF=#2.10>New Document Store View </A><br>\n");
      out.write("2.11 <A HREF=#2.11>Schedule Screen Updates </A><br>\n");
      out.write("2.12 <A HREF=#2.12>Extended Security to ACG's</A> <br>\n");
      out.write("2.13 <A HREF=#2.13>Performance improvements on aggregation </A><br>\n");
      out.write("2.14 <A HREF=#2.14>Lookup tables </A><br>\n");
      out.write("2.15 <A HREF=#2.15>Improved profiling </A><br>\n");
      out.write("2.15.1 <A HREF=#2.15.1>New Profiling Tools </A><br>\n");
      out.write("2.16 <A HREF=#2.16>Item Set Views </A><br>\n");
      out.write("2.17 <A HREF=#2.17>Category Tree Change </A><br>\n");
      out.write("2.18 <A HREF=#2.18>Item Attribute Screen Enhancement </A><br>\n");
      out.write("2.19 <A HREF=#2.19>Added Alert Events</A> <br>\n");
      out.write("2.20 <A HREF=#2.20>Increase Aggregation Performance </A><br>\n");
      out.write("2.20.1 <A HREF=#2.20.1>Global structure of an aggregation in Trigo </A><br>\n");
      out.write("2.20.2 <A HREF=#2.20.2>New aggregation option for item: </A><br>\n");
      out.write("2.20.3 <A HREF=#2.20.3>New aggregation option for item: </A><br>\n");
      out.write("2.20.4 <A HREF=#2.20.4>New aggregation option for catalog: </A><br>\n");
      out.write("2.20.5 <A HREF=#2.20.5>New aggregation option for catalog: </A><br>\n");
      out.write("3 <A HREF=#3>Script Operations </A><br>\n");
      out.write("3.1 <A HREF=#3.1>New Script Operations </A><br>\n");
      out.write("3.1.1 <A HREF=#3.1.1>getItemSetForCatalog </A><br>\n");
      out.write("3.1.2 <A HREF=#3.1.2>Date::getTime() </A><br>\n");
      out.write("3.1.3 <A HREF=#3.1.3>Capability to delete docs </A><br>\n");
      out.write("3.1.4 <A HREF=#3.1.4>void ICategory::deleteCategory() </A><br>\n");
      out.write("3.1.5 <A HREF=#3.1.5>Get list of selections for a given catalog </A><br>\n");
      out.write("3.1.6 <A HREF=#3.1.6>removeCategorySpec and deleteSpec </A><br>\n");
      out.write("3.1.7 <A HREF=#3.1.7>logDebug(String sMessage) </A><br>\n");
      out.write("3.1.8 <A HREF=#3.1.8>behaveAsAdvancedCatalog() </A><br>\n");
      out.write("3.1.9 <A HREF=#3.1.9>Version ICatalog::insertNewVersion(String sName) </A><br>\n");
      out.write("3.2 <A HREF=#3.2>Modified Script Operations </A><br>\n");
      out.write("3.2.1 <A HREF=#3.2.1>getItemNodeValue </A><br>\n");
      out.write("3.2.2 <A HREF=#3.2.2>containsByPrimaryKey </A><br>\n");
      out.write("3.2.3 <A HREF=#3.2.3>Advanced selections from scripts </A><br>\n");
      out.write("3.2.4 <A HREF=#3.2.4>Item Difference and its operations </A><br>\n");
      out.write("3.2.5 <A HREF=#3.2.5>Introducing CategorySets </A><br>\n");
      out.write("3.2.6 <A HREF=#3.2.6>Setting category spec attributes in aggregations</A> <br>\n");
      out.write("3.2.7 <A HREF=#3.2.7>parseCSV Operation </A><br>\n");
      out.write("3.2.8 <A HREF=#3.2.8>buildCategoryOperation </A><br>\n");
      out.write("3.2.9 <A HREF=#3.2.9>buildSpec operation </A><br>\n");
      out.write("4 <A HREF=#4>Bug Fixes </A></p>\n");
      out.write("<p><br>\n");
      out.write(" <b><A NAME=\"1\"> 1. Overview</A></b><br>\n");
      out.write("</p>\n");
      out.write("<p>The following release notes cover all feature enhancements and bug fixes that\n");
      out.write("  are implemented in v3.1, which are inclusive of changes since v3.0. <br>\n");
      out.write("</p>\n");
      out.write("<p>NOTE: All online help topics have been disabled for v3.1. A redeveloped online\n");
      out.write("  help system will be available for v3.2 with updated content.<br>\n");
      out.write("</p>\n");
      out.write("<p><b>2. New features</b><A NAME=\"2\"></A><br>\n");
      out.write("</p>\n");
      out.write("<p><b>2.1 Script Libraries<A NAME=\"2.1\"></A></b><A NAME=\"2.1\"></A><br>\n");
      out.write("</p>\n");
      out.write("<p>The following obects have been added to the script operations library:</p>\n");
      out.write("<ul>\n");
      out.write("  <li>ScriptObject getScriptByPath(String sScriptPath)</li>\n");
      out.write("  <li>FunctionObject ScriptObject::getFunctionByName(String sFunctionName)</li>\n");
      out.write("  <li>Object FunctionObject::invoke(Object arg1, Object arg2, ...)<br>\n");
      out.write("  </li>\n");
      out.write("</ul>\n");
      out.write("<blockquote>\n");
      out.write("  <p>Example<br>\n");
      out.write("    Assuming you have a trigger script called &quot;abc&quot; that contains the\n");
      out.write("    following:<br>\n");
      out.write("    function test(a,b,c)<br>\n");
      out.write("  </p>\n");
      out.write("  <p>{<br>\n");
      out.write("    return a + b + c;<br>\n");
      out.write("    }<br>\n");
      out.write("  </p>\n");
      out.write("  <p>The following can now be done:</p>\n");
      out.write("  <p>sc = getScriptByPath(&quot;scripts/triggers/abc&quot;);<br>\n");
      out.write("    fn = sc.getFunctionByName(&quot;test&quot;);<br>\n");
      out.write("    out.println(fn.invoke(&quot;xxx&quot;,&quot;yyy&quot;,&quot;zzz&quot;));<br>\n");
      out.write("  </p>\n");
      out.write("</blockquote>\n");
      // Each "top" link jumps back to the anchor named top placed just before the contents list.
      out.write("[<a href=\"#top\">top</a>]<br><br>\n");
      out.write("<p><b>2.2 ACGs Extended to Purchase Orders</b><A NAME=\"2.2\"></A><br>\n");
      out.write("</p>\n");
      out.write("<p>Access Control Groups are now extended to the control the management of purchase\n");
      out.write("  orders. The ACGs are assigned to the organization (of Customer org type) a purchase\n");
      out.write("  order belongs to, instead of purchase orders directly. This means a particular\n");
      out.write("  ACGs' access will apply to all the POs created in an organization to which the\n");
      out.write("  ACG has been assigned.<br>\n");
      out.write("  <br>\n");
      out.write("  <img src=\"images/release_31/Fig01.gif\" width=\"412\" height=\"86\">\n");
      out.write("</p>\n");
      out.write("<p>Figure 1 - Purchase Order object control<br>\n");
      out.write("  <br>\n");
      out.write("  When creating a new Access Control Group, the PurchaseOrder, PurchaseOrderImport,\n");
      out.write("  and PurchaseOrderExport object types along with Catalog and Docstore. <br>\n");
      out.write("</p>\n");
      out.write("<p>The PurchaseOrder object type has the following object actions:</p>\n");
      out.write("<ul>\n");
      out.write("  <li>List -- Allows user to view the list of purchase orders</li>\n");
      out.write("  <li>View -- Allows user to view a purchase order</li>\n");
      out.write("  <li>Edit -- Allows user to edit a purchase order<br>\n");
      out.write("  </li>\n");
      out.write("</ul>\n");
      out.write("<p>The PurchaseOrderImport object type will have object actions:</p>\n");
      out.write("<ul>\n");
      out.write("  <li>List -- Allows user to view the list of purchase order imports</li>\n");
      out.write("  <li>Create -- Allows user to create a purchase order import</li>\n");
      out.write("  <li>Import -- Allows user to perform a purchase order import</li>\n");
      out.write("  <li>Delete -- Allows user to delete a purchase order import<br>\n");
      out.write("  </li>\n");
      out.write("</ul>\n");
      out.write("<p>The PurchaseOrderExport object type will have object actions:</p>\n");
      out.write("<ul>\n");
      out.write("  <li>List -- Allows user to view the list of purchase order exports</li>\n");
      out.write("  <li>Create -- Allows user to create a purchase order export</li>\n");
      out.write("  <li>Export -- Allows user to perform a purchase order export</li>\n");
      out.write("  <li>Delete -- Allows user to delete a purchase order export<br>\n");
      out.write("  </li>\n");
      out.write("</ul>\n");
      out.write("[<a href=\"#top\">top</a>]<br><br>\n");
      out.write("<p><b>2.3 ACG Related Script Operations</b><A NAME=\"2.3\"></A><br>\n");
      out.write("</p>\n");
      out.write("<p>As a result of the ACG extension to Purchase Orders, two new script operations\n");
      out.write("  were created:</p>\n");
      out.write("<ul>\n");
      out.write("  <li>po.canSavePO() -- Checks if the user can save this purchase order object\n");
      out.write("    in the database (applies only to pos)<br>\n");
      out.write("    org.setAccessControlGroup(String name) -- Sets the access control group for\n");
      out.write("    the organization (applies only to organizations). </li>\n");
      out.write("  <li>Defaults to 'Default' access control group if invalid name.<br>\n");
      out.write("    As before, Access Control Groups are to be linked to roles to achieve different\n");
      out.write("    access controls for different groups of users.</li>\n");
      out.write("</ul>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.4 ACGs Extended to Document Store</b><A NAME=\"2.4\"></A><br>\n");
      out.write("  Access Control Groups have been extended to the Document Store. <br>\n");
      out.write("  <br>\n");
      out.write("  <img src=\"images/release_31/Fig02.gif\" width=\"557\" height=\"102\">\n");
      out.write("</p>\n");
      out.write("<p>Figure 2 - Docstore object control<br>\n");
      out.write("</p>\n");
      out.write("<p>The new object type 'DocStore' in the security access has the following actions:<br>\n");
      out.write("  &middot; create_files -- Allows user to create files in the docstore<br>\n");
      out.write("  &middot; view_files -- Allows user to view files in the docstore<br>\n");
      out.write("  &middot; delete_files -- Allows user to delete files from the docstore<br>\n");
      out.write("  As before, Access Control Groups are to be linked to roles to achieve different\n");
      out.write("  access controls for different groups of users.<br>\n");
      out.write("</p>\n");
      out.write("[<a href=\"#top\">top</a>]<br><br>\n");
      out.write("<p><b>2.5 Spec Map Screen Change</b><A NAME=\"2.5\"></A><br>\n");
      out.write("  A drop-down field is provided for users to select catalog attributes. <br>\n");
      out.write("  For a Catalog to Destination Spec map, the left side are all non-editable text\n");
      out.write("  boxes with an add button. At the bottom of the screen, there is a drop down\n");
      out.write("  or a popup selection. Make a attribute selection and click the add button next\n");
      out.write("  to a text box to add the selected attribute. <br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release_31/Fig03.gif\" width=\"410\" height=\"102\"><br>\n");
      out.write("  Figure 3 - Add attributes - Catalog to Destination Spec Map</p>\n");
      out.write("<p>For File Spec to Catalog map, the bottom of the screen will have the same popup\n");
      out.write("  or dropdown selection. Next to it there is an add button there. Clicking the\n");
      out.write("  add button adds an additional row of attribute to be mapped. <br>\n");
      out.write("  <br>\n");
      out.write("  <img src=\"images/release_31/Fig04.gif\" width=\"403\" height=\"110\">\n");
      out.write("</p>\n");
      out.write("<p>Figure 4 - Add attributes - File Spec to Catalog Map<br>\n");
      out.write("  <br>\n");
      out.write("  [<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.6 Timeout Warning</b> <A NAME=\"2.6\"></A><br>\n");
      out.write("  A timeout warning has been implemented as a security measure to prevent unauthorized\n");
      out.write("  users from accessing a user's login session. The timeout warning dialog box\n");
      out.write("  appears with the following message: &quot;Your session will time out in x minutes.\n");
      out.write("  Would you like to reset your session with the server? &quot;<br>\n");
      out.write("  &middot; If user chooses OK - the session is reset<br>\n");
      out.write("  &middot; If user chooses Cancel - the session expires x minutes later<br>\n");
      out.write("</p>\n");
      out.write("<p>NOTE: OK must be pressed before the x minutes are up. The value of x is max_inactive_interval/6.\n");
      out.write("  The default maximum inactive interval is 30 minutes. This value can be changed\n");
      out.write("  for a particular environment.<br>\n");
      out.write("</p>\n");
      out.write("[<a href=\"#top\">top</a>]<br><br>\n");
      out.write("<p><b>2.7 Manual Updating of PO Line Item Status</b><A NAME=\"2.7\"></A><br>\n");
      out.write("  The PO line item status can be modified manually, in addition to the PO status\n");
      out.write("  modification, which was possible before. After changing the status to the line\n");
      out.write("  items of a PO, it is the responsibility of the user to manually change the PO\n");
      out.write("  status. If desired, existing status update import scripts can be used to update\n");
      out.write("  the status of the PO correctly.<br>\n");
      out.write("  <br>\n");
      out.write("  [<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.8 Improved Order Gateway Search Interface</b><A NAME=\"2.8\"></A><br>\n");
      out.write("  After a search for POs have been made through the Order Gateway search GUI,\n");
      out.write("  the resulting original PO document, which is stored Doc Store, can be displayed.<br>\n");
      out.write("  <br>\n");
      out.write("  <img src=\"images/release_31/Fig05.gif\" width=\"700\" height=\"684\">\n");
      out.write("</p>\n");
      out.write("<p>Figure 5 - Original PO</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.9 Non-Editable Scripts</b><A NAME=\"2.9\"></A><br>\n");
      out.write("  When creating an aggregation, the selection of a generated script (as opposed\n");
      out.write("  to the 'skip' button) was causing problems because the script was not re-generated\n");
      out.write("  every time the aggregation was run. Users were able to modify the generated\n");
      out.write("  script, which made the script out of synch with the spec. To prevent this from\n");
      out.write("  occurring, generated scripts have been made non-editable to users.<br>\n");
      out.write("  <br>\n");
      out.write("  [<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.10 New Document Store View<A NAME=\"2.10\"></A></b><A NAME=\"2.10\"></A><br>\n");
      out.write("  The Document Store view now uses a &quot;folder view&quot; instead of a &quot;tree\n");
      out.write("  view&quot;. Only the directories and files of the current directory are listed\n");
      out.write("  and queried from the database. The &quot;Folder view&quot; is as commonly used\n");
      out.write("  as &quot;tree view&quot; for file system explorers. The folder view can be navigated\n");
      out.write("  using the path in the header of the table.<br>\n");
      out.write("  <br>\n");
      out.write("  <img src=\"images/release_31/Fig06.gif\" width=\"322\" height=\"157\">\n");
      out.write("</p>\n");
      out.write("<p>Figure 6 - New Docstore view<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.11 Schedule Screen Updates<A NAME=\"2.11\"></A></b><A NAME=\"2.11\"></A><br>\n");
      out.write("  Complete information can now be obtained for the correct schedule and not only\n");
      out.write("  for the latest run. The ability to search for jobs of any state has been added.\n");
      out.write("  Previously, users were limited to choosing a state to search for. <br>\n");
      out.write("  <br>\n");
      out.write("  <img src=\"images/release_31/Fig07.gif\" width=\"275\" height=\"238\">\n");
      out.write("</p>\n");
      out.write("<p>Figure 7- Search jobs by current state<br>\n");
      out.write("  <br>\n");
      out.write("  [<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.12 Extended Security to ACG's<A NAME=\"2.12\"></A></b><A NAME=\"2.12\"></A><br>\n");
      out.write("  Control through ACGs has been extended to differentiate between system-wide\n");
      out.write("  access and group-specific access more clear. The following figure displays the\n");
      out.write("  system-wide access settings.<br>\n");
      out.write("  <br>\n");
      out.write("  <img src=\"images/release_31/Fig08.gif\" width=\"227\" height=\"323\">\n");
      out.write("</p>\n");
      out.write("<p>Figure 8- System-wide access control<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.13 Performance improvements on aggregation<A NAME=\"2.13\"></A></b><A NAME=\"2.13\"></A><br>\n");
      out.write("  Significant performance improvements have been made on aggregations of items\n");
      out.write("  when the catalog spec contains value rules, validation rules, a pre-processing\n");
      out.write("  script, or a post-processing script.<br>\n");
      out.write("  [<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.14 Lookup tables<A NAME=\"2.14\"></A></b><A NAME=\"2.14\"></A><br>\n");
      out.write("  The features of lookup tables have been merged with catalogs. Therefore they\n");
      out.write("  can now be:</p>\n");
      out.write("<ul>\n");
      out.write("  <li>Aggregated into via the Aggregation console</li>\n");
      out.write("  <li>Browsed at an older version because they are fully version controlled</li>\n");
      out.write("  <li>Used for clone, bulk-add, bulk-edit entries</li>\n");
      out.write("</ul>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.15 Improved profiling</b><A NAME=\"2.15\"></A><br>\n");
      out.write("  The profiling of a running job and completed schedules has been improved with\n");
      out.write("  the following features:<br>\n");
      out.write("</p>\n");
      out.write("<ul>\n");
      out.write("  <li>From the status bar, click on the [Details] link to access more detail information\n");
      out.write("    on a schedule run</li>\n");
      out.write("  <li>Chart to display completion progress with time</li>\n");
      out.write("  <li>Debug log to view errors that may have occurred</li>\n");
      out.write("  <li>A navigation bar has been added that easies the navigation between each\n");
      out.write("    of the analysis screens</li>\n");
      out.write("</ul>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.15.1 New Profiling Tools<A NAME=\"2.15.1\"></A></b><A NAME=\"2.15.1\"></A><br>\n");
      out.write("</p>\n");
      out.write("<p>1) Progress Chart: This displays the current status percentage bar, and also\n");
      out.write("  two charts to plot progress over time.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release_31/Fig09.gif\" width=\"900\" height=\"381\"></p>\n");
      out.write("<p>Figure 9- Progress chart</p>\n");
      out.write("<p>a) Chart 1: x-time, y-percent complete</p>\n");
      out.write("<p><img src=\"images/release_31/Fig10.gif\" width=\"588\" height=\"286\"></p>\n");
      out.write("<p>Figure 10- Chart 1<br>\n");
      out.write("  <br>\n");
      out.write("  b) Chart 2: y-percent complete, x-time<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release_31/Fig11.gif\" width=\"588\" height=\"286\"></p>\n");
      out.write("<p>Figure 11 - Chart 2</p>\n");
      out.write("<p><br>\n");
      out.write("  2) Performance: An expandable/collapsible table to provide insight into all\n");
      out.write("  the operations that were performed during the job run.</p>\n");
      out.write("<p>If the job is still running, the row with a yellow background was the last\n");
      out.write("  updated row (operation last performed during the job run)</p>\n");
      out.write("<p><img src=\"images/release_31/Fig12.gif\" width=\"905\" height=\"232\"></p>\n");
      out.write("<p>Figure 12- Expand/collapse performance table<br>\n");
      out.write("  <br>\n");
      out.write("  3) Debug Report: This displays useful debug information for certain job types.\n");
      out.write("  To write messages to this debug report, use the logDebug script operation<br>\n");
      out.write("  <br>\n");
      out.write("  <img src=\"images/release_31/Fig13.gif\" width=\"594\" height=\"274\">\n");
      out.write("</p>\n");
      out.write("<p>Figure 13- Debug report</p>\n");
      out.write("<p><br>\n");
      out.write("  4) Progress Table: This displays the duration from the start of the job it took\n");
      out.write("  to reach each percentage point. The durations are in milliseconds.</p>\n");
      out.write("<p>Also displayed on this screen for comparison are the average duration times\n");
      out.write("  for the job and for the schedule.<br>\n");
      out.write("</p>\n");
      out.write("<p><img src=\"images/release_31/Fig14.gif\" width=\"820\" height=\"244\"></p>\n");
      out.write("<p>Figure 14- Progress table</p>\n");
      out.write("<p><br>\n");
      out.write("  5) Compare With Job Runs<br>\n");
      out.write("  <br>\n");
      out.write("  <img src=\"images/release_31/Fig15.gif\" width=\"790\" height=\"336\"></p>\n");
      out.write("<p>Figure 15 - Compare run jobs</p>\n");
      out.write("<p><br>\n");
      out.write("  6) Compare With Schedule Runs<br>\n");
      out.write("  Expanded versions of #4 above. Extra columns for the durations for each job/schedule\n");
      out.write("  run are also displayed.<br>\n");
      out.write("  In addition, these two screens allows you to delete the information displayed\n");
      out.write("  in #1-#6 for a particular job run. These two screens also allow you to change\n");
      out.write("  focus to a different job run by clicking on the &quot;&lt;-- Compare&quot; link.\n");
      out.write("  They can also be accessed from the Jobs Console, Job Details, and Schedule Details\n");
      out.write("  screens.<br>\n");
      out.write("  <br>\n");
      out.write("  <img src=\"images/release_31/Fig16.gif\" width=\"870\" height=\"262\">\n");
      out.write("</p>\n");
      out.write("<p>Figure 16 - Compare scheduled run jobs </p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.16 Item Set Views<A NAME=\"2.16\"></A></b><A NAME=\"2.16\"></A><br>\n");
      out.write("  All ItemSet views are now sorted by the primary key, if no sort order is defined\n");
      out.write("  (this would also be applicable to the view when browsing lookup tables)<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.17 Category Tree Change<A NAME=\"2.17\"></A></b><A NAME=\"2.17\"></A><br>\n");
      out.write("  The category tree is no longer locked when modifying a single category's attributes.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.18 Item Attribute Screen Enhancement<A NAME=\"2.18\"></A></b><A NAME=\"2.18\"></A><br>\n");
      out.write("  After adding or deleting an occurrence for an attribute on the item add/modify\n");
      out.write("  screen, the screen is re-drawn and automatically scrolls down to the respective\n");
      out.write("  attribute<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.19 Added Alert Events<A NAME=\"2.19\"></A></b><A NAME=\"2.19\"></A><br>\n");
      out.write("  The following additional alert events have been added:<br>\n");
      out.write("</p>\n");
      out.write("<ul>\n");
      out.write("  <li>Job pending approval from the approver for aggregations and syndications.\n");
      out.write("    For example, when an aggregation is started and if it requires an approval\n");
      out.write("    from a user, an event will be fired which will indicate to the approver that\n");
      out.write("    an approval is required for the job to complete.</li>\n");
      out.write("  <li>Distribution of a document has started (similar to the event that gets fired\n");
      out.write("    when the distribution of a document is completed)</li>\n");
      out.write("</ul>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.20 Increase Aggregation Performance<A NAME=\"2.20\"></A></b><A NAME=\"2.20\"></A><br>\n");
      out.write("  <br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.20.1 Global structure of an aggregation in Trigo<A NAME=\"2.20.1\"></A></b><A NAME=\"2.20.1\"></A><br>\n");
      out.write("  When saving an item, the following steps take place:<br>\n");
      out.write("</p>\n");
      out.write("<ul>\n");
      out.write("  <li>Retrieve previous version of the item</li>\n");
      out.write("  <li>Merge current item is with previous version</li>\n");
      out.write("  <li>Populate sequences</li>\n");
      out.write("  <li>Run catalog PRE script</li>\n");
      out.write("  <li>Compute value rules</li>\n");
      out.write("  <li>Run catalog POST script</li>\n");
      out.write("  <li>Evaluate validation rules and do type validation</li>\n");
      out.write("  <li>If anything has changed, commit the changes to the database</li>\n");
      out.write("  <li>The following four script operations are designed to bypass all or some\n");
      out.write("    of these steps</li>\n");
      out.write("</ul>\n");
      out.write("<p><br>\n");
      out.write("  [<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.20.2 New aggregation option for item:</b><A NAME=\"2.20.2\"></A><br>\n");
      out.write("  disableValidateOption(String[] options)<br>\n");
      out.write("</p>\n");
      out.write("<p>Description:<br>\n");
      out.write("  Allows disabling basic validation options for catalog.<br>\n");
      out.write("  The lists of options that can be provided are:<br>\n");
      out.write("</p>\n");
      out.write("<ul>\n");
      out.write("  <li>PRE_SCRIPT</li>\n");
      out.write("  <li>POST_SCRIPT<br>\n");
      out.write("  </li>\n");
      out.write("</ul>\n");
      out.write("<p>These scripts are run before committing an item to the database (either through\n");
      out.write("  the GUI or through an aggregation). When committing an item, the following steps\n");
      out.write("  are involved (Refer to steps in 2.20.1). First, the PRE_SCRIPT is evaluated.\n");
      out.write("  Then value rules are computed. And finally, run the POST_SCRIPT. The PRE/POST_SCRIPT\n");
      out.write("  are stored as an attribute of the catalog (see catalog attributes on the catalog\n");
      out.write("  console) and apply to every single item of this catalog. These scripts can throw\n");
      out.write("  an exception to indicate that the item should not be committed to the database.<br>\n");
      out.write("  <br>\n");
      out.write("  Note: PRE_SCRIPT/POST_SCRIPT are different from aggregation scripts and are\n");
      out.write("  also executed when an item is saved from the GUI. They do not need an external\n");
      out.write("  file to populate the item. Also, they assume that the item is already populated\n");
      out.write("  and simply perform some validation / calculation on the item.<br>\n");
      out.write("</p>\n");
      out.write("<ul>\n");
      out.write("  <li>VALUE_RULES - Disables the execution of value rules.</li>\n");
      out.write("  <li>VALIDATION_RULES - Disables the execution of validation rules. </li>\n");
      out.write("  <li>SEQUENCES -Disable calculation of sequences. </li>\n");
      out.write("  <li>TYPE_VALIDATION - Disable min/max occurrence, length and type validation.\n");
      out.write("  </li>\n");
      out.write("  <li>ALL - Disables all of the above.<br>\n");
      out.write("  </li>\n");
      out.write("</ul>\n");
      out.write("<p>Note that if a catalog does not contain any of the advanced features, disabling\n");
      out.write("  them will not gain any performance time.<br>\n");
      out.write("</p>\n");
      out.write("<blockquote>\n");
      out.write("  <p>Example:<br>\n");
      out.write("    // before main aggregation loop<br>\n");
      out.write("    // create array to be used for each item<br>\n");
      out.write("    disabledOptions = [];<br>\n");
      out.write("    disabledOptions.add(&quot;PRE_SCRIPT&quot;);<br>\n");
      out.write("    disabledOptions.add(&quot;VALUE_RULE&quot;);</p>\n");
      out.write("  <p>// in main aggregation loop,<br>\n");
      out.write("    // before saving item<br>\n");
      out.write("    item.disableValidateOption(disabledOptions);</p>\n");
      out.write("  </blockquote>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.20.3 New aggregation option for item:</b><A NAME=\"2.20.3\"></A><br>\n");
      out.write("  setIgnoreCategorySpecificAttributes(true/false);</p>\n");
      out.write("<p>Description:<br>\n");
      out.write("  Disables handling of category specific attributes<br>\n");
      out.write("  By setting this option to true, the category specific attributes for the item\n");
      out.write("  are not retrieved/processed. Use this option when you know that the aggregation\n");
      out.write("  is not using category specific attributes. Setting this option will save database\n");
      out.write("  time.<br>\n");
      out.write("</p>\n");
      out.write("<blockquote>\n");
      out.write("  <p>Example<br>\n");
      out.write("    // in main aggregation loop,<br>\n");
      out.write("    // before saving the item<br>\n");
      out.write("    item.setIgnoreCategorySpecificAttributes (true);</p>\n");
      out.write("</blockquote>\n");
      out.write("<p><br>\n");
      out.write("  [<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>2.20.4 New aggregation option for catalog:</b><A NAME=\"2.20.4\"></A><br>\n");
      out.write("  behaveAsSimpleCatalog()<br>\n");
      out.write("</p>\n");
      out.write("<p>Description:<br>\n");
      out.write("  This option will not retrieve the current item from the database. Do not use\n");
      out.write("  this option if any value rules used need attributes that are not provided in\n");
      out.write("  the current aggregation file. Note that the value rules / validation rules are\n");
      out.write("  only evaluated for the attributes provided in your aggregation file (i.e., the\n");
      out.write("  mapped attributes).<br>\n");
      out.write("</p>\n");
      out.write("<blockquote>\n");
      out.write("  <p>Example:<br>\n");
      out.write("    Suppose the following item structure (in your catalog spec) is used:<br>\n");
      out.write("    &middot; sku: string<br>\n");
      out.write("    &middot; description: string<br>\n");
      out.write("    &middot; units per box: number<br>\n");
      out.write("    &middot; price per unit: number<br>\n");
      out.write("    &middot; box price: value rule (price = units per box * price per unit)</p>\n");
      out.write("  <p>If the aggregation just modifies the description, there is no need to waste\n");
      out.write("    time retrieving the price per unit and the units per box in order to calculate\n");
      out.write("    the box price. Disabling the value rules using disableValidateOption() will\n");
      out.write("    save time on calculating the price, but will still go to the database to retrieve\n");
      out.write("    the other attributes. Use behaveAsSimpleCatalog to indicate that the fields\n");
      out.write("    necessary to run the aggregation do not require reading the complete item\n");
      out.write("    picture from the database.</p>\n");
      out.write("  <p><br>\n");
      out.write("    Now of course, if the aggregation changes the price per unit or units per\n");
      out.write("    box, this option should not be used.<br>\n");
      out.write("    Use this option also if the item has a large list of attributes and only a\n");
      out.write("    small number of attributed of items are being aggregated.<br>\n");
      out.write("  </p>\n");
      out.write("  <p>If the catalog does not contain any advanced feature (no value rule, validation\n");
      out.write("    rule, string enumeration rule, pre/post script), this option is set by default.<br>\n");
      out.write("  </p>\n");
      out.write("  <p>Note that this operation applies to the default catalog used for the aggregation.<br>\n");
      out.write("    // before main aggregation loop<br>\n");
      out.write("    behaveAsSimpleCatalog();</p>\n");
      out.write("</blockquote>\n");
      out.write("<p> <br>\n");
      out.write("[<a href=\"#top\">top</a>]<br><br>\n");
      out.write("  <b>2.20.5 New aggregation option for catalog: <A NAME=\"2.20.5\"></A></b><A NAME=\"2.20.5\"></A><br>\n");
      out.write("  setItemAttributesToRetrieveForAggregation(String[] paths)</p>\n");
      out.write("<p>Description:<br>\n");
      out.write("  This option will only retrieve the specified list of attribute from the database\n");
      out.write("  for each item. This is similar to the previous option, when there it no need\n");
      out.write("  for the full item picture but the attributes needed for the aggregation is known.<br>\n");
      out.write("</p>\n");
      out.write("<p>Example:<br>\n");
      out.write("  Take the previous example, and assume that the spec has another 50 various attributes.\n");
      out.write("  Now suppose that the aggregation simply updates the price per unit for a set\n");
      out.write("  of items. The only attributes that needs to be worked with are:</p>\n");
      out.write("<ul>\n");
      out.write("  <li>sku (to identify the item)</li>\n");
      out.write("  <li>price per unit (you want to update this attribute)</li>\n");
      out.write("  <li>units per box (needed to calculate the price)</li>\n");
      out.write("  <li>box price (has to be recalculated since price per unit has changed)</li>\n");
      out.write("</ul>\n");
      out.write("<p>The operation behaveAsSimpleCatalog() can not be used because the file is not\n");
      out.write("  providing the price and the units per box (if using behaveAsSimpleCatalog(),\n");
      out.write("  the price per unit is modified but the box price will not be recalculated&#133;)<br>\n");
      out.write("  Retrieving all the attributes (and assume that there are over 50 attributes\n");
      out.write("  per item) would generate a lot of data transfer.<br>\n");
      out.write("  To avoid this, simply use setItemAttributesToRetrieveForAggregation and provide\n");
      out.write("  the list of attributes needed for the aggregation.</p>\n");
      out.write("<p><br>\n");
      out.write("  Note that this operation applies to the default catalog used for the aggregation.<br>\n");
      out.write("  // before main aggregation loop<br>\n");
      out.write("  attribsToRetrieve = [];<br>\n");
      out.write("  attribsToRetrieve.add(&quot;catalog spec/sku&quot;);<br>\n");
      out.write("  attribsToRetrieve.add(&quot;catalog spec/price per unit&quot;);<br>\n");
      out.write("  attribsToRetrieve.add(&quot;catalog spec/units per box&quot;);<br>\n");
      out.write("  attribsToRetrieve.add(&quot;catalog spec/box price&quot;);<br>\n");
      out.write("  setItemAttributesToRetrieveForAggregation(attribsToRetrieve);</p>\n");
      out.write("<p><b>3. Script Operations<A NAME=\"3\"></A></b><A NAME=\"3\"></A><br>\n");
      out.write("</p>\n");
      out.write("<p><b>3.1 New Script Operations<A NAME=\"3.1\"></A></b><A NAME=\"3.1\"></A><br>\n");
      out.write("  The following sections describe the new script operations that were included\n");
      out.write("  in the Trigo Enterprise v3.1 script operations library.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>3.1.1 getItemSetForCatalog <A NAME=\"3.1.1\"></A></b><A NAME=\"3.1.1\"></A><br>\n");
      out.write("  This operation is used to return a set of items from a user-defined catalog.<br>\n");
      out.write("</p>\n");
      out.write("<p>Example:<br>\n");
      out.write("  ctg = getCtgByName(&quot;My Catalog&quot;);<br>\n");
      out.write("  itemSet = getItemSetForCatalog(ctg);<br>\n");
      out.write("  forEachItemSetElement(itemSet, item)<br>\n");
      out.write("  {<br>\n");
      out.write("  out.println(&quot;&quot; + item);<br>\n");
      out.write("  }</p>\n");
      out.write("[<a href=\"#top\">top</a>]<br><br>\n");
      out.write("<p><b>3.1.2 Date::getTime() <A NAME=\"3.1.2\"></A></b><A NAME=\"3.1.2\"></A><br>\n");
      out.write("  Returns the number of seconds since January 1, 1970, 00:00:00 GMT represented\n");
      out.write("  by this Date object<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>3.1.3 Capability to delete docs <A NAME=\"3.1.3\"></A></b><A NAME=\"3.1.3\"></A><br>\n");
      out.write("  Document can be deleted from the Doc Store through scripting.<br>\n");
      out.write("</p>\n");
      out.write("<p>Operations used:</p>\n");
      out.write("<p>Date IDoc::getDocLastModifiedTimeStamp() <br>\n");
      out.write("  IDoc getDocByPath(String sPath) <br>\n");
      out.write("  void IDoc::deleteDoc() <br>\n");
      out.write("  String IDoc::getDocPath() <br>\n");
      out.write("  Integer IDoc::getDocLength() <br>\n");
      out.write("  String getDocAttribute(String sAttributeName) <br>\n");
      out.write("  String[] getDocStoreSubtreeList(String sPath) </p>\n");
      out.write("<p>Examples:<br>\n");
      out.write("  // delete all the empty documents under /archives<br>\n");
      out.write("  list = getDocStoreSubtreeList(&quot;/archives&quot;);<br>\n");
      out.write("  for (i=0; i&lt;list.size(); i++)<br>\n");
      out.write("  {<br>\n");
      out.write("  doc = getDocByPath(list[i]);<br>\n");
      out.write("  if (null!=doc &amp;&amp; doc.getDocLength()==0)<br>\n");
      out.write("  {<br>\n");
      out.write("  out.println(&quot;Deleting &quot; + doc.getDocPath());<br>\n");
      out.write("  doc.deleteDoc();<br>\n");
      out.write("  }<br>\n");
      out.write("  }</p>\n");
      out.write("<p><br>\n");
      out.write("  // delete all the documents under /archives that have not been accessed in the\n");
      out.write("  last 30 days<br>\n");
      out.write("  today = today();<br>\n");
      out.write("  secondsInMonth = 30*24*3600;<br>\n");
      out.write("  list = getDocStoreSubtreeList(&quot;/archives&quot;);<br>\n");
      out.write("  for (i=0; i&lt;list.size(); i++)<br>\n");
      out.write("  {<br>\n");
      out.write("  doc = getDocByPath(list[i]);<br>\n");
      out.write("  lastModifiedDate = doc.getLastModifiedTimeStamp();<br>\n");
      out.write("  if (today.getTime()-lastModifiedDate.getTime() &gt; secondsInMonth)<br>\n");
      out.write("  {<br>\n");
      out.write("  out.println(&quot;Deleting &quot; + doc.getDocPath());<br>\n");
      out.write("  doc.deleteDoc();<br>\n");
      out.write("  }<br>\n");
      out.write("  }</p>\n");
      out.write("[<a href=\"#top\">top</a>]<br><br>\n");
      out.write("<p><b>3.1.4 void ICategory::deleteCategory()</b><A NAME=\"3.1.4\"></A><br>\n");
      out.write("  <br>\n");
      out.write("  This only deletes a leaf category that does not have any items in it.<br>\n");
      out.write("  Can be used in a script as below:<br>\n");
      out.write("  For a category tree like:</p>\n");
      out.write("<p>+ --- master ctg<br>\n");
      out.write("  |<br>\n");
      out.write("  - test1</p>\n");
      out.write("<p>ctr = getCategoryTreeByName(&quot;master ctg&quot;);<br>\n");
      out.write("  out.writeln(&quot;ctr=&quot; + ctr);<br>\n");
      out.write("  cat1 = ctr.getCategoryByPath(&quot;test1&quot;, &quot;:&quot;);<br>\n");
      out.write("  out.writeln(&quot;category=&quot; + cat1);<br>\n");
      out.write("  cat1.deleteCategory();<br>\n");
      out.write("  out.writeln(&quot;successfull&quot;);</p>\n");
      out.write("[<a href=\"#top\">top</a>]<br><br>\n");
      out.write("<p><b>3.1.5 Get list of selections for a given catalog</b><A NAME=\"3.1.5\"></A><br>\n");
      out.write("  The following operation will return the names of the selections of a catalog.</p>\n");
      out.write("<p>New operation: String[] getSelectionNamesList(ICatalog ctg);</p>\n");
      out.write("<p><br>\n");
      out.write("[<a href=\"#top\">top</a>]<br><br>\n");
      out.write("  <b>3.1.6 removeCategorySpec and deleteSpec</b><A NAME=\"3.1.6\"></A></p>\n");
      out.write("<p>&middot; void ICategory::removeCategorySpec(ISpec catSpec)<br>\n");
      out.write("  &middot; void ISpec::deleteSpec()</p>\n");
      out.write("<p>An example script:<br>\n");
      out.write("  In the category tree below, the category test1 has category spec ctgspec:<br>\n");
      out.write("  + --- master ctg<br>\n");
      out.write("  |<br>\n");
      out.write("  - test1 (ctgspec)</p>\n");
      out.write("<p>ctr = getCategoryTreeByName(&quot;master ctg&quot;);<br>\n");
      out.write("  out.writeln(&quot;ctr=&quot; + ctr);<br>\n");
      out.write("  cat1 = ctr.getCategoryByPath(&quot;test1&quot;, &quot;:&quot;);<br>\n");
      out.write("  out.writeln(&quot;category=&quot; + cat1);<br>\n");
      out.write("  catSpec = getSpecByName(&quot;ctgspec&quot;);<br>\n");
      out.write("  out.writeln(&quot;catSpec = &quot; + catSpec);<br>\n");
      out.write("  cat1.removeCategorySpec(catSpec);<br>\n");
      out.write("  out.writeln(&quot;removed cat spec from the category successfully&quot;);<br>\n");
      out.write("  catSpec.deleteSpec();<br>\n");
      out.write("  out.writeln(&quot;Deleted the category spec successfully&quot;);</p>\n");
      out.write("<p><br>\n");
      out.write("  Note: If the parent category has the same category spec, you cannot delete the\n");
      out.write("  category spec on the child because the child could have inherited the category\n");
      out.write("  spec from the parent.<br>\n");
      out.write("  In this case, the script operation removeCategorySpec throws an exception (this\n");
      out.write("  is similar to what the application GUI would do today).<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>3.1.7 logDebug(String sMessage)<A NAME=\"3.1.7\"></A></b><A NAME=\"3.1.7\"></A><br>\n");
      out.write("  Logs the debug message with the debug log that is available from the schedule\n");
      out.write("  profile details screens. This is useful to get ongoing feedback from debug messages\n");
      out.write("  in the script, while the script is still running.<br>\n");
      out.write("  <br>\n");
      out.write("  [<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>3.1.8 behaveAsAdvancedCatalog()<A NAME=\"3.1.8\"></A></b><A NAME=\"3.1.8\"></A><br>\n");
      out.write("  This is the opposite of behaveAsSimpleCatalog() and is useful in the case when\n");
      out.write("  an item has required attributes (min occurance &gt;= 1). However, the required\n");
      out.write("  attribute is not mapped to anything in the incoming file.<br>\n");
      out.write("</p>\n");
      out.write("<p>The operation ensures that the old item is retrieved from the database and\n");
      out.write("  merged with the attributes set during aggregation, before the validation routine\n");
      out.write("  is called. <br>\n");
      out.write("</p>\n");
      out.write("<p>Note that this operation applies to the default catalog used for the aggregation.</p>\n");
      out.write("<p>Usage:</p>\n");
      out.write("<p>// before main aggregation loop<br>\n");
      out.write("  behaveAsSimpleCatalog();</p>\n");
      out.write("[<a href=\"#top\">top</a>]<br><br>\n");
      out.write("<p><b>3.1.9 Version ICatalog::insertNewVersion(String sName)<A NAME=\"3.1.9\"></A></b><A NAME=\"3.1.9\"></A><br>\n");
      out.write("  Add a version called sName on this catalog. This operation is used to tag the\n");
      out.write("  catalog.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>3.2 Modified Script Operations<A NAME=\"3.2\"></A></b><A NAME=\"3.2\"></A><br>\n");
      out.write("  The following sections describe the modifications that have been made to the\n");
      out.write("  script operation.<br>\n");
      out.write("</p>\n");
      out.write("<p><b>3.2.1 getItemNodeValue<A NAME=\"3.2.1\"></A></b><A NAME=\"3.2.1\"></A><br>\n");
      out.write("</p>\n");
      out.write("<p>Old:<br>\n");
      out.write("  getCtgItemAttrib was returning an object of the type specified in the spec,\n");
      out.write("  while getItemNodeValue was always returning a String.<br>\n");
      out.write("</p>\n");
      out.write("<p>New:<br>\n");
      out.write("  Both operations return an object of the type specified in the spec.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>3.2.2 containsByPrimaryKey <A NAME=\"3.2.2\"></A></b><A NAME=\"3.2.2\"></A><br>\n");
      out.write("</p>\n");
      out.write("<p>Old:<br>\n");
      out.write("  The operation did was not available for ItemSet's<br>\n");
      out.write("</p>\n");
      out.write("<p>New:<br>\n");
      out.write("  This operation now operates on ItemSet's.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>3.2.3 Advanced selections from scripts<A NAME=\"3.2.3\"></A></b><A NAME=\"3.2.3\"></A><br>\n");
      out.write("  An issue was found with the advanced selections script operations, new Selection(ctg,\n");
      out.write("  name, path_to_script). This script was modified to resolve the issues and has\n");
      out.write("  been renamed to &quot;new AdvancedSelection(ctg, name, expr)&quot;. <br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  3.2.4 Item Difference and its operations<A NAME=\"3.2.4\"></A><br>\n");
      out.write("  Added a new operation 'Item::getCtgItemAtOldVersion()' to get the older version\n");
      out.write("  of the item in the differences syndication. This way there is no use of the\n");
      out.write("  methods 'getCtgItemAttributeOldValue' and 'getCtgItemAttributeNewValue' and\n");
      out.write("  hence they have been deprecated. Previously, the older version of the item was\n");
      out.write("  being retrieved for every call to the method 'getCtgItemAttributeOldValue'.<br>\n");
      out.write("</p>\n");
      out.write("<p>Now, in order to get the attribute value of the older version of the item,<br>\n");
      out.write("  oldItem = item.getCtgItemAtOldVersion(); // returns the older version of the\n");
      out.write("  item. (this is only for differences syndication)<br>\n");
      out.write("  oldValue = oldItem.getCtgItemAttrib(&quot;Master Catalog Spec/Mfg_Number&quot;);<br>\n");
      out.write("  newValue = item.getCtgItemAttrib(&quot;Master Catalog Spec/Mfg_Number&quot;);<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>3.2.5 Introducing CategorySets <A NAME=\"3.2.5\"></A></b><A NAME=\"3.2.5\"></A><br>\n");
      out.write("  In response to the memory allocation problems associated with getting an entire\n");
      out.write("  CategoryTree at once from a script, categorysets have been introduced. The exposure\n");
      out.write("  of the Ids in the scripts are now gone. The following are the script operation\n");
      out.write("  changes:</p>\n");
      out.write("<p>old name <br>\n");
      out.write("  old signature <br>\n");
      out.write("  new name <br>\n");
      out.write("  new signature </p>\n");
      out.write("<p>getCategoriesWithAttrib <br>\n");
      out.write("  HashMap ICategoryTree::getCategoriesWithAttrib <br>\n");
      out.write("  getCategorySetByAttributeValue <br>\n");
      out.write("  ICategorySet ICategoryTree::getCategorySetByAttributeValue </p>\n");
      out.write("<p>forEachCategory <br>\n");
      out.write("  forEachCategory(...) <br>\n");
      out.write("  forEachCategorySetElement <br>\n");
      out.write("  forEachCategorySetElement(ICategorySet categorySet, ICategory cat) </p>\n");
      out.write("<p>getCategoryTreeAllCats <br>\n");
      out.write("  HashMap getCategoryTreeAllCats <br>\n");
      out.write("  getCategorySet <br>\n");
      out.write("  ICategorySet ICategoryTree::getCategorySet </p>\n");
      out.write("<p>getCategoryTreeCatIdsAtLevel <br>\n");
      out.write("  String[] getCategoryTreeCatIdsAtLevel ( <br>\n");
      out.write("  getCategorySetByLevel <br>\n");
      out.write("  ICategorySet ICategoryTree::getCategorySetByLevel </p>\n");
      out.write("<p>The following methods are removed:<br>\n");
      out.write("  getCategoryTreeId()<br>\n");
      out.write("  getCategoryId()<br>\n");
      out.write("  getCategoryTreeCatNamesAtLevel() </p>\n");
      out.write("<p>Note: Use getCategorySetAtLevel and build the hashmap yourself in the future\n");
      out.write("  so it should be faster to get the categoryset and build it yourself.</p>\n");
      out.write("[<a href=\"#top\">top</a>]<br><br>\n");
      out.write("<p><b>3.2.6 Setting category spec attributes in aggregations<A NAME=\"3.2.6\"></A></b><A NAME=\"3.2.6\"></A><br>\n");
      out.write("  Previously, category spec attributes could only be set if a spec-map was defined\n");
      out.write("  (using &quot;setCtgItemMappedAttrib&quot;), or if the item was received from\n");
      out.write("  the database (using &quot;getCtgItemByPrimaryKey&quot;).<br>\n");
      out.write("</p>\n");
      out.write("<p>Now, item.setCtgItemAttrib (&quot;some category spec/node&quot;, value) can\n");
      out.write("  be used directly so setting category spec attrs is easier when parsing complicated\n");
      out.write("  files.<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>3.2.7 parseCSV Operation<A NAME=\"3.2.7\"></A></b><A NAME=\"3.2.7\"></A><br>\n");
      out.write("  Solution: The qualifier (&quot;) is no longer returned.<br>\n");
      out.write("</p>\n");
      out.write("<p>Note: parseCSV operates on strings while CSVParser operates on a stream. Both\n");
      out.write("  operations are available.<br>\n");
      out.write("  <br>\n");
      out.write("  [<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>3.2.8 buildCategoryOperation <A NAME=\"3.2.8\"></A></b><A NAME=\"3.2.8\"></A><br>\n");
      out.write("  Allows creating categories in multiple category trees<br>\n");
      out.write("  buildCategory (aka &quot;new Category()&quot;) now supports building categories\n");
      out.write("  in any category tree. Previously, this was limited to just the ctr the aggregation\n");
      out.write("  was setup with.<br>\n");
      out.write("</p>\n");
      out.write("<p>The scripting operation buildCategory (aka &quot;new Category()&quot;) now\n");
      out.write("  takes an additional argument -- the category tree.<br>\n");
      out.write("  The operation &quot;getCategoryTreeByName()&quot; with no arguments returns\n");
      out.write("  the default ctr, so for migration of existing scripts:<br>\n");
      out.write("</p>\n");
      out.write("<p>Old: category = buildCategory(path, &quot;/&quot;, desc);<br>\n");
      out.write("</p>\n");
      out.write("<p>New: category = getCategoryTreeByName().buildCategory(path, &quot;/&quot;,\n");
      out.write("  desc);<br>\n");
      out.write("  The user is responsible for calling saveCategoryTree() on any extra ctrs. <br>\n");
      out.write("  saveCategoryTree() is implicitly called on the ctr the aggregation was setup\n");
      out.write("  for. <br>\n");
      out.write("  If saveCategoryTree() is *NOT* called, the category tree data might get corrupted.\n");
      out.write("  The only way to recover from this is to rollback the catalog or category tree<br>\n");
      out.write("</p>\n");
      out.write("<p>[<a href=\"#top\">top</a>]<br>\n");
      out.write("  <br>\n");
      out.write("  <b>3.2.9 buildSpec operation<A NAME=\"3.2.9\"></A></b><A NAME=\"3.2.9\"></A><br>\n");
      out.write("  Use CATEGORY_SPEC, CATEGORY_TREE_SPEC and CATALOG_SPEC for Category, Category\n");
      out.write("  Tree and Catalog Specs respectively as the specType argument in the buildSpec\n");
      out.write("  script operation.</p>\n");
      out.write("[<a href=\"#top\">top</a>]<br><br>\n");
      out.write("<p><b>4. Bug Fixes<A NAME=\"4\"></A></b><A NAME=\"4\"></A><br>\n");
      out.write("  The following table provides a list of customer cases that have been fixed in\n");
      out.write("  version 3.1.<br>\n");
      out.write("</p>\n");
      out.write("<blockquote>\n");
      out.write("  <table width=\"75%\" border=\"0\" bordercolor=\"#FFFFFF\">\n");
      out.write("    <tr bordercolor=\"#336699\">\n");
      out.write("      <td width=\"8%\">Case<br>\n");
      out.write("        ID </td>\n");
      out.write("      <td width=\"8%\">Bug<br>\n");
      out.write("        ID </td>\n");
      out.write("      <td width=\"84%\">Synopsis</td>\n");
      out.write("    </tr>\n");
      out.write("  </table>\n");
      // The case table is only a header row; the cases themselves follow as plain text lines
      // rather than table rows.
      out.write("  <p>C288 P2876 Creating Category spec 'on the fly' does not work<br>\n");
      out.write("    C298 P3229 Hiding fields on aggregation screen.<br>\n");
      out.write("    C389 P3290 Creation of view in Item Catalogs sequence of attributes is random.<br>\n");
      out.write("    C401 C406 P3310 SKUs removed from Acme category tree when moved within\n");
      out.write("    matchmaker tree<br>\n");
      out.write("    C413 P3356 Don't allow special characters in bookmarks<br>\n");
      out.write("    C413 P3357 Remove illegal bookmarks from Globex database<br>\n");
      out.write("    C447 P3402 Problem with moveCtgItemToCategories Operation<br>\n");
      out.write("    C451 P3476 Subcategory to full paths table<br>\n");
      out.write("    C458 P3444 IECITMN/IECPRNO files not being moved<br>\n");
      out.write("    C468 P3442 java.langNullPointerException Error when search value has a &quot;\n");
      out.write("    sign<br>\n");
      out.write("    C495 P3472 Error changing base cost (Commit happens twice should be once)<br>\n");
      out.write("    C504 P3504 Converting basic searches into advanced searches does not work<br>\n");
      out.write("    C505 P3489 Analysis Tab is not available<br>\n");
      out.write("    C543 P3548 Add User Menu changes to wrong back button<br>\n");
      out.write("    C557 P3628 Field length restrictions<br>\n");
      out.write("    C559 P3569 Catalog locked when working on category tree<br>\n");
      out.write("    C575 P3598 Need locking removed from CE<br>\n");
      out.write("    C589 P3618 Adding group attributes on item screen leaves you at top of the\n");
      out.write("    item, not at new group attribute<br>\n");
      out.write("    C591 P3614 When cloning an item, do not show the PK in the cloned item<br>\n");
      out.write("    C598 P3617 AcmeLink Image Syndications are slow moving to ftp server<br>\n");
      out.write("    C602 P3629 Renaming advanced item selections does not work<br>\n");
      out.write("    C603 P3627 Time stamps not according to user preference<br>\n");
      out.write("    C648 P3719 Delete Skus from Trigo<br>\n");
      out.write("    C649 P3718 Adding New Vendors to Trigo Look Up Table<br>\n");
      out.write("    C672 P3776 toTitleCase returns wrong values for certain input<br>\n");
      out.write("    C675 P3832 Search not returning values<br>\n");
      out.write("    C679 P3838 When Cloning a Item the CG-ID2 Attribute (sequence) is not being\n");
      out.write("    incremented<br>\n");
      out.write("    C680 P3841 Multiple item 'modify' button works as 'add' button.<br>\n");
      out.write("    C695 P3879 Syndication shows changes made after start of syndication<br>\n");
      out.write("    C76 P1311 DOCSTORE Content Viewer doesn't foward to login page if session\n");
      out.write("    has timed out<br>\n");
      out.write("    C95 P1466 Viewing PO caused Server Error in Production<br>\n");
      out.write("    C193 P2262 Search for POs in GUI, then link to resulting POs in Doc Store<br>\n");
      out.write("    C202 P2257 Enhancement Request - Need to be able to manuall update line tiem\n");
      out.write("    statuses of PO's<br>\n");
      out.write("    C234 P2680 Distribution pop up window<br>\n");
      out.write("    C82 P1436 ACGs extended to Order Gateway<br>\n");
      out.write("    C83 P1334 Alerts do not fire<br>\n");
      out.write("    C96 P1469 Send a email to an approver when the approver is setup - otherwise\n");
      out.write("    approver may not know to approve job to allow job to run<br>\n");
      out.write("  </p>\n");
      out.write("  [<a href=\"#top\">top</a>]<br><br>\n");
      out.write("</blockquote>\n");
      out.write("\n");
      // Relative link, resolved against this page's directory.
      out.write("<p><br> You can download the entire Release Notes 3.1 as a PDF document here [<a href=\"ReleaseNotesv3_1.pdf\">PDF\n");
      out.write(" download</a>]<br>\n");
      out.write("</p>\n");
      out.write("\n");
      out.write("\n");
      out.write("<br>\n");
      out.write("<br>\n");
      // Links to the earlier release-notes pages use relative paths in the same directory.
      out.write("<a href=help_release_notes_30.jsp><b><i>Release Notes for v3.0</i></b></a>\n");
      out.write("<br>\n");
      out.write("<a href=help_release_notes_23.jsp><b><i>Release Notes for v2.3</i></b></a>\n");
      out.write("<br>\n");
      out.write("<a href=help_release_notes_22.jsp><b><i>Release Notes for v2.2</i></b></a>\n");
      out.write("<br>\n");
      out.write("<a href=help_release_notes_214.jsp><b><i>Release Notes for v2.1.4</i></b></a>\n");
      out.write("<br>\n");
      out.write("<a href=help_release_notes_21.jsp><b><i>Release Notes for v2.1</i></b></a>\n");
      out.write("<br>\n");
      out.write("      </p>\n");
      out.write("\n");
      out.write("\n");
      out.write("    </td>\n");
      out.write("  </tr>\n");
      out.write("</table>\n");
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
      out.write("            <p>&nbsp;</p>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("<!-- start footer -->\n");
      out.write("\n");
	}

	// Closes the body section; it is reached on both the warning and the content path, since both
	// are inside the inner try.
	ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

      out.write("\n");
      out.write("\n");
      // Computes client-side elapsed time from the initialTime set in the head; the server figure
      // is appended just below.
      out.write("<script>\n");
      out.write("if (null != initialTime)\n");
      out.write("{\n");
      out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
      out.write("}\n");

try {
	// Stops the timer started before the locale handling, so the server time covers everything
	// from there to the end of the body.
	timer.stop();

      // The same number is printed into the page script and recorded below, so what the user sees
      // matches the stored figure.
      out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");

	// Adds this page's server time to the performance statistics under its page id.
	AustinPerformance.update(subMenu, timer.getDiff());

}
catch( Throwable e )
{
	// Timing failures are printed and ignored so they cannot replace a page that has already
	// rendered.
	e.printStackTrace();
}

      out.write("\n");
      out.write("// alert(sPerformance);\n");
      out.write("</script>\n");
      out.write("\n");
     // The look writes the page's bottom row after the timing script and before the closing tags.
     out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));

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
      out.write("\n");
      out.write("\n");
      out.write("\n");

}
catch (Throwable e)
{
	// Reads the user's locale setting so the error page opens in the same language; checkString
	// gets "" as its fallback.
	String sLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
	String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR);
	
	// By default the error response is a script that moves the whole window (top) to the static
	// error page, with the locale passed as a query parameter.
	String script = "<script language=\"JavaScript\">\n"
		+ "top.document.location.href = \"" + url + "?locale=" + sLocale + "\"\n"			
		+ "</script>\n";
	
	try {
		// Only errors that are not AustinException are logged with their stack trace under the
		// jsp.footer logger.
		if (!(e instanceof AustinException))
		{
                    Logger.getLogger("jsp.footer").error("Not an AustinException", e);
		}

		// Shows the stack trace instead of redirecting only when exception_visible is exactly
		// "true" and the context reports isAustin(); a missing setting falls back to "".
		if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
		{
			
			// Collects the stack trace in memory, starting with room for 1000 chars, so it can be
			// passed as text to showError.
			CharArrayWriter caw = new CharArrayWriter(1000);
			PrintWriter pw = new PrintWriter(caw);
			e.printStackTrace(pw);
			script = UtilBean.showError(ctx, caw.toString() );
			pw.close();
		}
	} 
	catch (Throwable t){}
	finally {
      // Runs even when logging or formatting the trace fails, so the client always gets either the
      // redirect or the trace output.
      out.println(script);
	}
}
finally {
	try
	{
		// Cleans up the page's DB work first, so the perf dump below runs in its own transaction
		// after the page's DB work is done.
		ctx.getDBContext().cleanUp();
      	// Closes the outermost "Page::" section opened after the perf log reset.
      	ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu) );
		// Starts the transaction that the dump below writes into; the commit after it or the
		// rollback in the catch ends it.
		ctx.getDBContext().useTransaction();
		// The returned profile id is what the optional popup link passes as profile_id.
		int profId = ctx.getPerfLog().dump();
			try {
				// The popup appears only for sessions holding a PERF_POPUP entry; errors while
				// building it are logged and do not stop the commit.
				if( null != ctx.getSessionContext().getFromSession("PERF_POPUP") && print_perf )
				{
					// Builds a link to the profile analysis page for this dump, for example
					// "?profile_id=42" when the dump returns 42.
					String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profId;						
					String jsButton = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null );
					out.println( UtilBean.showResult(ctx, "Profile info for " + profId + " ready at " + jsButton ) );
				}
			} catch (Throwable t) {
			    Logger.getLogger("jsp.footer").error("Could not display popup", t);
			}
		// Commits the perf dump. Any failure in this block, the commit included, goes to the
		// rollback in the catch below.
		ctx.getDBContext().commit();
	}
	catch(Throwable t)
	{
		// Rolls back the perf transaction and logs it; the page output written so far is kept.
		ctx.getDBContext().rollback();
		t.printStackTrace();
                Logger.getLogger("jsp.footer").error("Performance: rollback", t);
	}
	finally
	{
		// Runs whether the commit or the rollback ran, so the DB context is left cleaned up either
		// way.
		ctx.getDBContext().cleanUp();
	}
	// Undoes the thread registration made at the start of the inner try. It runs after the DB
	// cleanup and is skipped only if that cleanup itself throws.
	FuzaoThread.unregisterThread();
}

	// A forward URL set during processing (by the context or code it calls) makes the page forward
	// after its cleanup instead of finishing. The null checks cover a context without a GUI
	// context.
	if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
	{
		// Starts empty, so a forward with no parameters uses the URL as stored.
		StringBuffer qs = new StringBuffer("");
		HashMap jspParams = ctx.getGUIContext().getJSPForwardParams();
		// Parameters are joined in the map's iteration order: the first gets "?" and later ones
		// "&", so {a=1, b=2} can give "?a=1&b=2".
		if (null != jspParams && jspParams.size() > 0)
		{
			int nCount = 0;
			for (Iterator i = jspParams.entrySet().iterator(); i.hasNext();)
			{
				Map.Entry ent = (Map.Entry) i.next();
				String sKey = (String) ent.getKey();
				String sValue = (String) ent.getValue();
				if (0 == nCount)
				{
					qs.append(("?" + sKey + "=" + sValue + ""));
				}
				else
				{
					qs.append(("&" + sKey + "=" + sValue + ""));
				}
				nCount++;					
			}
		}
		// the query string's UTF-8 bytes are passed on as ISO8859-1 characters
		String url = ctx.getGUIContext().getJSPForwardURL() + new String(qs.toString().getBytes("UTF-8"), "ISO8859-1");
		// Clearing the stored URL stops the next page in this session from forwarding again.
		ctx.getGUIContext().setJSPForwardURL(null);

     	// Buffered page output is dropped so the target page starts with an empty body; return
     	// skips the closing output.
     	out.clear();
		pageContext.forward(url);
		return;
	}

      out.write("\n");
      out.write("\n");
      out.write("\n");
            } catch (Throwable t) {
                // Clears any buffered partial page before passing the error on, so the error
                // handling does not start after half a page.
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                // Only handles the error when the page context exists; a failure before it was
                // created just leads into the finally block.
                if (pageContext != null) pageContext.handlePageException(t);
            } finally {
                while (!_jspx_nvp.empty()) ((Tag) _jspx_nvp.pop()).release();
                // Hands the page context back to the factory on every path, including the early
                // returns for the login page and the forward.
                if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
            }
        }
}
