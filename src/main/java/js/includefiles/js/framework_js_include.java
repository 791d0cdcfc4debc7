/*
 * Writes a JavaScript script that defines framework() and assigns its result to the global
 * FRAMEWORK, with its one property set to a localized message from the session's AustinContext.
 * Each request opens a page context and may set a Cache-Control header from configuration. It then
 * fetches or creates the context bean under the session lock and writes the script. A failure
 * clears the buffer and goes to the page context, and the context is released either way.
 */
package js.includefiles.js;

import com.ibm.ccd.common.context.AustinContext;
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
 * This helper class is a JSP include file that is used to keep all the generic framework
 * messages.  The messages are dynamically added to the JavaScript global variable
 * FRAMEWORK.
 */
public class framework_js_include extends HttpJspBase {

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


    Stack<Tag> tag_stack = new Stack<Tag>();

    try {
      // The flag is tested again inside the lock so a request that passed the first test does not
      // repeat _jspx_init, which is empty here.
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
      // A session, an 8192-character buffer and auto-flush are requested, so the blank lines below
      // stay buffered and the header can still be set after them.
      pageContext = _jspxFactory.getPageContext(this, request, response,
    			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n\n");
      out.write("\n\n");
  
	String temp = null;
	temp = Configuration.getValue ("max_js_timeout", "0");
	// Caching is left alone for "0"; a setting of 3600 gives "max-age=3600, must-revalidate".
	if (!temp.equals("0"))
	    response.setHeader("Cache-Control", "max-age=" + Configuration.getValue ("max_js_timeout", "0") + ", must-revalidate");

      out.write('\n');

    AustinContext ctx = null;
    // Holding the session lock while looking up and storing the bean stops two concurrent requests
    // of one session from each creating a context.
    synchronized (session) {
      ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
      if (ctx == null){
        try {
          ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        } catch (ClassNotFoundException exc) {
          throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
        }
        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
      }
    }
    out.write("\n\nfunction framework()\n{\n  this.COLLABORATION_AREAS_JS = \"");
    // The message is printed between double quotes, so it must come back fit for a JavaScript
    // string literal.
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_COLLABORATION_AREAS));
    // framework() is called without new, so in non-strict script this is the global object and
    // FRAMEWORK refers to it.
    out.write("\";\n  return this;\n}\n\nvar  FRAMEWORK = framework();\n\n");
  } catch( Throwable t ) {
    // Clearing drops any half-written script before the error is handled.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();

    if( pageContext != null ) pageContext.handlePageException( t );
  } finally {
    Tag t;

    while (!tag_stack.empty()) { t = tag_stack.pop(); t.release(); }

    
    if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
  }
}

}
