/*
 * Renders a static help page on exporting a catalog through syndication, inside a secured-page
 * frame. Each request gets or creates the session-scoped AustinContext and may re-initialize it
 * from a trigo_login parameter. If its security context is not valid, the request forwards to the
 * login page. Otherwise the page registers itself for thread and performance tracking, checks view
 * privilege and the admin-only flag, and writes the help HTML. A finally block then ends the perf
 * log, commits or rolls back the DB context and unregisters the thread, and any pending forward
 * stored on the GUI context is followed last.
 */
package help.syndication;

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
import java.io.PrintWriter;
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

/**
 * The container calls _jspService once per request. All per-request state is local to it, and only
 * the static init flag and subMenu are shared across requests.
 */
public class export_catalog_syndication_help extends HttpJspBase  {

    public export_catalog_syndication_help( ) {
    }
    /**
     * Guards the one-time call to _jspx_init. It is read outside the lock and re-checked inside it
     * by the double-checked block at the start of _jspService.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }
    /**
     * Identifies this page in every ResourceList-keyed lookup below: page URL, page id, the
     * view-access action id, the admin-only flag and the GUI's current submenu all derive from it.
     */
    static int subMenu = ResourceList.HELP_SYSTEM_EXPORT_CATALOG;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/syndication/export_catalog_syndication_help.jsp#1 $";
    static final String cvsTagName = "$Name:  $";
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

        // These start as null before the try so the outer catch and finally can test them. If
        // getPageContext fails, out and pageContext stay null, and both the buffer clear and
        // releasePageContext are skipped.
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Object page = this;
        // The outer finally pops and releases every Tag left on this stack. Nothing in this page
        // pushes one, so that loop runs zero times here.
        Stack _jspxTagObjects = new Stack();


        try {
            // The outer test avoids taking the lock on every request. The inner test, under the
            // lock, stops two first requests from both calling _jspx_init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Set before the page context and its writer are created, so the ISO-8859-1 charset
            // applies to everything written below.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Passes no error page URL, a session, an 8192-char buffer and autoflush. The buffer
            // matters because out.clear() in both forward branches only works while output is
            // still unflushed; JspWriter.clear throws once the buffer has been flushed.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            // Both results are discarded; the calls have no effect on the rest of the page.
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            // Declare shared objects
            AustinContext ctx = null;
            // set when the context bean had to be created for this session
            boolean ctxCreated = false;

// Template whitespace only. It lands in the buffer and is thrown away if the page later forwards.
out.write("\n\n");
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


// Locking on the session stops two concurrent requests of one session from each creating a context
// and overwriting the other's attribute.
synchronized (session) {
    ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null) {
        ctxCreated = true;
        try {
            // A missing class is rethrown as InstantiationException, and any other failure is
            // wrapped in ServletException. Both reach the outer catch and handlePageException, so
            // nothing below runs with a null ctx.
            ctx = (AustinContext) Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        } catch (ClassNotFoundException exc) {
            throw new java.lang.InstantiationException(exc.getMessage());
        } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
        }
        // Stored in session scope so later requests of the same session reuse this context,
        // including its security and GUI state.
        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
}



out.write("\n<html ");
// Adds dir="RTL" to the html tag when the context locale belongs to a bidi region, so the browser
// lays the page out right to left.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
	// RTL
	out.write(" dir=\"RTL\" ");
}
out.write(">\n");


    // re-initialize ctx when the trigo_login parameter is present in the request
    HttpServletRequest _fuzaoRequest = new FuzaoRequest(request);
    // Normalized through StringUtils.checkString with null as the fallback. A non-null value both
    // re-initializes the context here and, below, keeps the current URL for a return after login.
    String _trigoLoginParam = StringUtils.checkString(_fuzaoRequest.getParameter("trigo_login"), (String)null);
    if (_trigoLoginParam!=null) {
        	
       ctx.initializeContextFromRequest(_fuzaoRequest);
        
    }

int _fuzaoEnableProfile = 1;
// An invalid security context means the user must log in. The page forwards to the login page
// instead of rendering.
if (!ctx.getSecurityContext().isValid()) {
    // SECURED PAGE
    String forwStr = null;
    // The return URL is kept only for the secure-invoker page or when trigo_login was sent. For a
    // request /help/p.jsp with query a=1 it is "/help/p.jsp?a=1"; otherwise it stays null.
    if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || _trigoLoginParam!=null) {
        StringBuffer forw = new StringBuffer(_fuzaoRequest.getRequestURI()).append("?").append(_fuzaoRequest.getQueryString());
        forwStr = forw.toString();
    }
    // Always stored, even when null, so a URL left from an earlier request is replaced rather than
    // reused after login.
    ctx.getGUIContext().setJSPForwardURL(forwStr);
    out.write("\n");
    // Discards the html tag and whitespace already buffered so the login page's output is not
    // preceded by this page's markup.
    out.clear();
    
pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)+"");
// Returning here still runs the outer finally, which releases the page context. The post-body
// forward check is never reached on this path.
return;

}
else {

        try {
        	// Registration is paired with FuzaoThread.unregisterThread in the finally below. The
        	// perf log is reset, then begun under the "Page::" label that the same finally ends.
        	FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        	ctx.getPerfLog().reset();
        	ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));

    // check if user lacks view access to this page
    boolean _fuzaoPageNoPrivilege = false;
    // Missing privilege is flagged only when the page is none of the exempt page ids and the
    // security context denies the action id built from the page id plus "__view". A page id
    // "HELP_X" is checked against the action "HELP_X__view".
    if (subMenu!=ResourceList.PAGE_OBJ_NO_PRIVILEGE
             && subMenu!=ResourceList.PAGE_OBJ_SIGN_OUT
             && !ctx.getSecurityContext().hasAccess(com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"))
             && subMenu!=ResourceList.PAGE_OBJ_ADM_EFF_COMPANY	         
             && subMenu!=ResourceList.PAGE_OBJ_RENDERER
             && subMenu!=ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
             && subMenu!=ResourceList.PAGE_OBJ_SIGN_OUT) {
                _fuzaoPageNoPrivilege = true;
            }
    
    // check if user is Austin Admin and page needs an Austin Admin
    boolean _fuzaoPageAustinOnly = false;
    // Set only when the page is marked admin-only and the current user is not an Austin admin.
    if (ctx.getPageAustinOnlyFlag(subMenu) == true && !ctx.isAustin()) {
       			_fuzaoPageAustinOnly = true;
       }

    // indexOf("HELP_") != 0 means the page id does not start with HELP_. Such ids keep a valid
    // context even when a flag is set; for example "HELP_X" gives 0 and skips invalidation. The
    // page body renders in every case, since neither flag stops the output.
    if ((_fuzaoPageNoPrivilege || _fuzaoPageAustinOnly) && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
        	// invalidate context on missing access, except for help pages
        	ctx.setValid(false);
            }

     
        // Records this page as the current submenu in the GUI context. The getCompanyId result on
        // the next line is discarded.
        ctx.getGUIContext().setCurrentSubMenu(subMenu);
        ctx.getCompanyId();

out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n\n");
// Client-side script. isStringValid is false only for null or the empty string, and search_text
// upper-cases the input and submits search_form, or alerts when the text is empty.
out.write("<script>\n");
out.write("// check if string has a space in it!\n");
out.write("// returns true if sText is a valid string\n");
out.write("function isStringValid(sText) {\n");
out.write("\tif (sText == null || sText == \"\")\n");
out.write("        return false;\n\n");
out.write("    //    for (var i=0; i<sText.length; i++) {\n");
out.write("    //        var c = sText.charAt(i);\n");
out.write("    //        if (c == '')\n");
out.write("    //            return false;\n");
out.write("    //    }\n");
out.write("    return true;\n");
out.write("}\n\n");
out.write("function search_text() {\n");
out.write("    var f = document.search_form;\n");
out.write("    var text = f.input_text.value;\n");
out.write("    if (isStringValid(text)) {\n");
out.write("        f.input_text.value = text.toUpperCase();\n");
out.write("        f.submit();\n");
out.write("    }\n");
out.write("    else {\n");
out.write("        alert(\"Please provide a keyword to perform a search\");;\n");
out.write("    }\n");
out.write("    return false;\n\n");
out.write("}\n");
out.write("</script>\n\n");
out.write("      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n");
out.write("        <tr>\n");
out.write("          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n");
out.write("            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n");
out.write("              <tr>\n");
out.write("\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n");
out.write("                <td valign='middle' span class='title' width='100%' height='41'><b>");
// The header title is a localized message from the context. The help body below is fixed text
// written as is.
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
out.write("</b><br></td>\n");
out.write("                <td>\n");
// Everything up to the closing marker is inside an HTML comment, so the browser shows none of it.
// The HelpTools.getURL call inside it still runs on the server.
out.write("<!--\n");
out.write("                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n");
out.write("                  <tr>\n");
out.write("                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n");
out.write("                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n");
out.write("                    <td valign='middle' width='10' nowrap>\n");
out.write("                        <form name='search_form' method=post action='");
out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
out.write("'>\n");
out.write("                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n");
out.write("                    </td>\n");
out.write("                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n");
out.write("\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n");
out.write("                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n");
out.write("                  </tr>\n");
out.write("                </table>\n\n");
out.write("-->\n");
out.write("                </td>\n");
out.write("              </tr>\n");
out.write("            </table>\n");
out.write("<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n");
out.write("          </td>\n");
out.write("        </tr>\n");
out.write("      </table>\n");
out.write("<br>");
out.write("\n\n");
// Static help body with the question heading and the syndication explanation; it contains no
// values taken from the request or the context.
out.write("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
out.write("  <tr>\n");
out.write("    <td span class=\"subtitle\">\n");
out.write("      <br><br><p>How can I export a catalog?</p>\n");
out.write("    </td>\n");
out.write("  </tr>\n");
out.write("  <tr>\n");
out.write("    <td span class=\"body\">\n");
out.write("      <p>\n");
out.write("<br>\n");
out.write("Look into <b>Syndication</b>.\n");
out.write("<br>\n");
out.write("<br>\n");
out.write("Syndication is the method that a supplier uses to distribute their product catalog to customers.\n");
out.write("Nexora allows the supplier to connect to multiple marketplaces with multiple catalogs using a\n");
out.write("single repository of data within Nexora.\n");
out.write("<br>\n");
out.write("<br>\n");
out.write("The console is the center of operations for the Syndication module.  From here, the user can\n");
out.write("view all previously created and saved catalog syndications.  Syndication is composed of a file\n");
out.write("transfer protocol, a catalog name, a catalog to marketplace specification mapping, the output\n");
out.write("file type and a regular schedule when it will be run automatically.\n");
out.write("<br>\n");
out.write("<br>\n");
out.write("<b>Add a New Syndication</b><br>\n");
out.write("Adding a new distribution to a marketplace is started by clicking on the new button at the bottom\n");
out.write("of the console screen.  A new syndication is composed of the following ten (10) components:\n");
out.write("<br>\n");
out.write("<br>\n");
out.write("<ul>\n");
out.write("<li>Destination Marketplace\n");
out.write("<li>Catalog to Distribute\n");
out.write("<li>Catalog Version\n");
out.write("<li>Category Tree\n");
out.write("<li>Syndication Type\n");
out.write("<li>Catalog to Marketplace Specification Map\n");
out.write("<li>Group of Items\n");
out.write("<li>Schedule for Upload\n");
out.write("<li>Catalog Distribution Destinations\n");
out.write("<li>Catalog Export Script (Customer on a Marketplace or eProcurement Application)\n");
out.write("</ul>\n");
out.write("All of these items detail exactly which set of catalog items to syndicate, when to create it\n");
out.write("and in what format.  The following details each of the individual components within the syndication.\n");
out.write("<br>\n");
out.write("<br>\n");
out.write("<b>Destination Marketplace </b><br>\n");
out.write("The marketplace specification is used to define the exact requirements of the destination\n");
out.write("marketplace.  The specification itself dictates the format, length and necessity of each field\n");
out.write("of data that will eventually be sent to the marketplace or eProcurement application.  By selecting\n");
out.write("the correct specification, the user ensures that the file that will be generated will adhere to the\n");
out.write("marketplaces requirements.\n");
out.write("<br>\n");
out.write("<br>\n");
out.write("The marketplace specification is similar to both the file specification and the catalog\n");
out.write("specification, both of which are defined by the user. A marketplace specification, however,\n");
out.write("is both defined and maintained by Nexora. This allows users to be more focused on maintaining their\n");
out.write("own Aggregation and Content Management needs. This interface allows the only allows the user\n");
out.write("select a named marketplace specification.<br><br>\n");
out.write("<b>Catalog to Distribute</b><br>\n");
out.write("Here, the user specifies the catalog to be syndicated. The user can select any of the\n");
out.write("previously created catalogs, or he or she can create a new catalog to syndicate. Typically,\n");
out.write("the catalog selected for syndication to a specific customer on a marketplace will be a\n");
out.write("customer-specific (child) catalog. That is, it will only include information that is specific\n");
out.write("to particular customers. This information might include data such as pricing, contract effective\n");
out.write("dates and customer product IDs. Using the catalog to marketplace specification map detailed in\n");
out.write("one of the sections below, Nexora can syndicate data from both the master and child catalogs.<br><br>\n");
out.write("<b>Catalog Version</b><br>\n");
out.write("Not only does the user have the opportunity to select the catalog to be syndicated, they also\n");
out.write("may select the version of the catalog.  Nexora automatically saves every version of every catalog\n");
out.write("that is uploaded and modified through Content Management. It also creates versions when a feed\n");
out.write("or a syndication is run using this catalog. This feature allows a user can syndicate an older\n");
out.write("version of the same catalog in the event that, for example, some items were added to a catalog\n");
out.write("that are not supposed to be sent to a particular customer.<br><br>\n");
out.write("<b>Category Tree</b><br>\n");
out.write("This feature allows a user to syndicate each item\u00c2\u0092s categorization within one of the selected\n");
out.write("catalog\u00c2\u0092s category trees.  Although selecting the category tree itself will determine which\n");
out.write("categories will be syndicated, it does not ensure that the categories themselves are sent with\n");
out.write("the output file.  The categories themselves must be included as part of this syndication\u00c2\u0092s catalog\n");
out.write("export script, which will be discussed later within this document.  The catalog export script\n");
out.write("requires configuration by a Nexora employee and the output file will not include categories unless\n");
out.write("it has been written into the catalog export script.<br><br>\n");
out.write("<b>Syndication Type</b><br>\n");
out.write("By selecting the syndication type, Nexora provides the user with option of selecting whether\n");
out.write("to syndicate an entire catalog versus simply an update to the catalog.  Some marketplaces and\n");
out.write("eProcurement applications support allowing suppliers to send updates to catalog data rather than\n");
out.write("an entire new catalog to replace an older version.  When selecting the syndication type, the user\n");
out.write("has two choices.  They are \"Items of that version\" and \"Difference with an older version.\"\n");
out.write("The \"Items of that version\" represents a syndication that would include all of the items within\n");
out.write("the catalog, while \"Difference with an older version\" is only the items that have been added\n");
out.write("or modified when compared to an older version of the catalog.\n");
out.write("<br>\n");
out.write("<br>\n");
out.write("If the user selects \"Difference with an older version,\" he or she must now select the older\n");
out.write("version of the catalog that will determine the group of items based on the differences in terms\n");
out.write("of additions and modifications between the selected versions.<br><br>\n");
out.write("<b>Catalog to Marketplace Specification Map</b><br>\n");
out.write("Since both the source of the data (catalog) and its destination has been selected (marketplace),\n");
out.write("the user must now decide which data is to be mapped to which fields. This mapping, similar to\n");
out.write("a file to catalog specification mapping, is created by matching the fields of data in the catalog\n");
out.write("specification with those in the marketplace specification using a series of pull down menus. This\n");
out.write("mapping, however, differs from the file to catalog map in that it allows you to map data from both\n");
out.write("the master and child catalogs if a catalog that uses a link catalog specification is being\n");
out.write("syndicated. Nexora allows the user to use or modify existing data maps (if one has already been\n");
out.write("built), or to create new data maps.<br><br>\n");
out.write("<b>Group of Items</b><br>\n");
out.write("The user is also permitted to select a group of items from the entire catalog to push to the\n");
out.write("specified customers on the specified marketplace. The user can use the Basic or Advanced\n");
out.write("Selection features from the Content Management module. While building the syndication, it is\n");
out.write("possible to use or modify a previously built item selection, or the use can create a new item\n");
out.write("selection.  For more on this functionality, please refer to the Item Selection section of the\n");
out.write("Content Management documentation.<br><br>\n");
out.write("<b>Schedule for Upload</b><br>\n");
out.write("Here, the user can schedule the syndication to run automatically. The user must select the\n");
out.write("time, date, frequency (one time only, weekly, daily, hourly), and description (a name to be\n");
out.write("used for reference) of the upload.  The user can also choose to skip the scheduling process\n");
out.write("in order to keep the upload process completely manual.<br><br>\n");
out.write("<b>Catalog Distribution Destinations</b><br>\n");
out.write("A catalog, once syndicated, can be sent out to multiple destinations for purposes of approval\n");
out.write("and/or verification.  The distribution component of a syndication allows a user to select the\n");
out.write("destinations to which the catalog is to be sent.  The catalog can be sent out in the form of\n");
out.write("an email (in the body of the email), ftp, or via XML Connect to a specific trading partner.<br><br>\n");
out.write("<b>Catalog Export Script</b><br>\n");
out.write("Even though a supplier may be syndicating to multiple customers on a specific eProcurement\n");
out.write("platform such as Ariba or Commerce One, many times each customer on those platforms want the\n");
out.write("data sent to them in a slightly different format.  The catalog export script allows for\n");
out.write("customization of the data that is to be included in that output file.  A script is created, saved\n");
out.write("and named for individual customers based on their specific needs by Nexora.  When trying to decide\n");
out.write("which script to choose when creating a syndication, look for the script that includes the name of\n");
out.write("the customer that the file is to be sent to. The export scripts are built entirely by and\n");
out.write("maintained at Nexora.<br>\n");
out.write("      </p>\n");
out.write("    </td>\n");
out.write("  </tr>\n");
out.write("</table>\n\n");

		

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
			// redirect the top window to the static error page
			String currentLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(
										UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
			// The default error output is a script that sends the top window to the static error
			// page with the user's locale. With no locale setting, checkString yields "", giving
			// "?locale=".
			String errorDisplay = new StringBuffer()
					.append("<script language=\"JavaScript\">\n")
					.append("top.document.location.href = \"")
					.append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR))
					.append("?locale=").append(currentLocale).append("\"\n")
					.append("</script>\n").toString();
			// Exceptions that are not AustinException are also logged. Any failure while logging
			// or building the trace is swallowed by the empty catch, and the finally still prints
			// whatever errorDisplay holds, which is the redirect by default.
			try{
			    if (!(t instanceof AustinException)) {
                    Logger.getLogger("jsp.footer").error("Not an AustinException", t);
                }
			    // The stack trace replaces the redirect only when the exception_visible setting is
			    // exactly "true" and the user is an Austin admin. Any other value, including the
			    // "" default, keeps the redirect.
			    if("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
			    {
					// Starts with room for 1000 chars and grows as needed to hold the whole trace
					// text.
					CharArrayWriter caw = new CharArrayWriter(1000);
					PrintWriter pw = new PrintWriter(caw);
			    	t.printStackTrace(pw);
			        errorDisplay = UtilBean.showError(ctx, caw.toString());
			        pw.close();
                }
			} catch(Throwable exc){
			    
			} finally {
			    out.println(errorDisplay);			    
			}
		} finally {
			try {
				// Runs whether the body succeeded or threw. The DB context is cleaned up, the perf
				// log ends under the same label it began with, a transaction is opened, and dump
				// returns the profile id used for the popup link.
				ctx.getDBContext().cleanUp();
				ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
				ctx.getDBContext().useTransaction();
				int _fuzaoProfileId = ctx.getPerfLog().dump();	
				// try to display popup message, but only log if it fails
				try {
					// The popup appears only when the session holds PERF_POPUP and profiling is
					// enabled, which it is because the flag is set to 1 above. For profile id 42
					// the link ends in "?profile_id=42". A failure here is only logged, so the
					// commit still runs.
					if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && _fuzaoEnableProfile != 0) {
						String _fuzaoProfileUrl = new StringBuffer("").append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(_fuzaoProfileId).toString();
						String ahref = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + _fuzaoProfileUrl + "'); return false;\"", false, null);
						out.println(UtilBean.showResult(ctx, "Profile info for "+ _fuzaoProfileId + " ready at "+ahref));
					}
				} catch (Throwable me) {
                    Logger.getLogger("jsp.footer").error("Could not display popup", me);
				}
				// Commits the transaction opened above. Any throwable from this whole block
				// triggers a rollback instead, and cleanUp runs again in the inner finally.
				ctx.getDBContext().commit();
			} catch (Throwable db) {
				ctx.getDBContext().rollback();
				db.printStackTrace();
                Logger.getLogger("jsp.footer").error("Performance: rollback", db);
			} finally {
				ctx.getDBContext().cleanUp();
			}
			// Paired with registerJSP above. It runs once the DB steps and their cleanup have
			// finished.
			FuzaoThread.unregisterThread();
		}
}
// check if need to forward to another page and do it
if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
	// Reached only after a normal render. A forward set on the GUI context during the request is
	// followed here, with its parameters rebuilt into a query string.
	StringBuffer forwUrlParamsSb = new StringBuffer("");
	// must rebuild parameters 
	HashMap theParams = ctx.getGUIContext().getJSPForwardParams();
	
	// With no parameters the forward URL is used bare. A null map and an empty map behave the
	// same.
	if ((null != theParams) && (theParams.size()>0)) {		
		// there is at least 1 param
		int i = 0;
		// The first parameter is prefixed with "?" and each later one with "&". A map holding a=1
		// and b=2 yields "?a=1&b=2" or "?b=2&a=1", because HashMap iteration order is not
		// insertion order.
		for (Iterator iter = theParams.entrySet().iterator(); iter.hasNext(); ) {
	        Map.Entry entry = (Map.Entry)iter.next();
	        String key = (String)entry.getKey();
	        String value = (String)entry.getValue();
	        // first param starts with '?', the following ones with '&'
			if (i==0) {	
			    forwUrlParamsSb.append(new StringBuffer("").append("?").append(key).append("=").append(value).append("").toString());
			} else {
			    forwUrlParamsSb.append(new StringBuffer("").append("&").append(key).append("=").append(value).append("").toString());				    
			}
			i=i+1;
	    }	
	}
	// The query string's UTF-8 bytes are read back as ISO-8859-1, matching the page's charset.
	// Every ASCII char passes through unchanged, while each non-ASCII char becomes one char per
	// UTF-8 byte.
	String fuzaoForwUrl = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(forwUrlParamsSb.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
	
	// The stored URL is cleared before forwarding so the next request of this session does not
	// forward again.
	ctx.getGUIContext().setJSPForwardURL(null);
	// Discards the buffered help body so only the forward target's output reaches the client.
	out.clear();
	
pageContext.forward(fuzaoForwUrl);
return;

}
	

// Trailing template whitespace, written only when no forward happened.
out.write("\n");
out.write("\n");
out.write("\n");

    } catch (Throwable t) {
        // Any throwable from the page, including a failed forward or bean creation, is handled
        // here. Buffered output is discarded first, when there is a buffer, so the error handling
        // does not append to a half-written page.
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
        // Runs for every request, including after a forward or an error. Every remaining Tag is
        // released, and the page context goes back to the factory that supplied it.
        while (!_jspxTagObjects.empty())
            ((Tag) _jspxTagObjects.pop()).release();
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
}

}
