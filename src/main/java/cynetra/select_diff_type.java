/*
 * Renders a popup page in which the user ticks one or more diff types and sends the chosen ids and
 * labels back to the window that opened it. _jspService gets or creates a session-scoped
 * AustinContext. It forwards users without a valid security context to the login page, and users
 * without view access to the no-privilege page. Otherwise it writes the HTML, the inline
 * JavaScript and four checkboxes built by createCb. Any error becomes a redirect script, and a
 * finally block closes the performance log and database work before a pending JSP forward is
 * issued.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.DiffTypeEnum;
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
import java.util.Iterator;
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

public class select_diff_type extends HttpJspBase {


	/**
	 * Identifies this page for URL lookup, the view-access check, performance labels and the GUI's
	 * current submenu.
	 */
	static int subMenu = ResourceList.PAGE_OBJ_SELECT_DIFF_TYPE;

	static final String cvsHeader =
		"$Header: //depot/dev/release/5_3_2/main/public_html/cynetra/select_diff_type.jsp#2 $";

	static final String cvsTagName = "$Name$";
	
  /**
   * Builds one checkbox for the diff type whose integer value is t. Its value packs the type's db
   * code and localized label as "db|label", which check_list_diff_type_form splits at the first
   * pipe. The same label follows as the visible text.
   */
  public String createCb(AustinContext context, int t) {
    StringBuffer b = new StringBuffer();
    b.append("<input type=checkbox name=cb_diff_type value='");
    b.append(DiffTypeEnum.getEnumFromIntValue(t).db);
    b.append("|");
    b.append(DiffTypeEnum.getEnumFromIntValue(t).toString(context));
    b.append("'>");
    b.append(DiffTypeEnum.getEnumFromIntValue(t).toString(context));
    return b.toString();
  }

  /**
   * Set by the first request while holding the servlet's lock, so _jspx_init runs once before the
   * page serves output.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;
    Stack _jspx_iter_stack = new Stack();


    try {
      if (!_jspx_inited) {
        synchronized (this) {
          // Checked again inside the lock so that two simultaneous first requests do not both run
          // _jspx_init.
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");

  // Gets a page context with a session and an 8192-byte autoflushing buffer; the buffer lets
  // out.clear() discard output written so far before a forward.
  pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
  pageContext.getServletContext();
  pageContext.getServletConfig();
  session = pageContext.getSession();
  out = pageContext.getOut();

 out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Example Corp\n- 5724-I68\n-\n- (C) Copyright Example Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n- {COPYRIGHT-END} -->\n\n");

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

//<USEBEAN id="ctx" class="com.ibm.ccd.common.context.AustinContext" scope="session" />
synchronized (session) {
	// Runs under the session lock so that concurrent requests of one session share a single
	// context instead of each storing its own.
	ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
	if (ctx == null){    
		try {
			ctx = (AustinContext)Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");

		}
		catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {

			throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext" + "", exc);
		}
	  
		pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
	}
}
 out.write("\n<html ");
// Bidi locales get a right-to-left document.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
 out.write(" dir=\"RTL\" ");
}
 out.write(">\n");

  //This is for the jsp to forward the login request to the jsp dispatcher
  HttpServletRequest modifiedRequest = new FuzaoRequest(request);

  // Never changed here, so the profile popup depends only on the PERF_POPUP session entry.
  boolean showProfilePopup = true;

  //Logs the user in from the trigo_login request parameter
  String login = StringUtils.checkString(modifiedRequest.getParameter("trigo_login"), null);

  // Only a request carrying trigo_login re-initializes the context; other requests rely on the
  // state already held in the session.
  if (null != login)
    ctx.initializeContextFromRequest(modifiedRequest);

  if (!ctx.getSecurityContext().isValid()) {

      // The user is sent back here after login only when the page is the secure invoker or the
      // request carried a login. For a request with trigo_login and a still-invalid context, the
      // saved URL is the request URI plus "?" plus its query string.
      boolean needToForwardAfterLogin =
                  ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != login));

    String jspForwardURL = needToForwardAfterLogin
                            ? modifiedRequest.getRequestURI() + "?" + modifiedRequest.getQueryString()
                            : null;
    ctx.getGUIContext().setJSPForwardURL(jspForwardURL);

 out.write("\n");
 // The forward happens before the inner try, so the performance and database finally block does
 // not run on this path; the outer finally still releases the page context.
 out.clear(); pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) +""); return;
  }
  try {

    // Paired with FuzaoThread.unregisterThread in the finally block below.
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

	ctx.getPerfLog().reset();
    // The label must match the one passed to end() in the finally block so that the measured span
    // is closed.
    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

    boolean showException = false;

    // True when the user lacks the "<pageId>__view" action and subMenu is not one of the listed
    // pages that are exempt from the check.
    showException = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
             &&  subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
             && !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view"))
             && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY //when prompt for effective company
             && subMenu != ResourceList.PAGE_OBJ_RENDERER		 //command line renderer
             && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
             && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;

    // Pages flagged as Austin-only are refused unless ctx.isAustin() holds.
    boolean austinOnly = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

    // Help pages are rendered even without access
    if ((showException || austinOnly) && ctx.getPageId(subMenu).indexOf("HELP_") != 0){
        // Marks the context invalid and drops buffered output before forwarding, because a forward
        // needs an uncommitted response.
        ctx.setValid(false);
        out.clear();
        pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
        return;
    }

    ctx.getGUIContext().setCurrentSubMenu(subMenu);

    // Get the company this user belongs to
    ctx.getCompanyId();

 out.write("\n\n");
 out.write("\n");
 out.write("\n <!--i18n_begin by jdoe, 2004-07-17 -->\n ");
 out.write("\n <script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n <!--i18n_end                            -->\n");
 out.write("\n\n<html>\n<head>\n<title>Trigo</title>\n");
 out.print(UtilBean.getHeadFont()); 
 out.write("\n");
 out.write("\n<script src=\"/js/tools.js\"></script>\n");
 out.print(ctx.getGUIContext().getLook().getStyleSheet()); 
 out.write("\n");
 out.print(UtilBean.getAppFont(ctx)); 
 out.write("\n</head>\n<body bgcolor=\"");
 out.print(ctx.getGUIContext().getLook().getMainCellBackGround()); 
 // The script walks every cb_diff_type box. Ids are joined with no separator, and names are joined
 // with ", ". For example, ticked values "a|A" and "c|C" give ids "ac" and names "A, C". No tick
 // shows an error. If every box is ticked, the ids and names are replaced by the all-types db code
 // and the localized "All". It always returns false, so the form never posts.
 out.write("\">\n\n<script language='JavaScript'>\n\nfunction isHere() {\n    if (opener == null || opener.closed)\n        return false;\n    return true;\n}\n\nfunction check_list_diff_type_form() {\n    var f = document.list_diff_type_form;\n    var cb = f.cb_diff_type;\n    var res_ids = \"\";\n    var res_names = \"\";\n    var first = true;\n    var all = true;\n    for (var i=0; i<cb.length; i++) {\n        if (cb[i].checked) {\n            var both = cb[i].value;\n            var diff_typesPipe = both.indexOf('|');\n            var id = both.substring(0, diff_typesPipe);\n            var name = both.substring(diff_typesPipe+1, both.length);\n            if (!first) {\n                res_names += \", \";\n            }\n            res_ids += id;\n            res_names += \"\" + name + \"\";\n            first = false;\n        }\n        else\n            all = false;\n    }\n    if (res_ids == \"\")\n        showError(\"");
 out.print(ctx.getMessage(ResourceList.SEARCH_ERROR_SELECT_ONE_DISPLAY_OPTION).toString()); 
 out.write("\");\n    else {\n        if (all) {\n            res_ids = \"");
 out.print(DiffTypeEnum.ALL_ENUM.db); 
 out.write("\";\n            res_names = \"");
 out.print(ctx.getMessage(ResourceList.SEARCH_INFO_ALL).toString()); 
 out.write("\";\n        }\n        returnToParent(res_ids, res_names);\n    }\n    return false;\n}\nfunction returnToParent(res_ids, res_names) {\n    if (!isHere())\n        alert(\"");
 out.print(ctx.getMessage(ResourceList.SEARCH_ERROR_SOURCE_WINDOW_CLOSED).toString()); 
 // checkAll copies the master box's state to every diff-type box; the form's onsubmit hands
 // control to the script instead of posting.
 out.write("\");\n    else\n        opener.postRes(res_ids, res_names);\n}\n\nfunction checkAll() {\n    var f = document.list_diff_type_form;\n    var cb = f.cb_diff_type;\n    for (var i=0; i<cb.length; i++) {\n        cb[i].checked = f.cb_diff_type_master.checked;\n    }\n}\n</script>\n\n<form method=post name=list_diff_type_form onsubmit='return check_list_diff_type_form()'>\n");
 out.print(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.SEARCH_INFO_SELECT_DISPLAY_OPTION).toString(), -1));
 out.write("\n<input type=checkbox name=cb_diff_type_master onclick='checkAll()'>");
 out.print(ctx.getMessage(ResourceList.SEARCH_INFO_ALL).toString()); 
 out.write("<br><br>\n");
 // Diff types 0 through 3 form the boxes the script's "all" test counts; a type added here is
 // covered by that test automatically.
 out.print(createCb(ctx, 0)); 
 out.write("<br>\n");
 out.print(createCb(ctx, 1)); 
 out.write("<br>\n");
 out.print(createCb(ctx, 2)); 
 out.write("<br>\n");
 out.print(createCb(ctx, 3)); 
 out.write("<br>\n<br>\n");
 out.print(UtilBean.getSubmitButton(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON), "list_diff_type_form", true, null)); 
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
  } catch (Throwable t) {
      // The default error output is a script that moves the top window to the static error page,
      // passing the user's locale setting, or an empty string when none is set.
      String locale = StringUtils.checkString(ctx.getSecurityContext().
        getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
      String script = "<script language=\"JavaScript\">\ntop.document.location.href = \"" +
        Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + locale + "\"\n</script>\n";

            try {
                if (!(t instanceof AustinException))
                    Logger.getLogger("jsp.footer").error("Not an AustinException", t);

                // A stack trace is shown only when the configuration value exception_visible is
                // "true" and ctx.isAustin() holds; the redirect script is then replaced by
                // UtilBean.showError output.
                if ("true".equals(Configuration.getValue("exception_visible", ""))) {
                    if (ctx.isAustin()){
                        CharArrayWriter caw = new CharArrayWriter(1000);
                        PrintWriter pw = new PrintWriter(caw);
                        t.printStackTrace(pw);
                        script = UtilBean.showError(ctx, caw.toString());
                        pw.close();
                    }
                }
            } catch (Throwable t2) {
                //Errors while reporting the error are ignored
            } finally {
                // Runs even if reporting fails, so the client always receives either the redirect
                // script or the error display.
                out.println(script);
            }
  } finally {
	  try {
		// Database work is cleaned up and the timing closed before useTransaction, so the profile
		// dump is written in a transaction that is committed below or rolled back on failure.
		ctx.getDBContext().cleanUp();
		ctx.getPerfLog().end("Page::" +ctx.getPageURL(subMenu));
        ctx.getDBContext().useTransaction();
		int profileId = ctx.getPerfLog().dump();
    try {
      // The popup links the dumped profile id to the profile-analysis page; for profile 42 the URL
      // ends in "?profile_id=42".
      if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && showProfilePopup) {
        String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)+"?profile_id=" + profileId;
        String s = "Profile info for " + profileId + " ready at ";

        String link = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
        s+=link;
        out.println(UtilBean.showResult(ctx, s));
      }
    }catch(Throwable t3)
    {
          // A failure while showing the popup is logged only and does not stop the commit.
          Logger.getLogger("jsp.footer").error("Could not display popup", t3);
    }
		ctx.getDBContext().commit();
	  } catch (Throwable t3) {
		ctx.getDBContext().rollback();
		t3.printStackTrace();
		Logger.getLogger("jsp.footer").error("Performance: rollback", t3 );

	  } finally {
		  // Cleans up on both the commit and rollback paths.
		  ctx.getDBContext().cleanUp();
	  }
    // Ends the thread registration made before the page body.
    FuzaoThread.unregisterThread();
  }

  // Other code may have requested a forward through the GUI context while the page ran; it is
  // issued here after all output and database work.
  if(null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
  {
      // Issue JSPForward
      StringBuffer forwardParamsBuffer = new StringBuffer("");
      HashMap forwardParams = ctx.getGUIContext().getJSPForwardParams();
      if(null != forwardParams && forwardParams.size() > 0)
      {
          Set paramEntries = forwardParams.entrySet();
          int count = 0;
          for(Iterator itr = paramEntries.iterator(); itr.hasNext();)
          {
              Map.Entry me = (Map.Entry)itr.next();
              String theKey = (String)me.getKey();
              String theValue = (String)me.getValue();
              // The first parameter gets "?" and each later one gets "&", so {a=1, b=2} yields
              // "?a=1&b=2", in the map's iteration order.
              if(count == 0)
              {
                  forwardParamsBuffer.append("?" + theKey + "=" + theValue + "");
              }
              else
              {
                  forwardParamsBuffer.append("&" + theKey + "=" + theValue + "");
              }
              count++;
          }
      }

      // The query string's UTF-8 bytes are read back as ISO-8859-1 characters, so each non-ASCII
      // character becomes one character per byte.
      String jspForwardURL = ctx.getGUIContext().getJSPForwardURL() + new String(forwardParamsBuffer.toString().getBytes("UTF-8"), "ISO8859-1");
      // Cleared so the forward does not fire again on a later request in this session.
      ctx.getGUIContext().setJSPForwardURL(null);

 out.clear(); pageContext.forward(jspForwardURL); return;
  }

 out.write("\n");
 out.write("\n");
 out.write("\n</html>\n");
    }
    catch (Throwable t) {
      // Discards partial output before the container's error page takes over.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    }
    finally {
      // Nothing on this page pushes tags, so the loop finds the stack empty.
      while (!_jspx_iter_stack.empty()) {
        ((Tag)_jspx_iter_stack.pop()).release();
      }
      // Releases the page context on every path, including the early returns after forwards.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
