package com.ibm.ccd.common.web.webobjects.controls;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;

/**
 * A text field for a date in the user's input format (user setting DATETIMEINPUTFORMAT). Type 2 is a date
 * without its time; any other type a date and its time.
 */
public class DateInputCtrl {

  static final String DEFAULT_INPUT_FORMAT = "MM/dd/yyyy";

  private final AustinContext ctx;
  private final String name;
  private final Date date;
  private final int type;

  public DateInputCtrl(AustinContext ctx, String name, Date date, int type) {
    this.ctx = ctx;
    this.name = name;
    this.date = date;
    this.type = type;
  }

  private static SimpleDateFormat format(AustinContext ctx, int type) {
    String pattern = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(
        UserSettingEnum.DATETIMEINPUTFORMAT_ENUM.db, "DEFAULT_INSTANCE"), DEFAULT_INPUT_FORMAT);
    if (!ctx.getDateContext().checkDatePattern(pattern)) pattern = DEFAULT_INPUT_FORMAT;
    SimpleDateFormat format = new SimpleDateFormat(type == 2 ? pattern : pattern + " HH:mm", ctx.getLocaleContext().getLocale());
    format.setLenient(false);
    return format;
  }

  /** The date the user wrote; refused when the text is not a date in the user's input format. */
  public static Date parseDate(AustinContext ctx, int type, String text) throws AustinException {
    ParsePosition position = new ParsePosition(0);
    Date date = format(ctx, type).parse(text.trim(), position);
    if (date == null || position.getIndex() != text.trim().length()) {
      throw new AustinException(ctx.getMessage(ResourceList.getId("CONTROLS_ERROR_NOT_A_DATE"), new Object[] {text}));
    }
    return date;
  }

  public String toString() {
    return "<input type=text name=\"" + name + "\" size=16 value=\""
        + (date == null ? "" : StringUtils.escapeForHTML(format(ctx, type).format(date))) + "\">";
  }
}
