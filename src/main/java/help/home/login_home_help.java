/*
 * Serves a static help page on logging in, as HTML, after making sure the session holds a context
 * object and that its security context is valid. A request sets up the page context, then looks up
 * or creates the session's context. If the user is not logged in, it forwards to the login page.
 * Otherwise it records the page in the performance log, checks page access, then writes the help
 * markup. Once rendering starts, any throwable becomes an error-page redirect script, and a
 * finally block closes the performance log, commits or rolls back the database context and
 * unregisters the thread. A forward URL left in the GUI context is then followed, with its stored
 * parameters appended.
 */
package help.home;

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

public class login_home_help extends HttpJspBase
{
/**
 * Page identifier used to derive the page URL, the page id, the access checks and the current sub
 * menu; it is static, so every instance of this class reads the same value.
 */
static int subMenu  = ResourceList.HELP_SYSTEM_LOGIN;
static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/home/login_home_help.jsp#1 $";
static final String cvsTagName = "$Name$";
/**
 * Guards the one-time call to _jspx_init through the double-checked block below; the second test
 * inside the lock stops two threads that both saw false from running init twice.
 */
private static boolean _jspx_inited = false;

public final void _jspx_init() throws JspException
  {
  }
public void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    // Nothing in this method pushes onto this stack, so the release loop in the final finally
    // finds it empty.
    Stack _jspx_pageContext2StartTags = new Stack();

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
      response.setContentType("text/html;charset=ISO-8859-1");
      // The 8192-character buffer with autoflush lets out.clear() before each forward discard what
      // was already written, but only while nothing has been flushed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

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

// set HTTP HTML headers
HTTPUtils.setHttpServletResponseHeadersForHTML(response);

out.write("\n\n");
out.write("\n\n\n");
 AustinContext ctx = null; 

// Locking the session makes the lookup and the store of the context one step, so concurrent
// requests in the same session share a single context instead of each creating one.
synchronized (session) {
	ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
	if (ctx == null){	
		try {
			// Beans.instantiate uses this class's loader and either deserializes a saved bean or
			// calls the no-argument constructor.
			ctx = (com.ibm.ccd.common.context.AustinContext)Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
		}
		catch (ClassNotFoundException exc) {
			// This checked exception is not caught here; it reaches the outer catch at the end of
			// the method and goes to handlePageException.
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc); 
		}
		pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
	}
}

out.write("\n");
out.write("<html ");
 // Marks the whole document right-to-left when the context locale belongs to a bidi region.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) 
{ 
out.write(" dir=\"RTL\" ");
 } 
out.write(">\n");


// Every later parameter and URI read goes through this wrapper rather than the raw request.
HttpServletRequest req = new FuzaoRequest(request);

boolean isCritical = true;

// Reinitialization runs before the validity test below, so the test sees the context as rebuilt
// from this request.
String newloginkey = StringUtils.checkString(req.getParameter("trigo_login"), null);
if (null != newloginkey) {
	ctx.initializeContextFromRequest(req);
}

if (!ctx.getSecurityContext().isValid()) {

	String loginUrl = null;
	// The page to return to after login is kept only for the secure invoker page or a request
	// carrying trigo_login; otherwise null is stored, clearing any earlier return URL. For query
	// a=1 the stored URL is the request URI followed by "?a=1".
	if(ResourceList.PAGE_OBJ_SECURE_INVOKER == subMenu || null != newloginkey) {
		loginUrl = req.getRequestURI() + "?" + req.getQueryString();
	}
	ctx.getGUIContext().setJSPForwardURL(loginUrl);

out.write("\n");
 
	// Drops the html tag already buffered so the login page starts an empty response; the return
	// also skips the performance and database bookkeeping below.
	out.clear();
	pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
	return;
}
try {
	// Paired with unregisterThread in the finally block, which runs once this try has been
	// entered.
	FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
	// The label passed to begin must match the one passed to end in the finally block so both
	// calls close the same entry.
	ctx.getPerfLog().reset();
	ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

	// True only when subMenu is none of the listed pages and the user lacks the view action for
	// the page; for page id "X" the action looked up is "X__view".
	boolean pageNoAccess =
	(subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE)
	&& (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
	&& (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view")))
	&& (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
	&& (subMenu != ResourceList.PAGE_OBJ_RENDERER)
	&& (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
	&& (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

	boolean pageAustinOnly =
	ctx.getPageAustinOnlyFlag(subMenu) && (!ctx.isAustin());

	// indexOf equal to 0 means the page id starts with "HELP_", so help pages never invalidate the
	// context even when access is denied.
	if ((pageNoAccess || pageAustinOnly) && ctx.getPageId(subMenu).indexOf("HELP_")!=0)
	{
		ctx.setValid(false);
	}


	ctx.getGUIContext().setCurrentSubMenu(subMenu);


	ctx.getCompanyId();

out.write("\n\n");
out.write("\n");
out.write("\n");
// The embedded script rejects only null or empty keywords; a keyword made of spaces passes, and
// the text is upper-cased before the form is submitted.
out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><p>How can I login to Trigo?</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\nTrigo is a web-based application. It can be accessed through a Browser. To start using Trigo,\nsimply type <a href=\"http://www.product.example/\">http://www.product.example/</a> in your browser and click on Customer Login\non the upper-right portion of the page.\n<br>\n<br>\nUpon seeing the login screen, enter the username and password you have been provided with, and your supplier company\ncode.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
catch (Throwable th) {
	{
		
		// The locale falls back to an empty string when the user setting is missing, so the error
		// URL always carries a locale parameter.
		String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
		String jsToWrite = "";
		jsToWrite = "<script language=\"JavaScript\">\n";
		// Navigating top rather than this frame replaces the whole window with the static error
		// page.
		jsToWrite += "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) +"?locale=" + locale + "\"\n";
		jsToWrite += "</script>\n";

		try {
			// Only throwables that are not AustinException are logged here.
			if (!(th instanceof AustinException)){
				Logger.getLogger("jsp.footer").error("Not an AustinException",th);
			}
			// The stack trace replaces the redirect script only when the configuration value is
			// exactly "true" and ctx.isAustin() holds.
			if("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
				CharArrayWriter cw = new CharArrayWriter(1000);
				PrintWriter w = new PrintWriter(cw);
				th.printStackTrace(w);

				String temp=cw.toString();		
				jsToWrite = UtilBean.showError(ctx, temp);
				w.close();
			}
		}
		catch (Throwable e) {
		}
		finally{
			// This runs even if logging or trace formatting failed, since those failures are
			// swallowed above; in that case the default redirect script is written.
			out.println(jsToWrite);
		}
	}
}
finally {
	try {
		// Cleans up before the log entry is closed and a transaction is opened for storing the
		// profile, which is then committed, or rolled back if any step fails.
		ctx.getDBContext().cleanUp();
		ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
		ctx.getDBContext().useTransaction();
		// The returned id is what the profile popup link below points to.
		int profile_id = ctx.getPerfLog().dump();

		try {
			// isCritical is never changed from true here, so only the session's PERF_POPUP entry
			// decides whether the profile link is shown.
			if ((ctx.getSessionContext().getFromSession("PERF_POPUP") != null) && isCritical) {
				String profileUrl = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) 
					+ "?profile_id=" + profile_id;
					String label = "<b><u> Page Profile </u></b>";
					String result = UtilBean.getSubmitButtonJS(ctx, label, "onClick=\"openTrigoPopupWin('" + profileUrl + "'); return false;\"", false, null);
					result = "Profile info for " + profile_id + " ready at " + result;
					out.println(UtilBean.showResult(ctx, result));
			}
		}
		catch (Throwable t_popup) {
			// A popup failure is logged but still lets the profile be committed.
			Logger.getLogger("jsp.footer").error("Could not display popup", t_popup);
		}

		ctx.getDBContext().commit();
	}
	catch (Throwable rb_th) {
		ctx.getDBContext().rollback();
		rb_th.printStackTrace();
		Logger.getLogger("jsp.footer").error("Performance: rollback", rb_th);
	}
	finally {
		// Cleanup runs whether the commit succeeded or the rollback ran.
		ctx.getDBContext().cleanUp();
	}
	FuzaoThread.unregisterThread();
}
 
	// A forward set on the GUI context during rendering is followed here. Stored parameters become
	// a query string, "?" before the first pair and "&" before the rest, in HashMap iteration
	// order, with keys and values appended as they are: {a=1, b=2} gives "?a=1&b=2" or "?b=2&a=1".
	if(null != ctx && null != ctx.getGUIContext() 
		&& ctx.getGUIContext().isJSPForwardSet()) 
	{
		StringBuffer parameterString = new StringBuffer("");
		
		HashMap paramsHashMap = ctx.getGUIContext().getJSPForwardParams();
		if(null != paramsHashMap && paramsHashMap.size() > 0) {
			String tmpKey, tmpParam;
			Set entrySet = paramsHashMap.entrySet();
			int counter = 0;
			for (java.util.Iterator iter = entrySet.iterator(); iter.hasNext();) {
				Map.Entry mapEntry = 
					(Map.Entry)iter.next();
				tmpKey = (String)mapEntry.getKey();
				tmpParam = (String)mapEntry.getValue();
				if(counter == 0) {
					parameterString.append("?" + tmpKey + "=" + tmpParam + "");					
				}
				else {
					parameterString.append("&" + tmpKey + "=" + tmpParam + "");
				}
				counter++;	
			}	
		}
		
		// The UTF-8 bytes are reread as ISO-8859-1, one character per byte, so "é" (bytes C3 A9)
		// becomes the two characters "Ã©".
		String jspForwardURL = ctx.getGUIContext().getJSPForwardURL() 
			+ new String(parameterString.toString().getBytes("UTF-8"),"ISO8859-1");
		// Clearing the URL stops a later request in the same session from repeating this forward.
		ctx.getGUIContext().setJSPForwardURL(null);

		out.clear();
		pageContext.forward(jspForwardURL);
		return;
	}
out.write("\n");
out.write("\n");
out.write("\n");

    } catch (Throwable t) {
      // Buffered page output is discarded before the throwable goes to handlePageException.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_pageContext2StartTags.empty()) {
          ((Tag) _jspx_pageContext2StartTags.pop()).release();
      }
      // Returns the page context to the factory whether the page finished, forwarded or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
