package com.ibm.ccd.common.interpreter.util;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.ScriptTypeEnum;

/** The scripts of the user's company, kept in the document store in a folder per kind of script. */
public class ScriptManager {

  private final AustinContext ctx;

  public ScriptManager(AustinContext ctx) {
    this.ctx = ctx;
  }

  /** The paths of every script of the company (the documents below /scripts/), sorted. */
  public String[] getScriptPaths() throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT doc_path FROM tdoc_doc_document"
        + " WHERE doc_company_id = ? AND LEFT(doc_path, 9) = '/scripts/' ORDER BY doc_path", ctx.getCompanyId());
    String[] paths = new String[rows.length];
    for (int i = 0; i < rows.length; i++) paths[i] = rows[i][0];
    return paths;
  }

  /** The names (paths below the kind's folder) of the scripts of that kind, sorted. */
  public String[] getScriptNames(ScriptTypeEnum type) throws SQLException {
    String folder = "/" + type.dir.str;
    String[][] rows = ctx.getDBContext().executeQuery(
        "SELECT SUBSTRING(doc_path, ?) FROM tdoc_doc_document WHERE doc_company_id = ? AND LEFT(doc_path, ?) = ?"
            + " ORDER BY doc_path", folder.length() + 1, ctx.getCompanyId(), folder.length(), folder);
    String[] names = new String[rows.length];
    for (int i = 0; i < rows.length; i++) names[i] = rows[i][0];
    return names;
  }
}
