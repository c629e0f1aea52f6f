/*
 * A mutable count that only the static increment raises. Nothing here lowers it, and nothing here
 * takes a lock around it.
 */
package obtator.jutils.thread;

/**
 * The number of live threads that share one base name.
 */
class ThreadCounter {

  private int count;

  static void increment(ThreadCounter counter) {
    counter.count++;
  }

  int getCount() {
    return count;
  }
}
