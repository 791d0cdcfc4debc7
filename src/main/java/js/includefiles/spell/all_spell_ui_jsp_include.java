/*
 * Serves a JavaScript snippet that defines an all_spell_ui constructor holding three localized
 * spell-check messages and assigns its result to the global ALL_SPELL_UI. Each request sets a
 * UTF-8 content type and may add a Cache-Control header from the max_js_timeout setting. It then
 * fetches or creates a session-scoped AustinContext named ctx, whose getJavaScriptMessage supplies
 * the strings. Failures clear buffered output and go to the page context's error handling, and the
 * page context is released at the end.
 */
package js.includefiles.spell;

import com.ibm.ccd.common.util.Configuration;

import java.beans.Beans;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class all_spell_ui_jsp_include extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase
    {
       private static boolean _jspx_inited = false;
       public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
       }
       public void _jspService( HttpServletRequest request,  HttpServletResponse  response)
         throws java.io.IOException, javax.servlet.ServletException {
       
        javax.servlet.jsp.JspFactory _factory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession session = null;
        com.ibm.ccd.common.context.AustinContext ctx = null;
        javax.servlet.jsp.JspWriter out = null;
        Object page = this;
        Object config = null;
        java.util.Stack _jspx_endTagStack = new java.util.Stack();
        try{
           // The flag is checked again inside the lock so concurrent first requests do not both
           // run _jspx_init.
           if (!_jspx_inited) {
                synchronized (this) {
                   if (!_jspx_inited){
                      _jspx_init();
                      _jspx_inited = true;
                   }
                }
           }
           _factory = javax.servlet.jsp.JspFactory.getDefaultFactory();
           response.setContentType("text/html;charset=UTF-8");
           // An 8192-byte buffer with auto-flush; the session flag is true, so a session exists
           // for the synchronized block below.
           pageContext = _factory.getPageContext(this, request, response, "", true, 8192, true);
           config = (Object) pageContext.getServletContext();
           config = (Object) pageContext.getServletConfig();
           session = pageContext.getSession();
           out = pageContext.getOut();

          out.write("\n");
out.write("\n");
out.write("\n\n");
out.write("\n\n");
out.write("\n\n");

// The value "0", also the default when unset, adds no header; a value of 3600 yields
// "max-age=3600, must-revalidate".
if(!Configuration.getValue("max_js_timeout","0").equals("0"))
{
   response.setHeader("Cache-Control","max-age=" + Configuration.getValue("max_js_timeout","0") + ", must-revalidate");
}    

out.write("\n");
ctx = null;
// Locking on the session stops two concurrent requests from each creating and storing a separate
// ctx.
synchronized(session) {
   ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
   if(ctx == null){
     {
      try {
        ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
      }
      catch (ClassNotFoundException exc) {
          throw new InstantiationException(exc.getMessage());
      }
      catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class "+"com.ibm.ccd.common.context.AustinContext", exc);
      }
     }
      pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
   }
}
// Each message is printed between the double quotes of a JavaScript string literal.
out.write("\n\nfunction all_spell_ui()\n{\n  this.ALL_UNDO_JS = \"");
out.print(ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.SPELL_JAVASCRIPT_ALL_UNDO));
out.write("\";\n  this.ALL_IGNORE_JS = \"");
out.print(ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.SPELL_JAVASCRIPT_ALL_IGNORE));
out.write("\";\n  this.ALL_UNEXPECTED_ERROR_JS = \"");
out.print(ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.SPELL_JAVASCRIPT_ALL_UNEXPECTED_ERROR));
out.write("\";\n  return this;\n}\n\nvar  ALL_SPELL_UI = all_spell_ui();\n\n");
        }
        catch( Throwable t) {
           // Discards partly written script so the error output is not appended to it.
           if (out != null && out.getBufferSize() != 0)
              out.clearBuffer();
           if (pageContext != null) pageContext.handlePageException(t);
        }
        finally {
           while (! _jspx_endTagStack.empty() )
              ((Tag)_jspx_endTagStack.pop()).release();
           // Returns the page context to the factory whether or not the page failed.
           if(_factory != null) _factory.releasePageContext(pageContext);
        }
     }
  }
