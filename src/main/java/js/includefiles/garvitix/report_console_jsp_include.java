/*
 * Serves a JavaScript fragment that defines a report_console constructor, whose DELETE_REPORT_JS
 * field holds a localized delete-report message, and then creates REPORT_CONSOLE from it. Before
 * writing the script, it may set a Cache-Control header from configuration. It also finds or
 * creates the session's AustinContext, which supplies the message. Any error is handed to the page
 * context's exception handling, and the page context is released in finally.
 */
package js.includefiles.garvitix;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Configuration;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

public class report_console_jsp_include extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {

  /**
   * Set once _jspx_init has run; it is read both before and inside the lock, so the lock is taken
   * only while it is still false.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  public void _jspService(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

    javax.servlet.jsp.JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
    javax.servlet.jsp.JspWriter out = null;
    Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    java.util.Stack<javax.servlet.jsp.tagext.Tag> _jspx_tagHandlerPool = new java.util.Stack<javax.servlet.jsp.tagext.Tag>();


    try {
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=UTF-8");
      // The true session flag makes getSession below return a session for the synchronized block;
      // the buffer is 8192 bytes with autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      javax.servlet.http.HttpSession session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n\n");
      out.write("\n\n");


			// set the Cache-Timeout
			String cache_time = Configuration.getValue("max_js_timeout","0");
			// Both lookups default to "0", and then no header is sent; for example, a
			// max_js_timeout of 300 gives "max-age=300, must-revalidate".
			if (! cache_time.equals("0"))
			  response.setHeader("Cache-Control","max-age=" + Configuration.getValue("max_js_timeout","0") +
			    ", must-revalidate");
		
      out.write("\n");

  		// instantiate-find a version of an austin context for this session
    	
  	  AustinContext ctx = null;
  		// Locking on the session stops two concurrent requests of one session from each creating
  		// and storing its own AustinContext.
  		synchronized (session) {
	    	ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
		    if (ctx == null) {
			    try {
			      ctx = (com.ibm.ccd.common.context.AustinContext)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
		  	  }
		    	catch (ClassNotFoundException exc) {
			      // This exception is still caught by the outer Throwable handler and passed to
			      // handlePageException.
			      throw new InstantiationException(exc.getMessage());
			    }
		  	  catch (Exception exc) {
			      throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
			    }
		    	// Kept in session scope under "ctx" so later requests in the same session reuse
		    	// it.
		    	pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
			  }
		  }
    	
      out.write("\n\nfunction report_console()\n{\n  this.DELETE_REPORT_JS = \"");
      // The message is printed between the double quotes of a JavaScript string literal.
      out.print(ctx.getJavaScriptMessage(ResourceList.REPORT_JAVASCRIPT_DELETE_REPORT));
      out.write("\";\n  return this;\n}\n\nvar  REPORT_CONSOLE = report_console();\n\n");
    } catch (java.lang.Throwable t) {
      // Discards any buffered partial script before the error page is produced.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (! _jspx_tagHandlerPool.empty())
          _jspx_tagHandlerPool.pop().release();
      // Runs even after an exception; it is skipped only if the factory was never obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
