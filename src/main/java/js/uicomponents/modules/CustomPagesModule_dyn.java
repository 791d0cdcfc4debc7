/*
 * Emits a JavaScript assignment of CustomPagesModule.CONTENT: an HTML table with one link per
 * TRIGO_APP script the current user may open. A user holding any role with admin access sees every
 * such script. Otherwise the user sees the union of the scripts mapped to their roles. Each
 * permitted name is resolved to a script id by a query, and names with no id are left out. The
 * thread is registered with FuzaoThread for the work and unregistered in an inner finally.
 */
package js.uicomponents.modules;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.DirectoriesEnum;
import com.ibm.ccd.common.enums.gen.ScriptTypeEnum;
import com.ibm.ccd.common.gendb.GenSecRolRole;
import com.ibm.ccd.common.gendb.GenSecRsmRoleToScriptMap;
import com.ibm.ccd.common.gendb.GenSecRsmRoleToScriptMapTable;
import com.ibm.ccd.common.interpreter.util.ScriptManager;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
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

public class CustomPagesModule_dyn extends HttpJspBase
    {


  public CustomPagesModule_dyn( ) {
  }

  /**
   * Page key whose URL is registered with FuzaoThread for this request.
   */
  static int subMenu = ResourceList.PAGE_OBJ_MODULE_STATE_SERVER;
  private static boolean _jspx_inited = false;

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
      pageContext = _jspFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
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
      out.write("\n\n");

  AustinContext ctx = null;
  synchronized (session) {
    ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    if (ctx == null){
      try {
        ctx = (AustinContext) Beans.instantiate(getClass().getClassLoader(),  "com.ibm.ccd.common.context.AustinContext");
      } catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
      }
      pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
  }
      out.write("\n");
      out.write("\n\n\n");

    try {
		// Paired with unregisterThread in the finally below, so the registration is undone even if
		// the role or script lookups throw.
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

		HashSet scriptNamesWithAccess = new HashSet();
		int userId = ctx.getSecurityContext().getUserId();
		int companyId = ctx.getCompanyId();
		boolean isAdmin = false;
		// If roles is null, isAdmin stays false and the access set stays empty, so the table has
		// no rows.
		GenSecRolRole[] roles = ctx.getSecurityContext().getRolesForUser(userId,companyId);

    	if(roles != null){
    		for(int i = 0; i< roles.length; i++){
    			int roleId = roles[i].getRoleId();
				// Once any role grants admin access, isAdmin stays true. Script maps are read only
				// for non-admin roles, since admins pass the filter for every script anyway.
				if(ctx.getSecurityContext().hasAccessToObjectActionForRole( roleId, ObjectActionInfo.Admin__access ))
           			isAdmin = true;
           		else {
   				GenSecRsmRoleToScriptMap[] roleScriptMaps = GenSecRsmRoleToScriptMapTable.getByRoleId(ctx,companyId, roleId);
   				if(roleScriptMaps != null){
   					// A HashSet collapses script names granted by more than one role.
   					for(GenSecRsmRoleToScriptMap rsm: roleScriptMaps){
    						scriptNamesWithAccess.add(rsm.getScriptName());
    					}
   				}
           		}
    		}
    	}
    	// Parallel lists: index i in scriptNames and index i in scriptIds describe the same
    	// script.
    	ArrayList scriptNames = new ArrayList();
    	ArrayList scriptIds = new ArrayList();

		ScriptManager sm = new ScriptManager(ctx);
		String[] allScriptNames = sm.getScriptNames(ScriptTypeEnum.TRIGO_APP_ENUM);
		if(allScriptNames != null){
			for(int i=0;i<allScriptNames.length;i++){
    			if(isAdmin || scriptNamesWithAccess.contains(allScriptNames[i])){
    				// Looks up the id by the path "/" plus the TRIGO_APP scripts directory plus
    				// the name. Only the first column of the first row is used, and a name with no
    				// rows is skipped.
    				String[][] ids = (String[][])QueryExec.getScriptIdFromNameQ(ctx, companyId, "/" + DirectoriesEnum.TRIGO_APP_SCRIPTS_DIR_ENUM.str + allScriptNames[i]).execute();
    				if(ids != null && ids.length>0){
    					scriptNames.add(allScriptNames[i]);
    					scriptIds.add(ids[0][0]);
    				}
    			}
			}
    	}

    	String content = "<table border='0' cellspacing='0' cellpadding='0' width='100%' style='padding-left:3; padding-bottom:1'>";
    	for(int i=0;i<scriptNames.size();i++){
    		String name =  (String) scriptNames.get(i);
    		String id =  (String) scriptIds.get(i);
    		content += "<tr style='cursor:hand'>";
    		// Each row links to the custom page URL with the script id as script_id, opened in the
    		// rightframe target.
    		content += "<a class=popupMenu target=rightframe href='" + ctx.getPageURL(ResourceList.PAGE_OBJ_CUSTOM_PAGE) + "?script_id="+ id + "'>";
    		content +=  "<td onMouseOver=this.style.backgroundColor='e4e4e4' onMouseOut=this.style.backgroundColor=''>" + name + "</td></a>";
    		content +=  "</tr>";
    	}

    	content += " </table>";
      out.write("\n\nCustomPagesModule.CONTENT = '");
      // The HTML is placed inside a single-quoted JavaScript literal, so it passes through
      // escapeForJS before printing.
      out.print( StringUtils.escapeForJS(content) );
      out.write("';\n\n");
    } finally
    {
    	FuzaoThread.unregisterThread();
    }
      out.write("\n\n");
    } catch( Throwable t ) {
      // Clears unflushed output before handing the Throwable to handlePageException. Exceptions
      // from the script lookups also reach here after the inner finally has run.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while( !_jspx_tagStack.empty() )
        ((Tag)_jspx_tagStack.pop()).release();
      if( _jspFactory != null) _jspFactory.releasePageContext(pageContext);
    }
  }
}
