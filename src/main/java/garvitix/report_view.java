/*
 * Serves a report's most recent output as the body of an HTTP response. _jspService gets or
 * creates a context kept in the session, reads the report id from the request, and looks the
 * report up through the context's report manager. The stored result documents are streamed to the
 * page writer, and the first document's charset attribute sets the content type. If there are no
 * documents, a localized not-yet-executed message is printed instead. Database work is committed
 * on success and rolled back if handling the report fails; that failure then reaches the page
 * exception handler.
 */
package garvitix;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.enums.gen.DocAttrsEnum;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.StringUtils;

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

public class report_view extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {
	static int subMenu = ResourceList.PAGE_OBJ_REPORT_VIEW;
	static final String cvsHeader =
		"$Header: //depot/dev/release/5_3_2/main/public_html/garvitix/report_view.jsp#3 $";
	static final String cvsTagName = "$Name:  $";
	private static boolean _jspx_inited = false;
	public final void _jspx_init() throws JspException {
	}

	public void _jspService(
		HttpServletRequest request,
		HttpServletResponse response)
		throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		JspWriter _jspx_out = null;

		com.ibm.ccd.common.context.AustinContext ctx = null;

		Stack jspxTags = new Stack();

		try {
			// The flag is tested again inside the lock, so _jspx_init runs once even when two
			// first requests arrive together.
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
			pageContext =
				_jspxFactory.getPageContext(
					this,
					request,
					response,
					"",
					true,
					8192,
					true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write(
				"<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Example Corp\n- 5724-I68\n-\n- (C) Copyright Example Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n- {COPYRIGHT-END} -->\n\n");

			// Locking on the session stops two concurrent requests from the same session from each
			// creating and storing a separate context.
			synchronized (session) {
				ctx =
					(com
						.ibm
						.ccd
						.common
						.context
						.AustinContext)pageContext.getAttribute(
						"ctx",
						PageContext.SESSION_SCOPE);
				if (ctx == null) {
					try {
						ctx =
							(com
								.ibm
								.ccd
								.common
								.context
								.AustinContext)java
								.beans
								.Beans
								.instantiate(
								this.getClass().getClassLoader(),
								"com.ibm.ccd.common.context.AustinContext");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(
							" Cannot create bean of class com.ibm.ccd.common.context.AustinContext",
							exc);
					}

					pageContext.setAttribute(
						"ctx",
						ctx,
						PageContext.SESSION_SCOPE);

				}
			}

			try {
				FuzaoThread.registerJSP("report_view.jsp");

				// The parameter is read through the FuzaoRequest wrapper, and any exception from
				// the check falls into the catch below, which rolls back.
				int id =
					Checks.checkReportInstanceId(
						((HttpServletRequest) (new FuzaoRequest(request)))
							.getParameter("report_id"));

				com.ibm.ccd.report.interfaces.IReport source =
					ctx.getReportMgr().getReportById(id);
				// When no report has this id, nothing is committed and only the trailing newline
				// is written.
				if (null != source) {
					ctx.getDBContext().useTransaction();

					Object[] o = source.viewLastExecutedReport();

					//commit and get other connection for showing more data.
					ctx.getDBContext().commit();
					ctx.getDBContext().useTransaction();

					if (null != o && o.length > 0) {
						for (int i = 0; i < o.length; i++) {
							com.ibm.ccd.docstore.interfaces.IDoc doc =
								(com
									.ibm
									.ccd
									.docstore
									.interfaces
									.IDoc)o[i];

							// Only the first document picks the charset. With three documents, all
							// three are streamed in order into one body under that single content
							// type.
							if (i == 0) {
								String charset =
									StringUtils.checkString(
										doc.getAttribute(
											DocAttrsEnum.CHARSET_ENUM.db),
										Const.CHARSET_VALUE);
								response.setContentType(
									"text/plain; charset=" + charset);
							}
							doc.getContent(out);
						}
					} else {
						// A null or zero-length result means the report has no stored output yet.
						out.println(
							ctx
								.getMessage(
									ResourceList
										.REPORT_INFO_REPORT_NOT_YET_EXECUTED)
								.toString());

					}
					ctx.getDBContext().commit();
				}
			} catch (Throwable t3) {
				// The rollback happens before the rethrow, so the outer catch still reports the
				// failure. The finally block pairs unregisterThread with registerJSP on every
				// path.
				t3.printStackTrace();
				ctx.getDBContext().rollback();
				throw t3;
			} finally {
				FuzaoThread.unregisterThread();
			}

			out.write("\n");
		} catch (Throwable t) {
			// Clearing partly written buffered output keeps it from mixing with the error page.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			while (!jspxTags.empty())
				((Tag) jspxTags.pop()).release();
			// The page context is released on success and on failure alike.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
