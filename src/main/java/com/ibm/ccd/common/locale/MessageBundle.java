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
    // Without a locale the US bundle is used. A name missing from the bundle throws
    // MissingResourceException.
    String text = ResourceBundle.getBundle("messages", locale == null ? Locale.US : locale)
        .getString(ResourceList.getName(id));
    // With null args the text is returned unformatted, so quotes and braces in it stay as written.
    // With args, MessageFormat rules apply, and a literal single quote must be doubled.
    return args == null ? text : new MessageFormat(text, locale == null ? Locale.US : locale).format(args);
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

    public String getSrc() {
      // The file name is the ResourceList name in lower case.
      return "/images/" + name.toLowerCase() + ".gif";
    }

    public String toString() {
      return toString(label, -1, -1, null, 0);
    }

    public String toString(int width, int height, String align) {
      return toString(label, width, height, align, 0);
    }

    public String toString(int width, int height, String align, int border) {
      return toString(label, width, height, align, border);
    }

    /**
     * The img tag; a negative size or a null align is left out. Its attributes are single-quoted, since
     * pages also write it inside double-quoted script strings.
     */
    public String toString(String alt, int width, int height, String align, int border) {
      alt = com.ibm.ccd.common.util.StringUtils.escapeForHTML(alt);
      return "<img src='" + getSrc() + "' alt='" + alt + "' title='" + alt + "'" + (width < 0 ? "" : " width=" + width)
          + (height < 0 ? "" : " height=" + height) + (align == null ? "" : " align=" + align) + " border=" + border + ">";
    }
  }
}
