/*
 * Serves a JavaScript snippet that defines an attribute_group function holding one localized
 * attribute-picker message and stores its result in a global ATTRIBUTE_GROUP variable. Each
 * request runs a one-time init check, sets up the page context, and may add a Cache-Control header
 * from configuration. It then fetches or creates a session-scoped context bean and writes the
 * script with the bean's message in it. Errors go to the page context's exception handling, and
 * cleanup runs whether or not an error occurred.
 */
package js.includefiles.pelbedex;

import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.IOException;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
  * /js/includefiles/pelbedex/attribute_group.jsp
  */
public class attribute_group_jsp_include
    extends HttpJspBase
    
{
    
    /**
     * Set once _jspx_init has run; it is checked again inside the lock so that only the first
     * request finding it false calls the init.
     */
    private static boolean _jspx_inited = false;
    
    
    
    
    /**
     * Empty, so the one-time init step does nothing.
     */
    public final void _jspx_init()
        throws org.apache.jasper.runtime.JspException
        
    {
    }
    
    
    public void _jspService(HttpServletRequest request,
                            HttpServletResponse response)
        throws IOException, ServletException
        
    {
        /* Initialize intrinsic variables */
        javax.servlet.jsp.JspFactory __jsp_factory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        javax.servlet.jsp.JspWriter out = null;
        Object page = this;
        javax.servlet.http.HttpSession session = null;
        Object exception = null;

        /* Initialize varibles used by jsp tags */
        Stack _jspx_tagStack = new Stack();
        

        try {
            if (! _jspx_inited) {
              synchronized (this) {
                if (! _jspx_inited) {
                  _jspx_init();
                  _jspx_inited = true;
                }
              }
            }
            
            
            /* Initialize intrinsic variables */
            __jsp_factory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=UTF-8");
            // The arguments are no error page URL, a session that takes part, an 8192-byte output
            // buffer and autoflush on.
            pageContext = __jsp_factory.getPageContext(this, request, response, "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            
            out.write("\n");
            out.write("\n");
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n\n");
            
    // The default "0" means an absent setting adds no header; for example, "3600" yields
    // "max-age=3600, must-revalidate".
    if (!Configuration.getValue("max_js_timeout", "0").equals("0"))
    {
      response.setHeader("Cache-Control", "max-age=" + Configuration.getValue("max_js_timeout", "0") + ", must-revalidate");
    }


            out.write("\n");
            
  // session-scoped context bean, created on first use
  com.ibm.ccd.common.context.AustinContext ctx = null;
  // Locking the session makes the lookup and store one step, so two concurrent requests in a
  // session cannot each create and store their own bean.
  synchronized (session) {
    ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null ){
      try {
        ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
      } catch (ClassNotFoundException exc) {
        // This and the ServletException below are caught by the Throwable handler, which passes
        // them to the page's exception handling.
        throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
      }
      pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
  }
  

            // The message is placed between double quotes as the value of a JavaScript string
            // literal.
            out.write("\n\nfunction attribute_group()\n" +
                "{\n" +
                "  this.ATTRIBUTE_PICKER_JS = \"");
            out.print(ctx.getJavaScriptMessage(ResourceList.ATTRIBUTE_JAVASCRIPT_ATTRIBUTE_PICKER));
            out.write("\";\n" +
                "  return this;\n" +
                "}\n" +
                "\n" +
                "var  ATTRIBUTE_GROUP = attribute_group();\n" +
                "\n");
        }
        catch (Throwable e) {
            // Clears buffered output so a half-written script is not sent ahead of the error
            // handling.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null) {
                pageContext.handlePageException(e);
            }
        } finally {
            // Releases any tag handlers left on the stack, then returns the page context; the null
            // check covers a failure before the factory was obtained.
            while (! _jspx_tagStack.empty())
               ((Tag) _jspx_tagStack.pop()).release();
            if (__jsp_factory != null)
               __jsp_factory.releasePageContext(pageContext);
        }
    }
    
}
