/*
 * Renders a framed HTML page that hosts a catalog entry explorer for one catalog. The service
 * method loads or creates a session-scoped AustinContext, forwards to the login page when the
 * security context is invalid, and forwards to the no-privilege page when page access or the
 * Austin-only flag fails. It then writes the script includes and a script block with the catalog's
 * views and the selected view id, taken from the workflow step view when stepId and caId are given
 * and from the catalog's default view otherwise. Errors become a redirect script or a stack trace.
 * After page processing the DB context is cleaned up and the performance log is stored in its own
 * transaction, and only then is any forward URL set during processing followed.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.CatalogViewEnum;
import com.ibm.ccd.common.enums.gen.LeftPaneModuleTypeEnum;
import com.ibm.ccd.common.enums.gen.SessionBeanEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecCviCtgView;
import com.ibm.ccd.common.gendb.GenSecCviCtgViewTable;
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
import com.ibm.ccd.content.common.CtgSubView;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.modules.common.LeftPane;
import com.ibm.ccd.workflow.common.steps.StepAtPath;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;
import com.ibm.ccd.workflow.interfaces.IStepAtPath;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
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

/**
 * Servlet page class; all request work happens in _jspService, and its only shared state is the
 * two static fields below.
 */
public class entry_data_explorer extends HttpJspBase
{
  /**
   * Page constant passed to every page lookup (URL, page id, access right, Austin-only flag) and
   * compared against the always-reachable pages in the authorization check; it is static, so every
   * request uses the same value.
   */
  static int subMenu = ResourceList.PAGE_OBJ_CAT_CREATE;

    /**
     * Set to true once _jspx_init has run, so the check in _jspService skips the lock on later
     * requests.
     */
    private static boolean _jspx_inited = false;

    /**
     * Init hook with an empty body, run once before the first request is served.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Serves one request: it sets up the page context, checks login and access, writes the
     * explorer page, and then runs the error, performance-log and forward handling in that order.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        // Holds tag handlers; the outermost finally pops and releases every entry, however the
        // method exits.
        Stack _jspx_fqTagHandlerStack = new Stack();

        try {
            // Checks the flag again inside the lock so that two threads arriving together run
            // _jspx_init only once.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Content type is set before the page context is created, so the writer taken from it
            // encodes output as ISO-8859-1.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Session enabled, 8192-character buffer, auto-flush on; the buffer is what lets
            // out.clear() discard already written HTML before each forward below.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

                        // Emitted as an HTML comment at the top of the page and sent to the
                        // browser as part of the markup.
                        out.write("<!-- {COPYRIGHT-TOP} -\n");
                        out.write("- Licensed Materials - Property of Example Vendor\n");
                        out.write("- 5724-I68\n");
                        out.write("-\n");
                        out.write("- (C) Copyright Example Vendor 2000, 2006\n");
                        out.write("-\n");
                        out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
                        out.write("- disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n");
                        out.write("- {COPYRIGHT-END} -->\n");
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write("\n\n\n\n");
                        out.write("\n\n");
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write("\n\n");
                        
  // Page headers are applied here, while output is still buffered and before any forward decision
  // is made.
  HTTPUtils.setHttpServletResponseHeadersForHTML(response);

                        out.write("\n\n");
                        out.write("\n\n\n");

  AustinContext ctx = null;

    // Locking on the session means two requests from one session cannot both find no context and
    // store two different ones.
    synchronized (session) {
    ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null){
        try {
            // The context is created by class name through the page's own class loader; a missing
            // class and any other creation failure are rethrown as different exception types.
            ctx = (AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
        }
        // Stored in session scope so every later request of this session reuses the same context.
        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    } }

                        out.write("\n<html ");

  // Right-to-left locales get dir="RTL" on the opening html tag.
  if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { out.write(" dir=\"RTL\" ");}

                        out.write(">\n");
       
        HttpServletRequest requestWrapper = new FuzaoRequest(request);

        // Always true here; it is the second condition for showing the profile popup in the
        // finally block.
        boolean show_performance_indicator = true;
        
        // When the trigo_login parameter yields a non-null value from checkString, the context is
        // rebuilt from this request, which is what lets a login submission land on this page.
        if( null != StringUtils.checkString(requestWrapper.getParameter("trigo_login"), null) ) {
            ctx.initializeContextFromRequest(requestWrapper); 
        }
           
        // With an invalid security context, the current URI plus query string is remembered only
        // if this page is the secure invoker page or trigo_login was sent; otherwise the forward
        // URL is reset to null. For example, /page?trigo_login=1&ctgId=5 is stored as
        // "/page?trigo_login=1&ctgId=5".
        if (!ctx.getSecurityContext().isValid()) { 
            String forwardURL = (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || ( null != StringUtils.checkString(requestWrapper.getParameter("trigo_login"), null) ) ? 
                                    requestWrapper.getRequestURI() + "?" + requestWrapper.getQueryString() : null;

            ctx.getGUIContext().setJSPForwardURL(forwardURL);

                        out.write('\n');

            // Buffered HTML is discarded before forwarding to the login page; this return happens
            // before registerJSP, so no thread registration or performance log needs closing.
            out.clear();
            pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "" );
            return;
        }

        try { 
            // Registers the thread under this page's URL; the registration is undone by
            // unregisterThread at the end of the finally block.
            FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
                        
            // The log is reset and then opened with a "Page::" label; the finally block closes it
            // with the same label before dumping it.
            ctx.getPerfLog().reset();
            ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
        
            // The page needs view access on its page id, unless it is one of the always reachable pages
            boolean authorized = 
                (subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE || subMenu == ResourceList.PAGE_OBJ_SIGN_OUT ||
                ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId
                    (ctx.getPageId(subMenu) + "__view")) ||
                    
                (subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) || 
                
                (subMenu == ResourceList.PAGE_OBJ_RENDERER)||
                (subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)||
                (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT) ); 
                
            // Pages flagged Austin-only are refused to contexts that are not Austin, even when the
            // view right is held.
            boolean noAustinAccess = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin());
            
            // Refused requests invalidate the context and go to the no-privilege page, except
            // pages whose id starts with "HELP_" (indexOf returns 0), which bypass both checks;
            // the return still runs the finally block below.
            if ((!authorized || noAustinAccess) && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
                ctx.setValid(false);
                out.clear();
                pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
                return;
            }
                        
            // Records this page as the current submenu in the GUI context before any content is
            // written.
            ctx.getGUIContext().setCurrentSubMenu(subMenu);
            ctx.getCompanyId();

                        
                        out.write("\n\n");
                        out.write('\n');
                        out.write("\n<script language=\"JavaScript\" src=\"/js/localization_strings.jsp\"></script>\n");
                        out.write("\n\n");
                        // Inserts the stylesheet markup of the user's current look.
                        out.print(ctx.getGUIContext().getLook().getStyleSheet());
                        out.write("\n\n");
                        // Menu scripts and skins, with menu show and close delays set to 250
                        // milliseconds.
                        out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
                        out.write("\n\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/menu_jsp_include.jsp\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/catalogExplorer_jsp_include.jsp\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/LeftPaneCatalogExplorer_jsp_include.jsp\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/EntryExplorer_js_include.jsp\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/ccdTree_js_include.jsp\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/tools_js_include.jsp\"></script>");
                        out.write("\n\n\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/tools.js\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/util/Runtime.js\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/util/Utils.js\"></script>");
                        out.write("\n");
                        out.write("<script src=\"/js/includefiles/js/XmlHttpExecutor_js_include.jsp\"></script>" );
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/util/XmlHttpExecutor.js\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/gen/rpc/default.js\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/uicomponents/base.jsp\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/uicomponents/modules/Module.js\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/ccdTree.js\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/modules/utils.js\"></script>\n\n\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/modules/HierarchyListView.js\"></script>\n\n");

    // Script tags needed by the catalog explorer and category tree explorer left-pane modules,
    // written from the lists LeftPane returns.
    StringUtils.writeScriptTags(out, LeftPane.getScriptIncludesFor(LeftPaneModuleTypeEnum.CATALOGEXPLORER_ENUM));

                        out.write('\n');

    StringUtils.writeScriptTags(out, LeftPane.getScriptIncludesFor(LeftPaneModuleTypeEnum.CATEGORYTREEEXPLORER_ENUM));

                        out.write("\n\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/catalogExplorerNode.jsp\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/categoryTreeExplorerNode.jsp\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/leftpane/LeftPaneCatalogExplorer.jsp\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/includefiles/js/EntryExplorer_js_include.jsp\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/uicomponents/modules/EntryExplorer.js\"></script>");
                        out.write("\n");
                        out.write("<script language=\"JavaScript\" src=\"/js/menu.jsp\"></script>\n\n");
                        out.write("<HTML  ");
                        out.write(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? " dir=\"RTL\" ":"");
                        out.write(">\n");
                        // The onload handler calls decrModalCnt on the parent window, so the page
                        // expects to be loaded in a frame whose parent defines it.
                        out.write("<body onload='parent.decrModalCnt(1);'>\n");

    // ctgId is required; a missing or non-numeric value makes parseInt throw, and that failure is
    // handled by the catch block as an error page.
    int catalogId = Integer.parseInt(requestWrapper.getParameter("ctgId"));
    // All views of this catalog for the current company; they fill the JavaScript views array
    // below.
    GenSecCviCtgView[] views = GenSecCviCtgViewTable.getByCmpObject(ctx, ctx.getCompanyId(), catalogId, SessionBeanEnum.CTG_ENUM.db);
    // -1 stands for the system default view, the same id used for the first entry of the views
    // array.
    int selViewId = -1;

    // Each optional id falls back to -1 when absent or not an integer.
    int stepId = StringUtils.checkInt(requestWrapper.getParameter("stepId"), -1);
    int wflCaId = StringUtils.checkInt(requestWrapper.getParameter("caId"), -1);
int ctrId = StringUtils.checkInt(requestWrapper.getParameter("ctrId"), -1);

    // The step view is chosen only when both stepId and caId are present; ctrId may still be -1
    // and is passed on as it is.
    if(stepId != -1 && wflCaId != -1) {

      // Resolves the step and the collaboration area so that the view name configured for that
      // step can be looked up.
      IStepAtPath stepAtPathObj = StepAtPath.getById(ctx, stepId);

      ICollaborationArea caObj = ctx.getWorkflowMgr().getCollaborationAreaById(wflCaId);
      String viewName = ctx.getCtgViewMgr().getCollAreaWflStepViewName(caObj, stepAtPathObj.getStep());

      ICatalog catalog= ctx.getCatalogMgr().getCatalogById(catalogId);
      // The view is searched under the item-location subview for container ctrId, narrowed by the
      // step.
      CtgSubView catalogSubView = new CtgSubView(CatalogViewEnum.ITEM_LOCATION_ENUM, ctrId);
      selViewId = ctx.getCtgViewMgr().getByName(catalog,viewName,catalogSubView, stepAtPathObj.getStep()).getViewId();
    }
    else {
// Without workflow ids the catalog's default DB view is used; if there is none, selViewId stays -1
// and the system default entry is selected.
GenSecCviCtgView defaultView = ctx.getCtgViewMgr().getDefaultDbView(catalogId, SessionBeanEnum.CTG_ENUM);
if (null != defaultView)
  selViewId = defaultView.getViewId();
    }

                        // Builds the views array with the localized system default entry first and
                        // then one [name, id] pair per view. With views Basic (12) and Full (15)
                        // the output is [['<default>','-1'],['Basic','12'],['Full','15']].
                        out.write("<script>var views = [['");
                        out.print( ctx.getMessage(ResourceList.CONTENT_INFO_SYSTEM_DEFAULT));
                        out.write("', '-1']");
       for(int i = 0; i < views.length; i++) {
  GenSecCviCtgView v = views[i];
  out.write(",");
                        out.write("['");
                        // View names pass through escapeForJS because they sit inside
                        // single-quoted JavaScript strings.
                        out.print(StringUtils.escapeForJS(v.getViewName()));
                        out.write("','");
                        out.print(v.getViewId());
                        out.write("']");
                        
}
                        // selViewId is written as a quoted string, e.g. '12', matching the string
                        // ids in the array.
                        out.write("]; var selViewId = '");
                        out.print(selViewId);
                        out.write("';</script>");
        // This flag needs only a stepId, so it can be true when caId is absent, even though the
        // view lookup above then took the default branch.
        boolean isWfl = (StringUtils.checkInt(requestWrapper.getParameter("stepId"), -1) != -1);
        // The session attribute must be an array of at least two strings, which are joined with
        // "!" (["a","b"] gives "a!b"); a missing attribute throws here and goes to the error
        // handling.
        String[] itemLocationWidgetInfo = (String []) requestWrapper.getSession().getAttribute("ITEM_LOCATION_WIDGET_NAME");
        String itemLocationWidgetName = StringUtils.escapeForJS(itemLocationWidgetInfo[0] + "!" + itemLocationWidgetInfo[1]);

                        // Client script: showEntry builds a fresh EntryExplorer on each call and
                        // keeps the view chosen in the previous explorer. When no path was preset,
                        // it splits the selected node path "tab:path" ("Items:/A/B" gives tab
                        // Items, path /A/B) so that the new explorer can browse back to it.
                        out.write("\n\n<div  class=\"catalog-explorer\" id=\"explorer\" style=\"height:100%; width:100%; overflow:auto\"></div>\n\n<script>\n var explorer = null;\n var tabName = null;\n var enPath = null;\n\nvar g_isWfl= ");
                        out.print(isWfl);
                        out.write(";\n\n\nfunction clear()\n{    \n   document.getElementById(\"explorer\").innerHTML = \"\";\n   explorer = null;\n}\n\nfunction showEntry(args)\n{\n    selViewId = (explorer != null ? explorer.getViewId() : selViewId);\n\n    if (!enPath && explorer)\n    {\n        var selEle = explorer.tree.selectedEle;\n        if (selEle)\n        {\n            var path = selEle.getNodePath();\n            if (path != null)\n            {\n                var res = path.split(\":\");\n                tabName = res[0];\n                enPath = res[1];\n            }\n        }\n    }\n\n    explorer = EntryExplorer.newInstance(args, views, selViewId, '");
                        out.print(itemLocationWidgetName);
                        // explorer.isWfl is set from g_isWfl before render, so the workflow flag
                        // is in place when the explorer builds its markup.
                        out.write("');\n    explorer.isWfl = g_isWfl;\n    var str = explorer.render();\n    var seq = '");
                        out.write(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "  dir=\"RTL\" " : "");
                        // Rendered markup is wrapped in an html element that carries the RTL
                        // direction when needed. Either browseTo runs, or the parent's modal count
                        // is decremented, and then the pending tab and path are cleared;
                        // setTabNameAndPath lets the frame preset them before calling showEntry.
                        out.write(" ';\n    document.getElementById(\"explorer\").innerHTML = \"<html \" + seq + \">\" + str + \"</html>\";\n    if (enPath != null)\n    {\n        explorer.browseTo(tabName, enPath);\n    }\n    else\n    {\n        parent.decrModalCnt(1);\n    }\n\n   tabName = null;\n   enPath = null;\n}\n\nfunction setTabNameAndPath (aTabName, aEnPath)\n{\n    tabName = aTabName;\n    enPath = aEnPath;\n}\n\nvar framework = window.parent;\n</script>\n</body>\n</html>\n");
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write('\n');
                        out.write("\n\n");
                        out.write('\n');

        } catch (Throwable throwable) { 
            // The locale setting falls back to "" when the user has none, giving "?locale=" in the
            // error URL.
            String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE"),"");	
            // Default error output: a script that sends the top window to the static error page.
            String errorMsgDisplay = "<script language=\"JavaScript\">\n"+
				"top.document.location.href = \"" +
				Tools.getURL(ctx,ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale="+locale+
				"\"\n"+
				"</script>\n";
		
            try{	
            
                           
    	    		// Exceptions other than AustinException are logged with their stack trace.
    	    		if(!(throwable instanceof AustinException)) {

    	    			Logger.getLogger("jsp.footer").error("Not an AustinException", throwable);
            			}
            
            
                // The stack trace replaces the redirect only when the exception_visible setting is
                // exactly "true" and the context is Austin.
                if(  "true".equals(com.ibm.ccd.common.util.Configuration.getValue("exception_visible","")) && ctx.isAustin())
                {
                   
                    // The stack trace is captured into a string so it can be shown in the page.
                    CharArrayWriter writer = new CharArrayWriter(1000);
                    
                    PrintWriter pw = new PrintWriter(writer);
                    
                    throwable.printStackTrace(pw);
                    
                    errorMsgDisplay = UtilBean.showError(ctx, writer.toString() ); 
                    
                    pw.close();
		             
            	}
            } catch (Throwable rt){//The errorMsgDisplay will keep its default value
            }finally{
            	// Runs in finally, so the redirect or trace is written even if building the
            	// detailed message failed.
            	out.println(errorMsgDisplay);
            }
        } finally {
            // DB resources are cleaned up first, so the performance log below is stored in a fresh
            // transaction rather than in the page's own work.
            try {
                // Release DB resources, then store the page performance log in its own transaction
                ctx.getDBContext().cleanUp();
                ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
                                
                ctx.getDBContext().useTransaction();
                // dump returns the id under which the profile was stored, and the popup link uses
                // that id.
                int uniqId = ctx.getPerfLog().dump();
                try{
                    // The profile link is shown only when the session holds PERF_POPUP.
                    if ( ctx.getSessionContext().getFromSession("PERF_POPUP") != null && show_performance_indicator ) {
                        String popup_url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + uniqId;
                        String clickable_popup = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('"+popup_url+"'); return false;\"", false, null);
                        out.println(UtilBean.showResult(ctx, "Profile info for " + uniqId + " ready at " + clickable_popup));
                    }
                }catch(Throwable t){
                    // A failed popup is only logged, so the commit below still stores the profile.
                    Logger.getLogger("jsp.footer").error("Could not display popup", t);
                }

                ctx.getDBContext().commit();
            } catch (Throwable throwable) { 

                // If storing the profile fails, its transaction is rolled back and the error is
                // printed and logged, not rethrown.
                ctx.getDBContext().rollback();
                throwable.printStackTrace();
                Logger.getLogger("jsp.footer").error("Performance: rollback", throwable);
            } finally {
                // Cleans up again whether the commit or the rollback ran.
                ctx.getDBContext().cleanUp();
            }
            // Matches registerJSP; returns inside the try still reach this line, while exceptions
            // thrown out of this finally block do not.
            FuzaoThread.unregisterThread();
        }

        /*
         * JSP Forward: forward to the URL set during page processing,
         * appending its parameters as a query string.
         */
        
        if( null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet() ) {
            // Parameters are appended in HashMap iteration order, with "?" first and "&"
            // afterwards: {a=1, b=2} can give "?a=1&b=2".
            StringBuffer query_str = new StringBuffer("");
            HashMap jsp_forward_params = ctx.getGUIContext().getJSPForwardParams();
            int ctr = 0;
            if ( null != jsp_forward_params && jsp_forward_params.size() > 0 ) {
                for (Iterator iterator = jsp_forward_params.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry element = (Map.Entry) iterator.next();
                    String key = (String) element.getKey();
                    String value = (String) element.getValue();
                    if ( ctr == 0 ) {
                        query_str.append( "?" + key +"=" + value + "" );
                    }
                    else {
                        query_str.append( "&" + key +"=" + value + "" );
                    }
                    ctr++;
                }
            }
            // The query string's UTF-8 bytes are read back as ISO-8859-1, one character per byte,
            // so "é" becomes two characters.
            String forwardURL = ctx.getGUIContext().getJSPForwardURL() +
                   new String( query_str.toString().getBytes("UTF-8"), "ISO8859-1" );

            // The forward URL is cleared so the next request on this session does not forward
            // again.
            ctx.getGUIContext().setJSPForwardURL(null);
           

            // Buffered page output is dropped so only the forward target responds.
            out.clear();
            pageContext.forward(forwardURL);
            

            return;
        }
        
        

			    out.write('\n');
                            out.write('\n');
                            out.write('\n');
        return;
    } catch (Throwable t) {
        // Unhandled failures discard buffered output and are passed to the page context's
        // exception handling.
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();

        if (pageContext != null)
            pageContext.handlePageException(t);

    } finally { 
        // Releases every pushed tag handler on every exit path.
        while(!_jspx_fqTagHandlerStack.empty()) {

            ((Tag)_jspx_fqTagHandlerStack.pop()).release();
        }
        // The page context is released whenever the factory was obtained, including after forwards
        // and early returns.
        if (_jspxFactory != null)
            _jspxFactory.releasePageContext(pageContext);

    }
  } 
}
