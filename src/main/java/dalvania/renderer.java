/*
 * Renders one stand-alone widget as a full HTML page for the current session. It fetches or
 * creates the session's context object and sends users with an invalid security context to the
 * login page. It then runs a soft access check, applies an optional locale from the request, and
 * writes head scripts and styles. Next it lets the matching widget write its markup and appends
 * client and server timing. Finally it closes the perf log inside a DB transaction, unregisters
 * the thread, and can forward to a URL that the context requested while the page was rendering.
 */
package dalvania;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class renderer extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase
{

  /**
   * Page id that keys this renderer's page URL, page id, access checks, current submenu and timing
   * statistics.
   */
  static int subMenu = ResourceList.PAGE_OBJ_RENDERER;
  Logger logger = Logger.getLogger("jsp.renderer");

  /**
   * One-time init flag, checked twice around a lock on this instance so that _jspx_init runs once.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException
  {
  }


  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
  { 
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    Stack exceptionStack = new Stack();


    JspFactory _jspxFactory = null;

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
      // An 8192-byte autoflush buffer with session support; the out.clear() calls before each
      // forward work only while nothing has been flushed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!-- {COPYRIGHT-TOP} -\n");
      out.write("- Licensed Materials - Property of Example Vendor\n");
      out.write("- 5724-I68\n");
      out.write("-\n");
      out.write("- (C) Copyright Example Vendor 2000, 2006\n");
      out.write("-\n");
      out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
      out.write("- disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n");
      out.write("- {COPYRIGHT-END} -->\n");
      out.write("\n\n");



// Prevent page caching of any kind


out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n");

    // Expires 0 together with the two no-cache headers tells browsers and proxies not to reuse
    // this page.
    response.setHeader("Pragma", "No-Cache");
    response.setDateHeader("Expires", 0);
    response.setHeader("Cache-Control", "no-Cache");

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
 
  HTTPUtils.setHttpServletResponseHeadersForHTML(response);

out.write("\n\n");






out.write("\n\n\n");

// AustinContext variables  -- begin
  AustinContext ctx = null;
  boolean recreateAustinContext = false;
// AustinContext variables  -- end
synchronized (session) {
 // Locking the session means two concurrent requests of one session cannot each create and store
 // their own context.
 ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
 if (ctx == null){
   recreateAustinContext = true;
   try {
     ctx = (com.ibm.ccd.common.context.AustinContext)Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
   }
   catch (ClassNotFoundException exc) {
     // This checked exception is not declared by the method; the outermost catch of Throwable
     // handles it through handlePageException.
     throw new InstantiationException(exc.getMessage());
   }
   catch (Exception exc) {
     throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
   }
   
   // Stored in session scope so later requests of the same session reuse this context.
   pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
   


 }
}

out.write("\n<html ");
// Right-to-left regions get dir="RTL" on the html element.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { out.write(" dir=\"RTL\" "); }
out.write(">\n");

// insulate our users from our implementation details
request = new FuzaoRequest(request);
boolean enable_page_info = true;

  /* If this parameter exists, the user is trying to jump to a different company as
  ** a SuperAdmin, so they should get a new context
  */
  String multiLogin = com.ibm.ccd.common.util.StringUtils.checkString(request.getParameter("trigo_login"), null);
  // The trigo_login parameter makes the context reinitialize from the request; if that fails, the
  // security check below still sees an invalid context.
  if (null != multiLogin)
  {
    // if multi-login fails, then the context will still be invalid
    ctx.initializeContextFromRequest(request);
  }

  // Check if the current request is allowed to render; otherwise render the login page.
  if (!ctx.getSecurityContext().isValid()) 
  {
  // Stays null unless this page is the secure invoker or a multi-login was tried, so only those
  // cases return to the original request after login.
  String url = null;

    // Actual target JSP.
    if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != multiLogin)
    {
      // For example, URI /a/b with query x=1 becomes /a/b?x=1.
      url = request.getRequestURI() + "?" + request.getQueryString();
    }

    ctx.getGUIContext().setJSPForwardURL(url);
    out.write("\n");
    // Buffered output must be discarded before forwarding, or the forward would fail on a
    // committed response.
    out.clear();
    pageContext.forward (Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + ""); // Forward does not use context!

    // Returning here skips the perf and DB cleanup below, because that inner try has not been
    // entered yet.
    return;
  }

  try
  {
    // Paired with FuzaoThread.unregisterThread in the finally block below.
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

    // Reset and then begun here; the matching end and dump happen in the finally block.
    ctx.getPerfLog().reset();
    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));


    // Soft check
    boolean access            = subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE ||
                                subMenu == ResourceList.PAGE_OBJ_SIGN_OUT ||
                                ctx.getSecurityContext().hasAccess(
                                  ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")
                                  ) ||
                                subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY ||
                                // Special case for renderer -- errors should always get shown!
                                subMenu == ResourceList.PAGE_OBJ_RENDERER ||
                                subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP ||
                                subMenu == ResourceList.PAGE_OBJ_SIGN_OUT;

    // Soft check for Austin Only
    boolean austinonly        = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

    // indexOf returning 0 means the page id starts with HELP_, and help pages are never
    // invalidated; an id such as ADM_HELP_X gives 4 and is still checked.
    if ((!access || austinonly) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0)){
      ctx.setValid(false);
    }

    ctx.getGUIContext().setCurrentSubMenu(subMenu);

    // Design == render
    ctx.getCompanyId();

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
out.write("\n");
out.write("\n\n");

    String str = "";
    // When GB18030 support is on, str carries a font-family style that is written into the popup
    // cell below; otherwise it stays empty.
    if (Configuration.getValue("GB18030_enabled","off").equals("on")) {
      str = "style=\"font-family:\u5B8B\u4F53-18030\"";
    }

out.write("\n\n");

out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n");
out.write("<script src=\"/js/ignore_length_check.jsp\"></script>\n\n");
out.write("<script>\n");
// initialTime is read by the timing script at the end of the page to measure client-side load
// time.
out.write("var initialTime = (new Date()).valueOf();\n\n");
out.write("// i18n_begin by jdoe, 2004-07-12\n");
out.write("var oPopup = window.createPopup();\n\n");
out.write("function show(obj)\n");
out.write("{   \n");
out.write("    var display='<table><tr><td nowrap ");
out.print(str);
out.write(" ");
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt ; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n");
out.write("    display+=obj.options[obj.selectedIndex].text;\n");
out.write("    display+='</td></tr></table>';\n");
out.write("    oPopup.document.body.innerHTML =display; \n");
out.write("    var popupBody = oPopup.document.body; \n");
out.write("    // The following popup object is used only to detect what height the\n");
out.write("    // displayed popup object should be using the scrollHeight property.\n");
out.write("    // This is important because the size of the popup object varies\n");
out.write("    // depending on the length of the definition text. This first\n");
out.write("    // popup object is not seen by the user.\n");
// The first show draws the popup off-screen at zero width so scrollWidth gives the width needed
// for the selected text.
out.write("    oPopup.show(0, 0, 0, 25); \n");
out.write("    var realWidth= popupBody.scrollWidth;\n");
out.write("    // Hides the dimension detector popup object.\n");
out.write("    oPopup.hide(); \n");
out.write("    \n");
out.write("    var lefter2 = event.offsetY+0;\n");
out.write("    var topper2 = event.offsetX+0; \n");
out.write("    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n");
out.write("}\n\n//i18n_end\n");
out.write("</script>\n");

 // Server time is measured from here until just after the widget has rendered.
 AustinTimer austinTimer = new AustinTimer(); 

  // set locale if language is incoded as a request parameter - have to use lightUI support for locale
  if (null != request.getParameter("language")) {
   // The language parameter holds up to three underscore-separated parts: language, country and
   // variant.
   String languageString =  request.getParameter("language");
   String country = "", language = "", variant = "";		

    // request language is given as underscore-separated tokens
    StringTokenizer st = new StringTokenizer(languageString, "_");
    // For example, fr_CA gives language fr, country CA and an empty variant; en gives only the
    // language.
    if (st.hasMoreTokens())  {
     language = st.nextToken();
     if (st.hasMoreTokens())  {
      country = st.nextToken();
      if (st.hasMoreTokens())  {
       variant = st.nextToken();		
      }		  				
     }		  				  
    }		
   // Set before the title and head are written, so both already use the requested locale.
   ctx.getLocaleContext().setLocale(new Locale(language, country, variant));

  }

out.write("\n\n");
out.write("<html ");
// The direction is tested again because the language parameter may have changed the locale.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { out.write(" dir=\"RTL\" "); }
out.write(">\n");
out.write("<head>\n");
out.write("<title>");
out.print(Tools.displayTitle(ctx, subMenu));
out.write("</title>\n");
out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE);
out.write("\">\n");
out.print(UtilBean.getHeadFont());
out.write("\n<script src=\"/js/tools.js\"></script>\n");


out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\n");
out.write("function nyi() { alert('not yet implemented');}\n");
out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
out.write("Menu.prototype.showTimeout = 250;\n");
out.write("Menu.prototype.closeTimeout = 250;\n");
out.write("</script>\n\n\n");

out.write("\n");
out.print(ctx.getGUIContext().getLook().getStyleSheet());
out.write("\n");
out.print(UtilBean.getAppFont(ctx));
out.write("\n\n\n\n</head>\n");
out.write("<!-- body bgcolor=\"#FFFFFF\" onload='doInitialStuff()' oncontextmenu=\"showCopyPasteContextMenu()\" -->\n");
out.write("<body bgcolor=\"#FFFFFF\" onload='doInitialStuff()'>\n\n");
out.write("\n");

out.write("<script language=\"JavaScript\">\n");
out.write("    setLastPostTime();\n");
out.write("    var pagectx = new Object();\n");
out.write("</script>\n\n\n\n");


out.write("\n");
out.write("\n");

out.write("\n<script language=\"JavaScript\" src=\"/js/includefiles/js/textarea_htc_include.jsp\"></script>\n<link rel=stylesheet href=\"/cynetra/data_entry.css\" type=\"text/css\">\n");

out.write("\n<script language=\"JavaScript\" src=\"/js/includefiles/js/menu_jsp_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/catalogExplorer_jsp_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/LeftPaneCatalogExplorer_jsp_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/ccdTree_js_include.jsp\"></script>\n<script type=\"text/javascript\" src='/js/util/Runtime.js'></script>\n<script type=\"text/javascript\" src='/js/modules/utils.js'></script>\n<script type=\"text/javascript\" src='/js/tabs.js'></script>\n<script type=\"text/javascript\" src='/js/uicomponents/base.jsp'></script>\n");

    // lightUI core JS functions for Light_UI rendering.
    
out.write("<script src=\"/js/light_ui.js\"></script>\n<script src=\"/js/light_ui_location.js\"></script>\n\n");

    // Type and name from the request pick which existing widget is shown.
    String widgetType = request.getParameter("type");
    // The name is combined with "/" through concatPath, and a missing name counts as an empty
    // string.
    String widgetName = com.ibm.ccd.common.util.StringUtils.concatPath("/", com.ibm.ccd.common.util.StringUtils.checkString(request.getParameter("name"), ""));
    boolean freeTopWidget = com.ibm.ccd.common.util.StringUtils.checkBoolean(request.getParameter("freetopwidget"), false);

    // When no matching widget exists, the page carries only its scripts and styles with no widget
    // markup.
    IStandAloneWidget widget = ctx.getRenderingMgr().getExistingStandAloneWidget(widgetType, widgetName, subMenu);

    // Only render if request returned a valid (non-null) widget.
    if (widget != null) {

      // If the request indicates that the widget should be freed, do so immediately.
      if (freeTopWidget) {
         // On a free request the widget is released and nothing is rendered for it.
         ctx.getRenderingMgr().freeStandAloneWidget(widget);
         widget = null;
         logger.debug("Freeing widget: " + widgetName);
      }
      else {

        try {
          // The widget writes its markup straight to the page buffer.
          widget.plug(request, out);
        } catch (OutOfMemoryError e) {
          // An out-of-memory error frees the widget so that the page can still finish rendering.
          ctx.getRenderingMgr().freeStandAloneWidget(widget);
          widget = null;
          System.err.println("out of memory error occurred for widget [" + widgetName + "]. Freeing widget."); 
        } 
        
      }

    } 

out.write("\n\n<script src=\"/js/uicomponents/editors.js\"></script>\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n");

out.write("\n\n<script>\n");
out.write("if (null != initialTime)\n");
out.write("{\n");
out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
out.write("}\n");

  try {
    austinTimer.stop();
    // Writes the server time into the script; a diff of 120 gives sPerformance += "[Server (ms):
    // 120]";.
    out.println("sPerformance += \"[Server (ms): " + austinTimer.getDiff() + "]\";");
    // Adds this render time to the running statistics for this page.
    AustinPerformance.update(subMenu, austinTimer.getDiff());
  } catch (Throwable t) {
    // A timing failure is only printed, so the page still closes its script, body and html tags.
    t.printStackTrace();
  }

out.write("\n");
out.write("// alert(sPerformance);\n");
out.write("</script>\n\n  </body>\n</html>\n");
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
out.write("\n");
out.write("\n\n");
out.write("\n");

}
catch (Throwable t) {

  // The user's locale setting is passed to the static error page; checkString turns a null value
  // into an empty string.
  String loc = com.ibm.ccd.common.util.StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
  // By default the browser's top window is redirected to the static error page.
  String errstr = "<script language=\"JavaScript\">\n" +
	  	          "top.document.location.href = \"" +
	  	          Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + loc + "\"\n" +
	  	  		  "</script>\n";

  try {

    Logger logger ;

    // Only failures that are not AustinException instances are logged here.
    if (!(t instanceof com.ibm.ccd.common.error.AustinException)) {
       logger = Logger.getLogger("jsp.footer");
       logger.error("Not an AustinException", t);
    }

    // Stack traces are shown only when exception_visible is "true" and the context's isAustin
    // check passes; in that case they replace the redirect script.
    if ("true".equals(Configuration.getValue("exception_visible", ""))) {
      // Only Austin users get to see the stack trace
      if (ctx.isAustin()){
        CharArrayWriter caw = new CharArrayWriter(1000);
        PrintWriter pw = new PrintWriter(caw);
        t.printStackTrace(pw);
        errstr = UtilBean.showError(ctx, caw.toString());
        pw.close();
      }
    }

   }catch (Throwable t1) {
   } finally {
    // errstr is printed even when building it failed, so the client always gets either the
    // redirect or the error text.
    out.println(errstr);
  }

}
finally
{
  Logger logger = null;

  try {

    // Cleaning up first and then opening a transaction means the perf dump runs in its own
    // transaction, which is committed below or rolled back on failure.
    ctx.getDBContext().cleanUp();

    ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

    ctx.getDBContext().useTransaction();
    // The id returned by the dump points to the stored profile shown in the popup link.
    int  profile_id = ctx.getPerfLog().dump();

     // Get ready to show page profile if context allows
    try {

      // The profile link appears only when the session holds PERF_POPUP.
      if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null &&
          enable_page_info) {

        String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profile_id;
        String link = "<b><u> Page Profile </u></b>";
        String openLink = "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"";
        String prof = UtilBean.getSubmitButtonJS(ctx, link, openLink, false, null);
        out.println(UtilBean.showResult(ctx, "Profile info for " + profile_id + " ready at " + prof));
      }

    } catch (Throwable t1) {
      // Failing to show the profile link is logged but does not roll back the dump.
      logger = Logger.getLogger("jsp.footer");
      logger.error("Could not display popup", t1);
    }

    ctx.getDBContext().commit();

  } catch (Throwable t) {

     // Any failure in closing or dumping the perf log rolls back its transaction.
     ctx.getDBContext().rollback();
     t.printStackTrace();

     logger = Logger.getLogger("jsp.footer");
     logger.error("Performance: rollback", t);

  } finally {

     // DB cleanup runs whether the commit succeeded or not.
     ctx.getDBContext().cleanUp();
     
  }

  // Ends the registration made by FuzaoThread.registerJSP, on both the normal and the error path.
  FuzaoThread.unregisterThread();
}

// Check if a forward needs to be accomplished
if(null!=ctx && null!=ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()){
	StringBuffer forwardURLSB = new StringBuffer("");
	HashMap infoMap = ctx.getGUIContext().getJSPForwardParams();
	if(null!=infoMap && infoMap.size()>0){

		Iterator it = infoMap.entrySet().iterator();
		int counter = 0;
		while(it.hasNext()){
			Map.Entry pairs = (Map.Entry)it.next();
			String key = (String)pairs.getKey();
			String value = (String)pairs.getValue();
			// The first entry starts with "?" and the rest with "&"; entries a=1 and b=2 give
			// ?a=1&b=2, in HashMap iteration order. Keys and values are appended as they are, with
			// no URL encoding.
			if(counter==0){
				forwardURLSB.append("?"+key+"="+value+"");
			}else{
				forwardURLSB.append("&"+key+"="+value+"");
			}
			counter++;
		}
		
	}//end if
	// Each UTF-8 byte of the parameter string becomes one ISO-8859-1 char, so a two-byte character
	// turns into two chars.
	String forwardDest = ctx.getGUIContext().getJSPForwardURL()+new String(forwardURLSB.toString().getBytes("UTF-8"),"ISO8859-1");//Original Dest + dynamic data	
	// Clearing the URL means the target page, which shares this session context, does not forward
	// again.
	ctx.getGUIContext().setJSPForwardURL(null);//prevent stack
	out.clear();
	pageContext.forward(forwardDest); //Forward non-context!
	return;
}


out.write("\n");
out.write("\n");
out.write("\n\n\n");
}
catch (Throwable t) {
    // Buffered output is discarded before the container's error handling writes its own response.
    if (out != null && out.getBufferSize() != 0)
     out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  }
  finally {
    // Releases every tag handler left on the stack.
    while (!exceptionStack.empty()) {
      ((Tag) exceptionStack.pop()).release();
    }
    // Returns the page context to the factory on every path, including the early returns after
    // each forward.
    if (_jspxFactory != null) 
      _jspxFactory.releasePageContext(pageContext);
  }
}
}
