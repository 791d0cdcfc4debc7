/*
 * Serves a page whose body is browser JavaScript defining right-click menus and open-in-right-pane
 * handlers for catalog, category-tree and organization explorers. _jspService runs the one-time
 * init check, gets a page context and writer, and makes sure the session holds a context object
 * under "ctx". It then streams fixed script text, inserting web action names and one localized
 * checkout title taken from that context. Any failure clears buffered output and goes to the page
 * context's exception handling, and the finally block always returns the page context to the
 * factory.
 */
package js.leftpane;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.IOException;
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
 * Page servlet whose only request work is _jspService; it has no fields besides the init flag.
 */
public class LeftPaneCatalogExplorer extends HttpJspBase  {


	
    /**
     * Static, so the flag is shared by every instance of this class; once set, later requests skip
     * _jspx_init.
     */
    private static boolean _jspx_inited = false;

    /**
     * Init hook with an empty body; it runs once under the double-checked flag below.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {}

    /**
     * Builds the whole response in one pass; the only per-request data it reads is the session's
     * "ctx" object.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws java.io.IOException, ServletException {

        // These locals start as null so the catch and finally blocks can tell how far setup got
        // before a failure.
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        // Tags pushed here are released in reverse order in the finally block; this page pushes
        // none, so that loop runs zero times.
        Stack tagStack = new Stack<>();


        try { 

            // Double-checked test: the unsynchronized read avoids locking on every request, and
            // the second read inside the lock stops two first requests from both running init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Set before the page context and writer are obtained, so the writer encodes the
            // script text as UTF-8.
            response.setContentType("text/html;charset=UTF-8");
            // Arguments are: no error page URL, session required, an 8192-byte buffer and
            // auto-flush on. Requiring a session means getSession returns an object, which the
            // synchronized block below needs because locking on null throws.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write("\n\n");

// session-scoped context bean, created on first use
AustinContext ctx = null;
// Locking on the session stops two concurrent requests in the same session from each creating and
// storing a separate context.
synchronized (session) {
	ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
	if (ctx == null){
		try {
			// Beans.instantiate loads the class through this servlet's class loader and calls its
			// no-argument constructor.
			ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
		} catch (ClassNotFoundException e) {
			// Both failure paths throw inside the outer try, so they reach the catch block and go
			// to handlePageException like any other error.
			throw new InstantiationException(e.getMessage());
		} catch (Exception e) {
			throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", e);
		}
		// Stored in session scope, so later requests in this session find it at the lookup above
		// and skip creation.
		pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
	}
}


            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            // Starts the handler prototype. editItem asks the explorer for an action built from
            // the catalog, item, category tree, version and category ids and opens it in the right
            // pane with a loading message. editCategory wraps a call to a server web action in a
            // function so openInRightPane decides when it runs.
            out.write("\n\n\n\nfunction LeftPaneCatalogExplorerHandlers()\n{\n}\n\nLeftPaneCatalogExplorerHandlers.prototype.editItem =\n    function (explorer, ctgId, itmId, ctrId, verId, catId, pk) {\n        try\n        {\n            var msg = MENU.LOADING_ITEM_TEMPLATE_JS;\n\n            var action = explorer.getEditItemFunction (ctgId, itmId, ctrId, verId, catId);\n            openInRightPane(action, msg);\n        }\n        catch(e)\n        {\n            alert(e);\n        }\n    };\n\nLeftPaneCatalogExplorerHandlers.prototype.editCategory =\n    function (explorer, ctrId, catId, verId) {\n        try\n        {\n            var msg = MENU.LOADING_CATEGORY_TEMPLATE_JS;\n            var action = function () {\n                ");
            // The web action function name and its form name are written as literal text, so the
            // browser ends up calling that function with document's form of the same name followed
            // by ctrId, catId, verId and '0'.
            out.print("editcategoryindataentryscreen_webaction");
            out.write(" (document.");
            out.print("editcategoryindataentryscreen_webaction_form");
            out.write(",\n                          ctrId,\n                          catId,\n                          verId,\n                          '0');\n            };\n\n            openInRightPane(action, msg);\n        }\n        catch(e)\n        {\n            alert(\"Error in editCategory: \" + e);\n        }\n    };\n\nLeftPaneCatalogExplorerHandlers.prototype.listItems = function (explorer, catId, ctgId, selId, ctrId, verId) {\n      try{\n          var action = function () {\n                  ");
            // listItems passes all five ids, catId, ctgId, selId, ctrId and verId, to the
            // item-list web action.
            out.print("catitemlist_webaction");
            out.write("(document.");
            out.print("catitemlist_webaction_form");
            out.write(", catId, ctgId, selId, ctrId, verId);\n          };\n\n          openInRightPane(action);\n      }\n      catch(e){alert(e);}\n};\n\n//WPC00021539\nLeftPaneCatalogExplorerHandlers.prototype.listCats = function (explorer, catId, ctgId, selId, ctrId, verId) {\n      try{\n          var action = function () {\n                  ");
            // listCats calls the category data entry action with catId, ctgId, ctrId and verId;
            // selId is accepted but not passed on.
            out.print("categorydataentry_webaction");
            out.write("(document.");
            out.print("categorydataentry_webaction_form");
            // Defines the catalog-level menu (view toggle, search, attribute, view, preview, feed
            // and rollback entries), the category menu and the item-count menu, then begins
            // buildCheckoutMenu, whose title string literal is opened by the quote at the end of
            // this text.
            out.write(", catId, ctgId, ctrId, verId);\n          };\n\n          openInRightPane(action);\n      }\n      catch(e){alert(e);}\n};\n\n\nLeftPaneCatalogExplorerHandlers.prototype.showCtxMenu =\n    function (ctgExplorer) {\n        var menuItems =\n        [\n        new ToggleTreeViewMenuItem(ctgExplorer),\n        new MenuSeparator(),\n        new ItemRichSearchMenuItem(ctgExplorer, getFrame(\"rightframe\")),\n        new EditCatalogAttributesMenuItem(ctgExplorer, getFrame(\"rightframe\")),\n        new EditCategoryTreeAttributesMenuItem(ctgExplorer, getFrame(\"rightframe\")),\n        new CatalogActivityMenuItem(ctgExplorer, getFrame(\"rightframe\")),\n        new EditCatalogViewsMenuItem(ctgExplorer, getFrame(\"rightframe\")),\n        new MenuSeparator(),\n        new PreviewCatalogMenuItem(ctgExplorer, getFrame(\"rightframe\")),\n        new CatDifferencesMenuItem(ctgExplorer, getFrame(\"rightframe\")),\n        new FeedsMainMenuItem(ctgExplorer, getFrame(\"rightframe\")),\n        new SyndicationMainMenuItem(ctgExplorer, getFrame(\"rightframe\")),\n        new CatRollbackMenuItem(ctgExplorer, getFrame(\"rightframe\"))];\n        showMenu(menuItems);\n    };\n\n\n\nLeftPaneCatalogExplorerHandlers.prototype.showCategoryCtxMenu =\n    function(explorer, node) {\n        var catId = node.getObjId();\n\n        var menuItems = [\n        new AddItemMenuItem(explorer, node),\n        new AddCategoryMenuItem(explorer, node),\n        new MenuSeparator(),\n        new CutCategoryMenuItem(explorer, node),\n        new CopyCategoryMenuItem(node),\n        new PasteCategoryMenuItem(node),\n        new InsertCategoryMenuItem(node),\n        new RemoveCategoryMenuItem(node),\n        new DeleteCategoryMenuItem(node),\n        new MenuSeparator(),\n        new BrowseInListViewMenuItem(node),\n        new MenuSeparator(),\n        new RefreshCategoryMenuItem(node)\n        ];\n\n        showMenu(menuItems);\n    };\n\nLeftPaneCatalogExplorerHandlers.prototype.showItemCountCtxMenu =\n    function (explorer, node) {\n        var menuItems = [new EditAllMenuItem(node, getFrame(\"rightframe\"))];\n        showMenu(menuItems);\n    };\n\nLeftPaneCatalogExplorerHandlers.buildCheckoutMenu = function (explorer, node) {\n    var menutitle = '");
            // The localized checkout title comes from the session context and lands between the
            // quote opened just above and the one closed by the next write.
            out.print(ctx.getMessage(ResourceList.GENERAL_INFO_CHECKOUT));
            // buildCheckoutMenu adds one submenu entry per collaboration area. Each entry stores
            // its name on colAreaName and the click handler reads this.colAreaName rather than the
            // loop variable, which every handler would otherwise see at its last value. For
            // example, areas ["A","B"] give two entries, while a missing or empty list gives a
            // disabled item with no submenu. showItemCtxMenu puts that checkout entry and a
            // separator first only in tree view. The category-tree and organization handlers
            // inherit from a catalog handler instance through their prototype and override only
            // the menus they change. The organization item menu offers activate or deactivate
            // depending on node.obj.isDisabled. Its listItems opens a users page URL built from
            // catId and ctrId, and its empty showItemCountCtxMenu shows no menu. Each newInstance
            // factory attaches one shared handler instance to every explorer it creates.
            out.write("'\n    var checkoutMI = new MenuItem(menutitle);\n    var colAreas = explorer.colAreas;\n    \n    var len = (colAreas ? colAreas.length : 0);\n    if (len > 0)\n    {\n  var checkoutMenu = new Menu();\n  for (var i = 0; i < len; i++)\n        {\n      var colAreaName = colAreas[i];\r\n      var caMenuItem = new MenuItem(escapeForHtml(colAreaName), function () {\n    explorer.checkoutItem(node, this.colAreaName);\n      });\r\n      caMenuItem.colAreaName = colAreaName;\n      checkoutMenu.add(caMenuItem);\r\n  }\r\n  checkoutMI.subMenu = checkoutMenu;\n    }\n    else\n    {\n  checkoutMI.disabled = true;\n    }\n\r\n    return checkoutMI;\n};\n\nLeftPaneCatalogExplorerHandlers.prototype.showItemCtxMenu =\n    function (explorer, node) { \n  var menuItems = [];\n  if (explorer.mode == CatalogExplorer.TREE_VIEW)\n  {\n      menuItems  = [LeftPaneCatalogExplorerHandlers.buildCheckoutMenu(explorer, node),\n        new MenuSeparator()];\n  }\n  \n  menuItems = menuItems.concat([new CutItemMenuItem(node),\n              new CopyItemMenuItem(node),\n              new InsertCategoryMenuItem(node),\n              new RemoveItemMenuItem(node),\n              new DeleteItemMenuItem(explorer, node)\n              ]);\n  \n        showMenu(menuItems);\n    };\n\nLeftPaneCatalogExplorerHandlers.prototype.destroy =\n    function () {\n        this.container.remove();\n    };\n\n\nLeftPaneCatalogExplorerHandlers.instance = new LeftPaneCatalogExplorerHandlers();\n\nfunction LeftPaneCatalogExplorer()\n{\n}\n\nLeftPaneCatalogExplorer.newInstance =\n    function (name) {\n        var ctgExplorer = new CatalogExplorer(name);\n        ctgExplorer.setHandlers(LeftPaneCatalogExplorerHandlers.instance);\n        return ctgExplorer;\n    };\n\n\nfunction LeftPaneCategoryTreeExplorer()\n{\n}\n\nfunction LeftPaneCategoryTreeExplorerHandlers()\n{\n}\n\nLeftPaneCategoryTreeExplorerHandlers.prototype = new LeftPaneCatalogExplorerHandlers();\n\nLeftPaneCategoryTreeExplorerHandlers.prototype.showCtxMenu = function (ctgExplorer) {\n    var menuItems = [new ToggleTreeViewMenuItem(ctgExplorer),\n                     new MenuSeparator(),\n                     new CategoryRichSearchMenuItem(ctgExplorer, getFrame(\"rightframe\")),\n                     new EditCategoryTreeAttributesMenuItem(ctgExplorer, getFrame(\"rightframe\"))];\n    showMenu(menuItems);\n};\n\nLeftPaneCategoryTreeExplorerHandlers.prototype.showCategoryCtxMenu = function(ctgExplorer, node) {\n    var catId = node.getObjId();\n    var menuItems = [new AddCategoryMenuItem(ctgExplorer, node, LEFTPANECATALOGEXPLORER.ADD_CATEGORY_JS),\n                     new MenuSeparator(),\n                     new CutCategoryMenuItem(ctgExplorer, node),\n                     new CopyCategoryMenuItem(node),\n                     new PasteCategoryMenuItem(node),\n                     //new InsertCategoryMenuItem(node),\n                     new RemoveCategoryMenuItem(node),\n                     new DeleteCategoryMenuItem(node),\n                     new MenuSeparator(),\n                    new BrowseInListViewMenuItem(node),\n                     new MenuSeparator(),\n                     new RefreshCategoryMenuItem(node)];\n    showMenu(menuItems);\n};\n\n\nLeftPaneCategoryTreeExplorerHandlers.instance = new LeftPaneCategoryTreeExplorerHandlers();\n\nLeftPaneCategoryTreeExplorer.newInstance =\n    function (name) {\n        var ctrExplorer = new CategoryTreeExplorer(name);\n        ctrExplorer.setHandlers(LeftPaneCategoryTreeExplorerHandlers.instance);\n        return ctrExplorer;\n    };\n\n\nfunction LeftPaneOrganizationExplorer()\n{\n}\n\nfunction LeftPaneOrganizationExplorerHandlers()\n{\n}\n\nLeftPaneOrganizationExplorerHandlers.prototype = new LeftPaneCatalogExplorerHandlers();\n\n\n// Some different choices for orgs\nLeftPaneOrganizationExplorerHandlers.prototype.showCtxMenu = function (explorer) {\n    var menuItems = [new ToggleTreeViewMenuItem(explorer),\n                     new MenuSeparator(),\n                     new CategoryRichSearchMenuItem(explorer, getFrame(\"rightframe\")),\n                     new EditCategoryTreeAttributesMenuItem(explorer, getFrame(\"rightframe\"))];\n    showMenu(menuItems);\n};\n\n\nLeftPaneOrganizationExplorerHandlers.prototype.showCategoryCtxMenu = function(explorer, node) {\n    var catId = node.getObjId();\n    var menuItems = [new AddCategoryMenuItem(explorer, node, LEFTPANECATALOGEXPLORER.ADD_ORGANIZATION_JS),\n                     new AddUserMenuItem(node),\n                     new MenuSeparator(),\n                     new CutCategoryMenuItem(explorer, node),\n                     new CopyCategoryMenuItem(node),\n                     new PasteCategoryMenuItem(node),\n                     //new InsertCategoryMenuItem(node),\n                     new RemoveCategoryMenuItem(node),\n                     new DeleteCategoryMenuItem(node),\n                     new MenuSeparator(),\n                     new BrowseInListViewMenuItem(node),\n                     new MenuSeparator(),\n                     new RefreshCategoryMenuItem(node)];\n\n    showMenu(menuItems);\n};\n\nLeftPaneOrganizationExplorerHandlers.prototype.showItemCtxMenu = function (explorer, node) {\n    var menuItems = [ new CutItemMenuItem(node),\n                      new CopyItemMenuItem(node),\n                      new RemoveItemMenuItem(node)];\n    //new DeleteItemMenuItem(node));\n    if (node.obj.isDisabled)\n    {\n        menuItems.push(new SetUserActiveMenuItem(node));\n    }\n    else\n    {\n        menuItems.push(new SetUserInactiveMenuItem(node));\n    }\n\n    showMenu(menuItems);\n};\n\n\n\nLeftPaneOrganizationExplorerHandlers.prototype.listItems = function (explorer, catId, ctgId, selId, ctrId, verId) {\n    try{\n           var action = \"/administration/display_users.jsp?organization_id=\" + catId + \"&organization_tree_id=\" + ctrId;\n           openInRightPane(action);\n      }\n       catch(e){alert(e);}\n};\n\nLeftPaneOrganizationExplorerHandlers.prototype.showItemCountCtxMenu = function (explorer, node) {\n};\n\nLeftPaneOrganizationExplorerHandlers.instance = new LeftPaneOrganizationExplorerHandlers();\n\nLeftPaneOrganizationExplorer.newInstance =\n    function (name) {\n        var orgExplorer = new OrganizationExplorer(name);\n        orgExplorer.setHandlers(LeftPaneOrganizationExplorerHandlers.instance);\n        return orgExplorer;\n    };\n");
        } catch (Throwable t) {
            // Points out back at the writer the page context first handed out before the error is
            // handled.
            out = _jspx_out;
            // Discards any partly written script so the error output is not mixed into it; this is
            // skipped when there is no writer yet or it has no buffer.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // Only when setup got far enough to create a page context is the throwable handed to
            // it.
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Releases tags in the reverse of the order they were pushed, whether or not the page
            // failed.
            while (!tagStack.empty()) {
                ((Tag) tagStack.pop()).release();
            }
            // Returns the page context to the factory on every path; this is skipped if the
            // factory was never obtained.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
