/*
 * Writes trace lines through one log4j logger shared by the single enum instance. The message and
 * the value are joined with no separator between them.
 */
package obtator.jutils;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Traces what the window helpers do.
 */
public enum Trace {
  INSTANCE;

  private static final Logger LOG = LogManager.getLogger(Trace.class);

  /** Written at INFO level when important, else at DEBUG level. */
  public void log(boolean important, String message, Object value) {
    LOG.log(important ? Level.INFO : Level.DEBUG, "{}{}", message, value);
  }
}
