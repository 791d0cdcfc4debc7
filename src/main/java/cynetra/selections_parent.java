/*
 * Renders a parent page for selection tools: for each of five related pages the user may view, it
 * writes a titled paragraph with that page's description, inside the standard page frame.
 * _jspService gets or creates the session-scoped AustinContext and forwards users whose security
 * context is invalid to the login page. It then checks this page's privilege, times the page and
 * optionally logs user activity, and writes the head, including a session keep-alive script and a
 * breadcrumb path pushed into the parent frame, followed by the body. A Throwable in the page body
 * becomes a script that sends the top window to a static error page, or becomes a stack trace for
 * some users. A finally block closes and stores the performance log and unregisters the thread,
 * and afterwards any forward URL left on the GUI context is followed.
 */
package cynetra;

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
import com.ibm.ccd.common.selectBeans.BackLink;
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
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

public class selections_parent	extends HttpJspBase {
    /**
     * Page id of this page, copied into pageId and used for the privilege check, performance
     * labels, the activity log, the menu lookup and the hidden page fields.
     */
    static int subMenu = ResourceList.PAGE_OBJ_SELECTIONS_PARENT;

  
    /**
     * Guard for one-time initialisation, checked once without a lock and again inside synchronized
     * (this), so _jspx_init runs at most once per instance.
     */
    static private boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

  /**
   * Any Throwable that escapes the body reaches the outer catch, which discards the buffered
   * output and hands the error to the page context; the finally releases the page context on every
   * path.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse	response)
	throws IOException, ServletException {

	JspFactory _jspxFactory = null;
	PageContext pageContext = null;
	HttpSession session = null;
	JspWriter out = null;


  try {
    if (!_jspx_inited) {
        synchronized (this) {
            if (!_jspx_inited){
            _jspx_init();
            _jspx_inited = true;
            }
        }
    }
	_jspxFactory = JspFactory.getDefaultFactory();
	response.setContentType("text/html;charset=ISO-8859-1");
	// The arguments ask for no error page, a session, an 8192-character buffer and autoflush; the
	// forwards further down depend on this buffer still holding all output.
	pageContext = _jspxFactory.getPageContext(this, request,	response,
			"", true, 8192, true);
	pageContext.getServletContext();
	pageContext.getServletConfig();
	session = pageContext.getSession();
	out = pageContext.getOut();

    out.write("<!---- IBM Confidential\n");
    out.write("-- OCO Source Materials\n");
    out.write("-- 5724-I68.\n");
    out.write("-- Â© Copyright IBM Corp. 2000, 2007 - All Rights Reserved.\n");
    out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure\n");
    out.write(" -- restricted by GSA ADP Schedule Contract with IBM Corp.\n");
    out.write("-->\n\n");
  
   int perfpopup = 1; // set to 0 to disable the page profile popup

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

	// Create AustinContext
	AustinContext ctx = null;
	// dummyboolean becomes true only when this request creates the context.
	boolean dummyboolean=(boolean)false;
	Object dummyobject =(Object)(null);
	// Locking on the session means two concurrent requests of one session cannot each create and
	// store their own context; the first one to get here stores it, and the second reads it back.
	synchronized (session) {
		ctx = (AustinContext) pageContext.getAttribute("ctx",pageContext.SESSION_SCOPE);
		if (ctx == null){
			dummyboolean=(boolean)true;
			try {
		    	// The bean is built with this class's class loader; a ClassNotFoundException is
		    	// rethrown as InstantiationException and any other failure as ServletException,
		    	// and both reach the outer catch.
		    	ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
			} catch (ClassNotFoundException exc) {
		    	throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
 		    	throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
			}
			pageContext.setAttribute("ctx", ctx,pageContext.SESSION_SCOPE);
		}
	}

    out.write("\n<html ");
     if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ) {
        out.write(" dir=\"RTL\" "); 
      }
    out.write(">\n");

  // Every later parameter read goes through this wrapper rather than the raw request.
  HttpServletRequest req = new FuzaoRequest(request);

  String trigo_login = StringUtils.checkString(req.getParameter("trigo_login"), null); 
  if (null != trigo_login)
  {
    // a direct login: set up the context from the request parameters
    ctx.initializeContextFromRequest(req);
  }
    // pageId is fixed to subMenu, so every later check on pageId compares this page's id against
    // the listed constants.
    int pageId = subMenu;
    //Check if the user is still associated with the session
    if (!ctx.getSecurityContext().isValid() )
    {
      // The requested URI plus its query is remembered so that login can return here; for example
      // "/p.jsp" with query "a=1" is stored as "/p.jsp?a=1".
      if ((pageId == ResourceList.PAGE_OBJ_SECURE_INVOKER)
          || (null != trigo_login))
      {
        ctx.getGUIContext().setJSPForwardURL(req.getRequestURI()
                                             + "?" + req.getQueryString());
      }
      else
      {
        // Other pages clear the remembered URL, so after login the user does not come back here.
        ctx.getGUIContext().setJSPForwardURL(null);
      }      

    out.write("\n");
    // Buffered output is thrown away before forwarding; the return skips the rest of the page,
    // including the performance block, while the outer finally still releases the page context.
    out.clear();
    pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)  +"");
    return;
    }

    try  // generate the try/catch/finally block for performance issue
    {
      // The thread registered here is unregistered near the end of the performance finally; the
      // "Page::" span begun after the reset is closed there as well.
      FuzaoThread.registerJSP(ctx.getPageURL(pageId));
      ctx.getPerfLog().reset(); //Reset the perfLog for the current transaction
      ctx.getPerfLog().begin("Page::" + ctx.getPageURL(pageId));

      //Check for privilege
      boolean priv = (pageId == ResourceList.PAGE_OBJ_NO_PRIVILEGE || pageId==ResourceList.PAGE_OBJ_SIGN_OUT ?
                      true : ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(pageId)+"__view")))
                     || pageId == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
                     || pageId == ResourceList.PAGE_OBJ_RENDERER
                     || pageId == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP;

      //Check if the Page is for Austin-only
      boolean t = ctx.getPageAustinOnlyFlag(pageId);
      // priv is true without a check for the no-privilege and sign-out pages, otherwise it needs
      // the "<page id>__view" action; the three OR'd page ids grant it regardless. austinOnly is
      // set only when the page is flagged for Austin and the context is not Austin.
      boolean austinOnly = false;
      if (t && (!ctx.isAustin()))
      {
        austinOnly = true;
      }

      // Mark the context invalid when the user may not see this page
      if (((!priv) || austinOnly)
          && !ctx.getPageId(pageId).startsWith("HELP_"))
      {
           // An invalid context makes the body show a warning instead of the page content; the
           // flag is set back to true after the warning is written.
           ctx.setValid(false);
      }

      //Priveleges Checked and set. 
      ctx.getGUIContext().setCurrentSubMenu(pageId);

      // Logged as the company for Austin users when user activity is recorded.
      int companyId = ctx.getCompanyId();


    out.write("\n\n");
    out.write("\n");
    out.write("\n");
    out.write("<!-- \n-- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n");
    out.write("-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n");
    out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
    out.write("-- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n");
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

	String styleString = "";
	// The if has no braces, so only the assignment below depends on it; with the default "off"
	// styleString stays empty and nothing extra goes into the popup cell.
	if (Configuration.getValue("GB18030_enabled","off").equals("on"))

	styleString = "style=\"font-family:宋体-18030\"";

    out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
    out.write("\n<script language=\"JavaScript\">\n");
    out.write("var pagectx = new Object();\n");
    out.write("var oPopup = window.createPopup();\n\n");
    out.write("function show(obj)\n");
    out.write("{   \n");
    out.write("    \n");
    // show() puts the selected option's text into a table in an IE popup. It first shows the popup
    // at zero width to read its scrollWidth, hides it, and then shows it at that width near the
    // mouse; with nothing selected, index -1, the table is empty.
    out.write("    var display='<table><tr><td nowrap ");

out.print(styleString);

    out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; ");
    out.write("FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); ");
    out.write("LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>'; ");
    out.write("    \n\n");
    out.write("    var selectedIndex = obj.selectedIndex;\n\n");
    out.write("    // If nothing is selected the index will be -1\n");
    out.write("    // which we don't want to attempt to retrieve the text for...\n");
    out.write("    if (selectedIndex >= 0)\n");
    out.write("    {\n");
    out.write("        display+=obj.options[obj.selectedIndex].text;\n");
    out.write("    }\n\n");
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

    out.write("}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

  // The server time written into sPerformance and passed to AustinPerformance is measured from
  // here to the stop call near the footer.
  AustinTimer austinTimer = new AustinTimer();

	//locale
	if(null != req.getParameter("locale")) {
      // The value is split on "_" into at most language, country and variant: "fr_CA" gives ("fr",
      // "CA", ""), "en" gives ("en", "", ""), and "a_b_c_d" gives ("a", "b", "c") with "d"
      // ignored.
      String selectLocale = req.getParameter("locale");
	  String language = "";
	  String country = "";
	  String variant = "";
	  StringTokenizer _st = new StringTokenizer (selectLocale, "_");
	 
	  //language is only required parameter
 	  if (_st.hasMoreTokens()) {	
		language = _st.nextToken();

		if (_st.hasMoreTokens()) {
			country = _st.nextToken();
			if (_st.hasMoreTokens()) {
				variant = _st.nextToken();
			}
		}
	  }
	  ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
	}

	//Write entry in user history logtable 
	if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
		
		//Write entry in log table
		int userid = ctx.getSecurityContext().getUserId();
		// Reached only when bit 0 of the log flag is set; a flag of 5 (binary 101) logs and 4
		// (binary 100) does not.
		int currCompanyId = 0;
		// austin users log the current company, other users their own company
		if (ctx.isAustin()) {
		  currCompanyId = companyId;
		} else {		  
		  currCompanyId = ctx.getSecurityContext().getCompanyId();
		}

        // One row per page view, holding the user, the chosen company, this page id and the
        // current time.
        GenSecLogUseractivityTable.insert(ctx,new GenSecLogUseractivity(userid, currCompanyId, pageId, new Date()));
	}

	//Set the current page.
	ctx.getLocalContext().setPage(pageId);

      // Header span, ended after the hidden page fields are written, just before the body span
      // begins.
      ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(pageId));

      //For Displaying different Look
      if(null != req.getParameter("display_look"))
        ctx.getGUIContext().buildLook((String)req.getParameter("display_look"));


    out.write("\n\n<html ");
     if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ) {
        out.write(" dir=\"RTL\" "); 
      }
    out.write(">\n<head>\n<title>");
    out.print(Tools.displayTitle(ctx, pageId));
    out.write( "</title>\n");    
    // include shared Help Style Sheet
    out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
    out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
    // The declared charset comes from Const.CHARSET_VALUE, while the response content type was set
    // to ISO-8859-1 earlier.
    out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + Const.CHARSET_VALUE +  "\">\n\n");
   
    out.print(UtilBean.getHeadFont());

    out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
    //Menu javascript
    out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
    out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n");
    out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n");
    out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
    out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n");
    out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n");
    out.write("<script>\n");
    out.write("function nyi() { alert('not yet implemented');");
    out.write("}\n");
    out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
    out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
    out.write("Menu.prototype.showTimeout = 250;\n");
    out.write("Menu.prototype.closeTimeout = 250;\n");
    out.write("</script>\n\n\n");

    out.write("\n\n");

	out.print(ctx.getGUIContext().getLook().getStyleSheet());
	out.write("\n\n");
	out.print(UtilBean.getAppFont(ctx));

    out.write("\n\n");

  //send an empty post 5 minutes or so before you loose your session
  int secondsToTimeout = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
  // With the fallback of 1800 seconds, timeoutAheadOfTime is -(1800/6) = -300, the script delay is
  // (1800 - 300) * 1000 = 1,500,000 ms, and the message says 300/60 = 5 minutes. Integer division
  // matters: 100 seconds gives -16, a delay of 84,000 ms and a message of 0 minutes.
  int timeoutAheadOfTime = -1* (secondsToTimeout/6); //one sixth

    out.write("\n");
    out.write("<script language=\"JavaScript\">\n");
    out.write("\n");
    out.write("\n");
    out.write("    setLastPostTime();\n");
    out.write("    function resetTrigoSessionIE4()\n");
    out.write("    {\n");
    out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
    out.write("        if (timeSinceLastPost >= ");
// The client asks once at least this many milliseconds have passed since the last post; the same
// value is printed at each schedule point below.
out.print((secondsToTimeout - (-1 * timeoutAheadOfTime))*1000);
    out.write(")\n");
    out.write("        {\n");
    out.write("            if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,  new Object[]{((-1 * timeoutAheadOfTime)/60) + ""} ));
    out.write("\"))\n");
    out.write("            {\n");
    out.write("                var f = document.reset_session_form;\n");
    out.write("                f.submit();\n");
    out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((secondsToTimeout - (-1 * timeoutAheadOfTime))*1000);
    out.write(");\n");
    out.write("            }\n");
    out.write("        }\n");
    out.write("        else\n");
    out.write("        {\n");
    out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((secondsToTimeout - (-1 * timeoutAheadOfTime))*1000);
    // Otherwise the check is rescheduled for the time still missing, so it fires again just as the
    // threshold is reached.
    out.write("-timeSinceLastPost);\n");
    out.write("        }\n");
    out.write("    }\n\n");
    out.write("    function resetTrigoSessionPopup(a) {\n");
    out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
    out.write("        if (timeSinceLastPost >= ");
out.print((secondsToTimeout - (-1 * timeoutAheadOfTime))*1000);
    out.write(")\n");
    out.write("        {\n");
    // Outside IE4 a small centred 100x100 window is opened, and a form aimed at /blank.jsp plus a
    // confirm script are written into it; on confirm the form is submitted and the opener
    // schedules the next check.
    out.write("            h = 100;\n");
    out.write("            w = 100;\n");
    out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
    out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
    out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n");
    out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
    out.write("            reset_session_window.document.writeln('<html><body>');\n");
    out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
    out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
    out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,  new Object[]{((-1 * timeoutAheadOfTime)/60) + ""} ));
    out.write("\"))');\n");
    out.write("            reset_session_window.document.writeln('    {');\n");
    out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
    out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((secondsToTimeout - (-1 * timeoutAheadOfTime))*1000);
    out.write(");');\n");
    out.write("            reset_session_window.document.writeln('    }');\n");
    out.write("            reset_session_window.document.writeln('<\\/script>');\n");
    out.write("            reset_session_window.document.writeln('</body></html>');\n");
    out.write("            reset_session_window.close();\n");
    out.write("        }\n");
    out.write("        else\n");
    out.write("        {\n");
    out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((secondsToTimeout - (-1 * timeoutAheadOfTime))*1000);
    out.write("-timeSinceLastPost);\n");
    out.write("        }\n");
    out.write("    }\n\n");
    // When IE4 is true, the reset form posts into a hidden zero-size iframe instead of a popup
    // window; each branch starts its own check loop with the full delay.
    out.write("    if (IE4)\n");
    out.write("    {\n");
    out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
    out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
    out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
    out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((secondsToTimeout - (-1 * timeoutAheadOfTime))*1000);
    out.write(");\n");
    out.write("    }\n");
    out.write("    else\n");
    out.write("    {\n");
    out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((secondsToTimeout - (-1 * timeoutAheadOfTime))*1000);
    out.write(");\n");
    out.write("    }\n");
    out.write("</script>\n\n");
 
    out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
    out.print(UtilBean.getToolbarPos(ctx));
    out.write("\n\n");
    out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
    out.write("<style type=\"text/css\">\n");
    out.write(".coolButton\t{width: 20; height: 20; margin: 1px;}\n");
    out.write("</style>\n\n");
    out.write("</head>\n\n");
    out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");



    	//print out the path
    	StringBuffer strPath = new StringBuffer();
        // The breadcrumb starts with the current menu's main page name as plain bold text in a
        // full-width cell; each ancestor found by the loop is put in front of it.
        StringBuffer strParent = new StringBuffer();
        TopMenu2 m = ctx.getMenu(pageId);
	// The color scheme of the current menu supplies the separator image put between the path
	// entries.
	IColorScheme scheme = ctx.getGUIContext().getColorScheme(m.getColorSchemeName());
	String menuName = null;
        strPath.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");     
        strParent.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>"); 
		menuName = m.getMainPageName(ctx);
		strParent.append("<b><font color='#111111'>");
		strParent.append(menuName);
		strParent.append("</font></b></td>");

    while (m.getParentMenu() != null)
    {
    	   m = m.getParentMenu();

	      // The top ancestor, which has no parent, shows its menu name; every other ancestor shows
	      // its main page name.
	      menuName = m.getParentMenu() != null ? 
                            m.getMainPageName(ctx) :
                            m.getName();

     	 StringBuffer tmp;
       // Each ancestor is prepended: its link cell and a separator are written into a new buffer
       // and the old path is appended after them. For a chain C to B to A the result reads A > B >
       // C, and only C has no link.
       tmp = strParent;
     	 strParent = new StringBuffer(); 

     	 strParent.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
     	 strParent.append(ctx.getPageURL(m.getMainPageId()));
     	 strParent.append("'><b><font color='#111111'>");
     	 strParent.append(menuName);
     	 strParent.append("</font></b></a></td>");
       strParent.append("<td valign='middle'>" + scheme.getSeparatorImgTag(ctx) + "</td>");
	     strParent.append(tmp);     
    }
    strPath.append(strParent);
	 strPath.append("</tr></table>");


    out.write("\n\n");
    // The width uses a CSS expression, which only Internet Explorer evaluates.
    out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
 
    out.write("<script language='JavaScript'>\n\n");

    out.write("var page_bookmark_mylinks_extra = '';\n");
    out.write("var page_bookmark_mylinks_title = '';\n");
    out.write("var page_bookmark_mylinks_submenu_id = '';\n");
    out.write("var page_bookmark_mylinks_groupid = '';\n");

      // The page is offered to the left frame's LastVisitedModule only when its add or
      // bookmarkable flag is set; the frame chain top.frames[0].frames[0].frames[0] is
      // null-checked step by step, so a missing frame skips the call.
      int pageIdBookMarkable = pageId;
      if (ctx.getPageAddFlag(pageIdBookMarkable) ||
        ctx.getPageBookmarkableFlag(pageIdBookMarkable)) {
        String bookmarkableLink = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(pageIdBookMarkable) + "\">" +
           "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" +
           ctx.getPageTitle(pageIdBookMarkable) + "</td></a>";

    out.write("\n   page_bookmark_mylinks_submenu_id = '");
    out.print( ctx.getPageId(pageIdBookMarkable));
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
out.print(pageIdBookMarkable);
    out.write("', '");
// The link is escaped because it is placed inside a single-quoted JavaScript string.
out.print(StringUtils.escapeForJS(bookmarkableLink));
    out.write("');\n");
    out.write("           }\n");
    out.write("        }\n");
    out.write("    }\n");

      }

    out.write("\n\n");
    out.write("if (window.parent)\n");
    out.write("{\n");
    out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
    out.write("    {\n");
    out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
// The breadcrumb HTML goes into the parent document's path_of_active_page element only when that
// element exists.
out.print(strPath.toString()); 
    out.write("\";\n");
    out.write("    }\n");
    out.write("}\n\n");
    out.write("</script>\n\n");

    // Hidden fields carry both the numeric page id and its string id.
    out.println("<input type=hidden name=pageId value='" + pageId + "'>");out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(pageId) + "'>");

      ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(pageId));
      ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(pageId));

      //No Privilege Case
      if (!ctx.isValid())
      {
  		// No-privilege case: a warning paragraph is written, and the valid flag is reset so the
  		// next page rendered with this session's context starts valid.
  		out.println(ctx.getGUIContext().getLook().startParagraph(pageId,
    			  ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
  		String pt = ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString();	
  		out.println(pt + "<br>");
		out.println(ctx.getGUIContext().getLook().endParagraph());
		ctx.setValid(true);
      }
      else
      {


    out.write("\n\n<script>\n");
    out.write("function smartrenderer()\n");
    out.write("{\n");
    out.write("  this.SYNC_FAIL_JS = \"");
// Both messages are escaped for JavaScript because they are placed inside double-quoted string
// literals.
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
    out.write("\";\n");
    out.write("  this.ITEM_MODIFIED_JS = \"");
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
    out.write("\";\n");
    out.write("  return this;\n");
    out.write("}\n\n");
    out.write("var  SMARTRENDERER = smartrenderer();\n\n");
    out.write("//to indicate if current user is in bidi region. \n");
    out.write("var isBidiUser = ");
out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())?"true":"false");
    out.write(";\n\n");
    out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
    out.write("//input more chars and then convert them to the final string.\n");
    out.write("var ignoreLengthCheck = ");
out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
    out.write(";\n\n");
    out.write("</script>\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");

	// Built from the request before the paragraphs and rendered after them as the back table.
	BackLink backLink = new BackLink(req);

    out.write("\n");

    // one paragraph per selection page the user may view
    if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_SELECTIONS_CONSOLE__view)) {
    out.write("\n");
    // Each block has the same shape: startParagraph gets the page id, its title, the id again and
    // the request, then the page description is written, then endParagraph. To add a page, copy a
    // block with its own view action and ResourceList id.
    out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_SELECTIONS_CONSOLE,
        ctx.getPageTitle(ResourceList.PAGE_OBJ_SELECTIONS_CONSOLE), ResourceList.PAGE_OBJ_SELECTIONS_CONSOLE, req));
    out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_SELECTIONS_CONSOLE));
    out.write("\n");
    out.print(ctx.getGUIContext().getLook().endParagraph());
    out.write("\n");
    }
    out.write("\n");
    if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CAT_PREVIEW_SELECT__view)) {
    out.write("\n");
    out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_CAT_PREVIEW_SELECT,
        ctx.getPageTitle(ResourceList.PAGE_OBJ_CAT_PREVIEW_SELECT), ResourceList.PAGE_OBJ_CAT_PREVIEW_SELECT, req));
    out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_CAT_PREVIEW_SELECT));
    out.write("\n");
    out.print(ctx.getGUIContext().getLook().endParagraph());
    out.write("\n");
    }
    out.write("\n");
    if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_CAT_BROWSE_SELECT__view)) {
    out.write("\n");
    out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_CAT_BROWSE_SELECT,
        ctx.getPageTitle(ResourceList.PAGE_OBJ_CAT_BROWSE_SELECT), ResourceList.PAGE_OBJ_CAT_BROWSE_SELECT, req));
    out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_CAT_BROWSE_SELECT));
    out.write("\n");
    out.print(ctx.getGUIContext().getLook().endParagraph());
    out.write("\n");
    }
    out.write("\n");
    if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_EXPRESSION_EDITOR__view)) {
    out.write("\n");
    out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_EXPRESSION_EDITOR,
        ctx.getPageTitle(ResourceList.PAGE_OBJ_EXPRESSION_EDITOR), ResourceList.PAGE_OBJ_EXPRESSION_EDITOR, req));
    out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_EXPRESSION_EDITOR));
    out.write("\n");
    out.print(ctx.getGUIContext().getLook().endParagraph());
    out.write("\n");
    }
    out.write("\n");
    if (ctx.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_VALIDATION_RULE_EDITOR__view)) {
    out.write("\n");
    out.print(ctx.getGUIContext().getLook().startParagraph(ResourceList.PAGE_OBJ_VALIDATION_RULE_EDITOR,
        ctx.getPageTitle(ResourceList.PAGE_OBJ_VALIDATION_RULE_EDITOR), ResourceList.PAGE_OBJ_VALIDATION_RULE_EDITOR, req));
    out.print(ctx.getPageDescription(ResourceList.PAGE_OBJ_VALIDATION_RULE_EDITOR));
    out.write("\n");
    out.print(ctx.getGUIContext().getLook().endParagraph());
    out.write("\n");
    }
    out.write("\n");
    // Written even when the user may view none of the five pages, so such a user sees only the
    // back table.
    out.print(backLink.displayBackTable(ctx));
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n\n\n<!-- start footer -->\n\n");

      } // end if (!ok)

      // Closes the body span on both the warning path and the normal path.
      ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(pageId));
 
    out.write("\n\n");
    out.write("<script>\n");
    out.write("if (null != initialTime)\n");
    out.write("{\n");
    out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
    out.write("}\n");
  try
  {
    // A Throwable from the timer or from AustinPerformance is only printed, so a timing failure
    // does not send the user to the error page.
    austinTimer.stop();
	  out.println("sPerformance += \"[Server (ms): " + austinTimer.getDiff() + "]\";");
    AustinPerformance.update(pageId, austinTimer.getDiff());
  }
  catch (Throwable e)
  {
    e.printStackTrace();
  }
    out.write("\n// alert(sPerformance);\n");
    out.write("</script>\n\n");
	// Bottom row of the look, written for this page id before the closing tags.
	out.println(ctx.getGUIContext().getLook().displayBottomRow(pageId));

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
    catch(Throwable t) //catch the exception and show on the UI
    {       

      // The user's locale setting, or "" when none is stored, goes into the error page URL.
      String selectLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");

      StringBuffer sb = new StringBuffer();
      sb.append ("<script language=\"JavaScript\">\n");
      // Default error output is a script that moves the whole top window to the static error page
      // with that locale.
      sb.append ("top.document.location.href = \"" +Tools.getURL(ctx,ResourceList.PAGE_OBJ_STATIC_ERROR )+ "?locale="+selectLocale+"\"\n");
      sb.append ("</script>\n");
      String errorOutput = sb.toString();

      try
      {
        if (!(t instanceof AustinException))
        {
          // Exceptions that are not AustinException are logged in full.
          Logger.getLogger("jsp.footer").error("Not an AustinException", t);
        }

        // The stack trace replaces the redirect only when the configured exception_visible is
        // exactly "true" and ctx.isAustin() holds.
        boolean  exceptionVisible = "true".equals(Configuration.getValue("exception_visible", ""))
          ? true : false;

        // the stack trace is only shown to austin users
        if (exceptionVisible && ctx.isAustin())
        {
          CharArrayWriter stacktr = new CharArrayWriter(1000);
          PrintWriter pw = new PrintWriter(stacktr);
          t.printStackTrace(pw);
          errorOutput = UtilBean.showError(ctx, stacktr.toString());
          pw.close();
        }
      }
      catch (Throwable tin)
      {
      }
      finally
      {
        // Printed from a finally, so a failure while building the stack trace view still leaves
        // the redirect script in place.
        out.println(errorOutput);
      }
    }
    finally
    { //Display the performance analysis result in the UI
        try
        {
            
      // The DB context is cleaned before the "Page::" span ends; the profile is then dumped inside
      // a transaction that is committed, or rolled back if anything here throws, and cleanUp runs
      // again at the end.
      ctx.getDBContext().cleanUp();
      ctx.getPerfLog().end("Page::" + ctx.getPageURL(pageId));

      //new page profile 
      ctx.getDBContext().useTransaction();
      int profile_id = ctx.getPerfLog().dump();

      try
      {
        // The profile link is shown only when the session holds PERF_POPUP and perfpopup is above
        // zero; an error while building it is logged and does not stop the commit.
        if (null != ctx.getSessionContext().getFromSession("PERF_POPUP") && (0 < perfpopup))
        {
          // With profile id 42 the link target is the profile analysis URL followed by
          // "?profile_id=42".
          StringBuffer sb = new StringBuffer().append(Tools.getURL(ctx,ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS ));
          sb.append("?profile_id=");
          sb.append(profile_id);
          String site = sb.toString();
          String s = UtilBean.getSubmitButtonJS(ctx, 
            "<b><u> Page Profile </u></b>", 
            "onClick=\"openTrigoPopupWin('" + site + "'); return false;\"",
            false,null);
          StringBuffer infomsg = new StringBuffer("Profile info for ");
          infomsg.append(profile_id);
          infomsg.append(" ready at ");
          infomsg.append(s);
          out.println(UtilBean.showResult(ctx, infomsg.toString()));
        }
      }
      catch (Throwable t1)
      {
          Logger.getLogger("jsp.footer").error("Could not display popup", t1);
      }
	  ctx.getDBContext().commit();
    }
    catch (Throwable div0)
    {
        ctx.getDBContext().rollback();
        div0.printStackTrace();
        Logger.getLogger("jsp.footer").error("Performance: rollback", div0);
    }
    finally
    {
        ctx.getDBContext().cleanUp();
    }
    // Pairs with the registerJSP call made before the page body ran.
    FuzaoThread.unregisterThread();
  } // finally

    // take care of JSP Forward
    if (null != ctx && null != ctx.getGUIContext()
        && ctx.getGUIContext().isJSPForwardSet())
    {
      // The query string is built from the forward params: the first entry gets "?", the rest "&",
      // so {a=1, b=2} gives "?a=1&b=2". Entries follow HashMap order, and keys and values are
      // appended as they are.
      StringBuffer sb = new StringBuffer("");
	  HashMap params = ctx.getGUIContext().getJSPForwardParams();
      if (null != params && params.size() > 0)
      {
		Set paramsSet = params.entrySet();
        Iterator iter = paramsSet.iterator();
        int idx = 0;
        while (iter.hasNext())
        {
          Map.Entry entry = (Map.Entry) iter.next();
          String key = (String) entry.getKey();
          String value = (String) entry.getValue();
          // use '?' for 1st one, then use '&', etc
          if (0 == idx)
          {
            sb.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
          }
          else
          {
            sb.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
          }
          idx++;
        }
      }

      // The query's UTF-8 bytes are read back as ISO8859-1, one character per byte; "é", two UTF-8
      // bytes, becomes two characters.
      String redirect = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL())
                        .append(new String(sb.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
                        
      // The forward URL is cleared before forwarding so that the next page rendered with this
      // context does not forward again.
      ctx.getGUIContext().setJSPForwardURL(null);

    // JspWriter.clear throws an IOException once output has been flushed, so this forward needs
    // the page output still within the 8192-character buffer.
    out.clear();
    pageContext.forward(redirect  +"");
    return;
    }

    out.write("\n");
    out.write("\n");
    out.write("\n");
  } catch (Throwable t) {
    // Buffered output is dropped only when the writer exists and buffers, so the error page does
    // not follow a partial page.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    // Release runs on every path, including both early returns after a forward.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}

}
