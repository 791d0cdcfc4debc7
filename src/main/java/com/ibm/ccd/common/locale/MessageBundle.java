package com.ibm.ccd.common.locale;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The product's texts: messages.properties (and its locale variants), keyed by the name of the
 * ResourceList constant. A text with arguments is a MessageFormat pattern.
 */
public class MessageBundle {

  public static String getMessage(int id, Locale locale, Object[] args) {
    String text = ResourceBundle.getBundle("messages", locale == null ? Locale.US : locale)
        .getString(ResourceList.getName(id));
    return args == null ? text : new MessageFormat(text, locale).format(args);
  }

  /** An image of the product: an img tag whose alt text is its label. */
  public static class Image {

    private final String name;
    private final String label;

    public Image(int id, Locale locale) {
      this.name = ResourceList.getName(id);
      this.label = getMessage(id, locale, null);
    }

    public String getLabel() {
      return label;
    }

    public String toString() {
      return "<img src=\"/images/" + name.toLowerCase() + ".gif\" alt=\"" + label + "\" title=\"" + label
          + "\" border=0>";
    }
  }
}
