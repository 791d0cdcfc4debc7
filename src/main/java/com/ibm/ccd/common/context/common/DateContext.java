package com.ibm.ccd.common.context.common;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.interfaces.IDateContext;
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
    if (!checkDatePattern(pattern)) pattern = DEFAULT_OUTPUT_FORMAT;
    return new SimpleDateFormat(withTime ? pattern + " HH:mm:ss" : pattern, ctx.getLocaleContext().getLocale()).format(date);
  }

  public Date dateFromDB(String value) {
    return value == null ? null : new Date(Timestamp.valueOf(value).getTime());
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
