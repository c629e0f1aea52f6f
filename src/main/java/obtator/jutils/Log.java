/*
 * Static calls over the same "jts" logger that Flags uses, with one-letter names for debug, warn
 * and error.
 */
package obtator.jutils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Short logging calls for the timer and thread helpers.
 */
public class Log {

  private static final Logger LOG = LogManager.getLogger("jts");

  /** Verbose output, written at debug level. */
  public static void v(String message) {
    LOG.debug(message);
  }

  public static void w(String message) {
    LOG.warn(message);
  }

  public static void e(Throwable t) {
    // String.valueOf gives the throwable's class name and message as the log text.
    LOG.error(String.valueOf(t), t);
  }

  /** Something that should not happen but does no harm. */
  public static void report(String message) {
    LOG.warn(message);
  }
}
