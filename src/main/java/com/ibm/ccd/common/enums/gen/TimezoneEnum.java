package com.ibm.ccd.common.enums.gen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;

/** The time zones a user can choose: db is the zone's id (Area/City), shown with its offset from GMT. */
public class TimezoneEnum {

  private static String[] ids;

  public final String db;

  private TimezoneEnum(String db) {
    this.db = db;
  }

  /** The ids of the regional zones of the JDK, by offset. */
  private static synchronized String[] ids() {
    if (ids == null) {
      List<String> list = new ArrayList<>();
      for (String id : TimeZone.getAvailableIDs()) {
        if (id.indexOf('/') > 0 && !id.startsWith("Etc/") && !id.startsWith("SystemV/")) list.add(id);
      }
      list.sort(Comparator.comparingInt((String id) -> TimeZone.getTimeZone(id).getRawOffset()).thenComparing(id -> id));
      ids = list.toArray(new String[0]);
    }
    return ids;
  }

  /** The zone of that id; an empty or unknown id is the zone of the server. */
  public static TimezoneEnum getEnumFromDbName(String db) {
    return new TimezoneEnum(db != null && Arrays.asList(ids()).contains(db) ? db : TimeZone.getDefault().getID());
  }

  /** A drop-down of the zones with the zone of that id (else the server's) selected. */
  public static SelectInputCtrl newDropDown(AustinContext ctx, String name, String selected) {
    String[] values = ids();
    String[] labels = new String[values.length];
    for (int i = 0; i < values.length; i++) labels[i] = new TimezoneEnum(values[i]).toString(ctx);
    SelectInputCtrl ctrl = new SelectInputCtrl(ctx, name, labels, values, true, false);
    ctrl.setValue(getEnumFromDbName(selected).db);
    return ctrl;
  }

  /** "(GMT+01:00) Europe/Berlin". */
  public String toString(AustinContext ctx) {
    int minutes = TimeZone.getTimeZone(db).getRawOffset() / 60000;
    return String.format("(GMT%s%02d:%02d) %s", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60, db);
  }
}
