/*
 * Serves a page whose only output is a fixed HTML comment block, sent as ISO-8859-1 HTML. Each
 * request runs a one-time init, gets a page context from the default JSP factory and writes the
 * block through that context's buffered writer. On any throwable it clears the buffer and passes
 * the error to the page context, and it always releases the context afterwards.
 */
import java.util.Stack;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class blank extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {


  /**
   * Static, so all instances share it; set only after _jspx_init returns.
   */
  static private boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest _jspx_request, HttpServletResponse _jspx_response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    Stack _jspx_nestTags = new Stack ();


    try {
      // The unlocked check skips locking once init is done; the recheck under the lock stops two
      // early requests from both running init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      _jspx_response.setContentType("text/html;charset=ISO-8859-1");
      // No error page, session required, 8192-byte buffer, autoflush on.
      pageContext = _jspxFactory.getPageContext(this, _jspx_request, _jspx_response,
            "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
    } catch (Throwable t) {
      // Discards partial output before error handling; skipped when unbuffered (size 0).
      if (out != null && out.getBufferSize() != 0) out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_nestTags.empty()) ((Tag) _jspx_nestTags.pop()).release();
      // Null only if the factory lookup itself failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
