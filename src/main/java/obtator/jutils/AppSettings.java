package obtator.jutils;

/**
 * Shared static helpers and the holders that the obfuscated code tests.
 */
public class AppSettings {

  /** Null on the normal path. */
  public static Object getState() {
    return null;
  }

  /** Null on the normal path. */
  public static Object getGuard() {
    return null;
  }

  /** Null on the normal path. */
  public static Object getDebugSetting() {
    return null;
  }

  /** Null on the normal path. */
  public static Object getContext() {
    return null;
  }

  public static void setValues(String[] values) {
  }

  public static void setGuard(String[] values) {
  }

  public static void logDebug(String[] values) {
  }

  public static void clearValues(String[] values) {
  }
}
