package com.ibm.ccd.modules.common;

import com.ibm.ccd.common.enums.gen.LeftPaneModuleTypeEnum;

/** The left pane of the application's frameset: the scripts each kind of module window needs. */
public class LeftPane {

  /** The URLs of the scripts of a kind of module window. */
  public static String[] getScriptIncludesFor(LeftPaneModuleTypeEnum type) {
    return new String[] { "/js/uicomponents/modules/" + type.db + "_dyn.jsp" };
  }
}
