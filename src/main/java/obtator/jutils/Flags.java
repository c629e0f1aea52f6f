/*
 * Static logging calls over the Log4j logger named "jts", the same logger Log uses, so both follow
 * one configuration. A few string checks and fixed answers sit beside them.
 */
package obtator.jutils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The program's logging facade.
 */
public class Flags {

  private static final Logger LOG = LogManager.getLogger("jts");

  public static void warn(String message) {
    LOG.warn(message);
  }

  public static void logError(Throwable t) {
    // The message is null when the throwable has none; the stack trace is logged either way.
    LOG.error(t.getMessage(), t);
  }

  public static void logException(Throwable t) {
    LOG.error("Unhandled exception", t);
  }

  /** A trailing Throwable among the parameters is logged with its stack trace. */
  public static void logError(String message, Object... params) {
    // Log4j fills the {} placeholders from params, in order.
    LOG.error(message, params);
  }

  public static void logInfo(String message) {
    LOG.info(message);
  }

  public static void logWarning(String message) {
    LOG.warn(message);
  }

  public static boolean isDebugEnabled() {
    return LOG.isDebugEnabled();
  }

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  /** Null-safe equality. */
  public static boolean isEqual(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  /** Non-zero on the normal path. */
  public static int getFlagA() {
    return 1;
  }

  /** Zero on the normal path. */
  public static int getFlagB() {
    return 0;
  }

  public static void info(String message) {
    LOG.info(message);
  }

  /** The text without surrounding white space; null gives "". */
  public static String trimmed(String s) {
    return s == null ? "" : s.trim();
  }

  public static void debug(String message) {
    LOG.debug(message);
  }

  /** A debug line formatted with String.format. */
  public static void debug(String format, Object[] args) {
    // String.format runs before the level check, even when debug output is off, so costly calls
    // are worth guarding with isDebugEnabled.
    LOG.debug(String.format(format, args));
  }

  public static void error(String message, Throwable t) {
    LOG.error(message, t);
  }

  /**
   * Logs the message as an error when the condition does not hold.
   */
  public static void assertTrue(boolean condition, String message) {
    if (!condition) {
      // It only logs; execution continues whether or not the condition holds.
      LOG.error("Assertion failed: " + message);
    }
  }

  /**
   * Logs that the window is being shown.
   */
  public static void register(Object window) {
    LOG.debug("Showing " + window.getClass().getName());
  }

  /** Logs the failure of a finished task; a result is not logged. */
  public static void logCompletion(Object result, Throwable failure) {
    // The parameters follow the (result, failure) order of CompletableFuture.whenComplete, where a
    // null failure means success.
    if (failure != null) {
      LOG.error("Task failed", failure);
    }
  }

  public static void log(String message) {
    LOG.info(message);
  }

  /** The launcher always logs in to a server; it has no offline mode. */
  public static boolean isOfflineMode() {
    return false;
  }

  /** Sleeps; false when the thread was interrupted (its interrupt flag is set again). */
  public static boolean sleep(long millis) {
    try {
      Thread.sleep(millis);
      return true;
    } catch (InterruptedException e) {
      // Restoring the flag lets callers further up the stack still see the interrupt.
      Thread.currentThread().interrupt();
      return false;
    }
  }
}
