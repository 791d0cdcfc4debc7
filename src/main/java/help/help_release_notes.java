/*
 * Serves a help page that embeds a release-notes PDF in a full-window frame. It first finds or
 * creates a per-session AustinContext and forwards users whose security context is invalid to the
 * login page. It then checks view access and writes the page. If that fails, it writes an error
 * script instead. A footer then ends the performance log and commits or rolls back the database
 * context. A forward URL left on the GUI context after the footer replaces the rendered output.
 * Throwables that escape go to the page context's handler.
 */
package help;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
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

public class help_release_notes extends HttpJspBase  {

    // ** Declaring static variables
    static int subMenu = ResourceList.PAGE_OBJ_HELP_INTRO;
    static final String cvsHeader= "$Header: //depot/dev/release/5_3_2/main/public_html/help/help_release_notes.jsp#1 $";
    static final String cvsTagName= "$Name$";

  public help_release_notes( ) {
  }

  /**
   * Set once _jspx_init has run; read outside the lock and checked again inside it.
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
    Stack _jspx_AuthorizeTagHelper = new Stack();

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
      // Arguments are an empty error-page URL, a session, an 8192-byte buffer and autoflush. The
      // out.clear() calls before each forward only discard output that is still in this buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Examplesoft\n- 5724-I68\n-\n- (C) Copyright Examplesoft 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n- {COPYRIGHT-END} -->\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n");
out.write("\n\n");
out.write("\n");
out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n");


    // Runs while all output so far is still buffered, so the headers can still be set.
    HTTPUtils.setHttpServletResponseHeadersForHTML(response);

out.write("\n\n");
out.write("\n\n\n");

    // Initialize variables 

    AustinContext ctx = null;
	// Locking on the session means two concurrent requests from one session create and store only
	// one AustinContext.
	synchronized(session) {
	ctx  = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
	if (ctx  == null){
    	try {
    		// The bean is loaded through this page's class loader. ClassNotFoundException becomes
    		// InstantiationException, and any other failure is wrapped in a ServletException.
    		ctx = (AustinContext)Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        }
        catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
        }
        catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
        }
        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
		}
	}

out.write("\n");
out.write("<html ");
 // Only the following write depends on this test, so the closing '>' is written for every locale.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))

 out.write(" dir=\"RTL\" ");

out.write(">\n");

    /**************************************
     *****   Fuzao Login Start  *****
     **************************************/
HttpServletRequest _fuzaoRequest = new FuzaoRequest(request);
        boolean _fuzaoProceed = true;

        // A trigo_login parameter makes the context rebuild itself from the wrapped request before
        // validity is checked.
        String trigoLoginToken = StringUtils.checkString( _fuzaoRequest.getParameter("trigo_login"), null);
	if ( null != trigoLoginToken ) {
		ctx.initializeContextFromRequest(_fuzaoRequest);
	}

	if ( !ctx.getSecurityContext().isValid() )  {
		String oa_url = null;
		// The requested URI and query string are kept as the return address only for the
		// secure-invoker page or a login-token request. Otherwise the forward URL is reset to
		// null.
		if( (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != trigoLoginToken) )	{
			oa_url = _fuzaoRequest.getRequestURI() +  "?" +  _fuzaoRequest.getQueryString();
		}

		ctx.getGUIContext().setJSPForwardURL(oa_url);

out.write("\n");

							        // Drops the buffered markup so only the login page reaches the
							        // client. The return skips the inner try and its footer.
							        out.clear();
							        pageContext.forward( Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "" );
							        return;

							}
try {
  // Begin Fuzao code

  FuzaoThread.registerJSP( ctx.getPageURL(subMenu) );

// Reset and begun here with the same "Page::" label that the footer passes to end().
ctx.getPerfLog().reset();
ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));


  // True when the page is neither the no-privilege nor the sign-out page and the user lacks the
  // "<pageId>__view" action. The four listed pages are also excluded.
  boolean _fuzaoRedirect = ((subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE  &&
       subMenu != ResourceList.PAGE_OBJ_SIGN_OUT )   &&
       (    (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")))
         && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY )
	 && (subMenu != ResourceList.PAGE_OBJ_RENDERER )
	 && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP )
	 && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT )
      ));

  // Flags a page marked Austin-only being requested by a context for which isAustin() is false.
  boolean _fuzaoRedirectAustinOnly = ( ( ctx.getPageAustinOnlyFlag(subMenu) ) && (!ctx.isAustin() ) ) ;

  // Help pages stay reachable without the view permission
  if (_fuzaoRedirect || _fuzaoRedirectAustinOnly) {
	  // indexOf returns 0 only when the id starts with "HELP_". For example, "HELP_INTRO" gives 0
	  // and the context stays valid.
	  if (ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
		  ctx.setValid(false);
	  }
  }

  ctx.getGUIContext().setCurrentSubMenu(subMenu);

        ctx.getCompanyId();

// Start Fuzao code 

out.write("\n\n");
out.write("\n");

// Page (Start)

out.write("\n<html>\n<head>\n<title>Trigo Enterprise v4.2 Release Notes</title>\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\">\n<iframe width=100% height=100% scrolling=no framespacing=0 frameborder=0 border=0 src=\'../help/TrigoRN_4.2_2004Jan07a.pdf\' topmargin=0 leftmargin=0 rightmargin=0 bottommargin=0 marginheight=0 marginwidth=0></iframe>\n</body>\n</html>\n");

// Page (End)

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
catch(Throwable t) {
  // Exception block

  String jspForwardErrorURL;

  // This script is the default error output. It sends the top window to the static error page with
  // a locale query value taken from the user setting, or an empty string.
  jspForwardErrorURL = "<script language=\"JavaScript\">\n"+
		"top.document.location.href = " + "\"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) +"?locale=" + StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "") + "\"" + "\n" +
		"</script>\n";
  try {

     // Only throwables that are not AustinException are logged here.
     if (!(t instanceof AustinException)) {
       Logger.getLogger("jsp.footer").error("Not an AustinException", t);
     }

     // Check if exception should be visible
     if ("true".equals(Configuration.getValue("exception_visible", "")) && 
			ctx.isAustin() ) {
         // Show the exception if authorized

         CharArrayWriter caw = new CharArrayWriter(1000);
         PrintWriter printWriter = new PrintWriter(caw);
         t.printStackTrace(printWriter);
         jspForwardErrorURL = UtilBean.showError(ctx, caw.toString());
         printWriter.close();
     }
  } catch (Throwable t1) {
    // ignored; the error script is still written below
  } finally {
    // The finally block writes whichever output was built, even if logging or formatting threw.
    out.println(jspForwardErrorURL);
  }

} finally {
// Begin common footer, exposed for Zao
	try {
		// may need to stop the transaction so it doesn't keep locks
		ctx.getDBContext().cleanUp();


// Closes the measurement begun before the page body, so the profile covers the page and any error
// handling.
ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

	    	int _fuzaoSubMenu_profID = 0;
	    	// The profile dump runs inside a transaction that is committed below, or rolled back
	    	// if any step throws.
	    	ctx.getDBContext().useTransaction();
		_fuzaoSubMenu_profID = ctx.getPerfLog().dump();

		try {
      			// The profile link is shown only when the session holds a PERF_POPUP entry.
      			if( (ctx.getSessionContext().getFromSession( "PERF_POPUP" ) != null) && _fuzaoProceed ) {

				// The profile id returned by dump() becomes the profile_id query value of the
				// analysis page.
				String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id="+_fuzaoSubMenu_profID;
				String link = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",
						"onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
				out.println( UtilBean.showResult(ctx, "Profile info for " +
				     _fuzaoSubMenu_profID + " ready at "+link ));
		      	}
		} catch (Throwable tt) {
			// A popup failure is logged on its own, so the commit below still runs.
			Logger.getLogger("jsp.footer").error("Could not display popup", tt);
		}

		ctx.getDBContext().commit();

	} catch (Throwable tt) {
		// Rolls back everything since useTransaction(); cleanUp in the finally then runs on both
		// paths.
		ctx.getDBContext().rollback();
		tt.printStackTrace();
		 Logger.getLogger("jsp.footer").error("Performance: rollback", tt);
	} finally {
		ctx.getDBContext().cleanUp();
	}


  // Pairs with registerJSP at the start of the inner try and runs whenever that try was entered.
  FuzaoThread.unregisterThread();

} // END FINALLY 

  //Check for GUI Context forward
  if (ctx != null && ctx.getGUIContext() != null && ctx.getGUIContext().isJSPForwardSet()) {

    StringBuffer jspForwardParamString = new StringBuffer("");

      // Append Forward Parameters
      HashMap params = ctx.getGUIContext().getJSPForwardParams();
      if (null != params) {

        // The first entry gets "?" and the others "&". For example, {a=1, b=2} gives "?a=1&b=2",
        // in the map's iteration order.
        int count = 0;
        for (java.util.Iterator i = params.entrySet().iterator(); i.hasNext(); ) {
          Map.Entry e = (Map.Entry)i.next();
          String l_forwardParamName = (String)e.getKey();
          String l_forwardParamValue = (String)e.getValue();

          if (count == 0) {
            jspForwardParamString.append("?" + l_forwardParamName + "=" + l_forwardParamValue + "");
          } else {
            jspForwardParamString.append("&" + l_forwardParamName + "=" + l_forwardParamValue + "");
          }
          count++;
        }
      }

      // Each UTF-8 byte becomes one character. For example, "é" turns into two characters before
      // being appended to the forward URL.
      String forwardURLWithParams = ctx.getGUIContext().getJSPForwardURL()
                                    + new String(jspForwardParamString.toString().getBytes("UTF-8"), "ISO8859-1");

    // Perform Forward, clear GUIContext Forward and break (return)
    ctx.getGUIContext().setJSPForwardURL(null);

    // The forward URL is cleared on the context first so a later request does not repeat it. The
    // buffered page output is then discarded.
    out.clear();
    pageContext.forward(forwardURLWithParams);
    return;

}

out.write("\n");
out.write("\n");
out.write("\n");
}catch(Throwable t){
 // Discards partial output so the exception handler starts from an empty buffer.
 if (out != null && out.getBufferSize() != 0)
   out.clearBuffer();
 if (pageContext != null) pageContext.handlePageException(t);
}finally {
    // Releases every tag still on the helper stack whether the request succeeded or failed. The
    // page context is then returned to the factory, if one was obtained.
    while( !_jspx_AuthorizeTagHelper.empty() ) {
        ((Tag)_jspx_AuthorizeTagHelper.pop()).release();
    }
 if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}

}     }
