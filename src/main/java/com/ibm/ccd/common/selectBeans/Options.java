package com.ibm.ccd.common.selectBeans;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;

/** Options of the select beans. */
class Options {

  /**
   * The rows {id, name, object group id} on whose object group the user has the action of the security
   * object (an Integer action id; null: every row), as options {id, name}.
   */
  static String[][] withAccess(AustinContext ctx, Object securityObject, String[][] rows) {
    List<String[]> options = new ArrayList<>();
    for (String[] row : rows) {
      if (securityObject == null
          || ctx.getSecurityContext().hasAccess((Integer) securityObject, Integer.parseInt(row[2]))) {
        options.add(new String[] { row[0], row[1] });
      }
    }
    return options.toArray(new String[0][]);
  }
}
