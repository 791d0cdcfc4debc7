/*
 * Serves a static help page that answers how to modify an existing aggregation feed, wrapped in
 * the page lifecycle shared by the application's screens. A request first gets or creates the
 * session-scoped AustinContext, may log in from a trigo_login parameter, and is forwarded to the
 * login page when the security context is not valid. With a valid context it registers the thread,
 * starts page timing, checks view access for subMenu, and writes the header, title and help text.
 * On any failure it writes a script that sends the browser to the static error page. Its finally
 * block then closes the database work, ends and dumps the performance log, and may print a profile
 * link; after that, a forward URL set on the GUI context replaces the rendered output.
 */
package help.aggregation;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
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
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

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

public class modify_aggregation_help extends HttpJspBase {

   public modify_aggregation_help( ) {
   }
  /**
   * Static flag shared by every request to this class, guarded by the double-checked block in
   * _jspService so that _jspx_init runs once.
   */
  private static boolean _jspx_inited = false;
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }


   /**
    * Page identifier that drives every access check, the page URL used for timing and thread
    * registration, and the current submenu recorded on the GUI context.
    */
   static int subMenu = ResourceList.HELP_SYSTEM_FEED_MODIFY;
   
   static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/aggregation/modify_aggregation_help.jsp#1 $";
   static final String cvsTagName = "$Name$";
   
   /**
    * Order matters: context lookup, then login check, then the access check and rendering, then
    * the database and performance cleanup, and only after that the optional forward. A forward
    * must come before the buffer is flushed, which is why out.clear() is called before each one.
    */
   public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
//  Construct a Stack of Tag objects for later reference.
    Stack tagStack = new Stack();


    try {
      // The first check avoids taking the lock on every request, and the second check inside the
      // lock stops two threads that both saw false from running _jspx_init twice.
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
      // The arguments give no error page URL, request a session, set an 8192-character output
      // buffer and turn on auto-flush; content stays in the buffer until it fills, so a forward
      // later in the request can still clear it.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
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
      out.write("- {COPYRIGHT-END} -->\n");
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
      out.write("\n\n\n");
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
      AustinContext austinContext = null;

      // Locking the session stops two parallel requests in one session from each creating a
      // separate AustinContext, where one would overwrite the other in session scope.
      synchronized (session) {
        austinContext = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (austinContext == null){
           try {
            austinContext = (AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
           }
           catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
           }
           catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
           }
          pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
        }
      }

      out.write("\n<html ");

	boolean bBiDi = LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale());
	if( bBiDi )
	{
	  out.write(" dir=\"RTL\" ");
	}

      out.write(">\n");

 boolean pageAccessError= false;
 boolean showPerfPopup= true;
 // The wrapped request is the one used for login and for building the forward URL, so both read
 // parameters through the same FuzaoRequest.
 HttpServletRequest tmpRequest = new FuzaoRequest(request);  

      // First completely initialize the context allowing forward login.
      String s_login = StringUtils.checkString(tmpRequest.getParameter("trigo_login"), null); 
      if (null != s_login) { 
      	// initialize everything from the user using his trigo-login credential if any
      	austinContext.initializeContextFromRequest(tmpRequest);
      }
	  // It is now safe to check for the security context.
      if (!austinContext.getSecurityContext().isValid() ) {
       
          String forwardUrl = null;
          // A return URL is kept only when the page is the secure invoker or a trigo_login was
          // given; otherwise null is stored, and the login page gets no address to come back to.
          if( (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != s_login)) {
	    
           forwardUrl = tmpRequest.getRequestURI() + "?" + tmpRequest.getQueryString();
          }
         
         // set the forward URL
         austinContext.getGUIContext().setJSPForwardURL( forwardUrl);

      out.write("\n");
                    
     // Drops the HTML already buffered (the header and the opening html tag) so that the forward
     // can send the login page instead; the return then skips the rest of the method, including
     // the cleanup finally.
     out.clear();
				
    pageContext.forward(Tools.getURL( austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "" );
 
    return;
	  }

      try {
                // Paired with FuzaoThread.unregisterThread in the finally block; the perf log is
                // reset before begin so timings from an earlier request on this context are not
                // merged into this one.
                FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
				austinContext.getPerfLog().reset();
				austinContext.getPerfLog().begin("Page::" + austinContext.getPageURL(subMenu));
		
        // Access is denied only when every term holds: the page is not one of the exempt page
        // objects and the user lacks the object action named by the page id plus "__view".
        if( ( ( subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE ) &&
              ( subMenu != ResourceList.PAGE_OBJ_SIGN_OUT ) &&
              ( !austinContext.getSecurityContext().hasAccess( 
                  ObjectActionInfo.getObjectActionId( austinContext.getPageId(subMenu) + "__view" ) ) ) ) &&
              ( subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY ) &&
              ( subMenu != ResourceList.PAGE_OBJ_RENDERER ) &&
              ( subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP ) &&
			  ( subMenu != ResourceList.PAGE_OBJ_SIGN_OUT ) )                
        {
          pageAccessError= true;
        }

        // Check to see if this is a page that only Austin users can see
        if( austinContext.getPageAustinOnlyFlag(subMenu) &&
            !austinContext.isAustin() )
        {
          pageAccessError= true;
        }
		
        // The context is invalidated only for pages whose id does not start with "HELP_"; for
        // example, an id "HELP_X" gives indexOf 0, so a help page with an access error still
        // renders and the session stays valid.
        if( pageAccessError && (austinContext.getPageId(subMenu).indexOf("HELP_") != 0) ) {
          austinContext.setValid(false);
        }
        
		       
        austinContext.getGUIContext().setCurrentSubMenu(subMenu); 

        austinContext.getCompanyId();

      out.write("\n\n");                              
      out.write("\n");
      out.write("\n");
      // The inline script checks only for null or empty text, upper-cases the keyword and submits
      // search_form; the page title comes from the GENERAL_INFO_HELP_INTRO message in the user's
      // context.
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>"); out.print(austinContext.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='"); out.print(HelpTools.getURL(austinContext, ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      // Fixed help text for this page; it is written unchanged whatever the user's locale.
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><p>How can I modify an existing aggregation feed?</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\nAny component of a feed can be modified by clicking on the appropriate part of the feed on the console.\nFeed components can also be modified using the Create/Edit section of the Aggregation Module.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n\n            <p>&nbsp;</p>\n");
      out.write("\n");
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
      } catch( Throwable t ) {
        // redirect to the error page, or show the exception stack
        String errorLocaleId = StringUtils.checkString( austinContext.getSecurityContext().getUserSettingValue( UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE" ), "" );
        // Built before the logging step so that, even if logging or the stack-trace formatting
        // throws, the finally below still writes a redirect of the top window to the static error
        // page with the user's locale.
        String s_error = "<script language=\"JavaScript\">\n" +
	                     "top.document.location.href = \"" + Tools.getURL( austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale="+errorLocaleId+"\"\n"+
	                     "</script>\n";
        try {
        	if( !(t instanceof AustinException) )
                // log it
                Logger.getLogger( "jsp.footer" ).error( "Not an AustinException", t );
          
          //Let Austin users see the exception stack when exception_visible is set
          if( "true".equals(Configuration.getValue("exception_visible", "")) && austinContext.isAustin()){
            // The stack trace is written to memory and shown in place of the redirect only when
            // the exception_visible setting is "true" and isAustin() holds.
            CharArrayWriter carrwriter = new CharArrayWriter( 1000 );
            PrintWriter pwriter = new PrintWriter( carrwriter );
            t.printStackTrace( pwriter );
            s_error = UtilBean.showError(austinContext, carrwriter.toString() );
            pwriter.close();
          }
        }catch( Throwable dev_exp ) {
          // ignored, the error script is written anyway
        }finally{
          // Writing inside finally means the error output reaches the client even when the logging
          // block itself fails.
          out.println( s_error );
        } 
      }finally {
          
        try {
          // Cleanup runs before the perf log ends so that timing covers the page work;
          // useTransaction then opens a transaction for writing the profile, which commit or
          // rollback closes.
          austinContext.getDBContext().cleanUp();
          
          // end the page timing and dump the perf log
          austinContext.getPerfLog().end( "Page::" + austinContext.getPageURL(subMenu));
          austinContext.getDBContext().useTransaction();
		  
		       
          // dump returns the id under which this page's profile was stored, which the popup link
          // passes as profile_id.
          int profileId = austinContext.getPerfLog().dump();
          
          try {
          	// The profile link appears only when the session holds a PERF_POPUP entry; a failure
          	// here is logged and does not stop the commit below.
          	if (null != austinContext.getSessionContext().getFromSession("PERF_POPUP") && showPerfPopup) {
          	  String urlField = Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) +
          	                              "?profile_id="+ profileId;
              String linkScript = UtilBean.getSubmitButtonJS(austinContext, "<b><u> Page Profile </u></b>", 
              		"onClick=\"openTrigoPopupWin('" + urlField + "'); return false;\"", false, null );


              out.println(UtilBean.showResult(austinContext,"Profile info for " + profileId + " ready at " + linkScript ));			
          	}
          }catch( Throwable dev_t ) {
             // log it
             Logger.getLogger( "jsp.footer" ).error( "Could not display popup", dev_t );
          }
          
          austinContext.getDBContext().commit();
        } catch( Throwable t ) {
          // Any failure in ending, dumping or committing the perf data rolls back the transaction;
          // the inner finally calls cleanUp again whichever way the block ends.
          austinContext.getDBContext().rollback();
          t.printStackTrace();
          // log
          Logger.getLogger( "jsp.footer" ).error( "Performance: rollback", t );
        }finally{
          austinContext.getDBContext().cleanUp();
        }
        // Unregistering here, after the database work is closed, matches the registerJSP call made
        // before rendering.
        FuzaoThread.unregisterThread();
          
      }
    
      // See if this is supposed to be a forward instead of a render
		if (null != austinContext && null != austinContext.getGUIContext() 
			&& austinContext.getGUIContext().isJSPForwardSet()) {

		  // Turns the forward parameters into a query string; for example, the entries a=1 and b=2
		  // give "?a=1&b=2", with the first key after "?" and the rest after "&", in HashMap
		  // iteration order.
		  StringBuffer sb_params = new StringBuffer("");
		  HashMap params = austinContext.getGUIContext().getJSPForwardParams();
		  if( params != null && params.size() > 0 ) {
			int i = 0;
		    String key = null;
		    String value = null;
			for (Iterator iter = params.entrySet().iterator(); iter.hasNext();) {
		      Map.Entry entry = (Map.Entry)iter.next();
			  key = (String)entry.getKey();
			  value = (String)entry.getValue();
			  if( i == 0 )
			    sb_params.append("?" + key + "=" + value + "");
			  else 
			    sb_params.append("&" + key + "=" + value + "");
			  i++;
			}
		  }
	
	      // Encodes the query as UTF-8 and reads each byte back as one ISO-8859-1 character, so a
	      // non-ASCII character such as é becomes two characters in the URL.
	      String strParams = new String(sb_params.toString().getBytes("UTF-8"),"ISO8859-1");
		  
		  String forwardURL = austinContext.getGUIContext().getJSPForwardURL() + strParams;
		  
		  // unset forward. it's a one time thing
		  austinContext.getGUIContext().setJSPForwardURL( null );		

     out.clear();
				
    // Forwards after the finally block has already committed and cleaned up, so the target page
    // starts without this page's open database work.
    pageContext.forward(forwardURL);
 
    return;
		}

      out.write("\n");
      out.write("\n");
      out.write("\n");
      } catch (Throwable t) {
        // Clears any partial output so that handlePageException can send its error response over
        // an empty buffer.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      } finally {
        // Releases any tag handlers still on the stack, and then gives the page context back to
        // the factory that created it.
        while (!tagStack.empty())
          ((Tag) tagStack.pop()).release();
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
    }
}
