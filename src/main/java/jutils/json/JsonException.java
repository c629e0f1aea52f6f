/*
 * A checked exception for JSON failures; the two-argument form joins the cause's message to its
 * own and keeps the cause.
 */
package jutils.json;

import obtator.jutils.AppSettings;

public class JsonException extends Exception {

  public JsonException(String s) {
    super(s);
  }

  public JsonException(String msg, Throwable cause) {
    // No separator is added: msg "bad: " with cause message "x" gives "bad: x", and a null cause
    // message gives "bad: null".
    super(msg + (cause != null ? "" + cause.getLocalizedMessage() + "" : ""), cause);

    if (!(AppSettings.getState() == null)) {
      JsonException.setLabel("");
    }
  }

  private static String label;
  public static void setLabel(final String label) {
    JsonException.label = label;
  }

  public static String getLabel() {
    return label;
  }

  static {

    if (JsonException.getLabel() == null) {
      JsonException.setLabel("");
    }
  }
}
