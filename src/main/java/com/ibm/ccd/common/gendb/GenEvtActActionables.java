package com.ibm.ccd.common.gendb;

import java.util.Date;

/** A row of tevt_act_actionables: an alert (or task) sent to a recipient, with its level, text and status. */
public class GenEvtActActionables {

  int id;
  int cmpId;
  String eventGroupName;
  String level;
  int descSubId;
  String text;
  String status;
  Date timeStamp;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setCmpId(int cmpId) {
    this.cmpId = cmpId;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  /** The group of the event that raised the alert (a group of EventXML). */
  public String getEventGroupName() {
    return eventGroupName;
  }

  public String getLevel() {
    return level;
  }

  /** The id of the alert's description (tevt_ald_alert_description). */
  public int getDescSubId() {
    return descSubId;
  }

  public String getText() {
    return text;
  }

  public Date getTimeStamp() {
    return timeStamp;
  }
}
