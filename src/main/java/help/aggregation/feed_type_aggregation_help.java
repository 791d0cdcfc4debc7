/*
 * Renders a static help page that explains data feed types, wrapped in the shared session, login,
 * access-check and performance-logging flow. _jspService gets a buffered page context, then
 * fetches or creates the per-session AustinContext. If that context's security context is not
 * valid, it forwards to the login page. Otherwise it registers the thread, opens a performance
 * entry, checks view access and writes the header and body HTML. Any failure writes a redirect
 * script to the static error page instead. A finally block closes the performance entry and
 * commits or rolls back the database context, and a pending forward URL on the GUI context is then
 * followed with its parameters appended.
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

public class feed_type_aggregation_help extends HttpJspBase {


	/**
	 * Identifies this page to the context: it chooses the page URL used for thread registration
	 * and performance labels, the page id behind the view action, and the current sub-menu. It is
	 * also the value compared with the PAGE_OBJ constants in the checks below.
	 */
	static int subMenu  = ResourceList.HELP_SYSTEM_FEED_TYPE;
    static final String cvsHeader;
    static final String cvsTagName;
    /**
     * Starts false in the static initializer and becomes true after the first request runs
     * _jspx_init.
     */
    private static boolean _jspx_inited;


    /**
     * Empty init hook, reached once through the double-checked block in _jspService.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Stack _jspx_tagPool = new Stack();

        try {

            // The outer check lets later requests skip the lock. The inner check makes sure only
            // one of several first requests runs _jspx_init.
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
            // Session enabled, 8192-byte buffer, autoflush on. Buffering is what lets out.clear()
            // discard markup already written before a forward.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Sample Vendor\n- 5724-I68\n-\n- (C) Copyright Sample Vendor 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n- {COPYRIGHT-END} -->\n\n");

            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write("\n\n");
            out.write('\n');
            out.write("\n\n\n");
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write("\n\n");

    HTTPUtils.setHttpServletResponseHeadersForHTML(response);

    out.write("\n\n");
    out.write("\n\n\n");

                AustinContext ctx = null;

    // Locking on the session makes lookup-and-create one step, so two concurrent requests from the
    // same session cannot each create and store their own context.
    synchronized (session) {
                    ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
	                if (ctx == null){ 
	                    try {
		                    // ClassNotFoundException is rethrown as InstantiationException; any
		                    // other failure is wrapped in a ServletException naming the bean
		                    // class.
		                    ctx = (AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
		                } catch (java.lang.ClassNotFoundException exc) {
		                    throw new InstantiationException(exc.getMessage());
		                } catch (Exception exc) {
		                    throw new ServletException (" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
		                }
                        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
	                }
                
    }
    out.write("\n<html ");

    // Right-to-left locales get dir="RTL" on the html element, so the whole page lays out right to
    // left.
    if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {

    out.write(" dir=\"RTL\" ");

    }

    out.write(">\n");


    HttpServletRequest requestFuZao = new com.ibm.ccd.common.appsvr.current.context.FuzaoRequest(request);

    // Never changed in this method, so the profile popup below depends only on the PERF_POPUP
    // session value.
    boolean isPopupProfileAllowed = true;

    String sTrigoLoginParameterValue = StringUtils.checkString(
            requestFuZao.getParameter("trigo_login"), null);

    // A request that carries trigo_login initializes the context before the validity check, so it
    // can pass that check on this same request.
    if (sTrigoLoginParameterValue != null) {
        ctx.initializeContextFromRequest(requestFuZao);
    }

    if (!(ctx.getSecurityContext().isValid())) {
        String referrer = null;
        String requestIniTemp = null;
        // A return URL is built only for the secure-invoker page or a trigo_login request;
        // otherwise the forward URL is set to null. Example: URI /help/x.jsp with query a=1 gives
        // /help/x.jsp?a=1.
        if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || sTrigoLoginParameterValue != null) {
            StringBuffer referrerBuffer = new StringBuffer();
            referrerBuffer.append(requestFuZao.getRequestURI()).append("?")
                    .append(requestFuZao.getQueryString());
            requestIniTemp = referrerBuffer.toString();
            referrer = requestIniTemp;
        }

        ctx.getGUIContext().setJSPForwardURL(referrer);

    out.write("\n");

	// Clearing the buffer first means only the login page's output reaches the client.
	out.clear();
	pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
  
        // Returning here skips the main try and its finally, so no performance entry or commit
        // happens; the outer finally still releases the page context.
        return;
    }

  try {
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
	ctx.getPerfLog().reset();
	ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));
    boolean isNOPrivilegePage = false;
	boolean isNSAuthorized = false;
    // True only for the no-privilege and sign-out pages, which need no view privilege.
    isNOPrivilegePage = (subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE
                         || subMenu == ResourceList.PAGE_OBJ_SIGN_OUT);

    // The view action is the page id plus "__view", e.g. "HELP_X" becomes "HELP_X__view".
    String actionID = ctx.getPageId(subMenu) + "__view";

	// True when the page needs a privilege, the user lacks the view action, and the page is none
	// of the listed exempt pages.
	isNSAuthorized= (!isNOPrivilegePage
                 && !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(actionID))
                     && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
                     && (subMenu != ResourceList.PAGE_OBJ_RENDERER)
                     && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
                     && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT));


    // True when the page is flagged Austin-only but the context is not Austin.
    boolean isNonAustinAllowed = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin());

    // help pages stay reachable even without the view privilege
    if ((isNSAuthorized || isNonAustinAllowed) && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
        // Exemption needs "HELP_" at index 0: an id such as "XHELP_A" gives 1 and is not exempt.
        // The flag is set on the context, but rendering below still continues in this request.
        ctx.setValid(false);
    }


    ctx.getGUIContext().setCurrentSubMenu(subMenu);
    ctx.getCompanyId();
    out.write("\n\n");
    out.write('\n');
    out.write('\n');
    // search_text uppercases the keyword and submits search_form, or alerts when the text is null
    // or empty.
    out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
    
    // Page heading, taken from the localized message resources.
    out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
    
    out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
    
    out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
    
    out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");

    // Static body text describing each feed type.
    out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><p>What is a data feed type?</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\nFeeds can be of the following types:\n<ul>\n  <li>Item feed\n  <li>Item to category map feed\n  <li>Category tree feed\n  <li>Image\n</ul>\n      </p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<b>Item feed</b><br>\nContains the essential descriptive information that describes each catalog item to be found within the product catalog.\n      </p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<b>Item to category map feed</b><br>\nMaps items that already exist in a catalog to a category tree that will be uploaded as part of the incoming data.\nCan also be used to upload a file that contains new items and the appropriate categorization information directly\ninto a new catalog. Any new category will be added \"on-the-fly\" and the category tree will be updated.\n      </p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<b>Category tree feed</b><br>\nIncludes a category hierarchy that is designed to organize all of the items within the catalog for easy browsing.\n      </p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<b>Binary Feed</b><br>\nFeed of binary files for each item in a catalog.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
    out.write('\n');
    out.write('\n');
    out.write('\n');
    out.write('\n');
    out.write('\n');
    out.write('\n');
    out.write('\n');
    out.write("\n\n\n\n            <p>&nbsp;</p>\n");
    out.write('\n');
    out.write('\n');
    out.write('\n');
    out.write('\n');
    out.write('\n');
    out.write('\n');
    out.write('\n');
    out.write('\n');
    out.write('\n');
    out.write('\n');
    out.write("\n\n");
    out.write('\n');
  } catch (Throwable t) {
	  // Empty when the user has no locale setting, which yields "?locale=" with no value.
	  String localeStr = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
      StringBuffer sb = new StringBuffer();
      // Setting top.document.location replaces the whole window, not just this frame. Example:
      // error URL /err.jsp and locale en_US give top.document.location.href =
      // "/err.jsp?locale=en_US".
      sb.append("<script language=\"JavaScript\">\n").append("top.document.location.href = \"").append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)).append("?locale=").append(localeStr).append("\"\n").append("</script>\n");
      String errorMessage = sb.toString();
      try {
          // AustinException is not logged here; any other throwable is logged to jsp.footer.
          if (!(t instanceof AustinException)) {
              Logger.getLogger("jsp.footer").error("Not an AustinException", t);
          }

          // When the exception_visible setting is "true" and the context is Austin, a formatted
          // stack trace replaces the redirect script. A failure in this block is swallowed, and
          // the finally prints whichever message was last assigned.
          if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
            CharArrayWriter charArrayWriter = new CharArrayWriter(1000);
            PrintWriter printWriter= new PrintWriter(charArrayWriter);

            t.printStackTrace(printWriter);
            errorMessage = UtilBean.showError(ctx,charArrayWriter.toString());
            printWriter.close();
          }
      }
      catch (Throwable t1) {
      }
      finally {
          out.println(errorMessage);
      }

  } finally {

   // Order: clean up, end the performance entry, start a transaction, dump the log (its id feeds
   // the profile link), then commit. Any failure rolls back, and cleanUp runs again either way.
   try {

      ctx.getDBContext().cleanUp();
      ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
      ctx.getDBContext().useTransaction();
      int perfLogId = ctx.getPerfLog().dump();

      try {
	  // Errors while building the profile link are only logged, so the commit below still runs.
	  if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && isPopupProfileAllowed) {
          // Example: profile id 42 gives the analysis page URL followed by ?profile_id=42.
          StringBuffer perfUrl = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(perfLogId);
          String perfInfoJs = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + perfUrl.toString() + "'); return false;\"", false, null);
          out.println(UtilBean.showResult(ctx, new StringBuffer().append("Profile info for ").append(perfLogId).append(" ready at ").append(perfInfoJs).toString()));
      }
      } catch (Throwable t) {
          Logger.getLogger("jsp.footer").error("Could not display popup", t);
      }

      ctx.getDBContext().commit();

   } catch (Throwable t) {
      ctx.getDBContext().rollback();
      t.printStackTrace();
      Logger.getLogger("jsp.footer").error("Performance: rollback", t);
      } finally {
          ctx.getDBContext().cleanUp();
      }
      // Runs once the database block finishes, detaching this thread from the registration made
      // before rendering.
      FuzaoThread.unregisterThread();
  }
   // Checked after the page body, so any forward URL set on the GUI context during the request is
   // followed here.
   if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
        StringBuffer currentforwardedParam = new StringBuffer("");
        HashMap forwardedParams = ctx.getGUIContext().getJSPForwardParams();
        if (null != forwardedParams && forwardedParams.size() > 0) {
            boolean isFirst = true;
            // The first entry is prefixed with "?" and the rest with "&". For example, {a=1, b=2}
            // gives ?a=1&b=2, in HashMap iteration order rather than insertion order.
            for (Iterator currentParams =  forwardedParams.entrySet().iterator(); currentParams.hasNext(); ) {
                Map.Entry pairs = (Map.Entry)currentParams.next();
                String key = (String) pairs.getKey();
                String value = (String) pairs.getValue();
                if(isFirst) {
                    currentforwardedParam.append("?").append(key).append("=").append(value).append("");
                } else {
                    currentforwardedParam.append("&").append(key).append("=").append(value).append("");
                }
                isFirst = false;
            }
        }
        // The UTF-8 bytes are read back as ISO-8859-1, one char per byte. For example, é becomes
        // the two chars Ã©.
        String forwardURL = ctx.getGUIContext().getJSPForwardURL() + new String(currentforwardedParam.toString().getBytes("UTF-8"), "ISO8859-1");
        // Cleared before forwarding, so a later request on this session does not forward again.
        ctx.getGUIContext().setJSPForwardURL(null);

	out.clear();
	pageContext.forward(forwardURL);

    return;
}

      out.write('\n');
      out.write('\n');
      out.write('\n');
    } catch (Throwable t) {
      // Discards partial output, then hands the throwable to the container's page error handling.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_tagPool.empty()) {
        ((javax.servlet.jsp.tagext.Tag)_jspx_tagPool.pop()).release();
      }
      // Returns the page context to the factory; it is skipped when the factory was never
      // obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  static {
    cvsHeader  = "$Header: //depot/dev/release/5_3_2/main/public_html/help/aggregation/feed_type_aggregation_help.jsp#1 $";
    cvsTagName = "$Name:  $";
	// Lets the first request run _jspx_init.
	_jspx_inited  = false;
	} }
