package com.ibm.ccd.common.gendb;

/**
 * A row of tctg_cmd_categmap_detail: a rule of a categorization map: the file attributes it reads ('|'
 * separated node ids of the file spec), whether its expression is a regular expression (Y) or key words.
 */
public class GenCtgCmdCategmapDetail {

  private final int detailId;
  private final String fileAttr;
  private final String isregexp;
  private final String expression;

  public GenCtgCmdCategmapDetail(int detailId, String fileAttr, String isregexp, String expression) {
    this.detailId = detailId;
    this.fileAttr = fileAttr;
    this.isregexp = isregexp;
    this.expression = expression;
  }

  public int getDetailId() {
    return detailId;
  }

  public String getFileAttr() {
    return fileAttr;
  }

  public String getIsregexp() {
    return isregexp;
  }

  public String getExpression() {
    return expression;
  }
}
