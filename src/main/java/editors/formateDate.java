/*
 * Answers a date request from a browser page with a small XML fragment inside a trigo root
 * element. A session-scoped AustinContext supplies the locale and the error message text. When the
 * action parameter is "reformat", a date string is parsed with one format and locale and written
 * out with another format and locale. For any other action, a date is built from year, month, day,
 * hour and minute parameters and is returned as a display date, a tooltip title and a JavaScript
 * date. Errors inside the fragment become an error element, and anything else goes to the page's
 * exception handling.
 */
package editors;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.globalization.DateGlobalizationHelper;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.icu.util.Calendar;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;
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

public class formateDate extends HttpJspBase {

/**
 * This flag is static, so it is shared by every instance; it is set once, after _jspx_init has run
 * under the lock at 51.
 */
static private boolean _jspx_inited = false;
  public final void _jspx_init() throws JspException {
  }
    
//<p>This page converts Date between formats.</p>

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException
  {
    JspFactory _jspFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;


	Stack _jspxTags = new Stack();
		
    try {
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      
	// to get the different objects we need for this servlet
	_jspFactory = JspFactory.getDefaultFactory();
	response.setContentType("text/html;charset=UTF-8");
	// The page context uses an 8192-character output buffer with autoflush, and it creates a
	// session if there is none, so session is non-null below.
	pageContext = _jspFactory.getPageContext(this, request, response,
			"", true, 8192, true);

	pageContext.getServletContext();
	pageContext.getServletConfig();

        // Now that we have the different objects for this servlet, assign them
	// locally
	session = pageContext.getSession();
	out = pageContext.getOut();

	
      // This overrides the HTML type set at 61; it takes effect because nothing has been written
      // yet.
      response.setContentType("text/xml;charset=UTF-8");
      out.write("<?xml version=\"1.0\"?>\n<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n");

      out.write("\n");
      out.write("\n");
      out.write("\n");

AustinContext ctx;
// Locking the session stops two requests from the same session from each creating and storing
// their own context; the first request stores it and later requests reuse it.
synchronized (session) {
	ctx = (AustinContext) pageContext.getAttribute( "ctx", pageContext.SESSION_SCOPE );
	if (ctx == null) {
		try {
			ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext"); 
		}
		catch (ClassNotFoundException exc) {
			// This exception is not declared by the method, so it reaches the outer catch at 177
			// and then handlePageException.
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
		}
		pageContext.setAttribute("ctx", ctx, pageContext.SESSION_SCOPE);
	}
}

      out.write("\n");

// The root is closed in the finally at 174, so even error output stays well formed.
out.println("<trigo>");
	
try {
	HttpServletRequest request2 = new FuzaoRequest(request);

	if (request2.getParameter("action").equals("reformat")){

		String currentFormat = request2.getParameter("currentFormat");
		String newFormat = request2.getParameter("newFormat");
		String dateStr = request2.getParameter("date");
		String jsDate = request2.getParameter("jsDate");

		Locale inLocale = ctx.getLocaleContext().getLocale();
		Locale outLocale = inLocale;
		// jsDate forces US locale on one side only; for example, a French user with jsDate=in has
		// the date parsed as US and formatted as French.
		if(jsDate != null) {
			// jsDate can be "in" or "out". Convert using US format
			// when indicate "in" or "out" and this will only be used
			// the browser is not in US locale
			if("in".equals(jsDate)) {
				inLocale = Locale.US;
			} 
			if("out".equals(jsDate)) {
				outLocale = Locale.US;
			} 
		}
		// This runs after the jsDate check, so formatType can force US on a side too; a missing
		// formatType becomes "" and changes nothing.
		String formatType = StringUtils.checkString(request2.getParameter("formatType"), "");
		if("input2full".equals(formatType)) {
			// to convert from date input box (5/31/1951) to full format
			inLocale = Locale.US;
		} else if("full2input".equals(formatType) ||
				"full2output".equals(formatType)) {
			// to convert date to input box format or display format (in full format)
			outLocale = Locale.US;
		}
		// parse the date and make the date phrase.
		Date date =  DateGlobalizationHelper.parseDate(dateStr, currentFormat, inLocale, false);

		// A string that cannot be parsed gives an empty date element instead of an error.
		if (date != null) {
			String finalStr = DateGlobalizationHelper.formatDate(date, newFormat, outLocale);

			out.println("<date><![CDATA[" + finalStr + "]]></date>");
		}
		else {
			out.println("<date></date>");
		} 

	}
	else {

     	Calendar calendar = Calendar.getInstance(ctx.getLocaleContext().getLocale());
     	// Calendar months count from zero, so month=5 becomes 4, which is May. A missing or bad
     	// hour or minute falls back to 0, and seconds and milliseconds keep the current time's
     	// values.
     	calendar.set(Integer.parseInt(request2.getParameter("year")),
			Integer.parseInt(request2.getParameter("month")) -1,
			Integer.parseInt(request2.getParameter("day")),
			StringUtils.checkInt(request2.getParameter("hour"), 0),
			StringUtils.checkInt(request2.getParameter("minute"), 0));

		String sDate = DateGlobalizationHelper.formatDate(calendar.getTime(), ctx.getLocaleContext().getLocale());				
		String sJsDate = DateGlobalizationHelper.getJavaScriptDate(calendar.getTime());
		String sToolTipDate = DateGlobalizationHelper.getDateToolTip(calendar.getTime(), ctx.getLocaleContext().getLocale());

		out.println("<date><![CDATA[" + sDate + "]]></date>");
		out.println("<title><![CDATA[" + sToolTipDate + "]]></title>");
		out.println("<jsDate><![CDATA[" + sJsDate + "]]></jsDate>");

  }	

}
catch(Throwable t) {
    // This catches every failure in the fragment, such as a missing action parameter or a
    // non-numeric year.
    out.println("<error>" + 
			ctx.getMessage(
                ResourceList.GENERAL_JAVASCRIPT_UNEXPECTED_ERROR_OCCUR) + 
                    "</error>");
}
finally {
	out.println("</trigo>");
}

    } catch (Throwable t) {
	// Buffered partial output is dropped so that the error page does not follow half a response.
	if (out != null && out.getBufferSize() != 0)
	    out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
    } finally {
	 while (!_jspxTags.empty()) {
		((Tag)_jspxTags.pop())
				.release();
		}
	// This returns the page context to the factory even after an error.
	if (_jspFactory != null) _jspFactory.releasePageContext(pageContext);
    }
  }
}
