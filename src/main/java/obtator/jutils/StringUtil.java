/*
 * Null-safe emptiness tests, where null and "" count as empty but " " does not.
 */
package obtator.jutils;

/**
 * String tests.
 */
public final class StringUtil {

  private StringUtil() {
  }

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }
}
