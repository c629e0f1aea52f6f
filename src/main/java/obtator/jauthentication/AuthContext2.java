/*
 * Connection-side services an authentication calls on: opening the connection, changing the server
 * address, reporting outcomes and reaching the login and read-only state.
 */
package obtator.jauthentication;

import obtator.jclient.LoginCallback;
import obtator.jclient.readonly.ReadOnlyLaunchController;

/**
 * The connection side of an authentication.
 */
public interface AuthContext2 {

    /**
     * Takes a task to run once connected, together with the progress listener.
     */
    void connect(Runnable onConnected, AuthCallback callback);

    void setServerAddress(String address);

    /**
     * Each outcome report carries the id of the request it concerns.
     */
    void onAuthenticationFailed(int id);

    void onError(int id, String message);

    void onNeedSsl(int id);

    LoginCallback getLoginState();

    /** The read-only state of the login, which tells its listeners. */
    ReadOnlyLaunchController getReadOnlyController();
}
