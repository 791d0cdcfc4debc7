/*
 * Serves a JavaScript include that defines wfl_dockbar(), carrying a single localized page-setup
 * error message, and binds its result to WFL_DOCKBAR. The request flow matches the sibling
 * include: optional caching header, session-scoped AustinContext lookup or creation, message
 * output, then error handling and page-context release.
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

public class wfl_dockbar_js_include extends HttpJspBase {
  private static boolean _jspx_inited = false;

  public final void _jspx_init()
  throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    Object page = null;
    Object page0 = null;
    Object page1 = null;
    Object config = null;
    JspWriter out = null;
    Object page2 = this;
    Object exception = null;
    Stack tags = new Stack();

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
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);

      page1 = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      HttpSession session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n\n");
      out.write("\n\n");

// A non-"0" max_js_timeout, for example "600", yields "max-age=600, must-revalidate". The default
// "0" leaves caching headers untouched.
if(!Configuration.getValue("max_js_timeout", "0").equals("0")){
  response.setHeader("Cache-Control", "max-age="+Configuration.getValue("max_js_timeout", "0")+", must-revalidate");
}

      out.write("\n");

  AustinContext ctx = null;
  // Shares the "ctx" session attribute with other pages, so a context created by any page that
  // stores it under that name is reused here.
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
  
      // The message text goes inside double quotes in the emitted script, so it must stay valid
      // inside a JavaScript string literal.
      out.write("\n\nfunction wfl_dockbar()\n{\n  this.PAGE_SETUP_ERROR_JS = \"");
       out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_PAGE_SETUP_ERROR));
      out.write("\";\n  return this;\n}\n\nvar  WFL_DOCKBAR = wfl_dockbar();\n\n");
    } catch (Throwable t) {
      // On any Throwable, buffered script is discarded before the page context handles the error.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!tags.empty()) ((Tag) tags.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
