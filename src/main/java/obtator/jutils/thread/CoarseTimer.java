/*
 * A group timer built from its first member. It takes that member's expiry, reports that member's
 * priority, and is built with a null listener.
 */
package obtator.jutils.thread;

/**
 * Owns a group of timers of one priority that fire together at the expiry of the first of them.
 */
class CoarseTimer extends OptimizedTimer {

  private final OptimizedTimer first;

  CoarseTimer(OptimizedTimer first, int delay) {
    super(delay, null);
    this.first = first;
    setExpiry(first.getExpiry());
  }

  @Override
  public int getPriority() {
    return first.getPriority();
  }
}
