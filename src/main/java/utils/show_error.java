/*
 * Renders a small HTML error page that shows the message from the austin_error_msg request
 * parameter. It has an exit button that closes the window and a help button linking to the
 * error-reference help page at the anchor named by austin_error_id. Before rendering, _jspService
 * takes the session-scoped AustinContext, creating it if needed, and forwards to the login page
 * when its security context is not valid. It forwards to the no-privilege page when the view check
 * or the page's restricted flag fails. A perf log is begun for the page and is ended, dumped and
 * committed in a finally that also unregisters the thread. A failure while rendering prints a
 * script that sends the top window to the static error page, and a forward URL left in the GUI
 * context is followed last.
 */
package utils;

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
import java.util.Map;
import java.util.Set;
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

public class show_error extends HttpJspBase {
    /**
     * Page object id of this page; the page URL, page id, title, restricted flag and current
     * submenu below are all looked up by it, and it is compared with several fixed page ids in the
     * access check.
     */
    static int subMenu = ResourceList.PAGE_OBJ_ERROR_DISPLAY;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/utils/show_error.jsp#1 $"; 
    static final String cvsTagName = "$Name$";
    public show_error( ) {

    }
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }
    /**
     * Writes all output through the page context's buffered JspWriter, which is what lets the
     * forwards below discard what was already written and hand the request on.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;

        // Tag handlers left here are released in the outer finally; this page pushes none, so the
        // loop there does no work.
        Stack _jspx_TagStack = new Stack();

        try {
            // Checked once without the lock and again inside it, so that concurrent first requests
            // run _jspx_init only once.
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
            // Sessions are enabled, with an 8192-character buffer and autoflush; out.clear()
            // before each forward only works while that buffer has not yet been flushed.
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
            out.write("\n");
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n\n");
            out.write("\n");

/*
  Summary: Shows the error message passed in the request together with
  a link to the help page for the error id.
*/

            out.write("\n\n\n\n");

  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n\n");

 // set response header
      HTTPUtils.setHttpServletResponseHeadersForHTML(response);
      out.write("\n\n");
      out.write("\n\n\n");

    AustinContext austinContext = null;
    // Locking the session keeps two concurrent requests of the same user from each creating a
    // context and overwriting each other's ctx attribute.
    synchronized (session) {
        austinContext = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (austinContext == null) {
            try {
                // Built with this class's loader; a failure to load or construct it ends the
                // request through the page exception handling below.
                austinContext = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(),
                    "com.ibm.ccd.common.context.AustinContext");
            } catch (ClassNotFoundException e) {
                throw new InstantiationException(e.getMessage());
            } catch (Exception e) {
                throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", e);
            }
            // Stored in session scope so that later requests and other pages reuse the same
            // context.
            pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
        }
    }

   // The html element gets right-to-left direction when the context's locale belongs to a bidi
   // region.
   out.write("\n<html ");if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) {out.write(" dir=\"RTL\" ");}
   out.write(">\n");

    // Every parameter below is read through this wrapper rather than the raw request.
    HttpServletRequest fz_request = new FuzaoRequest(request);
    // Nothing in this page changes this flag, so the profile link in the finally depends only on
    // the PERF_POPUP session entry.
    boolean showPerfDataPopup = true;
    // When this parameter is present, the context is first initialized from the request, so the
    // validity check below sees the result of that login data.
    String trigo_login = StringUtils.checkString(fz_request.getParameter("trigo_login"), null);
    String jspForwardUrl = null;

    if (null != trigo_login) {
        austinContext.initializeContextFromRequest(fz_request);
    }

    //check the context to see if user is logged in
    if (!austinContext.getSecurityContext().isValid()) {

        //get user's requested url
        if ( subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigo_login) {
            jspForwardUrl = new StringBuffer().append(fz_request.getRequestURI()).
                append("?").append(fz_request.getQueryString()).toString();
        }

        austinContext.getGUIContext().setJSPForwardURL(jspForwardUrl); /* One must be logged in !!! */
        out.write("\n");

        out.clear();
        pageContext.forward(new StringBuffer()
            .append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN))
            .append("")
            .toString());
        return;

      }

try {
    // Registered before the perf log starts; the matching unregister is at the end of this try's
    // finally, which also runs after the no-privilege forward and on the error path.
    FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
    austinContext.getPerfLog().reset();
    austinContext.getPerfLog().begin(new StringBuffer().append("Page::").append(austinContext.getPageURL(subMenu)).toString());

    // Access is denied only when the user lacks the action named by the page id plus __view (a
    // page id P is checked as P__view) and the page is none of the listed pages.
    boolean accessDenied
        = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
        && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
        &&
!austinContext.getSecurityContext()
                .hasAccess(
                    ObjectActionInfo.getObjectActionId(
                        new StringBuffer()
                            .append(austinContext.getPageId(subMenu))
                            .append("__view")
                            .toString()))
        && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
        && subMenu != ResourceList.PAGE_OBJ_RENDERER
        && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
        && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;
    // True when the page is flagged for the isAustin case only and the current context is not in
    // that case.
    boolean austinOnly
        = austinContext.getPageAustinOnlyFlag(subMenu)
        && !austinContext.isAustin();
    // Any page whose id starts with HELP_ is never sent to the no-privilege page; indexOf != 0
    // also holds when HELP_ appears later in the id. Otherwise the context is marked invalid
    // before forwarding.
    if ((accessDenied || austinOnly)
        && austinContext.getPageId(subMenu).indexOf("HELP_") != 0) {
        austinContext.setValid(false);
        out.clear();
        pageContext.forward(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
        return;
    }
    // Records this page as the current submenu in the GUI context.
    austinContext.getGUIContext().setCurrentSubMenu(subMenu);
    austinContext.getCompanyId();
     	out.write("\n\n");


      out.write("\n");
      out.write("\n <!--i18n_begin by devuser, 2004-07-17 -->\n ");
      out.write("\n <script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n <!--i18n_end                            -->\n");

    // Both values are escaped only at output, the message inside the body cell and the id inside
    // the help link's anchor.
    String err_id = StringUtils.checkString(fz_request.getParameter("austin_error_id"));
    String err_msg = StringUtils.checkString(fz_request.getParameter("austin_error_msg"));
     out.write("\n\n<html>\n<head>\n<title>");
      out.print(Tools.displayTitle(austinContext, subMenu));
      out.write("</title>\n");
      out.print(UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n");
      out.print(austinContext.getGUIContext().getLook().getStyleSheet());
      out.write("\n");
      out.print(UtilBean.getAppFont(austinContext));
      out.write("\n</head>\n<body bgcolor=\"#A2A59C\" onBlur=\"self.focus();\" leftmargin=0 topmargin=0 rightmargin=0 marginwidth=0 marginheight=0 bottommargin=0>\n\n<script language='JavaScript'>\n\nfunction Austin_RestoreImage()\n  {\n  var i,x,a=document.Austin_sr; for(i=0;a&&i<a.length&&(x=a[i])&&x.oSrc;i++) x.src=x.oSrc;\n  }\n\nfunction Austin_findObj(n, d)\n  {\n  var p,i,x;  if(!d) d=document; if((p=n.indexOf('?'))>0&&parent.frames.length) {\n    d=parent.frames[n.substring(p+1)].document; n=n.substring(0,p);}\n  if(!(x=d[n])&&d.all) x=d.all[n]; for (i=0;!x&&i<d.forms.length;i++) x=d.forms[i][n];\n  for(i=0;!x&&d.layers&&i<d.layers.length;i++) x=Austin_findObj(n,d.layers[i].document);\n  if(!x && document.getElementById) x=document.getElementById(n); return x;\n  }\n\nfunction Austin_swapImage()\n  {\n  var i,j=0,x,a=Austin_swapImage.arguments; document.Austin_sr=new Array; for(i=0;i<(a.length-2);i+=3)\n  if ((x=Austin_findObj(a[i]))!=null){document.Austin_sr[j++]=x; if(!x.oSrc) x.oSrc=x.src; x.src=a[i+2];}\n  }\n\n</script>\n\n<table width=\"396\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" bgcolor=\"a2a59c\" background=\"/images/newlook/error_display_back.gif\">\n  <tr>\n    <td><img src=\"/images/newlook/error_display_top.gif\" width=\"396\" height=\"99\"></td>\n  </tr>\n  <tr>\n    <td height=\"101\">\n      <table width=\"396\" height=\"101\" border=\"0\" cellspacing=\"0\" cellpadding=\"10\">\n        <tr>\n          <td align='center'><b>\n\n");
      // Markup in the message parameter is printed as text; if checkString gives null, escapeHtml
      // passes the null through to println.
      out.println( escapeHtml(err_msg) );
      out.write("\n\n          </b></td>\n        </tr>\n        <tr>\n          <td>&nbsp;</td>\n        </tr>\n      </table>\n    </td>\n  </tr>\n\n  <tr>\n    <td>\n      <table width=\"396\" height=\"100\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n        <tr>\n          <td width=99><img src=\"/images/newlook/error_display_bottom_filler.gif\" width=\"99\" height=\"100\"></td>\n          <td width=99>\n              <a href='#' onMouseUp=Austin_RestoreImage() onMouseOut=Austin_RestoreImage() onMouseOver=Austin_swapImage('exit','','/images/newlook/error_display_exit_over.gif',1) onMouseDown=Austin_swapImage('exit','','/images/newlook/error_display_exit_down.gif',1) onCLick='window.close();'>\n              <img src=\"/images/newlook/error_display_exit_up.gif\" width=\"99\" height=\"100\" border='0' name='exit'></a></td>\n          <td width=99>\n              <a href='\n\n");
      // The link is the error-reference page URL, then '#', then the escaped id; for id E12 it
      // ends in #E12, so the help page opens at that anchor in the help_window target.
      out.println( new StringBuffer().append(Tools.getURL(austinContext, ResourceList.HELP_SYSTEM_ERROR_REFERENCE)).append("#").append(escapeHtml(err_id)).toString() );
      out.write("\n\n              ' style='cursor:help' target='help_window' onMouseUp=Austin_RestoreImage() onMouseOut=Austin_RestoreImage() onMouseOver=Austin_swapImage('help','','/images/newlook/error_display_help_over.gif',1) onMouseDown=Austin_swapImage('help','','/images/newlook/error_display_help_down.gif',1) onCLick='window.close();'>\n              <img src=\"/images/newlook/error_display_help_up.gif\" width=\"99\" height=\"100\" border='0' name='help'></a></td>\n          <td width=99><img src=\"/images/newlook/error_display_bottom_filler.gif\" width=\"99\" height=\"100\"></td>\n        </tr>\n      </table>\n    </td>\n  </tr>\n</table>\n\n\n</body>\n");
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
}
 catch(Throwable th) {
        // log it
        String localeSetting
            = StringUtils.checkString(
                austinContext.getSecurityContext().getUserSettingValue(
                    UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
       // The default output for a failure is a script that moves the top window to the static
       // error page with the user's locale setting, empty when unset, as the locale parameter.
       String showString
           = new StringBuffer()
               .append("<script language=\"JavaScript\">\ntop.document.location.href")
               .append(" = \"")
               .append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR))
               .append("?locale=")
               .append(localeSetting)
               .append("\"\n")
               .append("</script>\n")
               .toString();

try {
            // Only throwables that are not AustinException are logged here.
            if (!(th instanceof AustinException)) {
                Logger.getLogger("jsp.footer").error("Not an AustinException", th);
            }
            // The stack trace replaces the redirect script only when the exception_visible setting
            // is exactly "true" and the context is in the isAustin case; the trace is written into
            // a char buffer and formatted by UtilBean.showError.
            if (new String("true")
                .equals(Configuration.getValue("exception_visible", ""))
                && austinContext.isAustin()) {

                CharArrayWriter caw = new CharArrayWriter(1000);
                PrintWriter pw = new PrintWriter(caw);
                th.printStackTrace(pw);
                showString = UtilBean.showError(austinContext, (String)caw.toString());
                pw.close();
            }
        }
        catch (Throwable e) {

        }

        finally {
            // Because it sits in a finally, whichever string is current is printed even if logging
            // or trace formatting throws.
            out.println(showString);
        }

            }
        finally {
            try {
              // show perf stats
    austinContext.getDBContext().cleanUp();
    austinContext.getPerfLog().end(new StringBuffer(
        ).append("Page::").append(austinContext.getPageURL(subMenu)).toString()
        );
    austinContext.getDBContext().useTransaction();
    // The id returned by dump names the stored profile; for id 42 the link below opens the profile
    // analysis page with ?profile_id=42 in a popup.
    int profile_id = austinContext.getPerfLog().dump();

    try {
        // The profile link is shown only when the session holds a PERF_POPUP entry.
        if (austinContext.getSessionContext().getFromSession("PERF_POPUP") != null &&
showPerfDataPopup) {
            String linkURL = new StringBuffer()
                .append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS))
                .append("?profile_id=")
                .append(profile_id)
                .toString();

            String link = UtilBean.getSubmitButtonJS(austinContext,
                "<b><u> Page Profile </u></b>",
                new StringBuffer().append("onClick=\"openTrigoPopupWin('")
                         .append(linkURL)
                         .append("'); return false;\"").toString(),
                false, null);

 out.println( UtilBean.showResult(austinContext,new StringBuffer()
                                         .append("Profile info for ")
                                         .append(profile_id)
                                         .append(" ready at ")
                                         .append(link)
                                        .toString()));

        }
    }
    catch (Throwable th2) {
        // Failure to build the link is only logged, so the commit below still runs.
        Logger.getLogger("jsp.footer").error("Could not display popup", th2);
    }

    austinContext.getDBContext().commit();

}
catch (Throwable th) {
    austinContext.getDBContext().rollback();
     th.printStackTrace();

    Logger.getLogger("jsp.footer").error("Performance: rollback", th);
}
finally {
// Runs after the commit and also after the rollback.
austinContext.getDBContext().cleanUp();
}

// Pairs with registerJSP at the start of the perf try.
FuzaoThread.unregisterThread();
            }

            // A forward stored in the GUI context while the page ran is followed here, after the
            // body and perf work, and replaces any output.
            if ((null != austinContext) && (null != austinContext.getGUIContext())) {
               if (austinContext.getGUIContext().isJSPForwardSet()) {
                  // this is ok since we don't use get/put parameters
                   StringBuffer params     = new StringBuffer("");
                   HashMap      paramsMap  = austinContext.getGUIContext().getJSPForwardParams();

                   // Each entry is appended in the order the entry set yields it, the first with
                   // '?' and the rest with '&', keys and values as stored; {a=1, b=2} can give
                   // ?a=1&b=2.
                   if ((null != paramsMap) && (paramsMap.size() > 0)) {
                      int i = 0;
                      Set          set  = paramsMap.entrySet();
                      Map.Entry[]  arry = (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);

                      for (; i<arry.length; i++) {
                         String key   = (String) arry[i].getKey();
                         String value = (String) arry[i].getValue();

                         if (0 == i) {
                            params.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
                         }
                         else {
                            params.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
                         }
                      }
                    }

                    //store the used value into a local variable and clear the austinContext value
                    jspForwardUrl = new StringBuffer().append(austinContext.getGUIContext().getJSPForwardURL())
                                    .append(new String(params.toString().getBytes("UTF-8"), "ISO8859-1"))
                                    .toString();
                    // Cleared before forwarding so that the next page using this context does not
                    // forward again.
                    austinContext.getGUIContext().setJSPForwardURL(null);

                    out.clear();
                    pageContext.forward(jspForwardUrl);
                    return;
               }
          }


     out.write("\n");
      out.write("\n");
      out.write("\n</html>\n");
    } catch (Throwable t) {
        // Any throwable not handled above discards the buffered output and goes to the page
        // context's error handling.
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        if (pageContext != null)
            pageContext.handlePageException(t);
    } finally {
        // Runs on every exit, including the returns after forwards, and gives the page context
        // back to the factory.
        while (!_jspx_TagStack.empty())
            ((Tag)_jspx_TagStack.pop()).release();
        if (_jspxFactory != null)
            _jspxFactory.releasePageContext(pageContext);
    }
}

    // escapes request text before it is written into the page
    private static String escapeHtml(String text) {
        // Null passes through as null; otherwise each of the five characters is replaced by its
        // entity in one pass, so a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;, and an existing &lt;
        // becomes &amp;lt;.
        if (text == null) {
            return null;
        }
        // Sized to the input length, since escaping can only make the text longer.
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
