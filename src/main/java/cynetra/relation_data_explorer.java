/*
 * Renders an HTML page that hosts a client-side relation data explorer for one item in one
 * catalog. On each request it gets or creates the session's context object, sends users without a
 * valid security context to the login page, and checks the page's view rights. It then collects
 * category trees, either those made available at a workflow step or one per relation container of
 * the catalog, plus the preview scripts for each. These become the JavaScript literals ps and
 * trees, which init() hands to the client-side explorer with the request parameters. Once page
 * processing starts, a finally block closes the performance log and commits or rolls back the
 * database context before any pending forward runs.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.DirectoriesEnum;
import com.ibm.ccd.common.enums.gen.LeftPaneModuleTypeEnum;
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
import com.ibm.ccd.content.common.RelationContainer;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.view.LocationAttributesUiHelper;
import com.ibm.ccd.content.widgets.MacroButton;
import com.ibm.ccd.modules.common.LeftPane;
import com.ibm.ccd.modules.common.LocationExplorerServer;
import com.ibm.ccd.workflow.common.steps.StepAtPath;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;
import com.ibm.ccd.workflow.interfaces.IStepAtPath;
import com.ibm.ccd.workflow.interfaces.IWorkflowStep;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

public class relation_data_explorer extends HttpJspBase {


    /**
     * Fixed page identity for this page. It is used for the page URL, the page id behind the
     * view-action check, the Austin-only flag, the current submenu and the performance log label.
     */
    static int subMenu = ResourceList.PAGE_OBJ_CAT_CREATE;

    /**
     * Guards the one-time call to _jspx_init; it flips to true after the first request that
     * reaches the synchronized check.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty init hook, run once through the double-checked block in _jspService.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Handles every request. It writes the page into an 8 KB buffered writer, so out.clear()
     * before a forward can still discard what was written. Throwables from the setup code reach
     * the outermost catch, which hands them to handlePageException.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        JspFactory _jspxFactory = null;
        JspWriter out = null;
        PageContext pageContext = null;


        try {
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // The page is declared ISO-8859-1, which matters for the byte reinterpretation applied
            // to forward parameters further down.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments are: no error page URL, session required, an 8192-character buffer, and
            // autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    "", true, 8192, true);
            // This call and the next discard their results.
            pageContext.getServletContext();
            pageContext.getServletConfig();
            HttpSession session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("<!-- {COPYRIGHT-TOP} -\n");
            out.write("- Licensed Materials - Property of IBM\n");
            out.write("- 5724-I68\n");
            out.write("-\n");
            out.write("- (C) Copyright IBM Corp. 2000, 2006\n");
            out.write("-\n");
            out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
            out.write("- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n");
            out.write("- {COPYRIGHT-END} -->\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n");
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

            AustinContext ctx = null;
            // Locking on the session makes concurrent requests from one session share a single
            // context instead of each creating and storing its own.
            synchronized (session) {
                ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                if (ctx == null) {
                    try {
                        // A missing class becomes InstantiationException, and any other failure
                        // becomes a ServletException. Both escape to the outermost catch.
                        ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(),
                                "com.ibm.ccd.common.context.AustinContext");
                    } catch (ClassNotFoundException e) {
                        throw new InstantiationException(e.getMessage());
                    } catch (Exception e) {
                        throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", e);
                    }
                    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\n<html ");
            // Bidirectional locales get a right-to-left document direction. The same test is
            // repeated for the markup built in init().
            if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                out.write(" dir=\"RTL\" ");
            }
            out.write(">\n");

            // The request is wrapped before any parameters are read, so all later getParameter
            // calls go through the wrapper.
            request = new FuzaoRequest(request);
            // Never changed in this method, so the performance popup depends only on the
            // PERF_POPUP session entry.
            boolean perfPopupAllowed = true;

            // If the trigo_login is present, then init the context from request
            String custQuery = StringUtils.checkString(request.getParameter("trigo_login"),
                    null);

            if (null != custQuery) {
                ctx.initializeContextFromRequest(request);
            }

            // When there is no valid security context, a callback URL (request URI plus query
            // string) is stored only for the secure-invoker page or when trigo_login was sent;
            // otherwise null is stored.
            if (ctx.getSecurityContext().isValid() == false) {
                String loginCallBackURL = null;
                if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || (custQuery != null)) {
                    loginCallBackURL = request.getRequestURI() + "?" + request.getQueryString();
                }

                //this attaches state information with the forwarded URI
                ctx.getGUIContext().setJSPForwardURL(loginCallBackURL);

                // Not logged in: forward to the login page.
                out.write("\n");
                // Drops the buffered html start tag and header output so that only the login page
                // is sent.
                out.clear();
                pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
                return;
            }

            try {
                // Registers this thread for the page. The matching unregisterThread call comes
                // after the finally block below.
                FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

                // The log is reset before begin. The finally block ends it with the same "Page::"
                // + URL label and dumps it to get a profile id.
                ctx.getPerfLog().reset();
                ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

                // Despite its name, this is true when the user lacks the "<pageId>__view" action
                // and the page is not one of the exempt pages listed. For example, pageId "X" is
                // checked against the action "X__view".
                boolean hasViewAccess = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
                        (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
                        (ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view")) == false) &&
                        (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) &&
                        (subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
                        (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
                        (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

                //Will set Valid false for pages having pageAustinOnly = 1
                boolean isPageAustinOnly = ctx.getPageAustinOnlyFlag(subMenu) && (!ctx.isAustin());

                // If user doesnot have privilege on page or if subscription is
                // not enabled for the page, set ctx.isValid() to false.
                if ((hasViewAccess || isPageAustinOnly) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0)) {
                    // Pages whose id starts with "HELP_" (indexOf returns 0) never reach this
                    // line.
                    ctx.setValid(false);
                }

                ctx.getGUIContext().setCurrentSubMenu(subMenu);

                // Result discarded.
                ctx.getCompanyId();

            out.write("\n\n");
            out.write("\n");
            out.write("\n<script language=\"JavaScript\" src=\"/js/localization_strings.jsp\"></script>\n\n");
            // Writes the stylesheet markup of the user's current look into the page head.
            out.print(ctx.getGUIContext().getLook().getStyleSheet());
            out.write("\n\n");
            out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");


            out.write("\n\n\n<script language=\"JavaScript\" src=\"/js/includefiles/js/menu_jsp_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/catalogExplorer_jsp_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/LeftPaneCatalogExplorer_jsp_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/ccdTree_js_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n<script language=\"JavaScript\" src=\"/js/tools.js\"></script>\n<script language=\"JavaScript\" src=\"/js/util/Runtime.js\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/XmlHttpExecutor_js_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/util/XmlHttpExecutor.js\"></script>\n<script language=\"JavaScript\" src=\"/js/uicomponents/base.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/ccdTree.js\"></script>\n<script language=\"JavaScript\" src=\"/js/modules/utils.js\"></script>\n<script language=\"JavaScript\" src=\"/js/uicomponents/modules/Module.js\"></script>\n\n<script language=\"JavaScript\" src=\"/js/modules/HierarchyListView.js\"></script>\n\n");
            // Adds script includes for the catalog explorer and category tree explorer left-pane
            // modules, which the explorer script relies on.
            StringUtils.writeScriptTags(out, LeftPane.getScriptIncludesFor(LeftPaneModuleTypeEnum.CATALOGEXPLORER_ENUM));
            out.write("\n");
            StringUtils.writeScriptTags(out, LeftPane.getScriptIncludesFor(LeftPaneModuleTypeEnum.CATEGORYTREEEXPLORER_ENUM));
            // The body's onload decrements a modal counter in the parent window, so this page is
            // expected to load inside a frame or dialog.
            out.write("\n\n\n<script language=\"JavaScript\" src=\"/js/catalogExplorerNode.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/categoryTreeExplorerNode.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/leftpane/LeftPaneCatalogExplorer.jsp\"></script>\n\n<script language=\"JavaScript\" src=\"/js/includefiles/js/ItemLocationExplorer_js_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/uicomponents/modules/ItemLocationExplorer.js\"></script>\n<script language=\"JavaScript\" src=\"/js/menu.jsp\"></script>\n\n\n<body onload='parent.decrModalCnt(1);'>\n");


            // Filled inside the try below. If that try fails, the buffers keep whatever was
            // appended so far and are still written into the script.
            StringBuffer treesBuf = new StringBuffer();
            StringBuffer previewsBuf = new StringBuffer();
            // A missing or non-numeric itmId or ctgId throws here. The catch around page
            // processing turns that into a script that redirects to the static error page.
            int itemId = Integer.parseInt(request.getParameter("itmId"));
            int catId = Integer.parseInt(request.getParameter("ctgId"));

            // Escaped for JavaScript here because these values are printed later inside
            // single-quoted JS strings.
            String display = StringUtils.escapeForJS(request.getParameter("display"));
            String key = StringUtils.escapeForJS(request.getParameter("key"));
            // Kept unescaped and escaped only when printed. If it is null, the page emits the
            // JavaScript string 'null'.
            String widgetPath = request.getParameter("path");
            // A value of -1 means "not given". The emitted script compares caId with -1 to set
            // explorer.isWorkflow.
            int stepId = StringUtils.checkInt(request.getParameter("stepId"), -1);
            int caId = StringUtils.checkInt(request.getParameter("caId"), -1);
            String sTopWidgetName = StringUtils.checkString(request.getParameter("sTopWidgetName"), "");
            String sTopWidgetType = StringUtils.checkString(request.getParameter("sTopWidgetType"), "");
            // Declared outside the try so the script section can print the catalog name after the
            // try ends.
            ICatalog ctg = null;
            try {
                ctg = ctx.getCatalogMgr().getCatalogById(catId);
                // One relation container per relation hierarchy of the catalog. They are used only
                // when no workflow step is given.
                RelationContainer[] relCtrs = RelationContainer.getByCtg(ctx, ctg);

                IWorkflowStep step = null;
                ICategoryTree[] trees = null;
                IStepAtPath stepPath = null;

                // With a step, the trees come from the keys of the step's location hierarchy
                // availability map, each parsed as an integer tree id.
                if (stepId != -1) {
                    stepPath = StepAtPath.getById(ctx, stepId);
                    step = stepPath.getStep();

                    // only the hierarchies made available at this workflow step
                    Map availabilities = step.getLocationHierarchyAvailabilities();
                    List treeList = new ArrayList();
                    for (Iterator iter = availabilities.keySet().iterator(); iter.hasNext();) {
                        String cal = (String) iter.next();
                        // A non-numeric key throws NumberFormatException. The catch below only
                        // prints it, so the page renders with empty buffers.
                        int calid = Integer.parseInt(cal);
                        treeList.add(ctx.getCatalogMgr().getCategoryTreeById(calid));
                    }
                    trees = (ICategoryTree[]) treeList.toArray(new ICategoryTree[0]);
                } else {
                    // Without a step, there is one tree per relation container, in container
                    // order.
                    trees = new ICategoryTree[relCtrs.length];
                    for (int i = 0; i < relCtrs.length; i++) {
                        trees[i] = relCtrs[i].getHierarchy();
                    }
                }
                ICollaborationArea ca = null;
                if (caId != -1)
                    ca = ctx.getWorkflowMgr().getCollaborationAreaById(caId);
                // Read-only is judged from the collaboration area (null when caId is -1), the item
                // taken from the request, and the step path. It forces canModify to false for
                // every tree.
                boolean isReadOnly =
                        LocationAttributesUiHelper.checkEntryReadOnly(
                                ctx, ca, LocationExplorerServer.getItem(ctx, request), caId, stepId, stepPath);

                Map pathNames = new HashMap();
                HashMap scriptMap = new HashMap();
                ArrayList mappedScripts = new ArrayList();
                String cDirName = DirectoriesEnum.ENTRY_PREVIEW_SCRIPTS_DIR_ENUM.str;

                // Fills mappedScripts and scriptMap from the entry preview scripts directory.
                // getDocPaths reads both lists for each tree.
                MacroButton.getScripts(ctx,
                        mappedScripts,
                        scriptMap,
                        cDirName);

                for (int i = 0; i < trees.length; i++) {
                    ICategoryTree tree = trees[i];

                    // pathNames is one map reused across all trees and never cleared here. Each
                    // tree's list is whatever the map holds after this call, which uses the same
                    // catalog every time.
                    MacroButton.getDocPaths(ctx, ctg, cDirName, pathNames, mappedScripts, scriptMap);
                    boolean firstEntry = true;

                    // Builds object entries keyed by tree id. For example, trees 5 and 7 with
                    // pathNames {"12":"Preview"} give: 5: [['Preview','12']],7:
                    // [['Preview','12']].
                    if (i > 0) {
                        previewsBuf.append(",");
                    }
                    previewsBuf.append(tree.getId() + ": [");
                    for (Iterator iter = pathNames.entrySet().iterator(); iter.hasNext();) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String scriptId = (String) entry.getKey();
                        String scriptName = (String) entry.getValue();

                        if (firstEntry == false)
                            previewsBuf.append(", ");
                        firstEntry = false;
                        previewsBuf.append("['" + StringUtils.escapeForJS(scriptName) + "','" + StringUtils.escapeForJS(scriptId) + "']");
                    }
                    previewsBuf.append("]");

                    // A tree is editable only when the entry is not read-only and availability may
                    // be changed for this catalog, tree and step. step is null outside a workflow.
                    boolean canModify = !isReadOnly
                            && LocationExplorerServer.canModifyAvailability(ctx, ctg, tree.getId(), step);
                    // Each tree becomes [id,'name', canModify]. For example: [5,'Colors', true],
                    // [7,'Sizes', false].
                    if (i > 0) {
                        treesBuf.append(", ");
                    }
                    treesBuf.append("[").append(tree.getId()).append(",'");
                    treesBuf.append(StringUtils.escapeForJS(tree.getName()));
                    treesBuf.append("', ").append(canModify).append("]");
                }

                // With zero trees, an info message naming the catalog is written. The client
                // script also skips init in that case.
                if (trees.length == 0) {
                    out.write(ctx.getMessage(ResourceList.CONTENT_INFO_CATALOG_HAS_NO_RELATION_DATA,
                            new Object[]{StringUtils.escapeForHTML(ctg.getName())}));
                }

            } catch (Exception e) {
                // The error is only printed, and rendering goes on with partly filled buffers.
                e.printStackTrace();
            }

            out.write("\n\n<div id=\"explorer\" style=\"height:100%; width:100%; overflow:auto\"></div>\n\n<script>\nvar ps = {");
            out.print(previewsBuf);
            out.write("};\nvar trees = [");
            out.print(treesBuf);
            out.write("];\nvar g_widgetPath = '");
            out.print(widgetPath == null ? null : StringUtils.escapeForJS(widgetPath));
            out.write("';\nvar explorer = null;\nfunction init()\n{\n    var itemInfo = {\n        ctgName: '");
            // If the catalog lookup failed above, ctg is null here and this throws into the
            // page-level catch.
            out.print(StringUtils.escapeForJS(ctg.getName()));
            out.write("',\n        itmId: ");
            out.print(itemId);
            out.write(",\n        ctgId: ");
            out.print(catId);
            out.write(",\n        display: '");
            out.print(display);
            out.write("',\n        key: '");
            out.print(key);
            out.write("',\n        stepId: '");
            // stepId and caId are printed inside quotes, so they are JS strings. The loose
            // comparison itemInfo.caId != -1 still treats '-1' as equal to -1.
            out.print(stepId);
            out.write("',\n        caId: '");
            out.print(caId);
            out.write("',\n        sTopWidgetName: '");
            out.print(StringUtils.escapeForJS(sTopWidgetName));
            out.write("',\n        sTopWidgetType: '");
            out.print(StringUtils.escapeForJS(sTopWidgetType));
            out.write("',\n        trees: trees,\n        previewScripts: ps\n    };\n\n    explorer = RelationDataExplorer.newInstance(itemInfo);\n    explorer.isWorkflow = (itemInfo.caId != -1);\n    var seq = '");

            if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
                out.write("  dir=\"RTL\" ");
            }
            // init runs only when at least one tree exists. Before unload, the 'detail-bottom'
            // frame's save(true, false) is called if defined, and its errors are ignored.
            // browseToCategory edits directly when the container is already selected; otherwise it
            // stores itself as a callback and selects the container first.
            out.write(" ';\n    document.getElementById(\"explorer\").innerHTML = \"<html\" + seq + \">\" + explorer.render()+\"</html>\";\n    explorer.refresh();\n}\n\nfunction browseToCategory (ctrId, catId, tabName, enPath, bStopUiSaveIntoItem)\n{\n    if (ctrId == this.explorer.ctrId)\n    {\n        this.explorer.editRelationData(\n            this.explorer.tree.ctrId, catId, false, tabName, enPath, bStopUiSaveIntoItem);\n        this.explorer.browseToCategoryId (catId, -1, false, true);\n    }\n    else\n    {\n        this.explorer.callback = function () \n          { browseToCategory(ctrId, catId, tabName, enPath, bStopUiSaveIntoItem); };\n        this.explorer.conf.onSelectCtr(ctrId);\n    }\n}\n\nfunction getEditFrame()\n{\n    return window.parent.frames['detail-bottom'];\n}\n\nfunction setDirty (dirty)\n{\n    window.dialogArguments['opener'].__isDirty = dirty;\n}\n\nif (trees.length > 0)\n{\n    window.attachEvent(\"onload\", init);\n    window.attachEvent(\"onbeforeunload\", function () {\n         var save = getEditFrame().save;\n\n         if (save)\n         {\n             try{save(true, false); }catch (e){}\n         }});\n}\n</script>\n</body>\n");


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

            } catch (Throwable _jspsEx) {
                // This will redirect to a default error page instead of showing full exceptions.
                String forwardBuff =
                        "<script language=\"JavaScript\">\n" +
                        "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "") + "\"\n" +
                        "</script>\n";
                // The default response is a script that sends the top window to the static error
                // page, with the user's locale setting as a query parameter.
                try {
                    if (!(_jspsEx instanceof AustinException)) {
                        // Errors that are not AustinException are logged; AustinException is not
                        // logged here.
                        Logger.getLogger("jsp.footer").error("Not an AustinException", _jspsEx);
                    }

                    // The stack trace is shown in the page only when configuration
                    // exception_visible is "true" and the context reports isAustin.
                    if ("true".equals(Configuration.getValue("exception_visible", ""))
                            && ctx.isAustin()) {
                        CharArrayWriter stringWriter = new CharArrayWriter(1000);
                        PrintWriter w1 = new PrintWriter(stringWriter);
                        _jspsEx.printStackTrace(w1);
                        forwardBuff = UtilBean.showError(ctx, stringWriter.toString());
                        w1.close();
                    }
                } catch (Throwable e) {
                } finally {
                    // Runs even if building the error markup failed, printing either the redirect
                    // script or the error display.
                    out.println(forwardBuff);
                }

            } finally {
                try {

                    // Cleans up the DB context before the log is closed, then useTransaction
                    // starts the transaction used to dump the performance log and for the popup
                    // query.
                    ctx.getDBContext().cleanUp();
                    ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
                    ctx.getDBContext().useTransaction();
                    // The dump returns a profile id, which the popup links to via profile_id.
                    int id = ctx.getPerfLog().dump();

                    try {
                        // The profile link appears only when the session holds a PERF_POPUP entry.
                        // Failures here are logged and do not stop the commit.
                        if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null &&
                                perfPopupAllowed) {
                            String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)
                                    + "?profile_id=" + id;
                            String str = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",
                                    "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"",
                                    false, null);
                            out.println(UtilBean.showResult(ctx, "Profile info for "
                                    + id + " ready at "
                                    + str));
                        }
                    } catch (Throwable e) {
                        Logger.getLogger("jsp.footer").error("Could not display popup", e);
                    }

                    // Commit happens only when everything above succeeded. Any Throwable rolls
                    // back instead, and cleanUp runs either way.
                    ctx.getDBContext().commit();
                } catch (Throwable vr) {
                    ctx.getDBContext().rollback();
                    vr.printStackTrace();
                    Logger.getLogger("jsp.footer").error("Performance: rollback", vr);
                } finally {
                    ctx.getDBContext().cleanUp();
                }
                // Pairs with registerJSP. It runs after the DB work, even if that work failed.
                FuzaoThread.unregisterThread();
            }
            // forward to the URL requested during page processing, if any
            if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
                // Builds a query string from the forward parameters. The first pair gets "?" and
                // later pairs get "&", in HashMap order. For example, {a=1,b=2} may give ?a=1&b=2.
                // Keys and values are not URL-encoded.
                String paramStrBuf = "";
                StringBuffer params = new StringBuffer(paramStrBuf);
                HashMap map = ctx.getGUIContext().getJSPForwardParams();
                if (null != map && map.size() > 0) {
                    Set entries = map.entrySet();
                    int count = 0;
                    for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        String key = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        if (count == 0) {
                            params.append("?" + key + "=" + value + "");
                        } else {
                            params.append("&" + key + "=" + value + "");
                        }
                        count++;
                    }
                }
                // The query string is encoded as UTF-8 bytes, then read back as ISO-8859-1, so
                // each UTF-8 byte becomes one character. For example, "é" becomes two characters.
                String forwardURL = ctx.getGUIContext().getJSPForwardURL() + (new String(params.toString().getBytes("UTF-8"), "ISO8859-1"));
                // Cleared before forwarding so a later request with the same context does not
                // forward again.
                ctx.getGUIContext().setJSPForwardURL(null);
                // Discards the buffered page so only the forwarded target's output is sent.
                out.clear();
                pageContext.forward(forwardURL);
                return;
            }

            out.write("\n");
            out.write("\n");
            out.write("\n");
        } catch (Throwable t) {
            // Clears any buffered partial page before the container's error handling takes over.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Releases the page context on every path, including the early returns after forwards.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
