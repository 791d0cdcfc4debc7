// Stand-in for WebSphere's JSP page base class (com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase),
// which is not served: an HttpServlet that is a javax.servlet.jsp.HttpJspPage and hands each request
// to the page's _jspService.
package com.ibm.ws.webcontainer.jsp.runtime;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.HttpJspPage;

public abstract class HttpJspBase extends HttpServlet implements HttpJspPage {

  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    jspInit();
  }

  public void destroy() {
    jspDestroy();
  }

  public void jspInit() {
  }

  public void jspDestroy() {
  }

  protected void service(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
    _jspService(request, response);
  }

  public abstract void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException;
}
