/*
 * Serves a static help page on changing one's own user profile, password and roles, with a
 * session-scoped AustinContext shared by every step. A request first gets or creates that context,
 * optionally reinitializes it from a login request, and sends an invalid session to the login
 * page. Otherwise it registers the page, starts a performance timer, works out access flags and
 * writes the help HTML. Any failure writes a script that redirects to the static error page. A
 * finally block then ends the timer, commits or rolls back the database context and may show a
 * profile link, and a pending forward set on the context is followed last.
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

public class update_profile_admin_help extends HttpJspBase {
  // ------------------------------------------------------------------
  // Declarations
  // ------------------------------------------------------------------
  static int subMenu = ResourceList.HELP_SYSTEM_UPDATE_PROFILE;
  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/admin/update_profile_admin_help.jsp#1 $";
  static final String cvsTagName = "$Name$";
  /**
   * Static flag that, with the double-checked lock in _jspService, lets _jspx_init run only while
   * it is still false.
   */
  private static boolean _jspx_inited = false;


/**
 * Empty init hook; the page has nothing to set up before its first request.
 */
final public void _jspx_init() throws JspException {
}

  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;
    Object pageTag = null;
    // Any Tag left on this stack is released in the outer finally block.
    Stack tagStack = new Stack();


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
      // Creates the page context with a session, an 8192-character buffer and auto-flush; the
      // out.clear() calls before each forward depend on this buffer still holding the page output.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Exampleco\n- 5724-I68\n-\n- (C) Copyright Exampleco 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Exampleco.\n- {COPYRIGHT-END} -->\n\n");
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
      // start jsp:useBean
      boolean _jspx_iterator_incremented = false;
      AustinContext ctx = null;
      // Locking on the session keeps two concurrent requests of one session from each creating a
      // context: the first stores a new one in session scope and later requests reuse it.
      synchronized(session) {
        ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null){
           _jspx_iterator_incremented = true;
        try {
          // The bean class is loaded through this page's own class loader.
          ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        }
        catch (java.lang.ClassNotFoundException exc) {
          throw new InstantiationException(exc.getMessage());
        }
        catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
        }
          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
      }
      // end jsp:useBean
      out.write("\n<html ");
      // Right-to-left locales get dir="RTL" on the html element so the whole page is mirrored.
      if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
      out.write(" dir=\"RTL\" ");
      }
      out.write(">\n");

  // Parameters are read through the FuzaoRequest wrapper rather than the raw request from here on.
  HttpServletRequest newrequest = new FuzaoRequest(request);

  // A non-null result marks a login request, which both reinitializes the context before the
  // validity check and lets the current URL be remembered for after login.
  String _trigoLogin = StringUtils.checkString(newrequest.getParameter("trigo_login"), null);

  if (_trigoLogin != null) {
    ctx.initializeContextFromRequest(newrequest);
  }

      // an invalid session is sent to the login page, remembering this page only for the secure invoker or a login request
      if (!ctx.getSecurityContext().isValid()) {
        String redirectURL = null;
        // Only the secure invoker page or a login request keeps a return URL, built from the
        // request URI and query, for example /page plus a=1 giving /page?a=1; otherwise null is
        // stored.
        if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || _trigoLogin != null) {
          redirectURL = new StringBuffer().append(newrequest.getRequestURI()).append("?").append(newrequest.getQueryString()).toString();
        }
        // Storing null here clears any older forward target, so login does not return to a stale
        // page.
        ctx.getGUIContext().setJSPForwardURL(redirectURL);
        out.write("\n");
        // Buffered output is discarded so the forwarded login page starts clean; returning here
        // skips the performance and database finally block, which belongs only to the else branch.
        out.clear();
        pageContext.forward(new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
        return;
      } // end if
      else {
        try {
          // Registers this page on the current thread; unregisterThread at the end of the finally
          // block undoes it.
          FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
          // The timer is reset and begun with the label "Page::" plus the page URL; the finally
          // block ends it with the same label before dumping it.
          ctx.getPerfLog().reset();
          ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));
          // True only when this page is none of the listed exempt pages and the user lacks the
          // view action named by the page id plus "__view", for example an id X is checked as
          // X__view.
          boolean cannotAccess =
              subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
              subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
              !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")) &&
              subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
              subMenu != ResourceList.PAGE_OBJ_RENDERER &&
              subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
              subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;

          // Flags pages reserved to Austin contexts when the current context is not one.
          boolean austinOnlyPage = ctx.getPageAustinOnlyFlag(subMenu) &&
                       !ctx.isAustin();

          // indexOf returning 0 means the page id starts with HELP_, so help pages never
          // invalidate the context even when access is denied; the content below is written either
          // way.
          if ((cannotAccess || austinOnlyPage) &&
              ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
            ctx.setValid(false);
          }
        ctx.getGUIContext().setCurrentSubMenu(subMenu); // sets the current submenu

        ctx.getCompanyId();

        out.write("\n\n");
        out.write("\n");
        out.write("\n");
        // The search form inside the header is wrapped in an HTML comment, so the browser never
        // shows it, and the search_text script is never triggered from this page.
        out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
        // Page title is the localized help introduction message from the context.
        out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
        out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
        out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
        out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
        // Static help body; nothing in it depends on the request or the user.
        out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><br><p>How can I modify my user information and profile?</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br>\nLook into <b>Management | Users | My Profile</b>.\n<br>\n<br>\nA user is defined by three bits of information: the Profile, its Password and its\nRoles. Individual sections can be updated individually by using the corresponding\nModify button, and the entire profile can also be saved at once by clicking the\nSave User Info at the bottom of the screen.\n<br>\n<br>\n<b>User Profile</b><br>\nThe profile contains such information as the user first and last name,\nusername (used for authentication at login time), title, email, address, phone,\nfax, notification email and organization. Certain fields, such as the first and\nlast name, username, email and notification email, are mandatory, while others\ncan be left empty. The email entered in the notification email field will\nreceive such notices as application access, aggregation and syndication\ninformation.\n<br>\n<br>\n<b>Reset Password</b><br>\nThe password section is used to set a user password. It can also be used by\nthe Administrator to reset a lost password. Lost passwords cannot be\nretrieved and can only be reset.\n<br>\n<br>\nAs a general rule, passwords should be at least six characters in length and\nshould not correspond to words easily found in, for instance, a dictionary.\nIdeally, a password will contain at least a number and a special character\n(such as !, @, # or $).\n<br>\n<br>\n<b>Roles for current user</b><br>\nRoles is a powerful feature of Sampleware that allows to assign similar permissions\nto groups of users. Roles can be defined as explained in the next section of this\nguide, but roles can be assigned from this screen. If multiple roles are assigned\nto a user, the role with the most permissions will take precedence.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
        } // end try
        catch (Throwable exc) {

          // Locale comes from the user's LOCALE setting, defaulting to an empty string, and is
          // passed to the error page so it can be shown in the user's language.
          String locale = StringUtils.checkString(
                    ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");

          String error_js =
            new StringBuffer()
          .append("<script language=\"JavaScript\">\n")
          .append("top.document.location.href = \"")
          .append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR))
          .append("?locale=").append(locale).append("\"\n")
          .append("</script>\n")
          .toString();

           try {
          // AustinException failures are not logged here; any other Throwable is logged with its
          // stack trace.
          if (!(exc instanceof AustinException)) {
            Logger.getLogger("jsp.footer").error("Not an AustinException", exc);
          }
          // Only when the configuration value exception_visible is exactly "true" and the context
          // is an Austin context is the redirect script replaced by the stack trace rendered
          // inline.
          if (("true").equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
            CharArrayWriter cw = new CharArrayWriter(1000);
            PrintWriter pw = new PrintWriter(cw);
            exc.printStackTrace(pw);

            error_js = UtilBean.showError(ctx, cw.toString());
            pw.close();
          }

        }
        catch (Throwable exc2) {
              } finally {
                out.println(error_js);
              }
        } finally {
          // Order matters: the timer is ended before dump() reads it, and useTransaction runs
          // before the profile query and the commit; any failure rolls the transaction back
          // instead.
          try {
            ctx.getDBContext().cleanUp();
            ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
            ctx.getDBContext().useTransaction();

            // dump() yields the profile id that the optional popup link below points to.
            int profile_id = ctx.getPerfLog().dump();

            try {
              // The link appears only while the session holds a PERF_POPUP entry; profile id 42,
              // for example, gives the analysis page URL followed by ?profile_id=42.
              if (null != ctx.getSessionContext().getFromSession("PERF_POPUP")) {
                  String perf_popup = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS))
                    .append("?profile_id=").append(profile_id).toString();
                  String results = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",
                                                              new StringBuffer().append("onClick=\"openTrigoPopupWin('")
                                                              .append(perf_popup).append("'); return false;\"").toString(), false, null);
                  out.println(UtilBean.showResult(ctx, new StringBuffer().append("Profile info for ").append(profile_id)
                                                  .append(" ready at ").append(results).toString()));

              }
            }
            catch (Throwable exc3) { // popup failures are only logged
              // A failed popup is logged and otherwise ignored, so it cannot block the commit that
              // follows.
              Logger.getLogger("jsp.footer").error("Could not display popup", exc3);
            }

            ctx.getDBContext().commit();
          }
          catch (Throwable exc) {
            ctx.getDBContext().rollback();
            exc.printStackTrace();
            Logger.getLogger("jsp.footer").error("Performance: rollback", exc);
          }
          finally {/* when all is done, clean up the database context. */
            // Cleanup runs whether the commit or the rollback path was taken.
            ctx.getDBContext().cleanUp();
          }
          // Unregisters the thread registered at the start of the rendering branch.
          FuzaoThread.unregisterThread();
        } // end finally
      } // end if
      // A forward target left on the GUI context by the code above replaces this page's output.
      if (null != ctx  && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
        StringBuffer sb = new StringBuffer("");
        HashMap params = ctx.getGUIContext().getJSPForwardParams();
        if (null != params && params.size() > 0) {
          int count = 0;
          // count rises after each entry, so only the first entry gets "?" and the rest get "&";
          // entries {a=1, b=2} give ?a=1&b=2, in HashMap iteration order rather than insertion
          // order.
          for (Iterator iter = params.entrySet().iterator(); iter.hasNext(); count ++) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String)entry.getKey();
            String value = (String) entry.getValue();
            if(count ==0)
              sb.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
              else
              sb.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
          }
        }
        // The query string is turned into UTF-8 bytes and read back as ISO-8859-1, so ASCII text
        // is unchanged but each non-ASCII character becomes its two to four UTF-8 bytes as
        // separate characters.
        String redirectURL = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(sb.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
        // Clearing the target stops the next request from forwarding again.
        ctx.getGUIContext().setJSPForwardURL(null);
        out.clear();
        pageContext.forward(redirectURL);
        return;
      }
      out.write("\n");
      out.write("\n");
      out.write("\n");
    } // end try
    catch (Throwable exc) {

      // On any uncaught failure, buffered output is dropped before the page context handles the
      // exception; both checks cover failures that happen before the writer or the context exists.
      if (out != null && out.getBufferSize() != 0) {
        out.clearBuffer();
      }

      if (pageContext != null) {
        pageContext.handlePageException(exc);
      }
    }
    finally {
      // Releases any Tag objects still on the stack and returns the page context to the factory,
      // on both normal and failing paths.
      while (!tagStack.empty()) {
        ((Tag)tagStack.pop()).release();
      }

      if (_jspxFactory != null) { _jspxFactory.releasePageContext(pageContext); }
    }
  }
}
