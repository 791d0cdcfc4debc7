/*
 * Renders the role security access page and carries out the role actions chosen by the "doit"
 * request parameter: creating, renaming, deleting one or several roles, and removing
 * role-to-locale mappings. _jspService does nearly all the work. It gets or creates the
 * session-scoped AustinContext and forwards to login when the security context is invalid. It then
 * checks page access, writes the shared header scripts, dispatches on doit and renders the role,
 * object group, system-wide and locale tables. Last it writes hidden forms whose JavaScript
 * handlers post back here or to other pages. getInitialParameters and deleteRole share state
 * through the instance fields, and deleteRole reports through the "showMessage" request attribute,
 * which _jspService reads afterwards. The finally blocks close the DB context, dump the perf log
 * and carry out any pending JSP forward.
 */
package administration;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.event.Enqueue;
import com.ibm.ccd.common.gendb.GenSecCmaCapRoleObjectMap;
import com.ibm.ccd.common.gendb.GenSecCmaCapRoleObjectMapTable;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.gendb.GenSecOacObjectAction;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroup;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroupTable;
import com.ibm.ccd.common.gendb.GenSecRatRoleAttributes;
import com.ibm.ccd.common.gendb.GenSecRatRoleAttributesTable;
import com.ibm.ccd.common.gendb.GenSecRolRole;
import com.ibm.ccd.common.gendb.GenSecRolRoleTable;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.gendb.GenSecScuUserTable;
import com.ibm.ccd.common.gendb.GenSecUrmUserRoleMap;
import com.ibm.ccd.common.gendb.GenSecUrmUserRoleMapTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.security.ObjectTypeInfo;
import com.ibm.ccd.common.security.gui.common.SecurityAccessInfoView;
import com.ibm.ccd.common.security.gui.common.SecurityAccessInfoViewHandler;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * SingleThreadModel makes the container hand an instance to one request at a time, which the
 * request-scoped instance fields below rely on.
 */
public class role_security_access extends HttpJspBase implements SingleThreadModel
{
    /**
     * Page id of this page; it drives the title, the access check, the menu path, the activity log
     * entry and the perf log keys, and is fixed, so every comparison of subMenu with another page
     * constant always gives the same result here.
     */
    static int subMenu = ResourceList.PAGE_OBJ_ROLE_SECURITY_ACCESS;
    @SuppressWarnings("unused")
	static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/administration/role_security_access.jsp#3 $";
    @SuppressWarnings("unused")
    static final String cvsTagName = "$Name:  $";
    // the fields hold the values of a request: an instance serves one request at a time (SingleThreadModel)
    HttpServletRequest request = null;
    /**
     * Set by getInitialParameters and read by deleteRole; it is a different variable from the
     * local ctx in _jspService, so getInitialParameters must run before deleteRole is called.
     */
    AustinContext ctx = null;
    /**
     * Assigned twice per request, first from the request in _jspService and then again by
     * getInitialParameters, both with "-1" as the fallback; deleteRole tests it for "delete_roles"
     * to merge bulk messages.
     */
    String doit = null;
    /**
     * Company of the session context; deleteRole uses it as the company for removing object
     * actions and deleting the role.
     */
    int companyID;
    /**
     * Overwritten by getInitialParameters with the raw "roleNameField" parameter, or "" when the
     * parameter is absent.
     */
    String roleNameField = null;
    
    /**
     * Prefix shared by every access checkbox name, so that buildAccess can find the boxes
     * getCheckBoxName names.
     */
    static final String sPREFIX="obg_cb";
    /**
     * Static, so the one-time init runs once per class and not once per instance, even with
     * several SingleThreadModel instances.
     */
    private static boolean _jspx_inited = false;

    /**
     * Joins prefix, group id and action name with underscores; for action "view" and group "12"
     * the name is "obg_cb_12_view", and the rendered form must use this same scheme.
     */
    static String getCheckBoxName(String actionName, String groupId)
    {
        return sPREFIX+"_"+groupId+"_"+actionName;
    }  
    /**
     * Keeps, in their original order, the actions whose checkbox parameter equals "on" (the value
     * a browser sends for a checked box with no value attribute); unchecked or missing boxes are
     * dropped, and none checked gives an empty array, never null.
     */
    static GenSecOacObjectAction[] buildAccess(GenSecOacObjectAction actions[], String groupId, HttpServletRequest request)
    {
        ArrayList results = new ArrayList(actions.length);    
        for (int i=0; i<actions.length; i++)
        {
            GenSecOacObjectAction action = actions[i];
            String cb = getCheckBoxName(action.getName(), groupId);
            if("on".equals(request.getParameter(cb)))
            {
                results.add(action);
            }    
        }
        // Passing a zero-length typed array lets toArray allocate a GenSecOacObjectAction[] of the
        // right size instead of an Object[].
        return (GenSecOacObjectAction[]) results.toArray(new GenSecOacObjectAction[0]);    
    }

    /**
     * Copies the context and request into the instance fields and reads the company id, doit and
     * roleNameField from them; it has to run before deleteRole, which reads every one of these
     * fields.
     */
    private void getInitialParameters(AustinContext tmpctx,
                    HttpServletRequest req) throws Exception
    {
        ctx = tmpctx;
        request = req;

        // get company id for this user
        companyID = ctx.getCompanyId();
        // Any request without a doit parameter is treated as "-1", the value _jspService reads as
        // "no action requested".
        doit = StringUtils.checkString(request.getParameter("doit"), "-1");
        roleNameField = StringUtils.checkString(request.getParameter("roleNameField"), "");
    }
    /**
     * Deletes a role only when no user-role rows and no role-to-object-group rows refer to it;
     * otherwise it adds a message naming the obstacle. Messages build up in the request attribute
     * "showMessage", each ending in "<br>", so several calls in one request, as with delete_roles,
     * add to one message.
     */
    private void deleteRole(int roleId, String roleName)
    {
        String msg = (String)request.getAttribute("showMessage");
        // Starting from the stored message keeps the lines of roles handled earlier in the same
        // request.
        if(null!=msg)
        {
            msg+="";
        }
        else
        {
            msg="";
        }
        // assignedUsers only feeds the link text; whether deletion goes ahead depends on
        // users.length, which counts every mapped row.
        int assignedUsers = 0;
        GenSecUrmUserRoleMap[] users = new GenSecUrmUserRoleMap[0];
        GenSecCmaCapRoleObjectMap[] obgs = new GenSecCmaCapRoleObjectMap[0];
        try
        {
            users = GenSecUrmUserRoleMapTable.getByRole(ctx, roleId);
            for (int x = 0; x < users.length; x++)
            {
                int userId = users[x].getUserId();
                // Read from the security context inside the loop and shadows the field; when this
                // id is 1, users of any company are counted.
                int companyID = ctx.getSecurityContext().getCompanyId();
                int userCompanyId = -1;
                GenSecScuUser userInfo = new GenSecScuUser();
                // A failed lookup is swallowed and leaves the fresh GenSecScuUser in place; a null
                // result skips the user.
                try
                {
                    userInfo = GenSecScuUserTable.getById(ctx, userId);
                }
                catch(Exception e)
                {
                }
                if(null!=userInfo)
                {
                    // Don't want to count the trigo_root user
                    if (!userInfo.getUsername().equals("trigo_root"))
                    {
                        if (userInfo.getCompanyId() == companyID || companyID == 1)
                        {
                            assignedUsers ++;
                        }
                    }
                }
            }
            // Any exception in either lookup ends the method with the "problem deleting" message
            // and leaves the role and its mappings untouched.
            obgs = GenSecCmaCapRoleObjectMapTable.getByRole(ctx, roleId);
        }
        catch (Exception e)
        {
            // The role name is HTML-escaped because the message is later printed into the page as
            // HTML.
            msg += ctx.getMessage(
                     ResourceList.SECURITY_ERROR_PROBLEM_DELETING_ROLE, 
                     new Object[]{StringUtils.escapeForHTML(roleName)})+"<br>";
            request.setAttribute("showMessage", msg);
            return;
        }
        boolean noAssignedUsers = true;
        boolean noRoleToObjectGroupMappings = true;
        if ((null != users) && (users.length > 0))
        {
            noAssignedUsers = false;
        }
        if ((null != obgs) && (obgs.length > 0))
        {
            noRoleToObjectGroupMappings = false;
        }

        // a role can only be deleted when no users and no object group mappings refer to it
        if ((noAssignedUsers) && (noRoleToObjectGroupMappings) )
        {
            // remove all object action mappings of this role
            ctx.getDBContext().useTransaction();
            try 
            {            
                // Committed on its own before the role itself is deleted, so a later failure
                // deleting the role does not bring these object action mappings back.
                ctx.getSecurityContext().removeObjectActionsForRole(companyID, roleId);
                msg += ctx.getMessage(
                         ResourceList.ACG_INFO_DELETED_ALL_FOR_ROLE, 
                         new Object[]{StringUtils.escapeForHTML(roleName)})+"<br>";
                ctx.getDBContext().commit();             
            } 
            catch (Exception ex) 
            {   
                ctx.getDBContext().rollback();
                msg += ctx.getMessage(
                         ResourceList.SECURITY_ERROR_DELETING_ACG_FOR_ROLE, 
                         new Object[]{StringUtils.escapeForHTML(roleName)})+"<br>";
                request.setAttribute("showMessage", msg);
                return;
            } 
            finally
            {
                ctx.getDBContext().cleanUp();
            }              

            // The event is queued only after the commit succeeded, and it gets the plain role name
            // because its text is not page HTML.
            Enqueue.enQueueRoleObgsDeleted(ctx, 
                                               ctx.getMessage(ResourceList.ACG_INFO_DELETED_ALL_FOR_ROLE, 
                                                             new Object[] {roleName}),
                                               roleName);

            // delete the role
            GenSecRolRole roleInfo = new GenSecRolRole();
            roleInfo.setRoleId(roleId);
            roleInfo.setCompanyId(companyID);
            ctx.getDBContext().useTransaction();
            try
            {            
                ctx.getSecurityContext().deleteRole(roleInfo);
                ctx.getDBContext().commit();     
            }
            catch (Exception ex)
            {   
                ctx.getDBContext().rollback();
                msg += ctx.getMessage(
                         ResourceList.SECURITY_ERROR_PROBLEM_DELETING_ROLE, 
                         new Object[]{StringUtils.escapeForHTML(roleName)})+"<br>";                                                                
                request.setAttribute("showMessage", msg);
                return;
            } 
            finally
            {
                ctx.getDBContext().cleanUp();
            }              
            
            msg += ctx.getMessage(ResourceList.ACG_INFO_DELETED_THE_ROLE,  new Object[]{StringUtils.escapeForHTML(roleName)})+"<br>";                              
            
            Enqueue.enQueueRoleDeleted(ctx, 
                    ctx.getMessage(ResourceList.ACG_INFO_DELETED_ROLE_SUCCESSFULLY, 
                                  new Object[] {roleName}),
                    roleName);
            
            // For bulk deletion msg is rebuilt from the stored attribute alone: each
            // ACG_INFO_ROLES_DELETED text is removed from it and one copy is appended, so the
            // summary appears once, at the end. The lines this call added for the current role are
            // not in the rebuilt value.
            if (doit.equals("delete_roles")) // the messages of the roles before, and the roles deleted once
                msg = StringUtils.checkString((String)request.getAttribute("showMessage")).replace(
                        ctx.getMessage(ResourceList.ACG_INFO_ROLES_DELETED), "") + ctx.getMessage(ResourceList.ACG_INFO_ROLES_DELETED);
        }
        else if (!noAssignedUsers)
        {    
            // With no countable users, as when the only mapped user is trigo_root, assignedUsers
            // stays 0, no link is built and this generic text goes into the message.
            String errorMsg = ctx.getMessage(ResourceList.SECURITY_INFO_NO_USERS);

             if (assignedUsers >= 1)
            {
                // The anchor's onClick sets parent.location and returns false, so the empty href
                // is never followed; the role name is URL-encoded in UTF-8 because it goes in a
                // query string.
                errorMsg = "<a href='' onClick=\"parent.location='" + 
                    Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_DISPLAY_USERS_FOR_ROLE) + "?doit=display_users_for_role&role_id=" + 
                    roleId + "&role_name=" + java.net.URLEncoder.encode(roleName, java.nio.charset.StandardCharsets.UTF_8) + 
                    "'; return false;\" >";
            }
            // The count picks the wording: 1 gives the singular message, 2 or more the plural, and
            // both close the anchor opened above.
            if (assignedUsers == 1)
            {
                errorMsg = errorMsg + "" +   assignedUsers + ctx.getMessage(ResourceList.SECURITY_INFO_ASSIGNED_USER) + "</a>";
            }
            else if (assignedUsers > 1)
            {
                errorMsg = errorMsg + "" +  assignedUsers + ctx.getMessage(ResourceList.SECURITY_INFO_ASSIGNED_USERS) + "</a>";
            }

            msg += ctx.getMessage(ResourceList.SECURITY_ERROR_PROBLEM_DELETING_ROLE_USERS_ASSOCIATED, 
                    new Object[]{StringUtils.escapeForHTML(roleName), errorMsg}) + "<br>";                            
        }
        else if (obgs.length > 0)
        {
            // Reached only when no users are mapped but object group mappings exist; this text is
            // fixed English and does not come from the resource list.
            msg += "Problem deleting the role: " + StringUtils.escapeForHTML(roleName) + ". " +
                "Please delete the Access Priviledge Mappings associated with this role before deleting the role itself.<br>";
        }
        // Stored on every path that reaches the end, success included, so _jspService can show it.
        request.setAttribute("showMessage", msg);
        
    }   

    /**
     * Empty hook, called once through the _jspx_inited check in _jspService.
     */
    public final void _jspx_init() throws JspException
    {
    }
    
    /**
     * Renders the role security access page and handles its role and locale mapping actions.
     *      
     * @param request HttpServletRequest that JSP passes on 
     * @param response HttpServleResponse the JSPs use for output
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        // get the factory for creating the JSP runtime objects
        JspFactory _jspxFactory = null;
        // set up a pointer to the context for this JSP
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        // tag stack released when the page is done
        Stack context = new Stack();

        try
        {

            // Double-checked test of the static flag; the lock is on the instance, so two
            // instances could both run the empty init, which does nothing.
            if (!_jspx_inited)
            {
                synchronized (this)
                {
                    if (!_jspx_inited)
                    {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();

            // The header's charset is ISO-8859-1, while the page's meta tag prints
            // Const.CHARSET_VALUE.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Asks for a session and an 8192-character autoflush buffer; out.clear() before a
            // forward only works while the page output still fits in that buffer and has not been
            // flushed.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("<!-- {COPYRIGHT-TOP} -\n" + "- Licensed Materials - Property of Example Vendor\n" + "- 5724-I68\n" + "-\n" + "- (C) Copyright Example Vendor 2000, 2006\n" + "-\n"
                            + "- US Government Users Restricted Rights - Use, duplication, or\n" + "- disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"
                            + "- {COPYRIGHT-END} -->\n" + "\n");
            // Blank lines only add whitespace ahead of the markup; they carry no content.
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
            out.write("\n");
            out.write("\n\n\n");
            out.write("\n\n");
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
            // Response headers for an HTML page are set by the helper before any markup follows.
            HTTPUtils.setHttpServletResponseHeadersForHTML(response);
            out.write("\n\n");
            out.write("\n\n\n");

            AustinContext ctx = null;

            // Locking the session stops two concurrent requests of one session from each creating
            // and storing their own context.
            synchronized (session)
            {
                ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                if (ctx == null)
                {
                    try
                    {
                        // Creates the context by class name through this class's loader; a failure
                        // becomes an exception that the outer catch passes to handlePageException.
                        ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                    }
                    catch (ClassNotFoundException exc)
                    {
                        throw new InstantiationException(exc.getMessage());
                    }
                    catch (Exception exc)
                    {
                        throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
                    }
                    // Stored in session scope so later pages and requests of this session reuse
                    // the same context, locale and GUI settings.
                    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                }
            }

            out.write("\n<html ");
            // Right-to-left layout is set for bidi locales; the same test is made again for the
            // second html tag further down.
            if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
            {
                out.write(" dir=\"RTL\" ");
            }
            out.write(">\n");

            FuzaoRequest trigoRequest = new FuzaoRequest(request);
            boolean printPerf = true;
 
            // When "trigo_login" is present the context is initialized from the request before the
            // validity check, so one request can both log in and view the page.
            String trigoLoginParam = StringUtils.checkString(trigoRequest.getParameter("trigo_login"), null);
            if (null != trigoLoginParam)
            {
                ctx.initializeContextFromRequest(trigoRequest);
            }

            if (!ctx.getSecurityContext().isValid())
            {
                // only the secure invoker page or a login request remembers the URL to return to
                String forwardurl = null;           
                if ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER)
                    || (null != trigoLoginParam))
                {
                   // The forward URL keeps the current query string so that the page can be
                   // reached again after login.
                   forwardurl = trigoRequest.getRequestURI() + "?" + trigoRequest.getQueryString();
                }
                ctx.getGUIContext().setJSPForwardURL(forwardurl);
                out.write("\n");
                // clear out what was written out already
                out.clear();
                // Returning here skips the inner try, so the perf log and DB cleanup in its
                // finally do not run; only the outer finally releases the page context.
                pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
                return;
            }

            try
            {
                // Registering the thread and resetting the perf log pairs with the unregister and
                // perf end in the inner finally.
                FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
ctx.getPerfLog().reset();
ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));
                //perform additional validity check to ensure that allowed to access "this" page
                boolean notAllowed = ( (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE)
                    && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
                    && (!ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(
                                        ctx.getPageId(subMenu) + "__view")))
                    && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
                    && (subMenu != ResourceList.PAGE_OBJ_RENDERER)
                    && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
                    && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) );
                    
				// A page marked as Austin-only is refused to a non-Austin context; pages whose id
				// starts with "HELP_" are never refused by this check.
				boolean austinOnly = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
				if ( (notAllowed || austinOnly) && !ctx.getPageId(subMenu).startsWith("HELP_"))
				{
					// Refusal only clears the valid flag; the body further down then shows a
					// warning instead of the role screen.
					ctx.setValid(false);
				}

                ctx.getGUIContext().setCurrentSubMenu(subMenu);

                // Local company id, used for the activity log and the object group query;
                // deleteRole uses the field companyID instead.
                int companyId = ctx.getCompanyId();

                out.write("\n\n");
                out.write("\n");
                out.write("\n");
                out.write("<!-- \n" + "-- Example Vendor Confidential\n" + "-- OCO Source Materials\n" + "-- 5724-I68.\n" + "-- (C) Copyright Example Vendor 2000, 2004 - All Rights Reserved.\n"
                                + "-- US Government Users Restricted Rights - Use, duplication or disclosure \n" + "-- restricted by GSA ADP Schedule Contract with Example Vendor.\n"
                                + "-->\n");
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
                out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
                out.write("\n");
                out.write("\n");
                String gbStyle = "";
                // With GB18030 enabled a font-family style is added to the popup cell written
                // below.
                if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
                {
                    gbStyle = "style=\"font-family:宋体-18030\"";
                }

                out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
                // show() puts the selected option text into an IE popup (window.createPopup),
                // shows it once at 0,0 to measure scrollWidth, hides it, then shows it again at
                // the mouse offsets with the measured width.
                out.write("\n<script language=\"JavaScript\">\n" + "var pagectx = new Object();\n" + "var oPopup = window.createPopup();\n" + "\n"
                        + "function show(obj)\n" + "{   \n" + "    \n"
                        + "    var display='<table><tr><td nowrap ");
                out.print(gbStyle);
                out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n"
                        + "\n" + "    var selectedIndex = obj.selectedIndex;\n" + "\n" + "    // If nothing is selected the index will be -1\n"
                        + "    // which we don't want to attempt to retrieve the text for...\n" + "    if (selectedIndex >= 0)\n" + "    {\n"
                        + "        display+=obj.options[obj.selectedIndex].text;\n" + "    }\n" + "\n" + "    display+='</td></tr></table>';\n"
                        + "    oPopup.document.body.innerHTML =display; \n" + "    var popupBody = oPopup.document.body; \n"
                        + "    // The following popup object is used only to detect what height the\n"
                        + "    // displayed popup object should be using the scrollHeight property.\n"
                        + "    // This is important because the size of the popup object varies\n"
                        + "    // depending on the length of the definition text. This first\n"
                        + "    // popup object is not seen by the user.\n" + "    oPopup.show(0, 0, 0, 25); \n"
                        + "    var realWidth= popupBody.scrollWidth;\n" + "    // Hides the dimension detector popup object.\n"
                        + "    oPopup.hide(); \n" + "    \n" + "    var lefter2 = event.offsetY+0;\n" + "    var topper2 = event.offsetX+0; \n"
                        + "    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n" + "}\n" + "</script>\n");
                // This later assignment is the one the client timing at the page end measures
                // from.
                out.write("\n<script>var initialTime = (new Date()).valueOf();</script>\n");

                // Measures server time for this page; it is stopped and its difference printed and
                // averaged in the script near the end of the page.
                AustinTimer timer = new AustinTimer();

                // Check to see if the locale is being overridden
                if (null != trigoRequest.getParameter("locale"))
                {
                    // Splits on "_" into language, country and variant: "en_US" gives en and US,
                    // "de" gives de only. StringTokenizer skips empty tokens, so "_US" makes US
                    // the language. The locale stays in the session context for later pages.
                    String locale = trigoRequest.getParameter("locale");
                    String country = "";
                    String lang = "";
                    String variant = "";
                    StringTokenizer st = new StringTokenizer(locale, "_");
                    if ( st.hasMoreTokens())
                    {
                        lang = st.nextToken();
                        if (st.hasMoreTokens())
                        {
                            country = st.nextToken();
                            if (st.hasMoreTokens())
                            {
                                variant = st.nextToken();
                            }
                        }
                    }
                    ctx.getLocaleContext().setLocale( new Locale(lang, country, variant));                  
                }

                // log the page visit if user activity logging is on
                if ( (1 & ctx.getSecurityContext().getLogFlag()) == 1)
                {
                    int userid = ctx.getSecurityContext().getUserId(); 
                    // For Austin contexts the entry records the current company id, otherwise the
                    // company of the security context.
                    int cmpy = ctx.isAustin()? companyId: ctx.getSecurityContext().getCompanyId();
                    GenSecLogUseractivityTable.insert( ctx, new GenSecLogUseractivity( userid, cmpy, subMenu, new Date()));
                }

                ctx.getLocalContext().setPage(subMenu);

ctx.getPerfLog().begin("Page::Header::"+ctx.getPageURL(subMenu));
        // A requested look is built before the look's stylesheet is printed into the head.
        if (null != trigoRequest.getParameter("display_look"))
        {
             ctx.getGUIContext().buildLook(trigoRequest.getParameter("display_look"));
        }

                out.write("\n\n<html ");

                if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
                {
                    out.write(" dir=\"RTL\" ");
                }
                out.write(">\n<head>\n");
                out.write("<title>");
                out.print(Tools.displayTitle(ctx, subMenu));
                out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
                out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
                out.print(Const.CHARSET_VALUE);
                out.write("\">\n\n");
                out.print(UtilBean.getHeadFont());
                out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
                out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n"
                                + "<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n"
                                + "<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n"
                                + "<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n"
                                + "<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n"
                                + "<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n"
                                + "<script>\n" + "function nyi() { alert('not yet implemented');}\n"
                                + "Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n"
                                + "//Menu.prototype.mouseHoverDisabled = true;\n" + "Menu.prototype.showTimeout = 250;\n"
                                + "Menu.prototype.closeTimeout = 250;\n" + "</script>\n\n\n");
                out.write("\n\n");
                out.print(ctx.getGUIContext().getLook().getStyleSheet());
                out.write("\n\n");
                out.print(UtilBean.getAppFont(ctx));

                out.write("\n\n");
                // The interval is in seconds and defaults to 1800; the warning comes one sixth
                // earlier, so 1800 gives 300 and a timer of (1800 - 300) * 1000 = 1500000 ms.
                int max_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 30*60);
                // warn the user 1/6 of the max inactive interval before the session times out
                int warningInSecs = max_interval / 6;
                // resetTrigoSessionIE4 asks the user once the time since the last post reaches the
                // threshold, submits the hidden form to /blank.jsp to touch the session, and
                // re-arms; otherwise it re-arms for the time left.
                out.write("\n<script language=\"JavaScript\">\n\n\n" + "    setLastPostTime();\n" + "    function resetTrigoSessionIE4()\n"
                                + "    {\n" + "        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n"
                                + "        if (timeSinceLastPost >= ");
                out.print((max_interval - warningInSecs) * 1000);
                out.write(")\n        {\n            if (window.confirm(\"");
                // The message gets the warning in whole minutes: 300 / 60 gives "5", and a
                // 100-second interval would give 16 / 60 = "0".
                out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { warningInSecs / 60 + "" }));
                out.write("\"))\n            {\n"
                                + "                var f = document.reset_session_form;\n" + "                f.submit();\n"
                                + "                window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((max_interval - warningInSecs) * 1000);
                out.write(");\n            }\n" + "        }\n" + "        else\n" + "        {\n"
                                + "            window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((max_interval - warningInSecs) * 1000);
                // The number printed just before is followed by "-timeSinceLastPost", forming a
                // JavaScript expression such as 1500000-timeSinceLastPost, the milliseconds left
                // before the check.
                out.write("-timeSinceLastPost);\n" + "        }\n" + "    }\n" + "\n"
                                + "    function resetTrigoSessionPopup(a) {\n" + "        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n"
                                + "        if (timeSinceLastPost >= ");
                out.print((max_interval - warningInSecs) * 1000);
                // The popup variant opens a small window centred on screen and writes into it a
                // form and a confirm script that submit to /blank.jsp and re-arm
                // resetTrigoSessionPopup in the opener.
                out.write(")\n" + "        {\n" + "            h = 100;\n" + "            w = 100;\n"
                                + "            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n"
                                + "            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n"
                                + "            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n"
                                + "\n" + "            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n"
                                + "            reset_session_window.document.writeln('<html><body>');\n"
                                + "            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n"
                                + "            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n"
                                + "            reset_session_window.document.writeln('    if (window.confirm(\"");
                out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { warningInSecs / 60 + "" }));
                out.write("\"))');\n"
                                + "            reset_session_window.document.writeln('    {');\n"
                                + "            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n"
                                + "            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((max_interval - warningInSecs) * 1000);
                out.write(");');\n" + "            reset_session_window.document.writeln('    }');\n"
                                + "            reset_session_window.document.writeln('<\\/script>');\n"
                                + "            reset_session_window.document.writeln('</body></html>');\n"
                                + "            reset_session_window.close();\n" + "        }\n" + "        else\n" + "        {\n"
                                + "            window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((max_interval - warningInSecs) * 1000);
                // IE4 gets a zero-size iframe as the hidden form's target and the in-page confirm;
                // other browsers get the popup variant.
                out.write("-timeSinceLastPost);\n" + "        }\n" + "    }\n" + "\n" + "    if (IE4)\n" + "    {\n"
                                + "        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n"
                                + "        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n"
                                + "        document.writeln(\" action='/blank.jsp'></form>\");\n"
                                + "        window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((max_interval - warningInSecs) * 1000);
                out.write(");\n" + "    }\n" + "    else\n" + "    {\n"
                                + "        window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((max_interval - warningInSecs) * 1000);
                out.write(");\n" + "    }\n" + "</script>\n\n"
                                + "<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
                out.print(UtilBean.getToolbarPos(ctx));
                out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n"
                                + "<style type=\"text/css\">\n" + ".coolButton\t{width: 20; height: 20; margin: 1px;}\n" + "</style>\n"
                                + "\n" + "</head>\n" + "\n"
                                + "<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n"
                                + "");

                // build the path of the active page from the menu hierarchy
                StringBuffer pathBuf = new StringBuffer();
                StringBuffer colorBuf = new StringBuffer();

                // The colour scheme of this page's menu supplies the separator image placed
                // between path entries.
                TopMenu2 tm = ctx.getMenu(subMenu);
                IColorScheme cs = ctx.getGUIContext().getColorScheme(tm.getColorSchemeName());

                pathBuf.append("<table cellspacing=0 cellpadding=1 border=0> ");
                pathBuf.append("<tr> "); // Make sure only 1 TR here
                colorBuf.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
                colorBuf.append("<b><font color='#111111'>");
                colorBuf.append(tm.getMainPageName(ctx));
                colorBuf.append("</font></b></td>");
                // Each step up the menu tree puts the parent's link and a separator in front of
                // what is built so far, so for a page C under B under tab A the row reads A,
                // separator, B, separator, C, with only C unlinked.
                while (tm.getParentMenu() != null)
                {
                    tm = tm.getParentMenu();
                    String mTitle;
                    if (null == tm.getParentMenu())
                    { // if top level, title is tab name
                        // A menu with no parent is the top level, whose tab name is shown instead
                        // of a page name.
                        mTitle = tm.getName();
                    }
                    else
                    {
                        mTitle = tm.getMainPageName(ctx);
                    }

                    StringBuffer tempBuf = colorBuf;
                    colorBuf = new StringBuffer();
                    colorBuf.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
                    colorBuf.append(ctx.getPageURL(tm.getMainPageId()));
                    colorBuf.append("'><b><font color='#111111'>");
                    colorBuf.append(mTitle);
                    colorBuf.append("</font></b></a></td>");
                    colorBuf.append("<td valign='middle'>" + cs.getSeparatorImgTag(ctx) + "</td>");
                    // parent menus go in front of their children
                    colorBuf.append(tempBuf);
                }
                pathBuf.append(colorBuf);
                pathBuf.append("</tr>");
                pathBuf.append("</table>");

                out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
                // For addable or bookmarkable pages the link is passed, JS-escaped, to
                // LastVisitedModule in the left frame found at top.frames[0].frames[0].frames[0];
                // nothing happens when any frame along that chain is missing.
                if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
                {
                    String link = "<a class=popupMenu target=rightframe href=\"" + ctx.getPageURL(subMenu) + "\">"
                                    + "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" + ctx.getPageTitle(subMenu)
                                    + "</td></a>";
                    out.write("\n" + "   page_bookmark_mylinks_submenu_id = '");
                    out.print(ctx.getPageId(subMenu));
                    out.write("';\n" +
                            "   var trigoframe = top.frames[0];\n" + "    if (trigoframe != null)\n" + "    {\n"
                            + "        var contentframe = trigoframe.frames[0];\n" + "        if (contentframe != null)\n" + "        {\n"
                            + "           var leftfrm = contentframe.frames[0];\n" + "           if (leftfrm != null\n"
                            + "               && leftfrm.LastVisitedModule != null\n" + "               && leftfrm.LastVisitedModule.instance != null)\n"
                            + "           {\n" + "               leftfrm.LastVisitedModule.instance.addLink('");
                    out.print(subMenu);
                    out.write("', '");
                    out.print(StringUtils.escapeForJS(link));
                    out.write("');\n" + "           }\n" + "        }\n" + "    }\n");
                }
                   
                // The path markup is written into a double-quoted JavaScript string in the parent
                // document's "path_of_active_page" element; the markup built above uses single
                // quotes for its own attributes.
                out.write("\n\nif (window.parent)\n{\n"+ 
                        "    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n" +
                        "        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                out.print( pathBuf.toString());
                out.write("\";\n" + "    }\n"+
                
                        "}\n\n</script>\n\n");
                
                // These hidden inputs carry the numeric page id and its string id.
                out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
                out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

ctx.getPerfLog().end("Page::Header::"+ctx.getPageURL(subMenu));
ctx.getPerfLog().begin("Page::Body::"+ctx.getPageURL(subMenu));

                // A refused page shows only the warning and skips every role action below.
                if (! ctx.isValid())
                {
                    out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
                    out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
                    out.println(ctx.getGUIContext().getLook().endParagraph());
                    // The valid flag lives in the session-scoped context, so it is set back here
                    // and the refusal does not carry over into the next request.
                    ctx.setValid(true);
                }
                else
                {
                   
                    // Messages for the renderer script are JS-escaped because they sit inside
                    // double-quoted JavaScript strings.
                    out.write("\n\n<script>\n" + "function smartrenderer()\n" + "{\n" + "  this.SYNC_FAIL_JS = \"");
                    out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
                    out.write("\";\n" + "  this.ITEM_MODIFIED_JS = \"");
                    out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
                    out.write("\";\n" + "  return this;\n" + "}\n" + "\n" + "var  SMARTRENDERER = smartrenderer();\n" + "\n"
                                    + "//to indicate if current user is in bidi region. \n" + "var isBidiUser = ");
                    out.print((LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) ? "true" : "false");
                    out.write(";\n" + "\n" + "//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n"
                            + "//input more chars and then convert them to the final string.\n" + "var ignoreLengthCheck = ");
                    // The length-check switch depends only on the default locale being ja_JP.
                    out.print((Const.DEFAULT_LOCALE.equals("ja_JP")) ? "true" : "false");
                    out.write(";\n" + "\n" + "</script>\n");

                    // The form handlers check the role name against a set of bracket, slash, quote
                    // and punctuation characters and check the description, then set doit and the
                    // role fields and submit chk_role_privileges_form; a new role is sent with
                    // roleIDField "-1" and doit "add_new_role".
                    out.write("\n\n<script src=\"/js/includefiles/js/perSelectListPlay_js_include.jsp\"></script>\n"
                                    + "\n<script language='JavaScript' src=\"/js/perSelectListPlay.js\"></script>\n\n<script language=\"JavaScript\">\n"
                                    + "\n" + "function edit_object_group()\n" + "{\n" + "    var f = document.chk_role_privileges_form;\n"
                                    + "    f.doit.value=\"ok_edit_role\";\n" + "    f.roleIDField.value=roleIDField;\n"
                                    + "    f.roleNameField.value=roleNameField;\n" + "    f.submit();\n" + "    return true;\n" + "\n"
                                    + "}\n" + "\n"
                                    + "function ok_edit_role_privileges_form(roleIDField, roleNameField, obgId)\n" + "{\n"
                                    + "    var f = document.chk_role_privileges_form;\n" + "    var s = \"\";\n"
                                    + "    s += checkInvalidString(f.mRoleName, \"");
                    out.print(ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_NAME_LOWERCASE));
                    out.write("\", '[]{}:\\\\/\"\\'#@<>,*|', '[]{}:\\\\/\"\\'#@<>,*|')\n"
                                    + "\t    + checkText(f.mRoleDesc, \"");
                    out.print(ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_DESC_LOWERCASE));
                    out.write("\");\n" + "    if (s != \"\")\n" + "    {\n" + "        showFormError(s);\n" + "        return false;\n"
                                    + "    }\n" + "    f.doit.value=\"ok_edit_role\";\n" + "    f.roleIDField.value=roleIDField;\n"
                                    + "    f.roleNameField.value=roleNameField;\n" + "    f.obg_id.value=obgId;\n" + "    f.submit();\n"
                                    + "    return true;\n" + "}\n" + "\n" + "function new_role_privileges_form()\n" + "{\n"
                                    + "    var f = document.chk_role_privileges_form;\n" + "    f.doit.value=\"add_new_role\";\n"
                                    + "    var s = \"\";\n" + "    s += checkInvalidString(f.mRoleName, \"");
                    out.print(ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_NAME_LOWERCASE));
                    out.write("\",'[]{}:\\\\/\"\\'#@<>,*|', '[]{}:\\\\/\"\\'#@<>,*|')\n"
                                    + "        + checkText(f.mRoleDesc, \"");
                    out.print(ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_DESC_LOWERCASE));
                    out.write("\");\n" + "    f.roleIDField.value=\"-1\";\n" + "    if (s != \"\")\n" + "    {\n"
                                    + "        showFormError(s);\n" + "        return false;\n" + "    }\n" + "\n"
                                    + "    f.submit();\n" + "    return true;\n" + "}\n" + "\n"
                                    + "function ok_delete_role_privileges_form(roleIDField, roleNameField)\n" + "{\n"
                                    + "    var f = document.chk_role_privileges_form;\n" + "    f.doit.value=\"ok_delete_role\";\n"
                                    + "    f.roleIDField.value=roleIDField;\n" + "    f.roleNameField.value=roleNameField;\n"
                                    + "    f.submit();\n" + "    return true;\n" + "}\n" + "\n"
                                    + "function edit_screens(doit, role_id, role_name, role_desc, view_all_screens)\n" + "{\n"
                                    + "    var f = document.edit_screens_form;\n" + "    var s = \"\";\n" + "    if (s != \"\")\n"
                                    + "    {\n" + "        showFormError(s);\n"
                                    + "        return false;\n" + "    }\n" + "    f.doit.value = \"edit_role\";\n"
                                    + "    f.role_id.value = role_id;\n" + "    f.role_name.value = role_name;\n"
                                    + "    f.role_desc.value = role_desc;\n" + "    f.view_all_screens.value = view_all_screens;\n"
                                    + "    f.submit();\n" + "}\n" + "\n" + "");
                    // Fills the hidden fields of role_locales_mapping_form from its arguments; the
                    // sequence field is replaced only when a sequence is given, so otherwise it
                    // keeps the form's own value.
                    out.write("\n" + "\n"
                                    + "function submit_role_locales_mapping_form(type_name,type_displayName, type_id, obj_id, locales, sequence)\n"
                                    + "{\n" + "    var f = document.role_locales_mapping_form;\n"
                                    + "    f.object_type_bean_name.value = type_name;\n"
                                    + "    f.object_type_bean_displayName.value = type_displayName; // add an input field to submit the display name\n"
                                    + "    f.object_type_bean_id.value = type_id;\n" + "    f.object_bean_id.value = obj_id;\n"
                                    + "    f.role_locales.value = locales;\n" + "    if(sequence != null)\n" + "    {\n"
                                    + "        f.sequence.value = sequence;\n" + "    }\n" + "\n" + "    f.submit();\n" + "    return true;\n"
                                    + "}\n" + "\n" + "\n" + "");
                    // Sends the role and the catalog or hierarchy to delete back to this page,
                    // where doit "delete_role_locale" builds the attribute name from type_name and
                    // obj_id.
                    out.write("\n" + "\n"
                                    + "function submit_role_locales_delete_form(roleIDField, roleNameField, type_name, obj_id)\n" + "{\n"
                                    + "    var f = document.role_locales_delete_form;\n" + "    f.roleIDField.value=roleIDField;\n"
                                    + "    f.roleNameField.value=roleNameField;\n" + "    f.type_name.value=type_name;\n"
                                    + "    f.obj_id.value=obj_id;\n" + "    f.submit();\n" + "    return true;\n" + "}\n" + "\n"
                                    + "</script>\n\n");

                    out.write("\n\n");
                    String msg;
                    boolean showForm = true;
                    // The role id comes from the hidden roleIDField that every form of this page
                    // sends back.
                    int roleId = Checks.checkRoleId(trigoRequest.getParameter("roleIDField"));

                    // Re-read here from the wrapped request; this value decides the branch below
                    // and is also the field deleteRole checks.
                    doit = StringUtils.checkString(trigoRequest.getParameter("doit"), "-1");
                    int obgId = Checks.checkObjectGroupId(trigoRequest.getParameter("obg_id"));

                    // New roles always start with the context's default object group, whatever
                    // obg_id was sent.
                    if (doit.equals("new_role") || doit.equals("add_new_role"))
                    {
                        obgId = ctx.getSecurityContext().getDefaultObjectGroupId();
                    }

                    // Any doit other than "-1" counts as a submitted action; with "ok_edit_role"
                    // or "add_new_role" it makes the privilege handler run.
                    boolean paramsSet = false;
                    if (null != doit && !doit.equals("-1"))
                    {
                        paramsSet = true;
                    }
                    GenSecRolRole roleInfo = null;
                    // A failed lookup is reported but not fatal; roleInfo stays null, and the page
                    // then says the role is not valid unless a role is being created.
                    try
                    {
                        roleInfo = ctx.getSecurityContext().getRoleInfo(roleId);
                    }
                    catch (Exception e)
                    {
                        out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.SECURITY_ERROR_INVALID_ROLE), e));
                    }
                    companyID = ctx.getCompanyId();
                    String hasAPrivilege = StringUtils.checkString(trigoRequest.getParameter("hasAPrivilege"), "-1");
                    // "-1" marks an absent parameter, in which case the stored role name and
                    // description are used.
                    roleNameField = StringUtils.checkString(trigoRequest.getParameter("roleNameField"), "-1");
                    if (roleNameField.equals("-1"))
                    {
                        if (null != roleInfo)
                        {
                            roleNameField = roleInfo.getRoleName();
                        }
                    }
                    String roleDescField = StringUtils.checkString(trigoRequest.getParameter("roleDescField"), "-1");
                    if (roleDescField.equals("-1"))
                    {
                        if (null != roleInfo)
                        {
                            roleDescField = roleInfo.getRoleDesc();
                        }
                    }
                    // Has to come before deleteRole is called; it also replaces roleNameField with
                    // the raw parameter or "", so the stored name filled in just above does not
                    // survive it.
                    getInitialParameters(ctx, trigoRequest);
                    
                    // back link to this page for the current role
                    BackLink backLink = new BackLink(trigoRequest);
                    // The back link posts doit "edit_role" with the role id, the HTML-escaped name
                    // and the object group, so going back reopens this role for editing.
                    backLink.addNewLink(Tools.getURL(ctx, subMenu), ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_SECURITY_ACCESS_MAP), "<input type=hidden name=roleIDField value=" + roleId + ">" + "<input type=hidden name=roleNameField value='"
                                    + StringUtils.escapeForHTML(roleNameField) + "'>" + "<input type=hidden name=obg_id value=" + obgId + ">" + "<input type=hidden name=doit value=edit_role>");

                    ButtonList buttonList = new ButtonList();
                    buttonList.addButton(ctx, backLink);
                    // Stays true unless building the access view fails; false withholds the save
                    // and locale buttons.
                    boolean accessOK = true;

                    if (doit.equals("add_new_role"))
                    {
                        //get form vals.
                        String mRoleName = StringUtils.checkString(trigoRequest.getParameter("mRoleName"), "");

                        String mRoleDesc = StringUtils.checkString(trigoRequest.getParameter("mRoleDesc"), "");

                        // An empty name is rejected before the database is touched, and the form
                        // is hidden.
                        if (mRoleName == null || mRoleName.equals(""))
                        {
                            msg = ctx.getMessage(ResourceList.SECURITY_ERROR_ROLE_NAME_INCORRECT);
                            out.println(UtilBean.showResult(ctx, msg));
                            showForm = false;
                        }
                        else
                        {
                            GenSecRolRole gSecr = GenSecRolRoleTable.getByRoleName(ctx, mRoleName, ctx.getCompanyId());

                            // A role is treated as existing only when the lookup returns a row
                            // whose id also passes isRoleIdValid.
                            if (gSecr != null && Checks.isRoleIdValid(gSecr.getRoleId()))
                            {
                                msg = ctx.getMessage(ResourceList.SECURITY_INFO_ROLENAME_EXISTS, new Object[]
                                { StringUtils.escapeForHTML(mRoleName) });
                                out.println(UtilBean.showResult(ctx, msg));
                                showForm = false;
                            }
                            else
                            {
                                try
                                {
                                    // get sequence for role id
                                    ctx.getDBContext().useTransaction();
                                    // Sequence, insert, locale setup and event all run in one
                                    // transaction and are committed together; any failure rolls
                                    // all of them back and shows the insert error.
                                    int fNewRoleId = GenSecRolRoleTable.getSequence(ctx);

                                    // create object with sequence.
                                    GenSecRolRole tmpSecrolrole = new GenSecRolRole();
                                    tmpSecrolrole.setRoleId(fNewRoleId);
                                    tmpSecrolrole.setRoleName(mRoleName);
                                    tmpSecrolrole.setRoleDesc(mRoleDesc);
                                    tmpSecrolrole.setCompanyId(ctx.getCompanyId());

                                    GenSecRolRoleTable.insertAll(ctx, tmpSecrolrole);
                                    // new roles get all company locales
                                    LocaleUtils.setRoleLocales(ctx, fNewRoleId,LocaleUtils.getCSVLocaleStringForLocales(ctx.getSecurityContext().getCompanyLocales()), null);
                                    
                                    Enqueue.enQueueRoleAdded(ctx, 
                                            ctx.getMessage(ResourceList.ACG_INFO_ROLE_ADDED_SUCCESSFULLY, 
                                            new Object[] {mRoleName}),
                                            mRoleName);
                                    ctx.getDBContext().commit();

                                    msg = ctx.getMessage(ResourceList.ACG_INFO_NEW_ROLE_ADDED, new Object[]
                                    { StringUtils.escapeForHTML(mRoleName) });
                                    out.println(UtilBean.showResult(ctx, msg));
                                    // After a successful insert the page switches to the new role,
                                    // so the form below renders it. roleInfo is still null here,
                                    // so the edit step further down compares the submitted name
                                    // and description with "" and stores them again for the new
                                    // id.
                                    roleId = fNewRoleId;
                                    roleNameField = mRoleName;
                                    roleDescField = mRoleDesc;
                                }
                                catch (Exception e)
                                {
                                    ctx.getDBContext().rollback();
                                    msg = ctx.getMessage(ResourceList.SECURITY_ERROR_PROBLEM_INSERTING_ROLE, new Object[]
                                    { StringUtils.escapeForHTML(mRoleName) });
                                    out.println(UtilBean.showError(ctx, msg, e));
                                    Logger.getLogger("jsp.role_security_access").warn(e.toString());

                                } finally {
                                    ctx.getDBContext().cleanUp();
                                }    
                            } // end-if no match for role name found in DB
                        }
                    }
                    else if (doit.equals("delete_role"))
                    {
                        // role_chkbox holds "id#name": "42#Editors" selects role 42 named Editors;
                        // any other number of tokens leaves the id from checkRoleId(null) and an
                        // empty name.
                        String roleArray = trigoRequest.getParameter("role_chkbox");
                        if (roleArray != null)
                        {
                            try
                            {
                                int tRoleId = Checks.checkRoleId(null);
                                String tRoleName = "";

                                String tempStr;
                                StringTokenizer st = new StringTokenizer(roleArray, "#");
                                if (st.countTokens() == 2)
                                {
                                    tempStr = st.nextToken();
                                    tRoleId = Checks.checkRoleId(tempStr);

                                    tRoleName = st.nextToken();
                                }
                                roleId = tRoleId;
                                roleNameField = tRoleName;
                                try
                                {
                                    // Reloads the role the checkbox chose, so the read-only view
                                    // and the delete button below show that role.
                                    roleInfo = ctx.getSecurityContext().getRoleInfo(roleId);
                                }
                                catch (Exception e)
                                {
                                    out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.SECURITY_ERROR_INVALID_ROLE), e));
                                }
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }
                    else if (doit.equals("ok_delete_role"))
                    {
                        // The fields deleteRole reads were set by getInitialParameters above; the
                        // form is hidden so only the result message shows.
                        deleteRole(roleId, roleNameField);
                        showForm = false;
                    }
                    else if (doit.equals("delete_roles"))
                    {                    
                        String parametersParam = trigoRequest.getParameter("role_chkbox");
                        // role_chkbox holds "|"-separated "id#name" entries, so
                        // "42#Editors|43#Viewers" calls deleteRole twice; entries without exactly
                        // two tokens are skipped.
                        String[] parameters = StringUtils.getFields(parametersParam, "|");
                        if (parameters != null)
                        {
                            try
                            {
                                int tRoleId = Checks.checkRoleId(null);
                                String tRoleName = "";
                                String tempStr;
                                for (int x = 0, length = parameters.length; x < length; x ++)
                                {
                                    StringTokenizer st = new StringTokenizer(parameters[x], "#");
                                    if (st.countTokens() == 2)
                                    {
                                        tempStr = st.nextToken();
                                        tRoleId = Checks.checkRoleId(tempStr);
                                        tRoleName = st.nextToken();
                                        deleteRole(tRoleId, tRoleName);
                                        // The form is hidden once any entry has been processed;
                                        // each call adds its lines to "showMessage".
                                        showForm = false;
                                    }
                                }                            
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }
                    else if (doit.equals("delete_role_locale"))
                    {
                        String typeName = trigoRequest.getParameter("type_name");
                        String obj_id = trigoRequest.getParameter("obj_id");

                        try
                        {
                            // The attribute name is "ROLE_LOCALES_CATALOG_<id>" when type_name is
                            // "Catalog" and "ROLE_LOCALES_CATEGORY_TREE_<id>" for anything else,
                            // so "Hierarchy" with id 7 removes ROLE_LOCALES_CATEGORY_TREE_7, the
                            // same form the locale table parses.
                            LocaleUtils.deleteRoleLocales(ctx, roleId, "ROLE_LOCALES_" + ("Catalog".equals(typeName) ? "CATALOG":"CATEGORY_TREE") + "_" + obj_id);
                            out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.SECURITY_INFO_MAPPING_DELETED)));
                        }
                        catch (Exception e)
                        {
                            out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.SECURITY_ERROR_PROBLEM_DELETING_ROLE_TO_LOCALES), e));
                        }
                    }                    
                    // Holds what deleteRole collected; it is not printed for add_new_role.
                    String showMessage = (String) trigoRequest.getAttribute("showMessage");
                    if (null != showMessage && !doit.equals("add_new_role") )
                    {
                        out.println(UtilBean.showResult(ctx, showMessage));
                    }

                    if (showForm)
                    {
                        // Without a role only the "not valid role" message is shown, but the
                        // hidden forms after this block are still written.
                        if ((null == roleInfo) && (!doit.equals("new_role") && !doit.equals("add_new_role")))
                        {
                            msg = ctx.getMessage(ResourceList.SECURITY_INFO_NOT_VALID_ROLE);
                            out.println(UtilBean.showResult(ctx, msg));
                        }
                        else
                        {
                            String roleName = "";
                            String roleDesc = "";
                            if (roleInfo != null)
                            {
                                roleInfo.getRoleId();
                                roleName = roleInfo.getRoleName();
                                roleDesc = roleInfo.getRoleDesc();
                                roleDescField = roleDesc;
                            }

                            // The role is updated only when both the name and the description are
                            // non-empty and at least one differs from the stored role; an empty
                            // field means no update and no message.
                            if (doit.equals("ok_edit_role") || doit.equals("add_new_role"))
                            {
                                String[] messages = new String[1];
                                messages[0] = "";

                                // form vals.
                                String mRoleName = StringUtils.checkString(trigoRequest.getParameter("mRoleName"), "");

                                String mRoleDesc = StringUtils.checkString(trigoRequest.getParameter("mRoleDesc"), "");

                                if (!mRoleName.equals("") && !mRoleDesc.equals(""))
                                {
                                    if (roleName.equals(mRoleName) && roleDesc.equals(mRoleDesc))
                                    {
                                        // no change
                                    }
                                    else
                                    {
                                        roleName = mRoleName;
                                        roleDesc = mRoleDesc;
                                        GenSecRolRole tmpSecrolrole = new GenSecRolRole();
                                        tmpSecrolrole.setRoleId(roleId);
                                        tmpSecrolrole.setRoleName(mRoleName);
                                        tmpSecrolrole.setRoleDesc(mRoleDesc);
                                        tmpSecrolrole.setCompanyId(companyID);

                                        // update role info
                                        try 
                                        {            
                                            // The event is queued only after a successful commit;
                                            // on failure the rollback leaves the role unchanged
                                            // and an error line is added instead.
                                            ctx.getDBContext().useTransaction();
                                            ctx.getSecurityContext().updateRole(tmpSecrolrole);
                                            ctx.getDBContext().commit();                                            
                                            
                                            messages[0] += ctx.getMessage(ResourceList.SECURITY_INFO_UPDATED_ROLE, 
                                                    new Object[] {StringUtils.escapeForHTML(mRoleName), StringUtils.escapeForHTML(mRoleDesc)})+"<br>";
                                            Enqueue.enQueueRoleModified(ctx, 
                                                    ctx.getMessage(ResourceList.SECURITY_INFO_UPDATED_ROLE, 
                                                    new Object[] {mRoleName,mRoleDesc}),                                                    
                                                    mRoleName);
                                        } 
                                        catch (Exception ex) 
                                        {                            
                                            ctx.getDBContext().rollback();
                                            messages[0] += ctx.getMessage(ResourceList.SECURITY_ERROR_PROBLEM_UPDATING_ROLE, 
                                                    new Object[] {StringUtils.escapeForHTML(mRoleName),StringUtils.escapeForHTML(mRoleDesc)})+"<br>";
                                        } 
                                        finally
                                        {
                                            ctx.getDBContext().cleanUp();
                                        }    
                                    }
                                }
                                // The handler receives the request, doit, role id and object group
                                // id, in that order, and its return value replaces messages[0], so
                                // the update line above is not printed once the handler succeeds.
                                if (paramsSet)
                                {   
                                    // save the submitted access privileges of the role
                                    Object[] argv = new Object[4];
                                    argv[0] = trigoRequest;
                                    argv[1] = doit;
                                    argv[2] = new Integer(roleId);
                                    argv[3] = new Integer(obgId);
                                    try
                                    {
                                        messages[0] = SecurityAccessInfoViewHandler.getInstance().handleSecurityAccessInfo(ctx, argv);
                                    }
                                    catch (Exception e)
                                    {
                                        out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.SECURITY_ERROR_PROBLEM_SAVING_PRIVILEGES,
                                                new Object[] {StringUtils.escapeForHTML(roleName)}), e));
                                    }                                    
                                }
                                // Messages are not printed for add_new_role, where the insert
                                // result was already shown.
                                if (!messages[0].equals("") && !doit.equals("add_new_role"))
                                {
                                    out.println(UtilBean.showResult(ctx, messages[0]));
                                }

                            }

                            String[] tableArray = new String[2];

                            // object groups already mapped to this role
                            String[][] orm = QueryExec.getOrmByRoleId(ctx, roleId, companyId);
                            int numAvailObjectGroups = orm.length;
                            
                            int[] orm_ug_map = new int[numAvailObjectGroups];
                            // Converting the ids once lets the nested loop below compare ints.
                            for (int i = 0; i < orm.length; i ++)
                            {
                                orm_ug_map[i] = Checks.checkObjectGroupId(orm[i][0]);
                            }

                            // get all object groups
                            GenSecObgObjectGroup groups[] = GenSecObgObjectGroupTable.getAll(ctx, ctx.getCompanyId());
                            
                            // collect the object groups not yet mapped to this role
                            ArrayList unassignedObjgroups = new ArrayList(groups.length);
                            // Keeps every group of the company whose id is not among the mapped
                            // ids; the cost is groups times mapped rows.
                            for (int i = 0; i < groups.length; i++)
                            {
                                GenSecObgObjectGroup group = groups[i];
                                int currentGroupId = group.getId();
                                boolean found = false;
                                for (int x = 0; x < numAvailObjectGroups; x ++)
                                {
                                    if (orm_ug_map[x] == currentGroupId)
                                    {
                                        found = true;
                                        break;
                                    }
                                }
                                
                                if (!found)
                                {
                                    unassignedObjgroups.add(group);
                                }
                            }

                            int numRows;
                            int hasRole = unassignedObjgroups.size() ;
                            // One row more is needed when some group is still unassigned: 3 mapped
                            // and 2 unassigned give 5 rows, 3 mapped and none unassigned give 4.
                            if(0 != hasRole) 
                            {
                                numRows = numAvailObjectGroups + 2; 
                            }
                            else
                            {
                                numRows = numAvailObjectGroups + 1; 
                            }
                            
                            String roleTitle = ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_INFO_FOR, new Object[]
                                            { StringUtils.escapeForHTML(roleName)});
                            String dTitle = ctx.getMessage(ResourceList.SECURITY_INFO_GROUP_SPECIFIC_ACCESS_FOR, new Object[]
                                            { StringUtils.escapeForHTML(roleName)});
                            String oTitle = ctx.getMessage(ResourceList.SECURITY_INFO_SYSTEM_WIDE_ACCESS_FOR, new Object[]
                                            { StringUtils.escapeForHTML(roleName)});
                            String lTitle = ctx.getMessage(ResourceList.SECURITY_INFO_LOCALE_ACCESS_FOR, new Object[]
                                            { StringUtils.escapeForHTML(roleName)});

                            // A new role has no name yet, so the titles without a role name are
                            // used.
                            if (doit.equals("new_role"))
                            {
                                roleTitle = ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_INFO_FOR_NEW);
                                dTitle = ctx.getMessage(ResourceList.SECURITY_INFO_GROUP_SPECIFIC_ACCESS_FOR_NEW);
                                oTitle = ctx.getMessage(ResourceList.SECURITY_INFO_SYSTEM_WIDE_ACCESS_FOR_NEW);
                                lTitle = ctx.getMessage(ResourceList.SECURITY_INFO_LOCALE_ACCESS_FOR_NEW);
                            }

                            TableBean tableBeanRole = new TableBean(trigoRequest, ctx, subMenu, roleTitle, 2, null, null, "");
                            // The detail table gets the row count worked out above; the role and
                            // system-wide tables get 2.
                            TableBean tableBeanDetail = new TableBean(trigoRequest, ctx, subMenu, dTitle, numRows, null, null, "");
                            TableBean tableBeanOverall = new TableBean(trigoRequest, ctx, subMenu, oTitle, 2, null, null, "");
                            
                            // The main form posts back to this page with doit, the object group,
                            // the back link fields, the role id and the escaped role name, the
                            // fields the JavaScript handlers set before submitting.
                            out.write("\n\n" + "            <form method=\"post\" name=chk_role_privileges_form action=\"");
                            out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ROLE_SECURITY_ACCESS));
                            out.write("\" onsubmit='return true'>\n"
                                            + "            <input type=hidden name=doit value='");
                            out.print(StringUtils.escapeForHTML(doit));
                            out.write("'>\n" + "            <input type=hidden name=obg_id value='");
                            out.print(obgId);
                            out.write("'>\n" + "            ");
                            out.print(backLink.getIntoForm());
                            out.write("\n" + "            <input type=hidden name=roleIDField value='");
                            out.print(roleId);
                            out.write("'>\n" + "            <input type=hidden name=roleNameField value='");
                            out.print(StringUtils.escapeForHTML(roleNameField));
                            out.write("'>\n" + "\n" + "");

                            tableArray[0] = ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_NAME_LABEL) + "&nbsp;"
                                            + ctx.getImageString(ResourceList.COMMON_IMAGE_REQUIRED, ctx.getMessage(ResourceList.GENERAL_INFO_REQUIRED), 16, 16,
                                                            "absmiddle", 0);
                            // view_role and delete_role show the role as escaped text; every other
                            // action shows the mRoleName and mRoleDesc inputs the validators read.
                            if (doit.equals("view_role") || doit.equals("delete_role"))
                                tableArray[1] = StringUtils.escapeForHTML(roleName);
                            else
                                tableArray[1] = "<input class=\"form\" type=text name=mRoleName value = \"" + StringUtils.escapeForHTML(roleName) + "\" size=80>";

                            tableBeanRole.addRow(tableArray);

                            tableArray[0] = ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_DESC_LABEL) + "&nbsp;"
                                            + ctx.getImageString(ResourceList.COMMON_IMAGE_REQUIRED, ctx.getMessage(ResourceList.GENERAL_INFO_REQUIRED), 16, 16,
                                                            "absmiddle", 0);
                            if (doit.equals("view_role") || doit.equals("delete_role"))
                                tableArray[1] = StringUtils.escapeForHTML(roleDesc);
                            else
                                tableArray[1] = "<textarea class=\"form\" name=mRoleDesc rows=5 cols=60>" + StringUtils.escapeForHTML(roleDesc)
                                                + "</textarea>";

                            tableBeanRole.addRow(tableArray);

                            String[] tableArrayArray = new String[2];
                            String[] eTableArrayArray = new String[1];                            
                            
                            // Access details are shown only when the object group id is valid.
                            boolean showAccessDetails = Checks.isObjectGroupIdValid(obgId);
                            
                            String[] view = new String[1];
                            // Display role access mappings for roles.
                            if ( !doit.equals("ok_delete_role") && showAccessDetails )
                            {
                                view[0] = "";
                                
                                Object[] args = {doit, new Integer(roleId), new Integer(obgId), tableBeanDetail, tableBeanOverall};
                                
                                try
                                {
                                    // The view fills the detail and system-wide tables passed in
                                    // args; a failure is logged and turns accessOK off.
                                    SecurityAccessInfoView.getInstance().getView(ctx, args); 
                                } 
                                catch (Exception e)
                                {
                                    Logger.getLogger("jsp.role_security_access").warn(e.toString());
                                    e.printStackTrace();
                                    view[0] += UtilBean.showResult(ctx, ctx.getMessage(ResourceList.ACG_INFO_NO_VALID_PRIVILEGES_FOR_ROLE));
                                    accessOK = false;
                                }

                                eTableArrayArray[0] = "colspan=2 nowrap align=left";
                                
                                if (accessOK == false)
                                {
                                    eTableArrayArray[0] = "colspan=2 nowrap align=left";
                                }

                                tableArrayArray[0] = "nowrap colspan=2 align=center";
                            } // end; display group items.

                            out.write("\n" + "            <input type=hidden name=hasAPrivilege value='");
                            out.println(StringUtils.escapeForHTML(hasAPrivilege));
                            out.write("'>\n" + "\n" + "");

                            // The delete button appears only for delete_role; after ok_delete_role
                            // there is nothing left to confirm.
                            if ((doit.equals("delete_role")) || (doit.equals("ok_delete_role")))
                            {
                                if (!doit.equals("ok_delete_role"))
                                { // this is delete_role
                                    // The role name is JS-escaped and then HTML-escaped because it
                                    // sits in a JavaScript string inside an HTML attribute.
                                    buttonList.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON), "onclick=' ok_delete_role_privileges_form(\"" + roleId + "\", \""
                                                    + StringUtils.escapeForHTML(StringUtils.escapeForJS(roleNameField)) + "\") ; return false'", true, null));
                                }
                            } // end; else if delete_role.

                            boolean displayLocalesTable = false;
                            
                            // A new role needs only a valid object group; any other action also
                            // needs a valid role id.
                            boolean validObjGroupId;
                            if (doit.equals("new_role"))
                            {
                                validObjGroupId = Checks.isObjectGroupIdValid(obgId);
                            }
                            else
                            {
                                validObjGroupId = Checks.isRoleIdValid(roleId) && Checks.isObjectGroupIdValid(obgId);
                            }

                            // Save and new-locale buttons are offered only when the user may
                            // modify roles, the role has no admin access, the access view
                            // succeeded and both ids are valid.
                            if (doit.equals("edit_role") || doit.equals("ok_edit_role")
                                    || doit.equals("add_new_role") || doit.equals("delete_role_locale"))
                            {
                                // roles with admin access can not be modified here
                                boolean roleHasAdminAccess = ctx.getSecurityContext().hasAccessToObjectActionForRole(roleId,
                                        ObjectActionInfo.Admin__access);
                                boolean enableModificationButton = ctx.getSecurityContext().hasAccess(ObjectActionInfo.Security__modify_roles_access)
                                        && !roleHasAdminAccess;
                                if (accessOK && enableModificationButton && validObjGroupId)
                                {
                                    displayLocalesTable = true;
                                    buttonList.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON),
                                            ctx.getMessage(ResourceList.ACG_INFO_SAVE_ROLE).toString(),
                                            "onclick=' ok_edit_role_privileges_form(\"" + roleId + "\", \"" + StringUtils.escapeForHTML(StringUtils.escapeForJS(roleNameField)) + "\", \"" + obgId
                                            + "\") ; return false'", true, null));
                                    buttonList.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getMap(ResourceList.SECURITY_MAP_NEW_LOCALE_ACCESS),
                                            ctx.getMessage(ResourceList.SECURITY_INFO_CREATE_NEW_LOCALE_ACCESS),
                                            "onclick='submit_role_locales_mapping_form() ; return false'", true, null));
                                }
                            }

                            // A new role gets a save button that runs new_role_privileges_form,
                            // which sends doit "add_new_role".
                            if (doit.equals("new_role") && validObjGroupId)
                            { // new role
                                buttonList.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON), ctx.getMessage(ResourceList.ACG_INFO_SAVE_ROLE),"onclick=' new_role_privileges_form() ; return false'", true, null));                                

                            }
                            
                            // Without valid ids none of the role, access or locale tables are
                            // written.
                            if (validObjGroupId)
                            {
                            // ******************************************************************
                            // Display the Role to Locales Mappings if any
                            // ******************************************************************
                                TableBean tableBeanLocales = new TableBean(trigoRequest, // for row selection links
                                                ctx, // main context
                                                subMenu,
                                                lTitle, // table title
                                                4, // 4 columns
                                                null,
                                                null,
                                                ""
                                );
        
                               // "ROLE_LOCALES%" is a LIKE pattern, so it returns the plain
                               // default row and every per-catalog and per-hierarchy row of the
                               // role.
                               GenSecRatRoleAttributes[] attributes = (GenSecRatRoleAttributes[]) QueryExec.getAllRoleLocalesQ(ctx, ctx.getCompanyId(), roleId, "ROLE_LOCALES%" ).execute( GenSecRatRoleAttributesTable.inst());
                               if (attributes != null && attributes.length > 0)
                               {
                                   String[] tableArrayOne = new String[4];
                                   for (int i = 0; i < attributes.length; i ++)
                                   {
                                       // These defaults describe the plain "ROLE_LOCALES" row:
                                       // type -3, "All", sequence 3, no object id and no delete
                                       // button.
                                       String typeDisplay = ctx.getMessage(ResourceList.GENERAL_INFO_DEFAULT_FOR_CATALOG_AND_HIERARCHY);
                                       
                                       int nameLength = attributes[i].getName().length();
                                       int objId = -1;
                                       int type = -3;
                                       String typeDisplayName = ctx.getMessage(ResourceList.ITEM_INFO_ALL);
                                       String typeName = "All";
                                       int sequence = 3;
                                       
                                       // names longer than ROLE_LOCALES carry the catalog or hierarchy id
                                       if( nameLength > "ROLE_LOCALES".length())
                                       {
                                           sequence = 4; // always 4 for catalog or hierarchy
                                           // Drops "ROLE_LOCALES_", so "ROLE_LOCALES_CATALOG_15"
                                           // leaves "CATALOG_15" and
                                           // "ROLE_LOCALES_CATEGORY_TREE_8" leaves
                                           // "CATEGORY_TREE_8".
                                           String nameStr = attributes[i].getName().substring("ROLE_LOCALES".length() + 1,nameLength); // +1 = index for "_" 
                                           // Index 3 is 'A' in "CATALOG_" and 'E' in
                                           // "CATEGORY_TREE_", which tells the two kinds apart.
                                           if (nameStr.charAt(3) == 'A') // CATALOG_ vs CATEGORY_TREE_
                                           {
                                               
                                               // A non-numeric id becomes -1 through the checkInt
                                               // fallback.
                                               objId = StringUtils.checkInt(nameStr.substring("CATALOG_".length(),nameStr.length()), -1 );
                                               typeDisplay = ctx.getMessage(ResourceList.GENERAL_INFO_CATALOG) + " " + ctx.getCatalogMgr().getCatalogNameById(objId);
                                               type = ObjectTypeInfo.Catalog;
                                               typeDisplayName = ctx.getMessage(ResourceList.GENERAL_INFO_CATALOG);
                                               typeName = "Catalog";
                                               
                                           }
                                           else
                                           {
                                               objId = StringUtils.checkInt(nameStr.substring("CATEGORY_TREE_".length(),nameStr.length()), -1);
                                               typeDisplay = ctx.getMessage(ResourceList.CATALOG_INFO_HIERARCHY) + " "+ ctx.getCatalogMgr().getCategoryTreeNameById(objId);
                                               type = ObjectTypeInfo.Hierarchy;
                                               typeDisplayName = ctx.getMessage(ResourceList.CATALOG_INFO_HIERARCHY);
                                               typeName = "Hierarchy";
                                               
                                           }
                                       }
                                       
                                       tableArrayOne[0] = typeDisplay;
                                       tableArrayOne[1] = attributes[i].getAttrValue();
                                       // Stored locales are comma-separated; the commas are shown
                                       // as the localized comma, and an empty value means all
                                       // available locales.
                                       if(!StringUtils.isEmpty(tableArrayOne[1]))
                                       {
                                           tableArrayOne[1] = StringUtils.replaceString(tableArrayOne[1],",", ctx.getMessage(ResourceList.CATALOG_INFO_COMMA));
                                       }
                                       else
                                       {
                                           tableArrayOne[1] = ctx.getMessage(ResourceList.SECURITY_INFO_ALL_AVAILABLE_LOCALES);
                                       }
                                       
                                       // The edit button passes the raw stored value and this
                                       // row's sequence to submit_role_locales_mapping_form.
                                       tableArrayOne[2] = UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_EDIT_BUTTON),
                                               ctx.getMessage(ResourceList.SECURITY_INFO_EDIT_LOCALES_MAPPING).toString(),
                                               "onclick='submit_role_locales_mapping_form(\"" + typeName + "\",\"" + typeDisplayName
                                               + "\",\"" + type + "\",\"" + objId + "\",\"" + attributes[i].getAttrValue()
                                               + "\",\"" + sequence + "\") ; return false'", true, null);
                                       
                                       // Only catalog and hierarchy rows can be deleted; the
                                       // default row gets an empty cell.
                                       if (nameLength > "ROLE_LOCALES".length()) 
                                       {
                                           tableArrayOne[3] = UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON),
                                                   ctx.getMessage(ResourceList.SECURITY_INFO_DELETE_LOCALES_MAPPING),
                                                   "onclick='submit_role_locales_delete_form(\"" + roleId + "\",\"" + StringUtils.escapeForHTML(StringUtils.escapeForJS(roleNameField))
                                                   + "\",\"" + typeName + "\",\"" + objId + "\") ; return false'", true, null);
                                       }
                                       else
                                       {
                                           tableArrayOne[3] = "";
                                       }
                                       
                                       tableBeanLocales.addRow(tableArrayOne);
                                   }               
                               }
                               else
                               {
                                   // A role without locale rows hides the locale table even when
                                   // the buttons enabled it.
                                   displayLocalesTable = false;
                               }
                               
                                // Output order is role, per-group access, system-wide access and
                                // then, when enabled, locales.
                                out.println(tableBeanRole.displayTable());
                                out.println("<br>");
                                
                                // Access Privileges Per Object Group.
                                out.println(tableBeanDetail.displayTable());
                                out.println("<br>");
                                
                                // Access Privileges for System-wide.
                                out.println(tableBeanOverall.displayTable());
                                    
                                if( displayLocalesTable )
                                {
                                    out.println("<br>");
                                    out.println(tableBeanLocales.displayTable());
                                    out.println("<br>");
                                }
                            }
                        }

                        // A second back link for the forms that lead to other pages; the delete
                        // form, which posts back here, uses the first one.
                        BackLink backLink1 = backLink.addNewLink(Tools.getURL(ctx, subMenu), ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_SECURITY_ACCESS_MAP), "<input type=hidden name=roleIDField value=" + roleId
                                        + ">" + "<input type=hidden name=roleNameField value='" + StringUtils.escapeForHTML(roleNameField) + "'>" + "<input type=hidden name=obg_id value=" + obgId + ">" + "<input type=hidden name=doit value=edit_role>");

                        // Closes the main form and opens edit_screens_form, which posts to the
                        // screen access popup page.
                        out.write("\n" + "        </form>\n"
                                        + "        <form method=\"post\" name=edit_screens_form action=\"");
                        out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_EDIT_SCREEN_ACCESS_POPUP));
                        out.write("\" onsubmit='return true'>\n" + "        <input type=hidden name=doit value=''>\n"
                                        + "        <input type=hidden name=view_all_screens value=''>\n" + "        ");
                        out.print(backLink1.getIntoForm());
                        out.write("\n" + "        <input type=hidden name=role_id value='");
                        out.print(roleId);
                        out.write("'>\n" + "        <input type=hidden name=role_name value='");
                        out.print(StringUtils.escapeForHTML(roleNameField));
                        out.write("'>\n" + "        <input type=hidden name=role_desc value='");
                        out.print(StringUtils.escapeForHTML(roleDescField));
                        out.write("'>\n" + "        </form>\n" + "\n"
                                        + "        <form method=\"post\" name=role_locales_mapping_form action=\"");
                        out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_MAP_CONTAINER_TO_LOCALES));
                        out.write("\" onsubmit='return true'>\n" + "        <input type=hidden name=doit value='edit_locales'>\n"
                                        + "        ");
                        out.print(backLink1.getIntoForm());
                        out.write("\n" + "        <input type=hidden name=role_bean_id value='");
                        out.print(roleId);
                        out.write("'>\n" + "        <input type=hidden name=role_bean_name value='");
                        out.print(StringUtils.escapeForHTML(roleNameField));
                        out.write("'>\n" + "        <input type=hidden name=sequence value='2'>\n"
                                        + "        <input type=hidden name=object_type_bean_name>\n"
                                        + "        <input type=hidden name=object_type_bean_displayName>\n"
                                        + "        <input type=hidden name=object_type_bean_id>\n"
                                        + "        <input type=hidden name=object_bean_id>\n"
                                        + "        <input type=hidden name=role_locales>\n"
                                        + "        </form>\n" + "\n"
                                        + "        <form method=\"post\" name=role_locales_delete_form action=\"");
                        // role_locales_delete_form posts back here with doit "delete_role_locale",
                        // the branch that removes one mapping.
                        out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ROLE_SECURITY_ACCESS));
                        out.write("\" onsubmit='return true'>\n"
                                        + "        <input type=hidden name=doit value='delete_role_locale'>\n" + "        ");
                        out.print(backLink.getIntoForm());
                        out.write("\n" + "        <input type=hidden name=roleIDField value='");
                        out.print(roleId);
                        out.write("'>\n" + "        <input type=hidden name=roleNameField value='");
                        out.print(StringUtils.escapeForHTML(roleNameField));
                        out.write("'>\n" + "        <input type=hidden name=obg_id value='");
                        out.print(obgId);
                        out.write("'>\n" + "        <input type=hidden name=type_name>\n"
                                        + "        <input type=hidden name=obj_id>\n" + "        </form>\n" + "\n" + "");
                    }

                    // The look renders the button scroller from the list built above before the
                    // list itself is printed.
                    out.println(ctx.getGUIContext().getLook().getScroller(subMenu, buttonList)); // render
                    // scroller
                    // template

                    out.write("\n\n");
                    out.print(buttonList);
                    out.write("\n");

                    // hidden variables needed to navigate the tables
                    out.print(TableBean.displayForm(ctx, trigoRequest, subMenu));
                    out.write("\n" + "\n" + "");

                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n\n\n<!-- start footer -->\n\n");
                } // end main page valid check

ctx.getPerfLog().end("Page::Body::"+ctx.getPageURL(subMenu));

                // Client time is now minus initialTime, which was set in the page head.
                out.write("\n\n<script>\n" + "if (null != initialTime)\n" + "{\n"
                                + "  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n" + "}\n");

    // Timing errors are printed and swallowed so the rest of the footer still renders; the server
    // time also feeds the page's running average.
    try 
    { 
        timer.stop();
        out.println("sPerformance += \"[Server (ms): "+ timer.getDiff() +"]\";");             
        
        // Now update running average of this pages load  
        AustinPerformance.update( subMenu, timer.getDiff() );
    } 
    catch (Throwable t) 
    { 
        t.printStackTrace(); 
    }     

                out.write("\n// alert(sPerformance);\n" + "</script>\n\n");
                // The look writes the closing bottom row before the body ends.
                out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu)); 

                out.write("\n\n</body>\n" + "</html>\n");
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
                out.write("\n\n");
                out.write("\n");
            }
            catch (Throwable myException)
            {
                // The user's locale setting goes on the URL of the static error page the script
                // redirects to.
                String tUserLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                String errorOut = "<script language=\"JavaScript\">\n" + "top.document.location.href = \""
                                + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + tUserLocale + "\"\n" + "</script>\n";

                try
                {
                    // Only exceptions that are not AustinException are logged here.
                    if (!(myException instanceof AustinException))
                    {
                        Logger.getLogger("jsp.footer").error("Not an AustinException", myException);
                    }
                    // With "exception_visible" set to "true" and an Austin context, the stack
                    // trace is shown instead of the redirect.
                    if ("true".equals(Configuration.getValue("exception_visible", ""))
                            && ctx.isAustin())
                    {
                        CharArrayWriter caw = new CharArrayWriter(1000);
                        PrintWriter pw = new PrintWriter(caw);
                        myException.printStackTrace(pw);
                        errorOut = UtilBean.showError(ctx, caw.toString());
                        pw.close();
                    }
                }
                catch (Throwable t)
                {
                    // exception while handling the exception, the script still redirects
                }
                finally
                {
                    // Written in finally, so either the redirect or the trace reaches the page
                    // even when building the trace fails.
                    out.println(errorOut);
                }
            }
            finally
            {
                try
                {
// The page's DB work is closed first; the perf dump then runs in a transaction of its own.
ctx.getDBContext().cleanUp();
ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
ctx.getDBContext().useTransaction();
int perfRef = ctx.getPerfLog().dump();
try 
{
// write out the profile link if the perf popup is enabled for this session
if(ctx.getSessionContext().getFromSession("PERF_POPUP") != null
     && printPerf
   )
{
    String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + perfRef;
    url = UtilBean.getSubmitButtonJS(ctx,"<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
    out.println(UtilBean.showResult(ctx, "Profile info for "+perfRef+" ready at " + url));        
}
}
catch (Throwable t)
{
    Logger.getLogger("jsp.footer").error("Could not display popup", t);
}
ctx.getDBContext().commit();
}
catch (Throwable t)
{
    // A failing dump is rolled back and logged; it does not affect the page output.
    ctx.getDBContext().rollback();
    t.printStackTrace();
    Logger.getLogger("jsp.footer").error("Performance: rollback", t);
}                    
finally
{
    ctx.getDBContext().cleanUp();
}              

// Pairs with the registerJSP call at the start of the inner try.
FuzaoThread.unregisterThread();
            }
            if ((null != ctx) && (null != ctx.getGUIContext()))
            {
                // A forward requested during the page replaces the buffered output with the target
                // page.
                if (ctx.getGUIContext().isJSPForwardSet())
                {
                    StringBuffer addt_content = new StringBuffer("");
                    HashMap jspFowardParams = ctx.getGUIContext().getJSPForwardParams();
                    int size = 0;
                    if ((null != jspFowardParams) && (jspFowardParams.size() > 0))
                    {
                        Set s = jspFowardParams.entrySet();
                        for (Iterator it = s.iterator(); it.hasNext();)
                        {
                            Map.Entry entry = (Map.Entry) it.next();
                            String key = (String) entry.getKey();
                            String val = (String) entry.getValue();
                            // The first parameter starts with "?" and the rest with "&": a map of
                            // a=1 and b=2 gives "?a=1&b=2", in HashMap iteration order.
                            if (0 == size)
                                addt_content.append("?" + key + "=" + val + "");
                            else
                                addt_content.append("&" + key + "=" + val + "");
                            size++;
                        }
                    }
                    // The query is encoded to UTF-8 and the bytes are read back as ISO8859-1, so
                    // each non-ASCII character becomes one character per UTF-8 byte, two for "é".
                    String forwardURL = ctx.getGUIContext().getJSPForwardURL() + new String(addt_content.toString().getBytes("UTF-8"), "ISO8859-1") ;
                    // Cleared before forwarding so the session-scoped context does not forward
                    // again on the next request.
                    ctx.getGUIContext().setJSPForwardURL(null);
                    out.clear();
                    pageContext.forward(forwardURL);
                    return;
                }
            }
            out.write("\n");
            out.write("\n");
            out.write("\n");
        }
        catch (Throwable t)
        {
            // Buffered output is discarded before the page exception handler runs.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null)
            {
                pageContext.handlePageException(t);
            }
        }
        finally
        {
            // Releases any tags on the stack, then returns the page context to the factory, on
            // every exit including the early returns.
            while (!context.empty())
                ((Tag) context.pop()).release();
            if (_jspxFactory != null)
                {
                    _jspxFactory.releasePageContext(pageContext);
                }
        }

    }
}
