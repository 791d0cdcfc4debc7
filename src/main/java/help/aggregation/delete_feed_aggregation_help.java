/*
 * Renders a help page, served as a servlet page, that explains how to delete an aggregation feed.
 * _jspService first takes the session-scoped AustinContext, creating and storing one if none
 * exists, and forwards to the login page when its security context is invalid. Otherwise it
 * registers the page with FuzaoThread, starts a perf log entry, checks view access, and writes the
 * help HTML. Its finally block ends the perf log, commits or rolls back the DB context and
 * unregisters the thread. If the GUI context then holds a forward URL, the request is forwarded
 * there with the stored parameters appended as a query string.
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

/**
 * The jsp of delete_feed_aggregation_help
 */
public class delete_feed_aggregation_help extends HttpJspBase {
/**
     static member for subMenu
*/
  static int subMenu = ResourceList.HELP_SYSTEM_DELETE_FEED;
    static final String cvsHeader ="$Header: //depot/dev/release/5_3_2/main/public_html/help/aggregation/delete_feed_aggregation_help.jsp#1 $";
    static final String cvsTagName = "$Name$";
  /**
   * Set after _jspx_init has run, so later requests skip the synchronized block below.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty; it runs at most once, before the first request is rendered, through the check in
   * _jspService.
   */
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    // These locals start as null so the outer catch and finally can tell what was set up before a
    // failure.
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    AustinContext austinContext = null;
    JspWriter out = null;


    try {
      // Checked once without a lock and again inside it, so concurrent first requests cannot both
      // run _jspx_init.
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
      // Output is buffered (8192 chars, autoflush on), which is what lets out.clear() drop
      // already-written text before a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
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
 out.write("\n");
 out.write("\n\n");

 HTTPUtils.setHttpServletResponseHeadersForHTML(response);

 out.write("\n\n");
 out.write("\n\n\n");


// Locking on the session stops two concurrent requests of one session from each creating and
// storing a separate context.
synchronized (session) {
  austinContext = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
  if (austinContext == null){
    try {
      austinContext = (AustinContext)Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
    } catch (ClassNotFoundException exc) {
      throw new InstantiationException(exc.getMessage());
    } catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
    }
    pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
  }
}
 out.write("\n<html ");

// Bidi locales get an RTL html element, so the whole page lays out right to left.
if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) {
out.write(" dir=\"RTL\" ");
}

 out.write(">\n");

	// Every parameter read below goes through this FuzaoRequest wrapper, not the raw request.
	HttpServletRequest _r = (HttpServletRequest) new FuzaoRequest(request);
	// Never changed, so the perf popup in the finally block depends only on the PERF_POPUP session
	// entry.
	boolean showPerfPopup = true;

	// handle login from outside
	String _trigo_login = StringUtils.checkString(_r.getParameter("trigo_login"), null);
	// A trigo_login parameter makes the context set itself up, security included, from this
	// request before validity is checked.
	if ( null != _trigo_login ) {
		// initialize context (and security!) from request!
		austinContext.initializeContextFromRequest(_r);
	}

	if (!(austinContext.getSecurityContext().isValid())) {
		String _returnTo 	= null;

		// Only the secure invoker page or an outside login keeps a return URL, e.g. "/p" with
		// query "a=1" gives "/p?a=1". Otherwise null is stored, which clears any earlier forward
		// URL.
		if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != _trigo_login) {
			_returnTo = _r.getRequestURI() + "?" + _r.getQueryString();
		}
		// set URL for forward in JSP tags affected, that redirect back to this URL after re-sign-in
		austinContext.getGUIContext().setJSPForwardURL(_returnTo);


		out.write("\n");
 // Buffered output is discarded so the forward to the login page can go ahead, and the return
 // skips the rest of the page.
 out.clear();
		pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
return;
	}

	try {
		FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));

		// The log is reset, and end() in the finally block uses the same "Page::" label, so each
		// request gets its own measured span.
		austinContext.getPerfLog().reset();
		austinContext.getPerfLog().begin("Page::"+austinContext.getPageURL(subMenu));

		// Access counts as denied when this page is not one of the exempt pages and the user lacks
		// the "<pageId>__view" action.
		boolean isAccessDenied = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
			subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
			!austinContext.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu) + "__view")) &&
			subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
			subMenu != ResourceList.PAGE_OBJ_RENDERER &&
			subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
			subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
			);
		boolean isAustinOnly = ((austinContext.getPageAustinOnlyFlag(subMenu)) &&
			!(austinContext.isAustin())
			);

		// Pages whose id starts with "HELP_" never mark the context invalid, even if access is
		// denied or the page is Austin-only. For example, "HELP_X" gives indexOf 0, so the check
		// is skipped.
		if ((isAccessDenied || isAustinOnly) && !(austinContext.getPageId(subMenu).indexOf("HELP_") == 0)) {
			austinContext.setValid(false);
		}

		// Records this page's subMenu so the GUI context knows which menu entry is current.
		austinContext.getGUIContext().setCurrentSubMenu(subMenu);

		austinContext.getCompanyId();

 out.write("\n\n");
 out.write("\n");
 out.write("\n");
 out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n");
 out.write("      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
// The heading text comes from the context's message resources, so it follows the user's locale.
out.print(austinContext.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
 out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
out.print(HelpTools.getURL(austinContext, ResourceList.HELP_SYSTEM_HELP_SEARCH));
 out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
 out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><p>How can I delete an aggregation feed?</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\nFeeds can be deleted by clicking on the trash can on the leftmost portion of a feed line.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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

} catch ( Throwable e) {
    // The default error output is a script that sends the top window to the static error page,
    // passing the user's locale setting (or "" when missing).
    String ERROR_PAGE = "<script language=\"JavaScript\">\n" +
        "top.document.location.href = \"" + Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" +
        StringUtils.checkString( austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,
		    "DEFAULT_INSTANCE"), "") + "\"\n" +
        "</script>\n";

    try {
        // AustinException instances are not logged here; all other throwables are.
        if(!(e instanceof AustinException))
          Logger.getLogger("jsp.footer").error("Not an AustinException", e);

        // The stack trace replaces the redirect only when configuration sets exception_visible to
        // "true" and the context reports isAustin.
        if ("true".equals( Configuration.getValue("exception_visible", ""))
            && ( austinContext.isAustin())) {
            CharArrayWriter cw = new CharArrayWriter( 1000 );
            PrintWriter msg = new PrintWriter( cw );
            ((Throwable) e).printStackTrace( msg );
            ERROR_PAGE = UtilBean.showError(austinContext, cw.toString() );
            msg.close();
        }
    } catch (Throwable e1) {
    } finally {
        // In the finally block, so whatever ERROR_PAGE holds is written even if building the
        // detailed version threw.
        out.println(ERROR_PAGE);
    }
} finally {
    try {
        // Cleanup and end() come before dump(), and useTransaction comes before it too, so the
        // profile is written inside a transaction that the commit below finishes.
        austinContext.getDBContext().cleanUp();
        austinContext.getPerfLog().end("Page::"+austinContext.getPageURL(subMenu));
        austinContext.getDBContext().useTransaction();
        // dump returns the id of the stored profile, which the popup link below uses as
        // profile_id.
        int pageId = austinContext.getPerfLog().dump();

        try {
    	// A failure while building the popup is only logged, so the commit below still runs.
    	if ( (null != austinContext.getSessionContext().getFromSession("PERF_POPUP")) && (showPerfPopup)) {
		String _perfURL = Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + pageId;

		String _openProfileScript = UtilBean.getSubmitButtonJS(austinContext,
			"<b><u> Page Profile </u></b>",
			"onClick=\"openTrigoPopupWin('" + _perfURL + "'); return false;\"",
			false, null);

		out.println(UtilBean.showResult(austinContext, "Profile info for " + pageId + " ready at " + _openProfileScript));
	}
        } catch(Throwable ex) {
            Logger.getLogger("jsp.footer").error("Could not display popup", ex);
        }

        austinContext.getDBContext().commit();
        } catch (Throwable e) {
        // Any failure in ending, dumping or committing rolls the transaction back, and the inner
        // finally still cleans up the DB context.
        austinContext.getDBContext().rollback();
        e.printStackTrace();
        Logger.getLogger("jsp.footer").error("Performance: rollback", e);
    } finally {
    	austinContext.getDBContext().cleanUp();
    }
    // Pairs with registerJSP above and runs after the DB work, whether or not the page body
    // failed.
    FuzaoThread.unregisterThread();
}

	// Runs after rendering, so a forward URL set by code on this page, or left in the GUI context
	// by an earlier request, redirects this request.
	if ( (null != austinContext) && (null != austinContext.getGUIContext()) &&
	     (austinContext.getGUIContext().isJSPForwardSet()) )
	{
		StringBuffer _queryStringBuf = new StringBuffer("");
		HashMap _jspForwardParams = austinContext.getGUIContext().getJSPForwardParams();
		if ( (null != _jspForwardParams) && (_jspForwardParams.size() > 0) )
		{
			int _counter = 0;
			Set _entrySet = _jspForwardParams.entrySet();
			for ( Iterator _it = _entrySet.iterator(); _it.hasNext(); )
			{
				Map.Entry _entry = (Map.Entry) _it.next();
				String _key = (String) _entry.getKey();
				String _value = (String) _entry.getValue();

				// The first parameter gets "?" and the rest "&", e.g. {a=1, b=2} gives "?a=1&b=2".
				// Order follows the HashMap iteration and is not fixed.
				if (_counter == 0) {
					_queryStringBuf.append( "?" + _key + "=" + _value + "");
				} else {
					_queryStringBuf.append( "&" + _key + "=" + _value + "");
				}

				_counter++;
			}
		}

		// The query string's UTF-8 bytes are read back as ISO8859-1, one char per byte, matching
		// the page charset; "é" becomes the two chars "Ã©".
		String _forwardToURL = austinContext.getGUIContext().getJSPForwardURL() +
			new String( _queryStringBuf.toString().getBytes("UTF-8"), "ISO8859-1");

		// reset current ForwardURL, because jsp forward is done now!
		austinContext.getGUIContext().setJSPForwardURL(null);

 out.clear();
		pageContext.forward(_forwardToURL);
return;
	}

 out.write("\n");
 out.write("\n");
 out.write("\n");


    } catch (Throwable t) {
      // Buffered page output is discarded so the error handling starts with an empty buffer.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is always released, including after a forward or an exception.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
