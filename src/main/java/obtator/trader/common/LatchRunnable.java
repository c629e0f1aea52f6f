/*
 * Wraps a CountDownLatch so that one run releases one count. Threads waiting on the latch wake
 * once the count reaches zero.
 */
package obtator.trader.common;

import java.util.concurrent.CountDownLatch;

/**
 * Counts the latch down when run.
 */
final class LatchRunnable implements Runnable {

  private final CountDownLatch latch;

  LatchRunnable(CountDownLatch latch) {
    this.latch = latch;
  }

  @Override
  public void run() {
    latch.countDown();
  }
}
