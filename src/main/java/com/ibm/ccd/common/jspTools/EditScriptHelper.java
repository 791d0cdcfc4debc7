/*
 * Drives the script editor page, with one call to display per request. It reads the doit,
 * script_path and script_content parameters and then does one of three things: saves and compiles,
 * compiles only, or loads the script from the document store. After that it always writes the list
 * of scripts and then the edit form. The form posts back to the same page, so each later request
 * goes through display again with the parameters it set.
 */
package com.ibm.ccd.common.jspTools;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.interpreter.engine.ScriptCache;
import com.ibm.ccd.common.interpreter.util.ScriptManager;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.docstore.interfaces.IDoc;

/**
 * The script editor: lists the scripts of the document store (below /scripts/), opens one (script_path),
 * saves it (doit=save, script_content) and compiles it (doit=compile, or after a save), showing the
 * compile errors.
 */
public class EditScriptHelper {

  private final AustinContext ctx;
  private final HttpServletRequest req;
  private final JspWriter out;
  private final int subMenu;

  public EditScriptHelper(AustinContext ctx, HttpServletRequest req, JspWriter out, int subMenu) {
    this.ctx = ctx;
    this.req = req;
    this.out = out;
    this.subMenu = subMenu;
  }

  private String text(String key) {
    return ctx.getMessage(ResourceList.getId(key));
  }

  public void display() throws IOException, SQLException {
    String doit = StringUtils.checkString(req.getParameter("doit"));
    String path = StringUtils.checkString(req.getParameter("script_path")).trim();
    String content = req.getParameter("script_content");
    // The form must post both a path and the content for a save or compile. A plain link such as
    // ?script_path=/scripts/a.js carries no content, so it takes the load branch instead.
    if (!path.isEmpty() && content != null && ("save".equals(doit) || "compile".equals(doit))) {
      if ("save".equals(doit)) {
        // The document is created or overwritten and its content set inside one transaction.
        // Nothing is written until commit.
        ctx.getDBContext().useTransaction();
        ctx.getDocStoreMgr().create(path, false).setContent(content);
        ctx.getDBContext().commit();
        out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.GENERAL_INFO_CHANGES_SAVED)));
      }
      // A save is also compiled, and a compile error does not undo the save that was just
      // committed.
      try {
        // The cache is bypassed, so the edited text is always compiled fresh and never stored in
        // the cache. The error list is thrown away, because buildScript already joins the errors
        // with "; " into the exception's message.
        ScriptCache.getInstance().buildScript(ctx, content, false, new ArrayList(), path, false);
        out.println(UtilBean.showResult(ctx, text("EDITSCRIPT_INFO_NO_COMPILE_ERRORS")));
      } catch (AustinException e) {
        out.println(UtilBean.showError(ctx, StringUtils.escapeForHTML(e.getMessage())));
      }
    } else if (!path.isEmpty()) {
      IDoc doc = ctx.getDocStoreMgr().get(path);
      // The path is kept even when the document is missing, so the editor still shows it and the
      // user can correct it or save a new script there.
      if (doc == null) {
        out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.DOCSTORE_ERROR_ERROR_RETRIEVING_FILE) + " "
            + StringUtils.escapeForHTML(path)));
      } else {
        content = doc.getContent();
      }
    }
    displayList();
    // When no document was loaded and nothing was posted, content is still null here and goes
    // through checkString before reaching the textarea.
    displayEditor(path, StringUtils.checkString(content));
  }

  private void displayList() throws IOException, SQLException {
    String url = ctx.getPageURL(subMenu);
    String[] paths = new ScriptManager(ctx).getScriptPaths();
    StringBuilder list = new StringBuilder();
    for (String p : paths) {
      // The path is URL-encoded for the query string and HTML-escaped for the link text, so
      // characters such as spaces or & survive in both places.
      list.append("<a href=\"").append(url).append("?script_path=").append(java.net.URLEncoder.encode(p, "UTF-8"))
          .append("\">").append(StringUtils.escapeForHTML(p)).append("</a><br>\n");
    }
    if (paths.length == 0) list.append(text("EDITSCRIPT_INFO_NO_SCRIPTS"));
    out.println(ctx.getGUIContext().getLook().displayParagraph(subMenu, text("EDITSCRIPT_INFO_SCRIPTS"), list.toString()));
  }

  private void displayEditor(String path, String content) throws IOException {
    // Each button fills the hidden doit field with save or compile before submitting. The return
    // false stops the button's href="#" from also navigating.
    String submit = "document.edit_script_form.doit.value='%s'; document.edit_script_form.submit(); return false;";
    StringBuilder form = new StringBuilder();
    form.append("<form method=post name=edit_script_form action=\"").append(ctx.getPageURL(subMenu)).append("\">")
        .append("<input type=hidden name=doit value=''>")
        .append(text("EDITSCRIPT_INFO_SCRIPT_PATH")).append(" <input class=\"form\" type=text name=script_path size=80 value=\"")
        .append(StringUtils.escapeForHTML(path)).append("\"><br>\n")
        .append("<textarea name=script_content cols=100 rows=25 wrap=off>").append(StringUtils.escapeForHTML(content))
        .append("</textarea><br>\n")
        .append(UtilBean.getSubmitButtonJS(ctx, ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SAVE),
            "onclick=\"" + String.format(submit, "save") + "\"", true))
        .append(" ")
        .append(UtilBean.getSubmitButtonJS(ctx, text("EDITSCRIPT_INFO_COMPILE"),
            "onclick=\"" + String.format(submit, "compile") + "\"", true))
        .append("</form>");
    out.println(ctx.getGUIContext().getLook().displayParagraph(subMenu, ctx.getPageTitle(subMenu), form.toString()));
  }
}
