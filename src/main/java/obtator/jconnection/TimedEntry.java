/*
 * An immutable record that holds one timestamp and gives it back through getTime.
 */
package obtator.jconnection;

/**
 * The time at which a message was handled.
 */
public class TimedEntry {

  private final long time;

  public TimedEntry(long time) {
    this.time = time;
  }

  public long getTime() {
    return time;
  }
}
