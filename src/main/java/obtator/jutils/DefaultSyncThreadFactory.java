/*
 * Builds, but does not start, the thread that runs ServerTimeClock.startClockWatcher under the
 * name "JTS-ClockWatcher"; as a daemon it never keeps the JVM from exiting.
 */
package obtator.jutils;

/**
 * Runs the clock watcher of {@link ServerTimeClock} on a daemon thread.
 */
class DefaultSyncThreadFactory implements SyncThreadFactory {

  @Override
  public Thread newThread() {
    Thread thread = new Thread(ServerTimeClock::startClockWatcher, NamedThread.format("ClockWatcher"));
    thread.setDaemon(true);
    return thread;
  }
}
