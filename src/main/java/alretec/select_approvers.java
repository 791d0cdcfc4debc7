/*
 * Renders a popup page where a user picks workflow approvers from the users and roles of the
 * current company, then hands the picks back to the window that opened it. _jspService gets or
 * creates the session-scoped AustinContext and sends the user to the login page when its security
 * context is invalid. It then checks view access for the page given by subMenu, writes the head
 * and client script, and writes one checkbox per user and role. Boxes whose id appears in the
 * comma-separated "ids" parameter start checked. A failure in the main block is replaced by a
 * script that redirects to a static error page. A closing block then settles the performance log
 * and database work, and any pending forward URL on the GUI context takes precedence over writing
 * the closing </html>.
 */
package alretec;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.gendb.GenSecRolRole;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.AustinTokenizer;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;

import java.beans.Beans;
import java.io.CharArrayWriter;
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

public class select_approvers extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {


  /**
   * Static page key shared by every request, used to look up this page's URL for registration and
   * the performance log, its page id for the access check, and the current submenu.
   */
  static int subMenu = ResourceList.PAGE_OBJ_SELECT_PERFORMERS;
  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/alretec/select_approvers.jsp#1 $";
  static final String cvsTagName  = "$Name:  $";

  /**
   * Empty init hook, run once through the _jspx_inited guard in _jspService.
   */
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    ServletException exception = null;
    Stack tagStack = new Stack();
    javax.servlet.jsp.PageContext _literalPageContext = null;

    try {
      // Checked twice, the second time under the lock on this, so concurrent first requests run
      // _jspx_init only once.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");

      // Session enabled, 8192-byte buffer with autoflush; the buffer is what lets the later
      // out.clear() calls drop output before a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _literalPageContext = pageContext;
      out.write("\n");
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write("\n\n");
      out.write('\n');
      out.write("\n\n");
      out.write('\n');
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

  HTTPUtils.setHttpServletResponseHeadersForHTML(response);


      out.write("\n\n");
      out.write("\n");
      out.write("\n\n");

  AustinContext ctx = null;
  boolean ctxIsNull = false;
  // Locking the session keeps two concurrent requests of one session from each creating and
  // storing their own context.
  synchronized (session) 
  {
    ctx = (AustinContext)_literalPageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null) 
    {	
      ctxIsNull = true;	
      try 
      {	
        // A ClassNotFoundException becomes an InstantiationException; any other failure is wrapped
        // in a ServletException naming the class.
        ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
      }
      catch (ClassNotFoundException exc) 
      {	
        throw new InstantiationException(exc.getMessage());    
      }
      catch (Exception exc) 
      {	
        throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);    
      }
      _literalPageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
  }

      out.write("\n<html ");
 // Right-to-left direction is set only for bidi locales.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { 
      out.write(" dir=\"RTL\" ");
 } 
      out.write(">\n");

  boolean flagAvailable = false;

  // All request parameters below are read through this wrapper rather than the raw request.
  HttpServletRequest secRequest = new com.ibm.ccd.common.appsvr.current.context.FuzaoRequest(request);
  boolean perfEnabled=true;


  // When trigo_login is present, the context is re-initialised from this request before the
  // security check.
  String trigoReLoginParam = StringUtils.checkString(secRequest.getParameter("trigo_login"),null);
  if (null != trigoReLoginParam) {
    ctx.initializeContextFromRequest(secRequest);
  }

  // With an invalid session, a return URL is stored only for the secure invoker page or a
  // re-login; otherwise null is stored, so login will not come back here.
  if (!ctx.getSecurityContext().isValid()) {
    String reqReferer = (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoReLoginParam) ?
                        (secRequest.getRequestURI() + "?" + secRequest.getQueryString()) : (null);
    ctx.getGUIContext().setJSPForwardURL(reqReferer);
    
      out.write("\n");

out.clear();
// Buffered output is cleared first so the forward starts clean; the return skips the main block
// and its cleanup block entirely.
_literalPageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");

      return;
  }

  try {
  
    // Registration here is paired with FuzaoThread.unregisterThread in the cleanup block.
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

    ctx.getPerfLog().reset();
    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
          // Viewable if the page is one of the listed special pages or the user holds the action
          // "<pageId>__view"; for page id X that is "X__view".
          flagAvailable = (subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE) ||
                          (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT) ||
                  			  ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId
                  				(ctx.getPageId(subMenu) + "__view")) ||
                          (subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) ||
                          (subMenu == ResourceList.PAGE_OBJ_RENDERER) ||
                          (subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) ||
                          (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT);
                          
              //for Austin Users Only Pages, Austin Users can always open the page
              boolean austinOnlyAvailable = ctx.getPageAustinOnlyFlag(subMenu);              
              // Pages flagged Austin-only override the result above for non-Austin users.
              if(austinOnlyAvailable && !ctx.isAustin())
              {
                  	flagAvailable = false;
              }

          // Check security op. Only works on JSPs that have obj Ids associated with them.
          if (flagAvailable == false)
          {
        	  // pages starting with HELP_ are ok
        	  if (ctx.getPageId(subMenu).indexOf("HELP_") != 0)
        	  {
        		  // Only pages whose id does not start with "HELP_" are refused: the context is
        		  // marked invalid and the user is forwarded to the no-privilege page.
        		  ctx.setValid(false);
        		  out.clear();
        		  _literalPageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
        		  return;
        	  }
          }
          ctx.getGUIContext().setCurrentSubMenu(subMenu);
          ctx.getCompanyId();
      
      out.write("\n\n");
      out.write("\n");
      out.write("\n <!--i18n_begin by jdoe, 2004-07-17 -->\n ");
      out.write("\n <script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n <!--i18n_end                            -->\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n<script src=\"/js/includefiles/alretec/select_approvers_jsp_include.jsp\"></script>\n");

      out.write("\n\n\n<html>\n<head>\n<title>Trigo</title>\n");
      out.print(UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n");
      out.print(ctx.getGUIContext().getLook().getStyleSheet());
      out.write('\n');
      out.print(UtilBean.getAppFont(ctx));
      out.write("\n</head>\n<body bgcolor=\"");
      out.print(ctx.getGUIContext().getLook().getMainCellBackGround());
      // check_list_appr_form splits each checked value at its first '|' and joins ids and quoted
      // names, so "user_5|sales" and "role_2|admin" give ids "user_5,role_2" and names
      // "'sales','admin'". A checked master box turns the names into 'All'. The handler returns
      // false, so the form never posts; the results go to opener.postRes.
      out.write("\">\n<script language='JavaScript'>\n\nfunction isHere() {\n    if (opener == null || opener.closed)\n        return false;\n    return true;\n}\n\nfunction check_list_appr_form() {\n    var f = document.list_appr_form;\n    var res_ids = \"\";\n    var res_names = \"\";\n    var first = true;\n    var step = f.step.value;\n\n    var lst = f.elements;\n    for (var i=0; i<lst.length; i++) {\n        if ((lst[i].name == 'cb_appr') && (lst[i].checked)) {\n            var both = lst[i].value;\n            var posPipe = both.indexOf('|');\n            var id = both.substring(0, posPipe);\n            var name = both.substring(posPipe+1, both.length);\n            if (!first) {\n                res_ids += \",\";\n                res_names += \",\";\n            }\n            res_ids += \"\" + id + \"\";\n            res_names += \"'\" + name + \"'\";\n            first = false;\n        }\n    }\n    if (f.cb_appr_master.checked)\n        res_names = 'All';\n    returnToParent(step, res_ids, res_names);\n    return false;\n}\n\nfunction returnToParent(step, res_ids, res_names) {\n    if (!isHere()) {\n        //alert(WORKFLOW_INFO_SRC_WINDOW_CLOSED_OPERATION_CANCELED_JS);\n        //i18n_begin\n        alert(SELECT_APPROVERS.SRC_WINDOW_CLOSED_OPERATION_CANCELED_JS);\n        //i18n_end\n    }\n    else\n        opener.postRes(step, res_ids, res_names);\n}\n\nfunction checkAll() {\n    var f = document.list_appr_form;\n    var u = f.elements;\n    for (var i=0; i<u.length; i++) {\n        if (u[i].name == 'cb_appr')\n            u[i].checked = f.cb_appr_master.checked;\n    }\n}\n\n</script>\n\n<form method=post name=list_appr_form onsubmit='return check_list_appr_form()'>\n");
      out.print(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.WORKFLOW_INFO_SELECT_APPROVERS).toString(), -1));
      out.write("\n<input type=checkbox name=cb_appr_master onclick='checkAll()'>All<br><br>\n<input type=hidden name=step value='");
      // The step value is echoed into a hidden field so it returns unchanged to postRes.
      out.print(escapeHtml(StringUtils.checkString(secRequest.getParameter("step"))));
      out.write("'>\n\n    ");

        GenSecScuUser list_users[] = ctx.getSecurityContext().getUsersInCompany(ctx.getCompanyId());
        GenSecRolRole roles[] = ctx.getSecurityContext().getAllRolesForCompany(ctx.getCompanyId());

        // Tokens become map keys used as a set; empty tokens are skipped, so "3,,7" yields the
        // keys "3" and "7".
        String ids = StringUtils.checkString(secRequest.getParameter("ids"));
        AustinTokenizer at = new AustinTokenizer(ids, ',');
        String tok = "";
        Map m = new HashMap();
        while (at.hasMoreTokens()) {
            tok = at.nextToken();
            System.out.println("tok = " + tok);
            if ((null != tok) && !tok.equals("")) {
                m.put(tok , "");
            }
        }

        // display the list of users
        if (list_users != null) {
            for (int i = 0; i < list_users.length; i++) {
                GenSecScuUser u = list_users[i];
                String check = "";
                // Matching uses the bare id without the user_ or role_ prefix, so a user and a
                // role that share an id are both prechecked.
                if (m.containsKey(u.getUserId() + "")) {
                    check = "checked";
                }
                // The value takes the form "user_<id>|<name>", which the client script splits at
                // the first '|'. The name is escaped, so a quote in it cannot end the
                // single-quoted attribute.
                out.println("<input type=checkbox name=cb_appr value='user_" + u.getUserId() + "|" + escapeHtml(u.getUsername()) + "' " + check + ">" +
                            ctx.getImageString(ResourceList.WORKFLOW_IMAGE_DISTRIBUTION_SINGLE, "center", 0)
                            + "<b>" + escapeHtml(u.getUsername()) + " (user)</b><br>");
            }
        }

        // display the list of roles
        if (roles != null) {
            for (int i = 0; i < roles.length; i++) {
                GenSecRolRole u = roles[i];
                String check = "";
                if (m.containsKey(u.getRoleId() + "")) {
                    check = "checked";
                }
                // Roles use the same layout as users, with a role_ prefix.
                out.println("<input type=checkbox name=cb_appr value='role_" + u.getRoleId() + "|" + escapeHtml(u.getRoleName()) + "' " + check + ">" +
                            ctx.getImageString(ResourceList.WORKFLOW_IMAGE_DISTRIBUTION_SINGLE, "center", 0) +
                            "<b>" + escapeHtml(u.getRoleName()) + " (role)</b><br>");
            }
        }

      out.write("\n\n<br>\n");
      // The submit button drives the form's onsubmit handler, which returns the selection to the
      // opener.
      out.print(UtilBean.getSubmitButton(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON), "list_appr_form", true, null));
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().endParagraph());
      out.write("\n</form>\n</body>\n");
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
  } // main block
  catch (Throwable t) {
    // Starts out as a script that sends the top window to the static error page, carrying the
    // user's locale setting.
    String resultString = "";
    String exceptionFileName = (String) ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE");
    // A null setting becomes an empty locale parameter.
    String locale = StringUtils.checkString(exceptionFileName, "");
    /* Forward to static error page */
    resultString =
        "<script language=\"JavaScript\">\n" + 
        "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + locale + "\"\n" + 
        "</script>\n";
    try {
      // Only throwables other than AustinException are logged here.
      if (!(t instanceof com.ibm.ccd.common.error.AustinException)) {
        Logger.getLogger("jsp.footer").error("Not an AustinException", t);
      }
      // When the exception_visible setting is "true" and the user is an Austin user, the stack
      // trace is shown in place of the redirect.
      if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
        CharArrayWriter cw = new CharArrayWriter(1000);
        PrintWriter pw = new PrintWriter(cw);
        t.printStackTrace(pw);
        resultString = UtilBean.showError(ctx, cw.toString());
        pw.close();
      }
    } catch (Throwable t2) {}
    finally {
      // Failures while building the message are swallowed, and whatever resultString holds by then
      // is still printed.
      out.println(resultString);
    }
  } // catch
  finally {
    // After cleanup the page's perf entry is closed and the log is dumped within a transaction.
    // Success commits and any failure rolls back, and cleanUp runs in either case.
    boolean viewPerfAvailable = false;
    try {
      ctx.getDBContext().cleanUp();
      ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
      ctx.getDBContext().useTransaction();
      int perfProfileId = ctx.getPerfLog().dump();
      try {
        // Only when the session holds PERF_POPUP is a button written that opens the profile
        // analysis for the dumped profile id.
        if (null != ctx.getSessionContext().getFromSession("PERF_POPUP")) {
          viewPerfAvailable = perfEnabled;
        }
        if (viewPerfAvailable) {
          String popupUrl = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + perfProfileId;
          String btnPerfProf = UtilBean.getSubmitButtonJS(ctx,
              "<b><u> Page Profile </u></b>",
              "onClick=\"openTrigoPopupWin('" + popupUrl + "'); return false;\"",
              false, null).toString();

          String resultString = "Profile info for " + perfProfileId + " ready at " + btnPerfProf;
          out.println(UtilBean.showResult(ctx, resultString));
        }
      } catch (Throwable t) {
        Logger.getLogger("jsp.footer").error("Could not display popup", t);
      }
      ctx.getDBContext().commit();
    } catch (Throwable t) {
      ctx.getDBContext().rollback();
      t.printStackTrace();
      Logger.getLogger("jsp.footer").error("Performance: rollback", t);
    } finally {
      ctx.getDBContext().cleanUp();
    }
    FuzaoThread.unregisterThread();
  } // finally
  // A forward URL set on the GUI context during the page is followed here, after cleanup, in place
  // of finishing the HTML.
  if (ctx!=null && ctx.getGUIContext()!=null && ctx.getGUIContext().isJSPForwardSet()) {
    StringBuffer strBuf = new StringBuffer("");
    String key = "";
    String value = "";
    int i=0;
    HashMap forwardParams = ctx.getGUIContext().getJSPForwardParams();
    if ((null != forwardParams) && (forwardParams.size()>0)){
      for (Iterator iter = forwardParams.entrySet().iterator(); iter.hasNext();) {
           Map.Entry entry = (Map.Entry) iter.next();
           key = (String)entry.getKey();
           value = (String)entry.getValue();
           // The first parameter gets "?" and the rest get "&", so {a=1, b=2} gives "?a=1&b=2", in
           // HashMap iteration order, with values appended as they are.
           if (i==0) {
             strBuf.append("?" + key + "=" + value + "");
           } else {
             strBuf.append("&" + key + "=" + value + "");
           }
           i += 1;
      }
    }
    // The query's UTF-8 bytes are read back as ISO8859-1, so each byte becomes one character of
    // the URL.
    String JspForwardUrl = "" + ctx.getGUIContext().getJSPForwardURL() + 
                           (new String(strBuf.toString().getBytes("UTF-8"),"ISO8859-1"));
    // The URL is cleared so a later page in the same session does not follow it again.
    ctx.getGUIContext().setJSPForwardURL(null);

out.clear();
_literalPageContext.forward(JspForwardUrl);
return;    }
    
      out.write("\n");
      out.write("\n");

  if (true) {
    
      out.write("\n</html>\n");
 } 
    } catch (Throwable t) {
      // Buffered output is discarded before the page context handles the throwable.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!tagStack.empty()) ((Tag) tagStack.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  /* Escapes characters that are special in HTML text and attribute values. */
  private static String escapeHtml(String s) {
    // Null yields an empty string, so callers can concatenate the result directly.
    if (s == null) {
      return "";
    }
    // "&" is replaced first so the entities added by the later replacements are not escaped again;
    // "a<b" becomes "a&lt;b".
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&#39;");
  }

  /**
   * Set once under the lock in _jspService.
   */
  private static boolean _jspx_inited = false;
}
