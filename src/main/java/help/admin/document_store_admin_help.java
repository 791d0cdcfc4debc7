/*
 * Serves a static help page that tells the user where incoming and outgoing documents can be
 * browsed, wrapped in the common page frame. Each request gets or creates the session's context
 * bean. If a trigo_login parameter is present, the context is re-initialized from the request. An
 * invalid security context is forwarded to the login page. Otherwise the page is registered with
 * the thread, a performance timer starts, access is checked and the HTML is written. A finally
 * block then cleans up, commits and shows a profile link, and a forward URL stored in the context
 * may replace the response at the end.
 */
package help.admin;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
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

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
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
 * Servlet class for the help page; it runs every request through _jspService against the shared
 * session context.
 */
public class document_store_admin_help extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {

	/** <p>Variable <code>subMenu</code>: used to log the page that was viewed when this JSP is done executing.</p>.*/
	static int subMenu = ResourceList.HELP_SYSTEM_DOCSTORE;

	/** <p>Static variable <code>cvsHeader</code>: shows the cvs version of this JSP page.</p>.*/
	static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/admin/document_store_admin_help.jsp#1 $";

	/** <p>Static variable <code>cvsTagName</code>: shows the cvs tag name of this JSP page.</p>.*/
	static final String cvsTagName = "$Name$";



/**
 * Set by the first request through the double-checked block in _jspService; because _jspx_init has
 * an empty body, the flag only records that the hook ran.
 */
private static boolean _jspx_inited = false;

/**
 * One-time init hook; it is called at most once per class, under the lock in _jspService.
 */
public final void _jspx_init() throws JspException {
}
  /**
   * Writes the help page, or forwards elsewhere. Any Throwable escaping the inner logic is passed
   * to the page context's exception handling, and the page context is always released at the end.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory       _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession      session = null;
    ServletContext application = null;
    ServletConfig     config = null;
    JspWriter        out = null;
    Object           page = this;
    JspWriter        _jspx_out = null;


    // Any Tag pushed onto this pool is released in the outermost finally block, so tags are freed
    // even when a forward or an exception ends the request early.
    Stack _jspx_tagPool = new Stack();    try {
      // The outer test skips locking once init has run; the inner test, under the lock, keeps two
      // threads that both saw false from running init twice.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type is set before the page context and writer are created, so output is
      // encoded as ISO-8859-1.
      response.setContentType("text/html;charset=ISO-8859-1");
      // No error page, session required, 8192-byte buffer, autoflush on; the buffer is what lets
      // out.clear() discard the small amount of HTML written before a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                  "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Calmora\n- 5724-I68\n-\n- (C) Copyright Calmora Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Calmora Corp.\n- {COPYRIGHT-END} -->\n\n");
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
      // session-scoped context bean
      com.ibm.ccd.common.context.AustinContext ctx = null;
      // Locking the session stops two concurrent requests in the same session from each creating a
      // context bean and overwriting the other's.
      synchronized (session) {
        ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute( "ctx", PageContext.SESSION_SCOPE);
        if (ctx == null){
          try {
            // ClassNotFoundException is rethrown as InstantiationException and any other failure
            // is wrapped in a ServletException; both reach the outer Throwable handler and
            // handlePageException.
            ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
          }
          catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
          }
          // Stored in session scope so later requests from this session reuse the same context,
          // including its security, GUI and performance state.
          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
      }
        out.write("\n<html ");

  // Adds dir="RTL" to the html tag when the context locale belongs to a bidirectional region.
  if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
     out.write(" dir=\"RTL\" ");
  
      out.write(">\n");
        
	// Nothing in the page body changes this flag, so the profile link in the finally block depends
	// only on the PERF_POPUP session attribute.
	boolean showPerfPopup = true;

	// if we're coming for a different application (ccd administration console),
	// then we need to initialize the context again
	// we can get it using CGI parameters
    	FuzaoRequest fuzaoRequest = new FuzaoRequest(request);

	// loginCode is null unless checkString yields a value for trigo_login; only then is the
	// context rebuilt from the request, before the validity check below sees it.
	String loginCode = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null);
	if (null != loginCode) ctx.initializeContextFromRequest(fuzaoRequest);

	// An invalid context means the body is never rendered; the request is forwarded to the login
	// page instead.
	if (!ctx.getSecurityContext().isValid()) {
		// remember the requested URL only for the secure invoker or a login request
		String strForwardURL = null;
		
		// The URL is remembered only for the secure-invoker page or a login request; in every
		// other case null is stored, which clears any earlier forward URL.
		if(	ResourceList.PAGE_OBJ_SECURE_INVOKER == subMenu ||
			null != loginCode)
		{
			// Rebuilds the requested address as the URI plus "?" plus the raw query string, so the
			// user can be sent back here after logging in.
			strForwardURL = new StringBuffer().append(fuzaoRequest.getRequestURI()).append("?").append(fuzaoRequest.getQueryString()).toString();
		}
		
		// store this in session
		ctx.getGUIContext().setJSPForwardURL(strForwardURL);

        out.write("\n");
        // Discards the buffered html tag so the forwarded page starts with an empty response.
        out.clear();
        // send the user to the login page
		pageContext.forward(new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
		// Returning here skips the inner try, so the performance and DB cleanup and the thread
		// unregistration do not run; the outer finally still releases the page context.
		return;
	} else {
      // Everything from registration to the page body is inside this try. Its catch prints an
      // error script, and its finally always closes the performance log, settles the DB
      // transaction and unregisters the thread.
      try {
		// register this JSP
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

		// The timer is reset and begun with the label "Page::" plus the page URL; the finally
		// block ends it with the same label, so the two strings must match.
		ctx.getPerfLog().reset();
		ctx.getPerfLog().begin(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());

		// did the user just sign out ?
		boolean signOut = (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT);

		// check if the user has rights to view this page
		boolean accessDenied =
			((subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
			  !signOut &&
			  !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString()) ));

		// always allow the effective company page
		if (accessDenied && (subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)) {
			// accessDenied is true only when the page is neither the no-privilege nor the sign-out
			// page and the user lacks the "<pageId>__view" action; these checks clear it for four
			// fixed pages.
			accessDenied = false;
		}

		// always allow the renderer page
		if (accessDenied && (subMenu == ResourceList.PAGE_OBJ_RENDERER)) {
			accessDenied = false;
		}

		// always allow the item workflow step page
		if (accessDenied && (subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)) {
			accessDenied = false;
		}

		// always allow the sign out page
		if (accessDenied && (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT)) {
			accessDenied = false;
		}

		// invalidate the context on denied access or an Austin-only page, except for help pages
		if( (accessDenied || (
				ctx.getPageAustinOnlyFlag(subMenu) &&
				!ctx.isAustin()
			)
			) &&
			(0 != ctx.getPageId(subMenu).indexOf("HELP_")) )
		{
			// The clause applies only when the page id does not start with "HELP_" (indexOf 0
			// means a prefix, so "HELP_X" is skipped and "ADM_X" with -1 is not). Nothing after
			// this line reads the flag, so this request still renders.
			ctx.setValid(false);
		}
		// Records the current submenu in the GUI context for whatever reads it later in the
		// session.
		ctx.getGUIContext().setCurrentSubMenu(subMenu);
		ctx.getCompanyId();

        out.write("\n\n");
        out.write("\n");
        out.write("\n");
        // The inline script treats null or "" as invalid. For valid input, search_text uppercases
        // the keyword before submitting, otherwise it shows an alert; it always returns false so
        // the link does not navigate.
        out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
          // The title text comes from the localized message resources, so it follows the context's
          // locale.
          out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
        out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
          // The action URL is printed inside an HTML comment block, so the browser does not show
          // this search form.
          out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
        out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
        out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><br><p>Where can I browse through the documents that are going\nin and out of Nordava?</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br>\nLook into <b>Management | Document Store</b>.\n<br>\n<br>\nThe Document Store is the area within Nordava where every incoming and every outgoing\nfile is stored. There isn't a single type of document that is not kept in the document\nstore. Every file that at some point during a flow has to go through Nordava is copied and\nstored into the Document Store.\n<br>\n<br>\nThis powerful feature of Nordava allows to monitor files such as catalogs\nand requisitions coming in and out of the application. If errors are detected\nsomewhere in the process, it is easy to go into the Document Store and attempt\nto detect if the error is located within the file itself.\n<br>\n<br>\nThe Document Store can also serve as a useful backup engine.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
      	catch (Throwable th) {
      		// Default error output is a script that sends the top window to the static error page
      		// with a locale parameter; it is replaced below only when stack traces are to be
      		// shown.
      		String errorscript = null;
      		// Reads the user's locale setting with the "DEFAULT_INSTANCE" argument and falls back
      		// to an empty string, so the URL ends with "?locale=" when no value is found.
      		String defaultLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");

    		errorscript = new StringBuffer().append("<script language=\"JavaScript\">\n").append("top.document.location.href = \"").append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)).append("?locale=").append(defaultLocale).append("\"\n").append("</script>\n").toString();

			try {
				// Errors that are not AustinException are logged with their stack trace to the
				// "jsp.footer" logger.
				if ((!(th instanceof AustinException))) {
					Logger.getLogger("jsp.footer").error("Not an AustinException", th);
				}

				//Print the stack trace onto the screen.
				if ("true".equals(Configuration.getValue("exception_visible","")) && ctx.isAustin())
				{
					//Capture the stack trace into a string.
					CharArrayWriter outputBuffer = new CharArrayWriter(1000);
					PrintWriter chout = new PrintWriter(outputBuffer);
					th.printStackTrace(chout);

					// The trace is captured through a PrintWriter into a character buffer, then
					// rendered with UtilBean.showError in place of the redirect script.
					errorscript = UtilBean.showError(ctx, outputBuffer.toString());
					chout.close();
				}
			}
			catch (Throwable ex) {
				// don't do anything here, we are going to return errorscript
			}
			finally {
				// Runs even if logging or trace capture failed, so the response always gets either
				// the redirect script or the error display.
				out.println(errorscript);
			}
    	}
    	finally {
      	// Order matters: the DB context is cleaned up and the timer ended first. Then a
      	// transaction is started so dump can write the profile, and the work is committed, or
      	// rolled back on any failure.
      	try {
          	ctx.getDBContext().cleanUp();
        	ctx.getPerfLog().end(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());

        	ctx.getDBContext().useTransaction();
        	// The returned id names the stored profile and is used in the analysis link below.
        	int profileId = ctx.getPerfLog().dump();
			try {
				// show a link to the page profile when the performance popup is enabled
    			if (null != ctx.getSessionContext().getFromSession("PERF_POPUP")) {
        			if (showPerfPopup) {
                		// For example, with profile id 42 the URL becomes the profile-analysis
                		// page URL followed by "?profile_id=42".
                		String url = new StringBuffer()
                			.append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS))
                			.append("?profile_id=")
                			.append(profileId)
                			.toString();

                		// The button's onClick opens the analysis URL with openTrigoPopupWin and
                		// returns false, so the page itself does not submit.
                		String link = UtilBean.getSubmitButtonJS(
                  			ctx,
                  			new StringBuffer()
                  				.append("<b><u> Page Profile </u></b>").toString(),
                  			new StringBuffer()
                  				.append("onClick=\"openTrigoPopupWin('").append(url)
                  				.append("'); return false;\"")
                  				.toString(), false, null
                		);

                		out.println(UtilBean.showResult(ctx, new StringBuffer().append("Profile info for ").append(profileId).append(" ready at ").append(link).toString()	));
	       			}
            	}

            }
            catch (Throwable thrw) {
            	// A failure to build or print the link is only logged; the commit below still
            	// runs.
            	Logger.getLogger("jsp.footer").error("Could not display popup", thrw);
            }

        	// The commit comes after the popup code so that an error there does not discard the
        	// dumped profile.
        	ctx.getDBContext().commit();
    	}
    	catch (Throwable th) {
        	// Any failure in the cleanup sequence rolls back the transaction, prints the trace and
        	// logs it; the finally below cleans up the DB context again.
        	ctx.getDBContext().rollback();
        	th.printStackTrace();
        	Logger.getLogger("jsp.footer").error("Performance: rollback", th);
    	}
    	finally {
    		ctx.getDBContext().cleanUp();
      	}

	    // unregister this JSP
    	FuzaoThread.unregisterThread();
    } // end finally


	// if a forward URL has been set, then use it.
	if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
		// Builds a query string from the stored forward parameters. The first pair gets "?" and
		// later pairs "&", so {a=1, b=2} becomes "?a=1&b=2", with pairs in HashMap iteration
		// order.
		StringBuffer paramString = new StringBuffer("");

		HashMap htForwardParams = ctx.getGUIContext().getJSPForwardParams();
		if (null != htForwardParams && htForwardParams.size() > 0) {
			int i = 0;
			Iterator itr = htForwardParams.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry mEntryParameter = (Map.Entry) itr.next();

				String strParameterKey = (String) mEntryParameter.getKey();
				String strParameterValue = (String) mEntryParameter.getValue();

				if (i == 0) {
					paramString.append(new StringBuffer().append("?").append(strParameterKey).append("=").append(strParameterValue).append("").toString());
				}
				else {
					paramString.append(new StringBuffer().append("&").append(strParameterKey).append("=").append(strParameterValue).append("").toString());
				}
				i++;
			}
		}
		// The UTF-8 bytes of the parameters are read back as ISO-8859-1, so each non-ASCII
		// character becomes one char per UTF-8 byte; for example "é" becomes the two chars "Ã©".
		String forwardURL =
			new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String((paramString.toString()).getBytes("UTF-8"), "ISO8859-1")).toString();

		// remove this URL from the context
		ctx.getGUIContext().setJSPForwardURL(null);

		// clear all
		out.clear();

		// send the user to the forward page indicated
		pageContext.forward(forwardURL);
		// Returning after the forward skips the page's trailing output; the outer finally still
		// releases the page context.
		return;
	} // end if JSP forward

        }
        out.write("\n");
        out.write("\n");
        out.write("\n");
    } catch (Throwable t) {
      // Unflushed output is discarded before the page context handles the exception, so a partial
      // page is not mixed with the error response.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases pooled tags first, then returns the page context to the factory; both run on
      // success, on a forward and on failure.
      while (!_jspx_tagPool.empty()) {
        ((Tag) _jspx_tagPool.pop()).release();
      }
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
