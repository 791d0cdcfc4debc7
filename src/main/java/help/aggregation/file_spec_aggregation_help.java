/*
 * Serves an HTML help page that explains what a file specification is. The single service method
 * gets or creates a session-scoped context object stored under "ctx". If that context's security
 * check fails, it forwards to the login page. Otherwise it starts performance logging, checks page
 * access, writes the page markup, and in a finally block commits or rolls back the DB context's
 * work and may print a profile link. Afterwards it forwards to any URL recorded on the GUI
 * context. The outer handlers pass errors to the page context and release tags and the page
 * context.
 */
package help.aggregation;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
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
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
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

/**
 * The container calls _jspService once per request. Per-request state lives in that method's
 * locals, so the only state shared between requests is the static init flag and subMenu.
 */
public class file_spec_aggregation_help extends HttpJspBase {

    /**
     * The help page identifier passed to every ctx lookup below: page id, page URL, the
     * Austin-only flag and the current submenu. Changing it changes which access rules and labels
     * apply to this page.
     */
    static int subMenu = ResourceList.HELP_SYSTEM_FILE_SPEC;
    /**
     * The static flag records that _jspx_init has run, so it is called at most once per loaded
     * class.
     */
    public file_spec_aggregation_help( ) { }  private static boolean _jspx_inited = false;
  /**
   * The body is empty, but the service method still calls it once before the first request is
   * handled.
   */
  public final void _jspx_init()  throws org.apache.jasper.runtime.JspException  { }
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/aggregation/file_spec_aggregation_help.jsp#1 $";
    static final String cvsTagName = "$Name$";
    /** 
     * Service method for the page. This method does all of the work of servicing
     * the request, including setting up variables, evaluating expressions and
     * outputting all necessary HTML.
     * 
     * @param request - The servlet request.
     * @param response - The servlet response.
     * @exception java.io.IOException - May be thrown as a result of operations with the servlet context.
     * @exception javax.servlet.ServletException - May be thrown as a result of operations with the servlet context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response) 
      throws java.io.IOException, javax.servlet.ServletException{
        /* Declare and initialize the "well-known" variables... */
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        Object exception = null;
        Stack _jspx_tagStack = new Stack();


        try {
            // The flag is checked again inside the lock so that concurrent first requests cannot
            // both run _jspx_init.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // The content type is set before the page context and its writer are obtained, so the
            // writer uses ISO-8859-1.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments are: no error page, session required, an 8192-character buffer and
            // auto-flush. Because output is buffered, the later out.clear() calls can drop written
            // markup before a forward.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
      out.write("\n\n");
      out.write("\n\n\n\n\n\n\n\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n\n\n");
      out.write("\n\n\n\n\n\n\n\n");
      HTTPUtils.setHttpServletResponseHeadersForHTML(response);
      out.write("\n\n\n\n\n");

  Object parent = null;
  com.ibm.ccd.common.context.AustinContext ctx;
  // Locking on the session stops two concurrent requests in one session from each creating a
  // context and overwriting each other's attribute.
  synchronized (session) {
    ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null){
        boolean makeNew = true;
      {
  	  try
  	  {
  	    // A ClassNotFoundException is rethrown as an InstantiationException, and any other failure
  	    // is wrapped in a ServletException. Both end in the outer catch, which hands them to the
  	    // page context.
  	    ctx = (com.ibm.ccd.common.context.AustinContext)	      Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
  	  }
  	  catch (ClassNotFoundException exc) {throw new InstantiationException(exc.getMessage());}
  	  catch (Exception exc) {throw new ServletException(" Cannot create bean of class "+"com.ibm.ccd.common.context.AustinContext", exc);}
        }
        // Storing the new context in session scope lets later requests in the same session reuse
        // it instead of creating another.
        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
      }
  }
      out.write("\n<html ");

    // The html element gets a right-to-left direction only when the context locale falls in a bidi
    // region.
    if(com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
    {
      out.write(" dir=\"RTL\" ");
    }

      out.write(">\n");

	HttpServletRequest request$ = null;
	// Every later parameter, URI and query-string read goes through this wrapper, not the raw
	// request.
	request$ = new FuzaoRequest(request);
	boolean fEnablePerfPopup = true;
	// This is non-null only when checkString passes the trigo_login parameter through. In that
	// case the context is reinitialized from the request before the validity check, which lets a
	// login arrive with the page request.
	String loginViaTemplate = StringUtils.checkString(request$.getParameter("trigo_login"), null);
		if (null != loginViaTemplate) {
			ctx.initializeContextFromRequest(request$);
		}
	if (!ctx.getSecurityContext().isValid()) {
		// The current URI and query string are kept only for the secure-invoker page or a template
		// login, so the user comes back here after logging in. For example "/p.jsp" with query
		// "a=1" gives "/p.jsp?a=1". In every other case no return URL is stored.
		String forwardUrl = (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != loginViaTemplate) 
			? (request$.getRequestURI() + "?" + request$.getQueryString()) 
			: null;
		ctx.getGUIContext().setJSPForwardURL(forwardUrl);
  out.write("\n");
  // Clearing the buffer before forwarding drops the markup already written. The return skips
  // rendering but still runs the outer finally.
  out.clear();
  pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)+"");
  return;
	} else {
		try {
			// Registration is paired with FuzaoThread.unregisterThread at the end of the finally
			// block, which runs whether rendering succeeds or fails.
			FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
	    	ctx.getPerfLog().reset();
	    	// The perf log is reset, then begun with the label "Page::" plus the page URL. The
	    	// finally block ends it with the same label.
	    	ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
			boolean hasAccess = true;
			// hasAccess stays true only when subMenu equals the no-privilege or sign-out page.
			// Otherwise the security context decides from the action id "<pageId>__view"; for
			// example, page id "HELP_X" is checked as "HELP_X__view".
			hasAccess = !(subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);
			if(!hasAccess) {
				hasAccess = 
					ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(
						ctx.getPageId(subMenu) + "__view"));
			}

			// these pages stay reachable without the view privilege
			boolean denied = !hasAccess && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY  && subMenu != ResourceList.PAGE_OBJ_RENDERER && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP;
				// blockPage is set only for an Austin-only page viewed by a non-Austin context
				// whose page id does not start with "HELP_". indexOf(...) != 0 tests that prefix.
				boolean blockPage = false;
				if ( (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin())
					 ) {
					if(ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
	    				blockPage = true;
	    			}
	    		}
				
	    		// The context is marked invalid only for pages outside the "HELP_" prefix. The
	    		// page still continues to render below.
	    		if( (denied || blockPage == true) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
	    			ctx.setValid(false);
	    		ctx.getGUIContext().setCurrentSubMenu(subMenu);
	    		int companyId = ctx.getCompanyId();
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      // The inline search_text function rejects a null or empty keyword with an alert. Otherwise
      // it upper-cases the keyword and submits search_form, and it returns false so the link does
      // not navigate.
      out.write("\n\n<script>\n" +
              "// check if string has a space in it!\n" +
              "// returns true if sText is a valid string\n" +
              "function isStringValid(sText) {\n" +
              "\tif (sText == null || sText == \"\")\n" +
              "        return false;\n" +
              "\n" +
              "    //    for (var i=0; i<sText.length; i++) {\n" +
              "    //        var c = sText.charAt(i);\n" +
              "    //        if (c == '')\n" +
              "    //            return false;\n" +
              "    //    }\n" +
              "    return true;\n" +
              "}\n" +
              "\n" +
              "function search_text() {\n" +
              "    var f = document.search_form;\n" +
              "    var text = f.input_text.value;\n" +
              "    if (isStringValid(text)) {\n" +
              "        f.input_text.value = text.toUpperCase();\n" +
              "        f.submit();\n" +
              "    }\n" +
              "    else {\n" +
              "        alert(\"Please provide a keyword to perform a search\");;\n" +
              "    }\n" +
              "    return false;\n" +
              "\n" +
              "}\n" +
              "</script>\n" +
              "\n" +
              "      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n" +
              "        <tr>\n" +
              "          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n" +
              "            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n" +
              "              <tr>\n" +
              "\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n" +
              "                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // The header title is the localized help intro message.
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n" +
              "                <td>\n" +
              "<!--\n" +
              "                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n" +
              "                  <tr>\n" +
              "                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n" +
              "                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n" +
              "                    <td valign='middle' width='10' nowrap>\n" +
              "                        <form name='search_form' method=post action='");
      // The search form posts to the help-search page URL resolved through HelpTools for this
      // context.
      out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n" +
              "                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n" +
              "                    </td>\n" +
              "                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n" +
              "\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n" +
              "                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n" +
              "                  </tr>\n" +
              "                </table>\n" +
              "\n" +
              "-->\n" +
              "                </td>\n" +
              "              </tr>\n" +
              "            </table>\n" +
              "<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n" +
              "          </td>\n" +
              "        </tr>\n" +
              "      </table>\n" +
              "<br>");
      // A fixed English explanation of file specifications, written as-is.
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n" +
              "  <tr>\n" +
              "    <td span class=\"subtitle\">\n" +
              "      <br><p>What is a file specification?</p><br>\n" +
              "    </td>\n" +
              "  </tr>\n" +
              "  <tr>\n" +
              "    <td span class=\"body\">\n" +
              "      <p>\n" +
              "It is necessary to provide Trigo with the exact format in which the file will reach it.\n" +
              "Simply put, a file specification defines that, for instance, a file contains one item per line,\n" +
              "that all fields are separated by a TAB character, and that the first entry on every line is the item number,\n" +
              "the second is the price, the third is the unit of measure, and so on.\n" +
              "      </p>\n" +
              "    </td>\n" +
              "  </tr>\n" +
              "</table>\n" +
              "\n");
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
		} catch (Throwable th) {
			// Any rendering failure becomes a script that sends the top window to the static error
			// page, with a locale parameter taken from the user setting (empty if absent). Errors
			// that are not an AustinException are logged. When the configuration value
			// exception_visible is "true" and the context is Austin, the stack trace is shown
			// instead. The finally always prints whichever script results, and the inner catch-all
			// ensures that printing is reached.
			String fallback = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(			UserSettingEnum.LOCALE_ENUM.db,			"DEFAULT_INSTANCE"), "");			String script = 
			"<script language=\"JavaScript\">\n" +			"top.document.location.href = \"" + Tools.getURL(ctx,			ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + fallback + "\"\n" +			"</script>\n";			try {				Logger l = Logger.getLogger("jsp.footer");				if (!(th instanceof AustinException)) {					l.error("Not an AustinException", th);				}				String showexception = Configuration.getValue("exception_visible", "");				if ("true".equals(showexception)					&& ctx.isAustin()) {					CharArrayWriter car = new CharArrayWriter(1000);					PrintWriter pw = new PrintWriter(car);					th.printStackTrace(pw);					script = UtilBean.showError(ctx, car.toString());					pw.close();				}			}catch(Throwable t){}finally { out.println(script);}
		}finally {
	    	try
	    	{
				// The DB context is cleaned before the perf log ends. useTransaction then opens
				// the unit of work in which dump writes the profile; that work is committed at the
				// end or rolled back in the catch.
				ctx.getDBContext().cleanUp();
		    	ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
				ctx.getDBContext().useTransaction();
				int profile_id = ctx.getPerfLog().dump();				
		    	try{
		    		// The profile link appears only when the session holds PERF_POPUP.
		    		// fEnablePerfPopup is set to true above. For example, profile_id 42 gives the
		    		// URL suffix "?profile_id=42".
		    		if(ctx.getSessionContext().getFromSession("PERF_POPUP") != null && fEnablePerfPopup){
		    			String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS);
		    			url += "?profile_id=" + profile_id;
		    			String submitOp = UtilBean.getSubmitButtonJS(ctx,
								  "<b><u> Page Profile </u></b>",
								  "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"",
                                  false,
                                  null);
    		    		
    	    		    out.println(UtilBean.showResult(ctx,
    	    					      	"Profile info for " + profile_id + " ready at " + submitOp));
		    		}
		    	}catch(Throwable t){
					// A failure while showing the link is only logged, so the commit that follows
					// still runs.
					Logger.getLogger("jsp.footer").error("Could not display popup",t);		    		
		    	}
				ctx.getDBContext().commit();
	    	}catch(Throwable t)
	    	{	
	        	ctx.getDBContext().rollback();
				t.printStackTrace();
				Logger.getLogger("jsp.footer").error("Performance: rollback", t);	
	    	} finally {
				// Cleanup runs again whether the commit succeeded or the rollback path was taken.
				ctx.getDBContext().cleanUp();
			}
			// This matches the registerJSP call and is reached after normal rendering and after
			// the error script.
			FuzaoThread.unregisterThread();									
		}	
	}

String strNextJsp = "";
//If the JSP needs to forward to another JSP.
if(null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
	StringBuffer queryString = new StringBuffer("");
	HashMap queryParams = ctx.getGUIContext().getJSPForwardParams();
	if(null != queryParams && queryParams.size() > 0) {
		int i = 0;
		for(Iterator it = queryParams.entrySet().iterator(); it.hasNext();) {
			Map.Entry current = (Map.Entry)it.next();
			String name = (String)current.getKey();
			String value = (String)current.getValue();
			// The first parameter is preceded by "?" and the rest by "&". Names and values are
			// appended as they stand, in HashMap iteration order; for example, {a=1, b=2} may give
			// "?a=1&b=2".
			if(i == 0) {
				queryString.append("?" + name + "=" + value + "");
			}
			else {
				queryString.append("&" + name + "=" + value + "");
			}
			i += 1;
		}
	}
	StringBuffer fullQueryBuffer = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL());
	// The UTF-8 bytes are decoded again as ISO-8859-1, so each byte becomes one char. A two-byte
	// character such as "é" therefore becomes two chars.
	String fullQueryString = new String(queryString.toString().getBytes("UTF-8"), "ISO8859-1");
	fullQueryBuffer.append(fullQueryString);
	strNextJsp = fullQueryBuffer.toString();
	// The forward URL is cleared before forwarding so the next request on this session does not
	// forward again.
	ctx.getGUIContext().setJSPForwardURL(null);
	
  out.clear();
  pageContext.forward(strNextJsp);
  return;
}
      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
      // Buffered page output is discarded before handlePageException, so error output does not
      // follow partial markup.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_tagStack.empty()) ((Tag)_jspx_tagStack.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
}
}
