/*
 * Renders a help page on creating a catalog inside an aggregation feed, wrapped in the session,
 * login, access, performance-log and error steps that pages of this kind run. _jspService gets a
 * page context and fetches or creates the session-scoped AustinContext. It forwards to the login
 * page when the security context is invalid, and otherwise writes the help HTML inside a try. That
 * try's catch emits an error-page redirect script, and its finally closes the performance log and
 * commits or rolls back the database context. Last, any forward URL stored in the GUI context is
 * followed with its parameters appended, and the static subMenu value picks the page id, URL and
 * access rules every step uses.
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

public class catalog_aggregation_help extends HttpJspBase
{

	/**
	 * Resource key for this page, passed to getPageURL, getPageId, getPageAustinOnlyFlag and
	 * setCurrentSubMenu and compared against other page constants in the login and access checks
	 * below.
	 */
	static int subMenu = ResourceList.HELP_SYSTEM_CREATE_CATALOG;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/aggregation/catalog_aggregation_help.jsp#1 $";
    static final String cvsTagName = "$Name$";
    /**
     * Set once _jspx_init has run, so later requests skip the synchronized block in _jspService.
     */
    private static boolean _jspx_inited = false;

  /**
   * Called once before the first request is handled; it has no body, so the guard only records
   * that initialisation has happened.
   */
  public final void _jspx_init() throws JspException
  {
  }

  /**
   * Builds the whole response: it writes markup, checks login and access, and either renders the
   * help body or forwards elsewhere. A Throwable from the page body becomes an error script. A
   * Throwable from the setup or the final forward goes to handlePageException.
   */
  public void _jspService(HttpServletRequest request,
                          HttpServletResponse response )
        throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;
    // Tag handlers pushed here are popped and released in the outer finally, last pushed first.
    Stack _jspx_stack = new Stack();


    try {
      // Checked a second time inside the lock, so two requests arriving together do not both run
      // _jspx_init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before the page context is created so the writer it hands out encodes output as
      // ISO-8859-1.
      response.setContentType("text/html;charset=ISO-8859-1");
      // No error page, a session is required, and output goes through an 8192-byte buffer with
      // autoflush. Buffering is what lets the out.clear() calls before each forward discard markup
      // already written.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      // Never null here because the page context was asked for a session; it is used as the lock
      // when the context bean is created.
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Example Corp\n- 5724-I68\n-\n- (C) Copyright Example Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n- {COPYRIGHT-END} -->\n\n");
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

        // Applies the shared HTML response headers before any page logic runs.
        HTTPUtils.setHttpServletResponseHeadersForHTML(response);
        
      out.write("\n\n");
      out.write("\n\n\n");

	AustinContext ctx = null;
	// Locks on the session so two concurrent requests from one user cannot each create and store a
	// separate context.
	synchronized (session) {
    ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null) {
      try {
        // Loads the context class by name through this page's class loader and creates a new
        // instance.
        ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(),
          "com.ibm.ccd.common.context.AustinContext");
      }
      catch (ClassNotFoundException exc) {
        // This and the ServletException below leave the page, are caught by the outermost catch
        // and passed to handlePageException.
        throw new InstantiationException(exc.getMessage());
      }
      catch (Exception exc) {
        throw new ServletException(
          " Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
      }

      // Stored in session scope so later pages in the same session reuse the same context and its
      // login state.
      pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
	}


      out.write("\n<html ");
// Adds dir="RTL" to the html tag when the user's locale belongs to a bidirectional region.
if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){out.write(" dir=\"RTL\" ");}
      out.write(">\n");


  // The wrapped request is used for every parameter read and for login processing from here on.
  HttpServletRequest httpReq = new FuzaoRequest(request);
  // Stays true throughout this page; it is the second condition for showing the profile link in
  // the finally block.
  boolean enable_popup = true;
  String trigo_login = null;
  // A non-null result means the request carries a login submission to process before the security
  // check.
  trigo_login = StringUtils.checkString(
                httpReq.getParameter("trigo_login"), null);
  if (null != trigo_login) {
    // process the login on this page so we can continue on after login
    ctx.initializeContextFromRequest(httpReq);
  }
  // With no valid login, nothing past the html tag is rendered and the request goes to the login
  // page.
  if (!ctx.getSecurityContext().isValid()) {
     String forward_url = null;
     // A return address is kept only for the secure-invoker page or a login submission. For
     // /help/p.jsp with query a=1 it becomes "/help/p.jsp?a=1". In every other case null is
     // stored, which clears any earlier target.
     if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || (null != trigo_login)) {
       StringBuffer fwdbuff= new StringBuffer(httpReq.getRequestURI());
       fwdbuff.append("?").append(httpReq.getQueryString());
       forward_url=fwdbuff.toString();
     }
     // Stored so the login flow can send the user back to this URL afterwards.
     ctx.getGUIContext().setJSPForwardURL(forward_url);

     
      out.write("\n");
out.clear(); pageContext.forward(Tools.getURL(ctx, (ResourceList.PAGE_OBJ_ENTER_LOGIN))+"");
     return;
  }


  try {
   
    // Paired with unregisterThread in the finally block below, which runs whether the page body
    // succeeds or throws.
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
    // open performance logs
    ctx.getPerfLog().reset();
    // The same "Page::" label is passed to end() in the finally block, so begin and end must keep
    // matching labels.
    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

   

    // check access rights
    boolean accessDenied =
      (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
      && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
      !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")))
      &&
    // exclude specific page from this check
       (subMenu!= ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
        && subMenu!= ResourceList.PAGE_OBJ_RENDERER
        && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
        && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);
    // accessDenied is true only when the page is not the no-privilege, sign-out,
    // effective-company, renderer or workflow-step page and the user lacks the page's "__view"
    // action. austinOnlyPage is true when the page is flagged as restricted and the context's
    // isAustin() is false.
    boolean austinOnlyPage = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
    if (accessDenied || austinOnlyPage) {
       // help pages stay reachable
       if (ctx.getPageId(subMenu).indexOf("HELP_") != 0){
           // Only marks the context. Rendering of this page still continues in this request.
           ctx.setValid(false);
       }
    }
    ctx.getGUIContext().setCurrentSubMenu(subMenu);
    // The result is discarded; only the call itself is made.
    ctx.getCompanyId();

    
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      // Writes the title bar and a script that upper-cases the search keyword before submitting.
      // The search form that calls it sits inside an HTML comment, so browsers do not display it.
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
// The title text comes from the localized message resources for the user's locale.
out.print( ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString()
      );
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
// The search action URL is still computed and written even though its form is inside the HTML
// comment.
out.print(HelpTools.getURL(ctx,ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><p>How can I create a catalog?</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\nCatalogs can be created from many areas of the application. One of them is within an aggregation feed.\n<br>\n<br>\nTo create a new catalog during a syndication, click the New button at the right of the step.\nThe following steps are required in order to create a new catalog:\n<ul>\n<li>Catalog Specification\n<li>Name\n<li>Category Tree\n</ul>\n<br>\n<br>\n<b>Catalog Specification</b><br>\nThe first step in creating a catalog is to build its specification. In the same way that a file specification\ndefines a data source, a catalog specification is used to define the data fields within a catalog.\nClick New to create a new catalog specification.\n<br>\n<br>\nSince it is obvious that this time, a catalog specification is being built, the first step in the process\nis selected by default.\n<br>\n<br>\nThe second step involves entering a name for that catalog specification. Note: Make sure to replace\nany name already entered, as in some instance, the application will suggest the last name entered\nby default, in occurrence in this case the file specification.\n<br>\n<br>\nThe third step is to select a \"Link Type\". Link type refers to a very powerful feature of Trigo that\nallows catalogs to be linked in a Master-Child fashion, or more visually in a Master-Customer/Buyer\nSpecific fashion. What this means is that it is possible to build a master catalog and subsequently\nbuild one or multiple linked catalogs that will inherit all the fields of the master catalog but that\ncan hold their own unique \"custom\" fields.\n<br>\n<br>\nAn example of this is a supplier that has one set of items for all its buyers, but that has a\ndifferent pricing scheme for each of them. The optimal setup would then be to create one master\ncatalog that contains all items, with all common attributes, and give it a generic name such as\n\"Master Catalog\". Then, the supplier would create as many \"linked\" catalogs as it has buyers and\nspecify only ONE field in their specification, the Price. This way, whenever a modification is\nbrought to an attribute like the short description, the update has to be made only once to the\nmaster and all buyer-specific automatically inherit the change. If the supplier wishes to apply\na promotion to only one buyer, then only that buyer-specific catalog need to be updated, with no\nmodification to the master catalog.\n<br>\n<br>\nThe last step of creating a master catalog specification is to provide details on the field structure\nof the catalog. The step is extremely similar to providing the same information for a file specification,\nwith a few subtle differences.\n<br>\n<br>\nA catalog specification can contain as many fields as necessary. In our example, the catalog contains all\nthe fields available in the sample file, and an additional Image field that is assumed to be populated through\na second feed (not described here).\n<br>\n<br>\nAs with a file specification, it is possible to define a variety of properties for each of the\nfields that are built into the specification.  Everything from the field's data type to its minimum\nand maximum lengths can be specified.  It is also possible to change the order of the attributes within\nthe catalog using the little up/down arrows.\n<br>\n<br>\nIt is also required to identify the field that will act as the Primary Key. A primary key is a field\nthat will contain data that is unique across the catalog. For example, a primary key could be the part\nnumber if it is guaranteed that all items added to the catalog have a different part number. The primary\nkey is heavily used by Trigo to perform operations to a catalog, particularly when applying updates.\nIn addition, basic and detailed views must be defined. Whenever an item is displayed within Trigo, it will\neither display the attributes selected in basic view or in detailed view.\nTo save the catalog specification, click Save, then Close, then Back to Create Catalog.\nSelect the newly created catalog specification, then click Select.\n<br>\n<br>\n<b>Name</b><br>\nA name for the new catalog is required. Since this is a master catalog, give it an appropriate name\nsuch as \"Master Catalog\", then click on Create Catalog.\n<br>\n<br>\n<b>Category Tree</b><br>\nFinally, it is necessary to provide information on the category tree structure that will be used by the catalog.\nThis is another very strong feature of the application. Within Trigo, catalogs and category trees\nare two completely independent entities. This means that it is possible to build one or many catalogs\nwithout any information relative to the categorization of the items in it. It is equally possible to\nbuild one or multiple empty category trees without any item belonging to any of its categories.  Once\nthis work is done, it is possible to \"associate\" catalogs and category trees in a \"many-to-many\" fashion.\nThis means that a catalog can use multiple category trees, and a category tree can be used by many catalogs!\nAlthough this may at first seem like a very abstract concept, it is actually quite useful.\nFor example, using this feature, it is easy to maintain a catalog that needs to be categorized\nusing a standard taxonomy like UN/SPSC and a custom taxonomy, with the two categorization schemes\nbeing completely independent one from another. This means that at any single moment, the same catalog\ncan be \"viewed\" in two different ways: through a standard UN/SPSC categorization and through a custom\ncategorization. In addition, the second aspect of this feature allows the standard UN/SPSC category tree\nto be used with other catalogs, without having to redo the work of building the category tree.\n<br>\n<br>\nThe flow of creating a catalog and applying category trees goes somewhat like this.\n<ul>\n<li>First, a catalog is created and populated with items.\n<li>Second, a first category tree is built, independently of the catalog (at this point, none of the items\nhave been associated to any category).\n<li>Third, a second category tree is built, again independently of the catalog (and of the first category tree).\n<li>Then, an association is made between the catalog and the first category tree.\n</ul>\n<br>\n<br>\nAll items within the catalog appear as uncategorized and must be assigned a category. Once this work is done,\nthe catalog can be viewed using the first category tree and all items properly categorized. Then, the second\ncategory tree can be associated to the catalog, without having any effect on the work done with\nthe first category tree. All items thus appear uncategorized with respect to this second category tree\n(but are categorized in the first category tree) and must be categorized. Once this work is done, the\ncatalog can be viewed using this second category tree and all items properly categorized. It is then\npossible to view the catalog using the first category tree, then the second, and switch by the simple\nclick of a button.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
} catch (Throwable exc) {
      // Reached only for failures in the page body. The user's locale setting, defaulting to "",
      // is appended to the static error page URL in a script that redirects the top window.
      String trigoLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
      String msg="<script language=\"JavaScript\">\n"+
             "top.document.location.href = \""+(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR))+"?locale="+trigoLocale+"\"\n"+
             "</script>\n";
    try {
      // AustinException failures are left unlogged here; any other Throwable is logged with its
      // stack trace.
      if (!(exc instanceof AustinException))
        Logger.getLogger("jsp.footer").error("Not an AustinException", exc);
      // The stack trace replaces the redirect script only when the configuration value
      // exception_visible is exactly "true" and the context's isAustin() is true.
      if ("true".equals(Configuration.getValue("exception_visible", ""))&&
          ctx.isAustin()) {
        // The stack trace is printed into memory so UtilBean.showError can wrap it as page markup.
        CharArrayWriter wr = new CharArrayWriter(1000);
        PrintWriter pw = new PrintWriter(wr);
        exc.printStackTrace(pw);
        msg = UtilBean.showError(ctx, wr.toString());
        pw.close();
      }
    }
    catch (Throwable exc1) {}
      finally { out.println(msg); }
}
      finally {
      // The database context is cleaned up, the performance log closed and dumped, then the
      // transaction is committed. Any failure rolls it back, and cleanUp runs again in every case.
      try {
        ctx.getDBContext().cleanUp();
        // close performance logs
        ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
        // Opens a transaction before dump() so whatever dump stores is covered by the commit or
        // rollback that follows.
        ctx.getDBContext().useTransaction();
        // The id returned by dump() identifies the saved profile in the link below.
        int profile_id = ctx.getPerfLog().dump();
        try {
          // The link appears only when the session holds a PERF_POPUP entry. A failure here is
          // only logged, so it cannot block the commit.
          if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null &&
              enable_popup) {
            // For profile id 42 this yields the profile-analysis page URL followed by
            // "?profile_id=42".
            String infoURL = Tools.getURL(ctx, (ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS))+"?profile_id="+profile_id;
            String link = UtilBean.getSubmitButtonJS(ctx,
              "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('"+infoURL+"'); return false;\"", false, null);
            link = UtilBean.showResult(ctx, "Profile info for "+profile_id+" ready at "+link);
            out.println(link);
          }
        }
        catch (Throwable exc) {
          Logger.getLogger("jsp.footer").error("Could not display popup", exc);
        }
        ctx.getDBContext().commit();
      } catch (Throwable ex) {
        // Any failure in cleanup, logging or commit undoes the transaction opened for the
        // performance dump.
        ctx.getDBContext().rollback();
        ex.printStackTrace();
        Logger.getLogger("jsp.footer").error("Performance: rollback", ex);
      } finally {
        ctx.getDBContext().cleanUp();
      }
    // Runs after the database work, whether or not it succeeded, ending the registration made
    // before the page body.
    FuzaoThread.unregisterThread();
    }

    // The forward target may have been set by context methods called while rendering; rendering an
    // error does not cancel it.
    if (ctx != null && ctx.getGUIContext() != null &&
        ctx.getGUIContext().isJSPForwardSet() ) {
        // forward to the URL set in the GUI context, with its parameters attached
        int counter = 0;
        StringBuffer attachedItems = new StringBuffer("");
        HashMap urlParamMap = ctx.getGUIContext().getJSPForwardParams();
        if (urlParamMap != null && urlParamMap.size()>0) {
             Iterator itr = urlParamMap.entrySet().iterator();
             for (; itr.hasNext(); counter++) {
               Map.Entry nextEntry = (Map.Entry) itr.next();
               String key = (String)nextEntry.getKey();
               String value = (String)nextEntry.getValue();
               // The first entry gets "?" and the rest "&": a map holding a=1 and b=2 yields
               // "?a=1&b=2" or "?b=2&a=1", in HashMap iteration order. Keys and values are
               // appended as they stand.
               if (counter==0) attachedItems.append("?"+key+"="+value +"");
               else attachedItems.append("&"+key+"="+value+"");
             }
        }

        // Re-reads the UTF-8 bytes of the query string as ISO-8859-1, so each byte becomes one
        // character. "é", two bytes in UTF-8, becomes two characters.
        String returnURL = ctx.getGUIContext().getJSPForwardURL() + new String(attachedItems.toString().getBytes("UTF-8"),"ISO8859-1");
        // Cleared before forwarding so a later request does not forward to the same place again.
        ctx.getGUIContext().setJSPForwardURL(null);
     // Drops the help page output still in the buffer so the forwarded page's response is not
     // mixed with it.
     out.clear();
     pageContext.forward(returnURL);
        return;
  }

      out.write("\n");
      out.write("\n");
      out.write("\n");

    } catch (Throwable t) {
      // Drops partial output before the container renders its own error response.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_stack.empty()) ((Tag) _jspx_stack.pop()).release();
      // Returns the page context to the factory on every path, including forwards and errors.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
