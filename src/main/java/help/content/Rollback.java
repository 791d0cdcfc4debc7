/*
 * Serves a static help page about catalog rollback, wrapped in shared session, security,
 * performance-logging and database steps. A context object is fetched from the session or created
 * there. A login parameter can re-initialize that context, and an invalid security context
 * forwards to the login page before any content is written. Inside the main try block the page is
 * registered with the thread, timed, access-checked and written; a failure writes a redirect
 * script or, when configured, a stack trace. Once that block has started, its finally block ends
 * the timing, commits or rolls back the database context and unregisters the thread, after which
 * any pending forward URL on the GUI context is followed.
 */
package help.content;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.help.HelpTools;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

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

public class Rollback extends HttpJspBase {


    /**
     * Resource id for this page, used to look up its URL and page id, to check access and to set
     * the current submenu; being static, it is shared by every request.
     */
    static int subMenu = ResourceList.HELP_SYSTEM_ROLLBACK;

  // Static variables
  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/content/Rollback.jsp#1 $";
  static final String cvsTagName = "$Name$";

    /**
     * Set once the empty _jspx_init has run, so the check in _jspService skips the lock on later
     * requests.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        

       Stack _jspx_tagStack_0 = new Stack();

      try {
        // The flag is tested again inside the lock so that, when several threads pass the first
        // test together, only the first one runs _jspx_init.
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
        // The page context has no error page, uses the session, an 8192-byte buffer and
        // auto-flush; the out.clear() calls before each forward work only while the written markup
        // is still in that buffer.
        pageContext = _jspxFactory.getPageContext(this, request, response,
        			"", true, 8192, true);
        application = pageContext.getServletContext();
        config = pageContext.getServletConfig();
        session = pageContext.getSession();
        out = pageContext.getOut();
        _jspx_out = out;

        out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");
        out.write("\n\n");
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
 com.ibm.ccd.common.context.AustinContext austinContext=null;
  // Locking the session keeps two concurrent requests from one session from each creating a
  // context and storing different objects under "ctx".
  synchronized (session) {
    austinContext = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx",PageContext.SESSION_SCOPE);
    if (austinContext == null){
      boolean classFound = false;
      try {
        // A failure here escapes to the outermost catch, which clears the buffer and passes it to
        // handlePageException.
        austinContext = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        classFound = true;
      }
      catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
      }
      catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class "+"com.ibm.ccd.common.context.AustinContext", exc);
      }
      pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
    }
  }
        out.write("\n<html ");

  // For bidirectional locales the html element gets dir="RTL", so the whole page lays out right to
  // left.
  if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) {

        out.write(" dir=\"RTL\" ");

  }

        out.write(">\n");


  HttpServletRequest httpRequest = new FuzaoRequest(request);

  boolean setupPerLogging = true;

    // Only when a trigo_login parameter is present is the context re-initialized from the request,
    // so a login submission can set up security before the validity check below.
    String temp = StringUtils.checkString(httpRequest.getParameter("trigo_login"), null);
    if (null != temp) {
      austinContext.initializeContextFromRequest(httpRequest);
    }

  if (!austinContext.getSecurityContext().isValid()) {
    String url = null;
    // The return URL is kept only for the secure-invoker page or when a login parameter came in;
    // for this page without trigo_login it stays null, so login will not bring the user back here.
    if (ResourceList.PAGE_OBJ_SECURE_INVOKER != subMenu && (null == temp))
      url = null;
    else
      url = new StringBuffer().append(httpRequest.getRequestURI()).append("?").append(httpRequest.getQueryString()).toString();
    austinContext.getGUIContext().setJSPForwardURL(url);

        out.write("\n");
      // Buffered markup is discarded before forwarding, and the return exits before the main try,
      // so no thread registration, timing or database cleanup happens on this path.
      out.clear();
      pageContext.forward(new StringBuffer().append(com.ibm.ccd.common.menu.Tools.getURL(austinContext,ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
          return;
  }

  try {
    // Registration here is undone by unregisterThread in the finally block; the perf log is reset
    // and then begun with a "Page::" plus page URL label that the finally block ends with the same
    // label.
    FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
    austinContext.getPerfLog().reset();
    austinContext.getPerfLog().begin(new StringBuffer().append("Page::").append(austinContext.getPageURL(subMenu)).toString());

    // Denied only when this is neither the no-privilege nor the sign-out page and the security
    // context lacks the "<pageId>__view" action.
    boolean accessDenied = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
        (! austinContext.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(austinContext.getPageId(subMenu)).append("__view").toString()) ));


    {
      // The denial is dropped for a further fixed set of exempt pages, since each inequality must
      // hold to keep it.
      accessDenied &= subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
          && subMenu != ResourceList.PAGE_OBJ_RENDERER
          && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
          && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;
    }

    // Pages flagged as restricted are denied to users for whom isAustin() is false, whatever their
    // view rights.
    boolean austinDenied = austinContext.getPageAustinOnlyFlag(subMenu) && (! austinContext.isAustin());


    // indexOf == 0 means the page id starts with "HELP_", so for help pages a failed check leaves
    // the context valid and the content is still written.
    if ((accessDenied || austinDenied)
        && (austinContext.getPageId(subMenu).indexOf("HELP_")!=0)) {
      austinContext.setValid(false);
    }
  

    // The current submenu is stored on the GUI context, which lives in the session and so outlasts
    // this request.
    austinContext.getGUIContext().setCurrentSubMenu(subMenu);
    austinContext.getCompanyId();

        out.write("\n\n");
        out.write("\n");
        out.write("\n");
        // The title bar text comes from the localized GENERAL_INFO_HELP_INTRO message; the script
        // defines search helpers that uppercase the keyword before submitting or alert when it is
        // empty.
        out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
        out.print(austinContext.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
        out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
        out.print( HelpTools.getURL(austinContext, ResourceList.HELP_SYSTEM_HELP_SEARCH ) );
        out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
        // Fixed body text and screenshot describing rollback; it does not depend on the request or
        // context.
        out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><br><p>Catalog Rollback</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br>\nThe Catalog Rollback function allows a catalog to be reverted to an previous version. Catalog Rollback\nwithin Trigo will perform the following functions in rolling your catalog back:\n<ul>\n  <li>Reverts back all item attributes and item category assignments.</li>\n  <li>WILL NOT revert to previous versions of the catalog specification or of the category tree(s) associated with the catalog.</li>\n</ul>\nAccording to the screen shot below, the user needs to only select the catalog and the version to rollback to.\nChoosing the version restores the catalog to that point in time.\n<br>\n<br>\nFor example:\n<ul>\n  <li>Choosing \"First Version\" will restore the catalog to an empty initial state.</li>\n  <li>Choosing \"Catalog upload to database from file\" will restore the catalog to the state immediately after an aggregation.</li>\n  <li>Choosing \"Manual changes on catalog on ...\" will restore the catalog to the state immediately after that time period.</li>\n</ul>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n\t\t<img src='../images/content/rollback.gif' width=\"465\" height=\"199\">\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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

  } catch (Throwable exec) {
    // The user's locale setting, with "" when checkString yields nothing, is passed to the static
    // error page as its locale parameter.
    String localeKey = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
    // By default the error output is a script that sends the top window to the static error page.
    String errorOut = new StringBuffer().append("<script language=\"JavaScript\">\ntop.document.location.href = \"").append(Tools.getURL(austinContext,ResourceList.PAGE_OBJ_STATIC_ERROR)).append("?locale=").append(localeKey).append("\"\n").append("</script>\n").toString();
    try {
      // Errors other than AustinException are logged with their trace.
      if (! (exec instanceof AustinException))
        com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Not an AustinException", exec);
      // Only when the configuration value exception_visible is "true" and isAustin() holds is the
      // redirect replaced by the printed stack trace.
      if ((Configuration.getValue("exception_visible", "").equals("true")) && austinContext.isAustin()) {
        CharArrayWriter charArrayWriter = new CharArrayWriter(1000);
        PrintWriter pw = new PrintWriter(charArrayWriter);
        exec.printStackTrace(pw);
        errorOut = UtilBean.showError(austinContext, charArrayWriter.toString());
        pw.close();
      }
    } catch (Throwable ignoreE) {
    } finally {
      // Printing in finally means errorOut is written even if logging or trace formatting threw; a
      // throw there is swallowed by the empty catch.
      out.println(errorOut);
    }
  } finally {
    try {
      // The database context is cleaned up, the timing ended, and a transaction opened so dump()
      // can store the profile and return its id.
      austinContext.getDBContext().cleanUp();
      austinContext.getPerfLog().end(new StringBuffer().append("Page::").append(austinContext.getPageURL(subMenu)).toString());
      austinContext.getDBContext().useTransaction();
      int perfId = austinContext.getPerfLog().dump();
      try {
    	  // The profile link is shown only when the session holds a PERF_POPUP entry;
    	  // setupPerLogging is true throughout this page.
    	  if ((austinContext.getSessionContext().getFromSession("PERF_POPUP") != null) && setupPerLogging) {
        		  String performanceLogEntry = new StringBuffer().append(com.ibm.ccd.common.menu.Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(perfId).toString();
        		  String perflogLink = UtilBean.getSubmitButtonJS(austinContext, "<b><u> Page Profile </u></b>", new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(performanceLogEntry).append("'); return false;\"").toString(),false, null);
        		  out.println(UtilBean.showResult(austinContext, new StringBuffer().append("Profile info for ").append(perfId).append(" ready at ").append(perflogLink).toString()));  		  
    	  }      
      } catch (Throwable perf) {
        com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Could not display popup", perf);
      }
      // The commit covers the profile dump; any failure in this block rolls the transaction back
      // instead.
      austinContext.getDBContext().commit();
    } catch (Throwable footerE) {
      austinContext.getDBContext().rollback();
      footerE.printStackTrace();
      com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Performance: rollback", footerE);
    } finally {
      // Cleanup runs again whether the commit or the rollback path was taken.
      austinContext.getDBContext().cleanUp();
    }

    // This runs after the inner try finishes and pairs with registerJSP at the start of the main
    // block.
    FuzaoThread.unregisterThread();
  }

  // A forward URL set on the GUI context during this request, or left there earlier, is followed
  // here after the cleanup.
  if ( null != austinContext && null != austinContext.getGUIContext() ) {
      if ( austinContext.getGUIContext().isJSPForwardSet() ) {
          StringBuffer target = new StringBuffer("");
          HashMap forwardParams = austinContext.getGUIContext().getJSPForwardParams();

          // Parameters become a query string, "?" before the first pair and "&" before the rest:
          // {a=1, b=2} gives "?a=1&b=2", in HashMap iteration order rather than insertion order.
          if ( null != forwardParams && forwardParams.size() > 0 ) {
              int counter = 0;
              Iterator iter = forwardParams.entrySet().iterator();

              while ( iter.hasNext() ) {
                  Map.Entry entry = (Map.Entry) iter.next();
                  String key = (String) entry.getKey();
                  String valString = (String) entry.getValue();
                  if (0 == counter) {
                    target.append(new StringBuffer().append("?").append(key).append("=").append(valString).append("").toString());
                  } else {
                    target.append(new StringBuffer().append("&").append(key).append("=").append(valString).append("").toString());
                  }
                  counter++;
              }
          }

          // The UTF-8 bytes are reread as ISO-8859-1, so each non-ASCII character turns into one
          // character per byte, such as "é" becoming the two characters "Ã©".
          String forwardString = new String(target.toString().getBytes("UTF-8"), "ISO8859-1");
          forwardString = new StringBuffer().append(austinContext.getGUIContext().getJSPForwardURL()).append(forwardString).toString();

          // The forward URL is cleared before forwarding so the next request in this session does
          // not forward to it again.
          austinContext.getGUIContext().setJSPForwardURL(null);

            out.clear();
            pageContext.forward(forwardString);
                    return;
      }
  }

        out.write("\n");
        out.write("\n");
        out.write("\n");
      } catch (Throwable t) {
        // Any partly written page is dropped before handlePageException renders the error.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      } finally {
        while (!_jspx_tagStack_0.empty())
          ((Tag) _jspx_tagStack_0.pop()).release();
        // The page context is always handed back to the factory, including after an early return.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
  }
}
