/*
 * Renders a static help page about categorizing items as HTML, inside the application's standard
 * page guard. Each request gets or creates a session-scoped AustinContext and may log in from
 * request parameters. If the security context is not valid, it forwards to the login page.
 * Otherwise it registers and profiles the page, computes access flags, writes the banner and help
 * body, and on any failure writes markup that leads to the error page. A finally block ends
 * profiling, commits or rolls back the DB context and unregisters the thread. Afterwards any
 * pending forward URL on the GUI context is followed, with its parameters appended.
 */
package help.content;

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
 * Help page describing how to categorize an item.
 */
public class categorize_content_help extends HttpJspBase {

    /**
     * Identifies this page for the URL lookup, page id, profiling label and submenu highlighting
     * below; it is not final, so changing it changes all of these together.
     */
    static int subMenu = ResourceList.HELP_SYSTEM_CATEGORIZE;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/content/categorize_content_help.jsp#1 $";
    static final String cvsTagName  = "$Name:  $";
    /**
     * Static, so one flag is shared by every instance; it is set to true right after the first
     * _jspx_init call.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty init hook; it runs once, under the guard at the top of _jspService.
     */
    public final void _jspx_init() throws JspException {
    }

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		JspWriter out = null;

		// Tag handlers pushed on this stack are released in the outer finally block, whatever the
		// outcome of the request.
		Stack<Tag> _jspx_Tags = new Stack<Tag>();
		try {
			// The unsynchronized test skips locking on every later request; the second test inside
			// the lock keeps a thread that waited on the lock from running init again.
			if (_jspx_inited == false) {
				synchronized (this) {
					if (_jspx_inited == false) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			// The content type is set before the page context is obtained, so the writer it hands
			// out uses ISO-8859-1.
			response.setContentType("text/html;charset=ISO-8859-1");
			// No error page, session required, an 8192-character buffer with autoflush; the
			// out.clear calls before each forward depend on the output still being in this buffer.
			pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Sample Vendor\n- 5724-I68\n-\n- (C) Copyright Sample Vendor 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n- {COPYRIGHT-END} -->\n\n");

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
AustinContext ctx = null;
// Locking on the session keeps two concurrent requests in one session from each creating a context
// and one replacing the other's.
synchronized (session) {
	ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
	if (ctx == null){
		try {
			// ClassNotFoundException is rethrown as InstantiationException and any other failure
			// is wrapped in a ServletException; both reach the outer catch, which hands them to
			// handlePageException.
			ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
		}
		catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
		}
		// Stored in session scope so every later request in this session reuses the same context.
		pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
	}
}
out.write("\n<html ");
// For a bidirectional-script locale the html tag gets dir="RTL".
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
out.write(" dir=\"RTL\" ");
}
out.write(">\n");

	// All parameter and URI reads below go through this wrapper instead of the raw request.
	HttpServletRequest fuzaoRequest = new FuzaoRequest(request);
	// Always true here, so the profile popup depends only on the PERF_POPUP session value.
	boolean profile = true;

	// If this is a login request, initialize the context with the request parameters
	String forwardURL = null;
	// StringUtils.checkString is given a null default, so context initialization below runs only
	// when it yields a value for trigo_login.
	String loginParam = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null);
	if (null != loginParam)
		ctx.initializeContextFromRequest(fuzaoRequest);

	if (!ctx.getSecurityContext().isValid()) {
		// Remember the requested page for secure invoker pages and login requests, then go to the login page
		forwardURL = ( ( (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != loginParam))
					? fuzaoRequest.getRequestURI() + "?" + fuzaoRequest.getQueryString()
						: null);
		ctx.getGUIContext().setJSPForwardURL(forwardURL);
out.write("\n");
		// Drops the buffered html tag so only the login page's output is sent.
		out.clear();
		// The return skips the render block and its DB and profiling cleanup; only the outer
		// finally runs.
		pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
		return;
	}

	else
	{
	// Paired with a catch of every Throwable, which writes error output, and with a finally that
	// closes profiling and the DB transaction.
	try {
		// Register the page and start profiling it
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
		// The log is reset before begin, so the dump holds only this page's timings; end must be
		// given the same "Page::" label.
		ctx.getPerfLog().reset();

		ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

		// True when access is lacking: the user has no "<pageId>__view" action and the page is not
		// one of the exempt pages listed.
		boolean pageAccess =
			(// Dont check access to certain exceptional pages
				(subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE)
					&& (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
					&& (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")))
					&& (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
					&& (subMenu != ResourceList.PAGE_OBJ_RENDERER)
					&& (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
					&& (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT));

		// Austin-only pages are denied to non-Austin users
		boolean austinAccess =
			(ctx.getPageAustinOnlyFlag(subMenu))
				&& !ctx.isAustin();

		// Either flag marks the context invalid, unless the page id starts with "HELP_"; rendering
		// continues below either way.
		if ((pageAccess || austinAccess)&& !ctx.getPageId(subMenu).startsWith("HELP_")) {
			ctx.setValid(false);
		}

		// The submenu is recorded before any markup is written, so navigation drawn with this
		// context shows this page as current.
		ctx.getGUIContext().setCurrentSubMenu(subMenu); // set this so that the proper submenu is highlighted!

		ctx.getCompanyId();


out.write("\n\n");
out.write("\n");
out.write("\n");
// Inline script and the grey title banner; the banner text comes from a localized message looked
// up through the context.
out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
out.write("\n");
out.write("\n\n");
out.write("\n");
// Static help text; its image and link paths are relative to this page's URL.
out.write("\n\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n    <p>&nbsp</p>\n<tr><td span class=\"subtitle\">\n<p>How can I categorize an item?</p>\n</td></tr>\n\n<tr><td span class=\"body\">\n<br>\nWithin Content Management, Acme provides the user with the tools to not only enhance the content that is stored for each item,\nbut also provides tools to organize the way that items can be accessed and viewed.  Acme achieves this by allowing the user\nto apply categorization schemes, known as category trees or taxonomies, to a catalog as a way to organize the items stored within it.\nFor more information on category trees, <a href='build_cat_tree_content.jsp'>click here</a>.\n<br><br>\n<b>Categorization</b> of an item can be done in two ways.<br>\nThey are:<br>\n<ul>\n<li>In Content Management:  <b>Move Item Function</b>\n<li>In Aggregation:  <b>Item to Category Map Feed</b>\n</ul>\n<br>\n</td></tr>\n\n<tr><td span class=\"subtitle\">\nMoving an Item to a Category\n</td></tr>\n\n<tr><td span class=\"body\">\nAcme allows you to categorize an item on two different screens within Content Management.\nThe first screen that can be used is the item list screen, an example of which is displayed below.\nAs you can see along the bottom of the screen, you have the option to select which category tree you would like to categorize the item.\nOnce you select the correct tree, you then need to click on the \"Move Items in Tree\" button.\n<br><br>\n</td></tr>\n\n<tr><td>\n\n<img src='../images/content/Categorize1.gif' border='0' width='1024' height='488'>\n    <p>&nbsp;</p>\n</td></tr>\n\n<tr><td span class=\"body\">\nFrom here, a window pops up in which the user must select the category to which the item is to be moved.\nThat screen can be seen below.  Once the category has been selected, click on \"SAVE\" to commit the categorization of the item\nand close the pop up window.\n<br><br>\n</td></tr>\n\n<tr><td>\n<img src='../images/content/Categorize2.gif' border='0' width='768' height='536'>\n    <p>&nbsp;</p>\n</td></tr>\n\n<tr><td span class=\"body\">\nA user can also categorize an item from the item detail screen.  The screen below details the similar positioning and function\nof the button used to categorize item, \"Recategorize Within Tree.\"  This button is used in exactly the same way as\n\"Move Items in Tree\" was used in the item list screen.\n<br><br>\n\n</td></tr>\n\n<tr><td>\n<img src='../images/content/Categorize3.gif' border='0' width='603' height='482'>\n    <p>&nbsp;</p>\n</td></tr>\n\n<tr><td span class=\"subtitle\">\nItem to Category Map Feed\n</td></tr>\n\n<tr><td span class=\"body\">\n<br>\nThe alternative method of categorizing items is to use an item to category map feed.  The upload could simply be a list of\nProduct IDs (e.g. SKUs, Item Numbers) and its assignment within the category tree.  This is a feed type that can be setup and\nfetched like any other feed from the <a href='../aggregation/create_feed_aggregation_help.jsp'> aggregation console <a>.\n\n\n<br><br>\n\n\n</td></tr></table>\n");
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

		catch (Throwable exc) {
			// checkString falls back to "", so with no locale setting the error URL ends in
			// "?locale=".
			String strLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
			// By default the error output is a script that moves the top-level window, not just
			// the current frame, to the static error page.
			String strErrString = "<script language=\"JavaScript\">\n"
									+ "top.document.location.href = \""
									+ Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)
									+ "?locale=" + strLocale + "\"\n"
									+ "</script>\n";
			// The nested try keeps a failure while logging or formatting the trace from stopping
			// the finally below, which always writes strErrString.
			try {
				// Log exceptions that are not AustinExceptions
				if (!(exc instanceof AustinException))
					Logger.getLogger("jsp.footer").error("Not an AustinException", exc);

				// Show the stack dump to Austin users when exceptions are configured visible
				if ("true".equals(Configuration.getValue("exception_visible", ""))
					&& ctx.isAustin())
				{
					// 1000 is only the initial capacity; the writer grows to hold the whole trace.
					CharArrayWriter cw = new CharArrayWriter(1000);
					PrintWriter pw = new PrintWriter(cw);
					exc.printStackTrace(pw);
					strErrString = UtilBean.showError(ctx, cw.toString());
					pw.close();
				}

			} catch (Throwable e2) {
			} finally {
				out.println(strErrString);
			}

		} finally {
			// Order matters: clean up, end the page timer, reopen a transaction, then dump, whose
			// id feeds the profile link before commit.
			try {
				((AustinContext) ctx).getDBContext().cleanUp();
				ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
				((AustinContext) ctx).getDBContext().useTransaction();
				// The dump's id becomes the profile_id parameter; for id 42 the link is the
				// analysis page URL plus "?profile_id=42".
				int id = ctx.getPerfLog().dump();

				try {
					// The link is shown only when the session holds a PERF_POPUP value.
					if (( ( ((AustinContext)ctx).getSessionContext().getFromSession("PERF_POPUP") != null))
							&& profile) {
						String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)
										+ "?profile_id="
										+ id;
						out.println(UtilBean.showResult(ctx, "Profile info for " + id + " ready at " + UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null)));
					}
				} catch (Throwable e) {
					// A popup failure is only logged, so the commit still runs.
					Logger.getLogger("jsp.footer").error("Could not display popup", e);
				}
				((AustinContext) ctx).getDBContext().commit();
			} catch (Throwable e) {
				((AustinContext) ctx).getDBContext().rollback();
				// Any failure in the block, including ending the timer or the dump, rolls back;
				// the trace goes to standard error and the log.
				e.printStackTrace();
				Logger.getLogger("jsp.footer").error("Performance: rollback", e);
			} finally {
				((AustinContext) ctx).getDBContext().cleanUp();
			}
			// Runs on success and on error, but not on the login forward, which returned before
			// registerJSP.
			FuzaoThread.unregisterThread();
		}

	}

	// If a forward was issued, lets do the forward here
	if (  (null != ctx) && (null != ctx.getGUIContext()) && (ctx.getGUIContext().isJSPForwardSet()) ) {
		// construct the new URL
		StringBuffer paramBuffer = new StringBuffer("");
		// Parameters stored on the GUI context become a query string; {a=1, b=2} gives "?a=1&b=2",
		// in the map's iteration order.
		HashMap nameValueMap = ctx.getGUIContext().getJSPForwardParams();
		if ( null != nameValueMap && nameValueMap.size() > 0 ) {
			Iterator nvIter = nameValueMap.entrySet().iterator();
			String tmpName = null;
			String tmpValue = null;
			int paramNum = 0;
			Map.Entry nameValuePair = null;
			while( nvIter.hasNext() ) {
				nameValuePair = (Map.Entry) nvIter.next();
				tmpName = (String) nameValuePair.getKey();
				tmpValue = (String) nameValuePair.getValue();
				// The first pair starts with "?", each later one with "&".
				if ( 0 == paramNum ) {
					paramBuffer.append( "?" + tmpName + "=" + tmpValue + "");
				} else
					paramBuffer.append( "&" + tmpName + "=" + tmpValue + "" );
				paramNum++;
			}

		}

		// The UTF-8 bytes are read back as ISO8859-1, one char per byte, so "é" (two bytes in
		// UTF-8) becomes two chars.
		String tempParam = new String( paramBuffer.toString().getBytes("UTF-8"), "ISO8859-1" );
		String jspForwardURL = ctx.getGUIContext().getJSPForwardURL() + tempParam;
		// Cleared first so the target page does not see a pending forward and forward again.
		ctx.getGUIContext().setJSPForwardURL( null );
		// JspWriter.clear throws IOException if the buffer was already flushed, which autoflush
		// allows once output exceeds 8192 characters.
		out.clear();
		pageContext.forward( jspForwardURL );
			return;
	}
out.write("\n");
out.write("\n");
out.write("\n\n\n");
    }    catch (Throwable t) {
        // Unlike clear, clearBuffer does not throw after a flush; it drops partial output before
        // the exception is handled.
        if (out != null && out.getBufferSize() != 0)
        	out.clearBuffer();
        // Any Throwable from the page, including the bean creation errors, is passed to the page
        // context's exception handling.
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases any tag handlers still on the stack.
      while (!_jspx_Tags.empty())
        ((Tag) _jspx_Tags.pop()).release();
      // In finally, so the page context is returned to the factory after forwards, early returns
      // and errors too.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
