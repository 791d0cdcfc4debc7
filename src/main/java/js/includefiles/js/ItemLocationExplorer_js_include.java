/*
 * Serves a JavaScript include that defines an itemlocationexplorer function filling a set of
 * localized labels and messages, then stores its result in ITEMLOCATIONEXPLORER. Each request goes
 * through _jspService: it sets the content type and an optional Cache-Control header from the
 * max_js_timeout setting, then fetches or creates the session-scoped AustinContext kept under
 * "ctx". It then alternates fixed script text with message lookups on that context, so each
 * property's value comes from the current session's context. The page context is released in the
 * finally block on both success and failure.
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

public class ItemLocationExplorer_js_include extends HttpJspBase
    {
      /**
       * Static and shared by all instances; set to true only once _jspx_init has finished.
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
            // Double check: the unlocked test skips the lock on later requests, and the inner test
            // stops a second waiting thread from running _jspx_init again.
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
            // No error page, session required, 8192-character buffer and autoflush on; the buffer
            // is what the catch block clears on failure.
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
                  // The default of "0" means no header is added; for "600" the header becomes
                  // "max-age=600, must-revalidate". The header has to be set before any buffered
                  // output is flushed.
                  if (!(Configuration.getValue("max_js_timeout", "0")).equals ("0")) {
              response.setHeader("Cache-Control", "max-age=" + Configuration.getValue("max_js_timeout", "0") +", must-revalidate");
            }
            out.write('\n');

    AustinContext ctx;
    // Reading the attribute and storing a newly created context both happen inside the session
    // lock, so concurrent requests in one session end up sharing a single context.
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
        // Stored in session scope, so later requests and other pages reading "ctx" from the
        // session reuse this context instead of creating a new one.
        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
      }
    }
            // Each write closes the previous string literal with a quote and semicolon, begins the
            // next property assignment and opens a new quote, which the following print fills in.
            // The write/print pairs therefore have to stay in step.
            out.write("\n\nfunction itemlocationexplorer()\n{\n  this.SEARCH_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SEARCH));
            // For instance, this write emits '"; this.EDIT_JS = "' and the print after it supplies
            // the edit label, which completes the line EDIT_JS = "<label>";.
            out.write("\";\n  this.EDIT_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_EDIT));
            out.write("\";\n  this.MAKE_AVAILABLE_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_MAKE_AVAILABLE));
            // Each recursive variant sits right after its plain counterpart and follows the same
            // write-then-print pattern.
            out.write("\";\n  this.MAKE_AVAILABLE_RECURSIVE_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_MAKE_AVAILABLE_RECURSIVE));
            out.write("\";\n  this.MAKE_UNAVAILABLE_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_MAKE_UNAVAILABLE));
            out.write("\";\n  this.MAKE_UNAVAILABLE_RECURSIVE_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_MAKE_UNAVAILABLE_RECURSIVE));
            out.write("\";\n  this.LOGS_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_LOGS));
            out.write("\";\n  this.ACTION_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_ACTION));
            out.write("\";\n  this.CLEAR_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_CLEAR));
            out.write("\";\n  this.CONFIRM_CLEAR_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_CONFIRM_CLEAR));
            // The in-progress and failure messages for making items available and unavailable are
            // emitted as two matching pairs.
            out.write("\";\n  this.MAKING_AVAILABLE_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_MAKING_AVAILABLE));
            out.write("\";\n  this.FAILED_TO_MAKE_AVAILABLE_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_FAILED_TO_MAKE_AVAILABLE));
            out.write("\";\n  this.MAKING_UNAVAILABLE_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_MAKING_UNAVAILABLE));
            out.write("\";\n  this.FAILED_TO_MAKE_UNAVAILABLE_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_FAILED_TO_MAKE_UNAVAILABLE));
            out.write("\";\n  this.HIERARCHY_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_HIERARCHY));
            out.write("\";\n  this.CONTEXT_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_CONTEXT));
            // This message is used as the text shown when a location lookup returns nothing.
            out.write("\";\n  this.NO_LOCATIONS_FOUND_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_NO_LOCATIONS_FOUND));
            out.write("\";\n  this.SELECT_A_CONTEXT_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SELECT_A_CONTEXT));
            out.write("\";\n  this.WORKFLOW_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_WORKFLOW));
            out.write("\";\n  this.CONTEXT_LOCATIONS_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_CONTEXT_LOCATIONS));
            // Show and hide labels are emitted as a pair for toggling the context locations.
            out.write("\";\n  this.SHOW_CONTEXT_LOCATIONS_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SHOW_CONTEXT_LOCATIONS));
            out.write("\";\n  this.HIDE_CONTEXT_LOCATIONS_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_HIDE_CONTEXT_LOCATIONS));
            // Closes the last literal and returns this. Because the function is called without
            // new, in non-strict script this is the global object, so ITEMLOCATIONEXPLORER refers
            // to it and carries every property set above.
            out.write("\";\n  return this;\n}\n\nvar  ITEMLOCATIONEXPLORER = itemlocationexplorer();\n\n");
          } catch (Throwable t) {
            // Discards any part of the script that is still buffered before the page-exception
            // handler runs.
            if (out != null && out.getBufferSize() != 0)
              out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
          } finally {
            // Runs whether the request succeeds or fails; the factory is null only if the failure
            // came before it was obtained.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
          }
        }
    }
