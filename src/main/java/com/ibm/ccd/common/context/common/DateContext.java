/*
 * Formats, parses and shifts dates for the session's user, reading the user's output format and
 * time zone settings through the context's SecurityContext on each call.
 */
package com.ibm.ccd.common.context.common;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.interfaces.IDateContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;

/** Dates in the user's formats (user setting DATETIMEOUTPUTFORMAT). */
public class DateContext implements IDateContext {

  static final String DEFAULT_OUTPUT_FORMAT = "MM/dd/yyyy";

  private final AustinContext ctx;

  public DateContext(AustinContext ctx) {
    this.ctx = ctx;
  }

  public String formatDateAsUserSpecified(Date date, boolean withTime) {
    if (date == null) return "";
    String pattern = StringUtils.checkString(
        ctx.getSecurityContext().getUserSettingValue("DATETIMEOUTPUTFORMAT", "DEFAULT_INSTANCE"), DEFAULT_OUTPUT_FORMAT);
    // A pattern SimpleDateFormat rejects, such as one with an unknown letter, is replaced by the
    // default instead of throwing.
    if (!checkDatePattern(pattern)) pattern = DEFAULT_OUTPUT_FORMAT;
    return new SimpleDateFormat(withTime ? pattern + " HH:mm:ss" : pattern, ctx.getLocaleContext().getLocale()).format(date);
  }

  public Date dateFromDB(String value) {
    // The text must be in JDBC escape form, yyyy-mm-dd hh:mm:ss[.f], or Timestamp.valueOf throws
    // IllegalArgumentException.
    return value == null ? null : new Date(Timestamp.valueOf(value).getTime());
  }

  public Date parseCurrentDate(String text) throws AustinException {
    SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
    // Non-lenient, so a month of 13 is refused instead of rolling into the next year.
    format.setLenient(false);
    ParsePosition position = new ParsePosition(0);
    Date date = format.parse(text, position);
    // Text left after the date, such as a time, leaves the index short of the length and is
    // refused.
    if (date == null || position.getIndex() != text.length()) {
      throw new AustinException(ctx.getMessage(ResourceList.getId("CONTROLS_ERROR_NOT_A_DATE"), new Object[] {text}));
    }
    return date;
  }

  public Date addDateForJava(Date date) {
    String zone = ctx.getSecurityContext().getUserSettingValue("TIMEZONE", "DEFAULT_INSTANCE");
    if (StringUtils.isEmpty(zone)) return date;
    TimeZone user = TimeZone.getTimeZone(zone);
    TimeZone server = TimeZone.getDefault();
    // Moves the instant by the server offset minus the user offset: a user at UTC+2 on a UTC
    // server gets the time two hours earlier.
    return new Date(date.getTime() - user.getOffset(date.getTime()) + server.getOffset(date.getTime()));
  }

  public boolean checkDatePattern(String pattern) {
    if (pattern == null || pattern.trim().isEmpty()) return false;
    try {
      new SimpleDateFormat(pattern);
      return true;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }
}
