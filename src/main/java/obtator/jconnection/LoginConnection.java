/*
 * Opens a login session: it starts reading the socket, starts a LoginDispatcher that feeds the
 * frames to the handler, and then sends the handler's connect request as UTF-8 bytes.
 */
package obtator.jconnection;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import obtator.jauthentication.AbstractAuthenticationHandler.AuthenticationType;
import obtator.jclient.login.LoginContext;

/**
 * The connection of a login: it sends the connect request and hands what the server answers to
 * its session handler.
 */
class LoginConnection extends BaseConnection {

    private final DefaultConnectionHandler handler;

    LoginConnection(ConnectionSettings endpoint, DefaultConnectionHandler handler) {
        super(endpoint);
        this.handler = handler;
    }

    @Override
    public AuthenticationType getAuthenticationType() {
        return AuthenticationType.IBG_CTCI;
    }

    @Override
    public void startSession(int id, LoginContext context) throws IOException {
        // Listening and dispatching start before the request is sent, so the server's first reply
        // is already read and routed.
        startListening(id, "Login");
        startDispatcher(new LoginDispatcher(id, this, handler));
        send(handler.buildConnectRequest().getBytes(StandardCharsets.UTF_8));
    }
}
