// Stand-in for the rendering engine's renderer (the engine is not served): writes the fields of an
// entry as an HTML table; in debug mode it first writes a comment naming the template and instance.
package com.ibm.ccd.rendering.common;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.util.StringUtils;

/** Writes a widget's entry: its id and its fields (label and value). */
public class Renderer {

  private boolean debug;

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  /** Writes the entry named by idParam=id as a table of its fields; no fields writes the notFound text. */
  void render(JspWriter out, String template, String instance, String idParam, String id, String[][] fields,
      String notFound) throws IOException {
    if (debug) {
      out.println("<!-- template " + template.replace("--", "") + ", instance " + instance.replace("--", "") + " -->");
    }
    out.println("<div class=standalone_widget id=\"" + StringUtils.escapeForHTML(instance) + "\">");
    if (fields == null) {
      out.println(StringUtils.escapeForHTML(notFound));
    } else {
      out.println("<table class=data_entry>");
      out.println("<tr><td>" + idParam + "</td><td><input type=hidden name=" + idParam + " value=\""
          + StringUtils.escapeForHTML(id) + "\">" + StringUtils.escapeForHTML(id) + "</td></tr>");
      for (String[] field : fields) {
        out.println("<tr><td>" + StringUtils.escapeForHTML(field[0]) + "</td><td>"
            + StringUtils.escapeForHTML(StringUtils.checkString(field[1], "")) + "</td></tr>");
      }
      out.println("</table>");
    }
    out.println("</div>");
  }
}
