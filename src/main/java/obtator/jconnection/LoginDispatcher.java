/*
 * Turns each frame of a login connection into a call on DefaultConnectionHandler, tagged with the
 * session id. Binary frames go whole to onAuthMessage. Text frames are parsed and branched on
 * their type and first field; any other type is only logged. When the dispatcher thread ends, the
 * handler is told that the connection closed.
 */
package obtator.jconnection;

import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jauthentication.NsMessageType;

/**
 * Routes what the login server sends on a login connection: AUTH_START starts the
 * authentication, the binary frames after it carry its messages, an error ends the login. A
 * competing session or a rejected session comes as an error with its kind and user (a competing
 * one also with when the other session ends), a demo user the server could not allocate as the
 * demo-user response.
 */
class LoginDispatcher extends MessageDispatcher {

    private static final Logger LOG = LogManager.getLogger(LoginDispatcher.class);

    private final DefaultConnectionHandler handler;

    LoginDispatcher(int sessionId, BaseConnection connection, DefaultConnectionHandler handler) {
        super(sessionId, connection, "Login");
        this.handler = handler;
    }

    @Override
    protected void dispatch(byte[] frame) throws Exception {
        NsTextFrame message = NsTextFrame.parse(frame);
        if (message == null) {
            // The authentication reads the message after the frame's header itself.
            handler.onAuthMessage(getSessionId(), frame);
            return;
        }
        NsMessageType type = NsMessageType.fromValue(message.getType());
        List<String> fields = message.getFields();
        LOG.info("Received {} (version {})", type, Integer.valueOf(message.getVersion()));
        if (type == NsMessageType.NS_AUTH_START) {
            // Missing fields get defaults: with no first field "0" is sent, with no second an
            // empty string, so fields [] gives ("0", "").
            handler.onAuthStart(getSessionId(), message.getVersion(), fields.isEmpty() ? "0" : fields.get(0),
                    fields.size() > 1 ? fields.get(1) : "");
        } else if (type == NsMessageType.NS_DEMO_USER_RESPONSE) {
            handler.onDemoUserNotAllocated(getSessionId());
        } else if (type == NsMessageType.NS_ERROR_RESPONSE && fields.size() > 1 && "COMPETING".equals(fields.get(0))) {
            handler.onCompetingSession(getSessionId(), fields.get(1),
                    fields.size() > 2 ? new Date(Long.parseLong(fields.get(2))) : null);
        } else if (type == NsMessageType.NS_ERROR_RESPONSE && fields.size() > 1 && "REJECTED".equals(fields.get(0))) {
            handler.onSessionRejected(getSessionId(), fields.get(1));
        } else if (type == NsMessageType.NS_ERROR_RESPONSE) {
            // Every other error, including COMPETING or REJECTED without a user field, goes here
            // with its fields joined by ';', so [A, B] gives "A;B".
            handler.onError(getSessionId(), fields.isEmpty() ? "" : String.join(";", fields));
        }
    }

    @Override
    protected void onExit() {
        handler.onConnectionClosed(getSessionId());
    }
}
