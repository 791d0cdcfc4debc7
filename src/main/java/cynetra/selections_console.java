/*
 * Serves the selections console page as a servlet. Each request reuses or creates the session's
 * shared context, checks login and page access, then writes the HTML head, the session-timeout
 * script and the "You are here" path. It then writes the item selection console with its buttons
 * and hidden forms, or a no-privilege warning instead. The per-request perf log and database
 * transaction are closed in a finally block whatever happens, and the thread registered for the
 * page is unregistered there too. An unauthenticated request is forwarded to the login page. A
 * pending forward URL set on the GUI context during rendering redirects the response at the end.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.SelectionTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webactions.gen.EditObjectGroupWA;
import com.ibm.ccd.common.web.webactions.gen.EditSelectionItemsWA;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.console.interfaces.IConsole;
import com.ibm.ccd.console.item.ItemSelectionConsole;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

/**
 * One instance serves all requests, so per-request data lives only in locals of _jspService; the
 * static fields are shared by every request.
 */
public class selections_console extends HttpJspBase {



// --------------------------------------------------------------------------
//   static section
// --------------------------------------------------------------------------
static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/cynetra/selections_console.jsp#2 $";
/**
 * Constant string not read by any code in this class.
 */
static final String cvsTagName = "$Name$";
public selections_console( ) {
}
/**
 * Shared by all requests so that the one-time initialisation in _jspService runs only for the
 * first request.
 */
private static boolean _jspx_inited = false;
/**
 * Empty one-time hook; _jspService calls it once, under a lock, before serving the first request.
 */
public final void _jspx_init() throws JspException {
}


      /**
       * Page object id of this console; every page lookup below (URL, page id, access flags, menu,
       * perf keys) is keyed by it.
       */
      static int  subMenu = ResourceList.PAGE_OBJ_SELECTIONS_CONSOLE;
      

/**
 * Builds the response in three phases: set up the page context and session bean, render the page
 * or forward to login, then honour any forward URL queued on the GUI context. Failures in the
 * render phase become an error-page redirect script. Any other failure is handed to the page
 * context's exception handling, and the page context is always released.
 */
public  void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {



    // These locals are declared before the try so that the outer catch and finally can test them
    // for null when setup fails part way.
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    AustinContext ctx = null;
    JspWriter out = null;
    Object page = this;


  // Checks the flag twice, outside and inside the lock, so later requests skip the lock and only
  // one thread runs _jspx_init.
  try {
    if (!_jspx_inited) {
      synchronized (this) {
        if (!_jspx_inited) {
          _jspx_init();
          _jspx_inited = true;
        }
      }
    }
    // Page context uses the whole request and response, a session, an 8192-character buffer and
    // auto-flush. Buffered output is what lets out.clear() discard it before a forward below.
    _jspxFactory = JspFactory.getDefaultFactory();
    // Sets the content type before any output is written, so it takes effect on the response.
    response.setContentType("text/html;charset=ISO-8859-1");
    pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
    //note: this implies session = true
    pageContext.getServletContext();
    pageContext.getServletConfig();
    // Non-null because the page context was requested with a session; it is used below as the lock
    // for creating the context bean.
    session = pageContext.getSession();
    out = pageContext.getOut();

     // Writes a license comment block at the very top of the HTML output.
     out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");

      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n\n\n");
      // BEGIN HTTPUtils.setHttpServletResponseHeadersForHTML - code section
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
     
    // Applies the shared HTML response headers before the markup that follows is flushed.
    HTTPUtils.setHttpServletResponseHeadersForHTML(response);
    
      out.write("\n\n");
      // END HTTPUtils.setHttpServletResponseHeadersForHTML - code section
      out.write("\n\n\n");
         // BEGIN Bean - context 

      int __beanCreated_context = 0;
      // instantiate context
      synchronized ( session )
      {
          // Looks up the context bean under the session lock so concurrent requests from one
          // session cannot each create their own; all later requests in the session reuse the
          // stored one.
          ctx =                        (com.ibm.ccd.common.context.AustinContext)
                 pageContext.getAttribute( "ctx", PageContext.SESSION_SCOPE );

    // Only the first request of a session reaches this branch; the flag records that the bean was
    // newly created.
    if ( ctx == null )
      {
            __beanCreated_context  = 1;
            
            try
            {
                // Creates the context through java.beans.Beans with this class's loader, so a
                // missing class surfaces as ClassNotFoundException.
                ctx = (com.ibm.ccd.common.context.AustinContext)
                Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext" );
           }
       catch ( ClassNotFoundException exc )
       {
                throw new InstantiationException(exc.getMessage());
      }
       catch ( Exception exc )
       {
                // Any other creation failure is wrapped with the class name so the outer handler
                // reports which bean failed.
                throw new ServletException("" +
                     " Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
      }

    	// Stores the new bean in session scope, so later requests find it in the lookup above
    	// instead of creating another.
    	pageContext.setAttribute( "ctx", ctx, PageContext.SESSION_SCOPE );
        }
      } // end synchronized( session )

      out.write("\n<html ");
      // Adds right-to-left direction when the user's locale is in a bidi region.
      if(com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
      {
      out.write(" dir=\"RTL\" ");
      }
      out.write(">\n");

    // wrap the request; a trigo_login parameter re-initializes the context from it
    HttpServletRequest hReq = (HttpServletRequest)new FuzaoRequest(request);
    // Never set to false, so only the PERF_POPUP session value decides whether the profile link
    // shows.
    boolean isLogin = true;
    // A non-blank trigo_login parameter marks a login request; its values re-initialise the
    // session context before the validity check below.
    String trigoLogin = StringUtils.checkString(hReq.getParameter("trigo_login"), null);
    if (null != trigoLogin)
       {
          ctx.initializeContextFromRequest(hReq);
       }
   
 // Only a valid security context renders the page; otherwise the else branch forwards to the login
 // page.
 if (ctx.getSecurityContext().isValid()  )
   {
      try
 {
    // Registers this page's URL with the current thread; the outer finally of this branch
    // unregisters it even when rendering throws.
    FuzaoThread.registerJSP( ctx.getPageURL(subMenu)  );
    // Resets the perf log so this request's timings start empty; the Page:: entry begun here is
    // ended in the finally block.
    ctx.getPerfLog().reset();
    ctx.getPerfLog().begin( "Page::" + ctx.getPageURL(subMenu)  );
    // Access is denied only when the user lacks the "<pageId>__view" action and the page is not
    // one of the listed exempt pages. For this console the outcome depends only on the permission
    // check.
    boolean accessDenied = 
        ( subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && 
          subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
          !ctx.getSecurityContext().
          hasAccess( 
                    ObjectActionInfo.getObjectActionId( ctx.getPageId(subMenu) + "__view")     ) && 
          subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
          subMenu != ResourceList.PAGE_OBJ_RENDERER &&
          subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
          subMenu != ResourceList.PAGE_OBJ_SIGN_OUT );
    // A page flagged Austin-only is also denied to a context for which isAustin() is false.
    boolean austinOnlyDenied = 
    ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
    // Help pages, whose page id starts with "HELP_", are never blocked, even when denied above.
    if ( ( accessDenied  || austinOnlyDenied 
         ) &&
         ctx.getPageId(subMenu).indexOf("HELP_") != 0
         )
      {
            // Marks the context invalid instead of aborting, so the page still renders its header
            // and the body shows a warning in place of the console.
            ctx.setValid(false);

      }
    // signal we are on the designated sub menu
    ctx.getGUIContext().setCurrentSubMenu(subMenu);
    // Read before rendering so the activity log below records the company that was current at page
    // entry.
    int currentCompanyId = ctx.getCompanyId();
          

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("<!-- \n");
      out.write("-- IBM Confidential\n");
      out.write("-- OCO Source Materials\n");
      out.write("-- 5724-I68.\n");
      out.write("-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n");
      out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
      out.write("-- restricted by GSA ADP Schedule Contract with IBM Corp.\n");
      out.write("-->\n");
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
      out.write("\n");
      out.write("\n");
      out.write("\n");
      // Loads the shared tools script before the inline scripts that follow.
      out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
      out.write("\n");
      out.write("\n");
// Extra inline style for the option popup, empty unless the GB18030_enabled setting is "on".
String style = "";
if( Configuration.getValue("GB18030_enabled","off").equals("on")){
    style ="style=\"font-family:宋体-18030\"";
}

      // Records the client start time so the footer script can report how long the page took to
      // load.
      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // Defines show(obj), which pops up the selected option's full text next to a select box. It
      // first shows the popup at zero width to measure the rendered text's scrollWidth, hides it,
      // then shows it at that width.
      out.write("\n<script language=\"JavaScript\">\n");
      out.write("var pagectx = new Object();\n");
      out.write("var oPopup = window.createPopup();\n");
      out.write("\n");
      out.write("function show(obj)\n");
      out.write("{   \n");
      out.write("    \n");
      out.write("    var display='<table><tr><td nowrap ");
      out.print(style);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n");
      out.write("\n");
      out.write("    var selectedIndex = obj.selectedIndex;\n");
      out.write("\n");
      out.write("    // If nothing is selected the index will be -1\n");
      out.write("    // which we don't want to attempt to retrieve the text for...\n");
      out.write("    if (selectedIndex >= 0)\n");
      out.write("    {\n");
      out.write("        display+=obj.options[obj.selectedIndex].text;\n");
      out.write("    }\n");
      out.write("\n");
      out.write("    display+='</td></tr></table>';\n");
      out.write("    oPopup.document.body.innerHTML =display; \n");
      out.write("    var popupBody = oPopup.document.body; \n");
      out.write("    // The following popup object is used only to detect what height the\n");
      out.write("    // displayed popup object should be using the scrollHeight property.\n");
      out.write("    // This is important because the size of the popup object varies\n");
      out.write("    // depending on the length of the definition text. This first\n");
      out.write("    // popup object is not seen by the user.\n");
      out.write("    oPopup.show(0, 0, 0, 25); \n");
      out.write("    var realWidth= popupBody.scrollWidth;\n");
      out.write("    // Hides the dimension detector popup object.\n");
      out.write("    oPopup.hide(); \n");
      out.write("    \n");
      out.write("    var lefter2 = event.offsetY+0;\n");
      out.write("    var topper2 = event.offsetX+0; \n");
      out.write("    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n");
      out.write("}\n");
      out.write("</script>\n\n");
      out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");
      // Starts the server-side timer whose elapsed time the footer writes out and records in the
      // performance stats.
      com.ibm.ccd.perf.common.AustinTimer timer = new com.ibm.ccd.perf.common.AustinTimer();
     
       // Handle locale param
      if(null != hReq.getParameter("locale"))
      {
        // Parses a locale parameter on "_" into up to three parts. For example "en_US" gives
        // language "en", country "US", variant "", and "de" gives only the language; the new
        // locale applies to this session's context.
        String l = hReq.getParameter("locale");
        
        String variant = "", country = "", language = ""; 
        StringTokenizer st = new StringTokenizer(l, "_");
        if (st.hasMoreTokens()) 
        { 
            language = st.nextToken(); 
            if (st.hasMoreTokens()) 
            { 
                country = st.nextToken(); 
                if (st.hasMoreTokens()) 
                { 
                    variant = st.nextToken(); 
                } 
            } 
        } 
        
        Locale locale = new Locale(language, country, variant);
        ctx.getLocaleContext().setLocale(locale);
      }     

      // Logs user activity only when bit 1 of the log flag is set. For example, flag 3 gives 3 & 1
      // = 1 and logs, while flag 2 gives 0 and does not.
      if ( ( 1 &
            ctx.getSecurityContext().getLogFlag()
            ) == 1 ) 
      {
         int uid = ctx.getSecurityContext().getUserId();
         // A context for which isAustin() is true logs the current company it is viewing; any
         // other user logs the company of their security context.
         int comanyIdToBeLogged = 
            ctx.isAustin() ?
            currentCompanyId : 
            ctx.getSecurityContext().getCompanyId();
         // Inserts one activity row of user, company, page and the current time.
         GenSecLogUseractivityTable.insert(
                                          ctx,
                                          new  GenSecLogUseractivity( uid, comanyIdToBeLogged, subMenu, new Date() ));    
         
      }
     
      // Records this page as the current page on the local context before the header is built.
      ctx.getLocalContext().setPage(subMenu);
// Times the header separately; this Page::Header:: entry is ended just before the body starts.
ctx.getPerfLog().begin( "Page::Header::" + ctx.getPageURL(subMenu)  );
     // An optional display_look parameter rebuilds the GUI look before the header's style sheet
     // and fonts are taken from it.
     if( null != hReq.getParameter("display_look"))
         ctx.getGUIContext().buildLook(hReq.getParameter("display_look"));

      out.write("\n\n<html ");
      if(com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
      {
      out.write(" dir=\"RTL\" ");
      }
      out.write(">\n<head>\n");
      // Title, styles, menu scripts and the look's style sheet make up the head; the fonts come
      // from the utility bean.
      out.write("<title>");
      out.print( Tools.displayTitle( ctx, subMenu )  );
      out.write("</title>\n");
      out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
      out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
      out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print( Const.CHARSET_VALUE  );
      out.write("\">\n\n");
      out.print( UtilBean.getHeadFont() );
      out.write("\n<script src=\"/js/tools.js\"></script>\n");
      out.write("\n");
      out.write("\n");
      out.write("<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
      out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n");
      out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n");
      out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
      out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n");
      out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n");
      out.write("\n");
      out.write("<script>\n");
      out.write("function nyi() { alert('not yet implemented');}\n");
      out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
      out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
      out.write("Menu.prototype.showTimeout = 250;\n");
      out.write("Menu.prototype.closeTimeout = 250;\n");
      out.write("</script>\n\n\n");
      out.write("\n\n");
      out.print( ctx.getGUIContext().getLook().getStyleSheet() );
      out.write("\n\n");
      out.print( UtilBean.getAppFont(ctx));
      out.write("\n\n");
 
     // Warn one sixth of the configured interval before the session times out
     int maxInactiveIntervalInSec = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 30 * 60);
     // Warns one sixth of the way before expiry. With the default 1800 s this gives 300 s, so the
     // scripts fire after (1800 - 300) * 1000 = 1,500,000 ms and the message reports 300 / 60 = 5
     // minutes. A configured value below 6 gives 0 and no early warning.
     int secondsBeforeTimeout = maxInactiveIntervalInSec / 6;

      out.write("\n");
      out.write("<script language=\"JavaScript\">\n");
      out.write("\n");
      out.write("\n");
      // The scripts below time the warning from the last post time rather than page load, so a
      // recent post pushes the warning later.
      out.write("    setLastPostTime();\n");
      out.write("    function resetTrigoSessionIE4()\n");
      out.write("    {\n");
      out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
      // Once the threshold has passed it asks to extend the session. On yes it submits the reset
      // form and re-arms for another full interval.
      out.write("        if (timeSinceLastPost >= ");
      out.print((maxInactiveIntervalInSec - secondsBeforeTimeout) * 1000);
      out.write(")\n");
      out.write("        {\n");
      out.write("            if (window.confirm(\"");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{(secondsBeforeTimeout / 60) + ""}));
      out.write("\"))\n");
      out.write("            {\n");
      out.write("                var f = document.reset_session_form;\n");
      out.write("                f.submit();\n");
      out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((maxInactiveIntervalInSec - secondsBeforeTimeout) * 1000);
      out.write(");\n");
      out.write("            }\n");
      out.write("        }\n");
      out.write("        else\n");
      out.write("        {\n");
      // Not yet due: re-arms for the remaining time. For example, with a threshold of 1,500,000 ms
      // and 600,000 ms elapsed, it fires again in 900,000 ms.
      out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((maxInactiveIntervalInSec - secondsBeforeTimeout) * 1000);
      out.write("-timeSinceLastPost);\n");
      out.write("        }\n");
      out.write("    }\n");
      out.write("\n");
      // Variant for non-IE4 browsers. It opens a 100x100 popup centred on the screen, for example
      // at top (1000 - 100) / 2 = 450 on a 1000-pixel-high screen, and writes a reset form and
      // confirm script into it.
      out.write("    function resetTrigoSessionPopup(a) {\n");
      out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
      out.write("        if (timeSinceLastPost >= ");
      out.print((maxInactiveIntervalInSec - secondsBeforeTimeout) * 1000);
      out.write(")\n");
      out.write("        {\n");
      out.write("            h = 100;\n");
      out.write("            w = 100;\n");
      out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
      out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
      out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n");
      out.write("\n");
      out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
      out.write("            reset_session_window.document.writeln('<html><body>');\n");
      out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
      out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
      out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{(secondsBeforeTimeout / 60) + ""}));
      out.write("\"))');\n");
      out.write("            reset_session_window.document.writeln('    {');\n");
      out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
      out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((maxInactiveIntervalInSec - secondsBeforeTimeout) * 1000);
      out.write(");');\n");
      out.write("            reset_session_window.document.writeln('    }');\n");
      out.write("            reset_session_window.document.writeln('<\\/script>');\n");
      out.write("            reset_session_window.document.writeln('</body></html>');\n");
      out.write("            reset_session_window.close();\n");
      out.write("        }\n");
      out.write("        else\n");
      out.write("        {\n");
      out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((maxInactiveIntervalInSec - secondsBeforeTimeout) * 1000);
      out.write("-timeSinceLastPost);\n");
      out.write("        }\n");
      out.write("    }\n");
      out.write("\n");
      // IE4 posts the reset form into a zero-size hidden iframe so the page itself is not
      // replaced; other browsers use the popup function instead.
      out.write("    if (IE4)\n");
      out.write("    {\n");
      out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
      out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
      out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
      out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((maxInactiveIntervalInSec - secondsBeforeTimeout) * 1000);
      out.write(");\n");
      out.write("    }\n");
      out.write("    else\n");
      out.write("    {\n");
      out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((maxInactiveIntervalInSec - secondsBeforeTimeout) * 1000);
      out.write(");\n");
      out.write("    }\n");
      out.write("</script>\n\n");
      out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print( UtilBean.getToolbarPos(ctx));
      out.write("\n\n");
      out.write("<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
      out.write("<style type=\"text/css\">\n");
      out.write(".coolButton\t{width: 20; height: 20; margin: 1px;}\n");
      out.write("</style>\n\n");
      out.write("</head>\n\n");
      // The body's onload calls doInitialStuff, which must be defined by one of the scripts
      // included above.
      out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>");
      out.write("\n");

    // Build the "You are here" path, which is shown in the parent frame
    StringBuffer yourLocationScript = new StringBuffer();
    // StringBuffer with the "You are here" information
    StringBuffer yourLocation = new StringBuffer();
    // Pick the top menu from the current menu
    TopMenu2 update = ctx.getMenu(subMenu);
    // The colour scheme of the current top menu supplies the separator image placed between path
    // entries.
    com.ibm.ccd.common.menu.interfaces.IColorScheme colorscm = ctx.getGUIContext().
						getColorScheme(update.getColorSchemeName());
    // The path starts with this page's name as an unlinked cell. Each parent menu's link and
    // separator is then prepended, so the finished row reads from the top menu down to this page.
    yourLocationScript.append("<table cellspacing=0 cellpadding=1 border=0> "
                       + "<tr> ");


    // "You are here" Main Page
    yourLocation.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>"    
                           + "<b><font color='#111111'>"
                           + update.getMainPageName(ctx)
                           + "</font></b></td>");

    // "You are here" Sub Menus
    while (update.getParentMenu() != null) {
        // The topmost menu shows its own name; intermediate menus show their main page name, and
        // each links to its main page in the right frame.
        update = update.getParentMenu();
        String s = null;
        if (update.getParentMenu() == null) {
            // this is top menu
            s = update.getName();
        } else {
            s = update.getMainPageName(ctx);
        }
      // Prepends by building the new cell in a fresh buffer and appending the old contents after
      // it.
      StringBuffer yourLocation2 = yourLocation;
      yourLocation = new StringBuffer();
      yourLocation.append("<td valign='middle' nowrap style='font-size:7pt'>"
      +"<a target=rightframe href='" + ctx.getPageURL(update.getMainPageId())+"'>"
                           + "<b><font color='#111111'>"
                           + s
                           + "</font></b></a></td>"
                           +"<td valign='middle'>"+colorscm.getSeparatorImgTag(ctx)+"</td>"//separator
                           );

        yourLocation.append(yourLocation2);
    }

    // "You are here" Append StringBuffer with location to script stringbuffer
    yourLocationScript.append(yourLocation);

    // Close tables
    yourLocationScript.append("</tr></table>");

    // display the output
      out.write("\n\n");
      // The content div sizes itself to the body's client width through a CSS expression.
      out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
      out.write("<script language='JavaScript'>\n");
      out.write("\n");
      // Bookmark globals default to empty strings and are filled in only when the page can be
      // added or bookmarked.
      out.write("var page_bookmark_mylinks_extra = '';\n");
      out.write("var page_bookmark_mylinks_title = '';\n");
      out.write("var page_bookmark_mylinks_submenu_id = '';\n");
      out.write("var page_bookmark_mylinks_groupid = '';\n");
// For addable or bookmarkable pages, builds a link to this page and passes it, JS-escaped, to the
// last-visited list in the left frame. That frame is reached through three nested frames[0] steps,
// each checked for null so the page also works outside the frameset.
if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) { 

	StringBuffer sb = new StringBuffer();
	sb.append("<a class=popupMenu target=rightframe href=\"");
	sb.append(ctx.getPageURL(subMenu));
	sb.append("\">");
	sb.append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
	sb.append(ctx.getPageTitle(subMenu));
	sb.append("</td></a>");  

      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print( ctx.getPageId(subMenu)  );
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
      out.write("', '");
      out.print( StringUtils.escapeForJS(sb.toString())  );
      out.write("');\n           }\n        }\n    }\n");
 } 
      // Puts the "You are here" table into the parent window's path_of_active_page element, only
      // if that element exists.
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print( yourLocationScript.toString()  );
      out.write("\";\n    }\n}\n\n</script>\n\n");

    // hidden fields identifying the current page
    out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
    // Hidden fields expose this page's numeric id and string id to scripts on the page.
    out.println("<input type=hidden name=pageStr value='" + ctx.getPageId( subMenu ) + "'>");
// Ends header timing and begins body timing; the body entry is ended after the if/else below.
ctx.getPerfLog().end( "Page::Header::" + ctx.getPageURL(subMenu)  );
ctx.getPerfLog().begin( "Page::Body::" + ctx.getPageURL(subMenu)  );
    // An invalid context here means access was denied above. The body shows only a warning and
    // then sets the context valid again, so the next request is judged afresh.
    if ( !ctx.isValid())
      {
        // Customize the header - warning about activity
        out.println(
            ctx.getGUIContext().getLook().startParagraph(
                 subMenu,ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString() , -1));
        out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
        out.println(ctx.getGUIContext().getLook().endParagraph());
        ctx.setValid(true);
      }
    else {

      // Gives client scripts the localised sync-fail and item-modified messages, JS-escaped,
      // through the SMARTRENDERER object.
      out.write("\n\n<script>\n");
      out.write("function smartrenderer()\n");
      out.write("{\n");
      out.write("  this.SYNC_FAIL_JS = \"");
      out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()) );
      out.write("\";\n");
      out.write("  this.ITEM_MODIFIED_JS = \"");
      out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()) );
      out.write("\";\n");
      out.write("  return this;\n");
      out.write("}\n\n");
      out.write("var  SMARTRENDERER = smartrenderer();\n\n");
      out.write("//to indicate if current user is in bidi region. \n");
      // Tells client scripts whether the user is in a bidi region, using the same locale test as
      // the html tag.
      out.write("var isBidiUser = ");
      out.print( com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())?"true":"false");
      out.write(";\n\n");      
      out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
      out.write("//input more chars and then convert them to the final string.\n");
      // True only when the default locale is exactly "ja_JP"; client-side length checks then skip
      // their limit.
      out.write("var ignoreLengthCheck = ");
      out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true":"false");
      out.write(";\n\n");
      out.write("</script>\n");
      out.write("\n\n<script language=JavaScript>\n");
      // Fills the hidden selection_form and posts it to the catalog browse page, but only for
      // static selections. Any other selection type returns false and nothing is posted.
      out.write("    function submitSelectionsForm(doit, selectionType, selectionId, catalogId, versionId)\n");
      out.write("    {\n");
      out.write("        var formObj = document.selection_form;\n");
      out.write("        formObj.doit.value = doit;\n");
      out.write("        formObj.selection_id.value = selectionId;\n");
      out.write("        formObj.ctg_id.value = catalogId;\n");
      out.write("        formObj.ctg_version.value = versionId;\n");
      out.write("        if (selectionType == '");
      out.print( SelectionTypeEnum.STATICSELECTION_ENUM.db );
      out.write("')\n");
      out.write("        {\n");
      out.write("            formObj.action = '");
      out.print( Tools.getURL(ctx, ResourceList.PAGE_OBJ_CAT_BROWSE_SELECT));
      out.write("';\n");
      out.write("        }\n");
      out.write("        else\n");
      out.write("        {\n");
      out.write("            return false;\n");
      out.write("        }\n");
      out.write("        formObj.submit();\n");
      out.write("        return true;\n");
      out.write("    }\n\n");
      // Posts sel_del_form back to this console with doit 'del_sel' and the chosen selection id.
      out.write("    function submitSelectionDelete(selectionId)\n");
      out.write("    {\n");
      out.write("        var formObj = document.sel_del_form;\n");
      out.write("        formObj.selection_id.value = selectionId;\n");
      out.write("        formObj.doit.value = 'del_sel';\n");
      out.write("        formObj.submit();\n");
      out.write("        return true;\n");
      out.write("    }\n\n");
      // Posts the selection id to the catalog preview page through cat_preview_form.
      out.write("    function catPreviewForm(selectionId)\n");
      out.write("    {\n");
      out.write("        var formObj = document.cat_preview_form;\n");
      out.write("        formObj.selection_id.value = selectionId;\n");
      out.write("        formObj.submit();\n");
      out.write("        return true;\n");
      out.write("    }\n\n");
      out.write("</script>\n\n");

      // The console writes straight to this page's writer. It is wrapped in a table form by
      // calling startTableForm, display and endTableForm in that order.
      IConsole c = new ItemSelectionConsole(ctx, hReq, out, subMenu);
      // Display the form on which the console will be displayed.
      c.startTableForm();

      // Display the console
      c.display();

      // Finish the form
      c.endTableForm();

      // Back link to this console, handed on to the forms below
      BackLink backLink = new BackLink(hReq); 
      // Extends the incoming back-link chain with an entry that returns to this console with the
      // console's own parameters. It is passed to every form below so their targets can link back
      // here.
      BackLink newBackLink =
      backLink.addNewLink(
            Tools.getURL(ctx, subMenu),
            ctx.getMessage(ResourceList.ITEM_INFO_SELECTION_CONSOLE).toString(),
            c.getBackLinkParameters()
            );  
      // Two buttons: Back follows the incoming chain, not the extended one, and New Selection
      // calls submitSelectionsForm for a new static selection with empty ids.
      ButtonList buttonlist = new ButtonList();
      buttonlist.addButton(backLink.displayBackButton(ctx));
      buttonlist.addButton(UtilBean.getSubmitButtonJS(ctx,
                                       ctx.getMap(ResourceList.CATALOG_MAP_NEW_BASIC_SELECTION),
                                       "onclick=\"submitSelectionsForm('new', '"+SelectionTypeEnum.STATICSELECTION_ENUM.db+"','', '', ''); return false\"",
                                       true));
      // Writes the look's scroller for the button list, then the buttons themselves.
      out.println(
    		  ctx.getGUIContext().getLook().getScroller( subMenu, buttonlist  ));
      out.println(buttonlist.display());
     
      out.write("\n\n");
      // Adds the forms and scripts of the object-group and selection-item web actions, each
      // carrying the extended back link.
      out.print( EditObjectGroupWA.getFormAndJS(ctx, newBackLink));
      out.write("\n");
      out.print( EditSelectionItemsWA.getFormAndJS(ctx, newBackLink));
      // Hidden target of submitSelectionsForm; its action is set by that script just before it
      // submits.
      out.write("\n<form method=post name=selection_form action=''>\n    <input type=hidden name=doit>\n    <input type=hidden name=selection_id>\n    <input type=hidden name=ctg_id>\n    <input type=hidden name=ctg_version>\n    ");
      out.print(newBackLink.getIntoForm());
      // Preview form posting to the catalog preview page with the back link, used by
      // catPreviewForm.
      out.write("\n</form>\n\n<form method=\"post\" action=\"");
      out.print( Tools.getURL(ctx, ResourceList.PAGE_OBJ_CAT_PREVIEW_SELECT));
      out.write("\" name=cat_preview_form >\n    <input type=hidden name=selection_id value=\"\">\n    ");
      out.print(newBackLink.getIntoForm());
      out.write("\n</form>\n\n<form method=\"post\" action=\"");
      // Delete form posting back to this console, used by submitSelectionDelete.
      out.print( Tools.getURL(ctx, ResourceList.PAGE_OBJ_SELECTIONS_CONSOLE));
      out.write("\" name=sel_del_form >\n    <input type=hidden name=selection_id value=\"\">\n    <input type=hidden name=doit value=\"\">\n</form>\n\n<p>\n\n");

      // The console adds its reload form after all the page's own forms.
      c.displayReloadForm();
    
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n<!-- start footer -->\n\n");

    }
// Ends body timing on both branches, whether the warning or the console was shown.
ctx.getPerfLog().end( "Page::Body::" + ctx.getPageURL(subMenu)  );

      // The footer script reports client time as milliseconds since initialTime, then appends the
      // server time.
      out.write("\n\n<script>\n");
      out.write("if (null != initialTime)\n");
      out.write("{\n");
      out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
      out.write("}\n");

  try
  {
      // The timer is stopped inside its own try, so a timing failure only prints a stack trace and
      // the footer still completes.
      timer.stop();

      // The server time goes into the client's sPerformance string and into the per-page
      // performance stats for this page id.
      out.println( "sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";" );

      // record the server time for this page
      AustinPerformance.update( subMenu, timer.getDiff() );
  }
  catch(Throwable t)
  {
      t.printStackTrace();
  }

      out.write("\n");
      out.write("// alert(sPerformance);\n");
      out.write("</script>\n\n");

     // begin of footer  
      out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu ));
      out.write("\n\n</body>\n");
      out.write("</html>\n");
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
     // end of footer 

    } 
    catch (Throwable ae)  
    {
      // Builds a script that sends the whole window to the static error page, passing the user's
      // locale setting, or "" if it is blank.
      String script = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(
          UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
      script = 
          "<script language=\"JavaScript\">\n" +
          "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + script + "\"\n" +
          "</script>\n";
      try
      {
          // Exceptions other than AustinException are also logged with their stack trace.
          if ( !( ae instanceof AustinException) ) 
              Logger.getLogger("jsp.footer").error( "Not an AustinException",ae );
          // When exception_visible is "true" and isAustin() holds, the stack trace is shown in
          // place of the redirect script.
          if( "true".equals( Configuration.getValue( "exception_visible", "") ) && ctx.isAustin() )
          {
              CharArrayWriter outCaw = new CharArrayWriter(1000);
              PrintWriter caw = new PrintWriter(outCaw);
              ae.printStackTrace(caw);
              script = UtilBean.showError(ctx, outCaw.toString());
              caw.close();
          }
      }
      catch(Throwable t){}
      finally{
          // The error output is written in a finally block, so even if the logging above fails,
          // the client gets the redirect or the trace.
          out.println(script);
      }
    } 
    finally 
    {
      try
      {
        // Clean-up runs before the perf log is closed and again in the inner finally, so the later
        // work starts from a released state.
        ctx.getDBContext().cleanUp();
        ctx.getPerfLog().end( "Page::" + ctx.getPageURL(subMenu)  );
       // Added to display the profiling info if applicable
        ctx.getDBContext().useTransaction();
        // Dumping the perf log returns the id of the stored profile, which the popup link below
        // opens.
        int profileId = ctx.getPerfLog().dump();
        try
        {
          // A PERF_POPUP value in the session adds a link that opens the profile analysis page for
          // this request's profile id.
          if ( null != ctx.getSessionContext().getFromSession("PERF_POPUP")  &&
               isLogin
               )
            {

            String sAction = 
                Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId ;
            StringBuffer sb = new StringBuffer("onClick=\"openTrigoPopupWin(" +
                "'" + sAction + "'); return false;\"");
            String b = 
                UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", 
                                           sb.toString(), false, null);
                
  

                       
            out.println(UtilBean.showResult(ctx, "Profile info for " + profileId 
                                             + " ready at " + b
                                             ));  
        
                }
                     
          }
         catch ( Throwable t ) 
        {
          // A failure to show the link is logged and does not stop the commit that follows.
          Logger.getLogger("jsp.footer").error("Could not display popup", t);
        }              
        ctx.getDBContext().commit();
      }
     catch ( Throwable t )
        {
          // Any failure while closing the perf log or committing rolls back the dump transaction,
          // and the page output stays as it is.
          ctx.getDBContext().rollback();
          t.printStackTrace();
          Logger.getLogger("jsp.footer").error("Performance: rollback", t);
        } 
    finally 
    {
       // Always releases the database context, whether the commit or the rollback ran.
       ctx.getDBContext().cleanUp();
    }
 // Undoes the thread registration made at page start, after all database clean-up.
 FuzaoThread.unregisterThread();
 }

 
    }
    else
    {

      // A secure invocation or a login request is forwarded on to the invoked URL after login
      String u = (subMenu != ResourceList.PAGE_OBJ_SECURE_INVOKER && null == trigoLogin) ? null :
           hReq.getRequestURI()+"?"+hReq.getQueryString();

      // The login page forwards back to this URL after sign-in. It is set only for the secure
      // invoker page or a trigo_login request; otherwise it is null, so there is no return target.
      ctx.getGUIContext().setJSPForwardURL(u);

      out.write("\n");
      // Discards the buffered html so the forward delivers only the login page's output.
      out.clear();
      pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
      // Returns so the forward-URL handling below does not also run.
      return;
    }
 // A forward URL queued on the GUI context during rendering replaces the rendered page with a
 // forward to that URL.
 if ( null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet() )
 {
        StringBuffer s = new StringBuffer("");
        // Builds a query string from the forward parameters, for example {a=1, b=2} gives
        // "?a=1&b=2". The order follows HashMap iteration, and keys and values are not
        // URL-encoded.
        HashMap params = ctx.getGUIContext().getJSPForwardParams();
        if ( null != params  &&
             params.size()  > 0 )
        {
            Iterator it = params.entrySet().iterator();
            int j = 0;
            while ( it.hasNext() )
            {
                 Map.Entry entry = (Map.Entry) it.next();
                 String key = (String) entry.getKey();
                 String value = (String) entry.getValue();
                 if ( j == 0 )
                    s.append( "?" + key + "=" + value +  "");
                 else
                    s.append( "&" + key + "=" + value +  "");
                 j++;
            }

        }
        // The query is turned into UTF-8 bytes and read back as ISO-8859-1, so each non-ASCII
        // character becomes one character per UTF-8 byte in the forward URL.
        String  jspForwardUrl = ctx.getGUIContext().getJSPForwardURL() + new String(s.toString().getBytes("UTF-8"),"ISO8859-1") ;
        // Clears the forward URL so the next request does not forward again.
        ctx.getGUIContext().setJSPForwardURL(null);
        out.clear();
        pageContext.forward( jspForwardUrl );
   }
 else
 {
      out.write("\n");
      out.write("\n");
      out.write("\n");
 }
  }
  catch (Throwable t) {
    // On an unhandled failure, drops any buffered output before the page context's exception
    // handling writes its response.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  }
  finally {
     // Always returns the page context to the factory, even when setup failed before it was
     // created.
     if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}
}
