/*
 * Serves the selective-export screen in two modes, chosen per request. When the session already
 * holds an explorer and the request names an ACTION, only an HTML fragment is written: a saved
 * object or type selection, the unresolved dependencies, a generated script, or a paged table of
 * the objects of one type. Otherwise the full page is built: login and permission checks, header,
 * breadcrumb and session-timeout script, then a new explorer in EXPORT mode is stored in the
 * session and the object types are listed with their action modes. The session-scoped exportBean
 * carries the object type, directory and user selection from one fragment request to the next. The
 * full-page path wraps its work in a try whose finally cleans up, commits or rolls back the
 * database and ends performance logging, and a queued forward URL is followed at the end.
 */
package fendefen;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.ExportTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.envexpimp.common.ObjTypeAndNames;
import com.ibm.ccd.envexpimp.common.ValidActionModeForType;
import com.ibm.ccd.envexpimp.view.ImpExpExplorer;
import com.ibm.ccd.envexpimp.view.ObjNameModeAndStatus;
import com.ibm.ccd.envexpimp.view.SelImpExpBean;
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
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;
import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 * Servlet class whose _jspService writes every response; its two helpers turn action-mode codes
 * into localized labels and escape names for use inside JavaScript string arguments.
 */
public class selective_exporter extends HttpJspBase {

/**
 * Page id used for the page URL, title, permission and menu lookups, activity logging, performance
 * labels and the TableBean of the object list; static and non-final, so it is shared by every
 * request.
 */
static int subMenu = ResourceList.PAGE_OBJ_SELECTIVE_EXPORT;


    /**
     * Returns an array the same length as validModes in which each known code (CREATE_OR_UPDATE,
     * CREATE, UPDATE, DELETE) is replaced by its localized message; any other code leaves null at
     * its index. Callers index both arrays with the same j, so the positions must stay aligned.
     * validModes and its elements must be non-null, because equals is called on each element.
     */
    String[] translateValidActionModes(  AustinContext ctx, String[] validModes ) {
        String translatedValidModes[] = new String[validModes.length];

        // The four ifs are independent rather than else-if chained; since the codes differ, at
        // most one of them matches per element.
        for( int i = 0; i < validModes.length; i++) {
            if( validModes[i].equals( "CREATE_OR_UPDATE" ) ) {
                translatedValidModes[i] = ctx.getMessage(ResourceList.ENVEXPIMP_INFO_CREATE_OR_UPDATE);
            }
            if( validModes[i].equals( "CREATE" ) ) {
                translatedValidModes[i] = ctx.getMessage(ResourceList.ENVEXPIMP_INFO_CREATE);
            }
            if( validModes[i].equals( "UPDATE" ) ) {
                translatedValidModes[i] = ctx.getMessage(ResourceList.ENVEXPIMP_INFO_UPDATE);
            }
            if( validModes[i].equals( "DELETE" ) ) {
                translatedValidModes[i] = ctx.getMessage(ResourceList.ENVEXPIMP_INFO_DELETE);
            }
        }
        return translatedValidModes;
    }


    private static String escapeJsInHtml(String s) {
        String str = String.valueOf(s);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // The c < 128 test is needed because isLetterOrDigit also accepts non-ASCII letters,
            // which would otherwise be passed through unescaped.
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                // ORing with 0x10000 forces a five-digit hex string, so substring(1) leaves
                // exactly four zero-padded digits. Example: '/' is 0x2F, 0x2F | 0x10000 = 0x1002F,
                // hex "1002f", which becomes "002f".
                sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
            }
        }
        return sb.toString();
    }


/**
 * Static flag that records whether _jspx_init has run; it is set once under the lock in
 * _jspService.
 */
private static boolean _jspx_inited = false;

/**
 * Has an empty body, so the one-time initialization step does nothing beyond setting the flag.
 */
public final void _jspx_init() throws JspException {
}

/**
 * Handles every request: fragment output when a session explorer and ACTION are present, otherwise
 * the full page; the outermost catch and finally release the page context in both cases.
 */
public void _jspService(HttpServletRequest request, HttpServletResponse response)
				throws IOException, ServletException {

	JspFactory _jspxFactory = null;
	PageContext pageContext = null;
	Object page = this;
	JspWriter out = null;
	Stack _jspx_resourceInjectorStack = new Stack();
	try {
		// Double-checked test so that _jspx_init runs once even when several requests arrive at
		// the same time.
		if (!_jspx_inited) {
			synchronized (this) {
				if (!_jspx_inited) {
					_jspx_init();
					_jspx_inited = true;
				}
			}
		}
		_jspxFactory = JspFactory.getDefaultFactory();
		// The content type is set before the page context and writer are obtained, so the writer
		// encodes its output as UTF-8.
		response.setContentType("text/html; charset=UTF-8");
		// Requests a session-backed context with an 8192-character buffer and autoflush on; the
		// later out.clear() calls before a forward discard output only while it is still in this
		// buffer and not yet flushed.
		pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
		pageContext.getServletContext();
		pageContext.getServletConfig();
		// The session is needed for the exportBean, the explorer and the ctx objects, all of which
		// live in session scope.
		HttpSession session = pageContext.getSession();
		out = pageContext.getOut();
		out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Example Ltd\n- 5724-I68\n-\n- (C) Copyright Example Ltd 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Example Ltd\n- {COPYRIGHT-END} -->\n\n");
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
 out.write("\n\n");
 out.write("\n\n");

	SelImpExpBean exportBean = null;
	// Locks the session so that two concurrent requests cannot each create their own exportBean
	// and overwrite one another's.
	synchronized (session) {
		// exportBean keeps the chosen object type, directory and user selection across fragment
		// requests within one session.
		exportBean = (SelImpExpBean) pageContext.getAttribute("exportBean", PageContext.SESSION_SCOPE);
		if (exportBean == null){
			try {
				// Created by name through Beans.instantiate on first use; the two catches turn a
				// missing class or any other creation failure into an exception that the outermost
				// catch passes to handlePageException.
				exportBean = (SelImpExpBean) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.envexpimp.view.SelImpExpBean");
			}
			catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			}
			catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.envexpimp.view.SelImpExpBean", exc);
			}
			// Stored back in session scope so later requests in the same session find and reuse
			// the same bean.
			pageContext.setAttribute("exportBean", exportBean, PageContext.SESSION_SCOPE);
		}
	}

out.write("\n");
 out.write("\n");


    // The explorer is placed in the session under "EXPLORER" by the full-page branch below;
    // fragment requests rely on it being there.
    ImpExpExplorer explorer = (ImpExpExplorer) session.getAttribute("EXPLORER");
    // CSS class names alternated by row index in the type list, giving even and odd row styles.
    String[] rowColor = { "tableroweven", "tablerowodd"};
    String action = request.getParameter("ACTION");
    // Fragment mode needs both an explorer left in the session by an earlier full-page load and an
    // ACTION parameter; if either is missing, the full page is rendered instead, which creates a
    // new explorer. An ACTION that matches none of the branches below writes only the trailing
    // markup.
    if( explorer != null && action != null) {
        // The explorer's own context supplies the localized messages for the fragment output.
        AustinContext explorerCtx = explorer.getContext();

        // SAVESELECTION stores the checked objects and their modes for the bean's current object
        // type.
        if(action.equals("SAVESELECTION")) {             
           
 out.write("\n\t\t\t");
// Copies the USERSELECTION request parameter into the bean's userSelection property; this has to
// happen before saveObjSelection, which reads the selection from the bean.
JspRuntimeLibrary.introspecthelper(pageContext.findAttribute("exportBean"), "userSelection", request.getParameter("USERSELECTION"), request, "USERSELECTION", false); 
 out.write("\n\t\t\t");

        // On success the status message is chosen by the bean's object type, set by an earlier
        // GETOBJECTS request.
        if( explorer.saveObjSelection( exportBean) ) {
            
 out.write("\n\t\t\t\t<div class=\"successRow\"> \n\t\t\t\t");
out.print( explorer.getTranslatedObjectSaveStatus( exportBean.getObjectType()) );
 out.write("\n\t\t\t\t</div>\n\t\t\t\t");
 
        } else {
           
 // The failure text here is a fixed English string, not a localized message.
 out.write("\n\t\t\t\t<div class=\"warningRow\"> \n\t\t\t\tError saving type selection\n\t\t\t\t</div>\n\t\t\t\t");
        }
        
        } else if (action.equals("SAVETYPESELECTION")) {
           
 out.write("\n\t\t\t");
// Same property copy as for SAVESELECTION, here feeding the type-level selection saved by
// saveTypeSelection.
JspRuntimeLibrary.introspecthelper(pageContext.findAttribute("exportBean"), "userSelection", request.getParameter("USERSELECTION"), request, "USERSELECTION", false); 
 out.write("\n\t\t\t");

        // Success and failure messages both come from the explorer's context, so they follow its
        // locale.
        if( explorer.saveTypeSelection( exportBean) ) {
        
 out.write("\n\t\t\t\t<div class=\"successRow\"> \n\t\t\t\t");
out.print(  explorerCtx.getMessage(ResourceList.ENVEXPIMP_INFO_TYPE_SELECTION_SAVED_SUCCESSFULLY ) );
 out.write("\n\t\t\t\t</div>\n\t\t\t\t");
} else {
           
 out.write("\n\t\t\t\t<div class=\"warningRow\"> \n\t\t\t\t");
out.print(  explorerCtx.getMessage(ResourceList.ENVEXPIMP_ERROR_ERROR_SAVING_TYPE_SELECTION ) );
 out.write("\n\t\t\t\t</div>\n\t\t\t\t");
}
        
        } else if ( action.equals("CHECKDEPENDENCIES")){

       // The result maps each object type to a map from source object to the list of objects it
       // requires; a null or empty map is reported as having no dependencies.
       HashMap map= explorer.resolveDependency();
       if( map == null || map.keySet().size() == 0) {
           
 out.write("\n\t\t\t\t");
out.print(  explorerCtx.getMessage(ResourceList.ENVEXPIMP_INFO_NO_DEPENDENCIES ) );
 out.write("\n\t\t\t\t");
 
       } else {
           
 // Each source object gets two table rows: one naming the object and the word for "requires", and
 // one listing its required objects.
 out.write("\n\t\t\t\t<div id=\"Unresolved Dependents\" class='warningRow'>\n\t\t\t\t&nbsp;");
out.print(  explorerCtx.getMessage(ResourceList.ENVEXPIMP_INFO_DEPENDENCIES ) );
 out.write("<br><br>\n\t\t\t\t<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"3\">\n\t\t\t\t");

        // order the dependencies by types    
        TreeSet sortedKeySet = new TreeSet( map.keySet());
        // The TreeSet orders the types by natural string order; the object names inside each type
        // follow the inner HashMap's iteration order, which is not sorted.
        Iterator itr = sortedKeySet.iterator();
        while( itr.hasNext() ) {
            String type = (String) itr.next();
            // Inner map from source object to its list of required objects; for hierarchy maps its
            // keys are themselves maps, not strings.
            HashMap objNames = (HashMap) map.get(type);
            
            for( Iterator names = objNames.keySet().iterator(); names.hasNext(); )  {
               String name = null;
               Object objName = names.next();
               // Hierarchy-map entries are keyed by a map from source to destination hierarchy, so
               // their display name is built from a message and not cast to String.
               if( type.equals(  ExportTypeEnum.HIERARCHYMAPS_ENUM.db) ) {
                   // a hierarchy map is keyed by a map of source to destination hierarchy; only its first entry is shown
                   HashMap hierNames = (HashMap) objName;
                   Map.Entry entry = (Map.Entry) hierNames.entrySet().iterator().next();
                   // The message takes the source and destination hierarchy as its two arguments.
                   name = explorerCtx.getMessage(ResourceList.ENVEXPIMP_INFO_HIERARCHY_MAP_SRC_HIER_DEST_HIER, new Object[] { entry.getKey(), entry.getValue()});
               } else {
                   // Every other type uses its key directly as the name shown.
                   name = (String) objName;
               }
           
 out.write("\n\t\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td class=\"dependency_obj_src\">");
// Type names are translated through the explorer; the object name and target names are printed as
// received.
out.print( explorer.getTranslatedObjectType(type) );
 out.write(" &nbsp; ");
out.print( name);
 out.write(" &nbsp; ");
out.print(  explorerCtx.getMessage(ResourceList.ENVEXPIMP_INFO_REQUIRES ) );
 out.write(":</td>\n\t\t\t\t\t\t</tr>\n\t\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td class=\"dependency_obj_target\">\n\t\t\t\t\t\t");
 // The list is looked up with the original key object, so for hierarchy maps it is the map key and
 // not the display name.
 ArrayList targetObjects = (ArrayList) objNames.get(objName); 
                        
                        // Each ObjTypeAndNames holds one type and several names, and one line is
                        // written per name. Example: a TYPE_A entry with names x and y writes two
                        // lines, "TYPE_A: x" and "TYPE_A: y", using the translated type name.
                        for( int i = 0; i < targetObjects.size(); i++) {
                            ObjTypeAndNames objTypeAndNames = (ObjTypeAndNames) targetObjects.get(i);
                            String objType = objTypeAndNames.getType();
                            for( Iterator itrTarget = objTypeAndNames.getNames().iterator(); itrTarget.hasNext(); ) {
           
                               String target = (String) itrTarget.next();
           
 out.write("\n\t\t\t\t\t\t\t\t");
out.print(explorer.getTranslatedObjectType(objType));
 out.write(": &nbsp");
out.print( target);
 out.write("<br>\n\t\t\t\t\t\t\t\t");
}
                        }
                         
 out.write("\n\t\t\t\t\t\t</td>\n\t\t\t\t\t\t</tr>\n\t\t\t\t\t\t");

            } 
            
        }
           
 out.write("\n\t\t\t\t</table>\n\t\t\t\t</div>\n\t\t\t\t");
} 
        
    } else if (action.equals("GENERATESCRIPT")) {
        
 // The script text from generateScript is placed in a textarea and written without escaping.
 out.write("\n\t\t\t<textarea name='script' rows='20' cols='50'>\n\t\t\t");
out.print( explorer.generateScript() );
 out.write("\n\t\t\t</textarea>\n\t\t\t");
        
    } else if (( 
                action.equals("GETOBJECTS")) ||
                (action.equals("GETNEXTPAGE"))) {                
        // GETOBJECTS takes the type and directory from the request and stores them in the bean;
        // GETNEXTPAGE reuses the values already in the bean, so paging and sorting stay on the
        // same type and directory.
        String objectType = null;
        String dirName = null;
        if (action.equals("GETOBJECTS") ) {
             objectType = request.getParameter("OBJECTTYPE" );
             dirName = request.getParameter("DIRNAME");
           
 out.write("\n\t\t\t");
// handleSetProperty writes into the session bean, which getObjectNamesByType then reads; these
// calls therefore have to come before the lookup.
JspRuntimeLibrary.handleSetProperty(pageContext.findAttribute("exportBean"), "objectType", objectType); 
 out.write("\n\t\t\t");
JspRuntimeLibrary.handleSetProperty(pageContext.findAttribute("exportBean"), "dirName", dirName); 
 out.write("\n\t\t\t");
        } else {
            objectType = exportBean.getObjectType();
            dirName = exportBean.getDirName();        
        }
        // Returns ObjNameModeAndStatus entries for the bean's type and directory; a null or empty
        // list gives the "no objects present" message.
        ArrayList objNamesList = explorer.getObjectNamesByType( exportBean );
            
        if(objNamesList != null && objNamesList.size() > 0) {    
            String translatedTypeName = explorer.getTranslatedObjectType(objectType);
            
           // Three column headers: a master checkbox bound to the translated type name, the
           // export-action label and the type name itself.
           String[] headtext = {new StringBuffer().append("<input id='OBJECT_CHECK' type='checkbox' value='' checked onclick=\"javascript:masterCheckBoxChanged(this, 'OBJECT', '").append( translatedTypeName).append("')\"/>").toString(), explorerCtx.getMessage(ResourceList.ENVEXPIMP_INFO_EXPORT_ACTION), explorer.getTranslatedObjectType(objectType)};         
           // The TableBean is built for three columns with the page id, title and headers, and it
           // handles the page and sort form fields.
           TableBean table= new TableBean(request, explorer.getContext(), selective_exporter.subMenu, translatedTypeName, 3, headtext, null, "");
           // Only the second column, the action-mode select, is flagged as sortable.
           boolean[]sortcol2 = { false, true, false };
           // One row of three HTML cells per object: checkbox, mode select and name.
           String [][]objRecord = new String[objNamesList.size()][3];
                        
            for( int objectCount = 0; objectCount < objNamesList.size(); objectCount++)  {
                ObjNameModeAndStatus objNameModeAndStatus = (ObjNameModeAndStatus) objNamesList.get(objectCount);
                
                String objName = null;
                String translatedObjName = null;    
                // For hierarchy maps the internal name joins the source and destination with
                // "------" and serves as the checkbox id and value, while the localized message is
                // what gets displayed.
                if( objectType.equals( ExportTypeEnum.HIERARCHYMAPS_ENUM.db) ) {
                       HashMap hierNames = (HashMap) objNameModeAndStatus.getObjName();
                       Map.Entry entry = (Map.Entry) hierNames.entrySet().iterator().next();
                       // object name is written as source------destination
                       objName = new StringBuffer().append( entry.getKey()).append("------").append( entry.getValue()).toString();
                       // The displayed name is built from the same message used in the dependency
                       // list, so both views show a map the same way.
                       translatedObjName = explorerCtx.getMessage(ResourceList.ENVEXPIMP_INFO_HIERARCHY_MAP_SRC_HIER_DEST_HIER, new Object[] { entry.getKey(), entry.getValue()});
                   } else {                        
                       // For other types the internal name and the displayed name are the same
                       // string.
                       objName = (String) objNameModeAndStatus.getObjName();
                       translatedObjName = objName;
                   }    
                // A null mode is replaced with CREATE_OR_UPDATE further down, and only when the
                // type has valid modes.
                String objectMode = objNameModeAndStatus.getActionMode();
                boolean objectStatus = objNameModeAndStatus.getStatus();
                // The "../" docstore entry links to the parent directory; it gets only a
                // first-column link, and the row is added with its other two cells left null.
                if( objectType.equals(  ExportTypeEnum.DOCSTORE_ENUM.db) && objName.equals("../") )  {
                    
                    objRecord[objectCount][0] = new StringBuffer().append("<a href=\"javascript:getDocstoreObjectsForDir( '").append( escapeJsInHtml(objName)).append("') \"> ").append( StringUtils.escapeForHTML(objName)).append("</a>").toString();
                
                    table.addRow(objRecord[objectCount]);
                                
                } else {                                
                    
                    // The checkbox is pre-checked when the object's status is true; its id is the
                    // escaped name plus "_CHECK", and all object boxes share the name OBJECT.
                    if( objectStatus) {                            
                        objRecord[objectCount][0] = new StringBuffer().append("<input id='").append( StringUtils.escapeForHTML(objName)).append("_CHECK'  name='OBJECT' onchange=\"javascript:selChkChanged(this, '").append( objectType).append("')\"  type='checkbox' value='").append( StringUtils.escapeForHTML(objName)).append("'  checked />").toString();
                    } else {
                            
                        objRecord[objectCount][0] = new StringBuffer().append("<input id='").append( StringUtils.escapeForHTML(objName)).append("_CHECK'  name='OBJECT' onchange=\"javascript:selChkChanged(this, '").append( objectType).append("')\"  type='checkbox' value='").append( StringUtils.escapeForHTML(objName)).append("'  />").toString();
                    
                    }
                                                                                
                    // Valid modes depend only on the type, yet they are looked up and translated
                    // again for each object row.
                    String[] validModes = ValidActionModeForType.getValidModesForType( objectType );
                    String[] translatedValidModes = translateValidActionModes(explorerCtx, validModes );
                        
                    // When the type has no valid modes, the second cell stays null and no select
                    // is written.
                    if( validModes.length > 0) {
                        // Defaulting to CREATE_OR_UPDATE marks that option as selected whenever it
                        // is one of the valid modes.
                        if ( objectMode == null) {
                            objectMode =   "CREATE_OR_UPDATE" ;
                        }
                            
                        // The select's name is the object name, so each object's chosen mode is
                        // submitted under its own name.
                        objRecord[objectCount][1] = new StringBuffer().append("<select class='form' onchange='javascript:selChanged(this)'  id='").append( StringUtils.escapeForHTML(objName)).append("_SELECT'   name='").append( StringUtils.escapeForHTML(objName)).append("' > ").toString();
                        for( int j = 0; j < validModes.length; j++) {
                            // Options are appended one at a time and the current mode is marked.
                            // Example: modes {CREATE, UPDATE} with mode UPDATE give a CREATE
                            // option, then an UPDATE option carrying " selected ".
                            objRecord[objectCount][1] = new StringBuffer().append( objRecord[objectCount][1]).append("<option name='").append( validModes[j]).append("'   value='").append( validModes[j]).append("'").toString();
                            if( objectMode.equals( validModes[j])) {
                                objRecord[objectCount][1] = new StringBuffer().append( objRecord[objectCount][1]).append(" selected ").toString();
                            }
                            objRecord[objectCount][1] = new StringBuffer().append( objRecord[objectCount][1]).append(">").append( translatedValidModes[j]).append("</option>").toString();
                        }    
                     
                        // For DOC_STORE objects whose current mode is PARTIAL, an extra PARTIAL
                        // option is appended already selected, so that mode is shown even though
                        // the loop above did not mark it.
                        if( objectType.equals( "DOC_STORE") && objectMode.equals( "PARTIAL") ) {                                                    
                            objRecord[objectCount][1] =  new StringBuffer().append(objRecord[objectCount][1]).append("<option name='PARTIAL'  value='PARTIAL'").toString();
                            objRecord[objectCount][1] = new StringBuffer().append( objRecord[objectCount][1]).append(" selected>").toString();
                            objRecord[objectCount][1] = new StringBuffer().append( objRecord[objectCount][1]).append(explorerCtx.getMessage(ResourceList.ENVEXPIMP_INFO_PARTIAL)).append("</option>").toString();
                        }
                        // The select is closed only inside the validModes branch, so a type with
                        // no modes leaves no open select tag.
                        objRecord[objectCount][1] =  new StringBuffer().append(objRecord[objectCount][1]).append("</select>").toString();
                    }

                    // docstore directories link to their content
                    if( objectType.equals( "DOC_STORE")  && objName.endsWith("/") ) { 
                    
                        // The directory name goes through escapeJsInHtml for the JavaScript
                        // argument and through escapeForHTML for the link text, because each ends
                        // up in a different context.
                        objRecord[objectCount][2] = new StringBuffer().append("<a href=\"javascript:getDocstoreObjectsForDir( '").append( escapeJsInHtml(objName)).append("') \"> ").append( StringUtils.escapeForHTML(translatedObjName)).append("</a>").toString();
                    
                    } else {
                    
                        // Other objects show their escaped display name as plain text.
                        objRecord[objectCount][2] = StringUtils.escapeForHTML(translatedObjName);
                    
                    }
                
                    // Rows are added in list order; the TableBean handles any later sorting.
                    table.addRow(objRecord[objectCount]);
                }
            
            }
            // Page size 20 means the table shows at most 20 rows at a time, and further rows are
            // reached through its paging controls.
            table.setSortColumns(sortcol2);
            table.setPageSize(20);
            // displayTable renders the whole table HTML, including its paging and sort links.
            out.println(table.displayTable());
           
 // The hidden form's fields are named for the table's sort order, sort column and start row, and
 // its action runs the client-side getNextPage() function.
 out.write("\n\t\t<form method=post name=reload_table_form action='javascript:getNextPage()'>\n\t\t <input type=hidden name='reload' value='true'>\n\t\t  <input type=hidden name='table_sort_order'>\n\t\t  <input type=hidden name='table_sort_column'>\n\t\t  <input type=hidden name='table_start_at_row'>\n\t\t</form>\n\n\t");
        } else {
           
 out.write("\n\t\t\t");
// Shown when the lookup gives null or an empty list.
out.print( explorerCtx.getMessage(ResourceList.ENVEXPIMP_INFO_NO_OBJECTS_PRESENT ) );
 out.write("\n\t\t\t");
       }
    }         
    
} else {
	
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
 // Sets the HTTP response headers for HTML output before any page markup is written.
 HTTPUtils.setHttpServletResponseHeadersForHTML(response);
 out.write("\n\n");
 out.write("\n\n\n");

    // ctx is the session-scoped context that carries the locale, security, GUI, database and
    // performance state for every later step of the full page.
    AustinContext ctx = null;
    // Locked for the same reason as the exportBean: one context per session, created once.
    synchronized (session) {
        ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null){
            try {
                ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
            }
            catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
            }
            catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
            }
            pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
        }
   
 out.write("\n<html ");
// For bidirectional-script locales the html element gets dir="RTL"; the same check is repeated for
// the second html tag and for the isBidiUser script variable.
if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
 out.write(" dir=\"RTL\" ");
} 
 out.write(">\n");

    // make CCDRequest out of the request
    HttpServletRequest CCDReq = new FuzaoRequest(request);
    // Always true here; it gates the performance-profile link written in the final finally block.
    boolean displayPerf=true;

    // check if this authfilter/servlet has processed already
    String trigo_login = StringUtils.checkString(CCDReq.getParameter("trigo_login"), null);
    // A non-null trigo_login value makes the context re-read its flags from the request, even if
    // the user is already valid.
    if (null != trigo_login) {
        // be sure to initialize the ctx object (since even if the user is ok
        // the flags and everything have not been initialized...)
        ctx.initializeContextFromRequest(CCDReq);
    }

    // if user not authorized, forward to login
    if ( ! ctx.getSecurityContext().isValid() ) {
        // The return URL (request URI, "?", then the query string) is kept only for the
        // secure-invoker page or when trigo_login was given; otherwise null is stored.
        String loginURL = 
            subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || trigo_login != null
            ? new StringBuffer().append(new StringBuffer().append(CCDReq.getRequestURI()).append("?").toString()).append(CCDReq.getQueryString()).toString() 
            : null;
        
        // The forward URL is stored in the GUI context so the login page can send the user back
        // afterwards.
        ctx.getGUIContext().setJSPForwardURL( loginURL );

 out.write("\n");
 // Buffered output is discarded before forwarding, which works only because the 8192-character
 // buffer has not yet been flushed.
 out.clear(); 
 pageContext.forward(new StringBuffer().append( Tools.getURL( ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) ).append("").toString()); 
        // Returning here skips the database and thread cleanup below, because that try block
        // starts later; the outermost finally still releases the page context.
        return;
    }
   
    // The block from here on runs with a registered thread and performance logging, and its
    // finally always unregisters the thread and settles the database transaction.
    try {
        // initialize thread
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

        // Resetting the performance log first means the "Page::" section ended in the finally
        // block covers only this request.
        ctx.getPerfLog().reset();
        ctx.getPerfLog().begin(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());

        // check permission
        boolean fail = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
                && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
                && !ctx.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(new StringBuffer().append(ctx.getPageId(subMenu)).append("__view").toString())) 
                && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
                && subMenu != ResourceList.PAGE_OBJ_RENDERER
                && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
                && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
        );

        // check austin
        fail = ( fail ||
                ( ctx.getPageAustinOnlyFlag( subMenu) && !ctx.isAustin() ) 
        );

        // fail is true when the user lacks the page's "__view" action and the page is none of the
        // exempt pages, or when the page is restricted to austin users and this user is not one.
        // Pages whose id begins with "HELP_" are never marked invalid (indexOf != 0 means the id
        // does not start with it).
        if ( fail && ctx.getPageId( subMenu).indexOf("HELP_") != 0 ) {
            // An invalid context makes the body show the no-privilege warning instead of the
            // export screen.
            ctx.setValid(false);
        }
        
        // The current sub-menu has to be set before the menu and path lookups below, which use
        // subMenu.
        ctx.getGUIContext().setCurrentSubMenu( subMenu);
        // Used only for activity logging when the user is an austin user.
        int COMPANY_ID = ctx.getCompanyId();


 out.write("\n\n");
 out.write("\n");
 out.write("\n");
 out.write("<!-- \n-- Example Ltd Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Ltd 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Example Ltd\n-->\n");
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

           // GB18030 font style for the popup, only when enabled
           String  tagStyle="";
           // Defaults to "off", so the font style is added only when the configuration says
           // exactly "on".
           String gb18030_flag = Configuration.getValue("GB18030_enabled","off");
   		if (gb18030_flag.equals("on") )
   		{
	    		// The style attribute is written into the popup cell markup of the show() script
	    		// below.
	    		tagStyle="style=\"font-family:\u5b8b\u4f53-18030\"";
   		}

 out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
 // Defines show(obj), which displays the selected option's text in a popup; it first shows a
 // zero-size popup to measure scrollWidth, then hides it and shows it again at that width near the
 // event position.
 out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(tagStyle);
 out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n");
 out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");
 
// Started here and stopped in the footer, so the server time reported covers header and body
// rendering.
AustinTimer timer = new AustinTimer();
// The locale parameter is split on "_" into language, country and variant. Example: "fr_CA" gives
// language fr, country CA and an empty variant; tokens after the third are ignored.
if (null != CCDReq.getParameter("locale")) {
	String localeString = CCDReq.getParameter("locale");
	String country  = "";
	String language = "";
	String variant  = "";
	StringTokenizer tokenizer = new StringTokenizer(localeString, "_");
	if (tokenizer.hasMoreTokens()) {
		language = tokenizer.nextToken();
		if (tokenizer.hasMoreTokens()) {
			country = tokenizer.nextToken();
			if (tokenizer.hasMoreTokens()) {
				variant = tokenizer.nextToken(); }
		}
	}
	
	// The new locale is stored in the session context, so it stays in effect for later requests
	// too.
	ctx.getLocaleContext().setLocale(new Locale(language, country, variant));
}

int security_logflag = ctx.getSecurityContext().getLogFlag();
// Bit 0 of the log flag turns on activity logging. Example: flag 3 gives 3 & 1 = 1, which logs;
// flag 2 gives 0, which does not.
if ((1 & security_logflag)  == 1) {
	int loguser = ctx.getSecurityContext().getUserId();
	// Austin users are logged against the company from ctx.getCompanyId(), other users against
	// their security context's company.
	int logcompany = ctx.isAustin() ? COMPANY_ID : ctx.getSecurityContext().getCompanyId();
        
	// One activity row holds the user, the company, the page id and the current time.
	GenSecLogUseractivityTable.insert(ctx,new GenSecLogUseractivity(loguser, logcompany, subMenu, new Date()));
}


ctx.getLocalContext().setPage(subMenu);


// The header section started here is ended just before the body begins.
ctx.getPerfLog().begin(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());


// display_look, when present, rebuilds the GUI look before the stylesheet is written from it.
if (null != CCDReq.getParameter("display_look")) {
    // sets the current look for customization purposes
	ctx.getGUIContext().buildLook(CCDReq.getParameter("display_look"));
}
 out.write("\n\n<html ");
if(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
 out.write(" dir=\"RTL\" ");
} 
 out.write(">\n<head>\n<title>");
out.print( Tools.displayTitle(ctx, subMenu) );
 out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE);
 out.write("\">\n\n");
out.print( UtilBean.getHeadFont() );
 out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
 out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n</script>\n\n\n");
 out.write("\n\n");
out.print( ctx.getGUIContext().getLook().getStyleSheet() );
 out.write("\n\n");
out.print( UtilBean.getAppFont(ctx) );
 out.write("\n\n");
 
// Session timeout in seconds, with 1800 as the fallback passed to checkInt; the warning comes one
// sixth of that period before expiry. Example: 1800 gives warning_time 300, a timer of (1800 -
// 300) * 1000 = 1500000 ms, and a message showing 300 / 60 = 5 minutes.
int session_timeout = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
int warning_time =  session_timeout / 6;

 // The script resets the session timer by submitting reset_session_form, through a hidden iframe
 // when IE4 is set and through a small popup window otherwise; if the timer fires early it re-arms
 // for the time remaining.
 out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print( (session_timeout - warning_time)*1000 );
 out.write(")\n        {\n            if (window.confirm(\"");
out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { new StringBuffer().append(warning_time/60).append("").toString()} ) );
 out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (session_timeout - warning_time)*1000 );
 out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (session_timeout - warning_time)*1000 );
 out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print( (session_timeout - warning_time)*1000 );
 out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { new StringBuffer().append(warning_time/60).append("").toString()}) );
 out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (session_timeout - warning_time)*1000 );
 out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (session_timeout - warning_time)*1000 );
 out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print( (session_timeout - warning_time)*1000 );
 out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print( (session_timeout - warning_time)*1000 );
 out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print( UtilBean.getToolbarPos(ctx) );
 out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

// path_buf holds the finished breadcrumb table; buffer collects its cells from the current page
// outward to the root.
StringBuffer path_buf = new StringBuffer();
StringBuffer buffer = new StringBuffer();

TopMenu2 top_menu = ctx.getMenu(subMenu);
// The separator image between breadcrumb cells comes from the color scheme of the current menu.
IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(top_menu.getColorSchemeName());

path_buf.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

// first add the current page's own cell
buffer.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
// The current page's cell is bold text with no link.
buffer.append("<b><font color='#111111'>");
buffer.append(top_menu.getMainPageName(ctx));
buffer.append("</font></b></td>");

// Each step up the parent chain puts a linked cell and a separator in front of the cells built so
// far. Example: with current page C under parent P under root R, buffer becomes [P][sep][C], then
// [R][sep][P][sep][C].
while (top_menu.getParentMenu() != null) {
	top_menu = top_menu.getParentMenu();
	
	// The root menu is labelled with its own name; the menus in between use their main page name.
	String parentName = 
		(null == top_menu.getParentMenu())
		? top_menu.getName()
		: top_menu.getMainPageName(ctx);
	
	// The previous cells are kept in tempbuf and appended after the new parent cell, which is how
	// the new cell ends up in front.
	StringBuffer tempbuf = buffer;
	buffer = new StringBuffer();
	
	// build cell for parent
	buffer.append("<td valign='middle' nowrap style='font-size:7pt'>");
	// Parent links open the parent's main page in the rightframe frame.
	buffer.append("<a target=rightframe href='").append(ctx.getPageURL(top_menu.getMainPageId())).append("'>");
	buffer.append("<b><font color='#111111'>");
	buffer.append(parentName).append("</font></b></a></td>");
	
	// then build separator
	buffer.append(new StringBuffer().append("<td valign='middle'>").append( colorScheme.getSeparatorImgTag(ctx)).append("</td>").toString());
	
	buffer.append(tempbuf);
}

// Place them all
path_buf.append(buffer);
path_buf.append("</tr></table>");


 out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
 out.write("<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
 
    // For pages that can be added or bookmarked, the link is passed to the left frame's
    // LastVisitedModule, and only if the whole frame chain and that object exist.
    if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
    
        // The link markup is JavaScript-escaped before it is placed in the addLink call.
        String link = new StringBuffer().append("<a class=popupMenu target=rightframe href=\"").append(ctx.getPageURL(subMenu)).append("\">").append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">").append(ctx.getPageTitle(subMenu)).append("</td></a>").toString(); 

 out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print( ctx.getPageId(subMenu) );
 out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
 out.write("', '");
out.print( StringUtils.escapeForJS(link) );
 out.write("');\n           }\n        }\n    }\n");
 }
 out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
// The breadcrumb HTML replaces the contents of the parent window's path_of_active_page element,
// when that element exists.
out.print( path_buf.toString());
 out.write("\";\n    }\n}\n\n</script>\n\n");
 // Hidden fields carrying the numeric page id and the page id string.
 out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
        out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
                   
                   // Ends the header timing section so header and body are logged as separate
                   // sections.
                   ctx.getPerfLog().end(new StringBuffer().append("Page::Header::").append(ctx.getPageURL(subMenu)).toString());


                   // Display page body.
                   ctx.getPerfLog().begin(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());
            
                   // The warning is shown and the flag reset to true; since ctx lives in the
                   // session, the next request starts out valid again.
                   if (!ctx.isValid()) {
                       // not accessible
                       out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
                       out.println(new StringBuffer().append((ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)).toString()).append("<br>").toString());
                       out.println(ctx.getGUIContext().getLook().endParagraph());

                       // reset valid flag
                       ctx.setValid(true);
                   } else {
                   
 // Messages are JavaScript-escaped because they are placed inside double-quoted script strings.
 out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));	  
 out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
 out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false" );
 out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// Client-side length checks are turned off only when the default locale is ja_JP.
out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false" );
 out.write(";\n\n</script>\n");
 out.write("\n");
 
// Every full page load creates a new explorer in EXPORT mode and replaces the one in the session,
// so the fragment requests that follow act on this one.
ImpExpExplorer importExplorer = new ImpExpExplorer( ctx, "EXPORT");
 
session.setAttribute("EXPLORER", importExplorer);

 // serverFile names this page for the included selective import/export scripts, which are loaded
 // together with selimpexp.js.
 out.write("\n<html>\n<head>\n<script src='/js/includefiles/js/selectiveImporterExporter_jsp_include.jsp'> </script>\n<script >\nvar serverFile = \"selective_exporter.jsp\";\t\n</script>\n<script src='selimpexp.js' > </script>\n\n<title>");
out.print( ctx.getMessage(ResourceList.ENVEXPIMP_INFO_SELECTIVE_EXPORT));
 out.write("</title>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n<link rel=stylesheet href=\"/css/imp_exp_style.css\" type=\"text/css\">\n</head>\n\n<body>\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"borderbox\">\n  <tr>\n    <td class=\"table_title\"><span class=\"table_title_icon\">&nbsp;</span>");
out.print( ctx.getMessage(ResourceList.ENVEXPIMP_INFO_SELECT_OBJECTS_FOR_EXPORT));
 out.write("</td>\n  </tr>\n  <tr>\n    <td class=\"table_toolbar\"><input class=\"form_button update_btn\" type=\"button\" name=\"update\" onClick=\"javascript:saveTypeList()\" value=\"");
out.print( ctx.getMessage(ResourceList.ENVEXPIMP_INFO_UPDATE_TYPE_LIST) );
 out.write("\">&nbsp;&nbsp;<input class=\"form_button zip_btn\" type=\"button\" name=\"gen\" onClick=\"javascript:resolveDependency()\" value=\"");
out.print( ctx.getMessage(ResourceList.ENVEXPIMP_INFO_GENERATE_SCRIPT));
 out.write("\">&nbsp;<div class=\"btn_separator\"></div>&nbsp;<input class=\"form_button save_btn\" type=\"button\" name=\"save\" onClick=\"javascript:saveSelection()\" value=\"");
out.print( ctx.getMessage(ResourceList.ENVEXPIMP_INFO_SAVE_SELECTION ) );
 out.write("\"></td>\n  </tr>\n  <tr>\n\t<td>\n\t\t<div id='Status' />\n\t</td>\n  </tr>\n  <tr>\n    <td class=\"\">\n\t\n\t<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n\t  <tr>\n\t\t<td class=\"border_right\" valign=\"top\">\n\t\t<div id=\"ObjectTypes\" class=\"side_modules\">\n\t\t<table border=\"0\" cellspacing=\"0\" cellpadding=\"2\">\n\t\t  <tr class=\"tablerowodd\">\n\t\t\t<td class=\"tableheader\"><input  type=\"checkbox\" id=\"TYPE_CHECK\" value=\"\" checked  onclick=\"javascript:masterCheckBoxChanged(this, 'TYPE', null)\"></td>\n\t\t\t<td class=\"tableheader\">");
out.print(ctx.getMessage(ResourceList.ENVEXPIMP_INFO_EXPORT_ACTION));
 out.write("</td>\n\t\t\t<td class=\"tableheader\">");
out.print(ctx.getMessage(ResourceList.ENVEXPIMP_INFO_OBJECT_TYPE));
 out.write("</td>\n\t\t  </tr>\n");
 
    // One row per exportable type with an alternating row class, an id of type + "_ROW", and a
    // TYPE checkbox that starts out checked.
    ArrayList objectTypes = importExplorer.getObjectTypes();
	int i; 	
	for( i = 0; i < objectTypes.size(); i++) {	

		String type =(String) objectTypes.get(i);

 out.write("\n\t\t  <tr class=\" ");
out.print(rowColor[i % 2]);
 out.write(" \"  id=\"");
out.print(new StringBuffer().append(type ).append("_ROW").toString());
 out.write("\">\n\t\t\t<td class=\"tablecell\">\n\t\t  <input type=\"checkbox\" id=\"");
out.print(new StringBuffer().append(type ).append( "_CHECK_TYPE").toString());
 out.write("\" name=\"TYPE\" value=\"");
out.print(type);
 out.write("\" checked onclick=\"javascript:typeListChkChanged(this)\">\n\t\t</td>\n\t\t<td class=\"tablecell\">\n\t\t");

		// The select lists the type's valid modes in order, with the labels taken from the same
		// index of the translated array.
		String[] validModes = ValidActionModeForType.getValidModesForType( type);
        
        String[] translatedValidModes = translateValidActionModes( ctx, validModes);
        // Types with no valid modes get an empty action cell.
        if(validModes.length > 0) {

 out.write("\n\t\t\t\t\t<select class=\"form\"  id=\"");
out.print(new StringBuffer().append(type).append("_SELECT_TYPE").toString());
 out.write("\" name=\"");
out.print(type);
 out.write("\" onchange=\"javascript:typeListChanged(this)\">\n\t\t\t\t\t");

			for(int j = 0; j < validModes.length; j++) {
			
 out.write("\n\t\t\t\t\t\t<option name=\"");
out.print(validModes[j]);
 out.write("\" value=\"");
out.print(validModes[j]);
 out.write("\">");
out.print(translatedValidModes[j]);
 out.write("</option>\n\t\t\t\t\t\t");

			}

 // A disabled PARTIAL option is appended to each type select, so it can be displayed but not
 // chosen by the user.
 out.write("\n\t\t\t\t\t<option name=\"PARTIAL\"  value=\"PARTIAL\"disabled=\"disabled\">");
out.print(  ctx.getMessage(ResourceList.ENVEXPIMP_INFO_PARTIAL) );
 out.write("</option></select>\n\t\t\t\t\t");

		}
           
 out.write("\n\t\t</td>\n <td class=\"tablecell\">\n                ");
 
                        // Company attributes and my-settings are shown as plain text; every other
                        // type links to displayObjectNames with the type code.
                        if( type.equals( ExportTypeEnum.COMPANYATTR_ENUM.db) || type.equals( ExportTypeEnum.MYSETTINGS_ENUM.db) ) {
           
 out.write("\n\n                        ");
out.print( importExplorer.getTranslatedObjectType(type));
 out.write("\n                ");
} else {
           
 out.write("\n                        <A href='javascript:displayObjectNames( \"");
out.print(type);
 out.write("\")'> ");
out.print( importExplorer.getTranslatedObjectType(type));
 out.write("</A>\n                ");
} 
 out.write("\n                </td>\n\t  \n\t\t</tr>\n\t\t");

	}

 out.write("\n\t\t \n\t\t</table>\n\t\t</div>\n\t\t</td>\n\t\t<td class=\"table_divider\"> ");
out.print( ctx.getImage(ResourceList.ADMINISTRATION_IMAGE_FORWARD_ICON) );
 // The ObjectNames and Dependencies divs start out empty here.
 out.write("</td>\n\t\t<td width=\"100%\" valign=\"top\">\n\t\t\t<div id='ObjectNames' >\n\t\t\t</div>\n\t\t</td>\n\t\t<td valign=\"top\">\n\n\t\t\t<div id=\"Dependencies\" >\n\t\t\t\n\t\t\t</div>\n\t\t</td>\n </tr>\n</table>\n </body>\n\n</html>\n");
 out.write("\n");
 out.write("\n");
 out.write("\n");
 out.write("\n\n\n<!-- start footer -->\n\n");

        }
       
        // Ends the body timing section, whether the export screen or the no-privilege warning was
        // shown.
        ctx.getPerfLog().end(new StringBuffer().append("Page::Body::").append(ctx.getPageURL(subMenu)).toString());

        // footer javascript stuff
       
 out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

		// Any error while stopping the timer or recording its time is printed and ignored, so the
		// footer is still written.
		try {
			timer.stop();
			// Adds the server time in milliseconds to the client-side sPerformance string started
			// just above.
			out.println(new StringBuffer().append("sPerformance += \"[Server (ms): ").append(timer.getDiff()).append("]\";").toString());
			// The same elapsed time is recorded against this page id in the performance
			// statistics.
			AustinPerformance.update(subMenu, timer.getDiff());
		} 
		catch (java.lang.Throwable fuzao) {
			fuzao.printStackTrace();
		}

 out.write("\n// alert(sPerformance);\n</script>\n\n");
 
		// The look's bottom row closes the visible page layout.
		out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));

 out.write("\n\n</body>\n</html>\n");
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

 } catch (Throwable tofu) {
        // redirect the browser to the static error page
        String userLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
        // The default error response is a script that sends the top window to the static error
        // page with the user's locale setting as a parameter.
        String javascript = 
            new StringBuffer().append("<script language=\"JavaScript\">\n").append("top.document.location.href = \"").append(Tools.getURL( ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)).append("?locale=").append(userLocale).append("\"\n").append("</script>\n").toString();
           
        try {
            // Exceptions other than AustinException are also written to the jsp.footer log.
            if (!(tofu instanceof AustinException)) {
                Logger.getLogger("jsp.footer").error("Not an AustinException", tofu);
            }
            
            // Only when exception_visible is "true" and the user is an austin user is the script
            // replaced by a display of the stack trace.
            if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
                CharArrayWriter cbuf = new CharArrayWriter(1000);
                PrintWriter pw = new PrintWriter(cbuf);
                tofu.printStackTrace(pw);
                javascript = UtilBean.showError(ctx, cbuf.toString());
                pw.close();
            }
        }
        catch (Throwable ignore) {
        }
        finally {
            // Written from a finally block, so some error output is produced even if logging or
            // the stack-trace rendering fails.
            out.println(javascript);
        }
    } finally {
        // The order matters: clean up, end the page timing, switch to the transaction, dump the
        // performance log, show the optional profile link, then commit; any failure rolls back and
        // cleans up again.
        try {
            ctx.getDBContext().cleanUp();
            
            // stop page profiling
            ctx.getPerfLog().end(new StringBuffer().append("Page::").append(ctx.getPageURL(subMenu)).toString());

            // Commit database changes for this request...
			ctx.getDBContext().useTransaction();
            
            // perf profiling
            int logID = ctx.getPerfLog().dump();
            
             // Failures in building the profile link are caught here, so they do not reach the
             // outer catch and cause a rollback.
             try {
                // The profile link appears only when PERF_POPUP is set in the session; it points
                // to the analysis page for the logID returned by dump().
                if (null != ctx.getSessionContext().getFromSession("PERF_POPUP") &&
                    displayPerf) {
                    // give user some indication
                    String url = new StringBuffer().append(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)).append("?profile_id=").append(logID).toString();
                    
                    String button = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>",
                                             new StringBuffer().append("onClick=\"openTrigoPopupWin('").append(url).append("'); return false;\"").toString(), 
                                             false, null);
                    out.println(UtilBean.showResult(ctx, new StringBuffer().append("Profile info for ").append(logID).append(" ready at ").append(button).toString()));
                } 
             }  
             catch (Throwable t) {
                   Logger.getLogger("jsp.footer").error("Could not display popup", t);
             }
            
            // Commit transaction
            ctx.getDBContext().commit();	
            
        } catch (Throwable ignore) {
            // The rollback replaces the commit when anything in the cleanup sequence throws, and
            // the error is printed and logged, not rethrown.
            ctx.getDBContext().rollback();
	
            ignore.printStackTrace();
	
            Logger.getLogger("jsp.footer").error("Performance: rollback", ignore);
	
        } finally {			
            // cleanUp runs whether the commit succeeded or the rollback ran.
            ctx.getDBContext().cleanUp();
        } 
        
        // cleanup completed
        FuzaoThread.unregisterThread();
    }

    // forward if a forward URL was queued up by the page
    if (
        null != ctx
        && null != ctx.getGUIContext()
        && ctx.getGUIContext().isJSPForwardSet()) {

        // Parameters become a query string, the first prefixed by "?" and the rest by "&", in
        // HashMap iteration order. Example: {a=1, b=2} gives "?a=1&b=2" or "?b=2&a=1".
        StringBuffer query = new StringBuffer("");
        HashMap parms = ctx.getGUIContext().getJSPForwardParams(); 

        if (null != parms && parms.size() > 0) {
            int j = 0;
            for (Map.Entry entry: (Set<Map.Entry>) parms.entrySet()) {
                String parm = (String) entry.getKey();
                String value = (String) entry.getValue();

                // j counts the entries written so far, so only the first gets "?".
                if (j == 0) {
                    query.append(new StringBuffer().append("?").append(parm).append("=").append(value).append("").toString());
                } else {
                    query.append(new StringBuffer().append("&").append(parm).append("=").append(value).append("").toString());
                }
                j++;
            }
        }

        // re-encode the query string bytes as ISO8859-1
        String url = 
            new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL()).append(new String(query.toString().getBytes("UTF-8"), "ISO8859-1")).toString();
	
        // clear the URL now in case there's another
        ctx.getGUIContext().setJSPForwardURL(null);

        // wipe out the buffer and forward to the page for display
        out.clear();
 // The query's UTF-8 bytes were reread as ISO8859-1, one char per byte (é becomes two chars),
 // before being appended to the forward URL; the URL was cleared in the context so the next
 // request in the session does not forward again, and the buffer was cleared so only the target
 // page's output is sent.
 pageContext.forward(url); 
        return;
    } 

 out.write("\n");
 out.write("\n");
 out.write("\n");
}

 // Written after both the fragment and the full-page output.
 out.write("\n\n<!--\nKEY TO FEEDBACK CSS CLASS NAMES:\n* infoRow: Informational neutral feedback (processing, or instructions, etc.)\n* successRow: Action successful feedback (save worked, or file loaded, etc.)\n* failureRow: Action in error feedback (upload failed, or did not save, etc.)\n* warningRow: Alert for user (conflicts encountered, etc.)\n-->\n\n\n\n");
} catch (Throwable t) {
	// Any buffered partial output is dropped before the container's page-exception handling takes
	// over.
	if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
} finally {
	// Runs on every path, including the early returns, and releases any tags on the stack and then
	// the page context.
	while (!_jspx_resourceInjectorStack.empty()) {
		((Tag) _jspx_resourceInjectorStack.pop()).release();
	}
	if (_jspxFactory != null) {
		_jspxFactory.releasePageContext(pageContext);
	}
}
}
}
