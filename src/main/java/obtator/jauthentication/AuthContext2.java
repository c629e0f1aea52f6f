package obtator.jauthentication;

import obtator.jclient.LoginCallback;

/**
 * The connection side of an authentication.
 */
public interface AuthContext2 {

    void connect(Runnable onConnected, AuthCallback callback);

    void setServerAddress(String address);

    void onAuthenticationFailed(int id);

    void onError(int id, String message);

    void onNeedSsl(int id);

    LoginCallback getLoginState();
}
