package com.ibm.ccd.common.context.interfaces;

import java.util.Date;

import com.ibm.ccd.common.error.AustinException;

/** Dates as the user reads and writes them, and as the database keeps them. */
public interface IDateContext {

  /** The date in the user's output format (with or without its time). */
  String formatDateAsUserSpecified(Date date, boolean withTime);

  /** The date of a timestamp read from the database, null for null. */
  Date dateFromDB(String value);

  /** A date written month-day-year (MM-dd-yyyy); refused when the text is not such a date. */
  Date parseCurrentDate(String text) throws AustinException;

  /** The moment that a date of the user's time zone (user setting TIMEZONE) is in the server's time zone. */
  Date addDateForJava(Date date);

  /** True when the pattern is a valid date pattern. */
  boolean checkDatePattern(String pattern);
}
