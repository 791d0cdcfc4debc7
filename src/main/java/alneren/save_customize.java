/*
 * Handles the form submit from the customize page and forwards to the next page. It reuses or
 * creates a session-scoped context, then sends the user to the login or no-privilege page when the
 * security checks fail. Otherwise it passes the submitted page id, page name and
 * remove/move/add/delete parameters to SaveCustomize.makePageChanges, and the outcome picks a
 * forward URL and parameters that are stored on the GUI context rather than used at once. After
 * the inner finally block has cleaned up the database context, committed, and closed the
 * performance log, the stored URL and parameters are joined and the request is forwarded.
 */
package alneren;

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
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.customization.common.SaveCustomize;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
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

import org.apache.jasper.runtime.JspException;


/* Save Customize Page - submit page for Customize page. Applies the page changes, then forwards to the next page.*/
public class save_customize extends HttpJspBase {
	
    /**
     * Page key passed to getPageURL, getPageId, the access check and the performance log labels,
     * so every lookup in this page resolves against the save-customize entry.
     */
    static int subMenu = ResourceList.PAGE_OBJ_SAVE_CUSTOMIZE;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/alneren/save_customize.jsp#1 $";
    static final String cvsTagName = "$Name:  $";
    
    
    public save_customize() {
    }
    
    /**
     * Set once _jspx_init has run; _jspService checks it twice, outside and inside a lock on this
     * instance, so concurrent first requests run the init only once.
     */
    private static boolean _jspx_inited = false;
    
    public final void _jspx_init() throws JspException {
    }
    
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        
        JspFactory _jspxFactory = null;
        PageContext _jspx_page_context = null;
        HttpSession session = null;
        JspWriter out = null;
        
        // Any tag handler pushed on this stack is released in the outermost finally block before
        // the page context is returned to the factory.
        Stack _jspx_valuestack = new Stack();
        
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
            // Arguments are: no error page, a session is required, an 8192-character output
            // buffer, and autoflush on; the buffer is what lets out.clear() discard written markup
            // before each forward below.
            _jspx_page_context = _jspxFactory.getPageContext(this, request, response,
                        			"", true, 8192, true);
            _jspx_page_context.getServletContext();
            _jspx_page_context.getServletConfig();
            session = _jspx_page_context.getSession();
            out = _jspx_page_context.getOut();
            out.write("<!-- {COPYRIGHT-TOP} -\n");
            out.write("- Licensed Materials - Property of IBM\n");
            out.write("- 5724-I68\n");
            out.write("-\n");
            out.write("- (C) Copyright IBM Corp. 2000, 2006\n");
            out.write("-\n");
            out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
            out.write("- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n");
            out.write("- {COPYRIGHT-END} -->\n");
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
            HTTPUtils.setHttpServletResponseHeadersForHTML(response);
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            AustinContext ctx = null;
            // Locking on the session makes the look-up-then-create of ctx atomic, so two
            // concurrent requests in one session cannot each build a context and overwrite the
            // other's; the new bean is stored in session scope so later pages share it.
            synchronized (session) {
                ctx = (AustinContext) _jspx_page_context.getAttribute("ctx", PageContext.SESSION_SCOPE);
                if (ctx == null) {
                    try {
                        ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
                    }
                    _jspx_page_context.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\n");
            out.write("<html ");
            
		// Locales in a bidirectional region get right-to-left page direction on the html element.
		if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
		{
			out.write(" dir=\"RTL\" ");
		}
	
            out.write(">\n");
            FuzaoRequest fuzao = new FuzaoRequest(request);
            boolean afterLogin = (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER);
            // TODO - Find if this is really required - (and what impact does removing it have)
            {
                // When the request carries a trigo_login parameter, the context is initialized
                // from this request and the page is treated as reached right after login.
                String trigoLogin = StringUtils.checkString(fuzao.getParameter("trigo_login"), null);
                if (null != trigoLogin) {
                    afterLogin = true;
                    ctx.initializeContextFromRequest(fuzao);
                }
            }
            // With no valid security context, the return URL (request URI plus query string) is
            // kept only when afterLogin is set, so the login page knows where to come back to. The
            // buffer is cleared because a forward cannot carry markup already written.
            if (false == ctx.getSecurityContext().isValid()) {
                String login_url = null;
                if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || (afterLogin))
                    login_url = new StringBuffer().append(fuzao.getRequestURI()).append("?").append(fuzao.getQueryString()).toString();
                ctx.getGUIContext().setJSPForwardURL(login_url);
                out.write("\n");
                out.clear();
                _jspx_page_context.forward(new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
                return;
            }
            boolean performanceFlag = true;
            try {
                // The page URL is registered with the current thread here and unregistered by
                // FuzaoThread.unregisterThread in the inner finally block.
                FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
                // The performance log is reset and opened with the label "Page::" plus the page
                // URL; the finally block closes it with the same label, so both strings must stay
                // built the same way.
                if (performanceFlag) ctx.getPerfLog().reset();
                if (performanceFlag) ctx.getPerfLog().begin(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());
                boolean validpage = true;
		boolean isValidAustin = true;
                // Access requires the action "<pageId>__view"; for a page id P the check is on
                // "P__view". The no-privilege and sign-out pages skip this check.
                if (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
                        !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString())))
                    validpage = false;
                // These pages are forced valid whatever the access check above decided.
                if (subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY ||
                     subMenu == ResourceList.PAGE_OBJ_RENDERER || 			// allow renderer to always run	
                     subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP ||
                     subMenu == ResourceList.PAGE_OBJ_SIGN_OUT) 
                     	validpage = true;
		if (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin())
			isValidAustin = false;
                // if not valid, or austin_only page and not austin user, mark the context invalid (help pages excepted)
                if ((false == validpage || false == isValidAustin) && 0 != ctx.getPageId(subMenu).indexOf("HELP_")) {
                    ctx.setValid(false);
                    out.clear();
                    _jspx_page_context.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
                    return;
                }
                ctx.getGUIContext().setCurrentSubMenu(subMenu);
				// the returned company id is not used here
				ctx.getCompanyId();
                out.write("\n");
                out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");

	// Manual Request submit interception point...
	int submittedPageId = StringUtils.checkInt(fuzao.getParameter("page_id"),0);
	int nextPageId = -1;
    	String pageName = StringUtils.checkString(fuzao.getParameter("page_name"),ctx.getMessage(ResourceList.GENERAL_INFO_MY_PAGE).toString());
	
	String remove = StringUtils.checkString(fuzao.getParameter("remove"),"-1");
    	String move = StringUtils.checkString(fuzao.getParameter("move"),"-1");
    	String add = StringUtils.checkString(fuzao.getParameter("add"),"-1");
	String confirm_delete_page = StringUtils.checkString(fuzao.getParameter("delete_page"),"0");

      
out.write("\n");
out.write("\n");
	
	// Starts empty so the success path still forwards an errorMsg parameter, with no text.
	String errorMsg = new String("");
	
	try {
		// makePageChanges returns the id of the page to show next; only on success is that id
		// forwarded, together with the MY_HOME URL.
		nextPageId = SaveCustomize.makePageChanges(ctx,ctx.getSecurityContext().getUserId(),ctx.getCompanyId(),submittedPageId, pageName, remove, move, add, confirm_delete_page);
	  	
	  	// For all saves, go back to MY_HOME...
		ctx.getGUIContext().setJSPForwardURL(new StringBuffer().append("").append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_MY_HOME)).toString());
		ctx.getGUIContext().setJSPForwardParam("page_id", new StringBuffer().append(nextPageId).append("").toString());
		ctx.getGUIContext().setJSPForwardParam("page_name", new StringBuffer().append(pageName).append("").toString());
		ctx.getGUIContext().setJSPForwardParam("errorMsg", URLEncoder.encode(errorMsg, Const.CHARSET_VALUE));

	 } catch (SaveCustomize.StayOnCustomizeThisPage custEx) {
	 	errorMsg = new StringBuffer().append("").append(custEx).toString();
	 	// if exception thrown, go back to the customize page, so the error can be seen
		ctx.getGUIContext().setJSPForwardURL(new StringBuffer().append("").append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_CUSTOMIZE)).toString());
		ctx.getGUIContext().setJSPForwardParam("page_id", new StringBuffer().append(submittedPageId).append("").toString());
		ctx.getGUIContext().setJSPForwardParam("page_name", new StringBuffer().append(pageName).append("").toString());
		ctx.getGUIContext().setJSPForwardParam("errorMsg", URLEncoder.encode(errorMsg, Const.CHARSET_VALUE));
				
	        } catch (Exception e0) {
	        	errorMsg = new StringBuffer().append("").append(e0).toString();
	        	// for all other errors, go back to MY_HOME, but with error indication...
			ctx.getGUIContext().setJSPForwardURL(new StringBuffer().append("").append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_MY_HOME)).toString());
			ctx.getGUIContext().setJSPForwardParam("page_id", new StringBuffer().append(submittedPageId).append("").toString());
			ctx.getGUIContext().setJSPForwardParam("page_name", new StringBuffer().append(pageName).append("").toString());
			ctx.getGUIContext().setJSPForwardParam("errorMsg", URLEncoder.encode(errorMsg, Const.CHARSET_VALUE));			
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
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
} catch (Throwable exc) {
    String theLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"),"");
    String gotoError = new StringBuffer().append("<script language=\"JavaScript\">\n").append("top.document.location.href = \"").append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)).append("?locale=").append(theLocale).append("\"\n").append("</script>\n").toString();
    try {
        if (exc instanceof AustinException);
        else Logger.getLogger("jsp.footer").error("Not an AustinException".toString(),exc);
        boolean errorVisible = ("true".equals(Configuration.getValue("exception_visible","")) && ctx.isAustin());
        if (errorVisible) {
            CharArrayWriter caw = new CharArrayWriter(1000);
            PrintWriter pw = new PrintWriter(caw);
            exc.printStackTrace(pw);
            gotoError = UtilBean.showError(ctx,caw.toString());
            pw.close();
        }
    } catch (Throwable e1) {
    } finally {
        out.println(gotoError);
    }
} finally {
    // Cleans up the database context and closes the performance log, then dumps it to get a
    // profile id. If the session holds PERF_POPUP, it prints a link to the profile analysis page
    // for that id. It then commits, or on any failure rolls back and logs. cleanUp runs in every
    // case.
    try{ctx.getDBContext().cleanUp(); if (performanceFlag) ctx.getPerfLog().end(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());
            if (performanceFlag) ctx.getDBContext().useTransaction(); int profileId = ctx.getPerfLog().dump(); try { if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && performanceFlag) { String link = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(profileId).toString(); String linkJS = UtilBean.getSubmitButtonJS(ctx,"<b><u> Page Profile </u></b>", new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(link).append("'); return false;\"").toString(),false,null); out.println(UtilBean.showResult(ctx,new StringBuffer().append("Profile info for ").append(profileId).append(" ready at ").append(linkJS).toString())); }} catch(Throwable e1) { Logger.getLogger("jsp.footer").error("Could not display popup".toString(),e1);}	
            ctx.getDBContext().commit();}catch (Throwable e2) { ctx.getDBContext().rollback(); e2.printStackTrace(); Logger.getLogger("jsp.footer").error("Performance: rollback".toString(),e2); }finally{ ctx.getDBContext().cleanUp(); }
        // Runs after every path through the block above, pairing with registerJSP.
        FuzaoThread.unregisterThread();
    }

    // The forward is done only here, after cleanup and commit, so the next page sees the committed
    // changes.
    if(ctx!=null && ctx.getGUIContext() != null) {
        if (ctx.getGUIContext().isJSPForwardSet() ) {
            StringBuffer parmsBuf = new StringBuffer("");
            HashMap params = ctx.getGUIContext().getJSPForwardParams();
            // The first parameter is prefixed with "?" and the rest with "&". For example
            // {page_id=5, page_name=Home} gives "?page_id=5&page_name=Home", with the order set by
            // HashMap iteration rather than insertion. Only errorMsg was URL-encoded when stored.
            if(params!=null && params.size()>0) {
                int cntr = 0;
                for (Iterator paramIter = params.entrySet().iterator(); paramIter.hasNext();) {
                    Map.Entry param = (Map.Entry) paramIter.next();
                    String key = (String) param.getKey();
                    String value = (String) param.getValue();
                    if(cntr==0){
                        parmsBuf.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
                    }
                    else
                        parmsBuf.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
                    cntr++;
                }
            }
            // The query string's UTF-8 bytes are reread as ISO8859-1, one char per byte, so "é"
            // (bytes C3 A9) becomes the two chars "Ã©".
            String forwardURL = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(parmsBuf.toString().getBytes("UTF-8"),"ISO8859-1")).toString();
            // The stored URL is cleared before forwarding so a later page on this session does not
            // forward again; the return skips the trailing output.
            ctx.getGUIContext().setJSPForwardURL(null);
            out.clear();
            _jspx_page_context.forward(forwardURL);
            return;
        }
    }
out.write("\n");
out.write("\n");
out.write("\n");
} catch (Throwable t) {
    // Buffered output is dropped before handlePageException so a partial page is not sent ahead of
    // the error handling.
    if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
    if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
} finally {
    while (!_jspx_valuestack.empty()) ((Tag) _jspx_valuestack.pop()).release();
    // The page context goes back to the factory on every path, including the early returns above.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
}
}
}
