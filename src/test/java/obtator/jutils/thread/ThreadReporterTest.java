/*
 * Starts two threads named census-1 and census-22, each blocked on a latch, and checks that
 * describeThreads counts them together as "census(2)". The numbered suffixes differ in length, yet
 * both fall under one name. The latch is released in finally so both threads end and are joined.
 */
package obtator.jutils.thread;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

class ThreadReporterTest {

  @Test
  void countsNumberedThreadsUnderOneName() throws Exception {
    CountDownLatch release = new CountDownLatch(1);
    Thread first = new Thread(() -> await(release), "census-1");
    Thread second = new Thread(() -> await(release), "census-22");
    first.start();
    second.start();
    try {
      String report = new ThreadReporter().describeThreads();
      assertTrue(report.startsWith("there are total "), report);
      assertTrue(report.contains(" census(2) "), report);
    } finally {
      release.countDown();
      first.join();
      second.join();
    }
  }

  /**
   * Restores the interrupt flag so the thread still ends and join returns.
   */
  private static void await(CountDownLatch latch) {
    try {
      latch.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
