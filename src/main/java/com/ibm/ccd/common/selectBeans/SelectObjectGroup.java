/*
 * Lists every object group of the company and stores the picked one, with its name, in the object
 * group bean. Database errors from either lookup are rethrown through SQLQuery.error as
 * AustinException.
 */
package com.ibm.ccd.common.selectBeans;

import java.sql.SQLException;

import com.ibm.ccd.common.austinBeans.ObjectGroupBean;
import com.ibm.ccd.common.austinBeans.ObjectTypeBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroup;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroupTable;
import com.ibm.ccd.common.locale.ResourceList;

/** The choice of the object group of the company that an object of the bean's kind goes into. */
public class SelectObjectGroup extends SelectListBean {

  private final AustinContext ctx;
  private final ObjectGroupBean bean;

  public SelectObjectGroup(AustinContext ctx, ObjectGroupBean bean, ObjectTypeBean type) {
    super("select_obg");
    this.ctx = ctx;
    this.bean = bean;
  }

  public String getLabel() {
    return ctx.getMessage(ResourceList.getId("GENERAL_INFO_ACCESS_CONTROL_GROUP"));
  }

  protected String[][] getOptions() throws AustinException {
    try {
      GenSecObgObjectGroup[] groups = GenSecObgObjectGroupTable.getAll(ctx, ctx.getCompanyId());
      String[][] options = new String[groups.length][];
      // Ids are turned into strings so that SelectListBean can compare them with the
      // String.valueOf result of getSelectedValue.
      for (int i = 0; i < groups.length; i++) options[i] = new String[] { "" + groups[i].getId(), groups[i].getName() };
      return options;
    } catch (SQLException e) {
      throw SQLQuery.error(e);
    }
  }

  protected String getSelectedValue() {
    return bean.getBean() == null ? null : String.valueOf(bean.getBean().getId());
  }

  protected void select(String value) throws AustinException {
    try {
      // A value that is not a number throws NumberFormatException here, before the bean is
      // touched.
      GenSecObgObjectGroup group = GenSecObgObjectGroupTable.getById(ctx, Integer.parseInt(value));
      bean.setBean(group);
      // When no group is found, both the bean and the name become null, so getSelectedValue
      // reports no choice again.
      bean.setName(group == null ? null : group.getName());
    } catch (SQLException e) {
      throw SQLQuery.error(e);
    }
  }
}
