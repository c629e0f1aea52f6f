/*
 * Two callbacks for logged throwables: one receives the whole Log4j event, the other just the
 * throwable and whether its level was WARN or higher.
 */
package obtator.jutils;

import org.apache.logging.log4j.core.LogEvent;

/**
 * Receives the throwables that are logged.
 */
public interface IDiagnostics {

  void onLogEvent(boolean logged, LogEvent event, Throwable thrown);

  /** @param warning true when it was logged at WARN level or above */
  void onThrowable(Throwable thrown, boolean warning);
}
