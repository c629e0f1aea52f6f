/*
 * Gives an authentication handler everything it draws from its login: the connection-side
 * services, credentials and token type, a raw frame sender, the progress listener and the run
 * flags.
 */
package obtator.jauthentication;

import obtator.jclient.login.UserCredentials;

/**
 * The login an authentication handler runs for: its credentials and token, the connection it
 * sends on, and where its progress and outcome go.
 */
public interface AuthContext {

    AuthContext2 getSenderHandler();

    UserCredentials getLoginSettings();

    TokenType getTokenType();

    /**
     * May throw any checked exception, so every caller must handle it.
     */
    void send(byte[] frame) throws Exception;

    AuthCallback getAuthListener();

    void onAuthenticationCompleted();

    boolean isLoggingEnabled();

    boolean isReconnect();

    boolean isAutoRestart();
}
