/*
 * A timer task that runs eviction on its own TimedCache each time it fires.
 */
package jutils.thread;

import jutils.async.CallbackTimerTask;

class EvictionTask extends CallbackTimerTask {
  final TimedCache owner;

  EvictionTask(TimedCache p0) {
    this.owner = p0;
  }

  @Override
  public void run() {
    TimedCache.runEviction(this.owner);
  }
}
