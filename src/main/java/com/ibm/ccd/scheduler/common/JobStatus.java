package com.ibm.ccd.scheduler.common;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.common.DBContext;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.StringUtils;

/** What the schedules of a job are doing (tsch_sch_schedule.sch_status: SCHEDULED, RUNNING...). */
public class JobStatus {

  /** The schedules of the job that are running now. */
  public static RunningInfo[] getRunningByJobId(int jobId) throws SQLException {
    DBContext db = new DBContext();
    try {
      String[][] rows = db.executeQuery("SELECT sch_id FROM tsch_sch_schedule WHERE sch_job_id = ?"
          + " AND sch_status = 'RUNNING' ORDER BY sch_id", jobId);
      RunningInfo[] infos = new RunningInfo[rows.length];
      for (int i = 0; i < rows.length; i++) {
        infos[i] = new RunningInfo(Integer.parseInt(rows[i][0]));
      }
      return infos;
    } finally {
      db.cleanUp();
    }
  }

  /**
   * A button (titled with the label) that opens the latest schedule of the job (the page's
   * submit_schedule_information_form), showing its status: running when a schedule is.
   */
  public static String getHTMLforJob(AustinContext ctx, int jobId, String label, RunningInfo[] infos) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery("SELECT sch_id, sch_status FROM tsch_sch_schedule WHERE sch_job_id = ?"
        + " ORDER BY sch_id DESC LIMIT 1", jobId);
    if (rows.length == 0) return "";
    String scheduleId = infos.length > 0 ? "" + infos[0].getScheduleId() : rows[0][0];
    String status = infos.length > 0 ? "RUNNING" : rows[0][1];
    return UtilBean.getSubmitButtonJS(ctx, StringUtils.escapeForHTML(status), label,
        "onClick='submit_schedule_information_form(\"" + scheduleId + "\"); return false'", true, null);
  }

  /** The form that opens the schedules of a job (field job_id). */
  public static String getJobForm(AustinContext ctx, BackLink backLink) {
    return "<form method=post name=job_status_form action='" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_SCHEDULE_POPUP) + "'>"
        + "<input type=hidden name=job_id>" + backLink.getIntoForm() + "</form>";
  }
}
