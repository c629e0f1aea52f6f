/*
 * Lets other code mark a session as connected or disconnected.
 */
package obtator.jconnection;

/**
 * A session whose connected state can be set from outside the connection.
 */
public interface SessionHandle {
  void setConnected(boolean connected);
}
