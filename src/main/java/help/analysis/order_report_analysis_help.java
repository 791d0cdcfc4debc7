/*
 * Renders an HTML help page that asks how to create a report on purchase orders. _jspService first
 * fetches or creates the session-scoped ctx and forwards to the login page when its security
 * context is not valid. It then checks view access for the page named by subMenu and writes the
 * banner and body text. Its finally blocks close the performance log and commit or roll back the
 * database context, and it may then forward to a URL that the GUI context holds. ctx is the state
 * shared by every step.
 */
package help.analysis;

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
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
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
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

public class order_report_analysis_help extends HttpJspBase {

  /**
   * Passed to ctx to look up this page's URL, page id, access rule and Austin-only flag. The field
   * is static and not final, so a change to it affects every request.
   */
  static int subMenu = ResourceList.HELP_SYSTEM_ORDER_REPORT;

  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/analysis/order_report_analysis_help.jsp#1 $";

  static final String cvsTagName = "$Name$";

  /**
   * Set once the first request has run _jspx_init. It is tested outside the lock so that later
   * requests skip locking, and tested again inside the lock so that a thread that waited there
   * does not run init a second time.
   */
  private static boolean _jspx_inited = false;


  /**
   * Runs once, from the first request, under the lock in _jspService. It has an empty body, so it
   * sets nothing up.
   */
  public final void _jspx_init() throws JspException {

  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)

        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;

    javax.servlet.jsp.PageContext pageContext = null;

    HttpSession session = null;

    javax.servlet.jsp.JspWriter out = null;

    // Any tag pushed here is released in the outermost finally block before the page context is
    // returned.
    Stack _jspx_tagPool = new Stack();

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

      // The arguments give no error page URL, require a session, and set an 8192-character buffer
      // with autoflush. Because output is buffered, the out.clear() calls before each forward can
      // drop markup that has not been flushed yet.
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

      com.ibm.ccd.common.context.AustinContext ctx = null;

      // Locking on the session makes the lookup and the creation of ctx one step. Without it, two
      // requests in one session could each create and store a different context.
      synchronized (session) {

        ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);

        if (ctx == null) {

          try {

            // Creates the context through the page's class loader. A ClassNotFoundException is
            // rethrown as an InstantiationException, and any other failure is wrapped in a
            // ServletException. Both end in the outermost catch, which passes them to
            // handlePageException.
            ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");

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

      out.write("\n<html ");

      // Locales in a bidi region get dir="RTL" on the html element, so the page lays out right to
      // left.
      if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {

        out.write(" dir=\"RTL\" ");

      }

      out.write(">\n");

      HttpServletRequest rsfRequest = new FuzaoRequest(request);

      boolean recordPerfPopup = true;

      // When trigo_login comes back non-null, ctx is re-initialised from the wrapped request
      // before the validity check, so such a request can make the security context valid.
      String trigoLogin = StringUtils.checkString(rsfRequest.getParameter("trigo_login"), null);

      if (null != trigoLogin) {

        ctx.initializeContextFromRequest(rsfRequest);

      }

      // The current URI and query are kept as the forward target only for the secure-invoker page
      // or a trigo_login request; otherwise the stored target is null. The return comes before the
      // perf and database try block, so none of that cleanup runs, but the outermost finally still
      // releases the page context.
      if (!ctx.getSecurityContext().isValid()) {

        String jspUrl = null;

        if ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != trigoLogin)) {

          jspUrl = rsfRequest.getRequestURI() + "?" + rsfRequest.getQueryString();

        }

        ctx.getGUIContext().setJSPForwardURL(jspUrl);

        out.write("\n");

        out.clear();

        pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");

        return;

      }

      try {

        // Registration and the perf begin are paired with unregisterThread and the perf end in the
        // finally blocks below, so both calls must stay inside this try.
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

        ctx.getPerfLog().reset();

        ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

        boolean noAccess = false;

        // The permission looked up is the page id plus "__view"; for a page id "X" it is
        // "X__view". The no-privilege and sign-out pages skip the check, and the other listed
        // pages never count as lacking access.
        if ((subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)) {

          // some pages are exempt from the view permission check
          noAccess = !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"))
              && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
              && (subMenu != ResourceList.PAGE_OBJ_RENDERER)
              && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
              && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

        }

        boolean onlyForAustin = false;

        onlyForAustin = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin());

        // indexOf(...) != 0 means the page id does not begin with "HELP_". A page whose id starts
        // with that prefix keeps rendering even without view access or when it is Austin-only for
        // a non-Austin user.
        if ((noAccess || onlyForAustin) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0)) {

          ctx.setValid(false);

        }

        ctx.getGUIContext().setCurrentSubMenu(subMenu);

        ctx.getCompanyId();

        out.write("\n\n");

        out.write("\n");

        out.write("\n");

        out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");

        // The heading text is the ctx message for GENERAL_INFO_HELP_INTRO, printed between the
        // bold tags of the banner.
        out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());

        out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");

        out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));

        out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");

        out.write("\n");

        out.write("\n\n");

        out.write("\n");

        out.write("\n\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><br><p>How can I create a report on purchase orders?</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br>\nHelp on this topic is in construction.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");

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

        out.write("\n\n");

        out.write("\n");

      } catch (Throwable t) {
        // redirect to the static error page in the user's locale
        String localeStr = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        // The default response is a script that moves the top window to the static error page with
        // the user's locale setting. A setting of "fr_FR" gives "?locale=fr_FR".
        String msgerror = "<script language=\"JavaScript\">\n" + "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + localeStr + "\"\n" + "</script>\n";
        try {
          Logger logger = Logger.getLogger("jsp.footer");
          // Only throwables that are not AustinException are logged here; an AustinException
          // reaches the page without a log entry.
          if (!(t instanceof AustinException)) {
            logger.error("Not an AustinException", t);
          }
          // The stack trace replaces the redirect script only when the configuration value
          // exception_visible is exactly "true" and ctx.isAustin() holds. Any failure while
          // building it is ignored, and the finally still prints whichever msgerror exists at that
          // point.
          if ("true".equals(Configuration.getValue("exception_visible", ""))) {
            if (ctx.isAustin()) {
              CharArrayWriter errorStr = new CharArrayWriter(1000);
              PrintWriter pw = new PrintWriter(errorStr);
              t.printStackTrace(pw);
              msgerror = UtilBean.showError(ctx, errorStr.toString());
              pw.close();
            }
          }
        } catch (Throwable err) {/*ignore*/} finally {
          out.println(msgerror);
        }
      } finally {
        // The order is cleanUp, end the page timer, useTransaction, dump and commit. A failure
        // anywhere in that sequence triggers a rollback and a log entry, and cleanUp runs again in
        // the finally in every case.
        try {
          ctx.getDBContext().cleanUp();
          ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
          ctx.getDBContext().useTransaction();
          // The int returned by dump becomes the profile id. If it is 42, the link ends
          // "?profile_id=42" and the message reads "Profile info for 42 ready at" followed by the
          // link.
          int startTime = ctx.getPerfLog().dump();
          try {
            // The profile link is shown only while the session holds PERF_POPUP. recordPerfPopup
            // is true for the whole request. A failure here is logged and does not stop the
            // commit.
            if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null) {
              if (recordPerfPopup) {
                String analysisUrl = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + Integer.toString(startTime);
                String analysisLink = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + analysisUrl + "'); return false;\"",
                    false, null);
                out.println(UtilBean.showResult(ctx, "Profile info for " + Integer.toString(startTime) + " ready at " + analysisLink));
              }
            }
          } catch (Throwable t) {
            Logger logger = Logger.getLogger("jsp.footer");
            logger.error("Could not display popup", t);
          }
          ctx.getDBContext().commit();
        } catch (Throwable t) {
          ctx.getDBContext().rollback();
          t.printStackTrace();
          Logger.getLogger("jsp.footer").error("Performance: rollback", t);
        } finally {
          ctx.getDBContext().cleanUp();
        }
        // Pairs with registerJSP. It sits after the database cleanup, so it runs once that work
        // has finished or failed.
        FuzaoThread.unregisterThread();
      }
      // A forward stored in the GUI context, for example by ctx calls made while the page
      // rendered, replaces the page output. Its parameters are joined with "?" before the first
      // and "&" before the rest. Entries {a=1, b=2} give "?a=1&b=2", in whatever order the HashMap
      // yields them.
      if ((null != ctx && null != ctx.getGUIContext()) && ctx.getGUIContext().isJSPForwardSet()) {
        StringBuffer jspForwardParamTxt = new StringBuffer("");
        HashMap jspForwardParams = ctx.getGUIContext().getJSPForwardParams();
        if ((null != jspForwardParams) && (jspForwardParams.size() > 0)) {
          int count = 0;
          Iterator iterator = jspForwardParams.entrySet().iterator();
          while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            String key = (String) mapEntry.getKey();
            String value = (String) mapEntry.getValue();
            if (count == 0) {
              jspForwardParamTxt.append("?" + key + "=" + value + "");
            } else {
              jspForwardParamTxt.append("&" + key + "=" + value + "");
            }
            count++;
          }
        }
        // The query text is turned into UTF-8 bytes and read back as ISO8859-1, so each non-ASCII
        // character becomes one character per byte. For example, "é" becomes the two characters
        // "Ã©".
        String forwardUrl = ctx.getGUIContext().getJSPForwardURL() + new String(jspForwardParamTxt.toString().getBytes("UTF-8"), "ISO8859-1");
        // The stored URL is cleared before forwarding so that a later request does not repeat the
        // forward. out.clear() drops the buffered page, but it throws an IOException if the buffer
        // has already been flushed.
        ctx.getGUIContext().setJSPForwardURL(null);
        out.clear();
        pageContext.forward(forwardUrl);
        return;
      }
      out.write("\n");

      out.write("\n");

      out.write("\n");

    } catch (Throwable t) {

      // The buffer is cleared first so that the error handling does not mix with partial page
      // output. handlePageException then deals with the throwable.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null)
        pageContext.handlePageException(t);
    } finally {

      // Tags are released before the page context is returned to the factory. The factory stays
      // null only if the failure came before getDefaultFactory.
      while (!_jspx_tagPool.empty())
        ((javax.servlet.jsp.tagext.Tag) _jspx_tagPool.pop()).release();


      if (_jspxFactory != null)
        _jspxFactory.releasePageContext(pageContext);
    }

  }




}
