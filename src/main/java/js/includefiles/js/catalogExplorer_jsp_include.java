/*
 * Serves a JavaScript include that defines localized UI strings for a catalog explorer. A request
 * first sets UTF-8 as the response type and optionally adds a Cache-Control header from
 * configuration. It then finds or creates a session-scoped AustinContext, and uses it to fill each
 * string property of a generated script function. The script ends by calling that function and
 * storing its result in the global CATALOGEXPLORER, so client code reads messages such as
 * CATALOGEXPLORER.LOADING_JS. Any failure clears the buffered output and goes to the page
 * context's exception handling, and the page context is always released at the end.
 */
package js.includefiles.js;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.IOException;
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

/**
 * Each instance handles requests through _jspService. The only state kept across requests is the
 * static init flag; everything else lives in method locals or in the session.
 */
public class catalogExplorer_jsp_include extends HttpJspBase {
	

  /**
   * Static, so it is shared by every instance of this class. It is set true only after _jspx_init
   * has returned.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty hook that _jspService runs once, guarded by _jspx_inited. Any setup placed here runs
   * before the first response is written.
   */
  public final void _jspx_init() throws JspException {
		
  }

  /**
   * Writes the whole script on each call. Each message is fetched from the session's AustinContext
   * at request time, so two sessions can receive different text for the same property.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
  // Holds Tag handlers for this request. The finally block pops and releases whatever is still on
  // it.
  Stack _jspx_push = new Stack();

    try {
      // Checks the flag once without the lock and again inside it, so concurrent first requests
      // call _jspx_init only once while later requests skip the lock.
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
      // The arguments mean no error page URL, a session is required, an 8192-character buffer, and
      // auto-flush on. Because a session is required, the session read below is not null.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      // Template whitespace is copied into the script output as newlines. It stays in the buffer,
      // so the response is not yet committed.
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n\n");
      out.write("\n\n");

	// A configured value other than "0" turns on caching. For example, "3600" produces
	// "max-age=3600, must-revalidate". The default "0", or a missing key, adds no header. The
	// header can still be set here because only a few newlines have been buffered, well under the
	// 8192 buffer size.
	if ( !Configuration.getValue("max_js_timeout", "0").equals("0")) {
		response.setHeader("Cache-Control", new StringBuffer("max-age=")
		              .append(Configuration.getValue("max_js_timeout", "0"))
		              .append(", must-revalidate").toString());
	}


      out.write("\n");

AustinContext ctx = null;
// Locks on the session so that two concurrent requests in one session cannot each create and store
// their own context; the second one finds the first one's bean.
synchronized (session) {
  ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
  if (ctx == null){ 
    try {
      // Creates the bean by class name through this class's class loader, which is the same class
      // loader that loaded this class.
      ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
    }
    catch (ClassNotFoundException exc) {
      // A missing class is rethrown as java.lang.InstantiationException carrying only the message.
      // Every other failure is wrapped in a ServletException with its cause, and both are caught
      // by the outer Throwable handler.
      throw new InstantiationException(exc.getMessage());
    }
    catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
    }
    // Stored in session scope, so later requests in the same session reuse this context and its
    // messages.
    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
  }
}


      // Opens a script function whose body assigns one string property per message key.
      out.write("\n\nfunction catalogexplorer()\n{\n");
      out.write("  this.CATALOG_WITH_NAME_JS = \"");
      // Each message is printed raw between double quotes in the script. Any escaping needed to
      // keep a JavaScript string literal valid must already be in what getJavaScriptMessage
      // returns.
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_CATALOG_WITH_NAME)  );
      out.write("\";\n");
      out.write("  this.SHOW_FILTER_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SHOW_FILTER)  );
      out.write("\";\n");
      out.write("  this.SHOW_REALTIME_SEARCH_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SHOW_REALTIME_SEARCH)  );
      out.write("\";\n");
      out.write("  this.HIDE_FILTER_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_HIDE_FILTER)  );
      out.write("\";\n");
      out.write("  this.HIDE_REALTIME_SEARCH_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_HIDE_REALTIME_SEARCH)	);
      out.write("\";\n");
      out.write("  this.UNASSIGNED_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_UNASSIGNED)  );
      out.write("\";\n");
      out.write("  this.LOADING_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_LOADING)  );
      out.write("\";\n");
      out.write("  this.VERSION_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_VERSION)  );
      out.write("\";\n");
      out.write("  this.CATEGORY_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_CATEGORY)  );
      out.write("\";\n");
      out.write("  this.ITEM_SELECTION_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_ITEM_SELECTION)  );
      out.write("\";\n");
      out.write("  this.POPULATED_CATEGORIES_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_POPULATED_CATEGORIES)  );
      out.write("\";\n");
      // KEY_JS is assigned again further down from a category resource. The later assignment runs
      // last in the script, so CATALOGEXPLORER.KEY_JS ends up holding the category key text, not
      // this one.
      out.write("  this.KEY_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_KEY)  );
      out.write("\";\n");
      out.write("  this.CATEGORY_HAS_CHECKED_OUT_ATTRIBUTES_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_CATEGORY_HAS_CHECKED_OUT_ATTRIBUTES)  );
      out.write("\";\n");
      out.write("  this.ITEM_HAS_CHECKED_OUT_ATTRIBUTES_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_ITEM_HAS_CHECKED_OUT_ATTRIBUTES)  );
      out.write("\";\n");
      out.write("  this.INVALID_MODE_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_INVALID_MODE)  );
      out.write("\";\n");
      out.write("  this.TABLE_NESTING_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_TABLE_NESTING)  );
      out.write("\";\n");
      out.write("  this.CHECKING_OUT_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_CHECKING_OUT)	);
      out.write("\";\n");
      out.write("  this.NO_ITEMS_OR_CATEGORIES_FOUND_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_NO_ITEMS_OR_CATEGORIES_FOUND)  );
      out.write("\";\n");
      out.write("  this.BROWSE_ITEMS_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_BROWSE_ITEMS)	);
      out.write("\";\n");
      out.write("  this.BROWSE_ITEM_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_BROWSE_ITEM)  );
      out.write("\";\n");
      out.write("  this.BROWSE_CATEGORIES_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_BROWSE_CATEGORIES)	);
      out.write("\";\n");
      out.write("  this.BROWSE_CATEGORY_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_BROWSE_CATEGORY)  );
      out.write("\";\n");
      out.write("  this.ITEMS_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_ITEMS)  );
      out.write("\";\n");
      out.write("  this.CATEGORIES_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_CATEGORIES)  );
      out.write("\";\n");
      out.write("  this.SEARCH_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SEARCH)  );
      out.write("\";\n");
      out.write("  this.REFRESH_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_REFRESH)  );
      out.write("\";\n");
      out.write("  this.SEARCH_STRING_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_SEARCH_STRING)	);
      out.write("\";\n");
      out.write("  this.ITEM_SEARCH_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_ITEM_SEARCH)	);
      out.write("\";\n");
      out.write("  this.CATEGORY_SEARCH_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_JAVASCRIPT_CATEGORY_SEARCH)	);
      out.write("\";\n");
      // From here the keys come from the CATALOG_ message group instead of the GENERAL_ group, but
      // property names keep the same NAME_JS pattern.
      out.write("  this.INVALID_ACTION_PASSED_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_INVALID_ACTION_PASSED)	);
      out.write("\";\n");
      out.write("  this.DESTINATION_HIERARCHY_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_DESTINATION_HIERARCHY)	);
      out.write("\";\n");
      out.write("  this.DESTINATION_ORGANIZATION_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_DESTINATION_ORGANIZATION)	);
      out.write("\";\n");
      out.write("  this.MOVING_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_MOVING)  );
      out.write("\";\n");
      out.write("  this.REORDER_LIKE_NODES_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_REORDER_LIKE_NODES)  );
      out.write("\";\n");
      out.write("  this.CAN_NOT_REORDER_NODE_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_CAN_NOT_REORDER_NODE)  );
      out.write("\";\n");
      out.write("  this.REORDER_WITHIN_SIBLINGS_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_REORDER_WITHIN_SIBLINGS)  );
      out.write("\";\n");
      out.write("  this.REORDERING_NODE_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_REORDERING_NODE)  );
      out.write("\";\n");
      out.write("  this.DELETING_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_DELETING)  );
      out.write("\";\n");
      out.write("  this.REMOVING_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_REMOVING)  );
      out.write("\";\n");
      out.write("  this.ERROR_IN_SEARCH_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_ERROR_IN_SEARCH)	);
      out.write("\";\n");
      out.write("  this.NO_OPTIONS_AVAILABLE_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_NO_OPTIONS_AVAILABLE)	);
      out.write("\";\n");
      out.write("  this.LOCKED_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_LOCKED)	);
      out.write("\";\n");
      out.write("  this.SELECTED_TREE_NOT_VALID_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_SELECTED_TREE_NOT_VALID) 	);
      out.write("\";\n");
      out.write("  this.NO_ITEM_FOUND_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_NO_ITEM_FOUND)	);
      out.write("\";\n");
      out.write("  this.NO_USER_FOUND_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_NO_USER_FOUND)	);
      out.write("\";\n");
      out.write("  this.NO_CATEGORY_FOUND_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_NO_CATEGORY_FOUND)	);
      out.write("\";\n");
      out.write("  this.FOUND_CATEGORY_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_FOUND_CATEGORY)	);
      out.write("\";\n");
      out.write("  this.FOUND_CATEGORIES_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_FOUND_CATEGORIES)	);
      out.write("\";\n");
      out.write("  this.FOUND_ITEM_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_FOUND_ITEM)  );
      out.write("\";\n");
      out.write("  this.FOUND_ITEMS_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_FOUND_ITEMS)	);
      out.write("\";\n");
      out.write("  this.FOUND_USER_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_FOUND_USER)  );
      out.write("\";\n");
      out.write("  this.FOUND_USERS_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_FOUND_USERS)  );
      out.write("\";\n");
      out.write("  this.MAXIMUM_COUNT_EXCEEDED_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_MAXIMUM_COUNT_EXCEEDED)  );
      out.write("\";\n");
      out.write("  this.ONLY_THE_FIRST_CATEGORIES_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_ONLY_THE_FIRST_CATEGORIES)  );
      out.write("\";\n");
      out.write("  this.ONLY_THE_FIRST_ITEMS_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_ONLY_THE_FIRST_ITEMS)  );
      out.write("\";\n");
      out.write("  this.ONLY_THE_FIRST_USERS_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_ONLY_THE_FIRST_USERS)  );
      out.write("\";\n");
      out.write("  this.SEARCH_ON_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_SEARCH_ON)  );
      out.write("\";\n");
      out.write("  this.DESTINATION_CATEGORY_ALREADY_CONTAINS_ITEM_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_DESTINATION_CATEGORY_ALREADY_CONTAINS_ITEM));
      out.write("\";\n");
      out.write("  this.DESTINATION_CATEGORY_ALREADY_CONTAINS_USER_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_DESTINATION_CATEGORY_ALREADY_CONTAINS_USER));
      out.write("\";\n");
      out.write("  this.OR_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_OR));
      out.write("\";\n");
      out.write("  this.OR_TWO_PARAMETERS_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_OR_TWO_PARAMETERS));
      out.write("\";\n");
      out.write("  this.OR_THREE_PARAMETERS_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_OR_THREE_PARAMETERS));
      out.write("\";\n");
      // The last three properties come from the CATEGORY_ message group.
      out.write("  this.LIST_VIEW_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATEGORY_JAVASCRIPT_LIST_VIEW)  );
      out.write("\";\n");
      // Overwrites the KEY_JS set earlier in the same function.
      out.write("  this.KEY_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATEGORY_JAVASCRIPT_KEY)  );
      out.write("\";\n");
      out.write("  this.PATH_JS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.CATEGORY_JAVASCRIPT_PATH)  );
      out.write("\";\n");
      // The function is called below without new. In a non-strict browser script, this then refers
      // to the global object, so the properties are set there and the same object is returned.
      out.write("  return this;\n");
      out.write("}\n");
      out.write("\n");
      // Runs the function while the script loads, so the strings exist as soon as this include has
      // been evaluated.
      out.write("var  CATALOGEXPLORER = catalogexplorer();\n");
      out.write("\n");
    } catch (Throwable t) {
      // Discards whatever has been buffered, so that a partly written script is not sent ahead of
      // the error output. This only works while the response is still uncommitted, which the 8192
      // buffer allows for small outputs.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // pageContext is null only when the failure happened before it was obtained. In that case
      // the Throwable is not passed to the page context's exception handling.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
			// Releases every Tag still on the stack, whether the request succeeded or failed.
			while (!_jspx_push.empty()) {
				((Tag)_jspx_push.pop()).release();
			}
      // Returns the page context to the factory after each request. The null check covers a
      // failure before getDefaultFactory returned.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
