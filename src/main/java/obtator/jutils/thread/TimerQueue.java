/*
 * A daemon thread, started when the class initializes, runs the loop in run under the queue's
 * lock, which it releases only while it waits. add either merges a coarse-capable timer into a
 * same-priority group that expires no later, or appends the timer and wakes the loop. The loop
 * takes the earliest expiry, waits until that time, removes the timer, and fires it through
 * scheduleFire.
 */
package obtator.jutils.thread;

import java.util.ArrayList;
import java.util.List;

import obtator.jutils.NamedThread;

/**
 * The one thread that waits for the expiry of each scheduled {@link OptimizedTimer} and then hands
 * its firing to the event thread. A repeating timer is queued again for its next expiry. A timer
 * that may fire early joins a queued group of its priority that expires first.
 */
class TimerQueue implements Runnable {

  private static final TimerQueue INSTANCE = new TimerQueue();

  private final List<OptimizedTimer> timers = new ArrayList<>();

  private TimerQueue() {
    Thread thread = new Thread(this, NamedThread.format("TimerQueue"));
    thread.setDaemon(true);
    thread.start();
  }

  static TimerQueue getInstance() {
    return INSTANCE;
  }

  /** A timer already queued keeps its expiry. */
  synchronized void add(OptimizedTimer timer, long expiry) {
    if (timers.contains(timer)) {
      return;
    }
    timer.setExpiry(expiry);
    if (timer.isCoarseCapable()) {
      for (int i = 0; i < timers.size(); i++) {
        OptimizedTimer queued = timers.get(i);
        boolean group = queued instanceof CoarseTimer || queued.isCoarseCapable();
        // A group that expires at or before the new expiry takes the timer, so the timer fires no
        // later than asked. A null from attachCoarse means no merge, and the search goes on.
        if (group && queued.getExpiry() <= expiry && queued.getPriority() == timer.getPriority()) {
          OptimizedTimer owner = queued.attachCoarse(timer);
          if (owner != null) {
            // The owner replaces the queued entry in place, so the loop sees one entry for the
            // whole group.
            timers.set(i, owner);
            queued.setCoarseOwner(owner);
            timer.setCoarseOwner(owner);
            return;
          }
        }
      }
    }
    timers.add(timer);
    // Wakes the loop so it can recompute its wait in case this timer expires sooner than the one
    // it is waiting for.
    notifyAll();
  }

  synchronized void remove(OptimizedTimer timer) {
    timers.remove(timer);
  }

  @Override
  public synchronized void run() {
    while (true) {
      try {
        OptimizedTimer next = null;
        for (OptimizedTimer timer : timers) {
          if (next == null || timer.getExpiry() < next.getExpiry()) {
            next = timer;
          }
        }
        if (next == null) {
          wait();
          continue;
        }
        long now = System.currentTimeMillis();
        if (next.getExpiry() > now) {
          wait(next.getExpiry() - now);
          continue;
        }
        timers.remove(next);
        next.scheduleFire();
        if (next.getRepeating()) {
          // The next expiry counts from now, not from the old expiry. A late firing therefore
          // shifts the schedule rather than catching up. For example, with a delay of 100 fired 30
          // late, the next run comes 130 after the old expiry.
          next.setExpiry(now + next.getDelay());
          timers.add(next);
        }
      } catch (InterruptedException e) {
        return;
      }
    }
  }
}
