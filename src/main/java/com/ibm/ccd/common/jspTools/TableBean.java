package com.ibm.ccd.common.jspTools;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;

/**
 * A titled table of rows. Columns marked sortable have header links that post the page's table form
 * (displayForm) with the column to sort by (tb_sort) and its direction (tb_desc); with a page size, the
 * page links post the page to show (tb_page).
 */
public class TableBean {

  private final HttpServletRequest request;
  private final String title;
  private final int columns;
  private final String[] headers;
  private final String[] widths;
  private final List<Object[]> rows = new ArrayList<>();
  /**
   * Keyed by identity on the stored copy, so two rows with equal cells keep their own attributes.
   */
  private final java.util.Map<Object[], String[]> cellAttributes = new java.util.IdentityHashMap<>();
  private int pageSize = -1;
  private boolean[] sortable;
  private int defaultSortColumn = -1;
  private String msgIfEmpty;
  private int type;

  public TableBean(HttpServletRequest request, AustinContext ctx, int subMenu, String title, int columns,
      String[] headers, String[] widths) {
    this(request, ctx, subMenu, title, columns, headers, widths, "");
  }

  public TableBean(HttpServletRequest request, AustinContext ctx, int subMenu, String title, int columns,
      String[] headers, String[] widths, String name) {
    this.request = request;
    this.title = title;
    this.columns = columns;
    // The headers are copied, but widths and sortable are kept as given, so the caller's later
    // changes to those arrays show up.
    this.headers = headers == null ? null : headers.clone();
    this.widths = widths;
  }

  /** A row of cells; the row is copied, so a caller may fill the same array again for the next row. */
  public void addRow(Object[] row) {
    rows.add(row.clone());
  }

  /** A row whose cells get these attributes (nowrap, width=...). */
  public void addRow(Object[] row, String[] attributes) {
    // The stored copy is also the key, so displayTable finds the attributes by that same array.
    Object[] copy = row.clone();
    rows.add(copy);
    cellAttributes.put(copy, attributes);
  }

  /** A row whose cells are aligned: 1 left, 2 center, 3 right. */
  public void addRow(Object[] row, int[] align) {
    String[] attributes = new String[align.length];
    for (int i = 0; i < align.length; i++) {
      // Any other value gives the cell no attribute.
      attributes[i] = align[i] == 1 ? "align=left" : align[i] == 2 ? "align=center" : align[i] == 3 ? "align=right" : "";
    }
    addRow(row, attributes);
  }

  /** Rows per page; the page shown is the request's tb_page (from 0). */
  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public void setSortColumns(boolean[] sortable) {
    this.sortable = sortable;
  }

  /** The column sorted by when the request names none. */
  public void setDefaultSortColumn(int column) {
    defaultSortColumn = column;
  }

  /** Whether the user may hide columns: no column chooser is offered, every column is shown. */
  public void setConfigurable(boolean configurable) {
  }

  public void setMsgIfEmpty(String msg) {
    msgIfEmpty = msg;
  }

  /** 1: a plain table, without title bar and borders. */
  public void setType(int type) {
    this.type = type;
  }

  /** The form that the sortable headers post. */
  public static String displayForm(AustinContext ctx, HttpServletRequest request, int subMenu) {
    return "<form name=\"tableBeanForm\" method=\"post\" action=\"" + ctx.getPageURL(subMenu) + "\">"
        + "<input type=hidden name=tb_sort><input type=hidden name=tb_desc><input type=hidden name=tb_page></form>"
        + "<script>function tableBeanSort(c, d) { var f = document.tableBeanForm; f.tb_sort.value = c;"
        + " f.tb_desc.value = d; f.submit(); }</script>";
  }

  /**
   * The form that the sortable headers and page links post; with keepRequest, it posts the request's other
   * parameters again too (a search shows its results sorted or paged).
   */
  public static String displayForm(AustinContext ctx, HttpServletRequest request, int subMenu, boolean keepRequest) {
    if (!keepRequest || request == null) return displayForm(ctx, request, subMenu);
    StringBuilder fields = new StringBuilder();
    for (java.util.Map.Entry<String, String[]> p : request.getParameterMap().entrySet()) {
      if (p.getKey().startsWith("tb_")) continue;
      for (String value : p.getValue()) {
        fields.append("<input type=hidden name=\"").append(StringUtils.escapeForHTML(p.getKey())).append("\" value=\"")
            .append(StringUtils.escapeForHTML(value)).append("\">");
      }
    }
    return displayForm(ctx, request, subMenu).replaceFirst("</form>", java.util.regex.Matcher.quoteReplacement(fields + "</form>"));
  }

  public String displayTable() {
    // Without a tb_sort in the request, the default column is used.
    int sortColumn = request == null ? defaultSortColumn : StringUtils.checkInt(request.getParameter("tb_sort"), defaultSortColumn);
    boolean desc = request != null && "1".equals(request.getParameter("tb_desc"));
    List<Object[]> shown = new ArrayList<>(rows);
    // Rows are sorted only by a column marked sortable. They compare as text, so "10" comes before
    // "9". The sort is stable, so equal cells keep the order they were added in.
    if (sortable != null && sortColumn >= 0 && sortColumn < sortable.length && sortable[sortColumn]) {
      // A row shorter than the sort column sorts as an empty text.
      Comparator<Object[]> byColumn = Comparator.comparing(r -> sortColumn < r.length ? String.valueOf(r[sortColumn]) : "");
      shown.sort(desc ? byColumn.reversed() : byColumn);
    }
    int pages = 1;
    if (pageSize > 0 && shown.size() > pageSize) {
      // Ceiling division: 25 rows at 10 per page give 3 pages.
      pages = (shown.size() + pageSize - 1) / pageSize;
      // The requested page is clamped to 0 through pages - 1, so a page number past the end shows
      // the last page.
      int page = Math.min(Math.max(0, request == null ? 0 : StringUtils.checkInt(request.getParameter("tb_page"), 0)), pages - 1);
      shown = shown.subList(page * pageSize, Math.min(shown.size(), (page + 1) * pageSize));
    }
    StringBuilder b = new StringBuilder("<table class=\"tableBean\" width=\"100%\" cellspacing=0 cellpadding=2"
        + (type == 1 ? " border=0>" : " border=1>"));
    if (title != null && type != 1) {
      b.append("<tr><th class=\"tableTitle\" align=\"left\" colspan=").append(columns).append(">").append(title).append("</th></tr>");
    }
    if (headers != null) {
      b.append("<tr>");
      for (int i = 0; i < headers.length; i++) {
        b.append("<th").append(widths != null && i < widths.length && widths[i] != null ? " width=" + widths[i] : "").append(">");
        if (sortable != null && i < sortable.length && sortable[i]) {
          b.append("<a href=\"#\" onclick=\"tableBeanSort(").append(i).append(", ")
              .append(i == sortColumn && !desc ? 1 : 0).append("); return false;\">").append(headers[i]).append("</a>");
        } else {
          b.append(headers[i]);
        }
        b.append("</th>");
      }
      b.append("</tr>");
    }
    for (Object[] row : shown) {
      b.append("<tr>");
      String[] attributes = cellAttributes.get(row);
      for (int i = 0; i < row.length; i++) {
        String a = attributes != null && i < attributes.length && attributes[i] != null ? attributes[i] : "";
        b.append(a.isEmpty() ? "<td>" : "<td " + a + ">").append(row[i] == null ? "&nbsp;" : row[i]).append("</td>");
      }
      b.append("</tr>");
    }
    // The message shows only when no rows are shown at all.
    if (shown.isEmpty() && msgIfEmpty != null) {
      b.append("<tr><td colspan=").append(columns).append(">").append(msgIfEmpty).append("</td></tr>");
    }
    b.append("</table>");
    // Page links appear only with more than one page. They post the current sort again, so paging
    // keeps the order.
    for (int p = 0; pages > 1 && p < pages; p++) {
      b.append(" <a href=\"#\" onclick=\"var f = document.tableBeanForm; f.tb_page.value = ").append(p)
          .append("; f.tb_sort.value = '").append(sortColumn < 0 ? "" : String.valueOf(sortColumn))
          .append("'; f.tb_desc.value = '").append(desc ? "1" : "0")
          .append("'; f.submit(); return false;\">").append(p + 1).append("</a>");
    }
    return b.toString();
  }

  public String toString() {
    return displayTable();
  }
}
