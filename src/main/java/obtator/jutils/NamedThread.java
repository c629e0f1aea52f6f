/*
 * A Thread subclass whose constructors use the name exactly as given, plus a static helper that
 * adds the "JTS-" prefix. Callers apply format themselves, as DefaultSyncThreadFactory does.
 */
package obtator.jutils;

/**
 * Thread naming helpers.
 */
public class NamedThread extends Thread {

  private static final String PREFIX = "JTS-";

  public NamedThread(Runnable target, String name) {
    super(target, name);
  }

  public NamedThread(String name) {
    super(name);
  }

  public NamedThread(String name, ThreadGroup group) {
    super(group, name);
  }

  /**
   * Waits up to the given time.
   * @return false when the thread was interrupted
   */
  public boolean awaitInterrupt(long millis) {
    try {
      Thread.sleep(millis);
      return true;
    } catch (InterruptedException e) {
      // Sets this thread's interrupt flag again, so a loop that checks it can stop.
      interrupt();
      return false;
    }
  }

  /** The thread name for a thread or timer of the given purpose. */
  public static String format(String name) {
    // Example: "ClockWatcher" gives "JTS-ClockWatcher".
    return PREFIX + name;
  }
}
