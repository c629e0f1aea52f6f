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
    LOG.error(t.getMessage(), t);
  }

  public static void logException(Throwable t) {
    LOG.error("Unhandled exception", t);
  }
}
