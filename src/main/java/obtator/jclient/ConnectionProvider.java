package obtator.jclient;

import obtator.jconnection.ServerConnection;

/**
 * Supplies the ServerConnection a caller should use.
 */
public abstract interface ConnectionProvider
{
  public abstract ServerConnection getConnection();
}
