/*
 * Renders a popup HTML form where the user ticks one or both catalog difference kinds and sends
 * the choice back to the window that opened it. Each request first finds or creates a
 * session-scoped context. It forwards to the login page when that context's security check fails,
 * and to the no-privilege page when the page's view action is not granted. Client-side script then
 * joins the ticked checkbox values into quoted id and name lists, or "All", and hands them to
 * opener.postRes. A finally block closes the performance log, commits or rolls back the database
 * context, and then follows any pending forward URL held in the GUI context.
 */
package utils;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.CatDifferenceEnum;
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

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Popup page that lets the user choose which catalog difference items to display
 * and returns the selection to the opener window.
 */

public class select_diff_cat_items extends HttpJspBase {

    /**
     * Page identifier used for the URL lookups, the access check, the performance-log label and
     * the current sub-menu setting below.
     */
    static int subMenu = ResourceList.PAGE_OBJ_SELECT_DIFF_CAT_ITEMS;

    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/utils/select_diff_cat_items.jsp#2 $";
    static final String cvsTagName = "$Name$";


/**
 * The checkbox value is "diff|num"; the page script splits it at the first pipe into id and name,
 * so the id part must not contain a pipe. For diff 1 the value is "1|" followed by the num of the
 * enum found for 1, and the label is that enum's localized text.
 */
public String createCb(AustinContext ctx, int diff) {
    return "<input type=checkbox name=cb_diff_cat_items value='" +
        diff + "|" + CatDifferenceEnum.getEnumFromIntValue(diff).num +
    "'>" + CatDifferenceEnum.getEnumFromIntValue(diff).toString(ctx);
}


  /**
   * Guards the one-time call to _jspx_init; it is tested once outside the lock and again inside
   * it.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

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
    // Any tags left on this stack are popped and released in the outermost finally block.
    java.util.Stack subTags = new java.util.Stack();

    try {
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();_jspx_inited = true;}
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The page context uses a session and an 8192-character buffer; buffered output is what lets
      // out.clear() discard written text before the forwards below.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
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
      out.write("\n\n\n");

    AustinContext ctx = null;
// Common login check code -----------------------------------------------------
  boolean dbCommit = false;
  boolean showPerfPopup = true;

  // Locking the session stops two concurrent requests of one session from each creating and
  // storing their own context.
  synchronized(session) {
    ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null){   
      dbCommit = true;
      try {
        ctx = (AustinContext) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
      }
      catch (ClassNotFoundException exc) {
        // Both failures leave this method as exceptions; the outermost catch hands them to
        // handlePageException.
        throw new InstantiationException(exc.getMessage());
      }
      catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class "+"com.ibm.ccd.common.context.AustinContext", exc);
      }
      pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
  }
  out.write("\n<html ");
  // Bidirectional locales get a right-to-left document direction.
  if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
	  out.write(" dir=\"RTL\" ");
  out.write(">\n");
  HttpServletRequest request_ = new FuzaoRequest(request);
  
  String loginWithTrigoLogin = StringUtils.checkString(request_.getParameter("trigo_login"), null);
  
 
  // Only a non-null trigo_login parameter makes the context initialize itself from the request.
  if (null != loginWithTrigoLogin) {
	  ctx.initializeContextFromRequest(request_);   
  }
  
  // When the security context is invalid, the user is sent to login. For the secure-invoker page,
  // or when trigo_login was given, the current URI and query are kept as the forward URL, e.g.
  // "/utils/x.jsp?trigo_login=y". Otherwise null is stored, clearing any earlier forward.
  if ((!ctx.getSecurityContext().isValid())) {
  	String anOldCtx = null;
  	if (ResourceList.PAGE_OBJ_SECURE_INVOKER == subMenu || null != loginWithTrigoLogin ) {
  		anOldCtx = new StringBuffer().append(request_.getRequestURI()).append("?").append(request_.getQueryString()).toString() ;
  	}
    ctx.getGUIContext().setJSPForwardURL(anOldCtx); 
 	 out.write("\n");
  	// The buffered output, including the opening html tag, is dropped so the forward can go ahead.
  	out.clear();
  	pageContext.forward(new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
  	return;
  }

  try {
    // Paired with unregisterThread in the finally block, which runs even when this block returns
    // after a forward.
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

    // Initialize Performance Environment
    ctx.getPerfLog().reset();
    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

    // Security
    // ------------------------------------------
    boolean isAccessDenied  = (!(subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE ||
			       subMenu == ResourceList.PAGE_OBJ_SIGN_OUT ))  &&
                              (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view"))) &&
                              subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&                               
                              subMenu != ResourceList.PAGE_OBJ_RENDERER &&
                              subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
			      (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT );
                                                                                
    boolean isAustinOnly    = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

    // Page ids starting with "HELP_" bypass both checks. Because this return sits inside the try,
    // the finally block still ends the perf log and commits.
    if ((isAccessDenied || isAustinOnly)  && !(ctx.getPageId(subMenu).indexOf("HELP_")==0)) {
          ctx.setValid(false);
          out.clear();
          pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
          return;
    }

    ctx.getGUIContext().setCurrentSubMenu(subMenu);
    long ctxCompanyID = ctx.getCompanyId();


      out.write("\n\n");
      out.write("\n");
      out.write("\n<!--i18n_begin by jdoe, 2004-07-17 -->\n");
      out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n<!--i18n_end                            -->\n");
      out.write("\n\n<html>\n<head>\n<title>Trigo</title>\n");
      out.print(UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n");
      out.print(ctx.getGUIContext().getLook().getStyleSheet());
      out.write("\n");
      out.print(UtilBean.getAppFont(ctx));
      out.write("\n</head>\n<body bgcolor=\"");
      out.print(ctx.getGUIContext().getLook().getMainCellBackGround());
      // The script loops over cb.length, which works because two checkboxes share one name. If
      // only a box valued "1|A" is ticked, ids become "'1'" and names "'A'". With both ticked,
      // each list becomes "All", and with none ticked the localized error is shown. The handler
      // always returns false, so the form is never posted to the server.
      out.write("\">\n<script language='JavaScript'>\nfunction isHere() {\n    if (opener == null || opener.closed)\n        return false;\n    return true;\n}\n\nfunction check_list_diff_cat_items_form() {\n    var f = document.list_diff_cat_items_form;\n    var cb = f.cb_diff_cat_items;\n    var res_ids = \"\";\n    var res_names = \"\";\n    var first = true;\n    var all = true;\n    for (var i=0; i<cb.length; i++) {\n        if (cb[i].checked) {\n            var both = cb[i].value;\n            var diff_cat_itemsPipe = both.indexOf('|');\n            var id = both.substring(0, diff_cat_itemsPipe);\n            var name = both.substring(diff_cat_itemsPipe+1, both.length);\n            if (!first) {\n                res_ids += \", \";\n                res_names += \", \";\n            }\n            res_ids += \"'\" + id + \"'\";\n            res_names += \"'\" + name + \"'\";\n            first = false;\n        }\n        else\n            all = false;\n    }\n    if (res_ids == \"\")\n        showError(\"");
      // The localized message is written inside a JavaScript string literal.
      out.print(ctx.getMessage(ResourceList.CATALOG_ERROR_SELECT_ONE_DISPLAY_ITEM).toString());
      // returnToParent checks that the opener window still exists before calling postRes; checkAll
      // copies the master box state to every item box.
      out.write("\");\n    else {\n        if (all) {\n            res_ids = \"All\";\n            res_names = \"All\";\n        }\n        returnToParent(res_ids, res_names);\n    }\n    return false;\n}\nfunction returnToParent(res_ids, res_names) {\n    if (!isHere())\n        alert(\"Source window closed. Operation canceled\");\n    else\n        opener.postRes(res_ids, res_names);\n}\n\nfunction checkAll() {\n    var f = document.list_diff_cat_items_form;\n    var cb = f.cb_diff_cat_items;\n    for (var i=0; i<cb.length; i++) {\n        cb[i].checked = f.cb_diff_cat_items_master.checked;\n    }\n}\n</script>\n\n<form method=post name=list_diff_cat_items_form onsubmit='return check_list_diff_cat_items_form()'>\n");
      out.print(ctx.getGUIContext().getLook().startParagraph(subMenu,"Select display option",-1));
      out.write("\n<input type=checkbox name=cb_diff_cat_items_master onclick='checkAll()'>All<br><br>\n");
      // The item boxes are written in the order 1, then 0, so the script's all-ticked test covers
      // exactly these two.
      out.print(createCb(ctx,1));
      out.write("<br>\n");
      out.print(createCb(ctx,0));
      out.write("<br>\n<br>\n");
      out.print(UtilBean.getSubmitButton(ctx,ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON),"list_diff_cat_items_form",true, null));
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
    } 

    catch (Throwable e) {
          // The fallback output is a script that sends the top window to the static error page,
          // passing the user's locale setting, or "" when unset.
          String temp = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(
                                                          UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"),"");
          StringBuffer sb = new StringBuffer ();
          sb.append("<script language=\"JavaScript\">\n");
          sb.append("top.document.location.href = ");
          sb.append("\"");
          sb.append(Tools.getURL(ctx,ResourceList.PAGE_OBJ_STATIC_ERROR));

          sb.append("?locale=");
          sb.append(temp);
          sb.append("\"\n");
          sb.append("</script>\n");
          temp=sb.toString();
          try { 
              // Only exceptions that are not AustinException are logged here.
              if (!(e instanceof AustinException))
                    Logger.getLogger("jsp.footer").error("Not an AustinException",e);
              // When the exception_visible setting is "true" and ctx.isAustin() holds, the stack
              // trace is shown in place of the redirect script.
              if ("true".equals(Configuration.getValue("exception_visible","")) && ctx.isAustin()) {
                  CharArrayWriter   caw = new CharArrayWriter(1000);
                  PrintWriter pw  = new PrintWriter(caw);
                  e.printStackTrace(pw);
                  String stackTrace = caw.toString();
                  temp =  UtilBean.showError(ctx,stackTrace);
                  pw.close();
              }
          }
          catch (Throwable t) {
            // Cannot do anything, so ignore
          }
          finally {
             // Whatever temp holds at this point is printed, even if building the trace failed.
             out.println(temp);
          }
  }
    finally {
  // Performance log and commit db changes
  try {
  // The database context is cleaned before the performance entry is closed and dumped.
  ctx.getDBContext().cleanUp();

  ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
  ctx.getDBContext().useTransaction();
  // The id returned by dump is what the profile link below points to, e.g. "...?profile_id=42".
  int profileId = ctx.getPerfLog().dump();

  try {
    // The profile link appears only when the session holds PERF_POPUP and showPerfPopup is true.
    if ((ctx.getSessionContext().getFromSession("PERF_POPUP") != null) &&
        showPerfPopup)   {

      String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) +
                  "?profile_id="+profileId;
      String link = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",
                        "onClick=\"openTrigoPopupWin(" +
                        "'" +url +"'); return false;\"",  // java script
                        false,
                        null);

      out.println(UtilBean.showResult(ctx,"Profile info for "+profileId+ " ready at "+link));
    }
  }
  catch (Throwable t) {
    // A failure here is logged only, so the commit below still runs.
    Logger.getLogger("jsp.footer").error("Could not display popup",t);
  }


  // Any throwable in this block leads to rollback instead, and cleanUp runs in either case.
  ctx.getDBContext().commit();
  }
  catch (Throwable t) {
  // If anything goes wrong we will rollback
  ctx.getDBContext().rollback();
  t.printStackTrace();
  Logger.getLogger("jsp.footer").error("Performance: rollback",t);
  }
  finally {
   ctx.getDBContext().cleanUp();
  }
  FuzaoThread.unregisterThread();
  }
  // A pending forward set during the request is followed here, after the commit.
  if ((null != ctx) && (null != ctx.getGUIContext()) && ctx.getGUIContext().isJSPForwardSet()) {
 	 StringBuffer postParamters = new StringBuffer("");
 	 HashMap<String,String> forwardParams =  ctx.getGUIContext().getJSPForwardParams();
 	 // The first parameter is prefixed with "?" and the rest with "&". For {a=1, b=2} this gives
 	 // "?a=1&b=2", in HashMap iteration order rather than insertion order.
 	 if ((null != forwardParams) && (forwardParams.size() > 0)) { 
 		int counter = 0;
 		for (Map.Entry<String, String> me:forwardParams.entrySet()) {
 			String argName = me.getKey();
 			String argValue = me.getValue();
 			if (counter == 0) {
 				postParamters.append(new StringBuffer().append("?").append(argName).append("=").append(argValue).append("").toString());
 				
 			} else {
 				postParamters.append(new StringBuffer().append("&").append(argName).append("=").append(argValue).append("").toString());
 			}
 			counter++;
 		}
 	 }
 	// Each UTF-8 byte of the parameter string becomes one ISO-8859-1 character, so "é" turns into
 	// two characters.
 	String jspPage = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(postParamters.toString().getBytes("UTF-8"),"ISO8859-1")).toString();
 	// The forward URL is cleared so that a later request does not forward again.
 	ctx.getGUIContext().setJSPForwardURL(null);
    out.clear();
    pageContext.forward(jspPage);
    return;
  }
  out.write("\n");
  out.write("\n");
  out.write("\n</html>\n");

            }
          catch (Throwable t) {
            // Unflushed output is discarded before the error is passed to the page-exception
            // handling.
            if (out != null && out.getBufferSize() != 0)
              out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
          }
        finally {
 
          while(!subTags.empty()) {
            ((javax.servlet.jsp.tagext.Tag)subTags.pop()).release();
          }


          // The page context is returned to the factory whether the request ended normally, by
          // forward, or by error.
          if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
      }
}
