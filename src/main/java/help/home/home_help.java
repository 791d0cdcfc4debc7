/*
 * Serves the help page for the user home page as HTML. It loads or creates a session-scoped
 * AustinContext and sends the user to the login page when its security context is not valid.
 * Otherwise it writes the help text, with a localized title and links, while the context carries
 * locale, security, performance-log, database and GUI state. If rendering throws, it writes a
 * script redirect to the static error page, or a stack-trace report when configured. A finally
 * block then closes the performance log, commits or rolls back the logging transaction and
 * unregisters the thread, and a pending JSP forward stored in the context is sent on with its
 * parameters as a query string.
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

public class home_help extends HttpJspBase {

	/**
	 * Resource-list identifier of this page; it picks the page URL, page id, view-right name, menu
	 * selection and performance-log label used below.
	 */
	static int subMenu = ResourceList.HELP_SYSTEM_HOME;
   static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/home/home_help.jsp#1 $";
   static final String cvsTagName = "$Name$";

  /**
   * Static, so one flag covers every instance; it is set only after _jspx_init has run.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * Page context comes from the default JspFactory with session enabled, an 8192-character buffer
   * and autoflush, and is released in the outermost finally whatever happens.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;


    // Tag handlers pushed here are released in the outermost finally; nothing in this page pushes
    // one, so that loop finds the stack empty.
    Stack _jspx_resourceInjectionStack = new Stack();

    try {
      // The flag is checked again inside the lock so that two first requests racing past the outer
      // check don't both run init.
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
      out.write("\n");
      out.write("\n\n");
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
// Locking the session keeps the look-up-then-create of the shared context to one context per
// session when requests of one session overlap; scope 3 is PageContext.SESSION_SCOPE.
synchronized (session) {
  ctx = (AustinContext) pageContext.getAttribute("ctx", 3);
  if (ctx == null) {
   try {
      // The bean is created through the page's own class loader; a missing class becomes an
      // InstantiationException and any other failure a ServletException naming the class.
      ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
  } catch (ClassNotFoundException exc) {
      throw new InstantiationException(exc.getMessage());
  } catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
  }
  pageContext.setAttribute("ctx", ctx, 3);
  }
}
      out.write("\n<html ");
      // Adds right-to-left direction only when the context's locale belongs to a bidi region.
      if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { out.write(" dir=\"RTL\" "); }
      out.write(">\n");
      // All parameter reads below go through this wrapped request.
      HttpServletRequest fuzaoReq = new FuzaoRequest(request);

     boolean bUseJavascriptForward = true;
// When trigo_login yields a value, credentials came with this request, so the context is
// initialized from it before its validity is checked.
String strLogin = StringUtils.checkString(fuzaoReq.getParameter("trigo_login"), null);
if (null != strLogin) {
    ctx.initializeContextFromRequest(fuzaoReq);
}
// On an invalid context the return URL is stored only for the secure-invoker page or an attempted
// login, and null otherwise. Buffered output is then discarded and the request is forwarded to the
// login page. The return leaves before the inner try, so its performance and database finally
// block does not run on this path.
if (!ctx.getSecurityContext().isValid()) {
    String jspForwardURL = null;
    if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != strLogin) {
        // For example, URI /help/home/home_help.jsp with query x=1 stores
        // /help/home/home_help.jsp?x=1.
        jspForwardURL = fuzaoReq.getRequestURI() + "?" + fuzaoReq.getQueryString();
    }
    ctx.getGUIContext().setJSPForwardURL(jspForwardURL);
    
      out.write("\n");
      // clear drops everything buffered so far; a forward needs an uncommitted response.
      out.clear();
      pageContext.forward(new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
      return;
 } else {
    try {
        // The "Page::" label given to begin must match the one passed to end in the finally block,
        // or the timing entry is not closed.
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        // Hit Profiles
        ctx.getPerfLog().reset();
        ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));

        // Access is denied unless the page is no-privilege or sign-out, or the user holds the
        // right "<pageId>__view"; the lines that follow exempt further pages from that right.
        boolean bAccessDenied = !((subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE) ||
                                    (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT) ||
                                    (ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view"))));
        // view right not needed for effective company switch
        bAccessDenied = bAccessDenied && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY);
        // view right not needed for renderer page as it does its own checks.
        bAccessDenied = bAccessDenied && (subMenu != ResourceList.PAGE_OBJ_RENDERER);
        // view right not needed to launch activity screen from my work
         bAccessDenied = bAccessDenied && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP);
        // view right not needed to launch sign out page
         bAccessDenied = bAccessDenied && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);
        // A page is also blocked when it is flagged Austin-only and the context is not Austin. A
        // block only invalidates the context, and only when the page id does not start with HELP_
        // (indexOf not 0). Rendering still continues here, so the invalid context takes effect on
        // the next request.
        boolean bAustinPage = ((ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin()));
        // Let any help page go through without security checks
        if ((bAccessDenied || bAustinPage) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0)) {
            // No access !!!!
            // Invalidate the context
            ctx.setValid(false);
        }

        // Identify the current GV page
    ctx.getGUIContext().setCurrentSubMenu(subMenu);
        // Get company ID
        ctx.getCompanyId();

	
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      // Writes the search helper script and the grey header table; the search form markup that
      // calls it sits inside an HTML comment.
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // The header title is the localized help-intro message.
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      // Search target URL comes from HelpTools for the help-search page id.
      out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\"><br>\n      <p>Home Page</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>This is a user's home page on the Trigo application. It is fully configurable,\n         and many versions of the home page might be saved to serve different information\n         to the user when s/he logs into the application.</p><br>\n      </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>The \"my pages\" list in the third left hand side navigation module on the application\n         interface provides the user instant access to any of the versions of the home page that\n         that user has configured and saved</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>Further help on how to configure the home page and the available options, can be found\n         under the ");
      // The link to the customize-home help section is built from its resource id with the given
      // label.
      out.print(HelpTools.getLink(ctx, ResourceList.HELP_SYSTEM_CUSTOMIZE, "customize home section"));
      out.write("</p><br>\n    </td>\n  </tr>\n</table>\n\n");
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
 } catch (Throwable throwable) {
            // Error path: the user's locale setting for DEFAULT_INSTANCE, or an empty string if
            // there is none, is put on the static error page URL. By default the output is a
            // script that moves the top window there.
            String locen = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            String output = "<script language=\"JavaScript\">\n" +
                            "top.document.location.href = \"" +
                            Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) +
                            "?locale=" + locen + "\"\n" +
                            "</script>\n";
            // Only non-AustinException throwables are logged here. When the exception_visible
            // setting is "true" and the context is Austin, the redirect is replaced by a report
            // holding the full stack trace. Failures in this block are swallowed, and the finally
            // block prints whichever output was set last.
            try {
                if (!(throwable instanceof AustinException)) Logger.getLogger("jsp.footer").error("Not an AustinException", throwable);
                if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
                    // show the complete stack of the exception to see the complete sql error
                    CharArrayWriter cw = new CharArrayWriter(1000);
                    PrintWriter pw = new PrintWriter(cw);
                    throwable.printStackTrace(pw);
                    String stackTrace = cw.toString();//Get the report
                    output = UtilBean.showError(ctx, stackTrace);
                    pw.close();
                }
            } catch (Throwable innerThrowable) {
            } finally {
                out.println(output);
            }
 } finally {
     // Order matters: clean up the database context, end the timing, switch to a transaction for
     // logging, dump the stats to get a profile id, optionally print the popup link, then commit.
     // Any throwable rolls back and is logged, and cleanUp runs again either way.
     try {
          ctx.getDBContext().cleanUp();

          ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));

          // Initialize DB Transaction for logging
          ctx.getDBContext().useTransaction();

          // Write out the stats if needed
          int PROFILEID = ctx.getPerfLog().dump();

          try {
             // Shown only when the session holds PERF_POPUP. For profile id 42 the button opens
             // the profile-analysis URL with profile_id=42 in a popup. A failure here is logged
             // and does not stop the commit.
             if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && bUseJavascriptForward){
                  String sURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?" + "profile_id=" + PROFILEID;
                  String openWinString = "onClick=\"openTrigoPopupWin('" + sURL + "'); return false;\"";
                  out.println(UtilBean.showResult(ctx, "Profile info for " + PROFILEID + " ready at " + UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", openWinString, false, null)));
             }
          } catch (Throwable th) {
            Logger.getLogger("jsp.footer").error("Could not display popup", th);
          }

          // Commit
          ctx.getDBContext().commit();
        } catch (Throwable thr) {
          ctx.getDBContext().rollback();
          thr.printStackTrace();
          Logger.getLogger("jsp.footer").error("Performance: rollback", thr);
        } finally {
          ctx.getDBContext().cleanUp();
      }
      // Runs after the nested try on both normal and error paths, but not after the early forward
      // to login.
      FuzaoThread.unregisterThread();
    }
 }

// A forward requested during rendering is carried out only after the finally block has committed
// the logging work.
if(null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()){
    StringBuffer sbVector = new StringBuffer("");
    HashMap jspForwardValues = ctx.getGUIContext().getJSPForwardParams();
    // The first entry is prefixed with "?" and the rest with "&", so {a=1, b=2} gives "?a=1&b=2".
    // The order follows HashMap iteration, and an empty or null map adds nothing.
    if (null != jspForwardValues && jspForwardValues.size() > 0){
        Iterator iterator = jspForwardValues.entrySet().iterator();
        int counter = 0;
        while (iterator.hasNext()){
		    Map.Entry mapEntry = (Map.Entry)iterator.next();
    		String aKey = (String)mapEntry.getKey();
    		String aValue = (String)mapEntry.getValue();
                   // forward params are sent as query string parameters
                   if (counter == 0){
                        sbVector.append(new StringBuffer().append("?").append(aKey).append("=").append(aValue).append("").toString());
                   }else{
                        sbVector.append(new StringBuffer().append("&").append(aKey).append("=").append(aValue).append("").toString());
                   }
		    counter ++;
        }
    }
    // The query part's UTF-8 bytes are read back as ISO8859-1, one character per byte, so "é" (two
    // UTF-8 bytes) becomes two characters in the URL.
    String JSPForwardURL = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(sbVector.toString().getBytes("UTF-8"), "ISO8859-1")).toString();

    // Cleared first so that the same forward is not repeated on a later request.
    ctx.getGUIContext().setJSPForwardURL(null);
    out.clear();
    pageContext.forward(JSPForwardURL);
    return;
}

      out.write("\n");
      out.write("\n");
      out.write("\n");
      } catch (Throwable t) {
        // Any throwable that reaches here discards buffered output, if there is a buffer, before
        // the page context handles the exception.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      }
      finally {
      // Tag handlers are released before the page context goes back to the factory.
      while (!_jspx_resourceInjectionStack.empty()) {
        ((Tag) _jspx_resourceInjectionStack.pop()).release();
      }

        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
  }
}
