/*
 * Renders a web console that lists the catalog-to-catalog exports the signed-in user may run, and
 * it handles posted requests to start or delete the exports the user ticked. Each request passes
 * through _jspService in a fixed order: it gets the session context bean, checks login and page
 * access, and writes the header, breadcrumb and session-timeout scripts. It then carries out the
 * posted doit action, queries the accessible exports into a TableBean with action buttons and
 * hidden forms, and ends with a footer that holds performance data. canRunExport decides from the
 * export's approval request whether a start may go ahead. The session-scoped ctx00 bean carries
 * the security, database-transaction, GUI and performance-log state that every step shares. A
 * forward URL that the GUI context records during rendering is followed only after the whole page
 * and its cleanup have run.
 */
package cynetra;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.IQuery;
import com.ibm.ccd.common.enums.gen.CatalogCatalogExportTypeEnum;
import com.ibm.ccd.common.enums.gen.DocAttrsEnum;
import com.ibm.ccd.common.enums.gen.RequestStatusEnum;
import com.ibm.ccd.common.enums.gen.SelectionTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.event.Alerts;
import com.ibm.ccd.common.event.EventXML;
import com.ibm.ccd.common.gendb.GenAppReqRequest;
import com.ibm.ccd.common.gendb.GenAppReqRequestTable;
import com.ibm.ccd.common.gendb.GenCtgCceCtlgCtlgExport;
import com.ibm.ccd.common.gendb.GenCtgCceCtlgCtlgExportTable;
import com.ibm.ccd.common.gendb.GenCtgCtrCategoryTreeTable;
import com.ibm.ccd.common.gendb.GenCtgObmObjectMap;
import com.ibm.ccd.common.gendb.GenCtgObmObjectMapTable;
import com.ibm.ccd.common.gendb.GenCtgSelSelection;
import com.ibm.ccd.common.gendb.GenCtgSelSelectionTable;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.MessageBundle;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.per.modules.ApprovalModule;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.DelimitedStringTools;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.Legend;
import com.ibm.ccd.common.util.PersistUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.common.CatalogMgr;
import com.ibm.ccd.content.common.CatalogToCatalogExport;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ccd.scheduler.common.JobStatus;
import com.ibm.ccd.scheduler.common.RunningInfo;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * The container calls _jspService once per request on a shared instance, so only the static fields
 * and lastTime below live beyond one request.
 */
public class catalog_to_catalog_export_console extends HttpJspBase {

    /**
     * Static flag guarded by the double check in _jspService, so _jspx_init runs once for the
     * class rather than once per request.
     */
    private static boolean _jspx_inited = false;
    /**
     * Resource id of this console page. It is the key for the page URL, title, page id,
     * Austin-only and bookmark flags, the view-access check, the visit-log row and the hidden
     * pageId input.
     */
    static int subMenu = ResourceList.PAGE_OBJ_CATALOG_TO_CATALOG_EXPORT_CONSOLE;
    final static String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/cynetra/catalog_to_catalog_export_console.jsp#3 $";
    final static String cvsTagName = "$Name:  $";

    /**
     * Value of the doit parameter that means "start the selected exports". The same constant is
     * printed into submit_go_del_form's script and then compared with the posted doit, so the
     * browser side and the server side always agree.
     */
    static String sGO = "go_sel";
    /**
     * Value of the doit parameter that means "delete the selected exports". Like sGO, it is
     * printed into the client script and compared with the posted value further down.
     */
    static String sRM = "rm_sel";

    /**
     * Used when a single export row throws while it is being built. The error is logged with the
     * export id, that row is left out, and the rest of the table still renders.
     */
    static Logger logger = Logger.getLogger("jsp.catalog_to_catalog_export_console");

    /**
     * Millisecond timestamp of the last initializeTime or processTime call, held on the instance;
     * processTime reads it and then moves it forward.
     */
    long lastTime;
    /**
     * Starts a timing interval by stamping the current time and returns the constant 0.
     */
    public long initializeTime()
    {
        lastTime = System.currentTimeMillis();
        return 0;
    }

    /**
     * Gives the milliseconds since the previous stamp with "<br>" in front, and restarts the
     * interval. Example: a stamp at 1000 and a call at 1250 give "<br>250"; a second call at 1300
     * gives "<br>50".
     */
    public String processTime()
    {
        long currentTime = System.currentTimeMillis();
        long time = currentTime - lastTime;

        lastTime = currentTime;
        return "<br>" + time;
    }

    /**
     * validates the status of the request for export
     */
    private boolean canRunExport(AustinContext ctx, int export_id) throws AustinException
    {
        // Starts as false, so every path below that does not set it refuses the run: an export
        // that is not found, a request row that is missing, a status name that is not recognised,
        // or a status whose num is 4. Example: a request whose status num is 4 gives false, and
        // the caller counts that export as skipped.
        boolean can = false;
        // The lookup uses the effective company id, so an export id that belongs to another
        // company comes back null and the method returns false.
        GenCtgCceCtlgCtlgExport e = GenCtgCceCtlgCtlgExportTable.getById(ctx, ctx.getSecurityContext().getEffCmpId(), export_id);
        if (e != null)
        {
            int req_id = e.getRequestId();
            // An export without a valid request id has never been submitted for approval, so
            // nothing blocks it from running.
            if (!Checks.isRequestIdValid(req_id))
            {
                // no request has been made to run this export.
                can = true;
            }
            else
            {
                // we have a request id.
                GenAppReqRequest request = GenAppReqRequestTable.getById(ctx, ctx.getSecurityContext().getEffCmpId(), req_id);
                if (request != null)
                {
                    // getEnumFromDbName maps the stored status name to the enum; when the name is
                    // not recognised the result is null and can stays false.
                    RequestStatusEnum status = RequestStatusEnum.getEnumFromDbName(request.getStatus());
                    if ((status != null) && (status.num != 4))
                    {
                        // the request has a known status other than 4
                        can = true;
                    }
                }
            }
        }
        return can;
    }


    /**
     * Empty one-time initialisation hook, called only by the guarded block at the top of
     * _jspService.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Any Throwable that escapes the page body reaches the outer catch, which clears buffered
     * output and passes it to handlePageException; the outer finally always releases tag handlers
     * and the page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        JspWriter out = null;

        // Tag handlers pushed here are released in LIFO order by the outer finally.
        Stack _jspx_bt = new Stack();
        try {

            // Double-checked lock on this instance, so that requests arriving together at first
            // use still run _jspx_init only once.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Declares ISO-8859-1 as the response charset; the head section later prints
            // Const.CHARSET_VALUE into a meta tag on its own.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Asks for a session, an 8192-character buffer and autoflush. Because output is
            // buffered, the out.clear() calls before the two forwards can drop what was written so
            // far, as long as the buffer has not yet been flushed.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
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
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n\n");
            out.write("\n");
            out.write("\n\n");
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
            // Sets the HTML response headers before any real markup is written.
            HTTPUtils.setHttpServletResponseHeadersForHTML(response);
            out.write("\n\n");
            out.write("\n\n\n");
// The context bean is fetched or created while holding a lock on the session, so two parallel
// requests from one session cannot each create and store their own bean.
java.lang.Object ctx = null;
        synchronized (session)
        {
            ctx = (java.lang.Object) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
            if (ctx == null)
            {
                try
                {
                    // Created only when the session has none yet. It is stored back into session
                    // scope, so every later request in the session reuses its security, GUI and
                    // locale state.
                    ctx = java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                }
                catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                }
				catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
				}
                pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
            }
        }
 // ctx00 is the typed handle that all the following page logic uses.
 com.ibm.ccd.common.context.AustinContext ctx00 = (com.ibm.ccd.common.context.AustinContext) ctx;
        out.write("\n<html ");

            // For right-to-left locales, dir="RTL" goes on the opening html tag.
            if ( com.ibm.ccd.common.util.LocaleUtils.isBidiRegion (ctx00.getLocaleContext().getLocale()))
                out.write(" dir=\"RTL\" ");

        out.write(">\n");

            // If there is a trigo_login parameter in the request, authenticate
            // the user
            HttpServletRequest req = new com.ibm.ccd.common.appsvr.current.context.FuzaoRequest(request);
            // Never changed in this page, so the performance-profile link in the final cleanup
            // depends only on the PERF_POPUP session entry.
            boolean bRefresh = true;
            // checkString turns an absent trigo_login into null; any value that is present makes
            // the context re-initialise itself from the request parameters before the validity
            // check.
            String sTrigoLogin = StringUtils.checkString(req.getParameter("trigo_login"), null);
            if (null != sTrigoLogin)
            {
                ctx00.initializeContextFromRequest(req);
            }

            // Check if user is valid.  If the user is not valid, the user is re-directed to the enter login page
            //      to authenticate the user
            if (!ctx00.getSecurityContext().isValid())
            {
                // Stays null unless the branch below sets it, and a null value clears any return
                // address left over from an earlier request.
                String jspForwardURL = null;

                // We only want to perform this step when the page being accessed is the Secure Invoker page or during single sign on.
                // This is to support accessing our Secure Invoker page and automatic single sign on via URL w/session credential parameters
                // that may be invalid due to expired session timeout (during landing) or update of password or credentials.
                // In scenario where the Trigo_Login is set to true, the request parameters must be used to re-direct the user to the enter login page
                if ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != sTrigoLogin))
                {
                    // The original URI and query string become the return address after login, but
                    // only for the secure invoker page or a trigo_login request.
                    jspForwardURL = req.getRequestURI() + "?" + req.getQueryString();
                }

                // If user not valid, user is forwarded to the enter login page.  Set jsp forward url to support the redirect URL
                ctx00.getGUIContext().setJSPForwardURL(jspForwardURL);

                out.write("\n");
                out.clear();
                // Clearing the buffer first drops everything written so far, so only the login
                // page's output reaches the client. The return after it keeps the rest of the page
                // from running for a user who is not valid.
                pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(ctx00, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
                // Return if the user is not valid, no additional logic should be executed at this point
                return;
            }

            try
            {
                // Registers this page's URL with the current thread; unregisterThread in the
                // finally below undoes this on every path that reaches it.
                FuzaoThread.registerJSP(ctx00.getPageURL(subMenu));

                // Resets the perf log and opens the "Page::" span, which the finally closes before
                // the log is dumped.
                ctx00.getPerfLog().reset();
                ctx00.getPerfLog().begin("Page::" + ctx00.getPageURL(subMenu));

                // set to true if we don't let them go to this page.
                boolean bDenyAccess =
                    (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
                    (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
                    (!ctx00.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx00.getPageId(subMenu) + "__view"))) &&
                    (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) &&
                    (subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
                    (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
                    (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT );

                //If austin only flag set for menu page
                boolean bIsAustinOnly = (ctx00.getPageAustinOnlyFlag(subMenu)) && (!ctx00.isAustin());

                //Set validity to false if bDenyAccess or bIsAustinOnly is true, unless this is a help page
                if ((bDenyAccess || bIsAustinOnly) && (ctx00.getPageId(subMenu)).indexOf("HELP_") != 0)
                {
                    // Access is denied when the user lacks the "<pageId>__view" action and the
                    // page is not one of the exempt pages, or when the page is Austin-only and the
                    // context is not Austin. A page id that starts with "HELP_" (indexOf returns
                    // 0) is never marked invalid. Marking it invalid does not stop rendering: the
                    // body branch further down prints a warning instead of the console.
                    ctx00.setValid(false);
                }

                // save current subMenu
                ctx00.getGUIContext().setCurrentSubMenu(subMenu);
                // Company id used for the visit log in Austin contexts and for the whole-catalog
                // selection that is built in memory.
                int eff_cmp = ctx00.getCompanyId();

                out.write("\n\n");
                out.write("\n");
                out.write("\n");
                out.write("<!-- \n-- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n");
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
                out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
                out.write("\n");
                out.write("\n");
// style stays empty unless the configuration value GB18030_enabled is "on" (the default is "off");
// it is then written into the popup script's table cell as an extra font-family attribute.
String style = "";
 if (com.ibm.ccd.common.util.Configuration.getValue("GB18030_enabled", "off").equals("on"))
			style = "style=\"font-family:\u5b8b\u4f53-18030\"";
        // initialTime records when the client started loading, so the footer script can compute
        // the client time in milliseconds.
        out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
        // show() first opens the popup at zero size to measure the text's scrollWidth, hides it,
        // and then shows it at that width next to the mouse offset. A selectedIndex of -1 adds no
        // option text.
        out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
        out.print(style);
        out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

                // Started here and stopped in the footer; its difference becomes the "[Server
                // (ms)]" figure and is passed to AustinPerformance.update.
                AustinTimer timer = new AustinTimer();

// if locale is set via request. then set that locale
if (null != req.getParameter("locale"))
{
    // The locale parameter is split on "_" into at most three parts. "fr_CA" gives language fr,
    // country CA and an empty variant; "en" sets only the language; any tokens after the third are
    // ignored.
    String sLocale = req.getParameter("locale");

    // parse the string to get the correct locale information
    String variant = "";
    String country = "";
    String language = "";

    StringTokenizer st = new StringTokenizer(sLocale, "_");
    if (st.hasMoreTokens()) {
        language = st.nextToken().toString();
        if (st.hasMoreTokens()) {
            country = st.nextToken().toString();
            if (st.hasMoreTokens()) {
                variant = st.nextToken().toString();
            }
        }
    }

    // The locale is stored in the session context, so it also applies to later requests in the
    // session, not only to this one.
    ctx00.getLocaleContext().setLocale( new java.util.Locale(language, country, variant) );
}

// code to log page visits
if ((ctx00.getSecurityContext().getLogFlag() & 0x1) == 1)
{
    // Bit 0 of the log flag turns on visit logging: a flag of 3 gives 3 & 1 = 1 and logs, a flag
    // of 2 gives 0 and skips. Austin contexts log under eff_cmp; all others log under the user's
    // own company id.
    int uid = ctx00.getSecurityContext().getUserId();
    int cid =  ( ctx00.isAustin() ) ? eff_cmp : ctx00.getSecurityContext().getCompanyId();
    GenSecLogUseractivity act = new GenSecLogUseractivity(uid, cid, subMenu, new Date() );
    // Inserts one activity row per page view, before any of the body's per-export transactions
    // begin.
    GenSecLogUseractivityTable.insert( ctx00, act );
}

// Records this page as the current page in the local context.
ctx00.getLocalContext().setPage(subMenu);

// Opens the header span, which is closed once the breadcrumb and hidden page inputs have been
// written.
ctx00.getPerfLog().begin("Page::Header::" + ctx00.getPageURL(subMenu));
                // allow display overwritten by URL parameter
                if ( null != req.getParameter("display_look") )
                {
                    // A display_look parameter rebuilds the look on the session-scoped GUI
                    // context, so the chosen look lasts beyond this request.
                    ctx00.getGUIContext().buildLook(req.getParameter("display_look"));
                }

                out.write("\n\n<html ");

            if ( com.ibm.ccd.common.util.LocaleUtils.isBidiRegion (ctx00.getLocaleContext().getLocale()))
                out.write(" dir=\"RTL\" ");

        out.write(">\n<head>\n<title>");
        out.print( com.ibm.ccd.common.menu.Tools.displayTitle(ctx00, subMenu) );
        out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
        out.print( Const.CHARSET_VALUE );
        out.write("\">\n\n");
        out.print( UtilBean.getHeadFont() );
        out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
        out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
        out.write("\n\n");
        out.print( ctx00.getGUIContext().getLook().getStyleSheet() );
        out.write("\n\n");

        out.print( UtilBean.getAppFont(ctx00) );

        out.write("\n\n");
// Retrieve the maximum time in between requests and the number of time periods to prompt
// for the user, by default the max_inactive_interval is 1800 and the number of time periods is 6
final int DEFAULT_NUM_TIME_PERIODS = 6;
// Worked example with the defaults: 1800 s split into 6 periods gives lessThanTime 300. The
// scripts wait (1800 - 300) * 1000 = 1500000 ms before warning, and the message shows 300 / 60 = 5
// minutes. Integer division applies, so 1000 s gives 166, a warning at 834000 ms and a message of
// 2.
int max_inactive_interval = StringUtils.checkInt(com.ibm.ccd.common.util.Configuration.getValue("max_inactive_interval"), 1800);
int lessThanTime = (max_inactive_interval / DEFAULT_NUM_TIME_PERIODS );

        // IE branch: once enough time has passed since the last post, it asks the user to confirm,
        // submits the hidden reset_session_form to /blank.jsp through a hidden iframe, and sets
        // the timer again. Otherwise it sets the timer for the time still remaining.
        out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
        out.print( ((max_inactive_interval - lessThanTime) * 1000) );
        out.write(")\n        {\n            if (window.confirm(\"");
        out.print( ctx00.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {lessThanTime / 60 + ""}) );
        out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print( ((max_inactive_interval - lessThanTime) * 1000) );
        out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print( ((max_inactive_interval - lessThanTime) * 1000) );
        out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
        out.print( ((max_inactive_interval - lessThanTime) * 1000) );
        // Non-IE branch: it opens a small centred window that writes its own reset form and
        // confirm prompt, submits from there, and resets the opener's timer.
        out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
        out.print( ctx00.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {lessThanTime / 60 + ""}) );
        out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print( ((max_inactive_interval - lessThanTime) * 1000) );
        out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print( ((max_inactive_interval - lessThanTime) * 1000) );
        out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
        out.print( ((max_inactive_interval - lessThanTime) * 1000) );
        out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
        out.print( ((max_inactive_interval - lessThanTime) * 1000) );
        out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
        out.print( UtilBean.getToolbarPos(ctx00) );
        out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

        // fullHtml holds the breadcrumb table; segment holds the cells collected so far, starting
        // with the current page.
        java.lang.StringBuffer fullHtml = new java.lang.StringBuffer();
        java.lang.StringBuffer segment = new java.lang.StringBuffer();
        // Starts from this page's menu; its color scheme supplies the separator image placed
        // between breadcrumb cells.
        TopMenu2 parentMenu = ctx00.getMenu(subMenu);
        IColorScheme colorScheme =  ctx00.getGUIContext().getColorScheme(parentMenu.getColorSchemeName());
        fullHtml.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

        // The current page's cell is plain bold text rather than a link, and it takes the full
        // remaining width.
        segment.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
        segment.append("<b><font color='#111111'>");
        segment.append(parentMenu.getMainPageName(ctx00));
        segment.append("</font></b></td>");

        // Go up the tree.
        while (parentMenu.getParentMenu() != null){
            // Each pass puts the parent's link and a separator in front of the segment built so
            // far, so the root ends up leftmost. The root shows getName and every other level
            // shows getMainPageName. Example for menus A > B > C on page C: "C", then "B | C",
            // then "A | B | C", where A and B link into rightframe.
            parentMenu = parentMenu.getParentMenu();
         String name = (null == parentMenu.getParentMenu()) ?  parentMenu.getName() : parentMenu.getMainPageName(ctx00);
        java.lang.StringBuffer newSegment = segment;
        segment = new java.lang.StringBuffer();
        segment.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
        segment.append(ctx00.getPageURL(parentMenu.getMainPageId()));
        segment.append("'><b><font color='#111111'>");
        segment.append(name);
        segment.append("</font></b></a></td>");
        segment.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(ctx00) + "</td>");
        segment.append(newSegment);

        }
        // Closes the one-row table that holds the finished breadcrumb.
        fullHtml.append(segment);
        fullHtml.append("</tr></table>");

        out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

                // Addable or bookmarkable pages push a link to themselves into the left frame's
                // LastVisitedModule. The frames are walked step by step, and each one is checked
                // for null first.
                if (ctx00.getPageAddFlag(subMenu) || ctx00.getPageBookmarkableFlag(subMenu)) {

                    String html = "<a class=popupMenu target=rightframe href=\""
                    + ctx00.getPageURL( subMenu ) + "\">"
                    + "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">"
                    + ctx00.getPageTitle( subMenu ) + "</td></a>";

                    out.write("\n   page_bookmark_mylinks_submenu_id = '");
                    out.print(ctx00.getPageId( subMenu ));
                    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
                    out.print(subMenu);
                    out.write("', '");
                    // The link markup is escaped for JavaScript because it is embedded inside a
                    // single-quoted string argument.
                    out.print(StringUtils.escapeForJS(html));
                    out.write("');\n           }\n        }\n    }\n");
                }

                out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                // Writes the breadcrumb into the parent window's path_of_active_page element when
                // that element exists.
                out.print(fullHtml.toString());
                out.write("\";\n    }\n}\n\n</script>\n\n");
                // Hidden inputs that carry the numeric page id and its string id.
                out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
                out.println("<input type=hidden name=pageStr value='" + ctx00.getPageId(subMenu) + "'>");

                // Closes the header span and opens the body span, which is closed after the body
                // branch whatever the outcome.
                ctx00.getPerfLog().end("Page::Header::" + ctx00.getPageURL(subMenu));
                ctx00.getPerfLog().begin("Page::Body::" + ctx00.getPageURL(subMenu));

                // A context marked invalid by the access check gets a warning paragraph instead of
                // the console. setValid(true) resets the session-scoped flag so that the next
                // request makes its own check.
                if (!ctx00.isValid())
                {
                    out.println(ctx00.getGUIContext().getLook().startParagraph(subMenu, ctx00.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
                    out.println(ctx00.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
                    out.println(ctx00.getGUIContext().getLook().endParagraph());
                    ctx00.setValid(true);
                }
                else
                {
                    {

                // Localised sync-fail and item-modified messages are written as escaped JS strings
                // on a SMARTRENDERER object for client scripts.
                out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
                out.print(StringUtils.escapeForJS(ctx00.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
                out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
                out.print(StringUtils.escapeForJS(ctx00.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
                out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
                out.print(com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx00.getLocaleContext().getLocale())? "true":"false");
                out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
                out.print(com.ibm.ccd.common.util.Const.DEFAULT_LOCALE.equals("ja_JP") ? "true":"false");
                out.write(";\n\n</script>\n");
                // submit_go_del_form sets doit and a random magic_number, counts the checked
                // exp_checkbox boxes, stops with an error when none is checked, and asks for
                // confirmation with a singular or plural message before posting. Example: three
                // boxes checked with type sGO call formatMessage with args_arr[0] = 3.
                out.write("\n\n<script language=\"JavaScript\">\nfunction submit_request_detail_form(request_id) {\n     var f = document.request_detail_form;\n     f.request_id.value = request_id;\n     f.submit();\n     return true;\n}\n\n// checkbox related stuff\nfunction submit_go_del_form(type) {\n    var f = document.exp_sel_form;\n    f.doit.value = type;\n    f.magic_number.value = Math.random();\n\n    var cb = f.exp_checkbox;\n    var length = getLength(cb);\n    var nb_sel = 0;\n\n    // count how many selected exp\n    for (var i = 0; i < length; i++) {\n        if (getObject(cb, length, i).checked)\n            nb_sel++;\n    }\n\n    // we need at least one\n    if (nb_sel == 0) {\n        showError('");
                out.print(ctx00.getJavaScriptMessage(ResourceList.CATALOG_ERROR_SHOW_ONE_EXPORT));
                out.write("');\n        return;\n    }\n\n     var message = \"\";\n     var args_arr = new Array();\n     args_arr[0] = nb_sel;\n\n     if (type == '");
                out.print(sGO);
                out.write("') {\n         if (nb_sel > 1) {\n             message = formatMessage(\"");
                out.print(ctx00.getJavaScriptMessage(ResourceList.SYNDICATION_INFO_CONFIRM_START_SELECTED_EXPORT));
                out.write("\", args_arr);\n         } else {\n             message = \"");
                out.print(ctx00.getJavaScriptMessage(ResourceList.SYNDICATION_INFO_CONFIRM_START_THE_EXPORT));
                out.write("\";\n         }\n     } else if (type == '");
                out.print(sRM);
                out.write("') {\n         if (nb_sel > 1) {\n             message = formatMessage(\"");
                out.print(ctx00.getJavaScriptMessage(ResourceList.SYNDICATION_INFO_CONFIRM_REMOVE_SELECTED_EXPORT));
                out.write("\", args_arr);\n         } else {\n             message = \"");
                out.print(ctx00.getJavaScriptMessage(ResourceList.SYNDICATION_INFO_CONFIRM_REMOVE_THE_EXPORT));
                out.write("\";\n         }\n     } else {\n         alert(\"");
                out.print(ctx00.getJavaScriptMessage(ResourceList.SYNDICATION_INFO_INVALID_TYPE));
                // The helpers below each fill the hidden fields of one of the forms written at the
                // end of the page and submit it.
                out.write("\" + type);\n        return;\n    }\n\n    if (confirm(message))\n    {\n        f.submit();\n        }\n}\n\n\nfunction submit_ctg_mkt_map_form(spec_map_id, ctg_id, srcobj_id, mktspec_id) {\n    var f = document.edit_ctg_mkt_map_form;\n    f.spec_map_id.value = spec_map_id;\n    f.sel_ctg_id.value = ctg_id;\n    f.srcspec_id.value = srcobj_id;\n    f.dstspec_id.value = mktspec_id;\n    f.submit();\n}\n\nfunction submit_view_script_form(name, scriptTypeNum)\n{\n    formObj = document.view_script_form;\n    formObj.sel_script_name.value = name;\n    formObj.");
                out.print("script_type");
                out.write(".value = scriptTypeNum;\n    formObj.submit();\n}\n\nfunction submit_view_params_form(path, spec_id)\n{\n    document.view_params_form.");
                out.print("params_doc_path");
                out.write(".value = path;\n    document.view_params_form.");
                out.print("input_spec_id");
                out.write(".value = spec_id;\n    document.view_params_form.submit();\n}\n\nfunction submit_schedule_information_form(id) {\n    document.schedule_information_form.sch_id.value = id;\n    document.schedule_information_form.submit();\n}\n\n</script>\n\n");
                out.write("\n\n");

// if we came here from a backpage, we need buttons
BackLink backPage = new BackLink(req);

// bL2 collects the page's buttons; its contents are printed inside the scroller and again after
// it.
ButtonList bL2 = new ButtonList();
// backPage2 extends the back-link chain with a link to this console and a hidden sequence=1 input.
// Every outgoing form embeds it, so the target page can link back here.
BackLink backPage2 = backPage.addNewLink(com.ibm.ccd.common.menu.Tools.getURL(ctx00, subMenu),
    ctx00.getPageTitle(subMenu),
   "<input type=hidden name=sequence value=1>");
// add it
bL2.addButton(ctx00, backPage);
// After the back button and a space comes the New button, which submits add_export_form to the
// new-export page.
bL2.addSpace();
bL2.addButton(UtilBean.getSubmitButtonJS(ctx00,
            ctx00.getImage(ResourceList.COMMON_IMAGE_NEW_BUTTON_LONG),
            ctx00.getMessage(ResourceList.DISTRIBUTION_INFO_CREATE_NEW_EXPORT),
            "onclick='document.add_export_form.submit(); return false;'",
            true,
            ctx00.getMessage(ResourceList.CATALOG_INFO_BUTTON_STRING_NEW)));

// handle operations done on export listing
/*
 * this page allows you to:
 * 1) 'start' selected export
 * 2) delete selected export
 */
String doit = StringUtils.checkString(req.getParameter("doit"), "-1");
// Each checkbox value goes through checkCatalogCatalogExportId. When no box is posted, export_ids
// stays null and both action blocks below are skipped. A missing doit defaults to "-1", which
// matches neither sGO nor sRM.
String[] array_export = req.getParameterValues("exp_checkbox");
int[] export_ids = null;
if (null != array_export) {
	export_ids = new int[array_export.length];
	for (int i = 0; i < array_export.length; i++) {
		export_ids[i] = Checks.checkCatalogCatalogExportId(array_export[i]);
	}
}

    // The start block runs only when doit is sGO and at least one checkbox value was posted.
    if ((sGO.equals(doit)) && (null != export_ids))
    {
        // Guard against resubmission: the last persisted magic number is compared with the posted
        // one, and the posted one is saved before the comparison. Example: first post 0.42 against
        // the default "???" runs and saves 0.42; repeating the same post sends 0.42 again, which
        // matches, so nothing runs and no message appears.
        String sSavedMagic = StringUtils.checkString(PersistUtils.getParameter(null, ctx00, null, "magic_number"), "???");
        String sMagicNumber = StringUtils.checkString(req.getParameter("magic_number"), "");
        PersistUtils.saveParameter(ctx00, null, "magic_number", sMagicNumber);
        if (!sSavedMagic.equals(sMagicNumber)) {

            // Counts successes, failures and exports skipped by canRunExport; each is reported
            // below with its own message.
            int nb_succ = 0;
            int nb_fail = 0;
            int nb_skip  = 0; // number of skipped exports

            // Both arrays are indexed by the position in export_ids and are filled only for
            // exports that start successfully.
            int job_ids[] = new int[export_ids.length];
            int schedule_ids[] = new int[export_ids.length];
            for (int a=0; a<export_ids.length; a++) {
                int export_id = export_ids[a];

                // can we run this export?
                if (!canRunExport(ctx00, export_id)) {
                    // A skipped export opens no transaction; it is only counted and reported
                    // through the pending message.
                    nb_skip++;
                    continue;
                }


                // Each export gets its own transaction. A failure rolls back only that export's
                // request update and run, and exports committed earlier in the loop stay
                // committed.
                ctx00.getDBContext().useTransaction();
                try {

                    // The export is reloaded inside the transaction so that its request id and job
                    // id come from the row being run.
                    GenCtgCceCtlgCtlgExport exp = GenCtgCceCtlgCtlgExportTable.getById(
                        ctx00, ctx00.getSecurityContext().getEffCmpId(), export_id);
                    if (exp != null)
                    {
                        int req_id = exp.getRequestId();
                        if (Checks.isRequestIdValid(req_id))
                        {
                            // we have a request
                            GenAppReqRequest appRequest =
                                GenAppReqRequestTable.getById(ctx00, ctx00.getSecurityContext().getEffCmpId(),
                                    req_id);

                            // Change request data
                            appRequest.setRequesterId( ctx00.getSecurityContext().getUserId());
                            // The request row is reset as a new submission by the current user:
                            // the date is now, the response fields are cleared, the status is NEW,
                            // and the request text states that generation has started. updateAll
                            // writes it before the export runs.
                            appRequest.setRequestDate( new Date());
                            appRequest.setRequestTxt(null);
                            appRequest.setResponseTxt(null);
                            appRequest.setResponseDate(null);
                            appRequest.setStatus(RequestStatusEnum.NEW_ENUM.db);
                            appRequest.setRequestTxt("The generation of catalog export has been started.. ");
                            GenAppReqRequestTable.updateAll(ctx00, appRequest);
                        }
                    }

                    CatalogToCatalogExport toExport = CatalogToCatalogExport.getById(ctx00, export_id);
                    // runNow's return value is kept in schedule_ids; the commit after it covers
                    // both the request update and the run.
                    int ret_val = toExport.runNow(ctx00);

                    ctx00.getDBContext().commit();

                    // The job id is taken from the export row reloaded above and stored at the
                    // same index.
                    job_ids[a] = exp.getJobId();
                    schedule_ids[a] = ret_val;
                    nb_succ++;

                } catch (Exception e) {
                    // On any exception the transaction is rolled back and the failure counted, and
                    // that export's slot in export_ids is replaced by the value
                    // checkCatalogCatalogExportId returns for null.
                    ctx00.getDBContext().rollback();
                    nb_fail++;
                    export_ids[a] = Checks.checkCatalogCatalogExportId(null);
                }
                finally{
                    // cleanUp runs after commit or rollback alike, so the next export starts on a
                    // fresh transaction.
                    ctx00.getDBContext().cleanUp();
                }
            }

            if (nb_succ > 0)
            {
                // Exactly one success uses the singular message; more pass the count as the
                // message argument. Example: three started and one failed show the multi-job
                // message with "3" and the single-failure message.
                String msgStr =
                (nb_succ == 1) ?
                    ctx00.getMessage(ResourceList.SCHEDULER_INFO_JOB_SCHEDULED_TO_RUN_IMMEDIATELY) :
                    ctx00.getMessage(ResourceList.SCHEDULER_INFO_MULTI_JOBS_SCHEDULED_TO_RUN_IMMEDIATELY,
                        new Object[] {String.valueOf(nb_succ)});
                out.println(UtilBean.showResult(ctx00, msgStr));
            }
            if (nb_fail > 0)
            {
                String msgStr =
                (nb_fail == 1) ?
                    ctx00.getMessage(ResourceList.SCHEDULER_INFO_JOB_COULD_NOT_BE_RUN) :
                    ctx00.getMessage(ResourceList.SCHEDULER_INFO_MULTI_JOBS_COULD_NOT_BE_RUN,
                        new Object[] {String.valueOf(nb_fail)});
                out.println(UtilBean.showResult(ctx00, msgStr));
            }
            if (nb_skip > 0)
            {
                String msgStr =
                (nb_skip == 1) ?
                    ctx00.getMessage(ResourceList.SCHEDULER_INFO_JOB_COULD_NOT_BE_RUN_AS_THEY_ARE_CURRENTLY_PENDING) :
                    ctx00.getMessage(ResourceList.SCHEDULER_INFO_JOB_COULD_NOT_BE_RUN_AS_THEY_ARE_CURRENTLY_PENDING,
                        new Object[] {String.valueOf(nb_skip)});
                out.println(UtilBean.showResult(ctx00, msgStr));
            }
        }
    }
    // Runs on every post whose doit is sRM. Each id is deleted on its own, and a failure on one id
    // does not stop the others.
    if ((sRM.equals(doit)) && (null != export_ids)) {

        int nb_succ = 0;
        int nb_fail = 0;
        for (int a = 0; a < export_ids.length; a++) {
	    	int export_id = export_ids[a];
            try {
				CatalogToCatalogExport.deleteById(ctx00, export_id);
                nb_succ++;
            } catch (Exception e) {
                nb_fail++;
                // A failed delete is counted, and its slot is replaced the same way as a failed
                // start.
                export_ids[a] = Checks.checkCatalogCatalogExportId(null);
            }
        }

        if (nb_succ > 0)
        {
            // Singular and plural messages for deletions, chosen the same way as for starts.
            String msgStr =
                (nb_succ == 1) ?
                    ctx00.getMessage(ResourceList.DISTRIBUTION_INFO_ONE_EXPORT_DELETED) :
                    ctx00.getMessage(ResourceList.DISTRIBUTION_INFO_MULTI_EXPORTS_DELETED, new Object[] {String.valueOf(nb_succ)});
            out.println(UtilBean.showResult(ctx00, msgStr));
        }
        if (nb_fail > 0)
        {
            String msgStr =
                (nb_fail == 1) ?
                    ctx00.getMessage(ResourceList.DISTRIBUTION_INFO_ONE_EXPORT_CANNOT_DELETE) :
                    ctx00.getMessage(ResourceList.DISTRIBUTION_INFO_MULTI_EXPORTS_CANNOT_DELETE, new Object[] {String.valueOf(nb_fail)});
            out.println(UtilBean.showResult(ctx00, msgStr));
        }
    }


// make an List of export of this company
String headRiga[] = new String[] {
    "", // checkbox
    ctx00.getMessage(ResourceList.CATALOGEXPORT_LEXICON_TYPE, null), // type
    ctx00.getMessage(ResourceList.GENERAL_INFO_NAME), // name
    ctx00.getMessage(ResourceList.CATALOGEXPORT_LEXICON_SOURCE_CATALOG_ITEMS, null), // source catalog and selection
    ctx00.getMessage(ResourceList.CATALOGEXPORT_LEXICON_VERSION, null), // version
    ctx00.getMessage(ResourceList.CATALOGEXPORT_LEXICON_MAPPING, null), //mapping
    ctx00.getMessage(ResourceList.CATALOGEXPORT_LEXICON_DESTINATION_CATALOG, null), // destination catalog
    ctx00.getMessage(ResourceList.CATALOGEXPORT_LEXICON_JOB_INFO, null), // job id
    ctx00.getMessage(ResourceList.CATALOGEXPORT_LEXICON_APPROVAL, null), // status
    ctx00.getMessage(ResourceList.CATALOGEXPORT_LEXICON_ALERTS, null) // alert
};

// Index-aligned with headRiga: the type, name, source, version, destination and approval columns
// can be sorted; the checkbox, mapping, job and alert columns cannot.
boolean[] sortFlags = new boolean[] {
    false,
    true,
    true,
    true,
    true,
    false,
    true,
    false,
    true,
    false
};

// The table has headRiga.length (10) columns and reads its sort and configuration state from req.
TableBean tb = new TableBean(req, ctx00, subMenu, ctx00.getPageTitle( subMenu ), headRiga.length, headRiga, null, "" );
tb.setMsgIfEmpty( "No exports found." );
tb.setConfigurable(true);
tb.setSortColumns( sortFlags );
// Column index 2 is the name column (0 is the checkbox and 1 the type).
tb.setDefaultSortColumn(2); // sort by name by default

// The export action id is used both to collect the user's groups and for the closure that turns
// query rows into exports.
int objActId = ObjectActionInfo.Catalog__export;

int selCompanyId = ctx00.getCompanyId();
// Passed to both query builders together with the group list, so an administrator flag can change
// which exports are accessible.
final boolean isAdm = ctx00.getSecurityContext().isAdmin();

// A valid ctg_id from the request narrows the listing to that catalog.
int ctg_id = Checks.checkCatalogId( req.getParameter("ctg_id") );
Checks.checkCategoryTreeId( req.getParameter("ctr_id") );


// these are the groups that this user has which grant export rights
java.lang.String groups = null ;
// A comma-joined list of the user's object groups that hold the export action, with "-1" as the
// fallback passed to checkString.
groups = StringUtils.checkString(DelimitedStringTools.arrayListToDelim( ctx00.getSecurityContext().getObjectGroupsWithObjectAction( objActId ), "," ), "-1");

IQuery accessQ;
if (Checks.isCatalogIdValid(ctg_id))
{
    // With a valid ctg_id, only exports of that catalog are queried; otherwise every export
    // accessible to the company is.
    accessQ = CatalogMgr.getExportAccessibleCtgIdQ( ctx00, selCompanyId, ctg_id, groups, isAdm );
}
else
{
    accessQ = CatalogMgr.getExportAccessibleQ( ctx00, selCompanyId, groups, isAdm );
}

//	Execute the Catalog export query and get Exports
GenCtgCceCtlgCtlgExport[] exports = (GenCtgCceCtlgCtlgExport[]) accessQ.execute( new CatalogToCatalogExportConsoleClosure( this, objActId ) );

// display search by ctg_id
if (exports.length > 0)
{

	// Alt texts and images for the three export-type icons, in the same order, shown as a
	// three-entry legend.
	String[] imgAlt = new String[] {
		ctx00.getImageAlt(ResourceList.CATALOG_IMAGE_SYN_TYPE_ITEM_ALL),
		ctx00.getImageAlt(ResourceList.CATALOG_IMAGE_SYN_TYPE_ITEM_DIFF_VERSIONS),
		ctx00.getImageAlt(ResourceList.CATALOG_IMAGE_SYN_TYPE_ITEM_DIFF_LASTSYN)};

	MessageBundle.Image[] imgs = new MessageBundle.Image[] {
		ctx00.getImage(ResourceList.CATALOG_IMAGE_SYN_TYPE_ITEM_ALL),
		ctx00.getImage(ResourceList.CATALOG_IMAGE_SYN_TYPE_ITEM_DIFF_VERSIONS),
		ctx00.getImage(ResourceList.CATALOG_IMAGE_SYN_TYPE_ITEM_DIFF_LASTSYN)};

	Legend legend = new Legend(ctx00, imgAlt, imgs, 3, subMenu);

	// exp_sel_form wraps the table so that the checkboxes are posted together with the doit and
	// magic_number hidden fields written after it.
	out.println("<form method=post name=exp_sel_form action='" + com.ibm.ccd.common.menu.Tools.getURL(ctx00, subMenu) + "'>");


	String[] align = new String[] { "align=left", "align=left", "align=left", "", "", "align=left", "", "align=left", "", "align=left", "align=left", "", "" };
	// One array is filled for every row and passed to addRow; col walks through it in headRiga
	// order.
	String[] rowData = new String[headRiga.length];

	// show it
	for (int i = 0; i < exports.length; i++)
	{
		int col = 0;

		try
		{
			GenCtgCceCtlgCtlgExport exp = exports[i];

			// The export and job ids drive the checkbox value, the running check and the job-info
			// button.
			int exp_id = exp.getId();
			int job_id = exp.getJobId();
			String disabledString = "";
			// see if this export is currently running.
			RunningInfo[] infos = new RunningInfo[0];
			// With a valid job id, JobStatus reports its running entries. Any entry means the
			// export is running, and its checkbox is disabled.
			if (Checks.isJobIdValid(job_id))
			{
				infos = JobStatus.getRunningByJobId(job_id);
			}

			// if this is running we can't change it.
			boolean isRunning = infos.length > 0;
			if (isRunning)
			{
				disabledString = "disabled";
			}

			int req_id = exp.getRequestId();
			GenAppReqRequest appRequest = null;
			RequestStatusEnum status = null;
			if (Checks.isRequestIdValid(req_id)) {
				appRequest = GenAppReqRequestTable.getById(ctx00, ctx00.getSecurityContext().getEffCmpId(), req_id);
				if (appRequest != null) {
					status = RequestStatusEnum.getEnumFromDbName(appRequest.getStatus());
				}
			}
			// The checkbox is also disabled when the export's request has a known status with num
			// 4 or num 0.
			if ((appRequest != null) && (status != null) &&
				((status.num == 4) ||
				(status.num == 0)))
			{
				disabledString = "disabled";
			}

            // The checkbox value is the export id that the start and delete blocks read back from
            // exp_checkbox.
            rowData[col++] = "<input type='checkbox' name='exp_checkbox' value='" + exp_id + "' " + disabledString + ">";
			CatalogCatalogExportTypeEnum etype =
                CatalogCatalogExportTypeEnum.getEnumFromDbName(exp.getType());
			// Type num 0 shows the all-items image; every other type shows its database name after
			// a non-breaking space.
			switch (etype.num)
			{
			case 0:
                rowData[col++] = ctx00.getImageString(ResourceList.CATALOG_IMAGE_SYN_TYPE_ITEM_ALL, -1, -1, "absmiddle");
				break;
			default:
                rowData[col++] = "&nbsp;" + etype.db;
				break;
			}

			// try to get the selection
			GenCtgSelSelection selection = null;
			// Without a valid selection id, a selection covering the whole catalog is built in
			// memory with a localised name and the export's source catalog.
			if (!Checks.isSelectionIdValid(exp.getSrcSelectionId()))
			{
				selection = new GenCtgSelSelection(eff_cmp,
					exp.getSrcCatalogId(),
					-1, ctx00.getMessage(ResourceList.CATALOG_INFO_ENTIRE_CATALOG), // name
					Checks.checkSelectionId(null),
					SelectionTypeEnum.ENTIRECATALOG_ENUM.db,
					GenCtgCtrCategoryTreeTable.ID_DEFAULT_VALUE,
					"N", -1);
			}
			else
			{
				selection = GenCtgSelSelectionTable.getById(ctx00,
					eff_cmp,
					exp.getSrcSelectionId());
			}

			ICatalog cat = null;
			int spec_id = Checks.checkSpecId(null);
			int source_catalog_id = Checks.CATALOG_ID_DEFAULT_VALUE;
			StringBuffer sb_cat_sel = new StringBuffer();
			// A selection id that finds no row leaves the source cell empty, the catalog null and
			// source_catalog_id at its default.
			if (selection != null)
			{
				source_catalog_id = exp.getSrcCatalogId();
				cat = ctx00.getCatalogMgr().getCatalogById(source_catalog_id);
				// When the spec map exists and its source object id is a valid spec id, that id is
				// what the mapping button passes.
				GenCtgObmObjectMap specMap = GenCtgObmObjectMapTable.getByIdVersion(ctx00, ctx00.getCompanyId(), exp.getSpecMapId(), 999999999, 999999999);
				if ((specMap != null) &&
					(Checks.isSpecIdValid(specMap.getSrcObjectId())))
				{
					spec_id = specMap.getSrcObjectId();
				}

				// The source cell reads "Catalog: Selection", with both names HTML-escaped.
				sb_cat_sel.append(StringUtils.escapeForHTML(cat.getName()) + ": ");
				sb_cat_sel.append(StringUtils.escapeForHTML(selection.getSelectionName()));
			}

			// name, source catalog and selection
			rowData[col++] = StringUtils.escapeForHTML(exp.getName());
			rowData[col++] = sb_cat_sel.toString();

			// version column
			StringBuffer sb_ver_col = new StringBuffer();
			// The version display name is looked up for the export's source version id in the
			// source catalog.
			String source_version = ctx00.getCatalogMgr().getVersionDisplayName(cat, exp.getSrcVersionId());
			switch (etype.num)
			{
			case 0:
				sb_ver_col.append(source_version);
				break;
			default:
				sb_ver_col.append(source_version);
				break;
			}
            // Version cell. The next cell is a mapping button that passes the spec map id, source
            // catalog id, source spec id and destination catalog id to submit_ctg_mkt_map_form,
            // which posts them to the spec map page.
            rowData[col++] = sb_ver_col.toString();

			// mapping
			rowData[col++] = UtilBean.getSubmitButtonJS(ctx00,
				ctx00.getImage(ResourceList.COMMON_IMAGE_MAPPING_BUTTON),
				("onClick='submit_ctg_mkt_map_form(" + exp.getSpecMapId() + ", " + source_catalog_id + "," + spec_id + "," + exp.getDestCatalogId() + "); return false'"),
				true, null);

			// destination catalog
			String sCatalogName = ctx00.getCatalogMgr().getCatalogNameById(exp.getDestCatalogId());
            // The destination catalog is looked up by id and HTML-escaped.
            rowData[col++] = StringUtils.escapeForHTML(sCatalogName);

			// export script
			String sScriptPath = StringUtils.getNameFromPath(exp.getScriptPath());
			CatalogToCatalogExport.mapExportTypeToScriptType(etype);

			// params documents
			String sParamDocPath = exp.getParamsDocPath();
			// checkString guards a missing params document path before the file name is taken from
			// it.
			String sParamDocName = StringUtils.getNameFromPath(StringUtils.checkString(sParamDocPath, ""));

			String sParamSpecProfile = "" + Checks.SPEC_ID_DEFAULT_VALUE; // get the profile_id from the doc
			// When a params document exists at that path, its input spec id attribute is read.
			com.ibm.ccd.docstore.interfaces.IDoc doc = ctx00.getDocStoreMgr().get( sParamDocPath, false);
			if (null != doc)
            {
                sParamSpecProfile = "" + doc.getAttribute( DocAttrsEnum.ATTR_SCRIPT_INPUT_SPEC_ID_ENUM.db);
            }

            // The job-info cell holds a button only when the job id is valid, and it reuses the
            // running infos fetched above.
            ButtonList buttonList2 = new ButtonList();
            if (Checks.isJobIdValid(job_id))
                buttonList2.addButton(JobStatus.getHTMLforJob(ctx00, job_id, ctx00.getMessage(ResourceList.DISTRIBUTION_INFO_VIEW_INFO_FOR_EXPORT_JOB), infos));
            rowData[col++] = buttonList2.toString();

			// display status approval
			if (!Checks.isRequestIdValid(req_id))
			{
                // Approval cell: "N/A" without a valid request id, "-" for status num 5, and
                // otherwise a status-image button that opens the request detail form for this
                // request id.
                rowData[col] = ctx00.getMessage(ResourceList.APPROVALS_INFO_NA);
			}
			else
			{
				if ((appRequest != null) &&
					(status != null))
				{
					if (status.num == 5) {
                        rowData[col] = "-";
                    }
                    else
                    {
						MessageBundle.Image statusImg = ApprovalModule.getStatusImage(ctx00, status);
						if (statusImg != null)
						{
                            rowData[col] = UtilBean.getSubmitButtonJS(ctx00,
								statusImg,
								("onClick='submit_request_detail_form(" + "\"" + req_id + "\"); return false'"),
								true, null);
						}
					}
				}
			}


            // The approval branches write rowData[col] without moving on, so col is advanced here
            // before the alerts column.
            col++;
            // The alerts cell is looked up by the event name for DB_TO_MKT and an "expid" key set
            // to this export id.
            rowData[col] = Alerts.checkAlert( ctx00, EventXML.eventName[EventXML.DB_TO_MKT], "expid", Integer.toString(exp_id));

            // A row is added only if every column above was built without an exception.
            tb.addRow(rowData, align);
        }
        catch(Exception ee)
        {
            // A failing row is logged and left out, and the loop moves on to the next export.
            logger.error("Error processing export for exp id: " + exports[i].getId(), ee);
        }
	}
	// Prints the filled table inside exp_sel_form.
	out.println(tb.displayTable());
    out.write("\n\n\n");
    out.write("\n\n\n\n\n");
    // The back-link fields go into exp_sel_form, so the back button still works after a start or
    // delete post.
    out.print( backPage.getIntoForm() );
    out.write("\n<input type=hidden name=doit>\n<input type=hidden name=magic_number>\n</form>\n");
    // add it
    bL2.addButton(UtilBean.getSubmitButtonJS(ctx00,
            ctx00.getImage(ResourceList.COMMON_IMAGE_GO_BUTTON),
            ctx00.getMessage(ResourceList.DISTRIBUTION_INFO_START_SELECTED_EXPORT),
            "onClick='submit_go_del_form(\"" + sGO + "\"); return false'",
            true,
            ctx00.getMessage(ResourceList.CATALOG_INFO_BUTTON_STRING_GO)));
    // add it
    bL2.addButton(UtilBean.getSubmitButtonJS(ctx00,
            ctx00.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON_LONG),
            ctx00.getMessage(ResourceList.DISTRIBUTION_INFO_DELETE_SELECTED_EXPORT),
            "onClick='submit_go_del_form(\"" + sRM + "\"); return false'",
            true,
            ctx00.getMessage(ResourceList.CATALOG_INFO_BUTTON_STRING_DELETE)));

} else {
    // With no exports, a one-column table shows the localised "none found" message, and no start
    // or delete buttons are added to bL2.
    TableBean tbe = new TableBean(null , ctx00, subMenu, ctx00.getMessage(ResourceList.DISTRIBUTION_INFO_EXPORT_CONSOLE), 1, null, null);
    tbe.setMsgIfEmpty(ctx00.getMessage(ResourceList.CATALOG_INFO_NO_CATALOG_EXPORTS_FOUND));
    out.println(tbe.displayTable());
}


        out.write("\n<p>\n\n");
        // The scroller and the plain button list are both built from bL2, which by now holds the
        // back, New and, when exports exist, the Go and Delete buttons.
        out.println(ctx00.getGUIContext().getLook().getScroller(subMenu, bL2));
        out.write("\n\n");
        out.print( bL2 );
        out.write("\n\n\n");
        // The job form is written with backPage2, so the job pages it leads to can come back here.
        out.print( JobStatus.getJobForm(ctx00, backPage2) );
        // The hidden forms below are posted by this page's client-side helpers, and each carries
        // backPage2 so the target page can return here.
        out.write("\n\n<form method=post name=add_export_form action='");
        out.print( com.ibm.ccd.common.menu.Tools.getURL(ctx00, ResourceList.PAGE_OBJ_NEW_CATALOG_TO_CATALOG_EXPORT) );
        out.write("'>\n");
        out.print( backPage2.getIntoForm() );
        out.write("\n</form>\n\n<form method=post name=edit_ctg_mkt_map_form action='");
        out.print( com.ibm.ccd.common.menu.Tools.getURL(ctx00, ResourceList.PAGE_OBJ_SPEC_MAP) );
        // The spec map form is posted with sequence 5 and doit edit_map, and the map, catalog and
        // spec ids are filled in by submit_ctg_mkt_map_form.
        out.write("'>\n<input type=hidden name=sequence value=5>\n<input type=hidden name=doit value=edit_map>\n<input type=hidden name=spec_map_id>\n<input type=hidden name=sel_ctg_id>\n<input type=hidden name=srcspec_id>\n<input type=hidden name=dstspec_id>\n");
        out.print( backPage2.getIntoForm() );
        out.write("\n</form>\n\n<form method=post name=schedule_information_form action='");
        out.print( com.ibm.ccd.common.menu.Tools.getURL(ctx00, ResourceList.PAGE_OBJ_SCHEDULE_POPUP) );
        out.write("'>\n<input type=hidden name=sch_id>\n");
        out.print( backPage2.getIntoForm() );
        out.write("\n</form>\n\n<form method=post name=view_script_form action='");
        out.print( com.ibm.ccd.common.menu.Tools.getURL(ctx00, ResourceList.PAGE_OBJ_EDIT_SCRIPT) );
        out.write("'>\n<input type=hidden name=doit value=edit>\n<input type=hidden name=");
        out.print( "script_type" );
        out.write(">\n<input type=hidden name=");
        out.print( "new_script" );
        out.write(" value='false'>\n<input type=hidden name=sel_script_name>\n");
        out.print( backPage2.getIntoForm() );
        out.write("\n</form>\n\n<form method=post name=view_params_form action='");
        out.print( com.ibm.ccd.common.menu.Tools.getURL(ctx00, ResourceList.PAGE_OBJ_EDIT_INPUT_PARAMS) );
        out.write("'>\n<input type=hidden name=doit value=edit>\n<input type=hidden name=");
        out.print( "params_doc_path" );
        out.write(">\n<input type=hidden name=");
        out.print( "input_spec_id" );
        out.write(">\n");
        out.print( backPage2.getIntoForm() );
        out.write("\n</form>\n\n<form method=post name=request_detail_form action='");
        out.print( com.ibm.ccd.common.menu.Tools.getURL(ctx00, ResourceList.PAGE_OBJ_REQUEST_DETAIL) );
        // The request detail form asks the target page for one request by id;
        // submit_request_detail_form fills request_id.
        out.write("'>\n<input type=hidden name=doit value=\"get_by_id\">\n<input type=hidden name=request_id>\n");
        out.print( backPage2.getIntoForm() );
        out.write("\n</form>\n\n");
        // Writes the TableBean's own form, which carries its sorting and configuration state.
        out.print( TableBean.displayForm(ctx00, req, subMenu) );
        out.write("\n\n");
        out.write("\n");
        out.write("\n");
        out.write("\n");

}

                    // Closes the body section that runs only when the access check passed.
                    out.write("\n\n\n<!-- start footer -->\n\n");
                }
                // The body span is closed on both the warning path and the console path.
                ctx00.getPerfLog().end("Page::Body::" + ctx00.getPageURL(subMenu));

                // sPerformance starts with the client time measured since initialTime.
                out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
                try {
                    // Timing and statistics errors are caught and printed, so they cannot break
                    // the footer.
                    timer.stop();

                    out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
                    AustinPerformance.update(subMenu, timer.getDiff());
                }
                catch (Throwable t)
                {
                    t.printStackTrace();
                }
            out.write("\n// alert(sPerformance);\n</script>\n\n");
 // The bottom row of the look is written before the document closes.
 out.println(ctx00.getGUIContext().getLook().displayBottomRow(subMenu));
        out.write("\n\n</body>\n</html>\n");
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
            } catch (Throwable globalE) {
            // On any Throwable, the default output is a script that sends the top window to the
            // static error page, with the user's LOCALE setting as its locale parameter.
            String errMsg = StringUtils.checkString(ctx00.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            String urlToBeExecuted = "<script language=\"JavaScript\">\n"+
                                     "top.document.location.href = \"" +com.ibm.ccd.common.menu.Tools.getURL(ctx00,ResourceList.PAGE_OBJ_STATIC_ERROR) +  "?locale=" + errMsg + "\"" + "\n" +
                                     "</script>\n";

            try
            {
                // Exceptions that are not AustinException are logged to the footer logger.
                if (!(globalE instanceof AustinException))
                {
                    Logger.getLogger("jsp.footer").error("Not an AustinException", globalE);
                }

                String sCEV = Configuration.getValue("exception_visible", "");
                // When exception_visible is "true" and the context is Austin, the stack trace is
                // shown instead of the redirect.
                if ("true".equals(sCEV) && ctx00.isAustin()) {
                    CharArrayWriter buf = new CharArrayWriter(1000);
                    PrintWriter w3 = new PrintWriter(buf);
                    globalE.printStackTrace(w3);
                    urlToBeExecuted = UtilBean.showError(ctx00, buf.toString());
                    w3.close();
                }
            }
            catch (Throwable tt)
            {
                // no op
            }

            finally
            {
                // Whatever output was chosen is printed in the finally, even if building the
                // stack-trace view itself threw.
                out.println(urlToBeExecuted);
            }
        }
        finally
        {
            try
            {
                // The body's database state is cleaned up first; the "Page::" span is then closed,
                // and the perf log is dumped in a transaction of its own.
                ctx00.getDBContext().cleanUp();
                ctx00.getPerfLog().end("Page::" + ctx00.getPageURL(subMenu));

		        ctx00.getDBContext().useTransaction();

		        // dump returns the id of the stored profile, which the profile link below uses as
		        // profile_id.
		        int iDumpId = ctx00.getPerfLog().dump();

		        try {
                    // When the session holds a PERF_POPUP entry, a link to the profile analysis
                    // page for this dump is shown; a failure here is only logged.
                    if ( ctx00.getSessionContext().getFromSession("PERF_POPUP") != null ) {

                            if ( bRefresh ) {

                                String url = com.ibm.ccd.common.menu.Tools.getURL(ctx00, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)
								+ "?profile_id=" + iDumpId;
                                String link =
                                UtilBean.getSubmitButtonJS( ctx00,
									"<b><u> Page Profile </u></b>",
                                	( "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"" ),
                               		false, null );
                                out.println(UtilBean.showResult(ctx00,
	                            	"Profile info for " + iDumpId + " ready at " + link ));
                            }
                    }
                } catch (Throwable t) {
                    Logger.getLogger("jsp.footer").error("Could not display popup", t);
                }

                // The perf dump is committed here, or rolled back and logged if anything in this
                // block threw; cleanUp follows either way.
                ctx00.getDBContext().commit();
            }
            catch (Throwable e)
            {
                ctx00.getDBContext().rollback();
                e.printStackTrace();
                Logger.getLogger("jsp.footer").error("Performance: rollback", e);
            }
            finally
            {
                ctx00.getDBContext().cleanUp();
            }
            // The thread registration is removed only after all database work for the request is
            // done.
            FuzaoThread.unregisterThread();
        }

   // A forward requested through the GUI context during the page is carried out only after all
   // output and cleanup above have run.
   if (   null != ctx00
                   && null != ctx00.getGUIContext()
                   && ctx00.getGUIContext().isJSPForwardSet()
                 )
          {
              StringBuffer paramBuffer = new StringBuffer("");
              HashMap forwardParams = ctx00.getGUIContext().getJSPForwardParams();
              if ( null != forwardParams && forwardParams.size() > 0 ) {
                  Iterator forwardParamIteration = forwardParams.entrySet().iterator();
                  int i = 0;
                  Map.Entry formParam;
                  String paramName;
                  String paramValue;
                  while ( forwardParamIteration.hasNext() ) {
                      formParam = (Map.Entry) forwardParamIteration.next();
                      paramName = (String)formParam.getKey();
                      paramValue = (String) formParam.getValue();
                      // The first parameter gets "?" and every later one "&". The order follows
                      // the HashMap's iteration order, and names and values are appended as they
                      // are.
                      if ( i == 0 )
                          paramBuffer.append("?" + paramName + "=" + paramValue + "");
                      else
                          paramBuffer.append("&" + paramName + "=" + paramValue + "");
                      i++;
              }
              }
              // The query is turned into UTF-8 bytes and read back as ISO-8859-1, so each
              // non-ASCII character becomes one character per UTF-8 byte; "é" becomes two
              // characters.
              String jspForwardURL = ctx00.getGUIContext().getJSPForwardURL() + new String(paramBuffer.toString().getBytes("UTF-8"), "ISO8859-1");
              // Clearing the forward URL keeps the next request that shares this session context
              // from forwarding again.
              ctx00.getGUIContext().setJSPForwardURL(null);

              // Clearing the buffer drops this page's output, so only the forward target's output
              // is sent.
              out.clear();
              pageContext.forward(jspForwardURL);
              return;
          }

          out.write("\n");
          out.write("\n");
          out.write("\n");

        } catch (Throwable e) {
            // Buffered output is dropped before handlePageException takes over the response.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(e);
        } finally {
            // Releases any tag handlers still on the stack, most recent first.
            while (!_jspx_bt.empty()) {
                ((Tag) _jspx_bt.pop()).release();
            }
            // The page context is returned to the factory on every path, including after a forward
            // or an error.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
