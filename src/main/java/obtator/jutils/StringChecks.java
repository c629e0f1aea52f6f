/*
 * isNotEmpty forwards to AppSettings.isNotEmpty.
 */
package obtator.jutils;

public class StringChecks {

  public static boolean isNotEmpty(String s) {
    return AppSettings.isNotEmpty(s);
  }
}
