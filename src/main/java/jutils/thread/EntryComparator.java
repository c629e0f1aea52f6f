/*
 * Orders entries oldest first by timestamp when TimedCache flags are non-zero, breaking ties with
 * a key comparison; with zero flags, only timestamps are compared and equal timestamps count as
 * equal.
 */
package jutils.thread;

import java.util.Comparator;

final class EntryComparator implements Comparator<ExpiringEntry> {
  @Override
  @SuppressWarnings("unchecked")
  public int compare(ExpiringEntry o1, ExpiringEntry o2) {
    final int flagsBefore = TimedCache.getFlags();

    int first = Long.compare(o1.getTimestamp(), o2.getTimestamp());

    if (flagsBefore != 0) {
      if (first < 0) {
        return -1;
      }
      first = Long.compare(o1.getTimestamp(), o2.getTimestamp());
    }

    if (flagsBefore != 0) {
      if (first > 0) {
        return 1;
      }
      first = o1.getKey().compareTo(o2.getKey());
    }

    return first;
  }
}
