/*
 * Renders a popup that lists the company's distribution groups and single distributions as
 * checkboxes, and hands the checked ids and names back to the opener window through client-side
 * script. The service method first makes sure a session-scoped context exists. It then validates
 * the login and page access, forwarding to the login or no-privilege page when either check fails,
 * and only after that writes the HTML. Failures while writing the body become a redirect to a
 * static error page or a stack-trace display. A finally block closes the performance log, commits
 * or rolls back the DB context and unregisters the thread. Any pending forward stored in the GUI
 * context is honored afterwards, exactly once.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.LocModeEnum;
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
import com.ibm.ccd.connectivity.common.Distribution;
import com.ibm.ccd.connectivity.common.DistributionGroup;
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

public class select_distribution extends HttpJspBase
{
  /**
   * Page identifier that drives every page-specific lookup below: the page URL, the page id used
   * for access checks, the Austin-only flag and the performance log label.
   */
  static int subMenu = ResourceList.PAGE_OBJ_SELECT_DISTRIBUTION;
  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/cynetra/select_distribution.jsp#2 $";
  static final String cvsTagName = "$Name$";
  /**
   * Checked twice around a lock on this instance so _jspx_init runs only once; the flag stays set
   * for the life of the class.
   */
  private static boolean _jspx_inited = false;

  /**
   * String.valueOf turns a null argument into the text "null" instead of failing. Single quotes
   * are escaped because the values land inside single-quoted value attributes. For example, A&B's
   * becomes A&amp;B&#39;s, and the browser decodes it back before the script reads it.
   */
  private static String escapeHtml(Object value)
  {
    String s = String.valueOf(value);
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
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

  public final void _jspx_init()
  throws JspException
  {
  }
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;
    Stack tagStack = new Stack();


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
      // Output is buffered (8192 characters, autoflush on) with a session, so the later
      // out.clear() calls can discard written text before a forward.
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

  // http headers for HTML
  HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");
      out.write("\n\n\n");

  // Reload a copy of AustinContext if expired
  // creation is synchronized on the session

Object ctx_local = null;
boolean flush = false;
AustinContext ctx = null;
// Locking on the session keeps two concurrent requests of the same session from each creating and
// storing their own context.
synchronized (session) {
   ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);

  if (ctx == null){
    flush = true;

    try {
      ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
    }
    catch (ClassNotFoundException exc) {
      // Both instantiation failures leave this method as exceptions that the outermost catch hands
      // to handlePageException.
      throw new InstantiationException(exc.getMessage());
    }
    catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);}

    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
  }
}

      out.write("\n<html ");
     // Bidirectional locales get dir="RTL" on the html element; the same test is repeated for the
     // second html tag written later.
     if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
									{out.write(" dir=\"RTL\" ");}
}
      out.write(">\n");

  // html header

  HttpServletRequest fuzaoRequest = new FuzaoRequest(request);

  boolean doProfiling = true;

  // possibly a forward from a login attempt - valid this request in this case
  String bCookieLogin = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null);

  // Only a request carrying the trigo_login parameter refreshes the context from the request;
  // other requests rely on the state already in the session.
  if (null != bCookieLogin)
  {
	ctx.initializeContextFromRequest(fuzaoRequest);
  }

  // Not valid, send the user to the login page
  if (ctx.getSecurityContext().isValid() == false)
  {
	    // The return target is remembered only for the secure-invoker page or a login forward;
	    // otherwise null is stored, so there is no return target after login.
	    String targetURI = null;

		// remember where to return after login
		if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER ||
		    null != bCookieLogin)
		{
			targetURI = fuzaoRequest.getRequestURI() + "?" + fuzaoRequest.getQueryString();
		}

		ctx.getGUIContext().setJSPForwardURL(targetURI);
        out.write("\n");
        // Buffered page output is dropped so the forward starts from an empty response. This
        // return happens before profiling is set up, so the cleanup finally below does not run.
        out.clear();
        pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)+ "" );
        return;
  }

  // Configure profiling

  try {

    // Register the current page with this thread
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

    // Reset clears earlier entries before begin; the matching end call in the finally below uses
    // the same label.
    ctx.getPerfLog().reset();

    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

    boolean noAccess = false;
    // The view privilege is tested as the page id plus __view; the no-privilege, sign-out,
    // effective-company, renderer and workflow-step pages skip that test.
    if (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
        subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
        !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")) &&
        subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
        subMenu != ResourceList.PAGE_OBJ_RENDERER &&
        subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
        subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) {
      noAccess = true;
    }

    boolean requiresaustin = ctx.getPageAustinOnlyFlag(subMenu);

    //Check for Austin page access
    boolean austinDenied = requiresaustin && (! ctx.isAustin());

    // ignore help pages access
    if ((noAccess || austinDenied) && ctx.getPageId(subMenu).indexOf("HELP_") != 0){
      ctx.setValid(false);
      out.clear();
      pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
      return;
    }
    ctx.getGUIContext().setCurrentSubMenu(subMenu);
    ctx.getCompanyId();

      out.write("\n\n");
  
    
      out.write("\n");
      out.write("\n<!--i18n_begin by jdoe, 2004-07-17 -->\n");
  // jsp javascript include

      out.write("\n <script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n");
      out.write("<!--i18n_end                            -->\n");
      out.write("<html ");
     if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
									{out.write(" dir=\"RTL\" ");}
}
      out.write(">\n");
      out.write("<head>\n");
      out.write("<title>Trigo</title>\n");
      out.print( UtilBean.getHeadFont() );
      out.write("\n");
      out.write("<script src=\"/js/tools.js\"></script>\n");
      out.print( ctx.getGUIContext().getLook().getStyleSheet() );
      out.write("\n");
      out.print( UtilBean.getAppFont( ctx ) );
      out.write("\n");
      out.write("</head>\n");
      out.write("<body bgcolor=\"");
      out.print( ctx.getGUIContext().getLook().getMainCellBackGround() );
      out.write("\">\n");
      // check_list_dist_form splits each checked value at its first pipe into id and name. For
      // example, G12|Sales and 7|Ops give ids G12,7 and names 'Sales','Ops'. When the master box
      // is checked, only the names are replaced by the localized "all" text; the ids stay as
      // collected. Returning false keeps the form from posting.
      out.write("<script language='JavaScript'>\n\n");
      out.write("function isHere() {\n");
      out.write("    if (opener == null || opener.closed)\n");
      out.write("        return false;\n");
      out.write("    return true;\n");
      out.write("}\n\n");
      out.write("function check_list_dist_form() {\n");
      out.write("    var f = document.list_dist_form;\n");
      out.write("    var res_ids = \"\";\n");
      out.write("    var res_names = \"\";\n");
      out.write("    var first = true;\n\n");
      out.write("    var lst = f.elements;\n");
      out.write("    for (var i=0; i<lst.length; i++) {\n");
      out.write("        if ((lst[i].name == 'cb_dist') && (lst[i].checked)) {\n");
      out.write("            var both = lst[i].value;\n");
      out.write("            var posPipe = both.indexOf('|');\n");
      out.write("            var id = both.substring(0, posPipe);\n");
      out.write("            var name = both.substring(posPipe+1, both.length);\n");
      out.write("            if (!first) {\n");
      out.write("                res_ids += \",\";\n");
      out.write("                res_names += \",\";\n");
      out.write("            }\n");
      out.write("            res_ids += \"\" + id + \"\";\n");
      out.write("            res_names += \"'\" + name + \"'\";\n");
      out.write("            first = false;\n");
      out.write("        }\n");
      out.write("    }\n");
      out.write("    if (f.cb_dist_master.checked)\n");
      out.write("        res_names = '");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_ALL).toString());
      out.write("';\n");
      out.write("    returnToParent(res_ids, res_names);\n");
      out.write("    return false;\n");
      out.write("}\n\n");
      // If the opener window is gone, the user gets an alert and the selection is dropped instead
      // of calling postRes.
      out.write("function returnToParent(res_ids, res_names) {\n");
      out.write("    if (!isHere())\n");
      out.write("        alert(\"");
      out.print(ctx.getMessage(ResourceList.SEARCH_ERROR_SOURCE_WINDOW_CLOSED).toString());
      out.write("\");\n");
      out.write("    else\n");
      out.write("        opener.postRes(res_ids, res_names);\n");
      out.write("}\n\n");
      // Sets every cb_dist checkbox to the master checkbox's state; the master box itself is not
      // named cb_dist, so it is left untouched.
      out.write("function checkAll() {\n");
      out.write("    var f = document.list_dist_form;\n");
      out.write("    var u = f.elements;\n");
      out.write("    for (var i=0; i<u.length; i++) {\n");
      out.write("        if (u[i].name == 'cb_dist')\n");
      out.write("            u[i].checked = f.cb_dist_master.checked;\n");
      out.write("    }\n");
      out.write("}\n\n");
      out.write("</script>\n\n");
      out.write("<form method=post name=list_dist_form onsubmit='return check_list_dist_form()'>\n");
      out.print( ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.SEARCH_INFO_SELECT_DISTRIBUTION).toString(),-1) );
      out.write("\n");
      out.write("<input type=checkbox name=cb_dist_master onclick='checkAll()'>");
      out.print(ctx.getMessage(ResourceList.SEARCH_INFO_ALL).toString());
      out.write("<br><br>\n\n");
      out.write("    ");

        // List distribution groups
        DistributionGroup dArr[] = DistributionGroup.getByCompany(ctx);
        // Group values carry a leading G before the id, so in the returned id list groups are told
        // apart from single distributions, whose ids have no prefix.
        if (dArr != null) {
            for (int i=0; i<dArr.length; i++) {
                DistributionGroup d = dArr[i];
                out.println("<input type=checkbox name=cb_dist value='G" + escapeHtml(d.getDistributionGroupId()) + "|" + escapeHtml(d.getDistributionGroupName()) + "'>" +
                            "<img src='/images/newlook/distribution_group_icon.gif' border=0 align=center>" +
                            "<b>" + escapeHtml(d.getDistributionGroupName()) + "</b><br>");
            }
        }
        // List distributions (recipients), skipping incoming FTP ones
        Distribution distArr[] = Distribution.getByCompany(ctx, ctx.getSecurityContext().getEffCmpId());
        if (distArr != null) {
            for (int i=0; i<distArr.length; i++) {
                Distribution d = distArr[i];
                // Distributions whose type equals the incoming-FTP database code are left out of
                // the list.
                if (!d.getDistributionType().equals(LocModeEnum.INCOMING_FTP_ENUM.db))
                    out.println("<input type=checkbox name=cb_dist value='" + escapeHtml(d.getDistributionId()) + "|" + escapeHtml(d.getDistributionName()) + "'>" +
                                "<img src='/images/newlook/distribution_single_icon.gif' border=0 align=center> " +
                                escapeHtml(d.getDistributionName()) + "<br>");
            }
        }

      out.write("\n\n<br>\n");
      out.print( UtilBean.getSubmitButton(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON), "list_dist_form", true, null) );
      out.write("\n");
      out.print( ctx.getGUIContext().getLook().endParagraph() );
      out.write("\n");
      out.write("</form>\n");
      out.write("</body>\n");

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

    // Log the exception

    // Find language to redirect to static-error with locale info
    String lang =  StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
    // This redirect to the static error page, carrying the user's locale setting (empty when
    // unset), is the default error output.
    String staticError =  "<script language=\"JavaScript\">" + "\n" +
                          "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)  + "?" + "locale=" + lang + "\"" + "\n" +
                          "</script>" + "\n";
    try {

      // Exceptions that are not AustinException are logged here as errors under the jsp.footer
      // logger.
      if (!(e instanceof AustinException)) {

        // An exception that did not go through our error handling mechanisms
        Logger log = Logger.getLogger("jsp.footer");
        log.error("Not an AustinException", e);
      }

      // Only when the exception_visible setting is exactly "true" and the context reports isAustin
      // is the redirect replaced by a page showing the full stack trace.
      if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
        CharArrayWriter chr = new CharArrayWriter(1000);
        PrintWriter ptr = new PrintWriter(chr);
        e.printStackTrace(ptr);
        staticError =  UtilBean.showError(ctx, chr.toString());
        ptr.close();
      }
    }
    catch (Throwable th) {

      // ignored, the error output below is still written
    }
    finally {

      // write the error redirect or the stack trace
      out.println(staticError);
    }
  }
  finally {

    // Check that connection etc. are released
    try {

      // ensure that DBContext is closed down
      ctx.getDBContext().cleanUp();
      ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
      // make sure there is a transaction
      ctx.getDBContext().useTransaction();
      // The performance log is written out after useTransaction so that a transaction is open for
      // it. The returned id is what the optional profile link below points to.
      int profile_id = ctx.getPerfLog().dump();
      try {
        // The profile popup link appears only when PERF_POPUP is stored in the session. A failure
        // here is logged and does not undo the commit that follows.
        if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && doProfiling) {
          String profileURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profile_id;
          String link = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + profileURL + "'); return false;\"", false, null);
          out.println(UtilBean.showResult(ctx, "Profile info for " + profile_id + " ready at " + link));
        }
      } catch (Throwable ex){
        Logger.getLogger("jsp.footer").error("Could not display popup", ex);
      }
      ctx.getDBContext().commit();
    }
    catch (Throwable e) {

      // If anything goes wrong, roll back
      ctx.getDBContext().rollback();
      // After rollback the error is printed and logged, but the page output is not changed.
      e.printStackTrace();
      Logger.getLogger("jsp.footer").error("Performance: rollback", e);
    }
    finally {

      // Cleanup runs again whether commit or rollback happened, so the DB context is released on
      // every path through this block.
      ctx.getDBContext().cleanUp();
    }


    // Undoes the registerJSP call made at the start of the profiled section.
    FuzaoThread.unregisterThread();
  }


  // just in case there was a forward set in the request, see if the forward is still required
  if ((null != ctx) && (null != ctx.getGUIContext()) && ctx.getGUIContext().isJSPForwardSet())
  {
	  // Builds the query suffix: the first parameter gets ? and the rest get &. Keys and values
	  // are appended without URL encoding, and HashMap gives no fixed order. For example, {a=1,
	  // b=2} can yield ?a=1&b=2 or ?b=2&a=1.
	  StringBuffer sbParamList = new StringBuffer("");
	  HashMap hmParams = ctx.getGUIContext().getJSPForwardParams();
	  if ((null != hmParams) && (hmParams.size() > 0))
	  {
		  int i = 0;
		  Iterator it = hmParams.entrySet().iterator();
		  while (it.hasNext())
		  {
		    Map.Entry pairs = (Map.Entry)it.next();
			String strParam = (String)pairs.getKey();
			String strValue = (String)pairs.getValue();
			if (i==0)
			{
				sbParamList.append("?");
				sbParamList.append(strParam);
				sbParamList.append("=");
				sbParamList.append(strValue);
				sbParamList.append("");
				i ++;
			}
			else
			{
			  	sbParamList.append("&");
				sbParamList.append(strParam);
				sbParamList.append("=");
				sbParamList.append(strValue);
				sbParamList.append("");
			}
		  }
	  }

	  // clear the forward URL so the forward is done only once
	  String strForwardURL = ctx.getGUIContext().getJSPForwardURL() + new String(sbParamList.toString().getBytes("UTF-8"), "ISO8859-1");
	  // Clearing the URL makes a later request that reaches this block skip the forward.
	  ctx.getGUIContext().setJSPForwardURL(null);
      out.clear();
      pageContext.forward(strForwardURL );
  	  return;

  }

      out.write("\n");
      out.write("\n");
      out.write("\n</html>\n");
    } catch (Throwable t) {
        // Buffered output is discarded only when a buffer exists, then the container's error
        // handling takes over.
        if (out != null && out.getBufferSize() != 0) 
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!tagStack.empty()) ((Tag)tagStack.pop()).release();
      // Releasing the page context returns it to the factory; this is skipped if the factory was
      // never obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
