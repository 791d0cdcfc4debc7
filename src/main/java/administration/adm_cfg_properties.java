/*
 * Renders an administration page that lists four configuration files, found through
 * SvcUtils.findFileInEtc, with a line number on each line. Each request passes through
 * _jspService, which finds or creates the session-scoped AustinContext and sends users without a
 * valid security context to the login page. It then checks the page privilege and writes a header
 * with session-timeout scripts and a breadcrumb trail, followed by either a no-privilege warning
 * or the output of displayContent for each file. A finally block ends the page's performance log
 * inside a database transaction and unregisters the thread. A forward URL stored in the GUI
 * context, if one is set, then replaces the buffered output.
 */
package administration;

import com.ibm.ccd.admin.util.SvcUtils;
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
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.FileReader;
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

public class adm_cfg_properties extends HttpJspBase
{
    /**
     * Page id for every per-page lookup on the context: URL, id string, menu, privilege flags,
     * activity log row and performance statistics. It is static and never reassigned here, so
     * every request to this page uses the same value.
     */
    static int subMenu = ResourceList.PAGE_OBJ_ADM_CFG_PROPERTIES;    
    static final String cvsHeader ="$Header: //depot/dev/release/5_3_2/main/public_html/administration/adm_cfg_properties.jsp#1 $";
    static final String cvsTagName = "$Name$";
    /**
     * Read the file with the given name line by line and show its lines,
     * with line numbers, in a <pre> section below a title row.
     * 
     * @param fileName the file to display
     * @return the HTML for the file content
     */
    public String displayContent(String fileName)
    {
        // The capacity of 5000 is only a starting size; the buffer grows for longer files.
        StringBuffer sb = new StringBuffer(5000);
        // The title row shows fileName exactly as passed in, so it shows whatever path the caller
        // resolved.
        sb.append("<table width='100%'><tr bgcolor='#d4d4d4'><td><b>" + fileName + "</b></td></tr></table>");
        sb.append("<pre>\n");
        BufferedReader r = null;
        try
        {
            r = new BufferedReader(new FileReader(fileName));
            String line = null;
            // Numbering starts at 1, so the first line of the file is shown as "  1: ".
            int i = 1;
            while ( null != (line = r.readLine()) )
            {
                // Post-increment prints the current number and then advances it for the next line.
                sb.append("  " +  i++ + ": ");
                // Only "<" is replaced, so file text cannot open a tag inside the pre block; every
                // other character is copied as is.
                sb.append(StringUtils.replaceString(line, "<", "&lt;"));
                sb.append("\n");
            }
        }
        catch (Exception e)
        {
            // Any failure lands here, whether the file is missing or unreadable or the name is
            // null (FileReader then throws). The text is added after the lines already read, so a
            // partial listing can end with this message.
            sb.append("Error reading file\n");
        }
        finally
        {
            // r stays null when the FileReader constructor failed, so close is only tried on a
            // reader that was opened.
            if ( null != r )
            {
                try
                {
                    // A failure on close is ignored because the listing has already been collected
                    // into sb.
                    r.close();
                }
                catch (Exception ig)
                {
                }
            }
        }
        // The closing pre tag is added on success and on error alike, so the returned markup
        // always ends the block it opened.
        sb.append("</pre>\n");
        return sb.toString();
    }

    /**
     * Becomes true after the first request runs _jspx_init; once it is set, the check in
     * _jspService skips the lock.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty initialization hook, run once through the flag check at the start of _jspService.
     */
    public final void _jspx_init() throws JspException
    {
    }

    /**
     * Serves each request. The outermost catch clears the buffered output and passes any Throwable
     * to handlePageException, and the outermost finally always releases the page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
      JspFactory _jspxFactory = null;
      javax.servlet.jsp.PageContext pageContext = null;
      HttpSession session = null;
      javax.servlet.ServletContext application = null;
      javax.servlet.ServletConfig config = null;
      JspWriter out = null;
      Object page = this;
      JspWriter _jspx_out = null;
      // Tags on this stack are released in the outermost finally; this method pushes none.
      Stack _jspx_iFilesProcessedFromPost = new Stack();


      try
      {
        // Double check: the unsynchronized test avoids the lock on most requests, and the test
        // inside the lock keeps two first requests from both running _jspx_init.
        if (!_jspx_inited)
        {
          synchronized (this)
          {
            if (!_jspx_inited){
              _jspx_init();
              _jspx_inited = true;
            }
          }
        }
        _jspxFactory = JspFactory.getDefaultFactory();
        // The content type is set before the page context and its writer are obtained.
        response.setContentType("text/html;charset=ISO-8859-1");
        // Arguments: no error page URL, a session is required, an 8192-character buffer, and
        // autoflush on. The buffer is what lets out.clear() discard output before a forward later
        // on.
        pageContext = _jspxFactory.getPageContext(this, request, response,
        			"", true, 8192, true);
        application = pageContext.getServletContext();
        config = pageContext.getServletConfig();
        session = pageContext.getSession();
        out = pageContext.getOut();
        _jspx_out = out;

        out.write("<!-- {COPYRIGHT-TOP} -\n");
        out.write("- Licensed Materials - Property of Examplesoft\n");
        out.write("- 5724-I68\n");
        out.write("-\n");
        out.write("- (C) Copyright Examplesoft Inc. 2000, 2006\n");
        out.write("-\n");
        out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
        out.write("- disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n");
        out.write("- {COPYRIGHT-END} -->\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n\n");
        out.write("\n");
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

    // Response headers for HTML are set before any markup can be flushed.
    HTTPUtils.setHttpServletResponseHeadersForHTML(response);

        out.write("\n\n");
        out.write("\n\n\n");


    // Holds the trigo_login parameter. When it is non-null, the context is initialized from the
    // request and an invalid login keeps the current URL for after sign-in.
    String sTrigo_login = null;



AustinContext ctx = null;

// Initialize the presentation bean context.   
synchronized(session) 
{
    // Lookup and creation both run under the session lock, so concurrent requests of one session
    // end up sharing one AustinContext stored under "ctx" in session scope.
    ctx = (com.ibm.ccd.common.context.AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null) 
    {
        try {
            // Beans.instantiate creates the context with this page's class loader.
            ctx = (com.ibm.ccd.common.context.AustinContext)Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        }
        catch (ClassNotFoundException exc) {
            // Both failures are caught by the outermost catch of this method and handed to
            // handlePageException.
            throw new InstantiationException(exc.getMessage());
        }
        catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
        }
        // Stored in session scope so later requests of the same session reuse the same context.
        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
}

        out.write("\n<html ");
 // For a bidi locale the html tag gets dir="RTL"; the locale read here is the one held before any
 // locale parameter is applied further down.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
		{
			out.write(" dir=\"RTL\" ");
		}
        out.write(">\n");
        

	
	// Parameter reads after this point go through the FuzaoRequest wrapper.
	request = new FuzaoRequest(request);

	// Gates the performance-profile link written in the finally block; it is true on every path
	// here.
	boolean perf = true;

	// if trigo_login parameter exists, initialize the context from the request parameters.
	sTrigo_login = StringUtils.checkString(request.getParameter("trigo_login"), null);

	// Context initialization from request parameters runs only when trigo_login came in.
	if (sTrigo_login != null)
	{
		// Initialize the context from the request object
		ctx.initializeContextFromRequest(request);
	}
	
	// Users without a valid security context are forwarded to the login page and none of the page
	// below runs.
	if (!ctx.getSecurityContext().isValid())
	{
		String forwardURL = null;
		// A forward URL is kept only for the secure invoker page or when trigo_login came in;
		// otherwise null is stored, which clears any earlier one. For this page only trigo_login
		// can make it non-null.
		if ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (sTrigo_login != null))
		{
			// Define the forward url, so that we can finish the operation after login.
			forwardURL = request.getRequestURI()+"?"+request.getQueryString();
		}

		ctx.getGUIContext().setJSPForwardURL(forwardURL);
        out.write("\n");
	// Discards what is still buffered (comments and the first html tag) so the login page is the
	// only output; this works because nothing has been flushed yet.
	out.clear(); 
	pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN));
			// This return comes before the try below, so its finally (perf dump and thread
			// unregistration) does not run for the login forward.
			return;
	}
	
	try
	{
		// Registers the page URL for this thread; unregisterThread in the finally block below
		// undoes it.
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
		// The log is reset first so the top-level "Page::" span begun here, and ended in finally,
		// holds only this request's entries.
		ctx.getPerfLog().reset();
		ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));

		// check the privilege of current user to see if he can go to this page
		boolean checkPrivilege =
			subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
														&& !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(
														ctx.getPageId(subMenu)+"__view"))	
														// Allow everybody access to web eff confirm/email page
														&& subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
														// Allow everybody access to the raw access page
														&& subMenu != ResourceList.PAGE_OBJ_RENDERER
														// Allow everybody access to the item workflow step page
														&& subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
														&& subMenu != ResourceList.PAGE_OBJ_SIGN_OUT; 
		// checkPrivilege, computed just above, is true when the user lacks the action named by
		// this page's id plus "__view" and the page is none of the exempt pages listed. xauOnly
		// marks a page reserved for Austin users.
		boolean xauOnly = ctx.getPageAustinOnlyFlag(subMenu);
		// Austin-only pages are denied to other users
		if (xauOnly && !ctx.isAustin()) {
			// A non-Austin user on an Austin-only page is denied even if they hold the view
			// action.
			checkPrivilege = true;
		}

		
		// HELP pages can be accessed by any user
		if (checkPrivilege && !(ctx.getPageId(subMenu).indexOf("HELP_")==0)) 
			{ 
			// Denial only clears the valid flag: the header is still written, and the body then
			// shows a warning. Page ids starting with "HELP_" stay valid; for example, "HELP_X"
			// passes even when checkPrivilege is true.
			ctx.setValid(false);
			}
	
		ctx.getGUIContext().setCurrentSubMenu(subMenu);

		// Read once here and used as the company of the activity-log row when the user is an
		// Austin user.
		int companyId = ctx.getCompanyId();

        out.write("\n\n");
        out.write("\n");
        out.write("\n");
        out.write("<!-- \n");
        out.write("-- Examplesoft Confidential\n");
        out.write("-- OCO Source Materials\n");
        out.write("-- 5724-I68.\n");
        out.write("-- (C) Copyright Examplesoft Inc. 2000, 2004 - All Rights Reserved.\n");
        out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
        out.write("-- restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n");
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
        out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
        out.write("\n");
        out.write("\n");

//
// Variable Definitions
//

String kDog = "";
// With GB18030_enabled set to "on", kDog becomes a font-family style attribute that is placed into
// the popup cell of the show script. With the setting off or missing ("off" is the default), it
// stays empty.
if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
    kDog = "style=\"font-family:宋体-18030\"";
}

        // initialTime is assigned again right after the show script; the footer script measures
        // client time from that later value.
        out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
        out.write("\n<script language=\"JavaScript\">\n");
        out.write("var pagectx = new Object();\n");
        out.write("var oPopup = window.createPopup();\n");
        out.write("\n");
        // The script's show(obj) writes the selected option text into a popup cell. When no option
        // is selected, selectedIndex is -1 and the cell stays empty. The popup is shown once at
        // width 0 to read scrollWidth, hidden, and then shown at that width next to the control.
        out.write("function show(obj)\n");
        out.write("{   \n");
        out.write("    \n");
        out.write("    var display='<table><tr><td nowrap ");
        out.print(kDog);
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
        out.write("</script>\n\n");
        out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");

           // Server time is measured from here to the footer, so the context setup and privilege
           // check above are not counted.
           AustinTimer timer = new AustinTimer(); 
       

		//see if a locale value is passed into here
		if (null != request.getParameter("locale"))
		{
			// The locale parameter is split on "_" into language, country and variant; missing
			// parts stay empty and tokens after the third are ignored. For example, "fr_CA" gives
			// Locale("fr", "CA", ""), and an empty value gives Locale("", "", "").
			String theLocale = request.getParameter("locale");
			
			String country = "";
			String language = "";
			String variant = "";
			
			StringTokenizer st = new StringTokenizer(theLocale, "_");

			if (st.hasMoreTokens()) // there's [language]
			{
				language = st.nextToken();
					
				if (st.hasMoreTokens()) // there's [country]
				{
					country = st.nextToken();
					
					if (st.hasMoreTokens()) // there's [variant]
						variant = st.nextToken();
				}
			}
			
			// Later reads of the context locale, including the second html tag below, see this
			// value.
			ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
		}
		
        // log the user's page access if activity logging is on.
        {
            // Only bit 1 of the log flag matters: a flag of 3 logs the access, a flag of 2 does
            // not.
            if( (1 & ctx.getSecurityContext().getLogFlag()) == 1)
            {
                int userId = ctx.getSecurityContext().getUserId();
                // Austin users are logged under the context's company, other users under the
                // company of their security context.
                int currentCompanyId = ( ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId() );

                // One row per page view: user, company, this page id and the current time.
                GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(userId,currentCompanyId,subMenu,new Date()));
            }
        }


        ctx.getLocalContext().setPage(subMenu);
        // Header span of the perf log; it is ended just before the body span begins.
        ctx.getPerfLog().begin("Page::Header::"+ctx.getPageURL(subMenu));

		// display_look rebuilds the look before its stylesheet is printed below, so the new look
		// applies to this very page.
		if (null != request.getParameter("display_look"))
			ctx.getGUIContext().buildLook(request.getParameter("display_look"));

        out.write("\n\n<html ");
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
		{
			out.write(" dir=\"RTL\" ");
		}
        out.write(">\n");
        out.write("<head>\n");
        out.write("<title>");
        out.print(Tools.displayTitle(ctx, subMenu));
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
        out.print(ctx.getGUIContext().getLook().getStyleSheet());
        out.write("\n");
        out.write("\n");
        out.print(UtilBean.getAppFont(ctx));
        out.write("\n\n");

		// Session length in seconds from max_inactive_interval, 1800 when the value is missing or
		// not a number. The prompt time is one sixth of it: 1800 gives 300. Scripts are then
		// scheduled at (1800-300)*1000 = 1500000 ms, and the message shows 300/60 = 5 minutes.
		// Integer division means, for example, 100 seconds shows as 1 minute.
		int max_session_time = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
		int time_before_prompt = max_session_time / 6;

        out.write("\n");
        out.write("<script language=\"JavaScript\">\n");
        out.write("\n");
        out.write("\n");
        out.write("    setLastPostTime();\n");
        // When at least the threshold has passed since the last post, it asks the user, submits
        // the hidden reset form and reschedules itself. Otherwise it reschedules for the remaining
        // time. If the user declines, nothing is rescheduled.
        out.write("    function resetTrigoSessionIE4()\n");
        out.write("    {\n");
        out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
        out.write("        if (timeSinceLastPost >= ");
        out.print((max_session_time-time_before_prompt)*1000 );
        out.write(")\n");
        out.write("        {\n");
        out.write("            if (window.confirm(\"");
        out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{""+time_before_prompt/60}));
        out.write("\"))\n");
        out.write("            {\n");
        out.write("                var f = document.reset_session_form;\n");
        out.write("                f.submit();\n");
        out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print((max_session_time-time_before_prompt)*1000 );
        out.write(");\n");
        out.write("            }\n");
        out.write("        }\n");
        out.write("        else\n");
        out.write("        {\n");
        out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print((max_session_time-time_before_prompt)*1000 );
        out.write("-timeSinceLastPost);\n");
        out.write("        }\n");
        out.write("    }\n");
        out.write("\n");
        // Same timing as the variant above, but it writes a small window holding the form and the
        // confirm script. The written script reschedules the check in the opener, and the window
        // is then closed.
        out.write("    function resetTrigoSessionPopup(a) {\n");
        out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
        out.write("        if (timeSinceLastPost >= ");
        out.print((max_session_time-time_before_prompt)*1000 );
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
        out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{""+time_before_prompt/60}));
        out.write("\"))');\n");
        out.write("            reset_session_window.document.writeln('    {');\n");
        out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
        out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print((max_session_time-time_before_prompt)*1000 );
        out.write(");');\n");
        out.write("            reset_session_window.document.writeln('    }');\n");
        out.write("            reset_session_window.document.writeln('<\\/script>');\n");
        out.write("            reset_session_window.document.writeln('</body></html>');\n");
        out.write("            reset_session_window.close();\n");
        out.write("        }\n");
        out.write("        else\n");
        out.write("        {\n");
        out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print((max_session_time-time_before_prompt)*1000 );
        out.write("-timeSinceLastPost);\n");
        out.write("        }\n");
        out.write("    }\n");
        out.write("\n");
        // The IE4 flag decides which variant is scheduled; only the IE4 branch writes the hidden
        // iframe and form that the first variant submits to.
        out.write("    if (IE4)\n");
        out.write("    {\n");
        out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
        out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
        out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
        out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print((max_session_time-time_before_prompt)*1000 );
        out.write(");\n");
        out.write("    }\n");
        out.write("    else\n");
        out.write("    {\n");
        out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print((max_session_time-time_before_prompt)*1000 );
        out.write(");\n");
        out.write("    }\n");
        out.write("</script>\n");
        out.write("\n");
        out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
        out.write("\n");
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

   		    	
    	// Builds the breadcrumb: the current page's name in bold, then, climbing through the
    	// parent menus, each ancestor link and a separator are placed in front of the cells
    	// gathered so far. For menus A > B > C the cells go C, then B-sep-C, then A-sep-B-sep-C,
    	// so the result reads from the root.
    	StringBuffer popSb = new StringBuffer();
    	StringBuffer tmpSb = new StringBuffer();
    	TopMenu2 menu = ctx.getMenu(subMenu);
    	IColorScheme scheme = ctx.getGUIContext().getColorScheme(menu.getColorSchemeName());
    	popSb.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
    	tmpSb.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
		tmpSb.append("<b><font color='#111111'>");
		tmpSb.append(  menu.getMainPageName(ctx));
		tmpSb.append("</font></b></td>");
		
    while (menu.getParentMenu() != null)
    {
			menu = menu.getParentMenu();
			// The topmost menu uses its own name; every other ancestor uses its main page name.
			String title = (menu.getParentMenu() == null)?menu.getName():menu.getMainPageName(ctx);
			StringBuffer oldSb = tmpSb;
			tmpSb = new StringBuffer();
			tmpSb.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
			tmpSb.append(  ctx.getPageURL(menu.getMainPageId()));
			tmpSb.append("'><b><font color='#111111'>");
			tmpSb.append(  title);
			tmpSb.append("</font></b></a></td>");
			tmpSb.append("<td valign='middle'>" + scheme.getSeparatorImgTag(ctx) +"</td>");
			// Appending the old cells after the new one is what puts each ancestor first.
			tmpSb.append(oldSb);
	} 
    popSb.append(tmpSb);
    popSb.append("</tr></table>");

		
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

	// For pages that can be added or bookmarked, a script registers a link to this page with
	// LastVisitedModule in the left frame. Each nested frame is checked for null, so the call is
	// skipped outside that frameset.
	if((ctx.getPageAddFlag(subMenu) ||
 		ctx.getPageBookmarkableFlag(subMenu)))
	{
		String link = "<a class=popupMenu target=rightframe href=\""+
									ctx.getPageURL(subMenu)+
									"\">"+
									"<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">"+
									ctx.getPageTitle(subMenu)+
									"</td></a>";
 
        out.write("\n");
        out.write("   page_bookmark_mylinks_submenu_id = '");
        out.print(ctx.getPageId(subMenu));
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
        // The link HTML is escaped because it is placed inside a single-quoted script string.
        out.print(StringUtils.escapeForJS(link));
        out.write("');\n");
        out.write("           }\n");
        out.write("        }\n");
        out.write("    }\n");

	}
 
        out.write("\n");
        out.write("\n");
        out.write("if (window.parent)\n");
        out.write("{\n");
        out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
        out.write("    {\n");
        // The breadcrumb HTML replaces the content of the parent window's path_of_active_page
        // element when that element exists.
        out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
        out.print(popSb.toString());
        out.write("\";\n");
        out.write("    }\n");
        out.write("}\n");
        out.write("\n");
        out.write("</script>\n");
        out.write("\n");

// Numeric page id and string page id, written as hidden inputs for scripts on the page.
out.println("<input type=hidden name=pageId value='"+subMenu+"'>");
out.println("<input type=hidden name=pageStr value='"+ctx.getPageId(subMenu)+"'>");


        ctx.getPerfLog().end("Page::Header::"+ctx.getPageURL(subMenu));
        ctx.getPerfLog().begin("Page::Body::"+ctx.getPageURL(subMenu));

        // The flag was cleared by the privilege check above. Because the context lives in the
        // session, it is set back to true here so the next page the user opens starts out valid.
        if(!ctx.isValid()) // if the person has no privilege to go to this page.
        {
            out.println( ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(),-1));
            out.println( ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()+"<br>");
            out.println( ctx.getGUIContext().getLook().endParagraph());
            ctx.setValid(true);//reset the privilege flag
        }
        else
        {

        // Localized messages are escaped into a script object for client-side rendering code.
        out.write("\n");
        out.write("\n");
        out.write("<script>\n");
        out.write("function smartrenderer()\n");
        out.write("{\n");
        out.write("  this.SYNC_FAIL_JS = \"");
        out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
        out.write("\";\n");
        out.write("  this.ITEM_MODIFIED_JS = \"");
        out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
        out.write("\";\n");
        out.write("  return this;\n");
        out.write("}\n");
        out.write("\n");
        out.write("var  SMARTRENDERER = smartrenderer();\n");
        out.write("\n");
        out.write("//to indicate if current user is in bidi region. \n");
        out.write("var isBidiUser = ");
        out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
        out.write(";\n");
        out.write("\n");
        out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
        out.write("//input more chars and then convert them to the final string.\n");
        out.write("var ignoreLengthCheck = ");
        // Client-side length checks are turned off only when the default locale is exactly
        // "ja_JP".
        out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
        out.write(";\n");
        out.write("\n");
        out.write("</script>\n");

        out.write("\n\n");
        out.write("\n\n");
        // Each of the four files is located and rendered in turn. A file that cannot be read shows
        // its error text inside its own block, and the other blocks are still written.
        out.print( displayContent( SvcUtils.findFileInEtc("common.properties") ) );
        out.write("\n");
        out.print( displayContent( SvcUtils.findFileInEtc("admin_properties.xml") ) );
        out.write("\n");
        out.print( displayContent( SvcUtils.findFileInEtc("docstore_mount.xml") ) );
        out.write("\n");
        out.print( displayContent( SvcUtils.findFileInEtc("data_entry_properties.xml") ) );
        out.write("\n\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n\n\n<!-- start footer -->\n\n");

        }

        // Closes the body span; it runs for the warning and the file listing alike.
        ctx.getPerfLog().end("Page::Body::"+ctx.getPageURL(subMenu));

        out.write("\n\n<script>\n");
        out.write("if (null != initialTime)\n");
        out.write("{\n");
        // Client time runs from initialTime to the moment this script runs; the server time is
        // appended just below.
        out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
        out.write("}\n");

// Timer and statistics failures are only printed, so they never reach the error handling below.
try
{
  timer.stop();
  out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");

	// Adds this request's server time to the statistics for this page id.
	AustinPerformance.update(subMenu, timer.getDiff()); 	 
} 
catch (Throwable e) 
{ 
	e.printStackTrace();  
}

        out.write("\n");
        out.write("// alert(sPerformance);\n");
        out.write("</script>\n\n");

        out.println( ctx.getGUIContext().getLook().displayBottomRow(subMenu));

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

	}
    catch (Throwable e)
    {
        // On any failure during the page, result first holds a script that sends the top window to
        // the static error page. The locale parameter comes from the user's locale setting, with
        // "DEFAULT_INSTANCE" as the default and an empty string if none.
        String reason = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        String result = "<script language=\"JavaScript\">\n"+
            "top.document.location.href = "+
                 "\""+ Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)+ "?locale="+reason+"\"\n"+
            "</script>\n";
        try
        {

            // Only failures other than AustinException are logged here.
            if (!(e instanceof AustinException) )
            {
                Logger.getLogger("jsp.footer").error("Not an AustinException", e);
            }

            // When exception_visible is "true" and the user is an Austin user, the stack trace is
            // shown instead of the redirect.
            if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
            {
                CharArrayWriter c = new CharArrayWriter(1000);
                PrintWriter p = new PrintWriter(c);

                e.printStackTrace(p);

                result = UtilBean.showError(ctx, c.toString());
                p.close();
            }
        }
        catch (Throwable w) {
        }
        finally
        {
            // Printed in finally, so the redirect or the trace is written even if logging or trace
            // capture throws.
            out.println(result);
        }
    }
    finally
    {
        try
        {
			// Cleanup runs before the perf span ends and before the transaction that stores the
			// log begins.
			ctx.getDBContext().cleanUp();
			ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));

			// Begin a transaction
			ctx.getDBContext().useTransaction();

			// output the perfLog to the table
			int profileID = ctx.getPerfLog().dump();

        
            // See if we need to add info for displaying popups
            // with perf info.
            try
            {
                // A PERF_POPUP entry in the session asks for a link to the profile-analysis page
                // for the profile id just dumped; failures here are logged and do not stop the
                // commit.
                Object popupId = (ctx.getSessionContext()).getFromSession("PERF_POPUP");
                // If so, do so.

                if ((popupId != null) && perf)
                {
                    String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)+ "?profile_id=" +profileID;
                    String link = UtilBean.getSubmitButtonJS(ctx,
                                                             "<b><u> Page Profile </u></b>",
                                                             "onClick=\"openTrigoPopupWin('"+ url + "'); return false;\"", false, null);
                    out.println(UtilBean.showResult(ctx, "Profile info for "+
                        profileID + " ready at " + link));
                }
            }
            catch ( Throwable a_e )
            {
            Logger.getLogger("jsp.footer").error("Could not display popup", a_e);
            }


			// Commit any operations pending.
			ctx.getDBContext().commit();
		}
		catch (Throwable a_e)
		{
			// Any failure in the dump or the commit rolls back the pending database work.
			ctx.getDBContext().rollback();

			a_e.printStackTrace();
			Logger.getLogger("jsp.footer").error("Performance: rollback", a_e);
		}
		finally
		{
			// Cleanup always runs, after either the commit or the rollback.
			ctx.getDBContext().cleanUp();
		}
            // Runs for every request that got past the login check, pairing with the registerJSP
            // call at the top of the inner try.
            FuzaoThread.unregisterThread();
    }

	// if forward url is set, let's process it.
    if (ctx != null && ctx.getGUIContext() != null && ctx.getGUIContext().isJSPForwardSet())
	{
	    // Forward parameters are joined with "?" before the first and "&" before the rest: a map
	    // holding a=1 and b=2 gives "?a=1&b=2". The order follows the HashMap's iteration order.
	    StringBuffer buf = new StringBuffer("");
	    HashMap h = ctx.getGUIContext().getJSPForwardParams();

	    if (h != null && h.size() >0)
	    {
	        int i=0;
	        for (Iterator itr = h.entrySet().iterator(); itr.hasNext();)
	        {
	            Map.Entry entry = (Map.Entry) itr.next();
	            String sName = (String) entry.getKey();
	            String sParamValue = (String) entry.getValue();
	            
	            if (i == 0)
					buf.append("?"+sName+"="+sParamValue+"");
				else
					buf.append("&"+sName+"="+sParamValue+"");
			    
			    i++;
	        }
	    }
	    
	    // The UTF-8 bytes of the query string are read back as ISO8859-1, one character per byte;
	    // for example, "é" becomes two characters.
	    String url = ctx.getGUIContext().getJSPForwardURL()+ (new String(buf.toString().getBytes("UTF-8"), "ISO8859-1"));
		// clear the forward URL
		ctx.getGUIContext().setJSPForwardURL(null);
	// The forward URL is cleared before forwarding, so the target page does not forward again.
	// Clearing the buffer drops this page's output so only the target's output is sent.
	out.clear(); 
	pageContext.forward(url);
			return;
	}

        out.write("\n");
        out.write("\n");
        out.write("\n");
      }
      catch (Throwable t)
      {
        // Partial output is discarded before handlePageException, which handles the error.
        if ( out != null && out.getBufferSize() != 0 )
          out.clearBuffer();
        if ( pageContext != null ) pageContext.handlePageException(t);
      }
      finally 
      {
        // Releases any tags left on the stack, and then the page context, whether the request
        // succeeded or failed.
        while (!_jspx_iFilesProcessedFromPost.empty())
          ((Tag) _jspx_iFilesProcessedFromPost.pop()).release();
        if ( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
      }
    }
}
