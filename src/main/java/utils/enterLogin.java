/*
 * Serves the login page as a JSP servlet. Each request makes sure the session holds an
 * AustinContext, then picks a display locale from the browser's preferred locales. When the posted
 * form carries doit=chk_login, it checks the credentials through the context's security context. A
 * successful check renews the session id, stores a LoginLogoutListener in the session, sets the
 * inactivity timeout and forwards to a stored or default target without rendering anything.
 * Otherwise the form is rendered, with the username and company code echoed back HTML-escaped, and
 * with an error banner when the check failed.
 */
package utils;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.security.LoginLogoutListener;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.StringUtils;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

public class enterLogin extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {

    /**
     * Entity for the right-pointing double angle quote, shown while the company-code row is
     * hidden; the page script and the server-side toggle both write it into the element with id z.
     */
    private static final String EXPAND   = "&#xBB;";
    private static final String COLLAPSE = "&#xAB;";

    /**
     * Builds the img tag for the banner's top-right cell. A missing or blank custom_login_banner
     * setting, or a configured name that SvcUtils cannot resolve to a path (null), falls back to
     * the default login_top_right.gif.
     */
    private static String getLoginTopRightGraphic() {
        String retval ;
        String temp = Configuration.getValue("custom_login_banner", "");
        if (temp == null || temp.trim().length() <= 0)
        {
            retval = "../images/login/login_top_right.gif";
        }
        else
        {
            temp = com.ibm.ccd.admin.util.SvcUtils.getFilePathAndNameInImagesMenuDir(temp);
            if (temp!=null) retval = temp; else retval = "../images/login/login_top_right.gif";
        }
        return "<img src=\"" + retval + "\">";
    }

    static int subMenu=ResourceList.PAGE_OBJ_SITE_MAP;

    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/utils/enterLogin.jsp#6 $" ;
  static final String cvsTagName = "$Name:  $";

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

    private static boolean jspxInited = false;

  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
    javax.servlet.jsp.JspWriter out = null;
    Object page = (Object)this;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

  java.util.Stack tagStack = new java.util.Stack();
  try {
    // One-time init guarded by a static flag with a second check inside the lock. Concurrent first
    // requests therefore run _jspx_init at most once per class load.
    if (!jspxInited) {
            synchronized (this) {
                if (!jspxInited) {
                    _jspx_init();
                    jspxInited = true;
                 }
         }
            }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Requests a session (true), an 8192-byte buffer and autoflush. Output stays in the buffer
      // until it fills, which is what lets the success path clear it before forwarding.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                  "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_page_context = pageContext;

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
      out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
      out.write("\n");
      out.write("\n");


    // Replaces the ISO-8859-1 content type set above with the configured charset.
    response.setContentType("text/html; charset="+ com.ibm.ccd.common.util.Const.CHARSET_VALUE);

      out.write("\n\n");



    com.ibm.ccd.common.context.AustinContext ctx = null;
    // Locking on the session keeps two parallel requests of one session from each creating an
    // AustinContext and overwriting the other's. The context is created once and then reused from
    // session scope on every later request.
    synchronized (session) {
      ctx = (com.ibm.ccd.common.context.AustinContext) _jspx_page_context.getAttribute("ctx", PageContext.SESSION_SCOPE);
      if (ctx == null){
        try {
          ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        }
        catch (ClassNotFoundException exc) {
          throw new InstantiationException(exc.getMessage());
        }
        catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
        }
        _jspx_page_context.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
      }
    }

      out.write("\n");
      

        java.util.Locale locale = null;
        boolean bLoggedInLocaleSet = false;
        {
            // try to find a supported locale matching one of the browser's locales
            java.util.Enumeration browserLocalesEnum  = request.getLocales();
            // Walks the browser locales in the client's preference order and stops at the first
            // one any supported locale matches. For example, a browser locale fr with no country
            // matches a supported fr_FR by language. A browser locale fr_CA matches only an exact
            // fr_CA, because the language-only fallback applies only when the browser gives no
            // country.
            while (browserLocalesEnum.hasMoreElements() && bLoggedInLocaleSet == false ) {
                String browserCountry = "";
                String  browserLanguage = "";
                java.util.Locale browserLocale  = (java.util.Locale)  browserLocalesEnum.nextElement();
                browserCountry = browserLocale.getCountry();

                browserLanguage = browserLocale.getLanguage();
            
                java.util.List localesList = ((com.ibm.ccd.common.context.common.LocaleContext)ctx.getLocaleContext()).getLocales();
                for (java.util.Iterator iter =  localesList.iterator(); iter.hasNext();) {
                    com.ibm.ccd.common.locale.AustinLocale targetLocale = (com.ibm.ccd.common.locale.AustinLocale) iter.next();
                    java.util.Locale tRealLocale = targetLocale.getLocale() ;
                    if (browserLocale.equals(tRealLocale))  {
                        locale = tRealLocale;
                        bLoggedInLocaleSet = true;
                        break;
                    } else if ((browserCountry.trim().equals("")) &&    (tRealLocale.getLanguage().equals(browserLanguage)) ) {
                        locale = tRealLocale ;
                        bLoggedInLocaleSet = true;
                        break;
                    }
                }
            }
            // No match at all, including an empty Accept-Language list, ends at en_US.
            if (bLoggedInLocaleSet == false ) locale  = new java.util.Locale ("en", "US") ;
        }

      // Page script. If the page loads inside frames, it reloads the top window at the login page.
      // toggleShowCompanyCode flips the company-code row and swaps the arrow and viewType value in
      // step. submitOnEnter submits the form on key code 13 (Enter).
      out.write("\n<script>\nif (top.frames[0])\n{\n    top.location.href = '/utils/enterLogin.jsp';\n}\n\nfunction toggleShowCompanyCode()\n{\n    var cmpCodeEle = document.getElementById(\"form_company_code\");\n\n    var display = (cmpCodeEle.style.display == \"none\" ? \"\" : \"none\");\n    cmpCodeEle.style.display = display;\n   \n    if (display != \"none\")\n        {\n            document.getElementById(\"company_code\").focus();\n        }\n    var viewType = document.forms[0].viewType.value;\n    //alert(\"The view Type is \"  +  document.getElementById('y').innerHTML);\n        if ( viewType == \"expand\")\n        {\n                document.getElementById(\"z\").innerHTML = \"");
      out.print(COLLAPSE );
      out.write("\";\n                document.chk_login_form.viewType.value = \"collapse\";\n        }\n        else\n        {\n                document.getElementById(\"z\").innerHTML = \"");
      out.print(EXPAND );
      out.write("\";\n                document.chk_login_form.viewType.value = \"expand\";\n        }\n\n}\n\nfunction submitOnEnter()\n{\n    if (event.keyCode == \"13\")\n        {\n            document.chk_login_form.submit();\n        }\n    return false;\n}\n</script>\n\n\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n\n\n");
      out.write("\n\n");


    boolean bGotoTarget = false;
    
    try {
        // Pairs with unregisterThread in the finally block below, so the registration is removed
        // even when rendering throws.
        com.ibm.ccd.common.util.FuzaoThread.registerJSP("enterLogin.jsp") ;
        //initialize
        Logger logger = Logger.getLogger("jsp.enterLogin");
        
    HttpServletRequest request1 = new FuzaoRequest(request);
    
    // A plain first visit has no doit parameter and gets -1. That skips validation, so the form is
    // shown without an error.
    String doit = StringUtils.checkString (request1.getParameter("doit"), "-1");
    String username = StringUtils.checkString (request1.getParameter("username"), "");
    String password = StringUtils.checkString (request1.getParameter("password"), "");
    // The company code comes from the request, then from the default_company_code setting, then
    // the empty string.
    String companyCode = StringUtils.checkString(
        request1.getParameter("company_code"), 
        StringUtils.checkString(Configuration.getValue("default_company_code"), ""));
    String changeToCompanyCode = StringUtils.checkString(request1.getParameter("change_to_company_code"), "");
    // Escaped copies are the only forms of the user's input echoed into HTML attributes further
    // down. The raw values go only to validation and logging.
    String sgUsername = StringUtils.escapeForHTML(username);
    String sgCompanyCode = StringUtils.escapeForHTML(companyCode);
    boolean bLoginFailed = false;
        
        com.ibm.ccd.common.security.LoginLogoutListener listener = null;
    try {
      // This one username literal always counts as a failed login, and validate is never called
      // for it.
      if ("trigo_root".equals(username))
      {
          bLoginFailed = true;
      }
            else if (doit.equals("chk_login"))
            {
              // validate records its outcome in the security context, so isValid must be read
              // afterwards in the same request.
              ctx.getSecurityContext().validate(username, password, companyCode);
              if (ctx.getSecurityContext().isValid())
              {
                // a new session id for the authenticated user, the session's attributes kept
                request.changeSessionId();
                listener = new LoginLogoutListener(ctx);
                // The listener is stored only after the session id is renewed, so it is bound to
                // the session the user keeps.
                session.setAttribute("LoginLogoutListener", listener);
                                // set the default session inactivity time
                session.setMaxInactiveInterval(StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 30*60));
                if (!"".equals(changeToCompanyCode))
                {
                    ctx.getSecurityContext().setEffCmpUsingCode(changeToCompanyCode);
                }
                // A forward URL already stored in the session's GUI context wins; only when none
                // is set does the application page URL become the target.
                if (!ctx.getGUIContext().isJSPForwardSet())
                {
                    ctx.getGUIContext().setJSPForwardURL(com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_TRIGO_APPLICATION)) ;
                }
                String loginTarget = ctx.getGUIContext().getJSPForwardURL();
                // logging
                logger.info("user '" + username + "' successfully logged in. " + loginTarget);
                // display new page
                ctx.getGUIContext().buildLook(null);
                // Setting this flag skips the form rendering below and triggers the forward after
                // the finally block.
                bGotoTarget = true;
              }
              else
              {
                 bLoginFailed = true; // authentication failed
              }
            }
        }
    catch (Exception exc) {
        logger.debug("", exc);
        bLoginFailed = true ;
        logger.error("error = " + exc + ".");
        }
        
    try  {
      // The HTML page is rendered only when no forward is pending, so a successful login writes
      // none of this markup.
      if (!bGotoTarget) {

      out.write("\n\n<html>\n<head>\n<title>");
      out.print(ctx.getMessageByIdAndLocale(ResourceList.ADMINISTRATION_INFO_WPC_TITLE_LOGIN, locale).toString());
      out.write("</title>\n");
      out.print(com.ibm.ccd.common.jspTools.UtilBean.getHeadFont());
      out.write("\n");
      out.print(ctx.getGUIContext().getLook().getStyleSheet());
      out.write("\n<style>\n.loginform {\n  color: #111111;\n  font-family: Verdana, Arial, Helvetica, sans-serif;\n  border:1px solid #222222;\n  font-size: 9px;\n  background-color: #f4f4f4;\n  }\n</style>\n\n<!-- i18n_begin by rbaker, 2004-07-17 -->\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n<!-- i18n_end  -->\n\n<script src=\"/js/tools.js\"></script>\n");
      out.print(com.ibm.ccd.common.jspTools.UtilBean.getAppFont(ctx));
      out.write("\n</head>\n\n<body bgcolor='#ffffff' text='#000000' scroll='no' topmargin='0' bottommargin='0' leftmargin='0' rightmargin='0' marginwidth='0' marginheight='0' onLoad=\" doInitialStuff(); if ( bLoginAllowed ) { document.chk_login_form.username.focus(); } \">\n");
      // Failure shows one combined user/password/company message whatever the cause, and logs the
      // entered username under the jsp.footer logger.
      if( bLoginFailed ){
        out.println(com.ibm.ccd.common.jspTools.UtilBean.showError(ctx, ctx.getMessageByIdAndLocale(ResourceList.GENERIC_ERROR_INVALID_USER_PASSWORD_COMPANY, locale).toString()));
        Logger.getLogger("jsp.footer").info("invalid pw: Username entered = " + username + ".");
      }
      out.write("\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" height=\"100%\">\n  <tr height=\"52\" bgcolor=\"#000000\">\n    <td><img src=\"../images/login/login_top_left.gif\"></td>\n    <td width=\"100%\">&nbsp;</td>\n    <td>");
      out.print(getLoginTopRightGraphic());
      out.write("</td>\n    <td><img src=\"../images/login/login_ibm_logo.gif\"></td>\n  </tr>\n  <tr height=\"100%\">\n    <td colspan=\"3\" align=\"left\" style=\"padding-left:20px;\" width=\"100%\" height=\"100%\" valign=\"top\">\n    <br>\n      <font color=\"855AA0\"><b><font size=\"3\">");
      out.print(ctx.getMessageByIdAndLocale(ResourceList.ADMINISTRATION_INFO_LOGIN, locale).toString());
      out.write("</font></b></font>\n      <br>\n      <br>\n      ");
      out.print(ctx.getMessageByIdAndLocale(ResourceList.ADMINISTRATION_INFO_ENTER_USERNAME, locale).toString());
      out.write("<br>\n      <br>\n  <form method=\"post\" name=chk_login_form action=\"/utils/enterLogin.jsp\" onsubmit='return true'>\n        <div id='login_div' style='position:relative; top:0; left:0; width=100%;'>\n          <input type=hidden name=doit value=chk_login>\n      ");
      
            String viewType; // Either 'expand' or 'collapse';
        // viewType starts as collapse when no company code is known and as expand otherwise. The
        // toggle script reads and flips this hidden field.
        viewType = sgCompanyCode.equals("") ? "collapse" : "expand";
      
      out.write("\n      <input type='hidden' name='viewType' value='");
      out.print( viewType );
      out.write("'/>\n\n          <table border=\"0\" width=\"200\" height=\"110\" cellspacing=\"0\" cellpadding=\"1\">\n                <tr>\n                  <td><font size=\"1\" color=\"#000000\">");
      out.print(ctx.getMessageByIdAndLocale(ResourceList.ADMINISTRATION_INFO_USERNAME , locale).toString());
      out.write("</font></td>\n                  <td><input class=\"loginform\" onkeydown='submitOnEnter();' type=text name=username value=\"");
      out.print( sgUsername );
      out.write("\" size=20></td>\n                </tr>\n                <tr>\n                                  <td><font size=\"1\" color=\"#000000\">");
      out.print(ctx.getMessageByIdAndLocale(ResourceList.ADMINISTRATION_INFO_PASSWORD, locale).toString());
      out.write("</font></td>\n                  <td><input class=\"loginform\" onkeydown='submitOnEnter();' type=password name=password size=20></td>\n                </tr>\n\n        ");
      
            // The company-code row is hidden when a code is already filled in and shown when it is
            // empty, so a user without a default must see and fill it. Example:
            // default_company_code=acme hides the row and pre-fills acme.
            if( ! sgCompanyCode.equals("") ) {
      
      out.write("\n        <tr id=\"form_company_code\" style='display:none'>\n        ");
      
            } else {
      
      out.write("\n        <tr id=\"form_company_code\" style='display:show'>\n        ");
      
            }
      
      out.write("\n                  <td><font size=\"1\" color=\"#000000\">");
      out.print(ctx.getMessageByIdAndLocale(ResourceList.ADMINISTRATION_INFO_COMPANY, locale).toString());
      out.write("</font></td>\n                  <td><input class=\"loginform\" onkeydown='submitOnEnter();' id=company_code name=company_code size=20 value=\"");
      out.print( sgCompanyCode );
      out.write("\"></td>\n                </tr>\n                <tr>\n                  <td align=\"left\" colspan='2'>\n                        ");
      out.println(com.ibm.ccd.common.jspTools.UtilBean.getSubmitButton(ctx, ctx.getImage(ResourceList.LOGIN_IMAGE_LOGIN_BUTTON), "chk_login_form", true, null ));
      out.write("<a onclick='toggleShowCompanyCode(); return false;' href='JavaScript:void(0)'> \n            <span id ='y'>");
      out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessageByIdAndLocale(ResourceList.ADMINISTRATION_INFO_OPTIONS, locale).toString()));
      out.write(" </span> \n            <span id='z'>");
      // Arrow choice mirrors the row's initial state: a non-empty code gives EXPAND, an empty one
      // gives COLLAPSE, matching what toggleShowCompanyCode expects from viewType.
      out.print((!sgCompanyCode.equals("")) ? 
                    EXPAND :  
                        COLLAPSE );
      out.write("</span></a>\n\n                  </td>\n                </tr>\n          </table>\n        </div>\n        <div id='alert_div' style='position:relative; top:0; left:0; width=100%; display:none'>\n          <table border=0 width=200 height=110 cellspacing=0 cellpadding=3 style='border:0px solid #242424;'>\n                <tr>\n                  <td style='size:1; color:#000000'>\n                        ");
      out.print(ctx.getMessageByIdAndLocale(ResourceList.ADMINISTRATION_INFO_IE_DESCRIPTION, locale).toString());
      out.write("\n                </td>\n          </tr>\n        </table>\n        </div>\n  </form>\n    </td>\n  </tr>\n  <tr height=\"30\" bgcolor=\"#000000\">\n    <td colspan=\"3\" align=\"left\" style=\"padding-left:10px; color:#ffffff\" width=\"100%\" height=\"30\">\n    ");
      out.print(ctx.getMessageByIdAndLocale(ResourceList.ADMINISTRATION_INFO_COPYRIGHT, locale).toString());
      // When the client-side bLoginAllowed flag is false, the script hides login_div and shows
      // alert_div's message instead. The trailing script moves the page to the top window when it
      // is loaded in an iframe.
      out.write("</td>\n  </tr>\n</table>\n\n<script>\nif ( !bLoginAllowed )\n{\n        document.getElementById(\"login_div\").style.display = \"none\";\n        document.getElementById(\"alert_div\").style.display = \"block\";\n}\n</script>\n</body>\n</html>\n\n<script>\n// if login is loaded in iframe, the main window gets it (P4462)\nif (top != window) { top.window.location.href = window.location.href; }\n</script>\n\n");

        }
    } catch (Exception ex1) {
        // print to console
        System.err.println(ex1);
        ex1.printStackTrace();
    }
    } finally {
        com.ibm.ccd.common.util.FuzaoThread.unregisterThread() ;
    }

    // Reached only after a successful login. The target is read into a local before being cleared
    // from the context, because the forward needs it after the reset.
    if ( bGotoTarget ) {
            // make local target because we need it later for redirect
            String loginTarget = ctx.getGUIContext().getJSPForwardURL();
            ctx.getGUIContext().setJSPForwardURL(null);  // reset value for next request.

      out.write("\n      ");
      // Drops the buffered license comment and script block so the forwarded page starts with
      // empty output. JspWriter.clear throws if the buffer had already been flushed.
      out.clear();
      // The empty-string concatenation turns a null target into the text null rather than passing
      // null to forward.
      _jspx_page_context.forward( loginTarget+"" );
      if (true) return;
    }
      out.write("\n");
  } catch (Throwable t) {
    // Any other throwable discards unflushed output before handlePageException renders the error,
    // so partial login markup is not mixed into it.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
  } finally {
    while (!tagStack.empty()) {
      ((javax.servlet.jsp.tagext.Tag)tagStack.pop()).release() ;
    }
    // Releasing the page context in finally returns it to the factory on every exit path,
    // including the early return after forwarding.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
  }
}
}
