/*
 * Stores the raw body of an HTTP request as a document at a caller-supplied path and answers with
 * a small XML flag saying whether it worked. The request is wrapped, a context is fetched, a
 * transaction is started and the effective company is set from the company_code parameter before
 * the upload_path parameter is decoded and written. Failures of any Exception inside that block
 * roll back through cleanUp, are logged, and replace the output with a failure response. The
 * thread registration made at the start is undone in a finally block, and the outer handler
 * releases the page context whatever happens.
 */
package dalvetix;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

public class uploader extends HttpJspBase {


  /**
   * Static, so the one-time init runs once per class, not once per instance.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {}

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


    // Start default JSP initialization

    java.util.Stack _jspx_tags = new java.util.Stack();

    try {
      // Double-checked under the instance lock, so concurrent first requests call _jspx_init only
      // once.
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
      // The 8192-character buffer is what lets the later clearBuffer calls discard the markup
      // already written before anything reaches the client.
      pageContext = _jspxFactory.getPageContext(this, request, response, "" , true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // then process
      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Acme Widgets\n- 5724-I68\n-\n- (C) Copyright Acme Widgets 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.\n- {COPYRIGHT-END} -->\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");

  // Stays null if getInitializedContext throws, which the catch block checks before cleaning up.
  AustinContext ctx = null;
  try {

    FuzaoThread.registerJSP("uploader.jsp");
    HttpServletRequest tnSafeRequest = new FuzaoRequest(request);

    // Get an initialized context
    ctx = AustinContext.getInitializedContext("trigo", "Admin");
    ctx.getDBContext().useTransaction();

    String sCts = StringUtils.checkString(tnSafeRequest.getParameter("company_code"), "");
    // A false result aborts before any upload; the thrown exception lands in the catch below, so
    // the caller gets success false.
    if( !ctx.getSecurityContext().setEffCmpUsingCode(sCts) ) {
        throw new AustinException( ctx.getMessage( ResourceList.SECURITY_ERROR_INVALID_COMPANY, new Object[] { sCts } ) );
    }


    String path = StringUtils.checkString( tnSafeRequest.getParameter("upload_path"), "" );
    if( path == null )
        throw new AustinException( ctx.getMessage( ResourceList.FILE_ERROR_INVALID_UPLOAD_PATH, new Object[] { path } ) );

    // The one-argument form decodes with the platform default charset; for example, a%20b becomes
    // a b.
    path = URLDecoder.decode( path );

    // With a zero or unknown length (-1), nothing is stored and no XML is written, yet the
    // transaction is still committed.
    if( tnSafeRequest.getContentLength() > 0 )
    {
        // The raw request body, not a form field, becomes the document content.
        ctx.getDocStoreMgr().create( path, false ).setContent( tnSafeRequest.getInputStream() );
        // Drops the earlier comment and blank lines so the XML declaration is the first thing in
        // the response.
        out.clearBuffer();
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println("<response>");
        out.println("<success>true</success>");
        out.println("</response>");
    }
    ctx.getDBContext().commit();
  }
  catch( Exception e ) {
    if( null != ctx ) ctx.getDBContext().cleanUp();
    e.printStackTrace();
    Logger.getLogger("jsp.uploader").error("Error Uploading Document",e);
    out.clearBuffer();
    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    out.println("<response>");
    out.println("<success>false</success>");
    out.println("</response>");
  }
	finally {
		// we always try to unregister this thread
		FuzaoThread.unregisterThread();
	}

    out.write("\n");
  } catch (Throwable t) {
    // Clearing is only attempted on a buffered writer.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    while (!_jspx_tags.empty()) {
      ((Tag) _jspx_tags.pop()).release();
    }
    // Skipped when obtaining the factory failed, since no page context was created then.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}
}
