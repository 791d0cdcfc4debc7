/*
 * Renders a per-user settings page and, on submit, stores the chosen values for the signed-in user
 * or, given the display-users view right, for the user named by user_id. _jspService finds or
 * creates the session context, sends invalid sessions to login, writes the header and timeout
 * script, and lets doit choose between loading ("edit", "view"), saving ("submit_edit") or saving
 * one property then loading ("submit_just_one"). The three tables are then built from the same
 * locals. The two date-format helpers pair up: one writes controls whose names the other reads
 * back. A closing block ends timing, commits or rolls back, and may forward.
 */
package administration;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.TableRowsPerPageEnum;
import com.ibm.ccd.common.enums.gen.TimezoneEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.gendb.GenSecScuUserTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.controls.RadioInputCtrl;
import com.ibm.ccd.common.web.webobjects.controls.TextInputCtrl;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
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

/**
 * One instance serves every request for this page, so all per-request data lives in locals of
 * _jspService; only the static fields are shared between requests.
 */
public class user_settings extends HttpJspBase
{
    public user_settings()
    {
    }

    /**
     * Becomes true once _jspx_init has run. _jspService tests it both outside and inside a
     * synchronized block, so the init body runs before the first request goes on and later
     * requests skip the lock.
     */
    private static boolean _jspx_inited = false;

    //---------------------------------------------------------------------------
    //------------------------------ CONSTANTS ----------------------------------
    //---------------------------------------------------------------------------
    static int subMenu = ResourceList.PAGE_OBJ_USER_SETTINGS;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/administration/user_settings.jsp#5 $";
    static final String cvsTagName = "$Name:  $";
    /**
     * Read once when the class loads. A missing configuration value becomes "false", and only the
     * exact string "true" turns the flag on, so "TRUE" or "yes" leave it false. It is the default
     * passed to checkBoolean for the show_loading request parameter and for the stored
     * show-loading setting.
     */
    private final static boolean DISPLAY_LOADING_SCREEN =
                 StringUtils.checkString(Configuration.getValue("display_loading_screen"), "false").equals("true") ?
                                         true : false;

    //---------------------------------------------------------------------------
    //------------------------------ FUNCTIONS ----------------------------------
    //---------------------------------------------------------------------------
    boolean isSelectFormat( String pattern,
                            String[] SelectFormat )
    {
        // Linear scan that stops at the first match; an empty preset array yields false. Both
        // sides are trimmed, so a stored " yyyy-MM-dd" still matches a preset "yyyy-MM-dd", and
        // the page then checks the dropdown radio rather than the free-text radio.
        boolean result = false;
        for( int i = 0; i < SelectFormat.length; i++ )
        {
            if( SelectFormat[i].trim().equals( pattern.trim() ) )
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Turns the submitted date-format radio group for one tag ("input" or "output") back into a
     * pattern string. The radio named date<tag>_choice picks the source: the localized default
     * pattern, the preset dropdown <tag>_user_select_format, or the free-text field
     * <tag>_user_specific_format. Only the free-text case can return null, when checkDatePattern
     * rejects it, and the page treats null as a validation error. Any other or missing radio value
     * returns "".
     */
    String getDateFormSelectorValue( AustinContext ctx,
                                     HttpServletRequest request,
                                     String tag )
    {
        String value = "";
        // A missing radio parameter becomes "", which matches no branch. On a first visit with no
        // submitted form the method therefore returns "", and the load branch later replaces it
        // with the stored pattern.
        String dateButton = StringUtils.checkString( request.getParameter("date" + tag + "_choice"), "");

        if( dateButton.equals("default_checked") )
        {
            // Any tag other than "input" gets the output default, the same split that
            // setDateFormSelectorValue uses when deciding which radio to check.
            value = tag.equals("input") ? ctx.getMessage( ResourceList.GENERAL_INFO_DEFAULT_TIME_INPUT_FORMAT ).toString() :
                                          ctx.getMessage( ResourceList.GENERAL_INFO_DEFAULT_TIME_OUTPUT_FORMAT ).toString();
        }
        else if( dateButton.equals("user_select_checked") )
        {
            // Dropdown option values are the preset pattern strings themselves, so the submitted
            // value is already a usable pattern and needs no lookup.
            value = StringUtils.checkString( request.getParameter(tag + "_user_select_format"), "");
        }
        else if( dateButton.equals("user_specific_checked") )
        {
            value = StringUtils.checkString( request.getParameter(tag + "_user_specific_format"), "" );
            // Null, unlike "", tells _jspService that the typed pattern was rejected by the date
            // context; it then prints an error and switches doit to "edit", so nothing from that
            // submit is saved.
            if( !ctx.getDateContext().checkDatePattern(value) )
            {
                value = null;
            }
        }
        return value;
    }

    /**
     * Builds one date-format cell: a three-row table with a "default" radio showing the default
     * pattern as text, a "select" radio with a dropdown of six presets, and a "specific" radio
     * with a 15-column text field. Exactly one radio is checked: format equal to the tag's default
     * picks default, a preset match picks select, anything else picks specific. Control names
     * match those read by getDateFormSelectorValue, so rendering and then submitting unchanged
     * round-trips the value. format must not be null, since equals is called on it.
     */
    String setDateFormSelectorValue( AustinContext ctx, String tag, String format )
    {
        int defaultFlag = 1;

        // Both defaults are fetched, but only the one matching the tag is used, through
        // defaultFormat and the comparison below.
        String defaultOutputPattern = ctx.getMessage(ResourceList.GENERAL_INFO_DEFAULT_TIME_OUTPUT_FORMAT).toString();
        String defaultInputPattern = ctx.getMessage(ResourceList.GENERAL_INFO_DEFAULT_TIME_INPUT_FORMAT).toString();
    

        // The same array serves as dropdown values and captions, so each option submits exactly
        // the pattern text it shows; the ("") + prefix turns each message object into a String.
        String[] SelectFormat = {("") + ctx.getMessage(ResourceList.GENERAL_INFO_DATE_FORMAT_OPTION1), 
                                 ("") + ctx.getMessage(ResourceList.GENERAL_INFO_DATE_FORMAT_OPTION2), 
                                 ("") + ctx.getMessage(ResourceList.GENERAL_INFO_DATE_FORMAT_OPTION3), 
                                 ("") + ctx.getMessage(ResourceList.GENERAL_INFO_DATE_FORMAT_OPTION4), 
                                 ("") + ctx.getMessage(ResourceList.GENERAL_INFO_DATE_FORMAT_OPTION5), 
                                 ("") + ctx.getMessage(ResourceList.GENERAL_INFO_DATE_FORMAT_OPTION6) };

        String defaultFormat = "";
        String selectFormat = "";
        String currentFormat = format;
        boolean isDefaultFormat = false;
        RadioInputCtrl defaultRadio;
        RadioInputCtrl userSelectRadio;
        RadioInputCtrl userSpecificRadio;
        TextInputCtrl userSpecificText;
        StringBuffer value = new StringBuffer();

        // This comparison is exact, with no trimming, unlike isSelectFormat; a stored value that
        // differs from the default only by surrounding spaces goes to the preset or specific
        // branch instead.
        if( tag.equals("input") )     //. compare against the default input pattern
        {
            isDefaultFormat = currentFormat.equals( defaultInputPattern );
            defaultFormat = defaultInputPattern;                
        }
        else                          //. compare against the default output pattern
        {
            isDefaultFormat = currentFormat.equals( defaultOutputPattern );
            defaultFormat = defaultOutputPattern;            
        }

        if( !isDefaultFormat )  //. The user doesn't use the default date format, so we need to find out
                                //  whether the user format is one of the SelectFormat entries
        {
            defaultRadio = new RadioInputCtrl( ctx, "date"+tag+"_choice", "default_checked", false );

            if( isSelectFormat(format, SelectFormat) )  //. the format is one of the selectable ones,
                                                        //  so "User select format" is checked
            {
                // Preset case: the dropdown gets currentFormat as its selected value and the
                // free-text field stays empty, so submitting unchanged returns the same preset
                // through the select branch.
                userSpecificRadio = new RadioInputCtrl( ctx, "date"+tag+"_choice", "user_specific_checked", false );
                userSelectRadio = new RadioInputCtrl( ctx, "date"+tag+"_choice", "user_select_checked", true );

                userSpecificText = new TextInputCtrl( ctx, tag+"_user_specific_format", "", 15 );
                selectFormat = UtilBean.dropDown( ctx, tag+"_user_select_format", SelectFormat, SelectFormat,
                                 currentFormat, "", false );
            }
            else                       //. the format is not selectable,
                                       //  so "User specific format" is checked
            {
                // Worked case: a format of "" (nothing stored), with a non-empty default and no
                // empty preset, lands here, checking the specific radio with an empty text field;
                // submitting that unchanged sends "" to checkDatePattern.
                userSpecificRadio = new RadioInputCtrl( ctx, "date"+tag+"_choice", "user_specific_checked", true );
                userSelectRadio = new RadioInputCtrl( ctx, "date"+tag+"_choice", "user_select_checked", false);

                userSpecificText = new TextInputCtrl( ctx, tag+"_user_specific_format", currentFormat, 15 );
                selectFormat = UtilBean.dropDown( ctx, tag+"_user_select_format", SelectFormat, SelectFormat,
                                 "", "", false );
            }
        }
        else   //. If the user using the default format, the first radio button "Default format" should be checked
        {
            // Default case passes "" as the dropdown selection and leaves the text field empty, so
            // only the default row carries a value.
            defaultRadio = new RadioInputCtrl( ctx, "date"+tag+"_choice", "default_checked", true );
            userSpecificRadio = new RadioInputCtrl( ctx, "date"+tag+"_choice", "user_specific_checked", false );
            userSelectRadio = new RadioInputCtrl( ctx, "date"+tag+"_choice", "user_select_checked", false);

            userSpecificText = new TextInputCtrl( ctx, tag+"_user_specific_format", "", 15 );
            selectFormat = UtilBean.dropDown( ctx, tag+"_user_select_format", SelectFormat, SelectFormat,
                             "", "", false );
        }
            
        // Rows are emitted as default, select, specific, which is not the order in which the
        // radios were built above; each row's second cell holds the default text, the dropdown or
        // the text field.
        value.append( "<table><tr><td>" ).append( defaultRadio.toString()  );
        value.append( ctx.getMessage( ResourceList.GENERAL_INFO_DEFAULTFORMAT ) ).append("</td><td>");
        value.append( defaultFormat ).append( "</td></tr>");
        value.append("<tr><td>").append( userSelectRadio.toString() );
        value.append( ctx.getMessage( ResourceList.GENERAL_INFO_USERSELECT ) ).append("</td><td>");
        value.append( selectFormat ).append( "</td></tr>");
        value.append("<tr><td>").append( userSpecificRadio.toString() );
        value.append( ctx.getMessage( ResourceList.GENERAL_INFO_USERSPECIFIC ) ).append("</td><td>");
        value.append( userSpecificText.toString() ).append( "</td></tr></table>");

        return value.toString();
    }

/**
 * Empty one-time initialization hook, called once under the guard at the start of _jspService.
 */
public final void _jspx_init()
    throws JspException
{
}

    /**
     * Handles one request end to end. The outer try passes any Throwable to handlePageException
     * after clearing buffered output, and its finally releases tags and the page context. An inner
     * try wraps the page body so that footer error handling, performance logging and the database
     * commit run even when rendering fails. There are two early returns: the forward to login for
     * an invalid session and the forward to a pending URL stored in the GUI context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Object page = this;


        // Anything pushed here is released in last-in, first-out order by the loop in the final
        // finally block.
        Stack _jspx_tagStack = new Stack();



        try
        {
            // Double check: the unsynchronized test avoids locking on every request, and the
            // second test inside the lock stops two simultaneous first requests from both running
            // _jspx_init.
            if (!_jspx_inited)
            {
                synchronized (this)
                {
                    if (!_jspx_inited)
                    {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // The content type and charset are set before the page context obtains its writer, so
            // the page text is encoded as ISO-8859-1.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments: no error page URL, a session is required, an 8192-character buffer and
            // autoflush. The buffer is what lets the later out.clear() calls discard already
            // written HTML before a forward, as long as it has not yet been flushed.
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
            out.write("\n");
            out.write("\n\n");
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
            // Called while the response is still buffered and uncommitted, so the headers it sets
            // still reach the client.
            HTTPUtils.setHttpServletResponseHeadersForHTML(response);
            out.write("\n\n");
            out.write("\n\n\n");

com.ibm.ccd.common.context.AustinContext ctx_1 = null;
boolean _jspx_specialInput = false;
// Locking the session means two concurrent first requests of one session cannot each create and
// store their own context; the second one finds the attribute the first one set.
synchronized (session) {
    ctx_1 = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx_1 == null){
        _jspx_specialInput = true;
	try {
  	    // Beans.instantiate loads the class through this page's class loader and creates it with
  	    // its no-argument constructor. The new context is then kept in session scope under "ctx"
  	    // and reused by later requests of the same session.
  	    ctx_1 = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
	} catch (ClassNotFoundException exc) {
    	    // Both failures propagate out of the try to the outer catch, which hands them to
    	    // handlePageException.
    	    throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
	    throw new ServletException (" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
        } 
	pageContext.setAttribute("ctx", ctx_1, PageContext.SESSION_SCOPE);
    }
}
            out.write("\n<html ");
            // Bidi locales get right-to-left direction; the same test is repeated for the second
            // html tag written further down.
            if( LocaleUtils.isBidiRegion(ctx_1.getLocaleContext().getLocale()) )
            {
                out.write(" dir=\"RTL\" ");
            }
            out.write(">\n");


    // All later parameter reads go through this wrapper instead of the raw request.
    HttpServletRequest translatedRequest = new FuzaoRequest(request);
    boolean bDisplay_perf_popup = true;
    // When trigo_login yields a non-null value, the context is initialized from the request
    // parameters before the validity check below, so that check sees the result of the
    // initialization.
    String trigo_login = StringUtils.checkString(translatedRequest.getParameter("trigo_login"), null);
    if( null != trigo_login )
    {
        ctx_1.initializeContextFromRequest( translatedRequest );
    }

    if (!ctx_1.getSecurityContext().isValid())
    {
        // The original URI and query string are remembered only for the secure-invoker page or for
        // a request carrying trigo_login; otherwise null replaces any earlier forward target.
        // Example: a plain request to this page with an invalid session stores null and simply
        // shows the login page.
        String jspForwardUrl = 
            (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigo_login)
            ? translatedRequest.getRequestURI() + "?" + translatedRequest.getQueryString()
            : null; 

        ctx_1.getGUIContext().setJSPForwardURL(jspForwardUrl);

        out.write("\n");
        // clear drops the HTML already buffered so the login page is not appended to it. The
        // return exits before the inner try, so the performance and database handling in its
        // finally do not run for this request.
        out.clear();
        pageContext.forward((Tools.getURL(ctx_1, ResourceList.PAGE_OBJ_ENTER_LOGIN))+"" );
        return;
    }


            try
            {
            // subMenu, the static page id, keys everything that follows: URL, title, privilege
            // lookup, menu, activity log and timing labels. This registration is undone by
            // unregisterThread at the end of the inner finally, and the "Page::" timing segment
            // begun here is ended there as well.
            FuzaoThread.registerJSP( ctx_1.getPageURL( subMenu ) );
            ctx_1.getPerfLog().reset();
            ctx_1.getPerfLog().begin("Page::" + ctx_1.getPageURL(subMenu));

            // The view right is the object action named "<pageId>__view". Access is denied only
            // when the page is none of the listed exempt pages and that right is missing.
            boolean hasPrivToView = true;
            if( subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
                subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
                !ctx_1.getSecurityContext().hasAccess(
                                      ObjectActionInfo.getObjectActionId(ctx_1.getPageId(subMenu)+"__view")) &&
                subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
                subMenu != ResourceList.PAGE_OBJ_RENDERER &&
                subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
                subMenu != ResourceList.PAGE_OBJ_SIGN_OUT )  
            { 
                 hasPrivToView = false;
            } 

            boolean isAustinOnlyAndNotAustin  = false;

            // Second reason for denial: the page carries the Austin-only flag while the context is
            // not Austin.
            if (ctx_1.getPageAustinOnlyFlag(subMenu) &&
            !ctx_1.isAustin())
            { isAustinOnlyAndNotAustin = true; } 

            // Denial only marks the context invalid; rendering goes on and the body shows a
            // warning instead of the form. Pages whose id starts with "HELP_" (indexOf returns 0)
            // are never marked.
            if((!hasPrivToView || isAustinOnlyAndNotAustin) && ctx_1.getPageId(subMenu).indexOf("HELP_") != 0)
            {
                // The body branch further down reads this flag to print the warning and then
                // resets it.
                ctx_1.setValid(false); 
            } 

            ctx_1.getGUIContext().setCurrentSubMenu(subMenu);
 
            // Captured before the header work and used for the activity log row when the context
            // is Austin.
            int tmpCompanyId = ctx_1.getCompanyId();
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

String showFakeTooltip = "";
// The setting defaults to "off"; only the exact value "on" adds the inline font-family style to
// the tooltip cell written into the script below.
if (Configuration.getValue("GB18030_enabled","off").equals("on"))
{
    showFakeTooltip = "style=\"font-family:\u5b8b\u4f53-18030\"";
}

            out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
            // The client-side show(obj) displays the selected option text of a dropdown in a
            // popup: it first shows the popup at zero width only to measure scrollWidth, hides it,
            // then shows it at the measured width next to the pointer. A selectedIndex of -1 shows
            // an empty box.
            out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
            out.print(showFakeTooltip);
            out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n");
            out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");

    // Started here and stopped just before the footer; its difference is the server time written
    // into the page and passed to AustinPerformance.update.
    AustinTimer timer = new AustinTimer();

    // A locale parameter switches the context locale before any localized text below is produced,
    // so a settings submit that changes the UI locale already renders its result page in the new
    // language.
    if (null != translatedRequest.getParameter("locale"))
    {
        String selectedLocale = translatedRequest.getParameter("locale");
        String country = "";
        String language = "";
        String variant = "";

        // Splits on "_" into at most three parts: "fr_CA" gives language "fr", country "CA",
        // variant ""; "de" gives ("de", "", ""); a fourth token is ignored; an empty string leaves
        // all three "".
        StringTokenizer st = new StringTokenizer(selectedLocale, "_");
        if (st.hasMoreTokens())
        {
            language = st.nextToken();
            if (st.hasMoreTokens())
            {
                country = st.nextToken();
                if (st.hasMoreTokens())
                    variant = st.nextToken();
            }
        }
        ctx_1.getLocaleContext().setLocale(new Locale(language, country, variant));
    }

    // Bit 0 of the log flag enables activity logging, e.g. flag 3 logs and flag 2 does not; each
    // logged request inserts one row with user, company, page id and the current time.
    if ((1 & ctx_1.getSecurityContext().getLogFlag()) == 1)
    {
        int userId        = ctx_1.getSecurityContext().getUserId();
        // An Austin context logs the company id captured earlier from the context; otherwise the
        // security context's company id is used.
        int theCompanyId  = ctx_1.isAustin()  ? tmpCompanyId
                                             : ctx_1.getSecurityContext().getCompanyId();

        GenSecLogUseractivityTable.insert(ctx_1,
            new GenSecLogUseractivity(userId, theCompanyId, subMenu,
                                      new Date()));
    }

    ctx_1.getLocalContext().setPage(subMenu);

    // Header timing segment, ended just before the body segment starts.
    ctx_1.getPerfLog().begin("Page::Header::" + ctx_1.getPageURL(subMenu));


    // A display_look parameter rebuilds the look before its stylesheet is printed below, so the
    // new look already applies to this response.
    if (null != translatedRequest.getParameter("display_look"))
    {
        ctx_1.getGUIContext().buildLook(translatedRequest.getParameter("display_look"));
    }

            out.write("\n\n<html ");
            if( LocaleUtils.isBidiRegion(ctx_1.getLocaleContext().getLocale()) )
            {
                out.write(" dir=\"RTL\" ");
            }
            out.write(">\n<head>\n<title>");
            out.print( Tools.displayTitle(ctx_1, subMenu) );
            out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
            out.print( Const.CHARSET_VALUE);
            out.write("\">\n\n");
            out.print( UtilBean.getHeadFont() ); 
            out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
            out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
            out.write("\n\n");
            out.print( ctx_1.getGUIContext().getLook().getStyleSheet() ); 
            out.write("\n\n");
            out.print( UtilBean.getAppFont(ctx_1) );
            out.write("\n\n");


                // Session-timeout warning: with the default 1800 seconds the warning lead is
                // 1800/6 = 300 s, the client timer fires after (1800-300)*1000 = 1,500,000 ms (25
                // minutes), and the message says 300/60 = 5 minutes. Integer division truncates:
                // 1000 seconds gives a 166 s lead, 834,000 ms and "2" minutes.
                int max_inactive_interval =
                    StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800 );
                // One sixth of the inactivity limit; every delay printed into the script below is
                // the limit minus this lead, in milliseconds.
                int interval_display_message = max_inactive_interval / 6;

            // The script re-arms itself: once the time since the last post reaches the threshold
            // it asks for confirmation and submits reset_session_form to /blank.jsp, through a
            // hidden iframe on IE4 and through a small popup window otherwise; before that point
            // it waits only the remaining time.
            out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            out.print( (max_inactive_interval - interval_display_message) * 1000);
            out.write(")\n        {\n            if (window.confirm(\"");
            out.print( ctx_1.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { ("")+(interval_display_message/60) } ));
            out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print( (max_inactive_interval - interval_display_message) * 1000);
            out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print( (max_inactive_interval - interval_display_message) * 1000);
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
            out.print( (max_inactive_interval - interval_display_message) * 1000);
            out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
            out.print( ctx_1.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { ("")+(interval_display_message/60) } ));
            out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print( (max_inactive_interval - interval_display_message) * 1000);
            out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print( (max_inactive_interval - interval_display_message) * 1000);
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
            out.print( (max_inactive_interval - interval_display_message) * 1000);
            out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
            out.print( (max_inactive_interval - interval_display_message) * 1000);
            out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
            out.print( UtilBean.getToolbarPos( ctx_1 ));
            out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");


    // Breadcrumb for the parent frame, built from the current menu up to the root by prepending.
    // With root A, child B and current C it starts as [C]; the loop moves to B and prepends a link
    // to B's main page plus a separator, giving [B|C]; then to A, which has no parent and is
    // labelled with getName, giving [A|B|C]. Only the current entry is unlinked and takes the full
    // width.
    StringBuffer s_path_of_active_page = new StringBuffer( );
    StringBuffer prev_query = new StringBuffer( );

    // The colour scheme of the current menu supplies the separator image placed between crumbs.
    TopMenu2 menu = ctx_1.getMenu( subMenu );
    IColorScheme colorScheme = ctx_1.getGUIContext().getColorScheme( menu.getColorSchemeName() );
    s_path_of_active_page.append( "<table cellspacing=0 cellpadding=1 border=0> <tr> ");

    prev_query.append( "<td valign='middle' nowrap style='font-size:7pt' width='100%'>" );
    prev_query.append( "<b><font color='#111111'>" );
    prev_query.append( menu.getMainPageName(ctx_1) );
    prev_query.append( "</font></b></td>" );

    // Stops once the menu just prepended has no parent, so the root is always the leftmost crumb.
    while( menu.getParentMenu() != null )
    {
        menu = menu.getParentMenu();
        String lbl = null == menu.getParentMenu() ?
                        menu.getName() :
                        menu.getMainPageName(ctx_1);

        // Prepending works by starting a new buffer and appending the old one at its end.
        StringBuffer prev_query_old = prev_query;
        prev_query = new StringBuffer( );
        prev_query.append( "<td valign='middle' nowrap style='font-size:7pt'>" );
        prev_query.append( "<a target=rightframe href='" + ctx_1.getPageURL(menu.getMainPageId()) + "'>" );
        prev_query.append( "<b><font color='#111111'>" );
        prev_query.append( lbl );
        prev_query.append( "</font></b></a>" );
        prev_query.append( "</td>" );
        prev_query.append( "<td valign='middle'>" ).append(
            colorScheme.getSeparatorImgTag( ctx_1 ) ).append( "</td>" );
        prev_query.append( prev_query_old );
    }

    s_path_of_active_page.append( prev_query );
    s_path_of_active_page.append( "</tr></table>" );

            out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

    // The bookmark script is written only for pages flagged addable or bookmarkable; it walks
    // top.frames[0].frames[0].frames[0], checking each level for null, and registers a link with
    // LastVisitedModule only when that object exists.
    if ( ctx_1.getPageAddFlag(subMenu) ||
         ctx_1.getPageBookmarkableFlag(subMenu) )
    {
        String bmStr = "<a class=popupMenu target=rightframe href=\"" + ctx_1.getPageURL(subMenu)
                 + "\">"
                 + "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">"
                 + ctx_1.getPageTitle(subMenu)
                 + "</td></a>";

            out.write("\n   page_bookmark_mylinks_submenu_id = '");
            out.print( ctx_1.getPageId(subMenu));
            out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
            out.print( subMenu);
            out.write("', '");
            // escapeForJS lets the link HTML, which contains double quotes, sit inside a
            // single-quoted JavaScript literal.
            out.print( StringUtils.escapeForJS(bmStr));
            out.write("');\n           }\n        }\n    }\n");
  }
            // The breadcrumb HTML is placed inside a double-quoted JavaScript string and copied
            // into the parent document's path_of_active_page element when that element exists.
            out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
            out.print( s_path_of_active_page.toString() ); 
            out.write("\";\n    }\n}\n\n</script>\n\n");

    // These hidden inputs are written outside any form element.
    out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
    out.println("<input type=hidden name=pageStr value='" + ctx_1.getPageId(subMenu) + "'>");

    ctx_1.getPerfLog().end("Page::Header::" + ctx_1.getPageURL(subMenu));

    ctx_1.getPerfLog().begin("Page::Body::" + ctx_1.getPageURL(subMenu));

    // Denied access: a warning replaces the whole settings body. Body timing, the bottom row and
    // the footer still run.
    if (!ctx_1.isValid())
    {
        out.println(ctx_1.getGUIContext().getLook().startParagraph(subMenu, ctx_1.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
        out.println( ctx_1.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
        out.println(ctx_1.getGUIContext().getLook().endParagraph());

        // Reset so the next request using the same session context starts as valid.
        ctx_1.setValid(true);

    }
    else
    {

            // Localized message texts are escaped for JavaScript before being placed inside the
            // double-quoted literals of the smartrenderer object.
            out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
            out.print( StringUtils.escapeForJS( ctx_1.getMessage( ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL ).toString() ));
            out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
            out.print( StringUtils.escapeForJS( ctx_1.getMessage( ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED ).toString() ));
            out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
            out.print( LocaleUtils.isBidiRegion(ctx_1.getLocaleContext().getLocale())  ? "true" : "false");
            out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
            // Depends only on the configured default locale constant, not on the locale of the
            // current user.
            out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
            out.write(";\n\n</script>\n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n");
            out.write("\n\n");
            // closeElse and showElse switch an element named lgk inside user_settings_form between
            // 'inline' and 'none'.
            out.write("\n<script src=\"/js/includefiles/js/perSelectListPlay_js_include.jsp\"></script>\n\n<!-- i18n_end -->\n\n<script language='JavaScript' src=\"/js/perSelectListPlay.js\"></script>\n<script language=\"JavaScript\">\n    function closeElse(a) {\n        with (document.user_settings_form) {\n            if (a == '1') {\n                lgk.style.display = 'none';\n            }\n        }\n    }\n    function showElse(a) {\n        with (document.user_settings_form) {\n            if (a == 1) {\n                lgk.style.display = 'inline';\n            } else {\n                lgk.style.display = 'none';\n            }\n        }\n    }\n\n</script>\n");


    int numColumns = 0;
    // doit defaults to "edit". bView is fixed from the submitted doit here, so later rewrites of
    // doit (to "view" after submit_just_one, or to "edit" after a rejected date pattern) change
    // which load or save branch runs but not whether the form is rendered read-only.
    String doit = StringUtils.checkString(translatedRequest.getParameter("doit"), "edit");
    boolean bView = "view".equals(doit);

    // A missing user_id becomes -1. Both -1 and a viewer without the display-users view right fall
    // back to the signed-in user, so only holders of that right can load or save another user's
    // settings through this page.
    int user_id = StringUtils.checkInt(translatedRequest.getParameter("user_id"), -1);

    if(-1 == user_id || !ctx_1.getSecurityContext().hasAccess(ObjectActionInfo.PAGE_OBJ_ADM_DISPLAY_USERS__view)) {
        user_id = ctx_1.getSecurityContext().getUserId();
    }

    // Each value starts from the request with a default. In "submit_edit" these are what gets
    // saved; in "edit" and "view" they are replaced by stored values or by the load branch's own
    // defaults.
    String alertEmailNotify    = StringUtils.checkString(translatedRequest.getParameter("alert_email_notify"), "");
    String alwaysDisplayHelpText = StringUtils.checkString(translatedRequest.getParameter("always_display_help_text"), "");
    String attribDisplayType = StringUtils.checkString(translatedRequest.getParameter("attribute_display_type"), "");
    String groupedAttrDisplay = StringUtils.checkString(translatedRequest.getParameter("grouped_attribute_display"), "Collapsed");
    String itemLocale = StringUtils.checkString(translatedRequest.getParameter("item_locale"), "");
    String locale = StringUtils.checkString(translatedRequest.getParameter("locale"), "");
    String multiEditSortInPage = StringUtils.checkString(translatedRequest.getParameter("multiedit_sort_in_page"), "");
    String multiValuedAttrDisplay = StringUtils.checkString(translatedRequest.getParameter("multivalued_attribute_display"), "All");
    // The restrict-locales value is assembled from the request by LocaleUtils rather than read
    // from a single parameter.
    String restrictLocales = StringUtils.checkString(LocaleUtils.getSelectedLocales(translatedRequest), "");
    String itemSortByDefault = StringUtils.checkString(translatedRequest.getParameter("sort_item_list_by_default"), "No");
    String singleEditMappedHierarchyPresentation = StringUtils.checkString(translatedRequest.getParameter("singleedit_mapped_hierarchy_nodes_expanded"), "EXPANDED");
    String singleEditCommonAttributesPresentation = StringUtils.checkString(translatedRequest.getParameter("singleedit_common_attributes_expanded"), "EXPANDED");

    String showDisplayAttributeMultiEdit    = StringUtils.checkString(translatedRequest.getParameter("show_display_attribute_multi_edit"), "NO");
    String specAttribDisplay = StringUtils.checkString(translatedRequest.getParameter("spec_attribute_display"), "");
    String specDisplayFancy = StringUtils.checkString(translatedRequest.getParameter("spec_display_fancy"), "");
    String lastSavedCatTree = StringUtils.checkString(translatedRequest.getParameter("last_saved_category_tree"), "");
    String specDisplayType    = StringUtils.checkString(translatedRequest.getParameter("spec_display_type"), "");
    String startPageUrl       = StringUtils.checkString(translatedRequest.getParameter("start_page_url"), "");
    String timezone = StringUtils.checkString(translatedRequest.getParameter("timezone"), "");
    String toolbarPos         = StringUtils.checkString(translatedRequest.getParameter("toolbar_pos"), "top");
    String useDataEntry = StringUtils.checkString(translatedRequest.getParameter("use_data_entry"), "");
    String useOneItemList     = StringUtils.checkString(translatedRequest.getParameter("use_one_item_list"), "");

    boolean bHideLeftNavPane = StringUtils.checkBoolean(translatedRequest.getParameter("hide_left_nav_pane"), false);
    boolean bShowHierarchyMappingsOnMultiEdit = StringUtils.checkBoolean(translatedRequest.getParameter("show_hierarchy_mappings_multi_edit"), false);
    boolean bRenderSingleEditAttributeOptionsButtons = StringUtils.checkBoolean(translatedRequest.getParameter("singleedit_render_attr_options_buttons"), true);

    boolean bShowCategorySpecsOnMultiEdit = StringUtils.checkBoolean(translatedRequest.getParameter("show_category_specs_multi_edit"), false);
    // When show_loading is absent, the class-level DISPLAY_LOADING_SCREEN flag is the default.
    boolean bShowLoading = StringUtils.checkBoolean(translatedRequest.getParameter("show_loading"), DISPLAY_LOADING_SCREEN);
    boolean bShowLockIcon = StringUtils.checkBoolean(translatedRequest.getParameter("show_lock_icon_on_consoles"), false);
    boolean bShowUomBrowser = StringUtils.checkBoolean(translatedRequest.getParameter("show_uom_browser"), false);
    // Numeric settings are parsed with checkInt and these defaults: font size 8, save threshold
    // 100, sync threshold 1, multi-edit dropdown threshold 100, text-area threshold 80.
    int baseFontSize = StringUtils.checkInt(translatedRequest.getParameter("base_font_size"), 8);
    int dataEntrySaveThreshold = StringUtils.checkInt(translatedRequest.getParameter("dataentry_save_threshold"), 100);
    int dataEntrySyncThreshold = StringUtils.checkInt(translatedRequest.getParameter("dataentry_sync_threshold"), 1);
    int multieditDropdownThreshold = StringUtils.checkInt(translatedRequest.getParameter("multiedit_dropdown_threshhold"), 100);
    // Kept as a String because its dropdown offers a localized "no limit" entry whose value is the
    // message text, not a number.
    String searchResultReportThreshold = StringUtils.checkString(translatedRequest.getParameter("search_result_report_threshhold"), "1000");
    int textAreaThreshold = StringUtils.checkInt(translatedRequest.getParameter("textarea_threshhold"), 80);
    
    String itemSearchAttribute   = StringUtils.checkString(translatedRequest.getParameter("item_search_attribute"), "DISP_OR_PK");
    String catSearchAttribute = StringUtils.checkString(translatedRequest.getParameter("category_search_attribute"), "DISP_OR_PATH_OR_PK");
    // Date patterns are read from the radio groups before the mode branch. A rejected free-text
    // pattern prints an error and forces doit to "edit"; a submit_edit with a bad output pattern
    // then runs the load branch instead of the save branch, so none of that submit's changes, date
    // or otherwise, are stored.
    String outputFormat = getDateFormSelectorValue(ctx_1, translatedRequest, "output");
    if (outputFormat == null)
    {
        out.println(UtilBean.showFormError(ctx_1.getMessage(ResourceList.GENERAL_INFO_USERSPECIFICDATEOUTPUTERROR).toString()) );
        doit ="edit";
    }
    // Checked even when the output pattern already failed, so both error messages can appear
    // together.
    String inputFormat = getDateFormSelectorValue(ctx_1, translatedRequest, "input");
    if (inputFormat == null)
    {
        out.println(UtilBean.showFormError(ctx_1.getMessage(ResourceList.GENERAL_INFO_USERSPECIFICDATEINPUTERROR).toString()) );
        doit ="edit";
    }

    // One entry per TableRowsPerPageEnum database name. Each request parameter is named by that
    // database name, and the same names key the stored values and the dropdowns built further
    // down.
    String[] rowsPerPages = new String[TableRowsPerPageEnum.dbNames.length];
    for (int i = 0; i < rowsPerPages.length; i++)
    {
        rowsPerPages[i] = StringUtils.checkString(translatedRequest.getParameter(TableRowsPerPageEnum.dbNames[i]), "");
    }

    // An unknown user id only prints an error; loading, saving and rendering continue for that id.
    if(null == GenSecScuUserTable.getById(ctx_1, user_id))
    {
        out.println(UtilBean.showError(ctx_1, ctx_1.getMessage(ResourceList.GENERIC_ERROR_NO_USER_FOUND_IN_DATABASE).toString()) );
    }

    // Saves one property, named by property_to_submit, under DEFAULT_INSTANCE for the signed-in
    // user whatever user_id says. An empty property name skips the write; a missing value
    // parameter passes null. Switching doit to "view" then reloads stored values, but the form
    // stays editable unless the request itself said doit=view, because bView was fixed earlier.
    if( "submit_just_one".equals(doit))
    {
        String prop = StringUtils.checkString(translatedRequest.getParameter("property_to_submit"), "");
        String val = translatedRequest.getParameter("property_to_submit_value");

        if(!StringUtils.isEmpty(prop))
        {
            ctx_1.getSecurityContext().setUserSettingValue(prop, "DEFAULT_INSTANCE", val);
        }

        doit ="view";
    }

    // Load branch. Every setting is fetched the same way: the signed-in user's values through
    // getUserSettingValue, another user's through directGetUserSettingValue with user_id, and a
    // null result replaced by the default given to checkString, checkInt or checkBoolean. The date
    // formats read from the form earlier are overwritten here as well.
    if ("edit".equals(doit) || "view".equals(doit) )
    {
        // One try covers all loads. An exception prints a single error and leaves every later
        // setting with its request value or request default, since the remaining assignments are
        // skipped.
        try
        {
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                locale = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            else
            {
                locale = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }

            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                // An unset stored pattern becomes "", which setDateFormSelectorValue then shows
                // with the free-text radio checked, unless the default pattern or one of the
                // presets is itself "".
                outputFormat = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.DATETIMEOUTPUTFORMAT_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            else
            {
                outputFormat = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.DATETIMEOUTPUTFORMAT_ENUM.db, "DEFAULT_INSTANCE"), "");
            }

            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                inputFormat = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.DATETIMEINPUTFORMAT_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            else
            {
                inputFormat = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.DATETIMEINPUTFORMAT_ENUM.db, "DEFAULT_INSTANCE"), "");
            }

            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                itemLocale = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.ITEM_CATEGORY_DISPLAY_LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            else
            {
                itemLocale = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.ITEM_CATEGORY_DISPLAY_LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                restrictLocales = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.RESTRICT_ITEM_CATEGORY_DISPLAY_TO_SELECTED_LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            else
            {
                restrictLocales = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.RESTRICT_ITEM_CATEGORY_DISPLAY_TO_SELECTED_LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }

            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                alertEmailNotify = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.ALERT_EMAIL_NOTIFY_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            else
            {
                alertEmailNotify = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.ALERT_EMAIL_NOTIFY_ENUM.db, "DEFAULT_INSTANCE"), "");
            }

            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                timezone = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.TIMEZONE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            else
            {
                timezone = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.TIMEZONE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }

            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                specDisplayType = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.SPEC_DISPLAY_TYPE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            else
            {
                specDisplayType = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.SPEC_DISPLAY_TYPE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }

            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                attribDisplayType = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.ATTRIB_DISPLAY_TYPE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            else
            {
                attribDisplayType = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.ATTRIB_DISPLAY_TYPE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }

            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                specDisplayFancy = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.SPEC_DISPLAY_FANCY_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            else
            {
                specDisplayFancy = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.SPEC_DISPLAY_FANCY_ENUM.db, "DEFAULT_INSTANCE"), "");
            }

            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                lastSavedCatTree = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.LAST_SAVED_CATEGORY_TREE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            else
            {
                lastSavedCatTree = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.LAST_SAVED_CATEGORY_TREE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }

            // Rows-per-page values are stored under a single setting key, with the enum database
            // name as the instance instead of DEFAULT_INSTANCE.
            for (int i = 0; i < rowsPerPages.length; i++)
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    rowsPerPages[i] = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.TABLE_ROWS_PER_PAGE_ENUM.db,
                        TableRowsPerPageEnum.dbNames[i]), "");
                }
                else
                {
                    rowsPerPages[i] = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.TABLE_ROWS_PER_PAGE_ENUM.db,
                        TableRowsPerPageEnum.dbNames[i]), "");
                }

                // An empty stored value falls back to configuration keyed by the same database
                // name, with built-in defaults of 20 for multi-edit, 3 for text-area rows, 60 for
                // text-area columns and 20 otherwise. In this branch an entry stays empty only if
                // configuration itself returns an empty value; the display loop later parses every
                // entry as an integer.
                if ("".equals(rowsPerPages[i]))
                {
                    if (TableRowsPerPageEnum.dbNames[i].equals(TableRowsPerPageEnum.MULTI_EDIT_ENUM.db))
                    {
                        rowsPerPages[i] = com.ibm.ccd.common.util.Configuration.getValue(TableRowsPerPageEnum.dbNames[i], "20");
                    }
                    else if (TableRowsPerPageEnum.dbNames[i].equals(TableRowsPerPageEnum.TEXTAREA_ROWS_ENUM.db))
                    {
                        rowsPerPages[i] = com.ibm.ccd.common.util.Configuration.getValue(TableRowsPerPageEnum.dbNames[i], "3");
                    }
                    else if (TableRowsPerPageEnum.dbNames[i].equals(TableRowsPerPageEnum.TEXTAREA_COLS_ENUM.db))
                    {
                        rowsPerPages[i] = com.ibm.ccd.common.util.Configuration.getValue(TableRowsPerPageEnum.dbNames[i], "60");
                    }
                    else
                    {
                        rowsPerPages[i] = com.ibm.ccd.common.util.Configuration.getValue(TableRowsPerPageEnum.dbNames[i], "20");
                    }
                }
            }

            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                singleEditMappedHierarchyPresentation = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.SINGLE_EDIT_MAPPED_HIERARCHY_NODES_DEFAULT_PRESENTATION_ENUM.db, "DEFAULT_INSTANCE"), "EXPANDED");
            }
            else
            {
                singleEditMappedHierarchyPresentation = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.SINGLE_EDIT_MAPPED_HIERARCHY_NODES_DEFAULT_PRESENTATION_ENUM.db, "DEFAULT_INSTANCE"), "EXPANDED");
            }

            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                singleEditCommonAttributesPresentation = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.SINGLE_EDIT_COMMON_ATTRIBUTES_DEFAULT_PRESENTATION_ENUM.db, "DEFAULT_INSTANCE"), "EXPANDED");
            }
            else
            {
                singleEditCommonAttributesPresentation = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.SINGLE_EDIT_COMMON_ATTRIBUTES_DEFAULT_PRESENTATION_ENUM.db, "DEFAULT_INSTANCE"), "EXPANDED");
            }

            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                showDisplayAttributeMultiEdit = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.SHOW_DISPLAY_ATTRIBUTE_MULTI_EDIT_ENUM.db, "DEFAULT_INSTANCE"), "NO");
            }
            else
            {
                showDisplayAttributeMultiEdit = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.SHOW_DISPLAY_ATTRIBUTE_MULTI_EDIT_ENUM.db, "DEFAULT_INSTANCE"), "NO");
            }
            
            // spec_attribute_display
            if(user_id== ctx_1.getSecurityContext().getUserId())
            {
                specAttribDisplay = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.SPEC_ATTRIBUTE_DISPLAY_ENUM.db,"DEFAULT_INSTANCE"),"");
            }
            else
            {
                specAttribDisplay = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.SPEC_ATTRIBUTE_DISPLAY_ENUM.db, "DEFAULT_INSTANCE"), "");
            }

            // use_data_entry
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                useDataEntry = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.USE_DATA_ENTRY_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            else
            {
                useDataEntry = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.USE_DATA_ENTRY_ENUM.db, "DEFAULT_INSTANCE"), "");
            }

            // item_search_attribute, category_search_attribute
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                itemSearchAttribute = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.ITEM_SEARCH_ATTRIBUTE_ENUM.db, "DEFAULT_INSTANCE"), "DISP_OR_PK");
            }
            else
            {
                itemSearchAttribute = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.ITEM_SEARCH_ATTRIBUTE_ENUM.db, "DEFAULT_INSTANCE"), "DISP_OR_PK");
            }
            
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                catSearchAttribute = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.CATEGORY_SEARCH_ATTRIBUTE_ENUM.db, "DEFAULT_INSTANCE"), "DISP_OR_PATH_OR_PK");
            }
            else
            {
                catSearchAttribute = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.CATEGORY_SEARCH_ATTRIBUTE_ENUM.db, "DEFAULT_INSTANCE"), "DISP_OR_PATH_OR_PK");
            }
            
            // bShowLoading
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                // The stored text is parsed as a boolean, with the class-level loading-screen flag
                // as the default when nothing is stored.
                bShowLoading = StringUtils.checkBoolean(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.SHOW_LOADING_ENUM.db, "DEFAULT_INSTANCE"), DISPLAY_LOADING_SCREEN);
            }
            else
            {
                bShowLoading = StringUtils.checkBoolean(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.SHOW_LOADING_ENUM.db, "DEFAULT_INSTANCE"), DISPLAY_LOADING_SCREEN);
            }
            
            // multivalued_attribute_display
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                multiValuedAttrDisplay = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.MULTIVALUED_ATTRIBUTE_DISPLAY_ENUM.db, "DEFAULT_INSTANCE"), "All");
            }
            else
            {
                multiValuedAttrDisplay = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.MULTIVALUED_ATTRIBUTE_DISPLAY_ENUM.db, "DEFAULT_INSTANCE"), "All");
            }
            
            //grouped_attribute_display
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                groupedAttrDisplay = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.GROUPED_ATTRIBUTE_DISPLAY_ENUM.db, "DEFAULT_INSTANCE"), "Collapsed");
            }
            else
            {
                groupedAttrDisplay = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.GROUPED_ATTRIBUTE_DISPLAY_ENUM.db, "DEFAULT_INSTANCE"), "Collapsed");
            }
            
            //sort_item_list_by_default
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                itemSortByDefault = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.SORT_ITEM_LIST_BY_DEFAULT_ENUM.db, "DEFAULT_INSTANCE"), "No");
            }
            else
            {
                itemSortByDefault = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.SORT_ITEM_LIST_BY_DEFAULT_ENUM.db, "DEFAULT_INSTANCE"), "No");
            }
            //use_one_item_list
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                useOneItemList = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.USE_ONE_ITEM_LIST_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            else
            {
                useOneItemList = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.USE_ONE_ITEM_LIST_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            
            //always_display_help_text
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                alwaysDisplayHelpText = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.ALWAYS_DISPLAY_HELP_TEXT_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            else
            {
                alwaysDisplayHelpText = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.ALWAYS_DISPLAY_HELP_TEXT_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
              
           //textarea_threshhold
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                textAreaThreshold = StringUtils.checkInt(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.TEXT_FIELD_THRESHHOLD_ENUM.db, "DEFAULT_INSTANCE"), 80);
            }
            else
            {
                textAreaThreshold = StringUtils.checkInt(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.TEXT_FIELD_THRESHHOLD_ENUM.db, "DEFAULT_INSTANCE"), 80);
            }
            
            //toolbar_pos
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                toolbarPos = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.TOOLBAR_POS_ENUM.db, "DEFAULT_INSTANCE"), "top");
            }
            else
            {
                toolbarPos = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.TOOLBAR_POS_ENUM.db, "DEFAULT_INSTANCE"), "top");
            }
            
             //base_font_size
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                baseFontSize = StringUtils.checkInt(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.BASE_FONT_SIZE_ENUM.db, "DEFAULT_INSTANCE"), 8);
            }
            else
            {
                baseFontSize = StringUtils.checkInt(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.BASE_FONT_SIZE_ENUM.db, "DEFAULT_INSTANCE"), 8);
            }
            
            //multiedit_dropdown_threshhold
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                multieditDropdownThreshold = StringUtils.checkInt(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.MULTIEDIT_DROPDOWN_THRESHHOLD_ENUM.db, "DEFAULT_INSTANCE"), 100);
            }
            else
            {
                multieditDropdownThreshold = StringUtils.checkInt(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.MULTIEDIT_DROPDOWN_THRESHHOLD_ENUM.db, "DEFAULT_INSTANCE"), 100);
            }
            
          //search_result_report_threshhold
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                searchResultReportThreshold = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.SEARCH_RESULT_REPORT_THRESHHOLD_ENUM.db, "DEFAULT_INSTANCE"), "1000");
            }
            else
            {
                searchResultReportThreshold = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.SEARCH_RESULT_REPORT_THRESHHOLD_ENUM.db, "DEFAULT_INSTANCE"), "1000");
            }
            
        //singleedit_render_attr_options_buttons
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                bRenderSingleEditAttributeOptionsButtons = StringUtils.checkBoolean(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.SINGLEEDIT_RENDER_ATTR_OPTIONS_BUTTONS_ENUM.db, "DEFAULT_INSTANCE"), true);
            }
            else
            {
                bRenderSingleEditAttributeOptionsButtons = StringUtils.checkBoolean(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.SINGLEEDIT_RENDER_ATTR_OPTIONS_BUTTONS_ENUM.db, "DEFAULT_INSTANCE"), true);
            }
            
            //multiedit_sort_in_page
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                // Unlike the request default "", the load default for multi-edit sort in page is
                // "true", so a user with nothing stored sees its checkbox ticked.
                multiEditSortInPage = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.MULTIEDIT_SORT_IN_PAGE_ENUM.db, "DEFAULT_INSTANCE"), "true");
            }
            else
            {
                multiEditSortInPage = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.MULTIEDIT_SORT_IN_PAGE_ENUM.db, "DEFAULT_INSTANCE"), "true");
            }
              
          //dataentry_sync_threshold
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                dataEntrySyncThreshold = StringUtils.checkInt(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.DATAENTRY_SYNC_THRESHOLD_ENUM.db, "DEFAULT_INSTANCE"), 1);
            }
            else
            {
                dataEntrySyncThreshold = StringUtils.checkInt(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.DATAENTRY_SYNC_THRESHOLD_ENUM.db, "DEFAULT_INSTANCE"), 1);
            }
            
            ///dataentry_save_threshold
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                dataEntrySaveThreshold = StringUtils.checkInt(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.DATAENTRY_SAVE_THRESHOLD_ENUM.db, "DEFAULT_INSTANCE"), 100);
            }
            else
            {
                dataEntrySaveThreshold = StringUtils.checkInt(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.DATAENTRY_SAVE_THRESHOLD_ENUM.db, "DEFAULT_INSTANCE"), 100);
            }
            
            //show_lock_icon_on_consoles
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                bShowLockIcon = StringUtils.checkBoolean(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.SHOW_LOCK_ICON_ON_CONSOLES_ENUM.db, "DEFAULT_INSTANCE"), false);
            }
            else
            {
                bShowLockIcon = StringUtils.checkBoolean(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.SHOW_LOCK_ICON_ON_CONSOLES_ENUM.db, "DEFAULT_INSTANCE"), false);
            }
            
           //show_uom_browser
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                bShowUomBrowser = StringUtils.checkBoolean(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.SHOW_UOM_BROWSER_ENUM.db, "DEFAULT_INSTANCE"), false);
            }
            else
            {
                bShowUomBrowser = StringUtils.checkBoolean(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.SHOW_UOM_BROWSER_ENUM.db, "DEFAULT_INSTANCE"), false);
            }
            
            //trigo_applications_as_start_page
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                startPageUrl = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.TRIGO_APPLICATIONS_AS_START_PAGE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            else
            {
                startPageUrl = StringUtils.checkString(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.TRIGO_APPLICATIONS_AS_START_PAGE_ENUM.db, "DEFAULT_INSTANCE"), "");
            }
            
            
          //hide_left_nav_pane
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                bHideLeftNavPane = StringUtils.checkBoolean(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.HIDE_LEFT_NAV_PANE_ENUM.db, "DEFAULT_INSTANCE"), false);
            }
            else
            {
                bHideLeftNavPane = StringUtils.checkBoolean(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.HIDE_LEFT_NAV_PANE_ENUM.db, "DEFAULT_INSTANCE"), false);
            }
            
            //show_hierarchy_mappings_multi_edit
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                bShowHierarchyMappingsOnMultiEdit = StringUtils.checkBoolean(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.SHOW_HIERARCHY_MAPPINGS_MULTI_EDIT_ENUM.db, "DEFAULT_INSTANCE"), false);
            }
            else
            {
                bShowHierarchyMappingsOnMultiEdit = StringUtils.checkBoolean(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.SHOW_HIERARCHY_MAPPINGS_MULTI_EDIT_ENUM.db, "DEFAULT_INSTANCE"), false);
            }
            
          //show_category_specs_multi_edit
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                bShowCategorySpecsOnMultiEdit = StringUtils.checkBoolean(ctx_1.getSecurityContext().getUserSettingValue(UserSettingEnum.SHOW_CATEGORY_SPECS_MULTI_EDIT_ENUM.db, "DEFAULT_INSTANCE"), false);
            }
            else
            {
                bShowCategorySpecsOnMultiEdit = StringUtils.checkBoolean(ctx_1.getSecurityContext().directGetUserSettingValue(user_id, UserSettingEnum.SHOW_CATEGORY_SPECS_MULTI_EDIT_ENUM.db, "DEFAULT_INSTANCE"), false);
            }


        }
        catch (Exception e)
        {
            out.println(UtilBean.showError(ctx_1, ctx_1.getMessage(ResourceList.GENERIC_ERROR_RETRIVE_USER_SETTINGS).toString()) );
        }
    }
    else if ("submit_edit".equals(doit) )
    {
        // Save branch. String settings are written only when non-empty, so a blank value keeps the
        // stored one; boolean and numeric settings are always written as text, e.g. true becomes
        // "true" and 8 becomes "8". The same current-user versus direct split as in the load
        // branch picks the setter. An exception stops the remaining writes and prints one error
        // instead of the success message.
        try
        {
            if (null != locale && !"".equals(locale))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE", locale);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE", locale);
                }
            }

            // Only a null check: itemLocale is never null after checkString with "", so it is
            // always written, and an empty selection stores "".
            if (null != itemLocale)
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.ITEM_CATEGORY_DISPLAY_LOCALE_ENUM.db, "DEFAULT_INSTANCE", itemLocale);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.ITEM_CATEGORY_DISPLAY_LOCALE_ENUM.db, "DEFAULT_INSTANCE", itemLocale);
                }
            }
            
            if (!StringUtils.isEmpty(restrictLocales))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.RESTRICT_ITEM_CATEGORY_DISPLAY_TO_SELECTED_LOCALE_ENUM.db, "DEFAULT_INSTANCE", restrictLocales);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.RESTRICT_ITEM_CATEGORY_DISPLAY_TO_SELECTED_LOCALE_ENUM.db, "DEFAULT_INSTANCE", restrictLocales);
                }
            }

            if (null != alertEmailNotify && !"".equals(alertEmailNotify))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.ALERT_EMAIL_NOTIFY_ENUM.db, "DEFAULT_INSTANCE", alertEmailNotify);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.ALERT_EMAIL_NOTIFY_ENUM.db, "DEFAULT_INSTANCE", alertEmailNotify);
                }
            }

            if (null != timezone && !"".equals(timezone))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.TIMEZONE_ENUM.db, "DEFAULT_INSTANCE", timezone);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.TIMEZONE_ENUM.db, "DEFAULT_INSTANCE",timezone);
                }
            }

            if (null != specDisplayType && !"".equals(specDisplayType))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.SPEC_DISPLAY_TYPE_ENUM.db, "DEFAULT_INSTANCE", specDisplayType);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.SPEC_DISPLAY_TYPE_ENUM.db, "DEFAULT_INSTANCE", specDisplayType);
                }
            }

            if (null != attribDisplayType && !"".equals(attribDisplayType))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.ATTRIB_DISPLAY_TYPE_ENUM.db, "DEFAULT_INSTANCE", attribDisplayType);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.ATTRIB_DISPLAY_TYPE_ENUM.db, "DEFAULT_INSTANCE", attribDisplayType);
                }
            }

            if (null != specDisplayFancy && !"".equals(specDisplayFancy))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.SPEC_DISPLAY_FANCY_ENUM.db, "DEFAULT_INSTANCE", specDisplayFancy);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.SPEC_DISPLAY_FANCY_ENUM.db, "DEFAULT_INSTANCE", specDisplayFancy);
                }
            }

            if (null != lastSavedCatTree && !"".equals(lastSavedCatTree))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.LAST_SAVED_CATEGORY_TREE_ENUM.db, "DEFAULT_INSTANCE", lastSavedCatTree);
                    // Turning the remember-tree option off also deletes the remembered tree id,
                    // for the current user through deleteUserSetting and for another user through
                    // directDeleteUserSetting.
                    if(lastSavedCatTree.equals("false"))
                    {
                        ctx_1.getSecurityContext().deleteUserSetting(UserSettingEnum.REMEMBERED_CATEGORY_TREE_ID_ENUM.db, "DEFAULT_INSTANCE");
                    }
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.LAST_SAVED_CATEGORY_TREE_ENUM.db, "DEFAULT_INSTANCE",lastSavedCatTree);
                    if(lastSavedCatTree.equals("false"))
                    {
                        ctx_1.getSecurityContext().directDeleteUserSetting(user_id, UserSettingEnum.REMEMBERED_CATEGORY_TREE_ID_ENUM.db, "DEFAULT_INSTANCE");
                    }
                }
            }

            // Each rows-per-page entry is written under its own database name; empty entries are
            // skipped and keep their stored value.
            for (int i = 0; i < rowsPerPages.length; i++)
            {
                if (null != rowsPerPages[i] && !"".equals(rowsPerPages[i]))
                {
                    if (user_id == ctx_1.getSecurityContext().getUserId())
                    {
                        ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.TABLE_ROWS_PER_PAGE_ENUM.db, TableRowsPerPageEnum.dbNames[i], rowsPerPages[i]);
                    }
                    else
                    {
                        ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.TABLE_ROWS_PER_PAGE_ENUM.db, TableRowsPerPageEnum.dbNames[i], rowsPerPages[i]);
                    }
                }
            }

            if (null != singleEditMappedHierarchyPresentation && !"".equals(singleEditMappedHierarchyPresentation))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.SINGLE_EDIT_MAPPED_HIERARCHY_NODES_DEFAULT_PRESENTATION_ENUM.db, "DEFAULT_INSTANCE", singleEditMappedHierarchyPresentation);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.SINGLE_EDIT_MAPPED_HIERARCHY_NODES_DEFAULT_PRESENTATION_ENUM.db, "DEFAULT_INSTANCE", singleEditMappedHierarchyPresentation);
                }
            }

            if (null != singleEditCommonAttributesPresentation && !"".equals(singleEditCommonAttributesPresentation))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.SINGLE_EDIT_COMMON_ATTRIBUTES_DEFAULT_PRESENTATION_ENUM.db, "DEFAULT_INSTANCE", singleEditCommonAttributesPresentation);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.SINGLE_EDIT_COMMON_ATTRIBUTES_DEFAULT_PRESENTATION_ENUM.db, "DEFAULT_INSTANCE", singleEditCommonAttributesPresentation);
                }
            }

            if (null != showDisplayAttributeMultiEdit && !"".equals(showDisplayAttributeMultiEdit))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.SHOW_DISPLAY_ATTRIBUTE_MULTI_EDIT_ENUM.db, "DEFAULT_INSTANCE", showDisplayAttributeMultiEdit);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.SHOW_DISPLAY_ATTRIBUTE_MULTI_EDIT_ENUM.db, "DEFAULT_INSTANCE", showDisplayAttributeMultiEdit);
                }
            }
            

                
            if (null != specAttribDisplay && !"".equals(specAttribDisplay))
            {
                if(user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.SPEC_ATTRIBUTE_DISPLAY_ENUM.db, "DEFAULT_INSTANCE", specAttribDisplay);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.SPEC_ATTRIBUTE_DISPLAY_ENUM.db, "DEFAULT_INSTANCE", specAttribDisplay);
                }
            }
            
            if (null != multiValuedAttrDisplay && !"".equals(multiValuedAttrDisplay))
            {
                if(user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.MULTIVALUED_ATTRIBUTE_DISPLAY_ENUM.db, "DEFAULT_INSTANCE", multiValuedAttrDisplay);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.MULTIVALUED_ATTRIBUTE_DISPLAY_ENUM.db, "DEFAULT_INSTANCE", multiValuedAttrDisplay);
                }
            }
            
            if (null != groupedAttrDisplay && !"".equals(groupedAttrDisplay))
            {
                if(user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.GROUPED_ATTRIBUTE_DISPLAY_ENUM.db, "DEFAULT_INSTANCE", groupedAttrDisplay);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.GROUPED_ATTRIBUTE_DISPLAY_ENUM.db, "DEFAULT_INSTANCE", groupedAttrDisplay);
                }
            }
            // use_data_entry
            if (null != useDataEntry && !"".equals(useDataEntry))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.USE_DATA_ENTRY_ENUM.db, "DEFAULT_INSTANCE", useDataEntry);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.USE_DATA_ENTRY_ENUM.db, "DEFAULT_INSTANCE", useDataEntry);
                }
            }
            
            // item_search_attribute, category_search_attribute
            if (null != itemSearchAttribute && !"".equals(itemSearchAttribute))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.ITEM_SEARCH_ATTRIBUTE_ENUM.db, "DEFAULT_INSTANCE", itemSearchAttribute);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.ITEM_SEARCH_ATTRIBUTE_ENUM.db, "DEFAULT_INSTANCE", itemSearchAttribute);
                }
            }
            
            if (null != catSearchAttribute && !"".equals(catSearchAttribute))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.CATEGORY_SEARCH_ATTRIBUTE_ENUM.db, "DEFAULT_INSTANCE", catSearchAttribute);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.CATEGORY_SEARCH_ATTRIBUTE_ENUM.db, "DEFAULT_INSTANCE", catSearchAttribute);
                }
            }
            
            //show_loading
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                // Always written; when show_loading was absent, checkBoolean's default, the class
                // flag, is what gets stored as text.
                ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.SHOW_LOADING_ENUM.db, "DEFAULT_INSTANCE", bShowLoading + "");
            }
            else
            {
                ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.SHOW_LOADING_ENUM.db, "DEFAULT_INSTANCE", bShowLoading + "");
            }
          //sort_item_list_by_default
            if (null != itemSortByDefault && !"".equals(itemSortByDefault))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.SORT_ITEM_LIST_BY_DEFAULT_ENUM.db, "DEFAULT_INSTANCE", itemSortByDefault);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.SORT_ITEM_LIST_BY_DEFAULT_ENUM.db, "DEFAULT_INSTANCE", itemSortByDefault);
                }
            }
            
            //textarea_threshhold
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.TEXT_FIELD_THRESHHOLD_ENUM.db, "DEFAULT_INSTANCE", textAreaThreshold + "");
            }
            else
            {
                ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.TEXT_FIELD_THRESHHOLD_ENUM.db, "DEFAULT_INSTANCE", textAreaThreshold  + "");
            }
            
            //toolbar_pos
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.TOOLBAR_POS_ENUM.db, "DEFAULT_INSTANCE", toolbarPos  + "");
            }
            else
            {
                ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.TOOLBAR_POS_ENUM.db, "DEFAULT_INSTANCE", toolbarPos + "");
            }
            
            //base_font_size
           if (user_id == ctx_1.getSecurityContext().getUserId())
           {
               ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.BASE_FONT_SIZE_ENUM.db, "DEFAULT_INSTANCE", baseFontSize  + "");
           }
           else
           {
               ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.BASE_FONT_SIZE_ENUM.db, "DEFAULT_INSTANCE", baseFontSize  + "");
           }
           
            //multiedit_dropdown_threshhold
           if (user_id == ctx_1.getSecurityContext().getUserId())
           {
               ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.MULTIEDIT_DROPDOWN_THRESHHOLD_ENUM.db, "DEFAULT_INSTANCE", multieditDropdownThreshold + "");
           }
           else
           {
               ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.MULTIEDIT_DROPDOWN_THRESHHOLD_ENUM.db, "DEFAULT_INSTANCE", multieditDropdownThreshold + "");
           }
           
          //search_result_report_threshhold
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                // Written without any emptiness check, so the localized "no limit" caption is
                // stored verbatim when chosen.
                ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.SEARCH_RESULT_REPORT_THRESHHOLD_ENUM.db, "DEFAULT_INSTANCE", searchResultReportThreshold);
            }
            else
            {
                ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.SEARCH_RESULT_REPORT_THRESHHOLD_ENUM.db, "DEFAULT_INSTANCE", searchResultReportThreshold);
            }
        //use_one_item_list
            if (null != useOneItemList && !"".equals(useOneItemList))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.USE_ONE_ITEM_LIST_ENUM.db, "DEFAULT_INSTANCE", useOneItemList);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.USE_ONE_ITEM_LIST_ENUM.db, "DEFAULT_INSTANCE", useOneItemList);
                }
            }
            //singleedit_render_attr_options_buttons
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.SINGLEEDIT_RENDER_ATTR_OPTIONS_BUTTONS_ENUM.db, "DEFAULT_INSTANCE", bRenderSingleEditAttributeOptionsButtons + "");
            }
            else
            {
                ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.SINGLEEDIT_RENDER_ATTR_OPTIONS_BUTTONS_ENUM.db, "DEFAULT_INSTANCE", bRenderSingleEditAttributeOptionsButtons + "");
            }
            
          //multiedit_sort_in_page
            if (!StringUtils.isEmpty(multiEditSortInPage))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.MULTIEDIT_SORT_IN_PAGE_ENUM.db, "DEFAULT_INSTANCE", multiEditSortInPage);
                }
                else
                {
                                       ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.MULTIEDIT_SORT_IN_PAGE_ENUM.db, "DEFAULT_INSTANCE", multiEditSortInPage);
                }
            }
            
        //dataentry_sync_threshold
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.DATAENTRY_SYNC_THRESHOLD_ENUM.db, "DEFAULT_INSTANCE", dataEntrySyncThreshold + "");
            }
            else
            {
                ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.DATAENTRY_SYNC_THRESHOLD_ENUM.db, "DEFAULT_INSTANCE", dataEntrySyncThreshold + "");
            }
            
            //dataentry_save_threshold
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.DATAENTRY_SAVE_THRESHOLD_ENUM.db, "DEFAULT_INSTANCE", dataEntrySaveThreshold + "");
            }
            else
            {
                ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.DATAENTRY_SAVE_THRESHOLD_ENUM.db, "DEFAULT_INSTANCE", dataEntrySaveThreshold + "");
            }
             //show_lock_icon_on_consoles
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.SHOW_LOCK_ICON_ON_CONSOLES_ENUM.db, "DEFAULT_INSTANCE", bShowLockIcon + "");
            }
            else
            {
                ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.SHOW_LOCK_ICON_ON_CONSOLES_ENUM.db, "DEFAULT_INSTANCE", bShowLockIcon + "");
            }
                   //show_uom_browser
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.SHOW_UOM_BROWSER_ENUM.db, "DEFAULT_INSTANCE", bShowUomBrowser + "");
            }
            else
            {
                ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.SHOW_UOM_BROWSER_ENUM.db, "DEFAULT_INSTANCE", bShowUomBrowser + "");
            }
            //trigo_applications_as_start_page
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                // Always written, so choosing no start page stores an empty value rather than
                // keeping the old one.
                ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.TRIGO_APPLICATIONS_AS_START_PAGE_ENUM.db, "DEFAULT_INSTANCE", startPageUrl + "");
            }
            else
            {
                ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.TRIGO_APPLICATIONS_AS_START_PAGE_ENUM.db, "DEFAULT_INSTANCE", startPageUrl + "");
            }
            //hide_left_nav_pane
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.HIDE_LEFT_NAV_PANE_ENUM.db, "DEFAULT_INSTANCE", bHideLeftNavPane + "");
            }
            else
            {
                ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.HIDE_LEFT_NAV_PANE_ENUM.db, "DEFAULT_INSTANCE", bHideLeftNavPane + "");
            }
           //always_display_help_text
            if (null != alwaysDisplayHelpText && !"".equals(alwaysDisplayHelpText))
            {
                if (user_id == ctx_1.getSecurityContext().getUserId())
                {
                    ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.ALWAYS_DISPLAY_HELP_TEXT_ENUM.db, "DEFAULT_INSTANCE", alwaysDisplayHelpText);
                }
                else
                {
                    ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.ALWAYS_DISPLAY_HELP_TEXT_ENUM.db, "DEFAULT_INSTANCE", alwaysDisplayHelpText);
                }
            }
            //show_hierarchy_mappings_multi_edit
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.SHOW_HIERARCHY_MAPPINGS_MULTI_EDIT_ENUM.db, "DEFAULT_INSTANCE", bShowHierarchyMappingsOnMultiEdit + "");
            }
            else
            {
                ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.SHOW_HIERARCHY_MAPPINGS_MULTI_EDIT_ENUM.db, "DEFAULT_INSTANCE", bShowHierarchyMappingsOnMultiEdit + "");
            }
            
             //show_category_specs_multi_edit
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.SHOW_CATEGORY_SPECS_MULTI_EDIT_ENUM.db, "DEFAULT_INSTANCE", bShowCategorySpecsOnMultiEdit + "");
            }
            else
            {
                ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.SHOW_CATEGORY_SPECS_MULTI_EDIT_ENUM.db, "DEFAULT_INSTANCE", bShowCategorySpecsOnMultiEdit + "");
            }

          

            // The date formats are written last and unconditionally. They cannot be null here,
            // because a rejected pattern switched doit to "edit"; a submit with no radio choice at
            // all stores "".
            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.DATETIMEOUTPUTFORMAT_ENUM.db, "DEFAULT_INSTANCE", outputFormat);
            }
            else
            {
                ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.DATETIMEOUTPUTFORMAT_ENUM.db, "DEFAULT_INSTANCE", outputFormat );
            }

            if (user_id == ctx_1.getSecurityContext().getUserId())
            {
                ctx_1.getSecurityContext().setUserSettingValue(UserSettingEnum.DATETIMEINPUTFORMAT_ENUM.db, "DEFAULT_INSTANCE", inputFormat);
            }
            else
            {
                ctx_1.getSecurityContext().directSetUserSettingValue(user_id, UserSettingEnum.DATETIMEINPUTFORMAT_ENUM.db, "DEFAULT_INSTANCE", inputFormat );
            }

            // After a successful save the user is asked, in a confirm dialog, whether to reload
            // the application through top.frames[0].trigoReload().
            out.println(UtilBean.showResult(ctx_1, ctx_1.getMessage(ResourceList.GENERAL_INFO_CHANGES_SAVED).toString()));

            if (true)
            {
                out.println("<script>");
                out.println("  bRestart = window.confirm(\"" + ctx_1.getMessage(ResourceList.GENERAL_INFO_REFRESH_MESSAGE).toString() + "\");");
                out.println("      if (bRestart != false) { top.frames[0].trigoReload(); }");
                out.println("      else {}");
                out.println("</script>");

            }

        }
        catch (Exception e)
        {
            out.println(UtilBean.showError(ctx_1, ctx_1.getMessage(ResourceList.GENERIC_ERROR_SAVE_USER_SETTINGS).toString()));
        }
    }

    // The back link is built from the request; its button starts the top button list, and its
    // state goes into the form through getIntoForm.
    BackLink bk = new BackLink( translatedRequest );
    ButtonList topList = new ButtonList(); 

    topList.addFirstButton( bk.displayBackButton( ctx_1) );

    // The form exists only in edit mode. Hidden fields carry user_id and doit, plus one field per
    // checkbox setting; submit_user_settings_form copies each *_cbox state into its hidden field
    // as 'true' or 'false', since an unchecked HTML checkbox is not submitted at all.
    if (!bView)
    {
        out.println("<form method='post' name='user_settings_form' action='" + com.ibm.ccd.common.menu.Tools.getURL(ctx_1, subMenu) + "'>");
        out.println("<input type=hidden name=user_id value=" + user_id + ">");        
        // Holds the current mode, e.g. "edit"; the submit script overwrites it with 'submit_edit'
        // before posting.
        out.println("<input type=hidden name=doit value='" + doit + "'>");
        out.println("<input type=hidden name=alert_email_notify value='" + alertEmailNotify + "'>");
        out.println("<input type=hidden name=spec_display_type value='" + specDisplayType + "'>");
        out.println("<input type=hidden name=attribute_display_type value='" + attribDisplayType + "'>");
        out.println("<input type=hidden name=spec_display_fancy value='" + specDisplayFancy + "'>");
        out.println("<input type=hidden name=singleedit_render_attr_options_buttons value='" + bRenderSingleEditAttributeOptionsButtons + "'>");
        out.println("<input type=hidden name=multiedit_sort_in_page value='" + multiEditSortInPage + "'>");
        out.println("<input type=hidden name=show_hierarchy_mappings_multi_edit value='" + bShowHierarchyMappingsOnMultiEdit + "'>");
        out.println("<input type=hidden name=last_saved_category_tree value='" + lastSavedCatTree + "'>");
        out.println("<input type=hidden name=show_category_specs_multi_edit value='" + bShowCategorySpecsOnMultiEdit + "'>");
        // Places the back-link state inside the form so it is resubmitted together with the
        // settings.
        out.println( bk.getIntoForm() );
    }

    // Header row labels; the same two-element array is then refilled for every row of this table.
    String [] data = new String[] { ("") +ctx_1.getMessage(ResourceList.GENERAL_INFO_NAME), ("") +ctx_1.getMessage(ResourceList.GENERAL_INFO_VALUE) };
    TableBean tb = new TableBean( translatedRequest, ctx_1, subMenu, ("") +ctx_1.getMessage(ResourceList.GENERAL_INFO_GENERAL_SETTINGS), data.length, null, null, "");

    data[0] = ("") +ctx_1.getMessage(ResourceList.GENERAL_INFO_LOCALE_UI);
    // View mode prints stored codes as they are, e.g. the locale code, while edit mode prints
    // dropdowns preselected with those codes.
    data[1] = bView ? (null == locale ? "" : locale):
                      UtilBean.dropDownLocales(ctx_1, "locale", locale, false, "");
    tb.addRow(data);

    data[0] = ("") +ctx_1.getMessage(ResourceList.GENERAL_INFO_LOCALE_ITEM);
    data[1] = bView ? (null == itemLocale ? "" : itemLocale):
                      UtilBean.dropDownEntryLocales(ctx_1, "item_locale", itemLocale, false, "");
    tb.addRow(data);

    data[0] = ("") +ctx_1.getMessage(ResourceList.GENERAL_INFO_LOCALE_RESTRICT);
    data[1] = bView ? (LocaleUtils.viewLocalesForUserSetting(ctx_1, restrictLocales)):
                      (LocaleUtils.selectLocalesForUserSetting(ctx_1, "user_settings_form", restrictLocales));
    tb.addRow(data);

    data[0] = ("") +ctx_1.getMessage(ResourceList.GENERAL_INFO_TIMEZONE);
    // View mode looks the stored timezone database name up in TimezoneEnum for its localized text;
    // edit mode builds a dropdown preselected with it.
    data[1] = bView ? TimezoneEnum.getEnumFromDbName(timezone).toString(ctx_1):
                      TimezoneEnum.newDropDown(ctx_1, "timezone", timezone).toString();
    tb.addRow(data);

    data[0] = ctx_1.getMessage(ResourceList.USERSETTINGENUM_ENUM_STR_DATETIMEOUTPUTFORMAT);
    // The date rows always show the radio selector, in view mode too, and pass the current pattern
    // strings, which must not be null at this point.
    data[1] = setDateFormSelectorValue(ctx_1, "output", outputFormat);
    tb.addRow(data);

    data[0] = ctx_1.getMessage(ResourceList.USERSETTINGENUM_ENUM_STR_DATETIMEINPUTFORMAT);
    data[1] = setDateFormSelectorValue(ctx_1, "input", inputFormat);
    tb.addRow(data);

    // Font sizes 7 to 11 map one-to-one to the five captions from tiny to very large; the default
    // 8 preselects the second entry.
    String[] vals = new String[] { "7", "8", "9", "10", "11" };
    String[] caps = {
        ctx_1.getMessage(ResourceList.GENERAL_INFO_TINY),
        ctx_1.getMessage(ResourceList.GENERAL_INFO_SMALL),
        ctx_1.getMessage(ResourceList.GENERAL_INFO_MEDIUM),
        ctx_1.getMessage(ResourceList.GENERAL_INFO_LARGE),
        ctx_1.getMessage(ResourceList.GENERAL_INFO_VERY_LARGE) };


    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_BASEFONT);       
    // View mode prints the raw number; in edit mode the submitted value is the number string,
    // which checkInt parses on save.
    data[1] = bView ? (baseFontSize + "") :
                        UtilBean.dropDown(ctx_1, "base_font_size", vals, caps, baseFontSize + "", "", false);
         tb.addRow(data);       
    
    // Toolbar position is stored as "top" or "bottom", with "top" as the default on both load and
    // request.
    String[] toolbar_vals = new String[] { "top", "bottom"};
    String[] toolbar_caps = new String[] { 
        ctx_1.getMessage(ResourceList.GENERAL_INFO_TOP),
        ctx_1.getMessage(ResourceList.GENERAL_INFO_BOTTOM) };

    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_TOOLBAR_POSITION);  
    data[1] = bView ? (toolbarPos + "") :
                        UtilBean.dropDown(ctx_1, "toolbar_pos", toolbar_vals, toolbar_caps, toolbarPos + "", "", false);

    tb.addRow(data);
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_EMAIL_ALERT);
    // Edit mode shows a checkbox named alert_email_notify_cbox that is ticked only for the stored
    // text "true"; the submit script turns its state into the hidden alert_email_notify field.
    data[1] = bView ? ("true".equals(alertEmailNotify) ? "Yes": "No"):
                      new StringBuffer().append("<input type=checkbox name='alert_email_notify_cbox' ").append(
                          "true".equals(alertEmailNotify) ? "checked": "").append(">").toString();
    tb.addRow(data);

    // Each table is printed as soon as it is complete, followed by a line break.
    out.println(tb.displayTable() );
    out.println("<br>");

    data = new String[] { ctx_1.getMessage(ResourceList.GENERAL_INFO_NAME),
                          ctx_1.getMessage(ResourceList.GENERAL_INFO_VALUE)};
    // Second table: one row per rows-per-page setting, then the text-area threshold.
    TableBean tb2 = new TableBean( translatedRequest, ctx_1, subMenu, ctx_1.getMessage(ResourceList.GENERAL_INFO_TABLE_DISPLAY_SETTINGS), data.length, null, null, "");
    
    // Three option lists, each joined from a step-1 range and a step-5 range. The general list
    // ends at 100, the text-area list starts at 1 instead of 2, and the multi-edit list ends at
    // 50.
    ArrayList tmp = UtilBean.getNumberDropDownValues(2, 4, 1);
    tmp.addAll(UtilBean.getNumberDropDownValues(5, 100, 5) );
    vals = (String[]) tmp.toArray(com.ibm.ccd.common.util.Const.JAVA_LANG_STRING_EMPTY_ARRAY);
    
    ArrayList tmpTextArea = UtilBean.getNumberDropDownValues(1, 4, 1);
    tmpTextArea.addAll(UtilBean.getNumberDropDownValues(5, 100, 5) );
    String[] textAreaVals = (String[]) tmpTextArea.toArray(com.ibm.ccd.common.util.Const.JAVA_LANG_STRING_EMPTY_ARRAY);
    
    ArrayList tmpMultiEdit = UtilBean.getNumberDropDownValues(2, 4, 1);
    tmpMultiEdit.addAll(UtilBean.getNumberDropDownValues(5, 50, 5) );
    String[] multiEditVals = (String[]) tmpMultiEdit.toArray(com.ibm.ccd.common.util.Const.JAVA_LANG_STRING_EMPTY_ARRAY);
    
    for (int i = 0; i < rowsPerPages.length; i++)
    {
        // Multi-edit and text-area rows get their own lists; every other rows-per-page entry uses
        // the general list.
        boolean bMultiEdit = TableRowsPerPageEnum.dbNames[i].equals(TableRowsPerPageEnum.MULTI_EDIT_ENUM.db);
        
        boolean bTextArea = TableRowsPerPageEnum.dbNames[i].equals(TableRowsPerPageEnum.TEXTAREA_ROWS_ENUM.db);

        data[0] = TableRowsPerPageEnum.getEnumFromDbName(TableRowsPerPageEnum.dbNames[i]).toString(ctx_1);
        
        // currentCombo is used only for choosing the preselected number; the dropdown call below
        // repeats the same three-way choice for its option lists.
        String[] currentCombo; 
        if (bMultiEdit)
        {
            currentCombo = multiEditVals;
        }
        else if ( bTextArea)
        {
            currentCombo = textAreaVals;
        }
        else
        {
            currentCombo = vals;
        }


        // preselect the first entry that is not below the stored value
        int dropDownDefault = 1;
        if (!bView)
        {
            // In edit mode the value comes from storage or configuration, and after a submit from
            // the request; anything non-numeric throws NumberFormatException, which the page-level
            // catch turns into the static error redirect.
            int current = new Integer(rowsPerPages[i]).intValue();
            boolean bDefaultSet = false;
            
            // Example: stored 12 against options ..., 10, 15, ... ends on 15; stored 10 ends on
            // 10; a value above every option ends on the last option, because dropDownDefault
            // keeps the value from the final iteration. In view mode it stays 1 and is never
            // shown.
            for (int j = 0; j < currentCombo.length && !bDefaultSet; j++)
            {
                dropDownDefault = new Integer(currentCombo[j]).intValue();

                if (dropDownDefault >= current)
                {
                    bDefaultSet = true;
                }
            }
        }

        // Values and captions are the same list, so the submitted value is exactly the number
        // shown.
        data[1] = bView ? rowsPerPages[i] :
                          UtilBean.dropDown(ctx_1, TableRowsPerPageEnum.dbNames[i], 
                                            bMultiEdit ? multiEditVals : 
                                                bTextArea ? textAreaVals :
                                                vals, bMultiEdit ? multiEditVals : 
                                                    bTextArea ? textAreaVals :
                                                    vals, dropDownDefault + "", "", false);
        tb2.addRow(data);
    }
    
    
    // Threshold options from 0 to 250 in steps of 5, with values equal to captions.
    String[] textAreaThresholdVals = (String[])UtilBean.getNumberDropDownValues(0, 250, 5).toArray(com.ibm.ccd.common.util.Const.JAVA_LANG_STRING_EMPTY_ARRAY);

    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_TEXTAREA_THRESHOLD);
    data[1] = bView ? (textAreaThreshold + "") :
                        UtilBean.dropDown(ctx_1, "textarea_threshhold", textAreaThresholdVals, textAreaThresholdVals, textAreaThreshold + "", "", false);
    tb2.addRow(data);
    
    out.println(tb2.displayTable() );
    out.println("<br>");
    data = new String[] { ctx_1.getMessage(ResourceList.GENERAL_INFO_NAME),
                         ctx_1.getMessage(ResourceList.GENERAL_INFO_VALUE)};
    // Third table: display and behaviour options, mostly checkboxes and fixed-value dropdowns.
    TableBean tb3 = new TableBean( translatedRequest, ctx_1, subMenu, ctx_1.getMessage(ResourceList.GENERAL_INFO_SPECIFIC_SETTINGS), data.length, null, null, "");
    
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_DISPLAY_NODE_TYPE);
    // Same checkbox pattern as the email alert row: only the stored text "true" ticks the box, and
    // view mode prints Yes or No.
    data[1] = bView ? ("true".equals(specDisplayType) ? "Yes": "No"):
                      new StringBuffer().append("<input type=checkbox name='spec_display_type_cbox' ").append(
                          "true".equals(specDisplayType) ? "checked": "").append(">").toString();
    tb3.addRow(data);
    
    
    
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_FANCY_NODE_DISPLAY);
    data[1] = bView ? ("true".equals(specDisplayFancy) ? "Yes": "No"):
                        new StringBuffer().append("<input type=checkbox name='spec_display_fancy_cbox' ").append(
                          "true".equals(specDisplayFancy) ? "checked": "").append(">").toString();
    tb3.addRow(data);
    
    // Saving this checkbox unticked also removes the remembered tree id, as done in the save
    // branch.
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_REMEMBER_LAST_SAVED_CATEGORY_TREE).toString();
    data[1] = bView ? ("true".equals(lastSavedCatTree) ? "Yes": "No"):
                      new StringBuffer().append("<input type=checkbox name='last_saved_category_tree_cbox' ").append(
                          "true".equals(lastSavedCatTree) ? "checked": "").append(">").toString();
    tb3.addRow(data);
    
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_DISPLAY_TYPE_OF_NODE).toString();
    data[1] = bView ? ("true".equals(attribDisplayType) ? "Yes": "No"):
                      
                      new StringBuffer().append("<input type=checkbox name='attribute_display_type_cbox' ").append(
                          "true".equals(attribDisplayType) ? "checked": "").append(">").toString();
                        
                          
    tb3.addRow(data);
    
    // Labels for these rows come from the localized text of the UserSettingEnum entries rather
    // than from separate messages.
    data[0] = com.ibm.ccd.common.enums.gen.UserSettingEnum.SINGLEEDIT_RENDER_ATTR_OPTIONS_BUTTONS_ENUM.toString(ctx_1);
    data[1] = bView ? (bRenderSingleEditAttributeOptionsButtons ? "Yes": "No"):
        new StringBuffer().append("<input type=checkbox name='singleedit_render_attr_options_buttons_cbox' ").append(
            bRenderSingleEditAttributeOptionsButtons ? "checked": "").append(">").toString();
    tb3.addRow(data);
    
    // Ticked only for the stored text "true"; the load default is "true" when nothing is stored.
    data[0] = com.ibm.ccd.common.enums.gen.UserSettingEnum.MULTIEDIT_SORT_IN_PAGE_ENUM.toString(ctx_1);
    data[1] = bView ? ("true".equals(multiEditSortInPage) ? "Yes": "No"):
        new StringBuffer().append("<input type=checkbox name='multiedit_sort_in_page_cbox' ").append(
            "true".equals(multiEditSortInPage) ? "checked": "").append(">").toString();
    tb3.addRow(data);
    
    data[0] = com.ibm.ccd.common.enums.gen.UserSettingEnum.SHOW_HIERARCHY_MAPPINGS_MULTI_EDIT_ENUM.toString(ctx_1);
    data[1] = bView ? (bShowHierarchyMappingsOnMultiEdit ? "Yes": "No"):
                      new StringBuffer().append("<input type=checkbox name='show_hierarchy_mappings_multi_edit_cbox' ").append(
                        bShowHierarchyMappingsOnMultiEdit ? "checked": "").append(">").toString();
    tb3.addRow(data);
    
    data[0] = com.ibm.ccd.common.enums.gen.UserSettingEnum.SHOW_CATEGORY_SPECS_MULTI_EDIT_ENUM.toString(ctx_1);
    data[1] = bView ? (bShowCategorySpecsOnMultiEdit ? "Yes": "No"):
        new StringBuffer().append("<input type=checkbox name='show_category_specs_multi_edit_cbox' ").append(
            bShowCategorySpecsOnMultiEdit ? "checked": "").append(">").toString();
    tb3.addRow(data);
    
    // Stored codes are EXPANDED, COLLAPSED or EXPANDED_ON_ADD with localized captions; both
    // presentation settings default to EXPANDED.
    String[] singleEditMappedHierarchValues = new String[] { "EXPANDED", "COLLAPSED", "EXPANDED_ON_ADD"};
    String[] singleEditMappedHierarchCaps = {  ("")+ctx_1.getMessage(ResourceList.GENERAL_INFO_SPAN_ALWAYS_EXPANDED), 
                                                   ("")+ctx_1.getMessage(ResourceList.GENERAL_INFO_SPAN_ALWAYS_COLLAPSED), 
                                                   ("")+ctx_1.getMessage(ResourceList.GENERAL_INFO_SPAN_EXPANDED_ON_ADD) };
    
    data[0] = com.ibm.ccd.common.enums.gen.UserSettingEnum.SINGLE_EDIT_MAPPED_HIERARCHY_NODES_DEFAULT_PRESENTATION_ENUM.toString(ctx_1);
    data[1] = bView ? (singleEditMappedHierarchyPresentation + "") :
                        UtilBean.dropDown(ctx_1, "singleedit_mapped_hierarchy_nodes_expanded", singleEditMappedHierarchValues, singleEditMappedHierarchCaps, singleEditMappedHierarchyPresentation,  "", false);
    tb3.addRow(data);
    
    String[] singleEditCommonAttributesValues = new String[] { "EXPANDED", "COLLAPSED", "EXPANDED_ON_ADD" };
    String[] singleEditCommonAttributesCaps = { ("")+ctx_1.getMessage(ResourceList.GENERAL_INFO_SPAN_ALWAYS_EXPANDED), 
                                                    ("")+ctx_1.getMessage(ResourceList.GENERAL_INFO_SPAN_ALWAYS_COLLAPSED), 
                                                    ("")+ctx_1.getMessage(ResourceList.GENERAL_INFO_SPAN_EXPANDED_ON_ADD) };
    
    data[0] = com.ibm.ccd.common.enums.gen.UserSettingEnum.SINGLE_EDIT_COMMON_ATTRIBUTES_DEFAULT_PRESENTATION_ENUM.toString(ctx_1);
    data[1] = bView ? (singleEditCommonAttributesPresentation + "") :
                        UtilBean.dropDown(ctx_1, "singleedit_common_attributes_expanded", singleEditCommonAttributesValues, singleEditCommonAttributesCaps, singleEditCommonAttributesPresentation,  "", false);
    tb3.addRow(data);
    
    // Stored codes NO, LEFT_TRUNCATE and RIGHT_TRUNCATE; NO is the default on load and on request.
    String[] showDisplayAttributesValues = new String[] { "NO", "LEFT_TRUNCATE", "RIGHT_TRUNCATE"};
    String[] showDisplayAttributesCaps = { ("")+ctx_1.getMessage(ResourceList.GENERAL_INFO_SHOW_DISPLAY_ATTRIBUTE_MULTI_EDIT_NO), 
                                                    ("")+ctx_1.getMessage(ResourceList.GENERAL_INFO_SHOW_DISPLAY_ATTRIBUTE_MULTI_EDIT_YES_LEFT_TRUNCATE), 
                                                    ("")+ctx_1.getMessage(ResourceList.GENERAL_INFO_SHOW_DISPLAY_ATTRIBUTE_MULTI_EDIT_YES_RIGHT_TRUNCATE)};
    
    data[0] = com.ibm.ccd.common.enums.gen.UserSettingEnum.SHOW_DISPLAY_ATTRIBUTE_MULTI_EDIT_ENUM.toString(ctx_1);
    data[1] = bView ? (showDisplayAttributeMultiEdit + "") :
                        UtilBean.dropDown(ctx_1, "show_display_attribute_multi_edit", showDisplayAttributesValues, showDisplayAttributesCaps, showDisplayAttributeMultiEdit,  "", false);
    tb3.addRow(data);
 
    // spec_attribute_display
    String[] specAttribValues = new String[] {"dropdown", "popup"};
    String[] specAttribCaps = { ctx_1.getMessage(ResourceList.GENERAL_INFO_DROPDOWN), 
                                ctx_1.getMessage(ResourceList.GENERAL_INFO_POPUP)};
 
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_SPEC_ATTRIB_DISPLAY);  
    data[1] = bView ? (specAttribDisplay + "") :
                        UtilBean.dropDown(ctx_1, "spec_attribute_display", specAttribValues, specAttribCaps, specAttribDisplay, "", false);
    
    tb3.addRow(data);
    
    // The stored edit-screen code is the single letter S or A, printed raw in view mode.
    String[] dataEntryValues = new String[] {"S", "A"};
    String[] dataEntryCaps = { ctx_1.getMessage(ResourceList.GENERAL_INFO_STANDALONE), 
                               ctx_1.getMessage(ResourceList.GENERAL_INFO_ADVANCED)};
 
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_EDIT_SCREEN);  
    data[1] = bView ? (useDataEntry + "") :
                        UtilBean.dropDown(ctx_1, "use_data_entry", dataEntryValues, dataEntryCaps, useDataEntry, "", false);
    
    tb3.addRow(data);

    // Defaults are DISP_OR_PK for items and DISP_OR_PATH_OR_PK for categories; only the category
    // list offers a PATH option.
    String[] itemSearchAttribValues = new String[] { "DISPLAY", "PK", "DISP_OR_PK" };
    String[] itemSearchAttribCaps = { ctx_1.getMessage(ResourceList.GENERAL_INFO_DISPLAY_ATTRIBUTE), 
                                      ctx_1.getMessage(ResourceList.GENERAL_INFO_PRIMARY_KEY), 
                                      ("")+ctx_1.getMessage(ResourceList.GENERAL_INFO_DISPLAY_OR_PK) };
 
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_DEFAULT_ITEM_SEARCH_ATTRIBUTE);  
    data[1] = bView ? (itemSearchAttribute + "") :
                        UtilBean.dropDown(ctx_1, "item_search_attribute", itemSearchAttribValues, itemSearchAttribCaps, itemSearchAttribute, "", false);
    
    tb3.addRow(data);

    String[] catSearchAttribValues = new String[] { "DISPLAY", "PATH", "PK", "DISP_OR_PATH_OR_PK" };
    String[] catSearchAttribCaps = { ctx_1.getMessage(ResourceList.GENERAL_INFO_DISPLAY_ATTRIBUTE), 
                                      ("")+ctx_1.getMessage(ResourceList.GENERAL_INFO_PATH_ATTRIBUTE),
                                      ctx_1.getMessage(ResourceList.GENERAL_INFO_PRIMARY_KEY), 
                                      ("")+ctx_1.getMessage(ResourceList.GENERAL_INFO_DISPLAY_OR_PATH_OR_PK) };
 
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_DEFAULT_CATEGORY_SEARCH_ATTRIBUTE);  
    data[1] = bView ? (catSearchAttribute + "") :
                        UtilBean.dropDown(ctx_1, "category_search_attribute", catSearchAttribValues, catSearchAttribCaps, catSearchAttribute, "", false);

    tb3.addRow(data);
  
    // Values are the boolean texts, so the stored "true" or "false" preselects directly.
    String[] screenLoadingValues = new String[] { "true","false"};
    String[] screnLoadingCaps = { ("")+ctx_1.getMessage(ResourceList.GENERAL_INFO_DISPLAY_LOADING_SCREEN), 
                                  ("")+ctx_1.getMessage(ResourceList.GENERAL_INFO_NOT_DISPLAY_LOADING_SCREEN)};
   
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_BROWSING_BETWEEN_SCREENS).toString();  
    data[1] = bView ? (bShowLoading +"") :
                        UtilBean.dropDown(ctx_1, "show_loading", screenLoadingValues, screnLoadingCaps, bShowLoading + "", "", false);
    tb3.addRow(data);
   
    
    // Options 0 to 1000 in steps of 100 for the multi-edit dropdown threshold, with values equal
    // to captions.
    String[] uomCaps = (String[])UtilBean.getNumberDropDownValues(0, 1000, 100).toArray(com.ibm.ccd.common.util.Const.JAVA_LANG_STRING_EMPTY_ARRAY);
    
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_MAX_VALUE_MULTIEDIT);
    data[1] = bView ? (multieditDropdownThreshold +"") :
        UtilBean.dropDown(ctx_1, "multiedit_dropdown_threshhold", uomCaps, uomCaps, multieditDropdownThreshold + "", "", false);
    
    tb3.addRow(data);
    
    String noLimit = ctx_1.getMessage(ResourceList.GENERAL_INFO_NO_LIMIT_ON_SEARCH_RESULT_REPORT);
    // The last option is the localized no-limit text used as both value and caption, so that text
    // is what gets stored and what view mode prints.
    String[] uomCaps2 = new String[] {"100", "200", "300", "400", "500","1000", "2000", "3000", "4000", "5000","10000", noLimit};
    
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_MAX_ENTRIES_SEARCH_RESULT_REPORT);
    data[1] = bView ? (searchResultReportThreshold +"") :
        UtilBean.dropDown(ctx_1, "search_result_report_threshhold", uomCaps2, uomCaps2, searchResultReportThreshold, "", false);
    tb3.addRow(data);
    

    // Stored values are the literal words Yes and No; this list puts Yes first, while the
    // one-item-list and help-text lists below put No first.
    String[] showDisplayorPackageValues = new String[] { "Yes","No"};
    String[] showDisplayorPackageCaps = { ctx_1.getMessage(ResourceList.GENERAL_INFO_YES), 
                                      ctx_1.getMessage(ResourceList.GENERAL_INFO_NO)};
    
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_SORT_BY_KEY).toString();  
    data[1] = bView ? (itemSortByDefault +"") :
                        UtilBean.dropDown(ctx_1, "sort_item_list_by_default", showDisplayorPackageValues, showDisplayorPackageCaps, itemSortByDefault, "", false);
   
    tb3.addRow(data);
    
    String[] showOneTwoItemValues = new String[] { "No","Yes"};
    String[] showOneTwoItemCaps = { ctx_1.getMessage(ResourceList.GENERAL_INFO_NO), 
                                    ctx_1.getMessage(ResourceList.GENERAL_INFO_YES) };

    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_USE_ITEM_LIST_SCREEN).toString();  
    data[1] = bView ? (useOneItemList +"") :
                        UtilBean.dropDown(ctx_1, "use_one_item_list", showOneTwoItemValues, showOneTwoItemCaps, useOneItemList, "", false);

    tb3.addRow(data);

    
    // Sync threshold options 0 to 25 in steps of 1; the load default is 1.
    String[] defaultvalue = (String[])UtilBean.getNumberDropDownValues(0, 25, 1).toArray(com.ibm.ccd.common.util.Const.JAVA_LANG_STRING_EMPTY_ARRAY);
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_BACKGROUND);
    data[1] = bView ? (dataEntrySyncThreshold +"") :
        UtilBean.dropDown(ctx_1, "dataentry_sync_threshold", defaultvalue, defaultvalue, dataEntrySyncThreshold + "", "", false);
    tb3.addRow(data);
    
    
    
    // Save threshold options; the default 100 is the last one.
    String[] defaultvalue2 = {"0", "10", "25", "50","75", "100"};
    data[0] = com.ibm.ccd.common.enums.gen.UserSettingEnum.DATAENTRY_SAVE_THRESHOLD_ENUM.toString(ctx_1);
    data[1] = bView ? (dataEntrySaveThreshold +"") :
        UtilBean.dropDown(ctx_1, "dataentry_save_threshold", defaultvalue2, defaultvalue2, dataEntrySaveThreshold + "", "", false);
    tb3.addRow(data);
   
    // Stored codes First, Last and All, with All as the default.
    String[] multivalue = {"First", "Last", "All"};
    String[] multicap = { ctx_1.getMessage(ResourceList.GENERAL_INFO_FIRST_VALUE_ONLY).toString(), 
            ctx_1.getMessage(ResourceList.GENERAL_INFO_LAST_VALUE_ONLY).toString(),
            ctx_1.getMessage(ResourceList.GENERAL_INFO_ALL_VALUES).toString()};
    
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_INITIAL_MULTIVALUE_DISPLAY);
    data[1] = bView ? (multiValuedAttrDisplay+"") :
                        UtilBean.dropDown(ctx_1, "multivalued_attribute_display", multivalue, multicap, multiValuedAttrDisplay, "", false);
    
    tb3.addRow(data);
    
    // Grouped attribute display codes Expanded or Collapsed, with Collapsed as the default.
    String[] group = {"Expanded", "Collapsed" };
    String[] groupcap = { ctx_1.getMessage(ResourceList.GENERAL_INFO_EXPAND_ALL_GROUPS).toString(), 
            ctx_1.getMessage(ResourceList.GENERAL_INFO_COLLAPSE_ALL_GROUPS).toString() };

    
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_INITIAL_DISPLAY_OF_GROUP_ATTR).toString();  
    data[1] = bView ? (groupedAttrDisplay+"") :
                        UtilBean.dropDown(ctx_1, "grouped_attribute_display", group, groupcap, groupedAttrDisplay, "", false);
    
    tb3.addRow(data);

    String[] alwaysDisplayHelpeTextValues = new String[] { "No","Yes"};
    String[] alwaysDisplayHelpeTextCaps = { ctx_1.getMessage(ResourceList.GENERAL_INFO_NO), 
                                            ctx_1.getMessage(ResourceList.GENERAL_INFO_YES) };

    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_HELP_TEXT).toString();  
    data[1] = bView ? (alwaysDisplayHelpText +"") :
        UtilBean.dropDown(ctx_1, "always_display_help_text", alwaysDisplayHelpeTextValues, alwaysDisplayHelpeTextCaps, alwaysDisplayHelpText, "", false);
    
    tb3.addRow(data);
    // Boolean settings shown as No/Yes dropdowns use "false"/"true" as values, matching the text
    // saved by boolean + "" in the save branch.
    String[] locked = { "false", "true"};
    String[] lockedCap = { ctx_1.getMessage(ResourceList.GENERAL_INFO_NO), 
                         ctx_1.getMessage(ResourceList.GENERAL_INFO_YES) };
    
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_LOCKED_ICON);
    data[1] = bView ? (bShowLockIcon + "") :
                        UtilBean.dropDown(ctx_1, "show_lock_icon_on_consoles", locked, lockedCap, bShowLockIcon + "", "", false);
    tb3.addRow(data);
    
    String[] showUomBrowserValue = { "false", "true"};
    String[] showUomBrowserLabel = { ctx_1.getMessage(ResourceList.GENERAL_INFO_NO), 
                         ctx_1.getMessage(ResourceList.GENERAL_INFO_YES) };
    
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_UOM_BROWSER);
    data[1] = bView ? (bShowUomBrowser + "") :
                        UtilBean.dropDown(ctx_1, "show_uom_browser", showUomBrowserValue, showUomBrowserLabel, bShowUomBrowser + "", "", false);
    tb3.addRow(data);
    
    String[] leftPaneValues = { "false", "true"};
    String[] leftPaneCaps = { ctx_1.getMessage(ResourceList.GENERAL_INFO_NO), 
                         ctx_1.getMessage(ResourceList.GENERAL_INFO_YES) };
    
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_HIDE_LEFT_NAV_PANE);
    data[1] = bView ? (bHideLeftNavPane + "") :
                        UtilBean.dropDown(ctx_1, "hide_left_nav_pane", leftPaneValues, leftPaneCaps, bHideLeftNavPane + "", "", false);
    tb3.addRow(data);
    
    // Start page dropdown from dropDownTrigoApplications; view mode prints the stored value
    // directly.
    data[0] = ctx_1.getMessage(ResourceList.GENERAL_INFO_TRIGO_APPLICATION_START_PAGE);
    data[1] = bView ? startPageUrl:
            UtilBean.dropDownTrigoApplications(ctx_1, "start_page_url", startPageUrl, true, "");
    tb3.addRow(data);
    
    out.println(tb3.displayTable() );
    out.println("<br>");

    if( !bView)
    {
        // The commit button runs submit_user_settings_form and returns false so the browser takes
        // no other action on the click.
        topList.addButton(
                UtilBean.getSubmitButtonJS( ctx_1, ctx_1.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON),
                        "onclick='submit_user_settings_form(); return false'", true, null));
    }

    // The form is closed only in edit mode, matching where it was opened.
    if (!bView)
        out.println("</form>");

            // The submit script sets doit to 'submit_edit', copies nine checkboxes into their
            // hidden fields and submits. It relies on every *_cbox element existing, which holds
            // only in edit mode, the only mode that adds the button calling it.
            out.write("\n\n<script language=\"JavaScript\">\n\n    function submit_user_settings_form()\n    {\n        var f = document.user_settings_form;\n\n        f.doit.value = 'submit_edit';\n\n        if (f.alert_email_notify_cbox.checked)\n            f.alert_email_notify.value = 'true';\n        else\n            f.alert_email_notify.value = 'false';\n\n        if (f.spec_display_type_cbox.checked)\n            f.spec_display_type.value = 'true';\n        else\n            f.spec_display_type.value = 'false';\n\n        if (f.attribute_display_type_cbox.checked)\n            f.attribute_display_type.value = 'true';\n        else\n            f.attribute_display_type.value = 'false';\n\n        if (f.spec_display_fancy_cbox.checked)\n            f.spec_display_fancy.value = 'true';\n        else\n            f.spec_display_fancy.value = 'false';\n\n        if (f.singleedit_render_attr_options_buttons_cbox.checked)\n            f.singleedit_render_attr_options_buttons.value = 'true';\n        else\n            f.singleedit_render_attr_options_buttons.value = 'false';\n\n        if (f.multiedit_sort_in_page_cbox.checked)\n            f.multiedit_sort_in_page.value = 'true';\n        else\n            f.multiedit_sort_in_page.value = 'false';\n\n        if (f.show_hierarchy_mappings_multi_edit_cbox.checked)\n            f.show_hierarchy_mappings_multi_edit.value = 'true';\n        else\n            f.show_hierarchy_mappings_multi_edit.value = 'false';\n\n        //ER649->robin\n        if (f.last_saved_category_tree_cbox.checked)\n            f.last_saved_category_tree.value = 'true';\n        else\n            f.last_saved_category_tree.value = 'false';\n\n        if (f.show_category_specs_multi_edit_cbox.checked)\n            f.show_category_specs_multi_edit.value = 'true';\n        else\n            f.show_category_specs_multi_edit.value = 'false';\n        //datePattern();\n        f.submit();\n    }\n</script>\n\n");
   
    // The scroller is built from the button list, and the list itself is printed again right after
    // it.
    out.println(ctx_1.getGUIContext().getLook().getScroller(subMenu, topList) );

            out.write("\n\n");
            out.print(  topList  );
            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n\n<!-- start footer -->\n\n");


    }
    // Body timing ends here whether or not the form was shown.
    ctx_1.getPerfLog().end("Page::Body::" + ctx_1.getPageURL(subMenu));

            // Client time is measured from initialTime, set by an earlier inline script, to the
            // point where the browser parses this script; the server time is appended below.
            out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

    try
    {
        // Any failure in stopping the timer or updating AustinPerformance is caught and only
        // printed, so it never reaches the page-level error handling.
        timer.stop();

        out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
        // Server milliseconds for this page id are recorded as well as printed into the
        // sPerformance script string.
        AustinPerformance.update(subMenu, timer.getDiff());
    }
    catch( Throwable eP )
    {
        eP.printStackTrace();
    }

            out.write("\n// alert(sPerformance);\n</script>\n\n");
    out.println( ctx_1.getGUIContext().getLook().displayBottomRow(subMenu) );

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


            } 
            catch( Throwable eError )
            {
                // Any Throwable from the page body lands here. The default response is a script
                // sending the top window to the static error page with the user's stored UI locale
                // as a parameter.
                String theLocale = StringUtils.checkString(ctx_1.getSecurityContext().getUserSettingValue(
                    UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");

                String theUrl =
                    "<script language=\"JavaScript\">\n" +
                    "top.document.location.href = \"" +
                        Tools.getURL(ctx_1, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?" +
                        "locale=" + theLocale + "\"\n" +
                    "</script>\n";

                try
                {
 
                    // Only errors that are not AustinException instances are logged here.
                    if( !( eError instanceof AustinException ) )
                    {
                        Logger.getLogger("jsp.footer").error("Not an AustinException", eError );
                    }

                    // With exception_visible set to "true" and an Austin context, the stack trace
                    // is rendered inline through showError instead of the redirect script.
                    if( "true".equals(Configuration.getValue("exception_visible", "")) &&
                        ctx_1.isAustin() )
                    {
                        CharArrayWriter myWriter = new CharArrayWriter( 1000 );
                        PrintWriter myPrinter = new PrintWriter(myWriter);
                        eError.printStackTrace(myPrinter);

                        theUrl = UtilBean.showError(ctx_1, myWriter.toString());
                        myPrinter.close();
                    }
                }
                catch(Throwable t)
                {

                }
                finally
                {
                    // The finally prints whichever response was chosen even if logging or trace
                    // formatting failed; the empty catch keeps such failures from replacing it.
                    out.println(theUrl);
                }
            }
            finally
            { 
 

                // Always runs after the body, even after an error. The "Page::" segment is ended
                // before dump, so the whole page is in the profile; useTransaction is called
                // before dump and commit follows the popup logic. Any failure in this sequence
                // rolls back instead, and the second cleanUp in finally runs in every case.
                try
                {
                    ctx_1.getDBContext().cleanUp();

 

                    ctx_1.getPerfLog().end("Page::" + ctx_1.getPageURL(subMenu));

                    ctx_1.getDBContext().useTransaction();

                     int profileId = ctx_1.getPerfLog().dump();
                     try
                     {
                         // The profile link appears only when the session holds a PERF_POPUP
                         // entry; bDisplay_perf_popup is set to true near the top of the method.
                         // Failures here are logged and do not stop the commit.
                         if( null != ctx_1.getSessionContext().getFromSession( "PERF_POPUP" ) && bDisplay_perf_popup )
                         {
                             String theParam = Tools.getURL(ctx_1,
                                                  ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS ) +
                                    "?profile_id=" + profileId;

                             String thePopup = UtilBean.getSubmitButtonJS(
                                          ctx_1, "<b><u> " + "Page Profile" + " </u></b>",
                                          "onClick=\"openTrigoPopupWin('" + theParam + "'); return false;\"", false, null );
                             out.println( UtilBean.showResult( ctx_1,
                                  "Profile info for " + profileId + " ready at " + thePopup ) );
                         }
                     }
                    catch(Throwable t)
                    {
                        Logger.getLogger("jsp.footer").error("Could not display popup", t);
                    }

                    // Reached only when cleanup, timing end and dump all completed; popup failures
                    // were caught separately and do not block it.
                    ctx_1.getDBContext().commit();
                }
                catch( Throwable t )
                {
                    // Rolls back whatever the context still holds uncommitted, then the failure is
                    // printed and logged under "jsp.footer".
                    ctx_1.getDBContext().rollback();
                    t.printStackTrace();

                    Logger.getLogger("jsp.footer").error("Performance: rollback", t );
                }
                finally
                {
                    ctx_1.getDBContext().cleanUp();
                }

 
                // Pairs with registerJSP in the inner try and runs after database cleanup whether
                // the body succeeded or not.
                FuzaoThread.unregisterThread( 
                              );

            


            }
	    // A forward URL left in the GUI context during this request is followed now, after all
	    // output handling. Parameters are joined in the map's iteration order, so {a=1, b=2} can
	    // give "?a=1&b=2" or "?b=2&a=1", with names and values appended as they are.
	    if( null != ctx_1 &&
                null != ctx_1.getGUIContext() &&
		ctx_1.getGUIContext().isJSPForwardSet() )
	    {
	        // The query string starts empty; the first entry gets "?" and every later one "&".
	        StringBuffer sbQueryString = new StringBuffer("");
		HashMap hmForwardParams = ctx_1.getGUIContext().getJSPForwardParams();
		if( null != hmForwardParams &&
		    hmForwardParams.size() > 0 )
	        {
			// processedArgs counts entries only to pick the separator.
			int processedArgs = 0;
			for( Iterator iKeyIterator = hmForwardParams.entrySet().iterator(); iKeyIterator.hasNext(); )
			{
  	        	    Map.Entry entry = (Map.Entry) iKeyIterator.next();
			    String theName = (String)entry.getKey();
			    String theValue = (String)entry.getValue();
			    if( processedArgs == 0 )
			    {
			        sbQueryString.append( ("") + "?"+theName+"="+theValue+"" );
			    }
			    else
			    {
			        sbQueryString.append( ("") + "&"+theName+"="+theValue+"" );
			    }
			    processedArgs++;
			}
		}
		// The query string is turned into UTF-8 bytes and each byte read back as one ISO-8859-1
		// character, so "é", two bytes in UTF-8, becomes two characters.
		String theFullUrl = ctx_1.getGUIContext().getJSPForwardURL() + (
		    new String(sbQueryString.toString().getBytes("UTF-8"),"ISO8859-1") );
		// The forward URL is cleared before forwarding, so it is used once. clear then discards
		// this page's buffered output, which is possible only while the 8192-character buffer has
		// not been flushed.
		ctx_1.getGUIContext().setJSPForwardURL(null);
            	out.clear();
            	pageContext.forward( theFullUrl );
            	return;
	    }

            out.write("\n");
            out.write("\n");
            out.write("\n");
        }
        catch( Throwable t )
        {
            // Last resort for errors outside the inner try, such as a failed login forward or the
            // final forward: buffered output is discarded when there is a buffer, then the
            // container's page exception handling takes over.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if ( pageContext != null )
                pageContext.handlePageException(t);
        }
        finally
        {
            // Runs on every exit path, including the early returns after a forward.
            while( !_jspx_tagStack.empty() )
            ((Tag)_jspx_tagStack.pop()).release();
            if( _jspxFactory != null )
                _jspxFactory.releasePageContext(pageContext);
        }

    }
}
