/*
 * One normalizer applied to message texts before they reach a MessageTextPane.
 */
package obtator.jutils;

/**
 * Prepares message texts for display.
 */
public class MessageUtils {

  private static final String HTML_TAG = "<html>";

  /**
   * Never null and trimmed; an HTML message gets the lower-case opening tag that
   * {@link MessageTextPane} recognises it by.
   */
  public static String prepare(String message) {
    String text = message == null ? "" : message.trim();
    // The check ignores case. Example: "  <HTML><b>Hi</b>" becomes "<html><b>Hi</b>"; only the
    // tag's case changes.
    if (text.regionMatches(true, 0, HTML_TAG, 0, HTML_TAG.length())) {
      text = HTML_TAG + text.substring(HTML_TAG.length());
    }
    return text;
  }
}
