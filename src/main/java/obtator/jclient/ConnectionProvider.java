package obtator.jclient;

import obtator.jconnection.ConnectionHandler;

/**
 * Supplies the connection (the login session with the server) a caller should use.
 */
public abstract interface ConnectionProvider
{
  public abstract ConnectionHandler getConnection();
}
