/*
 * Serves a help page explaining how to sign out, after making sure the session holds a shared
 * context object stored under "ctx". That context drives everything around the static text: text
 * direction, the login check, page privilege checks, localized messages, performance logging and
 * the database transaction. Unauthenticated requests are forwarded to the login page before any
 * body is rendered. Once the body is written, the outer finally ends and dumps the perf log,
 * commits or rolls back, and unregisters the thread. Only after that does a pending forward URL
 * stored on the GUI context take effect.
 */
package help.home;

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

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

public class signout_home_help extends HttpJspBase {

  /**
   * Every per-page lookup keys on this constant: page URL, page id, the view privilege, the
   * release flag and the current sub-menu.
   */
  static int subMenu = ResourceList.HELP_SYSTEM_SIGNOUT;

  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/home/signout_home_help.jsp#1 $";
  static final String cvsTagName = "$Name$";


  /**
   * Handles one request from start to end. Any throwable that escapes the inner blocks reaches the
   * outermost catch, which drops buffered output and passes the throwable to the page context. The
   * page context is released on every path, early returns included.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


    try {
      // The flag is tested again inside the monitor so that two first requests arriving together
      // run _jspx_init only once.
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
      // The arguments ask for a session, an 8192-character buffer and auto-flush. The buffer is
      // what lets the later out.clear() calls discard output already written before a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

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

// Runs while output is still buffered, so the response is not yet committed and its headers can
// still be changed.
HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");
      out.write("\n\n\n");

      AustinContext austinContext = null;
      boolean beanCreated = false;

      // Locking the session makes the lookup and creation of "ctx" a single step. Concurrent
      // requests in the same session therefore end up sharing one context rather than each storing
      // its own.
      synchronized (session) {
        austinContext = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (austinContext == null){
          beanCreated = true;
          try {
              austinContext = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
          }
		 catch (ClassNotFoundException exc) {
              throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc) {
              throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
          }
          pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\n<html ");
      // For locales in bidi regions, the html element gets dir="RTL" so that the page lays out
      // right to left.
      if (LocaleUtils.isBidiRegion(
    ((AustinContext)austinContext).
                getLocaleContext().
                getLocale())) {
          out.write(" dir=\"RTL\" ");
      }
      out.write(">\n");

      HttpServletRequest httpReq = new FuzaoRequest(request);
boolean doPagePerf = true;

// When the trigo_login parameter is present, the context is initialized from the wrapped request
// before the validity check below. A request carrying that parameter can therefore pass the check
// on this same request.
String trigo_login = StringUtils.checkString( httpReq.getParameter( "trigo_login" ) , null );
if( null != trigo_login )
{
  ((AustinContext)austinContext).initializeContextFromRequest( httpReq );
}

// An invalid security context sends the user to the login page. For the secure-invoker page, or
// when trigo_login was sent, the URI plus query string is saved as the forward URL; for example,
// /p.jsp?a=1 is stored as "/p.jsp?a=1". Otherwise the saved forward URL is reset to null.
if ( !((AustinContext)austinContext).getSecurityContext().isValid() )
{
  String forwardURL = null;
  if ( (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || ( null != trigo_login ) )
  {
    // Ensure that ALL nuances of the current method call are
    // preserved -- including the full set of parameters to the
    // method as well (httpReq.getQueryString()).
    //
    forwardURL = new StringBuffer()
	    .append( httpReq.getRequestURI() ).append( "?" ).append( httpReq.getQueryString() ).toString();
  }
  
  ((AustinContext)austinContext).getGUIContext().setJSPForwardURL(forwardURL);
  out.write("\n");
  // Clearing drops the buffered html tag and whitespace so the login page starts a fresh response.
  // The return leaves before the try below, so no perf logging, database cleanup or thread
  // registration happens for this request.
  out.clear();
  pageContext.forward(new StringBuffer().append(Tools.getURL( (AustinContext)austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());  
  if(true) return;
}

      try {
        // Ties the current thread to this page's URL; the matching unregisterThread call is in the
        // finally below.
        FuzaoThread.registerJSP(((AustinContext)austinContext).getPageURL(subMenu));

	((AustinContext)austinContext).getPerfLog().reset();
	((AustinContext)austinContext).getPerfLog().begin("Page::" + ((AustinContext)austinContext).getPageURL(subMenu));
	// The view privilege id is the page id followed by "__view"; a page id "P" gives "P__view".
	// Lacking that access flags the page unless it is one of the three exempt pages, and the
	// no-privilege and sign-out pages skip the check entirely. Separately, invalid4Release is set
	// when the page is flagged Austin-only and the context is not Austin.
	boolean invalid4Privilege = false, invalid4Release = false;
	if( (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) )
	{
		invalid4Privilege = ! ((AustinContext)austinContext).getSecurityContext().hasAccess( ObjectActionInfo.getObjectActionId( new StringBuffer().append(((AustinContext)austinContext).getPageId( subMenu )).append("__view").toString() ) )
		        && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
		        && (subMenu != ResourceList.PAGE_OBJ_RENDERER)
		        && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP);
	}
	invalid4Release = ((AustinContext)austinContext).getPageAustinOnlyFlag( subMenu ) && !((AustinContext)austinContext).isAustin();

	// indexOf("HELP_") != 0 means the page id does not begin with "HELP_". Pages whose ids do
	// begin with it never mark the context invalid, even when a check above fails.
	if( (invalid4Privilege || invalid4Release) &&
        ( ((AustinContext)austinContext).getPageId(subMenu).indexOf( "HELP_" ) != 0)
      )
	{
	  ((AustinContext)austinContext).setValid( false );
	}
	((AustinContext)austinContext).getGUIContext().setCurrentSubMenu(subMenu);
	((AustinContext)austinContext).getCompanyId();

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      // isStringValid rejects only null or empty text. search_text upper-cases the keyword before
      // submitting search_form, and alerts the user when the keyword is empty.
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // The heading comes from the message resources, so it follows the context's locale.
      out.print( ((AustinContext)austinContext).getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString() );
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      // The search form's action is the help-search URL built from the context.
      out.print( HelpTools.getURL( (AustinContext)austinContext, ResourceList.HELP_SYSTEM_HELP_SEARCH) );
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><p>How can I log out of Trigo?</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n\tAt the top of the screen, to the right of the main navigation tabs, a Sign Out link/button is provided, to exit the application\n    from any product page. For security reasons it is important to always use the Sign Out function to quit the application.\n      </p>\n    </td>\n  </tr>\n\n</table>\n\n");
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
      } catch (Throwable userableThrowable) {
            // Failure path: the error markup is a script that sends the top-level window to the
            // static error page, with the user's locale setting appended. For example, a setting
            // "fr" yields "<error URL>?locale=fr". If the setting is missing, checkString
            // substitutes an empty string.
            String fwdURL = StringUtils.checkString( ((AustinContext)austinContext).getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "" );

            String errorCodeBlock = new StringBuffer().append("<script language=\"JavaScript\">\ntop.document.location.href = \"")
                                .append(Tools.getURL( (AustinContext)austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR)).append("?locale=").append(fwdURL).append("\"\n").append("</script>\n").toString();
            try {
                // Throwables that are not AustinException are logged. When the exception_visible
                // setting is exactly "true" and the context is Austin, the stack trace is shown in
                // place of the redirect script. Any failure while doing this is swallowed, so the
                // finally still prints whichever block was built.
                if (!(userableThrowable instanceof AustinException)) {
                    Logger.getLogger("jsp.footer").error("Not an AustinException", userableThrowable);
                }
                            String show_exception = Configuration.getValue( "exception_visible","");
                            if ( "true".equals(show_exception) && ((AustinContext)austinContext).isAustin())
                            {
	                              // The stack trace is captured into an in-memory character
	                              // buffer, starting at a capacity of 1000, so it can be passed on
	                              // as a string.
	                              CharArrayWriter caw = new CharArrayWriter(1000);
	                              PrintWriter printWriter = new PrintWriter( caw );
                                            userableThrowable.printStackTrace( printWriter );
                                            errorCodeBlock = UtilBean.showError( (AustinContext)austinContext, caw.toString() );
		                              printWriter.close();
		                  }
            } catch (Throwable anything) {
            } finally {
                out.println(errorCodeBlock);
            }

      } finally {
        // This finally runs whether or not the body threw. Its steps run in order: clean up, end
        // the perf entry, switch to transaction mode, dump the profile, optionally show the popup,
        // then commit. Any throwable in between triggers a rollback, and cleanUp runs again in the
        // inner finally.
        try {
          ((AustinContext)austinContext).getDBContext().cleanUp();

    ((AustinContext)austinContext).getPerfLog().end("Page::" + ((AustinContext)austinContext).getPageURL(subMenu));

	       ((AustinContext)austinContext).getDBContext().useTransaction();

	// dump returns the profile id used in the popup link; an id of 42 gives "...?profile_id=42".
	int pageId = ((AustinContext)austinContext).getPerfLog().dump();
	try {
		// The popup appears only when the session holds any non-null PERF_POPUP entry. A failure
		// here is only logged, so the commit below still runs.
		Object showPagePopup = ((AustinContext)austinContext).getSessionContext().getFromSession("PERF_POPUP");
		if( (showPagePopup != null) && doPagePerf ) {
			String url = new StringBuffer().append(Tools.getURL( (AustinContext)austinContext, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(pageId).toString();
			String inline_js = new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(url).append("'); return false;\"").toString();
			String button = UtilBean.getSubmitButtonJS((AustinContext)austinContext, "<b><u> Page Profile </u></b>", inline_js, false, null);
			String returnMessage = new StringBuffer().append("Profile info for ").append(pageId).append(" ready at ").append(button).toString();
			out.println(UtilBean.showResult(((AustinContext)austinContext), returnMessage));
		}
	} catch( Throwable anything ) {
		Logger.getLogger("jsp.footer").error("Could not display popup", anything);
	}

					((AustinContext)austinContext).getDBContext().commit();
				} catch (Throwable userableThrowable) {
					((AustinContext)austinContext).getDBContext().rollback();
					// The rollback failure goes both to standard error and to the "jsp.footer"
					// logger.
					userableThrowable.printStackTrace();
					Logger.getLogger("jsp.footer").error("Performance: rollback", userableThrowable);
				} finally {
				((AustinContext)austinContext).getDBContext().cleanUp();
			}
        // Pairs with registerJSP above.
        FuzaoThread.unregisterThread();

      }

// Honors a forward that was set on the GUI context while the page ran. Its parameters are appended
// as they are, with "?" before the first and "&" before the rest, in HashMap iteration order. For
// example, {a=1, b=2} becomes "?a=1&b=2", though the order can vary.
if( null != ((AustinContext)austinContext) && null != ((AustinContext)austinContext).getGUIContext() && ((AustinContext)austinContext).getGUIContext().isJSPForwardSet() )
{
  // The gui context is set with a forward
  StringBuffer sbQueryParam = new StringBuffer("");
  HashMap gcParam = ((AustinContext)austinContext).getGUIContext().getJSPForwardParams();
  if( null != gcParam && gcParam.size() > 0 )
  {
    int i = 0;
    Iterator iter = gcParam.entrySet().iterator();
    while( iter.hasNext() )
    {
      Map.Entry entry = (Map.Entry) iter.next();
      String key = (String) entry.getKey();
      String value = (String) entry.getValue();
      if( 0 == i )
      {
        sbQueryParam.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
      }
      else
      {
        sbQueryParam.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
      }
      ++i;
    }
  }
  // Each UTF-8 byte of the query string becomes one ISO-8859-1 character; for example, "é" (two
  // bytes) becomes two characters. The stored URL is then cleared so that a later request sharing
  // this context does not forward again.
  String forwardURL = new StringBuffer().append(((AustinContext)austinContext).getGUIContext().getJSPForwardURL()).append(new String(sbQueryParam.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
  ((AustinContext)austinContext).getGUIContext().setJSPForwardURL(null);
  // Clearing is needed because forwarding must not carry this page's buffered output.
  out.clear();
  pageContext.forward(forwardURL);
  return;
}

      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
      // Clears only a buffered writer before the page context handles the throwable, which keeps
      // partial page output from going out with the error response.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releasing here covers every path, including the returns after both forwards.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Static, so one flag covers all instances of this class; _jspx_init has an empty body, so
   * setting the flag is the only effect of the one-time step.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }
}
