/*
 * Writes a JavaScript script that defines light_ui() and assigns its result to the global
 * LIGHT_UI, with one property per message looked up through the session's AustinContext. Each
 * request opens a page context with a session and a buffered writer. It may set a Cache-Control
 * header from the max_js_timeout setting, then fetches or creates the context bean under the
 * session lock. Last it writes the script as alternating fixed text and printed messages. Any
 * failure clears the buffer and goes to the page context's exception handling, and the finally
 * block releases the page context on both paths.
 */
package js.includefiles.js;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.Configuration;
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
 * This helper class is a JSP include file that is used to keep all the Light UI
 * specific messages.  The messages are dynamically added to the JavaScript global
 * variable LIGHT_UI. 
 */
public class light_ui_js_include extends HttpJspBase {

  /**
   * Static, so the flag is shared by every instance of this servlet class, while the lock below is
   * taken on the instance.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


    Stack<Tag> tag_stack = new Stack<Tag>();

    try {
      // Checking before and after the lock lets later requests skip synchronization once the flag
      // is set.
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
      // Asking for a session here is what makes session non-null for the synchronized block below;
      // the 8192-character buffer keeps the early blank lines uncommitted so setHeader still takes
      // effect.
      pageContext = _jspxFactory.getPageContext(this, request, response,
    			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n\n");
      out.write("\n\n");
  
	String temp = null;
	temp = Configuration.getValue ("max_js_timeout", "0");
	// Only a setting other than "0" sets the header; for "600" it reads "max-age=600,
	// must-revalidate". With the default "0" no header is set here.
	if (!temp.equals("0"))
	    response.setHeader("Cache-Control", "max-age=" + Configuration.getValue ("max_js_timeout", "0") + ", must-revalidate");

      out.write('\n');

    AustinContext ctx = null;
    // The bean is shared through session scope, so the lookup and the store happen under one lock
    // to stop concurrent requests of a session from each creating a context.
    synchronized (session) {
      ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
      if (ctx == null){
        try {
          // Any exception from creating the bean, including the InstantiationException below,
          // falls to the outer catch and reaches handlePageException.
          ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
        } catch (ClassNotFoundException exc) {
          throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
        }
        // Storing the new bean lets later requests in the session reuse it instead of creating
        // another.
        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
      }
    }
    // Every following write closes the previous string with a quote and semicolon and opens the
    // next property, so a new message needs one write and one print pair inserted in this chain.
    out.write("\n\nfunction light_ui()\n{\n  this.WAIT_TILL_PAGE_LOADING_JS = \"");
    // Each printed message lands between double quotes, so it must come back fit for a JavaScript
    // string literal.
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_WAIT_TILL_PAGE_LOADING));
    out.write("\";\n  this.SHOW_HIDE_EDITOR_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_SHOW_HIDE_EDITOR));
    out.write("\";\n  this.PREVIEW_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_PREVIEW));
    out.write("\";\n  this.HELP_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_HELP));
    out.write("\";\n  this.INHERIT_OVERRIDE_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_INHERIT_OVERRIDE));
    out.write("\";\n  this.SPELL_CHECK_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_SPELL_CHECK));
    out.write("\";\n  this.GO_TO_INHERITANCE_SOURCE_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_GO_TO_INHERITANCE_SOURCE));
    out.write("\";\n  this.SYSTEM_ON_DEMAND_ERRORS_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_SYSTEM_ON_DEMAND_ERRORS));
    out.write("\";\n  this.SYSTEM_ON_DEMAND_ERROR_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_SYSTEM_ON_DEMAND_ERROR));
    // The four CANNOT_ADD properties and the four FAILED_DELETE properties below each map to their
    // own resource key, so each can be worded separately.
    out.write("\";\n  this.CANNOT_ADD_ACCURANCES_AT_MOST_OCCURANCES_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_CANNOT_ADD_ACCURANCES_AT_MOST_OCCURANCES));
    out.write("\";\n  this.CANNOT_ADD_ACCURANCES_AT_MOST_OCCURANCE_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_CANNOT_ADD_ACCURANCES_AT_MOST_OCCURANCE));
    out.write("\";\n  this.CANNOT_ADD_ACCURANCE_AT_MOST_OCCURANCES_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_CANNOT_ADD_ACCURANCE_AT_MOST_OCCURANCES));
    out.write("\";\n  this.CANNOT_ADD_ACCURANCE_AT_MOST_OCCURANCE_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_CANNOT_ADD_ACCURANCE_AT_MOST_OCCURANCE));
    out.write("\";\n  this.FAILED_DELETE_OCCURANCES_ACCURANCES_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_FAILED_DELETE_OCCURANCES_ACCURANCES));
    out.write("\";\n  this.FAILED_DELETE_OCCURANCES_ACCURANCE_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_FAILED_DELETE_OCCURANCES_ACCURANCE));
    out.write("\";\n  this.FAILED_DELETE_OCCURANCE_ACCURANCE_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_FAILED_DELETE_OCCURANCE_ACCURANCE));
    out.write("\";\n  this.FAILED_DELETE_OCCURANCE_ACCURANCES_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_FAILED_DELETE_OCCURANCE_ACCURANCES));
    out.write("\";\n  this.CANNOT_BROWSE_TO_ERROR_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_CANNOT_BROWSE_TO_ERROR));
    out.write("\";\n  this.EDIT_CHANGE_VIEW_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_EDIT_CHANGE_VIEW));
    // Property names on the left must match what the browser-side script reads from LIGHT_UI; the
    // resource keys on the right only choose the text.
    out.write("\";\n  this.GLOBAL_ATTRIBUTES_FOR_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_GLOBAL_ATTRIBUTES_FOR));
    out.write("\";\n  this.SAVE_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_SAVE));
    out.write("\";\n  this.SOME_CHANGES_HAVE_NOT_BEEN_SAVED_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_SOME_CHANGES_HAVE_NOT_BEEN_SAVED));
    out.write("\";\n  this.ITEM_HAS_NOT_BEEN_NOT_BEEN_SAVED_SUCCESSFULLY_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_ITEM_HAS_NOT_BEEN_NOT_BEEN_SAVED_SUCCESSFULLY));
    out.write("\";\n  this.NO_INSTANCES_DEFINED_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_NO_INSTANCES_DEFINED));
    out.write("\";\n  this.ADD_INSTANCE_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_ADD_INSTANCE));
    out.write("\";\n  this.DELETE_INSTANCE_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_DELETE_INSTANCE));
    out.write("\";\n  this.ENTER_THE_NUMBER_OF_INSTANCES_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_ENTER_THE_NUMBER_OF_INSTANCES));
    out.write("\";\n  this.INVALID_VALUE_ENTER_A_NUMBER_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_INVALID_VALUE_ENTER_A_NUMBER));
    out.write("\";\n  this.NO_ATTRIBUTES_HAVE_BEEN_SELECTED_JS = \"");
    out.print( ctx.getJavaScriptMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_JAVASCRIPT_NO_ATTRIBUTES_HAVE_BEEN_SELECTED));
    // light_ui() is called without new, so in non-strict script this is the global object; the
    // properties land on it and LIGHT_UI refers to it.
    out.write("\";\n  return this;\n}\n\nvar  LIGHT_UI = light_ui();\n\n");
  } catch( Throwable t ) {
    // Clearing drops any partly written script so the error output does not follow a truncated
    // function body.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();

    if( pageContext != null ) pageContext.handlePageException( t );
  } finally {
    Tag t;

    // Pops and releases each tag still on the stack before the page context goes back.
    while (!tag_stack.empty()) { t = tag_stack.pop(); t.release(); }

    
    // The factory is null only if the failure came before it was obtained, in which case there is
    // no page context to release.
    if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
  }
}

}
