/*
 * Keeps shutdown callbacks in its own deque, newest at the front, and runs them in that order
 * before the parent registry's own shutdown work. A failing callback is logged, and the rest still
 * run.
 */
package obtator.jutils.logging.config;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.apache.logging.log4j.core.util.Cancellable;
import org.apache.logging.log4j.core.util.DefaultShutdownCallbackRegistry;

/**
 * The shutdown callback registry that log4j builds from the "log4j.shutdownCallbackRegistry"
 * property. Each callback runs once at shutdown, the latest first, and can be cancelled before.
 */
public class LogShutdownCallbackRegistry extends DefaultShutdownCallbackRegistry {

  private final ConcurrentLinkedDeque<Cancellable> callbacks = new ConcurrentLinkedDeque<>();

  @Override
  public Cancellable addShutdownCallback(Runnable callback) {
    ShutdownCallbackEntry entry = new ShutdownCallbackEntry(this, callback);
    // addFirst makes the loop in run go from the most recently added callback to the oldest.
    callbacks.addFirst(entry);
    return entry;
  }

  @Override
  public void run() {
    for (Cancellable callback : callbacks) {
      try {
        callback.run();
      } catch (Throwable t) {
        LOGGER.error("Shutdown callback {} failed", callback, t);
      }
    }
    super.run();
  }

  /**
   * Gives package code the live deque itself, not a copy.
   */
  static Collection<Cancellable> getCallbacks(LogShutdownCallbackRegistry registry) {
    return registry.callbacks;
  }
}
