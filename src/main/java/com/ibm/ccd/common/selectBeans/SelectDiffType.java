/*
 * Shows the kinds of difference for int values 0 to 3 as check boxes and stores the ticked ones in
 * the bean's diff_type_ids as their db codes joined together. Both reading and writing test that
 * string with contains. The ALL code stands for every kind.
 */
package com.ibm.ccd.common.selectBeans;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.austinBeans.DiffTypeBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.DiffTypeEnum;
import com.ibm.ccd.common.locale.ResourceList;

/** The choice of the kinds of difference to show (check boxes diff_type_ids; none or every one: all). */
public class SelectDiffType implements ISelectBean {

  private final AustinContext ctx;
  private final DiffTypeBean bean;

  public SelectDiffType(AustinContext ctx, DiffTypeBean bean, boolean multiple) {
    this.ctx = ctx;
    this.bean = bean;
  }

  public String getSelectBeanString() {
    return "select_diff_type";
  }

  public String getLabel() {
    return ctx.getMessage(ResourceList.SEARCH_INFO_SELECT_DISPLAY_OPTION);
  }

  public String renderInput() {
    StringBuilder b = new StringBuilder();
    // The ALL code never gets a box of its own; when it is stored, every box is ticked.
    for (int i = 0; i < 4; i++) {
      DiffTypeEnum type = DiffTypeEnum.getEnumFromIntValue(i);
      boolean checked = bean.diff_type_ids.equals(DiffTypeEnum.ALL_ENUM.db) || bean.diff_type_ids.contains(type.db);
      b.append("<input type=checkbox name=diff_type_ids value=").append(type.db).append(checked ? " checked>" : ">")
          .append(type.toString(ctx)).append(' ');
    }
    return b.toString();
  }

  public void select(HttpServletRequest request) {
    String[] values = request.getParameterValues("diff_type_ids");
    // The codes are joined with no separator, so every later check is a substring test against
    // this string.
    String ids = values == null ? "" : String.join("", values);
    boolean every = true;
    for (int i = 0; i < 4; i++) every &= ids.contains(DiffTypeEnum.getEnumFromIntValue(i).db);
    // Ticking no kind, or all four, stores the ALL code; ticking two kinds stores their two codes
    // joined in request order.
    bean.diff_type_ids = every || ids.isEmpty() || ids.equals(DiffTypeEnum.ALL_ENUM.db) ? DiffTypeEnum.ALL_ENUM.db : ids;
  }

  public String getSelectedDisplay() {
    // ALL shows as a single word. Otherwise the ticked kinds are listed with commas, in the order
    // 0 to 3.
    if (bean.diff_type_ids.equals(DiffTypeEnum.ALL_ENUM.db)) return ctx.getMessage(ResourceList.SEARCH_INFO_ALL);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < 4; i++) {
      DiffTypeEnum type = DiffTypeEnum.getEnumFromIntValue(i);
      if (bean.diff_type_ids.contains(type.db)) b.append(b.length() > 0 ? ", " : "").append(type.toString(ctx));
    }
    return b.toString();
  }
}
