/*
 * Serves the spell-checker dialog as an HTML page through one request method, `_jspService`. The
 * method first obtains or creates a per-session `AustinContext`. It then sends users with an
 * invalid login to the login page and users without page rights to the no-privilege page.
 * Otherwise it writes localized labels, editor and suggestion controls, and a dictionary selector
 * that lists the chosen lexicon first. Every request that reaches the protected section ends in a
 * finally block that closes the performance log, commits or rolls back the database context and
 * unregisters the thread. A forward URL left in the GUI context is followed after that.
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
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.services.spell.CCDLexicon;
import com.ibm.ccd.services.spell.SpellService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

public class all_spell_checker extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {

	/**
	 * Page identity for this screen: it selects the access checks, the perf-log label, the
	 * registered URL and the current submenu.
	 */
	static int subMenu = ResourceList.PAGE_OBJ_ADM_ALG_MAIN;
    /**
     * Locale in which dictionary names are displayed; it is reassigned from the session context on
     * every request.
     */
    Locale  localeContext = null;

    /**
     * Static flag tested twice around a lock on `this`, so `_jspx_init` runs once before the flag
     * is set.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has no body, so the one-time initialization only sets the flag.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    /**
     * Handles one request from context setup through rendering, cleanup and any deferred forward;
     * every early exit goes through `forward` and `return`.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
			throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;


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
			// Requests a page context with session access, an 8192-byte output buffer and
			// auto-flush on; the later `out.clear()` calls depend on this buffer.
			pageContext = _jspxFactory.getPageContext(this, request, response, "",  true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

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

AustinContext ctx = null;
// Locks the session so two concurrent requests from one session cannot both find no context and
// each store a new bean; the first one stored is reused.
synchronized (session) {
	ctx = (AustinContext) pageContext.getAttribute("ctx", 
				javax.servlet.jsp.PageContext.SESSION_SCOPE);
	if (ctx == null ){
		try {
			ctx = (AustinContext) java.beans.Beans.instantiate(this
					.getClass().getClassLoader(),
					"com.ibm.ccd.common.context.AustinContext");
		} catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(
					" Cannot create bean of class "
							+ "com.ibm.ccd.common.context.AustinContext",
					exc);
		}
		pageContext.setAttribute("ctx", ctx,
				javax.servlet.jsp.PageContext.SESSION_SCOPE);
	}
}

			out.write("\n<html ");
 // Adds `dir="RTL"` to the html tag when the session locale belongs to a bidi region.
 if( com.ibm.ccd.common.util.LocaleUtils.isBidiRegion( ctx.getLocaleContext().getLocale()) ) { 
			out.write(" dir=\"RTL\" ");
 } 
			out.write(">\n");

HttpServletRequest fuzaoRequest = new FuzaoRequest(request);
boolean enforcePageProfilingPopup = true;

// A `trigo_login` parameter causes the context to be reinitialized from this request before the
// validity check.
String authToken = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null);
if (null != authToken) {
    ctx.initializeContextFromRequest(fuzaoRequest);
}   

// An invalid security context sends the request to the login page. The forward URL kept for later
// is non-null only for the secure-invoker page or when a login token was passed, e.g. `/x` with
// query `trigo_login=abc` gives `/x?trigo_login=abc`.
if (!ctx.getSecurityContext().isValid()) {
    String forwardURL  = null;
    if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != authToken)  {
        forwardURL = new StringBuffer()
                .append(fuzaoRequest.getRequestURI())
                .append("?")
                .append(fuzaoRequest.getQueryString())
                .toString();
    }
    ctx.getGUIContext().setJSPForwardURL(forwardURL);
    out.write("\n");
// Clears buffered output so that only the login page reaches the client, and stops this page.
if(true){out.clear();pageContext.forward( ""+Tools.getURL( ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) +"");return;}
}
// start protect
try {
	// Registers the page URL with the thread and starts a fresh perf-log span; the outer finally
	// ends the span and unregisters the thread.
	FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
	ctx.getPerfLog().reset();
	ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
  boolean skipNoAccess = false;
  // Access is granted by view rights on `<pageId>__view` or by the page being one of the listed
  // always-open pages.
  if(subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE
            || subMenu == ResourceList.PAGE_OBJ_SIGN_OUT
            || ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+ "__view"))
            || subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
            || subMenu == ResourceList.PAGE_OBJ_RENDERER
            || subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
            || subMenu == ResourceList.PAGE_OBJ_SIGN_OUT) {
      skipNoAccess = true;
  }
  
  //check austin grants
  boolean skipAustin = false;
  // The Austin check passes unless the page is Austin-only and the user is not Austin.
  if( !ctx.getPageAustinOnlyFlag(subMenu) || ctx.isAustin() ){
  	skipAustin = true;
  }

  // Either failed check marks the context invalid and forwards to the no-privilege page, unless
  // the page id starts with `HELP_` (`indexOf` equals 0).
  if(!skipNoAccess || !skipAustin) {
    if (ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
        ctx.setValid(false);
        out.clear();
        pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
        return;
    }
  }

ctx.getGUIContext().setCurrentSubMenu(subMenu);

ctx.getCompanyId();



			out.write("\n\n");
			out.write("\n");
			out.write("\n\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
// The `localeCtrl` parameter picks the preselected dictionary; without it the `default_locale`
// setting is used.
String localeStr = StringUtils.checkString(fuzaoRequest.getParameter("localeCtrl"), Configuration.getValue("default_locale"));
    // Display names use this locale, so for an English context a `de_DE` lexicon is shown as
    // "German (Germany)".
    localeContext = (ctx.getLocaleContext()).getLocale();
			out.write("\n\n<html>\n  <head>\n    <title>");
			// Each visible label comes from `ctx.getMessage`, so the dialog follows the session's
			// language.
			out.print(ctx.getMessage(ResourceList.SPELL_INFO_SPELLING).toString());
			out.write("</title>\n    <script src=\"/js/modules/utils.js\"></script>\n    <script src=\"/js/includefiles/spell/all_spell_service_jsp_include.jsp\"></script>\n    <script src=\"/js/includefiles/spell/spell_service_jsp_include.jsp\"></script>\n    <script src=\"/js/includefiles/spell/all_spell_ui_jsp_include.jsp\"></script>\n    <script language=\"JavaScript\" src=\"js/AllSpellService.js\"></script>\n    <script language=\"JavaScript\" src=\"js/all_spell_checker_ui.js\"></script>\n    <link rel=\"stylesheet\" type=\"text/css\" href=\"spell_checker.css\">\n  </head>\n\n  <body onload=\"BODY_onload()\" onunload=\"BODY_onunload()\" onkeydown=\"BODY_onkeydown()\">\n    <input type='hidden' name=\"locale\" value=\"");
			// Escaped before being written into the attribute value, since the value comes from a
			// request parameter.
			out.print(localeStr == null ? null : StringUtils.escapeForHTML(localeStr));
			out.write("\"/> \n    <table cellpadding=\"1\" cellspacing=\"1\" id=\"formTable\">\n\n      <!-- editor widget -->\n      <tr>\n        <td>\n          <table cellpadding=\"1\" cellspacing=\"1\">\n            <tr><td align=\"left\" colspan=\"2\"><span class=\"label\">");
			out.print(ctx.getMessage(ResourceList.SPELL_INFO_NOT_IN_DICTIONARY).toString());
			out.write("</span></td></tr>\n            <tr>\n              <td class=\"widget\">\n                <textarea id=\"editorCtrl\" class=\"inputCtrl\" onpaste=\"editorCtrl_onpaste()\" onkeydown=\"editorCtrl_onkeydown()\"></textarea>\n              </td>\n              <td valign=\"top\">\n                <table cellpadding=\"1\" cellspacing=\"1\">\n                  <tr>\n                    <td>\n                      <button accesskey=\"I\" class=\"button\" name=\"ignoreBtn\" onclick=\"ignoreBtn_onclick()\" state=\"ignore\">\n                        <u>I</u>gnore\n                      </button>\n                    </td>\n                  </tr>\n                  <tr>\n                    <td>\n                      <button accesskey=\"G\" class=\"button\" name=\"ignoreAllBtn\" onclick=\"ignoreAllBtn_onclick()\">\n                       ");
			out.print(ctx.getMessage(ResourceList.SPELL_INFO_IGNORE_ALL).toString());
			out.write("\n                      </button>\n                    </td>\n                  </tr>\n\n                  <tr><td><input class=\"button\" disabled=\"false\" type=button name=\"addToDictBtn\" value=\"");
			out.print(ctx.getMessage(ResourceList.SPELL_INFO_ADD_TO_DICTIONARY).toString());
			out.write("\" onclick=\"addToDictBtn_onclick()\"></td></tr>\n                </table>\n              </td>\n            </tr>\n          </table>\n        </td>\n      </tr>\n\n      <!-- suggestions widget -->\n      <tr>\n        <td>\n          <table cellpadding=\"1\" cellspacing=\"1\">\n            <tr><td align=\"left\" colspan=\"2\"><span class=\"label\">");
			out.print(ctx.getMessage(ResourceList.SPELL_INFO_SUGGESTIONS).toString());
			out.write("</span></td></tr>\n            <tr>\n              <td class=\"widget\">\n                <select size=\"10\" id=\"suggestionsCtrl\" class=\"inputCtrl\" onkeydown=\"suggestionsCtrl_onkeydown()\" ondblclick=\"suggestionsCtrl_ondblclick()\">\n                </select>\n              </td>\n              <td valign=\"top\">\n                <table cellpadding=\"1\" cellspacing=\"1\">\n                  <tr>\n                    <td>\n                      <button  accesskey=\"C\" class=\"button\" name=\"changeBtn\" onclick=\"changeBtn_onclick()\">\n                        ");
			out.print(ctx.getMessage(ResourceList.SPELL_INFO_CHANGE).toString());
			out.write("\n                      </button>\n                    </td>\n                  </tr>\n                  <tr>\n                    <td>\n                      <button  accesskey=\"l\" class=\"button\" name=\"changeAllBtn\" onclick=\"changeAllBtn_onclick()\">\n                        ");
			out.print(ctx.getMessage(ResourceList.SPELL_INFO_CHANGE_ALL).toString());
			out.write("\n                      </button>\n                    </td>\n                  </tr>\n                </table>\n              </td>\n            </tr>\n          </table>\n        </td>\n      </tr>\n\n      <tr>\n        <td>\n          <table cellpadding=\"1\" cellspacing=\"1\" >\n            <tr>\n              <td valign=\"bottom\">\n                <table cellpadding=\"1\" cellspacing=\"1\" class=\"widget\">\n                  <tr>\n                    <td align=\"left\">\n                      <span class=\"label\">");
			out.print(ctx.getMessage(ResourceList.SPELL_INFO_DICTIONARY_LANGUAGE).toString());
			out.write("</span>\n                    </td>\n                    <td align=\"right\">\n                      <select name=\"dictCtrl\" id=\"dictCtrl\" class=\"inputCtrl\" onchange=\"dictCtrl_onchange()\">\n                        ");


// the selected dictionary is listed first
String theName = null;
String theValue = null;
// Stops at the lexicon whose escaped locale string equals `localeStr`, leaving its name and value
// for the first option. For lexicons en_US and fr_FR with `localeStr` "fr_FR", the loop stops at
// fr_FR. With no match, the variables hold the last lexicon visited.
Iterator lexicons = SpellService.getLexiconList().iterator();
while (lexicons.hasNext()) {
	Locale locale = ((CCDLexicon) lexicons.next()).getLocale();
    theName = locale.getDisplayName(localeContext);
	theValue = StringUtils.escapeForHTML(locale.toString());
	if (theValue.equals(localeStr)) {
		break;
	}
		
			out.write("\n                        \n                        ");

}
	
			out.write("\n                        <option name=\"");
			out.print(theName);
			out.write("\" value=\"");
			out.print(theValue);
			out.write("\">");
			out.print(theName);
			out.write("</option>\n                        \n                        ");
 
		// Writes the other lexicons and skips the one equal to `localeStr` so it is not listed
		// again. In the example the options come out as fr_FR, then en_US.
		for (CCDLexicon lexicon : (List<CCDLexicon>) SpellService.getLexiconList()) {
			Locale locale = lexicon.getLocale();
			theName = locale.getDisplayName(localeContext);
			theValue = StringUtils.escapeForHTML(locale.toString());
			if (theValue.equals(localeStr)) {
				continue;
			}
		
			out.write("\n                          <option name=\"");
			out.print(theName);
			out.write("\" value=\"");
			out.print(theValue);
			out.write("\">");
			out.print(theName);
			out.write("</option>\n                        ");
			 } 
			out.write("\n                      </select>\n                    </td>\n                  </tr>\n\n                  <tr>\n                    <td align=\"right\" colspan=\"2\">\n                      <input disabled class=button type=button name=\"Options\" value=");
			out.print(ctx.getMessage(ResourceList.SPELL_INFO_OPTIONS).toString());
			out.write(" onclick=\"options_onclick()\">\n                    </td>\n                  </tr>\n                </table>\n              </td>\n              <td align=\"right\" valign=\"bottom\">\n                <table cellpadding=\"1\" cellspacing=\"1\">\n                  <tr><td>\n                      <input class=button type=button name=\"Cancel\" value=");
			out.print(ctx.getMessage(ResourceList.SPELL_INFO_CANCEL).toString());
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
 // end protect
} catch (Throwable t) {
	// Looks up the user's locale setting, falling back to an empty value, so the error page can be
	// shown in that locale.
	String locValue = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"),"");

	// By default the client gets only a script that moves the top window to the static error page.
	String errorScriptText = "<script language=\"JavaScript\">\ntop.document.location.href = \""
			+ Tools.getURL(ctx,
					ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale="
			+ locValue + "\"\n"
			+ "</script>\n";
	try {
		// Exceptions that are not `AustinException`s are logged with their stack trace.
		if (!(t instanceof AustinException)) {
			Logger.getLogger("jsp.footer").error("Not an AustinException", t);              
		}
		// The stack trace replaces the redirect script only when `exception_visible` is "true" and
		// the user is Austin.
		if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin() == true) {
			java.io.CharArrayWriter _tmpWriter = new java.io.CharArrayWriter(1000);
			java.io.PrintWriter _pWriter = new java.io.PrintWriter(_tmpWriter);
			t.printStackTrace(_pWriter);
			errorScriptText = UtilBean.showError(ctx, _tmpWriter.toString());
			_pWriter.close();
		}
	} catch (Throwable t2) {
	} finally {
		// Placed in finally so the error script or trace is written even if logging or formatting
		// throws. The `t2` catch swallows those failures.
		out.println(errorScriptText);
	}

} finally {
	try {		
		// Cleans up the database context first. The perf span is ended before `dump` so the dump
		// includes this page's timing, and `dump` returns the id used as `profile_id` in the popup
		// link.
		ctx.getDBContext().cleanUp();
		ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
		ctx.getDBContext().useTransaction();
		int perfDumpId = ctx.getPerfLog().dump();

		try {
			// The profile link is shown only when the session holds `PERF_POPUP`. A failure here
			// is logged and does not stop the commit below.
			if ((ctx.getSessionContext().getFromSession("PERF_POPUP") != null)
					&& enforcePageProfilingPopup) {
				
				String destinationPage = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + perfDumpId;
				String jsPerfPopupDefinition = "onClick=\"openTrigoPopupWin('" + destinationPage +"'); return false;\"";

				String perfButton = UtilBean.getSubmitButtonJS(ctx,"<b><u> Page Profile </u></b>",jsPerfPopupDefinition, false, null);
				out.println(UtilBean.showResult(ctx,"Profile info for "+perfDumpId+" ready at "+ perfButton));
			}
		} catch (Throwable t2) {
			Logger.getLogger("jsp.footer").error("Could not display popup", t2);
		}
		// end popup
		ctx.getDBContext().commit();
	} catch (Throwable t) {
		// Any failure in ending, dumping or committing rolls back the transaction. The inner
		// finally then cleans up the database context again either way.
		ctx.getDBContext().rollback();
		t.printStackTrace();
		Logger.getLogger("jsp.footer").error("Performance: rollback", t);
	} finally {
		ctx.getDBContext().cleanUp();
	}
    // Runs on every path through the protected section, matching the earlier `registerJSP`.
    FuzaoThread.unregisterThread();
}
// end protect
            if  ((null != ctx) && (null != ctx.getGUIContext()) && (ctx.getGUIContext().isJSPForwardSet()))  {
                StringBuffer params    = new StringBuffer("");
                HashMap      paramMap  = ctx.getGUIContext().getJSPForwardParams();

                if  ((null != paramMap) && (paramMap.size() > 0))  {
                    // The first parameter is prefixed with `?` and the rest with `&`, so `{a=1,
                    // b=2}` gives `?a=1&b=2`. The order follows `HashMap` iteration.
                    int position = 0;
                    for(Map.Entry entry : (Set<Map.Entry>) paramMap.entrySet()) {
                        String encodedName  = (String) entry.getKey();
                        String encodedValue = (String) entry.getValue();
                        if (0 == position) {
                            params.append("?")
                                    .append(encodedName)
                                    .append("=")
                                    .append(encodedValue)
                                    .append("");
                        } else {
                            params.append("&")
                                    .append(encodedName)
                                    .append("=")
                                    .append(encodedValue)
                                    .append("");
                        }
                        position++;
                    }
                }
                // Encodes the query as UTF-8 bytes and reads them back as ISO-8859-1, so each
                // non-ASCII character turns into one character per UTF-8 byte; "é" becomes two
                // characters.
                String url = ctx.getGUIContext().getJSPForwardURL() + new String(params.toString().getBytes("UTF-8"), "ISO8859-1");

                // Clears the stored URL so a later request on this session does not repeat the
                // forward.
                ctx.getGUIContext().setJSPForwardURL(null);
if(true){out.clear();pageContext.forward( url );return;}
            }
			out.write("\n");
			out.write("\n");
			out.write("\n");
        } catch (Throwable t) {
            // Discards unflushed output so the error handling does not append to a partial page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        }
        finally {
        	// Returns the page context to the factory, which happens only if the factory was
        	// obtained.
        	if( _jspxFactory != null ){
            	_jspxFactory.releasePageContext(pageContext);
        	}
		}
    }
}
