/*
 * Serves an HTML page that, for a signed-in user allowed to view it, writes a two-frame layout.
 * The left frame holds a navigation pane and the right frame holds the user's configured start
 * page, or a default console when none is set. The request handler gets or creates a
 * session-scoped context and can initialize it from login parameters. It forwards to the login or
 * no-privilege page when security checks fail. Page work runs inside performance logging and a
 * database transaction, and a forward URL recorded on the context takes precedence over the
 * frameset.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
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

public class ccd_enterprise extends HttpJspBase {

  /**
   * Selects which page this servlet acts as; the page id, page URL, view-access check and
   * performance labels below are all derived from it, and being static it is the same for every
   * request.
   */
  static int subMenu = ResourceList.PAGE_OBJ_TRIGO_ENTERPRISE ;
  static String leftframeurl = "";
  static String rightframeurl = "";
  
  public final void _jspx_init() throws JspException {

  }
  
  /**
   * Guards the one-time call to _jspx_init through the double-checked lock at the start of the
   * handler, so concurrent first requests run it only once per class.
   */
  private static boolean _jspx_inited = false;

  /**
   * Replaces the five HTML-special characters with entities so a URL can sit inside a
   * single-quoted src attribute; null gives an empty string, and for example a'b&c becomes
   * a&#39;b&amp;c.
   */
  private static String escapeAttribute(String value) {
    if (value == null) return "";
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

    public void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Stack tagStack = new Stack();

        try {
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments ask for no error page, a session, an 8192-character buffer and
            // autoflush, so early output stays buffered and can still be cleared before a forward.
            pageContext = jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
            out.write('\n');
out.write("\n<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE );
out.write("\">\n");
out.write('\n');
out.write("\n\n\n\n\n\n\n\n\n\n");
{
   HTTPUtils.setHttpServletResponseHeadersForHTML(response); 
}
out.write("\n\n");
out.write("\n\n\n");
  AustinContext fuzaoContext = null;
                // Locking on the session keeps two concurrent requests of one session from each
                // creating a context: the first stores it under "ctx" in session scope and the
                // second finds it there.
                synchronized (session) {
                    fuzaoContext = (AustinContext) pageContext.getAttribute("ctx" , PageContext.SESSION_SCOPE);
                    if (fuzaoContext == null){
                        try {
                            fuzaoContext = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                        } catch (ClassNotFoundException exc) {
                            throw new InstantiationException(exc.getMessage());
                        } catch (Exception exc) {
                            throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
                        }
                        pageContext.setAttribute("ctx", fuzaoContext, PageContext.SESSION_SCOPE);
                    }
                }
                out.write("\n<html ");
                // Pages for locales in a bidirectional region are written right-to-left.
                if (LocaleUtils.isBidiRegion(fuzaoContext.getLocaleContext().getLocale())) {
                    out.write(" dir=\"RTL\" ");
                }
                out.write(">\n");

    HttpServletRequest httpRequest = new FuzaoRequest(request);


boolean useAjax = true;

    // The request counts as a login when the trigo_login parameter survives checkString with a
    // null default.
    boolean loginRequest = null != StringUtils.checkString(httpRequest.getParameter("trigo_login"), null);

    // Initialize the context when the request carries the login parameter
    if (loginRequest) fuzaoContext.initializeContextFromRequest(httpRequest );

    if (!fuzaoContext.getSecurityContext().isValid()) {
      String redirectURL = null;
      // A return URL for after login is kept only for the secure invoker page or a login request;
      // otherwise null is stored, clearing any earlier forward target.
      if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || loginRequest)
        redirectURL = new StringBuffer().append(httpRequest.getRequestURI()).append("?").append(httpRequest.getQueryString()).toString();
      fuzaoContext.getGUIContext().setJSPForwardURL(redirectURL);
      
      out.write("\n");
        // Buffered output must be discarded before forwarding; a forward after the response is
        // committed would fail.
        out.clear();
	pageContext.forward(new StringBuffer().append(Tools.getURL(fuzaoContext,  ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
        return;
    }

  

String leftframeurl = "";
String rightframeurl = "";

try {
  FuzaoThread.registerJSP(fuzaoContext.getPageURL(subMenu));
  fuzaoContext.getPerfLog().reset();
  fuzaoContext.getPerfLog().begin("Page::" + fuzaoContext.getPageURL(subMenu));

// True when the user lacks the "<pageId>__view" action and the page is not one of the listed
// exempt pages; for a page id X the checked action is "X__view".
boolean statusCheck = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE  && subMenu != 
 ResourceList.PAGE_OBJ_SIGN_OUT  && 
!fuzaoContext.getSecurityContext().hasAccess( 
ObjectActionInfo.getObjectActionId(
fuzaoContext.getPageId(subMenu) + "__view") )&&
subMenu != 
ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
subMenu != 
ResourceList.PAGE_OBJ_RENDERER &&
subMenu != 
ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
subMenu != 
ResourceList.PAGE_OBJ_SIGN_OUT ;
boolean statusCheckAustinOnly = fuzaoContext.getPageAustinOnlyFlag(subMenu) && !fuzaoContext.isAustin();

// Pages without view access, or Austin-only pages, invalidate the context unless they are help pages
if ((statusCheck || statusCheckAustinOnly) && fuzaoContext.getPageId(subMenu).indexOf("HELP_") != 0) {
  fuzaoContext.setValid(false);
  out.clear();
  pageContext.forward(Tools.getURL(fuzaoContext, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
  return;
}
fuzaoContext.getGUIContext().setCurrentSubMenu(subMenu);
fuzaoContext.getCompanyId();

        out.write("\n\n");
out.write('\n');
out.write("\n<title>");
out.print(fuzaoContext.getMessage(ResourceList.ADMINISTRATION_INFO_WPC_TITLE).toString());
out.write("</title>\n</head>\n");
out.write('\n');
out.write('\n');
out.write('\n');

    // An unset start-page setting comes back as an empty string, which triggers the console
    // fallback two lines below.
    String defaultPage = StringUtils.checkString(fuzaoContext.getSecurityContext().getUserSettingValue(UserSettingEnum.TRIGO_APPLICATIONS_AS_START_PAGE_ENUM.db, "DEFAULT_INSTANCE"), "");
    rightframeurl = defaultPage;
    leftframeurl = Tools.getURL(fuzaoContext, ResourceList.PAGE_OBJ_CTG_LEFT_NAV_PANE);
    if (StringUtils.isEmpty(rightframeurl)) rightframeurl = Tools.getURL(fuzaoContext,  ResourceList.PAGE_OBJ_COLLABORATION_CONSOLE);


out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n");
  }catch(Throwable e) {
    // Any failure while preparing the page is turned into a script that sends the top window to
    // the static error page, carrying the user's locale setting.
    String locale = StringUtils.checkString(fuzaoContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
    String message = new StringBuffer().append("<script language=\"JavaScript\">\ntop.document.location.href = \"").append(Tools.getURL(fuzaoContext,  ResourceList.PAGE_OBJ_STATIC_ERROR)).append("?locale=").append(locale).append("\"\n").append("</script>\n").toString();
    try{
      if (!(e instanceof AustinException)) Logger.getLogger("jsp.footer").error("Not an AustinException", e);
      // The stack trace replaces the redirect script only when the exception_visible setting is
      // exactly "true" and the context reports isAustin.
      if ("true".equals(Configuration.getValue("exception_visible", "")) && fuzaoContext.isAustin()) {
        CharArrayWriter cw = new CharArrayWriter(1000);
        PrintWriter pw = new PrintWriter(cw);
        e.printStackTrace(pw);
        message=UtilBean.showError(fuzaoContext,  cw.toString());
        pw.close();
      }
    }catch(Throwable ignored) {
    }finally {
      // Printing in finally means the redirect or error text is written even if logging or
      // formatting throws.
      out.println( message);
    }
  }finally{
    try{
      // Resources are cleaned up before the performance log is closed; useTransaction then opens a
      // transaction in which the log is dumped, and that transaction is committed below or rolled
      // back on any failure.
      fuzaoContext.getDBContext().cleanUp();

      fuzaoContext.getPerfLog().end( "Page::" + fuzaoContext.getPageURL(
         subMenu  )  );

      fuzaoContext.getDBContext().useTransaction() ;
      int id = fuzaoContext.getPerfLog().dump();

      try{
        // The profile link appears only when the session holds PERF_POPUP; a failure here is only
        // logged, so the commit still runs.
        if (fuzaoContext.getSessionContext().getFromSession("PERF_POPUP") != null && useAjax) {
          String url = new StringBuffer().append(Tools.getURL(fuzaoContext,   ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(id).toString();
          url = UtilBean.getSubmitButtonJS(fuzaoContext, "<b><u> Page Profile </u></b>", new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(url).append("'); return false;\"").toString(), false, null);
          out.println( UtilBean.showResult(fuzaoContext, new StringBuffer().append("Profile info for ").append(id).append(" ready at ").append(url).toString()));
        }
      }catch(Throwable t){
        Logger.getLogger("jsp.footer").error("Could not display popup", t);
      }

      fuzaoContext.getDBContext().commit();
    }catch (Throwable e){
      fuzaoContext.getDBContext().rollback();
      e.printStackTrace();
      Logger.getLogger("jsp.footer").error("Performance: rollback", e);
    }finally{
      fuzaoContext.getDBContext().cleanUp();
    }
    // Pairs with registerJSP at the start of the page work and runs after the transaction handling
    // unless the final cleanUp itself throws.
    FuzaoThread.unregisterThread();
}

 { 
// A forward URL set on the GUI context during this request wins over the frameset; its parameters
// are joined as a query string, so entries a=1 and b=2 give "?a=1&b=2" in HashMap iteration order.
if (null != fuzaoContext && null != fuzaoContext.getGUIContext() && fuzaoContext.getGUIContext().isJSPForwardSet()) {
  StringBuffer forwardParams = new StringBuffer("");
  HashMap params = fuzaoContext.getGUIContext().getJSPForwardParams();
  if (null != params && params.size()>0) {
    int i=0;
    Iterator it = params.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      String key = (String)entry.getKey();
      String value = (String)entry.getValue();
      if (i==0)
        forwardParams.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
      else
        forwardParams.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
      i++;
    }
  }
  // The query string's UTF-8 bytes are reread as ISO8859-1 characters, so each non-ASCII character
  // becomes several single-byte characters; for example é becomes two.
  String url = new StringBuffer().append(fuzaoContext.getGUIContext().getJSPForwardURL()).append(new String(forwardParams.toString().getBytes("UTF-8"),"ISO8859-1")).toString();
  // Clearing the stored URL stops the next request of the same session from forwarding again.
  fuzaoContext.getGUIContext().setJSPForwardURL(null);
  out.clear();
  pageContext.forward(url);
  return;
}
}

out.write('\n');
out.write('\n');
// The left frame is fixed at 230 pixels and the right frame takes the remaining width.
out.write("\n\n<FRAMESET name=\"top_frameset\" framespacing=\"3\" cols=\"230,*\" id=\"topframeset\">\n\t<FRAME name=\"leftframe\" src='");
out.print(escapeAttribute(leftframeurl) );
out.write("' application=yes topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" scrolling=\"no\" frameborder=\"1\" border=\"0\"></FRAME>\n\t<FRAME name=\"rightframe\" src='");
out.print(escapeAttribute(rightframeurl) );
out.write("' application=yes topmargin=\"0\" leftmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\" marginheight=\"0\" marginwidth=\"0\" scrolling=\"no\" border=\"0\" frameborder=\"0\" bordercolor=\"#D4D0C8\"></FRAME>\n\t<NOFRAMES>\n\t    <BODY>\n\t\t\t  <P>This page uses frames, but your browser doesn't support them.</P>\n\t\t</BODY>\n\t</NOFRAMES>\n</FRAMESET>\n");
} catch (Throwable t) {
                        // Output buffered before any uncaught failure is discarded so the
                        // page-exception handler can write its own response.
                        if (out != null && out.getBufferSize() != 0)
                            out.clearBuffer();
                        if (pageContext != null) pageContext.handlePageException(t);
                } finally {
                    while (!tagStack.empty()) ((Tag) tagStack.pop()).release();
                    // Runs on every path, including the early returns after forwards, so the page
                    // context always goes back to the factory.
                    if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
                }
        }

}
