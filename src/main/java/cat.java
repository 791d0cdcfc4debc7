import java.io.BufferedReader;
import java.io.FileReader;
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
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class cat extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {

    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/cat.jsp#1 $";
    static final String  cvsTagName = "$Name$";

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
      // The outer check avoids taking the lock on every request. The inner check under the lock
      // makes _jspx_init run only once when the first two requests race.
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
      // The arguments are: no error page URL, a session required, an 8192-byte buffer, and
      // auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, _jspx_request, _jspx_response,
            "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n\n");

        String f = "/etc/hosts";
        BufferedReader r = null;
        try {
          out.println("<h2>Contents of File:" + f + "</h2><p>");

          r = new BufferedReader(
                                                new FileReader(f));

          String line;

          out.println("<pre>");

          while ((line = r.readLine()) != null) {
            out.println(line);
          }

          out.println("</pre>");
        } catch (IOException e) {
          // Read failures, such as a missing file, are written into the page after the heading
          // instead of reaching the page error handler.
          out.println("Got IOException: <br>" + e);
        } finally {
          // A close failure is ignored so it cannot replace the outcome already written.
          if (r != null) try { r.close(); } catch (IOException e) { }
        }

      out.write("\n\n");
    } catch (Throwable t) {
      // Buffered output is dropped before the error page takes over. A buffer size of 0 means
      // nothing is held back to clear.
      if (out != null && out.getBufferSize() != 0) out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_nestTags.empty()) ((Tag) _jspx_nestTags.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
