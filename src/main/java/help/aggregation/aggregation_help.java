/*
 * Serves a help page about aggregation as an HTML response, behind the same login, access,
 * performance-logging and database cleanup steps used around page bodies. _jspService is the
 * single entry point. It gets a buffered PageContext and fetches or creates the session's
 * AustinContext. It forwards to the login page when the security context is invalid, writes the
 * help markup, then ends the performance log and commits or rolls back in finally blocks. If a
 * forward URL was stored on the GUI context during the request, the written output is dropped and
 * the request is forwarded with the stored parameters as a query string.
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

public class aggregation_help extends HttpJspBase {

	/**
	 * Passed to every ResourceList-based lookup below (page URL, page id for the access check,
	 * performance log label and current submenu). It is static and not final, so all instances
	 * share one value.
	 */
	static int subMenu = ResourceList.HELP_SYSTEM_AGGREGATION;
	static final String  cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/help/aggregation/aggregation_help.jsp#1 $";
static final String  cvsTagName = "$Name$";

  public aggregation_help( ) {
  }

  /**
   * Static, so the one-time init below is tracked for the class rather than for each instance.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    Stack _jspx_somethingToRelease = new Stack();


    try {
      // Read again inside the lock so that a thread which waited on the lock does not run init a
      // second time.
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
      // Asks for a session and an 8192-character buffer with auto-flush. The buffer is what lets
      // the later out.clear() calls drop the markup already written before forwarding, as long as
      // nothing has been flushed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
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
      out.write("\n");
      out.write("\n\n");
      HTTPUtils.setHttpServletResponseHeadersForHTML(response);
      out.write("\n\n");
      out.write("\n\n\n");
        AustinContext ctx = null;
        // Locking on the session means two concurrent requests from one session cannot each create
        // and store their own context; the second one finds the first one's context.
        synchronized (session) {
          ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
          if (ctx == null){
             
            try {
                // Beans.instantiate loads the class by name through this class's loader and builds
                // an instance with its no-argument constructor.
                ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
            }
            catch (ClassNotFoundException exc) {
                // The outer catch-all handler catches this and passes it to handlePageException.
                throw new InstantiationException(exc.getMessage());
            }
            catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
            }
            pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
            
          }
        }
      out.write("\n<html ");
     // Marks the whole document right-to-left for bidirectional locales.
     if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ){ 
      out.write(" dir=\"RTL\" ");
     }
      out.write(">\n");

    // All parameter and URI reads below go through this wrapper rather than the raw request.
    HttpServletRequest fuzaoRequest = new FuzaoRequest(request);
    // Never changed in this method, so the profile popup in the footer depends only on the
    // PERF_POPUP session entry.
    boolean thePerfFlag = true;
    String login = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"),null);
    // A request carrying the login parameter first initializes the context from the request,
    // before the validity check below.
    if (null != login) {
        ctx.initializeContextFromRequest(fuzaoRequest);
    }

    if (!ctx.getSecurityContext().isValid()) {
        String returnUrl = null;
        // Example: a request to /x?trigo_login=a stores "/x?trigo_login=a" as the return URL. In
        // the other case null is stored, which clears any earlier forward URL.
        if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != login) {
           returnUrl = fuzaoRequest.getRequestURI() + "?" + fuzaoRequest.getQueryString();
        }
		ctx.getGUIContext().setJSPForwardURL(returnUrl);
      out.write("\n");
       out.clear();
      pageContext.forward("" + Tools.getURL( ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN)+ "");
      // Returns before the inner try, so on this path nothing is registered with FuzaoThread and
      // no performance logging or database commit happens. Only the outer finally runs.
      return;
    }
    try {
       // Paired with unregisterThread in the inner finally, which runs whether or not rendering
       // throws.
       FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
       // The log is reset and started under a label built from the page URL. The footer ends it
       // with the same label string.
       ctx.getPerfLog().reset();
       ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));
       // Despite its name, this stays true when viewing is allowed and becomes false when it is
       // denied.
       boolean errorPage = true;

       if ( subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
       { 
        // The action id is the page id plus "__view", so a page id "P" is checked as "P__view".
        // The listed page kinds skip this check.
        if ( !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")) && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY && subMenu != ResourceList.PAGE_OBJ_RENDERER && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP && subMenu !=  ResourceList.PAGE_OBJ_SIGN_OUT ) 
        {
           errorPage = false;

        }
       }
       if(ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin()){
				errorPage = false;
		}

        // indexOf equal to 0 means the page id starts with "HELP_". A denied page whose id is
        // "HELP_X" leaves the context valid, while "ADMIN_X" (index -1) marks it invalid.
        // Rendering continues in both cases.
        if ((!errorPage) && ctx.getPageId(subMenu).indexOf("HELP_")!= 0) {
            ctx.setValid(false);
    
        }
        ctx.getGUIContext().setCurrentSubMenu(subMenu);   
        
        ctx.getCompanyId();
 

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // Title text is read from the context's messages under the help-intro key.
      out.print( ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString() );
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      // The search form posts to the help-search page URL, and the script above upper-cases the
      // keyword before submitting.
      out.print( HelpTools.getURL( ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH) );
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\"><br>\n      <p>Aggregation: To gather into a mass, sum or whole.</p>\n      <p>&nbsp;</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>Aggregation is the tool that is used to create supplier catalogs from\n        various sources of data. Aggregation consists of defining and conducting\n        numerous data and file feeds into Trigo that would, through assembling\n        all of the pieces of data, create a product catalog that is complete and\n        easily browsed. This module is composed of 2 components:</p>\n      </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>&nbsp;</p>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p><b>1. Console</b><br><br>\n      \tThe console acts as a control center for aggregating data into Trigo.\n        It lists all of the Feeds that have been created for aggregation purposes. Feeds\n        let you define, populate and modify various Trigo Entities such as Catalogs,\n        Category Trees and Maps, the feed's target, using imported data. From the console you can define new\n        feeds, delete feeds and browse the configuration of existing feeds. </p>\n\n      <p>Aggregation of data into trigo using the feeds console is a three step process.<br>\n\n        <ul>\n<li> a user must create a feed through which all data will be imported from its source into Trigo.\n<li> once a feed is created it can be used to import data into Trigo by fetching the relevant files using the <b><u>fetch</u></b> &nbsp;\n             <img src='../../images/newlook/action_go_icon.gif'> &nbsp; button of the feed.\n<li> once you have fetched one or more files, you use the <b><u>load</u></b> &nbsp;\n             <img src='../../images/newlook/action_go_icon.gif'> &nbsp; button of the feed to perform the actual aggregation. This\n             is the step that populates/modifies the Trigo entity (catalog, category tree, item set, etc.) that is the target of the feed.             This action is performed through the scheduler and is the job that does the major portion of the data transfer work.\n        </ul>\n        <br>\n\n      <p><b>2. Create | Edit</b><br><br>\n      \tThe Create/Edit screen provides the user the opportunity to view and\n        modify all previously defined components of data feeds and syndications.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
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
      }  catch (Throwable t) { 
      // Read from the user settings and passed to the static error page as the locale query
      // parameter.
      String defaultLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
    // Default output for any failure: a script that sends the top-level window to the static error
    // page.
    String error =    		"<script language=\"JavaScript\">" +
    		"\ntop.document.location.href = \"" +Tools.getURL( ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)  + "?locale=" + defaultLocale + "\"\n" +
    		"</script>\n";

    		try {
 	           	// AustinException instances are not logged here; every other throwable is logged
 	           	// under "jsp.footer".
 	           	if (t instanceof AustinException) {   
    		    } else Logger.getLogger("jsp.footer").error("Not an AustinException", t);

				// Only when the exception_visible setting is exactly "true" and the context is
				// Austin does the printed stack trace, shown through UtilBean.showError, replace
				// the redirect script.
				if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
				   CharArrayWriter cw = new CharArrayWriter(1000);
				   PrintWriter pw = new PrintWriter(cw);
				   t.printStackTrace(pw);
				   error = UtilBean.showError(ctx,cw.toString()) ;			   
				   pw.close();
				}				
			} catch (Throwable inT) {
			} finally {
				// Runs even if building the error text failed, so the client always receives
				// either the redirect script or the trace.
				out.println(error);
			}
	} finally {
	    // Performance dump, popup and commit share one try block. A failure in the cleanup, log
	    // end, dump or commit steps rolls back and is logged, and cleanUp runs again in finally.
	    try {
			ctx.getDBContext().cleanUp();
				ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
			ctx.getDBContext().useTransaction();
			// The returned id becomes the profile_id parameter: id 42 gives "...?profile_id=42" on
			// the analysis link.
			int profileId = ctx.getPerfLog().dump();
			try {
					boolean write  = ctx.getSessionContext().getFromSession ("PERF_POPUP") != null;
					if (write && thePerfFlag) {
					
						String paURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) +
								 "?profile_id=" + profileId;
						String jscode = "<b><u> Page Profile </u></b>" ;
					
						String ta = UtilBean.getSubmitButtonJS(ctx,jscode,"onClick=\"openTrigoPopupWin('" + paURL  + "'); return false;\"",false,null);
						String perfOnStr = "Profile info for " + profileId + " ready at " + ta;
			        	out.println(UtilBean.showResult(ctx, perfOnStr));

					}
			} catch (Throwable inT) {
			     // A popup failure is logged here and does not stop the commit that follows.
			     Logger.getLogger("jsp.footer").error("Could not display popup", inT);
			} 
		      ctx.getDBContext().commit();
	    } catch (Throwable inT) {
	        ctx.getDBContext().rollback();
			inT.printStackTrace();
			Logger.getLogger("jsp.footer").error("Performance: rollback", inT);
	    } finally { 
	        ctx.getDBContext().cleanUp();
	    }
		 // Runs after database cleanup, including when rendering threw.
		 FuzaoThread.unregisterThread();
	}//finally

	 // A forward URL stored on the GUI context during this request replaces the page that was just
	 // rendered.
	 if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet() ) {
        StringBuffer forwardURL = new StringBuffer("");
        HashMap m = ctx.getGUIContext().getJSPForwardParams();
        if(null !=m && m.size() > 0) {
           int i = 0;
           for(Iterator itr = m.entrySet().iterator(); itr.hasNext();){
                Map.Entry  pairs = (Map.Entry)itr.next();
                String paramName = (String)pairs.getKey();
                String paramValue = (String)pairs.getValue();
                // The first parameter is preceded by "?" and the rest by "&", so {a=1, b=2} gives
                // "?a=1&b=2". The order follows HashMap iteration, not the order of insertion.
                if(i == 0){
                   forwardURL.append("?"+paramName+"="+paramValue+"");
                } else {
                   forwardURL.append("&"+paramName+"="+paramValue+"");
                }
                i++;
           }
        }

      	 // The query is encoded as UTF-8 bytes and read back as ISO-8859-1, so each non-ASCII
      	 // character becomes one Latin-1 character per UTF-8 byte ("é" becomes two characters).
      	 // ASCII text is unchanged.
      	 String url = ctx.getGUIContext().getJSPForwardURL() + new String(forwardURL.toString().getBytes("UTF-8"),"ISO8859-1");
         // Cleared before forwarding so a forward URL kept on the context is not used again by a
         // later request.
         ctx.getGUIContext().setJSPForwardURL(null);
        out.clear();
      pageContext.forward(url);
      return;
       	}

      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
        // Restores the original page writer before clearing whatever is still buffered, then lets
        // the page context handle the throwable.
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Pops and releases every tag handler pushed on the stack; this method pushes none.
      while (!_jspx_somethingToRelease.empty())
         ((Tag) _jspx_somethingToRelease.pop()).release();
      // Runs on every path, including the early returns after a forward.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
