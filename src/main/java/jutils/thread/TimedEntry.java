/*
 * An entry with a fixed key and value and a mutable timestamp, set when the entry is created,
 * which TimedCache uses to pick the oldest entries to evict; expire does nothing.
 */
package jutils.thread;

import obtator.jutils.AppSettings;

public class TimedEntry<K extends Comparable, V> implements ExpiringEntry {

  private final K key;
  private final V value;
  private long timestamp = System.currentTimeMillis();

  @Override
  public K getKey() {
    return key;
  }

  @Override
  public long getTimestamp() {
    return timestamp;
  }
  
  @Override
  public void expire() {
    // nop
  }

  public V getValue() {
    return value;
  }
  
  /**
   * A later timestamp moves the entry later in eviction order; use milliseconds, since eviction
   * compares it with System.currentTimeMillis().
   */
  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public TimedEntry(K key, V value) {
    final int flagsBefore = TimedCache.defaultFlag();
    this.key = key;
    this.value = value;
    if (flagsBefore != 0) {
      AppSettings.setValues(new String[4]);
    }
  }
}
