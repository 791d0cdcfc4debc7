/*
 * Serves a JavaScript snippet that defines an attributegroup() function, whose body sets ten
 * properties to localized message strings, and assigns its result to ATTRIBUTEGROUP. Each request
 * takes a page context from the default JspFactory. It then adds a Cache-Control header if the
 * max_js_timeout setting allows one, and reuses or creates the session's AustinContext under
 * "ctx". The messages come from ctx.getJavaScriptMessage and are printed between literal script
 * fragments. On any failure the buffered output is cleared and the error goes to the page context,
 * which is released on every path.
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

public class AttributeGroup_js_include extends HttpJspBase
{
  /**
   * Static, so one flag covers every instance of this class; it becomes true once _jspx_init has
   * run.
   */
  private static boolean _jspx_inited = false;

  /**
   * Has no body, so the init step guarded by _jspx_inited does no work.
   */
  public final void _jspx_init() throws JspException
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
      // The unsynchronized check skips the lock once initialized, and the recheck under the lock
      // stops a second waiting thread from running _jspx_init again.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();

// Set before the page context creates its writer, because a character encoding set after the
// writer is obtained no longer applies.
response.setContentType("text/html;charset=UTF-8");



      // Arguments mean: no error page URL, a session is required, an 8192-byte buffer, and
      // autoflush on; the buffer keeps the response uncommitted so the header below can still be
      // set and a failed page can be discarded.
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

  // With the default "0" no header is sent; a setting of "3600" yields "max-age=3600,
  // must-revalidate".
  if (!Configuration.getValue("max_js_timeout", "0").equals("0"))
    response.setHeader("Cache-Control", "max-age="+Configuration.getValue("max_js_timeout", "0") + ", must-revalidate");

      out.write("\n");

// Reuse the session's AustinContext, creating it on first use
AustinContext ctx = null;
// Locking the session object makes the lookup and the store of "ctx" one step, so concurrent
// requests sharing it cannot each create and store their own context.
synchronized (session) {
  ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
  if (ctx == null){
    try {
      ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(),  "com.ibm.ccd.common.context.AustinContext");
    }
    catch (ClassNotFoundException exc) {
      // Only the message of the lookup failure is kept; the outer catch passes this exception on
      // to the page context.
      throw new InstantiationException(exc.getMessage());
    }
    catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class " +  "com.ibm.ccd.common.context.AustinContext", exc);
    }
    // Stored only after creation succeeded, so later requests in the same session take the lookup
    // path.
    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
  }

      // Literal fragments and printed messages alternate: each write closes the previous string
      // value and opens the next property assignment.
      out.write("\n\nfunction attributegroup()\n{\n  this.ATTRIBUTE_PICKER_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_ATTRIBUTE_PICKER));
      out.write("\";\n  this.ADDING_ATTRIBUTES_TO_COLLECTION_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_ADDING_ATTRIBUTES_TO_COLLECTION));
      out.write("\";\n  this.DELETING_ATTRIBUTES_FROM_COLLECTION_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_DELETING_ATTRIBUTES_FROM_COLLECTION));
      out.write("\";\n  this.SPECS_IN_COLLECTION_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_SPECS_IN_COLLECTION));
      out.write("\";\n  this.REMOVE_SELECTED_SPECS_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_REMOVE_SELECTED_SPECS));
      out.write("\";\n  this.REMOVE_SELECTED_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_REMOVE_SELECTED));
      out.write("\";\n  this.ATTRIBUTES_IN_COLLECTION_FOR_SPEC_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_ATTRIBUTES_IN_COLLECTION_FOR_SPEC));
      out.write("\";\n  this.REMOVE_SELECTED_ATTRIBUTES_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_REMOVE_SELECTED_ATTRIBUTES));
      out.write("\";\n  this.REMOVE_ALL_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_REMOVE_ALL));
      out.write("\";\n  this.VIEW_ATTRIBUTES_IN_SPEC_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_VIEW_ATTRIBUTES_IN_SPEC));
      out.write("\";\n  return this;\n}\n\nvar  ATTRIBUTEGROUP = attributegroup();\n\n");
    } catch (Throwable t) {
      // A buffer size of 0 means nothing is held back to clear; otherwise the partial script is
      // dropped before the error is handled.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs after success or failure so the page context obtained at the start is always returned
      // to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
