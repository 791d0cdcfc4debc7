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

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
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

/* $Header: //depot/dev/release/5_3_2/main/public_html/site_map.jsp#1 $ */
public class site_map extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {


    /**
     * This page id drives the access check, the perf log label and the thread registration below.
     */
    static int subMenu = ResourceList.PAGE_OBJ_SITE_MAP;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/site_map.jsp#1 $";
    static final String cvsTagName = "$Name$";

  static private boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest _jspx_request, HttpServletResponse _jspx_response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    Stack _jspx_nestTags = new Stack ();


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
      _jspx_response.setContentType("text/html;charset=ISO-8859-1");
      pageContext = _jspxFactory.getPageContext(this, _jspx_request, _jspx_response,
            "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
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
  HTTPUtils.setHttpServletResponseHeadersForHTML(_jspx_response);
      out.write("\n\n");
      out.write("\n\n\n");

      AustinContext ctx = null;
      boolean bInstantiatedBean = false;
      // Locking on the session stops two concurrent requests in one session from each creating an
      // AustinContext. The first stores it and the second finds it.
      synchronized(session){

          ctx = (AustinContext) pageContext.getAttribute
              ("ctx", PageContext.SESSION_SCOPE);
          if (ctx == null){
              bInstantiatedBean = true;
              try {
                ctx = (AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(),"com.ibm.ccd.common.context.AustinContext");
              }
              catch ( ClassNotFoundException exc ) {
                // This and the ServletException below reach the outer catch and go to
                // handlePageException.
                throw new InstantiationException(exc.getMessage());
              }
              catch ( Exception exc ) {
                throw new javax.servlet.ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
              }
              pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
          }
      }
      out.write("\n<html ");

        if(LocaleUtils.isBidiRegion( ctx.getLocaleContext().getLocale() ) )
          out.write(" dir=\"RTL\" ");

      out.write(">\n");

            boolean toDump = true;
            FuzaoRequest fuzaoRequest = new FuzaoRequest(_jspx_request);
            // While isTrigoLogin stays null the context is not re-initialised from this request.
            String isTrigoLogin = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null);

            if (null != isTrigoLogin)
            {
                ctx.initializeContextFromRequest(fuzaoRequest);
        }


            if( ctx.getSecurityContext().isValid() == false ){

                String jspForwardURL = "";
                // only for views don't have a user
                if( subMenu != ResourceList.PAGE_OBJ_SECURE_INVOKER && isTrigoLogin == null ){
                    jspForwardURL = null;
                } else {
                    jspForwardURL = fuzaoRequest.getRequestURI()+"?"+fuzaoRequest.getQueryString();
                }
                ctx.getGUIContext().setJSPForwardURL(jspForwardURL);
                {


// forward to the login page
out.write("\n");
// The buffer is cleared because the forward needs an uncommitted response. This return comes
// before the try below, so no thread registration or DB cleanup is owed yet.
out.clear();pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");


                    return;
                }
            }

        try {
            // This registration is paired with unregisterThread in the finally block, which runs
            // on every exit from this try.
            FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

        ctx.getPerfLog().reset();
        // The label must match the end() call in the finally block so the timing closes.
        ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));

        // check user permission to access this page
        // validate user access for all pages except for
        // 'no privilege' and 'sign out'

        // 'no priveleges' and 'sign out' pages
        // have no security attributes defined
        // and 'secure view invoker' don't have any
        // security context but uses for authonticate

        boolean bPageInvalid = false;

        // For a page id P, access is granted when the user holds the action id looked up from P +
        // "__view". The no-privilege and sign-out pages skip this lookup.
        if(     subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE ||
                subMenu == ResourceList.PAGE_OBJ_SIGN_OUT ||
                ctx.getSecurityContext().hasAccess( ObjectActionInfo.getObjectActionId( ctx.getPageId(subMenu) + "__view" ) )
        )

                {


        }
        else
        if(
                subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY ||
                subMenu == ResourceList.PAGE_OBJ_RENDERER ||
                subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
            ||
                subMenu == ResourceList.PAGE_OBJ_SIGN_OUT
        ) {

            // The page may bypass this

        }
        else{

            bPageInvalid = true;
        }

        // The request is denied when access failed, or when the page is Austin-only and the user
        // is not. A page id starting with "HELP_" (indexOf == 0) is never denied here. This return
        // still runs the finally cleanup but skips the forward block.
        if (((ctx.getPageAustinOnlyFlag(subMenu) && (!ctx.isAustin())) || bPageInvalid == true) && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
                // invalidate this user
                ctx.setValid(false);
                out.clear();
                pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
                return;
        }

        ctx.getGUIContext().setCurrentSubMenu(subMenu);

            ctx.getCompanyId();



      out.write("\n\n");
      out.write("\n");
      out.write("\n\n");

if(true){
    // Every request that gets this far is sent to /site_map_default.jsp by the forward block
    // below. This page itself writes only whitespace.
    ctx.getGUIContext().setJSPForwardURL( "/site_map_default.jsp");
}

      out.write("\n\n");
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
            } catch (Throwable ex) {

                // anything that goes wrong here sends the browser straight to the error page
                String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                // The default reply is a script that moves the top window to the static error
                // page, passing the user's locale.
                String errMsg = "<script language=\"JavaScript\">\n";
                errMsg += "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale="+locale+"\"\n";
                errMsg += "</script>\n";

                try {
                    // log as error if not proper exception
                    if(!(ex instanceof AustinException))
                        Logger.getLogger("jsp.footer").error("Not an AustinException", ex);

                    // show the stack trace only to austin users when exception_visible is set
                    if("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()){
                        CharArrayWriter cw = new CharArrayWriter(1000);
                        PrintWriter pw = new PrintWriter(cw);
                        ex.printStackTrace(pw);
                        errMsg = UtilBean.showError(ctx, cw.toString());
                        pw.close();
                    }
                } catch (Throwable ex2){}
                finally {
                    out.println(errMsg);
                }
            }
            finally{
                try{
                    // The page's DB work is cleaned up first. The profile is then dumped in a
                    // fresh transaction, committed on success and rolled back on any failure.
                    ctx.getDBContext().cleanUp();
                    ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
                    ctx.getDBContext().useTransaction();
                    int profileId = ctx.getPerfLog().dump();
                    try {
                        //make the page popup only valid for this jsp call
                        boolean doPagePopup = (null != ctx.getSessionContext().getFromSession("PERF_POPUP")) && toDump;
                        if(doPagePopup){
                            String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId;

                            String jsWC =
                                UtilBean.getSubmitButtonJS(
                                    ctx,
                                    "<b><u> Page Profile </u></b>",
                                    "onClick=\"openTrigoPopupWin('"+url+"'); return false;\"",
                                    false,
                                    null
                                );
                            out.println(
                                UtilBean.showResult(
                                    ctx,
                                    "Profile info for " + profileId + " ready at " + jsWC
                                    )
                                );
                        }
                    } catch (Throwable anyotherExceptionToDClearPrevException){
                        // A popup failure is only logged, so the profile commit below still runs.
                        Logger.getLogger("jsp.footer").error("Could not display popup", anyotherExceptionToDClearPrevException);
                    }
                    ctx.getDBContext().commit();
                } catch(Throwable t){
                    ctx.getDBContext().rollback();
                    t.printStackTrace();

                    Logger.getLogger("jsp.footer").error("Performance: rollback", t);

                } finally{
                    ctx.getDBContext().cleanUp();
                }
                FuzaoThread.unregisterThread();
            }


        // this is a jsp forward block

if (
    (null != ctx) && (null != ctx.getGUIContext())
    && ctx.getGUIContext().isJSPForwardSet() == true
){
    // This joins the forward params as a query string, e.g. {a=1, b=2} gives "?a=1&b=2". The order
    // follows HashMap iteration and nothing is URL-encoded.
    StringBuffer jspForwardParam = new StringBuffer("");
    HashMap jspForwardParams = ctx.getGUIContext().getJSPForwardParams();
    if (null != jspForwardParams && jspForwardParams.size() > 0) {
        Set s = jspForwardParams.entrySet();
        Iterator iterator = s.iterator();
        int countParam = 0;
        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            String paramName = (String)mapEntry.getKey();
            String paramValue = (String)mapEntry.getValue();
            if (countParam == 0) {
                jspForwardParam.append("?" + paramName + "=" + paramValue + "");
            } else {
                jspForwardParam.append("&" + paramName + "=" + paramValue + "");
            }
            countParam++;
        }
    }
    String jspPageForwardURL = ctx.getGUIContext().getJSPForwardURL();
    StringBuffer concatForwardURL = new StringBuffer().append( jspPageForwardURL );
    // Each UTF-8 byte becomes one ISO-8859-1 char, so "é" (2 bytes) turns into 2 chars.
    concatForwardURL.append(new String (jspForwardParam.toString().getBytes("UTF-8"), "ISO8859-1") );
    // The URL is cleared so a later request in this session does not forward again.
    ctx.getGUIContext().setJSPForwardURL(null);

  // The return skips the trailing writes and the outer handler.
  out.clear();pageContext.forward( concatForwardURL.toString() );
  return;
}
      out.write("\n");
      out.write("\n");
      out.write("\n");
  } catch (Throwable t) {
      // An error raised by the forward or by setup also lands here, after the inner cleanup has
      // already run.
      if (out != null && out.getBufferSize() != 0) out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_nestTags.empty()) ((Tag) _jspx_nestTags.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
