/*
 * Serves a help page on distribution lists to a logged-in user through the JSP servlet lifecycle.
 * Each request fetches or creates a session-scoped context bean. If that context's security
 * context is not valid, the request is forwarded to the login page. Otherwise the page starts a
 * performance log, writes the header, title and help text, and on any error writes a script that
 * sends the top window to a static error page. A finally block ends and dumps the performance log
 * inside a database transaction and cleans up. After that, any pending forward URL stored on the
 * GUI context replaces the output.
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

public class distributions_admin_help extends    HttpJspBase
 {

  public distributions_admin_help( ) {
  }

  /**
   * Static, so it is shared by all instances; it is tested outside and again inside the lock on
   * this instance so that concurrent first requests run _jspx_init only once.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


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
      // The arguments ask for no error page, a session, an 8192-character buffer and autoflush;
      // out.clear() before each forward only works while the output is still buffered and not yet
      // flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
      out.write("\n");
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

	AustinContext austinContext = null;

	// Locking on the session keeps two concurrent requests of one session from each creating a
	// context and overwriting the other's "ctx" attribute.
	synchronized (session) {
		austinContext= (AustinContext)
		pageContext.getAttribute("ctx",PageContext.SESSION_SCOPE);
		if (austinContext == null) {
			try {
				austinContext = (AustinContext)
				Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
			} catch (ClassNotFoundException e) {
				throw new InstantiationException(e.getMessage());
			} catch (Exception e) {
				throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", e);
			}
			pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
		}
	}

      out.write("\n<html ");

    // Locales of a bidirectional region get right-to-left page direction on the html element.
    if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) {
	out.write(" dir=\"RTL\" ");
    }

      out.write(">\n");

      javax.servlet.http.HttpServletRequest _request = new FuzaoRequest(request);
      boolean bPerfLogIsAustin = true;
      // When a trigo_login parameter is present, the context is initialized from the request
      // before the validity check, so a login carried in the request can make the session valid on
      // this call.
      String trigoLogin = StringUtils.checkString(_request.getParameter("trigo_login"), null);
      if (null != trigoLogin) {
       austinContext.initializeContextFromRequest(_request);
      }//End If
      if ((!austinContext.getSecurityContext().isValid())) {
		String nextPage = null;

        // The return URL, built from the request URI and query string, is kept only for the
        // secure-invoker page or a request-borne login, so the login page can come back here
        // afterwards; otherwise a null forward URL is stored.
        if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoLogin) {
         nextPage = _request.getRequestURI() + "?" +_request.getQueryString();
        }
        austinContext.getGUIContext().setJSPForwardURL(nextPage);
      out.write("\n");

      // Discards the buffered html tag so only the login page's output reaches the client.
      out.clear();
      pageContext.forward(Tools.getURL( austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN )+"");


		/* if a login forward is specified clear the output */

      } else {
        try {     // BEGIN Tag Performance Log and Exception Handling

		// Registers this thread under the page URL; the matching unregisterThread runs in the
		// finally block further down.
		FuzaoThread.registerJSP(
		  austinContext.getPageURL(subMenu) );
		austinContext.getPerfLog().reset();
		austinContext.getPerfLog().begin
		  ( "Page::"+austinContext.getPageURL(subMenu) );

		// True only when this page is none of the exempt pages and the security context lacks the
		// view action whose name is the page id plus "__view", e.g. page id X checks "X__view".
		boolean securityCheckFailed = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE )
			&& (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
			&& (!austinContext.getSecurityContext().hasAccess( ObjectActionInfo.getObjectActionId(
				austinContext.getPageId(subMenu) + "__view" )))
            && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
            && (subMenu != ResourceList.PAGE_OBJ_RENDERER)
            && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
            && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

		// Fails only for pages flagged as restricted when the current context is not flagged
		// isAustin.
		boolean austinAccessCheckFailed = austinContext.getPageAustinOnlyFlag( subMenu ) &&
			( !austinContext.isAustin() );

		// help pages (page id starting with HELP_) stay reachable even when the checks fail
		if ((securityCheckFailed || austinAccessCheckFailed)
			&& (austinContext.getPageId(subMenu).indexOf("HELP_") !=0))
			austinContext.setValid( false );



        austinContext.getGUIContext().setCurrentSubMenu(subMenu);
        int pageCompanyId = austinContext.getCompanyId() ;

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      // isStringValid rejects only null or empty text; search_text upper-cases the keyword before
      // submitting search_form and otherwise shows an alert.
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // The title is a localized message looked up through the context.
      out.print(austinContext.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      // The search form posts to the help search page URL resolved for this context.
      out.print(HelpTools.getURL( austinContext, com.ibm.ccd.common.locale.ResourceList.HELP_SYSTEM_HELP_SEARCH ));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><br><p>How can I create distribution lists?</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br>\nLook into <b>Management | Distributions</b>.\n<br>\n<br>\nDistributions are designed to permit the notification of individuals inside and\noutside of the application itself. A distribution is similar to an email alias.\nBuilding these sorts of distributions lists within Trigo makes it possible to\nreach people outside of Trigo.\n<br>\n<br>\n<b>Distribution Console</b><br>\nThe Distribution Console displays all of the previously created distributions\nstored within Trigo. From here, a user can modify or delete any current\ndistributions and create new distributions or distribution group. A distribution\ngroup is simply a named group of previously built distributions.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
	// The user's locale setting, or an empty string when none is found, is passed to the static
	// error page as its locale parameter.
	String userLocale = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db , "DEFAULT_INSTANCE"), "");

	      String forwardUrl = "<script language=\"JavaScript\">\n"
			+"top.document.location.href = \""
			+ Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR)
			+ "?locale=" + userLocale + "\"\n"
			+ "</script>\n";

	// log anything that is not an AustinException
	try {
		// Anything thrown that is not an AustinException is logged with its stack trace.
		if (!(e instanceof AustinException)) {
		  Logger.getLogger("jsp.footer").error("Not an AustinException",  e);
		}
		// Only when the exception_visible setting is exactly "true" and the context is flagged
		// isAustin, the stack trace is rendered into the page instead of the redirect script.
		if ("true".equals(Configuration.getValue("exception_visible", ""))  &&
		   austinContext.isAustin())  {
			CharArrayWriter cw = new CharArrayWriter(1000);
			PrintWriter pw = new PrintWriter(cw);
			e.printStackTrace(pw);
			forwardUrl=UtilBean.showError( austinContext,  cw.toString() );
			pw.close();
		}
	} catch ( Throwable x ) {
	} finally {
		// Printed in finally, so the redirect or error text is written even if logging or
		// formatting throws; such a failure is swallowed by the empty catch.
		out.println( forwardUrl );
	}
      } finally {  // Need to always release database resources
	try {
		// Resources are released before the log ends; useTransaction then opens the transaction in
		// which the log is dumped, which is committed below or rolled back on any failure, with a
		// final cleanUp either way.
		austinContext.getDBContext().cleanUp();
 		austinContext.getPerfLog().end
			( "Page::"+austinContext.getPageURL(subMenu) );
		austinContext.getDBContext().useTransaction();
		// The id returned by the dump identifies the stored profile and is put in the popup link.
		int profileId = austinContext.getPerfLog().dump();

		try {
	     // The PERF_POPUP session entry turns on a result message with a button opening the
	     // profile analysis page for this profile_id; bPerfLogIsAustin is always true here.
	     if (( austinContext.getSessionContext().
		       getFromSession( "PERF_POPUP" ) != null )
		     && bPerfLogIsAustin ){
			String popupURL = Tools.getURL( austinContext,
			ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS )+"?profile_id="+profileId;

			String popup = UtilBean.getSubmitButtonJS( austinContext,
				"<b><u>" + " Page Profile " + "</u></b>", "onClick=\"openTrigoPopupWin('"+popupURL+"'); return false;\"", false, null);

			String resultMsg = "Profile info for " + profileId + " ready at " + popup;
			out.println( UtilBean.showResult(austinContext, resultMsg) );
		}
		} catch( Throwable x ) {
			// A popup failure is only logged, so the commit below still runs.
			Logger.getLogger("jsp.footer").error("Could not display popup",x);
		}
		austinContext.getDBContext().commit();
	} catch ( Throwable x ) {
		austinContext.getDBContext().rollback();
		x.printStackTrace();
		Logger.getLogger("jsp.footer").error("Performance: rollback", x);
	} finally {
		austinContext.getDBContext().cleanUp();
	}
		// Pairs with registerJSP; it runs after the transaction handling on both the normal and
		// the error path.
		FuzaoThread.unregisterThread();

      } // END Tag Performance Log and Exception Handling
    // A forward URL left on the GUI context by this request takes over the response; its
    // parameters are appended as a query string.
    if (null != austinContext && null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet()) {
      java.lang.StringBuffer prmStrBuff = new StringBuffer("");
      HashMap jspFrwdParamsMap = austinContext.getGUIContext().getJSPForwardParams();
      if (null != jspFrwdParamsMap && jspFrwdParamsMap.size() > 0) {
         final Set eSet = jspFrwdParamsMap.entrySet();
         int cnt = 0;
         // The first entry gets "?" and every later one "&", e.g. a=1 and b=2 give "?a=1&b=2", in
         // HashMap iteration order.
         for (final java.util.Iterator it = eSet.iterator(); it.hasNext(); cnt++) {
            final Map.Entry objEntry = (Map.Entry) it.next();
            String objKey = (String) objEntry.getKey();
            String objVal = (String) objEntry.getValue();
            if (0 == cnt) {
              prmStrBuff.append(("")
              + (new StringBuffer().append("?").append(objKey).append("=").append(objVal))
              + ("")
              );
            } else {
              prmStrBuff.append(("")
              + (new StringBuffer().append("&").append(objKey).append("=").append(objVal))
              + ("")
              );
            }
         }
      }
      // The parameter string's UTF-8 bytes are read back as ISO8859-1, one char per byte, so "é"
      // becomes two chars; the forward URL itself is appended unchanged.
      String nextPage = ((new StringBuffer()).append(austinContext.getGUIContext().getJSPForwardURL()).append(new String(prmStrBuff.toString().getBytes("UTF-8"),"ISO8859-1"))).toString();
      // Cleared so that a later request using the same context does not forward again.
      austinContext.getGUIContext().setJSPForwardURL(null);
      out.clear();
      pageContext.forward(nextPage);
		/* if a page forward is specified, clear any output set by the
		 * forward page. Then issue the forward */
      return;
      }
      out.write("\n");
      out.write("\n");
      out.write("\n");

      }
    } catch (Throwable t) {
      // Errors not handled above clear any buffered output and go to the container's page
      // exception handling.
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releasing in finally returns the page context to the factory even when handling failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
    /**
     * The page's menu id; the page id, page URL, access checks, current submenu and performance
     * log name are all derived from it.
     */
    static int subMenu = ResourceList.HELP_SYSTEM_DISTRIBUTIONS;

/**
 * Version-control keyword strings; nothing in this class reads them.
 */
static final String
    cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/admin/distributions_admin_help.jsp#1 $",
    cvsTagName = "$Name$" ;
}
