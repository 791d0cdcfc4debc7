/*
 * Serves a generated script that defines an entryexplorer function whose properties hold localized
 * UI strings, then calls it into ENTRYEXPLORER. _jspService first runs the one-time init guard and
 * sets up the page context. It then adds a cache header when configured and gets or creates the
 * session's AustinContext. It writes the script text with each message taken from that context.
 * Errors clear the buffer and go to the page context, and the finally block always returns the
 * page context to the factory.
 */
package js.includefiles.js;

import com.ibm.ccd.common.locale.ResourceList;

import javax.servlet.ServletException;

public class EntryExplorer_js_include extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {
    /**
     * Static, so it is shared by every instance of this page class; it is set to true once
     * _jspx_init has run.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has an empty body, so the guarded call in _jspService only flips _jspx_inited.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
        

        
    }

    public void _jspService(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {
        javax.servlet.jsp.JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        javax.servlet.jsp.JspWriter out = null;
        java.lang.Object page = this;
        javax.servlet.jsp.JspWriter _jspx_out = null;
        java.lang.Object _jspx_page_context = null;
        java.util.Stack _jspx_pageStack = new java.util.Stack();

        try {

            // Double-checked test: the unsynchronized check skips the lock on later requests, and
            // the inner check stops two first requests from both running init.
            if (!_jspx_inited){
                synchronized (this) {
                    if (!_jspx_inited){
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }


            _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=UTF-8");
            // The factory arguments give no error page URL, require a session, use an
            // 8192-character buffer and turn on autoflush; requiring a session is what makes the
            // session lock below usable.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write("\n");
            out.write("\n");
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n\n");
// The default "0" means no header is sent when max_js_timeout is unset or zero; a value of 3600
// gives "max-age=3600, must-revalidate".
if (!com.ibm.ccd.common.util.Configuration.getValue("max_js_timeout","0").equals("0"))
				response.setHeader("Cache-Control", "max-age="+com.ibm.ccd.common.util.Configuration.getValue("max_js_timeout","0")+", must-revalidate");
            out.write("\n");


/*
 * Check to see if we have an AustinContext object bean and create it if need be.
 */

  com.ibm.ccd.common.context.AustinContext ctx = null;

  // Locking the session makes the read-then-create sequence atomic, so two concurrent requests in
  // one session store a single shared context instead of each creating its own.
  synchronized (session) {
    ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", javax.servlet.jsp.PageContext.SESSION_SCOPE);
    if (ctx == null){   
      try {
        // Loads the bean through this page's class loader; any exception raised here is rethrown
        // and then reaches the outer catch, which hands it to handlePageException.
        ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
      }
      catch (ClassNotFoundException exc) {
          throw new InstantiationException(exc.getMessage());
      }
      catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext" , exc);
      }
     // Stored in session scope, so later requests in the same session reuse this context and its
     // locale messages.
     pageContext.setAttribute("ctx", ctx, javax.servlet.jsp.PageContext.SESSION_SCOPE);
    }
  }

            // Each message is printed between the double quotes of a script string literal, so the
            // text it returns ends up inside that literal.
            out.write("\n\nfunction entryexplorer()\n{\n  this.SEARCH_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SEARCH));
            out.write("\";\n  this.REFRESH_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_REFRESH));
            out.write("\";\n  this.SEARCH_STRING_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SEARCH_STRING));
            out.write("\";\n  this.SHOW_SEARCH_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SHOW_SEARCH));
            out.write("\";\n  this.HIDE_SEARCH_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_HIDE_SEARCH));
            out.write("\";\n  this.HELP_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_HELP));
            out.write("\";\n  this.USE_VIEW_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_USE_VIEW));
            out.write("\";\n  this.NO_ATTRIBUTES_FOUND_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_NO_ATTRIBUTES_FOUND));
            out.write("\";\n  this.FOUND_ATTRIBUTES_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_FOUND_ATTRIBUTES));
            out.write("\";\n  this.FOUND_ATTRIBUTE_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_FOUND_ATTRIBUTE));
            out.write("\";\n  this.NAME_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_NAME));
            out.write("\";\n  this.TYPE_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_TYPE));
            out.write("\";\n  this.AVAILABLE_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_AVAILABLE));
            out.write("\";\n  this.NOT_AVAILABLE_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_NOT_AVAILABLE));
            out.write("\";\n  this.SHOW_REALTIME_FILTER_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SHOW_REALTIME_FILTER));
            out.write("\";\n  this.HIDE_REALTIME_FILTER_JS = \"");
            out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_HIDE_REALTIME_FILTER));
            out.write("\";\n  return this;\n}\n\nvar  ENTRYEXPLORER = entryexplorer();\n\n");
        } catch (Throwable t) {
            // Discards unflushed script output so a half-written function is not sent before the
            // error is handled; text already flushed by autoflush cannot be cleared.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            while (!_jspx_pageStack.empty()) {
                ((javax.servlet.jsp.tagext.Tag)_jspx_pageStack.pop()).release();
            }
            // Runs even after a failure, so the page context is returned to the factory on every
            // request that obtained one.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
