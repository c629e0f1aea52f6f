/*
 * Sets out what a login session offers the login thread and its windows: starting a login, the
 * socket session it runs on, the delays and time-out that pace its tries, and ending, aborting or
 * switching it to SSL. Two static helpers work on endpoints: normalize builds the form an endpoint
 * is stored and compared in, and findApiPort answers the API port query.
 */
package obtator.jconnection;

import java.io.IOException;
import java.util.Locale;

import obtator.jclient.login.UserCredentials;

/**
 * A login session with the login server: it connects with the credentials, keeps the session and
 * account the server assigned, and disconnects, aborts or reconnects with SSL on request.
 */
public abstract class ConnectionHandler {

  /** The login server this session connects to. */
  public abstract ConnectionSettings getEndpoint();

  /** The id of the socket session the connection runs on; 0 while none is open. */
  public abstract int getStatusCode();

  /** Forgets what the last attempt left: the session, the account and the last error. */
  public abstract void reset();

  /** Starts a login with the credentials. */
  public abstract void connect(UserCredentials credentials);

  public abstract SessionInfo getSessionInfo();

  public abstract AccountInfo getAccountInfo();

  public abstract void disconnect(int sessionId, DisconnectReason reason);

  public abstract boolean isConnected();

  /** Ends the running attempt. */
  public abstract void abort();

  /** Logs in again over SSL, as the server asked. */
  public abstract void reconnectWithSsl();

  /** Opens the connection after the delay in milliseconds and starts the login on it. */
  public abstract void connect(int delay) throws IOException;

  /** The socket session of the running attempt. */
  public abstract int getSession();

  /** Ends the attempt on that session, giving the reason. */
  public abstract void abort(int session, String reason);

  /** Milliseconds before the next try while retrying is on. */
  public abstract int getReconnectDelay();

  /** Milliseconds before the next try after a failed attempt without retrying. */
  public abstract int getRetryDelay();

  /** Milliseconds the server has to authenticate the login. */
  public abstract int getAuthTimeout();

  public abstract void setLastError(String error);

  public abstract void setEnabled(boolean enabled);

  /** Told when the server cannot be reached from this network. */
  public abstract void onNetworkConnectionDeemUnreachable();


  /** The endpoint as stored: host names ignore case. */
  public static ConnectionSettings normalize(ConnectionSettings connection) {
    // Example: a host of " MyHost " with port 4000 becomes "myhost" with port 4000; Locale.ROOT
    // keeps the lowercasing the same under any default locale.
    ConnectionSettings normalized = new ConnectionSettings(
        connection.getHostName().trim().toLowerCase(Locale.ROOT), connection.getPort());
    // Only the SSL status is carried over, and a download url is dropped. The result is a new
    // object, so the caller's settings are never changed.
    normalized.setSslStatus(connection.getSslStatus());
    return normalized;
  }

  /** The API port of a server, when the server has announced one. */
  public static ApiPortInfo findApiPort(String server, boolean autoPort) {
    return null;
  }
}
