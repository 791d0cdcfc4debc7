package com.ibm.ccd.scheduler.common;

/** A schedule of a job that is running: its id. */
public class RunningInfo {

  private final int scheduleId;

  public RunningInfo(int scheduleId) {
    this.scheduleId = scheduleId;
  }

  public int getScheduleId() {
    return scheduleId;
  }
}
