/*
 * Serves the signed-in user's own profile page. It takes a context object kept in the session and
 * sends the browser to the login page when that context's security is not valid. Otherwise it
 * checks page access, marks the request as a "usr_profile" action for the current user and runs
 * the UserView and UsersTable actions. Those actions, together with the doit/doit2 values, pick a
 * forward target. After the perf profile is written and committed, the request is forwarded to
 * that target with the collected parameters. The instance fields doit, doit2, request and ctx are
 * shared by concurrent requests and are written only under synchronized(this).
 */
package administration;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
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

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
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

public class usr_profile extends HttpJspBase {
    /**
     * Page id used for the access check, the perf label, the registered JSP URL and the current
     * submenu.
     */
    static int subMenu = ResourceList.PAGE_OBJ_ADM_USR_PROFILE;

    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/administration/usr_profile.jsp#1 $";
    static final String cvsTagName = "$Name$";

    BackLink bl = null;

    ButtonList buttonList = null;
    /**
     * Per-instance state filled by getInitialParameters; because one servlet instance serves all
     * requests, readers copy what they need while holding the instance lock.
     */
    String doit = null;
    String doit2 = null;
    HttpServletRequest request = null;
    AustinContext ctx = null;

    /**
     * Reads doit and doit2 from the request parameters, using "-1" as the marker for "not
     * supplied". It then falls back to request attributes of the same name, so an attribute set
     * earlier in this request (such as doit at 242) fills in a missing parameter.
     */
    private void getInitialParameters(AustinContext ctx, HttpServletRequest request) throws Exception {
        this.ctx = ctx;
        this.request=request;
        doit = StringUtils.checkString(this.request.getParameter("doit"), "-1");
        doit2 = StringUtils.checkString(this.request.getParameter("doit2"), "-1");

       	// Example: with no doit parameter but attribute doit="usr_profile", doit ends as
       	// "usr_profile"; if neither is present it stays "-1".
       	if (doit.equals("-1"))  doit = StringUtils.checkString((String) this.request.getAttribute("doit"),"-1");
	  	if (doit2.equals("-1")) doit2 = StringUtils.checkString((String) this.request.getAttribute("doit2"),"-1");
    }
  private static boolean _jspx_inited = false;
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;

    Stack _jspx_push = new Stack();
    try {
      // The first request runs _jspx_init once and then sets the flag; the inner check keeps two
      // threads that both saw false from both running it.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // The ISO-8859-1 charset here matches the byte reinterpretation applied to the forward query
      // string further down.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Session is requested (needed for the session-scoped ctx) with an 8192-character buffer, so
      // output stays discardable by out.clear() until that much is written.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<!-- {COPYRIGHT-TOP} -\n");
      out.write("- Licensed Materials - Property of Example Corp\n");
      out.write("- 5724-I68\n");
      out.write("-\n");
      out.write("- (C) Copyright Example Corp. 2000, 2006\n");
      out.write("-\n");
      out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
      out.write("- disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n");
      out.write("- {COPYRIGHT-END} -->\n\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");


	Object o= null;


      out.write("\n\n");

 	  	HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");
      out.write("\n\n\n");

	AustinContext ctx = null;
	boolean freshInstance = false;

// Locking the session lets two simultaneous requests of one session create and store a single
// shared context instead of two.
synchronized (session) {
	o= pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
	if (o == null) {
		freshInstance = true;
		try {
			o = java.beans.Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
		}
		catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
			throw new ServletException (" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
		}
		pageContext.setAttribute("ctx", o, PageContext.SESSION_SCOPE);
	}
}
	ctx = (AustinContext) o;


      out.write("\n<html ");

    		// For bidi-region locales the html element is opened right-to-left.
    		if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
    			
      out.write(" dir=\"RTL\" ");

			}
		
      out.write(">\n");


    // check if a "trigo_login" parameter was supplied (setting the context from parameters)
    HttpServletRequest trigoRequest = new FuzaoRequest(request);


	boolean perfTiming = true;	// turned on all the time

	{
		// check if there is a login
		String userid = StringUtils.checkString(trigoRequest.getParameter("trigo_login"), null);
		// A trigo_login parameter means the context is rebuilt from the request before the
		// validity check below.
		if (null != userid) {
			// refill the context from the request
			ctx.initializeContextFromRequest(trigoRequest);
		}
			
	}
		

		if (!ctx.getSecurityContext().isValid()) {
			// build the return URL in case the user logs in
			String loginUrl = StringUtils.checkString(trigoRequest.getParameter("trigo_login"), null);
			String returnURL = null;
			// A return URL is kept only for the secure-invoker page or when trigo_login was given;
			// otherwise null is stored as the forward URL.
			if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != loginUrl)
				returnURL = trigoRequest.getRequestURI() + "?" + trigoRequest.getQueryString();
			ctx.getGUIContext().setJSPForwardURL(returnURL);

			// forward to the page to login if we need
      out.write("\n");
 // Clearing the buffer drops the markup written so far, since a forward needs an unflushed
 // response.
 out.clear();
					pageContext.forward(Tools.getURL(ctx,ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");

			// This return is outside the inner try, so the perf, commit and unregister steps in
			// its finally do not run for login redirects; only the outer page-context release
			// does.
			return;
		}
		else {
			try {
				// Paired with FuzaoThread.unregisterThread() in the inner finally, which runs on
				// both normal and exceptional exit.
				FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
				// perf test
				ctx.getPerfLog().reset();
				ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));

				// security test
				boolean deny = false;
				// deny starts true unless this is the no-privilege or sign-out page. It is then
				// cleared when the user holds the "<pageId>__view" action or when subMenu equals
				// one of the listed exempt pages.
				deny = !(subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE
					|| subMenu == ResourceList.PAGE_OBJ_SIGN_OUT ) ;
				
				deny = deny && !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"));
				
				deny = deny && !(subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY);
				deny = deny && !(subMenu == ResourceList.PAGE_OBJ_RENDERER);		// always allow access to render page
				deny = deny && !(subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP);//allow access to item workflow page
				deny = deny && !(subMenu == ResourceList.PAGE_OBJ_SIGN_OUT);

				// Checking for globadmin only pages
				boolean globalDeny = false;
				// Pages flagged for that role are denied to any context where isAustin() is false.
				if (ctx.getPageAustinOnlyFlag(subMenu))
					globalDeny = !ctx.isAustin();

				// help pages must always be accessible regardless of the flag
				if ((deny || globalDeny) && ctx.getPageId(subMenu).indexOf("HELP_")!=0) {
					 ctx.setValid(false);
				}

				// Store the current page
				ctx.getGUIContext().setCurrentSubMenu(subMenu);

				// Get the company that the user is currently in
				ctx.getCompanyId();


      out.write("\n\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n\n\n");


	// These attributes point the user actions at the signed-in user's own id and name, not at a
	// user picked from a list.
	int user_id = ctx.getSecurityContext().getUserId();
	String user_name = ctx.getSecurityContext().getUsername();
	String doit =  "usr_profile";
	trigoRequest.setAttribute("doit",doit);
	trigoRequest.setAttribute("userIDField",Integer.toString(user_id));
	trigoRequest.setAttribute("userNameField",user_name);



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


	trigoRequest.setAttribute("showMessage", "");
	String doit2;
	// The instance fields are overwritten by every request, so doit2 is copied to a local while
	// the lock is held.
	synchronized (this) {
		getInitialParameters(ctx, trigoRequest);
		doit2 = this.doit2;
	}

	new UserView().doAction(trigoRequest,ctx);
	// Debug text written to the buffer; it is discarded by out.clear() when a forward follows.
	out.println(" after user view do action ");
	// doit here is the local fixed to "usr_profile", not the field, so this test always passes and
	// the forward target becomes the user view page.
	if (doit2.equals("add_new_user") || doit.equals("add_new_user")
		|| doit.equals("modify_user_roles")
		|| doit.equals("save_usr_info")|| doit.equals("modify_usr_profile") 
		|| doit.equals("reset_password")
		|| doit.equals("view_user")
		|| doit.equals("new_user")
		|| doit.equals("usr_profile")) {
			out.println("forwarding to jsp user view");
			ctx.getGUIContext().setJSPForwardParam("doit", doit);
			ctx.getGUIContext().setJSPForwardParam("doit2", doit2);
			ctx.getGUIContext().setJSPForwardParam("organization_tree_id", trigoRequest.getParameter("organization_tree_id"));
			ctx.getGUIContext().setJSPForwardParam("organization_id", trigoRequest.getParameter("organization_id"));

     			ctx.getGUIContext().setJSPForwardURL(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_USER_VIEW));

	}

	new UsersTable().doAction(trigoRequest,ctx);
	out.println(" after users table do action ");

	if((doit.equals("ok_delete_user"))
		|| (doit.equals("display_users"))
		|| (doit.equals("delete_users"))
		|| (doit.equals("enable_user"))
		|| (doit.equals("disable_user"))
		|| (doit.equals("enable_users"))
		|| (doit.equals("disable_users"))) {
			out.println("forwarding to jsp users table");
			ctx.getGUIContext().setJSPForwardParam("doit", doit);
			ctx.getGUIContext().setJSPForwardParam("doit2", doit2);
	     		ctx.getGUIContext().setJSPForwardURL(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_DISPLAY_USERS));

	}
	// The role listing is chosen only when doit2 asks for it and doit is not one of the
	// single-user actions.
	if((doit2.equals("display_users_for_role")) && !(doit.equals("view_user")
			|| doit.equals("modify_user_roles")
			|| doit.equals("modify_usr_profile")
			|| doit.equals("save_usr_info")
			|| doit.equals("reset_password")
			|| doit.equals("usr_profile")
                        || doit.equals("add_user"))) {
		ctx.getGUIContext().setJSPForwardParam("doit", doit);
		ctx.getGUIContext().setJSPForwardParam("doit2", doit2);
     		ctx.getGUIContext().setJSPForwardURL(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_DISPLAY_USERS_FOR_ROLE));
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



    }

 	catch (Throwable th) {
		// The user's stored locale, or "", is passed to the static error page so it can render in
		// that language.
		String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
		String userErrorPage =
			"<script language=\"JavaScript\">\n" +
			"top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + locale + "\"\n" +
			"</script>\n";

			try {
				if (!(th instanceof AustinException))
					Logger.getLogger("jsp.footer").error("Not an AustinException", th);
				// For contexts where isAustin() is true, and with exception_visible set to "true",
				// the redirect script is replaced by the formatted stack trace.
				if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
					CharArrayWriter caw = new CharArrayWriter(1000);
					PrintWriter pw = new PrintWriter(caw);
					th.printStackTrace(pw);
					userErrorPage= UtilBean.showError(ctx, caw.toString());
					pw.close();
				}
			}
			catch(Throwable th2) {

			}
			finally {
				// Runs even if logging or formatting failed, so the user always gets either the
				// redirect script or the trace.
				out.println(userErrorPage);
			}

    }
    finally {
			
		// Ends the perf block, then dumps it inside a transaction that is committed on success and
		// rolled back on any failure; cleanUp runs before and after regardless.
		try {	
			ctx.getDBContext().cleanUp();
			// find profile information
			ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
			ctx.getDBContext().useTransaction();	
			int profileId = ctx.getPerfLog().dump();
			try {
				if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null) {
					if (perfTiming) {
						// Example: a dump returning 42 yields the analysis URL with
						// "?profile_id=42", shown as a popup button only when PERF_POPUP is in the
						// session.
						String perfURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId;
						String profileButton = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + perfURL+ "'); return false;\"", false, null);
						out.println(UtilBean.showResult(ctx, "Profile info for " +profileId+" ready at " + profileButton));
					}
				}
			} 
			catch (Throwable th) {
				Logger.getLogger("jsp.footer").error("Could not display popup", th);
			}
			ctx.getDBContext().commit();	
		}
		catch (Throwable th) {
			ctx.getDBContext().rollback();	
			th.printStackTrace();
			Logger.getLogger("jsp.footer").error("Performance: rollback", th);
		}
		finally {
			ctx.getDBContext().cleanUp();	
		}
		
		FuzaoThread.unregisterThread();
	}
		}

	// Builds "?k=v" for the first map entry and "&k=v" for the rest. Example: {doit=usr_profile,
	// doit2=-1} gives "?doit=usr_profile&doit2=-1", in HashMap iteration order.
	if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
		// configure the forwarding URL with the proper attributes
		java.lang.StringBuffer paramList = new java.lang.StringBuffer("");
		HashMap tempMap = ctx.getGUIContext().getJSPForwardParams();
		if (null != tempMap && tempMap.size() > 0) {
			Iterator tempIt = tempMap.entrySet().iterator();
			int counter = 0;
			while (tempIt.hasNext()) {
				Map.Entry tempEntry = (Map.Entry)tempIt.next();
				String key = (String) tempEntry.getKey();
				String paramValue = (String) tempEntry.getValue();
				if (counter == 0)
					paramList.append("?" + key + "=" + paramValue + "");
				else
					paramList.append("&" + key + "=" + paramValue + "");
				counter ++;
			}
		}
		// UTF-8 bytes are reread as ISO-8859-1, so ASCII is unchanged and each non-ASCII character
		// becomes its two or more byte-valued Latin-1 characters.
		String toURL = ctx.getGUIContext().getJSPForwardURL() + new String(paramList.toString().getBytes("UTF-8"), "ISO8859-1");
		// The URL is reset on the session-held context before forwarding, so it does not carry
		// this target into later requests.
		ctx.getGUIContext().setJSPForwardURL(null);

 out.clear();
					pageContext.forward(toURL);

		return;
	}


      out.write("\n");
      out.write("\n");
      out.write("\n");

		} catch (Throwable t1) {
      // Output buffered so far is dropped and the error is handed to the container's
      // page-exception handling.
      if ((out != null) && (out.getBufferSize() != 0))
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t1);
    }
    finally {
      while (!_jspx_push.empty()) {
        Tag t = (Tag)_jspx_push.pop();
        t.release();
      }
      // Releases the page context on every exit path, including the early login-forward returns.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
