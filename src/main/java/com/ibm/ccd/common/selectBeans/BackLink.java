package com.ibm.ccd.common.selectBeans;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;

/**
 * The way back through the pages a user came by: a list of links (URL, label, the hidden form fields
 * that reopen the page), carried from page to page in the form field sBackLink.
 */
public class BackLink {

  public static final String FIELD = "sBackLink";

  /** A hidden form field as the pages write it: its value in single, double or no quotes. */
  private static final Pattern HIDDEN_FIELD =
      Pattern.compile("<input type=hidden name=([^\\s>]+) value=(?:'([^']*)'|\"([^\"]*)\"|([^\\s>]*))>");

  private final List<String[]> links;

  public BackLink(HttpServletRequest request) {
    links = new ArrayList<>();
    String value = request == null ? null : request.getParameter(FIELD);
    if (value == null || value.isEmpty()) return;
    for (String link : value.split(";")) {
      String[] parts = link.split(",", -1);
      if (parts.length == 3) links.add(new String[] {decode(parts[0]), decode(parts[1]), hiddenFields(decode(parts[2]))});
    }
  }

  private BackLink(List<String[]> links) {
    this.links = links;
  }

  /** This way back, followed by the page of that URL. */
  public BackLink addNewLink(String url, String label, String formFields) {
    List<String[]> more = new ArrayList<>(links);
    more.add(new String[] {url, label, formFields == null ? "" : formFields});
    return new BackLink(more);
  }

  /** The last page of the way back, null when there is none. */
  public String[] getLast() {
    return links.isEmpty() ? null : links.get(links.size() - 1);
  }

  /** The value of the sBackLink field (safe in HTML attributes and JavaScript strings). */
  public String getCurrent() {
    return encode(links.size());
  }

  private String encode(int count) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < count; i++) {
      String[] link = links.get(i);
      if (b.length() > 0) b.append(';');
      b.append(encodePart(link[0])).append(',').append(encodePart(link[1])).append(',').append(encodePart(link[2]));
    }
    return b.toString();
  }

  public String getIntoForm() {
    return "<input type=hidden name=" + FIELD + " value=\"" + getCurrent() + "\">";
  }

  /** A form that reopens the page of a link of the way back. */
  String getLinkForm(int i, String label) {
    String[] link = links.get(i);
    return "<form method=post action=\"" + StringUtils.escapeForHTML(link[0]) + "\" style=\"display:inline\">" + link[2]
        + "<input type=hidden name=" + FIELD + " value=\"" + encode(i) + "\">"
        + "<a href=\"#\" onclick=\"this.parentNode.submit(); return false;\">" + label + "</a></form>";
  }

  /** The way back as a row of links. */
  public String displayBackTable(AustinContext ctx) {
    if (links.isEmpty()) return "";
    StringBuilder b = new StringBuilder("<table class=\"backTable\"><tr>");
    for (int i = 0; i < links.size(); i++) {
      b.append("<td>").append(i > 0 ? "&gt; " : "").append(getLinkForm(i, StringUtils.escapeForHTML(links.get(i)[1]))).append("</td>");
    }
    return b.append("</tr></table>").toString();
  }

  /** A button that reopens the last page of the way back, labelled with its name. */
  public String displayBackButton(AustinContext ctx) {
    if (links.isEmpty()) return "";
    return getLinkForm(links.size() - 1, "&lt; " + StringUtils.escapeForHTML(links.get(links.size() - 1)[1]));
  }

  /** Only the hidden fields of form fields that came with a request, their names and values escaped. */
  private static String hiddenFields(String formFields) {
    StringBuilder b = new StringBuilder();
    Matcher m = HIDDEN_FIELD.matcher(formFields);
    while (m.find()) {
      String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
      b.append("<input type=hidden name=").append(StringUtils.escapeForHTML(m.group(1))).append(" value=\"")
          .append(StringUtils.escapeForHTML(StringUtils.unescapeEntities(value))).append("\">");
    }
    return b.toString();
  }

  private static String encodePart(String s) {
    try {
      return URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String decode(String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
