/*
 * A daemon thread that copies the connection's input stream into its SocketBuffer in reads of up
 * to 8192 bytes. The running flag is set in start, cleared by shutdown and checked between reads,
 * and the 200 ms read timeout keeps a blocked read from hiding a shutdown. On any exit the buffer
 * is closed so the dispatcher can drain and stop. Only an end or an error that comes while still
 * running is reported as a broken socket.
 */
package obtator.jconnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.NamedThread;

/**
 * Reads the socket of a connection into its socket buffer until shut down or the socket breaks;
 * a broken socket is reported to the connection.
 */
public class SocketListener extends Thread {

    private static final Logger LOG = LogManager.getLogger(SocketListener.class);
    /** How often a blocked read wakes up to see whether the listener was shut down. */
    private static final int READ_TIMEOUT_MS = 200;

    private final int sessionId;
    private final BaseConnection connection;
    private final boolean encrypted;
    private volatile boolean running;

    public SocketListener(int sessionId, String name, BaseConnection connection, boolean encrypted) {
        super(NamedThread.format(name + "-listener-" + sessionId));
        this.sessionId = sessionId;
        this.connection = connection;
        this.encrypted = encrypted;
        setDaemon(true);
    }

    public int getSessionId() {
        return sessionId;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public synchronized void start() {
        // The flag is set before the thread starts, so run sees true on its first check and
        // isRunning is true as soon as start returns.
        running = true;
        super.start();
    }

    /** Stops reading; the socket itself is closed only when disconnectSocket is set. */
    public void shutdown(boolean disconnectSocket) {
        running = false;
        if (disconnectSocket) {
            connection.closeSocket(sessionId);
        }
    }

    @Override
    public void run() {
        SocketBuffer buffer = connection.getSocketData();
        boolean broken = false;
        LOG.info("Listening on session {} (encrypted={})", Integer.valueOf(sessionId), Boolean.valueOf(encrypted));
        try {
            InputStream in = connection.getInputStream(READ_TIMEOUT_MS);
            byte[] chunk = new byte[8192];
            while (running) {
                int n;
                try {
                    n = in.read(chunk);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if (n < 0) {
                    // End of stream while still running means the peer closed the connection;
                    // after shutdown it is an expected end and is not reported.
                    broken = running;
                    break;
                }
                buffer.append(chunk, 0, n);
            }
        } catch (IOException e) {
            // An error that comes after shutdown has cleared running is treated as part of the
            // shutdown.
            broken = running;
            if (broken) {
                LOG.info("Socket of session {} broke: {}", Integer.valueOf(sessionId), e.toString());
            }
        } finally {
            running = false;
            buffer.close();
        }
        if (broken) {
            // The report comes after the buffer is closed and outside the try, once reading has
            // fully stopped.
            connection.handleBrokenSocket(sessionId);
        }
    }
}
