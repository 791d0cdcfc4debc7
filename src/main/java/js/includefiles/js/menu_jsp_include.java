/*
 * Serves a JavaScript fragment that defines a menu() function holding localized menu, catalog and
 * hierarchy messages, and binds its result to a global MENU variable. Each request obtains a
 * buffered page context and may set a Cache-Control header from configuration. It then fetches or
 * creates a per-session AustinContext under the session lock and uses it to look up every message.
 * The script text is written in fixed pieces with each looked-up message placed between them. Any
 * failure clears the buffered output and goes to the page context's exception handling, and the
 * page context is always released at the end.
 */
package js.includefiles.js;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.IOException;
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

import org.apache.jasper.runtime.JspException;

/**
 * One instance serves requests concurrently through _jspService, so per-request state lives in
 * that method's locals and only the static init flag is shared between requests.
 */
public class menu_jsp_include extends HttpJspBase {


    static {
    }
    public menu_jsp_include( ) {
    }

    /**
     * Shared by every instance of the class; once it is true, later requests skip the synchronized
     * block entirely.
     */
    private static boolean _jspx_inited = false;

    /**
     * Runs once before the first request is served; with an empty body, the one-time step does
     * nothing beyond letting the flag be set.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Builds the whole script for one request; output is buffered (8192 bytes, auto-flush on), so
     * headers set before that much has been written still take effect.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        PageContext _jspx_page_context = null;
	Stack _jspx_tagstack = new Stack();

		AustinContext ctx = null;
		int pageInit = 0;


        try {
            // Double-checked test: the unsynchronized read avoids locking on every request, and
            // the second read inside the lock stops two first requests from both running
            // _jspx_init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=UTF-8");
            // The arguments give no error page, require a session (one is created if the request
            // has none, which synchronized(session) below depends on), an 8192-byte buffer and
            // auto-flush.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write("\n");
            out.write("\n");
            out.write( "\n\n" );
            out.write( "\n\n" );
            out.write( "\n\n" );
    // A missing max_js_timeout falls back to "0", and "0" means no Cache-Control header is sent;
    // any other value, e.g. "3600", yields max-age=3600, must-revalidate.
    if( !Configuration.getValue("max_js_timeout","0").equals("0") )
{
	// Only a few newline characters have been buffered at this point, so the response is not yet
	// committed and the header still takes effect.
	response.setHeader("Cache-Control","max-age=" + Configuration.getValue("max_js_timeout","0") + ", must-revalidate");
}

            out.write( "\n" );

	ctx = null;
    // Locking on the session makes lookup and creation one step, so two concurrent requests from
    // the same session end up sharing a single AustinContext stored under the name ctx.
    synchronized(session) {
        ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null){
            pageInit = 1;
            try {
                // Created with this class's own class loader and then stored in session scope, so
                // later requests in the session, including the organization explorer script, which
                // reads the same ctx attribute, reuse it.
                ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
            } catch (ClassNotFoundException exc) {
                // A missing class becomes an InstantiationException and any other creation error a
                // ServletException; both are caught by the outer catch and passed to
                // handlePageException.
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                throw new ServletException(
                    " Cannot create bean of class "+"com.ibm.ccd.common.context.AustinContext", exc);
            }
            pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
    }

            // From here the output is one JavaScript function: each write closes the previous
            // string literal with a quote and semicolon and opens the next property, and each
            // print supplies that property's text.
            out.write( "\n\nfunction menu()\n{\n  this.LOADING_ITEM_TEMPLATE_JS = \"" );
            // Each message is placed between double quotes, so the text getJavaScriptMessage
            // returns becomes the body of a JavaScript string literal as it is; ctx is non-null
            // here because the block above either found or stored one.
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_LOADING_ITEM_TEMPLATE) );
            out.write( "\";\n  this.LOADING_CATEGORY_TEMPLATE_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_LOADING_CATEGORY_TEMPLATE) );
            out.write( "\";\n  this.DELETE_HIERARCHY_NODE_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_DELETE_HIERARCHY_NODE) );
            out.write( "\";\n  this.ERROR_OCCURRED_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_ERROR_OCCURRED) );
            out.write( "\";\n  this.REORDER_LIKE_NODES_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_REORDER_LIKE_NODES) );
            out.write( "\";\n  this.CATEGORY_BEFORE_CATEGORY_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_CATEGORY_BEFORE_CATEGORY) );
            out.write( "\";\n  this.ERROR_IN_REORDER_OPERATION_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_ERROR_IN_REORDER_OPERATION) );
            out.write( "\";\n  this.VIEW_ALL_RECORDS_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_VIEW_ALL_RECORDS) );
            out.write( "\";\n  this.VIEW_MY_RECORDS_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_VIEW_MY_RECORDS) );
            out.write( "\";\n  this.RECORDS_NOT_YET_RESERVED_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_RECORDS_NOT_YET_RESERVED) );
            out.write( "\";\n  this.ALL_RECORDS_RESERVED_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_ALL_RECORDS_RESERVED) );
            out.write( "\";\n  this.ADD_USER_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_ADD_USER) );
            out.write( "\";\n  this.REMOVE_NODE_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_REMOVE_NODE) );
            out.write( "\";\n  this.WANT_TO_MOVE_ITEM_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_WANT_TO_MOVE_ITEM) );
            out.write( "\";\n  this.WANT_TO_MOVE_CATEGORY_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_WANT_TO_MOVE_CATEGORY) );
            out.write( "\";\n  this.WANT_TO_COPY_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_WANT_TO_COPY) );
            out.write( "\";\n  this.WANT_TO_REORDER_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_WANT_TO_REORDER) );
            out.write( "\";\n  this.EDIT_ALL_JS = \"" );
            // From here the keys come from the CATALOG_JAVASCRIPT group instead of
            // GENERAL_JAVASCRIPT, and the last two from CATEGORY_JAVASCRIPT, all set on the same
            // object.
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_EDIT_ALL) );
            out.write( "\";\n  this.DELETE_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_DELETE) );
            out.write( "\";\n  this.CUT_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_CUT) );
            out.write( "\";\n  this.COPY_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_COPY) );
            out.write( "\";\n  this.REMOVE_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_REMOVE) );
            out.write( "\";\n  this.PASTE_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_PASTE) );
            out.write( "\";\n  this.INSERT_BEFORE_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_INSERT_BEFORE) );
            out.write( "\";\n  this.ENABLE_USER_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_ENABLE_USER) );
            out.write( "\";\n  this.DISABLE_USER_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_DISABLE_USER) );
            out.write( "\";\n  this.REFRESH_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_REFRESH) );
            out.write( "\";\n  this.CATALOG_ATTRIBUTES_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_CATALOG_ATTRIBUTES) );
            out.write( "\";\n  this.HIERARCHY_ATTRIBUTES_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_HIERARCHY_ATTRIBUTES) );
            out.write( "\";\n  this.ITEM_RICH_SEARCH_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_ITEM_RICH_SEARCH) );
            out.write( "\";\n  this.HIERARCHY_RICH_SEARCH_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_HIERARCHY_RICH_SEARCH) );
            out.write( "\";\n  this.CATALOG_VIEWS_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_CATALOG_VIEWS) );
            out.write( "\";\n  this.CATALOG_PREVIEW_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_CATALOG_PREVIEW) );
            out.write( "\";\n  this.SEARCH_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_SEARCH) );
            out.write( "\";\n  this.EXPORTS_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_EXPORTS) );
            out.write( "\";\n  this.IMPORTS_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_IMPORTS) );
            out.write( "\";\n  this.ROLLBACK_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_ROLLBACK) );
            out.write( "\";\n  this.DIFFERENCES_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_DIFFERENCES) );
            out.write( "\";\n  this.QUERY_CATALOG_ACTIVITY_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_QUERY_CATALOG_ACTIVITY) );
            out.write( "\";\n  this.BROWSE_IN_LIST_VIEW_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_BROWSE_IN_LIST_VIEW) );
            out.write( "\";\n  this.BROWSE_IN_TREE_VIEW_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_BROWSE_IN_TREE_VIEW) );
            out.write( "\";\n  this.INHERITANCE_RULES_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_INHERITANCE_RULES) );
            out.write( "\";\n  this.NEW_SPEC_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_NEW_SPEC) );
            out.write( "\";\n  this.ADD_ITEM_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATEGORY_JAVASCRIPT_ADD_ITEM) );
            out.write( "\";\n  this.ADD_CATEGORY_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.CATEGORY_JAVASCRIPT_ADD_CATEGORY) );
            // Closes the final literal and calls menu() without new, so in non-strict script this
            // is the global object; the properties land on it and MENU refers to that same object.
            out.write( "\";\n  return this;\n}\n\nvar  MENU = menu();\n\n" );
        } catch ( Throwable t ) {
            // Discards whatever part of the script is still buffered, so a half-built function is
            // not sent ahead of the error handling; with a zero-size buffer there is nothing to
            // clear.
            if ( out != null && out.getBufferSize() != 0 )
                out.clearBuffer();
            // Hands the throwable to the page context's handler; if the failure came before
            // getPageContext returned, there is no page context and no handler is called.
            if ( pageContext != null ) pageContext.handlePageException( t );
        } finally {
            // Runs on success and failure alike; any tag left on the stack is released, most
            // recently pushed first.
            while ( !_jspx_tagstack.empty() )
                ((Tag)_jspx_tagstack.pop()).release();
            // Returns the page context to the factory; the null check covers a failure before
            // getDefaultFactory returned.
            if ( _jspxFactory != null )
                _jspxFactory.releasePageContext( pageContext );
        }
    }
}
