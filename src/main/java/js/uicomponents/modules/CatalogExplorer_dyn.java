/*
 * Builds a JavaScript fragment for each request that sets constants and localized message strings
 * on the CatalogExplorer and CATALOGEXPLORER script objects. _jspService runs the one-time init,
 * opens a page context with a session, and then fetches or creates the session-scoped
 * AustinContext stored under "ctx". It then writes script text that mixes fixed literals, two
 * row-limit constants and messages looked up through that context. Errors clear the buffer and go
 * to the page context's exception handler, and the finally block releases the page context once
 * the factory was obtained.
 */
package js.uicomponents.modules;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * \class CatalogExplorer_dyn Catalog explorer dynamic constants
 *
 * This object declares all global constants used across the catalog explorer section
 */

public class CatalogExplorer_dyn extends HttpJspBase
{
    /**
     * Set after the first call to _jspx_init. It is static, so it is shared by every instance of
     * this class, while the lock taken below is on the instance.
     */
    private static boolean _jspx_inited = false;

    /**
     * The body is empty. _jspService calls this once, before setting _jspx_inited.
     */
    public final void _jspx_init()
        throws org.apache.jasper.runtime.JspException
    {
    }

    /**
     * Writes the script text in a fixed order, so each generated assignment appears after the
     * literal that opens it and before the quote that closes it.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        // Any tags pushed here are popped and released in the finally block, last pushed first.
        Stack tagStack = new Stack();
        try
        {
            // Double-checked test: the unsynchronized read skips the lock once init has run, and
            // the second read inside the lock stops two threads that both saw false from running
            // init twice.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=UTF-8");
            // The arguments are no error page URL, a session required, an 8192-byte buffer and
            // autoflush on. Requiring the session means getSession below returns one for the lock
            // at the ctx lookup.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;
            
            out.write("\n");
            
            AustinContext ctx = null;
            // Locking the session means two concurrent requests in one session cannot both find no
            // "ctx" and each create and store their own AustinContext.
            synchronized (session) {
                ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                if (ctx == null) {
                    try {
                        // Created through the bean loader with this class's loader when the
                        // session has no context yet.
                        ctx = (AustinContext) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                    }
                    catch (ClassNotFoundException exc) {
                        // Thrown out of the inner try, so the outer catch hands it to
                        // handlePageException like any other failure.
                        throw new InstantiationException(exc.getMessage());
                    }
                    catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
                    }
                    // Stored in session scope, so later requests in the same session reuse this
                    // context and its message lookups.
                    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n");
            // Emits the item row limit as a bare numeric literal, giving a line such as
            // "CatalogExplorer.MAX_RESULT_COUNT = 500;" if the constant were 500.
            out.write("\n\n\nCatalogExplorer.MAX_RESULT_COUNT = ");
            out.print(com.ibm.ccd.content.common.EntryDataGatherer.DEFAULT_MAX_ITEM_ROW_LIMIT);
            out.write(";\nCatalogExplorer.MAX_RESULT_COUNT1 = ");
            // The category row limit is emitted the same way, as a number with no quotes.
            out.print(com.ibm.ccd.content.common.EntryDataGatherer.DEFAULT_MAX_CATEGORY_ROW_LIMIT);
            out.write(";\nCatalogExplorer.DATA_ENTRY_WA_JS_FCT_NAME = \"");
            // Fixed names of the script function and form that handle data entry. They are printed
            // between the quotes written around them.
            out.print( "modifyitemindataentryscreen_webaction" );
            out.write("\";\nCatalogExplorer.DATA_ENTRY_WA_FORM_NAME = \"");
            out.print( "modifyitemindataentryscreen_webaction_form" );
            out.write("\";\n\nCatalogExplorer.prototype.itemNameLowerCase = \"");
            // This message is printed inside the quotes without escapeForJS, unlike the messages
            // from the copying text onward.
            out.print(ctx.getMessage(ResourceList.GENERAL_INFO_ITEM));
            // The script derives the other two forms in the browser. If the message were "item",
            // the upper-case form is "ITEM" and the capitalized form is "Item" (first character
            // upper-cased plus the rest).
            out.write("\";\nCatalogExplorer.prototype.itemNameUpperCase = CatalogExplorer.prototype.itemNameLowerCase.toUpperCase();\nCatalogExplorer.prototype.itemNameCapitalize =  CatalogExplorer.prototype.itemNameLowerCase.charAt(0).toUpperCase() + CatalogExplorer.prototype.itemNameLowerCase.substring(1);\n\nCatalogExplorer.prototype.checkingoutitemNameLowerCase = \"");
            out.print(ctx.getMessage(ResourceList.GENERAL_INFO_CHECKING_OUT_ITEM));
            out.write("\";\nCatalogExplorer.prototype.categoryNameLowerCase = \"");
            out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HIERARCHY));
            out.write("\";\n\nCatalogExplorer.prototype.copyingCategoryNameLowerCase =\"");
            // escapeForJS is applied because the message lands inside a double-quoted script
            // string that the written text opens and closes around it.
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_COPYING_HIERARCHY)));
            out.write("\";\nCatalogExplorer.prototype.copyingItemNameLowerCase =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_COPYING_ITEM)));
            out.write("\";\nCatalogExplorer.prototype.movingCategoryNameLowerCase =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_MOVING_HIERARCHY)));
            out.write("\";\nCatalogExplorer.prototype.movingItemNameLowerCase =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_MOVING_ITEM)));
            out.write("\";\nCatalogExplorer.prototype.removingCategoryNameLowerCase =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_REMOVING_HIERARCHY)));
            out.write("\";\nCatalogExplorer.prototype.removingItemNameLowerCase =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_REMOVING_ITEM)));
            out.write("\";\nCatalogExplorer.prototype.deletingCategoryNameLowerCase =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_DELETING_HIERARCHY)));
            out.write("\";\nCatalogExplorer.prototype.deletingItemNameLowerCase =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_DELETING_ITEM)));
            out.write("\";\nCatalogExplorer.prototype.wantToDeleteItemNameLowerCase =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_WANT_TO_DELETE_ITEM)));
            out.write("\";\nCatalogExplorer.prototype.removeItemFromHierarchy =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_REMOVE_ITEM_FROM_HIERARCHY)));
            out.write("\";\nCatalogExplorer.prototype.reorderCategoryMessage =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_HIERARCHY_BEFORE_HIERARCHY)));
            out.write("\";\nCatalogExplorer.prototype.alreadyContainItemMessage =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_JAVASCRIPT_DESTINATION_CATEGORY_ALREADY_CONTAINS_ITEM)));
            out.write("\";\nCatalogExplorer.prototype.alreadyContainCategoryMessage =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_JAVASCRIPT_DESTINATION_HIERARCHY)));
            out.write("\";\nCatalogExplorer.prototype.noItemFound =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_JAVASCRIPT_NO_ITEM_FOUND)));
            out.write("\";\nCatalogExplorer.prototype.onlyTheFirstItems =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_JAVASCRIPT_ONLY_THE_FIRST_ITEMS)));
            out.write("\";\nCatalogExplorer.prototype.maxItemCountExceededShowFirst =\"");
            // Two escaped messages joined by a single space become one script string, for example
            // "<max exceeded> <only the first items>".
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_JAVASCRIPT_MAXIMUM_COUNT_EXCEEDED)) + " " + com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_JAVASCRIPT_ONLY_THE_FIRST_ITEMS)) );
            out.write("\";\nCatalogExplorer.prototype.maxCategoryCountExceededShowFirst =\"");
            // Same joining as the item variant, but the second message refers to categories.
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_JAVASCRIPT_MAXIMUM_COUNT_EXCEEDED)) + " " + com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_JAVASCRIPT_ONLY_THE_FIRST_CATEGORIES)) );
            out.write("\";\nCatalogExplorer.prototype.foundItems =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_JAVASCRIPT_FOUND_ITEMS)));
            out.write("\";\nCatalogExplorer.prototype.foundItem =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_JAVASCRIPT_FOUND_ITEM)));
            out.write("\";\nCatalogExplorer.prototype.removeCategoryMessage =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_REMOVE_CATEGORY)));
            out.write("\";\nCatalogExplorer.prototype.moveCategoryMessage =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_MOVE_CATEGORY)));
            out.write("\";\nCatalogExplorer.prototype.moveItemMessage =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_MOVE_ITEM)));
            out.write("\";\nCatalogExplorer.prototype.copyCategoryMessage =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_COPY_CATEGORY)));
            out.write("\";\nCatalogExplorer.prototype.copyItemMessage =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_COPY_ITEM)));
            out.write("\";\nCatalogExplorer.prototype.loadingYourItemNameLowerCase =\"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_LOADING_ITEM)));
            // From here the assignments go on the CATALOGEXPLORER object rather than
            // CatalogExplorer or its prototype.
            out.write("\";\n\nCATALOGEXPLORER.CANNOT_COPY_CATEGORY_JS = \"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_INFO_CANNOT_COPY_CATEGORY)));
            out.write("\";\nCATALOGEXPLORER.CANNOT_COPY_INTO_DESCENDENTS_JS =   \"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_INFO_CANNOT_COPY_INTO_DECENDENTS)));
            out.write("\";\nCATALOGEXPLORER.CANNOT_MOVE_CATEGORY_JS =  \"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_INFO_CANNOT_MOVE_CATEGORY)));
            out.write("\";\nCATALOGEXPLORER.CANNOT_MOVE_INTO_DESCENDENTS_JS = \"");
            out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_INFO_CANNOT_MOVE_INTO_DECENDENTS)));
            out.write("\";\nCATALOGEXPLORER.CANNOT_DELETE_NONEMPTY_CATEGORY_JS = \"");
            // Uses the context's getJavaScriptMessage rather than getMessage wrapped in
            // escapeForJS. The closing quote and semicolon follow.
            out.print(ctx.getJavaScriptMessage(ResourceList.CATALOG_INFO_CANNOT_DELETE_NONEMPTY_CATEGORY));
            out.write("\";\n");
        }
        catch (Throwable t) {
            // Discards script already buffered so the error output is not mixed with a partial
            // fragment. This is skipped when the writer is unbuffered.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // If the failure came before the page context existed, it is not passed on and the
            // method returns normally.
            if (pageContext != null) pageContext.handlePageException(t);
        }
        finally {
            // Runs on both success and failure, releasing each tag left on the stack.
            while(!tagStack.empty()) {
                ((Tag)tagStack.pop()).release();
            }
            // Skipped when the factory was never obtained. Otherwise the page context goes back to
            // the factory even after an error.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
