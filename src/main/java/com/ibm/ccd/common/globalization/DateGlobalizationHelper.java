package com.ibm.ccd.common.globalization;

import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;

/** Dates parsed and written in a pattern or in the style of a locale (ICU4J formats). */
public class DateGlobalizationHelper {

  /** How the browser's scripts read a date (new Date(text)). */
  private static final String JAVASCRIPT_PATTERN = "MM/dd/yyyy HH:mm:ss";

  /** The date written in the pattern, null when the text is not such a date (the whole text must match). */
  public static Date parseDate(String text, String pattern, Locale locale, boolean lenient) {
    SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
    format.setLenient(lenient);
    ParsePosition position = new ParsePosition(0);
    Date date = format.parse(text.trim(), position);
    return position.getIndex() == text.trim().length() ? date : null;
  }

  public static String formatDate(Date date, String pattern, Locale locale) {
    return new SimpleDateFormat(pattern, locale).format(date);
  }

  /** The date and its time in the locale's medium style. */
  public static String formatDate(Date date, Locale locale) {
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(date);
  }

  /** The date as the browser's scripts read it. */
  public static String getJavaScriptDate(Date date) {
    return new SimpleDateFormat(JAVASCRIPT_PATTERN, Locale.US).format(date);
  }

  /** The date in full, for a tool tip. */
  public static String getDateToolTip(Date date, Locale locale) {
    return DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, locale).format(date);
  }
}
