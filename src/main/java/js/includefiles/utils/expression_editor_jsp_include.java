/*
 * Generates a JavaScript snippet. It optionally sets a Cache-Control header from the
 * max_js_timeout setting, then gets or creates a session-scoped AustinContext. It then writes an
 * expression_editor function whose two string properties hold messages looked up through that
 * context. Any throwable clears the buffered output and goes to the page context's exception
 * handler, and the finally block releases pushed tags and the page context.
 */
package js.includefiles.utils;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class expression_editor_jsp_include extends HttpJspBase
{
    

  /**
   * Static flag checked before and after taking the lock, so later requests skip the synchronized
   * block once _jspx_init has run.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException
  {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
        throws java.io.IOException, ServletException
  {

    JspFactory factory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    

    java.util.Stack _jspx_tagstack = new java.util.Stack();

    try {

      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      factory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=UTF-8");
      // Arguments give an empty error page URL, request a session, use an 8192-byte buffer and
      // turn on auto-flush.
      pageContext = factory.getPageContext(this, request, response, "", true, 8192, true);
      javax.servlet.ServletContext application = pageContext.getServletContext();
      javax.servlet.ServletConfig config = pageContext.getServletConfig();
      javax.servlet.http.HttpSession session = pageContext.getSession();
      out = pageContext.getOut();

      out.write('\n');
      out.write('\n');
      out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');

// Set cache expiration time
  if (!com.ibm.ccd.common.util.Configuration.getValue( "max_js_timeout", "0" ).equals("0")) 
      response.setHeader("Cache-Control", "max-age=" + com.ibm.ccd.common.util.Configuration.getValue("max_js_timeout","0") + ", must-revalidate");
                
      out.write('\n');
AustinContext ctx = null;
      // Locking on the session stops two concurrent requests of one session from each creating and
      // storing a separate context; later requests reuse the stored one.
      synchronized (session) {
        ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null){
          try {
            // Failures here are rethrown inside the outer try, so they reach the Throwable handler
            // below and go to handlePageException.
            ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
          }
          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\n\n");
      out.write("function expression_editor()\n{\n");
      out.write("  this.ENTER_NAME_FOR_EXPRESSION_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.CATEGORY_JAVASCRIPT_ENTER_NAME_FOR_EXPRESSION));
      out.write("\";\n  this.SRC_WINDOW_CLOSED_OPERATION_CANCELED_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.WORKFLOW_JAVASCRIPT_SRC_WINDOW_CLOSED_OPERATION_CANCELED));
      out.write("\";\n");
      out.write("  return this;\n}\n\nvar  EXPRESSION_EDITOR = expression_editor();\n\n");
    } catch (Throwable t) {
      // Drops output still held in the buffer so a partial script is not sent with the error;
      // output already auto-flushed cannot be cleared.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_tagstack.empty()) ((Tag) _jspx_tagstack.pop()).release();
      // Null when getDefaultFactory was never reached, so nothing is released then.
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }

}
