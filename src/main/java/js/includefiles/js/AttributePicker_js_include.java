/*
 * Serves a JavaScript snippet that defines an attributepicker() function setting fourteen
 * properties to localized message strings, then assigns its result to ATTRIBUTEPICKER. The request
 * path matches its sibling include. A page context comes from the default JspFactory and an
 * optional Cache-Control header is driven by max_js_timeout. The AustinContext under the session
 * attribute "ctx" is shared with any other page using that name and created here if absent. Each
 * message is fetched through that context and printed inside a quoted script string. Failures
 * clear the buffer and go to the page context's exception handling, and the page context is
 * released in a finally block.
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

public class AttributePicker_js_include extends HttpJspBase
{
  /**
   * Shared by all instances through being static; flips to true after the first request runs
   * _jspx_init.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty, so the one-time initialization guarded above has nothing to do.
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
      // Double-checked: the first test avoids locking on later requests, and the second, under the
      // lock, keeps two first requests from both initializing.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();

// Must precede getPageContext, which obtains the writer; the UTF-8 charset would not affect a
// writer already created.
response.setContentType("text/html;charset=UTF-8");



      // The 8192-byte buffer with autoflush means nothing is sent until it fills or the page ends,
      // so headers set later still take effect and clearBuffer can discard output on error.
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

  // Any value other than "0" becomes the max-age; for "600" the header is "max-age=600,
  // must-revalidate", and with the setting absent the default "0" suppresses the header.
  if (!Configuration.getValue("max_js_timeout", "0").equals("0"))
    response.setHeader("Cache-Control", "max-age="+Configuration.getValue("max_js_timeout", "0") + ", must-revalidate");

      out.write("\n");

// Reuse the session's AustinContext, creating it on first use
AustinContext ctx = null;
// Synchronizing on the session keeps the read of "ctx" and the store of a new context together, so
// concurrent requests on this session object end up using one context.
synchronized (session) {
  ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
  if (ctx == null){
    try {
      // Loads AustinContext through this class's own loader and casts the result; any failure
      // other than a missing class becomes a ServletException naming that class.
      ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(),  "com.ibm.ccd.common.context.AustinContext");
    }
    catch (ClassNotFoundException exc) {
      throw new InstantiationException(exc.getMessage());
    }
    catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class " +  "com.ibm.ccd.common.context.AustinContext", exc);
    }
    // Saved in session scope so the next include in the same session finds it.
    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
  }

      // Each write ends the previous quoted value and starts the next property, so the printed
      // messages land inside double-quoted script strings.
      out.write("\n\nfunction attributepicker()\n{\n  this.NO_SEARCH_RESULTS_FOUND_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_NO_SEARCH_RESULTS_FOUND));
      out.write("\";\n  this.RESULT_SELECT_FROM_SPECS_TO_COLLECTION_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_RESULT_SELECT_FROM_SPECS_TO_COLLECTION));
      out.write("\";\n  this.PLEASE_SELECT_ATTRIBUTES_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_PLEASE_SELECT_ATTRIBUTES));
      out.write("\";\n  this.SEARCHING_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_SEARCHING));
      out.write("\";\n  this.SELECT_ALL_RESULTS_FOR_SPEC_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_SELECT_ALL_RESULTS_FOR_SPEC));
      out.write("\";\n  this.SELECT_ALL_RESULTS_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_SELECT_ALL_RESULTS));
      out.write("\";\n  this.SELECT_SPEC_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_SELECT_SPEC));
      out.write("\";\n  this.SELECT_RESULTS_FOR_LOCALIZED_ATTRIBUTE_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_SELECT_RESULTS_FOR_LOCALIZED_ATTRIBUTE));
      out.write("\";\n  this.SELECT_LOCALIZE_ATTRIBUTE_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_SELECT_LOCALIZE_ATTRIBUTE));
      out.write("\";\n  this.SELECT_ATTRIBUTE_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_SELECT_ATTRIBUTE));
      out.write("\";\n  this.ADD_SELECTED_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_ADD_SELECTED));
      out.write("\";\n  this.LOADING_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_LOADING));
      out.write("\";\n  this.SELECTED_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_SELECTED));
      out.write("\";\n  this.ALL_JS = \"");
      out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_ALL));
      // Closes the last string, returns the object, and binds it to ATTRIBUTEPICKER when the
      // script runs.
      out.write("\";\n  return this;\n}\n\nvar  ATTRIBUTEPICKER = attributepicker();\n\n");
    } catch (Throwable t) {
      // Clears only when output is buffered, so a partly written script is not sent ahead of the
      // error handling.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // Reporting depends on the page context; if getPageContext itself failed, the throwable is
      // not passed anywhere here.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Always releases the page context once the factory was obtained, including after errors.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
