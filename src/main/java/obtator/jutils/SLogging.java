/*
 * Exception types used only as markers passed to the logger, so that a log entry carries the stack
 * of the place where the marker was created.
 */
package obtator.jutils;

/**
 * Throwables that are logged to show where a condition was met; they are never thrown.
 */
public class SLogging {

  /** Marks a warning in the log with the stack where it arose. */
  public static class Warning extends Exception {

    private static final long serialVersionUID = 1L;

    public Warning(String message) {
      super(message);
    }
  }

  /** A diagnostics report, such as "Login Slow", sent by logging it. */
  public static class DiagnosticsReport extends Exception {

    private static final long serialVersionUID = 1L;

    public DiagnosticsReport(String message) {
      super(message);
    }
  }
}
