/*
 * Wraps a java.util.Timer that runs one task after a delay, and passes the NamedTimer to the
 * callback.
 */
package obtator.jutils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A one-shot timer on a daemon thread of its own name.
 */
public class NamedTimer {

  private final Timer timer;

  private NamedTimer(String name) {
    // true makes the timer's thread a daemon.
    this.timer = new Timer(name, true);
  }

  /** Runs the callback once after the delay in milliseconds. */
  public static NamedTimer start(String name, long delay, TimerCallback callback) {
    NamedTimer namedTimer = new NamedTimer(name);
    namedTimer.timer.schedule(new TimerTask() {
      @Override
      public void run() {
        try {
          callback.onTimer(namedTimer);
        } finally {
          // Cancelling in finally ends the timer's thread after its single run, even if the
          // callback throws.
          namedTimer.timer.cancel();
        }
      }
    }, delay);
    return namedTimer;
  }
}
