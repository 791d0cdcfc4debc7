/*
 * Wraps one report instance row of the company. insert stores the row, creates its parameters
 * document or reuses an existing one, and copies the input spec id attribute from the report's
 * script document when that script exists and has it. viewLastExecutedReport lists the documents
 * at least one directory below the report's folder. It takes the greatest first-level directory
 * name as the last run and returns that run's documents.
 */
package com.ibm.ccd.report.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.DirectoriesEnum;
import com.ibm.ccd.common.enums.gen.DocAttrsEnum;
import com.ibm.ccd.common.gendb.GenRptRpiReportInstance;
import com.ibm.ccd.docstore.interfaces.IDoc;
import com.ibm.ccd.report.interfaces.IReport;

/**
 * A report of the company. Its input parameters are the document /params/report/&lt;name&gt;; each run writes its
 * output documents to /reports/&lt;name&gt;/&lt;run&gt;/, the runs named so that the last sorts last.
 */
public class Report implements IReport {

  private final AustinContext ctx;
  private final GenRptRpiReportInstance row;

  Report(AustinContext ctx, GenRptRpiReportInstance row) {
    this.ctx = ctx;
    this.row = row;
  }

  public void insert() throws SQLException {
    ctx.getDBContext().executeInsert("INSERT INTO trpt_rpi_report_instance (rpi_company_id, rpi_script_name, rpi_name,"
        + " rpi_distribution_id, rpi_job_id) VALUES (?, ?, ?, ?, ?)", row.getCompanyId(), row.getScriptName(),
        row.getName(), row.getDistributionId(), row.getJobId());
    // With an existing parameters document, create returns it unchanged, so earlier attributes
    // survive.
    IDoc params = ctx.getDocStoreMgr().create("/" + DirectoriesEnum.REPORT_PARAMS_DIR_ENUM.str + row.getName(), false);
    IDoc script = ctx.getDocStoreMgr().get("/" + DirectoriesEnum.REPORT_SCRIPTS_DIR_ENUM.str + row.getScriptName());
    String specId = script == null ? null : script.getAttribute(DocAttrsEnum.ATTR_SCRIPT_INPUT_SPEC_ID_ENUM);
    if (specId != null) params.setAttribute(DocAttrsEnum.ATTR_SCRIPT_INPUT_SPEC_ID_ENUM.db, specId);
  }

  public Object[] viewLastExecutedReport() throws SQLException {
    String folder = "/" + DirectoriesEnum.REPORTS_DIR_ENUM.str + row.getName() + "/";
    // LEFT matches the folder prefix. LOCATE searches from just past the folder (1-based),
    // requiring a further '/', so documents lying directly in the folder are excluded.
    String[][] rows = ctx.getDBContext().executeQuery("SELECT doc_path FROM tdoc_doc_document WHERE doc_company_id = ?"
        + " AND LEFT(doc_path, ?) = ? AND LOCATE('/', doc_path, ?) > 0 ORDER BY doc_path", ctx.getCompanyId(),
        folder.length(), folder, folder.length() + 1);
    String lastRun = null;
    for (String[] r : rows) {
      // The run keeps its trailing slash: with folder F and path F + "002/out.txt", run is "002/".
      // Runs compare as strings.
      String run = r[0].substring(folder.length(), r[0].indexOf('/', folder.length()) + 1);
      if (lastRun == null || run.compareTo(lastRun) > 0) lastRun = run;
    }
    List<IDoc> docs = new ArrayList<>();
    for (String[] r : rows) {
      // The trailing slash stops run "1/" from also matching documents of "10/". With no rows both
      // loops are skipped and the array is empty.
      if (r[0].startsWith(folder + lastRun)) docs.add(ctx.getDocStoreMgr().get(r[0]));
    }
    return docs.toArray();
  }
}
