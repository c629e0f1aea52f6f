/*
 * Drives one NS request on a login-server connection and watches for its answer. The constructor
 * builds a daemon monitor thread that holds this dispatcher but does not start it. The first send
 * stamps a response time and starts the monitor. Incoming frames either settle the request (the
 * misc-URLs response) or only refresh that time. onNoResponseTimeout drops the connection. onExit
 * stops the monitor and reports a missing answer to MiscUrls.
 */
package obtator.jauthentication;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jauthentication.AbstractAuthenticationHandler.AuthenticationType;
import obtator.jclient.login.LoginContext;
import obtator.jclient.login.UserCredentials;
import obtator.jconnection.BaseConnection;
import obtator.jconnection.DisconnectReason;
import obtator.jconnection.MessageDispatcher;
import obtator.jconnection.NsTextFrame;
import obtator.trader.common.url.MiscUrls;

/**
 * The NS dispatcher of a login-server connection: sends the request the connection is for and
 * handles the NS messages the server sends back, for the client of the login. A server that does
 * not answer within the response time-out is disconnected.
 */
public class AuthManager extends MessageDispatcher {

    private static final Logger LOG = LogManager.getLogger(AuthManager.class);
    /** Separates the fields of an NS text message. */
    public static final String FIELD_SEPARATOR = String.valueOf(NsTextFrame.FIELD_END);
    /**
     * Handed to the response monitor and repeated in the time-out warning.
     */
    private static final int RESPONSE_TIMEOUT_SECONDS = 30;

    private final BaseConnection connection;
    private final AuthenticationClient client;
    private final AuthResponseMonitorThread monitor;
    /**
     * Volatile, like answered, so a write made on one thread is seen by dispatch or onExit running
     * on another.
     */
    private volatile boolean storeUrls;
    /**
     * Set once the misc-URLs response arrives; onExit reports a failure only while this is still
     * false.
     */
    private volatile boolean answered;

    public AuthManager(int sessionId, BaseConnection connection, AuthenticationClient client,
            UserCredentials credentials, LoginContext context) {
        super(sessionId, connection, "NS");
        this.connection = connection;
        this.client = client;
        // The monitor joins the creating thread's group. As a daemon it does not keep the JVM
        // alive, and it stays idle until send starts it.
        this.monitor = new AuthResponseMonitorThread(this, RESPONSE_TIMEOUT_SECONDS, getName() + "-monitor",
                Thread.currentThread().getThreadGroup(), false);
        this.monitor.setDaemon(true);
    }

    /** Whether the misc URLs of the reply are kept, or the reply only shows the server answers. */
    public void setStoreUrls(boolean storeUrls) {
        this.storeUrls = storeUrls;
    }

    /** Sends the request of the connection: the misc-URLs request on a MISC_URLS connection. */
    public void sendRequest() throws IOException {
        // Any other authentication type only logs a warning. Nothing is sent and the monitor never
        // starts.
        if (connection.getAuthenticationType() != AuthenticationType.MISC_URLS) {
            LOG.warn("No NS request for a {} connection of {}", connection.getAuthenticationType(), client.g());
            return;
        }
        send(new NsMiscUrlsRequest());
    }

    private void send(VersionNegotiator message) throws IOException {
        if (message.isLogged()) {
            LOG.info("Sending {}", message.getType());
        }
        // The response time is stamped before the monitor is started, so the monitor never runs
        // without a time taken from this send.
        monitor.setLastResponseTime(System.currentTimeMillis());
        if (!monitor.isAlive()) {
            monitor.start();
        }
        connection.send(message.buildMessage().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void dispatch(byte[] frame) {
        // parse gives null for a frame that is not NS text; such a frame is logged by its size and
        // dropped.
        NsTextFrame message = NsTextFrame.parse(frame);
        if (message == null) {
            LOG.warn("Unexpected binary frame of {} bytes", Integer.valueOf(frame.length));
            return;
        }
        NsMessageType type = NsMessageType.fromValue(message.getType());
        LOG.info("Received {} (version {})", type, Integer.valueOf(message.getVersion()));
        // Only this response ends the wait. The flag is set before the monitor is interrupted, and
        // the values go to MiscUrls with the current storeUrls choice.
        if (type == NsMessageType.NS_MISC_URLS_RESPONSE) {
            answered = true;
            monitor.interrupt();
            MiscUrls.onMiscUrls(connection, message.getValues(), storeUrls);
        } else {
            // Any other message type keeps the wait alive without settling the request.
            monitor.setLastResponseTime(System.currentTimeMillis());
        }
    }

    /** Logs a step of the login protocol under its category; at debug level unless important. */
    public static void log(String message, String category, boolean important) {
        if (important) {
            LOG.info("[{}] {}", category, message);
        } else {
            LOG.debug("[{}] {}", category, message);
        }
    }

    /** The server did not answer in time: the connection is dropped. */
    public void onNoResponseTimeout() {
        LOG.warn("No response from {} within {} s", connection.getEndpoint(), Integer.valueOf(RESPONSE_TIMEOUT_SECONDS));
        // The monitor is stopped first, then this session is disconnected with the broken-socket
        // reason.
        monitor.interrupt();
        connection.disconnect(getSessionId(), DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET);
    }

    @Override
    protected void onExit() {
        // Always stops the monitor. Only a MISC_URLS connection that never got its response
        // reports a failure; an answered request or another type ends quietly.
        monitor.interrupt();
        if (!answered && connection.getAuthenticationType() == AuthenticationType.MISC_URLS) {
            MiscUrls.onMiscUrlsFailed(connection);
        }
    }
}
