/*
 * Renders a popup page that lists the users of the current company with checkboxes and passes the
 * chosen IDs and names back to the window that opened it. Each request gets or creates the
 * session's context object, may log in from a request parameter, and forwards to the login page
 * when the security context is invalid. It then checks page permissions and, if access is allowed,
 * writes the script, the user table and the submit button. Any failure in that block is turned
 * into a script redirect to an error page. A finally block always closes the performance log and
 * commits or rolls back the database context, and only after that is a pending forward URL carried
 * out.
 */
package utils;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.gendb.GenSecScuUserTable;
import com.ibm.ccd.common.jspTools.TableBean;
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

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

public class select_user_ids extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {

	  /**
	   * Page identifier that drives the view-permission lookup, the page URL used in performance
	   * labels, the current sub-menu and the table state.
	   */
	  static int subMenu = ResourceList.PAGE_OBJ_SELECT_USER_IDS;	
		static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/utils/select_user_ids.jsp#1 $";
		static final String cvsTagName = "$Name$";

    public select_user_ids( ) {
    }
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    // Escapes text placed into HTML markup or attribute values
    private static String escapeHtml(Object value) {
        String text = String.valueOf(value);
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {
		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		Object page = null;
		Object config = null;
		JspWriter out = null;
    	select_user_ids _jspx_page_ref = this;
 	
		Exception exception = null;
		Stack _jspx_taghandlerpool = new Stack();
		try {
			// Double-checked on a static flag, so the init hook runs once per class even when
			// several requests arrive together.
			if (! _jspx_inited) {
					synchronized (this) {
						if (! _jspx_inited) {
							_jspx_init();
							_jspx_inited = true;
						}
					}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// The arguments are an empty error page URL, session required, an 8192-character
			// buffer and autoflush. The buffer is what lets the clear() calls below drop output
			// that has already been written before a forward.
			pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
			page = this;
			pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			out.write("<!-- {COPYRIGHT-TOP} -");
			out.write("\n");
			out.write("- Licensed Materials - Property of Example Corp");
			out.write("\n");
			out.write("- 5724-I68");
			out.write("\n");
			out.write("-");
			out.write("\n");
			out.write("- (C) Copyright Example Corp. 2000, 2006");
			out.write("\n");
			out.write("-");
			out.write("\n");
			out.write("- US Government Users Restricted Rights - Use, duplication, or");
			out.write("\n");
			out.write("- disclosure restricted by GSA ADP Schedule Contract with Example Corp.");
			out.write("\n");
			out.write("- {COPYRIGHT-END} -->");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n\n");
			out.write("\n");
			out.write("\n\n");
			out.write("\n");
			out.write("\n\n\n\n");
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

    AustinContext austinContext = null;
    // Locking on the session means two concurrent requests from one session cannot each create and
    // store their own context.
    synchronized (session) {
      austinContext = (AustinContext)pageContext.getAttribute("ctx", pageContext.SESSION_SCOPE);
      if (austinContext == null){
        try {
         austinContext = (AustinContext)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        } 
		catch (ClassNotFoundException exc) {
          // This checked exception is not a ServletException. It lands in the outer catch of this
          // method and is passed to handlePageException.
          throw new InstantiationException(exc.getMessage());
        } 
		catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
        }
        pageContext.setAttribute("ctx", austinContext, pageContext.SESSION_SCOPE);
      }
    }
			out.write("\n<html ");
			// Bidirectional locales get a right-to-left document direction.
			if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()))
						out.write(" dir=\"RTL\" ");
			out.write(">\n");

	HttpServletRequest _request = new FuzaoRequest(request);
	boolean enablePerfProfilePopup = true;
	
	// This for loggin-in via a parameter 
	String trigo_login = StringUtils.checkString(_request.getParameter("trigo_login"), null);
	// A non-null trigo_login value initializes the context from the request parameters before the
	// validity check, so this request can itself sign the user in.
	if (null != trigo_login)  {
		// initialize the context for the request with the parameters in the request
		austinContext.initializeContextFromRequest(_request); 
	}
	if (!austinContext.getSecurityContext().isValid()) {
		// Check if security context not valid
		String lastURI = null;
		// The current URI and query are kept as the return target only for the secure-invoker page
		// or a parameter login. Otherwise the forward URL is set to null.
		if ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != trigo_login)) {
			lastURI = new StringBuffer().append(_request.getRequestURI()).append("?").append(_request.getQueryString()).toString();
		}
	
		austinContext.getGUIContext().setJSPForwardURL(lastURI);   // Bring the user back to previous page
			out.write("\n");
	   // Discards the buffered comment and opening html tag so the forward to the login page
	   // starts from an empty response.
	   out.clear();
		pageContext.forward(new StringBuffer().append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString()); 	
		
		return;
	} 
	
		
	try {               
		// Registration, the perf-log reset and begin are paired with end, dump and
		// unregisterThread in the finally block below.
		FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
		austinContext.getPerfLog().reset();
		austinContext.getPerfLog().begin(new StringBuffer().append("Page::").append(austinContext.getPageURL(subMenu)).toString());
		boolean isPreLoginPage = (subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE || subMenu == ResourceList.PAGE_OBJ_SIGN_OUT);
		boolean hasViewPermission = isPreLoginPage || austinContext.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(austinContext.getPageId(subMenu)).append("__view").toString()));
		boolean openAccessPage = subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY || subMenu == ResourceList.PAGE_OBJ_RENDERER|| subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP || subMenu == ResourceList.PAGE_OBJ_SIGN_OUT;
		boolean denyAccess = !hasViewPermission && !openAccessPage;
		boolean austinOnly = austinContext.getPageAustinOnlyFlag(subMenu) && !austinContext.isAustin();
		// Access is refused when the user lacks the page's "__view" right and the page is not in
		// the open list, or when the page is limited to Austin users and this user is not one.
		// Page IDs starting with "HELP_" are never refused. For example, a user without view
		// rights on this page gets accessDenied true.
		boolean accessDenied = (denyAccess || austinOnly) && (austinContext.getPageId(subMenu)).indexOf("HELP_") != 0;
		if (accessDenied) {
			// No body is written when access is refused. The no-privilege URL set here is
			// forwarded to after the finally block.
			austinContext.setValid(false);
			austinContext.getGUIContext().setJSPForwardURL(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
		}

			austinContext.getGUIContext().setCurrentSubMenu(subMenu);
			austinContext.getCompanyId();

			if (!accessDenied) {

				out.write("\n\n");
				out.write("\n");
				out.write("\n<!--i18n_begin by jsmith, 2004-07-17 -->\n");
				out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n<!--i18n_end                            -->\n<html>\n<head>\n<title>Trigo</title>\n");
				out.print( UtilBean.getHeadFont() );
				out.write("\n<script src=\"/js/tools.js\"></script>\n");
				out.print( austinContext.getGUIContext().getLook().getStyleSheet() );
				out.write("\n");
				out.print( UtilBean.getAppFont(austinContext) );
				out.write("\n</head>\n<body bgcolor=\"");
				out.print( austinContext.getGUIContext().getLook().getMainCellBackGround() );
				// On submit, the script joins the IDs of checked boxes with '|' and wraps each
				// name in single quotes, joined by ','. For example, boxes "7|Ann Lee" and "9|Bo
				// Ng" yield "7|9" and "'Ann Lee','Bo Ng'". It splits each value at the first pipe,
				// so everything after that pipe counts as the name. It returns false, so the form
				// never posts and the window closes. checkAll only ticks boxes; clearing the
				// master box leaves them ticked.
				out.write("\">\n<script language='JavaScript'>\n\nfunction isHere() {\n    if (opener == null || opener.closed)\n        return false;\n    return true;\n}\n\nfunction check_user_list_form() {\n    var f = document.user_list_form;\n    var first = true;\n    var userids = \"\";\n    var usernames = \"\";\n    var u_lst = f.elements;\n    for (var i=0; i<u_lst.length; i++) {\n        if ((u_lst[i].name =='user_list') && (u_lst[i].checked)) {\n            var both = u_lst[i].value;\n            var posPipe = both.indexOf('|');\n            var id = both.substring(0, posPipe);\n            var name = both.substring(posPipe+1, both.length);\n            if (!first) {\n                userids += \"|\";\n                usernames += \",\";\n                    }\n            userids += \"\" + id + \"\";\n            usernames += \"'\" + name + \"'\";\n            first = false;\n        }\n    }\n    returnToParent(userids, usernames);\n    self.close();\n    return false;\n}\n\nfunction returnToParent(ids, names) {\n    if (!isHere())\n        alert(\"");
				out.print(austinContext.getMessage(ResourceList.SEARCH_ERROR_SOURCE_WINDOW_CLOSED).toString());
				out.write("\");\n    else\n        opener.setupNames(ids, names);\n}\n\nfunction checkAll() {\n    var f = document.user_list_form;\n    var u = f.elements;\n    for (var i=0; i<u.length; i++) {\n        if (u[i].name == 'user_list') {\n\t  if (f.user_list_master.checked == 1)\n\t    u[i].checked = 1;\n            //u[i].checked = f.user_list_master.checked;\n\t}\n    }\n\n}\n\n</script>\n" );
				out.println("<form method=post name=user_list_form onsubmit='return check_user_list_form()'>");

                // The users of the current company, ordered by username, become one row each.
                GenSecScuUser[] users = GenSecScuUserTable.getByCompanyOrderedUsername(austinContext, austinContext.getCompanyId());

                 // The first header cell holds the master checkbox that drives checkAll().
                 String headerCell[] = { "<input type=checkbox name=user_list_master onclick='checkAll()'><font color=#000000> " + austinContext.getMessage(ResourceList.SEARCH_INFO_ALL).toString() + "</font>", 
                                         austinContext.getMessage(ResourceList.GENERAL_INFO_USER_NAME).toString()
                                       };
                 
	             TableBean table = new TableBean(_request, austinContext, subMenu, austinContext.getMessage(ResourceList.WORKFLOW_INFO_SELECT_USERS).toString(), headerCell.length, headerCell, null, "");
	              
	             String[] rowCell = new String[headerCell.length];
                 for (int i = 0; i < users.length; i++) {
                    // The checkbox value has the form "id|First Last", the format the script
                    // splits apart. The names are escaped but the ID is written as returned.
                    rowCell[0] = new StringBuffer().append("<input type=checkbox name=user_list value='").append(users[i].getUserId()).append("|").append(escapeHtml(users[i].getFirstName())).append(" ").append(escapeHtml(users[i].getLastName())).append("'>").toString();
                    rowCell[1] = new StringBuffer().append(escapeHtml(users[i].getFirstName())).append(" ").append(escapeHtml(users[i].getLastName())).toString();
                    table.addRow(rowCell);
                 }
	
	             out.println(table.displayTable());
                out.println("<br>");
                out.println(UtilBean.getSubmitButton(austinContext, austinContext.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON), "user_list_form", true, null));
                out.println("</form>");
	
				out.write("\n\n");
				out.print( TableBean.displayForm(austinContext, _request, subMenu) );
				out.write("\n</body>\n");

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
		} 
	catch (Throwable e)	{
			
		String locale = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,
            "DEFAULT_INSTANCE"),"");
		String dispatchURL = Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR);
    
		String returnURL = "<script language=\"JavaScript\">\ntop.document.location.href = " +
						"\"" + dispatchURL + "?locale=" + locale + "\"\n" +
        				"</script>\n";
		/*
			 * Catch whatever object condition happens (timeout, exception,etc),
			 * for redirect to user friendly error page.
			 */
			try 
			{
                // AustinException is treated as expected and is not logged here. Every other
                // throwable is logged as an error.
                if (!(e instanceof AustinException)) {
					Logger logger = Logger.getLogger("jsp.footer");
					logger.error("Not an AustinException",e);
				}
				// true -> dump stack trace
				if ("true".equals(Configuration.getValue("exception_visible","")) && austinContext.isAustin()) {
                    CharArrayWriter writer = new CharArrayWriter(1000);
					PrintWriter wrt = new PrintWriter(writer);
					e.printStackTrace(wrt);
                    
					returnURL = UtilBean.showError(austinContext, writer.toString());
					wrt.close();
				}
			}
			catch(Throwable te) {
			}
			finally {
				out.println(returnURL);
			}
		}
		finally	{       			      	// No matter what happens clean up db connection
	   		try {
				// Cleans up before the perf log is closed and the commit runs, and again in the
				// inner finally, so the database context is released whether the commit succeeds
				// or fails.
				austinContext.getDBContext().cleanUp();
				austinContext.getPerfLog().end(new StringBuffer().append("Page::").append(austinContext.getPageURL(subMenu)).toString());
				austinContext.getDBContext().useTransaction();
				// The dump returns the profile ID. The popup below links to its analysis page only
				// when the session holds a PERF_POPUP entry.
				int profile_id = austinContext.getPerfLog().dump();
				try {
					if(austinContext.getSessionContext().getFromSession("PERF_POPUP") != null && enablePerfProfilePopup) {
						String url = new StringBuffer().append(Tools.getURL(austinContext,ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(profile_id).toString();
						String button = UtilBean.getSubmitButtonJS(austinContext, "<b><u> Page Profile </u></b>",
							new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(url).append("'); return false;\"").toString()
							, false, null);
						out.println(UtilBean.showResult(austinContext,  new StringBuffer().append("Profile info for ").append(profile_id).append(" ready at ").append(button).toString()		));
					}
				}
				catch(Throwable e1) {
					Logger logger = Logger.getLogger("jsp.footer");
					logger.error("Could not display popup" , e1);
				}
				austinContext.getDBContext().commit();
			} 
			catch(Throwable e) {
				// Any failure in the cleanup, perf or commit steps rolls back the transaction,
				// prints the trace and logs it.
				austinContext.getDBContext().rollback();

					e.printStackTrace();
				
					Logger logger = Logger.getLogger("jsp.footer");
				logger.error("Performance: rollback" , e);
	   		}
			finally {
			   austinContext.getDBContext().cleanUp();
			}
			FuzaoThread.unregisterThread();
		}
    	
		// A forward URL set earlier, such as by the access check, is acted on only here, after
		// cleanup and commit have run.
		if (null != austinContext && null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet()) {
			StringBuffer paramStr = new StringBuffer("");
			HashMap params = austinContext.getGUIContext().getJSPForwardParams();
			if ((null != params) && (params.size() > 0)) { 	
				int count = 0;
				
				// The parameters are appended as "?k1=v1&k2=v2" in HashMap iteration order, with
				// no URL encoding of keys or values.
				for (Iterator iter =	((Set)params.entrySet()).iterator(); iter.hasNext();) {
					Map.Entry  entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					String value = (String) entry.getValue();
					if (count == 0) {
						paramStr.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
					}
					else {
						paramStr.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
					}
					count++;
				}
			}
			
			// The parameter text is turned into UTF-8 bytes and read back as ISO-8859-1, so each
			// byte becomes one char. For example, "é" becomes two characters.
			String jspForwardUrl = new StringBuffer().append(austinContext.getGUIContext().getJSPForwardURL()).append(new String(paramStr.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
			// Clearing the stored URL stops a later request on the same session from forwarding
			// again.
			austinContext.getGUIContext().setJSPForwardURL(null);
			out.clear();
			pageContext.forward(jspForwardUrl);
			return;
		}
    	
			// The closing html tag is written only when no forward happened.
			out.write("\n");
			out.write("\n");
			out.write("\n</html>\n");
		}
    	catch (Throwable t) {
    		// Buffered output is dropped before the container's page-exception handling writes its
    		// own response.
    		if (out != null && out.getBufferSize() != 0)
    		out.clearBuffer();
    		if (pageContext != null) pageContext.handlePageException(t);
				}
    	finally	{
        while(!_jspx_taghandlerpool.empty()) ((Tag)_jspx_taghandlerpool.pop()).release();
        // Runs on every path, including the early returns after forwards, so the page context is
        // always given back to the factory.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    	}
	}
}
