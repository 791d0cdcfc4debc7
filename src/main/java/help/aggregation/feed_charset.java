/*
 * Renders a static help page about choosing a feed's charset, but only after the session's context
 * bean has been checked for a valid login. Each request first gets a page context. It then fetches
 * or creates the session-scoped AustinContext under a lock on the session. An invalid security
 * context forwards to the login page. A valid one registers the thread, starts the performance
 * log, checks page access and writes the HTML. Any error is turned into a redirect script or a
 * stack-trace view. The inner finally always cleans up the DB context, ends the performance log,
 * commits or rolls back, and unregisters the thread. After that, a forward URL stored in the GUI
 * context replaces the output.
 */
package help.aggregation;

import com.ibm.ccd.common.context.AustinContext;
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

import java.beans.Beans;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class feed_charset extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase
{

        /**
         * Resource id of this page; it picks the page URL, the page id for access checks and the
         * performance-log label, and is compared against several special page ids below.
         */
        static int subMenu = ResourceList.HELP_SYSTEM_FEED_CHARSET;
        static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/aggregation/feed_charset.jsp#1 $";
        static final String cvsTagName = "$Name$";

	/**
	 * One-time init flag, checked before and again inside a lock so that concurrent first requests
	 * do not both call _jspx_init.
	 */
	private static boolean _jspx_inited = false;

  /**
   * Has an empty body, so the one-time init step only flips the flag.
   */
  public final void _jspx_init()
        throws org.apache.jasper.runtime.JspException
  {
  }

  public void _jspService(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException
  {
    javax.servlet.jsp.JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;

    javax.servlet.http.HttpSession session = null;
    javax.servlet.jsp.JspWriter out = null;
// Holds tag handlers to release in the outermost finally; nothing is pushed in this page, so that
// loop exits at once.
java.util.Stack _jspx_dependants = new java.util.Stack();
    try {
      if (!_jspx_inited) {
          synchronized (this) {
          if (!_jspx_inited) {
                _jspx_init();
                _jspx_inited = true;
          }
          }
        }
      _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
      // Set before the page context is obtained so that the writer it hands out encodes the output
      // as ISO-8859-1.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Uses no error page, joins the session, and gives an 8192-char buffer with autoflush; the
      // buffering is what lets out.clear() discard output before a later forward.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);

      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      
      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Exemplar\n- 5724-I68\n-\n- (C) Copyright Exemplar Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Exemplar Corp.\n- {COPYRIGHT-END} -->\n\n");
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

   HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");
      out.write("\n\n\n");
com.ibm.ccd.common.context.AustinContext austinContext = null;
// session-scoped context bean, created on first use
synchronized( session ) {
      // Holding the session lock makes concurrent requests of one session share a single context
      // instead of each creating one and overwriting the other.
      austinContext = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute( "ctx", PageContext.SESSION_SCOPE );
      if( austinContext == null ){
        try {
          // A missing class is reported as InstantiationException; any other creation failure is
          // wrapped in a ServletException.
          austinContext = (AustinContext) Beans.instantiate( this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext" );
        } catch (ClassNotFoundException e) {
          throw new InstantiationException( e.getMessage() );
        } catch (Exception e) {
          throw new ServletException( " Cannot create bean of class com.ibm.ccd.common.context.AustinContext", e );
        }
        // Stored in session scope so that later requests in the same session find this context
        // instead of creating a new one.
        pageContext.setAttribute( "ctx", austinContext, PageContext.SESSION_SCOPE );
      }
}

      out.write("\n<html ");
      // For a bidi-region locale the html tag gets dir="RTL"; otherwise it has no dir attribute.
      if( LocaleUtils.isBidiRegion( austinContext.getLocaleContext().getLocale() ) ) { out.write(" dir=\"RTL\" "); }
      out.write(">\n");

      com.ibm.ccd.common.appsvr.current.context.FuzaoRequest req = new com.ibm.ccd.common.appsvr.current.context.FuzaoRequest( request );
      // Because this is true, the profile popup in the finally block depends only on whether the
      // session holds a PERF_POPUP entry.
      boolean performanceLogging = true; // set to true or false to turn on/off popup messages display
      // Empty input is turned into null, so only a non-empty trigo_login parameter makes the
      // context initialise itself from this request.
      String login = com.ibm.ccd.common.util.StringUtils.checkString( req.getParameter( "trigo_login" ), null );

      if( null != login ) {
        austinContext.initializeContextFromRequest( req );
      }

      if( !austinContext.getSecurityContext().isValid() ) {

        String temp;
        // A return URL is kept only for the secure-invoker page or a login attempt; for example,
        // "/p" with query "trigo_login=u" yields "/p?trigo_login=u". Otherwise null is stored.
        if(subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != login) {
          StringBuffer sb = new StringBuffer();
          sb.append( req.getRequestURI() ).append( "?" ).append( req.getQueryString() );
          temp = sb.toString();
        }
        else{
          temp = null;
        }


        austinContext.getGUIContext().setJSPForwardURL(temp);

      
      out.write('\n');

      if (true) {
        // Discards the markup buffered so far, because a forward cannot follow content that was
        // already sent.
        out.clear();
        pageContext.forward(new StringBuffer().append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("").toString());
        return;
      }
      
      
      }
      else {
      try {
        // Pairs with unregisterThread in the finally block; only this valid-login path registers
        // and unregisters the thread.
        FuzaoThread.registerJSP( austinContext.getPageURL(subMenu) );
        austinContext.getPerfLog().reset();
        // The label "Page::" plus the page URL must match the one passed to end() in the finally
        // block, so that both calls close the same entry.
        austinContext.getPerfLog().begin(new StringBuffer().append("Page::").append(austinContext.getPageURL(subMenu)).toString());

        // pages whose id starts with HELP_ are not invalidated by a missing view access

        boolean invalid = (subMenu!=ResourceList.PAGE_OBJ_NO_PRIVILEGE)&&(subMenu!=ResourceList.PAGE_OBJ_SIGN_OUT)&&(!austinContext.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(austinContext.getPageId(subMenu)).append("__view").toString())))&&(subMenu!=ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)&&(subMenu!=ResourceList.PAGE_OBJ_RENDERER) && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);
        // The access check requires the "<pageId>__view" action unless the page is one of the
        // listed exempt ids; this second flag is true for an Austin-only page when the context is
        // not Austin.
        boolean intellectualInvalid = austinContext.getPageAustinOnlyFlag(subMenu)&&(!austinContext.isAustin());

        if ((invalid||(intellectualInvalid))&&(austinContext.getPageId(subMenu).indexOf("HELP_")!=0)) {
          // Only marks the context invalid; the help content below is still written in this
          // request.
          austinContext.setValid(false);
        }

        austinContext.getGUIContext().setCurrentSubMenu(subMenu);

        austinContext.getCompanyId();

      out.write("\n\n");
      out.write('\n');
      out.write('\n');
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // The localised intro heading is inserted between the static header markup.
      out.print(austinContext.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      // This search form sits inside an HTML comment, so its URL is emitted but the browser shows
      // no form.
      out.print(HelpTools.getURL(austinContext, ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      // Fixed help text; it uses no request data or context values.
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><p>Selecting a Feed's Charset</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n    <p>In order for Zentrix to correctly interpret the character data it receives through a Feed, a charset for it must be specified.</p>\n\n      <p>\n      Character data that is loaded through a feed can be represented using various different character encodings, better known as <i>charsets</i>. The characters\n      of a particular language can encoded using one or more different charsets and a particular charset can be used to encode characters of\n      one or more languages. English character data is usally encoded using either the <tt>ASCII</tt> charset or the <tt>ISO-LATIN-1 (ISO-8859-1)</tt>\n      charset. The latter, also know as Extended ASCII, can be used to encode most western european dialects, and is selected by default by Zentrix.<p>\n      Note that Zentrix support numerous other charsets such as <tt>SJIS</tt> (Japanese) or <tt>ISO8859_5</tt> (Cyrillic) as well as Unicode through which the\n      vast majority characters used by contemporary languages can be encoded.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write("\n\n\n\n            <p>&nbsp;</p>\n");
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write("\n\n");
      out.write('\n');

  }
  catch (Throwable t) {
    // Reads the user's locale setting, defaulting to an empty string, so that the error page URL
    // always ends with a locale parameter.
    String locale = StringUtils.checkString( austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "" );
    // The default error output is a script that sends the top window to the static error page.
    String formName = new StringBuffer().append("<script language=\"JavaScript\">\ntop.document.location.href = \"" ).append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR)).append("?locale=").append(locale).append("\"\n").append("</script>\n").toString();
    try {
      if (!(t instanceof AustinException)) Logger.getLogger("jsp.footer").error("Not an AustinException", t);
      // The stack trace replaces the redirect only when the configuration value exception_visible
      // is exactly "true" and the context is Austin.
      if ("true".equals(Configuration.getValue("exception_visible", "")) && austinContext.isAustin()) {
        java.io.CharArrayWriter caw = new java.io.CharArrayWriter(1000);
        java.io.PrintWriter writer = new java.io.PrintWriter(caw);
        t.printStackTrace(writer);
        formName = UtilBean.showError(austinContext, caw.toString());
        writer.close();
      }
    }
    catch (Throwable te) {}
    finally {
      out.println(formName);
    }
    }
  finally {
    try {
            // Cleans up the DB context before the performance entry is closed and the transaction
            // is reused for the profile dump.
            austinContext.getDBContext().cleanUp();
            austinContext.getPerfLog().end(new StringBuffer().append("Page::").append(austinContext.getPageURL(subMenu)).toString());
            austinContext.getDBContext().useTransaction();

           // The id returned by the dump becomes the profile_id parameter of the popup link.
           int profileId = austinContext.getPerfLog().dump();
           try {

           if(austinContext.getSessionContext().getFromSession("PERF_POPUP")!=null) {

             if (performanceLogging) {
               String uri = Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)+"?profile_id="+profileId;
               String msg = UtilBean.getSubmitButtonJS(austinContext, "<b><u> Page Profile </u></b>", new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(uri).append("'); return false;\"").toString(), false, null);
               // The profile link appears in the page only when PERF_POPUP is in the session;
               // errors while building it are logged and do not stop the commit.
               out.println( UtilBean.showResult(austinContext, new StringBuffer().append("Profile info for ").append(profileId).append(" ready at ").append(msg).toString()));
            }
            }

           }catch(Throwable th) {
                 Logger.getLogger("jsp.footer").error("Could not display popup",th);
           }

      // Commits after the profile dump; any throwable above it rolls back instead, and cleanUp
      // runs in both cases.
      austinContext.getDBContext().commit();
    }
    catch (Throwable ex) {
      austinContext.getDBContext().rollback();
        ex.printStackTrace();
      Logger.getLogger("jsp.footer").error("Performance: rollback", ex);
    }
    finally {
        
      austinContext.getDBContext().cleanUp();
    }

    FuzaoThread.unregisterThread();
  }

      }

    // A forward URL set in the GUI context during rendering overrides the page just written.
    if(austinContext!=null){
        if(austinContext.getGUIContext()!=null){
            if(austinContext.getGUIContext().isJSPForwardSet()){
                String message="";
                StringBuffer parameters=new StringBuffer("");
                int count=0;
                HashMap jspForwardParams=austinContext.getGUIContext().getJSPForwardParams();
                
                // Builds a query string in map iteration order, with "?" before the first entry
                // and "&" before the rest; for example, {a=1, b=2} gives "?a=1&b=2".
                if(null!=jspForwardParams && jspForwardParams.size()>0){
                    for(Iterator it=jspForwardParams.entrySet().iterator();it.hasNext();){
                        Map.Entry entry=(Map.Entry)it.next();
                        String key=(String)entry.getKey();
                        String value=(String)entry.getValue();
                        if(count==0){
                            parameters.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
                        }
                        else{
                            parameters.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
                        }
                        count++;
                    }
                }
                // Re-reads the UTF-8 bytes as ISO8859-1, so a non-ASCII character becomes one char
                // per byte; for example, "é" becomes the two chars "Ã©".
                message=new StringBuffer().append(austinContext.getGUIContext().getJSPForwardURL()).append(new String(parameters.toString().getBytes( "UTF-8" ),"ISO8859-1")).toString();
                // Clearing the stored URL keeps the next request of this session from forwarding
                // again.
                austinContext.getGUIContext().setJSPForwardURL(null);
                out.clear();
                pageContext.forward(message);
                return;
            }
        }
    }

      out.write('\n');
      out.write('\n');
      out.write('\n');
    } catch (Throwable t) {
      // Drops any partial output before the container's page-exception handling takes over.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    }
    finally {
           while (!_jspx_dependants.empty()) {
               ((Tag) _jspx_dependants.pop()).release();
           }
      // Runs on every exit, including the forward returns, so the page context is always handed
      // back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
  }
}
