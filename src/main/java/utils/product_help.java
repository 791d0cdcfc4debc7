/*
 * Serves the HTML for a help console page. On each request it gets a page context from the default
 * JSP factory, makes sure the session holds a context bean under the key "ctx", and then writes
 * fixed markup and script to the page writer. The steps run in a fixed order: one-time init,
 * factory lookup, content type, page context and writer, bean, then markup. Any throwable clears
 * unflushed output and goes to the page context's exception handling. The finally block releases
 * tags and hands the page context back to the factory.
 */
package utils;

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

public class product_help extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase 
{
  public product_help( )
  {
  }
  
  /**
   * Constants holding version-control keyword text; nothing in this class reads them, so they do
   * not change the output.
   */
  static final String cvsHeader=
    "$Header: //depot/dev/release/5_3_2/main/public_html/utils/product_help.jsp#1 $";
  static final String cvsTagName=
    "$Name$";

  /**
   * Empty hook that _jspService calls once, before the first request it handles.
   */
  public final void _jspx_init()
    throws org.apache.jasper.runtime.JspException
  {
  }
  /**
   * Set true after _jspx_init has run, so later requests skip the synchronized block.
   */
  private static boolean _jspx_inited = false;

  /**
   * Builds the whole response in one pass; the page context it obtains is released in the finally
   * block whether or not writing succeeds.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
    throws java.io.IOException, ServletException
  {

    // These start as null so the catch and finally blocks can test which of them were obtained
    // before a failure.
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    java.lang.Object page = this;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    // Any tags left on this stack are popped and released in the finally block.
    Stack _jspx_tagStack = new Stack();
    try 
    {
    try {
    // The first test avoids taking the lock on every request, and the second, under the lock, lets
    // only one thread run _jspx_init.
    if (_jspx_inited == false) {
        synchronized (this) {
            if (_jspx_inited == false) {
                _jspx_init();
                 _jspx_inited = true;
            }
        }
    }
    
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type and charset are set before the page context and writer are created, so
      // the writer encodes with ISO-8859-1.
      response.setContentType( "text/html;charset=ISO-8859-1");
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // autoflush on, so a full buffer is sent to the client instead of failing.
      pageContext = _jspxFactory.getPageContext(this, request, response,
				"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      // The license notice is written first, as an HTML comment, so it is at the top of every
      // response.
      out.write( "<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n" );
      // Each bare newline adds only whitespace to the HTML sent, so removing them does not change
      // how the page renders.
      out.write( "\n" );
      out.write( "\n" );
      out.write( "\n" );
      out.write( "\n" );
      out.write( "\n" );
      out.write( "\n" );
      out.write( "\n" );
      out.write( "\n" );
      out.write( "\n" );
      out.write( "\n" );
      out.write( "\n" );
      out.write( "\n" );
      out.write( "\n" );
      out.write( "\n" );
      out.write( "\n<!--i18n_begin by devuser, 2004-07-19 -->\n" );
      com.ibm.ccd.common.context.AustinContext ctx = null;
      com.ibm.ccd.common.context.AustinContext ctx_i18n = null;
       int __jsp_bean_scope_ctx = 0;
      // Locking on the session keeps two requests in the same session from both creating and
      // storing a bean.
      synchronized (session) {
        // Scope 3 is PageContext.SESSION_SCOPE, so the bean is looked up in the session, not in
        // the page.
        ctx= (com.ibm.ccd.common.context.AustinContext)
                pageContext.getAttribute("ctx", 3);
        // A new bean is created only when the session does not already hold one.
        if(ctx == null) {
          __jsp_bean_scope_ctx = 1;
          try{
            // Beans.instantiate loads the class through this servlet's class loader and creates an
            // instance of it.
            ctx= (com.ibm.ccd.common.context.AustinContext)
              java.beans.Beans.instantiate(
              getClass().getClassLoader(),"com.ibm.ccd.common.context.AustinContext");
          }catch(ClassNotFoundException exc) {
            // This exception is caught by the outer catch of Throwable below, so it ends up in
            // handlePageException.
            throw new InstantiationException(exc.getMessage());
          }catch(Exception exc) {
            throw new ServletException(
              " Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
          }
          // Storing the bean in the session lets later requests in that session reuse it instead
          // of creating another.
          pageContext.setAttribute("ctx", ctx, 3);
        }
      }
      out.write( "\n<!--i18n_end                            -->\n <!--i18n_begin by devuser, 2004-07-17 -->\n " );
      out.write( "\n <script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n <!--i18n_end                            -->\n" );
      out.write( "\n" );
      out.write( "\n\n" );
// Wraps the incoming request in a FuzaoRequest.
com.ibm.ccd.common.appsvr.current.context.FuzaoRequest contextRequest = new com.ibm.ccd.common.appsvr.current.context.FuzaoRequest(request);
      out.write( "\n\n" );
      // Records the browser time in milliseconds when the page script starts running.
      out.write( "\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n" );
      // MM_goToURL takes its arguments in pairs of frame name and URL, and for each pair it sets
      // that frame's location.
      out.write( "\n\n<html>\n<head>\n<title>Help Console</title>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n<script language=\"JavaScript\">\n<!--\nfunction MM_goToURL() { //v3.0\n  var i, args=MM_goToURL.arguments; document.MM_returnValue = false;\n  for (i=0; i<(args.length-1); i+=2) eval(args[i]+\".location='\"+args[i+1]+\"'\");\n}\n//-->\n</script>\n<body bgcolor=\"" );
      // Background colour of the page body, printed between two fixed strings.
      out.print("#054F40");
      // The remaining layout: a keyword field with a case-sensitivity checkbox, and links that
      // open the buttons list and icons list pages in 500 by 550 popup windows.
      out.write( "\" topmargin=\"0\" leftmargin=\"0\">\n<basefont face='Arial, Helvetica, sans-serif'>\n\n<style>\nA { color:#b0d0ca; text-decoration:none }\nA:hover,A:active { color:#b0d0ca; text-decoration:underline}\n</style>\n<script src=\"/js/tools.js\"></script>\n<table width=\"400\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" height=\"350\">\n  <tr>\n    <td height=\"50\" width=\"150\" rowspan=2><img src=\"/images/newlook/trigo_helpscreen_logo.gif\" width=\"150\" height=\"50\"></td>\n    <td height=\"25\" bgcolor=\"ffffff\" width=\"250\"><a href=\"#\" onClick=\"window.close()\"><img src=\"/images/newlook/trigo_helpscreen_close.gif\" width=\"25\" height=\"25\" align=\"right\" border=\"0\"></a></td>\n  </tr>\n  <tr>\n    <td height=\"25\" width=\"250\"><img src=\"/images/newlook/trigo_helpscreen_text.gif\" width=\"250\" height=\"25\"></td>\n  </tr>\n  <tr>\n    <td height=\"300\" colspan=2>\n      <table width=\"100%\" height=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n        <tr>\n         <td height=\"2\" colspan=4>&nbsp;</td>\n        </tr>\n        <tr>\n          <td height=\"60\" width=\"30\">&nbsp;</td>\n          <td height=\"60\" width=\"25\" valign=\"top\"><img src=\"/images/newlook/action_search_keyword_icon.gif\" width=\"26\" height=\"26\"></td>\n          <td height=\"60\" width=\"10\">&nbsp;</td>\n          <td height=\"60\" nowrap valign=\"center\">\n\n             <table width=\"100%\" height=\"25\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n              <tr>\n               <td valign=\"middle\" height=\"25\"><b><font face=\"Arial, Helvetica, sans-serif\" size=\"2\" color=\"#FFFFFF\"><a href=\"#\">Search by Keyword</a></font></b></td>\n               <td valign=\"middle\" height=\"25\">\n                  <input type=\"text\" name=\"textfield\" size=\"20\" maxlength=\"100\">&nbsp;&nbsp;<a href=\"#\"><img src=\"/images/newlook/trigo_helpscreen_go.gif\" width=\"20\" height=\"20\" border=\"0\" align=\"absmiddle\"></a></td>\n               <td valign=\"middle\" height=\"25\">&nbsp;</td>\n              </tr>\n              <tr>\n               <td valign=\"middle\" height=\"25\">&nbsp;</td>\n               <td colspan=2 valign=\"middle\" height=\"25\">\n                  <input type=\"checkbox\" name=\"casecheck\" value=\"false\">&nbsp;&nbsp;<font face=\"Arial, Helvetica, sans-serif\" size=\"2\" color=\"#b0d0ca\">case sensitive</font></td>\n              </tr>\n             </table>\t\n\n          </td>\n        </tr>\n\t\t   <tr><td height=\"2\" colspan=4><hr></td>\n\n        </tr>\n        <tr>\n          <td width=\"30\">&nbsp;</td>\n          <td width=\"25\"><img src=\"/images/newlook/action_user_flows_icon.gif\" width=\"26\" height=\"26\"></td>\n          <td width=\"10\">&nbsp;</td>\n          <td><b><font face=\"Arial, Helvetica, sans-serif\" size=\"2\" color=\"#FFFFFF\"><a href=\"#\">Common\n            User Task Flows</a></font></b></td>\n        </tr>\n        <tr>\n          <td width=\"30\">&nbsp;</td>\n          <td width=\"25\"><a href=\"#\" onClick=\"window.open('/utils/buttons_list.jsp', '', 'scrollbars=yes width=500, height=550, left=100, top=100')\"><img src=\"/images/newlook/action_buttons_list_icon.gif\" width=\"26\" height=\"26\" border=\"0\"></a></td>\n          <td width=\"10\">&nbsp;</td>\n          <td><b><font face=\"Arial, Helvetica, sans-serif\" size=\"2\" color=\"#FFFFFF\"><a href=\"#\" onClick=\"window.open('/utils/buttons_list.jsp', '', 'scrollbars=yes width=500, height=550, left=100, top=100')\">Active Buttons List</a></font></b></td>\n        </tr>\n        <tr>\n          <td width=\"30\">&nbsp;</td>\n          <td width=\"25\"><a href=\"#\" onClick=\"window.open('/utils/icons_list.jsp', '', 'scrollbars=yes width=500, height=550, left=100, top=100')\"><img src=\"/images/newlook/action_icons_list_icon.gif\" width=\"26\" border=\"0\" height=\"26\"></a></td>\n          <td width=\"10\">&nbsp;</td>\n          <td><b><font face=\"Arial, Helvetica, sans-serif\" size=\"2\" color=\"#FFFFFF\"><a href=\"#\" onClick=\"window.open('/utils/icons_list.jsp', '', 'scrollbars=yes width=500, height=550, left=100, top=100')\">Icons List</a></font></b></td>\n        </tr>\n        <tr>\n          <td width=\"30\">&nbsp;</td>\n          <td width=\"25\"><img src=\"/images/newlook/action_release_notes_icon.gif\" width=\"26\" height=\"26\"></td>\n          <td width=\"10\">&nbsp;</td>\n          <td><b><font face=\"Arial, Helvetica, sans-serif\" size=\"2\" color=\"#FFFFFF\"><a href=\"#\">Release\n            Notes</a></font></b></td>\n        </tr>\n\n      </table>\n\n  \t</td>\n  </tr>\n\n</table>\n</body>\n</html>\n" );
    } catch( Throwable ex ) {
      // Only unflushed content can be cleared. An unbuffered writer reports a buffer size of zero
      // and is skipped.
      if( out != null && out.getBufferSize() != 0 )
        out.clearBuffer();
      // If the failure came before the page context existed, the throwable is not passed on and
      // the method returns normally.
      if( pageContext != null ) pageContext.handlePageException( ex );
    }
    } 
    finally 
    {
      // Every tag still on the stack is released before the page context itself.
      while( !_jspx_tagStack.empty() ) {
        ((Tag) _jspx_tagStack.pop()).release();
      }
      // The null check covers a failure before the factory lookup finished, when there is nothing
      // to release.
      if( _jspxFactory != null ) _jspxFactory.releasePageContext( pageContext );
    }
  }

}
