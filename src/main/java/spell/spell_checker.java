/*
 * Renders the spell-checker dialog page as HTML for a user whose session context passes the page
 * access check. Each request gets or creates the session's context under a session lock. Users
 * without a valid security context are forwarded to the login page, and users who fail the access
 * check go to the no-privilege page. Otherwise it writes the editor, the suggestion list and the
 * dictionary dropdown, whose markup calls the client-side scripts. Once the access check starts, a
 * finally block closes the performance log and commits or rolls back the database context, and a
 * pending forward URL stored in the GUI context is followed only after that cleanup.
 */
package spell;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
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
import com.ibm.ccd.services.spell.CCDLexicon;
import com.ibm.ccd.services.spell.SpellService;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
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

/**
 * Servlet page bound to one fixed menu entry; its HttpJspBase parent dispatches each request to
 * _jspService.
 */
public class spell_checker extends HttpJspBase {


	/**
	 * Page identifier used for every context lookup on this page: the view-permission id, the page
	 * URL for the perf log and thread registration, and the current submenu. Being static, it is
	 * shared by all instances.
	 */
	static int subMenu = ResourceList.PAGE_OBJ_ADM_ALG_MAIN;
    /**
     * Viewer locale, set from the session context before the dropdown is built and used as the
     * display language for each lexicon's name; for example, a de_DE lexicon shown to an English
     * viewer reads German (Germany).
     */
    Locale localeContext = null;
        
/**
 * Records that _jspx_init has run; it is checked twice around a lock in _jspService so the
 * initializer is called once.
 */
static private boolean _jspx_inited = false;

  /**
   * Initialization hook called once before the first request is served; it does nothing here.
   */
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory factory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    Stack _jspx_TagStack = new Stack();

    try {
      // The unlocked read skips the lock on every later request, and the read inside the lock
      // stops two first requests from both running the initializer.
      if (! _jspx_inited) {
        synchronized (this) {
          if (! _jspx_inited) {
                _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      factory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Creates the page context with session support, an 8192-character output buffer and
      // auto-flush on. The session and out below come from it, and releasePageContext in the
      // outermost finally hands it back.
      pageContext = factory.getPageContext(this, request, response,
			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

out.write ("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n");
out.write("\n");
out.write("\n\n");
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
out.write ("\n\n\n");

        AustinContext austinContext = null;
        int createdInSession7=0;
        // Locking the session stops two concurrent requests of the same session from each creating
        // a context and overwriting the other's attribute.
        synchronized (session) {

austinContext = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
if (austinContext == null) {
    createdInSession7=1;
	try {
	    // When the session has no context, one is created through Beans.instantiate with this
	    // class's loader and stored under ctx so later requests reuse it. A missing class becomes
	    // an InstantiationException and any other failure a ServletException; both reach the
	    // outermost catch and handlePageException.
	    austinContext = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
	} catch (java.lang.ClassNotFoundException exc) {
	throw new InstantiationException(exc.getMessage());
	} catch (Exception exc) {
	throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext" , exc);
	}
pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
}

}
	out.write("\n<html ");
// For a bidirectional-script viewer locale the root element gets dir=RTL, so the browser lays the
// page out right to left.
if (LocaleUtils.isBidiRegion (austinContext.getLocaleContext().getLocale())) { 
 out.write(" dir=\"RTL\" ");
 } 
 out.write(">\n");
	HttpServletRequest requestParam = null;
	// Every parameter below is read through this FuzaoRequest wrapper, not the raw request.
	requestParam = new FuzaoRequest(request);
       boolean RequiresPopupPageTimer=true;

// When a trigo_login parameter is present, the context is initialised from the request before the
// security check below, so that check sees the result.
String isTrigoLogin = StringUtils.checkString(requestParam.getParameter("trigo_login"), null);

if (null != isTrigoLogin) {
	austinContext.initializeContextFromRequest(requestParam);
}

if (!austinContext.getSecurityContext().isValid()) {	
    	// The user is not logged in; redirect to the login page.

	  String requestedPage = (ResourceList.PAGE_OBJ_SECURE_INVOKER == subMenu) ||  (null!=isTrigoLogin) ? 
				 (requestParam.getRequestURI() + "?" + requestParam.getQueryString()) :
				 null;

	// Stores the page to return to after login: the full URI plus query when trigo_login is
	// present or the page is the secure invoker, otherwise null, which clears any earlier target.
	// Because this branch returns before the try block, no thread registration or perf logging
	// happens for the request.
	austinContext.getGUIContext().setJSPForwardURL(requestedPage);	
	
     out.write ("\n");
	// Drops the HTML buffered so far; a forward after the response has been committed would fail.
	out.clear();	
	pageContext.forward (Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN)+"");
	return;
} else { // start for security context valid

try {
	// Registers the page for this thread and restarts the perf log; the finally below ends the log
	// under the same Page:: label and unregisters the thread.
	FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
    austinContext.getPerfLog().reset();
    austinContext.getPerfLog().begin ("Page::"+austinContext.getPageURL(subMenu));

    // The page is viewable when it is one of the listed exempt pages, or when the user holds the
    // permission built from the page id plus __view; for a page id X, that is the action id of
    // X__view.
    boolean validPage = subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE ||
    									  subMenu == ResourceList.PAGE_OBJ_SIGN_OUT ||	
                                          austinContext.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu) + "__view")) || 
    									  subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY ||
                                          subMenu == ResourceList.PAGE_OBJ_RENDERER ||
                                          subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP ||
                                          subMenu == ResourceList.PAGE_OBJ_SIGN_OUT;
    // An access error also covers a page flagged as Austin-only when the context is not Austin.
    boolean accessError = !validPage |
                 (austinContext.getPageAustinOnlyFlag(subMenu) && !austinContext.isAustin());
	// Perform this check only for non-help pages	
    if (accessError && austinContext.getPageId(subMenu).indexOf("HELP_")!=0) {
			// Only pages whose id does not start with HELP_ are blocked. A blocked page marks the
			// context invalid and forwards to the no-privilege page. The return still runs the
			// finally below, so the perf log is closed and the transaction committed, but the
			// page-forwarding block after it is skipped.
			austinContext.setValid(false);
			out.clear();
			pageContext.forward(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
			return;
    }
    austinContext.getGUIContext().setCurrentSubMenu(subMenu);
	austinContext.getCompanyId();





out.write("\n\n");
out.write("\n");
out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");

// Retrieve the locale from the request
String locale = StringUtils.checkString(requestParam.getParameter("localeCtrl"), Configuration.getValue("default_locale"));

// Get the locale for dropdown display
localeContext = austinContext.getLocaleContext().getLocale();





// The request locale comes from localeCtrl, with the configured default_locale passed as the
// fallback. It chooses which dictionary is listed first and is echoed into the hidden locale
// field.
out.write("\n\n<html>\n  <head>\n    <title>");
// Each visible label is fetched from the context's message catalogue, so the text follows the
// viewer's locale.
out.print( austinContext.getMessage(ResourceList.SPELL_INFO_SPELLING).toString());
out.write("</title>\n    <script src=\"/js/modules/utils.js\"></script>\n    <script src=\"/js/includefiles/");
out.print("spell");
out.write("/spell_service_jsp_include.jsp\"></script>\n    <script src=\"/js/includefiles/");
out.print("spell");
out.write("/spell_ui_jsp_include.jsp\"></script>\n    <script language=\"JavaScript\" src=\"js/SpellService.js\"></script>\n    <script language=\"JavaScript\" src=\"js/spell_checker_ui.js\"></script>\n    <link rel=\"stylesheet\" type=\"text/css\" href=\"spell_checker.css\">\n  </head>\n\n  <body onload=\"BODY_onload()\" onunload=\"BODY_onunload()\" onkeydown=\"BODY_onkeydown()\">\n    <input type='hidden' name=\"locale\" value=\"");
// The locale comes from the request, so it is HTML-escaped before it goes into the attribute
// value.
out.print(locale != null ? StringUtils.escapeForHTML(locale) : locale);
out.write("\"/> \n    <table cellpadding=\"1\" cellspacing=\"1\" id=\"formTable\">\n\n      <!-- editor widget -->\n      <tr>\n        <td>\n          <table cellpadding=\"1\" cellspacing=\"1\">\n            <tr><td align=\"left\" colspan=\"2\"><span class=\"label\">");
out.print( austinContext.getMessage(ResourceList.SPELL_INFO_NOT_IN_DICTIONARY).toString());
out.write("</span></td></tr>\n            <tr>\n              <td class=\"widget\">\n                <textarea id=\"editorCtrl\" class=\"inputCtrl\" onpaste=\"editorCtrl_onpaste()\" onkeydown=\"editorCtrl_onkeydown()\"></textarea>\n              </td>\n              <td valign=\"top\">\n                <table cellpadding=\"1\" cellspacing=\"1\">\n                  <tr>\n                    <td>\n                      <button accesskey=\"I\" class=\"button\" name=\"ignoreBtn\" onclick=\"ignoreBtn_onclick()\" state=\"ignore\">\n                        <u>I</u>gnore\n                      </button>\n                    </td>\n                  </tr>\n                  <tr>\n                    <td>\n                      <button accesskey=\"G\" class=\"button\" name=\"ignoreAllBtn\" onclick=\"ignoreAllBtn_onclick()\">\n                       ");
out.print(austinContext.getMessage(ResourceList.SPELL_INFO_IGNORE_ALL).toString());
out.write("\n                      </button>\n                    </td>\n                  </tr>\n\n                  <tr><td><input class=\"button\" disabled=\"false\" type=button name=\"addToDictBtn\" value=\"");
out.print(austinContext.getMessage(ResourceList.SPELL_INFO_ADD_TO_DICTIONARY).toString());
out.write("\" onclick=\"addToDictBtn_onclick()\"></td></tr>\n                </table>\n              </td>\n            </tr>\n          </table>\n        </td>\n      </tr>\n\n      <!-- suggestions widget -->\n      <tr>\n        <td>\n          <table cellpadding=\"1\" cellspacing=\"1\">\n            <tr><td align=\"left\" colspan=\"2\"><span class=\"label\">");
out.print( austinContext.getMessage(ResourceList.SPELL_INFO_SUGGESTIONS).toString());
out.write("</span></td></tr>\n            <tr>\n              <td class=\"widget\">\n                <select size=\"10\" id=\"suggestionsCtrl\" class=\"inputCtrl\" onkeydown=\"suggestionsCtrl_onkeydown()\" ondblclick=\"suggestionsCtrl_ondblclick()\">\n                </select>\n              </td>\n              <td valign=\"top\">\n                <table cellpadding=\"1\" cellspacing=\"1\">\n                  <tr>\n                    <td>\n                      <button  accesskey=\"C\" class=\"button\" name=\"changeBtn\" onclick=\"changeBtn_onclick()\">\n                        ");
out.print(austinContext.getMessage(ResourceList.SPELL_INFO_CHANGE).toString());
out.write("\n                      </button>\n                    </td>\n                  </tr>\n                  <tr>\n                    <td>\n                      <button  accesskey=\"l\" class=\"button\" name=\"changeAllBtn\" onclick=\"changeAllBtn_onclick()\">\n                        ");
out.print(austinContext.getMessage(ResourceList.SPELL_INFO_CHANGE_ALL).toString());
out.write("\n                      </button>\n                    </td>\n                  </tr>\n                </table>\n              </td>\n            </tr>\n          </table>\n        </td>\n      </tr>\n\n      <tr>\n        <td>\n          <table cellpadding=\"1\" cellspacing=\"1\" >\n            <tr>\n              <td valign=\"bottom\">\n                <table cellpadding=\"1\" cellspacing=\"1\" class=\"widget\">\n                  <tr>\n                    <td align=\"left\">\n                      <span class=\"label\">");
out.print( austinContext.getMessage(ResourceList.SPELL_INFO_DICTIONARY_LANGUAGE).toString());
out.write("</span>\n                    </td>\n                    <td align=\"right\">\n                      <select name=\"dictCtrl\" id=\"dictCtrl\" class=\"inputCtrl\" onchange=\"dictCtrl_onchange()\">\n                        ");

                        // These hold the name and value left by the first loop, which become the
                        // single option written right after it.
                        String lexLocaleName = null;
                        String lexLocaleValue = null;

                            // Find the selected locale to put it on top of the combo box;
                            // if none matches, the last lexicon is used
                            List dictLocaleList = SpellService.getLexiconList();
                            Iterator selected = dictLocaleList.iterator();

                            // The first pass walks the lexicon list until a lexicon's locale
                            // string equals the request locale. Example: with lexicons en_US,
                            // de_DE and fr_FR and locale de_DE, the loop stops at de_DE, so German
                            // is the first option.
                            while (selected.hasNext()) {
							    Locale lexLocale1 = ((CCDLexicon) selected.next()).getLocale();
							    lexLocaleName = lexLocale1.getDisplayName(localeContext);
                                lexLocaleValue = StringUtils.escapeForHTML(lexLocale1.toString());

                                // Compares the escaped locale string, such as en_US, with the
                                // request value.
                                if (lexLocaleValue.equals(locale)) {
                                    break;
                                }
                        
out.write("\n                        \n                        ");

                            }
                        
out.write("\n                        <option name=\"");
out.print(lexLocaleName);
out.write("\" value=\"");
out.print(lexLocaleValue);
out.write("\">");
out.print(lexLocaleName);
out.write("</option>\n                        \n                        ");
 
                             
                            // The second pass writes the lexicons in list order and skips the one
                            // matching the request locale, since it was already written first. In
                            // the example above this writes en_US and then fr_FR after de_DE.
                            Iterator i = SpellService.getLexiconList().iterator();
							CCDLexicon       lex = null;

                            while (i.hasNext()) {
                            
							    lex = (CCDLexicon) i.next();

                                Locale lexLocale = lex.getLocale();

		                        lexLocaleName = lexLocale.getDisplayName(localeContext);
                                lexLocaleValue = StringUtils.escapeForHTML(lexLocale.toString());

                                if (lexLocaleValue.equals(locale)) {
                            	    continue;
                                }
                        
out.write("\n                          \t<option name=\"");
out.print(lexLocaleName);
out.write("\" value=\"");
out.print(lexLocaleValue);
out.write("\">");
out.print(lexLocaleName);
out.write("</option>\n                        ");
 
							}
                        
out.write("\n\n                      </select>\n                    </td>\n                  </tr>\n\n                  <tr>\n                    <td align=\"right\" colspan=\"2\">\n                      <input disabled class=button type=button name=\"Options\" value=");
out.print(austinContext.getMessage(ResourceList.SPELL_INFO_OPTIONS).toString());
out.write(" onclick=\"options_onclick()\">\n                    </td>\n                  </tr>\n                </table>\n              </td>\n              <td align=\"right\" valign=\"bottom\">\n                <table cellpadding=\"1\" cellspacing=\"1\">\n                  <tr><td>\n                      <input class=button type=button name=\"Cancel\" value=");
out.print( austinContext.getMessage(ResourceList.SPELL_INFO_CANCEL).toString());
out.write(" onclick=\"cancel_onclick()\">\n                  </tr></td>\n                </table>\n              </td>\n            </tr>\n          </table>\n        </td>\n      </tr>\n    </table>\n  </body>\n</html>\n\n");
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

	} catch (Throwable e) {
	    // Any failure while rendering becomes a script that sends the top window to the static
	    // error page. The user's stored locale setting, passed through checkString with an empty
	    // default, is added as the locale parameter.
	    String localeStr = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"), "");
	    String sExMsg =      "<script language=\"JavaScript\">\n" + 
				"top.document.location.href = \"" + Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + localeStr + "\"\n" + 
				"</script>\n" ;
try {
        
        // Do not log 'normal' Austin exceptions
        if (!(e instanceof AustinException)) {
            // Only exceptions that are not AustinException are logged, under the jsp.footer
            // logger.
            Logger.getLogger("jsp.footer").error("Not an AustinException", e);
	    }
            

        // When exception_visible is set to true and the context is Austin, the redirect script is
        // replaced by UtilBean.showError markup that holds the full stack trace.
        if ("true".equals(Configuration.getValue("exception_visible","")) &&
			    austinContext.isAustin()) {
		    // If debug, then print out the stack trace also.
		    CharArrayWriter stackPrint = new CharArrayWriter(1000);
		    PrintWriter pw = new PrintWriter(stackPrint);
		    // The trace is written into an in-memory buffer that starts at 1000 characters and
		    // grows as needed.
		    e.printStackTrace(pw);
                    sExMsg = UtilBean.showError(austinContext, stackPrint.toString());
                    pw.close();
	    }
} catch (Throwable e1) { // Just in case we have trouble with the exception writer
} finally {
	    // sExMsg was assigned before the inner try, so the redirect script is still printed if
	    // building the stack-trace message fails.
	    out.println(sExMsg);
}
	} finally {
// Cleanup order: clear the DB context, end the perf log entry, switch to a transaction, dump the
// log to get its profile id, optionally show the profile link, then commit. Any failure rolls back
// instead, and cleanUp runs again in every case.
try {
		austinContext.getDBContext().cleanUp();
		austinContext.getPerfLog().end ("Page::"+austinContext.getPageURL(subMenu));
		austinContext.getDBContext().useTransaction();
		// The id returned by dump becomes the profile_id parameter of the analysis link; for id 42
		// the link ends in ?profile_id=42.
		int profile_id = austinContext.getPerfLog().dump();
	try { // to display the performance log
		Object popup = austinContext.getSessionContext().getFromSession ("PERF_POPUP");
		// The link is shown only when the session holds a PERF_POPUP entry, since
		// RequiresPopupPageTimer is always true on this page. A failure here is logged and does
		// not prevent the commit.
		if (popup!=null && RequiresPopupPageTimer) {
			String profile_link = Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)+"?profile_id="+profile_id;
			String profile_button = UtilBean.getSubmitButtonJS(austinContext, "<b><u> Page Profile </u></b>",             
							 	 "onClick=\"openTrigoPopupWin('"+profile_link+"'); return false;\"", false, null);
			out.println(UtilBean.showResult(austinContext,"Profile info for " + profile_id + " ready at " + profile_button));
		}
	} catch (Throwable e) {
		Logger.getLogger("jsp.footer").error("Could not display popup", e);
	}
		austinContext.getDBContext().commit();
	} catch (Throwable e) {
		austinContext.getDBContext().rollback();
		e.printStackTrace();
		Logger.getLogger("jsp.footer").error("Performance: rollback", e);
	} finally {
		austinContext.getDBContext().cleanUp();
	}
		// Pairs with the registerJSP call at the start of the try and runs after the database
		// cleanup.
		FuzaoThread.unregisterThread();	
	}
//---------- begin code for page forwarding ------------ //
if ((null != austinContext) && (null != austinContext.getGUIContext())) {
        if (austinContext.getGUIContext().isJSPForwardSet()) {
                 // forward with url parameters
                StringBuffer url_params = new StringBuffer("");
                HashMap jspForwardParams = austinContext.getGUIContext().getJSPForwardParams();
                if ((null != jspForwardParams) && (jspForwardParams.size() > 0)) {
                        // Parameters are joined in HashMap iteration order, the first prefixed
                        // with ? and the rest with &; for example, {a=1, b=2} may give ?a=1&b=2.
                        int counter = 0;
                        Iterator i = jspForwardParams.entrySet().iterator();
                        while (i.hasNext()) {
                                Map.Entry me = (Map.Entry) i.next();
                                String param_key = (String) me.getKey();
                                String param_value = (String) me.getValue();
                                if (counter == 0) {
                                        url_params.append("?" + param_key + "=" + param_value + "");
                                } else {
                                        url_params.append("&" + param_key + "=" + param_value + "");
                                }
                                counter++;
                        }
                }
                // reinterpret the UTF-8 bytes of the parameters as ISO8859-1 characters
                String strUrl = austinContext.getGUIContext().getJSPForwardURL() +
                                new String(url_params.toString().getBytes("UTF-8"),"ISO8859-1");

                // Example of the byte reinterpretation above: the value é, two bytes in UTF-8,
                // arrives as the two characters Ã©. Clearing the stored URL stops a later request
                // from forwarding there again.
                austinContext.getGUIContext().setJSPForwardURL(null); // reset the forward url in context

	out.clear();	
	pageContext.forward (strUrl+"");
        return;
	}
}

//--------- end of code for page forwarding ---------- //




out.write ("\n");
out.write ("\n");
 }//end of if security is valid 


out.write ("\n");
} catch(Throwable tt){
    // Any uncaught failure, including one from a forward, discards the unflushed output and hands
    // the error to the page-exception handling of the page context.
    if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(tt);
} finally {
        // Releases any tag handlers left on the stack and returns the page context to the factory;
        // this runs on every path, including the early returns.
        while (!_jspx_TagStack.empty())
            ((Tag)(_jspx_TagStack.pop())).release();
    if (factory != null) factory.releasePageContext(pageContext);
}
  }
}
