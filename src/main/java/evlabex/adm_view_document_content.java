/*
 * Sends a docstore document's content to the browser, chosen by the docstore_selected_path request
 * parameter. _jspService gets or creates the session's AustinContext and registers the page with
 * FuzaoThread. It then checks the document's own user-id permission list and the user's view
 * access to the document's object group. The file name's extension or the feed type picks the
 * output path: a script redirect to a copy in the company temp directory, an Excel attachment
 * streamed from a temp copy that is then deleted, or the content written straight to the page
 * writer. The database transaction is committed after the output is written, or after the refusal
 * message.
 */
package evlabex;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.DirectoriesEnum;
import com.ibm.ccd.common.enums.gen.DocAttrsEnum;
import com.ibm.ccd.common.enums.gen.FeedTypeEnum;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.AustinTokenizer;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FileUtils;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.Feed;
import com.ibm.ccd.docstore.interfaces.IDoc;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

/**
 * download file from docstore to user 
 * Binary file extensions: bmp, doc, eps, gif, jpg, jpeg, pdf, ppt, tif, tiff, zip
 */
public class adm_view_document_content extends HttpJspBase {

  /**
   * Passed to ctx.getPageURL when the page registers itself with FuzaoThread.
   */
  static int subMenu = ResourceList.PAGE_OBJ_ADM_VIEW_DOCUMENT_CONTENT;

  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/public_html/evlabex/adm_view_document_content.jsp#5 $";
  static final String cvsTagName = "$Name:  $";

/**
 * Builds the page context, resolves the session context, then runs the permission check and output
 * inside an inner try whose finally unregisters the thread.
 */
public void _jspService(HttpServletRequest request, HttpServletResponse response)
       throws IOException, ServletException {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;
  
  
    String selectedPath = null;


    try {
      // The second check inside the lock stops a second _jspx_init run when two requests reach
      // this point together.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=UTF-8");
      // Page context with a session, an 8192-byte output buffer and auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
        "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


AustinContext ctx = null;
// Locking the session keeps two requests of one session from each creating and storing a separate
// AustinContext.
synchronized (session) {
  ctx = (AustinContext)pageContext.getAttribute("ctx",PageContext.SESSION_SCOPE);
  if (ctx == null){
    try {                 
      // A ClassNotFoundException is rethrown as InstantiationException, and any other failure as
      // ServletException.
      ctx = (com.ibm.ccd.common.context.AustinContext)Beans.instantiate((page.getClass ()).getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
    } catch (ClassNotFoundException exc) {
      throw new InstantiationException (exc.getMessage());
    } catch (Exception exc) {
      throw new ServletException (" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
      }
    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
  }
}
      try { 
    // The result is discarded; the path is read again below through the FuzaoRequest wrapper.
    request.getParameter("docstore_selected_path");

    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

    // Get a request 
    FuzaoRequest myRequest = new FuzaoRequest(request);
    HttpServletRequest httpServletRequest = (HttpServletRequest)myRequest;

    // Get the file select_download
    selectedPath = httpServletRequest.getParameter("docstore_selected_path");
    // A missing parameter falls back to "/" before entities are unescaped.
    selectedPath = StringUtils.unescapeEntities(StringUtils.checkString(selectedPath, "/"));


    // Stays true when the document has no permission list or ctx.isAustin() is true, so only the
    // group access check below applies.
    boolean doAll = true;
    
    ctx.getDBContext().useTransaction();

    // Check to see if a permission is set for this doc
    IDoc doc = ctx.getDocStoreMgr().get(selectedPath);
    String permissionUserIds = doc.getAttribute(DocAttrsEnum.DOCUMENT_PERMISSION_ENUM);
    // With a list "12|40", user 40 matches the second token and may proceed, while user 7 leaves
    // doAll false and gets the no-permission message.
    if (permissionUserIds != null && !ctx.isAustin() && !"".equals(permissionUserIds)) {
      doAll = false;
      AustinTokenizer st1 = new AustinTokenizer(permissionUserIds, (char) 124);
      int ui = ctx.getSecurityContext().getUserId();
      // Stops at the first token equal to the user id.
      while (!doAll && st1.hasMoreTokens()) {
        if (Integer.toString(ui).equals(st1.nextToken())) {
          doAll = true;
        }
      }
    }

    int op = doc.getObjectGroupId();

    // Access needs both the document's own user list and DocStore view access on the document's
    // object group.
    boolean hasPerm = doAll && ctx.getSecurityContext().hasAccess(ObjectActionInfo.DocStore__view_files, op);
    if (hasPerm) {

      // Get the content type and charset
      String ct = StringUtils.checkString(doc.getAttribute(DocAttrsEnum.CONTENT_TYPE_ENUM.db), "-1");
      String ch = StringUtils.checkString(doc.getAttribute(DocAttrsEnum.CHARSET_ENUM.db), Const.CHARSET_VALUE);
      
                int companyId = ctx.getSecurityContext().getCompanyId();
                // A missing FEED_ID falls back to -1, leaving feedType empty so only the extension
                // decides the branch.
                int feedId = StringUtils.checkInt(doc.getAttribute("FEED_ID"), -1);
                String feedType = "";

                if (feedId != -1) {

                    feedType = StringUtils.checkString(Feed.getFeedTypeById(ctx, companyId, feedId), "");
                }
        
                
    // Upper-casing makes the extension test case-insensitive: "report.pdf" becomes "REPORT.PDF"
    // and matches ".PDF".
    String selectedFileName = StringUtils.getNameFromPath(doc.getPath()).toUpperCase();   
                 
      // binary file types and binary feeds are fetched through a temp web path
      if(    selectedFileName.endsWith(".BMP") 
          || selectedFileName.endsWith(".DOC")	
          || selectedFileName.endsWith(".EPS")
          || selectedFileName.endsWith(".GIF")
          || selectedFileName.endsWith(".JPEG") 
          || selectedFileName.endsWith(".JPG")
          || selectedFileName.endsWith(".PDF")	
          || selectedFileName.endsWith(".PPT")
          || selectedFileName.endsWith(".TIF")
          || selectedFileName.endsWith(".TIFF")
          || selectedFileName.endsWith(".ZIP")
          || feedType.equals(FeedTypeEnum.BINARY_FEED_ENUM.db)) {

            String baseTempDir;
            String stmp = selectedFileName.substring(selectedFileName.length() - 4);
            // The document is copied into the company temp directory under the escaped name, and
            // the same name on the web temp path lets the browser fetch that copy.
            baseTempDir = (FileUtils.getDirOffSupplierBase(ctx, companyId, DirectoriesEnum.TMP_DIR_ENUM.str));
            String apath = baseTempDir + com.ibm.ccd.common.util.StringUtils.escapeFileName(selectedFileName);
            ctx.getDocStoreMgr().download(doc, apath);
            String webpath = FileUtils.getWebDirOffSupplierBase(ctx, companyId, DirectoriesEnum.TMP_DIR_ENUM.str) + com.ibm.ccd.common.util.StringUtils.escapeFileName(selectedFileName);

            response.setContentType("text/html; charset=" +  ch);
            out.println(ctx.getMessage(ResourceList.DOCSTORE_INFO_FETCHING_THE_DOCUMENT).toString());
            // The page shows a fetching message and then redirects the browser by script to the
            // temp copy's web path.
            out.println("<script language=\"JavaScript\">\n" + 
                        "document.location.href = \"" + webpath + "\"\n" +
                        "</script>\n");

       } 

       // XLS files are sent as an Excel attachment and removed from the temp
       // directory afterwards.
       else if (selectedFileName.endsWith(".XLS")) {
           String baseTempDir = (FileUtils.getDirOffSupplierBase(ctx, companyId, DirectoriesEnum.TMP_DIR_ENUM.str));           
           String apath = baseTempDir + com.ibm.ccd.common.util.StringUtils.escapeFileName(selectedFileName);
           ctx.getDocStoreMgr().download(doc, apath);
           
           String webpath = FileUtils.getWebDirOffSupplierBase(ctx, companyId, DirectoriesEnum.TMP_DIR_ENUM.str) + com.ibm.ccd.common.util.StringUtils.escapeFileName(selectedFileName);
           
           File xls = new File(apath);
           // Drops any buffered page text, so none of it is sent ahead of the Excel bytes.
           out.clearBuffer();
           response.setContentType("application/vnd.ms-excel");
           response.setHeader("Content-Disposition", "attachment; filename" + "=\"" + com.ibm.ccd.common.util.StringUtils.escapeFileName(selectedFileName) + "\"");
           InputStream in = new FileInputStream(xls);
           ServletOutputStream os = response.getOutputStream();
           
            // Writing the Excel file to the servlet output stream
            int b = 256;
            try {
	            while (b >= 0) {
		           b = in.read();
		           if (b >= 0) os.write(b);
	            }
            } catch (IOException e) {
            	// A failed copy prints the stack trace and writes the retrieval error message
            	// through the page writer.
            	e.printStackTrace();
            	out.println(ctx.getMessage(
            			ResourceList.DOCSTORE_ERROR_ERROR_RETRIEVING_FILE)
            			.toString());
            } finally {
                // Runs even after a failed copy: flushes the output, closes the file and deletes
                // the temp copy.
                os.flush();
           		if (null != in) in.close();
                xls.delete();
                //unregister the thread in the finally block, so that it is done even when this exception occurs
                FuzaoThread.unregisterThread();
            }

        } else {
            // Set the Content Type
           if (ct.equals("-1")) {
             // Used when the document has no stored content type.
             ct = "text/plain";
           }
  
          // The name is the last path segment: "/feeds/out/a.csv" gives "a.csv"; a path without
          // "/" is used whole because lastIndexOf returns -1.
          response.setHeader("Content-Disposition", "filename=" + "\"" + selectedPath.substring(selectedPath.lastIndexOf("/") +
            1) + "\"");

          response.setContentType(ct + "; charset=" + ch);

      // Now Get the Document
          doc.getContent(out);

        }
        // The commit follows the output, so it still runs when the content was sent.
        ctx.getDBContext().commit();

    } else { // if hasPerm
      out.println(ctx.getMessage(ResourceList.DOCSTORE_INFO_DO_NOT_HAVE_PERMISSION_TO_VIEW_CONTENTS).toString());
      ctx.getDBContext().commit();
    }
    } catch (Throwable e) {
      // Any failure from the document lookup through the output is reported as a retrieval error
      // on the page instead of being passed to the page exception handler.
      e.printStackTrace();
      out.println(ctx.getMessage(
            ResourceList.DOCSTORE_ERROR_ERROR_RETRIEVING_FILE)
            .toString());
    } finally {
      // unregister the thread
      FuzaoThread.unregisterThread();      
    }
      out.write("\n");
    } catch (Throwable t) {
      // Clears buffered output before the page exception handler runs, so partial page text is not
      // sent with the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context on every path, including after handled exceptions.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
    /**
     * Static, so one flag covers every instance of this class.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
       }

}
