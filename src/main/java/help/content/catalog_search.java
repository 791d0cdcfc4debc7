/*
 * Serves a static HTML help page about catalog item search, with login, access and
 * performance-logging steps around the fixed text. Each request gets or creates the session-scoped
 * context object stored as "ctx". A login request refreshes that context from the request, and an
 * invalid security context forwards to the login page before anything else runs. Otherwise the
 * thread is registered, a performance log is started, the page's access flags are computed and the
 * help markup is written. Any failure there writes an error-redirect script instead. A finally
 * block then cleans up the database context, closes the log, commits or rolls back and unregisters
 * the thread, and any forward URL stored in the GUI context is followed last.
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

/**
 * Servlet page class whose whole behavior lives in _jspService, which the container calls once per
 * request; the only shared state is the two static fields.
 */
public class catalog_search extends HttpJspBase {

  public catalog_search() {
  }

  /**
   * Resource id for this page, shared by all requests; it selects the page URL, page id, access
   * action, restricted flag and current submenu used below.
   */
  static int subMenu = ResourceList.HELP_SYSTEM_CATALOG_SEARCH;

  static final String cvsHeader =
    "$Header: //depot/dev/release/5_3_2/main/public_html/help/content/catalog_search.jsp#1 $";
  static final String cvsTagName = "$Name$";

  /**
   * Static so the one-time init runs once per loaded class rather than once per instance; it is
   * read twice around the lock in _jspService.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty one-time initialization hook, called at most once under the lock in _jspService.
   */
  public final void _jspx_init() throws JspException {}
  @Override
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {

    // These start as null so the outer catch and finally can tell how far setup got before a
    // failure.
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    // No tag is pushed anywhere in this method, so the release loop in the outer finally finds
    // this stack empty.
    Stack tagStack = new Stack();


    try {
      // The first check skips locking once init has run; the second, inside the lock, stops two
      // threads that both saw false from each running init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before the page context is created so the writer it returns encodes output as
      // ISO-8859-1.
      response.setContentType("text/html;charset=ISO-8859-1");

      // No error page, a session is required, an 8192-character buffer and autoflush; out.clear()
      // before a forward only works while output is still in that buffer.
      pageContext = _jspxFactory.getPageContext( this, request, response,
      			"", true, 8192, true);
      // Both results are discarded.
      pageContext.getServletContext();
      pageContext.getServletConfig();
      // Not null because the page context was requested with a session.
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Examplecorp\n- 5724-I68\n-\n- (C) Copyright Examplecorp Inc. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Examplecorp Inc.\n- {COPYRIGHT-END} -->\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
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

  // Applies the HTML response headers from the connectivity helper before the page body is
  // written.
  HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");
      out.write("\n\n\n");

  AustinContext austinCtx = null;
  // Locking on the session stops two concurrent requests from the same session from each creating
  // a context and overwriting the other's.
  synchronized(session){
      austinCtx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
      if (austinCtx == null){
        try {
          // Builds a fresh context through the bean loader with this class's class loader when the
          // session has none yet.
          austinCtx = (AustinContext) Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        }
        catch (ClassNotFoundException exc) {
          // This exception is not a ServletException, so it travels to the outer catch and on to
          // handlePageException.
          throw new InstantiationException(exc.getMessage());
        }
        catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
        }
        // Stored in session scope so later requests in the same session reuse this context.
        pageContext.setAttribute("ctx", austinCtx, PageContext.SESSION_SCOPE);
      }
  }
  // right-to-left page direction for bidi locales
      out.write("\n<html ");
  // The locale comes from the session context, so a bidi locale adds dir="RTL" to the html
  // element.
  if (LocaleUtils.isBidiRegion(austinCtx.getLocaleContext().getLocale()))
    out.write(" dir=\"RTL\" ");
      out.write(">\n");

  // All later parameter, URI and query reads go through this wrapper rather than the raw request.
  HttpServletRequest fuzaorequest = new FuzaoRequest(request);
  // Always true in this page; it gates the profile link written after the page body.
  boolean showPerfPopup = true;
  // A non-null value marks a login submission, which both refreshes the context and keeps the
  // requested URL for the login page.
  String login_value = StringUtils.checkString(fuzaorequest.getParameter("trigo_login"), null);
  if(login_value != null)
  {
    // The context is refreshed from request data only on a login submission; other requests use
    // the state already stored in the session.
    austinCtx.initializeContextFromRequest(fuzaorequest);
  }
       if (!austinCtx.getSecurityContext().isValid()) {
          // When neither condition below holds, null is stored, which clears any forward URL set
          // earlier.
          String forward_url = null;
      // keep the requested URL only for the secure invoker or a login request
      if( subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || login_value != null)
      {
        // Rebuilds the requested address, e.g. path /help/content/catalog_search.jsp and query
        // trigo_login=x give /help/content/catalog_search.jsp?trigo_login=x.
        forward_url = fuzaorequest.getRequestURI() + "?" + fuzaorequest.getQueryString();
      }
      austinCtx.getGUIContext().setJSPForwardURL(forward_url);

  		out.write("\n");
          // Drops anything buffered so the login page's output replaces this one.
          out.clear();
          pageContext.forward(Tools.getURL(austinCtx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
          // Returning here skips the inner try, so neither the performance log nor the database
          // cleanup runs; the outer finally still releases the page context.
          return;
        }

      try {

            // Paired with unregisterThread at the end of the inner finally, which runs whether the
            // body succeeds or fails.
            FuzaoThread.registerJSP(austinCtx.getPageURL(subMenu));

            // Reset then begin with the "Page::" plus page URL label; the end call in the finally
            // uses the same label so the timing pairs up.
            austinCtx.getPerfLog().reset();
            austinCtx.getPerfLog().begin("Page::" + austinCtx.getPageURL(subMenu));
          // check if the resource is accessible
          boolean NoAccess =
            (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
            (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
            (!austinCtx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(austinCtx.getPageId(subMenu) + "__view"))) &&
            (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) &&
            (subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
            (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
            (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

          // True when the page is flagged as restricted by the context and the current context
          // does not satisfy isAustin().
          boolean AustinTest = austinCtx.getPageAustinOnlyFlag(subMenu) && !austinCtx.isAustin();
          // indexOf returns 0 only when the page id starts with HELP_, so help pages are never
          // marked invalid; an id with HELP_ further in gives a positive index and can be.
          if ((NoAccess || AustinTest) && austinCtx.getPageId(subMenu).indexOf("HELP_") != 0) {
              // Marks the context invalid but does not stop this request; the help text below is
              // still written.
              austinCtx.setValid(false);
          }

            austinCtx.getGUIContext().setCurrentSubMenu(subMenu);
            // The returned company id is discarded.
            austinCtx.getCompanyId();

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
    // Client script: search_text upper-cases the keyword and submits search_form, or shows an
    // alert when the text is null or empty; the commented loop means any non-empty text passes.
    out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // Localized heading text taken from the context's message resources.
      out.print( austinCtx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString() );
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      // The search form posts to the help search page's URL as built from the context.
      out.print( HelpTools.getURL(austinCtx, ResourceList.HELP_SYSTEM_HELP_SEARCH) );
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
    // Fixed help text with screenshots under /help/images/content; nothing in it depends on the
    // request.
    out.write("\n\n\n    <table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n\n      <tr>\n        <td span class=\"body\">\n          <br>\n          <p>\n            The Item Search module is a powerful tool to search for items in a given Sampleware Catalog.\n            The Search module lets you search for items based on their attribute's values\n            or their categorization (including uncategorized items); it lets you search for\n            data across all of an item's attribute's values using Aggregate Search, or, using Attribute Search,\n            for items whose attributes' data match a set of criterias.\n          </p>\n\n          <p>\n            You can access Catalog Search either from the Catalog Console page by selecting a\n            catalog from the console and clicking the search button below the console, or through the\n            Search entry in Content Management.\n          </p>\n        </td>\n      </tr>\n\n\n      <tr>\n        <td span class=\"subtitle\">\n          <br>\n          <p>Selecting a Catalog and the Search Type</p>\n          <br>\n        </td>\n      </tr>\n\n      <tr>\n        <td span class=\"body\">\n          <p>\n            Before performing a search you must first select the Catalog in which to search for items:\n          </p>\n\n\n          <center><img src=\"/help/images/content/search_select_catalog.gif\" border=\"0\"></center>\n\n\n          <p>\n            Having selected a catalog, you must decide what kind of search to perform on it. There are\n            two types of search to choose from: Attribute Search and Aggregate Search.\n          </p>\n\n          <center><img src=\"/help/images/content/select_search_type.gif\" border=\"0\"></center>\n\n\n          <p>You should choose the\n            former when you want to search for items by specifing specific values for specific attributes or\n            to search by category, and the latter when you want to perform a more coarsed grained search,\n            like searching for a strings or numbers  across all of an item's attributes.</p>\n        </td>\n      </tr>\n\n\n      <tr>\n        <td span class=\"subtitle\">\n          <br>\n          <p>Attribute Search</p>\n          <br>\n        </td>\n      </tr>\n\n      <tr>\n        <td span class=\"body\">\n          <p>\n            Attribute Search lets you search for various pieces of data in any number of an item's attributes all at\n            once. The Attribute Search widget is made up of six columns and contains a row for each of the master and\n            child attributes of the items of the selected catalog as well as an extra rows at the bottom to restrict the\n            search to certain categories in the child or master categorization.</p>\n\n\n          <center><img src=\"/help/images/content/attribute_search.gif\" border=\"0\"></center>\n\n          <p>\n            The first two columns of the search widget respectively list the name and type of an attribute. The third\n            column, 'Negation', is a checkbox to specify if the following search criteria should be negated.\n            The fourth column, 'Data',  lets you input data to look for this attribute,\n            and the fifth column, 'Predicate',  lets you choose an expression to predicate\n            the search data you specified in the 'Data' column. </p>\n\n          <p>The form and contents of both the Data and Predicate\n            columns is determined by the  attribute type.\n            For example in the above screenshot, data for the attribute\n            'Qty' of type STRING_ENUMERATION is entered using a drop down control, while data for\n            the 'Sku' attribute of type STRING is entered in a text box. Also notice the different choices of\n            predicates for these two attribute types.</p>\n\n          <p>The last column, 'Include', is a checkbox to indicate if the attribute should be\n            included in the search. If more than one attribute is included in the search, then the search\n            will only return items that match the search criteria given for all of the included attributes.</p>\n\n         <p>If you haven't yet interpreted the meaning of this search, here it is: the search will return all items in\n        the PartsStock catalog who have a 'Sku' value beginning with 23, are not 'ASTS Tested', having 'More that 100' in\n        stock and that are found in categories ending with 'misc'.</p>\n\n\n        <p>Notice in the above screanshot that there is a control to select category specific attributes. This lets\n        you choose category specific attributes for your catalog to add to the main search screen. Note that you will\n        not see this control if your catalog's category tree  has no category specific attributes.</p>\n\n\n                  <center><img src=\"/help/images/content/attribute_search_with_category_attribute.gif\" border=\"0\"></center>\n\n         <p>The screanshot above shows the same search being performed after the category specific attribute 'Price' has\n        been added to the search screen. This search is more even more discriminating than the first one and will only\n        return the items of the previous search that have either aren't in a category having the 'Price' attribute or having\n        a 'Price' less than 54.99.</p>\n\n\n        </td>\n      </tr>\n\n\n\n\n      <tr>\n        <td span class=\"subtitle\">\n          <br>\n          <p>Aggregate Search</p>\n          <br>\n        </td>\n      </tr>\n\n      <tr>\n        <td span class=\"body\">\n          <p>Aggregate Search is a tool that lets you search for a particular piece of data across\n            many item attributes at once; it will return any item for which any  of the item's attributes that are included\n            in the search, match the  search criteria given.</p>\n\n          <center><img src=\"/help/images/content/aggregate_search.gif\" border=\"0\"></center>\n\n          <p>The Aggregate Search Criteria Screen, is divided in 2 logical parts. The top\n            part contains a list of the item attributes for the catalog from which you can select which\n            attributes to include in the search. The first list contains master and child attributes of the\n            catalog while the second contains category specific attributes, if any. You can select more than one attribute,\n            by holding the 'ctrl key', and using the 'Select All' button.</p>\n\n           <p>In the bottom part of the search screen,  you specify the data to search for in the attributes you have selected in the top\n             part. You can search either for\n            character data or numeric data. The widget lets you enter the data to search for in texts fields, and\n            lets you choose from several predicates, as in attribute search, to qualify the search data. Be warned that attributes\n            of type STRING, STRING_ENUMERATION and the like can hold 'number strings'; these are not numbers per say and will not\n            return matches if you perform a numeric search agains them.\n          </p>\n\n        </td>\n      </tr>\n\n\n\n    </table>\n\n    ");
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

            }catch(Throwable e) {
              	// Despite its name, this holds the user's locale setting, with DEFAULT_INSTANCE as
              	// the setting default and "" when the result is null; it becomes the locale
              	// parameter of the error page.
              	String moduleName =  StringUtils.checkString(austinCtx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
              	// Default error output: a script that sends the top-level window to the static
              	// error page.
              	String error_script = "<script language=\"JavaScript\">\n" +
"top.document.location.href = \"" +
Tools.getURL(austinCtx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + moduleName + "\"\n" +
"</script>\n";

                // AustinException failures are not logged here; every other throwable is logged
                // under jsp.footer.
                boolean isAustinError =  e instanceof AustinException;
                try{
                    if(!isAustinError){
                      Logger.getLogger("jsp.footer").error("Not an AustinException", e );
                    }
                    // Only when configuration value exception_visible is exactly "true" and
                    // isAustin() holds is the redirect replaced with the stack trace display.
                    if("true".equals( Configuration.getValue("exception_visible", "") ) && austinCtx.isAustin()){
                      // The initial capacity of 1000 characters grows as the stack trace is
                      // written.
                      CharArrayWriter expWriter = new CharArrayWriter(1000);
                      PrintWriter fw = new PrintWriter(expWriter);
                      e.printStackTrace( fw );
                      error_script = UtilBean.showError(austinCtx, expWriter.toString());
                      fw.close();
                     }
                }catch(Throwable t){
                  //just incase, cant want to throw something else.
                }finally{
            	  // Printed in finally so some error output is always written, even if logging or
            	  // trace formatting failed.
            	  out.println(error_script);
                }
            }finally {

                try {
                  // Cleanup runs before closing the log here and again in the inner finally, so it
                  // runs whether or not the commit succeeds.
                  austinCtx.getDBContext().cleanUp();

                 austinCtx.getPerfLog().end("Page::" + austinCtx.getPageURL(subMenu));
                  // The transaction opened here covers the log dump and the popup step; the commit
                  // below ends it, and any failure in between rolls it back.
                  austinCtx.getDBContext().useTransaction();
                 int logId = austinCtx.getPerfLog().dump();
                  try{

                    // offer a link to the page profile when PERF_POPUP is set in the session
                    Object showLocalTopPerf = austinCtx.getSessionContext().getFromSession("PERF_POPUP");
                    // Shown only when the session holds a PERF_POPUP value; the value itself is
                    // not read beyond the null check.
                    if(showLocalTopPerf != null && showPerfPopup){
                        // The dump's returned id becomes the profile id, e.g. logId 42 appends
                        // ?profile_id=42 to the analysis page URL.
                        String confirmURL = Tools.getURL(austinCtx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)+"?profile_id="+logId;
                        String click = "<b><u> Page Profile </u></b>";
                        String clickToConfirm = UtilBean.getSubmitButtonJS(austinCtx, click, "onClick=\"openTrigoPopupWin('"+confirmURL+"'); return false;\"", false, null);
                        out.println(UtilBean.showResult(austinCtx, "Profile info for "+logId+" ready at "+clickToConfirm));
                    }
                  }catch(Throwable t){
                    // A popup failure is logged and caught here, so the commit below still runs.
                    Logger.getLogger("jsp.footer").error("Could not display popup", t);
                  }

                  austinCtx.getDBContext().commit();
                }catch(Throwable e){
                  // Any failure in cleanup, logging, dump or commit rolls back the database
                  // context and is printed and logged.
                  austinCtx.getDBContext().rollback();
                  e.printStackTrace();
                  Logger.getLogger("jsp.footer").error("Performance: rollback", e);
                }finally{
                  austinCtx.getDBContext().cleanUp();
                }

              // Runs after database cleanup whether the page body succeeded or failed.
              FuzaoThread.unregisterThread();
          }

            // forward to the URL set in the GUI context, with its parameters
            if(null != austinCtx && null != austinCtx.getGUIContext() && austinCtx.getGUIContext().isJSPForwardSet())
 {
                String url;
                // Builds the query string from the GUI context's forward parameters, appending
                // keys and values as they are.
                StringBuffer forwardParams = new StringBuffer("");
                HashMap forwardParamMap = austinCtx.getGUIContext().getJSPForwardParams();
                if(null != forwardParamMap && forwardParamMap.size() > 0){
                  int paramCount = 0;
                  // HashMap order is unspecified; the first entry gets "?" and each later one "&",
                  // e.g. a=1 and b=2 give ?a=1&b=2 or ?b=2&a=1.
                  for(Map.Entry item : (Set<Map.Entry>) forwardParamMap.entrySet()){
                  String key = (String)item.getKey();
                  String value = (String)item.getValue();
                  if(paramCount == 0){
                    forwardParams.append("?" + key + "=" + value + "");
                  }
                  else{
                    forwardParams.append("&" + key + "=" + value + "");
                  }
                  paramCount++;
                  }
                }
                // Each character's UTF-8 bytes are read back as ISO-8859-1 characters: ASCII is
                // unchanged, while é (bytes C3 A9) becomes the two characters Ã©.
                String encodedParams = new String(forwardParams.toString().getBytes("UTF-8"), "ISO8859-1");
                url = austinCtx.getGUIContext().getJSPForwardURL()+encodedParams;
                // Cleared so the next request does not forward again; the parameter map is left as
                // it is.
                austinCtx.getGUIContext().setJSPForwardURL(null);
                // Drops the buffered help page so the forwarded page's output replaces it.
                out.clear();
                pageContext.forward(url);
                return;
            }

      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
      // Buffered partial page output is discarded before the container's page exception handling
      // runs.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Every tag left on the stack is released, even after a failure.
      while (!tagStack.empty()) {
        ((Tag) tagStack.pop()).release();
      }
      // Returns the page context to the factory once per request, including after the early
      // returns.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
