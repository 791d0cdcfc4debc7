/*
 * Renders a static help page about changing an existing aggregation feed as an HTML response. Each
 * request gets or creates a session-scoped AustinContext and sends the user to the login page if
 * its security context is invalid. Otherwise it starts a performance log, checks page access and
 * writes the page. A finally block then closes the database context, ends and dumps the
 * performance log, and commits or rolls back. Afterwards any forward URL set on the GUI context is
 * rebuilt with its parameters and forwarded to, and uncaught errors go to the page context's
 * exception handling.
 */
package help;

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
import java.util.Iterator;
import java.util.Map;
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
 * Page class with a single service method; the static subMenu value keys every page-specific
 * lookup here: URL, page id, access check, perf-log label and current submenu.
 */
public class console_syndication_help extends HttpJspBase {

/**
 * Static flag shared by all instances that makes _jspx_init run once, through the double-checked
 * lock in _jspService.
 */
static private boolean _jspx_inited = false;
  /**
   * Empty one-time initialisation hook; nothing depends on it having run.
   */
  public final void _jspx_init() throws JspException {
  }
    
   
   // PAGE INFORMATION
   
   static int subMenu = ResourceList.HELP_SYSTEM_SYNDICATION;
   
   // END PAGE INFORMATION

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException
  {
    // These start as null so the outer catch and finally can tell whether the page context and
    // writer were ever created before using them.
    JspFactory _jspFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;


	// Tag handlers pushed here are released in the final finally block; nothing pushes onto it in
	// this page, so it stays empty.
	Stack _jspxTags = new Stack();
		
    try {
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      
	// to get the different objects we need for this servlet
	_jspFactory = JspFactory.getDefaultFactory();
	// The content type is set before the page context and its writer exist, so the output is
	// encoded as ISO-8859-1.
	response.setContentType("text/html;charset=ISO-8859-1");
	// The arguments give no error page URL, request a session, an 8192-character buffer and
	// autoflush; out.clear() before the forwards only works while the written text is still in
	// that buffer.
	pageContext = _jspFactory.getPageContext(this, request, response,
			"", true, 8192, true);

	pageContext.getServletContext();
	pageContext.getServletConfig();

        // Now that we have the different objects for this servlet, assign them
	// locally
	session = pageContext.getSession();
	out = pageContext.getOut();

	
      // Writes a leading HTML comment and blank lines; these stay buffered and are discarded if
      // the request is forwarded.
      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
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

	HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");

      out.write("\n\n\n");

AustinContext ctx;
// Locking on the session means two concurrent requests cannot both create a context; the first one
// creates it with Beans.instantiate and stores it in session scope, and later requests reuse it.
synchronized (session) {
	ctx = (AustinContext) pageContext.getAttribute( "ctx", pageContext.SESSION_SCOPE );
	if (ctx == null) {
		try {
			ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext"); 
		}
		catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
		}
		pageContext.setAttribute("ctx", ctx, pageContext.SESSION_SCOPE);
	}
}

      out.write("\n<html ");
 // Right-to-left layout is set on the html element for bidirectional locales.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ) { out.write(" dir=\"RTL\" "); } 
      out.write(">\n");

HttpServletRequest request2 = new FuzaoRequest(request);
boolean showPerfPopup = true;

{
	// for the actionprocessors that access to the customer portal, need to handle this
	// param
	// really doesn't need to check for null - just to be safe
	String recognizedRequest = StringUtils.checkString(request2.getParameter("trigo_login"), null);
	
	
	if (null != recognizedRequest) { 
		ctx.initializeContextFromRequest(request2);
	}
	
	// On an invalid session the buffered output is cleared and the request forwarded to login; the
	// return comes before the inner try, so the perf and database finally block does not run.
	if (!ctx.getSecurityContext().isValid()) {
		String ret = null;

		// remember the requested page so the login can return to it
		if (( ResourceList.PAGE_OBJ_SECURE_INVOKER == subMenu ) || ( null != recognizedRequest )) {
			// A return URL is kept only for the secure invoker page or a trigo_login request;
			// otherwise a null forward URL is stored, so login does not come back here.
			ret = request2.getRequestURI()
				+ '?' + request2.getQueryString()
				;
		}
		ctx.getGUIContext().setJSPForwardURL(ret);
	
		out.write("\n");
		out.clear();
		pageContext.forward( Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "" );
		return;
	}

	try {
		// Registers this thread for the page; it is unregistered at the end of the outer finally
		// block.
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
	
		// The log is reset first, so the begin and end calls with the same "Page::" label bracket
		// just this request.
		ctx.getPerfLog().reset();
		
		ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
	
		
		// always show the help pages, unless an error is triggered
		// (to force error page, show error and destroy context)
		
		boolean privError = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
			&& subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
			&& !ctx.getSecurityContext().hasAccess(
			ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view"))
			&& subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
			&& subMenu != ResourceList.PAGE_OBJ_RENDERER
			&& subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
			&& subMenu != ResourceList.PAGE_OBJ_SIGN_OUT

			);

	    //check to see if the page is only supposed to be shown at customer's site
		boolean pageIsAustinOnly = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin());

		
		// privError is true when the user lacks the "<pageId>__view" action and the page is none
		// of the excluded pages. The context is marked invalid only when the page id does not
		// start with "HELP_" (indexOf != 0), so an id such as "HELP_SYNDICATION" yields index 0
		// and the page still renders.
		if ((privError || pageIsAustinOnly) 
				&& (ctx.getPageId(subMenu).indexOf("HELP_")!=0)) // 直接跳过help外层共通
		{
		  // This does not stop the page from rendering here.
		  ctx.setValid(false);
		}
	
		ctx.getGUIContext().setCurrentSubMenu(subMenu);
		ctx.getCompanyId();
	
	      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      // The script and header table are static; the search form sits inside an HTML comment, so
      // the browser does not render it.
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      // The search URL is still computed and written into the commented-out form.
      out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      // Help body text, written as fixed English rather than a localized message.
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><p>How can I modify an existing aggregation feed?</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\nAny component of a feed can be modified by clicking on the appropriate part of the feed on the console.\nFeed components can also be modified using the Create/Edit section of the Aggregation Module.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
	catch (Throwable t) {
          
		// Error path: builds a script that redirects the top window to the static error page,
		// passing the user's locale setting, or an empty value when it has none.
		String userLocale = StringUtils.checkString(
			ctx.getSecurityContext().getUserSettingValue(
				UserSettingEnum.LOCALE_ENUM.db,
				"DEFAULT_INSTANCE"), "");
		String error =
		"<script language=\"JavaScript\">\n"
		 + "top.document.location.href = \""
		 + Tools.getURL(ctx,
			ResourceList.PAGE_OBJ_STATIC_ERROR)
		 + "?locale="
		 + userLocale
		 + "\"\n</script>\n";
		
		
	
		try 
		{
			// Only exceptions other than AustinException are logged here.
			if (!(t instanceof AustinException)) 
			{
				Logger.getLogger("jsp.footer").error("Not an AustinException", t);
			}
		
			// The stack trace replaces the redirect only when the exception_visible setting is
			// "true" and ctx.isAustin() holds.
			if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) 
			{
				CharArrayWriter cr = new CharArrayWriter(1000);
				PrintWriter pr = new PrintWriter(cr);
				t.printStackTrace(pr);
				error = UtilBean.showError(ctx, cr.toString());
				pr.close();
			}
		}
		catch(Throwable t2) {
		} 
		finally{
			// Failures while logging or formatting are swallowed, so either the redirect script or
			// the stack-trace view is always printed.
			out.println(error);
		}
	}
	finally {
		try 
		{
			// The order matters: release resources, close the perf label, open a transaction so
			// dump can write the profile and return its id, then commit at the end.
			ctx.getDBContext().cleanUp();
			ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
			
			ctx.getDBContext().useTransaction();
			
			int profile_id = ctx.getPerfLog().dump();
			
			try {
				// The profile link is shown only when PERF_POPUP is in the session; showPerfPopup
				// is always true in this page.
				if ((ctx.getSessionContext().getFromSession("PERF_POPUP") != null)
					&& showPerfPopup) {
					
					String sHref = Tools.getURL(ctx,ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)
							+ "?profile_id=" + profile_id;
					
					String link = UtilBean.getSubmitButtonJS(ctx,
									"<b><u> Page Profile </u></b>",
									"onClick=\"openTrigoPopupWin" + "('" + sHref + "'); return false;\"", false,null);


					out.println(UtilBean.showResult(ctx,
							"Profile info for " + profile_id + " ready at " + link));
				}
			}
			catch(Throwable t2) {
				// A popup failure is only logged, so the commit below still runs.
				Logger.getLogger("jsp.footer").error("Could not display popup", t2);
			}
	
			
			// A failure anywhere from cleanup to commit rolls back the transaction, and cleanUp
			// runs again in every case.
			ctx.getDBContext().commit();
		}
		catch (Throwable t) 
		{
			ctx.getDBContext().rollback();
			t.printStackTrace();
			Logger.getLogger("jsp.footer").error("Performance: rollback", t);
		}
		finally 
		{
			ctx.getDBContext().cleanUp();
		}
	
		// Pairs with registerJSP; it runs even when the page body threw.
		FuzaoThread.unregisterThread();
	}
}


// Forwarding ----------------------------------

if ( (null != ctx) && (null != ctx.getGUIContext()) && ctx.getGUIContext().isJSPForwardSet() ) {
	// Builds the query string from the forward parameters: "?" before the first and "&" before the
	// rest, in HashMap order, with keys and values unencoded, e.g. {a=1, b=2} gives "?a=1&b=2" or
	// "?b=2&a=1".
	StringBuffer sb = new StringBuffer("");
	
	HashMap jspForwardParams = ctx.getGUIContext().getJSPForwardParams();
	if ( (null != jspForwardParams) && (jspForwardParams.size() > 0) )
	{
		int intParam = 0;
		Iterator iter = jspForwardParams.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			
			if (intParam == 0) {
				sb.append("?" + key + "=" + value + "");
			}
			else {
				sb.append("&" + key + "=" + value + "");
			}
			intParam++;
		}
	}	
			
	// Each UTF-8 byte of the query string becomes one ISO-8859-1 character, so "é" (bytes C3 A9)
	// becomes the two characters "Ã©".
	String sendURL = ctx.getGUIContext().getJSPForwardURL() + (new String(sb.toString().getBytes("UTF-8"),"ISO8859-1"));
	
	// Clearing the URL stops the next request in this session from forwarding again.
	ctx.getGUIContext().setJSPForwardURL(null);

	// Discards the buffered page so that only the forward target produces output.
	out.clear();
	pageContext.forward(sendURL);
}
else {
      out.write("\n");
      out.write("\n");
      out.write("\n");
}
    } catch (Throwable t) {
	// Any escaped error discards buffered output and is handed to the page context's exception
	// handling.
	if (out != null && out.getBufferSize() != 0)
	    out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
    } finally {
	 while (!_jspxTags.empty()) {
		((Tag)_jspxTags.pop())
				.release();
		}
	// The page context is released only when the factory was obtained, which is also the case when
	// the login forward returned early.
	if (_jspFactory != null) _jspFactory.releasePageContext(pageContext);
    }
  }
}
