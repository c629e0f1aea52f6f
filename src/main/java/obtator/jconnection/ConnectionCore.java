/*
 * Owns one client socket at a time and tags it with a session id from a counter shared by all
 * instances, so calls meant for an older socket can be told apart from the current one. connect
 * opens a plain or SSL socket and finishes the handshake, then closes the previous socket and
 * publishes the new socket and id under the object lock. It calls startSession outside that lock.
 * closeSocket and disconnect act only when given the current id, so a late close of an older
 * session leaves a newer socket open. Subclasses supply startSession, handleHeader and onClose.
 */
package obtator.jconnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocket;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jclient.login.LoginContext;
import obtator.jconnection.ssl.SecureSocketFactory;

/**
 * The socket of a connection to the login server: opens it under a new session id, writes to it
 * and closes it; what runs on the socket is started by the subclass in startSession.
 */
public abstract class ConnectionCore {

    private static final Logger LOG = LogManager.getLogger(ConnectionCore.class);
    private static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * Shared by all instances, so ids keep growing across connections; incrementAndGet gives the
     * first connect the id 1.
     */
    private static final AtomicInteger SESSION_IDS = new AtomicInteger();

    private final ConnectionSettings endpoint;
    private final LoginContext context;
    private Socket socket;
    /**
     * Stays -1 until a socket is opened or taken from a SocketSource; closeSocket compares against
     * it, so only the current session's id can close the socket.
     */
    private int socketSessionId = -1;

    public ConnectionCore(ConnectionSettings settings, LoginContext context) {
        this.endpoint = settings;
        this.context = context;
    }

    public ConnectionCore(ConnectionSettings settings) {
        this(settings, null);
    }

    public ConnectionCore(SocketSource socketSource, LoginContext context) throws IOException {
        Socket s = socketSource.getSocket();
        if (s == null || s.isClosed()) {
            throw new IOException("Socket source " + socketSource.getId() + " has no open socket");
        }
        // The endpoint is rebuilt from the taken socket's remote host and port, and its SSL status
        // stays unknown (null); getHostName may do a reverse lookup of the address.
        this.endpoint = new ConnectionSettings(s.getInetAddress().getHostName(), s.getPort());
        this.context = context;
        this.socket = s;
        // The source's own id becomes the session id, and SESSION_IDS is not advanced.
        this.socketSessionId = socketSource.getId();
    }

    public ConnectionCore(SocketSource socketSource) throws IOException {
        this(socketSource, null);
    }

    public abstract void startSession(int sessionId, LoginContext context) throws IOException;

    /** A message ended the session on this socket. */
    public abstract void handleHeader(MessageHeader header);

    /** Called after the socket was closed by a disconnect. */
    protected abstract void onClose();

    public ConnectionSettings getEndpoint() {
        return endpoint;
    }

    /** The host name the socket connects to. */
    protected String getConnectHost() {
        return endpoint.getHostName();
    }

    /**
     * Opens the socket under a new session id and starts the session on it.
     * @return the session id
     */
    public int connect() throws IOException {
        int id;
        // The lock is held across connect and handshake, so getInputStream, send, closeSocket and
        // isSocketOpen on this object wait until the new socket is in place or the attempt throws.
        synchronized (this) {
            // An SSL endpoint asks the user about a certificate it cannot verify at the handshake.
            Socket s = endpoint.isSsl() ? SecureSocketFactory.createSocketFactory(getConnectHost()).createSocket() : new Socket();
            s.connect(new InetSocketAddress(getConnectHost(), endpoint.getPort()), CONNECT_TIMEOUT_MS);
            if (s instanceof SSLSocket) {
                // The user's answer about the certificate ends this connect, not a later read.
                ((SSLSocket) s).startHandshake();
            }
            // The old socket is closed only after the new one has connected, so a connect or
            // handshake that throws leaves the previous socket and its id in place.
            closeSocket(socketSessionId);
            socket = s;
            // Example: with the counter at 4, the new socket gets id 5, and a later closeSocket(4)
            // returns false.
            id = socketSessionId = SESSION_IDS.incrementAndGet();
        }
        LOG.info("Connected to {} [sessionID={}]", endpoint, Integer.valueOf(id));
        // Runs outside the lock, so the subclass can call send and getInputStream from
        // startSession without waiting on this monitor.
        startSession(id, context);
        return id;
    }

    public synchronized int getSocketSessionId() {
        return socketSessionId;
    }

    public synchronized boolean isSocketOpen() {
        return socket != null && !socket.isClosed();
    }

    public synchronized InputStream getInputStream(int readTimeoutMs) throws IOException {
        if (socket == null) {
            throw new IOException("Not connected");
        }
        // The time-out is set on the socket, so it governs every read on its stream and not only
        // on this returned reference.
        socket.setSoTimeout(readTimeoutMs);
        return socket.getInputStream();
    }

    /** Writes a frame to the socket. */
    public void send(byte[] frame) throws IOException {
        OutputStream out;
        synchronized (this) {
            if (socket == null) {
                throw new IOException("Not connected");
            }
            out = socket.getOutputStream();
        }
        // Writes lock the stream, not this object, so a slow write does not hold up closeSocket,
        // and frames from two callers of send are not interleaved.
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    /** Closes the socket if it still belongs to the session; true if it was closed now. */
    public synchronized boolean closeSocket(int sessionId) {
        // A null socket or another session's id returns false with no side effect.
        if (socket == null || sessionId != socketSessionId) {
            return false;
        }
        try {
            socket.close();
        } catch (IOException e) {
            LOG.info("Closing socket: {}", e.toString());
        }
        // Cleared even when close threw, so isSocketOpen reports false and a second closeSocket
        // returns false.
        socket = null;
        return true;
    }

    /** Drops the socket of the session, if it is still the current one. */
    public void disconnect(int sessionId, DisconnectReason reason) {
        // onClose runs only for the call that actually closed the socket, so two disconnects of
        // one session fire it once.
        if (closeSocket(sessionId)) {
            LOG.info("Disconnected {} [sessionID={}, reason={}]", endpoint, Integer.valueOf(sessionId), reason);
            onClose();
        }
    }
}
