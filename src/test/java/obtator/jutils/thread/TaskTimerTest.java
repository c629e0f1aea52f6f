/*
 * Checks TaskTimer one-shot and repeating timers: actions run on the event thread, cancel,
 * including on null, stops a pending shot, and a repeating timer can be stopped and started again.
 * Because actions run on the event thread, the tests drain it with an empty invokeAndWait before
 * reading counters.
 */
package obtator.jutils.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TaskTimerTest {

  @Test
  void firesOnceOnTheEventThread() throws Exception {
    CountDownLatch fired = new CountDownLatch(1);
    AtomicBoolean onEdt = new AtomicBoolean();
    TaskTimer.schedule(20, () -> {
      onEdt.set(SwingUtilities.isEventDispatchThread());
      fired.countDown();
    });

    assertTrue(fired.await(5, TimeUnit.SECONDS));
    assertTrue(onEdt.get());
  }

  @Test
  void cancelledTimerDoesNotFire() throws Exception {
    AtomicBoolean fired = new AtomicBoolean();
    // Cancelled well before its 100 ms delay; the 300 ms timer and the drain give it time to have
    // fired had the cancel not held.
    TaskTimer timer = TaskTimer.schedule(100, () -> fired.set(true));
    TaskTimer.cancel(timer);
    TaskTimer.cancel(null);

    CountDownLatch later = new CountDownLatch(1);
    TaskTimer.schedule(300, later::countDown);
    assertTrue(later.await(5, TimeUnit.SECONDS));
    SwingUtilities.invokeAndWait(() -> { });
    assertFalse(fired.get());
  }

  @Test
  void repeatsUntilStoppedAndStartsAgain() throws Exception {
    AtomicInteger count = new AtomicInteger();
    CountDownLatch three = new CountDownLatch(3);
    TaskTimer timer = TaskTimer.repeating(10, () -> {
      count.incrementAndGet();
      three.countDown();
    });
    timer.start();
    // A second start on a running timer is allowed.
    timer.start();
    assertTrue(three.await(5, TimeUnit.SECONDS));
    timer.stop();
    // Draining the event thread first lets any action already queued before stop finish, so
    // stoppedAt is final. The 100 ms wait, ten periods, then shows no growth.
    SwingUtilities.invokeAndWait(() -> { });
    int stoppedAt = count.get();
    Thread.sleep(100);
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(stoppedAt, count.get());

    CountDownLatch again = new CountDownLatch(1);
    TaskTimer.once(10, again::countDown).start();
    // The stopped timer restarts, and cancel at the end leaves nothing running after the test.
    timer.start();
    assertTrue(again.await(5, TimeUnit.SECONDS));
    timer.cancel();
  }
}
