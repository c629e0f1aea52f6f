package obtator.jconnection.validate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jclient.login.LoginSettings;
import obtator.jconnection.ConnectionHandler;
import obtator.jutils.thread.TaskTimer;

/**
 * Watches a logged-in session against the settings server: every check logs a session that lost
 * its connection. Settings kept on this computer need no watching.
 */
public class ConnectionValidator {

    /**
     * A repeating TaskTimer polls the ConnectionHandler and logs a warning whenever it reports no
     * connection. Nothing here reconnects. Callers check isEnabled, then call start, and call
     * destroy to stop. start does nothing while a timer exists, and destroy clears the timer so
     * that a later start builds a new one.
     */
    private static final Logger LOG = LogManager.getLogger(ConnectionValidator.class);
    /**
     * Thirty seconds between checks, so a lost connection is warned about again every 30 seconds
     * until it returns.
     */
    private static final int CHECK_PERIOD_MS = 30000;

    private final ConnectionHandler handler;
    private TaskTimer timer;

    public ConnectionValidator(ConnectionHandler handler) {
        this.handler = handler;
    }

    /** Only settings kept on the settings server are validated. */
    public static boolean isEnabled(LoginSettings settings) {
        return !settings.isLocalOnly();
    }

    public synchronized void start() {
        if (timer == null) {
            timer = TaskTimer.repeating(CHECK_PERIOD_MS, this::check);
            timer.start();
        }
    }

    private void check() {
        if (!handler.isConnected()) {
            LOG.warn("Session to {} lost its connection", handler.getEndpoint());
        }
    }

    /**
     * Synchronized with start, so a timer being started is never left running after the field is
     * cleared.
     */
    public synchronized void destroy() {
        TaskTimer.cancel(timer);
        timer = null;
    }
}
