/*
 * Serves a JavaScript snippet that defines a selectsearch() function holding three localized
 * search messages and stores its result in the global SELECTSEARCH. Each request first runs a
 * one-time init, then gets a page context and writer from the default factory. It may add a
 * Cache-Control header from configuration, and it gets or creates the session-scoped AustinContext
 * that supplies the messages. Script text and messages are written in turn. Failures clear the
 * buffered output and go to the page context, and the finally block releases tag handlers and the
 * page context.
 */
package js.includefiles.js;

import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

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

public class selectSearch_js_include extends HttpJspBase {

    public selectSearch_js_include( ) {
    }

    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        Stack _jspxTagObjects = new Stack();

        try {
          // The flag is checked again inside the lock, so only the first thread to get the lock
          // runs _jspx_init(); later requests skip the lock entirely.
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
          // The arguments ask for no error page URL, a session, an 8192-character buffer and
          // auto-flush, so the session read below exists for this request.
          pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
          application = pageContext.getServletContext();
          config = pageContext.getServletConfig();
          session = pageContext.getSession();
          out = pageContext.getOut();

          com.ibm.ccd.common.context.AustinContext ctx = null;
          out.write("\n");
          out.write("\n");
          out.write("\n\n");
          out.write("\n\n");
          out.write("\n\n");
          // The header is set only when max_js_timeout is configured to something other than "0";
          // a missing key falls back to "0". For example, 3600 yields "max-age=3600,
          // must-revalidate".
          if (!com.ibm.ccd.common.util.Configuration.getValue("max_js_timeout", "0").equals("0"))
          {
          response.setHeader ("Cache-Control","max-age=" + com.ibm.ccd.common.util.Configuration.getValue("max_js_timeout", "0") + ", must-revalidate");
          }
          out.write("\n");
          boolean _jspx_specialctx = false;
          // the context bean is shared through the session and created on first use
          synchronized (session) {

            ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
            if (ctx == null) {
              _jspx_specialctx = true;
              try {
                ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
              } catch (ClassNotFoundException exc) {
                // This exception propagates to the outer catch, which hands it to
                // handlePageException like any other failure.
                throw new InstantiationException(exc.getMessage());
              } catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
              }
              pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
            }
          }
          // Each message is printed between double quotes, so it lands inside a JavaScript string
          // literal.
          out.write("\n\nfunction selectsearch()\n{\n  this.SEARCH_JS = \"");
          out.print(ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_SEARCH));
          out.write("\";\n  this.CATALOG_SEARCH_JS = \"");
          out.print(ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.CATALOG_JAVASCRIPT_CATALOG_SEARCH));
          out.write("\";\n  this.FINISHED_SEARCHING_ATTRIBUTES_JS = \"");
          out.print(ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.CATALOG_JAVASCRIPT_FINISHED_SEARCHING_ATTRIBUTES));
          out.write("\";\n  return this;\n}\n\nvar  SELECTSEARCH = selectsearch();\n\n");
        } catch (Throwable t) {
          // This discards whatever partial script is still buffered, so it does not precede the
          // error output.
          if (out != null && out.getBufferSize() != 0) {
            out.clearBuffer();
          }
          if (pageContext != null) {
            pageContext.handlePageException(t);
          }
        } finally {
          while (!_jspxTagObjects.empty()) {
            ((Tag) _jspxTagObjects.pop()).release();
          }
          if (_jspxFactory != null) {
            _jspxFactory.releasePageContext(pageContext);
          }
        }
    }
}
