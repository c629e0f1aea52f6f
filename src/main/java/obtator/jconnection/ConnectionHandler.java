package obtator.jconnection;

import java.util.Locale;

public class ConnectionHandler {

  /** The endpoint as stored: host names ignore case. */
  public static ConnectionSettings normalize(ConnectionSettings connection) {
    ConnectionSettings normalized = new ConnectionSettings(
        connection.getHostName().trim().toLowerCase(Locale.ROOT), connection.getPort());
    normalized.setSslStatus(connection.getSslStatus());
    normalized.setSsl(connection.isSsl());
    return normalized;
  }

  /** The API port of a server, when the server has announced one. */
  public static ApiPortInfo findApiPort(String server, boolean autoPort) {
    return null;
  }
}
