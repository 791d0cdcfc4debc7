/*
 * Writes a JavaScript snippet that defines a select_mkt_category function, whose fields hold
 * localized message strings, and stores its result in SELECT_MKT_CATEGORY. A request runs one-time
 * init, sets up the page context, and may add a cache header. It then gets or creates an
 * AustinContext in session scope, under a lock on the session, and prints its messages into the
 * script. Errors discard buffered output and go to the page context, and the finally block always
 * releases the context.
 */
package js.includefiles.cynetra;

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

public  class select_mkt_category_jsp_include extends HttpJspBase {


	  /**
	   * Static, so one flag serves every instance; it is checked before and after taking the lock,
	   * so init runs once without locking on each request.
	   */
	  private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    HttpSession session = null;
    Stack _jspx_bodyTags = new Stack();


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
      // The arguments give no error page URL, require a session, and use an 8192-byte buffer with
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

//  generated JSP file
      out.write("\n\n\n\n\n\n\n\n");
      // The header is set only when max_js_timeout is configured to something other than "0"; for
      // example, "3600" yields "max-age=3600, must-revalidate".
      if (!Configuration.getValue("max_js_timeout","0").equals("0"))
			{
      		response.setHeader("Cache-Control","max-age="+Configuration.getValue("max_js_timeout","0") + ", must-revalidate");


			}
      out.write("\n");
  		AustinContext ctx = null;
  			// Scope 3 is session scope, and the session lock keeps concurrent requests in one
  			// session from each creating their own ctx.
  			synchronized( session )
		    {
		    	ctx =(AustinContext) pageContext.getAttribute( "ctx", 3 );
		    	if( ctx == null )
			    {
					try
					{
						ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
					}
					catch (ClassNotFoundException exc)
					{
						// Both failures escape to the outer Throwable handler, so no script is
						// written.
						throw new InstantiationException(exc.getMessage());
					}
					catch (Exception exc)
					{
						throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
					}

					pageContext.setAttribute( "ctx", ctx , 3 );
			    }
			}
      // Each message is printed between double quotes inside the script text.
      out.write("\n\nfunction select_mkt_category()\n{\n  this.SOURCE_WINDOW_CLOSED_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SOURCE_WINDOW_CLOSED) );
      out.write("\";\n  this.MUST_ENTER_SEARCH_NAME_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATEGORY_JAVASCRIPT_MUST_ENTER_SEARCH_NAME) );
      out.write("\";\n  this.SELECT_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATEGORY_JAVASCRIPT_SELECT) );
      out.write("\";\n  this.SOURCE_WINDOW_CLOSED_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATEGORY_JAVASCRIPT_SOURCE_WINDOW_CLOSED) );
      out.write("\";\n  return this;\n}\n\nvar  SELECT_MKT_CATEGORY = select_mkt_category();\n\n");
    } catch (Throwable t) {
      // Clearing the buffer drops the partial script before the page exception is handled.
      if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_bodyTags.empty()) ((Tag) _jspx_bodyTags.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

}
