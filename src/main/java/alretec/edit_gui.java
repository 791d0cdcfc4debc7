/*
 * Renders the workflow diagram editor page and takes the editor's save post-back. _jspService
 * first reuses or creates the session's AustinContext, sends unauthenticated users to login and
 * users without view rights to the no-privilege page. It then loads or stores the HTML of the
 * "workflow" object kept in the session and writes the editor markup and scripts. A finally block
 * closes the performance log and database work. Only after all that does a forward URL set in the
 * GUI context get followed.
 */
package alretec;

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
import com.ibm.ccd.workflow.common.WorkflowGuiUtils;
import com.ibm.ccd.workflow.interfaces.IWorkflow;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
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

public class edit_gui extends HttpJspBase {
  /**
   * Static page id shared by every request. It sets the page URL, the "__view" permission name,
   * the performance-log label and the current submenu, and the save form posts back to the URL it
   * resolves to.
   */
  static int subMenu = ResourceList.PAGE_OBJ_WORKFLOW_EDIT_GUI;

   /**
    * Hook called once by the guarded block in _jspService; it has no body, so init only flips
    * _jspx_inited.
    */
   public final void _jspx_init() throws JspException {
  }
  /**
   * Flag that keeps _jspx_init to a single call per servlet class. It is checked outside and again
   * inside the lock, so only the first request pays for synchronization.
   */
  private static boolean _jspx_inited = false;
  /**
   * Runs setup, authentication, access check, page output, error handling, cleanup and a deferred
   * forward, in that order. Any Throwable that escapes goes to handlePageException, and the page
   * context is always released at the end.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {
    	JspFactory _jspxFactory = null;
    	PageContext pageContext = null;
    	HttpSession session = null;
    	JspWriter out = null;
    	Stack _jspxTagObjects = new Stack();


    // The outer try covers all page work, so failures in context creation or forwarding also reach
    // the final catch and finally.
    try {
      // Unsynchronized first check keeps later requests off the lock once init has run.
      if (!_jspx_inited) {
        synchronized (this) {
          // Second check inside the lock stops two threads that both passed the first check from
          // running init twice.
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Asks for a page context with a session, an 8192-character buffer and autoflush on. The
      // buffer is what lets the later out.clear calls drop output before a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

     out.write("\n\n");
     out.write("\n");
     out.write("\n");
     out.write("\n");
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
     // Sets the HTML response headers from the shared helper before any real page content goes
     // out.
     HTTPUtils.setHttpServletResponseHeadersForHTML(response);
     out.write("\n\n");
     out.write("\n\n\n");

	// create or reuse the session's AustinContext
		com.ibm.ccd.common.context.AustinContext austinContext = null;
	    // Locks on the session so two concurrent requests in one session cannot each find no "ctx"
	    // and create two contexts. Scope 3 is PageContext.SESSION_SCOPE, the same scope used when
	    // storing.
	    synchronized (session) {
			austinContext = (AustinContext) pageContext.getAttribute("ctx", 3);
			if (austinContext == null) {
				try{
					// Builds the bean through Beans.instantiate with this class's loader, the way
					// a useBean tag would.
					austinContext = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
				}catch (ClassNotFoundException exc) {
					// A missing class becomes java.lang.InstantiationException, and other creation
					// failures become a ServletException. Both reach the outer catch, not the
					// page's error-page handling.
					throw new InstantiationException(exc.getMessage());
				}catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
				}
				// The new context is stored in session scope, so later pages of the session get
				// the same object from the lookup above.
				pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
			}
		}

		out.write("\n<html ");
// Adds dir="RTL" to the html element when the context locale is in a bidirectional region.
if(LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) {out.write(" dir=\"RTL\" ");}
		out.write(">\n");

		// Wraps the request so every later parameter read, URI read and forward goes through
		// FuzaoRequest.
		request = new FuzaoRequest(request);
		// Always true here. It matters only as the second condition for showing the performance
		// popup in the finally block.
		boolean _packetLoggingEnabled =  true;

		// A trigo_login parameter means the request carries login data, so the context is
		// re-initialized from it before the validity check.
		String trigoLogin = StringUtils.checkString(
		        request.getParameter("trigo_login"), null);
		if (null != trigoLogin) {
		   austinContext.initializeContextFromRequest(request);
		}

		// An invalid security context ends the request with a forward to login; nothing below
		// runs.
		if (!austinContext.getSecurityContext().isValid()) {
		      String returnURL = null;

		      // A return URL is built only for the secure-invoker page or a trigo_login request;
		      // otherwise null is stored, which clears any earlier forward target. For example,
		      // /x.jsp with query a=1 gives "/x.jsp?a=1".
		      if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER
		        || null != trigoLogin) {
		        returnURL = new StringBuffer()
		          .append(request.getRequestURI()).append("?")
		          .append(request.getQueryString()).toString();
		      }
		      // The return URL lives in the GUI context rather than in the forward URL, so the
		      // login flow can read it later.
		      austinContext.getGUIContext().setJSPForwardURL(returnURL);

     out.write('\n');

					  // Drops the buffered output, because a forward needs an uncommitted
					  // response. This return skips the inner finally, so the performance log and
					  // database cleanup do not run on this path.
					  out.clear();
					  // forward to the login page; the return URL travels in the GUI context
					  pageContext.forward(new StringBuffer()
							.append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN)).append("")
							.toString());
					  return;
		}
		else{

		try {
			// Registers the page URL for the current thread. The matching unregisterThread call
			// comes after the inner finally.
			FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));

        //initialize performance logs
        austinContext.getPerfLog().reset();
        // Starts a performance section labelled "Page::" plus the page URL; the finally block ends
        // it with the same label.
        austinContext.getPerfLog().begin("Page::" + austinContext.getPageURL(subMenu));

			// noAccess becomes true only when the page is not one of the listed exempt pages and
			// the user lacks the action named pageId + "__view".
			boolean noAccess = false;

			//access to the selected page

			if (subMenu!=ResourceList.PAGE_OBJ_NO_PRIVILEGE	&& subMenu!=ResourceList.PAGE_OBJ_SIGN_OUT &&
				!austinContext.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu)+"__view"))
				&& subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
				&& subMenu != ResourceList.PAGE_OBJ_RENDERER
				&& subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
				&& subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
				noAccess = true;

			// Pages flagged as Austin-only are refused to a context whose isAustin is false.
			boolean pageAustinOnlyCheck = austinContext.getPageAustinOnlyFlag(subMenu) && !austinContext.isAustin();

			// Either refusal sends the user to the no-privilege page, except for page ids starting
			// with "HELP_" (indexOf equals 0). setValid(false) marks the context before the
			// forward.
			if( ( noAccess || pageAustinOnlyCheck ) && !( austinContext.getPageId(subMenu).indexOf("HELP_") == 0 ) ) {
				austinContext.setValid(false);
				out.clear();
				pageContext.forward(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
				return;
			}

			// Records this page as the current submenu in the GUI context.
			austinContext.getGUIContext().setCurrentSubMenu(subMenu);

			austinContext.getCompanyId();

			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write("\n<script language=\"JavaScript\" src=\"/js/includefiles/js/wfl_step_js_include.jsp\"></script>\n\n");
			out.write('\n');
			out.write('\n');

	// "doit" selects the mode: "edit_wfl" shows the stored diagram, "save_wfl" stores the posted
	// one. Any other value, or no workflow in the session, leaves workflow_html empty.
	String action = StringUtils.checkString(request.getParameter("doit"), "");
	IWorkflow workflow = (IWorkflow)austinContext.getSessionContext().getFromSession("workflow");
	String workflow_html = "";
	if( "edit_wfl".equals( action ) && null != workflow ){

		workflow.getId();

		// The diagram is kept as raw HTML on the workflow object and is echoed back below as-is.
		workflow_html = workflow.getGUIString();
	} else if ( "save_wfl".equals( action ) && null != workflow ) {

		// Takes the wfl_html that submit_save posts and stores it on the session's workflow
		// object. Then it writes a script that closes the editor window.
		workflow_html = StringUtils.checkString( request.getParameter("wfl_html"), "" );
		workflow.setGUIString( workflow_html );

		out.println("<script>window.close()</script>\n");

	}
	// Decides between drawing an empty grid and echoing the stored markup. It depends on
	// checkString returning its null default for workflow_html.
	boolean is_new_workflow = null == StringUtils.checkString( workflow_html, null );
		// Writes the stylesheets, the editor scripts and the outer layout, ending inside the
		// main_table div where the diagram goes.
		out.write("\n\n<link rel=stylesheet href=\"/css/wfl_step.css\" type=\"text/css\">\n<link rel=stylesheet href=\"/css/wfl_edit.css\" type=\"text/css\">\n<!-- looks like you cant have a behavior: url in an included css -->\n<style>\n  #dragHandle {\n    background: activecaption;\n    font-family: verdana, sans-serif;\n    font-size: 9px;\n    width: 182px;\n    color: captiontext;\n    padding: 1px;\n    margin: 0px;\n    behavior: url(\"/js/wfl_genmove.htc\");\n  }\n</style>\n<script src=\"/js/includefiles/js/wfl_dockbar_js_include.jsp\"></script>\n<script src=\"/js/wfl_dockbar.js\"></script>\n<script src=\"/js/wfl_transitions.js\"></script>\n<script src=\"/js/wfl_step.js\"></script>\n<script src=\"/js/includefiles/js/wfl_gui_js_include.jsp\"></script>\n<script src=\"/js/wfl_gui.js\"></script>\n\n<table border=0 cellspacing=0 cellpadding=0 width=100% height=100%>\n  <tr>\n    <td valign=top>\n      <div id='contentWflDiv' style='width=expression(document.body.scrollWidth); height:100%; top:0; left:0'>\n        <table width=100% height=100% border=0 cellspacing=0 cellpadding=0>\n          <tr>\n            <td style='padding-left:5; padding-top:5' valign=top>\n              <table border=0 width=100%>\n                <tr>\n                  <td width=100%>\n                    <div class=\"main_table\" style=\"width:expression(top.document.body.clientWidth-30);\">\n");
				// A new workflow gets an empty big_table for the client scripts to fill. Otherwise
				// the saved markup, which was captured from big_table.outerHTML, recreates it.
				if( is_new_workflow ){

	out.write("\n                      <table id=big_table style=\"border-style: solid; border-width:1; border-collapse: collapse; border-color:000000;\" cellspacing=0 cellpadding=0 border=0>\n                      </table>\n");
 } else {
	out.println(workflow_html);
} 
		// Writes the step strip and the draggable transition-library panel. Its title and each
		// action below come from localized messages and images in the context.
		out.write("\n                    </div>\n                  </td>\n                </tr>\n              </table>\n\n              <table border=0 width='100%'>\n                <tr>\n                  <td>\n                    <div class=\"steps_table\" style=\"width:expression(top.document.body.clientWidth-30);\">\n                      <table style=\"border-style: solid; border-width:1; border-color:ffffff\" cellspacing=0 cellpadding=2>\n                        <tr height=100% id=available_steps_row>\n                        </tr>\n                      </table>\n                    </div>\n                  </td>\n                </tr>\n                <tr>\n                  <td height=75>\n                    <table border=0 cellspacing=0 cellpadding=0 bgcolor='#c4c4c4'>\n                      <tr>\n                        <td>\n                          <div id=\"dragDiv\">\n                            <div handlefor=\"dragDiv\" id=\"dragHandle\">\n                              <table border=0 cellspacing=0 cellpadding=0><tr><td class=\"draghandle\" nowrap>\n                              ");
out.print(austinContext.getMessage(ResourceList.WORKFLOW_INFO_TRANSITION_LIBRARY).toString());
		out.write("</td></tr></table>\n                            </div>\n                            <div id=\"dragInner\">\n                              <table border=0 cellspacing=0 cellpadding=0>\n                                <tr>\n                                  <td colspan=2>\n                                    <table id=default_transitions_table></table>\n                                  </td>\n                                </tr>\n                                <tr><td bgcolor='#646464' colspan=2></td></tr>\n                                <tr>\n                                  <td valign=top style='padding:2; padding-top:4'>\n                                    <table id=small_table style=\"border-style: solid; border-width:1; border-collapse: collapse; border-color:000000;\" cellspacing=0 cellpadding=0 border=0>\n                                    </table>\n                                  </td>\n                                  <td valign=top style='padding:2; padding-top:4'>\n                                    <table style=\"border-style: solid; border-width:1; border-color:000000\" cellspacing=0 cellpadding=1>\n                                      <tr>\n                                        <td nowrap class=action_class onclick='action_edit_transition()'>\n                                        ");
out.print(austinContext.getImageString(ResourceList.WORKFLOW_IMAGE_WFL_EDIT_TRANS, austinContext.getMessage(ResourceList.WORKFLOW_INFO_EDIT_SELECTED_TRANSITION).toString()).toString());
		out.write("\n                                        </td>\n                                      </tr>\n                                      <tr>\n                                        <td nowrap class=action_class onclick='action_save_transition()'>\n                                        ");
out.print(austinContext.getImageString(ResourceList.WORKFLOW_IMAGE_WFL_SAVE_TRANS, austinContext.getMessage(ResourceList.WORKFLOW_INFO_SAVE_CUSTOM_TRANSITION).toString()).toString());
		out.write("\n                                        </td>\n                                      </tr>\n                                      <tr>\n                                        <td nowrap class=action_class onclick='action_flip_horizontal()'>\n                                        ");
out.print(austinContext.getImageString(ResourceList.WORKFLOW_IMAGE_WFL_FLIP_HORI, austinContext.getMessage(ResourceList.WORKFLOW_INFO_REFLECT_TRANSITION_HORIZONTALLY).toString()).toString());
		out.write("\n                                        </td>\n                                      </tr>\n                                      <tr>\n                                        <td nowrap class=action_class onclick='action_flip_vertical()'>\n                                        ");
out.print(austinContext.getImageString(ResourceList.WORKFLOW_IMAGE_WFL_FLIP_VERT, austinContext.getMessage(ResourceList.WORKFLOW_INFO_REFLECT_TRANSITION_VERTICALLY).toString()).toString());
		out.write("\n                                        </td>\n                                      </tr>\n                                      <tr>\n                                        <td nowrap class=action_class onclick='action_delete_transition()'>\n                                        ");
out.print(austinContext.getImageString(ResourceList.WORKFLOW_IMAGE_WFL_DELETE_TRANS, austinContext.getMessage(ResourceList.WORKFLOW_INFO_DELETE_SELECTED_CUSTOM_TRANSITION).toString()).toString());
		// Writes the toolbar; each cell calls a client-side handler by name, so the ids and
		// onclick names must match the included scripts.
		out.write("\n                                        </td>\n                                      </tr>\n                                    </table>\n                                  </td>\n                                </tr>\n                              </table>\n                            </div>\n                          </div>\n                          <div id=\"usr_trans\" class=\"usrtrans\" style=\"width:expression(top.document.body.clientWidth-30);\">\n                            <table>\n                              <tr id=user_def_transitions_row height=100%>\n                              </tr>\n                            </table>\n                          </div>\n                        </td>\n                      </tr>\n                    </table>\n                  </td>\n                </tr>\n                <tr>\n                  <td>\n                  </td>\n                </tr>\n              </table>\n\n            </td>\n          </tr>\n        </table>\n      </div>\n      <div id='toolbar' onselectstart='return false'>\n        <table border=0 cellspacing=0 cellpadding=0 width=100%>\n          <tr>\n            <td style=\"padding-top:4\" valign=\"middle\">\n              <div id='handle' title='Click to move toolbar up or down' align=\"absmiddle\" style=\"display='none'\"></div>\n            </td>\n            <td width=100% align=left>\n              <table style=\"border-style: solid; border-width:1; border-color:000000\" cellspacing=0 cellpadding=2>\n                <tr height=100%>\n                  <td nowrap id=ins_col    class=action_class onclick='select_action(this)'>\n                  ");
out.print(austinContext.getImageString(ResourceList.WORKFLOW_IMAGE_WFL_INSERT_COL, austinContext.getMessage(ResourceList.WORKFLOW_INFO_INSERT_COLUMN).toString()).toString());
		out.write("\n                  </td>\n                  <td nowrap id=ins_row    class=action_class onclick='select_action(this)'>\n                  ");
out.print(austinContext.getImageString(ResourceList.WORKFLOW_IMAGE_WFL_INSERT_ROW, austinContext.getMessage(ResourceList.WORKFLOW_INFO_INSERT_ROW).toString()).toString());
		out.write("\n                  </td>\n                  <td nowrap id=del_col    class=action_class onclick='select_action(this)'>\n                  ");
out.print(austinContext.getImageString(ResourceList.WORKFLOW_IMAGE_WFL_DELETE_COL, austinContext.getMessage(ResourceList.WORKFLOW_INFO_DELETE_COLUMN).toString()).toString());
		out.write("\n                  </td>\n                  <td nowrap id=del_row    class=action_class onclick='select_action(this)'>\n                  ");
out.print(austinContext.getImageString(ResourceList.WORKFLOW_IMAGE_WFL_DELETE_ROW, austinContext.getMessage(ResourceList.WORKFLOW_INFO_DELETE_ROW).toString()).toString());
		out.write("\n                  </td>\n                  <td nowrap id=move_row_up  class=action_class onclick='select_action(this)'>\n                  ");
out.print(austinContext.getImageString(ResourceList.WORKFLOW_IMAGE_WFL_MOVEUP_ROW, austinContext.getMessage(ResourceList.WORKFLOW_INFO_MOVE_ROW_UP).toString()).toString());
		out.write("\n                  </td>\n                  <td nowrap id=move_row_down  class=action_class onclick='select_action(this)'>\n                  ");
out.print(austinContext.getImageString(ResourceList.WORKFLOW_IMAGE_WFL_MOVEDOWN_ROW, austinContext.getMessage(ResourceList.WORKFLOW_INFO_MOVE_ROW_DOWN).toString()).toString());
		out.write("\n                  </td>\n                  <td nowrap id=move_col_left  class=action_class onclick='select_action(this)'>\n                  ");
out.print(austinContext.getImageString(ResourceList.WORKFLOW_IMAGE_WFL_MOVELEFT_COL, austinContext.getMessage(ResourceList.WORKFLOW_INFO_MOVE_COL_LEFT).toString()).toString());
		out.write("\n                  </td>\n                  <td nowrap id=move_col_right class=action_class onclick='select_action(this)'>\n                  ");
out.print(austinContext.getImageString(ResourceList.WORKFLOW_IMAGE_WFL_MOVERIGHT_COL, austinContext.getMessage(ResourceList.WORKFLOW_INFO_MOVE_COL_RIGHT).toString()).toString());
		out.write("\n                  </td>\n                  <td nowrap id=custom     class=action_class onclick='action_view_final_res()'>\n                  ");
out.print(austinContext.getImageString(ResourceList.WORKFLOW_IMAGE_WFL_SET, austinContext.getMessage(ResourceList.WORKFLOW_INFO_PREVIEW_FINAL_DIAGRAM).toString()).toString());
		out.write("\n                  </td>\n                  <td nowrap id=custom     class=action_class onclick='action_view_final_res_reset()'>\n                  ");
out.print(austinContext.getImageString(ResourceList.WORKFLOW_IMAGE_WFL_RESET, austinContext.getMessage(ResourceList.WORKFLOW_INFO_RESET_TO_EDIT_MODE).toString()).toString());
		out.write("\n                  </td>\n                  <td nowrap id=view_linked  class=action_class onclick='select_action(this)'>");
out.print(austinContext.getMessage(ResourceList.WORKFLOW_INFO_VIEW_LINKED_STEPS).toString());
		out.write("</td>\n                  <td nowrap id=custom     class=action_class onclick='submit_save()'>");
out.print(austinContext.getMessage(ResourceList.WORKFLOW_INFO_SAVE).toString());
		out.write("</td>\n                </tr>\n              </table>\n\n            </td>\n          </tr>\n        </table>\n      </div>\n    </td>\n  </tr>\n</table>\n\n<script>\n  ");
// Puts the step-initialization script built from the context and workflow into the inline script
// block.
out.print(WorkflowGuiUtils.getInitStepsFunction(austinContext,workflow));
		// submit_save first switches to the final view, then posts big_table.outerHTML in the
		// hidden form field. That post comes back here with doit=save_wfl.
		out.write("\n\n  function submit_save()\n  {\n    action_view_final_res();\n    var f = document.wfl_save_form;\n    f.wfl_html.value = big_table.outerHTML;\n    f.submit();\n  }\n\n  function init_table_and_transitions_all()\n  {\n");
 // The start-up script matches the markup choice above: a new diagram builds a fresh grid, a
 // stored one is reset to edit mode.
 if( is_new_workflow ){  

	out.println("build_big_table(10,5);\n");
 } else { 

	out.println("action_view_final_res_reset();\n");
 } 
		// After the tables are built, steps are defined, checked against the table, shown in the
		// toolbar, and the first object is selected. The form posts back to this same page.
		out.write("\n      build_small_table(7,5);\n      build_transitions();\n  }\n\n  init_table_and_transitions_all();\n  define_steps();\n  validate_steps_in_table();\n  place_steps_in_toolbar(true);\n  select_object(first_selected_object);\n\n</script>\n<form method=post name=wfl_save_form action='");
out.print(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_WORKFLOW_EDIT_GUI));
		out.write("'>\n  <input type=hidden name=doit value=save_wfl>\n  <input type=hidden name=wfl_id value=");
// The workflow id goes into the hidden wfl_id field of the save form.
out.print( workflow.getId() );
		out.write(">\n  <input type=hidden name=wfl_html value=''>\n</form>\n\n");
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
} catch (Throwable excpPage) {
	// On any page failure, builds a script that moves the top window to the static error page,
	// carrying the user's locale setting as a query parameter.
	String lang = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
	String errURL = Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR);
	String result = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + errURL + "?locale=" + lang + "\"\n"
				+ "</script>\n";

	try {
		// Only failures that are not AustinException are logged here as unexpected.
		if (!(excpPage instanceof AustinException)) {
			Logger.getLogger("jsp.footer").error("Not an AustinException", excpPage);
		}
		// When the exception_visible setting is "true" and the context is Austin, the redirect
		// script is replaced by an in-page error showing the stack trace.
		if ("true".equals(Configuration.getValue("exception_visible", "")) && austinContext.isAustin()) {
			CharArrayWriter chars = new CharArrayWriter(1000);
			PrintWriter p = new PrintWriter(chars);
			excpPage.printStackTrace(p);
			result = UtilBean.showError(austinContext, chars.toString());
			p.close();
						}
			}
		catch (Throwable t) {}

		finally{
			 // Whatever result holds at this point is written, even if logging or formatting
			 // failed. Failures inside that work are swallowed by the empty catch.
			 out.println(result);
		}
}finally{
      // Runs after both normal output and handled errors. It cleans up the database context, then
      // stores the performance log in its own transaction.
      try{
	    // always clean up database resources regardless of how the page was loaded.
	      austinContext.getDBContext().cleanUp();
	      austinContext.getPerfLog().end("Page::"+austinContext.getPageURL(subMenu));

					// now store performance log
					austinContext.getDBContext().useTransaction();
					// dump returns the profile id used in the popup link.
					int profileId = austinContext.getPerfLog().dump();
					try{
						// The profile link is shown only when the session holds PERF_POPUP; a
						// failure here is logged and does not stop the commit.
						if( austinContext.getSessionContext().getFromSession("PERF_POPUP") != null 
							&& _packetLoggingEnabled) {
							String perfURL = Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) 
							+ "?profile_id=" + profileId;

							String perfLink = UtilBean.getSubmitButtonJS(austinContext, "<b><u> Page Profile </u></b>"
								, "onClick=\"openTrigoPopupWin('" + perfURL + "'); return false;\"", false, null);

							out.println(UtilBean.showResult(austinContext, "Profile info for "
								+ profileId + " ready at " + perfLink));

							}
						}catch(Throwable ntct){
							Logger.getLogger("jsp.footer").error("Could not display popup", ntct);
						}
				// Commits the performance data. Any failure in this block rolls back, and the last
				// finally cleans up whether or not the commit happened.
				austinContext.getDBContext().commit();
				
				}catch(Throwable t){
					austinContext.getDBContext().rollback();
					t.printStackTrace();
					Logger.getLogger("jsp.footer").error("Performance: rollback", t);
				}finally{//have to clean up db cause we don't know whether it's commited or not
					austinContext.getDBContext().cleanUp();
				}

	  // Pairs with registerJSP. It runs once the performance block has finished, whether it
	  // committed or rolled back.
	  FuzaoThread.unregisterThread();

    }

     // A forward target set in the GUI context during the page, for example by a called method, is
     // followed only after rendering and cleanup.
     if( null != austinContext && null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet()) {
	String nextJSP = null;

	// this will allow you to specify the forward link as well
	// as any parameters to reconstruct how to get back there.
	// keep track of the query string
	StringBuffer forwardQueryString = new StringBuffer("");

	// check if there are parameters set; if so, add them to the query string.
	HashMap forwardURLParams = austinContext.getGUIContext().getJSPForwardParams();
	// Builds the query string from the forward parameters: the first entry gets "?" and each later
	// one "&". So {a=1, b=2} gives "?a=1&b=2", though HashMap iteration order is not fixed.
	if( null != forwardURLParams && forwardURLParams.size() > 0 ) {
		Iterator it = forwardURLParams.entrySet().iterator();
		int loop = 0;

		while(it.hasNext()) {
		 Map.Entry pairs = (Map.Entry)it.next();
		 String key = (String) pairs.getKey();
		 String value = (String) pairs.getValue();

		 if(loop == 0) {
			forwardQueryString.append(new StringBuffer().append("?").append(key).append("=").append(value).append("").toString());
		}else{
			forwardQueryString.append(new StringBuffer().append("&").append(key).append("=").append(value).append("").toString());
		}

		loop++;
		}
	}

	// Joins the forward URL and the query string after re-decoding the query's UTF-8 bytes as
	// ISO8859-1 characters.
	nextJSP = new StringBuffer().append(austinContext.getGUIContext().getJSPForwardURL()).append(new String(forwardQueryString.toString().getBytes("UTF-8"),"ISO8859-1")).toString();

	// Clears the stored target so a later page does not forward there again, then drops this
	// page's buffered output so the forward can proceed.
	austinContext.getGUIContext().setJSPForwardURL(null);
	out.clear();
	{pageContext.forward(nextJSP);
	return;}}
        out.write('\n');
        out.write('\n');
        out.write('\n');
      }
    } catch (Throwable t) {
      // Discards partial output if the response is buffered, then lets the container's
      // page-exception handling render the failure.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases any tag handlers on the stack, then returns the page context to the factory.
      while (!_jspxTagObjects.empty())
        ((Tag) _jspxTagObjects.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
