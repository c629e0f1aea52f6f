package jutils.thread;

/**
 * Interface for values holding a timestamp, used to decide which
 * entries get evicted first.
 */
public interface ExpiringEntry {

  Comparable getKey();

  long getTimestamp();

  /**
   * Called when the entry is evicted.
   */
  void expire();
}
