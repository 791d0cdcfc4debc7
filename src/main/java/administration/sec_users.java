/*
 * Serves the user-administration page. It loads or creates a session-scoped context and sends
 * unauthenticated requests to the login page. It then checks page access and passes the request to
 * a user-view handler and then a users-table handler, each of which may record a forward URL and
 * parameters on the GUI context. After the database work is committed or rolled back and the
 * performance log is dumped, it forwards to the recorded URL with the parameters appended as a
 * query string. The instance fields filled by getInitialParameters are shared by every request on
 * this servlet instance, so they are read under the instance lock.
 */
package administration;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.security.gui.UserView;
import com.ibm.ccd.common.security.gui.UsersTable;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class sec_users extends HttpJspBase 
{
	/**
	 * Single page constant that drives the access check, the performance-log label, the current
	 * submenu and the error-page cleanup; every comparison against other page constants below is
	 * decided by this value.
	 */
	static int subMenu = ResourceList.PAGE_OBJ_ADM_SEC_USERS;
	static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/administration/sec_users.jsp#1 $";
	static final String cvsTagName = "$Name$";
	
	public sec_users( ) {
	}
	private static boolean _jspx_inited = false;
	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
	}

	/**
	 * These fields belong to the servlet instance, not to a request, so concurrent requests
	 * overwrite one another's values.
	 */
	BackLink bl = null;
	ButtonList buttonList = null;
	String doit = null;
	String doit2 = null;
	HttpServletRequest request = null;
	AustinContext ctx = null;
	
	/**
	 * Fills doit and doit2 from request parameters and falls back to request attributes, with -1
	 * marking a missing value. For example, with no doit parameter but the attribute doit set to
	 * display_users (as done before the call), doit becomes display_users.
	 */
	private void getInitialParameters(AustinContext ctx, HttpServletRequest request)
		throws Exception 
	{
		this.ctx = ctx ;
		this.request = request;
		
		// Get the action parameters
		doit = StringUtils.checkString(this.request.getParameter("doit")
				, "-1") ;
		doit2 = StringUtils.checkString(this.request.getParameter("doit2")
				, "-1") ;
		// If the parameters are missing, look for them as request
		// attributes.
		
		if (doit.equals("-1")) {
			doit = StringUtils.checkString((String)(
					this.request.getAttribute("doit"))
					, "-1") ;
		}
		if (doit2.equals("-1"))
			doit2 = StringUtils.checkString((String)(
					this.request.getAttribute("doit2"))
					, "-1");
	}
	
	//Handle a JSP request
	public void _jspService(HttpServletRequest request,
							HttpServletResponse response)
							throws java.io.IOException, ServletException 
	{
		JspFactory _jspxFactory 	= null;
		PageContext pageContext 	= null;
		HttpSession session 		= null;
		ServletContext application 	= null;
		ServletConfig config 		= null;
		JspWriter out 				= null;
		Object page 				= this;
		JspWriter _jspx_out 		= null;
		PageContext _jspx_page_context = null;
		java.util.Stack _jstags_Stack = new java.util.Stack();

		try {
			// Runs the one-time init at most once; the second check inside the lock stops two
			// simultaneous first requests from both running it.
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
			// Session support on, 8192-character buffer, autoflush on; the later out.clear() calls
			// before a forward depend on output still sitting in this buffer.
			pageContext = _jspxFactory.getPageContext(this, request, response,
						"", true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;
out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Example Corp\n- 5724-I68\n-\n- (C) Copyright Example Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n- {COPYRIGHT-END} -->\n\n"); 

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

    
            // set response headers for HTML content
        HTTPUtils.setHttpServletResponseHeadersForHTML(response); 

out.write("\n\n"); 

out.write("\n\n\n"); 

AustinContext ctx;
						// Locking the session stops two concurrent requests in one session from
						// each creating and storing a separate context; scope 3 is the session
						// scope.
						synchronized (session) {
							ctx = (AustinContext) pageContext.getAttribute("ctx", 3);
							if (ctx == null ){
								try {
									ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(),  "com.ibm.ccd.common.context.AustinContext");
								} catch (ClassNotFoundException exc) {
									throw new InstantiationException(exc.getMessage());
								} catch (Exception exc) {
									throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
								}
								pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
							}
						} 

out.write("\n<html "); 
// Right-to-left locales get dir="RTL" on the html element.
boolean isBidiLocale = LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale());
						if(isBidiLocale){ 

out.write(" dir=\"RTL\" "); 
} 

out.write(">\n"); 


    	// All later parameter and attribute reads use this wrapper rather than the raw request.
    	HttpServletRequest fuzaoRequest = new FuzaoRequest(request); 
    	boolean showPerfPopup = true;


		// set initial context from the request when a trigo login is given
		String companyName = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null); 
		// A trigo_login parameter makes the context initialize itself from the request before the
		// validity check.
		if ( null != companyName ) 
		{

			// initialize the context from the request
			ctx.initializeContextFromRequest(fuzaoRequest);
		}
    	
		// For an invalid security context, a return URL is kept only for the secure-invoker page
		// or a trigo_login request, so login can send the user back; otherwise null is stored.
		if ( !ctx.getSecurityContext().isValid() ) 
    	{
    	 	String returnToUrl = null;
    	 	if( (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != companyName) )
    	 	{
    	 		returnToUrl = fuzaoRequest.getRequestURI() + "?" + fuzaoRequest.getQueryString();
    	 	}
    	 	ctx.getGUIContext().setJSPForwardURL(returnToUrl);
    	 	
out.write('\n'); 

// clear out any buffered stuff
			out.clear();
			// This return happens before the page-body try block, so none of its cleanup runs for
			// the login redirect.
			pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN )+"");
			return;
    	}
	    	try 
	    	{
				//---------------------------
				// JUST STATIC HEADER DATA
				//---------------------------
				
				FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
				// Starts a timing section under the page URL; the matching end call is in the
				// finally block below.
				ctx.getPerfLog().reset();
				ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));
				/*----------------------------------------------------*
				|	Perform Security checks
				*----------------------------------------------------*/
				boolean noPrivilegeRequired = (subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE);

				boolean signOutRequest = (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT);

				boolean hasPageAuthorization = false;

				if ( (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
					 (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) ) {

					// The access check uses the page id plus the suffix __view, so a page id P is
					// checked against the object action P__view.
					hasPageAuthorization = ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+
																										 "__view"));
				}

				// The effective login menu is another authorized choice
				boolean effLogin = (subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY);

				boolean isLinkExempt =(subMenu == ResourceList.PAGE_OBJ_RENDERER
									|| subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
									|| subMenu == ResourceList.PAGE_OBJ_SIGN_OUT);


				// Access is denied only when no exemption applies and the user lacks view access.
				boolean denied = (!(noPrivilegeRequired || hasPageAuthorization || effLogin || isLinkExempt ));


				//verify that the page is not restricted to Austin users
				boolean isAustinOnlyFlagOn = ctx.getPageAustinOnlyFlag(subMenu);
				boolean isAustinOnlyError = (isAustinOnlyFlagOn && !(ctx.isAustin()));

				// Help pages are never invalidated
				if ( (denied || isAustinOnlyError) && (ctx.getPageId(subMenu).indexOf("HELP_")!=0)) {
					ctx.setValid(false);
				}

				ctx.getGUIContext().setCurrentSubMenu(subMenu);

				ctx.getCompanyId();

out.write("\n\n"); 

//----------------------------------------------------------
// END STATIC HEADER DATA
//----------------------------------------------------------




out.write("\n"); 

out.write("\n\n"); 

out.write("\n\n"); 

out.write("\n"); 

out.write("\n\n\n"); 

// The label is fixed here, and storing it as the doit attribute lets getInitialParameters use it
// when the request has no doit parameter.
String label = "display_users";

fuzaoRequest.setAttribute("doit", label);

out.write("\n\n"); 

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

out.write("\n"); 

out.write("\n"); 

out.write("\n"); 

out.write("\n\n"); 

out.write("\n"); 

out.write("\n\n\n"); 

out.write("\n\n"); 

fuzaoRequest.setAttribute("showMessage", "");
String doit2;
// doit2 is copied to a local while the lock is held, so a concurrent request cannot change the
// value used below.
synchronized (this) {
	getInitialParameters(ctx, fuzaoRequest);
	doit2 = this.doit2;
}
	new UserView().doAction(fuzaoRequest, ctx);

	out.println(" after user view do action ");
	// With label fixed to display_users, only a doit2 of add_new_user can select the user-view
	// forward.
	if(doit2.equals("add_new_user")
		|| (label.equals("add_new_user"))
		|| (label.equals("modify_user_roles"))
		|| (label.equals("save_usr_info"))
		|| (label.equals("modify_usr_profile"))
		|| (label.equals("reset_password"))
		|| (label.equals("view_user"))
		|| (label.equals("new_user")) 
		|| (label.equals("usr_profile")))
	{ 
		out.println("forwarding to jsp user view");
		ctx.getGUIContext().setJSPForwardParam("doit",label);
		ctx.getGUIContext().setJSPForwardParam("doit2",doit2);
		ctx.getGUIContext().setJSPForwardParam("organization_tree_id",fuzaoRequest.getParameter("organization_tree_id"));
		ctx.getGUIContext().setJSPForwardParam("organization_id",fuzaoRequest.getParameter("organization_id"));
		ctx.getGUIContext().setJSPForwardURL(com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_USER_VIEW));
	}	
					
	new UsersTable().doAction( fuzaoRequest, ctx );
	out.println(" after users table do action ");
	// With label display_users, this branch always matches and runs after the user-view block, so
	// its forward URL is the one set last.
	if(label.equals("ok_delete_user")
		|| (label.equals("display_users")) 
		|| label.equals("delete_users")
		|| label.equals("enable_user")
		|| label.equals("disable_user")
		|| label.equals("enable_users")
		|| label.equals("disable_users"))
	{ 
		out.println("forwarding to jsp users table");
		ctx.getGUIContext().setJSPForwardParam("doit",label);
		ctx.getGUIContext().setJSPForwardParam("doit2",doit2);
		ctx.getGUIContext().setJSPForwardURL(com.ibm.ccd.common.menu.Tools.getURL(ctx,ResourceList.PAGE_OBJ_ADM_DISPLAY_USERS));
	}

	// Runs last, so when doit2 is display_users_for_role the role-filtered users page is the
	// recorded forward URL.
	if(doit2.equals("display_users_for_role") && !(label.equals("view_user"))
			&& !(label.equals("modify_user_roles"))
			&& !(label.equals("modify_usr_profile"))
			&& !(label.equals("save_usr_info"))
			&& !(label.equals("reset_password"))
			&& !(label.equals("usr_profile")) 
			&& !(label.equals("add_user")))
	{ 
		ctx.getGUIContext().setJSPForwardParam("doit",label);
		ctx.getGUIContext().setJSPForwardParam("doit2",doit2);
		ctx.getGUIContext().setJSPForwardURL(com.ibm.ccd.common.menu.Tools.getURL(ctx,ResourceList.PAGE_OBJ_ADM_DISPLAY_USERS_FOR_ROLE));
	}
	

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

out.write("\n"); 

out.write("\n\n"); 

out.write("\n"); 

	} catch (Throwable t ){
		String localeString = null;
	    
	    // The user's locale setting, or an empty string, is passed to the static error page.
	    localeString = (String)ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE");
			      
	    localeString = StringUtils.checkString(localeString, "");
	    
	    StringBuilder errorScript = new StringBuilder();
		errorScript.append("<script language=\"JavaScript\">\n");
		errorScript.append("top.document.location.href = \"")
				.append(com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR))
				.append("?locale=")
				.append(localeString)
				.append("\"\n");
		errorScript.append("</script>\n");
		try {
			// AustinException is left unlogged; any other throwable is logged as unexpected.
			if (t instanceof com.ibm.ccd.common.error.AustinException) {

			} else {
				Logger logger = Logger.getLogger("jsp.footer".intern());
				logger.error("Not an AustinException", t);
			}

			// When exception_visible is true and the context is an Austin user, the redirect
			// script is replaced by the stack trace shown on the page.
			if (( "true".equals(Configuration.getValue("exception_visible","")) )
					&& ( ctx.isAustin() )) {
				CharArrayWriter cw = new CharArrayWriter(1000);
				PrintWriter pw = new PrintWriter(cw);
				t.printStackTrace(pw);
				errorScript = new StringBuilder();
				errorScript.append(UtilBean.showError(ctx,cw.toString()));
				pw.close();
			}
		} catch (Throwable t2) {
			// do nothing.
		} finally {
			// Printing in finally means the redirect script is still written if logging or trace
			// rendering throws.
			out.println(errorScript.toString());
		}
	} finally {
        try {
        	// Cleanup, timing end and transaction use run in this order before the dump; dump
        	// returns the profile id used in the popup link.
        	ctx.getDBContext().cleanUp();
            ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
            ctx.getDBContext().useTransaction();
            int profileId = ctx.getPerfLog().dump();
            try {
            	Object perfPopupFlag = ctx.getSessionContext().getFromSession("PERF_POPUP");
            	// The profile link appears only when the session holds a PERF_POPUP entry;
            	// failures here are logged and do not stop the commit.
            	if (perfPopupFlag != null && showPerfPopup) {
	            	String perfProfileAddr = com.ibm.ccd.common.menu.Tools.getURL(ctx,ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) +
	            		                     "?profile_id=" + profileId;
	            	String link = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('"+perfProfileAddr+"'); return false;\"", false, null);
	            	out.println(UtilBean.showResult(ctx, "Profile info for " + profileId + " ready at " + link));
            	}
            } catch (Throwable t) {
            	Logger logger = Logger.getLogger("jsp.footer".intern());
				logger.error("Could not display popup", t);
           	}
           	ctx.getDBContext().commit();
         } catch (Throwable t ){
        	// Any failure in the block rolls back the database work; cleanUp then runs in every
        	// case.
        	ctx.getDBContext().rollback();
        	t.printStackTrace();
        	Logger logger = Logger.getLogger("jsp.footer".intern());
			logger.error("Performance: rollback", t);
		} finally {
			ctx.getDBContext().cleanUp();
		}
		// Releases the thread registration made at the start of the page body.
		FuzaoThread.unregisterThread();
	}
if(null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()){

// Builds the query string from the recorded forward parameters, for example doit=display_users and
// doit2=-1 give ?doit=display_users&doit2=-1, in the HashMap's iteration order.
StringBuffer params = new StringBuffer("");
java.util.HashMap fwdParams = ctx.getGUIContext().getJSPForwardParams();
if(null != fwdParams && fwdParams.size() > 0){
int cntr=0;
java.util.Iterator iter = fwdParams.entrySet().iterator();
while (iter.hasNext()) {
java.util.Map.Entry entry =
(java.util.Map.Entry) iter.next();
String key = (String)entry.getKey();
String value = (String)entry.getValue();
if(cntr==0){
params.append("?"+key+"="+value+"");
}
else{
params.append("&"+key+"="+value+"");
}
cntr++;
}
}
String jspForwardURL = ctx.getGUIContext().getJSPForwardURL();
// Re-reads the UTF-8 bytes as ISO8859-1: ASCII text is unchanged, and each non-ASCII character
// becomes one character per UTF-8 byte.
jspForwardURL += new String(params.toString().getBytes("UTF-8"),"ISO8859-1");
// Clearing the URL stops a later request that uses this session context from forwarding again.
ctx.getGUIContext().setJSPForwardURL(null);

out.clear();
pageContext.forward(jspForwardURL);
return;

}

out.write("\n\n\n"); 

} catch (Throwable t) {
	// Discards partial page output before the container's page-exception handling runs.
	if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
} finally {
	while (!_jstags_Stack.empty())
		((javax.servlet.jsp.tagext.Tag) _jstags_Stack.pop()).release();
	// The page context is always returned to the factory, even after a forward or an error.
	if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
}
}
