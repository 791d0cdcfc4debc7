/*
 * Serves a JavaScript fragment defining an organizationexplorer() function whose properties are
 * localized organization and user messages, and binds the result to a global ORGANIZATIONEXPLORER
 * variable. A request follows the same steps as the menu script: buffered page context, an
 * optional Cache-Control header from max_js_timeout, and a per-session AustinContext fetched or
 * created under the session lock. The script is then written piece by piece with a looked-up
 * message between pieces. It shares the session attribute ctx with the menu script, so whichever
 * runs first in a session creates the context and the other reuses it.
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

public class organizationExplorer_jsp_include extends HttpJspBase {


    static {
    }
    public organizationExplorer_jsp_include( ) {
    }

    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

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
    // With the setting absent or "0", no header is sent; a value such as "600" gives max-age=600,
    // must-revalidate.
    if( !Configuration.getValue("max_js_timeout","0").equals("0") )
{
	response.setHeader("Cache-Control","max-age=" + Configuration.getValue("max_js_timeout","0") + ", must-revalidate");
}

            out.write( "\n" );

	ctx = null;
    // Lookup and creation are held under the session lock so concurrent requests in one session
    // cannot each store a different context.
    synchronized(session) {
        ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null){
            pageInit = 1;
            try {
                ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
            } catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                throw new ServletException(
                    " Cannot create bean of class "+"com.ibm.ccd.common.context.AustinContext", exc);
            }
            pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
    }

            // Each write ends the previous string literal and starts the next property; each print
            // fills that literal with the message text just as getJavaScriptMessage returns it.
            out.write( "\n\nfunction organizationexplorer()\n{\n  this.ORGANIZATION_WITH_NAME_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_ORGANIZATION_WITH_NAME) );
            out.write( "\";\n  this.SETTING_USER_TO_ACTIVE_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SETTING_USER_TO_ACTIVE) );
            out.write( "\";\n  this.SETTING_USER_TO_INACTIVE_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SETTING_USER_TO_INACTIVE) );
            out.write( "\";\n  this.USER_SEARCH_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_USER_SEARCH) );
            out.write( "\";\n  this.USERS_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_USERS) );
            out.write( "\";\n  this.ORGANIZATIONS_JS = \"" );
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_ORGANIZATIONS) );
            // organizationexplorer() is called without new, so in non-strict script the six
            // properties go onto the global object, which ORGANIZATIONEXPLORER then names.
            out.write( "\";\n  return this;\n}\n\nvar  ORGANIZATIONEXPLORER = organizationexplorer();\n\n" );
        } catch ( Throwable t ) {
            // Buffered, unsent script is dropped before the page context handles the failure.
            if ( out != null && out.getBufferSize() != 0 )
                out.clearBuffer();
            if ( pageContext != null ) pageContext.handlePageException( t );
        } finally {
            // Releases leftover tags and then the page context, whether or not the request failed.
            while ( !_jspx_tagstack.empty() )
                ((Tag)_jspx_tagstack.pop()).release();
            if ( _jspxFactory != null )
                _jspxFactory.releasePageContext( pageContext );
        }
    }
}
