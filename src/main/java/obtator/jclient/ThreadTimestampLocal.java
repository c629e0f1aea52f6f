/*
 * Supplies one ThreadTimestamp per thread. The first get on a thread creates one bound to this
 * local, and later gets on that thread return the same object.
 */
package obtator.jclient;

/**
 * Gives each thread its own ThreadTimestamp for the DelayReporter's per-thread delays.
 */
class ThreadTimestampLocal extends ThreadLocal<ThreadTimestamp> {
  final DelayReporter owner;

  ThreadTimestampLocal(DelayReporter owner) {
    this.owner = owner;
  }

  @Override
  protected ThreadTimestamp initialValue() {
    // Created lazily, so a thread that never asks never gets one.
    return new ThreadTimestamp(this);
  }
}
