/*
 * Serves a help page that explains how to create a new feed from the aggregation console. Each
 * request gets or creates a session-scoped AustinContext and sends users without a valid security
 * context to the login page. For other users it registers the thread, starts a performance log
 * entry and writes the HTML, using a localized title, an image and links. A finally block then
 * ends the entry, commits or rolls back the database context, returns the connection and
 * unregisters the thread. After that, any forward URL set on the GUI context is followed, with its
 * stored parameters appended as a query string.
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

public class create_feed_aggregation_help extends HttpJspBase {


    /**
     * Page identifier used for every page lookup: page URL, page id, the view-permission check,
     * the restricted-page flag and the current submenu. It is compared against several page
     * constants to pick login and access behaviour.
     */
    static int subMenu = ResourceList.HELP_SYSTEM_CREATE_FEED;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/aggregation/create_feed_aggregation_help.jsp#1 $";
    static final String cvsTagName = "$Name$";


  public create_feed_aggregation_help( ) {
  }

  /**
   * Set after the first call to _jspx_init so that later requests skip the synchronized block; the
   * second check inside the lock stops two first requests from both running the init.
   */
  private static boolean _jspx_inited = false;

  /**
   * One-time initialisation hook; it has no body, so the flag logic around it only guards an empty
   * call.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Handles one request: it sets up the page context, then either forwards to login or renders the
   * help body inside a try that always cleans up performance and database state. Any Throwable
   * that escapes is passed to handlePageException, and the page context is released in every path,
   * including the early returns.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;


    // Holds tag handlers to release in the outer finally; nothing is pushed onto it here, so that
    // loop finds it empty.
    Stack _jspx_iHandlerStack = new Stack( );

    try {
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
      // The arguments ask for a session and an 8192-byte autoflushing buffer; the later
      // out.clear() calls before forwarding only work while the output still fits in this buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      		"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\n\n");
 

      out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n\n"); out.write("\n\n"); out.write("\n"); out.write("\n\n\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n\n");

      HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n"); out.write("\n\n\n");

  AustinContext ctx = null;
  // Locking on the session stops two concurrent requests in one session from each creating a
  // context and overwriting the other's attribute. The session is non-null because getPageContext
  // was asked to create one.
  synchronized(session) {
    ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null) {
      try {
        ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
      } catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
      }
      pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
  }

      out.write("\n"); out.write("<html ");

    // Adds a right-to-left direction to the html element when the user's locale belongs to a
    // bidirectional-script region.
    if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
      out.write(" dir=\"RTL\" ");
    }

      out.write(">\n");

    // From here on, parameter reads go through the FuzaoRequest wrapper instead of the container's
    // request.
    request = new com.ibm.ccd.common.appsvr.current.context.FuzaoRequest( request );
    boolean showPopup = true;
    // The trigo_login parameter, passed through checkString with a null default, so it is non-null
    // only when the parameter is present.
    String isTrigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);

    if (null != isTrigoLogin) {
      // Initialising the context from the request before the validity check lets a login carried
      // in request parameters count for this same request.
      ctx.initializeContextFromRequest(request);
    }    

    boolean isGlobalUserLogged = ctx.getSecurityContext().isValid();

    // If the user is not valid, remember the current location (secure invoker or trigo login only)
    // in the context and send the user to the login page.
    if (!isGlobalUserLogged) {
      String jspUrlToForward = null;
      // The return URL is kept only for the secure-invoker page or a trigo_login request; for
      // example, /p with query trigo_login=1 stores "/p?trigo_login=1". Otherwise null is stored,
      // which clears any earlier forward URL.
      if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != isTrigoLogin) {
        StringBuffer forwardURLBuffer = new StringBuffer();
        forwardURLBuffer.append(request.getRequestURI());
        forwardURLBuffer.append("?").append(request.getQueryString());
        jspUrlToForward = forwardURLBuffer.toString();
      }
      ctx.getGUIContext().setJSPForwardURL(jspUrlToForward);

      // out.clear() discards the buffered "<html" markup before forwarding to login, and return
      // skips the page body; the outer finally still releases the page context.
      out.write("\n"); out.clear(); pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + ""); return;

    } else {

    try { // Count run time of the page and other performance information

        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        // Resetting before begin leaves only this page's entry in the log; the matching end call
        // sits in the finally below.
        ctx.getPerfLog().reset();
        ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));


        // True when the user lacks the view action, named from the page id plus "__view" (id "X"
        // gives "X__view"), and the page is not one of the listed exempt pages.
        boolean showMessage = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
                      && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
                      && ! ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"))
                      && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
                      && subMenu != ResourceList.PAGE_OBJ_RENDERER
                      && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
                      && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;

        // Marks pages flagged as Austin-only when the current user is not an Austin user.
        boolean pageRestricted = ctx.getPageAustinOnlyFlag(subMenu) && ! ctx.isAustin();

        // if the user does not have privilege
        // or if the page is restricted
        // make invalid, except for help pages
        if (showMessage || pageRestricted) {
            // indexOf returns 0 only when the page id starts with "HELP_", so help pages keep the
            // context valid. An id like "A_HELP_" gives 2 and does invalidate it.
            if (ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
			  ctx.setValid (false);
		    }
		}

        ctx.getGUIContext().setCurrentSubMenu(subMenu);

          ctx.getCompanyId();


      // Writes the page body. The title comes from the GENERAL_INFO_HELP_INTRO message, and the
      // links point to the feeds main and add-new-feed pages. The search form sits inside an HTML
      // comment, so the browser does not show it, though its action URL is still computed.
      out.write("\n\n"); out.write("\n"); out.write("\n"); out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>"); out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString()); out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='"); out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH)); out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>"); out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><p>How can I create a new feed?</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\nTo create a new feed simply click on the  "); out.print(ctx.getImage(ResourceList.COMMON_IMAGE_NEW_BUTTON_LONG)); out.write("  button found on the <a href=\""); out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_FEEDS_MAIN)); out.write("\">aggregation console</a> page. This will take you to\nthe <a href=\""); out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADD_NEW_FEED)); out.write("\">New Feed</a> wizard that will guide you through all the necessary steps needed to create your Feed.\n\n<br>\n<br>\nNote: The wizard will not show all the possible steps initially, since the flow involved in creating a new feed is dependent on previous\nuser selections. The wizard dynamically the steps presented based on these selections.\n      </p>\n    </td>\n  </tr>\n</table>\n\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n\n\n\n            <p>&nbsp;</p>\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n"); out.write("\n\n"); out.write("\n");

            } catch (Throwable e) {

              // User setting passed as the locale parameter of the static error page URL, with ""
              // as the fallback.
              String instanceUrl = StringUtils.checkString(
                  ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                // Default error output: a script that sends the top window to the static error
                // page.
                String errorOutput = "<script language=\"JavaScript\">\n" +
                                     "top.document.location.href = \"" +
                                     (com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)) +
                                     "?locale=" + instanceUrl + "\"\n" +
                                     "</script>\n";


                try {

                  // AustinException instances are not logged here; every other Throwable is logged
                  // with its stack trace.
                  if (!(e instanceof AustinException)) {
                    Logger logger = Logger.getLogger("jsp.footer");
                    logger.error("Not an AustinException", e);
                  }

                  String isVisibleProp = com.ibm.ccd.common.util.Configuration.getValue("exception_visible", "");

                  // stacktrace on browser screen only when enabled and for Austin users

                  if (isVisibleProp != null && isVisibleProp.equals("true") && ctx.isAustin()) {
                    // Runs only when configuration "exception_visible" is "true" and the user is
                    // an Austin user; it replaces the redirect script with the stack trace
                    // rendered by showError.
                    CharArrayWriter writer = new CharArrayWriter(1000);
                    PrintWriter pw = new PrintWriter(writer);
                    e.printStackTrace(pw);
                    errorOutput = UtilBean.showError(ctx, writer.toString() );
                    pw.close();
                  }

                } catch (Throwable t) {}

                finally {
                  // Printed from finally so that some error output reaches the page even if
                  // logging or showError throws, since that Throwable is swallowed.
                  out.println(errorOutput);
                }

            } finally {

                try {

                  // release and commit conn
                  ctx.getDBContext().cleanUp();
                  ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
                  // dump runs after useTransaction and before the commit below, so any database
                  // work it does is committed or rolled back with the rest.
                  ctx.getDBContext().useTransaction();


                  int profileId = ctx.getPerfLog().dump();

                  try {

                    Object isPerfPopupVisible = ctx.getSessionContext().getFromSession("PERF_POPUP");
                    // Shown only when the session holds a PERF_POPUP entry; showPopup is always
                    // true in this page.
                    if (isPerfPopupVisible != null && showPopup) {
                      // For profile id 42 the link is the analysis page URL plus "?profile_id=42".
                      String profileLink = (Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)) + "?profile_id=" + profileId;
                      String linkIdData = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + profileLink + "'); return false;\"", false, null);
                      out.println( UtilBean.showResult(ctx, "Profile info for " + profileId + " ready at " + linkIdData) );
                    }

                  } catch (Throwable t) {
                    Logger logger = Logger.getLogger("jsp.footer");
                    logger.error("Could not display popup", t);
                  }

                  ctx.getDBContext().commit();

                }
                catch (Throwable e)  {
                  // rollback
                  ctx.getDBContext().rollback();
                  e.printStackTrace();
                  Logger logger = Logger.getLogger("jsp.footer");
                  logger.error("Performance: rollback", e);
                } finally{

                  // the cleanUp below returns the connection to the pool even if
                  // dump() threw an exception
                  ctx.getDBContext().cleanUp();

                }

                // Pairs with registerJSP at the start of the rendering try block.
                FuzaoThread.unregisterThread();
              }

        // forward if needed
        if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
          // Joins the stored parameters into a query string, "?" before the first and "&" before
          // the rest: {a=1, b=2} gives "?a=1&b=2", in the map's iteration order.
          StringBuffer jspForwardParamsBuffer = new StringBuffer("");
          HashMap jspForwardParamsMap = ctx.getGUIContext().getJSPForwardParams();
          if (null != jspForwardParamsMap && jspForwardParamsMap.size() > 0) {
            int index = 0;
            for (Iterator i = jspForwardParamsMap.entrySet().iterator(); i.hasNext(); ) {
              Map.Entry e = (Map.Entry) i.next();
              String key = (String) e.getKey();
              String value = (String) e.getValue();
              if (index == 0) {
                jspForwardParamsBuffer.append("?" + key + "=" + value + "");
              } else {
                jspForwardParamsBuffer.append("&" + key + "=" + value + "");
              }
              index++;
            }
          }
          // Encodes the query as UTF-8 bytes and reads them back as ISO-8859-1 characters, so each
          // non-ASCII character becomes several one-byte characters; "é" becomes two characters.
          String jspForwardUrl = ctx.getGUIContext().getJSPForwardURL() + new String(jspForwardParamsBuffer.toString().getBytes("UTF-8"), "ISO8859-1");
          // Cleared so that a later request in the same session does not follow this forward
          // again.
          ctx.getGUIContext().setJSPForwardURL(null);

          out.clear(); pageContext.forward(jspForwardUrl); return;


        }

    }

      out.write("\n"); out.write("\n"); out.write("\n");
} catch (Throwable e) {

  // Drops any buffered page output so that the exception handling starts with an empty body.
  if ( out != null && out.getBufferSize() != 0 ) {
    out.clearBuffer();
	
  } 
  if (pageContext != null)
    pageContext.handlePageException(e);

}
    }

    finally {
      
      // Releases any tag handlers left on the stack, whichever path ended the request.
      while( !_jspx_iHandlerStack.empty() ) {
        Tag _jspx_iTag = (Tag)_jspx_iHandlerStack.pop();
        _jspx_iTag.release();
      }
      // Returns the page context to the factory on every path, including the forwards that return
      // early.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
