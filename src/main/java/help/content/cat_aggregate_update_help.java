/*
 * Serves a help page on writing aggregate-update expressions, wrapped in the same session,
 * security, performance-log and database steps as the other pages. _jspService fetches or creates
 * the session's AustinContext and sends a user whose security context is invalid to the login
 * page. Otherwise it checks view rights for the page id and writes fixed HTML with the localized
 * title and help text. A throwable while rendering becomes a script redirect to the static error
 * page, or a visible stack trace when configured. Once past the login check, the page closes its
 * performance log, commits or rolls back, then follows any JSP forward set on the GUI context.
 */
package help.content;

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
import java.util.Set;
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

public class cat_aggregate_update_help extends HttpJspBase {


    /**
     * Page id from ResourceList that this class serves; the login check, permission check,
     * performance-log label and current submenu are all keyed by it. Being static, it is shared by
     * every instance.
     */
    static int subMenu = ResourceList.HELP_SYSTEM_CAT_AGGREGATE_UPDATE;


    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/content/cat_aggregate_update_help.jsp#1 $";
    static final String cvsTagName = "$Name$";
    /**
     * Static, so a single flag covers all instances; it makes _jspx_init run once per class, not
     * once per request.
     */
    static private boolean _jspx_inited = false;


  public cat_aggregate_update_help( ) {
  }


  /**
   * Init hook called once under the lock below; it has nothing to set up.
   */
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    // Tag handlers pushed here are popped and released in the outermost finally, even when the
    // page fails.
    Stack _jspxTagObjects = new Stack();


    try {
      // The outer test skips the lock after the first request; the inner test stops a thread that
      // waited on the lock from running init a second time.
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
      // No error page URL, a session is required, an 8192-char buffer, and autoflush. The buffer
      // is what lets out.clear() drop output before a forward, as long as nothing has been flushed
      // yet.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                    "", true, 8192, true);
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
  	// Response headers must be set before any buffered body reaches the client.
  	HTTPUtils.setHttpServletResponseHeadersForHTML(response); 
      out.write("\n\n");
  	 // Preload AustinContext
      out.write("\n\n\n");
      // The context lives in session scope under "ctx". Locking the session stops two concurrent
      // requests in one session from each creating and storing a different context.
      AustinContext ctx = null;
      synchronized (session) {
      	ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);

      	if (ctx == null){

      		try {
                  String className_5 = "com.ibm.ccd.common.context.AustinContext";
      			// Creates the bean by class name through this class's loader. Other failures are
      			// wrapped in a ServletException that names the class.
      			ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), className_5);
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
  
    // Adds dir="RTL" to the html tag when the user's locale is in a bidi region, so the whole page
    // reads right to left.
    if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
        out.write(" dir=\"RTL\" ");
    }
  
      out.write(">\n");
  // Every later read of request parameters and the URI goes through this wrapper.
  request = new FuzaoRequest(request);
	// Nothing here sets it to false, so only the PERF_POPUP session entry decides whether the
	// profile popup shows.
	boolean finalLogging = true;
    // A non-null flag means trigo_login was sent. The context is then rebuilt from the request
    // before the validity check below reads the security context.
    String loginFlag = StringUtils.checkString(request.getParameter("trigo_login"), null);
	if (null != loginFlag) {
		ctx.initializeContextFromRequest(request);
	}
    if (!ctx.getSecurityContext().isValid()) {
    	// Remember the requested URL only for the secure invoker or an explicit login.
      String loginForwardURL = null;
      // For example, a request for /p?a=1 stores "/p?a=1". Any other case stores null, clearing a
      // forward URL left from an earlier request.
      if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != loginFlag)
      	loginForwardURL = request.getRequestURI() + "?" + request.getQueryString();
      ctx.getGUIContext().setJSPForwardURL(loginForwardURL);
      out.write("\n");

        // Drops the buffered html tag so the forwarded login page starts with a clean body.
        out.clear();

      pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
      return;
    } else {
	    try {
	    	// Paired with unregisterThread in the finally block below, which runs once the page is
	    	// past the login check.
	    	FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
	      ctx.getPerfLog().reset();
	      // The label "Page::" plus the page URL must match the end call in the finally block, or
	      // the timing is not closed.
	      ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
	      // True only when the page is none of the exempt pages and the user lacks the action
	      // named by the page id plus "__view". For page id "X", the action looked up is
	      // "X__view".
	      boolean noPermission = (
	        subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
	        subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
	        !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view")) &&
	        subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
	        subMenu != ResourceList.PAGE_OBJ_RENDERER &&
			subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
	        subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);
	      // Set when the page is flagged Austin-only and the current context is not Austin.
	      boolean austinOnlyFlag = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
	
	      // indexOf(...) == 0 means the page id starts with "HELP_". Such pages keep a valid
	      // context even when either flag is set; other pages are marked invalid.
	      if ((noPermission || austinOnlyFlag) && ctx.getPageId(subMenu).indexOf("HELP_") != 0){
	        ctx.setValid(false);
	      }
	      ctx.getGUIContext().setCurrentSubMenu(subMenu);
	      ctx.getCompanyId();
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      // The keyword search form sits inside an HTML comment, so it is not displayed. Its
      // search_text script upper-cases the keyword before submitting, or alerts when it is empty.
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // Page title taken from the context's localized message for the help intro.
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      // The commented-out search form would post to the help-search page.
      out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      // Fixed help text: how attributes and quoted literals with backslash escapes are entered,
      // plus one worked example per operator (+, -, *, /, CONCAT, REPLACE, TRUE, FALSE).
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\"><br>\n      <p>How to create an Expression to be used for Aggregate Update.</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p><b>When entering your expression, use the attributes and operators\n      displayed in the table.</b>\n      </p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n       The attribute names should be selected from the list of attributes provided, and the 'Select'\n       button should be clicked to make the corresponding attribute text appear in the text area for entering\n       the rule.\n       The operators should be selected from the list of operators provided by clicking on the text for the operator you need.\n       Note that the string literals should be enclosed within single quotes (for example, <b>'test'</b>).\n       You can use backslash (<b>'\\'</b>) as an escape character within a string literal.\n       For example, <b>'\\''</b> is a valid literal.<br>\n       <p>\n       The expression:<br><br>\n       <b>Long_Description REPLACE 'printers' 'quality printers'</b><br><br>\n       replaces all the occurrences of <b>'printers'</b> with <b>'quality printers'</b>\n       in the attribute </b>Long_Description</b>. <br> The replaced string is reflected on to the attribute selected to be modified by the user.\n      </p><br>\n      </td>\n  </tr>\n  <tr>\n  <td span class=\"body\">\n    <p>\n    Note that each time you do an aggregate update, you first select an attribute to be modified and,\n    then enter your expression which will modify the attribute selected.\n      <b>\n      <ul>\n      <li>\n     One way to use aggregate update is to replace the value of one attribute with the value of\n     another attribute. This can be done by first selecting an attribute to be modified, and then entering the\n     attribute to be replaced with, in the expression.<br>\n     &nbsp&nbsp&nbsp&nbspe.g.: select sale_price and enter expression \"list_price\"<br>\n     </li>\n     </ul>\n     </b>\n      </p><br>\n  </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>The operators to be used in the expressions for aggregate update are briefly explained below:\n      <b>\n      <ol>\n      <li>\n      <font size=+2>+</font><br>\n            &nbsp&nbsp-\tAdd a number to a number attribute<br>\n            &nbsp&nbsp&nbsp&nbspe.g.: select price and enter expression \"price + 5\"<br>\n            &nbsp&nbsp-\tAdd two number attributes<br>\n            &nbsp&nbsp&nbsp&nbspe.g.: select price and enter expression \"cost + margin\"<br>\n      </li>\n      <br>\n\n      <li>\n      <font size=+2>-</font><br>\n            &nbsp&nbsp-\tSubtract a number from a number attribute<br>\n            &nbsp&nbsp&nbsp&nbspe.g.: select price and enter expression \"price - 5\"<br>\n            &nbsp&nbsp-\tSubtract two number attributes<br>\n            &nbsp&nbsp&nbsp&nbspe.g.: select price and enter expression \"cost - freight\"<br>\n      </li>\n      <br>\n\n      <li>\n      <font size=+2>*</font><br>\n            &nbsp&nbsp-\tMultiply a number by a number attribute<br>\n            &nbsp&nbsp&nbsp&nbspe.g.: select price and enter expression \"cost * 1.1\"<br>\n            &nbsp&nbsp-\tMultiply two number attributes<br>\n            &nbsp&nbsp&nbsp&nbspe.g.: select price and enter expression \"cost * margin\"<br>\n      </li>\n      <br>\n\n      <li>\n      <font size=+2>/</font><br>\n            &nbsp&nbsp-\tDivide a number by a number attribute<br>\n            &nbsp&nbsp&nbsp&nbspe.g.: select price and enter expression \"price / 1.1\"<br>\n            &nbsp&nbsp-\tDivide two number attributes<br>\n            &nbsp&nbsp&nbsp&nbspe.g.: select price and enter expression \"price / discount\" <br>\n            &nbsp&nbsp<i>NOTE: be sure not to try to divide with any values equal to \"0\"; this would make the whole Aggregate/Update fail</i><br>\n      </li>\n      <br>\n\n      <li>\n      <font size=+1>CONCAT</font><br>\n            &nbsp&nbsp-\tConcatenate a value before or after an attribute<br>\n            &nbsp&nbsp&nbsp&nbspe.g.: select vendor and enter expression \"vendor CONCAT 'INC. ' \"<br>\n            &nbsp&nbsp&nbsp&nbspe.g.: select vendor and enter expression \" 'NEW' CONCAT Vendor \" <br>\n            &nbsp&nbsp-\tConcatenate two attributes<br>\n            &nbsp&nbspe.g.: select short_description and enter expression \"size CONCAT color\" <br>\n      </li>\n      <br>\n\n      <li>\n      <font size=+1>REPLACE</font><br>\n            &nbsp&nbsp-\tDo a find and replace<br>\n            &nbsp&nbsp&nbsp&nbspe.g.: select description and enter expression \"description REPLACE 'bx' 'box' \"<br>\n      </li>\n      <br>\n\n      <li>\n      <font size=+1>TRUE</font><br>\n            &nbsp&nbsp-\tSet the value of FLAG attributes to TRUE<br>\n            &nbsp&nbsp&nbsp&nbspe.g.: select recycled_flag and enter expression \"TRUE\"<br>\n      </li>\n      <br>\n\n      <li>\n      <font size=+1>FALSE</font><br>\n            &nbsp&nbsp-\tSet the value of FLAG attributes to FALSE<br>\n            &nbsp&nbsp&nbsp&nbspe.g.: select recycled_flag and enter expression \"FALSE\"<br>\n      </li>\n      <br>\n\n      </ol>\n      </b>\n      </p><br>\n    </td>\n  </tr>\n\n</table>\n\n");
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
      // Display the error page, or the stack trace when exceptions are visible
      String locale_str = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");

      // The default reply is a script that moves the top window to the static error page, so the
      // error replaces the whole frame set and not just this frame.
      String toReturn = "<script language=\"JavaScript\">\n" +
                        "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + locale_str +"\"\n" +
                        "</script>\n";



      try {


        // AustinException is not logged here; any other throwable is logged under "jsp.footer"
        // with its stack trace.
        if (!(t instanceof AustinException)) {
          // Not an AustinException, log it with its stack trace
          Logger.getLogger("jsp.footer").error("Not an AustinException", t);

        }

        // The stack trace replaces the redirect only when the exception_visible setting is exactly
        // "true" and the context is Austin. A missing setting defaults to "" and keeps the
        // redirect.
        if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {

          // The initial capacity is 1000 chars; the writer grows for longer traces.
          CharArrayWriter caw = new CharArrayWriter(1000);
          PrintWriter pw = new PrintWriter(caw);
          t.printStackTrace(pw);
          toReturn = UtilBean.showError(ctx, caw.toString());
          pw.close();
        }
      } catch (Throwable t2) {

      } finally {
        // Runs even when logging or showError threw, since t2 is swallowed, so the user still gets
        // the redirect or the trace.
        out.println(toReturn);
      }

    } finally {
      // Close the page's performance log and commit
      try {
        // The order matters: clean up, close the timing, switch to a transaction, then dump. dump
        // returns the profile id used in the popup link.
        ctx.getDBContext().cleanUp();
        ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
        ctx.getDBContext().useTransaction();
        int profileId = ctx.getPerfLog().dump();

        try {
          // The popup shows only when PERF_POPUP is in the session.
          if ((ctx.getSessionContext().getFromSession("PERF_POPUP") != null) && finalLogging == true)
          {
          	String popup = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId;
      String _tmpl_js = null;
      String _tmpl_btn = null;
      // For profile id 42, the button's onClick opens the profile-analysis page with
      // "?profile_id=42" in a popup window.
      _tmpl_js = "onClick=\"openTrigoPopupWin('" + popup + "'); return false;\"";
          _tmpl_btn = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", _tmpl_js, false, null);
            popup = _tmpl_btn;
      out.println(UtilBean.showResult(ctx,"Profile info for " + profileId + " ready at " + popup));
          }
        }
        catch (Throwable tpop)
        {
        	// A popup failure is only logged, so the commit below still runs.
        	Logger.getLogger("jsp.footer").error("Could not display popup", tpop);
        }
        // Reached only when every step above succeeded; any throwable skips it and rolls back
        // instead.
        ctx.getDBContext().commit();

        }
        catch (Throwable t3)
        {
       	    ctx.getDBContext().rollback();
            t3.printStackTrace();
            Logger.getLogger("jsp.footer").error("Performance: rollback", t3);
        }
        finally
        {
          // Runs after either the commit or the rollback, so the DB context is released on both
          // paths.
          ctx.getDBContext().cleanUp();
        }
        // Ends the registration made by registerJSP at the start of the page.
        FuzaoThread.unregisterThread();
    }

	// A forward stored on the GUI context while the page ran is followed here, after the commit,
	// so the target sees committed data.
	if (null != ctx && null != ctx.getGUIContext() 
            && ctx.getGUIContext().isJSPForwardSet()) {
        StringBuffer parameters = new StringBuffer("");
        HashMap forwardParams = ctx.getGUIContext().getJSPForwardParams();
        int paramIndex = 0;
        if (null != forwardParams && forwardParams.size() > 0) {
            // Build the parameter part of the URL.
            Set entrySet = forwardParams.entrySet();
            for (Iterator it = entrySet.iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // The first pair gets "?" and later pairs get "&"; for {a=1, b=2} this builds
                // "?a=1&b=2", in HashMap order. Keys and values are appended as they are, with no
                // URL encoding.
                if (paramIndex == 0) {
                    parameters.append("?" + key + "=" + value + "");
                }
                else {
                    parameters.append("&" + key + "=" + value + "");
                }
                paramIndex++;
            }
        }
        // The UTF-8 bytes are read back as ISO8859-1, one char per byte, so "é" becomes the two
        // chars "Ã©" when appended to the base URL.
        String url = ctx.getGUIContext().getJSPForwardURL() 
                     + new String(parameters.toString().getBytes("UTF-8"), "ISO8859-1");
        // Cleared so the next request does not follow the same forward again.
        ctx.getGUIContext().setJSPForwardURL(null);
		// Drops buffered output so the forwarded page starts with a clean body.
		out.clear();
        pageContext.forward(url);
        return;
	}

	out.write("\n");
	out.write("\n");
	out.write("\n");
    }
    } catch (Throwable t) {
      // Drops partial page output, when there is a buffer, before the page context renders the
      // exception.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    }  finally {
      // Releases every tag handler still on the stack, whether the page ended normally or not.
      while (!_jspxTagObjects.empty()) {
        ((Tag) _jspxTagObjects.pop()).release();
      }
      // Returns the page context to the factory; it is skipped when the factory was never
      // obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
