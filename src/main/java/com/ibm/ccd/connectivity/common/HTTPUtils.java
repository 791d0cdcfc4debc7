/*
 * Offers two servlet helpers. One sets headers that keep any cache from storing a page. The other
 * takes a request body, finds the named queue of the named company, stores the body there as a
 * message and answers with a small XML document. The message handler opens its own context and
 * releases its database resources before writing any reply.
 */
package com.ibm.ccd.connectivity.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;

/** HTTP helpers. */
public class HTTPUtils {

  /** Pages are built for one user: no cache may keep them. */
  public static void setHttpServletResponseHeadersForHTML(HttpServletResponse response) {
    response.setHeader("Cache-Control", "no-cache, no-store");
    response.setHeader("Pragma", "no-cache");
    // An Expires date of 0 is the start of the epoch, so a cache treats the page as already stale.
    response.setDateHeader("Expires", 0);
  }

  /**
   * An inbound message: the request body is stored as a new message (tque_msg_message) of the queue named
   * queue_name of the company of company_code. The reply says whether it was stored and under which id.
   */
  public static void handleIncomingHTTPMessage(HttpServletRequest request, HttpServletResponse response, Writer out)
      throws IOException {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    request.getInputStream().transferTo(body);
    String charset = request.getCharacterEncoding();
    // The body is decoded with the charset the request declares when the platform supports it, and
    // otherwise as UTF-8.
    String message = body.toString(charset != null && Charset.isSupported(charset) ? Charset.forName(charset) : StandardCharsets.UTF_8);
    String companyCode = StringUtils.checkString(request.getParameter("company_code"), "");
    String queueName = StringUtils.checkString(request.getParameter("queue_name"), "");
    AustinContext ctx = new AustinContext();
    String reply;
    try {
      String[][] company = ctx.getDBContext().executeQuery("SELECT cmp_id FROM tsec_cmp_company WHERE cmp_code = ?", companyCode);
      // The queue is looked up only when the company code matched a company; otherwise queue is
      // empty and the unknown-company error below is reported.
      String[][] queue = company.length == 0 ? new String[0][] : ctx.getDBContext().executeQuery(
          "SELECT que_id FROM tque_que_queue WHERE que_company_id = ? AND que_name = ?", company[0][0], queueName);
      if (company.length == 0) {
        reply = "<success>false</success><error>" + StringUtils.escapeForHTML(
            ctx.getMessage(ResourceList.SECURITY_ERROR_INVALID_COMPANY, new Object[] { companyCode })) + "</error>";
      } else if (queue.length == 0) {
        reply = "<success>false</success><error>No queue named " + StringUtils.escapeForHTML(queueName) + "</error>";
      } else {
        // The message starts in status RECEIVED with the current time, and the generated id of the
        // new row becomes the message_id of the reply.
        int id = ctx.getDBContext().executeInsert(
            "INSERT INTO tque_msg_message (msg_queue_id, msg_content, msg_status, msg_received) VALUES (?, ?, 'RECEIVED', ?)",
            queue[0][0], message, new Date());
        reply = "<success>true</success><message_id>" + id + "</message_id>";
      }
    } catch (SQLException e) {
      reply = "<success>false</success><error>" + StringUtils.escapeForHTML(e.getMessage()) + "</error>";
    } finally {
      // Runs after success and after an SQLException alike, so the context's database resources
      // are released before the reply is written.
      ctx.getDBContext().cleanUp();
    }
    response.setContentType("text/xml");
    out.write("<response>" + reply + "</response>\n");
  }
}
