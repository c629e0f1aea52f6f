/*
 * Holds the state an AuthTimeoutMonitorThread reads through the static accessors: a name, the
 * allowed idle time, the last touch and the listener. start stamps the time and launches a fresh
 * daemon thread. touch moves the stamp forward. cancel clears the listener and interrupts the
 * thread.
 */
package obtator.jauthentication;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Watches a login step on its own thread: once the step has been idle (no touch) for longer than
 * the time-out, the listener is told and the watch ends.
 */
public class AuthMonitor {
    private static final Logger LOG = LogManager.getLogger(AuthMonitor.class);

    private final String name;
    private final long timeoutMillis;
    /**
     * Not final, because cancel sets it to null; a reader through getCallback must expect null
     * after cancellation.
     */
    private TimeoutListener callback;
    /**
     * Wall-clock milliseconds of the last touch; it stays 0 until start or touch runs.
     */
    private long lastTouch;
    private AuthTimeoutMonitorThread thread;

    public AuthMonitor(String name, long timeoutMillis, TimeoutListener callback) {
        this.name = name;
        this.timeoutMillis = timeoutMillis;
        this.callback = callback;
    }

    public synchronized void start() {
        touch();
        // Each start creates a new thread and keeps only that one in thread, which is the one
        // cancel interrupts.
        thread = new AuthTimeoutMonitorThread(this);
        thread.setDaemon(true);
        thread.start();
    }

    /** The step made progress: the idle time counts from now. */
    public synchronized void touch() {
        lastTouch = System.currentTimeMillis();
    }

    /** Ends the watch; the listener is not told any more. */
    public synchronized void cancel() {
        // The listener is cleared before the interrupt, so a thread that checks getCallback
        // afterwards sees null even if it has not yet noticed the interrupt.
        callback = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    static String getName(AuthMonitor monitor) {
        return monitor.name;
    }

    static Logger getLogger() {
        return LOG;
    }

    /** How long the step has been idle, in milliseconds. */
    static long getLastActivity(AuthMonitor monitor) {
        // Example: touched at 10000 and read at 12500 gives 2500 ms of idle time.
        return System.currentTimeMillis() - monitor.lastTouch;
    }

    /** The idle time allowed, in milliseconds. */
    static long getDeadline(AuthMonitor monitor) {
        return monitor.timeoutMillis;
    }

    static TimeoutListener getCallback(AuthMonitor monitor) {
        return monitor.callback;
    }
}
