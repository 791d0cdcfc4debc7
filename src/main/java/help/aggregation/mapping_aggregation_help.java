/*
 * Renders a static help page that explains how to map fields from a source-file specification onto
 * catalog-specification fields during aggregation. The single request method first gets or creates
 * the session-scoped AustinContext and forwards to the login page when the security context is not
 * valid. It then registers the page with FuzaoThread, starts a performance-log entry and checks
 * page access before writing the header and the help text. A finally block ends the performance
 * entry, commits or rolls back the DB context and unregisters the thread. After that, any forward
 * URL stored in the GUI context, plus its parameters, replaces the rendered output.
 */
package help.aggregation;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.help.HelpTools;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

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
 * Servlet whose whole response comes from _jspService; the class-wide subMenu constant selects the
 * page URL, page id and access rules used throughout.
 */
public class mapping_aggregation_help extends HttpJspBase {
	// static global variable for subMenu
	static int subMenu = ResourceList.HELP_SYSTEM_FILE_MAPPING;

	static final String cvsHeader =
		"$Header: //depot/dev/release/5_3_2/main/public_html/help/aggregation/mapping_aggregation_help.jsp#1 $";
	static final String cvsTagName =
		"$Name$";


    /**
     * Static flag read in double-checked form so _jspx_init runs once, under a lock on the servlet
     * instance.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has no body, so the one-time init step only flips _jspx_inited.
     */
    public final void _jspx_init()  throws JspException {
    }


    public void _jspService(HttpServletRequest request, HttpServletResponse response)
				throws IOException, ServletException {

			JspFactory _jspxFactory = null;
			PageContext pageContext = null;
		JspWriter out = null;

		// Tags pushed here are released in the outer finally, whatever way the method exits.
		Stack tagStack = new Stack();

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
			// Buffered (8192) auto-flushing page context with a session; buffering lets later
			// out.clear calls discard output before a forward.
			pageContext = _jspxFactory.getPageContext(this, request, response,
						"", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			HttpSession session = pageContext.getSession();
			out = pageContext.getOut();
			out.write("\n\n");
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
			out.write("\n");
			out.write("\n\n");
			// HTML-specific response headers are set through HTTPUtils before any markup is
			// written.
			HTTPUtils.setHttpServletResponseHeadersForHTML(response);
			out.write("\n\n");
			out.write("\n\n\n");

		AustinContext austinContext;

// Locking on the session stops two concurrent requests from the same session from each creating
// and storing a separate context.
synchronized (session) {
	austinContext = (AustinContext) pageContext.getAttribute("ctx",PageContext.SESSION_SCOPE);
	if (austinContext == null) {
					try {
						// A missing class becomes an InstantiationException and any other failure
						// becomes a ServletException; both are caught by the outer catch and
						// passed to handlePageException.
						austinContext = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
					}
					pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
	}
}
			out.write("\n<html ");
 // Adds dir="RTL" to the html tag only when the context's locale is a bidi region.
 if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()))
			{ 
			out.write(" dir=\"RTL\" ");
  } 
			out.write(">\n");

// All later parameter and URI reads go through this FuzaoRequest wrapper rather than the raw
// request.
final HttpServletRequest pageRequest = new FuzaoRequest(request);
boolean showProfile = true;

	// Check to see if request has the request parameter for login
	final String loginPOST = StringUtils.checkString(pageRequest.getParameter("trigo_login"), null);

	// Initialize the context from the request only on the login request
	if (null != loginPOST)
		austinContext.initializeContextFromRequest(pageRequest);

	// Before we get into fancy business logic, are we valid?
	if (!austinContext.getSecurityContext().isValid()) {

		// Remember the current page for a redirect after login, only for the
		// secure invoker page or a login request
		String jsp_forward_url = subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != loginPOST ?
		new StringBuffer().append(pageRequest.getRequestURI()).append("?").
		append( pageRequest.getQueryString()).toString() : null;
		// A null URL is stored when neither condition holds, so no stale post-login redirect
		// remains.
		austinContext.getGUIContext().setJSPForwardURL( jsp_forward_url );

			out.write("\n");
 // The buffered html opening must be discarded before forwarding, because a forward is not allowed
 // once output has been committed.
 out.clear();
pageContext.forward(new StringBuffer().append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
 return; 
  } 

  try { 
         // Paired with FuzaoThread.unregisterThread in the finally block, so the registration is
         // undone even when rendering throws.
         FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));   
	  //##################################################
	  //### Performance Logging
	  //##################################################
	  austinContext.getPerfLog().reset();
	  // The label built here must match the one passed to end in the finally block, so both use
	  // getPageURL(subMenu).
	  austinContext.getPerfLog().begin("Page::" + austinContext.getPageURL(subMenu));
      
      // Access is granted by a fixed set of page constants or by the object action
      // "<pageId>__view"; a page id of HELP_X, for example, is checked against HELP_X__view.
      final boolean pageAccessible = (subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE ||
			subMenu == ResourceList.PAGE_OBJ_SIGN_OUT ||
			austinContext.getSecurityContext().hasAccess(
				ObjectActionInfo.getObjectActionId(
		    		new StringBuffer().append(austinContext.getPageId(subMenu)).append("__view").toString()))||
      subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY ||
      subMenu == ResourceList.PAGE_OBJ_RENDERER ||
      subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP ||
      subMenu == ResourceList.PAGE_OBJ_SIGN_OUT);
   
	// Austin-only pages are not accessible to non-Austin users
	final boolean pageAustinOnly = (austinContext.getPageAustinOnlyFlag(subMenu) && !austinContext.isAustin());

	// Help pages stay valid even without access
	if ((!pageAccessible || pageAustinOnly) && austinContext.getPageId(subMenu).indexOf("HELP_") != 0)
		austinContext.setValid(false);

	// The session's current submenu is updated even when the page was marked invalid above.
	austinContext.getGUIContext().setCurrentSubMenu(subMenu);
  
	austinContext.getCompanyId();
	
			out.write("\n\n");
			out.write("\n");
			out.write("\n");
			// search_text uppercases the keyword before submitting and alerts when it is null or
			// empty; the search form it targets sits inside an HTML comment, so the link is not
			// displayed.
			out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
				// The banner title is a localized message from the context, not fixed text.
				out.print(austinContext.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
			out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
				out.print(HelpTools.getURL(austinContext, ResourceList.HELP_SYSTEM_HELP_SEARCH));
			out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
			out.write("\n\n");
			out.write("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
			out.write("  <tr>\n");
			out.write("    <td span class=\"subtitle\">\n");
			// Everything from here to the closing table is fixed help prose with no dynamic
			// values.
			out.write("      <br><p>How do I specify how the fields in my source file should be imported into my catalog?</p><br>\n");
			out.write("    </td>\n");
			out.write("  </tr>\n");
			out.write("  <tr>\n");
			out.write("    <td span class=\"body\">\n");
			out.write("      <p>\n");
			out.write("After having defined the data fields in the file specification and the catalog specification, it is now necessary\n");
			out.write("to tell Zentrix how the fields in the data file should be routed to the fields in the catalog.\n");
			out.write("This data mapping is equivalent to \"connecting the dots\".\n");
			out.write("<br>\n");
			out.write("<br>\n");
			out.write("Mappings exist and can be saved for any file specification-catalog specification combination.\n");
			out.write("To create a mapping during an aggregation, click the hyperlink Create a mapping (you can also create a mapping\n");
			out.write("from the Create/Edit link at the top of every Aggregation screen).\n");
			out.write("<br>\n");
			out.write("<br>\n");
			out.write("The left side of the screen includes a number of drop-down menus that all list all the\n");
			out.write("fields specified in the file specification. The right side of the screen lists all the\n");
			out.write("fields specified in the catalog specification. The work consists in associating which\n");
			out.write("field in the file should be routed to which field in the catalog by selecting the correct\n");
			out.write("field from the drop-down on the left for each corresponding catalog field on the right.\n");
			out.write("      </p>\n");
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
 } catch (Throwable e) {
		// Redirect to the static error page in the user's locale
		final String locale = StringUtils.checkString(austinContext.getSecurityContext()
			.getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
		// Default error output is a script that points the top-level window at the static error
		// page, passing the user's locale setting as a query parameter.
		String errorHtml = "<script language=\"JavaScript\">\ntop.document.location.href = \"" +
			Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + locale + "\"\n" + "</script>\n";
		try {
			if (!(e instanceof AustinException))
				Logger.getLogger("jsp.footer").error("Not an AustinException", e);
			// Show the stack trace instead when configured and the user is Austin
			if ("true".equals(Configuration.getValue("exception_visible", "")) && austinContext.isAustin()) {
				// When the exception_visible setting is "true" and the user is Austin, the printed
				// stack trace replaces the redirect script.
				CharArrayWriter stackTrace = new CharArrayWriter(1000);
				PrintWriter stackWriter = new PrintWriter(stackTrace);
				e.printStackTrace(stackWriter);
				errorHtml = UtilBean.showError(austinContext, stackTrace.toString());
				stackWriter.close();
			}
		} catch (Throwable ignore) {
		} finally {
			// Printing in finally means either the redirect script or the stack-trace page is
			// written even if logging or formatting fails.
			out.println(errorHtml);
		}
 } finally { 

		//##################################################
		//### Performance Logging
		//##################################################
		try {
			// The DB context is cleaned before the performance data is dumped, and useTransaction
			// then opens the transaction that the dump, commit and rollback work within.
			austinContext.getDBContext().cleanUp();
			austinContext.getPerfLog().end("Page::" + austinContext.getPageURL(subMenu));
			austinContext.getDBContext().useTransaction();
			// The id returned by dump becomes the profile_id parameter of the popup link.
			final int profileId = austinContext.getPerfLog().dump();
			try {
				// The profile popup shows only when the session holds PERF_POPUP; showProfile is
				// true throughout this page.
				if (austinContext.getSessionContext().getFromSession("PERF_POPUP") != null && showProfile) {
					final String profileLocation = Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId;
					final String html = UtilBean.showResult(austinContext, "Profile info for " + profileId +
						" ready at " + UtilBean.getSubmitButtonJS(austinContext, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + profileLocation + "'); return false;\"", false, null));
					out.println(html);
				}
			} catch (Throwable ignore3) {
				Logger.getLogger("jsp.footer").error("Could not display popup", ignore3);
			}
			// On success the dump is committed; any failure in this block rolls it back, and
			// cleanUp runs in both cases.
			austinContext.getDBContext().commit();
		} catch (Throwable e) {
			austinContext.getDBContext().rollback();
			e.printStackTrace();
			Logger.getLogger("jsp.footer").error("Performance: rollback", e);
		} finally {
			austinContext.getDBContext().cleanUp();
		}
		FuzaoThread.unregisterThread();
	}

// A forward URL set in the GUI context while the page was being built takes precedence over the
// rendered HTML.
if ( null != austinContext && null != austinContext.getGUIContext() &&
		austinContext.getGUIContext().isJSPForwardSet() ) {

	StringBuffer jspForwardParamsBuf = new StringBuffer("");

	final HashMap jspForwardParams = austinContext.getGUIContext().getJSPForwardParams();

	if( null != jspForwardParams && jspForwardParams.size() > 0 ) {
		// the previous jsp  had some forward params
		//so add them as request params...
		
		//'?'+param1+'='+value1+'&'+param2+'='+value2...
		int count = 0;
		// The first entry gets "?" and the rest "&", so {a=1, b=2} becomes "?a=1&b=2"; HashMap
		// iteration order decides which parameter comes first.
		for( Map.Entry entry : (Set<Map.Entry>) jspForwardParams.entrySet() ) {
			String param = (String)entry.getKey();
			String value = (String)entry.getValue();
			if( count == 0 ) {
				jspForwardParamsBuf.append( new StringBuffer().append("?").
					append( param ).append("=").append( value ).append("").toString() );
			} else {
				jspForwardParamsBuf.append( new StringBuffer().append("&").
					append( param ).append("=").append( value ).append("").toString() );
			}
			count++;
		}
	}

	// forward URL followed by the parameters, re-encoded from UTF-8 bytes as ISO8859-1
	final String jspForwardURL = new StringBuffer().append( austinContext.getGUIContext().getJSPForwardURL() ).
		append( new String( jspForwardParamsBuf.toString().getBytes("UTF-8"), "ISO8859-1") ).toString();

	//set the jsp forward url to null for next request...
	austinContext.getGUIContext().setJSPForwardURL( null );
 out.clear();
pageContext.forward(jspForwardURL);
 return;
}
			out.write("\n");
			out.write("\n");
			out.write("\n");
		} catch (Throwable t) {
			// Buffered output is dropped so the error page does not follow partial markup.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			while (!tagStack.empty())
				((Tag)tagStack.pop()).release();
			// The page context is handed back to the factory on every path, including after a
			// forward or return.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
