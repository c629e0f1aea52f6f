/*
 * One factory method for the watcher thread; DefaultSyncThreadFactory returns a daemon thread that
 * has not been started.
 */
package obtator.jutils;

/**
 * Makes the thread that watches the system clock once a server time offset is in use.
 */
public interface SyncThreadFactory {

  Thread newThread();
}
