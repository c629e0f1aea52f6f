/*
 * Tests the two schedulers that run CallbackTimerTask. TimerScheduler runs a repeating task, and
 * cancelling a delayed task before it fires stops that task from running. ForwardingScheduler runs
 * a task passed to it and reports its own cancellation. The task helper builds tasks from a
 * Runnable, and latches let the test thread wait for runs on the schedulers' threads.
 */
package jutils.async;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class SchedulerTest {

  private static CallbackTimerTask task(Runnable body) {
    return new CallbackTimerTask() {
      @Override
      public void run() {
        body.run();
      }
    };
  }

  @Test
  void timerSchedulerRunsAndCancelsATask() throws InterruptedException {
    TimerScheduler scheduler = new TimerScheduler("test", true);
    CountDownLatch ran = new CountDownLatch(2);
    CallbackTimerTask repeating = task(ran::countDown);
    // The task starts with no delay and a 10 ms period; the latch of 2 shows it ran at least
    // twice.
    scheduler.scheduleRepeating(repeating, 0, 10);
    assertTrue(ran.await(5, TimeUnit.SECONDS));

    CountDownLatch cancelled = new CountDownLatch(1);
    AtomicInteger laterRuns = new AtomicInteger();
    CallbackTimerTask later = task(laterRuns::incrementAndGet);
    // The callback fires on cancel, so the latch is already down when it is checked with a zero
    // timeout.
    later.setCallback(cancelled::countDown);
    scheduler.scheduleAfter(later, 200);
    later.cancel();
    assertTrue(cancelled.await(0, TimeUnit.SECONDS));
    // Twice the 200 ms delay passes with no run, which shows the cancel held.
    Thread.sleep(400);
    assertTrue(laterRuns.get() == 0);
    // The scheduler itself is cancelled so it runs nothing more after the test.
    scheduler.cancel();
  }

  @Test
  void forwardingSchedulerHandsOnToTheServerContextScheduler() throws InterruptedException {
    ForwardingScheduler scheduler = new ForwardingScheduler("forward", true);
    CountDownLatch ran = new CountDownLatch(1);
    scheduler.scheduleAfter(task(ran::countDown), 10);
    assertTrue(ran.await(5, TimeUnit.SECONDS));
    assertFalse(scheduler.isCancelled());
    // Cancellation goes through the static cancelScheduler, and isCancelled then reports it.
    ForwardingScheduler.cancelScheduler(scheduler);
    assertTrue(scheduler.isCancelled());
  }
}
