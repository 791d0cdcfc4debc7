package com.ibm.ccd.common.context.interfaces;

import java.util.Date;

/** Dates as the user reads and writes them, and as the database keeps them. */
public interface IDateContext {

  /** The date in the user's output format (with or without its time). */
  String formatDateAsUserSpecified(Date date, boolean withTime);

  /** The date of a timestamp read from the database, null for null. */
  Date dateFromDB(String value);

  /** True when the pattern is a valid date pattern. */
  boolean checkDatePattern(String pattern);
}
