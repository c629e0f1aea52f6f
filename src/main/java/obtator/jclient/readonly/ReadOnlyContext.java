/*
 * Read-only access to a session's login credentials and connection handler.
 */
package obtator.jclient.readonly;

import obtator.jclient.login.UserCredentials;
import obtator.jconnection.ConnectionHandler;

public interface ReadOnlyContext {

    UserCredentials getLoginSession();
    ConnectionHandler getConnection();
}
