/*
 * Serves a popup page for picking a category-specific attribute and passes the choice back to the
 * window that opened it. The service method gets or creates the session-scoped context and sends
 * users with no valid session or no view access to the login or no-privilege page. It then builds
 * catalog, spec and attribute-group state from request parameters, falling back to session values,
 * and feeds four selection beans to one manager that renders the browse view. A chosen attribute
 * arrives flattened, is normalised and is written escaped into inline script and a hidden field.
 * Cleanup ends the performance log, commits or rolls back the database context and unregisters the
 * thread before any pending forward runs.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.austinBeans.CategoryTreeBean;
import com.ibm.ccd.common.austinBeans.SpecBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.selectBeans.ISelectBean;
import com.ibm.ccd.common.selectBeans.SelectBeanManager;
import com.ibm.ccd.common.selectBeans.SelectCategoryTree;
import com.ibm.ccd.common.selectBeans.SelectCtgRelatedAttr;
import com.ibm.ccd.common.selectBeans.SelectCtgRelatedAttributeGroup;
import com.ibm.ccd.common.selectBeans.SelectRelatedCtg;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.SessionBeanBasket;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.element.common.CategorySpecAttrib;
import com.ibm.ccd.element.interfaces.ISpec;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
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

public class select_spec_attrib
  extends HttpJspBase
{
  /**
   * Page identifier used for the context lookups in this class: page URL, page id for the
   * view-permission check, the Austin-only flag, the performance label and the current submenu.
   */
  static int subMenu = ResourceList.PAGE_OBJ_SELECT_SPEC_ATTRIB;
  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/cynetra/select_spec_attrib.jsp#1 $";
  static final String cvsTagName = "$Name:  $";
  /**
   * Set once, under the instance lock, after the empty _jspx_init has run on the first request.
   */
  private static boolean _jspx_inited = false;

  private static String jsStringEscape(String s)
  {
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '/' || c == '\u2028' || c == '\u2029') {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int p = hex.length(); p < 4; p++) sb.append('0');
        sb.append(hex);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Replaces the five HTML-special characters with entity references so the value can sit inside a
   * double-quoted attribute; a"b&c becomes a&quot;b&amp;c. A null input returns null.
   */
  private static String htmlAttrEscape(String s)
  {
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public final void _jspx_init() throws JspException
  {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
  throws IOException, ServletException
  {
    // These are declared outside the try so the outer catch and finally can clear the buffer and
    // release the page context even when setup fails partway.
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;
    
    Stack _jspx_globalObjects = new Stack();
    

    try {
      // Double-checked flag: the unsynchronised test skips the lock after the first request, and
      // the second test stops two racing threads from both running init.
      if (!_jspx_inited) {
        synchronized(this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      response.setContentType("text/html;charset=ISO-8859-1");
      _jspxFactory = JspFactory.getDefaultFactory();
      // Session enabled, 8192-character buffer with autoflush. The buffer is what lets the later
      // out.clear() calls drop already-written markup before a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192,true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out     = pageContext.getOut();
      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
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
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n");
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
      AustinContext ctx;
      // Locking the session stops two concurrent requests in one session from each creating a
      // context. The first one created is stored under "ctx" in session scope and reused
      // afterwards.
      synchronized(session)
        {
          ctx = (com.ibm.ccd.common.context.AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
          if (ctx == null)
          {
            try
{
  ctx = (com.ibm.ccd.common.context.AustinContext)Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
}
  catch (ClassNotFoundException exc)
{
  // Neither exception thrown here is caught locally. Both reach the outer catch at the end of the
  // method, which hands them to the page context.
  throw new InstantiationException(exc.getMessage());
}
  catch (Exception exc)
{
  throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
}

            pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
          }
        }
      out.write("\n<html ");
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { 
      out.write(" dir=\"RTL\" ");
 } 
      out.write(">\n");
 // All parameters below are read through this wrapper rather than the raw request.
 HttpServletRequest fuzao_request = new FuzaoRequest(request); 
 boolean callForSecCheck = true; 
 // A trigo_login parameter means login data came with the request, so the context is initialised
 // from it before validity is tested.
 String trigoLogin = StringUtils.checkString(fuzao_request.getParameter("trigo_login"), null);
				if ( null != trigoLogin ) {
									ctx.initializeContextFromRequest( fuzao_request );
				} 
 if (!ctx.getSecurityContext().isValid()) { 
 String redirUrl = null;
									// The current URI plus query is kept as the post-login target
									// only for the secure-invoker page or a request that carried
									// trigo_login. In every other case null is stored, clearing
									// any earlier target.
									if ( subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoLogin ) {
												redirUrl = new StringBuffer().append(fuzao_request.getRequestURI()).append("?").append(fuzao_request.getQueryString()).toString();
									} 
 ctx.getGUIContext().setJSPForwardURL(redirUrl); 
      out.write("\n");
 // Clearing drops the markup written so far so the forward starts clean. Returning here comes
 // before the inner try, so the performance and database cleanup below does not run; only the
 // final page-context release does.
 out.clear(); pageContext.forward("" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) +  ""); 
      return;
}
 try {
									// Registers the thread and opens a named performance section.
									// Both are closed in the inner finally with the same page URL.
									FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
									ctx.getPerfLog().reset();
									ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu)); 
 if (callForSecCheck){ 
 boolean securityError = false;
									// Access fails only when the user lacks the page's "__view"
									// action and the page is not one of the exempt pages listed. A
									// separate failure applies to pages flagged Austin-only when
									// the context is not Austin.
									if (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) {
												if (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view"))) {
															if (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY && subMenu != ResourceList.PAGE_OBJ_RENDERER && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT ) { 
	 															securityError = true; 
														} 
											} 
								} 
								boolean securityAustinOnlyError = false;
									if (ctx.getPageAustinOnlyFlag(subMenu) && !(ctx.isAustin())) {
											
											securityAustinOnlyError = true;
									} 
 // Page ids starting with "HELP_" (indexOf 0) are never blocked. This return sits inside the inner
 // try, so its finally still ends the performance log and cleans up the database context.
 if ( (securityError || securityAustinOnlyError) && (ctx.getPageId(subMenu).indexOf("HELP_") !=0) ) {  
											ctx.setValid(false);
											out.clear(); pageContext.forward("" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_NO_PRIVILEGE) + "");
											return;
										}
										
 }
 ctx.getGUIContext().setCurrentSubMenu(subMenu); 
 int companyId      = ctx.getCompanyId(); 
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n<script src=\"/js/includefiles/cynetra/select_spec_attrib_jsp_include.jsp\"></script>\n");
      out.write("\n<!--i18n_begin by devuser, 2004-07-17 -->\n");
      out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n<!--i18n_end                            -->\n<html>\n<head>\n<title>Trigo</title>\n");
       out.print(UtilBean.getHeadFont());                                           
      out.write("\n<script src=\"/js/tools.js\"></script>\n");
       out.print(ctx.getGUIContext().getLook().getStyleSheet()); 
      out.write("\n");
       out.print(UtilBean.getAppFont(ctx));                                         
      out.write("\n</head>\n<body bgcolor=\"");
       out.print(ctx.getGUIContext().getLook().getMainCellBackGround());               
      out.write("\">\n\n");

					CatalogBean catBean = null;
		    // A missing source_ctg_id gives -1. With an id, the catalog is loaded and pushed into
		    // the session catalog bean, and catBean stays null. A fresh CatalogBean then replaces
		    // the stored one.
		    int ctgId  = StringUtils.checkInt(fuzao_request.getParameter("source_ctg_id"), -1);	    CatalogBean catBeanFromSession = SessionBeanBasket.getCtg(ctx);
	    ICatalog theCatalog;
	    if (-1 != ctgId) {      theCatalog = ctx.getCatalogMgr().getCatalogById(ctgId);
	      catBeanFromSession.setBean(theCatalog);
	    } else {      catBean = (CatalogBean)ctx.getSessionContext().getFromSession("ctg_bean_for_attrib_selection");
	      theCatalog = catBeanFromSession.getBean();
	    }
	    if (null == catBean) {      catBean = new CatalogBean(ctx, theCatalog);
	      ctx.getSessionContext().saveIntoSession("ctg_bean_for_attrib_selection", catBean);
	    }
		   CategoryTreeBean catTreeBean = SessionBeanBasket.getCatTree(ctx); 
		   ISpec theSpec = SessionBeanBasket.getSpec(ctx, "").getBean(); 
		   // The spec bean is built from the basket's current spec only on first use. After that,
		   // the stored bean is reused even if the basket holds a different spec.
		   SpecBean specBean = (SpecBean)ctx.getSessionContext().getFromSession("spc_bean_for_attrib_selection");
			if (null == specBean) {
				specBean = new SpecBean(theSpec);
				ctx.getSessionContext().saveIntoSession("spc_bean_for_attrib_selection", specBean);
			} 
		   // This catalog-view security object is shared by three of the four selection beans. The
		   // category tree uses the hierarchy-view object instead.
		   Object sec_obj = ctx.getSecurityContext().getSelectBeanSecurityObject( ObjectActionInfo.Catalog__view_items );
		   int attrGroupType = 0;
			String selected_attrib_group_type = fuzao_request.getParameter("select_attribute_group_type");
			// A supplied group type is saved in the session, so later requests without the
			// parameter keep it. For example, ?select_attribute_group_type=2 stores "2", and the
			// next plain request still uses 2. With neither source, the type is 0.
			if ( null != selected_attrib_group_type ) {
				ctx.getSessionContext().saveIntoSession("select_attribute_group_type", selected_attrib_group_type + "");
				attrGroupType = StringUtils.checkInt(selected_attrib_group_type, 0);
			} else {
				attrGroupType = StringUtils.checkInt((String)ctx.getSessionContext().getFromSession("select_attribute_group_type"), 0);
			} 
	SelectRelatedCtg sel_rel_ctg = new SelectRelatedCtg(ctx, theCatalog, catBean, sec_obj);
	Object securityBeanObject = ctx.getSecurityContext().getSelectBeanSecurityObject( ObjectActionInfo.Hierarchy__view_hierarchy_nodes );
	SelectCategoryTree sel_cat_tree = new SelectCategoryTree(ctx, catTreeBean, catBean, securityBeanObject );
	SelectCtgRelatedAttributeGroup sel_ctg_related__group_attrib = new SelectCtgRelatedAttributeGroup(ctx, catBean, catTreeBean, specBean, sec_obj, attrGroupType);
	// The manager gets the four beans in this order: related catalog, category tree, attribute
	// group, attribute.
	SelectCtgRelatedAttr sel_ctg_related_attr = new SelectCtgRelatedAttr(ctx, catBean, catTreeBean, specBean, sec_obj);	ISelectBean[] select_beans = {  sel_rel_ctg, sel_cat_tree, sel_ctg_related__group_attrib, sel_ctg_related_attr };
	// "@@" in the sel_attr_csa parameter is turned into "||" before unflattening. The attribute is
	// then re-flattened so the popup returns the normalised form, and its display name becomes
	// csa_name. A missing or empty parameter leaves csa_name "".
	SelectBeanManager select_mgr = new SelectBeanManager(ctx, fuzao_request, subMenu, ctx.getMessage(ResourceList.CATEGORY_INFO_ATTRIBUTE_COLLECTION_SELECTION).toString(), "", false, select_beans); String flat_csa = fuzao_request.getParameter("sel_attr_csa");  String csa_name = ""; flat_csa = StringUtils.replaceString(flat_csa, "@@", "||"); if(flat_csa != null && !flat_csa.equals("")) { CategorySpecAttrib myCSA = CategorySpecAttrib.unflatten(flat_csa);  flat_csa = myCSA.flatten(); csa_name = myCSA.getDisplayAttributeName();  }  BackLink bLink = new BackLink(fuzao_request); ButtonList bList = new ButtonList(); 
      out.write("\n\n");
       out.print(select_mgr.render(subMenu,        ctx.getMessage(ResourceList.CATEGORY_INFO_ATTRIBUTE_ASSOCIATED_TO_CATALOG).toString(), "")); 
      out.write("\n\n\n");
      // returnToParent warns when the opener window is gone. Otherwise it passes the flattened
      // attribute and its name to the opener's attrSelectPostRes.
      out.write("\n\n<script language='JavaScript'>\n\nfunction isHere()\n{\n    return !(opener == null || opener.closed);\n}\n\nfunction returnToParent()\n{\n    if (!isHere())\n    {\n        //alert(CATEGORY_INFO_SOURCE_WINDOW_CLOSED_JS);\n        //i18n_begin\n        alert(SELECT_SPEC_ATTRIB.SOURCE_WINDOW_CLOSED_JS);\n        //i18n_end\n    }\n    else\n    {\n        var f = document.select_attrib_form;\n        var flat_csa = '");
       // Both values come from the request and go inside single-quoted script literals, so they
       // pass through the JavaScript escaper.
       out.print(jsStringEscape(flat_csa));
      out.write("';\n        var csa_name = '");
       out.print(jsStringEscape(csa_name));                                      
      out.write("';\n        opener.attrSelectPostRes(flat_csa, csa_name);\n    }\n}\n</script>\n\n<form name=\"select_attrib_form\">\n    <input type=\"hidden\" name=\"flattened_csa\" value=\"");
       // The same value inside a double-quoted attribute uses the HTML attribute escaper instead.
       out.print(htmlAttrEscape(flat_csa));
      out.write("\">\n</form>\n\n<table cellspacing=0 cellpadding=0 border=0>\n<tr valign='top'><td>\n");
       // The commit button runs returnToParent, and the abort button asks the opener to close this
       // window; both return false so no form submit happens.
       out.print(UtilBean.getSubmitButtonJS(ctx,                                    ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON) ,                                    "onclick='returnToParent(); return false;'", true, null));
      out.write("\n</td><td>");
       out.print(UtilBean.getSubmitButtonJS(ctx,                                   ctx.getMap(ResourceList.COMMON_MAP_ABORT),                                   "onclick='opener.attrSelectCloseWin(); return false;'", true));
      out.write("\n</td></tr>\n</table>\n\n</body>\n</html>\n");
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
 } catch (Throwable th) {String sLocTrigoExceptn = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");	StringBuffer buffer = new StringBuffer();	buffer.append("<script language=\"JavaScript\">\n");	 buffer.append("top.document.location.href = \"").append (Tools.getURL(ctx,ResourceList.PAGE_OBJ_STATIC_ERROR)).append("?locale=").append(sLocTrigoExceptn).append("\"\n");	buffer.append("</script>\n"); 	try {	if(! (th instanceof AustinException) ) {            Logger.getLogger("jsp.footer").error("Not an AustinException", th);        }	    if ( "true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()){		CharArrayWriter outstr = new CharArrayWriter(1000);		PrintWriter pw = new PrintWriter(outstr);	    	th.printStackTrace(pw);			buffer = new StringBuffer(); 			buffer.append( UtilBean.showError(ctx,(outstr.toString()))); 		pw.close();	    }	} catch (Throwable Ex) {	} finally {	    out.println(buffer.toString());	}} finally {
  try { 	

	    ctx.getDBContext().cleanUp();
	    // Ends the section opened with the same label before the log is dumped. The dump returns
	    // the profile id used by the popup link.
	    ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu)); 
	    ctx.getDBContext().useTransaction();

	    int profileId = ctx.getPerfLog().dump();
	    try {
	      // When the session holds PERF_POPUP, a link to the profile analysis page for this id is
	      // printed. A failure here is only logged, so the commit below still runs.
	      if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && callForSecCheck) {
		String popupUrl = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(profileId).toString();  
		popupUrl = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>" , "onClick=\"openTrigoPopupWin('" + popupUrl + "'); return false;\"",false, null);
		out.println( UtilBean.showResult (ctx,  "Profile info for "+ profileId + " ready at " +  popupUrl ));
	      } 
	    }catch ( Throwable t ) {	      
	      Logger.getLogger("jsp.footer").error("Could not display popup", t);
	    }
  
	    // Any failure in this block rolls back instead of committing. The database context is
	    // cleaned up either way, and the thread is unregistered afterwards, pairing with the
	    // registration at the start of the inner try.
	    ctx.getDBContext().commit();	  
	   } catch (Throwable _i) {	    ctx.getDBContext().rollback();	    _i.printStackTrace();Logger.getLogger("jsp.footer").error("Performance: rollback", _i);
  } finally {
	    ctx.getDBContext().cleanUp();
	  }	
  FuzaoThread.unregisterThread();				
 }	

if (null != ctx && null != ctx.getGUIContext()) {
		// A pending forward URL gets its parameters appended as ?k1=v1&k2=v2 in map iteration
		// order. The query part is re-read byte by byte, turning each UTF-8 byte into one
		// ISO-8859-1 char, so "é" becomes two characters. The URL is cleared before forwarding so
		// it is used only once.
		if ( ctx.getGUIContext().isJSPForwardSet()) { StringBuffer jspForwardParam = new StringBuffer(""); HashMap jspForwardParams = ctx.getGUIContext().getJSPForwardParams(); if (null != jspForwardParams && jspForwardParams.size() > 0) { int pIter = 0; 	Set entries = jspForwardParams.entrySet(); java.util.Iterator jspForwardParamsIter = entries.iterator();	    while(jspForwardParamsIter.hasNext()) {	Map.Entry elementEntry = (Map.Entry)jspForwardParamsIter.next();	String iKey = (String)elementEntry.getKey();      	String iVal = (String)elementEntry.getValue();	if ( pIter == 0 ) { jspForwardParam.append(new StringBuffer().append("?").append(iKey).append("=").append(iVal).append("").toString()); } else { jspForwardParam.append(new StringBuffer().append("&").append(iKey).append("=").append(iVal).append("").toString()); }  pIter++; }} StringBuffer redirUrl = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String (jspForwardParam.toString().getBytes("UTF-8"), "ISO8859-1")); ctx.getGUIContext().setJSPForwardURL(null); out.clear(); pageContext.forward(redirUrl.toString()); 
      return; }}
      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
      // Buffered page output is dropped before the error is handed to the page context.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_globalObjects.empty())
        ((Tag) _jspx_globalObjects.pop()).release();
      // Always runs, returning the page context to the factory even after a forward or an early
      // return.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
