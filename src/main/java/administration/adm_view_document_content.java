/*
 * Serves each request by setting an HTML content type, obtaining a page context, writing a notice
 * block and then discarding it before forwarding the request to
 * /evlabex/adm_view_document_content.jsp. Any throwable goes to the page context's error handling
 * after the buffer is cleared, and the finally block releases nested tags and the page context.
 */
package administration;

import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;
import java.util.Stack;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class adm_view_document_content extends HttpJspBase {
  public adm_view_document_content( ) {
  }

  /**
   * Static, so one flag covers every instance of this class; set after the first request has run
   * _jspx_init.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    Stack _jspx_nest = new Stack();


    try {
      // The outer check skips locking on later requests; the inner check stops a thread that
      // waited for the lock from running _jspx_init a second time.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: no error-page URL, a session is needed, an 8192-byte buffer and auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");

        // Clearing drops the notice still held in the buffer, so the forwarded page's output
        // starts empty; forward needs the response uncommitted.
        out.clear();
        pageContext.forward( new StringBuffer("/evlabex/adm_view_document_content.jsp").append("").toString() );


    } catch (Throwable t) {
      // Partial output is cleared only when the writer is buffered, before error handling takes
      // over.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_nest.empty()) {
        Tag tag = (Tag)_jspx_nest.pop();
        tag.release();
      }
      // A null factory means the failure came before getDefaultFactory, so there is no page
      // context to release.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
