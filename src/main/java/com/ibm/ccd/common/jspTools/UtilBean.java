package com.ibm.ccd.common.jspTools;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;

/** The HTML pieces that the pages share. */
public class UtilBean {

  public static String getHeadFont() {
    return "<style>body, td, th { font-family: Arial, Helvetica, sans-serif; }</style>";
  }

  /** The user's base font size. */
  public static String getAppFont(AustinContext ctx) {
    int size = StringUtils.checkInt(ctx.getSecurityContext().getUserSettingValue("BASE_FONT_SIZE", "DEFAULT_INSTANCE"), 8);
    return "<style>body, td, th, input, select { font-size: " + size + "pt; }</style>";
  }

  /** Where the user keeps the toolbar of the pages. */
  public static String getToolbarPos(AustinContext ctx) {
    String pos = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue("TOOLBAR_POS", "DEFAULT_INSTANCE"), "top");
    return "<script>var toolbarPos = \"" + StringUtils.escapeForJS(pos) + "\";</script>";
  }

  public static String showError(AustinContext ctx, String message) {
    return "<div class=\"error\" style=\"color:#cc0000\"><b>" + message + "</b></div>";
  }

  public static String showResult(AustinContext ctx, String message) {
    return "<div class=\"result\" style=\"color:#006600\"><b>" + message + "</b></div>";
  }

  /** A button that submits the form of that name. */
  public static String getSubmitButton(AustinContext ctx, Object label, String formName, boolean enabled, String id) {
    return getSubmitButtonJS(ctx, label, "onclick='document." + formName + ".submit(); return false;'", enabled, id);
  }

  /** A button that runs the script of its attributes (onclick=...). */
  public static String getSubmitButtonJS(AustinContext ctx, Object label, String js, boolean enabled, String id) {
    return "<a href=\"#\" class=\"button\"" + (id == null ? "" : " id=\"" + id + "\"")
        + (enabled ? " " + js : " onclick='return false;' disabled") + ">" + label + "</a>";
  }
}
