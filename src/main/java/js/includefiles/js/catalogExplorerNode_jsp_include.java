/*
 * Serves a short JavaScript snippet that defines a catalogexplorernode constructor and assigns its
 * result to the global CATALOGEXPLORERNODE, so the KEY_JS and PATH_JS fields carry localized
 * messages. Each request gets a page context and may get a Cache-Control header from
 * configuration. It then fetches or creates a session-scoped AustinContext under a lock on the
 * session and prints two of its messages into the script. Any failure clears the buffered output
 * and goes to the page's exception handling, and the finally block releases the page context.
 */
package js.includefiles.js;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.IOException;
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

public class catalogExplorerNode_jsp_include extends HttpJspBase {

	public final void _jspx_init() throws JspException {
	}

	static private boolean _jspx_inited = false;

public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Stack _jspx_tagStack = new Stack();

    try {
        // The flag is checked again inside the lock so that a thread which waited on the lock does
        // not run _jspx_init a second time.
        if (_jspx_inited == false) {
            synchronized (this) {
                if (_jspx_inited == false) {
                    _jspx_init();
                    _jspx_inited = true;
                }
            }
        }
        _jspxFactory = JspFactory.getDefaultFactory();
        response.setContentType("text/html;charset=UTF-8");
        // Passing true for needing a session is what gives the later synchronized block a session
        // to lock on; output is buffered in 8192 characters and flushed automatically.
        pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
        pageContext.getServletContext();
        pageContext.getServletConfig();
        session = pageContext.getSession();
        out = pageContext.getOut();

        out.write("\n");
        out.write("\n");
        out.write("\n\n");
        out.write("\n\n");
        out.write("\n\n");
        
// let the browser cache the generated script for max_js_timeout seconds when it is set

if (!Configuration.getValue("max_js_timeout","0").equals("0")) {
		response.setHeader("Cache-Control", "max-age=" + Configuration.getValue("max_js_timeout","0") + ", must-revalidate");
}

        out.write("\n");

	
	AustinContext ctx = null;

	// Locking the session keeps concurrent requests from the same session from each creating and
	// storing their own context.
	synchronized (session)
	{
			ctx = (AustinContext) pageContext.getAttribute ("ctx", PageContext.SESSION_SCOPE);
			if(ctx == null){
				try { Object beanObj = Beans.instantiate(this.getClass().getClassLoader(),"com.ibm.ccd.common.context.AustinContext");
					ctx = (com.ibm.ccd.common.context.AustinContext) beanObj ;
				} catch (ClassNotFoundException exc) {
					// Both failures are caught by the outer catch, which passes them to
					// handlePageException.
					throw new InstantiationException(exc.getMessage());
				} catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
				}
				pageContext.setAttribute("ctx",ctx, PageContext.SESSION_SCOPE);
			}
	}

	
        // Each message is printed between double quotes, so its text becomes a string literal in
        // the script.
        out.write("\n\nfunction catalogexplorernode()\n{\n  this.KEY_JS = \"");
        out.print(ctx.getJavaScriptMessage( ResourceList.CATEGORY_JAVASCRIPT_KEY));
        out.write("\";\n  this.PATH_JS = \"");
        out.print(ctx.getJavaScriptMessage( ResourceList.CATEGORY_JAVASCRIPT_PATH));
        out.write("\";\n  return this;\n}\n\nvar  CATALOGEXPLORERNODE = catalogexplorernode();\n\n");
    } catch (Throwable t) {
        // Discarding buffered output keeps a partial script from being sent ahead of the error
        // handling.
        if (out != null && out.getBufferSize() != 0) {
            out.clearBuffer();
        }
        if (pageContext != null) {
            pageContext.handlePageException(t);
        }
    } finally {
        while (!_jspx_tagStack.empty()) {
            Tag _jspx_th = (Tag) _jspx_tagStack.pop();
            _jspx_th.release();
        }

        // The factory is null only when the failure came before it was obtained, and then there is
        // no page context to release.
        if (_jspxFactory != null) {
            _jspxFactory.releasePageContext(pageContext);
        }
    }
}
}
