/*
 * A single-method sink that takes formatted log lines one at a time.
 */
package obtator.jutils.logging.config;

/**
 * Receives each formatted log line.
 */
public interface LogCallback {

  void onLog(String line);
}
