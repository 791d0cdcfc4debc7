/*
 * Serves a static help page about data sources to signed-in users and wraps that page in the
 * shared session, security, performance-log and error handling. A request first gets or creates a
 * session-scoped context bean. A user who is not signed in is forwarded to the login page.
 * Otherwise the thread is registered, permissions are checked and the help HTML is written. A
 * finally block closes and stores the performance log in its own transaction, and any forward URL
 * queued on the context is then followed. Any throwable in the page body becomes an error-page
 * redirect script, or a stack trace where that is configured.
 */
package help.aggregation;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.help.HelpTools;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

public class data_source_aggregation_help extends HttpJspBase {

  /**
   * Page identifier for this help page. It drives the page id, page URL, permission lookup and
   * performance-log label used throughout the request.
   */
  static int subMenu = ResourceList.HELP_SYSTEM_DATA_SOURCE;
  /**
   * Guards the one-time call to _jspx_init, which has an empty body here.
   */
  private static boolean _jspx_inited = false;

//header for CVS
static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/aggregation/data_source_aggregation_help.jsp#1 $";
static final String cvsTagName = "$Name:  $";

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;
    java.util.Stack _jspx_tags = new java.util.Stack();


    try {
      // The outer check skips locking once initialised. The inner check stops two threads that
      // both saw false from each running the init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // The ISO-8859-1 charset here is the encoding the forward URL parameters are later
      // re-encoded to.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Requests a page context that joins the HTTP session, with an 8192-byte output buffer and
      // auto-flush enabled.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                 "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");

      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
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
      out.write("\n\n");
      // Applies the shared HTML response headers before any page markup beyond whitespace is
      // written.
      HTTPUtils.setHttpServletResponseHeadersForHTML(response);
      out.write("\n\n");
      out.write("\n\n\n");


	AustinContext ctx = null;
	// Look up the session context bean, creating it if missing
	synchronized (session) {
    // Locking the session lets two concurrent requests in one session create at most one "ctx"
    // bean. Both then share the stored instance.
    ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", javax.servlet.jsp.PageContext.SESSION_SCOPE);
    if (ctx == null) {
      try {
        ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
      }
      catch (ClassNotFoundException exc) {
        // This checked exception is not declared by the method. It reaches the outer catch, which
        // hands it to handlePageException.
        throw new InstantiationException(exc.getMessage());
      }
      catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
      }
      pageContext.setAttribute("ctx", ctx, javax.servlet.jsp.PageContext.SESSION_SCOPE);
    }
  }
      out.write("\n<html ");
	  // Right-to-left locales get dir="RTL" on the html element.
	  if (com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
		out.write(" dir=\"RTL\" ");
 	} 
      out.write(">\n");

	// All later parameter and URI reads go through this wrapper rather than the raw request.
	HttpServletRequest req = new FuzaoRequest(request);
	// Always true here; it lets the performance-profile popup in the finally block appear when the
	// session asks for it.
	boolean performance_track_popup = true;

	// Check if this is a trigo_login call. In this case we simulate a successful sign-in process.
	String trigo_login = com.ibm.ccd.common.util.StringUtils.checkString(req.getParameter("trigo_login"), null);
	// When the trigo_login parameter is non-empty, the context is initialised from the request
	// before the sign-in check below.
	if (null != trigo_login) {
		ctx.initializeContextFromRequest(req);
	}
	
	// If user is not logged in, use the url to redirect the request on success
	if (!ctx.getSecurityContext().isValid()) {
		// The forward target is the current URI plus query string only for the secure-invoker page
		// or a trigo_login call. Otherwise it is null.
		String successPage =
			(subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigo_login ?
			 req.getRequestURI() + "?" + req.getQueryString() :
			 null);
		// redirect the request to ENTER_LOGIN
		ctx.getGUIContext().setJSPForwardURL(successPage);
			out.write("\n");
			// Discards the markup already buffered, such as the opening html tag, so the forward
			// starts from an empty response.
			out.clear();
			pageContext.forward(
				Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
			// This return sits outside the inner try, so the performance-log finally block is
			// skipped; the log was never started on this path. The outer finally still releases
			// the page context.
			return;
	}
	else {
		try {
			// Registers the current JSP with the running thread
			com.ibm.ccd.common.util.FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

			// Turn on performance log

			ctx.getPerfLog().reset();
			// Resets the log first so timings from an earlier request in the same session are not
			// mixed in. The matching end call uses the same "Page::" label.
			ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));
      
      // A user lacks permission when there is no "<pageId>__view" access and the page is none of
      // the listed exempt pages.
      boolean invalidPerm =  (
          subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
          subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
          !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"))
          && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
          && subMenu != ResourceList.PAGE_OBJ_RENDERER
          && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
          && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;

    // Flags a page marked Austin-only when the context does not report isAustin.
    boolean austinOnly = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

    // Help pages stay accessible even without the view permission
    if ((invalidPerm || austinOnly) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0)) {
      ctx.setValid(false);
    }

			ctx.getGUIContext().setCurrentSubMenu(subMenu);
			ctx.getCompanyId(); // Initializing it if it's not there
	  out.write("\n\n");
      out.write("\n");
      out.write("\n");
      // Writes the banner table. Its script uppercases a non-empty keyword and submits
      // search_form, and alerts when the keyword is empty.
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // The banner title is the localized general help intro message.
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      // Search form action URL for the help search page, inside the commented-out block of markup.
      out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      // Static help text describing data sources and the three source types.
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><p>What is a data source?</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p><br>\nA data source is a WPC Entity that defines how data will be imported into WPC.\nExternal data can originate from various locations or databases and be accessed in a number of different ways.\n    From example you might want to import data from a database, a file found on an FTP server, or data from your local\n    file system. Each of these options require specific configuration parameters in order to access the data.\n    A Data Source encapsulates these parameters, and lets them be manipulated as a single named entity so that\n    once the source details are setup it can be re-used throughout the product.\n\n\n<br>\n<br>\nTo create a new data source, click on the New button on the rightmost part of the line (existing data sources can also be\nmodified using the edit tool button).<br>\n<br>\nThe steps of creating a new data source include specifying a name for the data source.\nAs in the case of a feed, the name should be as explanatory as possible. ex: \"<i>Upload through Browser</i>\" or \"<i>Retrieve by FTP</i>\".\n<br>\n<br>\nThe following step identifies the data source type. Possible data sources include the following:<br><br>\n      </p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<b>Have WPC retrieve via FTP</b><br>\nBy selecting this option, the user is telling WPC to connect to a specified FTP server to\nretrieve the data file to be uploaded. WPC requires the user to specify the following\n    additional information so that it can connect to the FTP server and retrieve the correct file:\nthe server address and port number, the username and password, the file name\nand directory in which it is located.\n<br><br>\n<b>Upload via Web Browser</b><br>\nThis option is used to manually import a file into WPC using the \"Browse\" function of the browser\nto explore and select a file residing on your hard disk or on any network accessible drive.\n<br>\n<br>\n<b>Take from Document Store (including FTP)</b><br>\nAs described in Management section of this help engine, the Document Store is an area of WPC\nthat stores every single document that has either been imported into WPC or that has been\ngenerated by WPC for export. It is therefore possible to fetch files from that document store into a feed.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n\n            <p>&nbsp;</p>\n");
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

catch (Throwable e) {
  // Reads the user's locale setting with an empty-string default, so the error page URL always
  // gets a locale parameter.
  String resStr = com.ibm.ccd.common.util.StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
  // The default error response is a script that sends the top-level window to the static error
  // page.
  String sc = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + 
              Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) +
              "?locale=" + resStr + "\"\n" + "</script>\n";
try {
  // AustinException failures are not logged here; any other throwable is logged with its stack.
  if (!(e instanceof AustinException)) {
    com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Not an AustinException", e);
  }
  // A stack trace replaces the redirect only when the exception_visible setting is exactly "true"
  // and the context reports isAustin.
  if ("true".equals(com.ibm.ccd.common.util.Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
    java.io.CharArrayWriter caw = new java.io.CharArrayWriter(1000);
    java.io.PrintWriter pw = new java.io.PrintWriter(caw);
    e.printStackTrace(pw);
    // Show the stack trace on the page instead of the error redirect
      sc = UtilBean.showError(ctx, caw.toString());
  pw.close();
  }
}
catch (Throwable ee) {
}
finally {
  // Runs even if logging or formatting above failed, because the inner catch swallows those
  // errors. The user always gets either the redirect or the trace.
  out.println(sc);
} }finally {
// Turn off performance log

try {
  // Clears database state left by the page before the log is written in a transaction of its own.
  ctx.getDBContext().cleanUp();
	ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
	ctx.getDBContext().useTransaction();
	// Stores the log and returns its profile id, which the popup link below uses.
	int id = ctx.getPerfLog().dump();

	try {
		// The popup shows only when the session holds PERF_POPUP. For example, id 42 links to the
		// profile analysis page with "?profile_id=42".
		if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && performance_track_popup) {
			StringBuffer sb = new StringBuffer();
		sb.append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(id);

		String ref =
		UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", 
					new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(sb.toString()).append("'); return false;\"").toString(), false, null);

		String text = "Profile info for " + id + " ready at " + ref;
		out.println(UtilBean.showResult(ctx, text));
		}
	} catch (Throwable popupThr) {
		// A popup failure is only logged, so the log data is still committed below.
		com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Could not display popup", popupThr);
	}
  // Commits the stored performance log. Any failure in this block rolls it back instead.
  ctx.getDBContext().commit();
}
catch (Throwable thr) {
	ctx.getDBContext().rollback();
  thr.printStackTrace();
  com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Performance: rollback", thr);
}
finally {
  // Runs after either commit or rollback so the database context is left clean for the next use.
  ctx.getDBContext().cleanUp();
}
  	// Runs on every path through the inner try, including exceptions.
  	com.ibm.ccd.common.util.FuzaoThread.unregisterThread();
	}
	/*
	 * 1st we check if we should do a servlet forward execute
	 * If it is set, then we do that
	 */
	if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
		StringBuffer params = new StringBuffer("");
		HashMap ht = ctx.getGUIContext().getJSPForwardParams();
		if(null != ht && ht.size()>0){
			Iterator it = ht.entrySet().iterator();
			// The counter i only decides the separator. For example, entries a→1 then b→2 append
			// "?a=1&b=2". Values are appended without URL encoding.
			for (int i = 0; it.hasNext(); i++) {
		 		Map.Entry e = (Map.Entry) it.next();
		 		String strKey = (String)e.getKey();
		 		String strValue = (String)e.getValue();
				String strParam = (i == 0)?"?"+strKey+"=":"&"+strKey+"=";
		 		params.append( strParam + strValue + "");
	   		}
		}
		// Re-encodes the parameter string as UTF-8 bytes and reads them back as ISO-8859-1
		// characters, which matches the charset set on the response.
		String forwardURL = ctx.getGUIContext().getJSPForwardURL() + new String(params.toString().getBytes("UTF-8"), "ISO8859-1");
		// Clears the queued URL so the session-scoped context does not forward again on the next
		// request.
		ctx.getGUIContext().setJSPForwardURL(null);
			// The help page markup already buffered is discarded so only the forward target's
			// output is sent.
			out.clear();
			pageContext.forward(forwardURL);
		return;
	}
      out.write("\n");
      out.write("\n");
      out.write("\n");
} /* end of outer, succ login logic */
  } catch (Throwable t) {
    // Drops any partial page output before the container's page-exception handling writes its
    // response.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    while (!_jspx_tags.empty())
      ((javax.servlet.jsp.tagext.Tag) _jspx_tags.pop()).release();
    // Returns the page context to the factory on every path, including the early returns after a
    // forward.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}
}
