/*
 * Serves a help page about the scripting engine. It writes a fixed HTML header, then gets or
 * creates a session-scoped context and forwards users without a valid security context to the
 * login page. For signed-in users it registers the page with the thread tracker, starts a
 * performance timer, checks view access and writes the help body with download links. A finally
 * block stops the timer and commits or rolls back the database context, and it may print a
 * profiling link. After that, any forward URL stored in the GUI context replaces the page output,
 * and errors in the body become a script that redirects to a static error page.
 */
package help.admin;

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
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

public class scripting_guide_admin_help extends HttpJspBase {
  /**
   * Page identifier used for every context lookup below (page URL, page id, access flags) and
   * compared against several special page constants in the access check.
   */
  static int subMenu = ResourceList.HELP_SYSTEM_SCRIPTING;
  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/admin/scripting_guide_admin_help.jsp#1 $";
  static final String cvsTagName = "$Name$";
  /**
   * Static, so it is shared by all instances; it guards the one-time call to _jspx_init.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty initialisation hook, still called once under the lock in _jspService before the flag is
   * set.
   */
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
  	  throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;


    try {
      // Double-checked so that concurrent first requests run the hook only once; the inner test
      // repeats the outer one because another thread may set the flag while this one waits for the
      // lock.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before the page context and writer are created, so the writer uses this charset.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Asks for a session, an 8192-character buffer and autoflush; the buffered output is what
      // out.clear() discards before the forwards further down.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();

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
      out.write("- {COPYRIGHT-END} -->\n\n");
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
// Headers can still be set here because the short text written so far is held in the buffer and
// the response is not yet committed.
HTTPUtils.setHttpServletResponseHeadersForHTML(response);
      out.write("\n\n");
 
      out.write("\n\n\n");


    AustinContext ctx = null;
    boolean _jspx_s_4 = false;
    // Locking the session keeps two concurrent requests in one session from each finding no
    // context and storing separate ones.
    synchronized(session) {
      ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
      if (ctx == null){
	_jspx_s_4 = true;
	try {
	    // A missing class and any other creation failure are rethrown as different exception
	    // types.
	    ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
	} catch (ClassNotFoundException exc) {
	    throw new InstantiationException(exc.getMessage());
	} catch (Exception exc) {
	    throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
	}
        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
	}
      }
      out.write("\n");
      out.write("<html ");
 // A locale from a bidirectional region adds dir=RTL to the html element, so the whole page
 // renders right to left.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { 
      out.write(" dir=\"RTL\" ");
 } 
      out.write(">\n");

  HttpServletRequest __request = new FuzaoRequest(request);
  boolean showPerfPopup = true;
  //
  // Single sign-in through the trigo_login parameter
  //
  String trigoLogin = StringUtils.checkString(__request.getParameter("trigo_login"), null);
  // When the login parameter is present, the context is initialised from the request before the
  // validity check, so one request can both sign in and view the page.
  if (null != trigoLogin)
  {
    ctx.initializeContextFromRequest(__request);
  }
  if (!ctx.getSecurityContext().isValid())
  {
    String translatedParams = null;
    // The remembered forward URL stays null unless this page is the secure invoker or a login
    // parameter was given; then it is the request URI, "?" and the query string.
    if ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != trigoLogin))
      translatedParams = __request.getRequestURI() + "?" + __request.getQueryString();
    ctx.getGUIContext().setJSPForwardURL(translatedParams);

      out.write("\n");
      // A forward needs an uncommitted response, so everything buffered so far is dropped first.
      out.clear();
    pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
    // Returning skips the page body, but the outermost finally still releases the page context.
    return;
  }
  try {
      // The matching unregister call sits in the finally block below, after the database cleanup.
      FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
      ctx.getPerfLog().reset();
      // The finally block ends a timer with the same "Page::" plus URL key, so the two strings
      // must stay identical.
      ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
	// True when the user lacks the action named by the page id plus "__view" and the page is not
	// one of the exempt special pages; for page id X the action checked is X__view.
	boolean pageAccessLevelBlock =
		   (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE)
		&& (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
		&& !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"))
		&&
		(subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) &&
		(subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
		(subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) && 
		(subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);
	// A page flagged as Austin-only blocks any context for which isAustin() is false.
	boolean austinOnlyBlock = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

	// Either block invalidates the context unless the page id begins with HELP_; indexOf returns 0
	// only for that prefix.
	if (pageAccessLevelBlock || austinOnlyBlock)
	{
		// Help pages are still shown without page access
		//
		if (ctx.getPageId(subMenu).indexOf("HELP_") != 0)
		{
			ctx.setValid(false);
		}
	}

	ctx.getGUIContext().setCurrentSubMenu(subMenu);
	ctx.getCompanyId();

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      // Client-side search helper that rejects null or empty input and uppercases the keyword
      // before submitting the search form.
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // The heading text comes from the localized message resources rather than fixed HTML.
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      // The guide links are relative, so they resolve against this page's directory.
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br><br>\n\nThe Scripting Engine in Trigo has been introduced to allow for very advanced\ncontent manipulations within Trigo that are not available through the Trigo\nUser Interface. Using the Scripting Engine, it is possible to perform extremely\nsophisticated data manipulations during aggregations and syndications, and\nwhenever pulling information to and from Trigo.\n\n<br><br>\n\nThe Scripting Guide is a detailed document that deals with all aspects of the\nScripting Engine and might be downloaded for viewing in these formats:\n\n<ul>\n<li><a href=Trigo_Scripting_Guide_PDF.pdf>PDF Scripting Guide [recommended]</a>\n<li><a href=Trigo_Scripting_Guide.doc>Word 2000 Document</a>\n<li><a href=Trigo_Scripting_Guide_Page_HTML.html>HTML Page</a>\n</ul>\n\n</td></tr></table>\n<br><br>\n\n");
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

      } catch (Throwable t) {
	// The error path reads the user's locale setting, with an empty string as default, and appends
	// it to the static error page URL in the redirect script.
	String locale = StringUtils.checkString(
		ctx.getSecurityContext()
		    .getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),""
	);
	String errorHTML = "<script language=\"JavaScript\">\n" +
	    "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale="+ locale + "\"\n" +
	    "</script>\n";
	try {
	    // Only throwables that are not AustinException are logged here.
	    if (!(t instanceof AustinException)) {
		Logger.getLogger("jsp.footer").error("Not an AustinException", t);
	    }
	    // When the exception_visible setting is "true" and the context is Austin, the redirect
	    // script is replaced by the stack trace rendered as an error block.
	    if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
		CharArrayWriter cwr = new CharArrayWriter(1000);
		PrintWriter writer = new PrintWriter(cwr);
		t.printStackTrace(writer);
		errorHTML = UtilBean.showError(ctx, cwr.toString());
		writer.close();
	    }
	}
	catch (Throwable error)
	{
	}
	finally
	{
	    // Runs even if logging or rendering failed, printing whichever HTML was assigned last.
	    out.println(errorHTML);
	}
    }
    finally {
      try {
	// After cleanup and stopping the timer, a transaction is opened so the dump below runs inside
	// it; it is committed at the end of this block or rolled back on failure.
	ctx.getDBContext().cleanUp();
	ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
	ctx.getDBContext().useTransaction();
	// The returned profile id identifies the dump in the analysis link; id 42 gives the suffix
	// ?profile_id=42.
	int profile_id = ctx.getPerfLog().dump();
	try
	{
	    Object obj = ctx.getSessionContext().getFromSession("PERF_POPUP");
	    // The link appears only when the session holds PERF_POPUP, since showPerfPopup is always
	    // true on this page.
	    if (obj != null && showPerfPopup)
	    {
		String param = "?profile_id=" + profile_id;
		String href_dbtxn_log = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + param;
		String js_txn_log = "onClick=\"openTrigoPopupWin('" + href_dbtxn_log + "'); return false;\"";
		String link_txn_log = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", js_txn_log, false, null);
		String message = "Profile info for " + profile_id + " ready at " + link_txn_log;
		out.println(UtilBean.showResult(ctx, message));
	    }
	}
	catch (Throwable error)
	{
	    // A failure while building the link is logged and does not stop the commit below.
	    Logger.getLogger("jsp.footer").error("Could not display popup", error);
	}
	ctx.getDBContext().commit();
      }
      catch(Throwable rollbackError) {
	// Any failure above, the commit included, rolls the transaction back; the inner finally cleans
	// up the database context in both cases.
	ctx.getDBContext().rollback();
	rollbackError.printStackTrace();
	Logger.getLogger("jsp.footer").error("Performance: rollback", rollbackError);
      } finally {
	ctx.getDBContext().cleanUp();
      }

      // Reached after the database work whether or not the page body threw.
      FuzaoThread.unregisterThread();
    }


	// A forward URL set in the GUI context wins over the written page: the buffer is cleared and
	// the request is forwarded there with its stored parameters.
	if (    (null != ctx) &&
                (null != ctx.getGUIContext()) &&
                (ctx.getGUIContext().isJSPForwardSet())
	)
	{
		//
		// Handle Request Parameters
		//
		StringBuffer newRequestParams = new StringBuffer("");
		HashMap params = ctx.getGUIContext().getJSPForwardParams();
		if ((null != params) && (params.size() > 0))
		{
			int counter = 0;
			Set keys = params.entrySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				// The first entry gets "?" and the rest "&", in the map's iteration order with
				// keys and values appended as they are; entries a=1 and b=2 yield ?a=1&b=2.
				if (counter == 0)
					newRequestParams.append("?" + key + "=" + value + "");
				else
					newRequestParams.append("&" + key + "=" + value + "");
				counter = counter + 1;
			}
		}
		//
		// Compose Forward
		//
		String urlParams = new String(newRequestParams.toString().getBytes("UTF-8"), "ISO8859-1");
		StringBuffer forwardURL = new StringBuffer(ctx.getGUIContext().getJSPForwardURL() + urlParams);
		//
		// Reset Flag
		// 
		ctx.getGUIContext().setJSPForwardURL(null);

      out.clear();
    pageContext.forward(forwardURL + "");
    return;
    }
  
      out.write("\n");
      out.write("\n");
      out.write("\n");
  } catch (Throwable t) {
    // Partial output is discarded before the throwable goes to the container's page exception
    // handling.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    // Runs on every path, including the early returns after forwards, so the page context obtained
    // from the factory is always released.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
  }

}
