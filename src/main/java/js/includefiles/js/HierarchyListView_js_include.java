/*
 * Serves a small JavaScript include that defines a hierarchylistview function holding one
 * localized message and stores its result in HIERARCHYLISTVIEW. Each request goes through
 * _jspService, which sets the content type and an optional Cache-Control header from
 * configuration. It then fetches or creates the session-scoped AustinContext kept under "ctx" and
 * writes that context's message text between the quotes of the emitted script. The page context is
 * released in the finally block whether the request succeeds or fails.
 */
package js.includefiles.js;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

public class HierarchyListView_js_include extends HttpJspBase
    {
      /**
       * Static, so it is shared by every instance of this class; it is set only after _jspx_init
       * has run once.
       */
      private static boolean _jspx_inited = false;

      public final void _jspx_init()
        throws JspException
        {
        }

      public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
        {
          JspFactory _jspxFactory = null;
          PageContext pageContext = null;
          HttpSession session = null;
          JspWriter out = null;


          try {
            // Checked again inside the lock so that two concurrent first requests run _jspx_init
            // only once.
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
            // Arguments mean no error page, a session is required, the buffer holds 8192
            // characters and autoflush is on; buffering lets the catch block discard output that
            // has not been sent yet.
            pageContext = _jspxFactory.getPageContext(this, request, response,
        			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\n");
            out.write("\n");
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n\n");
                  // A value of "0", which is also the default when the key is unset, leaves
                  // caching headers alone; a value of "3600" gives "max-age=3600,
                  // must-revalidate".
                  if (!(Configuration.getValue("max_js_timeout", "0")).equals ("0")) {
              response.setHeader("Cache-Control", "max-age=" + Configuration.getValue("max_js_timeout", "0") +", must-revalidate");
            }
            out.write('\n');

    AustinContext ctx;
    // Locking the session stops two concurrent requests in one session from each creating and
    // storing their own context.
    synchronized (session) {
      ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
      if (ctx == null){
    	try {
		  ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
    	} catch (ClassNotFoundException exc) {
		  throw new InstantiationException(exc.getMessage());
    	} catch (Exception exc) {
		  throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
    	}
        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
      }
    }
            out.write("\n\nfunction hierarchylistview()\n{\n  this.INVALID_NUMBER_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_INVALID_NUMBER));
            // The function is called without new, so in non-strict script this is the global
            // object and INVALID_NUMBER_JS ends up there as well as on HIERARCHYLISTVIEW.
            out.write("\";\n  return this;\n}\n\nvar  HIERARCHYLISTVIEW = hierarchylistview();\n\n");
          } catch (Throwable t) {
            // Clears whatever part of the script is still buffered, so that it is not sent ahead
            // of the page-exception handling.
            if (out != null && out.getBufferSize() != 0)
              out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
          } finally {
            // The factory is null only if the failure came before it was obtained, in which case
            // there is no page context to release.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
          }
        }
    }
