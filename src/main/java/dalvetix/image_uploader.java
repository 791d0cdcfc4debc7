/*
 * Renders an image upload popup and, when posted with doit=upload, stores an image that is either
 * downloaded from an http, https or ftp URL or received as a multipart file part, moving it from
 * tmp_dir into a sub-directory of the company's supplier base. The single _jspService method gets
 * or creates the session's AustinContext and sends users who are not logged in, or who lack
 * access, to the login or no-privilege page. It then reads the parameters from the plain request,
 * falling back to the MultipartRequest, shows the outcome and redraws the form. Its JavaScript
 * buttons pass the last file name to the opener window. A finally block closes the performance log
 * and commits or rolls back the DB context, and any JSP forward left on the GUI context is
 * followed last.
 */
package dalvetix;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.FileUtils;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.MultipartRequest;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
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

/*
    Image upload popup.

    Parameters (plain or multipart/form-data):

    doit: upload
    upload_type: file or url
    url: the URL of the image (for upload_type url)
    file: the local file (for upload_type file)
    subdir: sub-directory under the supplier base directory
    file_type: type of the uploaded file
    form_element_handle: element of the opener window that receives the uploaded file name
*/

public class image_uploader extends HttpJspBase {

    /**
     * Page identifier used for the page URL, the "__view" access check, the Austin-only flag, the
     * current submenu and the form's post-back action.
     */
    static int subMenu = ResourceList.PAGE_OBJ_IMAGE_UPLOADER;
    static final String cvsHeader="$Header: //depot/dev/release/5_3_2/main/public_html/dalvetix/image_uploader.jsp#1 $";
    static final String cvsTagName="$Name:  $";
  /**
   * Guards the one-time call to _jspx_init. It is static, so the first request to any instance of
   * this class sets it.
   */
  private static boolean _jspx_inited = false;

public final void _jspx_init() throws JspException {
}


  /**
   * Handles every GET and POST of the popup. A first GET only draws the form, while the form's own
   * multipart POST performs the upload and redraws the form with the result above it.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    Stack _jspx_tagStack = new Stack();


    try {
      // The flag is checked again inside the lock, so two threads that both saw it false run
      // _jspx_init only once.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments are no error page URL, a session required, an 8192-character buffer and
      // autoflush. The buffer is what lets the later out.clear() calls discard output before a
      // forward.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");

	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n\n\n");
	out.write("\n\n");
	out.write("\n");
	out.write("\n\n\n\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n\n");

    HTTPUtils.setHttpServletResponseHeadersForHTML(response);

	out.write("\n\n");
	out.write("\n\n\n");


    Object ctx0 = null;
    boolean wasAustinContextCreated = false;
    AustinContext austinContext;

    // Locking on the session keeps two concurrent requests in the same session from each creating
    // and storing their own context.
    synchronized(session) {
      austinContext = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
      if (austinContext == null){
	wasAustinContextCreated = true;
	try {
	    austinContext = (AustinContext)Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
	} catch (ClassNotFoundException exc) {
	    // This checked exception is not declared by the method. It reaches the outermost catch,
	    // which hands it to handlePageException.
	    throw new InstantiationException(exc.getMessage());
	} catch (Exception exc) {
	    throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
	}

	pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
      }
    }

	out.write("\n<html ");
         // Adds dir="RTL" to the html tag when the user's locale is in a bidirectional-script
         // region. The same test is repeated for the second html tag below.
         if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) 
	    out.write(" dir=\"RTL\" ");
	out.write(">\n");

	// Every later parameter and header read goes through this wrapper rather than the raw request.
	HttpServletRequest fuzao_request = new FuzaoRequest(request);
	
	// Trigo quick login.
	//
	int perfPopupAllowed = 1; // default is true
	// A non-empty trigo_login parameter makes the context initialize itself from the request,
	// which can make the security context valid before the check below.
	String trigoLoginParam = StringUtils.checkString(fuzao_request.getParameter("trigo_login"), null);
	if (null != trigoLoginParam) {
	    austinContext.initializeContextFromRequest(fuzao_request);
	}

	if (!austinContext.getSecurityContext().isValid()) {
	    String JSPForwardURLStr;
	    // The page's own URL and query are remembered for after login only for the secure invoker
	    // page or a trigo_login request. Otherwise the stored forward URL is cleared to null.
	    if (subMenu != ResourceList.PAGE_OBJ_SECURE_INVOKER && null == trigoLoginParam) {
		JSPForwardURLStr = null;
	    } else {
		// Set the URL to which to forward for future processing.
		JSPForwardURLStr = (new StringBuffer()).append(fuzao_request.getRequestURI()).append("?").append(fuzao_request.getQueryString()).toString();
	    }
	    austinContext.getGUIContext().setJSPForwardURL(JSPForwardURLStr);

	    // Forward to log in page.
out.write("\n");
// Drops everything buffered so far, because a forward needs an uncommitted response. The return
// skips the page and its finally block entirely.
out.clear();
pageContext.forward((new StringBuffer())
 .append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN))
 .append("").toString());
  return;
	}


	// Standard page context try/finally block.
	try {

	    // Register this thread.
	    FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));

	    // Set up performance log.
	    austinContext.getPerfLog().reset();
	    // Opens the "Page::<url>" timing entry that the finally block closes with the same label.
	    austinContext.getPerfLog().begin((new StringBuffer()).append("Page::").append(austinContext.getPageURL(subMenu)).toString());

	    // Check if access is allowed.
	    boolean deni = false;
	    // Access is denied when the context lacks the action named "<pageId>__view", unless
	    // subMenu is one of the exempt pages listed in this condition.
	    if (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT && !austinContext.getSecurityContext().hasAccess(ObjectActionInfo.getObjectActionId(
		    (new StringBuffer()).append(austinContext.getPageId(subMenu)).append("__view").toString())) && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY && subMenu != ResourceList.PAGE_OBJ_RENDERER && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
		    && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT ) {
	    			deni = true;
            }

	    // Check if this is an Austin-only report. If the user is not an
	    // Austin user.
	    boolean austin_only_rep = austinContext.getPageAustinOnlyFlag(subMenu) && !austinContext.isAustin();
	    // indexOf(...) != 0 means the page id does not start with "HELP_", so help pages are shown
	    // even to denied or non-Austin users. Denial also marks the context invalid before
	    // forwarding.
	    if ((deni || austin_only_rep) && austinContext.getPageId(subMenu).indexOf("HELP_") != 0) {				
			austinContext.setValid(false);
			out.clear();
			pageContext.forward(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_NO_PRIVILEGE));
			return;
	    }

	    austinContext.getGUIContext().setCurrentSubMenu(subMenu);

	    austinContext.getCompanyId();

	out.write("\n\n");
	out.write("\n");
	out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n<html ");
         if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) 
	    out.write(" dir=\"RTL\" ");
	out.write(">\n<head>\n<title>Trigo</title>\n");
	 out.print(UtilBean.getHeadFont()); 
	out.write("\n<script src=\"/js/tools.js\"></script>\n");
	 out.print(austinContext.getGUIContext().getLook().getStyleSheet()); 
	out.write("\n");
	 out.print(UtilBean.getAppFont(austinContext)); 
	out.write("\n</head>\n<body bgcolor=\"");
	 out.print(austinContext.getGUIContext().getLook().getMainCellBackGround()); 
	out.write("\">\n\n");

	// First we check to see if we have gotten a multi-part upload
	// message, and if the localFile is there.

	    String header = null;
	    String fuzao_contentType = null;
		String contentType = null;

	    // The header and getContentType() can disagree. The code keeps whichever one is present,
	    // or the longer of the two, so "multipart/form-data; boundary=x" wins over a bare
	    // "multipart/form-data".
	    header = fuzao_request.getHeader("Content-Type");
	    contentType = fuzao_request.getContentType();

	    if ((header == null) && (contentType != null)) {
		    fuzao_contentType = contentType;
	    } else if ((contentType == null) && (header != null)) {
		    fuzao_contentType = header;
	    } else if ((header != null) && (contentType != null)) {
		    fuzao_contentType = (header.length() > contentType.length()) ? header : contentType;
	    }
    
	    // Buttons shown below the form.
	    ButtonList buttonList = new ButtonList();

	    // Establish a null multi-part request.
	    MultipartRequest multipart = null;

	    String displayFileName = "";
	    // Each value is normalized with StringUtils.checkString against an empty default. For a
	    // multipart POST these reads see only the query string, and the block below fills the gaps
	    // from the parsed body.
	    String localFile = StringUtils.checkString(fuzao_request.getParameter("localFile"), "");
	    String url = StringUtils.checkString(fuzao_request.getParameter("url"), "");
	    String upload_type = StringUtils.checkString(fuzao_request.getParameter("upload_type"), "");

	    // Now see if the the upload is desired.

	    String doit = StringUtils.checkString(fuzao_request.getParameter("doit"), "");

	    // subdir and file_type come back unchanged in hidden fields, so they survive repeated
	    // uploads within one popup.
	    String upload_sub_dir = StringUtils.checkString(fuzao_request.getParameter("subdir"), "");
	    String image_type = StringUtils.checkString(fuzao_request.getParameter("file_type"), "");

	    int company_id = austinContext.getCompanyId();

	    // The uploaded and downloaded files are first stored in tmp_dir.
        String tmp_dir = Configuration.getValue("tmp_dir");
        // Names an element of the opener window. It is written straight into the generated
        // returnToParent JavaScript.
        String form_element_handle = StringUtils.checkString(fuzao_request.getParameter("form_element_handle"), "");
		// Stays null unless a download or a file part succeeded. The move step runs only when it
		// is set.
		String tmp_uploaded_file = null;

	    try {
		String error_msg_fetched = null;
		boolean success = false;
		// If the request has the form enctype='multipart/form-data', wrapp the request.

		if ((fuzao_contentType != null) && (fuzao_contentType.toLowerCase().startsWith("multipart/form-data"))) {

		    // Wrapp the fuzao request with a multipart request.
    		    multipart = new MultipartRequest(fuzao_request, austinContext, tmp_dir, true);

		    // Now fill unfilled form elements from the multipart request.

		    if ("".equals(localFile)) {
				localFile = StringUtils.checkString(multipart.getParameter("localFile"), "");
		    }

		    if ("".equals(url)) {
				url = StringUtils.checkString(multipart.getParameter("url"), "");
		    }

		    if ("".equals(upload_type)) {
				upload_type = StringUtils.checkString(multipart.getParameter("upload_type"), "");
		    }

		    if ("".equals(doit)) {
		        doit = StringUtils.checkString(multipart.getParameter("doit"), "");
			}

    		    if ("".equals(form_element_handle)) {
				form_element_handle = StringUtils.checkString(multipart.getParameter("form_element_handle"), "");
    		    }

		    if ("".equals(upload_sub_dir)) {
				upload_sub_dir = StringUtils.checkString(multipart.getParameter("subdir"), "");
		    }

		    if ("".equals(image_type)) {
				image_type = StringUtils.checkString(multipart.getParameter("file_type"), "");
		    }
		}

		// Without doit=upload, as on the first GET, nothing is processed and only the form is
		// drawn.
		if ("upload".equals(doit)) {

		    // The following section does the upload activity.

		    error_msg_fetched = austinContext.getMessage(ResourceList.FILE_INFO_ERROR_WITH_UPLOAD).toString();

		    // If it specified by uploading from a URL.

		    if ("url".equals(upload_type)) { // URL upload case.

				// The null test is defensive, since checkString already gave an empty default.
				if ((null == url) || (url.equals(""))) {

		    		    success = false;
		    	    	    error_msg_fetched   = austinContext.getMessage(ResourceList.FILE_INFO_EMPTY_URL).toString();
				} else {
		    		    // Always lets extract the filename from the URL (no need for user to type).
		    		    displayFileName = StringUtils.getNameFromPath(url);

		    		    // Other schemes, such as file:, are refused without any connection
		    		    // attempt.
		    		    if ((url.startsWith("http://")) || (url.startsWith("https://")) || (url.startsWith("ftp://"))) {

							try {

								// Only .JPG and .GIF images are downloaded.
								String displayFileNameExtension = displayFileName.substring(displayFileName.length() - 4);
								if (!displayFileNameExtension.equalsIgnoreCase(".JPG") &&
									!displayFileNameExtension.equalsIgnoreCase(".GIF")) {
					    	    	    success = false;
									error_msg_fetched = austinContext.getMessage(ResourceList.FILE_INFO_UNSUPPORTED_IMAGE_TYPE_SPECIFIED_IN_URL );
								}
								else {
									// tmp_dir is concatenated with no separator added, and the
									// "${n}" placeholder in the template is filled by
									// getUniqueFileName.
									tmp_uploaded_file = FileUtils.getUniqueFileName(austinContext, ( new StringBuffer().append(tmp_dir).append("image_file_${n}.tmp").toString() ));
									URL url_of_file_user_specified = new URL(url);
									FileUtils.downloadFile(url_of_file_user_specified, tmp_uploaded_file);
									success = true;
								}
							} catch (Exception e) {
				    		    success = false;
			    		    	error_msg_fetched = austinContext.getMessage(ResourceList.FILE_INFO_INVALID_URL).toString();
							}
				    } else {
	        		    // if they specified some other strage protocol, do not even try.
			    		success = false;
			    		error_msg_fetched = austinContext.getMessage(ResourceList.FILE_INFO_UNSUPPORTED_URL_PROVIDED);
					}
				}
	        } else if (("file".equals(upload_type)) && ((fuzao_contentType != null) && (fuzao_contentType.toLowerCase().startsWith("multipart/form-data")))) {

				// If it specified by uploading from a local file.
	        	String uploadedFileField = (String) multipart.getFileNames().nextElement();

				if ((null == uploadedFileField) || (uploadedFileField.equals(""))) {

		    		// success will remain false here.

				} else {
		    		displayFileName = multipart.getDisplayFileName(uploadedFileField);
		    	    if ((null == displayFileName) || ("".equals(displayFileName))) {
				       	success = false;
		    	        error_msg_fetched = austinContext.getMessage(ResourceList.FILE_INFO_EMPTY_FILENAME).toString();
		    	    } else if (multipart.getFile(uploadedFileField) != null) {
		    			File file_object = multipart.getFile(uploadedFileField);
						// A zero-length part counts as a missing local file rather than an empty
						// image.
						if(file_object.length() == 0) {
			    		    success = false;
			    		    error_msg_fetched = austinContext.getMessage(ResourceList.FILE_INFO_LOCAL_FILE_NOT_EXIST).toString() ;
						} else {
			    			success = true ;
			    			tmp_uploaded_file = file_object.getPath();
						}
		    	    }
		    	}
	        }

	        // Success from the fetch stage only allows the move. It is then overwritten by the
	        // result of the move itself.
	        if (success) {
	        	// If a source temp file exists.
		    	if (null != tmp_uploaded_file) {
				   if ("image".equals(image_type)) {
						if (null != displayFileName) {
						}
				   }

				   // If the user specified subdir ends with a forward slash, remove it.
				   if (!"".equals(upload_sub_dir)) {
				       // Only one trailing slash is removed, so "logos/" becomes "logos" and "a//"
				       // becomes "a/".
				       if (upload_sub_dir.endsWith("/")) {
					    	upload_sub_dir = upload_sub_dir.substring(0, upload_sub_dir.length() - 1);
				       }
       	    	   }

				   // Resolves the target directory from the company id and the cleaned
				   // sub-directory.
				   String base_dir_of_uploaded_files = FileUtils.getDirOffSupplierBase(austinContext, company_id, (upload_sub_dir));

				   // Move the uploaded file into the supplier sub-directory.
				   File file_from = new File(tmp_uploaded_file);
				   // The display name is URL-encoded with UTF-8 and appended to the base directory
				   // with no separator, so "my photo.jpg" is stored as "my+photo.jpg".
				   File file_to = new File(base_dir_of_uploaded_files + URLEncoder.encode(displayFileName, "UTF8"));

				   // First attempt a quick rename.
				   success = file_from.renameTo(file_to);

				   // If that did not work, try a move (this is for cross file system moves).
				   if (!success) {
				       // The move's int result counts as success only when positive.
				       success = FileUtils.moveFile(file_from.getPath(), file_to.getPath()) > 0;
				   }
		    	}
	        }

	        // If successful upload, show a positive message to the user.
	        if (success) {
				// On success the display name, not the encoded stored name, is inserted into the
				// message.
				out.println(UtilBean.showResult(austinContext, austinContext.getMessage(ResourceList.FILE_INFO_IMAGE_UPLOADED, new Object[] { displayFileName })));
	        } else {
	        	// The error text and the try-again text are joined directly, with no separator.
	        	out.println(UtilBean.showResult(austinContext, new StringBuffer().append(error_msg_fetched).append(austinContext.getMessage(ResourceList.FILE_INFO_TRY_AGAIN).toString()).toString()));
	        }
        }
    }
    catch (AustinException e) {
		// An AustinException from the multipart parse or a message lookup shows the generic upload
		// error, and the form is still drawn below it.
		out.println(UtilBean.showResult(austinContext, austinContext.getMessage(ResourceList.FILE_INFO_ERROR_WITH_UPLOAD).toString()));
    }

	// check_upload_file_form copies the chosen path into localFile and the selected radio into
	// upload_type. A "file" upload is submitted only when the path has ":\" at index 1 or starts
	// with a backslash. Otherwise an alert appears and the form is reset.
	out.write("\n\n<script language='JavaScript'>\n\nfunction isHere()\n{\n    if (opener == null || opener.closed)\n    {\n        return false;\n    }\n    return true;\n}\n\nfunction check_upload_file_form()\n{\n    var f = document.upload_file_form;\n    f.localFile.value = f.file.value;\n    var sel_radio = get_selected_radio(f.radio_type_id);\n    f.upload_type.value = sel_radio.value;\n    var ffile = f.file.value;\n    if (f.upload_type.value == \"file\")\n    {\n        if ((ffile.indexOf(\":\\\\\") == 1) | (ffile.indexOf(\"\\\\\") == 0))\n        {\n            f.submit();\n            return true;\n        }\n        else\n        {\n            alert(\"");
	 out.print(StringUtils.escapeForJS((new StringBuffer().append(austinContext.getJavaScriptMessage(ResourceList.FILE_INFO_LOCAL_FILE_NOT_EXIST)).append(austinContext.getJavaScriptMessage(ResourceList.FILE_INFO_TRY_AGAIN))).toString())); 
	out.write("\");   \n            f.reset();\n        }\n    }\n    else\n    {\n        f.submit();\n        return true;\n    }\n}\n\nfunction returnToParent(image_name)\n{\n    if (!isHere())\n    {\n        alert(\"Source window closed. Operation canceled\");\n    }\n    else\n    {\n        ");
	 // The opener code is emitted only for a non-empty handle. The image_name != '' test guards
	 // just the assignment, so onchange on the opener element fires in either case.
	 out.print( (!"".equals(form_element_handle)) ? 
	     (new StringBuffer())
		.append("if (image_name != '') opener.").append(form_element_handle).append(".value = image_name; opener.").append(form_element_handle).append(".fireEvent(\"onchange\");")
		.toString()
	    : ""); 
	out.write("\n        self.close();\n    }\n}\n\nfunction returnValueToParent()\n{\n    returnToParent(\"");
	 // The current display name is escaped for a JavaScript string literal. It is empty when no
	 // upload set one.
	 out.print(StringUtils.escapeForJS(StringUtils.checkString(displayFileName, ""))); 
	out.write("\");\n    return false;\n}\n\n</script>\n\n");
	 out.print(austinContext.getGUIContext().getLook().startParagraph(subMenu, austinContext.getMessage(ResourceList.WIDGETS_INFO_UPLOAD_IMAGE).toString(), -1)); 
	out.write("\n\n<form method=post name=\"upload_file_form\" action=\"");
	 // The form posts back to this same page as multipart/form-data, which is why the parameters
	 // must be recovered from the MultipartRequest.
	 out.print(Tools.getURL(austinContext, subMenu)); 
	out.write("\" enctype='multipart/form-data'>\n\n   <table border=0>\n      <tr>\n         <td colspan=2><b>");
	 out.print(austinContext.getMessage(ResourceList.WIDGETS_INFO_SELECT_UPLOAD_METHOD).toString()); 
	out.write("</b></td>\n      </tr>\n      <tr>\n         <td><input type=radio name=radio_type_id ");
	 // The URL radio is preselected when upload_type is "url" or empty, as on the first visit.
	 out.print((upload_type.equals("url") || upload_type.equals("")) ? "checked" : ""); 
	out.write(" value='url'>\n             <b>");
	 out.print(austinContext.getMessage(ResourceList.DISTRIBUTION_INFO_URL).toString()); 
	out.write("</b> </td><td><input type=text size=60 name=url value=\"");
	 // The URL field echoes the submitted value HTML-escaped, so a failed URL can be corrected and
	 // sent again.
	 out.print(StringUtils.escapeForHTML(url)); 
	out.write("\">\n         </td>\n      </tr>\n      <tr>\n         <td><input id='radio_local_file' type=radio name=radio_type_id ");
	 out.print(upload_type.equals("file") ? "checked" : ""); 
	out.write(" value='file'>\n             <b>");
	 out.print(austinContext.getMessage(ResourceList.WIDGETS_INFO_LOCALE_FILE).toString()); 
	out.write("</b> </td><td><input type=file size=60 name=file onclick='document.getElementById(\"radio_local_file\").checked=true; return true'>\n         </td>\n      </tr>\n   </table>\n   <input type=hidden name=doit value='upload'>\n   <input type=hidden name=upload_type value=''>\n   <input type=hidden name=localFile value='");
	 // The hidden values are single-quoted attributes, so only the single quote is replaced with
	 // its character reference.
	 out.print(StringUtils.replaceString(localFile, "'", "&#x27;")); 
	out.write("'>\n   <input type=hidden name=form_element_handle value='");
	 out.print(StringUtils.replaceString(form_element_handle, "'", "&#x27;")); 
	out.write("'>\n   <input type=hidden name=subdir value='");
	 out.print(StringUtils.replaceString(upload_sub_dir, "'", "&#x27;")); 
	out.write("'>\n   <input type=hidden name=file_type value='");
	 out.print(StringUtils.replaceString(image_type, "'", "&#x27;")); 
	out.write("'>\n   ");
	 // The submit button runs check_upload_file_form instead of submitting directly. The hidden
	 // upload_type is still empty until that script fills it.
	 out.print(UtilBean.getSubmitButtonJS(austinContext, austinContext.getMap(ResourceList.CATALOG_MAP_UPLOAD), "onclick='check_upload_file_form(); return false'", true)); 
	out.write("\n\n</form>\n\n");
	 out.print(austinContext.getGUIContext().getLook().endParagraph()); 
	out.write("\n\n");


	    // Set up the return to parent logic, and return to parent button then display buttons.


    	    buttonList.addButton(UtilBean.getSubmitButtonJS(austinContext, austinContext.getMap(ResourceList.CATALOG_MAP_POPULATE_VALUE), austinContext.getMessage(ResourceList.WIDGETS_INFO_POPULATE_THE_LAST_IMAGE_UPLOADED).toString(), "onClick='returnValueToParent()'", true, null));

	    // Fill return to parent without selecting anything button.
    	    buttonList.addButton(UtilBean.getSubmitButtonJS(austinContext, austinContext.getMap(ResourceList.COMMON_MAP_CLOSE_WINDOW), austinContext.getMessage(ResourceList.WIDGETS_INFO_CLOSE_WITHOUT_POPULATING_PARENT_WINDOW).toString(), "onClick='returnToParent(\"\");return false;'", true, null));

	out.write("\n\n");
	// The look's scroller and then the button list itself are printed below the form.
	out.println(austinContext.getGUIContext().getLook().getScroller(subMenu, buttonList));
	out.write("\n\n");
	out.print(buttonList);
	out.write("\n\n</body>\n");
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
	} catch (Throwable exception) {
            // Builds a script that redirects the top window to the static error page, passing the
            // user's locale setting.
            String locale = StringUtils.checkString( austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,"DEFAULT_INSTANCE") , "");
	    String errorPage =
			  (new StringBuffer("<script language=\"JavaScript\">\ntop.document.location.href = \""))
				.append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR))
				.append("?locale=").append(locale).append("\"\n")
				.append("</script>\n").toString();

	    // Handle exceptions.
	    try {
	    	// Only exceptions other than AustinException are logged here.
	    	if (!(exception instanceof AustinException)) {
		    	Logger.getLogger("jsp.footer").error("Not an AustinException", exception);
	    	}
	    	// When the "exception_visible" setting is "true" and the user is an Austin user, the
	    	// redirect is replaced by a rendered stack trace.
	    	if ("true".equals(Configuration.getValue("exception_visible", "")) && austinContext.isAustin()) {
		    	CharArrayWriter caw = new CharArrayWriter(1000);
				PrintWriter pw = new PrintWriter(caw);
				exception.printStackTrace(pw);
		    	errorPage = UtilBean.showError(austinContext, caw.toString());
			// Dispose of streams.
		    	pw.close();
	    	}
	    } catch (Throwable _anything) {
	    	// Oh well.
	    } finally {
		   // Display the error.
		   out.println(errorPage);
	    }
	    } finally {
	    // Begin try / finally for page context

	    try {

		// Clean up frequently used assets.
		austinContext.getDBContext().cleanUp();

		// Closes the timing entry opened at the start of the page, even after an exception.
		austinContext.getPerfLog().end((new StringBuffer()).append("Page::").append(austinContext.getPageURL(subMenu)).toString());

		// Start the transaction.
      		austinContext.getDBContext().useTransaction();

		// Dump the performance statistics.
		int profileAnalysisId = austinContext.getPerfLog().dump();	

		// If required show an image to link to profile analysis.
		try { 
		    // perfPopupAllowed is never reassigned from 1, so the link appears whenever
		    // "PERF_POPUP" is in the session.
		    Object perfPopupObj = austinContext.getSessionContext().getFromSession("PERF_POPUP");
		    if (perfPopupObj != null && perfPopupAllowed != 0){
			String profile_analysis_url = (new StringBuffer())
			    .append(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS))
			    .append("?profile_id=")
			    .append(profileAnalysisId)
			    .toString();

			String profile_link = UtilBean.getSubmitButtonJS(austinContext, "<b><u> Page Profile </u></b>", (new StringBuffer()).append("onClick=\"openTrigoPopupWin('").append(profile_analysis_url).append("'); return false;\"").toString(), false, null);

			out.println(UtilBean.showResult(austinContext, (new StringBuffer("Profile info for ")).append(profileAnalysisId).append(" ready at ").append(profile_link).toString()));
		    }
		} // Try to popup window
		catch (Throwable e) {	
    		    Logger.getLogger("jsp.footer").error("Could not display popup", e);
		}

		// The commit is reached only if cleanup, the log dump and the optional popup did not
		// throw. Any Throwable before it leads to the rollback below.
		austinContext.getDBContext().commit();
	    }
	    catch (Throwable t) {
		// The DB context is rolled back, and the cleanUp in the finally block runs either way.
		austinContext.getDBContext().rollback();
		t.printStackTrace();
    	    	Logger.getLogger("jsp.footer").error("Performance: rollback", t);
	    }
	    finally {
		// Cleanup
		austinContext.getDBContext().cleanUp();
	    }
	// Unregister this thread.
	FuzaoThread.unregisterThread();
	}
	
	// Forward of forward.
	if (null != austinContext && null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet()) {
	    // Gather JSP Forward parameters and form forward URL. Add parameters only if there are any.
	    StringBuffer JSPForwardURL = new StringBuffer("");
	    // The saved parameters become "?a=1&b=2", with the first entry taking "?" and the rest
	    // "&". Their order follows HashMap iteration, and the keys and values are appended without
	    // URL-encoding.
	    HashMap JSPForwardParams = austinContext.getGUIContext().getJSPForwardParams();
	    if (null != JSPForwardParams && JSPForwardParams.size() > 0) {
		int index = 0;
		for (Map.Entry m : (Set<Map.Entry>) JSPForwardParams.entrySet()) {
		    String param = (String)m.getKey();		
		    String value = (String)m.getValue();
		    if (index == 0) {
			JSPForwardURL.append((new StringBuffer()).append("?").append(param).append("=").append(value).append("").toString());
		    }
		    else {
			JSPForwardURL.append((new StringBuffer()).append("&").append(param).append("=").append(value).append("").toString());
		    }
		    index += 1;
		}
	    }

	    // The parameters are re-read from their UTF-8 bytes as ISO8859-1.
	    String URLForward = new StringBuffer().append(austinContext.getGUIContext().getJSPForwardURL())
		.append(new String(JSPForwardURL.toString().getBytes("UTF-8"), "ISO8859-1")).toString();

	    // Clear the JSP forward URL.
	    austinContext.getGUIContext().setJSPForwardURL(null);

// The forward URL is cleared before forwarding, so it is followed only once. The buffered page
// output is discarded in favour of the target page.
out.clear();
pageContext.forward(URLForward);
  return;
	}

	// The closing html tag is written only when no forward took place.
	out.write("\n");
	out.write("\n");
	out.write("\n</html>\n\n");
	} catch (Throwable t) {
      // Any earlier uncaught error, including the InstantiationException from bean creation,
      // discards buffered output and goes to the container's page-exception handling.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The tag stack is always empty here, as this page pushes no tags. The page context is
      // released on every path.
      while (!_jspx_tagStack.empty())
        ((Tag)_jspx_tagStack.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
