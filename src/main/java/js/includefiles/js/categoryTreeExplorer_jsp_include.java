/*
 * Serves a JavaScript snippet that defines a categorytreeexplorer constructor holding two
 * localized hierarchy messages and assigns its result to the global CATEGORYTREEEXPLORER.
 * _jspService runs a one-time init guard, obtains a page context, optionally sets a Cache-Control
 * header from configuration, then reads or creates the session-scoped AustinContext that supplies
 * the messages. Any Throwable goes to the page context's exception handler, and the finally block
 * releases tags and the page context.
 */
package js.includefiles.js;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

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

/**
 * The JavaServer Pages compiler generated this servlet.
 * You should not modify it.
 */
public class categoryTreeExplorer_jsp_include extends HttpJspBase
{

	/**
	 * Static, so one flag is shared by every instance of this servlet class.
	 */
	private		static		boolean		_jspx_inited	= false;

	/** Initializes the servlet
	  */
	public final void		_jspx_init()	throws JspException
		  {
		  }

	/**
	  * Service request to JSP
	  */
	public void		_jspService( HttpServletRequest request, HttpServletResponse response ) throws
		IOException, ServletException
	{

		JspFactory		factory		= null;
		PageContext		pageContext	= null;
		HttpSession		session		= null;
		JspWriter		out			= null;
		Stack			_tagstack	= new Stack();

		try
		{
			// The flag is checked again inside the lock so _jspx_init runs once even when requests
			// race past the first check.
			if	( ! _jspx_inited )
			{
				synchronized ( this )
				{
					if	( ! _jspx_inited )
					{
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}

			factory = JspFactory.getDefaultFactory();
			response.setContentType( "text/html;charset=UTF-8" );
			// Arguments are: no error page URL, session required, an 8192-byte buffer and
			// autoflush on.
			pageContext = factory.getPageContext
				(
				this,
				request, 
				response,
				"",
				true, 
				8192,
				true
				 );
			pageContext.getServletContext();
			pageContext.getServletConfig();
			session = pageContext.getSession();
			out     = pageContext.getOut();

			out.print( "\n" );
			out.print( "\n" );
			out.print( "\n\n" );
			out.print( "\n\n" );
			out.print( "\n\n" );
			
 // A setting of "0" or no setting sends no header; "3600" sends "max-age=3600, must-revalidate".
 // The newlines printed so far are still buffered, so the header can be set.
 if ( !Configuration.getValue( "max_js_timeout", "0" ).equals( "0" ) )
                                response.setHeader( "Cache-Control", "max-age=" + Configuration.getValue( "max_js_timeout", "0" ) + ", must-revalidate" );
out.print( "\n" );
			
// Reuse the session's AustinContext, creating it on first use
AustinContext ctx = null;

// Locking the session keeps two concurrent requests that share this session object from each
// creating a context.
synchronized ( session )
  {
  ctx = (AustinContext)pageContext.getAttribute(
    "ctx", PageContext.SESSION_SCOPE );
  if (ctx == null )
    {
      try {
        ctx = (AustinContext)
          java.beans.Beans.instantiate(
            this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext" );
         } catch (ClassNotFoundException exc) {
           // This checked exception is not declared, but the outer catch of Throwable hands it to
           // handlePageException.
           throw new InstantiationException(exc.getMessage());
         } catch (Exception exc) {
           throw new ServletException(
             " Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
         }
      pageContext.setAttribute(
        "ctx", ctx, PageContext.SESSION_SCOPE );
    }
  }

			out.print( "\n\nfunction categorytreeexplorer()\n" );
			out.print( "{\n" );
			out.print( "  this.HIERARCHY_JS = \"" );
			// The message is printed between double quotes, forming a JavaScript string literal.
			out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.CATEGORY_JAVASCRIPT_HIERARCHY ) );
			out.print( "\";\n" );
			out.print( "  this.HIERARCHY_WITH_NAME_JS = \"" );
			out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.CATEGORY_JAVASCRIPT_HIERARCHY_WITH_NAME ) );
			out.print( "\";\n" );
			out.print( "  return this;\n" );
			out.print( "}\n\nvar  CATEGORYTREEEXPLORER = categorytreeexplorer();\n\n" );
		}
		catch ( Throwable e ) 
		{
			// Dropping buffered output keeps partial script out of the error response.
			if ( out != null && out.getBufferSize() != 0 )
				out.clearBuffer();
			if ( pageContext != null )
				pageContext.handlePageException( e );
		}
		finally
		{
			while ( !_tagstack.empty() )
			{
				Tag tag = (Tag)_tagstack.pop();
				tag.release();
			}
			if ( factory != null )
				factory.releasePageContext( pageContext );
		}
	}
}
