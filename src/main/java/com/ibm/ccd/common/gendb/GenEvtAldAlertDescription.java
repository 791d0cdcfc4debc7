package com.ibm.ccd.common.gendb;

/** A row of tevt_ald_alert_description: what an alert is about, its event and the condition that raises it. */
public class GenEvtAldAlertDescription {

  String eventName;
  String alertDescription;
  String condition;

  public String getEventName() {
    return eventName;
  }

  public String getAlertDescription() {
    return alertDescription;
  }

  /** The condition: name=value pairs separated by '|'. */
  public String getCondition() {
    return condition;
  }
}
