/*
 * Serves XML for an attribute group editor: the "doit" request parameter selects listing the specs
 * in a group, adding or deleting a posted selection, or listing the attributes of one spec, and
 * every answer is written inside an attributeGroupServer element. Add and delete parse the posted
 * attribute_selection XML, use its root type attribute to choose a static or dynamic selection
 * class, and hand that to AttrGroupDataGatherer inside one database transaction that is rolled
 * back unless the commit was reached. After an add, the first spec and attribute added are kept in
 * a FirstDataAdded object, printed, and passed to both listings so the returned pages contain
 * them. Both listings page the same way: count the rows, adjust the start, order, optionally jump
 * to the page holding a given id, then fetch one row range.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.IQuery;
import com.ibm.ccd.common.db.Int1DProcessor;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.SQLConstJava;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.util.XMLUtils;
import com.ibm.ccd.element.common.AttrGroupDataGatherer;
import com.ibm.ccd.element.common.AttributeSelection;
import com.ibm.ccd.element.common.SpecNodeId;
import com.ibm.ccd.element.common.StaticAttributeSelection;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;
import java.io.StringReader;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class attributeGroupServer extends HttpJspBase {

  static int subMenu = ResourceList.PAGE_OBJ_CATALOG_EXPLORER_SERVER;
  private static Logger logger = Logger.getLogger("jsp.catalogExplorerServer");

  // vvvvvvvvvvvvvvvvvvv  START OF ATTR GROUP DISPLAY vvvvvvvvvvvvvvvvvv
  private static void getAttrsForSpec(AustinContext ctx, HttpServletRequest request, JspWriter out, int spcId, int attrId)
      throws AustinException, IOException {

      // Writes one page of spec spcId's attributes in the group as a nodeList element; an attrId
      // other than -1 moves the page to the one that holds that attribute.
      String attrGroupId_s = request.getParameter("attr_group_id");
      int attrGroupId = Integer.parseInt(attrGroupId_s);
      int version = 999999999;
      String nodeStart_s = request.getParameter("node_start");
      int nodeStart = Integer.parseInt(nodeStart_s);
      int maxRes = Integer.parseInt(request.getParameter("node_max_res"));
      int count;
      IQuery q = ctx.getDBContext().newQuery( SQLConstJava.attributeGroupServerGetAttrsForSpecQuery(spcId,attrGroupId,version,"N") );

      // The count query returns an int array whose first element is the number of rows the base
      // query matches.
      count = ((int[])q.getCountQuery().execute(Int1DProcessor.inst()))[0];
      // A start equal to the row count steps back one page, e.g. count 40 and maxRes 20 turn start
      // 40 into 20.
      if( count != 0 && nodeStart == count) 	nodeStart -= maxRes;
      // The end is exclusive and capped at the count, e.g. start 20, maxRes 20, count 35 gives end
      // 35.
      int nodeEnd = Math.min(nodeStart + maxRes, count);

      // Ordering is applied before the row number and range queries so both see the same row
      // positions.
      if( count > 0 )  q = q.getOrderByQuery("noh_order", true);

      // The jump is only tried when the rows fill more than one page and a specific attribute was
      // asked for.
      if( count > maxRes && attrId != -1 ) {
          int rowNumberId = ((int[])q.getRowNumberQuery(new String[] { "nod_id" }, "nod_id="+attrId).execute(Int1DProcessor.inst()))[0];
          if( rowNumberId < nodeStart || rowNumberId >= nodeEnd ) {
            // Integer division snaps to the start of that row's page, e.g. row 47 with maxRes 20
            // gives start 40 and end min(60, count).
            nodeStart = (rowNumberId/maxRes)*maxRes;
            nodeEnd = Math.min(nodeStart + maxRes, count);
          }
      }

      // The list element is written even when count is 0, so the client always gets start, end and
      // count.
      out.println("<nodeList start=\"" + nodeStart + "\"  end=\"" + nodeEnd+ "\" count=\"" + count + "\">");

      if( count > 0 ) {
        // Each row holds the name in column 0, the id in column 1 and an include flag in column 2.
        String [][] result = (String [][])q.getRangeQuery( nodeStart, nodeEnd).execute();
    	// A node is marked dynamic unless its flag is "L"; only the name is HTML-escaped.
    	for(int i = 0; i < result.length; ++i)
    	    out.println("<node id=\"" +
    		    	result[i][1] +
    		    	"\" dynamic=\"" + !"L".equals(result[i][2]) +
    		    	"\">" +
    		    	StringUtils.escapeForHTML(result[i][0]) +
    		    	"</node>");
      }
      out.println("</nodeList>");
}

/**
 * Uses the spec_id request parameter and writes nothing at all when it is absent; -1 turns off the
 * page jump.
 */
private static void getAttrsForSpec(AustinContext ctx, HttpServletRequest request, JspWriter out) throws AustinException, IOException  {
        if (null != request.getParameter("spec_id")){
        int spcId = Integer.parseInt(request.getParameter("spec_id"));
        getAttrsForSpec(ctx, request, out, spcId, -1);
        }
}

  /**
   * Lists specs without moving the page to any particular spec.
   */
  private static void specList(AustinContext ctx, HttpServletRequest request, JspWriter out)
			  throws AustinException, IOException {
      specList(ctx, request, out, -1);
  }

  // a specId other than -1 moves the listed range to the page that holds that spec
  private static void specList(AustinContext ctx, HttpServletRequest request, JspWriter out, int specId)
			  throws AustinException, IOException {
      // These parameters must be integer strings; Integer.parseInt throws NumberFormatException
      // otherwise, which reaches the catch-all in _jspService.
      int attrGroupId = Integer.parseInt(request.getParameter("attr_group_id"));
      // Both halves of the union keep only rows where agn_version_id <= version and
      // agn_next_version_id >= version.
      int version = 999999999;
      String specStart_s = request.getParameter("spec_start");
      int specStart = Integer.parseInt(specStart_s);
      int maxRes = Integer.parseInt(request.getParameter("spec_max_res"));
      int count;

      // root is 1 for the specs included with 'R', 0 for the others
      IQuery q = ctx.getDBContext().newQuery( new StringBuffer()
        .append("select spc_name, spc_id, root from spc, ((select distinct agn_spec_id, 0 root from agn")
        .append(" where agn_version_id <= ").append(version)
        .append(" and agn_next_version_id >= ").append(version)
        .append(" and agn_attr_group_id = ").append(attrGroupId)
        .append(" and agn_included != '").append("R")
        .append("' and agn_included != '").append("N")
        .append("') union all (select distinct agn_spec_id, 1 root from agn")
        .append(" where agn_version_id <= ").append(version)
        .append(" and agn_next_version_id >= ").append(version)
        .append(" and agn_attr_group_id = ").append(attrGroupId)
        .append(" and agn_included = '").append("R")
        .append("')) ").append("AS DUMMY_ALIAS_01")
        .append(" where spc_id = agn_spec_id ")
        .toString());

      count = ((int[])q.getCountQuery().execute(Int1DProcessor.inst()))[0];
      // Same page adjustment as for attributes: a start equal to the count steps back by maxRes.
      if( count != 0 && specStart == count) 	specStart -= maxRes;
      int specEnd = Math.min(specStart + maxRes, count);

      // Sorting on upper(spc_name) makes the order ignore letter case.
      if( count > 0 )  q = q.getOrderByQuery("upper(spc_name)", true);

      if( count > maxRes && specId != -1 ) {
          // The row number of specId within the ordered query decides which page to jump to.
          int rowNumberId = ((int[])q.getRowNumberQuery(new String[] { "spc_id" }, "spc_id="+specId).execute(Int1DProcessor.inst()))[0];
          if( rowNumberId < specStart || rowNumberId >= specEnd ) {
            specStart = (rowNumberId/maxRes)*maxRes;
            specEnd = Math.min(specStart + maxRes, count);
          }
      }

      out.println("<specList start=\"" + specStart + "\"  end=\"" + specEnd+ "\" count=\"" + count + "\">");

      if( count > 0 ) {
        String [][] result = (String [][])q.getRangeQuery( specStart, specEnd).execute();
    	// A spec is marked dynamic only when its root column is "1", i.e. it came from the 'R'
    	// half of the union.
    	for(int i = 0; i < result.length; ++i)
    	    out.println("<spec id=\"" + result[i][1] + "\" dynamic=\"" + "1".equals(result[i][2]) + "\">" + StringUtils.escapeForHTML(result[i][0]) + "</spec>");
      }
      out.println("</specList>");
}

/**
 * Removes the posted spec and attribute selection from the group in a single transaction.
 */
private static void del(AustinContext ctx, HttpServletRequest request)
throws Exception
{
    int attrGroupId = Integer.parseInt(request.getParameter("attr_group_id"));
    String selection = request.getParameter("attribute_selection");
    // The selection is parsed before the transaction starts, so malformed XML leaves del before
    // anything needs rolling back.
    Document doc = XMLUtils.read(new StringReader(selection), false, false);
    //remove the selected specs and attributes from this attribute group
    boolean success = false;

    try {
          ctx.getDBContext().useTransaction();

        //determine if it's static or dynamic
        Node selectNode = doc.getDocumentElement();
        // Any type value other than "static" is handled as a dynamic AttributeSelection; both
        // classes are built from the raw string, not the parsed document.
        Node attrSelectType = XPathAPI.selectSingleNode(selectNode, "@type");
        //All delete should go through AttrGroupDataGatherer

        if(attrSelectType.getNodeValue().equals("static"))
        {
            StaticAttributeSelection attributeSelection = new StaticAttributeSelection(ctx, selection);
            AttrGroupDataGatherer dg = new AttrGroupDataGatherer(ctx);
            dg.remove(attrGroupId, attributeSelection);
        } else {
            AttributeSelection attributeSelection = new AttributeSelection(ctx, selection);
            AttrGroupDataGatherer dg = new AttrGroupDataGatherer(ctx);
            dg.remove(attrGroupId, attributeSelection);
        }
        // success is set only after commit, so the finally block rolls back on any exception
        // before this point.
        ctx.getDBContext().commit();
        success = true;
    }
    catch(AustinException e) {
        // AustinException is printed and swallowed, while other exceptions propagate to the caller
        // after the rollback.
        e.printStackTrace();
    }
    finally {
        if( !success ) ctx.getDBContext().rollback();
    }
}

/**
 * Adds the posted selection to the group and writes the first added spec and attribute ids into
 * nodeAdded.
 */
private static void add(AustinContext ctx, HttpServletRequest request, FirstDataAdded nodeAdded)
throws Exception
{
    int attrGroupId = Integer.parseInt(request.getParameter("attr_group_id"));
    String selection = request.getParameter("attribute_selection");
    Document doc = XMLUtils.read(new StringReader(selection), false, false);
    boolean success = false;

    try {
          ctx.getDBContext().useTransaction();

        Node selectNode = doc.getDocumentElement();
        Node attrSelectType = XPathAPI.selectSingleNode(selectNode, "@type");
        //All add should go through AttrGroupDataGatherer

        if(attrSelectType.getNodeValue().equals("static"))
        {
            StaticAttributeSelection attributeSelection = new StaticAttributeSelection(ctx, selection);
            AttrGroupDataGatherer dg = new AttrGroupDataGatherer(ctx);
            dg.add(attrGroupId, attributeSelection);
            // The static selection reports the first spec node it added, which gives both the spec
            // and the attribute id.
            SpecNodeId specAttrId = attributeSelection.getFirstSpecNodeAdded();
            nodeAdded.specId = specAttrId.getSpecId();
            nodeAdded.attrId = specAttrId.getNodeId();
        } else {
            AttributeSelection attributeSelection = new AttributeSelection(ctx, selection);
            // A spec-only selection sets just specId, and attrId keeps its initial -1.
            if (attributeSelection.isSpecOnly()){
                // add spec(s) only
                AttrGroupDataGatherer dg = new AttrGroupDataGatherer(ctx);
                nodeAdded.specId = dg.addDynamicSpecs(attrGroupId, attributeSelection);
            }
            else {
                AttrGroupDataGatherer dg = new AttrGroupDataGatherer(ctx);
                // The returned array holds the spec id at index 0 and the attribute id at index 1.
                int[] specNodeIds = dg.add(attrGroupId, attributeSelection);
                nodeAdded.specId = specNodeIds[0];
                nodeAdded.attrId = specNodeIds[1];
            }
        }
        ctx.getDBContext().commit();
        success = true;
    }
    catch(AustinException e) {
        e.printStackTrace();
    }
    finally {
        // On failure both ids go back to -1, so the listings that follow an add do not jump to any
        // row.
        if( !success ) {
            ctx.getDBContext().rollback();
            nodeAdded.specId = -1;
            nodeAdded.attrId = -1;
        }
    }
}

/**
 * Holds the ids of the first spec and attribute added, with -1 meaning none; toString renders them
 * as a selected element for the response.
 */
private class FirstDataAdded {
    int specId = -1;
    int attrId = -1;
    public String toString() {
		StringBuffer buf = new StringBuffer();
	  	buf.append("<selected>");
  		buf.append("<spec id=\"").append(specId).append("\" />\n");
  		buf.append("<node id=\"").append(attrId).append("\" />");
  		buf.append("</selected>");
	    return buf.toString();
	}
}
// ^^^^^^^^^^^^^^^^^^^ END OF ATTR GROUP DISPLAY ^^^^^^^^^^^^^^^^^^^^


  private static boolean _jspx_inited = false;

  /**
   * Empty, so the one-time initialisation below only sets the flag.
   */
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {}

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


    // Start default JSP initialization

    java.util.Stack _jspx_tags = new java.util.Stack();

    try {
      // The flag is checked again under the lock so _jspx_init runs only once when requests arrive
      // together.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This HTML content type is replaced by the XML type before any output is written.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The page context joins the session and uses an 8192-byte buffer with auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response, "" , true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // then process
      response.setContentType("text/xml;charset=UTF-8");

      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Acme Widgets\n- 5724-I68\n-\n- (C) Copyright Acme Widgets 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.\n- {COPYRIGHT-END} -->\n\n");
      out.write("\n");
  // Registers the current thread for this page; the finally block below unregisters it on every
  // path.
  FuzaoThread.registerJSP("AttributeGroupServer");
  HttpServletRequest tnSafeRequest = new FuzaoRequest(request);
  FirstDataAdded nodeAdded = new FirstDataAdded(); // keeps track of first spec and first attr added to the attr group
  // The root element is closed in the finally block, so it is closed even when a branch throws.
  out.println("<attributeGroupServer>");
  try {
  // get the context from the session
  AustinContext ctx = (AustinContext)tnSafeRequest.getSession().getAttribute("ctx");
  // The doit values are distinct, so at most one branch runs; an unknown value leaves only the
  // empty root element.
  String doit = StringUtils.checkString(tnSafeRequest.getParameter("doit"), "");
  if(doit != null){
  if (doit.equals("SPEC_LIST"))specList(ctx, tnSafeRequest, out);
  // ADD prints the selected ids and then lists specs and attributes paged to the new spec and
  // attribute; after a failed add the ids are -1, so nothing is jumped to.
  if (doit.equals("ADD")) {add(ctx, tnSafeRequest, nodeAdded); out.println(nodeAdded); specList(ctx, tnSafeRequest, out, nodeAdded.specId); getAttrsForSpec(ctx, tnSafeRequest, out, nodeAdded.specId, nodeAdded.attrId);}
  // After a delete, both listings are rebuilt from the request's own page parameters and spec_id.
  if (doit.equals("DEL")) {del(ctx, tnSafeRequest); specList(ctx, tnSafeRequest, out); getAttrsForSpec(ctx, tnSafeRequest, out);}
  if (doit.equals("GET_ATTRS_FOR_SPEC")) {getAttrsForSpec(ctx, tnSafeRequest, out);}
  }
	} catch (Throwable t) {
		// Any error in a branch is printed, and whatever was already written stays in the
		// response.
		t.printStackTrace();
	}
	finally {
		// we always try to unregister this thread
		FuzaoThread.unregisterThread();
		out.println("</attributeGroupServer>");
	}

      out.write("\n\n");
      out.write("\n");
  } catch (Throwable t) {
    // An error outside the inner handler discards the buffered output before the page context
    // handles the exception.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    while (!_jspx_tags.empty()) {
      ((Tag) _jspx_tags.pop()).release();
    }
    // The page context is released on every path, including after errors.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}
}
