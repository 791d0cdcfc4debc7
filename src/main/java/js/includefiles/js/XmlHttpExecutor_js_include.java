/*
 * Serves a JavaScript snippet that defines a function, xmlhttpexecutor, whose fields hold
 * localized error and label messages, and then calls it once into the variable XMLHTTPEXECUTOR.
 * Each request takes a page context, may set a Cache-Control header from configuration, and gets
 * or creates an AustinContext kept in the session. That context's getJavaScriptMessage supplies
 * each message text, which is printed between the quotes of the script. On any failure the
 * buffered output is discarded and the page context handles the error; the context is always
 * released at the end.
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

public class XmlHttpExecutor_js_include extends HttpJspBase
{
  /**
   * Static, so the one-time init is shared by every instance of this class and runs once per class
   * load.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException
  {

  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    Object page = null;
    JspWriter out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;
    XmlHttpExecutor_js_include _jspx_page = this;
    Object config = null;
    Stack _jspx_tagStack = new Stack();
    try
    {
      // <!-- Begin JSP-generated code -->
      if (!_jspx_inited)
        synchronized(this) {
        // Checked again inside the lock so that a second thread that waited for the lock does not
        // repeat the init.
        if (!_jspx_inited) {
          _jspx_init();
          _jspx_inited = true;
        }
      }

      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=UTF-8");
      // Asks for a session, an 8192-byte buffer and auto-flush, so the session used below exists
      // and the earlier newlines are still only buffered.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n\n");
      out.write("\n\n");


    // With the default "0" no header is sent; a value such as "3600" gives "max-age=3600,
    // must-revalidate". This works only because the response is not yet committed while the output
    // is still in the buffer.
    if( !Configuration.getValue("max_js_timeout", "0").equals("0") )
      response.setHeader("Cache-Control" , "max-age="+ Configuration.getValue("max_js_timeout", "0") + ", must-revalidate");

      out.write("\n");
AustinContext ctx = null;
      // Locking the session makes concurrent requests of one session share a single AustinContext
      // instead of each creating and storing its own.
      synchronized ( session )
      {
          ctx = (AustinContext)pageContext.getAttribute( "ctx", PageContext.SESSION_SCOPE );

          if (ctx == null)
          {
          try
          {
              // Loaded through this page's own class loader; the new bean is stored in session
              // scope below, so later requests reuse it.
              ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
          }
          catch (ClassNotFoundException exc)
          {
              // Both failures leave the try block and reach the Throwable handler, which passes
              // them to the page context's error handling.
              throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc)
          {
              throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
          }
          pageContext.setAttribute( "ctx" , ctx , PageContext.SESSION_SCOPE);
          }
      }
      // Each message is printed raw inside a double-quoted JavaScript string, so it relies on
      // getJavaScriptMessage returning text that fits in such a string.
      out.write("\n\nfunction xmlhttpexecutor()\n{\n  this.UNEXPECTED_ERROR_OCCUR_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_UNEXPECTED_ERROR_OCCUR));
      out.write("\";\n  this.UNDEFINED_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_UNDEFINED));
      out.write("\";\n  this.REQUEST_URL_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_REQUEST_URL));
      out.write("\";\n  this.METHOD_HTTP_METHOD_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_METHOD_HTTP_METHOD));
      out.write("\";\n  this.SUBCLASS_ME_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SUBCLASS_ME));
      out.write("\";\n  this.BROWSER_NOT_SUPPORT_XMLHTTP_OBJECTS_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_BROWSER_NOT_SUPPORT_XMLHTTP_OBJECTS));
      out.write("\";\n  this.XML_PARSING_FAILED_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_XML_PARSING_FAILED));
      out.write("\";\n  this.HTTP_FAILED_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_HTTP_FAILED));
      out.write("\";\n  this.METHOD_IMPLEMENTATION_FAILURE_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_METHOD_IMPLEMENTATION_FAILURE));
      out.write("\";\n  this.XMLHTTPCLIENT_IN_USE_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_XMLHTTPCLIENT_IN_USE));
      out.write("\";\n  this.XMLHTTPCLIENT_UNKNOWN_ERROR_TYPE_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_XMLHTTPCLIENT_UNKNOWN_ERROR_TYPE));
      out.write("\";\n  this.ERROR_MSG_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_ERROR_MSG));
      out.write("\";\n  this.RESPONSE_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_RESPONSE));
      out.write("\";\n  this.HTTP_FAILED_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_HTTP_FAILED));
      out.write("\";\n  this.XML_PARSING_FAIL_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_XML_PARSING_FAIL));
      // Closes the function and runs it once, so other scripts can read the messages from
      // XMLHTTPEXECUTOR.
      out.write("\";\n  return this;\n}\n\nvar  XMLHTTPEXECUTOR = xmlhttpexecutor();\n\n");
      // <!-- End JSP-generated code -->
    }
    catch (Throwable t)
    {
      // Drops partly written script so an error page is not mixed with a broken fragment; a
      // zero-size buffer has nothing to clear.
      if (out != null && out.getBufferSize() != 0) {
        out.clearBuffer();
      }
      if (pageContext != null)
        pageContext.handlePageException(t);
    }
    finally {
      while (!_jspx_tagStack.empty()) {
        ((Tag)_jspx_tagStack.pop()).release();
      }
      // Done in finally so the page context goes back to the factory on both success and error.
      if (_jspxFactory != null) {
        _jspxFactory.releasePageContext(pageContext);
      }
    }
  }
}
