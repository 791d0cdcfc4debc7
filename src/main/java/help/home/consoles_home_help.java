/*
 * Serves a static help page about consoles. Each request fetches or creates the session's context
 * bean, writes the page head, and sends users whose security context is invalid to the login page.
 * Otherwise it renders the help body inside a performance-log timing. A failure while rendering is
 * replaced by a script that sends the top window to the static error page, or by a stack trace
 * when configuration allows it. Afterwards the performance log is stored in a database
 * transaction, and a forward URL left pending in the GUI context clears the output and forwards
 * there with its stored parameters appended.
 */
package help.home;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.help.HelpTools;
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

public class consoles_home_help extends HttpJspBase
{
    /**
     * Drives the access check, the performance-log key, the thread registration and the current
     * sub-menu recorded in the GUI context, so every per-page lookup below keys on this one value.
     */
    static int subMenu = ResourceList.HELP_SYSTEM_CONSOLES; //consoles

    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/home/consoles_home_help.jsp#1 $";
    static final String cvsTagName = "$Name$";

    /**
     * Runs once per class, before the first request is served.
     */
    public final void _jspx_init() throws JspException {
    }

	/**
	 * Set after the one call to _jspx_init, so later requests skip the synchronized block.
	 */
	private static boolean _jspx_inited = false;

    /**
     * Outer try releases the page context in all cases; the inner branches either forward to
     * login, render the page with performance logging, or forward to a pending URL.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        				throws java.io.IOException, ServletException 
    {
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;
    // Any tag left on this stack is released in the outer finally.
    Stack _jspx_iHelperTagPool = new Stack();

	    
        try {
            // Checked again inside the lock so two first requests racing here run _jspx_init only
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
            // Set before the page context is taken so the page writer uses ISO-8859-1.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Buffered 8192-char writer with autoflush; the out.clear() calls before each forward
            // rely on the short head written so far still being in this buffer.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write("\n\n");
out.write('\n');
out.write("\n\n\n");
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write("\n\n");
// Sets the HTML response headers through HTTPUtils before any body reaches the client.
HTTPUtils.setHttpServletResponseHeadersForHTML(response);
out.write("\n\n");
out.write("\n\n\n");
 com.ibm.ccd.common.context.AustinContext ctx;
        // Locking on the session stops two concurrent requests of one session from each creating a
        // context bean and overwriting the other's.
        synchronized (session) {;

  ctx         = (com.ibm.ccd.common.context.AustinContext) _jspx_page_context.getAttribute("ctx", PageContext.SESSION_SCOPE);
  if (ctx == null){
    java.lang.String __jspx_bean_className = "com.ibm.ccd.common.context.AustinContext";
    try {
      // Creates the bean with this page's class loader; a missing class becomes
      // InstantiationException, any other failure a ServletException, and the new bean is stored
      // in session scope for later requests.
      ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), __jspx_bean_className);
    } catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
    } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + __jspx_bean_className, exc);
    }
    _jspx_page_context.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
  }
        }
out.write("\n<html ");

    // Right-to-left locales get dir="RTL" on the html element.
    if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
        out.write(" dir=\"RTL\" ");
    }

out.write(">\n");

HttpServletRequest fuzaoRequest = new FuzaoRequest(request);
// trigo: if we arrive from the trigo_login redirect page, the context is initialized from the request.
// The guiCollector flag enables the performance profile popup at the end of the page.
boolean guiCollector = true;
// When trigo_login is present, the context is filled from the request before the validity check,
// so the same request can pass as logged in.
String trigoLogin = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null);
if (null!=trigoLogin) {
	ctx.initializeContextFromRequest(fuzaoRequest);
}
// Stores where login should return: the full URI and query for the secure-invoker page or a
// trigo_login request, e.g. /p.jsp?trigo_login=x gives "/p.jsp?trigo_login=x"; otherwise null,
// which clears any earlier stored URL.
if (!ctx.getSecurityContext().isValid())
{
  String jspForwardURL ;
  if(subMenu==ResourceList.PAGE_OBJ_SECURE_INVOKER ||  (null != trigoLogin) ) 
  {
      jspForwardURL = fuzaoRequest.getRequestURI()+"?"+fuzaoRequest.getQueryString();
  }
  else
  {
      jspForwardURL = null;
  }
  ctx.getGUIContext().setJSPForwardURL(jspForwardURL);
  
  out.write('\n');
  // Discards the buffered head so the forwarded login page is sent alone; forwarding after the
  // response is committed throws IllegalStateException.
  out.clear(); 
	pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
 
}
else
{
  try {
    // Registers this thread under the page URL; the finally block below unregisters it.
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
    // Reset then begin; the end call in the finally block uses the same "Page::" key string.
    ctx.getPerfLog().reset();
    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

    // Pages for no-privilege and sign-out are never denied; the remaining pages are denied only
    // when the user lacks the "<pageId>__view" action and the page is not one of the
    // always-visible ones.
    boolean denied = subMenu!=ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu!=ResourceList.PAGE_OBJ_SIGN_OUT &&
                  (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view")) &&
                   /* make a special page to be always visible */
                    subMenu!=ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
                    subMenu!=ResourceList.PAGE_OBJ_RENDERER &&
                    subMenu!=ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
                    subMenu!=ResourceList.PAGE_OBJ_SIGN_OUT);

    // Pages flagged as Austin-only are also denied when the context is not Austin.
    denied = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin()) || denied;

    // Page IDs starting with "HELP_" keep the context valid even when denied; indexOf returns 0
    // only for that prefix.
    if (denied && ctx.getPageId(subMenu).indexOf("HELP_")!=0)
    {
      ctx.setValid(false);
    }
    ctx.getGUIContext().setCurrentSubMenu(subMenu);
    ctx.getCompanyId();

    out.write("\n\n");
    out.write("\n");
    out.write("\n");
    // search_text submits the form only with a non-empty keyword, upper-casing it first; otherwise
    // it alerts.
    out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n");
    out.write("      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
    // Heading text comes from the locale's message resources.
    out.print( ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString() );
    out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
    // Search form action resolves through HelpTools to the help search page.
    out.print( HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH ) );
    out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
    // Static body text of the consoles help topic.
    out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><p>What can I do with the Consoles in Trigo?</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\n\tTrigo uses the concept of Consoles throughout the application. As is explained further\nin many parts of this help system, a console allows to configure and save actions that are often repeated,\nhence providing the possibility to perform complex operations with the single click of the mouse.\nThis concept will be explained in details in the Aggregation and Syndication sections, and is\nadditionally used in the Order Gateway section.\n<br>\n<br>\nThe Consoles link on the home page allows quick access to all consoles of the application.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n\n\n");
    out.write("\n            <p>&nbsp;</p>\n");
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
    out.write("\n");
  }
  catch (Throwable t) {
      // Locale falls back to "" when the user setting is absent; it is passed to the static error
      // page, and the script replaces the top window's location.
      String localeStr = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
      String localStr = "<script language=\"JavaScript\">\n"
                        + "top.document.location.href = \""
                        + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)
                        + "?locale=" + localeStr + "\"\n"
                        + "</script>\n";
      
      try
      {
        // AustinException is left unlogged; any other throwable is logged with its trace.
        if (!(t instanceof AustinException))
        {
            Logger.getLogger("jsp.footer").error("Not an AustinException", t);
        }
        // Only when exception_visible is exactly "true" and the context is Austin is the redirect
        // replaced by the formatted stack trace.
        String exceptionVisible = Configuration.getValue("exception_visible", "");
        if ("true".equals(exceptionVisible) && ctx.isAustin())
        {
            CharArrayWriter str = new CharArrayWriter(1000);
            PrintWriter pw = new PrintWriter(str);
            t.printStackTrace(pw);
            localStr = UtilBean.showError(ctx, str.toString());
            pw.close();
        }
      }
      catch(Throwable tc)
      {
      } finally
      {
        // Runs even if building the message failed, so the redirect script or error text is always
        // attempted.
        out.println(localStr);
      }
    }
    finally {
      // Order matters: release DB resources, close the timing, open a transaction, dump the log to
      // get its profile id, then commit; any failure rolls back, and cleanUp runs again in
      // finally.
      try{
         ctx.getDBContext().cleanUp();
         ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
         ctx.getDBContext().useTransaction();
         int perf_id = ctx.getPerfLog().dump();
         try
         {
            // The popup needs the PERF_POPUP session entry; guiCollector stays true in this page.
            if (ctx.getSessionContext().getFromSession("PERF_POPUP")!=null && guiCollector)
            {
              // With perf_id 42 the link is the profile analysis URL plus "?profile_id=42".
              String urls = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + perf_id;
              String button = UtilBean.getSubmitButtonJS(ctx,"<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('"+urls+"'); return false;\"", false,  null);
              out.println(UtilBean.showResult(ctx,"Profile info for " + perf_id + " ready at " + button));
            }
         }
         catch(Throwable t)
         {
            // A popup failure is logged only, so the commit below still runs.
            Logger.getLogger("jsp.footer").error("Could not display popup", t);
         }
         ctx.getDBContext().commit();
        
      } catch (Throwable t) {
         ctx.getDBContext().rollback();
         t.printStackTrace();
         Logger.getLogger("jsp.footer").error("Performance: rollback", t);
      } finally
      {
        ctx.getDBContext().cleanUp();
      }
      
      FuzaoThread.unregisterThread();
    }
  // A forward set during rendering overrides the output: its parameters are appended in HashMap
  // iteration order, e.g. {a=1, b=2} may give "?a=1&b=2".
  if(null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
	{
        StringBuffer str = new StringBuffer("");
        HashMap parms = ctx.getGUIContext().getJSPForwardParams();
        if(null != parms && parms.size() > 0)
        {
          int i = 0;
          Iterator it = (parms.entrySet()).iterator();
          String key = null;
          String value = null;          
          while (it.hasNext()) 
          {
            Map.Entry pairs = (Map.Entry)it.next();
            key = (String)pairs.getKey();
            value = (String)pairs.getValue();
            if(i == 0)
            {
              str.append("?" + key + "=" + value + "");
            }
            else
            {
              str.append("&" + key + "=" + value + "");
            }
            i++;
          }
        }
        
        // Each UTF-8 byte of the query becomes one ISO-8859-1 char, e.g. "é" (bytes C3 A9) becomes
        // "Ã©".
        String jspForwardURL = ctx.getGUIContext().getJSPForwardURL() + (new String((str.toString()).getBytes("UTF-8"), "ISO8859-1"));
        // Cleared so the next request does not forward again.
        ctx.getGUIContext().setJSPForwardURL(null);
        out.clear();
        
        pageContext.forward(jspForwardURL);
        return;
 	}


      out.write("\n");
      out.write("\n");
      out.write("\n");
} } catch(Throwable th) {
    // Drops buffered output, when there is a buffer, before the page-exception handler writes its
    // own response.
    if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(th);
} finally {
  // Pops and releases each pooled tag, then returns the page context to the factory.
  while (!_jspx_iHelperTagPool.empty()) {
    Object _jspx_tag = _jspx_iHelperTagPool.pop();
    ((Tag) _jspx_tag).release();
  }
  if (_jspxFactory != null)
    _jspxFactory.releasePageContext(pageContext);
}    
}

 }
