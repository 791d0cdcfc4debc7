/*
 * Renders the help page for the analysis area as HTML, after making sure the session holds an
 * AustinContext and that the user is logged in. A request that carries a trigo_login parameter is
 * authenticated first. If the security context is still invalid, the request is forwarded to the
 * login page. Otherwise the thread is registered, a performance timer starts, and a banner and a
 * fixed description are written; any failure instead emits a script that sends the browser to a
 * static error page. Once the page body has started, a finally block ends the timer, commits or
 * rolls back the database context and unregisters the thread, and then any forward URL saved in
 * the GUI context is followed.
 */
package help.analysis;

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

public class analysis_help extends HttpJspBase {


  /**
   * Page key passed to every context lookup here (page URL, page id, Austin-only flag, current
   * submenu); it also drives the login and privilege checks, so changing it changes which page
   * rules apply.
   */
  static int subMenu = ResourceList.HELP_SYSTEM_ANALYSIS;  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/analysis/analysis_help.jsp#1 $";
  static final String cvsTagName = "$Name$";
  
  public analysis_help( ) {
  }


  /**
   * Guards the one-time call to _jspx_init; because it is static, the first request on any
   * instance sets it for every instance of the class.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Stack tagStack = new Stack();


    try {
      // Checked once without the lock and again inside it, so only requests that arrive before
      // initialization pay for synchronization.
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
      // The session is enabled, with an 8192-character buffer and autoflush on; this buffer is
      // what lets out.clear() drop output before each forward below.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                  "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\n\n");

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
    
  AustinContext context = null;
      // Locking the session stops two concurrent requests from the same user from each creating
      // their own context; the first stores it under "ctx" and later requests reuse it.
      synchronized (session) {
              context = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (context == null) {
          try {
                  context = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
            } catch (ClassNotFoundException exc) {
                  throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                  throw new ServletException (" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
            }
                  pageContext.setAttribute("ctx", context, PageContext.SESSION_SCOPE);
        }
      }
    // The RTL direction is added to the html tag only when the context locale is in a bidi region.
    out.write("\n<html ");if (LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) {out.write(" dir=\"RTL\" ");}out.write(">\n");

    // check for POST login parameter here and authenticate if found
    HttpServletRequest newRequest = new FuzaoRequest(request);
    // pEnable is never changed here, so the profile popup below depends only on the PERF_POPUP
    // session value.
    boolean pEnable = true;
    // A non-null pAuth both triggers initialization from the wrapped request and makes the login
    // branch below save the full request URL.
    String pAuth = StringUtils.checkString( newRequest.getParameter("trigo_login"), null );
    if( pAuth != null ) context.initializeContextFromRequest(newRequest); // authenticate

    // start of standard login processing
      if (!context.getSecurityContext().isValid()) {

        // upon successful login, we will continue to the original url
        String origURL =  null;
        // origURL stays null unless this page is the secure invoker or a login parameter was
        // posted; in either of those cases it is the URI, then "?", then the query string, e.g.
        // /page.jsp?a=1.
        if( subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || pAuth != null )
          origURL = newRequest.getRequestURI() + "?" + newRequest.getQueryString();

        context.getGUIContext().setJSPForwardURL(origURL);  // set url for evaluation post-login

  
        out.write("\n");

        // discard the buffered output before forwarding
	out.clear();     
        // The forward replaces this response, and the return skips the page body and the cleanup
        // blocks below, because none of them has started yet.
        pageContext.forward( Tools.getURL(context, ResourceList.PAGE_OBJ_ENTER_LOGIN) + ""); 

        return;
      }

      // standard error handler
      try {
        // Registers this thread under the page URL; the matching unregisterThread in the finally
        // block below runs however the body ends.
        FuzaoThread.registerJSP(context.getPageURL(subMenu));
        // The perf log is reset before begin because the context is session-scoped, so timings
        // left over from an earlier page on the same context are cleared.
        context.getPerfLog().reset();
        context.getPerfLog().begin("Page::"+context.getPageURL(subMenu));

        // pages exempt from the view privilege check
        boolean noPriv =
          (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
          (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
          !context.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(context.getPageId(subMenu) + "__view")) &&
          (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) &&
          (subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
          (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
          (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);
        
        // True when the page is flagged Austin-only and the current context is not Austin.
        boolean austinOnly = context.getPageAustinOnlyFlag(subMenu) && !context.isAustin();

        // Either failed check marks the context invalid, but only for pages whose id does not
        // begin with "HELP_", since indexOf returns 0 only for such a prefix; the page body is
        // still written either way.
        if((noPriv || austinOnly) && context.getPageId(subMenu).indexOf("HELP_") !=0) {
          context.setValid(false);
        }
        context.getGUIContext().setCurrentSubMenu(subMenu);

        context.getCompanyId();

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      // The banner shows the localized help title, while the search form sits inside an HTML
      // comment, so isStringValid and search_text are emitted but the form they target is not
      // rendered.
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>"); out.print(context.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());  out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='"); out.print(HelpTools.getURL(context, ResourceList.HELP_SYSTEM_HELP_SEARCH)); out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
      // The description is fixed English text, not looked up through getMessage like the title
      // above.
      out.write("\n\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br><br>\nThe Analysis section allows to perform analytical operations on the data held in\nVantora's central repository. Reports and analysis can be ran against both catalog\ndata and order data, and can also be generated from administration data such as\nuser actions.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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

      } catch (Throwable th) {
        
        // The user's locale setting is appended to the error page URL as its locale parameter;
        // e.g. a value en_US gives ...?locale=en_US.
        String logoutMsg = StringUtils.checkString(context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"), "");
        String logoutLocation = Tools.getURL(context, ResourceList.PAGE_OBJ_STATIC_ERROR);
        // Moves the top window, not only this frame, to the static error page.
        String redirScript = "<script language=\"JavaScript\">\n" +
            "top.document.location.href = \"" + logoutLocation + "?locale=" +
            logoutMsg + "\"\n" +
            "</script>\n";
  
        try {
            // Only throwables that are not AustinException are logged here.
            if (!(th instanceof AustinException)) Logger.getLogger("jsp.footer").error("Not an AustinException", th);
            // A stack trace replaces the redirect script only when the exception_visible setting
            // is exactly "true" and the context is Austin; in every other case the user sees only
            // the redirect.
            if ("true".equals(Configuration.getValue("exception_visible", "")) && context.isAustin()) {
                CharArrayWriter cw = new CharArrayWriter(1000);
                PrintWriter pw = new PrintWriter(cw);
                th.printStackTrace(pw);
                String trace = cw.toString();
                redirScript = UtilBean.showError(context, trace);
                pw.close();
            }
        } catch(Throwable f) {
        } finally {
            // Printed from finally, so the redirect or error output is still written if logging or
            // trace formatting throws.
            out.println(redirScript);
        }
      } finally {
        try {
          // cleanUp runs before the timer ends; then useTransaction opens the transaction that the
          // dump runs in, and the commit or rollback below ends it.
          context.getDBContext().cleanUp();
          context.getPerfLog().end("Page::"+context.getPageURL(subMenu));
  
          context.getDBContext().useTransaction();
          // dump returns the profile id used in the popup link.
          int profileId = context.getPerfLog().dump();
          try {
              // The popup appears only while the session holds a PERF_POPUP value; e.g. profile id
              // 42 links to the profile analysis page with ?profile_id=42.
              if (context.getSessionContext().getFromSession("PERF_POPUP") != null && pEnable) {
                  String url = Tools.getURL(context, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?" + "profile_id=" + profileId;
                  String html = UtilBean.getSubmitButtonJS(context, "<b><u> Page Profile </u></b>","onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
                  html = "Profile info for " + profileId + " ready at " + html;
                  out.println(UtilBean.showResult(context, html));
              }
          } catch (Throwable t) {
              // A popup failure is logged and swallowed, so the commit below still runs.
              Logger.getLogger("jsp.footer").error("Could not display popup", t);
          }
          context.getDBContext().commit();
        } catch (Throwable t) {
          // Any failure in the block rolls the transaction back; the finally then cleans up on
          // both paths.
          context.getDBContext().rollback();
          t.printStackTrace();
          Logger.getLogger("jsp.footer").error("Performance: rollback", t);
        } finally {
          context.getDBContext().cleanUp();
        }
        // Runs after the database cleanup, whether that cleanup committed or rolled back.
        FuzaoThread.unregisterThread();
      }

    // redirect back to the original page, if one was set
    if( context != null && context.getGUIContext() != null )
    {
      // When a forward URL is set on the GUI context, the output written so far is discarded and
      // the request is forwarded there instead.
      if( context.getGUIContext().isJSPForwardSet() )
      {
        // rebuild the forward parameters as a query string
        StringBuffer paramBuf = new StringBuffer( "" );
        HashMap params = context.getGUIContext().getJSPForwardParams();
        if( params != null && params.size() > 0 )
        {
          // numOfParam picks the separator: the first entry gets "?" and later ones get "&", e.g.
          // entries a=1 and b=2 give ?a=1&b=2, in HashMap iteration order.
          int numOfParam = 0;
          for (Iterator iter = params.entrySet().iterator(); iter.hasNext();)
          {
            Map.Entry element = (Map.Entry) iter.next();
            String key = (String)element.getKey();
            String value = (String)element.getValue();
            if( numOfParam == 0 )
              paramBuf.append( "?" + key + "=" + value + "" );
            else
              paramBuf.append( "&" + key + "=" + value + "" );
            ++numOfParam;
          }
        }
        // The query string's UTF-8 bytes are read back as ISO-8859-1, one char per byte, so a
        // two-byte character such as é becomes two chars in newUrl.
        String newUrl = context.getGUIContext().getJSPForwardURL() + new String(paramBuf.toString().getBytes("UTF-8"),"ISO8859-1");
        // Cleared before forwarding so that a later request on this session does not forward
        // again.
        context.getGUIContext().setJSPForwardURL(null);

        // Buffered output is dropped because a forward needs a response that has not been
        // committed.
        out.clear(); 
        pageContext.forward( newUrl );

        return;
      }
    }

    out.write("\n");
    out.write("\n");
    out.write("\n");
  } catch (Throwable t) {
      // The buffer is cleared only if one exists, so partial page output is not mixed with what
      // handlePageException writes.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    while (!tagStack.empty()) ((Tag)tagStack.pop()).release();
    // Returns the page context to the factory; skipped when the failure came before
    // getDefaultFactory.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }

  }
}
