/*
 * Serves a JavaScript fragment that sets localized message strings and page URLs as static
 * properties on ColAreaExplorer, ColAreaStepDirEnt and ColAreaStepItemDirEnt. It ends with an
 * array naming the workflow step types whose entries can be reserved. _jspService gets a page
 * context and then fetches or creates the session-scoped AustinContext. That context supplies
 * every message and most URLs. Any Throwable discards buffered output and goes to
 * handlePageException, and the finally block always releases the page context.
 */
package js.uicomponents.modules;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.WorkflowStepTypeEnum;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.workflow.common.steps.AbstractStep;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.IOException;
import java.util.Map;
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

public class ColAreaExplorer_dyn extends HttpJspBase
    {


  public ColAreaExplorer_dyn( ) {
  }

  /**
   * Static, so it is shared by every instance; _jspService checks it before and after taking the
   * lock so that _jspx_init runs once.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty, so the one-time initialization in _jspService only sets _jspx_inited.
   */
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
JspFactory _jspFactory = null;
PageContext pageContext = null;
HttpSession session = null;
Object page = this;
JspWriter out = null;
Object npVar = null;
// The finally block releases any Tag left on this stack, so tags are released even when the page
// fails.
Stack _jspx_tagStack = new Stack();
try {
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=UTF-8");
      // Arguments: no error page URL, a session is required, an 8192-character buffer and
      // autoflush on. The buffer is what the catch block can clear, as long as it has not yet been
      // flushed.
      pageContext = _jspFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("\n\n");

  AustinContext ctx = null;
  // Locking on the session stops two concurrent requests from one session from each creating an
  // AustinContext. The null check and the store therefore happen as one step.
  synchronized (session) {
    ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null){
      try {
        ctx = (AustinContext) Beans.instantiate(getClass().getClassLoader(),  "com.ibm.ccd.common.context.AustinContext");
      } catch (ClassNotFoundException exc) {
        // Both failure paths end in the outer catch and reach handlePageException, not the caller.
        throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
      }
      pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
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
      out.write("\n\n// localization strings\n");
      // Each message is printed between double quotes, so it becomes a JavaScript string literal.
      // Its text comes from ctx's lookup of the ResourceList key.
      out.write("ColAreaExplorer.I18N_RESERVING_ITEM = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_RESERVING_ENTRY) );
      out.write("\";\n");
      out.write("ColAreaExplorer.I18N_RELEASING_ITEM = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_RELEASING_ENTRY) );
      out.write("\";\n");
      out.write("ColAreaExplorer.I18N_COL_AREA = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_COL_AREA) );
      out.write("\";\n");
      out.write("ColAreaExplorer.I18N_COL_AREA_DELETED_ERR = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_COLLABORATION_AREA_NOT_EXIST_OR_DELETED) );
      out.write("\";\n");
      out.write("ColAreaExplorer.I18N_UNEXPECTED_ERR = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_UNEXPECTED_ERROR_OCCURRED) );
      out.write("\";\n");
      out.write("ColAreaExplorer.I18N_WFL_DEF_MI = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_VIEW_WORKFLOW_DEFINITION) );
      out.write("\";\n");
      out.write("ColAreaExplorer.I18N_REFRESH_EXPLORER_MI = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.GENERAL_INFO_REFRESH) );
      out.write("\";\n");
      out.write("\n");
      out.write("ColAreaStepDirEnt.I18N_ITEMS = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_ENTRIES) );
      out.write("\";\n");
      out.write("ColAreaStepDirEnt.I18N_ITEM = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_ENTRY) );
      out.write("\";\n");
      out.write("ColAreaStepDirEnt.I18N_GO_TO_STEP_DEF = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_VIEW_STEP_DEFINITION) );
      out.write("\";\n");
      out.write("ColAreaStepDirEnt.I18N_REFRESH = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_REFRESH) );
      out.write("\";\n");
      out.write("\n\n");
      out.write("ColAreaStepItemDirEnt.I18N_RESERVE = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_RESERVE) );
      out.write("\";\n");
      out.write("ColAreaStepItemDirEnt.I18N_RESERVE_BY_SELF_ALT = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_ENTRY_RESERVED_BY_SELF) );
      out.write("\";\n");
      out.write("ColAreaStepItemDirEnt.I18N_RESERVE_BY_OTHER_ALT = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_ENTRY_RESERVED_BY_OTHER_USER) );
      out.write("\";\n");
      out.write("ColAreaStepItemDirEnt.I18N_RELEASE = \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_RELEASE) );
      out.write("\";\n");
      out.write("ColAreaStepItemDirEnt.I18N_EXIT_STEP= \"");
      out.print( ctx.getJavaScriptMessage(ResourceList.WORKFLOW_INFO_EXIT_STEP) );
      out.write("\";\n");
      out.write("\n");
      // The explorer server path is a fixed literal. The three URLs below are resolved through
      // Tools.getURL with the session context.
      out.write("ColAreaExplorer.URL_COL_AREA_EXPLORER_SERVER = \"/modules/colAreaExplorerServer.jsp\";\n");
      out.write("ColAreaExplorer.URL_WFL_STEP = \"");
      out.print( Tools.getURL(ctx,ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) );
      out.write("\";\n");
      out.write("ColAreaExplorer.URL_WFL_SETUP = \"");
      out.print( Tools.getURL(ctx,ResourceList.PAGE_OBJ_WORKFLOW_SETUP) );
      out.write("\";\n");
      out.write("ColAreaExplorer.URL_WFL_STEP_DEF = \"");
      out.print( Tools.getURL(ctx,ResourceList.PAGE_OBJ_WORKFLOW_STEP_SETUP) );
      out.write("\";\n");
      out.write("\n");
      out.write("// reservable step types\n");
      out.write("\n");
      out.write("");
 	// The map is keyed by each step type's db value and holds Boolean values. All 17 types below
 	// must be present, because a missing key gives null and booleanValue() then throws a
 	// NullPointerException, which goes to the outer catch.
 	Map stepCanReserveEntries = AbstractStep.getStepCanReserveEntries();
        String stepTypeCanReseveEntries = "";
        // INITIAL is tested first and is appended without a leading comma. Every later type is
        // prefixed with a comma, so the list needs trimming only when INITIAL is absent.
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.INITIAL_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += "'INITIAL'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.SUCCESS_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'SUCCESS'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.FAILURE_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'FAILURE'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.FIXIT_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'FIXIT'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.AND_APPROVAL_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'AND_APPROVAL'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.OR_APPROVAL_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'OR_APPROVAL'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.DISPATCH_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'DISPATCH'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.MODIFY_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'MODIFY'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.GENERAL_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'GENERAL'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.AUTOMATED_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'AUTOMATED'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.WAIT_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'WAIT'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.MAKE_UNIQUE_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'MAKE_UNIQUE'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.MERGE_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'MERGE'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.CONDENSER_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'CONDENSER'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.INTERIM_CHECKOUT_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'INTERIM_CHECKOUT'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.INTERIM_CHECKIN_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'INTERIM_CHECKIN'";
        }
        if (((Boolean)stepCanReserveEntries.get(WorkflowStepTypeEnum.NESTED_WORKFLOW_ENUM.db)).booleanValue()) {
            stepTypeCanReseveEntries += ",'NESTED_WORKFLOW'";
        }

        // Removes the leading comma left when INITIAL is not reservable. For example, with only
        // SUCCESS and MODIFY true, ",'SUCCESS','MODIFY'" becomes "'SUCCESS','MODIFY'". With none
        // true the string stays empty and the output is new Array().
        if (stepTypeCanReseveEntries.length() > 0 && stepTypeCanReseveEntries.startsWith(",")) {
            stepTypeCanReseveEntries = stepTypeCanReseveEntries.substring(1);
        }
      out.write("\n");
      // The list is printed as the constructor's argument list. Its elements are quoted strings,
      // so even a single entry such as new Array('WAIT') yields a one-element array rather than a
      // length.
      out.write("ColAreaStepDirEnt.stepTypeCanReseveEntries = new Array(");
      out.print( stepTypeCanReseveEntries );
      out.write(");\n        \n");
    } catch( Throwable t ) {
      // Discards unflushed output so that partial script is not sent ahead of the error handling.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while( !_jspx_tagStack.empty() )
        ((Tag)_jspx_tagStack.pop()).release();
      // Returns the page context to the factory. The null check covers a failure before the
      // factory was obtained.
      if( _jspFactory != null) _jspFactory.releasePageContext(pageContext);
    }
  }
}
