/*
 * A daemon base thread that drains a connection's SocketBuffer frame by frame into the subclass's
 * dispatch. Each wait lasts at most POLL_MS, so an empty poll rechecks the interrupt flag and
 * whether the listener still runs. Every exit, whether by interrupt, a stopped listener or an
 * exception thrown by dispatch, runs onExit exactly once.
 */
package obtator.jconnection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.NamedThread;

/**
 * Takes the frames that the listener put into the connection's socket buffer and hands each to
 * dispatch, until interrupted or the buffer is closed and empty.
 */
public abstract class MessageDispatcher extends Thread {

    private static final Logger LOG = LogManager.getLogger(MessageDispatcher.class);
    /**
     * Upper bound of one takeFrame wait; it sets how late the loop notices a stopped listener.
     */
    private static final long POLL_MS = 500;

    private final int sessionId;
    private final BaseConnection connection;

    protected MessageDispatcher(int sessionId, BaseConnection connection, String name) {
        super(NamedThread.format(name + "-dispatcher-" + sessionId));
        this.sessionId = sessionId;
        this.connection = connection;
        setDaemon(true);
    }

    public int getSessionId() {
        return sessionId;
    }

    protected BaseConnection getConnection() {
        return connection;
    }

    /** Handles one whole frame, header included. */
    protected abstract void dispatch(byte[] frame) throws Exception;

    /** Called once when the dispatcher ends. */
    protected void onExit() {
    }

    @Override
    public void run() {
        SocketBuffer buffer = connection.getSocketData();
        try {
            while (!isInterrupted() && buffer != null) {
                byte[] frame = buffer.takeFrame(POLL_MS);
                if (frame != null) {
                    dispatch(frame);
                } else if (!connection.isListening()) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            // stopped
        } catch (Exception e) {
            LOG.error("Dispatcher of session " + sessionId + " failed", e);
        } finally {
            onExit();
        }
    }

    /** Waits up to timeoutMs for the thread to end. */
    public void waitForExit(long timeoutMs) {
        try {
            join(timeoutMs);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller still sees it.
            Thread.currentThread().interrupt();
        }
    }
}
