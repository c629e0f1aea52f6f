/*
 * Holds one thread's last event time for DelayReporter, starting at creation time; swapTime stores
 * a new time and returns the previous one.
 */
package obtator.jclient;

class ThreadTimestamp
{
  private long lastTime = System.currentTimeMillis();

  private ThreadTimestamp() {}

  long swapTime(long paramLong) {
    long l = this.lastTime;
    this.lastTime = paramLong;
    return l;
  }

  ThreadTimestamp(ThreadTimestampLocal paramThreadTimestampLocal) {
    this();
  }
}
