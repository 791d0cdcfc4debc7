package com.ibm.ccd.report.common;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.gendb.GenRptRpiReportInstance;
import com.ibm.ccd.report.interfaces.IReport;

/** The reports of the user's company (trpt_rpi_report_instance). */
public class ReportMgr {

  private static final String COLUMNS = "SELECT rpi_id, rpi_script_name, rpi_name, rpi_distribution_id, rpi_job_id"
      + " FROM trpt_rpi_report_instance WHERE rpi_company_id = ?";

  private final AustinContext ctx;

  public ReportMgr(AustinContext ctx) {
    this.ctx = ctx;
  }

  private IReport get(String where, Object key) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery(COLUMNS + " AND " + where, ctx.getCompanyId(), key);
    if (rows.length == 0) return null;
    String[] r = rows[0];
    return buildReport(new GenRptRpiReportInstance(ctx.getCompanyId(), Integer.parseInt(r[0]), r[1], r[2],
        Integer.parseInt(r[3]), Integer.parseInt(r[4])));
  }

  /** The report of that name, null when there is none. */
  public IReport getReportByName(String name) throws SQLException {
    return get("rpi_name = ?", name);
  }

  /** The report of that id, null when the company has none. */
  public IReport getReportById(int id) throws SQLException {
    return get("rpi_id = ?", id);
  }

  /** The report of a row (a new one when the row's id is -1). */
  public IReport buildReport(GenRptRpiReportInstance row) {
    return new Report(ctx, row);
  }
}
