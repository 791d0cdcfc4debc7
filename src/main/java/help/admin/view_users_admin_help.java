/*
 * Serves a static help page describing how to view a company's users, as an HTML-producing
 * servlet. Each request gets or creates an AustinContext kept in the session, then checks login
 * state and view privilege for the help page identified by subMenu. An invalid user is forwarded
 * to the login page. Otherwise the page writes the help header and body, wrapped in performance
 * logging and a thread registration that the finally block always ends and commits. A forward URL
 * queued on the GUI context during the request is followed last.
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

public class view_users_admin_help extends HttpJspBase {


   
	/**
	 * Page identifier used for the privilege lookup, the page URL, the performance log label and
	 * the GUI context's current sub-menu; being static, every request to this page shares it.
	 */
	static int subMenu = ResourceList.HELP_SYSTEM_VIEW_USERS;
	static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/admin/view_users_admin_help.jsp#1 $";
	static final String cvsTagName = "$Name$";
  
   public view_users_admin_help( ) {
   }
   /**
    * Records whether _jspx_init has run; it is checked once without the lock and again inside it,
    * so initialization runs once even when the first requests arrive together.
    */
   private static boolean _jspx_inited = false;

   public final void _jspx_init() throws JspException {
   }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Stack _jspx_tags = new Stack();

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
      // Arguments are: no error page URL, session required, an 8192-character output buffer and
      // autoflush on; the buffer lets out.clear() later discard written HTML before a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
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

	AustinContext ctx=null;

			// Locking the session means two concurrent requests from one session create at most
			// one AustinContext between them.
			synchronized(session) {
				ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
				if (ctx == null){
					try {
						// Beans.instantiate loads the class through this servlet's class loader
						// and calls its no-argument constructor.
						ctx= (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
					} catch (ClassNotFoundException exc) {
						// InstantiationException is not a ServletException, so it reaches the
						// outer catch and goes to handlePageException rather than out of the
						// method directly.
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
					}

					// Stored in session scope, so later requests in the same session reuse this
					// context and its login state.
					pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
				}

			}


      out.write("\n<html ");

     		// Right-to-left regions get dir="RTL" on the html element; every other locale gets no
     		// dir attribute.
     		if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
     		    out.write(" dir=\"RTL\" ");
    	 	 }
     		

      out.write(">\n");

	// The wrapped request is used for the login parameter, the login initialization and the return
	// URL below; the raw request still feeds the page context.
	HttpServletRequest req = new FuzaoRequest(request);

	// enables the performance profile popup in the footer
	boolean profile = true;

	// Check if this is a login
	String param = StringUtils.checkString( req.getParameter("trigo_login"), null );
	// If it is a login request, try to perform login
	if (null != param) {
		// Only a request carrying a non-null trigo_login parameter re-initializes the context,
		// which can make the security context valid before the check below.
		ctx.initializeContextFromRequest(req);
	}

	// Now check if we have a valid user
	if (ctx.getSecurityContext().isValid() == false) {
			String url = null;
			
			// The return URL is kept only for the secure-invoker page or a login attempt. For
			// example, a login request to this page saves "requestURI?queryString"; any other
			// invalid request stores null.
			if(!(subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER ||  null!=param))
				url =  null;
			else
				url =new StringBuffer().append(req.getRequestURI()).append("?").append(req.getQueryString()).toString();

			ctx.getGUIContext().setJSPForwardURL( url );

      out.write("\n");
	

	// Drops the HTML already buffered so the forward can replace the response; return then skips
	// the inner try, and the outer finally still releases the page context.
	out.clear();
	pageContext.forward(new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());

	return;
         }
         try {
	// Paired with FuzaoThread.unregisterThread in the finally block below, so the registration
	// ends even when page output throws.
	FuzaoThread.registerJSP( ctx.getPageURL( subMenu ) );
   

    ctx.getPerfLog().reset();
    // The label "Page::" plus the page URL must match the one passed to end() in the finally
    // block.
    ctx.getPerfLog().begin(new StringBuffer().append("Page::").append(ctx.getPageURL( subMenu )).toString());

	boolean noPrivilege = false;
	if (subMenu!=ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu!=ResourceList.PAGE_OBJ_SIGN_OUT)
	noPrivilege = !ctx.getSecurityContext().hasAccess( ObjectActionInfo.getObjectActionId(new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString()) ); 
	
	// these pages are never denied
	if (subMenu==ResourceList.PAGE_OBJ_ADM_EFF_COMPANY || subMenu==ResourceList.PAGE_OBJ_RENDERER
		|| subMenu==ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP|| subMenu==ResourceList.PAGE_OBJ_SIGN_OUT) noPrivilege=false;


	// Access is also denied when the page is flagged Austin-only and the context is not Austin.
	boolean austinOnlyDenied = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
	boolean accessDenied = noPrivilege || austinOnlyDenied;

	// mark the context invalid if access is denied, except on help pages
	if ((accessDenied && ctx.getPageId(subMenu).indexOf("HELP_") != 0 )) ctx.setValid(false);
    
    //store the sub-menu in the GUIContext
	ctx.getGUIContext().setCurrentSubMenu(subMenu);

	ctx.getCompanyId();

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      out.print (ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      // This search form sits inside an HTML comment, so the browser does not show it although its
      // action URL is still computed.
      out.print(HelpTools.getURL(ctx,ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><br><p>How can I see all the users associated with a company?</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br>\nLook into <b>Management | Users | Administer Users</b>.\n<br>\n<br>\nThe Administer Users screen lists all existing company users. Users can be enabled\nand disabled by the simple click of a mouse button, by clicking on the icon in\nthe Enabled column. A red cross means that the selected user will not be able\nto log into the application, while a green check mark means that the user has\nbeen granted access.\n<br>\n<br>\nThe user list can be sorted by any of the displayed fields by clicking on the\nappropriate column header.\n<br>\n<br>\nAdditionally, the user profile can be updated by clicking on the username hyperlink.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
} catch(Throwable _t) {
               // The user's locale setting (falling back through the given defaults) is passed to
               // the static error page as its locale parameter.
               String errLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
               // The fallback error output is a script that moves the top window to the static
               // error page, so an error inside a frame replaces the whole window.
               String newError = new StringBuffer().append("<script language=\"JavaScript\">\ntop.document.location.href = \"").append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)).append("?locale=").append(errLocale).append("\"\n").append("</script>\n").toString();
               try {
                  if (!(_t instanceof AustinException)) Logger.getLogger("jsp.footer").error("Not an AustinException", _t);
                  // A stack trace is shown in place of the redirect only when configuration value
                  // exception_visible is "true" and the context is Austin.
                  if ("true".equals(Configuration.getValue("exception_visible", ""))&& ctx.isAustin()) {
                     CharArrayWriter caw = new CharArrayWriter(1000);
                     PrintWriter pw =  new PrintWriter(caw);
                     _t.printStackTrace(pw);
                     newError = UtilBean.showError(ctx, caw.toString());
                     pw.close();
                   }
               } catch (Throwable th) {}
               finally {
                  out.println(newError);
               }
            }
            finally {
               try { 
                  // Database work is cleaned up before the performance log is ended and dumped
                  // inside its own transaction, which is committed at the end or rolled back on
                  // any failure.
                  ctx.getDBContext().cleanUp();
                  ctx.getPerfLog().end(new StringBuffer().append("Page::").append(ctx.getPageURL( subMenu )).toString()); 
                  ctx.getDBContext().useTransaction();
                  // dump returns the id under which this request's profile was saved; it becomes
                  // the profile_id of the analysis link.
                  int perfId = ctx.getPerfLog().dump();                           
                  try {
                     // The profile link appears only when the session holds PERF_POPUP; profile is
                     // always true on this page, so that session entry alone decides.
                     if (ctx.getSessionContext().getFromSession("PERF_POPUP")!=null && profile) {
                        String lnk = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(perfId).toString(); 
                        String hrefText = UtilBean.getSubmitButtonJS(ctx,"<b><u> Page Profile </u></b>",new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(lnk).append("'); return false;\"").toString(),false,null);
                        out.println(UtilBean.showResult(ctx, new StringBuffer().append("Profile info for ").append(perfId).append(" ready at ").append(hrefText).toString()));
                     }
                  } catch (Throwable _t2) { Logger.getLogger("jsp.footer").error("Could not display popup", _t2);}
                  ctx.getDBContext().commit();
               }
               catch (Throwable _t2) { ctx.getDBContext().rollback();_t2.printStackTrace(); Logger.getLogger("jsp.footer").error("Performance: rollback",_t2);}
               finally {ctx.getDBContext().cleanUp();}
               FuzaoThread.unregisterThread();
            }
            // Runs after the inner try completes, so a forward queued during the request is
            // followed only after cleanup and commit.
            if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet() ) {
               StringBuffer sb = new StringBuffer("");
               HashMap paramMap = ctx.getGUIContext().getJSPForwardParams();
               if (null != paramMap && paramMap.size() > 0) {
                  int i=0;
                  for (Map.Entry e : (Set<Map.Entry>) paramMap.entrySet()) {
                     String n = (String) e.getKey();
                     String v = (String) e.getValue();
                     // The first parameter is prefixed with "?" and the rest with "&"; entries
                     // {a=1, b=2} give "?a=1&b=2", in the map's iteration order.
                     if(i == 0) sb.append(new StringBuffer().append("?").append(n).append("=").append(v).append("").toString());
                     else sb.append(new StringBuffer().append("&").append(n).append("=").append(v).append("").toString());
                     i++;
                  }
               }
               // The query string is turned into UTF-8 bytes and reread as ISO-8859-1, so each
               // non-ASCII character becomes one character per UTF-8 byte; "é" becomes two
               // characters.
               String fwdUrl = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(sb.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
               // Clearing the stored URL stops a later request from the same session from
               // following the same forward again.
               ctx.getGUIContext().setJSPForwardURL(null);
out.clear();
pageContext.forward(fwdUrl); 
               return ;
            }
      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable _t) {
        // Buffered output is discarded so the page-exception handling writes to an empty response.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(_t);
    } finally {
        while (!_jspx_tags.empty()) ((Tag) _jspx_tags.pop()).release();
        // Releases the page context obtained at the start, whether the page finished, forwarded or
        // failed.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
