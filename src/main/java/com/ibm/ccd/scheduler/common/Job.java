/*
 * Holds one job row and its schedules in memory and writes them to tsch_job_job and
 * tsch_sch_schedule. A job from the public constructor starts with id -1 and flattened parameters,
 * while getById rebuilds a stored one. insertToDb inserts the job only while its id is negative
 * and keeps the generated id. It then inserts each schedule whose id is negative under that job
 * id. Calling it again therefore stores only schedules added since. Database errors leave as the
 * AustinException built by SQLQuery.error.
 */
package com.ibm.ccd.scheduler.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.SQLQuery;
import com.ibm.ccd.common.enums.gen.ExecutableEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.util.interfaces.IAttributes;

/** A job (tsch_job_job): what to run, for whom, with which parameters, and its schedules. */
public class Job {

  private final AustinContext ctx;
  /**
   * Not final because insertToDb replaces -1 with the generated id.
   */
  private int jobId;
  private final String executable;
  private final String description;
  private final int userId;
  private final int companyId;
  private final String params;
  /**
   * Stored as a one-character string and read back as its first character.
   */
  private final char visible;
  private final List<Schedule> schedules = new ArrayList<>();

  public Job(AustinContext ctx, ExecutableEnum executable, String description, int userId, int companyId,
      IAttributes params, char visible) {
    // A null parameter set is stored as an empty string.
    this(ctx, -1, executable.db, description, userId, companyId, params == null ? "" : params.flatten(), visible);
  }

  private Job(AustinContext ctx, int jobId, String executable, String description, int userId, int companyId,
      String params, char visible) {
    this.ctx = ctx;
    this.jobId = jobId;
    this.executable = executable;
    this.description = description;
    this.userId = userId;
    this.companyId = companyId;
    this.params = params;
    this.visible = visible;
  }

  /** The job of that id, null when there is none. */
  public static Job getById(AustinContext ctx, int jobId) throws SQLException {
    String[][] rows = ctx.getDBContext().executeQuery(
        "SELECT job_executable, job_description, job_user_id, job_company_id, job_params, job_visible FROM tsch_job_job"
            + " WHERE job_id = ?", jobId);
    if (rows.length == 0) return null;
    String[] r = rows[0];
    // Positions follow the SELECT's column order.
    return new Job(ctx, jobId, r[0], r[1], Integer.parseInt(r[2]), Integer.parseInt(r[3]), r[4], r[5].charAt(0));
  }

  public int getJobId() {
    return jobId;
  }

  public void addSchedule(Schedule schedule) {
    schedules.add(schedule);
  }

  /** Stores a new job, then its new schedules; an error when the database refuses them. */
  public void insertToDb() throws AustinException {
    try {
      if (jobId < 0) {
        jobId = ctx.getDBContext().executeInsert(
            "INSERT INTO tsch_job_job (job_executable, job_description, job_user_id, job_company_id, job_params, job_visible)"
                + " VALUES (?, ?, ?, ?, ?, ?)", executable, description, userId, companyId, params, String.valueOf(visible));
      }
      for (Schedule schedule : schedules) {
        // Schedules that already have an id are skipped, so none is inserted twice.
        if (schedule.getScheduleId() < 0) schedule.insertToDb(jobId);
      }
    } catch (SQLException e) {
      // Schedules inserted before a failure keep their new ids.
      throw SQLQuery.error(e);
    }
  }
}
