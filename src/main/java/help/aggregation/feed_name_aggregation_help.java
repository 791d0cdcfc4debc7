/*
 * Serves a help page explaining why an aggregation feed needs a name. Each request finds or
 * creates a session-scoped AustinContext and forwards to the login page when its security context
 * is invalid. Otherwise it checks page access and writes a fixed HTML header and help text.
 * Failures in the body become a script that sends the browser to a static error page, or a stack
 * trace when configured. A finally block then closes the performance log, commits or rolls back
 * the database context and unregisters the thread, after which any forward URL stored on the GUI
 * context is followed.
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

public class feed_name_aggregation_help extends HttpJspBase {

// page declarations
static int subMenu = ResourceList.HELP_SYSTEM_FEED_NAME;

    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/aggregation/feed_name_aggregation_help.jsp#1 $" ;
    static final String cvsTagName = "$Name$" ;




  /**
   * Empty init hook; _jspService runs it at most once through the checked flag below.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Set after _jspx_init has run; tested before and again inside the lock so that concurrent first
   * requests run the init only once.
   */
  private static boolean _jspx_inited = false;
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    HttpJspBase page = this;
    Object occurs = null;

    // Tags pushed here are released last-in-first-out in the outer finally.
    Stack _jspx_TagExtraStack = new Stack();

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
      // Session enabled, 8192-byte buffer with autoflush; the buffer is what lets out.clear()
      // discard already written markup before a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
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

      // set the standard response headers for HTML pages
      HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");
      out.write("\n\n\n");


  // The AustinContext is kept in session scope under the name "ctx".
  AustinContext ctx = null ;

  Object strengthBoxId = null;
  boolean createdBean = false;
  // Locking the session keeps two concurrent requests of one session from each creating and
  // storing their own context.
  synchronized (session) {
      ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);

      // If not created, create it now in session storage
      if (ctx == null) {
          createdBean = true;
          try {
            // Builds the context by class name with the page's class loader; a missing class
            // becomes an InstantiationException, any other failure a ServletException.
            ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
          }
          catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
          }
          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
      }
  }

  // Start writing HTML page
  out.write("\n<html ");

  // Right-to-left locales need the dir attribute
  if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
      out.write(" dir=\"RTL\" ");
  }

  out.write(">\n");

  // get request data
    FuzaoRequest fuzaoRequest = new FuzaoRequest (request);

  // Client is reloading a page, make sure he does not have to login again
  boolean requireLogin = true;
  // A trigo_login parameter makes the context initialise itself from the request, so a reloaded
  // page can re-establish the login from its parameters.
  String trigoLoginParam = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"),null);
  if(null != trigoLoginParam)
  {
    ctx.initializeContextFromRequest(fuzaoRequest);
  }

    if (!ctx.getSecurityContext().isValid())
    {
        String redirectedURL = null;
        // The return address is kept only for the secure-invoker page or a trigo_login request; in
        // every other case the forward URL is set to null.
        if(subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER ||  null != trigoLoginParam)
            redirectedURL = fuzaoRequest.getRequestURI()+"?"+fuzaoRequest.getQueryString();
        ctx.getGUIContext().setJSPForwardURL(redirectedURL);


      out.write("\n");

      // DO NOT EVEN THINK OF MOVING THIS OUT OF THE SCRIPTLET
      out.clear();
      // The clear must precede the forward so no partial markup is sent. The return below still
      // runs the outer finally, which releases the page context, but the database cleanup further
      // down is skipped because its try has not been entered.
      pageContext.forward(Tools.getURL(ctx,ResourceList.PAGE_OBJ_ENTER_LOGIN));

      // finally block and any obligations of this block will be executed on return
      return;
    }

    try
    {
      // Opens a fresh timing labelled "Page::" plus the page URL; the finally block ends it with
      // the same label, so the two strings must stay in step.
      FuzaoThread.registerJSP( ctx.getPageURL(subMenu) );
      ctx.getPerfLog().reset();
      ctx.getPerfLog().begin( "Page::" + ctx.getPageURL(subMenu) );
      // Check if User should have access rights to this page
      boolean noUserRights = ((subMenu!=ResourceList.PAGE_OBJ_NO_PRIVILEGE) && (subMenu!=ResourceList.PAGE_OBJ_SIGN_OUT) && (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")))
        && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) && (subMenu!=ResourceList.PAGE_OBJ_RENDERER)) && (subMenu!=ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) && (subMenu!= ResourceList.PAGE_OBJ_SIGN_OUT);

      // Check if page is accessible by AUSTIN users only
      boolean austinOnly = (ctx.getPageAustinOnlyFlag(subMenu)) ? !ctx.isAustin() : false;

      // If User should not have access to this page, invalidate the context
      if (noUserRights || austinOnly)
      {
          // Help pages stay valid; any other page is marked invalid
          if (ctx.getPageId(subMenu).indexOf("HELP_") != 0)
          {
              // indexOf("HELP_") != 0 is a prefix test: an id such as "HELP_X" gives 0 and the
              // context stays valid, while any id not starting with HELP_ invalidates it.
              ctx.setValid(false) ;
          }
      }

    ctx.getGUIContext().setCurrentSubMenu(subMenu);

    ctx.getCompanyId();


      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // The header title comes from the localised GENERAL_INFO_HELP_INTRO message; the rest of the
      // header is fixed markup.
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      // The search form's action points at the help search page; the form and its links sit inside
      // an HTML comment in the emitted markup.
      out.print(HelpTools.getURL(ctx,ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      // Fixed help body text; it uses no request or context data.
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><p>Why do I need to enter a name for an aggregation feed?</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\nA feed name must be provided. This is how this specific feed will be easily distinguished from other feeds.\nThe name chosen should hence describe as well as possible what this feed will accomplish.\n<br>\n<br>\nFor example, the names \"Item Attributes from Mainframe\" or \"Images for Catalog X\" are good names.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
  catch (Throwable e)
  {
    // The redirect script is built before any logging, so it is still written if the steps below
    // fail; the locale comes from the user's locale setting, defaulting to an empty string.
    String errorText = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
    String errorString = "<script language=\"JavaScript\">\n" +
      "top.document.location.href = \"" + Tools.getURL(ctx,ResourceList.PAGE_OBJ_STATIC_ERROR) +
      "?locale="+errorText +
      "\"\n" +
      "</script>\n";

    try
    {
      // AustinException instances are not logged here; every other throwable is logged under
      // jsp.footer.
      if(!(e instanceof AustinException))
      {
        //log only if exception is not AustinException
        Logger.getLogger("jsp.footer").error("Not an AustinException",e);
      }
      // format errors to web page for austins only when the properties entry exists
      // and if it is set to true
      if("true".equals(Configuration.getValue("exception_visible","")))
      {
        // The stack trace replaces the redirect script only when exception_visible is "true" and
        // the context reports isAustin(). Any failure while doing so is ignored, and the finally
        // prints whichever errorString is current.
        if (ctx.isAustin())
        {
          // print stacktrace to string for austin
          CharArrayWriter cw = new CharArrayWriter(1000);
          PrintWriter pw = new PrintWriter(cw);
          e.printStackTrace(pw);
          errorString = UtilBean.showError(ctx, cw.toString());
          pw.close();
        }
      }
    }
    catch(Throwable t)
    {
      // Errors while logging or formatting the error are ignored
    }
    finally
    {
        out.println(errorString);
    }
  }
  finally
  {
    // The order is: clean up, end the timing, switch back to transactions for the next call, dump
    // the profile to get its id, optionally show the link, then commit. Any throwable rolls back
    // and is logged, and cleanUp runs again in the inner finally regardless.
    try
    {
      // clean up the database context
      ctx.getDBContext().cleanUp();
      ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
      // make sure the next call uses a transaction
      ctx.getDBContext().useTransaction();
      int profileId = ctx.getPerfLog().dump();
      // Show the profile link when the performance popup is enabled
      try
      {
        // Shown only when the session holds a PERF_POPUP entry; for profile id 42 the link opens
        // the profile analysis page with "?profile_id=42" in a popup.
        if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && requireLogin)
        {
          String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)+ "?profile_id="+profileId;
          String onCL = "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"";
          String profileLink = UtilBean.getSubmitButtonJS(ctx,"<b><u> " + "Page Profile" + " </u></b>",onCL,false,null);
          out.println(UtilBean.showResult(ctx,"Profile info for " + profileId+ " ready at " + profileLink));
        }
      }
      catch (Throwable t)
      {
        // Failure to build the link is logged only, so the commit below still runs.
        Logger.getLogger("jsp.footer").error("Could not display popup",t);
      }
      ctx.getDBContext().commit();
    }
    catch (Throwable t)
    {
      ctx.getDBContext().rollback();
      t.printStackTrace();
      Logger.getLogger("jsp.footer").error("Performance: rollback",t);
    }
    finally
    {
      // always release the database context
      ctx.getDBContext().cleanUp();
    }

    // Unregisters the thread registered before the page body, after the database work has
    // finished.
    FuzaoThread.unregisterThread();
  }
  // If a forward URL is set, forward to it.
  if(null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
  {
    StringBuffer sb = new StringBuffer("");
    HashMap<String,String> forwardParams = ctx.getGUIContext().getJSPForwardParams();
    if(null != forwardParams && forwardParams.size() > 0)
    {
      int count = 0;
      // Parameters join in HashMap iteration order, the first with "?" and the rest with "&":
      // {a=1, b=2} gives "?a=1&b=2" or "?b=2&a=1". Keys and values are appended as they are.
      for (Map.Entry<String,String> entry : forwardParams.entrySet())
      {
        String key = entry.getKey();
        String param = entry.getValue();
        if(count  == 0)
        {
          sb.append("?"+key+"="+param + "");
        }
        else
        {
          sb.append("&"+key+"="+param + "");
        }
        count++;

      }
    }
    // The query's UTF-8 bytes are reread as ISO-8859-1, one character per byte, so "é" becomes two
    // characters in the forwarded URL.
    String forwardValue = ctx.getGUIContext().getJSPForwardURL() + new String(sb.toString().getBytes("UTF-8"),"ISO8859-1");
    // Clearing the stored URL keeps the next request from forwarding again.
    ctx.getGUIContext().setJSPForwardURL(null);
    // DO NOT EVEN THINK OF MOVING THIS OUT OF THE SCRIPTLET
    out.clear();
    pageContext.forward(forwardValue);

    return;
  }


      out.write("\n");
      out.write("\n");
      out.write("\n"); }
    catch (Throwable t) {
       // Buffered output is discarded before the container's page exception handling renders its
       // error response.
       if (out != null && out.getBufferSize() != 0)
           out.clearBuffer();
       if (pageContext != null)
           pageContext.handlePageException(t);
    }
    finally {
       // Releases any pushed tags, then returns the page context to the factory; this runs on
       // every exit path, including the login and forward returns.
       while (!_jspx_TagExtraStack.empty())
           ((Tag) _jspx_TagExtraStack.pop()).release();
    if (_jspxFactory != null)
        _jspxFactory.releasePageContext(pageContext);
    }
  }
}
