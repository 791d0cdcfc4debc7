/*
 * Serves an administration page that streams the last lines, or the whole, of a server log file
 * into an HTML pre block. Each request first gets or creates a session-scoped context. It then
 * forwards unauthenticated users to the login page and users without view access to the
 * no-privilege page. Only after that does it check the requested filename against the logs
 * directory under the install root and run an external tail or cat command, copying its output
 * line by line. A shared footer step closes the performance log, commits or rolls back the
 * database context, and may forward to a pending URL held in the GUI context.
 */
package administration;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.AustinReader;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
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

public class proc_tail extends HttpJspBase {
  public proc_tail( ) {
  }

  /**
   * Every page lookup below (URL, page id, view action, perf label, austin-only flag) is keyed off
   * this value, and the fixed comparisons against other page constants depend on it.
   */
  static int                     subMenu = ResourceList.PAGE_OBJ_PROC_TAIL;
  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/administration/proc_tail.jsp#1 $";
  static final String cvsTagName = "$Name:  $";

  /**
   * Static flag checked twice around the synchronized block at 73 so that _jspx_init runs at most
   * once per loaded class, not once per request.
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
      // Asks for no error page, a session and an 8192-byte autoflushing buffer. The out.clear()
      // calls before each forward only work while that buffer has not yet been flushed to the
      // client.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");

      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");


      HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");
      out.write("\n\n\n");


      AustinContext ctx = null;

      // Locking the session keeps two concurrent requests of the same user from each creating and
      // storing a separate context. The session exists because the page context was requested with
      // a session.
      synchronized (session) {
        ctx = (com.ibm.ccd.common.context.AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);

        if (ctx == null) {
          try {
            ctx = (com.ibm.ccd.common.context.AustinContext)Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
          }
          catch (ClassNotFoundException e) {
            throw new InstantiationException(e.getMessage());
          }
          catch (Exception e) {
            throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", e);
          }

          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
      }

      out.write("\n");
      out.write("<html ");
      javax.servlet.jsp.JspWriter p = out;

      AustinContext __c = ctx;
      {
          {
              //   c:if
              boolean __result;
              // For right-to-left locales the html tag gets dir="RTL", so the page flips direction
              // before any body content is written.
              __result = LocaleUtils.isBidiRegion(__c.getLocaleContext().getLocale());
              if (__result) {
                  p.write(" dir=\"RTL\" ");
              }
          }
      }
      out.write(">\n");

      FuzaoRequest currentRequest = new FuzaoRequest(request);
      boolean showPerf = true;

      String trigo_login = StringUtils.checkString(currentRequest.getParameter("trigo_login"), null);

      // A trigo_login parameter re-initializes the context from this request, which is how a login
      // submission can make the security check below pass.
      if (null != trigo_login) {
        ctx.initializeContextFromRequest(currentRequest);
      }

      if (!ctx.getSecurityContext().isValid()) {
        String targetURL = null;

        // The original URI plus query string is kept as the post-login target only in these cases.
        // Otherwise a null target is stored, clearing any earlier one.
        if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigo_login) {
          targetURL = new StringBuffer().append(currentRequest.getRequestURI()).append("?").append(currentRequest.getQueryString()).toString();
        }

        ctx.getGUIContext().setJSPForwardURL( targetURL );

        out.write("\n");

        // Buffered output is discarded first because a forward fails once anything has been
        // committed to the response.
        out.clear();
        pageContext.forward( new StringBuffer(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString() );


        return;
      }

      try {
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

        ctx.getPerfLog().reset();
        ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

        // True only when the user lacks the action named "<pageId>__view", for example "X__view"
        // for page id X, and this page is neither the no-privilege nor the sign-out page.
        boolean errorCheckPage = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
                                 subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
                                 !ctx.getSecurityContext().hasAccess(
                                    ObjectActionInfo.getObjectActionId(new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString()));

        // Narrows the denial further: pages in this exempt list never count as access errors, even
        // without the view action.
        if (errorCheckPage &&
            (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) &&
            (subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
            (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
            (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)) {
          errorCheckPage = true;
        } else {
          errorCheckPage = false;
        }

        // Pages flagged austin-only are refused to any context whose isAustin() is false.
        boolean austinCheckPage = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

        // indexOf equal to 0 means the page id starts with "HELP_"; help pages are exempt from
        // both denials.
        if ((errorCheckPage || austinCheckPage) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0)) {
          ctx.setValid(false);
          out.clear();
          pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
          return;
        }

        ctx.getGUIContext().setCurrentSubMenu(subMenu);

        String compId = ""+ctx.getCompanyId();

        out.write("\n\n");
        out.write("\n");
        out.write("\n<!--i18n_begin by jdoe, 2004-07-17 -->\n");
        out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n<!--i18n_end                            -->\n<script src=\"/js/tools.js\"></script>\n\n<html>\n<body>\n<pre>\n\n");
        String TOP = Const.TOP;
        String filename = currentRequest.getParameter("filename");

        boolean dontPermit = false;

        // Any "..", not only a path segment, blocks the file. For example "app..old.log" is
        // refused as well.
        if (-1 != filename.indexOf("..")) {
          dontPermit = true;
        }

        boolean onlyFromLogs = true;

        // Builds TOP + separator + "logs". If TOP already ends in a separator, for example
        // "/opt/app/", the first value would be "/opt/app//logs". The string is then rebuilt as
        // "/opt/app/logs", and that second prefix test replaces the first.
        if (onlyFromLogs) {
          String logDir = new StringBuffer().append(TOP).append(File.separator).append("logs").toString();

          onlyFromLogs = filename.startsWith(logDir);

          if (TOP.endsWith(File.separator)) {
            logDir = new StringBuffer().append(TOP).append("logs").toString();

            onlyFromLogs = filename.startsWith(logDir);
          }
        }

        String num_lines = currentRequest.getParameter("num_lines");
        String entire_file = currentRequest.getParameter("entire_file");
        File file = new File(filename);

        try {
          // The order of these checks decides which single message is shown. A missing file
          // outside the logs directory reports non-existence, not the location error.
          if (!file.exists()) {
            out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.FILE_INFO_DOES_NOT_EXIST, new Object[]{filename}).toString()));
          } else if (!file.isFile()) {
            out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.FILE_INFO_LOCATION_SPECIFIED_NOT_FILE, new Object[]{filename}).toString()));
          } else if (!file.canRead()) {
            out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.FILE_INFO_APPLICATION_CANNOT_READ_FILE, new Object[]{filename}).toString()));
          } else if (!onlyFromLogs) {
            out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.FILE_INFO_LOG_FILE_NOT_IN_LOGS_DIRECTORY, new Object[] {filename}).toString()));
          } else if (dontPermit) {
            out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.FILE_INFO_NOT_ALLOWING_IN_FILE_PATH, new Object[] {filename}).toString()));
          } else {
            String[] execCmd = null;

            // each argument is passed separately so request values cannot add further arguments
            if ("false".equals(entire_file)) {
              String lineCount = (null == num_lines) ? "" : num_lines.trim();

              // The value is trimmed and must be digits only: " 50 " becomes "-50". A null, empty,
              // signed or non-numeric value throws, is caught at 284, and shows the generic error
              // instead of output.
              if (!lineCount.matches("[0-9]+")) {
                throw new IllegalArgumentException("num_lines");
              }

              // For example {"tail", "-50", "/abs/logs/x.log"}; the absolute path is passed as its
              // own argument.
              execCmd = new String[] {"tail", new StringBuffer().append("-").append(lineCount).toString(), file.getAbsolutePath()};
            } else {
              out.println(ctx.getMessage(ResourceList.FILE_INFO_TAILING_ENTIRE_FILE).toString());
              execCmd = new String[] {"cat", file.getAbsolutePath()};
            }

            // The array form of exec starts the program directly with these arguments rather than
            // through a command string.
            Process rt = Runtime.getRuntime().exec(execCmd);

            AustinReader input = new AustinReader( rt.getInputStream() );
            String curr;

            // Reads the process's standard output until end of stream; each line goes through
            // getRidOfLessThan before being printed inside the pre block.
            while ( ( curr = input.readLine() ) != null ) {
              out.println( StringUtils.getRidOfLessThan(curr) );
            }
          }
        } catch (Exception elf) {
          out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.GENERAL_INFO_EXCEPTION_OCCURED).toString()));
        }

        out.write("\n\n</pre>\n\n</body>\n");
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
        out.write("\n");
      } catch (Throwable e) {
        String lang       = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        String showError = new StringBuffer().append("<script language=\"JavaScript\">\ntop.document.location.href = \"").append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)).append("").append("?locale=").append(lang).append("\"\n").append("</script>\n").toString();

        try {
          if (!(e instanceof AustinException)) {
            Logger.getLogger( "jsp.footer" ).error( "Not an AustinException", e );
          }

          // The stack trace replaces the redirect script only when the configuration value
          // exception_visible is exactly "true" and the context reports isAustin().
          String showExceptions = Configuration.getValue( "exception_visible", "" );

          if ( ( "true".equals( showExceptions ) ) && ( ctx.isAustin() ) ) {
            CharArrayWriter caw = new CharArrayWriter( 1000 );
            PrintWriter     pw  = new PrintWriter( caw );
            e.printStackTrace( pw );
            showError = UtilBean.showError( ctx, caw.toString() );
            pw.close();
          }
        } catch ( Throwable t ) {
        } finally {
          // Printed in finally so that the redirect, or the trace, is written even if logging or
          // formatting the trace itself fails.
          out.println( showError );
        }

      } finally {
        // Order matters: cleanup, end of the perf timer, then a transaction for dump(), whose
        // returned profile id feeds the popup link. A commit finishes the sequence; any failure
        // rolls back. Cleanup runs again in every case.
        try {
          ctx.getDBContext().cleanUp();
          ctx.getPerfLog().end( new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString() );
          ctx.getDBContext().useTransaction();
          int  newProfileId = ctx.getPerfLog().dump( );

          try {
            Object PerfPopup = ctx.getSessionContext().getFromSession( "PERF_POPUP" );

            // showPerf is always true on this page, so the profile link depends only on a
            // PERF_POPUP entry in the session.
            if ( ( PerfPopup != null ) && ( showPerf ) ) {
              String dispURL   = new StringBuffer().append(Tools.getURL( ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS )).append("?profile_id=").append(newProfileId).toString();
              String perfImage = "<b><u> Page Profile </u></b>";

              String imageStr = UtilBean.getSubmitButtonJS( ctx, perfImage, new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(dispURL).append("'); return false;\"").toString(), false, null );
              out.println( UtilBean.showResult( ctx, new StringBuffer().append("Profile info for ").append(newProfileId).append(" ready at ").append(imageStr).toString() ) );
            }
          } catch ( Throwable t ) {
            Logger.getLogger( "jsp.footer" ).error( "Could not display popup", t );
          }

          ctx.getDBContext().commit( );
        } catch ( Throwable t ) {
          ctx.getDBContext().rollback();
          t.printStackTrace();
          Logger.getLogger( "jsp.footer" ).error( "Performance: rollback", t );
        } finally {
          ctx.getDBContext().cleanUp();
        }

        // Pairs with registerJSP at 183. The early login forward at 179 returns before
        // registration, while the no-privilege return at 209 still passes through here.
        FuzaoThread.unregisterThread();
      }

      // A forward URL set during the page takes over the response. Parameters are appended as
      // ?k1=v1&k2=v2 in map iteration order, with no encoding of keys or values.
      if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
        StringBuffer sbParams = new StringBuffer("");
        HashMap hmParams = ctx.getGUIContext().getJSPForwardParams();

        if (null != hmParams && hmParams.size() > 0) {
          Iterator iter = hmParams.entrySet().iterator();
          int index = 0;

          while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            String key = (String)entry.getKey();
            String val = (String)entry.getValue();

            if (index == 0) {
              sbParams.append(new StringBuffer().append("?").append(key).append("=").append(val).append("").toString());
            } else {
              sbParams.append(new StringBuffer().append("&").append(key).append("=").append(val).append("").toString());
            }
            index++;
          }
        }
        // The parameter string's UTF-8 bytes are reread as ISO8859-1, so each non-ASCII character
        // becomes several single-byte characters in the forward URL.
        String jspForward = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String( sbParams.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
        // Cleared so the same forward is not repeated on a later request in this session.
        ctx.getGUIContext().setJSPForwardURL(null);

        out.clear();
        pageContext.forward( jspForward );


        return;
      }
      out.write("\n");
      out.write("\n");
      out.write("\n</html>\n");
    } catch (Throwable t) {
      // Discards partial output, when the writer is buffered, before handing the error to the page
      // context's standard handling.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Nothing in this method pushes onto the tag stack, so the loop has no work here. The page
      // context is still released on every path.
      while (!_jspx_nest.empty()) {
        Tag tag = (Tag)_jspx_nest.pop();
        tag.release();
      }
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
