package com.ibm.ccd.scheduler.common;

import java.util.Date;

/** A schedule of a job that is running: its id and when it started. */
public class RunningInfo {

  private final int scheduleId;
  private final Date startTime;

  public RunningInfo(int scheduleId, Date startTime) {
    this.scheduleId = scheduleId;
    this.startTime = startTime;
  }

  public int getScheduleId() {
    return scheduleId;
  }

  public Date getStartTime() {
    return startTime;
  }
}
