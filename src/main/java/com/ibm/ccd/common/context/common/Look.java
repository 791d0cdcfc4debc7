package com.ibm.ccd.common.context.common;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.LookEnum;

/** The display style of the pages: style sheet and the boxes ("paragraphs") a page is made of. */
public class Look {

  public static final String DEFAULT = "prof";

  private final AustinContext ctx;
  private final String name;

  Look(AustinContext ctx, String name) {
    this.ctx = ctx;
    this.name = LookEnum.PROF_LOOK_ENUM.db.equals(name) ? name : DEFAULT;
  }

  public String getName() {
    return name;
  }

  public String getFontColor() {
    return "#111111";
  }

  public String getMainCellBackGround() {
    return "#ffffff";
  }

  public String getTableBackGroundColor() {
    return "#e4e4e4";
  }

  /** The buttons of a page in a bar that stays at the bottom of the window. */
  public String getScroller(int subMenu, com.ibm.ccd.common.util.ButtonList buttons) {
    return "<div class=\"scroller\" id=\"scroller_" + subMenu + "\">" + buttons + "</div>";
  }

  /** A whole box: title and body. */
  public String displayParagraph(int subMenu, String title, String body) {
    return startParagraph(subMenu, title, -1) + body + endParagraph();
  }

  public String getStyleSheet() {
    return "<link rel=\"stylesheet\" type=\"text/css\" href=\"/css/" + name + "_look.css\">";
  }

  /** Opens a box titled with the text; when linkPageId is a page, the title links to it. */
  public String startParagraph(int subMenu, String title, int linkPageId) {
    String url = linkPageId < 0 ? "" : ctx.getPageURL(linkPageId);
    String head = url.isEmpty() ? title : "<a href=\"" + url + "\">" + title + "</a>";
    return "<table class=\"paragraph\" id=\"paragraph_" + subMenu + "\" width=\"100%\" cellspacing=0 cellpadding=3>"
        + "<tr><th class=\"paragraphTitle\" align=\"left\">" + head + "</th></tr><tr><td class=\"paragraphBody\">";
  }

  public String startParagraph(int subMenu, String title, int linkPageId, javax.servlet.http.HttpServletRequest request) {
    return startParagraph(subMenu, title, linkPageId);
  }

  public String startParagraph(int subMenu, String title, int linkPageId, javax.servlet.http.HttpServletRequest request,
      boolean linked) {
    return startParagraph(subMenu, title, linked ? linkPageId : -1);
  }

  public String endParagraph() {
    return "</td></tr></table>";
  }

  /** The last row of a page: its id, for the help and the activity log. */
  public String displayBottomRow(int subMenu) {
    return "<div class=\"bottomRow\" id=\"page_" + ctx.getPageId(subMenu) + "\"></div>";
  }
}
