/*
 * Splits the text once in the constructor; a cursor then walks through the values.
 */
package obtator.jutils;

/**
 * Reads the parameters of a delimited text one after the other; empty parameters count.
 */
public class ParamParser {

  private final String[] values;
  private int next;

  public ParamParser(String text, String delimiter) {
    // Pattern.quote takes the delimiter literally, and limit -1 keeps trailing empties: "a||b|"
    // with "|" gives "a", "", "b", "". Null or "" gives no parameters.
    values = text == null || text.isEmpty() ? new String[0] : text.split(java.util.regex.Pattern.quote(delimiter), -1);
  }

  /** Whether a parameter is left. */
  public boolean isValid() {
    return next < values.length;
  }

  public String getValue() {
    // Check isValid first; past the last value this throws ArrayIndexOutOfBoundsException.
    return values[next++];
  }
}
