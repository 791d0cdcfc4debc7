/*
 * Serves the syndication help page as a servlet page class. For each request it sets HTML headers,
 * fetches or creates the session's AustinContext, and forwards unauthenticated users to the login
 * page. It then checks the page's view rights and writes a fixed English description of the
 * syndication module. Errors in the body become a script that sends the browser to a static error
 * page, or become a stack trace shown to Austin users when exception_visible is "true". A finally
 * block closes the performance log, commits or rolls back the database context and unregisters the
 * thread, and afterwards a pending forward URL, if set, is followed with its parameters appended.
 */
package help.syndication;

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

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class syndication_help extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {

    /**
     * Identifies this page: it selects the page URL, page id, view right and current menu entry,
     * and is compared against the special page constants in the login and access checks.
     */
    static int subMenu = ResourceList.HELP_SYSTEM_SYNDICATION;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/syndication/syndication_help.jsp#1 $";
    static final String cvsTagName = "$Name$";
  /**
   * Static, so it is shared by every instance; once set, later requests skip the synchronized
   * block at 53 and _jspx_init runs only once.
   */
  private static boolean _jspx_inited = false;
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }
  /**
   * Runs once per request, and every outcome ends in the outer finally at 334, which releases the
   * page context.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response) 
        throws java.io.IOException, javax.servlet.ServletException {
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    Object page = null;
    Object config = null;
    Object out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
        help.syndication.syndication_help _jspx_page = this;
    Object session = null;
    Stack next_tag0 = new Stack();
    try {
      if (!_jspx_inited) {
        synchronized(this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments are no error page, a session, an 8192-character buffer and auto-flush; the
      // buffer is what lets clear() at 135 and 320 discard markup already written before a
      // forward.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                  "", true, 8192, true);
      page = (Object)this;

       javax.servlet.ServletContext servletContext = pageContext.getServletContext(); 
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = (javax.servlet.jsp.JspWriter)out;

      _jspx_out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Vendorco\n- 5724-I68\n-\n- (C) Copyright Vendorco Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Vendorco Corp.\n- {COPYRIGHT-END} -->\n\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n\n");

        HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      _jspx_out.write("\n\n");

    _jspx_out.write("\n\n\n");

  AustinContext ctx = null;
  // Locking on the session means two concurrent requests from one session cannot both create a
  // context and overwrite each other's "ctx" attribute.
  synchronized (session) {
      ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
      if (ctx == null) {
         try {
            // A missing class is rethrown as InstantiationException and any other failure is
            // wrapped in a ServletException; either one reaches the outer catch at 328 and
            // handlePageException.
            ctx = (AustinContext) Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
         }catch (ClassNotFoundException c) {
            throw new InstantiationException(c.getMessage());
         }catch (Exception exc) {
            throw new javax.servlet.ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
         }

         pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
      }
  }

    _jspx_out.write( "\n<html " );
      // Right-to-left locales get dir="RTL" on the html element, so the whole page mirrors.
      if(LocaleUtils.isBidiRegion( ctx.getLocaleContext().getLocale() )){
         _jspx_out.write( " dir=\"RTL\" " );
      }
    _jspx_out.write( ">\n" );
      FuzaoRequest fReq = new FuzaoRequest(request);
   
      boolean bPerfPopup = true;
      // When trigo_login is present, the context is initialized from the request before the
      // validity check below, so a login carried on this very request can make the security
      // context valid.
      String trigoLogin = StringUtils.checkString(fReq.getParameter("trigo_login"), null);

      if(null != trigoLogin){
         ctx.initializeContextFromRequest(fReq);
      }
   
      // if not authenticated, forward to the login page instead
      if(!ctx.getSecurityContext().isValid())
		{
			String iviRedirectURL = null;
			// A return URL is kept only for the secure-invoker page or for a trigo_login request;
			// for example "/a.jsp?trigo_login=1" is stored as is, and any other case stores null.
			if (ResourceList.PAGE_OBJ_SECURE_INVOKER == subMenu   || (null != trigoLogin) ){
					iviRedirectURL = fReq.getRequestURI() +"?"+ fReq.getQueryString();
			}
			ctx.getGUIContext().setJSPForwardURL(iviRedirectURL);
			 _jspx_out.write( "\n" );
      
         // Discarding the buffered markup is required before forward; the return comes before the
         // try at 139, so no thread registration, performance log or database cleanup happens on
         // this path.
         _jspx_out.clear();
          pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "" ); return;
      }

      try
	  	{
      // records that the current thread is running this jsp
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));  
		
		// Reset before begin so the profile only covers this request; the matching end and dump
		// are in the finally block.
		ctx.getPerfLog().reset();
		ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

		// For anyone except an austin SE who wishes to access
		// The austin only pages this will prevent them from logging in
		boolean noAccess = false;		
		// Access is denied when the user lacks the "<pageId>__view" action right, unless this page
		// is one of the listed exempt pages.
		if ( subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
			 subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
			 (ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")) == false) &&
			 subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
			 subMenu != ResourceList.PAGE_OBJ_RENDERER &&
			 subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
			 subMenu != ResourceList.PAGE_OBJ_SIGN_OUT 
		   )
		   {
				noAccess = true;
		   }

		boolean EmployeeAccess = false;
		// Set only when the page is marked Austin-only and the current user is not Austin.
		if((true == ctx.getPageAustinOnlyFlag(subMenu)) && ((false == ctx.isAustin()))) 
		{
			EmployeeAccess = true;
		}

		
		// Either flag marks the context invalid, but only for pages whose id does not begin with
		// "HELP_"; a page id beginning "HELP_" gives indexOf 0, so the context stays valid, and in
		// both cases the page still renders.
		if ((( (true == noAccess) || (true == EmployeeAccess)) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0)))
		{
			ctx.setValid(false);
		}

		// for menu purposes
      	ctx.getGUIContext().setCurrentSubMenu(subMenu);

	  	int companyId = ctx.getCompanyId();
	  	


      _jspx_out.write("\n\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // The title is a localized message, while the help text below is fixed English markup.
      _jspx_out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      _jspx_out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      _jspx_out.print( HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH) );
      _jspx_out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      _jspx_out.write("\n");
      _jspx_out.write("\n\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"body\">\n      <p>\n<br><br>\nSyndication is the method that a supplier uses to distribute their product catalog to\ncustomers. Catalyra allows the supplier to connect to multiple marketplaces with multiple\ncatalogs using a single repository of data within Catalyra.\n<br>\n<br>\nThe syndication module is composed of 3 different components:\n<br>\n<br>\n<b>Console</b><br>\nThe console in the Syndication module, similar to its role in the Aggregation module,\nprovides a general view of all previously created syndications and allows viewing of\nseveral of the steps.  The console also permits the user to add new syndications.\n<br>\n<br>\n<b>Generated files</b><br>\nThis component of Syndication allows the user to search all catalog files that were generated\nfor syndication to marketplaces.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n\n\n\n            <p>&nbsp;</p>\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n\n");
      _jspx_out.write("\n");
	}
	catch (Throwable e)
	{
   		// Falls back to "" when the user has no locale setting, giving an error URL that ends in
   		// "?locale=".
   		String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");

		// output javascript to send user to full screen error page on unexpected error
		String errorMsg =
		"<script language=\"JavaScript\">\n" +
		"top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + locale + "\"\n" +
		"</script>\n";
      try
		{
	      // AustinException is not logged here; every other throwable is logged with its trace
	      // under "jsp.footer".
	      if ( !(e instanceof AustinException) )
         {
     	      // we got back a throwable that is not an AustinException in the JSP catch statement
     	      // log it
	          Logger.getLogger("jsp.footer").error("Not an AustinException", e);
	      }
		
	      // if exception_visible is enabled and the user is austin_op, then output the error
	      if (("true".equals(Configuration.getValue("exception_visible", ""))) && (ctx.isAustin()) )
	      {
	      	   // The trace is printed into memory so that UtilBean.showError can wrap it as page
	      	   // markup; 1000 is only an initial capacity.
	      	   CharArrayWriter traceBuffer = new CharArrayWriter(1000);
		       PrintWriter output = new PrintWriter(traceBuffer);
		       e.printStackTrace(output);
		       errorMsg = UtilBean.showError(ctx, traceBuffer.toString());
		       output.close();
         } 
      }
    catch ( Throwable t ) {
    }
    finally {
       // if an error occurred, set up the javascript to show the error page instead
       _jspx_out.println(errorMsg);
    }
      }
      finally
	  	{
	   		try
	  		{
         		// cleanUp runs before the performance log is closed, and useTransaction then opens
         		// the transaction in which dump writes the profile and commit completes it.
         		ctx.getDBContext().cleanUp();

				ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
			
				ctx.getDBContext().useTransaction();
			
				int profile_id = 0;
				// The id returned by dump becomes the profile_id parameter of the analysis link
				// below.
				profile_id = ctx.getPerfLog().dump();
				
				try
				{
					// The profile link is shown only when the session holds a PERF_POPUP entry; a
					// failure here is logged and does not stop the commit.
					if ( (ctx.getSessionContext().getFromSession("PERF_POPUP") != null) && (bPerfPopup) )
					{
						String perfUrl = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profile_id;
						String sButton = "<b><u> Page Profile </u></b>";
						sButton = UtilBean.getSubmitButtonJS(ctx, sButton, "onClick=\"openTrigoPopupWin('" + perfUrl + "'); return false;\"", false, null);
						// For profile id 42 this reads "Profile info for 42 ready at " followed by
						// the button markup.
						sButton = "Profile info for " + profile_id + " ready at " + sButton;
						_jspx_out.println( UtilBean.showResult(ctx, sButton) );
					}
				}
				catch ( Throwable eTmp )
				{
					Logger.getLogger("jsp.footer").error("Could not display popup", eTmp);
				}
			
				ctx.getDBContext().commit();		
	  		}
	  		catch ( Throwable t )
			{
	  			// Any failure in the block above rolls the profile write back, and the finally
	  			// then cleans up the database context again.
	  			ctx.getDBContext().rollback();
				t.printStackTrace();
      			Logger.getLogger("jsp.footer").error("Performance: rollback", t);
			}
	  		finally
			{
         		ctx.getDBContext().cleanUp();
			}

	   // records that the current thread is no longer running this jsp
	   FuzaoThread.unregisterThread();

    		}
    		
    		// Runs after the finally block whenever code during this request left a forward URL
    		// set in the GUI context.
    		if( (null != ctx) && (null != ctx.getGUIContext()) && (true == ctx.getGUIContext().isJSPForwardSet())){
			String sFwdParams = "";
			StringBuffer sFwdStrParams = new StringBuffer("");
			HashMap fwdParamsHashMap = ctx.getGUIContext().getJSPForwardParams();
				if ( (null != fwdParamsHashMap) && (fwdParamsHashMap.size() > 0)){
   					java.util.Set set = fwdParamsHashMap.entrySet();
	        		java.util.Iterator i = set.iterator();
   			    	int counter=0;
   			    	while (i.hasNext()){
              			java.util.Map.Entry fwdParamMapEntry = (java.util.Map.Entry)i.next();
              			String key = (String)fwdParamMapEntry.getKey();
              			String value = (String)fwdParamMapEntry.getValue();
              			// The first pair gets "?" and later ones "&", so {a=1, b=2} gives
              			// "?a=1&b=2", in HashMap iteration order rather than insertion order.
              			if (counter == 0){
           					sFwdStrParams.append("?" + key + "=" + value + "");
              			}else{
	                		sFwdStrParams.append("&" + key + "=" + value + "");
              			}
              			counter++;
		        	}
				}
				// the UTF-8 bytes of the parameters are passed on as ISO8859-1 characters
				sFwdParams =  ctx.getGUIContext().getJSPForwardURL() +   new String(sFwdStrParams.toString().getBytes("UTF-8"),"ISO8859-1");       
         // Cleared before forwarding so that a later request in the same session does not forward
         // again.
         ctx.getGUIContext().setJSPForwardURL(null);
         
         _jspx_out.clear();
          pageContext.forward(sFwdParams); return;
	        }
	 
      
      _jspx_out.write("\n");
      _jspx_out.write("\n");
      _jspx_out.write("\n");
    } catch (Throwable t) {
        // Buffered page output is discarded so that it does not mix with the output of the page
        // exception handling.
        if (_jspx_out != null) {
          if (_jspx_out.getBufferSize() != 0)
            _jspx_out.clearBuffer();
        }
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!next_tag0.empty()) {
        ((Tag) next_tag0.pop()).release();
      }
      // Runs on every path, including the two forward returns, so the page context is always
      // handed back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
                              }
