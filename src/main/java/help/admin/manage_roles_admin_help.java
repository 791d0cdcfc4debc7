/*
 * Serves a help page that explains what a user role is and how an administrator manages roles.
 * Each request first gets the session's shared context object (creating and storing it under "ctx"
 * when it is absent), sends users without a valid security context to the login page, then checks
 * page access and writes the static HTML. If rendering throws, an error redirect script or a stack
 * trace is written instead. A finally block closes out the database context and the performance
 * timer before an optional forward runs. The static `subMenu` id ties together the page URL, page
 * id, access check and timer key.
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

public class manage_roles_admin_help extends HttpJspBase {
/**
 * Resource id of this page, shared by every instance and request; it keys the page URL, the page
 * id used for the access check, the current submenu and the performance log label.
 */
static int subMenu = ResourceList.HELP_SYSTEM_ROLES;


  static final String cvsHeader="$Header: //depot/dev/release/5_3_2/main/public_html/help/admin/manage_roles_admin_help.jsp#1 $";
  static final String cvsTagName="$Name$";
  /**
   * One-time initialisation flag, set under the lock in `_jspService` after `_jspx_init` runs so
   * the init body executes at most once per class load.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * Handles each request: any `Throwable` from the body is caught at the end and passed to
   * `handlePageException`, and the page context is released in the closing finally block.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    // Tag stack drained in the final block; each popped entry is released.
    Stack _jsp_tagStack = new Stack();

    try {
      // Checked again inside the lock so two threads racing past the first test do not both run
      // `_jspx_init`.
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
      // Asks for a session-bearing page context with an 8192-byte buffer and auto-flush, so output
      // written before a forward stays in the buffer and can still be cleared.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Acme\n- 5724-I68\n-\n- (C) Copyright Acme Ltd. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n- {COPYRIGHT-END} -->\n\n");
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
	Object loginHeader = null;
	boolean success = true;
    AustinContext austin = null;
	// Locks on the session so concurrent requests from one user cannot each create and store a
	// separate context object; the session is non-null because the page context was requested with
	// a session.
	synchronized (session) {
		austin = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
		if (austin == null) {
			success = false; // We were unable to find the context, thus
                             // make success false
			try {
              // `Beans.instantiate` loads the class through this page's class loader; a missing
              // class becomes an `InstantiationException`, any other failure a `ServletException`,
              // and both reach the outer catch.
              austin =  (AustinContext)Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext"); 
            } 
            catch (ClassNotFoundException exception) {
              throw new InstantiationException(exception.getMessage());
            } 
            catch (Exception exception) {
              throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exception);
            }
			pageContext.setAttribute("ctx", austin,
					PageContext.SESSION_SCOPE);
		}
	}
	
    out.write("\n<html ");
    // Right-to-left layout is switched on for the whole document when the context locale is in a
    // bidirectional region.
    if(LocaleUtils.isBidiRegion(austin.getLocaleContext().getLocale())){
                
      out.write(" dir=\"RTL\" ");
    
}

    out.write(">\n");

	// All later parameter and URL reads go through this wrapper rather than the raw request.
	HttpServletRequest trigoHttpServletRequest = new FuzaoRequest( request );
	
	boolean catchException = true;
	// A null result means the login parameter is absent, which skips re-initialising the context
	// and the forward-URL capture below.
	String trigoLoginpage = StringUtils.checkString ( trigoHttpServletRequest.getParameter( "trigo_login" ) ,null);
	
    if (null != trigoLoginpage) {
        austin.initializeContextFromRequest(trigoHttpServletRequest);
    }
  
    
    // Users without a valid security context never see the help body; they are forwarded to the
    // login page instead.
    if (!austin.getSecurityContext().isValid()) {
		
		String urlForward = null;
		
		// Example: a request for `/help/admin/manage_roles_admin_help.jsp` with query
		// `trigo_login=x` yields `urlForward` =
		// `/help/admin/manage_roles_admin_help.jsp?trigo_login=x`.
		if ( subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER  || trigoLoginpage != null) {
			String relativeURL = trigoHttpServletRequest.getRequestURI();
			String queryString = trigoHttpServletRequest.getQueryString();
			urlForward = relativeURL + ( new StringBuffer().append("?").append(queryString).toString() );
		}
		
		// Stores the captured URL in the GUI context; it is null when neither condition held.
		austin.getGUIContext().setJSPForwardURL(urlForward);

        out.write("\n");
// Discards the buffered HTML opening tag, because a forward needs an uncommitted response and must
// not carry this page's partial output.
out.clear();

		pageContext.forward(Tools.getURL(austin,ResourceList.PAGE_OBJ_ENTER_LOGIN)+"");

        // Returning here skips the rendering try block and its database and timer cleanup; only
        // the outer finally that releases the page context still runs.
        return;
    }

	try {
		// Tell the thread that is servicing the request what JSP this is
		FuzaoThread.registerJSP(austin.getPageURL(subMenu));

		// Resetting before `begin` means the timer covers only this page; the matching `end` with
		// the same label is in the finally block below.
		austin.getPerfLog().reset();
		austin.getPerfLog().begin("Page::" + austin.getPageURL(subMenu)); //$NON-NLS-1$
		// Check supported roles before we forward them to restricted page
		boolean gateEntryFlag = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
				&& subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
				&& !austin.getSecurityContext().hasAccess(
						ObjectActionInfo.getObjectActionId(austin
								.getPageId(subMenu)
								+ "__view"))
				&& subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
				&& subMenu != ResourceList.PAGE_OBJ_RENDERER
				&& subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
				&& (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT));

		// True when the page is flagged for that context type only and the current context is not
		// one. Together with `gateEntryFlag` (view action not granted and the page is not one of
		// the listed exempt pages) it can mark the context invalid.
		boolean austinOnly = austin.getPageAustinOnlyFlag(subMenu) && !austin.isAustin();
		
		// Help pages stay reachable even without access rights
		if ((gateEntryFlag || austinOnly) && austin.getPageId(subMenu).indexOf("HELP_") != 0) {
			// Rendering carries on after this; the page body below is written either way.
			austin.setValid(false);
		}
		// Records this page as the current submenu in the GUI context.
		austin.getGUIContext().setCurrentSubMenu(subMenu);

		austin.getCompanyId();

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      // Inline script: `search_text` upper-cases a non-empty keyword before submitting the search
      // form and alerts on an empty one.
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // Page title text comes from the localised help-intro message resource.
      out.print( austin.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString() );
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      // Search form action is resolved through `HelpTools` for the help-search page id.
      out.print( HelpTools.getURL(austin,ResourceList.HELP_SYSTEM_HELP_SEARCH) );
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      // Static help body answering the roles question.
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><br><p>What is a user role and how can an administrator manage user roles?</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br>\nLook into <b>Management | Users | Administer Roles</b>.\n<br>\n<br>\nA role in Trigo corresponds to a named set of permissions that defines access\nto specific functions and features within the application. A role could, for\ninstance, define access to the aggregation section of the application. Users\nassigned this role would be able to aggregate data into a catalog, but unable\nto access the content management section of the application to modify the content.\nA second role could define access to the content management section of the\napplication, and to nothing else. Users assigned this role would then be able\nto manage catalogs, but without the possibility to aggregate or syndicate\ndata or to see incoming marketplace orders.\n<br>\n<br>\nUsers must be assigned roles and are in that process grouped together by\nfunctional area.\n<br>\n<br>\n<b>List of Roles</b><br>\nRoles can be created from the Administer Roles section within the Users section\nfound in Management.\n<br>\n<br>\nThe process of creating a new role involves selecting specific areas and\nfunctions of the application from a tree-shaped list. Once the role has been\nfully defined, it can be saved by clicking the New button at the bottom of\nthe screen.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
}catch(Throwable e){

	// Default error output: a script that sends the top window to the static error page, passing
	// the locale stored in the user setting for "DEFAULT_INSTANCE", or an empty string when the
	// setting is missing.
	String exceptionLoginPage = "";
	String userpreflocale = null;
	// Use the locale setting of the default instance
	userpreflocale = StringUtils.checkString(austin.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
    exceptionLoginPage = "<script language=\"JavaScript\">\n"+
        "top.document.location.href = \"" + Tools.getURL(austin,ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale="+userpreflocale+"\"\n"+
		"</script>\n";
	
	try{
		// Only unexpected exception types are logged here; `AustinException` goes straight to the
		// error output.
		if(!(e instanceof AustinException)){
			Logger logger = Logger.getLogger("jsp.footer");
			logger.error("Not an AustinException", e);
		}
		// A stack trace replaces the redirect only when the configuration value
		// `exception_visible` is exactly "true" and the context reports `isAustin`.
		if("true".equals(Configuration.getValue("exception_visible", ""))&& austin.isAustin()){ 
			// Show the stack trace instead of redirecting to the error page

			CharArrayWriter aCharW = null;
			PrintWriter aPW = null;
			// The stack trace is captured into a character buffer with a 1000-char initial size so
			// it can be passed to `showError` as a string.
			aCharW = new CharArrayWriter(1000);
			aPW = new PrintWriter(aCharW);

			e.printStackTrace(aPW);
			
			exceptionLoginPage = UtilBean.showError(austin, aCharW.toString());
			aPW.close();
		}
	}catch (Throwable t){
		// ignored; the error page is still written below
	}finally{
		// Runs even when logging or formatting fails, so either the redirect script or the
		// formatted trace is always written.
		out.println(exceptionLoginPage);
	}
	
}  finally {

		try {
			// Clears the database context before the timer closes; `useTransaction` then opens the
			// transaction that `dump` writes the profile into.
			austin.getDBContext().cleanUp();
			austin.getPerfLog().end("Page::" + austin.getPageURL(subMenu)); //$NON-NLS-1$
            austin.getDBContext().useTransaction();
            // `dump` returns the stored profile's id, which the popup link below passes as
            // `profile_id`.
            int profile_log = austin.getPerfLog().dump();
            try{
                // `catchException` stays true throughout, so the session's `PERF_POPUP` entry
                // alone decides whether a profile link is written; a failure here is logged and
                // does not block the commit.
                if (austin.getSessionContext().getFromSession("PERF_POPUP")!= null && catchException) {
                    String loginForward = Tools.getURL(austin, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profile_log;

                    loginForward = UtilBean.getSubmitButtonJS(austin, "<b><u> Page Profile </u></b>","onClick=\"openTrigoPopupWin('" + loginForward + "'); return false;\"",false,null);
                    out.println(
                        UtilBean.showResult(austin,
                         "Profile info for " + profile_log + " ready at " + loginForward));
                }
            }catch (Throwable t){
                Logger logger = Logger.getLogger("jsp.footer");
                logger.error("Could not display popup", t);
            }
            
            // Commits the profile write; any failure in this block rolls back instead, and the
            // context is cleaned up again either way.
            austin.getDBContext().commit();
		} catch (Throwable e) {
			austin.getDBContext().rollback();
			e.printStackTrace();
			Logger logger = Logger.getLogger("jsp.footer");
			logger.error("Performance: rollback", e);
		} finally {
			austin.getDBContext().cleanUp();
		}

		// Pairs with the `registerJSP` call made at the start of rendering.
		FuzaoThread.unregisterThread();
    }
    // A forward requested during processing is honoured only after cleanup, so the database work
    // and timing finish first.
    if (austin != null && austin.getGUIContext() != null && austin.getGUIContext().isJSPForwardSet()) {
        
        StringBuffer strBuff = new StringBuffer("");
        
        HashMap<String, String> hmJSPForwardParams =  austin.getGUIContext().getJSPForwardParams();
        
        
        // Example: forward URL `/a.jsp` with params x=1 and y=2 gives `/a.jsp?x=1&y=2`; the order
        // follows `HashMap` iteration, not insertion, and values are appended without URL
        // encoding.
        if (null != hmJSPForwardParams && hmJSPForwardParams.size() > 0) {
        
            int cntr = 0;
            for (Map.Entry<String, String> entry : hmJSPForwardParams.entrySet()) {
                String paramName = entry.getKey();
                String paramValue = entry.getValue();
                // The first parameter gets "?" and each later one "&", tracked by `cntr` rather
                // than by checking the buffer.
                if (cntr == 0) {
                    strBuff.append(new StringBuffer().append("?").append(paramName).append("=").append(paramValue).append("").toString());
                }
                else {
                    strBuff.append(new StringBuffer().append("&").append(paramName).append("=").append(paramValue).append("").toString());
                }
                cntr++;
            } 
        }
                        
        // The query is encoded to UTF-8 bytes and each byte is read back as one ISO-8859-1 char,
        // so a non-ASCII character such as "é" becomes two chars in the URL.
        StringBuffer urlSB = new StringBuffer().append(austin.getGUIContext().getJSPForwardURL())
                                .append(new String(strBuff.toString().getBytes("UTF-8"), "ISO8859-1"));
                                
        // reset the JSPForward settings
        austin.getGUIContext().setJSPForwardURL(null);

// Clears this page's buffered HTML so the forward target starts with an empty response.
out.clear();

        pageContext.forward(urlSB.toString());

        return;
    }

      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
          // Clears buffered output only when the writer is buffered, then hands the error to the
          // page context's standard exception handling.
          if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
          if (pageContext != null) pageContext.handlePageException(t);
      } finally {
        while (!_jsp_tagStack.empty()) {
          ((Tag)_jsp_tagStack.pop()).release();
        }
        // Always returns the page context to the factory, including after forwards and errors.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }}
}
