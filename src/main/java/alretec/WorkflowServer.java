/*
 * Answers an HTTP request with a small XML document that says whether a step with a given name
 * exists in a workflow. Each request gets a page context and the session's shared `AustinContext`,
 * which is created and stored in session scope on first use. The workflow comes from the session
 * under "workflow", or is loaded by `wfl_id` and then cached there. The result is written as `Yes`
 * or `No` inside `<wpc><hasDuplicateName>`. Throwables go to the page's exception handling, and
 * tags and the page context are released in every case.
 */
package alretec;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.workflow.interfaces.IWorkflow;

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

public class WorkflowServer extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {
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
			if (!_jspx_inited) {
				synchronized (this) {
					// The flag is checked again inside the lock so that two requests arriving
					// together do not both run the init.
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

			//Over-ride defined contentType in page directive
			response.setContentType("text/xml;charset=UTF-8");

			// By this point the content type has been switched to UTF-8 XML, so the body opens
			// with the XML declaration.
			out.write("<?xml version=\"1.0\"?>\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");

			// Locking the session stops two concurrent requests in one session from each creating
			// and storing their own context.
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
						// This is thrown inside the outer try, so the catch for Throwable below
						// passes it to the page exception handling.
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
			out.write("\n\n\n");

			HttpServletRequest req = new FuzaoRequest(request);

			int wfl_id = StringUtils.checkInt(req.getParameter("wfl_id"), -1);
			String step_name =
				StringUtils.checkString(req.getParameter("wfl_step_name"), "");
			IWorkflow wf =
				(IWorkflow) (ctx.getSessionContext().getFromSession("workflow"));
			// A workflow already cached in the session wins over `wfl_id`, so later requests in
			// the same session reuse it whatever id they send.
			if (null == wf) {
				wf = ctx.getWorkflowMgr().getWorkflowById(wfl_id);
				ctx.getSessionContext().saveIntoSession("workflow", wf);
			}
			try {
				out.println("<wpc>");
				Object tar = wf.getStep(step_name);
				String flag = null;
				// For example, if the step "Approve" exists, the output is
				// `<wpc><hasDuplicateName><![CDATA[Yes]]></hasDuplicateName></wpc>`.
				if (null != tar) {
					flag = "Yes";
				} else {
					flag = "No";
				}
				out.print(
					"<hasDuplicateName><![CDATA["
						+ flag
						+ "]]></hasDuplicateName>");
				out.println("</wpc>");
			} catch (Exception e) {
				// Errors in the lookup are printed through the response's writer instead of
				// reaching the outer handler.
				response.getWriter().print(e);
			}

		} catch (Throwable t) {
			// Buffered output is cleared so that partial XML is not sent ahead of the error
			// handling.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			// Tags left on the stack are released and the page context is returned to the factory,
			// even after an error.
			while (!jspxTags.empty())
				((Tag) jspxTags.pop()).release();
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
