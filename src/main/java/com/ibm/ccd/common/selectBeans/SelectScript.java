/*
 * Offers a drop-down of script names and stores the chosen one into the script bean. getOptions
 * asks ScriptManager for the names of the bean's script type, and each name serves as both value
 * and shown text. getSelectedValue marks the bean's current name, and select writes a value back
 * only when it matches a listed name. renderInput turns the drop-down into a list box when more
 * than one row is asked for.
 */
package com.ibm.ccd.common.selectBeans;

import java.sql.SQLException;

import com.ibm.ccd.common.austinBeans.ScriptBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.interpreter.util.ScriptManager;
import com.ibm.ccd.common.locale.AvailableBeanTypes;

/** The choice of a script of the company of the kind the script bean stands for, in a list of that many rows. */
public class SelectScript extends SelectListBean {

  private final AustinContext ctx;
  private final ScriptBean bean;
  private final int rows;

  public SelectScript(AustinContext ctx, ScriptBean bean, int rows) {
    super("select_script");
    this.ctx = ctx;
    this.bean = bean;
    this.rows = rows;
  }

  public String getLabel() {
    return AvailableBeanTypes.getLabel(ctx, bean.getType());
  }

  public String renderInput() throws AustinException {
    String list = super.renderInput();
    // With rows 5, "<select name=..." becomes "<select size=5 name=..."; rows of 1 or less keep
    // the plain drop-down.
    return rows > 1 ? list.replaceFirst("<select ", "<select size=" + rows + " ") : list;
  }

  protected String[][] getOptions() throws AustinException {
    try {
      String[] names = new ScriptManager(ctx).getScriptNames(bean.getScriptType());
      String[][] options = new String[names.length][];
      for (int i = 0; i < names.length; i++) options[i] = new String[] {names[i], names[i]};
      return options;
    } catch (SQLException e) {
      // Only the SQL message is kept.
      throw new AustinException(e.getMessage());
    }
  }

  protected String getSelectedValue() {
    return bean.getName();
  }

  protected void select(String value) throws AustinException {
    // The names are fetched again, so a value not among them leaves the bean's name as it was.
    for (String[] option : getOptions()) {
      if (option[0].equals(value)) bean.setName(value);
    }
  }
}
