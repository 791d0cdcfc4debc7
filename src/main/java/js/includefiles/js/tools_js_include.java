/*
 * Serves a JavaScript include that defines a tools() function whose properties are localized
 * message strings, then binds its result to TOOLS. Each request makes sure a session-scoped
 * AustinContext exists, asks it for each message and splices the text between fixed script
 * fragments. Any failure is caught, the buffered output is dropped and the error goes to the page
 * context's error handling. The page context is always released at the end.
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

public class tools_js_include extends HttpJspBase {
  /**
   * Static, so one-time setup is shared by every instance and request of this class.
   */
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
      // The flag is checked again inside the lock, so the empty _jspx_init runs only for the first
      // request even when several arrive together.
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
      // The page has a session and an 8192-character auto-flushing buffer, so the header set below
      // still reaches the client after these newlines have been written.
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

// The setting is read with "0" as the fallback, and "0" means no header. For a value of "3600",
// the header becomes "max-age=3600, must-revalidate", so browsers may cache this script for that
// many seconds.
if(!Configuration.getValue("max_js_timeout", "0").equals("0")){
  response.setHeader("Cache-Control", "max-age="+Configuration.getValue("max_js_timeout", "0")+", must-revalidate");
}

      out.write("\n");

  AustinContext ctx = null;
  // Locking on the session makes lookup-or-create atomic, so concurrent requests from one session
  // end up sharing a single "ctx" bean instead of each storing its own.
  synchronized (session) {
    ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null){
      try {
        ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
      } catch (ClassNotFoundException exc) {
        // Both throws land in the outer catch of this method and go to handlePageException, not
        // straight to the container.
        throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
      }
      pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
  }
  
      // Each message is printed inside a double-quoted JavaScript literal, so its text must not
      // break that literal. Because tools() is called without new, in non-strict script its this
      // is the global object, and TOOLS refers to that object.
      out.write("\n\nfunction tools()\n{\n  this.INVALID_DATE_FORMAT_JS = \"");
       out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_INVALID_DATE_FORMAT));
      out.write("\";\n  this.NONE_JS = \"");
       out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_NONE));
      out.write("\";\n  this.TRIGO_ERROR_JS = \"");
       out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_TRIGO_ERROR));
      out.write("\";\n  this.FORM_NOT_CORRECTLY_SUBMITTED_JS = \"");
       out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_FORM_NOT_CORRECTLY_SUBMITTED));
      out.write("\";\n  this.CORRECT_ERRORS_AND_RESUBMIT_JS = \"");
       out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_CORRECT_ERRORS_AND_RESUBMIT));
      out.write("\";\n  this.SHOW_JS = \"");
       out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SHOW));
      out.write("\";\n  this.HIDE_JS = \"");
       out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_HIDE));
      out.write("\";\n  this.INVALID_CHARACTERS_JS = \"");
       out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_INVALID_CHARACTERS));
      out.write("\";\n  this.INVALID_CHARS_MESSAGE_JS = \"");
       out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_INVALID_CHARS_MESSAGE));
      out.write("\";\n  this.NOT_FOUND_IN_PAGE_JS = \"");
       out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_NOT_FOUND_IN_PAGE));
      out.write("\";\n  this.SPELL_CHECK_COMPLETE_JS = \"");
       out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SPELL_CHECK_COMPLETE));
      out.write("\";\n  this.FOLLOWING_IS_EMPTY_JS = \"");
       out.print(ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_FOLLOWING_IS_EMPTY));
      out.write("\";\n  return this;\n}\n\nvar  TOOLS = tools();\n\n");
    } catch (Throwable t) {
      // Clearing the buffer drops a half-written script so the error output is not appended to it.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!tags.empty()) ((Tag) tags.pop()).release();
      // Runs on success and failure alike, returning the page context to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
