/*
 * Answers browser requests about specs and their node trees by writing an XML document with a
 * specExplorerServer root element. _jspService sets up the page context, takes the user's context
 * from the session attribute "ctx", picks an operation from the "doit" parameter and runs one
 * branch of a switch. Read-only branches build query text, run it through the context's database
 * connection and turn each row into an element; branches that change data load a mutable spec,
 * change it in memory, save it with toDB and report a localized message. A failure inside the
 * switch is written as an error element; a finally block closes the root element and unregisters
 * the thread.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.IQuery;
import com.ibm.ccd.common.db.Int1DProcessor;
import com.ibm.ccd.common.db.String1DProcessor;
import com.ibm.ccd.common.db.String2DProcessor;
import com.ibm.ccd.common.enums.gen.BasicTypeEnum;
import com.ibm.ccd.common.enums.gen.CommonAttributesEnum;
import com.ibm.ccd.common.enums.gen.NodeTypeEnum;
import com.ibm.ccd.common.enums.gen.SpecExplorerServerEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.SQLConstJava;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.element.interfaces.IMutableNode;
import com.ibm.ccd.element.interfaces.IMutableSpec;
import com.ibm.ccd.element.interfaces.INode;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * Servlet page class whose container calls _jspService once per request; per-request data lives in
 * locals, so the static fields below are the only state shared between requests.
 */
public class specExplorerServer extends HttpJspBase  {

	static int subMenu = ResourceList.PAGE_OBJ_CATALOG_EXPLORER_SERVER;

    public specExplorerServer( ) { }

	private static Logger logger = Logger.getLogger("jsp.catalogExplorerServer");
    
    /**
     * Shared by all requests to this class; the double-checked block in _jspService reads it so
     * that _jspx_init runs once.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has an empty body, so the one-time init block in _jspService only sets the flag.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Serves mode 2. It builds a query from the nodeId and nodeStr parameters through the
     * SQLConstJava helper and writes a results element with one node element per row, carrying the
     * id, the type and the last segment of the node path. Each row must have at least three
     * columns. An empty result still writes an empty results element.
     */
    private static void dynamicSelectionBrowseNode (AustinContext context,
                                                    JspWriter out,
                                                    HttpServletRequest request)
        throws AustinException, IOException
    {
        String parentNodeIdStr = request.getParameter("specId");
        String catalogNodeIdStr = request.getParameter("nodeId");
        String parentNodePath = request.getParameter("nodeStr");
        String[] allLocales = request.getParameterValues("locales");

        // The query text is built from the raw parameter strings; this method does not check them
        // first.
        String query = SQLConstJava.specExplorerServerDynamicSelectionBrowseNodeQuery((String) catalogNodeIdStr,(String) parentNodePath);

        IQuery iquery = context.getDBContext().newQuery(query);
        // Each row is read as path, id, type, in that order, so the helper's select list must keep
        // these column positions.
        String[][] paths = (String[][]) iquery.execute(String2DProcessor.inst());

        out.println("<results>");
        for (int i = 0; i < paths.length; 
            i++) {
            String nodePath = paths[i][0];
            String nodeId = paths[i][1];
            String nodeType = paths[i][2];
            // 47 is the code point of '/', so only the text after the last slash is kept. For
            // example, "Root/Group/Leaf" gives index 10 and the name "Leaf". lastIndexOf returns
            // -1 when there is no slash, and then the whole path is kept.
            int index = nodePath.lastIndexOf(47);
            if (index != -1) nodePath = nodePath.substring(index + 1);
            out.println("<node id=\"" + nodeId + "\" type=\"" + nodeType + "\">" + nodePath + "</node>");
        }
        out.println("</results>");
    }
    /**
     * Per-request entry point. The outer try sets up and releases the page context and passes
     * unexpected errors to handlePageException. The inner try at 124 runs the chosen operation and
     * turns its failures into an error element inside the XML root.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        specExplorerServer  page = this;
        // Tags pushed onto this stack are released in the outer finally block, even when the
        // request fails.
        Stack tagStack = new Stack();

        javax.servlet.http.HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        JspWriter out = null;

        try {
            // Double-checked so that concurrent first requests do not all run _jspx_init; only the
            // thread that finds the flag still false inside the lock runs it.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                } 
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments are an empty error page URL, a session that is required, an 8192-byte
            // output buffer and auto-flush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            // Replaces the text/html type set above. The change takes effect because nothing has
            // been written to the buffer yet, so the headers have not been sent.
            response.setContentType("text/xml;charset=UTF-8");
            // The XML declaration has to be the first output of the response, so it is written
            // before any other element.
            out.write( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n" );
            out.write( "\n" );
            // Paired with FuzaoThread.unregisterThread in the inner finally block, which runs
            // whether the operation succeeds or fails.
            FuzaoThread.registerJSP ("SpecExplorerServer");

            // From here on, every getParameter call in this method and in
            // dynamicSelectionBrowseNode goes through the wrapped request.
            request = new FuzaoRequest(request);

            //get context
            javax.servlet.http.HttpSession requestSession = request.getSession();
            // The session must hold the context under "ctx". Every branch, and the error message
            // in the catch block, calls through it.
            AustinContext cnxt = (AustinContext)requestSession.getAttribute("ctx");

			// Opened here and closed in the inner finally block, so success and error output both
			// sit inside this one root element.
			out.println ("<specExplorerServer>");
			//get the mode
			try {
				// A missing "doit" parameter is passed on as an empty string. When the method
				// returns null, the switch is skipped and the root element stays empty.
				SpecExplorerServerEnum mode = SpecExplorerServerEnum.getEnumFromDbName(StringUtils.checkString(request.getParameter("doit"),""));			
				// Checked once per request and repeated on every spec element that the search
				// branch writes.
				boolean modifyAccess = cnxt.getSecurityContext().hasAccess(ObjectActionInfo.Spec__modify_spec);				
				if (mode != null){
					// A mode number with no case below writes nothing inside the root element.
					// Variables declared in one case belong to the whole switch block, and later
					// cases reuse iquery, rows and max.
					switch (mode.num) {
						case 0: // search specs and nodes
						
							String searchSpecString = request.getParameter("specSearchStr");					
							String searchNodeString = request.getParameter("nodeSearchStr");					
							// Both parameters must parse as integers. If either is missing or not
							// numeric, parseInt throws, and the catch at 495 writes the error
							// element. For example, start 20 and maxResults 10 give endCount 30.
							int startCount = Integer.parseInt(request.getParameter("start"));
							int endCount = startCount + Integer.parseInt(request.getParameter("maxResults"));
							int max;
	
							//get specs that matches search string			
							if (searchSpecString != null) {
							
								// Both searches run only when specSearchStr is present; if it is
								// absent, this case writes nothing.
								String searchQueryBase;	
								String searchNodeStringUpper = "";
								
								// An optional extra condition that keeps only specs having at
								// least one node whose name matches nodeSearchStr.
								if (searchNodeString != null && !searchNodeString.equals(""))
									searchNodeStringUpper = " and exists (select 1 from nod where upper(nod_name) like '" + StringUtils.escapeSqlSearch(searchNodeString) + "' and nod_next_version_id = 999999999 and nod_spec_id = spc_id)"; 	
								
								//get total number of specs
								searchQueryBase = "select spc_name, spc_id, nod_id from spc, nod where upper(spc_name) like '" + StringUtils.escapeSqlSearch(searchSpecString) + "' and nod_spec_id = spc_id and nod_type = 'ROOTNODE' and nod_next_version_id = 999999999" + searchNodeStringUpper;
								IQuery iqueryCount = cnxt.getDBContext().newQuery(searchQueryBase);
								// The count comes from a count query derived from the base query,
								// and its single value is taken from index 0.
								int totalCount = ((int[]) iqueryCount.getCountQuery().execute(Int1DProcessor.inst()))[0];
								// Clamps the window to the total. For example, start 20,
								// maxResults 10 and 25 matches give end 25 rather than 30.
								max = Math.min(endCount,totalCount);
								
								out.println ("<specs " + "start=\"" + startCount + "\"  end=\"" + max + "\" count=\"" + totalCount + "\">");
								
								if (totalCount > 0) {
									// Orders by column 0, the spec name, ascending, then limits
									// the rows to the start..max window used in the count
									// attributes.
									IQuery iquery = iqueryCount.getOrderByQuery(0, true).getRangeQuery(startCount, max);
									String[][] searchSpecs = (String[][]) iquery.execute(String2DProcessor.inst());
									
									String currentSpec,currentSpecId,currentRootNodeId;
									for (int i = 0; i < searchSpecs.length; 
										i++) {
										currentSpec = searchSpecs[i][0];
										currentSpecId = searchSpecs[i][1];
										currentRootNodeId = searchSpecs[i][2];																			
										// Spec names are HTML-escaped. The ids come straight from
										// the database columns.
										out.println ("<spec id=\"" + currentSpecId + "\" " + "rootNodeId=\"" +  currentRootNodeId + "\" name=\"" + StringUtils.escapeForHTML(currentSpec) + "\">");		
										out.println ("<security>");										
										// Every spec gets the same modify_spec flag, because the
										// check at 126 is not made per spec.
										out.println ("<privilege name=\"modify_spec\" access=\"" + modifyAccess + "\"/>");
										out.println ("</security>");										
										out.println ("</spec>");
									}
								}
								out.println ("</specs>");
								
								//get nodes
								searchQueryBase = "select nod_id, nod_name, spc_name, spc_id " +
												  "from nod, spc, noa " +	
												  "where upper(nod_name) like '" + StringUtils.escapeSqlSearch(searchNodeString) + "' " +
												  "and nod_next_version_id = 999999999 " +
												  "and nod_spec_id = spc_id " +
												  "and upper(spc_name) like '" + StringUtils.escapeSqlSearch(searchSpecString) + "' " +
												  "and noa_next_version_id = 999999999 " +
												  "and noa_node_id = nod_id " +	
												  "and noa_name = 'TYPE' " +
												  "and noa_value != 'GROUPING'";
								
								// Absent or non-integer values become -1, and -1 means the filter
								// is not applied.
								int init_searchNodeSpecIdInt = StringUtils.checkInt(request.getParameter("specId"),-1);
								int init_searchNodeIdInt = Checks.checkNodeId(request.getParameter("nodeId"));
								
								//filter by specId
								if (init_searchNodeSpecIdInt != -1)
									searchQueryBase = searchQueryBase + " and spc_id = " + init_searchNodeSpecIdInt;	
								
								//filter by nodeId
								if (init_searchNodeIdInt != -1)
									searchQueryBase = SQLConstJava.specExplorerServerSearchQuery(init_searchNodeSpecIdInt,init_searchNodeIdInt);	
								
								// The node search uses the same start and maxResults window as the
								// spec search, counted against its own total.
								iqueryCount = cnxt.getDBContext().newQuery(searchQueryBase);
								totalCount = ((int[]) iqueryCount.getCountQuery().execute(Int1DProcessor.inst()))[0];
								max = Math.min(endCount,totalCount);
								
								// previousSpecName starts as null, so the first row always opens a
								// spec element.
								String searchNodeId,searchNodeName,specName,specId,previousSpecName = null;
								
								out.println ("<nodes " + "start=\"" + startCount + "\"  end=\"" + max + "\" count=\"" + totalCount + "\">");
								if (totalCount > 0) {
									// Orders by column 2, the spec name, so that rows of one spec
									// are adjacent. The grouping loop below depends on this order
									// to open each spec element only once.
									IQuery iquery = iqueryCount.getOrderByQuery(2, true).getRangeQuery(startCount, max);
									String[][] searchNodes = (String[][]) iquery.execute(String2DProcessor.inst());
									
									
									for (int i = 0; i < searchNodes.length; 
										i++) {
										searchNodeId = searchNodes[i][0];
										searchNodeName = searchNodes[i][1];
										specName = searchNodes[i][2];
										specId = searchNodes[i][3];
										// A new spec element opens whenever the spec name changes.
										// For example, rows for specs A, A, B write a spec A
										// element with two nodes, close it, then a spec B element
										// with one node.
										if (!specName.equals(previousSpecName)) {
											if (previousSpecName != null ) {
												out.println ("</spec>");
											}
											previousSpecName = specName;
											out.println ("<spec name=\"" + StringUtils.escapeForHTML(specName) + "\">");											
										}
	
										out.println ("<node id=\"" + searchNodeId + "\" specId=\"" + specId + "\">" + StringUtils.escapeForHTML(searchNodeName) + "</node>");								
									}
									
									// Closes the last open spec group; when there are no rows, no
									// spec element was opened and none is closed.
									if (searchNodes.length > 0)			
										out.println ("</spec>");								
								}			
								
								out.println ("</nodes>");
							}		
							break;			
						case 1: // child nodes of a node

							// A missing or non-integer specId becomes the string "-1", so the
							// value placed into the queries is always an integer.
							String parentNodeIdStr = String.valueOf(StringUtils.checkInt(request.getParameter("specId"), -1));
							String catalogNodeIdStr = request.getParameter("nodeId");
							String rootNodeIdStr = null;
							// A missing nodeId makes equals throw on null, and the catch block
							// reports the error element. The literal "rootNode" means the caller
							// wants the children of the spec's root node.
							if (catalogNodeIdStr.equals("rootNode")) {
								String rootNodeQuery = "select nod_id from nod where nod_spec_id = " + 
												  parentNodeIdStr + 
												  " and nod_next_version_id = " + 
												  999999999 +
												  " and nod_type = '" +
												  NodeTypeEnum.ROOTNODE_ENUM.db + "'";
								// Takes the first row as the root node id. If no row comes back,
								// indexing [0] throws, and an error element is written.
								catalogNodeIdStr = ((String [])cnxt.getDBContext().newQuery(rootNodeQuery).execute(String1DProcessor.inst()))[0];
								String primaryKeyQuery = "select spa_value from spa where spa_spec_id = " + 
												  parentNodeIdStr +
												  " and spa_next_version_id = " + 
												  999999999 +
												  " and spa_name = '" +
												  CommonAttributesEnum.PRIMARY_KEY_ENUM.db + "'";
								// Reads the spec's primary-key attribute value. It is only looked
								// up when the caller asks for the root node's children, so pkNode
								// is only marked in that case.
								String[] names = (String[]) cnxt.getDBContext().newQuery(primaryKeyQuery).execute(String1DProcessor.inst());
								if (names != null && names.length > 0)
									rootNodeIdStr = names[0];
							}
							else
								catalogNodeIdStr = String.valueOf(StringUtils.checkInt(catalogNodeIdStr, -1));
							
							// Selects the name, id, spec id, TYPE attribute value and localized
							// flag of each current child. The rows are ordered by noh_order, the
							// stored sibling order.
							String query = "SELECT nod_name, nod_id, nod_spec_id, noa_type.noa_value, noa_localized.noa_value" +
											  SQLConstJava.attributeSelectionGetNodesQueryStrGetFromSubClause(null,
													  null,
													  false,
													  true) +
											  " WHERE " +
											  "noh_spec_id = " + parentNodeIdStr +
											  "   AND nod_spec_id = noh_spec_id " +
											  "   AND noa_type.noa_spec_id = noh_spec_id " +
											  "   AND noh_parent_node_id = " + catalogNodeIdStr + 
											  "   AND noh_next_version_id = 999999999" +
											  "   AND nod_id = noh_child_node_id" +
											  "   AND nod_next_version_id = 999999999" +
											  "   AND noa_type.noa_node_id = nod_id" +
											  "   AND noa_type.noa_next_version_id = 999999999" +
											  "   AND noa_type.noa_name ='TYPE'" +
											  SQLConstJava.attributeSelectionGetNodesQueryStrGetWhereClauseJoins1() +
											  " ORDER BY noh_order ";
											  
							IQuery iquery = cnxt.getDBContext().newQuery(query);
							String[][] paths = (String[][]) iquery.execute(String2DProcessor.inst());
	
							out.println("<results>");
							for (int i = 0; i < paths.length; 
								i++) {
								String path = paths[i][0];
								String id = paths[i][1];
								String specId = paths[i][2];
								String type = null;
								// GROUPING wins over the localized flag. Other children are
								// LOCALIZED when the fifth column is exactly "yes", and LEAF
								// otherwise.
								if (BasicTypeEnum.GROUPING_ENUM.db.equals(paths[i][3])) {
									type = "GROUPING";
								}								 
								else if ("yes".equals(paths[i][4]))
									type = "LOCALIZED" ;
								else
									type = "LEAF";
									
								int index = path.lastIndexOf(47);
								if (index != -1) path = path.substring(index + 1);
								out.print("<node id=\"" + id + "\" specId=\"" + specId + "\" type=\"" + type + "\"");
								// The child whose id equals the primary-key value is flagged;
								// rootNodeIdStr stays null outside the rootNode case, so no child
								// matches then.
								if (id.equals(rootNodeIdStr))
									out.print(" pkNode=\"true\"");
								out.println(">" + StringUtils.escapeForHTML(path) + "</node>");
								
							}
							out.println("</results>");
						
							break;	
						case 2: // dynamic selection browsing
							dynamicSelectionBrowseNode(cnxt, out, request);
							break;
						case 5: // company locales
				
							out.println("<results>");
							// Each company locale is written with its display name in the user's
							// own locale and its toString form as the value, for example "en_US".
							for (Iterator iter = cnxt.getSecurityContext().getCompanyLocales().iterator(); iter.hasNext();) {
								Locale loc = (Locale)iter.next();
								out.println("<locale name=\""+loc.getDisplayName(cnxt.getLocaleContext().getLocale())+"\" value=\""+loc+"\"/>");		
							}																		
							out.println("</results>");
							break;	
						case 6: // commit
							// Commits the context's database connection and writes no element; the
							// caller only sees the empty root or an error.
							cnxt.getDBContext().commit();		
							break;	
						case 8: // delete node
							String result = null;
							String specIdParam = request.getParameter("specId");
							String nodeIdParam = request.getParameter("nodeId");
	
							// Both ids go through the Checks helpers before they are used to load
							// the spec and the node.
							int specId = Checks.checkSpecId(specIdParam);
							int id = Checks.checkNodeId(nodeIdParam);
							
							IMutableSpec mutableSpec = cnxt.getCatalogMgr().getMutableSpecById(specId);
							// If the id matches no node, node.getPath throws, and the error
							// element is written instead of a result.
							INode node = mutableSpec.getINode(id);
	
							mutableSpec.removeNode(node.getPath());				
							// Saves the in-memory removal. A positive change count is reported as
							// success; zero or less is reported with the "could not delete"
							// message.
							int nrOfChanges = mutableSpec.toDB(2);
							if (nrOfChanges > 0)
								result = cnxt.getMessage(ResourceList.CATEGORY_INFO_NODE_DELETED_SUCCESSFULLY,new Object[] {node.getName()}).toString();
							else
								result =  cnxt.getMessage(ResourceList.CATEGORY_INFO_NODE_COULD_NOT_DELETED,new Object[] {node.getName()}).toString();
							out.println ("<result>" + result + "</result>");
							break;
						case 9: // move node up
	 						String specIdStr = request.getParameter("specId");
							String specNodeIdStr = request.getParameter("nodeId");
							
							int specIdInt = Checks.checkSpecId(specIdStr);
							int specNodeIdInt = Checks.checkNodeId(specNodeIdStr);
							
							IMutableSpec mutableSpecMoveUp = cnxt.getCatalogMgr().getMutableSpecById(specIdInt);
							// The cast to IMutableNode throws if the node does not support it, and
							// the catch at 495 reports that as the error element.
							IMutableNode nodeMoveUp = (IMutableNode)mutableSpecMoveUp.getINode(specNodeIdInt);
							// Changes only the in-memory spec. The toDB call below saves it, and
							// its change count decides which message is sent.
							nodeMoveUp.moveUp();										    	 
		    	 				    	 
							String moveUpResult = null;
	
		    	 			int saveResult = mutableSpecMoveUp.toDB(2);
		    	 			if (saveResult>0)
		    	 				moveUpResult = cnxt.getMessage(ResourceList.CATEGORY_INFO_NODE_MOVED_UP, new Object[] {nodeMoveUp.getName()}).toString();
		    	 			else
		    	 				moveUpResult = cnxt.getMessage(ResourceList.CATEGORY_INFO_NODE_COULD_NOT_MOVED_UP, new Object[] {nodeMoveUp.getName()}).toString();
							
							out.println ("<result>" + moveUpResult + "</result>");				    	 					    	 			
							break;
						case 10: // move node down
	 						String specIdStrMoveDown = request.getParameter("specId");
							String specNodeIdStrMoveDown = request.getParameter("nodeId");
							
							int specIdIntMoveDown = Checks.checkSpecId(specIdStrMoveDown);
							int specNodeIdIntMoveDown = Checks.checkNodeId(specNodeIdStrMoveDown);
							
							IMutableSpec mutableSpecMoveDown = cnxt.getCatalogMgr().getMutableSpecById(specIdIntMoveDown);
							IMutableNode nodeMoveDown = (IMutableNode)mutableSpecMoveDown.getINode(specNodeIdIntMoveDown);
							// As with move up, the new order only reaches the database through the
							// toDB call on the next step.
							nodeMoveDown.moveDown();
		    	 				    	 
		    	 			int saveResultMoveDown = mutableSpecMoveDown.toDB(2);
		    	 			String moveDownResult = null;
		    	 			if (saveResultMoveDown > 0)
		    	 				moveDownResult = cnxt.getMessage(ResourceList.CATEGORY_INFO_NODE_MOVED_DOWN,new Object[] {nodeMoveDown.getName()}).toString();
		    	 			else
		    	 				moveDownResult = cnxt.getMessage(ResourceList.CATEGORY_INFO_NODE_COULD_NOT_MOVED_DOWN,new Object[] {nodeMoveDown.getName()}).toString();
								    	 						    	 			
							out.println ("<result>" + moveDownResult + "</result>");				    	 					    	 			
							break;	
						case 11: // move node before another node
							String specIdStrToMove = request.getParameter("specId");
							String nodeIdStrToMove = request.getParameter("nodeId");
							String nodeIdStrToInsertBefore = request.getParameter("insertBeforeNodeId");
							
							int specIdIntToMove = Checks.checkSpecId(specIdStrToMove);
							int nodeIdIntToMove = Checks.checkNodeId(nodeIdStrToMove);
							int nodeIdIntToInsertBefore = Checks.checkNodeId(nodeIdStrToInsertBefore);
							
							IMutableSpec mutableSpecMove = cnxt.getCatalogMgr().getMutableSpecById(specIdIntToMove);
							IMutableNode nodeToMove = (IMutableNode)mutableSpecMove.getINode(nodeIdIntToMove);
							// Both nodes are looked up in the same spec, so a node can only be
							// moved before a sibling position in that spec.
							IMutableNode nodeInsertBefore = (IMutableNode)mutableSpecMove.getINode(nodeIdIntToInsertBefore);
							nodeToMove.moveBefore(nodeInsertBefore);
							// A positive change count gives the "inserted before" message naming
							// both nodes; otherwise the failure message names both nodes.
							int saveResultInsertBefore = mutableSpecMove.toDB(2);
		    	 			String insertBeforeResult = null;
		    	 			if (saveResultInsertBefore > 0)
		    	 				insertBeforeResult = cnxt.getMessage(ResourceList.CATEGORY_INFO_NODE_INSERTED_BEFORE_NODE,new Object[] {nodeToMove.getName(),nodeInsertBefore.getName()}).toString();		    	 				
		    	 			else
		    	 				insertBeforeResult = cnxt.getMessage(ResourceList.CATEGORY_INFO_NODE_COULD_NOT_INSERTED_BEFORE,new Object[] {nodeToMove.getName(),nodeInsertBefore.getName()}).toString();		    	 		

		    	 			out.println ("<result>" + insertBeforeResult + "</result>");				    	 					    	 			
						
							break;	
								
						case 4: // child nodes with their attribute group membership
							// Absent or non-integer ids become -1, which matches no rows.
							int init_searchNodeSpecIdInt = StringUtils.checkInt(request.getParameter("specId"),-1);
							int init_searchNodeIdInt = StringUtils.checkInt(request.getParameter("nodeId"),-1);
							
							// String.valueOf turns a missing parameter into the text "null".
							// Single quotes are doubled so that the name stays one quoted literal.
							String group_name = String.valueOf(request.getParameter("group_name")).replace("'", "''");
							// Defaults to true when the parameter is absent. In that case only the
							// children in the group are returned, each with a constant 1.
							// Otherwise every child is returned with a count of its memberships in
							// the group.
							if (StringUtils.checkBoolean(request.getParameter("show_populated"),true)){
								iquery = cnxt.getDBContext().newQuery(
																	" select nod_name, nod_id, noa_value, 1" +
																	" from noh,nod,noa,agr, agd" + 
                                                                    " where noh_spec_id = " + init_searchNodeSpecIdInt + 
                                                                    " and noh_parent_node_id = " + init_searchNodeIdInt +  
                                                                    " and noh_next_version_id = 999999999" + 
                                                                    " and nod_id = noh_child_node_id and nod_next_version_id = 999999999" +
                                                                    " and noa_node_id = nod_id and noa_next_version_id = 999999999"
                                                                    + " and noa_name ='TYPE'"
                                                                    + " and agr_attr_group_id = agd_attr_group_id"
                                                                    + " and agr_attr_group_name = '" + group_name + "'"
                                                                    + " and agd_node_id = nod_id"
                                                                    + " and agd_spec_id = " + init_searchNodeSpecIdInt);	
							}
							else
								iquery = cnxt.getDBContext().newQuery(
																	"select nod_name, nod_id, noa_value," + 
																    " (select count(1) from agr, agd" + 
                                                                    " where agd_spec_id  = " + init_searchNodeSpecIdInt + 
                                                                    " and agd_node_id = nod_id" + 
                                                                    " and agr_attr_group_name = '" + group_name + "'" + 
                                                                    " and agd_attr_group_id = agr_attr_group_id)" + 
                                                                    "  from noh, nod, noa where noh_spec_id = " + init_searchNodeSpecIdInt + 
                                                                    " and noh_parent_node_id = " + init_searchNodeIdInt +  
                                                                    " and noh_next_version_id = 999999999" + 
                                                                    " and nod_id = noh_child_node_id and nod_next_version_id = 999999999" +
                                                                    " and noa_node_id = nod_id and noa_next_version_id = 999999999"
                                                                    + " and noa_name ='TYPE'"
                                                                    );                                                                                                                                         	
							
							// Each row has four columns: name, id, TYPE value and the membership
							// value.
							String[][] rows = (String[][]) iquery.execute(String2DProcessor.inst());

							String nodeName,nodeId,type,checked;
							boolean bChecked;
							
							out.println("<results>");
							for (int i = 0; i < rows.length; 
								i++) {
								nodeName = rows[i][0];
								nodeId = rows[i][1];
								type = rows[i][2];
								checked = rows[i][3];
								// Only the exact text "1" marks a node as selected, so a count of
								// 0 or of 2 or more is written as false.
								bChecked = checked.equals("1"); 
								
								// Keeps the text after the last '/', as in the other listings.
								int index = nodeName.lastIndexOf(47);
								if (index != -1) nodeName = nodeName.substring(index + 1);
								out.println("<node id=\"" + nodeId + "\" type=\"" + type + "\" selected=\"" + bChecked + "\">" + StringUtils.escapeForHTML(nodeName) + "</node>");
							}
							out.println("</results>");	
							break;
						case 3: // specs using an attribute group
							// Paging works as in the search case. Missing or non-numeric values
							// throw, and the catch writes the error element.
							int start = Integer.parseInt(request.getParameter("start"));
							int end = start + Integer.parseInt(request.getParameter("maxResults"));
						
							String groupName = String.valueOf(request.getParameter("group_name")).replace("'", "''");
							// Lists, without duplicates, the root node of every spec that has
							// nodes in the named attribute group.
							iquery = cnxt.getDBContext().newQuery("select distinct nod_name, nod_spec_id, nod_id from agr, agd, nod where agr_attr_group_id = agd_attr_group_id " +
																			  "and agr_attr_group_name = '" + groupName + "' " +
																			  "and nod_spec_id = agd_spec_id " +
																			  "and nod_next_version_id = 999999999 " +
																			  "and nod_type = 'ROOTNODE'");					
							int count = ((int[]) iquery.getCountQuery().execute(Int1DProcessor.inst()))[0];
							// Reuses the max variable declared in the search case; it is assigned
							// here before it is read.
							max = Math.min(end, count);							
							out.println("<results "+"start=\"" +start + "\"  end=\"" + max + "\" count=\"" + count + "\">");
							
							if (count > 0) {
			
								// Orders by column 0, the root node name, before applying the
								// start..max window.
								iquery = iquery.getOrderByQuery(0, true).getRangeQuery(start, max);					
							
								rows = (String[][]) iquery.execute(String2DProcessor.inst());
			
								
								for (int i = 0; i < rows.length; 
									i++) {
									nodeName = rows[i][0];
									String groupSpecId = rows[i][1];
									nodeId = rows[i][2];												
									out.println("<spec id=\"" + groupSpecId + "\" rootNodeId=\"" + nodeId + "\">" + StringUtils.escapeForHTML(nodeName) + "</spec>" );
								}
							}
							out.println("</results>");	
							break;
					}
				}										
				}
				catch (Throwable t) {
					// Replaces the output of the failed operation with one localized error
					// element. The stack trace goes to the standard error stream, not to the
					// response.
					out.println("<error>" + cnxt.getMessage(ResourceList.CATEGORY_ERROR_UNABLE_TO_RETRIEVE_DATA).toString() + "</error>");						
					t.printStackTrace();
				}
				finally {		
					// Runs after both success and failure, undoing the registration at 114 and
					// closing the root element opened at 122.
					FuzaoThread.unregisterThread();
					out.println("</specExplorerServer>");				
				}		

            out.write( "\n\n" );
            out.write( "\n" );
        } catch (Throwable t) {
            // Buffered output that has not been flushed is discarded before handlePageException
            // takes over the response.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Releases any tags still on the stack, so they are released even when an exception
            // skips the normal path.
            while (!tagStack.empty()) {
                ((Tag) tagStack.pop()).release();
            }
            // Gives the page context back to the factory. This is skipped only when the failure
            // happened before getDefaultFactory returned.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
