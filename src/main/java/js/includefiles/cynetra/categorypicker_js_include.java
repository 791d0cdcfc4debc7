/*
 * Writes a small JavaScript snippet that defines a categorypicker function whose SELECT_JS
 * property holds a localized message, then assigns the result of calling it to CATEGORYPICKER.
 * Each request sets up the page context, may add a Cache-Control header from configuration, then
 * fetches or creates the session-scoped context object under "ctx", whose getJavaScriptMessage
 * supplies the text. Errors go to the page context's exception handling, and the page context is
 * released to the factory afterwards.
 */
package js.includefiles.cynetra;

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

public class categorypicker_js_include extends HttpJspBase {
    /**
     * Static, so one flag covers every instance of this class; it becomes true once _jspx_init has
     * run.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter  _jspx_out = null;
        Stack _jspxTagObjects = new Stack();


  AustinContext ctx;   

        try {

            // The outer check skips locking after the first request; the inner check stops a
            // second waiting thread from running _jspx_init again.
            if (! _jspx_inited) {
                synchronized (this) {
                    if (! _jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=UTF-8");
            // The arguments request a session, an 8192-byte output buffer and automatic flushing,
            // with an empty error page URL.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // With max_js_timeout unset or "0" no header is sent; a value of 3600 gives "max-age=3600,
      // must-revalidate".
      if (!Configuration.getValue("max_js_timeout" ,"0").equals("0"))
      response.setHeader("Cache-Control", "max-age="+Configuration.getValue("max_js_timeout" ,"0")+", must-revalidate");
      out.write("\n");
 ctx = null; 
      com.ibm.ccd.common.context.AustinContext _jspx_th_jsp_useBean_1 = null;
      _jspx_th_jsp_useBean_1 = null;
      boolean _jspx_shouldInitBody_1 = false;
      // Locking on the session means that, within one session, only one request creates and stores
      // the context object, and later requests read that same object.
      synchronized (session) {
        _jspx_th_jsp_useBean_1 = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute( "ctx", PageContext.SESSION_SCOPE);
        if (_jspx_th_jsp_useBean_1 == null){
            _jspx_shouldInitBody_1 = true;
          try {
            		_jspx_th_jsp_useBean_1 = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
            } catch (ClassNotFoundException e) {
            throw new InstantiationException(e.getMessage());
            } catch (Exception exc) {
            throw new ServletException (" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
            }
          pageContext.setAttribute("ctx", _jspx_th_jsp_useBean_1, PageContext.SESSION_SCOPE);
        }
        ctx = _jspx_th_jsp_useBean_1;
      }
      out.write('\n');
if(true){
      out.write("\nfunction categorypicker()\n{\n");
      out.write("  this.SELECT_JS = \"");
      // The message is printed directly inside a double-quoted JavaScript string literal.
      out.print(ctx.getJavaScriptMessage(ResourceList.CATEGORY_JAVASCRIPT_SELECT));
      out.write("\";\n");
      out.write("  return this;\n}\n\nvar  CATEGORYPICKER = categorypicker();\n\n");
}
    }
		catch(Throwable t)
		{
			// Buffered, unflushed output is discarded before the exception handling runs, so no
			// partial script comes before it.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		}
		finally {
			while (!_jspxTagObjects.empty())
				((Tag) _jspxTagObjects.pop()).release();
			// Runs on both success and failure, returning the page context to the factory that
			// supplied it.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
    }
}
