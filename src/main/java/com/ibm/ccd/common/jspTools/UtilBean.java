package com.ibm.ccd.common.jspTools;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;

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

  /** The error and, for the log, its exception. */
  public static String showError(AustinContext ctx, String message, Throwable t) {
    com.ibm.ccd.common.logger.Logger.getLogger("jsp").error(message, t);
    return showError(ctx, message + (t == null || t.getMessage() == null ? "" : ": " + StringUtils.escapeForHTML(t.getMessage())));
  }

  public static String showFormError(String message) {
    return "<div class=\"formError\" style=\"color:#cc0000\">" + message + "</div>";
  }

  public static String displayHTMLWarningWithIcon(String message, AustinContext ctx) {
    return "<div class=\"warning\"><b>&#9888;</b> " + message + "</div>";
  }

  /** The user's full name, from the database. */
  public static String displayUser(AustinContext ctx, int userId) {
    try {
      String[][] rows = ctx.getDBContext().executeQuery(
          "SELECT scu_first_name, scu_last_name, scu_username FROM tsec_scu_user WHERE scu_user_id = ?", userId);
      if (rows.length == 0) return String.valueOf(userId);
      String name = (StringUtils.checkString(rows[0][0]) + " " + StringUtils.checkString(rows[0][1])).trim();
      return StringUtils.escapeForHTML(name.isEmpty() ? rows[0][2] : name);
    } catch (java.sql.SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The user's full name, linked to url (opened in target) when url is not null. */
  public static String displayUser(AustinContext ctx, int userId, String url, String target,
      javax.servlet.http.HttpServletRequest request) {
    String name = displayUser(ctx, userId);
    return url == null ? name : "<a href=\"" + url + "\"" + (target == null ? "" : " target=\"" + target + "\"") + ">" + name + "</a>";
  }

  /** The numbers from first to last by step, as strings. */
  public static java.util.ArrayList<String> getNumberDropDownValues(int first, int last, int step) {
    java.util.ArrayList<String> values = new java.util.ArrayList<>();
    for (int i = first; i <= last; i += step) values.add(String.valueOf(i));
    return values;
  }

  /** A drop-down of the values with their labels; extra: more attributes; addEmpty: a first, empty choice. */
  public static String dropDown(AustinContext ctx, String name, String[] values, String[] labels, String selected,
      String extra, boolean addEmpty) {
    SelectInputCtrl ctrl = new SelectInputCtrl(ctx, name, labels, values, !addEmpty, false);
    ctrl.setValue(selected);
    String select = ctrl.toString();
    return extra == null || extra.isEmpty() ? select : "<select " + extra + select.substring("<select".length());
  }

  /** The drop-down control of the values with their labels, for a Form. */
  public static SelectInputCtrl dropDownCtrl(AustinContext ctx, String name, String[] values, String[] labels,
      String selected, String extra, boolean addEmpty) {
    SelectInputCtrl ctrl = new SelectInputCtrl(ctx, name, labels, values, !addEmpty, false);
    ctrl.setValue(selected);
    return ctrl;
  }

  /** The drop-down control of an enumeration's db names, labelled by their texts (prefix + db name). */
  public static SelectInputCtrl enumDropDownCtrl(AustinContext ctx, String name, String messagePrefix, String[] values,
      String selected) {
    String[] labels = new String[values.length];
    for (int i = 0; i < values.length; i++) {
      labels[i] = ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.getId(messagePrefix + values[i]));
    }
    return dropDownCtrl(ctx, name, values, labels, selected, "", false);
  }

  /** A drop-down of the locales of the installation (the user interface languages). */
  public static String dropDownLocales(AustinContext ctx, String name, String selected, boolean addEmpty, String extra)
      throws java.sql.SQLException {
    return dropDownOfLocales(ctx, name, ctx.getLocaleContext().getLocales(), selected, addEmpty, extra);
  }

  /** A drop-down of the locales of the user's company (the languages of its items and categories). */
  public static String dropDownEntryLocales(AustinContext ctx, String name, String selected, boolean addEmpty, String extra)
      throws java.sql.SQLException {
    return dropDownOfLocales(ctx, name, ctx.getSecurityContext().getCompanyLocales(), selected, addEmpty, extra);
  }

  private static String dropDownOfLocales(AustinContext ctx, String name, java.util.List<?> locales, String selected,
      boolean addEmpty, String extra) {
    String[] values = new String[locales.size()];
    String[] labels = new String[values.length];
    for (int i = 0; i < values.length; i++) {
      Object o = locales.get(i);
      java.util.Locale locale = o instanceof java.util.Locale ? (java.util.Locale) o
          : ((com.ibm.ccd.common.locale.AustinLocale) o).getLocale();
      values[i] = locale.toString();
      labels[i] = locale.getDisplayName(ctx.getLocaleContext().getLocale());
    }
    return dropDown(ctx, name, values, labels, selected, extra, addEmpty);
  }

  /** A drop-down of the applications (the pages of the top menus) the user may open, by URL. */
  public static String dropDownTrigoApplications(AustinContext ctx, String name, String selected, boolean addEmpty,
      String extra) {
    java.util.List<String> values = new java.util.ArrayList<>();
    java.util.List<String> labels = new java.util.ArrayList<>();
    for (com.ibm.ccd.common.menu.TopMenu2 page : com.ibm.ccd.common.menu.TopMenu2.getAll()) {
      com.ibm.ccd.common.menu.TopMenu2 parent = page.getParentMenu();
      if (page.getURL().isEmpty() || parent == null || parent.getParentMenu() != null || values.contains(page.getURL())
          || !ctx.getSecurityContext().hasAccess(page.getId())) {
        continue;
      }
      values.add(page.getURL());
      labels.add(page.getTitle());
    }
    return dropDown(ctx, name, values.toArray(new String[0]), labels.toArray(new String[0]), selected, extra, addEmpty);
  }

  /** A check box that ticks or clears every check box of the form whose name is given. */
  public static String getAllCheckBox(String label, String checkBoxName) {
    return label + "<input type=checkbox onclick=\"var a=this.form.elements['" + checkBoxName
        + "'];if(a){if(a.length==null)a.checked=this.checked;else for(var i=0;i<a.length;i++)a[i].checked=this.checked;}\">";
  }

  public static String showResult(AustinContext ctx, String message) {
    return "<div class=\"result\" style=\"color:#006600\"><b>" + message + "</b></div>";
  }

  /** The result message and a link to the page of that id, labelled with the link message. */
  public static String showResultWithLink(AustinContext ctx, String message, int pageId, int linkMessage) {
    return showResult(ctx, message + " <a href=\"" + ctx.getPageURL(pageId) + "\">" + ctx.getMessage(linkMessage) + "</a>");
  }

  public static String showResultWithLink(AustinContext ctx, int message, int pageId, int linkMessage) {
    return showResultWithLink(ctx, ctx.getMessage(message), pageId, linkMessage);
  }

  public static String getSubmitButton(AustinContext ctx, Object label, String formName, boolean enabled) {
    return getSubmitButton(ctx, label, formName, enabled, null);
  }

  /** A button with a tool tip that submits the form of that name. */
  public static String getSubmitButton(AustinContext ctx, Object label, String title, String formName, boolean enabled, String id) {
    return getSubmitButtonJS(ctx, label, title, "onclick='document." + formName + ".submit(); return false;'", enabled, id);
  }

  /** A button that submits the form of that name. */
  public static String getSubmitButton(AustinContext ctx, Object label, String formName, boolean enabled, String id) {
    return getSubmitButtonJS(ctx, label, "onclick='document." + formName + ".submit(); return false;'", enabled, id);
  }

  public static String getSubmitButtonJS(AustinContext ctx, Object label, String js, boolean enabled) {
    return getSubmitButtonJS(ctx, label, js, enabled, null);
  }

  /** A button with a tool tip. */
  public static String getSubmitButtonJS(AustinContext ctx, Object label, String title, String js, boolean enabled, String id) {
    return getSubmitButtonJS(ctx, label, "title=\"" + StringUtils.escapeForHTML(title) + "\" " + js, enabled, id);
  }

  /** A button that runs the script of its attributes (onclick=...). */
  public static String getSubmitButtonJS(AustinContext ctx, Object label, String js, boolean enabled, String id) {
    return "<a href=\"#\" class=\"button\"" + (id == null ? "" : " id=\"" + id + "\"")
        + (enabled ? " " + js : " onclick='return false;' disabled") + ">" + label + "</a>";
  }
}
