package com.ibm.ccd.content.common;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.enums.gen.CatalogCatalogExportTypeEnum;
import com.ibm.ccd.common.enums.gen.ExecutableEnum;
import com.ibm.ccd.common.enums.gen.ScheduleTypeEnum;
import com.ibm.ccd.common.enums.gen.ScriptTypeEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgCceCtlgCtlgExport;
import com.ibm.ccd.common.gendb.GenCtgCceCtlgCtlgExportTable;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.common.Attributes;
import com.ibm.ccd.scheduler.common.Job;
import com.ibm.ccd.scheduler.common.Schedule;

/** A catalog-to-catalog export of the company (tctg_cce_ctlg_ctlg_export), run by a CTG_EXPORT job. */
public class CatalogToCatalogExport {

  private final GenCtgCceCtlgCtlgExport row;

  private CatalogToCatalogExport(GenCtgCceCtlgCtlgExport row) {
    this.row = row;
  }

  /** The export of the company of that id; an error when there is none. */
  public static CatalogToCatalogExport getById(AustinContext ctx, int id) throws AustinException {
    GenCtgCceCtlgCtlgExport row = GenCtgCceCtlgCtlgExportTable.getById(ctx, ctx.getSecurityContext().getEffCmpId(), id);
    if (row == null) throw new AustinException(ctx.getMessage(ResourceList.getId("CATALOG_ERROR_NO_SUCH_EXPORT"), new Object[] { "" + id }));
    return new CatalogToCatalogExport(row);
  }

  /** Deletes the export of the company of that id; an error when there is none. */
  public static void deleteById(AustinContext ctx, int id) throws AustinException {
    if (SQLQuery.update(ctx, "DELETE FROM tctg_cce_ctlg_ctlg_export WHERE cce_company_id = ? AND cce_id = ?",
        ctx.getSecurityContext().getEffCmpId(), id) == 0) {
      throw new AustinException(ctx.getMessage(ResourceList.getId("CATALOG_ERROR_NO_SUCH_EXPORT"), new Object[] { "" + id }));
    }
  }

  /** The kind of script an export of that type runs. */
  public static ScriptTypeEnum mapExportTypeToScriptType(CatalogCatalogExportTypeEnum type) {
    return ScriptTypeEnum.CTG_EXPORT_ENUM;
  }

  /**
   * Schedules the export to run now: its job (made on its first run, then kept by the export) gets an
   * immediate schedule. Returns the schedule's id.
   */
  public int runNow(AustinContext ctx) throws AustinException {
    Job job = null;
    try {
      if (row.getJobId() >= 0) job = Job.getById(ctx, row.getJobId());
    } catch (java.sql.SQLException e) {
      throw SQLQuery.error(e);
    }
    if (job == null) {
      Attributes params = new Attributes();
      params.addToValues("cce_id", row.getId());
      job = new Job(ctx, ExecutableEnum.CTG_EXPORT_ENUM, row.getName(), ctx.getSecurityContext().getUserId(),
          ctx.getSecurityContext().getEffCmpId(), params, 'N');
    }
    Schedule schedule = new Schedule(ctx, -1, row.getName(), ScheduleTypeEnum.IMMEDIATE_ENUM);
    job.addSchedule(schedule);
    job.insertToDb();
    SQLQuery.update(ctx, "UPDATE tctg_cce_ctlg_ctlg_export SET cce_job_id = ? WHERE cce_id = ?", job.getJobId(), row.getId());
    return schedule.getScheduleId();
  }
}
