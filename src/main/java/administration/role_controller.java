/*
 * Handles role administration requests by reading a `doit` operation plus a role id and name, then
 * routing the user to another page through a forward URL held in the session's context. Each
 * request first gets or creates a session-scoped context, checks sign-in and page access for this
 * page's id, and then runs the requested operation. A performance log and database cleanup always
 * run in a `finally` block. The last step reads the stored forward URL and query parameters and
 * forwards there, so other pages finish the work.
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
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.Checks;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class role_controller extends HttpJspBase {
    /**
     * Page id used for registration, the performance log label, the access check and the current
     * submenu; every access decision below is keyed on it.
     */
    static int subMenu = ResourceList.PAGE_OBJ_ADM_ROLE_CONTROLLER;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/administration/role_controller.jsp#1 $";
    static final String cvsTagName = "$Name:  $";
    /**
     * Per-request values filled by `getInitialParameters`; they are instance fields of a servlet
     * that serves many requests, so they hold whatever the latest call stored.
     */
    BackLink bl = null;
    String doit = null;
    int companyID;
    AustinContext ctx = null;
    HttpServletRequest request = null;

    /**
     * Stores the context and request, reads the company id from the security context, and reads
     * `doit` with "-1" as the default when the parameter is absent.
     */
    private void getInitialParameters(AustinContext ctx, HttpServletRequest request) throws Exception {

        this.ctx = ctx;
        this.request = request;
        companyID = this.ctx.getSecurityContext().getCompanyId();
        bl = new BackLink(this.request);
        doit = StringUtils.checkString(this.request.getParameter("doit"), "-1");

    }

    /**
     * Static flag so `_jspx_init` runs once per class; the second check inside the lock stops two
     * concurrent first requests from both running it.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    /**
     * Serves one request: sets up the page context, ensures a signed-in context, checks access,
     * runs the role operation, closes out logging and the transaction, then forwards or writes the
     * page.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;

        // Holds tag handlers to release in the outer `finally`; handlers are popped last-in
        // first-out.
        Stack uCom = new Stack();

        try {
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
                // Page context with session support, an 8192-character buffer and auto-flush;
                // buffering is what lets `out.clear()` discard output before a forward.
                pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
                pageContext.getServletContext();
                pageContext.getServletConfig();
                session = pageContext.getSession();
                out = pageContext.getOut();

                out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of ExampleCo\n- 5724-I68\n-\n- (C) Copyright ExampleCo Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.\n- {COPYRIGHT-END} -->\n\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n\n");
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

                // Locks on the session so two concurrent requests in one session cannot each
                // create a context and overwrite the other's attribute.
                synchronized (session) {

                    ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);

                    if (ctx == null) {

                        try {
                            ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                        } catch (ClassNotFoundException exc) {
                            throw new InstantiationException(exc.getMessage());
                        } catch (Exception exc) {
                            throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
                        }

                        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);

                    }
                }




                out.write("\n<html ");
                java.util.Locale currLocale = ctx.getLocaleContext().getLocale();
                // Right-to-left locales get `dir="RTL"` on the html element.
                if (LocaleUtils.isBidiRegion(currLocale)) {
                    out.write(" dir=\"RTL\" ");

                }
                out.write(">\n");
                // All later parameter and attribute reads go through this wrapper, and the same
                // wrapper is passed to `getInitialParameters`.
                HttpServletRequest req = new FuzaoRequest(request);

                // Sign-in through the trigo_login parameter
                String trigoLogin = StringUtils.checkString(req.getParameter("trigo_login"), null);
                if (null != trigoLogin) {

                    // A `trigo_login` parameter makes the context sign in from the request before
                    // the validity check below.
                    ctx.initializeContextFromRequest(req);
                }


                // Check security context - if it is invalid, forward to the login page
                if (!ctx.getSecurityContext().isValid()) {

                    // Stays null unless the page is the secure invoker or `trigo_login` was sent.
                    // For example, URI "/a/b.jsp" with query "x=1" gives "/a/b.jsp?x=1", so the
                    // login page can return to it.
                    String trigoLoginChk = null;
                    if (ResourceList.PAGE_OBJ_SECURE_INVOKER == subMenu || null != trigoLogin) // return to the requested page after login
                    {
                        trigoLoginChk = req.getRequestURI() + "?" + req.getQueryString();
                    }
                    ctx.getGUIContext().setJSPForwardURL(trigoLoginChk);


                    out.write("\n");


                    // Discards buffered HTML, because a forward cannot follow committed output;
                    // the `return` skips the rest, but the outer `finally` still releases the page
                    // context.
                    out.clear();
                    pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
                    return;

                }


                try {

                    // Registers the page with the current thread; `unregisterThread` below undoes
                    // it once the page finishes.
                    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

                    //perf 
                    ctx.getPerfLog().reset();
                    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

                    //security context 
                    boolean authIsInvalid = ((subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE)
                            && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
                            &&         // always enable signout
                            (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__" + "view")))
                            && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
                            && (subMenu != ResourceList.PAGE_OBJ_RENDERER)
                            && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
                            && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT));

                    // Pages flagged as restricted to `isAustin()` contexts are also refused to
                    // other contexts.
                    authIsInvalid = authIsInvalid || (ctx.getPageAustinOnlyFlag(subMenu) && (!ctx.isAustin()));
                    // `indexOf(...) != 0` means the page id does not start with "HELP_"; ids with
                    // that prefix are never denied.
                    boolean accessDenied = authIsInvalid && (ctx.getPageId(subMenu).indexOf("HELP_") != 0);
                    if (accessDenied) {
                        // Marks the context invalid and queues the no-privilege page; every
                        // operation below checks `accessDenied`, so the forward step sends the
                        // user there.
                        ctx.setValid(false);
                        ctx.getGUIContext().setJSPForwardURL(Tools.getURL(ctx, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
                    } // help pages are exempt

                    ctx.getGUIContext().setCurrentSubMenu(subMenu);


                    ctx.getCompanyId(); // result unused


                    out.write("\n\n");
                    out.write("\n");
                    out.write("\n\n");
                    out.write("\n\n");
                    out.write("\n");
                    // This text reaches the client only when no forward URL is set by the end,
                    // since the forward step clears the buffer.
                    out.write("\n\n\n/*\n*   This JSP acts as a controller for the role related operations.\n*\n*   The operations performed are: \n*\n*           view_user, enable_user, disable_user, enable_users, disable_users, delete_users_for_role\n*\n*\n*/\n\n\n");
                    out.write("\n\n");
                    // Starts empty so the target page always finds a `showMessage` attribute; the
                    // delete branch may replace it with a result message.
                    req.setAttribute("showMessage", "");
                    getInitialParameters(ctx, req);
                    String doIt = StringUtils.checkString(req.getParameter("doit"), "-1");
                    int roleId = Checks.checkRoleId(req.getParameter("role_id"));
                    String roleName = StringUtils.checkString(req.getParameter("role_name"), "-1");

                    // When the parameter gives no valid role id, falls back to a request attribute
                    // of the same name; `role_name` likewise falls back when it still holds the
                    // "-1" default.
                    if (!(Checks.isRoleIdValid(roleId))) {
                        roleId = Checks.checkRoleId((String) req.getAttribute("role_id"));
                    }

                    if (roleName.equals("-1")) {
                        roleName = StringUtils.checkString((String) req.getAttribute("role_name"), "-1");
                    }

                    String userFlags = "";
                    // All five operations are handled alike: the role is stored as request
                    // attributes with `doit2` set to "display_users_for_role", and the work goes
                    // to the user-role map page through the forward.
                    if (!accessDenied && (doIt.equals("view_user") || doIt.equals("enable_users") || doIt.equals("disable_users") || doIt.equals("enable_user") || doIt.equals("disable_user"))) {
                        req.setAttribute("doit2", "display_users_for_role");
                        req.setAttribute("role_id", Integer.toString(roleId));
                        req.setAttribute("role_name", roleName);
                        ctx.getGUIContext().setJSPForwardURL(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_SEC_USER_ROLE_MAP));

                    }

                    if (!accessDenied && doIt.equals("delete_users_for_role")) {
                        // Each checked box sends one value. A value that splits on "#" into
                        // exactly two tokens gives the user id as its first token; the second
                        // token is read and skipped.
                        String user_chkbox[] = req.getParameterValues("user_chkbox");

                        if (user_chkbox != null) // get details of users from the check boxes 
                        {    // and delete the role for each of them

                            try {
                                int j = user_chkbox.length;
                                int userId = Checks.checkUserId(null);
                                String userFlag = "";
                                for (int i = 0; i < user_chkbox.length; ++i) {
                                    StringTokenizer st = new StringTokenizer(user_chkbox[i], "#");
                                    if (st.countTokens() == 2) {
                                        userId = Checks.checkUserId((String) st.nextToken());
                                        st.nextToken();
                                    }
                                    // Runs once per checkbox value, with `roleId` taken from the
                                    // request, so N boxes cause N calls.
                                    ctx.getSecurityContext().deleteUserRole(userId, roleId);
                                }
                                req.setAttribute("showMessage", UtilBean.showResult(ctx, ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_DELETED_FOR_SELECTED_USERS).toString()));
                            } catch (Exception e) {
                                req.setAttribute("showMessage", UtilBean.showResult(ctx, ctx.getMessage(ResourceList.GENERAL_INFO_EXCEPTION_OCCURED).toString()));
                            }
                        }

                        // Queued even when no boxes were checked, so the user always returns to
                        // the role's user list.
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
                    out.write("\n\n");
                    out.write("\n");


                } catch (Throwable t) {
                    // Uses the user's locale setting, or an empty string when there is none, as
                    // the `locale` query value of the error page.
                    String localeString = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                    // Script that sends the top-level window to the static error page rather than
                    // showing the error inside a frame.
                    String showError = "<script language=\"JavaScript\">\n" + "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + localeString + "\"\n" + "</script>\n";

                    try {
                        if (!(t instanceof AustinException)) {
                            Logger.getLogger("jsp.footer").error("Not an AustinException", t);

                        }

                        // show the stack trace when exceptions are configured visible
                        if ("true".equals(Configuration.getValue("exception_visible", ""))
                                        && ctx.isAustin()) {
                            CharArrayWriter tmp = new CharArrayWriter(1000);
                            PrintWriter out2 = new PrintWriter(tmp);
                            t.printStackTrace(out2);
                            showError = UtilBean.showError(ctx, tmp.toString());
                            out2.close();
                        }
                    } catch (Throwable ee) {
                    } finally {

                        // Runs in `finally`, so one of the two error outputs is written even if
                        // building the detailed trace throws.
                        out.println(showError);

                    }
                } finally {
                    try {

                        // Database cleanup and the end of the performance entry run on every path
                        // through the inner `try`, including after errors.
                        ctx.getDBContext().cleanUp();

                        //perf 
                        ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

                        ctx.getDBContext().useTransaction();
                        boolean profilerDevelopmentFlag = true;
                        // The returned value is used as the `profile_id` of the analysis popup
                        // link.
                        int dumpRet = ctx.getPerfLog().dump();

                        try {
                            // The profile link is shown only when the session holds a `PERF_POPUP`
                            // entry; a failure here is logged and does not stop the commit.
                            if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && profilerDevelopmentFlag) {
                                String openWin = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + dumpRet;
                                String ret = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + openWin + "'); return false;\"", false, null);
                                out.println(UtilBean.showResult(ctx, "Profile info for " + dumpRet + " ready at " + ret));
                            }
                        } catch (Throwable ee) {
                            Logger.getLogger("jsp.footer").error("Could not display popup", ee);
                        }


                        // Commit happens after logging; any failure in this block rolls back
                        // instead, and `cleanUp` runs again either way.
                        ctx.getDBContext().commit();
                    } catch (Throwable t2) {
                        ctx.getDBContext().rollback();
                        t2.printStackTrace();
                        Logger.getLogger("jsp.footer").error("Performance: rollback", t2);

                    } finally {
                        ctx.getDBContext().cleanUp();

                    }

                    //clean up
                    FuzaoThread.unregisterThread();

                }

                // forward if a target URL was set
                if ((null != ctx) && (null != ctx.getGUIContext()) && ctx.getGUIContext().isJSPForwardSet()) {
                    // check for params

                    StringBuffer params = new StringBuffer("");
                    // Parameters are joined as "?k1=v1&k2=v2" in the map's iteration order, which
                    // a `HashMap` does not fix; values are appended as they are.
                    HashMap map = ctx.getGUIContext().getJSPForwardParams();
                    if ((null != map) && (map.size() > 0)) {
                        int cnt = 0;
                        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {

                            Map.Entry entry = (Map.Entry) it.next();
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();

                            if (cnt == 0) {
                                params.append("?" + key + "=" + value + "");
                            } else {
                                params.append("&" + key + "=" + value + "");
                            }

                            cnt++;
                        }
                    }

                    // The UTF-8 bytes are read back as ISO-8859-1 characters, so "é" (two UTF-8
                    // bytes) becomes two characters; this matches the ISO-8859-1 content type set
                    // above.
                    String urlForward = ctx.getGUIContext().getJSPForwardURL() + new String(params.toString().getBytes("UTF-8"), "ISO8859-1");
                    // Cleared before forwarding so the session-scoped context does not repeat this
                    // forward on a later request.
                    ctx.getGUIContext().setJSPForwardURL(null);
                    out.clear();
                    pageContext.forward(urlForward);
                    return;
                }


                out.write("\n");
                out.write("\n");
                out.write("\n");
            } catch (Throwable t) {

                // Drops buffered output so the error page is not mixed with partial page content.
                if (out != null && out.getBufferSize() != 0) {
                    out.clearBuffer();
                }

                if (pageContext != null) {
                    // Hands the exception to the container's page error handling; if `pageContext`
                    // was never created, the exception is not passed on.
                    pageContext.handlePageException(t);
                }

            }
        } finally {

            //release tag handlers 

            while (!uCom.empty()) {
                Tag t = (Tag) uCom.pop();
                t.release();
            }

            // Returns the page context to the factory on every exit, including the early forward
            // returns.
            if (_jspxFactory != null) {
                _jspxFactory.releasePageContext(pageContext);
            }

        }
    }
}
