/*
 * Serves one help page about category attributes and category-specific attributes for a web
 * catalog application. Each request reuses or creates an AustinContext in the session and sends
 * users without a valid security context to the login page. Otherwise it registers the thread,
 * starts a performance log, checks view access and writes a fixed HTML help body. A finally block
 * then ends the log, commits or rolls back the database context and cleans it up. A forward URL
 * queued on the GUI context is followed last, with its parameters appended as a query string.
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

import java.beans.Beans;
import java.io.CharArrayWriter;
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

public class category_attributes_content_help extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {
	/**
	 * Page key for this help page; it drives the page URL, page id, access check and
	 * performance-log label below.
	 */
	static int subMenu = ResourceList.HELP_SYSTEM_CAT_ATTRIB;	static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/content/category_attributes_content_help.jsp#1 $";
	static final String cvsTagName = "$Name:  $";


  /**
   * Static flag, so the init hook runs once per class load rather than once per instance.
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
    Object exception = null;
    Stack _jspx_tags = new Stack();



    try {
     try {


      // Double-checked test: the outer read skips locking after the first request, and the inner
      // read stops two threads that both waited on the lock from running init twice.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }


      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before the page context is built, so the writer it supplies encodes output as
      // ISO-8859-1.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Session is required, so the session used below is never null; the 8192-character buffer
      // lets out.clear() discard earlier output before a forward, which fails once the buffer has
      // been flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


	out.write("\n\n");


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

	AustinContext austinContext;
    // Locking on the session makes concurrent requests of one user share a single AustinContext
    // instead of each storing its own.
    synchronized (session) {
        // Reuse the AustinContext stored in the session, if any
        austinContext = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);

        if (austinContext == null) {
            try {
                austinContext = (AustinContext) Beans.instantiate(
                        this.getClass().getClassLoader(),
                        "com.ibm.ccd.common.context.AustinContext");
            }
            catch (ClassNotFoundException ex) {
                throw new InstantiationException(ex.getMessage());
            }
            catch (Exception ex2) {
                throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", ex2);
            }
            // The bean was not in the session - store the new one there
            pageContext.setAttribute("ctx",
                    austinContext,
                    PageContext.SESSION_SCOPE);
        }
    }


out.write("\n<html ");

// Right-to-left layout is chosen from the locale held in the context, not from the request
// headers.
if ( LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()) ) {
    out.write(" dir=\"RTL\" ");
  } // END		BiDi region


out.write(">\n");

   // Parameters are read through this wrapper rather than the raw request.
   HttpServletRequest req = new FuzaoRequest(request);
	int m_iWantPopup = 1;


	// The login parameter only needs to be present; its presence makes the context re-read its
	// settings from the request before validity is checked.
	String ParamTrigoLogin = StringUtils.checkString(req.getParameter("trigo_login"), null);
	if (null != ParamTrigoLogin)
		austinContext.initializeContextFromRequest(req);



	// without a valid session, go to the login page
	if (!austinContext.getSecurityContext().isValid()) {

		String returnUrl = null;
		// A return URL is kept only for the secure-invoker page or a login request, e.g.
		// "/help/x.jsp?trigo_login=1"; otherwise null is stored, clearing any earlier forward
		// target.
		if ( subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != ParamTrigoLogin ) {
			StringBuffer rBuf = new StringBuffer();
			rBuf.append(req.getRequestURI()).append("?").append(req.getQueryString());
			returnUrl = rBuf.toString();
		}
		austinContext.getGUIContext().setJSPForwardURL(returnUrl);


out.write("\n");
 
		// Discards the buffered blank lines so the forward to the login page starts from an empty
		// response.
		out.clear();
		String redirTo = Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "";
		pageContext.forward(redirTo);



	}	// END		!austinContext.getSecurityContext().isValid()

	else {
	  try {

	    // Paired with unregisterThread in the finally block below, which runs whether the page
	    // body succeeds or throws.
	    FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
	    // Reset before begin so the timings describe only this request; the matching end call is
	    // in the finally block.
	    austinContext.getPerfLog().reset();
	    austinContext.getPerfLog().begin("Page::" + austinContext.getPageURL(subMenu));
	
         
	    boolean validPage = true;
	    // Access fails only when the user lacks the action named by the page id plus "__view"
	    // (page id "P" gives "P__view") and the page is none of the listed exempt pages.
	    if ((subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE)
	      && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
	      && (!austinContext.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu) + "__view")))
	      && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
	      && (subMenu != ResourceList.PAGE_OBJ_RENDERER)
	      && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
	      && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT))
			validPage = false;

	    boolean austinPage = austinContext.getPageAustinOnlyFlag(subMenu);
	    // The context is marked invalid only when the page id does not start with "HELP_" (indexOf
	    // returns 0 only for that prefix), so a denied or restricted help page still renders.
	    if ((!validPage || (austinPage && !austinContext.isAustin())) && austinContext.getPageId(subMenu).indexOf("HELP_") != 0)
	      austinContext.setValid(false);


	    // Records this page as the current sub-menu so later GUI lookups use it.
	    austinContext.getGUIContext().setCurrentSubMenu(subMenu);

	    austinContext.getCompanyId();


out.write("\n\n");
out.write("\n");
out.write("\n");
// The inline script rejects a null or empty keyword with an alert; otherwise it uppercases the
// keyword and submits the search form.
out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
// The banner title is a localized message looked up through the context.
out.print(austinContext.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
// The search form posts to the help-search page URL resolved through HelpTools.
out.print( HelpTools.getURL(austinContext, ResourceList.HELP_SYSTEM_HELP_SEARCH));
out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
out.write("\n");
out.write("\n\n");
out.write("\n");
// Static help text; the two figures are loaded relative to this page's folder.
out.write("\n\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><br><p>Category Attributes</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br>\nThe <b>\"details\"</b> icon next to a category's name, when browsing the tree, is a users link to modifying that category's\nattributes and category-specific attributes.\n<br>\n<br>\n<b>Category attributes</b><br>\nAllow the user to create attributes for a category within the category tree itself. If, for example, all items within a\ncategory are a particular type of product, such as computer printers, and are made by a particular manufacturer, such as\nJoe's printers, then the user could build a category specification that would include the attributes \"Brand\" and \"Product.\"\nThe user could also build in an image attribute that would allow an image to be associated with the category name. Using\nattributes such as these will enrich the content stored within product catalogs. These become most useful when the catalog is\nexported for distribution/syndication.\n<br>\n<br>\nThe circled portion of the figure below highlights where the category attributes are stored and maintained.\n<br>\n<br>\n    </td>\n  </tr>\n  <tr>\n    <td>\n      <img src='../images/content/Cat_Tree_Build4.gif' border='0' width='783' height='408'>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n<b>Category-specific attributes</b><br>\nThey can also add to the richness of your catalog content. These types of attributes allow the user to uniquely describe items\nwithin a selected category.  If, for example, a category tree had a category named \"Pens,\" and the pens found within that\ncategory are a variety of different colors, the user could create a category-specific attribute named \"Color\" to make it\npossible give each item found only in that category color as an attribute. By adding the attribute as a category-specific attribute,\nthe user avoids having to assign a color to every item in the catalog, regardless of its categorization, since the item <b>inherits</b>\nthe category-specific attribute.\n<br>\n<br>\nThe figure below highlights the area where the addition and modification of category-specific attributes takes place on the category\ndetail screen.\n<br>\n<br>\n    </td>\n  </tr>\n  <tr>\n    <td>\n      <img src='../images/content/Cat_Tree_Build5.gif' border='0' width='783' height='408'>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\nThe category spec list may be used to sort through category specs that a user creates, which is where the category-specific attributes\nare defined. So a cattegory spec, assigned to a category becomes the category-specific attribute set for that particular category.\n<br>\n<br>\nCategory specifications and category-specific attributes add to the richness of the content that will eventually be syndicated\nto different marketplaces and eProcurement applications.\n    </td>\n  </tr>\n</table>\n\n");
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
	    catch (Throwable ex) {

	      // Locale suffix for the error page, read from the user setting and passed through
	      // checkString with an empty-string default argument.
	      String suffix = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
	
	      // By default the error output is a script that sends the top window to the static error
	      // page, e.g. "<errorURL>?locale=<suffix>".
	      String theErrorMessage = "";
	      theErrorMessage += "<script language=\"JavaScript\">\n";
	      theErrorMessage += "top.document.location.href = \"" + Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + suffix + "\"\n";
	      theErrorMessage += "</script>\n";
	
	      try {
	        // Only non-AustinException throwables are logged here.
	        if (!(ex instanceof AustinException))
	        Logger.getLogger("jsp.footer").error("Not an AustinException", ex);


	        // The redirect script is replaced by a formatted stack trace only when the
	        // "exception_visible" setting is exactly "true" and the context reports isAustin.
	        if ("true".equals(Configuration.getValue("exception_visible", ""))) {
	          if (austinContext.isAustin())  {


	            // The stack trace is captured into memory so it can be passed to showError as a
	            // string.
	            CharArrayWriter carrayW = new CharArrayWriter(1000);
	            PrintWriter outW = new PrintWriter(carrayW);
	            ex.printStackTrace(outW);
	            theErrorMessage = UtilBean.showError(austinContext, carrayW.toString());
	            outW.close();
	        	  }
	      	}
	
	      }
	      catch (Throwable t) {}
	      finally {
		      out.println(theErrorMessage);
	      }
      }
      finally  {
        try {

          // Cleaned up before the log is closed and the transaction reused; the same call runs
          // again in the inner finally whatever happens.
          austinContext.getDBContext().cleanUp();
	
      		austinContext.getPerfLog().end("Page::" + austinContext.getPageURL(subMenu));
	        austinContext.getDBContext().useTransaction();

        	  // dump returns the profile number that the popup link below points to.
        	  int iProfileNumber = austinContext.getPerfLog().dump();
		try {
			// The profile link appears only when the session holds "PERF_POPUP"; m_iWantPopup is
			// set to 1 earlier, e.g. profile 42 gives "...?profile_id=42".
			if ((austinContext.getSessionContext().getFromSession("PERF_POPUP") != null)&&(m_iWantPopup == 1)) {
			  String profileAction = Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS);
			  String profileUrl = profileAction + "?profile_id=" + iProfileNumber;

			  String profileLink = UtilBean.getSubmitButtonJS(austinContext,"<b><u> Page Profile </u></b>","onClick=\"openTrigoPopupWin('" + profileUrl + "'); return false;\"", false, null);
			  out.println(UtilBean.showResult(austinContext, "Profile info for " + iProfileNumber + " ready at " + profileLink));
			}
		}
		catch (Throwable lastRe) {
			Logger.getLogger("jsp.footer").error("Could not display popup", lastRe);
		}
        
          		// Commit comes last, so any throwable in the steps before it leads to the rollback
          		// instead.
          		austinContext.getDBContext().commit();
          }


        catch (Throwable ex) {
	        
          // Rollback undoes the transaction when ending the log, dumping, or committing throws.
          austinContext.getDBContext().rollback();
          ex.printStackTrace();
	        Logger.getLogger("jsp.footer").error("Performance: rollback", ex);
         }
         finally {
	austinContext.getDBContext().cleanUp();

  	 }

      // Runs after the database cleanup, on both the success and error paths of the page body.
      FuzaoThread.unregisterThread();

      }	       // END DB finally

      // A forward queued on the GUI context during the page is followed here, after the database
      // work has been committed or rolled back.
      if (null != austinContext && null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet()) {
        StringBuffer jspForwardParams = new StringBuffer("");
        HashMap forwardParamMap = austinContext.getGUIContext().getJSPForwardParams();
        if (null != forwardParamMap && forwardParamMap.size() > 0) {
          int paramCount = 0;
          // The first entry opens the query string and each later one is joined with "&", e.g.
          // {a=1, b=2} gives "?a=1&b=2"; order follows HashMap iteration, and keys and values are
          // appended as they are, without URL encoding.
          for (Map.Entry entry : (Set<Map.Entry>) forwardParamMap.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            // the first parameter starts the query string
            if (paramCount == 0) {
              jspForwardParams.append("?" + key + "=" + value + "");
            }
            else {
              jspForwardParams.append("&" + key + "=" + value + "");
            }
            paramCount++;
          }
        }
        String redirTo = austinContext.getGUIContext().getJSPForwardURL();
        // The UTF-8 bytes are reread as ISO-8859-1 characters, so each non-ASCII character becomes
        // one character per UTF-8 byte, e.g. "é" becomes two characters.
        redirTo = redirTo + new String(jspForwardParams.toString().getBytes("UTF-8") , "ISO8859-1");
        // Cleared before forwarding so the queued target is not reused by a later request sharing
        // this session context.
        austinContext.getGUIContext().setJSPForwardURL(null);
        // Discards everything written so far, since a forward needs an unflushed response.
        out.clear();
        pageContext.forward(redirTo);
        return;
      } // END if (null != austinContext && null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet())
		  
      

out.write("\n");
out.write("\n");
out.write("\n");

	} // END else (!austinContext.getSecurityContext().isValid())
     }
       catch (Throwable t) {
          // Only buffered output can be dropped; handlePageException then passes the throwable on
          // to the container's error handling.
          if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
          if (pageContext != null) pageContext.handlePageException(t);
        }
      }   
      finally {
      	// Releases any tag handlers left on the stack, then returns the page context to the
      	// factory even when an exception escaped.
      	while (!_jspx_tags.empty())
      		((Tag) _jspx_tags.pop()).release();
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
  }

}
