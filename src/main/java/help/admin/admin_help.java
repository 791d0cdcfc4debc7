/*
 * Renders the administration help page as HTML. `_jspService` gets a page context and writer, then
 * fetches or creates the session-scoped AustinContext. If that context's security is invalid it
 * forwards to the login page; otherwise it registers the page with FuzaoThread, starts a
 * performance timer, checks page privileges and writes the static help markup. A finally block
 * then ends the timer, dumps the profile, optionally prints a profile link, commits or rolls back
 * the database context and unregisters the thread. After that, if a forward URL was set on the GUI
 * context, the request is forwarded there with the stored parameters appended.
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
 * All request work happens in `_jspService`; the only fields are static, so every request served
 * by this class shares them.
 */
public class admin_help extends HttpJspBase {


    /**
     * Page key used for the perf-log label, the page URL, the page-id privilege lookup and the
     * current sub-menu; it is not final, so a write to it would change every later request.
     */
    static int subMenu = ResourceList.HELP_SYSTEM_ADMIN;
    static final String cvsHeader =
            "$Header: //depot/dev/release/5_3_2/main/public_html/help/admin/admin_help.jsp#1 $";


    static final String cvsTagName =
            "$Name$";

  public admin_help( ) {
  }
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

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


  // Any Tag pushed here is released in the outer finally; nothing in this method pushes one, so
  // that loop ends at once.
  Stack _jspx_resourceStack = new Stack();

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
      // Set before the page context is obtained, so the writer it hands out uses ISO-8859-1.
      response.setContentType("text/html;charset=ISO-8859-1");
      // No error page, session required, 8192-character buffer, auto-flush on; the buffer lets
      // `out.clear()` before a forward discard what was written, as long as it has not yet been
      // flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                      "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;







      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Example Corp\n- 5724-I68\n-\n- (C) Copyright Example Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n- {COPYRIGHT-END} -->\n\n");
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
      out.write("\n\n");
      // The output so far is still in the 8192 buffer, so headers can still be set here.
      HTTPUtils.setHttpServletResponseHeadersForHTML(response);
      out.write("\n\n");
      out.write("\n\n\n");
AustinContext ctx;
      // Locking the session keeps two concurrent requests of one session from each creating and
      // storing a separate context.
      synchronized (session) {



        ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null ){
          try {
            // A class lookup failure becomes InstantiationException and any other failure a
            // ServletException; both reach the outer catch and `handlePageException`.
            ctx = (AustinContext)Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
          }
          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
      }

      out.write("\n<html ");
// Right-to-left locales get `dir="RTL"` on the html element.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
      out.write(" dir=\"RTL\" ");
}
      out.write(">\n");

    FuzaoRequest fuzaoReq = new FuzaoRequest(request);
    boolean displayPopup = true;
    String trigoLogin = StringUtils.checkString(fuzaoReq.getParameter("trigo_login"), null);
    if (null != trigoLogin) {
      // The context is re-read from the request only when a `trigo_login` parameter arrives.
      ctx.initializeContextFromRequest((HttpServletRequest)fuzaoReq);
    }
      /* check if security is not valid */
      if(!ctx.getSecurityContext().isValid()) {
        /* store forwardUrl from this page */
        String forwardUrl = null;
        // The return URL is kept only for the secure-invoker page or a login request; otherwise
        // null is stored, so no earlier forward URL survives.
        if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoLogin) {
          forwardUrl = fuzaoReq.getRequestURI() + "?" + fuzaoReq.getQueryString();
        }
        ctx.getGUIContext().setJSPForwardURL(forwardUrl);
      out.write("\n");
 // Clearing the buffer removes the markup already written so the login page starts clean; the
 // return skips the page body, while the outer finally still releases the page context.
 out.clear();pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + ""); return; 
      }



      try {

        /* set current page in the FuzaoThread */
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        // The reset and begin pair with the `end` call in the finally below, which uses the same
        // "Page::" label.
        ctx.getPerfLog().reset();
        ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));


        // True only when the page is none of the listed exempt pages and the user lacks the action
        // named by page id plus "__view", e.g. id "X" checks "X__view".
        boolean securityViolation = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
            (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
                !ctx.getSecurityContext().hasAccess(
                  ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view")) &&
            (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) &&
            (subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
            (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
            (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);
        // Pages flagged as AustinContext-only also fail when `ctx.isAustin()` is false.
        boolean austinSecurityViolation = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
        /* help pages stay valid even without the view privilege */
        if ((securityViolation || austinSecurityViolation)
            && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
          ctx.setValid(false);
        }
        ctx.getGUIContext().setCurrentSubMenu(subMenu);
        ctx.getCompanyId();


      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
// The localized help-intro message becomes the bold page title.
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br><br>\nAdministration of Trigo can be performed in the Management module. From creating and\nmanaging users to browsing the Document Store, the rightmost tab provides everything\na company admin needs to be able to support its users.\n<br>\n<br>\nThe module is composed of 8 sub-components.\n<br>\n<br>\n<b>Users </b><br>\nAllows to create, maintain and remove or disable users and roles.\n<br>\n<br>\n<b>Alerts</b>\n<br>\nProvides the tools to create, set up, search for and assign alerts.\n<br>\n<br>\n<b>Scheduler</b><br>\nOffers a unified view of all schedules within Trigo. Also allows to set up new\nschedules.\n<br>\n<br>\n<b>Lookup Tables</b><br>\nExtends the content management capabilities of Trigo by offering search and replace\nfunctionality.\n<br>\n<br>\n<b>Distributions</b><br>\nManages how files are transferred out of Trigo, either by email, FTP or any other\nsupported transport mean.\n<br>\n<br>\n<b>Search Audit Logs</b><br>\nGives quick access to all audit logs.\n<br>\n<br>\n<b>Document Store</b><br>\nStores every file going in or out of Trigo, and makes them available for viewing.\n<br>\n<br>\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
      } catch (Throwable t) {
          // The user's locale setting, or "" if absent, goes into the redirect, e.g. "fr_FR"
          // yields "...?locale=fr_FR"; the script sends the top window to the static error page.
          String localeParam = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
          String errorPage = "<script language=\"JavaScript\">\n" +
              "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + localeParam + "\"\n" +
              "</script>\n";
          try {
            // AustinException instances are not logged here; every other throwable is.
            if (!(t instanceof AustinException)) {
              Logger.getLogger("jsp.footer").error("Not an AustinException", t);
            }
            // Only when the configuration value is exactly "true" and `ctx.isAustin()` holds is
            // the redirect replaced by the full stack trace; 1000 is just the writer's starting
            // size.
            if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
              char[] buffer = new char[1000];
              CharArrayWriter cwriter = new CharArrayWriter(buffer.length);
              PrintWriter pwriter = new PrintWriter(cwriter);
              t.printStackTrace(pwriter);
              String errMsg = cwriter.toString();
              errorPage = UtilBean.showError(ctx, errMsg);
              pwriter.close();
            }
          } catch (Throwable t1) {
          } finally {
            out.println(errorPage);
          }
      } finally {
          try {
              // Cleanup comes before the timer ends; `useTransaction` then opens the unit that the
              // dump and popup steps run in, committed at 263 or rolled back at 265.
              ctx.getDBContext().cleanUp();
              ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
              ctx.getDBContext().useTransaction();
              int profileId = ctx.getPerfLog().dump();
              try {
                // displayPopup is never changed from true, so the PERF_POPUP session entry alone
                // decides; profile id 42 gives a link ending "?profile_id=42".
                if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && displayPopup) {
                  String linkText = "<b><u> Page Profile </u></b>";
                  String href = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId;
                  String popupScript = "onClick=\"openTrigoPopupWin('" + href + "'); return false;\"";
                  linkText = UtilBean.getSubmitButtonJS(ctx, linkText, popupScript, false, null);
                  String perfMsg = "Profile info for " + profileId + " ready at " + linkText;
                  out.println(UtilBean.showResult(ctx, perfMsg));
                }
              } catch (Throwable t) {
                  // A popup failure is logged and does not stop the commit.
                  Logger.getLogger("jsp.footer").error("Could not display popup", t);
              }
              ctx.getDBContext().commit();
          } catch (Throwable e) {
              ctx.getDBContext().rollback();
              e.printStackTrace();
              Logger.getLogger("jsp.footer").error("Performance: rollback", e);
          } finally {
              // Runs after both commit and rollback, so the database context is cleaned on every
              // path.
              ctx.getDBContext().cleanUp();
          }
        // Pairs with `registerJSP` at 171 and runs even when the page body threw.
        FuzaoThread.unregisterThread();
        }

        
        
        
        
        
        // Set when code run during the page asked for a forward instead of normal output.
        if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
          StringBuffer queryString = new StringBuffer("");
          HashMap params = ctx.getGUIContext().getJSPForwardParams();
          if (null != params && params.size() > 0) {
            /* add parameters to URL */
            int count = 0;
            // The first parameter starts with "?" and the rest with "&", e.g. {a=1, b=2} gives
            // "?a=1&b=2"; the order follows HashMap iteration, which is unspecified.
            for (Map.Entry entry : (Set<Map.Entry>)params.entrySet()) {
              String paramName = (String)entry.getKey();
              String paramValue = (String)entry.getValue();
              if (count == 0) {
                queryString.append("?" + paramName + "=" + paramValue + "");
              } else {
                queryString.append("&" + paramName + "=" + paramValue + "");
              }
              count++;
            }
          }
          // Each UTF-8 byte becomes one ISO-8859-1 character, so "é" (bytes C3 A9) turns into the
          // two characters "Ã©".
          String jspForwardUrl = ctx.getGUIContext().getJSPForwardURL() + new String(queryString.toString().getBytes("UTF-8"), "ISO8859-1");
          // Cleared before forwarding so a later request using this context does not forward
          // again.
          ctx.getGUIContext().setJSPForwardURL(null);
          /*
           * inner page told us to redirect to jspForwardUrl 
           */
 out.clear();pageContext.forward(jspForwardUrl); return; 
        }
      

      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
      // Buffered page output is dropped so the error output from `handlePageException` is not
      // mixed with a half-written page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
  // Tags are released first, then the page context goes back to the factory; this runs on every
  // path, including the early returns.
  while (!_jspx_resourceStack.empty()) {
    ((Tag)_jspx_resourceStack.pop()).release();
  }

      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }


}
