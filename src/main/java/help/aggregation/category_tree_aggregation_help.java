/*
 * Renders a fixed help page explaining why an aggregation with an item to category map feed asks
 * for a category tree. _jspService first fetches or creates the session-scoped context, and
 * forwards to the login page if its security context is invalid. Otherwise it registers the page,
 * starts performance logging, works out access flags, and writes a static header and the help
 * text. A Throwable in the body becomes either a redirect script to the error page or a stack
 * trace display. Once the body is entered, its finally block ends the performance log, commits or
 * rolls back database work and unregisters the thread. A pending forward URL on the GUI context is
 * then followed with its parameters appended.
 */
package help.aggregation;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class category_tree_aggregation_help extends HttpJspBase {

    //페이지식별 아이디를 가져오는 부분
static int subMenu = com.ibm.ccd.common.locale.ResourceList.HELP_SYSTEM_CATEGORY_TREE;
final static String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/aggregation/category_tree_aggregation_help.jsp#1 $";
final static String cvsTagName = "$Name$";

    public category_tree_aggregation_help( ) {
    }
    /**
     * Static, so _jspx_init runs once per class rather than once per instance; it is checked again
     * inside the synchronized block so a second thread that waited on the lock does not repeat it.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    /**
     * Any Throwable that escapes the body reaches the catch at the bottom, which clears the buffer
     * and hands it to handlePageException. The page context is released whenever the factory was
     * obtained.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;


        try {
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Set before the page context and its writer exist, because a charset set after the
            // writer is obtained has no effect on the output encoding.
            response.setContentType("text/html;charset=ISO-8859-1");
            // No error page, a session is required, an 8192-character buffer and autoflush. The
            // later out.clear() calls work only while output still fits in this buffer and has not
            // been flushed.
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
      out.write("\n");
      out.write("\n\n");
 HTTPUtils.setHttpServletResponseHeadersForHTML(response);
 
      out.write("\n\n");
 
      out.write("\n\n\n");
 
   com.ibm.ccd.common.context.AustinContext austinContext = null;
   // Locking the session keeps two concurrent requests from the same session from each creating
   // and storing a different context under "ctx".
   synchronized (session) {
   	austinContext = ( com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
      if (austinContext == null){
        try {
          	// Built through the page's class loader. A ClassNotFoundException is rethrown as
          	// InstantiationException, and other failures are wrapped in ServletException; both end
          	// in handlePageException.
          	austinContext = ( com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        }
        catch (ClassNotFoundException exc) {
          	throw new InstantiationException(exc.getMessage());
        }
        catch (Exception exc) {
      			throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
        }
        pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
      }
   }
      out.write("\n<html ");
 // Bidi locales get a right-to-left document so the browser lays out the page correctly.
 if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) { 
      out.write(" dir=\"RTL\" ");
 } 
      out.write(">\n");
 
    // trigoLogin stays null unless checkString yields a value for trigo_login. Only a non-null
    // value re-initializes the context from the wrapped request.
    HttpServletRequest trigoRequest = new FuzaoRequest( request);
    boolean requestChecking = true;
    String trigoLogin = StringUtils.checkString(trigoRequest.getParameter ("trigo_login"), null);
    
    if (null != trigoLogin)
    {
        austinContext.initializeContextFromRequest(trigoRequest);
    }           
    // For an invalid session, the return URL is kept only for the secure invoker page or a login
    // request. For example, a request to /a.jsp with query x=1 gives "/a.jsp?x=1". Otherwise the
    // stored forward URL is set to null.
    if (!austinContext.getSecurityContext().isValid()) {
        String returnURL = null;
        if ( (( subMenu == com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SECURE_INVOKER) || null != trigoLogin) ) {
            returnURL = trigoRequest.getRequestURI() + "?" + trigoRequest.getQueryString();
        }
        austinContext.getGUIContext().setJSPForwardURL(returnURL);
        
      out.write("\n");
 
          // Discards the buffered html tag and header output so only the login page is sent. The
          // return skips the body and its finally block, so no thread registration or performance
          // log happens.
          out.clear();
    pageContext.forward("" + Tools.getURL( austinContext, com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
    
      return;}
    try {
        // Paired with unregisterThread at the end of the outer finally block.
        com.ibm.ccd.common.util.FuzaoThread.registerJSP(austinContext.getPageURL( subMenu));
        // Reset before begin so earlier entries are dropped. The end call in the finally block
        // must build the identical "Page::" label for the measurement to close.
        austinContext.getPerfLog().reset();
        austinContext.getPerfLog().begin("" + "Page::" + austinContext.getPageURL( subMenu) + "");
        // True only when the page is neither the no-privilege nor the sign-out page and the user
        // lacks the view action. For page id X, that action is named "X__view".
        boolean noAccess = (( subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_NO_PRIVILEGE)
                            && ( subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SIGN_OUT)
                            && !austinContext.getSecurityContext().hasAccess( com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionId( "" + austinContext.getPageId( subMenu) + "__view" + "")) );
			 // Exempts four more page constants from the missing-view-access case, sign-out among
			 // them again.
			 noAccess = noAccess && ( subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
                && ( subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_RENDERER) 
				&& ( subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
				&& ( subMenu != com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_SIGN_OUT);
        // Set when the page is flagged Austin-only and the current user is not Austin.
        boolean notForCustomer = austinContext.getPageAustinOnlyFlag( subMenu) && !austinContext.isAustin();
	
        // Either flag invalidates the context, except for page ids starting with "HELP_".
        // Invalidation does not stop the rendering that follows.
        if ((noAccess || notForCustomer) && !austinContext.getPageId( subMenu).startsWith("HELP_"))
        {
            austinContext.setValid(false);
        }
        austinContext.getGUIContext().setCurrentSubMenu( subMenu);
        austinContext.getCompanyId();
 
      out.write("\n\n");
 
      out.write("\n");
      out.write("\n");
 
      // Client script and banner table; the title cell is closed after the localized intro message
      // is printed.
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      out.print(austinContext.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      out.print(com.ibm.ccd.common.help.HelpTools.getURL( austinContext, ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      // Static help body; it needs no data from the context.
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><p>Why do I have to choose a category tree during an aggregation?</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\nThis only occurs if you chose to do an \"Item to category map feed\". While this step may seem confusing,\nit is actually quite intuitive. Since multiple category trees can be used for one catalog, it is necessary to\nspecify which of the category trees currently associated to the catalog should be used during this\nspecific import (feed). This means that the feed, when executed, will update all the items in the\ncatalog and make any necessary modification to the categorization of the items using the selected\ncategory tree (and none other).\n<br>\n<br>\nFor example, if an update was to modify the short description of all the items in a catalog that uses\ntwo category trees, the feed would update the short description of all the items, and modify the\ncategorization of the items relative the selected category tree only, leaving the categorization\nusing the other category trees untouched. Since in our example, no category tree has been specified\nfor this catalog, only the default category tree is available for selection.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
        catch (Throwable e) {
            // Read before the inner try, so a failure here escapes to the outer catch. A missing
            // setting becomes "" and yields "?locale=" on the error page URL.
            String pickedLocale = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            String error_string = "<script language=\"JavaScript\">\n"
                                  +"top.document.location.href = \"" + Tools.getURL( austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + pickedLocale + "\"\n"
                                  + "</script>\n";
            try {
                

                // Only exceptions outside AustinException are logged here.
                if (! (e instanceof com.ibm.ccd.common.error.AustinException)) {
                    com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Not an AustinException", e);
                }

                // The stack trace replaces the redirect script only when configuration has
                // exception_visible equal to "true" and the user is Austin.
                if ("true".equals(com.ibm.ccd.common.util.Configuration.getValue("exception_visible", "")) && austinContext.isAustin()) {
                    CharArrayWriter cw = new CharArrayWriter(1000);
                    PrintWriter pw = new PrintWriter(cw);
                    e.printStackTrace(pw);
                    error_string = com.ibm.ccd.common.jspTools.UtilBean.showError(austinContext, cw.toString());
                    pw.close();
                }
            }
            catch (Throwable e2) {
                
            }
            finally {
                // Runs even when logging or configuration lookup throws, since e2 is swallowed, so
                // the browser always gets either the redirect script or the error display.
                out.println(error_string);
            }
        }
        finally {
            // Database work is cleaned up first. Then the performance measurement is ended, and
            // dump returns the id used in the profile link.
            try {
                austinContext.getDBContext().cleanUp();
                austinContext.getPerfLog().end("" + "Page::" + austinContext.getPageURL( subMenu) + "");
                austinContext.getDBContext().useTransaction();
                int profile_id = austinContext.getPerfLog().dump();
                try {
                    Object	PERF_POPUP = austinContext.getSessionContext().getFromSession("PERF_POPUP");
                    // Shown only when the session holds PERF_POPUP. Profile id 42 gives a link
                    // ending in "?profile_id=42". A failure here is only logged, so the commit
                    // below still runs.
                    if (PERF_POPUP != null && requestChecking) {
                        String	text = "Profile info for " + profile_id + " ready at ";
                        String	popUp_URL = Tools.getURL( austinContext, com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) +
                                      "?profile_id=" + profile_id;
                        String	jsCommand = "onClick=\"openTrigoPopupWin('" + popUp_URL + "'); return false;\"";
                        text = text + UtilBean.getSubmitButtonJS(austinContext, "<b><u> Page Profile </u></b>", jsCommand, false, null);
                        out.println( UtilBean.showResult(austinContext, text));
                    }
                }
                catch (Throwable e){
                	com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Could not display popup", e);
                }
                // Any Throwable earlier in this block rolls back instead. cleanUp in the finally
                // runs after either commit or rollback.
                austinContext.getDBContext().commit();
            }
            catch (Throwable e) {
                austinContext.getDBContext().rollback();
                e.printStackTrace();
                com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Performance: rollback", e);
            }
            finally {
                austinContext.getDBContext().cleanUp();
            }
            com.ibm.ccd.common.util.FuzaoThread.unregisterThread();
        }
        // Handles a forward URL that was set on the GUI context while the page rendered. The page
        // output is then discarded in favor of the forward.
        if (null != austinContext && null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet())
        {
            StringBuffer parameterList = new StringBuffer ("");
            String key = null;
            java.util.HashMap parameterNames = austinContext.getGUIContext().getJSPForwardParams();
            String forwardUrl = null;
            if ( null != parameterNames && parameterNames.size() > 0) {
                String value = null;
                int i=0;
                // The first parameter gets "?" and later ones "&", so {a=1, b=2} becomes
                // "?a=1&b=2". Order follows HashMap iteration, and keys and values are appended
                // without URL encoding.
                Iterator it = ((Set) (parameterNames.entrySet())).iterator();
                while (it.hasNext()){
                    Map.Entry iteratorEntry = (Map.Entry) it.next();
                    key = (String) iteratorEntry.getKey();
                    value = (String) iteratorEntry.getValue();
                    if ( i==0) {
                        parameterList.append ( "" + "?" + key + "=" + value +"" + "");
                    }
                    else {
                        parameterList.append ( "" + "&" + key + "=" + value +"" + "");
                    }
                    i++;
                }
            }
            String temp = austinContext.getGUIContext().getJSPForwardURL();
            // Each UTF-8 byte of the parameter string becomes one ISO8859-1 character, so "é"
            // turns into two characters, 0xC3 and 0xA9. The forward URL itself is not converted.
            forwardUrl = "" + temp + (new String( parameterList.toString().getBytes("UTF-8"), "ISO8859-1")) +"";
            // Cleared so the session-scoped context does not forward again on the next request.
            austinContext.getGUIContext().setJSPForwardURL(null);
            
        // clear throws IOException if the buffer was already flushed. The forward therefore
        // depends on the page output staying within the 8192-character buffer.
        out.clear();
    pageContext.forward(forwardUrl);
    
         return;
        }
        
      out.write("\n");
 
      out.write("\n");
 
      out.write("\n");
    } catch (Throwable t) {
      // Drops partial page output so the error page is not mixed with it.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
