package com.ibm.ccd.scheduler.common;

import java.sql.SQLException;
import java.util.Date;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.ScheduleTypeEnum;

/** When a job runs (tsch_sch_schedule); the scheduler runs it and records its status. */
public class Schedule {

  private final AustinContext ctx;
  private int scheduleId;
  private final String name;
  private final ScheduleTypeEnum type;

  public Schedule(AustinContext ctx, int scheduleId, String name, ScheduleTypeEnum type) {
    this.ctx = ctx;
    this.scheduleId = scheduleId;
    this.name = name;
    this.type = type;
  }

  public int getScheduleId() {
    return scheduleId;
  }

  /** Stores the schedule of the job; a new schedule gets its id. */
  void insertToDb(int jobId) throws SQLException {
    scheduleId = ctx.getDBContext().executeInsert(
        "INSERT INTO tsch_sch_schedule (sch_job_id, sch_name, sch_type, sch_start_time, sch_status) VALUES (?, ?, ?, ?, ?)",
        jobId, name, type.db, new Date(), "SCHEDULED");
  }
}
