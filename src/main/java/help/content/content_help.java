/*
 * Renders the help introduction page for the content management area as HTML, from a single
 * request handler. The handler gets or creates a context object kept in the session under "ctx".
 * If that context's security check fails, it forwards to the login page. Otherwise it registers
 * the thread, starts a performance log entry, decides page access, and writes a localized header
 * followed by fixed body text. Any failure while rendering is turned into error output. A closing
 * block ends the log entry and commits or rolls back the context's database work, and a forward
 * URL left on the context then sends the request elsewhere.
 */
package help.content;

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

public class content_help extends HttpJspBase {

    /**
     * Page identifier handed to the context to look up this page's URL, page id, access flags and
     * current submenu; every page-specific lookup in the handler goes through this value.
     */
    static int subMenu = ResourceList.HELP_SYSTEM_CONTENT;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/content/content_help.jsp#1 $";
    static final String cvsTagName = "$Name$";

    /**
     * Set to true once _jspx_init has run, which is checked with a lock on this instance in
     * _jspService so the initializer runs a single time.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has an empty body, so the one-time initialization step in _jspService only flips the flag.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Handles every request for the page; the outer catch hands any escaped Throwable to the page
     * context, and the outer finally releases the page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        Stack _jspx_resourceInjectionStack = new Stack();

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
            // The content type is set before the page context and writer are obtained, so the
            // writer is created for ISO-8859-1.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Requests a session-bound page context with an 8192-character buffer and autoflush;
            // the later out.clear() calls before each forward only work while nothing has yet been
            // flushed to the client.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);

            javax.servlet.ServletContext application = pageContext.getServletContext();
            javax.servlet.ServletConfig config = pageContext.getServletConfig();
            HttpSession session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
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

            AustinContext ctx;
            // Locking the session means two concurrent requests from the same session cannot each
            // create and store their own context bean.
            synchronized (session) {
                ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                if (ctx == null) {
                    try {
                        // The bean is created through the page's own class loader; a missing class
                        // becomes an InstantiationException, which reaches the outer catch and is
                        // passed to handlePageException.
                        ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(),
                                "com.ibm.ccd.common.context.AustinContext");
                    } catch (ClassNotFoundException e) {
                        throw new InstantiationException(e.getMessage());
                    } catch (Exception e) {
                        throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext",
                                e);
                    }
                    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                }
            }

            out.write("\n<html ");
            // Pages for bidirectional locales open with a right-to-left html tag.
            if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                out.write(" dir=\"RTL\" ");
            }
            out.write(">\n");

            HttpServletRequest wrappedRequest = new FuzaoRequest(request);
            // Only ever holds 1 here and is tested together with the session flag when deciding
            // whether to show the profile link.
            int showPerfPopup = 1;
            String loginParam = StringUtils.checkString(wrappedRequest.getParameter("trigo_login"), null);
            // The context is rebuilt from the request before the validity check, so a request
            // carrying the login parameter can be validated on that same request.
            if (null != loginParam) {
                ctx.initializeContextFromRequest(wrappedRequest);
            }
            if (!ctx.getSecurityContext().isValid()) {
                // remember where to come back to after logging in
                String forwardURL = subMenu != ResourceList.PAGE_OBJ_SECURE_INVOKER && null == loginParam ? null
                        : new StringBuffer().append(wrappedRequest.getRequestURI()).append("?")
                        .append(wrappedRequest.getQueryString()).toString();
                ctx.getGUIContext().setJSPForwardURL(forwardURL);
                out.write("\n");
                // Discards the buffered "<html>" output so the forward to the login page starts
                // with an empty response; the return happens before the inner try, so the closing
                // logging and transaction block does not run in this case.
                out.clear();
                pageContext.forward(new StringBuffer()
                        .append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("")
                        .toString());
                return;
            }

            try {
                // Paired with FuzaoThread.unregisterThread() at the end of the closing block,
                // which runs whether rendering succeeds or fails.
                FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
                ctx.getPerfLog().reset();
                // The label "Page::" plus the page URL must match the one passed to end() in the
                // closing block.
                ctx.getPerfLog().begin(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu))
                        .toString());
                // Access is missing only when subMenu is none of the listed exempt pages and the
                // security context lacks the action "<pageId>__view"; for a page id of "HELP_X"
                // the action name is "HELP_X__view".
                boolean noAccess = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
                        && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT && !ctx.getSecurityContext()
                        .hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer()
                        .append(ctx.getPageId(subMenu)).append("__view").toString()))
                        && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
                        && subMenu != ResourceList.PAGE_OBJ_RENDERER
                        && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
                        && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;
                boolean austinOnlyDenied = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
                // help pages stay reachable without page privileges
                if ((noAccess || austinOnlyDenied) && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
                    ctx.setValid(false);
                }
                ctx.getGUIContext().setCurrentSubMenu(subMenu);
                ctx.getCompanyId();

                out.write("\n\n");
                out.write("\n");
                out.write("\n");
                // Writes the search script and opens the grey title bar, whose bold cell then
                // receives the localized help introduction message.
                out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
                out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
                out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
                // The help search page's URL becomes the action of the search form in the header
                // markup.
                out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
                out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
                out.write("\n");
                out.write("\n\n");
                out.write("\n");
                // The body text is a fixed literal, unlike the title message, which comes from the
                // context's message lookup.
                out.write("\n\n\n<p>&nbsp;</p>\nThe Content Management module is where all the data (also known as content) stored in a catalog can be tailored to\nfit the needs of customers and marketplaces. Content Management is composed of the following 3 components:<br><br>\n<b>\u00c2\u00b7 console </b><br>\nThe Catalog Console is the initial component the user sees when entering Content Management.  The console displays a list of all of the catalogs stored within Catalogix. The Console acts as the center of operations within Content Management in Catalogix.  Not only does it list all catalogs stored within Catalogix, but it can also be used to view and modify all aspects of the catalogs design, content and structure.<br><br>\n<b>\u00c2\u00b7 content </b><br>\nContent provides the user with a list of tools to manage the data that is stored within catalogs in Catalogix.<br><br>\n<b>\u00c2\u00b7 specs and mappings </b><br>\nThis component provides the user with a series of consoles that allow them to view, add and/or modify specifications, data maps and category tree maps.\n\n<br><br>");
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
            } catch (Throwable t) {
                // The user's locale setting, or an empty string when none is found, is passed to
                // the static error page as "?locale=<value>".
                String locale = StringUtils.checkString(ctx.getSecurityContext()
                        .getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                // By default the error output is a script that sends the top browser window to the
                // static error page.
                String errorOutput = new StringBuffer()
                        .append("<script language=\"JavaScript\">\ntop.document.location.href = \"")
                        .append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR))
                        .append("?locale=").append(locale).append("\"\n").append("</script>\n").toString();
                try {
                    // Other exception types are logged under "jsp.footer" before any output is
                    // chosen.
                    if (!(t instanceof AustinException)) {
                        Logger.getLogger("jsp.footer").error("Not an AustinException", t);
                    }
                    // The stack trace replaces the redirect script only when the configuration
                    // value exception_visible is exactly "true" and ctx.isAustin() holds.
                    if ("true".equals(Configuration.getValue("exception_visible", ""))
                            && ctx.isAustin()) {
                        CharArrayWriter traceBuffer = new CharArrayWriter(1000);
                        PrintWriter traceWriter = new PrintWriter(traceBuffer);
                        t.printStackTrace(traceWriter);
                        errorOutput = UtilBean.showError(ctx, traceBuffer.toString());
                        traceWriter.close();
                    }
                } catch (Throwable ignored) {
                    // the error output is written below in any case
                } finally {
                    // Whichever error output was chosen is written even when logging or trace
                    // formatting itself throws.
                    out.println(errorOutput);
                }
            } finally {
                // Runs after both normal rendering and error handling; the order is cleanup, end
                // of the performance entry, a new transaction, dumping the log, an optional
                // profile link, then commit.
                try {
                    ctx.getDBContext().cleanUp();
                    ctx.getPerfLog().end(new StringBuffer().append("Page::")
                            .append(ctx.getPageURL(subMenu)).toString());
                    // From here on the dump and popup work run inside a transaction that is
                    // committed at the end of this block or rolled back by its catch.
                    ctx.getDBContext().useTransaction();
                    // The returned id is used to build the profile link, for example
                    // "?profile_id=42".
                    int profileId = ctx.getPerfLog().dump();
                    try {
                        // The profile link is shown only when the session holds a PERF_POPUP
                        // entry.
                        if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null
                                && showPerfPopup != 0) {
                            String profileURL = new StringBuffer()
                                    .append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS))
                                    .append("?profile_id=").append(profileId).toString();
                            String submitButtonJS = UtilBean.getSubmitButtonJS(ctx,
                                    "<b><u> Page Profile </u></b>",
                                    new StringBuffer().append("onClick=\"openTrigoPopupWin('")
                                    .append(profileURL).append("'); return false;\"").toString(), false, null);
                            out.println(UtilBean.showResult(ctx,
                                    new StringBuffer().append("Profile info for ").append(profileId)
                                    .append(" ready at ").append(submitButtonJS).toString()));
                        }
                    } catch (Throwable t) {
                        // A failure to build the link is logged and does not prevent the commit
                        // that follows.
                        Logger.getLogger("jsp.footer").error("Could not display popup", t);
                    }
                    ctx.getDBContext().commit();
                } catch (Throwable t) {
                    // Any failure in the closing steps rolls back the transaction; the finally
                    // then cleans up the database context in both cases.
                    ctx.getDBContext().rollback();
                    t.printStackTrace();
                    Logger.getLogger("jsp.footer").error("Performance: rollback", t);
                } finally {
                    ctx.getDBContext().cleanUp();
                }
                FuzaoThread.unregisterThread();
            }

            // A forward URL still set on the GUI context after rendering makes the page forward
            // instead of finishing its own output.
            if (null != ctx && null != ctx.getGUIContext()
                    && ctx.getGUIContext().isJSPForwardSet()) {
                StringBuffer queryBuffer = new StringBuffer("");
                HashMap jspForwardParams = ctx.getGUIContext().getJSPForwardParams();
                if (null != jspForwardParams && jspForwardParams.size() > 0) {
                    // The first parameter gets "?" and the rest "&", so {a=1, b=2} becomes
                    // "?a=1&b=2", in whatever order the HashMap yields its entries.
                    int paramIndex = 0;
                    for (Map.Entry entry : (Set<Map.Entry>) jspForwardParams.entrySet()) {
                        String key = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        if (paramIndex == 0) {
                            queryBuffer.append(new StringBuffer().append("?").append(key).append("=")
                                    .append(value).append("").toString());
                        } else {
                            queryBuffer.append(new StringBuffer().append("&").append(key).append("=")
                                    .append(value).append("").toString());
                        }
                        paramIndex++;
                    }
                }
                String forwardURL = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL())
                        .append(new String(queryBuffer.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
                // Clearing the stored URL keeps the next request in this session from forwarding
                // again.
                ctx.getGUIContext().setJSPForwardURL(null);
                out.clear();
                pageContext.forward(forwardURL);
                return;
            }
            out.write("\n");
            out.write("\n");
            out.write("\n");
        } catch (Throwable t) {
            // Buffered partial output is cleared before the page context handles the exception.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            while (!_jspx_resourceInjectionStack.empty()) {
                ((Tag) _jspx_resourceInjectionStack.pop()).release();
            }

            // Releases the page context on every path, including both forwards and failures.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
