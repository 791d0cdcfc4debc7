/*
 * Signs the current user out when this page is requested. If the session holds a
 * LoginLogoutListener, the listener is marked as a manual logout. The session is then invalidated,
 * and the response becomes a temporary redirect to /index.html. Any failure drops the buffered
 * output and is handed to the page context's error handling.
 */
package utils;

import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.security.LoginLogoutListener;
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

public class signout extends HttpJspBase {
	static int subMenu = ResourceList.PAGE_OBJ_SIGN_OUT;
   static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/utils/signout.jsp#1 $"; 
   static final String cvsTagName = "$Name: v3_2_0_0-071002 $";
    public signout( ) {

    }
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }
    /**
     * The page context is created with sessions enabled, so the session used below comes from it
     * and its buffered writer holds all output.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;

        Stack _jspx_TagStack = new Stack();

        try {
            // Checked once without the lock and again inside it, so concurrent first requests run
            // _jspx_init only once.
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
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<!-- {COPYRIGHT-TOP} -\n");
            out.write("- Licensed Materials - Property of IBM\n");
            out.write("- 5724-I68\n");
            out.write("-\n");
            out.write("- (C) Copyright IBM Corp. 2000, 2006\n");
            out.write("-\n");
            out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
            out.write("- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n");
            out.write("- {COPYRIGHT-END} -->\n\n");
            out.write("\n");
            out.write("\n");

/*
  Deletes the existing session and redirects to index.html.
*/

            out.write("\n\n");

  out.write("\n");
  out.write("\n\n");

  // The listener is read before invalidating, since attributes cannot be read from an invalidated
  // session; when it is absent, the flag step is skipped.
  com.ibm.ccd.common.security.LoginLogoutListener ll = (com.ibm.ccd.common.security.LoginLogoutListener)session.getAttribute("LoginLogoutListener");
  if (ll != null) {
    ll.setUserLoggedOutManually(true);
  }
  session.invalidate();
  response.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
  response.setHeader("Location", "/index.html");
  out.write("\n");
} catch (Throwable t) {
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        if (pageContext != null)
            pageContext.handlePageException(t);
    } finally {
        // Releases any tag handlers and returns the page context to the factory on every exit.
        while (!_jspx_TagStack.empty())
            ((Tag)_jspx_TagStack.pop()).release();
        if (_jspxFactory != null)
            _jspxFactory.releasePageContext(pageContext);
    }
}
}
